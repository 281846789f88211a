/*
 * Records one log entry: message text or raw bytes, an optional cause, severity, source, level
 * number, detail, a context map and a creation timestamp. Every constructor chains to the
 * seven-argument one, which copies the current time into location and draws a sequence number from
 * counter. getMessage prefers the text and otherwise decodes the bytes. It is a plain class, not a
 * Throwable, so LogWriter passes it to appenders instead of throwing it.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.email.mime.array.DateTime;
import com.belvovio.viewer.internal.lib.email.mime.array.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.lib.email.mime.array.collections.generic.ContextMap;
import com.belvovio.viewer.internal.encoding4.Encoding2;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewerException {
    private byte[] bytes;
    private Encoding2 encoding;
    private final Encoding2 defaultEncoding = Encoding2.getUtf8Encoding();
    private String message;
    private String detail;
    private String source;
    private int level;
    private ErrorCode errorCode;
    /**
     * Starts as a copy of DateTime.DEFAULT and is overwritten in place by copyTo in the
     * constructor.
     */
    private DateTime location = DateTime.DEFAULT.copy();
    private int sequence;
    private ContextMap<String, String> context;

    AtomicInteger counter = new AtomicInteger(0);

    final BoundedMap<ConverterFactory, String> factoryNames = new BoundedMap<ConverterFactory, String>();

    private Throwable cause;

    /**
     * No message, WARNING severity, and every other field left null or 0.
     */
    public ViewerException() {
        this((String) null, ErrorCode.WARNING, null, 0, null, null);
    }

    public ViewerException(String message, Throwable e, ErrorCode severity) {
        this(message, e, severity, null, 0, null, null);
    }

    public ViewerException(String message, ErrorCode severity, String object,
                           int key, String subkey, ContextMap<String, String> context) {
        this(message, null, severity, object, key, subkey, context);
    }

    public ViewerException(String message, Throwable e, ErrorCode severity,
                           String object, int key, String subkey, ContextMap<String, String> context) {
        this.message = message;
        this.cause = e;
        DateTime.now().copyTo(location);
        this.source = object;
        this.level = key;
        this.errorCode = severity;
        this.detail = subkey;
        this.context = context;
        this.sequence = counter.incrementAndGet();
    }

    /**
     * With text set, the text is returned. With only bytes, they are decoded using encoding, or
     * UTF-8 when encoding is null. With neither, the result is null.
     */
    public final String getMessage() {
        if (message != null) {
            return message;
        } else if (bytes != null) {
            Encoding2 encoding = this.encoding;
            if (encoding == null) {
                encoding = defaultEncoding;
            }
            return encoding.getString(bytes);
        }
        return null;
    }

    DateTime getLocation() {
        return location;
    }

    public final Throwable getCause() {
        return cause;
    }

    /**
     * Returns only the message field and does not decode bytes, unlike getMessage.
     */
    @Override
    public String toString() {
        return message;
    }
}
