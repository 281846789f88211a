/*
 * Keeps the per-page mapping and drawing attributes for a metafile renderer and turns the selected
 * map mode into a base transform matrix. The constructor reads scale ratios from a FileHeader
 * found in the graphics object, falls back to a PageSetupRecord, and then calls reset to load the
 * default mode, sizes, colour and text settings. Setters for the map mode, view and target sizes
 * and the two offsets each call invalidateBase, and createBaseTransform rebuilds the matrix from
 * those fields. The dirty flag links setViewSize to the isotropic branch. copy and clone give each
 * copy its own size and offset objects.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imaging2;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.thirdparty.rendering.vector.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.ext.lib.cad.core.mapmodes.MapMode;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.BitmapHeader;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.DataRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FileHeader;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.OriginRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.thirdparty.rendering.vector.drawing.pathing.GraphicsState;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageSetupRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.IntPoint;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class MappingState extends GraphicsState implements Cloneable
{
	/**
	 * Mutable holder for a flag, a label and a byte array; reset returns all three to false and
	 * null.
	 */
	public static class Attributes
	{
		private boolean enabled;
		private String label;
		private byte[] data;

		public Attributes()
		{
		}

		public final void setEnabled(boolean value)
		{
			this.enabled = value;
		}

		public final void setLabel(String value)
		{
			this.label = value;
		}

		public final void setData(byte[] value)
		{
			this.data = value;
		}

		public final void reset()
		{
			this.enabled = false;
			this.label = null;
			this.data = null;
		}
	}

	/**
	 * Ratios of the FileHeader end size to its start size, or in the page setup branch the
	 * reciprocal of the page height divided by 25.4.
	 */
	private float pixelRatioX;
	private float pixelRatioY;
	/**
	 * Used only by map mode 3. Only the FileHeader branch of the constructor assigns the two unit
	 * ratios, so after the page setup branch they keep their default of 0.
	 */
	private float unitRatioX;

	private float unitRatioY;
	private float mmPerUnitX;
	private float mmPerUnitY;

	private int mapMode;
	private IntDimension viewSize = new IntDimension();
	private IntDimension targetSize = new IntDimension();
	private IntPoint sourceOffset = new IntPoint();
	private IntPoint targetOffset = new IntPoint();
	/**
	 * Set by setViewSize and cleared by setMapMode and reset, so map mode 7 computes its scale
	 * from the sizes only when a view size was set after the mode; otherwise it uses the fixed
	 * scale.
	 */
	private boolean dirty;
	private Attributes attributes;

	private DataRecord clip;
	private PaletteRecord paint;
	private int color;
	private int colorMode;
	private FloatPoint transform3 = new FloatPoint();
	private BitmapHeader clipRegion;
	private int weight;
	private PageHeader fillStyle;
	private int opacity2;
	private OriginRecord[] gradientStops;
	private int angle;
	private int layer;
	private int lineHeight;
	private int letterSpacing;
	private int indent;
	private int defaultFontId;
	private Offset offset;

	public MappingState(CopyableObject graphics, GraphicsState.ChangeListener listener)
	{
		super(listener);

		// The FileHeader is tried first, and the page setup record is looked up only when no
		// FileHeader is found.
		FileHeader fileHeader = TypeHelper.findOfType(graphics, FileHeader.class);
		if (fileHeader != null)
		{
			this.pixelRatioX =
				(float) fileHeader.getHeaderEnd().getWidth() / (float) fileHeader.getHeaderStart().getWidth();
			this.pixelRatioY =
				(float) fileHeader.getHeaderEnd().getHeight() / (float) fileHeader.getHeaderStart().getHeight();
			// Width and height are kept separately, so a non-square header gives different X and Y
			// ratios.
			this.unitRatioX = (float) fileHeader.getPaletteA().getWidth() / (float) fileHeader.getPaletteB().getWidth();
			this.unitRatioY =
				(float) fileHeader.getPaletteA().getHeight() / (float) fileHeader.getPaletteB().getHeight();
			this.mmPerUnitX =
				((float) fileHeader.getPaletteB().getWidth() / 25.4f) / (float) fileHeader.getPaletteA().getWidth();
			this.mmPerUnitY =
				((float) fileHeader.getPaletteB().getHeight() / 25.4f) / (float) fileHeader.getPaletteA().getHeight();
		}
		else
		{
			PageSetupRecord pageSetupRecord = TypeHelper.findOfType(graphics, PageSetupRecord.class);
			// With neither record present no ratio can be derived, so construction fails with
			// ImageFormatException.
			if (pageSetupRecord == null)
			{
				throw new ImageFormatException("Read header error!");
			}

			// A page height of 254 gives 10 here, so both pixel ratios become 0.1.
			float pixelSizePerMm = pageSetupRecord.getDimensions().getHeight() / 25.4f;
			this.pixelRatioX = 1f / pixelSizePerMm;
			this.pixelRatioY = 1f / pixelSizePerMm;

			this.mmPerUnitX = pageSetupRecord.getDimensions().getHeight();
			this.mmPerUnitY = pageSetupRecord.getDimensions().getHeight();
		}

		// Runs last so its defaults replace the field initialisers, including fresh size and
		// offset objects.
		reset();
	}

	public final Attributes getAttributes()
	{
		return this.attributes;
	}

	public final void setClip(DataRecord clip)
	{
		this.clip = clip;
	}

	public final void setPaint(PaletteRecord paint)
	{
		this.paint = paint;
	}

	public final void setColor(int color)
	{
		this.color = color;
	}

	/**
	 * In colour mode 1 the top byte is dropped, so 0xFF123456 is returned as 0x123456; any other
	 * mode returns the stored value unchanged.
	 */
	public final int getColor()
	{
		if (this.colorMode == 1)
		{
			return this.color & 0xffffff;
		}

		return this.color;
	}

	public final int getColorMode()
	{
		return this.colorMode;
	}

	public final void setColorMode(int value)
	{
		this.colorMode = value;
	}

	public final void setTransform(FloatPoint point)
	{
		this.transform3 = point.copy();
	}

	public final void setClipRegion(BitmapHeader clipRegion)
	{
		this.clipRegion = clipRegion;
	}

	public final int getWeight()
	{
		return this.weight;
	}

	public final void setWeight(int value)
	{
		this.weight = value;
	}

	public final void setFillStyle(PageHeader fillStyle)
	{
		this.fillStyle = fillStyle;
	}

	public final void setOpacity2(int opacity)
	{
		this.opacity2 = opacity;
	}

	public final void setGradientStops(OriginRecord[] gradientStops)
	{
		this.gradientStops = gradientStops;
	}

	public final void setAngle(int angle)
	{
		this.angle = angle;
	}

	public final void setLayer(int layer)
	{
		this.layer = layer;
	}

	public final int getLineHeight()
	{
		return this.lineHeight;
	}

	public final void setLineHeight(int lineHeight)
	{
		this.lineHeight = lineHeight;
	}

	public final int getLetterSpacing()
	{
		return this.letterSpacing;
	}

	public final void setLetterSpacing(int letterSpacing)
	{
		this.letterSpacing = letterSpacing;
	}

	public final int getIndent()
	{
		return this.indent;
	}

	public final void setIndent(int indent)
	{
		this.indent = indent;
	}

	public final int getDefaultFontId()
	{
		return this.defaultFontId;
	}

	public final void setDefaultFontId(int defaultFontId)
	{
		this.defaultFontId = defaultFontId;
	}

	public final void setOffset(Offset offset)
	{
		this.offset = offset;
	}

	/**
	 * Clears dirty after invalidating, so a view size must be set after switching to mode 7 for
	 * the fitted scale to apply.
	 */
	public final void setMapMode(int mapMode)
	{
		this.mapMode = mapMode;
		invalidateBase();
		this.dirty = false;
	}

	public final IntDimension getViewSize()
	{
		return this.viewSize;
	}

	/**
	 * Setting a view size is the only thing that sets dirty, which turns on the fitted computation
	 * in map mode 7.
	 */
	public final void setViewSize(IntDimension viewSize)
	{
		viewSize.copyTo(this.viewSize);
		invalidateBase();
		this.dirty = true;
	}

	public final IntDimension getTargetSize()
	{
		return this.targetSize;
	}

	public final void setTargetSize(IntDimension targetSize)
	{
		targetSize.copyTo(this.targetSize);
		invalidateBase();
	}

	public final IntPoint getSourceOffset()
	{
		return this.sourceOffset;
	}

	public final void setSourceOffset(IntPoint sourceOffset)
	{
		sourceOffset.copyTo(this.sourceOffset);
		invalidateBase();
	}

	public final void setTargetOffset(IntPoint targetOffset)
	{
		targetOffset.copyTo(this.targetOffset);
		invalidateBase();
	}

	/**
	 * Modes 7 and 8 are the only branches of createBaseTransform that read the view and target
	 * sizes and the offsets.
	 */
	public final boolean usesScaling()
	{
		return this.mapMode == 7 || this.mapMode == 8;
	}

	/**
	 * Builds a translated copy and passes it through setTargetOffset so invalidateBase also runs:
	 * an offset of (10, 20) moved by (5, -5) becomes (15, 15).
	 */
	public final void offsetTarget(IntPoint point)
	{
		IntPoint to = this.targetOffset.copy();
		to.translate(point.getX(), point.getY());
		setTargetOffset(to.copy());
	}

	/**
	 * Works like offsetTarget on the source offset, which goes through setSourceOffset and
	 * therefore also triggers invalidateBase.
	 */
	public final void offsetSource(IntPoint point)
	{
		IntPoint to = this.sourceOffset.copy();
		to.translate(point.getX(), point.getY());
		setSourceOffset(to.copy());
	}

	public final void clearPaint()
	{
		this.paint = null;
	}

	/**
	 * cloneState gives a clone whose size and offset objects are not shared with this one, and
	 * that clone is then passed to copyTo.
	 */
	public final MappingState copy()
	{
		MappingState target = (MappingState) cloneState();
		copyTo(target);
		return target;
	}

	// Square extent with the smaller magnitude of both sides, keeping each side's sign.
	private static FloatDimension fitSize(IntDimension size)
	{
		// For a size of (-300, 200) the smaller magnitude is 200, so the result is (-200, 200).
		float horizontal = MathOps.abs(size.getWidth());
		float vertical = MathOps.abs(size.getHeight());
		float minimal = horizontal < vertical ? horizontal : vertical;
		float dimX = MathOps.sign(size.getWidth()) * minimal;
		float dimY = MathOps.sign(size.getHeight()) * minimal;
		return new FloatDimension(dimX, dimY);
	}

	@Override
	protected Matrix2 createBaseTransform()
	{
		// A new matrix is built on each call from the current mapMode. Modes 2 to 6 apply a fixed
		// scale with the Y factor negated, which flips the vertical axis.
		Matrix2 transform = new Matrix2();
		switch (this.mapMode)
		{
			case 1: // pixels
				// nothing to do
				break;
			case 2:
				transform.scale(0.28346458077430725, -0.28346458077430725, MatrixOrder.Prepend);
				break;
			case 3:
				// Mode 3 scales by one hundredth of the unit ratios, for example 0.02 and -0.03
				// for ratios of 2 and 3.
				transform.scale(unitRatioX * 0.01F, -unitRatioY * 0.01F, MatrixOrder.Prepend);
				break;
			case 4:
				transform.scale(0.7199999690055847, -0.7199999690055847, MatrixOrder.Prepend);
				break;
			case 5:
				transform.scale(0.07200000435113907, -0.07200000435113907, MatrixOrder.Prepend);
				break;
			case 6:
				transform.scale(0.05000000074505806, -0.05000000074505806, MatrixOrder.Prepend);
				break;
			case 7: // isotropic
				// The fitted branch divides the target by the square extent from fitSize, so X and
				// Y get the same scale magnitude even when the view is not square.
				if (dirty)
				{
					FloatDimension viewSizeMm = fitSize(this.viewSize);
					// A target extent of 1, the value reset assigns, is replaced by the view
					// extent, which makes the scale on that axis 1 for mode 8 and the
					// view-to-square ratio for mode 7.
					float targWidth =
						this.targetSize.getWidth() == 1 ? (float) this.viewSize.getWidth() : this.targetSize.getWidth();
					float targHeight =
						this.targetSize.getHeight() == 1 ? (float) this.viewSize.getHeight() : this.targetSize
							.getHeight();
					// A zero view extent yields a scale of 0 rather than a division by zero.
					float scaleX = viewSizeMm.getWidth() == 0 ? 0 : targWidth / viewSizeMm.getWidth();
					float scaleY = viewSizeMm.getHeight() == 0 ? 0 : targHeight / viewSizeMm.getHeight();

					// The source offset is scaled before the target offset is added: source X 100,
					// scale 0.5 and target X 10 give dx = -40.
					float dx = -this.sourceOffset.getX() * scaleX + this.targetOffset.getX();
					float dy = -this.sourceOffset.getY() * scaleY + this.targetOffset.getY();
					transform.translate(dx, dy, MatrixOrder.Prepend);
					transform.scale(scaleX, scaleY, MatrixOrder.Prepend);
				}
				else
				{
					transform.scale(0.28346458077430725, -0.28346458077430725, MatrixOrder.Prepend);
				}
				break;
			case 8: // anisotropic
				// Each axis uses its own raw view extent, so the scales can differ: view (1000,
				// 1000) with target (500, 250) gives 0.5 and 0.25.
				float targWidth =
					this.targetSize.getWidth() == 1 ? (float) this.viewSize.getWidth() : this.targetSize.getWidth();
				float targHeight =
					this.targetSize.getHeight() == 1 ? (float) this.viewSize.getHeight() : this.targetSize.getHeight();
				float scaleX = this.viewSize.getWidth() == 0 ? 0 : targWidth / (float) this.viewSize.getWidth();
				float scaleY = this.viewSize.getHeight() == 0 ? 0 : targHeight / (float) this.viewSize.getHeight();

				float dx = -this.sourceOffset.getX() * scaleX + this.targetOffset.getX();
				float dy = -this.sourceOffset.getY() * scaleY + this.targetOffset.getY();
				transform.translate(dx, dy, MatrixOrder.Prepend);
				transform.scale(scaleX, scaleY, MatrixOrder.Prepend);
				break;
			default:
				// Any mode outside 1 to 8 fails here with its MapMode name in the message.
				throw new NotSupportedException2(Strings.concat(new String[] {
						"The following MapMode is not supported: ",
						MapMode.toString(MapMode.class, this.mapMode) }));
		}
		return transform;
	}

	@Override
	protected void reset()
	{
		// The base state is reset before the fields of this class, and new size and offset objects
		// replace the old ones.
		super.reset();

		this.mapMode = 1; // pixels
		this.viewSize = new IntDimension(1, 1);
		this.targetSize = new IntDimension(1, 1);
		this.sourceOffset = new IntPoint(0, 0);
		this.targetOffset = new IntPoint(0, 0);
		this.dirty = false;

		// Colour mode 2 makes getColor return the full stored value, with no masking.
		this.colorMode = 2;
		this.color = 16777215; // white
		this.defaultFontId = ArgbColor.presetColor35().toArgb();
		this.lineHeight = 13;
		setLineCap(0);
		setOpacity(1);

		setCurrentPoint(new Vector3(0.0, 0.0));
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		// The four size and offset fields are replaced with copies so that setters on the clone do
		// not change the original. Other reference fields, such as clip, paint and gradientStops,
		// are left as super.clone returned them.
		MappingState cloned = (MappingState) super.clone();
		cloned.targetSize = cloned.targetSize.copy();
		cloned.viewSize = cloned.viewSize.copy();
		cloned.targetOffset = cloned.targetOffset.copy();
		cloned.sourceOffset = cloned.sourceOffset.copy();
		return cloned;
	}

	protected Object cloneState()
	{
		try
		{
			// The checked CloneNotSupportedException is rethrown as an IllegalStateException, so
			// callers of copy need no try block.
			return clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Pair of integer offsets that can only be written through its two setters.
	 */
	public static final class Offset
	{
		private int offsetX;
		private int offsetY;

		public final void setOffsetX(int offsetX)
		{
			this.offsetX = offsetX;
		}

		public final void setOffsetY(int offsetY)
		{
			this.offsetY = offsetY;
		}
	}
}
