/*
 * Manages the interactive form of a PDF document: it reads the catalog's AcroForm Fields array
 * into an ordered list plus a set of object numbers and a set of names, and resolves dotted field
 * names through a lazily filled name cache. It also adds, clones, attaches and deletes widgets on
 * pages, merging widget resources into the form-wide resources, and can rewrite an XFA form into
 * ordinary page content. The constructor loads fields first and creates the XFA handler only when
 * an AcroForm dictionary already exists. Most public entry points call ensureLoaded, which builds
 * a new AcroForm from page widget annotations only when the catalog has none, there is no XFA
 * handler, auto refresh is on and no rebuild has happened yet. The list, the two sets and the name
 * cache are shared state that adding and removing methods must keep in step.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.exceptions.InvalidPdfStructureException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.dom.XmlDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.Catalog;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.EnginePage;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fontdata.FontDefinition;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.TextFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.ApsPage;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeCast;
import com.belvovio.viewer.internal.c.a.pd.internal.maps.OrderedMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IPdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IPdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IPdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfIndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjectOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfTextString;
import com.belvovio.viewer.internal.c.a.pd.internal.operands.StringOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.util.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents an interactive form (AcroForm) contained in the document, its fields and methods.
 */
public final class AcroFormFields implements Iterable<FormFieldAnnotation> {

    /**
     * Used by resolveXfaImage to record, at INFO level, runtime exceptions raised while walking
     * the image name array.
     */
    private static final Logger logger = Diagnostics.createLogger(AcroFormFields.class.getName());
    private Object lock;
    /**
     * Resource wrapper for the form; null until ensureFormData, getFormData, createAcroForm or
     * loadFields creates it.
     */
    private PageResources acroForm;
    private volatile TextAppearance fieldCache;
    /**
     * Owning document; every catalog, page and AcroForm lookup in this class goes through its
     * trailer.
     */
    Document2 document;
    /**
     * Assigned in the constructor only when the catalog had an AcroForm dictionary, so it may be
     * null; renderDynamicForm sets it to null while it replays rendered pages and restores it
     * afterwards.
     */
    XfaFormHandler xfa;
    private final Object syncRoot;
    /**
     * Object numbers of registered fields; containsField tests membership here, and addToFields
     * uses it to skip a field that is already registered.
     */
    private HashSet<Integer> objectNumbers;
    /**
     * Names of registered fields; addToFields appends counters to a new name until it is not in
     * this set.
     */
    private HashSet<String> fieldNames;
    /**
     * Ordered entries behind iteration and getFieldCount; FieldIterator reads this list directly,
     * so changes made during iteration are visible to it.
     */
    private final GenericList<ResourceInfo> fieldEntries;
    /**
     * Lookup cache keyed by partial names and by dotted prefixes, filled while names are resolved;
     * getCachedField only returns an entry whose widget has exactly the key as its partial name.
     */
    private final OrderedMap<String, ResourceInfo> fieldsByName;
    private boolean enabled;
    /**
     * When false, ensureLoaded never rebuilds the form from page annotations.
     */
    private boolean autoRefresh;
    /**
     * Set once ensureLoaded has rebuilt the field collections, so the rebuild runs at most once
     * per instance.
     */
    private boolean initialized;

    /**
     * Passed with locale, charset and pageOffset to DocumentSaveHelper.prepare after a dynamic XFA
     * form has been rendered.
     */
    String destination;

    String locale;

    String charset;

    int pageOffset;

    /**
     * Passed to the glyph visitor that replays rendered XFA pages.
     */
    boolean forceRender;

    /**
     * Compared with 1 by isDynamicMode; the constructor starts it at 0.
     */
    private int mode;

    private boolean dynamic;

    private boolean perms;

    private boolean scripted;

    String defaultValue;

    private static int MODE_STATIC_FLAG = 1;
    private static int MODE_DYNAMIC_FLAG = 1 << 1;

    public int getMode() {
        return mode;
    }

    /**
     * Returns null when the key is absent, when the cached field is not a FormField, or when its
     * partial name differs from the key; a widget cached under a dotted prefix by matchWidget
     * therefore only counts when its name equals that prefix exactly.
     */
    static FormFieldAnnotation getCachedField(OrderedMap<String, ResourceInfo> fieldsCache, String name) {
        // One-element array used as an out parameter for tryGetValue.
        ResourceInfo[] fieldInfoRef = {null};
        boolean fieldInfoNotExists = !fieldsCache.tryGetValue(name, fieldInfoRef);

        ResourceInfo fieldInfo = fieldInfoRef[0];
        if (fieldInfoNotExists)
            return null;

        FormFieldAnnotation field = fieldInfo.getField();

        FormField widget = TypeCast.as(field, FormField.class);
        if (widget != null && StringHelper.areEqual(widget.getPartialName(), name)) {
            return field;
        }

        return null;
    }

    /**
     * When the name is already cached under a different widget, the new widget is added as a kid
     * of the cached one instead of replacing it; the same widget cached twice changes nothing.
     */
    private static void cacheField(OrderedMap<String, ResourceInfo> fieldsCache, String name,
                                   FormField widget, Dummy dummy) {
        ResourceInfo[] existing = {null};
        boolean alreadyExists = fieldsCache.tryGetValue(name, existing);
        ResourceInfo existingValue = existing[0];
        if (alreadyExists) {
            FormField w = TypeCast.as(existingValue.getField(), FormField.class);
            if (w != widget) {
                w.addKid(widget);
            }
        } else {
            fieldsCache.put(name, new ResourceInfo(widget, dummy));
        }
    }

    /**
     * Splits at the last dot. For "form.addr.city" the prefix is "form.addr" and the suffix
     * "city"; a name without a dot becomes its own prefix with an empty suffix.
     */
    private static void splitFieldName(String name, String[] prefixName, String[] suffixName) {
        int suffixIndex = StringHelper.lastIndexOf(name, '.');
        if (suffixIndex == -1) {
            prefixName[0] = name;
            suffixName[0] = StringHelper.EMPTY;
        } else {
            prefixName[0] = StringHelper.substring(name, 0, suffixIndex);
            // StringHelper.substring takes a start and a length: for "a.b" the dot is at 1, so it
            // reads 3 - 1 - 1 = 1 character from index 2, giving "b".
            suffixName[0] = StringHelper.substring(name, suffixIndex + 1, name.length() - suffixIndex - 1);
        }
    }

    /**
     * Resolves a possibly dotted name, first through the cache alone and only then by scanning
     * every field, which also fills the cache.
     */
    static FormFieldAnnotation findField(String name, OrderedMap<String, ResourceInfo> fieldsCache,
                                         Iterable<FormFieldAnnotation> fields, Dummy dummy) {
        String prefixName = null;
        String suffixName = null;
        String[] prefixNameRef = { prefixName };
        String[] suffixNameRef = { suffixName };
        splitFieldName(name, prefixNameRef, suffixNameRef);
        prefixName = prefixNameRef[0];
        suffixName = suffixNameRef[0];

        FormFieldAnnotation field = findFieldInParent(fieldsCache, name, prefixName, suffixName);
        if (field != null)
            return field;

        return findFieldInFields(fieldsCache, fields, dummy, name, prefixName, suffixName);
    }

