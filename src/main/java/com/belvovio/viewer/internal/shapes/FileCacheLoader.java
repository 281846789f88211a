/*
 * Collects each element passed to beginElement in items and gives it an output stream: an
 * in-memory ByteStream when basePath is null or empty, otherwise a file at basePath plus the name,
 * with its directory created first. endElement does nothing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.StringUtils;
import com.belvovio.viewer.internal.system.io.ByteStream;
import com.belvovio.viewer.internal.system.io.Directories;
import com.belvovio.viewer.internal.system.io.FileStreams;
import com.belvovio.viewer.internal.system.io.PathSeparators;

import java.util.ArrayList;

class FileCacheLoader implements ElementHandler {
	private String basePath;
	private HtmlExportContext options;
	ArrayList items;

	FileCacheLoader(String basePath, HtmlExportContext options) {
		this.basePath = basePath;
		this.options = options;
		this.items = new ArrayList();
	}

	@Override
	public void beginElement(SaveOptions2 element) throws Exception {
		this.items.add(element);
		// Relative elements also get a path built from their name by toRelativePath.
		if (element.relative) {
			element.path = PathSeparators.toRelativePath(element.name);
		}

		if (StringUtils.isNullOrEmpty(this.basePath)) {
			element.stream = new ByteStream();
		} else {
			// The name is appended with no separator, so basePath must end with one.
			String fullPath = this.basePath + element.name;
			Directories.create(PathNormalizer.normalize(PathSeparators.getDirectoryName(fullPath)));
			element.stream = FileStreams.create(fullPath);
		}

	}

	@Override
	public void endElement(SaveOptions2 element) {
	}
}
