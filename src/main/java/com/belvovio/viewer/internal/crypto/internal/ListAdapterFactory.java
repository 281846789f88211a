package com.belvovio.viewer.internal.crypto.internal;

/**
 * Factory returning shared "empty" instances, or wrappers around non-empty
 * vectors.
 */
final class ListAdapterFactory
{
	/**
	 * Both empties are shared by every caller, so any state on them is seen by all.
	 */
	private static SequenceReader emptyXof = new DerSequence();

	private static Asn1Collection emptyStream = new EmptyAsn1Collection();

	/**
	 * Returns the shared empty reader for an empty vector, else a reader over the vector.
	 */
	static SequenceReader createXof(VectorBuilder vector)
	{
		// A size of zero or less yields the shared instance and no wrapper is built.
		if (vector.size() <= 0)
		{
			return emptyXof;
		}
		return new VectorSequenceReader(vector);
	}

	/**
	 * Returns the shared empty collection for an empty vector, else a collection over the vector.
	 */
	static Asn1Collection createStream(VectorBuilder vector)
	{
		if (vector.size() <= 0)
		{
			return emptyStream;
		}
		return new VectorAsn1Collection(vector);
	}
}
