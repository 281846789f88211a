/*
 * Builds a fixed catalogue of ready-made CSS values as public static final fields. The catalogue
 * holds plain numbers and percentages, a few other unit-coded lengths, keyword tokens for many
 * properties, the named and system colour keywords, and the RGB colour objects that go with those
 * colour names. Every value lives in the nested Predefined class and is created once, in
 * declaration order, when that class is first initialised. No initialiser reads another field, so
 * reordering lines changes only when an object is made, not what it holds. Lengths come from
 * LengthValue.of, keywords from KeywordValue.ofKeywordVariant, colours from ColorValue.fromRgb or
 * fromArgb, and the single InheritValue from its constructor.
 */
package com.belvovio.viewer.internal.css.style.values;

import com.belvovio.viewer.internal.c.a.cd.g.values2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.InheritValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;

/**
 * CssValues declares no fields or methods of its own, only the nested Predefined holder, and being
 * final it cannot be subclassed. Java initialises a static nested class separately from its outer
 * class, so loading or referring to CssValues by itself does not build any of the values below;
 * that work waits until Predefined is touched.
 */
public final class CssValues
{
    /**
     * The JVM runs this class's static initialiser under its class-initialisation lock the first
     * time any field here is read, assigning the fields top to bottom. Finished static final
     * fields are then visible to every thread without further synchronisation. If any factory call
     * below throws during that single pass, the read fails with ExceptionInInitializerError and
     * every later access to Predefined fails with NoClassDefFoundError. One bad argument on any
     * line therefore disables the whole catalogue, not just its own field.
     */
    public static final class Predefined
    {
        /**
         * This is the one field built with new rather than a static factory, using InheritValue's
         * no-argument constructor. Despite its name it has a different declared type from the
         * KeywordValue field initial further down, which wraps the text "initial". The two are
         * separate objects, so code holding one cannot substitute the other where the declared
         * type matters.
         */
        public static final InheritValue initialValue = new InheritValue();
        /**
         * The explicit (short) casts make each call match the of(float, short) form. Java narrows
         * an int constant to short in an assignment but not when matching method arguments, so a
         * bare 1 here would not select this signature. Every field whose name starts with number
         * uses unit code 1, and its first argument is the magnitude written in its name.
         */
        public static final LengthValue number0 = LengthValue.of(0.0F, (short) 1);
        /**
         * number0, number1 and number2 give the small whole numbers 0, 1 and 2. A field name and
         * its float argument have to be changed together, or the name will misstate the value:
         * renaming number2 without touching 2.0F, for instance, leaves callers reading 2 under the
         * new name.
         */
        public static final LengthValue number1 = LengthValue.of(1.0F, (short) 1);
        public static final LengthValue number2 = LengthValue.of(2.0F, (short) 1);
        /**
         * Every magnitude here is a whole number written with an F suffix, so it is a float
         * literal. Floats represent every integer up to 2^24 (16777216) exactly, so 8.0F and the
         * larger values through 900.0F carry no rounding error.
         */
        public static final LengthValue number8 = LengthValue.of(8.0F, (short) 1);
        public static final LengthValue number50 = LengthValue.of(50.0F, (short) 1);
        public static final LengthValue number80 = LengthValue.of(80.0F, (short) 1);
        /**
         * number255 sits between number80 and number100 rather than in numeric order. Because none
         * of these initialisers reads another field, the position only decides when this object is
         * created during class initialisation. It has no effect on the value 255.0F with unit code
         * 1 that it holds.
         */
        public static final LengthValue number255 = LengthValue.of(255.0F, (short) 1);
        /**
         * number100 through number900 step by 100 with unit code 1: 100, 200, 300 and so on up to
         * 900, nine fields in all. A value in between, such as 450, has no field here and has to
         * be built with LengthValue.of(450.0F, (short) 1) at the point of use.
         */
        public static final LengthValue number100 = LengthValue.of(100.0F, (short) 1);
        public static final LengthValue number120 = LengthValue.of(120.0F, (short) 1);
        public static final LengthValue number180 = LengthValue.of(180.0F, (short) 1);
        public static final LengthValue number200 = LengthValue.of(200.0F, (short) 1);
        public static final LengthValue number300 = LengthValue.of(300.0F, (short) 1);
        public static final LengthValue number400 = LengthValue.of(400.0F, (short) 1);
        public static final LengthValue number500 = LengthValue.of(500.0F, (short) 1);
        public static final LengthValue number600 = LengthValue.of(600.0F, (short) 1);
        public static final LengthValue number700 = LengthValue.of(700.0F, (short) 1);
        public static final LengthValue number800 = LengthValue.of(800.0F, (short) 1);
        public static final LengthValue number900 = LengthValue.of(900.0F, (short) 1);
        /**
         * The three percent fields reuse the magnitudes 0, 50 and 100 of number0, number50 and
         * number100 but carry unit code 2. For example, percent50 and number50 both hold 50.0F and
         * differ only in that short. Anything that tells them apart has to look at the unit as
         * well as the magnitude.
         */
        public static final LengthValue percent0 = LengthValue.of(0.0F, (short) 2);
        public static final LengthValue percent50 = LengthValue.of(50.0F, (short) 2);
        public static final LengthValue percent100 = LengthValue.of(100.0F, (short) 2);
        /**
         * Only the last three LengthValue fields use unit codes other than 1 and 2. Their names
         * carry the raw code number (11, 30, 3) rather than a unit word, so if a code is ever
         * changed the field name must be changed with it, or the name will point at the wrong
         * code.
         */
        public static final LengthValue zeroUnit11 = LengthValue.of(0.0F, (short) 11);
        /**
         * oneUnit30 and oneUnit3 both hold 1.0F and differ only in the short unit code, 30 against
         * 3. A dropped or added digit in either cast silently turns one value into the other while
         * the code still compiles.
         */
        public static final LengthValue oneUnit30 = LengthValue.of(1.0F, (short) 30);
        public static final LengthValue oneUnit3 = LengthValue.of(1.0F, (short) 3);

        /**
         * The separator is held as a KeywordValue like the words below, built by the same factory.
         * It is the only literal in this class that is not made of lower-case letters, digits and
         * hyphens.
         */
        public static final KeywordValue comma = KeywordValue.ofKeywordVariant(",");

