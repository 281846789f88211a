/*
 * Declares file attribute flags: the static block registers each name and value with EnumBase as a
 * flags enum over Integer, and the int constants repeat the same values for direct use. Every
 * value is a distinct single bit, so attributes combine by OR; for example, ReadOnly and Hidden
 * give 1 | 2 = 3.
 */
package com.belvovio.viewer.internal.io5;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

@FlagsAttribute2
 @Marker
 public final class FileAttributes extends EnumBase
{

	static {
		// The double-brace anonymous subclass calls addConstant in its instance initializer, so
		// every name is added before register receives the info.
		EnumBase.register(new EnumBase.FlagsEnumInfo(FileAttributes.class,Integer.class) {{

			addConstant("Archive", 32);
			addConstant("Compressed", 2048);
			addConstant("Device", 64);
			addConstant("Directory", 16);
			addConstant("Encrypted", 16384);
			addConstant("Hidden", 2);
			addConstant("Normal", 128);
			addConstant("NotContentIndexed", 8192);
			addConstant("Offline", 4096);
			addConstant("ReadOnly", 1);
			addConstant("ReparsePoint", 1024);
			addConstant("SparseFile", 512);
			addConstant("System", 4);
			addConstant("Temporary", 256);
		}});
	}

    public static final int ARCHIVE = 32;
    public static final int COMPRESSED = 2048;
    public static final int DEVICE = 64;
    public static final int DIRECTORY = 16;
    public static final int ENCRYPTED = 16384;
    public static final int HIDDEN = 2;
    public static final int NORMAL = 128;
    public static final int NOT_CONTENT_INDEXED = 8192;
    public static final int OFFLINE = 4096;
    public static final int READ_ONLY = 1;
    public static final int REPARSE_POINT = 1024;
    public static final int SPARSE_FILE = 512;
    public static final int SYSTEM = 4;
    public static final int TEMPORARY = 256;
}
