/*
 * Produces the head of a fixed-layout HTML document and the resources its pages refer to.
 * writeHead emits the meta, title and CSS, either inline in a style element or saved as styles.css
 * (and optionally fontFaces.css) and linked. The CSS comes from buildStyles and buildFontFaces.
 * Font class names are handed out by getFontClassName and collected in a map, so only classes
 * requested before writeHead runs get rules. Images and SVGs are cached by their data, so repeats
 * reuse one saved file or data URI.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes the head section, styles and resources of a fixed-layout HTML document.
 */
final class ValueFormatter extends FixedHtmlWriterBase implements ResourceCacheOwner {

    private HtmlFixedSaveOptions settings;
    private String pageStyleName;
    /**
     * Maps image data plus cache key to the URL or data URI already produced, so an image repeated
     * across pages is processed and saved once.
     */
    private TextString<String> embeddedImageUrls = new TextString<>();
    /**
     * Maps SVG data to the URL of the file it was saved to.
     */
    private TextString<String> svgUrls = new TextString<>();
    /**
     * Maps each font family/style/weight triple to its generated class name. getFontClassName
     * fills it; buildStyles turns it into rules.
     */
    private HashMap<TripleKey, String> fontClassNames = new HashMap<>();
    private ResourceCache resourceCache = null;

    ValueFormatter(HtmlTextWriter writer, HtmlFixedSaveOptions settings) {
        super(writer, settings, 8);
        this.settings = settings;
    }

    @Override
    final void writeHead() throws Exception {
        // <head>
        getWriter().writeStartElement("head");

        // <meta http-equiv="Content-Type" content="...">
        getWriter().writeStartElement("meta");
        getWriter().writeAttribute("http-equiv", "Content-Type");
        // An encoding whose web name is utf-8 gives the content "text/html; charset=utf-8".
        getWriter().writeAttribute("content", StringUtil.format("text/html; charset={0}", this.settings.getEncoding().getWebName()));
        getWriter().writeEndElement();

        // <meta name="generator" content="...">
        if (StringUtils.isNotNullOrEmpty(getSaveOptions().getGenerator())) {
            getWriter().writeStartElement("meta");
            getWriter().writeAttribute("name", "generator");
            getWriter().writeAttribute("content", this.settings.getGenerator());
            getWriter().writeEndElement();
        }

        // <title>...</title>
        getWriter().writeStartElement("title");
        getWriter().writeText(this.settings.getTitle());
        getWriter().writeFullEndElement();

        // <style>.page { ... }</style>
        String fontFaceCss = this.settings.getUseTargetMachineFonts() ? "" : this.buildFontFaces();
        // Both CSS strings are built before deciding where they go. When target machine fonts are
        // used, font faces are skipped and fontFaceCss stays empty.
        String styleCss = this.buildStyles();

        // With embedded CSS, the font faces and styles share one style element, separated by a
        // single space only when pretty format is off.
        if (this.settings.getExportEmbeddedCss()) {
            getWriter().writeStartElement("style");
            getWriter().writeAttribute("type", "text/css");

            if (StringUtils.isNotNullOrEmpty(fontFaceCss)) {
                getWriter().writeRaw(fontFaceCss, true);
                if (!this.settings.getPrettyFormat()) {
                    getWriter().writeWhitespace(" ");
                }
            }

            getWriter().writeRaw(styleCss, true);
            getWriter().writeEndElement(); // style
        } else {
            // Otherwise the CSS is saved and linked. Font faces either go to their own
            // fontFaces.css, whose link is written before the styles link, or are joined in front
            // of the styles with CRLF (pretty) or a space. Each saved file starts with the
            // generator comment when one is set.
            String separatedCss = "";
            if (StringUtils.isNotNullOrEmpty(fontFaceCss)) {
                if (this.settings.getSaveFontFaceCssSeparately()) {
                    writeStylesheetLink(this.saveResource("fontFaces.css", CharsetInfo.getDefault().getBytes(this.prependGeneratorComment(fontFaceCss)), false));
                    separatedCss = styleCss;
                } else {
                    separatedCss = fontFaceCss + (this.settings.getPrettyFormat() ? "\r\n" : " ") + styleCss;
                }
            } else {
                separatedCss = styleCss;
            }

            String result = this.prependGeneratorComment(separatedCss);
            writeStylesheetLink(this.saveResource("styles.css", CharsetInfo.getDefault().getBytes(result), false));
        }

        // </head>
        getWriter().writeEndElement();
    }

