/*
 * Turns an APS input stream into a list of rendered pages. loadApsWithName copies the
 * RenderSettings onto a rendering factory and a new user agent, then creates a renderer for the
 * APS MIME type. An ApsReader fills that renderer's root node, and the pages collected on the user
 * agent are returned. The static FontCache instance is shared across calls: a call that finds no
 * instance creates one and releases it when it finishes, while an earlier owner keeps its cache.
 * transformWithKey is a separate helper that re-decodes a string through a named font encoding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.ApsHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.DefaultFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.render.RenderingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.render.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.ApsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.ApsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ApsLoader {
    private static final int DEFAULT_RESOLUTION = 96;

    public static String transformWithKey(String text, String encodingName) {
        FontEncoding encoding = FontEncoding.forName(encodingName);
        TextBuilder w = new TextBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Only the low byte of each char is decoded, so a char 0x0141 is looked up as 0x41.
            w.append(encoding.decode((int) (text.charAt(i)) & 0xFF));
        }

        return w.toString();
    }

    public static GenericList<Page2> loadAps(Stream input, RenderSettings settings) {
        return loadApsWithName(input, settings, null);
    }

    public static GenericList<Page2> loadApsWithName(
            Stream input, RenderSettings settings, String key) {
        boolean[] isFontCacheExists = {false};
        // Must run before anything else touches the cache: the flag records whether an instance
        // already existed, and that decides the release in the finally block.
        FontCache.getInstanceTracked(isFontCacheExists);
        boolean cacheExists = isFontCacheExists[0];
        RenderingFactory factory = null;
        try {
            factory = RenderingFactory.createFactory();

            factory.setFontProvider(settings.getFontProvider());
            factory.setBaseUri(settings.getBaseUri());
            DefaultFormatter formatter = new DefaultFormatter();
            factory.setFormatter(formatter);
            ApsHandler handler = new ApsHandler();
            factory.setHandler(handler);
            UserAgent userAgent = factory.newUserAgent();
            // The returned pages are whatever ends up in this list after the reader has run.
            userAgent.pages = new GenericList<Page2>();
            userAgent.setEmbedFonts(settings.isEmbedFonts());
            userAgent.fontMap = settings.getFontMap();
            userAgent.setVerbose(settings.isVerbose());
            userAgent.setUseCache(settings.isUseCache());
            userAgent.setResolution(settings.getResolution());
            // One resolution value drives both the page and the image resolution.
            userAgent.setImageResolution(settings.getResolution());
            userAgent.setDefaultFont(settings.getDefaultFont());
            userAgent.setListener(settings.getListener());

            Renderer apsRenderer = factory.createRenderer(
                    "application/X-fop-ex-aps", userAgent, new MemoryStream2());
            ApsReader apsReader = new ApsReader();
            apsReader.setRoot((ApsNode) apsRenderer.getRoot());
            apsReader.read(input);

            return userAgent.pages;
        } finally {
            // only release the font cache if this call created it
            if (!cacheExists) {
                FontCache.getInstance().release();
            }
            if (factory != null)
                factory.dispose();
        }
    }
}
