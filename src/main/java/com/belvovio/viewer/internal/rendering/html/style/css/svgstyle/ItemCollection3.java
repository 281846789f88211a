/*
 * Builds one fixed catalogue of shared CSS value objects as public static final fields of the
 * nested Values class. It holds a single inherit marker, number values made by NumberWithUnit.of
 * from a float amount and a short unit code, keyword texts wrapped by StringValue.ofStringTyped,
 * and colours built by ColorValue.ofRgb or ofRgba from float components written as whole numbers
 * from 0 to 255. The fields get their values once, in source order, the first time Values is
 * actively used, and after that their references never change. The outer class has no state and
 * only serves as the namespace for Values. Keyword names and RGB colours sit in parallel lists
 * that are tied together only by naming.
 */
package com.belvovio.viewer.internal.rendering.html.style.css.svgstyle;

import com.belvovio.viewer.internal.css.value2.ColorValue;
import com.belvovio.viewer.internal.css.value2.InheritKeyword;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.css.value2.StringValue;

/**
 * Holder of predefined CSS values.
 */
public class ItemCollection3 {

    /**
     * Holds every predefined value as a public static final field, so callers read them as
     * ItemCollection3.Values.name and never need an instance. As a static nested class, Values is
     * initialised on its own the first time one of its fields is read, apart from the outer class.
     * Its initialisers run from top to bottom. If any factory call threw, class initialisation
     * would fail with ExceptionInInitializerError, and later accesses would fail with
     * NoClassDefFoundError. The final modifier fixes only the references; whether the objects they
     * point to can change depends on their own classes.
     */
    public static class Values {

        // inherit keyword:
        public static final InheritKeyword defaultMarker = new InheritKeyword();

        // number values:
        public static final NumberWithUnit zeroNumber = NumberWithUnit.of(0.0F, (short) 1);
        /**
         * Amount 1.0F under unit code 1, built the same way as zeroNumber above. The short cast
         * turns the int literal 1 into a short before the call. Every plain number field from zero
         * through nine hundred uses this same code 1, so among them only the amount differs.
         */
        public static final NumberWithUnit oneNumber = NumberWithUnit.of(1.0F, (short) 1);
        /**
         * Amount 2.0F, unit code 1. Whole-number amounts this small are exactly representable as
         * float, so no rounding enters when the literal 2.0F is stored.
         */
        public static final NumberWithUnit twoNumber = NumberWithUnit.of(2.0F, (short) 1);
        /**
         * Amount 8.0F, unit code 1. Like its neighbours it is built by its own factory call during
         * class initialisation.
         */
        public static final NumberWithUnit eightNumber = NumberWithUnit.of(8.0F, (short) 1);
        /**
         * Amount 50.0F under unit code 1. It differs from fiftyPercent further down, which holds
         * the same amount 50.0F under unit code 2, so only the unit code tells the two apart.
         */
        public static final NumberWithUnit fiftyNumber = NumberWithUnit.of(50.0F, (short) 1);
        /**
         * Amount 80.0F, unit code 1. It is followed by a 255 entry that breaks the rising order of
         * the list.
         */
        public static final NumberWithUnit eightyNumber = NumberWithUnit.of(80.0F, (short) 1);
        /**
         * Amount 255.0F under unit code 1, placed between eighty and one hundred out of numeric
         * order. Fields are reached by name, so their position in this list only sets the order in
         * which the initialisers run, and a new entry can go anywhere in the block.
         */
        public static final NumberWithUnit twoFiftyFiveNumber = NumberWithUnit.of(255.0F, (short) 1);
        /**
         * Amount 100.0F under unit code 1. It matches hundredPercent in amount but not in unit
         * code, since that field uses code 2.
         */
        public static final NumberWithUnit hundredNumber = NumberWithUnit.of(100.0F, (short) 1);
        /**
         * Amount 120.0F, unit code 1. It is one of the two amounts between one hundred and two
         * hundred, the other being 180.0F.
         */
        public static final NumberWithUnit hundredTwentyNumber = NumberWithUnit.of(120.0F, (short) 1);
        /**
         * Amount 180.0F, unit code 1. Like 120.0F, it sits between the round-hundred entries.
         */
        public static final NumberWithUnit hundredEightyNumber = NumberWithUnit.of(180.0F, (short) 1);
        /**
         * Amount 200.0F, unit code 1. It is the second entry in the run of round hundreds that
         * starts with hundredNumber.
         */
        public static final NumberWithUnit twoHundredNumber = NumberWithUnit.of(200.0F, (short) 1);
        public static final NumberWithUnit threeHundredNumber = NumberWithUnit.of(300.0F, (short) 1);
        /**
         * Amount 400.0F, unit code 1. The run of round hundreds goes from 100 to 900 in steps of
         * 100, which makes nine fields in all, each built with the same unit code.
         */
        public static final NumberWithUnit fourHundredNumber = NumberWithUnit.of(400.0F, (short) 1);
        public static final NumberWithUnit fiveHundredNumber = NumberWithUnit.of(500.0F, (short) 1);
        /**
         * Amount 600.0F, unit code 1, in the middle of the run of round hundreds.
         */
        public static final NumberWithUnit sixHundredNumber = NumberWithUnit.of(600.0F, (short) 1);
        public static final NumberWithUnit sevenHundredNumber = NumberWithUnit.of(700.0F, (short) 1);
        public static final NumberWithUnit eightHundredNumber = NumberWithUnit.of(800.0F, (short) 1);
        /**
         * Amount 900.0F, unit code 1. It is the last and largest plain amount in the block, and
         * every later number field uses a different unit code.
         */
        public static final NumberWithUnit nineHundredNumber = NumberWithUnit.of(900.0F, (short) 1);

        /**
         * Starts a group of three amounts, 0, 50 and 100, that use unit code 2 instead of 1. The
         * names call them percentages, while the code itself only shows that their unit code
         * differs from the plain numbers.
         */
        public static final NumberWithUnit zeroPercent = NumberWithUnit.of(0.0F, (short) 2);
        /**
         * Amount 50.0F under unit code 2. It is equal in amount to fiftyNumber, and only the unit
         * code separates the two.
         */
        public static final NumberWithUnit fiftyPercent = NumberWithUnit.of(50.0F, (short) 2);
        /**
         * Amount 100.0F under unit code 2, paired with hundredNumber in the same way that
         * fiftyPercent is paired with fiftyNumber.
         */
        public static final NumberWithUnit hundredPercent = NumberWithUnit.of(100.0F, (short) 2);

        /**
         * Amount 0.0F under unit code 11. The name repeats the unit code instead of describing it,
         * so if the code ever changes, the name has to change with it to stay truthful.
         */
        public static final NumberWithUnit zeroUnit11Number = NumberWithUnit.of(0.0F, (short) 11);
        /**
         * Amount 1.0F under unit code 28, named after its code in the same way as
         * zeroUnit11Number.
         */
        public static final NumberWithUnit oneUnit28Number = NumberWithUnit.of(1.0F, (short) 28);
        /**
         * Amount 1.0F under unit code 3. Together with oneNumber and oneUnit28Number there are
         * three fields with amount 1.0F, and they differ only in unit code: 1, 28 and 3.
         */
        public static final NumberWithUnit oneUnit3Number = NumberWithUnit.of(1.0F, (short) 3);

        // special values:
        public static final StringValue comma = StringValue.ofStringTyped(",");

