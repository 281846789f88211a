/*
 * Text position exposing its font, byte, char and start/end span, with next, previous and parent
 * navigation and ordering checks.
 */
package com.belvovio.viewer.internal.shapes3;

interface Cursor {

    NamedRef getFont();

    byte getByte();

    char getChar();

    int getStart();

    int getEnd();

    Cursor next();
    Cursor previous();
    Cursor parent();

    boolean isBefore(Cursor other);
    boolean isAfter(Cursor other);
}
