package com.belvovio.viewer.utils;

/**
 * Switches read once from system properties.
 */
public final class SystemSettings {
    /**
     * Whether intermediate files of a conversion are kept in the temporary folder, for diagnosis.
     * Set with the system property {@code belvovio.viewer.saveIntermediateFiles=true}.
     */
    public static final boolean SAVE_INTERMEDIATE_FILES = Boolean.getBoolean("belvovio.viewer.saveIntermediateFiles");

    /**
     * The same switch as {@link #SAVE_INTERMEDIATE_FILES}.
     */
    public static final boolean systemFlag = SAVE_INTERMEDIATE_FILES;

    private SystemSettings() {
    }
}
