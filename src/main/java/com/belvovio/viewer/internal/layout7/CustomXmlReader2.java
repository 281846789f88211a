/*
 * Reads a customXml element without keeping the wrapper: it reports an event, enters the element
 * and walks its children. The customXmlPr child is passed over. Every other child is handed to the
 * handler picked by the markup level given at construction: the root handler, the image loader, or
 * the word or page dispatcher, the last two receiving the stored CellStyle.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.words.internal.NameSet;

final class CustomXmlReader2
{
    private RootMarkupHandler rootHandler;
    /**
     * Picks the handler in dispatchMarkup: only 1 to 4 are valid, and any other value throws once
     * a content child is met.
     */
    private int markupLevel;
    /**
     * Passed only to levels 3 and 4; it is null when the two-argument constructor is used.
     */
    private CellStyle context;
    private static final NameSet customXmlNames;
    
    CustomXmlReader2(final RootMarkupHandler rootHandler, final int n) {
        this(rootHandler, n, null);
    }
    
    CustomXmlReader2(final RootMarkupHandler rootHandler, final int markupLevel, final CellStyle context) {
        super();
        this.rootHandler = rootHandler;
        this.markupLevel = markupLevel;
        this.context = context;
    }
    
    final void readCustomXml(final Reader2 reader2) throws Exception {
        // Reported once per call, before any child is read.
        reader2.reportEvent(1, 9, "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
        final XmlReader styles;
        (styles = reader2.getStyles()).enterElement();
        // The customXml wrapper is dropped; its properties are skipped and its content is read in place.
        while (styles.readChildElement("customXml")) {
            // customXmlPr is the only name in the set, so index 0 marks the properties child,
            // which gets no handler call.
            switch (CustomXmlReader2.customXmlNames.indexOf(styles.getLocalName())) {
                case 0: {
                    continue;
                }
                default: {
                    this.dispatchMarkup(reader2);
                    continue;
                }
            }
        }
    }
    
    /**
     * Each content child is routed by markupLevel: 1 goes to the root handler, 2 to the image
     * loader, and 3 and 4 to the dispatchers together with the stored context.
     */
    private void dispatchMarkup(final Reader2 reader2) throws Exception {
        switch (this.markupLevel) {
            case 1: {
                this.rootHandler.processMarkup(reader2);
                break;
            }
            case 2: {
                ServiceRegistry.getImageLoader().process(reader2);
                break;
            }
            case 3: {
                WordmlDispatcher.processElement(reader2, this.context);
                break;
            }
            case 4: {
                PageDispatcher.readElement(reader2, this.context);
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected custom XML markup level.");
            }
        }
    }
    
    static {
        customXmlNames = new NameSet("customXmlPr");
    }
}
