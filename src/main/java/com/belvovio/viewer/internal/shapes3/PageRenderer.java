/*
 * Builds a preset geometry model from a text frame's paragraphs and runs, lays the text out on a
 * RenderSurface, gets one glyph path per text run and paints those paths with their effects. The
 * three public entry points share one pipeline: SharedResources.load, geometry creation,
 * buildTextBody, layoutText, setSize and then computePaths, always in that order, with the surface
 * disposed in a finally block. drawShape paints onto a given renderer under a rotated copy of the
 * parent transform. createBitmap paints into a new bitmap sized to the glyph bounds plus a margin,
 * and renderPaths returns the paths and runs without painting. drawLayers reads the text run at
 * the same index as each path.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.shapes.presets.ArrowFormat;
import com.belvovio.viewer.internal.shapes.presets.AbstractGeometryCopy;
import com.belvovio.viewer.internal.shapes.presets.Arrow;
import com.belvovio.viewer.internal.shapes.presets.BoundedLength;
import com.belvovio.viewer.internal.shapes.presets.Bounds;
import com.belvovio.viewer.internal.shapes.presets.Dash;
import com.belvovio.viewer.internal.shapes.presets.Dimensions;
import com.belvovio.viewer.internal.shapes.presets.FillState;
import com.belvovio.viewer.internal.shapes.presets.FontNameToken;
import com.belvovio.viewer.internal.shapes.presets.GeometryMarker;
import com.belvovio.viewer.internal.shapes.presets.GeometryShape;
import com.belvovio.viewer.internal.shapes.presets.LineStyle;
import com.belvovio.viewer.internal.shapes.presets.NameValue;
import com.belvovio.viewer.internal.shapes.presets.NoFill;
import com.belvovio.viewer.internal.shapes.presets.PathContainer;
import com.belvovio.viewer.internal.shapes.presets.Point2D2;
import com.belvovio.viewer.internal.shapes.presets.PresetBase;
import com.belvovio.viewer.internal.shapes.presets.PresetGeometry;
import com.belvovio.viewer.internal.shapes.presets.PresetGeometryBase;
import com.belvovio.viewer.internal.shapes.presets.PresetShape;
import com.belvovio.viewer.internal.core.api.shapes.common.presets.RunProperties;
import com.belvovio.viewer.internal.shapes.presets.ShapeBorder;
import com.belvovio.viewer.internal.shapes.presets.ShapeOptions;
import com.belvovio.viewer.internal.shapes.presets.ShapePath;
import com.belvovio.viewer.internal.shapes.presets.ShapeProperties;
import com.belvovio.viewer.internal.shapes.presets.Size2;
import com.belvovio.viewer.internal.shapes.presets.SolidFill;
import com.belvovio.viewer.internal.shapes.presets.TextBody;
import com.belvovio.viewer.internal.shapes.presets.TextBodyProperties;
import com.belvovio.viewer.internal.core.api.shapes.common.presets.TextFrame;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.core.api.shapes.system.runtime.GC;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;

import java.util.Iterator;

/**
 * The only instance state is the marker and the disposed flag; the rendering methods never read
 * the marker, it is held only so that dispose can release it.
 */
