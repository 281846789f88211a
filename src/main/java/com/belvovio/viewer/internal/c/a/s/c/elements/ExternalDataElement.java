/*
 * Reads a chart-data container with three kinds of child: an optional externalData relationship,
 * any number of data children parsed as ChartDimensions, and an optional extLst. writeTo always
 * emits them in that fixed order under the "cx" prefix, whatever order they had in the input. A
 * repeated externalData or extLst child replaces the one read earlier, while data children
 * accumulate. The list is created by initItems in both constructors before anything can be added
 * to it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ExternalDataElement extends XmlElementBase {
    private ExternalRelationship externalRelationship;
    private ItemList<ChartDimensions> items;
    private ExtensionListElement extensionList;

    /**
     * Position 0 is externalData, 1 is data and 2 is extLst, matching the cases in the child
     * handler.
     */
    private static final StringIndexMap NAMES = new StringIndexMap("externalData", "data", "extLst");

    public ExternalDataElement(final XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Recognised children break out to return true. An unknown child reaches default
                // and returns false.
                switch (NAMES.indexOf(reader.getName())) {
                    case 0:
                        externalRelationship = new ExternalRelationship(reader);
                        break;

                    case 1:
                        ChartDimensions item = new ChartDimensions(reader);
                        items.addItem(item);
                        break;

                    case 2:
                        extensionList = new ExtensionListElement(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ExternalDataElement() {
        initItems();
    }

    private void initItems() {
        items = new ItemList<>();
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespaceUri, localName, null);
        // Optional parts are left out of the output when they were never read or set.
        if (externalRelationship != null) {
            externalRelationship.writeTo("cx", writer, "externalData");
        }

        // The data items are written in insertion order. The iterator is disposed in finally when
        // it implements Disposable, even if a nested write throws.
        Iterator iterator = items.iterateItems();
        try {
            while (iterator.hasNext()) {
                ((ChartDimensions) iterator.next()).writeTo("cx", writer, "data");
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (extensionList != null) {
            extensionList.writeTo("cx", writer, "extLst");
        }

        writer.endElement();
    }

    public final void setExternalRelationship(ExternalRelationship value) {
        this.externalRelationship = value;
    }

    /**
     * Creates an empty ChartDimensions, appends it after any parsed data children, and returns it
     * for the caller to fill.
     */
    public final ChartDimensions addChartDimensions() {
        ChartDimensions item;
        items.addItem(item = new ChartDimensions());
        return item;
    }

    /**
     * Returns the data children as an array in the order they were read or added.
     */
    public final ChartDimensions[] getChartDimensions() {
        return items.toArray(new ChartDimensions[0]);
    }
}
