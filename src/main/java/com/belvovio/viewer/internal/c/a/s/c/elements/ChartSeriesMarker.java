/*
 * Models a chart series marker with up to four optional children: symbol, size, shape properties
 * and an extension list. The reading constructor fills these from matching child elements. The
 * no-argument constructor leaves all four null, so callers build them through the create methods,
 * and each create method refuses to run a second time. writeTo emits only the non-null children,
 * always in the order symbol, size, spPr, extLst, under the "c" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.platform.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartSeriesMarker extends XmlElementBase {
    private IntValueElement11 symbol;
    private ValueElement12 size;
    private ShapeProperties2 shapeProperties;
    private ExtensionList4 extensionList;

    /**
     * Index order matters because the child handler switches on 0 to 3 in exactly this order.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("symbol", "size", "spPr", "extLst");

    public ChartSeriesMarker(XmlReader reader)
    {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Each recognized child is assigned rather than added, so a repeated child element
                // replaces the earlier one; any other name returns false and is not handled here.
                switch (CHILD_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        symbol = new IntValueElement11(reader);
                        break;
                    case 1:
                        size = new ValueElement12(reader);
                        break;
                    case 2:
                        shapeProperties = new ShapeProperties2(reader);
                        break;
                    case 3:
                        extensionList = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }


    public ChartSeriesMarker()
    {

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        // Starts this element with the caller's prefix and name; the writeEndElement at the end
        // closes it, so the children written in between become its content.
        writer.addRelationship(prefix, name, null);
        if (symbol != null)
        {
            symbol.writeTo("c", writer, "symbol");
        }
        if (size != null)
        {
            size.writeTo("c", writer, "size");
        }
        if (shapeProperties != null)
        {
            shapeProperties.writeTo("c", writer, "spPr");
        }
        if (extensionList != null)
        {
            extensionList.writeTo("c", writer, "extLst");
        }
        writer.writeEndElement();
    }


    /**
     * Throws once a symbol exists, including one set by parsing, so a parsed marker cannot get a
     * second symbol; otherwise the new empty child is stored and returned for the caller to fill.
     */
    public final IntValueElement11 createSymbol()
    {
        if (symbol != null)
        {
            throw new InvalidStateException("Only one <symbol> element can be added.");
        }
        symbol = new IntValueElement11();
        return symbol;
    }

    public final ValueElement12 createSize()
    {
        if (size != null)
        {
            throw new InvalidStateException("Only one <size> element can be added.");
        }
        size = new ValueElement12();
        return size;
    }

    public final ShapeProperties2 createShapeProperties()
    {
        if (shapeProperties != null)
        {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }
        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    /**
     * Because of the cast, a DrawingContainer that is not an ExtensionList4 fails here with
     * ClassCastException, while null is accepted and clears the list.
     */
    public final void setExtensionList(DrawingContainer value)
    {
        extensionList = (ExtensionList4)value;
    }

    public final IntValueElement11 getSymbol()
    {
        return symbol;
    }

    public final ValueElement12 getSize()
    {
        return size;
    }

    public final ShapeProperties2 getShapeProperties()
    {
        return shapeProperties;
    }

    public final DrawingContainer getExtensionList()
    {
        return extensionList;
    }
}
