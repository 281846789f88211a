/*
 * Text format that also exposes the color scheme used as fill source.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PenEffective extends TextFormat
{
    ColorScheme2 getFillSource();
}
