/*
 * Holds the settings for a conversion: a length limit, a buffer size, width and height
 * percentages, rotation, a label, an enabled flag and a render context. Instances come from
 * createDefault, which fills every field. Only maxLength, bufferSize and label have setters, so
 * the other fields keep their defaults.
 */
package com.belvovio.viewer.internal.components.common.shared.support.config;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ConversionOptions {

    private long maxLength;
    private int bufferSize;
    private int widthPercent;
    private int heightPercent;
    private int rotation;
    private String label;
    private boolean enabled;
    private RenderContext2 context;

    /**
     * The defaults are an 87040-byte buffer, unlimited length, 100 percent on both axes, no
     * rotation, an empty label and disabled. Each options object gets its own new RenderContext2.
     */
    public static ConversionOptions createDefault() {
        ConversionOptions options = new ConversionOptions();
        options.bufferSize = 87040;
        options.maxLength = Long.MAX_VALUE;
        options.widthPercent = 100;
        options.heightPercent = 100;
        options.rotation = 0;
        options.label = Strings.EMPTY;
        options.enabled = false;
        options.context = RenderContext2.create();
        return options;
    }

    public final long getMaxLength() {
        return maxLength;
    }

    /**
     * Any value of zero or below means no limit, so setMaxLength(0) and setMaxLength(-5) both
     * store Long.MAX_VALUE.
     */
    public final void setMaxLength(long value) {
        if (value > 0) {
            maxLength = value;
        } else {
            maxLength = Long.MAX_VALUE;
        }
    }

    public final int getBufferSize() {
        return bufferSize;
    }

    public final void setBufferSize(int value) {
        bufferSize = value;
    }

    public final int getWidthPercent() {
        return widthPercent;
    }

    public final int getHeightPercent() {
        return heightPercent;
    }

    public final int getRotation() {
        return rotation;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final RenderContext2 getContext() {
        return context;
    }
}
