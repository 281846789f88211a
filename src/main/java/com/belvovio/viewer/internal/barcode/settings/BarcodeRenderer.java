/*
 * Builds a raster barcode image from one mutable settings object that each renderer owns. The
 * constructor fills that object with defaults, and callers then adjust it through getBarcode or
 * setText3. On each call, render runs the evaluation check and creates a fresh drawing context. It
 * then hands the settings, two caption renderers and a symbology generator to StampBuilder,
 * reports the memory of the resulting raster and returns its BufferedImage. Because render reads
 * the settings anew on every call, changes made between calls show up in the next image.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeFactory;
import com.belvovio.viewer.internal.c.a.a.c.cache.ObfuscatedString;
import com.belvovio.viewer.internal.c.a.a.c.cache.TypeNames;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.captions.CaptionRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.barcode.core.defaults.SymbologyDefaults;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.metered.MemoryUsageReporter;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.StrokeStyle;
import com.belvovio.viewer.internal.thirdparty.imaging.barcode.core.util.Holder;
import com.belvovio.viewer.internal.c.a.a.c.validation.NonNegativeValidator;
import com.belvovio.viewer.internal.c.a.a.c.validation.PositiveValidator;
import com.belvovio.viewer.internal.barcode.symbology.TableKind;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * API to work with Barcode settings and visualization.
 */
public final class BarcodeRenderer {
    /**
     * Created once per renderer and never replaced, so the object returned by getBarcode is the
     * one render reads, and edits made through it persist across renders.
     */
    private BarcodeRenderSettings barcode = new BarcodeRenderSettings();
    /**
     * Rebuilt by every buildLayout call and shared by both caption renderers and the generator
     * created in that same call, so all three parts of one image use the same resolution and
     * anti-alias setting.
     */
    private TextLayout2 renderContext;

    /**
     * Gets an object containing the customizable barcode settings.
     */
    public BarcodeRenderSettings getBarcode() {
        return barcode;
    }

    /**
     * Sets the text to encode. The text will be encoded accordingly to the chosen symbology.
     */
    public void setText3(String value) {

        // Writes straight into the shared settings; since both constructors run applyDefaults
        // first, a call made after construction replaces the default text "0123456789".
        getBarcode().getSymbology().setText(value);
    }

    /**
     * Constructor create a new instance of BarcodeRenderer class. Methods can be used to change default settings.
     */
    public BarcodeRenderer(BarcodeType symbology) {
        // The symbology must be stored before applyDefaults runs, because applyDefaults asks
        // SymbologyDefaults for the defaults of the symbology already held in the settings;
        // swapping these two lines would apply the defaults of whatever symbology the settings
        // started with.
        getBarcode().getSymbology().setSymbology(symbology);
        applyDefaults();
    }

    /**
     * Leaves the symbology as the fresh settings object holds it, so the per-symbology defaults in
     * applyDefaults are looked up for that initial value.
     */
    BarcodeRenderer() {
        applyDefaults();
    }

    /**
     * Build a barcode image for purposes of embedding it into a graphical document.
     */
    public BufferedImage render() {
        // The settings are turned into a layout and drawn, and the raster's memory is reported
        // before its BufferedImage is handed back.
        RasterImage2 rasterImage = buildLayout(getBarcode()).render();
        MemoryUsageReporter memoryReporter = new MemoryUsageReporter(rasterImage);
        memoryReporter.report();
        return rasterImage.getImage();
    }

    /**
     * The evaluation check runs first, so any notice it adds is already in the settings when the
     * caption renderers and generator are built from them.
     */
    private StampBuilder buildLayout(BarcodeRenderSettings renderSettings) {
        configureFonts(renderSettings);
        // Resolution and anti-aliasing are read here on every render rather than cached, so
        // changing them between render calls affects the next image.
        renderContext = new TextLayout2(renderSettings.getResolution(), new StrokeStyle(renderSettings.getUseAntiAlias()));
        // StampBuilder receives the settings plus three parts built on the same context: one
        // renderer each for the top and bottom captions, and one generator chosen by
        // BarcodeFactory from the symbology settings.
        return new StampBuilder(
                renderSettings,
                new CaptionRenderer(renderContext, renderSettings.getTopCaption()),
                new CaptionRenderer(renderContext, renderSettings.getBottomCaption()),
                BarcodeFactory.createGenerator(renderSettings.getSymbology(), renderContext));
    }

