/*
 * After the account-setting call succeeds, fetches the user again through UserBiz, stores it in
 * UserFactory and only then reports the original response string to the caller. If that fetch
 * fails, its failure is reported instead, even though the set call itself succeeded.
 */
package com.calsalio.clife.business.deal;

import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;

public class BindSetAccountDeal extends BaseDeal<String> {

    public BindSetAccountDeal(ICallback<String> callback) {
        super(callback);
    }

    @Override
    protected void dealBusiness(final String data, final int requestCode) {
        new UserBiz().get(new ICallback<UserModel>() {

            @Override
            public void onSuccess(UserModel user, int requestCode) {
                UserFactory.getInstance().setUserModel(user);
                mCallback.onSuccess(data, requestCode);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int requestCode) {
                mCallback.onFailure(errorCode, errorMsg, requestCode);
            }
        }, requestCode);
    }
}
