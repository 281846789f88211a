package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.common.ResourceLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlUrlResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

/**
 * The default resource resolver.
 */
public class ResourceResolver extends XmlUrlResolver {
    /**
     * Returns the bundled resource stream for the given URI, or defers to the base resolver.
     *
     * @param absoluteUri      The absolute URI of the resource.
     * @param relativeUri      The relative URI of the resource.
     * @param ofObjectToReturn The type of object to return.
     * @return The resource stream, or the base resolver's result.
     */
    @Override
    public Object getEntity(Uri absoluteUri, String relativeUri, RuntimeType ofObjectToReturn) {
        // ResourceLookup members are reached through the type, so the null cast does no
        // dereference. A bundled asset matching the absolute URI string wins over the base
        // resolver.
        Stream stream = ((ResourceLookup) null).openAsset(absoluteUri.toString());

        if (stream != null) {
            return stream;
        }

        // Reached only when no bundled asset matched.
        return super.getEntity(absoluteUri, relativeUri, ofObjectToReturn);
    }

    /**
     * Resolves the URI to a bundled asset path when one exists, or defers to the base resolver.
     *
     * @param baseUri     The base URI.
     * @param relativeUri The relative URI.
     * @return The resolved URI.
     */
    @Override
    public Uri resolveUri(Uri baseUri, String relativeUri) {
        // The relative URI is checked against bundled assets before the base URI is applied, so an
        // asset path takes precedence over normal resolution.
        String assetFilePath = ((ResourceLookup) null).findAssetPath(relativeUri);

        if (assetFilePath != null) {
            return new Uri(assetFilePath);
        }

        return super.resolveUri(baseUri, relativeUri);
    }
}
