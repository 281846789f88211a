/*
 * Reads a chart element from an XmlReader into fields and writes it back through a
 * TransitionalUriWriter. The reader constructor takes dimension, name and style name from
 * attributes, then builds title, categories and any number of grid children. writeTo emits them in
 * that fixed order under the "chart" prefix and closes the element. One StringIndexMap serves both
 * steps: positions 0 to 2 are attribute names and 3 to 5 are child names, so the case labels
 * depend on its order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartElement2 extends XmlElementBase {
    private int dimension;
    private String name;
    private String styleName;
    private CellRangeFrame title;
    private CellRangeAddressElement categories;
    private ItemList<ChartClassElement> grid;

    /**
     * Inserting or reordering entries shifts the positions that every case label in both handlers
     * relies on.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "chart:dimension", "chart:name", "chart:style-name", "title",
            "categories", "grid"
    );

    public ChartElement2(XmlReader reader) {
        // Must run before parsing: grid has to exist before case 5 adds to it, and dimension keeps
        // 0 when the attribute is absent.
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        dimension = AxisCodec.parse(attrValue);
                        break;
                    case 1:
                        name = attrValue;
                        break;
                    case 2:
                        styleName = attrValue;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated title or categories child replaces the earlier one, while each grid
                // child is appended, so grid keeps document order.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 3:
                        title = new CellRangeFrame(reader);
                        break;
                    case 4:
                        categories = new CellRangeAddressElement(reader);
                        break;
                    case 5:
                        ChartClassElement gridItem = new ChartClassElement(reader);
                        grid.addItem(gridItem);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ChartElement2() {
        initDefaults();
    }

    private void initDefaults() {
        dimension = 0;
        grid = new ItemList<ChartClassElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // Dimension is written every time, even when it still holds its default 0.
        writer.setAttribute("chart:dimension", AxisCodec.format(this.dimension));
        if (this.name != null) {
            writer.setAttribute("chart:name", this.name);
        }
        if (this.styleName != null) {
            writer.setAttribute("chart:style-name", this.styleName);
        }
        if (this.title != null) {
            this.title.writeTo("chart", writer, "title");
        }
        if (this.categories != null) {
            this.categories.writeTo("chart", writer, "categories");
        }
        // The raw iterator's items are cast one by one; the finally block disposes the iterator
        // when it implements Disposable, even if a child's writeTo throws.
        java.util.Iterator gridIterator = this.grid.iterator();
        try {
            while (gridIterator.hasNext()) {
                ChartClassElement chartClass = (ChartClassElement) gridIterator.next();
                chartClass.writeTo("chart", writer, "grid");
            }
        } finally {
            if (TypeUtil.isAssignable(gridIterator, Disposable.class)) {
                ((Disposable) gridIterator).dispose();
            }
        }
        // Pairs with addRelationship at the top, so it must follow every attribute and child
        // write.
        writer.endElement();
    }
}
