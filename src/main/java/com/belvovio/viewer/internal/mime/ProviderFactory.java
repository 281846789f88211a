/*
 * Singleton HandlerFactory reached through getInstance3. Chunk requests get a new
 * OffsetCalculator, while record and archive requests each get a new ResourceRecordHandler.
 */
package com.belvovio.viewer.internal.mime;

class ProviderFactory extends HandlerFactory {

    private static final ProviderFactory instance = new ProviderFactory();

    public static ProviderFactory getInstance3() {
        return instance;
    }

    private ProviderFactory() {}

    @Override
    public Timestamped createChunkHandler() {
        return new OffsetCalculator();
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
