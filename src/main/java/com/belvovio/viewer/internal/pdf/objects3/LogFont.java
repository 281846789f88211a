/*
 * Reads a logical font record from a stream and turns it into a TextFont from the shared
 * FontCatalog. read keeps the height, width, weight, three style flags, charset and a 32-byte face
 * name decoded with the charset's encoding. getFont then derives the size and style flags from
 * those fields.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Encoding;
import com.belvovio.viewer.internal.visio.system.core.NumberRounder;

public class LogFont implements Operation {
    private int index;
    private int style;
    private int height;
    private int width;
    private int weight;
    private boolean italic;
    private boolean underline;
    private boolean strikeOut;
    private int charset;
    private String faceName;

    public LogFont() {
        this.style = 0;
        this.italic = false;
        this.underline = false;
        this.strikeOut = false;
        this.faceName = "Microsoft Sans Serif";
    }

    public void read(PdfStreamReader reader) throws Exception {
        this.height = reader.readShort();
        // Escapement, orientation and the four byte fields after charset are read only to move
        // past them in the record.
        int escapement = reader.readShort();
        this.width = reader.readShort();
        int orientation = reader.readShort();
        this.weight = reader.readShort();
        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeOut = reader.readBoolean();
        this.charset = reader.readByte() & 0xff;
        int outPrecision = reader.readByte() & 0xff;
        int clipPrecision = reader.readByte() & 0xff;
        int quality = reader.readByte() & 0xff;
        int pitchAndFamily = reader.readByte() & 0xff;
        this.faceName = LightingSpec.normalizeName(reader.readBytes(32, this.getCharsetEncoding()));
        this.stripVerticalMarker();
    }

    public TextFont getFont() throws Exception {
        return FontCatalog.getInstance().getFont(this.faceName, this.getFontSize(), this.getFontFlags(),
                "Microsoft Sans Serif", null);
    }

    /**
     * Flags are taken from the fields until style becomes nonzero; after that, style is returned
     * unchanged. For example, weight 700 with italic gives 1 | 2 = 3.
     */
    private int getFontFlags() {
        if (this.style != 0)
            return style;
        if (this.weight >= 700)
            style |= 1; // bold
        if (this.italic)
            style |= 2; // italic
        if (this.underline)
            style |= 4; // underline
        if (this.strikeOut)
            style |= 8; // strikeout
        return style;
    }

    /**
     * Uses the absolute height, so -16 gives 16; a height of 0 gives 12.
     */
    private float getFontSize() {
        if (this.height != 0)
            return Math.abs(this.height);
        return 12;
    }

    @Override
    public int getKind() {
        return 6;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Looks up the encoding of the code page mapped from charset, with 1252 passed as the second
     * argument.
     */
    public Encoding getCharsetEncoding() {
        return Encoding.getEncoding(CodePageMapper.getCodePage(this.getCharset(), 1252));
    }

    /**
     * Width in tenths; for example, 50 gives 5.0.
     */
    public float getScale() {
        return this.width / 10f;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public int getCharset() {
        return this.charset;
    }

    private void stripVerticalMarker() {
        if (this.faceName.startsWith("@")) {
            this.height = (int) NumberRounder.round(this.height * 0.8);
            this.faceName = this.faceName.substring(1, 1 + (this.faceName.length() - 1));
        }
    }
}
