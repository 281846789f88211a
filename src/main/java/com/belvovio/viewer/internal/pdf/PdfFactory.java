/*
 * Gives code outside this package one static entry point to package-level state and operations of
 * documents, pages, operator lists, images, fonts, XMP metadata, form fields and compliance
 * checking. Most methods pass their arguments unchanged to a single call or field access on the
 * first argument, or on a static helper, and return the result. A few add logic: the ValueHolder
 * checks, lazy creation of the text notifier, and the radio-button builder. Many methods take the
 * IDocument interface and cast it to Document, so they need that concrete class. The class holds
 * no per-call state, only a logger and a default document created at class initialization.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.operators.NameOperator;
import com.belvovio.viewer.internal.c.a.pd.commands.StringOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.DeviceColor;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Bounds;
import com.belvovio.viewer.internal.c.a.pd.internal.common.FlagHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.ContentStreamProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.LogContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.DocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.fontcache.FontCacheHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontDefinition;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.l1j;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l3t;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStream;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.CompositeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.Operator;
import com.belvovio.viewer.internal.c.a.pd.internal.options.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.patterns.Pattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pattern.TilingPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.references.ObjectId;
import com.belvovio.viewer.internal.c.a.pd.internal.renderers.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.Resources;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.values.AttachedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlReader;

import java.util.logging.Logger;

/**
 * Static accessors that expose package-level members of this package to other packages.
 */
public class PdfFactory {

    /**
     * Logger named after this class, obtained through Diagnostics rather than directly from
     * java.util.logging, so it follows whatever setup Diagnostics applies.
     */
    private static final Logger logger = Diagnostics.createLogger(PdfFactory.class.getName());
    /**
     * Built once when the class initializes, from the nested DefaultDocument type declared at the
     * end of this class; it is typed as the abstract BaseDocument.
     */
    private static final DocumentTypes.BaseDocument defaultInstance = new DocumentTypes.DefaultDocument();

    /**
     * Private so the class cannot be instantiated; every member is reached statically.
     */
    private PdfFactory() {
    }

    /**
     * One of several getDictionary overloads; the compiler picks one from the argument's declared
     * type (DictionaryObject, PageResources, FontCollection or PdfAction), and each reads a
     * different accessor.
     */
    public static PdfDictionary getDictionary(DictionaryObject dictionaryObject) {
        return dictionaryObject.getDictionary();
    }

    /**
     * Reads getResourceDict, the same call getResourceDictionary makes further down, so both
     * return the same dictionary for the same resources.
     */
    public static PdfDictionary getDictionary(PageResources resources) {
        return resources.getResourceDict();
    }

    /**
     * Pairs with setMatrix below, which stores a matrix through the same TextState.
     */
    public static Matrix getMatrix(TextState state) {
        return state.getMatrix();
    }

    public static void setMatrix(TextState state, Matrix matrix) {
        state.setMatrix(matrix);
    }

    public static AbstractTextPainter getTextPainter(TextSegment segment) {
        return segment.getTextPainter();
    }

    /**
     * The IDocument is cast to Document before the call, so any other IDocument implementation
     * fails with ClassCastException; the same rule holds for every method here that casts its
     * document argument.
     */
    public static boolean hasSignatureFieldsSet(IDocument document) {
        return ((Document) document).hasSignatureFieldsSet();
    }

    public static boolean isFontCheckDone(IDocument document) {
        return ((Document) document).isFontCheckDone();
    }

    /**
     * Forwards to StateHolder.reset with no arguments; what is cleared is decided entirely by the
     * state object.
     */
    public static void reset(StateHolder state) {
        state.reset();
    }

    /**
     * Forwards the graphics context, both end points and the operator list to the static
     * Table.draw; the last argument it passes is a literal, not the index parameter.
     */
    public static void drawTable(GraphicsContext context, DoublePoint start, DoublePoint end, l0t<OperatorItem> operators, int index) {
        // The start index passed on is always 0.
        Table.draw(context, start, end, operators, 0);
    }

