/*
 * Holds a flat set of package-visible document and view settings, mostly flags and numbers with
 * defaults set where they are declared, plus several nested settings objects. deepCopy starts from
 * a field-by-field clone and then gives the clone its own instance of each nested object it
 * reassigns, so the two can be changed separately. The other methods read or write small groups of
 * flags together: copyFlagsFrom pulls three values from a FontCollection2, and the view-flag pair
 * sets or tests header, footer, borders, guides and rulers as one unit.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Settings holder; deepCopy also clones its nested setting objects.
 */
final class DocumentOptions implements Cloneable {
    int showGridlines;
    boolean autoFit;
    boolean keepTogether;
    boolean wrapText;
    boolean hidden;
    boolean locked;
    boolean printed;
    boolean visibleSummary;
    boolean ruleEnabled;
    boolean shadowed;
    boolean rightToLeft;
    boolean fixedWidth;
    boolean lockAspect;
    /**
     * Private, unlike the other fields, and replaced in deepCopy with its own copy.
     */
    private StateCopy stateCopy = new StateCopy();
    int zoomLevel = 0;
    int pageOffset = 0;
    String password = "";
    boolean readOnlyFlag;
    boolean compatFlag;
    boolean trackChanges;
    BitFlags pageSetup = new BitFlags();
    int copyCount = 2;
    int mode = 0;
    boolean protectedFlag;
    boolean showMarkup = false;
    int orientation = 0;
    FieldOptions fontTable = new FieldOptions();
    boolean evenOdd;
    boolean showHeader = true;
    boolean showFooter = true;
    boolean showBorders = true;
    boolean showGuides = true;
    boolean showRulers = true;
    ColorScheme colorScheme = new ColorScheme();
    EncryptionOptions styleSheet = new EncryptionOptions();
    int defaultTabWidth = 720;
    RotationSettings metadata = new RotationSettings();
    boolean embedFonts;
    boolean subsetFonts;
    boolean compressImages;
    int scale = 0;
    int languageId = 12287;
    boolean autoHyphen;
    int columnCount;
    int marginTop = 180;
    int marginBottom = 180;
    int startPage = 1;
    int endPage = 1;
    boolean printBackground = true;
    int pageWidth = 1800;
    int pageHeight = 1440;
    boolean landscape;
    boolean duplex;
    int paperSize = 0;
    boolean collate;
    int printQuality;
    String headerText;
    String footerText;
    String watermark;
    boolean useWatermark;
    int watermarkAlpha = 0;
    boolean grayscale;
    boolean monochrome;
    boolean inverted;
    boolean shrinkToFit;
    boolean cropMargins;
    boolean rotated;
    int dpi = 96;
    int jpegQuality = 3;
    boolean progressive = true;
    boolean hideSheet;
    boolean lockStructure;
    boolean lockWindows;
    boolean autoSave;
    boolean backupOnSave;
    boolean saveAsCopy;
    boolean saveWithPassword;
    String filePath;
    boolean readOnlyMode;
    boolean encrypted;
    boolean signed;
    int revisionCount;
    /**
     * deepCopy does not reassign this field, so a copy and its source hold the same IndexSet
     * instance.
     */
    IndexSet printSettings = new IndexSet();
    int activeTab;
    SectionSettings2 cellStyles = new SectionSettings2();
    RenderOptions namedRanges = new RenderOptions();
    RenderOptions3 dataValidation = new RenderOptions3();
    SizeConfig chartStyles = new SizeConfig();
    ParagraphFormat7 shapeStyles = new ParagraphFormat7();
    ItemList filters = new ItemList();
    SchemaCollection sortOrder = new SchemaCollection();
    boolean showRowHeaders;
    boolean showColHeaders;
    boolean showFormulas;
    boolean showZeros;
    boolean hideGridlines;
    boolean frozenPanes;
    boolean splitView;
    String sheetName;
    boolean selected;
    int selectedIndex;
    String tabColor;
    int paperCode = 9;
    boolean calcOnLoad;
    boolean iterative;
    boolean precisionAsDisplayed;
    boolean date1904;
    boolean scrollBars = true;
    boolean scrollHorizontal;
    boolean scrollVertical;
    boolean showSheetTabs;
    int recentCount;
    boolean hasMacros;

    /**
     * Creates a copy with the nested setting objects cloned as well.
     */
    final DocumentOptions deepCopy() {
        // After this call each field of the clone holds the source's value; numbers, flags and
        // strings need nothing more, while each nested object stays shared until it is reassigned
        // below.
        DocumentOptions clone = (DocumentOptions) this.memberwiseClone();
        clone.stateCopy = this.stateCopy.copy();
        clone.fontTable = this.fontTable.copy();
        clone.colorScheme = this.colorScheme.copy();
        clone.styleSheet = this.styleSheet.copy();
        // cellStyles is copied through deepClone, whose result has to be cast back to
        // SectionSettings2.
        clone.cellStyles = (SectionSettings2) this.cellStyles.deepClone();
        clone.namedRanges = this.namedRanges.copy();
        clone.dataValidation = this.dataValidation.copy();
        clone.metadata = this.metadata.copy();
        // No copy call for pageSetup; a new BitFlags is built from the source's flags value
        // instead.
        clone.pageSetup = new BitFlags(this.pageSetup.getFlags());
        clone.chartStyles = this.chartStyles.copy();
        clone.shapeStyles = this.shapeStyles.copy();
        clone.filters = this.filters.copy();
        clone.sortOrder = this.sortOrder.deepCopy();
        return clone;
    }

    /**
     * Copies three flags from the given source.
     */
    final void copyFlagsFrom(FontCollection2 client) {
        // Only these three fields change; every other option keeps its value.
        this.locked = client.isIgnoreCase();
        this.printed = client.isUseAlias();
        this.visibleSummary = client.isStrictMatch();
    }

    /**
     * Returns true if mode is 3 or 4.
     */
    final boolean isSpecialMode() {
        // mode defaults to 0, so a new instance returns false; 3 or 4 gives true, 2 gives false.
        return this.mode == 3 || this.mode == 4;
    }

    /**
     * Checks if any of the header/footer/borders/guides/rulers flags is set.
     */
    final boolean hasAnyViewFlag() {
        // All five flags start true, so this is true for a new instance and turns false only once
        // all five are cleared, for example by setViewFlags(false).
        return this.showHeader || this.showFooter || this.showBorders || this.showGuides || this.showRulers;
    }

    /**
     * Sets the header/footer/borders/guides/rulers flags to the given value.
     */
    final void setViewFlags(boolean value) {
        // Assigning all five makes hasAnyViewFlag return exactly value right after this call.
        this.showFooter = value;
        this.showHeader = value;
        this.showGuides = value;
        this.showRulers = value;
        this.showBorders = value;
    }

    /**
     * The class implements Cloneable, so Object.clone does not throw here; the checked exception
     * is wrapped so deepCopy need not declare it.
     */
    private Object memberwiseClone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
