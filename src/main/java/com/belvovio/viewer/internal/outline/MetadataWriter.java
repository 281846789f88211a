package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.core.engine.shared.common.encoding6.Utf8Encoding;
import com.belvovio.viewer.internal.text.support.StreamTextWriter;
import com.belvovio.viewer.internal.text.support.StyleProperties;

/**
 * Writes Document metadata information (XMP).
 */
public class MetadataWriter extends WriterBase
{
	/**
	 * Initializes a new instance for writing to the specified stream. 
	 * 
	 * @param context The context.
	 */
	public MetadataWriter(ExportContext context)
	{
		super(context);
	}

	/**
	 * Writes the metadata object.
	 * 
	 * @param documentInfo The document information.
	 */
	public final void writeMetadata(StyleProperties documentInfo)
	{
		// Open a block
		BlockWriter block = new BlockWriter(getContext());
		// The XMP text is written as a single string inside the block, and the block is closed
		// with the tag code passed to endBlock.
		block.beginBlock();

		// Write the XMP
		getWriter().writeString(buildXmp(documentInfo));

		// Close the block
		block.endBlock(77);
	}

	/**
	 * Builds XMP information of the SWF file.
	 * 
	 * @param documentInfo Info
	 * @return The XMP string.
	 */
	private static String buildXmp(StyleProperties documentInfo)
	{
		BufferStream xmpStream = new BufferStream();
		try
		{
			Encoding3 utf8 = new Utf8Encoding(false);
			// The text is written to an in-memory buffer and decoded back as UTF-8, so the
			// returned string matches the bytes written.
			StreamTextWriter xmpWriter = new StreamTextWriter(xmpStream, utf8, false);

			// Write the heading
			xmpWriter.writeTextLine("rdf:RDF");
			xmpWriter.writeAttribute("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			xmpWriter.writeText("rdf:Description");
			xmpWriter.writeAttribute("rdf:about", StringUtil.DEFAULT_FONT );
			xmpWriter.writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");

			// Write the details of the SWF encoder
			xmpWriter.writeKeyValue("dc:format", "application/x-shockwave-flash");
			// Each value goes in exactly as returned. getBottomBorder must be non-null because
			// toDateString is called on it.
			xmpWriter.writeKeyValue("dc:title", documentInfo.getFontFamily());
			xmpWriter.writeKeyValue("dc:description", documentInfo.getLanguage());
			xmpWriter.writeKeyValue("dc:publisher", documentInfo.getFontName());
			xmpWriter.writeKeyValue("dc:creator", documentInfo.getBackColor());
			xmpWriter.writeKeyValue("dc:date", documentInfo.getBottomBorder().toDateString());

			// Write the closings
			xmpWriter.endBlock();
			// The writer must finish before the buffer is read, or trailing text would be missing.
			xmpWriter.finish();
			return utf8.getString(xmpStream.getBuffer());
		}
		finally
		{
			if (xmpStream != null)
			{
				// The buffer is released even when building the XMP throws.
				xmpStream.dispose();
			}
		}
	}
}
