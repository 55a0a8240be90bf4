/*
 * Completes a registration by chaining requests. The returned auth is stored in TokenFactory and
 * the user is fetched; then bind configurations, and after them the bound houses and devices, are
 * fetched and saved into per-user tables. Each step starts from the previous step's success
 * callback, and the first failing step ends the chain with a failure to the caller. The DAO fields
 * stay null until the user fetch succeeds, and the later steps use them.
 */
package com.calsalio.clife.business.deal;

import com.calsalio.clife.AppContext;
import com.calsalio.clife.business.biz.device.DeviceBindBiz;
import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.TokenFactory;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.HouseModel;
import com.calsalio.clife.model.device.BindConfigModel;
import com.calsalio.clife.model.device.BindDeviceModel;
import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.clife.model.user.AuthModel;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.dao.common.BaseDAO;
import com.calsalio.dao.inter.IBaseDAO;

import java.util.List;

public class RegisterDeal extends BaseDeal<AuthModel> {
    private IBaseDAO<HouseModel, String> houseDao;
    private IBaseDAO<DeviceModel, String> deviceDao;
    private IBaseDAO<BindConfigModel, String> bindConfigDao;

    public RegisterDeal(ICallback<AuthModel> callback) {
        super(callback);
    }

    @Override
    protected void dealBusiness(AuthModel model, final int requestCode) {
        TokenFactory.getInstance().setAuthModel(model);
        get(requestCode);
    }

    private void get(final int requestCode) {
        UserBiz userBiz = new UserBiz();
        userBiz.get(new ICallback<UserModel>() {
            @Override
            public void onSuccess(UserModel user, int requestCode) {
                // The DAOs take the user id from UserFactory rather than from the user passed in,
                // so they depend on the user having been stored there by the time this runs.
                houseDao = new BaseDAO<HouseModel, String>(AppContext.getInstance().getApplication(), HouseModel.class, UserFactory.getInstance().getUserModel().getUserId());
                deviceDao = new BaseDAO<DeviceModel, String>(AppContext.getInstance().getApplication(), DeviceModel.class, UserFactory.getInstance().getUserModel().getUserId());
                bindConfigDao = new BaseDAO<BindConfigModel, String>(AppContext.getInstance().getApplication(), BindConfigModel.class, UserFactory.getInstance().getUserModel().getUserId());
                getBindConfig(requestCode);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int requestCode) {
                // A failed user fetch is passed on without a prefix, unlike the later steps.
                mCallback.onFailure(errorCode, errorMsg, requestCode);
            }
        }, requestCode);
    }

    private void getBindConfig(final int requestCode) {
        DeviceBindBiz deviceBindBiz = new DeviceBindBiz();
        deviceBindBiz.getBindConfig(new ICallback<List<BindConfigModel>>() {
            @Override
            public void onSuccess(List<BindConfigModel> list, int requestCode) {
                for (BindConfigModel m : list) {
                    bindConfigDao.insertOrUpdate(m, m.getServerIp());
                }
                // Passes on the request code that the config call reported.
                getBind(requestCode);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int requestCode) {
                // Config and bind failures carry a step-name prefix, for example "getBindConfig"
                // followed by the server message.
                mCallback.onFailure(errorCode, "getBindConfig" + errorMsg, requestCode);
            }
        }, "0", requestCode);
    }

    private void getBind(final int requestCode) {
        DeviceBindBiz deviceBindBiz = new DeviceBindBiz();
        deviceBindBiz.getBind(new ICallback<List<BindDeviceModel>>() {
            @Override
            public void onSuccess(List<BindDeviceModel> list, int requestCode) {
                // One HouseModel is refilled for each bound house and upserted by house id. Unlike
                // login, the table is not cleared first, so houses stored earlier stay.
                HouseModel houseModel = new HouseModel();
                for (BindDeviceModel bdmodel : list) {
                    // 插入或更新数据
                    houseModel.setHouseId(bdmodel.getHouseId());
                    houseModel.setHouseName(bdmodel.getHouseName());
                    houseModel.setHouseCreator(bdmodel.getCreateUserId());
                    houseModel.setHouseId(bdmodel.getHouseId());
                    houseModel.setTimeZone(bdmodel.getTimeZoneId());
                    houseDao.insertOrUpdate(houseModel, houseModel.getHouseId());

                    for (DeviceModel device : bdmodel.getDevices()) {
                        deviceDao.insertOrUpdate(device, device.getDeviceId());
                    }
                }

                // Success reports null in place of the AuthModel, so the token is available only
                // through TokenFactory.
                mCallback.onSuccess(null, requestCode);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int requestCode) {
                mCallback.onFailure(errorCode, "getBind" + errorMsg, requestCode);
            }
        }, UserFactory.getInstance().getUserModel().getUserId(), requestCode);
    }
}
