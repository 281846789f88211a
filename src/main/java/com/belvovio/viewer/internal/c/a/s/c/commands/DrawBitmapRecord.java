/*
 * Plays back a metafile carried in the record's chunks. The chunks are joined into one buffer,
 * parsed into attributes, handed to a renderer bounded by the context's clip start and drawn onto
 * g; the attributes are disposed afterwards.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.ChunkedStream;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.render5.MetafileRenderer;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class DrawBitmapRecord extends com.belvovio.viewer.internal.c.a.s.c.commands.PathRenderer
{
    @Override
    public void render(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final ChunkedStream chunks = (ChunkedStream) record;
        final MetafileAttributes mfa = MetafileAttributes.readMetafile(new BufferStream(chunks.assemble()));
        try
        {
            final MetafileRenderer mf = MetafileRenderer.createRenderer(mfa);
            mf.applyBounds(ctx.getClipStart());
            // The scale is added only when the first entry of g's transform is nonzero. The cast
            // makes each factor a float division, so a 150-wide clip over a 100-wide metafile
            // scales by 1.5 rather than 1.
            if (g.getTransform().toFloatArray()[0] != 0.0f)
            {
                // scale the embedded metafile to the target bounds
                g.concatenate(new TransformMatrix((float) ctx.getClipStart().getWidth() / mfa.getWidth(), 0.0f, 0.0f, (float) ctx.getClipStart().getHeight() / mfa.getHeight(), 0.0f, 0.0f));
            }
            mf.render(g);
        }
        finally
        {
            if (mfa != null)
            {
                mfa.dispose();
            }
        }
    }
}
