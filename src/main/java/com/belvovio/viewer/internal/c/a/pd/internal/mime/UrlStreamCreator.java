/*
 * Opens output streams for file paths taken from URLs, first creating the target directory if it
 * is missing, and leaves stream creation and release to the given provider.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.mime;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UriHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class UrlStreamCreator implements Blend {

	private final ICreateStreamProvider provider;

	public UrlStreamCreator(ICreateStreamProvider provider) {
		this.provider = provider;
	}

	@Override
	public Stream createStream(Url[] urls) {
		// Only urls[0] is used, so the array must have at least one element.
		String fileName = UriHelper.getPath(urls[0]);
		// Paths over 250 characters are cut to their first 230, so a 300-character path becomes
		// 230 characters before the directory is taken from it.
		if (fileName.length() > 250) {
			fileName = StringHelper.substring(fileName, 0, 230);
		}

		String dir = PathUtils2.getDirectoryName(fileName);
		// A null directory name ends the call with ArgumentException3 before any directory is
		// created.
		if (dir == null) {
			throw new ArgumentException3("Invalid save path.", "destinationUrl");
		}

		if (!Directory3.exists(dir)) {
			Directory3.create(dir);
		}

		return provider.getStream(fileName, "");
	}

	@Override
	public void releaseStream(Stream stream) {
		provider.releaseStream(stream);
	}
}
