package com.belvovio.viewer.internal.composite;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * Composite that hands every context request to the supplied factory.
 */
public final class DelegatingComposite implements Composite {

    private final ContextFactory factory;

    public DelegatingComposite(ContextFactory factory) {
        this.factory = factory;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        // Models and hints are passed through unchanged, and the factory's result is returned as
        // is. The factory is not checked for null.
        return factory.newContext(srcColorModel, dstColorModel, hints);
    }

    /**
     * A factory that creates a new context for the specified destination and source surfaces.
     */
    public interface ContextFactory {
        /**
         * Creates a context for the composite operation.
         *
         * @param srcColorModel The ColorModel of the source data.
         * @param dstColorModel The ColorModel of the destination data.
         * @param hints         The RenderingHints object that provides specific information for optimizing the compositing operation.
         */
        CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints);
    }
}
