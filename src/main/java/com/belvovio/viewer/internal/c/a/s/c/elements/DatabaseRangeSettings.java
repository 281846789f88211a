/*
 * Reads and writes an element with five database connection attributes: table name, source name,
 * object name, user name and password. The reading constructor passes each attribute to a handler,
 * which matches its qualified name against attributeNames and stores the value in the matching
 * field, and then calls parseEmpty on the reader. writeTo writes the same attributes back under
 * the caller's prefix and name, bracketed by addRelationship and writeRelationship.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DatabaseRangeSettings extends XmlElementBase {
    private String tableName;
    private String sourceName;
    private String objectName;
    private String userName;
    private String password;

    public DatabaseRangeSettings(XmlReader reader) {
        parseAttributes(
                reader,
                new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        // Each case number is a position in attributeNames, so reordering that
                        // list changes which field an attribute lands in. Returning false reports
                        // an attribute this element does not know as not handled.
                        switch (attributeNames.indexOf(name)) {
                            case 0: {
                                tableName = value;
                                return true;
                            }
                            case 1: {
                                sourceName = value;
                                return true;
                            }
                            case 2: {
                                objectName = value;
                                return true;
                            }
                            case 3: {
                                userName = value;
                                return true;
                            }
                            case 4: {
                                password = value;
                                return true;
                            }
                            default: {
                                return false;
                            }
                        }
                    }

                });
        parseEmpty(reader);
    }

    public DatabaseRangeSettings() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The three naming attributes are set every time, even if they were never parsed or
        // assigned. Only the user name and the password are skipped when they are null.
        writer.setAttribute("table:name", tableName);
        writer.setAttribute("table:source-name", sourceName);
        writer.setAttribute("table:object-name", objectName);
        if (userName != null) {
            writer.setAttribute("table:user-name", userName);
        }
        if (password != null) {
            writer.setAttribute("table:password", password);
        }
        writer.writeRelationship();
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("table:name", "table:source-name", "table:object-name", "table:user-name", "table:password");
}
