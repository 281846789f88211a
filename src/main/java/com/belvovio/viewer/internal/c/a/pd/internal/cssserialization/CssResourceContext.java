/*
 * Builds the shared state for writing CSS: a style writer made by the settings' provider for the
 * given TextWriter, and a resource loader. Each public constructor taking a sheet, rule list, rule
 * or declaration derives a URL by walking up to the owning style sheet. All of them then end in
 * the private constructor. copy() makes a light context whose owner is the original, so
 * getResourceLoader and getStyleCache answer from the original. dispose clears the fields and
 * closes the handle this context opened, if it opened one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssserialization;

import com.belvovio.viewer.internal.c.a.pd.internal.cssmarkup.CssMarkupWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.html.io.FileCreateStreamProvider;
import com.belvovio.viewer.internal.html.services.ContextService;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.saving.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.mime.UrlStreamCreator;

public class CssResourceContext implements IDisposable {

    /**
     * Points to itself for a root context and to the root for copies; the getters read through it,
     * so copies share one loader and one writer.
     */
    private CssResourceContext owner;
    private ResourceLoader resourceLoader;
    private CssMarkupWriter styleCache;
    private IDisposable disposableHolder;
    /**
     * Starts from the settings' strict flag; a copy starts as false because the copy constructor
     * does not set it.
     */
    private boolean pending;

    public CssResourceContext(ICSSStyleSheet sheet, TextWriter writer, CssParserSettings settings) {
        this(writer, settings, resolveSheetUrl(sheet));
    }

    public CssResourceContext(ICSSRuleList list, TextWriter writer, CssParserSettings settings) {
        this(writer, settings, resolveRuleListUrl(list));
    }

    public CssResourceContext(ICSSRule rule, TextWriter writer, CssParserSettings settings) {
        this(writer, settings, resolveRuleUrl(rule));
    }

    public CssResourceContext(ICSSStyleDeclaration declaration, TextWriter writer, CssParserSettings settings) {
        this(writer, settings, resolveDeclarationUrl(declaration));
    }

    public CssResourceContext(TextWriter writer, CssParserSettings settings) {
        this(writer, settings, null);
    }

    /**
     * The url is used only as a fallback base, when the settings have no base URL and this context
     * creates its own loader; otherwise it is ignored.
     */
    private CssResourceContext(TextWriter writer, CssParserSettings settings, Url url) {
        this.owner = this;
        this.setPending(settings.isStrict());
        this.styleCache = settings.getCache().createWriter(settings, writer);
        // Without a given loader, a recursive run creates its own one.
        if (settings.getResourceLoader() == null && settings.isRecursive()) {
            // Requires getServices() to be non-null in this branch, since it is dereferenced
            // directly.
            this.resourceLoader = (settings.getServices().getService(ContextService.class)).createResourceLoader(settings.getServices());
            Url baseUrl = settings.getBaseUrl();

            if (baseUrl == null) {
                baseUrl = url;
            }

            // The handle from openUrl is kept so that dispose can close it.
            this.disposableHolder = this.resourceLoader.openUrl(baseUrl);
            this.resourceLoader.getContext().setStreamCreator(new UrlStreamCreator(new FileCreateStreamProvider(settings.getEncoding(), null)));
            this.resourceLoader.getContext().setOutputDirectory(settings.getEncoding());
        } else {
            this.resourceLoader = settings.getResourceLoader();
        }
    }

    /**
     * Copies only the owner reference; the other fields stay null, which is why the getters go
     * through owner rather than the fields.
     */
    private CssResourceContext(CssResourceContext context) {
        this.owner = context.owner;
    }

    private static Url resolveSheetUrl(ICSSStyleSheet sheet) {
        // Prefers the sheet's href; without one, falls back to the owner node's document location,
        // and gives null when there is no owner node either.
        return sheet.getHref() == null ? (sheet.getOwnerNode() == null ? null : sheet.getOwnerNode().nodeDocument.getLocation()) : new Url(sheet.getHref());
    }

    private static Url resolveRuleListUrl(ICSSRuleList list) {
        // An empty list yields null; otherwise only the first rule decides, so a first rule
        // without a parent sheet also yields null.
        return list.getLength() != 0 ? resolveRuleUrl(list.get_Item(0)) : null;
    }

    private static Url resolveRuleUrl(ICSSRule rule) {
        return rule.getParentStyleSheet() == null ? null : resolveSheetUrl(rule.getParentStyleSheet());
    }

    private static Url resolveDeclarationUrl(ICSSStyleDeclaration declaration) {
        return declaration.getParentRule() == null ? null : resolveRuleUrl(declaration.getParentRule());
    }

    public ResourceLoader getResourceLoader() {
        return this.owner.resourceLoader;
    }

    public CssMarkupWriter getStyleCache() {
        return this.owner.styleCache;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public CssResourceContext copy() {
        return new CssResourceContext(this);
    }

    @Override
    public void dispose() {
        // The getters must not be called after this, because they dereference the cleared owner.
        this.owner = null;
        this.resourceLoader = null;
        this.styleCache = null;
        // Only a root context that built its own loader holds a handle; copies and contexts given
        // a loader skip this.
        if (this.disposableHolder != null) {
            this.disposableHolder.dispose();
            this.disposableHolder = null;
        }
    }
}
