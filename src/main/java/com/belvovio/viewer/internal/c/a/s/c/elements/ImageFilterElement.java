/*
 * Reads and writes an image filter element with a filter name, xlink href, type, show and actuate
 * values, optional inline binary data, and a list of p and list children. Attribute names and
 * child names share ATTRIBUTE_NAMES, using positions 0 to 4 and 5 to 7. Both constructors call
 * reset first, so unparsed fields hold the same values that writeTo treats as defaults. writeTo
 * emits each attribute only when it differs from that default, then the binary data under the
 * office prefix, then the children under the text prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ImageFilterElement extends XmlElementBase
{

    private String filterName;
    private String href;
    /**
     * Stored as the SimpleKindCodec index; SIMPLE_TYPE is the default and is never written out.
     */
    private int type;
    /**
     * For both show and actuate, 0 means unset and writeTo omits the attribute.
     */
    private int show;
    private int actuate;
    private String binaryData;
    /**
     * Each entry is tagged with the name that selects its class and prefix in writeTo.
     */
    private ItemList<ElementHolder> items;

    public ImageFilterElement(XmlReader reader)
    {
        // reset must run before parsing because the child handler appends to items, which reset
        // creates.
        reset();
        parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String attrName, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:         // draw:filter-name
                        ImageFilterElement.this.filterName = value;
                        return true;

                    case 1:         // xlink:href
                        ImageFilterElement.this.href = value;
                        return true;

                    case 2:         // xlink:type
                        type = SimpleKindCodec.indexOfName(value);
                        return true;

                    case 3:         // xlink:show
                        show = EmbedMode.parse(value);
                        return true;

                    case 4:         // xlink:actuate
                        actuate = OnLoadMap.parse(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader nested)
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 5:         // binary-data
                        // Text pieces are joined with StringUtil.append, so binaryData ends up as
                        // one string built from every piece read before the end element.
                        ImageFilterElement.this.binaryData = reader.readString();
                        if (!reader.isEmptyElement())
                        {
                            // Accumulate content until the end element is reached
                            while (reader.getNodeType() != 15)
                            {
                                reader.read();
                                ImageFilterElement.this.binaryData = StringUtil.append(ImageFilterElement.this.binaryData, reader.readString());
                            }
                        }
                        break;

                    case 6:         // p
                        TextContainer2 container = new TextContainer2(reader);
                        // Each paragraph or list is appended, so repeated children accumulate
                        // instead of replacing each other.
                        items.addItem(new ElementHolder("p", container));
                        break;

                    case 7:         // list
                        TextList2 list = new TextList2(reader);
                        items.addItem(new ElementHolder("list", list));
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ImageFilterElement()
    {
        reset();
    }

    private void reset()
    {
        // SIMPLE_TYPE is a static field, so it is initialized when the class loads, before any
        // constructor can call reset.
        type = SIMPLE_TYPE;
        show = 0;
        actuate = 0;
        items = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);

        if (filterName != null)
        {
            writer.setAttribute("draw:filter-name", filterName);
        }
        if (href != null)
        {
            writer.setAttribute("xlink:href", href);
        }
        // Example: an element read with xlink:type="simple" stores SIMPLE_TYPE and writes no
        // xlink:type attribute back.
        if (type != SIMPLE_TYPE)
        {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(type));
        }
        if (show != 0)
        {
            writer.setAttribute("xlink:show", EmbedMode.format(show));
        }
        if (actuate != 0)
        {
            writer.setAttribute("xlink:actuate", OnLoadMap.format(actuate));
        }

        if (binaryData != null)
        {
            // Written before all p and list children, because binaryData and items are kept apart;
            // the input's interleaving of the two is not reproduced.
            writeText("office", writer, "binary-data", binaryData, false);
        }

        {
            Iterator<ElementHolder> iterator = items.getIterator();
            try
            {
                while (iterator.hasNext())
                {
                    ElementHolder item = iterator.next();
                    // Holders whose name is neither p nor list fall to default and are skipped.
                    switch (ATTRIBUTE_NAMES.indexOf(item.getName()))
                    {
                        case 6:         // p
                            ((TextContainer2) item.getTarget()).writeTo("text", writer, item.getName());
                            break;

                        case 7:         // list
                            ((TextList2) item.getTarget()).writeTo("text", writer, item.getName());
                            break;

                        default:
                            break;
                    }
                }
            }
            finally
            {
                // Disposal sits in finally so a disposable iterator is released even when a
                // child's writeTo throws.
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }

    /**
     * Shared by the attribute and child dispatch: positions 0 to 4 are attributes and 5 to 7 are
     * child elements, and the case numbers depend on this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("draw:filter-name", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate", "binary-data", "p", "list");

    public static final int SIMPLE_TYPE = SimpleKindCodec.indexOfName("simple");

    public final String getHref()
    {
        return href;
    }

    public final void setHref(String value)
    {
        href = value;
    }

    public final void setShow(int value)
    {
        show = value;
    }

    public final void setActuate(int value)
    {
        actuate = value;
    }

    public final String getBinaryData()
    {
        return binaryData;
    }

    public final void setBinaryData(String value)
    {
        binaryData = value;
    }
}
