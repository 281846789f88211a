/*
 * Holds file-sharing settings read from the attributes of an empty element: a read-only
 * recommendation flag, a user name and a reservation password hash. writeTo writes back only the
 * settings that differ from their defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.Int16;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FileSharing extends XmlElementBase
{    
    private boolean readOnly;
    private String userName;
    private int passwordHash;
    
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(new String[] { "readOnlyRecommended", 
        "userName", "reservationPassword" });
    
    public FileSharing(final XmlReader reader) {
        setDefaults();
        parseAttributes(reader, new AttributeHandler() {
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_KEYS.indexOf(name))
                {
                    case 0:
                        readOnly = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        userName = value;
                        return true;
                    case 2:
                        passwordHash = Int16.parseWithRadix(value, 515);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }
    
    public FileSharing() {
        setDefaults();
    }
    
    /**
     * Both constructors start from these defaults, so an attribute missing from the input keeps
     * false or the unset marker.
     */
    private void setDefaults() {
        this.readOnly = false;
        // 65535 marks an unset password hash
        this.passwordHash = 65535;
    }
    
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);        
        // readOnlyRecommended is written only when true, so the value emitted is always "1".
        if (this.readOnly) {
            writer.setAttribute("readOnlyRecommended", this.readOnly ? "1" : "0");
        }
        if (this.userName != null) {
            writer.setAttribute("userName", this.userName);
        }
        // Only the low 16 bits are compared, so both 65535 and -1 count as unset and are skipped;
        // any other hash, say 0x1A2B, is written from its low 16 bits using the "X4" format.
        if ((this.passwordHash & 0xffff) != 65535) {
            writer.setAttribute("reservationPassword", 
                IntUtils.toStringFormat(this.passwordHash & 0xffff & 0xffff, "X4"));
        }
        writer.endElement();
    }
}
