/*
 * Splits a formula string into tokens one call at a time. nextToken looks at the character at
 * position, picks a reader by its class (whitespace, parameter separator, quote, number start,
 * bracket, operator, otherwise a name) and moves position past what that reader consumed. Names
 * are looked up by their upper-cased form, first in a static table of constant tokens, then in a
 * per-instance table of function tokens, then in the ParseContext through NameResolver; a name
 * found in none of these becomes a plain type 1 token. The ParserSettings classifier supplies the
 * separator and also decides whether ',' may appear inside a number. lastToken records each
 * non-null token returned, so readString can treat a quote differently depending on what came
 * before it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.engine.formula.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.formula.exceptions.FormulaException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.core.engine.formula.system.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

/**
 * Holds one cursor over one formula; none of the methods here lowers position, so reading only
 * moves forward through the text.
 */
class Tokenizer {
    /**
     * Shared by all instances and built once when the class is initialized; its entries serve as
     * templates, so readName returns what copyValue gives back and never the stored token itself.
     */
    private static final Dictionary3<String, Token> constantTokens = createConstantTokens();
    /**
     * Used only for names that match neither token table; it is passed to NameResolver together
     * with the name as typed.
     */
    private final ParseContext context;
    private final String formula;
    /**
     * Supplies the parameter separator: matches tests a character, and getValue gives the text
     * placed into separator tokens, which may differ from the character that was read.
     */
    private final CharClassifier classifier;
    /**
     * Rebuilt by createValueTokens for every instance, unlike constantTokens, and queried with the
     * upper-cased name.
     */
    private final Dictionary3<String, ValueToken> valueTokens = createValueTokens();
    /**
     * Index of the next unread character. Most readers leave it just past what they consumed;
     * readString and readUntil leave it on the closing character.
     */
    private int position;
    /**
     * Starts as a type 1 token rather than null, so readString can call getType on the very first
     * quote without a null check.
     */
    private Token lastToken = new Token(1);

    /**
     * Initializes a new instance of the {@link Tokenizer} class.
     *
     * @param formula  the text to parse into tokens
     * @param settings the parser settings that supply the parameter separator
     * @param context  the context used to resolve names
     * @throws ArgumentNullException3 if {@code context} is null
     */
    public Tokenizer(String formula, ParserSettings settings, ParseContext context) {
        // Checked before any field is set, so a null context fails at construction rather than
        // later, when readName passes it to the resolver.
        if (context == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }

        this.formula = formula;
        // Every separator decision in nextToken, readNumber and isSeparatorChar goes through this
        // one classifier object.
        this.classifier = settings.getSeparatorInfo();
        this.context = context;
    }

