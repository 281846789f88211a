package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.composite.CompositeSettings;
import com.belvovio.viewer.internal.c.a.e.a.core.SingleHelper;
import com.belvovio.viewer.internal.fontfallback.FontFallbackHelper;
import com.belvovio.viewer.internal.shared.lib.runtime.drawing.geometry.ShapeUtils;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.imaging.bitmap.MultiFrameImage;
import com.belvovio.viewer.internal.imaging.bitmap.RasterBitmap;
import com.belvovio.viewer.internal.layout2.Drawable;
import com.belvovio.viewer.internal.layout2.TextLayout2;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.wmf.view.EmfMetafile;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;
import com.belvovio.viewer.internal.shared.lib.runtime.drawing.paint.GraphicsState;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.PaintHolder;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.FontFactory;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.GaussianBlur;
import com.belvovio.viewer.internal.shared.lib.runtime.drawing.rendering.GraphicsHelper;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.RenderingKeys;
import com.belvovio.viewer.internal.shared.lib.runtime.drawing.util.ValueRef;
import com.belvovio.viewer.internal.hashtable.IEnumerator2;
import com.belvovio.viewer.internal.shared.lib.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shared.lib.runtime.system.exceptions.ArgumentNullException2;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RasterGraphics extends Canvas2 {
   Graphics2D graphics;
   private int quality;
   private Integer interpolationHint;
   Integer interpolationRequest;
   private CompositeSettings rasterState;
   private int antialiasMode;
   private int compositeMode;
   private int textMode;
   ImageBase image;
   private float imageWidth;
   private float imageHeight;
   Matrix2 transformMatrix;
   private int units;
   private float scale;
   private AffineTransform currentTransform;
   Rectangle bounds;
   private IntPoint origin;
   private GraphicsState clipStack;
   @Deprecated
   private PathFiller pathRenderer;
   private PathDrawer lineRenderer;
   private ImageDrawer imageRenderer;
   private static int MAX_SIZE;

   RasterGraphics(ImageBase image) {
      this.quality = 0;
      this.interpolationHint = 3;
      this.interpolationRequest = 3;
      this.antialiasMode = 0;
      this.compositeMode = 4;
      this.units = 1;
      this.scale = 1.0F;
      this.currentTransform = new AffineTransform();
      this.origin = new IntPoint(0, 0);
      this.clipStack = null;
      this.pathRenderer = new PathFiller(this);
      this.lineRenderer = new PathDrawer(this);
      this.imageRenderer = new ImageDrawer(this);
      if (image == null) {
         throw new ArgumentNullException2("Value of 'image' cannot be null");
      } else if (ImageBase.hasAlphaFlag(image.getPixelFormat())) {
         throw new RuntimeException("Cannot create graphic object from indexed image format");
      } else {
         this.graphics = (Graphics2D)image.getPipeline().getBuffer().getImage().getGraphics();
         this.image = image;
         this.setTransformMatrix(new Matrix2());
         this.getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
         this.setInterpolationMode(3);
         this.setTextMode(0);
         this.setAntialiasMode(3);
         this.setCompositeMode(4);
         this.imageWidth = this.image.getDpiX();
         this.imageHeight = this.image.getDpiY();
         this.bounds = new Rectangle(this.image.getWidth(), this.image.getHeight());
         this.rasterState = new CompositeSettings(this);
         this.graphics.setRenderingHint(RenderingKeys.graphicsKey, this);
         this.graphics.setRenderingHint(RenderingKeys.dpiXKey, this.imageWidth);
         this.graphics.setRenderingHint(RenderingKeys.dpiYKey, this.imageHeight);
      }
   }

   Matrix2 getTransformMatrix() {
      return this.transformMatrix;
   }

   private void setTransformMatrix(Matrix2 value) {
      this.transformMatrix = value;
   }

   @Override
   public Graphics2D getGraphics2D() {
      return this.graphics;
   }

   boolean isSmoothQuality() {
      return this.getQuality() != 4 && this.getQuality() != 2;
   }

   @Override
   public void dispose() {
      this.getGraphics2D().dispose();
   }

   @Override
   public void drawPath(ArgbColor color) {
      int mode = this.getRasterMode();

      try {
         if (ImageBase.hasExtraFlag(this.image.getFormat()) && (color.getAlpha() & 255) < 255) {
            int a = color.getAlpha() & 255;
            double k = 255.0D / (double)a;
            color = ArgbColor.fromArgb(a, (int)(Math.round((double)(color.getRed() & 255) / k) * k), (int)(Math.round((double)(color.getGreen() & 255) / k) * k), (int)(Math.round((double)(color.getBlue() & 255) / k) * k));
            this.setRasterMode(1);
         }

         Shape clip = this.getGraphics2D().getClip();
         this.getGraphics2D().setClip(null);
         Area path = new Area(clip == null ? (new PathBuilder()).getArea() : clip);
         Paint oldColor = this.getGraphics2D().getPaint();

         try {
            this.getGraphics2D().setPaint(color.toSystemColor());
            this.getGraphics2D().fill(path);
         } finally {
            this.getGraphics2D().setPaint(oldColor);
            this.getGraphics2D().setClip(clip);
         }
      } finally {
         this.setRasterMode(mode);
      }

   }

   @Override
   public void drawImage(Pen pen, FloatRectangle destRect, float startAngle, float sweepAngle) {
      this.drawImageAffine(pen, destRect.getX(), destRect.getY(), destRect.getWidth(), destRect.getHeight(), startAngle, sweepAngle);
   }

   @Override
   public void drawImageAffine(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
      VectorPath path = new VectorPath();
      path.addArc(x, y, width, height, startAngle, sweepAngle);
      this.fillPaint(pen, path);
   }

   @Override
   public void drawGlyphs(Pen pen, FloatPoint[] points) {
      VectorPath path = new VectorPath();
      path.addCubicPoints(points);
      this.fillPaint(pen, path);
   }

   @Override
   public void drawGlyphsSpaced(Pen pen, FloatPoint[] points, float tension, int fillMode) {
      VectorPath path = new VectorPath(fillMode);
      path.addClosedCardinalSpline(points, tension);
      this.fillPaint(pen, path);
   }

   @Override
   public void drawRuns(Pen pen, IntPoint[] points) {
      this.drawSmoothPath(pen, points, 0.5F);
   }

   public void drawSmoothPath(Pen pen, IntPoint[] points, float tension) {
      if (points == null) {
         throw new ArgumentNullException2("Value 'points' cannot be null");
      } else {
         this.drawSmoothPathRange(pen, points, 0, points.length - 1, tension);
      }
   }

   public void drawSmoothPathRange(Pen pen, IntPoint[] points, int offset, int length, float tension) {
      VectorPath path = new VectorPath();
      path.addCardinalSpline(points, offset, length, tension);
      this.fillPaint(pen, path);
   }

   @Override
   public void drawGlyphsAt(Pen pen, FloatPoint[] points, int offset, int numberOfSegments, float tension) {
      VectorPath path = new VectorPath();
      path.addCardinalSpline(points, offset, numberOfSegments, tension);
      this.fillPaint(pen, path);
   }

   @Override
   public void fillShape(Pen brush, FloatRectangle ellipse) {
      this.drawLine(brush, ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight());
   }

   public void drawLine(Pen pen, float x, float y, float width, float height) {
      VectorPath path = new VectorPath();
      path.addEllipse(x, y, width, height);
      this.lineRenderer.draw(pen, path);
   }

   @Override
   public void drawBitmap(ImageBase source, IntPoint location) {
      this.imageRenderer.drawWithOptions(source, location);
   }

   @Override
   public void drawImageAt(ImageBase source, int x, int y) {
      this.imageRenderer.drawAtOffset(source, x, y);
   }

   @Override
   public void drawImageScaled(ImageBase image, FloatRectangle destRect, FloatRectangle srcRect, int srcUnit) {
      this.imageRenderer.drawInRect(image, destRect, srcRect, srcUnit);
   }

   @Override
   public void drawImageGlyphs(ImageBase source, FloatPoint[] destPoints, FloatRectangle srcRect, int srcUnit) {
      this.imageRenderer.drawIntoPoints(source, destPoints, srcRect, srcUnit);
   }

   @Override
   public void drawImageRegion(ImageBase source, int x, int y, int width, int height) {
      this.imageRenderer.drawScaledInt(source, x, y, width, height);
   }

   @Override
   public void drawWithEffects(ImageBase image, FloatPoint[] destPoints, FloatRectangle srcRect, int srcUnit, MultiFrameImage attributes) {
      this.imageRenderer.drawWithEffects(image, destPoints, srcRect, srcUnit, attributes);
   }

   @Override
   public void paintResult(ImageBase source, Matrix2 matrix) {
      this.imageRenderer.drawWithTransform(source, matrix, false);
   }

   @Override
   public void fillRegion(Pen pen, int x, int y, int width, int height) {
      this.fillRectangle(pen, x, y, width, height);
   }

   @Override
   public void fillRectangle(Pen pen, float x, float y, float width, float height) {
      if (x != width || y != height) {
         VectorPath path = new VectorPath();
         path.addLine(x, y, width, height);
         this.fillPaint(pen, path);
      }
   }

   @Override
   public void fillGlyphs(Pen pen, FloatPoint[] points) {
      VectorPath path = new VectorPath();
      path.addPolyline(points);
      this.lineRenderer.draw(pen, path);
   }

   Matrix2 getScaledTransform() {
      Matrix2 savedTransform = this.getState();
      if (Math.abs(GraphicsHelper.convertUnits(2, this.getUnits(), this.getImageHeight()) - 1.0F) > 0.001D && !GraphicsHelper.isPixelUnit(this.getUnits())) {
         float x = GraphicsHelper.convertUnits(2, this.getUnits(), this.getImageWidth());
         float y = GraphicsHelper.convertUnits(2, this.getUnits(), this.getImageHeight());
         Matrix2 scaleMatrix = new Matrix2(x, 0.0F, 0.0F, y, 0.0F, 0.0F);
         this.applyMatrix(scaleMatrix, 1);
      }

      return savedTransform;
   }

   @Override
   public void fillPaint(Pen pen, VectorPath path) {
      this.lineRenderer.draw(pen, path);
   }

   @Override
   public void drawBezier(Pen pen, FloatRectangle rect, float startAngle, float sweepAngle) {
      this.drawBezier(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
   }

   public void drawBezier(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
      VectorPath tmp = new VectorPath();
      tmp.addPie(x, y, width, height, startAngle, sweepAngle);
      this.fillPaint(pen, tmp);
   }

   @Override
   public void clipRect(Pen pen, float x, float y, float width, float height) {
      VectorPath path = new VectorPath();
      path.addRectangle(x, y, width, height);
      this.lineRenderer.draw(pen, path);
   }

   @Override
   public void drawPoints(Pen pen, FloatRectangle[] points) {
      for (FloatRectangle rect : points) {
         this.clipRect(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
      }
   }

   @Override
   public void drawString(String text, StyledFont font, MatrixPaint brush, FloatRectangle layoutRectangle) {
      this.drawTextInternal(text, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), null);
   }

   @Override
   public void drawString(String s, StyledFont font, MatrixPaint brush, FloatPoint point) {
      this.drawTextInternal(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
   }

   @Override
   public void drawString(String text, StyledFont font, MatrixPaint brush, FloatRectangle layoutRectangle, StringFormat2 format) {
      this.drawTextInternal(text, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), format);
   }

   private void drawTextInternal(String text, StyledFont fontOrig, MatrixPaint brush, float x, float y, float width, float height, StringFormat2 format) {
      if (brush == null) {
         throw new ArgumentNullException2("brush");
      } else if (fontOrig == null) {
         throw new ArgumentNullException2("font");
      } else {
         StyledFont font = fontOrig;
         if (format != null) {
            ValueRef<StyledFont> fontRef = new ValueRef<>(fontOrig);
            text = this.localizeNumerals(text, format, fontRef);
            font = fontRef.value;
         }

         String encoded = FontFallbackHelper.encodeSymbols(font, FontFallbackHelper.encodeSymbols(font.getFontName(), text));
         StyledFont tmp = FontFallbackHelper.getDescent(font, encoded);
         String originName = tmp.getFontName();
         StyledFont substituted = substituteFont(tmp);
         if (!originName.equalsIgnoreCase(substituted.getFontName())) {
            substituted = FontFallbackHelper.getFallbackFont(substituted, encoded, 1);
         }

         String cleaned = this.collapseCyrillicMarks(stripNulls(encoded));
         StyledFont workingFont = FontFactory.getRenderFont(substituted, format, this.getTextMode());
         boolean mustRestoreAntialiasing = this.disableArialAntialias(workingFont, format, this.getTextMode());
         if (cleaned.contains("\t") && format == null) {
            format = (StringFormat2)StringFormat2.createDefault().deepClone();
            format.setTabStops(0.0F, FontFactory.getTabWidth(this, workingFont));
         }

         this.renderTextRun(cleaned, workingFont, fontOrig, brush, x, y, width, height, format);
         if (mustRestoreAntialiasing) {
            this.setTextMode(this.getTextMode());
         }

      }
   }

   private void renderTextRun(String text, StyledFont font, StyledFont originFont, MatrixPaint brush, float x, float y, float width, float height, StringFormat2 stringFormat) {
      if (width == 0.0F) {
         width = Float.POSITIVE_INFINITY;
      }

      float originWidth = width;
      float originHeight = height;
      float origX = x;
      float origY = y;
      if (stringFormat != null && stringFormat.getLineAlignment() != 0) {
         FloatSize size = this.measureTextInternal(text, font, stringFormat, stringFormat.isDirectionVertical() ? MAX_SIZE : width, stringFormat.isDirectionVertical() ? height : MAX_SIZE, null);
         float paramWidth = width;
         float paramHeight = height;
         if (SingleHelper.isPositiveInfinity(width)) {
            paramHeight = 0.0F;
            paramWidth = 0.0F;
         }

         float delta = stringFormat.isDirectionVertical() ? paramWidth - size.getWidth() : paramHeight - size.getHeight();
         if (stringFormat.getLineAlignment() == 1) {
            delta /= 2.0F;
         }

         if (stringFormat.isDirectionVertical()) {
            if (!stringFormat.isDirectionRightToLeft() || stringFormat.getLineAlignment() != 2) {
               x += delta;
            }

            if (!SingleHelper.isPositiveInfinity(width)) {
               width -= delta;
            }
         } else {
            y += delta;
            if (!SingleHelper.isPositiveInfinity(height)) {
               height -= delta;
            }
         }
      }

      Paint storedPenColor = this.getGraphics2D().getPaint();
      AffineTransform storedStroke = this.getGraphics2D().getTransform();

      try {
         this.getGraphics2D().setPaint(brush);
         this.getGraphics2D().setTransform(this.getPageTransform());
         boolean isNoClip = SingleHelper.isPositiveInfinity(width) || stringFormat != null && stringFormat.isNoClip();
         Shape clip = null;
         if (!isNoClip && width != 0.0F && height != 0.0F) {
            clip = this.getGraphics2D().getClip();
            this.getGraphics2D().clip(new Rectangle2D.Float(origX, origY, originWidth, originHeight));
         }

         try {
            StyledFont deviceFont = FontFactory.toDeviceFont(this, font);
            StyledFont deviceOriginFont = originFont == null ? originFont : FontFactory.toDeviceFont(this, originFont);
            TextLayout2 layout = new TextLayout2(this, text, deviceFont, deviceOriginFont, this.getGraphics2D().getFontRenderContext(), stringFormat, width, height, false);
            this.getGraphics2D().transform(layout.getRotation());

            for(Drawable segment = layout.nextSegment(); segment != null; segment = layout.nextSegment()) {
               AffineTransform transform = this.getGraphics2D().getTransform();
               Matrix2 saved = new Matrix2();
               saved.append(Matrix2.wrap(transform));
               float offs = 0.0F;
               // Fonts without a true italic face get a synthetic slant; shift the run so its baseline stays in place.
               if (deviceFont.isItalic() && StyledFont.getFontOrNull(deviceFont).getItalicAngle() == 0.0F) {
                  saved.getTransform().concatenate(AffineTransform.getShearInstance(-0.17D, 0.0D));
                  this.getGraphics2D().setTransform(saved.getTransform());
                  VectorPath path = new VectorPath();
                  FloatSize size = this.measureString(text, deviceFont, new FloatPoint(x, y), stringFormat).copy();
                  path.addRectangle(x, y, size.getWidth(), size.getHeight());
                  path.transform(Matrix2.wrap(AffineTransform.getShearInstance(-0.17D, 0.0D)));
                  FontMetrics fm = this.getGraphics2D().getFontMetrics(StyledFont.getFontOrNull(deviceFont));
                  if (path.getPointCount() > 0) {
                     offs = x - (path.getPoints()[0].getX() + (path.getLastPoint().getX() - path.getPoints()[0].getX()) * fm.getAscent() / fm.getHeight());
                  }
               }

               if (brush instanceof TextureBrush) {
                  ((TextureBrush)brush).saveGraphicsState(this);

                  try {
                     segment.draw(this, x + offs, y);
                  } finally {
                     ((TextureBrush)brush).restoreGraphicsState(this);
                  }
               } else {
                  segment.draw(this, x + offs, y);
               }

               this.getGraphics2D().setTransform(transform);
            }
         } finally {
            if (!isNoClip && width != 0.0F && height != 0.0F) {
               this.getGraphics2D().setTransform(this.getPageTransform());
               this.getGraphics2D().setClip(clip);
            }

         }

      } finally {
         this.getGraphics2D().setTransform(storedStroke);
         this.getGraphics2D().setPaint(storedPenColor);
      }
   }

   private void collectNumberMatches(String text, ValueRef<List<String>> matches, ValueRef<List<Integer>> positions) {
      Pattern pattern = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", 235);
      Matcher matcher = pattern.matcher(text);
      matcher.reset();

      while(matcher.find()) {
         matches.value.add(matcher.group(1));
         positions.value.add(matcher.start(1));
      }

   }

   private String localizeNumerals(String text, StringFormat2 format, ValueRef<StyledFont> fontRef) {
      int localeId = format.getMeasurableRangeStart();
      if (localeId > 0 && (format.getMeasurableRangeCount() == 3 || format.getMeasurableRangeCount() == 2)) {
         CultureInfo2 numLocale = new CultureInfo2(localeId);
         String res = text;
         if (numLocale.getName().endsWith("IN")) {
            if (format.getMeasurableRangeCount() == 2) {
               numLocale = new CultureInfo2("en-IN");
            } else {
               numLocale = new CultureInfo2("mr-IN");
            }
         }

         ValueRef<List<String>> m = new ValueRef<>(new ArrayList<>());
         ValueRef<List<Integer>> pnt = new ValueRef<>(new ArrayList<>());
         this.collectNumberMatches(res, m, pnt);
         List<int[]> indexes = new ArrayList<>();
         if (numLocale.getName().startsWith("ar")) {
            // Numbers separated only by whitespace form one group that is written in reverse order.
            int start = 0;
            int end = 0;

            for(int k = 0; k < pnt.value.size() - 1; ++k) {
               String[] part = res.substring(pnt.value.get(k) + m.value.get(k).length(), pnt.value.get(k + 1)).split("[\\s]+");
               if (part.length == 1 && part[0].length() > 0 || part.length > 1) {
                  indexes.add(new int[]{start, end});
                  start = k + 1;
               }

               end = k + 1;
            }

            if (!m.value.isEmpty()) {
               indexes.add(new int[]{start, end});
            }

            numLocale.getNumberFormat().applyDigitSubstitution(localeId);

            for (int[] index : indexes) {
               String numStr = "";

               for(int k = 0; k <= index[1] - index[0]; ++k) {
                  String number = m.value.get(index[1] - k);
                  number = number.replaceFirst("[\\.,]", numLocale.getNumberFormat().getNumberDecimalSeparator());

                  for(int digit = 0; digit < 10; ++digit) {
                     number = number.replaceAll((new Integer(digit)).toString(), numLocale.getNumberFormat().getNativeDigits()[digit]);
                  }

                  if (index[1] > index[0] && (number.startsWith("+") || number.startsWith("-"))) {
                     number = number.substring(1) + number.charAt(0);
                  }

                  numStr = numStr + number;
                  if (k < index[1] - index[0]) {
                     numStr = numStr + res.substring(pnt.value.get(index[1] - k - 1) + m.value.get(index[1] - k - 1).length(), pnt.value.get(index[1] - k));
                  }
               }

               res = res.substring(0, pnt.value.get(index[0])) + numStr + res.substring(pnt.value.get(index[1]) + m.value.get(index[1]).length());
            }
         } else {
            for(int k = 0; k < m.value.size(); ++k) {
               String number = m.value.get(k);
               number = number.replaceFirst("[\\.,]", numLocale.getNumberFormat().getNumberDecimalSeparator());

               for(int digit = 0; digit < 10; ++digit) {
                  number = number.replaceAll((new Integer(digit)).toString(), numLocale.getNumberFormat().getNativeDigits()[digit]);
               }

               res = res.substring(0, pnt.value.get(k)) + number + res.substring(pnt.value.get(k) + m.value.get(k).length());
            }
         }

         return res;
      } else {
         return text;
      }
   }

   // Repeated Cyrillic combining marks are reduced to a single mark.
   private String collapseCyrillicMarks(String text) {
      String[] collapse = new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"};

      for (String s : collapse) {
         String prev;
         do {
            prev = text;
            text = prev.replaceAll(s, s.substring(1));
         } while(text.length() != prev.length());
      }

      return text;
   }

   private boolean disableArialAntialias(StyledFont realFont, StringFormat2 format, int textRenderingModeType) {
      if (realFont.getFontName().equalsIgnoreCase("Arial") && (format == null || !format.isGenericTypographic()) && textRenderingModeType == 2 && realFont.getStyle() != 0) {
         RenderingHints hints = this.getGraphics2D().getRenderingHints();
         hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         this.getGraphics2D().setRenderingHints(hints);
         return true;
      } else {
         return false;
      }
   }

   private void pushClip(GraphicsState state) {
      state.setParent(this.clipStack);
      this.clipStack = state;
   }

   private GraphicsState popClip() {
      GraphicsState result = this.clipStack;
      this.clipStack = this.clipStack.getParent();
      return result;
   }

   private boolean clipStackContains(GraphicsState state) {
      GraphicsState cur = this.clipStack;

      while(cur != null) {
         if (cur == state) {
            return true;
         }

         cur = cur.getParent();
      }

      return false;
   }

   @Override
   public void setPaint(PaintHolder paintHolder) {
      if (paintHolder == null) {
         throw new ArgumentNullException2("Value of 'container' cannot be null");
      } else {
         this.setStroke(paintHolder.getPayload());
      }
   }

   @Override
   public PaintHolder createPaintHolder() {
      return new PaintHolder(this.createState(Matrix2.identity, true));
   }

   @Override
   public PaintHolder createPaintHolder(FloatRectangle layoutRect, FloatRectangle brushSize, int targetUnits) {
      Matrix2 libMatrix = new Matrix2(brushSize.copy(), new FloatPoint[]{new FloatPoint(layoutRect.getX(), layoutRect.getY()), new FloatPoint(layoutRect.getX() + layoutRect.getWidth(), layoutRect.getY()), new FloatPoint(layoutRect.getX(), layoutRect.getY() + layoutRect.getHeight())});
      float scale = (float)GraphicsHelper.convertUnits(2, targetUnits, GraphicsHelper.convertUnits(this.getUnits(), 2, 1.0D));
      libMatrix.scale(scale, scale);
      return new PaintHolder(this.createState(libMatrix, true));
   }

   private GraphicsState createState(Matrix2 state, boolean clearMatrix) {
      GraphicsState result = new GraphicsState(this, state, clearMatrix);
      this.pushClip(result);
      return result;
   }

   @Override
   public GraphicsState getStroke() {
      return this.createState(Matrix2.identity, false);
   }

   @Override
   public void setStroke(GraphicsState state) {
      if (this.clipStackContains(state)) {
         GraphicsState popped;
         for(popped = this.popClip(); popped != state; popped = this.popClip()) {
         }

         state.restore(this);
      }

   }

   @Override
   public void fillPolygonPoints(MatrixPaint brush, FloatPoint[] points, int fillMode, float tension) {
      VectorPath path = new VectorPath(fillMode);
      path.addClosedCardinalSpline(points, tension);
      this.fillPath(brush, path);
   }

   @Override
   public void fillEllipse(MatrixPaint brush, FloatRectangle ellipse) {
      this.fillEllipse(brush, ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight());
   }

   public void fillEllipse(MatrixPaint brush, float x, float y, float width, float height) {
      Ellipse2D.Float ellipse = new Ellipse2D.Float(x, y, width, height);
      this.pathRenderer.fillWithClip(brush, ellipse);
   }

   @Override
   public void fillPath(MatrixPaint brush, VectorPath path) {
      this.pathRenderer.fill(brush, path);
   }

   @Override
   public void fillPie(MatrixPaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
      VectorPath path = new VectorPath();
      path.addPie(x, y, width, height, startAngle, sweepAngle);
      this.fillPath(brush, path);
   }

   @Override
   public void fillPolygon(MatrixPaint brush, FloatPoint[] points) {
      this.fillPolygon(brush, points, 0);
   }

   public void fillPolygon(MatrixPaint brush, FloatPoint[] points, int fillMode) {
      VectorPath path = new VectorPath(fillMode);
      path.addPolyline(points);
      path.closeFigure();
      this.fillPath(brush, path);
   }

   @Override
   public void fillEllipse(MatrixPaint brush, IntRectangle layoutRectangle) {
      this.fillRegion(brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight());
   }

   @Override
   public void fillRegion(MatrixPaint brush, int x, int y, int width, int height) {
      this.fillRectangle(brush, x, y, width, height);
   }

   @Override
   public void fillRectangle(MatrixPaint brush, float x, float y, float width, float height) {
      if (brush instanceof TextureBrush && ((TextureBrush)brush).getWrapMode() == 4) {
         Matrix2 state = ((TextureBrush)brush).getTransform();

         try {
            this.pathRenderer.fillWithClip(brush, new Rectangle2D.Float(x, y, width, height));
         } finally {
            ((TextureBrush)brush).setTransform(state);
         }
      } else {
         this.pathRenderer.fillWithClip(brush, new Rectangle2D.Float(x, y, width, height));
      }

   }

   @Override
   public void fillRectangles(MatrixPaint brush, FloatRectangle[] rectangles) {
      if (rectangles == null) {
         throw new ArgumentNullException2("Value of 'rects' cannot be null");
      } else if (rectangles.length == 0) {
         throw new ArgumentException2("Value of 'rects' cannot be empty");
      } else {
         for (FloatRectangle floatRectangle : rectangles) {
            VectorPath path = new VectorPath();
            path.addRectangle(floatRectangle);
            this.pathRenderer.fillWithClip(brush, path.getPathData());
         }

      }
   }

   @Override
   public void fillRegion(MatrixPaint brush, PathBuilder region) {
      this.pathRenderer.fillWithClip(brush, region);
   }

   public FloatSize measureString(String text, StyledFont font, FloatPoint layoutArea, StringFormat2 stringFormat) {
      return this.measureTextInternal(text, font, stringFormat, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
   }

   private FloatSize measureTextInternal(String text, StyledFont font, StringFormat2 format, float layoutWidth, float layoutHeight, int[] extents) {
      if (text != null && !text.isEmpty()) {
         if (font == null) {
            throw new ArgumentNullException2("font");
         } else {
            StyledFont fontOrig = font;
            if (layoutWidth <= 0.0F) {
               layoutWidth = MAX_SIZE;
            }

            if (layoutHeight <= 0.0F) {
               layoutHeight = MAX_SIZE;
            }

            if (extents != null) {
               extents[0] = 0;
               extents[1] = 0;
            }

            int mode = this.getTextMode();

            try {
               String encoded = FontFallbackHelper.encodeSymbols(font, FontFallbackHelper.encodeSymbols(font.getFontName(), text));
               StyledFont descentFont = FontFallbackHelper.getDescent(font, encoded);
               String originName = descentFont.getFontName();
               StyledFont substituted = substituteFont(descentFont);
               if (!originName.equalsIgnoreCase(substituted.getFontName())) {
                  substituted = FontFallbackHelper.getFallbackFont(substituted, encoded, 1);
               }

               String cleaned = this.collapseCyrillicMarks(stripNulls(encoded));
               StyledFont deviceFont = FontFactory.toDeviceFont(this, substituted);
               StyledFont deviceOriginFont = FontFactory.toDeviceFont(this, fontOrig);
               StyledFont fontHeight = FontFactory.getRenderFont(deviceFont, format, this.getTextMode());
               TextLayout2 layout = new TextLayout2(this, cleaned, fontHeight, deviceOriginFont, this.getGraphics2D().getFontRenderContext(), format, layoutWidth, layoutHeight, true);
               int countOfLines = layout.getLineCount();
               float width = layout.getContentWidth();
               float height = layout.getBlockHeight();
               if (format != null && format.isDirectionVertical()) {
                  float tmp = height;
                  height = width;
                  width = tmp;
               }

               if (extents != null) {
                  extents[0] = countOfLines;
                  extents[1] = layout.getEnd();
               }

               FloatSize boundingBox;
               if (format != null && format.isNoClip()) {
                  boundingBox = new FloatSize(width, height);
               } else {
                  boundingBox = new FloatSize(width > layoutWidth ? layoutWidth : width, height > layoutHeight ? layoutHeight : height);
               }

               return boundingBox;
            } finally {
               this.setTextMode(mode);
            }
         }
      } else {
         return FloatSize.empty.copy();
      }
   }

   @Override
   public void applyMatrix(Matrix2 matrix) {
      this.applyMatrix(matrix, 0);
   }

   @Override
   public void applyMatrix(Matrix2 matrix, int order) {
      if (matrix == null) {
         throw new ArgumentNullException2("Value of 'matrix' cannot be null");
      } else if (!matrix.isInvertible()) {
         throw new ArgumentException2("Value of 'matrix' is invalid");
      } else {
         this.applyTransform(matrix.getTransform(), order);
         this.currentTransform = getInvertedMatrix(this.getState());
      }
   }

   @Override
   public void resetClip() {
      this.currentTransform = getInvertedMatrix(this.getState());
      this.setClipShape((Shape)null);
   }

   @Override
   public void resetTransform() {
      this.getTransformMatrix().reset();
      this.currentTransform = new AffineTransform();
   }

   @Override
   public void rotateTransform(float angle, int order) {
      this.applyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
      this.currentTransform = getInvertedMatrix(this.getState());
   }

   public void scaleTransform(float scaleX, float scaleY) {
      this.scaleTransform(scaleX, scaleY, 0);
   }

   @Override
   public void scaleTransform(float scaleX, float scaleY, int order) {
      if (scaleX != 0.0F && scaleY != 0.0F) {
         this.applyTransform(AffineTransform.getScaleInstance(scaleX, scaleY), order);
         this.currentTransform = getInvertedMatrix(this.getState());
      } else {
         throw new ArgumentException2("Value of 'sx' or 'sy' is invalid");
      }
   }

   public void setClipPath(VectorPath clipPath) {
      this.setClipPathMode(clipPath, 0);
   }

   public void setParentRegion(PathBuilder region) {
      this.setClipRegion(region, 0);
   }

   @Override
   public void setClipRect(FloatRectangle layoutRect, int i) {
      this.applyClipArea(new Area(layoutRect.getBounds()), i);
   }

   @Override
   public void setClipRegion(PathBuilder region, int i) {
      if (region == null) {
         throw new ArgumentNullException2("region");
      } else if (region.isInfinite(this)) {
         this.applyClipRegion(region, i);
      } else {
         this.applyClipArea((Area)region.getArea().clone(), i);
      }
   }

   @Override
   public void setClipPathMode(VectorPath clipPath, int i) {
      if (clipPath == null) {
         throw new ArgumentNullException2("path");
      } else {
         this.applyClipArea(new Area(ShapeUtils.toShape(clipPath.getPathData())), i);
      }
   }

   private void applyClipRegion(PathBuilder region, int i) {
      Area areaRegion = (Area)region.getArea().clone();
      boolean isInfiniteRegion = this.getFillRule().isInfinite(this);
      switch(i) {
      case 0:
         this.setClipShape((Shape)null);
         break;
      case 1:
         if (isInfiniteRegion) {
            this.setClipShape((Shape)null);
         } else {
            this.applyClipArea(areaRegion, i);
         }
         break;
      case 2:
         this.setClipShape((Shape)null);
         break;
      case 3:
      case 4:
      case 5:
         this.applyClipArea(areaRegion, i);
         break;
      default:
         throw new ArgumentException2();
      }

   }

   private void applyClipArea(Area region, int i) {
      Shape device = GraphicsHelper.normalizeShape(GraphicsHelper.transformShape(GraphicsHelper.transformShape(region, this.getState().getTransform()), createBaseTransform(this)));
      if (i == 0) {
         this.currentTransform = getInvertedMatrix(this.getState());
         this.setClipShape(device);
      } else {
         Shape oldClip = this.getGraphics2D().getClip();
         Shape region2 = oldClip == null ? (new PathBuilder()).getArea() : oldClip;
         Area combined = new Area(GraphicsHelper.normalizeShape(region2));
         Area combining = new Area(device);
         switch(i) {
         case 1:
            combined.intersect(combining);
            this.setClipShape(combined);
            break;
         case 2:
            combined.add(combining);
            this.setClipShape(combined);
            break;
         case 3:
            combined.exclusiveOr(combining);
            this.setClipShape(combined);
            break;
         case 4:
            combined.subtract(combining);
            this.setClipShape(combined);
            break;
         case 5:
            combining.subtract(combined);
            this.setClipShape(combining);
            this.currentTransform = getInvertedMatrix(this.getState());
            break;
         default:
            throw new ArgumentException2();
         }

      }
   }

   static AffineTransform getInvertedMatrix(Matrix2 mat) {
      Matrix2 matInverted = mat.copy();
      matInverted.invert();
      return matInverted.getTransform();
   }

   void setClipShape(Shape newClip) {
      if (newClip == null) {
         this.getGraphics2D().setClip(null);
      } else {
         Shape sh = GraphicsHelper.simplifyShape(newClip);
         if (sh instanceof Rectangle2D.Double) {
            Rectangle maxRect = (new PathBuilder()).getBounds();
            Rectangle2D.Double sh2D = (Rectangle2D.Double)sh;
            if (!(sh2D.getWidth() >= maxRect.width) && !(sh2D.getHeight() >= maxRect.height)) {
               this.getGraphics2D().setClip(sh2D);
            } else {
               this.getGraphics2D().setClip(null);
            }
         } else {
            this.getGraphics2D().setClip(newClip);
         }
      }
   }

   static AffineTransform createBaseTransform(Canvas2 raster) {
      AffineTransform t = new AffineTransform();
      if (!GraphicsHelper.isPixelUnit(raster.getUnits())) {
         AffineTransform localTransform = new AffineTransform();
         localTransform.scale(raster.getImageWidth() / GraphicsHelper.getScreenDpiX(), raster.getImageHeight() / GraphicsHelper.getScreenDpiY());
         t.concatenate(localTransform);
      }

      if (raster.getUnits() != 1) {
         AffineTransform localTransform = new AffineTransform();
         localTransform.scale(raster.getScale(), raster.getScale());
         t.concatenate(localTransform);
      }

      AffineTransform normTransform = new AffineTransform();
      double dpi = GraphicsHelper.convertUnits(raster.getUnits(), 1, 1.0D);
      normTransform.scale(dpi, dpi);
      t.concatenate(normTransform);
      return t;
   }

   static AffineTransform createInverseBaseTransform(Canvas2 raster) {
      AffineTransform t = createBaseTransform(raster);

      try {
         return t.createInverse();
      } catch (NoninvertibleTransformException e) {
         Logger2.logInfo(e.getMessage());
         return new AffineTransform();
      }
   }

   @Override
   public void scale(float scaleX, float scaleY) {
      this.translate(scaleX, scaleY, 0);
   }

   @Override
   public void translate(float offsetX, float offsetY, int order) {
      AffineTransform translate = AffineTransform.getTranslateInstance((double)offsetX, (double)offsetY);
      this.applyTransform(translate, order);
      this.currentTransform = getInvertedMatrix(this.getState());
   }

   @Override
   public PathBuilder getFillRule() {
      Shape gdiClip = this.getGraphics2D().getClip();
      if (gdiClip == null) {
         return new PathBuilder();
      } else {
         Area cachedClip = new Area(gdiClip);
         if (cachedClip.isEmpty()) {
            PathBuilder result = new PathBuilder();
            result.makeEmpty();
            return result;
         } else {
            AffineTransform localTransform = createInverseBaseTransform(this);
            Area withInvTransform = cachedClip.createTransformedArea(localTransform);
            return this.toRegion(withInvTransform.createTransformedArea(this.currentTransform));
         }
      }
   }

   private PathBuilder toRegion(Shape clip) {
      if (clip == null) {
         return null;
      } else {
         VectorPath path = VectorPath.fromShape(clip);
         return new PathBuilder(path);
      }
   }

   @Override
   public int getRasterMode() {
      return this.rasterState.getMode();
   }

   @Override
   public void setRasterMode(int value) {
      this.rasterState.setMode(value);
   }

   @Override
   public int getRasterQuality() {
      return this.rasterState.getQuality();
   }

   @Override
   public void setRasterQuality(int value) {
      this.rasterState.setQuality(value);
      RenderingHints hints = this.getGraphics2D().getRenderingHints();
      switch(value) {
      case 0:
      case 1:
      case 4:
         hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
         break;
      case 2:
      case 3:
         hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
      }

      this.getGraphics2D().setRenderingHints(hints);
   }

   @Override
   public float getImageWidth() {
      return this.imageWidth;
   }

   @Override
   public float getImageHeight() {
      return this.imageHeight;
   }

   @Override
   public int getInterpolationMode() {
      RenderingHints hints = this.getGraphics2D().getRenderingHints();
      int res;
      if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
         Object intpl = hints.get(RenderingHints.KEY_INTERPOLATION);
         if (intpl == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
            if (this.interpolationHint == 3 || this.interpolationHint == 6 || this.interpolationHint == 2) {
               res = this.interpolationHint;
               return res;
            }

            this.interpolationHint = 3;
            res = this.interpolationHint;
            return res;
         }

         if (intpl == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
            if (this.interpolationHint == 4 || this.interpolationHint == 7 || this.interpolationHint == 1) {
               res = this.interpolationHint;
               return res;
            }

            this.interpolationHint = 4;
            res = this.interpolationHint;
            return res;
         }

         if (intpl == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
            this.interpolationHint = 5;
            res = 5;
            return res;
         }
      }

      this.interpolationHint = 0;
      return this.interpolationHint;
   }

   @Override
   public void setInterpolationMode(int value) {
      RenderingHints hints = this.getGraphics2D().getRenderingHints();
      switch(value) {
      case -1:
         throw new ArgumentException2();
      case 0:
      case 1:
      case 3:
      case 6:
         this.interpolationRequest = value;
         this.interpolationHint = value != 1 && value != 0 ? value : 3;
         hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
         break;
      case 2:
      case 4:
      case 7:
         this.interpolationRequest = value;
         this.interpolationHint = value == 2 ? 7 : value;
         hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         break;
      case 5:
         this.interpolationRequest = value;
         this.interpolationHint = value;
         hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
         break;
      default:
         throw new ArgumentException2();
      }

      this.getGraphics2D().setRenderingHints(hints);
   }

   @Override
   public float getScale() {
      return this.scale;
   }

   @Override
   public void setScale(float value) {
      if (value <= 0.0F) {
         throw new ArgumentException2("PageScale property's value can not be less or equal to zero");
      } else {
         this.scale = value;
      }
   }

   @Override
   public int getUnits() {
      return this.units;
   }

   @Override
   public void setUnits(int value) {
      if (value == 0) {
         throw new ArgumentException2("Bad argument", "value");
      } else {
         this.units = value;
      }
   }

   AffineTransform getPageTransform() {
      return GraphicsHelper.getPageTransform(this.getState().getTransform(), this.getUnits(), this.getScale());
   }

   @Override
   public int getQuality() {
      return this.quality;
   }

   @Override
   public void setQuality(int value) {
      this.quality = value;
   }

   @Override
   public IntPoint getFont() {
      return this.origin;
   }

   @Override
   public void setOrigin(IntPoint value) {
      if (value == null) {
         throw new ArgumentNullException2("Argument cannot be null");
      } else {
         this.origin = value;
      }
   }

   int getAntialiasMode() {
      return this.antialiasMode;
   }

   @Override
   public int getAntialiasingHint() {
      RenderingHints hints = this.getGraphics2D().getRenderingHints();
      if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
         Object aValue = hints.get(RenderingHints.KEY_ANTIALIASING);
         if (aValue == RenderingHints.VALUE_ANTIALIAS_ON) {
            if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
               Object rValue = hints.get(RenderingHints.KEY_RENDERING);
               if (rValue == RenderingHints.VALUE_RENDER_QUALITY) {
                  return 4;
               }

               if (rValue == RenderingHints.VALUE_RENDER_SPEED) {
                  return 3;
               }
            }

            return 4;
         }

         if (aValue == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
            return 3;
         }
      }

      return 3;
   }

   @Override
   public void setAntialiasMode(int value) {
      this.antialiasMode = value;
      RenderingHints hints = this.getGraphics2D().getRenderingHints();
      switch(value) {
      case 0:
      case 1:
      case 3:
         hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
         hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
         break;
      case 2:
      case 4:
         hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         break;
      default:
         throw new ArgumentException2("Invalid parameter used.");
      }

      this.getGraphics2D().setRenderingHints(hints);
   }

   @Override
   public int getCompositeMode() {
      return this.compositeMode;
   }

   @Override
   public void setCompositeMode(int value) {
      if (value >= 0 && value <= 12) {
         this.compositeMode = value;
      } else {
         throw new ArgumentException2();
      }
   }

   @Override
   public int getTextMode() {
      return this.textMode;
   }

   @Override
   public void setTextMode(int value) {
      this.textMode = value;
      RenderingHints hints = this.getGraphics2D().getRenderingHints();
      switch(value) {
      case 0:
         hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
         break;
      case 1:
         hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
         break;
      case 2:
         hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
         break;
      case 3:
         hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
         hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
         break;
      case 4:
         hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
         break;
      case 5:
         hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      }

      this.getGraphics2D().setRenderingHints(hints);
   }

   @Override
   public Matrix2 getState() {
      return this.getTransformMatrix().copy();
   }

   @Override
   public void getTransformInto(Matrix2 value) {
      if (value == null) {
         throw new NullPointerException("Value of 'value' cannot be null");
      } else if (!value.isInvertible()) {
         throw new ArgumentException2("Value of 'value' is invalid");
      } else {
         value.copyTo(this.getTransformMatrix());
         this.currentTransform = getInvertedMatrix(this.getState());
      }
   }

   @Override
   public Shape getImageBounds() {
      return this.bounds;
   }

   static PixelBitmap scaleImage(PixelBitmap argbImage, float scaleX, float scaleY) {
      float downX = Math.abs(scaleX);
      float downY = Math.abs(scaleY);
      if (downX < 1.0F || downY < 1.0F) {
         PixelBitmap newImage;
         if (ImageBase.hasAlphaFlag(argbImage.getPixelFormat())) {
            newImage = new PixelBitmap(argbImage.getWidth(), argbImage.getHeight(), 2498570);
            Canvas2 r = Canvas2.create(newImage);
            IntPoint pnt = new IntPoint(0, 0);
            r.drawBitmap(argbImage, pnt);
         } else {
            newImage = (PixelBitmap)argbImage.deepClone();
         }

         int width = argbImage.getWidth();
         int height = argbImage.getHeight();
         int[][][] rgb = new int[width][height][4];

         for(int i = 0; i < width; ++i) {
            for(int j = 0; j < height; ++j) {
               ArgbColor color = argbImage.getPixel(i, j);
               rgb[i][j][0] = color.getAlpha() & 255;
               rgb[i][j][1] = color.getRed() & 255;
               rgb[i][j][2] = color.getGreen() & 255;
               rgb[i][j][3] = color.getBlue() & 255;
            }
         }

         GaussianBlur.blur(rgb, 1.0F / downX, 1.0F / downY);

         for(int i = 0; i < width; ++i) {
            for(int j = 0; j < height; ++j) {
               newImage.setPixel(i, j, ArgbColor.fromArgb(rgb[i][j][0], rgb[i][j][1], rgb[i][j][2], rgb[i][j][3]));
            }
         }

         return newImage;
      } else {
         return argbImage;
      }
   }

   private static String stripNulls(String source) {
      return source.replaceAll("\u0000", "");
   }

   private static StyledFont substituteFont(StyledFont font) {
      if (FontFactory.needsSubstitution(font)) {
         return new StyledFont("Times New Roman", font.getSize(), font.getStyle(), font.getUnit(), font.getGdiCharSet(), font.isVertical());
      } else {
         return font;
      }
   }

   private void applyTransform(AffineTransform transform, int order) {
      Matrix2.concatenate(this.getTransformMatrix().getTransform(), transform, order);
   }

   public void drawImageWithTransform(RasterBitmap destImage, FloatPoint[] destinationPoints, FloatRectangle srcRect, int unit, CanvasFilter filter) {
      final int PIXEL = 2;
      FloatRectangle rr = GraphicsHelper.convertUnits(unit, 2, srcRect);
      Matrix2 matrix = new Matrix2(rr, destinationPoints);
      if (matrix.isInvertible() && !Double.isNaN(matrix.getTransform().getDeterminant())) {
         AffineTransform current = matrix.getTransform();
         AffineTransform saved = this.getImageScale(destImage, unit);
         if (saved != null) {
            current.concatenate(saved);
         }

         PathBuilder savedClip = this.getFillRule();
         this.setClipPath(this.buildCurvePath(destinationPoints));
         this.paintImageLayers(destImage, filter, current);
         this.setParentRegion(savedClip);
      }
   }

   private void paintImageLayers(RasterBitmap bitmap, CanvasFilter filter, AffineTransform transform) {
      AffineTransform saveTransform = this.getGraphics2D().getTransform();
      float saveWidth = this.imageWidth;
      float saveHeight = this.imageHeight;

      try {
         transform.preConcatenate(this.transformMatrix.getTransform());
         if (saveTransform != null) {
            transform.preConcatenate(saveTransform);
         }

         this.getGraphics2D().setTransform(transform);
         Metafile2 metafile = bitmap.getSource();
         int fileFormatType = metafile.getFormatType();
         if (fileFormatType == 4 || fileFormatType == 5) {
            EmfMetafile emfMetafile = (EmfMetafile)metafile;
            this.imageWidth = emfMetafile.getNativeWidth();
            this.imageHeight = emfMetafile.getNativeHeight();
         }

         try {
            IEnumerator2 recs = bitmap.getRecords(this);
            int j = 0;

            while (recs.hasNext()) {
               ++j;
               filter.render(bitmap, (MetafileRecord)recs.next(), this, null);
            }
         } finally {
            bitmap.clearRecords(this);
         }
      } finally {
         this.imageWidth = saveWidth;
         this.imageHeight = saveHeight;
         this.getGraphics2D().setTransform(saveTransform);
      }

   }

   private AffineTransform getImageScale(RasterBitmap destImage, int unit) {
      return unit != 2 ? AffineTransform.getScaleInstance((double)(this.getImageWidth() / destImage.getDpiX()), (double)(this.getImageHeight() / destImage.getDpiY())) : null;
   }

   // Closed parallelogram through the three destination points; the fourth corner mirrors the first across the diagonal midpoint.
   private VectorPath buildCurvePath(FloatPoint[] destinationPoints) {
      FloatPoint midPoint = new FloatPoint((destinationPoints[1].getX() + destinationPoints[2].getX()) / 2.0F, (destinationPoints[1].getY() + destinationPoints[2].getY()) / 2.0F);
      return new VectorPath(new FloatPoint[]{destinationPoints[0], destinationPoints[1], new FloatPoint(2.0F * midPoint.getX() - destinationPoints[0].getX(), 2.0F * midPoint.getY() - destinationPoints[0].getY()), destinationPoints[2]}, new byte[]{0, 1, 1, 1});
   }

   @Override
   public boolean equals(Object obj) {
      return areEqual(this, obj);
   }

   public static boolean areEqual(RasterGraphics graphics, Object obj) {
      RasterGraphics self = graphics;
      if (self == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (!(obj instanceof RasterGraphics)) {
         return false;
      }
      RasterGraphics other = (RasterGraphics)obj;
      if (self.getGraphics2D().getClip() == null) {
         if (other.getGraphics2D().getClip() != null) {
            return false;
         }
      } else if (!self.getGraphics2D().getClip().equals(other.getGraphics2D().getClip())) {
         VectorPath selfPath = VectorPath.fromShape(self.getGraphics2D().getClip());
         VectorPath otherPath = VectorPath.fromShape(other.getGraphics2D().getClip());
         if (!Arrays.equals(selfPath.getPoints(), otherPath.getPoints())) {
            return false;
         }
      }
      if (self.getRasterQuality() != other.getRasterQuality()) {
         return false;
      }
      if (self.interpolationHint == null) {
         if (other.interpolationHint != null) {
            return false;
         }
      } else if (!self.interpolationHint.equals(other.interpolationHint)) {
         return false;
      }
      if (self.interpolationRequest == null) {
         if (other.interpolationRequest != null) {
            return false;
         }
      } else if (!self.interpolationRequest.equals(other.interpolationRequest)) {
         return false;
      }
      if (self.graphics == null) {
         if (other.graphics != null) {
            return false;
         }
      } else if (!self.graphics.equals(other.graphics)) {
         return false;
      }
      if (self.clipStack == null) {
         if (other.clipStack != null) {
            return false;
         }
      } else if (!self.clipStack.equals(other.clipStack)) {
         return false;
      }
      if (Float.floatToIntBits(self.scale) != Float.floatToIntBits(other.scale)) {
         return false;
      }
      if (self.units != other.units) {
         return false;
      }
      if (self.quality != other.quality) {
         return false;
      }
      if (self.origin == null) {
         if (other.origin != null) {
            return false;
         }
      } else if (!self.origin.equals(other.origin)) {
         return false;
      }
      if (self.compositeMode != other.compositeMode) {
         return false;
      }
      if (self.textMode != other.textMode) {
         return false;
      }
      if (self.transformMatrix == null) {
         if (other.transformMatrix != null) {
            return false;
         }
      } else if (!self.transformMatrix.equals(other.transformMatrix)) {
         return false;
      }
      if (self.bounds == null) {
         if (other.bounds != null) {
            return false;
         }
      } else if (!self.bounds.equals(other.bounds)) {
         return false;
      }
      return true;
   }

   static {
      MAX_SIZE = Integer.MAX_VALUE;
   }
}
