/*
 * Keeps one PSD image's smart-object data sources indexed by unique id, and moves them between the
 * document's linked-file block and its embedded-content block. fromContainer finds those blocks
 * among the image's layer info blocks, and the constructor indexes every source they hold. Readers
 * such as getContents, getContentStatus and loadContainer look up the index, then either return
 * embedded bytes or resolve a file path in three fallback stages. Writers such as addFileLink,
 * replaceContents and convertLayers change the index and the matching block together. The image is
 * held weakly, and several operations return early, null or false once it has been collected.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.core.api.imaging.ByteRecord;
import com.belvovio.viewer.internal.core.api.imaging.CategoryList;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.imaging.OutputFileStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.errors.format.PsdFormatException;
import com.belvovio.viewer.internal.core.api.imaging.options.PsdSaveOptions;
import com.belvovio.viewer.internal.core.api.imaging.sources.StreamSource;
import com.belvovio.viewer.internal.core.api.imaging.util.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.api.imaging.internal.containers.Stack2;
import com.belvovio.viewer.internal.imaging.adjustments.PixelConverter;
import com.belvovio.viewer.internal.core.api.imaging.internal.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.layers.ItemFactory;
import com.belvovio.viewer.internal.c.a.i.internal.layers.RectLayerFactory;
import com.belvovio.viewer.internal.core.api.imaging.internal.files.FileBytes;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.AbstractLinkResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.DataSource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ElementDataSource;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.EmbeddedLinkResource;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.ExtendedLinkResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LinkResource;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.ParagraphSheet;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PathRecordBase;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.PlainLinkResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.SheetContainer;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.StyleSheet;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.WarpResourceBase;
import com.belvovio.viewer.internal.layers.GroupLayer;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.LayerDefaults;
import com.belvovio.viewer.internal.layers.PathTransform;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.io5.FileInfo2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.Link2ResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.CharType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DataUriScanner;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.smartobject.SmartObjectLayer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.lang.ref.WeakReference;

/**
 * This is a helper class for PSD image layers.
 */
public class PsdLayerManager
{
	/**
	 * Weak so the manager does not keep the image alive; every use calls get() and handles a null
	 * result.
	 */
	private final WeakReference<PsdImage> imageRef;

	/**
	 * Maps a data source's unique id to the source itself, across both resource blocks; content
	 * lookups go through this map rather than the blocks, so each change to a block is mirrored
	 * here.
	 */
	private final Dictionary<BufferSource, DataSource> layersByKey;

	/**
	 * Folder of the open document.
	 */
	private String displayName;

	/**
	 * Linked resources, existing in separate files.
	 */
	private LinkResource layerResources;

	/**
	 * Embedded PSD images. For <i>Embedded</i> data sources.
	 */
	private PlainLinkResource imageResources;


	/**
	 * Thrown by setContents when the source is neither embedded nor a linked file outside a
	 * library.
	 */
	private static final String externalLinkMessage =
			"Cannot update external library link content because it is not supported. You should convert to external link data source first.";

	/**
	 * Initializes new instance.
	 */
	public PsdLayerManager(LinkResource layerResources, PlainLinkResource imageResources, PsdImage imageRef)
	{
		this.layerResources = layerResources;
		this.imageResources = imageResources;

		this.imageRef = new WeakReference<PsdImage>(imageRef);
		this.layersByKey = new Dictionary<BufferSource, DataSource>();

		// Every source in both blocks is indexed under its unique id; either block may be null,
		// since fromContainer passes null for a kind it did not find.
		if (layerResources != null)
		{
			for (DataSource item : layerResources.getSources())
			{
				this.layersByKey.addItem(item.getUniqueId(), item);
			}
		}

		if (imageResources != null)
		{
			for (DataSource item : imageResources.getSources())
			{
				this.layersByKey.addItem(item.getUniqueId(), item);
			}
		}

	}

	/**
	 * Initializes new instance.
	 */
	private PsdLayerManager(PsdImage imageRef)
	{
		// Used when the image has neither block; both fields stay null until ensureResources
		// creates them.
		this.imageRef = new WeakReference<PsdImage>(imageRef);
		this.layersByKey = new Dictionary<BufferSource, DataSource>();
	}


	/**
	 * Gets the folder of the open document.
	 * @return String
	 */
	public final String getDisplayName()
	{
		// Falls back to resolveDisplayName, which derives and caches the directory of the image's
		// source path; while that cannot be resolved null is returned and the next call tries
		// again.
		return this.displayName == null ? resolveDisplayName() : this.displayName;
	}

	/**
	 * Indicates that PSD layer resources are available.
	 */
	public final boolean hasResources()
	{
		// True only when both blocks exist; ensureResources uses this to decide whether either
		// must be created.
		return this.layerResources != null && this.imageResources != null;
	}

