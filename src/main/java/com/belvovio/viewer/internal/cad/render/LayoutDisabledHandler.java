package com.belvovio.viewer.internal.cad.render;

/**
 * Handler used when the base handler applies and the flag of the page
 * settings is not set.
 */
public class LayoutDisabledHandler extends com.belvovio.viewer.internal.c.a.cd.g.dQ.i {

    /**
     * Determines whether this handler can process the given image and options.
     *
     * @param image the image to verify
     * @param options export options to configure rendering
     * @return true if the base handler accepts them and the flag of the page
     * settings is not set; false otherwise
     */
    @Override
    public boolean a(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options) {
        // Mirrors LayoutEnabledHandler with the flag negated. Whenever the base accepts, exactly
        // one of the two handlers matches, whatever order they are tried in.
        return super.a(image, options) && (!options.getRenderOptions().bqL());
    }

    /**
     * Creates the renderer for this handler.
     *
     * @param image the image
     * @param options export options
     * @return a new renderer instance
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.di.f b(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options) {
        // A new renderer is created for every call.
        return new com.belvovio.viewer.internal.c.a.cd.g.ff.b();
    }
}
