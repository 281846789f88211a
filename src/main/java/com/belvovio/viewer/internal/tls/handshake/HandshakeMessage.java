/*
 * Base for messages that route processing by the context's security protocol and frame their body
 * for sending. serialize puts a four-byte header of type and length before the bytes from toArray
 * and caches the result in a field. send reuses that cache if present and writes through the
 * context's writer. It then calls reset and clears the cache, so the next send serializes again.
 */
package com.belvovio.viewer.internal.tls.handshake;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.core.platform.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.platform.system.formats.protocol.ArcTo;
import com.belvovio.viewer.internal.core.platform.system.formats.protocol.Bounds;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class HandshakeMessage extends ArcTo {
    private Bounds context;
    private byte type;
    private byte version;
    private byte[] serialized;

    public Bounds getContext() {
        return context;
    }

    public byte getType() {
        return type;
    }

    public byte getVersion() {
        return version;
    }

    public HandshakeMessage(Bounds context, byte type) {
        // The two-argument form fills in a version of 22.
        this(context, type, (byte) 22);
    }

    public HandshakeMessage(Bounds context, byte type, byte version) {
        this.context = context;
        this.type = type;
        this.version = version;
    }

    /**
     * This form leaves version at Java's default of 0 and hands data to the superclass.
     */
    public HandshakeMessage(Bounds context, byte type, byte[] data) {
        super(data);
        this.context = context;
        this.type = type;
    }

    protected abstract void processLegacy();

    protected abstract void processTls();

    public void processMessage() {
        switch (getContext().getSecurityProtocol()) {
            // Two protocol values share the legacy path, 48 takes the TLS path, and any other
            // value throws FontFormatException2.
            case -1073741824:
            case 192:
                processLegacy();
                break;
            case 48: {
                processTls();
                break;
            }
            default:
                throw new FontFormatException2("Unsupported security protocol type");
        }
    }

    public void send() {
        if (canWrite()) {
            if (this.serialized == null) {
                this.serialized = serialize();
            }
            this.context.getWriter().write(this.serialized);
            reset();
            this.serialized = null;
        }
    }

    public byte[] serialize() {
        // The cache is cleared first, so when canWrite is false the method returns null rather
        // than stale bytes.
        this.serialized = null;
        if (canWrite()) {
            byte[] content = toArray();
            int length = content.length;
            this.serialized = new byte[4 + length];
            // Fill type and length
            this.serialized[0] = getType();
            // The body length is spread over three header bytes by shifts of 16, 8 and 0 bits; for
            // example, a length of 300 gives shifted values 0, 1 and 300.
            this.serialized[1] = TypeUtil.toByte(length >> 16, 9);
            this.serialized[2] = TypeUtil.toByte(length >> 8, 9);
            this.serialized[3] = TypeUtil.toByte(length, 9);
            // Copy contents
            ArrayCopier.copy(content, 0, this.serialized, 4, length);
        }
        return this.serialized;
    }

    public static boolean bytesEqual(byte[] x, byte[] y) {
        // A null array is never equal to anything, not even another null; two empty arrays compare
        // equal.
        if (x == null || y == null || x.length != y.length) {
            return false;
        }
        for (int i = 0; i < x.length; i++) {
            if (TypeUtil.toInt(x[i], 6) != TypeUtil.toInt(y[i], 6)) {
                return false;
            }
        }
        return true;
    }
}