        // keyword values:
        public static final StringValue scroll = StringValue.ofStringTyped("scroll");
        /**
         * A single word stored exactly as written, in lower case, like scroll before it. Nothing
         * in this class changes the case, so the text each keyword field carries is the literal
         * passed to ofStringTyped.
         */
        public static final StringValue fixed = StringValue.ofStringTyped("fixed");
        /**
         * Wraps the text auto. The field is final, so no caller can swap in a different
         * StringValue, and every reader gets the object created during class initialisation.
         */
        public static final StringValue auto = StringValue.ofStringTyped("auto");
        /**
         * Wraps the text none. It is read by reference through Values.none, and its final modifier
         * keeps that reference fixed after initialisation.
         */
        public static final StringValue none = StringValue.ofStringTyped("none");
        /**
         * Wraps the text normal. This is the only field in the class carrying that text, so the
         * width keywords further down do not repeat it.
         */
        public static final StringValue normal = StringValue.ofStringTyped("normal");
        /**
         * A hyphen cannot appear in a Java identifier. Each hyphenated keyword is therefore named
         * by dropping the hyphens and capitalising the letter after each one, so "left-side"
         * becomes leftSide. The text wrapped by the field keeps its hyphen.
         */
        public static final StringValue leftSide = StringValue.ofStringTyped("left-side");
        public static final StringValue farLeft = StringValue.ofStringTyped("far-left");
        public static final StringValue left = StringValue.ofStringTyped("left");
        public static final StringValue centerLeft = StringValue.ofStringTyped("center-left");
        /**
         * center sits in the middle of the run left-side, far-left, left, center-left, center,
         * center-right, right, far-right, right-side, which is written in left-to-right order. The
         * text center appears nowhere else in this class.
         */
        public static final StringValue center = StringValue.ofStringTyped("center");
        public static final StringValue centerRight = StringValue.ofStringTyped("center-right");
        public static final StringValue right = StringValue.ofStringTyped("right");
        public static final StringValue farRight = StringValue.ofStringTyped("far-right");
        public static final StringValue rightSide = StringValue.ofStringTyped("right-side");
        /**
         * behind, leftwards and rightwards come after the left-to-right run. Each is a separate
         * one-word keyword, so none of them needs renaming.
         */
        public static final StringValue behind = StringValue.ofStringTyped("behind");
        public static final StringValue leftwards = StringValue.ofStringTyped("leftwards");
        public static final StringValue rightwards = StringValue.ofStringTyped("rightwards");
        /**
         * cover and contain are two separate one-word texts, each wrapped by its own factory call.
         */
        public static final StringValue cover = StringValue.ofStringTyped("cover");
        public static final StringValue contain = StringValue.ofStringTyped("contain");
        /**
         * baseline starts a run of vertical keywords: sub, super, top and bottom. The related
         * text-top and text-bottom appear much further down as separate fields.
         */
        public static final StringValue baseline = StringValue.ofStringTyped("baseline");
        public static final StringValue sub = StringValue.ofStringTyped("sub");
        /**
         * This field is named superScript because super is a reserved word in Java and cannot be
         * used as a field name. The text it wraps is still just "super".
         */
        public static final StringValue superScript = StringValue.ofStringTyped("super");
        public static final StringValue top = StringValue.ofStringTyped("top");
        /**
         * Wraps bottom. Its hyphenated relative textBottom wraps "text-bottom", which is a
         * different text.
         */
        public static final StringValue bottom = StringValue.ofStringTyped("bottom");
        public static final StringValue stretch = StringValue.ofStringTyped("stretch");
        /**
         * repeat is one of several related texts, along with repeating, repeat-x and repeat-y
         * further down. Each field wraps its own whole text, so they never share an object.
         */
        public static final StringValue repeat = StringValue.ofStringTyped("repeat");
        public static final StringValue round = StringValue.ofStringTyped("round");
        public static final StringValue space = StringValue.ofStringTyped("space");
        public static final StringValue fill = StringValue.ofStringTyped("fill");
        /**
         * thin, medium and thick form a run of three width words. medium is a one-word text here
         * and is separate from the font-size keywords further down.
         */
        public static final StringValue thin = StringValue.ofStringTyped("thin");
        public static final StringValue medium = StringValue.ofStringTyped("medium");
        public static final StringValue thick = StringValue.ofStringTyped("thick");
        public static final StringValue central = StringValue.ofStringTyped("central");
        /**
         * central and middle are two different texts with their own fields, even though their
         * meanings are close.
         */
        public static final StringValue middle = StringValue.ofStringTyped("middle");
        /**
         * "after-edge" and "text-after-edge" are separate keywords. The second adds a text prefix
         * and becomes textAfterEdge under the usual camel-case rule.
         */
        public static final StringValue afterEdge = StringValue.ofStringTyped("after-edge");
        public static final StringValue textAfterEdge = StringValue.ofStringTyped("text-after-edge");
        public static final StringValue ideographic = StringValue.ofStringTyped("ideographic");
        public static final StringValue alphabetic = StringValue.ofStringTyped("alphabetic");
        public static final StringValue mathematical = StringValue.ofStringTyped("mathematical");
        public static final StringValue useScript = StringValue.ofStringTyped("use-script");
        public static final StringValue beforeEdge = StringValue.ofStringTyped("before-edge");
        public static final StringValue textBeforeEdge = StringValue.ofStringTyped("text-before-edge");
        public static final StringValue hanging = StringValue.ofStringTyped("hanging");
        /**
         * "caps-height" follows the hyphen rule and becomes capsHeight. The stored text keeps its
         * hyphen.
         */
        public static final StringValue capsHeight = StringValue.ofStringTyped("caps-height");
        /**
         * The initial keyword is an ordinary StringValue, while the inherit marker at the top has
         * its own InheritKeyword type. A check on a value's type therefore separates inherit from
         * the keyword fields, but it does not separate initial from them.
         */
        public static final StringValue initial = StringValue.ofStringTyped("initial");
        public static final StringValue below = StringValue.ofStringTyped("below");
        public static final StringValue level = StringValue.ofStringTyped("level");
        public static final StringValue above = StringValue.ofStringTyped("above");
        public static final StringValue higher = StringValue.ofStringTyped("higher");
        public static final StringValue lower = StringValue.ofStringTyped("lower");
        /**
         * Size keywords with doubled prefixes follow the same naming rule. "xx-small" becomes
         * xxSmall, and "xxx-large" further down becomes xxxLarge.
         */
        public static final StringValue xxSmall = StringValue.ofStringTyped("xx-small");
        public static final StringValue xSmall = StringValue.ofStringTyped("x-small");
        public static final StringValue small = StringValue.ofStringTyped("small");
        public static final StringValue large = StringValue.ofStringTyped("large");
        public static final StringValue xLarge = StringValue.ofStringTyped("x-large");
        public static final StringValue xxLarge = StringValue.ofStringTyped("xx-large");
        public static final StringValue xxxLarge = StringValue.ofStringTyped("xxx-large");
        /**
         * larger and smaller come right after the absolute size run as separate one-word texts.
         */
        public static final StringValue larger = StringValue.ofStringTyped("larger");
        public static final StringValue smaller = StringValue.ofStringTyped("smaller");
        /**
         * The x- prefixed keywords such as "x-low" keep only the letter x before the capital,
         * giving xLow, xSoft, xSlow and xWeak.
         */
        public static final StringValue xLow = StringValue.ofStringTyped("x-low");
        public static final StringValue low = StringValue.ofStringTyped("low");
        public static final StringValue high = StringValue.ofStringTyped("high");
        public static final StringValue xHigh = StringValue.ofStringTyped("x-high");
        public static final StringValue xSoft = StringValue.ofStringTyped("x-soft");
        public static final StringValue soft = StringValue.ofStringTyped("soft");
        public static final StringValue loud = StringValue.ofStringTyped("loud");
        public static final StringValue xLoud = StringValue.ofStringTyped("x-loud");
        public static final StringValue xSlow = StringValue.ofStringTyped("x-slow");
        public static final StringValue slow = StringValue.ofStringTyped("slow");
        public static final StringValue fast = StringValue.ofStringTyped("fast");
        public static final StringValue xFast = StringValue.ofStringTyped("x-fast");
        public static final StringValue faster = StringValue.ofStringTyped("faster");
        public static final StringValue slower = StringValue.ofStringTyped("slower");
        public static final StringValue xWeak = StringValue.ofStringTyped("x-weak");
        public static final StringValue weak = StringValue.ofStringTyped("weak");
        public static final StringValue strong = StringValue.ofStringTyped("strong");
        public static final StringValue xStrong = StringValue.ofStringTyped("x-strong");
        public static final StringValue here = StringValue.ofStringTyped("here");
        /**
         * bold is defined here, and its relative forms bolder and lighter come much later as
         * separate fields.
         */
        public static final StringValue bold = StringValue.ofStringTyped("bold");
        public static final StringValue current = StringValue.ofStringTyped("current");
        public static final StringValue root = StringValue.ofStringTyped("root");
        public static final StringValue parent = StringValue.ofStringTyped("parent");
        /**
         * This field is named newValue because new is a reserved word in Java. The text it stores
         * is just "new".
         */
        public static final StringValue newValue = StringValue.ofStringTyped("new");
        public static final StringValue modal = StringValue.ofStringTyped("modal");
        /**
         * Wraps all. Unlike the Java modifier words, all is not reserved, so the field keeps the
         * keyword's own name.
         */
        public static final StringValue all = StringValue.ofStringTyped("all");
        /**
         * text-top and text-bottom are separate from top and bottom defined earlier. Each is its
         * own factory call.
         */
        public static final StringValue textTop = StringValue.ofStringTyped("text-top");
        public static final StringValue textBottom = StringValue.ofStringTyped("text-bottom");
        public static final StringValue mix = StringValue.ofStringTyped("mix");
        public static final StringValue last = StringValue.ofStringTyped("last");
        public static final StringValue stylistic = StringValue.ofStringTyped("stylistic");
        /**
         * "historical-forms" follows the camel-case rule. It is distinct from historicalLigatures
         * further down, which wraps "historical-ligatures".
         */
        public static final StringValue historicalForms = StringValue.ofStringTyped("historical-forms");
        public static final StringValue styleset = StringValue.ofStringTyped("styleset");
        public static final StringValue characterVariant = StringValue.ofStringTyped("character-variant");
        public static final StringValue swash = StringValue.ofStringTyped("swash");
        public static final StringValue ornaments = StringValue.ofStringTyped("ornaments");
        public static final StringValue annotation = StringValue.ofStringTyped("annotation");
        /**
         * "from-image" becomes fromImage. The stored text keeps the hyphen.
         */
        public static final StringValue fromImage = StringValue.ofStringTyped("from-image");
        public static final StringValue snap = StringValue.ofStringTyped("snap");
        /**
         * Single-letter segments after a hyphen are capitalised as well, so "repeat-x" becomes
         * repeatX and "repeat-y" becomes repeatY.
         */
        public static final StringValue repeatX = StringValue.ofStringTyped("repeat-x");
        public static final StringValue repeatY = StringValue.ofStringTyped("repeat-y");
        public static final StringValue noRepeat = StringValue.ofStringTyped("no-repeat");
        /**
         * hidden starts the run of line-style keywords, from dotted through outset. Only double in
         * that run needs a different field name.
         */
        public static final StringValue hidden = StringValue.ofStringTyped("hidden");
        public static final StringValue dotted = StringValue.ofStringTyped("dotted");
        public static final StringValue dashed = StringValue.ofStringTyped("dashed");
        public static final StringValue solid = StringValue.ofStringTyped("solid");
        /**
         * double is a Java primitive type keyword and cannot name a field, so the field is called
         * doubleLine. The text it wraps is "double".
         */
        public static final StringValue doubleLine = StringValue.ofStringTyped("double");
        public static final StringValue groove = StringValue.ofStringTyped("groove");
        public static final StringValue ridge = StringValue.ofStringTyped("ridge");
        public static final StringValue inset = StringValue.ofStringTyped("inset");
        public static final StringValue outset = StringValue.ofStringTyped("outset");
        /**
         * collapse and separate are a pair of one-word texts, each built by its own call.
         */
        public static final StringValue collapse = StringValue.ofStringTyped("collapse");
        public static final StringValue separate = StringValue.ofStringTyped("separate");
        /**
         * This field is named staticPosition because static is a reserved word in Java. The text
         * stays "static".
         */
        public static final StringValue staticPosition = StringValue.ofStringTyped("static");
        public static final StringValue relative = StringValue.ofStringTyped("relative");
        public static final StringValue absolute = StringValue.ofStringTyped("absolute");
        public static final StringValue crosshair = StringValue.ofStringTyped("crosshair");
        /**
         * This field is named defaultCursor because default is a reserved word in Java. The
         * wrapped text is "default".
         */
        public static final StringValue defaultCursor = StringValue.ofStringTyped("default");
        public static final StringValue pointer = StringValue.ofStringTyped("pointer");
        public static final StringValue move = StringValue.ofStringTyped("move");
        /**
         * The eight resize keywords keep their one- or two-letter direction prefix. "e-resize"
         * becomes eResize and "nw-resize" becomes nwResize, listed in the order e, ne, nw, n, se,
         * sw, s, w.
         */
        public static final StringValue eResize = StringValue.ofStringTyped("e-resize");
        public static final StringValue neResize = StringValue.ofStringTyped("ne-resize");
        public static final StringValue nwResize = StringValue.ofStringTyped("nw-resize");
        public static final StringValue nResize = StringValue.ofStringTyped("n-resize");
        public static final StringValue seResize = StringValue.ofStringTyped("se-resize");
        public static final StringValue swResize = StringValue.ofStringTyped("sw-resize");
        public static final StringValue sResize = StringValue.ofStringTyped("s-resize");
        public static final StringValue wResize = StringValue.ofStringTyped("w-resize");
        public static final StringValue text = StringValue.ofStringTyped("text");
        public static final StringValue wait = StringValue.ofStringTyped("wait");
        public static final StringValue help = StringValue.ofStringTyped("help");
        public static final StringValue progress = StringValue.ofStringTyped("progress");
        public static final StringValue inline = StringValue.ofStringTyped("inline");
        public static final StringValue block = StringValue.ofStringTyped("block");
        /**
         * "list-item" becomes listItem under the hyphen rule. It is part of the run of display
         * keywords from inline through table-caption.
         */
        public static final StringValue listItem = StringValue.ofStringTyped("list-item");
        public static final StringValue runIn = StringValue.ofStringTyped("run-in");
        public static final StringValue inlineBlock = StringValue.ofStringTyped("inline-block");
        public static final StringValue table = StringValue.ofStringTyped("table");
        public static final StringValue inlineTable = StringValue.ofStringTyped("inline-table");
        /**
         * Multi-hyphen table keywords capitalise each segment after the first, so
         * "table-row-group" becomes tableRowGroup.
         */
        public static final StringValue tableRowGroup = StringValue.ofStringTyped("table-row-group");
        public static final StringValue tableHeaderGroup = StringValue.ofStringTyped("table-header-group");
        public static final StringValue tableFooterGroup = StringValue.ofStringTyped("table-footer-group");
        public static final StringValue tableRow = StringValue.ofStringTyped("table-row");
        public static final StringValue tableColumnGroup = StringValue.ofStringTyped("table-column-group");
        public static final StringValue tableColumn = StringValue.ofStringTyped("table-column");
        public static final StringValue tableCell = StringValue.ofStringTyped("table-cell");
        public static final StringValue tableCaption = StringValue.ofStringTyped("table-caption");
        public static final StringValue both = StringValue.ofStringTyped("both");
        public static final StringValue visible = StringValue.ofStringTyped("visible");
        /**
         * ltr and rtl are three-letter texts and legal identifiers as written, so the field names
         * match them exactly.
         */
        public static final StringValue ltr = StringValue.ofStringTyped("ltr");
        public static final StringValue rtl = StringValue.ofStringTyped("rtl");
        public static final StringValue loose = StringValue.ofStringTyped("loose");
        public static final StringValue strict = StringValue.ofStringTyped("strict");
        /**
         * "keep-all" and "break-all" share the segment all. The field names show it as keepAll and
         * breakAll, and the bare all keyword has its own field earlier.
         */
        public static final StringValue keepAll = StringValue.ofStringTyped("keep-all");
        public static final StringValue breakAll = StringValue.ofStringTyped("break-all");
        public static final StringValue show = StringValue.ofStringTyped("show");
        public static final StringValue hide = StringValue.ofStringTyped("hide");
        public static final StringValue invert = StringValue.ofStringTyped("invert");
        public static final StringValue inside = StringValue.ofStringTyped("inside");
        public static final StringValue outside = StringValue.ofStringTyped("outside");
        public static final StringValue disc = StringValue.ofStringTyped("disc");
        public static final StringValue circle = StringValue.ofStringTyped("circle");
        public static final StringValue square = StringValue.ofStringTyped("square");
        public static final StringValue decimal = StringValue.ofStringTyped("decimal");
        /**
         * Every segment after the first is capitalised, so "decimal-leading-zero" becomes
         * decimalLeadingZero.
         */
        public static final StringValue decimalLeadingZero = StringValue.ofStringTyped("decimal-leading-zero");
        public static final StringValue lowerRoman = StringValue.ofStringTyped("lower-roman");
        public static final StringValue upperRoman = StringValue.ofStringTyped("upper-roman");
        public static final StringValue lowerGreek = StringValue.ofStringTyped("lower-greek");
        public static final StringValue lowerLatin = StringValue.ofStringTyped("lower-latin");
        public static final StringValue upperLatin = StringValue.ofStringTyped("upper-latin");
        public static final StringValue armenian = StringValue.ofStringTyped("armenian");
        public static final StringValue georgian = StringValue.ofStringTyped("georgian");
        public static final StringValue lowerAlpha = StringValue.ofStringTyped("lower-alpha");
        public static final StringValue upperAlpha = StringValue.ofStringTyped("upper-alpha");
        public static final StringValue silent = StringValue.ofStringTyped("silent");
        /**
         * pre, nowrap, pre-wrap and pre-line are separate texts. The hyphenated two become preWrap
         * and preLine.
         */
        public static final StringValue pre = StringValue.ofStringTyped("pre");
        public static final StringValue nowrap = StringValue.ofStringTyped("nowrap");
        public static final StringValue preWrap = StringValue.ofStringTyped("pre-wrap");
        public static final StringValue preLine = StringValue.ofStringTyped("pre-line");
        public static final StringValue justify = StringValue.ofStringTyped("justify");
        public static final StringValue underline = StringValue.ofStringTyped("underline");
        public static final StringValue overline = StringValue.ofStringTyped("overline");
        public static final StringValue lineThrough = StringValue.ofStringTyped("line-through");
        public static final StringValue blink = StringValue.ofStringTyped("blink");
        public static final StringValue wavy = StringValue.ofStringTyped("wavy");
        public static final StringValue embed = StringValue.ofStringTyped("embed");
        public static final StringValue bidiOverride = StringValue.ofStringTyped("bidi-override");
        public static final StringValue male = StringValue.ofStringTyped("male");
        public static final StringValue female = StringValue.ofStringTyped("female");
        public static final StringValue child = StringValue.ofStringTyped("child");
        /**
         * Java has no reserved word always, so this field keeps the keyword's own name. Only
         * reserved words and hyphens force a field name to differ from its text.
         */
        public static final StringValue always = StringValue.ofStringTyped("always");
        public static final StringValue avoid = StringValue.ofStringTyped("avoid");
        public static final StringValue bolder = StringValue.ofStringTyped("bolder");
        public static final StringValue lighter = StringValue.ofStringTyped("lighter");
        /**
         * "small-caps" and "all-small-caps" are separate keywords. The extra all segment becomes
         * allSmallCaps.
         */
        public static final StringValue smallCaps = StringValue.ofStringTyped("small-caps");
        public static final StringValue allSmallCaps = StringValue.ofStringTyped("all-small-caps");
        public static final StringValue petiteCaps = StringValue.ofStringTyped("petite-caps");
        public static final StringValue allPetiteCaps = StringValue.ofStringTyped("all-petite-caps");
        public static final StringValue unicase = StringValue.ofStringTyped("unicase");
        public static final StringValue titlingCaps = StringValue.ofStringTyped("titling-caps");
        /**
         * Digits are allowed after the first character of a Java identifier, so jis78 and its
         * siblings keep their text unchanged as field names.
         */
        public static final StringValue jis78 = StringValue.ofStringTyped("jis78");
        public static final StringValue jis83 = StringValue.ofStringTyped("jis83");
        public static final StringValue jis90 = StringValue.ofStringTyped("jis90");
        public static final StringValue jis04 = StringValue.ofStringTyped("jis04");
        public static final StringValue simplified = StringValue.ofStringTyped("simplified");
        public static final StringValue traditional = StringValue.ofStringTyped("traditional");
        public static final StringValue fullWidth = StringValue.ofStringTyped("full-width");
        public static final StringValue proportionalWidth = StringValue.ofStringTyped("proportional-width");
        public static final StringValue ruby = StringValue.ofStringTyped("ruby");
        /**
         * Each ligature keyword is followed by its negated form with a no- prefix. The prefix
         * becomes a leading no plus a capital, so "no-common-ligatures" becomes noCommonLigatures.
         */
        public static final StringValue commonLigatures = StringValue.ofStringTyped("common-ligatures");
        public static final StringValue noCommonLigatures = StringValue.ofStringTyped("no-common-ligatures");
        public static final StringValue discretionaryLigatures = StringValue.ofStringTyped("discretionary-ligatures");
        public static final StringValue noDiscretionaryLigatures = StringValue.ofStringTyped("no-discretionary-ligatures");
        public static final StringValue historicalLigatures = StringValue.ofStringTyped("historical-ligatures");
        public static final StringValue noHistoricalLigatures = StringValue.ofStringTyped("no-historical-ligatures");
        public static final StringValue contextual = StringValue.ofStringTyped("contextual");
        public static final StringValue noContextual = StringValue.ofStringTyped("no-contextual");
        /**
         * The numeric-form keywords run from lining-nums to slashed-zero, each renamed by the
         * hyphen rule, as "lining-nums" becomes liningNums.
         */
        public static final StringValue liningNums = StringValue.ofStringTyped("lining-nums");
        public static final StringValue oldstyleNums = StringValue.ofStringTyped("oldstyle-nums");
        public static final StringValue proportionalNums = StringValue.ofStringTyped("proportional-nums");
        public static final StringValue tabularNums = StringValue.ofStringTyped("tabular-nums");
        public static final StringValue diagonalFractions = StringValue.ofStringTyped("diagonal-fractions");
        public static final StringValue stackedFractions = StringValue.ofStringTyped("stacked-fractions");
        public static final StringValue ordinal = StringValue.ofStringTyped("ordinal");
        public static final StringValue slashedZero = StringValue.ofStringTyped("slashed-zero");
        public static final StringValue italic = StringValue.ofStringTyped("italic");
        public static final StringValue oblique = StringValue.ofStringTyped("oblique");
        /**
         * The eight width keywords run from ultra-condensed to ultra-expanded. The text normal
         * does not appear in this run and lives only in the earlier normal field.
         */
        public static final StringValue ultraCondensed = StringValue.ofStringTyped("ultra-condensed");
        public static final StringValue extraCondensed = StringValue.ofStringTyped("extra-condensed");
        public static final StringValue condensed = StringValue.ofStringTyped("condensed");
        public static final StringValue semiCondensed = StringValue.ofStringTyped("semi-condensed");
        public static final StringValue semiExpanded = StringValue.ofStringTyped("semi-expanded");
        public static final StringValue expanded = StringValue.ofStringTyped("expanded");
        public static final StringValue extraExpanded = StringValue.ofStringTyped("extra-expanded");
        public static final StringValue ultraExpanded = StringValue.ofStringTyped("ultra-expanded");
        public static final StringValue digits = StringValue.ofStringTyped("digits");
        public static final StringValue continuous = StringValue.ofStringTyped("continuous");
        public static final StringValue capitalize = StringValue.ofStringTyped("capitalize");
        public static final StringValue uppercase = StringValue.ofStringTyped("uppercase");
        public static final StringValue lowercase = StringValue.ofStringTyped("lowercase");
        /**
         * "open-quote" and "close-quote" are each followed later by a no- form, which becomes
         * noOpenQuote and noCloseQuote under the same prefix rule as the ligatures.
         */
        public static final StringValue openQuote = StringValue.ofStringTyped("open-quote");
        public static final StringValue closeQuote = StringValue.ofStringTyped("close-quote");
        public static final StringValue noOpenQuote = StringValue.ofStringTyped("no-open-quote");
        public static final StringValue noCloseQuote = StringValue.ofStringTyped("no-close-quote");
        public static final StringValue once = StringValue.ofStringTyped("once");
        public static final StringValue spellOut = StringValue.ofStringTyped("spell-out");
        public static final StringValue code = StringValue.ofStringTyped("code");
        /**
         * repeating is a different text from repeat, defined earlier, and from non-repeating,
         * defined a few entries below.
         */
        public static final StringValue repeating = StringValue.ofStringTyped("repeating");
        public static final StringValue numeric = StringValue.ofStringTyped("numeric");
        public static final StringValue symbolic = StringValue.ofStringTyped("symbolic");
        public static final StringValue additive = StringValue.ofStringTyped("additive");
        public static final StringValue nonRepeating = StringValue.ofStringTyped("non-repeating");
        /**
         * Short lower-case segments after a hyphen are capitalised too, so the writing-mode
         * keywords become horizontalTb, verticalRl and verticalLr.
         */
        public static final StringValue horizontalTb = StringValue.ofStringTyped("horizontal-tb");
        public static final StringValue verticalRl = StringValue.ofStringTyped("vertical-rl");
        public static final StringValue verticalLr = StringValue.ofStringTyped("vertical-lr");
        public static final StringValue objects = StringValue.ofStringTyped("objects");
        public static final StringValue spaces = StringValue.ofStringTyped("spaces");
        public static final StringValue ink = StringValue.ofStringTyped("ink");
        public static final StringValue edges = StringValue.ofStringTyped("edges");
        public static final StringValue boxDecoration = StringValue.ofStringTyped("box-decoration");
        /**
         * The emphasis-shape run goes from filled through sesame. "double-circle" becomes
         * doubleCircle, while the plain double keyword keeps its separate doubleLine field.
         */
        public static final StringValue filled = StringValue.ofStringTyped("filled");
        public static final StringValue open = StringValue.ofStringTyped("open");
        public static final StringValue dot = StringValue.ofStringTyped("dot");
        public static final StringValue doubleCircle = StringValue.ofStringTyped("double-circle");
        public static final StringValue triangle = StringValue.ofStringTyped("triangle");
        public static final StringValue sesame = StringValue.ofStringTyped("sesame");
        public static final StringValue over = StringValue.ofStringTyped("over");
        public static final StringValue under = StringValue.ofStringTyped("under");
        public static final StringValue first = StringValue.ofStringTyped("first");
        public static final StringValue allowEnd = StringValue.ofStringTyped("allow-end");
        public static final StringValue forceEnd = StringValue.ofStringTyped("force-end");
        public static final StringValue breakWord = StringValue.ofStringTyped("break-word");
        /**
         * "preserve" and "preserve-breaks" are separate texts. The second becomes preserveBreaks.
         */
        public static final StringValue preserve = StringValue.ofStringTyped("preserve");
        public static final StringValue preserveBreaks = StringValue.ofStringTyped("preserve-breaks");
        public static final StringValue mixed = StringValue.ofStringTyped("mixed");
        public static final StringValue upright = StringValue.ofStringTyped("upright");
        public static final StringValue sidewaysRight = StringValue.ofStringTyped("sideways-right");
        public static final StringValue sidewaysLeft = StringValue.ofStringTyped("sideways-left");
        public static final StringValue sideways = StringValue.ofStringTyped("sideways");
        public static final StringValue useGlyphOrientation = StringValue.ofStringTyped("use-glyph-orientation");
        /**
         * start and end are one-word texts. Neither is reserved in Java, so both keep their own
         * names.
         */
        public static final StringValue start = StringValue.ofStringTyped("start");
        public static final StringValue end = StringValue.ofStringTyped("end");
        public static final StringValue manual = StringValue.ofStringTyped("manual");
        public static final StringValue interWord = StringValue.ofStringTyped("inter-word");
        public static final StringValue distribute = StringValue.ofStringTyped("distribute");
        public static final StringValue literalPunctuation = StringValue.ofStringTyped("literal-punctuation");
        public static final StringValue noPunctuation = StringValue.ofStringTyped("no-punctuation");
        public static final StringValue distributeLetter = StringValue.ofStringTyped("distribute-letter");
        public static final StringValue distributeSpace = StringValue.ofStringTyped("distribute-space");
        public static final StringValue lineEdge = StringValue.ofStringTyped("line-edge");
        public static final StringValue before = StringValue.ofStringTyped("before");
        public static final StringValue after = StringValue.ofStringTyped("after");
        public static final StringValue interCharacter = StringValue.ofStringTyped("inter-character");
        /**
         * meet and slice are a pair of one-word texts with their own fields.
         */
        public static final StringValue meet = StringValue.ofStringTyped("meet");
        public static final StringValue slice = StringValue.ofStringTyped("slice");
        public static final StringValue landscape = StringValue.ofStringTyped("landscape");
        public static final StringValue portrait = StringValue.ofStringTyped("portrait");
        /**
         * Page-size keywords such as a5 and b4 begin with a letter, so they are legal identifiers
         * as they stand and need no renaming.
         */
        public static final StringValue a5 = StringValue.ofStringTyped("a5");
        public static final StringValue a4 = StringValue.ofStringTyped("a4");
        public static final StringValue a3 = StringValue.ofStringTyped("a3");
        public static final StringValue b5 = StringValue.ofStringTyped("b5");
        public static final StringValue b4 = StringValue.ofStringTyped("b4");
        public static final StringValue letter = StringValue.ofStringTyped("letter");
        public static final StringValue legal = StringValue.ofStringTyped("legal");
        public static final StringValue ledger = StringValue.ofStringTyped("ledger");
        public static final StringValue page = StringValue.ofStringTyped("page");
        public static final StringValue recto = StringValue.ofStringTyped("recto");
        public static final StringValue verso = StringValue.ofStringTyped("verso");
        public static final StringValue column = StringValue.ofStringTyped("column");
        public static final StringValue region = StringValue.ofStringTyped("region");
        /**
         * The avoid- keywords become avoidPage, avoidColumn and avoidRegion. The plain avoid
         * keyword is defined earlier.
         */
        public static final StringValue avoidPage = StringValue.ofStringTyped("avoid-page");
        public static final StringValue avoidColumn = StringValue.ofStringTyped("avoid-column");
        public static final StringValue avoidRegion = StringValue.ofStringTyped("avoid-region");
        public static final StringValue balance = StringValue.ofStringTyped("balance");
        public static final StringValue forward = StringValue.ofStringTyped("forward");
        public static final StringValue reverse = StringValue.ofStringTyped("reverse");
        public static final StringValue slide = StringValue.ofStringTyped("slide");
        public static final StringValue alternate = StringValue.ofStringTyped("alternate");
        /**
         * infinite is a one-word keyword that sits with forward, reverse, slide and alternate in
         * the run before the sizing keywords.
         */
        public static final StringValue infinite = StringValue.ofStringTyped("infinite");
        public static final StringValue noChange = StringValue.ofStringTyped("no-change");
        public static final StringValue resetSize = StringValue.ofStringTyped("reset-size");
        public static final StringValue fontSize = StringValue.ofStringTyped("font-size");
        public static final StringValue textSize = StringValue.ofStringTyped("text-size");
        public static final StringValue maxSize = StringValue.ofStringTyped("max-size");
        public static final StringValue excludeRuby = StringValue.ofStringTyped("exclude-ruby");
        public static final StringValue includeRuby = StringValue.ofStringTyped("include-ruby");
        public static final StringValue considerShifts = StringValue.ofStringTyped("consider-shifts");
        public static final StringValue disregardShifts = StringValue.ofStringTyped("disregard-shifts");
        public static final StringValue inlineLineHeight = StringValue.ofStringTyped("inline-line-height");
        public static final StringValue blockLineHeight = StringValue.ofStringTyped("block-line-height");
        public static final StringValue maxHeight = StringValue.ofStringTyped("max-height");
        public static final StringValue gridHeight = StringValue.ofStringTyped("grid-height");
        /**
         * "scale-down" becomes scaleDown. The stored text keeps the hyphen.
         */
        public static final StringValue scaleDown = StringValue.ofStringTyped("scale-down");
        /**
         * The text "window" is also wrapped by windowSystem among the system colour keywords. The
         * two fields come from separate factory calls with equal text, so their content alone does
         * not show which list a "window" value came from.
         */
        public static final StringValue window = StringValue.ofStringTyped("window");
        public static final StringValue tab = StringValue.ofStringTyped("tab");
        public static final StringValue front = StringValue.ofStringTyped("front");
        public static final StringValue back = StringValue.ofStringTyped("back");
        /**
         * The box keywords "border-box", "padding-box" and "content-box" become borderBox,
         * paddingBox and contentBox.
         */
        public static final StringValue borderBox = StringValue.ofStringTyped("border-box");
        public static final StringValue paddingBox = StringValue.ofStringTyped("padding-box");
        public static final StringValue contentBox = StringValue.ofStringTyped("content-box");
        /**
         * caption through status-bar form a run of six keywords. Only the one for "menu" needs a
         * suffixed name.
         */
        public static final StringValue caption = StringValue.ofStringTyped("caption");
        public static final StringValue icon = StringValue.ofStringTyped("icon");
        /**
         * Named menuFont because the same text "menu" is also wrapped by menuSystem among the
         * system colour keywords. The suffixes only keep the two Java fields apart; the stored
         * texts are identical.
         */
        public static final StringValue menuFont = StringValue.ofStringTyped("menu");
        public static final StringValue messageBox = StringValue.ofStringTyped("message-box");
        public static final StringValue smallCaption = StringValue.ofStringTyped("small-caption");
        public static final StringValue statusBar = StringValue.ofStringTyped("status-bar");

