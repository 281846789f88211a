package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.ext.lib.cad.DocumentContainer;
import com.belvovio.viewer.internal.cad.format.support.ArrayConverters;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

/// 
/// Allows reading and processing data of IGES document file.
/// 
public class DocFileReader implements FileReader2
{
	private OutputSink file;
	/**
	 * This is the logical read position, which can differ from the stream's own. readBytes moves
	 * the stream to it before reading.
	 */
	private long position;

	/// 
	/// Gets current reading position over the file. Set to <b>0L</b> at the moment of file opening.
	/// 
	public final long getPosition()
	{
		return this.position;
	}

	@Override
	public final void seek(long offset)
	{
		// Only records the offset. The stream itself moves on the next readBytes.
		this.position = offset;
	}

	/// 
	/// Gets length of the file in bytes.
	/// 
	@Override
	public final long length()
	{
		return this.file.getLength();
	}

	/// 
	/// Reads the requested count of bytes from the document file, as an array.
	/// 
	/// Count of bytes to be read.
	/// Array of bytes with content read from the file.
	@Override
	public final byte[] readBytes(int number)
	{
		if (number < 0)
		{
			throw new ArgumentOutOfRangeException2("toReadCount", "DocFileReader.ReadBytes(): Requested read count should not be negative!");
		}

		byte[] content = new byte[number];
		int readCount = 0;
		// The stream is repositioned only when the two positions differ.
		if (this.file.getPosition() != this.position)
		{
			try
			{
				this.file.setPosition(this.position);
			}
			catch (RuntimeException ex)
			{
				this.file = null;
				throw new BaseException(Strings.concatAll(new String[] { "DocFileReader.ReadBytes():Error trying to change file reading position to ", CadHandleFactory.format(this.position) }), ex);
			}
			finally
			{
				this.position = this.file.getPosition();
			}
		}

		long initPosition = this.position;
		// A single read may return fewer bytes than requested, so it repeats until the count is
		// filled. The position is synced from the stream after each read.
		while (readCount < number)
		{
			try
			{
				readCount = readCount + this.file.read(content, readCount, number - readCount);
			}
			catch (RuntimeException ex)
			{
				this.file = null;
				throw new BaseException(Strings.concatAll(new String[] { "DocFileReader.ReadBytes(): Error reading the file from position ", CadHandleFactory.format(initPosition), ", attempted read count: ", IntFormatter.format(number) }), ex);
			}
			finally
			{
				this.position = this.file.getPosition();
			}
		}

		return content;
	}

	/// 
	/// Reads the full string line from the document starting from previously saved position
	/// and ended with new line marker (any splitter including \n\r, \r\n, \r, and \n characters)
	/// or the record separator byte (30).
	/// 
	/// String read from file from the current position to line ending marker (exclusive).
	@Override
	public final String readString()
	{
		boolean lineEndFound = false;
		boolean setPosition = true;
		ItemList<Byte> dynamicIntermediate = new ItemList<Byte>();
		long initPosition = this.position;
		long fileLenght = this.file.getLength();
		byte curByte;
		try
		{
			do
			{
				// Bytes are read one at a time. CR or LF ends the line; byte 30 ends it without
				// looking for a paired break byte.
				switch((curByte = readBytes(1)[0]))
				{
					case 13:
					case 10:
					{
						lineEndFound = true;
						break;
					}
					case 30:
					{
						setPosition = false;
						lineEndFound = true;
						break;
					}
					default:
					{
						dynamicIntermediate.addItem(curByte);
						break;
					}
				}

				// At end of file the line ends without a terminator, and no byte past the end is
				// read for pairing.
				if (this.file.getPosition() == fileLenght)
				{
					lineEndFound = true;
					setPosition = false;
				}
			}
			while (!lineEndFound);
			if (setPosition && lineEndFound)
			{
				// Consume the second byte of a two-byte line break, otherwise step back
				byte prevByte = curByte;
				curByte = readBytes(1)[0];
				// CRLF and LFCR count as one break. Any other byte is given back by stepping back
				// one: for "A\nB", 'B' is read and the position returns to it.
				if ((prevByte == 10 && curByte == 13) || (prevByte == 13 && curByte == 10))
				{
				}
				else
				{
					seek(this.getPosition() - 1);
				}
			}
		}
		catch (RuntimeException ex)
		{
			throw new BaseException(Strings.concatAll(new String[] { "DocFileReader.ReadLine():Error reading line from file from position: ", CadHandleFactory.format(initPosition) }), ex);
		}

		byte[] outArray = null;
		try
		{
			outArray = ArrayConverters.toByteArray(dynamicIntermediate);
			// Bytes are decoded with the default charset.
			return Strings.toText(Charsets.getDefault().decode(outArray));
		}
		catch (RuntimeException ex)
		{
			throw new BaseException(Strings.concatAll(new String[] { "DocFileReader.ReadLine(): Error converting line read from ", CadHandleFactory.format(initPosition), " position into string!" }), ex);
		}
	}

	/// 
	/// Initializes a new instance of the <see cref="T:DocFileReader"/> class.
	/// 
	/// Container representing the document.
	/// In case of null container is provided.
	public DocFileReader(DocumentContainer container)
	{
		if (container == null)
		{
			throw new ArgumentNullException2("container", "DocFileReader.DocFileReader(): Null container provided for creation of DocFileReader!");
		}

		try
		{
			// The stream is opened once here, and the position starts at 0.
			this.file = container.openStream();
		}
		catch (RuntimeException ex)
		{
			this.file = null;
			throw new BaseException("DocFileReader.DocFileReader(): Error opening file for reading during creation of DocFileReader!", ex);
		}
	}
}
