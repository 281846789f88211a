/*
 * Carries an uninterpreted byte array as a text element. It reports itself as raw, measures as
 * zero width, composes nothing and has an empty name, so its content shows only through toString
 * decoding the stored bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textcommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class RawTextCommand extends TextCommand
{
    public static final String EMPTY = "";
    
    public RawTextCommand()
    {
    }
    
    @Override
	public int measureString(String str)
    {
        return 0;
    }
    
    @Override
	public boolean isRaw()
    {
        return true;
    }
    
    @Override
	public void compose(PclComposer composer)
    {
    }
    
    @Override
    public String toString()
    {
        // Decodes data with the shared encoding returned by Encoding2.getEncoding.
        return Encoding2.getEncoding().getString(data);
    }
    
    private byte[] data;
    
    public byte[] getData()
    {
        return data;
    }
    
    public void setData(byte[] data)
    {
        this.data = data;
    }
    
    @Override
	public String getName()
    {
        return EMPTY;
    }
}