    public static LayoutResult buildLayout(LayoutFragment fragment, Rectangle rectangle, Page page, boolean convertText, TextAlignment alignment, VerticalAlignment verticalAlignment, boolean keepAspectRatio) {
        // Always laid out centered with fixed options.
        return FragmentLayouter.buildLayout(fragment, rectangle, page, true, TextAlignment.Center, VerticalAlignment.Center, true);
    }

    /**
     * Takes no document: it returns the static Document.isLicenseValid result, so the answer is
     * the same for every document.
     */
    public static boolean isSupported() {
        return Document.isLicenseValid();
    }

    /**
     * The two createFontCollection overloads are chosen by argument type: one wraps a Resources
     * object, the other casts the IDocument to Document and builds the collection from it.
     */
    public static FontCollection createFontCollection(Resources resources) {
        return new FontCollection(resources);
    }

    public static FontCollection createFontCollection(IDocument document) {
        return new FontCollection((Document) document);
    }

    public static XmlElement createDescription(XmlDocument xmlDocument) {
        return PdfaSchema.createDescription(xmlDocument);
    }

    public static XmlElement createDescriptionWithNamespaces(XmlDocument xmlDocument) {
        return PdfaSchema.createDescriptionWithNamespaces(xmlDocument);
    }

    public static void registerSchema(XmlNode node, PdfaSchema schema) {
        PdfaSchema.register(node, schema);
    }

    /**
     * Returns schemas read from the XML node in a LookupDictionary keyed by String; registerSchema
     * above is the matching write into a node.
     */
    public static LookupDictionary<String, PdfaSchema> readSchemas(XmlNode node) {
        return PdfaSchema.readSchemas(node);
    }

    public static void writeSchema(PdfaSchema schema, XmlDocument xmlDocument, XmlElement element) {
        schema.toXml(xmlDocument, element);
    }

    public static XmlElement getSchemaValue(PdfaSchema schema, XmlDocument xmlDocument) {
        return schema.getValue(xmlDocument);
    }

    public static l0t<OperatorItem> getOperators(OperatorCollection operatorCollection) {
        return operatorCollection.getOperators();
    }

    /**
     * Stores the given number in the page's cache through setPageNumberCache; nothing here checks
     * its range.
     */
    public static void setPageNumberCache(Page page, int pageNumber) {
        page.setPageNumberCache(pageNumber);
    }

    public static void writeContents(Page page, Stream stream, Rectangle rectangle) {
        page.writeContents(stream, rectangle);
    }

    public static void resetContents(Page page) {
        page.resetContents();
    }

    public static void renderHyperlink(PdfCanvas canvas, Page page, Rectangle rectangle) {
        canvas.renderHyperlink(page, rectangle);
    }

    /**
     * The two coordinate arrays are passed by reference, so anything the canvas writes into them
     * is visible to the caller afterwards.
     */
    public static void copyCoordinate(PdfCanvas canvas, double[] source, double[] target, double x, double y, boolean flag) {
        canvas.copyCoordinate(source, target, x, y, flag);
    }

    /**
     * The four createPageResources overloads build resources through different PageResources
     * factories: from a document and Resources pair (create), a Page (fromPage), a FormXObject
     * (fromForm) or a TilingPattern (fromPattern).
     */
    public static PageResources createPageResources(IDocument document, Resources resources) {
        return PageResources.create(document, resources);
    }

    /**
     * Two OperatorCollection constructors: this one takes only the contents object, the next also
     * takes the EngineObjectStore that getObjectStore can later return.
     */
    public static OperatorCollection createOperatorCollection(PdfObject contents) {
        return new OperatorCollection(contents);
    }

    public static OperatorCollection createOperatorCollection(EngineObjectStore objectStore, PdfObject contents) {
        return new OperatorCollection(objectStore, contents);
    }

    public static NameOperator createNameOperator(String name) {
        return new NameOperator(name);
    }

    public static StringOperator createStringOperator(String text) {
        return new StringOperator(text);
    }

    public static OperatorItem createOperatorItem(Operator operator) {
        return OperatorItem.create(operator);
    }

    /**
     * Writes the item's owner field directly, with no setter; getOwner further down reads the same
     * field back, so a value set here is what getOwner returns.
     */
    public static void setOwner(OperatorItem item, OperatorCollection owner) {
        item.owner = owner;
    }

