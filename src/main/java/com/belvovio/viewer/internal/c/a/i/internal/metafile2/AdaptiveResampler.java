/*
 * Reads an EMF record stream, keeps the records in a RecordSequence, and plays them through a
 * GraphicsRenderer onto a Canvas2, either all at once or record by record. Header sizes convert
 * the frame, given in hundredths of a millimetre, into device-pixel bounds, and a
 * bounds-collecting playback fixes the integer bounds kept in the header. The records can be
 * written back out with aligned sizes and updated header totals. Single-image metafiles are built
 * by splicing a blit record into a bundled template. enumerateRecords must run before play or
 * playRecord, because those two reuse the renderer and iterator it stores.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.comments.EmfGdiCommentRecord;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.Bitmap;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ShortFlagRecord;
import com.belvovio.viewer.internal.c.a.i.internal.emf.EmfRecordReader;
import com.belvovio.viewer.internal.c.a.i.internal.emfplus.RecordEnumerator;
import com.belvovio.viewer.internal.c.a.i.internal.emfplus.RecordIterator;
import com.belvovio.viewer.internal.c.a.i.internal.emfplus.RecordSequence;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.control.EmfEofRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.control.EmfHeaderRecord;
import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.metrics.FontMath;
import com.belvovio.viewer.internal.c.a.i.internal.objectrecords.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.objectrecords.ObjectRecordBase;
import com.belvovio.viewer.internal.c.a.i.internal.paint2.PaintProvider;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.TransformConverter;
import com.belvovio.viewer.internal.c.a.i.internal.recording.BoundsCollector;
import com.belvovio.viewer.internal.c.a.i.internal.recording.EmfRecorder;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.EmfSetMapModeRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.PointRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.SizeRecord2;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.ByteSource;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.EncodedImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.RenderedImageWrapper;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.TextRun;
import com.belvovio.viewer.internal.c.a.i.internal.wmfrecords.BitBltRecord;
import com.belvovio.viewer.internal.c.a.i.internal.wmfrecords.ComplexRegionRecord;
import com.belvovio.viewer.internal.c.a.i.internal.wmfrecords.EmfAlphaBlendRecord;
import com.belvovio.viewer.internal.c.a.i.internal.wmfrecords.EmfBitBltRecord;
import com.belvovio.viewer.internal.c.a.i.internal.wmfrecords.EmfMaskBltRecord;
import com.belvovio.viewer.internal.c.a.i.internal.wmfrecords.RectangleRecord;
import com.belvovio.viewer.internal.c.a.i.internal.wmfrecords.StretchBltRecord;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public final class AdaptiveResampler extends Metafile2 {
   /**
    * Header plus body records. The constructors fill it, and every read, play and write goes
    * through it.
    */
   private RecordSequence records2;
   /**
    * Stored by enumerateRecords for the later play and playRecord calls. playWithTransform makes
    * its own renderer and ignores these.
    */
   private GraphicsRenderer renderer;
   private RecordIterator recordIterator;
   /**
    * Template file bytes, loaded lazily by loadTemplate and shared by every instance.
    */
   private static byte[] templateBytes = null;

   private AdaptiveResampler() {
   }

   public AdaptiveResampler(InputStream stream) throws FormatException2 {
      this();
      this.readAll(stream);
   }

   public AdaptiveResampler(String file) throws FormatException2, FileNotFoundException {
      this(new FileInputStream(file));
   }

   /**
    * Builds from records that are already parsed. The first record must be the header, whose
    * device, millimetre and frame sizes give the float bounds. The records are then played into a
    * BoundsCollector, and the enclosing integer rectangle of what they draw is stored back as the
    * header bounds.
    */
   public AdaptiveResampler(Record[] records) {
      this.records2 = new RecordSequence(records);
      // Device pixels per millimetre. Dividing the frame by 100 gives millimetres, and multiplying
      // by this gives pixels.
      double xScale = ensureRecords().deviceSize.getWidth() / ensureRecords().millimeterSize.getWidth();
      double yScale = ensureRecords().deviceSize.getHeight() / ensureRecords().millimeterSize.getHeight();
      this.bounds = new Rectangle2D.Float((float)(ensureRecords().frame.getX() / 100.0 * xScale), (float)(ensureRecords().frame.getY() / 100.0 * yScale), (float)(ensureRecords().frame.getWidth() / 100.0 * xScale), (float)(ensureRecords().frame.getHeight() / 100.0 * yScale));
      BoundsCollector cat = new BoundsCollector();

      try {
         this.playRecords(Canvas2.forCollector(cat));
      } catch (FormatException2 e) {
         // the bounds collected up to the failing record are still used
      }

      Rectangle2D recordBounds = cat.getBounds();
      // If no record drew anything, the result is an empty rectangle at the frame origin.
      if (recordBounds == null) {
         recordBounds = new Rectangle2D.Float(ensureRecords().frame.x, ensureRecords().frame.y, 0.0F, 0.0F);
      }

      // Rounds outward so the rectangle covers every drawn pixel. For example, x 1.2 with width
      // 3.5 gives x2 = 1 and x1 = ceil(4.7) = 5, so the width is 4.
      int x2 = (int)Math.floor(recordBounds.getX());
      int y2 = (int)Math.floor(recordBounds.getY());
      int x1 = (int)Math.ceil(recordBounds.getX() + recordBounds.getWidth());
      int y1 = (int)Math.ceil(recordBounds.getY() + recordBounds.getHeight());
      ensureRecords().bounds = new Rectangle(x2, y2, x1 - x2, y1 - y2);
   }

   /**
    * Parses the header first. Its total byte count caps the size of later records. Records are
    * then read until the reader returns null or an EOF record, and the EOF record itself is kept.
    */
   private void readAll(InputStream stream) throws FormatException2 {
      EmfRecordReader reader = new EmfRecordReader();
      reader.setStream(stream);
      EmfHeaderRecord header;
      try {
         // If the first record is not a header, or reading fails in any way, the failure becomes
         // the single FormatException2 below.
         header = (EmfHeaderRecord)reader.readRecord();
         if (header.totalBytes > 0) {
            reader.setMaxRecordSize(header.totalBytes);
         } else {
            // header gives no file size: allow records of up to 16 MB
            reader.setMaxRecordSize((int)Math.pow(2.0D, 24.0D));
         }
      } catch (Exception e) {
         throw new FormatException2("EMF header not found.");
      }

      this.records2 = new RecordSequence(header);

      Record record;
      do {
         record = reader.readRecord();
         if (record == null) {
            break;
         }

         this.records2.addRecord(record);
      } while(!(record instanceof EmfEofRecord));

      this.records2.finalizeRecords();
      double xScale = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
      double yScale = header.deviceSize.getHeight() / header.millimeterSize.getHeight();
      // Width and height are rounded up after adding half a pixel. A frame 5203 wide at 3.8438
      // px/mm gives 199.995 + 0.5, which rounds up to 201.
      this.bounds = new Rectangle2D.Float((float)(header.frame.getX() / 100.0 * xScale), (float)(header.frame.getY() / 100.0 * yScale), (float)Math.ceil(Math.abs(header.frame.getWidth()) / 100.0 * xScale + 0.5D), (float)Math.ceil(Math.abs(header.frame.getHeight()) / 100.0 * yScale + 0.5D));
   }

   public EmfHeaderRecord ensureRecords() {
      return this.records2.getHeader();
   }

   /**
    * Only the first GDI comment record is examined, because the loop breaks after it. If it is
    * EMF+ and its first inner record is a ShortFlagRecord, the result packs the major version
    * above bit 12. For example, major 1 and minor 2 give 4096 + 2 = 4098.
    */
   public final int getDpi() {
      for (MetafileRecord rec : this.records2.getRecords()) {
         if (!(rec instanceof EmfGdiCommentRecord)) {
            continue;
         }

         EmfGdiCommentRecord comment = (EmfGdiCommentRecord)rec;
         if (comment.isEmfPlus() && comment.getEmfPlusRecords() != null && !comment.getEmfPlusRecords().isEmpty()) {
            BaseRecord r = (BaseRecord)comment.getEmfPlusRecords().get(0);
            if (r instanceof ShortFlagRecord) {
               ShortFlagRecord object = (ShortFlagRecord)r;
               return (object.getVersion().getMajor() << 12) + object.getVersion().getMinor();
            }
         }

         break;
      }

      // Used when there is no comment record, or when the first one does not match.
      return ensureRecords().version;
   }

   /**
    * Prefers the logical DPI of the leading EMF+ object, and falls back to the DPI derived from
    * the header sizes.
    */
   public final float getPixelWidth() {
      ShortFlagRecord rec = this.records2.getLeadingObject();
      return rec != null ? rec.getLogicalDpiX() : this.getDpiX();
   }

   public final float getPixelHeight() {
      ShortFlagRecord rec = this.records2.getLeadingObject();
      return rec != null ? rec.getLogicalDpiY() : this.getDpiY();
   }

   @Override
   public final boolean isValid() {
      return false;
   }

   @Override
   public final int getType() {
      // Returns 5 when a leading object exists and is dual, 4 when it exists but is not dual, and
      // 3 when there is none.
      ShortFlagRecord rec = this.records2.getLeadingObject();
      if (rec != null) {
         return rec.isDual() ? 5 : 4;
      } else {
         return 3;
      }
   }

   @Override
   public final float getDpiX() {
      // Pixels per millimetre times 25.4 gives dots per inch. For example, 1280 px over 333 mm
      // gives about 97.63.
      return (float)(ensureRecords().deviceSize.getWidth() / ensureRecords().millimeterSize.getWidth() * 25.399999618530273);
   }

   @Override
   public final float getDpiY() {
      return (float)(ensureRecords().deviceSize.getHeight() / ensureRecords().millimeterSize.getHeight() * 25.399999618530273);
   }

   @Override
   public final Rectangle2 getPalette() {
      // Reads the integer header bounds that the Record[] constructor sets.
      return new Rectangle2(ensureRecords().bounds.x, ensureRecords().bounds.y, ensureRecords().bounds.width, ensureRecords().bounds.height);
   }

   // Maps the header frame onto the output size; identity otherwise.
   private AffineTransform createScaleTransform() {
      // Identity only when the type is not 3 and at least one DPI reaches its FontMath limit.
      // Otherwise the frame-derived size is stretched to getWidth and getHeight.
      if (this.getType() != 3 && (!(this.getDpiY() < FontMath.getDpiYLimit()) || !(this.getDpiX() < FontMath.getDpiXLimit()))) {
         return new AffineTransform();
      } else {
         EmfHeaderRecord header = this.ensureRecords();
         double xScale = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
         double yScale = header.deviceSize.getHeight() / header.millimeterSize.getHeight();
         float width = (float)(header.frame.getWidth() / 100.0 * xScale);
         float height = (float)(header.frame.getHeight() / 100.0 * yScale);
         return AffineTransform.getScaleInstance((double)(this.getWidth() / width), (double)(this.getHeight() / height));
      }
   }

   private GraphicsRenderer createRenderer(Canvas2 canvas, AffineTransform src) {
      AffineTransform internalTransform = this.createScaleTransform();
      if (src == null) {
         src = internalTransform;
      } else {
         // preConcatenate changes the caller's transform in place, so the scale is applied after
         // src.
         src.preConcatenate(internalTransform);
      }

      return new GraphicsRenderer(canvas, TransformConverter.convert(src));
   }

   @Override
   public Iterator<MetafileRecord> enumerateRecords(Canvas2 canvas) {
      // Must be called before play and playRecord, which use the fields set here.
      this.renderer = this.createRenderer(canvas, null);
      this.recordIterator = (RecordIterator)this.records2.iterateRecords();
      return this.recordIterator;
   }

   @Override
   public final void play(Canvas2 canvas) {
      // Only resets the clip on the renderer stored by enumerateRecords. No records are drawn
      // here.
      this.renderer.resetClip();
   }

   @Override
   public final void playRecord(int index, MetafileRecord rec, Canvas2 canvas) {
      // Ignores index and canvas. It always plays through the stored renderer and iterator,
      // passing 0 as the record number.
      this.playSafely(rec, this.renderer, this.recordIterator, 0);
   }

   @Override
   public final void playRecords(Canvas2 canvas) throws FormatException2 {
      this.playWithTransform(canvas, (AffineTransform)null);
   }

   /**
    * Uses a fresh renderer for each call. Any record failure is wrapped with the index of the
    * failing record, and the clip is reset even on failure.
    */
   @Override
   public final void playWithTransform(Canvas2 canvas, AffineTransform transform) throws FormatException2 {
      RenderContext2 renderer = new GraphicsRenderer(canvas, TransformConverter.convert(transform));
      RecordEnumerator recordEnum = this.records2.iterateRecords();
      int recordIndex = 0;

      try {
         for(; recordEnum.hasNext(); ++recordIndex) {
            MetafileRecord record = recordEnum.next();
            this.playSafely(record, renderer, recordEnum, recordIndex);
         }
      } catch (FormatException2 e) {
         throw new FormatException2("Error playing metafile", new FormatException2("Error rendering record number " + recordIndex, e));
      } finally {
         renderer.resetClip();
      }

      // Reached only when every record played. The text runs gathered by the renderer replace
      // this.records, and if the renderer gathered none, this.records is left unchanged.
      if (renderer.textRuns != null) {
         int count = renderer.textRuns.size();
         this.records = new TextRun[count];

         for(int currIndex = 0; currIndex < count; ++currIndex) {
            this.records[currIndex] = renderer.textRuns.get(currIndex);
         }
      }

   }

   @Override
   public final Iterator<MetafileRecord> iterateRecords() {
      return this.records2.iterateRecords();
   }

   @Override
   public final void addRecord(MetafileRecord rec) {
      throw new NotImplementedException();
   }

   public void save(OutputStream stream) throws IOException {
      this.writeRecords(stream);
   }

   public void save(Stream2 stream) throws IOException {
      // The wrapped stream is not closed here. The File and String overloads close their own
      // streams in finally, even when the write fails.
      this.writeRecords(stream.toOutputStream());
   }

   public void save(File file) throws IOException {
      FileOutputStream stream = null;

      try {
         stream = new FileOutputStream(file);
         this.writeRecords(stream);
      } finally {
         if (stream != null) {
            stream.close();
         }

      }

   }

   public void save(String file) throws IOException {
      FileOutputStream stream = null;

      try {
         stream = new FileOutputStream(file);
         this.writeRecords(stream);
      } finally {
         if (stream != null) {
            stream.close();
         }

      }

   }

   /**
    * A first pass finds the largest aligned record size, the total size and the record count, and
    * stores the totals in the header. A second pass serialises each record into one reused buffer
    * and writes its aligned length.
    */
   protected void writeRecords(OutputStream stream) throws IOException {
      int maxRecSize = 0;
      int totalRawSize = 0;
      int recordCount = 0;

      for (MetafileRecord rec : this.records2.getRecords()) {
         // BinaryIo.align pads the raw size. The aligned value is both the size field written for
         // the record and the number of bytes sent to the stream.
         int size = BinaryIo.align(rec.getSize());
         if (size > maxRecSize) {
            maxRecSize = size;
         }

         totalRawSize += size;
         ++recordCount;
      }

      this.records2.getHeader().totalBytes = totalRawSize;
      this.records2.getHeader().recordCount = recordCount;
      // Sized for the largest aligned record, plus 4 spare bytes used by the padding fill.
      byte[] buff = new byte[maxRecSize + 4];

      for (MetafileRecord rec : this.records2.getRecords()) {
         int rawRecSize = rec.getSize();
         int size = BinaryIo.align(rawRecSize);
         BinaryIo.writeInt(buff, 0, rec.getType());
         BinaryIo.writeInt(buff, 4, size);
         // clear the padding up to the aligned size
         if (rawRecSize < size) {
            Arrays.fill(buff, rawRecSize, rawRecSize + 4, (byte)0);
         }

         // Type and size take the first 8 bytes. write must end exactly at getSize, so getSize
         // includes that 8-byte prefix.
         int internalOffset = rec.write(buff, 8);
         if (internalOffset != rawRecSize) {
            throw new AssertionError("Internal error: EMF record size does not match actual number of bytes written.");
         }

         stream.write(buff, 0, size);
      }

   }

   /**
    * Renders into a bitmap sized to the metafile bounds, transformed by the context transform when
    * there is one. Returns null if playback throws FormatException2.
    */
   public RenderedImage renderToImage(RenderContext rc) {
      AffineTransform rcTransform = rc.getTransform();
      Shape shape = null;
      Rectangle rcClip;
      if (rcTransform == null) {
         if (shape != null) {
            rcClip = shape.getBounds();
         } else {
            rcClip = this.bounds.getBounds();
         }
      } else {
         if (shape == null) {
            shape = this.bounds;
         }

         // The transformed bounds decide both the bitmap size and the image origin. For example,
         // with a scale of 2, bounds 0,0,100,50 become 0,0,200,100.
         rcClip = rcTransform.createTransformedShape(shape).getBounds();
      }

      Bitmap bitmap = new Bitmap(rcClip.width, rcClip.height, 2498570);
      Canvas2 canvas = Canvas2.fromBitmap(bitmap);
      Graphics2D g2d = canvas.getGraphics();
      // Hints from the metafile go in first and the context's hints second, so the context wins
      // where both set the same key.
      RenderingHints rh = new RenderingHints(new HashMap());
      if (this.renderingHints != null) {
         rh.add(this.renderingHints);
      }

      RenderingHints hints = rc.getRenderingHints();
      if (hints != null) {
         rh.add(hints);
      }

      g2d.addRenderingHints(rh);
      RenderedImageWrapper image = new RenderedImageWrapper(bitmap.getImage(), rcClip.x, rcClip.y, hints);

      try {
         if (rcTransform == null) {
            // Shifts drawing by the clip origin, so the clip's corner lands at pixel 0,0 of the
            // bitmap. The wrapper keeps rcClip.x and rcClip.y as the image position.
            rcTransform = AffineTransform.getTranslateInstance((double)(-rcClip.x), (double)(-rcClip.y));
         } else {
            rcTransform.preConcatenate(AffineTransform.getTranslateInstance((double)(-rcClip.x), (double)(-rcClip.y)));
         }

         Color background = this.background;
         // The background is painted only when it is set and not fully transparent.
         if (background != null && background.getAlpha() > 0) {
            g2d.setPaint(background);
            g2d.fill(this.bounds);
         }

         this.playWithTransform(canvas, rcTransform);
         return image;
      } catch (FormatException2 e) {
         return null;
      }
   }

   public static AdaptiveResampler fromImage(BufferedImage bitmap) throws FormatException2 {
      int[] appData = new int[1];
      BmpImage image = new BmpImage(bitmap, false, appData);
      Rectangle imageRect = new Rectangle(bitmap.getMinX(), bitmap.getMinY(), bitmap.getWidth(), bitmap.getHeight());
      // Images whose colour model has alpha get code 114, which createFromTemplate turns into an
      // alpha-blend record. All others get 81, a stretch blit.
      return createFromTemplate(image, imageRect, imageRect, image.getImage().getColorModel().hasAlpha() ? 114 : 81);
   }

   public static AdaptiveResampler fromBytes(byte[] bytes) throws FormatException2 {
      int[] appData = new int[1];
      BmpImage image = new BmpImage(bytes, appData);
      Rectangle imageRect = new Rectangle(image.getImage().getMinX(), image.getImage().getMinY(), image.getImage().getWidth(), image.getImage().getHeight());
      return createFromTemplate(image, imageRect, imageRect, image.getImage().getColorModel().hasAlpha() ? 114 : 81);
   }

   /**
    * Loads the template and overrides its header sizes and frame to fit the image. It keeps the
    * records before the first GDI comment as a prefix, appends a map-mode record and one blit,
    * then appends the remaining template records. Finally it rebuilds through the Record[]
    * constructor, which recomputes the bounds.
    */
   private static AdaptiveResampler createFromTemplate(BmpImage image, Rectangle sourceRc, Rectangle targetRc, int rop) {
      try {
         AdaptiveResampler metafile = new AdaptiveResampler(new ByteArrayInputStream(loadTemplate()));
         ArrayList recList = new ArrayList();
         int r = 0;
         EmfHeaderRecord header = metafile.ensureRecords();
         // A fixed 1280 x 1024 device on 333 x 266 mm gives about 3.844 px/mm horizontally.
         header.deviceSize = new Dimension(1280, 1024);
         header.millimeterSize = new Dimension(333, 266);
         double xRatio = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
         double yRatio = header.deviceSize.getHeight() / header.millimeterSize.getHeight();
         // Image pixels become hundredths of a millimetre. A 200 px wide image gives round(20000 /
         // 3.844) = 5203, which maps back to about 200.0 px in the bounds below.
         header.frame = new Rectangle(0, 0, (int)Math.round((double)(image.getImage().getWidth() * 100) / xRatio), (int)Math.round((double)(image.getImage().getHeight() * 100) / yRatio));
         metafile.bounds = new Rectangle2D.Float((float)(header.frame.getX() / 100.0 * xRatio), (float)(header.frame.getY() / 100.0 * yRatio), (float)(header.frame.getWidth() / 100.0 * xRatio), (float)(header.frame.getHeight() / 100.0 * yRatio));

         for (MetafileRecord record : metafile.records2.getRecords()) {
            if (record instanceof EmfGdiCommentRecord) {
               break;
            }

            recList.add(record);
         }
         // Later used to skip these same leading records when the rest of the template is
         // appended.
         int prefixCount = recList.size();

         ++r;
         recList.add(new EmfSetMapModeRecord());
         // Any code other than 81 or 114 ends with an AssertionError.
         switch(rop) {
         case 81:
            recList.add(new StretchBltRecord(image, sourceRc, targetRc));
            break;
         case 114:
            recList.add(new EmfAlphaBlendRecord(image, sourceRc, targetRc, (byte)-1));
            break;
         default:
            throw new AssertionError("com.aspose.metafiles internal error.");
         }

         // Every template record is visited. Point records move to the origin and size records
         // take the image size, including the prefix records already copied, because they are the
         // same objects.
         for (MetafileRecord record : metafile.records2.getRecords()) {
            if (record instanceof PointRecord) {
               ((PointRecord)record).setPoint(new Point(0, 0));
            } else if (record instanceof SizeRecord2) {
               ((SizeRecord2)record).setSize(new Dimension(image.getImage().getWidth(), image.getImage().getHeight()));
            }

            // The first prefixCount records are already in the list and are not added a second
            // time.
            if (prefixCount-- > 0) {
               continue;
            }
            recList.add(record);
         }

         return new AdaptiveResampler((Record[])recList.toArray(new Record[recList.size()]));
      } catch (FormatException2 e) {
         throw new AssertionError("Error reading template EMF");
      }
   }

   public static EmfRecorder createMetafile(Rectangle targetRect, Dimension pixelSize, float dpiX, float dpiY) {
      return createMetafile(targetRect, pixelSize, dpiX, dpiY, (PaintProvider)null);
   }

   public static EmfRecorder createMetafile(Rectangle targetRect, Dimension pixelSize, float dpiX, float dpiY, PaintProvider pp) {
      if (dpiX <= 0.0F || dpiY <= 0.0F) {
         throw new IllegalArgumentException("Both dpiX and dpiY must be greater than 0");
      }

      // pixels to hundredths of a millimetre
      float h2h100 = 2540.0F / dpiX;
      float v2v100 = 2540.0F / dpiY;
      // 2540 / dpi converts pixels to hundredths of a millimetre. At 96 dpi, a width of 100 px
      // gives round(2645.83) = 2646.
      int x = Math.round((float)targetRect.x * h2h100);
      int y = Math.round((float)targetRect.y * v2v100);
      int w = Math.round((float)targetRect.width * h2h100);
      int h = Math.round((float)targetRect.height * v2v100);
      Rectangle rect = new Rectangle(x, y, w, h);
      // Pixel size to whole millimetres. For example, 1920 px at 96 dpi gives 508.
      int headerBytesWidth = (int)Math.round(pixelSize.width / dpiX * 25.4D);
      int headerBytesHeight = (int)Math.round(pixelSize.height / dpiY * 25.4D);
      Dimension headerBytesSize = new Dimension(headerBytesWidth, headerBytesHeight);
      EmfRecorder emf = new EmfRecorder(rect, pixelSize, headerBytesSize, pp);
      return emf;
   }

   @Override
   public ByteSource[] getPages() {
      ArrayList<ByteSource> list = new ArrayList();

      for (MetafileRecord rec : this.records2.getRecords()) {
         if (rec instanceof EmfGdiCommentRecord) {
            list.add(new ByteSource((EmfGdiCommentRecord)rec));
         }
      }

      ByteSource[] pages = new ByteSource[list.size()];
      list.toArray(pages);
      return pages;
   }

   @Override
   protected void loadRecords() {
      ArrayList list = new ArrayList();

      for (MetafileRecord rec : this.records2.getRecords()) {
         if (rec instanceof BitBltRecord) {
            this.addEntry(list, ((BitBltRecord)rec).getBitmap());
         } else if (rec instanceof StretchBltRecord) {
            this.addEntry(list, ((StretchBltRecord)rec).getBitmap());
         } else if (rec instanceof ObjectRecordBase) {
            this.addEntry(list, ((ObjectRecordBase)rec).getBitmap());
         } else if (rec instanceof EmfBitBltRecord) {
            this.addEntry(list, ((EmfBitBltRecord)rec).getBitmap());
         } else if (rec instanceof ImageHeader) {
            this.addEntry(list, ((ImageHeader)rec).getBitmap());
         } else if (rec instanceof EmfMaskBltRecord) {
            this.addEntry(list, ((EmfMaskBltRecord)rec).getBitmap());
         } else if (rec instanceof ComplexRegionRecord) {
            this.addEntry(list, ((ComplexRegionRecord)rec).getBitmap());
         } else if (rec instanceof RectangleRecord) {
            this.addEntry(list, ((RectangleRecord)rec).getBitmap());
         } else if (rec instanceof EmfAlphaBlendRecord) {
            this.addEntry(list, ((EmfAlphaBlendRecord)rec).getSourceBitmap());
         }
      }

      this.cachedRecords = new EncodedImage[list.size()];
      list.toArray(this.cachedRecords);
   }

   private static byte[] loadTemplate() {
      // The cache is set only after a full read. After an IOException it stays null, and the next
      // call tries again.
      if (templateBytes == null) {
         try {
            InputStream stream = AdaptiveResampler.class.getResourceAsStream("/com/belvovio/viewer/internal/c/a/i/internal/template.emf");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];

            int readBytes;
            // Copies in 4096-byte chunks until read returns a negative count at end of stream.
            while((readBytes = stream.read(buf, 0, buf.length)) >= 0) {
               bos.write(buf, 0, readBytes);
            }

            templateBytes = bos.toByteArray();
         } catch (IOException e) {
            // the template stays unloaded
         }
      }

      return templateBytes;
   }
}
