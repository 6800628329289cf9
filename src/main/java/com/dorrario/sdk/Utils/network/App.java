/*
 * Creates the shared Connection when the application starts, gives it the application context,
 * then registers it for network changes.
 */
package com.dorrario.sdk.Utils.network;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Connection.setConnection();
        Connection.setContext(getApplicationContext());
        Connection.start();
    }

}
