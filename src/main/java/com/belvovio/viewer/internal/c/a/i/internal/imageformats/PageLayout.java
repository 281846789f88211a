/*
 * Builds a page-sized drawing tree for a document source and remembers the latest result.
 * rasterizePage turns the render target into LayoutOptions and renders the first page, or the
 * source itself when it is not a CdrImage. It picks the content rectangle and size from the
 * positioning type, then wraps the rendered root element in a page node with an optional
 * background fill and a fitting transform. The constructor's mode controls both the background
 * rule and whether a watermark is added. The render state is closed only when building the page
 * fails, because on success its root element stays attached to the returned page.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.common.api.imaging.ImageImplementation;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.api.imaging.RectangleF;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.CdrDocumentProvider;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.CdrImage;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.CdrPageImage;
import com.belvovio.viewer.internal.common.api.imaging.imageoptions.LayoutOptions;
import com.belvovio.viewer.internal.common.api.imaging.imageoptions.PositioningType;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.RenderVisitor;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.common.api.imaging.internal.transform.PageTransformHelper;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.EvaluationWatermarkBase;
import com.belvovio.viewer.internal.sync.EnumUtils;

public class PageLayout extends EvaluationWatermarkBase
	{
		/**
		 * Set by every rasterizePage call; null until the first one.
		 */
		private PageNode lastResult;
		/**
		 * Overwritten from the options on every render.
		 */
		private Color2 background = Color2.EMPTY;
		private final CdrDocumentProvider source;
		private final int mode;

		public PageLayout(CdrDocumentProvider source, int mode)
		{
			this.source = source;
			this.mode = mode;
		}

		public final int getMode()
		{
			return mode;
		}

		public final PageNode getLastResult()
		{
			return lastResult;
		}

		@Override
		public PageNode rasterizePage(ShapeRenderTarget renderTarget, Rectangle2 rect)
	{
		PageNode result = renderPage(castOptions(LayoutOptions.class, renderTarget), rect);
		// Every mode except 1 gets a watermark on the page before the page is stored and returned.
		if (mode != 1)
		{
			EvaluationWatermarkBase.addWatermark(result, (ImageImplementation) source, Color2.EMPTY);
		}

		lastResult = result;
		return result;
	}

		@Override
		protected void validatePageSize(ShapeRenderTarget target)
		{
			// The base-class size checks run only for positioning 1, where the page size comes
			// from the options.
			if (target.getPositioning() == 1)
			{
				super.validatePageSize(target);
			}
		}

		private PageNode renderPage(LayoutOptions opts, Rectangle2 rect)
		{
			float scaleX = opts.getScaleX();
			float scaleY = opts.getScaleY();
			ImageImplementation pageImage = getPageImage();
			SizeF2 size = Size2.toSizeF(pageImage.getSize());
			boolean disposeRenderState = true;

			CdrRenderState renderState = new CdrRenderState((CdrDocumentProvider) pageImage, opts);
			try
			{
				pageImage.cacheData();
				renderState.render();

				// The root element is read only after render() has filled the context.
				CanvasElement rootNode = renderState.getContext().getRootElement();

				SizeF2 minPageSize;
				RectangleF minPageRect;
				switch (opts.getPositioning())
				{
					// Positioning 0 uses the requested rectangle's size when it has area,
					// otherwise the page's own size.
					case 0:
						if (rect.hasArea())
						{
							minPageSize = Size2.toSizeF(rect.getSize());
						}
						else
						{
							minPageSize = size;
						}
						minPageRect = new RectangleF(0.0F, 0.0F, size.getWidth(), size.getHeight());

						// For a page of a larger image, the page rectangle is centered in that
						// image: a 400x300 page in an 800x600 image starts at (200, 150).
						if (pageImage instanceof CdrPageImage)
						{
							CdrImage imgRes = ((CdrPageImage) pageImage).getImage();
							Size2 imageSize = new Size2(imgRes.getWidth(), imgRes.getHeight());

							minPageRect.setX((imageSize.getWidth() - minPageRect.getWidth()) / 2.0F);
							minPageRect.setY((imageSize.getHeight() - minPageRect.getHeight()) / 2.0F);
						}
						break;
					case 1:
						// Positioning 1 takes the page size from the options and centers the page
						// rectangle the same way as positioning 0.
						minPageSize = new SizeF2(opts.getPageWidth(), opts.getPageHeight());
						minPageRect = new RectangleF(0.0F, 0.0F, size.getWidth(), size.getHeight());

						if (pageImage instanceof CdrPageImage)
						{
							CdrImage imgRes = ((CdrPageImage) pageImage).getImage();
							Size2 imageSize = new Size2(imgRes.getWidth(), imgRes.getHeight());
							minPageRect.setX((imageSize.getWidth() - minPageRect.getWidth()) / 2.0F);
							minPageRect.setY((imageSize.getHeight() - minPageRect.getHeight()) / 2.0F);
						}
						break;
					case 2:
						// Compute the tight bounds of this page (based on the true bounds rect of all visible renderables)
						minPageRect = GeometryConverter.convertMatrix(new RenderVisitor().computeMatrix((Node2) rootNode));
						minPageSize = new SizeF2((float)
							UnitConverter.pointsToPixels(minPageRect.getWidth()),
							(float) UnitConverter.pointsToPixels(minPageRect.getHeight()));
						break;
					default:
						throw new NotSupportedException(
							StringHelper.format("Specified positioning type is not supported: {0}",
								new Object[]{EnumUtils.toString(PositioningType.class, opts.getPositioning())}));
				}


				// Scaling applies to the content only. With size 400x300, scale 2 and border 10,
				// the page measures 820x620 pixels before conversion at 96 dpi.
				SizeF2 pageContentSize = new SizeF2(minPageSize.getWidth() * scaleX, minPageSize.getHeight() * scaleY);

				// Compute page size based on displayed content size and borders
				PageNode page = new PageNode((float)UnitConverter.pixelsToPointsAtDpi(pageContentSize.getWidth() + opts.getBorderX() * 2.0F, 96.0),
					(float)UnitConverter.pixelsToPointsAtDpi(pageContentSize.getHeight() + opts.getBorderY() * 2.0F, 96.0));

				// All root drawing that sits inside the page should be added in this group
				CanvasElement pageCanvasNode = new CanvasElement();
				page.add(pageCanvasNode);

				// Add background color if specified at the beginning
				background = new Color2(opts.getBackgroundColor().toArgb());

				// Mode 0 fills when the color differs from EMPTY, and mode 1 fills when it is not
				// empty; other modes never fill. The fill is added to the page canvas before the
				// content canvas.
				if (mode == 0 && Color2.isNotEqualColor(background, Color2.EMPTY))
				{
					GraphicsPath fillPath = GraphicsPath.fromRectangle(new RectF(0, 0, page.getRoundedWidth(), page.getRoundedHeight()));
					fillPath.setBrush(new SolidBrush2(background));
					pageCanvasNode.add((Node2) fillPath);
				}
			    else if (mode == 1 && !background.isEmpty())
			    {
			    	    GraphicsPath fillPath = GraphicsPath.fromRectangle(new RectF(0, 0, page.getRoundedWidth(), page.getRoundedHeight()));
			    	    fillPath.setBrush(new SolidBrush2(background));
			    	    pageCanvasNode.add((Node2) fillPath);
			}

				// Add a canvas element to this page
				CanvasElement canvasRoot = new CanvasElement();
				pageCanvasNode.add(canvasRoot);

				// Apply the transformations required to fit the content inside this page
				PageTransformHelper.applyPageTransform(canvasRoot, pageContentSize.getWidth(), pageContentSize.getHeight(),
					opts.getBorderX(), opts.getBorderY(), 96.0F, minPageRect, RectangleF.fromRectangle(rect));

				// Add the root element of the rendered drawing to this page
				canvasRoot.add(rootNode);

				// From here the returned page holds the rendered tree, so the finally block must
				// not close the render state.
				disposeRenderState = false;

				return page;
		}
			finally
			{
				if (disposeRenderState)
				{
					renderState.close();
				}
		}
			}

		private ImageImplementation getPageImage()
		{
			// For a CdrImage only its first page is laid out.
			return source instanceof CdrImage ? ((CdrImage)source).getPages()[0] : (ImageImplementation)source;
		}
	}
