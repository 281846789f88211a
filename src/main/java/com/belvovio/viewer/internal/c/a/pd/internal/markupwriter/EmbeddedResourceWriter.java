/*
 * Serializes a DOM tree while inlining external resources into the output. When the load policy
 * allows it, a script element with a src attribute is written as a script block holding the
 * fetched JavaScript, and an element with a linked style sheet is written as a style block holding
 * that sheet's serialized CSS. visitElement first calls embedResource; if that wrote something,
 * the element's own start tag and attributes are skipped. The flag it set then makes visitText
 * drop the element's text, and makes endElement write the matching closing tag instead of the
 * normal one. Inline style elements get their parsed sheet written in afterAttributes. Attribute
 * values are rewritten: style attributes are reserialized, and URL-like attributes go through the
 * environment's resolve methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markupwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssParserSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLStyleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ILinkStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGStyleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.saving.StyleSheetSource;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationContext;
import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StringWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * Wraps another HtmlWriterBase through DelegatingMarkupWriter and overrides only the element, text
 * and attribute steps that inlining changes.
 */
public class EmbeddedResourceWriter extends DelegatingMarkupWriter {

    public EmbeddedResourceWriter(HtmlWriterBase writer) {
        super(writer);
    }

    /**
     * Set after afterAttributes has serialized an inline style sheet, so the element's original
     * text is not written a second time; cleared by the next endElement that is not closing an
     * embedded script or link.
     */
    private boolean inStyleElement;
    /**
     * Set once fetched script content has been written in place of the element; endElement then
     * writes "</script>" and clears it.
     */
    private boolean inScript;
    /**
     * Set while a linked style sheet is being inlined; endElement then writes "</style>" instead
     * of the element's own end tag and clears it.
     */
    private boolean inStyleLink;
    /**
     * Attributes whose values rewriteAttributeValue treats as URLs, held as (namespace, local
     * name) pairs in which a null namespace stands for an attribute with no namespace; the list is
     * static and filled once by the static block.
     */
    private static final GenericList<KeyValuePair2<String, String>> linkAttributes = new GenericList<KeyValuePair2<String, String>>();

    static {
        linkAttributes.addItem(new KeyValuePair2<String, String>(null, "href"));
        linkAttributes.addItem(new KeyValuePair2<String, String>(MimeTypes.Namespaces.XLINK, "href"));
        linkAttributes.addItem(new KeyValuePair2<String, String>(null, "data"));
        linkAttributes.addItem(new KeyValuePair2<String, String>(null, "src"));
    }

    @Override
    public void visitText(Text text, SerializationContext context) {
        // Text content of embedded scripts and styles has already been written
        if (this.inStyleElement || this.inScript || this.inStyleLink) {
            return;
        }

        super.visitText(text, context);
    }

