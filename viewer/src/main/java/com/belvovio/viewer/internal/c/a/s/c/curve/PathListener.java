/*
 * Callback that receives the changed sink and whether it carries a glyph path.
 */
package com.belvovio.viewer.internal.c.a.s.c.curve;

public interface PathListener {
    void onPathChanged(PathSink sender, boolean isGlyphPath);
}
