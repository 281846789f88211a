/*
 * Keeps BinaryChunk items in an untyped list. takeByKey returns the first chunk whose start equals
 * the key, optionally removing it, or null if none matches.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class PathSegmentList {
	DocumentContext anchor;
	int count;
	ArrayList items = new ArrayList();

	BinaryChunk takeByKey(int key, boolean removeAfter) {
		for (int i = 0; i < items.size(); i++) {
			BinaryChunk chunk = (BinaryChunk) items.get(i);
			if (chunk.start == key) {
				if (removeAfter) {
					items.remove(i);
				}

				return chunk;
			}
		}
		return null;
	}

	boolean isEmpty() {
		return items == null || items.size() == 0;
	}
}
