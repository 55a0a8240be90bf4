/*
 * Runs a firmware upgrade for the device passed in the "dev_details" extra and closes with result
 * 1 on success or 0 on failure. The type's devType picks the path: 0 asks the server to upgrade a
 * WiFi device and polls its progress on a Timer, and 1 connects over Bluetooth, checks the latest
 * version, downloads the file, prepares the device, reconnects and sends the file. Progress is
 * mirrored into the ProgressBar. Back only shows a wait toast, so the screen closes only through
 * the success or failure exits. The Timer is cancelled when the upgrade ends and in onDestroy.
 */
package com.calsalio.csleep.app.ui.activity;

import android.app.DownloadManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.calsalio.ble.HetBleConnecter;
import com.calsalio.ble.HetBleDevice;
import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.network.file.FileDownManager;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.FirmwareApi;
import com.calsalio.csleep.app.business.device.ble.BleDeviceHelper;
import com.calsalio.csleep.app.config.AppProperty;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.csleep.app.model.firmware.BleFirmwareVersion;
import com.calsalio.csleep.app.model.firmware.FirmwareProgressModel;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.util.PromptUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class FirmwareUpgradeActivity extends BaseActivity {
    private static final String TAG = "FirmwareUpgradeActivity";
    private DeviceDetailsModel detailsModel;
    private ProgressBar downProgress;
    /**
     * Created in attachWidget and used only by the WiFi path; once cancelled, a Timer cannot be
     * scheduled again.
     */
    private Timer timer = null;
    /**
     * Highest progress seen so far on the WiFi path; count holds the number of consecutive polls
     * with no change and is reset to 0 when progress rises.
     */
    private int lastProgress = 0;
    private int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_upgrade);
        
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, and delays the Bluetooth reconnect.
        mHandler = new Handler();
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle("固件升级");
        mCustomTitle.setBackgroundColor(getResources().getColor(
                R.color.login_titleblueColor));
        downProgress = (ProgressBar) findViewById(R.id.firmware_upgrade_progressBar);
        timer = new Timer();
    }

    @Override
    protected void initWidgetEvent() {

    }


    @Override
    protected void initData() {
        // The extra must be present, because every later step reads device id, type, subtype or
        // MAC from it.
        this.detailsModel = (DeviceDetailsModel) getIntent().getSerializableExtra("dev_details");

        if(detailsModel.getDevTypeId() != null){
            // devType 0 selects the WiFi path and 1 the Bluetooth path; any other value, or a null
            // type id, starts nothing.
            DeviceType.BaseDeviceTypeInfo b = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap().get(detailsModel.getDevTypeId());
            if(b.devType == 0){
                upgradeWifiDevice();
            }else if(1 == b.devType){
                upgradeBluetoothDevice();
            }
        }
    }

    private void upgradeWifiDevice() {
        (new FirmwareApi()).confirmFirmwareUpgrade(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {
                Log.d(TAG, "confirmFirmwareUpgrade===onSuccess");
                (new FirmwareApi()).getFirmwareUpgradeProgress(new ICallback<FirmwareProgressModel>() {
                    @Override
                    public void onSuccess(FirmwareProgressModel t, int id) {
                        Log.d(TAG, "getFirmwareUpgradeProgress===onSuccess" + t.toString());
                        downProgress.setProgress(t.getProgress());
                        lastProgress = t.getProgress();
                        // First poll after 100 ms, then every 3000 ms; TimerTask.run executes on
                        // the Timer's own background thread.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                (new FirmwareApi()).getFirmwareUpgradeProgress(new ICallback<FirmwareProgressModel>() {
                                    @Override
                                    public void onSuccess(FirmwareProgressModel t, int id) {
                                        Log.d(TAG, "getFirmwareUpgradeProgress===onSuccess" + t.toString());
                                        // Stall counting, e.g. readings 40, 40, 40 add 1 each
                                        // time; after 15 equal polls (about 45 s at 3 s spacing)
                                        // the upgrade is treated as failed. A lower reading leaves
                                        // count unchanged.
                                        if (t.getProgress() > lastProgress) {
                                            lastProgress = t.getProgress();
                                            count = 0;
                                        } else if (t.getProgress() == lastProgress) {
                                            count += 1;
                                        }

                                        //升级失败
                                        if (t.getUpgradeStatus() == 3 || count >= 15) {
                                            timer.cancel();
                                            PromptUtil.showToast(mSelfActivity, "固件升级失败！");
                                            setResult(0);
                                            finish();
                                            return;
                                        } else if (t.getUpgradeStatus() == 2) {
                                            timer.cancel();
                                            PromptUtil.showToast(mSelfActivity, "固件升级成功！");
                                            setResult(1);
                                            finish();
                                            return;
                                        }

                                        downProgress.setProgress(t.getProgress());
                                        // A reading of 100 also ends the upgrade as a success,
                                        // even when status has not yet reached 2.
                                        if (t.getProgress() == 100) {
                                            timer.cancel();
                                            PromptUtil.showToast(mSelfActivity, "固件升级成功！");
                                            setResult(1);
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg, int id) {
                                        // One failed poll ends the whole upgrade through
                                        // showUpgradeErr.
                                        showUpgradeErr();
                                    }
                                }, detailsModel.getDevId(), (new AppProperty()).getAppId());
                            }
                        }, 100, 3000);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        Log.d(TAG, "getFirmwareUpgradeProgress===onFailure");
                        PromptUtil.showToast(mSelfActivity, "固件升级失败！");
                        setResult(0);
                        finish();
                    }
                }, detailsModel.getDevId(), (new AppProperty()).getAppId());
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                showUpgradeErr();
            }
        }, this.detailsModel.getDevId(), CAppContext.getInstance().user().getUserId(), (new AppProperty()).getAppId());
    }
    
    //蓝牙设备升级
    private void upgradeBluetoothDevice() {
    	showUpgradeStart();
    	// The Bluetooth chain connects by MAC, reads the device's firmware version, asks the
    	// server for the latest, downloads it, then runs preUpgrade and upgradeFirmware; a failure
    	// at any step calls showUpgradeErr.
    	HetBleConnecter.connecter().connect(detailsModel.getMac(),new com.calsalio.ble.ICallback<HetBleDevice>() {
    		@Override
    		public void onSuccess(HetBleDevice t, int id) {
    			String bleVer = BleDeviceHelper.getBleVersion(t.getBleModle().getMac());
    			// Without a version from BleDeviceHelper the upgrade ends as failed before any
    			// server call.
    			if (bleVer != null) {
    				Log.i(TAG, "bleVer  " + bleVer);
    				(new FirmwareApi()).checkBleFirmwareVersion(new ICallback<BleFirmwareVersion>() {
    					@Override
    					public void onSuccess(BleFirmwareVersion ver, int id) {
    						Log.i(TAG, "check new Ver  " + ver.extVersion);
    						// The URL comes from type and subtype; the file is named from type id
    						// and new version, e.g. type 12 with version 2.0 gives "12_2.0.bin".
    						String url = FirmwareApi.getBleUpgrageUrl(detailsModel.getDevTypeId(), detailsModel.getDevSubTypeId());
    						FileDownManager fdm = FileDownManager.getInstance();
    						// The returned path is kept in bleUpgradeFilePath for the delayed
    						// reconnect, and the Handler on the main looper receives the download
    						// status in msg.what.
    						bleUpgradeFilePath = fdm.downloadFile1(url, "het", t.getBleModle().getDevTypeId() + "_" + ver.extVersion + ".bin", new Handler(getMainLooper()){
    							@Override public void handleMessage(Message msg) {
    								switch (msg.what) {
    								case DownloadManager.STATUS_SUCCESSFUL:
    									Log.i(TAG, "DownloadManager.STATUS_SUCCESSFUL ");
    									// dev keeps the connected device for the reconnect,
    									// because inside preUpgrade's callback the name t refers
    									// to its byte[] parameter.
    									final HetBleDevice dev = t;
    									t.preUpgrade(new com.calsalio.ble.ICallback<byte[]>() {
    										@Override
    										public void onSuccess(byte[] t, int id) {		
    											// Waits 3000 ms after preUpgrade succeeds, then
    											// reconnects by the same MAC and sends the
    											// downloaded file.
    											mHandler.postDelayed(new Runnable() {
                        							@Override
                        							public void run() {
                        								File file = new File(bleUpgradeFilePath);							
                    									HetBleConnecter.connecter().connect(dev.getBleModle().getMac(),new com.calsalio.ble.ICallback<HetBleDevice>() {
                    										@Override
                    										public void onSuccess(HetBleDevice bleDev, int id) {
                    											try {
         											        		bleDev.upgradeFirmware(file,new com.calsalio.ble.ICallback<byte[]>() {
         											        				@Override
         											        				public void onSuccess(byte[] t, int id) {
         											        					// Here id carries progress: values below 100 update
         											        					// the bar, while 100 or more means done, so the new
         											        					// version is saved for this MAC and success is
         											        					// shown.
         											        					if(id >= 100){
         											        						Log.i(TAG, "upgradeFirmware  onSuccess");
         											        						CAppContext.getInstance().config().setBleVer(bleDev.getBleModle().getMac(),ver.extVersion);
         											        						showUpgradeSuc();
         											        					}else{
         											        						Log.i(TAG, "upgradeFirmware  progress : "+id);
         											        						showProgress(id);
         											        					}
         				
         											        				}
         				
         											        				@Override
         											        				public void onFailure(int code, String msg,int id) {
         											        					Log.i(TAG, "upgradeFirmware  onFailure");
         											        					showUpgradeErr();
         											        				}
         				
         											        		});
                    											} catch (Exception e) {
                    												e.printStackTrace();
                    												showUpgradeErr();
                    											}
     												
                    										}
                    										
                    										@Override
                    										public void onFailure(int code, String msg,int id) {
                    											Log.i(TAG, "connect  onFailure");
                    											showUpgradeErr();
                    										}		
                    		     		    		});
                        							}	
                    							}, 3000);
    											
    										}
    										@Override
    										public void onFailure(int code, String msg,int id) {
    											Log.i(TAG, "preUpgrade  onFailure");
    											showUpgradeErr();
    										}
    									},ver.extVersion);
    									break;
    								case DownloadManager.STATUS_FAILED:
    									showUpgradeErr();
    									break;
    								case DownloadManager.STATUS_RUNNING:
    									// arg1 and arg2 are only logged as the download's progress
    									// pair; the bar does not change during download.
    									Log.i(TAG, "download  "+msg.arg1+"/"+msg.arg2);
    									break;
    								default:
    									break;
    								}
    							}
    	        			});
    					}
    					@Override
    					public void onFailure(int code, String msg,int id) {
    						Log.i(TAG, "checkBleFirmwareVersion  onFailure");
    						showUpgradeErr();
    					}
    				}, detailsModel.getDevTypeId(), detailsModel.getDevSubTypeId());
    			} else {
    				Log.i(TAG, "bleVer  null");
    				showUpgradeErr();
    			}
    		}
    		@Override
    		public void onFailure(int code, String msg,int id) {
    			showUpgradeErr();
    		}
    	});	
    }
	/**
	 * Path returned by downloadFile1 and opened after the delayed reconnect.
	 */
	String bleUpgradeFilePath;
	Handler mHandler;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending polls when the screen goes away; timer is null if attachWidget never
		// ran.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	private void showUpgradeStart(){
		
	}

	/**
	 * Posts to the UI thread so Bluetooth progress callbacks can update the bar whatever thread
	 * they arrive on.
	 */
	private void showProgress(final int p){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				downProgress.setProgress(p);
			}
		});
	}
	/**
	 * Shared failure exit for both paths: toast, result 0 and finish, all posted to the UI thread;
	 * the same log text is written for every failure.
	 */
	private void showUpgradeErr(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "confirmFirmwareUpgrade===onFailure");
	            PromptUtil.showToast(mSelfActivity, "固件升级失败！");
	            setResult(0);
	            finish();
			}
		});	
	}
	/**
	 * Success exit for the Bluetooth path: toast, result 1 and finish on the UI thread.
	 */
	private void showUpgradeSuc(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PromptUtil.showToast(mSelfActivity, "固件升级成功！");
				setResult(1);
				finish();
			}
		});	
	}
	@Override
    public void onBackPressed(){
        PromptUtil.showToast(mSelfActivity, "固件正在升级中，请稍后...");
    }
}
