package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.shaded.vendor.cad.core.bits.ByteConverter;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.ModelLayout;
import com.belvovio.viewer.internal.cad.dwg.header.PaperLayout;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Reads the section info page located by the second last section descriptor.
 */
public class SecondHeaderReader extends SectionHandler {
    /**
     * Stream necessary to locate the section.
     */
    private OutputSink stream;

	/**
	 * Instance to the descriptors section for locating the section.
	 */
	private PaperLayout descriptors;

	/**
	 * Instance to the section creator.
	 */
	private ModelLayout sectionInfo;

	/**
	 * Offset relative to the stream of the section data start.
	 */
	private long offset;

    /**
     * Settings passed on to the section page parser.
     */
    protected DrawingHeader options;
    
	/**
	 * Initializes a new instance of the <see cref="SecondHeaderReader"/> class.
	 * 
	 */
	public SecondHeaderReader(OutputSink stream,CadDocument document,DrawingHeader options)
	{
        this.stream = stream;
		this.descriptors = document.getPaperLayout();
		this.sectionInfo = document.getModelLayout();
        this.options = options;
	}

	/**
	 * Reads the 20 byte page header and parses the section info page.
	 */
	@Override
	public void read()
	{
		this.locateSecondLast();
		this.stream.seek(this.offset, 0/*SeekOrigin.Begin*/);
		byte[] buff = ByteConverter.readBytes(this.stream, 20);
		this.sectionInfo.getViewport().setSignature(ByteConverter.unpackInt(buff, 0));
		this.sectionInfo.getViewport().setDecompressedSize(ByteConverter.unpackInt(buff, 4));
		this.sectionInfo.getViewport().setCompressedSize(ByteConverter.unpackInt(buff, 8));
		this.sectionInfo.getViewport().setCompressionType(ByteConverter.unpackInt(buff, 12));

		SectionPageParser pageParser = new SectionPageParser(this.stream, this.sectionInfo, this.options);
		pageParser.read();
	}

	/**
	 * Locates the second last section in the file.
	 * 
	 */
	private void locateSecondLast()
	{
		if (descriptors.getViews().size() > 2)
		{
			this.offset = descriptors.getViews().get_Item(descriptors.getViews().size() - 2).getThird();
		}
	}
}
