/*
 * Gathers named constants for the rest of the program: integer codes, keyword strings, bit masks,
 * index numbers and a group of prebuilt CSSPrimitiveValue objects, with no methods and no
 * per-instance state. Callers read each field by class name, for example
 * ConstructorLoader.PropertyValues.Discard. Every int and String field is a constant expression,
 * so the compiler copies its value into each class that uses it, and a change here reaches those
 * classes only after they are recompiled. PrimitiveValues is the one group built at run time, by
 * passing PropertyValues strings to IdentValue.ofString. Masks is the one group derived from
 * another field, Code511.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance would
 * carry nothing because every field and nested class is static. Each nested class is a static
 * member that the JVM initializes on its own at first active use, apart from this outer class.
 * Reading an int or String constant does not trigger initialization at all, because its value is
 * already compiled into the caller.
 */
public class ConstructorLoader {
    /**
     * Declared ahead of the ascending run below. Codes.Code282 holds the same 282 as a separate
     * declaration, so editing one leaves the other at its old value, and code that compares the
     * two would then see them differ.
     */
    public final static int Code282 = 282;
    public final static int Code9 = 9;
    /**
     * 511 has exactly the low nine bits set (binary 1 1111 1111), so x & Code511 keeps only those
     * bits; for x = 1300, 1300 & 511 = 276. Masks.Mask512 is computed as this value plus one, so
     * editing it moves every mask in Masks as well.
     */
    public final static int Code511 = 511;
    /**
     * In two's complement -512 is the bitwise complement of Code511, so x & CodeNeg512 clears the
     * low nine bits and keeps the rest. For 1300 this gives 1024, and adding 1300 & Code511 = 276
     * gives back 1300. A negative x stays negative: -1 & -512 = -512.
     */
    public final static int CodeNeg512 = -512;
    /**
     * Code11 and Code11Alt are two names for the same int, as are Code9 and Code9Alt. Code that
     * receives the number cannot tell which name produced it, and a reverse map from value to name
     * would keep only one of each pair.
     */
    public final static int Code11 = 11;
    /**
     * Apart from Indices.Index0, this is the only zero among the ints here. Java also gives an
     * unassigned int field the default 0, so a stored Code0 cannot be told apart from a field that
     * was never set.
     */
    public final static int Code0 = 0;
    /**
     * From here on each CodeN holds N, so Code37 is 37 and Code150 is 150. Because they are
     * constant expressions, any of them may serve as a switch case label or an annotation value.
     */
    public final static int Code1 = 1;
    public final static int Code2 = 2;
    public final static int Code3 = 3;
    public final static int Code4 = 4;
    public final static int Code5 = 5;
    public final static int Code6 = 6;
    public final static int Code7 = 7;
    public final static int Code8 = 8;
    /**
     * Equal to Code9, so case Code9 and case Code9Alt in the same switch would not compile: Java
     * rejects two case labels with the same constant value.
     */
    public final static int Code9Alt = 9;
    public final static int Code10 = 10;
    /**
     * Same value as Code11 above. The switch rule on Code9Alt applies here too, so only one of the
     * pair may label a case in any one switch.
     */
    public final static int Code11Alt = 11;
    public final static int Code12 = 12;
    public final static int Code13 = 13;
    public final static int Code14 = 14;
    public final static int Code15 = 15;
    public final static int Code16 = 16;
    public final static int Code17 = 17;
    public final static int Code18 = 18;
    public final static int Code19 = 19;
    public final static int Code20 = 20;
    public final static int Code21 = 21;
    public final static int Code22 = 22;
    public final static int Code23 = 23;
    public final static int Code24 = 24;
    public final static int Code25 = 25;
    public final static int Code26 = 26;
    public final static int Code27 = 27;
    public final static int Code28 = 28;
    public final static int Code29 = 29;
    public final static int Code30 = 30;
    public final static int Code31 = 31;
    public final static int Code32 = 32;
    public final static int Code33 = 33;
    public final static int Code34 = 34;
    public final static int Code35 = 35;
    public final static int Code36 = 36;
    public final static int Code37 = 37;
    public final static int Code38 = 38;
    public final static int Code39 = 39;
    public final static int Code40 = 40;
    public final static int Code41 = 41;
    public final static int Code43 = 43;
    public final static int Code44 = 44;
    public final static int Code45 = 45;
    public final static int Code46 = 46;
    public final static int Code47 = 47;
    public final static int Code48 = 48;
    public final static int Code49 = 49;
    public final static int Code50 = 50;
    public final static int Code51 = 51;
    public final static int Code52 = 52;
    public final static int Code53 = 53;
    public final static int Code54 = 54;
    public final static int Code55 = 55;
    public final static int Code56 = 56;
    public final static int Code57 = 57;
    public final static int Code58 = 58;
    public final static int Code59 = 59;
    public final static int Code60 = 60;
    public final static int Code61 = 61;
    public final static int Code62 = 62;
    public final static int Code63 = 63;
    public final static int Code64 = 64;
    public final static int Code65 = 65;
    public final static int Code66 = 66;
    public final static int Code67 = 67;
    public final static int Code68 = 68;
    public final static int Code69 = 69;
    public final static int Code70 = 70;
    public final static int Code71 = 71;
    public final static int Code72 = 72;
    public final static int Code73 = 73;
    public final static int Code74 = 74;
    public final static int Code75 = 75;
    public final static int Code76 = 76;
    public final static int Code77 = 77;
    public final static int Code78 = 78;
    public final static int Code79 = 79;
    public final static int Code80 = 80;
    public final static int Code81 = 81;
    public final static int Code82 = 82;
    public final static int Code83 = 83;
    public final static int Code84 = 84;
    public final static int Code87 = 87;
    public final static int Code88 = 88;
    public final static int Code89 = 89;
    public final static int Code93 = 93;
    public final static int Code94 = 94;
    public final static int Code95 = 95;
    public final static int Code96 = 96;
    public final static int Code97 = 97;
    public final static int Code98 = 98;
    public final static int Code99 = 99;
    public final static int Code100 = 100;
    public final static int Code101 = 101;
    public final static int Code102 = 102;
    public final static int Code103 = 103;
    public final static int Code104 = 104;
    public final static int Code105 = 105;
    public final static int Code106 = 106;
    public final static int Code107 = 107;
    public final static int Code108 = 108;
    public final static int Code109 = 109;
    public final static int Code110 = 110;
    public final static int Code111 = 111;
    public final static int Code112 = 112;
    public final static int Code113 = 113;
    public final static int Code114 = 114;
    public final static int Code115 = 115;
    public final static int Code116 = 116;
    public final static int Code117 = 117;
    public final static int Code118 = 118;
    public final static int Code119 = 119;
    public final static int Code120 = 120;
    public final static int Code121 = 121;
    public final static int Code122 = 122;
    public final static int Code123 = 123;
    public final static int Code124 = 124;
    public final static int Code125 = 125;
    public final static int Code126 = 126;
    public final static int Code127 = 127;
    public final static int Code128 = 128;
    public final static int Code129 = 129;
    public final static int Code130 = 130;
    public final static int Code131 = 131;
    public final static int Code132 = 132;
    public final static int Code133 = 133;
    public final static int Code134 = 134;
    public final static int Code135 = 135;
    public final static int Code136 = 136;
    public final static int Code137 = 137;
    public final static int Code138 = 138;
    public final static int Code139 = 139;
    public final static int Code140 = 140;
    public final static int Code141 = 141;
    public final static int Code142 = 142;
    public final static int Code143 = 143;
    public final static int Code144 = 144;
    public final static int Code145 = 145;
    public final static int Code146 = 146;
    public final static int Code147 = 147;
    public final static int Code148 = 148;
    public final static int Code149 = 149;
    public final static int Code150 = 150;
    public final static int Code151 = 151;
    public final static int Code152 = 152;
    public final static int Code153 = 153;
    public final static int Code154 = 154;
    public final static int Code155 = 155;
    public final static int Code156 = 156;
    public final static int Code157 = 157;
    public final static int Code158 = 158;
    public final static int Code159 = 159;
    public final static int Code161 = 161;
    public final static int Code162 = 162;
    public final static int Code163 = 163;
    public final static int Code164 = 164;
    public final static int Code165 = 165;
    public final static int Code166 = 166;
    public final static int Code167 = 167;
    public final static int Code168 = 168;
    public final static int Code169 = 169;
    public final static int Code170 = 170;
    public final static int Code171 = 171;
    public final static int Code172 = 172;
    public final static int Code173 = 173;
    public final static int Code174 = 174;
    public final static int Code175 = 175;
    public final static int Code176 = 176;
    public final static int Code177 = 177;
    public final static int Code178 = 178;
    public final static int Code179 = 179;
    public final static int Code180 = 180;
    public final static int Code181 = 181;
    public final static int Code182 = 182;
    public final static int Code183 = 183;
    public final static int Code184 = 184;
    public final static int Code185 = 185;
    public final static int Code186 = 186;
    public final static int Code187 = 187;
    public final static int Code188 = 188;
    public final static int Code189 = 189;
    public final static int Code190 = 190;
    public final static int Code191 = 191;
    public final static int Code192 = 192;
    public final static int Code193 = 193;
    public final static int Code194 = 194;
    public final static int Code195 = 195;
    public final static int Code196 = 196;
    public final static int Code197 = 197;
    public final static int Code198 = 198;
    public final static int Code199 = 199;
    public final static int Code200 = 200;
    public final static int Code201 = 201;
    public final static int Code202 = 202;
    public final static int Code203 = 203;
    public final static int Code204 = 204;
    public final static int Code205 = 205;
    public final static int Code207 = 207;
    public final static int Code208 = 208;
    public final static int Code209 = 209;
    public final static int Code210 = 210;
    public final static int Code211 = 211;
    public final static int Code212 = 212;
    public final static int Code213 = 213;
    public final static int Code214 = 214;
    public final static int Code215 = 215;
    public final static int Code216 = 216;
    public final static int Code217 = 217;
    public final static int Code218 = 218;
    public final static int Code219 = 219;
    public final static int Code220 = 220;
    /**
     * Code218Alt, Code219Alt and Code220Alt repeat the three fields just above with equal values.
     * The Alt suffix is the only difference, so an int comparison treats Code218 and Code218Alt as
     * the same, and neither may sit beside the other as a case label.
     */
    public final static int Code218Alt = 218;
    public final static int Code219Alt = 219;
    public final static int Code220Alt = 220;
    public final static int Code221 = 221;
    public final static int Code222 = 222;
    public final static int Code223 = 223;
    public final static int Code224 = 224;
    public final static int Code225 = 225;
    public final static int Code226 = 226;
    public final static int Code227 = 227;
    public final static int Code228 = 228;
    public final static int Code229 = 229;
    public final static int Code230 = 230;
    public final static int Code231 = 231;
    public final static int Code232 = 232;
    public final static int Code233 = 233;
    public final static int Code234 = 234;
    public final static int Code235 = 235;
    public final static int Code236 = 236;
    public final static int Code237 = 237;
    public final static int Code238 = 238;
    public final static int Code239 = 239;
    public final static int Code240 = 240;
    public final static int Code241 = 241;
    public final static int Code242 = 242;
    public final static int Code243 = 243;
    public final static int Code244 = 244;
    public final static int Code245 = 245;
    public final static int Code246 = 246;
    public final static int Code247 = 247;
    public final static int Code248 = 248;
    public final static int Code249 = 249;
    public final static int Code250 = 250;
    public final static int Code251 = 251;
    /**
     * Equal to Code251 on the line above, the last such pair in the outer list. Swapping one for
     * the other anywhere changes nothing at run time.
     */
    public final static int Code251Alt = 251;

