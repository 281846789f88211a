/*
 * Keeps the rendering state that affects layout, gathered from the document's section properties
 * and from the current save options. applyDocumentFormat copies section and revision-display
 * settings, but only when the section's pending or dirty flags report a change. applyFormat copies
 * values from the save options. Whenever a layout-relevant value differs from the stored one,
 * applyFormat calls markIfChanged, which marks the document dirty if a page layout already exists.
 * In both methods each old value must be compared before it is overwritten.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.layout.words.internal.StyleValue;

final class FormatState2 implements Cloneable
{
    /**
     * Null until getFormatOptions supplies a default PdfSaveOptions or applyFormat stores
     * non-compatible save options.
     */
    private ImageExportOptions imageOptions;
    private boolean grayscale;
    private boolean suppressSpacing;
    private boolean suppressBeforeSpacing;
    private boolean keepWithNext;
    private boolean autoHyphen;
    /**
     * Set from ImageExportOptions.getCurrentPage and exposed through getLeftIndent.
     */
    private int currentPage;
    private boolean flagC;
    private boolean flagD;
    /**
     * Holds saveOptions.getDpi; getVerticalAlignment exposes it only as 0 or 1.
     */
    private int dpi;
    /**
     * Holds saveOptions.getPageIndex; getAlignment clamps it to 0–2.
     */
    private int pageIndex;
    /**
     * The previous save format, kept so applyFormat can tell whether the output switched into or
     * out of formats 40/41.
     */
    private int saveFormat;
    /**
     * Defaults to 1. Whenever a level of 2 is read or set, the revision tab alignment is forced to
     * 0.
     */
    private int level;
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;
    private boolean flagFour;
    private TableOpener listFormat;
    private int outlineLevel;
    private boolean widowControl;
    private PhotoEntry borders;
    private RevisionSettings revisionSettings;
    private boolean keepTogetherFlag;
    private boolean pageBreakFlag;
    private StyleValue asciiFont;
    private StyleValue farEastFont;
    private StyleValue hAnsiFont;
    private StyleValue csFont;
    private StyleValue extraFont1;
    private StyleValue extraFont2;
    private StyleValue extraFont3;
    private StyleValue extraFont4;
    private ElementMapping elementMapping;
    private boolean pending;
    
    /**
     * All font slots start as StyleValue.EMPTY, and each instance gets its own RevisionSettings.
     */
    FormatState2() {
        this.asciiFont = StyleValue.EMPTY;
        this.farEastFont = StyleValue.EMPTY;
        this.hAnsiFont = StyleValue.EMPTY;
        this.csFont = StyleValue.EMPTY;
        this.extraFont1 = StyleValue.EMPTY;
        this.extraFont2 = StyleValue.EMPTY;
        this.extraFont3 = StyleValue.EMPTY;
        this.extraFont4 = StyleValue.EMPTY;
        this.currentPage = 0;
        this.level = 1;
        this.revisionSettings = new RevisionSettings();
        this.pageIndex = 0;
        this.dpi = 0;
        this.flagThree = true;
        this.flagFour = false;
    }
    
    /**
     * A shallow copy: the clone shares revisionSettings, the fonts, borders and options objects
     * with this instance, so changing them through one is visible through the other.
     */
    final FormatState2 copy() {
        return (FormatState2)this.memberwiseClone();
    }
    
    final void resetFlags(final boolean flag) {
        this.flagC = false;
        this.flagD = false;
        this.flagTwo = false;
    }
    
    /**
     * Never returns null. A PdfSaveOptions default is created on first use and kept.
     */
    final ImageExportOptions getFormatOptions() {
        if (this.imageOptions == null) {
            this.imageOptions = new PdfSaveOptions();
        }
        return this.imageOptions;
    }
    
    final boolean isFlagC() {
        return this.flagC;
    }
    
    final boolean isFlagTwo() {
        return this.flagTwo;
    }
    
    final boolean isFlagD() {
        return this.flagD;
    }
    
    final boolean isFlagOne() {
        return this.flagOne;
    }
    
    /**
     * This getter has a side effect: reading level 2 also resets the tab alignment to 0.
     */
    final int getLevel() {
        if (this.level == 2) {
            this.revisionSettings.setTabAlignment(0);
        }
        return this.level;
    }
    
    private void setLevel(final int level) {
        if (level == 2) {
            this.revisionSettings.setTabAlignment(0);
        }
        this.level = level;
    }
    
    final boolean isWidowControl() {
        return this.widowControl;
    }
    
    final boolean isSuppressSpacing() {
        return this.suppressSpacing;
    }
    
    final boolean isSuppressBeforeSpacing() {
        return this.suppressBeforeSpacing;
    }
    
    final boolean isKeepWithNext() {
        return this.keepWithNext;
    }
    
    final boolean hasSuppressSpacing() {
        return this.suppressSpacing;
    }
    
    final boolean isAutoHyphen() {
        return this.autoHyphen;
    }
    
    final boolean isKeepTogetherFlag() {
        return this.keepTogetherFlag;
    }
    
    final void setKeepTogetherFlag(final boolean keepTogetherFlag) {
        this.keepTogetherFlag = keepTogetherFlag;
    }
    
    final boolean isPageBreakFlag() {
        return this.pageBreakFlag;
    }
    
    final void setPageBreakFlag(final boolean pageBreakFlag) {
        this.pageBreakFlag = pageBreakFlag;
    }
    
    final PhotoEntry getBorders() {
        return this.borders;
    }
    
    final boolean isFlagThree() {
        return this.flagThree;
    }
    
    final boolean isFlagFour() {
        return this.flagFour;
    }
    
    final int getOutlineLevel() {
        return this.outlineLevel;
    }
    
    final StyleValue getAsciiFont() {
        return this.asciiFont;
    }
    
    final StyleValue getFarEastFont() {
        return this.farEastFont;
    }
    
    final StyleValue getHAnsiFont() {
        return this.hAnsiFont;
    }
    
    final StyleValue getCsFont() {
        return this.csFont;
    }
    
    final StyleValue getExtraFont1() {
        return this.extraFont1;
    }
    
    public final StyleValue getExtraFont2() {
        return this.extraFont2;
    }
    
    public final StyleValue getExtraFont3() {
        return this.extraFont3;
    }
    
    public final StyleValue getExtraFont4() {
        return this.extraFont4;
    }
    
    final RevisionSettings getTabStops() {
        return this.revisionSettings;
    }
    
    final int getLeftIndent() {
        return this.currentPage;
    }
    
    final ElementMapping getMapping() {
        return this.elementMapping;
    }
    
    final boolean isGrayscale() {
        return this.grayscale;
    }
    
    final int getAlignment() {
        return toAlignment(this.pageIndex);
    }
    
    /**
     * Values outside 0–2 collapse to 0; for example, 5 becomes 0.
     */
    private static int toAlignment(final int value) {
        switch (value) {
            case 0:
            case 1:
            case 2: {
                return value;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Any dpi other than 0 or 1 yields 0; for example, 96 gives 0.
     */
    final int getVerticalAlignment() {
        switch (this.dpi) {
            case 0:
            case 1: {
                return this.dpi;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * The level is set before the revision block so the tab-alignment check there sees the new
     * level. Only a tab alignment other than 0 is applied, and never while the level is 2.
     */
    final void applyDocumentFormat(final Document2 document2) {
        final SectionProperties2 sectionProperties = document2.getElements();
        if (sectionProperties.consumePendingFlag(true)) {
            this.flagOne = sectionProperties.isFlagOne();
            this.flagTwo = sectionProperties.isFlagTwo();
            this.setLevel(sectionProperties.getLevel());
            if (this.getLevel() == 2) {
                this.revisionSettings.setTabAlignment(0);
            }
            this.listFormat = sectionProperties.getNumbering();
            this.borders = sectionProperties.getBorders();
            this.flagThree = sectionProperties.isFlagThree();
            this.flagFour = sectionProperties.isFlagFour();
            this.outlineLevel = sectionProperties.getIndent();
        }
        final RevisionSettingsHolder tabs = sectionProperties.getTabs();
        if (tabs.consumeDirty(true)) {
            this.revisionSettings.setInsertionsHidden(!tabs.isShowInsertions());
            this.revisionSettings.setFormattingShown(tabs.isShowFormatting());
            this.revisionSettings.setDeletionsHidden(!tabs.isShowDeletions());
            if (tabs.getAlignment() != 0 && this.getLevel() != 2) {
                this.revisionSettings.setTabAlignment(tabs.getAlignment());
            }
            this.revisionSettings.setColors(new UnitPair[] { tabs.getInsertColor(), tabs.getDeleteColor(), tabs.getMoveFromColor(), tabs.getMoveToColor(), tabs.getFormatColor() });
            StyleValue color;
            // A text color the palette reports as EMPTY or NONE falls back to
            // ColorPalette2.defaultColor.
            if (StyleValue.sameArgb(color = ColorPalette2.getColor(tabs.getTextMargin()), StyleValue.EMPTY) || StyleValue.sameArgb(color, StyleValue.NONE)) {
                color = ColorPalette2.defaultColor;
            }
            this.revisionSettings.setTextColor(color);
            StyleValue defaultColor;
            // A background color that is EMPTY or null falls back to ColorPalette2.primaryColor.
            if (StyleValue.sameArgb(defaultColor = ColorPalette2.getColor(tabs.getRowMargin()), StyleValue.EMPTY) || defaultColor == null) {
                defaultColor = ColorPalette2.primaryColor;
            }
            this.revisionSettings.setBackgroundColor(defaultColor);
            this.revisionSettings.setScale(tabs.getScaleFactor());
            this.revisionSettings.setTabWidth(tabs.getTabWidth());
        }
    }
    
    /**
     * Non-compatible options replace imageOptions and must therefore be ImageExportOptions. The
     * trailing consume(false) calls also mark the document dirty when section or tab settings are
     * still pending.
     */
    final void applyFormat(final Document2 document2, final SaveOptions saveOptions) {
        if (!saveOptions.isCompatible()) {
            this.imageOptions = (ImageExportOptions)saveOptions;
        }
        if (this.listFormat != null) {
            // Compares the stored format with the incoming one before saveFormat is overwritten.
            // For example, going from 40 to any format other than 40/41 marks the document dirty.
            final boolean formatChanged = isAlternateFormat(this.saveFormat) != isAlternateFormat(saveOptions.getSaveFormat());
            markIfChanged(formatChanged, document2);
            if (!isAlternateFormat(saveOptions.getSaveFormat()) && document2.getWarningCallback() != null) {
                document2.getWarningCallback().warn(NodeHelper.createWarning("Text shaping is not supported for saving to the specified format.", null));
            }
        }
        this.saveFormat = saveOptions.getSaveFormat();
        markIfChanged(this.pageIndex != saveOptions.getPageIndex(), document2);
        this.pageIndex = saveOptions.getPageIndex();
        // Read after imageOptions may have been replaced, so it reflects the current options.
        this.grayscale = this.getFormatOptions().isGrayscale();
        this.dpi = saveOptions.getDpi();
        this.applyFontOptions(saveOptions, document2);
        this.applyCurrentPage(saveOptions, document2);
        this.applyOptimizeForWeb(saveOptions, document2);
        this.applyUnwrapped(saveOptions, document2);
        markIfChanged(document2.getElements().consumePendingFlag(false), document2);
        markIfChanged(document2.getElements().getTabs().consumeDirty(false), document2);
    }
    
    final TableOpener getListFormat() {
        return this.listFormat;
    }
    
    final void setListFormat(final TableOpener tableOpener) {
        this.listFormat = tableOpener;
    }
    
    private static boolean isAlternateFormat(final int saveFormat) {
        return saveFormat == 40 || saveFormat == 41;
    }
    
    /**
     * Requires a list format, plus either no image options yet or options that support
     * rasterization.
     */
    final boolean isListAttached() {
        return this.listFormat != null && (this.imageOptions == null || this.imageOptions.isRasterizationSupported());
    }
    
    /**
     * Only PDF options change autoHyphen; other option types leave it as it was.
     */
    private void applyOptimizeForWeb(final SaveOptions saveOptions, final Document2 document2) {
        final PdfSaveOptions pdfSaveOptions = ArchiveUtil.tryCast(saveOptions, PdfSaveOptions.class);
        if (pdfSaveOptions == null) {
            return;
        }
        markIfChanged(this.autoHyphen != pdfSaveOptions.isOptimizeForWeb(), document2);
        this.autoHyphen = pdfSaveOptions.isOptimizeForWeb();
    }
    
    /**
     * With PDF options both suppress flags follow fixed layout, but only a change in
     * suppressSpacing marks the document dirty. HTML options set both flags from embedded
     * resources without any dirty marking, and other types change nothing.
     */
    private void applyFontOptions(final SaveOptions saveOptions, final Document2 document2) {
        final PdfSaveOptions pdfSaveOptions = ArchiveUtil.tryCast(saveOptions, PdfSaveOptions.class);
        if (pdfSaveOptions != null) {
            markIfChanged(this.suppressSpacing != pdfSaveOptions.shouldUseFixedLayout(), document2);
            this.suppressSpacing = pdfSaveOptions.shouldUseFixedLayout();
            this.suppressBeforeSpacing = pdfSaveOptions.shouldUseFixedLayout();
            return;
        }
        final HtmlSaveOptions htmlSaveOptions = ArchiveUtil.tryCast(saveOptions, HtmlSaveOptions.class);
        if (htmlSaveOptions != null) {
            this.suppressSpacing = htmlSaveOptions.isEmbedResources();
            this.suppressBeforeSpacing = htmlSaveOptions.isEmbedResources();
        }
    }
    
    private void applyUnwrapped(final SaveOptions saveOptions, final Document2 document2) {
        final PdfSaveOptions pdfSaveOptions = ArchiveUtil.tryCast(saveOptions, PdfSaveOptions.class);
        if (pdfSaveOptions == null) {
            return;
        }
        markIfChanged(this.keepWithNext != pdfSaveOptions.shouldExportUnwrapped(), document2);
        this.keepWithNext = pdfSaveOptions.shouldExportUnwrapped();
    }
    
    private void applyCurrentPage(final SaveOptions saveOptions, final Document2 document2) {
        final ImageExportOptions imageExportOptions = ArchiveUtil.tryCast(saveOptions, ImageExportOptions.class);
        if (imageExportOptions == null) {
            return;
        }
        final int currentPage = imageExportOptions.getCurrentPage();
        markIfChanged(this.currentPage != currentPage, document2);
        this.currentPage = currentPage;
    }
    
    final boolean isPending() {
        return this.pending;
    }
    
    /**
     * Marks nothing when the document has no page layout yet.
     */
    private static void markIfChanged(final boolean changed, final Document2 document2) {
        if (changed && document2.hasPageLayout()) {
            document2.markDirty();
        }
    }
    
    /**
     * The class implements Cloneable, so clone() is expected to succeed; the checked exception is
     * rethrown unchecked.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
