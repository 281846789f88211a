package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.shaded.vendor.cad.core.bits.ByteConverter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.Lzo1xDecompressor;
import com.belvovio.viewer.internal.cad.dwg.header.Counters;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.LayerEntry;
import com.belvovio.viewer.internal.cad.dwg.header.ModelLayout;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Section page parser.
 */
public class SectionPageParser extends SectionHandler {
    /**
     * Stream used to read the data.
     */
    private OutputSink stream;

	/**
	 * Section info and descriptor instance.
	 */
    private ModelLayout section;

    /**
     * Settings used when reading the entries.
     */
    private DrawingHeader options;

	/**
	 * Initializes a new instance of the <see cref="SectionPageParser"/> class.
	 * 
	 */
	public SectionPageParser(OutputSink stream,ModelLayout section,DrawingHeader options)
	{
        this.stream = stream;
        this.section = section;
        this.options = options;
	}

	/**
	 * Reads and decompresses the section page and parses its entries.
	 */
	@Override
	public void read()
	{
		byte[] buff = ByteConverter.readBytes(this.stream, section.getViewport().getCompressedSize());
        byte[] decBuff = new byte[section.getViewport().getDecompressedSize()];
		this.decompress(buff, decBuff);
		this.parseSections(decBuff);
	}

	/**
	 * Uncompresses the section page.
	 * 
	 */
	private void decompress(byte[] buffer, byte[] decompressed)
	{
        Lzo1xDecompressor decompressor = new Lzo1xDecompressor(buffer,decompressed);
        decompressor.decode();
	}

	/**
	 * Parses the uncompressed section: 96 bytes per entry, followed by 16 bytes per page record.
	 * 
	 */
	private void parseSections(byte[] buff)
	{
        int count = ByteConverter.unpackInt(buff, 0);
		int offset = 20;
        for (int k = 0; k < count; k++)
		{
            LayerEntry entry = new LayerEntry();
			entry.setSize(ByteConverter.unpackInt64(buff, offset + 0));
			entry.setId(ByteConverter.unpackInt(buff, offset + 8));
			entry.setColorIndex(ByteConverter.unpackInt(buff, offset + 12));
			entry.setLineTypeIndex(ByteConverter.unpackInt(buff, offset + 20));
			entry.setFlags(ByteConverter.unpackInt(buff, offset + 24));
			entry.setLineWeight(ByteConverter.unpackInt(buff, offset + 28));
            entry.setName(ByteConverter.unpackLong(buff,offset+32,this.options.getHandles()));
            

			offset += 96;

			for (int j = 0; j < entry.getColorIndex(); j++)
			{
				Counters counters = new Counters();
				counters.setCount(ByteConverter.unpackInt(buff, offset + 0));
				counters.setSize(ByteConverter.unpackInt(buff, offset + 4));
				counters.setOffset(ByteConverter.unpackInt64(buff, offset + 8));

				entry.getItems().addItem(counters);
				offset += 16;
			}

			this.section.getViews().addItem(entry);
		}
	}    
}