class PageRenderer extends Object implements Disposable
{
	public PageRenderer(GeometryMarker marker)
	{
			// From here on this object owns the marker: releaseResources disposes it on the first
			// dispose call.
			m_marker=marker;
	}
	/** 
	 Draws shape text.
	 
	 @param graphics Graphics object.
	 @param cellVisitor General visitor.
	 @param shape Shape object.
	 @param textFrm Shape text frame.
	 @param parentTransform Parent shape transformation matrix.*/
	public final void drawShape(BaseTextRenderer graphics, ShapeRenderContext cellVisitor, PathShape shape, TextFrame2 textFrm, Matrix2 parentTransform)
	{
		// Shared resources for the document's text source are loaded before any geometry or layout
		// is built; createBitmap and renderPaths start the same way.
		SharedResources.load(( (PropertyReader) shape.getDocument().getTextLoader()).getSource(), false);

		PathContainer  source = new PathContainer();
		// The frame comes from the shape context; toShapeProperties scales its position and size
		// by 12700 and its rotation by 60000, or returns default properties when any coordinate is
		// NaN.
		ShapeProperties  frame = toShapeProperties(shape.getContext().getShapeFrame());
		GeometryShape  drawPath = new GeometryShape(source, null, createGeometry(shape, frame));
		buildTextBody(textFrm, drawPath.getHandle());

		// The surface takes the renderer's pixel size and one eighth of its measured size, so a
		// measured width of 768 gives 96.
		RenderSurface  textRenderer = new RenderSurface(graphics.getPixelWidth(), graphics.getPixelHeight(), graphics.getMeasuredWidth() / 8.0f, graphics.getMeasuredHeight() / 8.0f);

		try
		{
			Matrix2 transform = parentTransform.copy();
			// The frame value is negated and divided by 60000, so 5400000 gives -90.
			float rotation = (float)-frame.getLineWidth() / 60000.0f;
			// A filled geometry frame adds 180 to the angle, so -90 becomes 90.
			float localRotation = drawPath.getGeometry().getFrame().isFilled() ? 180.0f + rotation : rotation;
			// The pivot is the frame centre divided by 12700: location 0 and width 254000 give an
			// x of (0 + 127000) / 12700 = 10.
			transform.rotateAround(localRotation, new FloatPoint((float)((frame.getLocation().getWidth() + frame.getSize().getWidth() / 2.0))/ 12700.0f, (float)((frame.getLocation().getHeight() + frame.getSize().getHeight() / 2.0))/ 12700.0f), 1);

			// The renderer gets the parent transform shifted back by the rotated transform's
			// translation, while the text surface gets the full rotated transform.
			Matrix2 parentTransformclone = parentTransform.copy();
			parentTransformclone.applyTranslate(-transform.getTranslateX() , -transform.getTranslateY());

			textRenderer.applyMatrix(transform);

			graphics.concatTransform(parentTransformclone);

			// Layout runs after the surface transform is set, so the laid-out runs already carry
			// the rotation.
			textFrm.textProvider.layoutText(textRenderer, cellVisitor);

			// The geometry is resized to the laid-out text extent before paths are computed,
			// because computePaths depends on that size.
			drawPath.getHandle().setSize(textRenderer.getWidthUnits(), textRenderer.getHeightUnits());
			   RectangleF2   bounds_0 = new RectangleF2();

			// The one-element array serves as an output parameter: computePaths writes the path
			// bounds into slot 0, and they are copied back into bounds_0.
			RectangleF2[]   tempVar_ref  = new RectangleF2[] { bounds_0 };
			GraphicsPath[] drawData = drawPath.getHandle().computePaths(tempVar_ref);
			tempVar_ref[ 0] .copyTo(bounds_0);

			// The bounds are copied before being passed on, so gradient and border code cannot
			// change bounds_0.
			drawLayers(graphics, textRenderer, drawData, bounds_0.copy());

			// The renderer transform is undone first, then the surface transform, reversing the
			// order in which they were set.
			graphics.popTransform();
			textRenderer.popTransform();
		}
		finally
		{
			if (textRenderer != null)
				 textRenderer.dispose();
		}
	}

	/** 
	 Creates shape bitmap.
	 
	 @param cellVisitor Visitor.
	 @param shape Shape.
	 @param textFrame Shape text frame.
	 @param bounds Text bounds.
	 @return Bitmap of shape.*/
	public final RasterBitmap createBitmap(ShapeRenderContext cellVisitor, PathShape shape, TextFrame2 textFrame, RectangleF2[] bounds)
	{
		// Delegates with skipGlyphs false, so the glyphs are drawn together with their effects.
		return createBitmap(cellVisitor, shape, textFrame, bounds, false);
	}

