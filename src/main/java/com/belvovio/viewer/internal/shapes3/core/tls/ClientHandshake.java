/*
 * Drives the client side of a TLS handshake as a chain of asynchronous steps, with pluggable
 * certificate checks, certificate and key selection, and post-handshake message handling.
 * beginNegotiateHandshake resets the session context, sends the first record and returns a
 * HandshakeState whose step number tells advance which operation just completed. Each advance call
 * ends that operation, starts the next one and registers itself again as the callback. The chain
 * ends with finish on the HandshakeState, which wakes endNegotiateHandshake.
 */
package com.belvovio.viewer.internal.shapes3.core.tls;

import com.belvovio.viewer.internal.arrays2.AsyncInvoker;
import com.belvovio.viewer.internal.arrays2.ValueSource;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.pkcs7.PairOperands;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.BaseRecord;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.sha512.AsymmetricKey;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.threading3.ManualResetEvent2;
import com.belvovio.viewer.internal.threading3.WaitHandle;
import com.belvovio.viewer.internal.x509.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.s.c.x509.ItemCollection;

public class ClientHandshake extends MaskSpec {
    /**
     * The list constructors set verifier, negotiator, keyProvider and receiver through this. Those
     * fields have no initializer, so the values survive; giving them "= null" would wipe the
     * handlers installed here.
     */
    final DelegateList<CellType> verifiers = new VerifierList(this);
    CellType verifier;

    final DelegateList<ItemCollection3> negotiators = new NegotiatorList(this);
    ItemCollection3 negotiator;

    final DelegateList<ButtonAppearance> keyProviders = new KeyProviderList(this);
    ButtonAppearance keyProvider;

    public final DelegateList<Receiver> receivers = new ReceiverList(this);
    Receiver receiver;

    /**
     * Returns stream, not innerStream, which is the stream the handshake records are read from and
     * written to.
     */
    AsyncStream getContext() {
        return stream;
    }


    /**
     * Gets the client certificate used as proof of identity.
     *
     * @return The client certificate.
     */
    public ConditionalOperand getClientCertificate() {
        return sessionContext.getClientSettings().getClientCertificate();
    }

    /**
     * Initializes a new instance of ClientHandshake with specified transport stream and client credentials.
     *
     * @param contained The stream used for data communications.
     * @param data            The information where the client is going to connect.
     * @param serviceValue            The value for handshake negotiation.
     * @param securityProtocolValue The value for security protocol negotiation.
     */
    public ClientHandshake(AsyncStream contained, String data, boolean int32, int serviceValue, ItemCollection securityProtocolValue) {
        // The stream and flag go to the superclass first; a null or empty target host is then
        // rejected before any session context exists.
        super(contained, int32);
        if (data == null || data.length() == 0) {
            throw new ArgumentNullException3("targetHost is null or an empty string.");
        }

        // The session context must exist before protocol, because the ConnectionFilter receives it
        // along with innerStream.
        this.sessionContext = new CategoryItem(this, serviceValue, data, securityProtocolValue);
        this.protocol = new ConnectionFilter(this.innerStream, (CategoryItem) this.sessionContext);
    }

    /**
     * Calls the superclass dispose directly with false, so this class's override, and its handler
     * replacement, never runs during finalization.
     */
    @Override
    protected void finalize() throws Throwable {
        super.dispose(false);
        super.finalize();
    }

    @Override
    protected void dispose(boolean disposing) {
        super.dispose(disposing);
        // Only an explicit dispose passes each list a stub handler through replace: after that,
        // verification fails, and certificate, key and post-handshake lookups return null.
        if (disposing) {
            this.verifiers.replace(new CellType() {
                @Override
                public boolean verify(ConditionalOperand conditionalOperand, int[] int32Array) {
                    return false;
                }
            });

            this.negotiators.replace(new ItemCollection3() {
                @Override
                public ConditionalOperand negotiate(ItemCollection itemCollection, ConditionalOperand conditionalOperand, String s, ItemCollection itemCollection1) {
                    return null;
                }
            });

            this.keyProviders.replace(new ButtonAppearance() {
                @Override
                public AsymmetricKey getKey(ConditionalOperand conditionalOperand, String s) {
                    return null;
                }
            });

            this.receivers.replace(new Receiver() {
                @Override
                public LabelSize receive(PairOperands postHandshakeMessage) {
                    return null;
                }
            });
        }

    }

    /**
     * Unlike steps 1 and 3, the reply awaited after the client's full flight must carry data; an
     * empty record raises alert 40.
     */
    private void finishRound(ValueSource result) {
        verifyResponse(result, false);
    }

