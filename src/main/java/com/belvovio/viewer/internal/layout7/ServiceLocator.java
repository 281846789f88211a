/*
 * Builds one shared graph of readers, parsers and handlers in a static initializer when the class
 * is first used, and exposes it through static getters and factory methods. Some objects refer to
 * each other, so one side is constructed first and the back reference is set afterward with a
 * setter. The two stream factories build a new DocumentStreamReader on each call but give it the
 * same shared cacheLoader, resourceLoader and eventHub; they differ only in the options passed and
 * a boolean flag.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

final class ServiceLocator {
    /**
     * One pool instance handed to every object below that takes a pool.
     */
    private static SharedPool sharedPool = new SharedPool();
    private static WordAnnotationParser styleCodec;
    private static AnnotationFontHandler styleMap;
    private static ContentCopier styleFactory;
    private static BodyElementReader textCodec;
    private static NodeFactory documentReader;
    private static StylesReader cacheLoader;
    private static ResourceLoader resourceLoader;
    private static ParagraphParser markupWriter;
    private static CharsetMapper charsetMapper;
    private static AnnotationHandler fontResolver;
    private static PlaceholderRenderer metricsCache;
    private static WordMlBodyReader nodeFactory;
    private static HeaderFooterReader eventHub;

    static {
        // Construction order matters: eventHub must exist before styleMap and styleCodec receive
        // it, and later constructors take objects created above them.
        eventHub = new HeaderFooterReader();
        metricsCache = new PlaceholderRenderer();
        NoOpFilter2 filter = new NoOpFilter2();
        HyperlinkElementHandler hyperlinkHandler = new HyperlinkElementHandler();
        WordMlBodyReader bodyReader;
        nodeFactory = bodyReader = new WordMlBodyReader(hyperlinkHandler);
        // The hyperlink handler and body reader refer to each other, so the handler is built first
        // and linked here.
        hyperlinkHandler.setBodyReader(bodyReader);
        FieldInstructionWriter fieldWriter = new FieldInstructionWriter(bodyReader);
        styleMap = new AnnotationFontHandler(sharedPool, eventHub);
        styleFactory = new ContentCopier(sharedPool, styleMap);
        styleCodec = new WordAnnotationParser(styleFactory, eventHub);
        // styleMap is created before styleCodec exists, so its parser link, and eventHub's, can
        // only be set now.
        styleMap.setAnnotationParser(styleCodec);
        eventHub.setAnnotationParser(styleCodec);
        markupWriter = new ParagraphParser(styleMap, bodyReader);
        fontResolver = new AnnotationHandler(markupWriter);
        textCodec = new BodyElementReader(bodyReader);
        ShapeParser shapeParser = new ShapeParser();
        documentReader = new NodeFactory(textCodec, sharedPool, markupWriter, filter, fieldWriter, hyperlinkHandler,
                shapeParser);
        cacheLoader = new StylesReader(styleMap, sharedPool);
        resourceLoader = new ResourceLoader(sharedPool, styleMap, shapeParser);
        charsetMapper = new CharsetMapper(textCodec, styleMap, fontResolver);
    }

    static DocumentStreamReader createStreamReader(Document3 source, LoadOptions2 settings, Document2 document) throws Exception {
        return new DocumentStreamReader(source, document, settings, false, cacheLoader, resourceLoader, eventHub);
    }

    /**
     * Same as createStreamReader except for default LoadOptions2 and the flag set to true.
     */
    static DocumentStreamReader createStreamWriter(Document3 source, Document2 document) throws Exception {
        return new DocumentStreamReader(source, document, new LoadOptions2(), true, cacheLoader, resourceLoader, eventHub);
    }

    /**
     * Returns a new handler per call, bound to the given writer, the store from ServiceRegistry
     * and the shared nodeFactory.
     */
    static NoteRefHandler createContext(NodeWriter2 writer) {
        return new NoteRefHandler(writer, ServiceRegistry.getDocumentStore(), nodeFactory);
    }

    static WordAnnotationParser getStyleCodec() {
        return styleCodec;
    }

    static BodyElementReader getTextCodec() {
        return textCodec;
    }

    static NodeFactory getDocumentReader() {
        return documentReader;
    }

    static ParagraphParser getMarkupWriter() {
        return markupWriter;
    }

    static CharsetMapper getCharsetMapper() {
        return charsetMapper;
    }

    static AnnotationHandler getFontResolver() {
        return fontResolver;
    }

    static PlaceholderRenderer getMetricsCache() {
        return metricsCache;
    }
}
