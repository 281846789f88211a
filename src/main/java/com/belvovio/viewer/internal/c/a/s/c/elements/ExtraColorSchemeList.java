/*
 * Keeps an ordered list of colour scheme entries read from extraClrScheme children, and writes
 * them back as a wrapper element containing one extraClrScheme per entry. Both constructors create
 * the empty list first, so the parser and createColorScheme can append to it. Entries keep the
 * order in which they were read or created.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ExtraColorSchemeList extends XmlElementBase {
    private ItemList<ColorSchemeMap> colorSchemes;

    public ExtraColorSchemeList(XmlReader reader) {
        initDefaults();
        parseChildren(
                reader,
                new XmlElementBase.ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader current) {
                        // Only extraClrScheme children are taken, and each is appended as a new
                        // entry. Any other child returns false and is reported as not handled.
                        switch (attributeNames.indexOf(reader.getLocalName())) {
                            case 0: {
                                ColorSchemeMap colorScheme = new ColorSchemeMap(reader);
                                colorSchemes.addItem(colorScheme);
                                return true;
                            }
                            default: {
                                return false;
                            }
                        }
                    }

                });
    }

    public ExtraColorSchemeList() {
        initDefaults();
    }

    private void initDefaults() {
        colorSchemes = new ItemList<ColorSchemeMap>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // When the iterator implements Disposable, it is disposed in the finally block, even if
        // writing a scheme throws. An empty list writes only the wrapper element.
        Iterator iterator = colorSchemes.getItemIterator();
        try {
            while (iterator.hasNext()) {
                ColorSchemeMap colorScheme = (ColorSchemeMap) iterator.next();
                colorScheme.writeTo("a", writer, "extraClrScheme");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeRelationship();
    }

    /**
     * Appends a new empty scheme at the end of the list and returns it so the caller can fill it
     * in.
     */
    public final ColorSchemeMap createColorScheme() {
        ColorSchemeMap colorScheme = new ColorSchemeMap();
        colorSchemes.addItem(colorScheme);
        return colorScheme;
    }

    /**
     * Returns the entries as an array in list order, built by toArray from a zero-length template
     * array. An empty list gives an empty array.
     */
    public final ColorSchemeMap[] getColorSchemes() {
        ColorSchemeMap[] output = new ColorSchemeMap[0];
        output = colorSchemes.toArray(output);
        return output;
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("extraClrScheme");
}
