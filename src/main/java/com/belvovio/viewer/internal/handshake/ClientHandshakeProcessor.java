/*
 * Client side of a handshake. createClientMessage builds outgoing messages from a type code.
 * processMessage reads one incoming record made of a type byte, a 24-bit body length and the body.
 * Incoming types go through createServerMessage, which may answer a hello request itself and
 * return null. Any message it builds has encode() and then send() called, and is appended to the
 * state's recorded handshake messages in the same type, length and body layout.
 */
package com.belvovio.viewer.internal.handshake;

import com.belvovio.viewer.internal.core.handshakemessages.ClientCertificateMessage;
import com.belvovio.viewer.internal.core.handshakemessages.ClientCertificateVerifyMessage;
import com.belvovio.viewer.internal.core.handshakemessages.ClientFinishedMessage;
import com.belvovio.viewer.internal.core.handshakemessages.ClientHelloMessage;
import com.belvovio.viewer.internal.core.handshakemessages.ClientKeyExchangeMessage;
import com.belvovio.viewer.internal.core.handshakemessages.ServerCertificateMessage;
import com.belvovio.viewer.internal.core.handshakemessages.ServerCertificateRequestMessage;
import com.belvovio.viewer.internal.core.handshakemessages.ServerFinishedMessage;
import com.belvovio.viewer.internal.core.handshakemessages.ServerHelloDoneMessage;
import com.belvovio.viewer.internal.core.handshakemessages.ServerHelloMessage;
import com.belvovio.viewer.internal.core.handshakemessages.ServerKeyExchangeMessage;
import com.belvovio.viewer.internal.c.a.a.c.handshake.HandshakeMessage;
import com.belvovio.viewer.internal.c.a.a.c.handshake.HandshakeType;
import com.belvovio.viewer.internal.core.misc.EnumFormatter;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.io.Stream2;

class ClientHandshakeProcessor extends AbstractTextWalker {
    public ClientHandshakeProcessor(Stream2 transport, HandshakeState state) {
        super(transport, state);
    }

    /**
     * Create new client message
     *
     * @param messageType Type of message
     * @return Handshake message
     */
    @Override
    public HandshakeMessage createClientMessage(byte messageType) {
        return createClientMessageOfType(messageType);
    }

    /**
     * Process message
     */
    @Override
    protected void processMessage(MessageReader msgReader) {
        byte messageType = CharFactory.toByte(msgReader.readByte(), 6);
        byte[] messageBody = null;
        HandshakeMessage message;

        int bodyLength = msgReader.readInt24();

        // A zero length leaves messageBody null, and that null is what the server message
        // constructors receive.
        if (bodyLength > 0) {
            messageBody = new byte[bodyLength];
            msgReader.read(messageBody, 0, messageBody.length);
        }

        // Unknown types throw here, before the state is touched.
        message = createServerMessage(messageType, messageBody);

        if (message != null) {
            message.encode();
        }

        // Stored even when no message was built, so a hello request still updates the last
        // handshake type.
        getState().setLastHandshakeMessage(messageType);

        // Only built messages are recorded, so a hello request never enters the recorded handshake
        // bytes; the length and body are written back exactly as read.
        if (message != null) {
            message.send();
            getState().getHandshakeMessages().writeByte(messageType);
            getState().getHandshakeMessages().writeInt24(bodyLength);
            if (bodyLength > 0)
                getState().getHandshakeMessages().write(messageBody, 0, messageBody.length);
        }
    }

    /**
     * Create send message for client
     *
     * @param hskType handshake message type
     * @return handshake message
     */
    private HandshakeMessage createClientMessageOfType(byte hskType) {
        // Five types are accepted. Type 20 maps to the client finished message here but to the
        // server finished message in createServerMessage, so direction picks the class.
        switch (hskType) {
            case 1:
                return new ClientHelloMessage(protocol);

            case 15:
                return new ClientCertificateVerifyMessage(protocol);

            case 16:
                return new ClientKeyExchangeMessage(protocol);

            case 20:
                return new ClientFinishedMessage(protocol);

            case 11:
                return new ClientCertificateMessage(protocol);

            default:
                // Any other type throws InvalidOperationException2, naming the type through
                // EnumFormatter.
                throw new InvalidOperationException2(StringUtils.concat(new String[]{"Unknown client handshake message type: ", EnumFormatter.getName(HandshakeType.class, hskType)}));
        }
    }

    /**
     * Create received message for server
     *
     * @param hskType  handshake message type
     * @param hskValue handshake message body
     * @return handshake message
     */
    private HandshakeMessage createServerMessage(byte hskType, byte[] hskValue) {
        // The cast requires protocol to hold a HandshakeState, otherwise it throws
        // ClassCastException.
        HandshakeState state = (HandshakeState) protocol;

        switch (hskType) {
            // Hello request
            case 0:
                // With status 1 the hello request is answered by sendAlert(1, 100); otherwise the
                // status is reset to 0. Either way null is returned, so nothing is encoded, sent
                // or recorded.
                if (state.getHandshakeStatus() != 1)
                    state.setHandshakeStatus(0);
                else
                    sendAlert((byte) 1, (byte) 100);

                return null;

            case 11:
                return new ServerCertificateMessage(protocol, hskValue);

            case 13:
                return new ServerCertificateRequestMessage(protocol, hskValue);

            case 2:
                return new ServerHelloMessage(protocol, hskValue);

            case 14:
                return new ServerHelloDoneMessage(protocol, hskValue);

            case 12:
                return new ServerKeyExchangeMessage(protocol, hskValue);

            case 20:
                return new ServerFinishedMessage(protocol, hskValue);

            default:
                // Unrecognized types abort processing with an ArchiveException carrying code 10
                // and the type's enum name; the body already read is dropped.
                throw new ArchiveException((byte) 10, StringUtils.format(Culture.getDefault(), "Unknown server handshake message received ({0})", EnumFormatter.getName(HandshakeType.class, hskType)));
        }
    }
}
