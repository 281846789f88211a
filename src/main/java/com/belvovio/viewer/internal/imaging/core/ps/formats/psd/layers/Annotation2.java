package com.belvovio.viewer.internal.imaging.core.ps.formats.psd.layers;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.imaging.core.ps.Countable;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.LoaderRegistry;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.core.ps.common.exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.ps.common.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.imaging.core.ps.formats.psd.layers.effects.BlendingOptions;
import com.belvovio.viewer.internal.psd.resources.BooleanFlagResource;
import com.belvovio.viewer.internal.psd.resources.LayerIdResource;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.imaging.core.ps.formats.psd.layers.resources.OpacityResource;
import com.belvovio.viewer.internal.psd.resources.PatternsResource;
import com.belvovio.viewer.internal.psd.resources.TextResource;
import com.belvovio.viewer.internal.psd.resources.TimestampResource;
import com.belvovio.viewer.internal.imaging.core.ps.formats.psd.layers.settings.LayerSettings;
import com.belvovio.viewer.internal.imaging.core.ps.imagedata.DiagonalPaintContext;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.psd.LayerFactory2;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.EffectStack;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.TargetedEffect;
import com.belvovio.viewer.internal.imaging.core.ps.internal.export.ExportHelper;
import com.belvovio.viewer.internal.imaging.core.ps.internal.export.StreamAction;
import com.belvovio.viewer.internal.imaging.core.ps.internal.header.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerGroupRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerTransformer;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelDataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ShapeCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.LayeredResource;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.FrameLoaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.HeaderLoaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.PngLoaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.PsdImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.RasterLoaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.TiffFormatHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetArgbWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.imaging.core.ps.internal.system.ChangeHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.imaging.core.ps.internal.text.EncodingFactory;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.imaging.core.ps.platform.io.ImageSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class Annotation2 extends RasterImage2 implements Cloneable{
   private int top;
   private int left;
   private int bottom;
   private int right;
   private byte opacity;
   private byte channelFlags;
   private byte flags;
   private byte extraFlags;
   private Channel[] channels;
   private String name = StringFormatter.EMPTY;
   private long tag2 = 1852797549L;
   private ResourceBlock2 layerMask;
   private AdditionalInfo additionalInfo;
   private PsdHeader header;
   private ColorPalette2 source;
   public ShapeCollection layerResources;
   private DiagonalPaintContext imageData;
   private BlendingOptions blendingOptions;
   private final Object fallbackSyncRoot = new Object();
   private final String uniqueId = Guid2.newGuid().toString();
   private final int formatVersion = 1;
   private boolean needsRefresh = false;
   private Size2 cachedSize = new Size2();

   public Annotation2()
   {
       this(createDefaultHeader(), null, null);
       this.setOpacity((byte)255);
       this.setChannels(createChannels(0, 0, new byte[0], new byte[0], new byte[0]));
       this.cachedSize = new Size2();
   }

   public Annotation2(RasterImage3 image) {
       this(image, false);
   }

   public Annotation2(RasterImage3 image, boolean disposeSource)
   {
       this(createBaseHeader(), image.getPalette(), null);
       try
       {
           LayerFactory2.fillLayer(this, StringFormatter.EMPTY, image.getBounds());
           this.cachedSize = image.getBounds().getSize();
           OffsetArgbWriter writer = new OffsetArgbWriter(this);
           PartialImageLoader argbLoader = new PartialImageLoader(image, writer);
           PixelRegionProcessor.processRegion(image.getBounds(), argbLoader);
       }
       finally
       {
           if (disposeSource) {
               image.dispose();
           }
       }
   }

   public Annotation2(InputStream stream) {
      this(ImageSource.fromJava(stream));
   }

   Annotation2(ImageSource stream) {
      this(loadLayer(stream), true);
   }

   private Annotation2(PsdHeader header, ColorPalette2 source, LayerGroupRegistry registry)
   {
       this.header = header;
       this.source = source;
       PixelDataSource dataSource = new PixelDataSource(this, source, header);
       this.setDataLoader(dataSource);
       this.initializeLoader(registry);
       this.layerResources = new ShapeCollection(header);
   }

   Annotation2(PsdHeader header, ColorPalette2 source) {
      this(header, source, (LayerGroupRegistry)null);
   }

   public final ImageResource[] getResources() {
      synchronized(this.syncRoot) {
         return this.layerResources.getItems();
      }
   }

   public final void setResources(ImageResource[] value) {
       synchronized(this.syncRoot) {
           this.layerResources.setItems(value);
           this.onInvalidate();
           if (this.getContainer() == null) {
               return;
           }

           this.applyAdjustment(this.findAdjustmentLayer());
       }
   }

   @Override
   public boolean hasAlpha() {
       synchronized(this.syncRoot) {
           if (this.channels == null) {
               return false;
           } else {
               int i = 0;

               for(int channelsLength = this.channels.length; i < channelsLength; ++i) {
                   if (this.channels[i].getId() == -1) {
                       return true;
                   }
               }

               return false;
           }
       }
   }

   public final String getName86() {
       synchronized(this.syncRoot) {
           return this.name;
       }
   }

   public final void setName(String value)
   {
       synchronized(this.syncRoot) {
           if (value == null) {
               throw new ArgumentNullException("value");
           }
           else {
               PsdStreamHelper.validatePascalString(value);
               this.name = value;
           }
       }
   }

   public final BlendingOptions getBlendingOptions()
   {
       if (this.blendingOptions == null) {
           LayerInfoResource r = this.layerResources.getLayerInfo();
           EffectStack stack = r != null ? r.getLayerData() : new EffectStack();
           this.blendingOptions = BlendingOptions.create(stack, this.findAdjustmentLayer());
           this.blendingOptions.handlers.add(new ChangeHandler<TargetedEffect>() {
               @Override
               public void onChange(Object o, TargetedEffect args)
               {
                   Annotation2.this.onResourceChanged(o, args);
               }

               @Override
               public String getDelegateId() {
                   return System.identityHashCode(this)+"Aspose.PSD.FileFormats.Psd.Layers.Layer.BlendingOptions_ResourceChanged(System.Object,System.EventArgs)";
               }
           });
           this.needsRefresh = false;
       } else if (this.needsRefresh) {
           LayerInfoResource r = this.layerResources.getLayerInfo();
           EffectStack stack = r != null ? r.getLayerData() : new EffectStack();
           this.blendingOptions.update(stack, this.findAdjustmentLayer());
           this.needsRefresh = false;
       }

       return this.blendingOptions;
   }

   public final String getDisplayName() {
       synchronized(this.syncRoot) {
           TextResource mItem = null;
           if (this.layerResources != null)
           {
               mItem = this.layerResources.getTextResource();
           }
           if (mItem == null)
           {
               return this.name;
           }
           else
           {
               boolean isLayerRecord = TypeHelper.isType(this, LayerRecord.class);
               String result = mItem.getText();
               if (isLayerRecord)
               {
                   TimestampResource cItem = this.layerResources.getTimestampResource();
                   if (cItem != null && cItem.getCount() == 3)
                   {
                       result = "<End of layer group> (Service psd layer)";
                   }
                   else
                   {
                       result = StringFormatter.concat(new String[] {"Layer group: ", mItem.getText()});
                   }
               }
               if (result.length() > 2 && StringFormatter.equals(StringFormatter.substring(result, result.length() - 2, 2), "\u0000"))
               {
                   result = StringFormatter.substring(result, 0, result.length() - 1);
               }
               return result;
           }
       }
   }

   public final int getFillOpacity() {

       synchronized(this.syncRoot) {
           OpacityResource r = this.layerResources.getOpacityResource();
           if (r == null)
           {
               return 100;
           }
           else
           {
               int fillOpacityValue = DoubleBytes.toInt((r.getOpacity() & 255) / 255.0 * 100.0);
               return fillOpacityValue;
           }
       }
   }

   public final void setFillOpacity(int value) {
       synchronized(this.syncRoot) {
           if (value >= 0 && value <= 100)
           {
               OpacityResource r = this.layerResources.getOpacityResource();
               if (r == null)
               {
                   if (value == 100)
                   {
                       return;
                   }
                   r = new OpacityResource();
                   this.layerResources.addItem(r);
               }
               r.setOpacity(TypeHelper.toByte((double)value / 100.0 * 255.0));
               if ((r.getOpacity() & 255) == 255)
               {
                   this.layerResources.removeItem(r);
               }
           }
           else
           {
               throw new ArgumentOutOfRangeException("Fill opacity can be only in the range from 0 to 100");
           }
       }
   }

   public final int getTop() {
       synchronized(this.syncRoot) {
           return this.top;
       }
   }

   public final void setTop(int value) {
       synchronized(this.syncRoot) {
           Point2 previous = new Point2(this.left, this.top);
           this.top = value;
           this.saveInPlace(true);
           this.recordBounds(previous);
       }
   }

   public final int getLeft() {
       synchronized(this.syncRoot) {
           return this.left;
       }
   }

   public final void setLeft(int value) {
       synchronized(this.syncRoot) {
           Point2 previous = new Point2(this.left, this.top);
           this.left = value;
           this.saveInPlace(true);
           this.recordBounds(previous);
       }
   }

   public final int getBottom() {

       synchronized(this.syncRoot) {
           return this.bottom;
       }
   }

   public final void setBottom(int value) {
       synchronized(this.syncRoot) {
           this.bottom = value;
           this.saveInPlace(true);
       }
   }

   public final int getRight() {
       synchronized(this.syncRoot) {
           return this.right;
       }
   }

   public final void setRight(int value) {
       synchronized(this.syncRoot) {
           this.right = value;
           this.saveInPlace(true);
       }
   }

   public final int getChannelCount() {
       synchronized (this.syncRoot) {
           return (this.getChannels() != null ? (int)((short)this.getChannels().length) : 0) & '\uffff';
       }
   }

   public final Channel[] getChannels() {
       synchronized(this.syncRoot) {
           this.resizeChannelData();
           return this.channels;
       }
   }

   public final void setChannels(Channel[] value) {
       synchronized(this.syncRoot) {
           this.channels = value;
           this.saveInPlace(true);
       }
   }

   public final int getFormatSignature() {
       synchronized(this.syncRoot) {
       }
       return 943868237;
   }

   public long getTag4() {
       synchronized(this.syncRoot) {
           return this.tag2;
       }
   }

   public void setTag(long value){
       synchronized(this.syncRoot) {
           this.tag2 = value;
       }
   }

   public final byte getOpacity() {
       synchronized(this.syncRoot) {
           return this.opacity;
       }
   }

   public final void setOpacity(byte value) {
       synchronized (this.syncRoot) {
           this.opacity = value;
       }
   }

   public final byte getChannelFlags() {
       synchronized (this.syncRoot) {
           return this.channelFlags;
       }
   }

   public final void setChannelFlags(byte value)
   {
       synchronized (this.syncRoot) {
           this.channelFlags = value;
       }
   }

   public final byte getFlags() {
       synchronized (this.syncRoot) {
           return this.flags;
       }
   }

   public final void setFlags(byte value)
   {
       synchronized (this.syncRoot) {
           this.flags = value;
       }
   }

   public final byte getExtraFlags()
   {
       synchronized (this.syncRoot) {
           return this.extraFlags;
       }
   }
   public final void setExtraFlags(byte value)
   {
       synchronized (this.syncRoot) {
           this.extraFlags = value;
       }
   }

   public final int getDataSize()
   {
       synchronized (this.syncRoot) {
           int totalLength = 0;
           if ((this.getChannelCount() & '\uffff') > 0)
           {
               Channel[] channels = this.channels;
               int i = 0;

               for(int channelsLength = channels.length; i < channelsLength; ++i) {
                   Channel ch = channels[i];
                   totalLength += 6 + ch.getDataSize();
                   if (this.header.getVersion() == 2)
                   {
                       totalLength += 4;
                   }
               }
           }
           this.layerResources.flushState();
           totalLength += 34 + this.getExtraDataSize();
           return totalLength;
       }
   }

   public final int getExtraDataSize() {
       synchronized (this.syncRoot) {
           int length = 9;
           if (this.getLayerMask() != null)
           {
               length += this.getLayerMask().getDataSize();
           }
           if (this.getAdditionalInfo() != null)
           {
               length += this.getAdditionalInfo().getSize();
           }

           if (this.getName86() != null)
           {
               // the name is padded so that its length byte plus text fill whole 4-byte blocks
               int x = EncodingFactory.getEncoding("us-ascii").getByteCount(this.getName86());
               if ((x + 1) % 4 != 0)
               {
                   x += 4 - (x + 1) % 4;
               }

               length += x;
           }
           length += this.layerResources.getSize();
           return length;
       }
   }

   public final ResourceBlock2 getLayerMask() {
       synchronized(this.syncRoot) {
           return this.layerMask;
       }
   }

   public final void storeLayerMask(ResourceBlock2 value) {
       synchronized(this.syncRoot) {
           this.layerMask = value;
       }
   }

   public final AdditionalInfo getAdditionalInfo() {
       synchronized (this.syncRoot) {
           return this.additionalInfo;
       }
   }

   public final void setAdditionalInfo(AdditionalInfo value) {
       synchronized(this.syncRoot) {
           this.additionalInfo = value;
       }
   }

   @Override
   public int getBitsPerPixel() {
       synchronized (this.syncRoot) {
           this.verifyNotDisposed();
           int bits = this.getImageData().getBitsPerPixel();
           return bits;
       }
   }

   @Override
   public int getHeight() {
       synchronized (this.syncRoot) {
           int dh = this.bottom - this.top;
           return dh;
       }
   }

   @Override
   public int getWidth() {
       synchronized (this.syncRoot) {
           int dw = this.right - this.left;
           return dw;
       }
   }

   public final DiagonalPaintContext getImageData() {
       synchronized (this.syncRoot) {
           return this.imageData;
       }
   }

   public final boolean isVisible() {
       synchronized(this.syncRoot) {
           // bit 1 of the flags marks a hidden layer
           int value = this.flags & 255;
           int flag = 1 << 1;
           return (value & flag) == 0;
       }
   }

   public final void setVisible(boolean value){
       synchronized(this.syncRoot){
           byte flag = (byte)(1 << 1);
           if (!value) {
               this.flags = (byte)(this.flags & 255 | flag & 255);
           } else {
               this.flags = (byte)(this.flags & 255 & (byte)(~flag & 255) & 255);
           }
       }
   }

    public boolean isAllVisible() {
        Iterator<Annotation2> enumerator = this.getClippingGroup().iterator();

        boolean allClippedLayersVisible;
        try {
            allClippedLayersVisible = true;
            while (enumerator.hasNext())
            {
                if (!enumerator.next().isVisible())
                {
                    allClippedLayersVisible = false;
                    break;
                }
            }
        }
        finally {
            if (TypeHelper.implementsType(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }
        }

        return allClippedLayersVisible;
    }

   public final Rectangle2 getBoundsRect()
   {
       synchronized(this.syncRoot){
           Rectangle2 result = new Rectangle2(this.getLeft(), this.getTop(), this.getWidth(), this.getHeight());
           return result;
       }
   }
   public final void setBoundsRect(Rectangle2 value){
       synchronized(this.syncRoot){
           Point2 previous = new Point2(this.left, this.top);
           this.left = value.getLeft();
           this.top = value.getTop();
           this.right = value.getRight();
           this.bottom = value.getBottom();
           this.saveInPlace(true);
           this.recordBounds(previous);
       }
   }

   public final PsdHeader getHeader(){
       synchronized(this.syncRoot){
           return this.header;
       }
   }

   public final void setHeader(PsdHeader value){
       if (this.header == value)
       {
           return;
       }
       if (value == null)
       {
           throw new ArgumentNullException("value");
       }
       synchronized(this.syncRoot){
           this.header = value;
           this.layerResources.setHeader(this.getHeader());
           PixelDataSource dataSource = TypeHelper.cast(this.getDataLoader(), PixelDataSource.class);
           if (dataSource != null)
           {
               dataSource.setHeader(value);
           }
       }
   }

   public final byte getEffectiveOpacity(){
       synchronized(this.syncRoot){
           byte opacity = TypeHelper.toByte((double)(this.getOpacity() & 0xFF) / 255.0 * ((double)this.getFillOpacity() / 100.0) * 255.0);
           return opacity;
       }
   }

   public final ColorPalette2 getSource(){
       synchronized(this.syncRoot){
           return this.source;
       }
   }

   public final boolean hasMaskData(){
       synchronized(this.syncRoot){
           BooleanFlagResource iItem = this.layerResources.getBooleanFlagResource();
           if (iItem == null)
           {
               return false;
           }
               return iItem.isEnabled();
       }
   }

   public final Object getSyncRoot5(){
       return this.getDataStreamContainer() != null ? this.getDataStreamContainer().getSyncRoot() : this.fallbackSyncRoot;
   }

   public final String getUniqueId(){
       return this.uniqueId;
   }

   public final Annotation2 copy()
   {
       Annotation2 destination = (Annotation2)this.cloneObject();
       destination.layerResources = (ShapeCollection)this.layerResources.copy();
       return destination;
   }

   @Override
   public void save(final String filePath, final ImageOptionsBase options) {
       this.validateExportable();
       super.save(filePath, options);
   }

   @Override
   public void save(final String filePath, final boolean overWrite) {
       this.validateExportable();
       super.save(filePath, overWrite);
   }

   @Override
   public void save(final OutputStream dstStream, final ImageOptionsBase optionsBase, final Rectangle2 boundsRectangle) {
       ExportHelper.execute(new StreamAction(dstStream) {
           @Override
           public void export(final ImageSource stream) {
               Annotation2.this.exportTo(stream, optionsBase, boundsRectangle);
           }
       });
   }

   @Override
   public void exportTo(final ImageSource stream, final ImageOptionsBase options, final Rectangle2 bounds) {
       this.validateExportable();
       super.exportTo(stream, options, bounds);
   }

   @Override
   public void save(final String filePath, final ImageOptionsBase options, final Rectangle2 boundsRectangle) {
       this.validateExportable();
       super.save(filePath, options, boundsRectangle);
   }

   @Override
   public boolean equals(final Object obj) {
       if (obj == null) {
           return false;
       }
       if (ObjectUtil.getType(this) != ObjectUtil.getType(obj)) {
           return false;
       }
       final Annotation2 layer = (Annotation2)obj;
       if (layer.channels != null && this.channels != null && this.channels.length != layer.channels.length) {
           return false;
       }
       if ((layer.channels == null && this.channels != null) || (layer.channels != null && this.channels == null)) {
           return false;
       }
       if (layer.layerResources != null && this.layerResources != null && this.layerResources.getItems().length != layer.layerResources.getItems().length) {
           return false;
       }
       if ((layer.layerResources == null && this.layerResources != null) || (layer.layerResources != null && this.layerResources == null)) {
           return false;
       }
       if (!layer.getBounds().equals(this.getBounds())) {
           return false;
       }
       return StringFormatter.equals(layer.getDisplayName(), this.getDisplayName());
   }

   @Override
   public int hashCode() {
       return super.hashCode();
   }

   public final void setLayerMask(ResourceBlock2 value)
   {
       BoundsResource boundsResource = null;
       if (value != null)
       {
           if (value.getMaskData() == null)
           {
               throw new ArgumentException("Invalid layer mask parameter (ImageData). Value must be filled.");
           }
           if (value.getRight() < value.getLeft())
           {
               throw new ArgumentException("Invalid layer mask parameter (right, left) bounds");
           }

           if (value.getBottom() < value.getTop())
           {
               throw new ArgumentException("Invalid layer mask parameter (bottom, top) bounds");
           }
           if ((value.getBottom() - value.getTop()) * (value.getRight() - value.getLeft()) != value.getMaskData().length)
           {
               throw new ArgumentException("Invalid layer mask parameter (ImageData). Mask data bytes length should be equal MaskRectangle.Width * MaskRectangle.Height properties.");
           }
       }

       if ((boundsResource = TypeHelper.cast(value, BoundsResource.class)) != null) {
           if (boundsResource.getUserMaskData() == null)
           {
               throw new ArgumentException("Invalid layer mask parameter (UserMaskData). Value must be filled.");
           }

           if (boundsResource.getEnclosingRight() < boundsResource.getEnclosingLeft())
           {
               throw new ArgumentException("Invalid layer mask parameter (EnclosingRight, EnclosingLeft) bounds");
           }

           if (boundsResource.getEnclosingBottom() < boundsResource.getEnclosingTop())
           {
               throw new ArgumentException("Invalid layer mask parameter (EnclosingBottom, EnclosingTop) bounds");
           }

           if (boundsResource.getUserMaskRectangle().getHeight() * boundsResource.getUserMaskRectangle().getWidth() != boundsResource.getUserMaskData().length)
           {
               throw new ArgumentException("Invalid layer mask parameter (UserMaskData). Mask data bytes length should be equal UserMaskRectangle.Width * UserMaskRectangle.Height properties.");
           }
       }
       this.storeLayerMask(value);
       LayerTransformer.updateMaskChannels(this);
   }

   public final ImageResource findResource(ClrType t) {
       return this.layerResources.findMatchingItem(t);
   }

   public static Annotation2 create(PsdHeader header, ColorPalette2 palette, LayerGroupRegistry registry)
   {
       return new Annotation2(header, palette, registry);
   }

   void initializeLoader(LayerGroupRegistry registry)
   {
       this.setLayerLoader(new LayerTransformer(this, registry));
   }
   public final void applyAdjustment(PatternsResource adjustment)
   {
       LayerInfoResource r = null;
       if ((r = this.layerResources.getLayerInfo()) == null)
       {
           return;
       }

       this.getBlendingOptions().update(r.getLayerData(), adjustment);
   }

   public final EntryIterable<Annotation2> getClippingGroup() {
       EntryIterable<Annotation2> layers = new EntryIterable();

       if (this.getContainer() != null && ((PsdImage)this.getContainer()).getLayerAndMaskInfo() != null) {
           synchronized(this.syncRoot){
               Annotation2[] layers2 = ((PsdImage)this.getContainer()).getLayerAndMaskInfo().getLayers();
               // walk from the top layer down to this one, tracking the open groups
               for(int i = layers2.length - 1; i >= 0; i--) {
                   Annotation2 layer = layers2[i];
                   TimestampResource[] hog = new TimestampResource[]{null};
                   final boolean isGroupingLayer = layer.findResourceOfType(TimestampResource.class, hog) && (hog[0].getCount() == 3 || hog[0].getCount() == 1 || hog[0].getCount() == 2);
                   final TimestampResource cItem = hog[0];
                   if (isGroupingLayer){
                       final boolean isBeginDivider =  cItem.getCount() == 1 || cItem.getCount() == 2;
                       if(isBeginDivider){
                           layers.addItem(layer);
                       } else if(layers.size() > 0){
                           layers.removeAt(layers.size() - 1);
                       }
                   }
                   if(StringFormatter.equals(layer.getUniqueId(), this.getUniqueId())){
                       break;
                   }
               }
           }
       }

       return layers;
   }

   public final <T extends ImageResource> boolean findResourceOfType(Class<T> t, T[] resource) {
       resource[0] = null;
       if (this.getResources() != null)
       {
           synchronized(this.syncRoot) {
               ImageResource[] resourceArray = this.getResources();
               int i = 0;
               int resourceArrayLength = resourceArray.length;
               while (true)
               {
                   if (i >= resourceArrayLength)
                   {
                       break;
                   }

                   resource[0] = (T) TypeHelper.cast(resourceArray[i], t);

                   if (resource[0] != null)
                   {
                       break;
                   }
                   i++;
               }
           }
       }
       return resource[0] != null;
   }

   protected void onInvalidate() {
   }

   public final ImageResource getResourceById(int id) {
       return this.layerResources.findByKey(id);
   }

   final void validateExportable() {
       Rectangle2 bounds = this.getBounds();
       if (bounds.getBottom() == 0 || bounds.getRight() == 0 || StringFormatter.startsWith(this.name, "<Layer group>"))
       {
           throw new ArgumentException("Current layer can not be exported to raster format. This could be caused the reason: it is grouping layer.");
       }
   }

   public final void setNameUnchecked(String value)
   {
       this.name = value;
   }

   public final int clampMaskY(int y){
      return PixelUtil.scanlineBytes(y, (this.layerMask.getRight() - this.layerMask.getLeft()));
   }

   public final int clampToWidth(int x){
      return PixelUtil.scanlineBytes(x, this.getWidth());
   }

   public final void writeLayerRecord(StreamContainer2 streamContainer, int channelRowLength, int depth) {
      if (streamContainer == null) {
         throw new ArgumentNullException("streamContainer is empty");
      } else {
         streamContainer.write(BigEndianBytes.intToBytes(this.top));
         streamContainer.write(BigEndianBytes.intToBytes(this.left));
         streamContainer.write(BigEndianBytes.intToBytes(this.bottom));
         streamContainer.write(BigEndianBytes.intToBytes(this.right));
         streamContainer.write(BigEndianBytes.intLowToBytes(this.getChannelCount()));
         if ((this.getChannelCount() & '\uffff') > 0) {
            Channel[] chennals = this.getChannels();
            int i = 0;

            for(int chennalsLength = chennals.length; i < chennalsLength; ++i) {
               Channel chennal = chennals[i];
               chennal.write(streamContainer, this.header.getVersion());
            }
         }

         streamContainer.write(BigEndianBytes.intToBytes(this.getFormatSignature()));
         streamContainer.write(BigEndianBytes.longLowToBytes(this.getTag4() & 4294967295L)); // UInt32
         streamContainer.writeByte(this.getOpacity()); // Byte
         streamContainer.writeByte(this.getChannelFlags()); // Byte
         streamContainer.writeByte(this.getFlags()); // Byte
         streamContainer.writeByte(this.getExtraFlags()); // Byte
         streamContainer.write(BigEndianBytes.intToBytes(this.getExtraDataSize())); // Int32
         if (this.getLayerMask() != null) {
            this.getLayerMask().writeContent(streamContainer);
         } else {
            streamContainer.write(new byte[4]);
         }

         if (this.getAdditionalInfo() != null) {
            this.getAdditionalInfo().write(streamContainer);
         } else {
            streamContainer.write(new byte[4]);
         }

            int position = PsdStreamHelper.writePascalString(streamContainer, this.name);
         if (position % 4 != 0) {
            streamContainer.write(new byte[4 - position % 4]);
         }

         this.layerResources.writeTo(streamContainer);
      }
   }

   @Override
   public void onContainerSet() {
       this.needsRefresh = true;
   }

   public final PatternsResource findAdjustmentLayer() {
       PsdImage container = (PsdImage)this.getContainer();
       if (container != null && container.getLayerInfos() != null) {
           ImageResource[] layerInfos = container.getLayerInfos();
           int i = 0;

           for(int layerInfosLength = layerInfos.length; i < layerInfosLength; ++i) {
               ImageResource rs = layerInfos[i];
               if (TypeHelper.isType(rs, PatternsResource.class)) {
                   return (PatternsResource)rs;
               }
           }
          }
       return null;
   }

   void recordBounds(Point2 previous)
   {
       this.layerResources.updatePoint(new Point2(this.left, this.top), previous);
   }

   @Override
   protected void updateDimensions(int newWidth, int newHeight)
   {
       this.bottom = this.top + newHeight;
       this.right = this.left + newWidth;
   }

   @Override
   protected void saveData(ImageSource stream) {
       this.verifyNotDisposed();
       StreamContainer2 streamContainer = new StreamContainer2(stream);

       try {
           this.writeLayerRecord(streamContainer, this.getImageData().getWidth(), this.getImageData().getBitsPerPixel());
       } finally {
           if (streamContainer != null) {
               streamContainer.dispose();
           }
       }
   }

   @Override
   protected void releaseManagedResources() {
       if (this.imageData != null) {
           this.imageData.dispose();
       }

       this.imageData = null;
       if (this.getResources() != null) {
           ImageResource[] resources = this.getResources();
           int i = 0;

           for(int resourcesLength = resources.length; i < resourcesLength; ++i) {
               ImageResource resource = resources[i];
               LayeredResource layeredResource = TypeHelper.cast(resource, LayeredResource.class);
               if (layeredResource != null && layeredResource.getLayers() != null) {
                   Annotation2[] layers = layeredResource.getLayers();
                   int j = 0;

                   for(int layersLength = layers.length; j < layersLength; ++j) {
                       Annotation2 layer = layers[j];
                       if (layer != null && !layer.getDisposed()) {
                           layer.dispose();
                       }
                   }
               }
           }
       }

       this.channels = null;
       super.releaseManagedResources();
   }

   @ProtectionSettings(
           name = "virtualization",
           required = false
   )
   private static void addMissingTypes(Countable[] types) {
       Countable[] typeArray = types;
       int typeCount = types.length;

       for(int i = 0; i < typeCount; ++i) {
           Countable type = typeArray[i];
           boolean found = false;
           Countable[] registered = LoaderRegistry.getRegisteredLoaders();
           int registeredCount = registered.length;

           for(int j = 0; j < registeredCount; ++j) {
               Countable t = registered[j];
               if (t.getClass() == type.getClass()) {
                   found = true;
                   break;
               }
           }

           if (!found) {
               LoaderRegistry.register(type);
           }
       }

   }

   @ProtectionSettings(
           name = "virtualization",
           required = false
   )
   private static void removeRegisteredTypes(Countable[] types) {
       Countable[] typeArray = types;
       int typeCount = types.length;

       for(int i = 0; i < typeCount; ++i) {
           Countable type = typeArray[i];
           Countable[] registered = LoaderRegistry.getRegisteredLoaders();
           int registeredCount = registered.length;

           for(int j = 0; j < registeredCount; ++j) {
               Countable t = registered[j];
               if (t == type) {
                   LoaderRegistry.unregister(t);
                   break;
               }
           }
       }

   }

   @ProtectionSettings(
           name = "virtualization",
           required = false
   )
   private static RasterImage3 loadLayer(ImageSource stream) {
       Countable[] types = new Countable[]{new HeaderLoaderFactory(), new PngLoaderFactory(), new PsdImageLoader(), new RasterLoaderFactory(), new TiffFormatHandler(), new FrameLoaderFactory()};

       RasterImage3 image;
       try {
           addMissingTypes(types);
           image = (RasterImage3)loadFromSourceAtStart(stream);
       } finally {
           removeRegisteredTypes(types);
       }

       return image;
   }

   private static Channel[] createChannels(int channelRowLength, int depth, byte[] redChannel, byte[] greenChannel, byte[] blueChannel) {
       Channel[] chennals = new Channel[]{new Channel((short)0, 8, 1), new Channel((short)0, 8, 1), new Channel((short)0, 8, 1), new Channel((short)0, 8, 1)};
       chennals[0].setData(redChannel, channelRowLength, depth);
       chennals[1].setData(greenChannel, channelRowLength, depth);
       chennals[2].setData(blueChannel, channelRowLength, depth);
       for(int i = 0; i < chennals.length; ++i) {
           chennals[i].setId((short)i);
       }

       Channel alphaChannel = chennals[3];
       alphaChannel.setId((short)-1);
       alphaChannel.setData(new byte[redChannel.length], channelRowLength, depth);
       for(int i = 0; i < alphaChannel.getData().length; ++i) {
           alphaChannel.getData()[i] = (byte)-1;
       }

       return chennals;
   }

   private void resizeChannelData() {

       if (this.channels != null && this.channels.length != 0 && !TypeHelper.isType(this,  LayerRecord.class) && !TypeHelper.isType(this, PaletteLayer.class)) {
           Size2 s1 = this.cachedSize;
           Size2 s2 = this.getSize();
           int n1 = s1.getWidth() * s1.getHeight();
           int n2 = s2.getWidth() * s2.getHeight();
           if (n1 != n2) {
               synchronized(this.syncRoot){
                   for(int i = 0; i < this.channels.length; ++i) {
                       Channel chennal = this.channels[i];
                       if (chennal != null) {
                           byte[] resized;
                           if (chennal.getData() != null && s1.getWidth() * s1.getHeight() != chennal.getData().length) {
                               this.cachedSize = s2;
                               return;
                           }

                           resized = new byte[n2];
                           byte[] channelData = chennal.getData();
                           if (channelData != null) {
                               int w = s1.getWidth() < s2.getWidth() ? s1.getWidth() : s2.getWidth();
                               int h = s1.getHeight() < s2.getHeight() ? s1.getHeight() : s2.getHeight();

                               for(int x = 0; x < w; ++x) {
                                   for(int y = 0; y < h; ++y) {
                                       int index1 = y * s1.getWidth() + x;
                                       if (index1 < channelData.length) {
                                           resized[y * s2.getWidth() + x] = channelData[index1];
                                       }
                                   }
                               }
                           }

                           chennal.setData(resized, s2.getWidth(), s2.getHeight());
                       }
                   }

                   this.cachedSize = s2;
               }
           }
       }
   }

   private void onResourceChanged(Object sender, BaseValue e) {
       TargetedEffect args = TypeHelper.cast(e, TargetedEffect.class);
       if (args != null && args.getIndex() > 0) {
           boolean isLayerInfoResource = args.getIndex() == 1348564084 || args.getIndex() == 1348564018 || args.getIndex() == 1348564019;
           boolean isResource = args.getIndex() == 1818654770;
           EntryIterable resources;
           if (isLayerInfoResource) {
               PsdImage psd = (PsdImage)this.getContainer();
               if (psd.getLayerInfos() == null) {
                   psd.setLayerInfos(new ImageResource[0]);
               }

               resources = new EntryIterable(Array2.toList(psd.getLayerInfos()));
           } else {
               if (!isResource) {
                   return;
               }

               resources = new EntryIterable(Array2.toList(this.getResources()));
           }

           int i = 0;

           for(int resourcesSize = resources.size(); i < resourcesSize; ++i) {
               ImageResource resource = (ImageResource)resources.get_Item(i);
               if (resource.getKey() == args.getIndex()) {
                   resources.removeAt(i);
                   break;
               }
           }

           if (args.isEnabled()) {
               if (args.getTarget() == null)
               {
                   ImageResource layerResource = null;
                   switch(args.getIndex())
                   {
                       case 1348564018:
                       case 1348564019:
                       case 1348564084:
                           layerResource = PatternsResource.createForDepth(this.getHeader().getDepth());
                           break;
                       case 1818654770:
                           layerResource = LayerInfoResource.createDefault();
                           break;
                       default:
                           return;
                   }
                   args.setTarget(layerResource);
               }
               args.getTarget().setContainer(this.getHeader());
               resources.addItem(args.getTarget());
           }
           if (isLayerInfoResource)
           {
               ((PsdImage)this.getContainer()).setLayerInfos((ImageResource[])resources.toArray(new ImageResource[0]));
           } else if(isResource)
           {
               this.setResources((ImageResource[])resources.toArray(new ImageResource[0]));
           }
           return;
       }
   }

   public final void applySettings(LayerSettings settings) {
       this.setVisible(settings.isVisible());
       Rectangle2 bounds = this.getBoundsRect();
       this.setBoundsRect(new Rectangle2(bounds.getX() + settings.getOffset().getX(), bounds.getY() + settings.getOffset().getY(), bounds.getWidth(), bounds.getHeight()));
       this.setTag(settings.getTag());
       this.setOpacity(TypeHelper.toByte(settings.getOpacity() / 100.0 * 255.0));
       this.setFillOpacity(TypeHelper.toInt(MathUtils.normalize(settings.getFillOpacity())));
       EffectStack layerEffects = settings.getEffects().getStack() != null ? settings.getEffects().getStack().copy() : new EffectStack();
       layerEffects.updateEffectLayers();
       LayerInfoResource info = this.layerResources.getLayerInfo();
       if (info != null) {
           info.setLayerData(layerEffects);
       }

       this.getBlendingOptions().update(layerEffects, this.findAdjustmentLayer());
   }

   public final LayerSettings exportSettings() {
       LayerSettings result = new LayerSettings();
       result.setLayerId(((LayerIdResource)this.getResourceById(1819896164)).getIntValue());
       result.setVisible(this.isVisible());
       result.setOffset(Point2.getEmpty());
       result.setTag(this.getTag4());
       result.setOpacity((double) (this.getOpacity() & 255) / 255.0 * 100.0);
       result.setFillOpacity(this.getFillOpacity());
       LayerInfoResource linfo = this.layerResources.getLayerInfo();
       if (linfo != null && linfo.getLayerData() != null) {
           result.getEffects().setStack(linfo.getLayerData().copy());
           result.getEffects().getStack().updateEffectLayers();
       }

       return result;
   }
    private static PsdHeader createDefaultHeader() {
        PsdHeader result = new PsdHeader();
        result.setChannelCount((short)3);
        result.setBitDepth((short)8);
        return result;
    }
    private static PsdHeader createBaseHeader() {
        PsdHeader result = new PsdHeader();
        result.setChannelCount((short)3);
        result.setBitDepth((short)8);
        return result;
    }
    protected Object cloneObject()
    {
        Object result = null;
        try
        {
            result = this.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
        return result;
    }
}
