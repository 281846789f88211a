/*
 * Holds the tokens of one function argument and turns them into text. toString walks the tokens in
 * list order: function calls use describe, elements use format, and any other token is appended as
 * an object. The enumerator is closed at the end if it is a CloseableIterator.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

class ArgumentList {
    /**
     * Set once by the constructor to an empty VersionedList. getArgs hands out this same list, so
     * callers fill it directly.
     */
    private IndexedList<Token> items;

    ArgumentList() {
        this.setArgs(new VersionedList<Token>());
    }

    public final IndexedList<Token> getArgs() {
        return this.items;
    }

    private void setArgs(IndexedList<Token> value) {
        this.items = value;
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        Iterator iterator = this.getArgs().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Token token = (Token) iterator.next();
                // Function calls are tested first, so a token that coerces to both types is
                // described as a call, not formatted as an element.
                FunctionCallToken call = TypeHelper.coerce(token, FunctionCallToken.class);
                if (call != null) {
                    builder.appendString(call.describe());
                } else {
                    ElementBase2 acceptor = TypeHelper.coerce(token, ElementBase2.class);
                    if (acceptor != null) {
                        builder.appendString(acceptor.format());
                    } else {
                        builder.appendObject(token);
                    }
                }
            }
        } finally {
            // Runs even when formatting throws, and closes the enumerator only if it is a
            // CloseableIterator.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
        return builder.toString();
    }
}
