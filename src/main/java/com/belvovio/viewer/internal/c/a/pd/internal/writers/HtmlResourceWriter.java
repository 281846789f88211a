/*
 * Turns fonts, images, page markup and stylesheets into resource objects handed to a ResourceSink,
 * or into Base64 data URIs, according to the public embeddingMode field. That field takes 0, 1 or
 * 2, and any other value throws on first use. In modes 1 and 2 stylesheets are inlined:
 * embedCssContent strips the page's stylesheet link, leaves a placeholder style block and queues
 * the page. A later writeHtmlResource call then fills each queued page with the CSS text and emits
 * it. Mode 2 also turns fonts and images into data URIs. buildPartName and getStyleSheetFileName
 * update the shared ResourcePaths style id to match the mode they see.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.writers;

import com.belvovio.viewer.internal.c.a.pd.internal.bytes.ByteSplitter;
import com.belvovio.viewer.internal.c.a.pd.internal.css2.ResourcePaths;
import com.belvovio.viewer.internal.c.a.pd.internal.css2.ResourceWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.resources3.FontResource;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.HtmlResource;
import com.belvovio.viewer.internal.c.a.pd.internal.resources3.ImageResource;
import com.belvovio.viewer.internal.c.a.pd.internal.resources3.StyleSheetResource;
import com.belvovio.viewer.internal.c.a.pd.internal.mhtml2.ResourceSink;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class HtmlResourceWriter implements ResourceWriter {
    /**
     * Font file names already handed to the sink. A repeated name is returned without emitting a
     * second resource.
     */
    private final List<String> styleSheetNames = new LinkedList<String>();
    /**
     * Marker left inside the inlined style block and replaced with the CSS text in
     * writeHtmlResource.
     */
    private static final String CSS_PLACEHOLDER = "%%CSS_PLACEHOLDER%%";

    /**
     * Pages waiting for their CSS. Each embedCssContent call adds one entry here and one to
     * pendingContents, so the two queues stay paired by position.
     */
    private final Queue<String> pendingStyles = new LinkedList<String>();
    private final Queue<String> pendingContents = new LinkedList<String>();

    private final ResourceSink sink;
    /**
     * Maps each resource id to its URL. registerAlias fills it and clearUrlCache empties it.
     */
    private final Map<String, String> resourceMap = new HashMap<String, String>();
    private final Encoding2 context;
    private final ResourcePaths document;

    /**
     * Format pattern taking the MIME type and the Base64 text: image/png with the text AAA gives
     * data:image/png;base64,AAA.
     */
    private static final String DATA_URI_PATTERN = "data:{0};base64,{1}";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    private static final String MAIN_DOCUMENT_PATH = "D:\\main.html";
    private static final String DOCUMENT_ID = "a6622bbc-6ab7-4eeb-9fd5-09795537c25b";

    /**
     * Characters that would break a quoted attribute or a line. validateResourcePath rejects any
     * path that contains one.
     */
    protected static final char[] FORBIDDEN_RESOURCE_CHARS = new char[] { '\'', '"', '\n', '\r' };

    /**
     * embeddingMode is still 0 here, so the style id always starts as DOCUMENT_ID. Setting the
     * mode later does not change it until buildPartName or getStyleSheetFileName runs.
     */
    public HtmlResourceWriter(Encoding2 context, ResourceSink sink) {
        this.sink = sink;
        this.context = context;
        this.document = new ResourcePaths(MAIN_DOCUMENT_PATH);
        this.document.setStyleId(isStyleSheetInlined(embeddingMode) ? null : DOCUMENT_ID);
    }

    /**
     * On a hit, writes the URL into outputPath[0] and returns true. On a miss, it leaves the array
     * untouched. The array needs at least one slot.
     */
    public boolean hasSource(String id, String[] outputPath) {
        if (!resourceMap.containsKey(id))
            return false;
        outputPath[0] = resourceMap.get(id);
        return true;
    }

    /**
     * The first URL registered for an id wins, and later calls with the same id are ignored.
     */
    public void registerAlias(String id, String url) {
        if (!resourceMap.containsKey(id))
            resourceMap.put(id, url);
    }

    public String saveStream(Stream stream, String hint) {
        String mediaType = ValueConverter.toBase64(ByteSplitter.readAll(stream));
        return embedFontResource(mediaType, hint);
    }

    public String saveBytes(byte[] buffer, int mediaType, String hint) {
        String mediaType_Base64 = ValueConverter.toBase64(buffer);
        // ownerType 0 returns the path without ampersand escaping, while saveBytesAsUri passes 1
        // to escape it.
        return embedImageResource(mediaType_Base64, mediaType, hint, 0);
    }

    public String saveBytesAsUri(byte[] buffer, int mediaType, String hint) {
        String mediaType_Base64 = ValueConverter.toBase64(buffer);
        return embedImageResource(mediaType_Base64, mediaType, hint, 1);
    }

    public ResourcePaths getPaths() {
        // Returns the deepClone result rather than the field itself.
        return (ResourcePaths) this.document.deepClone();
    }

    public void writeStream(Stream stream, String resourceName) {
        // Decodes the stream as text with the context encoding before handing it on.
        writeHtmlResource(ByteSplitter.readString(stream, context), resourceName);
    }

    public String saveStreamAsUri(Stream stream, String resourceName) {
        return embedCssContent(ByteSplitter.readString(stream, context), resourceName);
    }

    public String getBaseUri() {
        return getStyleSheetFileName();
    }

    public String getStyleName(int slide, int part) {
        return buildPartName(slide, part);
    }

    int[] indices = null;

    /**
     * In mode 2, returns an application/octet-stream data URI and records nothing. Otherwise the
     * raw name is checked against earlier fonts before validation, so a duplicate returns early
     * without a second sink call.
     */
    String embedFontResource(String mediaType, String fileName) {
        if (isBase64Mode(this.embeddingMode))
            return formatDataUri(DEFAULT_MIME_TYPE, mediaType);
        if (styleSheetNames.contains(fileName))
            return fileName;
        String[] filename = {fileName};
        validateResourcePath(filename);
        String ffilename = filename[0];
        styleSheetNames.add(ffilename);
        String name2 = ffilename;
        // Only the resource name gets the suffix: for f.eot the sink receives f.eot?#iefix, while
        // f.eot is recorded and returned.
        if (StringHelper.endsWith(name2, ".eot")) {
            name2 = StringHelper.append(name2, "?#iefix");
        }
        FontResource resource = new FontResource(mediaType, name2, context);

        sink.accept(resource);

        return ffilename;
    }

    String embedImageResource(String mediaType, int imageType, String srcValue, int ownerType) {
        // Resolved before the mode check, so an unknown imageType throws even in data-URI mode.
        String mediaType2 = getMimeType(imageType);
        if (isBase64Mode(this.embeddingMode))
            return formatDataUri(mediaType2, mediaType);

        // The resource is built from srcValue before validation. Validation only shapes the
        // returned path: it turns null into DEFAULT_ID, and it throws on forbidden characters
        // after the sink already holds the resource.
        ImageResource resource = new ImageResource(mediaType, srcValue, mediaType2, context);

        sink.accept(resource);
        String[] temp = {srcValue};
        validateResourcePath(temp);
        srcValue = temp[0];

        // With ownerType 1 the path is escaped for markup, so "a&b" becomes "a&amp;b".
        if (ownerType == 1)
            return escapeAmpersand(srcValue);

        return srcValue;
    }

    void writeHtmlResource(String fileContent, String fileName) {
        // Inline modes drain both queues in step. Each waiting page has this content substituted
        // for the placeholder and is emitted as a stylesheet resource under its paired output
        // path. fileName is not used on this branch.
        if (isStyleSheetInlined(this.embeddingMode)) {
            while (pendingStyles.size() > 0) {
                String pend = this.pendingStyles.poll();
                pend = StringHelper.replace(pend,  CSS_PLACEHOLDER  , fileContent);
                String pendCont = pendingContents.poll();
                registerResource(pend, pendCont);
            }
        } else {
            HtmlResource resource = new HtmlResource(fileContent, fileName, context);

            sink.accept(resource);

        }
    }

    /**
     * Selects the embedding behaviour. It is read on every call, so it can change between calls.
     */
    public int embeddingMode;

    String embedCssContent(String embeddedContent, String outputPath) {
        // Runs before the offer below, so each call adds exactly one entry to each queue.
        embeddedContent = registerStyleSheet(embeddedContent);
        pendingContents.offer(outputPath);
        // Inline modes defer emission to writeHtmlResource and just return the path. Mode 0 emits
        // the content at once through registerResource.
        return isStyleSheetInlined(this.embeddingMode) ? outputPath : registerResource(embeddedContent, outputPath);
    }

    private static String getMimeType(int fileFormat) {
        // Maps image type codes 0 to 7 to MIME strings, and any other code throws.
        switch (fileFormat) {
            case 0:
                return "image/jpeg";
            case 1:
                return "image/png";
            case 2:
                return "image/bmp";
            case 3:
                return "image/gif";
            case 4:
                return "image/tiff";
            case 5:
                return "image/svg+xml";
            case 6:
                return "image/svgz";
            case 7:
                return "image";
            default:
                throw new ArgumentException3("Unexpected image type detected!");
        }
    }

    /**
     * Escaping is skipped when the name already holds any "&amp;", so "a&amp;b&c" is returned
     * unchanged.
     */
    private static String escapeAmpersand(String name) {
        return StringHelper.contains(name, "&") && !StringHelper.contains(name, "&amp;") ? StringHelper.replace(name, "&", "&amp;") : name;
    }

    private static String formatDataUri(String mimeType, String mediaType) {
        return StringHelper.format(DATA_URI_PATTERN, new Object[] {mimeType, mediaType});
    }

    private String registerResource(String content, String outputPath) {
        StyleSheetResource resource = new StyleSheetResource(content, outputPath, context);

        sink.acceptStyleSheet(resource);
        return outputPath;
    }

    private String registerStyleSheet(String content) {
        if (isStyleSheetInlined(embeddingMode)) {
            // Drop the external stylesheet link and inline a placeholder style block after <body>
            String toDel = "<link rel=\"stylesheet\" type=\"text/css\"";
            String end = "/>";

            // Takes the first stylesheet link; content without one is rejected, since inlining
            // needs a link to strip.
            int start0 = StringHelper.indexOf(content, toDel, (short) 5);
            if (start0 == -1) {
                throw new ArgumentException3("Cannot find start of stylesheet external link to delete!");
            }

            // Searches for the closing /> from the link start, then adds 2 to include it. A link
            // starting at 10 whose /> sits at 50 gives the span from 10 to 51, which is 42
            // characters long.
            int end0 = StringHelper.indexOf(content, end, start0, (short) 5);
            if (end0 == -1) {
                throw new ArgumentException3("Cannot find end of stylesheet external link to delete!");
            }
            end0 += 2;

            toDel = StringHelper.substring(content, start0, end0 - start0);
            content = StringHelper.replace(content, toDel, "");

            toDel = "<body>";
            end = StringHelper.concat(new String[] {"<body> \n <STYLE> \n ", CSS_PLACEHOLDER, "\n </STYLE> \n"});
            // The <body> tag is replaced by itself followed by a style block holding the
            // placeholder that writeHtmlResource later fills.
            content = StringHelper.replace(content, toDel, end);
        }
        // Queued in every mode, but writeHtmlResource drains this queue only in inline modes.
        pendingStyles.offer(content);
        return content;
    }

    /**
     * Works in place on a one-slot array. A null path becomes StringHelper.DEFAULT_ID, and a path
     * containing a quote, apostrophe, line feed or carriage return throws ArgumentException3.
     */
    protected static void validateResourcePath(String[] path) {
        if (path[0] == null)
            path[0] = StringHelper.DEFAULT_ID;

        if (StringHelper.indexOfAny(path[0], FORBIDDEN_RESOURCE_CHARS) > -1)
            throw new ArgumentException3(
                "Custom resource saving method returned resource path that contains char(s) forbidden in that context (('\"' or ''' or '\n' or '\r')).");
    }

    /**
     * The mode argument is not consulted, and every alias is dropped.
     */
    public void clearUrlCache(int mode) {
        this.resourceMap.clear();
    }

    /**
     * In inline modes, clears the style id and returns null. Otherwise it sets DOCUMENT_ID and
     * fills the style_a{0}.css pattern with a page and part suffix, so slide 3, part 1 gives
     * style_a_page_3_part_1.css.
     */
    String buildPartName(int nSlide, int nPart) {
        boolean flag1 = isStyleSheetInlined(this.embeddingMode);
        if (flag1) {
            this.document.setStyleId(null);
            return null;
        } else {
            this.document.setStyleId(DOCUMENT_ID);
            String text1 = formatStyleName(false);
            String text2 = StringHelper.format("_page_{0}_part_{1}", new Object[] {TypeHelper.box(Integer.valueOf(nSlide)),
                TypeHelper.box(Integer.valueOf(nPart))});
            return StringHelper.format(text1, new Object[] {text2});
        }
    }

    /**
     * Same mode split as buildPartName, but the pattern is filled with StringHelper.DEFAULT_ID.
     */
    String getStyleSheetFileName() {
        boolean flag1 = isStyleSheetInlined(this.embeddingMode);
        if (flag1) {
            this.document.setStyleId(null);
            return null;
        } else {
            this.document.setStyleId(DOCUMENT_ID);
            return formatStyleName(true);
        }
    }

    /**
     * With addId false, the raw pattern is returned still holding {0}, for the caller to fill.
     */
    private String formatStyleName(boolean addId) {
        String FORMAT = "style_a{0}.css";
        return (addId) ? StringHelper.format(FORMAT, new Object[] {StringHelper.DEFAULT_ID}) : FORMAT;
    }

    /**
     * Only mode 2 embeds as Base64, and modes outside 0 to 2 throw.
     */
    private static boolean isBase64Mode(int embeddingMode) {
        switch (embeddingMode) {
            case 0:
                return false;
            case 1:
                return false;
            case 2:
                return true;
        default:
            throw new ArgumentException3("Unexpected type of PartEmbedding modes was detected!");
        }
    }

    /**
     * Modes 1 and 2 inline stylesheets and mode 0 links them; any other value throws.
     */
    private static boolean isStyleSheetInlined(int embeddingMode) {
        switch (embeddingMode) {
            case 0:
                return false;
            case 1:
                return true;
            case 2:
                return true;
        default:
            throw new ArgumentException3("Unexpected type of PartEmbedding modes was detected!");
        }
    }
}