	/**
	 * Rebuilds headers of all smart object layers.
	 */
	public final void finalizeLayers()
	{
		PsdImage image = this.imageRef.get();
		if (image == null)
		{
			return;
		}

		// Only the top-level layer list is scanned here, unlike hasOpenLinks, which walks
		// getAllLayers.
		for (PsdLayer layer : image.getLayers())
		{
			SmartObjectLayer smartObject = (SmartObjectLayer)TypeHelper.tryCast(layer, SmartObjectLayer.class);
			if (smartObject != null)
			{
				smartObject.createHeader();
			}
		}
	}

	/**
	 * <p>
	 * Creates a copy of a Smart Object layer. Embedded variant of original layer is created.
	 *
	 * @param value 
	 * @return SmartObjectLayer
	 * @throws PsdFormatException
	 */
	public final SmartObjectLayer copySmartObjectLayer(SmartObjectLayer value)
	{
		// Only a zero sync origin is accepted; the error text treats any other value as a
		// non-embedded layer.
		if (value.syncOrigin() != 0)
		{
			throw new PsdFormatException("You can only copy an embedded smart object layer. Please, convert to embedded one first.");
		}

		SmartObjectLayer copy = value.duplicateLayer();
		// The content source is cloned by serializing it and reading it back with a fresh id, so
		// the copy owns separate embedded data instead of sharing the original's entry.
		DataSource localStream = cloneLayer(value.getContentSource());
		copy.setLayerContent(localStream.getUniqueId());

		// The clone is registered in the embedded block and in the index under its new id; this
		// expects the embedded block to exist.
		this.imageResources.appendSource(localStream);
		this.layersByKey.addItem(localStream.getUniqueId(), localStream);
		return copy;
	}

	/**
	 * <p>
	 * Method converts the specified array into smart layer object.
	 *
	 * @param layers List of layers to convert.
	 * @return SmartObjectLayer
	 * @throws PsdFormatException If layer is not found.
	 * @throws PsdFormatException In case of no layer to convert.
	 * @throws NotImplementedException Layer groups and smart object layers are not supported.
	 */
	public final SmartObjectLayer convertLayers(PsdLayer[] layers)
	{
		// Null and empty arrays are rejected before the image is touched, so nothing is removed on
		// this path.
		if ((layers == null) || (layers.length == 0))
		{
			throw new PsdFormatException("No layers to convert.");
		}

		PsdImage image = this.imageRef.get();
		if (image == null)
		{
			return null;
		}

		// computeBounds writes into layerIndex the highest position any given layer holds in the
		// image's top-level list, and throws if a layer is not in that list.
		int[] layerIndex = new int[1];
		Rectangle2 layerRect = computeBounds(layers, layerIndex);
		// Clipping to the image bounds keeps the smart object inside the canvas; this rectangle
		// sizes both the temporary render and the new layer.
		layerRect = Rectangle2.intersect(layerRect, image.getBounds());
		int insertIndex = layerIndex[0];
		// The name comes from the topmost selected layer; the new layer becomes "<name> copy" and
		// its embedded document "<name>.psd".
		String layername = image.getLayers()[insertIndex].getDisplayName();

		// Captured before removal so step 4 can tell whether removing the selection left the image
		// with no layers.
		boolean isEmpty = image.getLayers().length == 0;

		// step 1: remove layers from psd
		removeLayers(image, layers);

		// step 2: render
		byte[] streamData = renderLayers(layers, layerRect, PsdSaveOptions.fromContainer(image));

		// step 3: create embedded layer
		SmartObjectLayer newlayer = createSmartObjectLayer(StringHelper.concat(new String[] {layername, " copy"}), layerRect);
		// createSmartObjectLayer has already run ensureResources, so the embedded block exists
		// before this source is appended to it.
		DataSource embedded = createPsdLayer(StringHelper.concat(new String[] {layername, ".psd"}));
		this.imageResources.appendSource(embedded);
		this.layersByKey.addItem(embedded.getUniqueId(), embedded);

		// overwrite uid
		newlayer.setLayerContent(embedded.getUniqueId());

		// step 4: replace layers
		if ((image.getLayers().length == 0) && !isEmpty)
		{
			// When every layer was selected, the list is replaced and the container set directly
			// rather than inserting into an empty list.
			image.setLayers(new PsdLayer[] { newlayer });
			newlayer.setContainer(image);
		}
		else
		{
			// The insertion point counts the unselected layers below the topmost selected one.
			// Example: selected positions 2, 3 and 5 out of six give 5 - (3 - 1) = 3; the
			// survivors 0, 1 and 4 become 0, 1 and 2, so the new layer lands at 3, above former
			// layer 4, where the top selected layer was.
			image.insertLayer(insertIndex - (layers.length - 1), newlayer);
		}

		// step 5: setup smart object layer contents, which also refreshes layer info.
		newlayer.setContents(streamData);

		// step 6: prepare to flush(), when image is saved
		newlayer.createHeader();

		return newlayer;
	}

