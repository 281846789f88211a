package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.shaded.vendor.cad.core.bits.ByteConverter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.Lzo1xCompressor;
import com.belvovio.viewer.internal.c.a.cd.g.bits.Lzo1xDecompressor;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.ExtendedTriple;
import com.belvovio.viewer.internal.cad.dwg.header.PaperLayout;
import com.belvovio.viewer.internal.cad.dwg.header.Triple;
import com.belvovio.viewer.internal.cad.dwg.header.TripleCopy;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.runtime.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * Reads and writes the compressed section descriptors.
 */
class SectionDataCodec extends SectionHandler {

	/**
	 * Stream used to read the data.
	 */
	private OutputSink stream;

	/**
	 * Section descriptors instance.
	 */
	private PaperLayout descriptors;

	/**
	 * Initializes a new instance of the <see cref="SectionDataCodec"/> class.
	 * 
	 */
	public SectionDataCodec(OutputSink stream, PaperLayout descriptors)
	{
		this.stream = stream;
		this.descriptors = descriptors;
	}

	/**
	 * Gets the size of the compressed data.
	 * 
	 */
	public final int getCompressedSize() {
		return compressedSize;
	}

	/**
	 * Sets the size of the compressed data.
	 * 
	 */
	public final void setCompressedSize(int value){
		compressedSize = value;
	}
	private int compressedSize;
	/**
	 * Gets the size of the decompressed data.
	 * 
	 */
	public final int getDecompressedSize(){
		return decompressedSize;
	}

	/**
	 * Sets the size of the decompressed data.
	 * 
	 */
	public final void setDecompressedSize(int value)
	{
		decompressedSize = value;
	}
	private int decompressedSize;
	/**
	 * Reads and decompresses the section descriptors and parses the entries.
	 */
	@Override
	public void read()
	{
		byte[] buff = ByteConverter.readBytes(this.stream, this.descriptors.getViewport()
				.getCompressedSize());
		byte[] decBuff = new byte[this.descriptors.getViewport()
		                          .getDecompressedSize()]; 
		this.decompress(buff, decBuff);
		this.parseEntries(decBuff);
	}

	/**
	 * Serializes and compresses the section descriptors, records both sizes
	 * and writes the compressed data to the stream.
	*/
	@Override
	public void write(BitBuffer buffer)
	{
		byte[] buff = this.serializeEntries();
		byte[] comBuff = this.compress(buff);

		this.setCompressedSize(comBuff.length);
		this.setDecompressedSize(buff.length);

		this.stream.write(comBuff, 0, comBuff.length);
	}

	/**
	 * Uncompresses the section page.
	 * 
	 */
	private void decompress(byte[] buffer, byte[] decompressed)
	{            	
		Lzo1xDecompressor decompressor = new Lzo1xDecompressor(buffer, decompressed);
		decompressor.decode();        
	}

	/**
	 * Compresses the section page metadata in a buffer.
	 * 
	 */
	private byte[] compress(byte[] buffer)
	{
        Lzo1xCompressor compressor = new Lzo1xCompressor(buffer);
        return compressor.compress();
	}

	/**
	 * Parses the uncompressed section; entries with a non-positive first value
	 * carry three extra values.
	 * 
	 */
	private void parseEntries(byte[] buff)
	{

		int i = 0;

		while (i < buff.length)
		{                
			int start = ByteConverter.unpackInt(buff, i + 0);

			if (start > 0)
			{
				Triple entry = new Triple();
				entry.setFirst(start);
				entry.setSecond(ByteConverter.unpackInt(buff, i + 4));
				entry.setThird(this.nextPageOffset());
				this.descriptors.getViews().addItem(entry);
				i += 8;
			}
			else
			{
				ExtendedTriple entry = new ExtendedTriple();
				entry.setFirst(start);
				entry.setSecond(ByteConverter.unpackInt(buff, i + 4));
				entry.setThird(this.nextPageOffset());
				i += 8;
				entry.setFourth(ByteConverter.unpackInt(buff, i + 0));
				entry.setFifth(ByteConverter.unpackInt(buff, i + 4));
				entry.setSixth(ByteConverter.unpackInt(buff, i + 8));
				this.descriptors.getViews().addItem(entry);
				i += 16;
			}
		}

		this.sortEntries();
		this.swapLastTwo();
	}

	/**
	 * Serializes the section descriptors.
	 * 
	 */
	private byte[] serializeEntries()
	{
		ByteStream outStream = new ByteStream();
		
		Iterator<Triple> _enum=this.descriptors.getViews().iterator();
		try
		{
			while (_enum.hasNext())
			{
				Triple entry = _enum.next();
				outStream.seek(0, 1/*SeekOrigin.Current*/);
				ByteConverter.writeInt(outStream,
					entry.getFirst(),
					4);
				ByteConverter.writeInt(outStream,
					entry.getSecond(),
					4);

				ExtendedTriple extended = TypeHelper.as(entry,ExtendedTriple.class);
				if (extended != null)
				{
					ByteConverter.writeInt(outStream,
						extended.getFourth(),
						4);
					ByteConverter.writeInt(outStream,
						extended.getFifth(),
						4);
					ByteConverter.writeInt(outStream,
						extended.getSixth(),
						4);
					ByteConverter.writeInt(outStream,
						0,
						4);
				}
			}
		}
		finally 
		{
			if (TypeHelper.is(_enum, Disposable.class))
	        {
	        	((Disposable)_enum).dispose();
	        }
        }

		return outStream.toArray();
	}

	/**
	 * Calculates the offset of the next page within the section.
	 * 
	 */
	private int nextPageOffset()
	{
		int offset = 256;

		if (this.descriptors.getViews().size() > 0)
		{
			Triple previous = this.descriptors.getViews().get_Item(this.descriptors.getViews().size() - 1);
			offset = previous.getThird() + previous.getSecond();
		}

		return offset;
	}

	/**
	 * Sorts the section descriptors.
	 * 
	 */
	private void sortEntries()
	{
		this.descriptors.getViews().sort(new HandleComparator());
	}

	/**
	 * Replaces the second last and last section descriptors with copies, keeping their order.
	 */
	private void swapLastTwo()
	{
		if (this.descriptors.getViews().size() > 2)
		{
			TripleCopy i = new TripleCopy(this.descriptors.getViews().get_Item(this.descriptors.getViews().size() - 2));
			TripleCopy k = new TripleCopy(this.descriptors.getViews().get_Item(this.descriptors.getViews().size() - 1));
			this.descriptors.getViews().removeRange(this.descriptors.getViews().size() - 2, 2);
			this.descriptors.getViews().addItem(i);
			this.descriptors.getViews().addItem(k);
		}
	}    
}
