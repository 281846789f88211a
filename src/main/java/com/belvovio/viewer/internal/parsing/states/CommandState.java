/*
 * Reads the rest of a command line after its first word, one byte at a time, and picks the next
 * state from the first delimiter it meets. A colon leads to LabelState and a double quote leads to
 * QuotedStringState. An equals sign or the end of the stream leads to LabelLineState. At a line
 * end, the line is first looked up and decoded through operandHandler, and then DispatchState
 * takes the following byte. Every byte read, delimiters included, is appended to the raw text
 * passed in, so decoders and later states see the whole line.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class CommandState extends ParserState {
    private String command;
    private String rawText;
    /**
     * Operand strings gathered so far; here they are only passed on to LabelState.
     */
    private String[] args;

    CommandState(ParseRunner context, String command, String rawText, String[] args) {
        super(context);
        this.command = command;
        this.rawText = rawText;
        this.args = args;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream reader) {
        StringBuilderWrapper keyword = new StringBuilderWrapper();
        StringBuilderWrapper rawText2 = new StringBuilderWrapper(rawText);

        int ch = reader.readByte();
        boolean endOfLine = false;
        while (ch != -1) {
            rawText2.appendChar((char) ch);
            // A colon ends a label word, and the colon stays on the word, so keyword "NAME"
            // becomes "NAME:". A colon with no text before it is a parse error.
            if (ch == ':') {
                if (keyword.getLength() > 0) {
                    keyword.appendChar((char) ch);

                    this.getContext().setState(new LabelState(this.getContext(), command, keyword.toString(), rawText2.toString(), args));
                } else {
                    this.getContext().setState(new EndState(this.getContext(), true));
                }

                return;
            }

            // A quote is accepted only as the first character after the command; once any keyword
            // text exists it ends parsing in an error state.
            if (ch == '\"') {
                if (keyword.getLength() <= 0) {
                    keyword.appendChar((char) ch);
                    this.getContext().setState(new QuotedStringState(this.getContext(), command, rawText2.toString()));
                } else {
                    this.getContext().setState(new EndState(this.getContext(), true));
                }

                return;
            }

            if (ch == '=') {
                break;
            }
            // CR LF and a lone LF both end the line; any byte other than LF after a CR ends
            // parsing in an error state.
            if (ch == 13) {
                ch = reader.readByte();
                if (ch == 10) {
                    endOfLine = true;
                    break;
                } else {
                    this.getContext().setState(new EndState(this.getContext(), true));
                    return;
                }
            } else {
                if (ch == 10) {
                    endOfLine = true;
                    break;
                }
            }

            keyword.appendChar((char) ch);

            ch = reader.readByte();
        }

        char[] whiteChars = new char[] { ' ', '\t' };

        // Builds the lookup key from the command and keyword, each trimmed of spaces and tabs at
        // both ends and joined by one space, so command "SET" with keyword " COPIES" gives "SET
        // COPIES".
        String line = Strings.format("{0} {1}", new Object[] { Strings.trim(command, whiteChars), Strings.trim(
                keyword.toString(), whiteChars) });

        if (endOfLine) {
            Token token = this.getContext().operandHandler.lookup(line);

            if (token != null) {
                this.getContext().operandHandler.decode(token, rawText2.toString(), reader);
            }

            ch = reader.readByte();

            this.getContext().setState(new DispatchState(this.getContext(), ch));
        } else {
            this.getContext().setState(new LabelLineState(this.getContext(), line, rawText2.toString()));
        }
    }
}
