/*
 * Turns a stream of layout callbacks into HTML pages, writing tags through one HtmlTagBuilder into
 * a DeferrableWriter and collecting CSS rules in a CssFontWriter. A page starts with moveTo or
 * lineTo, which open the page div, and ends with closePath, which writes link anchors and
 * annotation overlays and closes that div. Text goes through setPaint, appendText and endPath,
 * layers go through setDepth and endStyleLayer, and images and vector groups go through drawGlyphs
 * and drawShape. When options.isEmbedFonts() is true, each page becomes its own document: moveTo
 * calls renderPage and closePath calls finishPage. Otherwise setFillRule opens one document and
 * endDocument closes it. Fonts, images and SVG files are handed to the option callbacks or inlined
 * as base64, and with getLinkCss() == 2 the finished markup is parsed again so the collected style
 * sheet can be placed inside head.
 */
package com.belvovio.viewer.internal.html.export;

import com.belvovio.viewer.internal.engine.document.conversion.errors.ArgumentException2;
import com.belvovio.viewer.internal.engine.document.conversion.errors.ComparisonException;
import com.belvovio.viewer.internal.engine.document.conversion.errors.ResolveException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.engine.document.conversion.components.system.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.engine.document.conversion.components.io.FileNames;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNamespaceManager;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNode2;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.DelegatingXmlNode;
import com.belvovio.viewer.internal.c.a.t.b.css.DocumentVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css.ParagraphVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css.ImageVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css.Image2;
import com.belvovio.viewer.internal.c.a.t.b.css.Length2;
import com.belvovio.viewer.internal.c.a.t.b.css.Table;
import com.belvovio.viewer.internal.c.a.t.b.css.CssValueResolver;
import com.belvovio.viewer.internal.c.a.t.b.css.Span;
import com.belvovio.viewer.internal.c.a.t.b.css.BorderSet;
import com.belvovio.viewer.internal.c.a.t.b.css.SpanVisitor;
import com.belvovio.viewer.internal.c.a.t.b.html.EncodingHtmlWriter;
import com.belvovio.viewer.internal.c.a.t.b.html.HtmlWriter;
import com.belvovio.viewer.internal.c.a.t.b.html.HtmlTagBuilder;
import com.belvovio.viewer.internal.c.a.t.b.html.HtmlStyleHelper;
import com.belvovio.viewer.internal.c.a.t.b.html.ImageNameGenerator;
import com.belvovio.viewer.internal.c.a.t.b.css2.Style;
import com.belvovio.viewer.internal.c.a.t.b.css2.CssFontWriter;
import com.belvovio.viewer.internal.c.a.t.b.css2.FontStretch;
import com.belvovio.viewer.internal.c.a.t.b.css2.FontStyle;
import com.belvovio.viewer.internal.c.a.t.b.css2.FontWeight;
import com.belvovio.viewer.internal.c.a.t.b.stylesheet.StyleSheetBase;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Attributes;
import com.belvovio.viewer.internal.engine.document.conversion.components.textmodel.ItemCollection3;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.UnitConverter;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.shapes4.Clip;
import com.belvovio.viewer.internal.shapes4.Node2;
import com.belvovio.viewer.internal.shapes4.PointNode;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.Visitor;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.NormalizedBoundsVisitor;
import com.belvovio.viewer.internal.engine.document.conversion.components.graphics.PageEvent;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.engine.document.conversion.components.textlayout.Matrix;
import com.belvovio.viewer.internal.engine.document.conversion.components.fontformats.WoffEncoder;
import com.belvovio.viewer.internal.engine.document.conversion.components.fontformats.EotEncoder;
import com.belvovio.viewer.internal.c.a.t.b.archive.FontTableHeader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.svg3.SvgWriter;
import com.belvovio.viewer.internal.svg3.StyleFlags;
import com.belvovio.viewer.internal.svg3.Encoder2;
import com.belvovio.viewer.internal.engine.document.conversion.components.hashing.Md5Hasher;
import com.belvovio.viewer.internal.metafile.writers.DeferrableWriter;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.c.a.t.b.image.ImageRenderer;
import com.belvovio.viewer.internal.core.runtime.system.lib.descriptors.Descriptor;
import com.belvovio.viewer.internal.engine.document.conversion.components.globalization.CultureProvider;
import com.belvovio.viewer.internal.engine.document.conversion.components.compression.Compressor;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * HTML page renderer.
 */
public abstract class HtmlPageRenderer implements HtmlExportHandler {

    /**
     * False until the first startPage call. That first call names the output after the mime type
     * value and reuses the source stream. Later calls build numbered names with buildClassName.
     */
    private boolean pageCreated;
    /**
     * Decides whether resourceStream stays open when releaseResources runs. It starts as
     * options.isCacheEnabled(), startPage then replaces it with the registered Table's hidden
     * flag, and it also sets the writer's deferred mode.
     */
    private boolean streamKept;
    /**
     * Encoding writer for the current output target. startPage creates a new one each time, and
     * releaseResources disposes it and sets it back to null.
     */
    private HtmlWriter renderer;
    /**
     * Creates image names and detects image types. Nested ResourceSaver instances also use it for
     * their nextImageName calls.
     */
    private ImageNameGenerator encoder;
    /**
     * Created on the first startPage only and pointed at each new renderer afterwards, so any
     * state it holds carries over from page to page.
     */
    private HtmlTagBuilder htmlWriter;
    private String rootClass;
    /**
     * Paragraph mode: 1 after a plain paragraph and 2 after beginList opens a list. setPaint
     * closes the list tag when it leaves mode 2.
     */
    private int state;
    private List<Descriptor> fonts;
    /**
     * closePath looks up currentPage here and uses currentPage itself when the map has no entry
     * for it.
     */
    private Map<Integer, Integer> pageNumberMap = new HashMap<>();
    private HtmlExportContext options;
    /**
     * Size of the current page, set at the end of moveTo. It bounds shape images and is the
     * reference for right-to-left positions.
     */
    private float width;
    private float height;
    /**
     * Running maxima of every page width and height seen, written into the body rule by
     * writeBodySize.
     */
    private float minWidth;
    private float minHeight;
    private int pageOffset;
    private DeferrableWriter outputStream;
    /**
     * When true, endDocument leaves the document open, and setCache renumbers annotations to
     * follow currentPage.
     */
    private boolean nested;
    private String cssPrefix;
    private CssFontWriter styleWriter;
    private MemoryStream2 buffer;
    /**
     * Stream that receives the HTML. startPage may swap it for the one set on the registered
     * Table.
     */
    private Stream2 resourceStream;
    private final String placeholder = null;
    /**
     * Suffix for numbered output names. It is read before it is incremented, so the second page
     * gets suffix 0.
     */
    private int pageCounter = 0;
    /**
     * Incremented once for each page started by moveTo. closePath uses it as the key for
     * annotation and link lookups.
     */
    private int currentPage = 0;
    /**
     * Set to "inline-block" or "block" on each startPage and used as the display value of the page
     * div.
     */
    private String displayStyle;
    /**
     * Link that is open between beginLink and endLink. appendText copies it into pendingLinks so
     * deferred text keeps the link it was written under.
     */
    private LinkEntry currentLink;
    private Visitor listener;
    /**
     * Page number mapped to link target rectangles. The position of a rectangle in its list
     * becomes the anchor id "page_index", which resolveLink and closePath both rely on.
     */
    private Map<Integer, LinkedList<FloatRectangle>> pageLinks = new HashMap<>();
    /**
     * Page number mapped to clickable areas. closePath draws each area as an absolutely placed
     * link div.
     */
    private Map<Integer, Map<Clip, FloatRectangle>> pageAnnotations = new HashMap<>();
    private Map<Integer, Dictionary3<Clip, FloatRectangle>> elementMap = new HashMap<>();
    /**
     * Only created by the second constructor, and only when isEmbedFonts is set. It maps a page
     * number to a prefix that resolveLink puts in front of cross-page anchors.
     */
    private Map<Integer, String> resourceNames;
    /**
     * Parallel to layerStack: setDepth pushes onto both and endStyleLayer pops both, so the two
     * always have the same depth.
     */
    private Stack<Float> rotationStack = new Stack<>();
    private Stack<Boolean> layerStack = new Stack<>();
    private String target;
    private String baseUrl;
    private String nameBase;
    private String nameSuffix;
    /**
     * Class name of the absolute, nowrap base style that writeStyles creates. setPaint puts it
     * first in every paragraph div's class list.
     */
    private String transformStyle = StringHelper.EMPTY;
    /**
     * Set by moveTo at page start. The first layer, shape or paragraph then writes the two page
     * view divs and clears it. If it is still false in closePath, those two extra divs are closed
     * there.
     */
    private boolean layerOpen;
    private List<String> emittedClasses = new LinkedList<>();
    /**
     * Alignment of the last text piece: 0 is sub, 1 is sup, 2 is normal. Normal text is written at
     * once and never pending.
     */
    private int lastAlign = 2;
    private float lastOffset;
    /**
     * These three lists are parallel and always the same length. Each holds one deferred sub or
     * sup piece with its link and attributes until flushText writes and clears them.
     */
    private List<String> pendingTexts = new LinkedList<>();
    private List<LinkEntry> pendingLinks = new LinkedList<>();
    private List<Attributes> pendingStyles = new LinkedList<>();
    /**
     * Attributes from the last lineTo. With isPrettyPrint on, moveTo, setPaint and writeShape read
     * key 4 from it as a vertical shift, so it must be set and hold key 4.
     */
    private Attributes currentStyle = null;
    /**
     * Cache of images ResourceSaver has already stored, keyed by the MD5 hex of the bytes.
     * imageUrls holds the address each one was saved under.
     */
    private Map<String, byte[]> imageBytes = new HashMap<>();
    private Map<String, String> imageUrls = new HashMap<>();

    protected HtmlPageRenderer(HtmlExportContext options) {
        this.options = options;
        this.encoder = new ImageNameGenerator();
        this.pageOffset = 0;
        // The style sheet object doubles as the page event listener, and notifyListener skips it
        // when it is null.
        this.listener = this.options.getStyleSheet();
        this.rootClass = options.getEncoding();
        this.baseUrl = options.getPageTitle();
        this.resourceStream = options.getSourceDocument();
        // Name parts come from the mime type value. buildClassName later throws if nameBase was
        // never set.
        if (!StringHelper.isNullOrEmpty(options.getMimeType())) {
            this.nameBase = FileNames.baseName(options.getMimeType());
            this.nameSuffix = FileNames.extension(options.getMimeType());
        }
        this.streamKept = options.isCacheEnabled();
        // Resets the static SVG body counter so ids start again for each renderer.
        SvgWriter.resetBodyCounter();
    }

