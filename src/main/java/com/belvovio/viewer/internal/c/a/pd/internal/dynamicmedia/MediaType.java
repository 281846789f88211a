package com.belvovio.viewer.internal.c.a.pd.internal.dynamicmedia;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Type of the media resource to be used for the manifest media track
 */
public final class MediaType extends EnumBase {
    /**
     * Video file
     */
    public static final int MOVIE = 0;
    /**
     * Image file
     */
    public static final int STILL = 1;
    /**
     * Audio file
     */
    public static final int AUDIO = 2;
    /**
     * Custom file
     */
    public static final int CUSTOM = 3;

    static {
        // Runs once when the class loads, so the names are registered with EnumBase before any
        // lookup.
        register(new MediaTypeRegistration());
    }

    /**
     * Private; the type is used only through its int constants.
     */
    private MediaType() {
    }

    private final static class MediaTypeRegistration extends EnumBase.ConstantEnumBuilder {
        MediaTypeRegistration(){
            super(MediaType.class, Integer.class);
            // Each value must equal the int constant of the same name above, e.g. "Audio" is 2L to
            // match AUDIO.
            addConstant("Movie", 0L);

            addConstant("Still", 1L);

            addConstant("Audio", 2L);

            addConstant("Custom", 3L);
        }
    }
}