	/**
	 * Creates layer manager from container.
	 *
	 * @param imageRef 
	 * @return PsdLayerManager
	 */
	public static PsdLayerManager fromContainer(PsdImage imageRef)
	{
		LinkResource layerRoot = null;
		PlainLinkResource imageRoot = null;

		// Read linked and embedded data sources:
		PsdBlock[] layerInfos = imageRef.getLayerInfos();
		if (layerInfos != null)
		{
			for (PsdBlock info : layerInfos)
			{
				// A LinkResource becomes the linked-file block and any other link block is cast to
				// the embedded-block type; if several blocks of one kind occur, the last one wins.
				AbstractLinkResource link = (AbstractLinkResource)TypeHelper.tryCast(info, AbstractLinkResource.class);
				if (link != null)
				{
					if (TypeHelper.isInstance(link, LinkResource.class))
					{
						layerRoot = (LinkResource)link;
					}
					else
					{
						imageRoot = (PlainLinkResource)link;
					}
				}
			}
		}

		// With neither block found the private constructor leaves both null; with only one found
		// the other is passed as null.
		return (layerRoot == null) && (imageRoot == null)
				? new PsdLayerManager(imageRef)
				: new PsdLayerManager(layerRoot, imageRoot, imageRef);
	}

	/**
	 * Gets smart object layer data source.
	 *
	 * @param key 
	 * @return DataSource
	 */
	public final DataSource getLayer(BufferSource key)
	{
		// The one-element array receives the out value and stays null when the key is absent, so a
		// missing id yields null here.
		DataSource[] value = new DataSource[1];
		this.layersByKey.tryGetValue(key, value);
		return value[0];
	}

	/**
	 * Updates layer data source.
	 *
	 * @param value 
	 */
	public final void setLayer(DataSource value)
	{
		BufferSource key = value.getUniqueId();

		// Membership is checked before set_Item overwrites, because only a new id triggers the
		// block changes below; an existing id just has its index entry replaced.
		boolean isNewItem = !this.layersByKey.containsKey(key);

		this.layersByKey.set_Item(key, value);

		if (isNewItem)
		{
			// Block membership is read before the new source is added, so a source whose id
			// already sits in the other block is moved: added to the block matching its type, then
			// removed from the other. Both blocks are dereferenced here and must exist.
			boolean isInLayer = TypeHelper.isInstance(value, ElementDataSource.class);
			boolean isContainerHasKey = this.layerResources.getSourceById(key) != null;
			boolean isImageHasKey = this.imageResources.getSourceById(key) != null;

			if (isInLayer)
			{
				this.layerResources.addSource(value);
			}
			else
			{
				this.imageResources.addSource(value);
			}

			if (isInLayer && isImageHasKey)
			{
				this.imageResources.removeSource(key);
			}
			else if (!isInLayer && isContainerHasKey)
			{
				this.layerResources.removeSource(key);
			}

		}
	}

	/**
	 * Gets contents for provided smart layer object.
	 *
	 * @param key 
	 * @return byte[]
	 * @throws NotSupportedException Cannot get contents from Adobe® Photoshop®
	 *             СС library because it is not supported.
	 */
	public final byte[] getContents(BufferSource key)
	{
		DataSource value = this.layersByKey.get_Item(key);

		EmbeddedLinkResource embedded = (EmbeddedLinkResource)TypeHelper.tryCast(value, EmbeddedLinkResource.class);
		if (embedded != null)
		{
			return embedded.getContents();
		}

		// Any source that is not embedded is cast to ElementDataSource, and this cast fails for
		// other types.
		ElementDataSource elementDs = (ElementDataSource)value;

		if (elementDs.isLibraryLink())
		{
			throw new NotSupportedException(
					StringHelper.format(
							"Cannot get contents '{0}' from Adobe\u00ae Photoshop\u00ae \u0421\u0421 library because it is not supported.",
							new Object[] {elementDs.getLibraryName()}));
		}

		// Null is returned when none of resolveContentName's three candidate paths names an
		// existing file.
		String resolvedPath = resolveContentName(elementDs);
		return resolvedPath != null ? FileBytes.readAllBytes(resolvedPath) : null;
	}

