/*
 * Holds the drawing state for metafile playback: the selected pen, brush, font, palette and color
 * space by handle, line and text attributes, the window and viewport mapping, clip data and the
 * transforms. Handles are stored as longs and resolved lazily: each handle setter drops the cached
 * object, and the matching getter rebuilds it either from the stock objects in resolveObject or
 * from a record in the object table. Device clip, device matrix, device space and color table are
 * held by the owning ViewerState and reached through it. saveState pushes a snapshot onto a stack,
 * and restoreState pops back to a chosen depth and re-applies that snapshot through the same
 * setters.
 */
package com.belvovio.viewer.internal.core.lib.system.imaging.state;

import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.lib.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.SystemFonts2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ExtPen;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontAttributes;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.GlyphMetrics2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogBrush;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogFont;
import com.belvovio.viewer.internal.core.lib.system.imaging.emfrecord.LogPalette;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogPen;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LongPair;
import com.belvovio.viewer.internal.c.a.s.c.fonts.FontFactory;
import com.belvovio.viewer.internal.core.lib.system.imaging.metafile.ColorSpaceRecord;
import com.belvovio.viewer.internal.core.lib.system.imaging.model.ColorPalette2;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.records4.HeaderRecord;
import com.belvovio.viewer.internal.render5.RenderSettings;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.StockObject;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class GraphicsState {

  /**
   * Drawing target. setSurface rejects null, so getSurface throws only when no surface was ever
   * set.
   */
  private Object surface;

  public final void setSurface(Object value) {
    if (value == null) {
      throw new ArgumentNullException3("surface");
    }

    surface = value;
  }

  /**
   * The cast is unchecked, so a wrong TSurface is not caught here; it fails with
   * ClassCastException where the caller uses the result.
   */
  public final <TSurface> TSurface getSurface() {
    if (surface == null) {
      throw new ImageFormatException();
    }

    return (TSurface) surface;
  }

  /**
   * The fields keep these instances; setClipRegion and setClipRegionBackup call copyTo on the
   * argument instead of replacing them.
   */
  protected IntSize clipRegion = new IntSize();
  protected IntSize clipRegionBackup = new IntSize();

  /**
   * Page size feeds the unit scales that calculateUnitTransform computes for units 2 to 6.
   */
  protected float pageWidth;
  protected float pageHeight;

  private TransformMatrix baseMatrix;
  private TransformMatrix currentMatrix;
  /**
   * Snapshots pushed by saveState; its size is the depth that restoreState counts against.
   */
  private NodeStack<RenderState> savedStates = new NodeStack<RenderState>();
  private GraphicsPath clipPath;
  private GraphicsPath clipPathAlt;
  private ColorMatrix2 transform;
  private ObjectTable objectTable;
  private ArgbColor opacity;
  private ArgbColor backColor;
  /**
   * Handles of the selected objects. For pen, brush and font, zero low 32 bits select a default
   * stock object. Each resolved object is cached in the fields below and cleared by its handle
   * setter.
   */
  private long paletteRef;
  private long colorSpaceRef;
  private long brushRef;
  private long penRef;
  private long fontRef;
  /**
   * Built lazily from the handles above; null means not yet resolved, or resolved to nothing.
   */
  private ColorPalette2 palette;
  private Object colorSpace;
  private TransformablePaint brush;
  private Pen pen;
  private FontValue font;
  private IntPoint dashPattern;
  private IntPoint dashPatternAlt;
  private int lineCap;
  private int lineJoin;
  private long flatness;
  private long wordSpacing;
  private float lineWidth;
  private long renderingFlags;
  private int miterLimit;
  private int mode;
  private IntRect viewport;
  private IntRect window;
  private long stateFlags;
  private long units;
  private long offset;
  private long depth;
  private IntPoint clipRect;
  private GlyphMetrics2 imageSettings;
  private long seed;
  private LongPair fillRule;
  private CopyContext eventSink;
  private RasterBitmap textState;
  private ViewerState owner;

  public GraphicsState(ViewerState owner) {
    baseMatrix = new TransformMatrix();
    currentMatrix = new TransformMatrix();
    transform = null;
    opacity = ArgbColor.namedColor164().duplicate();
    backColor = ArgbColor.namedColor35().duplicate();
    paletteRef = 0;
    colorSpaceRef = 0;
    // Default brush handle. Cast to int it is -2147483643, which resolveObject maps to null, so if
    // StockObject defines this value getBrush returns null and resolves again on every call.
    brushRef = 2147483653L;
    penRef = 0;
    fontRef = 0;
    palette = null;
    colorSpace = null;
    brush = null;
    pen = null;
    font = null;
    dashPattern = new IntPoint();
    dashPatternAlt = new IntPoint();
    flatness = 0;
    lineWidth = 10.0f;
    miterLimit = 13;
    viewport = new IntRect();
    window = new IntRect();
    // Units 1 makes calculateUnitTransform use a scale of 1 on both axes.
    units = 1;
    clipRect = new IntPoint();
    textState = null;

    this.owner = owner;
    // Built last, so the context receives this state with owner and the other fields already
    // assigned.
    eventSink = new CopyContext(this, owner);
  }

  public final long getPaletteRef() {
    return paletteRef;
  }

  /**
   * Changing a handle discards the cached object so the next getter rebuilds it; the other handle
   * setters below work the same way.
   */
  public final void setPaletteRef(long value) {
    paletteRef = value;
    palette = null;
  }

  public final long getColorSpaceRef() {
    return colorSpaceRef;
  }

  public final void setColorSpaceRef(long value) {
    colorSpaceRef = value;
    colorSpace = null;
  }

  public final long getBrushRef() {
    return brushRef;
  }

  public final void setBrushRef(long value) {
    brushRef = value;
    brush = null;
  }

  public final long getPenRef() {
    return penRef;
  }

  public final void setPenRef(long value) {
    penRef = value;
    pen = null;
  }

  public final long getFontRef() {
    return fontRef;
  }

  public final void setFontRef(long value) {
    fontRef = value;
    font = null;
  }

  /**
   * Resolves lazily and caches the result. Zero low 32 bits give the default pen: 2147483655L
   * casts to -2147483641, a namedColor35 pen sized from the combined matrix. A handle that
   * EnumHelper reports as a defined StockObject value goes through resolveObject with the high
   * bits masked off. Any other handle is looked up in the object table and converted by its record
   * type.
   */
  public final Pen getPen() {
    if (pen == null) {
      if ((getPenRef() & 0xffffffffL) == 0) {
        pen = (Pen) resolveObject(2147483655L);
      } else if (EnumHelper.isDefinedValue(TypeUtil.getTypeHandle(StockObject.class), getPenRef())) {
        pen = TypeUtil.cast(resolveObject(getPenRef() & 0xffffffffL), Pen.class);
      } else {
        // Only ExtPen and LogPen records can become a pen; any other object throws, and nothing is
        // cached.
        DeepCopyable obj = getObjectTable().getObject(getPenRef());
        if (TypeUtil.isInstance(obj, ExtPen.class)) {
          pen = ((ExtPen) obj).toPen(this);
        }
        else if (TypeUtil.isInstance(obj, LogPen.class)) {
          pen = ((LogPen) obj).createPen(this);
        } else {
          throw new ArgumentException2("Unknown pen type. Object:" + obj);
        }
      }
    }

    return pen;
  }

  /**
   * Replaces the cached pen but keeps penRef, so the two can disagree until setPenRef is called
   * again.
   */
  public final void setPen(Pen value) {
    pen = value;
  }

  /**
   * Same resolution order as getPen. A zero handle maps through 2147483652L (cast -2147483644) to
   * a solid namedColor35 brush.
   */
  public final TransformablePaint getBrush() {
    if (brush == null) {
      if ((getBrushRef() & 0xffffffffL) == 0) {
        brush = (TransformablePaint) resolveObject(2147483652L);
      } else if (EnumHelper.isDefinedValue(TypeUtil.getTypeHandle(StockObject.class), getBrushRef())) {
        
        brush = TypeUtil.cast(resolveObject(getBrushRef() & 0xffffffffL), TransformablePaint.class);
      } else {
        DeepCopyable obj = getObjectTable().getObject(getBrushRef());

        if (TypeUtil.isInstance(obj, LogBrush.class)) {
          brush = ((LogBrush) obj).createBrush(this);
        }
        else if (TypeUtil.isInstance(obj, DibImage.class)) {
          // Pattern bitmaps are decoded with the current palette, which is null when no palette
          // handle is selected.
          TextureBrush textureBrush = new TextureBrush(((DibImage) obj).toBitmap(getPalette()));
          // The combined matrix is taken when the brush is first resolved, and its inverse is
          // multiplied into the texture transform. A later transform change does not affect the
          // cached brush until the handle is set again.
          TransformMatrix brushTransform = getCombinedMatrix().copy();
          brushTransform.invert();
          textureBrush.multiplyTransform(brushTransform);
          brush = textureBrush;
        } else {
          throw new ArgumentException2("Unknown brush type. Object:" + obj);
        }
      }
    }

    return brush;
  }

  public final void setBrush(TransformablePaint value) {
    brush = value;
  }

  /**
   * A zero handle maps through 2147483665L (cast -2147483631) to the default system font at size
   * 12 with style 0. Only LogFont records are converted; any other object throws.
   */
  public final FontValue getFont() {
    if (font == null) {
      if ((getFontRef() & 0xffffffffL) == 0) {
        font = (FontValue) resolveObject(2147483665L);
      } else if (EnumHelper.isDefinedValue(TypeUtil.getTypeHandle(StockObject.class), getFontRef())) {
        font = TypeUtil.cast(resolveObject(getFontRef() & 0xffffffffL), FontValue.class);
      } else {
        DeepCopyable obj = getObjectTable().getObject(getFontRef());
        if (TypeUtil.isInstance(obj, LogFont.class)) {
          font = ((LogFont) obj).toFont(this);
        } else {
          throw new ArgumentException2("Unknown font type. Object:" + obj);
        }
      }
    }

    return font;
  }

  public final void setFont(FontValue value) {
    font = value;
  }

  public final ColorPalette2 getPalette() {
    // Unlike pen and brush, a zero handle has no default, so the result stays null. An absent
    // table entry also returns null without caching, so the lookup repeats on the next call.
    if (palette == null && (getPaletteRef() & 0xffffffffL) != 0) {
      DeepCopyable obj = getObjectTable().getObject(getPaletteRef());
      if (obj == null) {
        return null;
      }
      if (TypeUtil.isInstance(obj, LogPalette.class)) {
        palette = ColorPalette2.fromIndexedRecord((LogPalette) obj);
      } else {
        throw new ArgumentException2("Unknown palette type. Object:" + obj);
      }
    }

    return palette;
  }

  public final void setPalette(ColorPalette2 value) {
    palette = value;
  }

  public final Object getColorSpace() {
    // Same rules as getPalette, but two record types are accepted: ColorSpaceRecord and
    // HeaderRecord.
    if (colorSpace == null && (getColorSpaceRef() & 0xffffffffL) != 0) {
      DeepCopyable obj = getObjectTable().getObject(getColorSpaceRef());
      if (obj == null) {
        return null;
      }
      if (TypeUtil.isInstance(obj, ColorSpaceRecord.class)) {
        colorSpace = ((ColorSpaceRecord) obj).createColorSpace(this);
      } else
        if (TypeUtil.isInstance(obj, HeaderRecord.class)) {
          colorSpace = ((HeaderRecord)obj).createColorSpace(this);
        } else {
          throw new ArgumentException2("Unknown color space type. Object:" + obj);
        }
    }

    return colorSpace;
  }

  public final void setColorSpace(Object value) {
    colorSpace = value;
  }

  public boolean enabled = false;
  /**
   * Raised by the base and current matrix setters and by the device clip and device matrix
   * setters; nothing in this class clears it.
   */
  public boolean dirty;
  public final GraphicsPath getClipPath() {
    return clipPath;
  }

  public final void setClipPath(GraphicsPath value) {
    clipPath = value;
  }

  public final boolean hasClipPath() {
    return clipPath != null;
  }

  public final GraphicsPath getClipPathAlt() {
    return clipPathAlt;
  }

  public final void setClipPathAlt(GraphicsPath value) {
    clipPathAlt = value;
  }

  public final ColorMatrix2 getTransform() {
    return transform;
  }

  public final void setTransform(ColorMatrix2 value) {
    transform = value;
  }

  public final ObjectTable getObjectTable() {
    return objectTable;
  }

  public final void setObjectTable(ObjectTable value) {
    objectTable = value;
  }

  public final ArgbColor getOpacity() {
    return opacity;
  }

  public final void setOpacity(ArgbColor value) {
    // The field keeps the instance made in the constructor and the argument's copyTo is used, so a
    // null argument throws NullPointerException. The other copyTo setters follow the same pattern.
    value.copyTo(opacity);
  }

  public final ArgbColor getBackColor() {
    return backColor;
  }

  public final void setBackColor(ArgbColor value) {
    value.copyTo(backColor);
  }

  public final IntPoint getDashPattern() {
    return dashPattern;
  }

  public final void setDashPattern(IntPoint value) {
    value.copyTo(dashPattern);
  }

  public final IntPoint getDashPatternAlt() {
    return dashPatternAlt;
  }

  public final void setDashPatternAlt(IntPoint value) {
    value.copyTo(dashPatternAlt);
  }

  public final int getLineCap() {
    return lineCap;
  }

  public final void setLineCap(int value) {
    lineCap = value;
  }

  public final int getLineJoin() {
    return lineJoin;
  }

  public final void setLineJoin(int value) {
    lineJoin = value;
  }

  public final long getFlatness() {
    return flatness;
  }

  public final void setFlatness(long value) {
    flatness = value;
  }

  public final long getWordSpacing() {
    return wordSpacing;
  }

  public final void setWordSpacing(long value) {
    wordSpacing = value;
  }

  public final float getLineWidth() {
    return lineWidth;
  }

  public final void setLineWidth(float value) {
    lineWidth = value;
  }

  public final long getRenderingFlags() {
    return renderingFlags;
  }

  public final void setRenderingFlags(long value) {
    renderingFlags = value;
  }

  public final int getMiterLimit() {
    return miterLimit;
  }

  public final void setMiterLimit(int value) {
    miterLimit = value;
  }

  public final int getMode() {
    return mode;
  }

  public final void setMode(int value) {
    mode = value;
  }

  public final IntRect getViewport() {
    return viewport;
  }

  public final void setViewport(IntRect value) {
    value.copyTo(viewport);
  }

  public final IntRect getWindow() {
    return window;
  }

  public final void setWindow(IntRect value) {
    value.copyTo(window);
  }

  public final long getStateFlags() {
    return stateFlags;
  }

  public final void setStateFlags(long value) {
    stateFlags = value;
  }

  public final long getUnits() {
    return units;
  }

  public final void setUnits(long value) {
    units = value;
  }

  public final long getOffset() {
    return offset;
  }

  public final void setOffset(long value) {
    offset = value;
  }

  public final long getDepth() {
    return depth;
  }

  public final void setDepth(long value) {
    depth = value;
  }

  public final IntPoint getClipRect() {
    return clipRect;
  }

  public final void setClipRect(IntPoint value) {
    value.copyTo(clipRect);
  }

  public final GlyphMetrics2 getImageSettings() {
    return imageSettings;
  }

  public final void setImageSettings(GlyphMetrics2 value) {
    imageSettings = value;
  }

  public final long getSeed() {
    return seed;
  }

  public final void setSeed(long value) {
    seed = value;
  }

  public final LongPair getFillRule() {
    return fillRule;
  }

  public final void setFillRule(LongPair value) {
    fillRule = value;
  }

  public final RasterBitmap getTextState() {
    return textState;
  }

  public final void setTextState(RasterBitmap value) {
    // Also passed to the event sink. A sink installed later through setEventSink is not given the
    // current text state here.
    textState = value;

    if (eventSink != null) {
      eventSink.setTextState(textState);
    }
  }

  public final CopyContext getEventSink() {
    return eventSink;
  }

  public final void setEventSink(CopyContext value) {
    eventSink = value;
  }

  public final TransformMatrix getBaseTransform() {
    // Returns baseMatrix.copy() rather than the field, while getCurrentMatrix returns the stored
    // current matrix itself.
    return baseMatrix.copy();
  }

  public final void setBaseTransform(TransformMatrix value) {
    // Stores the argument itself and raises dirty.
    baseMatrix = value;
    dirty = true;
  }

  public final float getPageWidth() {
    return pageWidth;
  }

  public final void setPageWidth(float value) {
    pageWidth = value;
  }

  public final float getPageHeight() {
    return pageHeight;
  }

  public final void setPageHeight(float value) {
    pageHeight = value;
  }

  public final void setClipRegion(IntSize value) {
    value.copyTo(clipRegion);
  }

  public final void setClipRegionBackup(IntSize value) {
    value.copyTo(clipRegionBackup);
  }

  public final ColorMatrix2 getDeviceClip() {
    // Device clip and device matrix are kept on the owner, so any state sharing that owner sees
    // the same values. saveState and restoreState still snapshot the device matrix.
    return owner.getFirstStore();
  }

  public final void setDeviceClip(ColorMatrix2 value) {
    owner.setFirstStore(value);
    dirty = true;
  }

  public final ColorMatrix2 getDeviceMatrix() {
    return owner.getSecondStore();
  }

  public final void setDeviceMatrix(ColorMatrix2 value) {
    owner.setSecondStore(value);
    dirty = true;
  }

  public final IntRect getDeviceSpace() {
    return owner.getDefaultSettings();
  }

  public final void setDeviceSpace(IntRect value) {
    // The owner receives a copy of the rectangle.
    owner.applySettings(value.copy());
  }

  public final void setFirstBuffer(TransformMatrix value) {
    owner.setFirstBuffer(value);
  }

  public final TransformMatrix getCurrentMatrix() {
    return currentMatrix;
  }

  public final void setCurrentMatrix(TransformMatrix value) {
    currentMatrix = value;
    dirty = true;
  }

  public final void setSecondBuffer(TransformMatrix value) {
    owner.setSecondBuffer(value);
  }

  public final RenderSettings getColorTable() {
    return owner.getListener();
  }

  public final void setColorTable(RenderSettings value) {
    owner.setListener(value);
  }

  public TransformMatrix getActiveMatrix() {
    // Uses the matrix of a Graphics2 surface; for any other surface it falls back to the combined
    // matrix. getSurface is reached only after the instance check passes.
    if (TypeUtil.isInstance(surface, Graphics2.class)) {
      return ((Graphics2) getSurface()).getMatrix();
    } else {
      return getCombinedMatrix();
    }
  }

  public final TransformMatrix getCombinedMatrix() {
    // Starts from a new matrix and concatenates the current matrix, then a copy of the base
    // transform, both with order flag 1. Swapping the two calls can change the result, because
    // matrix products do not commute.
    TransformMatrix matrix = new TransformMatrix();
    matrix.concatenateMatrixOrdered(getCurrentMatrix(), 1);
    matrix.concatenateMatrixOrdered(getBaseTransform(), 1);
    return matrix;
  }

  public final int getSaveDepth() {
    return savedStates.size();
  }

  // Stock object handles carry the 0x80000000 flag on top of the stock index.
  public final Object resolveObject(long objRef) {
    // Only the low 32 bits survive the cast, so callers may pass the masked or the unmasked
    // handle. Cases -2147483648 to -2147483644 are solid brushes, from namedColor164 through grays
    // 192, 128 and 64 to namedColor35. Two cases return null, and unmatched values also end in
    // null.
    switch ((int) objRef) {
      case -2147483648:
        return new SolidBrush2(ArgbColor.namedColor164().duplicate());
      case -2147483647:
        return new SolidBrush2(ArgbColor.fromArgb(255, 192, 192, 192).duplicate());
      case -2147483646:
        return new SolidBrush2(ArgbColor.fromArgb(255, 128, 128, 128).duplicate());
      case -2147483645:
        return new SolidBrush2(ArgbColor.fromArgb(255, 64, 64, 64).duplicate());
      case -2147483644:
        return new SolidBrush2(ArgbColor.namedColor35().duplicate());
      case -2147483643:
        return null;
      case -2147483642: {
        TransformMatrix matrix = getCombinedMatrix();
        // The pen width is 2 divided by the sum of the absolute first and fourth matrix entries.
        // With both entries at 1 the width is 1; with both at 2 it is 0.5. If both are 0, the
        // float division gives infinity.
        float size = 2 / (MathUtils.absFloat(matrix.toFloatArray()[0]) + MathUtils.absFloat(matrix.toFloatArray()[3]));
        return new Pen(ArgbColor.namedColor164().duplicate(), size);
      }
      case -2147483641: {
        TransformMatrix matrix = getCombinedMatrix();
        float size = 2 / (MathUtils.absFloat(matrix.toFloatArray()[0]) + MathUtils.absFloat(matrix.toFloatArray()[3]));
        return new Pen(ArgbColor.namedColor35().duplicate(), size);
      }
      case -2147483640:
        return null;
      case -2147483638:
      case -2147483637:
      case -2147483636:
      case -2147483634:
      case -2147483632:
      case -2147483631:
        // These stock font handles all return the default system font name at size 12 with style
        // 0; only -2147483635 differs, using style 1.
        return FontFactory.createFont(SystemFonts2.defaultFont().getName(), 12, 0);
      case -2147483635:
        return FontFactory.createFont(SystemFonts2.defaultFont().getName(), 12, 1);
      case -2147483633:
        // This handle throws NotSupportedException2 instead of returning a font.
        throw new NotSupportedException2();
      case -2147483630:
        // These two handles return the currently selected brush and pen through their lazy
        // getters.
        return getBrush();
      case -2147483629:
        return getPen();
      default:
        break;
    }

    return null;
  }

  public final void reset() {
    // Goes through the setters, so resetting the device matrix raises dirty, and the owner
    // receives another copy of the empty rectangle.
    setDeviceMatrix(new ColorMatrix2());
    setDeviceSpace(IntRect.EMPTY.copy());
  }

  /**
   * Builds the base transform from units. Unit 1 keeps a scale of 1. Units 2 to 6 divide the page
   * size by a fixed amount and negate y. Units 7 and 8 use the viewport-to-window ratio. Any other
   * value returns early and leaves the base transform and dirty unchanged.
   */
  public final void calculateUnitTransform() {
    float scaleX, scaleY, offsetX = 0.0f, offsetY = 0.0f, mmPerInch = 25.4f;
    switch ((int) (getUnits())) {
      case 1:
        scaleX = scaleY = 1.0f;
        break;

      case 2:
        // Example: pageWidth 200 and pageHeight 300 give scaleX 20 and scaleY -30.
        scaleX = getPageWidth() / 10;
        scaleY = -getPageHeight() / 10;
        break;

      case 3:
        scaleX = getPageWidth() / 100;
        scaleY = -getPageHeight() / 100;
        break;

      case 4:
        // Cases 4 to 6 also multiply by mmPerInch; for case 6, a pageWidth of 1440 gives scaleX
        // 25.4.
        scaleX = getPageWidth() * mmPerInch / 100;
        scaleY = -getPageHeight() * mmPerInch / 100;
        break;

      case 5:
        scaleX = getPageWidth() * mmPerInch / 1000;
        scaleY = -getPageHeight() * mmPerInch / 1000;
        break;

      case 6:
        scaleX = getPageWidth() * mmPerInch / 1440.0f;
        scaleY = -getPageHeight() * mmPerInch / 1440;
        break;

      case 7:
      case 8:
        // If the viewport or window is empty, that axis falls back to a scale of 1 instead of
        // dividing by an empty extent. Example: viewport width 200 over window width 100 gives
        // scaleX 2.
        if (!getViewport().isEmpty() && !getWindow().isEmpty()) {
          scaleX = (float)getViewport().getWidth() / getWindow().getWidth();
        } else {
          scaleX = 1;
        }

        if (!getViewport().isEmpty() && !getWindow().isEmpty()) {
          scaleY = (float)getViewport().getHeight() / getWindow().getHeight();
        } else {
          scaleY = 1;
        }

        break;

      default:
        return;
    }

    // Maps the window origin onto the viewport origin after scaling: window x 100, viewport x 10
    // and scaleX 0.5 give offsetX -40. Cases 1 to 6 use the window and viewport here too.
    offsetX = -getWindow().getX() * scaleX + getViewport().getX();
    offsetY = -getWindow().getY() * scaleY + getViewport().getY();

    TransformMatrix matrix = new TransformMatrix();
    // Translation is applied before scaling, and setBaseTransform stores the new matrix and raises
    // dirty.
    matrix.translate(offsetX, offsetY);
    matrix.scale(scaleX, scaleY);
    setBaseTransform(matrix);
  }

  public final void unsupported(FontAttributes fontAttributes) {
    // Always throws, whatever attributes are passed.
    throw new NotSupportedException2();
  }

  /**
   * Resolves a handle without touching the cached brush. Stock values go through resolveObject,
   * LogBrush and DibImage records are converted, and any other object gives null instead of
   * throwing. Unlike getBrush, there is no special case for a zero handle, and the texture brush
   * gets no inverse transform.
   */
  public final TransformablePaint resolveBrush(long brushRef) {
    TransformablePaint brush = null;
    if (EnumHelper.isDefinedValue(TypeUtil.getTypeHandle(StockObject.class), brushRef)) {
      brush = (TransformablePaint) resolveObject(brushRef & 0xffffffffL);
    } else {
      DeepCopyable obj = getObjectTable().getObject(brushRef);
      if (TypeUtil.isInstance(obj, LogBrush.class)) {
        brush = ((LogBrush) obj).createBrush(this);
      } else if (TypeUtil.isInstance(obj, DibImage.class)) {
        brush = new TextureBrush(((DibImage)obj).toBitmap(getPalette()));
      }
    }

    return brush;
  }

  public final void saveState() {
    // Pushes a new RenderState holding every attribute. Because getPen, getBrush, getFont,
    // getPalette and getColorSpace are called, unresolved handles are resolved here, and an
    // unknown record type throws before anything is pushed. The object table must be set, since
    // copyTable is called on it.
    RenderState saveState = new RenderState();

    saveState.setOffsetD(getDepth());
    saveState.copyMatrixA(getOpacity().duplicate());
    saveState.setTotalSize(getRenderingFlags());
    saveState.setItemIndex(getLineCap());
    saveState.setMode(getLineJoin());
    saveState.copyExtraState(getClipRect().copy());
    saveState.setImageSettings(getImageSettings());
    saveState.setPrimaryBuffer(getDeviceMatrix().copy());
    saveState.setDeviceSpace(getDeviceSpace().copy());
    saveState.setSecondaryBuffer(getTransform());
    saveState.setOffsetA(getStateFlags());
    saveState.setChecksum(getSeed());
    saveState.setOffsetC(getOffset());
    saveState.setOffsetB(getUnits());
    saveState.setScale(getLineWidth());
    saveState.setTimeStamp(getWordSpacing());
    saveState.copyStateBits(getDashPattern().copy());
    saveState.setColumnCount(getMiterLimit());
    saveState.setLength(getColorSpaceRef());
    saveState.setPosition(getPaletteRef());
    saveState.setBaseOffset(getPenRef());
    saveState.setDataStart(getBrushRef());
    saveState.setDataEnd(getFontRef());
    saveState.setHeader(getPen());
    saveState.setIndexTable(getBrush());
    saveState.setPageTable(getFont());
    saveState.setPalette(getPalette());
    saveState.setUserData(getColorSpace());
    saveState.setStreamInfo(getClipPathAlt());
    saveState.setRowCount(getMode());
    saveState.setSampleCount(getFlatness());
    saveState.copyMatrixB(getBackColor().duplicate());
    saveState.setFilter(getFillRule());
    saveState.setTransformA(getViewport().copy());
    saveState.setTransformB(getWindow().copy());
    saveState.setColorSpace(getCurrentMatrix().copy());
    // The copied table lets restoreState compare the pen and brush records against the live table.
    saveState.setObjectTable(getObjectTable().copyTable());
    saveState.setCache(getEventSink());

    savedStates.push(saveState);
  }

  /**
   * A non-negative index is an absolute depth: states are popped until that many remain, and the
   * last one popped is applied. With depth 5 and index 2, three states are popped and the third
   * saved state is restored. A negative index pops that many states, stopping early on an empty
   * stack, so -1 restores the most recent save.
   */
  public final void restoreState(int index) {
    RenderState savedState = null;

    if (index >= 0) {
      // An index at or above the depth throws; this includes index 0 on an empty stack.
      if (getSaveDepth() <= index) {
        throw new ArgumentException2("savedDc greater than number of elements in the stack");
      }

      while (getSaveDepth() > index) {
        savedState = savedStates.pop();
      }
    } else if (index < 0) {
      // If the stack is already empty nothing is popped, savedState stays null and no field
      // changes.
      while (index < 0 && getSaveDepth() > 0) {
        savedState = savedStates.pop();
        index++;
      }
    }

    if (savedState != null) {
      setDepth(savedState.getOffsetD());
      setOpacity(savedState.getMatrixA().duplicate());
      setRenderingFlags(savedState.getTotalSize());
      setLineCap(savedState.getItemIndex());
      setLineJoin(savedState.getMode());
      setClipRect(savedState.getExtraState().copy());
      setImageSettings(savedState.getResources());
      // The device matrix and device space go back to the owner; the device matrix setter raises
      // dirty.
      setDeviceMatrix(savedState.getPrimaryBuffer().copy());
      setDeviceSpace(savedState.getDeviceSpace().copy());
      setTransform(savedState.getSecondaryBuffer());
      setStateFlags(savedState.getOffsetA());
      setSeed(savedState.getChecksum());
      setOffset(savedState.getOffsetC());
      setUnits(savedState.getOffsetB());
      setLineWidth(savedState.getScale());
      setWordSpacing(savedState.getTimeStamp());
      setDashPattern(savedState.getStateBits().copy());
      setMiterLimit(savedState.getColumnCount());

      // The saved pen is reused only while both object tables hold the same object for its handle
      DeepCopyable currentPen = getObjectTable().getObject(savedState.getBaseOffset());
      DeepCopyable savedPen = savedState.getObjectTable().getObject(savedState.getBaseOffset());
      // Otherwise penRef and the cached pen keep their current values.
      if (savedPen != null && savedPen.equals(currentPen)) {
        // setPenRef clears the cached pen, so the saved pen must be set after it; in the other
        // order the pen would be left null and rebuilt lazily.
        setPenRef(savedState.getBaseOffset());
        setPen(savedState.getHeader());
      }

      // Same check for the saved brush
      DeepCopyable currentBrush = getObjectTable().getObject(savedState.getDataStart());
      DeepCopyable savedBrush = savedState.getObjectTable().getObject(savedState.getDataStart());
      // Otherwise brushRef and the cached brush keep their current values; the order of the two
      // setters matters as it does for the pen.
      if (savedBrush != null && savedBrush.equals(currentBrush)) {
        setBrushRef(savedState.getDataStart());
        setBrush(savedState.getIndexTable());
      }

      // Each handle is set first, which clears its cache, and the saved resolved object is put
      // back afterwards, so color space, palette and font return without being resolved again.
      setColorSpaceRef(savedState.getLength());
      setPaletteRef(savedState.getPosition());

      setFontRef(savedState.getDataEnd());
      setFont(savedState.getPageTable());
      setPalette(savedState.getCodec());
      setColorSpace(savedState.getUserData());
      setClipPathAlt(savedState.getStreamInfo());
      setMode(savedState.getRowCount());
      setFlatness(savedState.getSampleCount());
      setBackColor(savedState.getMatrixB().duplicate());
      setFillRule(savedState.getFilter());
      setViewport(savedState.getTransformA().copy());
      setWindow(savedState.getTransformB().copy());
      // The saved current matrix is copied back and raises dirty. The saved object table is used
      // only for the checks above and does not replace the live one.
      setCurrentMatrix(savedState.getColorSpace().copy());
      setEventSink(savedState.getCache());
    }
  }
}
