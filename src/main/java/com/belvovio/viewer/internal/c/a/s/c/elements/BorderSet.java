/*
 * Reads a border description from XML into three flags and up to seven ColorStyleElement sides,
 * and writes it back out. The reader constructor sets defaults first. parseAttributes then routes
 * diagonalUp, diagonalDown and outline through the first handler, and parseChildren routes the
 * side elements through the second. Both handlers look names up in the same BORDER_NAMES table, so
 * each acts only on its own index range. writeTo emits the flags only when they differ from their
 * defaults, then any sides that are present, in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BorderSet extends XmlElementBase {

    /**
     * Tri-state: -1 means unset, otherwise it holds the byte from parseBooleanByte; writeTo turns
     * 1 into "1" and any other set value into "0".
     */
    private byte diagonalUp;
    private byte diagonalDown;
    private boolean outline;
    /**
     * Each side stays null unless its child element appears, and a null side is skipped on write.
     */
    private ColorStyleElement left;
    private ColorStyleElement right;
    private ColorStyleElement top;
    private ColorStyleElement bottom;
    private ColorStyleElement diagonal;
    private ColorStyleElement vertical;
    private ColorStyleElement horizontal;

    /**
     * Positions here are the case numbers in both handlers: 0 to 2 are attributes and 3 to 9 are
     * child elements, so reordering entries means renumbering the cases.
     */
    private static final StringIndexMap BORDER_NAMES = new StringIndexMap(
            "diagonalUp",
            "diagonalDown",
            "outline",
            "left",
            "right",
            "top",
            "bottom",
            "diagonal",
            "vertical",
            "horizontal");

    public BorderSet(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // A name at index 3 or above, such as left, falls out of the switch and returns
                // false, so sides are never accepted as attributes.
                switch (BORDER_NAMES.indexOf(name)) {
                    case 0: {
                        BorderSet.this.diagonalUp = parseBooleanByte(value);
                        return true;
                    }
                    case 1: {
                        BorderSet.this.diagonalDown = parseBooleanByte(value);
                        return true;
                    }
                    case 2: {
                        BorderSet.this.outline = ValueConverter.parseBoolean(value);
                        return true;
                    }
                }

                return false;
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // The lookup uses reader.localName(). If a child repeats, for example two top
                // elements, each one is assigned in turn and the last one parsed stays in the
                // field.
                switch (BORDER_NAMES.indexOf(reader.localName())) {
                    case 3: {
                        BorderSet.this.left = new ColorStyleElement(reader);
                        break;
                    }
                    case 4: {
                        BorderSet.this.right = new ColorStyleElement(reader);
                        break;
                    }
                    case 5: {
                        BorderSet.this.top = new ColorStyleElement(reader);
                        break;
                    }
                    case 6: {
                        BorderSet.this.bottom = new ColorStyleElement(reader);
                        break;
                    }
                    case 7: {
                        BorderSet.this.diagonal = new ColorStyleElement(reader);
                        break;
                    }
                    case 8: {
                        BorderSet.this.vertical = new ColorStyleElement(reader);
                        break;
                    }
                    case 9: {
                        BorderSet.this.horizontal = new ColorStyleElement(reader);
                        break;
                    }
                    // Unknown children, and names at indices 0 to 2, return false and are left to
                    // parseChildren.
                    default: {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    /**
     * Builds an element with only the defaults: no sides, unset diagonals and outline true, so
     * writeTo emits a bare element.
     */
    public BorderSet() {
        initDefaults();
    }

    private void initDefaults() {
        // -1 marks a diagonal flag that was not set; it is not written out
        this.diagonalUp = -1;
        this.diagonalDown = -1;
        this.outline = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        if (this.diagonalUp != -1) {
            writer.setAttribute("diagonalUp", this.diagonalUp == 1 ? "1" : "0");
        }

        if (this.diagonalDown != -1) {
            writer.setAttribute("diagonalDown", this.diagonalDown == 1 ? "1" : "0");
        }

        // outline defaults to true, so it is written only when false, and the written value is
        // then always "0".
        if (!this.outline) {
            writer.setAttribute("outline", this.outline ? "1" : "0");
        }

        // Children always get the ssml prefix, not the prefix argument. They are written in the
        // order left, right, top, bottom, diagonal, vertical, horizontal, whatever order they were
        // read in.
        if (this.left != null) {
            this.left.writeTo("ssml", writer, "left");
        }

        if (this.right != null) {
            this.right.writeTo("ssml", writer, "right");
        }

        if (this.top != null) {
            this.top.writeTo("ssml", writer, "top");
        }

        if (this.bottom != null) {
            this.bottom.writeTo("ssml", writer, "bottom");
        }

        if (this.diagonal != null) {
            this.diagonal.writeTo("ssml", writer, "diagonal");
        }

        if (this.vertical != null) {
            this.vertical.writeTo("ssml", writer, "vertical");
        }

        if (this.horizontal != null) {
            this.horizontal.writeTo("ssml", writer, "horizontal");
        }

        writer.endElement();
    }
}