	/**
	 * Sets contents to existing Smart Object layer.
	 *
	 * @param key 
	 * @param value 
	 * @throws NotSupportedException Cannot update external library link content
	 *             because it is not supported. You should convert to external link data
	 *             source first.
	 */
	public final void setContents(BufferSource key, byte[] value)
	{
		DataSource source = this.layersByKey.get_Item(key);

		EmbeddedLinkResource embedded = (EmbeddedLinkResource)TypeHelper.tryCast(source, EmbeddedLinkResource.class);
		if (embedded == null)
		{
			ElementDataSource elementDs = (ElementDataSource)TypeHelper.tryCast(source, ElementDataSource.class);
			if (elementDs != null && !elementDs.isLibraryLink())
			{
				String path = resolveContentName(elementDs);
				// The linked file on disk is rewritten at the path resolveContentName finds;
				// nothing stored in the document changes.
				writeFile(path, value);
			}
			else
			{
				throw new NotSupportedException(externalLinkMessage);
			}
		}
		else
		{
			// Embedded content is replaced inside the data source and keeps its id, unlike
			// replaceContents, which issues a new one.
			embedded.setContents(value);
		}
	}

	/**
	 * <p>
	 * Loads Image instance from contents of the specified <b>key</b>.
	 * </p>
	 * <b>Note</b>: for processing smart layer object itself, you should use {@link #getContents} method.
	 *
	 * @param key 
	 * @param loadOptions 
	 * @return Image
	 */
	public final Image2 loadContainer(BufferSource key, LoadOptions2 loadOptions)
	{
		byte[] bytes = getContents(key);
		if (bytes != null)
		{
			if (this.imageRef != null)
			{
				PsdImage locRef = this.imageRef.get();
				if (locRef != null)
				{
					// Before the nested content is decoded, the owning image's source is switched
					// to a RawDataSource built over that image; this happens only when contents
					// were found.
					locRef.setSource(new com.belvovio.viewer.internal.c.a.i.internal.imageformats.LayerCompositor.RawDataSource(locRef));
				}
			}

			// The bytes are decoded through loadFromStream; null contents, such as a missing
			// linked file, make this method return null.
			return loadFromStream(new MemoryStream2(bytes), loadOptions);
		}

		return null;
	}

	/**
	 * Gets contents status.
	 * <p>
	 * <b>0</b> - Embedded
	 * <b>1</b> - Link available
	 * <b>2</b> - Link missing
	 * <b>3</b> - External library link
	 *
	 * @param key 
	 * @return int
	 */
	public final int getContentStatus(BufferSource key)
	{
		// The codes follow the branches of getContents: 0 for embedded, 3 for library links, then
		// 1 or 2 depending on whether resolveContentName finds a file.
		DataSource value = this.layersByKey.get_Item(key);

		EmbeddedLinkResource embedded = (EmbeddedLinkResource)TypeHelper.tryCast(value, EmbeddedLinkResource.class);
		if (embedded != null)
		{
			return 0;
		}

		ElementDataSource elementDs = (ElementDataSource)value;

		if (elementDs.isLibraryLink())
		{
			return 3;
		}

		String resolvedPath = resolveContentName(elementDs);
		return resolvedPath != null ? 1 : 2;
	}

	/**
	 * <p>
	 * Adds linked resource and returns its new identifier.
	 *
	 * @param warp
	 * @param sourcePath 
	 * @return BufferSource
	 * @throws PsdFormatException If the provided file does not exist.
	 */
	public final BufferSource addFileLink(WarpResourceBase warp, String sourcePath)
	{
		if (!FileUtil.fileExists(sourcePath))
		{
			throw new PsdFormatException(StringHelper.concat(new String[] {"The provided file does not exist: ", sourcePath}));
		}

		// The id the warp currently references is read before anything changes, so the old source
		// can be dropped afterwards.
		BufferSource oldGid = warp.getSettings();

		ElementDataSource newDs = createLayerFromFile(sourcePath);
		BufferSource newGid = newDs.getUniqueId();

		// Try remove data source from layer resources
		if (!hasOpenLinks(warp))
		{
			// The old source is removed only when hasOpenLinks finds no other smart object sharing
			// it; hasOpenLinks returns false for every non-embedded source, so an old linked
			// source is always removed.
			removeLayer(oldGid);
		}

		// The new linked source goes into the index and the linked-file block; the returned id is
		// the only handle to it.
		this.layersByKey.addItem(newGid, newDs);
		this.layerResources.appendSource(newDs);
		return newGid;
	}

	/**
	 * <p>
	 * Updates or embeds contents of the specified data source.
	 *
	 * @param key 
	 * @param value 
	 * @return BufferSource
	 * @throws InvalidOperationException If the contents are null or empty.
	 */
	public final BufferSource replaceContents(BufferSource key, byte[] value)
	{
		if (value == null || value.length == 0)
		{
			throw new InvalidOperationException("The provided contents cannot be null or empty");
		}

		BufferSource newGid = new BufferSource();

		DataSource oldDs = this.layersByKey.get_Item(key);
		EmbeddedLinkResource newDs = null;
		// The old index entry goes first; both branches re-add the source under a new id, so
		// callers must switch to the returned key.
		this.layersByKey.removeItemByKey(key);

		if ((EmbeddedLinkResource)TypeHelper.tryCast(oldDs, EmbeddedLinkResource.class) == null)
		{
			// A linked source becomes an embedded copy with the same file name, type and creator;
			// the old descriptor leaves the linked block and the copy joins the embedded block.
			newDs = createEmbeddedLayer(oldDs, value);
			newDs.getUniqueId().copyTo(newGid);

			// Remove old descriptor:
			this.layerResources.removeSource(key);
			this.imageResources.appendSource(newDs);
		}
		else
		{
			// An embedded source keeps its object but gets the new contents and a freshly
			// generated id.
			BufferSource.newId().copyTo(newGid);
			newDs = (EmbeddedLinkResource)oldDs;
			newDs.setContents(value);
			newDs.setUniqueId(newGid);
		}

		this.layersByKey.addItem(newGid, newDs);

		return newGid;
	}

