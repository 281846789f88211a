package com.belvovio.viewer.internal.psd.layer;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.FillProperties;
import com.belvovio.viewer.internal.psd.imageresources.PathContainer;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.vector.stroke.StrokeProperties;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ShapeStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.psd.DefaultEffects;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.ResourceContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.paths3.StrokeLayerHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.strokes.ShapeLayerHelper;

/**
 * This is a shape layer whose path, stroke and fill are rebuilt from its data each time a
 * container is set.
 */
public class VectorShapeLayer extends PsdLayer implements ShapeStyle
{
	/**
	 * Creates new instance of VectorShapeLayer.
	 * @param container The container.
	 * @param palette   The palette.
	 * @return The new layer.
	 */
	public static VectorShapeLayer create34(ResourceContainer container, ColorPalette2 palette)
	{
		return new VectorShapeLayer(container, palette);
	}

	/**
	 * Initializes a new instance of the {@link VectorShapeLayer} class.
	 */
	public VectorShapeLayer()
	{
		// This sets a default-effects header. Path, stroke and fill stay null until onContainerSet
		// runs.
		this.setHeader(DefaultEffects.createDefaultEffects());
	}

	/**
	 * Initializes a new instance of the {@link VectorShapeLayer} class.
	 * @param container The container.
	 * @param palette   The palette.
	 */
	VectorShapeLayer(ResourceContainer container, ColorPalette2 palette)
	{
		super(container, palette);
	}

	/**
	 * The path.
	 */
	private PathContainer path;
	/**
	 * There is no setter; the path changes only in onContainerSet.
	 */
	@Override
	public final PathContainer getPath()
	{
		return this.path;
	}

	/**
	 * The stroke properties.
	 */
	private StrokeProperties stroke;
	@Override
	public final StrokeProperties getStroke()
	{
		return this.stroke;
	}


	@Override
	public final void setStroke(StrokeProperties value)
	{
		this.stroke = value;
	}

	/**
	 * The fill properties.
	 */
	private FillProperties fill;
	@Override
	public final FillProperties getFill()
	{
		return this.fill;
	}


	@Override
	public final void setFill(FillProperties value)
	{
		this.fill = value;
	}

	/**
	 * Called when [container set].
	 */
	@Override
	public void onContainerSet()
	{
		// The base handling runs first, so the helpers below read the layer after it is attached.
		super.onContainerSet();
		this.path = StrokeLayerHelper.getShape(this);
		// Values given earlier through setStroke or setFill are replaced here whenever the
		// container is set again.
		this.stroke = ShapeLayerHelper.extractFill(this);
		this.fill = FillUtils.createFromShape(this);
	}
}