    /**
     * Ends the pending receive. When empty records are not ignorable, a null or empty buffer
     * throws RenderState with alert 40, and advance turns that into an alert and a failed result.
     */
    private void verifyResponse(ValueSource result, boolean whetherIgnorableStreamContentType) {
        byte[] buffer = protocol.endReceiveRecord(result);
        if (!whetherIgnorableStreamContentType && (buffer == null || buffer.length == 0)) {
            throw new RenderState((byte) 40, "The server stopped the handshake.");
        }
    }

    @Override
    ValueSource beginNegotiateHandshake(AsyncInvoker callback, Object state) {
        // A context already past state 0 is cleared first, so leftover state from an earlier
        // negotiation is discarded.
        if (sessionContext.getHandshakeState() != 0) {
            sessionContext.clear();
        }

        // The cipher list comes from the context's security protocol; the state is set to 1 here,
        // and steps 3 and 5 keep reading until it reaches 2.
        sessionContext.setSupportedCiphers(GraphicsState.getSupportedCiphers(false, sessionContext.getSecurityProtocol()));
        sessionContext.setHandshakeState(1);

        // Step 0 tells advance to end the send of the record of type 1. The same HandshakeState is
        // carried through every later step and returned to the caller.
        ClientHandshake.HandshakeState result = new ClientHandshake.HandshakeState(callback, state, 0);
        protocol.beginSendRecord((byte) 1, new AsyncInvoker() {
            @Override
            public void execute(ValueSource result) {
                ClientHandshake.this.advance(result);
            }
        }, result);
        return result;
    }

    /**
     * Blocks on the wait handle until advance finishes the chain, then throws any stored error. A
     * null cast result throws ArgumentNullException3.
     */
    @Override
    void endNegotiateHandshake(ValueSource result) {
        ClientHandshake.HandshakeState asyncResult = TypeUtil.cast(result, ClientHandshake.HandshakeState.class);
        if (asyncResult == null) {
            throw new ArgumentNullException3();
        }

        if (!asyncResult.isValid()) {
            asyncResult.getFormat().waitOne();
        }

        if (asyncResult.hasError()) {
            throw asyncResult.getError();
        }
    }

