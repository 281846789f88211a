/*
 * Turns BarcodeSettings into a RasterFactory that draws one barcode. createEncoder picks the main
 * encoder for the symbology. The two-argument createGenerator also builds an encoder for any
 * add-on part and then calls the five-argument overload. That overload runs the code text through
 * both encoders and picks the renderer class. Every choice is made by long equals chains on the
 * symbology value, and a symbology missing from a chain ends in a BarcodeException. getAddOnText
 * decides whether an add-on exists; the caption object passed in gets its short label written, and
 * cloneTextStyle gives the add-on a separate caption instance.
 */
package com.belvovio.viewer.internal.c.a.a.c.barcode;

import com.belvovio.viewer.internal.shaded.lib.barcode.BarcodeException;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.barcode.codablock.CodabarEncoder;
import com.belvovio.viewer.internal.barcode.codablock.CodablockFEncoder;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.AdvancedRenderOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.ConvertOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.DocumentInfo;
import com.belvovio.viewer.internal.engine.core.render.common.options.ExportOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.ImageOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.LoadOptions2;
import com.belvovio.viewer.internal.engine.core.render.common.options.PageOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.PrintOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.ReadOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.RegionOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.RenderOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.ResourceOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.SaveOptions;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.rendering.AddOnBarcodeRenderer;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.rendering.AlternateRenderer;
import com.belvovio.viewer.internal.components.barcode.generator.impl.renderers.BarcodeRenderer;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.rendering.CodeWordRenderer;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.rendering.CompositeBarcodeRenderer;
import com.belvovio.viewer.internal.components.barcode.generator.impl.renderers.DelimitedBarcodeRenderer;
import com.belvovio.viewer.internal.components.barcode.generator.impl.renderers.FiveSegmentSplit;
import com.belvovio.viewer.internal.components.barcode.generator.impl.renderers.GroupedBarcodeRenderer;
import com.belvovio.viewer.internal.components.barcode.generator.impl.renderers.GuardBarsBarcodeRenderer;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.rendering.LinearRenderer;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.rendering.MatrixRenderer;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.rendering.SegmentRenderer;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.rendering.SegmentedRenderer;
import com.belvovio.viewer.internal.components.barcode.generator.impl.renderers.SpacedTextLayout;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.rendering.StackedRenderer;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.rendering.TextBandRenderer;
import com.belvovio.viewer.internal.components.barcode.generator.impl.renderers.TextElement2;
import com.belvovio.viewer.internal.components.barcode.generator.impl.renderers.ThreeBandLayout;
import com.belvovio.viewer.internal.components.barcode.generator.impl.renderers.TripleBandLayout;
import com.belvovio.viewer.internal.components.barcode.generator.impl.renderers.TripleBandTopLayout;
import com.belvovio.viewer.internal.components.barcode.generator.impl.renderers.TwoBandLayout;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.rendering.WideBarRenderer;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.runtime.system.text.ConnectionState;
import com.belvovio.viewer.internal.barcode.symbology2.AustraliaPostCustomerSymbology;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.AustraliaPostEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.AustralianPosteParcelEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.AztecEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.BarcodeSymbology;
import com.belvovio.viewer.internal.barcode.symbology2.ChecksumCodec;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Code11Encoder;
import com.belvovio.viewer.internal.barcode.symbology2.Code16KEncoder;
import com.belvovio.viewer.internal.barcode.symbology2.Code25Encoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Code32Encoder;
import com.belvovio.viewer.internal.barcode.symbology2.Code39Encoder;
import com.belvovio.viewer.internal.barcode.symbology2.Code39Symbology;
import com.belvovio.viewer.internal.barcode.symbology2.Code93Encoder;
import com.belvovio.viewer.internal.barcode.symbology2.Code93ExtendedEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.DataBarExpandedEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.DataBarLimitedEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.DataBarOmnidirectionalEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.DataBarStackedEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.DataBarStackedOmnidirectionalEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.DataBarTruncatedEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.DataLogic2Of5Encoder;
import com.belvovio.viewer.internal.barcode.symbology2.DataMatrixEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.DotCodeEncoder;
import com.belvovio.viewer.internal.barcode.symbology2.Ean13;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Ean14Encoder;
import com.belvovio.viewer.internal.barcode.symbology2.Ean8;
import com.belvovio.viewer.internal.barcode.symbology2.EncodingContext;
import com.belvovio.viewer.internal.barcode.symbology2.GS1DotCodeEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Gs1CodablockFEncoder;
import com.belvovio.viewer.internal.barcode.symbology2.Gs1Code128;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Gs1Code128Encoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Gs1CompositeBarEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Gs1DataMatrixEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Gs1QrEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.HibcAztecLicEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.HibcAztecPasEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.HibcCode128LicEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.HibcCode128PasEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.HibcCode39LicEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.HibcCode39PasEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.HibcDataMatrixLicEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.HibcDataMatrixPasEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.HibcQrLicEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.HibcQrPasEncoder;
import com.belvovio.viewer.internal.barcode.symbology2.Interleaved2Of5;
import com.belvovio.viewer.internal.barcode.symbology2.Interleaved2Of5Symbology;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.IsbnEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.IsmnEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.IssnEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.ItalianPost25Encoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Itf14Encoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Itf6Encoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.MacroPdf417Encoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.MailmarkEncoder;
import com.belvovio.viewer.internal.barcode.symbology2.MatrixSymbology;
import com.belvovio.viewer.internal.barcode.symbology2.MaxiCodeEncoder;
import com.belvovio.viewer.internal.barcode.symbology2.MicroPdf417Encoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.MsiEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.OneCodeEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.OpcEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.PatchCodeEncoder;
import com.belvovio.viewer.internal.barcode.symbology2.PatternEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Pdf417Encoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.PharmacodeEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.PlanetEncoder;
import com.belvovio.viewer.internal.barcode.symbology2.PostalBarcodeEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.PostnetEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.PznEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.QrEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Rm4sccEncoder;
import com.belvovio.viewer.internal.barcode.symbology2.Scc14Encoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.SingaporePostEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.Sscc18Encoder;
import com.belvovio.viewer.internal.barcode.symbology2.SupplementEan;
import com.belvovio.viewer.internal.shaded.lib.barcode.core.symbology.SwissPostParcelEncoder;
import com.belvovio.viewer.internal.barcode.symbology2.UpcAEncoder;
import com.belvovio.viewer.internal.barcode.symbology2.UpcEEncoder;
import com.belvovio.viewer.internal.shaded.lib.barcode.generation.BarcodeGenerator;
import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.FontFactory;
import com.belvovio.viewer.internal.barcode.settings.Length2;
import com.belvovio.viewer.internal.barcode.settings.PaperSize;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;

/**
 * Factory to create {@link RasterFactory} depending on the type of barcode
 */
