package com.belvovio.viewer.internal.c.a.pd.internal.factory;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Brush2.BrushType2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ColoredQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Container2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ElementCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Group;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Quad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierCurves;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils.CoordinateSystem;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

import java.io.IOException;
import java.util.List;

/**
 * Default factory to create elements
 */
public final class ElementFactory implements ShapeFactory
{
	/**
	 * The factory keeps no state, so a single shared instance serves every caller.
	 */
	private static final ElementFactory INSTANCE = new ElementFactory();

	/**
	 * The constructor is private, so getInstance is the only way to get the factory.
	 */
	private ElementFactory()
	{
	}

	public static ElementFactory getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Creates new image item.
	 * 
	 * @param x
	 *            X position
	 * @param y
	 *            Y position
	 * @param width
	 *            Image width
	 * @param height
	 *            Image height
	 * @param file
	 *            Image file
	 * @return Instance of {@link ImageItem} class.
	 */
	@Override
	public ImageItem createImage(float x, float y, float width, float height, Directory2 file)
	{
		// The null check comes first because both error messages below read file.getPath().
		LatexUtils.checkNotNull(file, "file");
		byte[] imageData = null;
		try
		{
			imageData = readFileBytes(file);
		}
		catch (IOException2 ioex)
		{
			// Read failures surface as IllegalArgumentException naming the file path, not as an
			// I/O error.
			throw new IllegalArgumentException("Specified file has unknown image: " + file.getPath());
		}
		catch (OutOfMemoryError ex)
		{
			// An allocation failure while buffering the file is reported the same way as a read
			// failure.
			throw new IllegalArgumentException("Specified file has unknown image: " + file.getPath());
		}
		return new ImageItem(new PointF2(x, y), new RectangleF2(width, height), imageData);
	}
	
	@Override
	public ImageItem createImageFromBytes(float x, float y, float width, float height, byte[] imageData) throws IOException
	{
		LatexUtils.checkNotNull(imageData, "imageData");
		return new ImageItem(new PointF2(x, y), new RectangleF2(width, height), imageData);
	}

	/**
	 * Creates a curve defined by three points.
	 * 
	 * @param x
	 *            X of the first point
	 * @param y
	 *            Y of the first point
	 * @param x2
	 *            X of the second point
	 * @param y2
	 *            Y of the second point
	 * @param x3
	 *            X of the third point
	 * @param y3
	 *            Y of the third point
	 * @param color
	 *            Color of shape
	 * @return Instance of {@link ColoredQuad} class.
	 */
	@Override
	public ColoredQuad createCurve(float x, float y, float x2, float y2, float x3, float y3, Color2 color)
	{
		PointF2[] coordinates = new PointF2[] {new PointF2(x, y), new PointF2(x2, y2), new PointF2(x3, y3)};
		return BezierCurves.createBezierCurve(coordinates, color);
	}
	/**
	 * Creates a polyline from coordinates.
	 * 
	 * @param color
	 *            Color of shape
	 * @param coordinates
	 *            Coordinates of the points
	 * @return Instance of {@link Polyline2} class.
	 */
	@Override
	public Polyline2 createTransform(Color2 color, float... coordinates)
	{
		return new Polyline2(coordinates, color);
	}
	@Override
	public Polyline2 createTransformFromPoints(Color2 color, PointF2... coordinates)
	{
		return new Polyline2(coordinates, color);
	}

	/**
	 * Creates text annotation.
	 * 
	 * @param test
	 *            Text of annotation
	 * @param x
	 *            X position
	 * @param y
	 *            Y position
	 * @return Instance of {@link TextItem} class.
	 */
	@Override
	public TextItem createText(String test, float x, float y)
	{
		LatexUtils.checkNotNull(test, "name");
		return new TextItem(new PointF2(x, y), test);
	}

	/**
	 * Creates formatted text annotation.
	 * 
	 * @param text
	 *            Text
	 * @param color
	 *            Color of text
	 * @param x
	 *            X position
	 * @param y
	 *            Y position
	 * @return Instance of {@link GlyphRun} class.
	 */
	@Override
	public GlyphRun createFormattedText(String text, Color2 color, float x, float y, String fontFamily, int fontStyle,
			float fontSize)
	{
		// Formatted text defaults to the Decartes coordinate system.
		return createStyledText(text, color, x, y, fontFamily, fontStyle, fontSize,
				CoordinateSystem.Decartes);
	}

