package com.belvovio.viewer.internal.layout7;

final class CommandWriter extends Task {
    // The command byte is the code and argument offset by 192.
    final void writeCommand(int code, int argument) throws Exception {
        // Example: code 4 with argument 3 writes the byte value 199.
        getBuffer().writeByte(code + 192 + argument);
    }
}
