/*
 * Rebuilds a table from entry data. For each index below e.getType(), it gets a byte range from
 * computeRange and runs it through a fresh NameRecordHandler and CffTopDictParser seeded with q's
 * standard strings. Each parser's output is appended as a chunk. The chunks are then written by
 * TableWriter at offset 0 into a BufferStream, whose bytes are returned; the stream is disposed in
 * finally.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

class FontSerializer
{
	public FontSerializer()
	{
	}

	public final byte[] serialize(EncodingRecord q, CffCharEntry e)
	{	
		int start = 0;
		int end = 0;
		ChunkWriter chunkWriter = new ChunkWriter(e.getFlag());
		for (int i = 0; i < e.getType(); i++)
		{
			// The single-element arrays act as out-parameters, so computeRange can return both
			// range bounds.
			int[] ref1 = new int[] {start};
			int[] ref2 = new int[] {end};
			e.computeRange(i, ref1, ref2);
			start = ref1[0];
			end = ref2[0];
						
			NameRecordHandler handler = new NameRecordHandler();			
			CffTopDictParser parser = new CffTopDictParser(handler, new RenderState(), true);
			parser.setStandardStrings(q);
			handler.setParser(parser);		
			handler.process(new ByteStack(e.getData(), start, end));
			parser.getStream().seek(0L, 0);
			parser.getStream().close();
			chunkWriter.appendChunk(parser.getStream().toArray());
		}
		BufferStream stream = new BufferStream();
		try
		{
			BigEndianWriter writer = new BigEndianWriter(stream);
			new TableWriter(writer).writeTable(chunkWriter.build(), 0L);
			stream.close();
			return stream.toArray();
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}
}
