/*
 * Parses the parser's index table into an SVGRect by adding each numeric token to a RectBuilder,
 * while tokens of type 15 pass a parsed long to scaleLastValue instead of adding a value. A
 * missing table, any other token type, or a walk that does not end on the last token raises a
 * syntax error, and the rect is taken from getRect only after those checks pass.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.componentvalues.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cursor.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders.RectBuilder;

public class SvgRectParser extends TypedEvaluator {
    @Override
    public ValueBuilder<SVGRect> createResult(IBrowsingContext context) {
        return new RectBuilder(context);
    }

    public SVGRect parseRect(IBrowsingContext context, PathDataParser parser) {
        ComponentValue value = parser.getIndexTable();

        // A missing index table is an error here, not an empty result.
        if (value == null) {
            throw DomExceptions.syntaxError();
        }

        RectBuilder values = (RectBuilder) createResult(context);

        Cursor cursor = Cursor.create(value);

        do {
            switch (cursor.current().getType()) {
                case 15:
                    // Drops the first character of the token text and passes the parsed long to
                    // scaleLastValue.
                    values.scaleLastValue(LongHelper.parse(StringHelper.skipChars(cursor.current().getText(), 1), MimeTypes.DEFAULT_CULTURE));
                    break;

                case 17:
                    values.addValue(FloatHelper.parse(cursor.current().getText(), MimeTypes.DEFAULT_CULTURE));
                    break;

                case 24:
                    // Whole-number tokens are parsed as long and cast to float, so they are stored
                    // the same way as the other numbers.
                    values.addValue((float) LongHelper.parse(cursor.current().getText(), MimeTypes.DEFAULT_CULTURE));
                    break;

                default:
                    throw DomExceptions.syntaxError();
            }
        } while (cursor.moveNext());
        // the last token read must be the final one of the input
        if (cursor.current().getIndex() != parser.NUMBER_SET().getCount() - 1) {
            throw DomExceptions.syntaxError();
        }

        return values.getRect();
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser parser) {
        return parseRect(context, parser);
    }


}
