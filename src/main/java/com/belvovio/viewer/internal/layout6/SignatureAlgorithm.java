package com.belvovio.viewer.internal.layout6;

enum SignatureAlgorithm {

	SHA1withRSA1024
	{
		@Override
		String getPrefix()
		{
			return StringDecoder.decode(new byte[]{});
		}

		@Override
		int getKeyLength()
		{
			return 128;
		}

		@Override
		String getAlgorithmId(boolean getDigestType)
		{
			return getDigestType ? AlgorithmIds.text06 : AlgorithmIds.text04;
		}
	},
	SHA256withRSA2048
			{
				@Override
				String getPrefix()
				{
					return StringDecoder.decode(new byte[]{});
				}

				@Override
				int getKeyLength()
				{
					return 256;
				}

				@Override
				String getAlgorithmId(boolean getDigestType)
				{
					return getDigestType ? AlgorithmIds.text07 : AlgorithmIds.text05;
				}
			};

	/**
	 * Gets all algorithms organized in array
	 *
	 * @return Array of algorithms organized
	 */
	public static SignatureAlgorithm[] getAllAlgorithms() {
		return values().clone();
	}

	abstract String getPrefix();

	/**
	 * Gets the signature length in bytes
	 *
	 * @return Key length
	 */
	abstract int getKeyLength();

	/**
	 * Gets algorithm descriptor
	 *
	 * @param getDigestType Selects which of the two descriptors is returned
	 * @return algorithm string descriptor
	 */
	abstract String getAlgorithmId(boolean getDigestType);

	/**
	 * Gets {@link SignatureAlgorithm} by signature key length
	 *
	 * @param signature Signature bytes
	 * @return {@link SignatureAlgorithm} with needed key length
	 * @throws SecurityException If cannot find algorithm with such key length
	 */
	static SignatureAlgorithm forKeyLength(byte[] signature) {
		for (SignatureAlgorithm value : getAllAlgorithms()) {
			if (value.getKeyLength() == signature.length) return value;
		}

		throw new SecurityException(StringDecoder.decode(new byte[]{}) + signature.length);
	}
}
