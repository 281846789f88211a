/*
 * Table cell block that reports its depth and index through the FoChildIterable accessors and
 * clamps a negative explicit width after the base properties are read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class TableCellBox extends BlockContainer implements FoChildIterable {
    private int columnSpan;

    public TableCellBox(CssValue cssValue) {
        super(cssValue);
    }

    @Override
    public int getDepth() {
        return getDepthValue();
    }

    @Override
    public int getColumnIndex() {
        return getIndex();
    }

    @Override
    public void readProperties(StyleNode node) {
        super.readProperties(node);
        // a negative non-AUTO width is replaced by the factory's default length
        if ((getLayoutStyle().width.getUnit() != 9) && (getLayoutStyle().width.getValue() < 0)) {
            getLayoutStyle().width = LengthFactory.ZERO;
        }
    }
}
