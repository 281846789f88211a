package com.belvovio.viewer.internal.c.a.cd.g.delegate;

import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.ErrorHandler;
import com.belvovio.viewer.internal.c.a.cd.g.postscript.GraphicsStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.postscript.OperandStack;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.LayoutList;
import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;

/** 
 Generic state of render
*/
public interface RenderState
{
	/** 
	 Render's surface on what all drawings will be performed, on what the settings will be applied, and where the result will be rendered
	 
	 @return Returns &lt;see cref="GraphicsStateHolder"/&gt;
	*/
	GraphicsStateHolder getCanvas();
	/** 
	 Pen
	 
	 @return Returns &lt;see cref="OperandStack"/&gt;
	*/
	OperandStack getPen();
	/** 
	 Brush
	 
	 @return Returns &lt;see cref="ErrorHandler"/&gt;
	*/
	ErrorHandler getBrush();
	/** 
	 Font
	 
	 @return Returns &lt;see cref="LayoutList"/&gt;
	*/
	LayoutList getFont();
	/** 
	 Transformation matrix
	 
	 @param value &lt;see cref="ByteBufferReader"/&gt;
	*/
	void setTransform( ByteBufferReader value);
}