    /**
     * Constructor for renderers that write into other documents. It sets a CSS prefix, a listener
     * and the nested flag, and it creates the page map used by resolveLink only when fonts are
     * embedded.
     */
    protected HtmlPageRenderer(HtmlExportContext options, String cssPrefix, String rootClass, Visitor listener, boolean nested) {
        // Only the file stem of the given prefix is kept.
        this.cssPrefix = FileNames.stem(cssPrefix);
        this.rootClass = rootClass;
        this.options = options;
        encoder = new ImageNameGenerator();
        this.listener = listener;
        this.nested = nested;
        buffer = new MemoryStream2();
        SvgWriter.resetBodyCounter();
        this.options = options;
        encoder = new ImageNameGenerator();
        pageOffset = 0;
        this.rootClass = options.getEncoding();
        baseUrl = options.getPageTitle();
        resourceStream = options.getSourceDocument();
        if (!StringHelper.isNullOrEmpty(options.getMimeType())) {
            nameBase = FileNames.baseName(options.getMimeType());
            nameSuffix = FileNames.extension(options.getMimeType());
        }
        // resourceNames stays null unless fonts are embedded, and resolveLink checks it for null
        // before use.
        if (this.options.isEmbedFonts()) {
            resourceNames = new HashMap<>();
        }
        streamKept = options.isCacheEnabled();
        SvgWriter.resetBodyCounter();
    }

    private int getState() {
        return state;
    }

    private void enterStateTwo() {
        state = 2;
    }

    private void enterStateOne() {
        state = 1;
    }

    /**
     * renderPage calls beginElement just before htmlWriter.beginDocument and endElement just after
     * it.
     */
    protected abstract void beginElement();

    protected abstract void endElement();

    /**
     * An empty or null namespace makes finishRendering look for a plain /html/head. Any other
     * value is mapped to the prefix htmlns.
     */
    protected abstract String getDocumentNamespace();

    protected final HtmlTagBuilder getWriter() {
        return htmlWriter;
    }

    protected final StyleSheetBase getMetrics() {
        return options.getContentWriter();
    }

    private ImageVisitor getPathFactory() {
        return options.getWriterFactory();
    }

    private SpanVisitor getStreamFactory() {
        return options.getImageSavingCallback();
    }

    private ParagraphVisitor getFontFactory() {
        return options.getFontSavingCallback();
    }

    private DocumentVisitor getCssFactory() {
        return options.getCssSavingCallback();
    }

    /**
     * Linear search of fonts by label that returns the first match. fonts must be non-null, and a
     * missing label throws ArgumentException2 with that name.
     */
    private Descriptor findFont(String name) {
        for (Descriptor descriptor : fonts) {
            if (StringHelper.areEqual(descriptor.getLabel(), name)) {
                return descriptor;
            }
        }
        throw new ArgumentException2(name);
    }

    /**
     * In single-document mode (isEmbedFonts false) this call opens the document and its head. In
     * per-page mode it does nothing, and moveTo opens each page's document instead.
     */
    @Override
    public final void setFillRule(int mode) {
        if (!options.isEmbedFonts()) {
            renderPage();
        }
    }

    @Override
    public final void setStyle(FloatRectangle clipRect) {
    }

    @Override
    public final void restoreState() {
    }

    /**
     * Prepares a new output target and must run before any tag is written. It builds a style
     * sheet, registers a Table with the path factory, picks a writer and connects htmlWriter to
     * it.
     */
    public final void startPage() {
        displayStyle = options.getOutputSettings().isInlineBlock() ? "inline-block" : "block";
        styleWriter = getMetrics().buildStyleSheet();
        Table span;
        // The first call targets the mime type name and the source stream with span -1. Every
        // later call gets a numbered name and span pageCounter, for example "doc_0.html" when
        // nameBase is "doc" and nameSuffix is ".html".
        if (pageCreated) {
            span = new Table();
            span.setSpan(pageCounter);
            span.setName(buildClassName());
            pageCounter += 1;
        } else {
            span = new Table();
            span.setSpan(-1);
            span.setName(options.getMimeType());
            if (resourceStream != null) {
                span.setResource(resourceStream);
                span.setHidden(streamKept);
            }
            pageCreated = true;
        }

        // Registration may set or replace the Table's resource and hidden flag, so both values are
        // read back afterwards.
        getPathFactory().register(span);
        resourceStream = span.getResource();
        streamKept = span.isHidden();
        // LinkCss mode 2 writes to memory so that finishRendering can put the style sheet into
        // head before anything reaches resourceStream. Every other mode writes straight to
        // resourceStream.
        if (options.getLinkCss() == 2) {
            outputStream = new DeferrableWriter(new MemoryStream2());
        } else {
            outputStream = new DeferrableWriter(resourceStream);
            outputStream.setDeferred(streamKept);
        }

        renderer = new EncodingHtmlWriter(outputStream, styleWriter);
        // The builder is created once and later only retargeted, so its point-unit setting comes
        // from the first page.
        if (htmlWriter == null) {
            htmlWriter = new HtmlTagBuilder(renderer);
            htmlWriter.setPointUnits(options.isCacheImages());
        } else {
            htmlWriter.setWriter(renderer);
        }
    }

    /**
     * Example: nameBase "page", pageCounter 2 and nameSuffix ".htm" give "page_2.htm". With no
     * suffix the result is "page_2". An empty nameBase throws ComparisonException.
     */
    private String buildClassName() {
        if (StringHelper.isNullOrEmpty(nameBase)) {
            throw new ComparisonException();
        }
        if (StringHelper.isNullOrEmpty(nameSuffix)) {
            return StringHelper.format("{0}_{1}", new Object[]{nameBase, Integer.valueOf(pageCounter)});
        }
        return StringHelper.format("{0}_{1}{2}", new Object[]{nameBase, Integer.valueOf(pageCounter), nameSuffix});
    }

    /**
     * Opens a complete document head: target, root element, title, optional second head entry,
     * then the shared style rules. Later page content is written inside it.
     */
    private void renderPage() {
        startPage();
        beginElement();
        htmlWriter.beginDocument(getDocumentNamespace(), options.isCacheImages()).withBorder();
        endElement();
        htmlWriter.writeTitle(rootClass).endTag().withAlt();
        if (baseUrl != null) {
            htmlWriter.writeSelectedOption(baseUrl).endTag();
        }

        writeStyles();
    }

    /**
     * Spaces in the generated name become dots, so a name "a b" produces selectors such as ".a.b
     * sup". These rules move sup and sub text by 0.4em without changing the line's baseline.
     */
    private void writeStyles() {
        String className = StringHelper.replaceChar(options.getResourceNameGenerator().nextName(), ' ', '.');
        Style sup = new Style();
        sup.setVerticalAlign("baseline");
        sup.setPosition("relative");
        sup.setTop("-0.4em");
        Style sub = new Style();
        sub.setVerticalAlign("baseline");
        sub.setPosition("relative");
        sub.setTop("0.4em");

        htmlWriter.addStyleSheet(StringHelper.format(".{0} sup", new Object[]{className}), sup).addStyleSheet(StringHelper.format(".{0} sub", new Object[]{className}), sub);
        // Rules that only apply when isCacheImages is set: no underline on links, optional rules
        // for object elements, a print rule for the view class and the .grlink overlay style used
        // by closePath.
        if (options.isCacheImages()) {
            TextBuilder viewerBuilder = new TextBuilder();
            viewerBuilder.appendFormat(".{0} a", className).append(":link {text-decoration:none;}\n");
            if (options.isInlineCss() && options.getJpegQuality() == 4) {
                viewerBuilder.appendFormat(".{0} object", className).append(" { pointer-events:none; }\n");
            }
            if (options.isInlineImages()) {
                viewerBuilder.appendFormat(".{0} object::selection", className).append(" { background:none; }\n");
            }
            styleWriter.addRule(viewerBuilder.toString(), 2);
            viewerBuilder.setLength(0);
            viewerBuilder.append("@media print{").appendFormat(".{0}view", className).append(" {font-size:1em; transform:scale(1);}}\n");
            styleWriter.addRule(viewerBuilder.toString(), 2);
            styleWriter.addRule(".grlink { position:relative;width:100%;height:100%;z-index:1000000; }\n", 2);
        }

        // The absolute, nowrap base style is turned into a class here, and every positioned
        // paragraph reuses that class through transformStyle.
        htmlWriter.beginStyle().addStyleProperty(43, "absolute").addStyleProperty(49, "nowrap");
        int index = 0;
        boolean[] added = {false};
        transformStyle = htmlWriter.renderStyles(added);
        boolean styleAdded = added[0];
    }

    /**
     * The two endTag calls close the two elements left open after the head was written, before the
     * output is finished.
     */
    private void finishPage() {
        htmlWriter.endTag().endTag();
        finishRendering();
    }

