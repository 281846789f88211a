/*
 * Parses a font-family value into a ValueList of family names. parse walks the term chain through
 * getNext and joins runs of identifier terms with single spaces into one name. It closes a name at
 * each type 0 term and at the end of the chain, adds type 36 terms directly as names, and aborts
 * on any other type. getNamedLookup returns null because there is no keyword table; names are
 * built here.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.css.base.IdentifierHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

/**
 * The font-family CSS property specifies a prioritized list of one or more font family names and/or generic family names for the selected element.
 */
public class FontFamilyProperty extends IdentifierHandler {
    @Override
    public String getKeyword() {
        return "font-family";
    }

    @Override
    public int getCode() {
        return 114;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return null;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext env) {
        ItemList<AbstractValue> values = new ItemList<AbstractValue>();
        MutableString fontName = new MutableString();
        // Example: the identifiers Times, New and Roman, then a type 0 term, then serif yield the
        // two names "Times New Roman" and "serif".
        for (; ; ) {
            switch (term.getType()) {
                case 0:
                    // Flush current word
                    if (fontName.getLength() != 0) {
                        values.addItem(StringValue.ofStringTyped(fontName.toString()));
                        fontName = new MutableString();
                    }
                    break;
                case 36:
                    // A pending identifier run is not flushed here, so with "a b" followed by a
                    // type 36 term, the type 36 entry is added before "a b".
                    values.addItem(StringValue.ofStringTyped(term.getStringValue()));
                    break;
                case 35:
                    // Consecutive identifiers form one space-separated family name
                    if (fontName.getLength() != 0) {
                        fontName.appendString(" ").appendString(term.getStringValue());
                    } else {
                        fontName.appendString(term.getStringValue());
                    }
                    break;
                // Type 12 anywhere returns Values.defaultMarker at once and discards the names
                // gathered so far.
                case 12:
                    return Values.defaultMarker;
                default:
                    throw newCodeError(term.getType());
            }
            term = term.getNext();
            if (term == null) {
                break;
            }
        }

        // Flushes the last run, since no type 0 term has to follow it.
        if (fontName.getLength() != 0) {
            values.addItem(StringValue.ofStringTyped(fontName.toString()));
        }
        return new ValueList(values);
    }

}
