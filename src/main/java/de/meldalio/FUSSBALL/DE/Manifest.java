/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package de.meldalio.FUSSBALL.DE;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "de.meldalio.FUSSBALL.DE.permission.C2D_MESSAGE";
    }
}
