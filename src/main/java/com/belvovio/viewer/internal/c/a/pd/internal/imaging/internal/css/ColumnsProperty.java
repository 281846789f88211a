/*
 * Expands the columns shorthand into its column-width and column-count longhands, writing each one
 * through writeProperty with the caller's importance flag. A lone value becomes column-width only;
 * otherwise the component list built by ComponentValues supplies both longhands in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssCommandProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssOutputWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.ComponentValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class ColumnsProperty extends CssCommandProperty {
    @Override
    public String getName() {
        return "columns";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.COLUMNS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expandColumns(StyleResolver parser, CssOutputWriter output, CssNode value, boolean isImportant) {
        // A single node with no successor is written as column-width alone, and no column-count
        // declaration is emitted at all.
        if (value.getNext() == null) {
            writeProperty(output, "column-width", value, isImportant);
        } else {
            // Only items 0 and 1 of the parsed components are read: item 0 goes to column-width
            // and item 1 to column-count, so any further component is not written.
            EffectCollection components = ComponentValues.parseComponents(value);
            writeProperty(output, "column-width", (CssNode) components.get_Item(0), isImportant);
            writeProperty(output, "column-count", (CssNode) components.get_Item(1), isImportant);
        }
    }
}
