/*
 * Plays a recorded drawing from a FontFile's data onto DrawingContext2 objects that share one
 * StringFormatter. It returns the resulting clip group and stores in clipped whether the output
 * was clipped. Vector, record and embedded surfaces are replayed once by MetafileRecordPlayer;
 * other surfaces first go through MetafilePlayer, whose result bytes, when present, are loaded as
 * a new surface and replayed the same way. renderPage also fills in a missing size from the
 * surface.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.TextSize;

public class PageRenderer
{
    private StringFormatter resolver;
    /**
     * Copied from the last DrawingContext2 used by renderWith, so it is meaningful only after a
     * call.
     */
    public boolean clipped;

    public PageRenderer(StringFormatter resolver)
    {
        this.resolver = resolver;
    }

    /**
     * The file's format and encoding supply the position and size passed to renderWith.
     */
    public GraphicsState renderPage(FontFile file, boolean useWhiteBackground)
        throws Exception
    {
        Surface2 surface = new Surface2(file.getData(), useWhiteBackground);
        GraphicsState state = renderWith(surface, file.getFontFormat(), file.getEncoding());
        // Only when both dimensions are negative is the encoding replaced with the surface's size;
        // a single negative dimension is left as it is.
        if ((file.getEncoding().getWidth() < 0.0F) && (file.getEncoding().getHeight() < 0.0F))
        {
            TextSize size = surface.getSize();
            file.setEncoding(new TextSize(size.getWidth(), size.getHeight()));
        }
        return state;
    }

    public GraphicsState renderWith(Surface2 target, PointF2 position, TextSize size)
        throws Exception
    {
        DrawingContext adapter = new DrawingContext(target);
        DrawingContext2 output;
        if ((target.isVectorFormat()) || (target.isRecordFormat()) || (target.isEmbeddedFormat()))
        {
            output = new DrawingContext2(adapter, resolver);
            new MetafileRecordPlayer(adapter, output).execute(position, size);
        }
        else
        {
            output = new DrawingContext2(adapter, resolver);
            MetafilePlayer bridge = new MetafilePlayer(adapter, output);

            bridge.playRecords(position, size);
            byte[] bitmap = bridge.getResultBytes();
            // Null result bytes keep the first output; otherwise the replay over the new surface,
            // with the same background setting, replaces output, so clipped and the clip group
            // come from it.
            if (bitmap != null)
            {
                Surface2 target2 = new Surface2(bitmap, target.isWhiteBackground());
                DrawingContext adapter2 = new DrawingContext(target2);
                output = new DrawingContext2(adapter2, resolver);
                new MetafileRecordPlayer(adapter2, output).execute(position, size);
            }
        }
        clipped = output.clipped;

        return output.getClipGroup();
    }

    /**
     * Returns MetafilePlayer's result bytes for surfaces that are not vector, record or embedded,
     * and null for those that are; the surface is opened without a white background.
     */
    public byte[] renderBytes(FontFile file)
        throws Exception
    {
        Surface2 target = new Surface2(file.getData(), false);
        DrawingContext adapter = new DrawingContext(target);

        if ((!target.isVectorFormat()) && (!target.isRecordFormat()) && (!target.isEmbeddedFormat()))
        {
            DrawingContext2 output = new DrawingContext2(adapter, resolver);
            MetafilePlayer bridge = new MetafilePlayer(adapter, output);
            bridge.playRecords(file.getFontFormat(), file.getEncoding());
            return bridge.getResultBytes();
        }
        return null;
    }
}