        /**
         * Every KeywordValue field in this class comes from KeywordValue.ofKeywordVariant with a
         * lower-case literal. Java identifiers cannot contain hyphens, so field names drop each
         * hyphen and raise the next letter: "left-side" becomes leftSide and "center-right"
         * becomes centerRight. That rule is how to find an existing field for a given keyword.
         */
        public static final KeywordValue scroll = KeywordValue.ofKeywordVariant("scroll");
        public static final KeywordValue fixed = KeywordValue.ofKeywordVariant("fixed");
        /**
         * auto, none and normal are general words that several groups further down rely on without
         * redeclaring them. The class keeps one field per spelling, apart from the menu and window
         * duplicates noted later, so adding a second "none" elsewhere would create a separate
         * object with the same text.
         */
        public static final KeywordValue auto = KeywordValue.ofKeywordVariant("auto");
        public static final KeywordValue none = KeywordValue.ofKeywordVariant("none");
        public static final KeywordValue normal = KeywordValue.ofKeywordVariant("normal");
        /**
         * The nine position words from left-side to right-side are declared in left-to-right
         * order, with behind, leftwards and rightwards after them. Declaration order here has no
         * meaning at run time, because each field is an independent object with no index.
         */
        public static final KeywordValue leftSide = KeywordValue.ofKeywordVariant("left-side");
        public static final KeywordValue farLeft = KeywordValue.ofKeywordVariant("far-left");
        public static final KeywordValue left = KeywordValue.ofKeywordVariant("left");
        public static final KeywordValue centerLeft = KeywordValue.ofKeywordVariant("center-left");
        public static final KeywordValue center = KeywordValue.ofKeywordVariant("center");
        public static final KeywordValue centerRight = KeywordValue.ofKeywordVariant("center-right");
        public static final KeywordValue right = KeywordValue.ofKeywordVariant("right");
        public static final KeywordValue farRight = KeywordValue.ofKeywordVariant("far-right");
        public static final KeywordValue rightSide = KeywordValue.ofKeywordVariant("right-side");
        public static final KeywordValue behind = KeywordValue.ofKeywordVariant("behind");
        public static final KeywordValue leftwards = KeywordValue.ofKeywordVariant("leftwards");
        public static final KeywordValue rightwards = KeywordValue.ofKeywordVariant("rightwards");
        /**
         * cover and contain are declared next to the alignment words rather than with the box and
         * fit keywords further down. Grouping in this class is loose, so before adding a keyword,
         * search for its string across the whole class to avoid making a second object for the
         * same text.
         */
        public static final KeywordValue cover = KeywordValue.ofKeywordVariant("cover");
        public static final KeywordValue contain = KeywordValue.ofKeywordVariant("contain");
        public static final KeywordValue baseline = KeywordValue.ofKeywordVariant("baseline");
        public static final KeywordValue sub = KeywordValue.ofKeywordVariant("sub");
        /**
         * The literal "super" cannot be the field name, because super is a reserved word in Java
         * and a field called super would not compile. The field is therefore superScript. The same
         * constraint explains newValue, doubleStyle, staticPosition and defaultCursor below.
         */
        public static final KeywordValue superScript = KeywordValue.ofKeywordVariant("super");
        public static final KeywordValue top = KeywordValue.ofKeywordVariant("top");
        public static final KeywordValue bottom = KeywordValue.ofKeywordVariant("bottom");
        /**
         * stretch, repeat, round, space and fill are single plain words, so each field name equals
         * its literal exactly. That holds for any keyword without a hyphen that is also not a Java
         * reserved word.
         */
        public static final KeywordValue stretch = KeywordValue.ofKeywordVariant("stretch");
        public static final KeywordValue repeat = KeywordValue.ofKeywordVariant("repeat");
        public static final KeywordValue round = KeywordValue.ofKeywordVariant("round");
        public static final KeywordValue space = KeywordValue.ofKeywordVariant("space");
        public static final KeywordValue fill = KeywordValue.ofKeywordVariant("fill");
        /**
         * thin, medium and thick form a three-step width scale. The medium field declared here is
         * the only field with the text "medium"; the size, pitch, volume, rate and stress scales
         * below also leave it out rather than declare it again.
         */
        public static final KeywordValue thin = KeywordValue.ofKeywordVariant("thin");
        public static final KeywordValue medium = KeywordValue.ofKeywordVariant("medium");
        public static final KeywordValue thick = KeywordValue.ofKeywordVariant("thick");
        public static final KeywordValue central = KeywordValue.ofKeywordVariant("central");
        public static final KeywordValue middle = KeywordValue.ofKeywordVariant("middle");
        /**
         * The baseline-related words run from after-edge to caps-height. Multi-hyphen strings
         * follow the same naming rule: "text-after-edge" becomes textAfterEdge and
         * "text-before-edge" becomes textBeforeEdge.
         */
        public static final KeywordValue afterEdge = KeywordValue.ofKeywordVariant("after-edge");
        public static final KeywordValue textAfterEdge = KeywordValue.ofKeywordVariant("text-after-edge");
        public static final KeywordValue ideographic = KeywordValue.ofKeywordVariant("ideographic");
        public static final KeywordValue alphabetic = KeywordValue.ofKeywordVariant("alphabetic");
        public static final KeywordValue mathematical = KeywordValue.ofKeywordVariant("mathematical");
        public static final KeywordValue useScript = KeywordValue.ofKeywordVariant("use-script");
        public static final KeywordValue beforeEdge = KeywordValue.ofKeywordVariant("before-edge");
        public static final KeywordValue textBeforeEdge = KeywordValue.ofKeywordVariant("text-before-edge");
        public static final KeywordValue hanging = KeywordValue.ofKeywordVariant("hanging");
        public static final KeywordValue capsHeight = KeywordValue.ofKeywordVariant("caps-height");
        /**
         * This field holds the keyword text "initial" as a KeywordValue. It is a different object,
         * and of a different declared type, from initialValue at the top of the class, so the two
         * cannot be swapped for each other where the type matters.
         */
        public static final KeywordValue initial = KeywordValue.ofKeywordVariant("initial");
        /**
         * below, level, above, higher and lower are separate objects with no stored ordering
         * between them. Any sense of "higher than" or "lower than" among them has to be supplied
         * by code that reads their text.
         */
        public static final KeywordValue below = KeywordValue.ofKeywordVariant("below");
        public static final KeywordValue level = KeywordValue.ofKeywordVariant("level");
        public static final KeywordValue above = KeywordValue.ofKeywordVariant("above");
        public static final KeywordValue higher = KeywordValue.ofKeywordVariant("higher");
        public static final KeywordValue lower = KeywordValue.ofKeywordVariant("lower");
        /**
         * The font-size words run from xx-small to xxx-large, with larger and smaller after them.
         * The middle word medium is not repeated here; the medium field declared earlier is the
         * one with that text. Leading x prefixes stay lower case in field names, so "xx-small"
         * becomes xxSmall.
         */
        public static final KeywordValue xxSmall = KeywordValue.ofKeywordVariant("xx-small");
        public static final KeywordValue xSmall = KeywordValue.ofKeywordVariant("x-small");
        public static final KeywordValue small = KeywordValue.ofKeywordVariant("small");
        public static final KeywordValue large = KeywordValue.ofKeywordVariant("large");
        public static final KeywordValue xLarge = KeywordValue.ofKeywordVariant("x-large");
        public static final KeywordValue xxLarge = KeywordValue.ofKeywordVariant("xx-large");
        public static final KeywordValue xxxLarge = KeywordValue.ofKeywordVariant("xxx-large");
        public static final KeywordValue larger = KeywordValue.ofKeywordVariant("larger");
        public static final KeywordValue smaller = KeywordValue.ofKeywordVariant("smaller");
        /**
         * Four graded scales follow: x-low to x-high, x-soft to x-loud, x-slow to x-fast, and
         * x-weak to x-strong. Each lists four words here, and none of them repeats "medium", which
         * exists once as the medium field above.
         */
        public static final KeywordValue xLow = KeywordValue.ofKeywordVariant("x-low");
        public static final KeywordValue low = KeywordValue.ofKeywordVariant("low");
        public static final KeywordValue high = KeywordValue.ofKeywordVariant("high");
        public static final KeywordValue xHigh = KeywordValue.ofKeywordVariant("x-high");
        public static final KeywordValue xSoft = KeywordValue.ofKeywordVariant("x-soft");
        public static final KeywordValue soft = KeywordValue.ofKeywordVariant("soft");
        public static final KeywordValue loud = KeywordValue.ofKeywordVariant("loud");
        public static final KeywordValue xLoud = KeywordValue.ofKeywordVariant("x-loud");
        public static final KeywordValue xSlow = KeywordValue.ofKeywordVariant("x-slow");
        public static final KeywordValue slow = KeywordValue.ofKeywordVariant("slow");
        public static final KeywordValue fast = KeywordValue.ofKeywordVariant("fast");
        public static final KeywordValue xFast = KeywordValue.ofKeywordVariant("x-fast");
        /**
         * faster and slower are relative words kept apart from the graded rate words before them.
         * As with every keyword here, only the text is fixed by this class, not what it is
         * relative to.
         */
        public static final KeywordValue faster = KeywordValue.ofKeywordVariant("faster");
        public static final KeywordValue slower = KeywordValue.ofKeywordVariant("slower");
        public static final KeywordValue xWeak = KeywordValue.ofKeywordVariant("x-weak");
        public static final KeywordValue weak = KeywordValue.ofKeywordVariant("weak");
        public static final KeywordValue strong = KeywordValue.ofKeywordVariant("strong");
        public static final KeywordValue xStrong = KeywordValue.ofKeywordVariant("x-strong");
        /**
         * here, current, root and parent are plain words whose field names match their literals.
         * Among the entries between here and all, only "new" needed a different field name.
         */
        public static final KeywordValue here = KeywordValue.ofKeywordVariant("here");
        /**
         * bold sits here while bolder and lighter appear much further down. Grouping is loose, so
         * search by string rather than by position when checking whether a keyword already exists.
         */
        public static final KeywordValue bold = KeywordValue.ofKeywordVariant("bold");
        public static final KeywordValue current = KeywordValue.ofKeywordVariant("current");
        public static final KeywordValue root = KeywordValue.ofKeywordVariant("root");
        public static final KeywordValue parent = KeywordValue.ofKeywordVariant("parent");
        /**
         * The field cannot be called new, because new is a Java reserved word, so it is newValue
         * while its literal stays "new".
         */
        public static final KeywordValue newValue = KeywordValue.ofKeywordVariant("new");
        public static final KeywordValue modal = KeywordValue.ofKeywordVariant("modal");
        /**
         * all is a single-word literal. The separate field allSmallCaps further down covers the
         * longer string "all-small-caps"; the two are unrelated objects despite the shared prefix.
         */
        public static final KeywordValue all = KeywordValue.ofKeywordVariant("all");

        /**
         * text-top and text-bottom follow the hyphen-to-camelCase rule, becoming textTop and
         * textBottom. They are declared apart from top and bottom, which hold the single words.
         */
        public static final KeywordValue textTop = KeywordValue.ofKeywordVariant("text-top");
        public static final KeywordValue textBottom = KeywordValue.ofKeywordVariant("text-bottom");
        public static final KeywordValue mix = KeywordValue.ofKeywordVariant("mix");
        public static final KeywordValue last = KeywordValue.ofKeywordVariant("last");
        /**
         * stylistic through annotation are the alternate-glyph words; "historical-forms" becomes
         * historicalForms and "character-variant" becomes characterVariant. historical-ligatures,
         * with its own field, appears further down.
         */
        public static final KeywordValue stylistic = KeywordValue.ofKeywordVariant("stylistic");
        public static final KeywordValue historicalForms = KeywordValue.ofKeywordVariant("historical-forms");
        public static final KeywordValue styleset = KeywordValue.ofKeywordVariant("styleset");
        public static final KeywordValue characterVariant = KeywordValue.ofKeywordVariant("character-variant");
        public static final KeywordValue swash = KeywordValue.ofKeywordVariant("swash");
        public static final KeywordValue ornaments = KeywordValue.ofKeywordVariant("ornaments");
        public static final KeywordValue annotation = KeywordValue.ofKeywordVariant("annotation");
        /**
         * "from-image" becomes fromImage; snap follows as a plain word. Neither shares an object
         * with any other field.
         */
        public static final KeywordValue fromImage = KeywordValue.ofKeywordVariant("from-image");
        public static final KeywordValue snap = KeywordValue.ofKeywordVariant("snap");
        /**
         * repeat-x, repeat-y and no-repeat extend repeat, round and space declared earlier. Hyphen
         * removal with a raised next letter gives repeatX, repeatY and noRepeat; a single trailing
         * letter such as x is simply upper-cased.
         */
        public static final KeywordValue repeatX = KeywordValue.ofKeywordVariant("repeat-x");
        public static final KeywordValue repeatY = KeywordValue.ofKeywordVariant("repeat-y");
        public static final KeywordValue noRepeat = KeywordValue.ofKeywordVariant("no-repeat");

        /**
         * hidden heads the border-style words through outset. The plain none used alongside them
         * is the shared none field declared near the top, not a separate object.
         */
        public static final KeywordValue hidden = KeywordValue.ofKeywordVariant("hidden");
        public static final KeywordValue dotted = KeywordValue.ofKeywordVariant("dotted");
        public static final KeywordValue dashed = KeywordValue.ofKeywordVariant("dashed");
        public static final KeywordValue solid = KeywordValue.ofKeywordVariant("solid");
        /**
         * The literal "double" cannot be the field name, because double is a Java primitive type
         * keyword, so the field is doubleStyle.
         */
        public static final KeywordValue doubleStyle = KeywordValue.ofKeywordVariant("double");
        public static final KeywordValue groove = KeywordValue.ofKeywordVariant("groove");
        public static final KeywordValue ridge = KeywordValue.ofKeywordVariant("ridge");
        public static final KeywordValue inset = KeywordValue.ofKeywordVariant("inset");
        public static final KeywordValue outset = KeywordValue.ofKeywordVariant("outset");

        /**
         * collapse and separate are plain-word fields; their names equal their literals.
         */
        public static final KeywordValue collapse = KeywordValue.ofKeywordVariant("collapse");
        public static final KeywordValue separate = KeywordValue.ofKeywordVariant("separate");

        /**
         * The literal "static" cannot be the field name, because static is a Java reserved word,
         * so the field is staticPosition; relative and absolute next to it keep their plain names.
         */
        public static final KeywordValue staticPosition = KeywordValue.ofKeywordVariant("static");
        public static final KeywordValue relative = KeywordValue.ofKeywordVariant("relative");
        public static final KeywordValue absolute = KeywordValue.ofKeywordVariant("absolute");

        public static final KeywordValue crosshair = KeywordValue.ofKeywordVariant("crosshair");
        /**
         * The literal "default" cannot be the field name, because default is a Java reserved word
         * used in switch statements and interface methods, so the field is defaultCursor.
         */
        public static final KeywordValue defaultCursor = KeywordValue.ofKeywordVariant("default");
        public static final KeywordValue pointer = KeywordValue.ofKeywordVariant("pointer");
        public static final KeywordValue move = KeywordValue.ofKeywordVariant("move");
        /**
         * The eight compass resize keywords are not in compass order; they run e, ne, nw, n, se,
         * sw, s, w. Check the whole block when adding or looking one up. "e-resize" becomes
         * eResize by the hyphen rule.
         */
        public static final KeywordValue eResize = KeywordValue.ofKeywordVariant("e-resize");
        public static final KeywordValue neResize = KeywordValue.ofKeywordVariant("ne-resize");
        public static final KeywordValue nwResize = KeywordValue.ofKeywordVariant("nw-resize");
        public static final KeywordValue nResize = KeywordValue.ofKeywordVariant("n-resize");
        public static final KeywordValue seResize = KeywordValue.ofKeywordVariant("se-resize");
        public static final KeywordValue swResize = KeywordValue.ofKeywordVariant("sw-resize");
        public static final KeywordValue sResize = KeywordValue.ofKeywordVariant("s-resize");
        public static final KeywordValue wResize = KeywordValue.ofKeywordVariant("w-resize");
        /**
         * The plain word text sits in this group, but the class keeps one field per spelling. Any
         * other use of "text" should reuse this field rather than declare another, or the class
         * will hold two objects with the same text.
         */
        public static final KeywordValue text = KeywordValue.ofKeywordVariant("text");
        public static final KeywordValue wait = KeywordValue.ofKeywordVariant("wait");
        public static final KeywordValue help = KeywordValue.ofKeywordVariant("help");
        public static final KeywordValue progress = KeywordValue.ofKeywordVariant("progress");