    // Each step completes the previous asynchronous operation and starts the next one.
    private void advance(ValueSource result) {
        // result.getValue() is the HandshakeState handed to each begin call as state. Steps: 0
        // means the first record was sent; 1 means reading until the server flight's last message;
        // 2 and 3 are the resumed path, sending change cipher spec and then reading; 4 and 5 are
        // the full path, writing the client flight and then reading; 6 means the resumed path's
        // last record was sent.
        ClientHandshake.HandshakeState asyncResult = TypeUtil.cast(result.getValue(), ClientHandshake.HandshakeState.class);

        try {
            switch (asyncResult.getStep()) {
                case 0: {
                    protocol.endSendRecord(result);

                    asyncResult.setStep(1);
                    protocol.beginReceiveRecord(innerStream, new AsyncInvoker() {
                        @Override
                        public void execute(ValueSource result) {
                            ClientHandshake.this.advance(result);
                        }
                    }, asyncResult);
                    break;
                }

                case 1: {
                    verifyResponse(result, true);

                    // The server flight is complete once the last handshake message is 14, or 2 on
                    // an abbreviated handshake; otherwise the else branch reads another record
                    // while the step stays at 1.
                    if (sessionContext.getLastHandshakeMessage() == 14 || (sessionContext.isAbbreviatedHandshake() && sessionContext.getLastHandshakeMessage() == 2)) {
                        // resumed session
                        if (sessionContext.isAbbreviatedHandshake()) {
                            // On resumption, the cached entry matching the context's session id
                            // and host is copied into the context before computeKeys and
                            // initializeCipher run.
                            AsyncResult.consume(sessionContext);
                            sessionContext.getNegotiating().getCipher().computeKeys();

                            sessionContext.getNegotiating().getCipher().initializeCipher();

                            asyncResult.setStep(2);
                            protocol.beginSendChangeCipherSpec(new AsyncInvoker() {
                                @Override
                                public void execute(ValueSource result) {
                                    ClientHandshake.this.advance(result);
                                }
                            }, asyncResult);
                        } else {
                            // On the full path every outgoing handshake record is buffered in m
                            // and sent in a single write.
                            boolean requestPeerCertificate = sessionContext.getServerSettings().isCertificateRequested();
                            BufferStream m = new BufferStream();
                            try {
                                // With security protocol 48, the server's request is ignored and a
                                // certificate record is sent whenever any client certificates are
                                // configured.
                                if (sessionContext.getSecurityProtocol() == 48) {
                                    requestPeerCertificate = sessionContext.getClientSettings().getClientCertificates() != null && sessionContext.getClientSettings().getClientCertificates().size() > 0;
                                }

                                byte[] clientCertRecord = null;
                                if (requestPeerCertificate) {
                                    clientCertRecord = protocol.encodeHandshakeRecord((byte) 11);
                                    m.write(clientCertRecord, 0, clientCertRecord.length);
                                }

                                byte[] clientKeyExchange = protocol.encodeHandshakeRecord((byte) 16);
                                m.write(clientKeyExchange, 0, clientKeyExchange.length);

                                // Cipher initialisation sits between encoding the key exchange
                                // record and encoding the verify and final records.
                                sessionContext.getNegotiating().getCipher().initializeCipher();

                                // Record 15 is added only when a certificate record was sent and a
                                // client certificate was actually chosen.
                                if (requestPeerCertificate && sessionContext.getClientSettings().getClientCertificate() != null) {
                                    byte[] certificateVerifyRecord = protocol.encodeHandshakeRecord((byte) 15);
                                    m.write(certificateVerifyRecord, 0, certificateVerifyRecord.length);
                                }

                                protocol.writeChangeCipherSpec(m);
                                byte[] finishedRecord = protocol.encodeHandshakeRecord((byte) 20);
                                m.write(finishedRecord, 0, finishedRecord.length);

                                // The step is set before beginWrite, so a completion that runs
                                // straight away on the calling thread still finds step 4.
                                asyncResult.setStep(4);
                                innerStream.beginWrite(m.getBuffer(), 0, TypeUtil.toInt(m.getLength(), 11), new AsyncInvoker() {
                                    @Override
                                    public void execute(ValueSource result) {
                                        ClientHandshake.this.advance(result);
                                    }
                                }, asyncResult);
                            } finally {
                                if (m != null)
                                    m.dispose();
                            }
                        }
                    } else {
                        protocol.beginReceiveRecord(innerStream, new AsyncInvoker() {
                            @Override
                            public void execute(ValueSource result) {
                                ClientHandshake.this.advance(result);
                            }
                        }, asyncResult);
                    }
                    break;
                }

                case 2: {
                    protocol.endSendChangeCipherSpec(result);
                    asyncResult.setStep(3);
                    protocol.beginReceiveRecord(innerStream, new AsyncInvoker() {
                        @Override
                        public void execute(ValueSource result) {
                            ClientHandshake.this.advance(result);
                        }
                    }, asyncResult);
                    break;
                }

                case 3: {
                    verifyResponse(result, true);

                    // Records keep being read at step 3 until the handshake state reaches 2; only
                    // then is record 20 sent.
                    if (sessionContext.getHandshakeState() != 2) {
                        protocol.beginReceiveRecord(innerStream, new AsyncInvoker() {
                            @Override
                            public void execute(ValueSource result) {
                                ClientHandshake.this.advance(result);
                            }
                        }, asyncResult);
                    } else {
                        asyncResult.setStep(6);
                        protocol.beginSendRecord((byte) 20, new AsyncInvoker() {
                            @Override
                            public void execute(ValueSource result) {
                                ClientHandshake.this.advance(result);
                            }
                        }, asyncResult);
                    }
                    break;
                }

                case 4: {
                    innerStream.endWrite(result);

                    asyncResult.setStep(5);
                    protocol.beginReceiveRecord(innerStream, new AsyncInvoker() {
                        @Override
                        public void execute(ValueSource result) {
                            ClientHandshake.this.advance(result);
                        }
                    }, asyncResult);
                    break;
                }

                case 5: {
                    finishRound(result);

                    // The same loop as step 3; on reaching state 2 the handshake message log and
                    // key info are cleared and the result completes without error.
                    if (sessionContext.getHandshakeState() != 2) {
                        protocol.beginReceiveRecord(innerStream, new AsyncInvoker() {
                            @Override
                            public void execute(ValueSource result) {
                                ClientHandshake.this.advance(result);
                            }
                        }, asyncResult);
                    } else {
                        sessionContext.getHandshakeMessages().reset();
                        sessionContext.clearKeyInfo();
                        asyncResult.finishSuccessfully();
                    }
                    break;
                }

                case 6: {
                    protocol.endSendRecord(result);

                    // The resumed path ends here with the same cleanup as step 5.
                    sessionContext.getHandshakeMessages().reset();
                    sessionContext.clearKeyInfo();
                    asyncResult.finishSuccessfully();
                    break;
                }
            }

        } catch (RenderState ex) {
            // A RenderState carries its own alert code, while any other runtime failure sends
            // alert 80; both complete the result with a BaseRecord wrapping the cause.
            protocol.sendAlert(ex.getAlert());
            asyncResult.finish(new BaseRecord("The authentication or decryption has failed.", ex));
        } catch (RuntimeException ex) {
            protocol.sendAlertCode((byte) 80);
            asyncResult.finish(new BaseRecord("The authentication or decryption has failed.", ex));
        }

    }

