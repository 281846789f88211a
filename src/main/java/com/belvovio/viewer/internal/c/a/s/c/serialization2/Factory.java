package com.belvovio.viewer.internal.c.a.s.c.serialization2;

/**
 * Builds an object from a CellRange; each implementation decides what the data must hold.
 */
public interface Factory
{
    /**
     * Creates an object from the provided data.
     *
     * <param name="data">
     * The data to create the object from.</param><returns>The created object.</returns>
     */
    Object create(CellRange data);
}
