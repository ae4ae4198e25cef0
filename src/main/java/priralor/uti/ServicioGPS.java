/*
 * Reads the GPS provider's last known position once, when the object is built, and answers the
 * latitude and longitude from it.
 */
package priralor.uti;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known GPS position; latitude and longitude are 0 when none is known.
 */
public class ServicioGPS {

    private Location loLocalizacion;

    public ServicioGPS(Context context) {
        LocationManager lm=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Asks for no new fix, so a newer position needs a new instance. The call may return
            // null when the provider has no position.
            loLocalizacion=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }catch (SecurityException e){
            // Without location permission the position is treated as unknown instead of failing.
            loLocalizacion=null;
        }
    }

    public double getLatitude() {
        return loLocalizacion==null ? 0 : loLocalizacion.getLatitude();
    }

    public double getLongitude() {
        return loLocalizacion==null ? 0 : loLocalizacion.getLongitude();
    }
}
