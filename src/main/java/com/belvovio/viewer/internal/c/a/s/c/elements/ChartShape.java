/*
 * Models an element that holds at most one shape-properties child and one extension-list child. It
 * is read from an ElementReader and written back through a TransitionalUriWriter. The reading
 * constructor sends each child to a field by its local name, using one shared name table. The
 * no-arg constructor leaves both children null, and addShapeProperties is the only way to add one
 * later. writeTo emits only the children that are present, always under the "cx" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.api.shared.platform.arrays2.xml3.ElementReader;

public class ChartShape extends XmlElementBase
{
    private ShapeProperties2 shapeProperties;
    private ExtensionListElement extensionList;

    /**
     * A name's position in this table is its switch case below: "spPr" is 0 and "extLst" is 1.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
        "spPr",
        "extLst");

    public ChartShape(final ElementReader reader)
    {
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(final ElementReader child)
            {
                // Any other local name returns false, which reports the child as unhandled to
                // parseChildren; a repeated "spPr" or "extLst" replaces the earlier one.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        shapeProperties = new ShapeProperties2(reader);

                        break;
                    case 1:
                        extensionList = new ExtensionListElement(reader);

                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ChartShape()
    {
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
    {
        // This opens the element under the caller's prefix with no namespace argument; endElement
        // at the end closes it, so the children must be written between the two calls.
        writer.addRelationship(prefix, localName, null);

        if (shapeProperties != null)
        {
            // Children use the fixed "cx" prefix, not the prefix passed in.
            shapeProperties.writeTo("cx", writer, "spPr");
        }

        if (extensionList != null)
        {
            extensionList.writeTo("cx", writer, "extLst");
        }

        writer.endElement();
    }

    /**
     * Keeps the one-child rule: a second call throws InvalidStateException, so callers should
     * check getShapeProperties first.
     */
    public final ShapeProperties2 addShapeProperties()
    {
        if (shapeProperties != null)
            throw new InvalidStateException("Only one <spPr> element can be added.");

        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    public final ShapeProperties2 getShapeProperties()
    {
        return shapeProperties;
    }
}
