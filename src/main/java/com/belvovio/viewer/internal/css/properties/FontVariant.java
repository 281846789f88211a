/*
 * Expands the font-variant shorthand into its six font-variant-* longhands. writeProperty fetches
 * keyword tables from six other handlers held in the stylesheet context, walks the detached term
 * chain once, sorts each term into one or more of six lists, and only after the walk finishes
 * writes each list under its longhand name. Any term it cannot place throws before a single
 * longhand is written.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.core.engine.shared.style.interop.TypeCheck;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.core.engine.shared.style.terms.PropertyWriter;
import com.belvovio.viewer.internal.core.engine.shared.style.terms.Term;
import com.belvovio.viewer.internal.core.engine.shared.style.terms.Terms;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class FontVariant extends ArgumentHandler {

    @Override
    public String getKeyword() {
        return "font-variant";
    }

    @Override
    public int getCode() {
        return 120;
    }

    @Override
    public void writeProperty(StylesheetContext context, PropertyWriter writer, Term first, boolean inherit) {
        // The context must hold NameHandler instances at indexes 121 through 126, or these casts
        // throw ClassCastException.
        StringKeyedCache alternates = ((NameHandler)context.getTypedItemAt(126)).getNamedLookup();
        StringKeyedCache caps = ((NameHandler)context.getTypedItemAt(121)).getNamedLookup();
        StringKeyedCache eastAsian = ((NameHandler)context.getTypedItemAt(122)).getNamedLookup();
        StringKeyedCache ligatures = ((NameHandler)context.getTypedItemAt(123)).getNamedLookup();
        StringKeyedCache numeric = ((NameHandler)context.getTypedItemAt(124)).getNamedLookup();
        StringKeyedCache position = ((NameHandler)context.getTypedItemAt(125)).getNamedLookup();
        // list1 to list6 line up with the alternates, caps, east-asian, ligatures, numeric and
        // position longhands, in the order they are written at the end.
        ItemList list1 = new ItemList();
        ItemList list2 = new ItemList();
        ItemList list3 = new ItemList();
        ItemList list4 = new ItemList();
        ItemList list5 = new ItemList();
        ItemList list6 = new ItemList();
        // each keyword goes to the longhand whose keyword table knows it
        Iterator iterator = Terms.detachAll(first).getIterator();
        try {
            while( iterator.hasNext()) {
                Term value = (Term) iterator.next();
                switch( value .getType()) {
                // Terms of type 12 are passed through untouched into every longhand.
                case 12: 
                    list1.addItem(value);
                    list2.addItem(value);
                    list3.addItem(value);
                    list4.addItem(value);
                    list5.addItem(value);
                    list6.addItem(value);
                    break;
                case 35:
                    String str = StringUtil.normalize(value.getStringValue());
                    // Both "normal" and "initial" are replaced by one new "normal" identifier
                    // shared by all six lists, so "initial" is written out as "normal".
                    if( "normal".equals(str) || "initial".equals(str) ) {
                        value = Terms.createIdentifier(null, "normal");
                        list1.addItem(value);
                        list2.addItem(value);
                        list3.addItem(value);
                        list4.addItem(value);
                        list5.addItem(value);
                        list6.addItem(value);
                    } else if( alternates.get(str) != null ) {
                        list1.addItem(value);
                    } else if( caps.get(str) != null ) {
                        list2.addItem(value);
                    } else if( eastAsian.get(str) != null ) {
                        list3.addItem(value);
                    } else if( ligatures.get(str) != null ) {
                        list4.addItem(value);
                    } else if( numeric.get(str) != null ) {
                        list5.addItem(value);
                    } else if( position.get(str) != null ) {
                        list6.addItem(value);
                    } else {
                        // A word found in none of the six tables throws, leaving all six longhands
                        // unwritten.
                        throw newStringError(str);
                    }

                    break;
                default:
                    // Any term type other than 12 or 35 is rejected the same way.
                    throw newCodeError(value.getType());
                }
            }
        } finally {
            // Runs even when a term throws, so a disposable iterator is released on every path.
            if( TypeCheck.isInstance(iterator, Disposable.class) ) {
                ((Disposable) iterator).dispose();
            }
        }

        // Every longhand is written, including ones whose list stayed empty; for input "normal"
        // each list holds the same single identifier.
        writeListProperty(writer, "font-variant-alternates", list1, inherit);
        writeListProperty(writer, "font-variant-caps", list2, inherit);
        writeListProperty(writer, "font-variant-east-asian", list3, inherit);
        writeListProperty(writer, "font-variant-ligatures", list4, inherit);
        writeListProperty(writer, "font-variant-numeric", list5, inherit);
        writeListProperty(writer, "font-variant-position", list6, inherit);
    }
}