    /**
     * Runs the evaluation check for the symbology and applies its notice unless the check reports 1.
     */
    private void configureFonts(BarcodeRenderSettings renderSettings) {

        // Starts at 2 rather than 1, so if check leaves the holder untouched the test below still
        // sees a value other than 1 and the notice is applied; only a check that stores exactly 1
        // skips it.
        Holder<Integer> _verificationCode = new Holder<>(2);
        // Filled in by check; if check stores nothing, applyEvaluationNotice receives null.
        Holder<ObfuscatedString> _typeName = new Holder<>(null);
        // The symbology's generated type name goes in its own input holder, next to the two
        // holders that check writes its results into.
        renderSettings.getEvaluationNotice().check(new Holder<>(TypeNames.genName(renderSettings.getSymbology().getSymbology())), _verificationCode, _typeName);

        if (1 != _verificationCode.value) {
            renderSettings.applyEvaluationNotice(_typeName.value);
        }
    }

    /**
     * Applies default settings for the most output parameters of barcode.
     */
    private void applyDefaults() {
        // Defaults are assigned in three phases. Generic values come first, then per-symbology
        // values from SymbologyDefaults, then the values set after that call, which win over
        // anything SymbologyDefaults assigned to the same properties. Validators are attached
        // last, after every length they guard already holds its default.
        this.getBarcode().setColor(Color.WHITE);
        getBarcode().setRotation(0f);
        getBarcode().setUseAntiAlias(true);
        getBarcode().setBottomPadding(new Length2(100f, GraphicsUnit.POINT));
        getBarcode().setTopPadding(new Length2(60f, GraphicsUnit.POINT));
        getBarcode().getSymbology().setBarHeight(new Length2(15F, GraphicsUnit.POINT));
        // Bar height and X dimension start at 15 and 1 point; a PositiveValidator is attached to
        // each at the end of this method.
        getBarcode().getSymbology().setXDimension(new Length2(1F, GraphicsUnit.POINT));
        getBarcode().getSymbology().setEmbedded(false);

        // border settings
        getBarcode().getFrame().setThickness(Lengths.create(0F, GraphicsUnit.POINT));
        // The frame starts hidden, black and solid, with the zero thickness set just above.
        getBarcode().getFrame().setColor(Color.BLACK);
        getBarcode().getFrame().setStyle(LineStyle.SOLID);
        getBarcode().getFrame().setVisible(false);
        getBarcode().getSymbology().setTextAlignment(TriStateOption.DEFAULT);
        getBarcode().getSymbology().setWithChecksum(false);
        getBarcode().getSymbology().setHumanReadable(false);
        // caption above settings
        getBarcode().getTopCaption().setTextColor(Color.BLACK);
        // Both captions start with empty text and hidden, so by default neither caption has
        // anything to show until a caller sets text and visibility.
        getBarcode().getTopCaption().setText("");
        getBarcode().getTopCaption().setAlignment(Alignment.CENTER);
        getBarcode().getTopCaption().setVisible(false);
        getBarcode().getTopCaption().setFont(new TextFont("Arial", 8, GraphicsUnit.POINT, 96, 0));
        getBarcode().getTopCaption().getPadding().setLeft(Lengths.create(5.0000F, GraphicsUnit.POINT));
        getBarcode().getTopCaption().getPadding().setTop(Lengths.create(0F, GraphicsUnit.POINT));
        getBarcode().getTopCaption().getPadding().setBottom(Lengths.create(5F, GraphicsUnit.POINT));
        getBarcode().getTopCaption().getPadding().setRight(Lengths.create(5F, GraphicsUnit.POINT));
        // caption below settings
        getBarcode().getBottomCaption().setTextColor(Color.BLACK);
        getBarcode().getBottomCaption().setText("");
        getBarcode().getBottomCaption().setAlignment(Alignment.CENTER);
        getBarcode().getBottomCaption().setVisible(false);
        getBarcode().getBottomCaption().setFont(new TextFont("Arial", 8, GraphicsUnit.POINT, 96, 0));
        getBarcode().getBottomCaption().getPadding().setLeft(Lengths.create(0F, GraphicsUnit.POINT));
        getBarcode().getBottomCaption().getPadding().setTop(Lengths.create(5F, GraphicsUnit.POINT));
        getBarcode().getBottomCaption().getPadding().setBottom(Lengths.create(5F, GraphicsUnit.POINT));
        getBarcode().getBottomCaption().getPadding().setRight(Lengths.create(5F, GraphicsUnit.POINT));
        // text settings
        getBarcode().getSymbology().setText("0123456789");
        // Position, fit and line width of the human-readable text are set even though
        // humanReadable was turned off above, so they already hold values if a caller switches it
        // on.
        getBarcode().getSymbology().getTextPosition().setPosition(TextPosition.BELOW);
        getBarcode().getSymbology().getTextPosition().setFit(AutoManualMode.AUTO);
        getBarcode().getSymbology().getTextPosition().setLineWidth(new Length2(2F, GraphicsUnit.POINT));
        // barcode settings
        getBarcode().getSymbology().setColor(Color.BLACK);
        getBarcode().getSymbology().setWideNarrowBarWidth(Lengths.create(0F, GraphicsUnit.POINT));
        getBarcode().getSymbology().getPadding().setBottom(Lengths.create(5F, GraphicsUnit.POINT));
        getBarcode().getSymbology().getPadding().setRight(Lengths.create(5F, GraphicsUnit.POINT));
        getBarcode().getSymbology().getPadding().setLeft(Lengths.create(5F, GraphicsUnit.POINT));
        getBarcode().getSymbology().getPadding().setTop(Lengths.create(5F, GraphicsUnit.POINT));
        // border options
        getBarcode().getSymbology().getBarcodeBorder().setWidth(Lengths.create(12F, GraphicsUnit.POINT));
        getBarcode().getSymbology().getBarcodeBorder().setBorderType(BorderType.BAR);
        getBarcode().getSymbology().getBarcodeBorder().setQuietZoneCoef(10);
        getBarcode().getSymbology().getSymbolLayout().setQuietZoneLeft(10);
        getBarcode().getSymbology().getSymbolLayout().setQuietZoneRight(1);
        getBarcode().getSymbology().getSymbolLayout().setAspectRatio(8F);
        // supplement setting
        getBarcode().getSymbology().getSupplementSettings().setSupplementSpace(Lengths.create(10F, GraphicsUnit.POINT));
        getBarcode().getSymbology().getAnnotation().setSize(Lengths.create(10F, GraphicsUnit.POINT));
        getBarcode().getSymbology().getPlacement().setLength(Lengths.create(3.6540003F, GraphicsUnit.POINT));
        getBarcode().getSymbology().getPostalBarHeight().setLength(Lengths.create(3.6540003F, GraphicsUnit.POINT));
        // aspect ratios
        getBarcode().getSymbology().getImageOptions().setAspectRatio(1.0f);
        getBarcode().getSymbology().getMaxiCodeSettings().setAspectRatio(0.8660258F);
        getBarcode().getSymbology().getQrSettings().setAspectRatio(1.0f);
        getBarcode().getSymbology().getPdf417().setAspectRatio(1.0f);
        getBarcode().getSymbology().getDataMatrix().setAspectRatio(1.0f);
        getBarcode().getSymbology().getMatrixSize().setAspectRatio(1.0f);
        getBarcode().getSymbology().getLinearLayout().setAspectRatio(1.0f);
        getBarcode().getSymbology().getSymbolOptions().setAspectRatio(3.0f);
        // Resolution comes from the shared default in Lengths rather than a literal, and
        // buildLayout passes it to the drawing context on every render.
        getBarcode().setResolution(Lengths.defaultDpi);
        getBarcode().getSymbology().getAnnotation().setLabel("");
        getBarcode().getSymbology().getMaxiCodeSettings().setMode(4);
        getBarcode().getSymbology().getMaxiCodeSettings().setBarcodeId(0);
        getBarcode().getSymbology().getMaxiCodeSettings().setBarcodesCount(-1);
        getBarcode().getSymbology().getMaxiCodeSettings().setEncodeMode(MaxiCodeEncodeMode.AUTO);
        getBarcode().getSymbology().getMaxiCodeSettings().setEciEncoding(3);
        getBarcode().getSymbology().getSymbolOptions().setMode(SymbolMode.AUTO);
        getBarcode().getSymbology().getSymbolOptions().setCaption("");
        // The timestamp is computed once, while the renderer is being constructed, not at render
        // time.
        getBarcode().getSymbology().getSymbolOptions().setTimestamp(DateTimeTicks.toDate(new DateTimeTicks()));
        getBarcode().getSymbology().getSymbolOptions().setAuthor("");
        getBarcode().getSymbology().getSymbolOptions().setSubject("");
        getBarcode().getSymbology().getSymbolOptions().setLeftMargin(-1);
        getBarcode().getSymbology().getSymbolOptions().setTopMargin(0);
        getBarcode().getSymbology().getSymbolOptions().setBottomMargin(0);
        getBarcode().getSymbology().getSymbolOptions().setFillMode(FillMode.AUTO);
        getBarcode().getSymbology().getSymbolOptions().setLevel(ConformanceLevel.LEVEL_2);
        getBarcode().getSymbology().getSymbolOptions().setInverted(false);
        getBarcode().getSymbology().getTextConfig().setSymbology(Symbologies.EAN8);
        // Looks up the defaults for the symbology the settings hold at this point, which the
        // public constructor set just before, and applies them to the whole settings object, so it
        // may overwrite any value assigned above.
        SymbologyDefaults.forType(getBarcode().getSymbology().getSymbology()).apply(getBarcode());
        // Assignments from here on come after the per-symbology defaults and therefore override
        // them; 3 passes the setter's check that the ratio be greater than zero.
        getBarcode().getSymbology().setWideNarrowRatio(3f);
        getBarcode().getSymbology().setFixedWidth(true);
        getBarcode().setMode(InterpolationMode.NONE);
        getBarcode().getSymbology().getPlacement().setTable(TableKind.C_TABLE);
        getBarcode().getSymbology().getImageOptions().setEncodingMode(EncodingMode.AUTO);
        // 23 lies inside the 5 to 95 range that setQuality clamps to, so it is stored unchanged.
        getBarcode().getSymbology().getImageOptions().setQuality(23);
        getBarcode().getSymbology().getModulusSize().setModulus(CheckDigitModulus.MOD_16);
        getBarcode().getSymbology().getModulusSize().setWidth((short) 65);
        getBarcode().getSymbology().getModulusSize().setHeight((short) 65);
        getBarcode().getSymbology().getPdf417().setBarcodeId(-1);
        getBarcode().getSymbology().getPdf417().setBarcodesCount(-1);
        getBarcode().getSymbology().getPdf417().setEncodeMode(Pdf417EncodeMode.AUTO);
        getBarcode().getSymbology().getPdf417().setEciEncoding(3);
        getBarcode().getSymbology().getPdf417().setReaderInitialization(false);
        getBarcode().getSymbology().getPdf417().setRows(-1);
        getBarcode().getSymbology().getPdf417().setColumns(-1);
        getBarcode().getSymbology().getDataMatrix().setEccType(ErrorCorrection.ECC_200);
        getBarcode().getSymbology().getDataMatrix().setSizeMode(DataMatrixEncodation.AUTO);
        getBarcode().getSymbology().getQrSettings().setEncoding(EncodingType.AUTO);
        getBarcode().getSymbology().getQrSettings().setVersion(QrVersion.AUTO);
        getBarcode().getSymbology().getQrSettings().setSymbolType(SymbolType.FORCE_QR);
        getBarcode().getSymbology().getQrSettings().setErrorCorrection(ErrorCorrectionLevel.LEVEL_L);
        // From here each caption padding side, the frame thickness and several symbology lengths
        // get one validator each, every validator carrying the name string passed to it.
        getBarcode().getTopCaption().getPadding().getLeft().setValidator(new NonNegativeValidator("CaptionAbove.Padding.Top"));
        getBarcode().getTopCaption().getPadding().getRight().setValidator(new NonNegativeValidator("CaptionAbove.Padding.Right"));
        getBarcode().getTopCaption().getPadding().getBottom().setValidator(new NonNegativeValidator("CaptionAbove.Padding.Left"));
        getBarcode().getTopCaption().getPadding().getTop().setValidator(new NonNegativeValidator("CaptionAbove.Padding.Bottom"));
        getBarcode().getBottomCaption().getPadding().getLeft().setValidator(new NonNegativeValidator("CaptionBelow.Padding.Top"));
        getBarcode().getBottomCaption().getPadding().getRight().setValidator(new NonNegativeValidator("CaptionBelow.Padding.Right"));
        getBarcode().getBottomCaption().getPadding().getBottom().setValidator(new NonNegativeValidator("CaptionBelow.Padding.Left"));
        getBarcode().getBottomCaption().getPadding().getTop().setValidator(new NonNegativeValidator("CaptionBelow.Padding.Bottom"));
        getBarcode().getFrame().getThickness().setValidator(new NonNegativeValidator("Border.Width"));
        getBarcode().getSymbology().getBarHeight().setValidator(new PositiveValidator("BarHeight"));
        getBarcode().getSymbology().getXDimension().setValidator(new PositiveValidator("XDimension"));
        getBarcode().getBottomPadding().setValidator(new PositiveValidator("BarCodeWidth"));
        getBarcode().getTopPadding().setValidator(new PositiveValidator("BarCodeHeight"));
        getBarcode().getSymbology().getWideNarrowBarWidth().setValidator(new NonNegativeValidator("BarWidthReduction"));
        getBarcode().getSymbology().getPlacement().getLength().setValidator(new PositiveValidator("AustralianPostShortBarHeight"));
        getBarcode().getSymbology().getPostalBarHeight().getLength().setValidator(new PositiveValidator("PostalShortBarHeight"));
        getBarcode().getSymbology().getImageOptions().setQuality(23);
        getBarcode().getSymbology().getBarcodeBorder().getWidth().setValidator(new PositiveValidator("BarCodeWidth"));
    }
}
