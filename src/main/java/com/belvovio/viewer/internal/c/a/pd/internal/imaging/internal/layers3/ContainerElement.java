/*
 * Represents a PSD layer whose text behaviour is handed to a TextItem2 chosen from its records: a
 * ZipResource record yields a FreeTextAnnotation and a ColorBalanceBlock yields a TextLayer. Name,
 * text, font, color, format and every drawText overload forward to that implementation, mostly
 * under the layer's sync root, and fill in any missing location, size or color from the layer
 * offset, getFont and getColor. Bounds, matrix, text options and font portions go through the
 * annotation's text layout when the implementation is a FreeTextAnnotation, and otherwise use
 * plain layer geometry. An implementation exists only after a records-taking constructor ran;
 * createFromSource and createEmpty leave it null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.psd.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ZipResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ColorBalanceBlock;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.FontDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextEditor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextLayerContent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.FontInfo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.textengine.ResolvedFontInfo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pdfserialization.SerializationInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font2.FontNameInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font2.FontCacheManager;

import java.util.Iterator;

public class ContainerElement extends PsdLayer implements TextDrawer {
	/**
	 * Writer handed to each implementation created in selectImplementation, so it must be set
	 * before that call.
	 */
	private PsdImageWriter context;
	/**
	 * Built lazily by getRenderer and shared by reference with clones.
	 */
	private TextLayerContent layout;
	/**
	 * Strategy object that receives every name, text, font and drawing call; null until
	 * selectImplementation finds a matching record.
	 */
	private TextItem2 implementation;
	private RasterImage2 dataLoader;
	private boolean visible;

	/**
	 * context is assigned before selectImplementation because the new implementation is
	 * constructed with it.
	 */
	ContainerElement(PsdHeader header, ColorPalette4 palette, PsdImageWriter psdImage, RecordHeader[] records) {
		this(header, palette);
		context = psdImage;
		this.setRecords(records);
		selectImplementation(records);
	}

	/**
	 * Installs a PixelLoader bound to this layer, the palette and the header; no implementation is
	 * selected here.
	 */
	private ContainerElement(PsdHeader header, ColorPalette4 palette) {
		setHeader(header);
		setPalette(palette);
		this.setDataLoader(new PixelLoader(this, palette, header));
	}

	/**
	 * Leaves header, palette and implementation unset.
	 */
	private ContainerElement() {
		super();
	}

	@Override
	protected Object clone3()
	{
		return new ContainerElement(this);
	}

	/**
	 * The copy shares the same context, implementation and layout objects as the source, so edits
	 * through either layer reach the same implementation.
	 */
	protected ContainerElement(ContainerElement copy)
	{
		super(copy);

		this.context = copy.context;
		this.implementation = copy.implementation;
		this.layout = copy.layout;
		this.visible = copy.visible;
	}

	/**
	 * Copies name, matrix, text, flags, mask, bounds, pixel loader, alpha and records from the
	 * base layer, then selects the implementation from those records.
	 */
	private ContainerElement(PsdLayer baseLayerInfo, PsdImageWriter psdImage) {
		this(baseLayerInfo.getHeader(), baseLayerInfo.getPalette());
		setText8(baseLayerInfo.getDisplayName());
		this.setVisible(baseLayerInfo.isLocked());
		setMatrix(baseLayerInfo.getMatrixData());
		setText(baseLayerInfo.getContentText());
		this.setFlags(baseLayerInfo.getFlags());
		this.setMask(baseLayerInfo.getMask());
		this.setBounds(baseLayerInfo.getClipBounds());
		this.setDataLoader3(baseLayerInfo.getPixelLoader());
		this.setAlpha(baseLayerInfo.getAlphaValue());
		this.setRecords(baseLayerInfo.getRecords());
		ensureInitialized();
		context = psdImage;
		selectImplementation(getRecords());
	}

	public static ContainerElement create(PsdHeader header, ColorPalette4 palette, PsdImageWriter psdImage, RecordHeader[] records)
	{
		return new ContainerElement(header, palette, psdImage, records);
	}

	@Override
	public String getName() {
		synchronized (getSyncRoot()) {
			return implementation.getName();
		}
	}

	/**
	 * With an annotation the layout bounds are scaled by the matrix scale; otherwise the rectangle
	 * starts at (0,0) and has the layer size.
	 */
	public final RectangleF2 getBounds26() {
		FreeTextAnnotation textArea = TypeHelper.<FreeTextAnnotation>tryCast(implementation, FreeTextAnnotation.class);
		if (textArea != null) {
			float scale = ArcSegment2.getScale(getMatrix());
			return textArea.getTextLayout().getBoundsScaled(scale);
		}

		return new RectangleF2(PointF2.getEmpty(), Size2.to_SizeF(getSize()));
	}

	public final void setBounds(RectangleF2 value) {
		FreeTextAnnotation textArea = TypeHelper.<FreeTextAnnotation>tryCast(implementation, FreeTextAnnotation.class);
		if (textArea != null) {
			float scale = ArcSegment2.getScale(getMatrix());
			textArea.getTextLayout().setBoundsWithScale(value, scale);
			textArea.updateTextPosition(value, scale);
		} else {
			// Each edge is rounded to the nearest whole number and converted from long to int by
			// checkedValue, e.g. a left of 10.6 becomes 11.
			setLeft(TypeHelper.<Integer, Long>checkedValue(MathHelper.round(value.getLeft())));
			setTop(TypeHelper.<Integer, Long>checkedValue(MathHelper.round(value.getTop())));
			setRight(TypeHelper.<Integer, Long>checkedValue(MathHelper.round(value.getRight())));
			setBottom(TypeHelper.<Integer, Long>checkedValue(MathHelper.round(value.getBottom())));
		}
	}

	@Override
	public String getText() {
		synchronized (getSyncRoot()) {
			return implementation.getText();
		}
	}

	public void setText8(String value) {
		synchronized (getSyncRoot()) {
			implementation.setText9(value);
		}
	}

	@Override
	public Font2 getFont() {
		synchronized (getSyncRoot()) {
			// Falls back to Arial at size 10 when the implementation reports no font.
			if (implementation.getFont() != null)
				return implementation.getFont();
			else
				return new Font2("Arial", 10.0F, 3);
		}
	}

	public final TextEditor getRenderer() {
		// Not synchronized, so concurrent first calls may each build a renderer.
		if (layout == null) {
			layout = new TextLayerContent(this);
		}

		return layout;
	}

	@Override
	public Color2 getColor() {
		synchronized (getSyncRoot()) {
			return implementation.getColor();
		}
	}

	public double[] getMatrix() {
		synchronized (getSyncRoot()) {
			FreeTextAnnotation textArea = TypeHelper.<FreeTextAnnotation>tryCast(implementation, FreeTextAnnotation.class);
			if (textArea != null)
				return textArea.getRectangle();

			// Identity transform translated by the layer offset, e.g. offset (5, 7) gives {1, 0,
			// 0, 1, 5, 7}.
			return new double[]{1, 0, 0, 1, (double) getOffsetX(), (double) getOffsetY()};
		}
	}

	public final void setMatrix(double[] value) {
		// The length check runs for every implementation, although only an annotation stores the
		// matrix.
		if (value.length != 6) {
			throw new ArgumentException2("Transform matrix length must 6");
		}
		FreeTextAnnotation textArea = TypeHelper.<FreeTextAnnotation>tryCast(implementation, FreeTextAnnotation.class);
		if (textArea != null) {
			textArea.setRectangle(value);
		}
	}

	public final SerializationInfo getTextOptions() {
		FreeTextAnnotation textArea = TypeHelper.<FreeTextAnnotation>tryCast(implementation, FreeTextAnnotation.class);
		synchronized (getSyncRoot()) {
			// Reads the appearance of the annotation found by the cast.
			return textArea.getAppearance();
		}
	}

	public RasterImage2 getDataLoader2() {
		return dataLoader;
	}

	public void setDataLoader3(RasterImage2 value) {
		dataLoader = value;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean value) {
		visible = value;
	}

	public StringFormat2 getOutline() {
		synchronized (getSyncRoot()) {
			return implementation.getTextFormat();
		}
	}

	public TextItem2 getImplementation() {
		return implementation;
	}

	public void setImplementation(TextItem2 value) {
		implementation = value;
	}

	@Override
	public void setText(String value) {
		// Replaces the text by drawing it at the layer offset with the current font size and
		// color.
		implementation.drawText(value, new Point2(getOffsetX(), getOffsetY()), getFont().getSize(), getColor());
	}

	/**
	 * In these overloads an omitted location defaults to the layer offset, an omitted size to
	 * getFont().getSize() and an omitted color to getColor().
	 */
	@Override
	public void drawText(String text, float size) {
		implementation.drawText(text, new Point2(getOffsetX(), getOffsetY()), size, getColor());
	}

	@Override
	public void drawText(String text, Color2 color) {
		implementation.drawText(text, new Point2(getOffsetX(), getOffsetY()), getFont().getSize(), color);
	}

	@Override
	public void drawText(String text, float size, Color2 color) {
		implementation.drawText(text, new Point2(getOffsetX(), getOffsetY()), size, color);
	}

	@Override
	public void drawText(String text, Point2 location, float size) {
		implementation.drawText(text, location, size, getColor());
	}

	@Override
	public void drawText(String text, Point2 location, Color2 color) {
		implementation.drawText(text, location, getFont().getSize(), color);
	}

	@Override
	public void drawText(String text, Point2 location) {
		implementation.drawText(text, location, getFont().getSize(), getColor());
	}

	@Override
	public void drawText(String text, Point2 location, float size, Color2 color) {
		implementation.drawText(text, location, size, color);
	}

	/**
	 * Builds one ResolvedFontInfo per font in the annotation's layout; for any other
	 * implementation the result is an empty array.
	 */
	public final ResolvedFontInfo[] getPortions() {
		ItemList<ResolvedFontInfo> fonts = new ItemList<ResolvedFontInfo>();
		FreeTextAnnotation textArea = TypeHelper.<FreeTextAnnotation>tryCast(implementation, FreeTextAnnotation.class);
		if (textArea != null) {
			synchronized (getSyncRoot()) {
				Iterator<FontInfo> tempFont$iterator = textArea.getTextLayout().getFonts().iterator();
				try {
					while (tempFont$iterator.hasNext()) {
						FontInfo font = tempFont$iterator.next();
						ResolvedFontInfo portion = new ResolvedFontInfo();
						portion.setFamilyName(font.getFamilyName());
						portion.setStyleName(font.getStyleName());
						portion.setFamilyName(font.getFileFamily());
						FontNameInfo fontEntry = FontCacheManager.getFontEntry(font.getFontName());
						// A cached entry supplies the PostScript name as family, its family name
						// as style, and the weight; without one the plain font name is used and
						// the style is cleared.
						if (fontEntry != null) {
							portion.setFamilyName(fontEntry.getPostScriptName());
							portion.setStyleName(fontEntry.getFamilyName());
							portion.setWeight(fontEntry.getWeight());
						} else {
							portion.setFamilyName(font.getFontName());
							portion.setStyleName(null);
						}

						fonts.addItem(portion);
					}
				} finally {
					// The iterator is disposed in finally, so it is released even when building a
					// portion throws.
					if (TypeHelper.isInstance(tempFont$iterator, Disposable.class)) {
						Disposable tempFont$disposable = (Disposable) tempFont$iterator;
						tempFont$disposable.dispose();
					}
				}

			}
		}

		return fonts.toArray(new ResolvedFontInfo[0]);
	}

	public static ContainerElement createFromSource(PsdHeader header, ColorPalette4 palette) {
		return new ContainerElement(header, palette);
	}

	public static ContainerElement createFromCopy(PsdLayer baseLayerInfo, PsdImageWriter psdImage) {
		return new ContainerElement(baseLayerInfo, psdImage);
	}

	public static ContainerElement createEmpty() {
		return new ContainerElement();
	}

	// A near-zero scale leaves the value unchanged.
	private static float scaleValue(float value, double scale) {
		if (MathHelper.abs(scale) < 0.001) {
			return value;
		}

		// For example, value 12 with scale 2 gives 24, while scale 0.0005 falls under the
		// threshold and returns 12.
		return (float) (value * scale);
	}

	/**
	 * Name of the sans-serif family, used by isFontSupported to detect a substituted font.
	 */
	private static final String defaultFontName = FontFamily2.getSansSerif().getName74();

	/**
	 * Uses the cached full name and ORs the cached weight into the style; if the cache would not
	 * support that font, retries with the entry's family name at the same scaled size.
	 */
	public static Font2 scaleFont(Font2 font, float size, double scale) {
		int style = font.getStyle();
		String fontName;
		FontNameInfo fontEntry = FontCacheManager.getFontEntry(font.getName());
		if (fontEntry != null) {
			fontName = fontEntry.getFullName();
			style |= fontEntry.getWeight();
		} else {
			fontName = font.getName();
		}

		Font2 fontResult = new Font2(fontName, scaleValue(size, scale), style, 2);
		if (fontEntry != null && !isFontSupported(fontResult)) {
			fontResult = new Font2(fontEntry.getFamilyName(), scaleValue(size, scale), style, 2);
		}

		return fontResult;
	}

	// A font counts as unsupported when the cache substitutes the sans-serif or the default font for it.
	public static boolean isFontSupported(Font2 font) {
		ImageFont selectedFont = FontCacheManager.getFont(font);
		try {
			// A font that asks for the sans-serif name itself passes this first check and is
			// judged only against the default font name.
			if (!font.getName().equals(defaultFontName) && selectedFont.getName().equals(defaultFontName)) {
				return false;
			} else {
				return !StringUtils.areEqual(selectedFont.getName(), FontDefaults.getInstance().getDefaultFontName());
			}
		} finally {
			// The font obtained from the cache is disposed on every return path.
			selectedFont.dispose();
		}
	}

	public static Font2 withFontName(Font2 font, String fontFamilyName) {
		// Keeps size, style and unit and swaps only the family name.
		return new Font2(fontFamilyName, font.getSize(), font.getStyle(), font.getUnit());
	}

	@Override
	protected void releaseManagedResources() {
		FloatValue tempDataLoader = dataLoader;
		if (tempDataLoader != null) {
			tempDataLoader.dispose();
			// Nulling the field makes a second release skip the dispose.
			dataLoader = null;
		}

		super.releaseManagedResources();
	}

	// Picks the text implementation from the first record of a known kind.
	private void selectImplementation(RecordHeader[] records) {

		// Records of neither kind are skipped; when none match, the implementation keeps its
		// previous value.
		for (RecordHeader record : records) {
			if (TypeHelper.<ZipResource>isInstance(record, ZipResource.class)) {
				implementation = new FreeTextAnnotation(this, context, (ZipResource) record);
				return;
			} else if (TypeHelper.<ColorBalanceBlock>isInstance(record, ColorBalanceBlock.class)) {
				implementation = new TextLayer(this, context, (ColorBalanceBlock) record);
				return;
			}
		}
	}
}
