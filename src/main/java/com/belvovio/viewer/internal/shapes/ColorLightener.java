/*
 * Lightens a color by scaling red, green and blue by 1.2, capped at 255, and keeps alpha; 200
 * becomes 240 and 220 becomes 255.
 */
package com.belvovio.viewer.internal.shapes;

class ColorLightener extends ColorTransform {
    @Override
    public ArgbColor lighten(ArgbColor c) {
        int r = Math.min((int) ((double) (c.getR() & 0xFF) * 1.2), 255);
        int g = Math.min((int) ((double) (c.getG() & 0xFF) * 1.2), 255);
        int b = Math.min((int) ((double) (c.getB() & 0xFF) * 1.2), 255);
        return ArgbColor.fromRgba(c.getA() & 0xFF, r, g, b);
    }
}
