/*
 * Read-only accessors for a flags byte, type byte, short value, enabled flag and text.
 */
package com.belvovio.viewer.internal.shapes3;

interface ValueReader {
    byte getFlagsByte();

    byte getTypeByte();

    short getShortValue();

    boolean isEnabled();

    String getTextValue();
}
