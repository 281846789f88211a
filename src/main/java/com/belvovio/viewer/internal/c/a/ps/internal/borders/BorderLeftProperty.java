/*
 * Expands the border-left shorthand into its color, style and width longhands. Each token of the
 * detached value list is sorted by its type code into one or more of three buckets. Identifiers
 * are matched against the keyword tables of color, style and width rules fetched from the
 * resolver, so one identifier can land in several buckets. A bucket left empty receives an
 * "initial" identifier. Each bucket is then passed to setLonghand under its longhand name, in the
 * order color, style, width.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.render.ps.internal.values.Color2;
import com.belvovio.viewer.internal.core.render.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.internal.value.DescriptorSetter;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.core.render.ps.internal.properties.ShorthandProperty;
import com.belvovio.viewer.internal.core.render.ps.internal.properties.LengthProperty;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.value.AbstractCssValue;
import com.belvovio.viewer.internal.core.render.ps.platform.collections.lists.EntryIterable;
import com.belvovio.viewer.internal.core.render.ps.platform.collections.lists.ItemList;
import com.belvovio.viewer.internal.core.render.ps.internal.model.PropertyId;

public class BorderLeftProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "border-left";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_LEFT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyLayers(StyleResolver resolver, DescriptorSetter setter, CssValue source, boolean source2) {
        // Extract sub property values
        Dictionary2<Color2> colorKeywords =
                ((ValueParser) resolver.getRuleByKey(PropertyId.BORDER_TOP_COLOR)).getKeywords();
        Dictionary2<Color2> styleKeywords =
                ((ValueParser) resolver.getRuleByKey(PropertyId.BORDER_TOP_STYLE)).getKeywords();
        Dictionary2<Color2> widthKeywords =
                ((LengthProperty) resolver.getRuleByKey(PropertyId.BORDER_TOP_WIDTH)).getKeywords();
        EntryIterable<CssValue> color = new EntryIterable<CssValue>();
        EntryIterable<CssValue> style = new EntryIterable<CssValue>();
        EntryIterable<CssValue> width = new EntryIterable<CssValue>();
        ItemList<CssValue> values = AbstractCssValue.detachList(source);

        // Type 12 goes to all three buckets, types 13 through 23 only to width, type 27 only to
        // color, and type 35 by keyword lookup. Any other type is dropped without error.
        for (CssValue value : values) {
            switch (value.getType()) {
                case 12:
                    color.addItem(value);
                    style.addItem(value);
                    width.addItem(value);
                    break;
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    width.addItem(value);
                    break;
                case 27:
                    color.addItem(value);
                    break;
                case 35: {
                    // Accepts either color, style or width.
                    String name = StringFormatter.normalize(value.getStringValue());

                    if (colorKeywords.get(name) != null) {
                        color.addItem(value);
                    }

                    if (styleKeywords.get(name) != null) {
                        style.addItem(value);
                    }

                    if (widthKeywords.get(name) != null) {
                        width.addItem(value);
                    }

                    break;
                }
                default:
                    // Ignored
                    break;
            }
        }

        // For example, a value holding only a style keyword leaves color and width empty, so both
        // get "initial". The longhands in this package each have an INITIAL branch in
        // resolveValue: color falls back to the element's color, style to none, and width to
        // medium.
        if (color.isEmpty()) {
            color.addItem(AbstractCssValue.createIdent(null, "initial"));
        }

        if (style.isEmpty()) {
            style.addItem(AbstractCssValue.createIdent(null, "initial"));
        }

        if (width.isEmpty()) {
            width.addItem(AbstractCssValue.createIdent(null, "initial"));
        }

        // Apply sub properties
        setLonghand(setter, "border-left-color", color, source2);
        // Style is set before width; BorderLeftWidthProperty reads the resolved border-left-style
        // when it resolves, so the two are linked.
        setLonghand(setter, "border-left-style", style, source2);
        setLonghand(setter, "border-left-width", width, source2);
    }
}
