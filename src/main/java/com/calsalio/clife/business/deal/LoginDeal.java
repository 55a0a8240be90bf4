/*
 * Finishes a login by chaining requests. The reply's user and auth are stored, then bind
 * configurations are fetched and saved, then the bound houses and devices are fetched and written
 * to per-user tables. The caller's callback fires once, either at the end of the chain or at the
 * first failing step. The three DAO fields are set in dealBusiness and read later by the nested
 * callbacks, so those steps only work after it has run.
 */
package com.calsalio.clife.business.deal;

import com.calsalio.clife.AppContext;
import com.calsalio.clife.business.biz.device.DeviceBindBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.TokenFactory;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.HouseModel;
import com.calsalio.clife.model.device.BindConfigModel;
import com.calsalio.clife.model.device.BindDeviceModel;
import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.clife.model.user.LoginModel;
import com.calsalio.dao.common.BaseDAO;
import com.calsalio.dao.inter.IBaseDAO;

import java.util.List;

public class LoginDeal extends BaseDeal<LoginModel> {

    private IBaseDAO<HouseModel, String> houseDao;
    private IBaseDAO<DeviceModel, String> deviceDao;
    private IBaseDAO<BindConfigModel, String> bindConfigDao;

    public LoginDeal(ICallback<LoginModel> callback) {
        super(callback);
    }

    @Override
    protected void dealBusiness(LoginModel model, int requestCode) {
        // The user is stored first because the DAO lines below read the user id back from
        // UserFactory.
        UserFactory.getInstance().setUserModel(model.getUser());
        TokenFactory.getInstance().setAuthModel(model.getAuth());
        houseDao = new BaseDAO<HouseModel, String>(AppContext.getInstance().getApplication(), HouseModel.class, UserFactory.getInstance().getUserModel().getUserId());
        deviceDao = new BaseDAO<DeviceModel, String>(AppContext.getInstance().getApplication(), DeviceModel.class, UserFactory.getInstance().getUserModel().getUserId());
        bindConfigDao = new BaseDAO<BindConfigModel, String>(AppContext.getInstance().getApplication(), BindConfigModel.class, UserFactory.getInstance().getUserModel().getUserId());
        getBindConfig(requestCode);
    }

    private void getBindConfig(final int requestCode) {
        DeviceBindBiz deviceBindBiz = new DeviceBindBiz();
        deviceBindBiz.getBindConfig(new ICallback<List<BindConfigModel>>() {
            @Override
            public void onSuccess(List<BindConfigModel> list, int requestCode) {
                for (BindConfigModel m : list) {
                    bindConfigDao.insertOrUpdate(m, m.getServerIp());
                }
                // Continues with the request code that the config call reported, not this method's
                // parameter.
                getBind(requestCode);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int requestCode) {
                // Failure messages are prefixed with the step name, for example "getBindConfig"
                // followed by the server message, so the caller can tell which step broke.
                mCallback.onFailure(errorCode, "getBindConfig" + errorMsg, requestCode);
            }
        }, "0", requestCode);
    }

    private void getBind(final int requestCode) {
        DeviceBindBiz deviceBindBiz = new DeviceBindBiz();
        deviceBindBiz.getBind(new ICallback<List<BindDeviceModel>>() {
            @Override
            public void onSuccess(List<BindDeviceModel> list, int requestCode) {
                HouseModel houseModel = new HouseModel();
                // The house table is cleared before the loop so that houses no longer bound are
                // dropped; devices are upserted by device id and are not cleared.
                houseDao.deleteAll();
                for (BindDeviceModel bdmodel : list) {
                    // 插入或更新数据
                    houseModel.setHouseId(bdmodel.getHouseId());
                    houseModel.setHouseName(bdmodel.getHouseName());
                    houseModel.setHouseCreator(bdmodel.getCreateUserId());
                    houseModel.setHouseId(bdmodel.getHouseId());
                    houseModel.setTimeZone(bdmodel.getTimeZoneId());
                    houseDao.insert(houseModel);

                    for (DeviceModel device : bdmodel.getDevices()) {
                        deviceDao.insertOrUpdate(device, device.getDeviceId());
                    }
                }

                // Success reports null rather than the LoginModel, so the user and token are
                // available only through UserFactory and TokenFactory.
                mCallback.onSuccess(null, requestCode);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int requestCode) {
                mCallback.onFailure(errorCode, "getBind" + errorMsg, requestCode);
            }
        }, UserFactory.getInstance().getUserModel().getUserId(), requestCode);
    }
}
