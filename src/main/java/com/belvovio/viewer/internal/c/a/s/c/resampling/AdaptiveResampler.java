package com.belvovio.viewer.internal.c.a.s.c.resampling;

/**
 * Declares no members of its own; it only extends the FontStyle interface.
 */
public interface AdaptiveResampler extends com.belvovio.viewer.internal.c.a.s.c.svgstyle.FontStyle {

}
