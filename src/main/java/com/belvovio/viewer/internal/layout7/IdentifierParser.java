/*
 * Accepts a token list only when it holds exactly one non-empty identifier (type 0), with at most
 * one whitespace token before and after it, and returns that identifier's text; any other shape
 * gives null. parse builds a single-use parser, and advance moves position and current together,
 * substituting Token.END once the list runs out.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

final class IdentifierParser
{
    private int position;
    private ArrayList<Token> tokens;
    private Token current;
    
    private IdentifierParser(final ArrayList<Token> tokens) {
        this.tokens = tokens;
    }
    
    static String parse(final ArrayList<Token> list) {
        final IdentifierParser identifierParser;
        return (identifierParser = new IdentifierParser(list)).parseIdentifierValue();
    }
    
    private String parseIdentifierValue() {
        this.position = 0;
        if (this.tokens == null || this.position >= this.tokens.size()) {
            return null;
        }
        this.current = ((this.position < this.tokens.size()) ? this.tokens.get(this.position) : Token.END);
        this.skipSpaces();
        if (this.current.getType() != 0) {
            return null;
        }
        final String value;
        if ((value = ((IdentToken)this.current).getValue()).length() == 0) {
            return null;
        }
        this.advance();
        this.skipSpaces();
        if (!this.current.isEnd()) {
            return null;
        }
        return value;
    }
    
    /**
     * Skips at most one whitespace token, so two whitespace tokens in a row make the whole input
     * fail.
     */
    private void skipSpaces() {
        if (this.current.isWhitespace()) {
            this.advance();
        }
    }
    
    private void advance() {
        if (this.position < this.tokens.size()) {
            ++this.position;
            this.current = ((this.position < this.tokens.size()) ? this.tokens.get(this.position) : Token.END);
        }
    }
}