    /**
     * Four short lowercase strings kept apart from the longer names that follow. Nothing in this
     * class joins them with ElementNames or any other group, so any combining happens in the
     * callers.
     */
    public static class MarkupNames {
        public static final String Fo = "fo";

        /**
         * "fo" is a prefix of "fox" and "foi", so a startsWith test on the shorter string matches
         * all three fields. To tell them apart, compare whole strings with equals or a switch on
         * the string.
         */
        public static final String Fox = "fox";

        public static final String Foi = "foi";

        /**
         * The only one of the four that does not begin with the same two letters, so a prefix test
         * on those letters never matches it.
         */
        public static final String Svg = "svg";
    }

    /**
     * Lowercase, hyphen-separated names, none with a colon or prefix. Five of them have the same
     * text as PropertyValues fields: "page-sequence", "checkbox", "radiobutton", "combobox" and
     * "button". Equal constant strings are interned, so a map keyed by this text cannot tell which
     * group a key came from.
     */
    public static class ElementNames {
        public static final String Root = "root";

        public static final String Declarations = "declarations";

        public static final String ColorProfile = "color-profile";

        public static final String BookmarkTree = "bookmark-tree";

        public static final String Bookmark = "bookmark";

        public static final String BookmarkTitle = "bookmark-title";

        /**
         * Same text as PropertyValues.PageSequence but a separate declaration, so editing one
         * leaves the other unchanged. "page-sequence" is also a prefix of PageSequenceMaster, so a
         * startsWith test on it matches both element names.
         */
        public static final String PageSequence = "page-sequence";

