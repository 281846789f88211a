/*
 * Reads and writes the attributes of an empty image-data element. Most attributes are kept as raw
 * strings and written back unchanged when non-null. grayscale and bilevel go through
 * BooleanLookup, o:detectmouseclick through BooleanLiteral, and o:oleid and o:movie are parsed as
 * numbers. Each field has an absent state (null, 0 or NaN) that suppresses its attribute on write.
 * The writer declares the relationships namespace before an r: attribute that needs it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class VmlImageData extends XmlElementBase {
    private String id;
    private String src;
    /**
     * Crop values are stored as the attribute text without parsing, so the getters return exactly
     * what was read.
     */
    private String cropLeft;
    private String cropTop;
    private String cropRight;
    private String cropBottom;
    private String gain;
    private String blackLevel;
    private String gamma;
    /**
     * Holds the index from BooleanLookup.toIndex. 0 is both the default and the marker for
     * omitting the attribute, so a value that maps to 0 is not written back.
     */
    private int grayScale;
    private int biLevel;
    private String chromaKey;
    private String embossColor;
    private String recolorTarget;
    private String oHref;
    private String oAltHref;
    private String oTitle;
    /**
     * Parsed as a double, narrowed to float, and NaN when absent. A value beyond float range, such
     * as 1e39, becomes Infinity after the cast and is still written.
     */
    private float oleId;
    /**
     * Holds the integer from BooleanLiteral.parseValue and is written only when non-zero.
     */
    private int detectMouseClick;
    private float movie;
    private String relId;
    private String rId;
    private String rPict;
    private String rHref;

    public VmlImageData(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Names are matched with their prefix, so o:href and r:id are looked up as full
                // strings. An unlisted name returns false.
                switch (propertyNames.indexOf(name)) {
                    case 0: {
                        id = value;
                        return true;
                    }
                    case 1: {
                        src = value;
                        return true;
                    }
                    case 2: {
                        cropLeft = value;
                        return true;
                    }
                    case 3: {
                        cropTop = value;
                        return true;
                    }
                    case 4: {
                        cropRight = value;
                        return true;
                    }
                    case 5: {
                        cropBottom = value;
                        return true;
                    }
                    case 6: {
                        gain = value;
                        return true;
                    }
                    case 7: {
                        blackLevel = value;
                        return true;
                    }
                    case 8: {
                        gamma = value;
                        return true;
                    }
                    case 9: {
                        grayScale = BooleanLookup.toIndex(value);
                        return true;
                    }
                    case 10: {
                        biLevel = BooleanLookup.toIndex(value);
                        return true;
                    }
                    case 11: {
                        chromaKey = value;
                        return true;
                    }
                    case 12: {
                        embossColor = value;
                        return true;
                    }
                    case 13: {
                        recolorTarget = value;
                        return true;
                    }
                    case 14: {
                        oHref = value;
                        return true;
                    }
                    case 15: {
                        oAltHref = value;
                        return true;
                    }
                    case 16: {
                        oTitle = value;
                        return true;
                    }
                    case 17: {
                        // The cast keeps only float precision. A value such as 0.1 is stored as
                        // the nearest float, so the float value is written back, not the original
                        // text.
                        oleId = (float)parseDouble(value);
                        return true;
                    }
                    case 18: {
                        detectMouseClick = BooleanLiteral.parseValue(value);
                        return true;
                    }
                    case 19: {
                        movie = (float)parseDouble(value);
                        return true;
                    }
                    case 20: {
                        relId = value;
                        return true;
                    }
                    case 21: {
                        rId = value;
                        return true;
                    }
                    case 22: {
                        rPict = value;
                        return true;
                    }
                    case 23: {
                        rHref = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public VmlImageData() {
        initDefaults();
    }

    /**
     * Sets the absent markers that writeTo tests: 0 for the three flag fields and NaN for the two
     * floats. The string fields rely on Java's null default.
     */
    private void initDefaults() {
        grayScale = 0;
        biLevel = 0;
        oleId = Float.NaN;
        detectMouseClick = 0;
        movie = Float.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Attributes are written in a fixed order that mirrors propertyNames, not the order they
        // appeared in the input.
        writer.addRelationship(prefix, name, null);
        if (id != null)
            writer.setAttribute("id", id);
        if (src != null)
            writer.setAttribute("src", src);
        if (cropLeft != null)
            writer.setAttribute("cropleft", cropLeft);
        if (cropTop != null)
            writer.setAttribute("croptop", cropTop);
        if (cropRight != null)
            writer.setAttribute("cropright", cropRight);
        if (cropBottom != null)
            writer.setAttribute("cropbottom", cropBottom);
        if (gain != null)
            writer.setAttribute("gain", gain);
        if (blackLevel != null)
            writer.setAttribute("blacklevel", blackLevel);
        if (gamma != null)
            writer.setAttribute("gamma", gamma);
        if (grayScale != 0)
            writer.setAttribute("grayscale", BooleanLookup.toName(grayScale));
        if (biLevel != 0)
            writer.setAttribute("bilevel", BooleanLookup.toName(biLevel));
        if (chromaKey != null)
            writer.setAttribute("chromakey", chromaKey);
        if (embossColor != null)
            writer.setAttribute("embosscolor", embossColor);
        if (recolorTarget != null)
            writer.setAttribute("recolortarget", recolorTarget);
        if (oHref != null)
            writer.setAttribute("o:href", oHref);
        if (oAltHref != null)
            writer.setAttribute("o:althref", oAltHref);
        if (oTitle != null)
            writer.setAttribute("o:title", oTitle);
        // The float isNaN check is required because NaN never equals itself.
        if (!FloatUtil.isNaN(oleId))
            writer.setAttribute("o:oleid", ValueConverter.formatFloat(oleId));
        if (detectMouseClick != 0)
            writer.setAttribute("o:detectmouseclick", BooleanLiteral.toXmlValue(detectMouseClick));
        if (!FloatUtil.isNaN(movie))
            writer.setAttribute("o:movie", ValueConverter.formatFloat(movie));
        if (relId != null)
            writer.setAttribute("o:relid", relId);
        // The "r" prefix is declared on demand before any relationship attribute is written.
        if (rId != null) {
            // Repeated in each r: branch so that whichever of r:id, r:pict or r:href is present,
            // even alone, has the prefix declared before its setAttribute.
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.setAttribute("r:id", rId);
        }
        if (rPict != null) {
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.setAttribute("r:pict", rPict);
        }
        if (rHref != null) {
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.setAttribute("r:href", rHref);
        }
        writer.endElement();
    }

    public final String getCropLeft() {
        return cropLeft;
    }

    public final String getCropTop() {
        return cropTop;
    }

    public final String getCropRight() {
        return cropRight;
    }

    public final String getCropBottom() {
        return cropBottom;
    }

    /**
     * relId is the o:relid attribute, distinct from rId, which is written as r:id. Setting it to
     * null removes o:relid from the output.
     */
    public final String getRelId() {
        return relId;
    }

    public final void setRelId(String value) {
        relId = value;
    }

    /**
     * Position in this list fixes the case number in the constructor switch: id is 0 and r:href is
     * 23.
     */
    private static final StringIndexMap propertyNames = new StringIndexMap("id", "src", "cropleft", "croptop", "cropright", "cropbottom", "gain", "blacklevel", "gamma", "grayscale", "bilevel", "chromakey", "embosscolor", "recolortarget", "o:href", "o:althref", "o:title", "o:oleid", "o:detectmouseclick", "o:movie", "o:relid", "r:id", "r:pict", "r:href");
}