	@Override
	public GlyphRun createStyledText(String text, Color2 color, float x, float y, String fontFamily, int fontStyle,
			float fontSize, CoordinateSystem coordinateSystem)
	{
		LatexUtils.checkNotNull(text, "text");
		LatexUtils.checkNotNull(fontFamily, "fontName");
		Font2 font = createNamedValue(fontFamily, fontSize, fontStyle);
		// The bounds come from measuring the text with the font just built, so the font must exist
		// before the GlyphRun is created.
		RectangleF2 bounds = new RectangleF2(font.measureString(text));
		// A null color falls back to black. The same rule applies in every text factory method
		// here.
		Color2 fontColor = color != null ? color : Color2.BLACK;
		return new GlyphRun(font, fontColor, new PointF2(x, y), text, bounds, coordinateSystem);
	}

	/**
	 * Creates link with label annotation.
	 * 
	 * @param text
	 *            Text of label
	 * @param color
	 *            Color of label
	 * @param x
	 *            X position
	 * @param y
	 *            Y position
	 * @param fontName
	 *            Font family name.
	 * @param fontStyle
	 *            Font style.
	 * @param fontSize
	 *            Font size.
	 * @return Instance of {@link Line2} class.
	 */
	@Override
	public Line2 createLink(String text, Color2 color, float x, float y, String fontName, int fontStyle, float fontSize)
	{
		LatexUtils.checkNotNull(text, "text");
		LatexUtils.checkNotNull(fontName, "fontName");
		Font2 font = createNamedValue(fontName, fontSize, fontStyle);
		RectangleF2 bounds = new RectangleF2(font.measureString(text));
		Color2 fontColor = color != null ? color : Color2.BLACK;

		Line2 textRun = new Line2();
		// Link labels are always placed in Screen coordinates, unlike createFormattedText, which
		// uses Decartes.
		textRun.add(new GlyphRun(font, fontColor, new PointF2(x, y), text, bounds, CoordinateSystem.Screen));

		return textRun;
	}

	/**
	 * Creates annotation replies. Can be used to show answers on annotation.
	 * 
	 * @param replies
	 *            <tt>List</tt> of {@link Node2} which contain information
	 *            about answers.
	 * @param x
	 *            X position.
	 * @param y
	 *            Y position.
	 * @param fontName
	 *            Font family name.
	 * @param fontStyle
	 *            Font style.
	 * @param fontSize
	 *            Font size.
	 * @return Instance of {@link Line2} class.
	 */
	@Override
	public Line2 createAnnotationList(List<Node2> replies, float x, float y, String fontName, int fontStyle,
			float fontSize)
	{
		LatexUtils.checkNotNull(replies, "nodes");
		LatexUtils.checkNotNull(fontName, "fontName");
		Line2 line = new Line2();
		// fill replies list
		for (Node2 reply : replies)
		{
			// Each reply is added to the line and then reparented to it. An empty list gives an
			// empty line, and a null list is rejected above.
			line.add(reply);
			reply.setParent(line);
		}
		return line;
	}

	/**
	 * Creates marker annotation.
	 * 
	 * @param text
	 *            Text of label
	 * @param color
	 *            Color of label
	 * @param x
	 *            X position
	 * @param y
	 *            Y position
	 * @param fontName
	 *            Font family name.
	 * @param fontStyle
	 *            Font style
	 * @param fontSize
	 *            Font size.
	 * @return Instance of {@link TextRun} class.
	 */
	public TextRun createMarker(String text, Color2 color, float x, float y, String fontName, int fontStyle, float fontSize)
	{
		LatexUtils.checkNotNull(text, "text");
		LatexUtils.checkNotNull(fontName, "fontName");
		Font2 font = createNamedValue(fontName, fontSize, fontStyle);
		RectangleF2 bounds = new RectangleF2(font.measureString(text));
		Color2 fontColor = color != null ? color : Color2.BLACK;
		return new TextRun(font, fontColor, new PointF2(x, y), text, bounds);
	}

