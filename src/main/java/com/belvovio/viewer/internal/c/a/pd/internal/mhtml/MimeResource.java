/*
 * A MIME part that can give itself a local file name. getFileName combines the caller's id, a
 * SHA-1 digest of a prefix built from it, and an extension taken from the content type or the
 * location. MhtmlResourceHandler lower-cases the result and uses it both as the resource key and
 * as the text that replaces links.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.mhtml;

import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA1;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class MimeResource extends MimePart {
    public MimeResource(byte[] part) {
        super(part);
    }

    /**
     * Hashes the text's bytes in the default encoding and formats the digest with BitConverter2;
     * getFileName removes its '-' separators.
     */
    private static String computeSha1Hex(String text) {
        return BitConverter2.toString(SHA1.create().computeHash(Encoding2.getDefaultEncoding().getBytes(text)));
    }

    /**
     * The name depends only on pathId and the extension, never on the content. pathId "3" with
     * type "image/png" gives "/3_" + digest of "/3_" + ".png". Types are tested in the order png,
     * jpeg, gif, css, html.
     */
    public String getFileName(String pathId) {
        String ext = "";

        if (!StringHelper.isNullOrEmpty(contentType)) {
            if (StringHelper.contains(contentType, "png")) {
                ext = ".png";
            } else if (StringHelper.contains(contentType, "jpeg")) {
                ext = ".jpg";
            } else if (StringHelper.contains(contentType, "gif")) {
                ext = ".gif";
            } else if (StringHelper.contains(contentType, "css")) {
                ext = ".css";
            } else if (StringHelper.contains(contentType, "html")) {
                ext = ".html";
            } else {
                String loc = location;
                // The query is cut off only when '?' appears after the first character.
                if (StringHelper.indexOf(loc, "?", (short) 5) > 0) {
                    loc = StringHelper.substringOfLength(loc, 0, StringHelper.indexOf(loc, "?", (short) 5));
                }

                // Take the extension from the location, without any query part.
                ext = StringHelper.substring(loc, StringHelper.lastIndexOf(loc, '.'));
                if (!Regex2.isMatch(ext, "")) {
                    ext = "";
                }
            }
        }

        String suffix = StringHelper.concat("/", StringHelper.concatAll(new String[] {pathId, "_"}));
        return StringHelper.concat(suffix, StringHelper.concatAll(new String[] {StringHelper.replace(computeSha1Hex(suffix), "-", StringHelper.EMPTY), ext}));
    }
}
