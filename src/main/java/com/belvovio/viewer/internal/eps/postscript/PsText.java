/*
 * Holds text constants for writing PostScript with embedded XMP metadata, plus string tests that
 * accept null. The pieces are emitted in this order: the pdfmark prolog, an XMP packet built from
 * XMP_TEMPLATE, the end marker that closes the prolog's SubFileDecode read, then BDC_PDFMARK, and
 * last EMC_PDFMARK, which pops the namespace the prolog pushed. Both BDC_PDFMARK and the prolog
 * refer to the same named stream object. XMP_TEMPLATE has placeholders {0} to {3}, and {1} fills
 * both the create and the modify date.
 */
package com.belvovio.viewer.internal.eps.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class PsText {

    /**
     * NEWLINE and CRLF are both CR LF, while the pdfmark constants separate their lines with
     * CARRIAGE_RETURN alone.
     */
    public static final String NEWLINE = "\r\n";
    public static final String CARRIAGE_RETURN = "\r";
    public static final String LINE_FEED = "\n";
    public static final String CRLF = "\r\n";

    public static final String INDENT = "   ";

    // MARKER and constructions for embedding xmp stream into PS.

    public static final String XMP_BEGIN_INJECTION = NEWLINE + "%AsposeBeginXmpInjection" + NEWLINE + "";
    public static final String XMP_END_INJECTION = NEWLINE + "%AsposeEndXmpInjection" + NEWLINE + "";

    /**
     * A marker telling that the document contains xmp metadata.
     */
    public static final String CONTAINS_XMP_MARKER = "%ADO_ContainsXMP: MainFirst";

    /**
     * A pdfmark sequence that embeds the xmp stream into the resulting pdf.
     */
    public static final String METADATA_PDFMARK_PROLOG = // 
            "/currentdistillerparams where" + CARRIAGE_RETURN +"{pop currentdistillerparams /CoreDistVersion get 5000 lt} {true} ifelse" + CARRIAGE_RETURN +"" + 
            "{ userdict /pdfmark /cleartomark load put" + CARRIAGE_RETURN +"userdict /metafile_pdfmark {flushfile cleartomark} bind put}" + CARRIAGE_RETURN +"" + 
            "{ userdict /metafile_pdfmark {/PUT pdfmark} bind put} ifelse" + CARRIAGE_RETURN +"[/NamespacePush pdfmark" + CARRIAGE_RETURN +"" + 
            "[/_objdef {ai_metadata_stream_123} /type /stream /OBJ pdfmark" + CARRIAGE_RETURN +"" + 
            "[{ai_metadata_stream_123} 2 dict begin" + CARRIAGE_RETURN +"" + 
            "/Type /Metadata def /Subtype /XML def currentdict end /PUT pdfmark" + CARRIAGE_RETURN +"" + 
            "[{ai_metadata_stream_123}" + CARRIAGE_RETURN +"currentfile 0 (%  &&end XMP packet marker&&)" + CARRIAGE_RETURN +"" + 
            "/SubFileDecode filter metafile_pdfmark" + CARRIAGE_RETURN +"";

    /**
     * The prolog makes pdfmark a cleartomark, and metafile_pdfmark discard the packet, when
     * currentdistillerparams is absent or CoreDistVersion is below 5000. Otherwise the packet is
     * attached to the stream with a /PUT pdfmark. XPACKET_BEGIN is the opening of XMP_TEMPLATE's
     * first line.
     */
    public static final String XPACKET_BEGIN = "<?xpacket begin";
    /**
     * Must match the string the prolog passes to SubFileDecode, since that filter stops reading
     * the packet at its first occurrence.
     */
    public static final String XMP_PACKET_END_MARKER = "%  &&end XMP packet marker&&";

    /**
     * A convention construction associating given xmp stream.
     */
    public static final String BDC_PDFMARK = "[/Document 1 dict begin" + CARRIAGE_RETURN +"/Metadata {ai_metadata_stream_123} def currentdict end /BDC pdfmark";

    /**
     * A convention construction finishing given metadata XMP operation.
     */
    public static final String EMC_PDFMARK = "[/EMC pdfmark" + CARRIAGE_RETURN +"" + "[/NamespacePop pdfmark" + CARRIAGE_RETURN +"";

    /**
     * 0: 作成ツール
     * 1: 作成日時・更新日時
     * 2: メタデータ日時
     * 3: タイトル
     */
    public static final String XMP_TEMPLATE = // 
            "<?xpacket begin='\uFEFF' id='W5M0MpCehiHzreSzNTczkc9d'?>" + CRLF +
                    "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"Adobe XMP Core 4.0-c316 44.253921, Sun Oct 01 2006 17:14:39\">" + CRLF +
                    "   <rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>" + CRLF +
                    "      <rdf:Description rdf:about='' xmlns:xmp='http://ns.adobe.com/xap/1.0/'" + CRLF +
                    "            xmlns:dc='http://purl.org/dc/elements/1.1/'>" + CRLF +
                    "         <xmp:CreatorTool>{0}</xmp:CreatorTool>" + CRLF +
                    "         <xmp:CreateDate>{1}</xmp:CreateDate>" + CRLF +
                    "         <xmp:ModifyDate>{1}</xmp:ModifyDate>" + CRLF +
                    "         <xmp:MetadataDate>{2}</xmp:MetadataDate>" + CRLF +
                    "         <dc:format>application/postscript</dc:format>" + CRLF +
                    "         <dc:creator> <rdf:Seq> <rdf:li>Aspose.Page</rdf:li></rdf:Seq></dc:creator>" + CRLF +
                    "         <dc:title> <rdf:Alt> <rdf:li>{3}</rdf:li></rdf:Alt></dc:title>" + CRLF +
                    "      </rdf:Description>" + CRLF +
                    "   </rdf:RDF>" + CRLF +
                    "</x:xmpmeta>" + CRLF +
                    "<?xpacket end='w'?>";

    /**
     * 指定された値が文字列に含まれるかどうかを判定します。
     * @param str 判定する文字列
     * @param include 探す文字列
     * @return 含まれる場合はtrue、含まれない場合はfalse。
     */
    public static boolean contains(String str, String include) {
        // A null or empty argument on either side gives false before any search is made.
        if (isEmpty(include)) {
            return false;
        }

        if (isEmpty(str)) {
            return false;
        }

        return StringHelper.indexOf(str, include, (short) 4) >= 0;
    }

    /**
     * 文字列が空かどうかを判定します。
     * @param str 判定する文字列
     * @return 空の場合はtrue、そうでない場合はfalse。
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * 指定された値が文字列に含まれるかどうかを判定します。
     * @param string 判定する文字列
     * @param ch 探す文字
     * @return 含まれる場合はtrue、含まれない場合はfalse。
     */
    public static boolean containsChar(String string, char ch) {
        // A null or empty string gives false without searching.
        if (isEmpty(string)) {
            return false;
        }

        return StringHelper.indexOfChar(string, ch) >= 0;
    }

}
