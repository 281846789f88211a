/*
 * Stateless helpers that map model records to drawing values. They turn ARGB ints into colors,
 * affine records into Matrix2, text records into fonts, style records into MultiFrameImage state,
 * and format records into StringFormat2.
 */
package com.belvovio.viewer.internal.converters;

import com.belvovio.viewer.internal.core.media.graphics.lib.imaging.AffineMatrix;
import com.belvovio.viewer.internal.c.a.t.b.model.ImageInfoRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.RangeRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.StyleRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.TextRecord;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.IntPoint2;
import com.belvovio.viewer.internal.drawing10.StringFormat2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.core.media.graphics.lib.geometry.Matrix2;
import com.belvovio.viewer.internal.imaging3.MultiFrameImage;

public class ValueConverter {
    public static ArgbColor toArgbColor(int value) {
        return ArgbColor.fromArgbInt(value);
    }

    /**
     * The result has the same length and order as the input, and an empty array gives an empty
     * array.
     */
    public static ArgbColor[] toArgbColors(int[] array) {
        ArgbColor[] result = new ArgbColor[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = toArgbColor(array[i]);
        }

        return result;
    }

    /**
     * The Matrix2 constructor receives the components in the order m11, m12, m21, m22, then the
     * two offsets.
     */
    public static Matrix2 toStyleInfo(AffineMatrix matrix) {
        return new Matrix2(matrix.getM11(),
                matrix.getM12(),
                matrix.getM21(),
                matrix.getM22(),
                matrix.getOffsetX(),
                matrix.getOffsetY());
    }

    /**
     * The fifth argument is always the constant byte 1; only the bold flag comes from the caller.
     */
    public static StyledFont toPenData(TextRecord record, boolean bold) {
        return new StyledFont(record.getFontName(),
                record.getRatio(),
                record.getTop(),
                record.getLeft(),
                (byte) 1,
                bold);
    }

    public static MultiFrameImage toPathState(StyleRecord record) {
        MultiFrameImage penState = new MultiFrameImage();
        // The third argument is true only when getWeight is exactly 4. The color comes from
        // getLength, read as an ARGB int.
        penState.initialize(record.getWeight(), ArgbColor.fromArgbInt(record.getLength()), record.getWeight() == 4);
        return penState;
    }

    /**
     * The base is the generic typographic format only when the record matches it in all seven
     * compared fields. Properties that the setters below do not touch keep the base's values.
     */
    public static StringFormat2 toTextFormat(ImageInfoRecord record) {
        StringFormat2 format = isDefaultTextFormat(record)
                ? StringFormat2.createGenericTypographic()
                : new StringFormat2();

        format.setLanguage(record.getId(), record.getWidth());

        // getPalette is read without a null check. Only its tab stops are optional, and when they
        // are null setTabStops is skipped.
        if (record.getPalette().getTabStops() != null) {
            format.setTabStops(record.getScale(), record.getPalette().getTabStops());
        }

        format.setTrimming(record.getHeight());
        format.setLineAlignment(record.getRowBytes());
        format.setRanges(toTabStops(record.getPalette().getRanges()));
        format.setAlignment(record.getBits());
        format.setFormatFlags((int) record.getTimestamp());
        format.setDigitSubstitution(record.getExtra());

        return format;
    }

    /**
     * Builds a fresh generic typographic format on every call and compares seven record fields to
     * it. Any single mismatch gives false.
     */
    private static boolean isDefaultTextFormat(ImageInfoRecord record) {
        StringFormat2 defaultFormat = StringFormat2.createGenericTypographic();
        return record.getTimestamp() == defaultFormat.getFormatFlags()
                && record.getBits() == defaultFormat.getAlignment()
                && record.getRowBytes() == defaultFormat.getLineAlignment()
                && record.getKind() == defaultFormat.getLanguageFlags()
                && record.getWidth() == defaultFormat.getLanguageId()
                && record.getHeight() == defaultFormat.getTrimming()
                && record.getExtra() == defaultFormat.getDigitSubstitution();
    }

    /**
     * A null range array yields an empty array rather than null, so setRanges always receives an
     * array. Each range becomes a point made of its start and end index.
     */
    private static IntPoint2[] toTabStops(RangeRecord[] ranges) {
        if (ranges == null) {
            return new IntPoint2[0];
        }
        IntPoint2[] converted = new IntPoint2[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            converted[i] = new IntPoint2(ranges[i].getStartIndex(), ranges[i].getEndIndex());
        }
        return converted;
    }
}
