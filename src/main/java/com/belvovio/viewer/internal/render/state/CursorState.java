/*
 * Holds a RenderState made at construction and an int position, which stays 0 until setPosition
 * replaces it.
 */
package com.belvovio.viewer.internal.render.state;

import com.belvovio.viewer.internal.core.imaging.codecs.common.model.RenderState;

public class CursorState {
    private RenderState buffer;
    private int position;

    public CursorState() {
        this.buffer = new RenderState();
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
