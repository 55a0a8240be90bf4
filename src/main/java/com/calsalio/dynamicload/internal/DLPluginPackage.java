package com.calsalio.dynamicload.internal;

import android.content.res.Resources;

/**
 * What the host knows of a loaded plug-in: its package name, the class loader its classes come
 * from and the resources its screens use. Handed to each plug-in screen through DLPlugin.attach.
 */
public class DLPluginPackage {

    public final String packageName;
    public final ClassLoader classLoader;
    public final Resources resources;

    public DLPluginPackage(String packageName, ClassLoader classLoader, Resources resources) {
        this.packageName = packageName;
        this.classLoader = classLoader;
        this.resources = resources;
    }
}
