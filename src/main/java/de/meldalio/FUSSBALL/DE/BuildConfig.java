package de.meldalio.FUSSBALL.DE;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
