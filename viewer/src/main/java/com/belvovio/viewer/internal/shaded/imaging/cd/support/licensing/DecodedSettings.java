/*
 * Plain holder for the values TokenUtil.readSettings decodes from a checked token payload.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing;

public class DecodedSettings {
	public byte[] imageData;
	public byte[] keyBytes;
	public int width;
	public int height;
	public float scale;
	public int spacing;
	public int alignment;
}
