/*
 * Defines 300 Code constants on top of BitFlags, one for each ordinal from 0 through 299, in
 * order. Four of them carry descriptive names: TITLE, FONT_STYLE, FONT_WEIGHT and CHILDREN.
 * Bookmark.fromElement passes these as keys to DeclarationBlock.getValue. The rest are named
 * PROPERTY_ followed by their ordinal. The static block runs only after every constant field above
 * it is initialized, because Java runs static initializers in source order, and then hands the
 * class to assignNames.
 */
package com.belvovio.viewer.internal.markup;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

/**
 * Final with protected constructors, so new instances come only from the constants declared here.
 */
public final class Code extends BitFlags<Code> {
    /**
     * First of the unnamed constants PROPERTY_0 through PROPERTY_113. Each one's suffix equals the
     * ordinal passed to the constructor.
     */
    public static final Code PROPERTY_0 = new Code(0);
    public static final Code PROPERTY_1 = new Code(1);
    public static final Code PROPERTY_2 = new Code(2);
    public static final Code PROPERTY_3 = new Code(3);
    public static final Code PROPERTY_4 = new Code(4);
    public static final Code PROPERTY_5 = new Code(5);
    public static final Code PROPERTY_6 = new Code(6);
    public static final Code PROPERTY_7 = new Code(7);
    public static final Code PROPERTY_8 = new Code(8);
    public static final Code PROPERTY_9 = new Code(9);
    public static final Code PROPERTY_10 = new Code(10);
    public static final Code PROPERTY_11 = new Code(11);
    public static final Code PROPERTY_12 = new Code(12);
    public static final Code PROPERTY_13 = new Code(13);
    public static final Code PROPERTY_14 = new Code(14);
    public static final Code PROPERTY_15 = new Code(15);
    public static final Code PROPERTY_16 = new Code(16);
    public static final Code PROPERTY_17 = new Code(17);
    public static final Code PROPERTY_18 = new Code(18);
    public static final Code PROPERTY_19 = new Code(19);
    public static final Code PROPERTY_20 = new Code(20);
    public static final Code PROPERTY_21 = new Code(21);
    public static final Code PROPERTY_22 = new Code(22);
    public static final Code PROPERTY_23 = new Code(23);
    public static final Code PROPERTY_24 = new Code(24);
    public static final Code PROPERTY_25 = new Code(25);
    public static final Code PROPERTY_26 = new Code(26);
    public static final Code PROPERTY_27 = new Code(27);
    public static final Code PROPERTY_28 = new Code(28);
    public static final Code PROPERTY_29 = new Code(29);
    public static final Code PROPERTY_30 = new Code(30);
    public static final Code PROPERTY_31 = new Code(31);
    public static final Code PROPERTY_32 = new Code(32);
    public static final Code PROPERTY_33 = new Code(33);
    public static final Code PROPERTY_34 = new Code(34);
    public static final Code PROPERTY_35 = new Code(35);
    public static final Code PROPERTY_36 = new Code(36);
    public static final Code PROPERTY_37 = new Code(37);
    public static final Code PROPERTY_38 = new Code(38);
    public static final Code PROPERTY_39 = new Code(39);
    public static final Code PROPERTY_40 = new Code(40);
    public static final Code PROPERTY_41 = new Code(41);
    public static final Code PROPERTY_42 = new Code(42);
    public static final Code PROPERTY_43 = new Code(43);
    public static final Code PROPERTY_44 = new Code(44);
    public static final Code PROPERTY_45 = new Code(45);
    public static final Code PROPERTY_46 = new Code(46);
    public static final Code PROPERTY_47 = new Code(47);
    public static final Code PROPERTY_48 = new Code(48);
    public static final Code PROPERTY_49 = new Code(49);
    public static final Code PROPERTY_50 = new Code(50);
    public static final Code PROPERTY_51 = new Code(51);
    public static final Code PROPERTY_52 = new Code(52);
    public static final Code PROPERTY_53 = new Code(53);
    public static final Code PROPERTY_54 = new Code(54);
    public static final Code PROPERTY_55 = new Code(55);
    public static final Code PROPERTY_56 = new Code(56);
    public static final Code PROPERTY_57 = new Code(57);
    public static final Code PROPERTY_58 = new Code(58);
    public static final Code PROPERTY_59 = new Code(59);
    public static final Code PROPERTY_60 = new Code(60);
    public static final Code PROPERTY_61 = new Code(61);
    public static final Code PROPERTY_62 = new Code(62);
    public static final Code PROPERTY_63 = new Code(63);
    public static final Code PROPERTY_64 = new Code(64);
    public static final Code PROPERTY_65 = new Code(65);
    public static final Code PROPERTY_66 = new Code(66);
    public static final Code PROPERTY_67 = new Code(67);
    public static final Code PROPERTY_68 = new Code(68);
    public static final Code PROPERTY_69 = new Code(69);
    public static final Code PROPERTY_70 = new Code(70);
    public static final Code PROPERTY_71 = new Code(71);
    public static final Code PROPERTY_72 = new Code(72);
    public static final Code PROPERTY_73 = new Code(73);
    public static final Code PROPERTY_74 = new Code(74);
    public static final Code PROPERTY_75 = new Code(75);
    public static final Code PROPERTY_76 = new Code(76);
    public static final Code PROPERTY_77 = new Code(77);
    public static final Code PROPERTY_78 = new Code(78);
    public static final Code PROPERTY_79 = new Code(79);
    public static final Code PROPERTY_80 = new Code(80);
    public static final Code PROPERTY_81 = new Code(81);
    public static final Code PROPERTY_82 = new Code(82);
    public static final Code PROPERTY_83 = new Code(83);
    public static final Code PROPERTY_84 = new Code(84);
    public static final Code PROPERTY_85 = new Code(85);
    public static final Code PROPERTY_86 = new Code(86);
    public static final Code PROPERTY_87 = new Code(87);
    public static final Code PROPERTY_88 = new Code(88);
    public static final Code PROPERTY_89 = new Code(89);
    public static final Code PROPERTY_90 = new Code(90);
    public static final Code PROPERTY_91 = new Code(91);
    public static final Code PROPERTY_92 = new Code(92);
    public static final Code PROPERTY_93 = new Code(93);
    public static final Code PROPERTY_94 = new Code(94);
    public static final Code PROPERTY_95 = new Code(95);
    public static final Code PROPERTY_96 = new Code(96);
    public static final Code PROPERTY_97 = new Code(97);
    public static final Code PROPERTY_98 = new Code(98);
    public static final Code PROPERTY_99 = new Code(99);
    public static final Code PROPERTY_100 = new Code(100);
    public static final Code PROPERTY_101 = new Code(101);
    public static final Code PROPERTY_102 = new Code(102);
    public static final Code PROPERTY_103 = new Code(103);
    public static final Code PROPERTY_104 = new Code(104);
    public static final Code PROPERTY_105 = new Code(105);
    public static final Code PROPERTY_106 = new Code(106);
    public static final Code PROPERTY_107 = new Code(107);
    public static final Code PROPERTY_108 = new Code(108);
    public static final Code PROPERTY_109 = new Code(109);
    public static final Code PROPERTY_110 = new Code(110);
    public static final Code PROPERTY_111 = new Code(111);
    public static final Code PROPERTY_112 = new Code(112);
    public static final Code PROPERTY_113 = new Code(113);
    /**
     * Ordinal 114; Bookmark.fromElement looks up the bookmark title under this key and renders it
     * to a string.
     */
    public static final Code TITLE = new Code(114);
    /**
     * PROPERTY_115 through PROPERTY_118 fill the ordinals between TITLE and FONT_STYLE, keeping
     * the sequence gap-free.
     */
    public static final Code PROPERTY_115 = new Code(115);
    public static final Code PROPERTY_116 = new Code(116);
    public static final Code PROPERTY_117 = new Code(117);
    public static final Code PROPERTY_118 = new Code(118);
    /**
     * Ordinal 119; Bookmark.fromElement parses the value under this key through the FontStyle type
     * handler and falls back to Normal when it is missing.
     */
    public static final Code FONT_STYLE = new Code(119);
    /**
     * PROPERTY_120 through PROPERTY_126 fill the ordinals between FONT_STYLE and FONT_WEIGHT.
     */
    public static final Code PROPERTY_120 = new Code(120);
    public static final Code PROPERTY_121 = new Code(121);
    public static final Code PROPERTY_122 = new Code(122);
    public static final Code PROPERTY_123 = new Code(123);
    public static final Code PROPERTY_124 = new Code(124);
    public static final Code PROPERTY_125 = new Code(125);
    public static final Code PROPERTY_126 = new Code(126);
    /**
     * Ordinal 127; Bookmark.fromElement normalizes the value under this key from keyword to number
     * and defaults it to 400 when absent.
     */
    public static final Code FONT_WEIGHT = new Code(127);
    /**
     * PROPERTY_128 through PROPERTY_297 run unbroken up to CHILDREN.
     */
    public static final Code PROPERTY_128 = new Code(128);
    public static final Code PROPERTY_129 = new Code(129);
    public static final Code PROPERTY_130 = new Code(130);
    public static final Code PROPERTY_131 = new Code(131);
    public static final Code PROPERTY_132 = new Code(132);
    public static final Code PROPERTY_133 = new Code(133);
    public static final Code PROPERTY_134 = new Code(134);
    public static final Code PROPERTY_135 = new Code(135);
    public static final Code PROPERTY_136 = new Code(136);
    public static final Code PROPERTY_137 = new Code(137);
    public static final Code PROPERTY_138 = new Code(138);
    public static final Code PROPERTY_139 = new Code(139);
    public static final Code PROPERTY_140 = new Code(140);
    public static final Code PROPERTY_141 = new Code(141);
    public static final Code PROPERTY_142 = new Code(142);
    public static final Code PROPERTY_143 = new Code(143);
    public static final Code PROPERTY_144 = new Code(144);
    public static final Code PROPERTY_145 = new Code(145);
    public static final Code PROPERTY_146 = new Code(146);
    public static final Code PROPERTY_147 = new Code(147);
    public static final Code PROPERTY_148 = new Code(148);
    public static final Code PROPERTY_149 = new Code(149);
    public static final Code PROPERTY_150 = new Code(150);
    public static final Code PROPERTY_151 = new Code(151);
    public static final Code PROPERTY_152 = new Code(152);
    public static final Code PROPERTY_153 = new Code(153);
    public static final Code PROPERTY_154 = new Code(154);
    public static final Code PROPERTY_155 = new Code(155);
    public static final Code PROPERTY_156 = new Code(156);
    public static final Code PROPERTY_157 = new Code(157);
    public static final Code PROPERTY_158 = new Code(158);
    public static final Code PROPERTY_159 = new Code(159);
    public static final Code PROPERTY_160 = new Code(160);
    public static final Code PROPERTY_161 = new Code(161);
    public static final Code PROPERTY_162 = new Code(162);
    public static final Code PROPERTY_163 = new Code(163);
    public static final Code PROPERTY_164 = new Code(164);
    public static final Code PROPERTY_165 = new Code(165);
    public static final Code PROPERTY_166 = new Code(166);
    public static final Code PROPERTY_167 = new Code(167);
    public static final Code PROPERTY_168 = new Code(168);
    public static final Code PROPERTY_169 = new Code(169);
    public static final Code PROPERTY_170 = new Code(170);
    public static final Code PROPERTY_171 = new Code(171);
    public static final Code PROPERTY_172 = new Code(172);
    public static final Code PROPERTY_173 = new Code(173);
    public static final Code PROPERTY_174 = new Code(174);
    public static final Code PROPERTY_175 = new Code(175);
    public static final Code PROPERTY_176 = new Code(176);
    public static final Code PROPERTY_177 = new Code(177);
    public static final Code PROPERTY_178 = new Code(178);
    public static final Code PROPERTY_179 = new Code(179);
    public static final Code PROPERTY_180 = new Code(180);
    public static final Code PROPERTY_181 = new Code(181);
    public static final Code PROPERTY_182 = new Code(182);
    public static final Code PROPERTY_183 = new Code(183);
    public static final Code PROPERTY_184 = new Code(184);
    public static final Code PROPERTY_185 = new Code(185);
    public static final Code PROPERTY_186 = new Code(186);
    public static final Code PROPERTY_187 = new Code(187);
    public static final Code PROPERTY_188 = new Code(188);
    public static final Code PROPERTY_189 = new Code(189);
    public static final Code PROPERTY_190 = new Code(190);
    public static final Code PROPERTY_191 = new Code(191);
    public static final Code PROPERTY_192 = new Code(192);
    public static final Code PROPERTY_193 = new Code(193);
    public static final Code PROPERTY_194 = new Code(194);
    public static final Code PROPERTY_195 = new Code(195);
    public static final Code PROPERTY_196 = new Code(196);
    public static final Code PROPERTY_197 = new Code(197);
    public static final Code PROPERTY_198 = new Code(198);
    public static final Code PROPERTY_199 = new Code(199);
    public static final Code PROPERTY_200 = new Code(200);
    public static final Code PROPERTY_201 = new Code(201);
    public static final Code PROPERTY_202 = new Code(202);
    public static final Code PROPERTY_203 = new Code(203);
    public static final Code PROPERTY_204 = new Code(204);
    public static final Code PROPERTY_205 = new Code(205);
    public static final Code PROPERTY_206 = new Code(206);
    public static final Code PROPERTY_207 = new Code(207);
    public static final Code PROPERTY_208 = new Code(208);
    public static final Code PROPERTY_209 = new Code(209);
    public static final Code PROPERTY_210 = new Code(210);
    public static final Code PROPERTY_211 = new Code(211);
    public static final Code PROPERTY_212 = new Code(212);
    public static final Code PROPERTY_213 = new Code(213);
    public static final Code PROPERTY_214 = new Code(214);
    public static final Code PROPERTY_215 = new Code(215);
    public static final Code PROPERTY_216 = new Code(216);
    public static final Code PROPERTY_217 = new Code(217);
    public static final Code PROPERTY_218 = new Code(218);
    public static final Code PROPERTY_219 = new Code(219);
    public static final Code PROPERTY_220 = new Code(220);
    public static final Code PROPERTY_221 = new Code(221);
    public static final Code PROPERTY_222 = new Code(222);
    public static final Code PROPERTY_223 = new Code(223);
    public static final Code PROPERTY_224 = new Code(224);
    public static final Code PROPERTY_225 = new Code(225);
    public static final Code PROPERTY_226 = new Code(226);
    public static final Code PROPERTY_227 = new Code(227);
    public static final Code PROPERTY_228 = new Code(228);
    public static final Code PROPERTY_229 = new Code(229);
    public static final Code PROPERTY_230 = new Code(230);
    public static final Code PROPERTY_231 = new Code(231);
    public static final Code PROPERTY_232 = new Code(232);
    public static final Code PROPERTY_233 = new Code(233);
    public static final Code PROPERTY_234 = new Code(234);
    public static final Code PROPERTY_235 = new Code(235);
    public static final Code PROPERTY_236 = new Code(236);
    public static final Code PROPERTY_237 = new Code(237);
    public static final Code PROPERTY_238 = new Code(238);
    public static final Code PROPERTY_239 = new Code(239);
    public static final Code PROPERTY_240 = new Code(240);
    public static final Code PROPERTY_241 = new Code(241);
    public static final Code PROPERTY_242 = new Code(242);
    public static final Code PROPERTY_243 = new Code(243);
    public static final Code PROPERTY_244 = new Code(244);
    public static final Code PROPERTY_245 = new Code(245);
    public static final Code PROPERTY_246 = new Code(246);
    public static final Code PROPERTY_247 = new Code(247);
    public static final Code PROPERTY_248 = new Code(248);
    public static final Code PROPERTY_249 = new Code(249);
    public static final Code PROPERTY_250 = new Code(250);
    public static final Code PROPERTY_251 = new Code(251);
    public static final Code PROPERTY_252 = new Code(252);
    public static final Code PROPERTY_253 = new Code(253);
    public static final Code PROPERTY_254 = new Code(254);
    public static final Code PROPERTY_255 = new Code(255);
    public static final Code PROPERTY_256 = new Code(256);
    public static final Code PROPERTY_257 = new Code(257);
    public static final Code PROPERTY_258 = new Code(258);
    public static final Code PROPERTY_259 = new Code(259);
    public static final Code PROPERTY_260 = new Code(260);
    public static final Code PROPERTY_261 = new Code(261);
    public static final Code PROPERTY_262 = new Code(262);
    public static final Code PROPERTY_263 = new Code(263);
    public static final Code PROPERTY_264 = new Code(264);
    public static final Code PROPERTY_265 = new Code(265);
    public static final Code PROPERTY_266 = new Code(266);
    public static final Code PROPERTY_267 = new Code(267);
    public static final Code PROPERTY_268 = new Code(268);
    public static final Code PROPERTY_269 = new Code(269);
    public static final Code PROPERTY_270 = new Code(270);
    public static final Code PROPERTY_271 = new Code(271);
    public static final Code PROPERTY_272 = new Code(272);
    public static final Code PROPERTY_273 = new Code(273);
    public static final Code PROPERTY_274 = new Code(274);
    public static final Code PROPERTY_275 = new Code(275);
    public static final Code PROPERTY_276 = new Code(276);
    public static final Code PROPERTY_277 = new Code(277);
    public static final Code PROPERTY_278 = new Code(278);
    public static final Code PROPERTY_279 = new Code(279);
    public static final Code PROPERTY_280 = new Code(280);
    public static final Code PROPERTY_281 = new Code(281);
    public static final Code PROPERTY_282 = new Code(282);
    public static final Code PROPERTY_283 = new Code(283);
    public static final Code PROPERTY_284 = new Code(284);
    public static final Code PROPERTY_285 = new Code(285);
    public static final Code PROPERTY_286 = new Code(286);
    public static final Code PROPERTY_287 = new Code(287);
    public static final Code PROPERTY_288 = new Code(288);
    public static final Code PROPERTY_289 = new Code(289);
    public static final Code PROPERTY_290 = new Code(290);
    public static final Code PROPERTY_291 = new Code(291);
    public static final Code PROPERTY_292 = new Code(292);
    public static final Code PROPERTY_293 = new Code(293);
    public static final Code PROPERTY_294 = new Code(294);
    public static final Code PROPERTY_295 = new Code(295);
    public static final Code PROPERTY_296 = new Code(296);
    public static final Code PROPERTY_297 = new Code(297);
    /**
     * Ordinal 298; Bookmark.fromElement expects a TokenList under this key and keeps only its URL
     * tokens as children.
     */
    public static final Code CHILDREN = new Code(298);
    /**
     * Last constant, so the highest ordinal in use is 299.
     */
    public static final Code PROPERTY_299 = new Code(299);

    static {
        // Placed after all constant declarations, so assignNames receives the class only once
        // every constant object exists.
        assignNames(Code.class);
    }

    /**
     * No-argument form that passes no ordinal to BitFlags; none of the constants above use it.
     */
    protected Code() { }
    /**
     * Each constant above is built through this constructor, which forwards its ordinal to
     * BitFlags.
     */
    protected Code(int ordinal) { super(ordinal); }
}
