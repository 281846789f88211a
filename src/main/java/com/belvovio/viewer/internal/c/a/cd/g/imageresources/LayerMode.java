/*
 * Defines no instances: its static block registers, through a nested SimpleEnumInfo subclass, two
 * named layer modes with values 0 and 1 and Integer as the underlying type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Layer rendering mode.
 */
public final class LayerMode extends EnumBase {

    static {
        EnumBase.register(new LayerModeInfo());
    }

    private LayerMode() {
    }

    private static final class LayerModeInfo extends SimpleEnumInfo {
        LayerModeInfo() {
            super(LayerMode.class, Integer.class);
            addConstant("SingleSmartObject", 0L);
            addConstant("SeparateLayers", 1L);
        }
    }
}
