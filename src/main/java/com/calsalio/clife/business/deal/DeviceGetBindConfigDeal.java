/*
 * Saves each bind configuration from the response into a local table keyed by its server IP, then
 * passes the whole list to the caller.
 */
package com.calsalio.clife.business.deal;

import com.calsalio.clife.AppContext;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.device.BindConfigModel;
import com.calsalio.dao.common.BaseDAO;
import com.calsalio.dao.inter.IBaseDAO;

import java.util.List;

public class DeviceGetBindConfigDeal extends BaseDeal<List<BindConfigModel>> {
    private IBaseDAO<BindConfigModel, String> bindConfigDao;

    public DeviceGetBindConfigDeal(ICallback<List<BindConfigModel>> callback) {
        super(callback);
        // The DAO is made when the deal is constructed and takes the current user's id, so a user
        // must already be in UserFactory by then.
        bindConfigDao = new BaseDAO<>(AppContext.getInstance().getApplication(), BindConfigModel.class, UserFactory.getInstance().getUserModel().getUserId());
    }

    @Override
    protected void dealBusiness(List<BindConfigModel> list, int requestCode) {
        for (BindConfigModel m : list) {
            bindConfigDao.insertOrUpdate(m, m.getServerIp());
        }
        mCallback.onSuccess(list, requestCode);
    }
}
