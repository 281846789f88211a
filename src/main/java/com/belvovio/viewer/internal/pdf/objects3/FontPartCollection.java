/*
 * Holds embedded parts keyed by each part's own key, with lookup by key and iteration over the
 * stored parts.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import java.util.Iterator;

public class FontPartCollection implements Iterable {

	private final DeviceColorSpace entries = new DeviceColorSpace(false);

	public void add(EmbeddedPart part) {
		entries.put(part.getKey(), part);
	}

	public EmbeddedPart getPart(String key) {
		return (EmbeddedPart) entries.get(key);
	}

	@Override
    public Iterator iterator() {
		return entries.values().iterator();
	}
}
