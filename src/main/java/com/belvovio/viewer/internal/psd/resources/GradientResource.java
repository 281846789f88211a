/*
 * Holds the settings of a gradient fill and writes them as a descriptor-style resource tagged
 * 8BIM/GdFl. Setters check ranges and mark the cached length stale. Both getLength and save call
 * buildEffects, which turns the current settings into an ordered list of items, so the length
 * reported and the bytes written come from the same list. save writes a fixed prefix, the item
 * count and each item, then pads to a four-byte boundary measured from where the payload began.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.engine.ps.common.errors.PsdException;
import com.belvovio.viewer.internal.imaging.engine.ps.formats.psd.layers.ColorStop;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.ColorPoint;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyStop;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.Gradient;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.OffsetParams;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.imaging.engine.ps.platform.collections.generic.EntryIterable;

public class GradientResource extends SignedResourceBase {

   /**
    * Caller-added items, kept in insertion order and written after every item that buildEffects
    * derives from the settings.
    */
   private EntryIterable<Resource> extraItems = new EntryIterable<>();
   private Color2 color = new Color2();

   public GradientResource()
   {
      setAlignWithLayer(true);
      // Starts stale so the first getLength call computes the size instead of returning the zero
      // default of cachedLength.
      lengthStale = true;
      interval = 4096.0;
      scale = 100;
      gradientName = "Gradient" + (char)0;
      offsets = new OffsetParams();
      // The defaults give a two-stop gradient whose stops sit at locations 0 and 4096, the same
      // figure as the default interval.
      colorPoints = defaultColorPoints();
      transparencyPoints = defaultTransparencyPoints();
   }

   public Color2 getColor() { return color; }
   public void setColor(Color2 value) {
      color = value;
   }

   @Override
   public int getSignature() {
      return 0x3842494D; // 8BIM
   }

   @Override
   public int getKey() {
      return 0x4764466C; // GdFl
   }

   /**
    * Valid only while lengthStale is false; each setter that sets lengthStale forces the next
    * getLength call to rebuild the items.
    */
   private int cachedLength;
   private boolean lengthStale;

   @Override
   public int getLength() {
      if (lengthStale) {
         EntryIterable<Resource> effects = buildEffects();
         // 22 fixed bytes (4 + 6 + 8 + 4) are added to the summed item lengths before alignment;
         // for items totalling 45 bytes, 67 is passed to alignIntToFour.
         int size = 4 + 6 + 8 + 4;
         for (Resource ex : effects) {
            size += ex.getLength();
         }
         cachedLength = PaddingUtils.alignIntToFour(size);
         lengthStale = false;
      }
      return cachedLength;
   }

   @Override
   public int getPsdVersion() {
      return 6;
   }

   private double angle;

   public double getAngle() {
      return angle;
   }

   public void setAngle(double value) {
      // Both ends are inclusive, so -180 and 180 are accepted and 180.5 throws.
      if ((value < -180.0) || (value > 180.0)) {
         throw (new PsdException("Angle must be in range from -180 to 180"));
      } else {
         angle = value;
      }
   }

   private int scale;

   public int getScale() {
      return scale;
   };

   public void setScale(int value) {
      // Accepts 1 to 1000 inclusive; 100 is the value buildEffects omits from the output.
      if (value < 1 || value > 1000) {
         throw (new PsdException("Scale must be in range from 1 to 1000."));
      } else {
         scale = value;
         lengthStale = true;
      }
   }

   public double getHorizontalOffset()
   {
      return offsets.getHorizontal();
   }

   public void setHorizontalOffset(double value)
   {
      // Writes through to the OffsetParams object held in offsets, so offsets must be non-null;
      // after setOffsets(null) this call throws NullPointerException.
      offsets.setHorizontal(value);
      lengthStale = true;
   }

   public double getVerticalOffset()
   {
      return offsets.getVertical();
   }

   public void setVerticalOffset(double value)
   {
      offsets.setVertical(value);
      lengthStale = true;
   }

   private int gradientType;

   public int getGradientType() {
      return gradientType;
   }

   public void setGradientType(int value) {
      gradientType = value;
   }

   private ColorStop[] colorPoints;

   public ColorStop[] getColorPoints() {
      return colorPoints;
   }
   public void setColorPoints(ColorStop[] value) {
      colorPoints = value;
      lengthStale = true;
   }

   private TransparencyPoint[] transparencyPoints;

   public TransparencyPoint[] getTransparencyPoints() {
      return transparencyPoints;
   }

   public void setTransparencyPoints(TransparencyPoint[] value) {
      transparencyPoints = value;
      lengthStale = true;
   }

   private String gradientName;

   public String getGradientName() {
      return gradientName;
   }

   public void setGradientName(String value) {
      gradientName = value;
      lengthStale = true;
   }

   private double interval;

   public void setGradientInterval(double value) {
      // Zero is rejected along with negative values; an accepted value becomes the intensity of
      // the fill built in buildEffects.
      if (value <= 0.0) {
         throw (new PsdException("Gradient interval can not be less than 0. Default value is 4096"));
      } else {
         interval = value;
      }
   }

   private boolean reverse;

   public boolean getReverse() {
      return reverse;
   }

   public void setReverse(boolean value) {
      reverse = value;
      lengthStale = true;
   }

   private boolean dither;

   public boolean getDither() {
      return dither;
   }
   public void setDither(boolean value) {
      dither = value;
      lengthStale = true;
   }

   private boolean alignWithLayer;

   public boolean getAlignWithLayer() {
      return alignWithLayer;
   }

   public void setAlignWithLayer(boolean value) {
      alignWithLayer = value;
   }

   private OffsetParams offsets;

   public OffsetParams getOffsets() {
      return offsets;
   }

   public void setOffsets(OffsetParams value)
   {
      offsets = value;
      lengthStale = true;
   }

   @Override
   public void save(StreamContainer2 writer, int version) {
      saveResourceHeader(writer);
      // The position just after the header is the base that padStreamToFour measures the padding
      // from.
      long start = writer.getPosition();
      writer.write(BigEndianBytes.intToBytes(16));
      PsdStreamHelper.writeUtf16String(writer, "\0");
      ClassIdentifier c = new ClassIdentifier("null");
      c.writeTo(writer);
      EntryIterable<Resource> effects = buildEffects();
      // The count written here must equal the number of items that follow, so the same list is
      // both counted and iterated.
      writer.write(BigEndianBytes.intToBytes(effects.size())); //Items count
      for (int i = 0; i < effects.size(); i++) {
         effects.get_Item(i).save(writer);
      }
      PaddingUtils.padStreamToFour(writer, start);
   }

   /**
    * Each call creates new stop objects and a new array, so callers never share the returned
    * arrays.
    */
   public static ColorStop[] defaultColorPoints() {
      ColorStop ltp = new ColorPoint(Color2.getKnownColor164(), 0, 50);
      ColorStop gtp = new ColorPoint(Color2.getKnownColor35(), 4096, 50);
      return new ColorStop[] { ltp, gtp };
   }

   public static TransparencyPoint[] defaultTransparencyPoints() {
      TransparencyPoint ltp = TransparencyStop.create(100.0, 0, 50);
      TransparencyPoint gtp = TransparencyStop.create(0.0, 4096, 50);
      return new TransparencyPoint[] { ltp, gtp };
   }

   public void addEffect(Resource item) {
      extraItems.add(item);
      lengthStale = true;
   }

   /**
    * Builds a fresh list on each call, in a fixed order: optional Rvrs, optional Dthr, then Type,
    * Algn, the gradient fill, Angl, optional Scl, optional offsets, and finally extraItems.
    * Changing this order changes the bytes that save writes.
    */
   private EntryIterable<Resource> buildEffects() {
      Gradient fill = new Gradient();
      fill.setColorStopsFrom(getColorPoints());
      fill.setOpacityStopsFrom(getTransparencyPoints());
      fill.setName(getGradientName());
      fill.setGradientName("CstS");
      fill.setIntensity(interval);
      EntryIterable<Resource> effects = new EntryIterable<>();
      // Reverse and dither appear only when true, so a false value adds no item and leaves the
      // length unchanged.
      if (getReverse()) {
         effects.add(BooleanValue.create(new ClassIdentifier("Rvrs"), reverse));
      }
      if (getDither()) {
         effects.add(BooleanValue.create(new ClassIdentifier("Dthr"), dither));
      }
      effects.addRange(new Resource[] {
              new EnumValue(new ClassIdentifier("Type"),
                      new ClassIdentifier("GrdT"),
                      FillDescriptorMapper.gradientStyleKey(getGradientType())),
              BooleanValue.create(new ClassIdentifier("Algn"), alignWithLayer),
              fill.toRaw(),
              MeasureRecord.ofValue(new ClassIdentifier("Angl"), angle) });
      // With the default scale of 100 no Scl item is written; a scale of 150 adds one.
      if (scale != 100) {
         effects.add(MeasureRecord.ofValue(new ClassIdentifier("Scl "), scale));
      }
      if (getOffsets() != null) {
         double eps = 0.0001;
         // Offsets are written when either axis exceeds 0.0001 in magnitude, so an offset on one
         // axis alone, such as (5, 0), is kept. Null offsets are skipped.
         if (Math.abs(getOffsets().getHorizontal()) > eps
                 || Math.abs(getOffsets().getVertical()) > eps) {
            effects.add(getOffsets().toElement());
         }
      }
      effects.addAll(extraItems);
      return effects;
   }
}
