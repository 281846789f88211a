package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentAtom;
import com.belvovio.viewer.internal.engine.office.presentation.common.records.NormalViewBarState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.engine.office.presentation.shared.collections.Dictionary;
import com.belvovio.viewer.internal.engine.office.presentation.shared.collections.SortedDictionary;

class OperandCodes {
    /**
     * Shape index to code byte; fillCodeFlags reads it.
     */
    private static final BiDictionary<Integer, Byte> codeByteByIndex;
    private static final BiDictionary<Byte, Integer> byteToIndexA;
    private static final BiDictionary<Byte, Integer> byteToIndex;
    private static final BiDictionary<Byte, Integer> byteToCodePage;
    private static final BiDictionary<Byte, Integer> byteToFlags;
    private static final BiDictionary<Byte, Integer> byteToCategory;
    private static final BiDictionary<Integer, Integer> intToIndex;
    private static final BiDictionary<Integer, Integer> intToFlags;
    private static final BiDictionary<Integer, Byte> intToByte;
    private static final BiDictionary<Byte, Integer> byteToIndexF;
    static final BiDictionary<Byte, Integer> byteToCodeA;
    static final BiDictionary<Integer, Byte> codeToByteA;
    static final BiDictionary<Byte, Integer> byteToIntMapH;
    static final BiDictionary<Integer, Byte> byteToCodeB;
    static final BiDictionary<Byte, Integer> byteToCodeC;
    private static final BiDictionary<Integer, Byte> codeToByteC;
    private static final BiDictionary<Integer, Byte> codeToByteD;
    private static final BiDictionary<Byte, Integer> anchorCenterTable;
    private static final BiDictionary<Byte, Integer> anchorTypeTable;
    /**
     * Fixed at 203 entries; getAngleAt bounds-checks reads against this length and returns -1 for
     * any index outside it.
     */
    private static final int[] angleTable = new int[203];
    /**
     * Eight entries, read by getRotationStep only after it clamps the index to 0..7.
     */
    private static final int[] sectorStepTable = {0, 1, 2, 3, 4, 5, 10, 11};
    /**
     * Maps a font style value to a row number of the date format table; styles not present select
     * row 0.
     */
    private static final SortedDictionary<Integer, Integer> presetIndexMap = new SortedDictionary<>();
    /**
     * Per-shape-index writers used by applyPointValues; a shape index with no entry gets
     * setScaledValues instead.
     */
    private static final Dictionary<Integer, AngleWriter> pathSetters;
    /**
     * Per-shape-index calculators used by computeCoordinates; a shape index with no entry gets
     * computeScaledValues instead.
     */
    private static final Dictionary<Integer, AngleCalculator> angleCalculators;

    private abstract static class AngleCalculator extends Delegate {
        /**
         * Turns stored adjustment values into integer coordinates for the given width and height;
         * implementations are the counterparts of AngleWriter.applyPaths.
         */
        public abstract int[] convert(final float i, final float j, final AdjustValue2[] array);
    }

    private abstract static class AngleWriter extends Delegate {
        /**
         * Writes integer coordinates from array2 back into the adjustment values in array, using
         * the given width and height.
         */
        public abstract void applyPaths(final float i, final float j, final AdjustValue2[] array, final int[] array2);
    }

    /**
     * Both arrays are out-parameters and only their first element is written, so each needs a
     * length of at least one.
     */
    static void fillCodeFlags(final int shapeIndex, final byte[] codeByte, final byte[] flagsByte) {
        codeByte[0] = OperandCodes.codeByteByIndex.getSecondOf(shapeIndex);
        switch (shapeIndex) {
            // Shape indices 17 and 18 are the only ones that get flag 1; every other index gets 0.
            case 17:
            case 18: {
                flagsByte[0] = 1;
                break;
            }
            default: {
                flagsByte[0] = 0;
                break;
            }
        }
    }

    static int getIndexA(final byte code) {
        // Codes not in the table yield 0.
        return OperandCodes.byteToIndexA.getSecondOrDefault(code, 0);
    }

    static int getIndexB(final byte code) {
        return OperandCodes.byteToIndex.getSecondOrDefault(code, 0);
    }

