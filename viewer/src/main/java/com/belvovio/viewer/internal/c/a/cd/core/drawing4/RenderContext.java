/*
 * Declares no members; the builder only passes it on to EntityRenderer.render.
 */
package com.belvovio.viewer.internal.c.a.cd.core.drawing4;

public interface RenderContext {
}