	/** 
	 Creates shape bitmap.
	 
	 @param cellVisitor Visitor.
	 @param shape Shape.
	 @param textFrame Shape text frame.
	 @param bounds Receives the bitmap bounds.
	 @param skipGlyphs When true, only the effects are drawn, not the glyphs themselves.
	 @return Bitmap of shape.*/
	public final RasterBitmap createBitmap(ShapeRenderContext cellVisitor, PathShape shape, TextFrame2 textFrame, RectangleF2[] bounds, boolean skipGlyphs)
	{
		SharedResources.load(( (PropertyReader) shape.getDocument().getTextLoader()).getSource(), false);

		PathContainer  source = new PathContainer();
		// Unlike drawShape, the frame sits at the origin with the shape's size times 12700, no
		// rotation and no flips, so the bitmap holds unrotated text.
		ShapeProperties  frame = new ShapeProperties(new Size2(0.0, 0.0), new Dimensions(shape.getWidth() * 12700.0f, shape.getHeight() * 12700.0f), 0.0d, false, false);

		GeometryShape  drawPath = new GeometryShape(source, null, createGeometry(shape, frame));
		buildTextBody(textFrame, drawPath.getHandle());

		// A fixed 65536 by 65536 surface at 96 is used instead of a caller's renderer, so the
		// layout does not depend on any device.
		RenderSurface  textRenderer = new RenderSurface(65536, 65536, 96.0f, 96.0f);
		RasterBitmap  tempVar;


		try
		{
			textFrame.textProvider.layoutText(textRenderer, cellVisitor);
			drawPath.getHandle().setSize(textRenderer.getWidthUnits(), textRenderer.getHeightUnits());
			   RectangleF2   bounds_0 = new RectangleF2();
			RectangleF2[] tempVar_ref  = new RectangleF2[] { bounds_0 };
			GraphicsPath[] drawData = drawPath.getHandle().computePaths(tempVar_ref);
			tempVar_ref[ 0] .copyTo(bounds_0);
			// The margin equals the smaller side of the path bounds, which leaves room for effects
			// that reach outside the glyphs.
			float weight = MathUtils.minFloat(bounds_0.getWidth(), bounds_0.getHeight());

			// The bounds grow by the margin on every side: bounds at (10, 20) of size 100 by 40
			// get margin 40 and become (-30, -20) of size 180 by 120.
			bounds[0] = new RectangleF2(bounds_0.getX() - weight, bounds_0.getY() - weight, bounds_0.getWidth() + weight * 2, bounds_0.getHeight() + weight * 2);
			// The size is scaled by 96/72 and rounded half up, so 180 by 120 becomes a bitmap of
			// 240 by 160 pixels.
			int width = TypeUtil.castToInt(bounds[0].getWidth() * 96.0f / 72.0f + 0.5f, 13);
			int height = TypeUtil.castToInt(bounds[0].getHeight() * 96.0f / 72.0f + 0.5, 14);
			RasterBitmap  result = new RasterBitmap(width, height, 2498570);
			result.inflate(96.0f, 96.0f);

			Graphics2  graphics = Graphics2.create(result);
			try
			{

				// The bitmap is cleared to black, and this Graphics2 is disposed before a Canvas2
				// is opened on the same bitmap.
				graphics.clear(ArgbColor.getBlack().duplicate());
			}
			finally
			{
				if (graphics != null)
					 graphics.dispose();
			}

			Canvas2  canvas = new Canvas2(result, bounds[0].getWidth(), bounds[0].getHeight());
			try
			{
				// Translating by the negated origin of the grown bounds maps their corner to pixel
				// (0, 0); for (-30, -20) everything moves by (+30, +20).
				canvas.setTransform(new Matrix2(1, 0, 0, 1, -bounds[0].getX(), -bounds[0].getY()));
				drawLayers(canvas, textRenderer, drawData, bounds_0.copy(), skipGlyphs);
			}
			finally
			{
				if (canvas != null)
					 canvas.dispose();
			}

			tempVar = result;

		}
		finally
		{
			if (textRenderer != null)
				 textRenderer.dispose();
		}
		// Only after the surface is disposed are the returned bounds moved by the shape position,
		// so the caller gets the bitmap's placement and not local glyph coordinates.
		bounds[0].translate(shape.getX(), shape.getY());

		// The caller owns the returned bitmap and must dispose it.
		return tempVar;
		
	}

	/** 
	 Lays out shape text and returns its glyph paths.
	 
	 @param graphics Renderer.
	 @param cellVisitor General visitor.
	 @param shape Shape object.
	 @param textFrm Shape text frame.
	 @param fontMetrics Shape frame.
	 @param parentTransform Parent shape transformation matrix.
	 @param runs Receives the laid out text runs.
	 @param bounds Receives the paths bounds.
	 @return Shape paths.*/
	public static GraphicsPath[] renderPaths(BaseTextRenderer graphics, ShapeRenderContext cellVisitor, PathShape shape, TextFrame2 textFrm, PathShapeSource fontMetrics, Matrix2 parentTransform, ItemList<TextRunProperties>[] runs, RectangleF2[] bounds)
	{
		// Stays null only when the code throws before computePaths, in which case no value is
		// returned.
		GraphicsPath[] tempVarArray0 = null;

		SharedResources.load(( (PropertyReader) shape.getDocument().getTextLoader()).getSource(), false);

		PathContainer  source = new PathContainer();
		// The frame comes from the fontMetrics source given by the caller instead of the shape
		// context; the same NaN fallback applies.
		ShapeProperties  frame = toShapeProperties(fontMetrics);
		GeometryShape  drawPath = new GeometryShape(source, null, createGeometry(shape, frame));
		buildTextBody(textFrm, drawPath.getHandle());

		// The renderer only provides sizes here: nothing is drawn on it and its transform stays
		// unchanged.
		RenderSurface  textRenderer = new RenderSurface(graphics.getPixelWidth(), graphics.getPixelHeight(), graphics.getMeasuredWidth() / 8.0f, graphics.getMeasuredHeight() / 8.0f);
		try
		{
			Matrix2 transform = parentTransform.copy();
			float rotation = (float)-frame.getLineWidth() / 60000.0f;
			float localRotation = drawPath.getGeometry().getFrame().isFilled() ? 180.0f + rotation : rotation;
			transform.rotateAround(localRotation, new FloatPoint((float)((frame.getLocation().getWidth() + frame.getSize().getWidth() / 2.0))/ 12700.0f, (float)((frame.getLocation().getHeight() + frame.getSize().getHeight() / 2.0))/ 12700.0f), 1);
			Matrix2 parentTransformclone = parentTransform.copy();
			parentTransformclone.applyTranslate(-transform.getTranslateX() , -transform.getTranslateY());
			textRenderer.applyMatrix(transform);
			textFrm.textProvider.layoutText(textRenderer, cellVisitor);

			drawPath.getHandle().setSize(textRenderer.getWidthUnits(), textRenderer.getHeightUnits());
			// computePaths writes the bounds straight into the caller's array, slot 0.
			tempVarArray0 = drawPath.getHandle().computePaths(bounds);
			// The runs are read while the surface is still alive; they line up by index with the
			// returned paths.
			runs[ 0] = textRenderer.getTextRuns();

			textRenderer.popTransform();
		}
		finally
		{
			if (textRenderer != null)
				 textRenderer.dispose();
		}

		return tempVarArray0;
		
	}

