/*
 * Represents the HP-GL/2 IN command, which asks the composer's HP-GL handler to restore its
 * defaults and is written back as the code followed by a semicolon.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

/**
 * Restore default HP-GL/2 power-up defaults.
 */
public class InitializeCommand extends TextCommand {
	/**
	 * Command code.
	 */
	public static final String code = "IN";

	@Override
	public int measureString(String source) {
		// The command keeps no parameters, so any text after the code is ignored.
		return 0;
	}

	@Override
	public void compose(PclComposer composer) {
		composer.getHpglComposer().initialize();
	}

	@Override
	public String toString() {
		return InitializeCommand.code + ";";
	}

	@Override
	public String getName() {
		return code;
	}
}
