// Stand-in for Play services' ConnectionResult: why a GoogleApiClient could not connect. The
// stand-in client always connects, so none is made; the type is here for the failure listener.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
