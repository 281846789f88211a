package com.belvovio.viewer.internal.c.a.cd.g.delegate;

import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.ErrorHandler;
import com.belvovio.viewer.internal.c.a.cd.g.postscript.GraphicsStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.postscript.OperandStack;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.LayoutList;
import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;

/** 
 Wrapper around &lt;see cref="RenderState"/&gt;
*/
public abstract class RenderStateWrapper implements RenderState
{
	/**
	 * Every RenderState call is forwarded to this object. The wrapper keeps none of the canvas,
	 * pen, brush, font or transform state itself.
	 */
	private RenderState delegate;
	
	/**
	 * Create and initialize a wrapper for the given &lt;see cref="RenderState"/&gt;
	 * 
	 * @param delegate &lt;see cref="RenderState"/&gt;
	 */
	public RenderStateWrapper( RenderState delegate)
	{
		// Stored as given with no null check. A null delegate fails only on the first forwarded
		// call, with a NullPointerException.
		this.delegate = delegate;
	}
	
	/**
	 * Set name
	 * 
	 * @param value Name
	 */
	public abstract void setName(String value);
	
	/** 
	 Render's surface on what all drawings will be performed, on what the settings will be applied, and where the result will be rendered
	 
	 @return Returns &lt;see cref="GraphicsStateHolder"/&gt;
	*/
	@Override
	public final GraphicsStateHolder getCanvas()
	{
		// The forwarding methods are final, so subclasses can supply a name but cannot change how
		// calls reach the delegate.
		return delegate.getCanvas();
	}
	/** 
	 Pen
	 
	 @return Returns &lt;see cref="OperandStack"/&gt;
	*/
	@Override
	public final OperandStack getPen()
	{
		return delegate.getPen();
	}
	/** 
	 Brush
	 
	 @return Returns &lt;see cref="ErrorHandler"/&gt;
	*/
	@Override
	public final ErrorHandler getBrush()
	{
		return delegate.getBrush();
	}
	/** 
	 Font
	 
	 @return Returns &lt;see cref="LayoutList"/&gt;
	*/
	@Override
	public final LayoutList getFont()
	{
		return delegate.getFont();
	}
	/** 
	 Transformation matrix
	 
	 @param value &lt;see cref="ByteBufferReader"/&gt;
	*/
	@Override
	public final void setTransform(ByteBufferReader value)
	{
		delegate.setTransform(value);
	}
}
