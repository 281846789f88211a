/*
 * Static lookup tables that map RTF border-style control words and section-type strings to integer
 * codes and back. There is also a switch that picks the header or footer control word for a type
 * and page side. Both tables are filled once in the static block, before any method can run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.ControlWordTable;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class RtfTables
{
    static int borderStyleCode(String name)
    {
        return RtfTables.borderStyles.find(name);
    }
    
    static String borderStyleName(int code)
    {
        return RtfTables.borderStyles.nameOf(code);
    }
    
    static int sectionTypeCode(String name)
    {
        return RtfTables.sectionTypes.find(name);
    }
    
    static String sectionTypeName(int code)
    {
        return RtfTables.sectionTypes.nameOf(code);
    }
    
    /**
     * Type 0 gives \headerl, 2 gives \footerl, 4 gives \headerf and 5 gives \footerf. Type 3 gives
     * \footerr or \footer, and every other type, including 1, gives \headerr or \header. rightPage
     * only matters for those two groups; for example, headerFooterKeyword(3, true) returns
     * "\footerr".
     */
    static String headerFooterKeyword(int type, boolean rightPage)
    {
        switch (type) {
            case 0: {
                return "\\headerl";
            }
            case 2: {
                return "\\footerl";
            }
            case 3: {
                return rightPage ? "\\footerr" : "\\footer";
            }
            case 4: {
                return "\\headerf";
            }
            case 5: {
                return "\\footerf";
            }
            default: {
                return rightPage ? "\\headerr" : "\\header";
            }
        }
    }
    
    private static ControlWordTable borderStyles;
    private static ControlWordTable sectionTypes;
    
    static {
        RtfTables.borderStyles = new ControlWordTable();
        RtfTables.sectionTypes = new ControlWordTable();
        // Codes are not added in numeric order. For example, \brdrhair is added after \brdrdash
        // but maps to 5, so borderStyleName(5) looks up "\brdrhair".
        RtfTables.borderStyles.add("\\brdrs", 1);
        RtfTables.borderStyles.add("\\brdrth", 2);
        RtfTables.borderStyles.add("\\brdrdb", 3);
        RtfTables.borderStyles.add("\\brdrdot", 6);
        RtfTables.borderStyles.add("\\brdrdash", 7);
        RtfTables.borderStyles.add("\\brdrhair", 5);
        RtfTables.borderStyles.add("\\brdrinset", 27);
        RtfTables.borderStyles.add("\\brdrdashsm", 22);
        RtfTables.borderStyles.add("\\brdrdashd", 8);
        RtfTables.borderStyles.add("\\brdrdashdd", 9);
        RtfTables.borderStyles.add("\\brdroutset", 26);
        RtfTables.borderStyles.add("\\brdrtriple", 10);
        RtfTables.borderStyles.add("\\brdrtnthsg", 11);
        RtfTables.borderStyles.add("\\brdrthtnsg", 12);
        RtfTables.borderStyles.add("\\brdrtnthtnsg", 13);
        RtfTables.borderStyles.add("\\brdrtnthmg", 14);
        RtfTables.borderStyles.add("\\brdrthtnmg", 15);
        RtfTables.borderStyles.add("\\brdrtnthtnmg", 16);
        RtfTables.borderStyles.add("\\brdrtnthlg", 17);
        RtfTables.borderStyles.add("\\brdrthtnlg", 18);
        RtfTables.borderStyles.add("\\brdrtnthtnlg", 19);
        RtfTables.borderStyles.add("\\brdrwavy", 20);
        RtfTables.borderStyles.add("\\brdrwavydb", 21);
        RtfTables.borderStyles.add("\\brdrdashdotstr", 23);
        RtfTables.borderStyles.add("\\brdremboss", 24);
        RtfTables.borderStyles.add("\\brdrengrave", 25);
        // The section type names are numeric strings whose codes differ from their text. For
        // example, sectionTypeCode("64") looks up 1, and sectionTypeName(1) looks up "64".
        RtfTables.sectionTypes.add("3", 3);
        RtfTables.sectionTypes.add("5", 2);
        RtfTables.sectionTypes.add("64", 1);
        RtfTables.sectionTypes.add("11", 0);
        RtfTables.sectionTypes.add("30", 4);
        new NameIndex("\\header", "\\headerl", "\\footer", "\\footerl", "\\headerr", "\\headerf", "\\footerr", "\\footerf");
    }
}
