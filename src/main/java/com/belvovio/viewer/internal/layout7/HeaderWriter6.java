/*
 * Writes nine constant int values, always in the same fixed order, to the buffer that getBuffer
 * returns; nothing in the header depends on input or state.
 */
package com.belvovio.viewer.internal.layout7;

final class HeaderWriter6
extends Task {
    final void writeHeader() throws Exception {
        this.getBuffer().writeInt(1179404627);
        this.getBuffer().writeInt(8);
        this.getBuffer().writeInt(4259840);
        this.getBuffer().writeInt(0);
        this.getBuffer().writeInt(-1);
        this.getBuffer().writeInt(65539);
        this.getBuffer().writeInt(3);
        this.getBuffer().writeInt(1);
        this.getBuffer().writeInt(-1);
    }
}
