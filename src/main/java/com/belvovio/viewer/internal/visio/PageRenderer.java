/*
 * Builds a drawing tree for either a whole page (renderPage, renderPageByIndex) or a single shape
 * with its children (renderShape): a Transform2 root holding PaintedShape nodes whose setStroke
 * matrix flips y and is finally scaled by scale × resolution / Defaults.getUnit(). Page rendering
 * works out the drawing scale and tile size, then renderPageContents draws any background page
 * first and passes each shape to renderShapeTree. renderShapeTree picks a drawing order from
 * getShapeGroupId and combines renderGeometry, renderClipPath, renderChildShapes and renderText,
 * then attaches hyperlinks. The fields scale and currentPage are shared by all these steps, so
 * drawPage and drawPageClipped depend on a render call having set them first.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.pdf.objects3.DirectObject;
import com.belvovio.viewer.internal.pdf.objects3.Defaults;
import com.belvovio.viewer.internal.pdf.objects3.DrawingObject;
import com.belvovio.viewer.internal.pdf.objects3.FontCatalog;
import com.belvovio.viewer.internal.pdf.objects3.ImageElement;
import com.belvovio.viewer.internal.pdf.objects3.Matrix2;
import com.belvovio.viewer.internal.pdf.objects3.PaintedShape;
import com.belvovio.viewer.internal.pdf.objects3.PathShape;
import com.belvovio.viewer.internal.pdf.objects3.PdfColor;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.pdf.objects3.TextElement2;
import com.belvovio.viewer.internal.pdf.objects3.TextFont;
import com.belvovio.viewer.internal.pdf.objects3.Transform2;
import com.belvovio.viewer.internal.core.formats.visio.system.runtime.CloneUtil;
import com.belvovio.viewer.internal.core.formats.visio.system.runtime.IntFormatter;

class PageRenderer extends RendererBase
{
	private VisioDocument document;
	private String defaultFont;

	/**
	 * Set by renderShape and renderPage; shapes are rebound to it while rendering, and drawPage,
	 * drawPageClipped and the comment check in renderPageContents all read it.
	 */
	private Page2 currentPage;
	/**
	 * Kept only when both dimensions are nonzero; when set, output is stretched to this size on
	 * each axis and the root is given it as its size.
	 */
	private PageSize2 pageSize;
	/**
	 * When non-empty, replaces the page's own shape collection in renderPageContents.
	 */
	private ShapeCollection shapes;
	/**
	 * Used only when shapes is null or empty, to keep just the page shapes whose offset lies
	 * inside it.
	 */
	private RectangleF2 clipBounds;
	private boolean exportGuideShapes;
	private boolean exportComments;

	/**
	 * Shapes with Del 2 are never drawn; all other visibility is left to
	 * FontMeasurer.isShapeVisible, which is told whether getTypeCode() is 12.
	 */
	public boolean shouldRender(Shape cxt, Page2 page)
	{
		return cxt.getDel() != 2 && FontMeasurer.isShapeVisible(cxt, page, getTypeCode() == 12);
	}

	int getTypeCode()
	{
		return typeCode;
	}

	private int typeCode;
	private LayoutContext warningCallback;

	public PageRenderer(VisioDocument document, SaveOptions options)
	{
		super(options.getResolution2(), 1);

		this.document = document;
		this.defaultFont = options.getDefaultFont();
		// Drawing settings are read only when the cast gives a non-null DrawingSaveOptions;
		// otherwise pageSize, shapes and clipBounds stay null and both export flags stay false.
		DrawingSaveOptions drawingOption = CloneUtil.castTo(options, DrawingSaveOptions.class);
		// A size with a zero width or height is ignored, so no fit-to-size scaling happens later.
		if (drawingOption != null && drawingOption.getPageSize() != null &&
				drawingOption.getPageSize().getWidth() != 0 && drawingOption.getPageSize().getHeight() != 0)
		{
			this.pageSize = drawingOption.getPageSize();
		}

		if (drawingOption != null)
		{
			this.shapes = drawingOption.getShapes();
			// Empty page settings leave clipBounds null, so filterShapesInRect is never used.
			if (!drawingOption.getPageSettings().isEmpty())
			{
				this.clipBounds = drawingOption.getPageSettings();
			}

			this.exportGuideShapes = drawingOption.getExportGuideShapes();
			this.exportComments = drawingOption.isExportComments();
		}
		this.warningCallback = options.getWarningCallback();
	}

	public Transform2 renderPageByIndex(int pageIndex) throws Exception
	{
		// Only indices at or past the page count are rejected here; the message carries the index
		// formatted by IntFormatter.
		if (pageIndex >= document.getPages().getCount())
		{
			ErrorThrower
					.fail(ResourceMessages.getMessage("pageoutofrangeerr", IntFormatter.format(pageIndex)));
		}

		Page2 pge = document.getPages().get(pageIndex);
		return renderPage(pge);
	}

	public Transform2 renderShape(Shape shape) throws Exception
	{
		double x = shape.getXForm().getPinX().getValue();
		double y = shape.getXForm().getPinY().getValue();
		float adjX = 0;
		float adjY = 0;

		currentPage = shape.getPage();

		ShapeConverter shapeContext = new ShapeConverter(shape, shape.getPage(), false);
		Matrix2 shapeRect = shapeContext.getBaseTransform();
		// Padding derived from the shape scale: the canvas grows by this on both axes and the
		// origin moves by half of it; for scale 0.5 that is 36 points of growth and an 18-point
		// shift.
		double scaledLwd = shape.getScale() * 72;

		// When a text offset X is set, the width is taken from the larger of pin X and that
		// offset.
		if (!shape.getTextXForm().getTextOffsetX().isDefault())
		{
			x = Math.max(shape.getXForm().getPinX().getValue(), shape.getTextXForm().getTextOffsetX().getValue());
			if (!shape.getTextXForm().getTextOffsetY().isDefault())
			{
				toPoints(shape.getTextXForm().getTextOffsetY().getValue());
			}
			else if (shape.getMasterShape() != null && !shape.getMasterShape().getTextXForm().getTextOffsetY().isDefault())
			{
				toPoints(shape.getMasterShape().getTextXForm().getTextOffsetY().getValue());
			}
		}

		// The canvas begins as pin X wide and pin Y high, with the drawing origin at pin Y.
		float w = toPoints(x);
		float childOffsetY = toPoints(y);

		float childOffsetX = 0;
		float h = childOffsetY;

		// A negative F in the base transform means content reaches below the pin, so the origin
		// moves up by |F| and the height covers it twice plus 1; pin Y 100 points with F = -20
		// gives origin 120 and height 141.
		if (shapeRect.getF() < 0)
		{
			childOffsetY -= shapeRect.getF();
			h = childOffsetY - shapeRect.getF() + 1;
		}

		// A negative B other than exactly -1 shifts the origin right by E and widens the canvas by
		// the same amount.
		if (shapeRect.getB() < 0 && shapeRect.getB() != -1)
		{
			adjX = shapeRect.getE();
			w += shapeRect.getE();
		}
		else if (!shape.getXForm().getFlip().isDefault())
		{
			w = Math.max(w, shapeRect.getE());
		}

		// A negative A other than -1 narrows the canvas by E, adds F to the height and puts the
		// origin at the new height.
		if ((shapeRect.getA() < 0))
		{
			if (shapeRect.getA() != -1)
			{
				w -= shapeRect.getE();
				h += shapeRect.getF();
				childOffsetY = h;
			}
		}

		if ((shapeRect.getC() == 1) && (shapeRect.getE() > 0))
		{
			w += shapeRect.getE();
		}

		// Grow the canvas so that child shapes lying outside the parent stay visible
		for (Shape child : (Iterable<Shape>) shape.getShapes())
		{
			// Children of type 2, the type renderPageContents drops unless exportGuideShapes is
			// set, do not change the canvas.
			if (child.getType() == 2)
			{
				continue;
			}
			ShapeConverter childContext = new ShapeConverter(child, child.getPage(), false);
			Matrix2 childRect = childContext.getLocalTransform();
			// adjX keeps the largest |E| seen, but the width grows by the current adjX for each
			// such child; children at E = -10 then -5 widen the canvas by 10 and then 10 again.
			if (childRect.getE() < 0)
			{
				adjX = Math.max(Math.abs(childRect.getE()), adjX);
				w += adjX;
			}

			// A positive F raises the origin to the largest F so far with half a point spare; a
			// negative F collects into childOffsetX and adds that much to the height.
			if (childRect.getF() > 0)
			{
				childOffsetY = Math.max(Math.abs(childRect.getF()), childOffsetY);
				h = childOffsetY + 0.5f;
			}
			else if (childRect.getF() < 0)
			{
				childOffsetX = Math.max(Math.abs(childRect.getF()), childOffsetX);
				h += childOffsetX;
			}
		}

		// With pin Y at zero the page height is used instead: for a 792-point page the origin sits
		// at 158.4 and the height becomes 396.5.
		if (y == 0 && shape.getPage() != null)
		{
			double pageHeight = shape.getPage().getSheet().getPageSetup().getPageHeight().getValue();
			childOffsetY = toPoints(pageHeight) / 5;
			h = (toPoints(pageHeight) + 1) / 2;
		}

		// A first MoveTo at negative X centres the shape: the canvas becomes twice |X| wide plus 1
		// and the origin sits at |X|.
		if (shape.getGeoms().getCount() > 0 &&
				shape.getGeoms().get13(0).getCoordinates().getMoveToCol().getCount() > 0)
		{
			MoveTo move = shape.getGeoms().get13(0).getCoordinates().getMoveToCol().get(0);
			if (!move.getX().isDefault() && move.getX().getValue() < 0)
			{
				w = toPoints(Math.abs(move.getX().getValue()) * 2) + 1;
				adjX = toPoints((float)Math.abs(move.getX().getValue()));
			}
		}

		// Absolute values keep the root size positive even if the adjustments above drove w or h
		// below zero.
		Transform2 result = new Transform2(Math.abs(w + (float)scaledLwd), Math.abs(h + (float)scaledLwd));
		PaintedShape content = new PaintedShape();
		// The y flip makes drawing y grow upward from childOffsetY, and half the padding keeps the
		// outline inside the canvas.
		content.setStroke(new Matrix2(1, 0, 0, -1, adjX + (float)scaledLwd / 2, childOffsetY + (float)scaledLwd / 2));

		// A shape with Del 2 still returns a sized but empty canvas.
		if (shape.getDel() != 2)
		{
			PaintedShape shapeContents = new PaintedShape();
			shapeContents.setShape(shapeContext.getSourceShape());
			// The shadow is added before the shape so it lies underneath; its converter's group
			// transform replaces whatever transform renderShapeTree gave it.
			if (shapeContext.isDrawable())
			{
				PaintedShape shapeShadow = new PaintedShape();
				ShapeConverter shadowContext = new ShapeConverter(shape, shape.getPage(), true);
				renderShapeTree(shapeShadow, shadowContext, true);
				shapeShadow.setStroke(shadowContext.getGroupTransform());
				shapeContents.addChild(shapeShadow);
			}

			// Passing true makes renderShapeTree use the base transform instead of the local one,
			// since this shape is the root of the drawing.
			renderShapeTree(shapeContents, shapeContext, true);
			content.addChild(shapeContents);
		}

		double unit = 1;
		float zoom = (float)scale;
		float zoomX = 1;
		float zoomY = 1;

		// With a target size each axis is stretched on its own, and the translate makes up the
		// height difference of the flipped content; a 500-point canvas fitted into 400 moves by
		// 100.
		if (pageSize != null)
		{
			zoomX = (pageSize.getWidth() / result.getX());
			zoomY = (pageSize.getHeight() / result.getY());
			content.getStroke().translate(0, result.getY() - pageSize.getHeight());
		}

		// Combined factor is drawing scale × fit factor × resolution / Defaults.getUnit(); with
		// scale 1, no pageSize and a resolution equal to the unit, content stays 1:1.
		content.getStroke().scale((zoom * zoomX * getResolution() / Defaults.getUnit()), (zoom * zoomY * getResolution() / Defaults.getUnit()));
		result.addChild(content);

		if (pageSize != null)
		{
			result.setMatrix(new SizeF2(pageSize.getWidth(), pageSize.getHeight()));
		}

		// The stamp is added after the content so it is drawn on top; its font size is h / 2880
		// but never under 0.25, and the text is placed at (w − 72 × text width) / 144 across and
		// likewise for height.
		if (document.hasWatermark())
		{
			PaintedShape stamp = new PaintedShape();
			result.addChild(stamp);
			String watermarkText = document.getWatermark();
			float thickness = Math.max(0.25f, (float)h / 2880);
			TextFont font = FontCatalog.getInstance().createFont("Arial", thickness, 0);
			SizeF2 fontSize = font.measureText(watermarkText);

			stamp.addChild(new TextElement2(font, PdfColor.defaultColor, PdfColor.transparent,
					new PointF2((float)(w - (float)fontSize.getWidth() * 72) / 144, (float)(h - (float)fontSize.getHeight() * 72) / 144),
					watermarkText, fontSize, 0));
		}

		return result;
	}

	public Transform2 renderPage(Page2 page) throws Exception
	{
		// Checked before any state changes, so a cancelled document leaves scale and currentPage
		// untouched.
		document.throwIfCancelled();

		currentPage = page;

		// Drawing scale is numerator / denominator; a setup of 1 : 4 gives 0.25.
		double scale = 1 / page.getSheet().getPageSetup().getScaleDenominator().getValue() *
				page.getSheet().getPageSetup().getScaleNumerator().getValue();

		if (page.isFlagged() && !page.getSheet().getPageLayout().getScaleFactor().isDefault())
		{
			scale *= page.getSheet().getPageLayout().getScaleFactor().getValue();
		}

		// A non-finite result, such as from a zero denominator, falls back to 1.
		this.scale = PdfHelper.isFiniteNumber(scale) ? scale : 1;

		if (page.getSheet().getPageLayout().getPaperSize().getValue() == 136 && this.scale > 0.1)
		{
			this.scale = 1;
		}

		float pageWidth = (toPoints(page.getSheet().getPageSetup().getPageWidth().getValue()));
		float pageHeight = toPoints(page.getSheet().getPageSetup().getPageHeight().getValue());

		// Flagged pages are cut into tiles; a 792-point width over 3 columns gives 264-point
		// tiles, and the sheet root below is one tile in size.
		if (page.isFlagged())
		{
			if (page.getSheet().getPageLayout().getColumnCount().getValue() > 1)
			{
				pageWidth /= page.getSheet().getPageLayout().getColumnCount().getValue();
			}
			if (page.getSheet().getPageLayout().getRowCount().getValue() > 1)
			{
				pageHeight /= page.getSheet().getPageLayout().getRowCount().getValue();
			}
			// With a scale factor above 1 the tile shrinks further by (bottom / scale factor) /
			// row index; bottom 6, factor 2 and row index 1 divide the width by 3.
			if (page.getSheet().getPageLayout().getScaleFactor().getValue() > 1 && page.getBottom() > 1)
			{
				pageWidth /= ((float)page.getBottom() / (float)page.getSheet().getPageLayout().getScaleFactor().getValue()) / page.getRowIndex();
			}
			if (page.getSheet().getPageLayout().getScaleY().getValue() > 1 && page.getBottom() > 1)
			{
				pageHeight /= ((float)page.getBottom() / (float)page.getSheet().getPageLayout().getScaleY().getValue()) / page.getColIndex();
			}
		}

		Transform2 pageSheet = new Transform2(pageWidth, pageHeight);

		if (document.hasWatermark())
		{
			PaintedShape stamp = new PaintedShape();
			pageSheet.addChild(stamp);
			String watermarkText = document.getWatermark();
			float thickness = Math.max(0.25f, (float)pageHeight / 2880);
			TextFont font = FontCatalog.getInstance().createFont("Arial", thickness, 0);
			// The watermark becomes an ordinary shape appended to the page's shapes, so
			// renderPageContents draws it in the loop with the rest.
			Shape watermark = ShapeTransform2.createShape(currentPage, document);
			currentPage.getShapes().add(watermark);
		}

		renderPageContents(page, pageSheet, pageWidth, pageHeight);
		// The requested size is set only after rendering, because renderPageContents measures
		// against the tile size.
		if (pageSize != null)
		{
			pageSheet.setMatrix(new SizeF2(pageSize.getWidth(), pageSize.getHeight()));
		}
		return pageSheet;
	}

	public void drawPage(Transform2 output) throws Exception
	{
		// Uses whatever scale the last render left, so it must follow renderPage or renderShape.
		HeaderFooterRenderer headerRenderer = new HeaderFooterRenderer(currentPage, getResolution(), scale, document.getFontCatalog(), defaultFont);
		headerRenderer.render(output);
	}

	public void drawPageClipped(Transform2 output, PointF2 point) throws Exception
	{
		// Draws the text items of currentPage with its sheet's default style, offset by point;
		// renderPageContents calls this when exportComments is set.
		TextItemRenderer textRenderer = new TextItemRenderer(
				currentPage,
				currentPage.getSheet().getDefaultStyle(),
				getResolution(),
				scale,
				defaultFont,
				point);
		textRenderer.renderItems(output);
	}

	private void renderPageContents(Page2 page, Transform2 pageSheet, float pageWidth, float pageHeight) throws Exception
	{
		// A local copy, so replacing it with the page's own shapes below never changes the shapes
		// field.
		ShapeCollection shapes = this.shapes;
		// The previous (background) page is drawn first with its own scale
		if (page.getPrevPage() != null)
		{
			// A zero numerator gives the background scale 1 instead of 0; the flagged check reads
			// the foreground page's layout, not the background's.
			scale = (page.getPrevPage().getSheet().getPageSetup().getScaleNumerator().getValue() == 0)
					? 1
					: 1 / page.getPrevPage().getSheet().getPageSetup().getScaleDenominator().getValue() *
					page.getPrevPage().getSheet().getPageSetup().getScaleNumerator().getValue();

			if (page.isFlagged() && !page.getSheet().getPageLayout().getScaleFactor().isDefault())
			{
				scale *= page.getSheet().getPageLayout().getScaleFactor().getValue();
			}
			renderPageContents(page.getPrevPage(), pageSheet, pageWidth, pageHeight);
			// Restores this page's scale after the recursion, which would otherwise leave the
			// background scale in place for the foreground shapes.
			scale = 1 / page.getSheet().getPageSetup().getScaleDenominator().getValue() *
					page.getSheet().getPageSetup().getScaleNumerator().getValue();
			if (page.isFlagged() && !page.getSheet().getPageLayout().getScaleFactor().isDefault())
			{
				scale *= page.getSheet().getPageLayout().getScaleFactor().getValue();
			}
		}

		PaintedShape pageContent = new PaintedShape();
		// Flips y with the origin at the top of the sheet, which is pageSheet's height.
		pageContent.setStroke(new Matrix2(1, 0, 0, -1, 0, pageSheet.getY()));

		pageContent.getStroke().translate(PageOffsetHelper.getOffset(page.getSheet()));
		if (page.isFlagged())
		{
			// Moves the chosen column into view; with 264-point tiles and left index 2 the content
			// shifts by -528 and the clip covers x 528 to 792.
			if (page.getSheet().getPageLayout().getColumnCount().getValue() > 1 && page.getLeft() != -1)
			{
				pageContent.getStroke().translate(-pageWidth * page.getLeft(), 0);
				pageContent.setClip(new PathShape(new RectangleF2(pageWidth * page.getLeft(), 0, pageWidth, pageHeight)));
			}
			if (page.getSheet().getPageLayout().getRowCount().getValue() > 1 && page.getTop() != -1)
			{
				// A later setClip replaces the column clip, so the column offset is worked out
				// again to keep both in one rectangle.
				pageContent.getStroke().translate(0, -pageHeight * page.getTop());
				float left = page.getSheet().getPageLayout().getColumnCount().getValue() > 1 && page.getLeft() != -1 ? pageWidth * page.getLeft() : 0;
				pageContent.setClip(new PathShape(new RectangleF2(left, pageHeight * page.getTop(), pageWidth, pageHeight)));
			}
			if (page.getSheet().getPageLayout().getScaleFactor().getValue() > 1 && page.getBottom() > 1)
			{
				// cpl is tiles per line and at least 1; col % cpl picks the column and col / cpl
				// the row counted from the bottom, so cpl 3 and right 4 shift by one tile left and
				// one tile down.
				int col = page.getRight();
				int cpl = Math.max(1, (int)(page.getBottom() / page.getSheet().getPageLayout().getScaleFactor().getValue() / page.getRowIndex()));
				pageContent.getStroke().translate(-pageWidth * (col % cpl), -pageHeight * (cpl - 1 - (col / cpl)));
			}
		}

		// Explicit shapes from the options win; otherwise the page's shapes are used, filtered by
		// clipBounds when that is set.
		if (shapes == null || shapes.getCount() == 0)
		{
			if (clipBounds != null && !clipBounds.isEmpty())
			{
				shapes = filterShapesInRect(clipBounds, page.getShapes());
			}
			else
			{
				shapes = page.getShapes();
			}
		}

		for (Shape shape : (Iterable<Shape>) shapes)
		{
			document.throwIfCancelled();
			if (!exportGuideShapes && shape.getType() == 2)
			{
				continue;
			}
			// Shapes are bound to currentPage, so a background page's shapes render against the
			// foreground page.
			shape.setPage(currentPage);
			if (shouldRender(shape, page))
			{
				PaintedShape shapeContent = new PaintedShape();
				ShapeConverter shapeContext = new ShapeConverter(shape, currentPage, false);
				if (shapeContext.isDrawable())
				{
					PaintedShape shapeShadow = new PaintedShape();
					ShapeConverter shadowContext = new ShapeConverter(shape, currentPage, true);
					renderShapeTree(shapeShadow, shadowContext, false);
					shapeShadow.setStroke(shadowContext.getGroupTransform());
					shapeContent.addChild(shapeShadow);

					// Connectors get an extra geometry pass with drawable true, because
					// renderGeometry sets a connector's stroke style only in that case.
					if (shapeContext.isConnector())
					{
						renderGeometry(shapeContent, shapeContext, true);
					}
				}

				renderShapeTree(shapeContent, shapeContext, false);
				pageContent.addChild(shapeContent);
			}
		}

		double unit = 1;
		float zoom = (float)scale;
		float zoomX = 1;
		float zoomY = 1;

		if (pageSize != null)
		{
			zoomX = (pageSize.getWidth() / pageSheet.getX());
			zoomY = (pageSize.getHeight() / pageSheet.getY());
			pageContent.getStroke().translate(0, pageSheet.getY() - pageSize.getHeight());
		}

		pageContent.getStroke().scale((zoom * zoomX * getResolution() / Defaults.getUnit()), (zoom * zoomY * getResolution() / Defaults.getUnit()));
		pageSheet.addChild(pageContent);

		// Comments are drawn once, for the foreground page; the background recursion passes a page
		// that differs from currentPage.
		if (exportComments && page == currentPage)
		{
			drawPageClipped(pageSheet, new PointF2(0, 0));
		}
	}

	/**
	 * Renders a child into a fresh node, applies the converter's cached transform on top of its
	 * own, and drops the node when renderShapeTree set neither a shape nor a transform.
	 */
	private void appendShapeContent(PaintedShape parent, ShapeConverter shapeContext, boolean useMasterMatrix) throws Exception
	{
		if (!exportGuideShapes && shapeContext.getSourceShape().getType() == 2)
		{
			return;
		}
		PaintedShape shapeContent = new PaintedShape();
		renderShapeTree(shapeContent, shapeContext, useMasterMatrix);

		if (shapeContent.getStroke() != null && shapeContext.getCachedTransform() != null)
		{
			shapeContent.getStroke().multiply(shapeContext.getCachedTransform(), 1);
		}

		if (shapeContent.getShape() == null && shapeContent.getStroke() == null)
		{
			return;
		}

		parent.addChild(shapeContent);
	}

	/**
	 * Returns the first group id that is not Integer.MIN_VALUE, checking the shape, then its chain
	 * of fill styles, then the master shape and its fill-style chain; MIN_VALUE means none was
	 * found.
	 */
	private int getShapeGroupId(Shape shape)
	{
		int groupId = Integer.MIN_VALUE;
		if (shape.getGroup().getGroupId().getValue() != Integer.MIN_VALUE)
		{
			groupId = shape.getGroup().getGroupId().getValue();
		}
		else if (shape.getFillStyle() != null)
		{
			StyleSheet st = shape.getFillStyle();
			while (st != null)
			{
				if (st.getGroup().getGroupId().getValue() != Integer.MIN_VALUE)
				{
					groupId = st.getGroup().getGroupId().getValue();
					break;
				}
				st = st.getFillStyle();
			}
		}
		if (groupId == Integer.MIN_VALUE && shape.getMasterShape() != null)
		{
			if (shape.getMasterShape().getGroup().getGroupId().getValue() != Integer.MIN_VALUE)
			{
				groupId = shape.getMasterShape().getGroup().getGroupId().getValue();
			}
			else if (shape.getMasterShape().getFillStyle() != null)
			{
				StyleSheet st = shape.getMasterShape().getFillStyle();
				while (st != null)
				{
					if (st.getGroup().getGroupId().getValue() != Integer.MIN_VALUE)
					{
						groupId = st.getGroup().getGroupId().getValue();
						break;
					}
					st = st.getFillStyle();
				}
			}
		}
		return groupId;
	}

	private void renderShapeTree(PaintedShape shapeContent, ShapeConverter shapeContext, boolean useParentMatrix) throws Exception
	{
		// Nodes left here have no shape or transform, so appendShapeContent discards them.
		if (shapeContext.getSourceShape().getDel() == 2 || shapeContext.getSourceShape().getXForm().isDefault())
		{
			return;
		}

		// Nested shapes, other than those whose master has MasterId 102, draw their own shadow
		// when drawable, not inherited and given a positive shadow pattern on the shape or its
		// master.
		if (shapeContext.getSourceShape().getParentShape() != null &&
				!(shapeContext.getSourceShape().getMasterShape() != null && shapeContext.getSourceShape().getMasterShape().getMasterSheet().getMasterId().getValue() == 102) && shapeContext.isDrawable() &&
				(shapeContext.getSourceShape().getFill().getShdwPattern().getValue() > 0 || (shapeContext.getSourceShape().getMasterShape() != null &&
						shapeContext.getSourceShape().getMasterShape().getFill().getShdwPattern().getValue() > 0)) && !shapeContext.isInherited())
		{
			PaintedShape shapeShadow = new PaintedShape();
			ShapeConverter shadowContext = new ShapeConverter(shapeContext.getSourceShape(), currentPage, true);
			renderShapeTree(shapeShadow, shadowContext, useParentMatrix);
			shapeShadow.setStroke(shadowContext.getGroupTransform());
			shapeContent.addChild(shapeShadow);
		}

		if (shouldRender(shapeContext.getSourceShape(), shapeContext.getPageSheet()))
		{
			// A shape pinned at 0,0 with no geometry draws nothing.
			if (shapeContext.getSourceShape().getXForm().getPinX().getValue() == 0 && shapeContext.getSourceShape().getXForm().getPinY().getValue() == 0)
			{
				if (shapeContext.getGeometryList().getCount() == 0)
				{
					return;
				}
			}

			// Skip shapes placed far outside the page
			if (!shapeContext.getSourceShape().getXForm().getOffsetX().isDefault() && shapeContext.getPageSheet() != null &&
					Math.abs(shapeContext.getSourceShape().getXForm().getOffsetX().getValue()) > shapeContext.getPageSheet().getSheet().getPageSetup().getPageWidth().getValue() * 1000 / scale)
			{
				// The limit is page size × 1000 / scale; a page width of 8.5 at scale 0.25 allows
				// offsets up to 34000.
				return;
			}
			if (!shapeContext.getSourceShape().getXForm().getOffsetY().isDefault() && shapeContext.getPageSheet() != null &&
					Math.abs(shapeContext.getSourceShape().getXForm().getOffsetY().getValue()) > shapeContext.getPageSheet().getSheet().getPageSetup().getPageHeight().getValue() * 1000 / scale)
			{
				return;
			}
		}
		else
		{
			return;
		}

		// Setting the shape marks the node as drawn, which appendShapeContent checks before
		// keeping it.
		shapeContent.setShape(shapeContext.getSourceShape());

		if (!shapeContext.isInherited() && !useParentMatrix)
		{
			// A null local transform stops rendering with the shape set but no transform; shapes
			// with negative IDs are scaled by the converter's scale reference.
			shapeContent.setStroke(shapeContext.getLocalTransform());
			if (shapeContent.getStroke() == null)
			{
				return;
			}
			if (shapeContext.getSourceShape().getID() < 0)
			{
				shapeContent.getStroke().scale(shapeContext.getScaleRef(), shapeContext.getScaleRef());
			}
		}

		if (!shapeContext.isInherited() && useParentMatrix)
		{
			shapeContent.setStroke(shapeContext.getBaseTransform());
		}

		// The group id decides whether children are drawn before or after the shape itself
		int groupId = getShapeGroupId(shapeContext.getSourceShape());
		// Group 1 draws geometry and image first and children on top; group 2 or no group draws
		// children first. Children with negative IDs, which renderChildShapes skips, are appended
		// last in both cases, and text comes after them.
		if (groupId == 1)
		{
			renderGeometry(shapeContent, shapeContext, false);
			renderClipPath(shapeContent, shapeContext);
			renderChildShapes(shapeContent, shapeContext);
			for (ShapeConverter child : (Iterable<ShapeConverter>) shapeContext.getChildShapes())
			{
				if (child.getSourceShape().getID() >= 0)
				{
					continue;
				}

				appendShapeContent(shapeContent, child, false);
			}

			if (!shapeContext.isHidden() && !shapeContext.isInherited())
			{
				document.throwIfCancelled();
				renderText(shapeContext, shapeContent);
			}
		}
		else if (groupId == 2 || groupId == Integer.MIN_VALUE)
		{
			renderChildShapes(shapeContent, shapeContext);
			renderGeometry(shapeContent, shapeContext, false);
			renderClipPath(shapeContent, shapeContext);
			for (ShapeConverter child : (Iterable<ShapeConverter>) shapeContext.getChildShapes())
			{
				if (child.getSourceShape().getID() >= 0)
				{
					continue;
				}

				appendShapeContent(shapeContent, child, false);
			}

			if (!shapeContext.isHidden() && !shapeContext.isInherited())
			{
				document.throwIfCancelled();
				renderText(shapeContext, shapeContent);
			}
		}
		else if (groupId == 0)
		{
			renderChildShapes(shapeContent, shapeContext);
		}
		appendHyperlinks(shapeContent, shapeContext);
	}

	private void renderChildShapes(PaintedShape shapeContent, ShapeConverter thisShape) throws Exception
	{
		for (ShapeConverter child : (Iterable<ShapeConverter>) thisShape.getChildShapes())
		{
			// Only non-negative IDs are handled here; each child is bound to the parent's page
			// sheet before it is rendered.
			if (child.getSourceShape().getID() >= 0)
			{
				document.throwIfCancelled();

				child.getSourceShape().setPage(thisShape.getPageSheet());
				appendShapeContent(shapeContent, child, false);
			}
		}
	}

	private void renderClipPath(PaintedShape shapeContent, ShapeConverter shapeContext) throws Exception
	{
		// A null image means nothing is added.
		DrawingObject partialImage = shapeContext.getImage();
		if (partialImage != null)
		{
			document.throwIfCancelled();

			PaintedShape imageContext = new PaintedShape();
			imageContext.setStroke(shapeContext.getPageFlip());
			imageContext.addChild(partialImage);
			// Clipping applies when the clipping path names Geometry1.Path, or when the shape's
			// own is empty and the master's names it; && binds tighter than ||.
			if ("Geometry1.Path".equals(shapeContext.getSourceShape().getClippingPath()) ||
					"".equals(shapeContext.getSourceShape().getClippingPath()) &&
							shapeContext.getSourceShape().getMasterShape() != null &&
							"Geometry1.Path".equals(shapeContext.getSourceShape().getMasterShape().getClippingPath()))
			{
				if (shapeContext.getGeometryList().get13(0) != null)
				{
					// The image node is wrapped so the page-flip transform and the clip from the
					// first geometry section sit on separate nodes.
					PaintedShape clipContent = imageContext;
					imageContext = new PaintedShape();
					imageContext.addChild(clipContent);

					PathGeometryBuilder geometryBuilder = new PathGeometryBuilder(shapeContext, getResolution(), scale, shapeContext.getLineStyle(), shapeContent);
					PathShape clipPath = new PathShape();
					geometryBuilder.appendPath(shapeContext.getGeometryList().get13(0), clipPath);
					imageContext.setClip(clipPath);
				}
			}

			shapeContent.addChild(imageContext);
		}
	}

	private static void appendHyperlinks(PaintedShape shapeContents, ShapeConverter shapeContext) throws Exception
	{
		HyperlinkCollection hyperlinks = null;

		// The shape's own hyperlinks win; the master shape's parent's are used only when the shape
		// has none.
		if (shapeContext.getSourceShape().getHyperlinks().getCount() > 0)
		{
			hyperlinks = shapeContext.getSourceShape().getHyperlinks();
		}
		else if (shapeContext.getSourceShape().getMasterShape() != null &&
				shapeContext.getSourceShape().getMasterShape().getParentShape() != null &&
				shapeContext.getSourceShape().getMasterShape().getParentShape().getHyperlinks().getCount() > 0)
		{
			hyperlinks = shapeContext.getSourceShape().getMasterShape().getParentShape().getHyperlinks();
		}

		if (hyperlinks != null && hyperlinks.getCount() > 0)
		{
			for (Hyperlink linkss : (Iterable<Hyperlink>) hyperlinks)
			{
				String link = linkss.getAddress().getValue();
				// Address, query and fragment join as address?query#fragment, and empty parts are
				// left out, so address a, query q=1, fragment top gives a?q=1#top.
				if (linkss.getQuery().getValue() != null && linkss.getQuery().getValue().length() > 0)
				{
					link = linkss.getAddress().getValue() + '?' + linkss.getQuery().getValue();
				}
				if (linkss.getFragment().getValue() != null && linkss.getFragment().getValue().length() > 0)
				{
					link = link + '#' + linkss.getFragment().getValue();
				}
				shapeContext.getSourceShape();
				shapeContents.addLink(new ImageElement(shapeContext.getSourceShape().getShapeId(), link, linkss));
			}
		}
	}

	private void renderGeometry(PaintedShape shapeContents, ShapeConverter shapeContext, boolean drawable) throws Exception
	{
		document.throwIfCancelled();

		Shape shape = shapeContext.getSourceShape();
		// A top-level type 0 shape skips its geometry when a child has the same master shape ID
		// and the same master ID, leaving the drawing to that child.
		if (shape.getParentShape() == null && shape.getType() == 0 &&
				shape.getMasterShape() != null)
		{
			long masterShapeId = shape.getMasterShape().getID();
			for (Shape child : (Iterable<Shape>) shape.getShapes())
			{
				if (child.getMasterShape() != null && child.getMasterShape().getID() == masterShapeId)
				{
					if (child.getMaster() != null && shape.getMaster() != null && child.getMaster().getID() == shape.getMaster().getID())
					{
						return;
					}
				}
			}
		}

		PathShape pathContents = new PathShape();
		shapeContext.getChildShapes();
		PathGeometryBuilder pathWriter = new PathGeometryBuilder(shapeContext, getResolution(), scale, shapeContext.getLineStyle(), shapeContents);
		shapeContext.getChildShapes();
		int count = 0;
		int itemIndex = 0;

		GeometryCollection geometry = shapeContext.getGeometryList();
		// Flag 1 marks the path as closed when isClosedPath holds.
		if (isClosedPath(geometry))
		{
			pathContents.setFlags(1);
		}

		if (geometry.getCount() <= 1)
		{
			int first = 0;
		}

		// Both values are taken from the order before normalizePath reorders the sections.
		boolean simple = isSimplePath(geometry);
		int visiblecount = geometry.getVisibleCount();
		geometry = normalizePath(geometry);

		for (int i = 0; i < geometry.getCount(); i++)
		{
			Geometry2 geom = geometry.get13(i);
			// A section whose Adj3 formula is NOT(REF()) with a #REF! result gets Adj3 set to 2,
			// which excludes it from both passes; the change stays on the geometry.
			if (!geom.getAdj3().getFormula().isEmpty() && "NOT(REF())".equals(geom.getAdj3().getFormula().getFormulaText()) &&
					"#REF!".equals(geom.getAdj3().getFormula().getResultText()))
			{
				geom.getAdj3().setValue(2);
			}
			// The first pass takes sections that are not deleted, whose Adj3 is not 2, and whose
			// Adj1 is not 2 unless Adj2 is also 2; sections with Adj1 2 and Adj2 not 2 wait for
			// the second pass and so are drawn later.
			if ((geom.getDel() != 2 && geom.getAdj3().getValue() != 2) && (geom.getAdj1().getValue() != 2 ||
					geom.getAdj2().getValue() == 2))
			{
				// A new path starts per section in these cases, until itemIndex becomes 1; it
				// never returns to 0, so once a following section's Adj2 differs, this and all
				// later sections share the current path.
				if ((geom.getAdj4().getValue() == 2) || (!simple && ((visiblecount >= 2 && visiblecount <= 4) || shapeContext.getSourceShape().getGeoms().getCount() != 0)))
				{
					if (shapeContext.getSourceShape().getGeoms().getCount() > 4 && i < shapeContext.getGeometryList().getCount() - 1)
					{
						if (shapeContext.getGeometryList().get13(i + 1).getAdj2().getValue() != geom.getAdj2().getValue())
						{
							itemIndex = 1;
						}
					}

					if (itemIndex == 0)
					{
						pathContents = new PathShape();
					}
				}

				// Connectors get a stroke style only when drawable is true.
				if ((geom.getAdj1().getValue() != 2) && ((!shapeContext.isConnector()) || drawable))
				{
					pathContents.setStrokeStyle(shapeContext.getFillRender());
				}

				// Applies only to six-section collections, to a section whose IX is lower than its
				// current index after normalizePath.
				if (geometry.getCount() == 6 && geom.getIX() < i)
				{
					if (pathContents.getStrokeStyle() instanceof DirectObject)
					{
						DirectObject directColor = (DirectObject)pathContents.getStrokeStyle();

						// Black is replaced with white here
						if (directColor.getValue().getRed() == 0 &&
								directColor.getValue().getGreen() == 0 && directColor.getValue().getBlue() == 0)
						{
							directColor.setValue(new PdfColor(0xFF, 0xFF, 0xFF));
							pathContents.setStrokeStyle(directColor);
						}
					}
				}

				// Inherited shapes get a fill style only when no stroke style was set.
				if (geom.getAdj2().getValue() != 2)
				{
					if (!shapeContext.isInherited() || pathContents.getStrokeStyle() == null)
					{
						pathContents.setFillStyle(shapeContext.getLineRender());
					}
				}

				// Sections with neither style or with no coordinates add nothing to the path.
				if (pathContents.getStrokeStyle() != null || pathContents.getFillStyle() != null)
				{
					if (geom.getCoordinates().getCount() > 0)
					{
						pathWriter.appendPath(geom, pathContents);
					}
				}
			}
		}
		// Second pass: sections drawn only as outlines
		for (int i = 0; i < geometry.getCount(); i++)
		{
			Geometry2 geom = geometry.get13(i);
			if (!geom.getAdj3().getFormula().isEmpty() &&
					"NOT(REF())".equals(geom.getAdj3().getFormula().getFormulaText()) &&
					"#REF!".equals(geom.getAdj3().getFormula().getResultText()))
			{
				geom.getAdj3().setValue(2);
			}
			// Only sections with Adj1 2 reach here, so the stroke test below never passes and only
			// the fill style can be set.
			if ((geom.getDel() != 2 && geom.getAdj3().getValue() != 2) && (geom.getAdj1().getValue() == 2 && geom.getAdj2().getValue() != 2))
			{
				if ((geom.getAdj4().getValue() == 2) || (!simple && ((visiblecount >= 2 && visiblecount <= 4) || shapeContext.getSourceShape().getGeoms().getCount() != 0)))
				{
					if (shapeContext.getSourceShape().getGeoms().getCount() > 4 && i < shapeContext.getGeometryList().getCount() - 1)
					{
						if (shapeContext.getGeometryList().get13(i + 1).getAdj2().getValue() != geom.getAdj2().getValue())
						{
							itemIndex = 1;
						}
					}

					if (itemIndex == 0)
					{
						pathContents = new PathShape();
					}
				}

				if ((geom.getAdj1().getValue() != 2) && ((!shapeContext.isConnector()) || drawable))
				{
					pathContents.setStrokeStyle(shapeContext.getFillRender());
				}

				if (geom.getAdj2().getValue() != 2)
				{
					if (!shapeContext.isInherited() || pathContents.getStrokeStyle() == null)
					{
						pathContents.setFillStyle(shapeContext.getLineRender());
					}
				}

				if (pathContents.getStrokeStyle() != null || pathContents.getFillStyle() != null)
				{
					if (geom.getCoordinates().getCount() > 0)
					{
						pathWriter.appendPath(geom, pathContents);
					}
				}
			}
		}
	}

	// Reorders the geometry sections for a few specific layouts
	private GeometryCollection normalizePath(GeometryCollection geometry)
	{
		// Each reorder builds a new collection and leaves the input untouched. With two sections,
		// the second goes first when it has four LineTos, the first has one, and both checked
		// points lie at the origin.
		if (geometry.getCount() == 2)
		{
			if (geometry.get13(0).getAdj1().getValue() == 2 && geometry.get13(1).getAdj1().getValue() == 1 &&
					geometry.get13(0).getCoordinates().getLineToCol().getCount() == 1 && geometry.get13(1).getCoordinates().getLineToCol().getCount() == 4)
			{
				LineTo line0 = geometry.get13(0).getCoordinates().getLineToCol().get(0);
				LineTo line3 = geometry.get13(1).getCoordinates().getLineToCol().get(3);
				if (line0.getX().getValue() == 0 && line0.getY().getValue() == 0 &&
						line3.getX().getValue() == 0 && line3.getY().getValue() == 0)
				{
					GeometryCollection temp = new GeometryCollection(null);
					temp.add(geometry.get13(1));
					temp.add(geometry.get13(0));
					geometry = temp;
				}
			}
		}
		else if (geometry.getCount() == 6)
		{
			// With six sections, the third and fourth swap when they have 4 and 9 LineTos.
			if ((geometry.get13(2).getCoordinates().getLineToCol().getCount() == 4) &&
					(geometry.get13(3).getCoordinates().getLineToCol().getCount() == 9))
			{
				GeometryCollection temp = new GeometryCollection(null);
				temp.add(geometry.get13(0));
				temp.add(geometry.get13(1));
				temp.add(geometry.get13(3));
				temp.add(geometry.get13(2));
				temp.add(geometry.get13(4));
				temp.add(geometry.get13(5));
				geometry = temp;
			}
		}
		else if (geometry.getCount() == 4)
		{
			// With four sections, the third moves to the front when it holds more than one ArcTo
			// and the second has a single LineTo.
			if (geometry.get13(0).getAdj1().getValue() == 2 && geometry.get13(1).getAdj1().getValue() == 2 && geometry.get13(2).getAdj1().getValue() == 1)
			{
				if (geometry.get13(2).getCoordinates().getArcToCol().getCount() > 1 && geometry.get13(1).getCoordinates().getLineToCol().getCount() == 1)
				{
					GeometryCollection temp = new GeometryCollection(null);
					temp.add(geometry.get13(2));
					temp.add(geometry.get13(0));
					temp.add(geometry.get13(1));
					temp.add(geometry.get13(3));
					geometry = temp;
				}
			}
			else if (geometry.get13(0).getAdj1().getValue() == 2 && geometry.get13(1).getAdj1().getValue() == 1 && geometry.get13(2).getAdj3().getValue() == 2 && geometry.get13(3).getAdj3().getValue() == 2 &&
					geometry.get13(1).getCoordinates().getLineToCol().getCount() == 4 && geometry.get13(1).getCoordinates().getLineToCol().get(1).getX().getValue() ==
					geometry.get13(1).getCoordinates().getLineToCol().get(1).getY().getValue())
			{
				// Only two sections are kept; the dropped third and fourth have Adj3 2, which
				// renderGeometry would skip anyway.
				GeometryCollection temp = new GeometryCollection(null);
				temp.add(geometry.get13(1));
				temp.add(geometry.get13(0));
				geometry = temp;
			}
		}
		return geometry;
	}

	private boolean isClosedPath(GeometryCollection geometryList)
	{
		boolean closedPath = false;
		// True only with more than two sections, when the last starts with a MoveTo and ends with
		// a LineTo both at (0,0).
		if (geometryList.getCount() > 2)
		{
			Geometry2 geom = geometryList.get13(geometryList.getCount() - 1);
			int coordCount = geom.getCoordinates().getCount();
			if (coordCount > 1)
			{
				Coordinate firstCoord = geom.getCoordinates().get(0);
				Coordinate lastCoord = geom.getCoordinates().get(coordCount - 1);
				if (firstCoord instanceof MoveTo && lastCoord instanceof LineTo)
				{
					MoveTo mt = (MoveTo)firstCoord;
					LineTo lt = (LineTo)lastCoord;
					if (mt.getX().getValue() == 0 && mt.getY().getValue() == 0 && lt.getX().getValue() == 0 && lt.getY().getValue() == 0)
					{
						closedPath = true;
					}
				}
			}
		}
		return closedPath;
	}

	private boolean isSimplePath(GeometryCollection geometryList)
	{
		// Zero or one section counts as simple.
		if (geometryList.getCount() <= 1)
		{
			return true;
		}

		for (int i = 1; i < geometryList.getCount(); i++)
		{
			Geometry2 prevGeom = geometryList.get13(i - 1);
			Geometry2 geom = geometryList.get13(i);
			// Adjacent sections fail when both Adj3 and Adj1 differ, or when Adj2 differs, or when
			// Adj1 differs anywhere but the last pair of a collection over two long; Adj1 values
			// 1,1,2 pass, but 1,2 alone fail.
			if ((geom.getAdj3().getValue() != prevGeom.getAdj3().getValue()) && (geom.getAdj1().getValue() != prevGeom.getAdj1().getValue()))
			{
				return false;
			}

			if (geom.getAdj2().getValue() != prevGeom.getAdj2().getValue() ||
					geom.getAdj1().getValue() != prevGeom.getAdj1().getValue() && (geometryList.getCount() <= 2 || i != geometryList.getCount() - 1))
			{
				return false;
			}
		}
		return true;
	}

	private void renderText(ShapeConverter shapeContext, PaintedShape shapeContent) throws Exception
	{
		Text2 txt = shapeContext.getTextBlock2();
		// Text from the block takes priority; a null result from buildParagraphs adds nothing.
		if (txt != null && txt.getTexts().getText().length() > 0)
		{
			PaintedShape textContent = new FieldTextBuilder(shapeContext, getResolution(), scale, defaultFont, warningCallback).buildParagraphs(txt);
			if (textContent == null)
			{
				return;
			}

			shapeContent.addChild(textContent);
			applyTextColor(shapeContext, textContent);
		}
		else if (shapeContext.getSourceShape().getFields().getCount() > 0 && shapeContext.getSourceShape().getMasterShape() != null &&
				shapeContext.getSourceShape().getParentShape() != null && shapeContext.getSourceShape().getParentShape().getParentShape() == null)
		{
			FieldTextBuilder textBuilder = new FieldTextBuilder(shapeContext, getResolution(), scale, defaultFont, warningCallback);
			for (int i = 0; i < shapeContext.getSourceShape().getFields().getCount(); i++)
			{
				Field textField = shapeContext.getSourceShape().getFields().get(i);
				// Empty field values are skipped; each other value is appended to the shared line
				// builder and its lines collected into a new node.
				if (textField.getValue().isEmpty() || textField.getValue().getVal().length() == 0)
				{
					continue;
				}

				textBuilder.lineBuilder.append(textField.getValue().getVal());
				PaintedShape textContent = new PaintedShape();

				for (TextElement2 textElem : (Iterable<TextElement2>) textBuilder.lineBuilder.getLines())
				{
					// For measured shapes with a text color, a path of the line's bounds in that
					// color goes in before the text element.
					if (shapeContext.isMeasured())
					{
						PathShape clip = PathShape.fromSegment(textElem.getBoundsRect());
						clip.setStroke(textElem.getStroke());

						if (shapeContext.getTextColor() != Color.getEmpty())
						{
							clip.setStrokeStyle(new DirectObject(PdfColor.fromColor(shapeContext.getTextColor())));
							textContent.addChild(clip);
						}
					}

					textContent.addChild(textElem);
				}

				textContent.setStroke(shapeContext.getTextTransform());
				if (textContent == null)
				{
					return;
				}

				shapeContent.addChild(textContent);
				applyTextColor(shapeContext, textContent);
			}
		}
	}

	private void applyTextColor(ShapeConverter shapeContext, PaintedShape textContent) throws Exception
	{
		PdfColor txtColor = null;
		// The layer brush wins; inherited shapes without one use their fill style's fill color.
		if (shapeContext.getLayerBrush() != null)
		{
			txtColor = shapeContext.getLayerBrush();
		}

		if (txtColor == null && shapeContext.isInherited())
		{
			txtColor = PdfColor.fromColor(shapeContext.getFillStyle().getFillColor());
		}

		if (txtColor != null)
		{
			// Only direct TextElement2 children are recoloured; deeper nodes keep their color.
			for (int i = 0; i < textContent.getChildCount(); i++)
			{
				TextElement2 textElem = CloneUtil.castTo(textContent.getChild(i), TextElement2.class);
				if (textElem != null)
				{
					textElem.setColor(txtColor);
				}
			}
		}
	}

	private ShapeCollection filterShapesInRect(RectangleF2 clipBounds, ShapeCollection shapes)
	{
		ShapeCollection filteredShapes = new ShapeCollection(null);

		for (Shape shape : (Iterable<Shape>) shapes)
		{
			// X bounds are inclusive and Y bounds exclusive; with x 0 and width 10, offset X 10 is
			// kept, but with y 0 and height 10, offset Y 0 is dropped.
			if (shape.getXForm().getOffsetX().getValue() >= clipBounds.getX() && shape.getXForm().getOffsetX().getValue() <= clipBounds.getX() + clipBounds.getWidth() &&
					shape.getXForm().getOffsetY().getValue() > clipBounds.getY() && shape.getXForm().getOffsetY().getValue() < clipBounds.getY() + clipBounds.getHeight())
			{
				filteredShapes.add(shape);
			}
		}

		return filteredShapes;
	}
}
