package com.belvovio.viewer.internal.c.a.pd.internal.figure;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.RenderResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.OutputStream;

/// 
/// Output item for the <see cref="FigureRenderer"/> plugin.
/// 
public final class FigureOutputItem implements ActiveBlock
{
    /**
     * The caller's stream; rendered output is written here.
     */
    private OutputStream outputStream;

    private Stream stream;
    private RenderResult result;

    /**
     * The in-memory stream is separate from the caller's stream and backs getOutputStream.
     */
    FigureOutputItem(OutputStream outputStream)
    {
        this.outputStream = outputStream;
        stream = new MemoryStream2();
    }

	/// Gets the output stream
	public OutputStream getOutputStream()
    {
        // A view of the internal memory stream, used by the renderer as the log target, not the
        // render target.
        return stream.toOutputStream();
    }

    /// 
    /// Gets the result of the processing the <see cref="FigureOutputItem"/>.
    /// 
    public RenderResult getResult()
    {
        return result;
    }
	/**
	 * Assigned after rendering; getResult is null before that.
	 */
	void setResult(RenderResult value)
    {
        result = value;
    }

    @Override
    public boolean isInMemory()
	{ 
		// Always false, so getText always returns null.
		return false;
    }

    @Override
    public boolean isWritable()
	{
        return true;
    }

    @Override
    public boolean isReadable()
	{
        return false;
    }

    @Override
    public boolean isSeekable()
	{
        return false;
    }

    /// 
    /// Returns right object based on current <code>DataType</code>.
    /// 
    @Override
    public Object getObject()
	{
        // Same object as getSourceStream.
        return outputStream;
    }

    /// 
    /// Returns text representation of current item.
    /// 
    @Override
    public String getText()
	{
        // Text is only produced for in-memory items, which this never is.
        return isInMemory() ? TypeHelper.<String>cast(getObject(), String.class) : null;
    }

    /// 
    /// Returns source stream of current item.
    /// 
    @Override
    public OutputStream getSourceStream()
	{
        // Render target passed to the engine by FigureRenderer.
        return outputStream;
    }
}
