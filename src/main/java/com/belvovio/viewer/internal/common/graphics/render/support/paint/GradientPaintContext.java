/*
 * Computes the pixels of a gradient fill over a polygon. The constructor splits the shape's
 * vertices into a fan of triangle regions around the transformed gradient start point, gives each
 * vertex a color, and picks one Sampler from the blend, color and end-point settings. getRaster
 * then maps each device pixel through the TextureBrush, finds the region under it and asks the
 * sampler for its color. All state is set in the constructor and only read afterwards.
 */
package com.belvovio.viewer.internal.common.graphics.render.support.paint;

import com.belvovio.viewer.internal.c.a.cd.g.brush.TextureBrush;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.Blend;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.PathData;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.core.imaging.vector.support.shading.AlphaSampler;
import com.belvovio.viewer.internal.core.imaging.vector.support.shading.AlphaStopSampler;
import com.belvovio.viewer.internal.core.imaging.vector.support.shading.FlatAlphaSampler;
import com.belvovio.viewer.internal.core.imaging.vector.support.shading.FlatSampler;
import com.belvovio.viewer.internal.core.imaging.vector.support.shading.Sampler;
import com.belvovio.viewer.internal.core.imaging.vector.support.shading.SingleColorSampler;
import com.belvovio.viewer.internal.core.imaging.vector.support.shading.SingleStopSampler;
import com.belvovio.viewer.internal.core.imaging.vector.support.shading.SolidSampler;
import com.belvovio.viewer.internal.core.imaging.vector.support.shading.StopSampler;
import com.belvovio.viewer.internal.core.imaging.vector.support.shading.StopsSampler;
import com.belvovio.viewer.internal.common.graphics.render.support.region.BlendedTriangleRegion;
import com.belvovio.viewer.internal.common.graphics.render.support.region.Region;
import com.belvovio.viewer.internal.common.graphics.render.support.region.TriangleRegion;
import com.belvovio.viewer.internal.common.graphics.render.support.calc.Calc;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class GradientPaintContext implements PaintContext {

	private LinearGradientPaint3 gradient;
	private VectorPath shape;

	/**
	 * True when some adjacent pair of gradient colors differs; it steers both the region type and
	 * the sampler choice.
	 */
	private boolean varyingColors = false;
	private PathData vertices;
	private ArgbColor[] stopColors;
	/**
	 * The gradient start point after the constructor's matrix; every region built here is a
	 * triangle with this as its first vertex.
	 */
	private FloatPoint transform;
	private List<Region> regions;
	private TextureBrush mapper;
	private Sampler sampler;

	GradientPaintContext(LinearGradientPaint3 gradient, VectorPath path, AffineMatrix canvasateTo, VectorPath shape) {
		this.gradient = gradient;
		this.shape = shape;
        this.vertices = this.shape.getPathData();

		this.transform = Calc.transformPoint(gradient.getStartPoint(), canvasateTo);

		// These steps must stay in this order: buildRegions reads varyingColors and transform from
		// the fields, and createSampler reads varyingColors and stopColors.
		this.varyingColors = hasColorVariation(this.gradient);
		this.stopColors = expandColors(this.gradient, this.vertices);
		this.regions = buildRegions(this.gradient, this.vertices, this.stopColors);

		this.mapper = new TextureBrush(gradient, path, canvasateTo);

		this.sampler = createSampler();
	}

	@Override
	public void dispose() {

	}

	@Override
	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	@Override
	public Raster getRaster(int x, int y, int w, int h) {
		WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
		// Four int samples per pixel in R, G, B, A order, row by row; in a 3-wide tile the pixel
		// at px 1, py 2 starts at 2*3*4 + 1*4 = 28.
		int[] data = new int[w * h * 4];

		FloatPoint loc = new FloatPoint();
		for (int py = 0; py < h; py++) {
			for (int px = 0; px < w; px++) {
				loc.setX(x + px);
				loc.setY(y + py);

				ArgbColor mappedColor = colorAt(loc);
				int r = mappedColor.getRed() & 0xFF;
				int g = mappedColor.getGreen() & 0xFF;
				int b = mappedColor.getBlue() & 0xFF;
				int a = mappedColor.getAlpha() & 0xFF;

				int lineOffset = py * w * 4;
				int pixelOffset = px * 4;

				data[lineOffset + pixelOffset] = r;
				data[lineOffset + pixelOffset + 1] = g;
				data[lineOffset + pixelOffset + 2] = b;
				data[lineOffset + pixelOffset + 3] = a;
			}
		}

		// setPixels takes samples in band order, which for the default RGB model is red, green,
		// blue, alpha, matching the layout above.
		raster.setPixels(0, 0, w, h, data);

		return raster;
	}

	/**
	 * Points outside every region, and points the sampler returns null for, get
	 * ArgbColor.fromPacked(0).
	 */
	private ArgbColor colorAt(FloatPoint point) {
		FloatPoint mapped = mapper.mapPoint(point);

		Region region = findRegion(mapped.getX(), mapped.getY());
		if (region == null) {
			return ArgbColor.fromPacked(0);
		}

		ArgbColor color = sampler.sample(mapped.getX(), mapped.getY(), region);
		return color != null ? color : ArgbColor.fromPacked(0);
	}

	/**
	 * Only neighbors are compared, so zero or one color gives false; for [red, red, blue] the
	 * second pair returns true.
	 */
	private boolean hasColorVariation(LinearGradientPaint3 gradient) {
		ArgbColor[] colors = gradient.getColors();
		int length = colors.length;

		for (int i = 0; i < length - 1; i++) {
			if (!colors[i].equals(colors[i + 1])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * With 2 colors and 4 points the result is c0, c1, c1, c1; colors beyond the point count are
	 * dropped, and an empty color array with any point throws ArrayIndexOutOfBoundsException.
	 */
	private ArgbColor[] expandColors(LinearGradientPaint3 gradient, PathData vertices) {
		ArgbColor[] expanded = new ArgbColor[vertices.getPoints().length];
		ArgbColor[] colors = gradient.getColors();
		int length = colors.length;

		for (int i = 0; i < expanded.length; i++) {
			if (i < length) {
				expanded[i] = colors[i];
			} else {
				expanded[i] = expanded[length - 1];
			}
		}

		return expanded;
	}

	/**
	 * One triangle per polygon edge; n wraps to 0 for the last vertex, so 3 points give edges 0-1,
	 * 1-2 and 2-0. The blended variant is used only for uniform colors with a nonzero end point,
	 * which it also receives as its blend ratio.
	 */
	private List<Region> buildRegions(LinearGradientPaint3 gradient, PathData vertices, ArgbColor[] stopColors) {
		FloatPoint[] points = vertices.getPoints();
		List<Region> regions = new ArrayList<>();

		int n;

		for (int i = 0; i < points.length; i++) {
			n = i < points.length - 1 ? i + 1 : 0;

			FloatPoint p0 = points[i];
			FloatPoint p1 = points[n];

			if (!varyingColors && hasAlphaOffset()) {
				regions.add(new BlendedTriangleRegion(transform, p0, p1, stopColors[i], stopColors[n],
						gradient.getEndPoint()));
			} else {
				regions.add(new TriangleRegion(transform, p0, p1, stopColors[i], stopColors[n]));
			}
		}

		return regions;
	}

	/**
	 * The blend picks the family (none, single stop, several stops); within each, varying colors
	 * win over a nonzero end point, which wins over the plain case.
	 */
	private Sampler createSampler() {
		Blend blend = gradient.getBlend();
		Sampler sampler = null;

		if (blend == null) {
			if (varyingColors) {
				sampler = new FlatSampler(gradient);
			} else if (hasAlphaOffset()) {
				sampler = new AlphaSampler(gradient);
			} else {
				sampler = new SolidSampler(gradient);
			}

			return sampler;
		}

		float[] positions = blend.getPositions();
		float[] values = blend.getValues();

		// Exactly one position equal to 1 with exactly one value equal to 0; any other blend takes
		// the multi-stop branch.
		boolean singleStop = positions.length == 1 && positions[0] == 1 && values.length == 1 && values[0] == 0;

		if (singleStop) {
			if (varyingColors) {
				sampler = new SingleColorSampler(gradient);
			} else if (hasAlphaOffset()) {
				sampler = new FlatAlphaSampler(gradient);
			} else {
				sampler = new SingleStopSampler(gradient, stopColors);
			}
		} else {
			if (varyingColors) {
				sampler = new StopSampler(gradient);
			} else if (hasAlphaOffset()) {
				sampler = new AlphaStopSampler(gradient);
			} else {
				sampler = new StopsSampler(gradient);
			}
		}

		return sampler;
	}

	private boolean hasAlphaOffset() {
		return gradient.getEndPoint().getX() != 0 || gradient.getEndPoint().getY() != 0;
	}

	/**
	 * Returns null when no region contains or edges the point, which colorAt turns into its
	 * fallback color.
	 */
	private Region findRegion(double x, double y) {
		// Search the list from end to start: first regions containing the point, then regions with the point on an edge
		ListIterator<Region> li = regions.listIterator(regions.size());

		while (li.hasPrevious()) {
			Region region = li.previous();
			if (region.contains(x, y)) {
				return region;
			}
		}

		li = regions.listIterator(regions.size());
		while (li.hasPrevious()) {
			Region region = li.previous();
			if (region.isOnEdge(x, y)) {
				return region;
			}
		}

		return null;
	}
}
