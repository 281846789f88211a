/*
 * Expands the text-decoration shorthand into color, style and line longhands. It borrows the
 * keyword tables of three other handlers from the stylesheet context and sorts each detached term
 * into matching lists. Each list is then written as one longhand through the inherited list
 * writer. The term enumerator is released in a finally block whether sorting finishes or throws.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/**
 * Implements the text-decoration property handler.
 */
public class TextDecorationProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "text-decoration";
    }

    @Override
    public int getCode() {
        return 244;
    }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm value, boolean isDefault) {
        // The items at positions 245, 248 and 246 are cast to NameHandler, so each must be a name
        // handler or the cast fails; only their keyword tables are used.
        StringKeyedCache<Node2> colorKeyword
                = ((NameHandler) context.getTypedItemAt(245)).getNamedLookup();
        StringKeyedCache<Node2> styleKeyword
                = ((NameHandler) context.getTypedItemAt(248)).getNamedLookup();
        StringKeyedCache<Node2> lineKeyword
                = ((NameHandler) context.getTypedItemAt(246)).getNamedLookup();

        ItemList<CssTerm> colors = new ItemList<CssTerm>();
        ItemList<CssTerm> styles = new ItemList<CssTerm>();
        ItemList<CssTerm> lines = new ItemList<CssTerm>();

        Iterator enu = AbstractCssValue.detachAll(value).enumerate();

        try {
            while (enu.hasNext()) {
                CssTerm term = (CssTerm) enu.next();

                // Type 35 terms are classified by keyword lookup. Type 12 terms go into all three
                // lists, type 27 terms only into colors, and any other type is silently ignored.
                switch (term.getType()) {
                case 35:
                    String keyword = StringUtil.normalize(term.getStringValue());

                    // Color is checked first, then style, then line, so a keyword present in
                    // several tables lands only in the first match. A keyword found in none of the
                    // tables throws.
                    if (colorKeyword.get(keyword) != null) {
                        colors.addItem(term);
                    } else if (styleKeyword.get(keyword) != null) {
                        styles.addItem(term);
                    } else if (lineKeyword.get(keyword) != null) {
                        lines.addItem(term);
                    } else {
                        throw newNameError(keyword);
                    }

                    break;

                case 12:
                    colors.addItem(term);
                    styles.addItem(term);
                    lines.addItem(term);

                    break;

                case 27:
                    colors.addItem(term);

                    break;
                }
            }
        } finally {
            // Only enumerators that implement Disposable are released; others are left alone.
            if (TypeUtil.isAssignable(enu, Disposable.class)) {
                ((Disposable) enu).dispose();
            }
        }

        // Each longhand receives its full gathered list, so a type 12 term reaches all three
        // longhands.
        writeListProperty(sink, "text-decoration-color", colors, isDefault);
        writeListProperty(sink, "text-decoration-style", styles, isDefault);
        writeListProperty(sink, "text-decoration-line", lines, isDefault);
    }
}
