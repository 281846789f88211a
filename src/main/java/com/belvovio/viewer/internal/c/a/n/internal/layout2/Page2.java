/*
 * Represents an image placed on a page: its origin, size, raw bytes, optional crop, connection
 * state and color pair. render picks a path from the format detected in the bytes. Some formats
 * are returned as they are. Two are handed to an allocator that builds a group node, optionally
 * rescales it into 16-bit range and passes it to the visitor. The rest come back as a copy with
 * empty image data. dispose clears this element's own references before the base class clears the
 * attributes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.bitmap5.ColorPair;
import com.belvovio.viewer.internal.bitmap5.ImageCrop;
import com.belvovio.viewer.internal.bitmap5.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.c.a.n.internal.gdi.BasicAllocator;
import com.belvovio.viewer.internal.c.a.n.internal.gdi.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;

public class Page2 extends Element2 implements Cloneable
{
	private FloatPoint origin = FloatPoint.ORIGIN.copy();

	private SizeF2 size = SizeF2.EMPTY.copy();

	private byte[] data;

	private ImageCrop crop;

	private ConnectionState stateP;

	private ColorPair pairO = null;

	public Page2(FloatPoint fpt, SizeF2 sz, byte[] pD)
	{
		this(fpt.copy(), sz.copy(), pD, null);
	}

	public Page2(FloatPoint fpt, SizeF2 sz, byte[] pD, ImageCrop crop, ColorPair pairO)
	{
		this(fpt.copy(), sz.copy(), pD, crop);
		this.pairO = pairO;
	}

	/**
	 * Origin and size are copied into this element's own objects, so the caller's point and size
	 * stay independent of it.
	 */
	public Page2(FloatPoint fpt, SizeF2 sz, byte[] pD, ImageCrop crop)
	{
		fpt.copyTo(origin);
		sz.copyTo(size);
		this.crop = crop;
		data = pD;
	}

	public static Page2 stripped(Page2 src)
	{
		// Object.clone is shallow, so the copy shares origin, size, attributes and connection
		// state with src; only its data and crop are replaced here.
		Page2 pi = src.cloneSelf();
		// replace the image data
		pi.setData(ImageReader2.emptyImage());
		// free some memory
		pi.setCrop((ImageCrop)null);

		return pi;
	}

	private Page2 cloneSelf()
	{
		return (Page2) this.cloneObject();
	}

	@Override
	public void accept(NodeVisitor visitor)
	{
		visitor.visitMarker(this);
	}

	public Page2 render(NodeVisitor visitor, BasicAllocator minType, boolean levelCheckNeeded, boolean renderImage)
	{
		switch (this.getFormat())
		{
			// formats that are kept as they are
			case 0:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				return this;

			// formats that are rendered
			case 1:
			case 2:
				return this.renderPage(renderImage, minType, levelCheckNeeded, visitor);

			// other formats are stripped of their image data
			default:
				return Page2.stripped(this);
		}
	}

	private Page2 renderPage(boolean renderImage, BasicAllocator minType, boolean levelCheckNeeded, NodeVisitor visitor)
	{
		RenderContext2 rp = new RenderContext2();

		GroupNode b;
		// An exception from allocation or fitting ends rendering with null, and nothing is
		// visited.
		try
		{
			b = minType.allocate(this, rp);
			// attempt size-fit
			if (levelCheckNeeded)
				Page2.fitScale(b);
		}
		catch (com.belvovio.viewer.internal.c.a.n.system.exceptions.Exception ignored)
		{
			return null;
		}

		// Both paths return null, so the rendered result reaches callers only through the visitor.
		b.accept(visitor);
		return null;
	}

	/**
	 Scale the given group so its content fits into 16 bit coordinates.
	*/
	private static void fitScale(GroupNode b)
	{
		// Example: content reaching 65534 gives k = 32766 / 65534, about 0.5; the children are
		// scaled by that and the group transform by about 2, so the drawn size stays the same.
		float k = computeScale(b);

		if (k >= 1.0f)
			return;

		// move scale down to children
		ScaleTransformer v = new ScaleTransformer();
		// Strokes are scaled too, so line widths keep their ratio to the shapes.
		v.setScaleStrokes(true);
		v.applyScale(b, k);

		if (b.getTransform() == null)
			b.setFill(new Matrix2());

		b.getTransform().scale(1 / k, 1 / k, 0);
	}

	/**
	 Find scale required to bring content into 16 bit integers.
	*/
	private static float computeScale(GroupNode b)
	{
		BoundsCalculator mx = new BoundsCalculator();
		mx.includeContent((Element2) b);

		if (!mx.isInitialized())
			return 1.0f;

		// Takes the larger magnitude of the two extremes, so content that reaches far into
		// negative coordinates is also shrunk.
		float w = MathUtils.maxFloat(MathUtils.abs(mx.getMax()), MathUtils.abs(mx.getMin()));

		if (w < Short.MAX_VALUE)
			return 1.0f;
		else
			return (Short.MAX_VALUE - 1.0f) / w;
	}

	public FloatPoint getOrigin()
	{
		return origin;
	}

	public void setOrigin(FloatPoint origin)
	{
		origin.copyTo(this.origin);
	}

	public SizeF2 getSize()
	{
		return size;
	}

	public void setSize(SizeF2 size)
	{
		size.copyTo(this.size);
	}

	public Rectangle2 getBounds()
	{
		return new Rectangle2(origin.copy(), size.copy());
	}

	public byte[] getData()
	{
		return this.data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public int getFormat()
	{
		// The format is detected from the bytes on every call, so replacing the data changes both
		// the format and the render path.
		return ImageFormatDetector.detectFormat(data);
	}

	public ImageCrop getCrop()
	{
		return this.crop;
	}

	public void setCrop(ImageCrop crop)
	{
		this.crop = crop;
	}

	public ConnectionState getConnection()
	{
		return this.stateP;
	}

	public void setConnection(ConnectionState stateP)
	{
		this.stateP = stateP;
	}

	public ColorPair getColors()
	{
		return this.pairO;
	}

	public void release()
	{
		// Public entry point to dispose, which is package-private.
		this.dispose();
	}

	@Override
	void dispose()
	{
		if (disposed)
			return;

		this.data = null;
		this.stateP = null;
		this.pairO = null;
		super.dispose();
	}

	protected Object cloneObject()
	{
		Object clone;
		try
		{
			clone =  this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException( e );
		}

		return clone;
	}
}