    /**
     * Java picks between this overload and the CompositeOperator one at compile time from the
     * declared type, so an argument declared as Operator always goes through OperatorItem.create
     * and never createComposite.
     */
    public static OperatorItem createOperatorItem(int index, Operator operator) {
        return OperatorItem.create(index, operator);
    }

    /**
     * Passes -1 as the index, so it gives the same result as createOperatorItem(-1, operator); for
     * example, createUnindexedOperatorItem(op) and createOperatorItem(-1, op) both call
     * OperatorItem.create(-1, op).
     */
    public static OperatorItem createUnindexedOperatorItem(Operator operator) {
        return OperatorItem.create(-1, operator);
    }

    public static LineEndingSpans createLineEndingSpans(PdfArray array, PointF start, PointF end) {
        return new LineEndingSpans(array, start, end);
    }

    public static ItemCollection createItemCollection(l0t<OperatorItem> items) {
        return new ItemCollection(items);
    }

    /**
     * Builds a Font from a FontDefinition; the overload below builds one from an object store and
     * an ObjectId.
     */
    public static Font createFont(FontDefinition definition) {
        return new Font(definition);
    }

    public static Font createFont(EngineObjectStore objectStore, ObjectId objectId) {
        return new Font(objectStore, objectId);
    }

    /**
     * A static call on FontFactory, so the directory is added for the whole process, not for one
     * document.
     */
    public static void addFontDirectory(String directory) {
        FontFactory.addFontDirectory(directory);
    }

    public static void setRegenerating(AnnotationBase annotation, boolean regenerating) {
        annotation.setRegenerating(regenerating);
    }

    public static void refreshAppearance(AnnotationBase annotation) {
        annotation.refreshAppearance();
    }

    public static PdfDictionary getDictionary(FontCollection fontCollection) {
        return fontCollection.getResourceDict();
    }

    /**
     * All eight arguments are forwarded in the same order; colorDepth is a byte, so callers with
     * an int depth must narrow it before calling.
     */
    public static PdfReference addImage(PdfImageCollection images, int imageIndex, Stream stream, int imageFormat,
            boolean useFilter, int quality, byte colorDepth, boolean isMask) {
        return images.add(imageIndex, stream, imageFormat, useFilter, quality, colorDepth, isMask);
    }

    public static PdfImageCollection createImageCollection(PageResources resources, PdfDictionary dictionary) {
        return new PdfImageCollection(resources, dictionary);
    }

    public static PdfReference getStreamObject(XImage image) {
        return image.getStreamObject();
    }

    public static boolean hasImageData(XImage image) {
        return image.hasImageData();
    }

    public static void writeImage(XImage image, Stream stream, int format) {
        image.writeImage(stream, format);
    }

    /**
     * Stores the value only when TypeHelper reports the target as a ValueHolder; for any other
     * target the call does nothing and reports no error.
     */
    public static void setValue(Object target, AttachedValue value) {
        if (TypeHelper.isInstance(target, ValueHolder.class)) {
            TypeHelper.cast(target, ValueHolder.class).setValue(value);
        }
    }

    /**
     * Returns null for targets that are not ValueHolder instances, so a null result can mean
     * either a non-holder target or a holder whose value is null.
     */
    public static AttachedValue getValue(Object target) {
        if (TypeHelper.isInstance(target, ValueHolder.class)) {
            return TypeHelper.cast(target, ValueHolder.class).getValue();
        }
        return null;
    }

    public static IDocument getDocument(PageResources resources) {
        return resources.getOwner();
    }

    public static IDocument getDocument(DocumentParser parser) {
        return parser.getDocument();
    }

    /**
     * Reaches the event hub through the resources' owning IDocument, which is cast to Document,
     * and reports the old and new ObjectId together with the store that holds them.
     */
    public static void notifyObjectReplaced(PageResources resources, ObjectId oldId, ObjectId newId, EngineObjectStore objectStore) {
        ((Document) resources.getOwner()).getEventHub().onObjectReplaced(oldId, newId, objectStore);
    }

    public static boolean hasPageListeners(PageResources resources) {
        return ((Document) resources.getOwner()).hasPageListeners();
    }

