/*
 * Adds a bounds lookup, returning a RectangleF2 for a boolean flag, to SettingsProvider.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;

interface BoundsProvider extends SettingsProvider {
    RectangleF2 getBounds(boolean read);
}
