/*
 * Works out, once at construction, a base path, a base directory and a display name, then resolves
 * paths against them. With a parent, all three are empty. Otherwise the document path wins over
 * the source file's directory for the base path, and embedded resources get an empty base
 * directory. validateBase demands a base path, failing with the stored message, and creates the
 * directory if it is absent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.layout7.internal.DirectoryUtils;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.UriUtils;

class ResourceLocation
{
	private ItemList2 parent;
	private String errorMessage;
	private String basePath;
	private String baseDirectory;
	private String displayName;
	/**
	 * Matches a leading "." segment, so "./img" becomes "img" and "." becomes empty.
	 */
	private static Regex2 relativePrefixPattern = new Regex2(
			"^\\.($|[/\\\\])", 0);

	ResourceLocation(String sourcePath, ItemList2 parent, String documentPath,
			String baseDirectory, String errorMessage, boolean embedded,
			boolean resolveRelative) throws Exception
	{
		this.parent = parent;
		this.errorMessage = errorMessage;

		ResourceLocation self;
		String name;

		if (this.parent != null)
		{
			basePath = "";
			this.baseDirectory = "";
			self = this;
			name = "";
		} else
		{
			boolean hasPath = StringUtils.hasText(sourcePath);
			boolean hasDocument = StringUtils.hasText(documentPath);
			boolean hasBaseDirectory = StringUtils
					.hasText(baseDirectory);

			if (hasDocument)
			{
				basePath = documentPath;
				String pathPrefix;
				// A relative document path is placed under the source file's directory only when
				// resolveRelative is set and that directory has text; for example, source
				// "C:/in/a.docx" and document "out" combine "C:/in" with "out".
				if (!UriUtils.isAbsolute(basePath) && resolveRelative
						&& StringUtils.hasText(pathPrefix = hasPath ? UriUtils
								.getDirectoryName(UriUtils.getFullPath(sourcePath))
								: ""))
				{
					basePath = UriUtils.combine(pathPrefix,
							basePath);
				}
			} else
			{
				if (hasPath)
				{
					basePath = UriUtils.getDirectoryName(UriUtils
							.getFullPath(sourcePath));
				} else
				{
					basePath = "";
				}
			}

			if (!embedded && hasBaseDirectory)
			{
				this.baseDirectory = relativePrefixPattern.replace(
						baseDirectory,
						"");
			} else
			{
				if (!embedded && hasDocument)
				{
					this.baseDirectory = documentPath;
				} else
				{
					this.baseDirectory = "";
				}
			}

			self = this;
			// Without a source path, the name embeds a freshly created id, so each such location
			// gets its own name.
			name = hasPath ? UriUtils.getFileName(sourcePath)
					: StringUtil.format("Aspose.Words.{0}",
							ArchiveOptions2.createId());
		}

		self.displayName = name;
	}

	final String resolveAgainstBase(String path) throws Exception
	{
		return UriUtils.combine(basePath, path);
	}

	final String resolveRelative(String path) throws Exception
	{
		// Absolute URIs pass through untouched; anything else is encoded before joining
		// baseDirectory.
		if (HyperlinkUtil.isAbsoluteUri(path))
		{
			return path;
		} else
		{
			return HyperlinkUtil.combine(baseDirectory,
					UriUtils.encode(path));
		}
	}

	final void validateBase() throws Exception
	{
		if (!StringUtils.hasText(basePath))
		{
			throw new IllegalStateException(errorMessage);
		}

		if (!DirectoryUtils.exists(basePath))
		{
			DirectoryUtils.createDirectory(basePath);
		}
	}

	protected final ItemList2 getParent()
	{
		return parent;
	}

	protected final String getDisplayName()
	{
		return displayName;
	}
}
