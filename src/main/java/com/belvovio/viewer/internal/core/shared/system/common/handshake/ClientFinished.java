/*
 * Writes the client's finished handshake message, a value derived from the master secret and the
 * accumulated handshake messages. processTls runs a keyed hash over the message bytes followed by
 * a fixed four-byte label, and writes the resulting hash. processLegacy hashes the messages and
 * passes that hash to the write cipher's PRF with the label "client finished", taking 12 bytes.
 * The message resets after sending.
 */
package com.belvovio.viewer.internal.core.shared.system.common.handshake;

import com.belvovio.viewer.internal.c.a.s.c.sha512.KeyedHashBase;
import com.belvovio.viewer.internal.core.shared.system.common.cryptoproviders.LabelSize;
import com.belvovio.viewer.internal.tls.handshake.HandshakeMessage;
import com.belvovio.viewer.internal.core.shared.system.common.tls.BarcodeSymbology;
import com.belvovio.viewer.internal.core.shared.system.common.tls.Bounds;
import com.belvovio.viewer.internal.core.shared.system.common.tls.CrossPaintContext;

public class ClientFinished extends HandshakeMessage {

    /**
     * Fixed label fed after the handshake bytes in processTls; ServerFinished uses its own
     * four-byte label.
     */
    private static byte[] clientLabel = new byte[]{(byte) 67, (byte) 76,
            (byte) 78, (byte) 84};

    public ClientFinished(Bounds context) {
        super(context, (byte) 20);
    }

    @Override
    public void send() {
        super.send();
        reset();
    }

    @Override
    protected void processTls() {
        KeyedHashBase hmac = new BarcodeSymbology(
                getContext().getMasterSecret());

        byte[] sha256Hash = getContext().getHandshakeMessages().toArray();

        // Order changes the result: handshake bytes first, then the label, then an empty final
        // block to finish the hash.
        hmac.transformBlock(sha256Hash,
                0,
                sha256Hash.length,
                sha256Hash,
                0);
        hmac.transformBlock(clientLabel,
                0,
                clientLabel.length,
                clientLabel,
                0);

        hmac.transformFinalBlock(
                CrossPaintContext.emptyBytes,
                0,
                0);

        write(hmac
                .getHash());
    }

    @Override
    protected void processLegacy() {
        // The legacy path hashes the same accumulated bytes with a plain hash instead of a keyed
        // one; the key enters only through the PRF.
        KeyedHashBase md5 = new LabelSize();

        byte[] md5Hash = getContext().getHandshakeMessages().toArray();

        md5Hash = md5.computeHash(md5Hash, 0, md5Hash.length);

        write(getContext().getWrite().getCipher().prf(
                getContext().getMasterSecret(), "client finished", md5Hash, 12));
    }

}