    @Override
    final String formatName(Font4 font) {
        return font.getName();
    }

    final String getDivClassName() {
        // Class names are the configured prefix plus a fixed suffix; for example, prefix "x" gives
        // "xdiv". buildStyles adds the leading dot.
        return StringUtil.format("{0}div", this.settings.getCssClassNamesPrefix());
    }

    final String getSpanClassName() {
        return StringUtil.format("{0}span", this.settings.getCssClassNamesPrefix());
    }

    final String getImgClassName() {
        return StringUtil.format("{0}img", this.settings.getCssClassNamesPrefix());
    }

    private String getSvgClassName() {
        return StringUtil.format("{0}svg", this.settings.getCssClassNamesPrefix());
    }

    final String getPageClassName() {
        return StringUtil.format("{0}page", this.settings.getCssClassNamesPrefix());
    }

    final String getFontClassName(ClipPath font) {
        TripleKey fontName = createFontInfo(font.getFontName(), font.getFontStyle());

        String className;
        // Fonts with the same escaped family, style and weight share one class. A new triple gets
        // the prefix plus the next resource name of kind 2.
        if ((className = ArchiveUtil.getValue(this.fontClassNames, fontName)) == null) {
            className = StringUtil.format("{0}{1}", settings.getCssClassNamesPrefix(), nextResourceName(2));
            ArchiveUtil.putValue(this.fontClassNames, fontName, className);
        }

        return className;
    }

    final HtmlPageContentWriter createPageWriter(Document3 writer) throws Exception {
        PageWriterOptions settings = this.createPageSettings();
        HtmlPageContentWriter pageWriter = new HtmlPageContentWriter(writer, settings, this, new Utf8Decoder(false));
        return pageWriter;
    }

    final Document3 embedSvg(Document3 regular) throws Exception {
        // When SVG is not embedded, the SVG bytes are saved once as a file. The returned stream
        // then holds an object element pointing at that file instead of the SVG itself.
        if (!this.settings.getExportEmbeddedSvg()) {
            byte[] regularData = ArchiveUtil.readAllBytes(regular);

            String svgUrl;
            if ((svgUrl = this.svgUrls.get(regularData, null)) == null) {
                svgUrl = this.saveResource(StringUtil.format("{0}.svg", nextResourceName(3)), regularData, false);
                this.svgUrls.put(regularData, null, svgUrl);
            }

            ByteBuffer2 vectorStream = new ByteBuffer2();

            HtmlTextWriter htmlWriter = new HtmlTextWriter(vectorStream, false);
            htmlWriter.writeStartElement("object");
            htmlWriter.writeAttribute("type", "image/svg+xml");
            htmlWriter.writeAttribute("data", svgUrl);
            htmlWriter.writeFullEndElement();
            htmlWriter.flush();

            // Rewind the stream before returning it
            vectorStream.setPosition(0);

            return vectorStream;
        }

        // Pass through if inlining is specified
        return regular;
    }

    final HtmlFixedSaveOptions getSettings() {
        return this.settings;
    }

    final String getPageStyleName() {
        return this.pageStyleName;
    }

    final void setPageStyleName(String value) {
        this.pageStyleName = value;
    }

    @Override
    protected final ImageEncoder createJpegWriter() {
        return new JpegImageEncoder(getSaveOptions().getJpegQuality(), getImageSettings(), 8);
    }

    @Override
    protected final String getImageUrl(byte[] imageData, ImageCacheKey key) throws Exception {
        String imageUrl;
        // A cache hit returns the stored URL; a missing or empty entry processes the image again.
        if (!StringUtils.isNotNullOrEmpty(imageUrl = this.embeddedImageUrls.get(imageData, key))) {
            byte[] processedData = this.getImageProcessor().process(imageData, key);

            // The data URI or file extension follows the format detected in the processed bytes.
            // The cache entry is stored under the original data and key.
            if (getSaveOptions().getExportEmbeddedImages()) {
                imageUrl = ValueFormatter.toDataUri(processedData);
            } else {
                int format = ImageFormatDetector.detectFormat(processedData);
                imageUrl = this.saveResource(StringUtil.format("{0}.{1}", nextResourceName(0), ImageFormatUtil.getExtension(format)), processedData, false);
            }

            this.embeddedImageUrls.put(imageData, key, imageUrl);
        }
        return imageUrl;
    }

