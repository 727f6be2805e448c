// Stand-in for Google Maps: a marker on the map, written with its title and snippet.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    /** The plain view always shows the title and snippet, so there is no window to open. */
    public void showInfoWindow() {
    }

    @Override
    public String toString() {
        return options.title + " at " + options.position + (options.snippet == null ? "" : ", " + options.snippet);
    }
}
