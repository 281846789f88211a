package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.Encoding2;

/**
 * Holds the attributes of a logical font: height, width, weight, italic,
 * underline and strikeout flags, charset and face name.
 *
 * <p>{@link #createFont()} builds a {@code TextFont} from them.</p>
 */
public class WindowsFontInfo implements SeekPosition {
    private long position;
    private int flags;
    private int height = 0;
    private int avgCharWidth = 0;
    private int weight = 0;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private String faceName;
    private int charset;

    public WindowsFontInfo() {
        this.flags = 0;
        this.italic = false;
        this.underline = false;
        this.strikeout = false;
        this.faceName = "Microsoft Sans Serif";
    }

    /**
     * Reads the font fields from a {@link FontDataReader}.
     */
    public void readFromStream(FontDataReader argumentStream) throws Exception {
        this.height = argumentStream.readInt16();
        argumentStream.readInt16();
        this.avgCharWidth = argumentStream.readInt16();
        argumentStream.readInt16();
        this.weight = argumentStream.readInt16();
        this.italic = argumentStream.readBoolean();
        this.underline = argumentStream.readBoolean();
        this.strikeout = argumentStream.readBoolean();
        this.charset = argumentStream.readByte() & 255;
        argumentStream.readByte();
        argumentStream.readByte();
        argumentStream.readByte();
        argumentStream.readByte();
        this.faceName = argumentStream.readString(32, this.getEncoding()).trim();
    }

    /**
     * Reads the font fields from a {@link RecordReader}, remembering its
     * position and cutting the face name at the first NUL character.
     */
    public void readFromBuffer(RecordReader reader) throws Exception {
        this.position = reader.getPosition();
        this.height = reader.readInt32();
        reader.readInt32();
        this.avgCharWidth = reader.readInt32();
        reader.readInt32();
        this.weight = reader.readInt32();
        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeout = reader.readBoolean();
        this.charset = reader.readByte() & 255;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        this.faceName = reader.readString(32).trim();
        int index = 0;
        while (index < this.faceName.length()) {
            if (this.faceName.charAt(index) == '\u0000') {
                this.faceName = this.faceName.substring(0, 0 + index);
                break;
            }
            ++index;
        }
    }

    /**
     * Creates a {@code TextFont} from the face name, height and style flags.
     */
    public TextFont createFont() throws Exception {
        return TextFont.loadFont(this.faceName, this.getHeightOrDefault(), this.getFlags());
    }

    /**
     * Returns the style flags; while they are not yet set, they are computed
     * from the weight, italic, underline and strikeout fields.
     */
    public int getFlags() {
        if (this.flags != 0) {
            return this.flags;
        }
        if (this.weight >= 700) {
            this.flags |= 1;
        }
        if (this.italic) {
            this.flags |= 2;
        }
        if (this.underline) {
            this.flags |= 4;
        }
        if (this.strikeout) {
            this.flags |= 8;
        }
        return this.flags;
    }

    private float getHeightOrDefault() {
        if (this.height != 0) {
            return Math.abs(this.height);
        }
        return 12.0f;
    }

    @Override
    public int getIndex() {
        return 6;
    }

    @Override
    public long getOffset() {
        return this.position;
    }

    @Override
    public void setOffset(long offset) {
        this.position = offset;
    }

    public float getAvgCharWidth() {
        return (float) this.avgCharWidth / 10.0f;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    /** Returns the encoding for the charset, with code page 1252 as the default. */
    public Encoding2 getEncoding() {
        return Encoding2.fromCodePage(CodePages.lookupCodePage(this.getCharset(), 1252));
    }

    /**
     * Returns the charset value.
     */
    public int getCharset() {
        return this.charset;
    }
}
