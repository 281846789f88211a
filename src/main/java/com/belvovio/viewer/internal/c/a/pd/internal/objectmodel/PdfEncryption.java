/*
 * Carries the passwords, key length and algorithm for PDF encryption and converts them into the
 * lower-level EncryptionParams. Setters accept any value, and the algorithm is checked only when
 * it is turned into a code during that conversion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

public class PdfEncryption
{
	private String userPassword;
	private String ownerPassword;
	private int keyLength;
	private PdfEncryptionAlgorithm algorithm;
	
	public PdfEncryption(String userPassword, String ownerPassword, int keyLength, PdfEncryptionAlgorithm algorithm)
	{
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.keyLength = keyLength;
		this.algorithm = algorithm;
	}

	public String getUserPassword()
	{
		return userPassword;
	}

	public void setUserPassword(String value)
	{
		userPassword = value;
	}

	public String getOwnerPassword()
	{
		return ownerPassword;
	}

	public void setOwnerPassword(String value)
	{
		ownerPassword = value;
	}

	public int getKeyLength()
	{
		return keyLength;
	}

	public void setKeyLength(int value)
	{
		keyLength = value;
	}

	public PdfEncryptionAlgorithm getAlgorithm()
	{
		return algorithm;
	}

	public void setAlgorithm(PdfEncryptionAlgorithm value)
	{
		algorithm = value;
	}

	/**
	 * Passes the fields through unchanged and translates only the algorithm, so an unsupported
	 * algorithm fails here rather than at construction.
	 */
	com.belvovio.viewer.internal.c.a.pd.internal.encryption2.EncryptionParams toNativeEncryption()
	{
		return new com.belvovio.viewer.internal.c.a.pd.internal.encryption2.EncryptionParams(userPassword, ownerPassword, keyLength,
			getAlgorithmCode(algorithm));
	}
	
	/**
	 * RC4_40 maps to 0 and RC4_128 to 1. Any other constant throws IllegalArgumentException, and
	 * null throws NullPointerException from the switch.
	 */
	private static int getAlgorithmCode(PdfEncryptionAlgorithm encryptionAlgorithm)
	{
		switch (encryptionAlgorithm)
		{
			case RC4_40:
				return 0; 
			case RC4_128:
				return 1;
			default:
				throw new IllegalArgumentException("Invalid value: PdfEncryptionAlgorithm");
		}
	}
}
