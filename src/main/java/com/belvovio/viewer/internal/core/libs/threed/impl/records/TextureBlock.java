/*
 * Reads and writes a texture record: a label, a mode, a strength, five integer settings, a text
 * string, then a counted list of textures. transfer and write2 use the same field order, so a
 * change to one has to be made in the other. Decoded textures are appended to the existing list as
 * clones, and write2 writes the list size before letting each texture write itself.
 */
package com.belvovio.viewer.internal.core.libs.threed.impl.records;

import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dTexture;
import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;
import com.belvovio.viewer.internal.core.libs.threed.impl.lang.Operators;
import com.belvovio.viewer.internal.core.libs.threed.impl.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class TextureBlock extends Element2
{
	private long mode;
	private float strength;

	private long minFilter;

	private long magFilter;

	private long wrapMode;

	private long mipMode;

	private long borderColor;

	private String textValue;

	/**
	 * Textures in stream order; created empty by the constructor and appended to, not cleared, by
	 * transfer.
	 */
	private ItemList<U3dTexture> textures;

	public TextureBlock(BlockContext file) {
		super(file);
		setOffset(4294967123L);
		setTextures(new ItemList<U3dTexture>());
	}

	public final void setMode(long value) {
		mode = value;
	}

	public final void setStrength(float value) {
		strength = value;
	}

	public final void setMinFilter(long value) {
		minFilter = value;
	}

	public final void setMagFilter(long value) {
		magFilter = value;
	}

	public final void setWrapMode(long value) {
		wrapMode = value;
	}

	public final void setMipMode(long value) {
		mipMode = value;
	}

	public final void setBorderColor(long value) {
		borderColor = value;
	}

	public final void setTextValue(String value) {
		textValue = value;
	}

	public final ItemList<U3dTexture> getTextures() {
		return textures;
	}

	public final void setTextures(ItemList<U3dTexture> value) {
		textures = value;
	}

	@Override
	protected void transfer(ArithmeticDecoder decoder)
	{
		String[] tmpString1 = new String[] {label};
		decoder.readString(tmpString1);
		label = tmpString1[0];
		// Each scalar field seeds a one-element array that the decoder fills; element 0 is then
		// stored back, so the field ends up holding the decoded value.
		long[] tmpInt = new long[] {mode};
		decoder.readInt(tmpInt);
		mode = tmpInt[0];
		float[] tmp = new float[] {strength};
		decoder.readFloat(tmp);
		strength = tmp[0];
		long[] tmpMin = new long[] {minFilter};
		decoder.readInt(tmpMin);
		minFilter = tmpMin[0];
		long[] tmpMag = new long[] {magFilter};
		decoder.readInt(tmpMag);
		magFilter = tmpMag[0];
		long[] tmpWrap = new long[] {wrapMode};
		decoder.readInt(tmpWrap);
		wrapMode = tmpWrap[0];
		long[] tmpMip = new long[] {mipMode};
		decoder.readInt(tmpMip);
		mipMode = tmpMip[0];
		long[] tmpBorder = new long[] {borderColor};
		decoder.readInt(tmpBorder);
		borderColor = tmpBorder[0];
		// The text string sits between the border setting and the texture count, the same place
		// write2 writes it.
		String[] tmpText = new String[] {textValue};
		decoder.readString(tmpText);
		textValue = tmpText[0];
		// The count starts at 0 before reading; a decoded count of 0 or less reads no textures.
		long[] tmpCount = new long[] {0};
		decoder.readInt(tmpCount);

		for (long num3 = tmpCount[0]; num3 > 0L; num3--)
		{
			U3dTexture texture = new U3dTexture();
			texture.read(decoder);
			// A clone of each read texture is stored, not the instance the decoder filled.
			getTextures().addItem(texture.Clone());
		}
	}

	@Override
	protected void write2(RangeEncoder encoder)
	{
		encoder.encodeString(label);
		encoder.encodeInt(mode);
		encoder.encodeFloat(strength);
		encoder.encodeInt(minFilter);
		encoder.encodeInt(magFilter);
		encoder.encodeInt(wrapMode);
		encoder.encodeInt(mipMode);
		encoder.encodeInt(borderColor);
		encoder.encodeString(textValue);
		// The texture count is written as an unsigned 32-bit value ahead of the textures,
		// mirroring the count transfer reads before its loop.
		encoder.encodeInt(getTextures().size() & 0xFFFFFFFFL);

		// The iterator is disposed in the finally block only when it implements Disposable, so
		// this runs even if a texture write throws.
		Iterator textureIterator = getTextures().iterator();
		try
		{
			while (textureIterator.hasNext())
			{
				((U3dTexture) textureIterator.next()).write(encoder);
			}
		}
		finally
		{
			if (Operators.is(textureIterator, Disposable.class))
			{
				((Disposable) textureIterator).dispose();
			}
		}
	}
}