    /**
     * Returns the next token in the input text.
     *
     * @return the next token in the input text, or null at the end of the input
     */
    public final Token nextToken() {
        // Returning null rather than throwing marks the end of input; lastToken is left unchanged
        // on this path because the assignment at the end is skipped.
        if (position >= formula.length()) {
            // End of stream.
            return null;
        }

        Token token;
        // Read current character.
        char c = formula.charAt(position);

        // Whitespace is tested before the separator, so a classifier that accepted a whitespace
        // character would never see it here.
        if (CharHelper.isWhiteSpace(c)) {
            // Read white space.
            token = new Token(30, StringHelper.repeatChar(c, 1));
            position++;
            // A run of whitespace yields one type 30 token whose text is only its first character;
            // skipWhitespace consumes the rest, so three spaces before 'x' give a single token and
            // leave position at 3.
            skipWhitespace();
        } else if (classifier.matches(c)) // separator
        {
            // Read parameter separator.
            token = new Token(27, CharHelper.toStringChar(classifier.getValue()));
            position++;
        } else {
            // The separator test runs before this switch, so when ',' is the separator it never
            // reaches the number case. With ';' as the separator, '1,2' reaches readNumber and is
            // read as the single number text '1,2'.
            switch (c) {
                case '\'':

                // String constant.
                case '"':
                    // Both quote kinds go to readString along with the quote that opened the
                    // value, and only that same character can close it.
                    token = readString(c);
                    break;

                // A number may begin with '.' or ',' as well as a digit; isSeparatorChar decides
                // whether readNumber keeps a ','.
                case '.':
                case ',':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // Number.
                    token = readNumber();
                    break;

                // Brackets are single-character tokens, and the text between them is not read
                // here. After the opening bracket, a caller can use readUntil to take that text
                // raw.
                case '[':
                    // Opening square bracket.
                    token = new Token(2, StringDecoder.decode(new byte[]{}));

                    position++;
                    break;
                case ']':
                    // Closing square bracket.
                    token = new Token(4, StringDecoder.decode(new byte[]{}));

                    position++;
                    break;


                // Parentheses and the arithmetic and concatenation operators below are built as
                // BoolConverter tokens from a type number, a text and a further number, and each
                // of them consumes exactly one character.
                case '(':
                    // Opening parenthesis.
                    token = new BoolConverter(3, StringDecoder.decode(new byte[]{}), 1);
                    position++;
                    break;

                case ')':
                    // Closing parenthesis.
                    token = new BoolConverter(5, StringDecoder.decode(new byte[]{}), 1);
                    position++;
                    break;


                case '+':
                    // Addition operator.
                    token = new BoolConverter(6, StringDecoder.decode(new byte[]{}), 4);
                    position++;
                    break;


                // A '-' met here always becomes an operator token. Once a name has started,
                // though, isNameChar accepts '-', so 'x-1' is read as one name and not as a
                // subtraction.
                case '-':
                    // Subtraction operator.
                    token = new BoolConverter(7, StringDecoder.decode(new byte[]{}), 4);
                    position++;
                    break;

                case '*':
                    // Multiplication operator
                    token = new BoolConverter(8, StringDecoder.decode(new byte[]{}), 3);
                    position++;
                    break;

                // '/' also continues a name in isNameChar, so 'a/b' reads as one name, while '4/2'
                // reads as number, operator, number because readNumber stops at '/'.
                case '/':
                    // Division operator.
                    token = new BoolConverter(9, StringDecoder.decode(new byte[]{}), 3);
                    position++;
                    break;


                case '&':
                    // String concatenation operator.
                    token = new BoolConverter(10, StringDecoder.decode(new byte[]{}), 11);
                    position++;
                    break;

                case '\\':
                    // Integer division operator.
                    token = new BoolConverter(13, StringDecoder.decode(new byte[]{}), 3);
                    position++;
                    break;

                case '^':
                    // Power operator.
                    token = new BoolConverter(12, StringDecoder.decode(new byte[]{}), 2);
                    position++;
                    break;


                // '=' is always a single-character comparison; no lookahead is done for it.
                case '=':
                    // Equality operator.
                    token = new ComparisonOperator(14, StringDecoder.decode(new byte[]{}), 7);
                    position++;
                    break;


                case '<':
                    // Each two-character candidate is tried before the plain '<' is accepted.
                    // matchesAhead only compares text and never moves position, so every branch
                    // advances position itself, by two for a match and by one otherwise.
                    if (matchesAhead(StringDecoder.decode(new byte[]{}))) {
                        // Read a "less-than or equal to" comparison operator.
                        token = new ComparisonOperator(15, StringDecoder.decode(new byte[]{}), 7);


                        // Skip two characters.
                        position += 2;
                    } else if (matchesAhead(StringDecoder.decode(new byte[]{}))) {
                        // Read a "less-than or greater-than" comparison operator.
                        token = new ComparisonOperator(17, StringDecoder.decode(new byte[]{}), 6);


                        // Skip two characters.
                        position += 2;
                    } else {
                        // Read a "less-than" comparison operator.
                        token = new ComparisonOperator(16, StringDecoder.decode(new byte[]{}), 6);


                        position++;
                    }

                    break;

                case '>':
                    // Follows the same pattern as '<', with a single two-character candidate
                    // tested before the one-character operator.
                    if (matchesAhead(StringDecoder.decode(new byte[]{}))) {
                        // Read a "greater-than or equal to" comparison operator.
                        token = new ComparisonOperator(19, StringDecoder.decode(new byte[]{}), 6);


                        // Skip two characters.
                        position += 2;
                    } else {
                        // Read a "greater-than" comparison operator.
                        token = new ComparisonOperator(18, StringDecoder.decode(new byte[]{}), 6);


                        position++;
                    }

                    break;

                // Any other character goes to readName, which throws a FormulaException unless the
                // character is '%' or can start a name.
                default:
                    // Read name.
                    token = readName();
                    break;
            }
        }
        // Assign the last read token.
        lastToken = token;
        // Every returned token, whitespace tokens included, has just become lastToken, so
        // readString's type check sees whichever token came immediately before the quote.
        return token;
    }

