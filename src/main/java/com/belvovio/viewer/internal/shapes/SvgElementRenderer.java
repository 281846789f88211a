/*
 * Turns parsed SVG shape elements into PathElement trees, styles and clips them, and adds them to
 * a GraphicsState, merging each drawn shape's bounds into the caller's rectangle array. Path data
 * flows from parsePathData (tokens) through commandIndex and splitCommand into numbered command
 * entries, which buildPath then walks with a running current point to emit polylines, arcs and
 * Bézier segments. The other render methods take their geometry from ShapeConverter. Each render
 * method attaches any clip path, applies style, hands the shape to applyFilter or adds it
 * directly, and merges its bounds. Clip paths are looked up in the clipPaths id map and filters in
 * the style parser's definitions. Bounds come from painting onto a 1×1 bitmap and reading the
 * painter's canvas bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.graphics.vector.shapes.runtime.system.Casts;
import com.belvovio.viewer.internal.graphics.vector.shapes.runtime.system.StringBuilderUtils;
import com.belvovio.viewer.internal.graphics.vector.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.graphics.vector.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.graphics.vector.shapes.runtime.system.collections.ListUtils;
import com.belvovio.viewer.internal.graphics.vector.shapes.runtime.system.units.DefaultUnits;
import com.belvovio.viewer.internal.graphics.vector.shapes.runtime.system.io.ByteStream;
import com.belvovio.viewer.internal.graphics.vector.shapes.runtime.text.lookup.KeywordIndex;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.pdf.content.BezierSegment;
import com.belvovio.viewer.internal.pdf.content.CanvasPainter;
import com.belvovio.viewer.internal.pdf.content.FontFile;
import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.graphics.vector.shapes.pdf.content.PixelConverter;
import com.belvovio.viewer.internal.pdf.content.PointPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the helpers shared by all render calls; buildPath also uses pathCommandState, so one
 * instance is not meant to run two builds at once.
 */
class SvgElementRenderer
{
	/**
	 * Turns length strings into pixel floats for path numbers, x/y offsets and line endpoints.
	 */
	private LengthResolver lengthConverter;
	/**
	 * Built in the constructor from the same LengthResolver and TransformParser, so shapes and
	 * paths use the same units and transforms.
	 */
	private ShapeConverter shapeFactory;

	private final TransformParser transformApplier;
	/**
	 * Cleared at the start of each command in buildPath's second pass.
	 */
	private final HashMap pathCommandState = new HashMap();

	/**
	 * Constructed with a back-reference to this renderer; applyFilter also reads its definitions
	 * map to find filter elements.
	 */
	private SvgStyleParser styleApplier;
	private SvgConverter svgContext;
	/**
	 * Read by buildClipPath as a map from clip id to its StyleElement; this class never fills it,
	 * so entries arrive through getClipPaths.
	 */
	private final HashMap clipPaths = new HashMap();

