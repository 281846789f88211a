/*
 * Lists four folder modes as int constants 0 to 3 and registers a builder with EnumBase that gives
 * each value a Pascal-case name with the same number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FolderMode extends EnumBase {
	public static final int ADD_FOLDER_FOR_SINGLE_FILE = 0;
	public static final int ADD_FOLDER_FOR_ALL = 1;
	public static final int REPLACE_FOLDER_FOR_SINGLE_FILE = 2;
	public static final int REPLACE_FOLDER_FOR_ALL = 3;

	static {
		EnumBase.register(new FolderModeBuilder());
	}

	private FolderMode() {
	}

	/**
	 * Each addConstant value must match the public constant of the same name above.
	 */
	private static final class FolderModeBuilder extends ConstantEnumBuilder {
		public FolderModeBuilder() {
			super(FolderMode.class, Integer.class);
			addConstant("AddFolderForSingleFile", 0L);
			addConstant("AddFolderForAll", 1L);
			addConstant("ReplaceFolderForSingleFile", 2L);
			addConstant("ReplaceFolderForAll", 3L);
		}
	}
}
