package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.MessageFormatter;

class GetValFunction extends FieldRefFactory {
    /**
     * Initializes a new instance of the {@link GetValFunction} class.
     *
     * @param data    The data.
     * @param offset  The offset.
     * @param factory The factory.
     */

    public GetValFunction(byte[] data, int offset, ObjectFieldRefFactory factory)
            throws
            Exception {
        super(data, offset, factory);
    }

    /**
     * Formats the specified arguments.
     *
     * @param args The arguments.
     * @return The formatted string.
     */
    @Override
    public String format(String... args)
            throws
            Exception {
        // The arguments are ignored. The reference is formatted with no arguments and then
        // wrapped, so a reference that formats as Width gives GetVal(Width).
        return MessageFormatter.format("{0}({1})", new Object[]{"GetVal", this.getReference().format(new String[0])});
    }
}
