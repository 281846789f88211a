package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssCommandProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.ComponentValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssOutputWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.system.EffectCollection;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

/**
 * CSS3 Speech Module property "rest" implementation.
 */
public class RestProperty extends CssCommandProperty {
    /**
     * Returns the name of this property.
     *
     * @return the name of this property
     */
    @Override
    public String getName() {
        return "rest";
    }

    /**
     * Returns the kind of this CSS value.
     *
     * @return the kind of this CSS value
     */
    @Override
    public CssPropertyKind getValueKind() {
        return CssPropertyKind.rest;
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

    @Override
    public void applyValue(StyleResolver resolver, CssOutputWriter writer, CssNode node, boolean important) {
        // With several values, the split components are used in order: the first goes to
        // rest-before and the second to rest-after. Components after the second are never applied.
        if (node.getNext() != null) {
            EffectCollection value = ComponentValues.split(node);
            applyValue(writer, "rest-before", (CssNode) value.get_Item(0), important);
            applyValue(writer, "rest-after", (CssNode) value.get_Item(1), important);
        } else {
            // A single value is written to both longhands unchanged, so "rest: strong" sets
            // rest-before and rest-after alike.
            applyValue(writer, "rest-before", node, important);
            applyValue(writer, "rest-after", node, important);
        }
    }
}
