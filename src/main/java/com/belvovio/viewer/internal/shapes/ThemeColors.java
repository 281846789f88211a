/*
 * Holds three shared colors created once at class load: two converted from the named control
 * colors and one taken from ColorDefaults.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.ColorDefaults;
import com.belvovio.viewer.internal.color.NamedColor;

class ThemeColors
{
    static final ArgbColor CONTROL;
    static final ArgbColor CONTROL_DARK;
    static final ArgbColor DEFAULT;
    
    static {
        CONTROL = ArgbColor.fromNamedColor(NamedColor.Control);
        CONTROL_DARK = ArgbColor.fromNamedColor(NamedColor.ControlDark);
        DEFAULT = ColorDefaults.getDefault();
    }
}
