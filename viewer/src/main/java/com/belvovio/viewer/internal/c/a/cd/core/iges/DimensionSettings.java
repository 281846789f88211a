/*
 * Read-only view of dimension settings: start and end terminator characters, decimal places,
 * tolerance precision, scale factor, text height and arrow size.
 */
package com.belvovio.viewer.internal.c.a.cd.core.iges;

public interface DimensionSettings {
    char getEndTerminator();

    char getStartTerminator();

    int getDecimalPlaces();

    int getTolerancePrecision();

    public double getScaleFactor();

    public double getTextHeight();

    int getArrowSize();
}