        public static final String LayoutMasterSet = "layout-master-set";

        public static final String PageSequenceMaster = "page-sequence-master";

        public static final String SinglePageMasterReference = "single-page-master-reference";

        /**
         * SinglePageMasterReference, RepeatablePageMasterReference and
         * ConditionalPageMasterReference all end in "-page-master-reference".
         * RepeatablePageMasterAlternatives shares the "repeatable-page-master-" start with the
         * second, so only a whole-string comparison separates the four.
         */
        public static final String RepeatablePageMasterReference = "repeatable-page-master-reference";

        public static final String RepeatablePageMasterAlternatives = "repeatable-page-master-alternatives";

        public static final String ConditionalPageMasterReference = "conditional-page-master-reference";

        public static final String SimplePageMaster = "simple-page-master";

        /**
         * The five region names share the prefix "region-", so startsWith("region-") matches
         * RegionBody, RegionBefore, RegionAfter, RegionStart and RegionEnd alike, while each
         * equals only its own field.
         */
        public static final String RegionBody = "region-body";

        public static final String RegionBefore = "region-before";

        public static final String RegionAfter = "region-after";

        public static final String RegionStart = "region-start";

        public static final String RegionEnd = "region-end";

        public static final String Flow = "flow";

        public static final String StaticContent = "static-content";

        public static final String Title = "title";

        public static final String Block = "block";

        public static final String BlockContainer = "block-container";

        public static final String Fieldset = "fieldset";

        public static final String BidiOverride = "bidi-override";

        public static final String Character = "character";

        public static final String InitialPropertySet = "initial-property-set";

        public static final String ExternalGraphic = "external-graphic";

        public static final String InstreamForeignObject = "instream-foreign-object";

        public static final String Inline = "inline";

        /**
         * Button, Radiobutton, Checkbox and Combobox have the same text as the PropertyValues
         * fields of the same names. EditBox and DateBox are written with hyphens here, so they do
         * not match the unhyphenated PropertyValues.Editbox.
         */
        public static final String Button = "button";

        public static final String Radiobutton = "radiobutton";

        public static final String Checkbox = "checkbox";

        /**
         * "edit-box" differs from PropertyValues.Editbox, "editbox", by the hyphen alone. An
         * equals test between them is false, so the two cannot stand in for each other.
         */
        public static final String EditBox = "edit-box";

        public static final String DateBox = "date-box";

        public static final String Combobox = "combobox";

        public static final String Option = "option";

        public static final String InlineContainer = "inline-container";

        public static final String Leader = "leader";

        public static final String PageNumber = "page-number";

        /**
         * "page-number" is a prefix of both citation names and "page-number-citation" is a prefix
         * of the "-last" one. A startsWith test on PageNumber therefore matches all three, and
         * only equals picks out one.
         */
        public static final String PageNumberCitation = "page-number-citation";

        public static final String PageNumberCitationLast = "page-number-citation-last";

        public static final String TableAndCaption = "table-and-caption";

        /**
         * "table" is a prefix of all nine table names in this class, TableAndCaption through
         * TableCell, so startsWith(Table) is true for each of them. RetrieveTableMarker is not
         * among them, since it begins with "retrieve-".
         */
        public static final String Table = "table";

        public static final String TableColumn = "table-column";

        public static final String TableCaption = "table-caption";

        public static final String TableHeader = "table-header";

        public static final String TableFooter = "table-footer";

        public static final String TableBody = "table-body";

        public static final String TableRow = "table-row";

        public static final String TableCell = "table-cell";

        /**
         * "list-item" is a prefix of ListItemLabel. A check on ListItem must use the whole string,
         * or it also accepts "list-item-label".
         */
        public static final String ListItem = "list-item";

        public static final String ListItemLabel = "list-item-label";

        public static final String BasicLink = "basic-link";

        public static final String MultiSwitch = "multi-switch";

        public static final String MultiCase = "multi-case";

        public static final String MultiToggle = "multi-toggle";

        public static final String MultiProperties = "multi-properties";

        public static final String MultiPropertySet = "multi-property-set";

        public static final String Float = "float";

        public static final String Footnote = "footnote";

        public static final String FootnoteBody = "footnote-body";

        public static final String Wrapper = "wrapper";

        /**
         * "marker" ends both RetrieveMarker and RetrieveTableMarker, so endsWith(Marker) matches
         * three names here, and contains matches the same three.
         */
        public static final String Marker = "marker";

        public static final String RetrieveMarker = "retrieve-marker";

        public static final String RetrieveTableMarker = "retrieve-table-marker";

        public static final String BlockFlexContainer = "block-flex-container";

        public static final String InlineFlexContainer = "inline-flex-container";
    }

    /**
     * Keyword strings. Each one has a matching CSSPrimitiveValue in PrimitiveValues except
     * Editbox, Checkbox, Radiobutton, Combobox, Listbox and Button. The wrapped values are built
     * from these fields rather than from copied literals, so editing a string here changes its
     * wrapped value too once both are recompiled.
     */
    public static class PropertyValues {
        /**
         * The four direction values use the same two-letter parts in different orders: "tb-lr",
         * "tb-rl", "rl-tb" and "lr-tb". No one of them is a prefix of another, but each shares its
         * first part with a second value, so matching must use the whole string.
         */
        public static final String TbLr = "tb-lr";

        public static final String TbRl = "tb-rl";

        public static final String RlTb = "rl-tb";

        public static final String LrTb = "lr-tb";

        public static final String Inlineabsolute = "inlineabsolute";

        public static final String LastEndingWithinPage = "last-ending-within-page";

        public static final String LastStartingWithinPage = "last-starting-within-page";

