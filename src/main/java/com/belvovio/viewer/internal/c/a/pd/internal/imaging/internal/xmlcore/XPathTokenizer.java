/*
 * Splits an XPath expression into numbered tokens, one per advance call, and exposes the current
 * token's number and an optional value. Reading uses peekChar, nextChar and backUp over a single
 * position index. Whitespace is skipped after each token, so lookahead always sees the next
 * significant character. Whether a word is an operator keyword or a name test, and how '*' is
 * numbered, depends on the previous token: the expectOperator flag raised while reading a token is
 * saved into prevExpectOperator for the next read, and previousTokenType marks the start of input.
 * Unknown characters, unmatched quotes and misplaced keywords raise XPathException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Xml.XPathException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class XPathTokenizer implements ITokenizer {

    // returned when reading past the end of the expression
    private static final char NUL = 0;
    private int position;
    private int length;
    private String expression;
    /**
     * Set while reading the current token; when true, the next name is read as a name test or
     * function and the next '*' as 284 rather than as an operator keyword or 330.
     */
    private boolean expectOperator;
    private boolean prevExpectOperator;
    private int tokenType;
    // 258 is the end-of-input token
    private int previousTokenType = 258;
    /**
     * A name String for keywords, a NameTest for names and functions, the literal text for
     * strings, the parsed number for numbers, otherwise null.
     */
    private Object tokenValue;

    private static AttributeMap keywords = new AttributeMap();

    private static Object[] keywordTable = new Object[]{
            274, "and",
            276, "or",
            278, "div",
            280, "mod",
            296, "ancestor",
            298, "ancestor-or-self",
            300, "attribute",
            302, "child",
            304, "descendant",
            306, "descendant-or-self",
            308, "following",
            310, "following-sibling",
            312, "namespace",
            314, "parent",
            316, "preceding",
            318, "preceding-sibling",
            320, "self",
            322, "comment",
            324, "text",
            326, "processing-instruction",
            328, "node",
    };

    static {
        // keywordTable alternates number and name; the map is keyed by name so readName can look a
        // scanned word up directly.
        for (int i = 0; i < keywordTable.length; i = i + 2) {
            keywords.put(keywordTable[i + 1], keywordTable[i]);
        }
    }

    public XPathTokenizer(String xPath) {

        expression = xPath;
        position = 0;
        length = xPath.length();
        // Leading whitespace is skipped here because advance only skips whitespace after a token.
        skipWhitespace();
    }

    @Override
    public boolean advance() {
        // Cleared before each read so a token that sets neither does not inherit the previous
        // token's flag or value.
        expectOperator = false;
        tokenValue = null;
        tokenType = nextToken();
        skipWhitespace();
        // Recorded only after the token is complete, so during nextToken previousTokenType and
        // prevExpectOperator still describe the token before.
        previousTokenType = tokenType;
        prevExpectOperator = expectOperator;
        // Returns false once the end is reached; later calls keep returning false because peekChar
        // stays at NUL.
        return tokenType != 258;
    }

    private char nextChar() {
        // Past the end the position is not moved and NUL is returned, which nextToken reads as end
        // of input.
        if (position >= length) {
            return NUL;
        }
        return expression.charAt(position++);
    }

    private boolean isAxisToken(int token) {
        switch (token) {
            case 296:
            case 298:
            case 300:
            case 302:
            case 304:
            case 306:
            case 308:
            case 310:
            case 312:
            case 314:
            case 316:
            case 318:
            case 320:
                return true;
            default:
                return false;
        }
    }

    private static boolean isDigit(char ch) {
        return (('0' <= ch && ch <= '9'));
    }

    private boolean isNodeTypeToken(int token) {
        switch (token) {
            case 322:
            case 324:
            case 326:
            case 328:
                return true;
            default:
                return false;
        }
    }

    private boolean isOperatorToken(int token) {
        switch (token) {
            case 274:
            case 276:
            case 278:
            case 280:
                return true;
            default:
                return false;
        }
    }

    private static boolean isWhitespace(char ch) {
        return (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r');
    }

    private int readName() {
        String name = readQName();
        Object keywordEntry = keywords.get(name);
        // 333 is a plain name, 269 a name followed by '('
        int token = keywordEntry == null ? 333 : ((Integer)keywordEntry).intValue();
        tokenValue = name;
        // readQName has already skipped trailing whitespace, so this is the next significant
        // character; 'f (' is therefore still read as a function call.
        char ch = peekChar();

        if (ch == ':') // QName
        {
            // For 'child::x' only the axis name is consumed here; the '::' comes back as its own
            // token, 265, on the next advance.
            if (peekCharAt(1) == ':') // new axis name
            {
                if (keywordEntry == null || !isAxisToken(token)) {
                    throw new XPathException(StringUtils.concat(new String[]{"invalid axis name: '", name, "'"}));
                }

                return token;
            } else // param
            {
                // Prefixed name: 'p:*' yields a NameTest with the prefix in the second argument
                // and token 333, 'p:f(' gives token 269 and 'p:x' token 333; whitespace after the
                // colon is allowed.
                nextChar(); // skip colon
                skipWhitespace();
                char colon = peekChar();
                if (colon == '*') // namespace wildcard
                {
                    nextChar();
                    tokenValue = new NameTest(StringUtils.EMPTY, name);
                    return 333;
                }
                String param = readQName();

                if (param == null) {
                    throw new XPathException(StringUtils.concat(new Object[]{"invalid QName: ", name, ":", colon}));
                }

                char paren = peekChar();
                tokenValue = new NameTest(param, name);
                if (paren == '(') {
                    return 269;
                }

                return 333;
            }
        } else {
            // check precedence of param and operator
            if (atDefaultState() || prevExpectOperator) {
                // In operand position a name followed by '(' is function token 269 unless it is a
                // keyword; there only node-type keywords pass, so 'node(' returns 328 but 'child('
                // throws.
                if (ch == '(') // function name
                {
                    if (keywordEntry == null) {
                        tokenValue = new NameTest(name, StringUtils.EMPTY);
                        return 269;
                    }

                    if (!isNodeTypeToken(token)) {
                        throw new XPathException(StringUtils.concat(new String[]{"invalid function name: '", name, "'"}));
                    }

                    return token;
                }

                // A keyword without '(' in operand position is a plain name too, so 'div' at the
                // very start becomes name test 333.
                tokenValue = new NameTest(name, StringUtils.EMPTY);
                // element name
                return 333;
            }

            // Example 'a and b': 'a' is read at the start as a name test; 'and' follows a name, so
            // it must be one of the four operator keywords (274) and raises the flag; 'b' is then
            // read as a name test again.
            if (keywordEntry == null || !isOperatorToken(token)) {
                throw new XPathException(StringUtils.concat(new String[]{"invalid operator name: '", name, "'"}));
            }

            return token;
        }
    }

    private int readLiteral() {
        TextBuilder literal = new TextBuilder();

        // There are no escapes: the literal ends at the next matching quote, so "a'b" yields a'b,
        // and reaching the end first throws.
        char quote = nextChar();
        char ch;
        while ((ch = peekChar()) != quote) {
            if (ch == NUL) {
                throw new XPathException(StringUtils.concat(new Object[]{"unmatched ", Character.valueOf(quote), " in expression"}));
            }

            literal.append(nextChar());
        }

        nextChar();
        tokenValue = literal.toString();
        return 332;
    }

    private int readNumber() {
        TextBuilder num = new TextBuilder();

        // Only digits with at most one '.' are taken, with no sign or exponent, so '-1' arrives as
        // 283 followed by 331.
        while (isDigit(peekChar())) {
            num.append(nextChar());
        }
        if (peekChar() == '.') {
            num.append(nextChar());
            while (isDigit(peekChar())) {
                num.append(nextChar());
            }
        }

        // Parsed with the invariant culture so '.' is the decimal separator whatever the locale.
        tokenValue = DoubleChecks.parseDouble(num.toString(), CultureInfo2.getInvariantCulture());
        return 331;
    }

    private int nextToken() {

        char ch = peekChar();
        switch (ch) {
            case 0: {
                return 258;
            }
            case ',': {
                expectOperator = true;
                nextChar();
                return 267;
            }
            case '.': {
                nextChar();
                if (peekChar() != '.') {
                    // '.5' is a number: the dot is put back with backUp and readNumber yields 0.5,
                    // while '.' alone gives 262 and '..' gives 263.
                    if (isDigit(peekChar())) {
                        backUp();
                        return readNumber();
                    }
                    return 262;
                }
                nextChar();
                return 263;
            }
            case '(': {
                expectOperator = true;
                nextChar();
                return 272;
            }
            case ')': {
                nextChar();
                return 273;
            }
            case '[': {
                expectOperator = true;
                nextChar();
                return 270;
            }
            case ']': {
                nextChar();
                return 271;
            }
            case '*': {
                nextChar();
                // Example 'a * b': after the name 'a' the flag is false and input is under way, so
                // '*' is 330 and raises the flag, making 'b' a name; at the start or after '/' the
                // star is 284.
                if (!atDefaultState() && !prevExpectOperator) {
                    expectOperator = true;
                    return 330;
                }

                return 284;
            }
            case '|': {
                expectOperator = true;
                nextChar();
                return 286;
            }
            case '+': {
                expectOperator = true;
                nextChar();
                return 282;
            }
            case '-': {
                expectOperator = true;
                nextChar();
                return 283;
            }
            case '@': {
                expectOperator = true;
                nextChar();
                return 268;
            }
            case '!': {
                // A '!' not followed by '=' falls out of the switch to the invalid-token
                // exception.
                nextChar();
                if (peekChar() != '=') {
                    break;
                }
                expectOperator = true;
                nextChar();
                return 288;
            }
            case '=': {
                expectOperator = true;
                nextChar();
                return 287;
            }
            case ':': {
                nextChar();
                // A lone ':' returns 257, while '::', left behind by readName after an axis name,
                // returns 265.
                if (peekChar() != ':') {
                    return 257;
                }

                expectOperator = true;
                nextChar();
                return 265;
            }
            case '/': {
                expectOperator = true;
                nextChar();
                if (peekChar() != '/') {
                    return 259;
                }

                nextChar();
                return 260;
            }
            case '<': {
                expectOperator = true;
                nextChar();
                if (peekChar() != '=') {
                    return 294;
                }

                nextChar();
                return 290;
            }
            case '>': {
                expectOperator = true;
                nextChar();
                if (peekChar() != '=') {
                    return 295;
                }

                nextChar();
                return 292;
            }
            case '\'':
            case '"': {
                return readLiteral();
            }
            case '$': {
                nextChar();
                expectOperator = true;
                return 285;
            }
            default: {
                if (isDigit(ch)) {
                    return readNumber();
                } else if (Character.isLetter(ch) || ch == '_') {
                    // Operator keywords raise the flag so the word after 'and', 'or', 'div' or
                    // 'mod' is read as a name test.
                    int token = readName();
                    if (isOperatorToken(token)) {
                        expectOperator = true;
                    }
                    return token;
                } else {
                    break;
                }
            }
        }

        // Reached for characters no case accepts, such as '#' or a '!' without '='.
        throw new XPathException(StringUtils.concat(new Object[]{"invalid token: '", Character.valueOf(ch), "'"}));
    }

    private char peekChar() {
        return peekCharAt(0);
    }

    private char peekCharAt(int skipCount) {
        if (position + skipCount >= length) {
            return NUL;
        }

        return expression.charAt(position + skipCount);
    }

    private char backUp() {
        // Only called straight after nextToken consumed a '.', so position is at least 1 there.
        if (position == 0) {
            throw new XPathException("XPath parser returned an error status: invalid tokenizer state.");
        }

        return expression.charAt(--position);
    }

    private String readQName() {
        TextBuilder name = new TextBuilder();
        char ch;

        // Returns null if the next character cannot start a name; after a prefix, readName turns
        // that into an invalid QName error.
        if (!Character.isLetter(ch = peekChar()) && ch != '_') {
            return null;
        }

        name.append(nextChar());
        // Later characters may also be digits, '-', '.' or '_', so 'a-b' and 'x.y' are each read
        // as one name.
        while ((ch = peekChar()) == '_' || ch == '-' || ch == '.' || Character.isLetterOrDigit(ch)) {
            name.append(nextChar());
        }

        skipWhitespace();
        return name.toString();
    }

    private boolean skipWhitespace() {
        // Only space, tab, CR and LF count as whitespace; the result tells whether any was
        // skipped.
        if (!isWhitespace(peekChar())) {
            return false;
        }
        while (isWhitespace((peekChar()))) {
            nextChar();
        }

        return true;
    }

    @Override
    public int getTokenType() {
        return tokenType;
    }

    @Override
    public Object getTokenValue() {
        return tokenValue;
    }

    private boolean atDefaultState() {
        // True only before the first token and after the end, since previousTokenType starts at
        // 258 and otherwise holds the last token read.
        return previousTokenType == 258;
    }
}