	/**
	 * Builds the info blocks for a new smart object layer: name, user mask and blending ranges,
	 * then the paragraph and style sheets from a sheet container whose layer record carries the
	 * bounds, then default layer effects; the list order is the order of the returned blocks.
	 */
	private static PsdBlock[] buildLayerItems(String name, Rectangle2 rect)
	{
		ObjectList newFields = new ObjectList();

		SheetContainer layerContainer = new SheetContainer(false, true);

		layerContainer.getLayerRecord().setBounds(rect);

		layerContainer.getLayerRecord().setChannelCount(2); // yes, we always write 2 channels.

		StyleSheet styleSheet = layerContainer.getStyleSheet();
		ParagraphSheet engineData = layerContainer.getParagraphSheet();

		// Set the same name as container layer has.
		newFields.addItem(ItemFactory.createName(name));

		// User mask
		newFields.addItem(ItemFactory.createMask(0));

		// Blending ranges:
		newFields.addRange(ItemFactory.createBlendingRanges(0));

		newFields.addItem(engineData);
		newFields.addItem(styleSheet);
		newFields.addItem(LayerEffects.createDefault());
		return (PsdBlock[])newFields.toArray(new PsdBlock[0]);
	}

	/**
	 * Renders the layers into a separate PSD of the rectangle's size and returns its saved bytes.
	 * Path records are transformed against the original container's size; PixelConverter layers
	 * take the whole temporary canvas, others are shifted by the rectangle's origin, and each
	 * layer's container becomes the temporary image. Groups and smart objects throw, after earlier
	 * layers in the array were already rebased.
	 */
	private static byte[] renderLayers(PsdLayer[] layers, Rectangle2 rect, PsdSaveOptions options)
	{
		MemoryStream2 ms = new MemoryStream2();
		try
		{
			options.setSource(new StreamSource(ms));
			// Resource blocks and XMP are cleared from the options taken from the source image, so
			// the temporary document carries neither.
			options.setResourceBlocks((ImageResourceBlock[])null);
			options.setXmpData(null);
			PsdImage temp = (PsdImage)Image2.create(options, rect.getWidth(), rect.getHeight());
			try
			{
				for (PsdLayer layer : layers)
				{
					if (TypeHelper.isInstance(layer, GroupLayer.class) || TypeHelper.isInstance(layer, SmartObjectLayer.class))
					{
						throw new NotImplementedException("Conversion of layer groups and smart object layers is not implemented yet");
					}

					PathRecordBase path = (PathRecordBase)layer.findInfo(TypeHelper.typeOf(PathRecordBase.class));
					if (path != null)
					{
						// The container is read before setContainer replaces it below, so the
						// transform uses the original image's width and height.
						Image2 layerContainer = layer.getContainer();
						new PathTransform(path, layerContainer.getWidth(), layerContainer.getHeight()).apply(rect);
					}

					layer.setBoundsRect(TypeHelper.isInstance(layer, PixelConverter.class)
							? temp.getBounds()
							: computeOffsetRect(layer.getBoundsRect(), rect.getLocation()));

					layer.setContainer(temp);
				}

				temp.setLayers(layers);
				temp.getPsdMetadata().update();

				// The bytes are taken before the finally blocks close the temporary image and
				// dispose the stream.
				temp.saveTo(ms);

				return ms.toArray();
			}
			finally
			{
				temp.close();
			}
		}
		finally
		{
			ms.dispose();
		}
	}

	/**
	 * Iterates backwards so removals never shift indices still to be visited; the image's list is
	 * replaced only when something was actually removed.
	 */
	private static void removeLayers(PsdImage image, PsdLayer... layers)
	{
		PsdLayer[] existingLayers = image.getLayers();
		ObjectList newLayers = new ObjectList(existingLayers);

		for (int i = newLayers.size() - 1; i >= 0; i--)
		{
			PsdLayer item = (PsdLayer)newLayers.get_Item(i);
			if (Array2.indexOf(layers, item) >= 0)
			{
				newLayers.removeItem(item);
			}
		}

		if (existingLayers.length != newLayers.size())
		{
			image.setLayers((PsdLayer[])newLayers.toArray(new PsdLayer[0]));
		}
	}

