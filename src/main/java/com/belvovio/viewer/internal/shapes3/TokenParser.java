/*
 * A recursive-descent parser over tokens from a ValueTokenizer, where each token's startX field
 * holds its kind. parse primes the lookahead, reads one or more statements and then expects kind
 * 0. Each statement is chosen by its leading kind, 2 through 6, and read as that keyword, an
 * identifier, one or more kind-1 values and a terminator, before being passed to the
 * ShapeTransformer. setHandler must be called before parse, since statements call the handler
 * directly. Errors are collected in TransformParseErrors.
 */
package com.belvovio.viewer.internal.shapes3;

class TokenParser {
    public final void setHandler(ShapeTransformer value) {
        this.handler = value;
    }

    private ShapeTransformer handler;
    /**
     * Rows are token sets indexed by kind 0 to 11. Row 0 holds only kind 0, and row 1 holds kinds
     * 2 to 6, the kinds that can start a statement.
     */
    private static final boolean[][] tokenSets = new boolean[][] { { true, false, false, false, false, false, false, false, false, false, false, false },
            { false, false, true, true, true, true, true, false, false, false, false, false } };
    ValueTokenizer lexer;
    TransformParseErrors errors;
    LayoutNode3 previous;
    LayoutNode3 next;


    public TokenParser(ValueTokenizer lexer) {
        this.lexer = lexer;
        this.errors = new TransformParseErrors();
    }


    /**
     * Starting at 2 lets the first error through.
     */
    private int tokensSinceError = 2;

    /**
     * After an error, the next one is reported only once at least two tokens have been consumed,
     * so errors on back-to-back tokens give one report.
     */
    private void reportError(int expected) {
        if (this.tokensSinceError >= 2) {
            this.errors.reportError(this.next.depth, this.next.endY, expected);
        }
        this.tokensSinceError = 0;
    }

    /**
     * A token of a kind above 10 is dropped by restoring the previous token and peeking again. The
     * loop ends only when peekToken yields kind 10 or less, so indexing tokenSets stays in range.
     * previous keeps the last accepted token, whose label the parse methods read.
     */
    private void advance() {
        for (; ; ) {
            this.previous = this.next;
            this.next = this.lexer.peekToken();
            if (this.next.startX > 10) {
                this.next = this.previous;
            } else {
                break;
            }
        }
        this.tokensSinceError++;

    }

    /**
     * A mismatch does not consume the token, so parsing continues from it.
     */
    private void expect(int expected) {
        if (this.next.startX == expected) {
            this.advance();
        } else {
            this.reportError(expected);
        }

    }

    private boolean matches(int type) {
        return tokenSets[type][this.next.startX];
    }

    private void expectTag() {
        this.expect(2);
    }

    private void expectSeparator() {
        this.expect(3);
    }

    private void expectBlockStart() {
        this.expect(4);
    }

    private void expectBlockEnd() {
        this.expect(5);
    }

    private void expectFilter() {
        this.expect(6);
    }

    private void expectIdentifier() {
        this.expect(7);
    }

    private void expectTerminator() {
        this.expect(8);
    }

    private void parseSingleValue(String[] value1) {
        this.expectTag();
        this.expectIdentifier();
        this.expect(1);
        value1[0] = this.previous.label;
        this.expectTerminator();
    }

    /**
     * value1 keeps the first value and value2 the last one after each kind-9 separator. For
     * example, a 9 b 9 c gives "a" and "c", and a single value fills both.
     */
    private void parsePairValues(String[] value1, String[] value2) {
        this.expectSeparator();
        this.expectIdentifier();
        this.expect(1);
        value2[0] = value1[0] = this.previous.label;
        while (this.next.startX == 9) {
            this.advance();
            this.expect(1);
            value2[0] = this.previous.label;
        }
        this.expectTerminator();
    }

    private void parseQuotedValue(String[] value) {
        this.expectBlockStart();
        this.expectIdentifier();
        this.expect(1);
        value[0] = this.previous.label;
        this.expectTerminator();
    }

    private void parseNamedValue(String[] value) {
        this.expectBlockEnd();
        this.expectIdentifier();
        this.expect(1);
        value[0] = this.previous.label;
        this.expectTerminator();
    }

    /**
     * value2 starts as "0" and is overwritten by each further kind-1 token. For example, x y z
     * gives "x" and "z", and a lone x gives "x" and "0".
     */
    private void parseListValues(String[] value1, String[] value2) {
        this.expectFilter();
        this.expectIdentifier();
        this.expect(1);
        value2[0] = "0";
        value1[0] = this.previous.label;
        while (this.next.startX == 1) {
            this.advance();
            value2[0] = this.previous.label;
        }
        this.expectTerminator();
    }

    /**
     * On an unexpected kind, error 11 is reported, no token is consumed and the handler is not
     * called.
     */
    private void parseStatement() {
        String[] value = new String[] { null };
        String[] value2 = new String[] { null };
        if (this.next.startX == 2) {
            this.parseSingleValue(value);
            String value3 = value[0];
            this.handler.onSingleValue(value3);
        } else if (this.next.startX == 3) {
            this.parsePairValues(value, value2);
            String value3 = value[0];
            String value4 = value2[0];
            this.handler.onPairValues(value3, value4);
        } else if (this.next.startX == 4) {
            this.parseQuotedValue(value);
            String value3 = value[0];
            this.handler.onQuotedValue(value3);
        } else if (this.next.startX == 5) {
            this.parseNamedValue(value);
            String value3 = value[0];
            this.handler.onNamedValue(value3);
        } else if (this.next.startX == 6) {
            this.parseListValues(value, value2);
            String value3 = value[0];
            String value4 = value2[0];
            this.handler.onListValues(value3, value4);
        } else {
            this.reportError(11);
        }

    }

    // <statements>
    // -> <statement>
    // -> <statement> <statements>
    private void parseStatements() {
        this.parseStatement();
        // Each loop pass consumes at least its leading token, because it matched one of kinds 2 to
        // 6.
        while (this.matches(1)) {
            this.parseStatement();
        }
    }

    // prog
    // -> <statements>
    public final void parse() {
        // A seed token with an empty label gives advance a non-null previous token to hold.
        this.next = new LayoutNode3();
        this.next.label = "";
        this.advance();
        this.parseStatements();
        this.expect(0);
    }
}
