/*
 * Holds one pivot field entry: an unsigned field index and item count, a selected flag, a set of
 * boolean subtotal and position flags, a list of x child items and an optional extension list. The
 * reading constructor resets defaults, reads attributes, then reads the x and extLst children.
 * writeTo emits each attribute only when it differs from its default, then the items in order,
 * then the extension list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class PivotField2 extends XmlElementBase {
    /**
     * Unsigned 32-bit value kept in a long. 4294967295, which equals the 0xffffffff mask used in
     * writeTo, is the default, and a field holding it writes no attribute.
     */
    private long fieldIndex;
    private long itemCount;
    /**
     * Defaults to true, so the only value ever written is "0".
     */
    private boolean selected;
    private boolean byPosition;
    private boolean relative;
    /**
     * This and every subtotal flag after it default to false and are written only when true,
     * always as "1".
     */
    private boolean defaultSubtotal;
    private boolean sumSubtotal;
    private boolean countAggSubtotal;
    private boolean avgSubtotal;
    private boolean maxSubtotal;
    private boolean minSubtotal;
    private boolean productSubtotal;
    private boolean countSubtotal;
    private boolean stdDevSubtotal;
    private boolean stdDevPSubtotal;
    private boolean varSubtotal;
    private boolean varPSubtotal;
    /**
     * The x children in document order; repeats are all kept.
     */
    private ItemList<LongValueElement> items;
    private ExtensionList2 extList;
    /**
     * Indexes 0 to 16 are attributes and 17 and 18 are children, and the case numbers in both
     * handlers follow this order. The attribute name countASubtotal is stored in the field
     * countAggSubtotal.
     */
    private static final StringIndexMap attrNames = new StringIndexMap("field", "count", "selected", "byPosition", "relative", "defaultSubtotal", "sumSubtotal", "countASubtotal", "avgSubtotal", "maxSubtotal", "minSubtotal", "productSubtotal", "countSubtotal", "stdDevSubtotal", "stdDevPSubtotal", "varSubtotal", "varPSubtotal", "x", "extLst");

    public PivotField2(XmlReader xmlReader) {
        resetDefaults();
        parseAttributes(xmlReader, new com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attrNames.indexOf(localName)) {
                    case 0:
                        // The parsed value is stored as is; writeTo compares only its low 32 bits
                        // with the sentinel.
                        fieldIndex = parseUnsignedLong(value);
                        return true;
                    case 1:
                        itemCount = parseUnsignedLong(value);
                        return true;
                    case 2:
                        selected = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        byPosition = ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        relative = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        defaultSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        sumSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                    case 7:
                        countAggSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        avgSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        maxSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                    case 10:
                        minSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                    case 11:
                        productSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                    case 12:
                        countSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                    case 13:
                        stdDevSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                    case 14:
                        stdDevPSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                    case 15:
                        varSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                    case 16:
                        varPSubtotal = ValueConverter.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(xmlReader, new com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only x and extLst are accepted. Each x is appended, while a later extLst
                // replaces an earlier one, and any other child returns false to the base parser.
                switch (attrNames.indexOf(xmlReader.getLocalName())) {
                    case 17:
                        LongValueElement element = new LongValueElement(xmlReader);
                        items.addItem(element);
                        break;
                    case 18:
                        extList = new ExtensionList2(xmlReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PivotField2() {
        resetDefaults();
    }

    private void resetDefaults() {
        // Both start at the sentinel, so an absent field or count attribute is also left out when
        // written back.
        fieldIndex = 4294967295L;
        itemCount = 4294967295L;
        selected = true;
        byPosition = false;
        relative = false;
        defaultSubtotal = false;
        sumSubtotal = false;
        countAggSubtotal = false;
        avgSubtotal = false;
        maxSubtotal = false;
        minSubtotal = false;
        productSubtotal = false;
        countSubtotal = false;
        stdDevSubtotal = false;
        stdDevPSubtotal = false;
        varSubtotal = false;
        varPSubtotal = false;
        items = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The mask keeps the low 32 bits: a stored 4294967295 equals the sentinel and writes
        // nothing, while a stored 3 gives 3 and writes field="3".
        if ((this.fieldIndex & 0xffffffffL) != 4294967295L)
            writer.setAttribute("field", ValueConverter.formatUnsignedLong(this.fieldIndex));
        if ((this.itemCount & 0xffffffffL) != 4294967295L)
            writer.setAttribute("count", ValueConverter.formatUnsignedLong(this.itemCount));
        // Each guard fixes the branch of the conditional inside it, so selected always writes "0"
        // here and each flag below always writes "1".
        if (!this.selected)
            writer.setAttribute("selected", this.selected ? "1" : "0");
        if (this.byPosition)
            writer.setAttribute("byPosition", this.byPosition ? "1" : "0");
        if (this.relative)
            writer.setAttribute("relative", this.relative ? "1" : "0");
        if (this.defaultSubtotal)
            writer.setAttribute("defaultSubtotal", this.defaultSubtotal ? "1" : "0");
        if (this.sumSubtotal)
            writer.setAttribute("sumSubtotal", this.sumSubtotal ? "1" : "0");
        if (this.countAggSubtotal)
            writer.setAttribute("countASubtotal", this.countAggSubtotal ? "1" : "0");
        if (this.avgSubtotal)
            writer.setAttribute("avgSubtotal", this.avgSubtotal ? "1" : "0");
        if (this.maxSubtotal)
            writer.setAttribute("maxSubtotal", this.maxSubtotal ? "1" : "0");
        if (this.minSubtotal)
            writer.setAttribute("minSubtotal", this.minSubtotal ? "1" : "0");
        if (this.productSubtotal)
            writer.setAttribute("productSubtotal", this.productSubtotal ? "1" : "0");
        if (this.countSubtotal)
            writer.setAttribute("countSubtotal", this.countSubtotal ? "1" : "0");
        if (this.stdDevSubtotal)
            writer.setAttribute("stdDevSubtotal", this.stdDevSubtotal ? "1" : "0");
        if (this.stdDevPSubtotal)
            writer.setAttribute("stdDevPSubtotal", this.stdDevPSubtotal ? "1" : "0");
        if (this.varSubtotal)
            writer.setAttribute("varSubtotal", this.varSubtotal ? "1" : "0");
        if (this.varPSubtotal)
            writer.setAttribute("varPSubtotal", this.varPSubtotal ? "1" : "0");
        // Items are written as ssml x elements in list order, after every attribute and before the
        // extension list, and the iterator is disposed even if a write throws.
        Iterator iterator = this.items.getIterator();
        try {
            while (iterator.hasNext()) {
                ((LongValueElement) iterator.next()).writeTo("ssml", writer, "x");
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The extension list comes last, and only when one was read or assigned.
        if (this.extList != null)
            this.extList.writeTo("ssml", writer, "extLst");
        writer.endElement();
    }
}
