/*
 * Holds one raster layer of a layered image: its edge coordinates, per-channel byte planes,
 * opacity and flag bytes, name, masks, a list of PsdBlock info records (kept in the field named
 * layers) and the PSD header it belongs to. Most state is read and written under syncRoot. Info
 * records are added or removed by copying the array and handing it to setLayers, which fires
 * onInfosChanged and, inside a container, rebinds the effect collection. The size field remembers
 * the dimensions the channel planes were laid out for, and getChannels compares it with getSize to
 * reallocate them lazily. getDataSize and getExtraDataSize predict the byte count that writeTo
 * emits, so the three must change together; compositeOnto and drawImage move pixels between images
 * through pixel processor chains.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.drawing3.ImageLoaderRegistry;
import com.belvovio.viewer.internal.drawing3.LoaderDescriptor;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.formats.PsdFormatException;
import com.belvovio.viewer.internal.imaging.png2.PngImage2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.effects.EffectCollection;
import com.belvovio.viewer.internal.core.api.imaging.internal.effects.EffectHolder;
import com.belvovio.viewer.internal.core.api.imaging.internal.encoding.Encodings;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.LayerCompositor;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.LayerFillOpacityInfo;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerFlags;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.LayerGroupInfo;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.LayerOffsetInfo;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerResources;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.LayerShortInfo;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.LayerTypeInfo;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceCollection;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextResource;
import com.belvovio.viewer.internal.c.a.i.internal.layers.RectLayerFactory;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.PixelRegionSource;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.ProcessorChain;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.core.api.imaging.options.PsdSaveOptions;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Clone support goes through cloneInternal, which wraps CloneNotSupportedException in an
 * IllegalStateException.
 */
public class PsdLayer extends CachedRasterImage implements Cloneable {

  /**
   * getDisplayName prepends this to group layer names and setDisplayName strips it again, so the
   * stored text never carries it.
   */
  private static final String LAYER_GROUP_PREFIX = "Layer group: ";
  /**
   * Fixed part written by writeTo: four int32 bounds (16), int16 channel count (2), int32
   * signature (4), int32 layer id (4), four single bytes (4) and the int32 extra data size (4).
   */
  public static final int HEADER_SIZE = 34;
  /**
   * Written by writeTo right after the channel headers; getSignature returns it unchanged.
   */
  public static final int SIGNATURE = 0x3842494D;
  /**
   * Monitor returned by getSyncRoot4 when there is no data stream container.
   */
  private final Object lock = new Object();
  /**
   * getGroupChildren matches on this id rather than equals, because equals only compares bounds,
   * display name and array lengths, so two distinct layers can be equal.
   */
  private final String instanceId = BufferSource.create().toString();
  /**
   * compositeOnto adds the layer mask processor only when flags equals this value.
   */
  private static final int DEFAULT_FLAG = 1;
  /**
   * When true, clearLoader rebinds the existing effect collection instead of returning it as is;
   * that happens only if a LayerEffects info is present.
   */
  private boolean layerGroupDirty = false;
  /**
   * Dimensions the channel planes currently match; resizeChannels compares its area with getSize()
   * to decide whether to reallocate.
   */
  private Size2 size = new Size2();
  /**
   * Edge coordinates: width is right - left and height is bottom - top, and updateDimensions moves
   * bottom and right while keeping top and left.
   */
  private int top;
  private int left;
  private int bottom;
  private int right;
  /**
   * Colour and alpha planes, each expected to hold width * height bytes; a channel id of -1 marks
   * alpha.
   */
  private ChannelInfo[] channels;
  /**
   * Info records of this layer, not child layers; addInfo and removeInfo replace the whole array,
   * and releaseManagedResources sets it to null.
   */
  private PsdBlock[] layers;
  private String name = StringHelper.EMPTY;
  /**
   * writeTo casts this to int, so only the low 32 bits are written.
   */
  private long layerId = 1852797549L;
  /**
   * Opacity, flags, flags2 and blendFlags are written by writeTo as four single bytes in that
   * order.
   */
  private byte opacity;
  private byte flags;
  private byte flags2;
  private byte blendFlags;
  /**
   * When either mask is null, writeTo writes four zero bytes in its place.
   */
  private LayerRecord layerMask;
  private SpatialInfo userMask;
  /**
   * Supplies bit depth and version to getBitsPerPixel and saveData; saveData needs it to be
   * non-null.
   */
  private PsdSaveOptions pixelData;
  /**
   * Its version changes channel header sizes in getDataSize and writeTo, and its width and height
   * cap how far drawImage grows the layer.
   */
  private PsdHeader imageHeader;
  /**
   * Built lazily by clearLoader.
   */
  private EffectCollection layerGroup;
  private Palette dataSource;

  /**
   * Default header with colour mode 3, used by constructors that receive no header.
   */
  private static PsdHeader createHeader() {
    PsdHeader header = new PsdHeader();
    header.setColorMode((short) 3);
    return header;
  }

  /**
   * Builds an empty layer: full opacity, three zero-length colour planes and a zero-length alpha
   * plane, with extra data mirrored from pixel data.
   */
  public PsdLayer() {
    this(createHeader(), null, null);
    setOpacity((byte) 255);
    // The alpha plane takes the red array's length, so here it is empty too.
    setChannels(createChannels(new byte[0], new byte[0], new byte[0]));
    syncChannelData();
    // Resets the recorded layout size so the next getChannels call compares against an empty size.
    size = new Size2();
  }

  /**
   * Makes channels 0, 1 and 2 from r, g and b, plus an alpha channel with id -1 and r.length bytes
   * of 255; a 6-byte r gives 6 alpha bytes. The lengths of g and b are not checked here.
   */
  private static ChannelInfo[] createChannels(byte[] r, byte[] g, byte[] b) {
    ChannelInfo[] channelsInfo = new ChannelInfo[]{new ChannelInfo(), new ChannelInfo(), new ChannelInfo(), new ChannelInfo()};

    channelsInfo[0].setPixelData(r);
    channelsInfo[1].setPixelData(g);
    channelsInfo[2].setPixelData(b);
    // The loop also gives index 3 the id 3, which the alpha setup below overwrites with -1.
    for (int i = 0; i < channelsInfo.length; i++) {
      channelsInfo[i].setChannelId((short) i);
    }

    ChannelInfo alphaChannel = channelsInfo[3];
    alphaChannel.setChannelId((short) -1);
    alphaChannel.setPixelData(new byte[r.length]);
    Arrays.fill(alphaChannel.getPixelData(), (byte) 255);

    return channelsInfo;
  }

  public PsdLayer(RasterImage3 sourceImage) {
    this(sourceImage, false);
  }

  /**
   * Copies every pixel of sourceImage into this layer through a ClippedPixelWriter; when
   * disposeSource is true the source is disposed even if copying throws.
   */
  public PsdLayer(RasterImage3 sourceImage, boolean disposeSource) {
    this(createHeader(), sourceImage.getPalette(), null);
    try {
      RectLayerFactory.applyRectBounds(this, StringHelper.EMPTY, sourceImage.getBounds());
      // Records the source size as the channel layout size so getChannels does not reallocate
      // right after the copy.
      sourceImage.getBounds().getSize().copyTo(this.size);

      ClippedPixelWriter pixelWriter = new ClippedPixelWriter(this);
      PixelRegionSource regionSource = new PixelRegionSource(sourceImage, pixelWriter);
      AreaProcessor.processArea(sourceImage.getBounds(), regionSource);
    } finally {
      if (disposeSource) {
        sourceImage.dispose();
      }
    }
  }

  /**
   * Loads an image from the stream, copies it into a new layer and disposes the loaded image.
   */
  public PsdLayer(Stream2 stream) {
    this(loadFromStream(stream), true);
  }