        // color keywords:
        public static final StringValue aliceblue = StringValue.ofStringTyped("aliceblue");

        /**
         * Each named colour keyword has an RGB partner in the later block, named after it with a
         * Color suffix, as antiquewhite and antiquewhiteColor with 250, 235, 215. Nothing in this
         * class links the pair, so adding or renaming a colour means editing both lists by hand.
         */
        public static final StringValue antiquewhite = StringValue.ofStringTyped("antiquewhite");

        /**
         * aqua and cyan are separate keyword fields, but their RGB partners carry the same three
         * components, 0, 255 and 255.
         */
        public static final StringValue aqua = StringValue.ofStringTyped("aqua");

        public static final StringValue aquamarine = StringValue.ofStringTyped("aquamarine");

        public static final StringValue azure = StringValue.ofStringTyped("azure");

        public static final StringValue beige = StringValue.ofStringTyped("beige");

        public static final StringValue bisque = StringValue.ofStringTyped("bisque");

        /**
         * black has the partner blackColor, whose three components are all 0.0F.
         */
        public static final StringValue black = StringValue.ofStringTyped("black");

        public static final StringValue blanchedalmond = StringValue.ofStringTyped("blanchedalmond");

        public static final StringValue blue = StringValue.ofStringTyped("blue");

        public static final StringValue blueviolet = StringValue.ofStringTyped("blueviolet");

