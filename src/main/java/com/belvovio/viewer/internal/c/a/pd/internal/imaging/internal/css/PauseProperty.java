/*
 * Expands the pause shorthand into pause-before and pause-after declarations. expand reads the
 * node's component values and rejects more than two of them. It copies a lone value so that both
 * sides receive it. It then writes before from the first item and after from the second, passing
 * the important flag to both.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssCommandProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssOutputWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.ComponentValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class PauseProperty extends CssCommandProperty {
    @Override
    public String getName() {
        return "pause";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.PAUSE;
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
    public void expand(StyleResolver resolver, CssOutputWriter writer, CssNode node, boolean important) {
        EffectCollection<CssNode> items = ComponentValues.getValues(node);
        if (items.size() > 2) {
            // The error is built from the third item, which is the first one past the limit.
            throw tooManyValues(items.get_Item(2));
        }

        // A single value applies to both before and after
        if (items.size() == 1) {
            // After this step the list holds exactly two entries, the same node object twice, so
            // indexes 0 and 1 below are valid. For example, "pause: 20ms" gives pause-before 20ms
            // and pause-after 20ms.
            items.addItem(items.get_Item(0));
        }

        // Order is fixed by position: "pause: 1s 2s" gives before 1s and after 2s.
        addDeclaration(writer, "pause-before", items.get_Item(0), important);
        addDeclaration(writer, "pause-after", items.get_Item(1), important);
    }
}