        /**
         * Each "-within-page" value extends a shorter value in this class:
         * "first-starting-within-page" begins with FirstStarting, and the two last- variants begin
         * with LastStarting and LastEnding. A startsWith test on a short form therefore also
         * accepts its longer form.
         */
        public static final String FirstStartingWithinPage = "first-starting-within-page";

        public static final String PageSequence = "page-sequence";

        public static final String Document = "document";

        public static final String FirstStarting = "first-starting";

        /**
         * Begins with "first-" like FirstStarting and FirstStartingWithinPage but is not an
         * extension of either. A prefix test on "first-starting" rejects it, while one on "first-"
         * accepts all three.
         */
        public static final String FirstIncludingCarryover = "first-including-carryover";

        public static final String LastStarting = "last-starting";

        public static final String LastEnding = "last-ending";

        public static final String TableFragment = "table-fragment";

        public static final String Blank = "blank";

        public static final String NotBlank = "not-blank";

        public static final String EndOnEven = "end-on-even";

        public static final String EndOnOdd = "end-on-odd";

        public static final String NoForce = "no-force";

        public static final String AutoOdd = "auto-odd";

        public static final String AutoEven = "auto-even";

        public static final String Paginate = "paginate";

        public static final String BoundedInOneDimension = "bounded-in-one-dimension";

        public static final String Unbounded = "unbounded";

        /**
         * "odd" and "even" also occur inside EndOnOdd, EndOnEven, AutoOdd, AutoEven, OddPage and
         * EvenPage. For example, contains(Even) is true for "end-on-even", "auto-even" and
         * "even-page", so only equals singles out this bare value.
         */
        public static final String Odd = "odd";

        public static final String Even = "even";

        public static final String Rest = "rest";

        public static final String Any = "any";

        public static final String Only = "only";

        public static final String Indefinite = "indefinite";

        public static final String CollapseWithPrecedence = "collapse-with-precedence";

        /**
         * Unhyphenated, unlike ElementNames.EditBox. This and the five form-control values after
         * it exist only as strings; the others here also have an IdentValue-built counterpart in
         * PrimitiveValues.
         */
        public static final String Editbox = "editbox";

        public static final String Checkbox = "checkbox";

        public static final String Radiobutton = "radiobutton";

        public static final String Combobox = "combobox";

        public static final String Listbox = "listbox";

        public static final String Button = "button";

        public static final String Replace = "replace";

        public static final String Suppress = "suppress";

        /**
         * The three ignore-if values share the prefix "ignore-if-", and Ignore ("ignore") is a
         * prefix of all three, so startsWith(Ignore) accepts four values. A switch on the string
         * compares whole values with equals and keeps them apart.
         */
        public static final String IgnoreIfBeforeLinefeed = "ignore-if-before-linefeed";

        public static final String IgnoreIfAfterLinefeed = "ignore-if-after-linefeed";

        public static final String IgnoreIfSurroundingLinefeed = "ignore-if-surrounding-linefeed";

        public static final String Ignore = "ignore";

        public static final String TreatAsSpace = "treat-as-space";

        public static final String TreatAsZeroWidthSpace = "treat-as-zero-width-space";

        public static final String Discard = "discard";

        public static final String Retain = "retain";

        /**
         * True and False hold the text "true" and "false", not booleans.
         * Boolean.parseBoolean(True) yields true, while True.equals(Boolean.TRUE) is false because
         * String.equals accepts only another String.
         */
        public static final String True = "true";

        public static final String False = "false";

        public static final String EvenPage = "even-page";

        public static final String OddPage = "odd-page";

        public static final String Force = "force";

        /**
         * "page" ends EvenPage and OddPage and begins "page-sequence", so contains(Page) matches
         * at least those three other values. Use equals when this exact keyword is meant.
         */
        public static final String Page = "page";

        public static final String ReferenceArea = "reference-area";

        public static final String Rule = "rule";

        public static final String Dots = "dots";

        public static final String NoLimit = "no-limit";

        /**
         * ScaleToFit, ScaleDownToFit and ScaleUpToFit share the start "scale-" and end "to-fit".
         * They differ only in the middle word, so neither a prefix nor a suffix test separates
         * them.
         */
        public static final String ScaleToFit = "scale-to-fit";

        public static final String ScaleDownToFit = "scale-down-to-fit";

        public static final String ScaleUpToFit = "scale-up-to-fit";

        public static final String Uniform = "uniform";

        public static final String NonUniform = "non-uniform";

        public static final String IntegerPixels = "integer-pixels";

        public static final String ResampleAnyMethod = "resample-any-method";

        public static final String Perceptual = "perceptual";

        public static final String RelativeColorimetric = "relative-colorimetric";

        public static final String Saturation = "saturation";

        public static final String AbsoluteColorimetric = "absolute-colorimetric";

        public static final String UseContent = "use-content";

        public static final String UseFontMetrics = "use-font-metrics";

        public static final String CharacterByCharacter = "character-by-character";

        public static final String Backslant = "backslant";
    }

    /**
     * Unlike the other groups, these fields are not constant expressions. Each is set once, in
     * declaration order, when PrimitiveValues is first initialized, and that does not happen when
     * callers only read the int or String constants. If IdentValue.ofString throws while this
     * runs, the first access fails with ExceptionInInitializerError and later accesses fail with
     * NoClassDefFoundError. These values also cannot be used as switch case labels.
     */
    public static class PrimitiveValues {
        /**
         * The order here differs from PropertyValues, which starts with TbLr. No initializer reads
         * another PrimitiveValues field, so the lines can be reordered without a forward reference
         * ever seeing null. Each argument is a PropertyValues string compiled in as a constant.
         */
        public static final CSSPrimitiveValue DiscardValue = IdentValue.ofString(PropertyValues.Discard);

        public static final CSSPrimitiveValue RetainValue = IdentValue.ofString(PropertyValues.Retain);

        /**
         * Wraps the text "true" as an identifier value, not a boolean. Whether == between this and
         * another value built from "true" holds depends on whether IdentValue.ofString returns
         * shared instances, which this class does not settle, so equality checks should go through
         * the value's own comparison.
         */
        public static final CSSPrimitiveValue TrueValue = IdentValue.ofString(PropertyValues.True);

        public static final CSSPrimitiveValue FalseValue = IdentValue.ofString(PropertyValues.False);

        public static final CSSPrimitiveValue EvenPageValue = IdentValue.ofString(PropertyValues.EvenPage);

        public static final CSSPrimitiveValue OddPageValue = IdentValue.ofString(PropertyValues.OddPage);