	/**
	 * Creates highlight annotation.
	 * 
	 * @param text
	 *            Text of highlight
	 * @param color
	 *            Color of highlight
	 * @param x
	 *            X position
	 * @param y
	 *            Y position
	 * @param fontName
	 *            Font family name.
	 * @param fontStyle
	 *            Font style
	 * @param fontSize
	 *            Font size.
	 * @return Instance of {@link TextPath} class.
	 */
	@Override
	public TextPath createHighlight(String text, Color2 color, float x, float y, String fontName, int fontStyle,
			float fontSize)
	{
		return createStyledHighlight(text, color, x, y, fontName, fontStyle, fontSize,
				CoordinateSystem.Decartes);
	}

	@Override
	public TextPath createStyledHighlight(String text, Color2 color, float x, float y, String fontName, int fontStyle,
			float fontSize, CoordinateSystem coordinateSystem)
	{
		LatexUtils.checkNotNull(text, "text");
		LatexUtils.checkNotNull(fontName, "fontName");
		Font2 font = createNamedValue(fontName, fontSize, fontStyle);
		RectangleF2 bounds = new RectangleF2(font.measureString(text));
		Color2 fontColor = color != null ? color : Color2.BLACK;
		return new TextPath(font, fontColor, new PointF2(x, y), text, bounds);
	}

	public ElementCollection createCollection(Node2... representations)
	{
		ElementCollection resultCollection = new ElementCollection();
		// The collection starts empty and receives the representations in the order given.
		resultCollection.add(representations);
		return resultCollection;
	}

	@Override
	public Element2 createGroup(Node2... nodes)
	{
		Element2 result = new Element2();
		result.add(nodes);
		return result;
	}

	@Override
	public Element2 createTransformedGroup(PointF2 position, SizeF2 size, Node2... nodes)
	{
		// The position is taken by value into a new point. A null position or size throws
		// NullPointerException here.
		Element2 result = new Element2(new PointF2(position.x, position.y), size.copy());
		result.add(nodes);
		return result;
	}
	@Override
	public Container2 createRuleGroup(Node2... representations)
	{
		Container2 result = new Container2();
		result.add(representations);
		return result;
	}

	@Override
	public Group createPaddedGroup(float width, float height, Node2... representations)
	{
		Group result = new Group(width, height);
		result.add(representations);
		return result;
	}

	@Override
	public Group createMarginGroup(float x, float y, float width, float height, Node2... representations)
	{
		// The group itself is built from x and y only. Width and height go into the matrix below.
		Group result = new Group(x, y);
		Element2 details = new Element2();
		// This is the identity matrix with width and height as its last two entries. It is added
		// to details before the representations, so it comes first among its children.
		details.add(new Matrix2(1, 0, 0, 1, width, height));
		result.add(details);
		details.add(representations);
		return result;
	}

	@Override
	public TextLine createStyledGroup(Color2 color, Node2... nodes)
	{
		TextLine line = new TextLine();
		line.add(nodes);
		// The pen is added after the nodes, so it follows them in the line.
		line.add(new Pen(color));
		return line;
	}

	@Override
	public Node2 resolveType(Class<? extends Node2> type)
	{
		// Only ColoredQuad and Polyline2 have a default instance. Both are built from zero
		// coordinates and a null color.
		if (type == ColoredQuad.class)
			return createCurve(0f, 0f, 0f, 0f, 0f, 0f, null);
		else if (type == Polyline2.class)
			return createTransform(null, new float[] { 0f, 0f, 0f, 0f });
		else
			throw new IllegalArgumentException("Specified Class argument haven't implemented yet");
	}

	public boolean isTypeOf(Node2 representation, Class<? extends Node2> type)
	{
		if (type == ColoredQuad.class)
		{
			if (!(representation instanceof ColoredQuad))
			{
				return false;
			}
			ColoredQuad rectangle = (ColoredQuad) representation;
			Quad path = rectangle.getPath();
			PointF2 zero = new PointF2(0, 0);
			// This matches a quad with no fill color and all four corners at the origin. Any other
			// filled or placed quad returns false.
			return rectangle.getFillColor() == null && path.getP4().equals(path.getP1()) && path.getP1().equals(path.getP2()) && path.getP2().equals(path.getP3()) && path.getP3().equals(zero);
		}
		else if (type == Polyline2.class)
		{
			if (!(representation instanceof Polyline2))
			{
				return false;
			}
			List<PointF2> points = ((Polyline2) representation).getPoints();
			// This matches only a polyline of exactly two points, both at the origin. resolveType
			// builds its Polyline2 from four zero coordinates.
			return points.size() == 2 && points.get(0).x == 0 && points.get(0).y == 0 && points.get(1).x == 0 && points.get(1).y == 0;
		}
		else if (type == GlyphRun.class)
		{
			if (!(representation instanceof GlyphRun))
			{
				return false;
			}
			GlyphRun text = (GlyphRun) representation;
			return "\uFFFF".equals(text.getText());
		}
		else
		{
			// Only ColoredQuad, Polyline2 and GlyphRun can be tested. Any other type is rejected
			// here rather than answered with false.
			throw new IllegalArgumentException("Specified Class argument haven't implemented yet");
		}
	}

