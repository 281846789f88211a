/*
 * Holds the fields of one font record and writes them in a fixed binary layout, with getLength
 * predicting how many bytes writeTo will emit. Integers go out big-endian through BigEndianBytes
 * and the three names as Pascal strings through PsdStreamHelper. WarpResource adds getLength to
 * its own size and calls writeTo for each record, so the two methods must change together.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class FontInfoResource {

    private short fontType;
    private int fontId;
    private String fontName;
    private String familyName;
    private String styleName;
    private short script;
    private int weight;
    private int stretch;

    public final short getFontType() {
        return fontType;
    }

    public final void setFontType(short value) {
        fontType = value;
    }

    public final int getFontId() {
        return fontId;
    }

    public final void setFontId(int value) {
        fontId = value;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final String getFamilyName() {
        return familyName;
    }

    public final void setFamilyName(String value) {
        familyName = value;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }

    public final short getScript() {
        return script;
    }

    public final void setScript(short value) {
        script = value;
    }

    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int value) {
        weight = value;
    }

    public final int getStretch() {
        return stretch;
    }

    public final void setStretch(int value) {
        stretch = value;
    }

    /**
     * Sums the same pieces writeTo emits: 2 for the font type, 4 for the id, the three Pascal
     * string sizes, then 2 for the script and 4 each for weight and stretch, giving 16 fixed bytes
     * plus the strings. The strings are summed in a different order than they are written, which
     * does not change the total.
     */
    public final int getLength() {
        return 2 + 4 + PsdStreamHelper.getPascalStringSize(getFamilyName()) + PsdStreamHelper.getPascalStringSize(getFontName()) + PsdStreamHelper.getPascalStringSize(getStyleName()) + 2 + 4 + 4;
    }

    public final void writeTo(StreamContainer2 streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        streamContainer.write(BigEndianBytes.shortToBytes(getFontType()));
        streamContainer.write(BigEndianBytes.intToBytes(getFontId()));
        // Names go out as font, family, then style, and a reader must consume them in this order.
        PsdStreamHelper.writePascalString(streamContainer, getFontName());
        PsdStreamHelper.writePascalString(streamContainer, getFamilyName());
        PsdStreamHelper.writePascalString(streamContainer, getStyleName());
        streamContainer.write(BigEndianBytes.shortToBytes(getScript()));
        streamContainer.write(BigEndianBytes.intToBytes(getWeight()));
        streamContainer.write(BigEndianBytes.intToBytes(getStretch()));
    }
}
