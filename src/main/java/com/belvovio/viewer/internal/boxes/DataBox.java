package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.c.a.i.internal.codec.Content2;
import com.belvovio.viewer.internal.c.a.i.internal.codec.ContentFactory;
import com.belvovio.viewer.internal.components.media.image.internal.constants.BoxTypes;
import com.belvovio.viewer.internal.components.media.image.internal.io.BinaryReader;
import com.belvovio.viewer.internal.pages.raster.Context;

/**
 Data box

*/
public class DataBox extends Chunk {
	/** 
	 Stream pointer to the content

	*/
	private long contentOffset;
	
	/** 
	 Content of the box
	 
	 @return The content.
	*/
	private Content2 content;
	public Content2 getContent() {
		if (content == null) {
			content = readContent();
		}
		
		return content;
	}
	public final void setContent(Content2 value) {
		if (getContent() != value) {
			this.content = value;
		}
	}
	
	/** 
	 Initializes a new instance of the <see cref="DataBox" /> class.

	 @param stream The stream.
	*/
	public DataBox(BinaryReader stream, Chunk parent, Context ctx) {
		super(stream, parent, ctx);
	}
	
	/** 
	 Type of the chunk

	*/
	@Override
	public int getType() {
		return BoxTypes.DATA;
	}
	
	/** 
	 Remembers where the body starts and skips it.
	 
	*/
	@Override
	protected void readBody(BinaryReader input) {
		this.contentOffset = input.getPosition8();
		input.setPosition8(input.getPosition8() + getSize());
	}
	
	/** 
	 Loads the content, using the block of the parent's first record when there is one.

	 @return The content, or null when it cannot be read.
	*/
	private Content2 readContent() {
		if (getStream() == null) {
			return null;
		}
		
		try {
			BinaryReader reader = getStream().substreamAt(contentOffset, getSize());
			try {
				Content2 image = new Content2();
				ContentFactory decoder = null;
				if (getParent() instanceof ContainerBox) {
					ContainerBox container = (ContainerBox) getParent();
					Item[] items = container.getRecords();
					if (items != null && items.length > 0) {
						Item item = items[0];
						BlockChunk block = getDocument().findChunk(BlockChunk.class, item.getId());
						if (block != null) {
							decoder = block.getValue();
						}
					}
				}
				
				image.load(reader, decoder);
				return image;
			} finally {
				reader.dispose();
			}
		}
		catch (RuntimeException ex) {
			return null;
		}
	}
}
