package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.shaded.vendor.cad.core.bits.ByteConverter;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.PaperLayout;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Section descriptor parser.
 */
public class SectionDescriptorHandler extends SectionHandler {
    /**
     * Stream used to read the data.
     */
    private OutputSink stream;
    
	/**
	 * Section descriptors instance.
	 */
	private PaperLayout descriptors;

	/**
	 * Instance of the document.
	 */
	private CadDocument locator;

	/**
	 * Offset of the section descriptors within the file.
	 */
	private long offset;

	/**
	 * Initializes a new instance of the <see cref="SectionDescriptorHandler"/> class.
	 * 
	 */
	public SectionDescriptorHandler(OutputSink stream,CadDocument locator)
	{
        this.descriptors = locator.getPaperLayout();
        this.offset = locator.getCreatedTime();

        this.locator = locator;
		this.stream = stream;
	}

	/**
	 * Reads the 20 byte page header and parses the section descriptors.
	 */
	@Override
	public void read()
	{
		this.stream.seek(this.offset, 0/*SeekOrigin.Begin*/);
		byte[] buff = ByteConverter.readBytes(this.stream, 20);
		this.descriptors.getViewport().setSignature(ByteConverter.unpackInt(buff, 0));
		this.descriptors.getViewport().setDecompressedSize(ByteConverter.unpackInt(buff, 4));
		this.descriptors.getViewport().setCompressedSize(ByteConverter.unpackInt(buff, 8));
		this.descriptors.getViewport().setCompressionType(ByteConverter.unpackInt(buff, 12));

		SectionDataCodec dataCodec = new SectionDataCodec(this.stream, this.descriptors);
        dataCodec.read();            
	}

	/**
	 * Compresses the section descriptors and writes them with their page header
	 * to the stream; the header position is stored in the document.
	*/
	@Override
	public void write(BitBuffer buffer)
	{

		ByteStream descBuff = new ByteStream();
		ByteStream decData = new ByteStream();
		SectionDataCodec dataCodec = new SectionDataCodec(decData, this.descriptors);

		dataCodec.write(buffer);

		this.descriptors.getViewport().setCompressedSize(dataCodec.getCompressedSize());
		this.descriptors.getViewport().setDecompressedSize(dataCodec.getDecompressedSize());
		this.descriptors.getViewport().setSignature(0x41630e3b);
		this.descriptors.getViewport().setCompressionType(2);

		ByteConverter.writeInt(descBuff, this.descriptors.getViewport().getSignature(), 4);
		ByteConverter.writeInt(descBuff, this.descriptors.getViewport().getDecompressedSize(), 4);
		ByteConverter.writeInt(descBuff, this.descriptors.getViewport().getCompressedSize(), 4);
		ByteConverter.writeInt(descBuff, this.descriptors.getViewport().getCompressionType(), 4);
        byte[] temp = new byte[4];
        descBuff.write(temp,0,4);

		this.locator.setCreatedTime(this.stream.getPosition());

		descBuff.writeTo(this.stream);
		decData.writeTo(this.stream);
	}
}
