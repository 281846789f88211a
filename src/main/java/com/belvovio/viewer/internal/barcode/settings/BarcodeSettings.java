/*
 * Holds every setting one barcode needs: plain values such as symbology, text, sizes and colors,
 * plus one settings object per symbology family. The constructor creates each family object. Their
 * setters are private or package-private, and textConfig and quietZone have none, so callers
 * change these objects in place through their getters. The deprecated legacy getters test the
 * symbology and route to the family object it belongs to, with a fixed fallback for anything
 * unlisted. computeHashCode folds most of the values into one int in a fixed order.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.BooleanHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;

import java.awt.Color;

/**
 * Class for all barcode settings.
 */
public class BarcodeSettings {
    /**
     * Null until setSymbology is called; computeHashCode calls hashCode on it, and the legacy
     * getters compare it by reference with Symbologies constants.
     */
    private BarcodeType symbology;
    /**
     * Null until set; computeHashCode calls hashCode on it and so throws NullPointerException
     * while it is null.
     */
    private String text;
    private Length2 xDimension;
    private Length2 barHeight;
    /**
     * Opaque black until setColor changes it.
     */
    private Color color = new Color(0);
    private Margins padding;
    private boolean humanReadable;
    private TriStateOption textAlignment = TriStateOption.DEFAULT;
    private boolean withChecksum;
    private CaptionSettings textPosition;
    private boolean embedded;
    private boolean fixedWidth;
    private Length2 wideNarrowBarWidth;
    /**
     * Like the other family objects, created in the constructor; nothing in this class reassigns
     * it afterwards.
     */
    private LengthHolder postalBarHeight;
    private PageSetup2 pageSetup;
    private Placement placement;
    private LinearLayout linearLayout;
    private CompositeBarSettings textConfig;
    private MatrixSize matrixSize;
    private DataMatrixSettings dataMatrix;
    private SymbolLayout symbolLayout;
    private Pdf417Settings pdf417;
    private BarcodeBorder barcodeBorder;
    private SymbolOptions symbolOptions;
    private QrSettings qrSettings;
    private Annotation2 annotation;
    private MaxiCodeSettings maxiCodeSettings;
    private ImageOptions imageOptions;
    private Code128Settings quietZone;
    private ModulusSize modulusSize;
    private SupplementSettings supplementSettings;
    private ToggleState toggleState;

    /**
     * Stays 0 until setWideNarrowRatio stores a value; the setter accepts only values above zero,
     * so 0 here means it was never set.
     */
    private float wideNarrowRatio;

    /**
     * Gets the symbology of this BarcodeSettings.
     */
    public BarcodeType getSymbology() {
        return symbology;
    }

    /**
     * Sets the symbology of this BarcodeSettings.
     */
    void setSymbology(BarcodeType value) {
        symbology = value;
    }

    /**
     * Gets the text which will be encoded.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text which will be encoded.
     */
    public void setText(String value) {
        text = value;
    }

    /**
     * X dimension of the barcode.
     */
    public Length2 getXDimension() {
        return xDimension;
    }

    /**
     * X dimension of the barcode.
     */
    public void setXDimension(Length2 value) {
        xDimension = value;
    }

    /**
     * Define the height of linear barcode.
     */
    public Length2 getBarHeight() {
        return barHeight;
    }

    /**
     * Define the height of linear barcode.
     */
    public void setBarHeight(Length2 value) {
        barHeight = value;
    }

    /**
     * Define the color of the barcode structure.
     */
    public Color getColor() {
        // Returns a new Color built from the stored RGB; Color(int) treats the value as opaque, so
        // no alpha is carried over.
        return new Color(color.getRGB());
    }

    /**
     * Define the color of the barcode structure
     */
    public void setColor(Color value) {
        // Stores a copy made from value.getRGB(). A null value throws NullPointerException, and
        // alpha is dropped because Color(int) makes an opaque color, so a half-transparent red is
        // stored as opaque red.
        color = new Color(value.getRGB());
    }

    /**
     * The padding around a barcode image.
     */
    public Margins getPadding() {
        return padding;
    }

    /**
     * The padding around a barcode image.
     */
    void setPadding(Margins value) {
        padding = value;
    }

