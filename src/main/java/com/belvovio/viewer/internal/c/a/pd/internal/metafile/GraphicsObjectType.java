package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class GraphicsObjectType extends EnumBase {
    /// <summary>
    /// Represents an object that is not defined.
    /// </summary>
    public static final int INVALID = 0x00;

    /// <summary>
    /// Represents a Brush object.
    /// </summary>
    public static final int BRUSH = 0x01;

    /// <summary>
    /// Represents a Pen object.
    /// </summary>
    public static final int PEN = 0x02;

    /// <summary>
    /// Represents a Path object.
    /// </summary>
    public static final int PATH = 0x03;

    /// <summary>
    /// Represents a Region object.
    /// </summary>
    public static final int REGION = 0x04;

    /// <summary>
    /// Represents a Image object.
    /// </summary>
    public static final int IMAGE = 0x05;

    /// <summary>
    /// Represents a Font object.
    /// </summary>
    public static final int FONT = 0x06;

    /// <summary>
    /// Represents a StringFormat object.
    /// </summary>
    public static final int STRING_FORMAT = 0x07;

    /// <summary>
    /// Represents a ImageAttributes object.
    /// </summary>
    public static final int IMAGE_ATTRIBUTES = 0x08;

    /// <summary>
    /// Represents a PatternBrush object.
    /// </summary>
    public static final int PATTERN_BRUSH = 0x09;

    /// <summary>
    /// Represents a Palette object.
    /// </summary>
    public static final int PALETTE = 0x0A;

    /// <summary>
    /// Represents a Current object.
    /// </summary>
    public static final int CURRENT = 0x0B;

    private GraphicsObjectType() {
    }

    static {
        register(new EnumBuilder(GraphicsObjectType.class, Integer.class) {{
            addValue("Invalid", INVALID);
            addValue("Brush", BRUSH);
            addValue("Pen", PEN);
            addValue("Path", PATH);
            addValue("Region", REGION);
            addValue("Image", IMAGE);
            addValue("Font", FONT);
            addValue("StringFormat", STRING_FORMAT);
            addValue("ImageAttributes", IMAGE_ATTRIBUTES);
            addValue("PatternBrush", PATTERN_BRUSH);
            addValue("Palette", PALETTE);
            addValue("Current", CURRENT);
        }});
    }
}