    /**
     * The negotiator handler is used only while the list has entries; with none, no local
     * certificate is chosen.
     */
    @Override
    ConditionalOperand onLocalCertificateSelection(ItemCollection itemCollection, ConditionalOperand conditionalOperand, String s, ItemCollection itemCollection1) {
        if (!this.negotiators.isEmpty())
            return this.negotiator.negotiate(itemCollection, conditionalOperand, s, itemCollection1);

        return null;
    }

    public boolean hasReceivers() {
        return !receivers.isEmpty();
    }

    @Override
    LabelSize onPostHandshakeMessage(PairOperands postHandshakeMessage) {
        // Unlike the other hooks, this checks the handler field rather than the list, so the
        // handler set by the ReceiverList constructor is called even when no receivers were added.
        if (receiver != null)
            return receiver.receive(postHandshakeMessage);

        return null;
    }

    @Override
    boolean onRemoteCertificateValidation(ConditionalOperand conditionalOperand, int[] int32Array) {
        // With no verifiers added, a certificate is accepted only when the int array is non-null
        // and empty.
        if (!verifiers.isEmpty()) {
            return this.verifier.verify(conditionalOperand, int32Array);
        } else {
            return int32Array != null && int32Array.length == 0;
        }
    }

    /**
     * Public forwarders to the matching superclass raise methods.
     */
    public boolean raiseServerCertificateValidation(ConditionalOperand conditionalOperand, int[] int32Array) {
        return super.raiseRemoteCertificateValidation(conditionalOperand, int32Array);
    }

    public LabelSize raiseClientPostHandshakeMessage(PairOperands postHandshakeMessage) {
        return super.raisePostHandshakeMessage(postHandshakeMessage);
    }

    public ConditionalOperand raiseClientCertificateSelection(ItemCollection itemCollection, ConditionalOperand conditionalOperand, String s, ItemCollection itemCollection1) {
        return super.raiseLocalCertificateSelection(itemCollection, conditionalOperand, s, itemCollection1);
    }

    @Override
    AsymmetricKey onLocalPrivateKeySelection(ConditionalOperand conditionalOperand, String s) {
        // The key provider handler is used only while the list has entries; with none, no private
        // key is returned.
        if (!this.keyProviders.isEmpty()) {
            return this.keyProvider.getKey(conditionalOperand, s);
        }

        return null;
    }

    public AsymmetricKey raisePrivateKeySelection(ConditionalOperand conditionalOperand, String s) {
        return super.raiseLocalPrivateKeySelection(conditionalOperand, s);
    }

    /**
     * Tracks one negotiation: the current step for advance, the caller's callback and state, and
     * completion. finished and completed are guarded by lock; step is changed only by advance.
     */
    private static class HandshakeState implements ValueSource {
        private final Object lock = new Object();
        private AsyncInvoker callback;
        private Object state;
        private InvalidStateException error;
        private ManualResetEvent2 completed;
        private int step;
        private boolean finished;

        public HandshakeState(AsyncInvoker action, Object state, int step) {
            this.callback = action;
            this.state = state;
            this.step = step;
        }

        public int getStep() {
            return this.step;
        }

        public void setStep(int value) {
            this.step = value;
        }

        @Override
        public Object getValue() {
            return this.state;
        }

        public InvalidStateException getError() {
            return this.error;
        }

        /**
         * Reports no error until the result is finished, so callers wait first, as
         * endNegotiateHandshake does.
         */
        public boolean hasError() {
            if (!this.isValid()) {
                return false;
            } else {
                return null != this.error;
            }
        }

        @Override
        public WaitHandle getFormat() {
            // The event is created on first request and starts signalled if the handshake has
            // already finished, so a waiter that arrives late does not block.
            synchronized (this.lock) {
                if (this.completed == null) {
                    this.completed = new ManualResetEvent2(this.finished);
                }

                return this.completed;
            }
        }

        @Override
        public boolean isValid() {
            synchronized (this.lock) {
                return this.finished;
            }
        }

        /**
         * Only the first call has an effect; later calls return at once. It signals the event if
         * one exists, then invokes the callback with this as the result.
         */
        public void finish(InvalidStateException pException) {
            synchronized (this.lock) {
                if (this.finished) {
                    return;
                }

                this.finished = true;
                if (this.completed != null) {
                    this.completed.set();
                }

                if (this.callback != null) {
                    this.callback.invokeAsync(this, null, null);
                }

                this.error = pException;
            }
        }

        public void finishSuccessfully() {
            this.finish(null);
        }
    }
}
