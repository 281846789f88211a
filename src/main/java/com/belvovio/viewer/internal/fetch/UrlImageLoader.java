/*
 * Resolves a style keyword's text to raw image bytes, taking them from an inline base64 data URI,
 * an HTTP download or a local path. resolve hands the text to loadBytes, which tries the data-URI
 * pattern first and then parses the text as a URI. Absolute non-file URIs go to download, which
 * reads the response body through readBytes; everything else is read through PdfStrings. Parse and
 * download failures come back as null bytes rather than exceptions.
 */
package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.core.api.shared.exceptions.UriFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.api.shared.common.streams2.MemoryStream;
import com.belvovio.viewer.internal.core.api.shared.common.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Keyword;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.TextData;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlImageLoader implements StyleElement {
    private static byte[] loadBytes(String imageUrl) {
        final String input = StringUtil.replace(imageUrl, ' ', '\t');
        // Inline data URI: decode the base64 payload directly
        if (StringUtil.startsWith(input, "data:")) {
            // On a match, group 3 is everything after "base64," with leading whitespace skipped,
            // so "data:image/png;base64,iVBO" yields "iVBO". A non-matching data string falls
            // through to URI parsing below.
            RegexMatch match = new Regex2("data:(.*);\\s*(.*);*\\s*base64\\s*,\\s*(.*)", 66).match(imageUrl);
            if (match.isSuccess()) {
                return ObjectConverter.decodeBase64(match.getGroups().get(3).getValue());
            }
        }
        UriScheme sourceUrl;
        try {
            sourceUrl = new UriScheme(imageUrl);
        } catch (UriFormatException2 ignored) {
            // An unparseable string gives null bytes, so resolve returns a TextData wrapping null.
            return null;
        }
        // Only absolute URIs that are not file URIs go over the network; file URIs and relative
        // strings are read from disk below.
        if (!sourceUrl.isFile() && sourceUrl.isAbsoluteUri()) {
            try {
                MemoryStream img=download(sourceUrl);
                return img != null ? img.toArray() : null;
            } catch (Exception error) {
                return null;
            }
        }
        // An absolute file URI is read by its local path, while a relative string is passed on
        // exactly as written.
        return PdfStrings.loadBytes(sourceUrl.isAbsoluteUri() ? sourceUrl.getLocalPath() : sourceUrl.getOriginalString());
    }

    /**
     * Returns the body wrapped in a MemoryStream, or null on a malformed URL or any IO or runtime
     * exception.
     */
    private static MemoryStream download(UriScheme url) {
        HttpURLConnection connection = null;
        MemoryStream img=null;
        try {
            final URL urlL=new URL(url.getAbsoluteUri());
             connection = (HttpURLConnection) urlL.openConnection();
            int status = connection.getResponseCode();
            boolean redirect = false;

            if (status != HttpURLConnection.HTTP_OK) {
                // Only 302, 301 and 303 trigger the manual redirect; other non-200 statuses still
                // go on to read the input stream.
                if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                    redirect = true;
                }
            }

            // Follow a single redirect, passing on the cookie the server set
            if (redirect) {
                String newUrl = connection.getHeaderField("Location");
                String cookies = connection.getHeaderField("Set-Cookie");
                // The Location target is opened as given, and the original response's Set-Cookie
                // value is sent back as its Cookie header.
                connection = (HttpURLConnection) new URL(newUrl).openConnection();
                connection.setRequestProperty("Cookie", cookies);
            }
            try {
                AsyncStream stream = AsyncStream.fromInputStream(connection.getInputStream());
                try {
                    byte[] bytes;
                    // A ByteArrayStream already holds its bytes in memory, so they are taken whole
                    // instead of being copied chunk by chunk.
                    if (stream instanceof ByteArrayStream) {
                        bytes = ((ByteArrayStream) stream).toArray();
                    } else {
                        bytes = readBytes(stream);
                    }
                    img=new MemoryStream(bytes);
                } finally {
                    if (stream != null) {
                        // Disposing here runs even when reading throws, before the connection's
                        // own cleanup in the outer finally.
                        stream.dispose();
                    }
                }
            } finally {
                if (connection.getInputStream() != null) {
                    connection.getInputStream().close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (MalformedURLException error) {
            return null;
        } catch (IOException er) {
            return null;
        } catch (RuntimeException err) {
            return null;
        }
        return img;
    }

    /**
     * Copies the stream in 4096-byte chunks and stops at the first read that returns 0; a
     * 10000-byte body read in full chunks arrives as 4096, 4096 and 1808.
     */
    private static byte[] readBytes(AsyncStream stream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        do {
            int count = stream.read(data, 0, data.length);
            if (count == 0) {
                break;
            }
            output.write(data, 0, count);
        } while (true);
        return output.toByteArray();
    }

    @Override
    public final TextData resolve(Object value, Keyword keyword) {
        // Empty keyword text yields TextData(null) without attempting any load.
        if (StringUtil.isEmpty(keyword.getText())) {
            return new TextData(null);
        }
        return new TextData(loadBytes(keyword.getText()));
    }
}
