/*
 * Container created with 61442 whose three getters each return one child style record, cached in a
 * field after the first lookup. A getter first searches the children by type and casts the match;
 * if none exists and the container is expanded, it creates the record, marks group and spacing
 * records expanded, inserts it sorted among the children and caches it.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class StyleContainer extends EscherContainer {
    private TextSpanRecord charStyle;
    private PresentationContext spacingStyle;
    private GroupRecord tabStopList;
    private static final int[] childTypes = new int[] { 0xF008, Integer.MAX_VALUE, 0xF118, Integer.MAX_VALUE, 0xF003,
            Integer.MAX_VALUE, 0xF004, Integer.MAX_VALUE, 0xF005, Integer.MAX_VALUE };

    public StyleContainer() {
        super(61442);
    }

    public final TextSpanRecord getCharStyle() {
        if (this.charStyle != null) {
            return this.charStyle;
        } else {
            // 61448 is 0xF008, the first entry of childTypes; the tab stop and spacing lookups use
            // 0xF003 and 0xF004 in the same way.
            this.charStyle = TypeUtil.cast(this.findChildValue(61448), TextSpanRecord.class);
            // When nothing is found and the container is not expanded, null is returned and not
            // cached, so the next call searches again.
            if (this.charStyle == null && this.isExpanded()) {
                this.charStyle = new TextSpanRecord();
                this.insertChildSorted(this.charStyle);
            }

            return this.charStyle;
        }
    }

    public final GroupRecord getTabStopList() {
        if (this.tabStopList != null) {
            return this.tabStopList;
        } else {
            this.tabStopList = TypeUtil.cast(this.findChildValue(61443), GroupRecord.class);
            if (this.tabStopList == null && this.isExpanded()) {
                this.tabStopList = new GroupRecord();
                this.tabStopList.setExpanded(true);
                this.insertChildSorted(this.tabStopList);
            }

            return this.tabStopList;
        }
    }

    public final PresentationContext getSpacingStyle() {
        if (this.spacingStyle != null) {
            return this.spacingStyle;
        } else {
            this.spacingStyle = TypeUtil.cast(this.findChildValue(61444), PresentationContext.class);
            if (this.spacingStyle == null && this.isExpanded()) {
                this.spacingStyle = new PresentationContext();
                this.spacingStyle.setExpanded(true);
                this.insertChildSorted(this.spacingStyle);
            }

            return this.spacingStyle;
        }
    }

    @Override
    protected int[] getChildTypes() {
        return childTypes;
    }
}
