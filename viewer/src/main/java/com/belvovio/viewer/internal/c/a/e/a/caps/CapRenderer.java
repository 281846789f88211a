package com.belvovio.viewer.internal.c.a.e.a.caps;

/**
 * In these caps, finish and draw read state set by prepare, so prepare has to run first.
 */
public interface CapRenderer
{
    void prepare();

    void finish();

    // Prepared for drawing as fillable outline
    void draw();
}
