/*
 * Holds one logical font read from a WMF or EMF record and turns it into a TextFont. A reader
 * fills the height, weight, style booleans, character set and face name, then strips a leading
 * vertical-font marker. createFont later derives the size and style bits from those fields and
 * asks FontProvider for the font, passing the same default face as the final argument.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontProvider;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.CodePageLookup;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.SymbolFontHelper;

public class FontObject implements ScanRange {

    private int handle;
    private int fontFlags;
    /**
     * Zero means no height was given, and computeSize then uses 12.
     */
    private int height = 0;
    private int escapement = 0;
    private int weight = 0;
    private boolean italic;
    private boolean underline;
    private boolean strikeOut;
    private int charSet;
    private String faceName;

    FontObject() {
        fontFlags = 0;
        italic = false;
        underline = false;
        strikeOut = false;
        faceName = "Microsoft Sans Serif";
    }

    public void readWmfFont(RecordReader r) {
        height = r.readInt16();
        r.readInt16();
        escapement = r.readInt16();
        r.readInt16();
        weight = r.readInt16();
        italic = r.readBoolean();
        underline = r.readBoolean();
        strikeOut = r.readBoolean();
        charSet = r.readByte() & 0xff;
        int outPrecision = r.readByte() & 0xff;
        int clipPrecision = r.readByte() & 0xff;
        int quality = r.readByte() & 0xff;
        int pitchAndFamily = r.readByte() & 0xff;
        // The face name is decoded with the encoding derived from charSet, which is read just
        // above, so these two reads must stay in this order.
        faceName = SymbolFontHelper.mapFontName(r.readString(32, getEncoding()));
        normalizeVerticalFont();
    }

    public void readEmfFont(ExtendedRecordReader r) {
        handle = r.readInt32();
        height = r.readInt32();
        r.readInt32();
        escapement = r.readInt32();
        r.readInt32();
        weight = r.readInt32();
        italic = r.readBoolean();
        underline = r.readBoolean();
        strikeOut = r.readBoolean();
        charSet = r.readByte() & 0xff;
        int outPrecision = r.readByte() & 0xff;
        int clipPrecision = r.readByte() & 0xff;
        int quality = r.readByte() & 0xff;
        int pitchAndFamily = r.readByte() & 0xff;
        // EMF stores the face name as 32 wide characters, so no code page is involved.
        faceName = SymbolFontHelper.mapFontName(r.readWideString(32));
        normalizeVerticalFont();
    }

    TextFont createFont() {
        return FontProvider.getInstance().create(faceName, computeSize(), computeStyle(), "Microsoft Sans Serif");
    }

    private int computeStyle() {
        // Once any flag is set, the result is kept in fontFlags and the fields are not read again.
        // A font with no style keeps 0 and is recomputed on each call.
        if (fontFlags != 0) {
            return fontFlags;
        }
        // For example, weight 700 with italic and underline set gives 1|2|4 = 7.
        if (weight >= 700) {
            fontFlags |= 1;
        }
        if (italic) {
            fontFlags |= 2;
        }
        if (underline) {
            fontFlags |= 4;
        }
        if (strikeOut) {
            fontFlags |= 8;
        }
        return fontFlags;
    }

    private float computeSize() {
        if (height != 0) {
            // A negative height such as -16 gives size 16.
            return Math.abs(height);
        }
        return 12.0f;
    }

    @Override
    public int getFirst() {
        return 6;
    }

    @Override
    public int getSecond() {
        return handle;
    }

    @Override
    public void setFirst(int value) {
        this.handle = value;
    }

    Encodings getEncoding() {
        // The code page comes from charSet through CodePageLookup, with 1252 as the second
        // argument.
        return Encodings.fromCodePage(CodePageLookup.getCodePage(getCharSet(), 1252));
    }

    float getEscapement() {
        // Divides by ten, so a stored value of 450 gives 45.0.
        return escapement / 10.0f;
    }

    String getFaceName() {
        return faceName;
    }

    public void setFaceName(String value) {
        this.faceName = value;
    }

    int getCharSet() {
        return charSet;
    }

    // A leading "@" marks a vertical font: shrink the height and strip the marker.
    private void normalizeVerticalFont() {
        if (StringUtils.startsWith(faceName, "@")) {
            // For example, height 20 becomes 16 and height -15 becomes -12.
            height = (int) MathUtils.roundToEven(height * 0.8);
            faceName = StringUtils.substring(faceName, 1, faceName.length() - 1);
        }
    }
}
