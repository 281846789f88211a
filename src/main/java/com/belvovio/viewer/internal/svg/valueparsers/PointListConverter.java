/*
 * Collects coordinate values from the parser's width table into a list of SVGPoint through a
 * PointListBuilder. Each integer or number token passes one float to addValue, and a prefixed
 * integer token passes its integer to scaleLastValue; how the values form points is up to the
 * builder. A missing table, or the first unhandled token, ends parsing and returns the builder's
 * current points, with no syntax error raised here.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders.PointListBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cursor.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComponentValue;

public class PointListConverter extends TypedEvaluator {
    @Override
    public ValueBuilder<GenericList<SVGPoint>> createResult(IBrowsingContext context) {
        return new PointListBuilder(context);
    }

    public GenericList<SVGPoint> parsePointList(IBrowsingContext context, PathDataParser p) {
        // It reads the same width table as NumberListConverter and handles the same token kinds,
        // so both stop at the same token.
        ComponentValue tokens = p.getWidthTable();
        PointListBuilder list = (PointListBuilder) createResult(context);
        if (tokens == null) {
            return list.getPoints();
        }
        Cursor cursor = Cursor.create(tokens);
        do {
            switch (cursor.current().getKind()) {
                case 24: {
                    list.addValue((float) LongHelper.parse(cursor.current().getText(), MimeTypes.MODE_TWO));
                    break;
                }
                case 17: {
                    list.addValue(FloatHelper.parse(cursor.current().getText(), MimeTypes.MODE_TWO));
                    break;
                }
                case 15: {
                    // For example, tokens 10 and 20 followed by a prefixed 3 pass 10 and 20 to
                    // addValue and then 3 to scaleLastValue.
                    list.scaleLastValue(LongHelper.parse(StringHelper.substring(cursor.current().getText(), 1), MimeTypes.MODE_TWO));
                    break;
                }
                default: {
                    // Returning here instead of throwing keeps the points built so far.
                    return list.getPoints();
                }
            }
        } while (cursor.moveNext());
        return list.getPoints();
    }

    @Override
    public TypeKey getType() {
        return TypeKey.ofNullable(SVGPoint.class);
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser parser) {
        return parsePointList(context, parser);
    }
}