        public static final CSSPrimitiveValue ForceValue = IdentValue.ofString(PropertyValues.Force);

        public static final CSSPrimitiveValue PageValue = IdentValue.ofString(PropertyValues.Page);

        public static final CSSPrimitiveValue ReferenceAreaValue = IdentValue.ofString(PropertyValues.ReferenceArea);

        public static final CSSPrimitiveValue RuleValue = IdentValue.ofString(PropertyValues.Rule);

        public static final CSSPrimitiveValue DotsValue = IdentValue.ofString(PropertyValues.Dots);

        public static final CSSPrimitiveValue NoLimitValue = IdentValue.ofString(PropertyValues.NoLimit);

        public static final CSSPrimitiveValue ScaleToFitValue = IdentValue.ofString(PropertyValues.ScaleToFit);

        public static final CSSPrimitiveValue ScaleDownToFitValue = IdentValue.ofString(PropertyValues.ScaleDownToFit);

        public static final CSSPrimitiveValue ScaleUpToFitValue = IdentValue.ofString(PropertyValues.ScaleUpToFit);

        public static final CSSPrimitiveValue UniformValue = IdentValue.ofString(PropertyValues.Uniform);

        public static final CSSPrimitiveValue NonUniformValue = IdentValue.ofString(PropertyValues.NonUniform);

        public static final CSSPrimitiveValue IntegerPixelsValue = IdentValue.ofString(PropertyValues.IntegerPixels);

        public static final CSSPrimitiveValue ResampleAnyMethodValue = IdentValue.ofString(PropertyValues.ResampleAnyMethod);

        public static final CSSPrimitiveValue PerceptualValue = IdentValue.ofString(PropertyValues.Perceptual);

        public static final CSSPrimitiveValue RelativeColorimetricValue = IdentValue.ofString(PropertyValues.RelativeColorimetric);

        public static final CSSPrimitiveValue SaturationValue = IdentValue.ofString(PropertyValues.Saturation);

        public static final CSSPrimitiveValue AbsoluteColorimetricValue = IdentValue.ofString(PropertyValues.AbsoluteColorimetric);

        public static final CSSPrimitiveValue UseContentValue = IdentValue.ofString(PropertyValues.UseContent);

        public static final CSSPrimitiveValue UseFontMetricsValue = IdentValue.ofString(PropertyValues.UseFontMetrics);

        public static final CSSPrimitiveValue CharacterByCharacterValue = IdentValue.ofString(PropertyValues.CharacterByCharacter);

        public static final CSSPrimitiveValue BackslantValue = IdentValue.ofString(PropertyValues.Backslant);

        public static final CSSPrimitiveValue IgnoreValue = IdentValue.ofString(PropertyValues.Ignore);

        public static final CSSPrimitiveValue TreatAsSpaceValue = IdentValue.ofString(PropertyValues.TreatAsSpace);

        public static final CSSPrimitiveValue TreatAsZeroWidthSpaceValue = IdentValue.ofString(PropertyValues.TreatAsZeroWidthSpace);

        /**
         * The three IgnoreIf values wrap strings that all begin with "ignore-if-". Code that turns
         * such a value back into text and tests prefixes meets the same overlap as the
         * PropertyValues strings, where IgnoreValue's text is a prefix of all three.
         */
        public static final CSSPrimitiveValue IgnoreIfBeforeLinefeedValue = IdentValue.ofString(PropertyValues.IgnoreIfBeforeLinefeed);

        public static final CSSPrimitiveValue IgnoreIfAfterLinefeedValue = IdentValue.ofString(PropertyValues.IgnoreIfAfterLinefeed);

        public static final CSSPrimitiveValue IgnoreIfSurroundingLinefeedValue = IdentValue.ofString(PropertyValues.IgnoreIfSurroundingLinefeed);

        public static final CSSPrimitiveValue SuppressValue = IdentValue.ofString(PropertyValues.Suppress);

        public static final CSSPrimitiveValue ReplaceValue = IdentValue.ofString(PropertyValues.Replace);

        public static final CSSPrimitiveValue CollapseWithPrecedenceValue = IdentValue.ofString(PropertyValues.CollapseWithPrecedence);

        public static final CSSPrimitiveValue IndefiniteValue = IdentValue.ofString(PropertyValues.Indefinite);

        public static final CSSPrimitiveValue RestValue = IdentValue.ofString(PropertyValues.Rest);

        public static final CSSPrimitiveValue AnyValue = IdentValue.ofString(PropertyValues.Any);

        public static final CSSPrimitiveValue OnlyValue = IdentValue.ofString(PropertyValues.Only);

        public static final CSSPrimitiveValue OddValue = IdentValue.ofString(PropertyValues.Odd);

        public static final CSSPrimitiveValue EvenValue = IdentValue.ofString(PropertyValues.Even);

        public static final CSSPrimitiveValue PaginateValue = IdentValue.ofString(PropertyValues.Paginate);

        public static final CSSPrimitiveValue BoundedInOneDimensionValue = IdentValue.ofString(PropertyValues.BoundedInOneDimension);

        public static final CSSPrimitiveValue UnboundedValue = IdentValue.ofString(PropertyValues.Unbounded);

        public static final CSSPrimitiveValue AutoOddValue = IdentValue.ofString(PropertyValues.AutoOdd);

        public static final CSSPrimitiveValue AutoEvenValue = IdentValue.ofString(PropertyValues.AutoEven);

        public static final CSSPrimitiveValue EndOnEvenValue = IdentValue.ofString(PropertyValues.EndOnEven);

        public static final CSSPrimitiveValue EndOnOddValue = IdentValue.ofString(PropertyValues.EndOnOdd);

        public static final CSSPrimitiveValue NoForceValue = IdentValue.ofString(PropertyValues.NoForce);

        public static final CSSPrimitiveValue BlankValue = IdentValue.ofString(PropertyValues.Blank);

        public static final CSSPrimitiveValue NotBlankValue = IdentValue.ofString(PropertyValues.NotBlank);

        public static final CSSPrimitiveValue TableFragmentValue = IdentValue.ofString(PropertyValues.TableFragment);

        public static final CSSPrimitiveValue FirstStartingValue = IdentValue.ofString(PropertyValues.FirstStarting);

        public static final CSSPrimitiveValue FirstIncludingCarryoverValue = IdentValue.ofString(PropertyValues.FirstIncludingCarryover);

