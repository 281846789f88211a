/*
 * Holds one drawing state for a page renderer: line style, colours and palette, current and last
 * position, clip settings, fill patterns, text transforms and halftone screens. The reset, stroke,
 * clip, save and clone steps are left abstract for subclasses. Most setters only store a value.
 * Those for clip path, line width, font, char angle, scale, shear and bold also switch bits in a
 * PackedBits, which hasAttributes reads. copyTo pushes this state into another instance, and
 * setBitDepth may build a palette from other settings, so setter order matters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.collections6.PackedBits;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.FillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LineCap;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LineJoin;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LinePattern;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.PatternEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.CompressionMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.HalftoneType;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.InkColor;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.LinesPerInch;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PathObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PixelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ScreenMatch;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathData;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type parameters only type three fields: DefaultState for surface, PathOperation (a PathData)
 * for device, and AsyncResult for the entries of objects. The shown methods do nothing with them
 * beyond get and set.
 */
public abstract class GraphicsState<DefaultState, PathOperation extends PathData, AsyncResult> {
	protected Color2 originPoint = new Color2(0, 0, 0);
	protected Color2 clipPath;
	protected ColorSpaceType colorSpace = ColorSpaceType.RGB;
	protected FillMode fillMode;
	protected LineCap lineCap = LineCap.BUTT;
	protected LineJoin lineJoin = LineJoin.MITERED;
	protected float miterLimit;
	protected LinePattern dashPattern;
	protected float lineWidth = 1;
	protected HalftoneType fontSettings;
	protected int colorIndex;
	protected Point2D.Float position = new Point2D.Float(0, 0);
	protected PixelBlock halftoneScreen;
	protected PclPalette palette;
	protected int lineIndex;
	protected boolean visible = true;
	protected Point2D.Float lastPosition;
	/**
	 * Pattern entries by id; getPattern returns null for an id that is not present.
	 */
	protected Map<java.lang.Integer, PatternEntry> patterns = new HashMap<java.lang.Integer, PatternEntry>();
	protected boolean clipEnabled;
	protected int clipIndex;
	protected ViewTransform renderState = new ViewTransform();
	protected DefaultState surface;
	protected List<AsyncResult> objects = new ArrayList<AsyncResult>();
	protected PathOperation device;
	protected FillMode windingRule = FillMode.winding;
	protected PaintObject font;
	/**
	 * charAngle, charScale, charShear and charBold start at the values for which their setters
	 * clear the flags (0, 1, 0 and 0), so a fresh state has those flags off.
	 */
	protected float charAngle = 0;
	protected Point2D.Float charScale = new Point2D.Float(1, 1);
	protected Point2D.Float charShear = new Point2D.Float(0, 0);
	protected TextDirection textDirection = TextDirection.Horizontal;
	protected float charBold;
	protected CompressionMethod characterSpacing;
	protected ColorPalette2 bitDepth = ColorPalette2.e8BIT;
	protected Point2D.Float patternOffset;
	/**
	 * Bit set of ParameterFlag values, starting at 0 and kept in step by the pen, font and char
	 * setters.
	 */
	protected PackedBits attributes = new PackedBits(0);
	protected ScreenMatch screenMatch = ScreenMatch.SCREEN_MATCH;
	protected PathObjectType renderingIntent = PathObjectType.Normal;
	protected ScreenSettings primaryScreen = new ScreenSettings(LinesPerInch.HIGH_LPI, InkColor.TonerBlack);
	protected ScreenSettings mediumScreen = new ScreenSettings(LinesPerInch.MEDIUM_LPI, InkColor.TonerBlack);
	protected ScreenSettings lowScreen = new ScreenSettings(LinesPerInch.LOW_LPI, InkColor.ProcessBlack);
	/**
	 * Ratio of the font's line width to lineWidth at or above which setClipPath, setLineWidth and
	 * setFont turn the Pen flag on. It is public and not final, so a change affects every
	 * instance.
	 */
	public static int MIN_LINE_WIDTH_THRESHOLD = 10;

	abstract public void reset();

	abstract public void finish();

	abstract public boolean isActive();

	abstract public void saveState();

	abstract public void stroke();

	abstract public void clip();

