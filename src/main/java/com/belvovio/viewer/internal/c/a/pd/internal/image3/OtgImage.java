/*
 * Presents a drawing loaded through OdgDocumentReader as a multi-page vector image whose pages are
 * OdgTextReader objects, one per page index, each given the shared base loader and this image. It
 * differs from OdgImage in three ways: its format code, its page reader type, and how it treats a
 * background argument that is not a Color2. Batch export is refused, as in OdgImage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgTextReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.OtgRenderOptions;

public class OtgImage extends VectorImage {

	/**
	 * Evaluates to 2097152 (1048576 shifted left by 1). It is read by the VectorImage constructor
	 * before this class's fields are set, so it must not use instance fields.
	 */
	@Override
	public long getFileFormat() {
		return 1048576 << 1;
	}

	@Override
	public PageExportingAction getPageExportingAction() {
		return null;
	}

	@Override
	public void setPageExportingAction(PageExportingAction value) {
		throw new NotSupportedException(
				"OtgImage does not support batch export mode.");
	}

	private final OdgTextReader[] pages;

	/**
	 * Returns the internal array, not a copy; the array is null until this constructor assigns it.
	 */
	@Override
	public FloatValue[] getPages() {
		return this.pages;
	}

	public OtgImage(OffsetStream anImage) {

		super(anImage);
		pages = new OdgTextReader[getPageCount()];

		for (int pageIndex = 0; pageIndex < getPageCount(); pageIndex++) {
			pages[pageIndex] = new OdgTextReader(loader, pageIndex, this);
		}
	}

	/**
	 * With three arguments the background is optional. A first argument that is not a Color2,
	 * including null because instanceof is false for null, leaves bkColor as a new default Color2
	 * instead of falling back. Width and height still fall back to the base defaults if
	 * needsRefresh throws a RuntimeException. Any other length goes straight to the base class.
	 */
	@Override
	public ImageOptionsBase getDefaultOptions(Object[] arguments) {

		if (arguments.length != 3) {
			return super.getDefaultOptions(arguments);
		} else {
			Color2 bkColor = new Color2();
			if (arguments[0] instanceof Color2) {
				TypeHelper.<Color2>cast(arguments[0], Color2.class).CloneTo(bkColor);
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

			OtgRenderOptions defaultOption = new OtgRenderOptions();
			// Passes the local Color2 itself, whereas OdgImage passes bkColor.Clone().
			defaultOption.setBackgroundColor(bkColor);
			defaultOption.setPageWidth(width);
			defaultOption.setPageHeight(height);

			return defaultOption;
		}

	}

}