    static int getIndexC(final byte code) {
        return OperandCodes.byteToCodePage.getSecondOrDefault(code, 0);
    }

    /**
     * A mode of 0 selects byteToFlags; any other mode, not only 1, selects byteToCategory. Both
     * fall back to 0.
     */
    static int getIndexD(final byte code, final byte mode) {
        if (mode == 0) {
            return OperandCodes.byteToFlags.getSecondOrDefault(code, 0);
        }
        return OperandCodes.byteToCategory.getSecondOrDefault(code, 0);
    }

    static int getAngleAt(final int index) {
        if (index >= 0 && index < OperandCodes.angleTable.length) {
            return OperandCodes.angleTable[index];
        }
        return -1;
    }

    /**
     * The listed codes map to 0; every other code, including negative ones, maps to 2.
     */
    static byte getFlagForCode(final int code) {
        switch (code) {
            case 0:
            case 82:
            case 92:
            case 93:
            case 95:
            case 122:
            case 123:
            case 124:
            case 125:
            case 129:
            case 130: {
                return 0;
            }
            default: {
                return 2;
            }
        }
    }

    static void readShapeFrame(final DocumentAtom documentAtom, final SlideSize2 slideSize2) {
        // The size type is looked up from the first slide number via intToIndex; writeShapeFrame
        // uses intToFlags in reverse, so these two tables must hold matching pairs.
        slideSize2.sizeType = OperandCodes.intToIndex.getSecondOf(documentAtom.getFirstSlideNumber());
        final IntSize slideSize3 = documentAtom.getSlideSize().copy();
        // Stored size is scaled by 12700/8 with half-even rounding, e.g. a width of 5760 gives
        // 5760 * 12700 / 8 = 9144000.
        slideSize2.width = TypeUtil.toFixed(MathUtils.roundHalfEven(slideSize3.getWidth() * 12700L / 8.0f), 14);
        slideSize2.height = TypeUtil.toFixed(MathUtils.roundHalfEven(slideSize3.getHeight() * 12700L / 8.0f), 14);
    }

    static void readFrameBox(final DocumentAtom documentAtom, final SlideSize slideSize) {
        final IntSize notesSize = documentAtom.getNotesSize().copy();
        // Same scaling as readShapeFrame, applied to the notes size: 5760 becomes 9144000.
        slideSize.widthEmu = TypeUtil.toFixed(MathUtils.roundHalfEven(notesSize.getWidth() * 12700L / 8.0f), 14);
        slideSize.heightEmu = TypeUtil.toFixed(MathUtils.roundHalfEven(notesSize.getHeight() * 12700L / 8.0f), 14);
    }

