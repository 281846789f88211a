/*
 * Builds a list of SVGNumber values from the parser's width table. Each integer or number token
 * appends a value through a NumberListBuilder, and a prefixed integer token passes its integer to
 * scaleLastNumber. Parsing is lenient: a missing table returns the builder's list with nothing
 * added, and the first unhandled token ends parsing and returns what was collected, with no syntax
 * error raised here.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders.NumberListBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cursor.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComponentValue;

public class NumberListConverter extends TypedEvaluator {
    @Override
    public ValueBuilder<GenericList<SVGNumber>> createResult(IBrowsingContext context) {
        return new NumberListBuilder(context);
    }

    public GenericList<SVGNumber> parseNumberList(IBrowsingContext context, PathDataParser p) {
        ComponentValue tokens = p.getWidthTable();
        // The builder is created before the null check, so a missing table still returns the
        // builder's list object.
        NumberListBuilder list = (NumberListBuilder) createResult(context);
        if (tokens == null) {
            return list.getNumbers();
        }
        Cursor cursor = Cursor.create(tokens);
        do {
            switch (cursor.current().getKind()) {
                case 24: {
                    list.addNumber((float) LongHelper.parse(cursor.current().getText(), MimeTypes.MODE_TWO));
                    break;
                }
                case 17: {
                    list.addNumber(FloatHelper.parse(cursor.current().getText(), MimeTypes.MODE_TWO));
                    break;
                }
                case 15: {
                    // For example, token 3 followed by a prefixed 2 adds 3 and then passes 2 to
                    // scaleLastNumber.
                    list.scaleLastNumber(LongHelper.parse(StringHelper.substring(cursor.current().getText(), 1), MimeTypes.MODE_TWO));
                    break;
                }
                default: {
                    // Later tokens are left unread: for tokens 1, 2, an unhandled kind and then 4,
                    // only 1 and 2 are added.
                    return list.getNumbers();
                }
            }

        } while (cursor.moveNext());
        return list.getNumbers();
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser parser) {
        return parseNumberList(context, parser);
    }

    /**
     * The type key names the element type, SVGNumber, rather than the list type.
     */
    @Override
    public TypeKey getType() {
        return TypeKey.ofNullable(SVGNumber.class);
    }
}
