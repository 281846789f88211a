/*
 * Turns an XML content stream into document layout on a Context. render accepts only a context at
 * nesting depth zero, stores it and the shared helpers in fields, loads the stream through
 * NodeEvents and keeps the loaded document's first child as rootElement. It then runs runPipeline,
 * where each stage looks up its node under rootElement, pushes its location onto the shared
 * tracer, lets a loader turn the node into a collection added to the document, and clears the
 * tracer. The private stages depend on these fields, so they work only after render has set them.
 * A runtime failure that cancellationCheck does not claim is wrapped in LinkStateDetailException
 * together with the log.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.FormulaException;
import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlResolver;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Creates document layout based on nodes data.
 */
final class DocumentProcessor extends ItemPlacer implements PageRenderer4 {
    private Context document;
    private MessageLog timeline;
    /**
     * Location of the node being read. Stages push onto it before loading and clear it only after
     * a stage succeeds, so after a failure it still holds the failing path for the error message.
     */
    private PathExpression tracer;
    private ErrorHandler cancellationCheck;

    /**
     * First child of the loaded XML document; set by render and read by every stage to find its
     * source node.
     */
    private PropertyContext rootElement;

    /**
     * Applies every record of the context.
     */
    private void applyRecords(Context context) {
        Iterator<LayoutRecord> iterator = context.getRecords().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutRecord record = iterator.next();
                Section.apply(context, record);
            }
        } finally {
            // Disposal sits in finally and happens only for a CloseableIterator, so the iterator
            // is released even when Section.apply throws partway through.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    private void applyHiddenRecords(Context context) {
        Iterator<LayoutRecord> iterator = context.getRecords().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutRecord record = iterator.next();
                // Only records of category 1 are refreshed. runPipeline calls this after
                // applyRecords, so these records are first applied and then refreshed.
                if (record.getCategory() == 1) {
                    Section.refresh(context, record);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * For each record with non-empty content text, the text is parsed into a Formula that replaces
     * the content. Records without text are left as they are.
     */
    private static void processTextRecords(Context context) {
        Iterator<LayoutRecord> iterator = context.getRecords().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutRecord record = iterator.next();
                String content = record.getContentText();
                if (StringHelper.isNullOrEmpty(content)) {
                    continue;
                }

                Formula expression = new Formula(record, content);
                try {
                    expression.ensureParsed();
                    record.setContent(expression);
                } catch (FormulaException ex) {
                    // When parsing fails, the original text is written back, so the record keeps
                    // plain text content and no exception stops the loop.
                    record.setContentText(content);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * Creates the document representation.
     */
    @Override
    public final void render(Context context, Stream2 content, RenderContext2 style, ErrorHandler cancellationCheck) {
        // A nested context is rejected before any field is assigned, so a failed call leaves the
        // processor's state unchanged.
        if (context.getNestingDepth() != 0) {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        }

        document = context;

        tracer = new PathExpression(style.getStyle());
        this.cancellationCheck = cancellationCheck;

        this.timeline = new MessageLog();
        timeline.addFormattedLine(Paragraph3.LOG_TITLE, TypeNames.PrimaryType);
        // Message 12 records the page width and height of the target context.
        timeline.queueMessage(12, document.getPageSize().getWidth(), document.getPageSize().getHeight());

        try {
            timeline.logSeparator(3);
            XmlResolver xmlResolver = null;

            NodeEvents xmlExtensibilityEvents = new NodeEvents();
            xmlExtensibilityEvents.setResolver(xmlResolver);

            // The stream is loaded into the node events before the document is requested from
            // them, and rootElement is then taken as child 0 of that document.
            xmlExtensibilityEvents.load(content);

            cancellationCheck.cancel();

            rootElement = (PropertyContext) xmlExtensibilityEvents.loadDocument(StringDecoder.decode(new byte[]{}))
                    .getChild(0);

            runPipeline();
        } catch (RuntimeException ex) {
            // An exception that cancellationCheck claims through canHandle is rethrown unchanged.
            // Every other runtime exception is wrapped below.
            if (cancellationCheck.canHandle(ex)) {
                throw ex;
            }

            String message = Paragraph3.LOAD_FAILED;
            // Tokens remain on the tracer only if a stage threw before clearing them, and in that
            // case the serialized path is added to the message.
            if (tracer.hasTokens()) {
                message = StringHelper.concat2(
                        message,
                        StringHelper.format(
                                Paragraph3.PATH_FORMAT,
                                new Object[]{tracer.serialize()}));
            }

            throw new LinkStateDetailException(message, ex, timeline);
        }
    }

    /**
     * The path shapes are loaded only when their node exists. The list is still sorted and added
     * as an ElementCollection2, so the document gets an empty collection when the node is missing.
     */
    private void buildAnnotations() {
        timeline.logMessage(8);

        PathLoader loader = new PathLoader(document, tracer);

        PropertyContext node = ValueHelpers.getNode(
                rootElement,
                StringDecoder.decode(new byte[]{}));
        VersionedList shapes = new VersionedList<>();
        if (node != null) {
            tracer.setPair(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            shapes = loader.loadPaths(node, StringDecoder.decode(new byte[]{}), new ContextFactory2());
        }
        shapes.sort(new ItemComparator3());

        document.add(new ElementCollection2(shapes, document));
        // After the shapes are added, mergeStyles links each element in the snapshot to a parent
        // held in the document's element collection.
        mergeStyles(document, document.getElements().snapshot());

        tracer.clearTokens();
        tracer.clearTokens();
    }

    /**
     * When the node is absent, this returns before anything is added, and processTextRecords is
     * skipped too.
     */
    private void buildHyperlinks() {
        timeline.logMessage(21);

        PropertyContext node = ValueHelpers.getNode(rootElement, StringDecoder.decode(new byte[]{}));
        if (node == null) {
            return;
        }

        PageStyleReader loader = new PageStyleReader(document, tracer);

        tracer.setPair(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        VersionedList hyperlinks = loader.readStyles(node, StringDecoder.decode(new byte[]{}), new DefaultItemFactory());

        document.add(new RecordCollection(document, hyperlinks));

        // Record text is turned into formulas only after the new RecordCollection has been added
        // to the document.
        processTextRecords(document);
        tracer.clearTokens();
        tracer.clearTokens();
    }

    private void buildFormFields() {
        timeline.logMessage(15);

        PropertyContext node = ValueHelpers.getNode(
                rootElement,
                StringDecoder.decode(new byte[]{}));
        if (node == null) {
            return;
        }

        SectionMapper loader = new SectionMapper(document, tracer);
        tracer.setPair(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        document.add(new SectionList(loader.mapSections(node, StringDecoder.decode(new byte[]{}))));

        tracer.clearTokens();
        tracer.clearTokens();
    }

    /**
     * The stages run in a fixed order. cancellationCheck.cancel() is called before each build
     * stage but not before the two record passes or the final steps. The record passes follow
     * buildHyperlinks, and buildTextLayer must precede buildWatermarks because it produces the map
     * that watermarks read.
     */
    private void runPipeline() {
        cancellationCheck.cancel();
        buildAnnotations();

        cancellationCheck.cancel();
        buildPageLabels();

        cancellationCheck.cancel();
        buildFormFields();

        cancellationCheck.cancel();
        buildComments();

        cancellationCheck.cancel();
        buildHyperlinks();

        // Records are applied, and category 1 records then refreshed, before the text layer is
        // built.
        applyRecords(document);
        applyHiddenRecords(document);

        cancellationCheck.cancel();
        // When no text-layer node exists, this is an empty IndexMap, and buildWatermarks still
        // receives it.
        IndexMap map = buildTextLayer();

        cancellationCheck.cancel();
        buildOutlines();

        cancellationCheck.cancel();
        buildWatermarks(map);

        timeline.logMessage(4);
        // Layout is finished before pages, and only after every stage has succeeded.
        document.finishLayout();
        document.finishPages();

        timeline.flushPending();
        timeline.flushPending();
    }

    /**
     * Unlike the other stages, this one writes properties from rootElement itself and pushes a
     * single string onto the tracer instead of a pair.
     */
    private void buildPageLabels() {
        timeline.logMessage(16);

        DocumentPropertyWriter writer = new DocumentPropertyWriter(document, tracer);
        tracer.addString(StringDecoder.decode(new byte[]{}));
        writer.writeProperties(rootElement, document);

        // If the writer left nothing under the tagKeyCategory21 key, a default LayoutNode2 with id
        // 0 is attached to the elements and stored under that key, so the key is set once this
        // stage returns.
        if (document.getProperty(KeyTags.tagKeyCategory21.getKey()) == null) {
            LayoutNode2 element = LayoutNode2.initializeDefaults(
                    new LayoutNode2(0));

            document.getElements().attach(element);
            document.setProperty(KeyTags.tagKeyCategory21.getKey(), element);
        }

        tracer.clearTokens();
    }

    private void buildWatermarks(IndexMap map) {
        timeline.logMessage(7);

        PropertyContext node = ValueHelpers.getNode(
                rootElement,
                StringDecoder.decode(new byte[]{}));
        if (node == null) {
            return;
        }

        // The reader gets the IndexMap built by buildTextLayer, and the shapes it reads are added
        // as Shading.
        ShapePropertyReader loader = new ShapePropertyReader(document, tracer, map);
        tracer.setPair(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        VersionedList cells = loader.readShapes(node, StringDecoder.decode(new byte[]{}), new CellFactory());

        document.add(new Shading(cells, document));

        tracer.clearTokens();
        tracer.clearTokens();
    }

    private void buildOutlines() {
        timeline.logMessage(19);

        PropertyContext node = ValueHelpers.getNode(
                rootElement,
                StringDecoder.decode(new byte[]{}));
        if (node == null) {
            return;
        }

        NodeListReader loader = new NodeListReader(document, tracer);
        tracer.setPair(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        VersionedList elements = loader.readNodes(
                node,
                StringDecoder.decode(new byte[]{}),
                new NodeFactory(document));
        // The tracer is cleared before the fields are bound, so a failure in bindTo reports no
        // path.
        tracer.clearTokens();
        tracer.clearTokens();

        document.add(new IndexField(elements, document));
        // Once the IndexField has been added, each field returned by getFields is bound to the
        // document.
        Iterator<ExpressionField> iterator = document.getFields().iterator();
        try {
            while (iterator.hasNext()) {
                ExpressionField field = iterator.next();
                field.bindTo(document);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * Builds items from a node created under the text-layer node and places them through the
     * inherited placeItems. The placed items are indexed in an IndexMap, and the children of the
     * text-layer node are then visited with that map.
     */
    private IndexMap buildTextLayer() {
        timeline.logMessage(22);
        PropertyContext context = ValueHelpers.getNode(
                rootElement,
                StringDecoder.decode(new byte[]{}));
        if (context == null) {
            return new IndexMap();
        }

        PropertyListBuilder builder = new PropertyListBuilder(document, tracer);
        tracer.setPair(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        VersionedList elements = builder.buildItems(
                ValueHelpers.createNode(context, StringDecoder.decode(new byte[]{})),
                StringDecoder.decode(new byte[]{}));

        timeline.logMessage(1);
        placeItems(document, elements);

        // The same map is used by the NodeVisitor here and returned for buildWatermarks.
        IndexMap map = new IndexMap(elements);

        cancellationCheck.cancel();
        NodeVisitor visitor = new NodeVisitor(document, tracer, map);
        timeline.logMessage(24);
        tracer.setPair(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        visitor.visitChildren(context, null, StringDecoder.decode(new byte[]{}));

        tracer.clearTokens();
        tracer.clearTokens();

        return map;
    }

    private void buildComments() {
        timeline.logMessage(30);

        PropertyContext node = ValueHelpers.getNode(
                rootElement,
                StringDecoder.decode(new byte[]{}));
        // A node that is present but empty is skipped as well, so no TreeNavigator is added for
        // it.
        if (node == null || node.isEmpty()) {
            return;
        }

        tracer.setPair(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        TreeNavigator domain = new TreeNavigator();

        ShapeLoader loader = new ShapeLoader(document, tracer);
        // The loader fills the TreeNavigator, which is added to the document only after loading
        // succeeds.
        loader.loadShape(node, domain);

        document.add(domain);

        tracer.clearTokens();
        tracer.clearTokens();
    }

    /**
     * Resolves the parent of each non-root element by id, creating the parent when it is missing.
     */
    private void mergeStyles(Context context, VersionedList<LayoutNode2> elements) {
        Iterator<LayoutNode2> iterator = elements.getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode2 element = iterator.next();
                if (element.isRoot()) {
                    continue;
                }

                // Example: if an element's parent reference has id 7 and findById(7) returns null,
                // a new LayoutNode2(7) with defaults is attached to the collection and becomes the
                // element's parent in place of the original reference.
                int parentId = element.getParent().getId();
                LayoutNode2 parent = context.getElements().findById(parentId);
                if (parent == null) {
                    parent = new LayoutNode2(parentId);
                    LayoutNode2.initializeDefaults(parent);
                    context.getElements().attach(parent);
                }

                element.setParent(parent);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }
}
