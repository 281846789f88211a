/*
 * Tracks the fonts, patterns, graphics states and image objects in use, creating each on first
 * request and reusing it by key afterwards. Integer types 1 to 4 select these four groups
 * throughout, and typeInfo maps them to dictionary names and abbreviations. writeResources emits
 * the name-to-reference dictionaries and writeAll writes the objects themselves, both in that same
 * type order.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.bitmap5.ColorPair;
import com.belvovio.viewer.internal.bitmap5.ImageCrop;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.imageencode.ImageXObject;
import com.belvovio.viewer.internal.lib.core.pdf.system.collections.Generic.SortedList;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.pattern.ExtGState;
import com.belvovio.viewer.internal.pattern.PatternBrush;
import com.belvovio.viewer.internal.pattern.PatternCache;
import com.belvovio.viewer.internal.pdf.fonts.PdfFont;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ResourceCollection {
	private final DocumentContext document;
	private final SortedList<String, PdfFont> fonts = new com.belvovio.viewer.internal.lib.core.pdf.internal.containers.PairOperandsB<>();
	private final SortedList<String, PatternBrush> patterns = new com.belvovio.viewer.internal.lib.core.pdf.internal.containers.PairOperandsB<>();
	private final SortedList<String, ExtGState> extGStates = new com.belvovio.viewer.internal.lib.core.pdf.internal.containers.PairOperandsB<>();
	/**
	 * Keyed by image hash rather than by resource name.
	 */
	private final SortedList<Integer, ImageXObject> xObjects = new SortedList<>();

	private final PatternCache patternCache = new PatternCache();

	public ResourceCollection(DocumentContext document) {
		this.document = document;
	}

	/**
	 * Any type outside 1 to 4 throws InvalidOperationException.
	 */
	public int getCount(int type) {
		switch (type) {
			case 1:
				return this.fonts.size();
			case 2:
				return this.patterns.size();
			case 3:
				return this.extGStates.size();
			case 4:
				return this.xObjects.size();
		}
		throw new InvalidOperationException("Unknown resource type.");
	}

	public PdfFont getOrCreateFont(TextFont textFont, boolean requiresEncoding, int options) {
		// A non-standard font becomes type 2 or 3 depending on requiresEncoding; a standard font
		// becomes 0 when standard-encoded and 1 otherwise.
		int fontType = 0;
		if (!textFont.getFont().isStandardFont()) {
			if (requiresEncoding) {
				fontType = 2;
			} else {
				fontType = 3;
			}
		} else if (textFont.getFont().isStandardEncoded()) {
			fontType = 0;
		} else {
			fontType = 1;
		}

		String key = buildFontKey(textFont, textFont.getFlags(), fontType);

		// tryGetValue returns the found font through this one-element array.
		PdfFont[] tmpFont = {null};
		boolean contains = this.fonts.tryGetValue(key, tmpFont);
		PdfFont font = tmpFont[0];
		if (!contains) {
			// Only the first request for a key creates the font; later requests get the same
			// instance.
			font = PdfFont.create(this.document, textFont.getFlags(), textFont.getFont(), fontType, options);
			this.fonts.set_Item(key, font);
		}
		return font;
	}

	/**
	 * Concatenates family and style when present, then the encoding name, then flags and type
	 * after dashes; for example, family Sans, style Bold, encoding Enc, flags 2 and type 3 give
	 * SansBoldEnc-2-3.
	 */
	private static String buildFontKey(TextFont textFont, int flags, int fontType) {
		StringBuilder key = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(textFont.getFont().getFamilyName())) {
			key.append(textFont.getFont().getFamilyName());
		}
		if (!StringUtils.isNullOrEmpty(textFont.getFont().getStyleName())) {
			key.append(textFont.getFont().getStyleName());
		}
		key.append(textFont.getFont().getEncoding().getName());
		key.append("-").append(flags);
		key.append("-").append(fontType);
		return key.toString();
	}

	public PatternBrush getOrCreatePattern(ScaledHandle scaledPattern) {
		// Patterns the cache does not accept are created and registered again on every call.
		boolean hasHandle = PatternCache.isCacheable(scaledPattern);
		if ((hasHandle) && (this.patternCache.contains(scaledPattern))) {
			return this.patternCache.get(scaledPattern);
		}
		PatternBrush pattern = PatternBrush.createBrush(scaledPattern, this.document);
		// Every created pattern is registered under its resource name, so writeResources and
		// writeAll include it.
		this.patterns.set_Item(pattern.getResourceName(), pattern);
		if (hasHandle) {
			this.patternCache.put(scaledPattern, pattern);
		}
		return pattern;
	}

	/**
	 * Each call creates and registers a new state; nothing is reused.
	 */
	public ExtGState createGroup() {
		ExtGState state = new ExtGState(this.document);
		this.extGStates.set_Item(state.getResourceName(), state);
		return state;
	}

	public ImageXObject getOrCreateImage(byte[] data, ImageCrop area, ColorPair slot) {
		// Images are shared through the document's resources, keyed by their hash
		int imageID = ImageCrop.computeHashWithOptions(data, area, slot);
		ImageXObject[] tmpImage = {null};
		// The lookup goes to the document's resource collection, so one object serves every
		// collection asking for the same hash. It is still added here so that this collection's
		// dictionary names it.
		boolean contains = this.document.getResources().xObjects.tryGetValue(Integer.valueOf(imageID), tmpImage);
		ImageXObject image = tmpImage[0];
		if (!contains) {
			image = new ImageXObject(this.document, data, area, slot);
			this.document.getResources().xObjects.set_Item(Integer.valueOf(imageID), image);
		}
		this.xObjects.set_Item(Integer.valueOf(imageID), image);
		return image;
	}

	public void writeResources(ObjectWriter writer) {
		writeResourceList(1, writer);
		writeResourceList(2, writer);
		writeResourceList(3, writer);
		writeResourceList(4, writer);
	}

	public void writeAll(ObjectWriter writer) {
		writeCollection(this.fonts, writer);
		writeCollection(this.patterns, writer);
		writeCollection(this.extGStates, writer);
		writeCollection(this.xObjects, writer);
	}

	private void writeResourceList(int type, ObjectWriter writer) {
		List resources = listResources(type);
		// An empty type writes nothing, not even its name key.
		if (resources.size() == 0) {
			return;
		}
		// Emits the type name, such as /Font, then one name-to-reference entry per resource.
		writer.writeFormatted("/{0}", getTypeName(type));
		writer.beginDictionary();
		for (Annotation2 item : (List<Annotation2>) resources) {
			writer.writeNameValue(StringUtils.format("/{0}", new Object[]{item.getResourceName()}), item.getReference());
		}
		writer.endDictionary();
	}

	private static <TKey, TValue extends Annotation2> void writeCollection(SortedList<TKey, TValue> list,
	                                                                       ObjectWriter writer) {
		if (list.size() == 0) {
			return;
		}
		for (Annotation2 item : list.getValues()) {
			item.write(writer);
		}
	}

	public static String getTypeName(int type) {
		// An unknown type finds no entry, and the field access then throws NullPointerException.
		return (String) ((ResourceType) typeInfo.get(type)).name;
	}

	public static String getAbbreviation(int type) {
		return (String) ((ResourceType) typeInfo.get(type)).abbreviation;
	}

	private <TKey, TValue extends Annotation2> List<Annotation2> toList(SortedList<TKey, TValue> list) {
		List resources = new LinkedList();
		for (Annotation2 res : list.getValues()) {
			resources.add(res);
		}
		return resources;
	}

	/**
	 * Declared above the static block, so the map exists before the block fills it during class
	 * initialization.
	 */
	private static final Map<Integer, ResourceType> typeInfo = new HashMap<>();

	private List<Annotation2> listResources(int type) {
		switch (type) {
			case 1:
				return toList(this.fonts);
			case 2:
				return toList(this.patterns);
			case 3:
				return toList(this.extGStates);
			case 4:
				return toList(this.xObjects);
		}
		throw new InvalidOperationException("Unknown resource type.");
	}

	static {
		typeInfo.put(1, new ResourceType("Font", "F"));
		typeInfo.put(2, new ResourceType("Pattern", "P"));
		typeInfo.put(3, new ResourceType("ExtGState", "GS"));
		typeInfo.put(4, new ResourceType("XObject", "X"));
	}
}