    /**
     * Specify of the symbology contains human-readable text.
     */
    public boolean isHumanReadable() {
        return humanReadable;
    }

    /**
     * Specify of the symbology contains human-readable text.
     */
    public void setHumanReadable(boolean value) {
        humanReadable = value;
    }

    /**
     * Human-readable text alignment mode.
     */
    public TriStateOption getTextAlignment() {
        return textAlignment;
    }

    /**
     * Human-readable text alignment mode.
     */
    public void setTextAlignment(TriStateOption value) {
        textAlignment = value;
    }

    /**
     * Specify add check sum digit in barcode or not.
     */
    public boolean isWithChecksum() {
        return withChecksum;
    }

    /**
     * Specify add check sum digit in barcode or not.
     */
    public void setWithChecksum(boolean value) {
        this.withChecksum = value;
    }

    /**
     * Specify is barcode embedded.
     */
    public boolean isEmbedded() {
        return embedded;
    }

    /**
     * Specify is barcode embedded.
     */
    public void setEmbedded(boolean value) {
        embedded = value;
    }

    /**
     * Wide-to-narrow bar ratio
     */
    public float getWideNarrowRatio() {
        return wideNarrowRatio;
    }

    /**
     * Wide-to-narrow bar ratio
     */
    public void setWideNarrowRatio(float value) {
        // value > 0f is false for zero, negatives and NaN, so all three throw. For example, 0.5f
        // is stored, while 0f or -2f raise IllegalArgumentException and leave the previous ratio
        // in place.
        if (value > 0f) {
            wideNarrowRatio = value;
        } else {
            throw new IllegalArgumentException("WideNarrowRatio could not be less or equal to zero.");
        }
    }

    /**
     * Placement for symbology human readable text
     */
    public CaptionSettings getTextPosition() {
        return textPosition;
    }

    /**
     * Placement for symbology human readable text
     */
    void setTextPosition(CaptionSettings value) {
        textPosition = value;
    }

    /**
     * Specify barcode fixed width.
     */
    public boolean isFixedWidth() {
        return fixedWidth;
    }

    /**
     * Specify barcode fixed width.
     */
    public void setFixedWidth(boolean value) {
        fixedWidth = value;
    }

    /**
     * Bar width reduction
     */
    public Length2 getWideNarrowBarWidth() {
        return wideNarrowBarWidth;
    }

    /**
     * Bar width reduction
     */
    public void setWideNarrowBarWidth(Length2 value) {
        wideNarrowBarWidth = value;
    }

    public LengthHolder getPostalBarHeight() {
        return postalBarHeight;
    }

    private void setPostalBarHeight(LengthHolder value) {
        postalBarHeight = value;
    }

    public PageSetup2 getPageSetup() {
        return pageSetup;
    }

    private void setPageSetup(PageSetup2 value) {
        pageSetup = value;
    }

    public Placement getPlacement() {
        return placement;
    }

