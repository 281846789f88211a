/*
 * Expands the column-rule shorthand into its three longhands. The value is split into detached
 * terms, and each term is sorted by its type code into color, style and width lists. Keyword terms
 * are sorted by looking them up in the keyword tables of the handlers the context holds under
 * codes 59, 62 and 63. Each list is then written to the sink with the same important flag. A term
 * may land in several lists or in none, and terms of types the switch does not list are dropped.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;

import java.util.Iterator;

public class ColumnRuleProperty extends ArgumentHandler
{
    @Override
    public String getKeyword()
    {
        return "column-rule";
    }

    @Override
    public int getCode()
    {
        return 76;
    }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm cssTerm, boolean important)
    {
        // keyword tables of the handlers registered under these codes
        StringKeyedCache<Node2> namedStyles = ((NameHandler)context.getTypedItemAt(59)).getNamedLookup();
        StringKeyedCache<Node2> namedWidths = ((NameHandler)context.getTypedItemAt(62)).getNamedLookup();
        StringKeyedCache<Node2> namedRules = ((NamedValueHandler)context.getTypedItemAt(63)).getNamedLookup();
        // The lists hold the original CssTerm objects, so nothing is parsed or checked at this
        // stage.
        ItemList color = new ItemList();
        ItemList style = new ItemList();
        ItemList width = new ItemList();
        // The iterator is released in the finally block even if a cast or lookup in the loop
        // throws.
        Iterator iterator = AbstractCssValue.detachAll(cssTerm).iterator();
        try
        {
            while (iterator.hasNext())
            {
                CssTerm temp = (CssTerm)iterator.next();
                switch (temp.getType())
                {
                    // A type 12 term is copied into all three longhand lists.
                    case 12:
                        color.addItem(temp);
                        style.addItem(temp);
                        width.addItem(temp);
                        break;

                    // Type codes 13 through 23 feed the width list only.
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
                        width.addItem(temp);
                        break;

                    // A type 27 term feeds the color list only.
                    case 27:
                        color.addItem(temp);
                        break;

                    case 35:
                        {
                            // Lowercasing makes "THIN" and "thin" take the same lookup.
                            String name = StringUtil.toLowerCase(temp.getStringValue());
                            // A match in the code 59 table goes to color, a match in the code 62
                            // table to style, and a match in the code 63 table to width. The three
                            // checks are independent, so a name found in two tables enters both
                            // lists, and a name found in none is dropped.
                            if (namedStyles.get(name) != null)
                                color.addItem(temp);
                            if (namedWidths.get(name) != null)
                                style.addItem(temp);
                            if (namedRules.get(name) != null)
                                width.addItem(temp);
                            break;
                        }

                }
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable; any other iterator is
            // left as it is.
            if (TypeUtil.is(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        // All three longhands are written every time, even when their list is empty, in the fixed
        // order color, style, width.
        writeListProperty(sink, "column-rule-color", color, important);
        writeListProperty(sink, "column-rule-style", style, important);
        writeListProperty(sink, "column-rule-width", width, important);
    }
}