    static void writeShapeFrame(final SlideSize2 slideSize2, final DocumentAtom documentAtom) {
        // getFirstOf finds the key whose paired value is sizeType, the reverse direction of the
        // read side.
        documentAtom.setFirstSlideNumber(OperandCodes.intToFlags.getFirstOf(slideSize2.sizeType));
        // Inverse of the scaling in readShapeFrame: 9144000 * 8 / 12700 = 5760. Values that are
        // not exact multiples round half-even, so a round trip can shift them by one unit.
        documentAtom.setSlideSize(new IntSize(TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(slideSize2.width * 8.0f / 12700.0f)), 14), TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(slideSize2.height * 8.0f / 12700.0f)), 14)));
    }

    static void writeFrameBox(final SlideSize slideSize, final DocumentAtom documentAtom) {
        // Inverse of readFrameBox: multiply by 8, divide by 12700, round half-even.
        documentAtom.setNotesSize(new IntSize(TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(slideSize.widthEmu * 8.0f / 12700.0f)), 14), TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(slideSize.heightEmu * 8.0f / 12700.0f)), 14)));
    }

    static byte getTabAlignment(final int horzAlignment) {
        // Alignments missing from the table fall back to 11.
        return OperandCodes.intToByte.getSecondOrDefault(horzAlignment, (byte) 11);
    }

    static int getIndexE(final byte code) {
        // Codes missing from the table fall back to 16 instead of 0.
        return OperandCodes.byteToIndexF.getSecondOrDefault(code, 16);
    }

    /**
     * Out-of-range indices are clamped, not rejected: -3 reads entry 0 and 9 reads entry 7, giving
     * 11.
     */
    public static int getRotationStep(int index) {
        if (index < 0) {
            index = 0;
        } else if (index > 7) {
            index = 7;
        }
        return OperandCodes.sectorStepTable[index];
    }

    static byte getCodeByteA(final int stencilCode) {
        return OperandCodes.codeToByteA.getSecondOf(stencilCode);
    }

    static int getCodeA(final byte stencilCodeByte) {
        return OperandCodes.byteToCodeA.getSecondOf(stencilCodeByte);
    }

    static byte getCodeByteB(final int typeId) {
        // Looks up in the reverse direction, returning the byte whose paired value is typeId.
        return OperandCodes.byteToIntMapH.getFirstOf(typeId);
    }

    static int getCodeB(final byte timestamp) {
        return OperandCodes.byteToCodeB.getFirstOf(timestamp);
    }

    static byte getCodeByteC(final int cameraType) {
        // The int is narrowed to byte before lookup, so only its low 8 bits select the key (200
        // becomes -56); the Integer result is then narrowed back to byte.
        return OperandCodes.byteToCodeC.getSecondOf((byte) cameraType).byteValue();
    }

    static int getCodeC(final byte order) {
        return OperandCodes.byteToCodeC.getSecondOf(order);
    }

    static byte getCodeByteD(final int code) {
        return OperandCodes.codeToByteC.getSecondOf(code);
    }

    static byte getCodeByteE(final int align) {
        return OperandCodes.codeToByteD.getSecondOf(align);
    }

    /**
     * The includeInsets value picks the table: exactly 1 uses anchorTypeTable, any other value
     * uses anchorCenterTable.
     */
    static int resolveTextAnchor(final byte anchorCode, final byte includeInsets) {
        if (includeInsets == 1) {
            if (OperandCodes.anchorTypeTable.hasFirst(anchorCode)) {
                return OperandCodes.anchorTypeTable.getSecondOf(anchorCode);
            }
            // An anchor code missing from the chosen table is an error, not a default; the message
            // describes both inputs through their enum names.
            throw new ViewerException(StringUtil.concat("Wrong TextAnchorType, AnchorCenter values: ", EnumConverter.describe(TextAnchorType.class, anchorCode), ", ", EnumConverter.describe(TriState.class, includeInsets)));
        } else {
            if (OperandCodes.anchorCenterTable.hasFirst(anchorCode)) {
                return OperandCodes.anchorCenterTable.getSecondOf(anchorCode);
            }
            throw new ViewerException(StringUtil.concat("Wrong TextAnchorType, AnchorCenter values: ", EnumConverter.describe(TextAnchorType.class, anchorCode), ", ", EnumConverter.describe(TriState.class, includeInsets)));
        }
    }

    /**
     * A shape-specific writer, if registered for the index, replaces the default scaling entirely.
     */
    static void applyPointValues(final AdjustValue2[] pointValues, final int index, final int[] pointValues2, final float width, final float height) {
        AngleWriter setter = null;
        if (OperandCodes.pathSetters.containsKey(index)) {
            setter = OperandCodes.pathSetters.get_Item(index);
        }
        if (setter != null) {
            setter.applyPaths(width, height, pointValues, pointValues2);
        } else {
            setScaledValues(width, height, pointValues, pointValues2);
        }
        // After the values are set, adjustment names are copied by position from the preset
        // geometry; pointValues must be at least as long as the preset's adjustment list, or the
        // loop runs past its end.
        final PresetGeometry2 shape = ElementFactoryRegistry.getElement(index);
        if (shape != null && shape.getAdjustments() != null) {
            for (int i = 0; i < shape.getAdjustments().length; ++i) {
                pointValues[i].setName(shape.getAdjustments()[i].getName());
            }
        }
    }

    /**
     * Read direction of applyPointValues; registered calculators take precedence over
     * computeScaledValues.
     */
    static int[] computeCoordinates(final AdjustValue2[] pointValues, final int index, final float width, final float height) {
        AngleCalculator setter = null;
        if (OperandCodes.angleCalculators.containsKey(index)) {
            setter = OperandCodes.angleCalculators.get_Item(index);
        }
        if (setter != null) {
            return setter.convert(width, height, pointValues);
        }
        return computeScaledValues(width, height, pointValues);
    }

    /**
     * Returns 0 when the low 32 bits are zero or bit value 2 is set, and 1 for anything else: 1
     * gives 1, 3 gives 0, 4 gives 1.
     */
    static byte encodeFlagsByte(final long shapeFlags) {
        if ((shapeFlags & 0xFFFFFFFFL) == 0x0L || (shapeFlags & 0x2L & 0xFFFFFFFFL) != 0x0L) {
            return 0;
        }
        if ((shapeFlags & 0xFFFFFFFFL) == 0x1L || (shapeFlags & 0x2L & 0xFFFFFFFFL) != 0x1L) {
            return 1;
        }
        return 1;
    }

    /**
     * Any byte of 1 or more maps to 1; 0 and negative bytes map to 2. With encodeFlagsByte, 1
     * round-trips as 1 and 2 as 2.
     */
    static long getFlagValue(final byte num) {
        if (num >= 1) {
            return 1L;
        }
        return 2L;
    }

    static String getDateFormat(final int dateFormat, final Nullable<Integer> fontStyle) {
        int index = 0;
        // A missing or unmapped font style keeps row 0.
        if (fontStyle.hasValue() && OperandCodes.presetIndexMap.containsKey(fontStyle.getValue())) {
            index = OperandCodes.presetIndexMap.get_Item(fontStyle.getValue());
        }
        // Rows of the table are 14 entries wide; the entry at the start of each row is skipped.
        final Object item = OperandCodes.dateFormatTable[index * 14 + 1 + dateFormat];
        // Entries are either literal format strings, returned as they are, or preset numbers
        // resolved through getPresetNameByIndex.
        if (TypeUtil.isInstance(item, String.class)) {
            return (String) item;
        }
        return getPresetNameByIndex(TypeUtil.castTo(item, Integer.TYPE));
    }

    /**
     * Reverse of getDateFormat: selects the same row, then finds the column whose entry is the
     * preset number of formatText.
     */
    static byte findDateFormatCode(final String formatText, final Nullable<Integer> fontStyle) {
        int normalizedIndex = 0;
        if (fontStyle.hasValue() && OperandCodes.presetIndexMap.containsKey(fontStyle.getValue())) {
            normalizedIndex = OperandCodes.presetIndexMap.get_Item(fontStyle.getValue());
        }
        final int presetIndex = lookupPresetIndex(formatText);
        final int offset = normalizedIndex * 14 + 1;
        // The byte counter is masked with 0xFF so the comparison treats it as unsigned; it scans
        // columns 0 to 12.
        for (byte index = 0; (index & 0xFF) < 13; ++index) {
            final Object format = OperandCodes.dateFormatTable[offset + (index & 0xFF)];
            // String entries are skipped, so a format that exists only as a literal string in the
            // row is never found here.
            if (!TypeUtil.isInstance(format, String.class) && presetIndex == TypeUtil.castTo(format, Integer.TYPE)) {
                return index;
            }
        }
        // Text with no matching column falls back to code 0.
        return 0;
    }

    /**
     * Preset numbers 6 to 8 and any unknown number fall to the default, which gives the same text
     * as 4.
     */
    static String getPresetNameByIndex(final int index) {
        switch (index) {
            case 0: {
                return HeaderFooterType.getDateTime1().getText();
            }
            case 1: {
                return HeaderFooterType.getDateTime2().getText();
            }
            case 2: {
                return HeaderFooterType.getDateTime3().getText();
            }
            case 3: {
                return HeaderFooterType.getDateTime4().getText();
            }
            case 4: {
                return HeaderFooterType.getDateTime().getText();
            }
            case 5: {
                return HeaderFooterType.getDateTime5().getText();
            }
            case 9: {
                return HeaderFooterType.getDateTime6().getText();
            }
            case 10: {
                return HeaderFooterType.getDateTime7().getText();
            }
            case 11: {
                return HeaderFooterType.getDateTime8().getText();
            }
            case 12: {
                return HeaderFooterType.getDateTime9().getText();
            }
            case 13: {
                return HeaderFooterType.getDateTime12().getText();
            }
            case 14: {
                return HeaderFooterType.getDateTime13().getText();
            }
            case 15: {
                return HeaderFooterType.getDateTime10().getText();
            }
            case 16: {
                return HeaderFooterType.getDateTime11().getText();
            }
            default: {
                return HeaderFooterType.getDateTime().getText();
            }
        }
    }

    /**
     * Inverse of getPresetNameByIndex, checked in a fixed order so the first matching text wins;
     * unmatched text returns 4, whose text is also the default there.
     */
    static int lookupPresetIndex(final String formatText) {
        if (StringUtil.equals(HeaderFooterType.getDateTime().getText(), formatText)) {
            return 4;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime1().getText(), formatText)) {
            return 0;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime2().getText(), formatText)) {
            return 1;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime3().getText(), formatText)) {
            return 2;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime4().getText(), formatText)) {
            return 3;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime5().getText(), formatText)) {
            return 5;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime6().getText(), formatText)) {
            return 9;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime7().getText(), formatText)) {
            return 10;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime8().getText(), formatText)) {
            return 11;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime9().getText(), formatText)) {
            return 12;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime10().getText(), formatText)) {
            return 15;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime11().getText(), formatText)) {
            return 16;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime12().getText(), formatText)) {
            return 13;
        }
        if (StringUtil.equals(HeaderFooterType.getDateTime13().getText(), formatText)) {
            return 14;
        }
        return 4;
    }

    /**
     * Both 0 and 1 map to 1, and 6, 7 and 8 shift to 7, 8 and 15; anything else throws
     * StateException.
     */
    static int convertViewType(final int viewType) {
        switch (viewType) {
            case 0:
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 5;
            }
            case 6: {
                return 7;
            }
            case 7: {
                return 8;
            }
            case 8: {
                return 15;
            }
            default: {
                throw new StateException(StringUtil.concat("Unknown view type: ", EnumConverter.describe(ViewType.class, viewType)));
            }
        }
    }

    /**
     * Inverse of convertViewType: 7, 8 and 15 map back to 6, 7 and 8. Unknown values fall back to
     * 1 instead of throwing, and 1 never maps back to 0.
     */
    static int mapViewTypeIndex(final int viewType) {
        switch (viewType) {
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 5;
            }
            case 7: {
                return 6;
            }
            case 8: {
                return 7;
            }
            case 15: {
                return 8;
            }
            default: {
                return 1;
            }
        }
    }

    /**
     * Identity for 0 to 2; any other state throws StateException described through the WindowState
     * enum.
     */
    static int mapNormalViewIndex(final int viewState) {
        switch (viewState) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            default: {
                throw new StateException(StringUtil.concat("Unknown view type: ", EnumConverter.describe(WindowState.class, viewState)));
            }
        }
    }

    /**
     * Identity for 0 to 2; any other value throws StateException described through the
     * NormalViewBarState enum.
     */
    static int mapBarStateIndex(final int barState) {
        switch (barState) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            default: {
                throw new StateException(StringUtil.concat("Unknown NormalViewSetBarStates enum item: ", EnumConverter.describe(NormalViewBarState.class, barState)));
            }
        }
    }

    private static void setScaledValues(final float scaleX, final float scaleY, final AdjustValue2[] pointValues, final int[] pointValues2) {
        // Only the shorter array's length is processed. Each value is scaled by 1000/216 with
        // half-even rounding: 10800 becomes 50000.
        for (int length = MathUtils.minInt(pointValues.length, pointValues2.length), i = 0; i < length; ++i) {
            pointValues[i].setValue(TypeUtil.toFixed(MathUtils.roundHalfEven(pointValues2[i] * 1000.0 / 216.0), 14));
        }
    }

    private static int[] computeScaledValues(final float scaleX, final float scaleY, final AdjustValue2[] pointValues) {
        // At most 8 values are produced. Inverse of setScaledValues: 50000 * 216 / 1000 = 10800.
        final int length = MathUtils.minInt(pointValues.length, 8);
        final int[] array = new int[length];
        for (int i = 0; i < length; ++i) {
            array[i] = TypeUtil.toInt(MathUtils.roundHalfEven(pointValues[i].getValue() * 216L / 1000.0f), 14);
        }
        return array;
    }

    private static void setInvertedValues(final float scaleX, final float scaleY, final AdjustValue2[] pointValues, final int[] pointValues2) {
        // Values are mirrored against 21600 before scaling: 5400 gives (21600 - 5400) * 1000 / 216
        // = 75000.
        for (int length = MathUtils.minInt(pointValues.length, pointValues2.length), i = 0; i < length; ++i) {
            pointValues[i].setValue(TypeUtil.toFixed(MathUtils.roundHalfEven((21600 - pointValues2[i]) * 1000.0 / 216.0), 14));
        }
    }

    private static int[] computeInvertedValues(final float scaleX, final float scaleY, final AdjustValue2[] pointValues) {
        final int length = MathUtils.minInt(pointValues.length, 8);
        final int[] array = new int[length];
        for (int i = 0; i < length; ++i) {
            // Inverse of setInvertedValues: 21600 - 75000 * 216 / 1000 = 5400.
            array[i] = TypeUtil.toInt(MathUtils.roundHalfEven(21600.0f - pointValues[i].getValue() * 216.0f / 1000.0f), 14);
        }
        return array;
    }

    private static void setSkewedValues(final float slant, final float intensity, final AdjustValue2[] pointValues, final int[] pointValues2) {
        for (int length = MathUtils.minInt(pointValues.length, pointValues2.length), i = 0; i < length; ++i) {
            // The scaled value is multiplied by intensity / min(intensity, slant), so the factor
            // is 1 when slant is at least intensity. With intensity 200 and slant 100, 10800
            // becomes 50000 * 200 / 100 = 100000.
            pointValues[i].setValue(TypeUtil.toFixed(MathUtils.roundHalfEven(pointValues2[i] * 1000.0 / 216.0 * intensity / MathUtils.minFloat(intensity, slant)), 14));
        }
    }

    private static int[] computeSkewedValues(final float slant, final float intensity, final AdjustValue2[] pointValues) {
        final int length = MathUtils.minInt(pointValues.length, 8);
        final int[] array = new int[length];
        for (int i = 0; i < length; ++i) {
            // Inverse of setSkewedValues: 100000 / 1000 * 216 / 200 * 100 = 10800.
            array[i] = TypeUtil.toInt(MathUtils.roundHalfEven(pointValues[i].getValue() / 1000.0f * 216.0f / intensity * MathUtils.minFloat(intensity, slant)), 14);
        }
        return array;
    }

    private static void setRatioValues(final float numW, final float denW, final AdjustValue2[] pointValues, final int[] pointValues2) {
        for (int length = MathUtils.minInt(pointValues.length, pointValues2.length), i = 0; i < length; ++i) {
            // The scaled value is multiplied by numW / min(denW, numW), so the factor is 1 when
            // denW is at least numW. With numW 300 and denW 150, 10800 becomes 50000 * 300 / 150 =
            // 100000.
            pointValues[i].setValue(TypeUtil.toFixed(MathUtils.roundHalfEven(pointValues2[i] * 1000.0 / 216.0 * numW / MathUtils.minFloat(denW, numW)), 14));
        }
    }

    private static int[] computeRatioValues(final float numW, final float denW, final AdjustValue2[] pointValues) {
        final int length = MathUtils.minInt(pointValues.length, 8);
        final int[] array = new int[length];
        for (int i = 0; i < length; ++i) {
            // Inverse of setRatioValues: 100000 / 1000 * 216 / 300 * 150 = 10800.
            array[i] = TypeUtil.toInt(MathUtils.roundHalfEven(pointValues[i].getValue() / 1000.0f * 216.0f / numW * MathUtils.minFloat(denW, numW)), 14);
        }
        return array;
    }
}
