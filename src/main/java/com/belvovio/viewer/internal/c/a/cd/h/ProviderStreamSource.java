/*
 * Wraps an OutputSink as a stream source, and getOutline packages the current provider in a
 * StreamContainer. The no-argument constructor uses a shared EmptyStream as the provider. The
 * container's flag is true only when a provider other than that default is held and provideEmpty
 * was set at construction.
 */
package com.belvovio.viewer.internal.c.a.cd.h;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.codepages.Shape2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Represents provider stream source;
 *
 */
public final class ProviderStreamSource extends Shape2 {
    @Override
    public StreamContainer getOutline() {
        // The check compares references, so a caller's own EmptyStream counts as non-default.
        // After setProvider, the check uses the new provider.
        return new StreamContainer(provider, provider != DEFAULT_PROVIDER && provideEmpty);
    }

    /**
     * Default provider implementation.
     */
    private static final OutputSink DEFAULT_PROVIDER = new EmptyStream();

    /**
     * The stream provider.
     */
    private OutputSink provider;

    private final boolean provideEmpty;

    public ProviderStreamSource(OutputSink provider, boolean provideEmpty) {
        this.provider = provider;
        this.provideEmpty = provideEmpty;
    }

    public ProviderStreamSource(OutputSink provider) {
        this(provider, false);
    }

    public ProviderStreamSource() {
        this.provider = DEFAULT_PROVIDER;
        this.provideEmpty = false;
    }

    /**
     * Gets the stream provider.
     * @return The provider.
     */
    public OutputSink getProvider() {
        return provider;
    }

    /**
     * Sets the stream provider.
     * @param provider The provider.
     */
    public void setProvider(OutputSink provider) {
        this.provider = provider;
    }
}
