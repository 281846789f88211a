package com.belvovio.viewer.internal.c.a.cd.g.step.lexer;

import com.belvovio.viewer.internal.c.a.cd.fileformats.stp.reader.StepReadException;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.formula.token.AsteriskToken;
import com.belvovio.viewer.internal.c.a.cd.g.steptokens.CommaToken;
import com.belvovio.viewer.internal.formula.token.ConstantInstanceToken;
import com.belvovio.viewer.internal.formula.token.ConstantValueToken;
import com.belvovio.viewer.internal.formula.token.EntityInstanceToken;
import com.belvovio.viewer.internal.formula.token.EnumerationToken;
import com.belvovio.viewer.internal.c.a.cd.g.steptokens.EqualsToken;
import com.belvovio.viewer.internal.formula.token.InstanceValueToken;
import com.belvovio.viewer.internal.c.a.cd.g.steptokens.IntegerToken;
import com.belvovio.viewer.internal.formula.token.KeywordToken;
import com.belvovio.viewer.internal.formula.token.LeftParenToken;
import com.belvovio.viewer.internal.formula.token.OmittedToken;
import com.belvovio.viewer.internal.c.a.cd.g.steptokens.RealToken;
import com.belvovio.viewer.internal.formula.token.RightParenToken;
import com.belvovio.viewer.internal.c.a.cd.g.steptokens.SemicolonToken;
import com.belvovio.viewer.internal.c.a.cd.g.steptokens.StringToken;
import com.belvovio.viewer.internal.formula.token.Token;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.system.io.LineReader;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.List;

/**
 * Represents STEP file grammar lexer.
 */
public class StepLexer {

    private LineReader reader;
    private String line;
    private int position;
    private int lineNumber;
    private int column;

    /**
     * Creates new STEP lexer instance.
     *
     * @param tokenReader Reader to read STEP file token.
     */
    public StepLexer(OutputSink tokenReader) {
        this.reader = new LineReader(tokenReader);
        start();
    }

    private void start() {
        readNextLine();
    }

    private void readNextLine() {
        line = this.reader.readLine();
        position = 0;
        lineNumber++;
        column = 1;
    }

    private Character peekChar() {
        for (;;) {
            if (line == null) return null;
            for (; position >= line.length(); ) {
                readNextLine();
                if (line == null) return null;
            }

            switch (line.charAt(position)) {
                case '/':
                    if ((!(position < line.length() - 1)) || line.charAt(position + 1) != '*') {
                        return line.charAt(position);
                    }

                    // skip a block comment, possibly spanning several lines
                    advance();
                    advance();
                    int endCommentIndex;
                    for (endCommentIndex = Strings.indexOf(line, "*/", position); endCommentIndex < 0 && line != null;
                        endCommentIndex = Strings.indexOf(line, "*/", position)) {
                        readNextLine();
                        if (line == null) return null;
                    }

                    if (line == null) return null;
                    position = endCommentIndex + 2;
                    break;

                default:
                    return line.charAt(position);
            }
        }
    }

    private void advance() {
        position++;
        column++;
        if (position > line.length()) readNextLine();
    }

    /**
     * Parses all tokens in the input content.
     *
     * @return List of tokens.
     */
    final List<Token> parseAll() {
        List<Token> tokens = new ItemList<Token>();
        skipWhitespace();

        Character ch;
        while ((ch = peekChar()) != null) {
            int startLine = lineNumber;
            int startColumn = column;
            switch (Coalescer.coalesce(ch, '\0')) {
                case '$':
                    advance();
                    tokens.add(new OmittedToken(startLine, startColumn));
                    break;
                case ';':
                    advance();
                    tokens.add(new SemicolonToken(startLine, startColumn));
                    break;
                case '=':
                    advance();
                    tokens.add(new EqualsToken(startLine, startColumn));
                    break;
                case '*':
                    advance();
                    tokens.add(new AsteriskToken(startLine, startColumn));
                    break;
                default:
                    if (isSignOrDigit(Coalescer.coalesce(ch, '\0'))) {
                        tokens.add(readNumber());
                    } else if (isQuote(Coalescer.coalesce(ch, '\0'))) {
                        tokens.add(readString());
                    } else if (isHash(Coalescer.coalesce(ch, '\0'))) {
                        tokens.add(readEntityRef());
                    } else if (isAt(Coalescer.coalesce(ch, '\0'))) {
                        tokens.add(readConstantRef());
                    } else if (isDot(Coalescer.coalesce(ch, '\0'))) {
                        tokens.add(readEnum());
                    } else if (isOpenParen(Coalescer.coalesce(ch, '\0'))) {
                        advance();
                        tokens.add(new LeftParenToken(startLine, startColumn));
                    } else if (isCloseParen(Coalescer.coalesce(ch, '\0'))) {
                        advance();
                        tokens.add(new RightParenToken(startLine, startColumn));
                    } else if (isComma(Coalescer.coalesce(ch, '\0'))) {
                        advance();
                        tokens.add(new CommaToken(startLine, startColumn));
                    } else if (isUpperCase(Coalescer.coalesce(ch, '\0'))) {
                        tokens.add(readName());
                    } else {
                        throw new StepReadException("Unexpected character '{c}'", lineNumber, column);
                    }

                    break;
            }

            skipWhitespace();
        }

        return tokens;
    }

