/*
 * Buffers a fixed integer marker when built, then hands that buffer to a command writer in
 * writeTo.
 */
package com.belvovio.viewer.internal.layout7;

final class StreamHeader2 extends Task
{
    StreamHeader2() throws Exception {
        this.getBuffer().writeInt(1229215828);
    }
    
    final void writeTo(final CommandWriter task) throws Exception {
        task.write(this.getBuffer());
    }
}
