/*
 * Holds a count attribute and a list of "dxf" child formats read from XML, and writes them back
 * out. Parsing fills count from the attribute and appends one CellFormat per "dxf" child, in
 * document order. writeTo emits count only when it was set, then writes each stored format and
 * closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DifferentialFormats extends XmlElementBase {

    public DifferentialFormats(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case Count:                    
                        // The count is kept in a long so that the full unsigned 32-bit range fits.
                        count = parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Child names are looked up in the same map as attributes, where "dxf" sits at
                // index 1. Any other child returns false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case DifferentialFormat:       
                        // CellFormat reads its own element from the reader, and the result is
                        // appended, so repeated "dxf" children keep their order.
                        CellFormat format = new CellFormat(reader);
                        differentialFormats.addItem(format);
                        return true;
                    default:
                        return false;
                }
            }
        
        });
    }

    public DifferentialFormats() {
        initDefaults();
    }
    private void initDefaults() {
        // 4294967295 (the unsigned 32-bit maximum) marks an unset count
        count = 4294967295L;
        // The list starts empty, so writeTo with no added formats writes only the count, if set,
        // and the end element.
        differentialFormats = new ItemList<CellFormat>();
    }

    @Override
    public void writeTo(String sourceNs, TransitionalUriWriter writer, String targetNs) {
        writer.addRelationship(sourceNs, targetNs, null);
        // Only the low 32 bits are compared. A count of 3 writes "3", while the default 4294967295
        // is left out.
        if ((count & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("count", ValueConverter.formatUnsigned(count));
        }
        Iterator i = differentialFormats.getIterator();
        try {
            while (i.hasNext()) {
                CellFormat format = (CellFormat)i.next();
                // Each item is written with the "ssml" prefix and the local name "dxf".
                format.writeTo("ssml", writer, "dxf");
            }
        } finally {
            // The dispose runs in finally, so an iterator that needs it is released even when
            // writing an item throws.
            if (TypeUtil.isAssignable(i, Disposable.class)) {
                ((Disposable)i).dispose();
            }
        }
        writer.writeEndElement();
    }

    private long count;
    private ItemList<CellFormat> differentialFormats;
    private static final StringIndexMap attributeNames = new StringIndexMap("count", "dxf");
    private static final int Count            = 0x00;
    private static final int DifferentialFormat = 0x01;

}
