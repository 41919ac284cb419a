package com.evrabex.kelego_olympic;

import com.evrabex.ysy_android.lib.YsyAndroidLibApplication;

/**
 * 程序的Application
 */
public class KelegoApplication extends YsyAndroidLibApplication {

}
