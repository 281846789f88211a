/*
 * Turns parsed media-query tokens into Condition objects. parseMediaQueries accepts token types 68
 * and 40 and passes both to parseMediaExpression, which walks the token's children and joins media
 * types and features with and. Each feature goes through parseMediaFeature. Its value children go
 * through parseFeatureValue, which builds a PropertyValue from the token and then maps that
 * value's type code to an identifier, length, keyword or resolution value. Invalid shapes throw
 * CssParseException.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.codec.read.CssRule;
import com.belvovio.viewer.internal.css.mediaquery.AbstractCondition;
import com.belvovio.viewer.internal.css.mediaquery.Condition;
import com.belvovio.viewer.internal.css.mediaquery.MediaFeature;
import com.belvovio.viewer.internal.css.mediaquery.MediaTypeCondition;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.c.a.cd.g.values2.IdentifierValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.ResolutionValue;

class MediaQueryParser {

    public Condition parseMediaQueries(CssRule token) {
        // Any other type throws, with the type number in the message.
        if (token.getType() == 68) {
            return parseMediaExpression(token);
        } else if (token.getType() == 40) {
            return parseMediaExpression(token);
        } else
            throw new CssParseException(Strings.format("Token type '{0}' is not valid.", new Object[]{token.getType()}));
    }

    public AbstractCondition parseMediaExpression(CssRule token) {
        // Stays null until the first part is seen, so an empty child list returns null.
        AbstractCondition condition = null;
        for (int i = 0; i < token.getChildCount(); i++) {
            CssRule sub = token.getChild(i);
            // Type 45 children are media type names, and each one after the first is and-ed onto
            // the condition so far; children of types other than 45, 6 and 40 are skipped.
            if (sub.getType() == 45) {
                if (condition == null) {
                    condition = new MediaTypeCondition(sub.getText());
                } else {
                    condition = condition.and(new MediaTypeCondition(sub.getText()));
                }
            } else if (sub.getType() == 6) {
                // the media feature follows this token
                i++;
                // The loop's own increment then moves past this feature, so a type-6 child and the
                // feature after it are handled in one pass.
                CssRule feature = token.getChild(i);
                if (condition == null) {
                    condition = parseMediaFeature(feature);
                    if (condition == null)
                        throw new CssParseException(Strings.format("Media query '{0}' is not valid.", new Object[]{feature.getSourceText()}));
                } else {
                    AbstractCondition cond = parseMediaFeature(feature);
                    if (cond != null)
                        condition = condition.and(cond);
                    else
                        throw new CssParseException(Strings.format("Media query '{0}' is not valid.", new Object[]{feature.getSourceText()}));
                }
            } else if (sub.getType() == 40) {
                // A type-40 child is itself a feature; one that cannot be parsed throws before it
                // is joined to the condition.
                AbstractCondition cond = parseMediaFeature(sub);
                if (cond == null)
                    throw new CssParseException(Strings.format("Media query '{0}' is not valid.", new Object[]{sub.getSourceText()}));
                if (condition == null) {
                    condition = cond;
                } else {
                    condition = condition.and(cond);
                }
            }
        }
        return condition;
    }

    AbstractCondition parseMediaFeature(CssRule token) {
        // The child count picks the form: one child is parsed whole by MediaFeature.parse, two are
        // a name and a value, four are a name and three values gathered in a TokenList, and any
        // other count throws.
        if (token.getChildCount() == 1) {
            return MediaFeature.parse(token.getChild(0).getText());
        } else if (token.getChildCount() == 2) {
            Token value = parseFeatureValue(token.getChild(1));
            return MediaFeature.create(token.getChild(0).getText(), value);
        } else if (token.getChildCount() == 4) {
            TokenList list = new TokenList();
            list.add(parseFeatureValue(token.getChild(1)));
            list.add(parseFeatureValue(token.getChild(2)));
            list.add(parseFeatureValue(token.getChild(3)));
            return MediaFeature.create(token.getChild(0).getText(), list);
        } else
            throw new CssParseException(Strings.format("Token '{0}' is not valid.", new Object[]{token.getChild(2).getText()}));
    }

    // Converts a media feature value token into a typed value, or null when unsupported.
    Token parseFeatureValue(CssRule token) {
        // Step one builds a PropertyValue from the token type: 31 and 79 from the token itself, 45
        // as an identifier, 103 as type 4 from its text, 105 parsed from text; any other type
        // leaves it null.
        PropertyValue value = null;
        switch (token.getType()) {
            case 31:
            case 79:
                value = ValueNode.createFromToken(null, token);
                break;
            case 45:
                value = ValueNode.createIdentifier(null, token.getText());
                break;
            case 103:
                value = ValueNode.create(null, (short) 4, token.getText());
                break;
            case 105:
                value = ValueNode.createFromText(null, token.getText());
                break;
            default:
                break;
        }
        // Step two maps the PropertyValue type to a typed value; unlisted types, and every case
        // where step one produced nothing, return null.
        Token typedValue = null;
        if (value != null) {
            switch (value.getType()) {
                case 4:
                    // Type 4 is the code that step one passes to ValueNode.create for token type
                    // 103.
                    typedValue = new IdentifierValue(value);
                    break;
                case 13:
                    // Type 13 is the only length case that reads getIntValue, and the rest read
                    // getFloatValue; for example type 15 with 2.5 gives LengthValue(2.5, 3).
                    typedValue = new LengthValue(value.getIntValue(), (short) 1);
                    break;
                case 14:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 1);
                    break;
                case 15:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 3);
                    break;
                case 16:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 4);
                    break;
                case 17:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 5);
                    break;
                case 18:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 8);
                    break;
                case 19:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 6);
                    break;
                case 20:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 7);
                    break;
                case 21:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 9);
                    break;
                case 22:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 10);
                    break;
                case 23:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 2);
                    break;
                case 28:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 11);
                    break;
                case 29:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 13);
                    break;
                case 30:
                    typedValue = new LengthValue(value.getFloatValue(), (short) 12);
                    break;
                case 35:
                    // Types 35 and 36 build keyword values from the raw text instead of from a
                    // number.
                    typedValue = KeywordValue.ofKeywordVariant(value.getRaw());
                    break;
                case 36:
                    typedValue = KeywordValue.ofKeyword(value.getRaw());
                    break;
                case 44:
                    // Types 44 to 46 map to resolution units 28 to 30 in that order.
                    typedValue = new ResolutionValue(value.getFloatValue(), (short) 28);
                    break;
                case 45:
                    typedValue = new ResolutionValue(value.getFloatValue(), (short) 29);
                    break;
                case 46:
                    typedValue = new ResolutionValue(value.getFloatValue(), (short) 30);
                    break;
                default:
                    break;
            }
        }
        return typedValue;
    }
}
