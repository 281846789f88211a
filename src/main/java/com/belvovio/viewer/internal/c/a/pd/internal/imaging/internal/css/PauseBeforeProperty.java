/*
 * Parses the value of pause-before, a non-inherited property whose default is the initial keyword.
 * parseValue maps three node types to CssAngleValue objects. Each one copies the node's numeric
 * value and tags it with a fixed code chosen by the type. Every other node type is rejected by
 * throwing the error built by CssErrors.unexpectedType.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.TimeValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.CssAngleValue;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class PauseBeforeProperty extends TimeValueParser {
    @Override
    public String getName() {
        return "pause-before";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.PAUSE_BEFORE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return Keywords.initial;
    }

    @Override
    public CssValue parseValue(CssNode node, StyleResolver resolver) {
        switch (node.getType()) {
            case 23:
                return new CssAngleValue(node.getNumericValue(), (short) 2);
            case 31:
                // For example, a type 31 node with numeric value 500 becomes a CssAngleValue of
                // 500 with code 14; the number itself is neither converted nor range-checked here.
                return new CssAngleValue(node.getNumericValue(), (short) 14);
            case 32:
                return new CssAngleValue(node.getNumericValue(), (short) 15);
            default:
                // The error is thrown rather than returned, so the caller gets no fallback value
                // for a node of an unlisted type.
                throw CssErrors.unexpectedType(node.getType());
        }
    }
}
