/*
 * Serializes a font's top-level dictionary state into a byte stream through the number-encoding
 * helpers inherited from CffNumberEncoder. writeDictionary first emits the charstring-related
 * entries through writeCharStringInfo. It then walks the fields of the shared GraphicsState2 in a
 * fixed order, writing each one only when it differs from a default or from a sentinel meaning
 * unset. Every write pairs the value with an operator byte and a boolean flag, and the same byte
 * appears with both flag values, so the pair, not the byte alone, identifies the entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class CffDictWriter extends CffNumberEncoder implements DictWriter {
    /**
     * Source of every value written; it is read but never modified here.
     */
    GraphicsState2 fontInfo;
    /**
     * Only consulted to decide whether a private dictionary entry is emitted.
     */
    ParseContext fontFile;
    
    public CffDictWriter(ParseContext fontFile, GraphicsState2 fontInfo, StreamWriter2 writer) {
        super(writer);
        this.fontInfo = fontInfo;
        this.fontFile = fontFile;
    }

    /**
     * Output order follows the order of the if blocks below, so reordering them changes the
     * produced bytes. Fields equal to their defaults are omitted; for example, an underline
     * position of -100 or a thickness of 50 writes nothing.
     */
    @Override
    public void writeDictionary() {
        GraphicsState2 fontInfo = this.fontInfo;
        writeCharStringInfo(fontInfo);
        // Bounds are truncated to int before writing, so a box of 0.5, -10.7, 500.9, 700 is
        // written as 0, -10, 500, 700.
        if (!fontInfo.getFontBBox().isSameAs(FontDefaults.EMPTY_BOUNDS)) {
            writeIntArray(new int[] { (int)fontInfo.getFontBBox().getXMin(), (int)fontInfo.getFontBBox().getYMin(), (int)fontInfo.getFontBBox().getXMax(), (int)fontInfo.getFontBBox().getYMax() }, (byte)5, false);
        }
        if (fontInfo.getCharset() != 0L) {
            writeLong(fontInfo.getCharset(), (byte)15, false);
        }
        if (fontInfo.getEncoding() != 0L) {
            writeLong(fontInfo.getEncoding(), (byte)16, false);
        }
        // Long.MIN_VALUE marks an offset that was never set, so zero is written here, unlike
        // charset and encoding above where zero is skipped.
        if (fontInfo.getCharStringsOffset() != Long.MIN_VALUE) {
            writeLong(fontInfo.getCharStringsOffset(), (byte)17, false);
        }
        // Size is written before offset in a single array entry, and both are narrowed to int.
        if (fontFile.getPrivateData() != null) {
            writeIntArray(new int[] { (int)fontInfo.getPrivateSize(), (int)fontInfo.getPrivateOffset() }, (byte)18, false);
        }
        if (fontInfo.getFsTypeIndex() != -1) {
            writeInt(fontInfo.getFsTypeIndex(), (byte)21, true);
        }
        if (fontInfo.getItalicAngle() != 0L) {
            writeLong(fontInfo.getItalicAngle(), (byte)2, true);
        }
        if (!fontInfo.getFontMatrix().isSameAs(FontDefaults.MATRIX)) {
            writeDoubleArray(new double[] { fontInfo.getFontMatrix().getA(), fontInfo.getFontMatrix().getB(), fontInfo.getFontMatrix().getC(), fontInfo.getFontMatrix().getD(), fontInfo.getFontMatrix().getE(), fontInfo.getFontMatrix().getF() }, (byte)7, true);
        }
        if (fontInfo.getUnderlinePosition() != -100L) {
            writeLong(fontInfo.getUnderlinePosition(), (byte)3, true);
        }
        if (fontInfo.getUnderlineThickness() != 50L) {
            writeLong(fontInfo.getUnderlineThickness(), (byte)4, true);
        }
        if (fontInfo.getLanguageGroup() != 2) {
            writeInt(fontInfo.getLanguageGroup(), (byte)6, true);
        }
        if (fontInfo.getStdHW() != -1) {
            writeInt(fontInfo.getStdHW(), (byte)22, true);
        }
        if (fontInfo.getVersionIndex() != -1) {
            writeInt(fontInfo.getVersionIndex(), (byte)0, false);
        }
        if (fontInfo.getTrademarkIndex() != -1) {
            writeInt(fontInfo.getTrademarkIndex(), (byte)0, true);
        }
        if (fontInfo.getFullNameIndex() != -1) {
            writeInt(fontInfo.getFullNameIndex(), (byte)2, false);
        }
        if (fontInfo.getFamilyNameIndex() != -1) {
            writeInt(fontInfo.getFamilyNameIndex(), (byte)3, false);
        }
        if (fontInfo.isFixedPitch()) {
            writeBool(fontInfo.isFixedPitch(), (byte)1, true);
        }
        if (fontInfo.getPaintType() != 0) {
            writeInt(fontInfo.getPaintType(), (byte)5, true);
        }
        if (fontInfo.getUniqueId() != -1) {
            writeInt(fontInfo.getUniqueId(), (byte)13, false);
        }
        if (fontInfo.getStrokeWidth() != 0) {
            writeInt(fontInfo.getStrokeWidth(), (byte)8, true);
        }
        if (fontInfo.getLanguageGroup() != 2) {
            writeInt(fontInfo.getLanguageGroup(), (byte)6, true);
        }
        if (fontInfo.getRandomSeedValue() != 8720) {
            writeInt(fontInfo.getRandomSeedValue(), (byte)34, true);
        }
        if (fontInfo.getBlueShift() != Integer.MIN_VALUE) {
            writeInt(fontInfo.getBlueShift(), (byte)36, true);
        }
        if (fontInfo.getBlueFuzz() != Integer.MIN_VALUE) {
            writeInt(fontInfo.getBlueFuzz(), (byte)37, true);
        }
        if (fontInfo.getExpansionFactor() != -1) {
            writeInt(fontInfo.getExpansionFactor(), (byte)38, true);
        }
        if (fontInfo.getStemSnapH() != 0) {
            writeInt(fontInfo.getStemSnapH(), (byte)31, true);
        }
        if (fontInfo.getStemSnapV() != 0) {
            writeInt(fontInfo.getStemSnapV(), (byte)32, true);
        }
        if (fontInfo.getStdHWValue() != 0) {
            writeInt(fontInfo.getStdHWValue(), (byte)33, true);
        }
        if (fontInfo.getStdVWValue() != -1) {
            writeInt(fontInfo.getStdVWValue(), (byte)36, true);
        }
    }
    
    /**
     * When enabled, the three glyph hints go out as one array entry and the default width is not
     * written. Otherwise the default width is written only if it is not Long.MIN_VALUE. Both
     * branches end with writeEncodingOperator.
     */
    private void writeCharStringInfo(GraphicsState2 state) {
        if (state.isEnabled()) {
            writeIntArray(new int[] { state.getGlyphHint1(), state.getGlyphHint2(), state.getGlyphHint3() }, (byte)30, true);
            writeEncodingOperator(state);
        }
        else {
            if (state.getDefaultWidthX() != Long.MIN_VALUE) {
                writeLong(state.getDefaultWidthX(), (byte)20, true);
            }
            writeEncodingOperator(state);
        }
    }
    
    private void writeEncodingOperator(GraphicsState2 state) {
        if (state.getCopyrightIndex() != -1) {
            writeInt(state.getCopyrightIndex(), (byte)1, false);
        }
        else if (state.getWeightIndex() != -1) {
            writeInt(state.getWeightIndex(), (byte)4, false);
        }
    }
}
