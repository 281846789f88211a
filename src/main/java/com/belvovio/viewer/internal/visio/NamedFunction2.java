/*
 * Formats a named function call as name(p1,p2,...), joining parameters with commas and no trailing
 * comma. One constructor reads a 16-bit value at i+1 for the Formula base; the other takes an
 * operand size directly.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

class NamedFunction2 extends Formula {
    private String name = "";

    public NamedFunction2(byte[] data1, int i, String nameOnly) throws Exception {
        super(BytesReader.readInt16(data1, i + 1), 9);
        name = nameOnly;
    }

    public NamedFunction2(int opsize, String functionName) {
        super(0, opsize);
        name = functionName;
    }

    @Override
    public String format(String... parameters) {
        String paramString = "";
        // Each parameter but the last is followed by a comma, so "A1" and "2" give NAME(A1,2), and
        // no parameters give NAME().
        for (int i = 0; i < parameters.length; ++i) {
            paramString += MessageFormatter.format(
                    "{0}{1}",
                    new Object[]{parameters[i], (i == parameters.length - 1) ? "" : ","}
            );
        }
        return MessageFormatter.format(
                "{0}({1})",
                new Object[]{getName(), paramString}
        );
    }

    protected String getName() {
        return name;
    }

}
