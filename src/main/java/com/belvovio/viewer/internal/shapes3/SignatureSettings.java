/*
 * Holds signer data for a signature: a certificate that can be assigned once, date-time attributes
 * that can be copied out, optional comments and a has-signature flag that starts unset.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.shapes3.core.x509.Certificate;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

public class SignatureSettings implements SignatureOptions
{
    private Certificate certificate;

        private DateTimeValue attributes = new DateTimeValue();
        private String comments;
        /**
         * Stays an empty Nullable until setHasSignature replaces it.
         */
        private Nullable<Boolean> hasSignatureFlag = new Nullable<>();

        SignatureSettings()
        {
        }

        /**
         * Encodes the stored certificate, so setCertificate must have stored one first.
         */
        public final byte[] getCertificateBytes()
        {
            return certificate.getEncoded();
        }

        final Certificate getCertificate()
        {
            return certificate;
        }

        /**
         * Accepts a certificate only while none is stored. A second assignment throws
         * ImageFormatException.
         */
        final void setCertificate(Certificate value)
        {
            if (certificate == null)
            {
                certificate = value;
            }
            else
            {
                throw new ImageFormatException("Certificate is already set.");
            }
        }

        final void setHasSignature(boolean value)
        {
            hasSignatureFlag = new Nullable<>(value);
        }

        DateTimeValue getAttributes()
        {
            return attributes;
        }

        /**
         * Copies into the caller's object, so the internal attributes are never exposed by this
         * call.
         */
        final void copyAttributesTo(DateTimeValue targetAttributes)
        {
            targetAttributes.copyFrom(attributes);
        }

        /**
         * Null comments read as an empty string.
         */
        @Override
        public final String getComments()
        {
            return comments != null ? comments : "";
        }

        public final void setComments(String value)
        {
            comments = value;
        }
}
