/*
 * Records drawing into a metafile and returns the finished EMF image. The constructor sets up a
 * MetafileRecorder whose scale callback drives setDirection, which switches the recorder entry
 * only when the sign of the scale changes. close, also reached through getImage, finishes the
 * recorder once and builds the document; a second call throws. rasterize draws an existing image
 * into a page tree, scales it and replays it into a new renderer, which the caller then closes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pages;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ProgressListener;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.EmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ExtendedHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.AffineMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recording.GdiObjectConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recording.MetafileRecorder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.GdiPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering2.PageTreeRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.MatrixFactory;

/**
 Page renderer backed by an EMF recorder.
 */
public final class PageRenderer extends RenderBase {
	private int direction = -1;
	private boolean ended = false;
	private final Size2 size = new Size2();

	public PageRenderer(Rectangle2 frame, Size2 bounds, Size2 extents) {
		initialize(new MetafileRecorder(frame, bounds, extents), new GdiObjectConverter());
		setRotation(1);

		// The recorder reports each scale through this callback, so direction follows the sign of
		// every scale it records.
		TypeHelper.castTo(getRecorder(), MetafileRecorder.class).setListener(new MetafileRecorder.DeferredAction() {
			@Override
			public void applyScale(float scale) {
				PageRenderer.this.setDirection(scale);
			}
		});
		// The page size comes from the frame, not from bounds or extents, and is written into the
		// owned size field.
		frame.getSize().CloneTo(this.size);
	}

	@Override
	public Size2 getSize() {
		return this.size;
	}

	@Override
	public final int getRotation() {
		return super.getRotation();
	}

	@Override
	public final void setRotation(int value) {
		super.setRotation(value);
	}

	/**
	 * Finalize and return the built EMF document.
	 *
	 * @return The image.
	 */
	public final EmfImage getImage() {
		// Goes through close, so it can succeed only once per instance; a second call throws
		// InvalidOperationException.
		return (EmfImage) this.close();
	}

	/**
	 * Renders an EMF image and records the result into a new page renderer.
	 *
	 * @param image The image to render.
	 * @return The new renderer.
	 */
	public static PageRenderer rasterize(EmfImage image) {
		ProgressListener options = new ProgressListener();
		options.setBackgroundColor(image.getBackgroundColor());
		options.setPageSize(Size2.to_SizeF(image.getSize()));

		GdiPageRenderer renderer = new GdiPageRenderer(image, 1);
		Page2 page;
		try {
			// renderer is closed in the finally block, so it is released even when drawPage
			// throws; only the returned page is used afterwards.
			page = renderer.drawPage(options, Rectangle2.getEmpty());
		} finally {
			renderer.close();
		}

		// 96 dpi relative to 72 dpi
		final float scale = 96.0F / 72.0F;
		// With a scale of 96/72 ≈ 1.333, a child 72 units wide comes out 96 units wide.
		CanvasShape cs = new CanvasShape();
		cs.setRenderTransform(new AffineMatrix(scale, 0.0F, 0.0F, scale, 0.0F, 0.0F));
		for (int i = 0; i < page.getChildCount(); i++) {
			cs.addChild(page.getChild(i));
		}

		ExtendedHeader referenceHeader = image.getDocument().getHeader();
		// The fifth row serves both as the inverse matrix and as the frame of the new renderer,
		// and MatrixFactory derives the forward matrix from it together with bounds and extents.
		Rectangle2 matrix = referenceHeader.getFifthRow().Clone();
		Size2 bounds = referenceHeader.getBounds().Clone();
		Size2 extents = referenceHeader.getExtents().Clone();
		ExtendedHeader header = new ExtendedHeader();
		header.setMatrix(MatrixFactory.create(matrix, bounds, extents));
		header.setInverseMatrix(matrix);
		header.setBounds(bounds);
		header.setExtents(extents);

		ImageRenderer vector = new ImageRenderer(header);
		vector.drawPathRecords(cs);

		PageRenderer raster = new PageRenderer(matrix, bounds, extents);
		raster.setRotation(image.getRotation());

		// Replays the vector drawing into raster, which is returned still open, so the caller must
		// call getImage or close to get the EMF image.
		new PageTreeRenderer(vector, raster).render();
		return raster;
	}

	@Override
	public void setDirection(float scale) {
		// A negative scale maps to 1 and a zero or positive one to 2, so -0.5 gives 1 and 1.0
		// gives 2. The initial -1 matches neither, so the first call always reaches getEntry.
		int value = (scale < 0F) ? 1 : 2;
		if (this.direction != value) {
			this.direction = value;

			TypeHelper.castTo(this.getRecorder(), MetafileRecorder.class).getEntry(value);
		}
	}

	@Override
    public RasterImage2 close() {
		if (this.ended)
			throw new InvalidOperationException("The current instance was ended.");

		MetafileRecorder recorder = (MetafileRecorder) this.getRecorder();
		// finish runs before ended is set, so if finish throws, the instance is not marked as
		// ended.
		recorder.finish();
		this.ended = true;

		EmfImage image = recorder.buildDocument();
		// The built image takes on this renderer's options.
		image.setOptions(this.getOptions());
		return image;
	}
}
