/*
 * Models a font family entry: a font description plus up to four optional relationship references,
 * one for each of the regular, bold, italic and boldItalic styles. The reader constructor fills
 * the fields from matching children. The empty constructor creates only the font part, and each
 * add method creates its style reference at most once. writeTo emits font first and then whichever
 * styles are present, in a fixed order and all under prefix "p".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class FontFamilyElement extends XmlElementBase {
    /**
     * Created up front by the empty constructor; with the reader constructor it is set only when a
     * font child is present.
     */
    private FontFace2 fontFamily;
    private RelationshipRef2 regular;
    private RelationshipRef2 bold;
    private RelationshipRef2 italic;
    private RelationshipRef2 boldItalic;

    /**
     * Positions 0 to 4 are the case labels of the constructor's switch: font, then the four style
     * slots.
     */
    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap FONT_STYLE_NAMES
            = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap("font", "regular", "bold", "italic",
            "boldItalic");

    public FontFamilyElement(final com.belvovio.viewer.internal.xml3.XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final com.belvovio.viewer.internal.xml3.XmlReader child) {
                // Each match replaces its field, so a repeated child keeps its last occurrence.
                switch (FONT_STYLE_NAMES.indexOf(reader.getName())) {
                    case 0:
                        fontFamily = new FontFace2(reader);
                        break;
                    case 1:
                        regular = new RelationshipRef2(reader);
                        break;
                    case 2:
                        bold = new RelationshipRef2(reader);
                        break;
                    case 3:
                        italic = new RelationshipRef2(reader);
                        break;
                    case 4:
                        boldItalic = new RelationshipRef2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FontFamilyElement() {
        fontFamily = new FontFace2();
    }

    @Override
    public void writeTo(String p, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter w, String name) {
        // Output order is always font, regular, bold, italic, boldItalic, whatever the input order
        // was, and absent styles are left out.
        w.addRelationship(p, name, null);

        fontFamily.writeTo("p", w, "font");

        if (regular != null) {
            regular.writeTo("p", w, "regular");
        }
        if (bold != null) {
            bold.writeTo("p", w, "bold");
        }
        if (italic != null) {
            italic.writeTo("p", w, "italic");
        }
        if (boldItalic != null) {
            boldItalic.writeTo("p", w, "boldItalic");
        }

        w.writeEndElement();
    }

    /**
     * Enforces one reference per style by throwing when the slot is already set; otherwise it
     * stores and returns a new empty reference for the caller to fill.
     */
    public final RelationshipRef2 addRegular() {
        if (regular != null) {
            throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException("Only one <regular> element can be added.");
        }

        regular = new RelationshipRef2();
        return regular;
    }

    /**
     * Same one-shot rule as addRegular, applied to the bold slot.
     */
    public final RelationshipRef2 addBold() {
        if (bold != null) {
            throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException("Only one <bold> element can be added.");
        }

        bold = new RelationshipRef2();
        return bold;
    }

    /**
     * Same one-shot rule, applied to the italic slot.
     */
    public final RelationshipRef2 addItalic() {
        if (italic != null) {
            throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException("Only one <italic> element can be added.");
        }

        italic = new RelationshipRef2();
        return italic;
    }

    /**
     * Same one-shot rule, applied to the boldItalic slot.
     */
    public final RelationshipRef2 addBoldItalic() {
        if (boldItalic != null) {
            throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException("Only one <boldItalic> element can be added.");
        }

        boldItalic = new RelationshipRef2();
        return boldItalic;
    }

    public final FontFace2 getFontFamily() {
        return fontFamily;
    }

    /**
     * These style getters return null for any style that was never parsed or added.
     */
    public final RelationshipRef2 getRegular() {
        return regular;
    }

    public final RelationshipRef2 getBold() {
        return bold;
    }

    public final RelationshipRef2 getItalic() {
        return italic;
    }

    public final RelationshipRef2 getBoldItalic() {
        return boldItalic;
    }
}
