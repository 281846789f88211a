/*
 * A resource holding a list of pattern styles, keyed by one of three type ids. addStyle replaces
 * the style whose name matches the new style's normalized name, or appends it. writeBody writes
 * each style as a 4-byte length followed by its data, then pads from the start of that list.
 * getLength is the same sum passed through Alignment.alignTo4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.PatternSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class StyleListResource extends ContentHeader {
	private final int styleId;
	private Pattern2[] styles;

	public StyleListResource() {
		// The no-argument constructor uses the same id that create uses for depths other than 16
		// and 32.
		this.styleId = 1348564084;
		styles = new Pattern2[0];
	}

	/**
	 * Add a style to the list
	 *
	 * @param value Style to add
	 */
	public final void addStyle(PatternSettings value) {
		if (styles == null) {
			styles = new Pattern2[0];
		}
		Pattern2[] mutableStyles = styles;

		boolean isAdded = false;
		// The match key is the normalized mime type with trailing NUL characters removed.
		String unicodeId = Strings.trimEnd(Strings.normalize(value.getMimeType()), new char[]{(char) 0});

		// mutableStyles is the same array as styles, so a match is replaced in place and the list
		// does not grow.
		for (int i = 0; i < mutableStyles.length; i++) {
			Pattern2 existingStyle = mutableStyles[i];
			if (Strings.compare(unicodeId, existingStyle.getUnicodeName(), true) == 0) {
				isAdded = true;
				mutableStyles[i] = Pattern2.create(value);
				break;
			}
		}

		if (!isAdded) {
			// Without a match, a new array one element longer replaces styles.
			ItemList<Pattern2> buffer = new ItemList<Pattern2>(mutableStyles);
			buffer.addItem(Pattern2.create(value));
			styles = buffer.toArray(new Pattern2[0]);
		}
	}

	public StyleListResource(int styleId, Pattern2[] styles) {
		this.styleId = styleId;
		this.styles = styles;
	}

	public final Pattern2[] getStyles() { return styles; }

	@Override
	public int getSignature() {
	    return 943868237;
	}

	@Override
	public int getId() {
	    return styleId;
	}

	@Override
	public int getLength() {
	    // For styles with data lengths 10 and 7, dataSize gives (4 + 10) + (4 + 7) = 25 before
	    // alignTo4.
	    return Alignment.alignTo4(dataSize());
	}

	@Override
	public void writeBody(StreamContainer writer, int version) {
	    writeDefaultHeader(writer);

	    long start = writer.getPosition();
	    for(Pattern2 style : getStyles()) {
	        writer.write(ByteConverter2.getBytes(style.getDataLength()));
	        style.writeTo(writer);
	    }
	    // Padding is measured from the first style's length field, so the header does not affect
	    // the alignment.
	    Alignment.padTo4(writer, start);
	}

	/**
	 * Create style resource of default values
	 *
	 * @param depth Depth of image
	 * @return Resource of given depth
	 */
	public static StyleListResource create(int depth) {
		int id = 1348564084;
		// Depths 32 and 16 get their own ids, and every other depth keeps the default id.
		if (depth == 32) {
			id = 1348564019;
		} else if (depth == 16) {
			id = 1348564018;
		}

		StyleListResource sw = new StyleListResource(id, new Pattern2[0]);
		addDefaultStyle(sw);
		return sw;
	}

	/**
	 * Adds default pattern style to the StyleListResource
	 *
	 * @param inList StyleListResource to add pattern style
	 */
	public static void addDefaultStyle(StyleListResource inList) {
		Pattern2 defStyle = Pattern2.createDefault();
		// A null styles array is treated as empty, so the result holds only the default style.
		ItemList<Pattern2> buffer = (inList.getStyles() != null) ? new ItemList<Pattern2>(inList.getStyles()) : new ItemList<Pattern2>();
		buffer.addItem(defStyle);
		inList.styles = buffer.toArray(new Pattern2[0]);
	}

	private int dataSize() {
		int res = 0;
		for(Pattern2 style : getStyles()) {
			res += 4 + style.getDataLength();
		}

		return res;
	}
}