        public static final StringValue brown = StringValue.ofStringTyped("brown");

        public static final StringValue burlywood = StringValue.ofStringTyped("burlywood");

        public static final StringValue cadetblue = StringValue.ofStringTyped("cadetblue");

        public static final StringValue chartreuse = StringValue.ofStringTyped("chartreuse");

        public static final StringValue chocolate = StringValue.ofStringTyped("chocolate");

        public static final StringValue coral = StringValue.ofStringTyped("coral");

        public static final StringValue cornflowerblue = StringValue.ofStringTyped("cornflowerblue");

        public static final StringValue cornsilk = StringValue.ofStringTyped("cornsilk");

        public static final StringValue crimson = StringValue.ofStringTyped("crimson");

        public static final StringValue cyan = StringValue.ofStringTyped("cyan");

        public static final StringValue darkblue = StringValue.ofStringTyped("darkblue");

        public static final StringValue darkcyan = StringValue.ofStringTyped("darkcyan");

        public static final StringValue darkgoldenrod = StringValue.ofStringTyped("darkgoldenrod");

        /**
         * Both spellings, gray and grey, get their own keyword field. Their colour partners hold
         * identical values, here 169, 169, 169 for darkgray and darkgrey.
         */
        public static final StringValue darkgray = StringValue.ofStringTyped("darkgray");

