/*
 * Handles the byte after ESC '.'. The letters and parentheses in the first and third groups
 * dispatch the byte that follows them. The second group skips everything up to a ':' through
 * SkipToColonState. Any other byte ends parsing.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class EscapeCodeState extends ParserState {
    EscapeCodeState(ParseRunner context) {
        super(context);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        // Casting -1 at end of input gives char 0xFFFF, which matches no case and so falls to the
        // default.
        switch ((char) stream.readByte()) {
            case 'E':
            case 'L':
            case 'Y':
            case 'Z':
            case '(':
            case ')':
                getContext().setState(new DispatchState(getContext(), stream.readByte()));
                break;
            case '@':
            case 'H':
            case 'I':
            case 'M':
            case 'N':
            case 'P':
                getContext().setState(new SkipToColonState(getContext()));
                break;
            case 'O':
            case 'R':
            case 'B':
            case 'J':
            case 'K':
                // Same action as the first group: one more byte is read and dispatched.
                getContext().setState(new DispatchState(getContext(), stream.readByte()));
                break;
            default:
                getContext().setState(new EndState(getContext(), true));
                break;
        }
    }
}
