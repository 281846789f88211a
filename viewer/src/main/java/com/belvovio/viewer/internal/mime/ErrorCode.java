/*
 * Fixed set of six severity constants used like an enum, each pairing a description with a code.
 * The static block creates them, then fills the values array and the first and last bounds from
 * it.
 */
package com.belvovio.viewer.internal.mime;

public class ErrorCode {
    public static final ErrorCode NONE;
    public static final ErrorCode INFO;
    public static final ErrorCode WARNING;
    public static final ErrorCode ERROR;
    public static final ErrorCode FATAL;
    public static final ErrorCode TRACE;

    private static final ErrorCode[] values;
    static final ErrorCode first;
    static final ErrorCode last;

    static {
        // The running counter gives NONE 0 up to TRACE 5 in declaration order, so reordering these
        // lines renumbers the codes.
        int i = 0;
        NONE = new ErrorCode(XorStrings.decode(new byte[]{}), i++);
        INFO = new ErrorCode(XorStrings.decode(new byte[]{}), i++);
        WARNING = new ErrorCode(XorStrings.decode(new byte[]{}), i++);
        ERROR = new ErrorCode(XorStrings.decode(new byte[]{}), i++);
        FATAL = new ErrorCode(XorStrings.decode(new byte[]{}), i++);
        TRACE = new ErrorCode(XorStrings.decode(new byte[]{}), i++);

        values = new ErrorCode[]{
                NONE,
                INFO,
                WARNING,
                ERROR,
                FATAL,
                TRACE,
        };
        first = values[0];
        last = values[values.length - 1];
    }

    private final String description;
    private final int code;

    /**
     * Private, so the six constants are the only instances.
     */
    private ErrorCode(String description, int code) {
        this.description = description;
        this.code = code;
    }

    @Override
    public String toString() {
        return description;
    }
}
