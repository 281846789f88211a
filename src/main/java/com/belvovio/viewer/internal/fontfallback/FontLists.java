package com.belvovio.viewer.internal.fontfallback;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FontFamily2;

// EN: This class specifies font lists.
// CN: 此类指定了字体列表.
public class FontLists {
    // EN: Symbol fonts.
    // CN: 符号字体.
    static final String[] SYMBOL_FONTS = new String[] { //
            "Wingdings", //
            "Webdings", //
            "Wingdings 2", //
            "Wingdings 3", //
            "Symbol", //
            "Marlett", //
            "MT Extra"};
    // EN: Common CJK fonts.
    // CN: 常见的 CJK 字体.
    static final String[] CJK_FONTS = new String[] { //
            "MS UI Gothic", //
            "MS Gothic", //
            "SimSun", //
            "MingLiU"};
    // EN: Common CJK fonts with external B unicode interval.
    // CN: 包含外部 B unicode 区间的常见 CJK 字体.
    static final String[] CJK_EXT_B_FONTS = new String[] { //
            "SimSun-ExtB", //
            "MingLiU-ExtB", //
            "MingLiU_HKSCS-ExtB", //
            "PMingLiU-ExtB"};
    // EN: Arabic fonts.
    // CN: 阿拉伯字体.
    static final String[] ARABIC_FONTS = new String[] { //
            "Microsoft Sans Serif", //
            "Arial", //
            "Simplified Arabic", //
            "Traditional Arabic", //
            "Microsoft Uighur", //
            "Arabic Typesetting", //
            "Urdu Typessetting", //
            "Tahoma", //
            "Aldhabi", //
            "Andalus", //
            "Times New Roman"};
    // EN: Thai fonts.
    // CN: 泰国语字体.
    static final String[] THAI_FONTS = new String[] { //
            "Microsoft Sans Serif", //
            "Tahoma", //
            "Leelawadee", //
            "Cordia New", //
            "Browallia New", //
            "Angsana New"};
    // EN: Java logical fonts.
    // CN: Java 逻辑字体.
    static final String[] JAVA_LOGICAL_FONTS = new String[] { //
            "SansSerif", //
            "Serif", //
            "Monospaced", //
            "DialogInput", //
            "Dialog"};
    // EN: Devanagari fonts.
    // CN: 印地文字体.
    static final String[] DEVANAGARI_FONTS = new String[] { //
            "Mangal", //
            "Aparajita", //
            "Nirmala UI", //
            "Utsaah"};
    // EN: Tamil fonts.
    // CN: 泰米尔字体.
    static final String[] TAMIL_FONTS = new String[] { //
            "Latha"};
    // EN: Telugu fonts.
    // CN: 泰卢固字体.
    static final String[] TELUGU_FONTS = new String[] { //
            "Gautami"};
    // EN: Tibetan fonts.
    // CN: 藏文字体.
    static final String[] TIBETAN_FONTS = new String[] { //
            "Microsoft Himalaya"};
    // EN: Mongolian fonts.
    // CN: 蒙古文字体.
    static final String[] MONGOLIAN_FONTS = new String[] { //
            "Mongolian Baiti"};
    // EN: Ethiopic fonts.
    // CN: 衣索比亚文字体.
    static final String[] ETHIOPIC_FONTS = new String[] { //
            "Nyala"};
    // EN: Syriac fonts.
    // CN: 叙利亚字体.
    static final String[] SYRIAC_FONTS = new String[] { //
            "Estrangelo Edessa"};
    // EN: Thaana fonts.
    // CN: 马尔代夫字体.
    static final String[] THAANA_FONTS = new String[] { //
            "MV Boli"};
    // EN: Armenian fonts.
    // CN: 亚美尼亚字体.
    static final String[] ARMENIAN_FONTS = new String[] { //
            "Sylfaen"};
    // EN: Georgian fonts.
    // CN: 格鲁吉亚字体.
    static final String[] GEORGIAN_FONTS = new String[] { //
            "Sylfaen"};
    // EN: Western fonts.
    // CN: 西方字体.
    static final String[] WESTERN_FONTS = new String[] { //
            "Segoe UI", //
            "Calibri", //
            "Consolas", //
            "Cambria", //
            "Cambria Math"};
    // EN: General purpose fonts.
    // CN: 通用字体.
    static final String[] GENERAL_FONTS = new String[] { //
            "Calibri", //
            "Dialog", //
            "Microsoft Sans Serif", //
            "Cambria Math", //
            "Segoe UI Light", //
            "Segoe UI", //
            "Serif", //
            "SansSerif", //
            "Cambria", //
            "Monospaced"};
    // EN: Lao fonts.
    // CN: 老挝字体.
    static final String[] LAO_FONTS = new String[] { //
            "DokChampa"};
    // EN: Khmer fonts.
    // CN: 高棉字体.
    static final String[] KHMER_FONTS = new String[] { //
            "DaunPenh", //
            "MoolBoran", //
            "Khmer UI"};
    // EN: CJK UI fonts.
    // CN: CJK UI 字体.
    static final String[] CJK_UI_FONTS = new String[] { //
            "MS UI Gothic", //
            "MS Gothic", //
            "Meiryo UI", //
            "Arial Unicode MS", //
            "Microsoft YaHei", //
            "SimHei", //
            "MingLiU"};
    // EN: CJK UI fonts.
    // CN: CJK UI 字体.
    static final String[] CJK_SANS_FONTS = new String[] { //
            "MS UI Gothic", //
            "Meiryo UI", //
            "Arial Unicode MS", //
            "Microsoft YaHei", //
            "SimHei"};
    // EN: Yi fonts.
    // CN: 彝文字体.
    static final String[] YI_FONTS = new String[] { //
            "Microsoft Yi Baiti"};
    // EN: Cherokee fonts.
    // CN: 塞雷人字体.
    static final String[] CHEROKEE_FONTS = new String[] { //
            "Plantagenet Cherokee"};
    // EN: Canadian Aboriginal Syllabics fonts.
    // CN: 加拿大原住民音字字体.
    static final String[] CANADIAN_SYLLABICS_FONTS = new String[] { //
            "Euphemia"};
    // EN: Korean fonts.
    // CN: 韩国字体.
    static final String[] KOREAN_FONTS = new String[] { //
            "SansSerif", //
            "Monospaced", //
            "Dialog", //
            "Gulim"};
    // EN: Japanese fonts.
    // CN: 日本字体.
    static final String[] JAPANESE_FONTS = new String[] { //
            "MS Gothic", //
            "MS UI Gothic", //
            "MS PGothic", //
            "Arial Unicode MS", //
            "Times New Roman"};
    // EN: Bengali fonts.
    // CN: 孟加拉字体.
    static final String[] BENGALI_FONTS = new String[] { //
            "Vrinda"};
    // EN: Gujarati fonts.
    // CN: 印度古吉拉特字体.
    static final String[] GUJARATI_FONTS = new String[] { //
            "Shruti"};
    // EN: Kannada fonts.
    // CN: 甘纳达字体.
    static final String[] KANNADA_FONTS = new String[] { //
            "Tunga"};
    // EN: Malayalam fonts.
    // CN: 马拉雅拉姆字体.
    static final String[] MALAYALAM_FONTS = new String[] { //
            "Kartika"};
    // EN: Oriya fonts.
    // CN: 奥里亚字体.
    static final String[] ORIYA_FONTS = new String[] { //
            "Kalinga"};
    // EN: Sinhala fonts.
    // CN: 僧伽罗字体
    static final String[] SINHALA_FONTS = new String[] { //
            "Iskoola Pota"};
    // EN: Korean fallback fonts.
    // CN: 韩文后备字体.
    static final String[] KOREAN_FALLBACK_FONTS = new String[] { //
            "Gulim", //
            "SansSerif", //
            "Monospaced", //
            "Dialog"};
    // EN: CJK extended B fonts.
    // CN: CJK 扩展 B 字体.
    static final String[] CJK_EXT_FONTS = new String[] { //
            "SimSun-ExtB", //
            "PMingLiU-ExtB", //
            "Serif", //
            "SansSerif", //
            "DialogInput", //
            "Monospaced"};
    // EN: Primary fonts.
    // CN: 主要字体.
    static final String[] PRIMARY_FONTS = new String[]{FontFamily2.getDefaultFamily().getFamilyName()};
    // EN: Unicode fonts.
    // CN: Unicode 字体.
    static final String[] UNICODE_FONTS = new String[] { //
            "Arial Unicode MS"};
}