        public static final StringValue darkgreen = StringValue.ofStringTyped("darkgreen");

        public static final StringValue darkgrey = StringValue.ofStringTyped("darkgrey");

        public static final StringValue darkkhaki = StringValue.ofStringTyped("darkkhaki");

        public static final StringValue darkmagenta = StringValue.ofStringTyped("darkmagenta");

        public static final StringValue darkolivegreen = StringValue.ofStringTyped("darkolivegreen");

        public static final StringValue darkorange = StringValue.ofStringTyped("darkorange");

        public static final StringValue darkorchid = StringValue.ofStringTyped("darkorchid");

        public static final StringValue darkred = StringValue.ofStringTyped("darkred");

        public static final StringValue darksalmon = StringValue.ofStringTyped("darksalmon");

        public static final StringValue darkseagreen = StringValue.ofStringTyped("darkseagreen");

        public static final StringValue darkslateblue = StringValue.ofStringTyped("darkslateblue");

        public static final StringValue darkslategray = StringValue.ofStringTyped("darkslategray");

        public static final StringValue darkslategrey = StringValue.ofStringTyped("darkslategrey");

        public static final StringValue darkturquoise = StringValue.ofStringTyped("darkturquoise");

        public static final StringValue darkviolet = StringValue.ofStringTyped("darkviolet");

        public static final StringValue deeppink = StringValue.ofStringTyped("deeppink");

        public static final StringValue deepskyblue = StringValue.ofStringTyped("deepskyblue");

        public static final StringValue dimgray = StringValue.ofStringTyped("dimgray");

        public static final StringValue dimgrey = StringValue.ofStringTyped("dimgrey");

        public static final StringValue dodgerblue = StringValue.ofStringTyped("dodgerblue");

        public static final StringValue firebrick = StringValue.ofStringTyped("firebrick");

        public static final StringValue floralwhite = StringValue.ofStringTyped("floralwhite");

        public static final StringValue forestgreen = StringValue.ofStringTyped("forestgreen");

        /**
         * fuchsia and magenta are separate keywords whose RGB partners are both 255, 0, 255.
         */
        public static final StringValue fuchsia = StringValue.ofStringTyped("fuchsia");

        public static final StringValue gainsboro = StringValue.ofStringTyped("gainsboro");

        public static final StringValue ghostwhite = StringValue.ofStringTyped("ghostwhite");

        public static final StringValue gold = StringValue.ofStringTyped("gold");

        public static final StringValue goldenrod = StringValue.ofStringTyped("goldenrod");

        /**
         * gray and grey map to the same components, 128, 128, 128. The same doubling appears for
         * dimgray, lightgray, lightslategray, slategray and darkslategray, each spelled both ways.
         */
        public static final StringValue gray = StringValue.ofStringTyped("gray");

        public static final StringValue green = StringValue.ofStringTyped("green");

        public static final StringValue greenyellow = StringValue.ofStringTyped("greenyellow");

        public static final StringValue grey = StringValue.ofStringTyped("grey");

        public static final StringValue honeydew = StringValue.ofStringTyped("honeydew");

        public static final StringValue hotpink = StringValue.ofStringTyped("hotpink");

        public static final StringValue indianred = StringValue.ofStringTyped("indianred");

        public static final StringValue indigo = StringValue.ofStringTyped("indigo");

        public static final StringValue ivory = StringValue.ofStringTyped("ivory");

        public static final StringValue khaki = StringValue.ofStringTyped("khaki");

        public static final StringValue lavender = StringValue.ofStringTyped("lavender");

        public static final StringValue lavenderblush = StringValue.ofStringTyped("lavenderblush");

        public static final StringValue lawngreen = StringValue.ofStringTyped("lawngreen");

        public static final StringValue lemonchiffon = StringValue.ofStringTyped("lemonchiffon");

        public static final StringValue lightblue = StringValue.ofStringTyped("lightblue");

        public static final StringValue lightcoral = StringValue.ofStringTyped("lightcoral");

        public static final StringValue lightcyan = StringValue.ofStringTyped("lightcyan");

        public static final StringValue lightgoldenrodyellow = StringValue.ofStringTyped("lightgoldenrodyellow");

        public static final StringValue lightgray = StringValue.ofStringTyped("lightgray");

        public static final StringValue lightgreen = StringValue.ofStringTyped("lightgreen");

        public static final StringValue lightgrey = StringValue.ofStringTyped("lightgrey");

        public static final StringValue lightpink = StringValue.ofStringTyped("lightpink");

        public static final StringValue lightsalmon = StringValue.ofStringTyped("lightsalmon");

        public static final StringValue lightseagreen = StringValue.ofStringTyped("lightseagreen");

        public static final StringValue lightskyblue = StringValue.ofStringTyped("lightskyblue");

        public static final StringValue lightslategray = StringValue.ofStringTyped("lightslategray");

        public static final StringValue lightslategrey = StringValue.ofStringTyped("lightslategrey");

        public static final StringValue lightsteelblue = StringValue.ofStringTyped("lightsteelblue");

        public static final StringValue lightyellow = StringValue.ofStringTyped("lightyellow");

        /**
         * lime is full green, 0, 255, 0, while green is 0, 128, 0. The keyword text decides which
         * components apply, not any likeness between the names.
         */
        public static final StringValue lime = StringValue.ofStringTyped("lime");

        public static final StringValue limegreen = StringValue.ofStringTyped("limegreen");

        public static final StringValue linen = StringValue.ofStringTyped("linen");

        /**
         * magenta is the second spelling that shares 255, 0, 255 with fuchsia. Each has its own
         * field and its own partner.
         */
        public static final StringValue magenta = StringValue.ofStringTyped("magenta");

        public static final StringValue maroon = StringValue.ofStringTyped("maroon");

        public static final StringValue mediumaquamarine = StringValue.ofStringTyped("mediumaquamarine");

        public static final StringValue mediumblue = StringValue.ofStringTyped("mediumblue");

        public static final StringValue mediumorchid = StringValue.ofStringTyped("mediumorchid");

        public static final StringValue mediumpurple = StringValue.ofStringTyped("mediumpurple");

        public static final StringValue mediumseagreen = StringValue.ofStringTyped("mediumseagreen");

        public static final StringValue mediumslateblue = StringValue.ofStringTyped("mediumslateblue");

        public static final StringValue mediumspringgreen = StringValue.ofStringTyped("mediumspringgreen");

        public static final StringValue mediumturquoise = StringValue.ofStringTyped("mediumturquoise");

