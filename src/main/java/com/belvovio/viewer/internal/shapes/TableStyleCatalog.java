/*
 * Holds a list of styles in the inherited items list, together with a current style name that
 * starts as TimeSlicerStyleLight1. Styles can be looked up by position or case-insensitively by
 * name, and a fixed set of built-in styles is produced on request from the workbook context.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.ListUtils;
import com.belvovio.viewer.internal.system.StringUtils;

class TableStyleCatalog extends ItemList6 {
	private String styleName = "TimeSlicerStyleLight1";
    private RenderContext2 workbook;

    TableStyleCatalog(RenderContext2 workbook) {
        this.workbook = workbook;
    }

    RenderContext2 getWorkbook() {
        return this.workbook;
    }

    String getStyleName() {
        return this.styleName;
    }

    void setStyleName(String value) {
        this.styleName = value;
    }

    /**
     * Returns the item count after the add rather than the new item's index.
     */
    int addStyle(SeriesWrapper style) {
        ListUtils.add(super.items, style);
        return super.items.size();
    }

    public SeriesWrapper getStyle(int index) {
        return super.items.get(index);
    }

    /**
     * Compares upper-cased names and returns the first match, or null when none matches; name must
     * not be null, because it is upper-cased before the loop.
     */
    public SeriesWrapper findStyleByName(String name) {
        String upperName = name.toUpperCase();

        for(int i = 0; i < super.items.size(); ++i) {
        	SeriesWrapper item = this.getStyle(i);
            if (StringUtils.equals(item.getName().toUpperCase(), upperName)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Indexes 0 through 11 map to built-in style builders that are given the workbook; any other
     * index returns null.
     */
    SeriesWrapper createBuiltInStyle(int index) {
        switch(index) {
        case 0:
            return BuiltInStyles.builtInStyle0(this.workbook);
        case 1:
            return BuiltInStyles.builtInStyle1(this.workbook);
        case 2:
            return BuiltInStyles.builtInStyle2(this.workbook);
        case 3:
            return BuiltInStyles.builtInStyle3(this.workbook);
        case 4:
            return BuiltInStyles.builtInStyle4(this.workbook);
        case 5:
            return BuiltInStyles.builtInStyle5(this.workbook);
        case 6:
            return BuiltInStyles.builtInStyle6(this.workbook);
        case 7:
            return BuiltInStyles.builtInStyle7(this.workbook);
        case 8:
            return BuiltInStyles.builtInStyle8(this.workbook);
        case 9:
            return BuiltInStyles.builtInStyle9(this.workbook);
        case 10:
            return BuiltInStyles.builtInStyle10(this.workbook);
        case 11:
            return BuiltInStyles.builtInStyle11(this.workbook);
        default:
            return null;
        }
    }

    @Override
    public Object get(int index) {
        return this.getStyle(index);
    }
}
