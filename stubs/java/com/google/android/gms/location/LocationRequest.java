// Stand-in for Play services' LocationRequest: how often and how precisely fixes are wanted.
// setInterval and setFastestInterval take milliseconds.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 60 * 60 * 1000;
    long fastestInterval = 10 * 60 * 1000;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        // Negative values are kept, whereas Play services throws IllegalArgumentException.
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