        public static final StringValue mediumvioletred = StringValue.ofStringTyped("mediumvioletred");

        public static final StringValue midnightblue = StringValue.ofStringTyped("midnightblue");

        public static final StringValue mintcream = StringValue.ofStringTyped("mintcream");

        public static final StringValue mistyrose = StringValue.ofStringTyped("mistyrose");

        public static final StringValue moccasin = StringValue.ofStringTyped("moccasin");

        public static final StringValue navajowhite = StringValue.ofStringTyped("navajowhite");

        public static final StringValue navy = StringValue.ofStringTyped("navy");

        public static final StringValue oldlace = StringValue.ofStringTyped("oldlace");

        public static final StringValue olive = StringValue.ofStringTyped("olive");

        public static final StringValue olivedrab = StringValue.ofStringTyped("olivedrab");

        public static final StringValue orange = StringValue.ofStringTyped("orange");

        public static final StringValue orangered = StringValue.ofStringTyped("orangered");

        public static final StringValue orchid = StringValue.ofStringTyped("orchid");

        public static final StringValue palegoldenrod = StringValue.ofStringTyped("palegoldenrod");

        public static final StringValue palegreen = StringValue.ofStringTyped("palegreen");

        public static final StringValue paleturquoise = StringValue.ofStringTyped("paleturquoise");

        public static final StringValue palevioletred = StringValue.ofStringTyped("palevioletred");

        public static final StringValue papayawhip = StringValue.ofStringTyped("papayawhip");

        public static final StringValue peachpuff = StringValue.ofStringTyped("peachpuff");

        public static final StringValue peru = StringValue.ofStringTyped("peru");

        public static final StringValue pink = StringValue.ofStringTyped("pink");

        public static final StringValue plum = StringValue.ofStringTyped("plum");

        public static final StringValue powderblue = StringValue.ofStringTyped("powderblue");

        public static final StringValue purple = StringValue.ofStringTyped("purple");

        public static final StringValue red = StringValue.ofStringTyped("red");

        public static final StringValue rosybrown = StringValue.ofStringTyped("rosybrown");

        public static final StringValue royalblue = StringValue.ofStringTyped("royalblue");

        public static final StringValue saddlebrown = StringValue.ofStringTyped("saddlebrown");

        public static final StringValue salmon = StringValue.ofStringTyped("salmon");

        public static final StringValue sandybrown = StringValue.ofStringTyped("sandybrown");

        public static final StringValue seagreen = StringValue.ofStringTyped("seagreen");

        public static final StringValue seashell = StringValue.ofStringTyped("seashell");

        public static final StringValue sienna = StringValue.ofStringTyped("sienna");

        public static final StringValue silver = StringValue.ofStringTyped("silver");

        public static final StringValue skyblue = StringValue.ofStringTyped("skyblue");

        public static final StringValue slateblue = StringValue.ofStringTyped("slateblue");

        public static final StringValue slategray = StringValue.ofStringTyped("slategray");

        public static final StringValue slategrey = StringValue.ofStringTyped("slategrey");

        public static final StringValue snow = StringValue.ofStringTyped("snow");

        public static final StringValue springgreen = StringValue.ofStringTyped("springgreen");

        public static final StringValue steelblue = StringValue.ofStringTyped("steelblue");

        public static final StringValue tan = StringValue.ofStringTyped("tan");

        public static final StringValue teal = StringValue.ofStringTyped("teal");

        public static final StringValue thistle = StringValue.ofStringTyped("thistle");

        public static final StringValue tomato = StringValue.ofStringTyped("tomato");

        public static final StringValue turquoise = StringValue.ofStringTyped("turquoise");

        public static final StringValue violet = StringValue.ofStringTyped("violet");

        public static final StringValue wheat = StringValue.ofStringTyped("wheat");

        public static final StringValue white = StringValue.ofStringTyped("white");

        public static final StringValue whitesmoke = StringValue.ofStringTyped("whitesmoke");

        public static final StringValue yellow = StringValue.ofStringTyped("yellow");

        /**
         * Last of the named colour keywords. Both this block and the RGB block below are in
         * alphabetical order, so a keyword and its partner can be checked against each other by
         * position.
         */
        public static final StringValue yellowgreen = StringValue.ofStringTyped("yellowgreen");

        // system color keywords:
        public static final StringValue activeborder = StringValue.ofStringTyped("activeborder");

        /**
         * The system colour keywords start here. Like the named colours, they are plain
         * StringValue texts. Their partners in the system RGB block carry a SystemColor suffix, as
         * activecaptionSystemColor with 153, 180, 209.
         */
        public static final StringValue activecaption = StringValue.ofStringTyped("activecaption");

        public static final StringValue appworkspace = StringValue.ofStringTyped("appworkspace");

        /**
         * The text "background" is a system colour keyword. Its partner backgroundSystemColor is
         * 0, 0, 0.
         */
        public static final StringValue background = StringValue.ofStringTyped("background");

        public static final StringValue buttonface = StringValue.ofStringTyped("buttonface");

        public static final StringValue buttonhighlight = StringValue.ofStringTyped("buttonhighlight");

        public static final StringValue buttonshadow = StringValue.ofStringTyped("buttonshadow");

        public static final StringValue buttontext = StringValue.ofStringTyped("buttontext");

        public static final StringValue captiontext = StringValue.ofStringTyped("captiontext");

        public static final StringValue graytext = StringValue.ofStringTyped("graytext");

        public static final StringValue highlight = StringValue.ofStringTyped("highlight");

        public static final StringValue highlighttext = StringValue.ofStringTyped("highlighttext");

        public static final StringValue inactiveborder = StringValue.ofStringTyped("inactiveborder");

        public static final StringValue inactivecaption = StringValue.ofStringTyped("inactivecaption");

        public static final StringValue inactivecaptiontext = StringValue.ofStringTyped("inactivecaptiontext");

        public static final StringValue infobackground = StringValue.ofStringTyped("infobackground");

        public static final StringValue infotext = StringValue.ofStringTyped("infotext");

        /**
         * Named menuSystem because menuFont already wraps the same text "menu". The stored text is
         * identical, so only the field chosen tells the two roles apart.
         */
        public static final StringValue menuSystem = StringValue.ofStringTyped("menu");

        public static final StringValue menutext = StringValue.ofStringTyped("menutext");

        public static final StringValue scrollbar = StringValue.ofStringTyped("scrollbar");

        public static final StringValue threeddarkshadow = StringValue.ofStringTyped("threeddarkshadow");

        public static final StringValue threedface = StringValue.ofStringTyped("threedface");

        public static final StringValue threedhighlight = StringValue.ofStringTyped("threedhighlight");

        public static final StringValue threedlightshadow = StringValue.ofStringTyped("threedlightshadow");

        public static final StringValue threedshadow = StringValue.ofStringTyped("threedshadow");

        /**
         * Named windowSystem because the field window in the general keyword list already wraps
         * "window". Its RGB partner is windowSystemColor.
         */
        public static final StringValue windowSystem = StringValue.ofStringTyped("window");

        public static final StringValue windowframe = StringValue.ofStringTyped("windowframe");

        public static final StringValue windowtext = StringValue.ofStringTyped("windowtext");

        /**
         * transparent is listed with the system colour keywords but has no SystemColor partner.
         * Its colour counterpart is transparentColor, the only colour in the class built with four
         * components through ofRgba.
         */
        public static final StringValue transparent = StringValue.ofStringTyped("transparent");

        // named colors as RGB values:
        public static final ColorValue aliceblueColor = ColorValue.ofRgb(240.0F, 248.0F, 255.0F);

        /**
         * Each colour is built from three float literals written as whole numbers between 0 and
         * 255. For antiquewhiteColor these are 250, 235 and 215. Such values are exact in float,
         * so the stored components match the literals.
         */
        public static final ColorValue antiquewhiteColor = ColorValue.ofRgb(250.0F, 235.0F, 215.0F);

        /**
         * aquaColor is built with 0, 255, 255, the same components as cyanColor further down. The
         * two come from separate ofRgb calls.
         */
        public static final ColorValue aquaColor = ColorValue.ofRgb(0.0F, 255.0F, 255.0F);

        public static final ColorValue aquamarineColor = ColorValue.ofRgb(127.0F, 255.0F, 212.0F);

        public static final ColorValue azureColor = ColorValue.ofRgb(240.0F, 255.0F, 255.0F);

        public static final ColorValue beigeColor = ColorValue.ofRgb(245.0F, 245.0F, 220.0F);

        public static final ColorValue bisqueColor = ColorValue.ofRgb(255.0F, 228.0F, 196.0F);

        /**
         * blackColor has all three components at 0.0F, the lowest value used in this block.
         */
        public static final ColorValue blackColor = ColorValue.ofRgb(0.0F, 0.0F, 0.0F);

        public static final ColorValue blanchedalmondColor = ColorValue.ofRgb(255.0F, 235.0F, 205.0F);

        public static final ColorValue blueColor = ColorValue.ofRgb(0.0F, 0.0F, 255.0F);

        public static final ColorValue bluevioletColor = ColorValue.ofRgb(138.0F, 43.0F, 226.0F);

        public static final ColorValue brownColor = ColorValue.ofRgb(165.0F, 42.0F, 42.0F);

        public static final ColorValue burlywoodColor = ColorValue.ofRgb(222.0F, 184.0F, 135.0F);

        public static final ColorValue cadetblueColor = ColorValue.ofRgb(95.0F, 158.0F, 160.0F);

        public static final ColorValue chartreuseColor = ColorValue.ofRgb(127.0F, 255.0F, 0.0F);

        public static final ColorValue chocolateColor = ColorValue.ofRgb(210.0F, 105.0F, 30.0F);

        public static final ColorValue coralColor = ColorValue.ofRgb(255.0F, 127.0F, 80.0F);

        public static final ColorValue cornflowerblueColor = ColorValue.ofRgb(100.0F, 149.0F, 237.0F);

        public static final ColorValue cornsilkColor = ColorValue.ofRgb(255.0F, 248.0F, 220.0F);

        public static final ColorValue crimsonColor = ColorValue.ofRgb(220.0F, 20.0F, 60.0F);

