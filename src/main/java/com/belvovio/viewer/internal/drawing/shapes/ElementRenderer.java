/*
 * Turns an ImageElement into a Canvas that holds one ImageNode. renderInto combines a skew
 * rotation, an offset translation and a scale into the canvas transform. For some getLineCap
 * values it then puts a BMP header and a palette, built from the element's paint, in front of the
 * raw bytes. The bytes become an image at the origin, which is masked with a ShapeBuilder brush
 * when the element has one and is added to the canvas last; render only supplies a new Canvas.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import static com.belvovio.viewer.internal.core.engine.document.graphics.conversion.Operators.toInt;
import static com.belvovio.viewer.internal.delegates.EnumUtil.isSameEnumValue;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.BitPacking;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.imaging.BmpImage;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.core.engine.document.graphics.brushes.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.FillColor;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.core.engine.document.graphics.fills.ShapeKind;
import com.belvovio.viewer.internal.c.a.cd.g.palette.ColorMap;
import com.belvovio.viewer.internal.core.engine.document.graphics.scene.Canvas;
import com.belvovio.viewer.internal.core.engine.document.graphics.scene.DoublePoint;
import com.belvovio.viewer.internal.core.engine.document.graphics.scene.ImageNode;
import com.belvovio.viewer.internal.core.engine.document.graphics.system.ArrayUtil;
import com.belvovio.viewer.internal.core.engine.document.graphics.system.MathUtil;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ElementRenderer {

  static int sequence = 0;

  public static Canvas render(final ImageElement element, final float width, final float height,
      final int flags) {
    final Canvas canvas = new Canvas();
    renderInto(element, canvas, width, height, flags);
    return canvas;
  }

  public static void renderInto(final ImageElement element, final Canvas canvas, final float width,
      final float height, final int flags) {

    // An image mask with line cap 1 and no brush takes paint entry 1 as its brush, so the masking
    // step at the end still runs; the paint must then hold at least two points.
    if(element.getLineCap() == 1 && element.isImageMask() && element.getBrush() ==null) {
      element.setBrush(element.getPaint().getPoints()[1]);
    }

    final Matrix2 transform = new Matrix2();

    // Order matters: rotation by the negated skew comes first, the offset is appended after it,
    // and the scale is then combined using multiply's default order.
    transform.rotate(-element.getSkew());

    final Matrix2 matrix = new Matrix2();

    matrix.translate(element.getOffsetX(), element.getOffsetY());
    transform.multiply(matrix, MatrixOrder.Append);

    final Matrix2 matrix2 = new Matrix2();

    final float scale = element.getScale();
    float scaleX;
    float scaleY;
    // A zero rotation means uniform scaling; otherwise getRotation is used as the vertical factor,
    // so scale 2 with rotation 3 gives scaleX 2 and scaleY 3.
    if (element.getRotation() == 0.0f) {
      scaleX = scale;
      scaleY = scale;
    } else {
      scaleX = scale;
      scaleY = element.getRotation();
    }
    matrix2.scale(scaleX, scaleY);
    transform.multiply(matrix2);

    canvas.setRenderTransform(transform);
    byte[] data = element.getData();

    // Line caps 0, 1, 4 and 8 or higher skip both branches and keep the raw bytes. Cap 2 makes a
    // 4-bit BMP whose eight palette slots take the paint points from the front, with any later
    // slots left null.
    if (element.getLineCap() == 2) {
      final BmpImage bmpImage = new BmpImage();
      bmpImage.setWidth(toInt(width));
      bmpImage.setHeight(toInt(height));
      bmpImage.setBitsPerPixel(4);
      bmpImage.setColorsUsed(8);
      bmpImage.setImportantColors(4);
      final FillColor[] points = new FillColor[8];

      ArrayUtil.copy(element.getPaint().getPoints(), 0, points, 0, element.getPaint().getPoints().length);

      final PathSegments colorMap = new ColorMap(points);

      colorMap.setFlipped(true);
      bmpImage.setPalette(colorMap);
      bmpImage.computeLayout();
      // The buffer is sized from getFileSize, which relies on computeLayout having run just
      // before.
      ByteStream byteStream = new ByteStream(bmpImage.getFileSize());
      try {
        final DefaultByteWriter defaultByteWriter = new DefaultByteWriter(byteStream);
        bmpImage.write(defaultByteWriter);
        // Pixels go through BitPacking.bytesTo4Bit with the miter limit and width and are written
        // after the header, so data becomes the whole BMP file.
        final byte[] bytesTo4Bit = BitPacking.bytesTo4Bit(data,
            element.getMiterLimit(), toInt(width));
        defaultByteWriter.writeBytes(bytesTo4Bit, 0, bytesTo4Bit.length);
        data = ((ByteStream) defaultByteWriter.getBaseStream()).toArray();
      } finally {
        if (byteStream != null) {
          byteStream.dispose();
        }
      }
    } else if (element.getLineCap() == 3 || (element.getLineCap() > 4 && element.getLineCap() < 8)) {
      final BmpImage bmpImage2 = new BmpImage();
      bmpImage2.setWidth(toInt(width));
      bmpImage2.setHeight(toInt(height));
      // Caps 3, 5, 6 and 7 reach this branch; cap 3 becomes 4 bits per pixel and caps 5 to 7
      // become 8.
      int bitsPerPixel = element.getLineCap();
      if (bitsPerPixel < 4) {
        bitsPerPixel = 4;
      } else if (bitsPerPixel > 4 && bitsPerPixel < 8) {
        bitsPerPixel = 8;
      }
      bmpImage2.setBitsPerPixel(bitsPerPixel);
      if (element.getPaint() != null) {
        // Example: 8 bits gives 256 palette slots, with the paint points first and their count
        // reported as important colours; without paint no palette is set.
        final int colorCount = toInt(MathUtil.pow(2.0, bitsPerPixel));
        bmpImage2.setColorsUsed(colorCount);
        bmpImage2.setImportantColors(
            element.getPaint().getPoints().length);
        final FillColor[] points2 = new FillColor[colorCount];
        ArrayUtil.copy(element.getPaint().getPoints(), 0, points2, 0, element.getPaint().getPoints().length);
        bmpImage2.setPalette(new ColorMap(points2));
      }
      bmpImage2.computeLayout();
      ByteStream byteStream2 = new ByteStream(bmpImage2.getFileSize());
      try {
        final DefaultByteWriter defaultByteWriter2 = new DefaultByteWriter(byteStream2);
        bmpImage2.write(defaultByteWriter2);
        byte[] bytesTo24Bit = data;
        // Only cap 3 data passes through bytesTo24Bit; for caps 5 to 7 the bytes are written
        // unchanged.
        if (element.getLineCap() == 3) {
          bytesTo24Bit = BitPacking.bytesTo24Bit(data, element.getMiterLimit(), toInt(width));
        }
        defaultByteWriter2.writeBytes(bytesTo24Bit, 0, bytesTo24Bit.length);
        data = ((ByteStream) defaultByteWriter2.getBaseStream()).toArray();
      } finally {
        if (byteStream2 != null) {
          byteStream2.dispose();
        }
      }
    }
    // The image sits at the origin with size width by height; the canvas transform set above
    // places it.
    ImageNode image = new ImageNode(new DoublePoint(0.0, 0.0), new FloatDimension(width, height), data);
    // An image mask is always masked with the brush in mode true; otherwise only a kind 0 brush
    // masks it, in mode false, and any other kind leaves the image unmasked.
    if (element.getBrush() != null) {
      final Brush2 brush = ShapeBuilder.createShape(element.getBrush());
      if (element.isImageMask()) {
        image = ImageNode.applyMask(image, brush, true);
      } else if (isSameEnumValue(ShapeKind.class, element.getBrush().getKind(), ShapeKind.class, 0L)) {
        image = ImageNode.applyMask(image, brush, false);
      }
    }
    canvas.addChild(image);
  }
}