    public static FlagHolder getFlagHolder(IDocument document) {
        return ((Document) document).getFlagHolder();
    }

    public static void notifyFontReplaced(DocumentContext context, FontProgram oldFont, FontProgram newFont) {
        // The event hub is checked for null first, so when a document has no hub the font
        // replacement is not reported and the call returns quietly.
        if (((Document) context.getDocument()).getEventHub() != null) {
            ((Document) context.getDocument()).getEventHub().onFontReplaced(oldFont, newFont);
        }
    }

    /**
     * The document is reached through renderer, page, its context and that context's document, and
     * then cast to Document.
     */
    public static void notifyText(PageRenderer renderer, String text, boolean[] flags) {
        Document document = (Document) renderer.getPage().getContext().getDocument();
        Document.TextListener listener = document.getTextListener();
        // With no text listener on the document, the call returns without creating a notifier or
        // passing any text on.
        if (listener != null) {
            Document.TextNotifier notifier = document.textNotifier;
            // The notifier is created on first use.
            if (notifier == null) {
                // The new notifier is stored on the document, so later calls reuse it; it keeps
                // the listener that was current when it was made, and a stored notifier is never
                // replaced here.
                document.textNotifier = new Document.TextNotifier(listener);
                notifier = document.textNotifier;
            }
            // Only the text goes to the notifier; the flags array is not passed on.
            notifier.notifyText(text);
        }
    }

    public static boolean isVisible(FormFieldOptions options) {
        return options.isVisible();
    }

    public static void setDirty(ContentItemList items, boolean dirty) {
        items.setDirty(dirty);
    }

    public static String formatName(String name) {
        return NameFormatter.format(name);
    }

    public static PdfDictionary getFontResources(IDocument document) {
        return AcroFormFields.getFontResources(document);
    }

    public static int getOperationIndex(ContentStreamProcessor.OperationRef operation) {
        return operation.getIndex();
    }

    /**
     * Builds resources from a Page through PageResources.fromPage, unlike the document-based
     * overload above, which uses create.
     */
    public static PageResources createPageResources(Page page) {
        return PageResources.fromPage(page);
    }

    public static PageResources createPageResources(FormXObject form) {
        return PageResources.fromForm(form);
    }

    public static FontCacheHolder getFontCacheHolder(IDocument document) {
        // Reads the document's fontCacheHolder field directly, after the Document cast, instead of
        // calling a getter.
        return ((Document) document).fontCacheHolder;
    }

    public static EngineObjectStore getObjectStore(OperatorCollection operatorCollection) {
        return operatorCollection.getObjectStore();
    }

    public static DeviceColor toDeviceColor(PdfColor color) {
        return TextState.toDeviceColor(color);
    }

    public static void setPage(ImageContent content, int page) {
        content.setPage(page);
    }

    public static l3t getProperties(XmpValue value) {
        return value.getProperties();
    }

    public static XmpProperty[] getNodeArray(XmpValue value) {
        return value.getNodeArray();
    }

    public static XmpProperty getQualifierNode(XmpValue value) {
        return value.getQualifierNode();
    }

    public static Page getPage(FormField field) {
        return field.getPage();
    }

    /**
     * Static on XImage; it decides from the bitmap and a byte format code whether the bitmap can
     * be encoded, without needing an image instance.
     */
    public static boolean canEncode(Bitmap bitmap, byte format) {
        return XImage.canEncode(bitmap, format);
    }

    /**
     * The integer precision is passed through unchanged; how it affects the comparison is decided
     * by Rectangle.nearlyEquals.
     */
    public static boolean nearlyEquals(Rectangle rectangle, Rectangle other, int precision) {
        return rectangle.nearlyEquals(other, precision);
    }

    public static PdfDictionary getDictionary(PdfAction action) {
        return action.getDictionary();
    }

    public static boolean isFlattenedFlag(IDocument document) {
        return ((Document) document).isFlattenedFlag();
    }

    public static void save(XImage image, l1j stream, ColorModelWrapper colorModel) {
        image.save(stream, colorModel);
    }

