/*
 * Reads and writes an empty protected-range element with a password hash, a cell range, a name and
 * an optional security descriptor. Defaults are set before attribute parsing, so a missing
 * password keeps the unset marker. writeTo always passes sqref and name to the writer, but writes
 * the password and security descriptor only when they are set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Int16;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Protected range element: password hash, cell range, name and security descriptor.
 */
public class SheetProtection extends XmlElementBase {
    private int passwordHash;
    private String sqrefRange;
    private String protectedName;
    private String securityDescriptor;
    
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "password",
            "sqref",
            "name",
            "securityDescriptor");
    
    public SheetProtection(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0:
                        passwordHash = Int16.parseWithRadix(value, 0x0203);
                        return true;
                    case 1:
                        sqrefRange = value;
                        return true;
                    case 2:
                        protectedName = value;
                        return true;
                    case 3:
                        securityDescriptor = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }
    
    public SheetProtection() {
        initDefaults();
    }
    
    // 0xFFFF marks an unset password hash
    private void initDefaults() {
        passwordHash = 0xFFFF;
    }
    
    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, (String) null);
        // Only the low 16 bits are compared and written, so a value such as 0x1FFFF counts as
        // unset. A value such as 0x1ABCD is passed on as 0xABCD and formatted with the X4 pattern.
        if ((passwordHash & 0xFFFF) != 0xFFFF) {
            writer.setAttribute("password", IntUtils.toStringFormat(passwordHash & 0xFFFF, "X4"));
        }
        // sqref and name are passed even when null; securityDescriptor is the only string
        // attribute guarded.
        writer.setAttribute("sqref", sqrefRange);
        writer.setAttribute("name", protectedName);
        if (securityDescriptor != null) {
            writer.setAttribute("securityDescriptor", securityDescriptor);
        }
        writer.endElement();
    }
}
