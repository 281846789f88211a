/*
 * Defines the orphans property, which is inherited and starts at Keywords.two. Only two token
 * types are parsed: type 12 becomes the shared auto keyword and type 13 a new CssAngleValue built
 * from the token's number with second argument 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssAngleValue;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class OrphansProperty extends CssProperty {
    @Override
    public String getName() {
        return "orphans";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.ORPHANS;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.two;
    }

    @Override
    public CssValue parseValue(CssNode token, StyleResolver styleResolver) {
        // The number is returned exactly as read, with no range check and no resolveWithContext
        // override in this class. Any token type other than 12 or 13 throws unexpectedType.
        switch (token.getType()) {
            case 12:
                return Keywords.auto;
            case 13:
                return new CssAngleValue(token.getNumber(), (short) 1);
            default:
                throw CssErrors.unexpectedType(token.getType());
        }
    }
}
