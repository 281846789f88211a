/*
 * Exposes the token queue that ParseRunner fills during a parse; PclParser returns its own results
 * queue.
 */
package com.belvovio.viewer.internal.pcl.parser;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ClosableBlockingQueue;

public abstract class ResultProvider {
    /**
     * Gets Results
     */
    public abstract ClosableBlockingQueue<Token> getResults();
}
