package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * An attribute-only element holding one table:cell-range-address.
 */
public class CellRangeAddressElement2 extends XmlElementBase {

    /**
     * table:cell-range-address
     */
    private String cellRangeAddress;
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("table:cell-range-address");

    /**
     * Initializes a new instance of the CellRangeAddressElement2 class.
     *
     * @param context Instance of xml reader
     */
    public CellRangeAddressElement2(XmlReader context) {
        // Only table:cell-range-address is taken. Other attributes return false.
        parseAttributes(context, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        cellRangeAddress = value;
                        return true;
                }

                return false;
            }
        });
        // The element body is not read; the element is treated as empty.
        parseEmpty(context);
    }

    /**
     * Initializes a new instance of the CellRangeAddressElement2 class.
     */
    public CellRangeAddressElement2() {
    }

    /**
     * Writes the content of the object to an XmlWriter
     *
     * @param prefix The prefix.
     * @param writer The writer.
     * @param name   The name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        //Current element
        writer.addRelationship(prefix, name, null);
        //Attributes
        if (cellRangeAddress != null) {
            writer.setAttribute("table:cell-range-address", cellRangeAddress); //$NON-NLS-1$
        }
        // Close current tag
        writer.endElement();
    }

}
