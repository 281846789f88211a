/*
 * Builds one Theme, shared by every instance, by parsing a bundled theme XML resource. The parse
 * goes through a document reader created over a small in-memory placeholder document. getTheme
 * loads the theme on first use with double-checked locking on a static lock. loadTheme opens the
 * resource, rewinds it, parses it and turns the result into a Theme through ThemeReader.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.layout7.internal.ResourceLoader;

final class DefaultThemeProvider implements ThemeProvider
{
		private static Theme cachedTheme;

		private static Object lock = new Object();

		@Override
		public final Theme getTheme() throws Exception
		{
			if (cachedTheme == null)
			{
				synchronized (lock)
				{
					// Second check under the lock, so that threads which waited behind the first
					// loader reuse its result instead of parsing again.
					if (cachedTheme == null)
					{
						// If loading throws, the field stays null and the next call tries again.
						cachedTheme = loadTheme();
					}
				}
			}

			return cachedTheme;
		}

		private static Theme loadTheme() throws Exception
		{
			Document3 stream = null;
			try
			{
				stream = ResourceLoader.openResource("Aspose.Words.Resources.theme1.xml", Document2.class);
				stream.seek(0L);
				StyledValue html = new StyledValue(stream, new ListState2());
				// The reader needs a document part to start from, so it is given the one-element
				// placeholder built by createEmptyDocument.
				DocumentParser wordDoc = ServiceRegistry.createDefaultReader(createEmptyDocument());

				wordDoc.parse(html);
				Theme theme = ThemeReader.createTheme(wordDoc);
				return theme;
			}
			finally
			{
				if (stream != null)
				{
					// Runs on both success and failure, so the resource stream is closed even when
					// parsing throws.
					stream.close();
				}
			}
		}

		private static PartRef createEmptyDocument() throws Exception
		{
			PartRef part;
			(part = new PartRef("document.xml", "test")).setStream(new ByteBuffer2());
			ArchiveUtil.writeText("<document />", part.getStream());
			// Rewinds after writing so that readers of the part start at the first byte rather
			// than at the end.
			part.getStream().seek(0L);
			return part;
		}
}