    /**
     * This and createBitmapStream make the identical call PdfImageCollection.createStream(bitmap,
     * objectStore), so the two give the same result for the same arguments.
     */
    public static PdfStream createImageStream(Bitmap bitmap, EngineObjectStore objectStore) {
        return PdfImageCollection.createStream(bitmap, objectStore);
    }

    public static PdfStream createBitmapStream(Bitmap bitmap, EngineObjectStore objectStore) {
        return PdfImageCollection.createStream(bitmap, objectStore);
    }

    /**
     * Uses createStream with a Stream and a format, while createRawImageStream below uses
     * createRawStream with the same parameters, so the two build streams through different paths.
     */
    public static PdfStream createImageStream(Stream stream, int format, EngineObjectStore objectStore) {
        return PdfImageCollection.createStream(stream, format, objectStore);
    }

    /**
     * The depth argument is passed to ObjectCopier.areEqual unchanged, so how deep the two
     * dictionaries are compared is decided there.
     */
    public static boolean areEqual(PdfDictionary dictionary, PdfDictionary other, int depth) {
        return ObjectCopier.areEqual(dictionary, other, depth);
    }

    public static PdfStream createRawImageStream(Stream stream, int format, EngineObjectStore objectStore) {
        return PdfImageCollection.createRawStream(stream, format, objectStore);
    }

    public static XImage createImage(PdfStream stream, PdfImageCollection images) {
        return new XImage(stream, images);
    }

    public static void setRenderIndex(TextSegment segment, int index) {
        segment.setRenderIndex(index);
    }

    public static void setMcid(Table table, int mcid) {
        table.setMcid(mcid);
    }

    public static void setFontName(TextSegment segment, String fontName) {
        segment.setFontName(fontName);
    }

    public static void setStructTag(Table table, String tag) {
        table.setStructTag(tag);
    }

    public static Rectangle getBounds(ImageContent content) {
        return content.getBounds();
    }

    public static int getFilterType(XImage image) {
        return image.getFilterType();
    }

    /**
     * Reads the inRenderPass field of the cast Document directly, so the answer reflects that
     * field at the moment of the call.
     */
    public static boolean isInRenderPass(IDocument document) {
        return ((Document) document).inRenderPass;
    }

    public static boolean canSkipFontCheck(IDocument document) {
        return Document.canSkipFontCheck((Document) document);
    }

    /**
     * Six createProperty overloads are chosen at compile time from the declared argument types; a
     * value declared as Object reaches the Object constructor even if it holds an XmpValue at run
     * time.
     */
    public static XmpProperty createProperty(String prefix, String name, String namespace, XmpValue value) {
        return new XmpProperty(prefix, name, namespace, value);
    }

    public static XmpProperty createProperty(String prefix, String name, String namespace, XmpValue[] values) {
        return new XmpProperty(prefix, name, namespace, values);
    }

    public static XmpProperty createProperty(String prefix, String name, String namespace, Object value) {
        return new XmpProperty(prefix, name, namespace, value);
    }

    public static XmpProperty createProperty(String prefix, String name, String namespace, XmpProperty[] properties) {
        return new XmpProperty(prefix, name, namespace, properties);
    }

    /**
     * The two overloads that take an existing XmpProperty pass it to the constructor together with
     * a new value, one typed as XmpValue and one as Object.
     */
    public static XmpProperty createProperty(XmpProperty property, XmpValue value) {
        return new XmpProperty(property, value);
    }

    public static XmpProperty createProperty(XmpProperty property, Object value) {
        return new XmpProperty(property, value);
    }

    /**
     * Static on Matrix, so the scale comes from the matrix passed in and does not depend on any
     * state held here.
     */
    public static double getScale(Matrix matrix) {
        return Matrix.getScale(matrix);
    }

    public static boolean isSpellChecked(FormFieldOptions options) {
        return options.isSpellChecked();
    }

    public static TextRenderOptions.HighlightMode getHighlight(FormFieldOptions options) {
        return options.getHighlight();
    }

    public static int getMcid(Table table) {
        return table.getMcid();
    }

    public static void releaseImage(PageResources resources) {
        resources.releaseImage();
    }

