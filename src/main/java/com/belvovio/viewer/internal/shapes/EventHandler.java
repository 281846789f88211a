/*
 * Acts as a record reader that accepts worksheets by index, tags each formula token with a kind,
 * and hands token bytes to a sink. acceptsRecord and acceptsIndex change the shared state and
 * context objects, setting the sheet, the token kind and the context's active flag. processChunk
 * then feeds the bytes to the sink and has the sink write into that same context, so the values
 * left by the earlier calls are what it sees.
 */
package com.belvovio.viewer.internal.shapes;

class EventHandler extends RecordReader2 {
    private final FormulaTokenReader sink;
    private final FormulaTokenBase state;
    private final TokenContext context;
    private final int targetIndex;

    EventHandler(FormulaTokenReader sink, FormulaTokenBase state, TokenContext context, int targetIndex) {
        this.sink = sink;
        this.state = state;
        this.context = context;
        this.targetIndex = targetIndex;
    }

    @Override
    public boolean acceptsRecord(Worksheet2 worksheet) {
        // A negative target index accepts every worksheet.
        if (targetIndex > -1 && worksheet.getIndex() != targetIndex) {
            return false;
        }

        // The sheet is stored in both the header state and the context, so callers of getHeader
        // and the sink's later write see the same worksheet.
        state.sheet = worksheet;
        context.setSheet(worksheet);
        return true;
    }

    @Override
    public boolean acceptsIndex(int type) {
        // Codes 1, 8, 9 and 13 set context.active to true, and the other recognized codes set it
        // to false; 0, 7, any value above 14 and any negative value return false and leave state
        // and context untouched.
        switch (type) {
            case 1:
                state.setNameKind();
                context.active = true;
                break;
            case 2:
                state.setRefKind();
                context.active = false;
                break;
            case 3:
                state.setAreaKind();
                context.active = false;
                break;
            case 4:
                state.setRef3dKind();
                context.active = false;
                break;
            case 5:
                state.setArea3dKind();
                context.active = false;
                break;
            case 6:
                state.setStringKind();
                context.active = false;
                break;
            case 8:
                state.setFunctionKind();
                context.active = true;
                break;
            case 9:
                state.setExternFunctionKind();
                context.active = true;
                break;
            case 10:
                state.setArrayKind();
                context.active = false;
                break;
            case 11:
                state.setBoolKind();
                context.active = false;
                break;
            case 12:
                state.setErrorKind();
                context.active = false;
                break;
            case 13:
                state.setMissingKind();
                context.active = true;
                break;
            case 14:
                state.setNumberKind();
                context.active = false;
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean processChunk(byte[] chunk, int offset, int length) {
        // The sink consumes the bytes before the context is completed and written to, and the
        // method always returns false.
        sink.processChunk(chunk, offset, length);
        context.complete();
        sink.writeTo(context);
        return false;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public FormulaTokenBase getHeader() {
        return state;
    }
}