    private void skipWhitespace() {
        boolean skipping = true;
        Character ch;
        while (skipping && (ch = peekChar()) != null) {
            switch (Coalescer.coalesce(ch, '\0')) {
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                case '\f':
                case '\u000B':
                    advance();
                    break;
                default:
                    skipping = false;
                    break;
            }
        }
    }

    private boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    private boolean isDot(char ch) {
        return ch == '.';
    }

    private boolean isExponentMarker(char ch) {
        return ch == 'e' || ch == 'E';
    }

    private boolean isPlus(char ch) {
        return ch == '+';
    }

    private boolean isMinus(char ch) {
        return ch == '-';
    }

    private boolean isUnderscore(char ch) {
        return ch == '_';
    }

    private boolean isSignOrDigit(char ch) {
        return isDigit(ch) || isMinus(ch) || isPlus(ch);
    }

    private boolean isQuote(char ch) {
        return ch == '\'';
    }

    private boolean isBackslash(char ch) {
        return ch == '\\';
    }

    private boolean isHash(char ch) {
        return ch == '#';
    }

    private boolean isAt(char ch) {
        return ch == '@';
    }

    private boolean isUpperCase(char ch) {
        return ch >= 'A' && ch <= 'Z';
    }

    private boolean isUpperOrDigit(char ch) {
        return isUpperCase(ch) || isDigit(ch);
    }

    private boolean isIdentifierChar(char ch) {
        return isUpperOrDigit(ch) || isUnderscore(ch);
    }

    private boolean isOpenParen(char ch) {
        return ch == '(';
    }

    private boolean isCloseParen(char ch) {
        return ch == ')';
    }

    private boolean isComma(char ch) {
        return ch == ',';
    }

    private boolean isNameChar(char ch) {
        return isUpperOrDigit(ch) || isUnderscore(ch) || isMinus(ch);
    }

    private Token readNumber() {
        int startLine = lineNumber;
        int startColumn = column;
        final StringBuilderWrapper builder = new StringBuilderWrapper();
        builder.appendObject(peekChar());
        advance();
        boolean hasDot = false, hasE = false;

        Character ch;
        while ((ch = peekChar()) != null) {
            if (isDigit(Coalescer.coalesce(ch, '\0'))) {
                builder.append(ch);
                advance();
                continue;
            }

            if (isDot(Coalescer.coalesce(ch, '\0')) && !hasDot && !hasE) {
                builder.append(ch);
                hasDot = true;
                advance();
                continue;
            }

            if (isExponentMarker(Coalescer.coalesce(ch, '\0')) && !hasE) {
                builder.append(ch);
                hasE = true;
                advance();
                continue;
            }

            if ((isPlus(Coalescer.coalesce(ch, '\0')) || isMinus(Coalescer.coalesce(ch, '\0'))) && hasE) {
                builder.append(ch);
                advance();
            } else {
                break;
            }
        }

        String value = builder.toString();
        if ((!hasDot) && (!hasE)) {
            return new IntegerToken(IntFormatter.parse(value, Binder.getInvariantCulture()), startLine, startColumn);
        }

        return new RealToken(DoubleUtils.parseDouble(value, Binder.getInvariantCulture()), startLine, startColumn);
    }

