/*
 * Value, payload and checksum fields read by TokenUtil and WatermarkRenderer.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing;

public class SignedToken {
	public Object value;
	public Object payload;
	public int checksum;
}
