/*
 * Maps each collector, writer and handler interface used by this package to the concrete class
 * that implements it, so callers depend only on the interfaces. Every method except
 * getDefaultInstance builds a new object on each call. getDefaultInstance instead creates one
 * handler on first use and keeps it in a static field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts2.EmbeddedFontWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.fontwriters.FontWriter;

public class ResourceFactory {
    /**
     * Created on the first getDefaultInstance call and returned to every later caller.
     */
    private static FontHandler defaultInstance;

    public static ContentCollector createContentCollector(Document2 document) {
        return new ActiveBlock(document);
    }

    /**
     * The type parameter only fixes the returned collector's type; the document is the only input.
     */
    public static <T extends DocumentBuilder> TypedCollector<T> createTypedCollector(Document2 document) {
        return new GlyphRunApplier<T>(document);
    }

    public static StreamCollector createStreamCollector(Document2 document) {
        return new FontSubsetter(document);
    }

    public static PageWriter createPageWriter(Document2 document) {
        return new FontCollector(document);
    }

    /**
     * Unlike the other collectors, this one takes no document, because the page and the log arrive
     * with each collect call.
     */
    public static ResourceCollector createAnnotationCollector() {
        return new AnnotationResourceCollector();
    }

    public static FontWriter createEmbeddedFontWriter(FontContext resources) {
        return new EmbeddedFontWriter(resources);
    }

    public static ResourceHandler createResourceHandler() {
        return new Type0FontFactory();
    }

    public static FontHandler getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new FontResourceHandler();
        }

        return defaultInstance;
    }

    public static ResourceScanner createXObjectScanner(Document2 document) {
        return new PageXObjectScanner(document);
    }

    public static PageTask createPageFontCollector(Document2 document, XpsElementVisitor visitor) {
        return new PageFontCollector(document, visitor);
    }

    public static FontOptimizer createFontCollector(Document2 document) {
        return new UnusedFontRemover(document);
    }

    public static ImageCollector createImageCollector(Document2 document) {
        return new ToUnicodeCMapBuilder(document);
    }
}
