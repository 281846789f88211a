/*
 * Turns PostScript source text into a flat list of operand objects, one per token in source order.
 * parsePostScript feeds a tokenizer into parseTokens, which classifies each token through
 * parseToken. A procedure token recurses back into parsePostScript on its body, so nested
 * procedures become nested ArrayOperand values.
 */
package com.belvovio.viewer.internal.bundled.engine.core.internal.interpreter;

import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.converters.tokens.TokenClassifier;
import com.belvovio.viewer.internal.converters.tokens.TokenParser;
import com.belvovio.viewer.internal.converters.tokens.TokenType;
import com.belvovio.viewer.internal.sync.EnumUtils;

/**
 * PostScript parser.
 */
public final class PostScriptParser {

    /**
     * Parses PostScript tokens text.
     *
     * @param postScript PostScript text.
     * @return Returns collection of parsed tokens.
     */
    public static BufferIterable<Object> parsePostScript(String postScript) {
        // Null or empty input is rejected, so callers whose text may be empty must check first, as
        // parseProcedure does.
        if (StringHelper.isNullOrEmpty(postScript)) {
            throw new ArgumentException("postScript");
        }

        return parseTokens(new PostScriptTokenizer(postScript));
    }

    /**
     * Parses PostScript token.
     *
     * @param token PostScript token.
     * @return Returns parsed token.
     */
    public static Object parseToken(String token) {
        if (StringHelper.isNullOrEmpty(token)) {
            throw new ArgumentException("token");
        }

        // Each classifier code maps to one builder: 0 yields a StringOperand, 1 a number, 2 a
        // typed reference, 3 a procedure array and 4 a reference. Any other code falls through to
        // the exception.
        switch (TokenClassifier.getTokenType(token)) {
            case 0:
                return new StringOperand(TokenParser.parseString(token));
            case 1:
                return TokenParser.parseNumber(token);
            case 2:
                return TokenParser.parseTypedReference(token);
            case 3:
                return parseProcedure(token);
            case 4:
                return TokenParser.parseReference(token);
        }

        // The classifier is called a second time here only to name the unsupported type in the
        // message.
        throw new NotSupportedException(StringHelper.format("Token type {0} is not supported",
                new Object[]{EnumUtils.toString(TokenType.class, TokenClassifier.getTokenType(token))}));
    }

    private static ArrayOperand parseProcedure(String token) {
        String value = StringHelper.trim(TokenParser.stripDelimiters(token));

        // A body that is empty after stripping and trimming gives an empty list instead of hitting
        // the empty-input check in parsePostScript.
        BufferIterable<Object> items = StringHelper.isNullOrEmpty(value) ?
                new ObjectList<Object>() : PostScriptParser.parsePostScript(value);

        ArrayOperand result = new ArrayOperand(items);
        // With both flags set, OperatorExecutor treats the array as a procedure. It runs only when
        // blocks are executed forcefully or when it is reached through a literal name.
        result.setExecutable(true);
        result.setLiteral(true);

        return result;
    }

    private static BufferIterable<Object> parseTokens(PostScriptTokenizer tokenizer) {
        ObjectList<Object> result = new ObjectList<Object>();

        String token;
        // Reading stops when the tokenizer returns null.
        while ((token = tokenizer.nextToken()) != null) {
            result.addItem(parseToken(token));
        }

        return result;
    }

    private PostScriptParser() {
    }
}
