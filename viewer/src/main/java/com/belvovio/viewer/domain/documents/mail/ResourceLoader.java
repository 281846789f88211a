/*
 * Resource loading callback that downloads http and https resources for a document and hands the
 * bytes to the loading arguments. Hosts whose download threw the internal System TimeoutException
 * are remembered in a lazily created list. Later requests to those hosts return 2 without any
 * network call. Connect and read timeouts both use the value given to the constructor.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.TimeoutException;
import com.belvovio.viewer.internal.c.a.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.ms.core.System.Base64Encoding;
import com.belvovio.viewer.internal.layout7.ResourceLoadingCallback;
import com.belvovio.viewer.internal.layout7.ResourceLoadingArgs;
import com.belvovio.viewer.logging.ILogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ResourceLoader implements ResourceLoadingCallback {

    private final int timeoutMillis;
    /**
     * Created on first use by getFailedHosts, and every access in this class goes through that
     * method.
     */
    private List<String> failedHosts;
    private final ILogger logger;

    public ResourceLoader(int timeoutMillis, ILogger logger) {
        this.timeoutMillis = timeoutMillis;
        this.logger = logger;
    }

    /**
     * Load the resource data from an http(s) URL or an embedded data URI.
     *
     * @param resource target resource.
     * @return Resource loading status.
     */
    @Override
    public int resourceLoading(ResourceLoadingArgs resource) {
        String uri = this.resolveUri(resource);

        // check host
        String host = StringExtensions.Empty;
        try {
            // If parsing fails, the host stays empty, which skips the failed-host check below.
            host = new Uri(uri).getHost();
        } catch (Exception ignored) {
            this.logger.warning(StringExtensions.format("Failed to extract host name from resource URI {0}.", uri));
        }

        // is failed host?
        if (!StringExtensions.isNullOrEmpty(host) && this.getFailedHosts().contains(host)) {
            return 2;
        }

        // Any non-empty URI without an http: or https: prefix returns 0 here. An empty or null URI
        // passes this check, fails inside the try below, and ends in the generic catch, which
        // returns 0.
        if (!StringExtensions.isNullOrEmpty(uri) && !StringExtensions.startsWith(uri, "http:", (short) 3) && !StringExtensions.startsWith(uri, "https:", (short) 3)) {
            return 0;
        }

        try {
            // Only the first 30 characters of the URI are logged.
            this.logger.trace("93d370d5047e host = '{}'", uri.substring(0, Math.min(uri.length(), 30)));

            byte[] data;
            if (!uri.startsWith("data:")) {
                // standard resource url
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(uri).openConnection();
                urlConnection.setConnectTimeout(this.timeoutMillis);
                urlConnection.setReadTimeout(this.timeoutMillis);

                try (InputStream input = urlConnection.getInputStream()) {
                    data = com.belvovio.viewer.internal.b.a.a.c.StreamHelpers.toByteArray(input);
                } catch (SocketTimeoutException ex) {
                    this.logger.warning(StringExtensions.format("149506eabcfa - Failed to load resource at {0}.", uri));
                    return 2;
                } finally {
                    urlConnection.disconnect();
                }
            } else {
                // embedded data
                data = Base64Encoding.decode(uri.substring(uri.indexOf(",") + 1).replaceAll("\\s+", ""));
            }

            resource.setData(data);
            return 2;
        } catch (TimeoutException e) {
            this.logger.warning(StringExtensions.format("Failed to load resource at {0}.", uri));
            // Only this exception type records the host, so later resources on that host are
            // skipped.
            this.getFailedHosts().add(host);
            return 2;
        } catch (Exception ex) {
            this.logger.error(ex, "e9f2af37dd95");
            return 0;
        }
    }

    private String resolveUri(ResourceLoadingArgs resource) {
        return StringExtensions.isNullOrEmpty(resource.getUri()) ? resource.getOriginalUri() : resource.getUri();
    }

    /**
     * List of the failed host names. Resources on a host already in the list are not loaded again.
     *
     * @return The list of host names.
     */
    public List<String> getFailedHosts() {
        if (this.failedHosts == null) {
            this.failedHosts = new ArrayList<>();
        }

        return this.failedHosts;
    }

}
