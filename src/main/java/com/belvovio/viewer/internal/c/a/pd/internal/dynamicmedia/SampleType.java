/*
 * Holds one audio sample-format label, such as "16Int", for the audioSampleType property.
 * DynamicMediaSchema.setAudioSampleType stores its toString() as a TextValue. Instances come only
 * from the static factories, and each call returns a new object over one of the public constants.
 * Equality is by reference, since equals is not overridden.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dynamicmedia;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Possible values for the audioSampleType property.
 */
public final class SampleType {
    public static final String INT8 = "8Int";
    public static final String INT16 = "16Int";
    public static final String INT24 = "24Int";
    public static final String INT32 = "32Int";
    public static final String FLOAT32 = "32Float";
    public static final String COMPRESSED = "Compressed";
    public static final String PACKED = "Packed";
    public static final String OTHER = "Other";

    private final String type;

    /**
     * The constructor is private, so the null-or-empty check guards only against a blank constant;
     * every factory passes a non-empty label.
     */
    private SampleType(String type) {
        if (StringUtils.isNullOrEmpty(type)) {
            throw new ArgumentNullException("type");
        }

        this.type = type;
    }

    @Override
    public String toString() {
        return this.type;
    }

    public static SampleType int8() {
        return new SampleType(INT8);
    }

    public static SampleType int16() {
        return new SampleType(INT16);
    }

    public static SampleType int24() {
        return new SampleType(INT24);
    }

    public static SampleType int32() {
        return new SampleType(INT32);
    }

    public static SampleType float32() {
        return new SampleType(FLOAT32);
    }

    public static SampleType compressed() {
        return new SampleType(COMPRESSED);
    }

    public static SampleType packed() {
        return new SampleType(PACKED);
    }
}
