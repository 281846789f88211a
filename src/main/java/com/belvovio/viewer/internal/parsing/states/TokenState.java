/*
 * Collects a word byte by byte, each step creating a new TokenState with the longer prefix, until
 * a ';' or space ends it; the word is then looked up in the page reader. An EndMfRecord entry
 * returns to DispatchState with the next byte. After a space, other entries collect parameters in
 * ParameterState, and after ';' a new empty word starts. An unknown word or end of input ends
 * parsing, and LF discards the word collected so far.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile.EndMfRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

public class TokenState extends ParserState {
    private String prefix;

    TokenState(ParseRunner context, String prefix) {
        super(context);
        this.prefix = prefix;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        if (getContext() == null) {
            return;
        }

        int b = stream.readByte();
        if ((b == 0x3B) || (b == 0x20)) {
            // The separator is not part of the lookup key; an empty prefix, as from two separators
            // in a row, is looked up as well.
            Token entry = getContext().getPageReader().find(prefix);
            if (entry == null) {
                getContext().setState(new EndState(getContext(), true));
                return;
            }

            if (TypeHelper.isOf(entry, EndMfRecord.class)) {
                // The byte after the separator is dispatched even when it is -1, in which case
                // DispatchState ends parsing with done set to false.
                b = stream.readByte();
                getContext().setState(new DispatchState(getContext(), b));
            } else if (b == 0x20) {
                // The space is kept in the prefix, so ParameterState starts from text such as "PS
                // ".
                StringBuilderWrapper sb = new StringBuilderWrapper(prefix);
                sb.append((char) b);
                getContext().setState(new ParameterState(getContext(), entry, sb.toString()));
            } else {
                getContext().setState(new TokenState(getContext(), Strings.EMPTY));
            }
        } else if (b == 0x0A) {
            // LF drops the partial word without a lookup; CR is not special and becomes part of
            // the prefix.
            getContext().setState(new TokenState(getContext(), Strings.EMPTY));
        } else if (b == -1) {
            getContext().setState(new EndState(getContext(), true));
        } else {
            StringBuilderWrapper sb = new StringBuilderWrapper(prefix);
            sb.append((char) b);
            getContext().setState(new TokenState(getContext(), sb.toString()));
        }
    }
}
