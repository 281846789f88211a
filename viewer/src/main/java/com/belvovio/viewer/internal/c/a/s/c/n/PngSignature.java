package com.belvovio.viewer.internal.c.a.s.c.n;

public class PngSignature {
	private static final byte[] SIGNATURE = new byte[]{
		-119, // 0x89 
		80, 78, 71, 13, 10, 26, 10 // P N G \r \n <SUB> \n
	};

	public static byte[] getSignature() {
		return SIGNATURE;
	}
}
