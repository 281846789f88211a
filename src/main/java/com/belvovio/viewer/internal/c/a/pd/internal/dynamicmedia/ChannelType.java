/*
 * Wraps one of a fixed set of audio channel labels, so callers pick a value through a static
 * factory instead of passing free text. DynamicMediaSchema.setAudioChannelType writes toString()
 * into a TextValue. Each factory call builds a new instance, and equals is not overridden, so two
 * instances with the same label compare unequal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dynamicmedia;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Possible values for the audioChannelType property.
 */
public final class ChannelType {
    /**
     * These are package-private, so code outside this package reaches the labels only through the
     * factories and toString.
     */
    static final String MONO = "Mono";
    static final String STEREO = "Stereo";
    static final String FIVE_POINT_ONE = "5.1";
    static final String SEVEN_POINT_ONE = "7.1";
    static final String SIXTEEN_CHANNEL = "16 Channel";
    static final String OTHER = "Other";


    private final String name;

    private ChannelType(String type) {
        if (StringUtils.isNullOrEmpty(type)) {
            throw new ArgumentNullException("type");
        }

        name = type;
    }

    @Override
    public String toString() {
        return name;
    }

    public static ChannelType mono() {
        return new ChannelType(MONO);
    }

    public static ChannelType stereo() {
        return new ChannelType(STEREO);
    }

    public static ChannelType fivePointOne() {
        return new ChannelType(FIVE_POINT_ONE);
    }

    public static ChannelType sevenPointOne() {
        return new ChannelType(SEVEN_POINT_ONE);
    }

    public static ChannelType sixteenChannel() {
        return new ChannelType(SIXTEEN_CHANNEL);
    }

    public static ChannelType other() {
        return new ChannelType(OTHER);
    }
}
