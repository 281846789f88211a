package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.components.media.image.internal.constants.BoxTypes;
import com.belvovio.viewer.internal.components.media.image.internal.contracts.Loadable;
import com.belvovio.viewer.internal.components.media.image.internal.entries.Entry;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.components.media.image.internal.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.pages.raster.Context;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 Table box

*/
public class TableBox extends Chunk implements Loadable {
	/** 
	 Stream pointer to the items in the stream

	*/
	private long itemsOffset;
	
	/** 
	 Items of the box

	 @return The items.
	*/
	private Entry[] items;
	@Override
	public Entry[] getItems() {
		if (items == null) {
			items = readItems();
		}
		
		return items;
	}
	
	/** 
	 Initializes a new instance of the <see cref="TableBox" /> class.

	 @param stream The stream to read from.
	 @param parent ParentBox box
	*/
	public TableBox(BinaryReader stream, Chunk parent, Context ctx) {
		super(stream, parent, ctx);
	}
	
	/** 
	 Type of the chunk

	*/
	@Override
	public int getType() {
		return BoxTypes.TABLE;
	}
	
	/** 
	 Remembers where the body starts and skips it.

	*/
	@Override
	protected void readBody(BinaryReader input) {
		this.itemsOffset = input.getPosition8();
		input.setPosition8(input.getPosition8() + getSize());
	}
	
	/** 
	 Reads the items until the item count plus the summed item lengths reach the stored total.

	 @return The items.
	*/
	private Entry[] readItems() {
		BinaryReader reader = getStream().readerAt(itemsOffset);
		Entry[] result;
		try {
			BinaryReader input = reader.substream(getSize());
			try {
				int total = input.readUInt16();
				ObjectList<Entry> collection = new ObjectList<Entry>();
				int current = Query.from(Integer.class, collection)
						.sum(new Functions.Func1<Entry, Integer>() {
							@Override
							public Integer invoke(Entry i) {
								return i.getLength();
							}
						});
				while (collection.size() < total && collection.size() + current < total) {
					collection.addItem(new Entry(input, getDocument(), null));
					current = Query.from(Integer.class, collection)
							.sum(new Functions.Func1<Entry, Integer>() {
								@Override
								public Integer invoke(Entry i) {
									return i.getLength();
								}
							});
				}
				
				result = collection.toArray(new Entry[0]);
			} finally {
				input.dispose();
			}
		} finally {
			if (reader != null) {
				reader.dispose();
			}
		}
		
		return result;
	}
}
