/*
 * Splits a four-sided box shorthand into four longhand properties and joins them back. buildInner
 * expands one to four values to four, lets the child wrapper for each side lay out its value and
 * merges the results. createGroup reads the entry for each key and packs the four values into a
 * BoxValue. The constructor's key order fixes the side order in both directions.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.Cursor;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class BorderStyleBase2
    extends GroupFormula
{

    private String firstKey;
    private String secondKey;
    private String thirdKey;
    private String fourthKey;
    private ImageWrapper[] cachedParts;

    /**
     * Each of the four keys must be non-null and non-empty, and all checks run before any field is
     * set.
     */
    protected BorderStyleBase2(String name, String sultHint, String sadvHint,
                               String stepTargetHint,
                               String buttonSizeArrowHeightHint) {
        super(name, false);
        StringUtils.checkNotNull(sultHint);
        StringUtils.checkNotNull(sadvHint);
        StringUtils.checkNotNull(stepTargetHint);
        StringUtils.checkNotNull(buttonSizeArrowHeightHint);
        StringUtils.checkNotEmpty(sultHint);
        StringUtils.checkNotEmpty(sadvHint);
        StringUtils.checkNotEmpty(stepTargetHint);
        StringUtils.checkNotEmpty(buttonSizeArrowHeightHint);
        this.firstKey = sultHint;
        this.secondKey = sadvHint;
        this.thirdKey = stepTargetHint;
        this.fourthKey = buttonSizeArrowHeightHint;
    }

    @Override
    protected final CssValueContainer createGroup(StyleDeclarations formulas) {
        formulas.getCount();
        return new BoxValue(formulas.getEntry(firstKey).toCssValue(),
                                       formulas.getEntry(secondKey).toCssValue(),
                                       formulas.getEntry(thirdKey).toCssValue(),
                                       formulas.getEntry(fourthKey).toCssValue());
    }

    @Override
    protected final StyleDeclarations buildInner(CssValueList container,
                                                 boolean selm,
                                                 boolean isSubGroup) {
        // Zero values or more than four cannot form a box, so the whole shorthand is rejected with
        // null.
        if (container.size() == 0 || container.size() > 4) {
            return null;
        }
        ItemList8 cache = new ItemList8();
        ImageWrapper[] parts = this.getChildren();
        // expand the given values to four, as in CSS box shorthands
        CssValueList expanded = new CssValueList(container);
        // Example: [a, b] gains a copy of item 0 to become [a, b, a], then a copy of item 1 to
        // become [a, b, a, b]; [a, b, c] becomes [a, b, c, b]; a single value fills all four.
        if (expanded.size() == 1) {
            expanded.add(expanded.getItem(0));
        }
        if (expanded.size() == 2) {
            expanded.add(expanded.getItem(0));
        }
        if (expanded.size() == 3) {
            expanded.add(expanded.getItem(1));
        }
        for (int i = 0; i < 4; i++) {
            Cursor cursor = new Cursor(0);
            StyleDeclarations declarations = parts[i].layout(expanded, i, selm,
                isSubGroup, cursor);
            cursor.release();
            // One failing side discards the values merged so far, so the result holds all four
            // sides or is null.
            if (declarations == null) {
                return null;
            }
            cache.putAllEntries(declarations);
        }
        return cache.snapshot();
    }

    @Override
    protected final ImageWrapper[] getChildren() {
        // Built on the first call and then reused; index i of the array matches the value index
        // passed to layout in buildInner.
        if (cachedParts != null) {
            return cachedParts;
        }
        ImageWrapper[] result = new ImageWrapper[4];
        result[0] = new ImageWrapper(this.firstKey, true);
        result[1] = new ImageWrapper(this.secondKey, true);
        result[2] = new ImageWrapper(this.thirdKey, true);
        result[3] = new ImageWrapper(this.fourthKey, true);
        this.cachedParts = result;
        return this.cachedParts;
    }
}
