/*
 * Renders a shape with a 3D bevel. onInitialize builds a 2D path from the PathRenderer made by
 * createOutput, then passes it to an OpenGlRenderer together with a projection and a light matrix.
 * It adds the rendered shape and the text content to result. A bevel end cap is set only for fixed
 * layouts, only for grid columns 0, 1, 3 and 4, and only for row indices that are not excluded;
 * other cases are reported to canvas. createProjection sets scale, which createLightMatrix then
 * reads, so the two must be called in that order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.Matrix4;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.layout7.internal.SegmentList;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class BevelShapeRenderer extends AbstractPageVisitor
{
	private Shading3<Object> target;
	private ShapeVisitor canvas;
	private float scale;

	BevelShapeRenderer(FrameProperties properties, int end, Shading3<Object> target, ShapeVisitor canvas)
	{
		super(properties, end);
		this.target = target;
		this.canvas = canvas;
	}

	@Override
	protected final void onInitialize() throws Exception
	{
		// output comes from createOutput. When it is null, no shape is rendered and only the base
		// initialization runs.
		PathRenderer renderer = (PathRenderer) output;
		if (renderer != null)
		{
			// The outline style and combiner are set only when the y position is positive.
			if (source.getPositionY() > 0f)
			{
				renderer.setOutlineStyle(new PathTransformer());
				renderer.setCombiner(new SelectorCombiner());
			}
			// The end cap has to be set before build so that the built path includes it.
			applyBevel(renderer);
			SegmentList path = renderer.build();
			// hasPaint goes to both the drawer's paint context and the lighting effect.
			boolean hasPaint = path.hasFill() || path.hasStroke();
			OpenGlRenderer pathRenderer = new OpenGlRenderer(target, source.getRowIndex(), source.getGridColumn());
			// The low 32 bits of getVersion are read as one float, and GeometryMath.decodeFloat
			// gives the second. Both are doubled.
			pathRenderer.setDrawer(new ShapeRenderer3(
					Float.intBitsToFloat((int) source.getVersion()) * 2f,
					GeometryMath.decodeFloat(source.getVersion()) * 2f,
					source.getRowSpan(),
					new PaintContext(source.getColumnIndex(), hasPaint, canvas)));
			float lx = source.getPositionY() + source.getColumnWidth();
			pathRenderer.setTransform(
					source.getVersion(),
					source.getMarginRight(),
					source.getMarginBottom(),
					source.getSpacing(),
					source.getColumnWidth());
			pathRenderer.setLighting(new LightingEffect(source, lx, hasPaint, canvas));
			// Java evaluates arguments from left to right, so createProjection sets scale before
			// createLightMatrix uses it.
			PathSegment3 shape = pathRenderer.render(createProjection(), createLightMatrix(), path);
			result.add(shape);
			result.add(textContent);
		}
		super.onInitialize();
	}

	private void applyBevel(PathRenderer renderer)
	{
		if (source.isFixedLayout())
		{
			switch (source.getGridColumn())
			{
				case 0:
				case 1:
				case 3:
				case 4:
					// Supported columns still pass through isBevelSupported, which can reject
					// specific row indices.
					if (isBevelSupported())
					{
						renderer.setEndCap(new BevelShapeBuilder(source, canvas, new PathOptimizer()));
					}
					break;
				default:
					// Any other column gets no end cap, only a report.
					NodeHelper.report(canvas, 0xff0000, 4, "Unsupported bevel type for shape.");
					break;
			}
		}
	}

	private boolean isBevelSupported()
	{
		boolean shouldExclude = false;
		// Row indices 73, 99, 115, 131 and 233 are always rejected. Row 183 is rejected only with
		// grid column 1. A rejection is reported and makes the method return false.
		switch (source.getRowIndex())
		{
			case 73:
			case 99:
			case 115:
			case 131:
			case 233:
				shouldExclude = true;
				break;
			case 183:
				shouldExclude = source.getGridColumn() == 1;
				break;
		}
		if (shouldExclude)
		{
			NodeHelper.report(
					canvas,
					0xff0000, 4,
					StringUtil.format(
							"Unsupported bevel \"{0}\" type for shape \"{1}\".",
							source.getGridColumn(),
							source.getRowIndex()));
		}
		return !shouldExclude;
	}

	@Override
	protected final PathBuilder createOutput()
	{
		return new PathRenderer(
				source.getPositionX(),
				source.getPositionY(), source.getRowIndex(), source.getTabStops());
	}

	private Matrix4 createProjection()
	{
		// Scale is the larger of the two floats from getVersion times 1.6. For example, 5 and 3
		// give a scale of 8 and a far plane of 80.
		scale = Math.max(
				Float.intBitsToFloat((int) source.getVersion()),
				GeometryMath.decodeFloat(source.getVersion())) * 1.6f;
		float distance = scale * 10f;
		// Alignment 1 selects a perspective projection with a 14.5 degree field of view and the
		// near plane at scale. Any other alignment selects an orthographic box of plus or minus
		// scale with the near plane at 10.
		return source.getAlignment() == 1 ?
				Matrix4.perspective((float) (14.5 * Math.PI / 180.0), 1f, scale, distance) :
				Matrix4.orthographic(-scale, scale, -scale, scale, 10f, distance);
	}

	private Matrix4 createLightMatrix()
	{
		// The eye sits on the z axis at 8 times scale, looks at the origin and has y as up.
		return Matrix4.lookAt(
				0f,
				0f,
				scale * 8f,
				0f,
				0f,
				0f,
				0f, 1f, 0f);
	}
}
