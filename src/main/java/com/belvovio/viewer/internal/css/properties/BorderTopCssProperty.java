/*
 * Expands the border-top shorthand into its border-top-color, border-top-style and
 * border-top-width longhands. writeProperty fetches the keyword tables of the three longhand
 * handlers from the context and detaches the value's terms. It sorts each term into color, style
 * and width lists, by its type or, for keywords, by which tables contain it. Empty lists are
 * filled with an initial identifier, and then all three longhands are written to the sink with the
 * same important flag.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class BorderTopCssProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "border-top";
    }

    @Override
    public int getCode() {
        return 58;
    }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm term, boolean important) {
        StringKeyedCache colorKeywords;
        StringKeyedCache styleKeywords;
        StringKeyedCache widthKeywords;
        ItemList<CssTerm> colors;
        ItemList<CssTerm> styles;
        ItemList<CssTerm> widths;
        IList2<CssTerm> terms;
        Iterator iterator;
        CssTerm current;

        // keyword tables of the border-top-color, border-top-style and border-top-width handlers
        colorKeywords = ((NameHandler) context.getTypedItemAt(59)).getNamedLookup();
        // The context must hold a NameHandler at 59 and 62 and a NamedValueHandler at 63, or these
        // casts throw ClassCastException.
        styleKeywords = ((NameHandler) context.getTypedItemAt(62)).getNamedLookup();
        widthKeywords = ((NamedValueHandler) context.getTypedItemAt(63)).getNamedLookup();
        colors = new ItemList<CssTerm>();
        styles = new ItemList<CssTerm>();
        widths = new ItemList<CssTerm>();
        terms = AbstractCssValue.detachAll(term);
        iterator = terms.getIterator();
        try {
            while (iterator.hasNext()) {
                current = (CssTerm) iterator.next();
                // A term whose type matches no case, such as types 24 to 26, lands in none of the
                // lists and raises no error.
                switch (current.getType()) {
                    // A type 12 term is copied into all three lists; the opacity and voice-family
                    // parsers map this same type to Values.defaultMarker.
                    case 12:
                        colors.addItem(current);
                        styles.addItem(current);
                        widths.addItem(current);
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
                        widths.addItem(current);
                        break;
                    case 27:
                        colors.addItem(current);
                        break;
                    case 35:
                        String keyword;

                        // Keywords are normalized before the lookups. A keyword found in several
                        // tables is added to each of those lists.
                        keyword = StringUtil.normalize(current.getStringValue());
                        if (colorKeywords.get(keyword) != null) {
                            colors.addItem(current);
                        }
                        if (styleKeywords.get(keyword) != null) {
                            styles.addItem(current);
                        }
                        if (widthKeywords.get(keyword) != null) {
                            widths.addItem(current);
                        }
                        break;
                }
            }
        } finally {
            // Disposal runs in finally, so the iterator is released even when a cast or lookup
            // inside the loop throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Every longhand is always written. For example, a value holding only a type 13 term gives
        // widths containing that term, while colors and styles each become the single identifier
        // initial.
        if (colors.size() == 0) {
            colors.addItem(AbstractCssValue.createIdentifier(null, "initial"));
        }
        if (styles.size() == 0) {
            styles.addItem(AbstractCssValue.createIdentifier(null, "initial"));
        }
        if (widths.size() == 0) {
            widths.addItem(AbstractCssValue.createIdentifier(null, "initial"));
        }
        writeListProperty(sink, "border-top-color", colors, important);
        writeListProperty(sink, "border-top-style", styles, important);
        writeListProperty(sink, "border-top-width", widths, important);
    }
}
