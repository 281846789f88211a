/*
 * Reads the restart attribute of an element as an unsigned long and writes it back. 300000 is the
 * default: it is set before parsing and left out on output. Only the restart attribute is
 * accepted; any other name makes the handler return false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RestartTimeout extends XmlElementBase {
    private long restartTimeout;
    private static final StringIndexMap restartKey = new StringIndexMap("restart");

    public RestartTimeout(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (restartKey.indexOf(name)) {
                    case 0: // Restart
                        {
                            restartTimeout = XmlElementBase.parseUnsignedLong(value);
                            return true;
                        }
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public RestartTimeout() {
        initFields();
    }

    private void initFields() {
        restartTimeout = 300000;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // compare as an unsigned 32-bit value
        if ((restartTimeout & 0xFFFFFFFFL) != 300000) {
            // Reached only when the low 32 bits differ from 300000: 4295267296, which is 2^32 plus
            // 300000, masks to 300000 and is left out, while 0 masks to 0 and is written.
            writer.setAttribute("restart", ValueConverter.formatLong(restartTimeout));
        }
        writer.endElement();
    }
}
