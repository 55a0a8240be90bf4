/*
 * Handles authorization responses by reporting the AuthModel to the caller and then storing it in
 * TokenFactory, so the callback runs before the token is saved.
 */
package com.calsalio.clife.business.deal;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.TokenFactory;
import com.calsalio.clife.model.user.AuthModel;

public class AuthDeal extends BaseDeal<AuthModel> {

    public AuthDeal(ICallback<AuthModel> callback) {
        super(callback);
    }

    @Override
    protected void dealBusiness(AuthModel authModel, int requestCode) {
        mCallback.onSuccess(authModel, requestCode);
        TokenFactory.getInstance().setAuthModel(authModel);
    }
}
