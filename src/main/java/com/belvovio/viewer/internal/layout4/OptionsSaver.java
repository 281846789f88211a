/*
 * Writer chosen by SaverFactory for save format 7, which DocumentSaver2 uses by default for
 * streams. It renders the document, builds the result, sets the title from its SectionTitle
 * options and writes to the stream writer.
 */
package com.belvovio.viewer.internal.layout4;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

class OptionsSaver extends DocumentSaver<SectionTitle>
{
	public OptionsSaver(final Document document, final OutputStream stream, final SectionTitle options)
	{
		super(document, stream, options);
	}

	public OptionsSaver(final Document document, final String fileName, final SectionTitle options) throws FileNotFoundException
	{
		super(document, fileName, options);
	}

	@Override
	public void save() throws IOException
	{
		render(getDocument())
				.build()
				.setTitle(getOptions().getTitle())
				.writeTo(getStreamWriter());
	}
}