    /**
     * Maps a long byte size to an int bucket through MemoryMetrics; the bucket edges are defined
     * there.
     */
    public static int toMemoryBucket(long size) {
        return MemoryMetrics.toMemoryBucket(size);
    }

    public static void setStructParent(AnnotationBase annotation, int structParent) {
        annotation.setStructParent(structParent);
    }

    public static void setLogEntry(Page page, String entry) {
        page.setLogEntry(entry);
    }

    public static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lh<Page> getPageIterable(PageCollection pages) {
        return pages.getPageIterable();
    }

    public static int getColorDepth(Bitmap bitmap) {
        return XImage.getColorDepth(bitmap);
    }

    public static PdfReference getImageStreamObject(XImage image) {
        return image.getStreamObject();
    }

    public static XmpValue createXmpValue(XmlNode node) {
        return new XmpValue(node);
    }

    public static XmpValue createXmpValue(String value, boolean flag) {
        return new XmpValue(value, flag);
    }

    public static XmpValue createXmpValue(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<String, XmpValue>[] entries) {
        return new XmpValue(entries);
    }

    public static PdfDictionary getResourceDictionary(PageResources resources) {
        return resources.getResourceDict();
    }

    public static void setLineIndex(CompositeTextFormat format, int lineIndex) {
        format.setLineIndex(lineIndex);
    }

    /**
     * Returns the fixed constant 250 on every call; nothing here computes it or depends on any
     * argument.
     */
    public static int getMaxValue() {
        return 250;
    }

    /**
     * Chosen over the Operator overload only when the argument's declared type is
     * CompositeOperator, and it goes through OperatorItem.createComposite.
     */
    public static OperatorItem createOperatorItem(int index, CompositeOperator operator) {
        return OperatorItem.createComposite(index, operator);
    }

    public static void writeDigest(SignatureBase signature) {
        signature.writeDigest();
    }

    /**
     * Writes the resources' modified field directly; updateModified further down does the same and
     * also returns the value.
     */
    public static void setModified(PageResources resources, boolean modified) {
        resources.modified = modified;
    }

    /**
     * Writes the static field LicenseState.enabled, so the setting applies to the whole process
     * rather than to one document.
     */
    public static void setLicenseState(boolean enabled) {
        LicenseState.enabled = enabled;
    }

    /**
     * Returns the document's pageStates field itself; this method makes no copy, so changes made
     * through the result act on the document's own map.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<String, ContentStreamProcessor> getPageStates(Document document) {
        return document.pageStates;
    }

    /**
     * setMode and applyMode both call ComplianceChecker.setMode with the same arguments, so they
     * have the same effect.
     */
    public static void setMode(ComplianceChecker checker, int mode) {
        checker.setMode(mode);
    }

    public static void clearAll(AcroFormFields fields) {
        fields.clearAll();
    }

    public static void applyMode(ComplianceChecker checker, int mode) {
        checker.setMode(mode);
    }

    public static void addFormat(TocEntry entry, CompositeTextFormat format) {
        entry.add(format);
    }

    /**
     * Casting the source to AnnotationBase makes the compiler pick the copyFrom overload declared
     * for AnnotationBase.
     */
    public static void copyFrom(FormField field, FormField source) {
        field.copyFrom((AnnotationBase) source);
    }

    /**
     * Makes the same call as getOperators, so both return the collection's getOperators result.
     */
    public static l0t<OperatorItem> getOperatorList(OperatorCollection operatorCollection) {
        return operatorCollection.getOperators();
    }

    public static NestedStringDictionary buildAppearanceCache(FormField field) {
        return field.buildAppearanceCache();
    }

    /**
     * Converts from the engine's FontMatrix to Matrix; toInternalMatrix below converts the other
     * way, both through static Matrix methods.
     */
    public static Matrix fromInternalMatrix(FontMatrix matrix) {
        return Matrix.fromInternalMatrix(matrix);
    }

    public static FontMatrix toInternalMatrix(Matrix matrix) {
        return Matrix.toInternalMatrix(matrix);
    }

    public static PdfColor getColor(TextState state) {
        return state.getColor();
    }

    public static void setChildren(OutlineItem item, l0t<OutlineItem> children) {
        item.setChildren(children);
    }

