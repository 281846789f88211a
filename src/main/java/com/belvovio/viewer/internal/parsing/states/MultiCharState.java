/*
 * Tries to form a command from a letter already read by DispatchState and the next byte. With two
 * letters it looks up the pair in the keyword dictionary, moves to TokenState when the key passes
 * the "BE" test, and otherwise passes both bytes to the command handler. With a letter followed by
 * a non-letter, it looks up the single letter and steps back so the entry's state rereads the
 * non-letter. If that lookup fails, the letter goes to the handler and the other byte is
 * dispatched.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

public class MultiCharState extends ParserState {
    private int first;

    public MultiCharState(ParseRunner context, int first) {
        super(context);
        this.first = first;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        int b = stream.readByte();
        if (CharHelper.isLetter((char) b)) {
            StringBuilderWrapper sb = new StringBuilderWrapper();
            sb.append((char) first);
            sb.append((char) b);

            Token entry = getContext().keywordHandler.getDictionary().find(Strings.toKey(sb.toString()));
            if (entry != null) {
                // EntryDispatchState picks the argument-reading state from the token's type; both
                // bytes are already consumed here.
                getContext().setState(new EntryDispatchState(getContext(), entry));
            } else if (Strings.matchesAt(Strings.toKey(sb.toString()), "BE", (short) 2)) {
                getContext().setState(new TokenState(getContext(), sb.toString()));
            } else {
                // ByteSequenceState masks each byte with 0xFF, so the values the handler sees
                // equal the bytes as read.
                getContext().setState(new ByteSequenceState(getContext(), new byte[]{(byte) first, (byte) b}));
            }
        } else {
            StringBuilderWrapper sc = new StringBuilderWrapper();
            sc.append((char) first);

            Token entry = getContext().keywordHandler.getDictionary().find(Strings.toKey(sc.toString()));
            if (entry != null) {
                getContext().setState(new EntryDispatchState(getContext(), entry));
                // step back over the byte just read (origin 1 = current position)
                stream.seek(-1L, 1);
            } else if (!getContext().commandHandler.process(first, stream)) {
                getContext().setState(new EndState(getContext(), true));
            } else {
                getContext().setState(new DispatchState(getContext(), b));
            }
        }
    }
}
