/*
 * Holds a sort condition: direction, sort kind, range reference, custom list, format id, icon set
 * and icon id, read from attributes and written back. Sort kind and icon set are stored as indices
 * from ConditionalFormatTypeEnum and IconSetLookup. Defaults computed from the names "value" and
 * "3Arrows" at class initialization decide which of these writeTo omits.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SortCondition extends XmlElementBase
{
    public SortCondition(final XmlReader reader) {
        this.resetValues();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {
                switch (SortCondition.attributeNames.indexOf(key)) {
                case 0:
                    SortCondition.this.descending = ValueConverter.toBoolean(value);
                    return true;
                case 1:
                    SortCondition.this.sortBy = ConditionalFormatTypeEnum.fromName(value);
                    return true;
                case 2:
                    SortCondition.this.ref = value;
                    return true;
                case 3:
                    SortCondition.this.customList = value;
                    return true;
                case 4:
                    SortCondition.this.dxfId = XmlElementBase.parseUnsignedLong(value);
                    return true;
                case 5:
                    SortCondition.this.iconSet = IconSetLookup.iconSetIndexOf(value);
                    return true;
                case 6:
                    SortCondition.this.iconId = XmlElementBase.parseUnsignedLong(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        this.parseEmpty(reader);
    }
    
    public SortCondition() {
        this.resetValues();
    }
    
    /**
     * 4294967295L, with all 32 low bits set, marks dxfId and iconId as absent; parsed ids replace
     * it.
     */
    private void resetValues() {
        this.descending = false;
        this.sortBy = SortCondition.DEFAULT_SORT_BY;
        this.dxfId = 4294967295L;
        this.iconSet = SortCondition.DEFAULT_ICON_SET;
        this.iconId = 4294967295L;
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Only true is written, as "1"; false matches the default and is left out.
        if (this.descending) {
            writer.setAttribute("descending", this.descending ? "1" : "0");
        }
        // A parsed sortBy equal to the default is also omitted, so an explicit sortBy="value" is
        // not reproduced on write.
        if (this.sortBy != SortCondition.DEFAULT_SORT_BY) {
            writer.setAttribute("sortBy", ConditionalFormatTypeEnum.toName(this.sortBy));
        }
        // ref is set on every write, with no absence check.
        writer.setAttribute("ref", this.ref);
        if (this.customList != null) {
            writer.setAttribute("customList", this.customList);
        }
        // Only the low 32 bits are compared, so any value with those bits all set counts as
        // absent. For example, dxfId 3 writes "3".
        if ((this.dxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("dxfId", ValueConverter.formatLong(this.dxfId));
        }
        if (this.iconSet != SortCondition.DEFAULT_ICON_SET) {
            writer.setAttribute("iconSet", IconSetLookup.iconSetName(this.iconSet));
        }
        if ((this.iconId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("iconId", ValueConverter.formatLong(this.iconId));
        }
        writer.endElement();
    }
    
    /**
     * Both defaults are resolved in the static block before any instance exists, then used by
     * resetValues and as the omitted values in writeTo.
     */
    public static final int DEFAULT_SORT_BY;
    public static final int DEFAULT_ICON_SET;
    private boolean descending;
    private int sortBy;
    private String ref;
    private String customList;
    private long dxfId;
    private int iconSet;
    private long iconId;
    private static final StringIndexMap attributeNames;
    
    static {
        DEFAULT_SORT_BY = ConditionalFormatTypeEnum.fromName("value");
        DEFAULT_ICON_SET = IconSetLookup.iconSetIndexOf("3Arrows");
        // Case numbers 0 to 6 in the constructor follow this order.
        attributeNames = new StringIndexMap(new String[] { "descending", "sortBy", "ref", "customList", "dxfId", "iconSet", "iconId" });
    }
}
