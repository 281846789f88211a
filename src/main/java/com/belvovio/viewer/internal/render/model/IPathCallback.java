/*
 * Callback taking a shape sink object and a GlyphCodeEvent to handle.
 */
package com.belvovio.viewer.internal.render.model;

public interface IPathCallback {
    void handle(Object shapeSink, GlyphCodeEvent glyphCodeEvent);
}
