/*
 * Holds the settings for a conversion: a time limit, buffer size, tile size, first page, password,
 * an ignore-errors flag and a registry of serialization surrogates. createDefault fills every
 * field with its starting value. An instance made with the plain constructor keeps Java defaults
 * instead, such as zero sizes and a null password and registry.
 */
package com.belvovio.viewer.internal.settings;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ConversionOptions {
    /**
     * Long.MAX_VALUE stands for no limit, and setTimeLimit also maps any value of 0 or below to
     * it.
     */
    public static final long NO_TIME_LIMIT = java.lang.Long.MAX_VALUE;
    /**
     * Equals 85 * 1024, that is 87040.
     */
    public static final int DEFAULT_BUFFER_SIZE = 85 * 1024;
    private long timeLimit;
    private int bufferSize;
    private int tileWidth;
    private int tileHeight;
    private int firstPage;
    private String password;
    private boolean ignoreErrors;
    private SurrogateRegistry surrogates;

    /**
     * Use this method for ConversionOptions creation.
     *
     * @return The default values.
     */
    public static ConversionOptions createDefault() {
        final ConversionOptions options = new ConversionOptions();
        options.bufferSize = ConversionOptions.DEFAULT_BUFFER_SIZE;
        options.timeLimit = ConversionOptions.NO_TIME_LIMIT;
        options.tileWidth = 100;
        options.tileHeight = 100;
        options.firstPage = 0;
        options.password = StringHelper.EMPTY;
        options.ignoreErrors = false;
        // Each options object made here gets a new registry of its own, whose serializer is
        // already set by SurrogateRegistry.create.
        options.surrogates = SurrogateRegistry.create();
        return options;
    }

    public final long getTimeLimit() {
        return timeLimit;
    }

    /**
     * Only positive values are kept. For example, 0 and -5 both become Long.MAX_VALUE, the same as
     * NO_TIME_LIMIT.
     */
    public final void setTimeLimit(long value) {
        if (value > 0) {
            timeLimit = value;
        } else {
            timeLimit = java.lang.Long.MAX_VALUE;
        }
    }

    public final int getBufferSize() {
        return bufferSize;
    }

    /**
     * No range check is made here, unlike in setTimeLimit.
     */
    public final void setBufferSize(int value) {
        bufferSize = value;
    }

    public final int getTileWidth() {
        return tileWidth;
    }

    public final void setTileWidth(int value) {
        tileWidth = value;
    }

    public final int getTileHeight() {
        return tileHeight;
    }

    public final void setTileHeight(int value) {
        tileHeight = value;
    }

    public final int getFirstPage() {
        return firstPage;
    }

    public final void setFirstPage(int value) {
        firstPage = value;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String value) {
        password = value;
    }

    public final boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public final void setIgnoreErrors(boolean value) {
        ignoreErrors = value;
    }

    public final SurrogateRegistry getSurrogates() {
        return surrogates;
    }

    public final void setSurrogates(SurrogateRegistry value) {
        surrogates = value;
    }
}
