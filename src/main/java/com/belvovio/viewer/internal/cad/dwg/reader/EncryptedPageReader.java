/*
 * Loads each enabled page listed in the document's paper-layout views into the document's handle
 * map. For each view, read() seeks to the page position held in its third value, decodes a 32-byte
 * header through readEncryptedHeader, then reads as many data bytes as the decoded count. The
 * header must be read first so that the stream is left at the start of the data. The paper-layout
 * views must be filled before read() runs, and pages are stored under the view's first value,
 * which is the key SectionPageMapBuilder later looks up.
 */
package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.shaded.vendor.cad.core.bits.ByteConverter;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.ChunkHeader;
import com.belvovio.viewer.internal.cad.dwg.header.DataChunk2;
import com.belvovio.viewer.internal.cad.dwg.header.Triple;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.runtime.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * Reads the encrypted section pages.
 */
public class EncryptedPageReader extends SectionHandler {
    /**
     * Stream used to read the data.
     */
    private OutputSink stream;
	/**
	 * CAD Document instance.
	 */
    private CadDocument context;

	/**
	 * Initializes a new instance of the <see cref="EncryptedPageReader"/> class.
	 * 
	 */
	public EncryptedPageReader(OutputSink stream, CadDocument context)
	{
        this.context = context;
		this.stream = stream;
	}

	/**
	 * Reads the section pages.
	 * 
	 */
	@Override
	public void read()
	{
		Iterator<Triple> _enum=this.context.getPaperLayout().getViews().iterator();
		try
		{
			while (_enum.hasNext())
			{
				Triple section = _enum.next();
				if (section.isEnabled())
				{
					// The page position is also the value mixed into the header mask, so the same
					// number is passed to readEncryptedHeader below.
					stream.seek(section.getThird(), 0/*SeekOrigin.Begin*/);

					byte[] buff = new byte[32];
                    this.stream.read(buff,0,buff.length);
					ChunkHeader block = this.readEncryptedHeader(buff, section.getThird());

					byte[] data = new byte[block.getCount()];
					this.stream.read(data,0,data.length);

					DataChunk2 page = new DataChunk2(block, data);
					this.context.getHandleMap().addItem(section.getFirst(), page);
				}
			}
		}
        finally 
        {
        	 // Runs even when a read throws, and releases the iterator if it is disposable.
        	 if (TypeHelper.is(_enum, Disposable.class))
             {
             	((Disposable)_enum).dispose();
             }
        }
	}

	/**
	 * Decrypts and reads the encrypted header data.
	 * 
	 */
	private ChunkHeader readEncryptedHeader(byte[] buff, int symbol)
	{
		ChunkHeader header = new ChunkHeader();

		final int SecretKey = 0x4164536B;

		// Each header value is XORed with the mask combined with the page offset.
			int hex_key = SecretKey ^ symbol;
			int hex_value;

			// Only the first 20 of the 32 bytes are decoded, as five 4-byte words at offsets 0, 4,
			// 8, 12 and 16. XOR undoes itself, so a word stored as the mask XOR 5 decodes to 5. A
			// page moved to another position would need its header masked again.
			hex_value = ByteConverter.unpackInt(buff, 0);
			int hex_result = hex_value ^ hex_key;
			header.setOffset(hex_result);

			hex_value = ByteConverter.unpackInt(buff, 4);
			hex_result = hex_value ^ hex_key;
			header.setLength(hex_result);

			hex_value = ByteConverter.unpackInt(buff, 8);
			hex_result = hex_value ^ hex_key;
			header.setCount(hex_result);

			hex_value = ByteConverter.unpackInt(buff, 12);
			hex_result = hex_value ^ hex_key;
			header.setFlags(hex_result);

			hex_value = ByteConverter.unpackInt(buff, 16);
			hex_result = hex_value ^ hex_key;
			header.setChecksum(hex_result);

		return header;
	}    
}
