/*
 * Converts between numbered graphics units and builds scale transforms for a canvas, using screen
 * dpi, screen size and headless state that are cached in static fields on first use. Conversion
 * goes through inches, with device units (0, 1, 2) scaled by dpi. FontUtils relies on convert and
 * getDpiY for its font sizing. The class also gamma-corrects colour channels and turns a path that
 * traces an axis-aligned rectangle back into a Rectangle2D, optionally rounding coordinates to
 * hundredths.
 */
package com.belvovio.viewer.internal.c.a.t.b.geometry;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.IntSize;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.core.lib.port.drawing.math.PointMath;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.core.lib.port.system.ArgumentException;

import java.awt.AWTError;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GraphicsUtils2 {

    /**
     * A value of 0 means not yet measured. getDpiX and getDpiY each fill both fields together.
     */
    private static float dpiX = 0f;
    private static float dpiY = 0f;
    private static int _defaultDpi = 96;

    private static IntSize _screenSize = null;

    /**
     * Returns true for the three device units (0, 1, 2) from the unit table below, and false for
     * physical units such as points or inches.
     */
    public static boolean isValidUnit(int unit) {
        return (unit == 1
                || unit == 2
                || unit == 0);
    }

    public static int getDefaultDpi() {
        return _defaultDpi;
    }

    /**
     * The size is computed once and cached. A headless environment gets a fixed 800 by 600.
     */
    public static IntSize getScreenSize3() {
        if (_screenSize == null) {
            if (isHeadless()) {
                _screenSize = new IntSize(800, 600);
            } else {
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                _screenSize = new IntSize(d.width, d.height);
            }
        }
        return _screenSize;
    }

    /**
     * 0 means not yet checked, 1 means a display is available and 2 means headless.
     */
    private static int headlessState;

    public static boolean isHeadless() {
        if (headlessState == 0) {
            boolean headless = GraphicsEnvironment.isHeadless();

            if (headless == false) {
                try {
                    // Getting the toolkit can throw AWTError when no display can be reached, so
                    // that case is also treated as headless.
                    Toolkit.getDefaultToolkit();

                } catch (AWTError e) {

                    headless = true;
                }
            }

            headlessState = (headless) ? 2 : 1;
        }
        return headlessState > 1;
    }

    public static double convert(int fromUnit, int toUnit, double value) {
        // Both sides use the screen dpi, so a conversion between two device units returns the
        // value unchanged.
        return convertUnits(fromUnit, toUnit, value, getDpiY(), getDpiY());
    }

    // units: 0-2 device pixels (1 display, 2 pixel), 3 point, 4 inch, 5 document (1/300 inch), 6 millimeter
    public static double convertUnits(int fromUnit, int toUnit, double value, float dpi1, float dpi2) {

        // Device-to-device conversion at equal dpi needs no work. Otherwise the value passes
        // through inches: px_unit holds inches despite its name. For example, 3 points at 96 dpi
        // to unit 2 gives 3 / 72 * 96 = 4, and 150 document units to points gives 150 / 300 * 72 =
        // 36. Any unit outside 0 to 6 throws ArgumentException.
        if (isValidUnit(fromUnit) && isValidUnit(toUnit) && dpi1 == dpi2) {
            return value;
        }

        double px_unit = 0;
        double ret_unit = 0;

        switch (fromUnit) {
            case 0:
            case 2:
                px_unit = value / dpi1;
                break;

            case 1:
                px_unit = value / dpi1;
                break;

            case 3:
                px_unit = value / 72d;
                break;

            case 4:
                px_unit = value;
                break;

            case 5:
                px_unit = value / 300d;
                break;

            case 6:
                px_unit = value / 25.399999618530273;
                break;

            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }

        switch (toUnit) {

            case 0:
            case 2:
                ret_unit = px_unit * dpi2;
                break;

            case 1:
                ret_unit = px_unit * dpi2;
                break;

            case 3:
                ret_unit = px_unit * 72d;
                break;

            case 4:
                ret_unit = px_unit;
                break;

            case 5:
                ret_unit = px_unit * 300d;
                break;

            case 6:
                ret_unit = px_unit * 25.399999618530273;
                break;

            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
        return ret_unit;
    }

    /**
     * Each field is converted on its own, which works because every conversion is a pure scale
     * with no offset.
     */
    public static FloatRectangle convertRect(int fromUnit, int toUnit, FloatRectangle rect) {
        return new FloatRectangle((float) convert(fromUnit, toUnit, rect.getX()),
                (float) convert(fromUnit, toUnit, rect.getY()),
                (float) convert(fromUnit, toUnit, rect.getWidth()),
                (float) convert(fromUnit, toUnit, rect.getHeight()));
    }

    /**
     * Returns 1 for the same unit or for display and pixel paired. For the same non-pixel unit at
     * a dpi other than the screen's, it returns that dpi over screen dpi. Otherwise it returns
     * device pixels per fromUnit at the given dpi, and toUnit only selects the case. For example,
     * points to pixels at 96 dpi gives 1 / 72 * 96 ≈ 1.333.
     */
    public static float scaleFactor(int fromUnit, int toUnit, float dpi) {
        double scaleFactor = 1d;

        if (fromUnit == toUnit && dpi != getDpiY() && toUnit != 2) {
            scaleFactor = dpi / getDpiY();
        } else if (fromUnit == toUnit || fromUnit == 1 && toUnit == 2 || toUnit == 1 && fromUnit == 2) {
            // same unit, or display and pixel: no scaling
        } else {
            scaleFactor = GraphicsUtils2.convert(fromUnit, 4, scaleFactor) * dpi;
        }

        return (float) scaleFactor;
    }

    public static float getDpiX() {
        if (dpiX == 0) {
            // The dpi is read from a throwaway 1 by 1 bitmap canvas.
            Canvas2 g = Canvas2.fromImage(new RasterBitmap(1, 1));
            dpiX = g.getDpiX();
            dpiY = g.getDpiY();
        }
        return dpiX;
    }

    public static float getDpiY() {
        if (dpiY == 0) {
            Canvas2 g = Canvas2.fromImage(new RasterBitmap(1, 1));
            dpiX = g.getDpiX();
            dpiY = g.getDpiY();
        }

        return dpiY;
    }


    /**
     * Unit 1 leaves the transform as it is. For other units, v is converted to pixels, and a scale
     * differing from 1 by more than Float.MIN_VALUE is concatenated so the given transform applies
     * first. For example, unit 3 with v 1 at 96 dpi scales by about 1.333. Without scaling, the
     * same transform instance is returned.
     */
    public static AffineTransform applyScale(AffineTransform transform, int unit, float v) {
        AffineTransform newTransform = null;
        Double scale;

        if (unit != 1) {
            scale = convert(unit, 2, v);
            double diff = Math.abs(scale - 1);
            if (diff > Float.MIN_VALUE) {
                newTransform = AffineTransform.getScaleInstance(scale, scale);
            }
        }

        if (newTransform != null) {
            newTransform.concatenate(transform);
        } else {
            newTransform = transform;
        }

        return newTransform;
    }

    public static int gammaCorrect(byte value, double gamma) {
        // The byte is masked back to 0 to 255 and normalized to 0 to 1, so the rounded result
        // stays within 0 to 255. For example, 128 with gamma 2.2 becomes 0.502 raised to 2.2,
        // about 0.2195, times 255, giving 56.
        int v = value & 0xFF;
        double d = v / 255.0;
        double c = Math.pow(d, gamma);
        long l = Math.round(c * 255);
        long r = l & 0xFF;
        return (int) r;
    }

    public static int gammaCorrectDefault(int argb) {
        return gammaCorrectArgb(argb, -1.0);
    }

    public static int gammaCorrectArgb(int argb, double gamma) {
        // -1.0 selects the default gamma of 2.2. All four channels, including alpha, go through
        // the same curve.
        if (gamma == -1.0) {
            gamma = 2.2;
        }

        int a = (argb >> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = (argb >> 0) & 0xFF;

        a = gammaCorrect((byte) a, gamma);
        r = gammaCorrect((byte) r, gamma);
        g = gammaCorrect((byte) g, gamma);
        b = gammaCorrect((byte) b, gamma);

        return b | (g << 8) | (r << 16) | (a << 24);
    }

    public static AffineTransform getScaleTransform(Canvas2 g) {
        // The base scale is one page unit expressed in display units, multiplied by the page scale
        // unless the page unit is display. Physical page units are further scaled per axis by
        // canvas dpi over screen dpi. For example, a point page at scale 1 and 96 dpi gives 96 /
        // 72 ≈ 1.333 on both axes.
        float scale = (float) convert(g.getPageUnit(),
                1, 1f);

        if (g.getPageUnit() != 1) {
            scale *= g.getPageScale();
        }

        float scaleX = scale;
        float scaleY = scale;

        if (!isValidUnit(g.getPageUnit())) {
            if (g.getDpiX() != getDpiX()
                    || g.getDpiY() != getDpiY()) {
                scaleX *= g.getDpiX() / getDpiX();
                scaleY *= g.getDpiY() / getDpiY();
            }
        }

        return AffineTransform.getScaleInstance(scaleX, scaleY);
    }


    /**
     *
     * @param r - shape
     * @return a rectangle if the shape describes one; otherwise, the original
     * shape.
     */
    public static Shape simplifyShape(Shape r) {
        if (r == null) {
            return null;
        }

        // Holds the first four move or line points, which are the candidate corners.
        Point2D.Double[] c = new Point2D.Double[4];
        int ic = 0;
        boolean notRect = false;

        PathIterator pi = r.getPathIterator(null);

        // An empty path is returned as is rather than turned into a rectangle.
        if (pi.isDone()) {
            return r;
        }

        while (!pi.isDone()) {
            double[] arr = new double[6];
            switch (pi.currentSegment(arr)) {
	            case PathIterator.SEG_MOVETO:
	            case PathIterator.SEG_LINETO:
	                // Once four corners are stored, ic stays at 4, so ic % 4 is 0 and each further
	                // point must coincide with the first corner.
	                if (ic < 4) {
	                    c[ic++] = new Point2D.Double(arr[0], arr[1]);
	
	                } else if (!new Point2D.Double(arr[0], arr[1]).equals(c[ic % c.length])) {
	                    notRect = true;
	                }
	                break;
	
	            case PathIterator.SEG_QUADTO:
	            case PathIterator.SEG_CUBICTO:
	                notRect = true; // curves are not handled
	                break;
	
	            case PathIterator.SEG_CLOSE:
	                // A close before four points leaves too few corners, for example a triangle.
	                if (ic < 4) { // too few path seg before close()
	                    notRect = true;
	                }
	                break; // finished
        		default:
        			break;
            }

            if (notRect) {
                break;
            }

            pi.next();
        }

        if (!notRect && ic >= 4) {

            double minX = c[0].getX();
            double minY = c[0].getY();

            double width = 0.0;
            double height = 0.0;
            int axis = 0;

            // Moves to any corner that is no greater in both coordinates, within 1e-7. For an
            // axis-aligned rectangle, this ends on the corner with the smallest x and y.
            for (int i = 0; i < 4; i++) {
                if ((c[i].getX() - minX) <= 1e-7 && (c[i].getY() - minY) <= 1e-7) {
                    minX = c[i].getX();
                    minY = c[i].getY();
                }
            }

            // For each axis, one edge meeting at c[1] spans nothing and the other spans the full
            // extent. For corners (0,0), (4,0), (4,3), (0,3), this gives width max(4, 0) = 4 and
            // height max(0, 3) = 3.
            width = Math.max(Math.abs(c[1].getX() - c[0].getX()), Math.abs(c[1].getX() - c[2].getX()));
            height = Math.max(Math.abs(c[1].getY() - c[0].getY()), Math.abs(c[1].getY() - c[2].getY()));

            // Exact comparisons: the diagonals must be the same length and every edge must be
            // horizontal or vertical.
            if (PointMath.distance(c[0].getX(), c[0].getY(), c[2].getX(), c[2].getY()) != PointMath.distance(c[1].getX(), c[1].getY(), c[3].getX(), c[3].getY())
                    || !(c[0].getX() == c[1].getX() || c[0].getY() == c[1].getY())
                    || !(c[1].getX() == c[2].getX() || c[1].getY() == c[2].getY())
                    || !(c[2].getX() == c[3].getX() || c[2].getY() == c[3].getY())
                    || !(c[3].getX() == c[0].getX() || c[3].getY() == c[0].getY())) {
                return r;
            }

            Shape simpleShape = new Rectangle2D.Double(minX, minY, width, height);
            return simpleShape;

        }
        return r;
    }

    public static Shape transformShape(Shape r, AffineTransform transform) {
        // Simplifying after transforming lets an axis-aligned rectangle, for instance one rotated
        // by 90 degrees, come back as a Rectangle2D instead of a general path.
        r = transform.createTransformedShape(r);
        r = simplifyShape(r);
        return r;
    }

    /**
     * Rounds coordinates to hundredths, and integer Rectangle instances are returned untouched.
     * Rectangles round their left and right edges, and width is the difference of those edges. For
     * example, x 1.234 with width 2 gives x 1.23, right edge 3.23 and width 2. Other shapes keep
     * their segment types and have each point rounded.
     */
    public static Shape roundShape(Shape r) {
        if (r == null) {
            return null;
        }

        r = simplifyShape(r);
        if (r instanceof Rectangle2D) {
            if (r instanceof Rectangle) {
                return r;
            }
            Rectangle2D rect = r.getBounds2D();
            float x = Math.round(rect.getX() * 100) / 100f;
            float y = Math.round(rect.getY() * 100) / 100f;
            float w = Math.round((rect.getX() + rect.getWidth()) * 100) / 100f - x;
            float h = Math.round((rect.getY() + rect.getHeight()) * 100) / 100f - y;
            r = new Rectangle2D.Float(x, y, w, h);

            return r;
        }

        GraphicsPath pd = GraphicsPath.fromObject(r);

        // An empty path has no points to round, so the simplified shape is returned unchanged.
        if (!r.getPathIterator(null).isDone()) {
            FloatPoint[] points = pd.getPoints();
            byte[] types = pd.getTypes();

            FloatPoint[] pp2 = new FloatPoint[points.length];

            for (int i = 0; i < points.length; i++) {
                pp2[i] = new FloatPoint(Math.round(points[i].getX() * 100) / 100f,
                        Math.round(points[i].getY() * 100) / 100f);
            }

            return new GraphicsPath(pp2, types).getPathData();
        }

        return r;
    }

}
