/*
 * Creates Graphics2 instances on a bitmap and applies one fixed set of rendering settings to each,
 * so every Graphics2 from this factory starts in the same state.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;

public class DefaultSettingsFactory {
    public static Graphics2 createConfigured(Bitmap2 bitmap) {
        Graphics2 graphics2 = Graphics2.create(bitmap);
        configure(graphics2);
        return graphics2;
    }

    public static Graphics2 createDefault() {
        return createConfigured(new Bitmap2(1, 1));
    }

    /**
     * The modes are passed to Graphics2 as plain ints; changing one changes the rendering of every
     * Graphics2 made by either factory method.
     */
    private static void configure(Graphics2 graphics) {
        graphics.setSmoothing(2);
        graphics.setHintMode(4);
        graphics.setCompositing(4);
        graphics.setFillRule(4);
        graphics.setLineWidth(2);
        graphics.setDashPhase(3);
    }
}
