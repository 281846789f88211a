/*
 * Generates a key pair from a random private value d below the domain order and a public point
 * derived from the domain generator; init must run first to supply the random source and domain.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;
import java.security.SecureRandom;

class SecureRandomKeyGenerator implements BigIntOne, KeyPairProvider
{
	private DomainParams domain;
	private SecureRandom random;

	@Override
	public final void init(KeyParams parameters)
	{
		// Any other parameter type makes this cast throw ClassCastException.
		SecureRandomParameters secureRandomParameters = (SecureRandomParameters) parameters;
		random = secureRandomParameters.getRandom();
		domain = secureRandomParameters.getDomain();
		if (random == null)
		{
			throw new IllegalArgumentException("No random provided where one required.");
		}
	}

	@Override
	public AsymmetricPair generateKeyPair()
	{
		BigInteger n = domain.getOrder();
		int nBitLength = n.bitLength();
		int minWeight = nBitLength >>> 2;
		BigInteger d;
		// Draws are repeated until d lies in [LOWER_BOUND, n) and BitCounter.bitCount(d) reaches
		// nBitLength >>> 2, for example 64 for a 256-bit order.
		for (;;)
		{
			d = new BigInteger(nBitLength, random);

			if (d.compareTo(LOWER_BOUND) < 0 || (d.compareTo(n) >= 0))
			{
				continue;
			}

			if (BitCounter.bitCount(d) < minWeight)
			{
				continue;
			}

			break;
		}

		CurvePoint q = new FixedPointCombMultiplier().multiplyBase(domain.getGenerator(), d);

		return new AsymmetricPair(new PublicPoint(q, domain), new KeyPair(d, domain));
	}
}