        /**
         * inline through table-caption make up the display-style group. Multi-hyphen literals such
         * as "table-header-group" become tableHeaderGroup, and "inline-block" becomes inlineBlock,
         * by dropping each hyphen and raising the letter after it.
         */
        public static final KeywordValue inline = KeywordValue.ofKeywordVariant("inline");
        public static final KeywordValue block = KeywordValue.ofKeywordVariant("block");
        public static final KeywordValue listItem = KeywordValue.ofKeywordVariant("list-item");
        public static final KeywordValue runIn = KeywordValue.ofKeywordVariant("run-in");
        public static final KeywordValue inlineBlock = KeywordValue.ofKeywordVariant("inline-block");
        public static final KeywordValue table = KeywordValue.ofKeywordVariant("table");
        public static final KeywordValue inlineTable = KeywordValue.ofKeywordVariant("inline-table");
        public static final KeywordValue tableRowGroup = KeywordValue.ofKeywordVariant("table-row-group");
        public static final KeywordValue tableHeaderGroup = KeywordValue.ofKeywordVariant("table-header-group");
        public static final KeywordValue tableFooterGroup = KeywordValue.ofKeywordVariant("table-footer-group");
        public static final KeywordValue tableRow = KeywordValue.ofKeywordVariant("table-row");
        public static final KeywordValue tableColumnGroup = KeywordValue.ofKeywordVariant("table-column-group");
        public static final KeywordValue tableColumn = KeywordValue.ofKeywordVariant("table-column");
        public static final KeywordValue tableCell = KeywordValue.ofKeywordVariant("table-cell");
        public static final KeywordValue tableCaption = KeywordValue.ofKeywordVariant("table-caption");

        /**
         * both, visible, ltr and rtl are short plain words. ltr and rtl keep their literal
         * spelling in lower case as field names, because the hyphen rule never applies to them.
         */
        public static final KeywordValue both = KeywordValue.ofKeywordVariant("both");
        public static final KeywordValue visible = KeywordValue.ofKeywordVariant("visible");
        public static final KeywordValue ltr = KeywordValue.ofKeywordVariant("ltr");
        public static final KeywordValue rtl = KeywordValue.ofKeywordVariant("rtl");

        /**
         * loose, strict, keep-all and break-all are line-breaking words. "keep-all" becomes
         * keepAll and "break-all" becomes breakAll, while breakWord, built from "break-word",
         * appears later and is a separate object.
         */
        public static final KeywordValue loose = KeywordValue.ofKeywordVariant("loose");
        public static final KeywordValue strict = KeywordValue.ofKeywordVariant("strict");
        public static final KeywordValue keepAll = KeywordValue.ofKeywordVariant("keep-all");
        public static final KeywordValue breakAll = KeywordValue.ofKeywordVariant("break-all");

        /**
         * show and hide are plain words; hidden, declared earlier, is a different string and so a
         * different object from hide.
         */
        public static final KeywordValue show = KeywordValue.ofKeywordVariant("show");
        public static final KeywordValue hide = KeywordValue.ofKeywordVariant("hide");

        /**
         * invert, inside and outside have no hyphen, so their fields share their literal names.
         */
        public static final KeywordValue invert = KeywordValue.ofKeywordVariant("invert");
        public static final KeywordValue inside = KeywordValue.ofKeywordVariant("inside");
        public static final KeywordValue outside = KeywordValue.ofKeywordVariant("outside");

        /**
         * The list-marker words run from disc to armenian, with georgian, lower-alpha and
         * upper-alpha after a gap. lower-latin and lower-alpha, and likewise upper-latin and
         * upper-alpha, are separate fields built from different strings.
         */
        public static final KeywordValue disc = KeywordValue.ofKeywordVariant("disc");
        public static final KeywordValue circle = KeywordValue.ofKeywordVariant("circle");
        public static final KeywordValue square = KeywordValue.ofKeywordVariant("square");
        public static final KeywordValue decimal = KeywordValue.ofKeywordVariant("decimal");
        public static final KeywordValue decimalLeadingZero = KeywordValue.ofKeywordVariant("decimal-leading-zero");
        public static final KeywordValue lowerRoman = KeywordValue.ofKeywordVariant("lower-roman");
        public static final KeywordValue upperRoman = KeywordValue.ofKeywordVariant("upper-roman");
        public static final KeywordValue lowerGreek = KeywordValue.ofKeywordVariant("lower-greek");
        public static final KeywordValue lowerLatin = KeywordValue.ofKeywordVariant("lower-latin");
        public static final KeywordValue upperLatin = KeywordValue.ofKeywordVariant("upper-latin");
        public static final KeywordValue armenian = KeywordValue.ofKeywordVariant("armenian");

        public static final KeywordValue georgian = KeywordValue.ofKeywordVariant("georgian");
        public static final KeywordValue lowerAlpha = KeywordValue.ofKeywordVariant("lower-alpha");
        public static final KeywordValue upperAlpha = KeywordValue.ofKeywordVariant("upper-alpha");

        /**
         * silent is the only entry in its group and has no relation in this class to the graded
         * volume words declared earlier.
         */
        public static final KeywordValue silent = KeywordValue.ofKeywordVariant("silent");

        /**
         * pre, nowrap, pre-wrap and pre-line are white-space words: "pre-wrap" becomes preWrap and
         * "pre-line" becomes preLine. nowrap has no hyphen in its literal, so its field name
         * equals the literal.
         */
        public static final KeywordValue pre = KeywordValue.ofKeywordVariant("pre");
        public static final KeywordValue nowrap = KeywordValue.ofKeywordVariant("nowrap");
        public static final KeywordValue preWrap = KeywordValue.ofKeywordVariant("pre-wrap");
        public static final KeywordValue preLine = KeywordValue.ofKeywordVariant("pre-line");
        /**
         * justify is a single plain word declared next to the white-space group. It is the only
         * field in this class with that text.
         */
        public static final KeywordValue justify = KeywordValue.ofKeywordVariant("justify");

        /**
         * underline through blink are decoration words; "line-through" becomes lineThrough. wavy
         * and the bidi words after them follow the same naming rules.
         */
        public static final KeywordValue underline = KeywordValue.ofKeywordVariant("underline");
        public static final KeywordValue overline = KeywordValue.ofKeywordVariant("overline");
        public static final KeywordValue lineThrough = KeywordValue.ofKeywordVariant("line-through");
        public static final KeywordValue blink = KeywordValue.ofKeywordVariant("blink");
        public static final KeywordValue wavy = KeywordValue.ofKeywordVariant("wavy");
        /**
         * embed and bidi-override sit next to the decoration words; "bidi-override" becomes
         * bidiOverride.
         */
        public static final KeywordValue embed = KeywordValue.ofKeywordVariant("embed");
        public static final KeywordValue bidiOverride = KeywordValue.ofKeywordVariant("bidi-override");

        /**
         * male, female and child are plain-word fields whose names equal their literals.
         */
        public static final KeywordValue male = KeywordValue.ofKeywordVariant("male");
        public static final KeywordValue female = KeywordValue.ofKeywordVariant("female");
        public static final KeywordValue child = KeywordValue.ofKeywordVariant("child");

        /**
         * always and avoid are plain words. avoidPage, avoidColumn and avoidRegion further down
         * are separate fields with longer strings, not combinations built from this one.
         */
        public static final KeywordValue always = KeywordValue.ofKeywordVariant("always");
        public static final KeywordValue avoid = KeywordValue.ofKeywordVariant("avoid");
        /**
         * bolder and lighter are declared far from bold; all three are independent objects with no
         * link between them in this class.
         */
        public static final KeywordValue bolder = KeywordValue.ofKeywordVariant("bolder");
        public static final KeywordValue lighter = KeywordValue.ofKeywordVariant("lighter");

        /**
         * The caps words run from small-caps to titling-caps; "all-petite-caps" becomes
         * allPetiteCaps by raising each letter that follows a hyphen.
         */
        public static final KeywordValue smallCaps = KeywordValue.ofKeywordVariant("small-caps");
        public static final KeywordValue allSmallCaps = KeywordValue.ofKeywordVariant("all-small-caps");
        public static final KeywordValue petiteCaps = KeywordValue.ofKeywordVariant("petite-caps");
        public static final KeywordValue allPetiteCaps = KeywordValue.ofKeywordVariant("all-petite-caps");
        public static final KeywordValue unicase = KeywordValue.ofKeywordVariant("unicase");
        public static final KeywordValue titlingCaps = KeywordValue.ofKeywordVariant("titling-caps");

        /**
         * The literals "jis78" through "jis04" contain digits but begin with letters, so they are
         * legal Java identifiers and serve as field names unchanged. The leading zero in jis04 is
         * part of the name and string, not a number.
         */
        public static final KeywordValue jis78 = KeywordValue.ofKeywordVariant("jis78");
        public static final KeywordValue jis83 = KeywordValue.ofKeywordVariant("jis83");
        public static final KeywordValue jis90 = KeywordValue.ofKeywordVariant("jis90");
        public static final KeywordValue jis04 = KeywordValue.ofKeywordVariant("jis04");
        /**
         * simplified and traditional follow the jis words as plain words with matching field
         * names.
         */
        public static final KeywordValue simplified = KeywordValue.ofKeywordVariant("simplified");
        public static final KeywordValue traditional = KeywordValue.ofKeywordVariant("traditional");

        /**
         * "full-width" becomes fullWidth and "proportional-width" becomes proportionalWidth; ruby
         * is a plain word.
         */
        public static final KeywordValue fullWidth = KeywordValue.ofKeywordVariant("full-width");
        public static final KeywordValue proportionalWidth = KeywordValue.ofKeywordVariant("proportional-width");
        public static final KeywordValue ruby = KeywordValue.ofKeywordVariant("ruby");

        /**
         * The ligature words come in on/off pairs: common, discretionary, historical and
         * contextual, each with a no- partner. "no-common-ligatures" becomes noCommonLigatures, so
         * the no prefix stays lower case and the rest is camel-cased.
         */
        public static final KeywordValue commonLigatures = KeywordValue.ofKeywordVariant("common-ligatures");
        public static final KeywordValue noCommonLigatures = KeywordValue.ofKeywordVariant("no-common-ligatures");
        /**
         * This declaration and the next wrap onto a second line only for length; each is still a
         * single field initialised by one ofKeywordVariant call.
         */
        public static final KeywordValue discretionaryLigatures =
                KeywordValue.ofKeywordVariant("discretionary-ligatures");
        public static final KeywordValue noDiscretionaryLigatures =
                KeywordValue.ofKeywordVariant("no-discretionary-ligatures");
        public static final KeywordValue historicalLigatures = KeywordValue.ofKeywordVariant("historical-ligatures");
        public static final KeywordValue noHistoricalLigatures = KeywordValue.ofKeywordVariant("no-historical-ligatures");
        public static final KeywordValue contextual = KeywordValue.ofKeywordVariant("contextual");
        public static final KeywordValue noContextual = KeywordValue.ofKeywordVariant("no-contextual");

        /**
         * The numeric-figure words run from lining-nums to slashed-zero; "oldstyle-nums" becomes
         * oldstyleNums because oldstyle has no hyphen inside it.
         */
        public static final KeywordValue liningNums = KeywordValue.ofKeywordVariant("lining-nums");
        public static final KeywordValue oldstyleNums = KeywordValue.ofKeywordVariant("oldstyle-nums");
        public static final KeywordValue proportionalNums = KeywordValue.ofKeywordVariant("proportional-nums");
        public static final KeywordValue tabularNums = KeywordValue.ofKeywordVariant("tabular-nums");
        public static final KeywordValue diagonalFractions = KeywordValue.ofKeywordVariant("diagonal-fractions");
        public static final KeywordValue stackedFractions = KeywordValue.ofKeywordVariant("stacked-fractions");
        public static final KeywordValue ordinal = KeywordValue.ofKeywordVariant("ordinal");
        public static final KeywordValue slashedZero = KeywordValue.ofKeywordVariant("slashed-zero");

