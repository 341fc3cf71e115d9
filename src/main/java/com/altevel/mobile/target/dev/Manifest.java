/*
 * Holds permission name strings as compile-time constants, grouped in a nested class so other code
 * reads them as Manifest.permission fields.
 */
package com.altevel.mobile.target.dev;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.altevel.mobile.target.uco.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.example.locations.permission.MAPS_RECEIVE";
    }
}
