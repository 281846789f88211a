/*
 * Splits the border-left shorthand into border-left-color, border-left-style and
 * border-left-width. writeProperty fetches the keyword tables of three other property handlers
 * from the stylesheet context and sorts each detached term into one or more per-longhand lists by
 * its type code. It then fills any list left empty with an "initial" identifier and writes the
 * three lists through writeListProperty. The iterator over the terms is disposed in a finally
 * block, so it is released even when sorting throws.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * The border-left CSS property is a shorthand property for setting the individual left border property values (such as border-left-width,border-left-style, and border-left-color) in a single declaration.
 */
public class BorderLeftProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "border-left";
    }

    @Override
    public int getCode() {
        return 47;
    }

    @Override
    public void writeProperty(StylesheetContext env, DeclarationSink handler, CssTerm term, boolean important) {
        // Index 59 matches the code that BorderTopColorProperty returns.
        StringKeyedCache<Node2> colorLookup = ((NameHandler) env.getTypedItemAt(59)).getNamedLookup();
        StringKeyedCache<Node2> styleLookup = ((NameHandler) env.getTypedItemAt(62)).getNamedLookup();
        // The width table comes from a NamedValueHandler rather than a NameHandler, so this cast
        // differs from the two above; a handler of another type at that index fails with a
        // ClassCastException.
        StringKeyedCache<Node2> widthLookup = ((NamedValueHandler) env.getTypedItemAt(63)).getNamedLookup();
        ItemList<CssTerm> color = new ItemList<CssTerm>();
        ItemList<CssTerm> style = new ItemList<CssTerm>();
        ItemList<CssTerm> width = new ItemList<CssTerm>();
        int widthCount = 0;
        Iterator iterator = AbstractCssValue.detachAll(term).enumerate();
        try {
            while (iterator.hasNext()) {
                CssTerm item = (CssTerm) iterator.next();
                // Terms are routed by type code alone, and a type not listed below falls through
                // the switch and is dropped without an error.
                switch (item.getType()) {
                    case 35: {
                        // Keyword: add it to every longhand that accepts it
                        String ident = StringUtil.normalize(item.getStringValue());
                        // A keyword can match several tables, and each match adds the same term
                        // object to that list; a keyword that matches none is dropped.
                        if (colorLookup.get(ident) != null) {
                            color.addItem(item);
                        }
                        if (styleLookup.get(ident) != null) {
                            style.addItem(item);
                            if ("none".equals(ident)) {
                                widthCount = 1;
                            }
                        }
                        if (widthLookup.get(ident) != null) {
                            width.addItem(item);
                        }
                        break;
                    }
                    // Type 12 terms are copied into all three lists, so each longhand receives
                    // them.
                    case 12:
                        color.addItem(item);
                        style.addItem(item);
                        width.addItem(item);
                        break;
                    // Type 27 terms feed only the color longhand.
                    case 27:
                        color.addItem(item);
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
                        // Type codes 13 through 23 all count as widths.
                        width.addItem(item);
                        break;
                }
            }
        } finally {
            // Disposal is attempted only when the iterator implements Disposable; any other
            // iterator is left as it is.
            if (TypeUtil.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Longhands not given in the shorthand are reset to "initial"
        if (color.size() == 0) {
            color.addItem(AbstractCssValue.createIdentifier(null, "initial"));
        }
        if (style.size() == 0) {
            style.addItem(AbstractCssValue.createIdentifier(null, "initial"));
        }
        if (width.size() == 0) {
            width.addItem(AbstractCssValue.createIdentifier(null, "initial"));
        }
        // Each longhand is written as its whole list with the shorthand's important flag, and the
        // color, style, width order is the order in which the declarations reach the sink.
        writeListProperty(handler, "border-left-color", color, important);
        writeListProperty(handler, "border-left-style", style, important);
        writeListProperty(handler, "border-left-width", width, important);
    }
}
