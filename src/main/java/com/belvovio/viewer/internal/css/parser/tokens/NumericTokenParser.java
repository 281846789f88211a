/*
 * Reads a number through CssTokenizer.urlHandler, which returns a triple: a value holder, the
 * number's source text and a number type. It then chooses the token kind from what follows. A name
 * start after the number gives a dimension whose unit is read by numberHandler. The character code
 * 37 gives a percentage token. Anything else gives a plain number token.
 */
package com.belvovio.viewer.internal.css.parser.tokens;

import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.cssinput.TextCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cssinput.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.csstokenhandlers.TokenHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken.DimensionToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken.NumericToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Tuple3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;

public class NumericTokenParser extends TokenHandler {

    public Token parse(CssTokenizer tokenizer) {
        TextCursor cursor = tokenizer.getCursor();
        int start = cursor.getPosition() + 1;
        int column = cursor.getColumn();
        int line = cursor.getLine();
        Tuple3 tmp = CssTokenizer.urlHandler.parse(tokenizer);

        // A name directly after the number makes it a dimension.
        if (CharClassifier.isIdentStartSequence(cursor.lookAhead(1), cursor.lookAhead(2), cursor.lookAhead(3))) {
            // The dimension is first created with only the number text; its value is overwritten
            // below with the full span once the unit has been read.
            DimensionToken dimensionToken = CssToken.dimensionToken((String) tmp.getSecond(), column, line, start, cursor.getPosition());

            dimensionToken.setNumericValue(((GuidValue) tmp.getFirst()).getValue());
            dimensionToken.setNumberType(((Byte) tmp.getThird()).byteValue());
            dimensionToken.setUnit(CssTokenizer.numberHandler.parse(tokenizer));
            // The value covers both number and unit, for example "12px" rather than "12".
            dimensionToken.setValue(cursor.substring(start, cursor.getPosition()));
            // The end has to be reset because reading the unit moved the cursor past the position
            // given to the factory.
            dimensionToken.setEnd(cursor.getPosition());
            return dimensionToken;
        } else {
            if (37 == cursor.peek()) {
                cursor.next();
                // The percentage token keeps the source text including the consumed character;
                // unlike the other two branches, no number type is set.
                NumericToken result = CssToken.percentageToken(cursor.substring(start, cursor.getPosition()), column, line, start, cursor.getPosition());
                result.setNumericValue(((GuidValue) tmp.getFirst()).getValue());
                return result;
            } else {
                // A plain number consumes nothing more, so the cursor stays at the end of the
                // digits.
                NumericToken result = CssToken.numberToken((String) tmp.getSecond(), column, line, start, cursor.getPosition());
                result.setNumericValue(((GuidValue) tmp.getFirst()).getValue());
                result.setNumberType(((Byte) tmp.getThird()).byteValue());
                return result;
            }
        }
    }

    @Override
    public Object parseToken(CssTokenizer tokenizer) {
        return this.parse((CssTokenizer) tokenizer);
    }
}
