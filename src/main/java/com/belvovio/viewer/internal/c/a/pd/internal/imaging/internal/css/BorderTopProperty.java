/*
 * Expands a border-top shorthand into three longhand declarations: border-top-color,
 * border-top-style and border-top-width. expand first borrows the keyword maps that the resolver
 * holds for those three longhands. It then sorts each component value of the node into candidate
 * lists, either by node type or by a keyword match, and fills any list left empty with an initial
 * identifier. Last, it writes the three declarations in color, style, width order, passing the
 * same important flag to each.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssCommandProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssOutputWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.ComponentValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class BorderTopProperty extends CssCommandProperty {
    @Override
    public String getName() {
        return "border-top";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.BORDER_TOP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(StyleResolver resolver, CssOutputWriter writer, CssNode node, boolean important) {
        // styleKeywords holds the keyword map of the border-top-color entry, stylesKeywords that
        // of border-top-style, and sizesKeywords that of border-top-width. The casts need the
        // resolver to hold those entries as these parser types, or a ClassCastException is thrown.
        KeywordMap<CssValue> styleKeywords = ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.BORDER_TOP_COLOR)).getValueCache();
        KeywordMap<CssValue> stylesKeywords = ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.BORDER_TOP_STYLE)).getValueCache();
        KeywordMap<CssValue> sizesKeywords = ((LengthPropertyBase) resolver.getEntryByKey(CssPropertyKind.BORDER_TOP_WIDTH)).getValueCache();

        // One component may be added to several lists, so the three lists do not split the
        // components between them.
        ItemList colors = new ItemList();
        ItemList styles = new ItemList();
        ItemList sizes = new ItemList();

        // Sort each component by its node type into the color, style and width lists
        for (CssNode item : ComponentValues.getValues(node)) {
            switch (item.getType()) {
                // A type 12 component is offered to all three longhands without any keyword check.
                case 12:
                    colors.addItem(item);
                    styles.addItem(item);
                    sizes.addItem(item);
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
                    // Types 13 through 23 are treated only as width candidates.
                    sizes.addItem(item);
                    break;
                case 27:
                    // Type 27 is treated only as a color candidate.
                    colors.addItem(item);
                    break;
                case 35:
                    // The text is normalized once and looked up in all three maps, so a keyword
                    // found in two maps lands in both lists. A keyword found in none is dropped,
                    // as is any component whose type has no case here.
                    String normalized = StringUtils.normalize(item.getValue());
                    if (styleKeywords.get(normalized) != null) {
                        colors.addItem(item);
                    }
                    if (stylesKeywords.get(normalized) != null) {
                        styles.addItem(item);
                    }
                    if (sizesKeywords.get(normalized) != null) {
                        sizes.addItem(item);
                    }
                    break;
            }
        }

        // An empty list means the shorthand supplied nothing for that longhand, so it is reset to
        // initial. For example, a node whose only component has type 27 yields a color
        // declaration, with style and width both set to initial.
        if (colors.isEmpty()) {
            colors.addItem(ComponentValues.createIdentifier(null, "initial"));
        }
        if (styles.isEmpty()) {
            styles.addItem(ComponentValues.createIdentifier(null, "initial"));
        }
        if (sizes.isEmpty()) {
            sizes.addItem(ComponentValues.createIdentifier(null, "initial"));
        }

        // Each longhand receives its whole candidate list, not one chosen item.
        addDeclaration(writer, "border-top-color", colors, important);
        addDeclaration(writer, "border-top-style", styles, important);
        addDeclaration(writer, "border-top-width", sizes, important);
    }
}
