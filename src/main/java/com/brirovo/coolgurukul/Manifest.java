/*
 * Declares the C2D_MESSAGE permission name as a constant.
 */
package com.brirovo.coolgurukul;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.brirovo.coolgurukul.permission.C2D_MESSAGE";
    }
}
