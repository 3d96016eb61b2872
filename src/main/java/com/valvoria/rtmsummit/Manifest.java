/*
 * Declares the app's custom permission names as string constants in a nested permission class.
 */
package com.valvoria.rtmsummit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.valvoria.rtmsummit.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.valvoria.rtmsummit.permission.MAPS_RECEIVE";
    }
}
