/*
 * Drives the layout of one document loaded from an XML stream. initialize checks and stores its
 * inputs, parses the stream and calls layoutDocument, which runs the stages in a fixed order. The
 * stages share state through fields: the page list built first is read by the attribute builder
 * and by LayoutTask, and the style and resource lists built later are applied and then handed to
 * LayoutTask. The StageSet collects page spans, metrics and document infos for the pagination
 * passes. Trace tokens are set before most stages and cleared after them, and the handler's cancel
 * is called between stages.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.arrays.IDisposable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlResolver;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class PageLayoutProcessor2 
{
    /**
     * Shared collector filled by runStage calls and passed to the pagination tasks, the attribute
     * builder and LayoutTask.
     */
    private final StageSet stageSet = new StageSet();
    private PageSelection settings;
    /**
     * Built by buildPageList; it is never empty afterward, because a default node is added when
     * nothing loads.
     */
    private VersionedList<LayoutNode2> pageEntries;
    /**
     * Null until buildStyles runs; applyStyleTable and finishLayout read it, so both must come
     * after buildStyles.
     */
    private VersionedList<Cell4> styleMap;
    /**
     * Null until buildResources runs; applyResources and finishLayout read it.
     */
    private VersionedList<Record> resourceMap;
    private Context context;
    private PathExpression trace;
    private ErrorHandler progressTracker;
    /**
     * Document node taken from the loaded XML; it is the default scope for runStage and for the
     * lookups of each stage.
     */
    private PropertyContext rootNode;
    
    /**
     * Runs after page spans, metrics and document infos have been loaded into stageSet;
     * finishLayout runs both passes again after reloading spans and metrics from the items node.
     */
    private void runPaginationPasses()
    {
        new PaginationTask1(context, stageSet, new Dictionary2<>(0)).run(false);
        new PaginationTask2(context, stageSet).run();
    }
    
    /**
     * Registers the style list with the context, then applies links, which return early when no
     * link node exists.
     */
    private void applyStyleTable()
    {
        context.add(new IndexedItemCollection(styleMap, context));
        applyLinks();
    }
    
    public final void initialize(Context ctx, Stream2 stream, PageSelection arguments, ErrorHandler handler)
    {
        // Only a context at depth 0 is accepted; any other depth throws before any field is set.
        if (ctx.getDepth() != 0)
            throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));

        // A null selection becomes a default PageSelection, so settings is not null afterward.
        if (arguments == null)
        {
            arguments = new PageSelection();
        }

        settings = arguments;
        context = ctx;
        trace = new PathExpression(null);
        progressTracker = handler;
        NodeEvents calpolinks = new NodeEvents();
        calpolinks.setResolver((XmlResolver) null);
        // Seeks the stream to offset 0 before loading, with the XML resolver set to null.
        stream.seek(0, 0);
        calpolinks.load(stream);
        progressTracker.cancel();
        rootNode = ValueHelpers.getNode(calpolinks, StringDecoder.decode(new byte[] {}));
        layoutDocument();
    }
    
    private void layoutDocument()
    {
        // Picks the items node that matches the first selection value; when none matches, it falls
        // back to a direct node lookup on the root.
        PropertyContext pointsNode = LayoutTreeUtils.findMatchingItem(ValueHelpers.createNode(rootNode, StringDecoder.decode(new byte[] {})),
            settings.getFirst());
        if (pointsNode == null)
        {
            pointsNode = ValueHelpers.getNode(rootNode, StringDecoder.decode(new byte[] {}));
        }

        PropertyContext itemsNode = pointsNode;
        progressTracker.cancel();
        // Must run before buildStyles, whose attribute builder resolves page references against
        // pageEntries.
        buildPageList(itemsNode);
        progressTracker.cancel();
        applyPageLayout(rootNode);
        progressTracker.cancel();
        applyShapeLayout(rootNode);
        progressTracker.cancel();
        runMeasurements();
        runPaginationPasses();
        progressTracker.cancel();
        buildStyles();
        progressTracker.cancel();
        // Must run before applyResources and finishLayout, which both read resourceMap.
        buildResources();
        progressTracker.cancel();
        applyResources();
        progressTracker.cancel();
        applyStyleTable();
        progressTracker.cancel();
        // Reruns the span, metric and pagination stages on the items node, then runs LayoutTask
        // with all the lists built above.
        finishLayout(itemsNode);
        progressTracker.cancel();
        buildOutline();
    }
    
    private void applyPageLayout(PropertyContext treeNode)
    {
        runStage(StringDecoder.decode(new byte[] {}),
                new ResultTask<TypedCollectionLoader<PageSpan>>()
        {
            @Override
            public TypedCollectionLoader<PageSpan> getResult()
            {
                return new PageSpanReader(context, trace);
            }
        }, stageSet.getPageSpans(), treeNode);
    }
    
    private void applyShapeLayout(PropertyContext treeNode)
    {
        runStage(StringDecoder.decode(new byte[] {}),
                new ResultTask<TypedCollectionLoader<PageMetrics>>()
        {
            @Override
            public TypedCollectionLoader<PageMetrics> getResult()
            {
                return new PageMetricsReader(context, trace);
            }
        }, stageSet.getPageMetrics(), treeNode);
    }

    /**
     * Loads page nodes first from the root and then from the selected node into one list, sorts
     * the list with ItemComparator3, and adds a default node when both loads gave nothing. It then
     * registers the list with the context and resolves the parent links among the context's
     * elements.
     */
    private void buildPageList(PropertyContext treeNode)
    {
        trace.setPair(StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}));
        ChartDataLoader loader = new ChartDataLoader(context, trace);
        pageEntries = new VersionedList<LayoutNode2>();
        loader.loadInto(rootNode, StringDecoder.decode(new byte[] {}),
                new ContextFactory2(), pageEntries);
        trace.setTriple(StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}));
        loader.loadInto(treeNode, StringDecoder.decode(new byte[] {}),
                new ContextFactory2(), pageEntries);
        pageEntries.sort(new ItemComparator3());
        if (pageEntries.size() == 0)
        {
            pageEntries.addItem(LayoutNode2.createDefault());
        }

        context.add(new ElementCollection2(pageEntries, context));
        fixAllPageReferences();
        trace.clearTokens();
        trace.clearTokens();
        trace.clearTokens();
    }
    
    /**
     * Overload that searches from the root node.
     */
    private <T> void runStage(String name, ResultTask<TypedCollectionLoader<T>> workerFactory, IndexedList<T>  items)
    {
        runStage(name, workerFactory, items, null);
    }
    
    /**
     * A null scope means the root node; when the key finds nothing, the loader is never created,
     * the trace is untouched and output is left as it was.
     */
    private <T> void runStage(String key, ResultTask<TypedCollectionLoader<T>> task, IndexedList<T> output, PropertyContext scopeOverride)
    {
        PropertyContext lookupScope = scopeOverride;

        if (scopeOverride == null)
        {
            lookupScope = rootNode;
        }

        MatchingIterator itemsNode = ValueHelpers.createNode(lookupScope, key);
        if (!itemsNode.isFound())
        {
            return;
        }

        trace.setPair(StringDecoder.decode(new byte[] {}), key);
        TypedCollectionLoader<T> loader = task.getResult();
        loader.fillFrom(itemsNode, key, output);
        trace.clearTokens();
        trace.clearTokens();
    }
    
    private void finishLayout(PropertyContext pointsNode)
    {
        // LayoutTask receives the page, style and resource lists, so buildPageList, buildStyles
        // and buildResources must have run before this line.
        LayoutTask layoutTask = new LayoutTask(context, pageEntries, styleMap, resourceMap, stageSet, trace, settings, progressTracker);
        applyPageLayout(pointsNode);
        applyShapeLayout(pointsNode);
        runPaginationPasses();
        trace.setPair(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        layoutTask.execute(pointsNode, context);
        trace.replaceLast(StringDecoder.decode(new byte[] {}));
        PropertyContext shapesContainer = ValueHelpers.getNode(rootNode, StringDecoder.decode(new byte[] {}));
        // The shape applier runs only when the lookup on the root finds a node.
        if (shapesContainer != null)
        {
            new ShapeLayoutApplier(context, trace).apply(shapesContainer, context);
        }

        trace.clearTokens();
        trace.clearTokens();
    }
    
    private void buildOutline()
    {
        trace.setPair(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        MatchingIterator defines = ValueHelpers.createNode(rootNode, StringDecoder.decode(new byte[] {}));
        // Unlike applyLinks and applyResources, this stage runs without first checking that the
        // lookup found anything.
        new PageMetricsTask(context, trace, defines).apply((PropertyContext) null, (Object) null);
        trace.clearTokens();
        trace.clearTokens();
    }
    
    private void applyLinks()
    {
        MatchingIterator part = ValueHelpers.createNode(rootNode, StringDecoder.decode(new byte[] {}));
        // No link node means links are skipped and the trace is left untouched.
        if (!part.isFound())
        {
            return;
        }

        trace.setPair(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        new LinkApplier(context, part, trace).apply((PropertyContext) null, (Object) null);
        trace.clearTokens();
        trace.clearTokens();
    }
    
    private void buildStyles()
    {
        trace.setPair(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        ElementAttributesBuilder builder = new ElementAttributesBuilder(context, pageEntries, stageSet, trace);
        NodeFactory creator = new NodeFactory(context);
        styleMap = builder.build(rootNode, StringDecoder.decode(new byte[] {}), creator);
        trace.clearTokens();
        trace.clearTokens();
    }
    
    private void buildResources()
    {
        // A new empty list on each call; it stays empty when runStage finds no matching node.
        resourceMap = new VersionedList<Record>();

        runStage(StringDecoder.decode(new byte[] {}),
            new ResultTask<TypedCollectionLoader<Record>>()
        {
            @Override
            public TypedCollectionLoader<Record> getResult()
            {
                return new GridDataSource(context, trace);
            }
        }, resourceMap);
    }
    
    private void applyResources()
    {
        MatchingIterator shape = ValueHelpers.createNode(rootNode, StringDecoder.decode(new byte[] {}));
        // No matching node skips this stage, leaving resourceMap unapplied.
        if (!shape.isFound())
        {
            return;
        }

        trace.setPair(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        new ResourceApplier(context, resourceMap, shape, trace).apply((PropertyContext) null, (Object) null);
        trace.clearTokens();
        trace.clearTokens();
    }
    
    /**
     * Loads document infos into stageSet from the root; in layoutDocument it runs just before the
     * pagination passes.
     */
    private void runMeasurements()
    {
        runStage(StringDecoder.decode(new byte[] {}),
                new ResultTask()
        {
            @Override
            public Object getResult()
            {
                return new DocumentInfoMapper(context, trace);
            }
        }, stageSet.getDocumentInfos());
    }

    /**
     * A node without a parent becomes the tagKeyCategory21 entry only if that entry is still
     * empty. Any other node has its parent swapped for the context element with the same id. When
     * no such element exists and the entry is still empty, a placeholder parent is created,
     * attached and recorded.
     */
    private void fixPageReference(LayoutNode2 container)
    {
        if (container.getParent() == null)
        {
            if (context.get(KeyTags.tagKeyCategory21.getKey()) == null)
            {
                context.put(KeyTags.tagKeyCategory21.getKey(), container);
            }

            return;
        }

        int id = container.getParent().getId();
        // Replaces the parent with the element registered under the same id, or with null when
        // none is registered.
        container.setParent(context.getElements().findById(id));
            
        // The referenced parent is missing: create and register a placeholder for it
        if (container.getParent() == null && context.get(KeyTags.tagKeyCategory21.getKey()) == null)
        {
            // For example, a node whose parent id 7 matches no element gets a default
            // LayoutNode2(7), which is attached and recorded; if the key already holds a node, the
            // parent stays null.
            container.setParent(LayoutNode2.initializeDefaults(new LayoutNode2(id)));
            context.getElements().attach(container.getParent());
            context.put(KeyTags.tagKeyCategory21.getKey(), container.getParent());
        }
    }

    private void fixAllPageReferences()
    {
        Iterator<LayoutNode2> enumerator = context.getElements().iterator();
        try
        {
            while (enumerator.hasNext())
            {
                fixPageReference(enumerator.next());
            }
        }
        finally
        {
            // The iterator is closed when it implements IDisposable, even if fixPageReference
            // throws.
            if (TypeHelper.isInstanceOf(enumerator, IDisposable.class))
            {
                ((IDisposable) enumerator).close();
            }
        }

    }
}
