package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with a single "val" attribute, held as the int code that PageSide.parse returns.
 */
public class PositionValueElement extends XmlElementBase {

    /**
     * The position
     */
    private int textPosition;

    /**
     * The default value of position
     */
    public static final int defaultPosition = PageSide.parse("outer");

    /**
     * The xml names of attributes that are bound to this element class.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("val");

    /**
     * Create new instance with default values.
     *
     */
    public PositionValueElement()
    {
        this.initDefaults();
    }

    /**
     * Initialize members to their default values.
     */
    private void initDefaults()
    {
        // A missing "val" attribute leaves this default in place, because initDefaults runs before
        // the attributes are parsed.
        textPosition = defaultPosition;
    }

    /**
     * Create new instance of PositionValueElement and parse attributes
     *
     * @param reader Reader that is used to parse the node.
     */
    public PositionValueElement(XmlReader reader)
    {
        // Defaults come first so that only attributes actually present overwrite them.
        initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0:
                        textPosition = PageSide.parse(value);
                        return true;
                    default:
                        return false;
                }
            }

        });
        this.parseEmpty(reader);
    }

    /**
     * Write attributes of the current node
     *
     * @param prefix    The element namespace prefix
     * @param writer    Writer that is used to save the node.
     * @param localName The element name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);
        // The default is never written, so a position equal to defaultPosition, whether parsed or
        // set, gives no "val" attribute and reads back as the same default.
        if (textPosition != defaultPosition)
            writer.setAttribute("val", PageSide.format(textPosition));
        writer.endElement();
    }

    /**
     * Gets the position
     *
     * @return textPosition
     */
    public final int getTextPosition()
    {
        return textPosition;
    }

    /**
     * Sets the position
     *
     * @param value textPosition
     */
    public final void setTextPosition(int value)
    {
        textPosition = value;
    }
}
