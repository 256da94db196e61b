/*
 * Opens the station database singleton when the process starts, and builds a Dagger object graph
 * from ServiceModule lazily on the first inject call, then reuses that graph to inject activities.
 */
package de.soldato.android;

import android.app.Activity;
import android.app.Application;

import dagger.ObjectGraph;

import de.soldato.android.provider.StationDatabase;
import de.soldato.android.service.ServiceModule;

public class SoldatoApplication extends Application {

    /** Reference to the application graph that is used across the whole app */
    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        StationDatabase.createInstance(this);

    }

    public void inject( Activity activity ) {
        getObjectGraph().inject(activity);
    }


    /**
     * Synchronized so two callers can't both see null and build separate graphs.
     */
    private synchronized ObjectGraph getObjectGraph() {
        if ( objectGraph == null ) {
            createObjectGraph();
        }
        return objectGraph;
    }

    private void createObjectGraph() {
        objectGraph = ObjectGraph.create( new ServiceModule(getBaseContext()) );
    }

}
