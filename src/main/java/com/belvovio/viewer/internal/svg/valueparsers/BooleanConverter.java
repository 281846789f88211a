/*
 * Turns a token stream into a Boolean through a BooleanBuilder. parseBoolean walks the parser's
 * symbol table with a Cursor, where one token kind sets false and another sets true. Any other
 * kind is a syntax error, as is a missing table or a last token whose index is not the name
 * table's final index.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders.BooleanBuilder;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cursor.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComponentValue;

public class BooleanConverter extends TypedEvaluator {
    @Override
    public ValueBuilder<Boolean> createResult(IBrowsingContext context) {
        return new BooleanBuilder(context);
    }

    public Boolean parseBoolean(IBrowsingContext context, PathDataParser p) {
        ComponentValue tokens = p.getSymbolTable();
        if (tokens == null) {
            throw DomExceptions.syntaxError();
        }
        BooleanBuilder builder = (BooleanBuilder) createResult(context);
        Cursor cursor = Cursor.create(tokens);
        // The do-while reads the token the cursor sits on after create before it first calls
        // moveNext, so the first token is always examined.
        do {
            switch (cursor.current().getKind()) {
                case 16: {
                    builder.setValue(false);
                    break;
                }
                case 59: {
                    // Each accepted token calls setValue again, so when several tokens are present
                    // the builder receives every one in order.
                    builder.setValue(true);
                    break;
                }
                default: {
                    throw DomExceptions.syntaxError();
                }
            }
        } while (cursor.moveNext());
        // The end check matches the angle converter: with a name table of size 2, the last token
        // read must have index 1.
        if (cursor.current().getIndex() != p.getNameTable().size() - 1) {
            throw DomExceptions.syntaxError();
        }
        return builder.getValue();
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser p) {
        return parseBoolean(context, p);
    }
}
