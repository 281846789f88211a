/*
 * Darkens a color by scaling red, green and blue to 60% with truncation, and keeps alpha
 * unchanged. For example, red 200 becomes 120 and red 1 becomes 0.
 */
package com.belvovio.viewer.internal.shapes;

class DarkenColorTransform extends ColorTransform {
    @Override
    public ArgbColor darken(final ArgbColor argbColor) {
        final int red = (int) ((argbColor.getR() & 0xFF) * 0.6);
        final int green = (int) ((argbColor.getG() & 0xFF) * 0.6);
        final int blue = (int) ((argbColor.getB() & 0xFF) * 0.6);
        return ArgbColor.fromRgba(argbColor.getA() & 0xFF, red, green, blue);
    }
}
