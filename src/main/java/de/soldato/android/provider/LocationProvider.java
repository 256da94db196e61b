/*
 * Gets the device position by listening to the GPS and network providers at once and reports each
 * accepted fix through LocationResult.gotLocation. A fix is accepted when no position is held yet,
 * or when it is both newer and more accurate than the held one; accepting a fix cancels the timer.
 * If the 30-second timer fires first, GetLastLocation unregisters the listeners and reports the
 * best last-known location instead. Live fixes keep arriving until removeLocationListener is
 * called.
 */
package de.soldato.android.provider;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class LocationProvider {

    /**
     * Callback of the latest getLocation call; each call overwrites it.
     */
    private LocationResult mLocationResult;
    private boolean mGpsEnabled = false;
    private boolean mNetworkEnabled = false;
    private Location currentPosition;

    private Timer mLastKnownTimer;
    private LocationManager mLocationManager;

    private LocationListener mLocationListenerGps = new LocationListener() {

        // Both listeners apply the same rule: a fix that is not newer or not more accurate than
        // the held one is ignored.
        public void onLocationChanged(Location location) {

            if( currentPosition == null || isNewLocationMoreAccurate(currentPosition, location) ) {
                setCurrentLocation( location );
            }
        }

        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    private LocationListener mLocationListenerNetwork = new LocationListener() {

        public void onLocationChanged(Location location) {

            if( currentPosition == null || isNewLocationMoreAccurate(currentPosition, location) ) {
                setCurrentLocation( location );
            }
        }

        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Returns false without registering anything when neither provider is enabled, including when
     * the enabled checks throw. Otherwise it returns true, and a result follows through the
     * callback, or none if no provider yields a fix.
     */
    public boolean getLocation(Context context, LocationResult result) {
        mLocationResult = result;

        // The LocationManager is fetched once and reused across calls.
        if( mLocationManager==null ) {
            // Get location manager:
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        // Check if providers are enabled:
        try {
            mGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            mNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch(Exception ex) {}

        if( !mGpsEnabled && !mNetworkEnabled )
            return false;

        // Register location listener from gps and network:
        if( mGpsEnabled )
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListenerGps );
        if( mNetworkEnabled )
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListenerNetwork );

        // Schedule timer to cancel update location requests (0.5 minutes); an earlier one is cancelled:
        if( mLastKnownTimer != null )
            mLastKnownTimer.cancel();
        // A new Timer is needed on each call, because a cancelled Timer can't schedule tasks
        // again.
        mLastKnownTimer = new Timer();
        mLastKnownTimer.schedule(new GetLastLocation(), 30000);

        return true;
    }

    /**
     * Cancelling the timer skips the last-known fallback once any live fix arrives; the listeners
     * stay registered.
     */
    private void setCurrentLocation( Location location ) {
        // Stop waiting for last known location:
        mLastKnownTimer.cancel();
        currentPosition = location;
        mLocationResult.gotLocation( location );
    }

    /**
     * Remove the location listener, and the timer that falls back to the last known location.
     */
    public void removeLocationListener() {
        mLocationManager.removeUpdates(mLocationListenerGps );
        mLocationManager.removeUpdates(mLocationListenerNetwork);
        if( mLastKnownTimer != null )
            mLastKnownTimer.cancel();
    }

    /**
     * True only when the new fix is later and its accuracy radius is smaller after truncation to
     * int. For example, 10.9 m to 10.4 m gives (int) -0.5 = 0, which is not an improvement, while
     * 10.9 m to 9.8 m gives -1 and counts.
     */
    private boolean isNewLocationMoreAccurate( Location currentLocation, Location newLocation ) {
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentLocation.getAccuracy());
        return newLocation.getTime() > currentLocation.getTime() && accuracyDelta < 0;
    }

    /**
     * Abstract interface to handle the location result.
     * Subclass and implement the {@link #gotLocation(android.location.Location)}.
     */
    public static abstract class LocationResult {
        /**
         * Called when the location is retrieved.
         *
         * @param location the retrieved location
         */
        public abstract void gotLocation(Location location);
    }

    /**
     * Runs on the Timer's own thread, so gotLocation can be called off the main thread from here.
     */
    private class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            removeLocationListener();
            Location gpsLocation = null;
            Location netLocation = null;
            if( mGpsEnabled )
                gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if( mNetworkEnabled )
                netLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // If there are both values prefer the newer, more accurate one:
            if (gpsLocation != null && netLocation != null) {
                // The network fix wins only if it is newer and at least a whole metre more
                // accurate than the GPS fix; every other case falls back to GPS.
                if( isNewLocationMoreAccurate(gpsLocation, netLocation) )
                    mLocationResult.gotLocation(netLocation);
                else
                    mLocationResult.gotLocation(gpsLocation);
                return;
            }

            if( gpsLocation != null ) {
                mLocationResult.gotLocation( gpsLocation );
                return;
            }
            if( netLocation != null ) {
                mLocationResult.gotLocation( netLocation );
                return;
            }
            // When neither provider has a last-known fix, gotLocation is not called at all.
            return;
        }
    }
}
