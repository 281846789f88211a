/*
 * Represents a PostScript XObject stream on top of the shared XObject base. The constructor for
 * parsed objects relies only on the base Type check. The other constructor encodes the given text
 * with codec 2 and writes it through the active accessor together with filter 2. getLevel1 returns
 * the Level1 entry, or null when it is absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

public class PostScriptXObject extends XObjectBase
{
	public PostScriptXObject(Array2 source)
	{
		super(source);
	}

	public PostScriptXObject(EngineObjectStore store, String data)
	{
		super(store);

		StreamFilter filter = FilterFactory.createFilter(2);
		// The text is converted to bytes and encoded before writing, and a filter of the same kind
		// goes to writeData with the encoded bytes.
		byte[] bytes = CodecFactory.createFilter(2).encode(ByteStringConverter.toBytes(data));

		this.getActiveAccessor().writeData(filter, this, new MemoryStream2(bytes));
	}

	public Array2 getLevel1()
	{
		if (this.containsKey("Level1"))
		{
			return this.lookupValue("Level1").toArray2();
		}

		return null;
	}
}
