package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

import java.util.List;

/**
 * Graphics canvas to create drawing.
 * Every canvas holds a transformation matrix and a path.
 */
@MarkerAttribute
public class Canvas2 extends PathBuilder implements Graphical, Cloneable
{
	private Matrix2 drawing;
	private Path2 graphicsState;
	private Destination2 layout;


	@Override
	public void accept(RenderVisitor visitor)
	{
		// The start and end callbacks bracket the inherited traversal, so a visitor sees this
		// canvas's boundaries around whatever the base class visits.
		visitor.visitCanvasStart(this);
		super.accept(visitor);
		visitor.visitCanvasEnd(this);
	}

    @Override
	public void accept(ApsGraphicsRenderer visitor)
    {
        visitor.visitCanvasStart(this);
        super.accept(visitor);
        visitor.visitCanvasEnd(this);
    }

	@Override
	public List<ApsNode> findAllChildren(RuntimeType type)
	{
		return super.findAllChildren(type);
	}

	@Override
	public Matrix2 getMatrix()
	{
		return this.drawing;
	}

	@Override
	public void setMatrix(Matrix2 value)
	{
		this.drawing = value;
	}

	@Override
	public Path2 getPath()
	{
		return this.graphicsState;
	}

	@Override
	public void setPath(Path2 value)
	{
		this.graphicsState = value;
	}

	public Destination2 getLayout()
	{
		return this.layout;
	}

	public void setLayout(Destination2 value)
	{
		this.layout = value;
	}

	public Canvas2 deepCopy()
	{
		// Copies through cloneNode, which calls clone(), and casts the result to Canvas2.
		return TypeHelper.cloneAs(cloneNode(), Canvas2.class);
	}

	public void release() 
	{
		dispose();
	}

	/**
	 * Disposes all links for garbage collector.
	 */
	@Override
	void dispose()
	{
		// Returns at once when the inherited disposed flag is set.
		if (mIsDisposed)
			return;

		this.layout = null;
		this.drawing = null;

		// The path is disposed before its reference is dropped; it is the only held object this
		// method disposes, while the matrix and layout are only unlinked.
		if (this.graphicsState != null)
		{
			this.graphicsState.dispose();
		}
		this.graphicsState = null;

		super.dispose();
	}

	protected Object cloneNode()
	{
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Wraps the checked exception so callers need not declare it.
            throw new IllegalStateException(e);
        }
	}
}
