/*
 * Parses the server's hello message, then commits what it learned to the shared context. Both
 * processing paths run one parser, reading in order the protocol version, the 32-byte server
 * random, an optional session id, the cipher suite id and the compression method. The version
 * check must come first, because it installs the cipher list for that version, and the cipher
 * suite id is then looked up in that list. send stores the parsed values in the context and builds
 * the two concatenations of client and server random.
 */
package com.belvovio.viewer.internal.core.shared.system.common.handshake;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.tls.handshake.HandshakeMessage;
import com.belvovio.viewer.internal.core.shared.system.common.tls.AsyncResult;
import com.belvovio.viewer.internal.core.shared.system.common.tls.Bounds;
import com.belvovio.viewer.internal.core.shared.system.common.tls.CrossPaintContext;
import com.belvovio.viewer.internal.core.shared.system.common.tls.GraphicsState;
import com.belvovio.viewer.internal.core.shared.system.common.tls.RenderState;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;

public class ServerHello extends HandshakeMessage {

    /**
     * Parsed values are held until send copies them into the context; sessionId stays null when
     * the server sends an empty one.
     */
    private int compressionMethod;
    private byte[] serverRandom;
    private byte[] sessionId;
    private CrossPaintContext cipherSuite;

    public ServerHello(Bounds context, byte[] data) {
        super(context, (byte) 2, data);
    }

    @Override
    public void send() {
        super.send();
        // Values go into the context before the random concatenations are built, because those
        // read the server random back from it.
        getContext().setSessionId(sessionId);
        getContext().setServerRandom(serverRandom);
        getContext().getNegotiating().setCipher(cipherSuite);
        getContext().setCompressionMethod(compressionMethod);

        getContext().setProtocolNegotiated(true);
        int clLength = getContext().getClientRandom().length;
        int srLength = getContext().getServerRandom().length;
        // With 32-byte randoms on both sides, each array is 64 bytes: client random then server
        // random here, and the reverse in the second array.
        byte[] clientRandomServerRandom = new byte[clLength + srLength];
        ArrayCopier.copy(getContext().getClientRandom(), 0, clientRandomServerRandom, 0,
                clLength);
        ArrayCopier.copy(getContext().getServerRandom(), 0, clientRandomServerRandom,
                clLength, srLength);
        getContext().setClientServerRandom(clientRandomServerRandom);

        byte[] serverRandomClientRandom = new byte[clLength + srLength];
        ArrayCopier.copy(getContext().getServerRandom(), 0, serverRandomClientRandom, 0,
                srLength);
        ArrayCopier.copy(getContext().getClientRandom(), 0, serverRandomClientRandom,
                srLength, clLength);

        getContext().setServerClientRandom(serverRandomClientRandom);
    }

    @Override
    protected void processTls() {
        processLegacy();
    }

    @Override
    protected void processLegacy() {
        ServerHello.this.checkVersion(readInt16());

        serverRandom = readBytes(32);

        // A zero length means no session id. Any other length reads that many bytes and registers
        // the id under the target host. The handshake is marked abbreviated only when the id
        // equals the session id already in the context.
        int sessionIdLength = TypeUtil.toInt(readByte(), 6);

        if (sessionIdLength > 0) {
            sessionId = readBytes(sessionIdLength);
            AsyncResult.add(getContext().getClientSettings().getTargetHost(), sessionId);
            getContext().setAbbreviatedHandshake(bytesEqual(sessionId, getContext().getSessionId()));

        } else {
            getContext().setAbbreviatedHandshake(false);
        }

        short cipherSuiteId = readInt16();

        // A suite missing from the list installed by checkVersion stops the handshake with an
        // exception carrying code 71.
        if (getContext().getSupportedCiphers().indexOf(cipherSuiteId) == -1) {
            throw new RenderState((byte) 71, "Invalid cipher suite received from server");
        }

        cipherSuite = getContext().getSupportedCiphers().get(cipherSuiteId);

        // compression method
        compressionMethod = TypeUtil.toInt(readByte(), 6);
    }

    private void checkVersion(short ver) {
        // The wire version is mapped to the context's protocol flag form before the comparison.
        int version = getContext().decodeProtocolCode(ver);

        // the version must be one of the enabled protocols unless both default flag bits are set
        if ((version & getContext().getSecurityProtocolFlags()) != version
                && (getContext().getSecurityProtocolFlags() & 0xc0000000) != -1073741824) {
            // -1073741824 is 0xc0000000 as a signed int, so the exception is skipped only when
            // both of those bits are set.
            throw new RenderState((byte) 70,
                    "Incorrect protocol version received from server");
        }

        // A version that passes becomes the context's protocol, and the supported cipher list is
        // replaced by the one created for that version.
        getContext().setSecurityProtocol(version);
        getContext().setSupportedCiphers(GraphicsState.create(false, version));
    }
}
