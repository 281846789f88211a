/*
 * Opens a stream for a URI. A file URI opens its local path directly. Any other URI goes through a
 * web request that gets the optional credentials and resolver. When the request is a cached
 * request, a per-URI counter in a shared map, guarded by this object's lock, decides whether the
 * stream is wrapped with this loader and its URI key, or wrapped with the response URI. Calling
 * release with that key lowers the count and drops the entry once it reaches zero.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.compat.dotnet.framework.system.collections.ObjectMap;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.compat.dotnet.framework.system.io.FileStream;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.compat.dotnet.framework.system.net.AutoShape;
import com.belvovio.viewer.internal.compat.dotnet.framework.system.net.CachedRequest;
import com.belvovio.viewer.internal.compat.dotnet.framework.system.net.Credentials;
import com.belvovio.viewer.internal.compat.dotnet.framework.system.net.Resolver;
import com.belvovio.viewer.internal.compat.dotnet.framework.system.net.WebRequest;
import com.belvovio.viewer.internal.compat.dotnet.framework.system.policy.RequestPolicy;
import com.belvovio.viewer.internal.compat.dotnet.framework.system.runtime.Uri;

public class ResourceLoader {

    /**
     * Maps an absolute URI string to its Countable. The map is created lazily inside the
     * synchronized block.
     */
    private ObjectMap cache;

    public final Stream2 open(Uri uri, Credentials credentials, Resolver resolver,
                              RequestPolicy maxAllowedCharacters) {

        if ("file".equals(uri.getScheme()))
            return new FileStream(uri.getLocalPath(), 3, 1, 1, 1);

        return this.openCached(uri, credentials, resolver, maxAllowedCharacters);
    }

    private Stream2 openCached(Uri uri,
                               Credentials credentials, Resolver resolver,
                               RequestPolicy maxAllowedCharacters) {
        WebRequest wrapper = WebRequest.create(uri);
        if (credentials != null) {
            wrapper.setCredentials(credentials);
        }
        if (resolver != null) {
            wrapper.setResolver(resolver);
        }

        // The response is fetched before the cache check, so the request is made even when the
        // stream is later returned bare.
        AutoShape response = wrapper.getResponse();
        // coerce yields null when the request is not a cached request, and then the plain response
        // stream is returned.
        CachedRequest cacheUriWrapper = TypeHelper.coerce(wrapper, CachedRequest.class);
        if (cacheUriWrapper != null) {
            synchronized (this) {
                if (cache == null) {
                    cache = new ObjectMap();
                }
                Countable i = (Countable) cache.get(cacheUriWrapper.getRequestUri().getAbsoluteUri());
                if (i == null)
                    i = new Countable();

                // open streams per uri are counted so they can be released later
                if (i.count < (cacheUriWrapper.getConnectionLimits().getLimit() - 1)) {
                    // The entry goes into the map only on its first count, so a fresh Countable
                    // that is over the limit is never stored.
                    if (i.count == 0) {
                        cache.put(cacheUriWrapper.getRequestUri().getAbsoluteUri(), i);
                    }
                    i.count++;
                    // With a limit of 3, only counts 0 and 1 pass the check, so at most two
                    // streams per URI get this counted wrapper.
                    return new XmlReaderWrapper(response.getStream(),
                            this, cacheUriWrapper.getRequestUri().getAbsoluteUri());
                }
                // Past the limit the stream is wrapped with the response URI and is not counted.
                return new BitWriter(response.getResponseUri(), response.getStream());
            }

        }
        return response.getStream();
    }

    public final void release(String absoluteuri) {
        synchronized (this) {
            Countable i = (Countable) cache.get(absoluteuri);
            // Pre-decrement, so the entry is removed exactly when the count reaches zero. An
            // unknown URI is ignored.
            if (i != null && --i.count == 0) {
                cache.remove(absoluteuri);
            }
        }
    }
}
