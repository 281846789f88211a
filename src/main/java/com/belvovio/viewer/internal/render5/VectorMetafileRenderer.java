package com.belvovio.viewer.internal.render5;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.imaging.shared.common.emfstate.GraphicsState;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

/**
 * Contains functionality for rendering EMF metafiles.
 */
public class VectorMetafileRenderer extends RecordRenderer
{
	/**
	 * Initializes a new instance of the <see cref="VectorMetafileRenderer"/> class.
	 *
	 * @param metafile The metafile.
	 * @param settings The rendering settings.
	 */
	public VectorMetafileRenderer(EmfMetafile metafile, RenderSettings settings)
	{
		super(metafile, settings);
	}

	/**
	 * The surface state is saved before playback and restored after it, so a caller's surface
	 * keeps its own transform and clip.
	 */
	@Override
	public void renderObject(Object graphics, TransformMatrix transform)
	{
		var savedState = ((Graphics2) graphics).save();
		try
		{
			super.renderObject(graphics, transform);
		}
		finally
		{
			((Graphics2) graphics).restore(savedState);
		}
	}

	/**
	 * Applies the output transform; the device clip is mapped back through the inverse transform.
	 */
	@Override
	protected void renderRecords(TransformMatrix transform, GraphicsState renderer)
	{
		Graphics2 graphics = (Graphics2) renderer.getSurface();

		// The surface transform and clip are recorded before the output transform replaces them.
		renderer.setCurrentTransform(graphics.getTransform());
		renderer.setClipRegion(graphics.getClipState().getRegion());
		renderer.setRenderTransform(transform);
		// Inverts a copy so the caller's transform stays unchanged. The device clip is then moved
		// into the coordinates the transform maps from.
		TransformMatrix inv = transform.copy();
		inv.invert();
		renderer.getDeviceClip().transformBy(inv);
		graphics.setTransform(transform.copy());
	}
}