        /**
         * cyanColor repeats aquaColor's 0, 255, 255 through its own ofRgb call.
         */
        public static final ColorValue cyanColor = ColorValue.ofRgb(0.0F, 255.0F, 255.0F);

        public static final ColorValue darkblueColor = ColorValue.ofRgb(0.0F, 0.0F, 139.0F);

        public static final ColorValue darkcyanColor = ColorValue.ofRgb(0.0F, 139.0F, 139.0F);

        public static final ColorValue darkgoldenrodColor = ColorValue.ofRgb(184.0F, 134.0F, 11.0F);

        /**
         * darkgrayColor and darkgreyColor both hold 169 in each component. Each spelling needs its
         * own entry because the keyword block lists both.
         */
        public static final ColorValue darkgrayColor = ColorValue.ofRgb(169.0F, 169.0F, 169.0F);

        public static final ColorValue darkgreenColor = ColorValue.ofRgb(0.0F, 100.0F, 0.0F);

        public static final ColorValue darkgreyColor = ColorValue.ofRgb(169.0F, 169.0F, 169.0F);

        public static final ColorValue darkkhakiColor = ColorValue.ofRgb(189.0F, 183.0F, 107.0F);

        public static final ColorValue darkmagentaColor = ColorValue.ofRgb(139.0F, 0.0F, 139.0F);

        public static final ColorValue darkolivegreenColor = ColorValue.ofRgb(85.0F, 107.0F, 47.0F);

        public static final ColorValue darkorangeColor = ColorValue.ofRgb(255.0F, 140.0F, 0.0F);

        public static final ColorValue darkorchidColor = ColorValue.ofRgb(153.0F, 50.0F, 204.0F);

        public static final ColorValue darkredColor = ColorValue.ofRgb(139.0F, 0.0F, 0.0F);

        public static final ColorValue darksalmonColor = ColorValue.ofRgb(233.0F, 150.0F, 122.0F);

        public static final ColorValue darkseagreenColor = ColorValue.ofRgb(143.0F, 188.0F, 143.0F);

        public static final ColorValue darkslateblueColor = ColorValue.ofRgb(72.0F, 61.0F, 139.0F);

        public static final ColorValue darkslategrayColor = ColorValue.ofRgb(47.0F, 79.0F, 79.0F);

        public static final ColorValue darkslategreyColor = ColorValue.ofRgb(47.0F, 79.0F, 79.0F);

        public static final ColorValue darkturquoiseColor = ColorValue.ofRgb(0.0F, 206.0F, 209.0F);

        public static final ColorValue darkvioletColor = ColorValue.ofRgb(148.0F, 0.0F, 211.0F);

        public static final ColorValue deeppinkColor = ColorValue.ofRgb(255.0F, 20.0F, 147.0F);

        public static final ColorValue deepskyblueColor = ColorValue.ofRgb(0.0F, 191.0F, 255.0F);

        public static final ColorValue dimgrayColor = ColorValue.ofRgb(105.0F, 105.0F, 105.0F);

        public static final ColorValue dimgreyColor = ColorValue.ofRgb(105.0F, 105.0F, 105.0F);

        public static final ColorValue dodgerblueColor = ColorValue.ofRgb(30.0F, 144.0F, 255.0F);

        public static final ColorValue firebrickColor = ColorValue.ofRgb(178.0F, 34.0F, 34.0F);

        public static final ColorValue floralwhiteColor = ColorValue.ofRgb(255.0F, 250.0F, 240.0F);

        public static final ColorValue forestgreenColor = ColorValue.ofRgb(34.0F, 139.0F, 34.0F);

        public static final ColorValue fuchsiaColor = ColorValue.ofRgb(255.0F, 0.0F, 255.0F);

        public static final ColorValue gainsboroColor = ColorValue.ofRgb(220.0F, 220.0F, 220.0F);

        public static final ColorValue ghostwhiteColor = ColorValue.ofRgb(248.0F, 248.0F, 255.0F);

        public static final ColorValue goldColor = ColorValue.ofRgb(255.0F, 215.0F, 0.0F);

        public static final ColorValue goldenrodColor = ColorValue.ofRgb(218.0F, 165.0F, 32.0F);

        /**
         * grayColor is 128, 128, 128, equal to greyColor. greenColor, just below, also uses 128,
         * but only in its second component.
         */
        public static final ColorValue grayColor = ColorValue.ofRgb(128.0F, 128.0F, 128.0F);

        public static final ColorValue greenColor = ColorValue.ofRgb(0.0F, 128.0F, 0.0F);

        public static final ColorValue greenyellowColor = ColorValue.ofRgb(173.0F, 255.0F, 47.0F);

        public static final ColorValue greyColor = ColorValue.ofRgb(128.0F, 128.0F, 128.0F);

        public static final ColorValue honeydewColor = ColorValue.ofRgb(240.0F, 255.0F, 240.0F);

        public static final ColorValue hotpinkColor = ColorValue.ofRgb(255.0F, 105.0F, 180.0F);

        public static final ColorValue indianredColor = ColorValue.ofRgb(205.0F, 92.0F, 92.0F);

        public static final ColorValue indigoColor = ColorValue.ofRgb(75.0F, 0.0F, 130.0F);

        public static final ColorValue ivoryColor = ColorValue.ofRgb(255.0F, 255.0F, 240.0F);

        public static final ColorValue khakiColor = ColorValue.ofRgb(240.0F, 230.0F, 140.0F);

        public static final ColorValue lavenderColor = ColorValue.ofRgb(230.0F, 230.0F, 250.0F);

        public static final ColorValue lavenderblushColor = ColorValue.ofRgb(255.0F, 240.0F, 245.0F);

        public static final ColorValue lawngreenColor = ColorValue.ofRgb(124.0F, 252.0F, 0.0F);

        public static final ColorValue lemonchiffonColor = ColorValue.ofRgb(255.0F, 250.0F, 205.0F);

        public static final ColorValue lightblueColor = ColorValue.ofRgb(173.0F, 216.0F, 230.0F);

        public static final ColorValue lightcoralColor = ColorValue.ofRgb(240.0F, 128.0F, 128.0F);

        public static final ColorValue lightcyanColor = ColorValue.ofRgb(224.0F, 255.0F, 255.0F);

        public static final ColorValue lightgoldenrodyellowColor = ColorValue.ofRgb(250.0F, 250.0F, 210.0F);

        public static final ColorValue lightgrayColor = ColorValue.ofRgb(211.0F, 211.0F, 211.0F);

        public static final ColorValue lightgreenColor = ColorValue.ofRgb(144.0F, 238.0F, 144.0F);

        public static final ColorValue lightgreyColor = ColorValue.ofRgb(211.0F, 211.0F, 211.0F);

        public static final ColorValue lightpinkColor = ColorValue.ofRgb(255.0F, 182.0F, 193.0F);

        public static final ColorValue lightsalmonColor = ColorValue.ofRgb(255.0F, 160.0F, 122.0F);

        public static final ColorValue lightseagreenColor = ColorValue.ofRgb(32.0F, 178.0F, 170.0F);

        public static final ColorValue lightskyblueColor = ColorValue.ofRgb(135.0F, 206.0F, 250.0F);

        public static final ColorValue lightslategrayColor = ColorValue.ofRgb(119.0F, 136.0F, 153.0F);

        public static final ColorValue lightslategreyColor = ColorValue.ofRgb(119.0F, 136.0F, 153.0F);

        public static final ColorValue lightsteelblueColor = ColorValue.ofRgb(176.0F, 196.0F, 222.0F);

        public static final ColorValue lightyellowColor = ColorValue.ofRgb(255.0F, 255.0F, 224.0F);

        /**
         * limeColor is 0, 255, 0, the full value in the second component only. This differs from
         * greenColor's 0, 128, 0.
         */
        public static final ColorValue limeColor = ColorValue.ofRgb(0.0F, 255.0F, 0.0F);

        public static final ColorValue limegreenColor = ColorValue.ofRgb(50.0F, 205.0F, 50.0F);

        public static final ColorValue linenColor = ColorValue.ofRgb(250.0F, 240.0F, 230.0F);

        /**
         * magentaColor holds 255, 0, 255, matching fuchsiaColor.
         */
        public static final ColorValue magentaColor = ColorValue.ofRgb(255.0F, 0.0F, 255.0F);

        public static final ColorValue maroonColor = ColorValue.ofRgb(128.0F, 0.0F, 0.0F);

        public static final ColorValue mediumaquamarineColor = ColorValue.ofRgb(102.0F, 205.0F, 170.0F);

        public static final ColorValue mediumblueColor = ColorValue.ofRgb(0.0F, 0.0F, 205.0F);

        public static final ColorValue mediumorchidColor = ColorValue.ofRgb(186.0F, 85.0F, 211.0F);

        public static final ColorValue mediumpurpleColor = ColorValue.ofRgb(147.0F, 112.0F, 219.0F);

        public static final ColorValue mediumseagreenColor = ColorValue.ofRgb(60.0F, 179.0F, 113.0F);

        public static final ColorValue mediumslateblueColor = ColorValue.ofRgb(123.0F, 104.0F, 238.0F);

        public static final ColorValue mediumspringgreenColor = ColorValue.ofRgb(0.0F, 250.0F, 154.0F);

        public static final ColorValue mediumturquoiseColor = ColorValue.ofRgb(72.0F, 209.0F, 204.0F);

        public static final ColorValue mediumvioletredColor = ColorValue.ofRgb(199.0F, 21.0F, 133.0F);

        public static final ColorValue midnightblueColor = ColorValue.ofRgb(25.0F, 25.0F, 112.0F);

        public static final ColorValue mintcreamColor = ColorValue.ofRgb(245.0F, 255.0F, 250.0F);

        public static final ColorValue mistyroseColor = ColorValue.ofRgb(255.0F, 228.0F, 225.0F);

        public static final ColorValue moccasinColor = ColorValue.ofRgb(255.0F, 228.0F, 181.0F);

        public static final ColorValue navajowhiteColor = ColorValue.ofRgb(255.0F, 222.0F, 173.0F);

        public static final ColorValue navyColor = ColorValue.ofRgb(0.0F, 0.0F, 128.0F);

        public static final ColorValue oldlaceColor = ColorValue.ofRgb(253.0F, 245.0F, 230.0F);

