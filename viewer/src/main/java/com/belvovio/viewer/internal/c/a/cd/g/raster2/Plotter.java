/*
 * Contract for plotting a color at integer or double coordinates, or with a color alone.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public interface Plotter {
    void plot(int x, int y, int color);

    void plot(int color);

    void plot(double x, double y, int color);
}
