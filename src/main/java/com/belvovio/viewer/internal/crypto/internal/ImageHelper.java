/*
 * Static image helpers: renderToBytes runs an XPS renderer into an in-memory buffer and returns
 * its bytes, and createGraphics hands out a drawing context for a buffered image.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ImageHelper
{
    private ImageHelper()
    {}
    
    public static byte[] renderToBytes(XpsSource XpsDocument, long index, XpsRenderOptions options)
            throws Exception
    {
        assert FloatBits.highFloat(index) != 0 && Float.intBitsToFloat((int)index) != 0;
        XpsRenderer xpsDocRenderer = null;
        ByteBuffer2 stream = null;
        byte[] data = null;
        try
        {
            xpsDocRenderer = new XpsRenderer(XpsDocument, true, options);
            stream = new ByteBuffer2();
            xpsDocRenderer.render(stream, 6);
            data = ArchiveUtil.readAllBytes(stream);
        }
        finally
        {
            // Cleanup is in finally, so the renderer and buffer are released even when rendering
            // throws; a failure while closing is rethrown through the wrapper.
            if (xpsDocRenderer != null)
                xpsDocRenderer.dispose();
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {
                    WrappingRuntimeException.rethrow(e);
                }
            }
        }

        // An empty render result is not returned; the source's own bytes are used instead.
        if (data == null || data.length <= 0)
            data = ArchiveUtil.toBytes(XpsDocument);
        return data;
    }
    
    public static Graphics2D createGraphics(BufferedImage image)
    {
        return image.createGraphics();
    }
}
