/*
 * Looks up handlers by integer code in a static registry. findByCode returns the first match, or
 * null when no entry has that code, and apply does nothing by default.
 */
package com.belvovio.viewer.internal.codepages.support.pcl5.commands.metafile;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public abstract class RecordType {
	private static RecordType[] registry = new RecordType[0];

	abstract int getCode();

	static RecordType findByCode(int t) {
		for (RecordType rt : registry) {
			if (t == rt.getCode()) {
				return rt;
			}
		}
		return null;
	}

	void apply(ContentHost host, String payload) {
	}
}
