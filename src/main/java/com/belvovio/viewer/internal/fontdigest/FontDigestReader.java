package com.belvovio.viewer.internal.fontdigest;

import com.belvovio.viewer.internal.core.runtime.platform.system.BigNumber;
import com.belvovio.viewer.internal.core.runtime.platform.support.fontio.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.runtime.platform.support.io7.CacheAwareAllocator;
import com.belvovio.viewer.internal.core.runtime.platform.support.io7.LabelSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The Font digest reader
 */
public class FontDigestReader
{
	private boolean disabled = false;
	private List<Integer> tableIds;

	public static FontDigestReader create()
	{
		return new FontDigestReader();
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	public boolean isDisabled()
	{
		return disabled;
	}

	private FontDigestReader()
	{
	}

	/**
	 * Reads font digests from the input stream
	 *
	 * @param stream stream containing a font file
	 * @return all digests from the input stream
	 */
	public FontDigest[] read(LabelSize stream)
	{
		if (isCollection(stream))
			return this.readAll(stream);
		else
			return new FontDigest[] {this.readSingle(stream)};
	}

	/**
	 * Reads single font digest from the input stream
	 *
	 * @param stream stream containing a font file
	 * @return font digest from the input stream
	 */
	private FontDigest readSingle(LabelSize stream)
	{
		return this.createBuilder(stream).build();
	}

	/**
	 * Reads all font digests from the stream
	 *
	 * @param stream stream containing one or more font files
	 * @return all the digests from the input stream
	 */
	private FontDigest[] readAll(LabelSize stream)
	{
		FontDigest.Builder[] builders = this.readBuilders(stream);

		FontDigest[] fonts = new FontDigest[builders.length];

		for (int i = 0; i < fonts.length; i++)
		{
			fonts[i] = builders[i].build();
		}

		return fonts;
	}

	private FontDigest.Builder createBuilder(LabelSize fontStream)
	{
		if (this.isDisabled())
		{
			throw new BigNumber("Unable to get requested message digest algorithm.");
		}
		else
		{
			return FontDigest.Builder.createFromStream(this, fontStream);
		}
	}

	private FontDigest.Builder[] readBuilders(LabelSize fontStream)
	{
		DiagonalPaintContext data = DiagonalPaintContext.allocate((int) fontStream.getBaseStream().getLength());
		data.readFrom(fontStream);
		return this.readCollection(data);
	}

	private static boolean isCollection(LabelSize stream)
	{
		byte[] fontType = new byte[4];
		stream.getBaseStream().read(fontType, 0, fontType.length);
		stream.getBaseStream().setPosition(stream.getBaseStream().getPosition() - 4L);
		return BasicAllocator.COLLECTION == BasicAllocator.toTag(fontType);
	}

	private FontDigest.Builder createBuilderAt(DiagonalPaintContext fontData, int offset)
	{
		if (this.isDisabled())
		{
		}

		return FontDigest.Builder.createFromData(this, fontData, offset);
	}

	private FontDigest.Builder[] readCollection(DiagonalPaintContext fontData)
	{
		// the collection tag and version are read but not used
		fontData.readULongAsInt(0);
		fontData.readFixed(4);

		int numFonts = fontData.readULongAsInt(8);
		if (numFonts < 0)
		{
			throw new BigNumber("Invalid font collection header.");
		}

		// the list grows with the offsets actually present in the data
		List<FontDigest.Builder> builders = new ArrayList<FontDigest.Builder>();

		int offset = 12;
		for (int i = 0; i < numFonts; i++, offset += 4)
		{
			int tableOffset = fontData.readULongAsInt(offset);
			builders.add(this.createBuilderAt(fontData, tableOffset));
		}

		return builders.toArray(new FontDigest.Builder[builders.size()]);
	}

	private static int defaultDigestSize = 4;

	public void write(FontDigest font, CacheAwareAllocator stream)
	{
		font.write(stream, this.tableIds);
	}
}
