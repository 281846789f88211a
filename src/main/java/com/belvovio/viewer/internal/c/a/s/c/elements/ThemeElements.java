/*
 * Holds a theme's color, font and format schemes plus optional extensions, either read from child
 * elements or created empty. writeTo emits the three schemes unconditionally under the a prefix,
 * in the order clrScheme, fontScheme, fmtScheme, and then extLst if it is present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ThemeElements extends ElementBase {
    private Theme colorScheme; // <clrScheme>
    private ThemeFontElement fontScheme; // <fontScheme>
    private ThemeStyleElement formatScheme; // <fmtScheme>
    private ExtensionList6 extensionList; // <extLst>

    public ThemeElements(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // The name's position in ELEMENT_NAMES picks the case; a repeated child replaces
                // the earlier one, and unknown names return false.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        colorScheme = new Theme(reader);
                        break;
                    }
                    case 1: {
                        fontScheme = new ThemeFontElement(reader);
                        break;
                    }
                    case 2: {
                        formatScheme = new ThemeStyleElement(reader);
                        break;
                    }
                    case 3: {
                        extensionList = new ExtensionList6(reader);
                        break;
                    }

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ThemeElements() {
        // All three schemes are created here because writeTo writes them without null checks. The
        // reader constructor sets each one only when its child is present, so a source must
        // contain all three before writeTo is called.
        colorScheme = new Theme();
        fontScheme = new ThemeFontElement();
        formatScheme = new ThemeStyleElement();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String nodeName) {
        writer.addRelationship(prefix, nodeName, null);
        
        colorScheme.writeTo("a", writer, "clrScheme");
        fontScheme.writeTo("a", writer, "fontScheme");
        formatScheme.writeTo("a", writer, "fmtScheme");
        if (extensionList != null) {
            extensionList.writeTo("a", writer, "extLst");
        }
        
        writer.writeEndElement();
    }

    /**
     * <extLst>
     */
    public final void setExtensionList(DrawingContainer value) {
        // Because of the cast, only ExtensionList6 or null is accepted; null makes writeTo skip
        // extLst.
        extensionList = (ExtensionList6) value;
    }

    /**
     * <clrScheme>
     */
    public final Theme getColorScheme() {
        return colorScheme;
    }

    /**
     * <fontScheme>
     */
    public final ThemeFontElement getFontScheme() {
        return fontScheme;
    }

    /**
     * <fmtScheme>
     */
    public final ThemeStyleElement getFormatScheme() {
        return formatScheme;
    }

    /**
     * <extLst>
     */
    public final DrawingContainer getExtensionList() {
        return extensionList;
    }

    /**
     * Positions 0 to 3 are the case numbers the parser switches on.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("clrScheme", "fontScheme", "fmtScheme", "extLst");
}
