/*
 * Reads and writes a document's variables storage. The layout is a 0xffff signature word, a name
 * count and one more 16-bit word, then every name followed by a 32-bit word, then every value in
 * the same order. The entry named Sign holds raw signature bytes rather than a string.
 * writeVariables takes its names from getSortedVariableNames, which adds a Sign slot when the
 * encryption info holds a signature. Instances carry a key size, a block size, and an offset and
 * length for cutting a key block out of a larger byte array.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.BlockWriter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

class EncryptionParameters
{
	private int keySize;
	private int blockSize;

	// Offset and length of the block to copy
	private int offset;
	private int length;

	/**
	 * Returns the Sign entry's bytes, or null when there is none, and adds every other entry to
	 * the document's variables. The stream is first positioned at the storage offset taken from
	 * the record header.
	 */
	static byte[] readVariables(RecordHeader5 record, BinaryReader reader, Document2 document)
			throws Exception
	{
		byte[] signature = null;

		// An empty storage returns null without moving the stream.
		if (record.header.variables.size == 0)
			return null;

		reader.getBaseStream().setPosition(record.header.variables.offset);
		int signatureValue = reader.readUInt16() & 0xffff;
		if (signatureValue != 0xffff)
			throw new IllegalStateException("Wrong signature of the document variables storage.");
		short variablesCount = reader.readInt16();
		// This word is skipped; writeVariables always writes 4 here.
		reader.readInt16();

		String[] names = new String[variablesCount];
		for (int i = 0; i < variablesCount; i++)
		{
			names[i] = NodeHelper.readString(reader, true, false);
			// The 32-bit word after each name is skipped; writeVariables writes 0 there.
			reader.readInt32();
		}

		for (int i = 0; i < variablesCount; i++)
		{
			if (!"Sign".equals(names[i]))
			{
				String value = NodeHelper.readString(reader, true, false);
				document.getVariables().add(names[i], value);
			}
			else
			{
				// The stored length counts 16-bit units, so a stored 5 reads 10 bytes.
				int length = reader.readUInt16() & 0xffff;
				signature = reader.readBytes(length << 1);
			}
		}

		return signature;
	}

	/// <summary>
	/// Returns the length of the variables storage written to stream starting at current position
	/// </summary>
	static int writeVariables(Document2 document, BinaryOutput writer) throws Exception
	{
		// The position is taken before anything is written, so the returned size includes the
		// header; with no names nothing is written and 0 is returned.
		int variablesSectionStart = (int) writer.getBaseStream().getPosition();
		String[] names = getSortedVariableNames(document);
		if (names.length == 0)
			return 0;
		writer.writeUInt16((short) 0xffff);
		writer.writeInt16((short) names.length);
		writer.writeInt16((short) 4);

		for (String name : names)
		{
			NodeHelper.writeString(name, Integer.MAX_VALUE, writer, true, false);
			writer.writeInt32(0);
		}

		for (String name : names)
		{
			if (!"Sign".equals(name))
			{
				String value = document.getVariables().get(name);
				NodeHelper.writeString(value, Integer.MAX_VALUE, writer, true, false);
			}
			else
			{
				byte[] signature = null;
				if (document.getEncryptionInfo() != null)
					signature = document.getEncryptionInfo().getSignature();
				if (signature != null)
				{
					// The length is written in 16-bit units to match the doubling in
					// readVariables; a 10-byte signature writes 5.
					writer.writeUInt16((short) (signature.length / 2));
					writer.writeBytes(signature);
				}
			}
		}

		return (int) writer.getBaseStream().getPosition() - variablesSectionStart;
	}

	private static String[] getSortedVariableNames(Document2 document)
	{
		int count = document.getVariables().getCount();
		boolean hasSignature = (document.getEncryptionInfo() != null);
		if (hasSignature)
		{
			hasSignature = document.getEncryptionInfo().getSignature() != null;
		}
		// The extra slot is left empty by the loop below and then filled with Sign, which is
		// sorted with the other names.
		if (hasSignature)
			count++;

		String[] result = new String[count];
		int i = 0;
		for (Map.Entry entry : document.getVariables())
		{
			result[i++] = (String) entry.getKey();
		}
		if (hasSignature)
			result[result.length - 1] = "Sign";

		Comparator comparer = CssNameComparator.INSTANCE;
		Arrays.sort(result, comparer);
		return result;
	}

	EncryptionParameters(int keySize, int blockSize, int keyOffset, int offsetLength)
	{
		this.keySize = keySize;
		this.blockSize = blockSize;
		this.offset = keyOffset;
		this.length = offsetLength;
	}

	byte[] extractBlock(byte[] encryptionBlock)
	{
		// The result always has the stored length, filled by ArrayReverser.copy from the source
		// starting at the stored offset.
		byte[] keyBlock = new byte[this.length];
		ArrayReverser.copy(encryptionBlock, this.getOffset(), keyBlock, 0, keyBlock.length);
		return keyBlock;
	}

	void writeBlock(BlockWriter writer, byte[] key, RunLengthDecoder parameters)
	{
		parameters.writeBlock(writer, key, parameters.getWidth() - this.getOffset(), this.getOffset() + this.length);
	}

	String deriveKey(BlockWriter keyDeriving, RuleTemplate algorithm)
	{
		return algorithm.applyRules(keyDeriving, getKeySize());
	}

	int getKeySize()
	{
		return this.keySize;
	}

	int getBlockSize()
	{
		return this.blockSize;
	}

	int getOffset()
	{
		return this.offset;
	}
}