public class BarcodeFactory {
    /**
     * Creates the RasterFactory depending on the type of barcode
     *
     * @param settings     Settings
     * @param fontProvider FontProvider
     * @return RasterFactory
     */
    public static RasterFactory createGenerator(BarcodeSettings settings, FontProvider fontProvider) {
        // The same object is passed on as textStyle, and the five-argument overload sets its short
        // label. After a call through this overload, the short label therefore stays on the object
        // that settings returned.
        CaptionSettings baseTextStyle = settings.getTextPosition();
        // Called before anything else. A symbology that createEncoder does not list fails here
        // with its BarcodeException, before any add-on encoder is built.
        BarcodeGenerator encoder = createEncoder(settings);
        // Encoder for the add-on part. It is built for every symbology, but it is only asked to
        // translate when getAddOnText yields non-empty text.
        BarcodeSymbology extentionGenerator;

        // The DataBar coupon encodes its add-on with AustraliaPostCustomerSymbology, the same
        // class createEncoder uses for DATABAR_EXPANDED_STACKED. Its PrintOptions carry only the
        // common fields plus the DataBar columns and rows. The GS1-only and 2D composite flags
        // that createEncoder sets on its own PrintOptions are not set here.
        if (settings.getSymbology().equals(Symbologies.UPCA_GS1_DATABAR_COUPON)) {
            PrintOptions printOptions = new PrintOptions();
            printOptions.setSymbology(settings.getSymbology());
            printOptions.setXDimension(settings.getXDimension());
            printOptions.setBarHeight(settings.getBarHeight());
            printOptions.setTextAlignment(settings.getTextAlignment());
            printOptions.setColumns(settings.getDataBarSettings().getColumns());
            printOptions.setRows(settings.getDataBarSettings().getRows());
            extentionGenerator = new AustraliaPostCustomerSymbology(printOptions);
        } else if (settings.getSymbology().equals(Symbologies.UPCA_GS1_CODE128_COUPON)) {
            // The Code 128 coupon add-on uses Gs1Code128. Its ReadOptions get the same six values
            // that createEncoder copies into readOptions: the common fields, the checksum flag and
            // the Code 128 encode mode.
            extentionGenerator = new Gs1Code128(new ReadOptions(
                    settings.getSymbology(),
                    settings.getXDimension(),
                    settings.getBarHeight(),
                    settings.getTextAlignment(),
                    settings.getEnableChecksum(),
                    settings.getCode128Settings().getCode128EncodeMode()));
        } else {
            // Every other symbology gets SupplementEan built from the four common fields only. For
            // symbologies where getAddOnText never returns text, this encoder is created but never
            // translates anything.
            extentionGenerator = new SupplementEan(
                    new BaseOptions(
                            settings.getSymbology(),
                            settings.getXDimension(),
                            settings.getBarHeight(),
                            settings.getTextAlignment()));
        }

        // Delegates with the settings' own caption object as textStyle and the freshly built main
        // and add-on encoders.
        return createGenerator(settings, baseTextStyle, encoder, extentionGenerator, fontProvider);
    }

