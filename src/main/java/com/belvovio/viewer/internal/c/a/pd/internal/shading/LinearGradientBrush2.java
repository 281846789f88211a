/*
 * Renders an axial color gradient into the shared buffer inherited from Shading. The constructor
 * rejects null coords and extend, a domain that is null or not two values long, and an empty
 * nativeFunctions array. renderTile carries both axis endpoints through the shading matrix as
 * opposite corners of a rectangle path. It then evaluates the function at the two domain ends and
 * adds an end stripe for each side whose extend flag is set. Finally it inserts, at index 0, a
 * bounding shape filled with a gradient of 101 sampled color stops. The mode value chooses between
 * GraphicsPath with SolidBrush2 and GradientBrush, or PathGeometry2 with the Dr brush types.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.appearance.PathGeometry2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.SegmentBuffer;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrLinearGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.render.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.render.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.render.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LinearGradientBrush2 extends Shading implements Cloneable {

    private static final Logger log = Diagnostics.createLogger(LinearGradientBrush2.class.getName());

	private double[] coords;


    private boolean[] extend;


	/** 
	 Creates instance of shading
	 
	 @param function Shading function
	 @param bBox Bounding box
	 @param coords Coordinates
	 @param extend Whether extend mode is on for start and end points
	 @param domain Domain of the shading function, two values
	*/
	public LinearGradientBrush2(FunctionEvaluator function, Object[] nativeFunctions, Object nativeColorSpace, Rectangle2 bBox, double[] coords, boolean[] extend, double[] domain, ResolvedColor background, Matrix2 matrix) {
		// The base constructor runs before any argument check here, so it receives the unchecked
		// values.
		super(function, nativeFunctions, nativeColorSpace, bBox, domain, background, matrix);
		if (coords == null) {
			throw new ArgumentNullException2("Coords");
		}
		if (extend == null) {
			throw new ArgumentNullException2("Extend");
		}

		// A domain of the wrong length also reports ArgumentNullException2, not only a null one.
		if (domain == null || domain.length != 2) {
			throw new ArgumentNullException2("Domain");
		}

		if (nativeFunctions.length == 0) {
			throw new ArgumentNullException2("nativeFunctions");
		}

		this.coords = coords;
		this.extend = extend;
	}

	@Override
	public GraphicsRecorder renderTile(Painter painter, double alpha, boolean applyTilingPattern, Integer[] renderingTarget) {
		/*
		 The start and end colors are painted as two stripes at the ends of the transformed
		 coordinate line; the area between them is filled with a gradient brush whose
		 color stops are sampled from the shading function.
		*/
		buffer.disposeAll();

		float d0 = (float)Domain[0];
		float d1 = (float)Domain[1];

		PathBuilder path = PresenterFactory.createPath(0);

		// The four points trace a rectangle with (coords[0], coords[1]) and (coords[2], coords[3])
		// as opposite corners, so one transform moves both axis endpoints.
		path.moveTo((float)coords[0], (float)coords[1]);
		path.lineTo((float)coords[0], (float)coords[3]);
		path.lineTo((float)coords[2], (float)coords[3]);
		path.lineTo((float)coords[2], (float)coords[1]);

		// The matrix comes from the shading's Matrix and the tiling flag, and it is reused below
		// for the bounding box.
		Matrix2 matrixTmp = createShading(painter, Matrix, applyTilingPattern);
		path.transform(matrixTmp);

		PointF2[] points = TypeHelper.<GraphicsPath>cast(path, GraphicsPath.class).getPath().getPoints();

		float startP_x = points[0].getX();
		float startP_y = points[0].getY();
		// After the transform, point 2 is the image of (coords[2], coords[3]), the axis end, and
		// point 0 is the axis start.
		float startP_xAxisExReflector = points[2].getX();
		float startP_yAxisExReflector = points[2].getY();

		float dx = startP_xAxisExReflector - startP_x;
		float dy = startP_yAxisExReflector - startP_y;


		// These are the colors at the two domain ends, and each is used for both the stripe and
		// the gradient endpoint on its side.
		ColorValue color0 = ((ColorValue)(Evaluate(d0, 0.0)));
		ColorValue color1 = ((ColorValue)(Evaluate(d1, 0.0)));

		// A single alpha, scaled to the 0..255 range, is shared by every color built below.
		int alphaScaled = TypeHelper.convert(255d * alpha, 14);

		Color2 c0 = Color2.fromArgb(alphaScaled, color0.getRed() & 0xFF, color0.getGreen() & 0xFF, color0.getBlue() & 0xFF).copy();
		Color2 c1 = Color2.fromArgb(alphaScaled, color1.getRed() & 0xFF, color1.getGreen() & 0xFF, color1.getBlue() & 0xFF).copy();

		// An axis shorter than 0.01 in both components draws nothing and returns the buffer just
		// cleared above.
		if (MathHelper.abs(dy) < 0.01 && MathHelper.abs(dx) < 0.01)
			return buffer;

		// Components under one unit are zeroed so GradientStripe takes its axis-aligned branch.
		// For example, dx 0.4 and dy 50 give dx 0, so the stripe edges lie along y = endY.
		if (MathHelper.abs(dx) < 1.0f) {
			dx = 0;
		}

		if (MathHelper.abs(dy) < 1.0f) {
			dy = 0;
		}

		// A non-null renderingTarget[0] overrides the painter's render order, and the resulting
		// mode picks the path and brush types.
		int mode = renderingTarget[0] == null ? painter.getRenderOrder() : renderingTarget[0];
		// The painter's line join and line cap values serve as the region width and height passed
		// to paint. For the start stripe, the far edge is 0 when the axis points in the positive
		// direction, and otherwise that extent, so the stripe covers the side behind the start
		// point.
		float fLine = ((dx > 0.0f) ? 0 : painter.getLineJoin());
		float sLine = ((dy > 0.0f) ? 0 : painter.getLineCap());
		GradientStripe stripe0 = new GradientStripe(fLine, sLine, startP_x, startP_y, dx, dy, c0.copy(), mode);
		// The path and corners are always built, but extend[0] decides whether the stripe is
		// actually added to the buffer.
		stripe0.paint(buffer, painter.getLineJoin(), painter.getLineCap(), extend[0]);
		// The end stripe takes the opposite edges, covering the region beyond the end point.
		fLine = ((dx < 0.0f) ? 0 : painter.getLineJoin());
		sLine = ((dy < 0.0f) ? 0 : painter.getLineCap());
		GradientStripe stripeL = new GradientStripe(fLine, sLine, startP_xAxisExReflector, startP_yAxisExReflector, dx, dy, c1.copy(), mode);
		stripeL.paint(buffer, painter.getLineJoin(), painter.getLineCap(), extend[1]);

		PathBuilder boundPath = PresenterFactory.createPath(mode);
		// When the bbox has zero width or height, the gradient fills instead the quadrilateral
		// joining the inner edges of the two stripes.
		if (!(Float.floatToRawIntBits(bbox.getWidth()) == 0) && !(Float.floatToRawIntBits(bbox.getHeight()) == 0)) {
			boundPath.moveTo(bbox.getX(), bbox.getY());
			boundPath.lineTo(bbox.getX() + bbox.getWidth(), bbox.getY());
			boundPath.lineTo(bbox.getX() + bbox.getWidth(), bbox.getY() + bbox.getHeight());
			boundPath.lineTo(bbox.getX(), bbox.getY() + bbox.getHeight());
			boundPath.transform(matrixTmp);
		} else {
			boundPath.moveTo(stripe0.corners[0].getX(), stripe0.corners[0].getY());
			boundPath.lineTo(stripe0.corners[1].getX(), stripe0.corners[1].getY());
			boundPath.lineTo(stripeL.corners[1].getX(), stripeL.corners[1].getY());
			boundPath.lineTo(stripeL.corners[0].getX(), stripeL.corners[0].getY());
		}

		// The GradientBrush is built in both modes, because the Dr branch takes its rectangle from
		// the brush's bounds.
		GradientBrush brush = null;
		try{
			brush = new GradientBrush(
				new PointF2(startP_x, startP_y),
				new PointF2(startP_xAxisExReflector, startP_yAxisExReflector), c0.copy(), c1.copy());
		}
		catch(OutOfMemoryError er){
            // An OutOfMemoryError while building the brush is logged and rethrown as
            // ArgumentException2.
            log.log(Level.INFO, "Exception occur", er);
			throw new ArgumentException2("LinearGradientBrush");	
		}

		// Both branches take 101 samples, n = 0..100, with step h = (d1 - d0) / 100. For example,
		// domain [0, 2] gives h = 0.02. Sample n sits at position n / 100 along the axis.
		final int INTERPOLATION_DENSITY = 100;


		if (mode == 0) {
			// Slots 0..100 receive a color and a position from 0 to 1 in steps of 0.01.
			SegmentBuffer segBuff = new SegmentBuffer(INTERPOLATION_DENSITY + 1);

			float h = (d1 - d0) / INTERPOLATION_DENSITY;
			for (int n = 0; n <= INTERPOLATION_DENSITY; ++n) {
				float d = d0 + n * h;
				ColorValue cl = ((ColorValue)(Evaluate(d, 0.0)));
				(Color2.fromArgb(alphaScaled, cl.getRed() & 0xFF, cl.getGreen() & 0xFF, cl.getBlue() & 0xFF)).copyTo(segBuff.getItems()[n]);
				segBuff.getValues()[n] = (float) n / INTERPOLATION_DENSITY;
			}

			brush.setSegments(segBuff);
			// Inserting at index 0 places the gradient ahead of the stripe shapes already in the
			// buffer.
			buffer.insertShape(TypeHelper.<GraphicsPath>cast(boundPath, GraphicsPath.class).getPath(), brush, 0);
		} else {
			DrLinearGradientBrush drBrush = new DrLinearGradientBrush(
                    new PointF2(startP_x, startP_y), new PointF2(startP_xAxisExReflector, startP_yAxisExReflector),
                    DrColor.fromNativeColor(c0.copy()),DrColor.fromNativeColor(c1.copy()));

			GenericList<ColorStop> colorStops = new GenericList<ColorStop>();
			drBrush.setRectangle(brush.getBounds().getRectangle());

			float h = (d1 - d0) / INTERPOLATION_DENSITY;
			for (int n = 0; n <= INTERPOLATION_DENSITY; ++n) {
				float d = d0 + n * h;
				ColorValue cl = ((ColorValue)(Evaluate(d, 0.0)));
				ColorStop cptr = new ColorStop(DrColor.fromArgb(alphaScaled, TypeHelper.convert(Byte.valueOf(cl.getRed()), 6), TypeHelper.convert(Byte.valueOf(cl.getGreen()), 6), TypeHelper.convert(Byte.valueOf(cl.getBlue()),
                        6)), (float) n / INTERPOLATION_DENSITY);

				colorStops.addItem(cptr);
			}
			// The 101 stops are copied to an array in sample order, so positions rise from 0 to 1.
			drBrush.setColorStops((ColorStop[]) colorStops.toArray(new ColorStop[0]));
			buffer.insertShape(TypeHelper.<PathGeometry2>cast(boundPath, PathGeometry2.class).getPath(), drBrush, 0);
		}

		return buffer;
	}

	@Override
    public ResolvedColor copy() {
		// This relies on clone(), which the Cloneable marker permits, and the checked exception is
		// wrapped as IllegalStateException.
		return (ResolvedColor) memberwiseClone();
	}

	protected Object memberwiseClone() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
