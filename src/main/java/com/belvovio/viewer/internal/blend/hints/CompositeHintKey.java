/*
 * Rendering hint key whose accepted values depend on its integer id: id 1 takes Map, ColorMapper
 * or ColorPaint values and id 3 takes Boolean values; any other id accepts nothing.
 */
package com.belvovio.viewer.internal.blend.hints;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.ColorMapper;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.ColorPaint;

import java.awt.RenderingHints;
import java.util.Map;

/**
 * Rendering hint key for composite operations.
 */
public final class CompositeHintKey extends RenderingHints.Key {

    private String label;

    public CompositeHintKey(int keyId, String label) {
        // RenderingHints.Key rejects a second instance of this class with the same id, so each id
        // can be constructed only once.
        super(keyId);
        this.label = label;
    }

    @Override
    public boolean isCompatibleValue(Object val) {

        if (intKey() == 1
                && (val instanceof Map || val instanceof ColorMapper)) {
            return true;
        }

        if (intKey() == 1 && val instanceof ColorPaint) {
            return true;
        }

        if (intKey() == 3 && val instanceof Boolean) {
            return true;
        }

        return false;
    }
}