    private void writeStylesheetLink(String href) {
        getWriter().writeStartElement("link");
        getWriter().writeAttribute("rel", "stylesheet");
        getWriter().writeAttribute("type", "text/css");
        getWriter().writeAttribute("href", href);
        getWriter().writeAttribute("media", "all");
        getWriter().writeEndElement();
    }

    private PageWriterOptions createPageSettings() {
        // Page writers get their own options: images embedded and page border off, with pretty
        // format and SVG embedding copied from these settings.
        PageWriterOptions pageSettings = new PageWriterOptions(this.settings.getBaseOptions());

        pageSettings.setPrettyFormat(getSaveOptions().getPrettyFormat());
        pageSettings.setExportEmbeddedImages(true);
        pageSettings.setShowPageBorder(false);
        pageSettings.setExportEmbeddedSvg(this.settings.getExportEmbeddedSvg());

        return pageSettings;
    }

    private String prependGeneratorComment(String cssText) {
        if (!StringUtils.isNotNullOrEmpty(this.settings.getGenerator())) {
            return cssText;
        }

        String comment =
                new StringBuilder("/* Generated by ").append(this.settings.getGenerator()).append(" */").toString();
        String separator = this.settings.getPrettyFormat() ? "\r\n" : " ";

        return comment + separator + cssText;
    }

    private String buildStyles() {
        // Rules are written in a fixed order: div, span, img, svg and page classes, then a print
        // media block, then one rule per font class.
        CssBuilder css = this.createCssWriter();

        // .div {...}
        css.startRule(new StringBuilder(".").append(this.getDivClassName()).toString());
        css.writeProperty("position", "absolute");
        css.endRule();

        // .span {...}
        css.startRule(new StringBuilder(".").append(this.getSpanClassName()).toString());
        css.writeProperty("position", "absolute");
        css.writeProperty("white-space", "pre");
        css.writeProperty("color", "#000000");
        css.writeProperty("font-size", "12pt");
        // Kerning is switched off only when target machine fonts are used.
        if (this.settings.getUseTargetMachineFonts()) {
            css.writeProperty("font-kerning", "none");
        }

        css.endRule();

        // .img {...}
        css.startRule(new StringBuilder(".").append(this.getImgClassName()).toString());
        css.writeProperty("position", "absolute");
        css.endRule();

        // .svg {...}
        css.startRule(new StringBuilder(".").append(this.getSvgClassName()).toString());
        css.writeProperty("position", "absolute");
        css.endRule();

        // .page {...}
        css.startRule(new StringBuilder(".").append(this.getPageClassName()).toString());
        css.writeProperty("position", "relative");

        if (getSaveOptions().getShowPageBorder())
        {
            css.writeProperty("border", "solid 1pt black");
        }

        this.appendPageMargins(css);

        css.writeProperty("overflow", "hidden");
        css.endRule();

        // @media print
        css.startMedia("print", "");

        // body {...}
        css.startRule("body");
        css.writeLength("margin", 0, "pt");
        css.writeLength("padding", 0, "pt");
        css.endRule();

        // .page {...}
        css.startRule(new StringBuilder(".").append(this.getPageClassName()).toString());
        css.writeProperty("page-break-after", "always");
        css.writeLength("margin", 0, "pt");
        css.writeLength("padding", 0, "pt");
        css.endRule();

        css.endMedia();

        // Font classes, ordered by class name
        SortedList sortedClasses = new SortedList<>();
        // Class name and font triple swap roles here, so the class name becomes the sort key and
        // rule order does not depend on HashMap iteration.
        for (Map.Entry<TripleKey, String> entry : this.fontClassNames.entrySet()) {
            sortedClasses.add(entry.getValue(), entry.getKey());
        }

        Iterator iterator = sortedClasses.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String className = (String) entry.getKey();
            TripleKey fontName = (TripleKey) entry.getValue();

            css.startRule(new StringBuilder(".").append(className).toString());
            appendFontProperties(css, fontName);
            css.endRule();
        }