    /**
     * Creates the renderer depending on the type of barcode
     *
     * @param settings         Settings
     * @param textStyle        Barcode caption text settings
     * @param encoder          Barcode encoder
     * @param extentionEncoder Extention barcode encoder
     * @param fontProvider     FontProvider
     * @return RasterFactory
     */
    public static RasterFactory createGenerator(final BarcodeSettings settings, CaptionSettings textStyle, final BarcodeGenerator encoder, final BarcodeGenerator extentionEncoder, FontProvider fontProvider) {
        // The main encoder converts the raw settings text into the data every renderer below
        // draws. An exception from translate propagates before any add-on work or renderer choice
        // happens.
        final String barcodeText = encoder.translate(settings.getText());
        // Writes into the caller's caption object rather than a copy made here. Callers that reuse
        // textStyle across calls will see the label from the latest encoder.
        textStyle.setShortLabel(encoder.getShortLabel());
        // The human-readable text is the encoder label when that is non-null and non-empty,
        // otherwise the raw settings text. For example, an empty label with text "12345" gives
        // "12345".
        String encodingName = !StringUtils.isNullOrEmpty(encoder.getLabel()) ? encoder.getLabel() : settings.getText();
        // A custom caption wins only if the symbology allows one and the caption is non-empty. It
        // is read from settings.getTextPosition(), not from the textStyle argument; the two can
        // differ when this overload is called directly.
        String codeTextDescription = Symbologies.allowsCustomCaption(settings.getSymbology()) && !StringUtils.isNullOrEmpty(settings.getTextPosition().getCaption())
                ? settings.getTextPosition().getCaption() : encodingName;
        // Null unless the symbology takes an add-on. For the coupon symbologies this call throws
        // when the text has no '('. Supplement data is consulted only for the nine
        // supplement-capable symbologies.
        String addonCodeText = getAddOnText(settings.getSymbology(), settings.getText(), settings.getSupplementSettings().getSupplementData());

        // These three stay null when there is no add-on. The add-on renderer branches below pass
        // "", "" and null explicitly in that case instead of these locals.
        String addonText = null;
        String addonEncodingName = null;
        CaptionSettings addonTextStuffings = null;
        // isNullOrEmpty covers both the null that getAddOnText returns for symbologies without
        // add-ons and an empty result.
        if (!StringUtils.isNullOrEmpty(addonCodeText)) {
            // The add-on text goes through the extension encoder, never the main one, so its
            // translation rules come from the class chosen in the two-argument overload.
            addonText = extentionEncoder.translate(addonCodeText);
            // The add-on caption defaults to the untranslated add-on text, mirroring how
            // encodingName falls back to the raw settings text.
            addonEncodingName = addonCodeText;
            // Cloned after the short label was set on textStyle, but cloneTextStyle does not copy
            // the short label, so the add-on caption does not carry it. The clone is a separate
            // instance from textStyle.
            addonTextStuffings = cloneTextStyle(textStyle);
            // A non-empty label from the extension encoder replaces the raw add-on text as its
            // caption, the same rule used for the main caption.
            if (!StringUtils.isNullOrEmpty(extentionEncoder.getLabel())) {
                addonEncodingName = extentionEncoder.getLabel();
            }
        }

        // From here on, each symbology maps to one renderer class, and the first matching equals
        // returns. Many linear and postal codes share BarcodeRenderer with the five-argument
        // constructor, which receives no add-on data even when supplement data is set.
        if (settings.getSymbology().equals(Symbologies.CODABAR)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // CODE128 and GS1_CODE128 render the same way here. What differs is the encoder
        // createEncoder chose for each and the text it produced.
        if (settings.getSymbology().equals(Symbologies.CODE128)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.GS1_CODE128)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.CODE11)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // Both Code 39 variants use BarcodeRenderer; only their encoders differ.
        if (settings.getSymbology().equals(Symbologies.CODE39_EXTENDED)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.CODE39_STANDARD)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // Both Code 93 variants likewise share BarcodeRenderer and differ only in their encoder.
        if (settings.getSymbology().equals(Symbologies.CODE93_STANDARD)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.CODE93_EXTENDED)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // Interleaved 2 of 5 switches renderer on the add-on. Without add-on text it uses plain
        // BarcodeRenderer; with it, TextElement2, which also takes the add-on text, its caption
        // and the cloned style.
        if (settings.getSymbology().equals(Symbologies.INTERLEAVED_2OF5)) {
            if (StringUtils.isNullOrEmpty(addonCodeText)) {
                return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
            }
            // Reached only when getAddOnText returned trimmed supplement data of two or five
            // characters.
            return new TextElement2(settings, barcodeText, codeTextDescription, textStyle, addonText, addonEncodingName, addonTextStuffings, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.MSI)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // Standard 2 of 5 follows the same add-on rule as Interleaved 2 of 5 above.
        if (settings.getSymbology().equals(Symbologies.STANDARD_2OF5)) {
            if (StringUtils.isNullOrEmpty(addonCodeText)) {
                return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
            }
            return new TextElement2(settings, barcodeText, codeTextDescription, textStyle, addonText, addonEncodingName, addonTextStuffings, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.MATRIX_2OF5)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // DATA_LOGIC_2OF5 sits here among the 2 of 5 renderers, while createEncoder tests it much
        // later. The two chains are independent, so their order does not need to match, only their
        // set of symbologies.
        if (settings.getSymbology().equals(Symbologies.DATA_LOGIC_2OF5)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.PZN)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.ITALIAN_POST_25)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.IATA_2OF5)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // VIN renders with BarcodeRenderer; its encoder in createEncoder is PostalBarcodeEncoder.
        if (settings.getSymbology().equals(Symbologies.VIN)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // Both Deutsche Post codes use BarcodeRenderer; createEncoder gives them PatternEncoder
        // and ChecksumCodec.
        if (settings.getSymbology().equals(Symbologies.DEUTSCHE_POST_IDENTCODE)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.DEUTSCHE_POST_LEITCODE)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.OPC)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // EAN-13 always uses AddOnBarcodeRenderer. Without an add-on, it passes empty strings and
        // a null style instead of the null locals, so the renderer sees "" rather than null for
        // the add-on text and caption.
        if (settings.getSymbology().equals(Symbologies.EAN13)) {
            if (StringUtils.isNullOrEmpty(addonCodeText)) {
                return new AddOnBarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, "", "", null, fontProvider);
            }
            return new AddOnBarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, addonText, addonEncodingName, addonTextStuffings, fontProvider);
        }
        // EAN-8, UPC-A, UPC-E, ISBN, ISSN and ISMN repeat the EAN-13 pattern with their own
        // renderer classes. The same class is built in both cases; only the three add-on arguments
        // change.
        if (settings.getSymbology().equals(Symbologies.EAN8)) {
            if (StringUtils.isNullOrEmpty(addonCodeText)) {
                // With supplement data "7", getAddOnText returns null and this line runs. With
                // "75", it returns "75" and the line below runs instead.
                return new TripleBandLayout(settings, barcodeText, codeTextDescription, textStyle, "", "", null, fontProvider);
            }
            return new TripleBandLayout(settings, barcodeText, codeTextDescription, textStyle, addonText, addonEncodingName, addonTextStuffings, fontProvider);
        }
        // TripleBandTopLayout serves UPC-A here and the Code 128 coupon further down.
        if (settings.getSymbology().equals(Symbologies.UPCA)) {
            if (StringUtils.isNullOrEmpty(addonCodeText)) {
                return new TripleBandTopLayout(settings, barcodeText, codeTextDescription, textStyle, "", "", null, fontProvider);
            }
            return new TripleBandTopLayout(settings, barcodeText, codeTextDescription, textStyle, addonText, addonEncodingName, addonTextStuffings, fontProvider);
        }
        // UPC-E uses TwoBandLayout, again with or without the add-on arguments.
        if (settings.getSymbology().equals(Symbologies.UPCE)) {
            if (StringUtils.isNullOrEmpty(addonCodeText)) {
                return new TwoBandLayout(settings, barcodeText, codeTextDescription, textStyle, "", "", null, fontProvider);
            }
            return new TwoBandLayout(settings, barcodeText, codeTextDescription, textStyle, addonText, addonEncodingName, addonTextStuffings, fontProvider);
        }
        // EAN-14, SSCC-18 and SCC-14 take no add-on even when supplement data is set, because
        // getAddOnText returns null for them.
        if (settings.getSymbology().equals(Symbologies.EAN14)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }
        if (settings.getSymbology().equals(Symbologies.SSCC18)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }
        if (settings.getSymbology().equals(Symbologies.SCC14)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }
        // ISBN uses GuardBarsBarcodeRenderer with the same empty-versus-filled add-on split.
        if (settings.getSymbology().equals(Symbologies.ISBN)) {
            if (StringUtils.isNullOrEmpty(addonCodeText)) {
                return new GuardBarsBarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, "", "", null, fontProvider);
            }
            return new GuardBarsBarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, addonText, addonEncodingName, addonTextStuffings, fontProvider);

        }
        // ISSN uses SegmentedRenderer with the same split.
        if (settings.getSymbology().equals(Symbologies.ISSN)) {
            if (StringUtils.isNullOrEmpty(addonCodeText)) {
                return new SegmentedRenderer(settings, barcodeText, codeTextDescription, textStyle, "", "", null, fontProvider);
            }
            return new SegmentedRenderer(settings, barcodeText, codeTextDescription, textStyle, addonText, addonEncodingName, addonTextStuffings, fontProvider);
        }
        // ISMN uses AlternateRenderer with the same split.
        if (settings.getSymbology().equals(Symbologies.ISMN)) {
            if (StringUtils.isNullOrEmpty(addonCodeText)) {
                return new AlternateRenderer(settings, barcodeText, codeTextDescription, textStyle, "", "", null, fontProvider);
            }
            return new AlternateRenderer(settings, barcodeText, codeTextDescription, textStyle, addonText, addonEncodingName, addonTextStuffings, fontProvider);
        }
        // The postal symbologies in this run all use BarcodeRenderer; they differ only through the
        // encoder and the options it was built with.
        if (settings.getSymbology().equals(Symbologies.AUSTRALIA_POST)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.AUSTRALIAN_POSTE_PARCEL)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.ONE_CODE)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.SINGAPORE_POST)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.RM4SCC)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.MAILMARK)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // DataBar omnidirectional, truncated and expanded use BarcodeRenderer. Limited, stacked,
        // expanded stacked and stacked omnidirectional each get their own renderer class. None of
        // the DataBar branches passes add-on data.
        if (settings.getSymbology().equals(Symbologies.DATABAR_OMNI_DIRECTIONAL)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.DATABAR_TRUNCATED)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // DataBar limited is the only one drawn with ThreeBandLayout.
        if (settings.getSymbology().equals(Symbologies.DATABAR_LIMITED)) {
            return new ThreeBandLayout(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }
        if (settings.getSymbology().equals(Symbologies.DATABAR_EXPANDED)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }
        // DataBar stacked uses FiveSegmentSplit.
        if (settings.getSymbology().equals(Symbologies.DATABAR_STACKED)) {
            return new FiveSegmentSplit(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }
        // DataBar expanded stacked uses GroupedBarcodeRenderer, although its encoder is
        // AustraliaPostCustomerSymbology.
        if (settings.getSymbology().equals(Symbologies.DATABAR_EXPANDED_STACKED)) {
            return new GroupedBarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }
        // DataBar stacked omnidirectional uses StackedRenderer.
        if (settings.getSymbology().equals(Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL)) {
            return new StackedRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }
        // PLANET, POSTNET and DUTCH_KIX all draw with BarcodeRenderer.
        if (settings.getSymbology().equals(Symbologies.PLANET)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.POSTNET)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.DUTCH_KIX)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // CODE32 and SWISS_POST_PARCEL also use BarcodeRenderer; their encoders take readOptions
        // and baseOptions respectively.
        if (settings.getSymbology().equals(Symbologies.CODE32)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.SWISS_POST_PARCEL)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // The two-dimensional symbols all go to MatrixRenderer: QR, Aztec, Data Matrix, the PDF417
        // family, MaxiCode and the HIBC 2D variants below. What sets them apart is the encoder and
        // the options object that drove it.
        if (settings.getSymbology().equals(Symbologies.QR)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.GS1_QR)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.AZTEC)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.DATA_MATRIX)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.GS1_DATA_MATRIX)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.PDF417)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.MICRO_PDF417)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.MACRO_PDF417)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // ITF-14 and ITF-6 are the only symbologies drawn with CodeWordRenderer.
        if (settings.getSymbology().equals(Symbologies.ITF14)) {
            return new CodeWordRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.ITF6)) {
            return new CodeWordRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // Pharmacode uses BarcodeRenderer.
        if (settings.getSymbology().equals(Symbologies.PHARMACODE)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.PATCH_CODE)) {
            // Only PaperSize.PATCH_ONLY selects LinearRenderer; every other patch format value
            // gets SegmentRenderer. The encoder never sees this setting, because createEncoder
            // gives PatchCodeEncoder only baseOptions.
            if (settings.getPatchCodeSettings().getPatchFormat() != PaperSize.PATCH_ONLY) {
                return new SegmentRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
            } else {
                return new LinearRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
            }
        }

        // Code 16K is the only symbology drawn with SpacedTextLayout.
        if (settings.getSymbology().equals(Symbologies.CODE16K)) {
            return new SpacedTextLayout(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // Codablock F and GS1 Codablock F share TextBandRenderer.
        if (settings.getSymbology().equals(Symbologies.CODABLOCK_F)) {

            return new TextBandRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.GS1_CODABLOCK_F)) {
            return new TextBandRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // DotCode and GS1 DotCode, near the end, share DelimitedBarcodeRenderer.
        if (settings.getSymbology().equals(Symbologies.DOT_CODE)) {
            return new DelimitedBarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // MaxiCode joins the other 2D symbols on MatrixRenderer.
        if (settings.getSymbology().equals(Symbologies.MAXI_CODE)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // Coupon renderers get the add-on arguments with no empty check. For these symbologies,
        // getAddOnText has already thrown if the text lacks '(', so the arguments hold whatever
        // the coupon part yielded. They are null only if that part came back empty.
        if (settings.getSymbology().equals(Symbologies.UPCA_GS1_CODE128_COUPON)) {
            return new TripleBandTopLayout(settings, barcodeText, codeTextDescription, textStyle, addonText, addonEncodingName, addonTextStuffings, fontProvider);
        }

        // The DataBar coupon's add-on text was produced by the encoder picked for it in the
        // two-argument overload. A direct call of this overload uses whatever extension encoder
        // the caller supplies.
        if (settings.getSymbology().equals(Symbologies.UPCA_GS1_DATABAR_COUPON)) {
            return new WideBarRenderer(settings, barcodeText, codeTextDescription, textStyle, addonText, addonEncodingName, addonTextStuffings, fontProvider);
        }
        // Composite symbols pass the linear component type as an extra argument. createEncoder
        // also uses the same value as the symbology of the linear component options.
        if (settings.getSymbology().equals(Symbologies.GS1_COMPOSITE_BAR)) {
            return new CompositeBarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider, settings.getCompositeSettings().getLinearComponentType());
        }

        // The HIBC linear variants, Code 39 and Code 128 in LIC and PAS forms, draw with
        // BarcodeRenderer. The HIBC Aztec, Data Matrix and QR variants use MatrixRenderer.
        if (settings.getSymbology().equals(Symbologies.HIBC_CODE39_LIC)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.HIBC_CODE128_LIC)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.HIBC_AZTEC_LIC)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.HIBC_DATA_MATRIX_LIC)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.HIBC_QR_LIC)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.HIBC_CODE39_PAS)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.HIBC_CODE128_PAS)) {
            return new BarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.HIBC_AZTEC_PAS)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.HIBC_DATA_MATRIX_PAS)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        if (settings.getSymbology().equals(Symbologies.HIBC_QR_PAS)) {
            return new MatrixRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // GS1 DotCode closes the chain with the same renderer as DotCode.
        if (settings.getSymbology().equals(Symbologies.GS1_DOT_CODE)) {
            return new DelimitedBarcodeRenderer(settings, barcodeText, codeTextDescription, textStyle, fontProvider);
        }

        // Both chains test the same symbologies, so through the two-argument overload
        // createEncoder has already thrown for anything unlisted. A direct call of this overload
        // can still reach this line. A new symbology needs a branch here and in createEncoder, or
        // one of the two throws.
        throw new BarcodeException(StringUtils.format("Symbology {0} is not supported", new Object[]{settings.getSymbology()}));
    }

    /**
     * Extracts the add-on (supplement or coupon) part of the code text for the given symbology
     *
     * @param symbology barcode symbology
     * @param text      code text
     * @param addonText supplement data from the settings
     * @return add-on text or null
     */
    private static String getAddOnText(BarcodeType symbology, String text, String addonText) {
        // These nine symbologies take their add-on from the supplement data. The code text
        // argument is not used for them.
        if (symbology.equals(Symbologies.INTERLEAVED_2OF5)
                || symbology.equals(Symbologies.STANDARD_2OF5)
                || symbology.equals(Symbologies.EAN13)
                || symbology.equals(Symbologies.EAN8)
                || symbology.equals(Symbologies.UPCA)
                || symbology.equals(Symbologies.UPCE)
                || symbology.equals(Symbologies.ISBN)
                || symbology.equals(Symbologies.ISSN)
                || symbology.equals(Symbologies.ISMN)) {
            // Null, empty and one-character supplement data fail this test and fall through to
            // return null, so no add-on is drawn. For example, "7" gives null.
            if (!StringUtils.isNullOrEmpty(addonText) && addonText.length() >= 2) {

                if (addonText.length() == 1) {
                    return StringUtils.concat(new String[]{addonText, "0"});
                } else if (addonText.length() < 5 && addonText.length() >= 2) {
                    return StringUtils.substring(addonText, 0, 2);
                } else if (addonText.length() >= 5) {
                    return StringUtils.substring(addonText, 0, 5);
                }
                return addonText;
            }
        } else if (symbology.equals(Symbologies.UPCA_GS1_DATABAR_COUPON)
                || symbology.equals(Symbologies.UPCA_GS1_CODE128_COUPON)) {
            // For coupons, the add-on is located inside the full code text at its first '('. The
            // supplement data argument is not consulted.
            int num = StringUtils.indexOf(text, '(');
            // Text without '(' is rejected outright. createGenerator calls this before choosing a
            // renderer, so no renderer is created for it.
            if (num == -1) {
                throw new BarcodeException("Wrong format of Coupon input string. See symbology description, please.");
            }
            // The arguments are the '(' index and the number of characters from it to the end of
            // the text. For "ABC(12)34" they are 3 and 6.
            return StringUtils.substring(text, num, text.length() - num);
        }
        // Every other symbology has no add-on, and createGenerator then leaves the extension
        // encoder unused.
        return null;
    }

    /**
     * Creates Encoder depending on the type of barcode
     *
     * @param settings Settings
     * @return Encoder
     */
    public static BarcodeGenerator createEncoder(BarcodeSettings settings) {
        // Every branch below either assigns this or throws, so the method never returns null.
        BarcodeGenerator encoder = null;
        // All option objects are filled on every call, whatever the symbology; the chosen
        // constructor receives one of them. Each Options object begins with the shared symbology,
        // X dimension, bar height and text alignment, then adds the fields of one settings group.
        // baseOptions carries only those shared fields and serves many linear and postal encoders.
        BaseOptions baseOptions = new BaseOptions();
        baseOptions.setSymbology(settings.getSymbology());
        baseOptions.setXDimension(settings.getXDimension());
        baseOptions.setBarHeight(settings.getBarHeight());
        baseOptions.setTextAlignment(settings.getTextAlignment());
        // The QR group sets code text encoding, encode mode, error level, version, encode type,
        // ECI and structured append. These options feed QrEncoder, Gs1QrEncoder and both HIBC QR
        // encoders. No checksum flag is set on them.
        LoadOptions2 loadOptions = new LoadOptions2();
        loadOptions.setSymbology(settings.getSymbology());
        loadOptions.setXDimension(settings.getXDimension());
        loadOptions.setBarHeight(settings.getBarHeight());
        loadOptions.setCodeTextEncoding(ConnectionState.convert(settings.getQrSettings().getCodeTextEncoding()));
        loadOptions.setTextAlignment(settings.getTextAlignment());
        loadOptions.setQrEncodeMode(settings.getQrSettings().getQrEncodeMode());
        loadOptions.setQrErrorLevel(settings.getQrSettings().getQrErrorLevel());
        loadOptions.setQrVersion(settings.getQrSettings().getQrVersion());
        loadOptions.setQrEncodeType(settings.getQrSettings().getQrEncodeType());
        loadOptions.setQrEci(settings.getQrSettings().getQrEci());
        loadOptions.setStructuredAppend(settings.getQrSettings().getStructuredAppend());
        // The PDF417 group sets columns, rows, compaction, error level, truncation, ECI, aspect
        // ratio and the checksum flag. This object is used only by Pdf417Encoder.
        RenderOptions renderOptions = new RenderOptions();
        renderOptions.setSymbology(settings.getSymbology());
        renderOptions.setXDimension(settings.getXDimension());
        renderOptions.setBarHeight(settings.getBarHeight());
        // Each group's code text encoding is passed through ConnectionState.convert before it
        // reaches its options object. This holds for QR, PDF417, Data Matrix and Aztec alike.
        renderOptions.setCodeTextEncoding(ConnectionState.convert(settings.getPdf417Settings().getCodeTextEncoding()));
        renderOptions.setTextAlignment(settings.getTextAlignment());
        renderOptions.setColumns(settings.getPdf417Settings().getColumns());
        renderOptions.setRows(settings.getPdf417Settings().getRows());
        renderOptions.setEnableChecksum(settings.getEnableChecksum());
        renderOptions.setCompactionMode(settings.getPdf417Settings().getCompactionMode());
        renderOptions.setErrorLevel(settings.getPdf417Settings().getErrorLevel());
        renderOptions.setTruncate(settings.getPdf417Settings().getTruncate());
        renderOptions.setEciEncoding(settings.getPdf417Settings().getEciEncoding());
        renderOptions.setAspectRatio(settings.getPdf417Settings().getAspectRatio());
        // The MaxiCode group sets mode, encode mode, second message and structured append index
        // and count. Only MaxiCodeEncoder uses it.
        ExportOptions exportOptions = new ExportOptions();
        exportOptions.setSymbology(settings.getSymbology());
        exportOptions.setXDimension(settings.getXDimension());
        exportOptions.setBarHeight(settings.getBarHeight());
        exportOptions.setTextAlignment(settings.getTextAlignment());
        exportOptions.setMaxiCodeMode(settings.getMaxiCodeSettings().getMaxiCodeMode());
        exportOptions.setStructuredAppendIndex(settings.getMaxiCodeSettings().getMaxiCodeStructuredAppendIndex());
        exportOptions.setEncodeMode(settings.getMaxiCodeSettings().getEncodeMode());
        exportOptions.setStructuredAppendCount(settings.getMaxiCodeSettings().getMaxiCodeStructuredAppendCount());
        exportOptions.setSecondMessage(settings.getMaxiCodeSettings().getMaxiCodeSecondMessage());
        // This object holds the same PDF417 values as renderOptions, plus reader initialization
        // and the macro block attached below. It feeds MicroPdf417Encoder and MacroPdf417Encoder,
        // not the plain PDF417 encoder.
        AdvancedRenderOptions advancedRenderOptions = new AdvancedRenderOptions();
        advancedRenderOptions.setSymbology(settings.getSymbology());
        advancedRenderOptions.setXDimension(settings.getXDimension());
        advancedRenderOptions.setBarHeight(settings.getBarHeight());
        advancedRenderOptions.setCodeTextEncoding(ConnectionState.convert(settings.getPdf417Settings().getCodeTextEncoding()));
        advancedRenderOptions.setTextAlignment(settings.getTextAlignment());
        advancedRenderOptions.setColumns(settings.getPdf417Settings().getColumns());
        advancedRenderOptions.setRows(settings.getPdf417Settings().getRows());
        advancedRenderOptions.setEnableChecksum(settings.getEnableChecksum());
        advancedRenderOptions.setCompactionMode(settings.getPdf417Settings().getCompactionMode());
        advancedRenderOptions.setEciEncoding(settings.getPdf417Settings().getEciEncoding());
        advancedRenderOptions.setErrorLevel(settings.getPdf417Settings().getErrorLevel());
        advancedRenderOptions.setTruncate(settings.getPdf417Settings().getTruncate());
        advancedRenderOptions.setAspectRatio(settings.getPdf417Settings().getAspectRatio());
        advancedRenderOptions.setReaderInitialization(settings.getPdf417Settings().getReaderInitialization());
        // Macro PDF417 fields are copied one to one from the PDF417 settings. They are attached
        // only to advancedRenderOptions, so the composite 2D component options built later carry
        // no macro info.
        DocumentInfo documentInfo = new DocumentInfo();
        documentInfo.setFileId(settings.getPdf417Settings().getMacroFileId());
        documentInfo.setSegmentsCount(settings.getPdf417Settings().getMacroSegmentsCount());
        documentInfo.setSegmentId(settings.getPdf417Settings().getMacroSegmentId());
        documentInfo.setFileName(settings.getPdf417Settings().getMacroFileName());
        documentInfo.setTimeStamp(settings.getPdf417Settings().getMacroTimeStamp());
        documentInfo.setSender(settings.getPdf417Settings().getMacroSender());
        documentInfo.setAddressee(settings.getPdf417Settings().getMacroAddressee());
        documentInfo.setFileSize(settings.getPdf417Settings().getMacroFileSize());
        documentInfo.setChecksum(settings.getPdf417Settings().getMacroChecksum());
        documentInfo.setTerminator(settings.getPdf417Settings().getMacroTerminator());
        documentInfo.setMacroCharacters(settings.getPdf417Settings().getMacroCharacters());
        advancedRenderOptions.setMacroInfo(documentInfo);
        // Adds the checksum flag and the Code 128 encode mode. It is used by CODE128, GS1_CODE128,
        // EAN14, SSCC18, SCC14, AUSTRALIAN_POSTE_PARCEL, CODE32 and both HIBC Code 128 encoders.
        ReadOptions readOptions = new ReadOptions();
        readOptions.setSymbology(settings.getSymbology());
        readOptions.setXDimension(settings.getXDimension());
        readOptions.setBarHeight(settings.getBarHeight());
        readOptions.setTextAlignment(settings.getTextAlignment());
        readOptions.setEnableChecksum(settings.getEnableChecksum());
        readOptions.setCode128EncodeMode(settings.getCode128Settings().getCode128EncodeMode());
        // The DotCode group sets mask, structured append index and count, encode mode, aspect
        // ratio, rows and columns. It serves DotCode and GS1 DotCode.
        PageOptions pageOptions = new PageOptions();
        pageOptions.setSymbology(settings.getSymbology());
        pageOptions.setDotCodeMask(settings.getDotCodeSettings().getDotCodeMask());
        pageOptions.setStructuredAppendIndex(settings.getDotCodeSettings().getDotCodeStructuredAppendIndex());
        pageOptions.setStructuredAppendCount(settings.getDotCodeSettings().getDotCodeStructuredAppendCount());
        pageOptions.setEncodeMode(settings.getDotCodeSettings().getEncodeMode());
        pageOptions.setAspectRatio(settings.getDotCodeSettings().getAspectRatio());
        pageOptions.setRows(settings.getDotCodeSettings().getRows());
        pageOptions.setColumns(settings.getDotCodeSettings().getColumns());
        pageOptions.setXDimension(settings.getXDimension());
        pageOptions.setBarHeight(settings.getBarHeight());
        pageOptions.setTextAlignment(settings.getTextAlignment());
        // The Data Matrix group sets ECC, encode mode, version, rows, columns and the checksum
        // flag. It serves the plain, GS1 and both HIBC Data Matrix encoders.
        SaveOptions saveOptions = new SaveOptions();
        saveOptions.setSymbology(settings.getSymbology());
        saveOptions.setXDimension(settings.getXDimension());
        saveOptions.setBarHeight(settings.getBarHeight());
        saveOptions.setCodeTextEncoding(ConnectionState.convert(settings.getDataMatrixSettings().getCodeTextEncoding()));
        saveOptions.setTextAlignment(settings.getTextAlignment());
        saveOptions.setColumns(settings.getDataMatrixSettings().getColumns());
        saveOptions.setRows(settings.getDataMatrixSettings().getRows());
        saveOptions.setEnableChecksum(settings.getEnableChecksum());
        saveOptions.setDataMatrixEcc(settings.getDataMatrixSettings().getDataMatrixEcc());
        saveOptions.setDataMatrixEncodeMode(settings.getDataMatrixSettings().getDataMatrixEncodeMode());
        saveOptions.setDataMatrixVersion(settings.getDataMatrixSettings().getDataMatrixVersion());
        // Columns and rows here come from the top-level settings, not from a symbology group,
        // alongside the checksum flag and Code 128 mode. Only the two Codablock F encoders use
        // this object.
        RegionOptions regionOptions = new RegionOptions();
        regionOptions.setSymbology(settings.getSymbology());
        regionOptions.setXDimension(settings.getXDimension());
        regionOptions.setBarHeight(settings.getBarHeight());
        regionOptions.setTextAlignment(settings.getTextAlignment());
        regionOptions.setColumns(settings.getColumns());
        regionOptions.setRows(settings.getRows());
        regionOptions.setEnableChecksum(settings.getEnableChecksum());
        regionOptions.setCode128EncodeMode(settings.getCode128Settings().getCode128EncodeMode());
        // The Aztec group sets error level and symbol mode. It serves AztecEncoder and both HIBC
        // Aztec encoders.
        ConvertOptions convertOptions = new ConvertOptions();
        convertOptions.setSymbology(settings.getSymbology());
        convertOptions.setXDimension(settings.getXDimension());
        convertOptions.setBarHeight(settings.getBarHeight());
        convertOptions.setCodeTextEncoding(ConnectionState.convert(settings.getAztecSettings().getCodeTextEncoding()));
        convertOptions.setTextAlignment(settings.getTextAlignment());
        convertOptions.setAztecErrorLevel(settings.getAztecSettings().getAztecErrorLevel());
        convertOptions.setAztecSymbolMode(settings.getAztecSettings().getAztecSymbolMode());
        // Carries the Australia Post encoding table. Only AustraliaPostEncoder receives it; the
        // parcel variant uses readOptions instead.
        ResourceOptions resourceOptions = new ResourceOptions();
        resourceOptions.setSymbology(settings.getSymbology());
        resourceOptions.setXDimension(settings.getXDimension());
        resourceOptions.setBarHeight(settings.getBarHeight());
        resourceOptions.setTextAlignment(settings.getTextAlignment());
        resourceOptions.setEncodingTable(settings.getAustralianPostSettings().getEncodingTable());
        // The Codabar start symbol, stop symbol and checksum mode go only to CodabarEncoder.
        ImageOptions imageOptions = new ImageOptions();
        imageOptions.setSymbology(settings.getSymbology());
        imageOptions.setXDimension(settings.getXDimension());
        imageOptions.setBarHeight(settings.getBarHeight());
        imageOptions.setTextAlignment(settings.getTextAlignment());
        imageOptions.setStartSymbol(settings.getCodabarSettings().getStartSymbol());
        imageOptions.setChecksumMode(settings.getCodabarSettings().getChecksumMode());
        imageOptions.setStopSymbol(settings.getCodabarSettings().getStopSymbol());
        // The GS1-only and 2D composite flags come from the DataBar settings, but columns and rows
        // come from the top-level settings. printOptions1 and the coupon PrintOptions in
        // createGenerator take columns and rows from the DataBar settings instead. The seven
        // DataBar encoders use this object.
        PrintOptions printOptions = new PrintOptions();
        printOptions.setSymbology(settings.getSymbology());
        printOptions.setXDimension(settings.getXDimension());
        printOptions.setBarHeight(settings.getBarHeight());
        printOptions.setTextAlignment(settings.getTextAlignment());
        printOptions.setAllowOnlyGs1Encoding(settings.getDataBarSettings().isAllowOnlyGs1Encoding());
        printOptions.set2DCompositeComponent(settings.getDataBarSettings().is2DCompositeComponent());
        printOptions.setColumns(settings.getColumns());
        printOptions.setRows(settings.getRows());
        // A composite symbol needs two option sets and two component types, bundled here. Only
        // Gs1CompositeBarEncoder receives this context.
        EncodingContext compositeContext = new EncodingContext();
        // A second AdvancedRenderOptions with the same PDF417 values as advancedRenderOptions but
        // no macro info. It becomes the 2D component options of the composite.
        AdvancedRenderOptions advancedRenderOptions1 = new AdvancedRenderOptions();
        advancedRenderOptions1.setSymbology(settings.getSymbology());
        advancedRenderOptions1.setXDimension(settings.getXDimension());
        advancedRenderOptions1.setBarHeight(settings.getBarHeight());
        advancedRenderOptions1.setCodeTextEncoding(ConnectionState.convert(settings.getPdf417Settings().getCodeTextEncoding()));
        advancedRenderOptions1.setTextAlignment(settings.getTextAlignment());
        advancedRenderOptions1.setColumns(settings.getPdf417Settings().getColumns());
        advancedRenderOptions1.setRows(settings.getPdf417Settings().getRows());
        advancedRenderOptions1.setEnableChecksum(settings.getEnableChecksum());
        advancedRenderOptions1.setCompactionMode(settings.getPdf417Settings().getCompactionMode());
        advancedRenderOptions1.setEciEncoding(settings.getPdf417Settings().getEciEncoding());
        advancedRenderOptions1.setErrorLevel(settings.getPdf417Settings().getErrorLevel());
        advancedRenderOptions1.setTruncate(settings.getPdf417Settings().getTruncate());
        advancedRenderOptions1.setAspectRatio(settings.getPdf417Settings().getAspectRatio());
        advancedRenderOptions1.setReaderInitialization(settings.getPdf417Settings().getReaderInitialization());
        compositeContext.setTwoDComponentOptions(advancedRenderOptions1);
        // For the linear component, the symbology is the configured linear component type, not
        // settings.getSymbology(). Columns and rows come from the DataBar settings.
        PrintOptions printOptions1 = new PrintOptions();
        printOptions1.setSymbology(settings.getCompositeSettings().getLinearComponentType());
        printOptions1.setXDimension(settings.getXDimension());
        printOptions1.setBarHeight(settings.getBarHeight());
        printOptions1.setTextAlignment(settings.getTextAlignment());
        printOptions1.setColumns(settings.getDataBarSettings().getColumns());
        printOptions1.setRows(settings.getDataBarSettings().getRows());
        // Both flags are forced true here, whatever the DataBar settings say, unlike printOptions
        // which copies them from settings.
        printOptions1.setAllowOnlyGs1Encoding(true);
        printOptions1.set2DCompositeComponent(true);
        compositeContext.setLinearComponentOptions(printOptions1);
        // Both component types are stored alongside their option sets, so the encoder gets type
        // and options together.
        compositeContext.setLinearComponentType(settings.getCompositeSettings().getLinearComponentType());
        compositeContext.setTwoDComponentType(settings.getCompositeSettings().getTwoDComponentType());


        // Each symbology gets one encoder class and one options object. Some classes serve more
        // than one symbology, so class names are not a one-to-one key for the symbology.
        if (settings.getSymbology().equals(Symbologies.CODABAR)) {
            encoder = new CodabarEncoder(imageOptions);
        } else if (settings.getSymbology().equals(Symbologies.CODE128)) {
            // CODE128 gets Gs1Code128Encoder and GS1_CODE128 gets Gs1Code128, both built on
            // readOptions.
            encoder = new Gs1Code128Encoder(readOptions);
        } else if (settings.getSymbology().equals(Symbologies.GS1_CODE128)) {
            encoder = new Gs1Code128(readOptions);
        } else if (settings.getSymbology().equals(Symbologies.CODE11)) {
            encoder = new Code11Encoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.CODE39_EXTENDED)) {
            // Code 39 extended uses Code39Encoder and Code 39 standard uses Code39Symbology, both
            // on baseOptions.
            encoder = new Code39Encoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.CODE39_STANDARD)) {
            encoder = new Code39Symbology(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.CODE93_STANDARD)) {
            encoder = new Code93Encoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.CODE93_EXTENDED)) {
            encoder = new Code93ExtendedEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.INTERLEAVED_2OF5)) {
            encoder = new Interleaved2Of5(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.MSI)) {
            encoder = new MsiEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.STANDARD_2OF5)) {
            // STANDARD_2OF5 uses Interleaved2Of5Symbology, while INTERLEAVED_2OF5 above uses
            // Interleaved2Of5.
            encoder = new Interleaved2Of5Symbology(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.MATRIX_2OF5)) {
            encoder = new MatrixSymbology(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.PZN)) {
            encoder = new PznEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.ITALIAN_POST_25)) {
            encoder = new ItalianPost25Encoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.IATA_2OF5)) {
            encoder = new Code25Encoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.VIN)) {
            // VIN is encoded by PostalBarcodeEncoder on baseOptions.
            encoder = new PostalBarcodeEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.DEUTSCHE_POST_IDENTCODE)) {
            encoder = new PatternEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.DEUTSCHE_POST_LEITCODE)) {
            encoder = new ChecksumCodec(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.OPC)) {
            encoder = new OpcEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.EAN13)) {
            // EAN-13, EAN-8, UPC-A and UPC-E take only baseOptions. Their add-on text is handled
            // separately by the extension encoder in createGenerator.
            encoder = new Ean13(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.EAN8)) {
            encoder = new Ean8(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.UPCA)) {
            encoder = new UpcAEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.UPCE)) {
            encoder = new UpcEEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.EAN14)) {
            // EAN-14, SSCC-18 and SCC-14 use readOptions, so they receive the checksum flag and
            // Code 128 encode mode.
            encoder = new Ean14Encoder(readOptions);
        } else if (settings.getSymbology().equals(Symbologies.SSCC18)) {
            encoder = new Sscc18Encoder(readOptions);
        } else if (settings.getSymbology().equals(Symbologies.SCC14)) {
            encoder = new Scc14Encoder(readOptions);
        } else if (settings.getSymbology().equals(Symbologies.ISBN)) {
            encoder = new IsbnEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.ISSN)) {
            encoder = new IssnEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.ISMN)) {
            encoder = new IsmnEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.AUSTRALIA_POST)) {
            // Australia Post is the only encoder on resourceOptions. The parcel variant below
            // takes readOptions.
            encoder = new AustraliaPostEncoder(resourceOptions);
        } else if (settings.getSymbology().equals(Symbologies.AUSTRALIAN_POSTE_PARCEL)) {
            encoder = new AustralianPosteParcelEncoder(readOptions);
        } else if (settings.getSymbology().equals(Symbologies.ONE_CODE)) {
            encoder = new OneCodeEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.SINGAPORE_POST)) {
            encoder = new SingaporePostEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.RM4SCC)) {
            encoder = new Rm4sccEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.MAILMARK)) {
            encoder = new MailmarkEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.DATABAR_OMNI_DIRECTIONAL)) {
            // The DataBar encoders share printOptions, whose columns and rows come from the
            // top-level settings.
            encoder = new DataBarOmnidirectionalEncoder(printOptions);
        } else if (settings.getSymbology().equals(Symbologies.DATABAR_TRUNCATED)) {
            encoder = new DataBarTruncatedEncoder(printOptions);
        } else if (settings.getSymbology().equals(Symbologies.DATABAR_LIMITED)) {
            encoder = new DataBarLimitedEncoder(printOptions);
        } else if (settings.getSymbology().equals(Symbologies.DATABAR_EXPANDED)) {
            encoder = new DataBarExpandedEncoder(printOptions);
        } else if (settings.getSymbology().equals(Symbologies.DATABAR_STACKED)) {
            encoder = new DataBarStackedEncoder(printOptions);
        } else if (settings.getSymbology().equals(Symbologies.DATABAR_EXPANDED_STACKED)) {
            // DATABAR_EXPANDED_STACKED uses AustraliaPostCustomerSymbology, the class
            // createGenerator also uses for the DataBar coupon add-on. Here it is given
            // printOptions, with the GS1-only and composite flags copied from settings.
            encoder = new AustraliaPostCustomerSymbology(printOptions);
        } else if (settings.getSymbology().equals(Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL)) {
            encoder = new DataBarStackedOmnidirectionalEncoder(printOptions);
        } else if (settings.getSymbology().equals(Symbologies.PLANET)) {
            encoder = new PlanetEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.POSTNET)) {
            encoder = new PostnetEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.DUTCH_KIX)) {
            // DUTCH_KIX uses Rm4sccEncoder with baseOptions, just like RM4SCC. The only difference
            // in its input is the symbology field in baseOptions.
            encoder = new Rm4sccEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.CODE32)) {
            encoder = new Code32Encoder(readOptions);
        } else if (settings.getSymbology().equals(Symbologies.SWISS_POST_PARCEL)) {
            encoder = new SwissPostParcelEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.QR)) {
            // QR and GS1 QR share loadOptions with the HIBC QR encoders further down.
            encoder = new QrEncoder(loadOptions);
        } else if (settings.getSymbology().equals(Symbologies.GS1_QR)) {
            encoder = new Gs1QrEncoder(loadOptions);
        } else if (settings.getSymbology().equals(Symbologies.AZTEC)) {
            encoder = new AztecEncoder(convertOptions);
        } else if (settings.getSymbology().equals(Symbologies.DATA_MATRIX)) {
            encoder = new DataMatrixEncoder(saveOptions);
        } else if (settings.getSymbology().equals(Symbologies.GS1_DATA_MATRIX)) {
            encoder = new Gs1DataMatrixEncoder(saveOptions);
        } else if (settings.getSymbology().equals(Symbologies.PDF417)) {
            // Plain PDF417 gets renderOptions, while Micro and Macro PDF417 get
            // advancedRenderOptions with reader initialization and macro data.
            encoder = new Pdf417Encoder(renderOptions);
        } else if (settings.getSymbology().equals(Symbologies.MICRO_PDF417)) {
            encoder = new MicroPdf417Encoder(advancedRenderOptions);
        } else if (settings.getSymbology().equals(Symbologies.MACRO_PDF417)) {
            encoder = new MacroPdf417Encoder(advancedRenderOptions);
        } else if (settings.getSymbology().equals(Symbologies.ITF14)) {
            encoder = new Itf14Encoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.ITF6)) {
            encoder = new Itf6Encoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.PHARMACODE)) {
            encoder = new PharmacodeEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.PATCH_CODE)) {
            // Patch code gets only the shared fields. Its patch format is consulted solely when
            // createGenerator picks the renderer.
            encoder = new PatchCodeEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.CODE16K)) {
            encoder = new Code16KEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.DATA_LOGIC_2OF5)) {
            encoder = new DataLogic2Of5Encoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.CODABLOCK_F)) {
            // Both Codablock F encoders take regionOptions, with top-level columns and rows.
            encoder = new CodablockFEncoder(regionOptions);
        } else if (settings.getSymbology().equals(Symbologies.GS1_CODABLOCK_F)) {
            encoder = new Gs1CodablockFEncoder(regionOptions);
        } else if (settings.getSymbology().equals(Symbologies.DOT_CODE)) {
            encoder = new DotCodeEncoder(pageOptions);
        } else if (settings.getSymbology().equals(Symbologies.MAXI_CODE)) {
            encoder = new MaxiCodeEncoder(exportOptions);
        } else if (settings.getSymbology().equals(Symbologies.UPCA_GS1_CODE128_COUPON)) {
            // Both coupon symbologies encode their main part with UpcAEncoder on baseOptions.
            // Their coupon part is encoded by the extension encoder chosen in the two-argument
            // createGenerator.
            encoder = new UpcAEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.UPCA_GS1_DATABAR_COUPON)) {
            encoder = new UpcAEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.GS1_COMPOSITE_BAR)) {
            // The composite encoder is the only one built from an EncodingContext rather than a
            // single options object.
            encoder = new Gs1CompositeBarEncoder(compositeContext);
        } else if (settings.getSymbology().equals(Symbologies.HIBC_CODE39_LIC)) {
            // Each HIBC encoder takes the same options object as its base symbology. Code 39 takes
            // base options, Code 128 read, Aztec convert, Data Matrix save and QR load.
            encoder = new HibcCode39LicEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.HIBC_CODE128_LIC)) {
            encoder = new HibcCode128LicEncoder(readOptions);
        } else if (settings.getSymbology().equals(Symbologies.HIBC_AZTEC_LIC)) {
            encoder = new HibcAztecLicEncoder(convertOptions);
        } else if (settings.getSymbology().equals(Symbologies.HIBC_DATA_MATRIX_LIC)) {
            encoder = new HibcDataMatrixLicEncoder(saveOptions);
        } else if (settings.getSymbology().equals(Symbologies.HIBC_QR_LIC)) {
            encoder = new HibcQrLicEncoder(loadOptions);
        } else if (settings.getSymbology().equals(Symbologies.HIBC_CODE39_PAS)) {
            encoder = new HibcCode39PasEncoder(baseOptions);
        } else if (settings.getSymbology().equals(Symbologies.HIBC_CODE128_PAS)) {
            encoder = new HibcCode128PasEncoder(readOptions);
        } else if (settings.getSymbology().equals(Symbologies.HIBC_AZTEC_PAS)) {
            encoder = new HibcAztecPasEncoder(convertOptions);
        } else if (settings.getSymbology().equals(Symbologies.HIBC_DATA_MATRIX_PAS)) {
            encoder = new HibcDataMatrixPasEncoder(saveOptions);
        } else if (settings.getSymbology().equals(Symbologies.HIBC_QR_PAS)) {
            encoder = new HibcQrPasEncoder(loadOptions);
        } else if (settings.getSymbology().equals(Symbologies.GS1_DOT_CODE)) {
            encoder = new GS1DotCodeEncoder(pageOptions);
        } else {
            // Same message as the end of the renderer chain. A symbology added in one chain must
            // also be added here.
            throw new BarcodeException(StringUtils.format("Symbology {0} is not supported", new Object[]{settings.getSymbology()}));
        }
        return encoder;
    }


    /**
     * Creates copy of specified caption style
     *
     * @param textStyle source text style
     * @return destination text style
     */
    private final static CaptionSettings cloneTextStyle(CaptionSettings textStyle) {
        // Builds a fresh CaptionSettings field by field. The short label set in createGenerator is
        // not among the copied fields.
        CaptionSettings copy = new CaptionSettings();
        // Font goes through FontFactory.copyOf and space through a new Length2, so the copy gets
        // its own instances of these two. The other values are assigned exactly as the source
        // getters return them.
        copy.setFont(FontFactory.copyOf(textStyle.getFont()));
        copy.setLocation(textStyle.getLocation());
        copy.setAlignment(textStyle.getAlignment());
        copy.setMargins(textStyle.getMargins());
        copy.setColor(textStyle.getColor());
        copy.setTextDirection(textStyle.getTextDirection());
        copy.setSpace(new Length2(textStyle.getSpace()));
        // The caption text is copied too, so the add-on caption starts with the same custom
        // caption value as the main style.
        copy.setCaption(textStyle.getCaption());
        copy.setNoWrap(textStyle.getNoWrap());
        return copy;
    }
}
