/*
 * Per-segment cap state with one added flag that marks caps smaller than the tolerance.
 */
package com.belvovio.viewer.internal.codepages.support.render.graphics.caps;

class ArcTo extends ANSI_ENCODING {
    public boolean small = false;
}
