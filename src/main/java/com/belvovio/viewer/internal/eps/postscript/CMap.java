/*
 * Holds a PostScript CMap's code-space data: parallel range arrays with a dims value per range, a
 * table of sub-ranges, a lookup table, and the font dictionaries it refers to. Callers classify a
 * code with checkRange and resolve it with findInSubMaps; both read arrays that are filled from
 * outside this class, so those arrays must be set first. clone shares every array with the
 * original, while copy builds new arrays and copies the fonts and sub-ranges one by one. The
 * object is a command only in type: executing it or converting it to a string throws.
 */
package com.belvovio.viewer.internal.eps.postscript;

import java.io.Serializable;

/**
 * PostScriptのcmapを表現するクラスです。
 */
public class CMap extends PsCommand implements Serializable {

    /**
     * Result of checkRange: no range covers the code, a range covers it but with a different dims
     * value, or a range covers it with the same dims value.
     */
    public static enum MatchResult2 {
        NotFoundAtAll, FoundButDims, Found;

        /**
         * Returns a fresh array of the constants in declaration order.
         */
        public static MatchResult2[] getValues() {
            return (MatchResult2[]) values().clone();
        }

        /**
         * Throws IllegalArgumentException when name matches no constant exactly, since the lookup
         * is case-sensitive.
         */
        public static MatchResult2 fromName(String name) {
            return Enum.valueOf(MatchResult2.class, name);
        }
    }

    private String name;
    private int mode = 1;
    int[] lookupTable;
    int maxCodeLength;
    int defaultIndex = 0;

    /**
     * Index value exposed through getMapIndex and setMapIndex, and carried over by both clone and
     * copy.
     */
    int mapIndex = 0;
    private PsDictionary[] fonts;

    /**
     * Parallel arrays: entry i describes the inclusive range rangeStarts[i]..rangeEnds[i] with
     * dims value rangeDims[i], so each array needs at least rangeStarts.length entries.
     */
    int[] rangeStarts;
    int[] rangeEnds;
    int[] rangeDims;
    /**
     * Sub-range tables, which findInSubMaps searches in array order.
     */
    PsCMapRange[] subMaps;

    /**
     * Asks each sub-map in order and stops at the first non-null answer. Returns {Integer index,
     * result}, or {-1, null} when none matches. subMaps must be non-null.
     */
    public Object[] findInSubMaps(int code, int dims) {
        int parentIndex = -1;
        Object result = null;
        for (int i = 0; i < subMaps.length; i++) {
            if ((result = subMaps[i].find(code, dims)) != null) {
                parentIndex = i;
                break;
            }
        }
        return new Object[] { new Integer(parentIndex), result };
    }

    /**
     * Scans all ranges: a covering range with equal dims returns Found at once, and any other
     * covering range downgrades the answer to FoundButDims. With one range 0x00–0x7F of dims 1,
     * code 0x41 gives Found for dims 1 and FoundButDims for dims 2, while code 0x80 gives
     * NotFoundAtAll.
     */
    public MatchResult2 checkRange(int code, int dims) {

        MatchResult2 rv = MatchResult2.NotFoundAtAll;
        for (int i = 0; i < rangeStarts.length; i++) {

            if ((code >= rangeStarts[i]) && (code <= rangeEnds[i])) {

                if (rangeDims[i] == dims) {
                    return MatchResult2.Found;
                }
                else {
                    rv = MatchResult2.FoundButDims;
                }
            }
        }

        return rv;
    }

    /**
     * コンストラクタです。
     */
    public CMap() {
        super("cmap", true);
    }

    /**
     * コンストラクタです。
     * @param name cmapの名前
     * @param fonts cmapの構成要素
     */
    public CMap(String name, PsDictionary[] fonts) {
        super("cmap", true);
        this.name = name;
        this.fonts = fonts;
    }

    /**
     * ハッシュ値を取得します。
     * @return ハッシュ値
     */
    @Override
    public int hashCode() {
        return this.commandName.hashCode();
    }

