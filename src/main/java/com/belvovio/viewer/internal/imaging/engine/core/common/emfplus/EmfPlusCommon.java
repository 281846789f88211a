/*
 * Shared conversion helpers used by the other EMF+ converters. They unpack ARGB ints into colours,
 * reorder affine matrix parts into Matrix2, and build font, border and string-format objects from
 * their records. Each method is static and builds a new object on every call.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.emfplus;

import com.belvovio.viewer.internal.c.a.a.c.imaging2.FrameSet;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.Color2;
import com.belvovio.viewer.internal.c.a.a.c.ba.HeaderRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.MetricsRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.PointPairRecord;
import com.belvovio.viewer.internal.buffers.AffineMatrix;
import com.belvovio.viewer.internal.drawing.SizeI;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.StringFormat2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;

public class EmfPlusCommon {

    public static ArgbColor elementOf(int value) {
        return ArgbColor.fromArgbInt(value);
    }

    /**
     * A null array throws NullPointerException, and an empty array gives an empty result. Each
     * element is unpacked with elementOf and keeps its index.
     */
    public static ArgbColor[] elementsOf(int[] arr) {
        int len = arr.length;
        ArgbColor[] res = new ArgbColor[len];
        for (int i = 0; i < len; i++) {
            res[i] = elementOf(arr[i]);
        }
        return res;
    }

    public static Matrix2 convertMatrix(AffineMatrix matrix) {
        // The parts are passed in the order scaleX, shearY, shearX, scaleY, translateX,
        // translateY, which is the order the Matrix2 constructor takes.
        return new Matrix2(matrix.getScaleX(), matrix.getShearY(), matrix.getShearX(), matrix.getScaleY(), matrix.getTranslateX(), matrix.getTranslateY());
    }

    public static FontSpec convertPath(Color2 font, boolean bold) {
        // The name, em size, style flags and unit come from the record. The fixed byte 1 and the
        // caller's bold flag fill the remaining arguments.
        return new FontSpec(font.getFontName(), font.getEmSize(), font.getStyleFlags(), font.getUnit(), (byte) 1, bold);
    }


    public static FrameSet convertBorder(HeaderRecord record) {
        FrameSet res = new FrameSet();
        // The third argument is true only when the border type equals 4.
        res.initialize(record.getBorderType(), ArgbColor.fromArgbInt(record.getBorderColor()), record.getBorderType() == 4);
        return res;
    }

    public static StringFormat2 convertState(MetricsRecord state) {
        // The generic typographic format is the starting point only when all seven compared fields
        // match it. Every later setter then overwrites those fields either way.
        StringFormat2 res = (isDefaultState(state)) ? StringFormat2.getGenericTypographic() : new StringFormat2();
        res.setDigitLanguageAndHotkey(state.getLanguage(), state.getHotkeyPrefix());
        // Tab stops are set only when the inner record has them, and the first tab offset goes
        // with them.
        if (state.getRecord().getTabStops() != null) {
            res.setTabStops(state.getFirstTabOffset(), state.getRecord().getTabStops());
        }
        res.setTrimming(state.getTrimming());
        res.setLineAlignment(state.getLineAlignment());
        // Character ranges are converted by convertColorStops, and a null list becomes an empty
        // array.
        res.setRanges(convertColorStops(state.getRecord().getRanges()));
        res.setAlignment(state.getAlignment());

        res.setFormatFlags((int) state.getFormatFlags());
        res.setDigitSubstitution(state.getDigitSubstitution());

        return res;
    }

    private static boolean isDefaultState(MetricsRecord state) {
        // Compare against the generic typographic format
        StringFormat2 defaultFormat = StringFormat2.getGenericTypographic();
        // A match needs all seven fields to be equal: format flags, alignment, line alignment,
        // digit language, hotkey prefix, trimming and digit substitution.
        return (state.getFormatFlags() == defaultFormat.getFormatFlags() && state.getAlignment() == defaultFormat.getAlignment() && state.getLineAlignment() == defaultFormat.getLineAlignment() && state.getDigitLanguage() == defaultFormat.getDigitLanguage() && state.getHotkeyPrefix() == defaultFormat.getHotkeyPrefix() && state.getTrimming() == defaultFormat.getTrimming() && state.getDigitSubstitution() == defaultFormat.getDigitSubstitution());


    }

    private static SizeI[] convertColorStops(PointPairRecord[] ranges) {
        if (ranges == null) {
            return new SizeI[0];
        }

        SizeI[] res = new SizeI[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            // Each range's x and y become the two components of a SizeI, in that order.
            res[i] = new SizeI(ranges[i].getX(), ranges[i].getY());
        }
        return res;
    }
}
