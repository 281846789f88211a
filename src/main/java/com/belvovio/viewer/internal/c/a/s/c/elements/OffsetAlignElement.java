package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with a "pos" position and an "algn" tab alignment.
 */
public class OffsetAlignElement extends XmlElementBase {
    /**
     * The position, stored as the pos attribute value divided by 12700.
     */
    private double position;

    /**
     * The tab alignment.
     */
    private int alignment;

    /**
     * The xml names of attributes that are bound to this element class.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("pos", "algn");

    /**
     * Create new instance with default values.
     */
    public OffsetAlignElement() {
        this.initDefaults();
    }

    /**
     * Initialize members to their default values.
     */
    private void initDefaults() {
        // NaN marks position as unset; writeTo omits "pos" while it is NaN, including after
        // setPosition(Double.NaN).
        this.position = Double.NaN;
        // 0 is the unset alignment; any alignment that is 0, parsed or set, is not written.
        this.alignment = 0;
    }

    /**
     * Create new instance of OffsetAlignElement and parse attributes
     *
     * @param reader Reader that is used to parse the node.
     */
    public OffsetAlignElement(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // The raw value is stored divided by 12700, e.g. pos="127000" gives 10.0.
                        position = (ValueConverter.parseDouble(value) / 12700d);
                        return true;
                    case 1:
                        alignment = (TabAlignment.parse(value));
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
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        if (!DoubleHelper.isNaN(position))
            writer.setAttribute("pos", ValueConverter.formatString(TypeUtil.toFixedString(MathUtils.roundHalfEven(position * 12700d), 14)));

        if (alignment != 0)
            writer.setAttribute("algn", TabAlignment.format(alignment));

        writer.endElement();
    }


    /**
     * Gets the position
     *
     * @return position
     */
    public final double getPosition() {
        return position;
    }

    /**
     * Sets the position
     *
     * @param value position
     */
    public final void setPosition(double value) {
        position = value;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        alignment = value;
    }
}
