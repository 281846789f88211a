/*
 * Builds a MediaCondition from a token stream, reading tokens until end of input or a type 13
 * token, which it consumes before stopping. A type 14 token's text decides what happens: it starts
 * a query, is skipped, or joins the operand that follows to the current query with and. Type 7
 * tokens are parsed as a feature from a sub-stream holding a name, an optional type 24 token and
 * then values. parseValue converts each value token first into a ComponentValue and then into a
 * typed CSSValue chosen by unit type. The result is null when no query was read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssparser;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.RawCssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.ResolutionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.media.MediaCondition;
import com.belvovio.viewer.internal.c.a.pd.internal.mediaqueries.MediaFeature;
import com.belvovio.viewer.internal.c.a.pd.internal.media.MediaQueryList;
import com.belvovio.viewer.internal.c.a.pd.internal.mediaqueries.NamedSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.TokenStream;

public class MediaQueryParser {
    /**
     * Positions give the switch cases in parseMediaQueries: 0 is and, 1 is only, 2 is not.
     */
    private static final NameIndex mediaOperators = new NameIndex("and", "only", "not");

    public MediaQueryList parseMediaQueries(TokenStream stream) {
        MediaCondition query = null;

        // query holds the latest result: a bare name or a type 7 token replaces it, and an and
        // operand is merged into it.
        while (true) {
            ScanToken token = stream.peek();

            if (token == Token.EOF) {
                break;
            }

            if (token.getType() == 14) {
                switch (mediaOperators.indexOf(token.getText())) {
                    case 0: //"and"
                        // The "and" and the whitespace after it are consumed first. Its operand is
                        // combined only when a query already exists, so a leading "and" drops its
                        // operand.
                        stream.next();
                        while (stream.peek().getType() == 1) {
                            stream.next();
                        }
                        MediaCondition mq = parseMediaQuery(stream);

                        // parseMediaQuery only peeks, so a name operand is still in the stream and
                        // is consumed here. A function operand is not consumed here.
                        if (mq instanceof NamedSelector) {
                            stream.next();
                        }

                        if (query != null && mq != null) {
                            query = query.and(mq);
                        }

                        break;

                    case 1: //"only"
                    case 2: //"not"
                        //ignored
                        stream.next();
                        break;

                    default:
                        // This replaces any earlier query, so a second bare name overrides the
                        // first instead of combining with it. parseMediaQuery only peeked the
                        // name, so the next call consumes it.
                        query = parseMediaQuery(stream);
                        stream.next();
                        break;
                }
            } else if (token.getType() == 7) {
                query = parseMediaFunction(stream);
            } else if (token.getType() == 13) {
                // The type 13 token ends the query and is consumed, so the caller resumes after
                // it.
                stream.next();
                break;
            } else if (token.getType() == 1) {
                stream.next();
            } else {
                // Tokens of other types are skipped up to, but not including, a type 13 token. The
                // next pass of the loop then consumes that token and ends.
                while ((token = stream.peek()) != Token.EOF && token.getType() != 13) {
                    stream.skip();
                }
            }
        }

        return query;
    }

    private MediaCondition parseMediaQuery(TokenStream stream) {
        MediaCondition result = null;
        ScanToken token = stream.peek();

        // This peeks without consuming, so the caller must advance past a name token.
        if (token.getType() == 14) {
            result = new NamedSelector(token.getText());
        } else if (token.getType() == 7) {
            result = parseMediaFunction(stream);
        }

        return result;
    }

    private MediaCondition parseMediaFunction(TokenStream stream) {
        TokenStream funcStream = stream.subStream();
        ScanToken token = funcStream.next();

        //not valid
        if (token.getType() != 14) {
            return null;
        }

        // A name with nothing after it becomes a feature with no value.
        if (funcStream.peek() == Token.EOF) {
            return MediaFeature.create(token.getText());
        }

        //not valid
        if (funcStream.peek().getType() != 24) {
            return null;
        }

        // Consumes the type 24 token, so the loop below sees only value tokens.
        funcStream.next();

        CSSValueList list = new CSSValueList();
        ScanToken nextToken;

        // Each remaining mapped token becomes one list entry. parseValue gives null for tokens it
        // does not map, and those are skipped.
        while ((nextToken = funcStream.next()) != Token.EOF) {
            CSSValue item = parseValue(nextToken);

            if (item != null) {
                list.add(item);
            }
        }

        // The shape follows the mapped count. Name, type 24, v1, v2 gives a two-item list. Name,
        // type 24 and one unmappable token gives a feature with no value, the same as the name
        // alone.
        if (list.getLength() == 0) {
            return MediaFeature.create(token.getText());
        } else if (list.getLength() == 1) {
            return MediaFeature.create(token.getText(), list.get_Item(0));
        } else {
            return MediaFeature.create(token.getText(), list);
        }
    }

    /**
     * Maps a token in two stages: its scanner type picks a CssValue factory, then the resulting
     * unit type picks the CSSValue class and unit code. A type that matches no case in either
     * stage yields null.
     */
    private CSSValue parseValue(ScanToken token) {
        ComponentValue value = null;

        switch (token.getType()) {
            case 2:
                value = CssValue.createString(null, token.getText());
                break;

            case 5:
                // A type 5 token is kept only when its text starts with '/'. It is created with
                // unit code 4, which the second switch wraps in a RawCssValue.
                if (token.getText().charAt(0) == '/') {
                    value = CssValue.createFunction(null, (short) 4, token.getText());
                }

                break;

            case 10:
            case 11:
                // Tokens of types 10 and 11 must be CssToken instances for this cast to succeed.
                value = CssValue.createFromNode(null, (CssToken) token);
                break;

            case 14:
                value = CssValue.createIdentifier(null, token.getText());
                break;
        }

        CSSValue result = null;

        if (value != null) {
            // maps the parsed unit type to the primitive value unit
            switch (value.getUnitType()) {
                case 4:
                    result = new RawCssValue(value);
                    break;

                case 13:
                    // Unit type 13 is read as an int and every other length case as a float. For
                    // example, unit type 15 becomes a LengthValue with unit code 3.
                    result = new LengthValue(value.getInt(), 1);
                    break;

                case 14:
                    result = new LengthValue(value.getFloat(), 1);
                    break;

                case 15:
                    result = new LengthValue(value.getFloat(), 3);
                    break;

                case 16:
                    result = new LengthValue(value.getFloat(), 4);
                    break;

                case 17:
                    result = new LengthValue(value.getFloat(), 5);
                    break;

                case 18:
                    result = new LengthValue(value.getFloat(), 8);
                    break;

                case 19:
                    result = new LengthValue(value.getFloat(), 6);
                    break;

                case 20:
                    result = new LengthValue(value.getFloat(), 7);
                    break;

                case 21:
                    result = new LengthValue(value.getFloat(), 9);
                    break;

                case 22:
                    result = new LengthValue(value.getFloat(), 10);
                    break;

                case 23:
                    result = new LengthValue(value.getFloat(), 2);
                    break;

                case 28:
                    result = new LengthValue(value.getFloat(), 11);
                    break;

                case 29:
                    result = new LengthValue(value.getFloat(), 13);
                    break;

                case 30:
                    result = new LengthValue(value.getFloat(), 12);
                    break;

                case 35:
                    // Unit types 35 and 36 both give an IdentValue, through ofString and ofIdent
                    // respectively.
                    result = IdentValue.ofString(value.getText());
                    break;

                case 36:
                    result = IdentValue.ofIdent(value.getText());
                    break;

                case 44:
                    // Unit types 44 to 46 become ResolutionValue objects with codes 28 to 30.
                    result = new ResolutionValue(value.getFloat(), 28);
                    break;

                case 45:
                    result = new ResolutionValue(value.getFloat(), 29);
                    break;

                case 46:
                    result = new ResolutionValue(value.getFloat(), 30);
                    break;
            }
        }

        return result;
    }
}
