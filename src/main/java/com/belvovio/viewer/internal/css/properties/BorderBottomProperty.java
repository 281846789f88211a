/*
 * Expands the border-bottom shorthand into the border-bottom-color, border-bottom-style and
 * border-bottom-width longhands. It borrows the keyword tables of three handlers fetched from the
 * StylesheetContext. Each term of the value goes into one, several or none of three lists, chosen
 * by its term type and, for identifiers, by which tables contain it. Empty lists are then filled
 * with initial, and the three longhands are written in color, style, width order with the same
 * important flag.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.core.html.engine.css.model.StyleValue;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class BorderBottomProperty extends ArgumentHandler {
    @Override public String getKeyword() { return "border-bottom"; }

    @Override public int getCode() { return 33; }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm value, boolean important) {
        // The handlers at indexes 59, 62 and 63 must be a NameHandler, a NameHandler and a
        // NamedValueHandler, or these casts throw ClassCastException. Only their keyword tables
        // are used.
        NameHandler color = (NameHandler) context.getTypedItemAt(59);
        StringKeyedCache<StyleValue> kwColor = color.getNamedLookup();

        NameHandler style = (NameHandler) context.getTypedItemAt(62);
        StringKeyedCache<StyleValue> kwStyle = style.getNamedLookup();

        NamedValueHandler width = (NamedValueHandler) context.getTypedItemAt(63);
        StringKeyedCache<StyleValue> kwWidth = width.getNamedLookup();
        ItemList color2 = new ItemList();
        ItemList style2 = new ItemList();
        ItemList width2 = new ItemList();

        boolean isNone = false;
        // The terms are detached from the value and read in order. A term whose type matches no
        // case below is ignored rather than rejected.
        Iterator ee = AbstractCssValue.detachAll(value).iterator();
        try {
            while (ee.hasNext()) {
                CssTerm c = (CssTerm) ee.next();
                switch (c.getType()) {
                    // A type 12 term is offered to all three longhands.
                    case 12:
                        color2.addItem(c);
                        style2.addItem(c);
                        width2.addItem(c);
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
                        width2.addItem(c);
                        break;
                    case 27:
                        color2.addItem(c);
                        break;
                    case 35: {
                        // Each table is checked on its own, so one identifier can land in several
                        // lists. For example, an identifier present in both the color and width
                        // tables is added to both.
                        String ident = StringUtil.normalize(c.getStringValue());
                        if (kwColor.get(ident) != null) color2.addItem(c);
                        if (kwStyle.get(ident) != null) {
                            style2.addItem(c);
                            if ("none".equals(ident)) isNone = true;
                        }
                        if (kwWidth.get(ident) != null) width2.addItem(c);
                    }
                    break;
                }
            }
        }
        finally {
            // Runs even when a cast or lookup inside the loop throws, and releases the iterator
            // only when it implements Disposable.
            if (TypeUtil.isAssignable(ee, Disposable.class))
                ((Disposable) ee).dispose();
        }
        // A longhand that received no term gets the identifier initial, so all three longhands are
        // always written. For a value holding only one type 27 term, style and width both become
        // initial.
        if (color2.size() == 0)
            color2.addItem(AbstractCssValue.createIdentifier(null, "initial"));
        if (style2.size() == 0)
            style2.addItem(AbstractCssValue.createIdentifier(null, "initial"));
        if (width2.size() == 0)
            width2.addItem(AbstractCssValue.createIdentifier(null, "initial"));
        writeNamedProperty(sink, "border-bottom-color", color2, important);
        writeNamedProperty(sink, "border-bottom-style", style2, important);
        writeNamedProperty(sink, "border-bottom-width", width2, important);
    }
}
