/*
 * An XmlResolver that serves DTD resources from DtdResolver before falling back to normal
 * resolution. resolveUri maps a known relative URI to the URL from DtdResolver, and getEntity
 * opens the stream that DtdResolver holds for an absolute URI.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlResolver;

public class ResourceResolver extends XmlResolver {

    @Override
    public Uri resolveUri(Uri baseUri, String relativeUri) {
        String url = DtdResolver.INSTANCE.getUrl(relativeUri);
        if (url != null) {
            return new Uri(url);
        }
        return super.resolveUri(baseUri, relativeUri);
    }

    @Override
    public Object getEntity(Uri absoluteUri, String role, RuntimeType ofObjectToReturn) {
        Stream stream = DtdResolver.INSTANCE.openResource(absoluteUri.toString());
        if (stream != null) {
            return stream;
        }
        // Unknown URIs give null, with no base-class fallback; role and ofObjectToReturn are
        // ignored.
        return null;
    }
}
