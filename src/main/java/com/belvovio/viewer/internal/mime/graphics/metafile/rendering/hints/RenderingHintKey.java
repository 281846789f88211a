/*
 * Rendering hint key whose value check depends on the integer id passed to the constructor.
 */
package com.belvovio.viewer.internal.mime.graphics.metafile.rendering.hints;

import com.belvovio.viewer.internal.emf.codec.ColorMap;
import com.belvovio.viewer.internal.emf.codec.ImageMaskTarget;

import java.awt.RenderingHints;
import java.util.Map;

/**
 *         Class that extends the key class for rendering hints.
 */
public final class RenderingHintKey extends RenderingHints.Key {
    private String name;

    public RenderingHintKey(int i, String str) {
        super(i);
        this.name = str;
    }

    /**
     * RenderingHints rejects a put whose value fails this check. Id 1 accepts a Map, ColorMap or
     * ImageMaskTarget, id 3 accepts only a Boolean, and every other id accepts nothing.
     */
    @Override
    public boolean isCompatibleValue(Object obj) {
        if (intKey() == 1 && ((obj instanceof Map) || (obj instanceof ColorMap))) {
            return true;
        }
        if (intKey() == 1 && (obj instanceof ImageMaskTarget)) {
            return true;
        }
        return intKey() == 3 && (obj instanceof Boolean);
    }
}
