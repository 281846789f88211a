/*
 * Plain mutable holder for a text position, length, source string and counters.
 */
package com.belvovio.viewer.internal.shapes;

class ParseState {
    int    index;
    int    length;
    String text;
    int    line;
    int    column;
    int    depth;
}
