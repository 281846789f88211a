/*
 * Changes the type of an array term during parsing, and can attach a tag and payload or record the
 * array with an evaluator. Each constructor fixes the behaviour: the first only retypes, the
 * second also stores the array when the evaluator's settings enable it, and the third also sets
 * the tag and payload.
 */
package com.belvovio.viewer.internal.shapes;

class ParseAction implements ParseHandler {
    private final byte type;
    private final boolean hasValue;
    private final int value;
    private final Object data;
    private final FormulaEvaluator context;
    private final boolean isTracked;
    /**
     * Passed to getTerm on every call instead of allocating a new holder.
     */
    private final CellValue tempHolder = new CellValue();
    private CellValue result;

    ParseAction(int type) {
        // Only the low eight bits of the type are kept, so 0x105 becomes 5.
        this.type = (byte)type;
        this.hasValue = false;
        this.value = 0;
        this.data = null;
        this.context = null;
        this.isTracked = false;
    }

    ParseAction(int type, FormulaEvaluator context) {
        this.type = (byte)type;
        this.hasValue = false;
        this.value = 0;
        this.data = null;
        this.context = context;
        this.isTracked = context != null && context.exp.enabled && context.exp.settings.mode != 0;
    }

    ParseAction(int type, int a, Object b) {
        this.type = (byte)type;
        this.hasValue = true;
        this.value = a;
        this.data = b;
        this.context = null;
        this.isTracked = false;
    }

    @Override
    public boolean process(AbstractTermArray terms, int index) {
            result = terms.getTerm(index, tempHolder);

        // only array values take the new type
        if (result.type == 5) {
            if (hasValue) {
                ArrayValue arrayA = (ArrayValue)result.value;
                arrayA.setType(type);
                arrayA.tag = value;
                arrayA.payload = data;
                if (isTracked) {
                    context.exp.store(context.cellIndex, (ArrayValue)result.value);
                }
            } else if (isTracked) {
                ArrayValue array = ((ArrayValue)result.value);
                array.setType(type);
                context.exp.store(context.cellIndex, array);
            } else {
                ((ArrayValue)result.value).setType(type);
            }
            return true;
        }

        // Non-array terms are left untouched and reported with false.
        return false;
    }
}
