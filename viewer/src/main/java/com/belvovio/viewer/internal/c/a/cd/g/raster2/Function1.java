/*
 * Contract whose evaluate maps a double to a double and whose getValue returns a double.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

interface Function1 {
    double evaluate(double value);

    double getValue();
}
