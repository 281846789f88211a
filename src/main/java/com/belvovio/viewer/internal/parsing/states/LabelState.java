/*
 * Reads the value word that follows a keyword ending in a colon, skipping leading spaces and tabs
 * and stopping at the next space, tab or line end. Keyword and value are appended to a copy of the
 * operand list. At a line end the command word is looked up and decoded through operandHandler,
 * and DispatchState takes the next byte. Otherwise CommandState resumes with the grown operand
 * list to read further words.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class LabelState extends ParserState {
    private String label;
    private String keyword;
    /**
     * Raw text of the whole line so far; every byte read here, whitespace and line ends included,
     * is appended to it.
     */
    private String suffix;
    private String[] operands;

    LabelState(ParseRunner context, String label, String keyword, String text, String[] operands) {
        super(context);
        this.label = label;
        this.keyword = keyword;
        this.suffix = text;
        this.operands = operands;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream reader) {
        StringBuilderWrapper text = new StringBuilderWrapper();
        StringBuilderWrapper rawTextInput = new StringBuilderWrapper(suffix);

        int ch = reader.readByte();

        boolean endOfLine = false;
        while (ch != -1) {
            rawTextInput.appendChar((char) ch);

            // Spaces and tabs (32 and 9) before any value text are skipped; after value text they
            // end the value.
            if (ch == 32 || ch == 9) {
                if (text.getLength() > 0) {
                    break;
                } else {
                    ch = reader.readByte();
                    continue;
                }
            } else {
                // CR must be followed by LF, otherwise parsing ends in an error state.
                if (ch == 13) {
                    ch = reader.readByte();

                    if (ch == 10) {
                        endOfLine = true;
                        break;
                    }
                    this.getContext().setState(new EndState(this.getContext(), true));
                    return;
                } else {
                    if (ch == 10) {
                        endOfLine = true;
                        break;
                    }
                }
            }

            text.appendChar((char) ch);

            ch = reader.readByte();
        }

        if (keyword.length() > 0) {
            ItemList<String> opLst = new ItemList<String>(ArrayUtils2.toList(operands));
            // Keyword and value are joined with nothing between them, so "NAME:" and "X" give
            // "NAME:X".
            opLst.addItem(Strings.format("{0}{1}", new Object[] { keyword, text }));

            if (endOfLine) {
                if (keyword.length() > 0) {
                    // The lookup key is the command word passed in as label, not the keyword.
                    Token token = this.getContext().operandHandler.lookup(label);
                    if (token != null) {
                        this.getContext().operandHandler.decode(token, rawTextInput.toString(), reader);
                    }
                }

                ch = reader.readByte();
                this.getContext().setState(new DispatchState(this.getContext(), ch));
            } else {
                this.getContext().setState(new CommandState(this.getContext(), label, rawTextInput.toString(), opLst.toArray(new String[] {})));
            }
        } else {
            // An empty keyword is treated as a parse error.
            this.getContext().setState(new EndState(this.getContext(), true));
        }
    }
}
