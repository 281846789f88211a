/*
 * Maps a diagram layout definition element. The reading constructor takes the uniqueId and minVer
 * attributes and the title, desc, catLst, styleLbl and extLst children, keeping repeated titles,
 * descriptions and style labels in ItemLists in document order. writeTo emits them in a fixed
 * order under the "dgm" prefix: titles, descriptions, categories, style labels, extensions.
 * Attributes still at their defaults are left out, and getStyleLabels exposes the style labels as
 * an array.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DiagramLayout extends XmlElementBase {
    private String uniqueId;
    private String minVer;
    /**
     * The three lists hold every repeated child in input order and are created in initDefaults, so
     * they are never null.
     */
    private ItemList<LanguageElement2> titles;
    private ItemList<LanguageValueElement> descriptions;
    private DiagramCategories categories;
    private ItemList<ColorScheme> styleLabels;
    private ExtensionList6 extLst;
    // attribute and child element names, matched by index
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("uniqueId", "minVer", "title", "desc", "catLst", "styleLbl", "extLst");

    public DiagramLayout(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        uniqueId = value;
                        return true;
                    }
                    case 1: {
                        minVer = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Indexes 0 and 1 are attribute names, so only 2 to 6 are accepted as children.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        LanguageElement2 title = new LanguageElement2(reader);
                        titles.addItem(title);
                        break;
                    }
                    case 3: {
                        LanguageValueElement desc = new LanguageValueElement(reader);
                        descriptions.addItem(desc);
                        break;
                    }
                    case 4: {
                        categories = new DiagramCategories(reader);
                        break;
                    }
                    case 5: {
                        ColorScheme styleLabel = new ColorScheme(reader);
                        styleLabels.addItem(styleLabel);
                        break;
                    }
                    case 6: {
                        extLst = new ExtensionList6(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public DiagramLayout() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.uniqueId = "";
        // The default minVer is the diagram namespace URI, and writeTo compares against the same
        // string, so a minVer equal to it is not written.
        this.minVer = "http://schemas.openxmlformats.org/drawingml/2006/diagram";
        this.titles = new ItemList<LanguageElement2>();
        this.descriptions = new ItemList<LanguageValueElement>();
        this.styleLabels = new ItemList<ColorScheme>();
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String nsUri) {
        // Unlike the other elements, this one fixes the prefix to "dgm" and passes the namespace
        // URI explicitly, ignoring the tag argument.
        writer.addRelationship("dgm", nsUri, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
        // Declares the main DrawingML namespace under prefix "a" only when resolveUri returns null
        // for it, so an existing declaration is not repeated.
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        // An empty uniqueId, the default, is not written.
        if (!"".equals(this.uniqueId)) {
            writer.setAttribute("uniqueId", this.uniqueId);
        }
        if (!"http://schemas.openxmlformats.org/drawingml/2006/diagram".equals(this.minVer)) {
            writer.setAttribute("minVer", this.minVer);
        }
        // Each list is written in its own try/finally, so its iterator is disposed when it
        // implements Disposable even if a child write throws.
        Iterator<LanguageElement2> iterator = this.titles.iterator();
        try {
            while (iterator.hasNext()) {
                LanguageElement2 title = iterator.next();
                title.writeTo("dgm", writer, "title");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Iterator<LanguageValueElement> iterator2 = this.descriptions.iterator();
        try {
            while (iterator2.hasNext()) {
                LanguageValueElement desc = iterator2.next();
                desc.writeTo("dgm", writer, "desc");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        // The category list is optional and comes between descriptions and style labels in the
        // output.
        if (this.categories != null) {
            this.categories.writeTo("dgm", writer, "catLst");
        }
        Iterator<ColorScheme> iterator3 = this.styleLabels.iterator();
        try {
            while (iterator3.hasNext()) {
                ColorScheme styleLabel = iterator3.next();
                styleLabel.writeTo("dgm", writer, "styleLbl");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator3, Disposable.class)) {
                ((Disposable) iterator3).dispose();
            }
        }
        if (this.extLst != null) {
            this.extLst.writeTo("dgm", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * The zero-length ColorScheme array passed in fixes the element type of the returned array.
     */
    public final ColorScheme[] getStyleLabels() {
        return this.styleLabels.toArray(new ColorScheme[0]);
    }

}
