package com.valrilio.personalworlds;

/**
 * Mod metadata constants.
 */
public class Tags {
    /** Lowercase modid used in registry namespaces (e.g. "personalworlds"). */
    public static final String MOD_ID   = "personalworlds";
    /** Mod name. */
    public static final String MOD_NAME = "personalworlds_pvp";
    /** Semantic version string. */
    public static final String VERSION  = "1.3.0";

    /**
     * Holds constants only and is never instantiated.
     */
    private Tags() {}
}
