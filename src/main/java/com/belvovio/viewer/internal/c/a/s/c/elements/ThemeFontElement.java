/*
 * Holds a named font scheme: a name attribute, required majorFont and minorFont children, and an
 * optional extLst, read from XML or built empty and written with prefix "a". The no-argument
 * constructor creates both font parts, which writeTo always emits, major first, then minor, then
 * extLst when it is set. extLst is stored as DrawingRecord but exposed as DrawingContainer, so the
 * setter casts its argument.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ThemeFontElement extends XmlElementBase {

    private String name;
    private FontScheme majorFont;
    private FontScheme minorFont;
    private DrawingRecord extLst;

    /**
     * Index 0 is the attribute and 1 to 3 are children; the child switch depends on these
     * positions.
     */
    private static final StringIndexMap NAMES = new StringIndexMap(
            "name",
            "majorFont",
            "minorFont",
            "extLst"
        );

    public ThemeFontElement(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NAMES.indexOf(name)) {
                case 0: // name
                    ThemeFontElement.this.name = value;
                    return true;
                default:
                    return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (NAMES.indexOf(reader.getElementName())) {
                case 1: // majorFont
                    ThemeFontElement.this.majorFont = new FontScheme(reader);
                    break;
                case 2: // minorFont
                    ThemeFontElement.this.minorFont = new FontScheme(reader);
                    break;
                case 3: // extLst
                    ThemeFontElement.this.extLst = new DrawingRecord(reader);
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
    }

    public ThemeFontElement() {
        majorFont = new FontScheme();
        minorFont = new FontScheme();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        // name is passed to setAttribute whether or not it was ever set.
        writer.setAttribute("name", name);
        majorFont.writeTo("a", writer, "majorFont");
        minorFont.writeTo("a", writer, "minorFont");
        if (extLst != null) {
            extLst.writeTo("a", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * Only a DrawingRecord, or null to clear the part, gets past the cast; any other
     * DrawingContainer throws ClassCastException.
     */
    public final void setExtLst(DrawingContainer extLst) {
        this.extLst = (DrawingRecord)extLst;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the held scheme itself, so edits made through it appear in the next writeTo.
     */
    public final FontScheme getMajorFont() {
        return majorFont;
    }

    public final FontScheme getMinorFont() {
        return minorFont;
    }

    public final DrawingContainer getExtLst() {
        return extLst;
    }

}
