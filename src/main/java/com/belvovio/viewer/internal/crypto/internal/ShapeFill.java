/*
 * Singleton figure rule that sets the figure's mode to ACTIVE when it is active and to NORMAL
 * otherwise.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class ShapeFill extends AutoShape2 {
    public static ShapeFill INSTANCE;

    @Override
    public final void apply(final Figure figure) {
        final Mode saved = figure.getMode();
        figure.setMode(figure.getMode().isActive() || saved.isActive() ? Mode.ACTIVE : Mode.NORMAL);
    }

    static {
        ShapeFill.INSTANCE = new ShapeFill();
    }
}
