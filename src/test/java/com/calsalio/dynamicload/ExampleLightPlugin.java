/*
 * Fills in the hooks ClifeBasePluginActivity calls. These include the URLs, Gson types and
 * parameters for fetching the config and run data and for submitting the config, and the callbacks
 * that redraw the status text after a fetch or an error and record a forced-upgrade status.
 * onCreate reads the device ids from the launching intent and creates empty models before any data
 * arrives.
 */
package com.calsalio.dynamicload;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.dlplug.sdk.model.RetModel;
import com.calsalio.dynamicload.clife.ClifeBasePluginActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * An example device plug-in: an LED lamp screen showing the lamp's config and run data from the
 * cloud; "+" raises the brightness by one and submits the config.
 */
public class ExampleLightPlugin extends ClifeBasePluginActivity<ExampleLightPlugin.Config, ExampleLightPlugin.Run> {

    public static class Config {
        /**
         * The field names match the JSON keys Gson fills in when parsing RetModel<Config>.
         */
        String lightId, switchStatus, sceneMode, lightness, colorTemp;
    }

    public static class Run {
        String lightness;
    }

    TextView status;
    Button plus;
    /**
     * Stays -1 until ApkForceUpgradeInitView reports a status; PluginTest waits for it to become
     * 1.
     */
    int forcedUpgrade = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("deviceId");
        deviceSubtypeId = getIntent().getStringExtra("deviceSubtypeId");
        mConfigModel = new Config();
        mRunModel = new Run();
        LinearLayout root = new LinearLayout(that);
        status = new TextView(that);
        plus = new Button(that);
        plus.setOnClickListener(v -> {
            // lightness is held as a string, so it is parsed, raised and stored back, turning "7"
            // into "8". The view is redrawn before the submit so the change shows at once.
            mConfigModel.lightness = String.valueOf(Integer.parseInt(mConfigModel.lightness) + 1);
            DBCallinitView();
            submitConfig(1);
        });
        root.addView(status);
        root.addView(plus);
        setContentView(root);
    }

    @Override
    protected void DBCallinitView() {
        status.setText("亮度 " + mConfigModel.lightness + " / " + mRunModel.lightness);
    }

    @Override
    protected void ErrorCallinitView() {
        // Redraws from the models, which PluginTest expects to hold the stored config again after
        // a refused submit.
        DBCallinitView();
    }

    @Override
    protected String getUpdateConfUrl() {
        return "ledlight/sleep/light/config/get";
    }

    @Override
    protected String getUpdateRunUrl() {
        return "ledlight/sleep/light/run/data/get";
    }

    @Override
    protected Type getUpdateConfType() {
        return new TypeToken<RetModel<Config>>() {}.getType();
    }

    @Override
    protected Type getUpdateRunType() {
        return new TypeToken<RetModel<Run>>() {}.getType();
    }

    @Override
    protected TreeMap<String, String> getUpdateParams() {
        TreeMap<String, String> params = new TreeMap<>();
        // The lamp is identified to the server by lightId, taken from the intent's deviceId.
        params.put("lightId", deviceId);
        return params;
    }

    @Override
    protected String getSubmitUrl() {
        return "ledlight/sleep/light/config/set";
    }

    @Override
    protected Type getSubmitType() {
        // Submit replies are parsed with the same type as config replies.
        return getUpdateConfType();
    }

    @Override
    protected void ApkForceUpgradeInitView(int status) {
        forcedUpgrade = status;
    }
}
