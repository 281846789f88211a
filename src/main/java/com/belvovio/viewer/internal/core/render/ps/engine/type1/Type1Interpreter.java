/*
 * Executes Type 1 charstring tokens. createScanner supplies a Type1TokenCursor, and executeToken
 * passes each operator name to the listener and pushes each integer operand onto stateOps.
 */
package com.belvovio.viewer.internal.core.render.ps.engine.type1;

import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.FontProgramInterpreter;
import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.TokenCursor;
import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.LayoutList;

public class Type1Interpreter extends FontProgramInterpreter {
    public Type1Interpreter() {
        super();
    }

    public Type1Interpreter(LayoutList listener) {
        super(listener);
    }

    @Override
    protected void executeToken(TokenCursor scanner) {
        // The cast holds for scanners built by createScanner below; any other TokenCursor subclass
        // fails with ClassCastException.
        Type1TokenCursor cursor = (Type1TokenCursor) scanner;
        switch (cursor.tokenKind()) {
            case 0: // operator
                String s = cursor.readOperator();
                if (s == null) {
                    reportUnsupported(s);
                    break;
                }
                // Operator bytes with no mapping reach the listener as "N/A", which readOperator
                // returns when it has no name.
                getListener().onOperator(s);
                break;
            case 1: // integer
                stateOps.push(cursor.readInt());
                break;
            case 2: // real
                stateOps.push(cursor.readReal());
                break;
        }
    }

    @Override
    protected TokenCursor createScanner(ByteBufferReader reader) {
        return new Type1TokenCursor(reader);
    }
}
