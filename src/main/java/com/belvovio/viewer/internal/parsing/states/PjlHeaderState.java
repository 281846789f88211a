/*
 * Checks whether the next three bytes match "PJL". On a match, PjlCommentState continues with the
 * byte after them; otherwise ByteSequenceState replays the bytes read.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class PjlHeaderState extends ParserState {
    // decodes @PJL tags
    PjlHeaderState(ParseRunner context) {
        super(context);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream reader) {
        StringBuilderWrapper str = new StringBuilderWrapper();
        String compareTo = "PJL";
        int length = compareTo.length();
        int ch = reader.readByte();
        // An empty stream ends with an EndState built with false, not the true used by the error
        // paths in the other states.
        if (ch == -1) {
            this.getContext().setState(new EndState(this.getContext(), false));
            return;
        }
        // Reads at most three bytes, fewer if the stream ends; ch is then left holding the byte
        // after them, or -1.
        while (ch != -1 && length > 0) {
            length = length - 1;
            str.appendChar((char) ch);

            ch = reader.readByte();
        }
        if (Strings.compare(compareTo, str.toString(), (short) 4) == 0) {
            // parse pjl
            this.getContext().setState(new PjlCommentState(this.getContext(), ch));
        } else {
            ItemList<Byte> inputStr = new ItemList<Byte>();
            // The replay starts with '@' followed by the bytes read, so "ABC" followed by 'D'
            // gives "@ABCD"; a final -1 is not added.
            inputStr.addItem((byte) '@');
            for (int i = 0; i < str.toString().length(); i++) {
                inputStr.addItem((byte) str.toString().charAt(i));
            }
            if (ch != -1) {
                inputStr.addItem((byte) ch);
            }
            // not PJL: pass the read bytes on unchanged
            this.getContext().setState(new ByteSequenceState(this.getContext(), ArrayUtils.toByteArray(inputStr)));
        }
    }
}
