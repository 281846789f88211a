/*
 * Turns the text of a TextFrame into outline paths, one LayoutResult per glyph, computed once in
 * the constructor and returned by getPaths. The constructor derives textArea by moving the bounds
 * location right and down by the left and top insets and shrinking its size by both inset pairs,
 * then calls buildPaths. When the frame supplies char paths, TextBodyPathBuilder produces the
 * results. Otherwise the ShapeTextLayout tree is walked from paragraph to line to run to glyph,
 * with the origins summed into each glyph position. When the default format has a conditional
 * operand, the operand's layout output replaces every path.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

final class ShapeTextPathBuilder 
{
	private final ItemList<LayoutResult> paths ;
	private final TextFrame shape;
	private final ShapeProperties bounds;
	private final ShapeProperties textArea ;
	private final double tolerance;

	public ShapeTextPathBuilder(TextFrame textShape, ShapeProperties bounds, double tolerance) 
	{
		shape = textShape;
		this.bounds = bounds;

		// For bounds at (10, 20) sized 200 by 100 with insets left 5, right 5, top 4 and bottom 6,
		// textArea sits at (15, 24) and is 190 by 90.
		textArea = new ShapeProperties(new Size2(bounds.getLocation().getWidth() + textShape.getDefaultFormat().getLeftInset(), bounds.getLocation().getHeight() + textShape.getDefaultFormat().getTopInset()), new Dimensions(bounds.getSize().getWidth() - textShape.getDefaultFormat().getLeftInset() - textShape.getDefaultFormat().getRightInset(), bounds.getSize().getHeight() - textShape.getDefaultFormat().getTopInset() - textShape.getDefaultFormat().getBottomInset()));

		this.tolerance = tolerance;

		paths = new ItemList<LayoutResult>();

		// Runs last, because buildPaths reads shape, textArea, bounds and the paths list assigned
		// above.
		buildPaths();
	}

	public final LayoutResult[] getPaths() {
		return paths.toArray(new LayoutResult[0]);
	}

	/**
	 * Adds the glyphs of a line's owning style, each placed at the line position plus the style
	 * origin plus its run origin.
	 */
	private void addStylePaths(double paraX, double paraY, AbstractShapeStyle style) 
	{
		
		for (TextCursorBase item : style.getChildren()) 
		{
			TextCursor run = (TextCursor)item;
			for (TextCursorBase shp : run.getChildren())
				
				{
					GlyphPathBuilder glyph = (GlyphPathBuilder)shp;
					addGlyphPath(paraX + style.getOrigin().getWidth() + run.getOrigin().getWidth(), paraY + style.getOrigin().getHeight() + run.getOrigin().getHeight(),glyph );
				}
		}
	}

	private void addLinePath(CharPath p, Rect2 lineParams)
	{
		// An empty glyph still adds a LayoutResult holding an empty ShapePathList, so every
		// addGlyphPath call adds exactly one entry; buildPaths relies on that when it pairs a
		// glyph with the last entry in paths.
		if (p.getCommandCount() == 0)
		{
			ShapePathList pc = new ShapePathList();
			paths.addItem(new LayoutResult(pc, lineParams));
			return;
		}

		// Glyph positions are relative to the text area, so its location is added here, after
		// addGlyphPath has applied the glyph offset.
		p.offset(textArea.getLocation().getWidth(), textArea.getLocation().getHeight(), false);
		p.finish();
		ShapePathList pc1 = pathFromGeometry(p);
		paths.addItem(new LayoutResult(pc1, lineParams));
	}

	private void addGlyphPath(double glyphX, double glyphY, GlyphPathBuilder info)
	{
		CharPath p = info.buildGlyphPath();
		Disposable dispose  = new TransformMatrix();
		try{
			// The glyph path is offset to its position between begin and finish; the disposable is
			// released in finally even when building throws.
			p.begin();
			p.offset(glyphX, glyphY, false);
			p.finish();
			addLinePath(p, info.getParams());
		} 
		finally		{
			if (dispose != null) dispose.dispose();
		}
	}

	private void buildPaths() 
	{
		Rect2 lineParams = new Rect2();
		// Read once; it decides both whether glyph bounds are collected and whether
		// applyConditional replaces the paths afterwards.
		final boolean hasConditional =  shape.getDefaultFormat().getConditional() != null;

		if (null != shape.getCharPaths()) 
		{
			TextBodyPathBuilder lineLayout = new TextBodyPathBuilder(shape, textArea, lineParams);
			paths.addRange(SystemArray.toGenericList(lineLayout.getPaths()));
			// In this branch the bounds handed to the conditional come from TextBodyPathBuilder,
			// not from per-glyph rectangles.
			if (hasConditional)
				applyConditional(SystemArray.toGenericList(lineLayout.getBounds()));
		}
		else 
		{
			ShapeTextLayout layout = new ShapeTextLayout(shape, textArea, lineParams);
			ItemList<GlyphBound> glyphBounds = null;
			// Stays null without a conditional; every use below sits behind the same
			// hasConditional check.
			if (hasConditional)
				glyphBounds =  new ItemList<GlyphBound>();

			for (TextCursorBase paraItem : layout.getChildren()) 
			{
				LayoutBuilder paraLayout = (LayoutBuilder)paraItem;
				for (TextCursorBase lineItem : paraLayout.getChildren()) 
				{
					ItemLayout lineLayout = (ItemLayout)lineItem;
					final double paraX = paraLayout.getOrigin().getWidth();
					final double paraY = paraLayout.getOrigin().getHeight();
					final double lineX = paraX + lineLayout.getOrigin().getWidth();
					final double lineY = paraY + lineLayout.getOrigin().getHeight();

					// Glyphs of the owning style are added before the run glyphs, so they come
					// first in paths for this line.
					if (null != lineLayout.getOwner()) 
						addStylePaths(lineX, lineY, lineLayout.getOwner());

					for (TextCursorBase runItem : lineLayout.getChildren()) 
					{
						TextCursor runLayout = (TextCursor)runItem;
						for (TextCursorBase shp : runLayout.getChildren())
						 {
							GlyphPathBuilder glyph = (GlyphPathBuilder)shp;
							final double glyphX = lineX + runLayout.getOrigin().getWidth();
							final double glyphY = lineY + runLayout.getOrigin().getHeight();
							addGlyphPath(glyphX, glyphY, glyph);

							if (hasConditional) 
							{
								// Unlike glyphX and glyphY, p also includes the glyph origin and
								// the text area location, so it is not relative to the text area.
								Point2D2 p = new Point2D2(lineX + runLayout.getOrigin().getWidth() + glyph.getOrigin().getWidth() + textArea.getLocation().getWidth(), lineY + runLayout.getOrigin().getHeight() + glyph.getOrigin().getHeight() + textArea.getLocation().getHeight());
								// The second corner lies the glyph path's width to the right of p
								// and its height toward smaller y.
								EdgeRectangle r = new EdgeRectangle(p.getXCoord(), p.getYCoord(), p.getXCoord() + glyph.buildPath().getWidth(), p.getYCoord() - glyph.buildPath().getHeight());
								// The entry just added by addGlyphPath is the last one in paths,
								// which pairs this rectangle with that glyph's path.
								glyphBounds.addItem(new GlyphBound(paths.get_Item(paths.size() - 1), r.asRectangle()));
							}
						}
					}
				}
			}
			if (hasConditional)
				applyConditional(glyphBounds);
		}
	}

	/**
	 * Binds the operand to the outer bounds, not textArea, then clears paths and keeps only the
	 * operand's layout result, discarding the per-glyph entries.
	 */
	private void applyConditional(Enumerable<GlyphBound> glyphBounds)
	{
		ConditionalOperand conditional = shape.getDefaultFormat().getConditional();
		if (null != conditional) 
		{
			conditional.bind(bounds);
			LayoutResult[] bindedPaths = conditional.layout(glyphBounds, shape);
			paths.clear();
			paths.addRange(SystemArray.toGenericList(bindedPaths));
		}
	}
	
	/**
	 * Converts the command and point arrays into sealed point series, one per closed figure,
	 * taking points at the same indices as the commands.
	 */
	public static ShapePathList pathFromGeometry(CharPath geometry)
	{


		ShapePathList pc = new ShapePathList();
		
		FloatPoint[] pts = geometry.getPoints();
		
		int[] cmds = geometry.getCommands();

		int startIdx = -1;
		for (int i = 0; i < cmds.length; ++i)
		{
			int cmd = cmds[i];
			// a command without the path bit starts a new figure
			if ((cmd & 0x01) != 0x01)
			{
				startIdx = i;
				continue;
			}

			// the close bit ends the current figure
			if ((cmd & 0x80) == 0x80)
			{
				// Example: commands 0x00, 0x01, 0x01, 0x81 start a figure at index 0 and close it
				// at index 3, so len is 4 and points 0 to 3 form one series.
				int len = (i - startIdx) + 1;
				PointSeries sg = new PointSeries(0);
				for (int j = 0; j < len; j++)
				{
					FloatPoint p = pts[startIdx + j].copy();
					sg.add(new Point2D2(p.getX(), p.getY()));
				}
				sg.seal();
				pc.add(sg);
				startIdx = -1;
				continue;
			}
			if ((0x01 == cmd) || (0xA1 == cmd))
				continue;

			// Reached by any value other than 0x01 that has the path bit set and the close bit
			// clear.
			throw new NotSupportedException();
		}
		// Points of a figure still open when the commands run out are not added.
		return pc;
	}
}
