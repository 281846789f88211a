/*
 * Converts measurements between numeric unit codes and display resolutions, and builds scale
 * transforms from those conversions. It lazily caches environment facts: headless state, screen
 * DPI and size, and the unit DPI pair read from a 1x1 raster's graphics. Shape helpers turn
 * four-point closed polygons that form upright rectangles into Rectangle2D, and round coordinates
 * to hundredths through GraphicsPath for other shapes. Colour helpers gamma-correct packed ARGB
 * values channel by channel, and font helpers list platform font names read through JDK-internal
 * reflection. All state is static and filled on first use, so later calls reuse the first values
 * found.
 */
package com.belvovio.viewer.internal.c.a.s.c.graphics;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.shape.Geometry2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

import java.awt.AWTError;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;

public class GraphicsHelper
{

	// 0 = not yet checked, 1 = display available, 2 = headless
	private static int headlessState;
	/**
	 * Zero means not yet read; getUnitHeight and getUnitWidth fill this pair together, so the
	 * first call to either sets both.
	 */
	private static float unitHeight = 0.0F;
	private static float unitWidth = 0.0F;
	/**
	 * Zero means not yet read; a headless run uses 96 instead of asking the toolkit.
	 */
	private static int dpi = 0;
	private static IntSize screenSize = null;

	/**
	 * convertValue may skip conversion only for units 0, 1 and 2.
	 */
	public static boolean isValidUnit(int unit)
	{
		return unit == 1 || unit == 2 || unit == 0;
	}

	public static int getDpi()
	{
		if (dpi == 0)
		{
			dpi = isHeadless() ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();
		}

		return dpi;
	}

	public static IntSize getScreenSize2()
	{
		if (screenSize == null)
		{
			if (isHeadless())
			{
				// Fixed 800 by 600 fallback, since no toolkit screen can be queried when headless.
				screenSize = new IntSize(800, 600);
			}
			else
			{
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				GraphicsHelper.screenSize = new IntSize(screenSize.width, screenSize.height);
			}
		}

		return screenSize;
	}

	public static boolean isHeadless()
	{
		if (headlessState == 0)
		{
			boolean headless = GraphicsEnvironment.isHeadless();
			if (!headless)
			{
				try
				{
					// An AWTError from the toolkit counts as headless even when
					// GraphicsEnvironment says otherwise.
					Toolkit.getDefaultToolkit();
				}
				catch (AWTError ex)
				{
					headless = true;
				}
			}

			// Once the state is nonzero, later calls skip the probe.
			headlessState = headless ? 2 : 1;
		}

		return headlessState > 1;
	}

	public static double convertValue(int fromUnit, int toUnit, double value, float fromDpi, float toDpi)
	{
		// Conversion runs only when a unit is outside 0..2 or the two DPIs differ. For example,
		// units 1 to 2 at 96 and 96 DPI return the value unchanged, while unit 3 to unit 4 always
		// converts.
		if (!isValidUnit(fromUnit) || !isValidUnit(toUnit) || fromDpi != toDpi)
		{
			double inches;
			// The value is first divided by the source unit's factor (the DPI for 0 to 2,
			// otherwise a fixed constant), and the second switch then multiplies by the target's
			// factor. For example, 144 in unit 3 to unit 4 gives 144 / 72 = 2.
			switch (fromUnit)
			{
				case 0:
				case 2:
					inches = value / fromDpi;
					break;

				case 1:
					inches = value / fromDpi;
					break;

				case 3:
					inches = value / 72.0D;
					break;

				case 4:
					inches = value;
					break;

				case 5:
					inches = value / 300.0D;
					break;

				case 6:
					inches = value / 25.399999618530273D;
					break;

				default:
					throw new ArgumentException2("Invalid GraphicsUnit");
			}

			double result;
			switch (toUnit)
			{
				case 0:
				case 2:
					result = inches * (double) toDpi;
					break;

				case 1:
					result = inches * (double) toDpi;
					break;

				case 3:
					result = inches * 72.0D;
					break;

				case 4:
					result = inches;
					break;

				case 5:
					result = inches * 300.0D;
					break;

				case 6:
					result = inches * 25.399999618530273D;
					break;

				default:
					throw new ArgumentException2("Invalid GraphicsUnit");
			}

			return result;
		}
		else
		{
			return value;
		}
	}