    private void setPlacement(Placement value) {
        placement = value;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    private void setLinearLayout(LinearLayout value) {
        linearLayout = value;
    }

    public CompositeBarSettings getTextConfig() {
        return textConfig;
    }

    public MatrixSize getMatrixSize() {
        return matrixSize;
    }

    private void setMatrixSize(MatrixSize value) {
        matrixSize = value;
    }

    public DataMatrixSettings getDataMatrix() {
        return dataMatrix;
    }

    private void setDataMatrix(DataMatrixSettings value) {
        dataMatrix = value;
    }

    public SymbolLayout getSymbolLayout() {
        return symbolLayout;
    }

    private void setSymbolLayout(SymbolLayout value) {
        symbolLayout = value;
    }

    public Pdf417Settings getPdf417() {
        return pdf417;
    }

    private void setPdf417(Pdf417Settings value) {
        pdf417 = value;
    }

    public BarcodeBorder getBarcodeBorder() {
        return barcodeBorder;
    }

    private void setBarcodeBorder(BarcodeBorder value) {
        barcodeBorder = value;
    }

    public SymbolOptions getSymbolOptions() {
        return symbolOptions;
    }

    private void setSymbolOptions(SymbolOptions value) {
        symbolOptions = value;
    }

    public QrSettings getQrSettings() {
        return qrSettings;
    }

    private void setQrSettings(QrSettings value) {
        qrSettings = value;
    }

    public Annotation2 getAnnotation() {
        return annotation;
    }

    private void setAnnotation(Annotation2 value) {
        annotation = value;
    }

    public MaxiCodeSettings getMaxiCodeSettings() {
        return maxiCodeSettings;
    }

    private void setMaxiCodeSettings(MaxiCodeSettings value) {
        maxiCodeSettings = value;
    }

    public ImageOptions getImageOptions() {
        return imageOptions;
    }

    private void setImageOptions(ImageOptions value) {
        imageOptions = value;
    }

    public Code128Settings getQuietZone() {
        return quietZone;
    }

    public ModulusSize getModulusSize() {
        return modulusSize;
    }

    private void setModulusSize(ModulusSize value) {
        modulusSize = value;
    }

    public SupplementSettings getSupplementSettings() {
        return supplementSettings;
    }

    private void setSupplementSettings(SupplementSettings value) {
        supplementSettings = value;
    }

    /**
     * Gets the toggle state.
     */
    @Deprecated
    public ToggleState getToggleState() {
        return toggleState;
    }

    private void setToggleState(ToggleState value) {
        toggleState = value;
    }

    /**
     * Every family object is created here, so its getter never returns null on an instance built
     * by this constructor; the color and backColor field initializers have already run by the time
     * this body executes.
     */
    BarcodeSettings() {
        setPadding(new Margins());
        setTextPosition(new CaptionSettings());
        setSupplementSettings(new SupplementSettings());
        setModulusSize(new ModulusSize());
        setImageOptions(new ImageOptions());
        setMaxiCodeSettings(new MaxiCodeSettings());
        setAnnotation(new Annotation2());
        setQrSettings(new QrSettings());
        setSymbolOptions(new SymbolOptions());
        setBarcodeBorder(new BarcodeBorder());
        setPdf417(new Pdf417Settings());
        setSymbolLayout(new SymbolLayout());
        setDataMatrix(new DataMatrixSettings());
        setMatrixSize(new MatrixSize());
        setLinearLayout(new LinearLayout());
        setPlacement(new Placement());
        setPostalBarHeight(new LengthHolder());
        setToggleState(new ToggleState());
        setPageSetup(new PageSetup2());
        // textConfig and quietZone have no setter, so they are assigned directly.
        textConfig = new CompositeBarSettings();
        quietZone = new Code128Settings();
    }

    /**
     * Gets the color of the background.
     */
    @Deprecated
    public Color getBackColor() {
        // Same copying as getColor: a new opaque Color from the stored RGB.
        return new Color(backColor.getRGB());
    }

    /**
     * A null value throws NullPointerException from getRGB.
     */
    void setBackColor(Color value) {
        backColor = new Color(value.getRGB());
    }

    /**
     * Declared after its accessors, but Java runs field initializers before the constructor body,
     * so it is opaque black from the start.
     */
    private Color backColor = new Color(0);

    /**
     * Specifies the direction of barcode rotation.
     */
    @Deprecated
    public float getRotation() {
        return rotation;
    }

    void setRotation(float value) {
        rotation = value;
    }

    private float rotation;

    /**
     * For the two coupon symbologies, returns the pixel hash of the supplement space; every other
     * symbology, including a null one, gets the pixel hash of the annotation size.
     */
    @Deprecated
    public int getLegacyColumns() {
        if (getSymbology() == Symbologies.UPCA_GS1_DATABAR_COUPON ||
                getSymbology() == Symbologies.UPCA_GS1_CODE128_COUPON)
            return this.getSupplementSettings().getSupplementSpace().getPixelHash();

        return this.getAnnotation().getSize().getPixelHash();
    }

    /**
     * Returns the pixel hash of the postal bar height for POSTNET and PLANET, of the placement
     * length for AUSTRALIA_POST, and 0 for everything else.
     */
    @Deprecated
    public int getLegacyRows() {
        if (getSymbology() == Symbologies.POSTNET || getSymbology() == Symbologies.PLANET)
            return this.getPostalBarHeight().getLength().getPixelHash();
        if (getSymbology() == Symbologies.AUSTRALIA_POST)
            return this.getPlacement().getLength().getPixelHash();

        return 0;
    }

    /**
     * Tests run top to bottom and the first match wins, each reading the aspect ratio of one
     * family object. For example, QR and GS1_QR return the QR settings' ratio, and a symbology
     * matching no test, including null, returns 1.0.
     */
    @Deprecated
    public float getLegacyAspectRatio() {
        if (getSymbology() == Symbologies.AZTEC)
            return this.getImageOptions().getAspectRatio();
        if (getSymbology() == Symbologies.MAXI_CODE)
            return this.getMaxiCodeSettings().getAspectRatio();
        if (getSymbology() == Symbologies.QR || getSymbology() == Symbologies.GS1_QR)
            return this.getQrSettings().getAspectRatio();
        if (getSymbology() == Symbologies.PDF417 || getSymbology() == Symbologies.MICRO_PDF417 ||
                getSymbology() == Symbologies.MACRO_PDF417 || getSymbology() == Symbologies.GS1_COMPOSITE_BAR)
            return this.getSymbolOptions().getAspectRatio();
        if (getSymbology() == Symbologies.DOT_CODE)
            return this.getPdf417().getAspectRatio();
        if (getSymbology() == Symbologies.CODE16K)
            return this.getSymbolLayout().getAspectRatio();
        if (getSymbology() == Symbologies.DATA_MATRIX || getSymbology() == Symbologies.GS1_DATA_MATRIX)
            return this.getDataMatrix().getAspectRatio();
        if (getSymbology() == Symbologies.CODABLOCK_F || getSymbology() == Symbologies.GS1_CODABLOCK_F)
            return this.getMatrixSize().getAspectRatio();
        // The seven DataBar variants and the DataBar coupon share the linear layout's ratio.
        if (getSymbology() == Symbologies.DATABAR_EXPANDED || getSymbology() == Symbologies.DATABAR_EXPANDED_STACKED
                || getSymbology() == Symbologies.DATABAR_LIMITED || getSymbology() == Symbologies.DATABAR_OMNI_DIRECTIONAL
                || getSymbology() == Symbologies.DATABAR_STACKED || getSymbology() == Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL
                || getSymbology() == Symbologies.DATABAR_TRUNCATED || getSymbology() == Symbologies.UPCA_GS1_DATABAR_COUPON)
            return this.getLinearLayout().getAspectRatio();

        return 1.0F;
    }

    /**
     * Returns a column count: from the symbol options for the PDF417 family, the Data Matrix
     * settings, the matrix size for Codablock F, or the linear layout for the DataBar group.
     * Unlike getLegacyAspectRatio, GS1_COMPOSITE_BAR is not in the PDF417 group here, so it falls
     * through to 0.
     */
    @Deprecated
    public int getLegacyCheckDigits() {
        if (getSymbology() == Symbologies.PDF417 || getSymbology() == Symbologies.MICRO_PDF417 ||
                getSymbology() == Symbologies.MACRO_PDF417)
            return this.getSymbolOptions().getColumns();
        if (getSymbology() == Symbologies.DATA_MATRIX || getSymbology() == Symbologies.GS1_DATA_MATRIX)
            return this.getDataMatrix().getColumns();
        if (getSymbology() == Symbologies.CODABLOCK_F || getSymbology() == Symbologies.GS1_CODABLOCK_F)
            return this.getMatrixSize().getColumns();
        if (getSymbology() == Symbologies.DATABAR_EXPANDED || getSymbology() == Symbologies.DATABAR_EXPANDED_STACKED
                || getSymbology() == Symbologies.DATABAR_LIMITED || getSymbology() == Symbologies.DATABAR_OMNI_DIRECTIONAL
                || getSymbology() == Symbologies.DATABAR_STACKED || getSymbology() == Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL
                || getSymbology() == Symbologies.DATABAR_TRUNCATED || getSymbology() == Symbologies.UPCA_GS1_DATABAR_COUPON)
            return this.getLinearLayout().getColumns();

        return 0;
    }

    /**
     * Gets the number of rows in the barcode.
     */
    @Deprecated
    public int getRows() {
        // Same routing as getLegacyCheckDigits, but reading row counts; symbologies outside the
        // four groups report 0 rows.
        if (getSymbology() == Symbologies.PDF417 || getSymbology() == Symbologies.MICRO_PDF417 ||
                getSymbology() == Symbologies.MACRO_PDF417)
            return this.getSymbolOptions().getRows();
        if (getSymbology() == Symbologies.DATA_MATRIX || getSymbology() == Symbologies.GS1_DATA_MATRIX)
            return this.getDataMatrix().getRows();
        if (getSymbology() == Symbologies.CODABLOCK_F || getSymbology() == Symbologies.GS1_CODABLOCK_F)
            return this.getMatrixSize().getRows();
        if (getSymbology() == Symbologies.DATABAR_EXPANDED || getSymbology() == Symbologies.DATABAR_EXPANDED_STACKED
                || getSymbology() == Symbologies.DATABAR_LIMITED || getSymbology() == Symbologies.DATABAR_OMNI_DIRECTIONAL
                || getSymbology() == Symbologies.DATABAR_STACKED || getSymbology() == Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL
                || getSymbology() == Symbologies.DATABAR_TRUNCATED || getSymbology() == Symbologies.UPCA_GS1_DATABAR_COUPON)
            return this.getLinearLayout().getRows();

        return 0;
    }

    /**
     * Each step multiplies the running int by the same constant and adds the next value's hash,
     * letting overflow wrap, so reordering lines changes every result. textConfig, quietZone,
     * pageSetup and toggleState are not included, so settings that differ only there hash alike.
     * Symbology, text, xDimension, barHeight and textAlignment must be non-null, since hashCode is
     * called on them directly.
     */
    int computeHashCode() {
        int hash = -1368535481;
        hash = hash * -1521134295 + this.getSymbology().hashCode();
        hash = hash * -1521134295 + this.getText().hashCode();
        hash = hash * -1521134295 + this.getXDimension().hashCode();
        hash = hash * -1521134295 + this.getBarHeight().hashCode();
        hash = hash * -1521134295 + this.getColor().hashCode();
        hash = hash * -1521134295 + this.getPadding().computeHash();
        // Booleans go through BooleanHelper and floats through SingleHelper rather than being
        // added as raw values.
        hash = hash * -1521134295 + BooleanHelper.hashBoolean(this.isHumanReadable());
        hash = hash * -1521134295 + this.getTextAlignment().hashCode();
        hash = hash * -1521134295 + BooleanHelper.hashBoolean(this.isWithChecksum());
        hash = hash * -1521134295 + BooleanHelper.hashBoolean(this.isEmbedded());
        hash = hash * -1521134295 + SingleHelper.computeHash(this.getWideNarrowRatio());
        hash = hash * -1521134295 + this.getTextPosition().computeHashCode();
        hash = hash * -1521134295 + BooleanHelper.hashBoolean(this.isFixedWidth());
        hash = hash * -1521134295 + this.getPostalBarHeight().computeHash();
        hash = hash * -1521134295 + this.getPlacement().computeHash();
        hash = hash * -1521134295 + this.getLinearLayout().computeHashCode();
        hash = hash * -1521134295 + this.getMatrixSize().computeHashCode();
        hash = hash * -1521134295 + this.getDataMatrix().computeHashCode();
        hash = hash * -1521134295 + this.getSymbolLayout().computeHashCode();
        hash = hash * -1521134295 + this.getPdf417().computeHashCode();
        hash = hash * -1521134295 + this.getBarcodeBorder().computeHashCode();
        hash = hash * -1521134295 + this.getSymbolOptions().computeHash();
        hash = hash * -1521134295 + this.getQrSettings().computeHash();
        hash = hash * -1521134295 + this.getAnnotation().computeHash();
        hash = hash * -1521134295 + this.getMaxiCodeSettings().computeHash();
        hash = hash * -1521134295 + this.getImageOptions().computeHashCode();
        hash = hash * -1521134295 + this.getModulusSize().computeHashCode();
        hash = hash * -1521134295 + this.getSupplementSettings().computeHashCode();
        // Colors are hashed through the copies the getters return; Color.hashCode is its RGB
        // value, and the stored color was already opaque, so the copy hashes like the stored
        // color.
        hash = hash * -1521134295 + this.getBackColor().hashCode();
        hash = hash * -1521134295 + SingleHelper.computeHash(this.getRotation());

        return hash;
    }
}
