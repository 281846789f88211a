/*
 * Builds a new FontValue for math text named Cambria Math, with fixed numeric settings.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FontValue;

class MathFontFactory
{
    static FontValue createMathFont()
    {
        return new FontValue("Cambria Math", 18.0f, 2, 3);
    }
}
