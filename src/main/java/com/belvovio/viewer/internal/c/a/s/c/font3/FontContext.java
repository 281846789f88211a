/*
 * Interface through which callers reach a charstring stack, subtable options, an error handler and
 * a private dictionary, and replace the byte stack.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

interface FontContext {
    PsStack getCharStringContext();

    SubtableHolder getOptions();

    ErrorListener getErrorHandler();

    StateHolder2 getPrivateDict();

    void setStack(ByteStack value);

}
