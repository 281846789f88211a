package com.belvovio.viewer.internal.graphics.render;

import com.belvovio.viewer.internal.c.a.s.c.drawing.HeaderedRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateHolder;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public class MetafileGraphics extends GraphicsRenderer
{
	private enum RenderMode
	{
		EMF, EMF_PLUS
	}

	private RenderMode renderMode;
	/**
	 * A later putBrush with the same ID replaces the earlier brush, and getBrush returns null for
	 * an unknown ID.
	 */
	private Map<Integer, HeaderedRecord> brushes = new HashMap<Integer, HeaderedRecord>();
	/**
	 * Paths and regions share this map, so reusing an ID drops the earlier saved state without
	 * restoring it.
	 */
	private Map<Integer, GraphicsStateHolder> paths = new HashMap<Integer, GraphicsStateHolder>();

	public MetafileGraphics(Graphics2 g, TransformMatrix baseTransform)
	{
		super(g, baseTransform);
	}

	public void useEmfMode()
	{
		// renderMode starts as null, so the first call to either mode method always resets the
		// transforms. Repeating the current mode keeps its transforms.
		if (renderMode != RenderMode.EMF)
		{
			resetForEmf();
			renderMode = RenderMode.EMF;
		}
	}

	public void useEmfPlusMode()
	{
		if (renderMode != RenderMode.EMF_PLUS)
		{
			resetForEmfPlus();
			renderMode = RenderMode.EMF_PLUS;
		}
	}

	private void resetForEmf()
	{
		deviceTransform = new AffineTransform(baseTransform);
		identityTransform = new AffineTransform();

		applyTransforms();
	}

	private void resetForEmfPlus()
	{
		deviceTransform = new AffineTransform();
		// In EMF+ the base transform moves into identityTransform, so emitState appends it to
		// every matrix while the target itself starts from identity.
		identityTransform = new AffineTransform(baseTransform);

		target.setMatrix(TransformMatrix.IDENTITY.copy());
	}

	public void putBrush(int brushID, HeaderedRecord brush)
	{
		brushes.put(brushID, brush);
	}

	public HeaderedRecord getBrush(int brushID)
	{
		return brushes.get(brushID);
	}

	public void resetTransform()
	{
		graphics.setTransform(new AffineTransform());
		// A copy is passed because emitState changes the matrix it receives.
		emitState(TransformMatrix.IDENTITY.copy());
	}

	public void emitState(TransformMatrix matrix)
	{
		matrix.concatenateMatrixOrdered(TransformMatrix.wrap(identityTransform), 1);
		target.applyMatrix(matrix);
	}

	public void beginPath(int pathID)
	{
		// The state is saved before resetTransform, so releasePath brings back the transform that
		// was in force before the path.
		GraphicsStateHolder state = target.saveState();
		paths.put(pathID, state);
		resetTransform();
	}

	public void addPath(int pathID, RectangleF2 bounds, RectangleF2 clip, int compositeMode)
	{
		GraphicsStateHolder state = target.saveClip(bounds, clip, compositeMode);
		paths.put(pathID, state);
		resetTransform();
	}

	public void releasePath(int pathID)
	{
		GraphicsStateHolder state = paths.get(pathID);
		// An unknown or already released ID is ignored, because the entry is removed after its
		// first restore.
		if (state != null)
		{
			target.restoreState(state);
			paths.remove(pathID);
		}
	}

	public void beginRegion(int regionID)
	{
		GraphicsStateSnapshot state = target.snapshot();
		paths.put(regionID, new GraphicsStateHolder(state));
	}

	public void endRegion(int regionID)
	{
		GraphicsStateHolder state = paths.get(regionID);
		if (state != null)
		{
			target.restoreState(state.getState());

			paths.remove(regionID);
		}
	}
}
