package us.valvalia.graphcalc;

import android.app.Application;

/**
 * The application named in the manifest. It holds the one AppState that every screen gets with
 * getAppState(), so an edit made on one screen shows on the others.
 */
public class GraphingCalculator extends Application {
    private AppState appState = new AppState();

    public AppState getAppState() {
        return appState;
    }
}
