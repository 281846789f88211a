package com.belvovio.viewer.internal.drawing7;

/**
 * Provides {@link StreamContainer2} instances.
 */
public abstract class StreamSource2 {
    /**
     * Creates new stream.
     *
     * @return Stream instance.
     */
    public abstract StreamContainer2 createStream();
}
