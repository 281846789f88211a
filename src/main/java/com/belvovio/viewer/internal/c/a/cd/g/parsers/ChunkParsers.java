/*
 * Keeps one shared instance of each chunk parser in a static list and finds the parser whose type
 * code matches the chunk at position 0 of a stream. findParser wraps the base stream in a
 * temporary PngDataStream and asks each parser in registration order to compare the type code. The
 * first match wins, and null means no parser knows the type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.png.image.PngDataStream;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class ChunkParsers
{
    /**
     * Every registered type code is distinct, so the first match is also the only match.
     */
    private static final ItemList<ChunkParser> parsers = new ItemList<ChunkParser>();

    static
    {
        parsers.addItem(new BackgroundParser());
        parsers.addItem(new CompressedTextParser());
        parsers.addItem(new ImageDataParser());
        parsers.addItem(new EndParser());
        parsers.addItem(new GammaParser());
        parsers.addItem(new HeaderParser());
        parsers.addItem(new ChromaticityParser());
        parsers.addItem(new HistogramParser());
        parsers.addItem(new PaletteParser());
        parsers.addItem(new PhysicalDimensionsParser());
        parsers.addItem(new UnknownChunkParser());
        parsers.addItem(new TextParser());        
        parsers.addItem(new TimeParser());
        parsers.addItem(new TransparencyParser());
        parsers.addItem(new XmpParser());
    }

    public static ChunkParser findParser(PngDataStream dataStream)
    {
    	ChunkParser parser = null;
        PngDataStream copy = new PngDataStream(dataStream.getBaseStream());
        try
        {
        	int count = ChunkParsers.parsers.size();
			for (int i = 0; i < count; i++)
        	{
	            // Each matchesType call reads past the type code, so the copy is rewound before
	            // every test and again after the loop.
	            copy.seekBegin();
	            parser = ChunkParsers.parsers.get_Item(i);
	            if (parser.matchesType(copy))
	            {
	                break;
	            }
	
	            // Cleared so that when the last test fails, the result is null rather than the
	            // last parser tried.
	            parser = null;
        	}
        	copy.seekBegin();
        }
        finally
        {
            copy.dispose();
        }
        
        return parser;
    }
}
