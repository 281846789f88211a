/*
 * Contract each token meets: raw and end-of-input flags, display text, attached bytes, how much
 * input it matches, and its effect on a ContentHost.
 */
package com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public interface Token {
    boolean isRaw();

    boolean isEof();

    String getText();

    void setData(byte[] value);

    /**
     * Every implementation shown returns 0 here.
     */
    int matchLength(String code);

    void applyTo(ContentHost interpreter);

    @Override
    String toString();
}
