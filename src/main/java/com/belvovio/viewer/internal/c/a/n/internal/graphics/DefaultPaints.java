package com.belvovio.viewer.internal.c.a.n.internal.graphics;

/**
 * Represents the DefaultPaints.
 */
public final class DefaultPaints {
    /**
     * The default paint.
     */
    static ArcTo defaultPaint;
    /**
     * The secondary paint.
     */
    static ArcTo secondaryPaint;

    /**
     * Gets the default paint.
     *
     * @return The default paint.
     */
    public static PaintBase getDefaultPaint() {
        // Built on the first call and then shared. Each paint wraps a copy of the system colour
        // rather than the colour instance itself.
        if (defaultPaint == null) {
            defaultPaint = new ArcTo(ArgbColor.highlight().copy());
        }
        return defaultPaint;
    }

    /**
     * Gets the secondary paint.
     *
     * @return The secondary paint.
     */
    public static PaintBase getSecondaryPaint() {
        if (secondaryPaint == null) {
            secondaryPaint = new ArcTo(ArgbColor.threeDShadow().copy());
        }
        return secondaryPaint;
    }
}
