/*
 * Reads a main document part. initializeDocument runs theme parsing, body parsing, state
 * finishing, two post-processing passes, conversion of a related part, and page-size clamping, in
 * that fixed order. parseBody walks the children of the document element: it sends background and
 * body elements to their readers and passes everything else through the handler. The styles
 * document given to the constructor is shared with the base class, and its settings and load
 * context are also handed to the converter built for the related part.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.layout7.internal.XmlPartReader;

class DocumentParser extends XamlConverterBase {
    private Document2 styles;
    private BodyElementHandler handler;
    /**
     * Index 0 is "background" and index 1 is "body"; these positions are the cases in parseBody's
     * switch, so reordering the names changes the dispatch.
     */
    private static final NameIndex bodyNames = new NameIndex("background", "body");

    DocumentParser(XmlPartReader reader,
                   PartRef part,
                   Document2 styles,
                   Settings3 settings,
                   ListState2 context,
                   StyleSheetReader2 resources,
                   BodyElementHandler handler,
                   NumberingXmlReader styleSheet,
                   SectionPropertiesHandler extraElements) throws Exception {
        super(reader, part, styles, settings, context, resources, handler, styleSheet, extraElements);
        this.styles = styles;
        this.handler = handler;
    }

    @Override
    boolean isSupported() {
        return false;
    }

    @Override
    protected void initializeDocument() throws Exception {
        NodeHelper.initialize(this, getEnvironment().getFileFormat());

        ThemeReader.parseThemePart(this);
        parseBody();
        finishState();
        VbaSuppData.apply(this);
        ShapeGeometry2.apply(this);
        // clampPageSize runs after the related part is converted, so it also sees page sizes that
        // the conversion produced.
        layoutPages();
        clampPageSize();
    }

    private void parseBody() throws Exception {
        // The flag is true only when the space attribute is exactly "preserve"; a missing
        // attribute defaults to "" and gives false.
        setLayoutDone("preserve".equals(getStyles().getAttribute("space", "")));

        while (getStyles().moveToNextChild("document")) {
            switch (bodyNames.indexOf(getStyles().getLocalName())) {
                case 0:
                    BackgroundReader.read(this);
                    break;
                case 1:
                    readBodyElements(styles);
                    break;
                default:
                    // Every child other than background or body lands here: paragraphs are ensured
                    // in styles first, then the handler takes over.
                    parseOther();
                    break;
            }
        }
        // Runs once after the loop, even when the document element has no children.
        appendTrailingNode();
    }

    private void parseOther() throws Exception {
        ensureParagraphs(styles);
        handler.handle(this);
    }

    private void layoutPages() throws Exception {
        // Looks up a part related to the main part by the cached relation type; when there is
        // none, the method returns before touching styles.
        PartRef part = findRelatedPart(getMainPart(), getLookupCache().getRelationType());
        if (part == null) {
            return;
        }
        // A fresh block container is set on styles before the related part is converted and its
        // state finished.
        styles.setBlockContainer(new BlockContainer());
        GlossaryParser converter = ServiceRegistry.createReader(getPackage(), part, styles.getSettings(), getEnvironment(), styles.getLoadContext());
        converter.convert();
        converter.finishState();
    }

    private void clampPageSize() {
        for (ColumnNode2 node : styles.getColumnNodes()) {
            // Width and height are checked separately against 3052.8, so a node that exceeds both
            // is cut down twice and reports two events.
            if (node.getPageSetup().getPageWidth() > 3052.8) {
                node.getPageSetup().setPageWidth(3052.8);
                reportEvent(65536, 9, "PageWidth has been truncated.");
            }
            if (node.getPageSetup().getPageHeight() > 3052.8) {
                node.getPageSetup().setPageHeight(3052.8);
                reportEvent(65536, 9, "PageHeight has been truncated.");
            }
        }
    }

    /**
     * Returns the same styles object as getResources.
     */
    @Deprecated
    public final Document2 getStyles2() {
        return this.styles;
    }

    @Deprecated
    @Override
    public final DocumentModel getResources() {
        return styles;
    }
}
