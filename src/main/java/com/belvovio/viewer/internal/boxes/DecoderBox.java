package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.components.media.image.internal.constants.BoxTypes;
import com.belvovio.viewer.internal.components.media.image.internal.decoding.Decoder;
import com.belvovio.viewer.internal.components.media.image.internal.io.BinaryReader;
import com.belvovio.viewer.internal.pages.raster.Context;
import com.belvovio.viewer.internal.pages.raster.Handle;

/**
 Decoder

*/
public class DecoderBox extends Chunk {
	/** 
	 Stream address of the body

	*/
	private long bodyOffset;
	
	private Decoder decoder;
	/** 
	 Gets the decoder.

	 @return The decoder.
	*/
	public Decoder getDecoder() {
		if (decoder == null) {
			decoder = createDecoder();
		}
		
		return decoder;
	}
	
	private Handle handle;
	/** 
	 Gets the handle.

	 @return The handle.
	*/
	public Handle getHandle() {
		if (handle == null) {
			handle = getDecoder().getSource().createHandle();
		}
		
		return handle;
	}
	
	/** 
	 Initializes a new instance of the <see cref="DecoderBox" /> class.

	*/
	public DecoderBox() {
		super();
	}
	
	/** 
	 Initializes a new instance of the <see cref="DecoderBox" /> class.

	 @param stream The stream to read from.
	 @param parent Parent box
	*/
	public DecoderBox(BinaryReader stream, Chunk parent, Context ctx) {
		super(stream, parent, ctx);
	}
	
	/** 
	 Type of the chunk

	*/
	@Override
	public int getType() {
		return BoxTypes.DECODER;
	}
	
	/** 
	 Frees the handle.

	*/
	@Override
	protected void releaseManagedResources() {
		if (handle != null) {
			handle.dispose();
			handle = null;
		}
		
		super.releaseManagedResources();
	}
	
	/** 
	 Remembers where the body starts and skips it.

	 @param input The stream to read from.
	*/
	@Override
	protected void readBody(BinaryReader input) {
		this.bodyOffset = input.getPosition8();
		input.setPosition8(input.getPosition8() + getSize());
	}
	
	/** 
	 Creates the decoder.

	 @return The decoder.
	*/
	private Decoder createDecoder() {
		BinaryReader reader = getStream().substreamAt(bodyOffset, getSize());
		try {
			Decoder decoder = new Decoder();
			decoder.read(reader);
			return decoder;
		} finally {
			reader.dispose();
		}
	}
}