    private StringToken readString() {
        int startLine = lineNumber;
        int startColumn = column;
        final StringBuilderWrapper builder = new StringBuilderWrapper();
        advance();

        Character ch;
        boolean inQuotes = false, inEscape = false;
        while ((ch = peekChar()) != null) {
            if (isQuote(Coalescer.coalesce(ch, '\0')) && inQuotes) {
                // a doubled quote stands for one quote character
                builder.append(ch);
                inQuotes = false;
                advance();
            } else if (isQuote(Coalescer.coalesce(ch, '\0')) && !inQuotes) {
                inQuotes = true;
                advance();
            } else if ((!isQuote(Coalescer.coalesce(ch, '\0'))) && inQuotes) {
                break;
            } else {
                if (isBackslash(Coalescer.coalesce(ch, '\0')) && !inEscape) {
                    inEscape = true;
                    advance();
                } else if (inEscape) {
                    inEscape = false;
                    builder.append(ch);
                    advance();
                } else {
                    builder.append(ch);
                    advance();
                }
            }
        }

        String value = builder.toString();
        return new StringToken(value, startLine, startColumn);
    }

    private Token readEntityRef() {
        int startLine = lineNumber;
        int startColumn = column;
        advance();
        Character ch = peekChar();

        if (ch == null) {
            throw new StepReadException("Expected constant instance or entity instance", startLine, startColumn);
        }

        if (isDigit(Coalescer.coalesce(ch, '\0'))) {
            String numberValue = readWhile(new FunctionTask<Character, Boolean>() {
                @Override
                public Boolean process(Character ch) {
                    return isDigit(ch);
                }
            });

            return new EntityInstanceToken(IntFormatter.parse(numberValue, Binder.getInvariantCulture()), startLine, startColumn);
        } else if (isUpperCase(Coalescer.coalesce(ch, '\0'))) {
            String identifierValue = readWhile(new FunctionTask<Character, Boolean>() {
                @Override
                public Boolean process(Character ch) {
                    return isUpperOrDigit(ch);
                }
            });

            return new ConstantInstanceToken(identifierValue, startLine, startColumn);
        } else {
            throw new StepReadException("Expected constant instance or entity instance", startLine, startColumn);
        }
    }

    private Token readConstantRef() {
        int startLine = lineNumber;
        int startColumn = column;
        advance();
        Character ch = peekChar();

        if (null == ch) {
            throw new StepReadException("Expected constant value or instance value", startLine, startColumn);
        }

        if (isDigit(Coalescer.coalesce(ch, '\0'))) {
            String numberValue = readWhile(new FunctionTask<Character, Boolean>() {
                @Override
                public Boolean process(Character ch) {
                    return isDigit(ch);
                }
            });

            return new InstanceValueToken(IntFormatter.parse(numberValue, Binder.getInvariantCulture()), startLine, startColumn);
        } else if (isUpperCase(Coalescer.coalesce(ch, '\0'))) {
            String identifierValue = readWhile(new FunctionTask<Character, Boolean>() {
                @Override
                public Boolean process(Character ch) {
                    return isUpperOrDigit(ch);
                }
            });

            return new ConstantValueToken(identifierValue, startLine, startColumn);
        } else {
            throw new StepReadException("Expected constant value or instance value", startLine, startColumn);
        }
    }

    private EnumerationToken readEnum() {
        int startLine = lineNumber;
        int startColumn = column;
        final StringBuilderWrapper builder = new StringBuilderWrapper();
        advance();

        String value = readWhile(new FunctionTask<Character, Boolean>() {
            @Override
            public Boolean process(Character ch) {
                return isIdentifierChar(ch);
            }
        });

        if (Strings.isNullOrEmpty(value)) {
            throw new StepReadException("Expected enumeration value", startLine, startColumn);
        }

        Character currentChar = peekChar();
        if (null != currentChar && isDot(Coalescer.coalesce(currentChar, '\0'))) {
            advance();
            return new EnumerationToken(value, startLine, startColumn);
        }

        throw new StepReadException("Expected enumeration ending dot", lineNumber, column);
    }

    private KeywordToken readName() {
        int startLine = lineNumber;
        int startColumn = column;
        String value = readWhile(new FunctionTask<Character, Boolean>() {
            @Override
            public Boolean process(Character ch) {
                return isNameChar(ch);
            }
        });

        return new KeywordToken(value, startLine, startColumn);
    }

    private String readWhile(FunctionTask<Character, Boolean> condition) {
        final StringBuilderWrapper builder = new StringBuilderWrapper();
        Character ch;

        while ((ch = peekChar()) != null && condition.process(Coalescer.coalesce(ch, '\0'))) {
            builder.appendObject(ch);
            advance();
        }

        return builder.toString();
    }
}
