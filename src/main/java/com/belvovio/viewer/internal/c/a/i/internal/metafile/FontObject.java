/*
 * Holds a logical font read from a WMF or EMF font record and converts it into a TextFont. Both
 * read methods fill height, angle, weight, the italic, underline and strike-out flags, the charset
 * and the face name. Both then strip a leading "@", which also shrinks the height. toFont combines
 * the face name, a size derived from the height and lazily built style flags, and passes them to
 * the shared font collection.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.c.a.i.internal.binary.CharCase;
import com.belvovio.viewer.internal.c.a.i.internal.binary.CodePages;
import com.belvovio.viewer.internal.c.a.i.internal.codepages.Encodings;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.c.a.i.internal.math.IndexMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Describes a logical font. Defines the characteristics of a font that exists in the WMF bytes.
 */
class FontObject implements WmfObject
{
    static final String DEFAULT_FACE_NAME = "Microsoft Sans Serif";
    static final float DEFAULT_HEIGHT = 12;
    private String faceName;
    private int charset;
    /** The font height. */
    private int height = 0;
    /** The angle in tenths of a degree. */
    private int angle = 0;
    private int weight = 0;
    /**
     * Zero means the flags are not built yet; getStyleFlags fills this on its first call.
     */
    private int styleFlags;
    private boolean italic;
    private boolean underline;
    private boolean strikeOut;
    private int handle;

    FontObject()
    {
        this.styleFlags = 0;
        this.italic = false;
        this.underline = false;
        this.strikeOut = false;
        this.faceName = DEFAULT_FACE_NAME;
    }

    void read(WmfDataReader reader)
    {
        // The WMF record uses 16-bit fields. Values that are not kept are still read so the
        // position stays on the next field.
        height = reader.readInt16();
        reader.readInt16();
        angle = reader.readInt16();
        reader.readInt16();
        weight = reader.readInt16();
        italic = reader.readBoolean();
        underline = reader.readBoolean();
        strikeOut = reader.readBoolean();
        // The charset must be read before the face name, because getEncoding uses it to decode the
        // 32 name bytes. The 0xff mask turns a byte such as 0xEE into 238 rather than -18.
        charset = reader.readByte() & 0xff;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        faceName = CharCase.normalize(reader.readEncodedString(32, getEncoding()));

        stripVerticalPrefix();
    }

    void read(EmfDataReader reader)
    {
        // The EMF record starts with the handle and uses 32-bit fields. The face name is read as a
        // fixed string, without the charset encoding.
        handle = reader.readInt32();
        height = reader.readInt32();
        reader.readInt32();
        angle = reader.readInt32();
        reader.readInt32();
        weight = reader.readInt32();
        italic = reader.readBoolean();
        underline = reader.readBoolean();
        strikeOut = reader.readBoolean();
        charset = reader.readByte() & 0xff;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        faceName = CharCase.normalize(reader.readFixedString(32));

        stripVerticalPrefix();
    }

    TextFont toFont()
    {
        return FontCollection2.getInstance().createFont(
                faceName, getFontSize(), getStyleFlags(), DEFAULT_FACE_NAME);
    }

    /** Gets the font style flags. */
    private int getStyleFlags()
    {
        // Flags stay cached once non-zero. A font with none of the attributes yields 0 and is
        // re-evaluated on every call.
        if (styleFlags != 0)
            return styleFlags;

        // A weight of 700 or more counts as bold. For example, weight 700 with italic gives 1 | 2
        // = 3.
        if (weight >= 700) // bold
        {
            styleFlags |= 1;
        }
        if (italic)
        {
            styleFlags |= 2;
        }
        if (underline)
        {
            styleFlags |= 4;
        }
        if (strikeOut)
        {
            styleFlags |= 8;
        }
        return styleFlags;
    }

    private float getFontSize()
    {
        // The sign of the height is dropped, so -16 gives 16. A height of 0 falls back to
        // DEFAULT_HEIGHT, 12.
        if (height != 0)
        {
            return MathHelper.Abs(height);
        }
        else
            return DEFAULT_HEIGHT;
    }

    @Override
    public int getType()
    {
        return 6;
    }

    @Override
    public int getHandle()
    {
        return handle;
    }

    @Override
    public void setHandle(int handle)
    {
        this.handle = handle;
    }

    Encoding2 getEncoding()
    {
        // A charset with no known code page falls back to code page 1252.
        return Encodings.fromCodePage(CodePages.getCodePageOrDefault(charset, 1252));
    }

    float getAngle()
    {
        // Tenths of a degree become degrees, so 900 gives 90.0.
        return angle / 10f;
    }

    String getFaceName()
    {
        return faceName;
    }

    void setFaceName(String value)
    {
        faceName = value;
    }

    int getCharset()
    {
        return charset;
    }

    /** Removes a leading "@" from the face name and shrinks the height. */
    private void stripVerticalPrefix()
    {
        if (StringHelper.startsWith(faceName, "@"))
        {
            // The height keeps its sign, e.g. -20 becomes -16, and getFontSize takes the absolute
            // value later.
            height = IndexMath.doubleToInt(height * 0.8);
            faceName = StringHelper.substring(faceName, 1, faceName.length() - 1);
        }
    }
    
}
