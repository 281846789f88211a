/*
 * Builds a handshake record on top of a ByteStream buffer. A subclass writes the message body
 * through one of two encoders, which encode picks from the protocol type. serialize then puts a
 * four-byte header of content type and body length in front of the buffered bytes. send serializes
 * the message or reuses a cached result, hands the bytes to the protocol's transport, then resets
 * the stream and clears the cache, so the next message starts empty.
 */
package com.belvovio.viewer.internal.c.a.a.c.handshake;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.common.lang.runtime.system.misc.ArrayUtils;
import com.belvovio.viewer.internal.common.lang.runtime.system.tls.ByteStream;
import com.belvovio.viewer.internal.common.lang.runtime.system.tls.OneArgOperation;

public abstract class HandshakeMessage extends ByteStream {
    private OneArgOperation protocol;
    private byte contentType;
    private byte version;
    private byte[] serialized;

    public OneArgOperation getProtocol() {
        return protocol;
    }

    public byte getContentType() {
        return contentType;
    }

    public byte getVersion() {
        return version;
    }

    public HandshakeMessage(OneArgOperation protocol, byte contentType) {
        this(protocol, contentType, (byte) 0x16);
    }

    public HandshakeMessage(OneArgOperation protocol, byte contentType, byte version) {
        this.protocol = protocol;
        this.contentType = contentType;
        this.version = version;
    }

    /**
     * Wraps existing bytes through the ByteStream constructor; version is not assigned here, so it
     * keeps Java's default of 0.
     */
    public HandshakeMessage(OneArgOperation protocol, byte contentType, byte[] data) {
        super(data);
        this.protocol = protocol;
        this.contentType = contentType;
    }

    protected abstract void encodeLegacy();

    protected abstract void encodeModern();

    /**
     * Encoders only fill the stream, and serialize and send read whatever the stream holds, so
     * encoding must come first for the body to be included. Any protocol type other than the three
     * listed throws NotSupportedException2.
     */
    public void encode() {
        switch (getProtocol().getProtocolType()) {
            case -1073741824:
            case 192:
                encodeLegacy();
                break;
            case 0x30:
                encodeModern();
                break;
            default:
                throw new NotSupportedException2("Unsupported security protocol type");
        }
    }

    /**
     * Nothing is sent when canWrite is false. A result cached by an earlier serialize call is sent
     * as is, and clearing it after reset keeps stale bytes out of the next send.
     */
    public void send() {
        if (canWrite()) {
            if (serialized == null)
                serialized = serialize();

            protocol.getTransport().send(serialized);
            reset();
            serialized = null;
        }
    }

    public byte[] serialize() {
        // Cleared first so that a stream that cannot be written returns null rather than an
        // earlier result.
        serialized = null;
        if (canWrite()) {
            byte[] data = toArray();

            int length = data.length;
            serialized = new byte[4 + length];

            // type byte followed by a 24-bit big-endian length
            serialized[0] = getContentType();
            // For a 300-byte body the shifted values are 0, 1 and 300, which give the header bytes
            // 0x00, 0x01 and 0x2C after the type byte.
            serialized[1] = CharFactory.toByte(Integer.valueOf(length >> 16), 9);
            serialized[2] = CharFactory.toByte(Integer.valueOf(length >> 8), 9);
            serialized[3] = CharFactory.toByte(Integer.valueOf(length), 9);
            ArrayUtils.copyBytes(data, 0, serialized, 4, length);
        }

        return serialized;
    }

    /**
     * Returns false if either array is null, even when both are null, and true for two empty
     * arrays. Otherwise it compares position by position through CharFactory.unbox and stops at
     * the first difference.
     */
    public static boolean bytesEqual(byte[] one, byte[] another) {
        if (one == null || another == null)
            return false;

        if (one.length != another.length)
            return false;

        for (int i = 0; i < one.length; i++)
            if (CharFactory.unbox(Byte.valueOf(one[i]), 6) != CharFactory.unbox(Byte.valueOf(another[i]), 6))
                return false;

        return true;
    }
}
