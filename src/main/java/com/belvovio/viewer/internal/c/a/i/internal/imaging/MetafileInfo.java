package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.control.EmfHeaderRecord;

/**
 * Contains metafile header information.
 */
public final class MetafileInfo
{
	/**
	 * Written into wmfInfo.flags. Its lowest bit is set, so isDualMode then depends only on
	 * isWmfAldus.
	 */
	static final int defaultKind = 1;

	/**
	 * The constructor sets exactly one of these: emfInfo for a valid handle, wmfInfo otherwise.
	 * The other stays null.
	 */
	EmfDetails emfInfo;
	WmfDetails wmfInfo;

    MetafileInfo(com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2 handle)
	{
		if (handle.isValid())
		{
			com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile meta = (com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile)handle;
			emfInfo = new EmfDetails();

			emfInfo.height = meta.getHeight22();
            emfInfo.width = meta.getWidth24();
			emfInfo.x = (int) meta.getX();
			emfInfo.y = (int) meta.getY();
			emfInfo.type = handle.getType();
			// The header size is doubled, e.g. 100 becomes 200. endOffset below is doubled the
			// same way.
			emfInfo.size = meta.ensureRecords().getSize() * 2;
			emfInfo.dpiX = meta.getDpiX();
			emfInfo.dpiY = meta.getDpiY();
			// Play counts are always 0 for both kinds.
			emfInfo.playCount = 0;
			emfInfo.playCountAlt = 0;
			emfInfo.version = meta.ensureRecords().getVersion();
			emfInfo.endOffset = meta.ensureRecords().getEndOffset() * 2;
			emfInfo.header = new MetafileHeader(meta.ensureRecords());
		}
		else
		{
			wmfInfo = new WmfDetails();
			com.belvovio.viewer.internal.c.a.i.internal.metafile2.EmfMetafile meta = (com.belvovio.viewer.internal.c.a.i.internal.metafile2.EmfMetafile)handle;
			EmfHeaderRecord hdr = meta.ensureRecords();
			// Adding 0.5 before the cast rounds non-negative values, e.g. 10.5 to 11 and 10.4 to
			// 10. Negative values still truncate toward zero, e.g. -2.7 + 0.5 gives -2.
			wmfInfo.x = (int) (meta.getX() + 0.5);
			wmfInfo.y = (int) (meta.getY() + 0.5);
			wmfInfo.width = (int) (meta.getWidth24() + 0.5);
			wmfInfo.height = (int) (meta.getHeight22() + 0.5);
			wmfInfo.dpiX = meta.getDpiX();
			wmfInfo.dpiY = meta.getDpiY();
			wmfInfo.type = handle.getType();
			wmfInfo.dpi = meta.getDpi();
			wmfInfo.flags = defaultKind;
            wmfInfo.headerSize = hdr.headerSize;
			// A fixed 80 is added to the header size, e.g. 108 gives 188.
			wmfInfo.endOffset = hdr.headerSize + 80;
			wmfInfo.playCount = 0;
			wmfInfo.playCountAlt = 0;
		}
	}

	/// <summary>
	/// Gets the type of the metafile.
	/// </summary>
	/// <returns>The type of the metafile.</returns>
	public int getKind()
	{
		// The branch depends on isEmf(). When emfInfo is set with a type other than 1 or 2, the
		// wmfInfo branch is taken while wmfInfo is null.
		return !isEmf() ? wmfInfo.type : emfInfo.type;
	}

	/// <summary>
	/// Gets the header size or size value of the metafile.
	/// </summary>
	public int getPixelWidth()
	{
		// Returns headerSize for wmfInfo and the doubled size for emfInfo.
		return !isEmf() ? wmfInfo.headerSize : emfInfo.size;
	}

	/// <summary>
	/// Gets the resolution or version value of the metafile.
	/// </summary>
	public int getPixelHeight()
	{
		// Returns dpi for wmfInfo and the header version for emfInfo.
		return !isEmf() ? wmfInfo.dpi : emfInfo.version;
	}

	/// <summary>
	/// Gets the horizontal resolution of the metafile.
	/// </summary>
	/// <returns>The horizontal resolution of the metafile.</returns>
	public float getHorizontalDpi()
	{
		return !isEmf() ? wmfInfo.dpiX : emfInfo.dpiX;
	}

	/// <summary>
	/// Gets the vertical resolution of the metafile.
	/// </summary>
	/// <returns>The vertical resolution of the metafile.</returns>
	public float getVerticalDpi()
	{
		return !isEmf() ? wmfInfo.dpiY : emfInfo.dpiY;
	}

	/// <summary>
	/// Gets the bounds of the metafile.
	/// </summary>
	/// <returns>
	/// A rectangle that represents the bounds of the metafile.
	/// </returns>
	public IntRect getBounds()
	{
		if (!isEmf())
			return new IntRect(wmfInfo.x, wmfInfo.y, wmfInfo.width, wmfInfo.height);
		else
			return new IntRect(emfInfo.x, emfInfo.y, emfInfo.width, emfInfo.height);
	}

