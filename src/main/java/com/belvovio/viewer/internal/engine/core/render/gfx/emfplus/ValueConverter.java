/*
 * Shared helpers that turn raw EMF+ record values into drawing objects. Int codes become ArgbColor
 * values, a Matrix2 becomes a TransformMatrix, and text-style, stroke and string-format records
 * become FontValue, ImageSettings and StringFormat2. The brush, pen, effect and image converters
 * call these for their colors and transforms.
 */
package com.belvovio.viewer.internal.engine.core.render.gfx.emfplus;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Flags;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Layout2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Metrics;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TextStyle;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Dimensions;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.drawing9.Matrix2;

public class ValueConverter {

    public static ArgbColor toEnum(int colorCode) {
        return ArgbColor.fromInt(colorCode);
    }

    /**
     * The result has the same length and order as the input, and an empty array gives an empty
     * array.
     */
    public static ArgbColor[] toEnumArray(int[] colorCodes) {
        ArgbColor[] colors = new ArgbColor[colorCodes.length];
        for (int i = 0; i < colorCodes.length; i++) {
            colors[i] = toEnum(colorCodes[i]);
        }

        return colors;
    }

    public static TransformMatrix toBounds(Matrix2 matrix) {
        return new TransformMatrix(matrix.getScaleX(),
                matrix.getShearY(),
                matrix.getShearX(),
                matrix.getScaleY(),
                matrix.getTranslateX(),
                matrix.getTranslateY());
    }

    public static FontValue createStyle(TextStyle descriptor, boolean shouldOffset) {
        // The fifth argument is always the byte 1. shouldOffset is passed through unchanged.
        return new FontValue(descriptor.getText(),
                descriptor.getScale(),
                descriptor.getOffset(),
                descriptor.getSize(),
                (byte) 1,
                shouldOffset);
    }

    public static ImageSettings createStroke(Flags header) {
        ImageSettings stroke = new ImageSettings();
        // The major value is used twice: as the first init argument, and in the third argument,
        // which is true only when it equals 4.
        stroke.init(header.getMajor(),
                ArgbColor.fromInt(header.getMinor()),
                (header.getMajor() == 4));
        return stroke;
    }

    public static StringFormat2 createFormat(Metrics body) {
        // When the record matches the generic typographic format in all seven fields that
        // isDefaultFormat compares, that format is the starting point. Either way, every field
        // below is then set from the record.
        StringFormat2 format = isDefaultFormat(body) ?
                StringFormat2.getGenericTypographic() : new StringFormat2();
        format.setHotkeyAndDigits(body.getAlpha(), body.getMode());

        // Tab stops are set only when the path carries them, and the weight value goes in as the
        // first argument.
        if (body.getPath().getTabStops() != null) {
            format.setTabStops(body.getWeight(), body.getPath().getTabStops());
        }

        format.setTrimming(body.getShift());
        format.setLineAlignment(body.getExtent());
        format.setMeasurableCharacterRanges(toEntries(body.getPath().getLayouts()));
        format.setAlignment(body.getStride());
        format.setFormatFlags((int) body.getTimestamp());
        format.setLanguage(body.getPriority());
        return format;
    }

    private static boolean isDefaultFormat(Metrics format) {
        StringFormat2 defaultFormat = StringFormat2.getGenericTypographic();
        return format.getTimestamp() == defaultFormat.getFormatFlags()
                && format.getStride() == defaultFormat.getAlignment()
                && format.getExtent() == defaultFormat.getLineAlignment()
                && format.getBeta() == defaultFormat.getHotkeyPrefix()
                && format.getMode() == defaultFormat.getDigitSubstitution()
                && format.getShift() == defaultFormat.getTrimming()
                && format.getPriority() == defaultFormat.getLanguage();
    }

    /**
     * A null layout array gives an empty array rather than null. Otherwise each layout's width and
     * height become one Dimensions, in the same order.
     */
    private static Dimensions[] toEntries(Layout2[] layouts) {
        if (layouts == null) {
            return new Dimensions[0];
        }

        Dimensions[] entries = new Dimensions[layouts.length];

        for (int i = 0; i < layouts.length; i++) {
            entries[i] = new Dimensions(layouts[i].getWidth(), layouts[i].getHeight());
        }

        return entries;
    }
}