	public GlyphRun createNamedBox(String fontFamily, int fontStyle, float fontSize, float x, float y)
	{
		// This uses the same marker text that isTypeOf checks for GlyphRun, so the box can be told
		// apart from real text later.
		return this.createFormattedText("\uFFFF", Color2.BLACK, x, y, fontFamily, fontStyle, fontSize);
	}

	@Override
	public ColoredQuad createRectangle(float x, float y, float width, float height, float rotationAngle,
			float horizontalResizeRatio, float verticalResizeRatio, float shx, Color2 fillColor)
	{
		PointF2 p1 = new PointF2(x, y);
		PointF2 p2 = new PointF2(width, height);
		PointF2 p3 = new PointF2(rotationAngle, horizontalResizeRatio);
		PointF2 p4 = new PointF2(verticalResizeRatio, shx);
		// Each consecutive pair of arguments becomes one point of the quad, in argument order. For
		// example, rotationAngle and horizontalResizeRatio form the third point.
		PointF2[] points = new PointF2[] {p1, p2, p3, p4};
		return new ColoredQuad(points, fillColor);
	}

	@Override
	public Color createColor(int r, int g, int b)
	{
		return Color.fromRgb(r, g, b);
	}

	@Override
	public ColoredQuad createPolyline(PointF2[] coordinates, Color2 fillColor)
	{
		return new ColoredQuad(coordinates, fillColor);
	}

	@Override
	public Pen createScaled(Brush2 brush, float diameter)
	{
		return new Pen(brush, diameter);
	}

	@Override
	public Brush2 applyTransform(BrushType2 type, Color2 color)
	{
		// Switching on a null type throws NullPointerException before any case is checked.
		switch (type)
		{
			case Solid:
				return new SolidBrush2(color);
			default:
				// Only solid brushes are supported. Every other brush type is rejected with the
				// type in the message.
				throw new IllegalArgumentException(StringHelper.concat(new Object[] {"Invalid paramter: ", type}));
		}
	}

	/**
	 * Reads image data for further using as image representation
	 * 
	 * @param file
	 *            file with image
	 * @return Byte array with image data
	 */
	private static byte[] readFileBytes(Directory2 file)
	{
		FileStream2 stream = null;
		byte[] imageData;
		try
		{
			// reading image from file
			stream = new FileStream2(file.getPath(), 3);
			// The buffer is sized to the whole stream length, and the whole length is requested in
			// one read call.
			imageData = new byte[(int) stream.getLength()];
			stream.read(imageData, 0, ValueConverter.toInt(stream.getLength()));
		}
		finally
		{
			if (stream != null)
			{
				// The stream is closed in the finally block, so it is released even when opening
				// or reading throws.
				stream.close();
			}
		}
		return imageData;
	}
	
	@Override
	public Color2 createRotation(float r, float g, float b) 
	{
		// The components are scaled from the 0..1 range and truncated. For example, 1.0 gives 255
		// and 0.5 gives 127. Values outside 0..1 are not clamped here.
		return new Color2((int) (r * 255), (int) (g * 255), (int) (b * 255));
	}
	
	@Override
	public Color2 createMatrixFromArgb(int a, int r, int g, int b) 
	{
		return new Color2(a, r, g, b);
	}

	@Override
	public Font2 createNamedValue(String name, float size, int style)
	{
		return new Font2(name, size, style);
	}

	@Override
	public PointF2 createVector(float x, float y)
	{
		return new PointF2(x, y);
	}
}
