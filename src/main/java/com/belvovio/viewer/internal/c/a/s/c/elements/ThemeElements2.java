/*
 * Reads and writes a theme elements container that holds at most one colour scheme, one font
 * scheme and one format scheme. The reading constructor matches each child by name and stores it,
 * and a later duplicate replaces the earlier one. The create methods build an empty part only
 * while that slot is empty. writeTo passes "a" and the DrawingML main namespace to
 * addRelationship. It declares the relationships namespace under prefix "r" only when resolveUri
 * returns null, then writes whichever parts are set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.core.common.support.exceptions.InvalidStateException;

public class ThemeElements2 extends XmlElementBase {
    private Theme colorScheme;
    private ThemeFontElement fontScheme;
    private ThemeStyleElement formatScheme;
    private static final StringIndexMap ELEMENT_NAMES;

    public ThemeElements2(XmlReader reader) {
        this.readChildren(reader);
    }

    public ThemeElements2() {
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship("a", prefix, "http://schemas.openxmlformats.org/drawingml/2006/main");
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        // Parts are written in clrScheme, fontScheme, fmtScheme order whatever order they were
        // read in. Null parts are left out.
        if (this.colorScheme != null) {
            this.colorScheme.writeTo("a", writer, "clrScheme");
        }

        if (this.fontScheme != null) {
            this.fontScheme.writeTo("a", writer, "fontScheme");
        }

        if (this.formatScheme != null) {
            this.formatScheme.writeTo("a", writer, "fmtScheme");
        }

        writer.endElement();
    }

    private void readChildren(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Each match replaces any part read before it, so the last clrScheme, fontScheme
                // or fmtScheme wins. Unknown names return false.
                switch (ThemeElements2.ELEMENT_NAMES.indexOf(reader.getName())) {
                    case 0: {
                        ThemeElements2.this.colorScheme = new Theme(reader);
                        return true;
                    }
                    case 1: {
                        ThemeElements2.this.fontScheme = new ThemeFontElement(reader);
                        return true;
                    }
                    case 2: {
                        ThemeElements2.this.formatScheme = new ThemeStyleElement(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Unlike reading, which overwrites, this throws InvalidStateException when a colour scheme is
     * already present, whether it was read or created.
     */
    public final Theme createColorScheme() {
        if (this.colorScheme != null) {
            throw new InvalidStateException("Only one <clrScheme> element can be added.");
        } else {
            this.colorScheme = new Theme();
            return this.colorScheme;
        }
    }

    /**
     * Same one-only rule as createColorScheme, applied to the font scheme.
     */
    public final ThemeFontElement createFontScheme() {
        if (this.fontScheme != null) {
            throw new InvalidStateException("Only one <fontScheme> element can be added.");
        } else {
            this.fontScheme = new ThemeFontElement();
            return this.fontScheme;
        }
    }

    /**
     * Same one-only rule, applied to the format scheme.
     */
    public final ThemeStyleElement createFormatScheme() {
        if (this.formatScheme != null) {
            throw new InvalidStateException("Only one <fmtScheme> element can be added.");
        } else {
            this.formatScheme = new ThemeStyleElement();
            return this.formatScheme;
        }
    }

    public final Theme getColorScheme() {
        return this.colorScheme;
    }

    public final ThemeFontElement getFontScheme() {
        return this.fontScheme;
    }

    public final ThemeStyleElement getFormatScheme() {
        return this.formatScheme;
    }

    static {
        // Positions 0 to 2 match the cases in readChildren and fix which field each child fills.
        ELEMENT_NAMES = new StringIndexMap(new String[]{"clrScheme", "fontScheme", "fmtScheme"});
    }
}