  /**
   * Requires three non-null arrays whose lengths each equal width * height; bounds of 3 by 2 need
   * 6 bytes per array.
   */
  public PsdLayer(Rectangle2 bounds, byte[] red, byte[] green, byte[] blue, String layerName) {
    this(createHeader(), null, null);
    if (red == null || green == null || blue == null) {
      throw new PsdFormatException("Byte arrays can not be empty");
    }
    if (bounds.getWidth() * bounds.getHeight() != red.length || bounds.getWidth() * bounds.getHeight() != green.length
        || bounds.getWidth() * bounds.getHeight() != blue.length)
    {
      throw new PsdFormatException("Byte arrays length must equal bounds dimensions (bounds.Width * bounds.Height)");
    }

    // Edges are set directly, so setModified and updateGeometry do not run here.
    this.top = bounds.getTop();
    this.bottom = bounds.getBottom();
    this.left = bounds.getLeft();
    this.right = bounds.getRight();
    this.setChannels(PsdLayer.createChannels(red, green, blue));
    // Stores the current size as the layout size so the first getChannels call keeps the supplied
    // planes.
    this.getSize().copyTo(this.size);
    // A flags value of 0 keeps compositeOnto from adding the layer mask processor.
    this.setFlags((byte) 0);
    this.setName(layerName);
    this.setOpacity((byte) 255);
    // Mirrors each plane into the channel's extra data.
    syncChannelData();
  }

  public PsdLayer(PsdHeader imageHeader, Palette dataSource) {
    this(imageHeader, dataSource, (SlotAllocator) null);
  }

  /**
   * Every constructor passes through here; it installs a PixelDataLoader bound to the palette and
   * header and registers a PageTransformer as an info record.
   */
  private PsdLayer(PsdHeader imageHeader, Palette dataSource, SlotAllocator paletteSlots) {
    this.imageHeader = imageHeader;
    this.dataSource = dataSource;
    this.setDataLoader(new PixelDataLoader(this, dataSource, imageHeader));
    this.addInfo(new PageTransformer(this, paletteSlots));
    this.layers = new PsdBlock[]{};
  }

  /**
   * Returns the info array itself under the lock, not a copy; addInfo and removeInfo copy it
   * before changing anything.
   */
  public final PsdBlock[] initialize() {
    synchronized (this.syncRoot) {
      return this.layers;
    }
  }

  /**
   * Replaces the info array, calls onInfosChanged, and when the layer sits in a container rebinds
   * the effect collection to the container's first LayerResources record.
   */
  public final void setLayers(PsdBlock[] value) {
    synchronized (this.syncRoot) {
      this.layers = value;
      this.onInfosChanged();
      if (this.getContainer() == null) {
        return;
      }
      // applyLayerInfo does nothing when the layer has no LayerEffects info.
      this.applyLayerInfo(this.findFillInfo());
    }
  }

