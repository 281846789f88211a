/*
 * Represents run properties made of two toggle attributes, b and i, plus at most one font child,
 * at most one color child and an optional extension list. Parsing fills the font and color slots
 * with ElementHolder pairs that keep the element name beside the object. writeTo switches on that
 * name to cast the target back and write it under the a prefix. Toggles equal to the "def" state
 * are left out, and child elements are written in the order font, color, extLst whatever their
 * input order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.bundled.office.engine.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RunProperties4 extends XmlElementBase {
    private int bold;
    private int italic;

    private ElementHolder font;
    private ElementHolder color;
    private ExtensionList6 extLst;

    /**
     * Default for both toggles; a value equal to it is not written as an attribute.
     */
    public static final int DEFAULT_BOLD = ToggleStateEnum.parseToggleState("def");
    public static final int DEFAULT_ITALIC = ToggleStateEnum.parseToggleState("def");

    /**
     * One name table serves both attributes and children. Indexes 0 and 1 are read as the b and i
     * attributes, 2 and 3 fill the font slot, 4 to 9 fill the color slot, and 10 is the extension
     * list.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("b", "i", "font", "fontRef", "scrgbClr", "srgbClr",
            "hslClr", "sysClr", "schemeClr", "prstClr", "extLst");

    public RunProperties4(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String ln, String x) {
                // Only attribute names b and i match here; any other index returns false.
                switch (CHILD_NAMES.indexOf(ln)) {
                    case 0:
                        bold = ToggleStateEnum.parseToggleState(x);
                        return true;
                    case 1:
                        italic = ToggleStateEnum.parseToggleState(x);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Each font or color case overwrites its slot, so when the input holds several
                // color elements only the last is kept. Children named b or i return false.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 2:
                        font = new ElementHolder("font", new FontScheme(reader));
                        break;
                    case 3:
                        font = new ElementHolder("fontRef", new ColorChoice(reader));
                        break;
                    case 4:
                        color = new ElementHolder("scrgbClr", new ColorTransforms(reader));
                        break;
                    case 5:
                        color = new ElementHolder("srgbClr", new ColorValue(reader));
                        break;
                    case 6:
                        color = new ElementHolder("hslClr", new HslColorModifiers(reader));
                        break;
                    case 7:
                        color = new ElementHolder("sysClr", new ColorChoice6(reader));
                        break;
                    case 8:
                        color = new ElementHolder("schemeClr", new ColorChoice3(reader));
                        break;
                    case 9:
                        color = new ElementHolder("prstClr", new ColorElement2(reader));
                        break;
                    case 10:
                        extLst = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public RunProperties4() {
        initDefaults();
    }

    private void initDefaults() {
        bold = DEFAULT_BOLD;
        italic = DEFAULT_ITALIC;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        writer.addRelationship(prefix, ln, null);
        // Example: if bold was set to any value other than DEFAULT_BOLD, b is written through
        // formatToggleState; while it stays at the default, no b attribute appears.
        if (bold != DEFAULT_BOLD) {
            writer.setAttribute("b", ToggleStateEnum.formatToggleState(bold));
        }
        if (italic != DEFAULT_ITALIC) {
            writer.setAttribute("i", ToggleStateEnum.formatToggleState(italic));
        }
        if (font != null) {
            // A holder whose name is neither font nor fontRef writes nothing.
            switch (CHILD_NAMES.indexOf(font.getName())) {
                case 2:
                    ((FontScheme) font.getTarget()).writeTo("a", writer, font.getName());
                    break;
                case 3:
                    ((ColorChoice) font.getTarget()).writeTo("a", writer, font.getName());
                    break;
            }
        }
        if (color != null) {
            // Cases 4 to 9 mirror the parse switch. Each cast must match the class that the same
            // index creates there and in addColorByName.
            switch (CHILD_NAMES.indexOf(color.getName())) {
                case 4:
                    ((ColorTransforms) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 5:
                    ((ColorValue) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 6:
                    ((HslColorModifiers) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 7:
                    ((ColorChoice6) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 8:
                    ((ColorChoice3) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 9:
                    ((ColorElement2) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
            }
        }
        if (extLst != null) {
            extLst.writeTo("a", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * The argument must be an ExtensionList6 or null, otherwise the cast throws
     * ClassCastException. Null removes extLst from output.
     */
    public final void setExtLst(DrawingContainer extLst) {
        this.extLst = (ExtensionList6) extLst;
    }

    /**
     * Unlike parsing, this refuses a second color: it throws when the slot is already filled, and
     * it throws for any name outside scrgbClr through prstClr. Example: "srgbClr" maps to index 5
     * and stores a new empty ColorValue, which is returned inside its holder for the caller to
     * fill.
     */
    public final ElementHolder addColorByName(String name) {
        if (color != null) throw new InvalidStateException("Color already is initialized.");
        switch (CHILD_NAMES.indexOf(name)) {
            case 4:
                color = new ElementHolder("scrgbClr", new ColorTransforms());
                break;
            case 5:
                color = new ElementHolder("srgbClr", new ColorValue());
                break;
            case 6:
                color = new ElementHolder("hslClr", new HslColorModifiers());
                break;
            case 7:
                color = new ElementHolder("sysClr", new ColorChoice6());
                break;
            case 8:
                color = new ElementHolder("schemeClr", new ColorChoice3());
                break;
            case 9:
                color = new ElementHolder("prstClr", new ColorElement2());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return color;
    }

    /**
     * Throws when a font is already set or when name is neither font nor fontRef. Otherwise it
     * stores and returns a holder around a new empty target.
     */
    public final ElementHolder addFontByName(String name) {
        if (font != null) throw new InvalidStateException("ThemeableFontStyles already is initialized.");
        switch (CHILD_NAMES.indexOf(name)) {
            case 2:
                font = new ElementHolder("font", new FontScheme());
                break;
            case 3:
                font = new ElementHolder("fontRef", new ColorChoice());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return font;
    }

    public final int getBold() {
        return bold;
    }

    /**
     * No range check is made; the value is written only if it differs from DEFAULT_BOLD.
     */
    public final void setBold(int value) {
        bold = value;
    }

    public final int getItalic() {
        return italic;
    }

    public final void setItalic(int value) {
        italic = value;
    }

    public final ElementHolder getFont() {
        return font;
    }

    public final ElementHolder getColor() {
        return color;
    }

    public final DrawingContainer getExtLst() {
        return extLst;
    }
}
