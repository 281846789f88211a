/*
 * Holds one entry found by PakReader, its name and a stream of its bytes, and only the stream has
 * a getter.
 */
package com.belvovio.viewer.internal.engine.shared.runtime.components.resources.archives.pak;

import com.belvovio.viewer.internal.engine.shared.runtime.system.io.Stream;

public final class PakEntry {
	private String name;
	private Stream data;

	public PakEntry(String name, Stream data) {
		this.name = name;
		this.data = data;
	}

	public Stream getData() {
		return data;
	}
}
