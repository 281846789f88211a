/*
 * Defines the scene group usage codes as int constants, with -1 for not used, and registers each
 * with its name in the EnumBase registry when the class loads.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Scene group usage values.
 */
public final class AbstractTextWalker extends EnumBase {
    private AbstractTextWalker() {
    }

    /**
     * Not used
     */
    public static final int NOT_USED = -1;
    /**
     * Normal
     */
    public static final int NORMAL = 0;
    /**
     * SceneGroup
     */
    public static final int SCENE_GROUP = 1;

    static {
        register(new StringPair());
    }

    private static final class StringPair
            extends PlainEnumInfo {
        StringPair() {
            // Registered with Integer as the value type, which matches the int constants,
            // including the negative NOT_USED.
            super(AbstractTextWalker.class, Integer.class);

            addConstant("NotUsed", NOT_USED);
            addConstant("Normal", NORMAL);
            addConstant("SceneGroup", SCENE_GROUP);
        }
    }
}
