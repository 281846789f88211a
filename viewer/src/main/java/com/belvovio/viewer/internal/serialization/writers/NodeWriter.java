/*
 * Abstract base that every writer class shown here extends. It holds no state.
 */
package com.belvovio.viewer.internal.serialization.writers;

public abstract class NodeWriter {
    public NodeWriter() {
        super();
    }

}