    public static PageResources createPageResources(TilingPattern pattern) {
        return PageResources.fromPattern(pattern);
    }

    public static String[] getColorSpaceNames(XImage image) {
        return image.getColorSpaceNames();
    }

    public static Matrix invert(Matrix matrix) {
        return Matrix.invert(matrix);
    }

    public static void removeGroupEntry(Page page) {
        page.removeGroupEntry();
    }

    public static Rectangle createRectangle(Bounds bounds) {
        return Rectangle.fromBounds(bounds);
    }

    public static void copyStream(ObjectCopier copier, PdfStream source, PdfStream target) {
        copier.copyStream(source, target);
    }

    /**
     * Forwards the context, the start and count values and the reference to the copier; the range
     * they describe is interpreted by ObjectCopier.copy.
     */
    public static void copy(ObjectCopier copier, DocumentContext context, int start, int count, PdfReference reference) {
        copier.copy(context, start, count, reference);
    }

    public static boolean getNoExport(AnnotationFlags flags) {
        return flags.getNoExport();
    }

    public static void addImageWithLimit(PdfImageCollection images, l1j stream, int limit) {
        images.addImageWithLimit(stream, limit);
    }

    /**
     * Sets the field and returns the argument unchanged, so the result always equals the input:
     * updateModified(r, true) returns true after setting r.modified to true.
     */
    public static boolean updateModified(PageResources resources, boolean modified) {
        resources.modified = modified;
        return modified;
    }

    public static Rectangle getCachedMediaBox(Page page) {
        return page.getCachedMediaBox();
    }

    /**
     * Reads the owner field that setOwner writes; an item whose owner was never set returns
     * whatever that field held from its own initialization.
     */
    public static OperatorCollection getOwner(OperatorItem item) {
        return item.owner;
    }

    /**
     * Reads the collection's logContext field directly rather than through a getter.
     */
    public static LogContext getLogContext(OperatorCollection operatorCollection) {
        return operatorCollection.logContext;
    }

    public static ImageDecoder getDecoder(XImage image) {
        return image.getDecoder();
    }

    public static Pattern getPattern(PageResources resources, String name) {
        return resources.getPattern(name);
    }

    public static PdfStandard[] detectPdfaLevels(ComplianceChecker checker) {
        return checker.detectPdfaLevels();
    }

    public static XmlReader getReader(DocumentParser parser) {
        return parser.getReader();
    }

    /**
     * Same call as getDocument(DocumentParser), so both return the parser's document.
     */
    public static IDocument getParsedDocument(DocumentParser parser) {
        return parser.getDocument();
    }

    public static boolean isLinearized(DocumentParser parser) {
        return parser.isLinearized();
    }

    public static void setStructure(DocumentParser parser, XmlReader reader, IDocument document, boolean flag) {
        parser.setStructure(reader, document, flag);
    }

    /**
     * Reads the parser's permissionsSet field directly.
     */
    public static boolean isPermissionsSet(DocumentParser parser) {
        return parser.permissionsSet;
    }

    /**
     * Pairs with isTreeMode below, which reads back the mode through the same collection.
     */
    public static void setTreeMode(OperatorCollection operatorCollection, boolean treeMode) {
        operatorCollection.setTreeMode(treeMode);
    }

    public static boolean isTreeMode(OperatorCollection operatorCollection) {
        return operatorCollection.isTreeMode();
    }

    /**
     * Casts the IDocument to Document and hands it the rendering options; what the document stores
     * from them is decided by applyOptions.
     */
    public static void applyOptions(IDocument document, RenderingOptions options) {
        ((Document) document).applyOptions(options);
    }

    public static double getFontSize(TextState state) {
        return state.getFontSize();
    }

    public static Resources getResources(PageResources resources) {
        return resources.getResources();
    }

    public static LookupDictionary<String, Font> getFontsByName(FontCollection fontCollection) {
        return fontCollection.getFontsByName();
    }

    public static boolean hasFlag4(DocumentParser parser) {
        return parser.hasFlag4();
    }

    public static boolean hasFlag1(DocumentParser parser) {
        return parser.hasFlag1();
    }

