/*
 * Holds one list-level style: ten attributes kept either as raw strings or as int codes, plus a
 * list of ExtensionList3 items built from its child elements. The reading constructor maps
 * attributes through ATTRIBUTE_NAMES, then walks the child nodes up to the end node carrying this
 * element's own name, turning each element node into a new ExtensionList3. writeTo writes back
 * only the attributes that are set, using 0 or null as unset, then writes the items in reading
 * order and ends the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ListLevelStyleElement extends XmlElementBase {
    /**
     * textAlign, verticalRel and verticalPos are int codes where 0 means unset; writeTo leaves out
     * any of them that is 0.
     */
    private int textAlign;
    private String spaceBefore;
    private String minLabelWidth;
    private String minLabelDistance;
    private String fontName;
    private String width;
    private String height;
    private int verticalRel;
    private int verticalPos;
    private String y;
    private ItemList<ExtensionList3> items;
    /**
     * The case numbers in the handler are positions in this list, and the names keep their fo:,
     * text:, style: or svg: prefixes.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("fo:text-align",
            "text:space-before", "text:min-label-width",
            "text:min-label-distance", "style:font-name", "fo:width",
            "fo:height", "style:vertical-rel", "style:vertical-pos", "svg:y");

    public ListLevelStyleElement(XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        textAlign = HorizontalAlignment.parse(value);
                        return true;
                    case 1:
                        spaceBefore = value;
                        return true;
                    case 2:
                        minLabelWidth = value;
                        return true;
                    case 3:
                        minLabelDistance = value;
                        return true;
                    case 4:
                        fontName = value;
                        return true;
                    case 5:
                        width = value;
                        return true;
                    case 6:
                        height = value;
                        return true;
                    case 7:
                        // Parsed with TextNodeType.indexOf and written back with
                        // TextNodeType.nameOf, so these two calls must stay paired.
                        verticalRel = TextNodeType.indexOf(value);
                        return true;
                    case 8:
                        verticalPos = VerticalAlignMapper.parseVerticalAlign(value);
                        return true;
                    case 9:
                        y = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A self-closing element has no children and no end node of its own, so the child loop
        // must not start here.
        if (reader.isEmptyElement())
            return;
        // Kept so the loop stops only at an end node whose local name matches this element, not at
        // the end of a nested child.
        String str = reader.getLocalName();
        boolean flag = false;
        // Read child elements until the end tag of this element; after a parsed child
        // the reader may already stand on the next node.
        while (((flag && !reader.isEndElement()) || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), str))) {
            // While flag is true and the reader is not on an end node, the loop condition skips
            // read(). The node that the last ExtensionList3 left the reader on is then examined in
            // this pass. For example, if that parser stops on the next sibling's start, that
            // sibling still becomes an item and is not skipped.
            flag = false;
            // Text and any other nodes whose type is not 1 are passed over without creating an
            // item.
            if (reader.getNodeType() != 1)
                continue;
            // The switch has only a default branch, so every element child becomes an
            // ExtensionList3 whatever its name.
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                default:
                    ExtensionList3 item = new ExtensionList3(reader);
                    items.addItem(item);
                    flag = true;
                    break;
            }
        }
    }

    public ListLevelStyleElement() {
        initFields();
    }

    /**
     * Called by both constructors, so items exists before parsing adds to it and before writeTo
     * iterates it.
     */
    private void initFields() {
        this.textAlign = 0;
        this.verticalRel = 0;
        this.verticalPos = 0;
        this.items = new ItemList<>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String var) {
        writer.addRelationship(name, var, null);
        if (this.textAlign != 0)
            writer.setAttribute("fo:text-align", HorizontalAlignment.format(this.textAlign));
        if (this.spaceBefore != null)
            writer.setAttribute("text:space-before", this.spaceBefore);
        if (this.minLabelWidth != null)
            writer.setAttribute("text:min-label-width", this.minLabelWidth);
        if (this.minLabelDistance != null)
            writer.setAttribute("text:min-label-distance", this.minLabelDistance);
        if (this.fontName != null)
            writer.setAttribute("style:font-name", this.fontName);
        if (this.width != null)
            writer.setAttribute("fo:width", this.width);
        if (this.height != null)
            writer.setAttribute("fo:height", this.height);
        if (this.verticalRel != 0)
            writer.setAttribute("style:vertical-rel", TextNodeType.nameOf(this.verticalRel));
        if (this.verticalPos != 0)
            writer.setAttribute("style:vertical-pos", VerticalAlignMapper.formatVerticalAlign(this.verticalPos));
        if (this.y != null)
            writer.setAttribute("svg:y", this.y);
        // Items are written only after every attribute has been set, in the order they were read.
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                ExtensionList3 elem = (ExtensionList3) iterator.next();
                elem.writeTo("", writer, "");
            }
        } finally {
            // Disposal sits in finally so it also happens when an item's write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        writer.endElement();
    }

    public final String getSpaceBefore() {
        return this.spaceBefore;
    }

    public final void setSpaceBefore(String var) {
        this.spaceBefore = var;
    }

    public final String getMinLabelWidth() {
        return this.minLabelWidth;
    }

    public final void setMinLabelWidth(String var) {
        this.minLabelWidth = var;
    }

    public final String getWidth() {
        return this.width;
    }

    public final void setWidth(String var) {
        this.width = var;
    }

    public final void setHeight(String var) {
        this.height = var;
    }

    /**
     * Takes a TextNodeType code; passing 0 removes style:vertical-rel from the output.
     */
    public final void setVerticalRel(int var) {
        this.verticalRel = var;
    }

    public final void setVerticalPos(int var) {
        this.verticalPos = var;
    }
}
