/*
 * On finish, writes one fixed integer constant to the inherited buffer.
 */
package com.belvovio.viewer.internal.layout7;

final class EmptyEntry extends ByteSink
{
    final void finish() throws Exception {
        this.getBuffer().write(-376566518);
    }
}