	/**
	 * Copies every field into _dest. Where a source field is null, _dest keeps its own value
	 * rather than becoming null. The clip path, origin, positions, halftone screen, palette,
	 * render state and font are copied. charScale, charShear, patternOffset and the three screen
	 * settings are handed over as the same instances. The attribute bits are copied.
	 */
	public void copyTo(GraphicsState<DefaultState, PathOperation, AsyncResult> _dest)
	{
		// Only the guarded members keep _dest's value on null; plain assignments such as fillMode,
		// dashPattern or characterSpacing pass a null straight through.
		if (originPoint != null) {
			_dest.originPoint = (Color2) originPoint.clone();
		}

		if (clipPath != null) {
			_dest.clipPath = (Color2) clipPath.clone();
		}

		_dest.colorSpace = colorSpace;
		_dest.fillMode = fillMode;
		_dest.lineCap = lineCap;
		_dest.lineJoin = lineJoin;
		_dest.miterLimit = miterLimit;
		_dest.dashPattern = dashPattern;
		_dest.lineWidth = lineWidth;
		_dest.fontSettings = fontSettings;
		_dest.colorIndex = colorIndex;
		if (position != null) {
			_dest.position = new Point2D.Float(position.x, position.y);
		}

		if (halftoneScreen != null) {
			_dest.halftoneScreen = (PixelBlock) halftoneScreen.clone();
		}

		if (palette != null) {
			_dest.palette = (PclPalette) palette.clone();
		}

		_dest.lineIndex = lineIndex;
		_dest.visible = visible;
		if (lastPosition != null) {
			_dest.lastPosition = new Point2D.Float(lastPosition.x, lastPosition.y);
		}

		// A fresh map, so adding or removing ids in one state does not affect the other, though
		// both hold the same PatternEntry objects.
		_dest.patterns = new HashMap<java.lang.Integer, PatternEntry>();
		for (java.lang.Integer i : patterns.keySet()) {
			_dest.patterns.put(i, patterns.get(i));
		}

		_dest.clipEnabled = clipEnabled;
		_dest.clipIndex = clipIndex;
		if (renderState != null) {
			_dest.renderState = (ViewTransform) renderState.clone();
		}

		_dest.windingRule = windingRule;
		if (font != null) {
			_dest.font = font.copy();
		}

		_dest.charAngle = charAngle;
		_dest.charScale = charScale;
		_dest.charShear = charShear;
		_dest.textDirection = textDirection;
		_dest.charBold = charBold;
		_dest.characterSpacing = characterSpacing;
		_dest.bitDepth = bitDepth;
		if (patternOffset != null) {
			_dest.patternOffset = patternOffset;
		}

		// Each state holds its own PackedBits, so a flag changed through one does not show in
		// the other.
		_dest.setAttributes(new PackedBits(attributes.getBits()));
		_dest.screenMatch = screenMatch;
		_dest.renderingIntent = renderingIntent;
		_dest.primaryScreen = primaryScreen;
		_dest.lowScreen = lowScreen;
		// surface, objects and device are never assigned here, so _dest keeps its own.
		_dest.mediumScreen = mediumScreen;
	}

	@Override
	abstract public Object clone();

	public Color2 getOriginPoint() {
		return originPoint;
	}

	public void setOriginPoint(Color2 originPoint) {
		this.originPoint = originPoint;
	}

	public Color2 getClipPath() {
		return clipPath;
	}

	/**
	 * A null path clears the Pen flag. Otherwise the flag is set when lineWidth is not 1 and the
	 * font's line width divided by lineWidth reaches MIN_LINE_WIDTH_THRESHOLD, e.g. 6 / 0.5 = 12
	 * >= 10; when the test fails the flag stays as it was. That test reads font, so font must be
	 * set first.
	 */
	public void setClipPath(Color2 value) {
		clipPath = value;
		if (value == null)
			attributes.setFlag(ParameterFlag.Pen.getValue(), false);
		else if (lineWidth != 1 && (font.getLineWidth() / lineWidth) >= MIN_LINE_WIDTH_THRESHOLD)
			attributes.setFlag(ParameterFlag.Pen.getValue(), true);
	}

	public ColorSpaceType getColorSpace() {
		return colorSpace;
	}

	public void setColorSpace(ColorSpaceType colorSpace) {
		this.colorSpace = colorSpace;
	}

	public FillMode getFillMode() {
		return fillMode;
	}

	public void setFillMode(FillMode fillMode) {
		this.fillMode = fillMode;
	}

	public LineCap getLineCap() {
		return lineCap;
	}

	public void setLineCap(LineCap lineCap) {
		this.lineCap = lineCap;
	}

	public LineJoin getLineJoin() {
		return lineJoin;
	}

	public void setLineJoin(LineJoin lineJoin) {
		this.lineJoin = lineJoin;
	}

	public float getMiterLimit() {
		return miterLimit;
	}

	public void setMiterLimit(float miterLimit) {
		this.miterLimit = miterLimit;
	}

	public LinePattern getDashPattern() {
		return dashPattern;
	}

