package com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.imageio;

public class PngSignature {
    /**
     * The fixed eight-byte signature that every PNG file starts with.
     */
    private static final byte[] signature = new byte[] { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };

    /**
     * Returns PNG file signature.
     * 
     * @return the signature
     */
	
	public static byte[] getSignature() {
		// The same array is returned on every call, so writing into it changes what later callers
		// see.
		return signature;
	}
}
