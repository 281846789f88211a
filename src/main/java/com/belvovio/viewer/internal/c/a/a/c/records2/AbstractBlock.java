/*
 * Abstract format type whose constructor copies owner and flag state from an existing FormatBase.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public abstract class AbstractBlock extends FormatBase {

    protected AbstractBlock(FormatBase owner) {
        super(owner);
    }
}
