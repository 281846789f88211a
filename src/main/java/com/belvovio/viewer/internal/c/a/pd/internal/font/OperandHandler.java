/*
 * Handles char string tokens. createReader wraps each buffer in a CharStringReader.
 * executeOperator relies on receiving that reader type, and either pushes a number onto the stack
 * or passes an operator name to the handler.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class OperandHandler extends PsFontProgramBase {
    @Override
    protected void executeOperator(CffTokenSource cffTokenSource) {
        CharStringReader reader = (CharStringReader) cffTokenSource;
        // A value of 1 pushes an integer and 2 pushes a real. A value of 0 dispatches an operator
        // by name. Any other value does nothing.
        switch (reader.getOperandLength()) {
            case 0:
                String operatorName = reader.getOperatorName();
                // An operator without a name goes to reportUnsupported instead of the handler.
                if (operatorName == null)
                    reportUnsupported(operatorName);
                else
                    getHandler().handleOperator(operatorName);
                break;
            case 1:
                this.stack.push(reader.readNumber());
                break;
            case 2:
                this.stack.push(reader.readReal());
        }

    }

    @Override
    protected CffTokenSource createReader(SegmentedBuffer segmentedBuffer) {
        return new CharStringReader(segmentedBuffer);
    }
}
