/*
 * Application entry that stores itself in a static context, initializes xUtils and the chat SDK
 * helper, and keeps a static list of activities that AppExit finishes before ending the process.
 */
package com.ixsario.xwfw.command;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ixsario.xwfw.easeui.DemoHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyApplication extends Application {
    public static Context applicationContext;
    //打开过的页面
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that later code reading MyApplication.applicationContext, such as
        // DemoHelper's startMain, has a context.
        applicationContext = this;
        x.Ext.init(this);
        DemoHelper.getInstance().init(this);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    //退出应用
    public static void AppExit() {
        finishAllActivity();
        System.exit(0);
    }
}
