/*
 * Collects the operand for a token until a byte that ends it, then dispatches it and moves to a
 * DispatchState with that byte. A ';' or ESC (0x1B) ends the operand, and so does a letter, but
 * only outside double quotes and only when the byte does not match s2 at the same position. s2 is
 * the token's string form taken from index 2, or empty for forms of three characters or fewer. A
 * closing ';' is consumed, while ESC or a letter is handed on, so it can start the next command.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

public class DictionaryLookupState extends ParserState {

    private Token dictionary;

    public DictionaryLookupState(ParseRunner context, Token dictionary) {
        super(context);
        this.dictionary = dictionary;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        StringBuilderWrapper operand = new StringBuilderWrapper(this.dictionary.getText());
        String s = this.dictionary.toString();
        String s2;
        if (s.length() > 3) {
            s2 = Strings.substring(s, 2, s.length() - 1 - 2);
        } else {
            s2 = "";
        }
        boolean done = false;
        int len = 0;
        boolean quot = false;
        int c = stream.readByte();
        while (c != -1) {
            boolean skip = false;
            // len counts every byte already appended, so the match is made by position. For
            // example, with s2 = "XY", an 'X' first and a 'Y' second are both kept as operand
            // text.
            if (len < s2.length() && (char) c == s2.charAt(len)) {
                skip = true;
            }
            if ((c == 0x3B || c == 0x1B || CharHelper.isLetter((char) c)) && !quot && !skip) {
                done = true;
                break;
            }

            // A quote toggles the quoted state and is kept in the operand. Inside quotes, letters
            // and ';' are operand text.
            if (c == '"') {
                quot = !quot;
            }

            operand.append((char) c);
            len++;
            c = stream.readByte();
            // When the stream ends after at least one byte, the operand is still dispatched. A
            // stream that is empty on the first read leaves done false and ends parsing.
            if (c == -1) {
                done = true;
            }
        }

        if (!done) {
            getContext().setState(new EndState(getContext(), true));
            return;
        }

        if (this.dictionary == null) {
            getContext().setState(new EndState(getContext(), true));
            return;
        }
        this.getContext().keywordHandler.getDispatcher().dispatch(this.dictionary, operand.toString(), stream);
        // if we stopped at a terminator, skip it
        if (c == 0x3B) {
            // read the next character
            c = stream.readByte();
        }
        getContext().setState(new DispatchState(getContext(), c));
    }

}
