/*
 * Draws shape paths through an immediate-mode GL API, as filled triangle fans or as outlines. The
 * fill methods all go through fillTriangleFan. It calls prepareTexture, hands the resulting color
 * to the ContentVisitor, then sends vertices with per-vertex normals and, when a texture exists,
 * texture coordinates. prepareTexture builds at most one texture while textureId is zero. Each
 * builder either rasterizes the fill into a 128 by 128 RasterImage or uploads an image taken from
 * the fill. uploadTexture then sets the texture scales and uploads a copy resized to power-of-two
 * sides. drawOutline is static and uses no instance state.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.GradientFill;
import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.crypto.internal.GlTextureParameter;
import com.belvovio.viewer.internal.crypto.internal.GlParameter;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.RasterImage;
import com.belvovio.viewer.internal.crypto.internal.SolidFill;
import com.belvovio.viewer.internal.crypto.internal.ShadingFill;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.GlInternalFormat;
import com.belvovio.viewer.internal.crypto.internal.BoundsUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix2;
import com.belvovio.viewer.internal.crypto.internal.RasterGraphics;
import com.belvovio.viewer.internal.crypto.internal.XmlContext;
import com.belvovio.viewer.internal.crypto.internal.GlCapability;
import com.belvovio.viewer.internal.crypto.internal.GlPrimitive;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.FillRasterizer;
import com.belvovio.viewer.internal.crypto.internal.GlPolygonMode;
import com.belvovio.viewer.internal.crypto.internal.PixelData;
import com.belvovio.viewer.internal.crypto.internal.PathFill;
import com.belvovio.viewer.internal.crypto.internal.PointValue2;
import com.belvovio.viewer.internal.crypto.internal.PatternFill;
import com.belvovio.viewer.internal.crypto.internal.GlTextureTarget;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.ClosePathSegment;
import com.belvovio.viewer.internal.crypto.internal.StyleValue;
import com.belvovio.viewer.internal.crypto.internal.GlPixelFormat;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.GlPixelType;
import com.belvovio.viewer.internal.crypto.internal.GlFace;
import com.belvovio.viewer.internal.crypto.internal.GlApi;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class ShapeRenderer3 {
	/**
	 * Shape size: texture coordinates divide by it, and the texture builders map this rectangle
	 * onto the bitmap.
	 */
	private float width;
	private float
	height;
	/**
	 * Only the value 1 sends renderPageToTexture down its rasterizing branch.
	 */
	private int shapeType;
	/**
	 * The texture scales multiply texture coordinates. They stay 1 unless uploadTexture gets a
	 * wrap mode other than 4.
	 */
	private float textureScaleX = 1.0f;

	private float textureScaleY = 1.0f;
	/**
	 * Zero means no texture yet. A nonzero value makes drawVertices emit texture coordinates and
	 * stops prepareTexture from creating another texture.
	 */
	private int textureId;
	private ContentVisitor contentVisitor;

	ShapeRenderer3(float width, float height, int shapeType,
			ContentVisitor drawing) {
		this.width = width;
		this.height = height;
		this.shapeType = shapeType;
		this.contentVisitor = drawing;
	}

	/**
	 * Both per-vertex normals are null here, so only the single face normal from glCoordinates is
	 * used.
	 */
	final void fill(Node3 fillStyle, Matrix2 glCoordinates, ClosePathSegment drawingVertices, float zOffset) throws Exception {
		fillWithNormals(fillStyle, glCoordinates, drawingVertices, zOffset, null, null);
	}

	final void fillWithNormals(Node3 fillStyle, Matrix2 glCoordinates, ClosePathSegment drawingVertices, float zOffset, Matrix2 normal1, Matrix2 normal2) throws Exception {
		fillTriangleFan(fillStyle, glCoordinates, drawingVertices, zOffset, normal1, normal2, false);
	}

	/**
	 * Uses no z offset, and swaps which of vertices 1 and 3 take each per-vertex normal.
	 */
	final void fillWithReversedNormals(Node3 fillStyle, Matrix2 glCoordinates, ClosePathSegment drawingVertices, Matrix2 normal1, Matrix2 normal2) throws Exception {
		fillTriangleFan(fillStyle, glCoordinates, drawingVertices, 0f, normal1, normal2, true);
	}

	/**
	 * Draws nothing for a null style or an empty path.
	 */
	static void drawOutline(Content2 fillStyle, Matrix2 glCoordinates, ClosePathSegment drawingVertices, float zOffset) {
		if (fillStyle != null && drawingVertices.getCount() != 0) {
			// The line width is the style width divided by 4350, so a width of 8700 gives a GL
			// line width of 2.
			GlApi.lineWidth(fillStyle.getWidth() / 4350.0F);

			if (fillStyle.getFill() != null) {
				// Only a solid fill (type 0) sets the color; any other fill leaves the current GL
				// color in place.
				if (fillStyle.getFill().getFillType() == 0) {
					float[] rgba;
					GlApi.setColor(rgba = ArchiveUtil.toRgba(((SolidFill) fillStyle.getFill()).getColor()));
				}

			}
			GlApi.polygonMode(GlFace.FRONT_AND_BACK, GlPolygonMode.FILL);
			// A closed path uses a line loop, which joins the last vertex back to the first; an
			// open path uses a strip.
			GlApi.begin(drawingVertices.isClosed() ? GlPrimitive.LINE_LOOP : GlPrimitive.LINE_STRIP);
			GlApi.normal((float) glCoordinates.getX(), (float) glCoordinates.getY(), (float) glCoordinates.getZ());
			int index = 0;
			for (int count = drawingVertices.getCount(); index < count; index++) {
				PointValue2 point = drawingVertices.getPoint(index);
				// zOffset shifts only the z coordinate of each vertex.
				GlApi.vertex((float) point.getX(), (float) point.getY(), (float) point.getZ() + zOffset);
			}

			GlApi.end();
		}
	}

	/**
	 * Deletes the generated texture, if there is one, and turns off 2D texturing.
	 */
	final void resetTexture() {
		if (textureId != 0)
			GlApi.deleteTexture(textureId);
		GlApi.disable(GlCapability.TEXTURE_2_D);
	}

	/**
	 * Returns at once for a null style or an empty path. prepareTexture runs before begin because
	 * GL does not allow texture creation and binding between begin and end.
	 */
	private void fillTriangleFan(Node3 fillStyle, Matrix2 glCoordinates, ClosePathSegment drawingVertices, float zOffset, Matrix2 normal1, Matrix2 normal2, boolean reverseNormals) throws Exception {
		if (fillStyle != null && drawingVertices.getCount() != 0) {
			StyleValue solidColor = prepareTexture(fillStyle);
			contentVisitor.visit(solidColor);
			GlApi.polygonMode(GlFace.FRONT_AND_BACK, GlPolygonMode.FILL);
			GlApi.begin(GlPrimitive.TRIANGLE_FAN);
			// The face normal is set only when neither per-vertex normal is given; otherwise
			// drawNormal sets normals vertex by vertex.
			if (normal1 == null && normal2 == null)
				GlApi.normal((float) glCoordinates.getX(), (float) glCoordinates.getY(), (float) glCoordinates.getZ());
			drawVertices(drawingVertices, normal1, normal2, glCoordinates, zOffset, reverseNormals);
			GlApi.end();
		}
	}
	
	/**
	 * The normal and texture coordinate are set before each vertex call, because GL reads the
	 * current state when the vertex is sent. For example, x 50 on a width of 200 with scale 1
	 * gives s = 0.25.
	 */
	private void drawVertices(ClosePathSegment drawingVertices, Matrix2 normal1, Matrix2 normal2, Matrix2 glCoordinates, float zOffset, boolean reverseNormals) {
		int index = 0;

		for (int count = drawingVertices.getCount(); index < count; ++index) {
			PointValue2 vertex = drawingVertices.getPoint(index);
			drawNormal(normal1, normal2, glCoordinates, index, reverseNormals);
			if (this.textureId != 0) {
				GlApi.texCoord((float) (vertex.getX() / (double) this.width) * this.textureScaleX, (float) (vertex.getY() / (double) this.height) * this.textureScaleY);
			}
		
			GlApi.vertex((float) vertex.getX(), (float) vertex.getY(), (float) vertex.getZ() + zOffset);
		}
	}

	/**
	 * Only indices 0 to 3 are handled, as for a quad. Vertex 0 and vertex 1 (vertex 3 when
	 * reversed) point from glCoordinates toward normal1. Vertex 2 and vertex 3 (vertex 1 when
	 * reversed) point from normal2 toward glCoordinates. Higher indices keep the last normal set.
	 */
	private static void drawNormal(Matrix2 normal1, Matrix2 normal2, Matrix2 glCoordinates, int index, boolean reverseNormals) {
		if (normal1 != null && normal2 != null) {
			if (index == 0 || !reverseNormals && index == 1 || reverseNormals && index == 3) {
				Matrix2 normal = normal1.subtract(glCoordinates);
				normal.normalize();
				GlApi.normal((float) normal.getX(), (float) normal.getY(), (float) normal.getZ());
			}

			if (index == 2 || !reverseNormals && index == 3 || reverseNormals && index == 1) {
				Matrix2 normal = glCoordinates.subtract(normal2);
				normal.normalize();
				GlApi.normal((float) normal.getX(), (float) normal.getY(), (float) normal.getZ());
			}

		}
	}

	/**
	 * Fill types 1 to 5 get a texture, built only while textureId is zero. Blending is turned off
	 * first. A solid fill returns its own color, and every other fill returns
	 * StyleValue.DEFAULT_COLOR.
	 */
	private StyleValue prepareTexture(Node3 paintable) throws Exception {
		if ((paintable.getFillType() == 2 || paintable.getFillType() == 1
				|| paintable.getFillType() == 3 || paintable.getFillType() == 4 || paintable
				.getFillType() == 5) && this.textureId == 0) {
			GlApi.disable(GlCapability.BLEND);
			GlApi.enable(GlCapability.TEXTURE_2_D);
			this.textureId = GlApi.genTexture();
			GlApi.bindTexture(GlTextureTarget.TEXTURE_2_D, this.textureId);
			// Every case replaces this starting value with the wrap value its builder returns from
			// uploadTexture.
			int wrapT = 10496;
			// Each case casts the fill to the type its builder expects, and case 2 treats it as an
			// XmlContext, so a mismatched type throws ClassCastException.
			switch (paintable.getFillType()) {
			case 1:
				wrapT = this.renderImageToTexture((PatternFill) paintable);
				break;
			case 2:
				wrapT = this.uploadBitmapTexture((XmlContext) paintable);
				break;
			case 3:
				wrapT = this.renderPaintableToTexture((GradientFill) paintable);
				break;
			case 4:
				wrapT = this.renderDrawingToTexture((ShadingFill) paintable);
				break;
			case 5:
				wrapT = this.renderPageToTexture((PathFill) paintable);
			}
			
			// One filter value is used for both minification and magnification, and the builder's
			// wrap value for both axes.
			GlApi.texParameter(GlTextureTarget.TEXTURE_2_D, GlTextureParameter.TEXTURE_MIN_FILTER, 9728);
			GlApi.texParameter(GlTextureTarget.TEXTURE_2_D, GlTextureParameter.TEXTURE_MAG_FILTER, 9728);
			GlApi.texParameter(GlTextureTarget.TEXTURE_2_D, GlTextureParameter.TEXTURE_WRAP_S, wrapT);
			GlApi.texParameter(GlTextureTarget.TEXTURE_2_D, GlTextureParameter.TEXTURE_WRAP_T, wrapT);
		}
		
		return paintable.getFillType() == 0 ? ((SolidFill) paintable).getColor() : StyleValue.DEFAULT_COLOR;
	}

	/**
	 * Combines the mapping from the shape's width by height rectangle onto the 128 by 128 bitmap
	 * with the matrix from getTransform. It then fills the whole bitmap with the gradient.
	 */
	private int renderPaintableToTexture(GradientFill paintable) throws Exception {
		int width = 128;
		int height = 128;
		RasterImage bitmap = new RasterImage(width, height);

		try {
			RasterGraphics graphics = new RasterGraphics(bitmap);

			try {
				Matrix3 objectMatrix = Matrix3.rectToRect(new BoundsRect(
						0.0F, 0.0F, this.width,
						this.height), new BoundsRect(0.0F,
						0.0f, (float) width,
						(float) height));
				Matrix3 oldMatrix = paintable.getTransform();
				oldMatrix.multiply(objectMatrix, 1);
				graphics.fillRectangle(paintable, BoundsRect
						.fromClipBox(new ClipBox(0, 0, bitmap.getWidth(),
								bitmap.getHeight())));
			} finally {
				// The graphics object is released before the upload and the bitmap in the outer
				// finally, so both are released even when drawing throws.
				graphics.dispose();
			}

			// Wrap mode 4 makes uploadTexture keep the first wrap value and leave the texture
			// scales unchanged.
			int dest = this.uploadTexture(bitmap, 4);
			return dest;
		} finally {
			bitmap.dispose();
		}
	}

	/**
	 * Same steps as renderPaintableToTexture, applied to a shading fill.
	 */
	private int renderDrawingToTexture(ShadingFill drawing) throws Exception {
		int width = 128;
		int height = 128;
		RasterImage bitmap = new RasterImage(width, height);

		try {
			RasterGraphics graphics = new RasterGraphics(bitmap);

			try {
				Matrix3 objectMatrix = Matrix3.rectToRect(new BoundsRect(
						0.0F, 0.0F, this.width,
						this.height), new BoundsRect(0.0F,
						0.0f, (float) width,
						(float) height));
				Matrix3 oldMatrix = drawing.getTransform();
				oldMatrix.multiply(objectMatrix, 1);
				graphics.fillRectangle(drawing, BoundsRect
						.fromClipBox(new ClipBox(0, 0, bitmap.getWidth(),
								bitmap.getHeight())));
			} finally {
				graphics.dispose();
			}

			int texture = this.uploadTexture(bitmap, 4);
			return texture;
		} finally {
			bitmap.dispose();
		}
	}

	private int renderPageToTexture(PathFill page) throws Exception {
		int width = 128;
		int height = 128;
		BoundsRect pageBounds;
		// Any shapeType other than 1 turns the path fill into an XmlContext image with wrap mode
		// 4, which leaves the texture scales unchanged.
		if (this.shapeType != 1) {
			pageBounds = null;
			XmlContext context = FillRasterizer.toImage((PathFill) page, null);
			context.setWrapMode(4);
			int texture = this.uploadBitmapTexture(context);
			return texture;
		} else {
			// Maps the path bounds onto BoundsRect(-30, -30, 185, 185) and combines that with the
			// fill's transform. setTransform stores the result on the fill itself, so the fill
			// passed in is changed.
			pageBounds = BoundsUtil.getBounds(page.getPathPoints());
			Matrix3 objectMatrix = Matrix3.rectToRect(pageBounds,
					new BoundsRect(-30.0F, -30.0F, 185.0F,
							185.0F));
			objectMatrix.multiply(page.getTransform(), 0);
			page.setTransform(objectMatrix);
			RasterImage bitmap = new RasterImage(width, height);

			try {
				RasterGraphics graphics = new RasterGraphics(bitmap);

				try {
					graphics.fillRectangle(page, BoundsRect.fromClipBox(new ClipBox(0,
							0, bitmap.getWidth(), bitmap.getHeight())));
				} finally {
					graphics.dispose();
				}

				int texture = this.uploadTexture(bitmap, 4);
				return texture;
			} finally {
				bitmap.dispose();
			}
		}
	}

	/**
	 * Wraps the context in a RasterImage, uploads it with the context's own wrap mode, and
	 * disposes the wrapper even if the upload throws.
	 */
	private int uploadBitmapTexture(XmlContext context) throws Exception {
		RasterImage bitmap = new RasterImage(context);

		try {
			int texture = this.uploadTexture(bitmap, context.getWrapMode());
			return texture;
		} finally {
			bitmap.dispose();
		}
	}

	/**
	 * Fills the bitmap with a new PatternFill built from the pattern and its two colors. Wrap mode
	 * 0 makes uploadTexture use the second wrap value and compute the texture scales.
	 */
	private int renderImageToTexture(PatternFill image) throws Exception {
		int textureSize = 128;
		RasterImage bitmap = new RasterImage(textureSize, textureSize);

		try {
			RasterGraphics graphics = new RasterGraphics(bitmap);

			try {
				graphics.fillRectangle((PatternFill) (new PatternFill(image.getPattern(), image.getForegroundColor(), image.getBackgroundColor())), BoundsRect.fromClipBox(new ClipBox(0, 0, bitmap.getWidth(),
								bitmap.getHeight())));
			} finally {
				graphics.dispose();
			}

			int texture = this.uploadTexture(bitmap, 0);
			return texture;
		} finally {
			bitmap.dispose();
		}
	}

	/**
	 * Returns the wrap value that prepareTexture passes to texParameter, not a texture id.
	 */
	private int uploadTexture(RasterImage bitmap, int wrapMode) {
		int wrapT = 10496;
		// The scale is the shape size divided by 12700, converted to pixels at the bitmap's
		// resolution, and divided by the bitmap's pixel size. For example, 256 pixels over a 128
		// bitmap gives a scale of 2, so the texture coordinates run to 2 across the shape.
		if (wrapMode != 4) {
			wrapT = 10497;
			double width = (double) this.width / 12700.0D;
			double height = (double) this.height / 12700.0D;
			this.textureScaleX = (float) ArchiveUtil.toPixels(width, bitmap.getHorizontalResolution()) / (float) bitmap.getWidth();
			this.textureScaleY = (float) ArchiveUtil.toPixels(height, bitmap.getVerticalResolution()) / (float) bitmap.getHeight();
		}

		// Low 32 bits hold the width, high 32 bits the height.
		long fitSize = fitTextureSize(bitmap.getWidth(), bitmap.getHeight());
		// The bitmap is uploaded as it is only when both sides already equal the fitted size. A
		// 100 by 128 bitmap fits to 128 by 128, so a resized copy is uploaded and then disposed.
		if ((int) fitSize == bitmap.getWidth()
				&& (int) (fitSize >>> 32) == bitmap.getHeight()) {
			uploadPixels(bitmap);
			return wrapT;
		} else {
			RasterImage resizedBitmap = new RasterImage(bitmap.getImage(),
					fitSize);

			try {
				uploadPixels(resizedBitmap);
			} finally {
				resizedBitmap.dispose();
			}

			return wrapT;
		}
	}

	/**
	 * Uploads mip level 0 as RGBA unsigned bytes into the texture that prepareTexture bound.
	 */
	private static void uploadPixels(RasterImage bitmap) {
		PixelData data = bitmap.getPixelData();
		GlApi.texImage2D(GlTextureTarget.TEXTURE_2_D, 0, GlInternalFormat.RGBA,
				bitmap.getWidth(), bitmap.getHeight(), 0, GlPixelFormat.RGBA,
				GlPixelType.UNSIGNED_BYTE, data.getBuffer());
	}

	/**
	 * Rounds each side up to a power of two, then halves it while it exceeds the GL maximum. For
	 * example, a width of 3000 with a maximum of 2048 becomes 4096, then 2048.
	 */
	private static long fitTextureSize(int width, int height) {
		int maxGlTextureSize = GlApi.getInteger(GlParameter.MAX_TEXTURE_SIZE);
		int textureWidth = ArchiveUtil.nextPowerOfTwo(width);
		int textureHeight = ArchiveUtil.nextPowerOfTwo(height);

		// Halve each side until it fits the maximum texture size.
		for (; textureWidth > maxGlTextureSize; textureWidth >>= 1) {
			;
		}

		for (; textureHeight > maxGlTextureSize; textureHeight >>= 1) {
			;
		}

		return ListUtil.packSize(textureWidth, textureHeight);
	}
}
