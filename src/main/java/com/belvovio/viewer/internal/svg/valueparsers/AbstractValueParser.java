/*
 * Turns the tokens of the parser's value table into a value of type T by feeding them, in order,
 * into a UnitValueBuilder obtained from the subclass's createResult. Nine token types each add a
 * fixed int code, two add a parsed number as a float, and one passes a parsed long to
 * scaleByPowerOfTen. The first token of any other type ends the walk and hands the builder to the
 * subclass hook buildResult, while running out of tokens builds the result directly.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.componentvalues.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cursor.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.valuebuilders.UnitValueBuilder;

public abstract class AbstractValueParser<T> extends TypedEvaluator<T> {

    @Override
    public T evaluate(IBrowsingContext context, PathDataParser parser) {
        ComponentValue componentValue = parser.getValueTable();
        // Subclasses must return a UnitValueBuilder from createResult, or this cast fails at run
        // time.
        UnitValueBuilder<T> values = (UnitValueBuilder<T>) createResult(context);

        // A missing value table is accepted only when the parser's NUMBER_SET is empty; the result
        // is then whatever an empty builder builds.
        if (componentValue == null) {
            if (parser.NUMBER_SET().getCount() != 0) {
                throw DomExceptions.syntaxError();
            }

            return values.build();
        }

        Cursor cursor = Cursor.create(componentValue);

        // current() is read before the first moveNext, so the cursor starts on the first token,
        // and a false moveNext ends the walk.
        do
        {
            switch (cursor.current().getType())
            {
                case 13:
                    values.addInt(3);
                    break;
                case 14:
                    values.addInt(4);
                    break;
                case 33:
                    values.addInt(7);
                    break;
                case 39:
                    values.addInt(2);
                    break;
                case 42:
                    values.addInt(5);
                    break;
                case 5:
                    values.addInt(6);
                    break;
                case 23:
                    values.addInt(8);
                    break;
                case 41:
                    values.addInt(9);
                    break;
                case 38:
                    values.addInt(10);
                    break;

                case 17:
                    values.addFloat(FloatHelper.parse(cursor.current().getText(), MimeTypes.DEFAULT_CULTURE));
                    break;

                case 24:
                    values.addFloat((float)LongHelper.parse(cursor.current().getText(), MimeTypes.DEFAULT_CULTURE));
                    break;

                // Drops the first character of the token text and parses the rest as a long, so a
                // text of four characters has its last three parsed.
                case 15:
                    values.scaleByPowerOfTen(LongHelper.parse(StringHelper.skipChars(cursor.current().getText(),1), MimeTypes.DEFAULT_CULTURE));
                    break;

                // Any other token type stops reading here and leaves the final result to the
                // subclass's buildResult rather than values.build().
                default:
                    return buildResult(values);
            }
        }
        while (cursor.moveNext());

        return values.build();
    }

    /**
     * Subclass hook that produces the result when the walk stops at a token outside the handled
     * types.
     */
    protected abstract T buildResult(UnitValueBuilder<T> values);
}
