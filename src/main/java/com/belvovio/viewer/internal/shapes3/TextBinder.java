/*
 * Copies table formatting from the given locks into the entry through PropertyMapper, and does
 * nothing when locks are null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks2;

class TextBinder {
    public static void applyText(BorderSettings btParentEntry, ShapeLocks2 locks) {
        if (locks == null) {
            return;
        }
        PropertyMapper.copyTableFormat(btParentEntry, locks);
    }
}
