/*
 * Holds the details of one signature: the X509 certificate, a name, a reason, the signing time and
 * an integer size, each with a getter and setter, and the constructor routes every value through
 * its setter.
 */
package com.belvovio.viewer.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;

import java.security.cert.X509Certificate;

public class CertificateInfo {
    private X509Certificate certificate;
    private String name;
    private String reason;
    /**
     * This instance is kept for the object's life, because setSigningTime fills it through cloneTo
     * rather than replacing it. getSigningTime returns this same object.
     */
    private DateTime signingTime = DateTime.MIN_VALUE.copy();
    private int size;

    public CertificateInfo(X509Certificate certificate, String name, String reason, DateTime signingTime, int size) {
        setCertificate(certificate);
        setName(name);
        setReason(reason);
        setSigningTime(signingTime.copy());
        setSize(size);
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public DateTime getSigningTime() {
        return signingTime;
    }

    /**
     * A null dateTime throws NullPointerException here. A null signingTime in the constructor
     * fails the same way.
     */
    public void setSigningTime(DateTime dateTime) {
        dateTime.cloneTo(signingTime);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