	/**
	 * Example: edges (110, 60, 210, 160) with offset (100, 50) become (10, 10, 110, 110).
	 */
	private static Rectangle2 computeOffsetRect(Rectangle2 input, Point2 offset)
	{
		return Rectangle2.fromEdges(
				input.getLeft() - offset.getX(),
				input.getTop() - offset.getY(),
				input.getRight() - offset.getX(),
				input.getBottom() - offset.getY());
	}

	/**
	 * Deep-copies a data source by writing it to a memory buffer and reading it back with the
	 * resource reader; null input gives null.
	 */
	private static DataSource cloneLayer(DataSource layer)
	{
		if (layer == null)
		{
			return null;
		}


		OffsetStream buffer = new OffsetStream(new MemoryStream2(), true);

		try
		{
			layer.writeTo(buffer);

			// The write position equals the number of bytes written, which the reader needs as its
			// length once the buffer is rewound.
			long length = buffer.getPosition();
			buffer.seek(0L, 0);

			Link2ResourceReader reader = new Link2ResourceReader();
			DataSource clone = reader.read(buffer, new long[] { length });

			// A fresh id keeps the clone from colliding with the original in the index and the
			// blocks.
			clone.setUniqueId(BufferSource.newId());
			return clone;
		}
		finally
		{
			buffer.dispose();
		}
	}

	/**
	 * Returns the first character of what FontUtils.getExtension yields for the name, or that
	 * value unchanged when it is null or empty; createLayerFromFile stores it as the creator.
	 */
	private static String getFirstChar(String fileName)
	{
		String extension = FontUtils.getExtension(fileName);
		if (extension != null && extension.length() >= 1)
		{
			extension = StringHelper.substring(extension, 0, 1);
		}
		return extension;
	}

	/**
	 * Both paths get a trailing separator so they are compared as directories. When the schemes
	 * differ the target comes back as given; otherwise the relative URI is unescaped and, for the
	 * local scheme, alternate separators become the primary one.
	 */
	private static String getRelativePath(String refPath, String targetPath)
	{
		if (StringHelper.isNullOrEmpty(refPath))
		{
			throw new ArgumentNullException("fromPath");
		}

		if (StringHelper.isNullOrEmpty(targetPath))
		{
			throw new ArgumentNullException("toPath");
		}

		DataUriScanner fromUri = new DataUriScanner(ensureTrailingSeparator(refPath));
		DataUriScanner toUri = new DataUriScanner(ensureTrailingSeparator(targetPath));
		if (!StringHelper.areEqual(fromUri.getScheme(), toUri.getScheme()))
		{
			return targetPath;
		}

		String row = DataUriScanner.unescape(fromUri.makeRelative(toUri).toString());

		if (StringHelper.equalsWithComparison(toUri.getScheme(), DataUriScanner.LOCAL_SCHEME, (short) 5))
		{
			row = StringHelper.replace(row, FontUtils.ALT_DIRECTORY_SEPARATOR, FontUtils.DIRECTORY_SEPARATOR);
		}

		return row;
	}

	private static String ensureTrailingSeparator(String path)
	{
		if (FontUtils.endsWithSeparator(path))
		{
			return path;
		}

		if (StringHelper.endsWith(path, CharType.charToString(FontUtils.DIRECTORY_SEPARATOR)))
		{
			return path;
		}

		return StringHelper.concatObjects(new Object[] {path, Character.valueOf(FontUtils.DIRECTORY_SEPARATOR)});
	}

	/**
	 * Adds to the shared CategoryList each item whose type id is not already there, and returns
	 * only those newly added, so releaseItems can later remove exactly them.
	 */
	private static ByteRecord[] filterDistinct(ByteRecord[] items)
	{
		Stack2<ByteRecord> result = new Stack2<ByteRecord>();

		for (ByteRecord item : items)
		{
			boolean found = false;
			for (ByteRecord sourceItem : CategoryList.getItems())
			{
				if (TypeNames.getTypeId(sourceItem) == TypeNames.getTypeId(item))
				{
					found = true;
					break;
				}
			}

			if (!found)
			{
				CategoryList.add(item);
				result.push(item);
			}
		}

		return (ByteRecord[])result.toArray(new ByteRecord[0]);
	}

	/**
	 * Removes, for each item, the first CategoryList entry with the same type id; null is accepted
	 * because the finally block in loadFromStream passes null when filterDistinct did not
	 * complete.
	 */
	private static void releaseItems(ByteRecord[] items)
	{
		if (items != null)
		{
			for (ByteRecord item : items)
			{
				for (ByteRecord sourceItem : CategoryList.getItems())
				{
					if (TypeNames.getTypeId(sourceItem) == TypeNames.getTypeId(item))
					{
						CategoryList.remove(sourceItem);
						break;
					}
				}
			}
		}
	}

