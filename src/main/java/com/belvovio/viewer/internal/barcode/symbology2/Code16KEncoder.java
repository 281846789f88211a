/*
 * Turns codetext into a multi-row Code 16K module pattern. prepareText rewrites the input into a
 * stream of one codeword per character, with mode markers and padding, and picks a row count.
 * translate maps that stream to symbols, lays them out five per row between each row's start and
 * separator patterns, and can append check symbols. Two static tables are built once when the
 * class loads and back every call: rowTable holds the sixteen row patterns, and symbolTable holds
 * the 107 symbols with what each stands for in modes 0, 1 and 2. The result is a string of '1' and
 * '0' modules, with rows split by line breaks.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.settings.TriStateOption;
import com.belvovio.viewer.internal.shaded.barcode.core.BarcodeException;
import com.belvovio.viewer.internal.imaging.shared.core.lib.pairs.Pair;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.barcode2.CharUtil;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.collections3.KeyValuePair2;

import java.util.Iterator;

/**
 * Has no fields of its own other than static ones, so every encoder instance shares the same two
 * lookup tables.
 */
public class Code16KEncoder extends BarcodeSymbology {

    /**
     * Row patterns keyed by Row.index 1 to 16. Row n's start bars open row n. For every row but
     * the last, its separator follows the five symbols; the last row's separator is written only
     * after any check symbols.
     */
    private static RowTable rowTable;

    /**
     * Symbols are added in value order, so get(n) returns the symbol whose value is n; translate
     * relies on this when it picks start symbols by index.
     */
    private static SymbolTable symbolTable;
    /**
     * Its initializer fills both tables when the class loads. It must stay after the two table
     * declarations: static initializers run in textual order, so a later table declaration with an
     * initializer would overwrite what buildTables stored.
     */
    private static String initStatus = buildTables();

    /**
     * Neither table reads the other, so the two build calls can run in either order; the returned
     * text exists only so a static field initializer can trigger the build.
     */
    private static String buildTables() {
        buildRowTable();
        buildSymbolTable();
        return "ok";
    }


    /**
     * Each Row takes its index, five start-pattern widths and four separator widths; widths are
     * module counts that toBitString expands into runs of '1' or '0'.
     */
    private static void buildRowTable() {
        rowTable = new RowTable();
        Row row1 = new Row(1, new int[]{3, 2, 1, 1, 1}, new int[]{3, 2, 1, 1});
        rowTable.add(row1);

        Row row2 = new Row(2, new int[]{2, 2, 2, 1, 1}, new int[]{2, 2, 2, 1});
        rowTable.add(row2);

        Row row3 = new Row(3, new int[]{2, 1, 2, 2, 1}, new int[]{2, 1, 2, 2});
        rowTable.add(row3);

        Row row4 = new Row(4, new int[]{1, 4, 1, 1, 1}, new int[]{1, 4, 1, 1});
        rowTable.add(row4);

        Row row5 = new Row(5, new int[]{1, 1, 3, 2, 1}, new int[]{1, 1, 3, 2});
        rowTable.add(row5);

        Row row6 = new Row(6, new int[]{1, 2, 3, 1, 1}, new int[]{1, 2, 3, 1});
        rowTable.add(row6);

        Row row7 = new Row(7, new int[]{1, 1, 1, 4, 1}, new int[]{1, 1, 1, 4});
        rowTable.add(row7);

        Row row8 = new Row(8, new int[]{3, 1, 1, 2, 1}, new int[]{3, 1, 1, 2});
        rowTable.add(row8);

        // Rows 9 to 16 repeat the start patterns of rows 1 to 8 in order and differ only in their
        // separator widths, so only the separator tells, for example, row 1 from row 9.
        Row row9 = new Row(9, new int[]{3, 2, 1, 1, 1}, new int[]{1, 1, 3, 2});
        rowTable.add(row9);

        Row row10 = new Row(10, new int[]{2, 2, 2, 1, 1}, new int[]{1, 2, 3, 1});
        rowTable.add(row10);

        Row row11 = new Row(11, new int[]{2, 1, 2, 2, 1}, new int[]{1, 1, 1, 4});
        rowTable.add(row11);

        Row row12 = new Row(12, new int[]{1, 4, 1, 1, 1}, new int[]{3, 1, 1, 2});
        rowTable.add(row12);

        Row row13 = new Row(13, new int[]{1, 1, 3, 2, 1}, new int[]{3, 2, 1, 1});
        rowTable.add(row13);

        Row row14 = new Row(14, new int[]{1, 2, 3, 1, 1}, new int[]{2, 2, 2, 1});
        rowTable.add(row14);

        Row row15 = new Row(15, new int[]{1, 1, 1, 4, 1}, new int[]{2, 1, 2, 2});
        rowTable.add(row15);

        Row row16 = new Row(16, new int[]{3, 1, 1, 2, 1}, new int[]{1, 4, 1, 1});
        rowTable.add(row16);
    }