        /**
         * italic and oblique are plain words. The upright counterpart used with them is the shared
         * normal field near the top, not redeclared here.
         */
        public static final KeywordValue italic = KeywordValue.ofKeywordVariant("italic");
        public static final KeywordValue oblique = KeywordValue.ofKeywordVariant("oblique");

        /**
         * The width words run from ultra-condensed to ultra-expanded, eight fields here. The plain
         * normal is not repeated; the normal field near the top is the one with that text.
         */
        public static final KeywordValue ultraCondensed = KeywordValue.ofKeywordVariant("ultra-condensed");
        public static final KeywordValue extraCondensed = KeywordValue.ofKeywordVariant("extra-condensed");
        public static final KeywordValue condensed = KeywordValue.ofKeywordVariant("condensed");
        public static final KeywordValue semiCondensed = KeywordValue.ofKeywordVariant("semi-condensed");
        public static final KeywordValue semiExpanded = KeywordValue.ofKeywordVariant("semi-expanded");
        public static final KeywordValue expanded = KeywordValue.ofKeywordVariant("expanded");
        public static final KeywordValue extraExpanded = KeywordValue.ofKeywordVariant("extra-expanded");
        public static final KeywordValue ultraExpanded = KeywordValue.ofKeywordVariant("ultra-expanded");

        /**
         * digits and continuous are plain-word fields.
         */
        public static final KeywordValue digits = KeywordValue.ofKeywordVariant("digits");
        public static final KeywordValue continuous = KeywordValue.ofKeywordVariant("continuous");

        /**
         * capitalize, uppercase and lowercase have no hyphens, so their literals and field names
         * match exactly.
         */
        public static final KeywordValue capitalize = KeywordValue.ofKeywordVariant("capitalize");
        public static final KeywordValue uppercase = KeywordValue.ofKeywordVariant("uppercase");
        public static final KeywordValue lowercase = KeywordValue.ofKeywordVariant("lowercase");

        /**
         * The quote words pair open and close with no- variants; "no-open-quote" becomes
         * noOpenQuote.
         */
        public static final KeywordValue openQuote = KeywordValue.ofKeywordVariant("open-quote");
        public static final KeywordValue closeQuote = KeywordValue.ofKeywordVariant("close-quote");
        public static final KeywordValue noOpenQuote = KeywordValue.ofKeywordVariant("no-open-quote");
        public static final KeywordValue noCloseQuote = KeywordValue.ofKeywordVariant("no-close-quote");

        /**
         * once is a plain word with no related field in this class.
         */
        public static final KeywordValue once = KeywordValue.ofKeywordVariant("once");

        /**
         * "spell-out" becomes spellOut; code is a plain word.
         */
        public static final KeywordValue spellOut = KeywordValue.ofKeywordVariant("spell-out");
        public static final KeywordValue code = KeywordValue.ofKeywordVariant("code");

        /**
         * The counter-system words run from repeating to non-repeating; "non-repeating" becomes
         * nonRepeating, distinct from the repeating field two lines above.
         */
        public static final KeywordValue repeating = KeywordValue.ofKeywordVariant("repeating");
        public static final KeywordValue numeric = KeywordValue.ofKeywordVariant("numeric");
        public static final KeywordValue symbolic = KeywordValue.ofKeywordVariant("symbolic");
        public static final KeywordValue additive = KeywordValue.ofKeywordVariant("additive");
        public static final KeywordValue nonRepeating = KeywordValue.ofKeywordVariant("non-repeating");

        /**
         * Writing-mode literals keep their case rule strictly: "horizontal-tb" becomes
         * horizontalTb, so only the first letter after the hyphen is raised, giving Tb rather than
         * TB. "vertical-rl" likewise becomes verticalRl.
         */
        public static final KeywordValue horizontalTb = KeywordValue.ofKeywordVariant("horizontal-tb");
        public static final KeywordValue verticalRl = KeywordValue.ofKeywordVariant("vertical-rl");
        public static final KeywordValue verticalLr = KeywordValue.ofKeywordVariant("vertical-lr");

        /**
         * objects, spaces, ink and edges are plain words; "box-decoration" becomes boxDecoration.
         */
        public static final KeywordValue objects = KeywordValue.ofKeywordVariant("objects");
        public static final KeywordValue spaces = KeywordValue.ofKeywordVariant("spaces");
        public static final KeywordValue ink = KeywordValue.ofKeywordVariant("ink");
        public static final KeywordValue edges = KeywordValue.ofKeywordVariant("edges");
        public static final KeywordValue boxDecoration = KeywordValue.ofKeywordVariant("box-decoration");

        /**
         * filled, open, dot, double-circle, triangle and sesame are emphasis-mark words.
         * "double-circle" becomes doubleCircle, which has no connection to doubleStyle for the
         * string "double".
         */
        public static final KeywordValue filled = KeywordValue.ofKeywordVariant("filled");
        public static final KeywordValue open = KeywordValue.ofKeywordVariant("open");
        public static final KeywordValue dot = KeywordValue.ofKeywordVariant("dot");
        public static final KeywordValue doubleCircle = KeywordValue.ofKeywordVariant("double-circle");
        public static final KeywordValue triangle = KeywordValue.ofKeywordVariant("triangle");
        public static final KeywordValue sesame = KeywordValue.ofKeywordVariant("sesame");

        /**
         * over and under are plain words with matching field names.
         */
        public static final KeywordValue over = KeywordValue.ofKeywordVariant("over");
        public static final KeywordValue under = KeywordValue.ofKeywordVariant("under");

        /**
         * first pairs with the last field declared earlier; "allow-end" becomes allowEnd and
         * "force-end" becomes forceEnd.
         */
        public static final KeywordValue first = KeywordValue.ofKeywordVariant("first");
        public static final KeywordValue allowEnd = KeywordValue.ofKeywordVariant("allow-end");
        public static final KeywordValue forceEnd = KeywordValue.ofKeywordVariant("force-end");

        /**
         * breakWord, for "break-word", is a separate object from breakAll and keepAll declared in
         * the line-breaking group above.
         */
        public static final KeywordValue breakWord = KeywordValue.ofKeywordVariant("break-word");

        /**
         * preserve and preserve-breaks are two strings and so two objects; "preserve-breaks"
         * becomes preserveBreaks.
         */
        public static final KeywordValue preserve = KeywordValue.ofKeywordVariant("preserve");
        public static final KeywordValue preserveBreaks = KeywordValue.ofKeywordVariant("preserve-breaks");

        /**
         * The orientation words run from mixed to use-glyph-orientation; "sideways-right" becomes
         * sidewaysRight, and the plain sideways is its own field.
         */
        public static final KeywordValue mixed = KeywordValue.ofKeywordVariant("mixed");
        public static final KeywordValue upright = KeywordValue.ofKeywordVariant("upright");
        public static final KeywordValue sidewaysRight = KeywordValue.ofKeywordVariant("sideways-right");
        public static final KeywordValue sidewaysLeft = KeywordValue.ofKeywordVariant("sideways-left");
        public static final KeywordValue sideways = KeywordValue.ofKeywordVariant("sideways");
        public static final KeywordValue useGlyphOrientation = KeywordValue.ofKeywordVariant("use-glyph-orientation");

        /**
         * start and end are plain words. The longer allowEnd and forceEnd above are separate
         * objects.
         */
        public static final KeywordValue start = KeywordValue.ofKeywordVariant("start");
        public static final KeywordValue end = KeywordValue.ofKeywordVariant("end");

        /**
         * manual is a plain-word field.
         */
        public static final KeywordValue manual = KeywordValue.ofKeywordVariant("manual");

        /**
         * The justification words run from inter-word to distribute-space; "literal-punctuation"
         * becomes literalPunctuation. inter-character, declared separately below, follows the same
         * rule.
         */
        public static final KeywordValue interWord = KeywordValue.ofKeywordVariant("inter-word");
        public static final KeywordValue distribute = KeywordValue.ofKeywordVariant("distribute");
        public static final KeywordValue literalPunctuation = KeywordValue.ofKeywordVariant("literal-punctuation");
        public static final KeywordValue noPunctuation = KeywordValue.ofKeywordVariant("no-punctuation");
        public static final KeywordValue distributeLetter = KeywordValue.ofKeywordVariant("distribute-letter");
        public static final KeywordValue distributeSpace = KeywordValue.ofKeywordVariant("distribute-space");

        /**
         * "line-edge" becomes lineEdge by the hyphen rule.
         */
        public static final KeywordValue lineEdge = KeywordValue.ofKeywordVariant("line-edge");

        /**
         * before and after are plain words. They are separate objects from beforeEdge and
         * afterEdge, which hold longer strings.
         */
        public static final KeywordValue before = KeywordValue.ofKeywordVariant("before");
        public static final KeywordValue after = KeywordValue.ofKeywordVariant("after");

        /**
         * "inter-character" becomes interCharacter; it is declared apart from the other inter-word
         * justification words but built the same way.
         */
        public static final KeywordValue interCharacter = KeywordValue.ofKeywordVariant("inter-character");

        /**
         * meet and slice are plain-word fields.
         */
        public static final KeywordValue meet = KeywordValue.ofKeywordVariant("meet");
        public static final KeywordValue slice = KeywordValue.ofKeywordVariant("slice");

        /**
         * landscape and portrait are plain-word fields.
         */
        public static final KeywordValue landscape = KeywordValue.ofKeywordVariant("landscape");
        public static final KeywordValue portrait = KeywordValue.ofKeywordVariant("portrait");

        /**
         * The page-size literals a5, a4, a3, b5 and b4 start with a letter, so they are legal
         * identifiers and serve as field names as written. A size whose text began with a digit
         * would need a different field name. letter, legal and ledger follow as plain words.
         */
        public static final KeywordValue a5 = KeywordValue.ofKeywordVariant("a5");
        public static final KeywordValue a4 = KeywordValue.ofKeywordVariant("a4");
        public static final KeywordValue a3 = KeywordValue.ofKeywordVariant("a3");
        public static final KeywordValue b5 = KeywordValue.ofKeywordVariant("b5");
        public static final KeywordValue b4 = KeywordValue.ofKeywordVariant("b4");
        public static final KeywordValue letter = KeywordValue.ofKeywordVariant("letter");
        public static final KeywordValue legal = KeywordValue.ofKeywordVariant("legal");
        public static final KeywordValue ledger = KeywordValue.ofKeywordVariant("ledger");

        /**
         * page, recto, verso, column and region are plain words; the avoid-prefixed variants below
         * are separate objects with their own strings.
         */
        public static final KeywordValue page = KeywordValue.ofKeywordVariant("page");
        public static final KeywordValue recto = KeywordValue.ofKeywordVariant("recto");
        public static final KeywordValue verso = KeywordValue.ofKeywordVariant("verso");
        public static final KeywordValue column = KeywordValue.ofKeywordVariant("column");
        public static final KeywordValue region = KeywordValue.ofKeywordVariant("region");

        /**
         * "avoid-page" becomes avoidPage, and likewise for column and region. Each is built from
         * its own literal, not derived from the avoid field.
         */
        public static final KeywordValue avoidPage = KeywordValue.ofKeywordVariant("avoid-page");
        public static final KeywordValue avoidColumn = KeywordValue.ofKeywordVariant("avoid-column");
        public static final KeywordValue avoidRegion = KeywordValue.ofKeywordVariant("avoid-region");

        /**
         * balance is a plain-word field.
         */
        public static final KeywordValue balance = KeywordValue.ofKeywordVariant("balance");

