/*
 * Each create call returns a new NoOpListener as the handler.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class PlainStreamFactory implements StreamFactory {
    @Override
    public final FontMetricsHandler create() {
        return new NoOpListener();
    }


}
