package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;

/**
 * Rendering context for presentation charts and their elements.
 * Holds the style, fill and geometry tables and the rendering queues.
 */
class RenderContext4 {
    private final LayoutContext presentation;
    private final SeriesSharedFormat geometryTable;
    private final ShapeProperties4 styleTable;
    private final ShapeFormat2 fillRegistry;
    /**
     * Fill, line, text and effect each have a separate queue, and all of them are created empty
     * per context.
     */
    private final SentinelInt fillQueue;
    private final SentinelInt lineQueue;
    private final SentinelInt textQueue;
    private final SentinelInt effectQueue;

    /**
     * Initializes a new instance of the RenderContext4 class.
     * Creates caches and resource tables for chart rendering.
     *
     * @param presentation The presentation context for styling and geometry lookup.
     */
    public RenderContext4(LayoutContext presentation) {
        // A null presentation fails here, before any table is created.
        Diagnostics.assertTrue(presentation != null);
        this.presentation = presentation;
        // All the tables are bound to the same host as the presentation.
        this.fillRegistry = new ShapeFormat2(presentation.getHost());
        this.styleTable = new ShapeProperties4(presentation.getHost());
        this.fillQueue = new SentinelInt();
        this.lineQueue = new SentinelInt();
        this.textQueue = new SentinelInt();
        this.effectQueue = new SentinelInt();
        this.geometryTable = new SeriesSharedFormat(presentation.getHost());
    }

    /**
     * Gets the style table for managing shape properties.
     *
     * @return The ShapeProperties4 instance.
     */
    public final ShapeProperties4 getStyleTable() {
        // Every getter returns the same instance for the life of the context, so changes are seen
        // by all users of it.
        return this.styleTable;
    }

    /**
     * Gets the fill resource registry.
     *
     * @return The ShapeFormat2 instance.
     */
    public final ShapeFormat2 getFillRegistry() {
        return this.fillRegistry;
    }

    /**
     * Gets the geometry resource table.
     *
     * @return The SeriesSharedFormat instance.
     */
    public final SeriesSharedFormat getGeometryTable() {
        return this.geometryTable;
    }

    /**
     * Gets the fill rendering queue.
     *
     * @return The fill queue.
     */
    public final SentinelInt getFillQueue() {
        return this.fillQueue;
    }

    /**
     * Gets the line rendering queue.
     *
     * @return The line queue.
     */
    public final SentinelInt getLineQueue() {
        return this.lineQueue;
    }

    /**
     * Gets the text rendering queue.
     *
     * @return The text queue.
     */
    public final SentinelInt getTextQueue() {
        return this.textQueue;
    }

    /**
     * Gets the effect rendering queue.
     *
     * @return The effect queue.
     */
    public final SentinelInt getEffectQueue() {
        return this.effectQueue;
    }

    /**
     * Gets the presentation context.
     *
     * @return The presentation.
     */
    public final LayoutContext getPresentation() {
        return this.presentation;
    }
}