    /**
     * The six widths of a symbol add up to its module count, for example 2+1+2+2+2+2 = 11 for
     * value 0. For values 0 to 63 the one-string constructor makes mode 1 equal to mode 0, and
     * values 0 to 99 all get their two-digit value text as mode 2.
     */
    private static void buildSymbolTable() {
        symbolTable = new SymbolTable();
        symbolTable.add(new Symbol(0, new int[]{2, 1, 2, 2, 2, 2}, new Pair<Integer, String>(0, " ")));
        symbolTable.add(new Symbol(1, new int[]{2, 2, 2, 1, 2, 2}, new Pair<Integer, String>(0, "!")));
        symbolTable.add(new Symbol(2, new int[]{2, 2, 2, 2, 2, 1}, new Pair<Integer, String>(0, "\"")));
        symbolTable.add(new Symbol(3, new int[]{1, 2, 1, 2, 2, 3}, new Pair<Integer, String>(0, "#")));
        symbolTable.add(new Symbol(4, new int[]{1, 2, 1, 3, 2, 2}, new Pair<Integer, String>(0, "$")));
        symbolTable.add(new Symbol(5, new int[]{1, 3, 1, 2, 2, 2}, new Pair<Integer, String>(0, "%")));
        symbolTable.add(new Symbol(6, new int[]{1, 2, 2, 2, 1, 3}, new Pair<Integer, String>(0, "&")));
        symbolTable.add(new Symbol(7, new int[]{1, 2, 2, 3, 1, 2}, new Pair<Integer, String>(0, "'")));
        symbolTable.add(new Symbol(8, new int[]{1, 3, 2, 2, 1, 2}, new Pair<Integer, String>(0, "(")));
        symbolTable.add(new Symbol(9, new int[]{2, 2, 1, 2, 1, 3}, new Pair<Integer, String>(0, ")")));
        symbolTable.add(new Symbol(10, new int[]{2, 2, 1, 3, 1, 2}, new Pair<Integer, String>(0, "*")));
        symbolTable.add(new Symbol(11, new int[]{2, 3, 1, 2, 1, 2}, new Pair<Integer, String>(0, "+")));
        symbolTable.add(new Symbol(12, new int[]{1, 1, 2, 2, 3, 2}, new Pair<Integer, String>(0, ",")));
        symbolTable.add(new Symbol(13, new int[]{1, 2, 2, 1, 3, 2}, new Pair<Integer, String>(0, "-")));
        symbolTable.add(new Symbol(14, new int[]{1, 2, 2, 2, 3, 1}, new Pair<Integer, String>(0, ".")));
        symbolTable.add(new Symbol(15, new int[]{1, 1, 3, 2, 2, 2}, new Pair<Integer, String>(0, "/")));
        symbolTable.add(new Symbol(16, new int[]{1, 2, 3, 1, 2, 2}, new Pair<Integer, String>(0, "0")));
        symbolTable.add(new Symbol(17, new int[]{1, 2, 3, 2, 2, 1}, new Pair<Integer, String>(0, "1")));
        symbolTable.add(new Symbol(18, new int[]{2, 2, 3, 2, 1, 1}, new Pair<Integer, String>(0, "2")));
        symbolTable.add(new Symbol(19, new int[]{2, 2, 1, 1, 3, 2}, new Pair<Integer, String>(0, "3")));
        symbolTable.add(new Symbol(20, new int[]{2, 2, 1, 2, 3, 1}, new Pair<Integer, String>(0, "4")));
        symbolTable.add(new Symbol(21, new int[]{2, 1, 3, 2, 1, 2}, new Pair<Integer, String>(0, "5")));
        symbolTable.add(new Symbol(22, new int[]{2, 2, 3, 1, 1, 2}, new Pair<Integer, String>(0, "6")));
        symbolTable.add(new Symbol(23, new int[]{3, 1, 2, 1, 3, 1}, new Pair<Integer, String>(0, "7")));
        symbolTable.add(new Symbol(24, new int[]{3, 1, 1, 2, 2, 2}, new Pair<Integer, String>(0, "8")));
        symbolTable.add(new Symbol(25, new int[]{3, 2, 1, 1, 2, 2}, new Pair<Integer, String>(0, "9")));
        symbolTable.add(new Symbol(26, new int[]{3, 2, 1, 2, 2, 1}, new Pair<Integer, String>(0, ":")));
        symbolTable.add(new Symbol(27, new int[]{3, 1, 2, 2, 1, 2}, new Pair<Integer, String>(0, ";")));
        symbolTable.add(new Symbol(28, new int[]{3, 2, 2, 1, 1, 2}, new Pair<Integer, String>(0, "<")));
        symbolTable.add(new Symbol(29, new int[]{3, 2, 2, 2, 1, 1}, new Pair<Integer, String>(0, "=")));
        symbolTable.add(new Symbol(30, new int[]{2, 1, 2, 1, 2, 3}, new Pair<Integer, String>(0, ">")));
        symbolTable.add(new Symbol(31, new int[]{2, 1, 2, 3, 2, 1}, new Pair<Integer, String>(0, "?")));
        symbolTable.add(new Symbol(32, new int[]{2, 3, 2, 1, 2, 1}, new Pair<Integer, String>(0, "@")));
        symbolTable.add(new Symbol(33, new int[]{1, 1, 1, 3, 2, 3}, new Pair<Integer, String>(0, "A")));
        symbolTable.add(new Symbol(34, new int[]{1, 3, 1, 1, 2, 3}, new Pair<Integer, String>(0, "B")));
        symbolTable.add(new Symbol(35, new int[]{1, 3, 1, 3, 2, 1}, new Pair<Integer, String>(0, "C")));
        symbolTable.add(new Symbol(36, new int[]{1, 1, 2, 3, 1, 3}, new Pair<Integer, String>(0, "D")));
        symbolTable.add(new Symbol(37, new int[]{1, 3, 2, 1, 1, 3}, new Pair<Integer, String>(0, "E")));
        symbolTable.add(new Symbol(38, new int[]{1, 3, 2, 3, 1, 1}, new Pair<Integer, String>(0, "F")));
        symbolTable.add(new Symbol(39, new int[]{2, 1, 1, 3, 1, 3}, new Pair<Integer, String>(0, "G")));
        symbolTable.add(new Symbol(40, new int[]{2, 3, 1, 1, 1, 3}, new Pair<Integer, String>(0, "H")));
        symbolTable.add(new Symbol(41, new int[]{2, 3, 1, 3, 1, 1}, new Pair<Integer, String>(0, "I")));
        symbolTable.add(new Symbol(42, new int[]{1, 1, 2, 1, 3, 3}, new Pair<Integer, String>(0, "J")));
        symbolTable.add(new Symbol(43, new int[]{1, 1, 2, 3, 3, 1}, new Pair<Integer, String>(0, "K")));
        symbolTable.add(new Symbol(44, new int[]{1, 3, 2, 1, 3, 1}, new Pair<Integer, String>(0, "L")));
        symbolTable.add(new Symbol(45, new int[]{1, 1, 3, 1, 2, 3}, new Pair<Integer, String>(0, "M")));
        symbolTable.add(new Symbol(46, new int[]{1, 1, 3, 3, 2, 1}, new Pair<Integer, String>(0, "N")));
        symbolTable.add(new Symbol(47, new int[]{1, 3, 3, 1, 2, 1}, new Pair<Integer, String>(0, "O")));
        symbolTable.add(new Symbol(48, new int[]{3, 1, 3, 1, 2, 1}, new Pair<Integer, String>(0, "P")));
        symbolTable.add(new Symbol(49, new int[]{2, 1, 1, 3, 3, 1}, new Pair<Integer, String>(0, "Q")));
        symbolTable.add(new Symbol(50, new int[]{2, 3, 1, 1, 3, 1}, new Pair<Integer, String>(0, "R")));
        symbolTable.add(new Symbol(51, new int[]{2, 1, 3, 1, 1, 3}, new Pair<Integer, String>(0, "S")));
        symbolTable.add(new Symbol(52, new int[]{2, 1, 3, 3, 1, 1}, new Pair<Integer, String>(0, "T")));
        symbolTable.add(new Symbol(53, new int[]{2, 1, 3, 1, 3, 1}, new Pair<Integer, String>(0, "U")));
        symbolTable.add(new Symbol(54, new int[]{3, 1, 1, 1, 2, 3}, new Pair<Integer, String>(0, "V")));
        symbolTable.add(new Symbol(55, new int[]{3, 1, 1, 3, 2, 1}, new Pair<Integer, String>(0, "W")));
        symbolTable.add(new Symbol(56, new int[]{3, 3, 1, 1, 2, 1}, new Pair<Integer, String>(0, "X")));
        symbolTable.add(new Symbol(57, new int[]{3, 1, 2, 1, 1, 3}, new Pair<Integer, String>(0, "Y")));
        symbolTable.add(new Symbol(58, new int[]{3, 1, 2, 3, 1, 1}, new Pair<Integer, String>(0, "Z")));
        symbolTable.add(new Symbol(59, new int[]{3, 3, 2, 1, 1, 1}, new Pair<Integer, String>(0, "[")));
        symbolTable.add(new Symbol(60, new int[]{3, 1, 4, 1, 1, 1}, new Pair<Integer, String>(0, "\\")));
        symbolTable.add(new Symbol(61, new int[]{2, 2, 1, 4, 1, 1}, new Pair<Integer, String>(0, "]")));
        symbolTable.add(new Symbol(62, new int[]{4, 3, 1, 1, 1, 1}, new Pair<Integer, String>(0, "^")));
        symbolTable.add(new Symbol(63, new int[]{1, 1, 1, 2, 2, 4}, new Pair<Integer, String>(0, "_")));
        // From value 64 on, modes 0 and 1 differ: mode 0 holds a control character given by its
        // code and mode 1 a printable one, while mode 2 is still the two-digit value, here "64".
        symbolTable.add(new Symbol(64, new int[]{1, 1, 1, 4, 2, 2}, new Pair<Integer, String>(0, CharHelper.charToString((char) 0)), new Pair<Integer, String>(1, "`")));
        symbolTable.add(new Symbol(65, new int[]{1, 2, 1, 1, 2, 4}, new Pair<Integer, String>(0, CharHelper.charToString((char) 1)), new Pair<Integer, String>(1, "a")));
        symbolTable.add(new Symbol(66, new int[]{1, 2, 1, 4, 2, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 2)), new Pair<Integer, String>(1, "b")));
        symbolTable.add(new Symbol(67, new int[]{1, 4, 1, 1, 2, 2}, new Pair<Integer, String>(0, CharHelper.charToString((char) 3)), new Pair<Integer, String>(1, "c")));
        symbolTable.add(new Symbol(68, new int[]{1, 4, 1, 2, 2, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 4)), new Pair<Integer, String>(1, "d")));
        symbolTable.add(new Symbol(69, new int[]{1, 1, 2, 2, 1, 4}, new Pair<Integer, String>(0, CharHelper.charToString((char) 5)), new Pair<Integer, String>(1, "e")));
        symbolTable.add(new Symbol(70, new int[]{1, 1, 2, 4, 1, 2}, new Pair<Integer, String>(0, CharHelper.charToString((char) 6)), new Pair<Integer, String>(1, "f")));
        symbolTable.add(new Symbol(71, new int[]{1, 2, 2, 1, 1, 4}, new Pair<Integer, String>(0, CharHelper.charToString((char) 7)), new Pair<Integer, String>(1, "g")));
        symbolTable.add(new Symbol(72, new int[]{1, 2, 2, 4, 1, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 8)), new Pair<Integer, String>(1, "h")));
        symbolTable.add(new Symbol(73, new int[]{1, 4, 2, 1, 1, 2}, new Pair<Integer, String>(0, CharHelper.charToString((char) 9)), new Pair<Integer, String>(1, "i")));
        symbolTable.add(new Symbol(74, new int[]{1, 4, 2, 2, 1, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 10)), new Pair<Integer, String>(1, "j")));
        symbolTable.add(new Symbol(75, new int[]{2, 4, 1, 2, 1, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 11)), new Pair<Integer, String>(1, "k")));
        symbolTable.add(new Symbol(76, new int[]{2, 2, 1, 1, 1, 4}, new Pair<Integer, String>(0, CharHelper.charToString((char) 12)), new Pair<Integer, String>(1, "l")));
        symbolTable.add(new Symbol(77, new int[]{4, 1, 3, 1, 1, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 13)), new Pair<Integer, String>(1, "m")));
        symbolTable.add(new Symbol(78, new int[]{2, 4, 1, 1, 1, 2}, new Pair<Integer, String>(0, CharHelper.charToString((char) 14)), new Pair<Integer, String>(1, "n")));
        symbolTable.add(new Symbol(79, new int[]{1, 3, 4, 1, 1, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 15)), new Pair<Integer, String>(1, "o")));
        symbolTable.add(new Symbol(80, new int[]{1, 1, 1, 2, 4, 2}, new Pair<Integer, String>(0, CharHelper.charToString((char) 16)), new Pair<Integer, String>(1, "p")));
        symbolTable.add(new Symbol(81, new int[]{1, 2, 1, 1, 4, 2}, new Pair<Integer, String>(0, CharHelper.charToString((char) 17)), new Pair<Integer, String>(1, "q")));
        symbolTable.add(new Symbol(82, new int[]{1, 2, 1, 2, 4, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 18)), new Pair<Integer, String>(1, "r")));
        symbolTable.add(new Symbol(83, new int[]{1, 1, 4, 2, 1, 2}, new Pair<Integer, String>(0, CharHelper.charToString((char) 19)), new Pair<Integer, String>(1, "s")));
        symbolTable.add(new Symbol(84, new int[]{1, 2, 4, 1, 1, 2}, new Pair<Integer, String>(0, CharHelper.charToString((char) 20)), new Pair<Integer, String>(1, "t")));
        symbolTable.add(new Symbol(85, new int[]{1, 2, 4, 2, 1, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 21)), new Pair<Integer, String>(1, "u")));
        symbolTable.add(new Symbol(86, new int[]{4, 1, 1, 2, 1, 2}, new Pair<Integer, String>(0, CharHelper.charToString((char) 22)), new Pair<Integer, String>(1, "v")));
        symbolTable.add(new Symbol(87, new int[]{4, 2, 1, 1, 1, 2}, new Pair<Integer, String>(0, CharHelper.charToString((char) 23)), new Pair<Integer, String>(1, "w")));
        symbolTable.add(new Symbol(88, new int[]{4, 2, 1, 2, 1, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 24)), new Pair<Integer, String>(1, "x")));
        symbolTable.add(new Symbol(89, new int[]{2, 1, 2, 1, 4, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 25)), new Pair<Integer, String>(1, "y")));
        symbolTable.add(new Symbol(90, new int[]{2, 1, 4, 1, 2, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 26)), new Pair<Integer, String>(1, "z")));
        symbolTable.add(new Symbol(91, new int[]{4, 1, 2, 1, 2, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 27)), new Pair<Integer, String>(1, "{")));
        symbolTable.add(new Symbol(92, new int[]{1, 1, 1, 1, 4, 3}, new Pair<Integer, String>(0, CharHelper.charToString((char) 28)), new Pair<Integer, String>(1, "|")));
        symbolTable.add(new Symbol(93, new int[]{1, 1, 1, 3, 4, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 29)), new Pair<Integer, String>(1, "}")));
        symbolTable.add(new Symbol(94, new int[]{1, 3, 1, 1, 4, 1}, new Pair<Integer, String>(0, CharHelper.charToString((char) 30)), new Pair<Integer, String>(1, "~")));
        symbolTable.add(new Symbol(95, new int[]{1, 1, 4, 1, 1, 3}, new Pair<Integer, String>(0, CharHelper.charToString((char) 31)), new Pair<Integer, String>(1, CharHelper.charToString((char) 127))));
        // Values 96 to 106 map to marker characters. resolveMode switches mode when a symbol reads
        // as 'Ï', 'Ð' or 'Ñ' in the current mode, and prepareText pads with 'Î'.
        symbolTable.add(new Symbol(96, new int[]{1, 1, 4, 3, 1, 1}, new Pair<Integer, String>(0, CharHelper.charToString('Ì'))));
        symbolTable.add(new Symbol(97, new int[]{4, 1, 1, 1, 1, 3}, new Pair<Integer, String>(0, CharHelper.charToString('Ë'))));
        symbolTable.add(new Symbol(98, new int[]{4, 1, 1, 3, 1, 1}, new Pair<Integer, String>(0, CharHelper.charToString('Õ')), new Pair<Integer, String>(1, CharHelper.charToString('Ò'))));
        symbolTable.add(new Symbol(99, new int[]{1, 1, 3, 1, 4, 1}, new Pair<Integer, String>(0, CharHelper.charToString('Ñ'))));
        // Values 100 to 106 list all three modes explicitly, so their mode 2 holds a marker
        // instead of digits. For value 100, 'Ð' in mode 0 or 2 switches to mode 1 via resolveMode,
        // while in mode 1 the same symbol reads as 'Í' and leaves the mode alone.
        symbolTable.add(new Symbol(100, new int[]{1, 1, 4, 1, 3, 1}, new Pair<Integer, String>(0, CharHelper.charToString('Ð')), new Pair<Integer, String>(1, CharHelper.charToString('Í')), new Pair<Integer, String>(2, CharHelper.charToString('Ð'))));
        symbolTable.add(new Symbol(101, new int[]{3, 1, 1, 1, 4, 1}, new Pair<Integer, String>(0, CharHelper.charToString('Í')), new Pair<Integer, String>(1, CharHelper.charToString('Ï')), new Pair<Integer, String>(2, CharHelper.charToString('Ï'))));
        symbolTable.add(new Symbol(102, new int[]{4, 1, 1, 1, 3, 1}, new Pair<Integer, String>(0, CharHelper.charToString('Ê')), new Pair<Integer, String>(1, CharHelper.charToString('Ê')), new Pair<Integer, String>(2, CharHelper.charToString('Ê'))));
        symbolTable.add(new Symbol(103, new int[]{2, 1, 1, 4, 1, 2}, new Pair<Integer, String>(0, CharHelper.charToString('Î')), new Pair<Integer, String>(1, CharHelper.charToString('Î')), new Pair<Integer, String>(2, CharHelper.charToString('Î'))));
        symbolTable.add(new Symbol(104, new int[]{2, 1, 1, 2, 1, 4}, new Pair<Integer, String>(0, CharHelper.charToString('Ö')), new Pair<Integer, String>(1, CharHelper.charToString('Ó')), new Pair<Integer, String>(2, CharHelper.charToString('Ò'))));
        symbolTable.add(new Symbol(105, new int[]{2, 1, 1, 2, 3, 2}, new Pair<Integer, String>(0, CharHelper.charToString('Ù')), new Pair<Integer, String>(1, CharHelper.charToString('Ù')), new Pair<Integer, String>(2, CharHelper.charToString('Ö'))));
        symbolTable.add(new Symbol(106, new int[]{2, 1, 1, 1, 3, 3}, new Pair<Integer, String>(0, CharHelper.charToString('Ú')), new Pair<Integer, String>(1, CharHelper.charToString('Ú')), new Pair<Integer, String>(2, CharHelper.charToString('×'))));
    }

    /**
     * The checksum setting and the parameters that translate reads come through the base class,
     * which receives these options.
     */
    public Code16KEncoder(BaseOptions barcodeOptions) {
        super(barcodeOptions);
    }

    /**
     * Returns an empty string for null or blank data. Otherwise it prepares the text, turns each
     * codeword into its symbol's bars and assembles the rows. It throws BarcodeException when more
     * than 16 rows are needed or when a character has no symbol in the mode current at that point.
     */
    @Override
    public String translate(String data) {
        // Only the emptiness test uses the trimmed text; non-blank input goes on untrimmed, so
        // leading and trailing spaces are encoded.
        if (StringUtils.isNullOrEmpty(StringUtils.trim(data))) {
            return StringUtils.EMPTY;

        }

        // Runs the base class's codetext check before any preparation or lookup.
        checkCodeText(data);
        Pair<String, Integer> preparedPair = this.prepareText(data);
        if (preparedPair == null) {
            return StringUtils.EMPTY;
        }
        
        String preparedText = preparedPair.first;
        if (StringUtils.isNullOrEmpty(StringUtils.trim(preparedText))) {
            return StringUtils.EMPTY;
        }
        
        // rowCount is the padded codeword count divided by five; for "AB" the 10 codewords give 2
        // rows.
        int rowCount = preparedPair.second;

        if (rowCount < 2) {
            throw new BarcodeException(
                    "Code 16K - too short string. Please make codetext longer.");
        }
        
        // Sixteen rows of five hold at most 80 codewords, matching the sixteen entries of
        // rowTable; getRow would return null past them.
        if (rowCount > 16) {
            throw new BarcodeException(
                    "Code 16K - too long string. Please make codetext shorter.");
        }

        // Collects symbol values in order, start symbol included, as input for the checksum text
        // ctx.
        IntegerList symbolValues = new IntegerList();

        // Rows are numbered from 1 to match Row.index.
        int rowNumber = 1;

        // This default is used only when the prepared text does not open with a marker, and
        // prepareText puts 'Ð' in front of any non-empty text that lacks one.
        int encodeMode = 1;

        // One bit string per codeword; the layout loop below splits them into rows of five.
        ArrayList2<String> segments = new ArrayList2<String>();

        // The leading marker picks the start mode and is replaced by a start symbol whose value
        // encodes both: 7 * (rowCount - 2) + mode. For 2 rows and 'Ð' that is 1, and for 16 rows
        // and 'Ñ' it is 100.
        switch ((int) preparedText.charAt(0)) {
            case 'Ï':
                encodeMode = 0;
                segments.add(toBitString(symbolTable.get(7 * (rowCount - 2) + 0).bars, true));
                // The marker itself is consumed here so the loop below does not encode it a second
                // time.
                preparedText = StringUtils.remove(preparedText, 0, 1);
                symbolValues.add(Integer.valueOf(7 * (rowCount - 2) + 0));
                break;

            case 'Ð':
                encodeMode = 1;
                segments.add(toBitString(symbolTable.get(7 * (rowCount - 2) + 1).bars, true));
                preparedText = StringUtils.remove(preparedText, 0, 1);
                symbolValues.add(Integer.valueOf(7 * (rowCount - 2) + 1));
                break;

            case 'Ñ':
                encodeMode = 2;
                segments.add(toBitString(symbolTable.get(7 * (rowCount - 2) + 2).bars, true));
                preparedText = StringUtils.remove(preparedText, 0, 1);
                symbolValues.add(Integer.valueOf(7 * (rowCount - 2) + 2));
                break;
        }

        // Consumes the prepared text codeword by codeword; after each symbol, resolveMode decides
        // the mode for the next one.
        while (preparedText.length() > 0) {
            // In mode 2 a codeword is two characters when the next two are both digits. Otherwise
            // it is a single character, which mode 2 can only match against its marker entries,
            // such as 'Î' for padding or 'Ð' to move to mode 1.
            if (encodeMode == 2) {
                String symbol;
                if (preparedText.length() < 2) {
                    symbol = StringUtils.substring(preparedText, 0, 1);
                } else {
                    symbol = StringUtils.substring(preparedText, 0, 2);
                    if (!CharUtil.isDigits(symbol)) {
                        symbol = StringUtils.substring(preparedText, 0, 1);
                    }
                }

                // Looks up within the current mode only. "12" in mode 2 finds value 12, while "1"
                // alone finds nothing, because every mode-2 digit entry has two characters.
                Symbol tableSymbol = symbolTable.findSymbol(encodeMode, symbol);
                if (tableSymbol == null) {
                    throw new BarcodeException(StringUtils.format(
                            "Code 16K - unable to find symbol for char - {0}.", new Object[]{(symbol)}));
                }

                // This must run before the next lookup: a symbol that stands for 'Ï', 'Ð' or 'Ñ'
                // in the current mode changes the mode in which the following codewords are read.
                encodeMode = resolveMode(encodeMode, tableSymbol);

                segments.add(toBitString(tableSymbol.bars, true));
                symbolValues.add(Integer.valueOf(tableSymbol.value));
                // Removes one or two characters, by the length actually matched.
                preparedText = StringUtils.remove(preparedText, 0, symbol.length());
            } else {
                // In modes 0 and 1 every codeword is a single character; for example, 'A' in mode
                // 1 gives value 33.
                Symbol tableSymbol = symbolTable.findSymbol(encodeMode, CharHelper.charToString(preparedText.charAt(0)));
                if (tableSymbol == null) {
                    throw new BarcodeException(StringUtils.format("Code 16K - unable to find symbol for char - {0}.",
                            new Object[]{CharHelper.charToString(preparedText.charAt(0))}));
                }

                encodeMode = resolveMode(encodeMode, tableSymbol);

                segments.add(toBitString(tableSymbol.bars, true));
                symbolValues.add(Integer.valueOf(tableSymbol.value));
                preparedText = StringUtils.remove(preparedText, 0, 1);
            }
        }

        // Counts symbols placed in the current row and is reset to 0 after each row.
        int currentSegment = 0;
        int currentInRow = 5;
        TextBuffer sb = new TextBuffer();

        // Each row: start pattern, up to five symbols, then the row's stop pattern and a line break
        int endRange = segments.size();
        for (int i = 0; i < endRange; i++) {
            // Remembers where the row started so the index can be rewound after the inner loop.
            int outerI = i;
            Row row = rowTable.getRow(rowNumber);
            sb.append(toBitString(row.bars, false));

            // Takes up to five segments, advancing i past each one it appends.
            while (currentSegment < 5 && i < segments.size()) {
                sb.append(segments.get(i++));
                currentSegment++;
            }

            currentSegment = 0;

            // Only rows with segments still after them get their separator and a line break here;
            // the last row is closed after the check symbols.
            if (i < segments.size()) {
                sb.append(toBitString(row.separatorBars, true));
                sb.appendChar('\n');
            }

            // The inner loop leaves i one past the last taken segment, and the for loop adds one
            // more, so stepping back once starts the next row at the first untaken segment. With 8
            // segments, row 1 takes 0 to 4 (i goes 5, 4, 5) and row 2 takes 5 to 7 (i goes 8, 7,
            // 8), which ends the loop.
            if (i > outerI + 1) {
                i--;
            }

            // Each pass of the outer loop emits exactly one row.
            rowNumber++;
        }

        // Builds the checksum input as one character per symbol value, with the char code equal to
        // the value and the start symbol first. For "AB" the codes are 1, 33, 34 and then 103 five
        // times, the padding symbol in mode 1.
        String ctx = StringUtils.EMPTY;
        for (int symbolValue : symbolValues) {
            ctx = StringUtils.concat(ctx, CharFactory.fromChar((char) symbolValue));
        }

        // With checksums switched off, contexts that require one are rejected outright rather than
        // encoded without it.
        if ((getEnableChecksum() == TriStateOption.NO) && (ChecksumCalculatorFactory.requiresChecksum(getParameters().getContext()))) {
            throw new BarcodeException(StringUtils.format("Unable to use {0} symbology without checksum.", new Object[]{getParameters().getContext()}));
        }

        // DEFAULT counts as enabled; only NO skips the check symbols.
        if ((getEnableChecksum() == TriStateOption.DEFAULT) || (getEnableChecksum() == TriStateOption.YES)) {
            CheckDigitCalculator calc = (new ChecksumCalculatorFactory()).create(getParameters().getContext(), ctx);
            String check;
            // A missing calculator or a null result leaves the symbol without check symbols, and
            // no checksum text is set.
            if ((calc != null) && ((check = calc.calculate()) != null)) {
                setChecksumText(check);
                // Each ';'-separated part of the result is taken as a symbol value in decimal, and
                // its bars go straight into the last row after the data symbols.
                for (String csym : StringUtils.split(check, ';')) {
                    // Values 100 to 106 have no two-digit mode-2 entry, so their text is swapped
                    // for the marker each of those symbols holds in mode 2; for example, "104"
                    // becomes 'Ò', which mode 2 finds as value 104.
                    switch (functionCodes.indexOf(csym)) {
                        case 0:
                            csym = CharHelper.charToString('Ð');
                            break;
                        case 1:
                            csym = CharHelper.charToString('Ï');
                            break;
                        case 2:
                            csym = CharHelper.charToString('Ê');
                            break;
                        case 3:
                            csym = CharHelper.charToString('Î');
                            break;
                        case 4:
                            csym = CharHelper.charToString('Ò');
                            break;
                        case 5:
                            csym = CharHelper.charToString('Ö');
                            break;
                        case 6:
                            csym = CharHelper.charToString('×');
                            break;
                    }

                    // Every lookup uses mode 2, whatever the data's mode. Digit text is
                    // left-padded, so "7" becomes "07" and finds value 7, which makes each part
                    // select the symbol with that very value.
                    Symbol tableSymbol = symbolTable.findSymbol(2, CharUtil.isDigits(csym) ? StringUtils.padLeft(csym, 2, '0') : csym);
                    if (tableSymbol == null) {
                        throw new BarcodeException("Code 16K - unable to find symbol for char.");
                    }
                    sb.append(toBitString(tableSymbol.bars, true));
                }
            }
        }

        // Closes the last row with the separator of row rowCount, after any check symbols.
        sb.append(toBitString(rowTable.getRow(rowCount).separatorBars, true));
        return sb.toString();
    }

    // Expands element widths into a string of '1' (bar) and '0' (space) modules
    private static String toBitString(IntegerList set, boolean invert) {
        // Widths alternate bar and space, starting with a bar; invert starts with a space instead.
        // Row start patterns are passed uninverted and symbols and separators inverted, so value
        // 0's widths 2,1,2,2,2,2 become "00100110011".
        String result = "";

        for (int i = 0; i < set.size(); i++) {
            boolean isBar = i % 2 == 0;
            if (invert) {
                isBar = !isBar;
            }
            result = StringUtils.concat(result, StringUtils.padRight("", set.get(i), isBar ? '1' : '0'));
        }
        return result;
    }

    

    // Inserts code set markers, pads to whole rows of five codewords and returns the text with its row count
    private Pair<String, Integer> prepareText(String data) {
        // Works on a shrinking copy of the input. currentSymbolMode starts at 1, the same mode
        // translate assumes for text that opens with 'Ð'.
        String dataToParse = data;
        int currentSymbolMode = 1;
        TextBuffer sb = new TextBuffer();
        // Counts digit pairs; each pair is two characters but only one codeword, so the pairs are
        // subtracted when codewords are counted.
        int digitsCount = 0;

        while (dataToParse.length() > 0) {
            String digits;
            // Two leading digits always go into mode 2 as a pair, with 'Ñ' in front only when the
            // mode changes; "1234" becomes 'Ñ' followed by "1234" and counts two pairs.
            if ((dataToParse.length() >= 2) && (CharUtil.isDigits((digits = StringUtils.substring(dataToParse, 0, 2))))) {
                sb.append(currentSymbolMode == 2 ? digits : StringUtils.concatAll(new String[]{CharHelper.charToString('Ñ'), digits}));
                currentSymbolMode = 2;
                digitsCount++;
                dataToParse = StringUtils.remove(dataToParse, 0, 2);
                continue;
            }

            // This may list several modes, for example a space is encoded in modes 0 and 1.
            // An empty list means no symbol has the character. It is then copied raw, and
            // translate throws when it reaches it.
            ArrayList2<Integer> symbols = symbolTable.findSymbolsFor(dataToParse.charAt(0));
            // A character available in the current mode is copied as it is; '5' is listed for
            // modes 0 and 1, so in mode 1 it is copied directly.
            if (symbols.contains(currentSymbolMode)) {
                sb.appendChar(dataToParse.charAt(0));
            } else if (symbols.size() == 0) {
                sb.appendChar(dataToParse.charAt(0));
            } else {
                // Mode 1 is preferred whenever the character has it, and the marker switches the
                // mode for all following characters; "123" becomes 'Ñ', "12", 'Ð', "3", because a
                // lone '3' has no mode-2 entry.
                int newMode = symbols.contains(1) ? 1 : symbols.get(0);
                int shiftChar = newMode == 0 ? 'Ï' : 'Ð';
                sb.append(StringUtils.concatObjects(new Object[]{CharHelper.charToString((char) shiftChar), CharFactory.fromChar(dataToParse.charAt(0))}));
                currentSymbolMode = newMode;
            }

            dataToParse = StringUtils.remove(dataToParse, 0, 1);
        }

        // Checks whether the text already opens with a mode marker, as it does when it starts with
        // a digit pair.
        boolean startsWithSpecialSymbol = (sb.getLength() > 0) && ((sb.charAt(0) == 'Ï') || (sb.charAt(0) == 'Ð') || (sb.charAt(0) == 'Ñ'));

        // Text without a marker opens in mode 1, so 'Ð' is put in front; empty text gets no
        // marker.
        if (sb.getLength() > 0 && !startsWithSpecialSymbol) {
            sb = sb.insert(0, CharHelper.charToString('Ð'));
        }
        // One codeword per character, minus one per digit pair, plus two more kept free beyond the
        // text; for 'Ð' followed by "AB" that is 3 + 2 = 5.
        int requiredCWs = sb.getLength() + 2 - digitsCount;

        // Rounds up to whole rows of five, then enforces at least two rows: 5 stays 5 here and is
        // raised to 10 below, while 11 would become 15.
        int rem = requiredCWs % 5;
        if (rem > 0) {
            requiredCWs += 5 - rem;
        }
        if (requiredCWs < 10) {
            requiredCWs = 10;
        }

        // Pads with 'Î' until the text plus the two free codewords reaches the target, so "AB"
        // ends as 'Ð', "AB" and five 'Î'; the two free codewords are not filled here.
        while (sb.getLength() - digitsCount + 2 < requiredCWs) {
            sb.appendChar('Î');
        }
        // The row count is codewords / 5, which is never below 2; translate rejects counts over
        // 16.
        return new Pair<String, Integer>(sb.toString(), requiredCWs / 5);

    }

    // Returns the mode a symbol switches to in the given mode, or the mode itself
    private int resolveMode(int mode, Symbol tableSymbol) {
        // Only the entry for the current mode matters, because a symbol can read as a marker in
        // one mode and as something else in another. Value 101 is 'Í' in mode 0 but 'Ï' in mode 1,
        // so in mode 1 it switches to mode 0.
        Iterator iterator = tableSymbol.encodings.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<Integer, String> e = (KeyValuePair2<Integer, String>) iterator.next();
                if (e.getKey() != mode) {
                    continue;
                }

                if (StringUtils.areEqual(e.getValue(), CharHelper.charToString('Ï'))) {
                    return 0;
                }
                if (StringUtils.areEqual(e.getValue(), CharHelper.charToString('Ð'))) {
                    return 1;
                }
                if (StringUtils.areEqual(e.getValue(), CharHelper.charToString('Ñ'))) {
                    return 2;
                }
            }
            // A symbol that is none of the three mode markers in this mode, padding 'Î' included,
            // leaves the mode unchanged.
            return mode;
        } finally {
            // The iterator is disposed when it is a Task, on every exit including the early
            // returns.
            if (CharFactory.isInstanceOf(iterator, Task.class)) {
                ((Task) iterator).dispose();
            }
        }
    }

    /**
     * The seven value texts 100 to 106, looked up by position in translate; position n stands for
     * value 100 + n.
     */
    private static final StringIndex functionCodes = new StringIndex(new String[]{"100", "101", "102", "103", "104", "105", "106"});

    /**
     * getRow searches by Row.index, not by list position, and returns null for numbers outside 1
     * to 16.
     */
    private static class RowTable extends ArrayList2<Row> {

        public Row getRow(int rowNumber) {
            for (Row row : this) {
                if (row.index == rowNumber) {
                    return row;
                }
            }
            return null;
        }
    }

    private static class Row {

        public Row(int index, int[] bars, int[] separatorBars) {
            this.index = index;
            this.bars = new IntegerList(bars);
            this.separatorBars = new IntegerList(separatorBars);
        }

        /**
         * Row number from 1 to 16, the key getRow searches for.
         */
        public int index;
        public IntegerList bars;
        public IntegerList separatorBars;
    }

    /**
     * value is both the symbol's position in symbolTable and the char code it contributes to the
     * checksum input; encodings maps modes 0, 1 and 2 to the text the symbol stands for in that
     * mode.
     */
    private static class Symbol {

        public Symbol(int value, int[] bars, Pair<Integer, String> enc) {
            // With one mode given, mode 1 reuses the mode-0 text and mode 2 gets the value as two
            // digits; value 5 gets "05".
            this(value, bars, enc, new Pair<Integer, String>(1, enc.second), new Pair<Integer, String>(2, StringUtils.padLeft(Integer.toString(value), 2, '0')));
        }

        /**
         * With two modes given, only mode 2 is derived, from the value as two digits; value 64
         * gets "64".
         */
        public Symbol(int value, int[] bars, Pair<Integer, String> enc1, Pair<Integer, String> enc2) {
            this(value, bars, enc1, enc2, new Pair<Integer, String>(2, StringUtils.padLeft(Integer.toString(value), 2, '0')));
        }

        public Symbol(int value, int[] bars, Pair<Integer, String> enc1, Pair<Integer, String> enc2, Pair<Integer, String> enc3) {
            this.value = value;
            this.bars = new IntegerList(bars);
            this.encodings = new Dictionary2<Integer, String>();

            // Every table entry ends up with exactly the keys 0, 1 and 2, which is what the mode
            // lookups depend on.
            this.encodings.insert(enc1.first, enc1.second);
            this.encodings.insert(enc2.first, enc2.second);
            this.encodings.insert(enc3.first, enc3.second);
        }

        public int value;
        public IntegerList bars;
        public Dictionary2<Integer, String> encodings;
    }

    private static class SymbolTable extends ArrayList2<Symbol> {

        /**
         * Collects the mode of every entry, in any symbol, whose text equals c, so repeats are
         * possible. 'Î' gives 0, 1 and 2 from value 103, while a single digit such as '5' gives
         * only 0 and 1, because mode-2 digit texts have two characters.
         */
        public ArrayList2<Integer> findSymbolsFor(char c) {
            ArrayList2<Integer> result = new ArrayList2<Integer>();
            for (Symbol symbol : this) {
                Iterator iterator = symbol.encodings.entryIterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair2<Integer, String> enc = (KeyValuePair2<Integer, String>) iterator.next();
                        if (StringUtils.areEqual(enc.getValue(), CharHelper.charToString(c))) {
                            result.add(enc.getKey());
                        }
                    }
                } finally {
                    if (CharFactory.isInstanceOf(iterator, Task.class)) {
                        ((Task) iterator).dispose();
                    }
                }
            }
            return result;
        }

        /**
         * Table order breaks ties: the first symbol with a matching encoding in the mode wins.
         */
        public Symbol findSymbol(int index, String value) {
            // Both the text and the mode must match; "Ò" in mode 2 finds value 104, not 98, whose
            // 'Ò' is in mode 1.
            for (Symbol symbol : this) {
                Iterator iterator = symbol.encodings.entryIterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair2<Integer, String> enc = (KeyValuePair2<Integer, String>) iterator.next();
                        if ((StringUtils.areEqual(enc.getValue(), value)) && (enc.getKey() == index)) {
                            return symbol;
                        }
                    }
                } finally {
                    if (CharFactory.isInstanceOf(iterator, Task.class)) {
                        ((Task) iterator).dispose();
                    }
                }
            }
            // Null tells callers that the text has no symbol in that mode; each caller in
            // translate turns it into a BarcodeException.
            return null;
        }
    }
}
