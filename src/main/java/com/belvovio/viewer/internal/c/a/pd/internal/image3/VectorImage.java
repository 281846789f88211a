/*
 * Base for the multi-page vector images. Its constructor loads the stream through an
 * OdgDocumentReader, using the subclass's getFileFormat code. It then caches the header record,
 * page width, page height and page count that the reader reports. Subclasses build their page
 * arrays from getPageCount and the public loader, and the getters here read only those cached
 * values. getRecords exposes the first page's records through RecordProvider.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.RecordProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.CachedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.MultiPageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.TextRecord;

public abstract class VectorImage extends MultiPageImage implements RecordProvider {
	public final OdgDocumentReader loader;
	private final TextRecord header;
	private final int width;
	private final int height;
	private final int pageCount;

	/**
	 * Tests the cached page count rather than the array length. It returns the first element of
	 * getPages when the loader reported at least one page, and null otherwise.
	 */
	@Override
	@Deprecated
	public FloatValue getDefaultPage() {

		if (pageCount > 0) {
			return getPages()[0];
		}

		return null;
	}

	@Override
	public boolean isCached() {
		throw new NotImplementedException();
	}

	@Override
	public int getBitsPerPixel() {
		throw new NotImplementedException();
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	@Override
	public int getPageCount() {
		return this.pageCount;
	}

	public final TextRecord getHeader() {
		return this.header;
	}

	/**
	 * Order matters here: the loader must load the base stream before any of the reads.
	 * getFileFormat dispatches to the subclass before the subclass's own fields and page array are
	 * set.
	 */
	public VectorImage(OffsetStream anImage) {
		initSource(anImage);
		this.loader = new OdgDocumentReader();
		loader.load(anImage.getBaseStream(), this.getFileFormat());
		header = loader.readMetadata();
		width = loader.getPageWidth();
		height = loader.getPageHeight();
		pageCount = loader.getPageCount();

	}

	/**
	 * Reads only the first page, which must be a CachedImage or the cast throws
	 * ClassCastException. Returns null when the page array is null or empty.
	 */
	@Override
	public final GuideItem[] getRecords() {
		return getPages() != null && getPages().length > 0 ? ((CachedImage) getPages()[0]).getRecords() : null;
	}

	@Override
	public void resize(int width, int height, ResizeMode resizeMode) {
		super.resize(width, height, resizeMode);
	}

	@Override
	public void resize(int width, int height, int resizeMode) {
		super.resize(width, height, resizeMode);
	}

	@Override
	public void rotateFlip(int rotateFlipMethod) {
		super.rotateFlip(rotateFlipMethod);
	}
}