        /**
         * forward, reverse, slide, alternate and infinite are plain words; infinite is held as a
         * keyword, not as a numeric length.
         */
        public static final KeywordValue forward = KeywordValue.ofKeywordVariant("forward");
        public static final KeywordValue reverse = KeywordValue.ofKeywordVariant("reverse");
        public static final KeywordValue slide = KeywordValue.ofKeywordVariant("slide");
        public static final KeywordValue alternate = KeywordValue.ofKeywordVariant("alternate");
        public static final KeywordValue infinite = KeywordValue.ofKeywordVariant("infinite");

        /**
         * "no-change" becomes noChange and "reset-size" becomes resetSize; "font-size",
         * "text-size" and "max-size" follow the same rule.
         */
        public static final KeywordValue noChange = KeywordValue.ofKeywordVariant("no-change");
        public static final KeywordValue resetSize = KeywordValue.ofKeywordVariant("reset-size");
        public static final KeywordValue fontSize = KeywordValue.ofKeywordVariant("font-size");
        public static final KeywordValue textSize = KeywordValue.ofKeywordVariant("text-size");
        public static final KeywordValue maxSize = KeywordValue.ofKeywordVariant("max-size");

        /**
         * "exclude-ruby" and "include-ruby" become excludeRuby and includeRuby; both are separate
         * from the plain ruby field declared earlier.
         */
        public static final KeywordValue excludeRuby = KeywordValue.ofKeywordVariant("exclude-ruby");
        public static final KeywordValue includeRuby = KeywordValue.ofKeywordVariant("include-ruby");

        /**
         * "consider-shifts" and "disregard-shifts" become considerShifts and disregardShifts by
         * the hyphen rule.
         */
        public static final KeywordValue considerShifts = KeywordValue.ofKeywordVariant("consider-shifts");
        public static final KeywordValue disregardShifts = KeywordValue.ofKeywordVariant("disregard-shifts");

        /**
         * "inline-line-height" becomes inlineLineHeight, with every hyphen dropped and each
         * following letter raised; "max-height" and "grid-height" become maxHeight and gridHeight.
         */
        public static final KeywordValue inlineLineHeight = KeywordValue.ofKeywordVariant("inline-line-height");
        public static final KeywordValue blockLineHeight = KeywordValue.ofKeywordVariant("block-line-height");
        public static final KeywordValue maxHeight = KeywordValue.ofKeywordVariant("max-height");
        public static final KeywordValue gridHeight = KeywordValue.ofKeywordVariant("grid-height");

        /**
         * "scale-down" becomes scaleDown by the hyphen rule.
         */
        public static final KeywordValue scaleDown = KeywordValue.ofKeywordVariant("scale-down");

        /**
         * The window field's literal "window" is also used by systemWindow further down. Java
         * allows only one field called window, so the second copy needed another name. Whether the
         * two end up as one shared object or two equal ones is decided inside ofKeywordVariant.
         */
        public static final KeywordValue window = KeywordValue.ofKeywordVariant("window");
        public static final KeywordValue tab = KeywordValue.ofKeywordVariant("tab");
        public static final KeywordValue front = KeywordValue.ofKeywordVariant("front");
        public static final KeywordValue back = KeywordValue.ofKeywordVariant("back");

        /**
         * The box keywords run from border-box to content-box; "padding-box" becomes paddingBox.
         */
        public static final KeywordValue borderBox = KeywordValue.ofKeywordVariant("border-box");
        public static final KeywordValue paddingBox = KeywordValue.ofKeywordVariant("padding-box");
        public static final KeywordValue contentBox = KeywordValue.ofKeywordVariant("content-box");

        /**
         * The menu field's literal "menu" is also used by systemMenu in the system-colour block,
         * the same duplication as window. "message-box" becomes messageBox and "status-bar"
         * becomes statusBar.
         */
        public static final KeywordValue caption = KeywordValue.ofKeywordVariant("caption");
        public static final KeywordValue icon = KeywordValue.ofKeywordVariant("icon");
        public static final KeywordValue menu = KeywordValue.ofKeywordVariant("menu");
        public static final KeywordValue messageBox = KeywordValue.ofKeywordVariant("message-box");
        public static final KeywordValue smallCaption = KeywordValue.ofKeywordVariant("small-caption");
        public static final KeywordValue statusBar = KeywordValue.ofKeywordVariant("status-bar");

