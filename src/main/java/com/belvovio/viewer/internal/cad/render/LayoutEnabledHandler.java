package com.belvovio.viewer.internal.cad.render;

/**
 * Handler used when the base handler applies and the flag of the page
 * settings is set.
 */
public class LayoutEnabledHandler extends com.belvovio.viewer.internal.c.a.cd.g.dQ.i {

    /**
     * Determines whether this handler can process the given image and export
     * options.
     *
     * @param image the image to be processed
     * @param options export options specifying behavior
     * @return true if the base handler accepts them and the flag of the page
     * settings is set; false otherwise
     */
    @Override
    public boolean a(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options) {
        // Short-circuit: getRenderOptions() is read only when the base accepts, and it must be
        // non-null then. This is the exact complement of LayoutDisabledHandler.
        return super.a(image, options) && (options.getRenderOptions().bqL());
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.di.f b(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options) {
        // A new renderer is created for every call.
        return new com.belvovio.viewer.internal.c.a.cd.g.ff.a();
    }

}
