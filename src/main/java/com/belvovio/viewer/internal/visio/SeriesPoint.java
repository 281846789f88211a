/*
 * Fills the document's HeaderFooter from the shape records under this loader's record. A type 205
 * record supplies top and bottom margins and page-setup values at fixed byte offsets. A type 204
 * record supplies six texts stored back to back. Every string is decoded as ANSI when the document
 * version is exactly "6" and as Unicode otherwise.
 */
package com.belvovio.viewer.internal.visio;

class SeriesPoint extends ChunkLoader {

    /**
     * The same HeaderFooter whose node was handed to the base constructor; every reader writes
     * into it.
     */
    private HeaderFooter properties;
    private VisioDocument document;

    public SeriesPoint(VisioDocument document, ShapeNode shapeNode) throws Exception {
        super(document.getHeaderFooter().getNode(), shapeNode);
        this.document = document;
        this.properties = document.getHeaderFooter();
    }

    @Override
    protected void readAttributes() throws Exception {
        // A child matches at most one of the two types; children of any other type are ignored.
        for (ShapeNode shape : (Iterable<ShapeNode>) getRecord().getChildren()) {
            byte[] data = shape.getBuffer().toByteArray();
            if (shape.getType() == 205) {
                readHeaderMargin(data);
                readFooterMargin(data);
                readPageSetup(data);
            }
            if (shape.getType() == 204) {
                // consecutive null-terminated strings, one byte per character in version 6 and
                // two otherwise
                int offset = 2;
                // The version is compared as a string here, so only an exact "6" selects one-byte
                // characters.
                int charSize = "6".equals(this.document.getVersion()) ? 1 : 2;
                // Each advance uses the length of the text just stored, so every read must run
                // before the offset moves past it.
                readFirstString(data, offset);
                // Each step skips the characters plus a terminator of the same size. Example: a
                // two-byte left text "Top" of length 3 moves the offset from 2 to 10.
                offset += (this.properties.getLeftText().length() + 1) * charSize;
                readSecondString(data, offset);
                offset += (this.properties.getCenterText().length() + 1) * charSize;
                readThirdString(data, offset);
                offset += (this.properties.getRightText().length() + 1) * charSize;
                readFourthString(data, offset);
                offset += (this.properties.getSecondLeftText().length() + 1) * charSize;
                readFifthString(data, offset);
                offset += (this.properties.getSecondCenterText().length() + 1) * charSize;
                readSixthString(data, offset);
            }
        }
    }

    private void readHeaderMargin(byte[] data) throws Exception {
        // The margin is an 8-byte double at 123, preceded by its unit byte at 122; the bottom
        // margin repeats this nine bytes later, at 131 and 132.
        this.properties.getTopMargin().setValue(BytesReader.readDouble(data, 123));
        this.properties.getTopMargin().setUnit(data[122] & 0xFF);
    }

    private void readFooterMargin(byte[] data) throws Exception {
        this.properties.getBottomMargin().setValue(BytesReader.readDouble(data, 132));
        this.properties.getBottomMargin().setUnit(data[131] & 0xFF);
    }

    private void readFirstString(byte[] data, int offset) {
        if ("6".equals(this.document.getVersion()))
            this.properties.setLeftText(BytesReader.readAnsiString(data, offset));
        else
            this.properties.setLeftText(BytesReader.readUnicodeStringAt(data, offset));
    }

    private void readSecondString(byte[] data, int offset) {
        if ("6".equals(this.document.getVersion()))
            this.properties.setCenterText(BytesReader.readAnsiString(data, offset));
        else
            this.properties.setCenterText(BytesReader.readUnicodeStringAt(data, offset));
    }

    private void readThirdString(byte[] data, int offset) {
        if ("6".equals(this.document.getVersion()))
            this.properties.setRightText(BytesReader.readAnsiString(data, offset));
        else
            this.properties.setRightText(BytesReader.readUnicodeStringAt(data, offset));
    }

    private void readFourthString(byte[] data, int offset) {
        if ("6".equals(this.document.getVersion()))
            this.properties.setSecondLeftText(BytesReader.readAnsiString(data, offset));
        else
            this.properties.setSecondLeftText(BytesReader.readUnicodeStringAt(data, offset));
    }

    private void readFifthString(byte[] data, int offset) {
        if ("6".equals(this.document.getVersion()))
            this.properties.setSecondCenterText(BytesReader.readAnsiString(data, offset));
        else
            this.properties.setSecondCenterText(BytesReader.readUnicodeStringAt(data, offset));
    }

    private void readSixthString(byte[] data, int offset) {
        if ("6".equals(this.document.getVersion()))
            this.properties.setSecondRightText(BytesReader.readAnsiString(data, offset));
        else
            this.properties.setSecondRightText(BytesReader.readUnicodeStringAt(data, offset));
    }

    private void readPageSetup(byte[] data) {
        FontSettings fontSettings = this.properties.getState();
        // Five 32-bit integers sit at offsets 140 to 159, four bytes apart.
        fontSettings.setHeight(BytesReader.readInt32(data, 140));
        fontSettings.setWidth(BytesReader.readInt32(data, 144));
        fontSettings.setPaperSize(BytesReader.readInt32(data, 148));
        fontSettings.setOrientation(BytesReader.readInt32(data, 152));
        fontSettings.setScale(BytesReader.readInt32(data, 156));

        // Each flag byte maps to 1 when zero and to 2 otherwise, so a stored 5 also becomes 2.
        fontSettings.setCenterHorizontally(data[160] == 0 ? 1 : 2);
        fontSettings.setCenterVertically(data[161] == 0 ? 1 : 2);
        fontSettings.setPrintGrid(data[162] == 0 ? 1 : 2);

        // These bytes are signed Java bytes, so values of 128 and above arrive negative; for
        // example, 0xFF arrives as -1.
        fontSettings.setFitToWidth(data[163]);
        fontSettings.setFitToHeight(data[164]);
        fontSettings.setPageLayout(data[165]);
        fontSettings.setPrintOrder(data[166]);
        fontSettings.setPaperSource(data[167]);
        // The style text starts at offset 168 and uses the same version-based encoding as the
        // header and footer strings.
        if ("6".equals(this.document.getVersion()))
            fontSettings.setStyle(BytesReader.readAnsiString(data, 168));
        else
            fontSettings.setStyle(BytesReader.readUnicodeStringAt(data, 168));
    }
}
