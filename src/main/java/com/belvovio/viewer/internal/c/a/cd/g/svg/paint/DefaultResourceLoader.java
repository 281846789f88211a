/*
 * Turns a resource reference into raw bytes for a ResourceData. Inline base64 data URIs are
 * decoded on the spot, absolute non-file URIs are fetched through the request classes, and
 * anything else is read from the local file system. convert is the entry point: readUriBytes picks
 * the route and calls readUriStream for the network case.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.files.LocalFiles;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.net.ArgbPacker;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.net.BinaryReader;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.net.ControlProperties;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.net.PairOperandsB;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.regex.Match;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.regex.Regex;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.resources.ResourceData;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.resources.ResourceRequest;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.system.Base64Codec;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.system.ResourceHandle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UriScheme;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.runtime.io.MemoryStream;

class DefaultResourceLoader implements ResourceLoader {

    /**
     * Read image into array.
     *
     * @param path Path to image.
     * @return Byte array.
     */
    private static byte[] readUriBytes(String path) {
        // Leading spaces and tabs are skipped only for the "data:" test. The regex below runs on
        // the untrimmed path, and if it does not match, the string falls through to URI handling
        // instead of failing here.
        if (Strings.startsWith(Strings.trimStart(path, ' ', '\t'), "data:")) {
            Match s = new Regex(
                    "data:(.*);\\s*(.*);*\\s*base64\\s*,\\s*(.*)",
                    66).match(path);
            if (s.isSuccess()) {
                // Group 3 is everything after "base64," and any whitespace after the comma, so
                // only the payload is decoded and the media type in group 1 is dropped.
                return Base64Codec.decode(s.getGroups().get(3).getValue());
            }
        }
        // Try to load from url.
        UriScheme uri = new UriScheme(path, 0);
        // Only absolute URIs that are not file URIs go to the network; file URIs and relative
        // references both fall through to the local read below.
        if (!uri.isFile() && uri.isAbsoluteUri()) {
            return readUriStream(uri).toArray();
        }

        // Absolute file URIs are converted to their local path first, while relative references
        // reach the file reader exactly as originally written.
        return LocalFiles.readAllBytes(uri.isAbsoluteUri() ? uri.getLocalPath() : uri.getOriginalString());
    }

    /**
     * Read image into stream.
     *
     * @param path Path to image.
     * @return Stream.
     */
    private static MemoryStream readUriStream(UriScheme path) {
        ArgbPacker request = ArgbPacker.create(path);
        request.setProperties(ControlProperties.getDefault());
        // The first request only supplies the response URI; the bytes are downloaded again from
        // that URI by BinaryReader. The nested finally blocks dispose the reader, the response
        // stream and the response, in that order, even when the download throws.
        PairOperandsB p = (PairOperandsB) request.getResponse();
        try {
            ResourceHandle s = p.getResponseStream();
            try {
                UriScheme u = p.getResponseUri();
                BinaryReader w = new BinaryReader();
                try {
                    w.setUseDefaultCredentials(false);
                    return new MemoryStream(w.downloadData(u));
                } finally {
                    if (w != null) {
                        w.dispose();
                    }
                }
            } finally {
                if (s != null) {
                    s.dispose();
                }
            }
        } finally {
            if (p != null) {
                p.dispose();
            }
        }
    }

    /**
     * Loads image resource.
     *
     * @param options Converter options.
     * @param uri     URL.
     * @return Resource object.
     */
    @Override
    public final ResourceData convert(Object options, ResourceRequest uri) {
        // A null or empty reference yields a ResourceData holding null rather than an exception,
        // and the options argument is never read.
        if (uri.getText() == null || uri.getText().length() == 0) {
            return new ResourceData(null);
        }
        return new ResourceData(readUriBytes(uri.getText()));
    }
}
