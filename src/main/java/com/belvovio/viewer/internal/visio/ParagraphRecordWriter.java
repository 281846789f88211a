/*
 * Reads a fixed-layout binary record into a PageLayout row in two passes that share the row and
 * the byte array given to the constructor. loadCells reads a 32-bit mask and hands each cell's
 * formula holder, with the matching holder of a master layout found through the fill-style chain,
 * to loadInheritedFormula. loadBody then fills each cell's value from a fixed offset in the same
 * array. Byte 0 holds bit flags, bytes 1 to 8 and 97 to 100 hold single-byte cells, and the rest
 * hold values, most of them preceded by a unit byte.
 */
package com.belvovio.viewer.internal.visio;

class ParagraphRecordWriter
        extends
            ShapeCellLoader {
    /**
     * Destination row; every cell written by both passes belongs to it.
     */
    private PageLayout shapeRow;
    /**
     * The same array as the chunk's data, kept so the readers below can index it directly.
     */
    private byte[] data;

    /**
     * Initializes a new instance of the {@link ParagraphRecordWriter} class.
     *
     * @param reader The reader.
     * @param row    The row.
     * @param chunk  The chunk.
     */
    public ParagraphRecordWriter(VisioDocumentLoader reader, PageLayout row,
                                 ChunkReader chunk) {
        super(reader, chunk.getData(), row.getNode(), 144);
        this.shapeRow = row;
        this.data = chunk.getData();
    }

    /**
     * The loading of cells.
     */
    @Override
    protected void loadCells() throws Exception {
        // The mask is a 32-bit integer at offset 138. The last argument of each call below is that
        // cell's bit, always 1 shifted left by the call's index argument, so index 4 pairs with 16
        // and index 30 with 1073741824. Indices 5 to 7 are skipped, so bits 32, 64 and 128 are not
        // tested here.
        int mask = BytesReader.readInt32(this.data, 138);

        // Null when neither a shape nor a style sheet is in context, or when the starting fill
        // style is null; every call below then gets null as the master formula holder.
        PageLayout masterSS = this.findPageLayout();

        // Each call pairs the row's formula holder with the same cell of the master layout.
        // Example: a mask of 5 has bits 1 and 4 set, the bits passed with PageWidth and
        // PageOffsetX.
        loadInheritedFormula(this.shapeRow.getPageWidth().getUfe(),
                masterSS == null ? null : masterSS.getPageWidth().getUfe(), 0, mask, 1);
        loadInheritedFormula(this.shapeRow.getPageHeight().getUfe(),
                masterSS == null ? null : masterSS.getPageHeight().getUfe(), 1, mask, 2);
        loadInheritedFormula(this.shapeRow.getPageOffsetX().getUfe(),
                masterSS == null ? null : masterSS.getPageOffsetX().getUfe(), 2, mask, 4);
        loadInheritedFormula(this.shapeRow.getPageOffsetY().getUfe(),
                masterSS == null ? null : masterSS.getPageOffsetY().getUfe(), 3, mask, 8);
        loadInheritedFormula(this.shapeRow.getPageScale().getUfe(),
                masterSS == null ? null : masterSS.getPageScale().getUfe(), 4, mask, 16);
        loadInheritedFormula(this.shapeRow.getPageMargin().getUfe(),
                masterSS == null ? null : masterSS.getPageMargin().getUfe(), 8, mask, 256);
        loadInheritedFormula(this.shapeRow.getPageRatio().getUfe(),
                masterSS == null ? null : masterSS.getPageRatio().getUfe(), 9, mask, 512);
        loadInheritedFormula(this.shapeRow.getPageFit().getUfe(),
                masterSS == null ? null : masterSS.getPageFit().getUfe(), 10, mask, 1024);
        loadInheritedFormula(this.shapeRow.getPageFlag().getUfe(),
                masterSS == null ? null : masterSS.getPageFlag().getUfe(), 11, mask, 2048);
        loadInheritedFormula(this.shapeRow.getPageAnchor().getUfe(),
                masterSS == null ? null : masterSS.getPageAnchor().getUfe(), 12, mask, 4096);
        loadInheritedFormula(this.shapeRow.getPageAlign().getUfe(),
                masterSS == null ? null : masterSS.getPageAlign().getUfe(), 13, mask, 8192);
        loadInheritedFormula(this.shapeRow.getPageBreak().getUfe(),
                masterSS == null ? null : masterSS.getPageBreak().getUfe(), 14, mask, 16384);
        loadInheritedFormula(this.shapeRow.getPageUnit().getUfe(),
                masterSS == null ? null : masterSS.getPageUnit().getUfe(), 15, mask, 32768);
        // From ShadowOffsetX onward, the cells are the ones loadBody reads from the unit-and-value
        // groups and the later single-byte and value cells.
        loadInheritedFormula(this.shapeRow.getShadowOffsetX().getUfe(),
                masterSS == null ? null : masterSS.getShadowOffsetX().getUfe(), 16, mask, 65536);
        loadInheritedFormula(this.shapeRow.getShadowOffsetY().getUfe(),
                masterSS == null ? null : masterSS.getShadowOffsetY().getUfe(), 17, mask, 131072);
        loadInheritedFormula(this.shapeRow.getPrintScale().getUfe(),
                masterSS == null ? null : masterSS.getPrintScale().getUfe(), 18, mask, 262144);
        loadInheritedFormula(this.shapeRow.getPrintMargin().getUfe(),
                masterSS == null ? null : masterSS.getPrintMargin().getUfe(), 19, mask, 524288);
        loadInheritedFormula(this.shapeRow.getDynamicGridX().getUfe(),
                masterSS == null ? null : masterSS.getDynamicGridX().getUfe(), 20, mask, 1048576);
        loadInheritedFormula(this.shapeRow.getDynamicGridY().getUfe(),
                masterSS == null ? null : masterSS.getDynamicGridY().getUfe(), 21, mask, 2097152);
        loadInheritedFormula(this.shapeRow.getSnapX().getUfe(),
                masterSS == null ? null : masterSS.getSnapX().getUfe(), 22, mask, 4194304);
        loadInheritedFormula(this.shapeRow.getSnapY().getUfe(),
                masterSS == null ? null : masterSS.getSnapY().getUfe(), 23, mask, 8388608);
        loadInheritedFormula(this.shapeRow.getShadowScale().getUfe(),
                masterSS == null ? null : masterSS.getShadowScale().getUfe(), 24, mask, 16777216);
        loadInheritedFormula(this.shapeRow.getShadowBlur().getUfe(),
                masterSS == null ? null : masterSS.getShadowBlur().getUfe(), 25, mask, 33554432);
        loadInheritedFormula(this.shapeRow.getColorPick().getUfe(),
                masterSS == null ? null : masterSS.getColorPick().getUfe(), 26, mask, 67108864);
        loadInheritedFormula(this.shapeRow.getFillPick().getUfe(),
                masterSS == null ? null : masterSS.getFillPick().getUfe(), 27, mask, 134217728);
        loadInheritedFormula(this.shapeRow.getFlagPick().getUfe(),
                masterSS == null ? null : masterSS.getFlagPick().getUfe(), 28, mask, 268435456);
        loadInheritedFormula(this.shapeRow.getStylePick().getUfe(),
                masterSS == null ? null : masterSS.getStylePick().getUfe(), 29, mask, 536870912);
        loadInheritedFormula(this.shapeRow.getPageExtra().getUfe(),
                masterSS == null ? null : masterSS.getPageExtra().getUfe(), 30, mask, 1073741824);
    }

    /**
     * Loads the shape body.
     */
    @Override
    protected void loadBody() throws Exception {
        // Cells are filled in record order. The byte-0 flags come first, except PageScale, which
        // readAK takes from the same byte at the end. Then come single bytes 1 to 8,
        // unit-and-value groups from offset 9 at a 9-byte stride up to offset 80, value-only cells
        // at 81 and 89, single bytes 97 to 100 and a value at 101.
        this.initContext();
        this.readFlag1();
        this.readFlag2();
        this.readFlag3();
        this.readByte1();
        this.readByte2();
        this.readByte3();
        this.readByte4();
        this.readByte5();
        this.readByte6();
        this.readByte7();
        this.readByte8();
        this.readX();
        this.readY();
        this.readZ();
        this.readAL();
        this.readAM();
        this.readAA();
        this.readAB();
        this.readAC();
        this.readAD();
        this.readAE();
        this.readAF();
        this.readAG();
        this.readAH();
        this.readAI();
        this.readAJ();
        this.readAK();

    }

    /**
     * Finds the page layout of the fill style.
     *
     * @return The page layout, or null.
     */
    private PageLayout findPageLayout() {
        PageLayout masterSS = null;
        // A shape in context takes precedence; the style sheet's fill style is used only when no
        // shape is set.
        if (this.getContext().getShape() != null) {
            masterSS = findLayout(this.getContext().getShape().getFillStyle());
        } else if (this.getContext().getStyleSheet() != null) {
            masterSS = findLayout(this.getContext().getStyleSheet().getFillStyle());
        }

        return masterSS;
    }

    /**
     * Finds the first non-default layout along the fill style chain.
     *
     * @param sheet The sheet.
     * @return The page layout.
     */
    private PageLayout findLayout(StyleSheet sheet) {
        // Walks the fill-style chain and stops at the first sheet whose layout is not default. If
        // every layout is default, the last sheet's layout is returned rather than null; null
        // comes back only when the starting sheet is null. Example: A (default) linking to B (not
        // default) returns B's layout; A and B both default, with B ending the chain, also returns
        // B's.
        PageLayout layout = null;
        while (sheet != null) {
            layout = sheet.getPageLayout();
            // Each sheet on the chain is expected to carry a layout, since isDefault is called on
            // it without a null check.
            if (!layout.isDefault()) {
                break;
            }

            sheet = sheet.getFillStyle();
        }

        return layout;
    }

    /**
     * Reads the page width flag.
     */
    private void initContext() {
        // Masking with 0xFF turns the signed byte into 0 to 255. Bit 1 drives PageWidth, and each
        // flag reader stores 1 when its bit is clear and 2 when it is set. Example: a byte of 5
        // gives width 2, height 1, offset X 2, offset Y 1 and scale 1.
        int flag1 = this.data[0] & 0xFF;
        this.shapeRow.getPageWidth().setValue(((flag1 & 1) == 0 ? 1 : 2));
    }

    /**
     * Reads the page height flag.
     */
    private void readFlag1() {
        int flag1 = this.data[0] & 0xFF;
        // Bit 2 of byte 0.
        this.shapeRow.getPageHeight().setValue(((flag1 & 2) == 0 ? 1 : 2));
    }

    /**
     * Reads the page offset X flag.
     */
    private void readFlag2() {
        int flag1 = this.data[0] & 0xFF;
        // Bit 4 of byte 0.
        this.shapeRow.getPageOffsetX().setValue(((flag1 & 4) == 0 ? 1 : 2));
    }

    /**
     * Reads the page offset Y flag.
     */
    private void readFlag3() {
        int flag1 = this.data[0] & 0xFF;
        // Bit 8 of byte 0.
        this.shapeRow.getPageOffsetY().setValue(((flag1 & 8) == 0 ? 1 : 2));
    }

    /**
     * Reads the byte1.
     */
    private void readByte1() {
        // Each of bytes 1 to 8 fills one cell with its unsigned value, 0 to 255, stored without
        // scaling.
        this.shapeRow.getPageMargin().setValue((this.data[1] & 0xFF));
    }

    /**
     * Reads the byte2.
     */
    private void readByte2() {
        this.shapeRow.getPageRatio().setValue((this.data[2] & 0xFF));
    }

    /**
     * Reads the byte3.
     */
    private void readByte3() {
        this.shapeRow.getPageFit().setValue((this.data[3] & 0xFF));
    }

    /**
     * Reads the byte4.
     */
    private void readByte4() {
        // Byte 4 is a whole byte, stored as it is, like the single-byte cells around it.
        this.shapeRow.getPageFlag().setValue((this.data[4] & 0xFF));
    }

    /**
     * Reads the byte5.
     */
    private void readByte5() {
        this.shapeRow.getPageAnchor().setValue((this.data[5] & 0xFF));
    }

    /**
     * Reads the byte6.
     */
    private void readByte6() {
        this.shapeRow.getPageAlign().setValue((this.data[6] & 0xFF));
    }

    /**
     * Reads the byte7.
     */
    private void readByte7() {
        this.shapeRow.getPageBreak().setValue((this.data[7] & 0xFF));
    }

    /**
     * Reads the byte8.
     */
    private void readByte8() {
        this.shapeRow.getPageUnit().setValue((this.data[8] & 0xFF));
    }

    /**
     * Reads the shadow offset X cell.
     */
    private void readX() throws Exception {
        // The unit byte sits just before its value, and each group takes 9 bytes, so the next
        // group starts at 18.
        readUnit(this.shapeRow.getShadowOffsetX().getUfe(), 9);
        readValue(this.shapeRow.getShadowOffsetX(), 10);
    }

    /**
     * Reads the shadow offset Y cell.
     */
    private void readY() throws Exception {
        readUnit(this.shapeRow.getShadowOffsetY().getUfe(), 18);
        readValue(this.shapeRow.getShadowOffsetY(), 19);
    }

    /**
     * Reads the print scale cell.
     */
    private void readZ() throws Exception {
        readUnit(this.shapeRow.getPrintScale().getUfe(), 27);
        readValue(this.shapeRow.getPrintScale(), 28);
    }

    /**
     * Reads the print margin cell.
     */
    private void readAL() throws Exception {
        readUnit(this.shapeRow.getPrintMargin().getUfe(), 36);
        readValue(this.shapeRow.getPrintMargin(), 37);
    }

    /**
     * Reads the dynamic grid X cell.
     */
    private void readAM() throws Exception {
        readUnit(this.shapeRow.getDynamicGridX().getUfe(), 45);
        readValue(this.shapeRow.getDynamicGridX(), 46);
    }

    /**
     * Reads the dynamic grid Y cell.
     */
    private void readAA() throws Exception {
        readUnit(this.shapeRow.getDynamicGridY().getUfe(), 54);
        readValue(this.shapeRow.getDynamicGridY(), 55);
    }

    /**
     * Reads the snap X cell.
     */
    private void readAB() throws Exception {
        readUnit(this.shapeRow.getSnapX().getUfe(), 63);
        readValue(this.shapeRow.getSnapX(), 64);
    }

    /**
     * Reads the snap Y cell.
     */
    private void readAC() throws Exception {
        readUnit(this.shapeRow.getSnapY().getUfe(), 72);
        readValue(this.shapeRow.getSnapY(), 73);
    }

    /**
     * Reads the shadow scale cell.
     */
    private void readAD() throws Exception {
        // Shadow scale and blur have no unit byte; their values start at 81 and 89, 8 bytes apart.
        readValue(this.shapeRow.getShadowScale(), 81);
    }

    /**
     * Reads the shadow blur cell.
     */
    private void readAE() throws Exception {
        readValue(this.shapeRow.getShadowBlur(), 89);
    }

    /**
     * Reads the color pick cell.
     */
    private void readAF() {
        // Bytes 97 to 100 are unsigned single-byte cells, like bytes 1 to 8.
        this.shapeRow.getColorPick().setValue((this.data[97] & 0xFF));
    }

    /**
     * Reads the fill pick cell.
     */
    private void readAG() {
        this.shapeRow.getFillPick().setValue((this.data[98] & 0xFF));
    }

    /**
     * Reads the flag pick cell.
     */
    private void readAH() {
        this.shapeRow.getFlagPick().setValue((this.data[99] & 0xFF));
    }

    /**
     * Reads the style pick cell.
     */
    private void readAI() {
        this.shapeRow.getStylePick().setValue((this.data[100] & 0xFF));
    }

    /**
     * Reads the page extra cell.
     */
    private void readAJ() {
        // This is the last cell read from the body; the mask at 138 lies beyond it.
        this.readValue(this.shapeRow.getPageExtra(), 101);
    }

    /**
     * Reads the page scale flag.
     */
    private void readAK() {
        int flag1 = this.data[0] & 0xFF;
        // Bit 16 of byte 0 drives PageScale, which is read last even though it shares its byte
        // with the first four flags.
        this.shapeRow.getPageScale().setValue(((flag1 & 16) == 0 ? 1 : 2));
    }
}
