/*
 * Reads and writes the document-styles part of a presentation. On read, each document-styles
 * element is parsed and stored as the model's load options. Those options are then used to rebuild
 * the master slides, layout shapes, handout master, and slide and notes sizes, with one master
 * slide per group of master page styles that share the number in their Master…-index name. On
 * write, styles are gathered from the series model and every master slide and the handout master
 * are written into them. The content handler then writes the presentation content, and the styles
 * are serialized last. registerStyle must run before the mapping and size steps, because those
 * steps read everything back through getLoadOptions.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DocumentStyles;
import com.belvovio.viewer.internal.c.a.s.c.elements.HandoutMaster;
import com.belvovio.viewer.internal.c.a.s.c.elements.MasterPageList;
import com.belvovio.viewer.internal.c.a.s.c.elements.MasterPageStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.PageStyle2;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElementList;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NamedPart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.core.regex.Regex;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class DocumentStylesReader extends AxisItemBase {
    /**
     * Matches names such as Master12-index. Group 1 holds the digits that groupByMasterIndex
     * groups on, and a single non-matching name sends every style into its own group instead.
     */
    private static final Regex masterPattern = new Regex(StringUtil.concat("Master([0-9]+)\\-", "index"), 0);

    /**
     * Walks the whole XML stream. Each element node (type 1) named document-styles resets the
     * model context and is processed in full, in turn. markDirty runs once, after the stream ends.
     */
    final void readStyles(Presentation2 presentation) {
        parseContent();
        while (getXmlReader().read()) {
            if (getXmlReader().getNodeType() == 1 && "document-styles".equals(getXmlReader().getLocalName())) {
                getAxisModel().getContext().reset();
                DocumentStyles styles = new DocumentStyles(getXmlReader());
                // Must come first, because applyStyleMapping and applyPageOrientation read master
                // pages, page layouts and the handout master back through getLoadOptions.
                registerStyle(styles);
                applyStyleMapping(presentation, styles);
                applyPageOrientation(presentation);
            }
        }
        markDirty();
    }

    /**
     * Fills a fresh DocumentStyles from the series model and writes every master slide and the
     * handout master into it. The content handler then writes the presentation content, and only
     * after that are the styles serialized; beginWrite and endWrite bracket all of these steps.
     */
    final void writeStyles(Presentation2 presentation, DocumentContentHandler contentHandler) {
        beginWrite();
        DocumentStyles styles = new DocumentStyles();
        getSeriesModel().fillStyles(styles);
        styles.createStyles();
        applyStylesToPages(presentation, styles);
        contentHandler.writeDocumentContent(presentation);
        styles.writeTo(null, getXmlWriter(), "document-styles");
        endWrite();
    }

    public DocumentStylesReader(NamedPart part, ImageLoader loader) {
        super(part, loader);
    }

    public DocumentStylesReader(NamedPart part, PresentationEmbeddings embeddings) {
        super(part, embeddings);
    }

    /**
     * Wraps the common, automatic and master styles in a PresentationStyles and sets it as the
     * model's load options, where the later read steps look them up.
     */
    private void registerStyle(DocumentStyles styles) {
        PresentationStyles presentationStyles = new PresentationStyles(styles.getStyles(), styles.getAutomaticStyles(),
                styles.getMasterStyles());
        getAxisModel().setLoadOptions(presentationStyles);
    }

    /**
     * Rebuilds master slides from the style groups, filling page i from group i. The key style of
     * a group drives the master itself, and each style in the group's list fills layout shape j.
     * Groups whose list is empty keep their existing layout shapes and instead receive master
     * children and placeholder borders.
     */
    private void applyStyleMapping(Presentation2 presentation, DocumentStyles styles) {
        StyleCollectionBuilder context = new StyleCollectionBuilder(getAxisModel(), styles.getAutomaticStyles());
        PageItem firstSlide = presentation.getShapeCollection().getPage(0);
        // Page 0 is cleared before it is cloned, so each clone is made from the cleared page.
        firstSlide.getChildren().clear();
        com.belvovio.viewer.internal.c.a.connector.collections.IList2 groups = groupStylesByMaster();
        // Example: three groups produce two clones, giving the loop below one page per group. Zero
        // or one group produces no clone.
        if (groups.size() > 1) {
            for (int i = 1; i < groups.size(); i++) {
                presentation.getShapeCollection().addClone(firstSlide);
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            KeyValuePair2 group = (KeyValuePair2) groups.get_Item(i);
            group = group.duplicate();
            MasterSlide masterSlide = (MasterSlide) presentation.getShapeCollection().getPage(i);
            // The master's body text style levels are flushed before its key style is loaded.
            clearStyleSet(masterSlide);
            ChartLoader.loadChart(masterSlide, (MasterPageStyle) group.getKey(), context);
            for (int j = 0; j < ((com.belvovio.viewer.internal.c.a.connector.collections.IList2) group.getValue()).size(); j++) {
                MasterPageStyle pageStyle = (MasterPageStyle) ((com.belvovio.viewer.internal.c.a.connector.collections.IList2) group.getValue()).get_Item(j);
                ShapeChild shape;
                // Layout shape j is reused, with its children cleared, when the master already has
                // more than j shapes. Otherwise a new layout shape of kind 11 is created and given
                // the render settings' layout marker.
                if (masterSlide.getShapes().size() > j) {
                    shape = masterSlide.getShapes().getEntry(j);
                    shape.getChildren().clear();
                } else {
                    shape = masterSlide.createLayoutShape((byte) 11);
                    ((Slide2) shape).ensurePlaceholders()
                            .setLayoutMarker(presentation.getRenderSettings().getLayoutMarker());
                }
                GroupShapeImporter.importGroupShape(shape, pageStyle, context);
            }
            // An empty list means no layout styles were imported, which is the case for every
            // group when groupStylesByMaster fell back to one group per style. Each existing
            // layout slide is then unwrapped and receives the master children that have no line
            // format.
            if (((com.belvovio.viewer.internal.c.a.connector.collections.IList2) group.getValue()).size() == 0) {
                Iterator tempEnumerator1 = masterSlide
                        .getShapes().iterator();
                try {
                    while (tempEnumerator1.hasNext()) {
                        Slide2 slide = (Slide2) tempEnumerator1.next();
                        slide.setWrapped(false);
                        Iterator tempEnumerator2 = masterSlide
                                .getChildren().iterator();
                        try {
                            while (tempEnumerator2.hasNext()) {
                                Shape5 masterChild = (Shape5) tempEnumerator2.next();
                                if (masterChild.getLineFormat() == null) {
                                    slide.getChildren().add(masterChild);
                                }
                            }
                        } finally {
                            // Disposes the iterator when it implements Disposable, on both normal
                            // and exceptional exit; every loop in this class follows the same
                            // pattern.
                            if (TypeUtil.isAssignable(tempEnumerator2,
                                    com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                                ((com.belvovio.viewer.internal.arrays2.Disposable) tempEnumerator2).dispose();
                            }
                        }
                        // The slide's layout slides object is treated as a CellFormat, and its
                        // record flag is switched off for each placeholder kind the master lacks.
                        CellFormat format = (CellFormat) slide.getLayoutSlides();
                        // For kinds 5 and 6 the master's border is copied onto the slide's node of
                        // the same kind, while for kind 4 it is inherited. A slide without that
                        // node is left unchanged.
                        if (masterSlide.getPlaceholders().hasRecord5()) {
                            AutoShape masterAuto = (AutoShape) masterSlide.findNodeByKind((byte) 5);
                            AutoShape slideAuto = (AutoShape) slide.findNodeByKind((byte) 5);
                            if (slideAuto != null) {
                                slideAuto.getBorder().copyFrom((StyleBorder) masterAuto.getBorder());
                            }
                        } else {
                            format.setRecord5(false);
                        }
                        if (masterSlide.getPlaceholders().hasRecord6()) {
                            AutoShape masterAuto = (AutoShape) masterSlide.findNodeByKind((byte) 6);
                            AutoShape slideAuto = (AutoShape) slide.findNodeByKind((byte) 6);
                            if (slideAuto != null) {
                                slideAuto.getBorder().copyFrom((StyleBorder) masterAuto.getBorder());
                            }
                        } else {
                            format.setRecord6(false);
                        }
                        if (masterSlide.getPlaceholders().hasRecord4()) {
                            AutoShape masterAuto = (AutoShape) masterSlide.findNodeByKind((byte) 4);
                            AutoShape slideAuto = (AutoShape) slide.findNodeByKind((byte) 4);
                            if (slideAuto != null) {
                                slideAuto.getBorder().inheritFrom(masterAuto.getBorder());
                            }
                        } else {
                            format.setRecord4(false);
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(tempEnumerator1,
                            com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                        ((com.belvovio.viewer.internal.arrays2.Disposable) tempEnumerator1).dispose();
                    }
                }
            }
        }
        // Runs only when the loaded styles contain a handout master. A new handout page is
        // created, and its theme manager is disabled while the Office theme is applied, then
        // re-enabled. The handout shapes are then written with the same style context as the
        // masters.
        if (getAxisModel().getLoadOptions().getHandoutMaster() != null) {
            HandoutMaster handout = getAxisModel().getLoadOptions().getHandoutMaster();
            PageSettings text = presentation.getTagCollection().createHandoutMaster();
            text.getThemeManager().setEnabled(false);
            OfficeThemeBuilder.applyOfficeTheme(text.getThemeManager().getTheme());
            text.getThemeManager().setEnabled(true);
            ShapeWriter3.writeShapes((HandoutMasterSlide) text,
                    handout, context);
        }
    }

    private void clearStyleSet(MasterSlide masterSlide) {
        ((TextStyle5) masterSlide.getBodyShapes()).flushLevels();
    }

    /**
     * Sets the slide size from the first master page's layout and the notes size from its notes
     * layout. Index 2 of the returned array is the orientation flag, which becomes orientation 0
     * when it is 0 and 1 otherwise.
     */
    private void applyPageOrientation(Presentation2 presentation) {
        float[] pageSize = getFirstPageSize();
        ((SlideSize2) presentation.getPropertyCollection()).setCustomSize(pageSize[0], pageSize[1], 0);
        presentation.getPropertyCollection().setOrientation(pageSize[2] == 0 ? 0 : 1);
        float[] namedSize = getNamedPageSize();
        ((NotesSlideSize) presentation.getFontRegistry()).setSize(new SizeF2(namedSize[0], namedSize[1]));
    }

    /**
     * Uses the page layout name of the first master page. With no master pages the name stays
     * empty, which makes computePageSize return its fallback {793.75, 595.25, 0}.
     */
    private float[] getFirstPageSize() {
        String name = "";
        if (getAxisModel().getLoadOptions().getMasterPages().size() > 0) {
            name = ((MasterPageStyle) getAxisModel().getLoadOptions().getMasterPages().get_Item(0)).getPageLayoutName();
        }
        return computePageSize(name, false);
    }

    /**
     * Performs the same lookup through the first master page's notes style. A missing master page,
     * notes style or name yields the fallback {595.25, 793.75, 1}.
     */
    private float[] getNamedPageSize() {
        String name = "";
        MasterPageStyle pageStyle = null;
        if (getAxisModel().getLoadOptions().getMasterPages().size() > 0) {
            pageStyle = (MasterPageStyle) getAxisModel().getLoadOptions().getMasterPages().get_Item(0);
        }
        if (pageStyle != null && pageStyle.getNotesStyle() != null) {
            name = pageStyle.getNotesStyle().getLayoutName();
        }
        return computePageSize(name, true);
    }

    /**
     * Returns {width, height, orientation flag}, taken from the first page layout whose name
     * equals the given name. Width and height start at 720 and 540 and are replaced by the parsed
     * page width and height when layout properties exist. The flag becomes 1 only when the print
     * orientation is 1. Example: a matching layout without properties gives {720, 540, 0}. An
     * empty name or no match falls through to the fixed sizes below, whose order and flag depend
     * on the landscape argument.
     */
    private float[] computePageSize(String name, boolean landscape) {
        float[] pageSize = new float[] { 0, 0, 0 };
        if (!StringUtil.isEmpty(name)) {
            Iterator tempEnumerator4 = getAxisModel()
                    .getLoadOptions().getPageLayouts().iterator();
            try {
                while (tempEnumerator4.hasNext()) {
                    KeyValuePair2 entry = (KeyValuePair2) tempEnumerator4.next();
                    if (StringUtil.equals(((PageStyle2) entry.getValue()).getName(), name)) {
                        double width = 720;
                        double height = 540;
                        if (((PageStyle2) entry.getValue()).getPageLayoutProperties() != null) {
                            width = CssValueConverter.parseLengthOrDefault(
                                    ((PageStyle2) entry.getValue()).getPageLayoutProperties().getPageWidth(), width);
                            height = CssValueConverter.parseLengthOrDefault(
                                    ((PageStyle2) entry.getValue()).getPageLayoutProperties().getPageHeight(), height);
                        }
                        pageSize[0] = (float) width;
                        pageSize[1] = (float) height;
                        if (((PageStyle2) entry.getValue()).getPageLayoutProperties() != null
                                && ((PageStyle2) entry.getValue()).getPageLayoutProperties().getPrintOrientation() == 1) {
                            pageSize[2] = 1;
                        }
                        return pageSize;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(tempEnumerator4,
                        com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) tempEnumerator4).dispose();
                }
            }
        }
        pageSize[0] = landscape ? 595.25f : 793.75f;
        pageSize[1] = landscape ? 793.75f : 595.25f;
        pageSize[2] = landscape ? 1 : 0;
        return pageSize;
    }

    /**
     * Writes every page of the shape collection as a master page, then the handout master if one
     * exists. One registry and one builder are shared across all pages, and the registry's current
     * page is set before each write.
     */
    private void applyStylesToPages(Presentation2 presentation, DocumentStyles styles) {
        MasterPageList masterPages = styles.createMasterStyles();
        StyleElementList automaticStyles = styles.createAutomaticStyles();
        StyleRegistry registry = new StyleRegistry(automaticStyles, getSeriesModel(), "M");
        DocumentStyleBuilder builder = new DocumentStyleBuilder(getSeriesModel(), styles);
        Iterator tempEnumerator5 = presentation
                .getShapeCollection().iterator();
        try {
            while (tempEnumerator5.hasNext()) {
                // Each page is cast to MasterSlide, so any other page type in the collection would
                // fail the cast.
                MasterSlide masterSlide = (MasterSlide) tempEnumerator5.next();
                registry.getContext().setCurrent(masterSlide);
                MasterLayoutWriter.writeMasterPage(masterSlide, masterPages, styles, builder, registry);
            }
        } finally {
            if (TypeUtil.isAssignable(tempEnumerator5,
                    com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) tempEnumerator5).dispose();
            }
        }
        if (presentation.getTagCollection().getHandoutMaster() != null) {
            HandoutMasterSlide handoutMaster = (HandoutMasterSlide) presentation.getTagCollection().getHandoutMaster();
            registry.getContext().setCurrent(handoutMaster);
            HandoutMasterWriter.write(handoutMaster, masterPages, builder, registry);
        }
    }

    /**
     * Returns (key style, layout styles) pairs. If any master style name lacks the Master…-index
     * form, numbering is ignored and each style becomes its own key with an empty list, in source
     * order.
     */
    private com.belvovio.viewer.internal.c.a.connector.collections.IList2<KeyValuePair2<MasterPageStyle, com.belvovio.viewer.internal.c.a.connector.collections.IList2<MasterPageStyle>>> groupStylesByMaster() {
        com.belvovio.viewer.internal.c.a.connector.collections.IList2<MasterPageStyle> masterPages = getAxisModel()
                .getLoadOptions().getMasterPages();
        if (!allMasterStyles(masterPages)) {
            MasterPageStyle[] pages = ((com.belvovio.viewer.internal.c.a.connector.collections.ItemList<MasterPageStyle>) masterPages)
                    .toArray(new MasterPageStyle[0]);
            MasterPageStyle[] noStyles = new MasterPageStyle[0];
            ItemList result = new ItemList<>();
            for (int i = 0; i < pages.length; i++) {
                result.add(new KeyValuePair2((pages[i]),
                        SystemArray.toGenericList(noStyles)));
            }
            return result;
        }
        return groupByMasterIndex(masterPages);
    }

    // Groups master page styles by the number in their style name; the first style of each number is the key.
    private com.belvovio.viewer.internal.c.a.connector.collections.IList2<KeyValuePair2<MasterPageStyle, com.belvovio.viewer.internal.c.a.connector.collections.IList2<MasterPageStyle>>> groupByMasterIndex(
            com.belvovio.viewer.internal.c.a.connector.collections.IList2<MasterPageStyle> pages) {
        // indexByKey maps a master number to the position of its pair in groups, so an existing
        // group is found without scanning the list.
        com.belvovio.viewer.internal.c.a.connector.collections.IList2 groups = new ItemList<>();
        Dictionary2<Integer, Integer> indexByKey = new Dictionary2<Integer, Integer>(pages.size());
        Iterator tempEnumerator6 = pages
                .iterator();
        try {
            while (tempEnumerator6.hasNext()) {
                MasterPageStyle pageStyle = (MasterPageStyle) tempEnumerator6.next();
                // allMasterStyles has already confirmed that every name matches, so group 1 holds
                // digits, and parseDefault turns them into the grouping number.
                int masterIndex = IntUtils
                        .parseDefault(masterPattern.match(pageStyle.getStyleName()).getGroups().getByIndex(1).getTextKind4());
                com.belvovio.viewer.internal.c.a.connector.collections.IList2<MasterPageStyle> group = indexByKey
                        .containsKey(masterIndex)
                                ? (com.belvovio.viewer.internal.c.a.connector.collections.IList2<MasterPageStyle>) ((KeyValuePair2) groups
                                        .get_Item(indexByKey.get_Item(masterIndex))).getValue()
                                : new ItemList<MasterPageStyle>();
                // Example: styles A, B and C numbered 1, 2 and 1 give [(A, [C]), (B, [])]. A key
                // style is never added to its own list.
                if (!indexByKey.containsKey(masterIndex)) {
                    groups.addItem(new KeyValuePair2<>((pageStyle), (group)));
                    indexByKey.addItem(masterIndex, groups.size() - 1);
                } else {
                    group.addItem(pageStyle);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(tempEnumerator6,
                    com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) tempEnumerator6).dispose();
            }
        }
        return groups;
    }

    /**
     * Returns true when every name matches, including for an empty list. An empty list yields no
     * groups, which leaves only the cleared first page.
     */
    private static boolean allMasterStyles(
            com.belvovio.viewer.internal.c.a.connector.collections.IList2<MasterPageStyle> pages) {
        Iterator tempEnumerator7 = pages
                .iterator();
        try {
            while (tempEnumerator7.hasNext()) {
                MasterPageStyle pageStyle = (MasterPageStyle) tempEnumerator7.next();
                if (!masterPattern.isMatch(pageStyle.getStyleName())) {
                    return false;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(tempEnumerator7,
                    com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) tempEnumerator7).dispose();
            }
        }
        return true;
    }
}
