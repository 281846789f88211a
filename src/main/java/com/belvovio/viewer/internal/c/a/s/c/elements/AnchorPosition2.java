/*
 * Holds four integer-coded anchoring attributes that are read from XML attributes and written back
 * out. The reading constructor clears all four codes to 0. It matches each attribute name against
 * a fixed name table and converts the text with a parser chosen for that attribute, then hands the
 * reader to parseEmpty. writeTo opens the element, emits only the attributes whose code is
 * nonzero, and closes it. A code of 0 therefore behaves as "absent", and a parsed value of 0 is
 * not written back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Represents anchor attributes.
/// </summary>
public class AnchorPosition2 extends XmlElementBase {
    ///<summary>
    ///Anchor type.
    ///</summary>
    private int type;
    ///<summary>
    ///Anchor side.
    ///</summary>
    private int side;
    ///<summary>
    ///Horizontal anchor.
    ///</summary>
    private int anchorX;
    ///<summary>
    ///Vertical anchor.
    ///</summary>
    private int anchorY;
    /**
     * The order of names fixes the indices 0 to 3 used by the constructor's switch, so reordering
     * this list would route attribute values to the wrong fields.
     */
    private static final StringIndexMap childNames = new StringIndexMap("type", "side", "anchorx", "anchory");

    public AnchorPosition2(XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                // Any name outside the table returns false, which leaves the handling of
                // unrecognised attributes to the base class's parseAttributes.
                switch (AnchorPosition2.childNames.indexOf(attrName)) {
                    case 0:
                        type = WrapTextType.parse(attrValue);
                        break;
                    case 1:
                        side = SideEnum.parseSide(attrValue);
                        break;
                    case 2:
                        anchorX = PageUnitMap.indexOf(attrValue);
                        break;
                    case 3:
                        anchorY = ReferenceEnum.parseReference(attrValue);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });

        // This runs only after every attribute has been consumed.
        parseEmpty(reader);
    }

    /// <summary>
    /// Initializes a new instance of a <see cref="AnchorPosition2"/> class.
    /// </summary>
    public AnchorPosition2() {
        initFields();
    }

    /**
     * Zero is the "not set" marker that writeTo tests for each field.
     */
    private void initFields() {
        type = 0;
        side = 0;
        anchorX = 0;
        anchorY = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // For example, if no "type" attribute was read, type stays 0 and no "type" attribute is
        // emitted.
        if (type != 0) {
            writer.setAttribute("type", WrapTextType.format(type));
        }

        if (side != 0) {
            writer.setAttribute("side", SideEnum.formatSide(side));
        }

        if (anchorX != 0) {
            writer.setAttribute("anchorx", PageUnitMap.nameOf(anchorX));
        }

        if (anchorY != 0) {
            writer.setAttribute("anchory", ReferenceEnum.formatReference(anchorY));
        }

        writer.writeEndElement();
    }
}
