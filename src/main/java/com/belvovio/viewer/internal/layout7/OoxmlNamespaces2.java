/*
 * Holds two parallel 40-slot tables of OOXML namespace URIs, one per naming scheme, where the same
 * index names the same namespace in both. A static initializer fills both tables and then builds
 * three membership lists that back the static namespace checks. Each instance fixes its table
 * choice at construction, and each named getter reads one fixed slot of that table through
 * lookupUri. The static toStrictUri and toTransitionalUri convert a URI by finding its slot in one
 * table and returning the same slot of the other.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

final class OoxmlNamespaces2
{
    /**
     * Passed as the strict argument of lookupUri. True makes every instance getter read
     * transitionalUris, which holds the purl.oclc.org forms where the tables differ. False makes
     * them read strictUris, which holds the schemas.openxmlformats.org forms.
     */
    private boolean transitional;
    /**
     * Filled once in the static block with slots 14 through 20 of strictUris. It is never changed
     * afterwards.
     */
    private static ArrayList<String> wordprocessingNamespaces;
    /**
     * Filled once in the static block with slots 28 through 33 of strictUris.
     */
    private static ArrayList<String> chartexNamespaces;
    /**
     * Filled once in the static block with three urn names and one schemas.openxmlformats.org math
     * URI.
     */
    private static ArrayList<String> legacyNamespaces;
    /**
     * Index-aligned with strictUris. Slots 0, 1, 4 through 10, 26 and 27 differ between the two
     * tables, while slots 2, 3, 11 through 25 and 28 through 39 hold identical strings.
     */
    private static String[] transitionalUris;
    /**
     * Must stay index-aligned with transitionalUris, since both conversion methods translate
     * purely by slot number.
     */
    private static String[] strictUris;
    
    OoxmlNamespaces2(final boolean transitional) {
        this.transitional = transitional;
    }
    
    /**
     * ArrayList.contains compares with equals, so the match is exact and case-sensitive. Because
     * slots 14 through 20 are identical in both tables, a URI read from either table matches; for
     * example, the word/2010/wordml URI returns true.
     */
    static boolean isWordprocessingNamespace(final String namespace) {
        return OoxmlNamespaces2.wordprocessingNamespaces.contains(namespace);
    }
    
    /**
     * Only slots 28 through 33 are listed. The drawing/2014/chart/ac URI in slot 39 returns false
     * even though it shares the chart prefix.
     */
    static boolean isChartexNamespace(final String namespace) {
        return OoxmlNamespaces2.chartexNamespaces.contains(namespace);
    }
    
    /**
     * The math URI listed here is the strictUris slot 27 form. The purl.oclc.org math URI in
     * transitionalUris slot 27 is not listed, so it returns false.
     */
    static boolean isLegacyNamespace(final String namespace) {
        return OoxmlNamespaces2.legacyNamespaces.contains(namespace);
    }
    
    /**
     * Forwards the instance flag, so one object always answers from the same table.
     */
    private String uri(final int index) {
        return lookupUri(index, this.transitional);
    }
    
    /**
     * A true argument selects transitionalUris and a false argument selects strictUris. For
     * example, lookupUri(1, true) gives the purl.oclc.org wordprocessingml/main URI, while
     * lookupUri(1, false) gives the schemas.openxmlformats.org one. An index outside 0 through 39
     * throws ArrayIndexOutOfBoundsException.
     */
    static String lookupUri(final int index, final boolean strict) {
        final String[] uris = strict ? OoxmlNamespaces2.transitionalUris : OoxmlNamespaces2.strictUris;
        return uris[index];
    }
    
    static String toStrictUri(final String uri) {
        for (int i = 0; i < OoxmlNamespaces2.transitionalUris.length; ++i) {
            if (StringUtil.areEqual(OoxmlNamespaces2.transitionalUris[i], uri)) {
                return OoxmlNamespaces2.strictUris[i];
            }
        }
        return uri;
    }
    
    /**
     * The inverse scan of toStrictUri: it looks in strictUris and returns the same slot of
     * transitionalUris. A URI from a slot that holds identical strings in both tables comes back
     * equal to the input.
     */
    static String toTransitionalUri(final String uri) {
        for (int i = 0; i < OoxmlNamespaces2.strictUris.length; ++i) {
            if (StringUtil.areEqual(OoxmlNamespaces2.strictUris[i], uri)) {
                return OoxmlNamespaces2.transitionalUris[i];
            }
        }
        return uri;
    }
    
    /**
     * Slot 0 is one of the slots whose value depends on the table chosen at construction.
     */
    final String relationshipsUri() {
        return this.uri(0);
    }
    
    final String mainUri() {
        return this.uri(1);
    }
    
    final String wordmlUri() {
        return this.uri(2);
    }
    
    final String schemaLibraryUri() {
        return this.uri(3);
    }
    
    final String customXmlUri() {
        return this.uri(4);
    }
    
    /**
     * Reads slot 6. Slot 5, the drawingml wordprocessingDrawing URI, has no getter here and is
     * reachable only through lookupUri.
     */
    final String drawingMainUri() {
        return this.uri(6);
    }
    
    final String activeXUri() {
        return this.uri(11);
    }
    
    final String markupCompatibilityUri() {
        return this.uri(14);
    }
    
    final String wordprocessingCanvasUri() {
        return this.uri(15);
    }
    
    final String wordprocessingDrawingUri() {
        return this.uri(16);
    }
    
    final String wordprocessingGroupUri() {
        return this.uri(17);
    }
    
    final String wordprocessingInkUri() {
        return this.uri(18);
    }
    
    final String wordprocessingShapeUri() {
        return this.uri(19);
    }
    
    /**
     * Reads slot 27, which sits after the wordml getters' slots. Its value differs between the
     * tables, and only the strictUris form is also listed as legacy.
     */
    final String mathUri() {
        return this.uri(27);
    }
    
    /**
     * Slots 20 and 21 hold the same string in both tables, so this getter and wordml2012Uri return
     * the same value whichever way the instance was built.
     */
    final String wordml2010Uri() {
        return this.uri(20);
    }
    
    final String wordml2012Uri() {
        return this.uri(21);
    }
    
    /**
     * Slots 28 through 33 are the same ones listed in chartexNamespaces, so any value from these
     * six getters passes isChartexNamespace.
     */
    final String chartexUri() {
        return this.uri(28);
    }
    
    final String chartex2015Uri() {
        return this.uri(29);
    }
    
    final String chartex2015b10Uri() {
        return this.uri(30);
    }
    
    final String chartex2016a9Uri() {
        return this.uri(31);
    }
    
    final String chartex2016a10Uri() {
        return this.uri(32);
    }
    
    final String chartex2016a11Uri() {
        return this.uri(33);
    }
    
    /**
     * Slots 34 through 38 are identical in both tables.
     */
    final String symexUri() {
        return this.uri(34);
    }
    
    final String cidUri() {
        return this.uri(35);
    }
    
    final String wordml2018Uri() {
        return this.uri(36);
    }
    
    final String cexUri() {
        return this.uri(37);
    }
    
    final String sdtDataHashUri() {
        return this.uri(38);
    }
    
    /**
     * Assigns each of the 40 slots exactly once, though not in ascending order; the order does not
     * matter, but each slot number must match its partner in populateTransitionalUris. It writes
     * into the existing array, so strictUris must be allocated first.
     */
    private static void populateStrictUris() {
        OoxmlNamespaces2.strictUris[0] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        OoxmlNamespaces2.strictUris[1] = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
        OoxmlNamespaces2.strictUris[2] = "http://schemas.microsoft.com/office/word/2006/wordml";
        OoxmlNamespaces2.strictUris[3] = "http://schemas.openxmlformats.org/schemaLibrary/2006/main";
        OoxmlNamespaces2.strictUris[4] = "http://schemas.openxmlformats.org/officeDocument/2006/customXml";
        OoxmlNamespaces2.strictUris[5] = "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing";
        OoxmlNamespaces2.strictUris[6] = "http://schemas.openxmlformats.org/drawingml/2006/main";
        OoxmlNamespaces2.strictUris[7] = "http://schemas.openxmlformats.org/drawingml/2006/picture";
        OoxmlNamespaces2.strictUris[8] = "http://schemas.openxmlformats.org/drawingml/2006/diagram";
        OoxmlNamespaces2.strictUris[9] = "http://schemas.openxmlformats.org/drawingml/2006/chart";
        OoxmlNamespaces2.strictUris[10] = "http://schemas.openxmlformats.org/drawingml/2006/lockedCanvas";
        OoxmlNamespaces2.strictUris[11] = "http://schemas.microsoft.com/office/2006/activeX";
        OoxmlNamespaces2.strictUris[12] = "http://schemas.openxmlformats.org/package/2006/digital-signature";
        OoxmlNamespaces2.strictUris[13] = "http://schemas.microsoft.com/office/2006/digsig";
        OoxmlNamespaces2.strictUris[26] = "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing";
        OoxmlNamespaces2.strictUris[27] = "http://schemas.openxmlformats.org/officeDocument/2006/math";
        OoxmlNamespaces2.strictUris[14] = "http://schemas.openxmlformats.org/markup-compatibility/2006";
        OoxmlNamespaces2.strictUris[15] = "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas";
        OoxmlNamespaces2.strictUris[16] = "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing";
        OoxmlNamespaces2.strictUris[17] = "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup";
        OoxmlNamespaces2.strictUris[18] = "http://schemas.microsoft.com/office/word/2010/wordprocessingInk";
        OoxmlNamespaces2.strictUris[19] = "http://schemas.microsoft.com/office/word/2010/wordprocessingShape";
        OoxmlNamespaces2.strictUris[20] = "http://schemas.microsoft.com/office/word/2010/wordml";
        OoxmlNamespaces2.strictUris[24] = "http://schemas.microsoft.com/office/drawing/2008/diagram";
        OoxmlNamespaces2.strictUris[21] = "http://schemas.microsoft.com/office/word/2012/wordml";
        OoxmlNamespaces2.strictUris[25] = "http://schemas.microsoft.com/office/drawing/2007/8/2/chart";
        OoxmlNamespaces2.strictUris[22] = "http://schemas.microsoft.com/office/2011/relationships/chartColorStyle";
        OoxmlNamespaces2.strictUris[23] = "http://schemas.microsoft.com/office/2011/relationships/chartStyle";
        OoxmlNamespaces2.strictUris[28] = "http://schemas.microsoft.com/office/drawing/2014/chartex";
        OoxmlNamespaces2.strictUris[29] = "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex";
        OoxmlNamespaces2.strictUris[30] = "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex";
        OoxmlNamespaces2.strictUris[31] = "http://schemas.microsoft.com/office/drawing/2016/5/9/chartex";
        OoxmlNamespaces2.strictUris[32] = "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex";
        OoxmlNamespaces2.strictUris[33] = "http://schemas.microsoft.com/office/drawing/2016/5/11/chartex";
        OoxmlNamespaces2.strictUris[34] = "http://schemas.microsoft.com/office/word/2015/wordml/symex";
        OoxmlNamespaces2.strictUris[35] = "http://schemas.microsoft.com/office/word/2016/wordml/cid";
        OoxmlNamespaces2.strictUris[36] = "http://schemas.microsoft.com/office/word/2018/wordml";
        OoxmlNamespaces2.strictUris[37] = "http://schemas.microsoft.com/office/word/2018/wordml/cex";
        OoxmlNamespaces2.strictUris[38] = "http://schemas.microsoft.com/office/word/2020/wordml/sdtdatahash";
        OoxmlNamespaces2.strictUris[39] = "http://schemas.microsoft.com/office/drawing/2014/chart/ac";
    }
    
    /**
     * Mirrors populateStrictUris slot for slot and also fills every slot from 0 through 39, so no
     * in-range lookup returns null.
     */
    private static void populateTransitionalUris() {
        OoxmlNamespaces2.transitionalUris[0] = "http://purl.oclc.org/ooxml/officeDocument/relationships";
        OoxmlNamespaces2.transitionalUris[1] = "http://purl.oclc.org/ooxml/wordprocessingml/main";
        OoxmlNamespaces2.transitionalUris[2] = "http://schemas.microsoft.com/office/word/2006/wordml";
        OoxmlNamespaces2.transitionalUris[3] = "http://schemas.openxmlformats.org/schemaLibrary/2006/main";
        OoxmlNamespaces2.transitionalUris[4] = "http://purl.oclc.org/ooxml/officeDocument/customXml";
        OoxmlNamespaces2.transitionalUris[5] = "http://purl.oclc.org/ooxml/drawingml/wordprocessingDrawing";
        OoxmlNamespaces2.transitionalUris[6] = "http://purl.oclc.org/ooxml/drawingml/main";
        OoxmlNamespaces2.transitionalUris[7] = "http://purl.oclc.org/ooxml/drawingml/picture";
        OoxmlNamespaces2.transitionalUris[8] = "http://purl.oclc.org/ooxml/drawingml/diagram";
        OoxmlNamespaces2.transitionalUris[9] = "http://purl.oclc.org/ooxml/drawingml/chart";
        OoxmlNamespaces2.transitionalUris[10] = "http://purl.oclc.org/ooxml/drawingml/lockedCanvas";
        OoxmlNamespaces2.transitionalUris[11] = "http://schemas.microsoft.com/office/2006/activeX";
        OoxmlNamespaces2.transitionalUris[12] = "http://schemas.openxmlformats.org/package/2006/digital-signature";
        OoxmlNamespaces2.transitionalUris[13] = "http://schemas.microsoft.com/office/2006/digsig";
        OoxmlNamespaces2.transitionalUris[26] = "http://purl.oclc.org/ooxml/drawingml/chartDrawing";
        OoxmlNamespaces2.transitionalUris[27] = "http://purl.oclc.org/ooxml/officeDocument/math";
        OoxmlNamespaces2.transitionalUris[14] = "http://schemas.openxmlformats.org/markup-compatibility/2006";
        OoxmlNamespaces2.transitionalUris[15] = "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas";
        OoxmlNamespaces2.transitionalUris[16] = "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing";
        OoxmlNamespaces2.transitionalUris[17] = "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup";
        OoxmlNamespaces2.transitionalUris[18] = "http://schemas.microsoft.com/office/word/2010/wordprocessingInk";
        OoxmlNamespaces2.transitionalUris[19] = "http://schemas.microsoft.com/office/word/2010/wordprocessingShape";
        OoxmlNamespaces2.transitionalUris[20] = "http://schemas.microsoft.com/office/word/2010/wordml";
        OoxmlNamespaces2.transitionalUris[24] = "http://schemas.microsoft.com/office/drawing/2008/diagram";
        OoxmlNamespaces2.transitionalUris[21] = "http://schemas.microsoft.com/office/word/2012/wordml";
        OoxmlNamespaces2.transitionalUris[25] = "http://schemas.microsoft.com/office/drawing/2007/8/2/chart";
        OoxmlNamespaces2.transitionalUris[22] = "http://schemas.microsoft.com/office/2011/relationships/chartColorStyle";
        OoxmlNamespaces2.transitionalUris[23] = "http://schemas.microsoft.com/office/2011/relationships/chartStyle";
        OoxmlNamespaces2.transitionalUris[28] = "http://schemas.microsoft.com/office/drawing/2014/chartex";
        OoxmlNamespaces2.transitionalUris[29] = "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex";
        OoxmlNamespaces2.transitionalUris[30] = "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex";
        OoxmlNamespaces2.transitionalUris[31] = "http://schemas.microsoft.com/office/drawing/2016/5/9/chartex";
        OoxmlNamespaces2.transitionalUris[32] = "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex";
        OoxmlNamespaces2.transitionalUris[33] = "http://schemas.microsoft.com/office/drawing/2016/5/11/chartex";
        OoxmlNamespaces2.transitionalUris[34] = "http://schemas.microsoft.com/office/word/2015/wordml/symex";
        OoxmlNamespaces2.transitionalUris[35] = "http://schemas.microsoft.com/office/word/2016/wordml/cid";
        OoxmlNamespaces2.transitionalUris[36] = "http://schemas.microsoft.com/office/word/2018/wordml";
        OoxmlNamespaces2.transitionalUris[37] = "http://schemas.microsoft.com/office/word/2018/wordml/cex";
        OoxmlNamespaces2.transitionalUris[38] = "http://schemas.microsoft.com/office/word/2020/wordml/sdtdatahash";
        OoxmlNamespaces2.transitionalUris[39] = "http://schemas.microsoft.com/office/drawing/2014/chart/ac";
    }
    


    static {
        // The lists are created before anything is added to them. Each table is allocated
        // immediately before it is filled, and both are filled before the lookupUri(…, false)
        // calls below read strictUris.
        OoxmlNamespaces2.wordprocessingNamespaces = new ArrayList<String>();
        OoxmlNamespaces2.chartexNamespaces = new ArrayList<String>();
        OoxmlNamespaces2.legacyNamespaces = new ArrayList<String>();
        // Forty slots; every getter index and both populate methods stay within 0 through 39.
        OoxmlNamespaces2.transitionalUris = new String[40];
        populateTransitionalUris();
        strictUris = new String[40];
        populateStrictUris();
        // Taken from strictUris, but slots 14 through 20 are identical in both tables, so the
        // membership check treats both forms the same.
        ListUtil.addItem(OoxmlNamespaces2.wordprocessingNamespaces, lookupUri(15, false));
        ListUtil.addItem(OoxmlNamespaces2.wordprocessingNamespaces, lookupUri(16, false));
        ListUtil.addItem(OoxmlNamespaces2.wordprocessingNamespaces, lookupUri(20, false));
        ListUtil.addItem(OoxmlNamespaces2.wordprocessingNamespaces, lookupUri(17, false));
        ListUtil.addItem(OoxmlNamespaces2.wordprocessingNamespaces, lookupUri(18, false));
        ListUtil.addItem(OoxmlNamespaces2.wordprocessingNamespaces, lookupUri(19, false));
        ListUtil.addItem(OoxmlNamespaces2.wordprocessingNamespaces, lookupUri(14, false));
        // Slots 28 through 33, in ascending order.
        ListUtil.addItem(OoxmlNamespaces2.chartexNamespaces, lookupUri(28, false));
        ListUtil.addItem(OoxmlNamespaces2.chartexNamespaces, lookupUri(29, false));
        ListUtil.addItem(OoxmlNamespaces2.chartexNamespaces, lookupUri(30, false));
        ListUtil.addItem(OoxmlNamespaces2.chartexNamespaces, lookupUri(31, false));
        ListUtil.addItem(OoxmlNamespaces2.chartexNamespaces, lookupUri(32, false));
        ListUtil.addItem(OoxmlNamespaces2.chartexNamespaces, lookupUri(33, false));
        // Literal strings, not table slots, so changing a table does not change this list.
        ListUtil.addItem(OoxmlNamespaces2.legacyNamespaces, "urn:schemas-microsoft-com:vml");
        ListUtil.addItem(OoxmlNamespaces2.legacyNamespaces, "urn:schemas-microsoft-com:office:office");
        ListUtil.addItem(OoxmlNamespaces2.legacyNamespaces, "urn:schemas-microsoft-com:office:word");
        ListUtil.addItem(OoxmlNamespaces2.legacyNamespaces, "http://schemas.openxmlformats.org/officeDocument/2006/math");
    }
}