        /**
         * The named colour keywords from aliceblue to yellowgreen are in alphabetical order. Each
         * has a ColorValue field with the same spelling plus Color in the block below, for example
         * aliceblueColor holding (240, 248, 255). This class stores no link between a keyword and
         * its colour; the pairing exists only through the names.
         */
        public static final KeywordValue aliceblue = KeywordValue.ofKeywordVariant("aliceblue");
        public static final KeywordValue antiquewhite = KeywordValue.ofKeywordVariant("antiquewhite");
        /**
         * aqua and cyan are separate keywords, yet aquaColor and cyanColor below hold the same
         * triple (0, 255, 255). fuchsia and magenta share (255, 0, 255) the same way.
         */
        public static final KeywordValue aqua = KeywordValue.ofKeywordVariant("aqua");
        public static final KeywordValue aquamarine = KeywordValue.ofKeywordVariant("aquamarine");
        public static final KeywordValue azure = KeywordValue.ofKeywordVariant("azure");
        public static final KeywordValue beige = KeywordValue.ofKeywordVariant("beige");
        public static final KeywordValue bisque = KeywordValue.ofKeywordVariant("bisque");
        public static final KeywordValue black = KeywordValue.ofKeywordVariant("black");
        public static final KeywordValue blanchedalmond = KeywordValue.ofKeywordVariant("blanchedalmond");
        public static final KeywordValue blue = KeywordValue.ofKeywordVariant("blue");
        public static final KeywordValue blueviolet = KeywordValue.ofKeywordVariant("blueviolet");
        public static final KeywordValue brown = KeywordValue.ofKeywordVariant("brown");
        public static final KeywordValue burlywood = KeywordValue.ofKeywordVariant("burlywood");
        public static final KeywordValue cadetblue = KeywordValue.ofKeywordVariant("cadetblue");
        public static final KeywordValue chartreuse = KeywordValue.ofKeywordVariant("chartreuse");
        public static final KeywordValue chocolate = KeywordValue.ofKeywordVariant("chocolate");
        public static final KeywordValue coral = KeywordValue.ofKeywordVariant("coral");
        public static final KeywordValue cornflowerblue = KeywordValue.ofKeywordVariant("cornflowerblue");
        public static final KeywordValue cornsilk = KeywordValue.ofKeywordVariant("cornsilk");
        public static final KeywordValue crimson = KeywordValue.ofKeywordVariant("crimson");
        public static final KeywordValue cyan = KeywordValue.ofKeywordVariant("cyan");
        public static final KeywordValue darkblue = KeywordValue.ofKeywordVariant("darkblue");
        public static final KeywordValue darkcyan = KeywordValue.ofKeywordVariant("darkcyan");
        public static final KeywordValue darkgoldenrod = KeywordValue.ofKeywordVariant("darkgoldenrod");
        /**
         * The gray and grey spellings are both kept as separate keywords: darkgray and darkgrey,
         * dimgray and dimgrey, and so on. Their Color counterparts carry identical channel values.
         */
        public static final KeywordValue darkgray = KeywordValue.ofKeywordVariant("darkgray");
        public static final KeywordValue darkgreen = KeywordValue.ofKeywordVariant("darkgreen");
        public static final KeywordValue darkgrey = KeywordValue.ofKeywordVariant("darkgrey");
        public static final KeywordValue darkkhaki = KeywordValue.ofKeywordVariant("darkkhaki");
        public static final KeywordValue darkmagenta = KeywordValue.ofKeywordVariant("darkmagenta");
        public static final KeywordValue darkolivegreen = KeywordValue.ofKeywordVariant("darkolivegreen");
        public static final KeywordValue darkorange = KeywordValue.ofKeywordVariant("darkorange");
        public static final KeywordValue darkorchid = KeywordValue.ofKeywordVariant("darkorchid");
        public static final KeywordValue darkred = KeywordValue.ofKeywordVariant("darkred");
        public static final KeywordValue darksalmon = KeywordValue.ofKeywordVariant("darksalmon");
        public static final KeywordValue darkseagreen = KeywordValue.ofKeywordVariant("darkseagreen");
        public static final KeywordValue darkslateblue = KeywordValue.ofKeywordVariant("darkslateblue");
        public static final KeywordValue darkslategray = KeywordValue.ofKeywordVariant("darkslategray");
        public static final KeywordValue darkslategrey = KeywordValue.ofKeywordVariant("darkslategrey");
        public static final KeywordValue darkturquoise = KeywordValue.ofKeywordVariant("darkturquoise");
        public static final KeywordValue darkviolet = KeywordValue.ofKeywordVariant("darkviolet");
        public static final KeywordValue deeppink = KeywordValue.ofKeywordVariant("deeppink");
        public static final KeywordValue deepskyblue = KeywordValue.ofKeywordVariant("deepskyblue");
        public static final KeywordValue dimgray = KeywordValue.ofKeywordVariant("dimgray");
        public static final KeywordValue dimgrey = KeywordValue.ofKeywordVariant("dimgrey");
        public static final KeywordValue dodgerblue = KeywordValue.ofKeywordVariant("dodgerblue");
        public static final KeywordValue firebrick = KeywordValue.ofKeywordVariant("firebrick");
        public static final KeywordValue floralwhite = KeywordValue.ofKeywordVariant("floralwhite");
        public static final KeywordValue forestgreen = KeywordValue.ofKeywordVariant("forestgreen");
        public static final KeywordValue fuchsia = KeywordValue.ofKeywordVariant("fuchsia");
        public static final KeywordValue gainsboro = KeywordValue.ofKeywordVariant("gainsboro");
        public static final KeywordValue ghostwhite = KeywordValue.ofKeywordVariant("ghostwhite");
        public static final KeywordValue gold = KeywordValue.ofKeywordVariant("gold");
        public static final KeywordValue goldenrod = KeywordValue.ofKeywordVariant("goldenrod");
        /**
         * gray and grey differ only in spelling; grayColor and greyColor both hold (128, 128,
         * 128).
         */
        public static final KeywordValue gray = KeywordValue.ofKeywordVariant("gray");
        public static final KeywordValue green = KeywordValue.ofKeywordVariant("green");
        public static final KeywordValue greenyellow = KeywordValue.ofKeywordVariant("greenyellow");
        public static final KeywordValue grey = KeywordValue.ofKeywordVariant("grey");
        public static final KeywordValue honeydew = KeywordValue.ofKeywordVariant("honeydew");
        public static final KeywordValue hotpink = KeywordValue.ofKeywordVariant("hotpink");
        public static final KeywordValue indianred = KeywordValue.ofKeywordVariant("indianred");
        public static final KeywordValue indigo = KeywordValue.ofKeywordVariant("indigo");
        public static final KeywordValue ivory = KeywordValue.ofKeywordVariant("ivory");
        public static final KeywordValue khaki = KeywordValue.ofKeywordVariant("khaki");
        public static final KeywordValue lavender = KeywordValue.ofKeywordVariant("lavender");
        public static final KeywordValue lavenderblush = KeywordValue.ofKeywordVariant("lavenderblush");
        public static final KeywordValue lawngreen = KeywordValue.ofKeywordVariant("lawngreen");
        public static final KeywordValue lemonchiffon = KeywordValue.ofKeywordVariant("lemonchiffon");
        public static final KeywordValue lightblue = KeywordValue.ofKeywordVariant("lightblue");
        public static final KeywordValue lightcoral = KeywordValue.ofKeywordVariant("lightcoral");
        public static final KeywordValue lightcyan = KeywordValue.ofKeywordVariant("lightcyan");
        public static final KeywordValue lightgoldenrodyellow = KeywordValue.ofKeywordVariant("lightgoldenrodyellow");
        public static final KeywordValue lightgray = KeywordValue.ofKeywordVariant("lightgray");
        public static final KeywordValue lightgreen = KeywordValue.ofKeywordVariant("lightgreen");
        public static final KeywordValue lightgrey = KeywordValue.ofKeywordVariant("lightgrey");
        public static final KeywordValue lightpink = KeywordValue.ofKeywordVariant("lightpink");
        public static final KeywordValue lightsalmon = KeywordValue.ofKeywordVariant("lightsalmon");
        public static final KeywordValue lightseagreen = KeywordValue.ofKeywordVariant("lightseagreen");
        public static final KeywordValue lightskyblue = KeywordValue.ofKeywordVariant("lightskyblue");
        public static final KeywordValue lightslategray = KeywordValue.ofKeywordVariant("lightslategray");
        public static final KeywordValue lightslategrey = KeywordValue.ofKeywordVariant("lightslategrey");
        public static final KeywordValue lightsteelblue = KeywordValue.ofKeywordVariant("lightsteelblue");
        public static final KeywordValue lightyellow = KeywordValue.ofKeywordVariant("lightyellow");
        public static final KeywordValue lime = KeywordValue.ofKeywordVariant("lime");
        public static final KeywordValue limegreen = KeywordValue.ofKeywordVariant("limegreen");
        public static final KeywordValue linen = KeywordValue.ofKeywordVariant("linen");
        public static final KeywordValue magenta = KeywordValue.ofKeywordVariant("magenta");
        public static final KeywordValue maroon = KeywordValue.ofKeywordVariant("maroon");
        public static final KeywordValue mediumaquamarine = KeywordValue.ofKeywordVariant("mediumaquamarine");
        public static final KeywordValue mediumblue = KeywordValue.ofKeywordVariant("mediumblue");
        public static final KeywordValue mediumorchid = KeywordValue.ofKeywordVariant("mediumorchid");
        public static final KeywordValue mediumpurple = KeywordValue.ofKeywordVariant("mediumpurple");
        public static final KeywordValue mediumseagreen = KeywordValue.ofKeywordVariant("mediumseagreen");
        public static final KeywordValue mediumslateblue = KeywordValue.ofKeywordVariant("mediumslateblue");
        public static final KeywordValue mediumspringgreen = KeywordValue.ofKeywordVariant("mediumspringgreen");
        public static final KeywordValue mediumturquoise = KeywordValue.ofKeywordVariant("mediumturquoise");
        public static final KeywordValue mediumvioletred = KeywordValue.ofKeywordVariant("mediumvioletred");
        public static final KeywordValue midnightblue = KeywordValue.ofKeywordVariant("midnightblue");
        public static final KeywordValue mintcream = KeywordValue.ofKeywordVariant("mintcream");
        public static final KeywordValue mistyrose = KeywordValue.ofKeywordVariant("mistyrose");
        public static final KeywordValue moccasin = KeywordValue.ofKeywordVariant("moccasin");
        public static final KeywordValue navajowhite = KeywordValue.ofKeywordVariant("navajowhite");
        public static final KeywordValue navy = KeywordValue.ofKeywordVariant("navy");
        public static final KeywordValue oldlace = KeywordValue.ofKeywordVariant("oldlace");
        public static final KeywordValue olive = KeywordValue.ofKeywordVariant("olive");
        public static final KeywordValue olivedrab = KeywordValue.ofKeywordVariant("olivedrab");
        public static final KeywordValue orange = KeywordValue.ofKeywordVariant("orange");
        public static final KeywordValue orangered = KeywordValue.ofKeywordVariant("orangered");
        public static final KeywordValue orchid = KeywordValue.ofKeywordVariant("orchid");
        public static final KeywordValue palegoldenrod = KeywordValue.ofKeywordVariant("palegoldenrod");
        public static final KeywordValue palegreen = KeywordValue.ofKeywordVariant("palegreen");
        public static final KeywordValue paleturquoise = KeywordValue.ofKeywordVariant("paleturquoise");
        public static final KeywordValue palevioletred = KeywordValue.ofKeywordVariant("palevioletred");
        public static final KeywordValue papayawhip = KeywordValue.ofKeywordVariant("papayawhip");
        public static final KeywordValue peachpuff = KeywordValue.ofKeywordVariant("peachpuff");
        public static final KeywordValue peru = KeywordValue.ofKeywordVariant("peru");
        public static final KeywordValue pink = KeywordValue.ofKeywordVariant("pink");
        public static final KeywordValue plum = KeywordValue.ofKeywordVariant("plum");
        public static final KeywordValue powderblue = KeywordValue.ofKeywordVariant("powderblue");
        public static final KeywordValue purple = KeywordValue.ofKeywordVariant("purple");
        public static final KeywordValue red = KeywordValue.ofKeywordVariant("red");
        public static final KeywordValue rosybrown = KeywordValue.ofKeywordVariant("rosybrown");
        public static final KeywordValue royalblue = KeywordValue.ofKeywordVariant("royalblue");
        public static final KeywordValue saddlebrown = KeywordValue.ofKeywordVariant("saddlebrown");
        public static final KeywordValue salmon = KeywordValue.ofKeywordVariant("salmon");
        public static final KeywordValue sandybrown = KeywordValue.ofKeywordVariant("sandybrown");
        public static final KeywordValue seagreen = KeywordValue.ofKeywordVariant("seagreen");
        public static final KeywordValue seashell = KeywordValue.ofKeywordVariant("seashell");
        public static final KeywordValue sienna = KeywordValue.ofKeywordVariant("sienna");
        public static final KeywordValue silver = KeywordValue.ofKeywordVariant("silver");
        public static final KeywordValue skyblue = KeywordValue.ofKeywordVariant("skyblue");
        public static final KeywordValue slateblue = KeywordValue.ofKeywordVariant("slateblue");
        public static final KeywordValue slategray = KeywordValue.ofKeywordVariant("slategray");
        public static final KeywordValue slategrey = KeywordValue.ofKeywordVariant("slategrey");
        public static final KeywordValue snow = KeywordValue.ofKeywordVariant("snow");
        public static final KeywordValue springgreen = KeywordValue.ofKeywordVariant("springgreen");
        public static final KeywordValue steelblue = KeywordValue.ofKeywordVariant("steelblue");
        public static final KeywordValue tan = KeywordValue.ofKeywordVariant("tan");
        public static final KeywordValue teal = KeywordValue.ofKeywordVariant("teal");
        public static final KeywordValue thistle = KeywordValue.ofKeywordVariant("thistle");
        public static final KeywordValue tomato = KeywordValue.ofKeywordVariant("tomato");
        public static final KeywordValue turquoise = KeywordValue.ofKeywordVariant("turquoise");
        public static final KeywordValue violet = KeywordValue.ofKeywordVariant("violet");
        public static final KeywordValue wheat = KeywordValue.ofKeywordVariant("wheat");
        public static final KeywordValue white = KeywordValue.ofKeywordVariant("white");
        public static final KeywordValue whitesmoke = KeywordValue.ofKeywordVariant("whitesmoke");
        public static final KeywordValue yellow = KeywordValue.ofKeywordVariant("yellow");
        public static final KeywordValue yellowgreen = KeywordValue.ofKeywordVariant("yellowgreen");

        /**
         * The system colour keywords run from activeborder to windowtext. Their colour
         * counterparts below are fixed RGB literals built when this class initialises, not values
         * read from the desktop at run time.
         */
        public static final KeywordValue activeborder = KeywordValue.ofKeywordVariant("activeborder");
        public static final KeywordValue activecaption = KeywordValue.ofKeywordVariant("activecaption");
        public static final KeywordValue appworkspace = KeywordValue.ofKeywordVariant("appworkspace");
        /**
         * The literal "background" gets the field name systemBackground, but its colour
         * counterpart is backgroundColor. That colour is named after the string, not after this
         * field, so search by the string to find the pair.
         */
        public static final KeywordValue systemBackground = KeywordValue.ofKeywordVariant("background");
        public static final KeywordValue buttonface = KeywordValue.ofKeywordVariant("buttonface");
        public static final KeywordValue buttonhighlight = KeywordValue.ofKeywordVariant("buttonhighlight");
        public static final KeywordValue buttonshadow = KeywordValue.ofKeywordVariant("buttonshadow");
        public static final KeywordValue buttontext = KeywordValue.ofKeywordVariant("buttontext");
        public static final KeywordValue captiontext = KeywordValue.ofKeywordVariant("captiontext");
        public static final KeywordValue graytext = KeywordValue.ofKeywordVariant("graytext");
        /**
         * The literal "highlight" gets the field name systemHighlight, while its colour
         * counterpart is highlightColor, named after the string.
         */
        public static final KeywordValue systemHighlight = KeywordValue.ofKeywordVariant("highlight");
        public static final KeywordValue highlighttext = KeywordValue.ofKeywordVariant("highlighttext");
        public static final KeywordValue inactiveborder = KeywordValue.ofKeywordVariant("inactiveborder");
        public static final KeywordValue inactivecaption = KeywordValue.ofKeywordVariant("inactivecaption");
        public static final KeywordValue inactivecaptiontext = KeywordValue.ofKeywordVariant("inactivecaptiontext");
        public static final KeywordValue infobackground = KeywordValue.ofKeywordVariant("infobackground");
        public static final KeywordValue infotext = KeywordValue.ofKeywordVariant("infotext");
        /**
         * This second keyword for "menu" repeats the literal of the menu field declared earlier.
         * Java forbids two fields named menu, hence the prefix. Its colour counterpart is
         * menuColor.
         */
        public static final KeywordValue systemMenu = KeywordValue.ofKeywordVariant("menu");
        public static final KeywordValue menutext = KeywordValue.ofKeywordVariant("menutext");
        public static final KeywordValue scrollbar = KeywordValue.ofKeywordVariant("scrollbar");
        public static final KeywordValue threeddarkshadow = KeywordValue.ofKeywordVariant("threeddarkshadow");
        public static final KeywordValue threedface = KeywordValue.ofKeywordVariant("threedface");
        public static final KeywordValue threedhighlight = KeywordValue.ofKeywordVariant("threedhighlight");
        public static final KeywordValue threedlightshadow = KeywordValue.ofKeywordVariant("threedlightshadow");
        public static final KeywordValue threedshadow = KeywordValue.ofKeywordVariant("threedshadow");
        /**
         * This second keyword for "window" repeats the literal of the window field declared
         * earlier, with the prefix for the same reason as systemMenu. Its colour counterpart is
         * windowColor.
         */
        public static final KeywordValue systemWindow = KeywordValue.ofKeywordVariant("window");
        public static final KeywordValue windowframe = KeywordValue.ofKeywordVariant("windowframe");
        public static final KeywordValue windowtext = KeywordValue.ofKeywordVariant("windowtext");

        /**
         * transparent has the ColorValue counterpart transparentColor at the end of the class.
         * Unlike every other colour it is built with fromArgb and carries an alpha channel.
         */
        public static final KeywordValue transparent = KeywordValue.ofKeywordVariant("transparent");