	/** 
	 Draws a text effect for a glyph path.
	 
	 @param fontMetrics Effect to draw.
	 @param path Glyph path.
	 @param properties Text run properties.
	 @param bounds Text bounds.
	 @param graphics Renderer.*/
	private void applyEffects(NumericStyleReader fontMetrics, GraphicsPath path, TextRunProperties properties, RectangleF2 bounds, BaseTextRenderer graphics)
	{
		// A run without this effect passes null, and nothing is drawn.
		if (fontMetrics == null)
		{
			return;
		}

		// When opacity is above 1 and both miter limit and dash offset are at most 110, the effect
		// draws itself through EffectRenderer.render. In every other case a transformed copy of
		// the path is filled with one colour.
		if  (fontMetrics.getOpacity() > 1 && fontMetrics.getMiterLimit() <= 110 && fontMetrics.getDashOffset() <= 110)
		{
			EffectRenderer  effectRender = new EffectRenderer(fontMetrics);
			GraphicsPath  clone = (GraphicsPath) TypeUtil.cast(path.deepClone(), GraphicsPath.class);
			try
			{
				effectRender.render(graphics, path, properties);
			}
			finally
			{
				if (clone != null)
					 clone.dispose();
			}
		}
		else
		{
			EffectRenderer  effectRender = new EffectRenderer(fontMetrics);
			GraphicsPath  clone = (GraphicsPath) TypeUtil.cast(path.deepClone(), GraphicsPath.class);
			try
			{
				// The clone is transformed, so the glyph path shared with later layers keeps its
				// original geometry.
				clone.transform(effectRender.buildTransform(properties, bounds.copy(), Float.NaN, false));
				// The run's fill alpha is scaled to 0..1, so 128 gives about 0.502.
				float a = (properties.getLayout().getFillColor().getAlpha() & 255) / 255.0f;

				// The effect colour keeps its RGB, and its alpha is multiplied by the fill alpha:
				// 200 times 0.502 gives about 100, so a translucent glyph gets a matching
				// translucent effect.
				ArgbColor color = ArgbColor.withAlpha(TypeUtil.castToInt(Float.valueOf((( (ScaledTransform) fontMetrics).getStyleId().getAlpha() & 255) * a), 13), ( (ScaledTransform) fontMetrics).getStyleId().duplicate()).duplicate();

				graphics.drawPath(clone,  null, new DrawState(color.duplicate()) );
			}
			finally
			{
				if (clone != null)
					 clone.dispose();
			}
		}
	}

	/** 
	 Disposes resources.*/
	@Override
	public final void dispose()
	{
		// Releases the marker through the same guarded path that marks the object disposed.
		releaseResources(true);
		GC.suppressFinalize(this);
	}

	/**
	 * Set by the first releaseResources call, so repeated dispose calls do nothing.
	 */
	private boolean m_disposed;
	private GeometryMarker m_marker;
	/** 
	 Disposes all used resources.
	 
	 @param disposing True if call from Dispose().*/
	private void releaseResources(boolean disposing)
	{
		if (!m_disposed)
		{
			if (disposing)
			{
				if (m_marker != null)
				{
					m_marker.dispose();
				}
			}

			m_disposed = true;
		}
	}

