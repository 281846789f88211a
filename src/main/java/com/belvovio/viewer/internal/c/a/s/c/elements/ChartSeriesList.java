package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Represents an element with &lt;c&gt; children and an optional &lt;extLst&gt;, written in the spreadsheetml
 * namespace.
 */
public class ChartSeriesList extends XmlElementBase {
    private ItemList<ChartNode> children;
    private ExtensionList2 extLst;

    private static final StringIndexMap attributeNames = new StringIndexMap("c", "extLst");

    /**
     * Creates and initializes a new instance of object.
     * @param reader Input XML reader on this element.
     */
    public ChartSeriesList(XmlReader reader) {
        // The list has to exist before parsing, because the child handler appends to it.
        initFields();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // <c> children are kept in order. A repeated <extLst> replaces the earlier one.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        ChartNode chartNode = new ChartNode(reader);
                        children.addItem(chartNode);
                        break;
                    }
                    case 1: {
                        extLst = new ExtensionList2(reader);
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

    /**
     * Creates and initializes a new instance of element.
     */
    public ChartSeriesList() {
        initFields();
    }

    private void initFields() {
        children = new ItemList<ChartNode>();
    }

    /**
     * Writes element underlying values to XML.
     * @param defaultPrefix Prefix to use if element does not already have prefix associated with it.
     * @param writer The writer which is used to write inner values of element.
     * @param elementName Element name to use for writing.
     */
    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String elementName) {
        String spreadsheetNamespace = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
        // defaultPrefix is ignored. "ssml" is bound to the spreadsheetml namespace, and all
        // children are written with the same prefix.
        writer.addRelationship("ssml", elementName, spreadsheetNamespace);
        // Write child elements.
        Iterator<ChartNode> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                ChartNode chartNode = iterator.next();
                chartNode.writeTo("ssml", writer, "c");
            }
        } finally {
            // The iterator is disposed in finally, even when a child write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // extLst is always written after all <c> children, wherever it appeared in the input.
        if (extLst != null) {
            extLst.writeTo("ssml", writer, "extLst");
        }
        writer.writeEndElement();
    }
}