        /**
         * ColorValue.fromRgb takes red, green and blue as floats in that order. Every argument in
         * these calls is a whole number from 0 to 255.
         */
        public static final ColorValue aliceblueColor = ColorValue.fromRgb(240.0F, 248.0F, 255.0F);
        public static final ColorValue antiquewhiteColor = ColorValue.fromRgb(250.0F, 235.0F, 215.0F);
        /**
         * aquaColor and cyanColor are built by separate calls with the same channels (0, 255,
         * 255). Whether they are one object or two equal ones depends on ColorValue.fromRgb.
         */
        public static final ColorValue aquaColor = ColorValue.fromRgb(0.0F, 255.0F, 255.0F);
        public static final ColorValue aquamarineColor = ColorValue.fromRgb(127.0F, 255.0F, 212.0F);
        public static final ColorValue azureColor = ColorValue.fromRgb(240.0F, 255.0F, 255.0F);
        public static final ColorValue beigeColor = ColorValue.fromRgb(245.0F, 245.0F, 220.0F);
        public static final ColorValue bisqueColor = ColorValue.fromRgb(255.0F, 228.0F, 196.0F);
        /**
         * blackColor sets every channel to 0, and whiteColor sets every channel to 255. Every grey
         * in this class has three equal channels between those two, for example silverColor at
         * 192.
         */
        public static final ColorValue blackColor = ColorValue.fromRgb(0.0F, 0.0F, 0.0F);
        public static final ColorValue blanchedalmondColor = ColorValue.fromRgb(255.0F, 235.0F, 205.0F);
        public static final ColorValue blueColor = ColorValue.fromRgb(0.0F, 0.0F, 255.0F);
        public static final ColorValue bluevioletColor = ColorValue.fromRgb(138.0F, 43.0F, 226.0F);
        public static final ColorValue brownColor = ColorValue.fromRgb(165.0F, 42.0F, 42.0F);
        public static final ColorValue burlywoodColor = ColorValue.fromRgb(222.0F, 184.0F, 135.0F);
        public static final ColorValue cadetblueColor = ColorValue.fromRgb(95.0F, 158.0F, 160.0F);
        public static final ColorValue chartreuseColor = ColorValue.fromRgb(127.0F, 255.0F, 0.0F);
        public static final ColorValue chocolateColor = ColorValue.fromRgb(210.0F, 105.0F, 30.0F);
        public static final ColorValue coralColor = ColorValue.fromRgb(255.0F, 127.0F, 80.0F);
        /**
         * Channel values map directly to the usual two-digit hex colour form. For example 100 is
         * 0x64, 149 is 0x95 and 237 is 0xED, so this colour is written #6495ED in a stylesheet.
         */
        public static final ColorValue cornflowerblueColor = ColorValue.fromRgb(100.0F, 149.0F, 237.0F);
        public static final ColorValue cornsilkColor = ColorValue.fromRgb(255.0F, 248.0F, 220.0F);
        public static final ColorValue crimsonColor = ColorValue.fromRgb(220.0F, 20.0F, 60.0F);
        public static final ColorValue cyanColor = ColorValue.fromRgb(0.0F, 255.0F, 255.0F);
        public static final ColorValue darkblueColor = ColorValue.fromRgb(0.0F, 0.0F, 139.0F);
        public static final ColorValue darkcyanColor = ColorValue.fromRgb(0.0F, 139.0F, 139.0F);
        public static final ColorValue darkgoldenrodColor = ColorValue.fromRgb(184.0F, 134.0F, 11.0F);
        /**
         * darkgrayColor's channels are 169, higher and so lighter than grayColor's 128, even
         * though the name says dark. The numbers here follow the standard named-colour values
         * rather than the words, so do not adjust them to match the names.
         */
        public static final ColorValue darkgrayColor = ColorValue.fromRgb(169.0F, 169.0F, 169.0F);
        public static final ColorValue darkgreenColor = ColorValue.fromRgb(0.0F, 100.0F, 0.0F);
        /**
         * The grey spelling duplicates the gray one channel for channel: darkgreyColor and
         * darkgrayColor both hold (169, 169, 169).
         */
        public static final ColorValue darkgreyColor = ColorValue.fromRgb(169.0F, 169.0F, 169.0F);
        public static final ColorValue darkkhakiColor = ColorValue.fromRgb(189.0F, 183.0F, 107.0F);
        public static final ColorValue darkmagentaColor = ColorValue.fromRgb(139.0F, 0.0F, 139.0F);
        public static final ColorValue darkolivegreenColor = ColorValue.fromRgb(85.0F, 107.0F, 47.0F);
        public static final ColorValue darkorangeColor = ColorValue.fromRgb(255.0F, 140.0F, 0.0F);
        public static final ColorValue darkorchidColor = ColorValue.fromRgb(153.0F, 50.0F, 204.0F);
        public static final ColorValue darkredColor = ColorValue.fromRgb(139.0F, 0.0F, 0.0F);
        public static final ColorValue darksalmonColor = ColorValue.fromRgb(233.0F, 150.0F, 122.0F);
        public static final ColorValue darkseagreenColor = ColorValue.fromRgb(143.0F, 188.0F, 143.0F);
        public static final ColorValue darkslateblueColor = ColorValue.fromRgb(72.0F, 61.0F, 139.0F);
        public static final ColorValue darkslategrayColor = ColorValue.fromRgb(47.0F, 79.0F, 79.0F);
        public static final ColorValue darkslategreyColor = ColorValue.fromRgb(47.0F, 79.0F, 79.0F);
        public static final ColorValue darkturquoiseColor = ColorValue.fromRgb(0.0F, 206.0F, 209.0F);
        public static final ColorValue darkvioletColor = ColorValue.fromRgb(148.0F, 0.0F, 211.0F);
        public static final ColorValue deeppinkColor = ColorValue.fromRgb(255.0F, 20.0F, 147.0F);
        public static final ColorValue deepskyblueColor = ColorValue.fromRgb(0.0F, 191.0F, 255.0F);
        public static final ColorValue dimgrayColor = ColorValue.fromRgb(105.0F, 105.0F, 105.0F);
        public static final ColorValue dimgreyColor = ColorValue.fromRgb(105.0F, 105.0F, 105.0F);
        public static final ColorValue dodgerblueColor = ColorValue.fromRgb(30.0F, 144.0F, 255.0F);
        public static final ColorValue firebrickColor = ColorValue.fromRgb(178.0F, 34.0F, 34.0F);
        public static final ColorValue floralwhiteColor = ColorValue.fromRgb(255.0F, 250.0F, 240.0F);
        public static final ColorValue forestgreenColor = ColorValue.fromRgb(34.0F, 139.0F, 34.0F);
        /**
         * fuchsiaColor and magentaColor are built by separate calls with the same triple (255, 0,
         * 255), mirroring the aqua and cyan pair.
         */
        public static final ColorValue fuchsiaColor = ColorValue.fromRgb(255.0F, 0.0F, 255.0F);
        public static final ColorValue gainsboroColor = ColorValue.fromRgb(220.0F, 220.0F, 220.0F);
        public static final ColorValue ghostwhiteColor = ColorValue.fromRgb(248.0F, 248.0F, 255.0F);
        public static final ColorValue goldColor = ColorValue.fromRgb(255.0F, 215.0F, 0.0F);
        public static final ColorValue goldenrodColor = ColorValue.fromRgb(218.0F, 165.0F, 32.0F);
        /**
         * grayColor and greyColor both hold (128, 128, 128). They differ from silverColor at 192
         * and dimgrayColor at 105 only in level, because all three channels are equal in each.
         */
        public static final ColorValue grayColor = ColorValue.fromRgb(128.0F, 128.0F, 128.0F);
        public static final ColorValue greenColor = ColorValue.fromRgb(0.0F, 128.0F, 0.0F);
        public static final ColorValue greenyellowColor = ColorValue.fromRgb(173.0F, 255.0F, 47.0F);
        public static final ColorValue greyColor = ColorValue.fromRgb(128.0F, 128.0F, 128.0F);
        public static final ColorValue honeydewColor = ColorValue.fromRgb(240.0F, 255.0F, 240.0F);
        public static final ColorValue hotpinkColor = ColorValue.fromRgb(255.0F, 105.0F, 180.0F);
        public static final ColorValue indianredColor = ColorValue.fromRgb(205.0F, 92.0F, 92.0F);
        public static final ColorValue indigoColor = ColorValue.fromRgb(75.0F, 0.0F, 130.0F);
        public static final ColorValue ivoryColor = ColorValue.fromRgb(255.0F, 255.0F, 240.0F);
        public static final ColorValue khakiColor = ColorValue.fromRgb(240.0F, 230.0F, 140.0F);
        public static final ColorValue lavenderColor = ColorValue.fromRgb(230.0F, 230.0F, 250.0F);
        public static final ColorValue lavenderblushColor = ColorValue.fromRgb(255.0F, 240.0F, 245.0F);
        public static final ColorValue lawngreenColor = ColorValue.fromRgb(124.0F, 252.0F, 0.0F);
        public static final ColorValue lemonchiffonColor = ColorValue.fromRgb(255.0F, 250.0F, 205.0F);
        public static final ColorValue lightblueColor = ColorValue.fromRgb(173.0F, 216.0F, 230.0F);
        public static final ColorValue lightcoralColor = ColorValue.fromRgb(240.0F, 128.0F, 128.0F);
        public static final ColorValue lightcyanColor = ColorValue.fromRgb(224.0F, 255.0F, 255.0F);
        public static final ColorValue lightgoldenrodyellowColor = ColorValue.fromRgb(250.0F, 250.0F, 210.0F);
        public static final ColorValue lightgrayColor = ColorValue.fromRgb(211.0F, 211.0F, 211.0F);
        public static final ColorValue lightgreenColor = ColorValue.fromRgb(144.0F, 238.0F, 144.0F);
        public static final ColorValue lightgreyColor = ColorValue.fromRgb(211.0F, 211.0F, 211.0F);
        public static final ColorValue lightpinkColor = ColorValue.fromRgb(255.0F, 182.0F, 193.0F);
        public static final ColorValue lightsalmonColor = ColorValue.fromRgb(255.0F, 160.0F, 122.0F);
        public static final ColorValue lightseagreenColor = ColorValue.fromRgb(32.0F, 178.0F, 170.0F);
        public static final ColorValue lightskyblueColor = ColorValue.fromRgb(135.0F, 206.0F, 250.0F);
        public static final ColorValue lightslategrayColor = ColorValue.fromRgb(119.0F, 136.0F, 153.0F);
        public static final ColorValue lightslategreyColor = ColorValue.fromRgb(119.0F, 136.0F, 153.0F);
        public static final ColorValue lightsteelblueColor = ColorValue.fromRgb(176.0F, 196.0F, 222.0F);
        public static final ColorValue lightyellowColor = ColorValue.fromRgb(255.0F, 255.0F, 224.0F);
        /**
         * limeColor is pure green at full strength (0, 255, 0), while greenColor holds (0, 128,
         * 0). The colour called green in this table is therefore darker than lime.
         */
        public static final ColorValue limeColor = ColorValue.fromRgb(0.0F, 255.0F, 0.0F);
        public static final ColorValue limegreenColor = ColorValue.fromRgb(50.0F, 205.0F, 50.0F);
        public static final ColorValue linenColor = ColorValue.fromRgb(250.0F, 240.0F, 230.0F);
        public static final ColorValue magentaColor = ColorValue.fromRgb(255.0F, 0.0F, 255.0F);
        public static final ColorValue maroonColor = ColorValue.fromRgb(128.0F, 0.0F, 0.0F);
        public static final ColorValue mediumaquamarineColor = ColorValue.fromRgb(102.0F, 205.0F, 170.0F);
        public static final ColorValue mediumblueColor = ColorValue.fromRgb(0.0F, 0.0F, 205.0F);
        public static final ColorValue mediumorchidColor = ColorValue.fromRgb(186.0F, 85.0F, 211.0F);
        public static final ColorValue mediumpurpleColor = ColorValue.fromRgb(147.0F, 112.0F, 219.0F);
        public static final ColorValue mediumseagreenColor = ColorValue.fromRgb(60.0F, 179.0F, 113.0F);
        public static final ColorValue mediumslateblueColor = ColorValue.fromRgb(123.0F, 104.0F, 238.0F);
        public static final ColorValue mediumspringgreenColor = ColorValue.fromRgb(0.0F, 250.0F, 154.0F);
        public static final ColorValue mediumturquoiseColor = ColorValue.fromRgb(72.0F, 209.0F, 204.0F);
        public static final ColorValue mediumvioletredColor = ColorValue.fromRgb(199.0F, 21.0F, 133.0F);
        public static final ColorValue midnightblueColor = ColorValue.fromRgb(25.0F, 25.0F, 112.0F);
        public static final ColorValue mintcreamColor = ColorValue.fromRgb(245.0F, 255.0F, 250.0F);
        public static final ColorValue mistyroseColor = ColorValue.fromRgb(255.0F, 228.0F, 225.0F);
        public static final ColorValue moccasinColor = ColorValue.fromRgb(255.0F, 228.0F, 181.0F);
        public static final ColorValue navajowhiteColor = ColorValue.fromRgb(255.0F, 222.0F, 173.0F);
        public static final ColorValue navyColor = ColorValue.fromRgb(0.0F, 0.0F, 128.0F);
        public static final ColorValue oldlaceColor = ColorValue.fromRgb(253.0F, 245.0F, 230.0F);
        public static final ColorValue oliveColor = ColorValue.fromRgb(128.0F, 128.0F, 0.0F);
        public static final ColorValue olivedrabColor = ColorValue.fromRgb(107.0F, 142.0F, 35.0F);
        public static final ColorValue orangeColor = ColorValue.fromRgb(255.0F, 165.0F, 0.0F);
        public static final ColorValue orangeredColor = ColorValue.fromRgb(255.0F, 69.0F, 0.0F);
        public static final ColorValue orchidColor = ColorValue.fromRgb(218.0F, 112.0F, 214.0F);
        public static final ColorValue palegoldenrodColor = ColorValue.fromRgb(238.0F, 232.0F, 170.0F);
        public static final ColorValue palegreenColor = ColorValue.fromRgb(152.0F, 251.0F, 152.0F);
        public static final ColorValue paleturquoiseColor = ColorValue.fromRgb(175.0F, 238.0F, 238.0F);
        public static final ColorValue palevioletredColor = ColorValue.fromRgb(219.0F, 112.0F, 147.0F);
        public static final ColorValue papayawhipColor = ColorValue.fromRgb(255.0F, 239.0F, 213.0F);
        public static final ColorValue peachpuffColor = ColorValue.fromRgb(255.0F, 218.0F, 185.0F);
        public static final ColorValue peruColor = ColorValue.fromRgb(205.0F, 133.0F, 63.0F);
        public static final ColorValue pinkColor = ColorValue.fromRgb(255.0F, 192.0F, 203.0F);
        public static final ColorValue plumColor = ColorValue.fromRgb(221.0F, 160.0F, 221.0F);
        public static final ColorValue powderblueColor = ColorValue.fromRgb(176.0F, 224.0F, 230.0F);
        public static final ColorValue purpleColor = ColorValue.fromRgb(128.0F, 0.0F, 128.0F);
        /**
         * redColor is the only pure primary here built from a single channel at 255 with the
         * others at 0, apart from blueColor (0, 0, 255) and limeColor (0, 255, 0).
         */
        public static final ColorValue redColor = ColorValue.fromRgb(255.0F, 0.0F, 0.0F);
        public static final ColorValue rosybrownColor = ColorValue.fromRgb(188.0F, 143.0F, 143.0F);
        public static final ColorValue royalblueColor = ColorValue.fromRgb(65.0F, 105.0F, 225.0F);
        public static final ColorValue saddlebrownColor = ColorValue.fromRgb(139.0F, 69.0F, 19.0F);
        public static final ColorValue salmonColor = ColorValue.fromRgb(250.0F, 128.0F, 114.0F);
        public static final ColorValue sandybrownColor = ColorValue.fromRgb(244.0F, 164.0F, 96.0F);
        public static final ColorValue seagreenColor = ColorValue.fromRgb(46.0F, 139.0F, 87.0F);
        public static final ColorValue seashellColor = ColorValue.fromRgb(255.0F, 245.0F, 238.0F);
        public static final ColorValue siennaColor = ColorValue.fromRgb(160.0F, 82.0F, 45.0F);
        public static final ColorValue silverColor = ColorValue.fromRgb(192.0F, 192.0F, 192.0F);
        public static final ColorValue skyblueColor = ColorValue.fromRgb(135.0F, 206.0F, 235.0F);
        public static final ColorValue slateblueColor = ColorValue.fromRgb(106.0F, 90.0F, 205.0F);
        public static final ColorValue slategrayColor = ColorValue.fromRgb(112.0F, 128.0F, 144.0F);
        public static final ColorValue slategreyColor = ColorValue.fromRgb(112.0F, 128.0F, 144.0F);
        public static final ColorValue snowColor = ColorValue.fromRgb(255.0F, 250.0F, 250.0F);
        public static final ColorValue springgreenColor = ColorValue.fromRgb(0.0F, 255.0F, 127.0F);
        public static final ColorValue steelblueColor = ColorValue.fromRgb(70.0F, 130.0F, 180.0F);
        public static final ColorValue tanColor = ColorValue.fromRgb(210.0F, 180.0F, 140.0F);
        public static final ColorValue tealColor = ColorValue.fromRgb(0.0F, 128.0F, 128.0F);
        public static final ColorValue thistleColor = ColorValue.fromRgb(216.0F, 191.0F, 216.0F);
        public static final ColorValue tomatoColor = ColorValue.fromRgb(255.0F, 99.0F, 71.0F);
        public static final ColorValue turquoiseColor = ColorValue.fromRgb(64.0F, 224.0F, 208.0F);
        public static final ColorValue violetColor = ColorValue.fromRgb(238.0F, 130.0F, 238.0F);
        public static final ColorValue wheatColor = ColorValue.fromRgb(245.0F, 222.0F, 179.0F);
        /**
         * whiteColor sets every channel to the maximum of 255. The system colours
         * buttonhighlightColor, highlighttextColor, threedlightshadowColor and windowColor hold
         * the same triple, each as its own call.
         */
        public static final ColorValue whiteColor = ColorValue.fromRgb(255.0F, 255.0F, 255.0F);
        public static final ColorValue whitesmokeColor = ColorValue.fromRgb(245.0F, 245.0F, 245.0F);
        public static final ColorValue yellowColor = ColorValue.fromRgb(255.0F, 255.0F, 0.0F);
        public static final ColorValue yellowgreenColor = ColorValue.fromRgb(154.0F, 205.0F, 50.0F);

