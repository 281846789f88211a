/*
 * Holds static parser settings and a counter; reset restores the starting values and also runs
 * once at class load.
 */
package com.belvovio.viewer.internal.mime;

class ParserState {
    private static int separatorCode;
    private static boolean strictFlag;
    private static int counter;

    static {
        reset();
    }

    static void reset() {
        separatorCode = 48;
        strictFlag = true;
        counter = 0;
    }

    static int getCounter() {
        return counter;
    }
}
