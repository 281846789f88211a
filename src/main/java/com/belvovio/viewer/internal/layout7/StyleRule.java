/*
 * Base for rules that turn an element's attributes into style entries. Both hooks cast the node to
 * TableStyleOptions and pass it on. Subclasses implement applyStyle and may override
 * applyBlockStyle, which does nothing here. Static helpers map the align, height and width
 * attributes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

abstract class StyleRule extends CellAttributeApplier
{
    /**
     * Positions in this list are the case labels used in applyAlign.
     */
    private static final NameIndex alignValues = new NameIndex("middle", "center", "absmiddle", "left", "right", "justify");

    @Override
    protected final void applyAttributes(XmlNode2 node, ItemList8 style)
    {
        applyStyle((TableStyleOptions)node, style);
    }

    @Override
    protected final void applyExtraAttributes(XmlNode2 node, ItemList8 style)
    {
        applyBlockStyle((TableStyleOptions)node, style);
    }

    protected abstract void applyStyle(TableStyleOptions htmlStyle, ItemList8 style);

    protected void applyBlockStyle(TableStyleOptions rule, ItemList8 style)
    {
    }

    protected static void applyAlign(XmlNode2 node, ItemList8 rule, boolean isList)
    {
        String alignAttribute = StringUtil.trimValue(node.getAttributeValue("align", ""));

        // middle and center give center, and absmiddle gives middle only for lists and is ignored
        // otherwise. left and right map directly, justify removes any text-align, and other values
        // leave the list unchanged.
        switch (alignValues.indexOf(alignAttribute))
        {
            case 1:
            case 0:
                rule.addOrReplace(new NamedStyle2("text-align", CssValue.CENTER));
                return;
            case 2:
                if (isList)
                {
                    rule.addOrReplace(new NamedStyle2("text-align", CssValue.MIDDLE));
                    return;
                }

                break;
            case 3:
                rule.addOrReplace(new NamedStyle2("text-align", CssValue.LEFT));
                return;
            case 4:
                rule.addOrReplace(new NamedStyle2("text-align", CssValue.RIGHT));
                return;
            case 5:
                rule.removeName("text-align");
                break;
        }
    }

    protected static void applyHeight(TableStyleOptions style, ItemList8 rules)
    {
        String value = style.getAttribute("height");
        CssValue height;

        // Height and width are copied only when CssValue.fromString parses the attribute to a
        // non-null value.
        if ((height = CssValue.fromString(value)) != null)
        {
            rules.addOrReplace(new NamedStyle2("height", height));
        }
    }

    protected static void applyWidth(TableStyleOptions style, ItemList8 rules)
    {
        String value = style.getAttribute("width");
        CssValue width;

        if ((width = CssValue.fromString(value)) != null)
        {
            rules.addOrReplace(new NamedStyle2("width", width));
        }
    }
}
