package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssValueProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.primitives.CssNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

/**
 * "richness" property. Numeric values must have one unit and lie in [0, 100]. If the cast to
 * CssNumber yields null, null is returned instead of the superclass result.
 */
public class RichnessProperty extends CssValueProperty {
    /**
     * Returns the name of this property.
     *
     * @return the name of this property
     */
    @Override
    public String getName() {
        return "richness";
    }

    /**
     * Returns the kind of this CSS value.
     *
     * @return the kind of this CSS value
     */
    @Override
    public CssPropertyKind getValueKind() {
        return CssPropertyKind.richness;
    }

    /**
     * Returns true if this property is inherited.
     *
     * @return true if this property is inherited
     */
    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * Returns the initial value of this property.
     *
     * @return the initial value of this property
     */
    @Override
    public CssValue getInitialValue() {
        // The initial value is a keyword, so it is never subject to the numeric range check.
        return Keywords.middle;
    }

    @Override
    public CssValue parseValue(CssNode node, StyleResolver resolver) {
        CssNumber value = TypeHelper.tryCast(super.parseValue(node, resolver), CssNumber.class);
        if (value != null) {
            // Exactly one unit is allowed. Any other count throws, citing the value's source.
            if (value.getUnitCount() != 1)
                throw CssErrors.invalidValue(value.getSource());
            // The bounds are inclusive: 0 and 100 pass, while -1 and 100.5 throw.
            float arg = value.getValue((short) 1);
            // the "richness" property value should be in the range [0, 100]
            if (arg < 0 || arg > 100)
                throw CssErrors.invalidValue(value.getSource());
        }
        return value;
    }
}
