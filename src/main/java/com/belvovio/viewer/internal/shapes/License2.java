/*
 * Loads a license: setLicense parses the stream as XML and hands the document to LicenseLoader.
 * Parse errors and any loader error message become FormatException2 with code 9. parseExpiryDate
 * turns a yyyyMMdd string into a Date.
 */
package com.belvovio.viewer.internal.shapes;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;

import com.belvovio.viewer.internal.shapes.common.xml.XmlParsers;

public class License2 {
    static String cachedLicense;

    /**
     * Applies a license read from the given stream.
     *
     * @param streamLicense - the input stream of the license
     */
    public void setLicense(InputStream streamLicense) {
        Document el = null;
        try {
            // A null stream skips parsing and passes a null document to the loader.
            if (streamLicense != null)
                el = XmlParsers.newDocumentBuilder().parse(streamLicense);
        } catch (Exception ex) {
            throw new FormatException2(9, "Error when parse license stream: " + ex.getMessage());

        }

        LicenseLoader l = new LicenseLoader();
        l.load(el);
        if (l.errorMessage != null)
            throw new FormatException2(9, l.errorMessage);
    }

    static Date parseExpiryDate(String val) {
        // Values that are null or shorter than 8 characters return null instead of failing; a
        // 6-character value, for example, gives null.
        if ((val == null) || (val.length() < 8)) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            return dateFormat.parse(val);
        } catch (ParseException ex) {
            // reported by the exception below
        }
        // Reached only when parsing failed.
        throw new IllegalArgumentException("Invalid SubscriptionExpiry date");
    }
}
