/*
 * Holds the system default color, obtained through copy() once at class load, for shared use.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;

class DefaultStyles
{
    static final ArgbColor defaultStyle = SystemColors.getDefaultColor().copy();
}
