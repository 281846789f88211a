package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.common.AllocatorFactory;

public class RenderOptions extends BaseItem {
    /**
     * Never null: it starts as EMPTY and setCulture maps null to EMPTY.
     */
    private AllocatorFactory culture = AllocatorFactory.EMPTY;
    /**
     * No default; setHandler stores the value as given, including null.
     */
    private ValidationHandler handler;
    /**
     * No default; setProvider stores the value as given, so getProvider may return null.
     */
    private ITextFrameFormat provider;

    /**
     * Gets the culture.
     */
    public final AllocatorFactory getCulture() {
        return this.culture;
    }

    /**
     * Sets the culture; null resets it to the empty value.
     */
    public final void setCulture(AllocatorFactory value) {
        this.culture = value == null ? AllocatorFactory.EMPTY : value;
    }

    /**
     * Sets the handler.
     */
    public final void setHandler(ValidationHandler value) {
        this.handler = value;
    }

    /**
     * Gets the provider.
     */
    public final ITextFrameFormat getProvider() {
        return this.provider;
    }

    /**
     * Sets the provider.
     */
    public final void setProvider(ITextFrameFormat value) {
        this.provider = value;
    }
}
