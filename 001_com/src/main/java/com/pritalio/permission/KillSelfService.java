package com.pritalio.permission;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

/**
 * Restarts the app. kill starts this service, which runs in a process of its own (see the
 * manifest), and ends the app's process; the service starts the app's launcher activity again
 * after RESTART_DELAY and stops itself.
 */
public class KillSelfService extends Service {

    private static final String EXTRA_PACKAGE_NAME = "packageName";
    private static final long RESTART_DELAY = 2000;

    private Handler handler;

    public static void kill(Activity activity) {
        Log.i("pritalio", "KillSelfService.kill: restart " + activity.getPackageName());
        Intent intent = new Intent(activity, KillSelfService.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, activity.getPackageName());
        activity.startService(intent);
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launch);
                stopSelf();
            }
        }, RESTART_DELAY);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
