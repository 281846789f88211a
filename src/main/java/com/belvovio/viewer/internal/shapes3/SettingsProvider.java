/*
 * Exposes a single getter that returns a RectangleF2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;

interface SettingsProvider {
    RectangleF2 getRectangle();
}