        return css.toString();
    }

    private void appendPageMargins(CssBuilder css) {
        String width = CssBuilder.formatLength(this.settings.getPageMargins(), "pt");

        String margins;
        // For a formatted margin W, left gives "W auto W W", center gives "W auto W auto" and
        // right gives "W W W auto". Left alignment with zero margins, or an unlisted alignment,
        // writes no margin property.
        switch (this.settings.getPageHorizontalAlignment()) {
            case 0:
                // Left alignment
                margins = DoubleComparer.isZero(this.settings.getPageMargins()) ? "" :
                        StringUtil.format("{0} auto {0} {0}", width);
                break;
            case 1:
                // Center alignment
                margins = StringUtil.format("{0} auto {0} auto", width);
                break;
            case 2:
                // Right alignment
                margins = StringUtil.format("{0} {0} {0} auto", width);
                break;
            default:
                margins = "";
                break;
        }

        if (!StringUtil.areEqual(margins, "")) {
            css.writeProperty("margin", margins);
        }
    }

    private String buildFontFaces() throws Exception {
        CssBuilder css = this.createCssWriter();
        FontSerializer fontWriter = this.createFontWriter();

        for (EmbeddedFont font : this.getEmbeddedFonts()) {
            css.startRule("@font-face");
            appendFontProperties(css, createFontInfo(font.getFontInfo().getFamilyName(), font.getFontInfo().getStyle()));
            byte[] fontData = fontWriter.serialize(font);

            String embeddedFontUrl;
            if (this.settings.getExportEmbeddedFonts()) {
                embeddedFontUrl = StringUtil.format("data:application/{0};base64,{1}", fontWriter.getMimeType(),
                        ArchiveUtil.toBase64(fontData));
            } else {
                embeddedFontUrl = this.saveResource(StringUtil.format("{0}.{1}", nextResourceName(1), fontWriter.getFileExtension()), fontData,
                        !this.settings.getExportEmbeddedCss());
            }

            css.writeProperty("src", StringUtil.format("local('\u263A'), url('{0}') format('{1}')", embeddedFontUrl,
                    fontWriter.getFormatName()));
            css.endRule();
        }

        return css.toString();
    }

    private static TripleKey createFontInfo(String name, int bold) {
        // The escaped name is wrapped in single quotes. Style and weight are both derived from the
        // same style value.
        String family = new StringBuilder("'").append(ArchiveUtil.escapeFontName(name)).append("'").toString();
        String style = ArchiveUtil.getFontStyleName(bold);
        String weight = ArchiveUtil.getFontWeightName(bold);
        return new TripleKey(family, style, weight);
    }

    private static void appendFontProperties(CssBuilder css, TripleKey font) {
        css.writeProperty("font-family", font.getPrimary());
        css.writeProperty("font-style", font.getSecondary());
        css.writeProperty("font-weight", font.getTertiary());
    }

    private CssBuilder createCssWriter() {
        return new CssBuilder(this.settings.getPrettyFormat());
    }

    private FontSerializer createFontWriter() {
        FontSerializer result = null;

        // Format 0 selects WOFF and 1 selects TrueType.
        switch (this.settings.getFontFormat()) {
            case 0:
                result = new WoffFontSerializer();
                break;
            case 1:
                result = new TtfFontSerializer();
                break;
            default:
                StringUtil.format("Unknown font format: {0}", Integer.valueOf(this.settings.getFontFormat()));
        }

        return result;
    }

    private static String toDataUri(byte[] imageData) throws Exception {
        // The MIME type comes from the format detected in the bytes themselves.
        int format = ImageFormatDetector.detectFormat(imageData);
        return StringUtil.format("data:{0};base64,{1}", ImageFormatUtil.toMimeType(format),
                ArchiveUtil.toBase64(imageData));
    }

    @Override
    public final ResourceCache getResourceCache() {
        // Created on first request; later calls return the same cache.
        if (this.resourceCache == null) {
            this.resourceCache = new ResourceCache();
        }

        return this.resourceCache;
    }
}