        public static final CSSPrimitiveValue LastStartingValue = IdentValue.ofString(PropertyValues.LastStarting);

        public static final CSSPrimitiveValue LastEndingValue = IdentValue.ofString(PropertyValues.LastEnding);

        public static final CSSPrimitiveValue PageSequenceValue = IdentValue.ofString(PropertyValues.PageSequence);

        public static final CSSPrimitiveValue DocumentValue = IdentValue.ofString(PropertyValues.Document);

        public static final CSSPrimitiveValue LastEndingWithinPageValue = IdentValue.ofString(PropertyValues.LastEndingWithinPage);

        public static final CSSPrimitiveValue LastStartingWithinPageValue = IdentValue.ofString(PropertyValues.LastStartingWithinPage);

        public static final CSSPrimitiveValue FirstStartingWithinPageValue = IdentValue.ofString(PropertyValues.FirstStartingWithinPage);

        public static final CSSPrimitiveValue InlineAbsoluteValue = IdentValue.ofString(PropertyValues.Inlineabsolute);

        /**
         * The four direction values come last here although their strings come first in
         * PropertyValues. Position has no effect, since each field depends only on its own
         * constant string.
         */
        public static final CSSPrimitiveValue TbLrValue = IdentValue.ofString(PropertyValues.TbLr);

        public static final CSSPrimitiveValue TbRlValue = IdentValue.ofString(PropertyValues.TbRl);

        public static final CSSPrimitiveValue RlTbValue = IdentValue.ofString(PropertyValues.RlTb);

        public static final CSSPrimitiveValue LrTbValue = IdentValue.ofString(PropertyValues.LrTb);
    }

    /**
     * Every mask is made from 512, 1024, 2048 and 4096, the single bits 9 through 12. Each sum
     * adds distinct bits, so + acts as |: Mask3584 = 512 + 1024 + 2048. None has any of the low
     * nine bits set, so for each mask m, m & Code511 is 0 and m & CodeNeg512 is m. Testing (x & m)
     * == m needs all of m's bits, while (x & m) != 0 needs any one: with x = 1024 and m =
     * Mask1536, x & m is 1024, which is nonzero but not equal to m.
     */
    public static class Masks {
        /**
         * Built as Code511 + 1 rather than a literal, so it is the first bit above the nine that
         * Code511 covers. Changing Code511 to 1023 would make this 1024, and every later mask
         * would move with it while its name still said the old number.
         */
        public static final int Mask512 = Code511 + 1;

        /**
         * A left shift by one doubles: 512 << 1 = 1024. The largest value reached by shifting
         * here, 4096, is far below the int limit, so no shift overflows.
         */
        public static final int Mask1024 = Mask512 << 1;

        /**
         * 512 + 1024 = 1536, bits 9 and 10 (binary 110 0000 0000). Here 1536 & 2048 is 0, so this
         * mask says nothing about bit 11.
         */
        public static final int Mask1536 = Mask512 + Mask1024;

        public static final int Mask2048 = Mask1024 << 1;

        /**
         * 512 + 2048 = 2560 sets bits 9 and 11 but leaves bit 10 clear. A value with only bit 10
         * set therefore gives 0 against this mask.
         */
        public static final int Mask2560 = Mask512 + Mask2048;

        public static final int Mask3072 = Mask1024 + Mask2048;

        /**
         * Built from Mask3072, which is declared above it. Moving this line above that one would
         * be an illegal forward reference and would not compile, because a static initializer may
         * not use a later field by its simple name. The value is 512 + 1024 + 2048 = 3584.
         */
        public static final int Mask3584 = Mask512 + Mask3072;

        /**
         * 2048 << 1 = 4096, bit 12, the highest single bit in this group. Every mask after this
         * one includes it.
         */
        public static final int Mask4096 = Mask2048 << 1;

        /**
         * 512 + 4096 = 4608, bits 9 and 12. Bits 10 and 11 are clear, so 4608 & Mask3072 is 0.
         */
        public static final int Mask4608 = Mask512 + Mask4096;

        /**
         * 1024 + 4096 = 5120, bits 10 and 12. Adding 512 to it gives the next mask.
         */
        public static final int Mask5120 = Mask1024 + Mask4096;

        /**
         * 512 + 5120 = 512 + 1024 + 4096 = 5632. Bit 11 is not included, so Mask5632 & Mask2048 is
         * 0, while Mask3584 & Mask2048 is 2048.
         */
        public static final int Mask5632 = Mask512 + Mask5120;
    }

    /**
     * Repeats CodeN names from the outer class with the same values, as separate fields. Inside
     * this class an unqualified CodeN refers to the field here, which hides the outer one.
     * Elsewhere, ConstructorLoader.Code5 and ConstructorLoader.Codes.Code5 are distinct
     * declarations that both hold 5, so editing one leaves the other alone. No value here is
     * declared twice, so each number names exactly one field in this class.
     */
    public static class Codes {
        /**
         * Each CodeN here holds N, the same rule as the outer run; Code1 is 1 and Code100 is 100.
         */
        public static final int Code1 = 1;

        public static final int Code2 = 2;

        public static final int Code3 = 3;

        public static final int Code4 = 4;

        public static final int Code5 = 5;

        public static final int Code6 = 6;

        public static final int Code7 = 7;

        public static final int Code8 = 8;

        public static final int Code9 = 9;

        public static final int Code10 = 10;

        public static final int Code11 = 11;

        public static final int Code12 = 12;

        public static final int Code13 = 13;

        public static final int Code14 = 14;

        public static final int Code15 = 15;

        public static final int Code16 = 16;

        public static final int Code17 = 17;

        public static final int Code18 = 18;

        public static final int Code19 = 19;

        public static final int Code20 = 20;

        public static final int Code21 = 21;

        public static final int Code22 = 22;

        public static final int Code23 = 23;

        public static final int Code24 = 24;

        public static final int Code25 = 25;

        public static final int Code26 = 26;

        public static final int Code27 = 27;

        public static final int Code28 = 28;

        public static final int Code29 = 29;

        public static final int Code30 = 30;

        public static final int Code31 = 31;

        public static final int Code32 = 32;

        public static final int Code33 = 33;

        public static final int Code34 = 34;

        public static final int Code35 = 35;

        public static final int Code36 = 36;

        public static final int Code37 = 37;

        public static final int Code38 = 38;

