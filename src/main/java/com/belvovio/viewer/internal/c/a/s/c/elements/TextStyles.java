/*
 * Holds up to three TextListStyle entries (title, body and other) and an extension list. The
 * reader constructor fills them from matching child elements. The create methods add empty ones
 * later and refuse duplicates. writeTo emits whatever is present under the "p" prefix in the order
 * title, body, other, extension, whatever the input order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.engine.core.documents.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextStyles extends XmlElementBase {
    private TextListStyle titleStyle;
    private TextListStyle bodyStyle;
    private TextListStyle otherStyle;
    private ExtensionList7 extensionList;

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "titleStyle", "bodyStyle", "otherStyle", "extLst"
    );

    public TextStyles(XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated child in the input replaces the earlier one without error; only the
                // create methods guard against duplicates.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 0:
                        titleStyle = new TextListStyle(reader);
                        break;
                    case 1:
                        bodyStyle = new TextListStyle(reader);
                        break;
                    case 2:
                        otherStyle = new TextListStyle(reader);
                        break;
                    case 3:
                        extensionList = new ExtensionList7(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TextStyles() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // An object with no entries still produces the empty outer element.
        writer.addRelationship(prefix, elementName, null);
        if (this.titleStyle != null) {
            this.titleStyle.writeTo("p", writer, "titleStyle");
        }
        if (this.bodyStyle != null) {
            this.bodyStyle.writeTo("p", writer, "bodyStyle");
        }
        if (this.otherStyle != null) {
            this.otherStyle.writeTo("p", writer, "otherStyle");
        }
        if (this.extensionList != null) {
            this.extensionList.writeTo("p", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * Throws InvalidStateException if a title style already exists, including one read from the
     * reader; otherwise stores and returns a new empty style for the caller to fill.
     */
    public final TextListStyle createTitleStyle() {
        if (this.titleStyle != null) {
            throw new InvalidStateException("Only one <titleStyle> element can be added.");
        }
        this.titleStyle = new TextListStyle();
        return this.titleStyle;
    }

    /**
     * Applies the same single-instance rule to the body style.
     */
    public final TextListStyle createBodyStyle() {
        if (this.bodyStyle != null) {
            throw new InvalidStateException("Only one <bodyStyle> element can be added.");
        }
        this.bodyStyle = new TextListStyle();
        return this.bodyStyle;
    }

    /**
     * Applies the same single-instance rule to the other style.
     */
    public final TextListStyle createOtherStyle() {
        if (this.otherStyle != null) {
            throw new InvalidStateException("Only one <otherStyle> element can be added.");
        }
        this.otherStyle = new TextListStyle();
        return this.otherStyle;
    }

    /**
     * Accepts the wider DrawingContainer type but casts to ExtensionList7, so any other
     * DrawingContainer throws ClassCastException. Null passes the cast and clears the field, after
     * which writeTo omits the extension list.
     */
    public final void setExtensionList(DrawingContainer value) {
        this.extensionList = (ExtensionList7) value;
    }

    public final TextListStyle getTitleStyle() {
        return titleStyle;
    }

    public final TextListStyle getBodyStyle() {
        return bodyStyle;
    }

    public final TextListStyle getOtherStyle() {
        return otherStyle;
    }

    /**
     * Returns the stored extension list typed as DrawingContainer, or null when none was read or
     * set.
     */
    public final DrawingContainer getExtensionList() {
        return extensionList;
    }
}
