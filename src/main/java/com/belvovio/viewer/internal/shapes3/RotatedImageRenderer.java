/*
 * Draws a rotated shape through a 3D projection. renderRotated reads the frame parameters and
 * builds rotation and translation matrices. It rasterizes the shape into a bitmap sized to the
 * shape's rotated bounding box and wraps a rectangle of that size in a mesh. It then measures the
 * rotated mesh to clamp the tile extent and builds the view and look-at matrices. It finishes
 * either through the inherited renderFrame or through drawShadow. Out parameters are passed as
 * one-element arrays and copied back after each call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Camera3D;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Connectivity;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.s.c.geometry.MeshBuilder;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.s.c.lang.ObjectExt;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.arrays2.MathExtensions;
import com.belvovio.viewer.internal.arrays2.Nullable;

/* package */ class RotatedImageRenderer extends FrameRenderer
{
	public RotatedImageRenderer(ClippedCanvas renderer)
	{
		super(renderer);
	}

	/**
	 * Returns false when no frame values can be derived or no bitmap was stored, and true once one
	 * of the two drawing paths has run. z is the mesh's base height and also the depth offset
	 * given to drawShadow.
	 */
	public final boolean renderRotated(RectangleF2 chartFrame, AutoShape autoShape, float z)
	{
		final ChartLayout3 cc = super.getRenderer().getCanvas();
		ShapeFlags2 frameParams = cc.getChartElement().getFrameParams();
		float[] frameValues = toFrameValues(buildFrameParams(frameParams));
		if (frameValues == null)
		{
			return false;
		}

		// The matrices are deep-cloned here and again at every call below, so each callee gets its
		// own copy.
		Matrix4x4 translation = buildTranslation(frameParams).deepClone();
		Matrix4x4 rotation = buildRotation(frameValues).deepClone();

		RectangleF2 destRect = new RectangleF2();

		// destRect is passed as a one-element array so rasterizeContent can replace it; the
		// result, the rotated bounding box, is copied back into destRect.
		RectangleF2[] refdestRect = new RectangleF2[]{ destRect };
		RasterBitmap text = rasterizeContent(cc, autoShape, refdestRect);
		refdestRect[0].cloneTo(destRect);

		// The same bitmap is stored as both the top and the bottom border.
		StartEndRange selectionTop = new StartEndRange();
		selectionTop.setBorderTop(text);
		selectionTop.setBorderBottom(text);
		if (selectionTop.getBorderTop() == null && selectionTop.getBorderBottom() == null)
		{
			return false;
		}
		// The single path is a rectangle at the shape's position with the rotated box's size, so
		// the mesh outline matches the bitmap.
		GraphicsPath selectionPath = new GraphicsPath();
		selectionPath.addRectangle(new RectangleF2(autoShape.getX(), autoShape.getY(), destRect.getWidth(), destRect.getHeight()));
		selectionTop.setStyles(new ItemList<GraphicsPath>());
		selectionTop.getStyles().addItem(selectionPath);

		selectionTop.setStartRow(6);
		selectionTop.setStartColumn(0);

		float fillHeight = 0.0f;
		float baseHeight = z;

		// Centre point of chartFrame, used as the mesh origin and as the drawing position passed
		// to the renderer.
		Vector2F topLeft = new Vector2F(chartFrame.getX() + chartFrame.getWidth() / 2, chartFrame.getY() + chartFrame.getHeight() / 2);

		// Starts as half the frame size with zero depth, then is clamped after the bounds are
		// measured.
		Vector3F tileOrigTBL = new Vector3F(chartFrame.getWidth() / 2, chartFrame.getHeight() / 2, fillHeight);
		selectionTop.setFill(new MeshBuilder(selectionTop.getStyles().get_Item(0), baseHeight, fillHeight, selectionTop.getStartRow(), selectionTop.getStartColumn(), null, false, selectionTop.isMerged(), new Nullable<Vector2F>(topLeft.deepClone())));
		// The constructor consumes the first path, so tessellating any further paths starts at
		// index 1.
		for (int i = 1; i < selectionTop.getStyles().size(); i++)
		{
			selectionTop.getFill().tessellate(selectionTop.getStyles().get_Item(i), baseHeight, fillHeight, selectionTop.getStartRow(), selectionTop.getStartColumn(), null, false, selectionTop.isMerged(), new Nullable<Vector2F>(topLeft.deepClone()));
		}
		if (selectionTop.getStyles().size() > 1)
		{
			selectionTop.getFill().setTextureBounds(new Vector2F(0.0f, 0.0f), new Vector2F(1.0f, 1.0f));
		}

		Vector3F dimLeft = new Vector3F();
		Vector3F dimRight = new Vector3F();
		Vector3F[] refdimLeft = new Vector3F[]{ dimLeft };
		Vector3F[] refdimRight = new Vector3F[]{ dimRight };
		// computeBounds fills the two corner vectors with the mesh's extent after the rotation is
		// applied.
		selectionTop.getFill().computeBounds(rotation.deepClone(), refdimLeft, refdimRight);
		refdimLeft[0].cloneTo(dimLeft);
		refdimRight[0].cloneTo(dimRight);

		// Each axis keeps the smallest of the half-frame size and the two absolute bounds.
		// Example: a frame 200 wide gives 100, and x bounds of -80 and 120 clamp it to 80. Z
		// starts at 0 and absolute values are never negative, so Z stays 0.
		tileOrigTBL.setX(GeometryUtils.minOfAll(tileOrigTBL.getX(), MathExtensions.absFloat(dimLeft.getX()), MathExtensions.absFloat(dimRight.getX())));
		tileOrigTBL.setY(GeometryUtils.minOfAll(tileOrigTBL.getY(), MathExtensions.absFloat(dimLeft.getY()), MathExtensions.absFloat(dimRight.getY())));
		tileOrigTBL.setZ(GeometryUtils.minOfAll(tileOrigTBL.getZ(), MathExtensions.absFloat(dimLeft.getZ()), MathExtensions.absFloat(dimRight.getZ())));

		Vector2 chartSize = new Vector2(cc.getChartStyle().getWidth(), cc.getChartStyle().getHeight());

		float viewZ = 0f;
		Vector2 tileTBL = new Vector2();

		float[] refviewZ = new float[]{ viewZ };
		Vector2[] reftileTBL = new Vector2[]{ tileTBL };
		// buildViewMatrix also hands back the camera depth and the tile size through the
		// one-element arrays; both are copied out right after.
		Matrix4x4 view = buildViewMatrix(frameValues, translation.deepClone(), tileOrigTBL.deepClone(), chartSize.deepClone(), refviewZ, reftileTBL).deepClone();
		viewZ = refviewZ[0];
		reftileTBL[0].cloneTo(tileTBL);
		Vector3F cameraPos = new Vector3F(0f, 0f, viewZ);
		Vector3F origin = new Vector3F(0f, 0f, 0f);
		Vector3F dir = new Vector3F(0f, 1f, 0f);
		// Camera on the z axis at viewZ, looking at the origin with y as up.
		Matrix4x4 lookAt = Matrix4x4.lookAt(cameraPos.deepClone(), origin.deepClone(), dir.deepClone()).deepClone();

		Vector3F l = new Vector3F(-1.5f, -2.0f, -3.5f);

		// Above a base scale of 1, with the element's visibility flag off, drawing goes through
		// renderFrame; otherwise drawShadow is used.
		if (super.getRenderer().getBaseScale() > 1.0f && !this.isEnabled(super.getRenderer()))
		{
			renderFrame(selectionTop, rotation.deepClone(), translation.deepClone(), lookAt.deepClone(), view.deepClone(), l.deepClone(), topLeft.deepClone(),
				tileTBL.deepClone());
		}
		else
		{
			// The last vector is the shape's top-left relative to the frame centre, with y flipped
			// so it grows upward; its depth is z because fillHeight is 0.
			drawShadow(selectionTop, rotation.deepClone(), translation.deepClone(), lookAt.deepClone(), view.deepClone(), l.deepClone(), topLeft.deepClone(), tileTBL.deepClone(),
				new Vector3F(autoShape.getX() - topLeft.getX(), topLeft.getY() - autoShape.getY(), z - fillHeight));
		}

		return true;
	}

	/**
	 * chartRect is an out parameter: on return it holds the shape's position with the size of the
	 * rotated bounding box. The returned bitmap holds the shape drawn with its rotation applied by
	 * the canvas transform.
	 */
	private RasterBitmap rasterizeContent(ChartLayout3 cc, AutoShape autoShape, RectangleF2[] chartRect)
	{
		chartRect[0] = new RectangleF2(autoShape.getX(), autoShape.getY(), autoShape.getWidth(), autoShape.getHeight());
		Graphics2 graphics = cc.getChartStyle().getGraphics();
		// Elements 0 and 3 of the transform are the x and y scale factors; without a Graphics both
		// default to 1.
		float zoomX = (graphics != null) ? graphics.getTransform().getElements()[0] : 1.0f;
		float zoomY = (graphics != null) ? graphics.getTransform().getElements()[3] : 1.0f;
		// sin and cos use the absolute angle, and both results are made non-negative, so an angle
		// and its mirror give the same box size.
		double angleRadians = MathExtensions.absFloat(autoShape.getAngle()) / 180.0 * Math.PI;
		float sin = (float)MathExtensions.absDouble(MathExtensions.sin(angleRadians));
		float cos = (float)MathExtensions.absDouble(MathExtensions.cos(angleRadians));
		float origWidth = chartRect[0].getWidth();
		float origHeight = chartRect[0].getHeight();
		// Bounding box of the rotated rectangle. Example: 100 x 50 at 30 degrees gives 100*0.866 +
		// 50*0.5 = 111.6 wide and 100*0.5 + 50*0.866 = 93.3 high; at 90 degrees it becomes 50 x
		// 100.
		chartRect[0].setWidth(origWidth * cos + origHeight * sin);
		chartRect[0].setHeight(origWidth * sin + origHeight * cos);

		// The pixel size scales the box by zoom and unit scale; adding 0.5 rounds to the nearest
		// value before the cast.
		int width = ObjectExt.castFloat(chartRect[0].getWidth() * zoomX * super.getRenderer().getUnitScale() + 0.5f, 13);
		int height = ObjectExt.castFloat(chartRect[0].getHeight() * zoomY * super.getRenderer().getUnitScale() + 0.5f, 13);

		RasterBitmap bmp = new RasterBitmap(width, height, 2498570);
		bmp.setResolution(96, 96);

		Graphics2 gr = Graphics2.create(bmp);
		try
		{
			// Clears the background to black; the Graphics is disposed even if clearing fails.
			gr.clear(ArgbColor.getBlack().duplicate());
		}
		finally
		{
			if (gr != null)
			{
				gr.dispose();
			}
		}

		// The canvas gets the logical box size computed above, while the bitmap has the scaled
		// pixel size.
		Canvas2 canvas = new Canvas2(bmp, origWidth * cos + origHeight * sin, origWidth * sin + origHeight * cos);
		try
		{
			float prevAngle = autoShape.getAngle();
			Matrix2 matrix = null;
			// For multiples of 90, only a translation is applied, moving the box origin to (0,0);
			// the shape keeps its own angle for its renderer to apply.
			if (prevAngle % 90 == 0)
			{
				matrix = new Matrix2(1, 0, 0, 1, -chartRect[0].getX(), -chartRect[0].getY());
			}
			else
			{
				// Otherwise the offset shifts the drawing back into the box. For angles up to 180
				// it shifts by height*sin along x, and for larger angles by width*sin along y. The
				// matrix then rotates around the box's top-left corner.
				matrix = (prevAngle <= 180) ? new Matrix2(1, 0, 0, 1, -chartRect[0].getX() + (autoShape.getHeight() * sin), -chartRect[0].getY()) : new Matrix2(1, 0, 0, 1, -chartRect[0].getX(), -chartRect[0].getY() + (autoShape.getWidth() * sin));
				matrix.rotateAround(autoShape.getAngle(), new FloatPoint(chartRect[0].getX(), chartRect[0].getY()));
				// The angle is set to zero so the shape renderer does not rotate the shape a
				// second time; it is restored after rendering.
				autoShape.setAngle(0.0f);
			}

			canvas.setTransform(matrix);

			autoShape.getShapeRenderer().render(canvas, cc.getChartOptions(), LockGuard.getEmptyInstance());

			autoShape.setAngle(prevAngle);
		}
		finally
		{
			if (canvas != null) 
			{ 
				canvas.dispose(); 	
			} 
		}

		return bmp;
	}

	/**
	 * Projects posKOK through the combined model-view matrix onto a bitmap of tile size times the
	 * zoom factor. It draws the stored bitmap at that point and passes the result to the
	 * renderer's drawPart at topLeft. The Graphics and the output bitmap are both disposed whether
	 * or not drawing succeeds.
	 */
	private void drawShadow(StartEndRange mesh, Matrix4x4 rotation, Matrix4x4 translation, Matrix4x4 lookAt, Matrix4x4 view, Vector3F l, Vector2F topLeft, Vector2 tile, Vector3F posKOK)
	{
		// Multiplication order is rotation times (translation times lookAt), then times view.
		Matrix4x4 modelView = Matrix4x4.multiply(Matrix4x4.multiply(rotation, Matrix4x4.multiply(translation, lookAt)), view).deepClone();

		Connectivity cp = new Connectivity();
		cp.setThird(rotation.deepClone());
		cp.setFirst(Matrix4x4.multiply(translation, lookAt).deepClone());
		cp.setSecond(view.deepClone());
		cp.setDepth(0);

		Camera3D camera = Camera3D.createDefault();
		camera.setPosition(new Vector3F(0.3f, 0.3f, 0.3f));
		camera.setDirection(rotation.transformVector(l.normalized().deepClone()).deepClone());
		camera.setScale(new Vector3F(0.3f));

		camera.setFieldOfView(5);

		float factor = super.getRenderer().getZoomFactor();
		int imageWidth = ObjectExt.castFloat(tile.getX() * factor, 13);
		int imageHeight = ObjectExt.castFloat(tile.getY() * factor, 13);
		RasterBitmap output = new RasterBitmap(imageWidth, imageHeight);
		try
		{
			Graphics2 gr = Graphics2.create(output);
			try
			{
				final Vector4 tempVector4 = modelView.transform(posKOK.deepClone()).deepClone();
				// The transformed vector is divided by its getValueD component before
				// toScreenPoint maps it into the bitmap's pixel size.
				Vector2 shadowPos = GeometryUtils.toScreenPoint((Vector4.divide(tempVector4, tempVector4.getValueD())).deepClone(), imageWidth, imageHeight).deepClone();

				gr.drawBorder(mesh.getBorderTop(), shadowPos.getX(), shadowPos.getY());

				super.getRenderer().drawPart(output, topLeft.deepClone(), tile.deepClone(), super.getRenderer().getBaseScale());
			}
			finally
			{
				if (gr != null) { gr.dispose(); } 
			}
		}
		finally
		{
			if (output != null) { output.dispose(); } 
		}
	}

	/**
	 * In renderRotated, a true result sends drawing through drawShadow even when the base scale is
	 * above 1.
	 */
	private boolean isEnabled(ClippedCanvas renderer)
	{
		return ChartFlags.isVisible(renderer.getCanvas().getChartElement());
	}
}
