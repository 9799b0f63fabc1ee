/*
 * Turns a stored address into an android Location named "cache": the coordinates and radius are
 * held as strings and parsed, and the eight text fields travel as Bundle extras.
 */
package core;

import android.location.Location;
import android.os.Bundle;

/** The first location's address as kept in the preferences. */
public class CachedAddress {
    public String country, province, city, district, street, streetNumber, town, poi;
    public String latitude, longitude, radius;

    public Location toLocation() {
        Location location = new Location("cache");
        // Parsing throws NumberFormatException on non-numeric text and NullPointerException on a
        // null field, so latitude, longitude and radius must all be set first.
        location.setLatitude(Double.parseDouble(latitude));
        location.setLongitude(Double.parseDouble(longitude));
        location.setAccuracy(Float.parseFloat(radius));
        Bundle extras = new Bundle();
        extras.putString("country", country);
        extras.putString("province", province);
        extras.putString("city", city);
        extras.putString("district", district);
        extras.putString("street", street);
        extras.putString("streetNumber", streetNumber);
        extras.putString("town", town);
        extras.putString("poi", poi);
        location.setExtras(extras);
        return location;
    }
}