        public static final int Code39 = 39;

        public static final int Code40 = 40;

        public static final int Code41 = 41;

        public static final int Code42 = 42;

        public static final int Code43 = 43;

        public static final int Code44 = 44;

        public static final int Code45 = 45;

        public static final int Code46 = 46;

        public static final int Code47 = 47;

        public static final int Code48 = 48;

        public static final int Code49 = 49;

        public static final int Code50 = 50;

        public static final int Code51 = 51;

        public static final int Code52 = 52;

        public static final int Code53 = 53;

        public static final int Code54 = 54;

        public static final int Code55 = 55;

        public static final int Code56 = 56;

        public static final int Code57 = 57;

        public static final int Code58 = 58;

        public static final int Code59 = 59;

        public static final int Code60 = 60;

        public static final int Code61 = 61;

        public static final int Code62 = 62;

        public static final int Code63 = 63;

        public static final int Code64 = 64;

        public static final int Code65 = 65;

        public static final int Code66 = 66;

        public static final int Code67 = 67;

        public static final int Code68 = 68;

        public static final int Code69 = 69;

        public static final int Code70 = 70;

        public static final int Code71 = 71;

        public static final int Code72 = 72;

        public static final int Code73 = 73;

        public static final int Code74 = 74;

        public static final int Code75 = 75;

        public static final int Code76 = 76;

        public static final int Code77 = 77;

        public static final int Code78 = 78;

        public static final int Code79 = 79;

        public static final int Code80 = 80;

        public static final int Code81 = 81;

        public static final int Code82 = 82;

        public static final int Code83 = 83;

        public static final int Code84 = 84;

        public static final int Code85 = 85;

        public static final int Code86 = 86;

        public static final int Code87 = 87;

        public static final int Code88 = 88;

        public static final int Code89 = 89;

        public static final int Code90 = 90;

        public static final int Code91 = 91;

        public static final int Code92 = 92;

        public static final int Code93 = 93;

        public static final int Code94 = 94;

        public static final int Code95 = 95;

        public static final int Code96 = 96;

        public static final int Code97 = 97;

        public static final int Code98 = 98;

        public static final int Code99 = 99;

        public static final int Code100 = 100;

        public static final int Code101 = 101;

        public static final int Code102 = 102;

        public static final int Code103 = 103;

        public static final int Code104 = 104;

        public static final int Code105 = 105;

        public static final int Code106 = 106;

        public static final int Code107 = 107;

        public static final int Code108 = 108;

        public static final int Code109 = 109;

        public static final int Code110 = 110;

        public static final int Code111 = 111;

        public static final int Code112 = 112;

        public static final int Code113 = 113;

        public static final int Code114 = 114;

        public static final int Code115 = 115;

        public static final int Code116 = 116;

        public static final int Code117 = 117;

        public static final int Code118 = 118;

        public static final int Code119 = 119;

        public static final int Code120 = 120;

        public static final int Code121 = 121;

        public static final int Code122 = 122;

        public static final int Code123 = 123;

        public static final int Code124 = 124;

        public static final int Code125 = 125;

        public static final int Code126 = 126;

        public static final int Code127 = 127;

        public static final int Code128 = 128;

        public static final int Code129 = 129;

        public static final int Code130 = 130;

        public static final int Code131 = 131;

        public static final int Code132 = 132;

        public static final int Code133 = 133;

        public static final int Code134 = 134;

        public static final int Code135 = 135;

        public static final int Code136 = 136;

        public static final int Code137 = 137;

        public static final int Code138 = 138;

        public static final int Code139 = 139;

        public static final int Code140 = 140;

        public static final int Code141 = 141;

        public static final int Code142 = 142;

        public static final int Code143 = 143;

        public static final int Code144 = 144;

        public static final int Code145 = 145;

        public static final int Code146 = 146;

        public static final int Code147 = 147;

        public static final int Code148 = 148;

        public static final int Code149 = 149;

        public static final int Code150 = 150;

        public static final int Code151 = 151;

        public static final int Code152 = 152;

        public static final int Code153 = 153;

        public static final int Code154 = 154;

        public static final int Code155 = 155;

        public static final int Code156 = 156;

        public static final int Code158 = 158;

        public static final int Code159 = 159;

        public static final int Code160 = 160;

        public static final int Code161 = 161;

        public static final int Code162 = 162;

        public static final int Code163 = 163;

        public static final int Code164 = 164;

        public static final int Code165 = 165;

        public static final int Code166 = 166;

        public static final int Code167 = 167;

        public static final int Code168 = 168;

        public static final int Code169 = 169;

        public static final int Code170 = 170;

        public static final int Code171 = 171;

        public static final int Code172 = 172;

        public static final int Code173 = 173;

        public static final int Code174 = 174;

        public static final int Code175 = 175;

        public static final int Code176 = 176;

        public static final int Code177 = 177;

        public static final int Code178 = 178;

        public static final int Code179 = 179;

        public static final int Code180 = 180;

        public static final int Code181 = 181;

        public static final int Code182 = 182;

        public static final int Code183 = 183;

        public static final int Code184 = 184;

        public static final int Code185 = 185;

        public static final int Code186 = 186;

        public static final int Code187 = 187;

        public static final int Code188 = 188;

        public static final int Code189 = 189;

        public static final int Code190 = 190;

        public static final int Code191 = 191;

        public static final int Code192 = 192;

        public static final int Code193 = 193;

        public static final int Code194 = 194;

        public static final int Code195 = 195;

        public static final int Code196 = 196;

        public static final int Code197 = 197;

        public static final int Code198 = 198;

        public static final int Code199 = 199;

        public static final int Code200 = 200;

        public static final int Code201 = 201;

        public static final int Code202 = 202;

        public static final int Code203 = 203;

        public static final int Code204 = 204;

        public static final int Code205 = 205;

        public static final int Code206 = 206;

        public static final int Code207 = 207;

        public static final int Code208 = 208;

        public static final int Code209 = 209;

        public static final int Code210 = 210;

        public static final int Code211 = 211;

        public static final int Code212 = 212;

        public static final int Code213 = 213;

        public static final int Code214 = 214;

        public static final int Code215 = 215;

        public static final int Code216 = 216;

        public static final int Code217 = 217;

        public static final int Code218 = 218;

        public static final int Code219 = 219;

        public static final int Code221 = 221;

        public static final int Code222 = 222;