	public static double convertDouble(int fromUnit, int toUnit, double value)
	{
		// Both DPI arguments are the same cached value, so valid-unit pairs come back unchanged
		// and only fixed-factor units are scaled.
		return convertValue(fromUnit, toUnit, value, getUnitWidth(), getUnitWidth());
	}

	public static RectangleF2 convertRectangle(int fromUnit, int toUnit, RectangleF2 rect)
	{
		return new RectangleF2((float) convertDouble(fromUnit, toUnit, rect.getX()), (float) convertDouble(fromUnit, toUnit,
				rect.getY()), (float) convertDouble(fromUnit, toUnit, rect.getWidth()), (float) convertDouble(fromUnit,
						toUnit, rect.getHeight()));
	}

	public static float convertFloat(int fromUnit, int toUnit, float value)
	{
		double result = 1.0D;
		// Equal units give the value divided by the cached unit width, unless the value already
		// equals it or toUnit is 2. Differing units, except the pair 1 and 2 in either order, give
		// the value times the factor from fromUnit to unit 4. Every other case returns 1. Example:
		// 3 to 5 with value 2 gives (1 / 72) * 2, about 0.0278, whatever toUnit is.
		if (fromUnit == toUnit && value != getUnitWidth() && toUnit != 2)
		{
			result = (double) (value / getUnitWidth());
		}
		else if (fromUnit != toUnit && (fromUnit != 1 || toUnit != 2) && (toUnit != 1 || fromUnit != 2))
		{
			result = convertDouble(fromUnit, 4, result) * (double) value;
		}
		return (float) result;
	}

	public static float getUnitHeight()
	{
		if (unitHeight == 0.0F)
		{
			Graphics2 graphics = Graphics2.create(new RasterBitmap(1, 1));
			unitHeight = graphics.getDpiX();
			unitWidth = graphics.getDpiY();
		}

		return unitHeight;
	}

	public static float getUnitWidth()
	{
		if (unitWidth == 0.0F)
		{
			Graphics2 graphics = Graphics2.create(new RasterBitmap(1, 1));
			unitHeight = graphics.getDpiX();
			unitWidth = graphics.getDpiY();
		}

		return unitWidth;
	}

	public static AffineTransform scaleTransform(AffineTransform transform, int unit, float value)
	{
		AffineTransform scaled = null;
		// Unit 1 never scales; any other unit scales by the value converted to unit 2.
		if (unit != 1)
		{
			double scale = convertDouble(unit, 2, value);
			// The tolerance is the smallest positive float, so only a scale of effectively exactly
			// 1 is skipped.
			if (Math.abs(scale - 1.0D) > 1.401298464324817E-45D)
			{
				scaled = AffineTransform.getScaleInstance(scale, scale);
			}
		}

		if (scaled != null)
		{
			// Concatenating onto the scale makes the given transform apply first and the scale
			// after it. When no scale is needed, the caller's own transform object is returned.
			scaled.concatenate(transform);
		}
		else
		{
			scaled = transform;
		}

		return scaled;
	}

	public static int gammaCorrectChannel(byte channel, double gamma)
	{
		// Masking with 255 reads the signed byte as 0..255. The channel is normalised, raised to
		// gamma, scaled back and rounded; for example, 128 with gamma 2.2 gives 255 * 0.502^2.2 ≈
		// 56.
		return (int) ((long) Math.round(255.0D * Math.pow((double) (channel & 255) / 255.0D, gamma)) & 0xFFL);
	}

	public static int toSrgb(int argb)
	{
		return gammaCorrectArgb(argb, -1.0D);
	}

	public static int gammaCorrectArgb(int argb, double gamma)
	{
		// -1 is a sentinel for the default gamma 2.2, which toSrgb relies on; alpha is corrected
		// with the same gamma as the colours.
		if (gamma == -1.0D)
		{
			gamma = 2.2D;
		}

		int alpha = gammaCorrectChannel((byte) (argb >> 24 & 255), gamma);
		int red = gammaCorrectChannel((byte) (argb >> 16 & 255), gamma);
		int green = gammaCorrectChannel((byte) (argb >> 8 & 255), gamma);
		int blue = gammaCorrectChannel((byte) (argb >> 0 & 255), gamma);
		return blue | green << 8 | red << 16 | alpha << 24;
	}

