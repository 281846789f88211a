/*
 * Builds a command key from prefix, suffix and ch, where each part counts only when it is
 * non-zero. It looks the key up, ends parsing when no token matches, and otherwise executes the
 * token with an operand that also holds text. The next byte then picks the following state,
 * keeping the same prefix and suffix. Digits and signs start a numeric token, '@' to '^' start an
 * uppercase token, bytes 33 to 47 start a new CharDispatchState, and anything else ends parsing.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class NameLookupState extends ParserState {

    /**
     * The final character. Zero means none, and a non-zero value is shifted down by 0x20 before
     * use.
     */
    private int ch;
    private int prefix;
    private int suffix;
    /**
     * Placed in the operand between the suffix and ch, but not in the lookup key.
     */
    private String text;

    NameLookupState(ParseRunner context, int ch, int prefix, int suffix, String text) {
        super(context);
        this.ch = ch;
        this.prefix = prefix;
        this.suffix = suffix;
        this.text = text;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        StringBuilderWrapper sbLookupKey = new StringBuilderWrapper();
        if (prefix != 0) {
            sbLookupKey.append((char) prefix);
        }
        if (suffix != 0) {
            sbLookupKey.append((char) suffix);
        }
        if (ch != 0) {
            // Subtracting 0x20 turns an ASCII lowercase letter into uppercase. For example, prefix
            // '&', suffix 'l' and ch 'o' (0x6F) give the key "&lO".
            sbLookupKey.append((char) (ch - 0x20));
        }
        Token token = getContext().keywordHandler.lookupToken(sbLookupKey.toString());
        if (token == null) {
            // terminate
            getContext().setState(new EndState(getContext(), true));
            return;
        }

        StringBuilderWrapper operand = new StringBuilderWrapper();
        if (this.prefix != 0) {
            operand.append((char) this.prefix);
        }
        if (this.suffix != 0) {
            operand.append((char) this.suffix);
        }
        operand.appendString(this.text);
        if (this.ch != 0) {
            operand.append((char) (this.ch - 0x20));
        }
        getContext().keywordHandler.execute(token, operand.toString(), stream);

        // After execution the next byte decides how to continue, so chained commands that share a
        // prefix and suffix need no new prefix.
        int nextChar = stream.readByte();

        if (nextChar > 47 && nextChar < 58 || nextChar == 0x2B || nextChar == 0x2D
                || nextChar == 0x2E) {
            getContext().setState(new TokenStartState(getContext(), nextChar, this.prefix, this.suffix, (Strings.EMPTY)));
            return;
        } else if (nextChar > 63 && nextChar < 95) {
            getContext().setState(new UpperCaseTokenState(getContext(), nextChar, this.prefix, this.suffix, (Strings.EMPTY)));
            return;
        } else if (nextChar > 32 && nextChar < 48) {
            getContext().setState(new CharDispatchState(getContext(), nextChar));
            return;
        } else {
            getContext().setState(new EndState(getContext(), true));
            return;
        }
    }

}
