/*
 * Holds the parser factory for readers that need it: the constructor stores it once through the
 * private setter, and subclasses only read it back through getProvider.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

abstract class AbstractPropertyReader<T> implements RecordParser<T> {

    private FileNodeParserFactory provider;

    protected AbstractPropertyReader(FileNodeParserFactory provider) {
        setProvider(provider);
    }

    protected FileNodeParserFactory getProvider() {
        return provider;
    }

    private void setProvider(FileNodeParserFactory provider) {
        this.provider = provider;
    }
}
