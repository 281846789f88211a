/*
 * Renderer that passes only its context on to the base renderer.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementWrapper extends BaseRenderer {
    public ElementWrapper(BorderProperties borders, RenderContext5 ctx) {
        super(ctx);
    }
}