    public static boolean hasFlag2(DocumentParser parser) {
        return parser.hasFlag2();
    }

    public static boolean isVisible(RenderContext context) {
        return context.isVisible();
    }

    public static boolean isEvaluationAllowed(IDocument document) {
        return ((Document) document).isEvaluationAllowed();
    }

    /**
     * hasFlag and setFlag take the concrete Document type, so no cast is needed, and they forward
     * to static ComplianceChecker methods with the integer flag unchanged.
     */
    public static boolean hasFlag(Document document, int flag) {
        return ComplianceChecker.hasFlag(document, flag);
    }

    public static void setFlag(Document document, int flag) {
        ComplianceChecker.setFlag(document, flag);
    }

    public static void setPage(AnnotationBase annotation, Page page) {
        annotation.setPage(page);
    }

    /**
     * Builds a radio-button appearance for one page and rectangle, optionally adds a border, then
     * registers it as a field in the document's AcroForm under that page's number; the HTML
     * element is not read.
     */
    public static void buildRadioButton(Page page, Rectangle rectangle, boolean withBorder, HTMLInputElement element, IDocument document) {
        ApsToPdfConverter.FormRadioButtonAppearance appearance = new ApsToPdfConverter.FormRadioButtonAppearance(page, rectangle);
        // Without a border the three styling steps are skipped and the appearance keeps whatever
        // border settings its constructor gives it.
        if (withBorder) {
            appearance.setBorder(new AnnotationBorder(appearance));
            // Width and color are set after the AnnotationBorder is attached, and the color is
            // passed as black's ARGB int value.
            appearance.getBorderStyle().setWidth(1);
            appearance.getAppearanceBuilder().setBorderColor(Color.getBlack().toArgb());
        }
        // The field is added only after any border styling, so it enters the AcroForm already
        // styled; the IDocument is used without a cast here.
        document.getAcroForm().addField(appearance, page.getPageNumber());
    }

    public static void createAcroForm(AcroFormFields fields) {
        fields.createAcroForm();
    }

    public static void addFontName(FontCollection fontCollection, String name) {
        fontCollection.addFontName(name);
    }

    public static void clearResources(Page page) {
        page.clearResources();
    }

    /**
     * Casts the IDocument to Document before unlocking the referenced object, so it needs the
     * concrete Document class.
     */
    public static void unlockObject(IDocument document, PdfReference reference) {
        ((Document) document).unlockObject(reference);
    }

    /**
     * Makes the same getResources call as getResources(PageResources) above, so both return the
     * same object.
     */
    public static Resources getOwnedResources(PageResources resources) {
        return resources.getResources();
    }

    public static Bitmap loadBitmap(XImage image, boolean flag) {
        return image.loadBitmap(flag);
    }

    /**
     * A static FlowElement call that takes both pages; which page receives the merged resources is
     * decided by FlowElement.mergeResources.
     */
    public static void mergeResources(Page page, Page other) {
        FlowElement.mergeResources(page, other);
    }

    /**
     * Builds a fresh TextExtractionChecker for the page on each call and returns its check result,
     * passing the painter list and the errors array straight through.
     */
    public static boolean checkPageOperators(Page page, l0t<AbstractTextPainter> textPainters, l0t<TextExtractionError>[] errors) {
        return new TextExtractionChecker(page).check(textPainters, errors);
    }

    public static void addName(DocumentParser parser, String name) {
        parser.addName(name);
    }

    public static void setOperator(OperatorItem item, Operator operator) {
        item.setOperator(operator);
    }

    public static boolean isFlagged(TextRenderOptions options) {
        return options.isFlagged();
    }

    /**
     * Holds the document type pair used by defaultInstance: an abstract base and one concrete
     * subclass.
     */
    public static class DocumentTypes {

        /**
         * Concrete subclass with no members of its own, only a public no-argument constructor.
         */
        public static class DefaultDocument extends BaseDocument {

            public DefaultDocument() {
                super();
            }
        }

        /**
         * Declares no members; because it is abstract it can only be instantiated through a
         * subclass such as DefaultDocument.
         */
        public abstract static class BaseDocument {
        }
    }
}
