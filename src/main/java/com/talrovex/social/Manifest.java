/*
 * Holds two permission name strings as public compile-time constants in a nested permission class.
 */
package com.talrovex.social;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.samplestudio.battleofhelicopters.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "com.samplestudio.battleofhelicopters.permission.RECEIVE_ADM_MESSAGE";
    }
}
