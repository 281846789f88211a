/*
 * Serves stream requests from an in-memory dictionary of byte arrays keyed by absolute URI string.
 * resolveStream looks the key up and wraps the stored bytes in a BufferStream. It returns null for
 * a null URI, for a key that is not present, or when building the stream throws a
 * RuntimeException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.xml3.XmlSerializer;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

class CacheStreamProvider extends XmlSerializer {
	private SortedDictionary2<String, byte[]> cache = new SortedDictionary2<String, byte[]>();

	public CacheStreamProvider(SortedDictionary2<String, byte[]> entries) {
		this.cache = new SortedDictionary2<String, byte[]>(entries);
	}

	@Override
	public Object resolveStream(UriScheme uri, String groupId, ClrType t) {
		if (uri != null && this.cache.containsKey(uri.getAbsoluteUri())) {
			try {
				return new BufferStream(TypeUtil.cast(this.cache.get_Item(uri.getAbsoluteUri()), byte[].class), false);
			}
			catch (RuntimeException exception) {
				CommonUtil.ignoreException(exception);
			}
		}

		return null;
	}
}
