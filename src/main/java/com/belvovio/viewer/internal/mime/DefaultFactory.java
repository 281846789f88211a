/*
 * A single shared HandlerFactory, reached through getInstance2, that builds a fresh handler on
 * every call: a ChunkReaderLegacy for chunks and a ResourceRecordHandler for both records and
 * archives.
 */
package com.belvovio.viewer.internal.mime;

class DefaultFactory extends HandlerFactory {
    private static final DefaultFactory instance = new DefaultFactory();

    public static DefaultFactory getInstance2() {
        return instance;
    }

    private DefaultFactory() {
    }

    @Override
    public Timestamped createChunkHandler() {
        return new ChunkReaderLegacy();
    }

    @Override
    public Timestamped createRecordHandler() {
        return new ResourceRecordHandler();
    }

    @Override
    public Timestamped createArchiveHandler() {
        return new ResourceRecordHandler();
    }
}
