/*
 * Holds parallel arrays of code page names and numeric ids, both indexed by CodePage number 0 to
 * 8.
 */
package com.belvovio.viewer.internal.font2;

public class CodePageTable {
    private static String[] codePageNames = new String[]{"Roman-8", "ISO8859/1 Latin 1", "ISO8859/2 Latin 2", "ISO8859/9 Latin 5", "PC-8 Code Page 437", "ISO69: French", "ISO6 ASCII", "LEGAL", "Windows 3.1 Latin 1"};
    private static int[] codePageIds = new int[]{227, 14, 78, 174, 341, 38, 21, 53, 629};

    /**
     * Index 2 gives 78, and an index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
     */
    public static int getCodePageId(int index) {
        return codePageIds[index];
    }
}