	/**
	 * Indexes 0 to 19 are the path command letters, 20 to 23 the line attributes, 24 to 28 the
	 * shape tags circle through rect, 29 the blur filter and 30 polyline; the switches below
	 * depend on this order.
	 */
	private static final KeywordIndex keywordTable = new KeywordIndex("M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T",
			"t", "A", "a", "x1", "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "feGaussianBlur", "polyline");

	/**
	 * Returns the live map, so entries a caller puts into it are seen by later buildClipPath
	 * calls.
	 */
	public HashMap getClipPaths()
	{
		return this.clipPaths;
	}

	/**
	 * The style parser is built last because it takes this renderer together with the already
	 * stored converter and transform parser.
	 */
	SvgElementRenderer(SvgConverter ctx, LengthResolver lc, TransformParser ta)
	{
		this.svgContext = ctx;
		this.lengthConverter = lc;
		this.shapeFactory = new ShapeConverter(lc, ta);
		this.transformApplier = ta;
		this.styleApplier = new SvgStyleParser(this, this.lengthConverter, this.transformApplier);
	}

	LengthResolver getLengthConverter()
	{
		return this.lengthConverter;
	}

	public ShapeConverter getShapeFactory()
	{
		return this.shapeFactory;
	}

	public SvgStyleParser getStyleApplier()
	{
		return this.styleApplier;
	}

	public SvgConverter getSvgContext()
	{
		return this.svgContext;
	}

	/**
	 * Builds a path in two passes. First it groups the tokens of the 'd' style into numbered
	 * entries whose size field carries the command code (0 M, 1 m, 2 Z/z, 3 L, 4 l, 5 H, 6 h, 7 V,
	 * 8 v, 9 to 16 C through t, 17 A, 18 a) and whose names map holds the numbers in pixels. Then
	 * it walks the entries with a running current point. The boundingBox is only passed on to the
	 * curve builder and the transform.
	 */
	PathElement buildPath(StyleElement elem, TextSize boundingBox)
	{
		PathElement path = new PathElement();
		// Starts as 19, the code for a non-command token, until the first command letter is read.
		int lastCommandType = 19;
		// Set when a leading relative moveto is read as absolute; it makes the fourth token, if it
		// is a number, start a new relative lineto entry.
		boolean nextMoveToIsLineTo = false;
		boolean nextLineTo = false;
		int position = 0;

		ArrayList tokens = parsePathData(StringBuilderUtils.asString(elem.getStyles().get("d")));
		HashMap parseResult = new HashMap();
		for (String str : (Iterable<String>) tokens)
		{
			int tokenType = commandIndex(str);

			// With a leading 'm 10 20 5 5', the 5 at position 3 opens a code-4 entry, so the
			// remaining numbers are read relative.
			if ((nextMoveToIsLineTo) && (position == 3) && (tokenType == 19))
			{
				parseResult.put(parseResult.size(), new SymbolTable(4, new HashMap()));
				lastCommandType = 4;
				nextMoveToIsLineTo = false;
			}

			if (tokenType != 19)
			{
				// A relative moveto that opens the path is stored as absolute, because there is no
				// earlier point for it to be relative to.
				if ((parseResult.size() == 0) && (tokenType == 1))
				{
					tokenType = 0;
					nextMoveToIsLineTo = true;
				}

				parseResult.put(parseResult.size(), new SymbolTable(tokenType, new HashMap()));
				lastCommandType = tokenType;
				nextLineTo = false;
			}
			else if (parseResult.size() != 0)
			{
				// Numbers go to the newest entry under the next integer key; numbers that come
				// before any command letter are dropped because no entry exists yet.
				int key = ((SymbolTable) parseResult.get(parseResult.size() - 1)).names.size();
				if (nextLineTo)
				{
					((SymbolTable) parseResult.get(parseResult.size() - 1)).names.put(key, this.lengthConverter.toPixels(str, "", elem));
					nextLineTo = false;
				}
				else
				{
					((SymbolTable) parseResult.get(parseResult.size() - 1)).names.put(key, this.lengthConverter.toPixels(str, "", elem));
					// The flag alternates between numbers of a coordinate pair; arc arguments do
					// not set it, since they come in sevens.
					if ((lastCommandType != 17) && (lastCommandType != 18))
					{
						nextLineTo = true;
					}
				}

			}

			// One-element arrays act as in/out parameters, so splitCommand can add an entry and
			// change the command that later numbers belong to.
			HashMap[] parseResultRef = new HashMap[] { parseResult };
			int[] positionRef = new int[] { lastCommandType };
			splitCommand(parseResultRef, positionRef);
			parseResult = parseResultRef[0];
			lastCommandType = positionRef[0];

			position++;
		}

		// Second pass: points gathers straight-line vertices of the open figure, childPath gathers
		// finished figures and arcs or curves, and path receives each childPath when a moveto,
		// close or curve followed by a moveto ends it.
		PathPointBuffer points = new PathPointBuffer();
		float lastX = 0.0F;
		float lastY = 0.0F;

		// At each moveto these two keep the new current point, x in lastElemY and y in lastElemX,
		// so a later close can return the current point to it.
		float lastElemX = 0.0F;
		float lastElemY = 0.0F;

		// While this stays 0, a close also joins the figure back to the first moveto's point.
		int lastElemIndex = 0;
		PathBuilder childPath = new PathBuilder();

		for (int i = 0; i < parseResult.size(); i++)
		{
			this.pathCommandState.clear();

			SymbolTable lastEntry = null;
			SymbolTable entry = (SymbolTable) parseResult.get(i);
			SymbolTable nextEntry = null;

			if (i < parseResult.size() - 1)
			{
				nextEntry = (SymbolTable) parseResult.get(i + 1);
			}

			if (i > 0)
			{
				lastEntry = (SymbolTable) parseResult.get(i - 1);
			}

			// Absolute moveto: each pair becomes the current point, and the resolved coordinates
			// are stored in the entry's indexes for a later close to read.
			if (entry.size == 0)
			{
				// A move ends the pending figure, arcs included, as an open figure of its own
				if (points.hasMinPoints())
				{
					childPath.addChild(points.toPathData());
				}
				points.clear();
				if (childPath.getChildCount() > 0)
				{
					path.addChild(childPath);
					childPath = new PathBuilder();
				}
				for (int j = 0; j < entry.names.size(); j += 2)
				{
					if (points.addPoint(((Float) entry.names.get(Integer.valueOf(j))).floatValue(),
							((Float) entry.names.get(Integer.valueOf(j + 1))).floatValue()))
					{
						lastX = points.lastX();
						lastY = points.lastY();
						entry.indexes.put(entry.indexes.size(), lastX);
						entry.indexes.put(entry.indexes.size(), lastY);
					}
				}
				lastElemY = lastX;
				lastElemX = lastY;
			}
			else if (entry.size == 1)
			{
				// A move ends the pending figure, arcs included, as an open figure of its own
				if (points.hasMinPoints())
				{
					childPath.addChild(points.toPathData());
				}
				points.clear();
				if (childPath.getChildCount() > 0)
				{
					path.addChild(childPath);
					childPath = new PathBuilder();
				}
				for (int j = 0; j < entry.names.size(); j += 2)
				{
					if (points.addPoint(lastX + ((Float) entry.names.get(Integer.valueOf(j))).floatValue(),
							lastY + ((Float) entry.names.get(Integer.valueOf(j + 1))).floatValue()))
					{
						lastX = points.lastX();
						lastY = points.lastY();
						entry.indexes.put(entry.indexes.size(), lastX);
						entry.indexes.put(entry.indexes.size(), lastY);
					}
				}
				lastElemY = lastX;
				lastElemX = lastY;
			}
			else if (entry.size == 3)
			{
				// Absolute lineto: at least one full pair is required, and the current point ends
				// at the last pair.
				float lineX = 0.0F;

				float lineY = 0.0F;
				if (entry.names.size() < 2)
				{
					throw new IllegalArgumentException("Path-command 'LineTo' must have at least 2 values of coordinates");
				}
				// When the buffer was emptied by a curve or arc, the current point is put back
				// first so the line starts where that segment ended.
				if ((lastEntry != null) && (points.isEmpty()))
				{
					points.addPoint(lastX, lastY);
				}

				lineX = ((Float) entry.names.get(Integer.valueOf(0))).floatValue();

				lineY = ((Float) entry.names.get(Integer.valueOf(1))).floatValue();

				for (int j = 0; j < entry.names.size(); j += 2)
				{
					lineX = ((Float) entry.names.get(Integer.valueOf(j))).floatValue();
					lineY = ((Float) entry.names.get(Integer.valueOf(j + 1))).floatValue();

					if (points.addPoint(lineX, lineY))
					{
						entry.indexes.put(entry.indexes.size(), lastX);
						entry.indexes.put(entry.indexes.size(), lastY);
					}
				}
				lastX = lineX;
				lastY = lineY;
			}
			else if (entry.size == 4)
			{
				if ((lastEntry != null) && (points.isEmpty()))
				{
					points.addPoint(lastX, lastY);
				}
				for (int j = 0; j < entry.names.size(); j += 2)
				{
					if (points.addPoint(lastX + ((Float) entry.names.get(Integer.valueOf(j))).floatValue(),
							lastY + ((Float) entry.names.get(Integer.valueOf(j + 1))).floatValue()))
					{
						lastX = points.lastX();
						lastY = points.lastY();
						entry.indexes.put(entry.indexes.size(), lastX);
						entry.indexes.put(entry.indexes.size(), lastY);
					}
				}
			}
			else if (entry.size == 5)
			{

				// Absolute horizontal lineto: each value replaces x and keeps y, so from (10,20)
				// 'H 40' adds (40,20).
				if (lastEntry != null)
				{
					points.addPoint(lastX, lastY);
				}
				for (int j = 0; j < entry.names.size(); j++)
				{
					if (points.addPoint(((Float) entry.names.get(Integer.valueOf(j))).floatValue(), lastY))
					{
						lastX = points.lastX();
						lastY = points.lastY();
						entry.indexes.put(entry.indexes.size(), lastX);
						entry.indexes.put(entry.indexes.size(), lastY);
					}
				}
			}
			else if (entry.size == 6)
			{

				// Relative horizontal lineto only runs when an earlier entry exists; each value is
				// added to x.
				if (lastEntry != null)
				{
					points.addPoint(lastX, lastY);
					for (int j = 0; j < entry.names.size(); j++)
					{
						if (points.addPoint(lastX + ((Float) entry.names.get(Integer.valueOf(j))).floatValue(), lastY))
						{
							lastX = points.lastX();
							lastY = points.lastY();
							entry.indexes.put(entry.indexes.size(), lastX);
							entry.indexes.put(entry.indexes.size(), lastY);
						}
					}
				}
			}
			else if (entry.size == 7)
			{
				// Absolute vertical lineto: each value replaces y and keeps x.
				if (lastEntry != null)
				{
					points.addPoint(lastX, lastY);
					for (int j = 0; j < entry.names.size(); j++)
					{
						if (points.addPoint(lastX, ((Float) entry.names.get(Integer.valueOf(j))).floatValue()))
						{
							lastX = points.lastX();
							lastY = points.lastY();
							entry.indexes.put(entry.indexes.size(), lastX);
							entry.indexes.put(entry.indexes.size(), lastY);
						}
					}
				}
			}
			else if (entry.size == 8)
			{
				// Relative vertical lineto: each value is added to y, so from (10,20) 'v 5' adds
				// (10,25).
				if (lastEntry != null)
				{
					points.addPoint(lastX, lastY);
					for (int j = 0; j < entry.names.size(); j++)
					{
						if (points.addPoint(lastX, lastY + ((Float) entry.names.get(Integer.valueOf(j))).floatValue()))
						{
							lastX = points.lastX();
							lastY = points.lastY();
							entry.indexes.put(entry.indexes.size(), lastX);
							entry.indexes.put(entry.indexes.size(), lastY);
						}
					}
				}
			}
			else if ((entry.size == 17) || (entry.size == 18))
			{
				// Straight points gathered so far are closed off as their own open figure before
				// the arc is appended to childPath.
				if (points.hasMinPoints())
				{
					childPath.addChild(points.toPathData());
				}
				// Arc arguments come in groups of seven: rx, ry, rotation, large-arc flag, sweep flag, x, y
				for (int j = 0; j < entry.names.size(); j += 7)
				{
					float relativeX = 0.0F;
					float relativeY = 0.0F;
					// For 'a' the end point is relative to the current point, while the radii,
					// rotation and flags are used as given.
					if (entry.size == 18)
					{
						relativeX = lastX;
						relativeY = lastY;
					}
					ArcPathUtil.appendArcToPath(new PointF2(lastX, lastY), new PointF2(relativeX + ((Float) entry.names.get(Integer.valueOf(j + 5))).floatValue(),
							relativeY + ((Float) entry.names.get(Integer.valueOf(j + 6))).floatValue()), new TextSize(
							((Float) entry.names.get(Integer.valueOf(j + 0))).floatValue(), ((Float) entry.names.get(Integer.valueOf(j + 1))).floatValue()),
							(Float) entry.names.get(j + 2),
							((Float) entry.names.get(Integer.valueOf(j + 3))).floatValue() != 0.0D,
							((Float) entry.names.get(Integer.valueOf(j + 4))).floatValue() != 0.0D, childPath);
					// Each arc in the group starts where the previous one ended, so the current
					// point advances per group of seven.
					lastX = (Float) entry.names.get(j + 5) + relativeX;
					lastY = (Float) entry.names.get(j + 6) + relativeY;
				}
				points.clear();
			}
			else
			{
				// Codes 9 to 16 are C, c, S, s, Q, q, T and t; ShapeConverter turns the entry into
				// Bézier segments from the current point, receiving the previous entry as well.
				if ((entry.size == 9) || (entry.size == 10) || (entry.size == 11) || (entry.size == 12) || (entry.size == 13) || (entry.size == 14) || (entry.size == 15) || (entry.size == 16))
				{

					if (points.hasMinPoints())
					{
						childPath.addChild(points.toPathData());
					}

					SymbolTable[] entryRef = new SymbolTable[] { entry };

					ArrayList cubic = this.shapeFactory.buildSegments(elem, entryRef, lastEntry, true, lastX, lastY);

					// The builder may replace the entry through the array, so the local reference
					// is refreshed.
					entry = entryRef[0];
					Iterator iterator = cubic.iterator();
					while (iterator.hasNext())
					{
						childPath.addChild((BezierSegment) iterator.next());
					}

					// A following moveto ends the figure here, so the curve segments are not
					// joined to the next subpath.
					if ((nextEntry != null) && ((nextEntry.size == 0) || (nextEntry.size == 1)))
					{
						if (childPath.getChildCount() > 0)
						{
							path.addChild(childPath);
						}
						childPath = new PathBuilder();
					}

					points.clear();

					// The current point becomes the end location of the last returned segment,
					// which expects at least one segment.
					BezierSegment lastSeg = (BezierSegment) cubic.get(cubic.size() - 1);
					lastX = lastSeg.getCurve().getLocation().getX();
					lastY = lastSeg.getCurve().getLocation().getY();
				}
				else if (entry.size == 2)
				{

					points.addPoint(lastX, lastY);
					if ((lastElemIndex == 0) && (points.addPoint(((Float) ((SymbolTable) parseResult.get(Integer.valueOf(0))).indexes.get(Integer.valueOf(0))).floatValue(),
							((Float) ((SymbolTable) parseResult.get(Integer.valueOf(0))).indexes.get(Integer.valueOf(1))).floatValue())))
					{
						float x = points.lastX();
						float y = points.lastY();
						entry.indexes.put(entry.indexes.size(), x);
						entry.indexes.put(entry.indexes.size(), y);
					}

					if (points.hasMinPoints())
					{
						childPath.addChild(points.toPathData());
					}

					// Closed figures are marked as filled before they are handed to the path.
					childPath.setFilled(true);
					if (childPath.getChildCount() > 0)
					{
						path.addChild(childPath);
					}

					childPath = new PathBuilder();

					float x1 = points.lastX();
					float y1 = points.lastY();

					// The current point goes back to the point saved at the last moveto, so a
					// command after Z continues from the subpath start.
					float x2 = lastElemY;
					float y2 = lastElemX;

					lastElemY = x1;
					lastElemX = y1;

					lastX = x2;
					lastY = y2;

					points.clear();

					// After the first close, later closes no longer add the first entry's start
					// point, because lastElemIndex points past it.
					if (i < parseResult.size() - 1)
					{
						lastElemIndex = i + 1;
					}
				}
			}
		}

		// Points still pending after the last command form a final open figure.
		if (points.hasMinPoints())
		{
			childPath.addChild(points.toPathData());
		}

		if (childPath.getChildCount() > 0)
		{
			path.addChild(childPath);
		}

		// The transform is applied once to the whole finished path, after all subpaths exist.
		if (elem.getStyles().containsKey("transform"))
		{
			this.transformApplier.applyTransform(elem, path, boundingBox);
		}
		return path;
	}

	/**
	 * Renders one path element: x/y become a translate, the path is built, clipped, styled,
	 * filtered or added, markers are drawn, and bounds in points are merged into mmr.
	 */
	void renderElement(StyleElement elem, GraphicsState context, TextSize boundingBox, RectangleF2[] mmr, PresentationDocument fontConfig) throws Exception
	{
		String transform = "";

		if ((elem.getStyles().containsKey("x")) || (elem.getStyles().containsKey("y")))
		{
			float x = 0.0F;
			float y = 0.0F;
			if (elem.getStyles().containsKey("x"))
			{
				x = this.lengthConverter.toPixels(StringBuilderUtils.asString(elem.getStyles().get("x")), "x", elem);
			}
			if (elem.getStyles().containsKey("y"))
			{
				y = this.lengthConverter.toPixels(StringBuilderUtils.asString(elem.getStyles().get("y")), "y", elem);
			}
			// Floats print with a decimal point, so x=5 and y=7 in pixels give ' translate(5.0,
			// 7.0)'.
			transform = " translate(" + x + ", " + y + ")";
			if (elem.getStyles().containsKey("transform"))
			{
				// The translate is placed after any existing transform, and the result is written
				// back into the element's styles because buildPath reads the transform from there.
				transform = elem.getStyles().get("transform") + transform;
				elem.getStyles().put("transform", transform);
			}
			else
			{
				elem.getStyles().put("transform", transform);
			}

		}

		PathElement path = buildPath(elem, boundingBox);

		if ((elem.getStyles().containsKey("clip-path")) || (elem.getStyles().containsKey("view-clip-id")))
		{
			// The clip shape is attached as the path's parent and is null when no referenced clip
			// yields children.
			path.setParent(buildClipPath(boundingBox, elem));
		}

		this.styleApplier.applyElementStyle(path, elem, boundingBox, context, fontConfig);
		// A stroke width of 0 after styling is raised to 1.
		if ((path.getPath() != null) && (path.getPath().getWidth() == 0.0D))
		{
			path.getPath().setWidth(1.0F);
		}
		// With a filter, applyFilter decides whether the plain shape or its blurred image goes
		// into the context.
		if (elem.getStyles().containsKey("filter"))
		{
			applyFilter((String) elem.getStyles().get("filter"), context, boundingBox, path);
		}
		else
		{
			context.addElement(path);
		}

		// The three marker drawers run after the shape has been added, each with this renderer and
		// the same converter.
		new StartMarkerOrientation().drawMarker(elem, path, context, boundingBox, mmr, this, this.lengthConverter, fontConfig);
		new MarkerDecorator().drawMarker(elem, path, context, boundingBox, mmr, this, this.lengthConverter, fontConfig);
		new MarkerEndLayout().drawMarker(elem, path, context, boundingBox, mmr, this, this.lengthConverter, fontConfig);

		// Bounds are measured on the styled, transformed path and converted to points before they
		// are merged.
		RectangleF2 bounds = measureBounds(path, true);
		ShapeUtils.updateBounds(path.getFillPaint(), bounds, mmr);
	}

	// Maps a path token to its command code; 'Z' and 'z' share one code, and anything that is not a command letter maps to 19
	private int commandIndex(String token)
	{
		// The switch turns a keyword index into a command code; indexes 2 and 3 both give 2, so
		// every later index maps one lower.
		int type;
		switch (keywordTable.indexOf(token))
		{
			case 0:
				type = 0;
				break;
			case 1:
				type = 1;
				break;
			case 2:
				type = 2;
				break;
			case 3:
				type = 2;
				break;
			case 4:
				type = 3;
				break;
			case 5:
				type = 4;
				break;
			case 6:
				type = 5;
				break;
			case 7:
				type = 6;
				break;
			case 8:
				type = 7;
				break;
			case 9:
				type = 8;
				break;
			case 10:
				type = 9;
				break;
			case 11:
				type = 10;
				break;
			case 12:
				type = 11;
				break;
			case 13:
				type = 12;
				break;
			case 14:
				type = 13;
				break;
			case 15:
				type = 14;
				break;
			case 16:
				type = 15;
				break;
			case 17:
				type = 16;
				break;
			case 18:
				type = 17;
				break;
			case 19:
				type = 18;
				break;
			default:
				type = 19;
				break;
		}

		return type;
	}

	// Moves the last value of an over-long moveto or curve entry into a new entry of the implied follow-up command
	static void splitCommand(HashMap[] parseResult, int[] type)
	{
		// Only the newest entry is checked, right after each token, so at most one value is over
		// the limit when a split happens.
		SymbolTable entry = (SymbolTable) parseResult[0].get(parseResult[0].size() - 1);
		// Moveto example: after 'M 10 20 30' the 30 moves into a new lineto entry (code 3, or 4
		// for m), so '40' then completes the pair (30,40) there.
		if (((type[0] == 1) || (type[0] == 0)) && (entry.names.size() > 2))
		{
			SymbolTable moreEntry = new SymbolTable(type[0], new HashMap());
			if (type[0] == 1)
			{
				moreEntry.size = 4;
			}
			if (type[0] == 0)
			{
				moreEntry.size = 3;
			}
			type[0] = moreEntry.size;
			moreEntry.names.put(moreEntry.names.size(), entry.names.get(entry.names.size() - 1));

			entry.names.remove(Integer.valueOf(entry.names.size() - 1));
			parseResult[0].put(parseResult[0].size(), moreEntry);
		}

		// Curve example: the seventh number after 'C' moves into a new entry with the same code,
		// so twelve numbers become two six-value C entries.
		if (((type[0] == 10) || (type[0] == 9)) && (entry.names.size() > 6))
		{
			SymbolTable moreEntry = new SymbolTable(type[0], new HashMap());
			if (type[0] == 10)
			{
				moreEntry.size = 10;
			}
			if (type[0] == 9)
			{
				moreEntry.size = 9;
			}
			type[0] = moreEntry.size;
			moreEntry.names.put(moreEntry.names.size(), entry.names.get(entry.names.size() - 1));

			entry.names.remove(Integer.valueOf(entry.names.size() - 1));
			parseResult[0].put(parseResult[0].size(), moreEntry);
		}
	}

	/**
	 * Renders an element whose geometry comes from createPath, the call buildClipPath uses for
	 * circle children; transform is applied here before styling.
	 */
	void renderGroup(StyleElement elem, GraphicsState context, TextSize boundingBox, RectangleF2[] mmr, boolean inClipPath, PresentationDocument fontConfig) throws Exception
	{
		PathElement path = new PathElement();
		path.addChild(this.shapeFactory.createPath(elem, inClipPath, boundingBox));
		if ((elem.getStyles().containsKey("clip-path")) || (elem.getStyles().containsKey("view-clip-id")))
		{
			path.setParent(buildClipPath(boundingBox, elem));
		}
		if (elem.getStyles().containsKey("transform"))
		{
			this.transformApplier.applyTransform(elem, path, boundingBox);
		}

		this.styleApplier.applyElementStyle(path, elem, boundingBox, context, fontConfig);
		if (elem.getStyles().containsKey("filter"))
		{
			applyFilter((String) elem.getStyles().get("filter"), context, boundingBox, path);
		}
		else
		{
			context.addElement(path);
		}
		RectangleF2 bounds = measureBounds(path, true);
		ShapeUtils.updateBounds(path.getFillPaint(), bounds, mmr);
	}

	/**
	 * Renders an element whose geometry comes from createPrimitivePath, the call used for rect
	 * children; style is applied before the clip, and no transform is applied in this method.
	 */
	void renderPath(StyleElement elem, GraphicsState context, TextSize boundingBox, RectangleF2[] mmr, boolean inClipPath, PresentationDocument fontConfig) throws Exception
	{
		PathBuilder path = this.shapeFactory.createPrimitivePath(elem, boundingBox);
		PathElement shape = new PathElement();
		shape.addChild(path);
		this.styleApplier.applyElementStyle(shape, elem, boundingBox, context, fontConfig);
		if ((elem.getStyles().containsKey("clip-path")) || (elem.getStyles().containsKey("view-clip-id")))
		{
			shape.setParent(buildClipPath(boundingBox, elem));
		}
		if (elem.getStyles().containsKey("filter"))
		{
			applyFilter((String) elem.getStyles().get("filter"), context, boundingBox, shape);
		}
		else
		{
			context.addElement(shape);
		}
		RectangleF2 bounds = measureBounds(shape, true);
		ShapeUtils.updateBounds(shape.getFillPaint(), bounds, mmr);
	}

	/**
	 * Renders an element built by createShape, the call used for polygon and polyline, which
	 * returns a complete PathElement; all three marker drawers run afterwards.
	 */
	void renderContainer(StyleElement elem, GraphicsState context, TextSize boundingBox, RectangleF2[] mmr, boolean inClipPath, PresentationDocument fontConfig) throws Exception
	{
		PathElement shape = this.shapeFactory.createShape(elem, boundingBox, inClipPath);
		if ((elem.getStyles().containsKey("clip-path")) || (elem.getStyles().containsKey("view-clip-id")))
		{
			shape.setParent(buildClipPath(boundingBox, elem));
		}
		this.styleApplier.applyElementStyle(shape, elem, boundingBox, context, fontConfig);
		if (elem.getStyles().containsKey("filter"))
		{
			applyFilter((String) elem.getStyles().get("filter"), context, boundingBox, shape);
		}
		else
		{
			context.addElement(shape);
		}

		new StartMarkerOrientation().drawMarker(elem, shape, context, boundingBox, mmr, this, this.lengthConverter, fontConfig);
		new MarkerDecorator().drawMarker(elem, shape, context, boundingBox, mmr, this, this.lengthConverter, fontConfig);
		new MarkerEndLayout().drawMarker(elem, shape, context, boundingBox, mmr, this, this.lengthConverter, fontConfig);

		RectangleF2 bounds = measureBounds(shape, true);
		ShapeUtils.updateBounds(shape.getFillPaint(), bounds, mmr);
	}

	/**
	 * Renders an element whose geometry comes from createPathData, the call used for ellipse
	 * children, applying clip, transform and style in that order.
	 */
	void renderPrimitive(StyleElement elem, GraphicsState context, TextSize boundingBox, RectangleF2[] mmr, PresentationDocument fontConfig) throws Exception
	{
		PathElement path = new PathElement();
		path.addChild(this.shapeFactory.createPathData(elem, boundingBox));
		if ((elem.getStyles().containsKey("clip-path")) || (elem.getStyles().containsKey("view-clip-id")))
		{
			path.setParent(buildClipPath(boundingBox, elem));
		}
		if (elem.getStyles().containsKey("transform"))
		{
			this.transformApplier.applyTransform(elem, path, boundingBox);
		}
		this.styleApplier.applyElementStyle(path, elem, boundingBox, context, fontConfig);
		if (elem.getStyles().containsKey("filter"))
		{
			applyFilter((String) elem.getStyles().get("filter"), context, boundingBox, path);
		}
		else
		{
			context.addElement(path);
		}
		RectangleF2 bounds = measureBounds(path, true);
		ShapeUtils.updateBounds(path.getFillPaint(), bounds, mmr);
	}

	/**
	 * Renders a line from x1, y1, x2 and y2, with an attribute that is absent left at 0; a line
	 * always goes straight into the context without filter handling, and only the start and end
	 * markers are drawn.
	 */
	void renderLine(StyleElement elem, GraphicsState context, TextSize boundingBox, RectangleF2[] mmr, PresentationDocument fontConfig) throws Exception
	{
		PathElement path = new PathElement();
		float[] points = new float[4];
		// The keys are walked and matched through the keyword table's indexes 20 to 23, so other
		// style keys fall through the switch unmatched.
		for (Object keyObj : elem.getStyles().keySet())
		{
			String key = StringBuilderUtils.asString(keyObj);
			switch (keywordTable.indexOf(key))
			{
				case 20:
					points[0] = this.lengthConverter.toPixels(StringBuilderUtils.asString(elem.getStyles().get("x1")), "x1", elem);
					break;
				case 21:
					points[1] = this.lengthConverter.toPixels(StringBuilderUtils.asString(elem.getStyles().get("y1")), "y1", elem);
					break;
				case 22:
					points[2] = this.lengthConverter.toPixels(StringBuilderUtils.asString(elem.getStyles().get("x2")), "x2", elem);
					break;
				case 23:
					points[3] = this.lengthConverter.toPixels(StringBuilderUtils.asString(elem.getStyles().get("y2")), "y2", elem);
			}
		}

		PointPath pointList = new PointPath(points);
		PathBuilder shapePath = new PathBuilder();
		shapePath.addChild(pointList);
		path.addChild(shapePath);
		if (elem.getStyles().containsKey("transform"))
		{
			this.transformApplier.applyTransform(elem, path, boundingBox);
		}
		if ((elem.getStyles().containsKey("clip-path")) || (elem.getStyles().containsKey("view-clip-id")))
		{
			path.setParent(buildClipPath(boundingBox, elem));
		}
		this.styleApplier.applyElementStyle(path, elem, boundingBox, context, fontConfig);
		context.addElement(path);

		new StartMarkerOrientation().drawMarker(elem, path, context, boundingBox, mmr, this, this.lengthConverter, fontConfig);
		new MarkerEndLayout().drawMarker(elem, path, context, boundingBox, mmr, this, this.lengthConverter, fontConfig);

		RectangleF2 bounds = measureBounds(path, true);
		// A horizontal or vertical line has no extent on one axis, so the stroke width is used there
		if (0.0F >= bounds.getWidth())
		{
			// The stroke width read here is the one set by applyElementStyle above.
			bounds.setWidth(path.getPath().getWidth());
		}
		if (0.0F >= bounds.getHeight())
		{
			bounds.setHeight(path.getPath().getWidth());
		}
		ShapeUtils.updateBounds(path.getFillPaint(), bounds, mmr);
	}

	/**
	 * Both the unquoted and the single-quoted url form with a leading '#' count as references;
	 * null gives false.
	 */
	public boolean isUrlReference(String value)
	{
		return (value != null) && ((value.startsWith("url(#")) || (value.startsWith("url('#")));
	}

	/**
	 * For 'url('#clip1')': removing 'url(' and cutting at ')' leaves quoted '#clip1', the quotes
	 * are stripped, and the leading '#' is dropped to give 'clip1'. The key must still be
	 * non-empty when its first character is read.
	 */
	public String extractUrlId(String value)
	{
		String key = "";
		key = StringUtils.replace(value, "url(", "");
		int index = key.indexOf(')');
		if (index != -1)
		{
			key = key.substring(0, 0 + index);
		}
		key = StringUtils.stripChar(key, '\'');
		if (key.charAt(0) == '#')
		{
			key = key.substring(1);
		}
		return key;
	}

	/**
	 * Builds the clip geometry for an element from its clip-path value, which may hold several
	 * ';'-separated url references.
	 */
	PathElement buildClipPath(TextSize boundingBox, StyleElement element) throws Exception
	{
		PathElement shape = null;

		if (element.getStyles().containsKey("clip-path"))
		{
			String[] values = ShapeUtils.splitByAll(StringBuilderUtils.asString(element.getStyles().get("clip-path")), new String[] { ";" });

			for (String value : values)
			{
				String key = extractUrlId(value);
				if (this.clipPaths.containsKey(key))
				{
					StyleElement elem = (StyleElement) this.clipPaths.get(key);
					// With objectBoundingBox units the clip children hold fractions of the
					// referencing element's own bounds, so that element is measured first.
					boolean relative = (elem.getStyles().containsKey("clipPathUnits")) && ("objectBoundingBox".equals(StringBuilderUtils.asString(elem.getStyles().get("clipPathUnits"))));

					RectangleF2 bounds = new RectangleF2();
					if (relative)
					{
						bounds = measureElement(element, boundingBox);
					}
					// Each matched reference starts a new shape, so the returned shape comes from
					// the last id found in clipPaths.
					shape = new PathElement();

					for (Object styleObj : elem.getChildElements().keySet())
					{

						StyleElement child = (StyleElement) elem.getChildElements().get(styleObj);
						// The child is the clip path's own, so its styles are put back after use
						HashMap originalStyles = child.getStyles();

						if (relative)
						{
							// Only circle, ellipse, path, polygon and rect children get their
							// fractional lengths resolved.
							switch (keywordTable.indexOf(child.getTag()))
							{
								case 24:
								case 25:
								case 26:
								case 27:
								case 28:
									StyleElement[] childRef = new StyleElement[] { child };
									resolveLengthUnits(childRef, bounds);
									child = childRef[0];
							}
						}

						// Circle, ellipse and rect children are added to the shape, while path and
						// polygon children replace the shape built so far.
						switch (keywordTable.indexOf(child.getTag()))
						{
							case 24:
								shape.addChild(this.shapeFactory.createPath(child, true, boundingBox));
								break;
							case 25:
								shape.addChild(this.shapeFactory.createPathData(child, boundingBox));
								break;
							case 26:
								shape = buildPath(child, boundingBox);
								break;
							case 27:
								shape = this.shapeFactory.createShape(child, boundingBox, true);
								break;
							case 28:
								shape.addChild(this.shapeFactory.createPrimitivePath(child, boundingBox));
						}
						// Puts back the styles that resolveLengthUnits replaced with a converted
						// copy, so the shared clip definition keeps its fractional values.
						child.setStyles(originalStyles);
					}
				}
			}
		}

		if (element.getStyles().containsKey("view-clip-id"))
		{
		}

		// Null tells the callers that there is no clip, including when ids are missing or the
		// children produced nothing.
		if ((shape == null) || (shape.getChildCount() == 0))
		{
			return null;
		}
		return shape;
	}

	/**
	 * Only 'url(#id)' filters that name a known definition are examined; any other value, or a
	 * definition with no blur child, adds the unfiltered shape.
	 */
	void applyFilter(String filter, GraphicsState context, TextSize boundingBox, PathElement shape) throws Exception
	{
		if (filter.startsWith("url(#"))
		{
			String key = extractUrlId(filter);

			if (this.styleApplier.getDefinitions().containsKey(key))
			{
				StyleElement filterElement = (StyleElement) this.styleApplier.getDefinitions().get(key);
				boolean blurred = false;

				for (Object styleObj : filterElement.getChildElements().keySet())
				{

					// Each feGaussianBlur child adds its own blurred image, and the plain shape is
					// then not added.
					StyleElement child = (StyleElement) filterElement.getChildElements().get(styleObj);

					switch (keywordTable.indexOf(child.getTag()))
					{
						case 29:
							applyBlurFilter(child, context, boundingBox, shape);
							blurred = true;
					}
				}
				if (!blurred)
				{
					context.addElement(shape);
				}
			}
			else
			{
				context.addElement(shape);
			}
		}
		else
		{
			context.addElement(shape);
		}
	}

	/**
	 * Draws the shape into a bitmap sized to its painted bounds, blurs it, and adds the PNG result
	 * to the context at the same place converted to points.
	 */
	void applyBlurFilter(StyleElement filterChildElement, GraphicsState context, TextSize boundingBox, PathElement shape) throws Exception
	{
		// A first paint onto a 1×1 bitmap is done only to learn the shape's extent from the
		// painter's canvas bounds.
		GraphicsRenderer canvas = GraphicsRenderer.createFor(new Bitmap2(1, 1));

		canvas.setColor(ArgbColor.transparent());
		canvas.setUnitIndex(2);
		CanvasPainter renderer = new CanvasPainter(new FontSubstituter());
		renderer.paint(shape, canvas);

		RectangleF2 bounds = new RectangleF2((float) renderer.getCanvas().getBounds().getX(), (float) renderer.getCanvas().getBounds().getY(), (float) renderer
				.getCanvas().getBounds().getWidth(), (float) renderer.getCanvas().getBounds().getHeight());

		// stdDeviation defaults to 1, and only values above 1 enlarge the bounds.
		float blurLevel = 1.0F;
		if (filterChildElement.getStyles().containsKey("stdDeviation"))
		{
			blurLevel = UnitConverter.parseLength((String) filterChildElement.getStyles().get("stdDeviation"), DefaultUnits.defaultUnits());
		}

		if (blurLevel > 1.0F)
		{
			bounds.scale(blurLevel, blurLevel);
		}
		// The bitmap size is the integer part of the bounds, so bounds under one pixel give a zero
		// dimension.
		Bitmap2 image = new Bitmap2((int) bounds.getWidth(), (int) bounds.getHeight(), 2498570);
		try
		{
			canvas = GraphicsRenderer.createFor(image);
			try
			{

				SolidBrush2 solidBrush = new SolidBrush2(ArgbColor.fromRgba(1, 255, 255, 255));
				solidBrush = Casts.castTo(shape.getPaint(), SolidBrush2.class);
				if (solidBrush != null)
				{
					solidBrush = solidBrush;
				}
				else
				{
					LinearGradientBrush2 gradientBrush = Casts.castTo(shape.getPaint(), LinearGradientBrush2.class);
					if (gradientBrush != null)
					{
						int[] oldAlpha = new int[gradientBrush.getColorBlend().getColors().length];
						for (int i = 0; i < gradientBrush.getColorBlend().getColors().length; i++)
						{
							ArgbColor color = gradientBrush.getColorBlend().getColors()[i];
							oldAlpha[i] = (color.getA() & 0xFF);
							ArgbColor newColor = ArgbColor.fromRgba(0, color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF);
						}

						gradientBrush.copy();
						for (int i = 0; i < gradientBrush.getColorBlend().getColors().length; i++)
						{
							ArgbColor newColor = gradientBrush.getColorBlend().getColors()[i];
							ArgbColor newColor2 = ArgbColor.fromRgba(oldAlpha[i], newColor.getR() & 0xFF, newColor.getG() & 0xFF, newColor.getB() & 0xFF);
						}
					}

				}

				canvas.setColor(ArgbColor.transparent());
				canvas.setUnitIndex(2);
				// The translation by minus the bounds origin moves the shape's top-left corner to
				// pixel (0,0) of the bitmap.
				canvas.concatenateTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -bounds.getX(), -bounds.getY()));

				renderer = new CanvasPainter(new FontSubstituter());
				renderer.paint(shape, canvas);
			}
			finally
			{
				// The canvas is closed before blurring so the drawn pixels are in the image being
				// read.
				if (canvas != null)
				{
					canvas.close();
				}
			}

			GaussianBlur blur = new GaussianBlur(image);
			// The blur radius is the truncated stdDeviation, so 2.7 blurs with 2.
			Bitmap2 output = blur.blur((int) blurLevel);
			try
			{
				ByteStream stream = new ByteStream();
				output.save(stream, ImageFileType.getPng());
				byte[] data = stream.toByteArray();

				// Position and size are converted from pixels to points using the output bitmap's
				// own resolution.
				bounds.setX((float) PixelConverter.scaleToPoints(bounds.getX(), output.getResolution()));
				bounds.setY((float) PixelConverter.scaleToPoints(bounds.getY(), output.getResolution()));
				bounds.setWidth((float) PixelConverter.scaleToPoints(bounds.getWidth(), output.getResolution()));
				bounds.setHeight((float) PixelConverter.scaleToPoints(bounds.getHeight(), output.getResolution()));

				context.addElement(new FontFile(bounds.getLocation(), bounds.getSize(), data));
			}
			finally
			{
				// The blurred bitmap is disposed in its own finally block, and the source bitmap
				// in the outer one, even when encoding fails.
				if (output != null)
					output.dispose();
			}
		}
		finally
		{
			if (image != null)
				image.dispose();
		}
	}

	// Turns fractional objectBoundingBox lengths into point values relative to the given bounds,
	// positions offset by its location, in a copy of the styles that replaces the element's own
	private void resolveLengthUnits(StyleElement[] shape, RectangleF2 bounds)
	{
		// Example: if x parses to 0.25 and the bounds are x=10, width=200, the copy gets '60.0pt';
		// r is scaled by width alone, without an offset. Keys other than x, cx, r, width, y, cy
		// and height are copied unchanged.
		HashMap styles = new HashMap(shape[0].getStyles());
		for (Object styleObj : shape[0].getStyles().keySet())
		{

			String key = StringBuilderUtils.asString(styleObj);
			float coordinate = 0.0F;
			if (("x".equals(key)) || ("cx".equals(key)) || ("r".equals(key)) || ("width".equals(key)))
			{
				coordinate = UnitConverter.parseLength((String) shape[0].getStyles().get(styleObj), DefaultUnits.defaultUnits()) * bounds.getWidth();
				if (("x".equals(key)) || ("cx".equals(key)))
				{
					coordinate += bounds.getX();
				}

				styles.put(key, coordinate + "pt");
			}
			else if (("y".equals(key)) || ("cy".equals(key)) || ("height".equals(key)))
			{
				coordinate = UnitConverter.parseLength((String) shape[0].getStyles().get(styleObj), DefaultUnits.defaultUnits()) * bounds.getHeight();
				if (("y".equals(key)) || ("cy".equals(key)))
				{
					coordinate += bounds.getY();
				}

				styles.put(key, coordinate + "pt");
			}
		}
		shape[0].setStyles(styles);
	}

	/**
	 * Measures an element in painted units without converting to points; tags not matched by the
	 * switch give an empty rectangle.
	 */
	RectangleF2 measureElement(StyleElement element, TextSize boundingBox) throws Exception
	{
		RectangleF2 size = new RectangleF2();
		switch (keywordTable.indexOf(element.getTag()))
		{
			case 24:
				PathElement shape = new PathElement();
				shape.addChild(this.shapeFactory.createPath(element, true, boundingBox));
				size = measureBounds(shape, false);
				break;
			case 25:
				shape = new PathElement();
				shape.addChild(this.shapeFactory.createPathData(element, boundingBox));
				size = measureBounds(shape, false);
				break;
			case 26:
				size = measureBounds(buildPath(element, boundingBox), false);
				break;
			case 27:
				PathElement elm = this.shapeFactory.createShape(element, boundingBox, true);
				size = measureBounds(elm, false);
				break;
			case 28:
				PathBuilder primitive = this.shapeFactory.createPrimitivePath(element, boundingBox);
				PathElement path = new PathElement();
				path.addChild(primitive);
				size = measureBounds(path, false);
				break;
			case 30:
				PathElement shapes = this.shapeFactory.createShape(element, boundingBox, true);
				size = measureBounds(shapes, false);
		}

		return size;
	}

	/**
	 * Paints the shapes onto a throwaway 1×1 canvas and reads the painter's canvas bounds,
	 * converting them to points at a resolution of 96 when convertToPoint is set.
	 */
	RectangleF2 measureBounds(PathElement shapes, boolean convertToPoint) throws Exception
	{
		RectangleF2 size;
		GraphicsRenderer canvas = GraphicsRenderer.createFor(new Bitmap2(1, 1));

		canvas.setColor(ArgbColor.transparent());
		canvas.setUnitIndex(2);
		CanvasPainter renderer = new CanvasPainter(new FontSubstituter());
		renderer.paint(shapes, canvas);

		if (convertToPoint)
		{
			size = new RectangleF2((float) PixelConverter.scaleToPoints(renderer.getCanvas().getBounds().getX(), 96.0D),
					(float) PixelConverter.scaleToPoints(renderer.getCanvas().getBounds().getY(), 96.0D), (float) PixelConverter.scaleToPoints(renderer.getCanvas()
							.getBounds().getWidth(), 96.0D), (float) PixelConverter.scaleToPoints(renderer.getCanvas().getBounds().getHeight(), 96.0D));
		}
		else
		{
			size = new RectangleF2((float) renderer.getCanvas().getBounds().getX(), (float) renderer.getCanvas().getBounds().getY(),
					(float) renderer.getCanvas().getBounds().getWidth(), (float) renderer.getCanvas().getBounds().getHeight());
		}

		return size;
	}

	// Splits SVG path data into command letters and number tokens; arc flags may be written without separators
	static ArrayList parsePathData(String data)
	{
		// A single pass of tokenizing that uses current for the number being read, seenPoint for
		// whether it already holds a decimal point, and argIndex for the count of arc arguments
		// read so far.
		ArrayList result = new ArrayList();
		data = StringUtils.replace(data, "\r", " ");
		data = StringUtils.replace(data, "\n", " ");
		data = StringUtils.replace(data, "\t", " ");

		// The trailing space makes the loop flush the last number without a separate end-of-input
		// step.
		data = data + " ";

		String current = "";
		boolean seenPoint = false;
		int argIndex = 0;
		boolean arcMode = false;

		for (int i = 0; i < data.length(); i++)
		{
			char ch = data.charAt(i);
			switch (ch)
			{
				case ' ':
				case ',':
					if (!"".equals(current))
					{
						if (arcMode)
						{
							// After seven arguments the count restarts, so a repeated arc group is
							// counted from its first radius again.
							if (argIndex == 7)
							{
								argIndex = 0;
							}
							argIndex++;
						}
						seenPoint = false;
						ListUtils.addToken(result, current);
						current = "";
					}
					break;
				case 'C':
				case 'L':
				case 'M':
				case 'Q':
				case 'S':
				case 'T':
				case 'V':
				case 'Z':
				case 'c':
				case 'l':
				case 'm':
				case 'q':
				case 's':
				case 't':
				case 'v':
				case 'z':
				case 'H':
				case 'A':
				case 'h':
				case 'a':
					// Every command letter resets arc mode and the argument count, then is emitted
					// as its own token.
					if ((ch == 'A') || (ch == 'a'))
					{
						arcMode = true;
					}
					else
					{
						arcMode = false;
					}
					argIndex = 0;
					seenPoint = false;
					if (!"".equals(current))
					{
						ListUtils.addToken(result, current);
						current = "";
					}
					ListUtils.addToken(result, Character.toString(ch));
					break;
				case '-':
					// A minus starts a new number unless it begins one or follows an exponent 'e'
					// or 'E', so '10-5' gives '10' and '-5' while '1e-5' stays whole.
					if (("".equals(current)) || (current.charAt(current.length() - 1) == 'e') || (current.charAt(current.length() - 1) == 'E'))
					{
						current = current + ch;
					}
					else
					{
						if (arcMode)
						{
							if (argIndex == 7)
							{
								argIndex = 0;
							}
							argIndex++;
						}
						seenPoint = false;
						ListUtils.addToken(result, current);
						current = "" + ch;
					}
					break;
				case '.':
					// A second decimal point starts a new number, so '0.5.5' gives '0.5' and '.5'.
					if (seenPoint)
					{
						if (arcMode)
						{
							if (argIndex == 7)
							{
								argIndex = 0;
							}
							argIndex++;
						}
						ListUtils.addToken(result, current);
						current = "" + ch;
					}
					else
					{
						seenPoint = true;
						current = current + ch;
					}
					break;
				default:
					// In arc mode every character read while the count is 2, 3 or 4 becomes its
					// own token, so 'A5 5 0 01 9 9' gives A, 5, 5, 0, 0, 1, 9, 9.
					if ((arcMode) && ((argIndex == 2) || (argIndex == 3) || (argIndex == 4)))
					{
						seenPoint = false;
						ListUtils.addToken(result, Character.toString(ch));
						current = "";
						argIndex++;
					}
					else
					{
						current = current + ch;
					}
					break;
			}
		}

		return result;
	}
}
