/*
 * Builds SVG documents from an address, a Url, a stream, a markup string or a ready request, and
 * then reads, saves and renders them. The public constructors lead to a private one, which creates
 * a new BrowsingContext from the configuration and hands Document2 the request, the event filter
 * and a flag byte. getTitle and getRootElement read the parsed tree. The save overloads resolve
 * paths into Url values and reach one method that works through a ResourceLoader. getOverrideStyle
 * merges the computed style of an element with the SVG attribute bindings that SVGElement
 * collects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IDocumentCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.EventNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IDocumentEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.saving.SVGSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.html.rendering.SvgRenderer;
import com.belvovio.viewer.internal.html.services.ContextService;
import com.belvovio.viewer.internal.bindings.SVGAttributeBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.requests.RequestFactory;
import com.belvovio.viewer.internal.saving.ResourceLoader;

import java.util.Iterator;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGDocument")
public class SVGDocument extends Document2 implements IDocumentCSS, IDocumentEvent {

    /**
     * A minimal root element in the SVG namespace with no children, used as the content of
     * documents created without any source.
     */
    private static final String EmptyDocument = "<svg xmlns=\"http://www.w3.org/2000/svg\"/>";

    /**
     * referrer, domain and url are assigned only through the private setters below. No constructor
     * sets them, so the getters return null until a setter has run.
     */
    private String referrer;
    private String domain;
    private String url;

    public SVGDocument() {
        // The empty markup is parsed with "about:blank" as its base URI.
        this(EmptyDocument, "about:blank");
    }


    public SVGDocument(Configuration configuration) {
        this(EmptyDocument, "about:blank", configuration);
    }


    public SVGDocument(String address) {
        // A relative address is resolved against the current directory with a separator added. For
        // example, "a.svg" with current directory /work is resolved against "/work/".
        this(new Url(address, StringHelper.concat(Directory3.getCurrentDirectory(), PathUtils2.SEPARATOR)));
    }


    public SVGDocument(Url url) {
        this(url, new Configuration());
    }


    public SVGDocument(String address, Configuration configuration) {
        this(new Url(address, StringHelper.concat(Directory3.getCurrentDirectory(), PathUtils2.SEPARATOR)), configuration);
    }


    public SVGDocument(Url url, Configuration configuration) {
        // Constructors that build their own request from a Url, a stream or a string pass flag
        // value 3. Those that take a ready RequestMessage pass 1.
        this(RequestFactory.createRequestWithContentType(url),
                configuration,
                (byte) 3);
    }


    public SVGDocument(Stream content, String baseUri) {
        this(content, baseUri, new Configuration());
    }


    public SVGDocument(Stream content, String baseUri, Configuration configuration) {
        this(RequestFactory.createRequestWithContentType(content, baseUri),
                configuration,
                (byte) 3);
    }


    public SVGDocument(String content, String baseUri) {
        this(content, baseUri, new Configuration());
    }


    public SVGDocument(String content, String baseUri, Configuration configuration) {
        this(RequestFactory.createRequestWithContentType(content, baseUri),
                configuration,
                (byte) 3);
    }

    /**
     * Creates a new document with the specified request.
     *
     * @param request The request.
     */
    public SVGDocument(RequestMessage request) {
        this(request, new Configuration());
    }

    /**
     * Creates a new document with the specified request and configuration.
     *
     * @param request The request.
     * @param configuration The configuration.
     */
    public SVGDocument(RequestMessage request, Configuration configuration) {
        this(request, configuration, (byte) 1);
    }

    /**
     * The anonymous DocumentOptions subclass fills in its values in an instance initializer, so
     * the event filter, request and flags are set before the superclass constructor receives the
     * options.
     */
    private SVGDocument(final RequestMessage request, Configuration configuration, final byte flags) {
        super(new BrowsingContext(configuration), new DocumentOptions() {
            {
                setEventFilter(EventNameFilter.DOCUMENT);
                setRequest(request);
                setFlags(flags);
            }
        });
    }

    public SVGDocument(BrowsingContext context) {
        // Takes an existing browsing context and passes no DocumentOptions, so no request or flags
        // are set here.
        super(context);
    }


    @DOMNameAttribute(name = "title")
    public String getTitle() {
        // Searches the whole subtree of the root element and uses only the first match in document
        // order. The result is the empty string when there is no title element or when its text
        // content is null.
        HTMLCollection elementsByTagName = getRootElement().getElementsByTagName("title");
        if (elementsByTagName.getLength() == 0) {
            return StringHelper.EMPTY;
        }

        String text = elementsByTagName.get_Item(0).getTextContent();
        if (text == null) {
            text = StringHelper.EMPTY;
        }

        return text;
    }


    @DOMNameAttribute(name = "referrer")
    public String getReferrer() {
        return referrer;
    }


    @DOMNameAttribute(name = "referrer")
    private void setReferrer(String value) {
        referrer = value;
    }


    @DOMNameAttribute(name = "domain")
    public String getDomain() {
        return domain;
    }


    @DOMNameAttribute(name = "domain")
    private void setDomain(String value) {
        domain = value;
    }


    @DOMNameAttribute(name = "URL")
    public String getURL() {
        return url;
    }


    @DOMNameAttribute(name = "URL")
    private void setURL(String value) {
        url = value;
    }


    @DOMNameAttribute(name = "rootElement")
    public SVGSVGElement getRootElement() {
        // Casts the document element to SVGSVGElement through TypeHelper.
        return TypeHelper.<SVGSVGElement>cast(getDocumentElement(), SVGSVGElement.class);
    }

    /**
     * Saves the SVG document to the specified URL with the default save format.
     *
     * @param url The URL to save.
     */
    public void save(Url url) {
        save(url, 0);
    }

    /**
     * Saves the SVG document to the specified path with the default save format.
     *
     * @param path The path to save.
     */
    public void save(String path) {
        // Uses the same current-directory resolution as the address constructors, then saves with
        // format 0.
        save(new Url(path, StringHelper.concat(Directory3.getCurrentDirectory(), PathUtils2.SEPARATOR)));
    }

    /**
     * Saves the SVG document to the specified path and format.
     *
     * @param path The path to save.
     * @param saveFormat The SVG document save format.
     */
    public void save(String path, int saveFormat) {
        save(new Url(path, StringHelper.concat(Directory3.getCurrentDirectory(), PathUtils2.SEPARATOR)), saveFormat);
    }

    /**
     * Saves the SVG document to the specified path using specified arguments.
     *
     * @param path The path to save.
     * @param saveOptions The saving options.
     */
    public void save(String path, SVGSaveOptions saveOptions) {
        save(new Url(path, StringHelper.concat(Directory3.getCurrentDirectory(), PathUtils2.SEPARATOR)), saveOptions);
    }

    /**
     * Saves the SVG document to the specified URL and format.
     *
     * @param url The URL to save.
     * @param saveFormat The SVG document save format.
     */
    public void save(Url url, int saveFormat) {
        switch (saveFormat) {
            case 0:
                // Format 0 maps to default SVGSaveOptions.
                save(url, new SVGSaveOptions());
                break;
            default:
                break;
        }
    }

    /**
     * Saves the SVG document to the specified url using specified arguments.
     *
     * @param url The url to save.
     * @param saveOptions The saving options.
     */
    public void save(Url url, SVGSaveOptions saveOptions) {
        // The ResourceLoader comes from the ContextService of this document's context and is tied
        // to its browsing context.
        ResourceLoader resourceLoader = getContext().getService(ContextService.class)
                .createResourceLoader(getBrowsingContext());

        // saveAsSvg works from the document's location and the options. Its Disposable result is
        // released in the finally block, even when loading the target url or resolving node URLs
        // throws.
        Disposable resource = resourceLoader.saveAsSvg(getLocation(), saveOptions);
        try {
            resourceLoader.getContext().loadResource(url);
            resourceLoader.resolveNodeUrl(this);
        } finally {
            if (resource != null)
                resource.dispose();
        }
    }

    @Override
    public void renderTo(RenderContext2 device) {
        // A new renderer is created for each call and disposed after rendering, including when
        // render throws.
        SvgRenderer svgRenderer = new SvgRenderer();
        try {
            svgRenderer.render(device, this);
        } finally {
            if (svgRenderer != null)
                svgRenderer.dispose();
        }
    }

    @Override
    public ICSSStyleDeclaration getOverrideStyle(Element elt, String pseudoElt) {
        // Starts from the style that the task queue computes for the element and pseudo-element.
        // Binding values are then written on top of it.
        ICSSStyleDeclaration declaration = getBrowsingContext().getTaskQueue().computeStyle(elt, pseudoElt);
        SVGElement svgElement = TypeHelper.<SVGElement>cast(elt, SVGElement.class);
        if (svgElement != null) {
            Iterator<SVGAttributeBinding> iterator = svgElement.getSVGAttributeBindings().iterator();
            try {
                while (iterator.hasNext()) {
                    SVGAttributeBinding attributeBinding = iterator.next();
                    // bindings flagged with bit 1 are copied into the override style
                    if ((attributeBinding.getIndex() & 1) == 1) {
                        declaration.setProperty(attributeBinding.getAttributeName(), attributeBinding.getSerializedValue(), null);
                    }
                }
            } finally {
                // The iterator is disposed only if it implements Disposable.
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        return declaration;
    }
}
