/*
 * Holds the name string of the app's own refresh permission.
 */
package com.rentatec.zzdc;

public final class Manifest {
    public static final class permission {
        public static final String REFRESH = "com.rentatec.zzdc.permission.REFRESH";
    }
}
