/*
 * Holds the app-wide geocoding settings and reads the server version from the "parametros"
 * preferences.
 */
package priralor.beans;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values shared by the whole app. The geocoding API key is the one of whoever deploys the app;
 * none ships with it.
 */
public class MdShared {

    /**
     * These fields are public, static and not final, so any code can reassign them at run time.
     */
    public static String API_GEOLOCALIZA="key=";
    // Address of the geocoding service; the start and the tests point it at the stand-in.
    public static String URL_GEOLOCALIZA="https://maps.googleapis.com/maps/api/geocode/json?";

    /**
     * False when the server runs Progress 10.2 ("parametros" preference "versionProgress"), whose
     * services can't modify clients or documents; true otherwise.
     */
    public static boolean TestVersion(Context context){
        // A missing preference reads as "" and therefore counts as true. trim makes " 10.2 " count
        // as 10.2, while "10.2B" does not.
        SharedPreferences prefe=context.getSharedPreferences("parametros", Context.MODE_PRIVATE);
        return !prefe.getString("versionProgress","").trim().equals("10.2");
    }
}
