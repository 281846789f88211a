/*
 * Declares a handler that writes a sequence of items along with parameter and callback-method
 * arrays, reads back its state, turns extracted input into clip, graphics and cluster items,
 * transforms clips, and exposes a state holder, a flag and a reset.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * Handler for processing document items and their state.
 */
interface DocumentStateHandler {
    void writeItems(
        Iterable items,
        Object[] parameters,
        String[] callbackMethods,
        boolean expectVectorFirst,
        boolean expectClusterLast) throws Exception;

    void writeObject(Object item);

    Object readState();

    ClipRegion processClip(ItemExtractor extractor, char compression) throws Exception;

    GraphicsItem processGraphics(ItemExtractor extractor, char complexity) throws Exception;

    void reset();

    ClusterItem processCluster(ItemExtractor extractor, char complexity) throws Exception;

    ClipRegion transformClip(ClipRegion clip);

    StateHolder getStateHolder();

    void setFlag(boolean dropGaps);
}
