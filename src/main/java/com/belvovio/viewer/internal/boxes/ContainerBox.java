package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.components.media.image.internal.constants.BoxTypes;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.components.media.image.internal.io.BinaryReader;
import com.belvovio.viewer.internal.components.media.image.internal.io.ChunkFinder;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.pages.raster.Context;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 Container box

*/
public class ContainerBox extends Chunk {
	/** 
	 Children boxes of this box

	*/
	private Chunk[] children;
	
	/** 
	 Body stream

	 @return The body stream.
	*/
	private BinaryReader body;
	public BinaryReader getBody() {
		if (body == null) {
			body = openBody();
		}
		
		return body;
	}
	
	
	/** 
	 Info table box

	 @return Info table box.
	*/
	private EntryTableChunk privateInfo;
	public EntryTableChunk getInfo() {
		if (privateInfo == null && getChildren() != null) {
			privateInfo = (EntryTableChunk) ChunkFinder.find(Array2.toEnumerable(getChildren()),
				BoxTypes.ENTRY_TABLE.intValue(),
				new Functions.Func1<Chunk, Boolean>() {
					@Override
					public Boolean invoke(Chunk x) {
						return x.getType() == BoxTypes.ENTRY_TABLE.intValue();
					}
				});
		}
		
		return privateInfo;
	}
	
	
	/** 
	 Data table box

	 @return Data table box.
	*/
	private TableBox privateData;
	public TableBox getData() {
		if (privateData == null && getChildren() != null) {
			privateData = (TableBox) ChunkFinder.find(Array2.toEnumerable(getChildren()),
				BoxTypes.TABLE.intValue(),
				new Functions.Func1<Chunk, Boolean>() {
					@Override
					public Boolean invoke(Chunk x) {
						return x.getType() == BoxTypes.TABLE.intValue();
					}
				});
		}
		
		return privateData;
	}
	
	
	/** 
	 Record boxes

	 @return The records.
	*/
	public Item[] getRecords() {
		return (Item[]) Query.from(Chunk.class, Array2.toEnumerable(getChildren()))
				.where(new Functions.Func1<Chunk, Boolean>() {
					@Override
					public Boolean invoke(Chunk x) {
						return TypeHelper.isInstance(x, Item.class);
					}
				}).cast(Item.class).toArray();
	}
	
	/** 
	 Initializes a new instance of the <see cref="ContainerBox" /> class.
	*/
	public ContainerBox() {
		super();
	}
	
	/** 
	 Initializes a new instance of the <see cref="ContainerBox" /> class.

	 @param stream The stream to read from.
	 @param parent Parent box
	*/
	public ContainerBox(BinaryReader stream, Chunk parent, Context ctx) {
		super(stream, parent, ctx);
		if (this.children == null) {
			this.children = new Chunk[0];
		}
	}
	
	/** 
	 Type of the chunk

	*/
	@Override
	public int getType() {
		return BoxTypes.CONTAINER;
	}
	
	/** 
	 Children boxes of this box

	*/
	public Chunk[] getChildren() {
		return this.children;
	}
	
	private void storeChildren(Chunk[] value) {
		if (getChildren() != value) {
			this.children = value;
		}
	}
	
	/** 
	 Gets the box name and size information

	 @return The box formatted as string.
	*/
	@Override
	public String toString() {
		return StringHelper.format("N:{0}; L:{1}; O:{2}; C:{3}", new Object[] { getTypeName(), getSize(), getOffset(), getChildren().length });
	}
	
	/** 
	 Sets the children, leaving out container boxes.

	 <param name="value">The children.</param>
	*/
	public void setChildren(Chunk[] value) {
		ObjectList<Chunk> boxes = new ObjectList<Chunk>();
		for (Chunk i : value) {
			if (!TypeHelper.isInstance(i, ContainerBox.class)) {
				boxes.addItem(i);
			}
		}
		this.children = boxes.toArray(new Chunk[0]);
	}
	
	/** 
	 Reads the body of box and initializes internal structures.

	 @param input The stream to read from.
	*/
	@Override
	protected void readBody(BinaryReader input) {
		if (getSize() > 0) {
			readHeader(input);
		}
	}
	
	/** 
	 Reads the child boxes, each starting at an even position.

	 @param reader The reader.
	*/
	private void readHeader(BinaryReader reader) {
		ObjectList<Chunk> children = new ObjectList<Chunk>();
		while (reader.getPosition8() < getOffset() + getSize() + 8) {
			if (reader.getPosition8() % 2 == 1) {
				reader.setPosition8(reader.getPosition8() + 1);
			}
			
			int chunkLength = parseLength(reader.readStringDefault(4));
			reader.setPosition8(reader.getPosition8() - 4);
			children.addItem(createChunk(reader, getDocument(), this, chunkLength));
		}
		
		storeChildren(children.toArray(new Chunk[0]));
	}
	
	/** 
	 Opens the body stream.

	 <returns>The created stream.</returns>
	*/
	private BinaryReader openBody() {
		return getStream().substreamAt(getOffset() + 4 + 4, getSize());
	}
}
