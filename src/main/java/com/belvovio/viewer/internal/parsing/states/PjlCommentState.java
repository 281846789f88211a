/*
 * Reads the first word after "@PJL", starting with the byte its caller already read, skipping
 * leading spaces and tabs and stopping at the next space, tab or line end. At a line end a
 * non-empty word is looked up and decoded through operandHandler, and DispatchState takes the next
 * byte. A word followed by whitespace or by the end of the stream hands over to CommandState.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

class PjlCommentState extends ParserState {
    private int firstChar;

    PjlCommentState(ParseRunner context, int first) {
        super(context);
        this.firstChar = first;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream reader) {
        StringBuilderWrapper command = new StringBuilderWrapper();
        // Starts from "@PJL" so the decoder and later states get the full line text, including
        // every whitespace byte read.
        StringBuilderWrapper commandFull = new StringBuilderWrapper("@PJL");

        int ch = firstChar;
        boolean endOfLine = false;
        while (ch != -1) {
            commandFull.appendChar((char) (ch));
            if (ch == 32 || ch == 9) {
                if (command.getLength() > 0) {
                    break;
                } else {
                    ch = reader.readByte();
                    continue;
                }
            } else {
                if (ch == 13) {
                    ch = reader.readByte();
                    if (ch == 10) {
                        endOfLine = true;
                        break;
                    } else {
                        this.getContext().setState(new EndState(this.getContext(), true));
                        return;
                    }
                }
                if (ch == 10) {
                    endOfLine = true;
                    break;
                }
            }

            command.appendChar((char) ch);

            ch = reader.readByte();
        }
        // A bare "@PJL" line leaves the word empty, so nothing is decoded and parsing just moves
        // on to the next byte.
        if (endOfLine) {
            if (command.getLength() > 0) {
                Token token = this.getContext().operandHandler.lookup(command.toString());
                if (token != null) {
                    this.getContext().operandHandler.decode(token, commandFull.toString(), reader);
                }
            }

            ch = reader.readByte();
            this.getContext().setState(new DispatchState(this.getContext(), ch));
        } else {
            if (command.getLength() > 0) {
                this.getContext().setState(new CommandState(this.getContext(), command.toString(), commandFull.toString(), new String[] {}));
            } else {
                // Reaching the end of the stream before any word is a parse error.
                this.getContext().setState(new EndState(this.getContext(), true));
            }
        }
    }
}
