package com.belvovio.viewer.internal.crypto.internal;

import java.util.Enumeration;

/// <summary>Sequence of an <see cref="AlgorithmIdentifier"/> and an octet string value.</summary>
public final class AlgorithmKeyPair extends AsnObject {

	/// <summary>The octet string value.</summary>
	private byte[] keyBytes;
	/// <summary>The algorithm identifier.</summary>
	private AlgorithmIdentifier algorithm;

	/**
	 * An existing instance is returned as is, any other non-null value is parsed as a sequence,
	 * and null maps to null.
	 */
	public static AlgorithmKeyPair getInstance(Object obj)
	{
		if (obj instanceof AlgorithmKeyPair)
			return (AlgorithmKeyPair) obj;

		if (obj != null)
			return new AlgorithmKeyPair(SequenceReader.getInstance(obj));

		return null;
	}

	/// <summary>Initializes a new instance of the <see cref="AlgorithmKeyPair"/> class.</summary>
	/// <param name="algorithm">The algorithm identifier.</param>
	/// <param name="keyBytes">The octet string value; it is copied.</param>
	public AlgorithmKeyPair(AlgorithmIdentifier algorithm, byte[] keyBytes)
	{
		this.keyBytes = ByteUtils.copyOf(keyBytes);
		this.algorithm = algorithm;
	}


	private AlgorithmKeyPair(SequenceReader sequenceReader)
	{
        // Elements are read in order: the algorithm identifier first, then the octet string.
        // toASN1Primitive writes them in the same order, so the two must stay in step.
        Enumeration objects = sequenceReader.getObjects();
		this.algorithm = AlgorithmIdentifier.getInstance(objects.nextElement());
		this.keyBytes = EncodedValue.getInstance(objects.nextElement()).getOctets();
	}

	/// <summary>Returns the algorithm identifier.</summary>
	/// <returns>The algorithm identifier.</returns>
	public final AlgorithmIdentifier getAlgorithm()
	{
		return this.algorithm;
	}

	/// <summary>Returns a copy of the octet string value.</summary>
	/// <returns>A copy of the octet string value.</returns>
	public final byte[] getKeyBytes()
	{
		return ByteUtils.copyOf(this.keyBytes);
	}


	/**
	 * Encodes as a DER sequence of the algorithm identifier followed by the key bytes as an octet
	 * string.
	 */
	@java.lang.Override
	public final AsnPrimitive toASN1Primitive()
	{
        VectorBuilder v = new VectorBuilder();
		v.add(this.algorithm);
		v.add(new OctetValue(this.keyBytes));
        return new DerSequence(v);
	}
}