    /**
     * Returns true only after it has written an opening script or style tag with inlined content,
     * and visitElement relies on this to skip the normal start tag. Script inlining is tried
     * first, and only if it does not return does the style-sheet branch run; each branch is gated
     * by its own load-policy value.
     */
    private boolean embedResource(Element element, SerializationContext context) {
        Url url = null;
        if (context.getEnvironment().getSettings().getLoadPolicy().getJavaScript() == 1) {
            if (element._Tag.isTag(MimeTypes.TagNames.SCRIPT) && element.hasAttribute("src")) {
                try {
                    // The src is resolved against the document location. A TypeError from Url
                    // leaves url null, so the script is written normally; any other Error
                    // propagates.
                    url = new Url(
                            element.getAttribute("src"),
                            context.getEnvironment().getSettings().getLocation().getHref());
                } catch (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Error error) {
                    if (!"TypeError".equals(error.getName())) {
                        throw error;
                    }
                }
                if (url != null) {
                    // A maximum handling depth of -1 disables this check. Otherwise, with a
                    // maximum of 2 and a current depth of 3, inlining stops and the element is
                    // written normally.
                    if (
                            context.getEnvironment().getSettings().getLoadPolicy().getMaxHandlingDepth() != -1
                                    && context.getEnvironment().getSettings().getDepth() > context
                                    .getEnvironment()
                                    .getSettings()
                                    .getLoadPolicy()
                                    .getMaxHandlingDepth()) {
                        return false;
                    }

                    if (!context.getEnvironment().getSettings().getNetworkPolicy().isAllowed(url)) {
                        return false;
                    }

                    RequestMessage request = new RequestMessage(url);
                    // The response is disposed in the finally block on every path, including the
                    // successful return below.
                    ResponseMessage response = context.getEnvironment().getServices().getNetwork().send(request);
                    try {
                        // Only a successful response whose media type is JavaScript or ECMAScript
                        // is inlined. Anything else falls through to the style-sheet branch and,
                        // if that does nothing, to false.
                        if (response.isSuccess() &&
                                (MimeType.op_Equality(
                                        response.getHeaders().getContentType().getMediaType(),
                                        MimeTypes.MediaTypes.JAVASCRIPT) ||
                                        MimeType.op_Equality(
                                                response
                                                        .getHeaders()
                                                        .getContentType()
                                                        .getMediaType(), MimeTypes.MediaTypes.ECMASCRIPT))
                               ) {
                            this.writeString("<script>");
                            this.writeString(response.getContent().readAsString());
                            // Set after the content is written, so endElement closes the block and
                            // visitText skips the element's original children.
                            this.inScript = true;
                            return true;
                        }
                    } finally {
                        if (response != null) {
                            response.dispose();
                        }
                    }
                }
            }
        }

        if (context.getEnvironment().getSettings().getLoadPolicy().getDefault() == 1) {
            // Only sheets that have an href are inlined here; sheets without one belong to inline
            // style elements, which afterAttributes handles.
            ILinkStyle link = TypeHelper.as(element, ILinkStyle.class);
            if (link != null) {
                ICSSStyleSheet sheet = TypeHelper.as(
                        link.getSheet(),
                        ICSSStyleSheet.class);
                if (sheet != null && sheet.getHref() != null) {
                    url = new Url(
                            sheet.getHref(),
                            context.getEnvironment().getSettings().getLocation().getHref());
                    // The resource is opened before the depth and policy checks, and the finally
                    // block disposes it even when those checks return false.
                    Disposable sr = context.getEnvironment().openResource(url);
                    try {
                        if (
                                context.getEnvironment().getSettings().getLoadPolicy().getMaxHandlingDepth() != -1
                                        && context.getEnvironment().getSettings().getDepth() > context
                                        .getEnvironment()
                                        .getSettings()
                                        .getLoadPolicy()
                                        .getMaxHandlingDepth()) {
                            return false;
                        }

                        // Raises the shared settings depth that later depth checks compare with
                        // the maximum; the increment comes after this check but before the
                        // network-policy check.
                        context.getEnvironment().getSettings().setDepth(context
                                .getEnvironment()
                                .getSettings()
                                .getDepth() + 1);

                        if (!context.getEnvironment().getSettings().getNetworkPolicy().isAllowed(url)) {
                            return false;
                        }

                        // CssSerializer writes into this writer, so the serialized sheet passes
                        // through writeString right after the opening tag.
                        this.inStyleLink = true;
                        this.writeString("<style>");
                        // Recursive serialization with the environment's services and base URL;
                        // afterAttributes and rewriteAttributeValue use the same setup.
                        CssParserSettings options = new CssParserSettings();
                        options.setServices(context.getEnvironment());
                        options.setRecursive(true);
                        options.setBaseUrl(context.getEnvironment().getSettings().getBaseUrl());
                        new CssSerializer().write(sheet, this, options);
                        return true;
                    } finally {
                        if (sr != null) {
                            sr.dispose();
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void visitElement(Element element, SerializationContext context) {
        // When embedResource returns true, the start tag and attributes are omitted entirely.
        // Otherwise this follows the same order as HtmlWriterBase.visitElement.
        if (!this.embedResource(element, context)) {
            this.startElement(element, context);
            Iterator iterator = element.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    Attr attribute = (Attr) iterator.next();
                    if (this.shouldWriteAttribute(attribute, context)) {
                        this.writeAttribute(attribute, context);
                    }
                }
            } finally {
                // The attribute iterator is disposed only if it implements Disposable.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            this.afterAttributes(element, context);
        }
    }

    @Override
    public void endElement(Element element, SerializationContext context) {
        // Only one flag is handled per call, and an embedded script takes priority over a style
        // link; both cases return without calling the delegate's endElement.
        if (this.inScript) {
            this.writeString("</script>");
            this.inScript = false;
            return;
        }

        if (this.inStyleLink) {
            this.writeString("</style>");
            this.inStyleLink = false;
            return;
        }

        this.inStyleElement = false;
        super.endElement(element, context);
    }

    @Override
    public void afterAttributes(Element element, SerializationContext context) {
        // The delegate's afterAttributes runs before the sheet is written, so the CSS comes after
        // whatever that call emits.
        super.afterAttributes(element, context);
        if (TypeHelper.isInstanceOf(element, HTMLStyleElement.class) || TypeHelper.isInstanceOf(
                element,
                SVGStyleElement.class)) {
            // Both casts assume the HTML and SVG style elements implement ILinkStyle and return an
            // ICSSStyleSheet; if one did not, a ClassCastException would be thrown.
            ICSSStyleSheet sheet = (ICSSStyleSheet)((ILinkStyle)element).getSheet();
            if (sheet != null && sheet.getHref() == null) {
                CssParserSettings options = new CssParserSettings();
                options.setServices(context.getEnvironment());
                options.setRecursive(true);
                options.setBaseUrl(context.getEnvironment().getSettings().getBaseUrl());
                new CssSerializer().write(sheet, this, options);
                this.inStyleElement = true;
            }
        }
    }

    @Override
    public void writeAttribute(Attr attribute, SerializationContext context) {
        this.writeString("\"");
        // Only the quoted value is written: rewriteAttributeValue picks it and
        // formatAttributeValue then formats it.
        this.writeString(this.formatAttributeValue(this.rewriteAttributeValue(attribute, context), context));
        this.writeString("\"");
    }

    /**
     * Checks run in order: a style attribute is reserialized from its parsed declaration;
     * otherwise the first matching pair in linkAttributes decides how the value is resolved;
     * otherwise the raw value is kept. For example, an href in the XLINK namespace on an element
     * with no ILinkStyle goes to resolve(value).
     */
    private String rewriteAttributeValue(Attr attribute, SerializationContext context) {
        if ("style".equals(attribute.getName())) {
            ICSSStyleDeclaration styleAttribute = null;
            if (TypeHelper.isInstanceOf(attribute.getOwnerElement(), HTMLElement.class)) {
                styleAttribute = ((HTMLElement)attribute.getOwnerElement()).getStyle();
            } else if (TypeHelper.isInstanceOf(attribute.getOwnerElement(), SVGElement.class)) {
                styleAttribute = ((SVGElement)attribute.getOwnerElement()).getStyle();
            }

            // Owners that are neither HTML nor SVG elements, or that have no parsed style, keep
            // the raw attribute text.
            if (styleAttribute == null) {
                return attribute.getValue();
            }
            StringWriter sw = new StringWriter();
            try {
                CssParserSettings options = new CssParserSettings();
                options.setServices(context.getEnvironment());
                options.setRecursive(true);
                options.setBaseUrl(context.getEnvironment().getSettings().getBaseUrl());
                new CssSerializer().write(styleAttribute, sw, options);
                return sw.getBuffer().toString();
            } finally {
                if (sw != null) {
                    sw.dispose();
                }
            }
        }

        Iterator iterator = linkAttributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, String> v = (KeyValuePair2<String, String>) iterator.next();
                // Both the namespace and the local name must match. Only the first matching pair
                // is acted on, because every branch below returns.
                if (!StringHelper.equals(attribute.getNamespaceURI(), v.getKey()) || !StringHelper.equals(
                        attribute.getLocalName(),
                        v.getValue())) {
                    continue;
                }
                ILinkStyle link = TypeHelper.as(attribute.getOwnerElement(), ILinkStyle.class);
                if (link != null) {
                    StyleSheet sheet = TypeHelper.as(link.getSheet(), StyleSheet.class);
                    if (sheet != null) {
                        // Wait until the linked style sheet has finished loading
                        if (!sheet.flags.isMarked(StyleSheet.StyleSheetFlags.STYLE_SHEET_READY)) {
                            // Polls every 10 milliseconds, blocking the current thread until the
                            // sheet is marked ready.
                            while (!sheet.flags.isMarked(StyleSheet.StyleSheetFlags.STYLE_SHEET_READY)) {
                                ManagedThread.sleep(10);
                            }
                        }

                        // For an owner with a StyleSheet, the value becomes what the environment
                        // resolves for that sheet and the original attribute value.
                        return context.getEnvironment().resolveAs(new StyleSheetSource(sheet, attribute.getValue()), ICSSStyleSheet.class);
                    }
                }

                if (attribute.getOwnerElement()._Tag.isTag(MimeTypes.TagNames.SCRIPT_LINK)) {
                    // Script links are resolved with the ECMAScript and JavaScript media types
                    // allowed; every other owner uses the resolve overload without a type list.
                    GenericList<String> allowed = new GenericList<String>();
                    allowed.addItem(MimeTypes.MediaTypes.ECMASCRIPT);
                    allowed.addItem(MimeTypes.MediaTypes.JAVASCRIPT);
                    return context.getEnvironment().resolve(attribute.getValue(), allowed);
                } else {
                    return context.getEnvironment().resolve(attribute.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return attribute.getValue();
    }
}
