/*
 * Empty cap: prepare, draw and finish all leave path unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

public class NoCap implements ArrowShape {

    @Override
    public void prepare() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void draw() {
    }
}
