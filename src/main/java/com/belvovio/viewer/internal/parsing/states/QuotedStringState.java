/*
 * Reads a double-quoted value up to its closing '"', appending every byte, including the closing
 * quote, to the given initial text. It then moves to LabelLineState with the name and that text,
 * so the rest of the line is read there. A CR or LF before the closing quote, or end of input,
 * ends parsing.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class QuotedStringState extends ParserState {
    private String name;
    private String initial;

    QuotedStringState(ParseRunner context, String name, String initial) {
        super(context);
        this.name = name;
        this.initial = initial;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        StringBuilderWrapper content = new StringBuilderWrapper();
        StringBuilderWrapper str = new StringBuilderWrapper(initial);
        int b = stream.readByte();
        boolean closed = false;

        while (b != -1) {
            str.append((char) b);
            // For example, initial text A followed by the bytes b, c and a quote gives
            // LabelLineState the text Abc plus the quote.
            if (b == 0x22) {
                closed = true;
                break;
            }

            if ((b == 0x0D) || (b == 0x0A)) {
                getContext().setState(new EndState(getContext(), true));
                return;
            }

            content.append((char) b);
            b = stream.readByte();
        }

        if (closed) {
            getContext().setState(new LabelLineState(getContext(), name, str.toString()));
        } else {
            getContext().setState(new EndState(getContext(), true));
        }
    }
}
