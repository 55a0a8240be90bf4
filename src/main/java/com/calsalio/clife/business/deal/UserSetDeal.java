/*
 * Keeps the user model given at construction and, once the server accepts the update, stores it in
 * UserFactory before reporting the response string. On error this deal does not touch UserFactory.
 */
package com.calsalio.clife.business.deal;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;

public class UserSetDeal extends BaseDeal<String> {

    private UserModel mUser;

    public UserSetDeal(ICallback<String> callback, UserModel user) {
        super(callback);
        mUser = user;
    }

    @Override
    protected void dealBusiness(String data, int requestCode) {
        UserFactory.getInstance().setUserModel(mUser);
        mCallback.onSuccess(data, requestCode);
    }
}
