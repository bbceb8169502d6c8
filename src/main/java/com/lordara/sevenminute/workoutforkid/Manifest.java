/*
 * Holds the fully qualified name of one custom permission as a string constant.
 */
package com.lordara.sevenminute.workoutforkid;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.lordara.sevenminute.workoutforkid.permission.C2D_MESSAGE";
    }
}