    /**
     * Returns the contents of text stream until the specified character is encountered.
     *
     * @param terminator the character to stop reading at
     * @return a token holding the text read before the terminator
     * @throws FormulaException if the terminator is not found
     */
    public final Token readUntil(char terminator) {
        // Start of value.
        int start = position;

        // Get the end position.
        do {
            // Read current character.
            char c = formula.charAt(position);

            // Terminator matched?
            if (c == terminator) {
                // Breaking here leaves position on the terminator, so the terminator is not part
                // of the value and the next nextToken call reads it as a token of its own. For
                // example, formula 'ab]c' with position 0 and terminator ']' stops at index 2 and
                // yields the value 'ab'. The first character is read before any bounds test, so
                // position must lie inside the formula when this method is called; a terminator
                // found right at position gives an empty value.
                break;
            }

            // Skip current character.
            position++;
        }
        while (position < formula.length());

        // Terminator matched?
        if (position >= formula.length() || formula.charAt(position) != terminator) {
            // Terminator not found.
            throw new FormulaException(StringHelper.concatObjects(new Object[]{}));
        }

        // Acquire extracted value.
        String value = StringHelper.substring(formula, start, position - start);

        // Return as reference token.
        return new ReferenceToken(value);
    }

    /**
     * Builds a fresh table of function tokens for each Tokenizer, pairing every key with a newly
     * created token object. readName copies whatever it finds here, so these objects act only as
     * templates and are never handed out directly.
     */
    private static Dictionary3<String, ValueToken> createValueTokens() {
        Dictionary3<String, ValueToken> valueTokens = new Dictionary2<>();

        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction1());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ConditionalFunction2());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new IsNumberFunction());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new IsNullFunction());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ConditionalFunction());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new XmlPart());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ToBooleanFunction());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ToNumberFunction2());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new PassThroughFunction());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new PassThroughFunction2());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new PassThroughFunction3());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ParseObjectFunction());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction13());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new RoundFunction3());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new FloorFunction2());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ToFloatFunction());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ToStringFunction());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ParseNumberFunction());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction19());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction20());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new DoubleFunction2());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction22());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction23());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction24());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction25());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction26());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction27());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction28());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction29());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction30());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction31());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction32());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction33());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction34());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction35());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction36());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction37());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction38());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction39());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction40());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction41());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction42());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction43());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction44());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction45());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction46());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction47());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction48());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction49());

        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction50());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction51());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction52());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction53());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction54());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction55());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction56());

        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction57());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction58());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction59());

        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction60());

        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction61());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction62());

        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction63());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction64());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction65());

        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction66());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction67());

        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction68());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction69());

        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction70());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction71());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction72());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction73());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction74());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction75());
        valueTokens.addItem(StringDecoder.decode(new byte[]{}), new ValueFunction76());

        return valueTokens;
    }

    /**
     * Builds the class-wide table of named tokens: operator tokens reached by name (types 20, 21,
     * 22 and 11), StringValue and TextToken entries, and ConstantToken entries that pair a text
     * with a double. readName treats all of these alike: it copies the entry, sets the text as
     * typed and returns the copy.
     */
    private static Dictionary3<String, Token> createConstantTokens() {
        Dictionary3<String, Token> constantOperators = new Dictionary2<>();

        // These entries use the same BoolConverter constructor form as the symbol operators in
        // nextToken, so a name can yield an operator token just as a symbol does.
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new BoolConverter(20, StringDecoder.decode(new byte[]{}), 9));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new BoolConverter(21, StringDecoder.decode(new byte[]{}), 10));

        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new BoolConverter(22, StringDecoder.decode(new byte[]{}), 2));

        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new BoolConverter(11, StringDecoder.decode(new byte[]{}), 3));

        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new StringValue(StringDecoder.decode(new byte[]{})));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new TextToken(StringDecoder.decode(new byte[]{})));


        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new StringValue(StringDecoder.decode(new byte[]{})));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new TextToken(StringDecoder.decode(new byte[]{})));

        // Each ConstantToken gets a text and a number here. A successful lookup hands back
        // whatever copyValue returns, with only its text then replaced by the name as typed.
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 3.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 4.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 5.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 6.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 7.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 8.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 9.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 10.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 11.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 12.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 35.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 36.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}),
                37.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 38.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 39.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 40.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 41.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 42.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 43.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 44.0));

        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 0.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 1.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 2.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 3.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 4.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 5.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 6.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 7.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 8.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 9.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 10.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 11.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 12.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 13.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 14.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 15.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 16.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 17.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 18.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 19.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 20.0));
        constantOperators.addItem(StringDecoder.decode(new byte[]{}), new ConstantToken(StringDecoder.decode(new byte[]{}), 255.0));

        return constantOperators;
    }

    /**
     * Decides which non-digit characters readNumber may take: '.' always, and ',' only when the
     * classifier does not accept it. With ';' as the separator, '1,5' stays one number text; with
     * ',' as the separator, the scan stops at the comma.
     */
    private boolean isSeparatorChar(char c) {
        return (c == '.' || (c == ',' && !classifier.matches(c)));
    }

    /**
     * Reports whether text occurs at position, without moving position. If the remaining input is
     * exactly as long as text, the rest of the formula is compared; if more remains, a substring
     * of text's length is compared; if less remains, the answer is false and nothing past the end
     * is read. Example: formula 'a<b', position 1 and a two-character text give 3 == 1 + 2, so
     * substringFrom(1) is compared.
     */
    private boolean matchesAhead(String text) {
        if (formula.length() == position + text.length()) {
            if (StringHelper.areEqual(StringHelper.substringFrom(formula, position), text)) {
                // Matched at the end of the formula.
                return true;
            }
        }

        if (formula.length() > position + text.length()) {
            // Matched inside the formula.
            return StringHelper.areEqual(StringHelper.substring(formula, position, text.length()), text);
        }

        return false;
    }

    /**
     * Letters, digits, '%', '-', '_', '/' and any surrogate char continue a name, while whitespace
     * and characters such as '+', '(' or a quote end it. Surrogates are accepted one char at a
     * time, so both halves of a supplementary character stay in the name.
     */
    private boolean isNameChar(char c) {
        if (CharHelper.isWhiteSpace(c)) {
            return false;
        }

        return CharHelper.isLetterOrDigit(c) || c == '%' || c == '-' || c == '_' || c == '/' || (CharHelper.isSurrogate(c));
    }

    /**
     * Collects the longest run of digits and isSeparatorChar characters starting at position. The
     * text's form is not checked here, so '1.2.3' or '1..' becomes a single NumberToken text.
     */
    private Token readNumber() {
        TextBuilder out;


        out = new TextBuilder();

        char c = formula.charAt(position);

        // Digits and separators.
        for (; CharHelper.isDigit(c) || isSeparatorChar(c); c = formula.charAt(position)) {
            out.appendChar(c);
            position++;

            // The end-of-input test follows the increment, so the loop's update expression never
            // reads past the last character.
            if (formula.length() <= position) {
                // End of input.
                break;
            }
        }

        // When the run is a single character that the classifier accepts, a type 27 separator
        // token is returned instead of a number, carrying the classifier's value as its text.
        if (out.getLength() == 1 && classifier.matches(out.charAtLegacy(0))) // separator
        {
            // Parameter separator.
            return new Token(27, CharHelper.toStringChar(classifier.getValue()));
        }

        return new NumberToken(out.toString());
    }

    /**
     * Reads from an opening quote up to the next occurrence of the same character, keeping both
     * quotes in the value; nothing is escaped, so the value cannot contain its own quote. For
     * example, 'ab' starting at index 0 gives a text four characters long and leaves position on
     * the closing quote at index 3. Because that quote is not consumed, the next nextToken call
     * comes back here on it, and the lastToken check decides how it is read.
     */
    private Token readString(char quote) {
        // After a token of type 28 the quote is returned as a token of its own.
        if (lastToken.getType() == 28) {
            // Skip delimiter.
            position++;
            // Only this branch consumes a quote on its own. The returned token has type 28, so if
            // the next character is another quote, it takes this branch as well.
            return new Token(28, CharHelper.toStringChar(quote));
        }

        TextBuilder out;


        out = new TextBuilder();

        // Append the quote to output.
        out.appendString(CharHelper.toStringChar(quote));

        // Skip the quote.
        position++;

        // Read the value.
        char c = formula.charAt(position);

        // Until the end of value is not reached.
        while (c != quote) {
            // Append the current character to output.
            out.appendChar(c);

            // Skip current character.
            position++;

            // If the input ends before a matching quote, the loop stops here and the closing quote
            // is still appended, so the value always ends with the quote character whether or not
            // the input had one.
            if (formula.length() <= position) {
                // End of stream.
                break;
            }

            // Read the next character.
            c = formula.charAt(position);
        }

        // Append the quote to output.
        out.appendString(CharHelper.toStringChar(quote));

        // Acquire evaluated value.
        String value = out.toString();

        // Return as reference token.
        return new ReferenceToken(value);
    }

    /**
     * Reads a name and resolves it in a fixed order: constant table, function table, context, and
     * finally a plain type 1 token. The first table holding the upper-cased name wins, so an entry
     * in constantTokens shadows a function or a context name with the same spelling.
     */
    private Token readName() {
        Token token;

        TextBuilder name;


        name = new TextBuilder();

        char c = formula.charAt(position);

        // Skip a '%' sign.
        if (c == '%') {
            // A '%' as the first character is consumed alone and returned as a type 1 token with
            // fixed text; inside a name, isNameChar keeps '%' as part of that name.
            position++;
            return new Token(1, StringDecoder.decode(new byte[]{}));
        }

        // Check for a valid first character.
        if (CharHelper.isLetterOrDigit(c) || c == '-' || c == '_') {
            // Digits and characters.
            for (; isNameChar(c); c = formula.charAt(position)) {
                // The first character had to pass the stricter start test above; from here on,
                // isNameChar also admits '%', '/' and surrogates.
                name.appendChar(c);
                position++;

                // As in readNumber, the end-of-input check after the increment keeps the loop's
                // update from reading past the last character.
                if (formula.length() <= position) {
                    // End of input.
                    break;
                }
            }
        } else {
            // Any other first character, such as '!' or '#', cannot start a name and ends
            // tokenizing with a FormulaException.
            throw new FormulaException(StringDecoder.decode(new byte[]{}));
        }

        // Evaluate name.
        String nameValue = name.toString();
        // Convert to uppercase.
        String nameUpper = StringHelper.toUpperInvariant(nameValue);

        // Basic constants?
        {
            // tryGetValue writes its result into element 0 of this one-slot array, while the
            // boolean tells whether the key was present.
            Token[] constant = new Token[]{(Token) null};
            boolean retval = constantTokens.tryGetValue(nameUpper, constant);
            if (retval) {
                // Copying keeps the shared static entry untouched when setText runs. A name typed
                // as 'Abc' is looked up as 'ABC' but comes back with the text 'Abc'.
                token = constant[0].copyValue();
                token.setText(nameValue);
                return token;
            }
        }

        // Value function?
        {
            ValueToken[] valueToken = new ValueToken[]{(ValueToken) null};
            boolean retval = valueTokens.tryGetValue(nameUpper, valueToken);
            // valueToken[0] is read before retval is tested, but it is used only when the lookup
            // succeeded; otherwise token is overwritten by the resolver call below.
            token = valueToken[0];
            if (retval) {
                // Copy the token.
                token = token.copyValue();
                // Set evaluated text.
                token.setText(nameValue);
                return token;
            }
        }

        // Try to resolve name.
        token = NameResolver.resolve(context, nameValue, false);
        // The resolver receives the original spelling, not the upper-cased one; a null result
        // sends the name on as a plain type 1 token.
        if (token != null) {
            // Return the resolved token.
            return token;
        }

        // Return the name string.
        return new Token(1, nameValue);
    }

    /**
     * Advances past consecutive whitespace and stops at the end of input; the length test comes
     * first, so charAt is never called at the end of the formula.
     */
    private void skipWhitespace() {
        while (formula.length() > position && CharHelper.isWhiteSpace(formula.charAt(position))) {
            position++;
        }
    }
}
