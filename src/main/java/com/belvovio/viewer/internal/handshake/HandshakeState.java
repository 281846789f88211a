package com.belvovio.viewer.internal.handshake;

import com.belvovio.viewer.internal.core.security.ArcTo;

public class HandshakeState extends OneArgOperation {
    private LayoutContext context;
    private short flags;

    /**
     * Gets the context.
     *
     * @return the context.
     */
    public LayoutContext getContext() {
        return context;
    }

    /**
     * Gets the flags.
     *
     * @return the flags.
     */
    public short getFlags() {
        return flags;
    }

    /**
     * Sets the flags.
     *
     * @param value the flags.
     */
    public void setFlags(short value) {
        flags = value;
    }

    /**
     * Constructor.
     *
     * @param context the context.
     * @param protocol the protocol.
     * @param targetHost the target host.
     * @param verifier the verifier.
     */
    public HandshakeState(LayoutContext context, int protocol, String targetHost, ArcTo verifier) {
        // The protocol value goes to the base; the verifier and target host are stored in its
        // settings.
        super(protocol);

        this.context = context;

        // SessionCache compares its entries against this target host.
        getSettings().setVerifier(verifier);
        getSettings().setTargetHost(targetHost);
    }

    /**
     * Reset
     */
    @Override
    public void reset() {
        // Only flags are cleared here; context is kept across a reset.
        flags = 0;

        super.reset();
    }
}
