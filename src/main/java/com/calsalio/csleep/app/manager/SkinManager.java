/*
 * Loads theme resources from one of four folders under CSleep/ThemeTest/ on external storage,
 * chosen by an index into mThemeDir. setType changes the index, recomputes skinPath and tells the
 * listener whether that folder looks complete. getBgColor, getBgBitmap and isEnableSkin all read
 * from skinPath, and theme.properties is read again on every getProperties call.
 */
package com.calsalio.csleep.app.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class SkinManager {

    private static String BACKGROUND_COLOR_CONFIG = "背景";

    public static final String BACKGROUND = "50";
    public static final String CIRCLE = "52";
    public static final String MUSIC = "51";
    public static final String MSG = "53";

    public static final String DEVICE = "54";

    public static final int HOME = 0;

    private ChangeSkinListener skinListener;

    private Properties mProperties;

    private final String mBaseUrl = Environment.getExternalStorageDirectory() + "/CSleep/ThemeTest/";

    private String skinPath = "";

    /**
     * Valid values are 0 to 3. Any other value makes getThemeDirPath throw
     * ArrayIndexOutOfBoundsException after mTheme has already been assigned.
     */
    private int mTheme = 0;

    private String[] mThemeDir = new String[]{
            "environment",
            "forest",
            "food",
            "ocean"
    };

    public SkinManager() {
        skinPath = getThemeDirPath();
    }

    public void setType(int type) {
        mTheme = type;

        skinPath = getThemeDirPath();
        if (skinListener != null) {
            skinListener.changeSkin(isEnableSkin());
        }

    }

    public String getThemeDirPath() {
        return mBaseUrl + mThemeDir[mTheme] + File.separator;
    }


    public int getBgColor(int type) {
        int statusBarColor = 0;

        switch (type) {
            case HOME:
                // If the file or key is missing, getProperty returns null and Color.parseColor
                // throws, so each theme must define this key. Any type other than HOME returns 0.
                statusBarColor = Color.parseColor(getProperties().getProperty(BACKGROUND_COLOR_CONFIG));
                break;
        }
        return statusBarColor;
    }

    public Properties getProperties() {
        // A new Properties is built on each call, so edits to the file show on the next read. On a
        // read error the empty or partly loaded set is returned.
        Properties mProperties = new Properties();

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(skinPath + "theme.properties");
            // The UTF-8 reader is needed because the lookup key is non-ASCII, and
            // load(InputStream) would read the bytes as ISO-8859-1.
            mProperties.load(new InputStreamReader(inputStream, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return mProperties;
    }

    public Bitmap getBgBitmap(String type) {
        // Unknown or null types keep this default, since "6".equals(null) is false; type "14" also
        // maps to light.png.
        String imgString = "light.png";
        if ("6".equals(type)) {
            imgString = "mattress.png";
        } else if ("29".equals(type)) {
            imgString = "keke_box.png";
        } else if ("9".equals(type)) {
            imgString = "hanhan_box.png";
        } else if ("26".equals(type)) {
            imgString = "sleep_button.png";
        } else if ("7".equals(type)) {
            imgString = "environment_detector.png";
        } else if ("3".equals(type)) {
            imgString = "air.png";
        } else if ("14".equals(type)) {
            imgString = "light.png";
        } else if ("5".equals(type)) {
            imgString = "humidifier.png";
        } else if ("11".equals(type)) {
            imgString = "aroma.png";
        } else if ("27".equals(type)) {
            imgString = "voice_box.png";
        } else if ("21".equals(type)) {
            imgString = "curtain.png";
        } else if ("40".equals(type)) {
            imgString = "add.png";
        } else if ("41".equals(type)) {
            imgString = "scene.png";
        } else if ("50".equals(type)) {
            imgString = "background.jpg";
        } else if ("51".equals(type)) {
            imgString = "bai_ke.png";
        } else if ("52".equals(type)) {
            imgString = "circle.png";
        } else if ("53".equals(type)) {
            imgString = "msg.png";
        } else if ("54".equals(type)) {
            imgString = "device.png";
        }

        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(skinPath + imgString);
    }

    public boolean isEnableSkin() {
        boolean isEnable = false;

        File file = new File(skinPath);
        // Only entries are counted, not their names. 19 equals the 18 distinct image names in
        // getBgBitmap plus theme.properties.
        if (file.exists() && file.listFiles().length >= 19) {
            isEnable = true;
        }

        return isEnable;
    }

    public void setChangeSkinListener(ChangeSkinListener cSkinListener) {
        skinListener = cSkinListener;
    }

    public interface ChangeSkinListener {
        public void changeSkin(boolean isEnableSkin);
    }
}
