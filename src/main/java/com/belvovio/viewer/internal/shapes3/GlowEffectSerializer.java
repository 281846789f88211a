/*
 * Static glow-effect writers that return at once for a null effect and otherwise only send a
 * message to the document logger, which they reach through the serialization context's parent.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;

class GlowEffectSerializer {
    static void writeGlowEffectStyle(Blur effect, PropertyHolder formatter, ShapeContext2 context) {
    }

    static void writeGlowEffect(Blur effect, ShapeFormatBase serializationContext) {
        if (effect == null) {
            return;
        }
        // The message is logged with level 3, and nothing is written for the effect itself.
        serializationContext.getParent().getDocument().getLogger().log("Serialization of the Glow effect is not imlemented yet.", 3);
    }

    /**
     * Same null check and log call as the Blur overload, but taking a Radius.
     */
    static void writeGlowEffectFromInfo(Radius effect, ShapeFormatBase serializationContext) {
        if (effect == null) {
            return;
        }
        serializationContext.getParent().getDocument().getLogger().log("Serialization of the Glow effect is not imlemented yet.", 3);
    }
}
