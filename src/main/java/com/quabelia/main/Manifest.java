/*
 * Declares one permission-name constant whose value equals this package's name.
 */
package com.quabelia.main;

public final class Manifest {
    public static final class permission {
        public static final String main = "com.quabelia.main";
    }
}
