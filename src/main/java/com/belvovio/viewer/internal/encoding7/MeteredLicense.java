package com.belvovio.viewer.internal.encoding7;

import com.belvovio.viewer.internal.ported.runtime.ms.System.InvalidOperationException;

public abstract class MeteredLicense {
	/**
	 * Sets metered key (Public and Private)
	 * 
	 * @param publicKey
	 *            Public Key
	 * @param privateKey
	 *            Private Key
	 */
	public static void setMeteredKey(String publicKey, String privateKey) {
		// Null and empty keys are both rejected before any authentication is tried.
		if (publicKey == null || privateKey == null || publicKey.length() == 0 || privateKey.length() == 0)
			throw new IllegalArgumentException("Public key and private key should not be empty.");

		// authenticate the key pair
		BasicAllocator ball = new BasicAllocator();
		// A rejected pair raises InvalidOperationException, separate from the argument error
		// above.
		if (!ball.authenticate(publicKey, privateKey)) {
			throw new InvalidOperationException("Authentication failed.");
		}
	}
}
