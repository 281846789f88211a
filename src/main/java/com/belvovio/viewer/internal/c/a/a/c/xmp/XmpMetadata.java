/*
 * An XmpSchema that handles a few properties specially: setValue looks up the normalized key in
 * dateKeys and routes date, identifier and rating keys to their own setters. Any other key goes to
 * the base class.
 */
package com.belvovio.viewer.internal.c.a.a.c.xmp;

import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.c.a.a.c.xmpcore.XmpArrayNode;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpSchema;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.memory.BasicAllocator;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class XmpMetadata extends XmpSchema {
	/**
	 * The switch in setValue relies on these positions: 0 to 2 are dates, 3 is identifier and 4 is
	 * rating. Inserting an entry shifts every case after it.
	 */
	private static final StringIndex dateKeys = new StringIndex("xmp:createdate",
		"xmp:metadatadate", "xmp:modifydate", "xmp:identifier", "xmp:rating");

	public XmpMetadata() {
		super("xmp", "http://ns.adobe.com/xap/1.0/");
	}

	public XmpMetadata(String prefix, String namespaceURI) {
		super(prefix, namespaceURI);
	}

	@Override
	public void setValue(String key, String value) {
		// A null or empty key throws before lookup; the value is not checked here.
		if (StringUtils.isNullOrEmpty(key)) {
			throw new ArgumentNullException2("key", "Metadata key is not provided");
		}

		switch (dateKeys.indexOf(StringUtils.normalize(key))) {
		case 0:
		case 1:
		case 2:
			setDate(key, value);
			break;
		case 3:
			// The identifier is stored as an array node built with 0, under the key as given
			// rather than its normalized form.
			XmpArrayNode node = new XmpArrayNode(0);
			node.setValue(value);
			addNode(key, node);
			break;
		case 4:
			setRating(key, value);
			break;
		default:
			super.setValue(key, value);
			break;
		}
	}

	public void setModifyDate(DateTimeTicks dateTime) {
		addNode(XmpKeys.modifyDateKey, new BasicAllocator(dateTime.getTicks()));
	}
}
