/*
 * Turns a `border-top` shorthand value into `border-top-color`, `border-top-style` and
 * `border-top-width`. `applyTo` loads the keyword tables of the three top longhand rules from the
 * resolver and sorts each detached item into color, style or width buckets. It gives any empty
 * bucket an `initial` identifier and hands the buckets to `applyLonghand` in the order color,
 * style, width.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.internal.color2.ShorthandParser;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.c.a.ps.internal.color2.WidthParser;
import com.belvovio.viewer.internal.c.a.ps.internal.model.CssPropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.value.AbstractCssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.DescriptorSetter;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public class BorderTopProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "border-top";
    }

    @Override
    public CssPropertyId getPropertyId() {
        return CssPropertyId.BORDER_TOP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyTo(StyleResolver resolver, DescriptorSetter descriptor, CssValue value, boolean isImportant) {
        // These tables are the only way identifier items are classified. A word missing from all
        // three is discarded.
        Dictionary2 colors = ((ValueParser) resolver.getRuleByKey(CssPropertyId.BORDER_TOP_COLOR)).getKeywordValues();
        Dictionary2 styles = ((ValueParser) resolver.getRuleByKey(CssPropertyId.BORDER_TOP_STYLE)).getKeywordValues();
        Dictionary2 widths = ((WidthParser) resolver.getRuleByKey(CssPropertyId.BORDER_TOP_WIDTH)).getKeywordValues();

        EntryIterable<CssValue> color = new EntryIterable<CssValue>();
        EntryIterable<CssValue> style = new EntryIterable<CssValue>();
        EntryIterable<CssValue> width = new EntryIterable<CssValue>();

        // Sort each value into the longhands it can belong to
        for (CssValue item : AbstractCssValue.detachList(value)) {
            // Any type code not covered by a case is skipped silently, so unrecognised items never
            // reach a longhand.
            switch (item.getType()) {
                case 35:
                    // Lowercasing makes lookup case-insensitive. Each table is checked separately,
                    // so one identifier may be added to more than one bucket.
                    String ident = StringFormatter.toLower(item.getStringValue());
                    if (colors.get(ident) != null) {
                        color.addItem(item);
                    }
                    if (styles.get(ident) != null) {
                        style.addItem(item);
                    }
                    if (widths.get(ident) != null) {
                        width.addItem(item);
                    }
                    break;
                // Type codes 13 to 23 always go straight to width, without consulting the width
                // keyword table.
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
                    width.addItem(item);
                    break;

                case 27:
                    color.addItem(item);
                    break;

                // Type 12 items are added to color, style and width alike.
                case 12:
                    color.addItem(item);
                    style.addItem(item);
                    width.addItem(item);

                    break;

            }
        }

        // Defaulting empty buckets to `initial` ensures all three longhands are always written, so
        // a shorthand naming only a style still resets color and width.
        if (color.isEmpty()) {
            color.addItem(AbstractCssValue.createIdent(null, "initial"));
        }

        if (style.isEmpty()) {
            style.addItem(AbstractCssValue.createIdent(null, "initial"));
        }

        if (width.isEmpty()) {
            width.addItem(AbstractCssValue.createIdent(null, "initial"));
        }

        // All three longhands share the shorthand's important flag.
        applyLonghand(descriptor, "border-top-color", color, isImportant);
        applyLonghand(descriptor, "border-top-style", style, isImportant);
        applyLonghand(descriptor, "border-top-width", width, isImportant);
    }
}
