/*
 * Holds one comment-lock element: an isComment flag read from the attributes, plus optional
 * cpLocks and extLst children that are each parsed by their own class. The reading constructor
 * fills the fields from an XmlReader in two passes, attributes first and then children. writeTo
 * emits them back in the same order, writing only values that differ from the default or parts
 * that are present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CommentLocks extends XmlElementBase {

    /**
     * Defaults to true, and writeTo emits isComment only when it is false, so a default value
     * round-trips as an absent attribute.
     */
    private boolean comment;
    private ShapeLocks4 cpLocks;
    private ExtensionList6 extLst;

    /**
     * Positions in this map are the switch labels below: 0 is the attribute, and 1 and 2 are the
     * child elements.
     */
    private static final StringIndexMap lockNames =
            new StringIndexMap("isComment", "cpLocks", "extLst");

    public CommentLocks(XmlReader reader) {
        super();
        resetFields();

        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (CommentLocks.lockNames.indexOf(name)) {
                    case 0:
                        CommentLocks.this.comment = ValueConverter.toBoolean(value);
                        return true;
                }

                return false;
            }
        });

        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (CommentLocks.lockNames.indexOf(reader.getName())) {
                    case 1:
                        CommentLocks.this.cpLocks = new ShapeLocks4(reader);
                        break;
                    case 2:
                        CommentLocks.this.extLst = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public CommentLocks() {
        resetFields();
    }

    /**
     * Both constructors call this, so a new or parsed element starts with isComment true when the
     * attribute is absent.
     */
    private void resetFields() {
        this.comment = true;
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(elementNamespace, elementName, null);

        if (this.comment != true) {
            writer.setAttribute("isComment", this.comment ? "1" : "0");
        }

        if (this.cpLocks != null) {
            this.cpLocks.writeTo("a14", writer, "cpLocks");
        }

        if (this.extLst != null) {
            this.extLst.writeTo("a14", writer, "extLst");
        }


        writer.writeEndElement();
    }
}
