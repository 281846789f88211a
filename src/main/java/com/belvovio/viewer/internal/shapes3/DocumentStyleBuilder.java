/*
 * Fills a document's automatic styles for one presentation host. The constructor makes sure an
 * automatic-styles list exists, adds three named page layouts sized from the presentation's slide
 * and note settings, and caches them in the inherited effect map. Later calls create numbered page
 * styles cached in the fill map, and report which layout name fits the host.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DocumentStyles;
import com.belvovio.viewer.internal.c.a.s.c.elements.PageLayoutProperties;
import com.belvovio.viewer.internal.core.model.shapes3.common.elements.PageStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElementList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.model.shapes3.errors.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * The style builder.
 */
class DocumentStyleBuilder extends StyleCaches {
    /**
     * Counter behind nextIndex. It starts at 0 and does not affect getStyleCount.
     */
    private int styleCounter;
    private final DocumentStyles stylesData;
    /**
     * Not null-checked. The constructor reads its presentation settings, so a null host fails
     * there.
     */
    private final PresentationEmbeddings host;

    /**
     * Initializes a new instance of the {@code DocumentStyleBuilder} class.
     *
     * @param host The document embeddings owner.
     * @param documentStylesElement The document styles element.
     */
    public DocumentStyleBuilder(PresentationEmbeddings host, DocumentStyles documentStylesElement) {
        // Rejects a null styles element before any field is set.
        if (documentStylesElement == null) {
            throw new ArgumentNullException("documentStylesElementData");
        }

        this.host = host;

        stylesData = documentStylesElement;

        // Every entry this class creates goes into the automatic styles list, so the list must
        // exist before initPageLayouts runs.
        if (getStylesData().getAutomaticStyles() == null) {
            getStylesData().createAutomaticStyles();
        }

        // Runs last because it reads both host and stylesData.
        initPageLayouts();
    }

    /**
     * Initializes the page layouts.
     */
    private void initPageLayouts() {
        // The cast expects a page-layout entry to hold a PageStyle; otherwise it throws
        // ClassCastException.
        PageStyle styleElement1 = (PageStyle) getDocumentStyles()
                .createStyleEntry("page-layout").getValue();
        PageLayoutProperties properties1 = styleElement1.createPageLayoutProperties();

        PageStyle styleElement3 = (PageStyle) getDocumentStyles()
                .createStyleEntry("page-layout").getValue();
        PageLayoutProperties properties3 = styleElement3.createPageLayoutProperties();

        // These names are the keys getLayoutKey returns and the effect-map keys below, so all
        // three must stay in step.
        styleElement1.setName("pageLayout1");
        styleElement3.setName("pageLayout3");

        properties1.setPrintOrientation(2);
        properties3.setPrintOrientation(1);

        Canvas pageSettings = getHost().getPresentation().getPageSettings();
        // One layout gets the size as given and the other gets it swapped. For example, width 10,
        // height 7 and orientation 0 give pageLayout1 10 by 7 and pageLayout3 7 by 10, and any
        // other orientation gives the reverse. Either way, the layout that getLayoutKey picks
        // holds the unswapped size.
        if (pageSettings.getOrientation() == 0) {
            properties1.setPageWidth(CssValueConverter.formatCentimeters(pageSettings.getSize().getWidth()));
            properties1.setPageHeight(CssValueConverter.formatCentimeters(pageSettings.getSize().getHeight()));
            properties3.setPageWidth(CssValueConverter.formatCentimeters(pageSettings.getSize().getHeight()));
            properties3.setPageHeight(CssValueConverter.formatCentimeters(pageSettings.getSize().getWidth()));
        } else {
            properties3.setPageWidth(CssValueConverter.formatCentimeters(pageSettings.getSize().getWidth()));
            properties3.setPageHeight(CssValueConverter.formatCentimeters(pageSettings.getSize().getHeight()));
            properties1.setPageWidth(CssValueConverter.formatCentimeters(pageSettings.getSize().getHeight()));
            properties1.setPageHeight(CssValueConverter.formatCentimeters(pageSettings.getSize().getWidth()));
        }

        PageStyle styleElement4 = (PageStyle) getDocumentStyles()
                .createStyleEntry("page-layout").getValue();
        PageLayoutProperties properties4 = styleElement4.createPageLayoutProperties();

        styleElement4.setName("noteLayout1");
        properties4.setPrintOrientation(1);

        // The note layout uses the note size unswapped, whatever the slide orientation.
        NoteSettings noteSettings = getHost().getPresentation().getNoteSettings();
        properties4.setPageWidth(CssValueConverter.formatCentimeters(noteSettings.getSize().getWidth()));
        properties4.setPageHeight(CssValueConverter.formatCentimeters(noteSettings.getSize().getHeight()));

        getEffectMap().set_Item("pageLayout1", styleElement1);
        getEffectMap().set_Item("pageLayout3", styleElement3);
        getEffectMap().set_Item("noteLayout1", styleElement4);
    }

    /**
     * Gets the styles data.
     */
    public final DocumentStyles getStylesData() {
        return stylesData;
    }

    /**
     * Gets the document host.
     */
    public final PresentationEmbeddings getHost() {
        return host;
    }

    /**
     * Creates the page style.
     */
    public final StyleElement createPageStyle() {
        // The name is gp followed by getStyleCount; for example, two styles entries and five
        // automatic elements give gp7. The element is then cached in the fill map under that name.
        StyleElement element = (StyleElement) getDocumentStyles().createStyleEntry("style")
                .getValue();
        element.setName(StringUtil.format("{0}{1}", new Object[]{"gp", Integer.valueOf(getStyleCount())}));
        element.setFamily(11);
        getFillMap().set_Item(element.getName(), element);
        return element;
    }

    /**
     * Gets current document styles.
     */
    protected final StyleElementList getDocumentStyles() {
        // Returns the automatic styles, not getStyles; only getStyleCount reads getStyles.
        return getStylesData().getAutomaticStyles();
    }

    /**
     * Gets the layout key.
     */
    public final String getLayoutKey() {
        // Handout and notes masters use the note layout.
        boolean isNode = TypeUtil.isInstance(host.getRelations(), MasterHandoutSlide.class) || TypeUtil.isInstance(host.getRelations(), MasterNotesSlide.class);

        if (isNode) {
            return "noteLayout1";
        }
        // Orientation is read at call time, while the layout sizes were written once in the
        // constructor.
        return host.getPresentation().getPageSettings().getOrientation() == 0 ? "pageLayout1" : "pageLayout3";
    }

    /**
     * Gets the current style count.
     */
    public final int getStyleCount() {
        // A null styles part yields 0 even when automatic styles exist, and a null automatic list
        // adds 0.
        return getStylesData().getStyles() == null ? 0
                : getStylesData().getStyles().getEntries().size() + (getStylesData().getAutomaticStyles() == null ? 0 : getStylesData().getAutomaticStyles().getElements().size());
    }

    /**
     * Gets the next index.
     */
    public final int nextIndex() {
        // Pre-increment, so the first call returns 1.
        return ++styleCounter;
    }
}
