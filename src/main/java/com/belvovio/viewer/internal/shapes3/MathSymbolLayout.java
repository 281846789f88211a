/*
 * Parses outline strings for stretchable math symbols into size variants when the object is built,
 * then on request picks a variant big enough for a target size, scales it and returns its path
 * with metrics. The constructor passes each definition through createGlyph, which parses the path,
 * flips its y axis and records width, height and top into a Transform2 slot of a per-symbol array
 * ordered smallest first. createGlyphPath handles brackets, bars, slashes, big operators and
 * accents, and createShapePath handles radicals. Both derive one scale factor from the caller's
 * size and the first parenthesis' height, then reach buildGlyph through selectVariant or
 * layoutWithOffset. buildGlyph copies, optionally mirrors, and scales the template points.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.core.engine.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Builds scaled outline glyphs for stretchable math symbols (brackets, radicals,
 * big operators, accents), picking the first size variant that is large enough.
 */
class MathSymbolLayout implements PathFactory {
    /**
     * Single arrow template with no size variants; createGlyphPath stretches it by shifting points
     * instead of choosing a larger outline.
     */
    private final Transform2 vectorArrow = new Transform2();
    /**
     * Eight parenthesis variants. Element 0 matters beyond '(' and ')': its outline height is the
     * reference in the scale factor of both public methods, so changing its path rescales every
     * symbol.
     */
    private final Transform2[] parentheses = (Transform2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(Transform2.class), 8));
    private final Transform2[] angleBrackets = (Transform2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(Transform2.class), 5));
    private final Transform2[] squareBrackets = (Transform2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(Transform2.class), 8));
    private final Transform2[] braces = (Transform2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(Transform2.class), 8));
    /**
     * Slash variants; like the bars and operators below they are never mirrored, because
     * layoutVariants passes false for the mirror flag.
     */
    private final Transform2[] slashes = (Transform2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(Transform2.class), 4));
    private final Transform2[] verticalBars = (Transform2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(Transform2.class), 7));
    /**
     * Radical variants, used only by createShapePath through layoutWithOffset, which moves points
     * 3 and 4 of the chosen outline and measures depth between them, so each radical path must
     * produce at least five points.
     */
    private final Transform2[] radicals = (Transform2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(Transform2.class), 6));
    private final Transform2[] sums = (Transform2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(Transform2.class), 5));
    private final Transform2[] products = (Transform2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(Transform2.class), 5));
    private final Transform2[] integrals = (Transform2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(Transform2.class), 4));
    /**
     * Accent variants; unlike the other arrays they are chosen by stored width (scaleX) rather
     * than by outline height.
     */
    private final Transform2[] hats = (Transform2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(Transform2.class), 5));

    static {
        // Registers a supplier that creates Transform2 instances for the Transform2 type, the same
        // type the field arrays are created with through TypeUtil.getType. It runs once, before
        // any instance field initializer.
        TypeUtil.register(Transform2.class, new ValueSupplier() {
            public Transform2 create() {
                return new Transform2();
            }

            @Override
            public Object produce() {
                return create();
            }
        });
    }

    public MathSymbolLayout() {
        // Outline paths of each symbol, one per size variant, smallest first.
        TextKey key1 = new TextKey();
        // The index number next to each path becomes the glyph's width (scaleX) in createGlyph,
        // which buildGlyph later scales into metrics.x; the outline's height is measured from the
        // points instead.
        key1.text = "M 353 506 q 0 -350 112.5 -577 t 343.5 -304 l -24 -77 q -293 77 -449 331.5 t -156 616.5 q 0 361 156.5 616.5 t 448.5 332.5 l 27 -77 q -234 -77 -346.5 -300.5 t -112.5 -561.5 z";
        key1.index = 850;
        // createGlyph receives a clone of the key, and copyTo writes the result into an existing
        // array slot rather than storing a new reference, so every slot has to hold an instance
        // before the constructor runs.
        createGlyph(key1.cloneValue()).copyTo(this.parentheses[0]);
        TextKey key2 = new TextKey();
        key2.text = "M 855 1740 q -242 -91 -366.5 -397 t -124.5 -759 q 0 -452 124.5 -757.5 t 366.5 -396.5 l -25 -82 q -312 82 -481 425 t -169 812 t 169 812 t 481 425 z";
        key2.index = 920;
        createGlyph(key2.cloneValue()).copyTo(this.parentheses[1]);
        TextKey key3 = new TextKey();
        key3.text = "M 905 2275 l 33 -80 q -266 -174 -418.5 -593.5 t -152.5 -1016.5 q 0 -586 151 -1010 t 420 -598 l -33 -80 q -334 168 -531.5 626 t -197.5 1064 q 0 610 197.5 1064 t 531.5 624 z";
        key3.index = 1004;
        createGlyph(key3.cloneValue()).copyTo(this.parentheses[2]);
        TextKey key4 = new TextKey();
        key4.text = "M 170 586 q 0 769 215 1282.5 t 504 739.5 l 58 -67 q -253 -234 -418 -728 t -165 -1228 t 165 -1228 t 418 -728 l -58 -67 q -289 226 -504 739.5 t -215 1284.5 z";
        key4.index = 1012;
        createGlyph(key4.cloneValue()).copyTo(this.parentheses[3]);
        TextKey key5 = new TextKey();
        key5.text = "M 1062 3197 l 47 -75 q -354 -361 -546.5 -1033 t -192.5 -1501 q 0 -810 192 -1494 t 547 -1045 l -47 -74 q -411 350 -652.5 1058.5 t -241.5 1555.5 q 0 860 241.5 1558 t 652.5 1050 z";
        key5.index = 1175;
        createGlyph(key5.cloneValue()).copyTo(this.parentheses[4]);
        TextKey key6 = new TextKey();
        key6.text = "M 1183 3540 q -405 -453 -612 -1217.5 t -207 -1735.5 q 0 -976 207 -1740 t 612 -1217 l -64 -71 q -452 443 -705.5 1215 t -253.5 1815 q 0 1035 253.5 1807 t 705.5 1215 z";
        key6.index = 1248;
        createGlyph(key6.cloneValue()).copyTo(this.parentheses[5]);
        TextKey key7 = new TextKey();
        key7.text = "M 1264 4392 l 67 -69 q -467 -602 -712 -1601.5 t -245 -2129.5 q 0 -1101 244.5 -2121.5 t 712.5 -1623.5 l -67 -67 q -509 587 -808 1619.5 t -299 2191.5 q 0 1185 299 2198.5 t 808 1602.5 z";
        key7.index = 1396;
        createGlyph(key7.cloneValue()).copyTo(this.parentheses[6]);
        TextKey key8 = new TextKey();
        key8.text = "M 150 592 q 1 1357 330.5 2538 t 878.5 1895 l 78 -65 q -516 -730 -793.5 -1903 t -279.5 -2464 q 0 -1254 278.5 -2453.5 t 794.5 -1929.5 l -78 -65 q -549 714 -878.5 1918.5 t -330.5 2528.5 z";
        key8.index = 1502;
        createGlyph(key8.cloneValue()).copyTo(this.parentheses[7]);
        TextKey key9 = new TextKey();
        key9.text = "M 1052 1431 l -818 -1861 h -155 l 820 1861 h 153 z";
        key9.index = 1134;
        createGlyph(key9.cloneValue()).copyTo(this.slashes[0]);
        TextKey key10 = new TextKey();
        key10.text = "M 1079 1740 l -882 -2310 h -147 l 884 2310 h 145 z";
        key10.index = 1129;
        createGlyph(key10.cloneValue()).copyTo(this.slashes[1]);
        TextKey key11 = new TextKey();
        key11.text = "M 1597 2540 l -1400 -3910 h -147 l 1402 3910 h 145 z";
        key11.index = 1647;
        createGlyph(key11.cloneValue()).copyTo(this.slashes[2]);
        TextKey key12 = new TextKey();
        key12.text = "M 2120 3540 l -1923 -5910 h -147 l 1925 5910 h 145 z";
        key12.index = 2170;
        createGlyph(key12.cloneValue()).copyTo(this.slashes[3]);
        TextKey key13 = new TextKey();
        key13.text = "M 363 955 l 353 -776 l 494 1707 h 255 v -133 h -181 l -538 -1838 h -97 l -414 890 l -169 -75 l -31 75 z";
        key13.index = 1345;
        createGlyph(key13.cloneValue()).copyTo(this.radicals[0]);
        TextKey key14 = new TextKey();
        key14.text = "M 363 470 l 346 -772 l 607 2275 h 280 v -133 h -200 l -650 -2410 h -97 l -414 890 l -169 -75 l -31 75 z";
        key14.index = 1521;
        createGlyph(key14.cloneValue()).copyTo(this.radicals[1]);
        TextKey key15 = new TextKey();
        key15.text = "M 382 -343 l 502 -929 l 416 4205 h 312 v -133 h -200 l -445 -4435 h -93 l -617 1134 l -183 -96 l -39 71 z";
        key15.index = 1537;
        createGlyph(key15.cloneValue()).copyTo(this.radicals[2]);
        TextKey key16 = new TextKey();
        key16.text = "M 395 -1409 l 510 -944 l 424 6436 h 312 v -133 h -200 l -447 -6695 h -93 l -638 1175 l -189 -101 l -39 71 z";
        key16.index = 1566;
        createGlyph(key16.cloneValue()).copyTo(this.radicals[3]);
        TextKey key17 = new TextKey();
        key17.text = "M 399 -2568 l 506 -937 l 438 8738 h 304 v -133 h -200 l -454 -8995 h -93 l -632 1167 l -197 -103 l -36 73 z";
        key17.index = 1572;
        createGlyph(key17.cloneValue()).copyTo(this.radicals[4]);
        TextKey key18 = new TextKey();
        key18.text = "M 376 -3696 l 508 -957 l 441 11036 h 284 v -133 h -177 l -455 -11295 h -93 l -640 1177 l -170 -87 l -39 79 z";
        key18.index = 1534;
        createGlyph(key18.cloneValue()).copyTo(this.radicals[5]);
        TextKey key19 = new TextKey();
        key19.text = "M 401 -430 h -154 v 1861 h 154 v -1861 z";
        key19.index = 648;
        createGlyph(key19.cloneValue()).copyTo(this.verticalBars[0]);
        TextKey key20 = new TextKey();
        key20.text = "M 401 -652 h -154 v 2474 h 154 v -2474 z";
        key20.index = 648;
        createGlyph(key20.cloneValue()).copyTo(this.verticalBars[1]);
        TextKey key21 = new TextKey();
        key21.text = "M 410 -1095 h -163 v 3360 h 163 v -3360 z";
        key21.index = 657;
        createGlyph(key21.cloneValue()).copyTo(this.verticalBars[2]);
        TextKey key22 = new TextKey();
        key22.text = "M 414 -1452 h -167 v 4074 h 167 v -4074 z";
        key22.index = 661;
        createGlyph(key22.cloneValue()).copyTo(this.verticalBars[3]);
        TextKey key23 = new TextKey();
        key23.text = "M 427 -1999 h -180 v 5168 h 180 v -5168 z";
        key23.index = 674;
        createGlyph(key23.cloneValue()).copyTo(this.verticalBars[4]);
        TextKey key24 = new TextKey();
        key24.text = "M 432 -2452 h -185 v 6074 h 185 v -6074 z";
        key24.index = 679;
        createGlyph(key24.cloneValue()).copyTo(this.verticalBars[5]);
        TextKey key25 = new TextKey();
        key25.text = "M 450 -3171 h -203 v 7511 h 203 v -7511 z";
        key25.index = 697;
        createGlyph(key25.cloneValue()).copyTo(this.verticalBars[5]);
        TextKey key26 = new TextKey();
        key26.text = "M 462 -3793 h -215 v 8755 h 215 v -8755 z";
        key26.index = 709;
        createGlyph(key26.cloneValue()).copyTo(this.verticalBars[6]);
        TextKey key27 = new TextKey();
        key27.text = "M 213 1436 l 399 -898 v -74 l -399 -899 l -107 38 l 321 898 l -321 899 z";
        key27.index = 736;
        createGlyph(key27.cloneValue()).copyTo(this.angleBrackets[0]);
        TextKey key28 = new TextKey();
        key28.text = "M 106 -604 l 321 1189 l -321 1191 l 106 35 l 399 -1189 v -74 l -399 -1188 z";
        key28.index = 736;
        createGlyph(key28.cloneValue()).copyTo(this.angleBrackets[1]);
        TextKey key29 = new TextKey();
        key29.text = "M 53 -1370 l 374 1955 l -374 1955 l 108 24 l 450 -1942 v -74 l -450 -1941 z";
        key29.index = 736;
        createGlyph(key29.cloneValue()).copyTo(this.angleBrackets[2]);
        TextKey key30 = new TextKey();
        key30.text = "M 53 -2370 l 427 2955 l -427 2955 l 108 19 l 503 -2937 v -74 l -503 -2938 z";
        key30.index = 789;
        createGlyph(key30.cloneValue()).copyTo(this.angleBrackets[3]);
        TextKey key31 = new TextKey();
        key31.text = "M 53 -3710 l 498 4295 l -498 4295 l 109 14 l 573 -4262 v -94 l -573 -4263 z";
        key31.index = 860;
        createGlyph(key31.cloneValue()).copyTo(this.angleBrackets[4]);
        TextKey key32 = new TextKey();
        key32.text = "M 674 -458 h -446 v 1907 h 446 v -77 h -280 v -1753 h 280 v -77 z";
        key32.index = 717;
        createGlyph(key32.cloneValue()).copyTo(this.squareBrackets[0]);
        TextKey key33 = new TextKey();
        key33.text = "M 684 -652 h -456 v 2474 h 456 v -82 h -270 v -2310 h 270 v -82 z";
        key33.index = 729;
        createGlyph(key33.cloneValue()).copyTo(this.squareBrackets[1]);
        TextKey key34 = new TextKey();
        key34.text = "M 703 -1007 v -87 h -476 v 3360 h 476 v -87 h -291 v -3186 h 291 z";
        key34.index = 748;
        createGlyph(key34.cloneValue()).copyTo(this.squareBrackets[2]);
        TextKey key35 = new TextKey();
        key35.text = "M 731 -1452 h -503 v 4074 h 503 v -92 h -307 v -3890 h 307 v -92 z";
        key35.index = 776;
        createGlyph(key35.cloneValue()).copyTo(this.squareBrackets[3]);
        TextKey key36 = new TextKey();
        key36.text = "M 741 -1903 v -96 h -514 v 5169 h 514 v -96 h -319 v -4977 h 319 z";
        key36.index = 786;
        createGlyph(key36.cloneValue()).copyTo(this.squareBrackets[4]);
        TextKey key37 = new TextKey();
        key37.text = "M 772 -2452 h -544 v 6074 h 544 v -98 h -338 v -5878 h 338 v -98 z";
        key37.index = 817;
        createGlyph(key37.cloneValue()).copyTo(this.squareBrackets[5]);
        TextKey key38 = new TextKey();
        key38.text = "M 791 -3062 v -109 h -564 v 7511 h 564 v -107 h -356 v -7295 h 356 z";
        key38.index = 836;
        createGlyph(key38.cloneValue()).copyTo(this.squareBrackets[6]);
        TextKey key39 = new TextKey();
        key39.text = "M 818 -3792 h -590 v 8754 h 590 v -114 h -370 v -8526 h 370 v -114 z";
        key39.index = 863;
        createGlyph(key39.cloneValue()).copyTo(this.squareBrackets[7]);
        TextKey key40 = new TextKey();
        key40.text = "M 95 541 q 96 3 143.5 46.5 t 47.5 112.5 q 0 36 -23.5 142 t -23.5 189 q 0 207 116.5 310.5 t 351.5 107.5 h 26 v -76 h -15 q -145 0 -227 -75.5 t -82 -248.5 q 0 -70 20 -173 t 20 -147 q 0 -85 -50 -139.5 t -119 -80.5 v -18 q 69 -26 119 -80.5 t 50 -139.5 q 0 -44 -20 -147 t -20 -173 q 0 -182 82 -257.5 t 227 -75.5 h 15 v -76 h -26 q -235 4 -351.5 107.5 t -116.5 319.5 q 0 83 23.5 189 t 23.5 142 q 0 69 -47.5 112.5 t -143.5 46.5 v 82 z";
        key40.index = 793;
        createGlyph(key40.cloneValue()).copyTo(this.braces[0]);
        TextKey key41 = new TextKey();
        key41.text = "M 95 627 q 96 4 143.5 59.5 t 47.5 144.5 q 0 46 -23.5 182 t -23.5 243 q 0 289 116.5 422 t 351.5 138 h 26 v -76 h -15 q -145 0 -227 -98 t -82 -346 q 0 -91 20 -224.5 t 20 -191.5 q 0 -110 -50 -180.5 t -119 -104.5 v -18 q 69 -33 119 -103 t 50 -179 q 0 -57 -20 -189.5 t -20 -221.5 q 0 -260 82 -357 t 227 -97 h 15 v -76 h -26 q -235 5 -351.5 136.5 t -116.5 431.5 q 0 106 23.5 240.5 t 23.5 180.5 q 0 88 -47.5 143 t -143.5 59 v 82 z";
        key41.index = 793;
        createGlyph(key41.cloneValue()).copyTo(this.braces[1]);
        TextKey key42 = new TextKey();
        key42.text = "M 97 629 q 111 2 169 81 t 58 219 q 0 60 -30.5 259 t -30.5 333 q 0 373 139 551 t 404 191 v -80 q -84 -6 -152 -41.5 t -115.5 -107.5 t -73 -184.5 t -25.5 -271.5 q 0 -111 27 -309.5 t 27 -274.5 q 0 -171 -73.5 -273.5 t -133.5 -124.5 v -20 q 60 -24 133.5 -124 t 73.5 -272 q 0 -50 -27 -279.5 t -27 -300.5 q 0 -160 23 -274 t 71 -186 q 50 -74 117 -110.5 t 155 -42.5 v -80 q -280 8 -411.5 195 t -131.5 536 q 0 115 30.5 333 t 30.5 273 q 0 137 -57.5 216.5 t -169.5 82.5 v 86 z";
        key42.index = 868;
        createGlyph(key42.cloneValue()).copyTo(this.braces[2]);
        TextKey key43 = new TextKey();
        key43.text = "M 244 594 v -18 q 135 -59 192.5 -181 t 57.5 -317 q 0 -66 -55 -353.5 t -55 -427.5 q 0 -330 106 -489 t 243 -178 v -86 q -214 20 -376 222 t -162 621 q 0 157 58 430.5 t 58 373.5 q 0 163 -66.5 251.5 t -169.5 95.5 v 94 q 103 7 169.5 95.5 t 66.5 251.5 q 0 100 -58 373.5 t -58 430.5 q 0 419 162 621 t 376 222 v -86 q -137 -19 -243 -178 t -106 -489 q 0 -140 55 -427.5 t 55 -353.5 q 0 -195 -57.5 -317 t -192.5 -181 z";
        key43.index = 793;
        createGlyph(key43.cloneValue()).copyTo(this.braces[3]);
        TextKey key44 = new TextKey();
        key44.text = "M 101 633 q 142 4 221 128.5 t 79 368.5 q 0 111 -44.5 420.5 t -44.5 511.5 q 0 509 167.5 792 t 476.5 322 v -89 q -104 -17 -187.5 -83 t -142.5 -181.5 t -91 -282.5 t -32 -385 q 0 -163 41 -494 t 41 -433 q 0 -265 -95 -429.5 t -189 -201.5 v -23 q 94 -37 189 -200 t 95 -429 q 0 -61 -41 -447 t -41 -477 q 0 -221 29.5 -387.5 t 90.5 -283.5 q 62 -119 144.5 -184.5 t 188.5 -82.5 v -89 q -300 23 -472 305 t -172 759 q 0 179 44.5 536 t 44.5 448 q 0 237 -78.5 364.5 t -221.5 131.5 v 95 z";
        key44.index = 1020;
        createGlyph(key44.cloneValue()).copyTo(this.braces[4]);
        TextKey key45 = new TextKey();
        key45.text = "M 257 594 v -27 q 148 -89 207 -272.5 t 59 -476.5 q 0 -99 -65 -531.5 t -65 -642.5 q 0 -507 111 -746 t 248 -268 v -86 q -218 30 -388 331 t -170 937 q 0 234 68 642 t 68 557 q 0 244 -71.5 376 t -183.5 142 v 103 q 112 10 183.5 142 t 71.5 376 q 0 149 -68 557 t -68 642 q 0 646 170 947 t 388 331 v -86 q -137 -29 -248 -268 t -111 -756 q 0 -210 65 -642.5 t 65 -531.5 q 0 -293 -59 -476.5 t -207 -272.5 z";
        key45.index = 812;
        createGlyph(key45.cloneValue()).copyTo(this.braces[5]);
        TextKey key46 = new TextKey();
        key46.text = "M 107 639 q 182 7 288.5 190 t 106.5 561 q 0 178 -63.5 630.5 t -63.5 741.5 q 0 686 204 1105 t 570 491 v -100 q -128 -32 -232 -137.5 t -178 -278 t -114 -409 t -40 -531.5 q 0 -229 59 -732.5 t 59 -639.5 q 0 -385 -123 -630.5 t -261 -301.5 v -26 q 138 -54 261 -299.5 t 123 -631.5 q 0 -74 -59 -663.5 t -59 -707.5 q 0 -298 37.5 -532 t 114.5 -411 q 78 -177 181 -280 t 231 -135 v -100 q -325 42 -549.5 447 t -224.5 1048 q 0 262 63.5 798.5 t 63.5 675.5 q 0 365 -106.5 555.5 t -288.5 194.5 v 108 z";
        key46.index = 1218;
        createGlyph(key46.cloneValue()).copyTo(this.braces[6]);
        TextKey key47 = new TextKey();
        key47.text = "M 329 599 v -28 q 202 -93 319.5 -391 t 117.5 -701 q 0 -186 -69 -725 t -69 -882 q 0 -676 170.5 -1088 t 453.5 -494 v -105 q -337 56 -592.5 522 t -255.5 1271 q 0 293 75.5 855.5 t 75.5 808.5 q 0 441 -117.5 659.5 t -327.5 226.5 v 114 q 210 8 327.5 226.5 t 117.5 659.5 q 0 246 -75.5 808.5 t -75.5 855.5 q 0 805 255.5 1271 t 592.5 522 v -105 q -283 -82 -453.5 -494 t -170.5 -1088 q 0 -343 69 -882 t 69 -725 q 0 -403 -117.5 -701 t -319.5 -391 z";
        key47.index = 1322;
        createGlyph(key47.cloneValue()).copyTo(this.braces[7]);
        TextKey key48 = new TextKey();
        key48.text = "M 351 1327 l 487 -739 v -76 l -546 -750 h 658 q 62 0 93.5 8 t 54 24.5 t 41 46 t 35.5 81.5 t 32 136 h 117 l -29 -488 h -1268 v 56 l 618 849 l -580 899 v 57 h 1235 v -445 h -108 q -25 95 -47.5 155 t -46 95 t -48 53.5 t -56.5 28 t -85 9.5 h -557 z";
        key48.index = 1451;
        createGlyph(key48.cloneValue()).copyTo(this.sums[0]);
        TextKey key49 = new TextKey();
        key49.text = "M 783 1631 l 656 -949 v -80 l -725 -974 h 884 q 134 0 186 71.5 t 75 235.5 h 117 l -31 -506 h -1508 v 61 l 824 1095 l -783 1093 v 62 h 1479 v -465 h -114 q -23 153 -95 254.5 t -234 101.5 h -731 z";
        key49.index = 2323;
        createGlyph(key49.cloneValue()).copyTo(this.sums[1]);
        TextKey key50 = new TextKey();
        key50.text = "M 467 2409 l 1193 -1620 v -121 l -1288 -1748 h 1735 q 115 0 176 81 t 105 362 h 148 l -51 -733 h -2459 v 99 l 1401 1899 l -1360 1817 v 95 h 2415 v -592 h -132 q -23 213 -93 337 t -212 124 h -1578 z";
        key50.index = 2715;
        createGlyph(key50.cloneValue()).copyTo(this.sums[2]);
        TextKey key51 = new TextKey();
        key51.text = "M 812 3349 l 1890 -2441 v -138 l -2026 -2753 h 2716 q 178 0 282 108 t 178 548 h 204 l -80 -1043 h -3803 v 123 l 2183 2917 l -2120 2712 v 158 h 3736 v -889 h -202 q -36 314 -145.5 506 t -327.5 192 h -2485 z";
        key51.index = 4262;
        createGlyph(key51.cloneValue()).copyTo(this.sums[3]);
        TextKey key52 = new TextKey();
        key52.text = "M 921 4617 l 2773 -3653 v -162 l -2875 -3889 h 3869 q 250 0 382 175 t 228 783 h 294 l -111 -1580 h -5331 v 209 l 3114 4136 l -3027 3980 v 264 h 5236 v -1219 h -265 q -39 411 -198 683.5 t -465 272.5 h -3624 z";
        key52.index = 5937;
        createGlyph(key52.cloneValue()).copyTo(this.sums[4]);
        TextKey key53 = new TextKey();
        key53.text = "M 1573 1431 v -49 q -61 -17 -86 -31 t -40.5 -36.5 t -22 -65.5 t -6.5 -139 v -1219 q 0 -90 6 -133.5 t 20 -67 t 39.5 -39 t 89.5 -32.5 v -49 h -530 v 49 q 60 16 85 30.5 t 40 37.5 t 21.5 66.5 t 6.5 137.5 v 1434 h -730 v -1434 q 0 -97 6.5 -139 t 21.5 -64.5 t 41 -37.5 t 87 -31 v -49 h -531 v 49 q 60 16 86 30.5 t 40.5 38 t 21 66.5 t 6.5 137 v 1219 q 0 94 -6.5 137 t -20.5 65.5 t -39.5 37.5 t -87.5 32 v 49 h 1482 z";
        key53.index = 1663;
        createGlyph(key53.cloneValue()).copyTo(this.products[0]);
        TextKey key54 = new TextKey();
        key54.text = "M 1961 1740 v -72 q -108 -23 -168 -79 t -60 -281 v -1428 q 0 -229 51 -289.5 t 179 -87.5 v -73 h -683 v 73 q 129 27 177.5 87 t 48.5 289 v 1725 h -957 v -1724 q 0 -229 51 -289.5 t 179 -87.5 v -73 h -674 v 73 q 129 27 178 87 t 49 289 v 1433 q 0 221 -56 275.5 t -171 80.5 v 72 h 1856 z";
        key54.index = 2068;
        createGlyph(key54.cloneValue()).copyTo(this.products[1]);
        TextKey key55 = new TextKey();
        key55.text = "M 2983 2540 v -79 q -130 -28 -202.5 -96 t -72.5 -340 v -2858 q 0 -278 61.5 -351 t 215.5 -105 v -81 h -805 v 81 q 157 32 216.5 104.5 t 59.5 350.5 v 3240 h -1825 v -3239 q 0 -278 62 -351 t 218 -105 v -81 h -806 v 81 q 156 32 215 104.5 t 59 350.5 v 2863 q 0 268 -67.5 334 t -206.5 98 v 79 h 2878 z";
        key55.index = 3090;
        createGlyph(key55.cloneValue()).copyTo(this.products[2]);
        TextKey key56 = new TextKey();
        key56.text = "M 4294 3540 v -118 q -162 -31 -241 -105 t -79 -370 v -4708 q 0 -302 67 -381.5 t 255 -115.5 v -112 h -1001 v 112 q 189 36 254 115 t 65 381 v 5111 h -2830 v -5110 q 0 -302 67 -381.5 t 256 -115.5 v -112 h -1002 v 112 q 190 36 255 115 t 65 381 v 4714 q 0 291 -74 363 t -246 107 v 118 h 4189 z";
        key56.index = 4401;
        createGlyph(key56.cloneValue()).copyTo(this.products[3]);
        TextKey key57 = new TextKey();
        key57.text = "M 5871 4880 v -166 q -210 -34 -298 -125.5 t -88 -401.5 v -7187 q 0 -335 75 -423.5 t 313 -127.5 v -159 h -1214 v 159 q 240 39 312 127 t 72 423 v 7653 h -4111 v -7652 q 0 -335 74.5 -423.5 t 312.5 -127.5 v -159 h -1214 v 159 q 241 39 313 127 t 72 423 v 7194 q 0 299 -82 391 t -303 130 v 166 h 5766 z";
        key57.index = 5978;
        createGlyph(key57.cloneValue()).copyTo(this.products[4]);
        TextKey key58 = new TextKey();
        key58.text = "M 1054 1569 h -103 q -8 44 -32 72.5 t -64 28.5 q -107 0 -140.5 -173.5 t -33.5 -795.5 q 0 -516 -94.5 -819 t -333.5 -303 q -48 0 -84 8 t -70 26 l 13 197 h 94 q 13 -48 38.5 -79 t 72.5 -31 q 105 0 132 217.5 t 27 634.5 q 0 650 98.5 947 t 341.5 297 q 35 0 77.5 -9.5 t 72.5 -23.5 z";
        key58.index = 1201;
        createGlyph(key58.cloneValue()).copyTo(this.integrals[0]);
        TextKey key59 = new TextKey();
        key59.text = "M 1060 1740 h -103 q -8 44 -32 72.5 t -64 28.5 q -107 0 -140.5 -173.5 t -33.5 -1069.5 q 0 -793 -94.5 -1096 t -333.5 -303 q -48 0 -84 8 t -70 26 l 13 197 h 94 q 13 -48 38.5 -79 t 72.5 -31 q 105 0 132 217.5 t 27 911.5 q 0 924 98.5 1221 t 341.5 297 q 35 0 77.5 -9.5 t 72.5 -23.5 z";
        key59.index = 1217;
        createGlyph(key59.cloneValue()).copyTo(this.integrals[1]);
        TextKey key60 = new TextKey();
        key60.text = "M 1403 2540 h -111 q -3 55 -24 83.5 t -77 28.5 q -140 0 -204 -315 t -115 -1739 q -51 -1281 -198.5 -1751 t -398.5 -470 q -51 0 -94 8 t -76 26 l 19 219 h 101 q 15 -66 39 -92.5 t 73 -26.5 q 90 0 173 311 t 130 1627 q 58 1428 186.5 1880.5 t 425.5 452.5 q 53 0 96.5 -9.5 t 73.5 -23.5 z";
        key60.index = 1652;
        createGlyph(key60.cloneValue()).copyTo(this.integrals[2]);
        TextKey key61 = new TextKey();
        key61.text = "M 1864 3540 h -126 q -11 62 -39 102.5 t -108 40.5 q -173 0 -291.5 -457 t -195.5 -2722 q -80 -2090 -231 -2659.5 t -558 -569.5 q -50 0 -101 13.5 t -109 43.5 l 28 297 h 156 q 5 -85 38 -132.5 t 94 -47.5 q 148 0 250 339.5 t 169 2337.5 q 84 2296 254.5 3013.5 t 583.5 717.5 q 79 0 121 -13 t 89 -42 z";
        key61.index = 2118;
        createGlyph(key61.cloneValue()).copyTo(this.integrals[3]);
        TextKey key62 = new TextKey();
        key62.text = "M 754 1337 l -251 -217 l -53 60 l 160 139 h -610 v 94 h 610 l -160 139 l 53 60 l 251 -217 v -58 z";
        key62.index = 754;
        // The arrow template goes into the single field; its points 4 and 5 are the ones
        // createGlyphPath keeps fixed while stretching.
        createGlyph(key62.cloneValue()).copyTo(this.vectorArrow);
        TextKey key63 = new TextKey();
        key63.text = "M -215 151 l 215 315 l -70 57 l -212 -243 h -11 l -212 243 l -68 -57 l 224 -315 h 134 z";
        key63.index = 0;
        createGlyph(key63.cloneValue()).copyTo(this.hats[0]);
        TextKey key64 = new TextKey();
        key64.text = "M 491 1442 l 340 -315 l -54 -57 l -353 243 h -11 l -359 -243 l -54 57 l 357 315 h 134 z";
        key64.index = 831;
        createGlyph(key64.cloneValue()).copyTo(this.hats[1]);
        TextKey key65 = new TextKey();
        key65.text = "M 641 1448 l 520 -315 l -41 -63 l -535 249 h -11 l -534 -249 l -40 63 l 507 315 h 134 z";
        key65.index = 1161;
        createGlyph(key65.cloneValue()).copyTo(this.hats[2]);
        TextKey key66 = new TextKey();
        key66.text = "M 1028 1448 l 907 -315 l -22 -63 l -937 249 h -19 l -936 -249 l -21 63 l 894 315 h 134 z";
        key66.index = 1935;
        createGlyph(key66.cloneValue()).copyTo(this.hats[3]);
        TextKey key67 = new TextKey();
        key67.text = "M 1913 1448 l 1786 -315 l -12 -63 l -1823 249 h -31 l -1819 -250 l -14 64 l 1772 315 h 141 z";
        key67.index = 3699;
        createGlyph(key67.cloneValue()).copyTo(this.hats[4]);
    }

    @Override
    public final LayoutProvider<Point3D3> createShapePath(float x, float offset, float unscaledRadicalHeight) {
        // Both public methods compute the same factor: pixel scale x/96 times 89 over the smallest
        // parenthesis' outline height. For example, with x = 192 and a reference height of 1780,
        // the factor is 2 × 0.05 = 0.1, so that parenthesis comes out 178 units tall.
        float pixelScale = x / 96.0f;
        float glyphScale = 89.0f / this.parentheses[0].rotation;
        float fontScaleFactor = pixelScale * glyphScale;
        // The search starts from the smallest radical and moves up one variant per pass until the
        // scaled glyph is tall enough.
        LayoutHolder<Point3D3> layout = layoutWithOffset(this.radicals[0].cloneValue(), fontScaleFactor, unscaledRadicalHeight);
        int index = 0;
        while (true) {
            Point3D3 metrics = layout.getLayout().cloneValue();
            // A variant fits when its scaled outline height (vertical, from lineStyle.z) is at
            // least offset plus depth, where depth is the vertical gap between the moved points 3
            // and 4. The comparison is >=, so an exact match is accepted, whereas selectVariant
            // needs a strictly larger size.
            if (metrics.vertical >= offset + metrics.depth) {
                return layout;
            }
            index++;
            // When all six variants are too short, the loop stops and the layout of the last,
            // largest radical is returned as it is.
            if (index >= this.radicals.length) {
                break;
            }
            layout = layoutWithOffset(this.radicals[index].cloneValue(), fontScaleFactor, unscaledRadicalHeight);
        }
        return layout;
    }

    @Override
    public final LayoutProvider<Vector32> createGlyphPath(char c, float x, float verticalClientOffset) {
        float pixelScale = x / 96.0f;
        float glyphScale = 89.0f / this.parentheses[0].rotation;
        float fontScaleFactor = pixelScale * glyphScale;
        switch (c) {
            case '(':
            case ')':
                // Paired characters share one outline set; the closing one (')') sets the mirror
                // flag, so buildGlyph flips the points horizontally about the glyph's width.
                StyleSet value3 = selectVariant(verticalClientOffset, false, c == ')', fontScaleFactor, this.parentheses).cloneValue();
                return new LayoutHolder<>(value3.lineStyle.cloneValue(), value3.textStyle.asGlyph());
            case '/':
                // Unpaired symbols go through layoutVariants: no mirroring, and variants are
                // compared by outline height.
                StyleSet value4 = layoutVariants(verticalClientOffset, fontScaleFactor, this.slashes).cloneValue();
                return new LayoutHolder<>(value4.lineStyle.cloneValue(), value4.textStyle.asGlyph());
            case '[':
            case ']':
                StyleSet value5 = selectVariant(verticalClientOffset, false, c == ']', fontScaleFactor, this.squareBrackets).cloneValue();
                return new LayoutHolder<>(value5.lineStyle.cloneValue(), value5.textStyle.asGlyph());
            case '{':
            case '}':
                StyleSet value6 = selectVariant(verticalClientOffset, false, c == '}', fontScaleFactor, this.braces).cloneValue();
                return new LayoutHolder<>(value6.lineStyle.cloneValue(), value6.textStyle.asGlyph());
            case '|':
                StyleSet value7 = layoutVariants(verticalClientOffset, fontScaleFactor, this.verticalBars).cloneValue();
                return new LayoutHolder<>(value7.lineStyle.cloneValue(), value7.textStyle.asGlyph());
            case '\u0302':
                // The accent is sized against half the requested size and is compared by stored
                // width instead of height. With size 40 and factor 0.1, it takes the first hat
                // wider than 20 after scaling, meaning a stored width above 200.
                StyleSet value2 = selectVariant(verticalClientOffset * 0.5f, true, false, fontScaleFactor, this.hats).cloneValue();
                Vector32 lineStyle = value2.lineStyle.cloneValue();
                // Raises the reported height by 5 units at the pixel scale (x/96), so x = 96 adds
                // 5 and x = 192 adds 10. The path points are left as they are.
                lineStyle.z += 5.0f * (x / 96.0f);
                return new LayoutHolder<>(lineStyle.cloneValue(), value2.textStyle.asGlyph());
            case '\u20d7':
                // The arrow has a single outline, so it is scaled directly rather than chosen from
                // variants; its height metric then gains 7 units at the pixel scale.
                StyleSet value = buildGlyph(this.vectorArrow.cloneValue(), false, fontScaleFactor).cloneValue();
                Vector32 metrics = value.lineStyle.cloneValue();
                metrics.z += 7.0f * (x / 96.0f);
                // shift is the requested width minus the scaled width. With a target of 50 and a
                // scaled width of 30, shift is 20, and the reported width becomes exactly 50.
                float shift = verticalClientOffset - metrics.x;
                metrics.x = verticalClientOffset;
                PointF2[] points = value.textStyle.points;
                // Points 4 and 5 are pulled back first so that the loop below leaves them where
                // they were, while every other point moves right by shift. The result is a longer
                // shaft with the head moved to the new width; a negative shift shortens it.
                points[4].X -= shift;
                points[5].X -= shift;
                for (int i = 0; i < points.length; i++) {
                    points[i].X += shift;
                }
                return new LayoutHolder<>(metrics.cloneValue(), value.textStyle.asGlyph());
            case '\u220f':
                StyleSet value9 = layoutVariants(verticalClientOffset, fontScaleFactor, this.products).cloneValue();
                return new LayoutHolder<>(value9.lineStyle.cloneValue(), value9.textStyle.asGlyph());
            case '\u2211':
                StyleSet value10 = layoutVariants(verticalClientOffset, fontScaleFactor, this.sums).cloneValue();
                return new LayoutHolder<>(value10.lineStyle.cloneValue(), value10.textStyle.asGlyph());
            case '\u222b':
                StyleSet value11 = layoutVariants(verticalClientOffset, fontScaleFactor, this.integrals).cloneValue();
                return new LayoutHolder<>(value11.lineStyle.cloneValue(), value11.textStyle.asGlyph());
            case '\u27e8':
            case '\u27e9':
                // For the angle brackets the opening character '⟨' is the one mirrored, the
                // reverse of the parenthesis, bracket and brace pairs.
                StyleSet value8 = selectVariant(verticalClientOffset, false, c == '\u27e8', fontScaleFactor, this.angleBrackets).cloneValue();
                return new LayoutHolder<>(value8.lineStyle.cloneValue(), value8.textStyle.asGlyph());
            default:
                // Only the fifteen characters listed above are handled; isStretchable accepts the
                // same set, so callers can test a character first instead of catching this
                // exception.
                throw new NotSupportedException2();
        }
    }

    /**
     * Returns true for exactly the characters createGlyphPath has cases for. Radicals are absent
     * because they are laid out through createShapePath, not by character.
     */
    public static boolean isStretchable(char c) {
        switch (c) {
            case '(':
            case ')':
            case '/':
            case '[':
            case ']':
            case '{':
            case '|':
            case '}':
            case '\u0302':
            case '\u20d7':
            case '\u220f':
            case '\u2211':
            case '\u222b':
            case '\u27e8':
            case '\u27e9':
                return true;
            default:
                return false;
        }
    }

    /**
     * Shorthand for selectVariant without mirroring and with height as the size measure; the first
     * parameter is the target size that the scaled height is compared against.
     */
    private StyleSet layoutVariants(float horizontalOffset, float fontScaleFactor, Transform2[] glyphPaths) {
        return selectVariant(horizontalOffset, false, false, fontScaleFactor, glyphPaths);
    }

    /**
     * Walks the variants from smallest to largest and builds the first one whose scaled measure,
     * width when vertical is true and height otherwise, is strictly greater than desiredSize.
     * isLeftSide only controls mirroring in buildGlyph.
     */
    private StyleSet selectVariant(float desiredSize, boolean vertical, boolean isLeftSide, float fontScaleFactor, Transform2[] glyphPaths) {
        // Seeds the working copy from element 0, so an empty array fails here; the loop then
        // overwrites it with each candidate in turn.
        Transform2 value = glyphPaths[0].cloneValue();
        for (int i = 0; i < glyphPaths.length; i++) {
            Transform2 candidate = glyphPaths[i];
            candidate.copyTo(value);
            // For example, with desiredSize 40, factor 0.05 and variant heights 600 and 900, the
            // scaled heights are 30 and 45, so the loop stops on the second. An exact match such
            // as 40 does not stop it.
            if ((vertical ? value.scaleX : value.rotation) * fontScaleFactor > desiredSize) {
                break;
            }
        }
        // If no variant exceeded the target, value still holds the last, largest candidate, so
        // oversized requests get the biggest outline rather than an error.
        return buildGlyph(value.cloneValue(), isLeftSide, fontScaleFactor);
    }

    /**
     * Produces scaled metrics and a scaled copy of the template path; the parameter named vertical
     * is actually the horizontal-mirror flag passed as isLeftSide.
     */
    private StyleSet buildGlyph(Transform2 glyph, boolean vertical, float fontScaleFactor) {
        Vector32 metrics = new Vector32();
        // The metrics map template fields to output: x is width (scaleX), y is the original top
        // coordinate before flipping (scaleY), and z is outline height (rotation), each multiplied
        // by the factor.
        metrics.x = glyph.scaleX * fontScaleFactor;
        metrics.y = glyph.scaleY * fontScaleFactor;
        metrics.z = glyph.rotation * fontScaleFactor;
        PointF2[] originalPoints = glyph.offset.points;
        // The template points are taken one by one through cloneValue into a new array, and only
        // that array is mirrored, scaled and handed out.
        PointF2[] points = new PointF2[originalPoints.length];
        for (int i = 0; i < originalPoints.length; i++) {
            points[i] = originalPoints[i].cloneValue();
        }
        if (vertical) {
            // Mirroring uses the unscaled width, so it has to happen before scaling; doing it
            // afterwards would reflect about the wrong axis.
            Transform2.mirrorX(SystemArray.toGenericList(points), glyph.scaleX);
        }
        Transform2.scalePoints(SystemArray.toGenericList(points), fontScaleFactor, fontScaleFactor);
        GlyphPath glyphPath = new GlyphPath();
        // The command list is reused from the template, not rebuilt, so it must not be changed
        // through the returned path.
        glyphPath.commands = glyph.offset.commands;
        glyphPath.points = points;
        StyleSet result = new StyleSet();
        result.textStyle = glyphPath;
        metrics.copyTo(result.lineStyle);
        return result;
    }

    /**
     * Parses one definition into a template: path commands plus points, with y flipped so that the
     * topmost point sits at 0 and the lowest at the outline height.
     */
    private static Transform2 createGlyph(TextKey mathCharDefinition) {
        ItemList<PointF2> itemList = new ItemList<>();
        PathBuilder[] commands = PathDataParser.parse(mathCharDefinition.text, itemList);
        PointF2[] points = (PointF2[]) itemList.toArray(new PointF2[0]);
        PointF2 min = new PointF2();
        PointF2 max = new PointF2();
        PointF2[] minHolder = {min};
        PointF2[] maxHolder = {max};
        // computeExtents writes its results through one-element holder arrays; the two copyTo
        // calls below bring them back into min and max whether the holders were updated in place
        // or replaced.
        computeExtents(SystemArray.toGenericList(points), minHolder, maxHolder);
        minHolder[0].copyTo(min);
        maxHolder[0].copyTo(max);
        // height is the vertical extent of every parsed point; it becomes the size measure used by
        // selectVariant and the scale reference taken from parentheses[0].
        float height = max.Y - min.Y;
        // Shift to the top edge and flip the y axis.
        for (int i = 0; i < points.length; i++) {
            // With minY = -430 and maxY = 1431, height is 1861; a point at Y = -430 becomes 1861 -
            // 0 = 1861, and one at Y = 1431 becomes 1861 - 1861 = 0.
            points[i].Y -= min.Y;
            points[i].Y = height - points[i].Y;
        }
        GlyphPath glyphPath = new GlyphPath();
        glyphPath.commands = SystemArray.toGenericList(commands);
        glyphPath.points = points;
        Transform2 glyph = new Transform2();
        glyph.offset = glyphPath;
        // The template stores width from the definition's index in scaleX, the measured height in
        // rotation, and the pre-flip top coordinate in scaleY; buildGlyph reads all three into its
        // metrics.
        glyph.scaleX = mathCharDefinition.index;
        glyph.rotation = height;
        glyph.scaleY = max.Y;
        return glyph;
    }

    /**
     * Builds one radical variant unmirrored, then extends it horizontally and reports its width,
     * height and depth for the fit test in createShapePath.
     */
    private LayoutHolder<Point3D3> layoutWithOffset(Transform2 glyphPath, float fontScaleFactor, float unscaledRadicalHeight) {
        StyleSet value = buildGlyph(glyphPath.cloneValue(), false, fontScaleFactor).cloneValue();
        GlyphPath path = value.textStyle.asGlyph();
        // The target x adds unscaledRadicalHeight, unscaled, to the already scaled width. Moving
        // points 3 and 4 to that x lengthens the part of the outline between them, and the same x
        // is reported as horizontal.
        float x = value.lineStyle.x + unscaledRadicalHeight;
        path.points[3].X = x;
        path.points[4].X = x;
        Point3D3 metrics = new Point3D3();
        metrics.horizontal = x;
        metrics.vertical = value.lineStyle.z;
        // Depth is the absolute vertical gap between points 3 and 4 after scaling, so it scales
        // with the factor and with the variant chosen.
        metrics.depth = MathUtils.absFloat(path.points[4].Y - path.points[3].Y);
        return new LayoutHolder<>(metrics.cloneValue(), path.asGlyph());
    }

    /**
     * Needs at least one point: both extremes start from point 0, and the loop widens them with
     * the remaining points.
     */
    private static void computeExtents(IList2<PointF2> points, PointF2[] minPoint, PointF2[] maxPoint) {
        // Point 0 is copied into max and then max into min, so both start at the first point and a
        // single-point list gives a zero-size box.
        points.get_Item(0).copyTo(maxPoint[0]);
        maxPoint[0].copyTo(minPoint[0]);
        for (int i = 1; i < points.size(); i++) {
            PointF2 point = points.get_Item(i).cloneValue();
            minPoint[0].X = MathUtils.minFloat(minPoint[0].X, point.X);
            minPoint[0].Y = MathUtils.minFloat(minPoint[0].Y, point.Y);
            maxPoint[0].X = MathUtils.maxFloat(maxPoint[0].X, point.X);
            maxPoint[0].Y = MathUtils.maxFloat(maxPoint[0].Y, point.Y);
        }
    }
}
