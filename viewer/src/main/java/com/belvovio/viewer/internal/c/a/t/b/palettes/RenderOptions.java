/*
 * Abstract class with no members; it cannot be instantiated directly.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

public abstract class RenderOptions {}
