/*
 * Parses the inherited widows property straight from a single node, with no keyword table. A type
 * 12 node gives inherit. A type 13 node becomes a CssAngleValue built from the node's value with
 * unit code 1. Every other type throws, and the initial value is Keywords.defaultWidows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssAngleValue;

public class WidowsProperty extends CssProperty {
    @Override
    public String getName() {
        return "widows";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.WIDOWS;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.defaultWidows;
    }

    @Override
    public CssValue parse(CssNode value, StyleResolver resolver) {
        switch (value.getType()) {
            case 12:
                return Keywords.inherit;
            case 13:
                // The node's numeric value is taken as is, and the unit code 1 is fixed regardless
                // of the node.
                return new CssAngleValue(value.getValue(), (short) 1);
        }
        // Reached only when neither case returned, and the error carries the node type that was
        // not handled.
        throw CssErrors.createUnexpectedToken(value.getType());
    }
}
