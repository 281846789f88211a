/*
 * Holds the state shared by block decoders, namely render parameters, the decoder context and an
 * integer index, exposed through final getters and setters.
 */
package com.belvovio.viewer.internal.c.a.t.b.block;

import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;

public abstract class DecoderBase {
    protected RenderParameters renderParameters;
    /**
     * ScanDecoder reads every frame, table and reader value through this context, so it must be
     * set before decoding.
     */
    protected DecoderContext context;
    protected int index;

    public final RenderParameters getRenderParameters() {
        return renderParameters;
    }

    public final void setRenderParameters(RenderParameters value) {
        renderParameters = value;
    }

    public final DecoderContext getContext() {
        return context;
    }

    public final void setContext(DecoderContext value) {
        context = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }
}
