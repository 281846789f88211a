/*
 * Holds the list of point nodes of a diagram element. The reading constructor parses each "pt"
 * child into a DiagramNode and appends it to the list. writeTo emits the element and then writes
 * every stored node back in list order, each with prefix "dgm" and name "pt". Nodes can also be
 * added with addItem before writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DiagramPoints extends XmlElementBase
{

    public DiagramPoints(XmlReader reader)
    {
        // The list must exist before parseChildren runs, since the child handler appends to it.
        initItems();

        parseChildren(reader, new ChildHandler()
        {

            @Override
            public boolean handleChild(XmlReader current)
            {
                // Only the name at index 0 of ATTRIBUTES, "pt", is consumed; any other child
                // returns false so it is reported as not handled.
                switch (ATTRIBUTES.indexOf(reader.getName()))
                {
                    case 0:
                        {
                            DiagramNode node = new DiagramNode(reader);
                            items.addItem(node);
                            return true;
                        }

                    default:
                        return false;
                }
            }
        });
    }

    // Child collections
    private ItemList<DiagramNode> items;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
        "pt"

    );

    // Constructors


    public DiagramPoints()
    {
        initItems();
    }

    // Initializes the child collection lists.
    private void initItems()
    {
        this.items = new ItemList<DiagramNode>();
    }


    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(namespacePrefix, localName, null);

        Iterator enumerator = items.getEnumerator();
        try
        {
            while (enumerator.hasNext())
                ((DiagramNode)enumerator.next()).writeTo("dgm", writer, "pt");

        }
        finally
        {
            // This runs in the finally block, so an iterator that implements Disposable is
            // released even when writing a node throws.
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
                ((Disposable)enumerator).dispose();
        }

        writer.writeEndElement();
    }

    public final void addItem(DiagramNode obj)
    {
        this.items.addItem(obj);
    }

    public final DiagramNode[] getItems()
    {
        return this.items.toArray(new DiagramNode[0]);
    }
}
