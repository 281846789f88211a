/*
 * Checks a 3D scene before serialization: validateBackdrop prepares the scene, then logs a level-2
 * message through the context unless both rotation vectors are all zero, while skipBackdrop does
 * nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;

class BackdropValidator
{
    static void skipBackdrop(final Scene3D scene, final PropertyHolder shape3D, final OptionsRecord element) {
    }
    
    static void validateBackdrop(final Scene3D backdrop, final PropertyHolder shape3D, final OptionsRecord element, final ShapeGeometry5 context) {
        backdrop.prepare();
        final float[] rot = backdrop.getRotation();
        final float[] ext = backdrop.getLightRotation();
        // Only all six components being zero returns silently; rotation {0,0,0} with light
        // rotation {0,0,1} still logs.
        if (rot[0] == 0.0f && rot[1] == 0.0f && rot[2] == 0.0f && ext[0] == 0.0f && ext[1] == 0.0f && ext[2] == 0.0f) {
            return;
        }
        context.logMessage("Serialization of the Backdrop3DScene is not imlemented yet.", 2);
    }
}
