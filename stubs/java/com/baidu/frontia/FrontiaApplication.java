/*
 * Stand-in for Baidu Frontia's FrontiaApplication (a vendor SDK that can't be had): the plain
 * Application that CApplication extends.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
