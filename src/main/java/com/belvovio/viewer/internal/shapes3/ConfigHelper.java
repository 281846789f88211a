/*
 * Copies the alignment value between a TextDirectionElement and a ShapeIndexedReader's index, in
 * either direction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.TextDirectionElement;

class ConfigHelper {
    /**
     * 将指定配置应用到indexed配置中
     */
    public static void applyConfig(ShapeIndexedReader state, TextDirectionElement config) {
        // A null config leaves the state unchanged.
        if (config == null) {
            return;
        }

        state.setIndex(config.getAlignment());
    }

    /**
     * 将indexed配置应用到指定配置中
     */
    public static void captureConfig(ShapeIndexedReader state, TextDirectionElement config) {
        // The config must be non-null here.
        config.setAlignment(state.getIndex());
    }
}
