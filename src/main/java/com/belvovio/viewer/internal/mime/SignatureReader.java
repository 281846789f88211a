/*
 * Splits a stream into messages at boundary lines. A boundary is a line starting with markerA that
 * also passes isSignature, or a line exactly equal to markerB, markerC or markerD. Each read
 * collects lines from one boundary up to the next, rewinds to that next boundary, and loads the
 * collected bytes with MimeMessage.loadMessage.
 */
package com.belvovio.viewer.internal.mime;

import java.io.InputStream;

import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.lib.email.mime.system.io.MemoryStream2;
import com.belvovio.viewer.internal.lib.email.mime.system.io.SeekableStream;

public final class SignatureReader extends ItemReader {

    public SignatureReader(InputStream source, ReaderOptions options) {
        this(SeekableStream.fromStream(source), options);
    }


    public SignatureReader(SeekableStream source, ReaderOptions options) {
        super(source, options);
    }

    @Override
    public MimeMessage read(RenderState options) {
        String textTag = StringHelper.empty;
        String[] storedValues = new String[1];
        storedValues[0]=textTag;
        MimeMessage retVal = readItem(storedValues, options);
        String resultTag = storedValues[0];
        return retVal;
    }

    /**
     * Reads with null options, so the default RenderState built in readItem is used.
     */
    public MimeMessage readFirst() {
        String textTag = StringHelper.empty;
        return readItem(new String[] {textTag}, null);
    }

    private MimeMessage readItem(String[] textTag, RenderState options) {
        textTag[0] = StringHelper.empty;
        int flags = readFlags();
        // Once 50 messages have been returned, null is returned when readFlags gives 1, or when it
        // gives 0 while LicenseVerifier.checkLicenseState() is 0.
        if ((count >= 50) && ((flags == 1) || ((flags == 0) && (LicenseVerifier.checkLicenseState() == 0)))) {
            return null;
        }

        byte[] buffer = null;
        long position = 0;
        long length = 0;
        boolean reading = false;
        setLength(0);

        MemoryStream2 destination = new MemoryStream2();
        try {
            while ((buffer = readLine(getSource())) != null) {
                if ((startsWith(buffer, markerA) && isSignature(buffer)) || ByteUtils.arraysEqual(buffer, markerB) || ByteUtils.arraysEqual(buffer, markerC) || ByteUtils.arraysEqual(buffer, markerD)) {
                    Logger2.logDebug( StringHelper.concatStrings(XorStrings.decode(new byte[] {}), Int64.toStringDefault(getSource().getPosition())));
                    reading = true;
                    // Content already collected means this boundary belongs to the next message;
                    // rewinding to position, the start of this line, lets the next read find it.
                    if ((length = destination.getLength()) > 0) {
                        getSource().setPosition(position);
                        break;
                    }
                    // textTag gets the ASCII text of the boundary line that opens this message.
                    textTag[0] = Encoding2.getAsciiEncoding().getString(buffer);
                }

                // Only markerA signature lines are left out of the body; lines equal to markerB,
                // markerC or markerD start a message and are also kept in it.
                if (reading && (!startsWith(buffer, markerA) || !isSignature(buffer))) {
                    destination.write(buffer, 0, buffer.length);
                }

                position = getSource().getPosition();
            }
            // No collected bytes, whether at the end of the stream or with no boundary found,
            // gives null.
            if ((length = destination.getLength()) <= 0) {
                return null;
            }

            count++;

            setLength(length);
            // The default options carry both the context holder and this reader's converter.
            if (options == null) {
                options = new RenderState();
                options.setHolder((SerializedHolder) context);
                options.setConverter(converter);
            }

            MimeMessage message1 = MimeMessage.loadMessage(destination, options);
            message1.attachContext(context);
            if (FeatureFlags.isEnabled()) {
                MemoryUsage.reportBytes(getLength());
            }

            return message1;
        } finally {
            // Disposed on every path, whether after loadMessage has read from it or after an early
            // return.
            if (destination != null) {
                destination.dispose();
            }
        }
    }
}
