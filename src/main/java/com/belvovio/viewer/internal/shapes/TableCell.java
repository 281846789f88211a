/*
 * Represents a table cell whose content comes from a page layout context created on the worksheet,
 * with stored default and fallback strings. getText and getSecondaryText read the context's first
 * effect by its filter type and fall back to the stored strings when that type is not handled.
 * copyFrom copies each scalar field and delegates the context copy.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.util.lang.StringBuilderUtils;

public class TableCell {
    PageLayout context;

    int             width;
    int             filterType;
    int             offset;
    int             depth;
    int             span;
    int             order = -1;
    String          defaultValue;
    String          fallbackValue;
    int             position = -1;
    String          rawValue;

    TableCell(Worksheet2 document) {
        // depth and span start at -1, matching order and position.
        depth = -1;
        span = -1;
        context = new PageLayout(document, this);
        // Every new cell's context references A1 at construction.
        context.setReference("A1", false);
    }

    void copyFrom(TableCell obj, CopyContext copyContext) {
        width = obj.width;
        filterType = obj.filterType;
        offset = obj.offset;
        depth = obj.depth;
        span = obj.span;
        order = obj.order;
        context.copyFrom(obj.context, copyContext);
        defaultValue = obj.defaultValue;
        fallbackValue = obj.fallbackValue;
        position = obj.position;
        rawValue = obj.rawValue;
    }

    public PageLayout getContext() {
        return context;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getWidth() {
        return width;
    }

    public String getText() {
        PageLayout localConstraint = getContext();
        if (localConstraint != null) {
            Effect2 localEffect = localConstraint.effects.getEffect(0);
            // Type 5 formats the effect value's size as a number; type 1 returns the first entry's
            // text, or an empty string when its value is null; any other type returns
            // defaultValue.
            switch (localEffect.getFilterType()) {
                case 5:
                    return NumberParser.format(((StyleOptions2) localEffect.getValue()).getSize());
                case 1:
                    ColorHolder localStringRef = (((ByteTables) localEffect.getValue()).getItem(0));
                    if (localStringRef.getValue() == null) {
                        return "";
                    }
                    else {
                        return StringBuilderUtils.asString(localStringRef.getValue());
                    }
            }
        }

        return defaultValue;
    }

    public String getSecondaryText() {
        PageLayout localConstraint = getContext();
        if (localConstraint != null) {
            Effect2 localEffect = localConstraint.effects.getEffect(0);
            switch (localEffect.getFilterType()) {
                case 1:
                    ByteTables localArray = (ByteTables) localEffect.getValue();
                    // In a type-1 array the second entry supplies the text; with fewer than two
                    // entries fallbackValue is returned.
                    if (localArray.getCount() > 1)
                        return StringBuilderUtils.asString(localArray.getItem(1).getValue());
                    else
                        return fallbackValue;
            }
        }

        return fallbackValue;
    }

    public int getDepth() {
        return depth;
    }

    public int getOrder() {
        return order;
    }
}
