/*
 * Represents a text layer whose behaviour comes from a content object: the constructors scan the
 * layer's blocks for the first NumericField or FontSourceBase and wrap it in a TextFieldContent or
 * FontSourceTextContent, which then answers text, value, font, color, format and drawing requests.
 * Reads of text, value, font, color and format hold syncRoot while delegating. When the content is
 * a TextFieldContent, bounds, the transform matrix and the run list come from its resources and
 * matrix. Otherwise the layer's own integer edges and an identity matrix offset by left and top
 * are used. Static helpers resolve fonts by name through FontCache, scaling the size and retrying
 * with the family name when the full name does not resolve.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.layereffects.NumericField;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.layereffects.FontSourceBase;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextLayerContent;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextContent;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextRunInfo;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ParsedSegment;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.graphics2.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing6.FontDefaults;
import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.fontinfo.FontCache;
import com.belvovio.viewer.internal.c.a.i.internal.fontinfo.FontInfo;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontLoader;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.DocumentResourceDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing3.Font2;

import java.util.Iterator;

public class TextItem extends PsdLayer implements TextSource {
	//region Fields
	
	private PsdImageWriter context;
	/**
	 * Created on the first flushLayerInfo call and reused after that.
	 */
	private TextLayerContent layoutHelper;
	/**
	 * Set by initContent or setContent, and stays null when no block matches; every text, font,
	 * color and drawing call goes through it.
	 */
	private AbstractTextItem content;
	/**
	 * Owned by this layer: closed when replaced through setDataLoader2 and disposed in
	 * releaseManagedResources.
	 */
	private Image2 dataLoader;
	private boolean transformed;
	
	/**
	 * Used by isFontAvailable to tell when a request for some other font name was answered with
	 * the platform sans-serif.
	 */
	private static final String defaultFontName 
		= FontFamily2.getSansSerif().getName();
	
	//endregion
	
	
	//region Constructors
	
	TextItem(PsdHeader header, Palette palette,
		PsdImageWriter psdFns, PsdBlock[] blocks) {
		// Header and palette are applied first, so the data loader exists before the blocks are
		// read.
		this(header, palette);
		// Must be assigned before initContent, because the content constructors receive it.
		this.context = psdFns;
		setLayers(blocks);
		initContent(blocks);
	}

	private TextItem(PsdHeader header, Palette palette) {
		setImageHeader(header);
		setPalette(palette);
		// Installs a PixelDataLoader through the inherited setter; this is separate from the
		// dataLoader field handled by setDataLoader2.
		setDataLoader(new PixelDataLoader(this, palette, header));
	}

	/**
	 * Leaves every field unset, including content; used only by createHeader.
	 */
	private TextItem() { }
	
	/**
	 * Rebuilds a text layer from an existing layer, taking over its header, data source, channels,
	 * ids, flags, masks and blocks before content is built.
	 */
	private TextItem(PsdLayer layer, PsdImageWriter context) {
		this(layer.getImageHeader(), layer.getDataSource());
		setChannels(layer.getChannels());
		setLayerId(layer.getLayerId());
		setOpacity(layer.getOpacity());
		setFlags(layer.getFlags());
		setFlags2(layer.getFlags2());
		setBlendFlags(layer.getBlendFlags());
		setLayerMask(layer.getLayerMask());
		setUserMask(layer.getUserMask());
		setTop(layer.disposeResources());
		setLayers(layer.initialize());
		// Runs after channels and edges are copied, so the channel data matches the copied layer.
		syncChannelData();

		this.context = context;
		// Reads the blocks just set by setLayers, so content is built from the copied layer's
		// blocks.
		initContent(initialize());
	}

	//endregion
	
	
	//region Methods
	
	public static TextItem create(PsdHeader header, Palette palette,
		PsdImageWriter psdFns, PsdBlock[] blocks) {
		return new TextItem(header, palette, psdFns, blocks);
	}
	
	@Override
	public String getText() {
		synchronized (syncRoot) {
			return content.getText();
		}
	}
	
	/**
	 * For a text field, the bounds come from its resources at the scale taken from the current
	 * matrix. Otherwise the rectangle starts at (0,0) with the layer size and does not carry the
	 * layer's position.
	 */
	public final RectangleF2 resizeChannels() {
		TextFieldContent txtFieldContent = TypeHelper.asType(content,
			TextFieldContent.class);
		
		if (txtFieldContent != null) {
			float scaleFactor = RenderState.getScale(syncOrigin());
			return txtFieldContent.getResources().getBounds(scaleFactor);
		}
		
		return new RectangleF2(PointF2.getEmpty(), Size2.toSizeF(getSize()));
	}
	
	/**
	 * A text field stores the rectangle and updates its font at the matrix scale, then returns.
	 * Otherwise each edge is rounded away from zero, so 2.5 becomes 3 and -2.5 becomes -3.
	 */
	public final void setBounds(RectangleF2 value) {
		TextFieldContent txtFieldContent = TypeHelper.asType(content,
			TextFieldContent.class);
		float scaleFactor;
		
		if (txtFieldContent != null) {
			scaleFactor = RenderState.getScale(syncOrigin());
			txtFieldContent.getResources().setBounds(value, scaleFactor);
			txtFieldContent.applyFontChange(value, scaleFactor);
			return;
		}
		
		setLeft(TypeHelper.toInt(MathHelper.RoundAwayFromZero(value.getLeft())));
		setTop(TypeHelper.toInt(MathHelper.RoundAwayFromZero(value.getTop())));
		setRight(TypeHelper.toInt(MathHelper.RoundAwayFromZero(value.getRight())));
		setBottom(TypeHelper.toInt(MathHelper.RoundAwayFromZero(value.getBottom())));
	}
	
	@Override
	public String getValue() {
		synchronized (syncRoot) {
			return content.getValue();
		}
	}
	
	/**
	 * Writes through content.setText, while getValue reads content.getValue.
	 */
	public void setValue(String value) {
		synchronized (syncRoot) {
			content.setText(value);
		}
	}
	
	@Override
	public Font2 getFont() {
		synchronized (syncRoot) {
			Font2 font = content.getFont();
			
			if (font != null) {
				return font;
			}
			
			// Fallback used when the content has no font; a new instance is returned on each call.
			return new Font2("Arial", 10f, 3);
		}
	}
	
	public final TextContent flushLayerInfo() {
		if (layoutHelper == null) {
			layoutHelper = new TextLayerContent(this);
		}
		
		return layoutHelper;
	}
	
	@Override
	public Color2 getColor() {
		synchronized (syncRoot) {
			return content.getColor();
		}
	}
	
	/**
	 * Returns a six-element affine matrix; without a text field, a layer at left 10, top 20 gives
	 * {1, 0, 0, 1, 10, 20}.
	 */
	public double [] syncOrigin() {
		synchronized (syncRoot) {
			TextFieldContent txtFieldContent = TypeHelper.asType(content,
				TextFieldContent.class);
			if (txtFieldContent != null) {
				return txtFieldContent.getMatrix();
			}
			
			return new double[] { 1, 0, 0, 1, getLeft(), getTop() };
		}
	}
	
	/**
	 * Any length other than six throws; when the content is not a TextFieldContent, a valid matrix
	 * is accepted without being stored.
	 */
	public final void setTransformMatrix(double[] value) {
		if (value.length != 6) {
			throw new InvalidOperationException2(
				"Transform matrix length must 6");
		}
		
		TextFieldContent txtFieldContent = TypeHelper.asType(content,
			TextFieldContent.class);
		if (txtFieldContent != null) {
			txtFieldContent.setMatrix(value);
		}
	}
	
	public final DocumentResourceDictionary getExtraInfo() {
		TextFieldContent txtFieldContent = TypeHelper.asType(content,
			TextFieldContent.class);
		synchronized (syncRoot) {
			return txtFieldContent.getStream();
		}
	}
	
	public Image2 getTimestampInfo() {
		return dataLoader;
	}
	
	/**
	 * Passing the current loader again returns early so it is not closed while still in use;
	 * passing null closes the old loader and clears the field.
	 */
	public void setDataLoader2(Image2 value) {
		if (dataLoader == value) {
			return;
		}
		
		if (dataLoader != null) {
			dataLoader.close();
		}
		dataLoader = value;
	}
	
	public final boolean getOpacityInfo() {
		return transformed;
	}
	
	public final void setTransformed(boolean value) {
		transformed = value;
	}
	
	public StringFormat2 getNameInfo() {
		synchronized (syncRoot) {
			return content.getStringFormat();
		}
	}
	
	public AbstractTextItem getDividerInfo() {
		return content;
	}
	
	public void setContent(AbstractTextItem value) {
		content = value;
	}
	
	/**
	 * All drawing overloads end in content.drawTextAtSizedWithFormat. A missing location is the
	 * layer's top-left, a missing size is the current font size, and a missing color is getColor.
	 */
	@Override
	public void drawText(String text) {
		content.drawTextAtSizedWithFormat(text,
			new Point2(getLeft(), getTop()),
			getFont().getSize(),
			getColor());
	}
	
	@Override
	public void drawTextSized(String text, float sizeInPoints) {
		content.drawTextAtSizedWithFormat(text,
			new Point2(getLeft(), getTop()),
			sizeInPoints,
			getColor());
	}
	
	@Override
	public void drawTextWithFormat(String text, Color2 format) {
		content.drawTextAtSizedWithFormat(text,
			new Point2(getLeft(), getTop()),
			getFont().getSize(),
			format);
	}
	
	@Override
	public void drawTextSizedWithFormat(String text, float sizeInPoints,
		Color2 format) {
		content.drawTextAtSizedWithFormat(text,
			new Point2(getLeft(), getTop()),
			sizeInPoints,
			format);
	}
	
	@Override
	public void drawTextAtSized(String text,
		Point2 location,
		float sizeInPoints) {
		content.drawTextAtSizedWithFormat(text, location, sizeInPoints, getColor());
	}
	
	@Override
	public void drawTextAtWithFormat(String text,
		Point2 location,
		Color2 format) {
		content.drawTextAtSizedWithFormat(text, location, getFont().getSize(),
			format);
	}
	
	@Override
	public void drawTextAt(String text, Point2 location) {
		content.drawTextAtSizedWithFormat(text, location, getFont().getSize(), getColor());
	}

	@Override
	public void drawTextAtSizedWithFormat(String text, Point2 location,
		float sizeInPoints,
		Color2 format) {
		content.drawTextAtSizedWithFormat(text, location, sizeInPoints, format);
	}
	
	/**
	 * Builds one TextRunInfo per parsed segment of a text field, or returns an empty array for
	 * other content. Cached fonts supply the PostScript name, family and weight. Unknown fonts
	 * keep the segment name and get a null family.
	 */
	public final TextRunInfo [] getTypeInfo() {
		ObjectList items = new ObjectList();
		
		TextFieldContent txtFieldContent = TypeHelper.asType(content,
			TextFieldContent.class);
		
		if (txtFieldContent != null) {
			synchronized (syncRoot) {
				Iterator iterator
					= txtFieldContent.getResources().getSegments().iterator();
				try {
					while (iterator.hasNext()) {
						ParsedSegment segment
							= (ParsedSegment)iterator.next();
						TextRunInfo ti = new TextRunInfo();
						ti.setStartIndex(segment.getOffset());
						ti.setEndIndex(segment.getLength());
						ti.setVisible(segment.isEnabled());
						
						FontInfo fontInfo
							= FontCache.getFontByName(segment.getName());
						
						if (fontInfo != null) {
							ti.setFontName(fontInfo.getPostScriptName());
							ti.setFontFamily(fontInfo.getFamilyName());
							ti.setFontWeight(fontInfo.getWeight());
						} else {
							ti.setFontName(segment.getName());
							ti.setFontFamily(null);
						}
						items.addItem(ti);
					}
				} finally {
					// The iterator is disposed even when building a run throws.
					if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
						(( Disposable  )iterator).dispose();
					}
				}
			}
		}
		
		return (TextRunInfo[])items.toArray(new TextRunInfo[0]);
	}

	public static TextItem createWithoutContent(PsdHeader header, Palette palette) {
		return new TextItem(header, palette);
	}
	
	public static TextItem createCopy(PsdLayer layer, PsdImageWriter context) {
		return new TextItem(layer, context);
	}
	
	public static TextItem createHeader() {
		return new TextItem();
	}
	
	/**
	 * Factors under 0.001 in magnitude leave the number unchanged: size 12 with factor 0 stays 12,
	 * while factor 1.5 gives 18.
	 */
	private static float scaleFloat(float number, double value) {
		if (MathHelper.Abs(value) < 0.001d) {
			return number;
		}
		
		return (float)((double)(number) * value);
	}
	
	/**
	 * Cached fonts contribute their full name and OR their weight into the style. If that font
	 * does not resolve, the family name is tried at the same scaled size. Names missing from the
	 * cache are used as given, without the availability check.
	 */
	public static Font2 resolveFont(Font2 font, float size, double scaleFactor,
		RenderingOptions options) {
		int style = font.getStyle();
		FontInfo fontInfo
			= FontCache.getFontByName(font.getName());
		String fontFamily;
		
		if (fontInfo != null) {
			fontFamily = fontInfo.getFullName();
			style |= fontInfo.getWeight();
		} else {
			fontFamily = font.getName();
		}
		
		Font2 resultFont = new Font2(fontFamily, scaleFloat(size, scaleFactor),
			style, 2);
		
		if (fontInfo != null && !isFontAvailable(resultFont, options)) {
			resultFont = new Font2(fontInfo.getFamilyName(),
				scaleFloat(size, scaleFactor), style, 2);
		}
		
		return resultFont;
	}
	
	/**
	 * Resolves the concrete font and treats a fallback name as unavailable. When the OS type is
	 * nonzero, the fallback is the collection's default. Otherwise a request that resolved to the
	 * platform sans-serif or the FontDefaults font counts as a fallback. The resolved font is
	 * disposed in every case.
	 */
	public static boolean isFontAvailable(Font2 font, RenderingOptions options) {
		TextFont textFont
			= FontCache.getFont(font, options);
		try {
			if (FontLoader.getOsType() != 0) {
				return !StringHelper.areEqual(textFont.getName(),
					FontCollection2.getInstance().getDefaultFontName());
			}
			if (!font.getName().equals(defaultFontName)
				&& textFont.getName().equals(defaultFontName)) {
				return false;
			}
			
			return !StringHelper.areEqual(textFont.getName(),
				FontDefaults.getDefaultFont().getName());
		} finally {
			textFont.dispose();
		}
	}
	
	/**
	 * Keeps size, style and unit and changes only the name.
	 */
	public static Font2 copyFontWithName(Font2 font, String fontName) {
		return new Font2(fontName, font.getSize(), font.getStyle(),
			font.getUnit());
	}
	
	/**
	 * Returns the first NumericField among the current blocks, or null.
	 */
	public final NumericField findFontData() {
		for (PsdBlock block: initialize()) {
			if (TypeHelper.isType(block, NumericField.class)) {
				return (NumericField)block;
			}
		}
		
		return null;
	}
	
	@Override
	protected void releaseManagedResources() {
		if (dataLoader != null) {
			dataLoader.dispose();
			// Cleared so a second release does not dispose it again.
			dataLoader = null;
		}
		super.releaseManagedResources();
	}
	
	/**
	 * The first block of either type wins, so block order decides the content kind; if none
	 * matches, content is left as it was.
	 */
	private void initContent(PsdBlock[] blocks) {
		for (PsdBlock i: blocks) {
			if (TypeHelper.isType(i, NumericField.class)) {
				content = new TextFieldContent(this, context,
					(NumericField)i);
				break;
			}
			if (TypeHelper.isType(i, FontSourceBase.class)) {
				content = new FontSourceTextContent(this, context,
					(FontSourceBase)i);
				break;
			}
		}
	}

	//endregion
}