	public static AffineTransform createGraphicsTransform(Graphics2 graphics)
	{
		// The base factor is one page unit expressed in unit 1, and the page scale applies only
		// when the page unit is not 1.
		float scale = (float) convertDouble(graphics.getPageUnit(), 1, 1.0D);
		if (graphics.getPageUnit() != 1)
		{
			scale *= graphics.getPageScale();
		}

		float scaleX = scale;
		float scaleY = scale;
		// Per-axis DPI ratios apply only to page units outside 0..2 whose graphics DPI differs
		// from the cached pair, so X and Y can scale differently.
		if (!isValidUnit(graphics.getPageUnit()) && (graphics.getDpiX() != getUnitHeight() || graphics.getDpiY() != getUnitWidth()))
		{
			scaleX = scale * (graphics.getDpiX() / getUnitHeight());
			scaleY = scale * (graphics.getDpiY() / getUnitWidth());
		}

		return AffineTransform.getScaleInstance(scaleX, scaleY);
	}

	public static Shape normalizeRectangle(Shape shape)
	{
		if (shape == null)
		{
			return null;
		}
		else
		{
			Point2D.Double[] corners = new Point2D.Double[4];
			int count = 0;
			int invalid = 0;
			PathIterator iterator = shape.getPathIterator(null);
			// An empty path has no corners to test, so it is returned as is.
			if (iterator.isDone())
			{
				return shape;
			}
			else
			{
				while (!iterator.isDone())
				{
					double[] segment = new double[6];
					// Codes follow PathIterator: 0 and 1 are moves and lines, 2 and 3 are curves,
					// and 4 closes the path.
					switch (iterator.currentSegment(segment))
					{
						case 0:
						case 1:
							// After four corners the count stays at 4, so every later point must
							// equal the first corner, as a closing point does; anything else keeps
							// the original shape.
							if (count >= 4)
							{
								if (!(new Point2D.Double(segment[0], segment[1])).equals(corners[count % corners.length]))
								{
									invalid = 1;
								}
							}
							else
							{
								corners[count] = new Point2D.Double(segment[0], segment[1]);
								++count;
							}
							break;

						case 2:
						case 3:
							invalid = 1;
							break;

						case 4:
							// Closing before four corners means the shape cannot be a rectangle.
							if (count < 4)
							{
								invalid = 1;
							}
					}

					if (invalid != 0)
					{
						return shape;
					}

					iterator.next();
				}

				double originX = corners[0].getX();
				double originY = corners[0].getY();
				double extraX = 0.0D;
				double extraY = 0.0D;
				int extra = 0;

				// Moves the origin to any corner no greater in either axis (within 1e-7), which
				// gives the top-left of an upright rectangle.
				for (int i = 0; i < 4; ++i)
				{
					if (corners[i].getX() - originX <= 1.0E-7D && corners[i].getY() - originY <= 1.0E-7D)
					{
						originX = corners[i].getX();
						originY = corners[i].getY();
					}
				}

				// Width and height take the larger span from corner 1 to its neighbours, since
				// either edge may be the horizontal one. Example: corners (10,0), (10,5), (0,5),
				// (0,0) give origin (0,0), width 10 and height 5.
				double width = Math.max(Math.abs(corners[1].getX() - corners[0].getX()), Math.abs(corners[1].getX()
						- corners[2].getX()));
				double height = Math.max(Math.abs(corners[1].getY() - corners[0].getY()), Math.abs(corners[1].getY()
						- corners[2].getY()));
				// equal diagonals and an axis-aligned first edge mean an upright rectangle
				return (Geometry2.distance(corners[0].getX(), corners[0].getY(), corners[2].getX(), corners[2].getY())
						== Geometry2.distance(corners[1].getX(), corners[1].getY(), corners[3].getX(), corners[3].getY())
						&& (corners[0].getX() == corners[1].getX() || corners[0].getY() == corners[1].getY()) ?
						new Rectangle2D.Double(originX, originY, width, height) : shape);
			}
		}
	}

