/*
 * Presents a drawing loaded through OdgDocumentReader as a multi-page vector image. The
 * VectorImage constructor first loads the stream using the format code from getFileFormat. This
 * constructor then wraps each page index in an OdgShapeReader that shares the base loader and this
 * image. getDefaultOptions turns a three-element argument array into OdgRenderOptions, and it
 * defers to the base class for any other length or any argument it cannot convert. Batch export is
 * refused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgShapeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.OdgRenderOptions;

public class OdgImage extends VectorImage {

	/**
	 * Evaluates to 131072 (1048576 shifted right by 3). The base constructor passes this to
	 * loader.load before this class's fields are assigned, so it must stay a constant that reads
	 * no instance state.
	 */
	@Override
	public long getFileFormat() {
		return 1048576 >>> 3;
	}

	@Override
	public PageExportingAction getPageExportingAction() {
		return null;
	}

	/**
	 * Throws NotSupportedException for every value, including null, so callers can only read the
	 * null action from the getter.
	 */
	@Override
	public void setPageExportingAction(PageExportingAction value) {
		throw new NotSupportedException(
				"OdgImage does not support batch export mode.");
	}

	private final OdgShapeReader[] pages;

	/**
	 * Returns the internal array itself, so a caller that writes into it changes this image's
	 * pages. It is still null while the base constructor is running.
	 */
	@Override
	public FloatValue[] getPages() {
		return this.pages;
	}

	public OdgImage(OffsetStream anImage) {

		super(anImage);
		// Sized from the page count that the base constructor read from the loader; a count of
		// zero gives an empty array and no readers.
		pages = new OdgShapeReader[getPageCount()];

		for (int pageIndex = 0; pageIndex < getPageCount(); pageIndex++) {
			pages[pageIndex] = new OdgShapeReader(loader, pageIndex, this);
		}
	}

	/**
	 * Expects exactly three arguments: a Color2 background, then a width and a height that
	 * ImageStreamAdapter.needsRefresh converts to int. Any other length, or a RuntimeException
	 * from any of the three conversions, returns the base class defaults rather than a partly
	 * filled result.
	 */
	@Override
	public ImageOptionsBase getDefaultOptions(Object[] arguments) {

		if (arguments.length != 3) {
			return super.getDefaultOptions(arguments);
		} else {
			Color2 bkColor = new Color2();
			try {
				// If the cast or the copy throws a RuntimeException, the base defaults are
				// returned, the same as for the width and height steps below.
				TypeHelper.cast(arguments[0], Color2.class).CloneTo(bkColor);
			} catch (RuntimeException e) {
				return super.getDefaultOptions(arguments);
			}
			int width;
			int height;
			try {
				width = ImageStreamAdapter.needsRefresh(arguments[1]);
			} catch (RuntimeException e) {
				return super.getDefaultOptions(arguments);
			}

			try {
				height = ImageStreamAdapter.needsRefresh(arguments[2]);
			} catch (RuntimeException e) {
				return super.getDefaultOptions(arguments);
			}

			OdgRenderOptions defaultOption = new OdgRenderOptions();
			defaultOption.setBackgroundColor(bkColor.Clone());
			defaultOption.setPageWidth(width);
			defaultOption.setPageHeight(height);

			return defaultOption;
		}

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
