/*
 * Checks the server's finished handshake message against a value computed locally from the master
 * secret and the accumulated handshake messages. The computation mirrors ClientFinished, but with
 * the server label. The received bytes, as many as the message length, are compared with the
 * computed ones, and a mismatch throws RenderState. Sending the message then moves the context's
 * handshake state to 2.
 */
package com.belvovio.viewer.internal.core.shared.system.common.handshake;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.sha512.KeyedHashBase;
import com.belvovio.viewer.internal.core.shared.system.common.cryptoproviders.LabelSize;
import com.belvovio.viewer.internal.tls.handshake.HandshakeMessage;
import com.belvovio.viewer.internal.core.shared.system.common.tls.BarcodeSymbology;
import com.belvovio.viewer.internal.core.shared.system.common.tls.Bounds;
import com.belvovio.viewer.internal.core.shared.system.common.tls.CrossPaintContext;
import com.belvovio.viewer.internal.core.shared.system.common.tls.RenderState;

public class ServerFinished extends HandshakeMessage {

    private static byte[] serverLabel = new byte[]{(byte) 83, (byte) 82,
            (byte) 86, (byte) 82};

    public ServerFinished(Bounds context, byte[] buf) {
        super(context, (byte) 20, buf);
    }

    @Override
    public void send() {
        super.send();
        getContext().setHandshakeState(
                2);
    }

    @Override
    protected void processTls() {
        // Computed as in ClientFinished but with the server label, so the two sides' values differ
        // even over identical handshake bytes.
        KeyedHashBase hmac = new BarcodeSymbology(
                getContext().getMasterSecret());

        byte[] hash = getContext().getHandshakeMessages().toArray();

        hmac.transformBlock(hash,
                0,
                hash.length,
                hash,
                0);

        hmac.transformBlock(serverLabel,
                0,
                serverLabel.length,
                serverLabel,
                0);

        hmac.transformFinalBlock(
                CrossPaintContext.emptyBytes,
                0,
                0);

        // The full message length is read as the received value.
        byte[] buffer = readBytes(TypeUtil.toInt(getLength(), 11));

        if (!bytesEqual(hmac.getHash(), buffer)) {
            // The TLS path attaches an alert code to the exception; the legacy path throws without
            // one.
            throw new RenderState(
                    (byte) 71,
                    "Invalid ServerFinished message received."
            );
        }
    }

    @Override
    protected void processLegacy() {
        // The legacy path reads the received bytes before hashing. Its PRF uses the read cipher
        // and the label "server finished", with a 12-byte output.
        byte[] server_finished = readBytes(TypeUtil.toInt(getLength(), 11));
        KeyedHashBase md5 = new LabelSize();

        byte[] md5Hash = getContext().getHandshakeMessages().toArray();

        md5Hash = md5.computeHash(md5Hash, 0, md5Hash.length);

        byte[] hash = getContext().getRead().getCipher().prf(
                getContext().getMasterSecret(), "server finished", md5Hash, 12
        );

        if (!bytesEqual(hash, server_finished)) {
            throw new RenderState("Invalid ServerFinished message received.");
        }
    }
}