        public static final ColorValue oliveColor = ColorValue.ofRgb(128.0F, 128.0F, 0.0F);

        public static final ColorValue olivedrabColor = ColorValue.ofRgb(107.0F, 142.0F, 35.0F);

        public static final ColorValue orangeColor = ColorValue.ofRgb(255.0F, 165.0F, 0.0F);

        public static final ColorValue orangeredColor = ColorValue.ofRgb(255.0F, 69.0F, 0.0F);

        public static final ColorValue orchidColor = ColorValue.ofRgb(218.0F, 112.0F, 214.0F);

        public static final ColorValue palegoldenrodColor = ColorValue.ofRgb(238.0F, 232.0F, 170.0F);

        public static final ColorValue palegreenColor = ColorValue.ofRgb(152.0F, 251.0F, 152.0F);

        public static final ColorValue paleturquoiseColor = ColorValue.ofRgb(175.0F, 238.0F, 238.0F);

        public static final ColorValue palevioletredColor = ColorValue.ofRgb(219.0F, 112.0F, 147.0F);

        public static final ColorValue papayawhipColor = ColorValue.ofRgb(255.0F, 239.0F, 213.0F);

        public static final ColorValue peachpuffColor = ColorValue.ofRgb(255.0F, 218.0F, 185.0F);

        public static final ColorValue peruColor = ColorValue.ofRgb(205.0F, 133.0F, 63.0F);

        public static final ColorValue pinkColor = ColorValue.ofRgb(255.0F, 192.0F, 203.0F);

        public static final ColorValue plumColor = ColorValue.ofRgb(221.0F, 160.0F, 221.0F);

        public static final ColorValue powderblueColor = ColorValue.ofRgb(176.0F, 224.0F, 230.0F);

        public static final ColorValue purpleColor = ColorValue.ofRgb(128.0F, 0.0F, 128.0F);

        public static final ColorValue redColor = ColorValue.ofRgb(255.0F, 0.0F, 0.0F);

        public static final ColorValue rosybrownColor = ColorValue.ofRgb(188.0F, 143.0F, 143.0F);

        public static final ColorValue royalblueColor = ColorValue.ofRgb(65.0F, 105.0F, 225.0F);

        public static final ColorValue saddlebrownColor = ColorValue.ofRgb(139.0F, 69.0F, 19.0F);

        public static final ColorValue salmonColor = ColorValue.ofRgb(250.0F, 128.0F, 114.0F);

        public static final ColorValue sandybrownColor = ColorValue.ofRgb(244.0F, 164.0F, 96.0F);

        public static final ColorValue seagreenColor = ColorValue.ofRgb(46.0F, 139.0F, 87.0F);

        public static final ColorValue seashellColor = ColorValue.ofRgb(255.0F, 245.0F, 238.0F);

        public static final ColorValue siennaColor = ColorValue.ofRgb(160.0F, 82.0F, 45.0F);

        public static final ColorValue silverColor = ColorValue.ofRgb(192.0F, 192.0F, 192.0F);

        public static final ColorValue skyblueColor = ColorValue.ofRgb(135.0F, 206.0F, 235.0F);

        public static final ColorValue slateblueColor = ColorValue.ofRgb(106.0F, 90.0F, 205.0F);

        public static final ColorValue slategrayColor = ColorValue.ofRgb(112.0F, 128.0F, 144.0F);

        public static final ColorValue slategreyColor = ColorValue.ofRgb(112.0F, 128.0F, 144.0F);

        public static final ColorValue snowColor = ColorValue.ofRgb(255.0F, 250.0F, 250.0F);

        public static final ColorValue springgreenColor = ColorValue.ofRgb(0.0F, 255.0F, 127.0F);

        public static final ColorValue steelblueColor = ColorValue.ofRgb(70.0F, 130.0F, 180.0F);

        public static final ColorValue tanColor = ColorValue.ofRgb(210.0F, 180.0F, 140.0F);

        public static final ColorValue tealColor = ColorValue.ofRgb(0.0F, 128.0F, 128.0F);

        public static final ColorValue thistleColor = ColorValue.ofRgb(216.0F, 191.0F, 216.0F);

        public static final ColorValue tomatoColor = ColorValue.ofRgb(255.0F, 99.0F, 71.0F);

        public static final ColorValue turquoiseColor = ColorValue.ofRgb(64.0F, 224.0F, 208.0F);

        public static final ColorValue violetColor = ColorValue.ofRgb(238.0F, 130.0F, 238.0F);

        public static final ColorValue wheatColor = ColorValue.ofRgb(245.0F, 222.0F, 179.0F);

        /**
         * whiteColor has all three components at 255.0F, the highest value used in this block.
         */
        public static final ColorValue whiteColor = ColorValue.ofRgb(255.0F, 255.0F, 255.0F);

        public static final ColorValue whitesmokeColor = ColorValue.ofRgb(245.0F, 245.0F, 245.0F);

        public static final ColorValue yellowColor = ColorValue.ofRgb(255.0F, 255.0F, 0.0F);

        /**
         * Last named colour. Its components, 154, 205, 50, end the alphabetical run that parallels
         * the keyword list.
         */
        public static final ColorValue yellowgreenColor = ColorValue.ofRgb(154.0F, 205.0F, 50.0F);

        // system colors as RGB values:
        public static final ColorValue activeborderSystemColor = ColorValue.ofRgb(180.0F, 180.0F, 180.0F);

        /**
         * System colours are fixed RGB triples written into the class rather than read from the
         * platform at run time. They are the same wherever the class runs, and changing one means
         * editing its literal here.
         */
        public static final ColorValue activecaptionSystemColor = ColorValue.ofRgb(153.0F, 180.0F, 209.0F);

        public static final ColorValue appworkspaceSystemColor = ColorValue.ofRgb(171.0F, 171.0F, 171.0F);

        /**
         * backgroundSystemColor is 0, 0, 0, the same as blackColor, but it is created by a
         * separate ofRgb call.
         */
        public static final ColorValue backgroundSystemColor = ColorValue.ofRgb(0.0F, 0.0F, 0.0F);

        /**
         * buttonface, menu and threedface share 240, 240, 240. Each still has its own field built
         * by its own call.
         */
        public static final ColorValue buttonfaceSystemColor = ColorValue.ofRgb(240.0F, 240.0F, 240.0F);

        public static final ColorValue buttonhighlightSystemColor = ColorValue.ofRgb(255.0F, 255.0F, 255.0F);

        public static final ColorValue buttonshadowSystemColor = ColorValue.ofRgb(160.0F, 160.0F, 160.0F);

        public static final ColorValue buttontextSystemColor = ColorValue.ofRgb(0.0F, 0.0F, 0.0F);

        public static final ColorValue captiontextSystemColor = ColorValue.ofRgb(0.0F, 0.0F, 0.0F);

        /**
         * graytextSystemColor is 109, 109, 109, which differs from the named grayColor's 128 in
         * each component.
         */
        public static final ColorValue graytextSystemColor = ColorValue.ofRgb(109.0F, 109.0F, 109.0F);

        /**
         * highlightSystemColor is 51, 153, 255. Its paired text colour, highlighttextSystemColor,
         * is 255, 255, 255.
         */
        public static final ColorValue highlightSystemColor = ColorValue.ofRgb(51.0F, 153.0F, 255.0F);

        public static final ColorValue highlighttextSystemColor = ColorValue.ofRgb(255.0F, 255.0F, 255.0F);

        public static final ColorValue inactiveborderSystemColor = ColorValue.ofRgb(244.0F, 247.0F, 252.0F);

        public static final ColorValue inactivecaptionSystemColor = ColorValue.ofRgb(191.0F, 205.0F, 219.0F);

        public static final ColorValue inactivecaptiontextSystemColor = ColorValue.ofRgb(67.0F, 78.0F, 84.0F);

        public static final ColorValue infobackgroundSystemColor = ColorValue.ofRgb(255.0F, 255.0F, 225.0F);

        public static final ColorValue infotextSystemColor = ColorValue.ofRgb(0.0F, 0.0F, 0.0F);

        /**
         * menuSystemColor is the RGB partner of menuSystem, not of menuFont. Only the system
         * keyword has a colour.
         */
        public static final ColorValue menuSystemColor = ColorValue.ofRgb(240.0F, 240.0F, 240.0F);

        public static final ColorValue menutextSystemColor = ColorValue.ofRgb(0.0F, 0.0F, 0.0F);

        public static final ColorValue scrollbarSystemColor = ColorValue.ofRgb(200.0F, 200.0F, 200.0F);

        public static final ColorValue threeddarkshadowSystemColor = ColorValue.ofRgb(105.0F, 105.0F, 105.0F);

        public static final ColorValue threedfaceSystemColor = ColorValue.ofRgb(240.0F, 240.0F, 240.0F);

        public static final ColorValue threedhighlightSystemColor = ColorValue.ofRgb(227.0F, 227.0F, 227.0F);

        public static final ColorValue threedlightshadowSystemColor = ColorValue.ofRgb(255.0F, 255.0F, 255.0F);

        public static final ColorValue threedshadowSystemColor = ColorValue.ofRgb(160.0F, 160.0F, 160.0F);

        /**
         * windowSystemColor is 255, 255, 255 and pairs with windowSystem. The general keyword
         * field window has no colour partner.
         */
        public static final ColorValue windowSystemColor = ColorValue.ofRgb(255.0F, 255.0F, 255.0F);

        public static final ColorValue windowframeSystemColor = ColorValue.ofRgb(100.0F, 100.0F, 100.0F);

        /**
         * windowtextSystemColor is 0, 0, 0, the last system RGB value before the transparent
         * entry.
         */
        public static final ColorValue windowtextSystemColor = ColorValue.ofRgb(0.0F, 0.0F, 0.0F);

        public static final ColorValue transparentColor = ColorValue.ofRgba(0.0F, 255.0F, 255.0F, 255.0F);

        /**
         * currentcolor is a keyword placed after every colour value. Unlike the named and system
         * colours, it has no RGB partner in this class. Its text is stored all in lower case,
         * exactly as written.
         */
        public static final StringValue currentcolor = StringValue.ofStringTyped("currentcolor");
    }

}