        public static final int Code223 = 223;

        public static final int Code224 = 224;

        public static final int Code225 = 225;

        public static final int Code226 = 226;

        public static final int Code227 = 227;

        public static final int Code228 = 228;

        public static final int Code229 = 229;

        public static final int Code230 = 230;

        public static final int Code231 = 231;

        public static final int Code232 = 232;

        public static final int Code233 = 233;

        public static final int Code234 = 234;

        public static final int Code235 = 235;

        public static final int Code236 = 236;

        public static final int Code237 = 237;

        public static final int Code238 = 238;

        public static final int Code239 = 239;

        public static final int Code240 = 240;

        public static final int Code241 = 241;

        public static final int Code242 = 242;

        public static final int Code243 = 243;

        public static final int Code244 = 244;

        public static final int Code245 = 245;

        public static final int Code246 = 246;

        public static final int Code247 = 247;

        public static final int Code248 = 248;

        public static final int Code249 = 249;

        public static final int Code250 = 250;

        public static final int Code251 = 251;

        public static final int Code252 = 252;

        public static final int Code253 = 253;

        public static final int Code254 = 254;

        public static final int Code255 = 255;

        public static final int Code256 = 256;

        public static final int Code257 = 257;

        public static final int Code258 = 258;

        public static final int Code259 = 259;

        public static final int Code260 = 260;

        public static final int Code261 = 261;

        public static final int Code262 = 262;

        public static final int Code263 = 263;

        public static final int Code264 = 264;

        public static final int Code265 = 265;

        public static final int Code266 = 266;

        public static final int Code267 = 267;

        public static final int Code268 = 268;

        public static final int Code269 = 269;

        public static final int Code270 = 270;

        public static final int Code271 = 271;

        public static final int Code272 = 272;

        public static final int Code273 = 273;

        public static final int Code274 = 274;

        public static final int Code275 = 275;

        public static final int Code276 = 276;

        public static final int Code277 = 277;

        public static final int Code278 = 278;

        public static final int Code279 = 279;

        public static final int Code280 = 280;

        public static final int Code281 = 281;

        /**
         * The last and highest code in this class. It equals the outer Code282, which is the first
         * field declared in ConstructorLoader.
         */
        public static final int Code282 = 282;
    }

    /**
     * Each IndexN holds N, with values from 0 to 91, but the fields are listed in blocks rather
     * than in numeric order. Java gives constant fields the same values whatever their order, and
     * Class.getDeclaredFields makes no promise about order, so nothing should depend on where a
     * field sits.
     */
    public static class Indices {
        /**
         * The first block runs 24, 20, 13, 19, 23, 14, 22, 17, 15, 18, 16, 21, covering 13 to 24.
         * The next block repeats that arrangement twelve higher: 36, 32, 25, 31, and so on.
         */
        public static final int Index24 = 24;

        public static final int Index20 = 20;

        public static final int Index13 = 13;

        public static final int Index19 = 19;

        public static final int Index23 = 23;

        public static final int Index14 = 14;

        public static final int Index22 = 22;

        public static final int Index17 = 17;

        public static final int Index15 = 15;

        public static final int Index18 = 18;

        public static final int Index16 = 16;

        public static final int Index21 = 21;

        public static final int Index36 = 36;

        public static final int Index32 = 32;

        public static final int Index25 = 25;

        public static final int Index31 = 31;

        public static final int Index35 = 35;

        public static final int Index26 = 26;

        public static final int Index34 = 34;

        public static final int Index29 = 29;

        public static final int Index27 = 27;

        public static final int Index30 = 30;

        public static final int Index28 = 28;

        public static final int Index33 = 33;

        public static final int Index50 = 50;

        public static final int Index46 = 46;

        public static final int Index37 = 37;

        public static final int Index45 = 45;

        public static final int Index49 = 49;

        public static final int Index38 = 38;

        public static final int Index48 = 48;

        public static final int Index43 = 43;

        public static final int Index39 = 39;

        public static final int Index44 = 44;

        public static final int Index41 = 41;

        public static final int Index47 = 47;

        public static final int Index62 = 62;

        public static final int Index58 = 58;

        public static final int Index51 = 51;

        public static final int Index57 = 57;

        public static final int Index61 = 61;

        public static final int Index52 = 52;

        public static final int Index60 = 60;

        public static final int Index55 = 55;

        public static final int Index53 = 53;

        public static final int Index56 = 56;

        public static final int Index54 = 54;

        public static final int Index59 = 59;

        /**
         * Same arrangement as the block from Index62, twelve higher: 74, 70, 63, 69, 73, 64, 72,
         * 67, 65, 68, 66, 71.
         */
        public static final int Index74 = 74;

        public static final int Index70 = 70;

        public static final int Index63 = 63;

        public static final int Index69 = 69;

        public static final int Index73 = 73;

        public static final int Index64 = 64;

        public static final int Index72 = 72;

        public static final int Index67 = 67;

        public static final int Index65 = 65;

        public static final int Index68 = 68;

        public static final int Index66 = 66;

        public static final int Index71 = 71;

        public static final int Index86 = 86;

        public static final int Index82 = 82;

        public static final int Index75 = 75;

        public static final int Index81 = 81;

        public static final int Index85 = 85;

        public static final int Index76 = 76;

        public static final int Index84 = 84;

        public static final int Index79 = 79;

        public static final int Index77 = 77;

        public static final int Index80 = 80;

        public static final int Index78 = 78;

        public static final int Index83 = 83;

        /**
         * A short block, 87, 88, 91, 89, 90, after the twelve-field blocks. Like them it is out of
         * numeric order, which has no effect.
         */
        public static final int Index87 = 87;

        public static final int Index88 = 88;

        public static final int Index91 = 91;

        public static final int Index89 = 89;

        public static final int Index90 = 90;

        /**
         * The block for 0 to 12 comes last although its values are the smallest. Reordering the
         * fields would not change any value, because none refers to another.
         */
        public static final int Index0 = 0;

        public static final int Index4 = 4;

        public static final int Index11 = 11;

        public static final int Index5 = 5;

        public static final int Index7 = 7;

        public static final int Index1 = 1;

        public static final int Index8 = 8;

        public static final int Index2 = 2;

        public static final int Index9 = 9;

        public static final int Index3 = 3;

        public static final int Index6 = 6;

        public static final int Index10 = 10;

        public static final int Index12 = 12;
    }
}
