/*
 * Defines the non-inherited border-image-width length property, which holds a list of lengths
 * rather than a single value. Parsing walks the linked chain of CSS values and parses each link
 * with the inherited length parser. The results are collected in one ColorList. Resolution then
 * hands that list to the inherited resolver, rebuilding it first when it does not hold exactly
 * four entries. The keyword table shared by all instances holds only "auto".
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.render.ps.internal.context.ResolveContext;
import com.belvovio.viewer.internal.core.render.ps.internal.values.Color2;
import com.belvovio.viewer.internal.core.render.ps.internal.values.ColorList;
import com.belvovio.viewer.internal.core.render.ps.internal.values.StyleNode;
import com.belvovio.viewer.internal.core.render.ps.internal.values.constants.NamedColors;
import com.belvovio.viewer.internal.core.render.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.core.render.ps.platform.collections.lists.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.core.render.ps.internal.properties.LengthProperty;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.core.render.ps.internal.model.PropertyId;

/**
 * Указывает ширину изображения границы.
 */
public class BorderImageWidthProperty extends LengthProperty {
    /**
     * Static and shared by every instance; it is filled once in the static block below and
     * returned as is by getKeywords.
     */
    private static final Dictionary2<Color2> keywords = new Dictionary2<Color2>();

    static {
        keywords.add("auto", NamedColors.AUTO);
    }

    @Override
    public String getName() {
        return "border-image-width";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_IMAGE_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        // The default is a list holding one DEFAULT_WIDTH entry, which matches the list shape that
        // parseValue produces.
        ColorList colorList = new ColorList(NamedColors.DEFAULT_WIDTH);
        return colorList;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return keywords;
    }

    @Override
    public Color2 parseValue(CssValue source, StyleResolver resolver) {
        // Each value in the chain is parsed separately.
        ColorList colorList = new ColorList();
        CssValue item = source;

        // Stops at the end of the chain, so a null source yields an empty list. A chain of three
        // values gives a list of three parsed items in source order.
        while (item != null) {
            colorList.addItem(super.parseValue(item, resolver));
            item = item.getNext();
        }

        return colorList;
    }

    @Override
    public Color2 resolveValue(StyleNode node,
                                                   StyleResolver resolver,
                                                   String source, ResolveContext context,
                                                   Color2 value,
                                                   int source2) {
        // The cast relies on the value coming from parseValue or getDefaultValue, both of which
        // return a ColorList.
        ColorList colorList = (ColorList) value;
        // Anything other than four values is converted to a typed list first.
        if (colorList.size() != 4) {
            colorList = new ColorList(toTypedList(new EntryIterable(colorList), Color2.class));
        }

        return super.resolveValue(node, resolver, source, context, colorList, source2);
    }
}
