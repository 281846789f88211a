/*
 * Holds a workbook's slicer style objects in the inherited items list, along with the owning
 * render context and a default style name. Styles are added, removed by identity, and looked up by
 * index or by name ignoring case. Fourteen built-in styles are created on demand from
 * BuiltInSlicerStyles for indices 0 to 13.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.api.shapes.system.common.StringUtils;
import com.belvovio.viewer.internal.cells.api.shapes.system.common.collections.ListUtils;

class TableStyleCollection extends ItemList6 {
    /**
     * Default name until setDefaultStyleName replaces it; no check ties it to a style in the list.
     */
    private String defaultStyleName = "SlicerStyleLight1";
    private RenderContext2 owner;

    TableStyleCollection(RenderContext2 book) {
        owner = book;
    }

    RenderContext2 getOwner() {
        return owner;
    }

    String getDefaultStyleName() {
        return defaultStyleName;
    }

    void setDefaultStyleName(String value) {
        defaultStyleName = value;
    }

    /**
     * 移去一个指定的表格样式。
     *
     * @param style 表格样式。
     */
    void removeStyle(PivotNameSource style) {
        // Removes every occurrence, compared by reference; index-- after removeAt re-checks the
        // slot that now holds the next item, so adjacent duplicates are not skipped.
        for (int index = 0; index < getCount(); index++) {
            if (getStyle(index) == style) {
                removeAt(index);
                index--;
            }
        }
    }

    int addStyle(PivotNameSource style) {
        // Returns items.size() after the add, the new count, rather than a position computed here.
        ListUtils.add(items, style);
        return items.size();
    }

    /**
     * 返回指定索引处的样式。
     *
     * @param index 索引。
     * @return 样式对象的引用。
     */
    public PivotNameSource getStyle(int index) {
        return items.get(index);
    }

    /**
     * 返回指定名称的样式。
     *
     * @param name 名称。
     * @return 样式对象的引用。如果没有找到指定名称的样式，返回为null。
     */
    public PivotNameSource findStyle(String name) {
        // Both names are upper-cased so the match ignores case; the first matching style wins, and
        // a null name or a style whose name is null throws.
        String upper = name.toUpperCase();
        for (int i = 0; i < items.size(); i++) {
            PivotNameSource style = getStyle(i);
            if (StringUtils.areEqual(style.getName().toUpperCase(),
                    upper)) {
                return style;
            }
        }

        return null;
    }

    PivotNameSource createBuiltInStyle(int index) {
        // Only indices 0 to 13 map to a built-in style, each built with owner; any other index
        // yields null.
        switch (index) {
            case 0:
                return BuiltInSlicerStyles.createStyle0(owner);
            case 1:
                return BuiltInSlicerStyles.createStyle1(owner);
            case 2:
                return BuiltInSlicerStyles.createStyle2(owner);
            case 3:
                return BuiltInSlicerStyles.createStyle3(owner);
            case 4:
                return BuiltInSlicerStyles.createStyle4(owner);
            case 5:
                return BuiltInSlicerStyles.createStyle5(owner);
            case 6:
                return BuiltInSlicerStyles.createStyle6(owner);
            case 7:
                return BuiltInSlicerStyles.createStyle7(owner);
            case 8:
                return BuiltInSlicerStyles.createStyle8(owner);
            case 9:
                return BuiltInSlicerStyles.createStyle9(owner);
            case 10:
                return BuiltInSlicerStyles.createStyle10(owner);
            case 11:
                return BuiltInSlicerStyles.createStyle11(owner);
            case 12:
                return BuiltInSlicerStyles.createStyle12(owner);
            case 13:
                return BuiltInSlicerStyles.createStyle13(owner);
        }
        return null;
    }

    @Override
    public Object get(int index) {
        return getStyle(index);
    }
}
