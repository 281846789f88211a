/*
 * Keeps the embedded and linked data items behind a PSD image's smart object layers, keyed by
 * Guid2, and converts image layers into a new smart object. The items live in two record
 * collections of the image: layerInfo holds ExternalFileLink items and layers holds the other
 * items. layerMap is a single lookup over both collections, so every method that adds, removes or
 * rekeys an item has to update the map and the matching collection together. Linked files are
 * found on disk relative to getDisplayName(), which is derived from the image's file path. To
 * convert layers, the code measures them, takes them out of the image and renders them into a new
 * PSD byte array. That array becomes a ContentLayer, and a new SmartObjectLayer pointing at it
 * takes the old layers' place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerGroupTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.AdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ContentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.CurveMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DataSourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DataSourceCollectionImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ExternalFileLink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerComposite;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerInfoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource.Lnk2ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FilePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileInfoReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers2.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers2.ItemFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.smartobject.SmartObjectLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.PixelBlender.ImageDataProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.validation.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.TemporaryFileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PsdOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class PsdLayerManager {
  private static final String unsupportedLinkMessage = "Cannot update external library link content because it is not supported. You should convert to external link data source first.";
  /**
   * Lookup over the items of both collections by key. It must hold the same keys as layerInfo plus
   * layers, or findItem and the content methods will miss items.
   */
  private final Dictionary2<Guid2, CurveMath> layerMap;
  private final PsdImage sourceImage;
  private DataSourceCollectionImpl layerInfo;
  private LayerCollection layers;
  /**
   * Filled lazily by loadDisplayName; it stays null while no name can be derived, so the lookup is
   * retried on each call.
   */
  private String cachedName;

  public PsdLayerManager(DataSourceCollectionImpl layerInfo, LayerCollection layers, PsdImage sourceImage) {
    this.layerInfo = layerInfo;
    this.layers = layers;
    this.sourceImage = sourceImage;
    // The capacity is the combined item count, because the items of both collections go into the
    // one map.
    this.layerMap = new Dictionary2<Guid2, CurveMath>(layerInfo.getCount() + this.layers.getCount());
    for (CurveMath item : layerInfo.getItems())
      this.layerMap.addItem(item.getKey(), item);
    for (CurveMath item : layers.getItems())
      this.layerMap.addItem(item.getKey(), item);
  }

  /**
   * Used when the image records lack one or both collections. layerInfo and layers stay null until
   * ensureLayerCollections creates them.
   */
  private PsdLayerManager(PsdImage sourceImage) {
    this.sourceImage = sourceImage;
    this.layerMap = new Dictionary2<Guid2, CurveMath>();
  }

  public final DataSourceCollectionImpl getLayerInfo() {
    return this.layerInfo;
  }

  public final LayerCollection getLayers() {
    return this.layers;
  }

  /**
   * Returns the cached name, or derives it from the source image's file path on first use. The
   * result is the base directory for linked-file lookup and relative paths.
   */
  public final String getDisplayName() {
    return (this.cachedName == null) ? loadDisplayName() : this.cachedName;
  }

  public final boolean hasLayerInfoAndLayers() {
    return (this.layerInfo != null && this.layers != null);
  }

  /**
   * Calls embed() on each smart object layer whose link type is non-zero; layers of link type 0
   * and other layer kinds are skipped.
   */
  public final void updateSmartObjectLayers() {
    PsdLayer[] psdLayerArray = this.sourceImage.getLayers();
    for (PsdLayer psdLayer : psdLayerArray) {
      SmartObjectLayer smartObject = TypeHelper.tryCast(psdLayer, SmartObjectLayer.class);
      if (smartObject != null && smartObject.getLinkType() != 0)
        smartObject.embed();
    }
  }

  public final void refreshSmartObjectLayers() {
    PsdLayer[] psdLayerArray = this.sourceImage.getLayers();
    for (PsdLayer psdLayer : psdLayerArray) {
      SmartObjectLayer smartObject = TypeHelper.tryCast(psdLayer, SmartObjectLayer.class);
      if (smartObject != null)
        smartObject.refresh();
    }
  }

  /**
   * Only link type 0 can be copied. The duplicate gets its own serialized copy of the content item
   * under a fresh key, so editing one layer's content leaves the other's alone. The clone is
   * registered in both the layers collection and the map.
   */
  public final SmartObjectLayer copySmartObjectLayer(SmartObjectLayer source) {
    if (source.getLinkType() != 0)
      throw new ColorSectionException("You can only copy an embedded smart object layer. Please, convert to embedded one first.");
    SmartObjectLayer result = source.duplicateLayer();
    CurveMath content = source.getContent();
    CurveMath cloned = cloneItem(content);
    result.setDescriptor(cloned.getKey());
    this.layers.add(cloned);
    this.layerMap.addItem(cloned.getKey(), cloned);
    return result;
  }

  /**
   * Checks every index against the image's current layer array before any layer is touched, so one
   * bad index throws and changes nothing.
   */
  public final SmartObjectLayer convertLayersByIndex(int... layerIndices) {
    if (layerIndices == null || layerIndices.length == 0)
      throw new ColorSectionException("No layers to convert.");
    PsdLayer[] layers = this.sourceImage.getLayers();
    ItemList<PsdLayer> selection = new ItemList<PsdLayer>(layerIndices.length);
    for (int ix : layerIndices) {
      if (ix < 0 || ix >= layers.length)
        throw new ColorSectionException("Layer number is out of range.");
      selection.addItem(layers[ix]);
    }
    return convertLayers(selection.<PsdLayer>toArray(new PsdLayer[0]));
  }

  /**
   * The order matters. Bounds and the top layer's name are read while the layers are still in the
   * image. The layers are then removed before rendering reattaches them to a separate image.
   * createSmartObject runs before this.layers is used, because it creates missing collections.
   */
  public final SmartObjectLayer convertLayers(PsdLayer[] layerCollection) {
    if (layerCollection == null || layerCollection.length == 0)
      throw new ColorSectionException("No layers to convert.");
    PsdImage image = this.sourceImage;
    // Single-element array that computeLayersBounds fills with the highest index, in the image, of
    // any layer being converted.
    int[] layerIndex = { 0 };
    Rectangle2 layersBounds = computeLayersBounds(layerCollection, layerIndex);
    // Clips the union of the layers to the canvas, so the smart object never reaches past the
    // image.
    Rectangle2 bounds = Rectangle2.intersect(layersBounds, image.getBounds());
    int topLayerIndex = layerIndex[0];
    String topLayerName = image.getLayers()[topLayerIndex].getName();
    boolean isEmptyBefore = (image.getLayers().length == 0);
    removeLayers(image, layerCollection);
    // renderLayersToBytes sets a stream source and clears XMP data on this options object, so a
    // new PsdOptions is built from the image options rather than passing them in directly.
    PsdOptions options = new PsdOptions(image.getOptions());
    byte[] content = renderLayersToBytes(layerCollection, bounds, options);
    SmartObjectLayer smartObject = createSmartObject(StringUtils.concat(new String[] { topLayerName, " copy" }), bounds);
    CurveMath psdLink = createPsdContentLayer(StringUtils.concat(new String[] { topLayerName, ".psd" }));
    this.layers.add(psdLink);
    this.layerMap.addItem(psdLink.getKey(), psdLink);
    smartObject.setDescriptor(psdLink.getKey());
    // If removal left no layers at all, the smart object becomes the only layer and is attached to
    // the image. Otherwise it goes to the top index minus the count removed below it. For indices
    // 2, 4 and 5, the top is 5 and the position is 5 - (3 - 1) = 3.
    if (image.getLayers().length == 0 && !isEmptyBefore) {
      image.setLayers(new PsdLayer[] { smartObject });
      smartObject.attachSource((FloatValue)image);
    } else {
      image.setLayerAt(topLayerIndex - (layerCollection.length - 1), smartObject);
    } 
    // Contents are set only after the layer is in the image; refresh() then rebuilds the layer
    // from those bytes.
    smartObject.setContents(content);
    smartObject.refresh();
    return smartObject;
  }

  /**
   * Scans the records for data source collections. A DataSourceCollectionImpl becomes layerInfo
   * and any other one is cast to LayerCollection, with later records replacing earlier ones. The
   * filled constructor is used only when both kinds were found; otherwise neither collection is
   * kept.
   */
  public static PsdLayerManager create(PsdImage sourceImage) {
    LayerCollection layers = null;
    DataSourceCollectionImpl layerInfo = null;
    boolean psdSpecificLinkInfo = false;
    RecordHeader[] records = sourceImage.getRecords();
    if (records != null) {
      for (RecordHeader recordHeader : records) {
        DataSourceCollection dsc = TypeHelper.tryCast(recordHeader, DataSourceCollection.class);
        if (dsc == null)
          continue;
        if (TypeHelper.isInstance(dsc, DataSourceCollectionImpl.class)) {
          layerInfo = (DataSourceCollectionImpl)dsc;
        } else {
          layers = (LayerCollection)dsc;
        } 
        psdSpecificLinkInfo = (layerInfo != null && layers != null);
      } 
    } 
    return psdSpecificLinkInfo ? new PsdLayerManager(layerInfo, layers, sourceImage) : new PsdLayerManager(sourceImage);
  }

  public final CurveMath findItem(Guid2 id) {
    // Out-parameter array for tryGetValue; it stays null when the key is absent, so a missing id
    // yields null.
    CurveMath[] value = { null };
    this.layerMap.tryGetValue(id, value);
    return value[0];
  }

  /**
   * Relies on both collections being present. The map entry is always set, but the collections
   * change only for a key new to the map.
   */
  public final void addOrReplaceItem(CurveMath item) {
    Guid2 key = item.getKey();
    boolean notExistsKey = !this.layerMap.containsKey(key);
    this.layerMap.set_Item(key, item);
    if (notExistsKey) {
      boolean isExternalLink = TypeHelper.isInstance(item, ExternalFileLink.class);
      boolean contained_linkInfo = (this.layerInfo.findByKey(key) != null);
      boolean contained_layers = (this.layers.findByKey(key) != null);
      // External links belong in layerInfo and other items in layers. The same key is then removed
      // from the other collection, so an item that changed kind does not stay listed twice.
      if (isExternalLink) {
        this.layerInfo.addOrUpdate(item);
      } else {
        this.layers.addOrUpdate(item);
      } 
      if (isExternalLink && contained_layers) {
        this.layers.removeByKey(key);
      } else if (!isExternalLink && contained_linkInfo) {
        this.layerInfo.removeByKey(key);
      } 
    } 
  }

  /**
   * Embedded items return their stored bytes. Any item that is not a ContentLayer is treated as an
   * ExternalFileLink. Stock-linked items throw. For other links the file is located on disk, and
   * null is returned when no candidate path exists.
   */
  public final byte[] getLayerContent(Guid2 id) {
    CurveMath item = this.layerMap.get_Item(id);
    ContentLayer contentLayer = TypeHelper.tryCast(item, ContentLayer.class);
    if (contentLayer != null)
      return contentLayer.getData(); 
    ExternalFileLink link = (ExternalFileLink)item;
    if (link.isStockLinked())
      throw new NotSupportedException(StringUtils.format("Cannot get contents '{0}' from Adobe\u043f\u0457\u0405 Photoshop\u043f\u0457\u0405 \u043f\u0457\u0405\u043f\u0457\u0405 library because it is not supported.", new Object[] { link.getElementName() })); 
    String filePath = resolveLinkedFilePath(link);
    return (filePath == null) ? null : ByteConverter2.readBytes(filePath);
  }

  /**
   * Embedded items take the bytes directly. A link is written to the file that
   * resolveLinkedFilePath finds; stock links and items of other kinds throw NotSupportedException.
   */
  public final void setLayerContent(Guid2 id, byte[] contents) {
    CurveMath item = this.layerMap.get_Item(id);
    ContentLayer contentLayer = TypeHelper.tryCast(item, ContentLayer.class);
    if (contentLayer == null) {
      ExternalFileLink link = TypeHelper.tryCast(item, ExternalFileLink.class);
      if (link == null || link.isStockLinked())
        throw new NotSupportedException("Cannot update external library link content because it is not supported. You should convert to external link data source first."); 
      writeBytesToFile(resolveLinkedFilePath(link), contents);
    } else {
      contentLayer.setData(contents);
    } 
  }

  /**
   * Returns null when there is no content, for example a linked file that cannot be found. Before
   * loading, the source image gets a fresh ImageDataProvider built from itself.
   */
  public final FloatValue loadLayerImage(Guid2 nodeKey, ImageDataOptions options) {
    byte[] contents = getLayerContent(nodeKey);
    if (contents != null) {
      if (this.sourceImage != null) {
        ImageDataProvider dataProvider = new ImageDataProvider(this.sourceImage);
        this.sourceImage.setDataProvider(dataProvider);
      } 
      return loadWithTemporaryLoaders(new MemoryStream2(contents), options);
    } 
    return null;
  }

  // 0: embedded content, 1: linked file found, 2: linked file missing, 3: library link.
  public final int getLayerContentKind(Guid2 id) {
    CurveMath item = this.layerMap.get_Item(id);
    if ((ContentLayer)TypeHelper.tryCast(item, ContentLayer.class) != null)
      return 0; 
    ExternalFileLink link = (ExternalFileLink)item;
    if (link.isStockLinked())
      return 3; 
    // Kinds 1 and 2 differ only by whether one of the candidate paths in resolveLinkedFilePath
    // exists.
    String storedPath = resolveLinkedFilePath(link);
    return (storedPath != null) ? 1 : 2;
  }

  /**
   * The new file must exist. The old item is dropped from the map and from whichever collection
   * matches its kind: a ContentLayer from layers, anything else from layerInfo. The new link goes
   * into layerInfo and the map. Src no longer resolves afterwards, so only the returned key finds
   * the item.
   */
  public final Guid2 replaceLinkedFile(Guid2 Src, String newFullPath) {
    if (!FileUtils.exists(newFullPath))
      throw new ColorSectionException(StringUtils.concat(new String[] { "The provided file does not exist: ", newFullPath })); 
    ExternalFileLink newItem = createLinkedLayer(newFullPath);
    CurveMath oldItem = this.layerMap.get_Item(Src);
    Guid2 newKey = newItem.getKey();
    this.layerMap.removeItemByKey(Src);
    this.layerMap.addItem(newKey, newItem);
    if ((ContentLayer)TypeHelper.tryCast(oldItem, ContentLayer.class) != null) {
      this.layers.removeByKey(Src);
    } else {
      this.layerInfo.removeByKey(Src);
    } 
    this.layerInfo.add(newItem);
    return newKey;
  }

  /**
   * Either branch ends with the item under a new key, and id no longer resolves. A link is
   * replaced by a new ContentLayer copying its name, file type and description, and moves from
   * layerInfo to layers. An embedded item keeps its object and collection slot, but gets the new
   * bytes and a fresh key in place.
   */
  public final Guid2 replaceWithContent(Guid2 id, byte[] payload) {
    if (payload == null || payload.length <= 0)
      throw new ArgumentException2("The provided contents cannot be null or empty"); 
    // Placeholder filled in place through copyTo by whichever branch runs.
    Guid2 newKey = new Guid2();
    CurveMath oldItem = this.layerMap.get_Item(id);
    this.layerMap.removeItemByKey(id);
    ContentLayer newItem;
    ContentLayer result = TypeHelper.tryCast(oldItem, ContentLayer.class);
    if (result == null) {
      newItem = createContentLayer(oldItem, payload);
      newItem.getKey().copyTo(newKey);
      this.layerInfo.removeByKey(id);
      this.layers.add(newItem);
    } else {
      Guid2.newGuid().copyTo(newKey);
      newItem = result;
      newItem.setData(payload);
      newItem.setKey(newKey);
    } 
    this.layerMap.addItem(newKey, newItem);
    return newKey;
  }

  /**
   * Record list for a new smart object layer, in this order: a text item with the name, an index
   * item, the default items, then the builder's layer, its source and a default style.
   */
  private static RecordHeader[] buildLayerRecords(String newName, Rectangle2 bounds) {
    ItemList<RecordHeader> list = new ItemList<RecordHeader>();
    LayerBuilder builder = new LayerBuilder(false, true);
    builder.getOptions().setBounds(bounds);
    builder.getOptions().setChannels(2);
    LayerSource source = builder.getSource();
    LayerComposite layer = builder.getLayer();
    list.addItem(ItemFactory.createTextItem(newName));
    list.addItem(ItemFactory.createIndexItem(0));
    list.addRange(ItemFactory.buildDefaultList(0));
    list.addItem(layer);
    list.addItem(source);
    list.addItem(LayerStyle.create());
    return list.<RecordHeader>toArray(new RecordHeader[0]);
  }

  /**
   * Renders the layers into a separate PsdImage the size of baseRect and returns it saved as PSD
   * bytes. Each layer is moved into that image's coordinates and attached to it. Adjustment layers
   * instead take the whole new image's bounds. Groups and smart object layers throw before
   * anything is saved.
   */
  private static byte[] renderLayersToBytes(PsdLayer[] layers, Rectangle2 baseRect, PsdOptions options) {
    MemoryStream2 ms = new MemoryStream2();
    byte[] bytes;
    try {
      options.setSource(new StreamSource2(ms));
      options.setXmpData(null);
      PsdImage bakedImage = (PsdImage)FloatValue.create(options, baseRect.getWidth(), baseRect.getHeight());
      try {
        for (PsdLayer layer : layers) {
          if (TypeHelper.isInstance(layer, LayerGroup.class) || TypeHelper.isInstance(layer, SmartObjectLayer.class))
            throw new NotImplementedException("Conversion of layer groups and smart object layers is not implemented yet"); 
          Rectangle2 layerBounds = TypeHelper.isInstance(layer, AdjustmentLayer.class) ? bakedImage.getBounds() : offsetRectangle(layer.getBounds(), baseRect.getLocation());
          layer.setBounds(layerBounds);
          layer.attachSource((FloatValue)bakedImage);
        } 
        bakedImage.setLayers(layers);
        bakedImage.getImageResources().flush();
        bakedImage.save(ms);
        bytes = ms.toArray();
      } finally {
        bakedImage.close();
      } 
    } finally {
      ms.dispose();
    } 
    return bytes;
  }

  /**
   * Layers are matched by identity through indexOf. Walking from the end means a removal never
   * shifts an entry not yet visited. Layers are set back only when something was removed.
   */
  private static void removeLayers(PsdImage psdImage, PsdLayer... layersToDelete) {
    ItemList<PsdLayer> remainingLayers = new ItemList<PsdLayer>(ArrayUtils.toList(psdImage.getLayers()));
    for (int i = remainingLayers.size() - 1; i >= 0; i--) {
      PsdLayer layer = remainingLayers.get_Item(i);
      if (ArrayUtils.indexOf(layersToDelete, layer) >= 0)
        remainingLayers.removeItem(layer); 
    } 
    if (psdImage.getLayers().length != remainingLayers.size())
      psdImage.setLayers(remainingLayers.<PsdLayer>toArray(new PsdLayer[0])); 
  }

  /**
   * Moves a rectangle so that offset becomes its origin. (50,30)-(150,80) with offset (40,20)
   * gives (10,10)-(110,60).
   */
  private static Rectangle2 offsetRectangle(Rectangle2 r, Point2 offset) {
    return Rectangle2.fromLeftTopRightBottom(r.getLeft() - offset.getX(), r.getTop() - offset.getY(), r
        .getRight() - offset.getX(), r
        .getBottom() - offset.getY());
  }

  /**
   * Copies an item by writing it to memory and reading it back through the resource loader. The
   * stream position after writing is the length to read. The copy gets a fresh key so it cannot
   * clash with the original in the map. Null input gives null.
   */
  private static CurveMath cloneItem(CurveMath item) {
    if (item == null)
      return null; 
    OffsetStream offsetStream = new OffsetStream(new MemoryStream2(), true);
    try {
      item.writeTo(offsetStream);
      long position = offsetStream.getPosition();
      offsetStream.seek(0L, 0);
      Lnk2ResourceLoader resourceLoader = new Lnk2ResourceLoader();
      CurveMath curveMath = resourceLoader.readItem(offsetStream, new long[] { position });
      curveMath.setKey(Guid2.newGuid());
      return curveMath;
    } finally {
      offsetStream.dispose();
    } 
  }

  /**
   * Returns the file name's extension without its dot: "photo.png" gives "png". A name without a
   * dot, or a null name, gives an empty string.
   */
  private static String capitalizeFirst(String source) {
    String name = PathUtils2.getFileName(source);
    String result = (name == null || name.lastIndexOf('.') < 0) ? StringUtils.EMPTY : name.substring(name.lastIndexOf('.'));
    if (result != null && result.length() >= 1)
      result = result.substring(1); 
    return result;
  }

  /**
   * Both arguments must be non-empty, or ArgumentNullException is thrown. Paths on different roots
   * cannot be made relative, so absPath comes back unchanged. Otherwise the relative, normalized
   * path is returned, with alternative separators swapped for the directory separator when the
   * target root passes the character check.
   */
  private static String makeRelativePath(String fromPath, String absPath) {
    if (StringUtils.isNullOrEmpty(fromPath))
      throw new ArgumentNullException("fromPath"); 
    if (StringUtils.isNullOrEmpty(absPath))
      throw new ArgumentNullException("toPath"); 
    FilePath fromPathInfo = new FilePath(ensureTrailingSeparator(fromPath));
    FilePath toPathInfo = new FilePath(ensureTrailingSeparator(absPath));
    if (!StringUtils.equals(fromPathInfo.getRoot(), toPathInfo.getRoot()))
      return absPath; 
    FilePath relPath = fromPathInfo.relativeTo(toPathInfo);
    String relPathText = FilePath.normalize(relPath.toString());
    if (StringUtils.isCharAt(toPathInfo.getRoot(), FilePath.SEPARATOR, (short)5))
      relPathText = StringUtils.replace(relPathText, PathUtils2.ALT_SEPARATOR, PathUtils2.DIRECTORY_SEPARATOR); 
    return relPathText;
  }

  private static String ensureTrailingSeparator(String path) {
    // Rooted paths and paths already ending in the directory separator are returned unchanged.
    // Otherwise the separator is appended, so "docs" becomes "docs/" when the separator is '/'.
    return (PathUtils2.isRooted(path) || StringUtils.endsWith(path, CharHelper.toText(PathUtils2.DIRECTORY_SEPARATOR))) ? path : StringUtils.concat(new Object[] { path, Character.valueOf(PathUtils2.DIRECTORY_SEPARATOR) });
  }

  // Registers only the descriptors that are not registered yet and returns those.
  private static ImageLoaderFactory[] registerDescriptors(ImageLoaderFactory[] loaderDescriptors) {
    // Descriptors are matched to registered ones by hash code. Only the ones this call registered
    // are returned, so unregisterDescriptors later removes just those and leaves earlier
    // registrations in place.
    ArrayStack<ImageLoaderFactory> registered = new ArrayStack<ImageLoaderFactory>();
    for (ImageLoaderFactory loaderDescriptor : loaderDescriptors) {
      boolean descriptorRegistered = false;
      for (ImageLoaderFactory registeredDescriptor : ImageLoaderRegistry.getRegisteredDescriptors()) {
        if (ObjectUtils.getHashCode(registeredDescriptor) == ObjectUtils.getHashCode(loaderDescriptor)) {
          descriptorRegistered = true;
          break;
        }
      } 
      if (descriptorRegistered)
        continue; 
      ImageLoaderRegistry.register(loaderDescriptor);
      registered.push(loaderDescriptor);
    } 
    return registered.<ImageLoaderFactory>toArray(new ImageLoaderFactory[0]);
  }

  /**
   * For each descriptor, unregisters the first registered descriptor with the same hash code. A
   * null array, such as one left when registration threw, does nothing.
   */
  private static void unregisterDescriptors(ImageLoaderFactory[] loaderDescriptors) {
    if (loaderDescriptors == null)
      return; 
    for (ImageLoaderFactory loaderDescriptor : loaderDescriptors) {
      for (ImageLoaderFactory registeredDescriptor : ImageLoaderRegistry.getRegisteredDescriptors()) {
        if (ObjectUtils.getHashCode(registeredDescriptor) == ObjectUtils.getHashCode(loaderDescriptor)) {
          ImageLoaderRegistry.unregisterLoader(registeredDescriptor);
          break;
        }
      } 
    } 
  }

  /**
   * The finally block unregisters whatever was registered, so the loader registry is restored even
   * when loading throws.
   */
  private static FloatValue loadWithTemporaryLoaders(DefaultBlock ms, ImageDataOptions options) {
    ImageLoaderFactory[] localLoaders = new ImageLoaderFactory[0];
    ImageLoaderFactory[] registered = null;
    try {
      registered = registerDescriptors(localLoaders);
      return FloatValue.load(ms, options);
    } finally {
      unregisterDescriptors(registered);
    } 
  }

  /**
   * The stream is closed in finally, so a failed write still releases the file.
   */
  private static void writeBytesToFile(String path, byte[] bytes) {
    TemporaryFileStream fs = TemporaryFileStream.createFileStream(path, false);
    try {
      fs.write(bytes);
    } finally {
      fs.close();
    } 
  }

  /**
   * New embedded item with a fresh key, the given name, file type "PSD" and an empty description.
   */
  private static ContentLayer createPsdContentLayer(String name) {
    return new ContentLayer(7, Guid2.newGuid(), name, "PSD", StringUtils.EMPTY);
  }

  /**
   * Builds a link record from a file that exists on disk: its name, its extension, its directory
   * and a path relative to getDisplayName(). It also reads the file's size and date.
   * makeRelativePath throws when the display name is null or empty.
   */
  private ExternalFileLink createLinkedLayer(String fullPath) {
    String filePath = PathUtils2.getFileName(fullPath);
    String result = capitalizeFirst(fullPath);
    String directory = PathUtils2.getDirectory(fullPath);
    ExternalFileLink fl = new ExternalFileLink(7, Guid2.newGuid(), filePath, result, StringUtils.EMPTY);
    fl.setFileName(filePath);
    fl.setFullPath((new FilePath(fullPath)).getDirectory());
    fl.setRelativePath(PathUtils2.combine(makeRelativePath(getDisplayName(), directory), filePath));
    FileInfoReader fri = new FileInfoReader(fullPath);
    fl.setFileSize(fri.getSize());
    fl.setFileDate(fri.getDate());
    return fl;
  }

  /**
   * Each layer must belong to the image, or the call throws. The out slot ends as the highest
   * image index among the layers. The bounds are the union of the non-adjustment layers, e.g.
   * (0,0,10,10) and (5,5,20,20) give (0,0,20,20). If every layer is an adjustment layer, the union
   * stays empty and the image bounds are used.
   */
  private Rectangle2 computeLayersBounds(PsdLayer[] layerCollection, int[] indexOfTopLayer) {
    PsdLayer[] layers = this.sourceImage.getLayers();
    Rectangle2 result = Rectangle2.getEmpty();
    indexOfTopLayer[0] = -1;
    for (PsdLayer layer : layerCollection) {
      int index = ArrayUtils.indexOf(layers, layer);
      if (index < 0)
        throw new ColorSectionException(StringUtils.concat(new String[] { "Layer `", layer.getName(), "` not found" })); 
      if (indexOfTopLayer[0] < index)
        indexOfTopLayer[0] = index; 
      if (!TypeHelper.isInstance(layer, AdjustmentLayer.class))
        (result.isEmpty() ? layer.getBounds() : Rectangle2.union(result, layer.getBounds())).CloneTo(result); 
    } 
    if (result.isEmpty())
      return this.sourceImage.getBounds(); 
    return result;
  }

  private SmartObjectLayer createSmartObject(String layerName, Rectangle2 bounds) {
    // Creates any missing collection first; convertLayers depends on this before it adds the new
    // content item to this.layers.
    ensureLayerCollections();
    PsdImage image = this.sourceImage;
    LayerGroupTable layerGroupTable = image.getLayerSection().getLayerGroupTable();
    PsdHeader header = image.getHeaderInfo().copy();
    ColorPalette2 palette = ColorPalette2.from(image.getPalette());
    RecordHeader[] records = buildLayerRecords(layerName, bounds);
    SmartObjectLayer layer = new SmartObjectLayer(header, palette, layerGroupTable, records);
    ImageLayerFactory.initImageLayer(layer, layerName, bounds);
    // The new layer starts with dirty set to false, so the header, palette and records just given
    // to it count as unmodified.
    layer.setDirty(false);
    return layer;
  }

  /**
   * Creates only the missing collection or collections and appends them to the image records, so
   * they are written with the image. Images above 8 bits per channel get a LayerInfoBlock instead
   * of a plain LayerCollection.
   */
  private void ensureLayerCollections() {
    if (hasLayerInfoAndLayers())
      return; 
    RecordHeader[] records = this.sourceImage.getRecords();
    ItemList<RecordHeader> objectHeaders = (records != null) ? new ItemList<RecordHeader>(ArrayUtils.toList(records)) : new ItemList<RecordHeader>();
    if (this.layerInfo == null) {
      this.layerInfo = new DataSourceCollectionImpl();
      objectHeaders.addItem(this.layerInfo);
    } 
    if (this.layers == null) {
      this.layers = (this.sourceImage.getHeaderInfo().getBitsPerChannel() > 8) ? new LayerInfoBlock() : new LayerCollection();
      objectHeaders.addItem(this.layers);
    } 
    this.sourceImage.setRecords(objectHeaders.<RecordHeader>toArray(new RecordHeader[0]));
  }

  /**
   * Builds an embedded item with a fresh key that copies the existing item's name, file type and
   * description, and stores the given bytes.
   */
  private static ContentLayer createContentLayer(CurveMath existingItem, byte[] payload) {
    ContentLayer contentLayer = new ContentLayer(7, Guid2.newGuid(), existingItem.getName(), existingItem.getFileType(), existingItem.getDescription());
    contentLayer.setData(payload);
    return contentLayer;
  }

  private String loadDisplayName() {
    if (this.sourceImage == null)
      return null; 
    this.cachedName = PathUtils2.getNameFromPath(this.sourceImage.getFilePath());
    return this.cachedName;
  }

  /**
   * Tries three candidates in order and returns the first that exists, or null if none does. They
   * are the display name combined with the relative path, the file name taken from the stored full
   * path, and the display name combined with the element reference. With no display name, only the
   * second is tried.
   */
  private String resolveLinkedFilePath(ExternalFileLink link) {
    String directory = getDisplayName();
    boolean foundIt = false;
    String filePath = StringUtils.EMPTY;
    if (directory != null) {
      filePath = PathUtils2.combine(directory, link.getRelativePath());
      foundIt = FileUtils.exists(filePath);
    } 
    if (!foundIt) {
      filePath = (new FilePath(link.getFullPath())).getFileName();
      foundIt = FileUtils.exists(filePath);
      if (!foundIt && directory != null) {
        filePath = PathUtils2.combine(directory, link.getElementRef());
        foundIt = FileUtils.exists(filePath);
      } 
    } 
    return foundIt ? filePath : null;
  }
}
