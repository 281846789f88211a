/*
 * Static helpers that map parsed record fields onto drawing-layer values: packed ARGB ints to
 * colors, six-value affine matrices to Matrix2, font and dash records to font and image objects,
 * and a graphics state to a StringFormat2. convertStringFormat starts from the generic typographic
 * format when the state matches it field by field, otherwise from a plain format, and then applies
 * the state's values on top.
 */
package com.belvovio.viewer.internal.c.a.e.a.converters;

import com.belvovio.viewer.internal.imaging.bitmap.MultiFrameImage;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntPair;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StringFormat2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StyledFont;
import com.belvovio.viewer.internal.c.a.e.a.imaging.AffineMatrix;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.structures.ExtendedHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.structures.GraphicsState;
import com.belvovio.viewer.internal.c.a.e.a.structures.NamedBlock;
import com.belvovio.viewer.internal.c.a.e.a.structures.Range;

public class ModelConverter {
    public static ArgbColor toColor(final int argb) {
        return ArgbColor.fromPacked(argb);
    }

    /**
     * An empty input gives an empty result; each slot is decoded by toColor in the same order.
     */
    public static ArgbColor[] toColors(final int[] block) {
        final ArgbColor[] result = new ArgbColor[block.length];

        for (int i = 0; i < block.length; ++i) {
            result[i] = toColor(block[i]);
        }

        return result;
    }

    public static Matrix2 convertTransform(final AffineMatrix transform) {
        // The six values are passed in column order: first M00 and M10, then M01 and M11, then M02
        // and M12.
        return new Matrix2(transform.getM00(), transform.getM10(), transform.getM01(), transform.getM11(), transform.getM02(), transform.getM12());
    }

    public static StyledFont convertPen(final NamedBlock font, final boolean isVertical) {
        return new StyledFont(font.getName(), font.getScale(), font.getTop(), font.getLeft(), (byte) 1, isVertical);
    }

    public static MultiFrameImage convertPenDash(final ExtendedHeader brush) {
        final MultiFrameImage result = new MultiFrameImage();
        // The height field is read as a packed ARGB color, and the last argument is true only when
        // the width is exactly 4.
        result.init(brush.getWidth(), ArgbColor.fromPacked(brush.getHeight()), brush.getWidth() == 4);
        return result;
    }

    public static StringFormat2 convertStringFormat(final GraphicsState state) {
        final StringFormat2 result = isDefaultFormat(state) ? StringFormat2.createGenericTypographic() : new StringFormat2();
        result.setMeasurableRange(state.getMeasurableOffset(), state.getMeasurableRangeCount());

        // Tab stops are set only when present; every other field is applied unconditionally.
        if (state.getFormatData().getTabStops() != null) {
            result.setTabStops(state.getFirstTabOffset(), state.getFormatData().getTabStops());
        }
        result.setTrimming(state.getTrimming());
        result.setLineAlignment(state.getLineAlignment());
        result.setMeasurableCharacterRanges(convertTabStops(state.getFormatData().getCharacterRanges()));
        result.setAlignment(state.getAlignment());
        result.setFormatFlags((int) state.getFormatFlags());
        result.setDigitSubstitutionMethod(state.getDigitSubstitutionMethod());
        return result;
    }

    private static boolean isDefaultFormat(final GraphicsState state) {
        final StringFormat2 format = StringFormat2.createGenericTypographic();
        // All seven fields must equal those of a freshly created generic typographic format; a
        // single difference selects a plain StringFormat2.
        return state.getFormatFlags() == format.getFormatFlags()
                && state.getAlignment() == format.getAlignment()
                && state.getLineAlignment() == format.getLineAlignment()
                && state.getMeasurableRangeStart() == format.getMeasurableRangeStart()
                && state.getMeasurableRangeCount() == format.getMeasurableRangeCount()
                && state.getTrimming() == format.getTrimming()
                && state.getDigitSubstitutionMethod() == format.getDigitSubstitutionMethod();
    }

    /**
     * Each Range becomes an IntPair of its start and end; null input yields an empty array, so
     * null is never passed on.
     */
    private static IntPair[] convertTabStops(final Range[] ranges) {
        if (ranges == null) {
            return new IntPair[0];
        }
        final IntPair[] result = new IntPair[ranges.length];

        for (int i = 0; i < ranges.length; ++i) {
            result[i] = new IntPair(ranges[i].getStart(), ranges[i].getEnd());
        }

        return result;
    }
}