	public static Shape transformShape(Shape shape, AffineTransform transform)
	{
		return normalizeRectangle(transform.createTransformedShape(shape));
	}

	public static Shape roundShapeCoords(Shape shape)
	{
		if (shape == null)
		{
			return null;
		}
		else
		{
			Shape normalized = normalizeRectangle(shape);
			if (normalized instanceof Rectangle2D)
			{
				if (normalized instanceof Rectangle)
				{
					// Integer rectangles already lie on whole numbers, so no rounding is needed.
					return normalized;
				}
				else
				{
					Rectangle2D bounds = normalized.getBounds2D();
					// Rounding the edges rather than the width keeps the right and bottom on
					// hundredths as well. For example, x 1.234 with width 2 gives left 1.23, right
					// 3.23 and width 2.0.
					float left = (float) Math.round(bounds.getX() * 100.0D) / 100.0F;
					float top = (float) Math.round(bounds.getY() * 100.0D) / 100.0F;
					float width = (float) Math.round((bounds.getX() + bounds.getWidth()) * 100.0D) / 100.0F - left;
					float height = (float) Math.round((bounds.getY() + bounds.getHeight()) * 100.0D) / 100.0F - top;
					return new Rectangle2D.Float(left, top, width, height);
				}
			}
			else
			{
				// Non-rectangles are rounded point by point with their point types kept, so curve
				// structure is unchanged.
				GraphicsPath path = GraphicsPath.fromObject(shape);
				if (!shape.getPathIterator(null).isDone())
				{
					FloatPoint[] pathPoints = path.getPoints();
					byte[] pathTypes = path.getPointTypes();
					FloatPoint[] newPoints = new FloatPoint[pathPoints.length];

					for (int i = 0; i < pathPoints.length; ++i)
					{
						newPoints[i] = new FloatPoint((float) Math.round(pathPoints[i].getX() * 100.0F) / 100.0F,
								(float) Math.round(pathPoints[i].getY() * 100.0F) / 100.0F);
					}

					return (new GraphicsPath(newPoints, pathTypes)).getPath();
				}
				else
				{
					return shape;
				}
			}
		}
	}

	public static boolean hasCurrentPoint(GraphicsPath path)
	{
		return path.getPath().getPath2D().getCurrentPoint() != null;
	}

	public static Dictionary2<String, String> getFontNames(ICollectionWrapper<String, String> existing)
	{
		Dictionary2 fontNames = new Dictionary2<>();
		Font[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		Font[] fonts = allFonts;
		int fontCount = allFonts.length;

		for (int i = 0; i < fontCount; ++i)
		{
			Font font = fonts[i];
			String fontName = getPlatformFontName(font);
			// Empty names from failed lookups and names already in existing are skipped. A
			// repeated name just overwrites its own entry, and each key maps to itself.
			if (!"".equals(fontName) && !existing.containsKey(fontName))
			{
				fontNames.set_Item(fontName, fontName);
			}
		}

		return fontNames;
	}

	// Reads the platform font name through JDK-internal font classes; returns "" when unavailable.
	private static String getPlatformFontName(Font font)
	{
		try
		{
			Object font2D = null;

			try
			{
				// The FontUtilities lookup is tried first and the FontManager one after any
				// failure; if both fail, font2D stays null.
				font2D = Class.forName("sun.font.FontUtilities").getDeclaredMethod("getFont2D", new Class[] { Font.class })
						.invoke((Object) null, new Object[] { font });
			}
			catch (Throwable utilitiesError)
			{
				try
				{
					font2D = Class.forName("sun.font.FontManager").getDeclaredMethod("getFont2D", new Class[] { Font.class })
							.invoke((Object) null, new Object[] { font });
				}
				catch (Throwable managerError)
				{
					;
				}
			}

			// platName is private, so access is forced. A font object that is not a PhysicalFont
			// makes get throw, which the outer catch turns into "".
			Field platNameField = Class.forName("sun.font.PhysicalFont").getDeclaredField("platName");
			platNameField.setAccessible(true);
			return font2D == null ? "" : (String) platNameField.get(font2D);
		}
		catch (Throwable ex)
		{
			return "";
		}
	}

}