	private static void buildTextBody(TextFrame2 srcText, TextFrame destText)
	{
		// A null frame leaves the destination text unchanged.
		if (srcText == null)
		{
			return;
		}
		// Numbering strings of all paragraphs are formatted up front when the frame format asks for them.
		boolean rulesOrTextNumbering = ((TextFrameFormat) srcText.getFrameFormat()).getTabStopsImpl().isStandard();
		// Stays null when numbering is off; the check at the bullet step tests the flag first, so
		// the null array is never indexed.
		String[] indexes = null;
		int index = 0;
		if (rulesOrTextNumbering)
		{
			ParagraphCollection paragraphs = srcText.getParagraphs();
			// One adapter per paragraph, in paragraph order, so the formatted strings come back
			// indexed like the paragraphs.
			ShapeSource[] cellValues = new ShapeSource[paragraphs.getCount()];
			for (int i = 0; i < paragraphs.getCount(); i++)
			{
				cellValues[i] = new CellContextAdapter((Paragraph2) paragraphs.get(i));
			}

			indexes = CellValueFormatter.formatRowValues(SystemArray.toGenericList(cellValues),paragraphs.getCount(), false);
		}
		Iterator paragraphIterator = srcText.getParagraphs().getEnumerator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Paragraph2 paragraph = (Paragraph2) paragraphIterator.next();
				TextBody paragraphElement = new TextBody();
				ParagraphFormatReader paragraphFormat = paragraph.getParagraphFormat().getReader();
				TextBodyProperties  paragraphProperties = paragraphElement.getBodyProperties();
				// The paragraph format reader's values are copied one by one into the body
				// properties; the line spacing and top spacing are multiplied by 12700, so 1.5
				// becomes 19050.
				paragraphProperties.setRotation(paragraphFormat.getAlignment());
				paragraphProperties.setCornerRadius(paragraphFormat.getSpacingLeft());
				paragraphProperties.setLineCount(paragraphFormat.getKeepWithNext());
				paragraphProperties.setLeftInset(new BoundedLength(paragraphFormat.getLineSpacing() * 12700.0f));
				paragraphProperties.setRightInset(new BoundedLength(paragraphFormat.getSpacingTop() * 12700.0f));
				paragraphProperties.setFlipped(paragraphProperties.isFlipped());
				// A paragraph gets a bullet token only when its formatted string is not empty.
				if (rulesOrTextNumbering && !StringUtil.isEmpty(indexes[index]))
				{
				    paragraphProperties.setBullet(new FontNameToken(indexes[index]));
				}
				// The index grows for every paragraph, bulleted or not, so it stays aligned with
				// the formatted strings.
				index++;
				// The paragraph is added before its runs are filled, and runs are then added to
				// that same paragraph object.
				destText.addParagraph(paragraphElement);
				Iterator portionIterator = paragraph.getRuns().getEnumerator();
				try
				{
					while (portionIterator.hasNext())
					{
						TextPortion portion = (TextPortion) portionIterator.next();
					    TextStyle3 style = portion.getEffectiveFormat().getShapeTextStyle();
					    RunProperties runProperties = new RunProperties();
					    runProperties.setAltText(style.getLanguageCodeEastAsia()); 
						runProperties.setWrapText(style.isBold());
					    runProperties.setColumns(style.getVerticalAlignment());
						// The East Asian font is set whenever it has a name; the HAnsi, ASCII and
						// complex fonts are set only when they differ from
						// StringUtil.DEFAULT_FONT, otherwise they stay null.
						runProperties.setTopBorder(style.getBaseEastAsiaFont().getFontName() != null ? new ShapeOptions(style.getBaseEastAsiaFont().getFontName()) : null);
						runProperties.setRightBorder(!StringUtil.equals(style.getBaseHAnsiFont().getFontName(), StringUtil.DEFAULT_FONT) ? new ShapeOptions(style.getBaseHAnsiFont().getFontName()) : null);
						runProperties.setLineFormat(createFillFromFormat(style.getHeadingLatinFonts()));
					    // Font size is multiplied by 100, so 12 becomes 1200.
					    runProperties.setMarginRight(((EffectiveTextStyle) style).getFontSize() * 100.0f);
						runProperties.setAutoFit(style.isItalic());
					    runProperties.setRightToLeft(style.isUnderline());
						runProperties.setText(style.getLanguageCode());
						runProperties.setLeftBorder(!StringUtil.equals(style.getBaseAsciiFont().getFontName(), StringUtil.DEFAULT_FONT) ? new ShapeOptions(style.getBaseAsciiFont().getFontName()) : null);
					    runProperties.setSecondaryLine(createFillFromSource(style.getLatinTheme().getScheme()));
					    // A fresh LineStyle is attached first and then filled by applyLineStyle
					    // from the Latin theme.
					    runProperties.setFillFormat(new LineStyle());
					    applyLineStyle(style.getLatinTheme(), runProperties.getFillFormat());
					    runProperties.setVertical(style.isStrikeThrough());
					    runProperties.setTopInset(style.getBaseline());
					    runProperties.setBottomBorder(!StringUtil.equals(style.getBaseComplexFont().getFontName(), StringUtil.DEFAULT_FONT) ? new ShapeOptions(style.getBaseComplexFont().getFontName()) : null);
					    runProperties.setLeftInset(style.getAlignment());

						NameValue textRun = new NameValue(portion.getDisplayText());
						textRun.setProperties(runProperties);
						paragraphElement.addTextRun(textRun);
					}
				}
				finally
				{
					// An iterator is disposed only when it implements Disposable.
					if (TypeUtil.is(portionIterator, Disposable.class))
					{
						((Disposable) portionIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (TypeUtil.is(paragraphIterator, Disposable.class))
			{
				((Disposable) paragraphIterator).dispose();
			}
		}
		ShapeGeometry listOverrides = srcText.frameFormatImpl.getTabStopsImpl();
		// A geometry preset is applied only when the frame has numbering and a geometry type other
		// than -1.
		if (srcText.hasNumbering() && listOverrides.getGeometryType() != -1)
		{
			PresetShape code  = PresetShape.fromId(listOverrides.getGeometryType());
			if (listOverrides.adjustments != null)
			{
				Iterator entryIterator = listOverrides.nameIndex.getEnumerator();
				try
				{
					while (entryIterator.hasNext())
					{
						KeyValuePair2 de = (KeyValuePair2) entryIterator.next();
						// The name index holds 1-based positions into the adjustments array, so a
						// stored 1 reads adjustments[0]; each value is stored under its name.
						double adjustment = listOverrides.adjustments[((Integer) de.getValue()).intValue() - 1].getValue();
						code.getAdjustValues().put((String) de.getKey(), adjustment);
					}
				}
				finally
				{
					if (TypeUtil.is(entryIterator, Disposable.class))
					{
						((Disposable) entryIterator).dispose();
					}
				}
			}
			destText.getDefaultFormat().setGeometryPreset(code);
		}
	}

	private static void applyLineStyle(EffectiveLineData srcLine, LineStyle dstLine)
	{
		dstLine.setDashStyle(srcLine.getDashStyle());
		// Dash type -1 leaves the fill unset; 11 gives an Arrow, and any other type gives a Dash
		// of that type.
		if (srcLine.getDashType() != -1)
		{
			if (srcLine.getDashType() == 11)
			{
				dstLine.setFill(new Arrow());
			}
			else
			{
				dstLine.setFill(new Dash(srcLine.getDashType()));
			}
		}
		// Miter limit and width are multiplied by 12700, so a width of 2 becomes 25400.
		dstLine.setMiterLimit(srcLine.getMiterLimit() * 12700.0f);
		dstLine.setWidth(srcLine.getWidth() * 12700.0d);
		dstLine.setCapStyle(srcLine.getCapStyle());

		dstLine.setJoinStyle(srcLine.getJoinStyle());
		dstLine.setAlignment(srcLine.getAlignment());
		// Head and tail ends get their own cap, join and dash styles from the source.
		dstLine.getHeadEnd().setCapStyle(srcLine.getHeadCapStyle());
		dstLine.getHeadEnd().setJoinStyle(srcLine.getHeadJoinStyle());
		dstLine.getHeadEnd().setDashStyle(srcLine.getHeadDashStyle());
		dstLine.getTailEnd().setCapStyle(srcLine.getTailCapStyle());
		dstLine.getTailEnd().setJoinStyle(srcLine.getTailJoinStyle());
		dstLine.getTailEnd().setDashStyle(srcLine.getTailDashStyle());
	}

	private static void buildPath(GraphicsPath srcPath, ShapePath dstPath)
	{
		// Point types follow GraphicsPath conventions: 0 starts a figure, low bits 1 mark a line
		// point, low bits 3 mark a Bezier point, and bit 128 closes the figure.
		FloatPoint[] pointList = srcPath.getPoints();
		byte[] pointTypeList = srcPath.getPointTypes();
		int count = srcPath.getPointCount();
		for (int i = 0; i < count; i++)
		{
			byte pointType = pointTypeList[i];
			// A start point fails both later low-bit tests, since 0 & 1 is 0, so it only moves.
			if (pointType == 0)
			{
				Point2D2 point = toPoint(pointList[i].copy()).copy();
				dstPath.moveTo(point.getXCoord(), point.getYCoord());
			}

			// A Bezier point uses three points and moves i forward twice; the type is read again
			// from the third point so that its close bit decides closePath.
			if ((pointType & 255 & 3) == 3)
			{
				Point2D2 point = toPoint(pointList[i].copy()).copy();
				Point2D2 p1 = new Point2D2(point.getXCoord(), point.getYCoord());

				i++;
				toPoint(pointList[i].copy()).copyTo(point);
				Point2D2 p2 = new Point2D2(point.getXCoord(), point.getYCoord());

				i++;
				toPoint(pointList[i].copy()).copyTo(point);
				pointType = pointTypeList[i];
				Point2D2 p3 = new Point2D2(point.getXCoord(), point.getYCoord());

				dstPath.curveTo(p1.copy(), p2.copy(), p3.copy());
			}
			else if ((pointType & 255 & 1) == 1)
			{
				Point2D2 point = toPoint(pointList[i].copy()).copy();
				dstPath.lineTo(point.getXCoord(), point.getYCoord());
			}

			// With types 0, 1, 3, 3, 131 the path does move, line, one curve through points 2 to
			// 4, then close.
			if ((pointType & 255 & 128) == 128)
			{
				dstPath.closePath();
			}
		}
	}

	private static PresetBase createGeometry(PathShape shape, ShapeProperties properties)
	{
		// A path count other than 0 and -1 picks a preset geometry by that count, with adjust
		// values copied by name from the shape.
		if (shape.getPathCount() != 0 && shape.getPathCount() != -1)
		{
			PresetGeometry preset = PresetGeometry.create(shape.getPathCount(), properties);
			ArrayCollection adjustValues = (ArrayCollection) shape.getBlendMode();
			for (int i = 0; i < adjustValues.size(); i++)
			{
				AdjustValue2 value = adjustValues.getRawItem(i);
				preset.getAdjustValues().put(value.getName(),  value.getValue());
			}
			return preset;
		}
		properties.getLocation().getWidth();
		properties.getLocation().getHeight();
		double width = properties.getSize().getWidth();
		double height = properties.getSize().getHeight();
		ShapePath path = new ShapePath(properties);
		// The size is divided by 12700 again for the path data, so 254000 gives 20.
		for (ShapeElement item : shape.getPathData().getShapes(shape, 0.0f, 0.0f, (float)width / 12700.0f, (float)height / 12700.0f))
		{
			// Only items with z-index 0 add a segment; each gets the frame size, its mapped kind,
			// head flag false and tail flag true, followed by its points.
			if (item.getZIndex() == 0)
			{
				boolean headStyle = false;
				boolean tailStyle = true;
				path.addSegment(properties.getSize().getWidth(), properties.getSize().getHeight(), mapArrowType(item.getKind()), headStyle, tailStyle);
				buildPath(item.getFormat(), path);
			}
		}
		return path;
	}

	private static AbstractGeometryCopy createFillFromSource(FillFormatSource srcFill)
	{
		byte type = srcFill.getFillType();
		// The solid colour is read only for fill type 1 and the gradient only for type 2, so
		// createGradient never gets null from here.
		ArgbColor color = ((byte)srcFill.getFillType() == 1 ? ((FillFormat)srcFill).getSolidFillColor() : ArgbColor.empty).duplicate();
		return createFill(type, color, (byte)srcFill.getFillType() == 2 ? srcFill.getGradientFormat() : null, srcFill.isVisible());
	}

	private static AbstractGeometryCopy createFillFromFormat(ColorScheme2 format)
	{
		byte type = format.getFillType();
		ArgbColor color = ((byte)format.getFillType() == 1 ? ((FillFormatEffectiveData)format).getSolidFillColor() : ArgbColor.empty).duplicate();
		return createFill(type, color, (byte)format.getFillType() == 2 ? format.getGradientFormat() : null, format.isVisible());
	}

	/**
	 * Types -1 and 0 give NoFill, 1 a solid colour, 2 a gradient, and 3 and 4 solid black; any
	 * other type returns null.
	 */
	private static AbstractGeometryCopy createFill(byte type, ArgbColor color, Softness gradient, boolean fill)
	{
		AbstractGeometryCopy result = null;
		switch (type)
		{
			case -1:
			case 0:
			{
				result = new NoFill();
				break;
			}
			case 1:
			{
				result = new SolidFill(toColor(color.duplicate()));
				break;
			}
			case 2:
			{
				result = createGradient(gradient, fill);
				break;
			}
			case 3:
			case 4:
			{
				result = new SolidFill(ArrowFormat.fromRgb(0, 0, 0));
				break;
			}
		}
		return result;
	}

	private static ArrowFormat toColor(ArgbColor color)
	{
		float scale = 255.0f;

		// Each channel is masked to 0..255 and divided by 255, so 255 gives 1.0 and 128 about
		// 0.502.
		float r = (color.getRed() & 255) / scale;
		float g = (color.getGreen() & 255) / scale;
		float b = (color.getBlue() & 255) / scale;
		float a = (color.getAlpha() & 255) / scale;

		return new ArrowFormat(r, g, b, a);
	}

	private static PresetGeometryBase createGradient(Softness gradient, boolean fill)
	{
		PresetGeometryBase result;
		// Shape kind 0 gives a FillState with the angle times 60000 (45 becomes 2700000); any
		// other kind gives a ShapeBorder that stores the kind.
		if (gradient.getShapeKind() == 0)
		{
			FillState fillType = new FillState(gradient.getAngle() * 60000.0f,  gradient.getScaled());
			Iterator stopIterator = gradient.getStops().getEnumerator();
			try
			{
				while (stopIterator.hasNext())
				{
					Offset item = (Offset) stopIterator.next();
					// Stop positions are multiplied by 100, so 0.5 becomes 50.
					fillType.getPathList().add(new Bounds(toColor(((ColorStop)item).getColor().duplicate()), item.getPosition() * 100.0f));
				}
			}
			finally
			{
				if (TypeUtil.is(stopIterator, Disposable.class))
				{
					((Disposable) stopIterator).dispose();
				}
			}
			result = fillType;
		}
		else
		{
			ShapeBorder fillType = new ShapeBorder();
			fillType.setRoundedSides(gradient.getShapeKind());
			Iterator stopIterator = gradient.getStops().getEnumerator();
			try
			{
				while (stopIterator.hasNext())
				{
					Offset item = (Offset) stopIterator.next();
					fillType.getPathList().add(new Bounds(toColor(((ColorStop)item).getColor().duplicate()), item.getPosition() * 100.0f));
				}
			}
			finally
			{
				if (TypeUtil.is(stopIterator, Disposable.class))
				{
					((Disposable) stopIterator).dispose();
				}
			}
			result = fillType;
		}

		// Both gradient kinds get the path type as depth and the visibility as the filled flag.
		result.setDepth(gradient.getPathType());
		result.setFilled(fill);

		return result;
	}

	private static Point2D2 toPoint(FloatPoint point)
	{
		// Both coordinates are multiplied by 12700, so (1.5, 2) becomes (19050, 25400).
		float x = point.getX() * 12700.0f;
		float y = point.getY() * 12700.0f;
		return new Point2D2(x,y);
	}

	private static ShapeProperties toShapeProperties(PathShapeSource frame)
	{
		float x = frame.getX();
		float y = frame.getY();
		float width = frame.getWidth();
		float height = frame.getHeight();
		ShapeProperties result;
		// A NaN in any coordinate gives default properties; a flip counts as set only when its
		// value is exactly 1.
		if (!FloatUtil.isNaN(x) && !FloatUtil.isNaN(y) && !FloatUtil.isNaN(width) && !FloatUtil.isNaN(height))
		{
			result = new ShapeProperties(new Size2(x * 12700.0f, y * 12700.0f), new Dimensions(width * 12700.0f, height * 12700.0f), frame.getRotation() * 60000.0f, frame.getHorizontalFlip() == 1, frame.getVerticalFlip() == 1);
		}
		else
		{
			result = new ShapeProperties();
		}

		return result;
	}

	private static int mapArrowType(byte externalType)
	{
		// Kinds 4, 5, 2, 3 and 0 map to 1 to 5 in that order; any other kind, 1 for example, maps
		// to 0.
		int result = 0;
		int tempVar = (int)externalType;

		if (tempVar == 4)
		{
			return 1;
		}
		else if (tempVar == 5)
		{
			return 2;
		}
		else if (tempVar == 2)
		{
			return 3;
		}
		else if (tempVar == 3)
		{
			return 4;
		}
		else if (tempVar == 0)
		{
			return 5;
		}

		return result;
	}

	private void drawLayers(BaseTextRenderer graphics, RenderSurface textRenderer, GraphicsPath[] drawData, RectangleF2 bounds)
	{
		// Delegates with skipGlyphs false, so the glyphs are drawn.
		this.drawLayers(graphics, textRenderer, drawData, bounds, false);
	}

	private void drawLayers(BaseTextRenderer graphics, RenderSurface textRenderer, GraphicsPath[] drawData, RectangleF2 bounds, boolean skipGlyphs)
	{
		// First pass: the paint effects, glow and border of every run are drawn before any glyph.
		// Paths with fewer than two points are skipped.
		for (int i = 0; i < drawData.length; i++)
		{
			GraphicsPath path = drawData[i];

			TextRunProperties rp = (TextRunProperties)textRenderer.getTextRuns().get_Item(i);
			if (path.getPointCount() > 1 && rp.hasPaint())
			{
				// Effects are drawn in a first pass so that all glyphs end up above them.
				applyEffects(rp.secondaryPaint, path, rp, bounds.copy(), graphics);
				applyEffects(rp.primaryPaint, path, rp, bounds.copy(), graphics);
			}

			if (path.getPointCount() > 1 && rp.hasShadow())
			{
				GlowRenderer glow = new GlowRenderer(rp.shadowEffect);
				glow.drawGlowLayer(graphics, path, rp.getLayout(), rp.getEffectLayout());
			}

			if (path.getPointCount() > 1 && rp.hasBorder())
			{
				BorderRenderer borderRenderer = new BorderRenderer(rp.border);
				// The border is anchored at the bottom-left of the bounds: (10, 20) of size 100 by
				// 40 gives (10, 60).
				borderRenderer.draw(graphics, path, rp,	new FloatPoint(bounds.getX(), bounds.getBottom()));
			}
		}

		// Second pass: glyphs and reflections are drawn, so each reflection follows its own glyph.
		for (int i = 0; i < drawData.length; i++)
		{
			GraphicsPath path = drawData[i];

			if (path.getPointCount() > 1)
			{
				TextRunProperties rp = (TextRunProperties)textRenderer.getTextRuns().get_Item(i);
				if (TypeUtil.isInstance(rp.getLayout(), GradientFill.class))
				{
					GradientFill gradientRenderer = TypeUtil.cast(rp.getLayout(), GradientFill.class);
					// Gradient fills get the whole text bounds, so one gradient spans all runs
					// instead of restarting for each glyph.
					gradientRenderer.setBounds(bounds.copy());
				}
				if (TypeUtil.isInstance(rp.getEffectLayout().sourceFill, GradientFill.class))
				{
					GradientFill gradientRenderer = TypeUtil.cast(rp.getEffectLayout().sourceFill, GradientFill.class);
					gradientRenderer.setBounds(bounds.copy());
				}

				// With skipGlyphs set, only effects and reflections reach the canvas.
				if (!skipGlyphs)
				{
					graphics.drawPath(path, rp.getEffectLayout(), rp.getLayout());
				}

				if (path.getPointCount() > 1 && rp.hasReflection())
				{
					ReflectionRenderer reflectionRenderer = new ReflectionRenderer(rp.reflection);
					reflectionRenderer.draw(graphics, path, rp);
				}
			}
		}
	}
}
