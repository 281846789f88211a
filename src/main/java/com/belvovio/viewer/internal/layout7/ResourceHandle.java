/*
 * Opens a resource once and remembers how it was opened. openFile checks canOpen, normalizes path
 * and basePath through resolvePath and then HyperlinkUtil.normalize, stores them with password and
 * readOnly, and calls onOpen. A non-null path is the only open flag, so reopen replays onOpen with
 * the stored values and close clears them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class ResourceHandle
{
	private String path;
	private String basePath;
	private String password;
	private boolean readOnly;

	final boolean openSimple(String path, boolean supportMetafiles,
			boolean readOnly) throws Exception
	{
		return openFile(path, "",
				"", supportMetafiles, readOnly);
	}

	final boolean openFile(String path, String basePath, String password,
			boolean supportMetafiles, boolean readOnly) throws Exception
	{
		// While already open, or when the path lacks text, nothing changes and false is returned;
		// canOpen returning false also leaves the handle closed.
		if (!isOpen() && StringUtils.hasText(path))
		{
			if (!canOpen(path, supportMetafiles))
			{
				return false;
			}

			this.path = normalizePath(path);
			if (StringUtils.hasText(basePath))
			{
				this.basePath = normalizePath(basePath);
			}
			this.password = password;
			this.readOnly = readOnly;
			onOpen(this.path, this.basePath, this.password, this.readOnly);
			return true;
		}

		return false;
	}

	final void reopen() throws Exception
	{
		if (isOpen())
		{
			onOpen(path, basePath, password, readOnly);
		}
	}

	final void closeIfOpen() throws Exception
	{
		if (isOpen())
		{
			// Unlike close, this keeps the stored path, so the handle still counts as open and
			// reopen can follow.
			onClose();
		}
	}

	final void close() throws Exception
	{
		if (!isOpen())
		{
			return;
		}

		// onClose runs while path is still set; if it throws, the fields stay and the handle
		// remains open.
		onClose();
		path = null;
		basePath = null;
		password = null;
	}

	protected abstract void onOpen(String path, String basePath,
			String password, boolean readOnly) throws Exception;

	protected abstract void onClose() throws Exception;

	protected abstract boolean canOpen(String path, boolean supportMetafiles)
			throws Exception;

	protected abstract String resolvePath(String path);

	private String normalizePath(String path)
	{
		String resolved;
		return HyperlinkUtil.normalize(resolved = resolvePath(path));
	}

	private boolean isOpen()
	{
		if (path != null)
		{
			return true;
		} else
		{
			return false;
		}
	}
}
