/*
 * Writes a handshake message holding an RSA signature, made with the client's key, over the
 * negotiating cipher's handshake hash. processLegacy prefixes the signature with its 16-bit
 * length; processTls does not. After writing, the same hash is fed back into the cipher, the
 * cipher is completed, and the key is cleared.
 */
package com.belvovio.viewer.internal.core.shared.system.common.handshake;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.shared.system.common.crypto.LongHash;
import com.belvovio.viewer.internal.c.a.s.c.sha512.RsaKey;
import com.belvovio.viewer.internal.core.shared.system.common.cryptoproviders.ParseException2;
import com.belvovio.viewer.internal.tls.handshake.HandshakeMessage;
import com.belvovio.viewer.internal.core.shared.system.common.tls.Bounds;

public class CertificateVerify extends HandshakeMessage {

    public CertificateVerify(Bounds context) {
        super(context, (byte) 16);
    }

    @Override
    protected void processTls() {
        sendCertificate(false);
    }

    @Override
    protected void processLegacy() {
        sendCertificate(true);
    }

    public void sendCertificate(boolean sendLength) {
        RsaKey myRsa = null;

        byte[] handshakeHash = getContext().getNegotiating().getCipher().getHandshakeHash();

        // With RSA parameters available, a fresh key object is loaded from them; otherwise the
        // configured private key is used as is.
        if (getContext().getCertificateSettings().hasRsaParameters()) {
            myRsa = new ParseException2();
            myRsa.importParameters(getContext()
                    .getCertificateSettings().getRsaKeyInfo().exportParameters());
        } else {
            myRsa = getContext().getCertificateSettings()
                    .getPrivateKey();
        }

        byte[] signature = new LongHash(myRsa).createSignature(handshakeHash);

        if (sendLength) {
            writeShort(TypeUtil.toShort(signature.length,
                    9));
        }

        write(signature);

        // Update and complete run only after the signature is written, and they use the same hash
        // that was signed.
        getContext().getNegotiating().getCipher().update(handshakeHash);
        getContext().getNegotiating().getCipher().complete();

        // Clears the key whichever way it was obtained.
        myRsa.clear();
    }
}
