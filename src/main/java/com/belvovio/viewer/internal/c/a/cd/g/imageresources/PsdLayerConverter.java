/*
 * Manages the linked data sources behind a PSD document's smart object layers. It indexes every
 * source from the document's two link resource lists by unique id, then reads or replaces a
 * source's bytes, either embedded or in a file found near the document, and decodes them into an
 * image. copyLayersAsPsd turns chosen layers into one new smart object layer: it removes them,
 * renders them into a new in-memory PSD, stores that PSD as an embedded source and inserts the new
 * layer. The document is held weakly, and most operations quietly do nothing or return null once
 * it has been collected.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.codepages.FileStreamContainer;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.components.imaging.psd.common.exceptions.ArgumentException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CreatorProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LoaderRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UriScheme;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LinkDataSource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LinkResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LinkResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PropertyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.DefaultRecordList;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.OrderedRecordList;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PsdResourceContainer;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceCollection;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BinaryItem;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ExternalFileDataSource;
import com.belvovio.viewer.internal.components.imaging.psd.core.resources.PsdResourceState;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.GroupLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContourTransformer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.LayerIdMap;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PsdOptions;
import com.belvovio.viewer.internal.core.formats.imaging.psd.smartobjects.SmartObjectLayer;
import com.belvovio.viewer.internal.adjustment.AdjustmentLayer;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.gifexport.WeakPageRenderer;
import com.belvovio.viewer.internal.components.imaging.psd.core.textlayers.TextLayerItems;
import com.belvovio.viewer.internal.components.imaging.psd.core.textlayers.TextLayerWriter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

import java.lang.ref.WeakReference;

public class PsdLayerConverter {
    /**
     * Weak so the converter does not keep the document alive; every use calls get() and checks for
     * null.
     */
    private final WeakReference<PsdImage> documentRef;

    /**
     * Filled from both lists at construction and extended when copyLayersAsPsd adds a source;
     * getContents, setContents and loadLayer look up keys here.
     */
    private final Dictionary2<Disposables, LinkDataSource> layerMap;

    /**
     * May stay null until ensureContainers creates it and adds it to the document.
     */
    private OrderedRecordList primaryContents;

    private LinkResource secondaryContents;
    /**
     * Caches the directory of the document's file, filled lazily by resolveDocumentName.
     */
    private String documentName;

    public PsdLayerConverter(OrderedRecordList primaryContents, LinkResource secondaryContents, PsdImage document) {
        this.primaryContents = primaryContents;
        this.secondaryContents = secondaryContents;
        this.documentRef = new WeakReference<PsdImage>(document);

        this.layerMap = new Dictionary2<>();
        // Either list may be missing, so each is indexed only when present.
        if (primaryContents != null) {
            for (LinkDataSource linkData : primaryContents.getDataSources()) {
                layerMap.addItem(linkData.getUniqueId(), linkData);
            }
        }
        if (secondaryContents != null) {
            for (LinkDataSource linkData : secondaryContents.getDataSources()) {
                layerMap.addItem(linkData.getUniqueId(), linkData);
            }
        }
    }

    /**
     * Used by create when the document has no link resources; both lists stay null until
     * ensureContainers runs.
     */
    private PsdLayerConverter(PsdImage document) {
        documentRef = new WeakReference<PsdImage>(document);
        layerMap = new Dictionary2<>();
    }

    /**
     * Despite the name, the value is the directory holding the document file; it is computed once,
     * then cached.
     */
    public final String getDocumentName() {
        return this.documentName == null ? this.resolveDocumentName() : this.documentName;
    }

    /**
     * True only when both lists exist; ensureContainers uses this to decide whether to add
     * anything.
     */
    public final boolean hasContents() {
        return primaryContents != null && secondaryContents != null;
    }

    public final void finishLayers() {
        PsdImage document = documentRef.get();
        if (document == null) {
            return;
        }

        // Only smart object layers get their preview rendered again; other layer types are
        // skipped.
        for (PsdLayer layer : document.getLayers()) {
            SmartObjectLayer smart = TypeHelper.tryCast(
                    layer,
                    SmartObjectLayer.class
            );
            if (smart != null) {
                smart.renderPreview();
            }
        }
    }


    /**
     * Bounds, the top index and the title are all read before removeLayers runs, because they
     * depend on the original layer order. createLayer must run before secondaryContents is used,
     * since its ensureContainers call creates that list when missing.
     */
    public final SmartObjectLayer copyLayersAsPsd(PsdLayer[] layers) {
        if (layers == null || layers.length == 0) {
            throw new ArgumentException("No layers to convert.");
        }

        PsdImage document = documentRef.get();
        if (document == null) {
            return null;
        }

        // One-element array acting as an out parameter; getLayerBounds stores the highest document
        // index of the chosen layers in it.
        int[] top = {0};
        // The union of the chosen layers is clipped to the document, so the new smart object never
        // reaches past the canvas.
        Rectangle2 bounds = Rectangle2.intersect(getLayerBounds(layers, top), document.getBounds());

        String title = document.getLayers()[top[0]].getDisplayName();
        boolean layerless = document.getLayers().length == 0;
        removeLayers(document, layers);

        byte[] contents = renderLayers(layers, bounds, PsdOptions.create(document));

        SmartObjectLayer smart = createLayer(Strings.concat(title, " copy"), bounds);

        LinkDataSource linkData = createPsdLayer(Strings.concat(title, ".psd"));
        secondaryContents.addDataSource(linkData);
        layerMap.addItem(linkData.getUniqueId(), linkData);
        smart.setResolution(linkData.getUniqueId());

        // When removal left the document with no layers, the layer list is replaced and the
        // container set directly. Otherwise the layer goes where the lowest-placed removed layer
        // would land: top index 5 with 3 chosen layers inserts at 3.
        if (document.getLayers().length == 0 && layerless == false) {
            document.setLayers(new PsdLayer[] {smart});
            smart.setContainer((RasterImage2) document);
        } else {
            document.insertLayer(top[0] - (layers.length - 1), smart);
        }
        // Contents are set before renderPreview so the preview is drawn from the newly rendered
        // PSD.
        smart.setSmartObjectContents(contents);
        smart.renderPreview();
        return smart;
    }

    public static PsdLayerConverter create(PsdImage document) {
        OrderedRecordList orderedList = null;
        LinkResource linkResource = null;
        ContentHeader[] headers = document.getAdditionalInfo();

        if (headers != null) {
            // Each OrderedRecordList becomes the primary list and any other LinkResourceBase is
            // cast to LinkResource as the secondary one; a later match of the same kind replaces
            // an earlier one.
            for (ContentHeader header : headers) {
                LinkResourceBase item = TypeHelper.tryCast(
                        header,
                        LinkResourceBase.class
                );
                if (item != null) {
                    if (TypeHelper.isInstance(
                            item,
                            OrderedRecordList.class
                    )) {
                        orderedList = (OrderedRecordList) item;
                        continue;
                    }

                    linkResource = (LinkResource) item;
                }
            }
        }

        return orderedList != null || linkResource != null ?
                new PsdLayerConverter(orderedList, linkResource, document) :
                new PsdLayerConverter(document);
    }

    public final byte[] getContents(Disposables key) {
        LinkDataSource linkData = layerMap.get_Item(key);
        BinaryItem binary = TypeHelper.tryCast(
                linkData,
                BinaryItem.class
        );
        // Embedded sources return their stored bytes directly; anything else is treated as an
        // external file source.
        if (binary != null) {
            return binary.getData();
        }

        ExternalFileDataSource external = (ExternalFileDataSource) linkData;
        if (external.isLibraryLink()) {
            throw new NotSupportedException2(
                    Strings.format("Cannot get contents '{0}' from Adobe\u043f\u0457\u0405 Photoshop\u043f\u0457\u0405 \u043f\u0457\u0405\u043f\u0457\u0405 library because it is not supported.",
                            new Object[] {external.getElementName()})
            );
        }

        // Null when none of the candidate file paths exists, which makes loadLayer return null.
        String path = this.resolveContentName(external);
        return path != null ? StreamUtils.readFileBytes(path) : null;
    }

    public final void setContents(Disposables key, byte[] bytes) {
        LinkDataSource linkData = layerMap.get_Item(key);
        BinaryItem binary = TypeHelper.tryCast(
                linkData,
                BinaryItem.class
        );
        // Embedded sources take the bytes in memory; external file sources are written to the
        // resolved path, and library links or other source types are rejected.
        if (binary == null) {
            ExternalFileDataSource external = TypeHelper.tryCast(
                    linkData,
                    ExternalFileDataSource.class
            );
            if (external == null || external.isLibraryLink()) {
                throw new NotSupportedException2(
                        "Cannot update external library link content because it is not supported. " +
                                "You should convert to external link data source first."
                );
            }
            writeFile(this.resolveContentName(external), bytes);
        } else {
            binary.setData(bytes);
        }
    }

    public final RasterImage2 loadLayer(Disposables key, ContextOptions options) {
        byte[] bytes = this.getContents(key);
        if (bytes != null) {
            if (documentRef != null) {
                PsdImage document = documentRef.get();
                if (document != null) {
                    // A renderer listener is attached to the document before the bytes are
                    // decoded.
                    document.addListener(new WeakPageRenderer(document));
                }
            }
            return loadImage(new ByteStream(bytes), options);
        }

        return null;
    }

    /**
     * Builds the additional info for a new smart object layer: a resource container with the given
     * bounds and a precision of 2, then entries for the name, index 0, the range, copies of the
     * container state and header, and default layer effects.
     */
    private static ContentHeader[] createLayerInfos(String name, Rectangle2 bounds) {
        ItemList<ContentHeader> items = new ItemList<>();
        PsdResourceContainer container = new PsdResourceContainer(false, true);
        container.getResources().setBounds(bounds);
        container.getResources().setPrecision(2);

        ResourceCollection header = container.copyHeader();
        PsdResourceState state = container.copy();
        items.addItem(TextLayerItems.createName(name));
        items.addItem(TextLayerItems.createIndex(0));
        items.addRange(TextLayerItems.createRange(0));
        items.addItem(state);
        items.addItem(header);
        items.addItem(LayerEffects.createDefault());
        return (ContentHeader[]) items.toArray(new ContentHeader[0]);
    }

    /**
     * Draws the given layers into a new PSD sized to the bounds and returns its encoded bytes.
     * Each layer is moved and reparented into the new document, so callers must have detached it
     * from the source document first.
     */
    private static byte[] renderLayers(
            final PsdLayer[] layers,
            final Rectangle2 bounds,
            final PsdOptions options) {
        ByteStream output = new ByteStream();
        try {
            options.setOutput(new ProviderStreamSource(output));
            // Image resources and XMP data are cleared so that neither is carried over from the
            // source document's options.
            options.setImageResources(null);
            options.setXmpMetadata((XmpMetadata) null);
            PsdImage document = (PsdImage) RasterImage2.create(options, bounds.getWidth(), bounds.getHeight());
            try {
                for (PsdLayer layer : layers) {
                    if (TypeHelper.isInstance(
                            layer,
                            GroupLayer.class
                    ) ||
                            TypeHelper.isInstance(
                                    layer,
                                    SmartObjectLayer.class
                            )) {
                        // Only plain layers can be rendered; a group or smart object layer stops
                        // the whole conversion.
                        throw new NotImplementedException2(
                                "Conversion of layer groups and smart object layers is not implemented yet");
                    }
                    PropertyRecord contour = (PropertyRecord) layer.findResource(
                            TypeHelper.toTypeKey(
                                    PropertyRecord.class
                            )
                    );
                    if (contour != null) {
                        RasterImage2 parent = layer.getParent();
                        ContourTransformer transformer = new ContourTransformer(
                                contour, parent.getMin(), parent.getMax()
                        );
                        // A layer with a contour record has that contour transformed over the new
                        // region, using the limits of the layer's current parent.
                        transformer.transformRegion(bounds);
                    }
                    // Plain layers are shifted so the region's top-left corner becomes the origin;
                    // adjustment layers instead cover the whole new document.
                    layer.setBounds(
                    TypeHelper.isInstance(
                            layer,
                            AdjustmentLayer.class
                    ) ?
                            document.getBounds() :
                            offsetBounds(layer.getLayerRect(), bounds.getLocation())
            );
                    layer.setContainer((RasterImage2) document);
                }
                document.setLayers(layers);
                document.getMetadata().finishLayers();
                document.writeTo(output);
                // The bytes are copied out before the finally blocks close the document and
                // dispose of the stream.
                return output.toArray();
            } finally {
                document.close();
            }
        } finally {
            output.dispose();
        }
    }

    private static void removeLayers(final PsdImage document, final PsdLayer... layers) {
        PsdLayer[] documentLayers = document.getLayers();
        ItemList<PsdLayer> remaining = new ItemList<>((PsdLayer[])documentLayers);
        // Walks backwards so removing an item never shifts the indices still to be visited.
        for (int index = remaining.size() - 1; index >= 0; --index) {
            PsdLayer layer = remaining.get_Item(index);
            if (ArrayUtils2.indexOf(layers, layer) >= 0) {
                remaining.removeItem(layer);
            }
        }
        // Layers are only replaced when something was actually removed.
        if (documentLayers.length != remaining.size()) {
            document.setLayers(remaining.toArray(new PsdLayer[0]));
        }
    }

    /**
     * Moves a rectangle by minus the point: rect (30,40)-(80,90) with point (20,25) becomes
     * (10,15)-(60,65).
     */
    private static Rectangle2 offsetBounds(Rectangle2 rect, Point2 point) {
        return Rectangle2.fromLTRB(
                rect.getLeft() - point.getX(),
                rect.getTop() - point.getY(),
                rect.getRight() - point.getX(),
                rect.getBottom() - point.getY()
        );
    }

    /**
     * Registers each provider whose type is not yet in the loader registry, comparing types by
     * identity. It returns just the newly registered ones, so releaseItems undoes only what this
     * call added.
     */
    private static CreatorProvider[] filterNewItems(final CreatorProvider[] providers) {
        Stack2 stack = new Stack2();
        for (CreatorProvider provider : providers) {
            boolean found = false;

            CreatorProvider[] registered = LoaderRegistry.getLoaderDescriptors();
            for (CreatorProvider existing : registered) {
                if (DelegateUtils.getTypeInfo(existing) == DelegateUtils.getTypeInfo(
                        provider)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                LoaderRegistry.registerLoader(provider);
                stack.push(provider);
            }
        }
        return (CreatorProvider[]) stack.toArray(new CreatorProvider[0]);
    }

    /**
     * For each provider, unregisters the first registered loader of the same type; a null array is
     * accepted, which happens when filterNewItems threw.
     */
    private static void releaseItems(final CreatorProvider[] providers) {
        if (providers != null) {
            for (CreatorProvider provider : providers) {
                for (CreatorProvider existing : LoaderRegistry.getLoaderDescriptors()) {
                    if (DelegateUtils.getTypeInfo(existing) == DelegateUtils.getTypeInfo(
                            provider)) {
                        LoaderRegistry.unregisterLoader(existing);
                        break;
                    }
                }
            }
        }
    }

    private static RasterImage2 loadImage(OutputSink source, ContextOptions options) {
        CreatorProvider[] providers = new CreatorProvider[0];
        CreatorProvider[] filtered = null;

        // The finally block releases any loaders registered here, even when loading throws.
        try {
            filtered = PsdLayerConverter.filterNewItems(providers);
            return RasterImage2.loadFromSource(source, options);
        } finally {
            releaseItems(filtered);
        }
    }

    private static void writeFile(String path, byte[] bytes) {
        FileStreamContainer container = FileStreamContainer.createFileStream(path, false);
        try {
            container.write(bytes);
        } finally {
            // Closed in finally so the file handle is released even when the write fails.
            container.close();
        }
    }

    private static BinaryItem createPsdLayer(final String name) {
        // Embedded source with a fresh unique id, the given name and type "PSD".
        return new BinaryItem(
                7,
                Disposables.createId(),
                name,
                "PSD",
                Strings.EMPTY
        );
    }

    /**
     * Returns the union of the layers' rectangles and stores the highest document index among them
     * in top[0]. Adjustment layers count toward the index but not the union; if every layer is
     * one, the document bounds are returned. Example: rects (0,0)-(10,10) and (5,5)-(20,15) give
     * (0,0)-(20,15).
     */
    private Rectangle2 getLayerBounds(final PsdLayer[] layers, /*out*/ final int[] top) {
        PsdImage document = documentRef.get();
        if (document == null) {
            return Rectangle2.getEmpty();
        }

        PsdLayer[] documentLayers = document.getLayers();
        Rectangle2 bounds = Rectangle2.getEmpty();
        top[0] = -1;

        for (PsdLayer layer : layers) {
            int layerIndex = ArrayUtils2.indexOf(documentLayers, layer);
            if (layerIndex < 0) {
                // Every chosen layer must already belong to the document; the first one missing
                // aborts the whole operation.
                throw new ArgumentException(Strings.concat("Layer `", layer.getDisplayName(), "` not found"));
            }

            if (top[0] < layerIndex) {
                top[0] = layerIndex;
            }

            if (!TypeHelper.isInstance(
                    layer,
                    AdjustmentLayer.class
            )) {
                (bounds.isEmpty() ?
                        layer.getLayerRect() :
                        Rectangle2.union(bounds, layer.getLayerRect())).copyTo(bounds) ;
            }
        }

        if (bounds.isEmpty()) {
            return document.getBounds();
        }

        return bounds;
    }

    private SmartObjectLayer createLayer(String name, Rectangle2 bounds) {
        // Runs first so both link lists exist in the document before copyLayersAsPsd adds a source
        // to the secondary one.
        this.ensureContainers();
        PsdImage document = documentRef.get();
        if (document == null) {
            throw new ArgumentNullException2("psdContainer");
        }

        // The layer is built from a copy of the document header, an allocator over the document's
        // source, an id map from its layer info, and the generated info entries.
        LayerIdMap layerIds = document.getLayerInfo().createIdMap();
        PsdHeader header = document.getHeader().copy();
        BasicAllocator allocator = BasicAllocator.of(document.getSource());
        ContentHeader[] items = createLayerInfos(name, bounds);

        SmartObjectLayer smartLayer = new SmartObjectLayer(
                header, allocator, layerIds, items
        );
        TextLayerWriter.attach(smartLayer, name, bounds);
        // Marked uninitialized; copyLayersAsPsd sets its contents and renders the preview
        // afterward.
        smartLayer.setInitialized(false);
        return smartLayer;
    }

    private void ensureContainers() {
        // Only acts when at least one list is missing; the new lists are appended to the
        // document's additional info so they are kept with the document.
        if (!this.hasContents()) {
            PsdImage document = documentRef.get();
            if (document == null) {
                return;
            }

            ContentHeader[] headers = document.getAdditionalInfo();
            ItemList<ContentHeader> items = headers != null ?
                    new ItemList<ContentHeader>(headers) :
                    new ItemList<ContentHeader>();
            if (primaryContents == null) {
                primaryContents = new OrderedRecordList();
                items.addItem(primaryContents);
            }

            if (secondaryContents == null) {
                // Documents deeper than 8 bits get a DefaultRecordList, others a plain
                // LinkResource.
                secondaryContents = document.getHeader().getDepth() > 8 ?
                        new DefaultRecordList() :
                        new LinkResource();
                items.addItem(secondaryContents);
            }

            document.setAdditionalInfo(items.toArray(new ContentHeader[0]));
        }
    }

    private String resolveDocumentName() {
        if (documentRef == null) {
            return null;
        }

        PsdImage document = documentRef.get();
        if (document == null) {
            return null;
        }

        // Stores the directory of the document's file path so later calls reuse it.
        documentName = PathUtils2.getDirectoryName(document.getFilePath());
        return documentName;
    }

    /**
     * Tries three paths in order and returns the first that exists, or null: the document
     * directory joined with the relative path, then the full path read as a URI and turned into a
     * local path, then the directory joined with the bare file name. With no directory, only the
     * full path is tried.
     */
    private String resolveContentName(ExternalFileDataSource external) {
        String directory = this.getDocumentName();
        boolean found = false;
        String path = Strings.EMPTY;

        if (directory != null) {
            path = PathUtils2.combine(directory, external.getRelativePath());
            found = FileOperations.fileExists(path);
        }

        if (!found) {
            path = new UriScheme(external.getFullPath()).toLocalPath();
            found = FileOperations.fileExists(path);

            if (!found && directory != null) {
                path = PathUtils2.combine(directory, external.getFileName());
                found = FileOperations.fileExists(path);
            }
        }

        return found ? path : null;
    }
}
