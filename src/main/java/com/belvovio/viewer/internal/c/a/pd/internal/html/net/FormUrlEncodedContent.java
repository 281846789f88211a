/*
 * Turns a sequence of name/value string pairs into a form-urlencoded body. getContentByteArray
 * escapes each name and value with encode, joins them as name=value with '&' between pairs, and
 * encodes the text with DEFAULT_HTTP_ENCODING. The constructor hands those bytes to the base class
 * and sets a form-urlencoded media type header.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net;

import com.belvovio.viewer.internal.c.a.pd.internal.text.StringBuilder2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.ArgumentGuard;

import java.util.Iterator;

/// <summary>
/// Represents http content with content type form/urlencoded
/// </summary>
public class FormUrlEncodedContent extends ByteArrayContent {
    /// <summary>
    /// Creates instance of <see cref="FormUrlEncodedContent"/>
    /// </summary>
    public FormUrlEncodedContent(Enumerable<KeyValuePair2<String, String>> nameValueCollection) {
        // The body is built once, here, from the pairs as they are at construction, so later
        // changes to the collection do not reach this content.
        super(getContentByteArray(nameValueCollection));
        getHeaders().setByHttpRequestHeader(12,
                "application/x-www-form-urlencoded");
    }

    /// <summary>
    /// Gets content byte array
    /// </summary>
    private static byte[] getContentByteArray(Enumerable<KeyValuePair2<String, String>> nameValueCollection) {
        ArgumentGuard.notNull(nameValueCollection, "nameValueCollection");

        StringBuilder2 result = new StringBuilder2();

        Iterator iterator = nameValueCollection.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 nameValue = (KeyValuePair2) iterator.next();
                // The separator goes in only once something has been written, so there is no
                // leading '&'; for example pairs (a,1) and (b,null) give "a=1&b=".
                if (result.getLength() > 0) {
                    result.append('&');
                }

                result.append(encode((String) nameValue.getKey()));
                result.append('=');
                result.append(encode((String) nameValue.getValue()));
            }
        } finally {
            // The iterator is released even when encoding a pair throws.
            if (Operators.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return DEFAULT_HTTP_ENCODING.getBytes(result.toString());
    }

    /// <summary>
    /// Encodes string to form url encode
    /// </summary>
    private static String encode(String data) {
        // A null key or value is encoded as an empty string rather than failing; after escaping,
        // each %20 becomes '+', so an escaped "a%20b" ends as "a+b".
        String escapedDataString = Uri.escapeDataString(data == null ? StringHelper.Empty : data);
        return StringHelper.replace(escapedDataString, "%20", "+");
    }
}
