/*
 * Parses the parser's flag table into a list of SVGTransform. The outer loop looks for a transform
 * keyword token and steps past it; readTransformArgs then adds the following numbers to the shared
 * TransformListBuilder until a type 47 token, and the matching add method, such as addScale or
 * addMatrix, is called. Tokens of type 62 between transforms are skipped, and anything else, or a
 * non-numeric token among the arguments, raises a syntax error. A missing table is accepted only
 * when NUMBER_SET is empty.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.componentvalues.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cursor.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders.TransformListBuilder;

public class SvgTransformListParser extends TypedEvaluator {
    @Override
    public ValueBuilder<GenericList<SVGTransform>> createResult(IBrowsingContext context) {
        return new TransformListBuilder(context);
    }

    // reads the numeric arguments of one transform up to the closing token
    private void readTransformArgs(Cursor cursor, TransformListBuilder container) {
        // The cursor must already stand on the first argument; on a type 47 token it returns with
        // the cursor left on that token, so the caller's moveNext steps past it.
        do {
            switch (cursor.current().getType()) {
                case 15:
                    // Drops the first character of the token text and passes the parsed long to
                    // scaleLastValue.
                    container.scaleLastValue(LongHelper.parse(StringHelper.skipChars(cursor.current().getText(), 1), MimeTypes.DEFAULT_CULTURE));
                    break;

                case 17:
                    container.addValue(FloatHelper.parse(cursor.current().getText(), MimeTypes.DEFAULT_CULTURE));
                    break;

                case 24:
                    container.addValue((float) LongHelper.parse(cursor.current().getText(), MimeTypes.DEFAULT_CULTURE));
                    break;

                case 47:
                    return;

                default:
                    // Any other token inside the argument list aborts the whole parse.
                    throw DomExceptions.syntaxError();
            }

        } while (cursor.moveNext());
    }

    public GenericList<SVGTransform> parseTransforms(IBrowsingContext context, PathDataParser parser) {
        ComponentValue value = parser.getFlagTable();
        TransformListBuilder builder = (TransformListBuilder) createResult(context);
        // With no flag table, an empty NUMBER_SET gives an empty transform list, and a non-empty
        // one is a syntax error.
        if (value == null) {
            if (0 != parser.NUMBER_SET().getCount()) {
                throw DomExceptions.syntaxError();
            }

            return builder.getTransforms();
        }


        Cursor cursor  = Cursor.create(value);
        do {
            switch (cursor.current().getType()) {
                case 62:
                    break;

                case 52:
                    // Steps past the keyword token so that readTransformArgs starts on the token
                    // after it.
                    cursor.moveNext();
                    readTransformArgs(cursor, builder);
                    // In every branch the add call follows readTransformArgs, so all numbers of
                    // this transform have been added to the builder when it runs.
                    builder.addSkewX();
                    break;

                case 50:
                    cursor.moveNext();
                    readTransformArgs(cursor, builder);
                    builder.addScale();
                    break;

                case 30:
                    cursor.moveNext();
                    readTransformArgs(cursor, builder);
                    builder.addMatrix();
                    break;

                case 46:
                    cursor.moveNext();
                    readTransformArgs(cursor, builder);
                    builder.addRotate();
                    break;

                case 53:
                    cursor.moveNext();
                    readTransformArgs(cursor, builder);
                    builder.addSkewY();
                    break;

                case 58:
                    cursor.moveNext();
                    readTransformArgs(cursor, builder);
                    builder.addTranslate();
                    break;

                // A number or any other token where a transform keyword is expected fails the
                // parse.
                default:
                    throw DomExceptions.syntaxError();
            }
        } while(cursor.moveNext());

        return builder.getTransforms();
    }

    @Override
    public TypeKey getType() {
        return TypeKey.ofNullable(SVGTransform.class);
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser parser) {
        return parseTransforms(context, parser);
    }
}