	/// <summary>
	/// Gets a value indicating whether this is an Enhanced Metafile.
	/// </summary>
	/// <returns>
	/// true if <see cref="getKind()" /> is 1 or 2; otherwise, false.
	/// </returns>
	public boolean isEmf()
	{
		// The constructor always sets one of the two fields, so this throws only if both
		// package-private fields were cleared later.
		if (emfInfo == null && wmfInfo == null)
			throw new ArgumentException("Invalid state");
		
		return (emfInfo != null) && ((emfInfo.type == 1) || (emfInfo.type == 2));
	}

	/// <summary>
	/// Gets a value indicating whether this is an Enhanced Metafile containing EMF+ data.
	/// </summary>
	/// <returns>
	/// true if <see cref="getKind()" /> is 2; otherwise, false.
	/// </returns>
	public boolean isEmfPlus()
	{
		if (emfInfo == null && wmfInfo == null)
			throw new ArgumentException("Invalid state");

		return (emfInfo != null) && ((emfInfo.type == 2));
	}

	/// <summary>
	/// Gets a value indicating whether this is a Windows Placeable Metafile.
	/// </summary>
	/// <returns>
	/// true if <see cref="getKind()" /> is 3; otherwise, false.
	/// </returns>
	public boolean isWmfPlaceable()
	{
		if (emfInfo == null && wmfInfo == null)
			throw new ArgumentException("Invalid state");

		return (wmfInfo != null) && ((wmfInfo.type == 3));
	}

	/// <summary>
	/// Gets a value indicating whether this is a Windows Metafile.
	/// </summary>
	/// <returns>
	/// true if <see cref="getKind()" /> is 3 or greater; otherwise, false.
	/// </returns>
	public boolean isWmf()
	{
		if (emfInfo == null && wmfInfo == null)
			throw new ArgumentException("Invalid state");

		return (wmfInfo != null) && ((wmfInfo.type >= 3));
	}

	/// <summary>
	/// Gets a value that indicates whether this is a Placeable Windows Metafile or a Dual Placeable Windows
	/// Metafile.
	/// </summary>
	/// <returns>
	/// true if <see cref="getKind()" /> is 4 or greater; otherwise, false.
	/// </returns>
	public boolean isWmfAldus()
	{
		if (emfInfo == null && wmfInfo == null)
			throw new ArgumentException("Invalid state");

		return (wmfInfo != null) && ((wmfInfo.type >= 4));
	}

	/// <summary>
	/// Gets a value that indicates whether this is a version 3 Windows Metafile.
	/// </summary>
	/// <returns>
	/// true if <see cref="getKind()" /> is 5; otherwise, false.
	/// </returns>
	public boolean isWmfExtended()
	{
		if (emfInfo == null && wmfInfo == null)
			throw new ArgumentException("Invalid state");

		return (wmfInfo != null) && ((wmfInfo.type == 5));
	}

	/// <summary>
	/// Gets a value that indicates whether this is a Placeable Windows Metafile.
	/// </summary>
	/// <returns>
	/// true if <see cref="getKind()" /> is 4; otherwise, false.
	/// </returns>
	public boolean isWmfPlaceableKind()
	{
		if (emfInfo == null && wmfInfo == null)
			throw new ArgumentException("Invalid state");

		return (wmfInfo != null) && ((wmfInfo.type == 4));
	}

	/// <summary>
	/// Gets a value that indicates whether this is a Dual Placeable Windows Metafile.
	/// </summary>
	/// <returns>
	/// true if <see cref="isWmfAldus()" /> is true and the lowest flag bit is set; otherwise, false.
	/// </returns>
	public boolean isDualMode()
	{
		// isWmfAldus() runs first and throws when neither field is set.
		return (isWmfAldus() && (wmfInfo.flags & 1) != 0);
	}

	/// <summary>
	/// Returns the header of the metafile.
	/// </summary>
	/// <returns>
	/// A <see cref="MetafileHeader" /> that contains the header of the metafile.
	/// </returns>
	/// <exception cref="ArgumentException">No header information is available.</exception>
	public MetafileHeader getHeader()
	{
		// Only the emfInfo path has a header. The other path always throws here.
		if (emfInfo == null)
			throw new ArgumentException("Invalid state");

		return emfInfo.header;
	}

	/// <summary>
	/// Gets the end offset value of the metafile.
	/// </summary>
	public int getFrameSize()
	{
		if (emfInfo == null && wmfInfo == null)
			throw new ArgumentException("Invalid state");

		return !isEmf() ? wmfInfo.endOffset : emfInfo.endOffset;
	}

	/// <summary>
	/// Gets the play count for the metafile.
	/// </summary>
	/// <returns>The play count for the metafile.</returns>
	public int getPlayCount()
	{
		if (emfInfo == null && wmfInfo == null)
			throw new ArgumentException("Invalid state");

		return !isEmf() ? wmfInfo.playCount : emfInfo.playCount;
	}

	/// <summary>
	/// Gets the alternate play count for the metafile.
	/// </summary>
	/// <returns>
	/// The alternate play count for the metafile.
	/// </returns>
	public int getPlayCountAlt()
	{
		if (emfInfo == null && wmfInfo == null)
			throw new ArgumentException("Invalid state");

		return !isEmf() ? wmfInfo.playCount : emfInfo.playCountAlt;
	}
}
