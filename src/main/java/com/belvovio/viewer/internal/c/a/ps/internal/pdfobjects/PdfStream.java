/*
 * Stream value pairing raw bytes with their dictionary. The constructor reads the dictionary's
 * Filter entry into a list of filter names, and getDecodedData applies them in that order to a
 * copy of the data, with FlateDecode the only supported filter. asString decodes the raw bytes,
 * not the filtered ones, with the default encoding.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.compression.DeflateStream;
import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.system.StringExtensions;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ByteArrayStream;

public class PdfStream extends PdfObject 
{
	private byte[] data;
	private PdfDictionary dictionary;
	public final PdfDictionary getDictionary()
	{
		return dictionary;
	}
	private void setDictionary(PdfDictionary value)
	{
		dictionary = value;
	}

	private PdfName[] filters;
	public final PdfName[] getFilters()
	{
		return filters;
	}

	private void setFilters(PdfName[] value)
	{
		filters = value;
	}

	public PdfStream(byte[] data, PdfDictionary dictionary)
	{
		this.data = data;
		// The dictionary must be set before initFilters, which reads Filter from it.
		this.setDictionary( dictionary);

		initFilters();
	}

	public final String asString()
	{
		return EncodingBase.getDefault().getString(data);
	}

	public final byte[] getDecodedData()
	{
		byte[] decoded = new byte[data.length];
		System.arraycopy(data, 0, decoded, 0, data.length);
		for (PdfName filter : filters)
		{
			// The table holds only "FlateDecode", so index 0 is that filter and any other name
			// throws NotImplementedException; with no filters the copy is returned unchanged.
			switch (FLATE_DECODE_FILTER.getIndex(filter.getName()))
			{
				case 0: 
					decoded = decodeFlate(decoded);
					break;
				default:
					throw new NotImplementedException(StringExtensions.concat(new String[]{"Unknown stream filter '", filter.getName(), "'."}));
			}
		}

		return decoded;
	}

	private static final FunctionNameTable FLATE_DECODE_FILTER = new FunctionNameTable("FlateDecode");

	private byte[] decodeFlate(byte[] data)
	{
		ByteArrayStream decoded = new ByteArrayStream();
		try
		{
			ByteArrayStream input = new ByteArrayStream(data);
			try
			{
				DeflateStream deflate = new DeflateStream(input, 1);
				try
				{
					byte[] buff = new byte[deflate.getBufferSize()];
					int n = 0;

					// Skip the two-byte zlib header before inflating.
					input.setPosition(2);
					// Copies inflated chunks until the stream reports no more data or a read
					// returns zero bytes.
					while (deflate.canRead())
					{
						n = deflate.read(buff, 0, deflate.getBufferSize());
						decoded.write(buff, 0, n);
						if (n == 0) break;
					}
				}
				finally
				{
					deflate.dispose();
				}

				decoded.setPosition(0);

				// toArray runs before the finally blocks dispose the three streams, innermost
				// first.
				return decoded.toArray();
			}
			finally
			{
				input.dispose();
			}
		}
		finally
		{
			decoded.dispose();
		}
	}

	private void initFilters()
	{
		PdfObject filter = getDictionary().getValue("Filter");

		PdfName singleFilter;
		singleFilter = TypeHelper.tryCast(filter,PdfName.class);

		PdfArray filtersArray;
		filtersArray = TypeHelper.tryCast(filter, PdfArray.class);

		EntryIterable<PdfName> filters = new EntryIterable<PdfName>();
		// A single name gives a one-element list; an array such as [/FlateDecode] must hold only
		// names; a value that is neither adds no filter.
		if (singleFilter != null) filters.addItem(singleFilter);

		if (filtersArray != null) 
			for (PdfObject it : filtersArray.getItems())
			{
				final String msg = "Filter of Stream object should be a Name object";
				// A non-name element aborts construction with AiFormatException.
				if (!TypeHelper.isInstance(it,PdfName.class))
					throw new AiFormatException(msg);

				filters.addItem((PdfName)it);
			}

		setFilters(filters.toArray(new PdfName[0]));
	}
}
