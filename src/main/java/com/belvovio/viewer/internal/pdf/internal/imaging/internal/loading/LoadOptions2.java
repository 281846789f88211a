/*
 * Holds the settings used when loading, such as timeout, buffer size, resolutions, angle, name, an
 * enabled flag and a serialization context. createDefault fills every field, while the plain
 * constructor leaves zeros, false and nulls, so callers should start from createDefault.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class LoadOptions2 {
    public static final long NoTimeout = Long.MAX_VALUE;
    /**
     * 85 × 1024 = 87040 bytes.
     */
    public static final int DefaultBufferSize = 85 * 1024;
    private long timeout;
    private int bufferSize;
    private int horizontalResolution;
    private int verticalResolution;
    private int angle;
    private String name;
    private boolean enabled;
    private SerializationContext serializationContext;

    /**
     * Gives 100 × 100 resolution, no rotation, an empty name, disabled, no timeout and a fresh
     * default serialization context.
     */
    public static LoadOptions2 createDefault() {
        LoadOptions2 options = new LoadOptions2();
        options.bufferSize = DefaultBufferSize;
        options.timeout = NoTimeout;
        options.horizontalResolution = 100;
        options.verticalResolution = 100;
        options.angle = 0;
        options.name = StringUtils.EMPTY;
        options.enabled = false;
        options.serializationContext = SerializationContext.createDefault();
        return options;
    }

    public final long getTimeout() {
        return timeout;
    }

    /**
     * Any value of zero or less means no timeout, so setTimeout(0) stores Long.MAX_VALUE.
     */
    public final void setTimeout(long value) {
        if (value > 0) {
            this.timeout = value;
        } else {
            this.timeout = NoTimeout;
        }
    }

    public final int getBufferSize() {
        return bufferSize;
    }

    /**
     * Stored as given, with no range check.
     */
    public final void setBufferSize(int value) {
        bufferSize = value;
    }

    public final int getHorizontalResolution() {
        return horizontalResolution;
    }

    public final void setHorizontalResolution(int value) {
        horizontalResolution = value;
    }

    public final int getVerticalResolution() {
        return verticalResolution;
    }

    public final void setVerticalResolution(int value) {
        verticalResolution = value;
    }

    public final int getAngle() {
        return this.angle;
    }

    public final void setAngle(int value) {
        this.angle = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final SerializationContext getSerializationContext() {
        return this.serializationContext;
    }

    public final void setSerializationContext(SerializationContext value) {
        this.serializationContext = value;
    }
}
