/*
 * Holds one document theme: major and minor font sets, a lazily created color scheme and style
 * sheet, a color mapping, extra package parts and the raw theme package stream. Integer ids from
 * callers are routed to these pieces; font ids also consult the color mapping's script codes to
 * prefer a per-script custom font name. copy builds a deep copy for most members and re-points the
 * copied color scheme at the new theme. exportThemeXml turns the package XML into a themeOverride
 * stream on such a copy. A single built-in theme is loaded lazily from an embedded document and
 * shared.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.ResourceLoader;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;
import com.belvovio.viewer.internal.crypto.internal.XmlOutputWriter;

import java.util.HashMap;
import java.util.Map;

public class FontClass implements ResourceTable, ItemSource, Cloneable {
	private PropertySet majorFont;
	private PropertySet minorFont;
	private String drawingNamespace;
	private PartRef themePackage;
	private ColorScheme colorScheme;
	private StyleSheet styleSheet;
	private ThreeSlotStyles extensions;

	private String name;
	private String description;

	private HashMap<String, PartRef> parts = new HashMap<String, PartRef>();
	private SizeConfig colorMapping;

	private Shading3<ContentNode> annotations;

	public PropertySet getMajorFont() {
		return majorFont;
	}

	public PropertySet getMinorFont() {
		return minorFont;
	}

	private static FontClass defaultInstance;
	private static Object lock = new Object();
	private Document2 themeLoader;

	/**
	 * Double-checked lazy load: the outer test skips locking once loaded, and the inner test stops
	 * two threads that both saw null from loading twice.
	 */
	static FontClass getDefaultInstance() {
		if (defaultInstance == null) {
			synchronized (lock) {
				if (defaultInstance == null)
					defaultInstance = loadBuiltInTheme();
			}
		}

		return defaultInstance;
	}

	/**
	 * Bits 16 to 23 equal to 1 select the major font set, any other value the minor one. The low
	 * 16 bits pick both the script code from colorMapping and the fallback name, so colorMapping
	 * must be set for ids 1 to 4. Example: 0x10002 takes the major set, depthValue and
	 * primaryName.
	 */
	@Override
	@Deprecated
	public String getString(int id) {
		PropertySet fontSet;
		if ((id & 0xFF0000) == 0x10000)
			fontSet = majorFont;
		else
			fontSet = minorFont;

		if (fontSet == null)
			return null;

		FontDefinition primitive;
		int scriptCode;
		switch (id & 0xffff) {
		case 1:
		case 4:
			scriptCode = colorMapping.widthValue;
			primitive = fontSet.tertiaryName;
			break;
		case 2:
			scriptCode = colorMapping.depthValue;
			primitive = fontSet.primaryName;
			break;
		case 3:
			scriptCode = colorMapping.heightValue;
			primitive = fontSet.secondaryName;
			break;
		default:
			// 1024 & 255 is 0, so getScriptName returns null, the custom lookup is skipped, and
			// with no primitive the method returns null.
			scriptCode = 1024;
			primitive = null;
			break;
		}

		// Look for a custom name first.
		String scriptName = getScriptName(scriptCode);
		if (StringUtils.hasContent(scriptName)) {
			StringPair pair = ArchiveUtil.findByKey(fontSet.getCustomValues(), scriptName);
			if (pair != null && StringUtils.hasContent(pair.getValue())) {
				return pair.getValue();
			}
		}

		if (primitive != null) {
			return primitive.getName();
		}

		return null;
	}

	@Override
	@Deprecated
	public ColorTransform getStyle(int id) {
		// Returns a copy so callers cannot alter the shared scheme; the id goes through
		// ColorScheme's 12-to-15 remapping, and the scheme is created on demand if absent.
		ColorTransform color = getColorScheme().getColor(id);
		return color == null ? null : color.copy();
	}

	@Override
	@Deprecated
    public StyleFormat getNode(int id) {
        return getStyleSheet().getRule(id).copy();
    }

	@Override
    @Deprecated
    public StyleFormat getChild(int id) {
        return getStyleSheet().getMediaRule(id).copy();
    }

	@Override
    @Deprecated
    public ContentFactory getFactory(int id) {
        return getStyleSheet().getImport(id).copy();
    }

	@Override
    @Deprecated
    public StyleEffect getValue(int id) {
        return getStyleSheet().getFontFace(id).copy();
    }

	final void setMajorFont(PropertySet value) {
		majorFont = value;
	}

	final void setMinorFont(PropertySet value) {
		minorFont = value;
	}

	final FontClass copy() {
		// The clone is shallow, so every mutable member must be replaced below. extensions and
		// themeLoader are not replaced and stay shared with the original.
		FontClass fontClass = (FontClass) (memberwiseClone());
		// Runs unconditionally, so themePackage must be non-null or a NullPointerException
		// follows.
		fontClass.setThemePackage(themePackage.copy(), drawingNamespace);
		// Clone other stuff.
		if (colorScheme != null) {
			// Without resetting the owner, the copied scheme would still resolve colors against
			// the original theme.
			fontClass.colorScheme = colorScheme.copy();
			// Set new owner of the color scheme.
			fontClass.colorScheme.setOwner(fontClass);
		}

		if (styleSheet != null)
			fontClass.styleSheet = styleSheet.copy();

		if (majorFont != null)
			fontClass.majorFont = majorFont.copy();

		if (minorFont != null)
			fontClass.minorFont = minorFont.copy();

		if (parts != null) {
			fontClass.parts = new HashMap<String, PartRef>();
			for (Map.Entry<String, PartRef> entry : parts.entrySet())
				ArchiveUtil.putValue(fontClass.parts, entry.getKey(), entry.getValue().copy());
		}

		// Clone color mapping.
		if (colorMapping != null)
			fontClass.colorMapping = colorMapping.copy();

		// Clone annotations.
		fontClass.annotations = PropertyHolder.copyMap(annotations);

		return fontClass;
	}

	/**
	 * Equal when both are the same reference, or when every id in AttributeMap.FONT_KEYS resolves
	 * to an equal name, with two nulls counting as equal.
	 */
	static boolean isSameFontSet(FontClass x, FontClass y) {
		if (ArchiveUtil.referenceEquals(x, y))
			return true;

		if (ArchiveUtil.referenceEquals((FontClass) null, x))
			return false;

		if (ArchiveUtil.referenceEquals((FontClass) null, y))
			return false;

		for (int fontId : AttributeMap.FONT_KEYS) {
			String xName = x.getString(fontId);
			String yName = y.getString(fontId);
			if (StringUtil.areEqual(xName, yName) == false)
				return false;
		}

		return true;
	}

	/**
	 * Two distinct themes compare equal whenever their slot-10 colors match, even if all other
	 * slots differ.
	 */
	static boolean isSameColorScheme(FontClass x, FontClass y) {
		if (ArchiveUtil.referenceEquals(x, y))
			return true;

		// Null against non-null is unequal. Otherwise only the slot-10 hyperlink color is compared.
		if (ArchiveUtil.isAnyNull(x, y))
			return false;

		// Only a single key color is compared.
		return x.getColorScheme().getHyperlinkColor().equals(y.getColorScheme().getHyperlinkColor());
	}

	/**
	 * Resolved values go into a separate map and are copied back only after the indexed loop, so
	 * the map is not changed while it is being walked. Key 500 is noted in the loop and removed
	 * after the copy-back.
	 */
	static void resolveAttributes(FontClass theme, AttributeMap attributes) {
		AttributeMap contextual = new AttributeMap();
		boolean isDefault = false;

		for (int i = 0; i < attributes.getCount(); i++) {
			int id = attributes.getKeyAt(i);
			Object value = attributes.getValueAt(i);
			switch (id) {
			case 230:
			case 235:
			case 240:
			case 270:
				value = FontFace.resolve(value, theme);
				contextual.set(id, FontFace.toAttribute(value));
				break;
			case 500:
				isDefault = true;
				break;
			}
		}

		// Copy the resolved attributes into the given attributes.
		contextual.copyTo(attributes);

		// Remove the default property after the themed attributes are resolved.
		if (isDefault)
			attributes.remove(500);
	}

	/**
	 * Works on a copy so the original's package stream is never replaced. The source stream is
	 * rewound first because an earlier read may have left it past the start. Any failure is
	 * rethrown wrapped in a RuntimeException.
	 */
	final FontClass exportThemeXml() {
		try {
			FontClass theme = copy();

			// Read theme Xml.
			themePackage.getStream().setPosition(0L);
			XmlNodeReader reader = new XmlNodeReader(themePackage.getStream());

			// Write our theme Xml.
			ByteBuffer2 stream = new ByteBuffer2();
			XmlOutputWriter writer = new XmlOutputWriter(stream, false);
			writer.writeStartElement("a:themeOverride");
			writer.writeAttribute("xmlns:a", theme.drawingNamespace);

			// Move to the "theme" element.
			reader.seekElement("theme");
			// Move to the "themeElements" element.
			reader.seekElement("themeElements");

			// Copy the content of "themeElements".
			while (!reader.isAttributeNamed("themeElements")) {
				// Raw text is copied until the reader reports the themeElements name again, and it
				// becomes the children of the a:themeOverride root.
				String text = reader.readText();
				writer.writeRaw(text);
			}

			writer.finish();
			stream.setPosition(0L);

			// Only the copy receives the new stream, rewound to 0 so the next reader starts at the
			// beginning.
			theme.themePackage.setStream(stream);

			return theme;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

	final void setThemePackage(PartRef part, String drawingNamespace) {
		this.themePackage = part;
		this.drawingNamespace = drawingNamespace;
	}

	final PartRef getThemePackage() {
		return themePackage;
	}

	final String getDrawingNamespace() {
		return drawingNamespace;
	}

	final HashMap<String, PartRef> getExtraParts() {
		return parts;
	}

	final String getName() {
		return name;
	}

	final void setName(String value) {
		name = value;
	}

	final String getDescription() {
		return description;
	}

	final void setDescription(String value) {
		description = value;
	}

	final SizeConfig getColorMapping() {
		return colorMapping;
	}

	final void setColorMapping(SizeConfig value) {
		colorMapping = value;
	}

	/**
	 * Never returns null; a scheme created here is owned by this theme.
	 */
	final ColorScheme getColorScheme() {
		if (colorScheme == null)
			colorScheme = new ColorScheme(this);
		return colorScheme;
	}

	final StyleSheet getStyleSheet() {
		if (styleSheet == null)
			styleSheet = new StyleSheet();
		return styleSheet;
	}

	final ThreeSlotStyles getExtensions() {
		return extensions;
	}

	final void setExtensions(ThreeSlotStyles value) {
		extensions = value;
	}

	@Override
	@Deprecated
	public Shading3<ContentNode> getItems() {
		return annotations;
	}

	@Override
	@Deprecated
	public void setItems(Shading3<ContentNode> value) {
		annotations = value;
	}

	/**
	 * Any part that is null is skipped, so a theme with no fonts and no scheme is not customized.
	 */
	final boolean isCustomized() {
		// Major font can be null.
		if (majorFont != null) {
			if (majorFont.isDirty())
				return true;
		}

		if (minorFont != null) {
			if (minorFont.isDirty())
				return true;
		}

		if (colorScheme != null) {
			if (colorScheme.isDirty())
				return true;
		}

		return false;
	}

	/**
	 * When the existing color scheme is marked dirty, the new loader is handed straight to
	 * LayoutProcessor.applyToNode.
	 */
	final void setThemeLoader(Document2 value) {
		themeLoader = value;
		if (colorScheme != null) {
			if (colorScheme.isDirty())
				disposeLoader();
		}
	}

	/**
	 * Uses the low byte of a Windows LCID as the primary language and returns an ISO 15924 script
	 * tag. Example: 1028 & 255 is 4 and 1028 is listed as traditional, giving "Hant", while 2052 &
	 * 255 is also 4 but gives "Hans".
	 */
	private static String getScriptName(int lcid) {
		switch (lcid & 255) {
		case 1:
			return "Arab";
		case 4:
			return isTraditionalChinese(lcid) ? "Hant" : "Hans";
		case 13:
			return "Hebr";
		case 17:
			return "Jpan";
		case 18:
			return "Hang";
		case 30:
			return "Thai";
		case 42:
			return "Viet";
		case 57:
			return "Deva";
		case 69:
			return "Beng";
		case 70:
			return "Guru";
		case 71:
			return "Gujr";
		case 72:
			return "Orya";
		case 73:
			return "Taml";
		case 74:
			return "Telu";
		case 75:
			return "Knda";
		case 76:
			return "Mlym";
		case 80:
			return "Mong";
		case 81:
			return "Tibt";
		case 83:
			return "Khmr";
		case 84:
			return "Laoo";
		case 89:
			return "Deva";
		case 90:
			return "Syrc";
		case 91:
			return "Sing";
		case 92:
			return "Cher";
		case 93:
			return "Cans";
		case 101:
			return "Thaa";
		case 115:
			return "Ethi";
		case 120:
			return "Yiii";
		default:
			return null;
		}
	}

	private static boolean isTraditionalChinese(int lcid) {
		switch (lcid) {
		case 1028:
		case 3076:
		case 5124:
			return true;
		}

		return false;
	}

    private void disposeLoader() {
        if (themeLoader != null) {
            LayoutProcessor.applyToNode(themeLoader);
        }
    }

	/**
	 * The resource stream is closed in the finally block whether parsing succeeds or fails. Any
	 * exception becomes an IllegalStateException, so getDefaultInstance never returns a
	 * half-loaded theme.
	 */
	private static FontClass loadBuiltInTheme() {
		try {
			String resouceName = "Aspose.Words.Resources.AllStyles2007.docx";
			Document3 stream = ResourceLoader.openResource(resouceName, Document2.class);
			try {
				Document2 doc = new Document2(stream, null, false);
				return doc.getTheme();
			} finally {
				if (stream != null)
					stream.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot load built in theme from an embedded resource.", e);
		}
	}

	/**
	 * Object.clone copies fields shallowly; the checked exception cannot occur because the class
	 * is Cloneable, so it is wrapped unchecked.
	 */
	protected Object memberwiseClone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
