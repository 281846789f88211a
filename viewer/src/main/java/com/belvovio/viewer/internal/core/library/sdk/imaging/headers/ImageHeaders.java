/*
 * A plain holder: Header keeps public image fields for size, bits per component, name,
 * compression, filter and eight raw bytes, with no logic.
 */
package com.belvovio.viewer.internal.core.library.sdk.imaging.headers;

public class ImageHeaders
{
	public static class Header
	{
		public int width;
		public int height;
		public int bitsPerComponent;
		public String name;
		public int compression;
		public int filter;
		public byte value1;
		public byte value2;
		public byte value3;
		public byte value4;
		public byte value5;
		public byte value6;
		public byte value7;
		public byte value8;
	}
}
