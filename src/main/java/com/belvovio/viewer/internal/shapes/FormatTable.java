/*
 * Keeps a list of cell styles that share one owner context and hands out indexes into it.
 * findOrAdd scans for an entry equal to the given style in format id, flags, alignment, font and
 * four borders, and returns the first match; otherwise it appends a new style built under this
 * table's owner and copied from the argument. add appends with no equality check, so the same
 * style can appear more than once through it. getAt and get read entries by index.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.StringUtils;
import com.belvovio.viewer.internal.shapes.core.system.collections.ListUtils;

class FormatTable extends ItemList6 {
    FormatTable(RenderContext2 owner) {
        this.owner = owner;
    }

    public CellStyle getAt(int index) {
        return (CellStyle)this.items.get(index);
    }

    /**
     * Only a style whose owner is this table's owner is compared; one from any other owner skips
     * the scan and always gets a new entry, even if an equal one is already stored.
     */
    int findOrAdd(CellStyle format) {
        if (format.getOwner() == this.owner) {
            int i = 0;
            int len = this.items.size();
            while (i < len) {
                CellStyle fmt = (CellStyle)this.items.get(i);
                // The identity check short-circuits the field-by-field comparison when the caller
                // passes an entry taken from this very list.
                if (format == fmt || format.formatId == fmt.formatId && format.getFlags() == fmt.getFlags() && format.matchesAlignment(fmt) && this.sameFont(format.getFont(), fmt.getFont()) && this.sameBorders(format, fmt)) {
                    return i;
                }
                i++;
            }
        }
        // The new entry is created with this table's owner rather than the argument's, so later
        // lookups for it pass the owner check above.
        CellStyle created = new CellStyle(this.owner);
        created.copyFrom(format, null);
        ListUtils.add(this.items, created);
        return this.items.size() - 1;
    }

    /**
     * Borders are compared at indexes 4, 8, 1 and 2 only; any other border slot has no effect on
     * matching.
     */
    private boolean sameBorders(CellStyle a, CellStyle b) {
        ChannelSet ba = a.getBorders();
        ChannelSet bb = b.getBorders();
        return ba.getBorder(4).sameAs(bb.getBorder(4)) && ba.getBorder(8).sameAs(bb.getBorder(8)) && ba.getBorder(1).sameAs(bb.getBorder(1)) && ba.getBorder(2).sameAs(bb.getBorder(2));
    }

    /**
     * Ten font attributes must all agree; names and schemes go through StringUtils.areEqual, while
     * color uses isSameAs.
     */
    private boolean sameFont(FontInfo3 a, FontInfo3 b) {
        return a.getColor().isSameAs(b.getColor()) && a.getSize() == b.getSize() && StringUtils.areEqual(a.getName(), b.getName()) && a.isBold() == b.isBold() && a.isItalic() == b.isItalic() && a.getUnderline() == b.getUnderline() && StringUtils.areEqual(a.getScheme(), b.getScheme()) && a.getStrikeout() == b.getStrikeout() && a.getScript() == b.getScript() && a.getFamily() == b.getFamily();
    }

    int add(CellStyle value) {
        ListUtils.add(this.items, value);
        return this.getCount() - 1;
    }

    @Override
    public Object get(int index) {
        return this.getAt(index);
    }

    RenderContext2 owner;
}
