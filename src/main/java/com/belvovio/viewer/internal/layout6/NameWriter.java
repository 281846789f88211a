/*
 * Copies chosen columns of a LineRecord into a Context. The constructor fixes the column names.
 * For each name, apply looks it up in the static tokens table. Results 0 to 3 put column i, as an
 * int, string or raw int, under one fixed KeyTags key each; any other result writes nothing.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.KeywordTable;

final class NameWriter implements Applier
{
	private final String[] names;
	private final Context sink;
	private static final KeywordTable tokens;
	
	NameWriter(Context sink, String[] names)
	{
		this.sink = sink;
		this.names = names;
	}
	
	@Override
	public final void apply(LineRecord line)
	{
		// Name i is paired with column i of the line, and index 0 is never read.
		for (int i = 1; i < this.names.length; i++)
		{
			switch(NameWriter.tokens.lookup(this.names[i]))
			{
			case 0:
				this.sink.put(KeyTags.TagKeyInteger17.getKey(), line.getIntAt(i));
				break;
			case 1:
				this.sink.put(KeyTags.TagKeyString18.getKey(), line.getStringAt(i));
				break;
			case 2:
				this.sink.put(KeyTags.TagKeyInteger20.getKey(), line.getRawIntAt(i));
				break;
			case 3:
				this.sink.put(KeyTags.TagKeyString19.getKey(), line.getStringAt(i));
				break;
			}
		}
	}
	static {
		tokens = new KeywordTable(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
	}
		
	/* class NameWriter */
}
