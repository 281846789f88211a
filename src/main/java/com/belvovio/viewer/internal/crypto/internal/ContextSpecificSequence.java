package com.belvovio.viewer.internal.crypto.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A tagged object whose contents are the BER encodings of the elements of a vector.
 */
public final class ContextSpecificSequence
	extends TaggedBase
{
	/**
	 * Base constructor.
	 * 
	 * @param tagNumber the tag number for this sequence.
	 * @param sequence  a vector containing the objects making up the sequence.
	 */
	public ContextSpecificSequence(
		int        tagNumber,
		VectorBuilder sequence)
	{
		super(true, tagNumber, encodeAll(sequence));
	}

	/**
	 * Concatenates each element's BER encoding in vector order; an empty vector gives empty
	 * contents.
	 */
	private static byte[] encodeAll(VectorBuilder sequence) {
		ByteArrayOutputStream       bOut = new ByteArrayOutputStream();

		for (int i = 0; i != sequence.size(); i++)
		{
			try
			{
				bOut.write(((AsnObject) sequence.get(i)).getEncoded("BER"));
			}
			catch (IOException e)
			{
				// The IOException is rethrown unchecked so the constructor can call this while
				// passing contents to super.
				throw new EncodingException("malformed object: " + e, e);
			}
		}

		return bOut.toByteArray();
	}

    @Override
    final void encode(DerOutputStream2 out) throws IOException
    {
		// Application class, constructed when flagged; contents use indefinite length.
		int flags = isConstructed ? 96 : 64;

		out.writeTag(flags, tagNumber);
		// A length octet of 0x80 means indefinite length, so the contents need no precomputed
		// size.
		out.write(0x80);
		out.writeBytes(contents);
		// Two zero octets form the end-of-contents marker that the indefinite length requires.
		out.write(0x00);
		out.write(0x00);
    }
}
