/*
 * Reads a font description record and turns it into a TextFont through FontCatalog. Both readers
 * take the same layout: height, a skipped int, point size in tenths, another skipped int, weight,
 * three style booleans, a charset byte, four skipped bytes and a 32-length face name. read decodes
 * the name with the encoding of the charset it has just read, while readFromStream also records
 * the record's start position as the offset and cuts the name at the first NUL. createFont then
 * combines the face name, getPixelHeight and the style bits from getFlags.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Encoding;
import com.belvovio.viewer.internal.core.engine.render.compat.lang.MessageFormatter;

public class AbstractPresetGeometry implements StreamPosition {
    /**
     * Set only by readFromStream or setOffset; read never changes it.
     */
    private long offset;
    private int height;
    private int size;
    private int weight;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private int charset;
    private String faceName;
    private int flags;

    /**
     * Charset is not assigned here, so it stays 0 until a record is read.
     */
    public AbstractPresetGeometry() {
        height = 0;
        size = 0;
        weight = 0;
        flags = 0;
        italic = false;
        underline = false;
        strikeout = false;
        faceName = "Microsoft Sans Serif";
    }

    public void read(PdfStreamReader2 reader)
            throws Exception {
        height = reader.readInt();
        reader.readInt();
        size = reader.readInt();
        reader.readInt();
        weight = reader.readInt();
        italic = reader.readBoolean();
        underline = reader.readBoolean();
        strikeout = reader.readBoolean();
        // The mask keeps the low eight bits, so the charset stays in 0..255.
        charset = reader.readByte() & 0xFF;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        // Charset must be read before this line, because getEncoding derives the name's code page
        // from it.
        String font = reader.readString(32, getEncoding());
        faceName = font.trim();
    }

    public void readFromStream(FontDataReader reader)
            throws Exception {
        // Taken before any read, so the offset marks the start of the record rather than its end.
        offset = reader.getPosition();
        height = reader.readInt();
        reader.readInt();
        size = reader.readInt();
        reader.readInt();
        weight = reader.readInt();
        italic = reader.readBoolean();
        underline = reader.readBoolean();
        strikeout = reader.readBoolean();
        charset = reader.readByte() & 0xFF;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        String family = reader.readString(32);
        faceName = MessageFormatter.trim(family.trim(), '\000');
        // cut the name at the first NUL character
        for (int i = 0; i < faceName.length(); i++) {
            if (faceName.charAt(i) == '\000') {
                faceName = faceName.substring(0, 0 + i);
                break;
            }
        }
    }

    public TextFont createFont()
            throws Exception {
        return FontCatalog.getInstance().findFont(faceName, getPixelHeight(), getFlags());
    }

    // style bits: 1 bold, 2 italic, 4 underline, 8 strikeout; cached once non-zero
    public int getFlags() {
        if (flags != 0) {
            return flags;
        }
        // A weight of 700 or more counts as bold; for example, weight 700 with italic set gives
        // 0x1 | 0x2 = 3.
        if (weight >= 700) {
            flags |= 0x1;
        }
        if (italic) {
            flags |= 0x2;
        }
        if (underline) {
            flags |= 0x4;
        }
        if (strikeout) {
            flags |= 0x8;
        }
        return flags;
    }

    private float getPixelHeight() {
        // Height sign is ignored; for example, -16 gives 15.36, and a zero height falls back to
        // 12.
        return height != 0 ? Math.abs(height) * 0.96F : 12.0F;
    }

    @Override
    public int getMode() {
        return 6;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public void setOffset(long l) {
        offset = l;
    }

    public float getPointSize() {
        // Size is stored in tenths, so 120 becomes 12.0.
        return size / 10.0F;
    }

    public void setFaceName(String value) {
        faceName = value;
    }

    public Encoding getEncoding() {
        // Maps the charset to a code page, passing 1252 along with it, then looks up that code
        // page's encoding.
        return Encoding.getEncoding(CodePageMapper.getCodePage(getCharset(), 1252));
    }

    public int getCharset() {
        return charset;
    }
}