        /**
         * The system colours are literal triples chosen in this class. Changing one here changes
         * the colour every user of that field sees, with no lookup from the operating system to
         * override it.
         */
        public static final ColorValue activeborderColor = ColorValue.fromRgb(180.0F, 180.0F, 180.0F);
        public static final ColorValue activecaptionColor = ColorValue.fromRgb(153.0F, 180.0F, 209.0F);
        public static final ColorValue appworkspaceColor = ColorValue.fromRgb(171.0F, 171.0F, 171.0F);
        /**
         * backgroundColor is the counterpart of the systemBackground keyword and holds black (0,
         * 0, 0). Five system colours here hold black in all: backgroundColor, buttontextColor,
         * captiontextColor, infotextColor, menutextColor and windowtextColor share that triple
         * too.
         */
        public static final ColorValue backgroundColor = ColorValue.fromRgb(0.0F, 0.0F, 0.0F);
        public static final ColorValue buttonfaceColor = ColorValue.fromRgb(240.0F, 240.0F, 240.0F);
        public static final ColorValue buttonhighlightColor = ColorValue.fromRgb(255.0F, 255.0F, 255.0F);
        public static final ColorValue buttonshadowColor = ColorValue.fromRgb(160.0F, 160.0F, 160.0F);
        public static final ColorValue buttontextColor = ColorValue.fromRgb(0.0F, 0.0F, 0.0F);
        public static final ColorValue captiontextColor = ColorValue.fromRgb(0.0F, 0.0F, 0.0F);
        public static final ColorValue graytextColor = ColorValue.fromRgb(109.0F, 109.0F, 109.0F);
        /**
         * highlightColor (51, 153, 255) is the one system colour here with blue clearly the
         * largest channel; its text partner highlighttextColor is white.
         */
        public static final ColorValue highlightColor = ColorValue.fromRgb(51.0F, 153.0F, 255.0F);
        public static final ColorValue highlighttextColor = ColorValue.fromRgb(255.0F, 255.0F, 255.0F);
        public static final ColorValue inactiveborderColor = ColorValue.fromRgb(244.0F, 247.0F, 252.0F);
        public static final ColorValue inactivecaptionColor = ColorValue.fromRgb(191.0F, 205.0F, 219.0F);
        public static final ColorValue inactivecaptiontextColor = ColorValue.fromRgb(67.0F, 78.0F, 84.0F);
        public static final ColorValue infobackgroundColor = ColorValue.fromRgb(255.0F, 255.0F, 225.0F);
        public static final ColorValue infotextColor = ColorValue.fromRgb(0.0F, 0.0F, 0.0F);
        /**
         * menuColor pairs with the systemMenu keyword for the string "menu"; it shares the triple
         * (240, 240, 240) with buttonfaceColor and threedfaceColor.
         */
        public static final ColorValue menuColor = ColorValue.fromRgb(240.0F, 240.0F, 240.0F);
        public static final ColorValue menutextColor = ColorValue.fromRgb(0.0F, 0.0F, 0.0F);
        public static final ColorValue scrollbarColor = ColorValue.fromRgb(200.0F, 200.0F, 200.0F);
        public static final ColorValue threeddarkshadowColor = ColorValue.fromRgb(105.0F, 105.0F, 105.0F);
        public static final ColorValue threedfaceColor = ColorValue.fromRgb(240.0F, 240.0F, 240.0F);
        public static final ColorValue threedhighlightColor = ColorValue.fromRgb(227.0F, 227.0F, 227.0F);
        public static final ColorValue threedlightshadowColor = ColorValue.fromRgb(255.0F, 255.0F, 255.0F);
        public static final ColorValue threedshadowColor = ColorValue.fromRgb(160.0F, 160.0F, 160.0F);
        /**
         * windowColor pairs with the systemWindow keyword for the string "window", not with the
         * window keyword declared among the box words. Both keywords hold the same string, so
         * either could be matched to this colour by name.
         */
        public static final ColorValue windowColor = ColorValue.fromRgb(255.0F, 255.0F, 255.0F);
        public static final ColorValue windowframeColor = ColorValue.fromRgb(100.0F, 100.0F, 100.0F);
        public static final ColorValue windowtextColor = ColorValue.fromRgb(0.0F, 0.0F, 0.0F);

        // alpha comes first: zero alpha over white
        public static final ColorValue transparentColor = ColorValue.fromArgb(0.0F, 255.0F, 255.0F, 255.0F);

        /**
         * currentcolor is a keyword with no ColorValue counterpart in this class. In CSS it takes
         * the value of the color property where it is used, so no fixed RGB triple could stand for
         * it here.
         */
        public static final KeywordValue currentcolor = KeywordValue.ofKeywordVariant("currentcolor");
    }
}
