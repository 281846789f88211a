/*
 * Lets a CssSavingListener decide how each CSS block is written out. save first resets the block
 * to defaults. If a listener exists, it then gives the listener a ScaleRenderer filled from the
 * block and copies the listener's choices back.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.common.layout6.system.lang.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.css.Block;
import com.belvovio.viewer.internal.c.a.t.b.css.DocumentVisitor;

class SaveOptionsHandler implements DocumentVisitor
{
	private final CssSavingListener handler;

	/**
	 * Initializes a new instance of the
	 * <see cref="SaveOptionsHandler"/>
	 * class
	 * 
	 * @param handler The event handler used to customize the CSS output.
	 */
	SaveOptionsHandler(CssSavingListener handler)
	{
		this.handler = handler;
	}

	private ScaleRenderer createSettings(Block block)
	{
		ScaleRenderer settings = new ScaleRenderer();
		settings.setName(block.getName());
		settings.setFolder(block.getFolder());
		settings.setDocument(block.getDocument());
		settings.setOptions(block.getOptions());

		return settings;
	}

	@Override
	public final void save(Block block)
	{
		final CssSavingListener saving = handler;
		// These defaults remain when no listener was given: export on, the null stream and an
		// empty file name. The file URI is not touched.
		block.setExportNeeded(true);
		block.setStream(Stream2.NULL);
		block.setFileName(StringHelper.empty);

		if (saving == null)
		{
			return;
		}

		ScaleRenderer settings = createSettings(block);

		saving.cssSaving(settings);

		// These values are read only after cssSaving returns, so whatever the listener set becomes
		// the block's stream, export flag, file name and URI.
		block.setStream(settings.getStream());
		block.setExportNeeded(settings.isExportNeeded());
		block.setFileName(settings.getFileName());
		block.setFileUri(settings.getFileUri());
	}
}
