package com.belvovio.viewer.internal.c.a.pd.internal.figure;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.RenderResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.OutputStream;

/// 
/// Output item for the <see cref="MathRenderer"/> plugin.
/// 
public final class MathOutputItem implements ActiveBlock
{
    private OutputStream outputStream;
    private Stream stream;
    private RenderResult result;

    /**
     * Keeps the caller's stream as the source stream, which receives the rendered output. A
     * separate in-memory stream is created for getOutputStream.
     */
    MathOutputItem(OutputStream outputStream)
    {
        this.outputStream = outputStream;
        stream = new MemoryStream2();
    }

    /// Gets the output stream.
	public OutputStream getOutputStream()
    {
        // Returns a view of the internal memory stream, not the stream given to the constructor.
        // The renderers pass this to setLogStream, so log text stays here while rendered output
        // goes to getSourceStream.
        return stream.toOutputStream();
    }

    /// 
    /// Gets the result of the processing the <see cref="MathOutputItem"/>.
    /// 
    public RenderResult getResult()
    {
        return result;
    }
    /**
     * Set by the renderer after its render call returns; until then getResult returns null.
     */
    void setResult(RenderResult value)
    {
        result = value;
    }

    @Override
    public boolean isInMemory()
	{
        // Always false, so getText always returns null for this item.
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
        // The caller's stream, the same object getSourceStream returns.
        return outputStream;
    }

    /// 
    /// Returns text representation of current item.
    /// 
    @Override
    public String getText() {
		// Only yields text for in-memory items; isInMemory is false here.
		return isInMemory() ? TypeHelper.<String>cast(getObject(), String.class) : null;
	}

    /// 
    /// Returns source stream of current item.
    /// 
    @Override
    public OutputStream getSourceStream() {
		return outputStream;
	}
}
