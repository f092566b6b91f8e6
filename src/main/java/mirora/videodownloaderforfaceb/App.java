package mirora.videodownloaderforfaceb;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

/**
 * Holds the application context and the app's preferences for the static helpers.
 */
public class App extends Application {
    public static Context context;
    public static SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in Application.onCreate, which runs before any activity, so static helpers reading
        // context or prefs find them filled.
        context = getApplicationContext();
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // reset the VM policy so that a file:// uri can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
