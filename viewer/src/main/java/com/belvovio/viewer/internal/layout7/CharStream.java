/*
 * Character source with positional reads, lookahead, separator tests and forward advancing.
 */
package com.belvovio.viewer.internal.layout7;

interface CharStream {
    int readAt(int pos);

    int peekAt(int offset);

    boolean isSeparator(char ch);

    void advance(int count);
}
