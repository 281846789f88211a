package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate.Certificate2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;

import java.util.Date;

/**
 * Keeps information about signature.
 */
public class SignatureInfo {
    /**
     * None of the setters check their argument, so handler, name and reason may be null.
     */
    private Certificate2 handler;
    private String name;
    private String reason;
    /**
     * Final, so the field is never replaced and timestamps are only written into it through
     * copyTo. The constructor always applies one, so the initial MIN_VALUE copy is never seen
     * through the getters.
     */
    private final DateTime timestampFormat = DateTime.MIN_VALUE.copy();
    private int version;


    /**
     * Creates new instance of class {@link com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2.SignatureInfo}
     *
     * @param handler signature handler
     * @param name    signature name
     * @param reason  document sign reason
     */
    public SignatureInfo(Certificate2 handler, String name, String reason, Date timestamp, int version) {
        this(handler, name, reason, DateTime.fromDate(timestamp), version);
    }

    SignatureInfo(Certificate2 handler, String name, String reason, DateTime timestamp, int version) {
        this.handler = handler;
        this.name = name;
        this.reason = reason;
        applyTimestamp(timestamp);
        this.version = version;
    }

    /**
     * Gets signature handler.
     *
     * @return Signature handler.
     */
    public Certificate2 getHandler() {
        return handler;
    }

    /**
     * Sets signature handler.
     *
     * @param value Signature handler.
     */
    public void setHandler(Certificate2 value) {
        handler = value;
    }

    /**
     * Gets signature name.
     *
     * @return name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets signature name.
     *
     * @param value name.
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Gets document sign reason.
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets document sign reason.
     */
    public void setReason(String value) {
        reason = value;
    }

    /**
     * Gets signature timestamp.
     *
     * @return timestamp.
     * @see #getRawTimestamp()
     */
    public Date getTimestamp() {
        return DateTime.toDate(timestampFormat);
    }

    /**
     * Returns the stored object itself, not a copy, so changing it changes this signature's
     * timestamp.
     */
    DateTime getRawTimestamp() {
        return timestampFormat;
    }

    /**
     * Sets signature timestamp.
     *
     * @param value timestamp.
     */
    public void setTimestamp(Date value) {
        applyTimestamp(DateTime.fromDate(value));
    }

    /**
     * Writes value into the stored object through copyTo, and the field keeps pointing at the same
     * instance.
     */
    void applyTimestamp(DateTime value) {
        value.copyTo(timestampFormat);
    }


    /**
     * Gets version of signature format.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Sets version of signature format.
     */
    public void setVersion(int value) {
        version = value;
    }
}
