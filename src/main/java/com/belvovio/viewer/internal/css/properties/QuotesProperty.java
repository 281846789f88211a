/*
 * Resolves the quotes property, code 216, from a parsed CSS term by switching on its type. A
 * type-35 term is looked up as a keyword in a static table holding only none. A type-36 term
 * starts a chain of string terms collected into a ValueList. Type 12 yields the default marker
 * constant. Any other type raises a code error.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.IdentifierHandler;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.css.value2.StringValue;

public class QuotesProperty extends IdentifierHandler
{
    private static final StringKeyedCache<Node2> valueMap;
    
    @Override
    public String getKeyword() {
        return "quotes";
    }
    
    @Override
    public int getCode() {
        return 216;
    }
    
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return QuotesProperty.valueMap;
    }
    
    @Override
    public Node2 resolve(CssTerm term, final StylesheetContext context) {
        switch (term.getType()) {
            // Keyword branch: none is the only entry, so any other name raises a name error
            // carrying that name.
            case 35: {
                final Node2 result = this.getNamedLookup().get(term.getStringValue());
                if (result == null) {
                    throw this.newNameError(term.getStringValue());
                }
                return result;
            }
            case 36: {
                // A chain of string terms; every following term must be a string too
                final ValueList list = new ValueList();
                // Walks the chain through getNext, reassigning the term parameter, until the chain
                // ends.
                while (term != null) {
                    list.add(StringValue.ofString(term.getStringValue()));
                    term = term.getNext();
                    if (term == null) {
                        break;
                    }
                    // A non-string term anywhere after the first aborts with a code error on that
                    // term's type.
                    if (term.getType() != 36) {
                        throw this.newCodeError(term.getType());
                    }
                }
                // Quotes are given as open/close pairs
                if (list.getCount() % 2 == 1) {
                    throw this.newStringError(list.get(list.getCount() - 1).format());
                }
                return list;
            }
            case 12: {
                return CssConstants.Values.defaultMarker;
            }
            // Any type other than 35, 36 or 12 is rejected.
            default: {
                throw this.newCodeError(term.getType());
            }
        }
    }
    
    static {
        (valueMap = new StringKeyedCache<>()).put("none", CssConstants.Values.none);
    }
}
