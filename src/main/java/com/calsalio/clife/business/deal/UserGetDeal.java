/*
 * Stores the fetched user in UserFactory before passing it to the caller, so the cache already
 * holds it when the callback runs.
 */
package com.calsalio.clife.business.deal;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;

public class UserGetDeal extends BaseDeal<UserModel> {

    public UserGetDeal(ICallback<UserModel> callback) {
        super(callback);
    }

    @Override
    protected void dealBusiness(UserModel user, int requestCode) {
        UserFactory.getInstance().setUserModel(user);
        mCallback.onSuccess(user, requestCode);
    }
}
