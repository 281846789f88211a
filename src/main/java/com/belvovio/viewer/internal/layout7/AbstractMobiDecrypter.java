/*
 * Reads a MobiPocket-style record file and fills the supplied document with its text, author,
 * subject and cover image. load first reads the record table and the header at stream offset 0,
 * then lets a subclass step in through onHeadersRead. Only an unencrypted file is decoded: its
 * text records become one byte array that is handed to the subclass's writeText. The HUFF/CDIC
 * decoder is built first, and only when compression is 0x4448. Author, subject and cover are
 * applied after the text through the shared document, header, record reader and stream, which
 * subclasses reach through the protected accessors.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.core.model.document.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class AbstractMobiDecrypter implements EncryptableDocument, Measurer
{
	private Document2 document;
	private StreamReader stream;
	private RecordReader recordReader;
	private Header header;
	private HuffmanDecoder2 huffCdic;

	protected AbstractMobiDecrypter(Document3 source, Document2 document)
	{
		this.document = document;
		this.stream = new StreamReader(source);
	}

	@Override
	public final void load() throws Exception
	{
		initKeys();
		switch (this.header.getEncryption())
		{
		case 0x00:
			// The HUFF/CDIC tables must be built before decompressText runs, because its 0x4448
			// case decodes through huffCdic.
			if (this.header.getCompression() == 0x4448) { loadDictionaries(); }
			// The name and measurer are swapped only while writeText runs, and the finally block
			// restores them even when decoding or writing throws.
			String savedName = this.document.getName();
			Measurer savedSettings = this.document.getMeasurer();
			try
			{
				this.document.setName("");
				this.document.setMeasurer(this);
				writeText(decompressText());
			}
			finally
			{
				this.document.setName(savedName);
				this.document.setMeasurer(savedSettings);
			}
			setAuthorMetadata();
			setSubjectMetadata();
			applyCoverImage();
			break;
		case 0x01:
			throw new FormatException2("Old MobiPocket encryption is not yet supported.");
		case 0x02:
			throw new FormatException2("MobiPocket encryption is not yet supported.");
		default:
			throw new IllegalStateException("Unknown encryption.");
		}
	}

	@Override
	public final boolean isEncrypted()
	{
		return false;
	}

	@Override
	public final Document3 openDocument()
	{
		return null;
	}

	/**
	 * Must run before anything reads this.header. The record table and the header are both read at
	 * position 0, and onHeadersRead lets a subclass inspect the header or replace it through
	 * setHeader before load switches on it.
	 */
	private void initKeys() throws Exception
	{
		this.recordReader = new RecordReader(this.stream);
		this.recordReader.readRecordTable(this.stream, 0);
		this.header = new Header(this.stream, 0);
		onHeadersRead();
	}

	protected void onHeadersRead() throws Exception
	{
	}

	protected abstract void writeText(byte[] text) throws Exception;
	protected abstract byte[] readCoverImage(int coverIndex) throws Exception;

	private static void readHuffTable(ArrayReverser reader, ImageFlags[] imageFlags, int[] limits, int[] offsets) throws Exception
	{
		int headerId;
		if ((headerId = reader.readInt()) != 0x48554646) // "HUFF"
		{
			throw new IllegalStateException("Unexpected HUFF header ID.");
		}
		int headerSize;
		if ((headerSize = reader.readInt()) != 24)
		{
			throw new IllegalStateException("Invalid HUFF header size.");
		}
		int firstOffset = reader.readInt();
		int secondOffset = reader.readInt();
		reader.readInt();
		reader.readInt();
		// The offsets are unsigned 32-bit values, so masking keeps a value above 0x7FFFFFFF from
		// becoming a negative position.
		reader.getBaseStream().setPosition(firstOffset & 0xFFFFFFFFL);
		for (int i = 0; i < 256; i++)
		{
			int codeWord = reader.readInt();
			imageFlags[i] = new ImageFlags(codeWord);
		}
		reader.getBaseStream().setPosition(secondOffset & 0xFFFFFFFFL);
		// Slot 0 of both tables is zero and the 32 pairs read at the second offset fill slots 1 to
		// 32, which is why callers size the arrays at 33.
		limits[0] = 0;
		offsets[0] = 0;
		for (int i = 0; i < 32; i++)
		{
			limits[i + 1] = reader.readInt();
			offsets[i + 1] = reader.readInt();
		}
	}

	private static void readCdicRecord(ArrayReverser reader, java.util.ArrayList<CompressedData> list) throws Exception
	{
		int headerId;
		if ((headerId = reader.readInt()) != 0x43444943) // "CDIC"
		{
			throw new IllegalStateException("Unexpected CDIC header ID.");
		}
		int headerSize;
		if ((headerSize = reader.readInt()) != 16)
		{
			throw new IllegalStateException("Invalid CDIC header size.");
		}
		int totalPhrases;
		if (((totalPhrases = reader.readInt()) & 0xFFFFFFFFL) > 0x7FFFFFFFL)
		{
			throw new IllegalStateException("Invalid total number of phrases.");
		}
		int entryLength;
		if (((entryLength = reader.readInt()) & 0xFFFFFFFFL) > 15L)
		{
			throw new IllegalStateException("Invalid entry length.");
		}
		// list already holds the phrases from earlier CDIC records, so this caps the count at what
		// remains. For example, entryLength 10 and totalPhrases 1500 with 1024 already read gives
		// min(1024, 476) = 476.
		int count = Math.min(1 << entryLength, totalPhrases - list.size());
		for (int i = 0; i < count; i++)
		{
			short phraseLength = reader.readShort();
			// Each table entry is an offset counted from the end of the 16-byte header. The reader
			// jumps there, reads the phrase and then returns to the next table entry.
			long position = reader.getBaseStream().getPosition();
			reader.getBaseStream().setPosition((phraseLength & 0xFFFF) + headerSize);
			short flags;
			// The low 15 bits give the phrase length, and a clear top bit marks the phrase as
			// still compressed.
			int length = (flags = reader.readShort()) & 0x7FFF;
			boolean compressed = (flags & 0x8000) == 0;
			byte[] text = reader.readBytes(length);
			reader.getBaseStream().setPosition(position);
			ListUtil.add(list, new CompressedData(text, compressed));
		}
	}

	private void loadDictionaries() throws Exception
	{
		ImageFlags[] imageFlags = new ImageFlags[256];
		int[] limits = new int[33];
		int[] offsets = new int[33];
		ByteBuffer2 buffer = new ByteBuffer2(this.recordReader.readRecord(this.stream, this.header.getHuffRecordIndex()));
		try
		{
			readHuffTable(new ArrayReverser(buffer), imageFlags, limits, offsets);
		}
		finally
		{
			buffer.close();
		}
		java.util.ArrayList<CompressedData> dictionaries = new java.util.ArrayList<CompressedData>();
		// The CDIC records sit directly after the HUFF record, and the record count includes the
		// HUFF record, hence the minus one here and the plus one below.
		for (int i = 0; i < this.header.getHuffRecordCount() - 1; i++)
		{
			buffer = new ByteBuffer2(this.recordReader.readRecord(this.stream, this.header.getHuffRecordIndex() + i + 1));
			try
			{
				readCdicRecord(new ArrayReverser(buffer), dictionaries);
			}
			finally
			{
				buffer.close();
			}
		}
		this.huffCdic = new HuffmanDecoder2(imageFlags, limits, offsets, dictionaries);
	}

	private byte[] decompressText() throws Exception
	{
		ByteBuffer2 buffer = new ByteBuffer2();
		for (int i = 0; i < this.header.getTextRecordCount(); i++)
		{
			byte[] data = this.recordReader.readRecord(this.stream, this.header.getFirstTextRecordIndex() + i);
			// The trailing entries are cut off first, so the decoders see only the record's own
			// text.
			int trimmed = trimTrailingLength(data);
			switch (this.header.getCompression())
			{
			case 1:
				buffer.write(data, 0, trimmed);
				break;
			case 2:
				RunLengthDecoder.decode(data, trimmed, buffer);
				break;
			case 0x4448:
				this.huffCdic.decodeInto(data, trimmed, buffer);
				break;
			}
		}
		return buffer.toByteArray();
	}

	/**
	 * Flag bits are handled from bit 15 down to bit 0, and each set bit removes one trailing entry
	 * from whatever end remains. Bit 0 removes one byte plus the count in that byte's low two
	 * bits, so a last byte of 0x02 trims 3 bytes.
	 */
	private int trimTrailingLength(byte[] data)
	{
		int length = data.length;
		// Strip the trailing entries announced by the extra data flags.
		for (int i = 32768; i != 0; i >>= 1)
		{
			if ((this.header.getExtraDataFlags() & i) != 0)
			{
				if (i == 1)
				{
					length--;
					length -= (data[length] & 3);
				}
				else
				{
					// Every other entry ends in a size that is read backwards from the last
					// remaining byte and subtracted as a whole.
					length -= (int)NodeHelper.readBackwardVarInt(data, length - 1);
				}
			}
		}
		// A negative result means the announced trailing sizes add up to more than the record
		// holds.
		if (length < 0)
		{
			throw new IllegalStateException("Invalid text record trailing data.");
		}
		return length;
	}

	private void setAuthorMetadata()
	{
		String author;
		if (StringUtils.hasText(author = this.header.getAuthor(this.header.getExtendedHeader())))
		{
			this.document.getProperties().setAuthor(author);
		}
	}

	private void setSubjectMetadata()
	{
		String subject;
		if (StringUtils.hasText(subject = this.header.getSubject(this.header.getExtendedHeader())))
		{
			this.document.getProperties().setSubject(subject);
		}
	}

	private void applyCoverImage() throws Exception
	{
		int coverIndex;
		// -1 means there is no cover. Otherwise the subclass supplies the image bytes, which are
		// inserted and followed by a break.
		if ((coverIndex = this.header.getCoverIndex()) == -1)
		{
			return;
		}
		DocumentBuilder2 builder = new DocumentBuilder2(this.document);
		builder.insertImage(readCoverImage(coverIndex));
		builder.insertBreak(1);
	}

	protected final Document2 getDocument()
	{
		return this.document;
	}

	protected final StreamReader getStream()
	{
		return this.stream;
	}

	protected final RecordReader getRecordReader()
	{
		return this.recordReader;
	}

	protected final Header getHeader()
	{
		return this.header;
	}

	/**
	 * Lets onHeadersRead put in a header that load and the decoders then use.
	 */
	protected final void setHeader(Header value)
	{
		this.header = value;
	}
}
