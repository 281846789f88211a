/*
 * Reads and writes a font scheme element holding three typeface slots (latin, ea, cs), a list of
 * supplemental font entries and an optional extension list. The reading constructor fills
 * whichever of these children it meets and appends each font entry in document order, while the
 * default constructor creates empty typeface slots instead. writeTo emits the three slots first,
 * then the font entries and then the extension list, all under the a prefix, whatever order they
 * were read in.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FontScheme extends XmlElementBase {

    private FontFace2 latin;
    private FontFace2 ea;
    private FontFace2 cs;
    /**
     * Created by initDefaults in both constructors, so it is never null and addSupplementalFont
     * can append straight away.
     */
    private ItemList<FontElement> fonts;
    private ExtensionList6 extList;
    private static final StringIndexMap KEYS = new StringIndexMap("latin", "ea", "cs", "font", "extLst");

    public FontScheme(XmlReader reader) {
        initDefaults();
        parseChildren(reader,
                new XmlElementBase.ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader current) {
                        switch (KEYS.indexOf(reader.getName())) {
                            default:
                                return false;

                            case 0: {
                                // A repeated latin child replaces the earlier one, and the same
                                // holds for ea and cs, whereas font children accumulate.
                                latin = new FontFace2(reader);
                                return true;
                            }

                            case 1: {
                                ea = new FontFace2(reader);
                                return true;
                            }

                            case 2: {
                                cs = new FontFace2(reader);
                                return true;
                            }

                            case 3: {
                                FontElement child = new FontElement(reader);
                                fonts.addItem(child);
                                return true;
                            }

                            case 4: {
                                extList = new ExtensionList6(reader);
                                return true;
                            }
                        }
                    }
                });
    }

    public FontScheme() {
        initDefaults();
        this.latin = new FontFace2();
        this.ea = new FontFace2();
        this.cs = new FontFace2();
    }


    private void initDefaults() {
        this.fonts = new ItemList<FontElement>();
    }

    @Override
    public void writeTo(String formatPrefix, TransitionalUriWriter writer, String tagName) {

        writer.addRelationship(formatPrefix, tagName, null);

        this.latin.writeTo("a", writer, "latin");

        this.ea.writeTo("a", writer, "ea");

        this.cs.writeTo("a", writer, "cs");

        // The finally block disposes the iterator when it implements Disposable, even if writing a
        // font entry throws.
        Iterator<FontElement> iterator = this.fonts.getIterator();
        try {
            while (iterator.hasNext()) {
                FontElement it = iterator.next();
                it.writeTo("a", writer, "font");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The extension list is the only child skipped on output; it stays null unless it was read
        // or set.
        if (this.extList != null) {
            this.extList.writeTo("a", writer, "extLst");
        }

        writer.endElement();
    }


    /**
     * Returns the new empty entry so the caller can fill it in; it is written after any entries
     * already in the list.
     */
    public final FontElement addSupplementalFont() {
        FontElement child = new FontElement();
        this.fonts.addItem(child);
        return child;
    }

    public final void setExtList(DrawingContainer value) {
        // Callers must pass an ExtensionList6, otherwise the cast throws ClassCastException.
        this.extList = (ExtensionList6) value;
    }

    public final FontFace2 getLatin() {
        return this.latin;
    }

    public final FontFace2 getEa() {
        return this.ea;
    }

    public final FontFace2 getCs() {
        return this.cs;
    }

    public final FontElement[] getFonts() {
        return this.fonts.toArray(new FontElement[0]);
    }

    public final DrawingContainer getExtList() {
        return this.extList;
    }

}
