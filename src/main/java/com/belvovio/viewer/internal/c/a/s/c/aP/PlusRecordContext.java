package com.belvovio.viewer.internal.c.a.s.c.aP;

import com.belvovio.viewer.internal.c.a.s.c.O.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.P.ProcessorBase;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.StrategyRenderer;
import com.belvovio.viewer.internal.arrays2.Delegate;

/**
 * Holds the EMF+ record handler registry and the owning renderer.
 */
public abstract class PlusRecordContext {
    /**
     * Allows mapping from a record type to a record handler.
     */
    public static abstract class HandlerRegistry extends Delegate {

        /// <summary>
        /// Gets an handler for the specified record type.
        /// </summary>
        /// <param name="type">The record type.</param>
        /// <returns>The record handler.</returns>
        abstract public ProcessorBase getHandler(short type);

    }

    /**
     * Set once by the constructor. PlusRecordHandler calls process on whatever getHandler returns,
     * so the registry should return a handler for every record type it can receive.
     */
    protected final HandlerRegistry registry;

    /**
     * Not final and not set by the constructor, so it stays null until setOwner is called.
     */
    protected StrategyRenderer owner;

    /// <summary>
    /// Initializes a new instance of the <see cref="PlusRecordContext"/> class.
    /// </summary>
    /// <param name="registry">The EMF+ record handler registry.</param>
    protected PlusRecordContext(HandlerRegistry registry) {
        this.registry = registry;
    }

    /**
     * Gets the EMF+ record handler registry.
     *
     * @return The EMF+ record handler registry.
     */
    public final HandlerRegistry getRegistry() {
        return this.registry;
    }

    /// <summary>
    /// Processes the record with the graphics state.
    /// </summary>
    /// <param name="record">The record.</param>
    /// <param name="graphics">The graphics state.</param>
    abstract public void apply(DocumentObject record, GraphicsState graphics);

    /// <summary>
    /// Sets the owner.
    /// </summary>
    /// <param name="owner">The owner.</param>
    public final void setOwner(StrategyRenderer owner) {
        // Replaces any earlier owner; the argument is stored without a null check.
        this.owner = owner;
    }
}
