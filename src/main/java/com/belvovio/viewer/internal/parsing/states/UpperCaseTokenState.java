/*
 * Finishes a parameterised command by building a key from up to three stored characters and
 * looking it up in keywordHandler. The handler then decodes the token from the full text, and the
 * byte after it picks the next state. A key with no token ends parsing in an error state.
 * PaddingRecord, EndRecord, LevelRecord and OddRecord tokens mark the context ended and return
 * straight to DispatchState.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.LevelRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.pictureframe.OddRecord;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.jobcontrol.EndRecord;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.jobcontrol.PaddingRecord;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class UpperCaseTokenState extends ParserState {
    private int thirdChar;
    private int firstChar;
    private int secondChar;
    private String text;

    /**
     * TokenStartState passes its mode as firstChar, its pending character as secondChar and the
     * terminating byte as thirdChar; a zero means that character is left out.
     */
    UpperCaseTokenState(ParseRunner context, int thirdChar, int firstChar, int secondChar, String text) {
        super(context);
        this.thirdChar = thirdChar;
        this.firstChar = firstChar;
        this.secondChar = secondChar;
        this.text = text;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream reader) {
        // <= 3 char token
        StringBuilderWrapper sb = new StringBuilderWrapper();
        if (firstChar != 0) {
            sb.appendChar((char) firstChar);
        }

        if (secondChar != 0) {
            sb.appendChar((char) secondChar);
        }

        if (thirdChar != 0) {
            sb.appendChar((char) thirdChar);
        }
        // The lookup key leaves out the collected text: first '(', second 's', text "12" and third
        // 'H' look up "(sH".
        Token token = this.getContext().keywordHandler.lookup(sb.toString());

        if (token == null) {
            this.getContext().setState(new EndState(this.getContext(), true));
        } else {
            sb = new StringBuilderWrapper();
            if (firstChar != 0) {
                sb.appendChar((char) firstChar);
            }

            if (secondChar != 0) {
                sb.appendChar((char) secondChar);
            }

            sb.appendString(text);

            // The decode text puts the collected text between the second and third characters, so
            // the same example decodes "(s12H".
            if (thirdChar != 0) {
                sb.appendChar((char) thirdChar);
            }

            this.getContext().keywordHandler.decode(token, sb.toString(), reader);
            int nextChar = reader.readByte();

            if (TypeHelper.isType(token, PaddingRecord.class) || TypeHelper.isType(token, EndRecord.class)
                    || TypeHelper.isType(token, LevelRecord.class) || TypeHelper.isType(token, OddRecord.class)) {
                this.getContext().setEnded(true);
                this.getContext().setState(new DispatchState(this.getContext(), nextChar));
            } else {
                // Byte 27 (ESC) is handed to a new EscapeState through DelegateState.
                if (nextChar == 27) {
                    this.getContext().setState(new DelegateState(this.getContext(), new EscapeState(this.getContext())));
                } else {
                    // Bytes 8 to 15 go to PrinterCommandState; any other byte is passed on as a
                    // one-byte sequence.
                    if (nextChar > 7 && nextChar < 16) {
                        this.getContext()
                                .setState(
                                        new DelegateState(this.getContext(), new PrinterCommandState(this.getContext(),
                                                nextChar)));
                    } else {
                        this.getContext().setState(
                                new ByteSequenceState(this.getContext(), new byte[] { (byte) nextChar }));
                    }
                }
            }
        }
    }
}
