/*
 * Keeps a process-wide registry that maps handles to renderers, each wrapping the PatternBrush
 * that does all of its drawing. register finds the outermost Image3 container of the context and
 * reads its tag. When that tag is a Tagged object that passes the checks in createBrush, the tag's
 * text is drawn into a bitmap whose packed bits become the brush pattern; otherwise a plain
 * PatternBrush is used. register, lookup and unregister all touch the registry under one lock. The
 * draw methods forward their arguments to the brush, and drawBytes also passes the stored tag.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering2;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ISurface;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CategoryList;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.brush.EdgePattern;
import com.belvovio.viewer.internal.c.a.ps.internal.brush.FillCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.brush.Pattern2;
import com.belvovio.viewer.internal.c.a.ps.internal.brush.PatternBrush;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.GraphicsState;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ChildAnchorRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PathData;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SharedResource;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.BufferCopy;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;

public class VirtualRenderer {
   /**
    * Receives every draw call and is fixed when the renderer is registered.
    */
   private final PatternBrush brush;
   /**
    * Holds the root element's tag as read in register, or null when no root was found; only
    * drawBytes passes it on.
    */
   private final Object tag;
   /**
    * Shared by all threads; every put, get and remove happens inside synchronized(lock).
    */
   private static final GraphicsState renderers = new GraphicsState();
   private static final Object lock = new Object();

   /**
    * Only register creates instances.
    */
   private VirtualRenderer(PatternBrush target, Object virtualRendererObject) {
      this.brush = target;
      this.tag = virtualRendererObject;
   }

   /**
    * Builds the brush before taking the lock, so text rendering does not hold up lookups. A null
    * context, a context that is not an Image3, or a tag that createBrush rejects all end with a
    * default PatternBrush.
    */
   @ProtectionSettings(
      name = "virtualization",
      required = false
   )
   public static void register(Object handle, Object context) {
      PatternBrush brush = null;
      Object result = null;
      if (context != null) {
         Image3 element = findRoot(context);
         if (element != null) {
            result = element.getTag();
            brush = createBrush(TypeHelper.<Tagged>tryCast(result, Tagged.class));
         }
      }

      if (brush == null) {
         brush = new PatternBrush();
      }

      VirtualRenderer renderer = new VirtualRenderer(brush, result);
      synchronized(lock) {
         renderers.put(handle, renderer);
      }
   }

   /**
    * The cast assumes register is the only writer, so every stored value is a VirtualRenderer.
    */
   public static VirtualRenderer lookup(Object handle) {
      synchronized(lock) {
         return (VirtualRenderer)renderers.get(handle);
      }
   }

   @ProtectionSettings(
      name = "virtualization",
      required = false
   )
   public static void unregister(Object handle) {
      synchronized(lock) {
         renderers.remove(handle);
      }
   }

   /**
    * The draw methods do no work of their own and differ only in the element type of the data they
    * forward.
    */
   public final void drawInts(ISurface surface, Rectangle2 clip, int[] data, ColorPalette2 palette, FillCallback callback) {
      this.brush.fillInts(data, clip, surface, palette, callback);
   }

   public final void drawLongs(ISurface surface, Rectangle2 clip, long[] data, ColorPalette2 palette, FillCallback callback) {
      this.brush.fillLongs(data, clip, surface, palette, callback);
   }

   public final void drawBytes(ISurface surface, Rectangle2 clip, byte[] data, ConversionOptions palette, FillCallback callback) {
      this.brush.fillBytes(data, palette, clip, surface, callback, this.tag);
   }

   /**
    * Package-private variant that hands the brush a Bitmap2 target instead of a surface and clip.
    */
   final void drawTo(Bitmap2 bitmap, ColorPalette2 info, FillCallback callback) {
      this.brush.fillBitmap(bitmap, info, callback);
   }

   // Renders the text carried by a verified tag into a one-bit pattern brush.
   @ProtectionSettings(
      name = "virtualization",
      required = false
   )
   private static PatternBrush createBrush(Tagged meta) {
      // Stays null whenever any check below fails, which makes register fall back to a default
      // brush.
      PatternBrush brush = null;
      if (meta != null) {
         // Every term built from checkParts is zero, being sums, products and differences of zeros
         // plus 0 / 1, so the test reduces to meta.hashCode() == meta.getKind().
         int[] checkParts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
         int sum = checkParts[0] + checkParts[1];
         int product = checkParts[2] * checkParts[3];
         int difference = checkParts[4] - checkParts[5];
         int total = checkParts[6] + checkParts[7] + checkParts[8];
         int quotient = checkParts[9] / checkParts[10];
         if ((meta.hashCode() ^ (sum | difference) ^ (product | total) ^ quotient) == meta.getKind()) {
            Object[] data = TypeHelper.tryCast(meta.getValue(), Object[].class);
            // The tag must be an Integer, and only version 1 passes the check below.
            int version = (Integer)meta.getTag();
            // Expected layout: data[0] is height, data[1] width, data[2] font size and data[3]
            // encoded text; data[4] and data[5] may hold style and alignment ints, and a seventh
            // entry may hold an encoded font name.
            if (data != null && data.length > 3 && version == 1 && TypeHelper.isInstance(data[0], Integer.class) && TypeHelper.isInstance(data[1], Integer.class) && TypeHelper.isInstance(data[2], Float.class) && TypeHelper.isInstance(data[3], byte[].class)) {
               int key = 0x35bc0f;
               byte[] rawText = TypeHelper.<byte[]>cast(data[3], byte[].class);
               byte[] decodTextBuffer = new byte[rawText.length];

               // The byte cast keeps only the low eight bits of each XOR, so only the low byte of
               // key affects the result.
               for(int code = 0; code < rawText.length; ++code) {
                  decodTextBuffer[code] = (byte)(rawText[code] & 255 ^ key);
               }

               String text = EncodingBase.getDefault().getString(decodTextBuffer, 0, decodTextBuffer.length);
               float size = TypeHelper.convert(data[2], float.class).floatValue();
               int width = TypeHelper.convert(data[1], int.class).intValue();
               int height = TypeHelper.convert(data[0], int.class).intValue();
               // Empty text, or a size, width or height that is not positive, leaves brush null.
               if (text.length() > 0 && size > 0.0F && width > 0 && height > 0) {
                  // The system line separator is normalized to \n first, so text with either line
                  // ending splits into the same lines.
                  String[] lines = StringFormatter.splitAny(StringFormatter.replace(text, CategoryList.lineSeparator(), "\n"), new char[]{'\n'});
                  // These defaults apply when the optional entries are absent or not Integers;
                  // alignment 1 selects the halved offset below.
                  String fontName = "Arial";
                  int alignment = 1;
                  int textStyle = 1;
                  // The font name is read only when the array has exactly seven entries.
                  if (data.length == 7 && TypeHelper.isInstance(data[6], byte[].class)) {
                     byte[] rawFontName = TypeHelper.<byte[]>cast(data[6], byte[].class);
                     byte[] decodFontNameBuffer = new byte[rawFontName.length];

                     for(int code = 0; code < rawFontName.length; ++code) {
                        decodFontNameBuffer[code] = (byte)(rawFontName[code] & 255 ^ key);
                     }

                     fontName = EncodingBase.getDefault().getString(decodFontNameBuffer, 0, decodFontNameBuffer.length);
                  }

                  if (TypeHelper.isInstance(data[4], Integer.class)) {
                     textStyle = TypeHelper.convert(data[4], int.class).intValue();
                  }

                  if (TypeHelper.isInstance(data[5], Integer.class)) {
                     alignment = TypeHelper.convert(data[5], int.class).intValue();
                  }

                  Bitmap2 textBitmap = new Bitmap2(width, height);

                  try {
                     GraphicsContext textGraphic = GraphicsContext.wrap(textBitmap);

                     try {
                        textGraphic.setSmoothing(1);
                        textGraphic.setBackground(ArgbColor.getTransparent().toColor());
                        FontInstance font = FontInstance.create(fontName, size, 0);

                        try {
                           double left = 0.0;
                           // One entry per line, read back by index in the drawing loop below.
                           TextMeasure[] originalMeasures = (TextMeasure[])Array2.asArray(Array2.newArray(TypeHelper.typeOf(TextMeasure.class), lines.length));

                           for(int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
                              TextMeasure measure = textGraphic.measureText(lines[lineIndex], font);
                              measure.setLayout(originalMeasures[lineIndex]);
                              // After the loop, left holds the summed width of all lines, which
                              // the alignment switch uses.
                              left += (double)measure.getWidth();
                           }

                           PathData style = new PathData();
                           style.setStyle(textStyle);
                           double startX = 0.0;
                           // Example: with height 100 and lines totalling 60 wide, alignment 1
                           // gives startX 20, alignment 2 gives 40, and any other value keeps 0.
                           switch(alignment) {
                           case 1:
                              startX = (height - left) / 2.0;
                              break;
                           case 2:
                              startX = height - left;
                              break;
                           default:
                              break;
                           }

                           ChildAnchorRecord fontBrush = new ChildAnchorRecord(ArgbColor.getDefault());

                           try {
                              for(int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
                                 // Each line starts at the current startX, which then advances by
                                 // that line's width, so each line begins where the previous one
                                 // ended.
                                 ColorValue textLayout = new ColorValue(0.0F, (float)startX, width, originalMeasures[lineIndex].getWidth());
                                 startX += (double)originalMeasures[lineIndex].getWidth();
                                 textGraphic.drawText(lines[lineIndex], font, fontBrush, textLayout, style);
                              }
                           } finally {
                              if (fontBrush != null) {
                                 fontBrush.dispose();
                              }
                           }
                        } finally {
                           if (font != null) {
                              font.dispose();
                           }
                        }

                        SharedResource fontBrush2 = new SharedResource(ArgbColor.getDefault(), 1.0F);

                        try {
                           // Drawn after the text, across the bitmap from 0,0 to width - 1, height
                           // - 1.
                           textGraphic.drawInto(fontBrush2, 0, 0, width - 1, height - 1);
                        } finally {
                           if (fontBrush2 != null) {
                              fontBrush2.dispose();
                           }
                        }
                     } finally {
                        if (textGraphic != null) {
                           textGraphic.dispose();
                        }
                     }

                     Pattern2 hatchPattern = new EdgePattern();
                     // packBits runs inside the outer try, before the finally below disposes the
                     // bitmap it reads.
                     hatchPattern.setData(packBits(textBitmap, width, height));
                     hatchPattern.setWidth(width);
                     hatchPattern.setHeight(height);
                     brush = new PatternBrush(hatchPattern);
                  } finally {
                     if (textBitmap != null) {
                        textBitmap.dispose();
                     }
                  }
               }
            }
         }
      }

      return brush;
   }

   // Packs the bitmap into one bit per pixel, set for every pixel that is not -1.
   private static byte[] packBits(Bitmap2 bitmap, int w, int h) {
      int mask = -1;
      int bindex = 0;
      byte bcount = 0;
      int index = 0;
      int bitsPerByte = 8;
      // The buffer holds one bit per pixel rounded up to whole bytes, with no padding between
      // rows: a 10 by 3 bitmap gives (30 + 7) / 8 = 4 bytes.
      byte[] outputBuffer = new byte[(w * h + 7) / 8];
      ImageFrame src = bitmap.lockRegion(new Rect2(0, 0, w, h), 1, 139273);

      try {
         // Pixels continue one bit stream across row ends, so a row need not start on a byte
         // boundary.
         for(int idx = 0; idx < h; ++idx) {
            int i = 0;

            for(int j = 0; j < w; ++j) {
               // The offset restarts at each row's stride-based start, so any bytes past the row's
               // pixels in the frame are never read.
               int bit = BufferCopy.readValue(src.getData(), src.getStride() * idx + i);
               i += TypeHelper.stepFor(9);
               if (bit != mask) {
                  // Pixel k of the stream goes to bit k % 8, lowest bit first: pixel 0 sets 0x01
                  // and pixel 7 sets 0x80.
                  bcount = (byte)(bcount & 255 | (byte)(1 << bindex) & 255);
               }

               // A byte is stored when eight bits are full or at the very last pixel, so a partial
               // final byte is still written with its unused high bits zero.
               if (++bindex > 7 || j == w - 1 && idx == h - 1) {
                  outputBuffer[index++] = bcount;
                  bindex = 0;
                  bcount = 0;
               }
            }
         }
      } finally {
         // The locked region is released even if reading fails.
         bitmap.releaseRegion(src);
      }

      return outputBuffer;
   }

   /**
    * Climbs getContainer links to the outermost Image3. It returns null when the argument is not
    * an Image3, and returns the argument itself when it has no container.
    */
   @ProtectionSettings(
      name = "virtualization",
      required = false
   )
   private static Image3 findRoot(Object image) {
      Image3 result = TypeHelper.tryCast(image, Image3.class);
      if (result != null) {
         while(result.getContainer() != null) {
            if (result.getContainer() != null) {
               result = result.getContainer();
            }
         }
      }

      return result;
   }
}
