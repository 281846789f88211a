package com.belvovio.viewer.internal.image.codec.gif;

import com.belvovio.viewer.internal.c.a.cd.g.gif.ImageBlock;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifHeader;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ImageFile;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Read-only metadata holding the frame, header and file decoded from a GIF stream.
 */
public class BmpMetadata extends IIOMetadata {
	/**
	 * 0-based index of the image associated with the meta data.
	 */
	private int imageIndex = -1;
	private ImageBlock image = null;
	private GifHeader imageInfo = null;
	private ImageFile imageFile;

	/**
	 * Creates an {@code BmpMetadata} object with no information.
	 */
	public BmpMetadata() {

	}

	/**
	 * Creates an {@code BmpMetadata} object with info.
	 * 
	 * @param imageIndex
	 *            The index of the image associated with the meta data.
	 * @param imageBlock
	 *            Image block.
	 * @param info
	 *            Header block.
	 * @param image
	 *            Image file.
	 */
	public BmpMetadata(Integer imageIndex, ImageBlock imageBlock, GifHeader info, ImageFile image) {
		this.imageIndex = imageIndex != null ? imageIndex.intValue() : -1;
		this.image = imageBlock;
		this.imageInfo = info;
		this.imageFile = image;
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public Node getAsTree(String formatName) {
		return null;
	}

	@Override
	public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {

	}

	@Override
	public void reset() {

	}

	public ImageBlock getImage() {
		return image;
	}

	public GifHeader getImageInfo() {
		return imageInfo;
	}

	public ImageFile getImageFile() {
		return imageFile;
	}
}
