/*
 * Holds the border, margin, padding, background and shadow settings of one XML style element. The
 * reader constructor copies recognized attributes into fields, collects child elements, and
 * writeTo emits the same data back through a TransitionalUriWriter. One static StringIndexMap
 * serves both steps: its first 25 entries name attributes, and its last entry names the
 * background-image child. Attribute strings are kept exactly as read, with no unit parsing, so
 * writeTo reproduces them verbatim. The no-argument constructor only applies the defaults from
 * initStyles.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class BorderPaddingStyle extends XmlElementBase
{
    /**
     * Each string field holds an attribute value as read; null marks an attribute that was not
     * present, and the guarded writes in writeTo leave it out.
     */
    private String height;
    private String minHeight;
    private String marginLeft;
    private String marginRight;
    private String marginTop;
    private String marginBottom;
    private String margin;
    private String border;
    private String borderTop;
    private String borderBottom;
    private String borderLeft;
    private String borderRight;
    private String borderLineWidth;
    private String borderLineWidthTop;
    private String borderLineWidthBottom;
    private String borderLineWidthLeft;
    private String borderLineWidthRight;
    private String padding;
    private String paddingTop;
    private String paddingBottom;
    private String paddingLeft;
    private String paddingRight;
    private String backgroundColor;
    private String shadow;
    /**
     * This is a tri-state flag. initStyles sets it to -1 to mean the attribute was absent;
     * otherwise it holds what parseBooleanByte returned for style:dynamic-spacing.
     */
    private byte dynamicSpacing;
    /**
     * Set from a background-image child; if that child appears again, the later one replaces the
     * earlier one.
     */
    private ImageReference backgroundImage;
    /**
     * Every child element other than background-image is parsed as an ExtensionList3 and kept here
     * in the order met, for writeTo.
     */
    private ItemList<ExtensionList3> paragraphs;
    
    /**
     * Attribute and child dispatch share this map. Positions 0 to 24 are the attribute names
     * matched in handleAttribute, and position 25 is the child element name matched in the child
     * loop.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public BorderPaddingStyle(final XmlReader reader) {
        super();
        // initStyles runs before parsing so the paragraph list exists when children are appended
        // and dynamicSpacing starts as absent.
        this.initStyles();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // The attribute name's position in ATTRIBUTE_NAMES picks the field; for example
                // fo:padding sits at 17 and lands in padding. Any other position returns false,
                // reporting the attribute as not handled here.
                switch (BorderPaddingStyle.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        BorderPaddingStyle.this.height = value;
                        break;
                    }
                    case 1: {
                        BorderPaddingStyle.this.minHeight = value;
                        break;
                    }
                    case 2: {
                        BorderPaddingStyle.this.marginLeft = value;
                        break;
                    }
                    case 3: {
                        BorderPaddingStyle.this.marginRight = value;
                        break;
                    }
                    case 4: {
                        BorderPaddingStyle.this.marginTop = value;
                        break;
                    }
                    case 5: {
                        BorderPaddingStyle.this.marginBottom = value;
                        break;
                    }
                    case 6: {
                        BorderPaddingStyle.this.margin = value;
                        break;
                    }
                    case 7: {
                        BorderPaddingStyle.this.border = value;
                        break;
                    }
                    case 8: {
                        BorderPaddingStyle.this.borderTop = value;
                        break;
                    }
                    case 9: {
                        BorderPaddingStyle.this.borderBottom = value;
                        break;
                    }
                    case 10: {
                        BorderPaddingStyle.this.borderLeft = value;
                        break;
                    }
                    case 11: {
                        BorderPaddingStyle.this.borderRight = value;
                        break;
                    }
                    case 12: {
                        BorderPaddingStyle.this.borderLineWidth = value;
                        break;
                    }
                    case 13: {
                        BorderPaddingStyle.this.borderLineWidthTop = value;
                        break;
                    }
                    case 14: {
                        BorderPaddingStyle.this.borderLineWidthBottom = value;
                        break;
                    }
                    case 15: {
                        BorderPaddingStyle.this.borderLineWidthLeft = value;
                        break;
                    }
                    case 16: {
                        BorderPaddingStyle.this.borderLineWidthRight = value;
                        break;
                    }
                    case 17: {
                        BorderPaddingStyle.this.padding = value;
                        break;
                    }
                    case 18: {
                        BorderPaddingStyle.this.paddingTop = value;
                        break;
                    }
                    case 19: {
                        BorderPaddingStyle.this.paddingBottom = value;
                        break;
                    }
                    case 20: {
                        BorderPaddingStyle.this.paddingLeft = value;
                        break;
                    }
                    case 21: {
                        BorderPaddingStyle.this.paddingRight = value;
                        break;
                    }
                    case 22: {
                        BorderPaddingStyle.this.backgroundColor = value;
                        break;
                    }
                    case 23: {
                        BorderPaddingStyle.this.shadow = value;
                        break;
                    }
                    case 24: {
                        // This is the only attribute converted on read; all the others stay as raw
                        // strings.
                        BorderPaddingStyle.this.dynamicSpacing = XmlElementBase.parseBooleanByte(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // A self-closing element has no children and no end tag of its own. The child loop waits
        // for an end tag named like this element, which such an element never produces, so the
        // loop must not run.
        if (reader.isEmptyElement()) {
            return;
        }
        // Kept so the loop can recognize this element's own end tag by name.
        final String topName = reader.getName();
        // True right after an ExtensionList3 child was parsed. The next pass then skips read, so
        // the node that the child's parsing left current is examined rather than passed over.
        boolean lastChild = false;
        // Child elements up to this element's end tag (node type 15 with the same name).
        while ((lastChild && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), topName))) {
            lastChild = false;
            final int nodetype = reader.getNodeType();
            // Only nodes of type 1 are dispatched; every other node type is passed over.
            if (nodetype != 1) {
                continue;
            }
            // Because this reuses the attribute map, only position 25 (background-image) is
            // special. Every other element name, including unknown ones, falls to the default
            // branch and becomes a paragraph.
            switch (BorderPaddingStyle.ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                case 25: {
                    this.backgroundImage = new ImageReference(reader);
                    break;
                }
                default: {
                    // Each such child becomes one paragraph entry, appended so the input order is
                    // kept.
                    final ExtensionList3 paragraph = new ExtensionList3(reader);
                    this.paragraphs.addItem(paragraph);
                    lastChild = true;
                    break;
                }
            }
        }
    }
    
    /**
     * Builds an empty style: no attributes set, no background image and an empty paragraph list.
     */
    public BorderPaddingStyle() {
        this.initStyles();
    }
    
    private void initStyles() {
        this.dynamicSpacing = -1;
        this.paragraphs = new ItemList<ExtensionList3>();
    }
    
    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        // addRelationship begins the output for ns and name, and writeEndElement at the end closes
        // it. All attributes are set before the background image and paragraphs are written, so
        // any new attribute belongs in that earlier block.
        writer.addRelationship(ns, name, null);
        // Attributes are written in ATTRIBUTE_NAMES order under the same qualified names they were
        // read from, so a style that is read and written again keeps its attribute names.
        if (this.height != null) {
            writer.setAttribute("svg:height", this.height);
        }
        writer.setAttribute("fo:min-height", this.minHeight);
        if (this.marginLeft != null) {
            writer.setAttribute("fo:margin-left", this.marginLeft);
        }
        if (this.marginRight != null) {
            writer.setAttribute("fo:margin-right", this.marginRight);
        }
        if (this.marginTop != null) {
            writer.setAttribute("fo:margin-top", this.marginTop);
        }
        if (this.marginBottom != null) {
            writer.setAttribute("fo:margin-bottom", this.marginBottom);
        }
        if (this.margin != null) {
            writer.setAttribute("fo:margin", this.margin);
        }
        if (this.border != null) {
            writer.setAttribute("fo:border", this.border);
        }
        if (this.borderTop != null) {
            writer.setAttribute("fo:border-top", this.borderTop);
        }
        if (this.borderBottom != null) {
            writer.setAttribute("fo:border-bottom", this.borderBottom);
        }
        if (this.borderLeft != null) {
            writer.setAttribute("fo:border-left", this.borderLeft);
        }
        if (this.borderRight != null) {
            writer.setAttribute("fo:border-right", this.borderRight);
        }
        if (this.borderLineWidth != null) {
            writer.setAttribute("style:border-line-width", this.borderLineWidth);
        }
        if (this.borderLineWidthTop != null) {
            writer.setAttribute("style:border-line-width-top", this.borderLineWidthTop);
        }
        if (this.borderLineWidthBottom != null) {
            writer.setAttribute("style:border-line-width-bottom", this.borderLineWidthBottom);
        }
        if (this.borderLineWidthLeft != null) {
            writer.setAttribute("style:border-line-width-left", this.borderLineWidthLeft);
        }
        if (this.borderLineWidthRight != null) {
            writer.setAttribute("style:border-line-width-right", this.borderLineWidthRight);
        }
        if (this.padding != null) {
            writer.setAttribute("fo:padding", this.padding);
        }
        if (this.paddingTop != null) {
            writer.setAttribute("fo:padding-top", this.paddingTop);
        }
        if (this.paddingBottom != null) {
            writer.setAttribute("fo:padding-bottom", this.paddingBottom);
        }
        if (this.paddingLeft != null) {
            writer.setAttribute("fo:padding-left", this.paddingLeft);
        }
        if (this.paddingRight != null) {
            writer.setAttribute("fo:padding-right", this.paddingRight);
        }
        if (this.backgroundColor != null) {
            writer.setAttribute("fo:background-color", this.backgroundColor);
        }
        if (this.shadow != null) {
            writer.setAttribute("style:shadow", this.shadow);
        }
        // Example: a dynamicSpacing of 1 writes true, 0 writes false, and -1 leaves the attribute
        // out.
        if (this.dynamicSpacing != -1) {
            writer.setAttribute("style:dynamic-spacing", (this.dynamicSpacing == 1) ? "true" : "false");
        }
        // The image is written with the style prefix as background-image, the name the child loop
        // recognizes on input.
        if (this.backgroundImage != null) {
            this.backgroundImage.writeTo("style", writer, "background-image");
        }
        // Paragraphs follow all attributes and the image, in list order. Each is given an empty
        // namespace and an empty name.
        final Iterator<ExtensionList3> iterator = this.paragraphs.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final ExtensionList3 paragraph = iterator.next();
                paragraph.writeTo("", writer, "");
            }
        }
        finally {
            // This sits in finally so that an iterator implementing Disposable is released even
            // when a paragraph's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap("svg:height", "fo:min-height", "fo:margin-left", "fo:margin-right", "fo:margin-top", "fo:margin-bottom", "fo:margin", "fo:border", "fo:border-top", "fo:border-bottom", "fo:border-left", "fo:border-right", "style:border-line-width", "style:border-line-width-top", "style:border-line-width-bottom", "style:border-line-width-left", "style:border-line-width-right", "fo:padding", "fo:padding-top", "fo:padding-bottom", "fo:padding-left", "fo:padding-right", "fo:background-color", "style:shadow", "style:dynamic-spacing", "background-image");
    }
}