    /**
     * Ends the current output. In LinkCss mode 2 the buffered markup is read back as XML, a
     * text/css style element with all collected rules is added to head, and the whole document is
     * saved to resourceStream. releaseResources then runs in every mode.
     */
    public void finishRendering() {
        renderer.finish();
        if (options.getLinkCss() == 2) {
            outputStream.flush();
            // The buffer is rewound because the XML loader reads from the current position.
            outputStream.getBuffer().seek(0L, 0);
            NodeEvents xmlDocument = new NodeEvents();
            DelegatingXmlNode node = new DelegatingXmlNode(outputStream.getBuffer());
            node.setIndentFlag(false);
            node.setResolver(new CssValueResolver());
            xmlDocument.load(node);
            XmlNode2 head;
            PropertyContext root;
            if (StringHelper.isNullOrEmpty(getDocumentNamespace())) {
                head = xmlDocument.selectNode("/html/head");
                root = xmlDocument.createElement("style");
            } else {
                XmlNamespaceManager manager = new XmlNamespaceManager(xmlDocument.getDocument());
                manager.addMapping("htmlns", getDocumentNamespace());
                head = xmlDocument.selectNode("/htmlns:html/htmlns:head", manager);
                root = xmlDocument.createElementNs("style", getDocumentNamespace());
            }
            // With no head element there is nowhere to put the styles, so this throws instead of
            // writing a document without them.
            if (head == null) {
                throw new ResolveException("Head element not resolved.");
            }

            root.setAttribute("type", "text/css");
            root.setTextContent(styleWriter.getContent());
            head.appendChild(root);

            // Deferred mode is set so that disposing this wrapper does not close resourceStream,
            // and releaseResources decides later whether to close it.
            DeferrableWriter stream = new DeferrableWriter(resourceStream);
            try {
                stream.setDeferred(true);
                xmlDocument.save(stream);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
            closeCssWriter();
        } else if (options.isRemoveScripts()) {
            closeCssWriter();
        }

        releaseResources();
    }

    private void finishStyles() {
        closeCssWriter();
    }

    /**
     * Only for inline-block pages. Example: pages of 600 and 800 wide and 900 and 700 high give
     * min-width 800 and min-height 900 on "body > div".
     */
    private void writeBodySize() {
        if (!options.getOutputSettings().isInlineBlock()) {
            return;
        }

        TextBuilder builder = new TextBuilder();
        builder.appendLine("body > div {");
        builder.appendLine(StringHelper.concatStrings(new String[]{"min-width: ", htmlWriter.formatLength(minWidth), ";"}));
        builder.appendLine(StringHelper.concatStrings(new String[]{"min-height: ", htmlWriter.formatLength(minHeight), ";"}));
        builder.appendLine("}");
        styleWriter.addRule(builder.toString(), 1);
    }

    /**
     * A nested renderer leaves its document open so the code that owns it can keep writing.
     */
    @Override
    public final void endDocument() {
        if (nested) {
            return;
        }
        closeDocument();
    }

    /**
     * In single-document mode this adds the body size rule and closes the one document. The style
     * writer is released in both modes.
     */
    public void closeDocument() {
        if (!options.isEmbedFonts()) {
            writeBodySize();
            finishPage();
        }
        finishStyles();
    }

    /**
     * Opens two divs. The outer one gets the class "<name>view". The inner one is relative, with
     * the page width and height turned into classes. The height rule is also registered under
     * "<name>ie .<heightClass>", and the added flag is passed along from one render to the next.
     */
    private void writePageViewStyles() {
        htmlWriter.withDiv().addAttribute(9, StringHelper.format("{0}{1}", new Object[]{StringHelper.replaceChar(options.getResourceNameGenerator().nextName(), ' ', '.'), "view"}));
        htmlWriter.withDiv().beginStyle().addStyleProperty(43, "relative").addStyleProperty(18, htmlWriter.formatLength(width));
        int index = 0;
        TextBuilder classes = new TextBuilder();
        boolean[] added = {false};
        classes.append(htmlWriter.renderStyles(added)).appendChar(' ');
        boolean widthAdded = added[0];
        htmlWriter.beginStyle().addStyleProperty(16, htmlWriter.formatLength(height));
        added[0] = widthAdded;
        String heightClass = htmlWriter.renderStyles(added);
        boolean heightAdded = added[0];
        classes.append(heightClass);
        htmlWriter.beginStyle().addStyleProperty(16, htmlWriter.formatLength(height));
        added[0] = heightAdded;
        htmlWriter.registerStyleRule(StringHelper.format("{0}ie .{1}", new Object[]{StringHelper.replaceChar(options.getResourceNameGenerator().nextName(), ' ', '.'), heightClass}), added);
        boolean ruleAdded = added[0];
        htmlWriter.writeClass(classes.toString());
    }

    /**
     * Starts a page at width x and height y. It counts the page, sends page event 1 with phase 0,
     * opens a new document in per-page mode and writes the page div with its borders and spacing.
     * It updates the page size and the running maxima last.
     */
    @Override
    public final void moveTo(float x, float y) {
        layerOpen = true;
        currentPage += 1;
        notifyListener(1, 0);
        if (options.isEmbedFonts()) {
            renderPage();
        }

        float adjustedY = y;
        // Example: y 792 and currentStyle key 4 equal to 36 give a div height of 756, while
        // this.height still stores 792.
        if (options.isPrettyPrint()) {
            adjustedY -= (Float) currentStyle.get(4);
        }

        if (options.isCacheImages()) {
            htmlWriter.withDiv().beginStyle().addStyleProperty(13, "1em").addStyleProperty(27, "0.0em").addStyleProperty(18, htmlWriter.formatLength(x)).addStyleProperty(16, htmlWriter.formatLength(adjustedY));
            BorderSet cssBorders = options.getOutputSettings();
            if (options.isUseNativeText()) {
                htmlWriter.addStyleProperty(6, cssBorders.getTop().toString()).addStyleProperty(7, cssBorders.getRight().toString()).addStyleProperty(8, cssBorders.getBottom().toString()).addStyleProperty(9, cssBorders.getLeft().toString());
            } else {
                htmlWriter.addStyleProperty(4, "none");
            }

            Length2 rightExpr = cssBorders.getRightWidth().getLength();
            Length2 leftExpr = cssBorders.getLeftWidth().getLength();
            Length2 bottomExpr = cssBorders.getBottomWidth().getLength();
            Length2 topExpr = cssBorders.getTopWidth().getLength();
            // All five lengths are converted to pixels at the same 12 base so that equalsLength
            // compares like with like.
            rightExpr.toPixels(12f);
            topExpr.toPixels(12f);
            leftExpr.toPixels(12f);
            bottomExpr.toPixels(12f);
            Length2 expr = cssBorders.getSpacing().getLength();
            expr.toPixels(12f);

            String styleKey;
            // If the spacing equals all four border widths, one spacing property is written
            // together with the display style. Otherwise each side width is written separately.
            if (expr.equalsLength(rightExpr) && expr.equalsLength(leftExpr) && expr.equalsLength(bottomExpr) && expr.equalsLength(topExpr)) {
                cssBorders.getSpacing().toPixels(12f);
                htmlWriter.addStyleProperty(23, displayStyle).addStyleProperty(28, expr.toString());
                boolean[] added = {false};
                styleKey = htmlWriter.renderStyles(added);
                boolean styleAdded = added[0];
                htmlWriter.writeClass(StringHelper.format("{0} {1}", new Object[]{StringHelper.replaceChar(options.getResourceNameGenerator().nextName(), ' ', '.'), styleKey}));
            } else {
                htmlWriter.addStyleProperty(32, rightExpr.toString()).addStyleProperty(31, topExpr.toString()).addStyleProperty(29, leftExpr.toString()).addStyleProperty(30, bottomExpr.toString());
                boolean[] added = {false};
                styleKey = htmlWriter.renderStyles(added);
                boolean styleAdded = added[0];
                htmlWriter.writeClass(StringHelper.format("{0} {1}", new Object[]{StringHelper.replaceChar(options.getResourceNameGenerator().nextName(), ' ', '.'), styleKey}));
            }

            // The Edge-only overflow rule is added once per class key, however many pages use that
            // key.
            if (!emittedClasses.contains(styleKey)) {
                styleWriter.addRule(StringHelper.format("\n@supports(-ms-ime-align:auto) {{ .{0} {{overflow: hidden;}}}}\n", new Object[]{styleKey}), 3);
                emittedClasses.add(styleKey);
            }
        }

        this.width = x;
        this.height = y;
        minWidth = MathHelper.max(minWidth, this.width);
        minHeight = MathHelper.max(minHeight, this.height);
    }

    /**
     * Stores the attributes first because moveTo reads currentStyle. With pretty print on and
     * inline CSS off, key 5 is subtracted, so y 800 with key 5 of 20 reaches moveTo as 780, where
     * key 4 may be subtracted as well.
     */
    @Override
    public final void lineTo(float x, float y, Attributes attributes) {
        currentStyle = attributes;
        if (attributes != null && attributes.has(5) && options.isPrettyPrint() && !options.isInlineCss()) {
            y -= (Float) attributes.get(5);
        }
        moveTo(x, y);
    }

    /**
     * Ends a page. With isCacheImages set, it writes an empty anchor for each link target on the
     * page, then one overlay link for each annotation, then closes the page div and, if present,
     * the two view divs. In per-page mode it then finishes the document, and it always sends page
     * event 1 with phase 1.
     */
    @Override
    public final void closePath() {
        if (options.isCacheImages()) {
            Integer pageNumber = pageNumberMap.get(currentPage);
            if (pageNumber == null) {
                pageNumber = currentPage;
            }
            if (pageLinks != null && pageLinks.containsKey(pageNumber)) {
                List<FloatRectangle> rects = pageLinks.get(pageNumber);
                for (int i = 0; i < rects.size(); i++) {
                    // The rectangle is copied so the stored link targets are left as they are.
                    // With isIncludeHeader, y is flipped around the page height: with height 792,
                    // y 100 becomes 692.
                    FloatRectangle rect = rects.get(i).copy();
                    if (options.isIncludeHeader()) {
                        rect = new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, height).transform(rect);
                    }
                    TextBuilder builder = new TextBuilder();
                    // Anchor coordinates are divided by 12 before formatting, so x 1200 is placed
                    // at 100.
                    builder.append("position:absolute;").appendFormat("left:{0};", htmlWriter.formatLength(rect.getX() / 12.0f)).appendFormat("top:{0};", htmlWriter.formatLength(rect.getY() / 12.0f));
                    htmlWriter.openTag(0).addAttribute(21, StringHelper.format("{0}_{1}", new Object[]{TypeHelper.cloneIfCloneable(pageNumber), TypeHelper.boxInt(i)}))
                            .addAttribute(30, builder.toString()).writeNbsp().endTag();
                }
            }

            // Each annotation opens a box div, a link inside it and an inner element with the
            // grlink class. The three endTag calls close these in reverse order. External links
            // (kind 0) open in a new tab.
            if (pageAnnotations.containsKey(currentPage)) {
                for (Map.Entry<Clip, FloatRectangle> annot : pageAnnotations.get(currentPage).entrySet()) {
                    htmlWriter.withDiv();
                    TextBuilder builder = new TextBuilder();
                    builder.append("position:absolute;").appendFormat("left:{0};", htmlWriter.formatLength(annot.getValue().getX()))
                            .appendFormat("top:{0};", htmlWriter.formatLength(annot.getValue().getY()))
                            .appendFormat("width:{0};", htmlWriter.formatLength(annot.getValue().getWidth()))
                            .appendFormat("height:{0};", htmlWriter.formatLength(annot.getValue().getHeight()));
                    htmlWriter.addAttribute(30, builder.toString());
                    htmlWriter.withAlignHref(resolveLink(annot.getKey()));
                    if (annot.getKey().getKind() == 0) {
                        htmlWriter.addAttribute(32, "_blank");
                    }
                    htmlWriter.openTag(10);
                    htmlWriter.addAttribute(29, target);
                    htmlWriter.addAttribute(9, StringHelper.format("{0}grlink", new Object[]{StringHelper.replaceChar(options.getResourceNameGenerator().nextName(), ' ', '.')}));
                    htmlWriter.endTag();
                    htmlWriter.endTag();
                    htmlWriter.endTag();
                }
            }

            htmlWriter.endTag();
            // layerOpen is still true only if no paragraph, layer or shape wrote the two view divs
            // on this page, so only in the other case are there two more tags to close.
            if (!layerOpen) {
                htmlWriter.endTag();
                htmlWriter.endTag();
            }
        }
        if (options.isEmbedFonts()) {
            finishPage();
        }
        notifyListener(1, 1);
    }