	public void setDashPattern(LinePattern dashPattern) {
		this.dashPattern = dashPattern;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/**
	 * Zero clears the Pen flag before any division, so a zero width is never the divisor here.
	 * Width 1 leaves the flag alone. Other widths set it when the font's line width over the new
	 * width reaches the threshold: font width 3 and width 0.25 give 12 and set it, while width 0.5
	 * gives 6 and leaves it unchanged rather than clearing it.
	 */
	public void setLineWidth(float value) {
		lineWidth = value;
		if (value == 0)
			attributes.setFlag(ParameterFlag.Pen.getValue(), false);
		else if (lineWidth != 1 && (font.getLineWidth() / lineWidth) >= MIN_LINE_WIDTH_THRESHOLD) {
			attributes.setFlag(ParameterFlag.Pen.getValue(), true);
		}
	}

	public HalftoneType getFontSettings() {
		return fontSettings;
	}

	public void setFontSettings(HalftoneType fontSettings) {
		this.fontSettings = fontSettings;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	/**
	 * Returns the stored point itself, so changing it moves this state's position.
	 */
	public Point2D.Float getPosition() {
		return position;
	}

	public void setPosition(Point2D.Float position) {
		this.position = position;
	}

	public PixelBlock getHalftoneScreen() {
		return halftoneScreen;
	}

	public void setHalftoneScreen(PixelBlock halftoneScreen) {
		this.halftoneScreen = halftoneScreen;
	}

	public PclPalette getPalette() {
		return palette;
	}

	public void setPalette(PclPalette palette) {
		this.palette = palette;
	}

	public int getLineIndex() {
		return lineIndex;
	}

	public void setLineIndex(int lineIndex) {
		this.lineIndex = lineIndex;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Point2D.Float getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(Point2D.Float lastPosition) {
		this.lastPosition = lastPosition;
	}

	/**
	 * The live map, so entries put through it are seen by getPattern and copied by copyTo.
	 */
	public Map<java.lang.Integer, PatternEntry> getPatterns() {
		return patterns;
	}

	public PatternEntry getPattern(int id) {
		return patterns.get(id);
	}

	public boolean isClipEnabled() {
		return clipEnabled;
	}

	public void setClipEnabled(boolean clipEnabled) {
		this.clipEnabled = clipEnabled;
	}

	public int getClipIndex() {
		return clipIndex;
	}

	public void setClipIndex(int clipIndex) {
		this.clipIndex = clipIndex;
	}

	public ViewTransform getRenderState() {
		return renderState;
	}

	public void setRenderState(ViewTransform renderState) {
		this.renderState = renderState;
	}

	/**
	 * Replaces the transform with a new instance rather than altering the old one, so a caller
	 * still holding the previous ViewTransform keeps its values.
	 */
	public void resetRenderState() {
		this.renderState = new ViewTransform();
	}

	public DefaultState getSurface() {
		return surface;
	}

	public void setSurface(DefaultState surface) {
		this.surface = surface;
	}

	public List<AsyncResult> getObjects() {
		return objects;
	}

	public void setObjects(List<AsyncResult> objects) {
		this.objects = objects;
	}

	public PathOperation getDevice() {
		return device;
	}

	public void setDevice(PathOperation device) {
		this.device = device;
	}

	public FillMode getWindingRule() {
		return windingRule;
	}

	public void setWindingRule(FillMode windingRule) {
		this.windingRule = windingRule;
	}

	public PaintObject getFont() {
		return font;
	}

	/**
	 * font must not be null, as isFont is called on it. A font whose resource is a FontDictionary
	 * sets BitmapFont and leaves Pen untouched; this method only ever sets BitmapFont, never
	 * clears it. Any other font sets or clears Pen by the width ratio. Unlike setLineWidth, a
	 * failed test turns Pen off: font width 4 with lineWidth 0.5 gives 8 < 10 and clears it, and
	 * lineWidth 1 always clears it.
	 */
	public void setFont(PaintObject font) {
		this.font = font;
		if (font.isFont() && font.getFontResource() != null && font.getFontResource() instanceof FontDictionary) {
			attributes.setFlag(ParameterFlag.BitmapFont.getValue(), true);
		} else if (lineWidth != 1 && (font.getLineWidth() / lineWidth) >= MIN_LINE_WIDTH_THRESHOLD) {
			attributes.setFlag(ParameterFlag.Pen.getValue(), true);
		} else {
			attributes.setFlag(ParameterFlag.Pen.getValue(), false);
		}
	}

	public float getCharAngle() {
		return charAngle;
	}

	/**
	 * The flag mirrors whether the angle is non-zero; 0 and -0 both compare equal to 0.
	 */
	public void setCharAngle(float charAngle) {
		this.charAngle = charAngle;
		if (charAngle == 0) {
			attributes.setFlag(ParameterFlag.CharAngle.getValue(), false);
		} else {
			attributes.setFlag(ParameterFlag.CharAngle.getValue(), true);
		}
	}

	public Point2D.Float getCharScale() {
		return charScale;
	}

	/**
	 * Each axis flag is on when that component differs from 1, e.g. (1, 2) clears CharScaleX and
	 * sets CharScaleY. The point is kept by reference, so later edits to it change the scale
	 * without updating the flags. charScale must not be null.
	 */
	public void setCharScale(Point2D.Float charScale) {
		this.charScale = charScale;
		if (charScale.getX() == 1) {
			attributes.setFlag(ParameterFlag.CharScaleX.getValue(), false);
		} else {
			attributes.setFlag(ParameterFlag.CharScaleX.getValue(), true);
		}

		if (charScale.getY() == 1) {
			attributes.setFlag(ParameterFlag.CharScaleY.getValue(), false);
		} else {
			attributes.setFlag(ParameterFlag.CharScaleY.getValue(), true);
		}
	}

	public Point2D.Float getCharShear() {
		return charShear;
	}

	/**
	 * Each axis flag is cleared only when that shear component equals exactly 0, the initial
	 * value, and set for any other value.
	 */
	public void setCharShear(Point2D.Float charShear) {
		// Kept by reference as in setCharScale, so the flags reflect the values only as they were
		// at this call.
		this.charShear = charShear;
		if (charShear.getX() == 0) {
			attributes.setFlag(ParameterFlag.CharShearX.getValue(), false);
		} else {
			attributes.setFlag(ParameterFlag.CharShearX.getValue(), true);
		}

		if (charShear.getY() == 0) {
			attributes.setFlag(ParameterFlag.CharShearY.getValue(), false);
		} else {
			attributes.setFlag(ParameterFlag.CharShearY.getValue(), true);
		}
	}

	public TextDirection getTextDirection() {
		return textDirection;
	}

	public void setTextDirection(TextDirection textDirection) {
		this.textDirection = textDirection;
	}

	public float getCharBold() {
		return charBold;
	}

	/**
	 * Any non-zero weight, negative ones included, sets CharBold; only exactly 0 clears it.
	 */
	public void setCharBold(float charBold) {
		this.charBold = charBold;
		if (charBold == 0)
			attributes.setFlag(ParameterFlag.CharBold.getValue(), false);
		else
			attributes.setFlag(ParameterFlag.CharBold.getValue(), true);
	}

	public CompressionMethod getCharacterSpacing() {
		return characterSpacing;
	}

	public void setCharacterSpacing(CompressionMethod characterSpacing) {
		this.characterSpacing = characterSpacing;
	}

	public ColorPalette2 getBitDepth() {
		return bitDepth;
	}

	/**
	 * A palette is built only when characterSpacing is INDEXED_BY_PIXEL and none exists yet, sized
	 * by the depth's color count in the current colorSpace. setCharacterSpacing and setColorSpace
	 * must therefore run first, and a later depth change keeps the existing palette instead of
	 * rebuilding it.
	 */
	public void setBitDepth(ColorPalette2 bitDepth) {
		this.bitDepth = bitDepth;
		if (this.characterSpacing == CompressionMethod.INDEXED_BY_PIXEL && this.palette == null) {
			this.palette = PaletteFactory.buildColorTable(bitDepth.getColorCount(), this.colorSpace);
		}
	}

	public Point2D.Float getPatternOffset() {
		return patternOffset;
	}

	public void setPatternOffset(Point2D.Float patternOffset) {
		this.patternOffset = patternOffset;
	}

	public ScreenMatch getScreenMatch() {
		return screenMatch;
	}

	public void setScreenMatch(ScreenMatch screenMatch) {
		this.screenMatch = screenMatch;
	}

	public PathObjectType getRenderingIntent() {
		return renderingIntent;
	}

	public void setRenderingIntent(PathObjectType renderingIntent) {
		this.renderingIntent = renderingIntent;
	}

	public ScreenSettings getPrimaryScreen() {
		return primaryScreen;
	}

	public void setPrimaryScreen(ScreenSettings primaryScreen) {
		this.primaryScreen = primaryScreen;
	}

	public ScreenSettings getLowScreen() {
		return lowScreen;
	}

	public void setLowScreen(ScreenSettings lowScreen) {
		this.lowScreen = lowScreen;
	}

	public ScreenSettings getMediumScreen() {
		return mediumScreen;
	}

	public void setMediumScreen(ScreenSettings mediumScreen) {
		this.mediumScreen = mediumScreen;
	}

	/**
	 * True when the packed value is above 0, which a fresh state (bits 0) does not meet until some
	 * setter turns a flag on.
	 */
	public boolean hasAttributes() {
		return attributes.getBits() > 0;
	}

	public void setAttributes(PackedBits attributes) {
		this.attributes = attributes;
	}
}
