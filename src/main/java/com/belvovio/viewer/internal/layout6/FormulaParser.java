/*
 * Recursive-descent parser that walks the tokens a Tokenizer produces for a formula, checking
 * their order and recording them. The lookahead token sits in current and the last consumed token
 * in lastToken; expect moves between them and throws FormulaException on a mismatch. Every
 * recorded token passes through emitLastToken, which appends it to tokenBuffer and routes it to
 * either the innermost open argument or the top-level output. Two stacks track nesting:
 * argumentLists holds the open list tokens, and scopes holds the argument currently being filled.
 * Subclasses supply createToken for names and may override the list separator.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.layout.formula.errors.FormulaException;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

abstract class FormulaParser {
    /**
     * The single message used for every parse failure this class throws.
     */
    public static final String errorMessage = StringDecoder.decode(new byte[]{-89, 47, -1, -25, -23, 52, 101, -40, 17, -118, 14, 14, -110, 2, -103, -86, -37, -50, -32, -87, -45, 38, -70, -76, -10, 53, 99, -44, 28, -58, 10, 92, -125, 2, -123, -16});
    private IndexedList<FormulaValue> output;
    private Stack2<ArgumentList> scopes;
    private Stack2<ValueToken> argumentLists;
    /**
     * A table of two keywords; parseKeyword maps table positions 0 and 1 to operator types 23 and
     * 24.
     */
    private static final KeywordTable keywordTable = new KeywordTable(StringDecoder.decode(new byte[]{-40}), StringDecoder.decode(new byte[]{-34}));
    private FormulaValue current;
    private TextBuilder tokenBuffer;
    private FormulaValue lastToken;
    private Tokenizer tokenizer;
    private CharToken separatorHelper;

    // Records the last token in the buffer and in the open argument or the output
    private void emitLastToken() {
        tokenBuffer.appendObject(lastToken);
        if (hasOpenFunctions()) {
            // Argument separators (type 27) stay in the text buffer but are not stored as argument
            // content.
            if (lastToken.getType() != 27)
                scopes.peek().getArgs().addItem(lastToken);
        } else {
            getOutput().addItem(lastToken);
        }
    }

    private void parseArgumentGroup(Formula formula) {
        // A closing token (type 5) right after the opening one means an empty list, so no
        // ArgumentList is created.
        if (current.getType() != 5) {
            // Each argument gets its own ArgumentList on scopes while its operands are parsed. It
            // is then moved into the children of the list token on top of argumentLists.
            scopes.push(new ArgumentList());
            parseOperands(formula);
            argumentLists.peek().getChildren().add(scopes.pop());
            parseArgumentSequence(formula);
        }
    }

    private void parseArgumentSequence(Formula formula) {
        while (true) {
            skipWhitespace();
            if (current == null || current.getType() != 27)
                break;
            // The separator is consumed before the new scope is pushed. emitLastToken still skips
            // it because of its type.
            expect(27);
            scopes.push(new ArgumentList());
            emitLastToken();
            parseOperands(formula);
            argumentLists.peek().getChildren().add(scopes.pop());
        }
    }

    private void consumeType7() {
        expect(7);
        emitLastToken();
    }

    private void consumeType6() {
        expect(6);
        emitLastToken();
    }

    private void consumeType9() {
        expect(9);
        emitLastToken();
    }

    private void parseReference(Formula formula) {
        // Type 2 starts a bracketed name. The raw text up to ']' is read straight from the
        // tokenizer and wrapped by createToken, and the lookahead is then fetched anew before the
        // closing type 4 is required.
        if (current.getType() == 2) {
            lastToken = current;
            emitLastToken();
            lastToken = createToken(formula, tokenizer.readUntil(']').getText());
            current = tokenizer.nextToken();
            emitLastToken();
            expect(4);
            emitLastToken();
        } else {
            // Plain reference (type 0): the consumed token's text is rebuilt into a name token by
            // createToken before it is recorded.
            expect(0);
            lastToken = createToken(formula, lastToken.toString());
            emitLastToken();
        }
    }

    private void parseOperands(Formula formula) {
        parseExpression(formula);
        parseOperatorChain(formula);
    }

    private void parseArrayLiteral(Formula formula) {
        expect(29);
        // The list token is pushed before it is recorded, while the parentheses go only into the
        // text buffer and never into the output or an argument.
        argumentLists.push((ValueToken) lastToken);
        emitLastToken();
        skipWhitespace();
        expect(3);
        tokenBuffer.appendObject(lastToken);
        skipWhitespace();
        parseArgumentGroup(formula);
        skipWhitespace();
        expect(5);
        tokenBuffer.appendObject(lastToken);
        ValueToken valueToken = argumentLists.pop();
        valueToken.setSeparator(getListSeparator());
        // Example: a list token that requires 2 arguments but collected only 1 child fails here.
        if (valueToken.getRequiredCount() > valueToken.getChildren().size())
            throw new FormulaException(errorMessage);
    }

    protected char getListSeparator() {
        return ',';
    }

    protected abstract NameToken createToken(Formula formula, String text);

    /**
     * Returns the accumulated token text, or null when nothing was recorded or the last parse
     * failed.
     */
    final String getPendingText() {
        return tokenBuffer != null && tokenBuffer.getLength() > 0 ? tokenBuffer.toString() : null;
    }

    private boolean hasOpenFunctions() {
        // Tokens count as argument content only while both a list token and an argument scope are
        // open.
        return argumentLists.size() > 0 && scopes.size() > 0;
    }

    final IndexedList<FormulaValue> getOutput() {
        return output;
    }

    private void setOutput(IndexedList<FormulaValue> list) {
        output = list;
    }

    final CharToken getSeparatorInfo() {
        // Created lazily from getListSeparator and cached for later calls.
        CharToken charToken = separatorHelper;
        if (charToken == null)
            charToken = separatorHelper = new CharToken(getListSeparator());
        return charToken;
    }

    private void reset() {
        // Fresh state for each parse, so stacks and buffers from an earlier call do not carry
        // over.
        tokenBuffer = new TextBuilder();
        setOutput(new VersionedList());
        argumentLists = new Stack2<>();
        scopes = new Stack2<>();
    }

    private void consumeType3() {
        expect(3);
        emitLastToken();
    }

    // Consumes the current token, which must be of the given type
    private void expect(int type) {
        // Running out of tokens where one is required is a parse error.
        if (current == null)
            throw new FormulaException(errorMessage);
        // lastToken is updated before the type check, so it holds the offending token when the
        // exception is thrown.
        lastToken = current;
        if (type == current.getType())
            current = tokenizer.nextToken();
        else
            throw new FormulaException(errorMessage);
    }

    private void consumeCurrent() {
        // Always matches, so this simply consumes and records whatever token is current.
        expect(current.getType());
        emitLastToken();
    }

    private void skipWhitespace() {
        while (current != null && current.getType() == 30) {
            expect(30);
            emitLastToken();
        }
    }

    private void consumeType11() {
        expect(11);
        emitLastToken();
    }

    private void consumeType8() {
        expect(8);
        emitLastToken();
    }

    final void parse(Formula formula) {
        reset();
        try {
            tokenizer = new Tokenizer(formula.toString(), this, formula.getContext());
            current = tokenizer.nextToken();
            if (current != null)
                parseOperands(formula);
            skipWhitespace();
            // Any token left after the top-level expression is trailing input and is rejected.
            if (current != null)
                throw new FormulaException(errorMessage);
            // The formula's flag is cleared on success and set when a FormulaException occurs.
            formula.setFlag(false);
        } catch (FormulaException e) {
            tokenBuffer = null;
            setOutput(null);
            formula.setFlag(true);
            throw new FormulaException(errorMessage);
        } catch (NullPointerException e2) {
            tokenBuffer = null;
            setOutput(null);
            throw new FormulaException(errorMessage);
        }
    }

    private void consumeType12() {
        expect(12);
        emitLastToken();
    }

    private void parseRemaining(Formula formula) {
        // Repeats parseOperatorStep while it reports that more must follow (whitespace, keywords,
        // type 22) and tokens remain. It stops after the first complete operand or at the end of
        // input.
        do {
            if (current == null)
                return;
        } while (parseOperatorStep(formula));
    }

    private boolean parseOperatorTail(Formula formula) {
        // After a BoolConverter other than type 5, parsing continues with parseRemaining and the
        // chain stops. Otherwise the current token is consumed as an operator and a new expression
        // is parsed after it.
        if (TypeHelper.isInstanceOf(lastToken, BoolConverter.class) && lastToken.getType() != 5)
            parseRemaining(formula);
        else
            switch (current.getType()) {
                case 6:
                    consumeType6();
                    parseExpression(formula);
                    return true;
                case 7:
                    consumeType7();
                    parseExpression(formula);
                    return true;
                default:
                    // A closing token (type 5) ends the chain so that the enclosing group can
                    // consume it.
                    if (current.getType() != 5) {
                        consumeCurrent();
                        parseExpression(formula);
                        return true;
                    }
                    break;
            }
        return false;
    }

    private boolean parseOperatorStep(Formula formula) {
        switch (current.getType()) {
            // Parenthesized group: the inner operands are parsed recursively, and the closing
            // token is then required.
            case 3:
                consumeType3();
                parseOperands(formula);
                consumeType5();
                break;
            case 30:
                expect(30);
                emitLastToken();
                return true;
            default:
                if (parseKeyword())
                    return true;
                if (current.getType() == 22) {
                    // Type 22 is replaced by a priority-1 BoolConverter before it is consumed, so
                    // it is recorded as an operator.
                    current = new BoolConverter(22, current.getText(), 1);
                    expect(22);
                    emitLastToken();
                    return true;
                }
                // A NumberToken must carry type 25 and is consumed as a complete operand.
                if (TypeHelper.isInstanceOf(current, NumberToken.class)) {
                    expect(25);
                    emitLastToken();
                    break;
                }
                parseOperand(formula);
        }
        return false;
    }

    private void consumeType13() {
        expect(13);
        emitLastToken();
    }

    private void parseOperatorChain(Formula formula) {
        while (true) {
            if (current == null)
                break;
            // Loops over operators and whitespace; any other token ends the chain and is left for
            // the caller.
            if (TypeHelper.isInstanceOf(current, BoolConverter.class)) {
                if (parseOperatorTail(formula))
                    continue;
            } else if (current.getType() == 30) {
                expect(30);
                emitLastToken();
                continue;
            }
            break;
        }
    }

    private void consumeType5() {
        expect(5);
        emitLastToken();
    }

    private void parseExpression(Formula formula) {
        skipWhitespace();
        parseRemaining(formula);
        skipWhitespace();
        parseOperatorSuffix(formula);
    }

    private void parseOperatorSuffix(Formula formula) {
        if (current == null)
            return;
        // At most one of types 8, 9, 11, 12 or 13 may follow an expression. Each is consumed, and
        // one more operand is parsed after it.
        switch (current.getType()) {
            case 8:
                consumeType8();
                parseRemaining(formula);
                break;
            case 9:
                consumeType9();
                parseRemaining(formula);
                break;
            case 11:
                consumeType11();
                parseRemaining(formula);
                break;
            case 12:
                consumeType12();
                parseRemaining(formula);
                break;
            case 13:
                consumeType13();
                parseRemaining(formula);
                break;
        }
    }

    private void parseOperand(Formula formula) {
        switch (current.getType()) {
            case 0:
            case 2:
                parseReference(formula);
                break;
            case 26:
                expect(26);
                emitLastToken();
                break;
            case 28:
                // Type 28 comes as a pair: only the first token is recorded, and the second is
                // consumed without being emitted.
                expect(28);
                emitLastToken();
                expect(28);
                break;
            case 29:
                parseArrayLiteral(formula);
                break;
            case 31:
                expect(31);
                emitLastToken();
                break;
            case 32:
                expect(32);
                emitLastToken();
                break;
            default:
                // Any other token type cannot start an operand.
                throw new FormulaException(errorMessage);
        }
    }

    private boolean parseKeyword() {
        String string = current.toString();
        // Any result other than 0 or 1 leaves current unchanged and returns false.
        switch (keywordTable.indexOf(string)) {
            case 0:
                current = new BoolConverter(23, StringDecoder.decode(new byte[]{-40}), 1);
                expect(23);
                emitLastToken();
                return true;
            case 1:
                current = new BoolConverter(24, StringDecoder.decode(new byte[]{-34}), 1);
                expect(24);
                emitLastToken();
                return true;
        }
        return false;
    }
}
