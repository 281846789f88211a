/*
 * Turns a URL fragment into a paint server, and then into a brush for rendering. resolve passes
 * the fragment and the render context's document to resolveElement. That method looks up the
 * referenced element by id in the same document, picks a factory by the element's tag, and caches
 * the server it builds under the URL. dispose drops both maps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.services;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ElementNames.Tags;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.paintservers.LinearGradientFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.paintservers.PaintServerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.paintservers.PatternFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.paintservers.RadialGradientFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.api.FragmentResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svg.gradient.PaintServer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;

public class ElementFragmentResolver  implements FragmentResolver {
    /**
     * Holds only successful resolutions, keyed by the URL built from the fragment and the base
     * URI. Failed lookups are never stored, so they are redone on every call.
     */
    private Dictionary3<Url, PaintServer> cache = new Dictionary3<Url, PaintServer>();
    /**
     * Maps a tag name to the factory that builds a paint server from such an element; the
     * constructor fills it with linear gradient, radial gradient and pattern.
     */
    private Dictionary3<TagName, PaintServerFactory> handlers = new Dictionary3<>();

    public ElementFragmentResolver() {

        handlers.addItem(Tags.LINEAR_GRADIENT, new LinearGradientFactory());
        handlers.addItem(Tags.RADIAL_GRADIENT, new RadialGradientFactory());
        handlers.addItem(Tags.PATTERN, new PatternFactory());
    }

    @Override
    public Brush2 resolve(String fragment, RenderContext2 context, float size) {
        PaintServer server = resolveElement(fragment, context.getDocument());
        // A null server yields a null brush rather than an exception. That happens for an empty
        // fragment, a reference outside the document, a missing id or an unhandled tag.
        if (server == null)
            return null;
        return server.createBrush(context, size);
    }

    @Override
    public PaintServer resolveElement(String fragment, Document2 document) {

        if (StringHelper.isNullOrEmpty(fragment))
            return null;

        // The fragment is combined with the document's base URI before both the cache check and
        // the same-document test.
        final Url url = new Url(fragment, document.getBaseURI());

        // A cache hit returns at once, before the location test is repeated.
        if (cache.containsKey(url))
            return cache.get_Item(url);

        // Only URLs matching the document's own location, compared with the true flag passed to
        // equals, are resolved; anything else returns null.
        if (document.getLocation().equals(url, true)) {
            if (StringHelper.equal(url.getHash(), StringHelper.HASH))
                return null;
            // Drops the first character of the hash; for example, a hash of "#grad" gives the id
            // "grad".
            final Element elementById = document.getElementById(StringHelper.substring(url.getHash(), 1));
            if (elementById == null) return null;
            // A one-element array acts as an out parameter, so tryGetValue can hand back the
            // factory.
            final PaintServerFactory paintServerFactory[] = new PaintServerFactory[]{null};
            boolean res = handlers.tryGetValue(TagName.of(elementById.getTagName()), paintServerFactory);
            // Falls back to the local name when the full tag name has no handler, so a prefixed
            // element can still match.
            if (!res)
                res = handlers.tryGetValue(TagName.of(elementById.getLocalName()), paintServerFactory);
            final PaintServerFactory factory = paintServerFactory[0];
            if (res) {
                final PaintServer paintServer = factory.create(elementById);
                cache.addItem(url, paintServer);
                return paintServer;
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public void dispose() {
        // After dispose both maps are null, so the resolver must not be used again.
        if (cache != null)
            cache = null;
        if (handlers != null)
            handlers = null;
    }
}
