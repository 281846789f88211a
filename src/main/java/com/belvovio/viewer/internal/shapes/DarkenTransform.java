/*
 * Darkens a color by scaling red, green and blue to 80% and passing the getA value through
 * unchanged.
 */
package com.belvovio.viewer.internal.shapes;

class DarkenTransform extends ColorTransform {
	@Override
	public ArgbColor transform(ArgbColor color) {
		int r = color.getA() & 0xff;
		// Adding 0.5 before truncating rounds the product, so 255 becomes 204.5 and is stored as
		// 204.
		int red = (int) (0.5 + 0.8 * (color.getR() & 0xff));
		int green = (int) (0.5 + 0.8 * (color.getG() & 0xff));
		int blue = (int) (0.5 + 0.8 * (color.getB() & 0xff));
		return ArgbColor.fromRgba(r, red, green, blue);
	}
}