    /**
     * Opens a paragraph. Empty attributes give a plain nowrap element. With isCacheImages the
     * paragraph is absolutely positioned, optionally inside a rotation div. Otherwise it becomes a
     * list item (key 19) or a plain element, with optional justification. endPath must close
     * everything opened here.
     */
    @Override
    public final void setPaint(Attributes attributes) {
        if (attributes.size() == 0) {
            enterStateOne();
            htmlWriter.withNoWrap();
            return;
        }
        if (options.isCacheImages()) {
            if (layerOpen) {
                writePageViewStyles();
                layerOpen = false;
            }
            boolean isLayer = true;
            // Example: a rotation of 30 writes rotate(-30deg) in all four transform properties,
            // using the invariant culture so the decimal point is always a dot.
            if (!SingleUtils.equalsValue(getRotation(), 0.0f)) {
                htmlWriter.withDiv();
                String transform = StringHelper.formatWith(CultureProvider.getInvariantCulture(), "rotate({0}deg)",
                        new Object[]{TypeHelper.boxFloat(-getRotation())});
                htmlWriter.beginStyle().addStyleProperty(56, transform).addStyleProperty(53, transform).addStyleProperty(54, transform).addStyleProperty(57, transform).addStyleProperty(18, "0pt").addStyleProperty(16, "0pt").addStyleProperty(43, "absolute").endStyle();
                // When key 30 is present, the z-index goes on the rotation div, and the inner
                // paragraph then does not repeat it.
                if (attributes.has(30)) {
                    htmlWriter.addAttribute(30, StringHelper.format("z-index:{0};", new Object[]{attributes.get(30)}));
                    isLayer = false;
                }
            }

            htmlWriter.withDiv();
            TextBuilder builder = new TextBuilder();
            builder.append(transformStyle);
            // Key 32 scales vertically from the top left, so 0.5 gives scale(1,0.5). With key 13
            // present, a matrix form is added as well.
            if (attributes.has(32)) {
                String cssString = StringHelper.format("scale(1,{0})",
                        new Object[]{SingleUtils.toStringWithProvider(((Float) attributes.get(32)).floatValue(), CultureProvider.getInvariantCulture())});
                htmlWriter.beginStyle().addStyleProperty(56, cssString).addStyleProperty(53, cssString)
                        .addStyleProperty(54, cssString).addStyleProperty(57, cssString)
                        .addStyleProperty(61, "top left").addStyleProperty(58, "top left")
                        .addStyleProperty(59, "top left").addStyleProperty(62, "top left");
                if (attributes.has(13)) {
                    htmlWriter.addStyleProperty(55,
                            StringHelper.format("matrix(1,0,0,{0},0,-{1})",
                            new Object[]{SingleUtils.toStringWithProvider(((Float) attributes.get(32)).floatValue(), CultureProvider.getInvariantCulture()), Integer.valueOf(0)})).addStyleProperty(60, "top left");
                }

                int index = 0;
                builder.append(" ");
                boolean[] added = {false};
                builder.append(htmlWriter.renderStyles(added));
                boolean styleAdded = added[0];
            }

            htmlWriter.writeClass(builder.toString());
            TextBuilder style = new TextBuilder();
            // Right-to-left text is placed from the right: width 600 and key 41 of 100 give right
            // equal to formatLength(500). Otherwise key 0 is the left edge.
            if (options.isRightToLeft()) {
                style.appendFormat("right:{0};", htmlWriter.formatLength(width - TypeHelper.requireNonNull(attributes.get(41), float.class).floatValue()));
            } else {
                style.appendFormat("left:{0};", htmlWriter.formatLength(TypeHelper.requireNonNull(attributes.get(0), float.class).floatValue()));
            }

            float y = (Float) attributes.get(1);
            if (options.isPrettyPrint()) {
                y -= TypeHelper.requireNonNull(currentStyle.get(4), float.class).floatValue();
            }

            style.appendFormat("top:{0}; ", htmlWriter.formatLength(y));
            if (isLayer && attributes.has(30)) {
                style.appendFormat("z-index:{0}; ", attributes.get(30));
            }

            htmlWriter.addAttribute(30, style.toString());
        } else if (attributes.has(19)) {
            beginList(attributes);
            htmlWriter.closeCurrentElement();
        } else {
            // Leaving list mode closes the open list tag before the next plain paragraph starts.
            if (getState() == 2) {
                closeElement();
            }

            if (getState() != 1) {
                enterStateOne();
            }

            htmlWriter.withNoWrap();
            if (attributes.has(11)) {
                // Only alignment 3 is handled, and only when key 6 (the width) is present. Until
                // the options are initialized, the width in points is also written.
                switch ((Integer) attributes.get(11)) {
                    case 3:
                        if (attributes.has(6)) {
                            String style = "text-align:justify";
                            if (!options.isInitialized()) {
                                style = StringHelper.format("text-align:justify; width:{0}pt",
                                        new Object[]{SingleUtils.toStringWithProvider(((Float) attributes.get(6)).floatValue(), CultureProvider.getInvariantCulture())});
                            }

                            htmlWriter.addAttribute(30, style);
                            htmlWriter.setTemplating(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Indentation stays off while inside the paragraph, and endPath turns it back on.
        htmlWriter.setIndent(false);
    }

    /**
     * Opens a list once, no matter how many list paragraphs follow. The font found under the label
     * in key 19 picks the list type: 0 gives openList and anything else gives openAlternateList.
     */
    private void beginList(Attributes attributes) {
        if (getState() == 2) {
            return;
        }
        enterStateTwo();
        if (findFont((String) attributes.get(19)).getListType() == 0) {
            htmlWriter.openList();
        } else {
            htmlWriter.openAlternateList();
        }
    }

    private void closeElement() {
        htmlWriter.endTag();
    }

    /**
     * Writes any pending sub or sup text so it lands inside this paragraph, then closes what
     * setPaint opened. The rotation div is closed on the same non-zero test setPaint used, so the
     * rotation must not change between the two calls.
     */
    @Override
    public final void endPath() {
        flushText();
        if (!SingleUtils.equalsValue(getRotation(), 0.0f)) {
            htmlWriter.endTag();
        }
        htmlWriter.endTag();
        htmlWriter.setIndent(true);
        htmlWriter.setTemplating(false);
    }

    @Override
    public final void setCache(Attributes attributes) {
        htmlWriter.writeLabel();
    }

    @Override
    public final void saveState() {
        htmlWriter.endTag();
    }

    @Override
    public final void drawText(float offset, Attributes attributes) {
        htmlWriter.withMaxLength().beginStyle().addStyleProperty(16, htmlWriter.formatLength(offset)).addStyleProperty(45, "top").endStyle();
    }

    @Override
    public final void flushState() {
        htmlWriter.endTagFlat();
    }

    @Override
    public final void drawArc(float stroke, Attributes attributes, boolean isDot) {
        htmlWriter.withLanguage().beginStyle().addStyleProperty(18, htmlWriter.formatLength(stroke)).endStyle();
    }

    @Override
    public final void strokeEnd() {
        htmlWriter.endTagFlat();
    }

    /**
     * Normal text (alignment 2) is written at once. Sub and sup text is held back so that
     * neighbouring pieces with the same alignment and offset share one wrapper. A change of
     * alignment from sub or sup, or a change of offset, flushes the held pieces first.
     */
    @Override
    public final void appendText(String text, Attributes attributes) {
        int align = 2;
        if (attributes.has(27)) {
            align = (Integer) attributes.get(27);
        }
        float offset = 0.0f;
        // The offset from key 39 is used only for sub and sup. Normal text always counts as offset
        // 0.
        if (align != 2 && attributes.has(39) && !((Float) attributes.get(39)).equals(0.0f)) {
            offset = (Float) attributes.get(39);
        }
        if (align != lastAlign && lastAlign != 2 || !SingleUtils.equalsValue(offset, lastOffset)) {
            flushText();
        }
        if (align == 2) {
            writeTextBlock(text, attributes);
        } else {
            pendingTexts.add(text);
            pendingLinks.add(currentLink);
            pendingStyles.add(attributes);
        }
        lastAlign = align;
        lastOffset = offset;
    }

    /**
     * Wraps the held pieces in one sub element (alignment 0) or sup element (alignment 1) at top
     * lastOffset, writes each piece under the link it was recorded with, then empties all three
     * lists.
     */
    private void flushText() {
        if (pendingTexts.size() == 0) {
            return;
        }

        switch (lastAlign) {
            case 0:
                htmlWriter.withSub();
                break;
            case 1:
                htmlWriter.withSup();
                break;
            default:
                break;
        }

        htmlWriter.addAttribute(30, StringHelper.format("top: {0}", new Object[]{htmlWriter.formatLength(lastOffset)}));
        for (int i = 0; i < pendingTexts.size(); i++) {
            currentLink = pendingLinks.get(i);
            writeTextBlock(pendingTexts.get(i), pendingStyles.get(i));
            currentLink = null;
        }

        htmlWriter.endTag();
        pendingTexts.clear();
        pendingLinks.clear();
        pendingStyles.clear();
    }

    /**
     * Writes one text block with the font in key 23, doing nothing if there is none. The font is
     * embedded first, then the colour (default, or key 21) is resolved and the text is written
     * inside the current link.
     */
    private void writeTextBlock(String text, Attributes attributes) {
        FontRequest descriptor = (FontRequest) attributes.get(23);
        if (descriptor == null) {
            return;
        }

        embedFont(descriptor);
        ArgbColor color = ArgbColor.getDefault().copy();
        if (attributes.has(21)) {
            ((ArgbColor) attributes.get(21)).copyTo(color);
        }

        openLink(currentLink);
        // Exact positioning is used only when image caching is on as well; otherwise the inline
        // path is used.
        if (options.isCacheImages() && options.isExactTextPositioning()) {
            writeTextRuns(text, descriptor, color.copy(), attributes);
        } else {
            writeInlineRuns(text, descriptor, color.copy(), attributes);
        }

        closeLink(currentLink);
    }

    private void embedFont(FontRequest descriptor) {
        if (options.getFontExportMode() == 0) {
            return;
        }
        if (options.getPagesPerSheet() != 8 && !options.getResourceKeys().containsItem(stripPrefix(descriptor.getName())) || options.getPagesPerSheet() != 8) {
            String name = descriptor.getName();
            String fontFamily = FileNames.stem(descriptor.getFont().getFontName());
            int formats = options.getPagesPerSheet() == 0 ? 1 : options.getPagesPerSheet();
            if (styleWriter.containsFontFace(descriptor.getName(), fontFamily)) {
                return;
            }

            // Closing this copy of the font bytes does nothing, so each encoder can read from it.
            // It is actually freed in the finally block.
            NonClosingStream stream = new NonClosingStream();
            try {
                Stream2 source = descriptor.getFont().getFontStream().getStream();
                try {
                    ByteEncoder.encode(source, stream);
                } finally {
                    if (source != null) {
                        source.dispose();
                    }
                }

                stream.seek(0L, 0);
                // Style flag bit 2 means italic and bit 1 means bold.
                FontStyle fontStyle = (descriptor.getFont().getStyleFlags() & 2) != 0 ? FontStyle.ITALIC : FontStyle.NORMAL;
                FontWeight fontWeight = (descriptor.getFont().getStyleFlags() & 1) != 0 ? FontWeight.BOLD : FontWeight.NORMAL;
                FontStretch fontStretch = FontStretch.NORMAL;
                String srcEot = StringHelper.EMPTY;
                String srcWoff = StringHelper.EMPTY;
                String src = StringHelper.EMPTY;
                if (!styleWriter.hasFontFace(name, fontFamily, fontStyle, fontWeight, fontStretch)) {
                    // Each format registers a Span with the stream-saving callback, writes its
                    // bytes, builds its src entry and rewinds the shared buffer so the next
                    // encoder starts at byte 0.
                    if ((formats & 1) == 1) {
                        Span span = new Span();
                        span.setFamily(fontFamily);
                        span.setId(name);
                        span.setVisible(fontWeight.equals(FontWeight.BOLD));
                        span.setBreakable(fontStyle.equals(FontStyle.ITALIC));
                        getStreamFactory().add(span);
                        ByteEncoder.encode(stream, span.getStream());
                        src = buildFontSource(span.getUri(), "ttf", stream);
                        stream.seek(0L, 0);
                        span.finish();
                    }

                    if ((formats & 4) == 4) {
                        Span span = new Span();
                        span.setFamily(StringHelper.concatStrings(new String[]{FileNames.baseName(fontFamily), ".woff"}));
                        span.setId(name);
                        span.setVisible(fontWeight.equals(FontWeight.BOLD));
                        span.setBreakable(fontStyle.equals(FontStyle.ITALIC));
                        getStreamFactory().add(span);
                        MemoryStream2 woff = new MemoryStream2();
                        WoffEncoder.encode(stream, woff);
                        woff.seek(0L, 0);
                        ByteEncoder.encode(woff, span.getStream());
                        srcWoff = buildFontSource(span.getUri(), "x-font-woff", woff);
                        woff.dispose();
                        stream.seek(0L, 0);
                        span.finish();
                    }

                    styleWriter.addFontFace(descriptor.getName(), fontFamily);
                    if ((formats & 2) == 2) {
                        Span span = new Span();
                        span.setFamily(StringHelper.concatStrings(new String[]{FileNames.baseName(fontFamily), ".eot"}));
                        span.setId(name);
                        span.setVisible(fontWeight.equals(FontWeight.BOLD));
                        span.setBreakable(fontStyle.equals(FontStyle.ITALIC));
                        getStreamFactory().add(span);
                        FontTableHeader[] headerOut = {null};
                        MemoryStream2 eot = new MemoryStream2();
                        EotEncoder.encode(stream, eot, true, headerOut);
                        eot.seek(0L, 0);
                        ByteEncoder.encode(eot, span.getStream());
                        FontTableHeader header = headerOut[0];
                        // The "?#iefix" suffix is added to the EOT address.
                        srcEot = buildFontSource(StringHelper.concatStrings(new String[]{span.getUri(), "?#iefix"}), "embedded-opentype", eot);
                        eot.dispose();
                        stream.seek(0L, 0);
                        span.finish();
                    }
                }

                // The three src strings are passed EOT, WOFF, TTF. A format that was not produced
                // passes an empty string.
                styleWriter.addFontFace(name, srcEot, srcWoff, src, fontStyle, fontWeight, fontStretch);
                styleWriter.addFontRule(name, fontFamily, fontStyle, fontStretch, fontWeight);
                styleWriter.flushOutput();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }

    /**
     * Returns the MD5 of the whole stream as lowercase hex, two digits per byte, so 32 characters.
     * The stream is rewound before hashing and again afterwards.
     */
    public static String computeHash(Stream2 stream2) {
        stream2.seek(TypeHelper.toLong(Integer.valueOf(0), 9), 0);
        Md5Hasher hasher = new Md5Hasher();
        byte[] hash = hasher.computeHash(stream2);
        stream2.seek(TypeHelper.toLong(Integer.valueOf(0), 9), 0);
        TextBuilder stringBuilder = new TextBuilder();
        for (int i = 0; i < hash.length; i++) {
            stringBuilder.append(ByteHelper.toString(hash[i], "x2"));
        }
        return stringBuilder.toString();
    }

    /**
     * Export mode 2 inlines the font as base64, for example url('data:application/ttf;base64,...')
     * after a local() entry, reading the whole stream from offset 0. Every other mode points at
     * the saved address.
     */
    private String buildFontSource(String url, String mime, Stream2 stream2) {
        if (options.getFontExportMode() == 2) {
            stream2.seek(0L, 0);
            RecordReader binaryReader = new RecordReader(stream2);
            try {
                return StringHelper.format("local('\u263a'), url('data:application/{0};base64,{1}')",
                        new Object[]{mime, ValueConverter.toBase64String(binaryReader.readBytes((int) stream2.length()))});
            } finally {
                if (binaryReader != null) {
                    binaryReader.dispose();
                }
            }
        }

        return StringHelper.format("url('{0}')", new Object[]{url});
    }

    /**
     * Splits text in two so that each part can use its own letter spacing, one at the floor and
     * one at the ceiling percentage. Example: requested 12.25 and tracking 0 give ratios 0.12 and
     * 0.13 and value 0.75. With index 8, splitIndex is 6, so the first part is 7 characters.
     */
    private static String[] splitText(String text, int index, float tracking, float requestedTracking, float[][] ratiosOut) {
        ratiosOut[0] = new float[2];
        float delta = requestedTracking - tracking;
        float fraction = delta - (float) MathHelper.floor(delta);
        float ceilFraction = (float) MathHelper.ceiling((double) delta) - delta;
        float floorPct = (float) MathHelper.floor(delta) / 100.0f;
        float ceilPct = (float) MathHelper.ceiling((double) delta) / 100.0f;
        float value;
        if (ceilFraction > fraction) {
            value = ceilFraction;
            ratiosOut[0][0] = floorPct;
            ratiosOut[0][1] = ceilPct;
        } else {
            value = fraction;
            ratiosOut[0][0] = ceilPct;
            ratiosOut[0][1] = floorPct;
        }

        int splitIndex = (int) MathHelper.ceiling((double) (index * value));
        String[] result;
        // A split that would leave only the last character, or only a trailing carriage return, is
        // not made, and the whole text is returned as one part.
        if (splitIndex + 1 != text.length() && (splitIndex + 1 != text.length() - 1 || text.charAt(text.length() - 1) != '\r')) {
            result = new String[]{StringHelper.substring(text, 0, splitIndex + 1), StringHelper.substringFrom(text, splitIndex + 1)};
        } else {
            result = new String[]{text};
        }

        return result;
    }

    /**
     * Returns true when one letter-spacing ratio fits the text, and false when the caller must
     * split it. Without key 29 the ratio is 0 and the result is true. Example: key 29 of 1.5 at
     * size 10 gives 15%, and if no correction remains the ratio is 0.15.
     */
    private static boolean computeSpacing(String text, float fontSize, float currentTracking, Attributes attributes, float[] ratioOut, int[] spacesOut, int[] wordCountOut, float[] extraTrackingOut, float[] requestedTrackingOut) {
        ratioOut[0] = 0.0f;
        spacesOut[0] = 0;
        wordCountOut[0] = 0;
        extraTrackingOut[0] = 0.0f;
        requestedTrackingOut[0] = 0.0f;
        if (attributes.has(29)) {
            ratioOut[0] = (Float) attributes.get(29) / fontSize;
            requestedTrackingOut[0] = ratioOut[0] * 100.0f;
            float floorTracking = (float) MathHelper.floor(requestedTrackingOut[0]);
            // Counts the gaps between characters, leaving out a trailing carriage return: "abc"
            // gives 2 and "abc\r" gives 2.
            spacesOut[0] = text.length() > 1 && text.charAt(text.length() - 1) == '\r' ? text.length() - 2 : text.length() - 1;
            extraTrackingOut[0] = (requestedTrackingOut[0] - floorTracking - currentTracking) * spacesOut[0] / 100.0f;
            for (int cnt = 0; cnt < text.length(); cnt++) {
                if (text.charAt(cnt) == ' ') {
                    wordCountOut[0]++;
                }
            }

            // wordCount counts space characters. Text with none cannot absorb extra tracking
            // through word spacing, so it is split instead.
            if (wordCountOut[0] == 0) {
                return false;
            }

            float currentSpacing = 0.0f;
            if (attributes.has(28)) {
                currentSpacing = (Float) attributes.get(28) / fontSize;
            }

            if (!SingleUtils.equalsValue(extraTrackingOut[0], 0.0f)) {
                float wordTracking = extraTrackingOut[0] / wordCountOut[0];
                // Per-word corrections larger than 0.1, or ones that would almost cancel the
                // existing word spacing, are also split instead.
                if (MathHelper.abs(wordTracking) > 0.1f) {
                    return false;
                }

                if (MathHelper.abs(currentSpacing + wordTracking) < 0.01f) {
                    return false;
                }
            }

            ratioOut[0] = floorTracking / 100.0f;
        }
        return true;
    }

    /**
     * Exact-position text writer. Each text run gets a font size rounded down to two em decimals.
     * The width lost to that rounding is given back through letter spacing, using one ratio or two
     * split parts, and through word spacing. Later parts are written inside the first part's
     * element.
     */
    private void writeTextRuns(String text, FontRequest descriptor, ArgbColor color, Attributes attributes) {
        float height = 0.0f;
        if (attributes.has(35)) {
            height = TypeHelper.requireNonNull(attributes.get(35), float.class).floatValue();
        }

        Iterable runs = ItemCollection3.split(text);
        boolean styleAdded = false;
        String fontFamily = buildFontFamily(descriptor);
        for (ItemCollection3.TextRun run : (Iterable<ItemCollection3.TextRun>) runs) {
            if (run.getText().length() == 0) {
                continue;
            }

            if (run.isRightToLeft()) {
                htmlWriter.withDiv();
                htmlWriter.addAttribute(42, "ltr");
                htmlWriter.beginStyle().addStyleProperty(23, "inline").endStyle();
            }

            float word = 0.0f;
            float extraTracking = 0.0f;
            float requestedTracking = 0.0f;
            int spaces = 0;
            int wordCount = 0;
            String[] parts = {run.getText()};
            float[] ratios = null;
            float emSize = descriptor.getSize();
            // Sub and sup text is enlarged by 1.24 here, while the inline writer uses 1.2.
            if (attributes.has(27) && (((Integer) attributes.get(27)).intValue() == 0 || ((Integer) attributes.get(27)).intValue() == 1)) {
                emSize *= 1.24f;
            }

            // Example: 1.2375em becomes 123, so the CSS size is 1.23em converted back to points.
            float requestedEm = (float) Math.floor(htmlWriter.pointsToEm(emSize) * 100.0f);
            float cssSize = htmlWriter.toPoints(requestedEm / 100.0f);
            // Per-character width difference, as a percentage of the CSS size, between the real
            // size and the rounded size. It is measured over the whole text block, not just the
            // run.
            float currentTracking = (descriptor.getFont().measure(text, emSize) - descriptor.getFont().measure(text, cssSize)) / text.length() / cssSize * 100.0f;
            float[] ratioOut = {0.0f};
            int[] spacesOut = {0};
            int[] wordCountOut = {0};
            float[] extraTrackingOut = {0.0f};
            float[] requestedTrackingOut = {0.0f};
            boolean adjusted = !computeSpacing(run.getText(), cssSize, currentTracking, attributes, ratioOut, spacesOut, wordCountOut, extraTrackingOut, requestedTrackingOut);
            float ratio = ratioOut[0];
            spaces = spacesOut[0];
            wordCount = wordCountOut[0];
            extraTracking = extraTrackingOut[0];
            requestedTracking = requestedTrackingOut[0];
            // When splitting is needed, the two split ratios replace word-level tracking, so
            // extraTracking is cleared.
            if (adjusted) {
                float[][] tempRatios = {ratios};
                parts = splitText(run.getText(), spaces, currentTracking, requestedTracking, tempRatios);
                ratios = tempRatios[0];
                extraTracking = 0.0f;
            } else {
                ratios = new float[]{ratio};
            }

            if (height != 0.0f) {
                htmlWriter.withDiv();
            } else {
                htmlWriter.withCols();
            }

            float previousSpacing = 0.0f;
            for (int j = 0; j < parts.length; j++) {
                String part = parts[j];
                if (StringHelper.isNullOrEmpty(part)) {
                    continue;
                }

                TextBuilder classBuilder = new TextBuilder();
                TextBuilder styleBuilder = new TextBuilder();
                // Only the first part carries the font, colour, baseline, clip height and
                // decoration styles. Later parts only add their own letter spacing.
                if (j == 0) {
                    // Hidden text (key 31) becomes fully transparent in streaming output;
                    // otherwise it gets visibility:hidden further down.
                    if (options.isStreamingOutput() && attributes.has(31) && TypeHelper.requireNonNull(attributes.get(31), boolean.class).booleanValue()) {
                        ArgbColor.fromArgb(0, color.copy()).copyTo(color);
                    }

                    htmlWriter.beginStyle().addStyleProperty(13, htmlWriter.formatEm(emSize)).addStyleProperty(12, fontFamily).addStyleProperty(11, HtmlStyleHelper.toCssColor(color.copy()));
                    htmlWriter.setEmSize(cssSize);
                    appendRelativeOffset(styleBuilder, attributes);
                    float baselineAdjustment = computeBaseline(descriptor, attributes);
                    if (!SingleUtils.equalsValue(baselineAdjustment, 0.0f)) {
                        htmlWriter.addStyleProperty(27, htmlWriter.formatLength(baselineAdjustment));
                    }

                    if (!SingleUtils.equalsValue(height, 0.0f)) {
                        styleBuilder.append("display:inline-block; overflow:hidden; ").appendFormat("height:{0}; ", htmlWriter.formatLength(height));
                    }

                    boolean[] added = {styleAdded};
                    classBuilder.append(htmlWriter.renderStyles(added)).append(" ");
                    styleAdded = added[0];
                    // In this mode bold, italic, underline and line-through also come from the
                    // font's own style flags. Bold and italic are skipped when the family name
                    // already contains them, in any case.
                    if (options.getPagesPerSheet() == 8) {
                        if (!fontFamily.toLowerCase().contains("bold") && (descriptor.getFont().getStyleFlags() == 1 || descriptor.isBold())) {
                            styleBuilder.appendFormat("font-weight:{0};", "bold");
                        }

                        if (!fontFamily.toLowerCase().contains("italic") && (descriptor.getFont().getStyleFlags() == 2 || descriptor.isItalic())) {
                            styleBuilder.appendFormat("font-style:{0};", "italic");
                        }

                        if (descriptor.getFont().getStyleFlags() == 4 || (descriptor.getFlags() & 4) != 0) {
                            styleBuilder.appendFormat("text-decoration:{0};", "underline");
                        }

                        if (descriptor.getFont().getStyleFlags() == 8 || (descriptor.getFlags() & 8) != 0) {
                            styleBuilder.appendFormat("text-decoration:{0};", "line-through");
                        }
                    } else {
                        if (descriptor.isBold()) {
                            styleBuilder.appendFormat("font-weight:{0};", "bold");
                        }

                        if (descriptor.isItalic()) {
                            styleBuilder.appendFormat("font-style:{0};", "italic");
                        }

                        if ((TypeHelper.toInt(Short.valueOf(descriptor.getFlags()), 7) & TypeHelper.toInt(Short.valueOf((short) 4), 7)) != 0) {
                            styleBuilder.appendFormat("text-decoration:{0};", "underline");
                        }

                        if ((TypeHelper.toInt(Short.valueOf(descriptor.getFlags()), 7) & TypeHelper.toInt(Short.valueOf((short) 8), 7)) != 0) {
                            styleBuilder.appendFormat("text-decoration:{0};", "line-through");
                        }
                    }

                    if (!options.isStreamingOutput() && attributes.has(31) && TypeHelper.requireNonNull(attributes.get(31), boolean.class).booleanValue()) {
                        styleBuilder.append("visibility:hidden;");
                    }
                } else {
                    htmlWriter.withCols();
                }

                if (parts.length > 1 || !SingleUtils.equalsValue(ratios[j], 0.0f)) {
                    htmlWriter.beginStyle().addStyleProperty(52, htmlWriter.formatNumber(ratios[j], "em"));
                    classBuilder.appendChar(' ');
                    boolean[] added = {styleAdded};
                    String classStyles = htmlWriter.renderStyles(added);
                    styleAdded = added[0];
                    classBuilder.append(classStyles);
                }

                if (classBuilder.getLength() > 0) {
                    htmlWriter.writeClass(classBuilder.toString());
                }

                if (attributes.has(28)) {
                    float spacing = (Float) attributes.get(28);
                    float cssSpacing = spacing / htmlWriter.getEmSize();
                    if (wordCount != 0) {
                        cssSpacing += extraTracking / wordCount;
                    }

                    if (!SingleUtils.equalsValue(previousSpacing, cssSpacing)) {
                        styleBuilder.appendFormat("word-spacing:{0}; ", htmlWriter.formatLength(spacing * htmlWriter.getEmSize()));
                    }

                    if (j == 0) {
                        previousSpacing = cssSpacing;
                    }
                }

                if (styleBuilder.getLength() > 0) {
                    htmlWriter.addAttribute(30, StringHelper.trim(styleBuilder.toString(), new char[0]));
                }

                // A run made of one space is written as a non-breaking space.
                if (descriptor.getFlags() != 0 && " ".equals(run.getText()) || " ".equals(part)) {
                    htmlWriter.writeNbsp();
                } else {
                    htmlWriter.writeText(part, true, !options.isIncludeMetadata() || descriptor.getFlags() == 0);
                }

                // Later parts are closed right away. The first part's element stays open until
                // after the loop.
                if (j > 0) {
                    htmlWriter.endTag();
                }
            }

            htmlWriter.endTag();
            // Resets the em size to the 12 base used everywhere else.
            htmlWriter.setEmSize(12f);
            if (run.isRightToLeft()) {
                htmlWriter.endTag();
            }
        }
    }

    /**
     * Vertical offset of text: descriptor.getIndex() plus the descriptor offset, adjusted only
     * when the baseline measured from the ascent is negative. A negative offset then takes the
     * lower of the two. An offset equal to minus the baseline gets key 42 added. A font with no
     * style runs or spacing and a positive descent returns the font size when key 42 is present.
     */
    private static float computeBaseline(FontRequest descriptor, Attributes attributes) {
        float offset = descriptor.getOffset();
        float baseline = descriptor.getFont().measureBaseline(descriptor.getFont().getAscent(), descriptor.getSize());
        if (baseline < 0.0f) {
            if (offset < 0.0f) {
                offset = MathHelper.min(baseline, offset);
            } else if (SingleUtils.equalsValue(offset, -baseline) && descriptor.getFont().getStyleRuns() > 0 && attributes.has(38)) {
                offset += attributes.has(42) ? ((Float) attributes.get(42)).floatValue() : 0.0f;
            } else if (descriptor.getFont().getStyleRuns() == 0 && descriptor.getFont().getSpacing() == 0 && descriptor.getFont().getDescent() > 0) {
                if (attributes.has(42)) {
                    return descriptor.getSize();
                }

                offset = descriptor.getOffset();
            }
        }

        return descriptor.getIndex() + offset;
    }

    /**
     * Key 38 raises the text: a value of 3 adds "position:relative; top:-" followed by the
     * formatted 3.
     */
    private void appendRelativeOffset(TextBuilder builder, Attributes attributes) {
        if (attributes.has(38)) {
            builder.appendFormat("position:relative; top:-{0}; ", htmlWriter.formatLength(TypeHelper.requireNonNull(attributes.get(38), float.class).floatValue()));
        }
    }

    /**
     * Inline text writer: one element per run holding size, family, colour, decoration, word and
     * letter spacing and baseline. The em size is reset in the finally block even if writing
     * fails.
     */
    private void writeInlineRuns(String text, FontRequest descriptor, ArgbColor color, Attributes attributes) {
        float height = 0.0f;
        if (attributes.has(35)) {
            height = TypeHelper.requireNonNull(attributes.get(35), float.class).floatValue();
        }

        List runs = ItemCollection3.split(text);
        boolean styleAdded = false;
        String fontFamily = buildFontFamily(descriptor);
        for (ItemCollection3.TextRun run : (List<ItemCollection3.TextRun>) runs) {
            if (run.getText() != null && !"".equals(run.getText())) {
                TextBuilder classBuilder = new TextBuilder();
                TextBuilder styleBuilder = new TextBuilder();
                if (!SingleUtils.equalsValue(height, 0.0f)) {
                    htmlWriter.withDiv();
                    styleBuilder.append("display:inline-block; overflow:hidden; ").appendFormat("height:{0}; ", htmlWriter.formatLength(height));
                } else if (run.isRightToLeft()) {
                    htmlWriter.withDiv();
                    styleBuilder.append("display:inline;");
                } else {
                    htmlWriter.withCols();
                }

                if (options.isStreamingOutput() && attributes.has(31) && TypeHelper.requireNonNull(attributes.get(31), boolean.class).booleanValue()) {
                    ArgbColor.fromArgb(0, color.copy()).copyTo(color);
                }

                float size = descriptor.getSize();
                // Sub and sup text gets a font-size 1.2 times larger, and the size is divided back
                // so the em size stays at the real font size.
                boolean cssTransform = attributes.has(27) && (((Integer) attributes.get(27)).intValue() == 0 || ((Integer) attributes.get(27)).intValue() == 1);
                if (cssTransform) {
                    size *= 1.2f;
                }

                htmlWriter.beginStyle().addStyleProperty(13, htmlWriter.formatLength(size)).addStyleProperty(12, fontFamily).addStyleProperty(11, HtmlStyleHelper.toCssColor(color.copy()));
                if (cssTransform) {
                    size /= 1.2f;
                }

                boolean[] added = {styleAdded};
                classBuilder.append(htmlWriter.renderStyles(added)).append(" ");
                styleAdded = added[0];
                try {
                    htmlWriter.setEmSize(size);
                    if (options.getPagesPerSheet() == 8) {
                        if (!fontFamily.toLowerCase().contains("bold") && (descriptor.getFont().getStyleFlags() == 1 || descriptor.isBold())) {
                            styleBuilder.appendFormat("font-weight:{0};", "bold");
                        }

                        if (!fontFamily.toLowerCase().contains("italic") && (descriptor.getFont().getStyleFlags() == 2 || descriptor.isItalic())) {
                            styleBuilder.appendFormat("font-style:{0};", "italic");
                        }

                        if (descriptor.getFont().getStyleFlags() == 4 || (descriptor.getFlags() & 4) != 0) {
                            styleBuilder.appendFormat("text-decoration:{0};", "underline");
                        }

                        if (descriptor.getFont().getStyleFlags() == 8 || (descriptor.getFlags() & 8) != 0) {
                            styleBuilder.appendFormat("text-decoration:{0};", "line-through");
                        }
                    } else {
                        // Bold is skipped here only when the family contains "Bold" with that
                        // exact case.
                        if (descriptor.isBold() && !fontFamily.contains("Bold")) {
                            styleBuilder.appendFormat("font-weight:{0};", "bold");
                        }

                        if (descriptor.isItalic()) {
                            styleBuilder.appendFormat("font-style:{0};", "italic");
                        }

                        if ((TypeHelper.toInt(Short.valueOf(descriptor.getFlags()), 7) & TypeHelper.toInt(Short.valueOf((short) 4), 7)) != 0) {
                            styleBuilder.appendFormat("text-decoration:{0};", "underline");
                        }

                        if ((TypeHelper.toInt(Short.valueOf(descriptor.getFlags()), 7) & TypeHelper.toInt(Short.valueOf((short) 8), 7)) != 0) {
                            styleBuilder.appendFormat("text-decoration:{0};", "line-through");
                        }

                        if (!options.isStreamingOutput() && attributes.has(31) && TypeHelper.requireNonNull(attributes.get(31), boolean.class).booleanValue()) {
                            styleBuilder.append("visibility:hidden;");
                        }
                    }

                    if (options.isCacheImages() && attributes.has(28)) {
                        float spacing = (Float) attributes.get(28);
                        if (!SingleUtils.equalsValue(spacing, 0.0f)) {
                            styleBuilder.appendFormat("word-spacing:{0}; ", htmlWriter.formatLength(spacing));
                        }
                    }

                    if (options.isCacheImages()) {
                        appendRelativeOffset(styleBuilder, attributes);
                        float baseline = computeBaseline(descriptor, attributes);
                        if (!SingleUtils.equalsValue(baseline, 0.0f)) {
                            htmlWriter.beginStyle().addStyleProperty(27, htmlWriter.formatLength(baseline));
                            added[0] = styleAdded;
                            classBuilder.append(htmlWriter.renderStyles(added)).append(" ");
                            styleAdded = added[0];
                        }
                    }

                    if (run.isRightToLeft()) {
                        htmlWriter.addAttribute(42, "ltr");
                    }

                    if (options.isCacheImages() && attributes.has(29)) {
                        float spacing = (Float) attributes.get(29);
                        htmlWriter.beginStyle().addStyleProperty(52, htmlWriter.formatLength(spacing));
                        classBuilder.appendChar(' ');
                        added[0] = styleAdded;
                        String classStyles = htmlWriter.renderStyles(added);
                        styleAdded = added[0];
                        classBuilder.append(classStyles);
                        // When the flag comes back false, an IE-only letter-spacing rule is added
                        // in pixels at 1.3333333 per point, so 3 becomes 4px.
                        if (!styleAdded) {
                            TextBuilder styleSheet = new TextBuilder();
                            styleSheet.appendFormat("\n.{0}ie .{1} ", StringHelper.replaceChar(options.getResourceNameGenerator().nextName(), ' ', '.'), classStyles).append("{\n")
                                    .appendFormat("\tletter-spacing: {0}px;\n",
                                    SingleUtils.formatSingle(spacing * 1.3333333f, "0.####", HtmlStyleHelper.getCultureInfo())).append("}\n");
                            styleWriter.addRule(styleSheet.toString(), 1);
                        }
                    }

                    htmlWriter.writeClass(classBuilder.toString());
                    if (styleBuilder.getLength() > 0) {
                        htmlWriter.addAttribute(30, StringHelper.trim(styleBuilder.toString(), new char[0]));
                    }

                    if (" ".equals(run.getText())) {
                        htmlWriter.writeNbsp().endTag();
                    } else {
                        htmlWriter.writeText(run.getText(), true, !options.isIncludeMetadata() || descriptor.getFlags() == 0).endTag();
                    }
                } finally {
                    htmlWriter.setEmSize(12f);
                }
            }
        }
    }

    /**
     * Returns the quoted font name. "Times New Roman" is added as a fallback when the font's
     * character map has no glyph for a space.
     */
    private static String buildFontFamily(FontRequest descriptor) {
        boolean lacksSpaceGlyph = descriptor != null && descriptor.getFont().getCharMap().getGlyph(' ') == null;
        if (!lacksSpaceGlyph) {
            return StringHelper.format("\"{0}\"", new Object[]{descriptor.getName()});
        }
        return StringHelper.format("\"{0}\", \"Times New Roman\"", new Object[]{descriptor.getName()});
    }

    /**
     * Returns the text after the last '+', so "ABCDEF+Arial" becomes "Arial".
     */
    private String stripPrefix(String name) {
        String[] pieces = StringHelper.split(name, '+');
        return pieces[pieces.length - 1];
    }

    /**
     * Treats the glyph bytes as image data placed at point and size. The sideways and flip flags
     * are not applied.
     */
    @Override
    public final void drawGlyphs(FloatPoint point, FloatSize size, byte[] glyphs, boolean sideways, boolean flipHoriz, boolean flipVert, Attributes attributes) {
        writeImage(glyphs, point.copy(), size.copy(), null);
    }

    /**
     * Writes image bytes inside a relative div. Export mode 2 inlines them with the detected type.
     * Otherwise the image is stored through the callback from getFontFactory and referenced by its
     * address. The format code is stored through setWidth.
     */
    private void writeImage(byte[] data, FloatPoint point, FloatSize size, Integer depth) {
        htmlWriter.withDiv().beginStyle().addStyleProperty(43, "relative");
        if (depth != null && options.isInlineCss()) {
            htmlWriter.addStyleProperty(50, IntFormatter.toString(depth.intValue()));
        }

        if (!options.isCacheImages()) {
            htmlWriter.addStyleProperty(50, "-1");
        }

        htmlWriter.endStyle();

        int codec = 0;
        if (options.getImageExportMode() == 2) {
            int imageType = encoder.detectImageType(data, 0);
            htmlWriter.writeImageAt(data, imageType, size.copy(), StringHelper.EMPTY, point.copy(), depth);
        } else {
            int[] formatOut = {0};
            String name = encoder.createImageName(data, 0, formatOut);
            int format = formatOut[0];
            Image2 image = new Image2();
            image.setName(name);
            image.setWidth(format);
            getFontFactory().add(image);
            image.getStream().write(data, 0, data.length);
            image.finish();
            htmlWriter.writeImage(image.getUri(), size.copy(), StringHelper.EMPTY, point.copy(), depth);
        }

        htmlWriter.endTag();
    }

    /**
     * Mode passed to createImageName for SVG bytes: 2 when hidden text is ignored, else 1.
     */
    private int getTextMode() {
        int result = 1;
        if (options.isIgnoreHiddenText()) {
            result = 2;
        }

        return result;
    }

    /**
     * Writes each direct child group with its own name as the clip id, opening the page view divs
     * first if needed. Children that do not coerce to StyledGroup are skipped.
     */
    @Override
    public final void drawShape(StyledGroup group, Map<TextNode, Integer> siblingIds) {
        if (options.isCacheImages() && options.isInlineCss() && layerOpen) {
            writePageViewStyles();
            layerOpen = false;
        }
        SvgWriter.lockClipCounter();
        for (int i = 0; i < group.getChildCount(); i++) {
            StyledGroup item = TypeHelper.coerce(group.getChild(i), StyledGroup.class);
            if (item != null) {
                writeShape(item, item.getName());
            }
        }
    }

    /**
     * Turns a group into one image inside a relative div. Groups with no drawable descendant write
     * nothing.
     */
    private void writeShape(StyledGroup group, String clipId) {
        if (options.isCacheImages() && hasNonGroupChild(group)) {
            htmlWriter.withDiv().beginStyle().addStyleProperty(43, "relative");
            if (options.isPrettyPrint()) {
                htmlWriter.addStyleProperty(47, htmlWriter.formatLength(-(Float) currentStyle.get(4)));
            }

            if (!StringHelper.isNullOrEmpty(clipId) && options.isInlineCss()) {
                htmlWriter.addStyleProperty(50, clipId);
            }

            if (!options.isCacheImages()) {
                htmlWriter.addStyleProperty(50, "-1");
            }
            htmlWriter.endStyle();

            FloatRectangle bounds = new NormalizedBoundsVisitor().computeBounds(group).copy();
            float computedWidth = (float) UnitConverter.pointsToPixels(bounds.getRight());
            float computedHeight = (float) UnitConverter.pointsToPixels(bounds.getBottom());
            // Bounds are clamped to the page and zero falls back to the page size: with page width
            // 600, 800 gives 600, 0 gives 600 and 300 stays 300.
            float width = computedWidth > this.width ? this.width : computedWidth == 0.0f ? this.width : computedWidth;
            float height = computedHeight > this.height ? this.height : computedHeight == 0.0f ? this.height : computedHeight;
            PointNode root;
            if (options.isFullPageGraphics()) {
                root = new PointNode(this.width, this.height);
                htmlWriter.copyMarginTo(new FloatSize(this.width, this.height));
            } else {
                root = new PointNode(width, height);
            }

            bounds.copy();
            // JPEG quality 4 selects SVG output. The group is scaled by the pixel size divided by
            // the point size, so points become pixels, and an empty dimension uses factor 1.
            if (options.getJpegQuality() == 4) {
                Matrix scale = new Matrix();
                scale.scale(bounds.getRight() == 0.0f ? 1.0f : computedWidth / bounds.getRight(), bounds.getBottom() == 0.0f ? 1.0f : computedHeight / bounds.getBottom());
                group.setTransform(scale);
            }

            root.attach(group);
            if (options.getJpegQuality() == 4) {
                if (options.getImageExportMode() == 2) {
                    String svg = ImageRenderer.toSvgString(root);
                    htmlWriter.writeTextAtOrigin(svg, options.isEmbedSvg());
                } else if (options.isFullPageGraphics()) {
                    // For full-page SVG, ResourceSaver stores the nested images and fonts and the
                    // SVG itself, and the address it records is then written.
                    ResourceSaver saver = new ResourceSaver(getCssFactory(), getFontFactory(), getStreamFactory(), this, options.isIgnoreHiddenText());
                    StyleFlags svgOptions = new StyleFlags();
                    svgOptions.setBold(false);
                    svgOptions.setEncoder(saver);
                    svgOptions.setItalic(true);
                    PointNode[] rootHolder = {root};
                    SvgWriter.renderToCallback(rootHolder, svgOptions);
                    PointNode renderedRoot = rootHolder[0];
                    htmlWriter.writeSvgAtOrigin(saver.getName(), options.isEmbedSvg());
                } else {
                    byte[] bytes = CryptoProvider.getInstance().getBytes(ImageRenderer.toSvgString(root));
                    int codec = 0;
                    int[] formatOut = {0};
                    String name = encoder.createImageName(bytes, getTextMode(), formatOut);
                    int format = formatOut[0];
                    Image2 image = new Image2();
                    image.setName(name);
                    image.setWidth(format);
                    getFontFactory().add(image);
                    // Compressed only when the format code is 6.
                    byte[] output = ResourceSaver.maybeCompress(bytes, format);
                    image.getStream().write(output, 0, output.length);
                    image.finish();
                    htmlWriter.writeSvgAtOrigin(image.getUri(), options.isEmbedSvg());
                }
            } else {
                // The non-SVG path renders a raster image, inlined with a codec from the JPEG
                // quality in mode 2, or saved as a file in any other mode.
                byte[] bytes = ImageRenderer.convertImage(root, options);
                if (options.getImageExportMode() == 2) {
                    int codec = ImageRenderer.toCodecId(options.getJpegQuality());
                    htmlWriter.writeImage(bytes, codec, StringHelper.EMPTY, null);
                } else {
                    int codec = 0;
                    int[] formatOut = {0};
                    String name = encoder.createImageName(bytes, 0, formatOut);
                    int format = formatOut[0];
                    Image2 image = new Image2();
                    image.setName(name);
                    image.setWidth(format);
                    getFontFactory().add(image);
                    image.getStream().write(bytes, 0, bytes.length);
                    image.finish();
                    htmlWriter.writeImage(image.getUri(), StringHelper.EMPTY, bounds.copy(), null);
                }
            }

            htmlWriter.endTag();
            // Resets the margin set by the full-page branch so it does not carry over to the next
            // shape.
            htmlWriter.copyMarginTo(FloatSize.Empty.copy());
        }
    }

    /**
     * With key 34 the rotation is only recorded and no element opens; setPaint and endPath draw
     * the rotation wrapper per text block. Without key 34 a "layer" div opens, and endStyleLayer
     * closes it on popping the matching layer entry.
     */
    @Override
    public void setDepth(Attributes attributes) {
        if (attributes.has(34)) {
            // A rotation entry still pushes false onto layerStack, so endStyleLayer pops both
            // stacks without closing any tag.
            rotationStack.push(TypeHelper.requireNonNull(attributes.get(34), float.class));
            layerStack.push(Boolean.FALSE);
            return;
        }
        rotationStack.push(0.0f);
        layerStack.push(Boolean.TRUE);
        // The page view divs are written before the first layer so the layer sits inside them.
        if (options.isCacheImages() && layerOpen) {
            writePageViewStyles();
            layerOpen = false;
        }
        htmlWriter.withDiv().addAttribute(9, StringHelper.concatStrings(new String[]{StringHelper.replaceChar(options.getResourceNameGenerator().nextName(), ' ', '.'), "layer"}));
        if (attributes.has(33)) {
            htmlWriter.addAttribute(43, (String) attributes.get(33));
        }
    }

    @Override
    public void endStyleLayer() {
        // Only entries that opened a layer div close a tag here.
        rotationStack.pop();
        // Each call must pair with an earlier setDepth; on empty stacks java.util.Stack.pop throws
        // EmptyStackException.
        if (layerStack.pop().booleanValue()) {
            htmlWriter.endTag();
        }
    }

    /**
     * The top entry wins, so the innermost rotation applies. Layer entries push 0, which turns
     * rotation off inside them.
     */
    private float getRotation() {
        return rotationStack.size() > 0 ? rotationStack.peek().floatValue() : 0.0f;
    }

    public String resolveLink(Clip clip) {
        String htmlLink = null;
        if (clip.getKind() == 0) {
            htmlLink = clip.getUrl();
            if (StringHelper.isNullOrEmpty(htmlLink)) {
                htmlLink = StringHelper.EMPTY;
            } else if (StringHelper.startsWith(htmlLink, "www.", (short) 5)) {
                htmlLink = StringHelper.format("http://{0}", new Object[]{htmlLink});
            }
        } else if (clip.getKind() == 1 && clip.getDestinationType() == 7 && pageLinks != null && pageLinks.size() > 0) {
            int pageNumber = clip.getPageNumber();
            int pageChildren = 1;
            if (pageLinks.containsKey(clip.getPageNumber())) {
                List<FloatRectangle> rects = pageLinks.get(clip.getPageNumber());
                for (int i = 0; i < rects.size(); i++) {
                    if (FloatRectangle.matches(rects.get(i), clip.getDestinationRect())) {
                        TextBuilder link = new TextBuilder();
                        // Across split files the anchor is prefixed with the page's file name when
                        // one is recorded.
                        if (options.isEmbedFonts() && resourceNames != null) {
                            String value = null;
                            if (resourceNames.containsKey(pageNumber)) {
                                link.append(resourceNames.get(pageNumber));
                            }
                        }
                        return link.appendFormat("#{0}_{1}", pageNumber, i).toString();
                    }
                }
                return htmlLink;
            }
        }
        return htmlLink;
    }

    /**
     * The href is resolved at once, and every text block written before endLink is wrapped with
     * it.
     */
    @Override
    public final void beginLink(Clip clip) {
        currentLink = new LinkEntry(resolveLink(clip), clip);
    }

    /**
     * Opens the link element with the href. External links get target _blank, and closeLink closes
     * the element on the same null check.
     */
    private void openLink(LinkEntry link) {
        if (link == null) {
            return;
        }
        htmlWriter.withAlignHref(link.getText());
        if (link.getLink().getKind() == 0) {
            htmlWriter.addAttribute(32, "_blank");
        }
    }

    @Override
    public final void endLink() {
        currentLink = null;
    }

    private void closeLink(LinkEntry link) {
        if (link != null) {
            htmlWriter.endTag();
        }
    }

    /**
     * The map is kept by reference, so it must already hold all pages' targets before closePath
     * and resolveLink run.
     */
    @Override
    public final void setLayers(Map<Integer, LinkedList<FloatRectangle>> links) {
        pageLinks = links;
    }

    /**
     * A top-level renderer keeps the map as given. A nested one re-keys the values to the pages
     * after currentPage, in the order annots.values() yields them: with currentPage 4, three maps
     * get keys 5, 6 and 7.
     */
    @Override
    public final void setCache(Map<Integer, Map<Clip, FloatRectangle>> annots) {
        if (!nested) {
            pageAnnotations = annots;
            return;
        }
        pageAnnotations = new HashMap<>();
        int i = 0;
        for (Map<Clip, FloatRectangle> current : annots.values()) {
            pageAnnotations.put(currentPage + 1 + i++, current);
        }
    }

    /**
     * Depth-first search that returns true at the first node at any depth that is not a
     * StyledGroup. Empty groups, and groups holding only empty groups, give false.
     */
    private static boolean hasNonGroupChild(StyledGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            Node2 node = group.getChild(i);
            if (!(node instanceof StyledGroup)) {
                return true;
            }
            if (hasNonGroupChild(TypeHelper.coerce(node, StyledGroup.class))) {
                return true;
            }
        }

        return false;
    }

    /**
     * A second call does nothing, because renderer is null after the first. resourceStream is
     * closed only when it was not marked to be kept.
     */
    private void releaseResources() {
        if (renderer == null) {
            return;
        }

        renderer.dispose();
        renderer = null;
        if (outputStream != null) {
            outputStream.release();
            outputStream = null;
        }

        if (resourceStream != null) {
            if (!streamKept) {
                resourceStream.close();
            }
            resourceStream = null;
        }
    }

    /**
     * Releases the style writer once, and later calls do nothing.
     */
    private void closeCssWriter() {
        if (styleWriter == null) {
            return;
        }

        styleWriter.release();
        styleWriter = null;
    }

    public void close() {
        releaseResources();
        closeCssWriter();
    }

    /**
     * Releases streams and the style writer, then resets the static SVG body counter.
     */
    protected void dispose(boolean disposing) {
        if (disposing) {
            close();
            SvgWriter.resetBodyCounter();
        }
    }

    @Override
    public final void dispose() {
        dispose(true);
        Memory.consume(this);
    }

    /**
     * Does nothing without a listener. The second argument is sent as the event's last field: 0 at
     * page start and 1 at page end.
     */
    private void notifyListener(int event, int pageNumber) {
        if (listener == null) {
            return;
        }
        listener.visit(new PageEvent(event, 0, pageNumber));
    }

    /**
     * Pairs a resolved href with its clip so openLink can check the link kind when the text is
     * written, possibly after a flush delay.
     */
    private class LinkEntry {

        private String text;
        private Clip link;

        LinkEntry(String text, Clip link) {
            this.text = text;
            this.link = link;
        }

        String getText() {
            return text;
        }

        Clip getLink() {
            return link;
        }
    }

    /**
     * Encoder callback for SvgWriter. It saves embedded raster images (reusing identical ones
     * through the renderer's hash caches), fonts and the final SVG file, and it records the SVG
     * address for getName.
     */
    public static class ResourceSaver implements Encoder2 {

        private final SpanVisitor resources;
        private final ParagraphVisitor streams;
        private final DocumentVisitor images;
        private String name;
        private HtmlPageRenderer renderer;
        private final boolean svgCompressed;

        public ResourceSaver(DocumentVisitor images, ParagraphVisitor streams, SpanVisitor resources, HtmlPageRenderer renderer, boolean svgCompressed) {
            this.images = images;
            this.streams = streams;
            this.resources = resources;
            this.renderer = renderer;
            this.svgCompressed = svgCompressed;
        }

        public String getName() {
            return name;
        }

        /**
         * Checks the length, then each byte, so a hash match is only reused when the contents are
         * really equal.
         */
        static boolean equalBytes(byte[] array1, byte[] array2) {
            if (array1.length != array2.length) {
                return false;
            }
            for (int i = 0; i < array1.length; i++) {
                if (array1[i] != array2[i]) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Stores or reuses an embedded image and returns its address. The MD5 hex of the bytes is
         * the cache key. Type maps to a format code and suffix: 0 is .jpg, 2 is .bmp, 3 is .gif
         * and 4 is .tiff, while 1 and every other type get .png, with code 1 or 7. A data URI is
         * preferred to the stem of the saved address.
         */
        @Override
        public String encodeRange(byte[] image, int type, String request) {
            String hashName = HtmlPageRenderer.computeHash(new MemoryStream2(image));
            byte[] cached = null;
            if (renderer.imageBytes.containsKey(hashName)) {
                cached = renderer.imageBytes.get(hashName);
            }

            if (cached != null && equalBytes(image, cached)) {
                return renderer.imageUrls.get(hashName);
            }

            int width = 7;
            String suffix = ".png";
            switch (type) {
                case 0:
                    width = 0;
                    suffix = ".jpg";
                    break;
                case 1:
                    width = 1;
                    break;
                case 2:
                    width = 2;
                    suffix = ".bmp";
                    break;
                case 3:
                    width = 3;
                    suffix = ".gif";
                    break;
                case 4:
                    width = 4;
                    suffix = ".tiff";
                    break;
                default:
                    break;
            }

            Image2 output = new Image2();
            output.setName(StringHelper.concatStrings(new String[]{renderer.encoder.nextImageName(), suffix}));
            output.setWidth(width);
            streams.add(output);
            output.getStream().write(image, 0, image.length);
            output.finish();
            renderer.imageBytes.put(hashName, image);
            if (StringHelper.isNullOrEmpty(output.getDataUri())) {
                renderer.imageUrls.put(hashName, FileNames.stem(output.getUri()));
            } else {
                renderer.imageUrls.put(hashName, output.getDataUri());
            }

            if (StringHelper.isNullOrEmpty(output.getDataUri())) {
                return FileNames.stem(output.getUri());
            }
            return output.getDataUri();
        }

        /**
         * Saves font data under the given family through the resource callback and returns its
         * address.
         */
        @Override
        public final String encode(byte[] data, String family) {
            Span span = new Span();
            span.setFamily(family);
            resources.add(span);
            span.getStream().write(data, 0, data.length);
            span.finish();
            return span.getUri();
        }

        /**
         * Format code 6 is the compressed SVG form.
         */
        public static byte[] maybeCompress(byte[] bytes, int width) {
            return width == 6 ? Compressor.compress(bytes) : bytes;
        }

        /**
         * Normalizes the SVG text and saves it as .svgz (code 6, compressed) or .svg (code 5). The
         * address is kept in name for drawShape. In writeShape the svgCompressed flag is
         * options.isIgnoreHiddenText().
         */
        @Override
        public final String encodeLegacy(byte[] data, String name) {
            int svgFormat = svgCompressed ? 6 : 5;
            String suffix = svgCompressed ? ".svgz" : ".svg";
            byte[] buffer = maybeCompress(CryptoProvider.getInstance().getBytes(ImageRenderer.normalizeSvg(CryptoProvider.getInstance().getString(data))), svgFormat);
            Image2 span = new Image2();
            span.setName(StringHelper.concatStrings(new String[]{renderer.encoder.nextImageName(), suffix}));
            span.setWidth(svgFormat);
            streams.add(span);
            span.getStream().write(buffer, 0, buffer.length);
            span.finish();
            return this.name = span.getUri();
        }
    }

    /**
     * Memory stream whose close() does nothing, so the font bytes survive any close call until
     * dispose.
     */
    private static class NonClosingStream extends MemoryStream2 {

        @Override
        public void close() {
        }
    }
}