    /**
     * Scans every field even after a match so that each named widget is cached along the way; the
     * first non-null match is the one returned.
     */
    private static FormFieldAnnotation findFieldInFields(OrderedMap<String, ResourceInfo> fieldsCache,
                                                         Iterable<FormFieldAnnotation> fields,
                                                         Dummy dummy, String name,
                                                         String prefixName, String suffixName) {
        FormField resultField = null;
        // The prefix is trimmed once here and compared with each widget's trimmed partial name in
        // matchWidget.
        String widgetName = StringHelper.trim(prefixName, new char[]{});

        Iterator enumerator = fields.iterator();
        try {
            while (enumerator.hasNext()) {
                FormField widget = TypeCast.as((FormFieldAnnotation) enumerator.next(), FormField.class);
                if (widget == null || widget.getPartialName() == null) {
                    continue;
                }
                FormField w = matchWidget(fieldsCache, dummy, widget, name, prefixName, suffixName, widgetName);
                if (resultField == null && w != null)
                    resultField = w;
            }
        } finally {
            // Iterators that implement Disposable are disposed even if a lookup throws.
            if (TypeCast.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return resultField;
    }

    /**
     * Caches the widget under its own partial name, then applies three rules in order: trimmed
     * name equals the trimmed prefix, exact match of the whole name, or a name starting with "#".
     */
    private static FormField matchWidget(OrderedMap<String, ResourceInfo> fieldsCache, Dummy dummy, FormField widget,
                                         String name, String prefixName, String suffixName, String widgetName) {
        cacheField(fieldsCache, widget.getPartialName(), widget, dummy);

        // For "addr.city" a widget named "addr" is cached under "addr" too and asked for its child
        // "city"; for an undotted name the prefix is the whole name, so this rule applies and the
        // child lookup uses an empty suffix.
        if (StringHelper.areEqual(StringHelper.trim(widget.getPartialName(), new char[]{}), widgetName)) {
            cacheField(fieldsCache, prefixName, widget, dummy);
            return TypeCast.as(widget.getField2(suffixName), FormField.class);
        }

        if (StringHelper.areEqual(widget.getPartialName(), name)) {
            return widget;
        }
        // A widget whose name starts with "#" is searched for the whole requested name among its
        // children.
        if (StringHelper.startsWith(widget.getPartialName(), "#")) {
            return TypeCast.as(widget.getField2(name), FormField.class);
        }
        return null;
    }

    /**
     * Cache-only lookup: the parent is found by prefix and asked for the suffix child; for an
     * undotted name whose cached parent has no such child, the parent itself is the result;
     * otherwise the whole name is looked up directly.
     */
    private static FormFieldAnnotation findFieldInParent(OrderedMap<String, ResourceInfo> cache, String name,
                                                         String lastPartialName, String suffixName) {
        FormFieldAnnotation parentField = getCachedField(cache, lastPartialName);
        FormField parentWidget = TypeCast.as(parentField, FormField.class);
        if (parentWidget != null) {
            FormFieldAnnotation field = parentWidget.getField2(suffixName);
            if (field != null)
                return field;
        }
        if (parentField != null && StringHelper.areEqual(name, lastPartialName))
            return parentField;

        return getCachedField(cache, name);
    }

    /**
     * Guarantees that the catalog holds an AcroForm dictionary, created as a new indirect object
     * with the next free object number when absent, and that it carries a Fields entry.
     */
    private void ensureAcroForm() {
        IPdfDictionary dict = document.getTrailer().getCatalog().getAcroFormDictionary();
        if (dict == null) {
            dict = new PdfDictionary(document.getTrailer().getCatalog());
            IndirectObject field = PdfObjectFactory.createIndirect(document.getTrailer().getCatalog(),
                    document.getTrailer().getCatalog().getRegistrar().nextObjectNumber(), 0, dict);
            document.getTrailer().getCatalog().toDictionary().add("AcroForm", field);
        }

        IPdfArray fieldsEntry = null;
        IPdfPrimitive fieldsItem = document.getTrailer().getCatalog().getAcroFormDictionary().get("Fields");
        // Fields may be stored inline or as an indirect reference to an array; both forms are
        // accepted here.
        if (fieldsItem != null) {
            if (fieldsItem.isArray())
                fieldsEntry = TypeCast.as(fieldsItem, IPdfArray.class);

            if (fieldsItem.isIndirect())
                fieldsEntry = fieldsItem.toIndirect().getValue().toArray();
        }
        // A new empty array is written only when no usable Fields array was found.
        if (fieldsEntry == null)
            dict.add("Fields", new PdfArray(document.getTrailer().getCatalog()));
    }

    /**
     * Runs only while no resource wrapper exists; it ensures the AcroForm dictionary and adds an
     * entry holding an empty Font dictionary if the empty-string key is missing.
     */
    void ensureFormData() {
        if (this.acroForm == null) {
            ensureAcroForm();

            if (!document.getTrailer().getCatalog().getAcroFormDictionary().containsKey("")) {
                IPdfDictionary fontDict = new PdfDictionary(document.getTrailer().getCatalog());
                fontDict.add("Font", new PdfDictionary(document.getTrailer().getCatalog()));
                document.getTrailer().getCatalog().getAcroFormDictionary().add("", fontDict);
            }
            this.acroForm = PageResources.create(this);
            // Registers "Helv" as an alias of "Helvetica" in the new wrapper's font alias table.
            this.acroForm.getFontAliases().add("Helv", "Helvetica");
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isAutoRefresh() {
        return autoRefresh;
    }

    public final void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Gets the fields count.
     */
    public final int getFieldCount() {
        ensureLoaded();
        return fieldEntries.size();
    }

    /**
     * Creates the wrapper lazily, but only when the AcroForm dictionary already has the
     * empty-string entry; otherwise returns the current value, which may be null.
     */
    public PageResources getFormData() {
        if (acroForm == null && document != null && null != document.getTrailer().getCatalog().getAcroFormDictionary()
                && document.getTrailer().getCatalog().getAcroFormDictionary().containsKey("")) {
            ensureFormData();
        }
        return acroForm;
    }

    public XfaFormHandler getXfa() {
        return xfa;
    }

    /**
     * Imports the node deeply into a fresh XML document and saves it to memory; the stream is left
     * wherever saving leaves it, so StreamSet.rewindAll resets it before use.
     */
    private MemoryStream serializeXfa(XmlNode2 node) {
        if (node == null)
            return null;

        MemoryStream stream = new MemoryStream();

        XmlDocument xDocument = new XmlDocument();
        XmlDeclaration decl = xDocument.createXmlDeclaration("1.0", null, null);
        decl.setEncoding("UTF-8");
        decl.setStandalone("yes");
        xDocument.appendChild(xDocument.importNode(node, true));
        xDocument.save(stream);

        return stream;
    }

    /**
     * Converts a dynamic XFA form into static page content: it checks the preconditions,
     * serializes the XFA parts, renders them into page trees, deletes every existing page and
     * replays the rendered pages as PDF content through a glyph visitor.
     */
    private void renderDynamicForm() {
        if (!hasAcroForm())
            return;

        XmlNode2 config = getXfa().getConfigDom();
        if (config == null)
            return;

        XmlNode2 dataDom = getXfa().getConfigDom();
        if (dataDom == null)
            return;

        if (dataDom.getOwnerDocument() == null)
            return;

        XmlNode2 dynamicRenderNode = findDynamicRender(config);
        if (dynamicRenderNode == null)
            return;

        // Continues only when the dynamicRender text contains "required" or "forbidden".
        if (StringHelper.indexOf(dynamicRenderNode.getInnerText(), "required") == -1 &&
                StringHelper.indexOf(dynamicRenderNode.getInnerText(), "forbidden") == -1)
            return;

        // Taken before the pages are removed below, because its media box supplies the layout
        // size.
        Page2 firstPage = document.getPages().getPage(1);
        IPdfDictionary documentDictionary = document.getTrailer().getCatalog().toDictionary();
        // A form not flagged dynamic proceeds only when the catalog has NeedsRendering set to
        // true.
        if (!isDynamic() && (!documentDictionary.containsKey("NeedsRendering")
                || !documentDictionary.getDirect("NeedsRendering").toPdfBoolean().getValue())) {
            return;
        }
        final StreamSet streams = new StreamSet();
        streams.template = serializeXfa(getXfa().getDataDom());
        streams.header = serializeXfa(getXfa().getTemplateDom());
        streams.datasets = serializeXfa(getXfa().getConfigDom());
        streams.preamble = null;
        streams.config = new MemoryStream();
        getXfa().getXfaDocument().save(streams.config);

        // The key is set to false rather than removed, so it stays present in the catalog.
        if (documentDictionary.containsKey("NeedsRendering")) {
            documentDictionary.set("NeedsRendering", new PdfBoolean(false));
        }

        // Image data comes from the catalog's XFAImages name tree and is stored by name in the
        // stream set.
        streams.images = buildXfaImages();
        // Streams must be at position zero before the renderer reads them.
        streams.rewindAll();

        Size formSize = new Size((float) firstPage.getMediaBoxRect().getWidth(),
                (float) firstPage.getMediaBoxRect().getHeight());
        Dictionary3<Integer, Stream> streamsMap = streams.toMap();

        ResourceContext context = new ResourceContext(formSize.toDoubleSize());
        boolean dynamicMode = isDynamicMode(this);
        context.setDynamic(dynamicMode);
        context.setScripted(isScripted());

        // Images requested by the renderer are looked up in the document by resolveXfaImage; the
        // font resolver passed here overrides nothing.
        context.setResolver(new ResourceUriResolver(new ResourceUriResolver.ImageResolver() {
            @Override
            public Stream getStream(Uri uri, ResourceContext context) {
                return resolveXfaImage(uri, context);
            }
        }, new ResourceUriResolver.FontResolver() {}, context));
        context.setBaseUri(new Uri(ResourceUriResolver.resourcePrefix));

        // Font aliases come from the form resources, so getFormData must yield a wrapper at this
        // point.
        FontMapper fontMapper = new FontMapper(getFormData().getFontAliases(), getDefaultResources(document));
        GenericList renderedPages = DocumentRenderer.render(streamsMap, context, fontMapper);
        DocumentSaveHelper.prepare(renderedPages, destination, locale, charset, false, null, pageOffset,
                DocumentSaveHelper.getSaveOptions(document));

        // Pages are removed from the highest index down so the remaining page numbers do not shift
        // during the loop.
        for (int i = document.getPages().size(); i > 0; i--) {
            document.getPages().removePage(i);
        }

        // The handler is restored in finally even if visiting a rendered page throws.
        XfaFormHandler trueDynamicForm = xfa;
        try {
            xfa = null;

            PdfGlyphVisitor gv = new PdfGlyphVisitor(document);

            gv.xfaMode = true;
            gv.setForceRender(forceRender);
            gv.setFlatten(true);
            gv.setDynamic(dynamicMode);
            for (Object renderedPageObj : renderedPages) {
                ApsPage rpage = (ApsPage) renderedPageObj;

                ApsPage page = new ApsPage(rpage.getWidth(), rpage.getHeight());

                Canvas2 canvas = new Canvas2();
                // The matrix (1, 0, 0, -1, 0, height) flips the vertical axis: a rendered point at
                // y = 0 lands at y = height, turning top-down coordinates into PDF bottom-up ones.
                canvas.setTransform(new Matrix2(1f, 0f, 0f, -1f, 0f, rpage.getHeight()));
                page.addChild((ApsNode) canvas);
                // Each child of the rendered page is added under the flipping canvas so the
                // transform applies to all of them.
                for (int i = 0; i < rpage.getChildCount(); i++) {
                    canvas.addChild(rpage.getChild(i));
                }
                gv.visit(page);
            }
            gv.complete();

            // The Perms entry is removed from the catalog only when the form reports permissions.
            if (hasPerms())
                document.getTrailer().getCatalog().toDictionary().remove("Perms");
        } finally {
            xfa = trueDynamicForm;
        }
    }

    private XmlNode2 findDynamicRender(XmlNode2 config) {
        // The "cfg" prefix is bound to the namespace of the config DOM itself.
        PropertyMap nsman = new PropertyMap(getXfa().getConfigDom().getOwnerDocument().getNameTable());
        nsman.addNamespace("cfg", getXfa().getConfigDom().getNamespaceUri());

        String[] acrobatNodeVariants = { "cfg:acrobat", "cfg:agent[@name='acrobat']" };
        String dynamicRenderNodePath = "/cfg:acrobat7/cfg:dynamicRender";

        for (String acrobatNodePath : acrobatNodeVariants) {
            String path = StringHelper.concat(new String[]{acrobatNodePath, dynamicRenderNodePath});
            XmlNode2 dynamicRenderNode = config.selectSingleNode(path, nsman);
            if (dynamicRenderNode != null)
                return dynamicRenderNode;
        }

        return null;
    }

    /**
     * Returns the AcroForm dictionary's empty-string entry as a dictionary, or null when there is
     * no AcroForm or no such entry.
     */
    private static IPdfDictionary getDefaultResources(Document2 document) {
        IPdfDictionary acroForm = document.getTrailer().getCatalog().getAcroFormDictionary();

        return acroForm != null && acroForm.containsKey("") ? acroForm.get("").toDictionary() : null;
    }

    /**
     * Returns the Font subdictionary of those resources, or null at either missing level.
     */
    static IPdfDictionary getFontResources(Document2 document) {
        IPdfDictionary defaultResources = getDefaultResources(document);
        if (defaultResources == null)
            return null;

        return defaultResources.containsKey("Font") ? defaultResources.get("Font").toDictionary() : null;
    }

    /**
     * Holds the serialized XFA parts for one rendering pass; toMap exposes them to
     * DocumentRenderer under integer keys.
     */
    private static class StreamSet {

        MemoryStream template;
        MemoryStream header;
        MemoryStream datasets;
        MemoryStream preamble;
        MemoryStream config;

        Dictionary3<String, byte[]> images = new Dictionary3<String, byte[]>();

        /**
         * The preamble is not rewound; renderDynamicForm always leaves it null.
         */
        public void rewindAll() {
            rewind(header);
            rewind(template);
            rewind(datasets);
            rewind(config);
        }

        private void rewind(MemoryStream stream) {
            if (stream != null)
                stream.seek(0L, 0);
        }

        /**
         * Keys 0 to 4 receive header, template, datasets, null and config; the preamble and the
         * images are not part of the map.
         */
        Dictionary3<Integer, Stream> toMap() {
            final Dictionary3<Integer, Stream> streamsMap = new Dictionary3<Integer, Stream>();
            streamsMap.addItem(2, datasets);
            streamsMap.addItem(1, template);
            streamsMap.addItem(0, header);
            streamsMap.addItem(3, null);
            streamsMap.addItem(4, config);

            return streamsMap;
        }
    }

    /**
     * True only when the mode equals 1; any other value, including the constructor's 0, counts as
     * not dynamic.
     */
    private static boolean isDynamicMode(AcroFormFields form) {
        return form.getMode() == 1;
    }

    /**
     * Reads the flat name/stream pairs under Names, XFAImages, Names and copies each decoded
     * stream into a byte array keyed by its name; a missing or non-array entry yields an empty
     * map.
     */
    private Dictionary3<String, byte[]> buildXfaImages() {
        Dictionary3<String, byte[]> images = new Dictionary3<String, byte[]>();
        IPdfPrimitive xfaImages = document.getTrailer().getCatalog()
                .toDictionary().getPath("Names", "XFAImages", "Names");
        if (xfaImages == null || xfaImages.toArray() == null)
            return images;

        IPdfArray imageArray = xfaImages.toArray();
        // The bound count - 2 guarantees that index i + 1 exists: with 5 elements, pairs (0,1) and
        // (2,3) are read and element 4 is ignored.
        for (int i = 0; i <= imageArray.getCount() - 2; i += 2) {
            String imageName = imageArray.get(i).toPdfString().getValue();
            MemoryStream stream = new MemoryStream();
            StreamUtils.copy(imageArray.get(i + 1)
                    .toPdfStream().getDecodedData().toStream(), stream);
            images.addItem(imageName, stream.toArray());
        }
        return images;
    }

    /**
     * Walks the same name/stream pairs and returns the decoded stream whose name, resolved against
     * the context's base URI, matches the requested URI; null when nothing matches.
     */
    private Stream resolveXfaImage(Uri uri, ResourceContext context) {
        try {
            final IPdfArray assets = document.getTrailer().getCatalog().toDictionary()
                    .get("Names").toDictionary()
                    .get("XFAImages").toDictionary()
                    .get("Names").toArray();

            for (int i = 0; i <= assets.getCount() - 2; i += 2) {
                String src = assets.get(i).toPdfString().getValue();
                try {
                    // A result of zero from Uri.compare means the two URIs match.
                    if (Uri.compare(uri, context.getResolver().resolveUri(context.getBaseUri(), src), 52, 3, 5) == 0) {
                        return assets.get(i + 1).toPdfStream().getDecodedData().toStream();
                    }
                } catch (Exception relativeUriCouldNotBeParsed) {
                    // When the comparison throws, plain equality of the resolved URI is used
                    // instead, and the stream is rewound before it is returned.
                    if (uri.equals(context.getResolver().resolveUri(context.getBaseUri(), src))) {
                        Stream stream = assets.get(i + 1).toPdfStream().getDecodedData().toStream();
                        stream.setPosition(0L);
                        return stream;
                    }
                }
            }
        } catch (RuntimeException nullException) {
            logger.log(Level.INFO, "Exception occur", nullException);
        }

        return null;
    }

    /**
     * Empties the array held under the AcroForm dictionary's empty-string key one element at a
     * time from the front, then removes that entry.
     */
    private void removeWidgets() {
        IPdfPrimitive field = document.getTrailer().getCatalog().getAcroFormDictionary().get("");
        if (field.isArray()) {
            while (field.toArray().getCount() > 0) {
                IndirectObject ref = field.toArray().get(0).toIndirect();
                if (ref != null) {
                    document.getTrailer().getReferenceCounter().getReferenceCount(ref.getObjectNumber());
                    field.toArray().removeAt(0);
                    // An indirect element is unregistered and dropped from the reference counter
                    // only when its count after removal is at most 1.
                    if (document.getTrailer().getReferenceCounter().getReferenceCount(ref.getObjectNumber()) <= 1) {
                        ref.getRegistrar().unregister(ref);
                        document.getTrailer().getReferenceCounter().remove(ref.getObjectNumber());
                    }
                } else
                    field.toArray().removeAt(0);
            }
        }

        document.getTrailer().getCatalog().getAcroFormDictionary().remove("");
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean hasPerms() {
        return perms;
    }

    public boolean isScripted() {
        return scripted;
    }

    /**
     * Gets the form type for this document.
     */
    public RenderMode getFormType() {
        if (xfa == null || xfa.getXfaDocument() == null)
            return RenderMode.Standard;

        // Calls getFieldCount, which can trigger ensureLoaded.
        if (getFieldCount() == 0)
            return RenderMode.Dynamic;

        XmlNode2 config = xfa.getConfigDom();
        if (config == null)
            return RenderMode.Static;

        if (config.getOwnerDocument() == null)
            return RenderMode.Static;

        PropertyMap nsmgr = new PropertyMap(getXfa().getConfigDom().getOwnerDocument().getNameTable());
        nsmgr.addNamespace("cfg", getXfa().getConfigDom().getNamespaceUri());

        // Only the "cfg:acrobat" location is checked here, while findDynamicRender also accepts
        // the agent variant.
        XmlNode2 dynamicRenderNode = xfa.getConfigDom()
                .selectSingleNode("cfg:acrobat/cfg:acrobat7/cfg:dynamicRender", nsmgr);
        if (dynamicRenderNode == null)
            return RenderMode.Static;

        if (StringHelper.indexOf(dynamicRenderNode.getInnerText(), "required") == -1 &&
                StringHelper.indexOf(dynamicRenderNode.getInnerText(), "forbidden") == -1)
            return RenderMode.Static;

        IPdfDictionary catalog = document.getTrailer().getCatalog().toDictionary();
        // Only the presence of NeedsRendering matters here, not its boolean value.
        if (isDynamic() || catalog.containsKey("NeedsRendering"))
            return RenderMode.Dynamic;

        return RenderMode.Static;
    }

    /**
     * Sets the form type for this document.
     *
     * @param formType The form type for this document
     */
    public void setFormType(RenderMode formType) {
        // Each getFormType call below recomputes the type, and renderDynamicForm changes what a
        // later call returns.
        switch (formType) {
            case Standard:
                // Converting to Standard renders a dynamic form first, then removes the widgets.
                if (getFormType() == RenderMode.Standard)
                    break;
                if (getFormType() == RenderMode.Dynamic)
                    renderDynamicForm();
                removeWidgets();
                break;
            case Static:
                // Static accepts a Dynamic form by rendering it, does nothing for one already
                // Static, and rejects a Standard form.
                if (getFormType() == RenderMode.Dynamic)
                    renderDynamicForm();
                else if (getFormType() == RenderMode.Standard)
                    throw new Container3("The 'static' form can't be converted into 'standard'");
                break;
            case Dynamic:
                if (getFormType() == RenderMode.Dynamic)
                    break;
                // Only a form that is already Dynamic is accepted; Static and Standard forms throw
                // Container3.
                if (getFormType() == RenderMode.Static)
                    throw new Container3("The 'static' form can\'t be converted into 'dynamic'");
                else if (getFormType() == RenderMode.Standard)
                    throw new Container3("The 'standard' form can\'t be converted into 'dynamic'");
                break;
        }
    }

    /**
     * All four field collections are cleared together so they stay consistent; ensureLoaded calls
     * this right before loadFields.
     */
    void clearAll() {
        fieldEntries.clear();
        objectNumbers.clear();
        fieldNames.clear();
        fieldsByName.clear();
    }

    /**
     * Registers each element of the AcroForm Fields array in order, skipping a missing, null or
     * non-array entry, and wraps the resources when the empty-string entry exists. It does not
     * clear the collections itself.
     */
    private void loadFields() {
        if (document.getTrailer().getCatalog().getAcroFormDictionary() != null) {

            if (document.getTrailer().getCatalog().getAcroFormDictionary().containsKey("Fields")) {

                if (!document.getTrailer().getCatalog().getAcroFormDictionary().get("Fields").isNull()) {

                    IPdfArray fields = document.getTrailer().getCatalog().getAcroFormDictionary().get("Fields").toArray();

                    if (fields != null) {
                        if (fields.getCount() > 0) {
                            for (IPdfPrimitive o : fields) {
                                addFieldFromDict(o);
                            }
                        }
                    }
                }
            }

            if (document.getTrailer().getCatalog().getAcroFormDictionary().containsKey("")) {
                acroForm = PageResources.create(this);
            }
        }
    }

    /**
     * The Fields element is turned into an indirect reference and the document is cast to Dummy
     * for the ResourceInfo constructor.
     */
    private void addFieldFromDict(IPdfPrimitive fieldObj) {
        final ResourceInfo fieldInfo = new ResourceInfo(fieldObj.toIndirect(), (Dummy) document);
        registerField(fieldInfo);
    }

    /**
     * The list always receives the entry, while the sets only get an object number or a name when
     * one is known.
     */
    private void registerField(ResourceInfo info) {
        fieldEntries.addItem(info);
        if (info.getObjectNumberRef()[0] != null)
            objectNumbers.add(info.getObjectNumberRef()[0]);
        if (info.getName() != null)
            fieldNames.add(info.getName());
    }

    private void registerWidget(FormField widget) {
        ResourceInfo fieldInfo = new ResourceInfo(widget, (Dummy) document);
        registerField(fieldInfo);
    }

    /**
     * The collections are allocated before loadFields because loading fills them; the XFA handler
     * is created after loading and only when an AcroForm dictionary exists.
     */
    public AcroFormFields(Document2 document) {
        this.lock = new Object();
        this.acroForm = null;
        this.fieldCache = null;
        this.syncRoot = new Object();
        this.enabled = true;
        this.autoRefresh = true;
        this.initialized = false;
        this.destination = null;
        this.locale = null;
        this.charset = null;
        this.pageOffset = 0;
        this.forceRender = false;
        this.mode = 0;
        this.defaultValue = null;

        this.document = document;

        fieldEntries = new GenericList<ResourceInfo>();
        objectNumbers = new HashSet<Integer>();
        fieldNames = new HashSet<String>();
        fieldsByName = new OrderedMap<String, ResourceInfo>();

        loadFields();

        // XFA creation part
        if (this.document.getTrailer().getCatalog().getAcroFormDictionary() != null)
            this.xfa = new XfaFormHandler(this.document);
    }

    /**
     * Loads first, then iterates the live entry list rather than a copy.
     */
    Enumerator<FormFieldAnnotation> createFieldIterator() {
        ensureLoaded();
        return new FieldIterator(document, fieldEntries);
    }

    @Override
    public Iterator<FormFieldAnnotation> iterator() {
        return createFieldIterator();
    }

    /**
     * Forward-only iterator over the entry list; hasNext advances the index, so it must be called
     * exactly once before each next, and a second call skips an entry.
     */
    static class FieldIterator extends GenericList.EnumeratorBase {

        private Document2 host;

        private GenericList<ResourceInfo> fields;

        private int index12 = -1;

        public FieldIterator(final Document2 document, final GenericList<ResourceInfo> fields) {
            this.host = document;
            this.fields = fields;
        }

        @Override
        public boolean hasNext() {
            // Iteration ends when EvaluationGuard.getFlagAfter reports true for the document at
            // index + 2, or when there is no list.
            if (EvaluationGuard.getFlagAfter((PdfDocument2) host, index12 + 2) || fields == null)
                return false;

            index12++;
            return index12 < fields.size();
        }

        @Override
        public void reset() {
            // Returns to the position before the first entry, matching the initial value of -1.
            index12 = -1;
        }

        @Override
        public void dispose() {
            return;
        }

        /**
         * Calls EvaluationGuard.setFlagAfter with the current index + 1 before returning the
         * entry's field.
         */
        public FormFieldAnnotation getCurrentField() {
            EvaluationGuard.setFlagAfter((PdfDocument2) host, index12 + 1);
            return fields.get_Item(index12).getField();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrentField();
        }
    }

    /**
     * Returns a Field by its name.
     *
     * @param name the name of the form field.
     * @return The field with specified name.
     */
    public FormFieldAnnotation getField(String name) {
        // EvaluationGuard.setFlagAfter receives the current cache size before loading; the form
        // itself is then passed to findField as the field source, so a full scan opens a fresh
        // iterator.
        EvaluationGuard.setFlagAfter((PdfDocument2) document, fieldsByName.size());
        ensureLoaded();
        return findField(name, fieldsByName, this, (Dummy) document);
    }

    /**
     * Removes the specified field.
     *
     * @param field Field for delete
     */
    public void removeField(FormField field) {
        // A CheckboxAnnotation is only removed from the page annotation arrays; its Fields entry
        // and registered sets stay unchanged.
        if (field instanceof CheckboxAnnotation) {
            registerOnPages((FormFieldAnnotation) field);
        } else if (field.getPartialName() != null && getField(field.getFullName()) != null) {
            fieldNames.remove(field.getPartialName());
            objectNumbers.remove(field.getEngineObject().getObjectNumber());
            delete(field.getFullName());
        }
    }

    /**
     * Deletes form field with specified name.
     *
     * @param fieldName Field name
     */
    public void delete(String fieldName) {
        ensureAcroForm();

        FormFieldAnnotation field = removeFieldByName(fieldName);
        if (field == null)
            throw new InvalidOperationException("Field not found");

        registerOnPages(field);
    }

    boolean hasFieldNode(XmlNode2 formElement) {
        return formElement.selectSingleNode("", getXfa().getNamespaceManager()) != null;
    }

    /**
     * Works inside a beginUpdate/endUpdate pair closed in finally; each form element is hidden
     * first when the options ask for it and it has a field node, and is removed in every case.
     */
    void removeFieldsInternal(FieldOptions options) {
        if (getXfa() == null || getXfa().getTemplateDom() == null)
            return;

        getXfa().beginUpdate();
        try {
            Iterator iterator = getXfa().getFieldsNode().iterator();
            while (iterator.hasNext()) {
                XmlNode2 formElement = (XmlNode2) iterator.next();
                if (options.isHidden() && hasFieldNode(formElement))
                    XfaFormHandler.hideNode(formElement);

                XfaFormHandler.removeNode(formElement);
            }
        } finally {
            getXfa().endUpdate();
        }
    }

    public void clear() {
        // Always throws; fields are removed one at a time through delete.
        throw new NotSupportedException("Use form.Delete in order to delete fields");
    }

    /**
     * Membership is decided by the engine object's number alone; a null field is never contained.
     */
    public boolean containsField(FormFieldAnnotation field) {
        return field != null && (objectNumbers
                .contains(field.getEngineObject().getObjectNumber()));
    }

    public FormFieldAnnotation getFieldOrThrow(String name) {
        FormFieldAnnotation field = getField(name);
        if (field == null)
            throw new ArgumentException(StringHelper.concat(new String[]{"Form field not found : ", name}));
        return field;
    }

    /**
     * Uses the cache first, then scans top-level fields for a partial name equal to the whole
     * given string and caches the hit under that string.
     */
    FormFieldAnnotation findFieldByName(String fieldFullName) {
        FormFieldAnnotation field = getCachedField(this.fieldsByName, fieldFullName);
        if (field == null) {
            for (FormFieldAnnotation f : this) {
                FormField f1 = TypeCast.as(f, FormField.class);
                if (f1 != null && StringHelper.areEqual(f1.getPartialName(), fieldFullName)) {
                    fieldsByName.put(fieldFullName, new ResourceInfo(f1, (Dummy) document));
                    field = f1;
                    break;
                }
            }
        }
        return field;
    }

    /**
     * Resolves the name in order: the prefix as parent, then the whole name as a top-level field,
     * then the last segment as a top-level field. For "a.b", a known "a" means kid "b" is removed
     * from "a"; otherwise "a.b", then "b", is removed at top level.
     */
    FormFieldAnnotation removeFieldByName(String fieldFullName) {
        String prefix = null, suffix = null;
        String[] prefixRef = { prefix };
        String[] suffixRef = { suffix };
        splitFieldName(fieldFullName, prefixRef, suffixRef);
        prefix = prefixRef[0];
        suffix = suffixRef[0];
        FormFieldAnnotation f = findFieldByName(prefix);
        if (f == null) {
            f = findFieldByName(fieldFullName);
            if (f != null) {
                prefix = fieldFullName;
                suffix = StringHelper.EMPTY;
            } else {
                f = findFieldByName(suffix);
                if (f != null) {
                    prefix = suffix;
                    suffix = StringHelper.EMPTY;
                }
            }
        }
        if (f == null)
            return null;

        FormFieldAnnotation result = null;
        // An empty suffix means a top-level field, removed from Fields, from the cache under its
        // key and from every list entry with its object number; the name and object-number sets
        // are not updated here.
        if (StringHelper.areEqual(suffix, StringHelper.EMPTY)) {
            IPdfArray fieldsArray = document
                    .getTrailer().getCatalog().getAcroFormDictionary().get("Fields").toArray();
            if (fieldsArray == null) {
                throw new InvalidPdfStructureException("Document has invalid structure: " +
                        "Fields entry in AcroForm must be array, but isn't.");
            }
            // A Fields entry that is not an array has already thrown InvalidPdfStructureException
            // above.
            fieldsArray.remove((IPdfPrimitive) f.getEngineObject());
            result = f;
            this.fieldsByName.removeItemByKey(prefix);

            final int objNum = f.getEngineObject().getObjectNumber();
            fieldEntries.removeAll(new Predicate() {
                public boolean matches(ResourceInfo info) {
                    return (info.getObjectNumberRef() != null &&
                            info.getObjectNumberRef()[0].intValue() == objNum);
                }

                @Override
                public boolean invoke(Object info) {
                    return matches((ResourceInfo) info);
                }
            });
        } else {
            // For a nested name the parent removes its own kid, and the result is whatever
            // removeKid returns.
            FormField parent = TypeCast.as(f, FormField.class);
            if (parent != null) {
                result = parent.removeKid(suffix);
            }
        }
        return result;
    }

    /**
     * Appends an increasing counter to the base until no FormField has that partial name. With
     * appendDigits false the first try is base + 1, with true it is base + 0; every try scans all
     * fields.
     */
    private String generateUniqueName(String baseName, boolean appendDigits) {
        String newName = null;
        boolean unique;
        int counter = appendDigits ? -1 : 0;
        do {
            counter++;
            unique = true;
            for (FormFieldAnnotation field : this) {
                if (field instanceof FormField &&
                        StringHelper.areEqual(((FormField) field).getPartialName(),
                                StringHelper.concatValues(new Object[]{baseName, Integer.valueOf(counter)}))) {
                    unique = false;
                    break;
                }
            }
        } while (!unique);

        newName = StringHelper.concatValues(new Object[]{baseName, Integer.valueOf(counter)});
        return newName;
    }

    /**
     * Gives the existing field a "#0" suffix if it has no "#" yet, then names the new field with
     * base + "#" and the first free counter. For two checkboxes named "chk", the existing one
     * becomes "chk#0" before the scan, so the new one gets "chk#1".
     */
    private void assignUniqueName(FormField field, FormFieldAnnotation existingField) {
        if (existingField == null)
            return;
        FormField fieldToRename = (FormField) existingField;
        if (!StringHelper.contains(fieldToRename.getPartialName(), "#")) {
            fieldToRename.setPartialName(StringHelper.concat(new String[]{fieldToRename.getPartialName(),
                    StringHelper.concat(new String[]{"#", "0"})}));
        }
        String newSiblingName = StringHelper.concat(new String[]{field.getPartialName(), "#"});
        newSiblingName = generateUniqueName(newSiblingName, true);
        field.setPartialName(newSiblingName);
    }

    /**
     * Adds field widget to the appropriate PDF page.
     */
    public void addWidgetOnPage(FormField field, int pageNumber) {
        addWidgetToPage(field, null, pageNumber);
    }

    public void addWidgetCreatedOnPage(FormField field) {
        if (field.getPage() == null)
            throw new ArgumentException("Page was not specified at page creation");
        addWidgetToPage(field, null, field.getPageIndex());
    }

    /**
     * Places a widget on a 1-based page, copying it first when it is renamed or bound to another
     * page; callers must use the returned field, which may be that copy.
     */
    public FormField addWidgetToPage(FormField field, String newName, int pageNumber) {
        if (pageNumber <= 0 || pageNumber > document.getTrailer().getPageTree().getPagesNode().getCount())
            throw new ArgumentOutOfRangeException("Invalid index: pageNumber should be in the range [1..n] where n equals to the pages count.");

        ensureAcroForm();

        IPdfArray fieldsArray = document
                .getTrailer().getCatalog().getAcroFormDictionary().get("Fields").toArray();
        if (fieldsArray == null) {
            throw new InvalidPdfStructureException("Document has invalid structure: " +
                    "Fields entry in AcroForm must be array, but isn't.");
        }

        Page2 destPage = document.getPages().getPage(pageNumber);
        // A field without a page is bound to the destination here, so it counts as not moved
        // below.
        if (field.getPage() == null) {
            field.setPage(destPage);
        }
        boolean nameChanged = (newName != null &&
                field.getPartialName() != null &&
                !StringHelper.areEqual(field.getPartialName(), newName));
        boolean attachChanged = !destPage.equals(field.getPage());

        // Kids are copied along with the field only when it moves to another page.
        if (nameChanged || attachChanged) {
            // Work on a copy of the widget.
            field = cloneWidget(field, attachChanged);
        }

        // The moved copy and, for radio buttons and checkboxes, each of its kids get the
        // destination page object stored under the empty-string key; the kids are also added to
        // that page's annotation array.
        if (attachChanged) {
            field.getEngineDict()
                    .set("", TypeCast.as(destPage.getEnginePage(), IndirectObject.class));

            if (field instanceof RadioButtonField || TypeCast.is(field, CheckBoxField.class)) {
                for (FormFieldAnnotation kid : field) {
                    kid.getEngineDict()
                            .set("", TypeCast.as(destPage.getEnginePage(), IndirectObject.class));
                    if (destPage.getEnginePage().getPageObject().getAnnotationsArray() == null)
                        destPage.getEnginePage().getPageObject().setAnnotationsArray(new PdfArray(destPage.getEnginePage()));
                    destPage.getEnginePage().getPageObject().getAnnotationsArray().add(kid.getEngineObject());
                }
            }
        }

        if (newName != null)
            field.setPartialName(newName);

        // Names are made unique before addToFields, which can still append a counter when the name
        // is already registered.
        ensureUniqueName(field);

        if (destPage.getEnginePage().getPageObject().getAnnotationsArray() == null)
            destPage.getEnginePage().getPageObject().setAnnotationsArray(new PdfArray(destPage.getEnginePage()));
        destPage.getEnginePage().getPageObject().getAnnotationsArray().add(field.getEngineObject());

        addToFields(field); // add after the name is validated

        destPage.updateAnnotations();

        // Set SigFlags for signature fields.
        if (TypeCast.is(field, SignatureField.class) &&
                !document.getTrailer().getCatalog().getAcroFormDictionary().containsKey("SigFlags")) {
            document.getTrailer().getCatalog().getAcroFormDictionary()
                    .set("SigFlags", new PdfNumber(3.0));
        }

        // Set last, on the field that is returned, which may be the copy.
        field.ownerDocument = document;
        return field;
    }

    /**
     * Non-checkbox fields get "field_" plus the first free counter from 1 when unnamed, or their
     * name plus a counter when taken, so "name" becomes "name1" if that is free. Checkboxes use
     * "#" sibling numbering when a checkbox already holds the name or that name plus "#0"; a clash
     * with another type uses the counter.
     */
    private void ensureUniqueName(FormField field) {
        if (!TypeCast.is(field, CheckBoxField.class)) {
            if (StringHelper.isNullOrEmpty(field.getPartialName())) {
                String newName = generateUniqueName("field_", false);
                field.setPartialName(newName);
            } else {
                if (getField(field.getPartialName()) != null) {
                    String newName = generateUniqueName(field.getPartialName(), false);
                    field.setPartialName(newName);
                }
            }
        } else // CheckBoxField
        {
            if (StringHelper.isNullOrEmpty(field.getPartialName())) {
                field.setPartialName("field_");
            }
            FormFieldAnnotation existingField = getField(field.getPartialName());
            if (existingField == null) {
                String checkedFieldName = StringHelper.concat(new String[]{field.getPartialName(), "#", "0"});
                FormFieldAnnotation checkedField = getField(checkedFieldName);
                if (checkedField != null && TypeCast.is(checkedField, CheckBoxField.class)) {
                    assignUniqueName(field, checkedField);
                }
            } else {
                if (TypeCast.is(existingField, CheckBoxField.class)) {
                    assignUniqueName(field, existingField);
                } else {
                    String newName = generateUniqueName(field.getPartialName(), false);
                    field.setPartialName(newName);
                }
            }
        }
    }

    /**
     * Attaches a widget of a field that is already on the form to the specified page.
     */
    public void attachWidget(FormField field, int pageNumber, Rectangle3 bounds) {
        if (pageNumber <= 0 || pageNumber > document.getTrailer().getPageTree().getPagesNode().getCount())
            throw new ArgumentOutOfRangeException("Invalid index: pageNumber should be in the range [1..n] where n equals to the pages count.");

        ensureAcroForm();

        final FormFieldAnnotation existingField = findFieldByName(field.getFullName());
        if (existingField == null || field.getEngineObject() == null)
            throw new ArgumentException("Field with this name was not added on the form. " +
                    "Please add field to the form first with Add() method.");

        // A different object under the same name is accepted only when it is the field's parent or
        // a sibling under the same parent.
        if (existingField.getEngineObject().getObjectNumber() != field.getEngineObject().getObjectNumber()
                && !isSameFieldHierarchy(field, existingField))
            throw new ArgumentException("Other field with the same name exists on the form.");

        // Detach from the existing field
        field.detach();

        // The field is detached before createWidget builds the new widget from the given bounds.
        IndirectObject widgetReference = field.createWidget(bounds);

        // Associate the new widget with the page passed in
        Page2 destPage = document.getPages().getPage(pageNumber);
        if (destPage.getEnginePage().getPageObject().getAnnotationsArray() == null)
            destPage.getEnginePage().getPageObject().setAnnotationsArray(new PdfArray(destPage.getEnginePage()));
        destPage.getEnginePage().getPageObject().getAnnotationsArray().add(widgetReference);

        // Add a back-reference to the attached page.
        widgetReference.toDictionary().set("",
                TypeCast.as(destPage.getEnginePage(), IPdfPrimitive.class).toIndirect());
    }

    /**
     * Compares by object number: true when the existing field is the given field's parent, or when
     * both share the same parent; a field without a parent never matches.
     */
    private static boolean isSameFieldHierarchy(FormField field, FormFieldAnnotation existingField) {
        FormField parent = field.getParent();
        if (parent == null) {
            return false;
        }
        if (existingField.getEngineObject().getObjectNumber() == parent.getEngineObject().getObjectNumber()) {
            return true;
        }
        FormFieldAnnotation existingParent = existingField.getParent();
        return (existingParent != null)
                && (existingParent.getEngineObject().getObjectNumber() == parent.getEngineObject().getObjectNumber());
    }

    /**
     * Adds a field to the Fields array of the AcroForm under a name that is not used yet.
     */
    public void addToFields(FormField field) {
        ensureAcroForm();

        IPdfArray fieldsArray = document
                .getTrailer().getCatalog().getAcroFormDictionary().get("Fields").toArray();
        String fieldName = field.getEngineDict().get("").toPdfString().getValue();

        // Avoid adding duplicates
        if (objectNumbers.contains(field.getEngineObject().getObjectNumber()))
            return;

        // Counters start at 1. For "row[0]" already taken, the base is "row" and the suffix "[0]",
        // so the tries are "row1[0]", "row2[0]" and onward.
        int counter = 1;
        String newName = fieldName;
        String suffix = StringHelper.EMPTY;
        String baseName = fieldName;

        // Keep a subscript suffix at the end of the generated name.
        int subscriptIndex = StringHelper.indexOf(fieldName, "[");
        if (subscriptIndex != -1) {
            suffix = StringHelper.substring(fieldName, subscriptIndex, fieldName.length() - subscriptIndex);
            baseName = StringHelper.substring(fieldName, 0, subscriptIndex);
        }

        while (fieldNames.contains(newName)) {
            newName = StringHelper.concat(new String[]{baseName, Int32Helper.toString(counter), suffix});
            counter++;
        }
        // The dictionary is rewritten only when a counter was actually appended.
        if (!StringHelper.areEqual(newName, fieldName))
            field.getEngineDict().set("", new PdfString(field.getEngineDict(), newName));

        fieldsArray.add(field.getEngineObject());

        registerWidget(field);
    }

    /**
     * Deep-copies the widget dictionary into a new indirect object with the next free object
     * number and generation 0, then builds a FormField over it.
     */
    final FormField cloneWidget(FormField encodedWidget, boolean clone) {
        PdfObjectOwner xrefTable = document.getTrailer().getCatalog().toIndirect();
        ObjectCopier copier = new ObjectCopier(xrefTable);
        // The copier skips four entries when kids are copied and three otherwise, given by the
        // names listed here.
        copier.setFilterNames(
                clone ? new String[]{"", "", "", ""} :
                        new String[]{"", "", ""});
        IPdfDictionary cloneDict = copier.copy(encodedWidget.getEngineDict()).toDictionary();

        if (clone) {
            addKids(encodedWidget, cloneDict, copier);
        }
        // Filters are cleared so the resource copy sets its own list instead of inheriting these.
        copier.setFilterNames(null);
        copyResources(encodedWidget, cloneDict, copier);

        FormField result = TypeCast.as(FormField.create(PdfObjectFactory.createIndirect(xrefTable,
                xrefTable.getRegistrar().nextObjectNumber(), 0, cloneDict), document), FormField.class);
        // The copied kids' Parent entries are pointed at the new object so they do not keep
        // referring to the source field.
        if (TypeCast.is(result, RadioButtonField.class) || TypeCast.is(encodedWidget, CheckBoxField.class)) {
            for (FormFieldAnnotation kid : result) {
                kid.getEngineDict()
                        .set("Parent", result.getEngineObject());
            }
        }

        return result;
    }

    /**
     * Copies each kid; kids that had an indirect object get a new one with a fresh object number,
     * and the copies are stored as Kids. A field with no kids gets no Kids entry.
     */
    private void addKids(FormField parent, IPdfDictionary resultField, ObjectCopier copier) {
        if (parent.size() == 0)
            return;

        Catalog context = document.getTrailer().getCatalog();
        IPdfArray kidsList = PdfObjectFactory.createArray((PdfObjectOwner) context);
        Iterator enumerator = parent.iterator();
        try {
            while (enumerator.hasNext()) {
                FormFieldAnnotation w = (FormFieldAnnotation) enumerator.next();
                IPdfPrimitive widgetClone = copier.copy(w.getEngineDict());
                if (w.getEngineObject() != null)
                    widgetClone = PdfObjectFactory.createIndirect(context, context.getRegistrar().nextObjectNumber(), 0, widgetClone);
                kidsList.add(widgetClone);
            }
        } finally {
            if (TypeCast.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        resultField.add("Kids", kidsList);
    }

    /**
     * Copies the resources found under the widget's empty-string key, then walks every Resources
     * dictionary inside them and merges its Font and XObject sets with the form-wide resources.
     */
    private void copyResources(FormField encodedWidget, IPdfDictionary resultField, ObjectCopier copier) {
        IPdfPrimitive resources = encodedWidget.getEngineDict().getDirect("");
        if (resources == null)
            return;

        copier.setFilterNames(new String[]{"", "Parent", "Font", "XObject"});

        resultField.add("", copier.copy(resources));

        GenericList resourceNames = resources.toDictionary().findKeyPaths("Resources");
        IPdfDictionary acroFormDict = getResourcesDict();

        for (int i = 0; i < resourceNames.size(); i++) {
            GenericList resPath = (GenericList) resourceNames.get_Item(i);
            // The same key is put in front of each found path so that it starts at the widget
            // dictionary, both in the source and in the copy.
            resPath.insertItem(0, "");
            IPdfDictionary srcDict = encodedWidget.getEngineDict().getByPath(resPath).toDictionary();
            IPdfDictionary dict = resultField.getByPath(resPath).toDictionary();

            copyResourceSet("Font", srcDict, dict, acroFormDict, copier);
            copyResourceSet("XObject", srcDict, dict, acroFormDict, copier);
        }
    }

    /**
     * Gives the copied widget a fresh subdictionary of the given type and fills it entry by entry,
     * sharing objects with the form-wide set where possible.
     */
    private void copyResourceSet(String resourceType, IPdfDictionary templateResources,
                                 IPdfDictionary dict, IPdfDictionary globalResources,
                                 ObjectCopier copier) {
        IPdfPrimitive res = templateResources.toDictionary().get(resourceType);
        if (res == null)
            return;

        copier.setFilterNames(null);
        IPdfPrimitive baseResource = globalResources.get(resourceType);
        // A missing form-wide subdictionary of this type is created first.
        if (baseResource == null) {
            baseResource = PdfObjectFactory.createDictionary((PdfObjectOwner) document.getTrailer().getCatalog());
            globalResources.add(resourceType, baseResource);
        }
        IPdfDictionary baseFonts = baseResource.toDictionary();
        IPdfDictionary fonts = PdfObjectFactory.createDictionary((PdfObjectOwner) document
                .getTrailer().getCatalog());
        dict.add(resourceType, fonts);
        Iterator iterator = res.toDictionary().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair kv = (KeyValuePair) iterator.next();
                IPdfPrimitive baseFont = baseFonts.get((String) kv.getKey());
                // A name not yet known form-wide is copied once, and that single copy is stored
                // both form-wide and for the widget.
                if (baseFont == null) {
                    IPdfPrimitive font = copier.copy((IPdfPrimitive) kv.getValue());
                    baseFonts.add((String) kv.getKey(), font);
                    fonts.add((String) kv.getKey(), font);
                } else {
                    // A same-named resource that ObjectCopier.areEqual reports equal is reused; a
                    // different one gets a private copy for this widget only, and the form-wide
                    // entry stays unchanged.
                    if (ObjectCopier.areEqual(baseFont.toDictionary(), ((IPdfPrimitive) kv.getValue()).toDictionary(), 20)) {
                        fonts.add((String) kv.getKey(), baseFont);
                    } else {
                        fonts.add((String) kv.getKey(), copier.copy((IPdfPrimitive) kv.getValue()));
                    }
                }
            }
        } finally {
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the AcroForm dictionary's empty-string entry, creating an empty dictionary there
     * when it is missing.
     */
    private IPdfDictionary getResourcesDict() {
        IPdfDictionary acroDict = document
                .getTrailer().getCatalog().getAcroFormDictionary().toDictionary();
        IPdfPrimitive dict = acroDict.get("");
        if (dict == null) {
            dict = PdfObjectFactory.createDictionary((PdfObjectOwner) document.getTrailer().getCatalog());
            acroDict.add("", dict);
        }
        return dict.toDictionary();
    }

    /**
     * Removes the field's object and those of its direct kids from the annotation array of every
     * page in the page tree; the field itself stays in Fields.
     */
    void registerOnPages(FormFieldAnnotation field) {
        for (int i = 1;
             i <= document.getTrailer().getPageTree().getPagesNode().getKids().getCount();
             i++) {
            EnginePage page = document
                    .getTrailer().getPageTree().getPage(i);
            if (page.getPageObject().getAnnotationsArray() != null) {
                page.getPageObject().getAnnotationsArray().remove((IPdfPrimitive) field.getEngineObject());
            }
            FormField parent = TypeCast.as(field, FormField.class);
            if (parent != null && parent.size() > 0 && page.getPageObject().getAnnotationsArray() != null) {
                for (Annotation2 kid : parent) {
                    page.getPageObject().getAnnotationsArray().remove((IPdfPrimitive) kid.getEngineObject());
                }
            }
        }
    }

    /**
     * Requires an XFA handler and the empty-string entry in the catalog's AcroForm dictionary.
     */
    public boolean hasAcroForm() {
        return xfa != null && document.getTrailer().getCatalog().toDictionary()
                .get("AcroForm").toDictionary().containsKey("");
    }

    /**
     * Depth-first: a field with no FormField kids is a leaf and is added; plain widget kids do not
     * count. A parent with two FormField children that have no FormField kids adds both children,
     * not itself.
     */
    private void collectLeafWidgets(FormField field, GenericList<FormField> list) {
        int count = 0;
        for (FormFieldAnnotation kid : field) {
            if (kid instanceof FormField) {
                collectLeafWidgets(TypeCast.as(kid, FormField.class), list);
                count++;
            }
        }
        if (count == 0)
            list.addItem(field);
    }

    /**
     * Collects the leaves of every top-level field in iteration order.
     */
    private GenericList<FormField> collectWidgets() {
        GenericList<FormField> result = new GenericList<FormField>();
        for (FormFieldAnnotation field : this) {
            if (field instanceof FormField && field != null) {
                collectLeafWidgets(TypeCast.as(field, FormField.class), result);
            }
        }
        return result;
    }

    private FormField[] toWidgetArray(GenericList<FormField> widgets) {
        FormField[] result = new FormField[widgets.size()];
        for (int i = 0; i < widgets.size(); i++) {
            result[i] = TypeCast.as(widgets.get_Item(i), FormField.class);
        }
        return result;
    }

    /**
     * Gets the leaf fields of the form.
     */
    public FormField[] getWidgets() {
        return toWidgetArray(collectWidgets());
    }

    /**
     * Ensures the AcroForm, replaces its empty-string entry with a fresh dictionary holding an
     * empty Font dictionary, discarding what was there, and creates a new resource wrapper.
     */
    PageResources createAcroForm() {
        ensureAcroForm();
        IPdfPrimitive obj = TypeCast.as(document.getTrailer().getCatalog(), IPdfPrimitive.class)
                .toDictionary().get("AcroForm");

        IPdfDictionary acroFormDict = null;
        if (obj != null) {
            acroFormDict = obj.toDictionary();
        }
        if (acroFormDict != null) {
            IPdfDictionary dr = new PdfDictionary((PdfObjectOwner) TypeCast.as(acroFormDict,
                    PdfObjectOwner.class));

            IPdfDictionary drFont = new PdfDictionary((PdfObjectOwner) TypeCast.as(acroFormDict, PdfObjectOwner.class));
            dr.set("Font", drFont);
            acroFormDict.set("", dr);
        }
        acroForm = PageResources.create(this);
        return acroForm;
    }

    /**
     * For a static XFA form only, clears the page content and redraws each leaf widget on that
     * page as a stroked black rectangle plus its caption, placed from the XFA field node's
     * attributes.
     */
    void flattenStaticPage(int pageNumber) {
        if (getFormType() != RenderMode.Static)
            return;

        Page2 page = document.getPages().getPage(pageNumber);
        page.getContents().clear();

        GenericList ops = new GenericList();
        DoublePoint origin = getXfa().getPageOrigin(page);

        for (FormField widget : collectWidgets()) {
            if (widget.getPageIndex() != pageNumber)
                continue;

            XmlNode2 rawField = getXfa().findFieldNode(widget.getFullName());
            if (rawField == null)
                continue;

            double captionMargin = 0;
            XfaFormHandler.CaptionInfo caption = new XfaFormHandler.CaptionInfo(page, rawField);
            if (caption != null)
                captionMargin = caption.getReserve();

            // Each dimension is parsed by XfaFormHandler.LengthParser from an attribute of the XFA
            // field node; the caption reserve shifts x right and shrinks the width by the same
            // amount.
            double x = new XfaFormHandler.LengthParser(page, rawField.getAttributes().getNamedItem("").getValue()
                    ).getValue() +
                    origin.getY() +
                    captionMargin;

            double y = new XfaFormHandler.LengthParser(page, rawField.getAttributes().getNamedItem("").getValue()
                    ).getValue() +
                    origin.getY();
            double w = new XfaFormHandler.LengthParser(page, rawField.getAttributes().getNamedItem("").getValue()
            ).getValue() -
                    captionMargin;
            double h = new XfaFormHandler.LengthParser(page, rawField.getAttributes().getNamedItem("").getValue()
            ).getValue();
            // Converts the top-down XFA position to PDF bottom-up coordinates: with a media box
            // 792 high, y = 100 and h = 20, the rectangle's bottom lands at 672.
            y = page.getMediaBox().getHeight() - y - h;

            ops.addItem(new RgbColorOperator3(Color.getBlack()
                    .toRgb().getComponents()));
            ops.addItem(new RectangleOperator(x, y, w, h));
            ops.addItem(new StrokeOperator());

            if (caption != null) {
                ops.addItem(new BeginTextOperator());
                String text = caption.getText();

                PdfTextString encodedText = null;
                FontDefinition result = null;
                String fontName = StringHelper.EMPTY;
                PdfTextString[] encodedTextRef = { encodedText };
                FontDefinition[] resultRef = { result };
                String[] fontNameRef = { fontName };
                // Encodes the caption text and picks a font name usable with the page's resources;
                // both are returned through the one-element arrays.
                TextFontResolver.resolve(text, page.getResources().getEngineDict(), encodedTextRef, resultRef, fontNameRef);
                encodedText = encodedTextRef[0];
                result = resultRef[0];
                fontName = fontNameRef[0];

                double size = 10;
                // Text starts back at the left edge before the reserve and is centred vertically
                // for size 10: with h = 20 the baseline is y + 5.
                ops.addItem(new MoveTextOperator(x - captionMargin, y + (h - size) / 2));
                ops.addItem(new SetFontOperator(fontName, size));
                ops.addItem(new TextShowOperator3(-1,
                        new StringOperand(encodedText)));
                ops.addItem(new EndText());
            }
        }
        page.getContents().addRange(ops);
    }

    /**
     * Gets the full name of the field.
     */
    private String getFullFieldName(IPdfDictionary field) {
        String fullName = StringHelper.EMPTY;
        IPdfDictionary parent = field;
        while (parent != null) {
            if (parent.containsKey("")) {
                if (!StringHelper.areEqual(fullName, StringHelper.EMPTY))
                    fullName = StringHelper.concat(new String[]{".", fullName});
                fullName = StringHelper.concat(new String[]{parent.get("").toPdfString().getValue(), fullName});
            }
            if (!parent.containsKey("Parent"))
                break;
            parent = parent.get("Parent").toDictionary();
        }
        return fullName;
    }

    /**
     * Repeats refreshValues at most field count - 1 times and stops at the first pass that changes
     * nothing; with 4 fields at most 3 passes run, with 0 or 1 field none.
     */
    final void refreshFields() {
        for (int i = 1; i < document.getAcroForm().getFieldCount(); i++) {
            // refresh till no change was done.
            if (!refreshValues()) {
                break;
            }
        }
    }

    /**
     * Resolves each element of the AcroForm array under the empty-string key by its full name and
     * refreshes it; a name that does not resolve makes getFieldOrThrow throw ArgumentException.
     * Returns true when any field reported a change.
     */
    boolean refreshValues() {
        boolean dirty = false;
        if (document.getTrailer().getCatalog().getAcroFormDictionary().containsKey("")) {
            IPdfArray fields = document
                    .getTrailer().getCatalog().getAcroFormDictionary().get("").toArray();
            for (IPdfPrimitive fieldObject : fields) {
                FormField field = TypeCast.as(
                        getFieldOrThrow(getFullFieldName(fieldObject.toDictionary())), FormField.class);
                if (field != null && field.refreshValue())
                    dirty = true;
            }
        }
        return dirty;
    }

    /**
     * Returns at once when the catalog has an AcroForm or an XFA handler exists, when auto refresh
     * is off, or when the rebuild already ran.
     */
    private void ensureLoaded() {
        boolean hasFormDefined = document.getTrailer().getCatalog().toDictionary()
                .containsKey("AcroForm") ||
                getXfa() != null;
        if (hasFormDefined || !isAutoRefresh() || initialized)
            return;

        // Replaces the catalog's AcroForm with one built from page widgets, then clears and
        // reloads the collections from it.
        createAcroFormDict();
        clearAll();
        loadFields();
        initialized = true;
    }

    /**
     * Creates a new indirect AcroForm dictionary with an empty Fields array and sets it in the
     * catalog, then adds every Widget annotation on non-deleted pages that has the empty-string
     * entry.
     */
    private void createAcroFormDict() {
        PdfObjectOwner store = document.getTrailer().getCatalog();
        IPdfDictionary acroDict = new PdfDictionary(store);

        PdfIndirectObject acroReference = new PdfIndirectObject(store,
                store.getRegistrar().nextObjectNumber(), 0, acroDict);
        IPdfArray fieldArray = new PdfArray(store);
        acroDict.set("Fields", fieldArray);

        document.getTrailer().getCatalog().toDictionary().set("AcroForm", acroReference);

        for (Page2 page : document.getPages()) {
            if (page.isDeleted())
                continue;

            Iterator iterator = page.getAnnotations().iterator();
            while (iterator.hasNext()) {
                Annotation2 annot = (Annotation2) iterator.next();
                if ("Widget".equals(annot.getEngineDict().get("Subtype")
                        .toPdfName().getName())
                        && annot.getEngineDict().containsKey("")) {
                    fieldArray.add(annot.getEngineObject());
                }
            }
        }
    }

    /**
     * Options for removeFieldsInternal; its defaults are not hidden, not read-only, printable and
     * exportable, and only the hidden flag is read there.
     */
    public static class FieldOptions {
        private boolean hidden;
        private boolean readOnly;
        private boolean printable;
        private boolean exportable;

        public FieldOptions() {
            hidden = false;
            readOnly = false;
            printable = true;
            exportable = true;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public boolean isPrintable() {
            return printable;
        }

        public boolean isHidden() {
            return hidden;
        }

        public final boolean isExportable() {
            return exportable;
        }
    }
}
