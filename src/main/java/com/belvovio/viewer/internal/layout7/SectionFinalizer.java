/*
 * A picture destination built around a ShapeNode5 of kind 75 for the session's owner document.
 */
package com.belvovio.viewer.internal.layout7;

final class SectionFinalizer extends RtfPictureDestination {
    public SectionFinalizer(Registrar session) {
        super(session, new ShapeNode5(session.getOwnerDocument(), 75));
    }

    @Override // com.belvovio.viewer.internal.layout7.RtfPictureDestination
    final void finish() throws Exception {
        // Only load format 103 gets layout type 0 on the image source and registration in the
        // shape registry, and both happen before the base finish runs.
        if (getDocument().getLoadFormat() == 103) {
            getImageSource().setLayoutType(0);
            getSession().getShapeRegistry().register(getImageSource());
        }
        super.finish();
    }
}