  /**
   * True as soon as any channel has id -1; a null channel array gives false.
   */
  @Override
  public boolean hasAlpha() {
    synchronized (this.syncRoot) {
      if (this.channels == null) {
        return false;
      }
      for (ChannelInfo channel : this.channels) {
        if (channel.getChannelId() == -1) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Returns the stored name under the lock; getExtraDataSize uses it to size the name field.
   */
  public final String disposeResources() {
    synchronized (this.syncRoot) {
      return this.name;
    }
  }

  /**
   * Rejects null and lets BinaryStreamHelper validate the text as a Pascal string before storing
   * it; setNameUnchecked skips both checks.
   */
  public final void setName(String value) {
    synchronized (this.syncRoot) {
      if (value == null) {
        throw new ArgumentNullException("value");
      }
      BinaryStreamHelper.checkPascalString(value);
      this.name = value;
    }
  }

  /**
   * Returns the effect collection, creating it on first use from this layer's LayerEffects info
   * and the container's LayerResources record. If no LayerEffects exists, an enabled default bound
   * to the image header is added first. Not synchronized.
   */
  public final EffectCollection clearLoader() {
    if (this.layerGroup == null) {
      LayerEffects dividerInfo = this.getDividerInfo();
      if (dividerInfo == null) {
        dividerInfo = LayerEffects.createDefault();
        dividerInfo.setHeader(this.getImageHeader());
        dividerInfo.setEnabled(true);
        this.addInfo(dividerInfo);
      }

      this.layerGroup = EffectCollection.createCollection(dividerInfo, this.findFillInfo());
      // The listener holds the layer weakly, so the collection's listener list does not keep the
      // layer alive; collection events go to attachLayerInfos.
      this.layerGroup.effectListeners.add(new WeakLayerListener(this));
    } else if (this.layerGroupDirty) {
      LayerEffects dividerInfo = this.getDividerInfo();
      if (dividerInfo != null) {
        this.layerGroup.setSource(dividerInfo, this.findFillInfo());
        this.layerGroupDirty = false;
      }
    }
    return this.layerGroup;
  }

  /**
   * Without a TextResource info the plain name is returned; otherwise that info's text is used,
   * with group layers shown with the prefix, or with the fixed end marker when their LayerTypeInfo
   * type is 3.
   */
  public final String getDisplayName() {
    synchronized (this.syncRoot) {
      TextResource nameInfo = this.getNameInfo();
      if (nameInfo == null) {
        return this.name;
      }
      boolean isGroup = TypeHelper.is(this, GroupLayer.class);


      String result = nameInfo.getText();
      if (isGroup) {
        LayerTypeInfo typeInfo = this.getTypeInfo();
        if (typeInfo != null && typeInfo.getType() == 3) {
          result = "<End of layer group> (Service PSD layer)";
        } else {
          result = StringHelper.concat(new String[]{LAYER_GROUP_PREFIX, nameInfo.getText()});
        }
      }
      if (result.length() > 2 && StringHelper.equals(StringHelper.substring(result, (result.length() - 2), 2), "\0")) {
        result = StringHelper.substring(result, 0, (result.length() - 1));
      }
      return result;
    }
  }

  /**
   * Inverse of getDisplayName: for a group layer "Layer group: Trees" is stored as "Trees", and a
   * type 3 group layer always stores the end marker. Without a TextResource info no prefix is
   * stripped and the value goes straight into name.
   */
  public final void setDisplayName(String value) {
    if (value == null) {
      throw new ArgumentNullException("value");
    }
    synchronized (this.syncRoot) {
      String nameBytes = value;
      BinaryStreamHelper.checkPascalString(nameBytes);
      TextResource nameInfo = this.getNameInfo();
      if (nameInfo != null) {
        if (TypeHelper.is(this, GroupLayer.class)) {
          LayerTypeInfo typeInfo = this.getTypeInfo();
          if (typeInfo != null && typeInfo.getType() == 3) {
            nameBytes = "<End of layer group> (Service PSD layer)";
          } else if (StringHelper.startsWith(nameBytes, LAYER_GROUP_PREFIX)) {
            nameBytes = StringHelper.substring(nameBytes, (LAYER_GROUP_PREFIX.length()));
          }
        }
        nameInfo.setText(nameBytes);
      }
      this.name = nameBytes;
    }
  }

  /**
   * Maps the stored 0 to 255 byte onto 0 to 100; a stored 128 gives about 50, and a layer without
   * the info reports 100.
   */
  public final int getFillOpacity() {
    synchronized (this.syncRoot) {
      LayerFillOpacityInfo opacityInfo = this.getOpacityInfo();
      if (opacityInfo == null) {
        return 100;
      }
      return Convert2.toInt32(Double.valueOf((double) (0x00FF & opacityInfo.getOpacity()) / (double) 0xFF * 100));
    }
  }

  /**
   * Sets fill opacity as a percentage, the inverse of getFillOpacity: 40 becomes the byte 40 / 100
   * * 255 = 102.
   */
  public final void createRotateFlipOp(int value) {
    synchronized (this.syncRoot) {
      if (value < 0 || value > 100) {
        throw new InvalidOperationException2("Fill opacity can be only in the range from 0 to 100");
      }
      LayerFillOpacityInfo opacityInfo = this.getOpacityInfo();
      if (opacityInfo == null) {
        // Full opacity is represented by the info's absence, so setting 100 with no info needs
        // nothing added.
        if (value == 100) {
          return;
        }
        opacityInfo = new LayerFillOpacityInfo();
        this.addInfo(opacityInfo);
      }
      opacityInfo.setOpacity((byte) TypeHelper.toByte(((double) value / (double) 100) * (double) 0xFF));
      // Removing the info when it reaches 255 keeps the rule that a layer without it means 100.
      if ((0x00FF & opacityInfo.getOpacity()) == 0xFF) {
        this.removeInfo(opacityInfo);
      }
    }
  }

  /**
   * Reads the timestamp from the first ResourceCollection info, or returns a fixed fallback value
   * when there is none.
   */
  public final DateTime getTimestamp() {
    ResourceCollection dataFormat = this.getTimestampInfo();
    if (dataFormat != null) {
      return dataFormat.getTimestamp();
    }
    return new DateTime(1970, 1, 1, 0, 0, 0, 1L);
  }

  /**
   * Does nothing once the info list is null after release; otherwise creates the
   * ResourceCollection on demand and stores the value.
   */
  public final void setTimestamp(DateTime value) {
    if (this.layers == null) {
      return;
    }
    ResourceCollection dataFormat = this.getTimestampInfo();
    if (dataFormat == null) {
      dataFormat = new ResourceCollection();
      dataFormat.setTimestamp(value);
      this.addInfo(dataFormat);
    }
    dataFormat.setTimestamp(value);
  }

  /**
   * Reads the LayerShortInfo value, or 0 when that info is absent.
   */
  public final short getExtraValue() {
    LayerShortInfo extraInfo = this.getExtraInfo();
    return extraInfo != null ? extraInfo.getValue() : 0;
  }

  /**
   * Does nothing after release; otherwise creates the LayerShortInfo on demand and sets its value.
   */
  public final void setExtraValue(short value) {
    if (this.layers == null) {
      return;
    }
    LayerShortInfo extraInfo = this.getExtraInfo();
    if (extraInfo == null) {
      extraInfo = new LayerShortInfo();
      this.addInfo(extraInfo);
    }
    extraInfo.setValue(value);
  }

  public final int getTop() {
    synchronized (this.syncRoot) {
      return this.top;
    }
  }

  /**
   * Moving the top edge alone changes the height: top 10 and bottom 50 give height 40, and
   * setTop(20) leaves 30. updateGeometry copies left and top into the offset info.
   */
  public final void setTop(int value) {
    synchronized (this.syncRoot) {
      this.top = value;
      this.setModified(true);
      this.updateGeometry();
    }
  }

  public final int getLeft() {
    synchronized (this.syncRoot) {
      return this.left;
    }
  }

  public final void setLeft(int value) {
    synchronized (this.syncRoot) {
      this.left = value;
      this.setModified(true);
      this.updateGeometry();
    }
  }

  public final int getBottom() {
    synchronized (this.syncRoot) {
      return this.bottom;
    }
  }

  /**
   * setBottom and setRight skip updateGeometry because syncOrigin only records left and top.
   */
  public final void setBottom(int value) {
    synchronized (this.syncRoot) {
      this.bottom = value;
      this.setModified(true);
    }
  }

  public final int getRight() {
    synchronized (this.syncRoot) {
      return this.right;
    }
  }

  public final void setRight(int value) {
    synchronized (this.syncRoot) {
      this.right = value;
      this.setModified(true);
    }
  }

  /**
   * Goes through getChannels, so it can trigger a channel resize, and masks to 16 bits to match
   * the int16 that writeTo emits.
   */
  public final int getChannelCount() {
    synchronized (this.syncRoot) {
      return this.getChannels() == null ? 0 : (0xffff & this.getChannels().length);
    }
  }

  /**
   * Reallocates the planes if the layer size changed since they were laid out, then returns the
   * internal array.
   */
  public final ChannelInfo[] getChannels() {
    synchronized (this.syncRoot) {
      this.resizeChannels();
      return this.channels;
    }
  }

  /**
   * Does not update the recorded layout size, so callers must supply planes sized for the current
   * layout size or expect a later resize attempt.
   */
  public final void setChannels(ChannelInfo[] value) {
    synchronized (this.syncRoot) {
      this.channels = value;
      this.setModified(true);
    }
  }

  public final int getSignature() {
    synchronized (this.syncRoot) {
      return SIGNATURE;
    }
  }

  /**
   * Default and stored id as a long; writeTo keeps only its low 32 bits.
   */
  public long getLayerId() {
    synchronized (this.syncRoot) {
      return layerId;
    }
  }

  public void setLayerId(long value) {
    synchronized (this.syncRoot) {
      this.layerId = value;
    }
  }

  public final byte getOpacity() {
    synchronized (this.syncRoot) {
      return this.opacity;
    }
  }

  public final void setOpacity(byte value) {
    synchronized (this.syncRoot) {
      this.opacity = value;
    }
  }

  public final byte getFlags() {
    synchronized (this.syncRoot) {
      return this.flags;
    }
  }

  public final void setFlags(byte value) {
    synchronized (this.syncRoot) {
      this.flags = value;
    }
  }

  public final byte getFlags2() {
    synchronized (this.syncRoot) {
      return this.flags2;
    }
  }

  /**
   * Takes an int and keeps only its low byte.
   */
  public final void setFlags2(int value) {
    synchronized (this.syncRoot) {
      this.flags2 = (byte) value;
    }
  }

  public final byte getBlendFlags() {
    synchronized (this.syncRoot) {
      return this.blendFlags;
    }
  }

  public final void setBlendFlags(byte value) {
    synchronized (this.syncRoot) {
      this.blendFlags = value;
    }
  }

  /**
   * Adds channel data size plus 6 header bytes per channel (4 more per channel for header version
   * 2), the fixed HEADER_SIZE and the extra data size. Four channels of 100 bytes at version 1
   * give 4 * 106 + 34 = 458 plus the extra size.
   */
  public final int getDataSize() {
    synchronized (this.syncRoot) {
      int i = 0;
      if ((this.getChannelCount() & 0xffff) > 0) {
        for (ChannelInfo channel : this.channels) {
          i += channel.getDataSize() + 6;
          if (this.imageHeader.getVersion() == 2) {
            i += 4;
          }
        }
      }
      // Flushes the LayerEffects info first so its block length is current when the extra size is
      // summed.
      this.flushLayerInfo();
      return PsdLayer.HEADER_SIZE + i + this.getExtraDataSize();
    }
  }

  /**
   * Sums the bytes writeTo emits after the extra-size field: the masks, the name padded so that
   * its byte count plus the length byte is a multiple of 4, and each info block with its id length
   * and padding to 4.
   */
  public final int getExtraDataSize() {
    synchronized (this.syncRoot) {
      // Fixed base count of 9 before the optional parts.
      int i = 9;
      if (this.getLayerMask() != null) {
        i += this.getLayerMask().getDataSize();
      }
      if (this.getUserMask() != null) {
        i += this.getUserMask().size();
      }
      if (this.disposeResources() != null) {
        int byteCount = Encodings.getEncoding("us-ascii").getByteCount(this.disposeResources());
        // A 2-byte name gives 2 + 1 = 3, so 1 pad byte is added and the name counts 3; a 7-byte
        // name gives 8 and needs none.
        if ((byteCount + 1) % 4 != 0) {
          byteCount += 4 - (byteCount + 1) % 4;
        }
        i += byteCount;
      }
      if (this.initialize() != null) {
        for (PsdBlock info : this.initialize()) {
          i += info.getLength() + info.getIdLength(this.imageHeader.getVersion());
          // A block of length 10 gets 2 pad bytes, matching the padding writeTo appends.
          if (info.getLength() % 4 != 0) {
            i += 4 - info.getLength() % 4;
          }
        }
      }
      return i;
    }
  }

  public final LayerRecord getLayerMask() {
    synchronized (this.syncRoot) {
      return this.layerMask;
    }
  }

  public final void setLayerMask(LayerRecord layerMask) {
    synchronized (this.syncRoot) {
      this.layerMask = layerMask;
    }
  }

  public final SpatialInfo getUserMask() {
    synchronized (this.syncRoot) {
      return userMask;
    }
  }

  public final void setUserMask(SpatialInfo userMask) {
    synchronized (this.syncRoot) {
      this.userMask = userMask;
    }
  }

  /**
   * Uses the save options' bit depth when present, then the containing PsdImage's depth, and
   * otherwise 32.
   */
  @Override
  public int getBitsPerPixel() {
    synchronized (this.syncRoot) {
      verifyNotDisposed();
      if (getPixelData() != null) {
        return getPixelData().getBitDepth();
      } else if (getContainer() != null && TypeHelper.is(getContainer(), PsdImage.class)) {
        return getContainer().getBitsPerPixel();
      } else {
        return 32;
      }
    }
  }

  @Override
  public int getHeight() {
    synchronized (this.syncRoot) {
      return bottom - top;
    }
  }

  @Override
  public int getWidth() {
    synchronized (this.syncRoot) {
      return right - left;
    }
  }

  public final PsdSaveOptions getPixelData() {
    synchronized (this.syncRoot) {
      return this.pixelData;
    }
  }

  /**
   * Visible while bit 0x02 of flags2 is clear.
   */
  public final boolean isVisible() {
    synchronized (this.syncRoot) {
      return (0xFF & this.flags2 & 0x02) == 0;
    }
  }

  /**
   * Hiding sets bit 0x02 and showing clears it, leaving the other bits alone: flags2 0x0A shown
   * becomes 0x08.
   */
  public final void setVisible(boolean value) {
    synchronized (this.syncRoot) {
      byte flag = 0x02;
      if (!value) {
        this.flags2 = (byte) ((0xFF & this.flags2) | (0xFF & flag));
      } else {
        flag = (byte) (~flag);
        this.flags2 = (byte) (0xFF & this.flags2 & (0xFF & flag));
      }
    }
  }

  public boolean areAllChildrenHidden() {
    for (PsdLayer child : getGroupChildren()) {
      if (!child.isVisible()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Reads the flags of the LayerFlags info stored under this key, or 0 when no such info exists.
   */
  public final int getSectionType() {
    PsdBlock info = this.findInfoByKey(0x6C737066);
    if (info != null) {
      return ((LayerFlags) info).getFlags();
    }
    return 0;
  }

  /**
   * Only acts when the keyed info exists. Besides storing the value it sets bit 3 of flags2 for a
   * non-zero value, clears it for 0, and then clears bit 0: flags2 0x03 with value 1 becomes 0x0B
   * and then 0x0A.
   */
  public final void setSectionType(int value) {
    PsdBlock info = this.findInfoByKey(0x6C737066);
    if (info != null) {
      ((LayerFlags) info).setFlags(value);

      if (value == 0) {
        this.setFlags2((byte) (this.getFlags2() & ~(1 << 3)));
      } else {
        this.setFlags2((byte) (this.getFlags2() | (1 << 3)));
      }
      this.setFlags2((byte) (this.getFlags2() & ~1));
    }
  }

  /**
   * Built from left, top, width and height rather than the right and bottom edges.
   */
  public final Rectangle2 getBoundsRect() {
    synchronized (this.syncRoot) {
      return new Rectangle2(this.getLeft(), this.getTop(), this.getWidth(), this.getHeight());
    }
  }

  /**
   * Sets all four edges before one setModified and one updateGeometry, so the offset info sees the
   * final origin.
   */
  public final void setBoundsRect(Rectangle2 value) {
    synchronized (this.syncRoot) {
      this.left = value.getLeft();
      this.top = value.getTop();
      this.right = value.getRight();
      this.bottom = value.getBottom();
      this.setModified(true);
      this.updateGeometry();
    }
  }

  public final PsdHeader getImageHeader() {
    synchronized (this.syncRoot) {
      return this.imageHeader;
    }
  }

  /**
   * Rejects null and passes the new header to the data loader when it is a PixelDataLoader.
   */
  public final void setImageHeader(PsdHeader value) {
    if (value == null) {
      throw new ArgumentNullException("value");
    }
    synchronized (this.syncRoot) {
      this.imageHeader = value;
      PixelDataLoader loader = TypeHelper.as(this.getDataLoader(), PixelDataLoader.class);
      if (loader != null) {
        loader.setColorInfo(value);
      }
    }
  }

  /**
   * Combines layer opacity with fill opacity: opacity 204 and fill 50 give 204 / 255 * 0.5 * 255 =
   * 102.
   */
  public final byte getEffectiveOpacity() {
    synchronized (this.syncRoot) {
      return (byte) TypeHelper.toByte(
          ((double) (0x00FF & this.opacity) / (double) 0xFF) *
              ((double) this.getFillOpacity() / (double) 100) * (double) 0xFF);
    }
  }

  public final Palette getDataSource() {
    synchronized (this.syncRoot) {
      return this.dataSource;
    }
  }

  public final void setDataSource(Palette value) {
    synchronized (this.syncRoot) {
      this.dataSource = value;
    }
  }

  /**
   * Shares the data stream container's monitor when there is one, else this layer's private lock.
   */
  public final Object getSyncRoot4() {
    if (this.getDataStreamContainer() != null) {
      return this.getDataStreamContainer().getSyncRoot();
    }
    return this.lock;
  }

  public final String getInstanceId() {
    return this.instanceId;
  }

  /**
   * Copies through clone; a CloneNotSupportedException surfaces as an IllegalStateException.
   */
  public final PsdLayer copyLayer() {
    return (PsdLayer) this.cloneInternal();
  }

  /**
   * Each save overload runs checkExportable first, so a refused layer throws before the base class
   * writes anything.
   */
  @Override
  public void save(String fileName, ExportOptions exportOptions) {
    this.checkExportable();
    super.save(fileName, exportOptions);
  }

  @Override
  public void save(String filePath, boolean throwExceptionIfFlushFails) {
    this.checkExportable();
    super.save(filePath, throwExceptionIfFlushFails);
  }

  @Override
  public void saveToStream(Stream2 stream, ExportOptions exportOptions, Rectangle2 sourceRect) {
    this.checkExportable();
    super.saveToStream(stream, exportOptions, sourceRect);
  }

  @Override
  public void save(String fileName, ExportOptions exportOptions, Rectangle2 sourceRect) {
    this.checkExportable();
    super.save(fileName, exportOptions, sourceRect);
  }

  /**
   * Compares class, channel and info array lengths with matching nulls, then bounds and display
   * name; pixel contents are not compared.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }

    if (getClass() != obj.getClass()) {
      return false;
    }

    PsdLayer other = (PsdLayer) obj;
    if (other.channels != null && this.channels != null && this.channels.length != other.channels.length) {
      return false;
    }
    if (other.channels == null && this.channels != null || other.channels != null && this.channels == null) {
      return false;
    }
    if (other.layers != null && this.layers != null && this.layers.length != other.layers.length) {
      return false;
    }
    if (other.layers == null && this.layers != null || other.layers != null && this.layers == null) {
      return false;
    }

    // Compares the same parts that hashCode mixes, which keeps equal layers hashing alike.
    return other.getBounds().equals(this.getBounds()) && StringHelper.equals(other.getDisplayName(), this.getDisplayName());
  }

  /**
   * XORs the bounds hash, the display name hash and the two array lengths; getDisplayName must not
   * return null here.
   */
  @Override
  public int hashCode() {
    int result = 0;

    result ^= this.getBounds().hashCode() ^ this.getDisplayName().hashCode();

    if (this.channels != null) {
      result ^= this.channels.length;
    }
    if (this.layers != null) {
      result ^= this.layers.length;
    }
    return result;
  }

  /**
   * Validates a mask before storing it: pixel data present, right not below left, bottom not below
   * top, and data length equal to width * height, so a 4 by 3 mask needs 12 bytes. Extended masks
   * get the same checks on their user mask.
   */
  public final void setValidatedLayerMask(LayerRecord layerRecord) {
    if (layerRecord != null) {
      if (layerRecord.getChannelData() == null) {
        throw new PsdFormatException("Invalid layer mask parameter (ImageData). Value must be set.");
      }
      if (layerRecord.getRight() < layerRecord.getLeft()) {
        throw new PsdFormatException("Invalid layer mask parameter (right, left) bounds");
      }
      if (layerRecord.getBottom() < layerRecord.getTop()) {
        throw new PsdFormatException("Invalid layer mask parameter (bottom, top) bounds");
      }

      if ((layerRecord.getBottom() - layerRecord.getTop()) * (layerRecord.getRight() - layerRecord.getLeft())
          != layerRecord.getChannelData().length)
      {
        throw new PsdFormatException("Invalid layer mask parameter (ImageData). " +
            "Mask data bytes length should be equal MaskRectangle.Width * MaskRectangle.Height properties.");
      }
    }
    // These checks run only when the record is an ExtendedLayerMask.
    ExtendedLayerMask extendedLayerMask = TypeHelper.as(layerRecord, ExtendedLayerMask.class);
    if (extendedLayerMask != null) {
      if (extendedLayerMask.getUserMaskData() == null) {
        throw new PsdFormatException("Invalid layer mask parameter (UserMaskData). Value must be set.");
      }

      if (extendedLayerMask.getEnclosingRight() < extendedLayerMask.getEnclosingLeft()) {
        throw new PsdFormatException("Invalid layer mask parameter (EnclosingRight, EnclosingLeft) bounds");
      }
      if (extendedLayerMask.getEnclosingBottom() < extendedLayerMask.getEnclosingTop()) {
        throw new PsdFormatException("Invalid layer mask parameter (EnclosingBottom, EnclosingTop) bounds");
      }

      if (extendedLayerMask.getUserMaskRectangle().getHeight() * extendedLayerMask.getUserMaskRectangle().getWidth()
          != extendedLayerMask.getUserMaskData().length)
      {
        throw new PsdFormatException("Invalid layer mask parameter (UserMaskData). " +
            "Mask data bytes length should be equal UserMaskRectangle.Width * UserMaskRectangle.Height properties.");
      }
    }
    // The mask is stored only after every check passed, then PageTransformer.update is run for
    // this layer.
    this.setLayerMask(layerRecord);
    PageTransformer.update(this);
  }

  /**
   * Grows finalImage to the union of both bounds while keeping its pixels, then composites this
   * layer onto it. With this layer at (10,10) sized 20 by 20 and finalImage at (0,0) sized 15 by
   * 15, the union spans (0,0) to (30,30) and this layer lands at (10,10).
   */
  public void compositeOnto(PsdLayer finalImage) {
    Rectangle2 finalRect = this.getBoundsRect();
    Rectangle2 nextRect = finalImage.getBoundsRect();
    Rectangle2 paddedRect = Rectangle2.union(finalRect, nextRect);

    // Scratch copy of the target's current pixels, needed because applyBounds discards the
    // target's channel data when its bounds change.
    PngImage2 buffer = new PngImage2(nextRect.getWidth(), nextRect.getHeight());
    try {
      PixelRegionSource copySource = new PixelRegionSource(finalImage, new ClippedPixelWriter(buffer));
      AreaProcessor.processArea(buffer.getBounds(), copySource);

      // After this the target's planes are zero-filled for the union size and its data loader is
      // cleared.
      finalImage.applyBounds(paddedRect);

      // Where the old target sits inside the union: a target at (5,8) in a union starting at (0,0)
      // goes back at (5,8).
      Point2 offsetPoint = new Point2(MathHelper.Abs(nextRect.getLeft() - paddedRect.getLeft()), MathHelper.Abs(nextRect.getTop() - paddedRect.getTop()));

      copySource = new PixelRegionSource(buffer, new ClippedPixelWriter(finalImage, offsetPoint));
      AreaProcessor.processArea(finalImage.getBounds(), copySource);

      // This layer's rectangle relative to the union's origin.
      Rectangle2 targetRect = new Rectangle2(this.getLeft() - paddedRect.getLeft(), this.getTop() - paddedRect.getTop(), this.getWidth(), this.getHeight());
      ClippedPixelWriter pixelWriter = new ClippedPixelWriter(finalImage);
      ObjectList<PixelProcessor> processors = new ObjectList<PixelProcessor>();
      processors.addItem(new LayerCompositor.MaskedLayerSource(this));
      // The mask processor is added only when flags equals DEFAULT_FLAG.
      if ((0x00FF & this.flags) == DEFAULT_FLAG) {
        processors.addItem(new LayerMaskProcessor(finalImage, finalImage.getBounds()));
      }
      processors.addItem(new OffsetFilter(new Point2(targetRect.getLeft(), targetRect.getTop())));
      ProcessorChain processor = new ProcessorChain(processors.toArray(new PixelProcessor[0]));
      // Applies the chained source within targetRect, using this layer's id and effective opacity.
      CompositeFilter compositeFilter = new CompositeFilter(processor, targetRect, this.getLayerId(), this.getEffectiveOpacity());
      PixelProcessor[] chainParams = new PixelProcessor[]{compositeFilter, pixelWriter};

      PixelRegionSource compositeSource = new PixelRegionSource(finalImage, new ProcessorChain(chainParams));

      AreaProcessor.processArea(finalImage.getBounds(), compositeSource);

    } finally {
      // The scratch image is closed even when compositing throws.
      buffer.close();
    }
  }

  /**
   * Grows the layer to cover the source at location, clamped to the image header's width and
   * height. Location must be non-negative. After drawing, the bounds start at (0,0), or at location
   * when the layer was empty.
   */
  public final void drawImage(Point2 location, RasterImage3 sourceImage) {
    if (location.getX() < 0 || location.getY() < 0) {
      throw new PsdFormatException("Location must be non-negative");
    }
    int currentWidth = getWidth();
    int currentHeight = getHeight();
    // Widens only when the source overruns the current width, capped by the header: width 100, x
    // 80 and source width 50 give 130, capped to 120 by a header width of 120.
    final int newWidth = location.getX() + sourceImage.getWidth() > currentWidth
        ? Math.min(location.getX() + sourceImage.getWidth(), imageHeader.getWidth())
        : currentWidth;
    final int newHeight = location.getY() + sourceImage.getHeight() > currentHeight
        ? Math.min(location.getY() + sourceImage.getHeight(), imageHeader.getHeight())
        : currentHeight;
    // An empty layer builds its channels straight from the source instead of drawing into existing
    // pixels.
    final boolean isEmpty = currentWidth == 0 && currentHeight == 0;
    if(isEmpty) {
      setTop(location.getY());
      setLeft(location.getX());
      setBottom(newHeight);
      setRight(newWidth);

      ArgbChannelWriter writer = new ArgbChannelWriter(this);
      // Reads the source from its origin over the area that fits; with x 10, source width 50 and
      // header width 40, newWidth is 40 and 30 columns are read, matching left 10 and right 40.
      sourceImage.loadPartialArgb32Pixels(new Rectangle2(0, 0, newWidth - location.getX(), newHeight - location.getY()), writer);
      // ArgbChannelWriter writes only the three colour planes, so the layer has no alpha channel
      // afterwards; syncChannelData then mirrors them into extra data.
      setFlags((byte)0);
      setOpacity((byte)255);
      syncChannelData();
    }
    // A non-empty layer is enlarged if needed, drawn into at location, and moved to start at the
    // origin.
    if(!isEmpty){
      if (newHeight > currentHeight || newWidth > currentWidth) {
        this.resize(newWidth, newHeight);
      }
      new Graphics2(this).drawImage(sourceImage,
        new Rectangle2(location, new Size2(newWidth - location.getX(), newHeight - location.getY())));
      // The origin is reset to (0,0) whatever left and top were before.
      setTop(0);
      setLeft(0);
      setBottom(newHeight);
      setRight(newWidth);
      setModified(true);
    }
  }

  /**
   * Public way to reach the private constructor that takes palette slots.
   */
  public static PsdLayer createLayer(PsdHeader imageHeader, Palette dataSource, SlotAllocator paletteSlots) {
    return new PsdLayer(imageHeader, dataSource, paletteSlots);
  }

  /**
   * Bytes per row for a bit depth: 1 and 8 bits count one byte per pixel, and unlisted depths give
   * 0. A 24-bit row of width 10 is 30 bytes.
   */
  public static int getRowByteCount(int bitsPerPixel, int width) {
    int byteCount = 0;

    switch (bitsPerPixel) {
      case 8:
      case 1:
        byteCount = width;
        break;
      case 16:
        byteCount = width * 2;
        break;
      case 24:
        byteCount = width * 3;
        break;
      case 32:
        byteCount = width * 4;
        break;
      default:
        break;
    }

    return byteCount;
  }

  /**
   * Does nothing without a LayerEffects info; otherwise makes sure the collection exists and
   * points it at that info and the given record.
   */
  public final void applyLayerInfo(LayerResources info) {
    LayerEffects dividerInfo = this.getDividerInfo();
    if (dividerInfo == null) {
      return;
    }

    this.clearLoader().setSource(dividerInfo, info);
  }

  /**
   * Walks the container's layer list from the end down to this layer. Layers whose LayerTypeInfo
   * type is 1 or 2 are pushed, type 3 pops the latest, and the walk stops after this layer. With
   * index 0 this layer and indexes 1 to 3 of type 3, 1 and 2, the pushes give [L3, L2], the pop
   * leaves [L3], and [L3] is returned.
   */
  public final ObjectList<PsdLayer> getGroupChildren() {
    ObjectList<PsdLayer> children = new ObjectList<PsdLayer>();
    if (this.getContainer() != null && ((PsdImage) this.getContainer()).getLayerList() != null) {
      synchronized (this.syncRoot) {
        PsdLayer[] containerLayers = ((PsdImage) this.getContainer()).getLayerList().getItems();
        LayerTypeInfo[] typeInfoHolder = {null};
        // Walk backwards until this layer is reached, tracking open groups
        for (int index = containerLayers.length - 1; index >= 0; index--) {
          PsdLayer layer = containerLayers[index];
          typeInfoHolder[0] = null;
          // A layer counts as a section only when it has a LayerTypeInfo whose type is 1, 2 or 3.
          boolean isSection = layer.tryGetInfo(LayerTypeInfo.class, typeInfoHolder)
              && (typeInfoHolder[0].getType() == 3 || typeInfoHolder[0].getType() == 1 || typeInfoHolder[0].getType() == 2);
          LayerTypeInfo typeInfo = typeInfoHolder[0];
          if (isSection) {
            if (typeInfo.getType() == 1 || typeInfo.getType() == 2) {
              children.addItem(layer);
            } else if (children.size() > 0) {
              children.removeAt(children.size() - 1);
            }
          }
          // The check comes after the section handling, so this layer's own type info is also
          // counted.
          if (StringHelper.equals(layer.instanceId, this.instanceId)) {
            break;
          }
        }
        return children;
      }
    }
    return children;
  }

  /**
   * Stores in result[0] the first info that TypeHelper.as converts to type, so subclasses match
   * too; result must have at least one slot.
   */
  public final <T extends PsdBlock> boolean tryGetInfo(Class<T> type, T[] result) {
    result[0] = null;
    if (this.layers != null) {
      synchronized (this.syncRoot) {
        PsdBlock[] infos = this.layers;
        int length = infos.length;
        for (int i = 0; i < length; i++) {
          result[0] = (T) TypeHelper.as(infos[i], type);
          if (result[0] != null) {
            break;
          }
        }
      }
    }
    return result[0] != null;
  }

  // Extension point invoked after the layer infos have been replaced.
  public void onInfosChanged() {}

  /**
   * Uses isInstanceOfType, so subclasses match, and returns null when type is not a PsdBlock type.
   */
  public final PsdBlock findInfoOfType(RuntimeType type) {
    if (TypeHelper.typeOf(PsdBlock.class).isAssignableFrom(type)) {
      for (PsdBlock info : this.initialize()) {
        if (type.isInstanceOfType(info)) {
          return info;
        }
      }
    }
    return null;
  }

  /**
   * Returns the first info whose key matches, or null when none does or the list is null.
   */
  public final PsdBlock findInfoByKey(int key) {
    if (this.layers != null) {
      for (PsdBlock info : this.layers) {
        if (info.getKey() == key) {
          return info;
        }
      }
    }
    return null;
  }

  /**
   * Refuses export when the bounds have a zero bottom or right edge, or when the name contains the
   * group marker text.
   */
  public final void checkExportable() {
    Rectangle2 bounds = getBounds();
    if (bounds.getBottom() != 0 && bounds.getRight() != 0 && !StringHelper.contains(this.name, "<Layer group>")) {
      return;
    }
    throw new PsdFormatException("Current layer can not be exported to raster format. This could be caused the reason: it is grouping layer.");
  }

  /**
   * Stores the name without the null and Pascal string checks that setName applies.
   */
  public final void setNameUnchecked(String value) {
    this.name = value;
  }

  /**
   * Needs a non-null layer mask; its width comes from the mask's own edges.
   */
  public final int getMaskRowBytes(int bitsPerPixel) {
    return getRowByteCount(bitsPerPixel, this.layerMask.getRight() - this.layerMask.getLeft());
  }

  /**
   * Needs the mask to be an ExtendedLayerMask, otherwise the cast throws.
   */
  public final int getUserMaskRowBytes(int bitsPerPixel) {
    return getRowByteCount(bitsPerPixel,
        ((ExtendedLayerMask) this.layerMask).getEnclosingRight() - ((ExtendedLayerMask) this.layerMask).getEnclosingLeft());
  }

  public final int getRowBytes(int bitsPerPixel) {
    return getRowByteCount(bitsPerPixel, getWidth());
  }

  /**
   * Forwards effect collection events to attachLayerInfos while the layer is still reachable and
   * ignores them once it has been collected.
   */
  private static final class WeakLayerListener extends AsyncAction<EffectHolder> {

    private final WeakReference<PsdLayer> layerRef;

    WeakLayerListener(PsdLayer layer) {
      this.layerRef = new WeakReference<PsdLayer>(layer);
    }

    /**
     * The sender is the object attachLayerInfos will treat as an EffectHolder.
     */
    @Override
    public void execute(Object sender, EffectHolder args) {
      PsdLayer layer = this.layerRef.get();
      if (layer != null) {
        layer.attachLayerInfos(sender);
      }
    }
  }

  /**
   * Splits ARGB pixels into red, green and blue planes and installs them as the owner's channels
   * with ids 0 to 2.
   */
  public static class ArgbChannelWriter implements PixelProcessor {

    private final PsdLayer owner;

    public ArgbChannelWriter(PsdLayer owner) {
      this.owner = owner;
    }

    @Override
    public final void process(Rectangle2 bounds, int[] pixels, Point2 startPoint, Point2 offset) {
      // Each call replaces the owner's whole channel array with this region's planes.
      if (this.owner != null) {
        ChannelInfo[] channelInfos = {
            new ChannelInfo(),
            new ChannelInfo(),
            new ChannelInfo()
        };
        // Planes are sized from the region's area, so pixels must not hold more entries than width
        // * height.
        byte[] rChannel = new byte[bounds.getWidth() * bounds.getHeight()];
        byte[] gChannel = new byte[bounds.getWidth() * bounds.getHeight()];
        byte[] bChannel = new byte[bounds.getWidth() * bounds.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
          // Pixel 0x80FF4020 gives red 0xFF, green 0x40 and blue 0x20; the alpha byte 0x80 is
          // dropped.
          rChannel[i] = (byte) ((pixels[i] >> 16) & 0xFF);
          gChannel[i] = (byte) ((pixels[i] >> 8) & 0xFF);
          bChannel[i] = (byte) (pixels[i] & 0xFF);
        }

        channelInfos[0].setPixelData(rChannel);
        channelInfos[1].setPixelData(gChannel);
        channelInfos[2].setPixelData(bChannel);
        for (int i = 0; i < channelInfos.length; i++) {
          channelInfos[i].setChannelId((short) i);
        }
        owner.setChannels(channelInfos);
      }
    }
  }

  /**
   * Moves the layer to the given bounds through the setters, so geometry and the modified flag
   * update.
   */
  public void applyBounds(Rectangle2 imageBounds) {
    Rectangle2 currentBounds = getBounds();
    this.setTop(imageBounds.getTop());
    this.setLeft(imageBounds.getLeft());
    this.setBottom(imageBounds.getBottom());
    this.setRight(imageBounds.getRight());
    // Channel data is reset only when the bounds actually changed.
    if (Rectangle2.areNotEqual(this.getBounds(), currentBounds)) {
      // Each plane's extra data becomes a zero array of the new area, and the data loader is
      // removed, so old pixels are not reused; getChannels may also resize the pixel data here.
      for (int i = 0; i < getChannels().length; i++) {
        byte[] data = new byte[this.getWidth() * this.getHeight()];
        getChannels()[i].setExtraData(data);
      }
      setDataLoader((DataLoader) null);
    }
  }

  /**
   * Row bytes at the current bit depth: 32 bits and width 10 give 40.
   */
  public final int getRowStride() {
    return getRowBytes(getBitsPerPixel());
  }

  /**
   * Copies each non-null channel's pixel data into its extra data; the channel array must not be
   * null.
   */
  public final void syncChannelData() {
    for (ChannelInfo channel : this.channels) {
      if (channel != null) {
        channel.setExtraData(channel.getPixelData());
      }
    }
  }

  /**
   * Emits the layer record in the order getDataSize and getExtraDataSize count it: four edges,
   * channel count and channel headers, signature, id, the four flag bytes, extra size, masks,
   * padded name and padded info blocks.
   */
  public final void writeTo(OffsetStream streamContainer, int version, int bitsPerPixel) {
    if (streamContainer == null) {
      throw new ArgumentNullException("streamContainer is empty");
    }

    streamContainer.write(ByteConverter2.int32ToBytes(this.top));
    streamContainer.write(ByteConverter2.int32ToBytes(this.left));
    streamContainer.write(ByteConverter2.int32ToBytes(this.bottom));
    streamContainer.write(ByteConverter2.int32ToBytes(this.right));
    streamContainer.write(ByteConverter2.int16ToBytes(this.getChannelCount()));

    // Channel headers use the image header's version, while info blocks below use the version
    // argument.
    if ((this.getChannelCount() & 0xffff) > 0) {
      for (ChannelInfo channel : this.getChannels()) {
        channel.writeChannelHeader(streamContainer, this.imageHeader.getVersion());
      }
    }

    streamContainer.write(ByteConverter2.int32ToBytes(this.getSignature()));
    // Only the low 32 bits of the id fit this field.
    streamContainer.write(ByteConverter2.int32ToBytes((int) this.getLayerId()));

    streamContainer.writeByte(this.getOpacity());
    streamContainer.writeByte(this.getFlags());
    streamContainer.writeByte(this.getFlags2());
    streamContainer.writeByte(this.getBlendFlags());
    //Start LayerInfo data and write Layer Infos
    streamContainer.write(ByteConverter2.int32ToBytes(this.getExtraDataSize()));
    // Absent masks are written as four zero bytes so the reader still finds a length field.
    if (this.getLayerMask() != null) {
      this.getLayerMask().writeBody(streamContainer);
    } else {
      streamContainer.write(new byte[4]);
    }
    //userMask info
    if (this.getUserMask() != null) {
      this.getUserMask().writeTo(streamContainer);
    } else {
      streamContainer.write(new byte[4]);
    }
    //Write name as pascal string
    int length = BinaryStreamHelper.writePascalString(streamContainer, this.name);
    // A 7-byte Pascal string gets 1 zero byte so the name ends on a 4-byte boundary.
    if (length % 4 != 0) {
      streamContainer.write(new byte[(4 - length % 4)]);
    }
    // write layer info data
    if (this.initialize() != null) {
      for (PsdBlock layerInfo : this.initialize()) {
        // Padding is based on the block's declared length, the same rule getExtraDataSize uses.
        int blockSize = layerInfo.getLength() % 4;
        layerInfo.writeData(streamContainer, version);
        if (blockSize != 0) {
          streamContainer.write(new byte[(4 - blockSize)]);
        }
      }
    }
  }

  /**
   * Returns the first LayerResources record among the container's image-level infos, or null when
   * there is no container; the container is cast to PsdImage.
   */
  public final LayerResources findFillInfo() {
    PsdImage container = (PsdImage) this.getContainer();
    if (container != null && container.getLayerInfos() != null) {
      for (PsdBlock info : container.getLayerInfos()) {
        if (TypeHelper.is(info, LayerResources.class)) {
          return (LayerResources) info;
        }
      }
    }
    return null;
  }

  /**
   * Overridable step run by setTop, setLeft and setBoundsRect; here it copies the origin into the
   * offset info.
   */
  public void updateGeometry() {
    this.syncOrigin();
  }

  /**
   * Keeps top and left and moves the far edges: top 5 and height 20 give bottom 25.
   */
  @Override
  protected void updateDimensions(int width, int height) {
    this.bottom = this.top + height;
    this.right = this.left + width;
  }

  /**
   * Writes this layer's record using the save options' version and bit depth, so pixelData must be
   * set; the wrapper stream is closed even if writing fails.
   */
  @Override
  protected void saveData(Stream2 stream) {
    this.verifyNotDisposed();
    OffsetStream streamDestination = new OffsetStream(stream);
    try {
      this.writeTo(streamDestination, this.getPixelData().getVersion(), this.getPixelData().getBitDepth());
    } finally {
      streamDestination.close();
    }
  }

  /**
   * Disposes the save options and every not-yet-disposed child layer held in LayerGroupInfo
   * records, then drops the info and channel arrays; afterwards setTimestamp and setExtraValue do
   * nothing.
   */
  @Override
  protected void releaseManagedResources() {
    if (this.pixelData != null) {
      this.pixelData.dispose();
    }
    this.pixelData = null;

    // Children are reached through the info records, so this must run before layers is set to
    // null.
    if (this.layers != null) {
      for (PsdBlock info : this.layers) {
        LayerGroupInfo linfo = TypeHelper.as(info, LayerGroupInfo.class);
        if (linfo != null && linfo.getLayers() != null) {
          for (PsdLayer childLayer : linfo.getLayers()) {
            if (childLayer != null && !childLayer.getDisposed()) {
              childLayer.dispose();
            }
          }
        }
      }
    }
    this.layers = null;
    this.channels = null;

    super.releaseManagedResources();
  }

  /**
   * Registers each descriptor whose runtime type has no registered loader yet.
   */
  private static void registerMissing(LoaderDescriptor[] required) {
    for (LoaderDescriptor desc : required) {
      boolean exists = false;
      for (LoaderDescriptor existing : ImageLoaderRegistry.getLoaders()) {
        if (TypeNames.getType(existing) == TypeNames.getType(desc)) {
          exists = true;
          break;
        }
      }
      if (!exists) {
        ImageLoaderRegistry.register(desc);
      }
    }
  }

  /**
   * For each descriptor, unregisters the first registered loader with the same runtime type.
   */
  private static void unregisterTemporary(LoaderDescriptor[] required) {
    for (LoaderDescriptor desc : required) {
      for (LoaderDescriptor existing : ImageLoaderRegistry.getLoaders()) {
        if (TypeNames.getType(existing) == TypeNames.getType(desc)) {
          ImageLoaderRegistry.unregister(existing);
          break;
        }
      }
    }
  }

  /**
   * Loads the image with the required loaders registered, unregistering them in finally even if
   * loading throws.
   */
  private static RasterImage3 loadFromStream(Stream2 stream) {
    final LoaderDescriptor[] requiredMarkers = new LoaderDescriptor[0];
    try {
      registerMissing(requiredMarkers);
      return (RasterImage3) loadImage(stream);
    } finally {
      unregisterTemporary(requiredMarkers);
    }
  }

  /**
   * Reallocates the planes when the layer's area differs from the recorded layout area, copying
   * the overlapping top-left block into zeroed arrays. A 4 by 6 layout becoming 6 by 4 keeps the
   * same area, so nothing is copied.
   */
  private void resizeChannels() {
    if (this.channels == null || this.channels.length == 0) {
      return;
    }

    Size2 oldSize = this.size.copy();
    Size2 newSize = this.getSize().copy();
    // The cheap area check runs before taking the lock.
    if (oldSize.getWidth() * oldSize.getHeight() == newSize.getWidth() * newSize.getHeight()) {
      return;
    }
    synchronized (syncRoot) {
      for (ChannelInfo channel : this.channels) {
        if (channel == null) continue;
        // A plane whose length does not match the recorded layout is left untouched; the new size
        // is recorded and the resize stops there.
        if (channel.getPixelData() != null && oldSize.getWidth() * oldSize.getHeight() != channel.getPixelData().length) {
          newSize.copyTo(this.size);
          return;
        }

        byte[] data = channel.getPixelData();
        // From 2 by 2 to 3 by 2, the pixel at (1,1) moves from old index 3 to new index 4.
        byte[] newData = new byte[newSize.getWidth() * newSize.getHeight()];
        if (data != null) {
          int minWidth = Math.min(oldSize.getWidth(), newSize.getWidth());
          int minHeight = Math.min(oldSize.getHeight(), newSize.getHeight());
          for (int x = 0; x < minWidth; x++) {
            for (int y = 0; y < minHeight; y++) {
              final int oldIndex = y * oldSize.getWidth() + x;
              if (oldIndex < data.length) {
                newData[y * newSize.getWidth() + x] = data[oldIndex];
              }
            }
          }
        }
        channel.setPixelData(newData);
      }
      // Extra data is refreshed and the new size recorded only after all planes are rebuilt.
      syncChannelData();
      newSize.copyTo(this.size);
    }
  }

  /**
   * Removes the container's first LayerResources record and appends the sender's info when the
   * sender is an EffectHolder; the container must be a non-null PsdImage.
   */
  private void attachLayerInfos(Object sender) {
    PsdImage container = (PsdImage) this.getContainer();
    if (container.getLayerInfos() == null) {
      container.setLayerInfos(new PsdBlock[]{});
    }
    // A missing info array is replaced with an empty one first so the loop and copies below have
    // something to read.
    for (PsdBlock info : container.getLayerInfos()) {
      if (TypeHelper.is(info, LayerResources.class)) {
        final ObjectList<PsdBlock> remaining = new ObjectList<PsdBlock>(container.getLayerInfos());
        remaining.removeItem(info);
        container.setLayerInfos(remaining.toArray(new PsdBlock[]{}));
        break;
      }
    }
    // A sender that is not an EffectHolder leaves the container with its LayerResources record
    // removed and nothing added.
    final EffectHolder layerGroup = TypeHelper.as(sender, EffectHolder.class);
    if (layerGroup != null) {
      final ObjectList<PsdBlock> infos = new ObjectList<PsdBlock>(container.getLayerInfos());
      infos.addItem(layerGroup.getInfo());
      container.setLayerInfos(infos.toArray(new PsdBlock[]{}));
    }
  }

  /**
   * Appends by copying into a new array and going through setLayers, so onInfosChanged and the
   * effect rebinding run.
   */
  public final void addInfo(PsdBlock info) {
    PsdBlock[] layerInfos = this.initialize();
    ObjectList<PsdBlock> tmpInfos = layerInfos != null ? new ObjectList<PsdBlock>(layerInfos) : new ObjectList<PsdBlock>();
    tmpInfos.addItem(info);
    this.setLayers(tmpInfos.toArray(new PsdBlock[0]));
  }

  /**
   * Removes one occurrence of the info and republishes through setLayers.
   */
  public final void removeInfo(PsdBlock info) {
    final ObjectList<PsdBlock> layerInfos = new ObjectList<PsdBlock>(this.initialize());
    layerInfos.removeItem(info);
    this.setLayers(layerInfos.toArray(new PsdBlock[0]));
  }

  /**
   * Flushes pending items of the LayerEffects info, if there is one.
   */
  private void flushLayerInfo() {
    LayerEffects dividerInfo = this.getDividerInfo();
    if (dividerInfo != null) {
      dividerInfo.flushItems();
    }
  }

  /**
   * Writes left and top into the first LayerOffsetInfo only; without one nothing changes.
   */
  private void syncOrigin() {
    if (this.initialize() == null) {
      return;
    }

    for (PsdBlock info : this.layers) {
      if (TypeHelper.is(info, LayerOffsetInfo.class)) {
        ((LayerOffsetInfo) info).setOffsetX((double) this.left);
        ((LayerOffsetInfo) info).setOffsetY((double) this.top);
        return;
      }
    }
  }

  /**
   * These typed lookups use findInfoOfKind, which matches exact runtime types only, unlike
   * tryGetInfo and findInfoOfType.
   */
  private LayerShortInfo getExtraInfo() {
    return (LayerShortInfo) this.findInfoOfKind(TypeHelper.typeOf(LayerShortInfo.class));
  }

  private ResourceCollection getTimestampInfo() {
    return (ResourceCollection) this.findInfoOfKind(TypeHelper.typeOf(ResourceCollection.class));
  }

  private LayerFillOpacityInfo getOpacityInfo() {
    return (LayerFillOpacityInfo) this.findInfoOfKind(TypeHelper.typeOf(LayerFillOpacityInfo.class));
  }

  private TextResource getNameInfo() {
    return (TextResource) this.findInfoOfKind(TypeHelper.typeOf(TextResource.class));
  }

  private LayerEffects getDividerInfo() {
    return (LayerEffects) this.findInfoOfKind(TypeHelper.typeOf(LayerEffects.class));
  }

  private LayerTypeInfo getTypeInfo() {
    return (LayerTypeInfo) this.findInfoOfKind(TypeHelper.typeOf(LayerTypeInfo.class));
  }

  /**
   * Skips null entries and returns the first info whose runtime type is exactly type.
   */
  private PsdBlock findInfoOfKind(RuntimeType type) {
    if (this.layers != null) {
      for (PsdBlock info : this.layers) {
        if (info != null && TypeNames.getType(info) == type) {
          return info;
        }
      }
    }
    return null;
  }

  /**
   * Turns the checked clone exception into an unchecked one for copyLayer.
   */
  protected Object cloneInternal() {
    try {
      return clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