	/**
	 * Loads Image instance from stream data.
	 *
	 * @param source 
	 * @param option 
	 * @return Image
	 */
	private static Image2 loadFromStream(Stream2 source, LoadOptions2 option)
	{
		// With this empty array filterDistinct registers nothing and releaseItems removes nothing;
		// the try/finally pair ties any registrations to this single load.
		ByteRecord[] items = new ByteRecord[0];
		ByteRecord[] cache = null;

		try
		{
			cache = filterDistinct(items);
			return Image2.loadImage(source, option);
		}
		finally
		{
			releaseItems(cache);
		}
	}

	/**
	 * Closing in finally keeps a failed write from leaving the file open.
	 */
	private static void writeFile(String path, byte[] bytes)
	{
		OutputFileStream fileStream = OutputFileStream.create(path, false);
		try
		{
			fileStream.write(bytes);
		}
		finally
		{
			fileStream.close();
		}
	}

	/**
	 * Create PSD.
	 */
	private static EmbeddedLinkResource createPsdLayer(String name)
	{
		// Fresh id, the given name, file type "PSD" and an empty creator.
		return new EmbeddedLinkResource(
				7,
				BufferSource.newId(),
				name,
				"PSD",
				StringHelper.EMPTY);
	}

	/**
	 * The file name becomes the element name, the first extension character the creator, and the
	 * absolute URI of the full path (held in folder) the link path; size and modification time
	 * come from the file.
	 */
	private ElementDataSource createLayerFromFile(String fileName)
	{
		String elementName = FontUtils.getFileName(fileName);
		String elementCreator = getFirstChar(fileName);
		String folder = FontUtils.getFullPath(fileName);

		ElementDataSource newDs = new ElementDataSource(
			7,
			BufferSource.newId(),
			elementName,
			elementCreator,
			StringHelper.EMPTY);

		newDs.setElementName(elementName);

		newDs.setLinkPath(new DataUriScanner(folder).getAbsoluteUri());
		// The relative path runs from the document directory to the file's directory, joined with
		// the file name; getRelativePath throws when the document directory cannot be resolved.
		newDs.setRelativePath(FontUtils.combine(getRelativePath(getDisplayName(), FontUtils.getDirectoryName(folder)), elementName));

		FileInfo2 elementFileInfo = new FileInfo2(folder);
		newDs.setFileSize(elementFileInfo.getLength());
		newDs.setModifiedTime(elementFileInfo.getLastWriteTime());
		return newDs;
	}

