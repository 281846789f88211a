/*
 * Maps small integer indices to one of two shared name filters through a fixed 83-slot table built
 * once when the class loads. getHandler is a plain array lookup, so slot contents are decided
 * entirely by buildHandlers and unfilled slots yield null. All registry instances share the same
 * table and the same two filter objects.
 */
package com.belvovio.viewer.internal.layout6;

class HandlerRegistry {
    private static final LabelPainter defaultHandler = new LabelPainter();

    /**
     * Same instance as defaultHandler, so slots 11 and 76 behave exactly like the default slots.
     */
    private static final LabelPainter alternateHandler = defaultHandler;

    private static final TextDirectionCheck textHandler = new TextDirectionCheck();

    /**
     * Must stay declared after the three handler fields: static initializers run in textual order,
     * and placing this one earlier would fill the table with nulls.
     */
    private static final NameFilter[] handlers = buildHandlers();

    /**
     * An index of -1 returns null, as do slots 0 and 12 to 15; indices below -1 or above 82 throw
     * ArrayIndexOutOfBoundsException.
     */
    final NameFilter getHandler(int index) {
        if (index == -1) {
            return null;
        } else {
            return HandlerRegistry.handlers[index];
        }
    }

    /**
     * Slots 16 to 75 alternate, even indices getting textHandler and odd ones defaultHandler; from
     * 77 to 82 the pattern flips, odd to textHandler and even to defaultHandler.
     */
    private static NameFilter[] buildHandlers() {
        NameFilter[] array = new NameFilter[83];

        array[1] = textHandler;
        array[2] = textHandler;
        array[3] = textHandler;
        array[4] = textHandler;
        array[5] = defaultHandler;
        array[6] = defaultHandler;
        array[7] = textHandler;
        array[8] = defaultHandler;
        array[9] = textHandler;
        array[10] = defaultHandler;
        array[11] = alternateHandler;
        array[16] = textHandler;
        array[17] = defaultHandler;
        array[18] = textHandler;
        array[19] = defaultHandler;
        array[20] = textHandler;
        array[21] = defaultHandler;
        array[22] = textHandler;
        array[23] = defaultHandler;
        array[24] = textHandler;
        array[25] = defaultHandler;
        array[26] = textHandler;
        array[27] = defaultHandler;
        array[28] = textHandler;
        array[29] = defaultHandler;
        array[30] = textHandler;
        array[31] = defaultHandler;
        array[32] = textHandler;
        array[33] = defaultHandler;
        array[34] = textHandler;
        array[35] = defaultHandler;
        array[36] = textHandler;
        array[37] = defaultHandler;
        array[38] = textHandler;
        array[39] = defaultHandler;
        array[40] = textHandler;
        array[41] = defaultHandler;
        array[42] = textHandler;
        array[43] = defaultHandler;
        array[44] = textHandler;
        array[45] = defaultHandler;
        array[46] = textHandler;
        array[47] = defaultHandler;
        array[48] = textHandler;
        array[49] = defaultHandler;
        array[50] = textHandler;
        array[51] = defaultHandler;
        array[52] = textHandler;
        array[53] = defaultHandler;
        array[54] = textHandler;
        array[55] = defaultHandler;
        array[56] = textHandler;
        array[57] = defaultHandler;
        array[58] = textHandler;
        array[59] = defaultHandler;
        array[60] = textHandler;
        array[61] = defaultHandler;
        array[62] = textHandler;
        array[63] = defaultHandler;
        array[64] = textHandler;
        array[65] = defaultHandler;
        array[66] = textHandler;
        array[67] = defaultHandler;
        array[68] = textHandler;
        array[69] = defaultHandler;
        array[70] = textHandler;
        array[71] = defaultHandler;
        array[72] = textHandler;
        array[73] = defaultHandler;
        array[74] = textHandler;
        array[75] = defaultHandler;
        array[76] = alternateHandler;
        array[77] = textHandler;
        array[78] = defaultHandler;
        array[79] = textHandler;
        array[80] = defaultHandler;
        array[81] = textHandler;
        array[82] = defaultHandler;
        return array;
    }
}
