/*
 * Parses an angle from the parser's write table into an SVGAngle. A Cursor walks the tokens and
 * feeds each one to an AngleBuilder: integer and number tokens set the value, a prefixed integer
 * token scales it, and three token kinds pick a unit code. Any other token kind raises a syntax
 * error, as does a missing table or a last token that is not at the name table's final index.
 * evaluate is the generic entry point and forwards to parseAngle.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders.AngleBuilder;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cursor.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComponentValue;

public class AngleConverter extends TypedEvaluator {
    @Override
    public ValueBuilder<SVGAngle> createResult(IBrowsingContext context) {
        return new AngleBuilder(context);
    }

    /**
     * Each call gets a new builder from createResult, so no state carries over between parses.
     */
    public SVGAngle parseAngle(IBrowsingContext context, PathDataParser p) {
        ComponentValue tokens = p.getWriteTable();
        if (tokens == null) {
            throw DomExceptions.syntaxError();
        }
        // The cast works only because createResult here returns an AngleBuilder; an override
        // returning another builder type would throw ClassCastException.
        AngleBuilder builder = (AngleBuilder) createResult(context);
        Cursor cursor = Cursor.create(tokens);
        do {
            switch (cursor.current().getKind()) {
                // The token is parsed as a long and then cast to float, so very large integers can
                // lose precision.
                case 24: {
                    builder.setValue((float) LongHelper.parse(cursor.current().getText(), MimeTypes.MODE_TWO));
                    break;
                }
                case 17: {
                    builder.setValue(FloatHelper.parse(cursor.current().getText(), MimeTypes.MODE_TWO));
                    break;
                }
                case 15: {
                    // The token text minus its first character is parsed as an integer and passed
                    // to scaleValue, so a prefixed token ending in 3 passes 3 to the builder.
                    builder.scaleValue(LongHelper.parse(StringHelper.substring(cursor.current().getText(), 1), MimeTypes.MODE_TWO));
                    break;
                }
                // Unit tokens select the angle unit type
                case 9: {
                    builder.setUnit(2);
                    break;
                }
                case 45: {
                    builder.setUnit(3);
                    break;
                }
                case 18: {
                    builder.setUnit(4);
                    break;
                }
                default: {
                    throw DomExceptions.syntaxError();
                }
            }
        } while (cursor.moveNext());
        // The last token read must sit at the name table's last index: with a name table of size
        // 3, its index must be 2, and any other index is a syntax error.
        if (cursor.current().getIndex() != p.getNameTable().size() - 1) {
            throw DomExceptions.syntaxError();
        }
        return builder.getAngle();
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser p) {
        return parseAngle(context, p);
    }
}