    /**
     * 指定されたオブジェクトと等しいかどうかを判定します。このインスタンスと等しい場合はtrue、そうでない場合はfalseを返します。
     * @param obj 指定されたオブジェクト
     * @return 指定されたオブジェクトと等しい場合はtrue、そうでない場合はfalse
     */
    @Override
    public boolean equals(Object obj) {
        // Two CMaps are equal when their names are equal, including when both are null. Fonts,
        // ranges and tables are ignored.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CMap other = (CMap) obj;
        if (this.name == null) {
            if (other.name != null)
                return false;
        }
        else if (!this.name.equals(other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public Object clone() {
        // Shallow copy: the new instance shares the fonts, lookup table, range arrays and sub-map
        // array with this one, so changes to their contents show in both.
        CMap retval = new CMap(name, fonts);
        retval.lookupTable = lookupTable;
        retval.maxCodeLength = maxCodeLength;
        retval.mapIndex = mapIndex;
        retval.rangeStarts = rangeStarts;
        retval.rangeEnds = rangeEnds;
        retval.rangeDims = rangeDims;
        retval.subMaps = subMaps;
        return retval;
    }

    @Override
    public PsCommand copy() {

        PsDictionary[] fonts2 = null;

        // A null or empty fonts array leaves the copy's fonts null, and null entries stay null in
        // the copy.
        if ((fonts != null) && (fonts.length > 0)) {

            fonts2 = new PsDictionary[fonts.length];

            for (int i = 0; i < fonts.length; i++) {

                PsDictionary dict = fonts[i];

                if (dict != null) {

                    fonts2[i] = (PsDictionary) dict.copy();
                }
            }
        }

        CMap retval = new CMap(this.name, fonts2);

        if (lookupTable != null) {

            retval.lookupTable = new int[lookupTable.length];
            System.arraycopy(lookupTable, 0, retval.lookupTable, 0, lookupTable.length);
        }

        retval.maxCodeLength = maxCodeLength;
        retval.mapIndex = mapIndex;

        // The range arrays are copied only when rangeStarts is non-empty; rangeEnds must then be
        // non-null, while rangeDims may be null.
        if ((rangeStarts != null) && (rangeStarts.length > 0)) {

            retval.rangeStarts = new int[rangeStarts.length];
            System.arraycopy(rangeStarts, 0, retval.rangeStarts, 0, rangeStarts.length);
            retval.rangeEnds = new int[rangeEnds.length];
            System.arraycopy(rangeEnds, 0, retval.rangeEnds, 0, rangeEnds.length);
            if (rangeDims != null) {
                retval.rangeDims = new int[rangeDims.length];
                System.arraycopy(rangeDims, 0, retval.rangeDims, 0, rangeDims.length);
            }
        }

        if ((subMaps != null) && (subMaps.length > 0)) {

            retval.subMaps = new PsCMapRange[subMaps.length];

            for (int i = 0; i < subMaps.length; i++) {

                // Each sub-map slot gets that sub-map's duplicate() result rather than the shared
                // object.
                retval.subMaps[i] = subMaps[i].duplicate();
            }
        }

        return retval;
    }

    /**
     * このコマンドを実行します。
     * @param context コマンド実行時に使用するPsContext
     * @return 成功した場合はtrue、そうでない場合はfalse
     */
    @Override
    public boolean execute(PsContext context) {
        // A CMap is data only: placing one where it is executed or converted to a string throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public String cvs() {
        throw new UnsupportedOperationException();
    }

    /**
     * cmapの名前を取得します。
     * @return cmapの名前
     */
    public String getName() {
        return name;
    }

    /**
     * cmapの名前を設定します。
     * @param name cmapの名前
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * cmapの構成要素を取得します。
     * @return cmapの構成要素
     */
    public PsDictionary[] getFonts() {
        return fonts;
    }

    /**
     * cmapの構成要素を設定します。
     * @param fonts cmapの構成要素
     */
    public void setFonts(PsDictionary[] fonts) {
        this.fonts = fonts;
    }

    /**
     * 実行するインデクス値を取得します。
     * @return 実行するインデクス値
     */
    public int getMapIndex() {
        return mapIndex;
    }

    /**
     * 実行するインデクス値を設定します。
     * @param mapIndex 実行するインデクス値
     */
    public void setMapIndex(int mapIndex) {
        this.mapIndex = mapIndex;
    }

    /**
     * 型を取得します。
     * @return 型
     */
    @Override
    public String getType() {
        return "cmaptype";
    }
}
