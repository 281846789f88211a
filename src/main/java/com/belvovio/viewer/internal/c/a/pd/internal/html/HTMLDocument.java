/*
 * Represents an HTML document whose properties and methods are published under DOM names through
 * the name attributes, and adds title, body, collection, cookie, style and save operations on top
 * of the base document. Every constructor that takes a URL, path or stream turns it into a
 * request, builds a fresh browsing context from a configuration, and hands both to the base class
 * along with a mode byte. The collection getters search this document's own tree by tag name. Each
 * save overload first turns a path into a Url, then picks a writer by the type of its options.
 * Each writer gets a resource loader from the context service, puts it into a save mode for this
 * document's location, points it at the target, and disposes the returned handle in a finally
 * block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.domutil.Finder;
import com.belvovio.viewer.internal.html.collections.ElementList;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.constants.Namespaces;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.constants.Tags;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IDocumentCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.EventNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.TagFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResourceRequest;
import com.belvovio.viewer.internal.html.rendering.ElementRenderer;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.HTMLSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MHTMLSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MarkdownSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.SaveOptions;
import com.belvovio.viewer.internal.html.services.ContextService;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.plaintext.PlainTextConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.requests.RequestFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.saving.ElementResource;
import com.belvovio.viewer.internal.saving.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.text.Directory;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.Validator;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLDocument")
public class HTMLDocument extends Document2 implements IDocumentCSS {
    /**
     * Stored exactly as given, without parsing or validation. It starts as null until the setter
     * is called.
     */
    private String cookie;
    private IViewCSS viewCss;

    /**
     * Goes through the String path constructor, so "about:blank" is resolved like any other path
     * against the current directory base.
     */
    public HTMLDocument() {
        this("about:blank");
    }

    public HTMLDocument(Configuration configuration) {
        this("about:blank", configuration);
    }

    public HTMLDocument(Url url) {
        this(url, new Configuration());
    }

    public HTMLDocument(Url url, Configuration configuration) {
        // Requests built here by RequestFactory are passed with mode 3. Constructors that receive
        // a RequestMessage pass mode 1 instead.
        this(RequestFactory.createRequest(url), configuration, (byte) 3);
    }

    public HTMLDocument(String path) {
        // The base is the current directory's URI with a separator appended, so a relative path
        // such as "page.html" is resolved inside that directory.
        this(new Url(path, StringHelper.concat(new Object[]{Directory.getUri(), PathUtils2.SEPARATOR})));
    }

    public HTMLDocument(String path, Configuration configuration) {
        this(new Url(path, StringHelper.concat(new Object[]{Directory.getUri(), PathUtils2.SEPARATOR})), configuration);
    }

    public HTMLDocument(String path, String base) {
        this(path, base, new Configuration());
    }

    public HTMLDocument(String path, String base, Configuration configuration) {
        this(RequestFactory.createRequest(path, base), configuration, (byte) 3);
    }

    public HTMLDocument(InputStream stream, String path) {
        this(Stream.fromJava(stream), path, new Configuration());
    }

    public HTMLDocument(Stream stream, String path) {
        this(stream, path, new Configuration());
    }

    public HTMLDocument(InputStream stream, String path, Configuration configuration) {
        // Wraps the Java stream and uses the resolved href as the request address. It then goes
        // through the RequestMessage constructor, so this overload ends up with mode 1, while the
        // Stream overload with a configuration uses mode 3.
        this(new ResourceRequest(Stream.fromJava(stream), new Url(path, StringHelper.concat(new Object[]{Directory.getUri(), PathUtils2.SEPARATOR})).getHref()), configuration);
    }

    public HTMLDocument(Stream stream, String path, Configuration configuration) {
        this(RequestFactory.createRequest(stream, path), configuration, (byte) 3);
    }

    public HTMLDocument(RequestMessage message) {
        this(message, new Configuration());
    }

    public HTMLDocument(RequestMessage message, Configuration configuration) {
        this(message, configuration, (byte) 1);
    }

    private HTMLDocument(RequestMessage message, Configuration configuration, byte mode) {
        // The anonymous Options subclass sets the event filter, request and mode in its instance
        // initializer, so they are in place before the base constructor receives them.
        super(new BrowsingContext(configuration), new Options() {
            {
                setEventFilter(EventNameFilter.DOCUMENT);
                setRequest(message);
                setMode(mode);
            }
        });
    }

    /**
     * Reuses a browsing context that already exists and sets no request, event filter or mode
     * here.
     */
    public HTMLDocument(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @DOMNameAttribute(name = "title")
    public String getTitle() {
        // Takes the first title element anywhere in the document. When there is none it returns an
        // empty string, never null.
        Element titleElement = Finder.first(getElementsByTagName(Tags.TITLE.getName()));
        if (titleElement != null) {
            return titleElement.getTextContent();
        }
        return StringHelper.EMPTY;
    }

    @DOMNameAttribute(name = "title")
    public void setTitle(String title) {
        // The setter only acts when there is a document element in the XHTML namespace. In any
        // other case the call changes nothing, even though the getter has no such check.
        if (getDocumentElement() != null && StringHelper.equals(getDocumentElement().getNamespaceURI(), Namespaces.XHTML)) {
            Element titleElement = Finder.first(getElementsByTagName(TagName.of(Tags.TITLE)));
            // An existing title keeps its place in the tree, and only its text is replaced.
            if (titleElement != null) {
                titleElement.setTextContent(title);
                return;
            }
            Element head = Finder.first(getElementsByTagName(TagName.of(Tags.HEAD)));
            // Without a head element there is nowhere to add a title, so the value is dropped.
            if (head == null) {
                return;
            }
            // A new title is appended as the last child of the first head element.
            Element titleElement2 = createElement(Tags.TITLE.getName());
            titleElement2.setTextContent(title);
            head.appendChild(titleElement2);
        }
    }

    @DOMNameAttribute(name = "referrer")
    public String getReferrer() {
        return StringHelper.EMPTY;
    }

    @DOMNameAttribute(name = "domain")
    @DOMNullableAttribute
    public String getDomain() {
        // Reports the host of the document's location, and the getter is marked nullable for the
        // DOM.
        return getLocation().getHost();
    }

    @DOMNameAttribute(name = "body")
    public HTMLElement getBody() {
        // Returns the first element named BODY or FRAMESET, so a frameset document reports its
        // frameset as the body.
        return (HTMLElement) Finder.first(new ElementList(this, new TagNameFilter("BODY", "FRAMESET")));
    }

    @DOMNameAttribute(name = "body")
    public void setBody(HTMLElement value) {
        // A null value is rejected before the tree is touched.
        Validator.requireNotNull(value, "value");
        HTMLElement body = getBody();
        if (body != null) {
            // Puts the new element in the old body's position. This assumes the old body is a
            // direct child of the document element.
            getDocumentElement().replaceChild(value, body);
        } else {
            // With no body or frameset present, the value is added as the last child of the
            // document element.
            getDocumentElement().appendChild(value);
        }
    }

    @DOMNameAttribute(name = "images")
    public HTMLCollection getImages() {
        return getElementsByTagName("IMG");
    }

    @DOMNameAttribute(name = "applets")
    public HTMLCollection getApplets() {
        Dictionary3<String, GenericList<DictionaryEntry2<String, String>>> tags = new Dictionary3<>(2);
        tags.addItem("APPLET", null);
        GenericList<DictionaryEntry2<String, String>> attrs = new GenericList<>(2);
        attrs.addItem(new DictionaryEntry2<>("classid", "clsid:CAFEEFAC-00"));
        attrs.addItem(new DictionaryEntry2<>("classid", "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93"));
        tags.addItem("OBJECT", attrs);
        GenericList<DictionaryEntry2<String, String>> attrs2 = new GenericList<>(3);
        attrs2.addItem(new DictionaryEntry2<>("type", "application/x-java-applet"));
        attrs2.addItem(new DictionaryEntry2<>("type", "application/x-java-bean"));
        attrs2.addItem(new DictionaryEntry2<>("type", "application/x-java-vm"));
        tags.addItem("EMBED", attrs2);
        // Matches any element named APPLET, OBJECT or EMBED, by tag name.
        return new ElementList(this, new TagNameFilter("APPLET", "OBJECT", "EMBED"));
    }

    @DOMNameAttribute(name = "links")
    public HTMLCollection getLinks() {
        // Links are the elements named A or AREA.
        return new ElementList(this, new TagNameFilter("A", "AREA"));
    }

    @DOMNameAttribute(name = "forms")
    public HTMLCollection getForms() {
        // Uses TagFilter with a single tag, where the other collections use TagNameFilter.
        return new ElementList(this, new TagFilter("FORM"));
    }

    @DOMNameAttribute(name = "anchors")
    public HTMLCollection getAnchors() {
        return new ElementList(this, new TagNameFilter("A"));
    }

    @DOMNameAttribute(name = "cookie")
    public String getCookie() {
        return this.cookie;
    }

    @DOMNameAttribute(name = "cookie")
    public void setCookie(String value) {
        this.cookie = value;
    }

    @Override
    public ICSSStyleDeclaration getOverrideStyle(Element elt, String pseudoElt) {
        // Returns whatever the browsing context's task queue computes for the element and
        // pseudo-element. No separate override declaration is kept here.
        return getBrowsingContext().getTaskQueue().computeStyle(elt, pseudoElt);
    }

    public void save(Url url) {
        // Format 0 writes HTML with default HTMLSaveOptions.
        save(url, 0);
    }

    public void saveToPath(String path) {
        save(new Url(path, StringHelper.concat(new Object[]{Directory.getUri(), PathUtils2.SEPARATOR})));
    }

    public void save(String path, int format) {
        save(new Url(path, StringHelper.concat(new Object[]{Directory.getUri(), PathUtils2.SEPARATOR})), format);
    }

    public void save(Url url, int format) {
        // 0: HTML, 1: Markdown, 2: MHTML, 10: plain text; other values save nothing
        switch (format) {
            case 0:
                // Java picks the overload from the argument's compile-time type, so each case
                // reaches the save method written for its options class.
                save(url, new HTMLSaveOptions());
                return;

            case 1:
                save(url, MarkdownSaveOptions.getDefault());
                return;

            case 2:
                save(url, new MHTMLSaveOptions());
                return;

            case 10:
                // Format 10 reaches the plain text writer through the SaveOptions overload.
                save(url, SaveOptions.create());
                return;
            default:
                return;
        }
    }

    public void save(String path, HTMLSaveOptions options) {
        save(new Url(path, StringHelper.concat(new Object[]{Directory.getUri(), PathUtils2.SEPARATOR})), options);
    }

    public void save(Url url, HTMLSaveOptions options) {
        // The loader is created for this document's browsing context. saveAsHtml returns a handle
        // that must stay open until resolution ends, so it is disposed only in the finally block,
        // and a null handle is allowed.
        ResourceLoader loader = getContext().getService(ContextService.class).createResourceLoader(getBrowsingContext());
        Disposable messageHandler = loader.saveAsHtml(getLocation(), options);
        try {
            // The target URL is set before resolution starts, so the resources resolved from this
            // document are written to that target.
            loader.getContext().setUrl(url);
            loader.resolveNodeUrl(this);
        } finally {
            if (messageHandler != null) {
                messageHandler.dispose();
            }
        }
    }

    public void save(String path, MarkdownSaveOptions options) {
        save(new Url(path, StringHelper.concat(new Object[]{Directory.getUri(), PathUtils2.SEPARATOR})), options);
    }

    public void save(String path, SaveOptions saveOptions) {
        save(new Url(path, StringHelper.concat(new Object[]{Directory.getUri(), PathUtils2.SEPARATOR})), saveOptions);
    }

    public void save(Url url, MarkdownSaveOptions options) {
        ResourceLoader loader = getContext().getService(ContextService.class).createResourceLoader(getBrowsingContext());
        Disposable hasMarks = loader.saveAsMarkdown(getLocation(), options);
        try {
            loader.getContext().setUrl(url);
            // Markdown output starts from the body element rather than the whole document, and the
            // document's href is passed with it as the resource address.
            loader.resolveResource(new ElementResource(getBody(), getLocation().getHref()), Node.class);
        } finally {
            if (hasMarks != null) {
                hasMarks.dispose();
            }
        }
    }

    public void save(Url url, SaveOptions saveOptions) {
        // Delegates to the plain text writer, which writes the extracted text as UTF-8.
        saveToFile(url, saveOptions);
    }

    private void writeToUrl(Url url, SaveOptions saveOptions) {

        final String text;
        text = PlainTextConverter.extractText(this);
        PlainTextConverter.writeText(url.toString(), text);
    }

    private void saveToFile(Url url, SaveOptions saveOptions) {
        ResourceLoader loader = getContext().getService(ContextService.class).createResourceLoader(getBrowsingContext());
        // The save-mode handle is opened first, then an output stream is created for the single
        // target URL.
        Disposable hasMarks = loader.saveWithOptions(getLocation(), saveOptions);
        Stream stream = loader.getContext().getOutput().createStream(new Url[]{url});
        try {
            loader.getContext().setUrl(url);

            // The text is extracted from the whole document, not only the body.
            final String text = PlainTextConverter.extractText(this);

            // Non-breaking spaces are written as plain spaces
            // The output always ends with one line separator, even when the text is empty.
            byte[] bytes = (text.replace("\u00A0", " ") + System.lineSeparator()).getBytes(StandardCharsets.UTF_8);
            stream.write(bytes, 0, bytes.length);
            stream.flush();
        } finally {
            // Any error from closing the stream is swallowed, so the save-mode handle is still
            // disposed and an exception from the write is not replaced.
            try {
                stream.dispose();
            } catch (Throwable th) {
            }
            if (hasMarks != null) {
                hasMarks.dispose();
            }
        }
    }

    private void writeToStream(Url url, SaveOptions saveOptions) {
        ResourceLoader loader = getContext().getService(ContextService.class).createResourceLoader(getBrowsingContext());
        Disposable hasMarks = loader.saveWithOptions(getLocation(), saveOptions);
        Stream stream = loader.getContext().getOutput().createStream(new Url[]{url});
        try {
            loader.getContext().setUrl(url);

            final String text = PlainTextConverter.extractText(this);


            byte[] bytes = text.getBytes();
            stream.write(bytes, 0, bytes.length);

            stream.flush();

        } finally {
            try {
                stream.dispose();
            } catch (Throwable th) {

            }
            if (hasMarks != null) {
                hasMarks.dispose();
            }
        }
    }

    public void save(String path, MHTMLSaveOptions options) {
        save(new Url(path, StringHelper.concat(new Object[]{Directory.getUri(), PathUtils2.SEPARATOR})), options);
    }

    public void save(Url url, MHTMLSaveOptions options) {
        ResourceLoader loader = getContext().getService(ContextService.class).createResourceLoader(getBrowsingContext());
        Disposable builder = loader.saveAsMhtml(getLocation(), options);
        try {
            // MHTML both registers the target with addUrl and sets it as the current URL, where
            // the HTML path only sets it.
            loader.getContext().addUrl(url);
            loader.getContext().setUrl(url);
            loader.resolveNodeUrl(this);
        } finally {
            if (builder != null) {
                builder.dispose();
            }
        }
    }

    @Override
    public void renderTo(RenderContext2 device) {
        // A new renderer is created for each call and disposed in the finally block, even when
        // rendering throws.
        ElementRenderer renderer = new ElementRenderer();
        try {
            renderer.renderDocument(device, this);
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }
}
