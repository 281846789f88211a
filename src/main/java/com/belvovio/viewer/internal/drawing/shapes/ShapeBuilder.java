/*
 * Converts FillColor fills and their pattern styles into Brush2 objects. createShape picks the
 * foreground colour: a FillColor built from three zeros, or the FillSource origin for kind 5. It
 * then hands over to buildShapeFromNode, which makes solid brushes for the plain kinds and passes
 * kind 5 sources to buildShapeFromElement. That method maps angled, tone and preset styles onto
 * numbered HatchBrush2 styles. It turns other pattern styles into an image-backed EmbeddedFont
 * brush, wrapping raw 1-bit data in a BMP and keying out the background when transparency is asked
 * for.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import static com.belvovio.viewer.internal.core.engine.document.graphics.conversion.Operators.toInt;
import static com.belvovio.viewer.internal.core.engine.document.graphics.conversion.Operators.typeOf;
import static com.belvovio.viewer.internal.delegates.EnumUtil.isSameEnumValue;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.imaging.BlackWhitePalette;
import com.belvovio.viewer.internal.imaging.BmpImage;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.core.engine.document.graphics.brushes.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.core.engine.document.graphics.drawing.GraphicsWrapper;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.BitmapStyle;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.FillColor;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.FillSource;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.FontFormat;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.PatternStyle;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.PresetStyle;
import com.belvovio.viewer.internal.text.style.ScaledFontStyle;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.ShapeKind;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.TextStyle;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.ToneStyle;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ShapeBuilder {
  private static int counter = 0;

  /**
   * A null fill gives null. For kind 5 the source is cast to FillSource to read its origin, so any
   * other source type there throws ClassCastException; every call starts at scale 1.
   */
  public static Brush2 createShape(final FillColor fill) {
    if (fill == null) {
      return null;
    } else {
      FillColor origin = new FillColor(0, 0, 0);

      if (isSameEnumValue(ShapeKind.class, fill.getKind(), ShapeKind.class, 5L)) {
        origin = ((FillSource) fill.getSource()).getOrigin();
      }

      return buildShapeFromNode(fill, origin, 1.0f, 1.0f);
    }
  }

  static Brush2 buildShapeFromNode(final FillColor fill, final FillColor foreground, final float scaleX, final float scaleY) {
    if (fill == null) {
      return null;
    } else if (isSameEnumValue(ShapeKind.class, fill.getKind(), ShapeKind.class, 0L)
        || isSameEnumValue(ShapeKind.class, fill.getKind(), ShapeKind.class, 1L)) {
      // Kinds 0 and 1 share the plain toColor path.
      return new SolidBrush2(toColor(fill));
    } else if (isSameEnumValue(ShapeKind.class, fill.getKind(), ShapeKind.class, 7L)) {
      // Kind 7 is a grey: the red channel feeds all three channels, so red 128 gives rgb(128, 128,
      // 128).
      return new SolidBrush2(Color2.fromRgb(toInt(fill.getRed()), toInt(fill.getRed()), toInt(fill.getRed())));
    } else if (isSameEnumValue(ShapeKind.class, fill.getKind(), ShapeKind.class, 5L)) {
      // hasAlpha on the fill becomes the transparent flag, which later chooses a clear or null
      // background.
      return buildShapeFromElement(fill.getSource(), foreground, scaleX, scaleY, fill.hasAlpha());
    } else {
      // Unlisted kinds give null.
      return null;
    }
  }

  public static Brush2 buildShapeFromElement(final TextStyle textStyle, final FillColor foreground, final float scaleX, final float scaleY, final boolean transparent) {
    if (textStyle == null) {
      return null;
    }

    Brush2 brush2 = null;
    // The foreground colour is computed once and used by the hatch branches and the dark-tone
    // solid case.
    final Color2 color = toColor(foreground);

    if (typeOf(textStyle, ScaledFontStyle.class)) {
      final ScaledFontStyle scaledFontStyle = (ScaledFontStyle) textStyle;
      int hatchStyle = 0;
      float angle = scaledFontStyle.getAngle();
      // Angles of 180 or more are reduced modulo 180, so 225 becomes 45 and 270 becomes 90;
      // negative angles stay as they are and fall into the below-90 case.
      if (angle >= 180.0f) {
        angle %= 180.0f;
      }
      // 0 maps to style 0, exactly 90 to 1, above 90 to 2, and anything else below 90 to 3.
      if (angle == 0.0f) {
        hatchStyle = 0;
      } else if (angle == 90.0f) {
        hatchStyle = 1;
      } else if (angle > 90.0f) {
        hatchStyle = 2;
      } else if (angle < 90.0f) {
        hatchStyle = 3;
      }
      Color2 background = Color2.White;
      // A transparent request drops the background entirely by passing null.
      if (transparent) {
        background = null;
      }
      brush2 = new HatchBrush2(hatchStyle, color, background);
    } else if (typeOf(textStyle, FontFormat.class)) {
      final FontFormat fontFormat = (FontFormat) textStyle;
      int hatchStyle = 4;
      float angle = fontFormat.getAngle();
      if (angle >= 180.0f) {
        angle %= 180.0f;
      }
      // After reduction only 0 and 90 keep style 4, so 180 becomes 0 and stays at 4 while 45
      // switches to 5.
      if (angle != 0.0f && angle != 90.0f) {
        hatchStyle = 5;
      }
      Color2 background = Color2.White;
      if (transparent) {
        background = null;
      }
      brush2 = new HatchBrush2(hatchStyle, color, background);
    } else if (typeOf(textStyle, PatternStyle.class)) {
      // ToneStyle is tested before the general PatternStyle handling, so tones never reach the
      // image path.
      if (typeOf(textStyle, ToneStyle.class)) {
        final ToneStyle toneStyle = (ToneStyle) textStyle;
        final int percent = toneStyle.getPercent();
        // Below 1 gives plain white and above 90 gives plain foreground, so the hatch table only
        // sees 1 to 90.
        if (percent < 1) {
          return new SolidBrush2(Color2.White);
        }
        if (percent > 90) {
          return new SolidBrush2(color);
        }
        // Map the tone percentage onto the percent hatch styles.
        int hatchStyle = 0;
        // The bands are closed on whole numbers and cover 1 to 90 without gaps; for example 35
        // falls in 31 to 40 and gets style 11.
        if (percent > 0 && percent < 6) {
          hatchStyle = 6;
        } else if (percent > 5 && percent < 11) {
          hatchStyle = 7;
        } else if (percent > 10 && percent < 21) {
          hatchStyle = 8;
        } else if (percent > 20 && percent < 26) {
          hatchStyle = 9;
        } else if (percent > 25 && percent < 31) {
          hatchStyle = 10;
        } else if (percent > 30 && percent < 41) {
          hatchStyle = 11;
        } else if (percent > 40 && percent < 51) {
          hatchStyle = 12;
        } else if (percent > 50 && percent < 61) {
          hatchStyle = 13;
        } else if (percent > 60 && percent < 71) {
          hatchStyle = 14;
        } else if (percent > 70 && percent < 76) {
          hatchStyle = 15;
        } else if (percent > 75 && percent < 81) {
          hatchStyle = 16;
        } else if (percent > 80 && percent < 91) {
          hatchStyle = 17;
        }

        Color2 background = Color2.White;
        // A reversed tone loses its white background just as a transparent one does.
        if (transparent || toneStyle.isReversed()) {
          background = Color2.Empty;
        }
        brush2 = new HatchBrush2(hatchStyle, color, background);
      } else {
        final PatternStyle patternStyle = (PatternStyle) textStyle;
        if (typeOf(patternStyle, PresetStyle.class)) {
          // getPresetIndex is shifted down by one first, so a stored 3 becomes 2 and maps to style
          // 3. Shifted values 2 and 3 cross over to styles 3 and 2, while 1, 4 and 5 keep their
          // number; anything else falls back to 0.
          final int presetIndex = ((PresetStyle) patternStyle).getPresetIndex() - 1;
          int hatchStyle = 0;
          if (presetIndex == 1) {
            hatchStyle = 1;
          } else if (presetIndex == 2) {
            hatchStyle = 3;
          } else if (presetIndex == 3) {
            hatchStyle = 2;
          } else if (presetIndex == 4) {
            hatchStyle = 4;
          } else if (presetIndex == 5) {
            hatchStyle = 5;
          }
          Color2 background = Color2.White;
          if (transparent || patternStyle.isReversed()) {
            // Here the clear background is white with zero alpha rather than Color2.Empty or null.
            background = Color2.fromArgb(0, 255, 255, 255);
          }
          brush2 = new HatchBrush2(hatchStyle, color, background);
        } else {
          byte[] data = patternStyle.getData();
          if (!typeOf(textStyle, BitmapStyle.class)) {
            // Wrap the raw 1-bit pattern rows in a BMP with a two-entry palette.
            final byte[] rawData = data;
            final int width = patternStyle.getWidth();
            final int height = patternStyle.getHeight();
            final BmpImage bmpImage = new BmpImage();
            bmpImage.setWidth(width);
            bmpImage.setHeight(height);

            // Palette entry 1 is replaced by the foreground, so 1-bit pixels of value 1 index that
            // colour while entry 0 keeps the BlackWhitePalette default.
            final PathSegments palette = new BlackWhitePalette();
            palette.setFlipped(true);
            palette.getPoints()[1] = foreground;
            bmpImage.setPalette(palette);
            bmpImage.setBitsPerPixel(1);
            bmpImage.setPlanes(1);
            bmpImage.setColorsUsed(2);
            bmpImage.computeLayout();

            ByteStream byteStream = new ByteStream(bmpImage.getFileSize());
            try {
              final DefaultByteWriter defaultByteWriter = new DefaultByteWriter(byteStream);
              bmpImage.write(defaultByteWriter);
              defaultByteWriter.writeBytes(rawData, 0, rawData.length);
              defaultByteWriter.flush();
              data = ((ByteStream) defaultByteWriter.getBaseStream()).toArray();
            } finally {
              if (byteStream != null) {
                byteStream.dispose();
              }
            }
          }
          if (transparent || patternStyle.isReversed()) {
            // Redraw the pattern with its background colour keyed out.
            BaseImage baseImage = BaseImage.fromStream(new ByteStream(data));
            // The nested try blocks release the PNG stream, the graphics wrapper, the raster
            // bitmap and the decoded image in that order, even when drawing fails.
            try {
              RasterBitmap rasterBitmap = new RasterBitmap(baseImage.getWidth(), baseImage.getHeight());
              try {
                GraphicsWrapper graphicsWrapper = GraphicsWrapper.create(rasterBitmap);
                try {
                  ImageSettings settings = new ImageSettings();
                  // The same zero-alpha white is passed as both arguments to setClipBounds.
                  final ArgbColor keyColor = ArgbColor.fromArgb(0, 255, 255, 255).copy();
                  settings.setClipBounds(keyColor.copy(), keyColor.copy());
                  // The three points are the bitmap's top-left, top-right and bottom-left corners,
                  // and the drawn result is then re-encoded as PNG bytes.
                  graphicsWrapper.fillPolygonWithPaint(baseImage, new FloatPoint[] { new FloatPoint(0.0f, 0.0f), new FloatPoint(rasterBitmap.getWidth(), 0.0f), new FloatPoint(0.0f, rasterBitmap.getHeight()) }, new FloatRectangle(0.0f, 0.0f, rasterBitmap.getWidth(), rasterBitmap.getHeight()), 2, settings);
                  ByteStream byteStream2 = new ByteStream();
                  try {
                    rasterBitmap.saveTo(byteStream2, ImageFormat2.getPng());
                    data = byteStream2.toArray();
                  } finally {
                    if (byteStream2 != null) {
                      byteStream2.dispose();
                    }
                  }
                } finally {
                  if (graphicsWrapper != null) {
                    graphicsWrapper.dispose();
                  }
                }
              } finally {
                if (rasterBitmap != null) {
                  rasterBitmap.dispose();
                }
              }
            } finally {
              if (baseImage != null) {
                baseImage.dispose();
              }
            }
          }
          final EmbeddedFont embeddedFont = new EmbeddedFont(data);
          // The tile scale is the inverse of the divisor times the caller's scale: at scale 1
          // plain patterns get 0.25 and BitmapStyle patterns get 0.5.
          float divisor = 4.0f;
          if (typeOf(patternStyle, BitmapStyle.class)) {
            divisor = 2.0f;
          }
          float tileScaleX = 1.0f / (divisor * scaleX);
          float tileScaleY = 1.0f / (divisor * scaleY);
          if (typeOf(textStyle, PresetStyle.class)) {
            tileScaleY = (tileScaleX = scaleX);
          }

          float tileWidth = patternStyle.getScaleX();
          float tileHeight = patternStyle.getScaleY();
          // For bitmaps the tile size is the pattern scale times 2 times the tile scale, so scaleX
          // 10 at caller scale 1 gives 10 × 2 × 0.5 = 10.
          if (typeOf(textStyle, BitmapStyle.class)) {
            tileWidth = patternStyle.getScaleX() * 2.0f * tileScaleX;
            tileHeight = patternStyle.getScaleY() * 2.0f * tileScaleY;
          }

          // The matrix scales by the tile factors, translates by the pattern offset and then
          // rotates by the pattern angle before it is attached to the brush.
          final Matrix2 matrix = new Matrix2(tileScaleX, 0.0, 0.0, tileScaleY, patternStyle.getOffsetX(), patternStyle.getOffsetY());
          matrix.rotate(patternStyle.getAngle());
          embeddedFont.setMatrix(matrix);
          embeddedFont.copyMetricsTo(new FloatRectangle(0.0f, 0.0f, tileWidth, tileHeight));
          brush2 = embeddedFont;
        }
      }
    }
    return brush2;
  }

  /**
   * A null fill gives Color2.Empty; otherwise only the red, green and blue channels, each passed
   * through toInt, form the colour.
   */
  public static Color2 toColor(final FillColor fill) {
    if (fill == null) {
      return Color2.Empty;
    }
    int n = 255;
    if (fill.hasAlpha()) {
      n = 0;
    }
    return Color2.fromRgb(toInt(fill.getRed()), toInt(fill.getGreen()), toInt(fill.getBlue()));
  }
}
