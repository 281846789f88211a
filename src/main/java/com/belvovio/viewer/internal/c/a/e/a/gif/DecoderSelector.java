/*
 * Picks the GIF block reader for the data at the start of a StreamSegment wrapped around the
 * stream, returning the first registered reader whose canRead accepts it, or null.
 */
package com.belvovio.viewer.internal.c.a.e.a.gif;

import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.shaded.graphics.engine.system.io.SeekableStream;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.gif.blocks3.ApplicationExtensionParser;
import com.belvovio.viewer.internal.gif.blocks3.CommentExtensionParser;
import com.belvovio.viewer.internal.gif.blocks3.GraphicsControlParser;
import com.belvovio.viewer.internal.gif.blocks3.ImageDescriptorParser;
import com.belvovio.viewer.internal.gif.blocks3.PlainTextParser;

public class DecoderSelector {
	private static final ItemList<GifBlockReader> decoders = new ItemList<GifBlockReader>();

	static {
		decoders.addItem(new ImageDescriptorParser());
		decoders.addItem(new ApplicationExtensionParser());
		decoders.addItem(new CommentExtensionParser());
		decoders.addItem(new GraphicsControlParser());
		decoders.addItem(new PlainTextParser());
	}

	public static GifBlockReader findDecoder(SeekableStream stream) {
		GifBlockReader result = null;
		StreamSegment segment = new StreamSegment(stream);
		try {
			// Probing runs from the end of the list, so PlainTextParser is tried first and
			// ImageDescriptorParser last; rewinding before each probe gives every reader the same
			// starting bytes.
			for (int i = decoders.size() - 1; i >= 0; i--) {
				GifBlockReader reader = decoders.get_Item(i);
				segment.rewind();
				if (reader.canRead(segment)) {
					result = reader;
					break;
				}
			}
			segment.rewind();
		} finally {
			if (segment != null) {
				segment.dispose();
			}
		}
		return result;
	}
}
