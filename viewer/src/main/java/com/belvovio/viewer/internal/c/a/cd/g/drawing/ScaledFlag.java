/*
 * Block holding a float scale and a visible switch, both stored as given.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class ScaledFlag extends AbstractBlock {
    private float scale;
    private boolean visible;

    public final void setScale(float value) {
        scale = value;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }
}