	/**
	 * True only when the warp's current source is embedded and another smart object layer, at any
	 * depth, points at the same id; the reference comparison skips the warp itself, and a
	 * collected image gives false.
	 */
	private boolean hasOpenLinks(WarpResourceBase warp)
	{
		DataSource layerValue = this.layersByKey.get_Item(warp.getSettings());
		if (!TypeHelper.isInstance(layerValue, EmbeddedLinkResource.class))
		{
			return false;
		}

		PsdImage image = imageRef.get();
		if (image == null)
		{
			return false;
		}

		for (PsdLayer allLayer : image.getAllLayers())
		{
			SmartObjectLayer smartObj = (SmartObjectLayer)TypeHelper.tryCast(allLayer, SmartObjectLayer.class);
			if (smartObj != null)
			{
				WarpResourceBase warpLayer = smartObj.getNameInfo();
				if (warpLayer != warp)
				{
					if (BufferSource.areEqual(warpLayer.getSettings(), warp.getSettings()))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Embedded sources leave the embedded block; every other source leaves the linked-file block.
	 */
	private void removeLayer(BufferSource settings)
	{
		DataSource value = this.layersByKey.get_Item(settings);

		this.layersByKey.removeItemByKey(settings);

		if ((EmbeddedLinkResource)TypeHelper.tryCast(value, EmbeddedLinkResource.class) != null)
		{
			this.imageResources.removeSource(settings);
			return;
		}

		ElementDataSource ds = (ElementDataSource)value;

		this.layerResources.removeSource(settings);
	}

	/**
	 * Unions the bounds of the layers that are not PixelConverter instances and records the
	 * highest top-level position in index[0]. Example: (0,0)-(50,50) and (40,40)-(100,80) give
	 * (0,0)-(100,80). If no layer contributes bounds, the image bounds are returned.
	 */
	private Rectangle2 computeBounds(PsdLayer[] layers, int[] index)
	{
		PsdImage image = imageRef.get();
		if (image == null)
		{
			return Rectangle2.empty();
		}

		PsdLayer[] existingLayers = image.getLayers();

		Rectangle2 result = Rectangle2.empty();
		index[0] = -1;

		for (PsdLayer layer : layers)
		{
			int num = Array2.indexOf(existingLayers, layer);
			if (num < 0)
			{
				throw new PsdFormatException(
						StringHelper.concat(new String[]{"Layer `", layer.getDisplayName(), "` is not found"}));
			}

			if (index[0] < num)
			{
				index[0] = num;
			}

			if (!TypeHelper.isInstance(layer, PixelConverter.class))
			{
				Rectangle2 bounds;
				if (result.isEmpty())
				{
					bounds = layer.getBoundsRect();
				}
				else
				{
					bounds = Rectangle2.union(result, layer.getBoundsRect());
				}

				bounds.copyTo(result);
			}
		}

		return result.isEmpty() ? image.getBounds() : result;
	}

	private SmartObjectLayer createSmartObjectLayer(String name, Rectangle2 rect)
	{
		// The blocks are created first, so the caller can append the new layer's embedded source
		// right afterwards.
		this.ensureResources();

		PsdImage psdContainer = imageRef.get();

		if (psdContainer == null)
		{
			throw new ArgumentNullException("psdContainer");
		}

		LayerDefaults soGroup = psdContainer.getLayerSettings().getLayerDefaults();
		PsdHeader soContext = psdContainer.getHeader().toPsdHeader();
		IndexedColorPalette soPalette = IndexedColorPalette.createFromPalette(psdContainer.getPalette());
		PsdBlock[] localInfos = buildLayerItems(name, rect);
		// The layer uses the image's layer defaults, a header derived from the image header and a
		// palette built from the image's, then gets its bounds applied and is marked unchanged.
		SmartObjectLayer newLayer = new SmartObjectLayer(soContext, soPalette, soGroup, localInfos);
		RectLayerFactory.applyRectBounds(newLayer, name, rect);
		newLayer.setChanged(false);
		return newLayer;
	}

	/**
	 * Creates whichever block is missing, appends it to the image's layer info blocks and writes
	 * the array back; images above 8 bits per channel get an ExtendedLinkResource for embedded
	 * content.
	 */
	private void ensureResources()
	{
		if (!this.hasResources())
		{
			PsdImage image = imageRef.get();
			if (image == null)
			{
				return;
			}

			PsdBlock[] imageInfos = image.getLayerInfos();
			ObjectList infos = imageInfos != null ? new ObjectList(imageInfos) : new ObjectList();

			// Refresh data sources
			if (this.layerResources == null)
			{
				this.layerResources = new LinkResource();
				infos.addItem(this.layerResources);
			}

			if (this.imageResources == null)
			{
				imageResources = image.getHeader().getBitsPerChannel() > 8 ? new ExtendedLinkResource() : new PlainLinkResource();
				infos.addItem(this.imageResources);
			}

			image.setLayerInfos((PsdBlock[])infos.toArray(new PsdBlock[0]));
		}
	}

	/**
	 * Only the id and the contents are new; file name, type and creator come from the replaced
	 * source.
	 */
	private static EmbeddedLinkResource createEmbeddedLayer(DataSource baseDs, byte[] value)
	{
		EmbeddedLinkResource newDs = new EmbeddedLinkResource(
				7,
				BufferSource.newId(),
				baseDs.getOriginalFileName(),
				baseDs.getFileType(),
				baseDs.getFileCreator());

		newDs.setContents(value);
		return newDs;
	}

	/**
	 * While the image reference is empty, null is returned and nothing is cached, so a later call
	 * tries again.
	 */
	private String resolveDisplayName()
	{
		if (this.imageRef == null)
		{
			return null;
		}

		PsdImage img = this.imageRef.get();
		if (img == null)
		{
			return null;
		}

		this.displayName = FontUtils.getDirectoryName(img.getSourcePath());
		return this.displayName;
	}

	/**
	 * Tries, in order, the document directory joined with the relative path, the link URI's local
	 * path, then the directory joined with the display path, and returns the first one that
	 * exists. Stages needing the directory are skipped when it is null, and null is returned when
	 * no candidate exists.
	 */
	private String resolveContentName(ElementDataSource elementDs)
	{
		String rootDir = this.getDisplayName();

		String mainPath = StringHelper.EMPTY;

		boolean pass = false;

		// Stage 1. Fixed path
		if (rootDir != null)
		{
			mainPath = FontUtils.combine(rootDir, elementDs.getRelativePath());
			pass = FileUtil.fileExists(mainPath);
		}

		// Stage 2. Link path
		if (!pass)
		{
			mainPath = new DataUriScanner(elementDs.getLinkPath()).getLocalPath();
			pass = FileUtil.fileExists(mainPath);
			// Stage 3. Display path content
			if (!pass && rootDir != null)
			{
				mainPath = FontUtils.combine(rootDir, elementDs.getDisplayPath());
				pass = FileUtil.fileExists(mainPath);
			}
		}

		return pass ? mainPath : null;
	}
}
