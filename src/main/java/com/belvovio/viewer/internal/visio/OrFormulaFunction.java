/*
 * A formula function that renders its arguments inside OR(...).
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.platform.system.MessageFormatter;

class OrFormulaFunction extends FormulaFunction {

    public OrFormulaFunction(byte[] data, int offset) {
        // The byte after offset is read unsigned and passed to FormulaFunction along with 5.
        super(data[offset + 1] & 0xFF, 5);
    }

    @Override
    public String format(String... args) {
        // Arguments are joined exactly as given, so "A1" and ",B2" yield OR(A1,B2) and no
        // arguments yield OR().
        String temp = "";
        for (int i = 0; i < args.length; i++) {
            temp += args[i];
        }
        return MessageFormatter.format("{0}({1})", new Object[]{"OR", temp});
    }
}
