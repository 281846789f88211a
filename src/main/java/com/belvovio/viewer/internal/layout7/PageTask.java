/*
 * Imports an HTML fragment into an ImportTarget when load is called, using the target document's
 * load options and resource callback. The task reports itself as never encrypted and opens no
 * Document3.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

/**
 * An EncryptableDocument that, when loaded, imports the given text into
 * the target with an {@link HtmlImporter}.
 */
final class PageTask implements EncryptableDocument {

    private int options;
    private String pageName;
    private ImportTarget context;

    PageTask(String pageName, int options, ImportTarget builder) {
        this.options = options;
        this.pageName = pageName;
        this.context = builder;
    }

    @Override
    public final void load() throws Exception {
        Document2 document = context.getDocument();
        // Resources for the fragment are resolved through the target document's own settings.
        ResourceLoader loader = new ResourceLoader(document.getLoadOptions(), document.getResourceCallback());
        // Bit 4 of options turns on the glow flag of the font style.
        FontStyle fontStyle;
        (fontStyle = new FontStyle()).glow = (options & 4) != 0;
        // The whole options value, not only bit 4, is passed on to readFragment.
        HtmlImporter importer;
        (importer = new HtmlImporter(fontStyle, 50, loader)).readFragment(pageName, context, options, true);
    }

    @Override
    public final boolean isEncrypted() {
        return false;
    }

    @Override
    public final Document3 openDocument() {
        return null;
    }
}
