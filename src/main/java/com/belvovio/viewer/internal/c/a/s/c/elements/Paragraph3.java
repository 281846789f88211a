/*
 * Models an element with two attributes and six kinds of child element, three of which may repeat.
 * The reader constructor appends each title, desc and styleLbl child to its list in input order,
 * and keeps only the last catLst, scene3d or extLst. writeTo ignores the prefix it is given and
 * writes everything under "dgm". It also declares the "a" prefix when the writer cannot yet
 * resolve that namespace. Children are written grouped by kind in a fixed order, whatever order
 * they were read in.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class Paragraph3
        extends XmlElementBase {
    // region Attributes
    private String uniqueId;
    private String minVer;
    // endregion

    // region Child elements
    private ItemList<LanguageElement> titles;
    private ItemList<LangValElement> descriptions;
    private DiagramCategoriesElement categoryList;
    private CoverPageBackground scene3d;
    private ItemList<DiagramProperties> styleLabels;
    private ExtensionList6 extensionList;
    // endregion

    private static final StringIndexMap attributeNames = new StringIndexMap("uniqueId", "minVer", "title", "desc", "catLst", "scene3d", "styleLbl",
            "extLst");

    public Paragraph3(final XmlReader reader) {
        super();

        // The lists must exist before parseChildren runs, because the child handler adds to them.
        // Without this call, the first title would raise a NullPointerException.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Attributes share the map with child names, so only indexes 0 and 1 are accepted
                // here.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        uniqueId = value;
                        return true;

                    case 1:
                        minVer = value;
                        return true;

                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Repeated children append to their lists. Single children overwrite, so a second
                // catLst replaces the first.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2:
                        final LanguageElement title = new LanguageElement(reader);
                        titles.addItem(title);
                        break;

                    case 3:
                        final LangValElement description = new LangValElement(reader);
                        descriptions.addItem(description);
                        break;

                    case 4:
                        categoryList = new DiagramCategoriesElement(reader);
                        break;

                    case 5:
                        scene3d = new CoverPageBackground(reader);
                        break;

                    case 6:
                        final DiagramProperties styleLabel = new DiagramProperties(reader);
                        styleLabels.addItem(styleLabel);
                        break;

                    case 7:
                        extensionList = new ExtensionList6(reader);
                        break;

                    default:
                        return false;
                }
                // Every matched case breaks to here and reports the child as handled. Only unknown
                // names return false.
                return true;
            }
        });
    }

    public Paragraph3() {
        super();
        initDefaults();
    }

    private void initDefaults() {
        uniqueId = "";
        // The default minVer is the same diagram namespace string that writeTo registers for the
        // dgm prefix. writeTo omits minVer while it still equals that string.
        minVer = "http://schemas.openxmlformats.org/drawingml/2006/diagram";

        titles = new ItemList<LanguageElement>();
        descriptions = new ItemList<LangValElement>();
        styleLabels = new ItemList<DiagramProperties>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // The passed-in prefix is not used; this element and all its children are written under
        // "dgm".
        writer.addRelationship("dgm", elementName, "http://schemas.openxmlformats.org/drawingml/2006/diagram");

        // The "a" namespace is declared here only when the writer has no prefix resolved for it,
        // so a declaration already in scope is not repeated.
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        // uniqueId is written only when non-empty. For example, the default "" produces no
        // attribute.
        if (!"".equals(uniqueId)) {
            writer.setAttribute("uniqueId", uniqueId);
        }
        if (!"http://schemas.openxmlformats.org/drawingml/2006/diagram".equals(minVer)) {
            writer.setAttribute("minVer", minVer);
        }

        // Iterators that hold resources are disposed after use
        Iterator<LanguageElement> iterator = titles.getItemIterator();
        try {
            while (iterator.hasNext()) {
                LanguageElement title = iterator.next();
                title.writeTo("dgm", writer, "title");
            }
        } finally {
            // The check runs in finally, so a disposable iterator is released even when writing a
            // title throws.
            if (TypeUtil.isAssignable(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        Iterator<LangValElement> descriptionIterator = descriptions.getItemIterator();
        try {
            while (descriptionIterator.hasNext()) {
                LangValElement description = descriptionIterator.next();
                description.writeTo("dgm", writer, "desc");
            }
        } finally {
            if (TypeUtil.isAssignable(descriptionIterator, DisposableIterator.class)) {
                ((DisposableIterator) descriptionIterator).dispose();
            }
        }

        // Output order is titles, descriptions, catLst, scene3d, style labels, then extLst,
        // whatever order the input had.
        if (categoryList != null) {
            categoryList.writeTo("dgm", writer, "catLst");
        }
        if (scene3d != null) {
            scene3d.writeTo("dgm", writer, "scene3d");
        }

        Iterator<DiagramProperties> styleLabelIterator = styleLabels.getItemIterator();
        try {
            while (styleLabelIterator.hasNext()) {
                DiagramProperties styleLabel = styleLabelIterator.next();
                styleLabel.writeTo("dgm", writer, "styleLbl");
            }
        } finally {
            if (TypeUtil.isAssignable(styleLabelIterator, DisposableIterator.class)) {
                ((DisposableIterator) styleLabelIterator).dispose();
            }
        }

        if (extensionList != null) {
            extensionList.writeTo("dgm", writer, "extLst");
        }

        writer.writeEndElement();
    }

    public final CoverPageBackground getScene3d() {
        return scene3d;
    }

    public final DiagramProperties[] getStyleLabels() {
        // Returns the style labels as an array built by ItemList.toArray, in the order they were
        // added.
        return styleLabels.toArray(new DiagramProperties[0]);
    }
}
