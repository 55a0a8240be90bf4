/*
 * Holds the current AuthModel in memory and mirrors it to FactoryStore under the key auth_model.
 */
package com.calsalio.clife.business.factory;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.user.AuthModel;

/**
 * 当前登录的授权信息，保存在本地，重启后仍有效。
 */
public class TokenFactory {

    private static final String KEY_AUTH = "auth_model";
    private static TokenFactory instance;
    private AuthModel authModel;

    public static synchronized TokenFactory getInstance() {
        if (instance == null) {
            instance = new TokenFactory();
        }
        return instance;
    }

    public synchronized AuthModel getAuthModel() {
        if (FactoryStore.ready()) {
            // When storage is ready, the stored value always wins over the field and is re-read
            // and re-parsed on every call. Before that, the in-memory value is returned.
            authModel = FactoryStore.read(KEY_AUTH, AuthModel.class);
        }
        return authModel;
    }

    /**
     * 保存授权信息，null 表示清除
     */
    public synchronized void setAuthModel(AuthModel authModel) {
        this.authModel = authModel;
        // If storage is not ready, the value lives only in memory, and a later getAuthModel made
        // once storage is ready returns the stored value instead.
        FactoryStore.write(KEY_AUTH, authModel);
    }

    /**
     * 请求前检查 Token。返回 true 表示可直接用当前 Token 发送；
     * Token 过期由服务器返回 100010101，再由 BaseDeal 刷新，所以这里不主动刷新，callback 不会被调用。
     */
    public boolean updateAuthModel(ICallback<AuthModel> callback) {
        return true;
    }
}
