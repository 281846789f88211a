/*
 * A ContentLine whose value is one integer level, parsed from text on input and printed back as
 * decimal text on output. Four shared instances carry the levels 0, 1, 5 and 9.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;

class CompressionLevel extends ContentLine {
    public static final CompressionLevel NONE = new CompressionLevel(0);
    public static final CompressionLevel FAST = new CompressionLevel(1);
    public static final CompressionLevel DEFAULT = new CompressionLevel(5);
    public static final CompressionLevel BEST = new CompressionLevel(9);

    private int level;

    public CompressionLevel() {
        super(COMPRESSION_LEVEL_NAME);
        // Reads the level of NONE, which was built through the int constructor, so a default
        // instance starts at 0.
        level = NONE.getLevel();
    }

    public CompressionLevel(final HeaderList transform, final String value) {
        super(COMPRESSION_LEVEL_NAME, transform);
        // Expects text that Int32.parse accepts; for example "5" gives level 5.
        level = Int32.parse(value);
    }

    public CompressionLevel(final int level) {
        super(COMPRESSION_LEVEL_NAME);
        this.level = level;
    }

    public final int getLevel() {
        return level;
    }

    @Override
    protected void setValue(String value) {
        level = Int32.parse(value);
    }

    @Override
    protected String getValue() {
        return TypeConverter.toString3(Integer.valueOf(getLevel()));
    }
}
