/*
 * Turns one backslash command from a formula string into positioned glyph nodes by looking it up
 * in a fixed table that maps each command to replacement text. The formula pipeline calls matches
 * to see whether the command at the current position is in the table, then parse, which finds the
 * entry and hands it to buildElements for layout. parse shares state with the caller through the
 * FormulaPosition it receives: it moves xPos past the drawn glyphs and records the last consumed
 * index in the inherited pages field. The table is also open to other code through the static
 * lookups findSymbol and findSymbolByValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextBuilder subclass that handles exactly one table command per parse call and keeps no state
 * of its own beyond the shape factory.
 */
public final class LatexSymbolParser extends TextBuilder {
    /**
     * Compared with the entry's command in buildElements to pick the one symbol that is drawn
     * lower than its neighbours.
     */
    private static final String DOTS_COMMAND = "\\cdots";

    /**
     * Lookup table scanned linearly in declaration order, so order decides the result. Each lookup
     * returns the first entry that fits, so a command listed twice resolves to its earlier entry,
     * and a value shared by several commands resolves to the earliest of them. In prefix mode a
     * longer command must come before any shorter command it starts with, or the shorter one wins.
     * Entries built with the two-argument constructor get textMode false.
     */
    public static final SymbolEntry[] SYMBOLS = new SymbolEntry[] {
            new SymbolEntry("\\%", "%", false),
            new SymbolEntry("\\ ", " "),
            new SymbolEntry("\\partial", "\u2202"),
            new SymbolEntry("\\leq", "\u2264"),
            new SymbolEntry("\\geq", "\u2265"),
            new SymbolEntry("\\le", "\u2264"),
            new SymbolEntry("\\ge", "\u2265"),
            new SymbolEntry("\\cdots", "\u22ef"),
            new SymbolEntry("\\ldots", "\u2026"),
            new SymbolEntry("\\dots", "\u2026"),
            new SymbolEntry("\\backslash", "\\"),
            new SymbolEntry("\\dag", "\u2020"),
            new SymbolEntry("\\lq", "\u02bb", true),
            new SymbolEntry("\\rq", "\u02bc", true),
            new SymbolEntry("\\pm", "\u00b1"),
            new SymbolEntry("\\cdot", "\u00b7"),
            new SymbolEntry("\\times", "\u00d7"),
            new SymbolEntry("\\cup", "\u222a"),
            new SymbolEntry("\\sqcup", "\u2294"),
            new SymbolEntry("\\vee", "\u2228"),
            new SymbolEntry("\\lor", "\u2228"),
            new SymbolEntry("\\oplus", "\u2295"),
            new SymbolEntry("\\odot", "\u2299"),
            new SymbolEntry("\\otimes", "\u2297"),
            new SymbolEntry("\\bigtriangleup", "\u25b3"),
            new SymbolEntry("\\lhd", "\u22b2"),
            new SymbolEntry("\\unlhd", "\u22b4"),
            new SymbolEntry("\\mp", "\u2213"),
            new SymbolEntry("\\div", "\u00f7"),
            new SymbolEntry("\\setminus", "\u2216"),
            new SymbolEntry("\\cap", "\u2229"),
            new SymbolEntry("\\sqcap", "\u2293"),
            new SymbolEntry("\\wedge", "\u2227"),
            new SymbolEntry("\\land", "\u2227"),
            new SymbolEntry("\\ominus", "\u2296"),
            new SymbolEntry("\\oslash", "\u2298"),
            new SymbolEntry("\\bigcirc", "\u25cb"),
            new SymbolEntry("\\bigtriangledown", "\u25bd"),
            new SymbolEntry("\\rhd", "\u22b3"),
            new SymbolEntry("\\unrhd", "\u22b5"),
            new SymbolEntry("\\triangleleft", "\u25c1"),
            new SymbolEntry("\\triangleright", "\u25b7"),
            new SymbolEntry("\\star", "\u22c6"),
            new SymbolEntry("\\ast", "\u2217"),
            new SymbolEntry("\\circ", "\u2218"),
            new SymbolEntry("\\bullet", "\u2022"),
            new SymbolEntry("\\diamond", "\u22c4"),
            new SymbolEntry("\\uplus", "\u228e"),
            new SymbolEntry("\\amalg", "\u2210"),
            new SymbolEntry("\\dagger", "\u2020"),
            new SymbolEntry("\\ddagger", "\u2021"),
            new SymbolEntry("\\wr", "\u2240"),
            new SymbolEntry("\\ll", "\u226a"),
            new SymbolEntry("\\preceq", "\u227c"),
            new SymbolEntry("\\prec", "\u227a"),
            new SymbolEntry("\\subseteq", "\u2286"),
            new SymbolEntry("\\subset", "\u2282"),
            new SymbolEntry("\\sqsubseteq", "\u2291"),
            new SymbolEntry("\\sqsubset", "\u228f"),
            new SymbolEntry("\\in", "\u2208"),
            new SymbolEntry("\\vdash", "\u22a2"),
            new SymbolEntry("\\mid", "\u2223"),
            new SymbolEntry("\\smile", "\u2323"),
            new SymbolEntry("\\gg", "\u226b"),
            new SymbolEntry("\\succeq", "\u227d"),
            new SymbolEntry("\\succ", "\u227b"),
            new SymbolEntry("\\sqsupseteq", "\u2292"),
            new SymbolEntry("\\sqsupset", "\u2290"),
            new SymbolEntry("\\supseteq", "\u2287"),
            new SymbolEntry("\\supset", "\u2283"),
            new SymbolEntry("\\owns", "\u220b"),
            new SymbolEntry("\\ni", "\u220b"),
            new SymbolEntry("\\dashv", "\u22a3"),
            new SymbolEntry("\\parallel", "\u2225"),
            new SymbolEntry("\\frown", "\u2322"),
            new SymbolEntry("\\notin", "\u2209"),
            new SymbolEntry("\\equiv", "\u2261"),
            new SymbolEntry("\\doteq", "\u2250"),
            new SymbolEntry("\\simeq", "\u2243"),
            new SymbolEntry("\\sim", "\u223c"),
            new SymbolEntry("\\approx", "\u2248"),
            new SymbolEntry("\\cong", "\u2245"),
            new SymbolEntry("\\Join", "\u22c8"),
            new SymbolEntry("\\bowtie", "\u22c8"),
            new SymbolEntry("\\propto", "\u221d"),
            new SymbolEntry("\\models", "\u22a8"),
            new SymbolEntry("\\perp", "\u22a5"),
            new SymbolEntry("\\asymp", "\u224d"),
            new SymbolEntry("\\ne", "\u2260"),
            new SymbolEntry("\\neq", "\u2260"),
            new SymbolEntry("\\leftarrow", "\u2190"),
            new SymbolEntry("\\gets", "\u2190"),
            new SymbolEntry("\\rightarrow", "\u2192"),
            new SymbolEntry("\\to", "\u2192"),
            new SymbolEntry("\\leftrightarrow", "\u2194"),
            new SymbolEntry("\\Leftarrow", "\u21d0"),
            new SymbolEntry("\\Rightarrow", "\u21d2"),
            new SymbolEntry("\\Leftrightarrow", "\u21d4"),
            new SymbolEntry("\\mapsto", "\u21a6"),
            new SymbolEntry("\\hookleftarrow", "\u21a9"),
            new SymbolEntry("\\leftharpoonup", "\u21bc"),
            new SymbolEntry("\\leftharpoondown", "\u21bd"),
            new SymbolEntry("\\hookrightarrow", "\u21aa"),
            new SymbolEntry("\\rightharpoonup", "\u21c0"),
            new SymbolEntry("\\rightharpoondown", "\u21c1"),
            new SymbolEntry("\\longleftarrow", "\u27f5"),
            new SymbolEntry("\\longrightarrow", "\u27f6"),
            new SymbolEntry("\\longleftrightarrow", "\u27f7"),
            new SymbolEntry("\\Longleftarrow", "\u27f8"),
            new SymbolEntry("\\Longrightarrow", "\u27f9"),
            new SymbolEntry("\\Longleftrightarrow", "\u27fa"),
            new SymbolEntry("\\longmapsto", "\u27fc"),
            new SymbolEntry("\\uparrow", "\u2191"),
            new SymbolEntry("\\downarrow", "\u2193"),
            new SymbolEntry("\\updownarrow", "\u2195"),
            new SymbolEntry("\\Uparrow", "\u21d1"),
            new SymbolEntry("\\Downarrow", "\u21d3"),
            new SymbolEntry("\\Updownarrow", "\u21d5"),
            new SymbolEntry("\\nearrow", "\u2197"),
            new SymbolEntry("\\searrow", "\u2198"),
            new SymbolEntry("\\swarrow", "\u2199"),
            new SymbolEntry("\\nwarrow", "\u2196"),
            new SymbolEntry("\\leadsto", "\u219d"),
            new SymbolEntry("\\DH", "\u0110", true),
            new SymbolEntry("\\aa", "\u00e5", true),
            new SymbolEntry("\\L", "\u0141", true),
            new SymbolEntry("\\oe", "\u0153", true),
            new SymbolEntry("\\o", "\u00f8", true),
            new SymbolEntry("\\ss", "\u00df", true),
            new SymbolEntry("\\dh", "\u00f0", true),
            new SymbolEntry("\\AA", "\u00c5", true),
            new SymbolEntry("\\l", "\u0142", true),
            new SymbolEntry("\\OE", "\u0152", true),
            new SymbolEntry("\\O", "\u00d8", true),
            new SymbolEntry("\\SS", "SS", true),
            new SymbolEntry("\\DJ", "\u0110", true),
            new SymbolEntry("\\NG", "\u014a", true),
            new SymbolEntry("\\TH", "\u01a4", true),
            new SymbolEntry("\\AE", "\u00c6", true),
            new SymbolEntry("\\dj", "\u0111", true),
            new SymbolEntry("\\ng", "\u014b", true),
            new SymbolEntry("\\th", "\u01a5", true),
            new SymbolEntry("\\ae", "\u00e6", true),
            new SymbolEntry("\\pounds", "\u00a3"),
            new SymbolEntry("\\copyright", "\u00a9"),
            new SymbolEntry("\\P", "\u00b6"),
            new SymbolEntry("\\S", "\u00a7"),
            new SymbolEntry("\\$", "$"),
            new SymbolEntry("\\_", "_"),
            new SymbolEntry("\\{", "{", false),
            new SymbolEntry("\\}", "}", false),
            new SymbolEntry("\\alpha", "\u03b1"),
            new SymbolEntry("\\beta", "\u03b2"),
            new SymbolEntry("\\gamma", "\u03b3"),
            new SymbolEntry("\\delta", "\u03b4"),
            new SymbolEntry("\\epsilon", "\u220a"),
            new SymbolEntry("\\varepsilon", "\u03b5"),
            new SymbolEntry("\\zeta", "\u03b6"),
            new SymbolEntry("\\eta", "\u03b7"),
            new SymbolEntry("\\theta", "\u03b8"),
            new SymbolEntry("\\vartheta", "\u03d1"),
            new SymbolEntry("\\iota", "\u03b9"),
            new SymbolEntry("\\kappa", "\u03ba"),
            new SymbolEntry("\\lambda", "\u03bb"),
            new SymbolEntry("\\mu", "\u03bc"),
            new SymbolEntry("\\nu", "\u03bd"),
            new SymbolEntry("\\o", "\u03bf"),
            new SymbolEntry("\\xi", "\u03be"),
            new SymbolEntry("\\pi", "\u03c0"),
            new SymbolEntry("\\varpi", "\u03d6"),
            new SymbolEntry("\\rho", "\u03c1"),
            new SymbolEntry("\\varrho", "\u03f1"),
            new SymbolEntry("\\sigma", "\u03c3"),
            new SymbolEntry("\\varsigma", "\u03c2"),
            new SymbolEntry("\\tau", "\u03c4"),
            new SymbolEntry("\\upsilon", "\u03c5"),
            new SymbolEntry("\\phi", "\u03d5"),
            new SymbolEntry("\\varphi", "\u03c6"),
            new SymbolEntry("\\chi", "\u03c7"),
            new SymbolEntry("\\psi", "\u03c8"),
            new SymbolEntry("\\omega", "\u03c9"),
            new SymbolEntry("\\Gamma", "\u0393"),
            new SymbolEntry("\\Delta", "\u0394"),
            new SymbolEntry("\\Theta", "\u0398"),
            new SymbolEntry("\\Lambda", "\u039b"),
            new SymbolEntry("\\Xi", "\u039e"),
            new SymbolEntry("\\Pi", "\u03a0"),
            new SymbolEntry("\\Sigma", "\u03a3"),
            new SymbolEntry("\\Upsilon", "\u03a5"),
            new SymbolEntry("\\Phi", "\u03a6"),
            new SymbolEntry("\\Psi", "\u03a8"),
            new SymbolEntry("\\Omega", "\u03a9"),
            new SymbolEntry("\\textasciicircum", "\u2303", true),
            new SymbolEntry("\\textless", "<", true),
            new SymbolEntry("\\textasciitilde", "~", true),
            new SymbolEntry("\\textordfeminine", "\u00aa", true),
            new SymbolEntry("\\textasteriskcentered", "\u2217", true),
            new SymbolEntry("\\textordmasculine", "\u00ba", true),
            new SymbolEntry("\\textbackslash", "\u2216", true),
            new SymbolEntry("\\textparagraph", "\u00b6", true),
            new SymbolEntry("\\textbar", "|", true),
            new SymbolEntry("\\textperiodcentered", ".", true),
            new SymbolEntry("\\textbraceleft", "{", true),
            new SymbolEntry("\\textquestiondown", "\u00bf", true),
            new SymbolEntry("\\textbraceright", "}", true),
            new SymbolEntry("\\textquotedblleft", "\u201c", true),
            new SymbolEntry("\\textbullet", "\u2022", true),
            new SymbolEntry("\\textquotedblright", "\u201d", true),
            new SymbolEntry("\\textcopyright", "\u00a9", true),
            new SymbolEntry("\\textquoteleft", "\u2018", true),
            new SymbolEntry("\\textdaggerdbl", "\u2021", true),
            new SymbolEntry("\\textdagger", "\u2020", true),
            new SymbolEntry("\\textquoteright", "\u2019", true),
            new SymbolEntry("\\textregistered", "\u00ae", true),
            new SymbolEntry("\\textdollar", "$", true),
            new SymbolEntry("\\textsection", "\u00a7", true),
            new SymbolEntry("\\textellipsis", "\u2026", true),
            new SymbolEntry("\\textsterling", "\u00a3", true),
            new SymbolEntry("\\textemdash", "\u2014", true),
            new SymbolEntry("\\texttrademark", "\u2122", true),
            new SymbolEntry("\\textunderscore", "_", true),
            new SymbolEntry("\\textendash", "\u2013", true),
            new SymbolEntry("\\textvisiblespace", "\u2423", true),
            new SymbolEntry("\\textexclamdown", "\u00a1", true),
            new SymbolEntry("\\textgreater", ">", true),
            new SymbolEntry("\\guillemotleft", "\u00ab", true),
            new SymbolEntry("\\guillemotright", "\u00bb", true),
            new SymbolEntry("\\guilsinglleft", "\u2039", true),
            new SymbolEntry("\\guilsinglright", "\u203a", true),
            new SymbolEntry("\\quotesinglbase", "\u201a", true),
            new SymbolEntry("\\quotedblbase", "\u201e", true),
            new SymbolEntry("\\textquotedbl", "\"", true),
            new SymbolEntry("\\colon", ":"),
            new SymbolEntry("\\ldotp", "."),
            new SymbolEntry("\\cdotp", "\u00b7"),
            new SymbolEntry("\\rightleftharpoons", "\u21cc"),
            new SymbolEntry("\\vdots", "\u22ee"),
            new SymbolEntry("\\ddots", "\u22f1"),
            new SymbolEntry("\\aleph", "\u05d0"),
            new SymbolEntry("\\prime", "\u2032"),
            new SymbolEntry("\\forall", "\u2200"),
            new SymbolEntry("\\infty", "\u221e"),
            new SymbolEntry("\\Box", "\u2610"),
            new SymbolEntry("\\hbar", "\u210f"),
            new SymbolEntry("\\emptyset", "\u2205"),
            new SymbolEntry("\\exists", "\u2203"),
            new SymbolEntry("\\Diamond", "\u25c7"),
            new SymbolEntry("\\imath", "\u0131"),
            new SymbolEntry("\\nabla", "\u2207"),
            new SymbolEntry("\\neg", "\u00ac"),
            new SymbolEntry("\\jmath", "\ud6a8"),
            new SymbolEntry("\\surd", "\u221a"),
            new SymbolEntry("\\flat", "\u266d"),
            new SymbolEntry("\\triangle", "\u25b3"),
            new SymbolEntry("\\ell", "\u2113"),
            new SymbolEntry("\\top", "\u22a4"),
            new SymbolEntry("\\natural", "\u266e"),
            new SymbolEntry("\\clubsuit", "\u2663"),
            new SymbolEntry("\\wp", "\u2118"),
            new SymbolEntry("\\bot", "\u22a5"),
            new SymbolEntry("\\sharp", "\u266f"),
            new SymbolEntry("\\diamondsuit", "\u2662"),
            new SymbolEntry("\\Re", "\u211c"),
            new SymbolEntry("\\heartsuit", "\u2661"),
            new SymbolEntry("\\Im", "\u2111"),
            new SymbolEntry("\\angle", "\u2220"),
            new SymbolEntry("\\spadesuit", "\u2660"),
            new SymbolEntry("\\mho", "\u2127"),
            new SymbolEntry("\\bigcap", "\u22c2"),
            new SymbolEntry("\\bigodot", "\u2299"),
            new SymbolEntry("\\bigcup", "\u22c3"),
            new SymbolEntry("\\bigotimes", "\u2297"),
            new SymbolEntry("\\coprod", "\u2210"),
            new SymbolEntry("\\bigsqcup", "\u2294"),
            new SymbolEntry("\\bigoplus", "\u2295"),
            new SymbolEntry("\\bigvee", "\u22c1"),
            new SymbolEntry("\\biguplus", "\u228e"),
            new SymbolEntry("\\bigwedge", "\u22c0"),
            new SymbolEntry("\\lceil", "\u2308"),
            new SymbolEntry("\\rceil", "\u2309"),
            new SymbolEntry("\\lfloor", "\u230a"),
            new SymbolEntry("\\rfloor", "\u230b"),
            new SymbolEntry("\\langle", "\u2329"),
            new SymbolEntry("\\rangle", "\u232a"),
            new SymbolEntry("\\rmoustache", "\u230d"),
            new SymbolEntry("\\lmoustache", "\u23b0"),
            new SymbolEntry("\\rgroup", "\u23a0"),
            new SymbolEntry("\\lgroup", "\u239d"),
            new SymbolEntry("\\arrowvert", "|"),
            new SymbolEntry("\\Arrowvert", "\u2225"),
            new SymbolEntry("\\bracevert", "|"),
            new SymbolEntry("\\leqq", "\u2266"),
            new SymbolEntry("\\leqslant", "\u2264"),
            new SymbolEntry("\\eqslantless", "\u2a95"),
            new SymbolEntry("\\lesssim", "\u2272"),
            new SymbolEntry("\\lessapprox", "\u2a85"),
            new SymbolEntry("\\approxeq", "\u224a"),
            new SymbolEntry("\\lessdot", "\u22d6"),
            new SymbolEntry("\\lll", "\u22d8"),
            new SymbolEntry("\\lessgtr", "\u2276"),
            new SymbolEntry("\\lesseqgtr", "\u22da"),
            new SymbolEntry("\\lesseqqgtr", "\u2a8b"),
            new SymbolEntry("\\doteqdot", "\u2251"),
            new SymbolEntry("\\risingdotseq", "\u2253"),
            new SymbolEntry("\\fallingdotseq", "\u2252"),
            new SymbolEntry("\\backsim", "\u223d"),
            new SymbolEntry("\\backsimeq", "\u22cd"),
            new SymbolEntry("\\subseteqq", "\u2ac5"),
            new SymbolEntry("\\Subset", "\u22d0"),
            new SymbolEntry("\\sqsubset", "\u228f"),
            new SymbolEntry("\\preccurlyeq", "\u227c"),
            new SymbolEntry("\\curlyeqprec", "\u22de"),
            new SymbolEntry("\\precsim", "\u227e"),
            new SymbolEntry("\\precapprox", "\u2ab7"),
            new SymbolEntry("\\vartriangleleft", "\u22b2"),
            new SymbolEntry("\\trianglelefteq", "\u22b4"),
            new SymbolEntry("\\vDash", "\u22a8"),
            new SymbolEntry("\\Vvdash", "\u22aa"),
            new SymbolEntry("\\smallsmile", "\u2323"),
            new SymbolEntry("\\smallfrown", "\u2322"),
            new SymbolEntry("\\bumpeq", "\u224f"),
            new SymbolEntry("\\Bumpeq", "\u224e"),
            new SymbolEntry("\\geqq", "\u2267"),
            new SymbolEntry("\\geqslant", "\u2a7e"),
            new SymbolEntry("\\eqslantgtr", "\u2a96"),
            new SymbolEntry("\\gtrsim", "\u2273"),
            new SymbolEntry("\\gtrapprox", "\u2a86"),
            new SymbolEntry("\\gtrdot", "\u22d7"),
            new SymbolEntry("\\ggg", "\u22d9"),
            new SymbolEntry("\\gtrless", "\u2277"),
            new SymbolEntry("\\gtreqless", "\u22db"),
            new SymbolEntry("\\gtreqqless", "\u2a8c"),
            new SymbolEntry("\\eqcirc", "\u2256"),
            new SymbolEntry("\\circeq", "\u2257"),
            new SymbolEntry("\\triangleq", "\u225c"),
            new SymbolEntry("\\thicksim", "\u223c"),
            new SymbolEntry("\\thickapprox", "\u2248"),
            new SymbolEntry("\\supseteqq", "\u2ac6"),
            new SymbolEntry("\\Supset", "\u22d1"),
            new SymbolEntry("\\sqsupset", "\u2290"),
            new SymbolEntry("\\succcurlyeq", "\u227d"),
            new SymbolEntry("\\curlyeqsucc", "\u22df"),
            new SymbolEntry("\\succsim", "\u227f"),
            new SymbolEntry("\\succapprox", "\u2ab8"),
            new SymbolEntry("\\vartriangleright", "\u22b3"),
            new SymbolEntry("\\trianglerighteq", "\u22b5"),
            new SymbolEntry("\\Vdash", "\u22a9"),
            new SymbolEntry("\\shortmid", "\u2223"),
            new SymbolEntry("\\shortparallel", "\u2225"),
            new SymbolEntry("\\between", "\u226c"),
            new SymbolEntry("\\pitchfork", "\u22d4"),
            new SymbolEntry("\\varpropto", "\u221d"),
            new SymbolEntry("\\blacktriangleleft", "\u25c2"),
            new SymbolEntry("\\therefore", "\u2234"),
            new SymbolEntry("\\backepsilon", "\u220d"),
            new SymbolEntry("\\blacktriangleright", "\u25b8"),
            new SymbolEntry("\\because", "\u2235"),
            new SymbolEntry("\\apprle", "\u2272"),
            new SymbolEntry("\\ocircle", "\u25cb"),
            new SymbolEntry("\\ocircle", "\u25ef"),
            new SymbolEntry("\\LHD", "\u25c4"),
            new SymbolEntry("\\RHD", "\u25ba"),
            new SymbolEntry("\\invneg", "\u2310"),
            new SymbolEntry("\\wasypropto", "\u221d"),
            new SymbolEntry("\\apprge", "\u2273"),
            new SymbolEntry("\\i", "\u0131"),
            new SymbolEntry("\\j", "\0"),
    };

    /**
     * Obtained once in the constructor and reused by every buildElements call to create each glyph
     * run.
     */
    private ShapeFactory elementFactory;

    /**
     * The maker is passed up to TextBuilder and later read through this.maker for the current
     * colour and encoding of each glyph.
     */
    public LatexSymbolParser(FormulaMaker maker) {
        super(maker);
        // Taken from the FontFactory singleton, so every instance of this parser draws through the
        // same shared factory.
        this.elementFactory = FontFactory.getInstance().getShapeFactory();
    }

    /**
     * Reports completion unconditionally, because a single parse call consumes the whole command
     * and nothing is buffered between calls.
     */
    @Override
    public boolean isFinished() {
        return true;
    }

    /**
     * Returns the first SYMBOLS entry whose command equals the trimmed input (exactMatch true) or
     * is a prefix of it (exactMatch false), or null when nothing fits. A null input throws
     * NullPointerException from trim. Example in prefix mode: "\leqx" passes "\%", "\ " and
     * "\partial", then starts with "\leq" and returns that entry before the later "\le" entry is
     * reached.
     */
    public static SymbolEntry findSymbol(String input, boolean exactMatch) {
        // Surrounding whitespace is stripped first, so " \alpha " matches "\alpha" in both modes.
        String trimmed = input.trim();
        // Remains null if the loop ends without a hit; that null is the not-found result.
        SymbolEntry match = null;
        // The break after a hit makes the earliest fitting entry win, which is why table order
        // matters.
        for (SymbolEntry symbol : SYMBOLS) {
            if (exactMatch) {
                // Exact mode needs the whole trimmed string to equal the command, so "\leqx"
                // matches nothing here.
                if (trimmed.equals(symbol.getCommand())) {
                    match = symbol;
                    break;
                }
            } else {
                // Prefix mode accepts any trailing text after the command, so the shortest table
                // command that comes first can shadow longer ones further down.
                if (trimmed.startsWith(symbol.getCommand())) {
                    match = symbol;
                    break;
                }
            }
        }
        // Callers must handle null; parse below does not check for it.
        return match;
    }

    /**
     * Reverse lookup from replacement text to its entry, comparing by String.equals in table order
     * and returning the first hit or null. Because several commands share one value, the result is
     * whichever of them is declared first. A null value throws NullPointerException at the equals
     * call.
     */
    public static SymbolEntry findSymbolByValue(String value) {
        SymbolEntry match = null;
        for (SymbolEntry symbol : SYMBOLS) {
            // Calling equals on the argument rather than on the entry means entry values are never
            // dereferenced here, but a null argument fails at once.
            if (value.equals(symbol.getValue())) {
                match = symbol;
                break;
            }
        }
        // Null means no entry has this exact value; partial or trimmed matches are not tried.
        return match;
    }

    /**
     * Uses exact mode, so this accepts only input that is exactly one table command once
     * surrounding whitespace is trimmed.
     */
    @Override
    public boolean matches(String input) {
        // The same exact lookup runs again inside parse, so the two methods agree on which strings
        // they accept.
        SymbolEntry symbol = findSymbol(input, true);
        return symbol != null;
    }

    /**
     * Lays out the command that begins at offset in latex, starting at the position's current x
     * and y, and returns the resulting nodes. It expects matches to have accepted that command: if
     * the exact lookup fails, symbol is null and getCommand throws NullPointerException. Both
     * position.xPos and pages are changed as side effects.
     */
    @Override
    public List<Node2> parse(String latex, FormulaFont baseFont, FormulaMaker.FormulaPosition position, int offset) {
        // Working on the tail from offset lets extractCommand read the command from the start of
        // its string; an offset past the end of latex throws from substring.
        String fragment = latex.substring(offset);
        String command = LatexParser.extractCommand(fragment);
        // Exact mode again, so the extracted command must match a table entry in full.
        SymbolEntry symbol = findSymbol(command, true);
        // Length is taken from the table entry rather than from the extracted string, so the
        // amount consumed is always exactly the command's own length.
        int commandLength = symbol.getCommand().length();
        // Index of the command's last character, not one past it. Example: "\leq" at offset 5 has
        // length 4, giving 5 + 3 = 8, the index of its final "q".
        int endOffset = offset + (commandLength - 1);
        // Reads the inherited enabled flag; when it is false no command gets padding spaces,
        // whatever the operator.
        boolean spacing = enabled;
        // Relational and binary operators get a space on each side when spacing is enabled
        boolean addSpaces = spacing && ("\\leq".equals(command) || "\\geq".equals(command)
                || "\\le".equals(command) || "\\ge".equals(command)
                || "\\neq".equals(command) || "\\ne".equals(command)
                || "\\approx".equals(command) || "\\cdot".equals(command)
                || "\\times".equals(command));
        // The current position is passed in, so the first glyph starts where the previous builder
        // stopped.
        List elements = buildElements(symbol, position.xPos, position.yPos, baseFont, addSpaces);
        // Moves the shared cursor to the right edge of what was just built, so the next element is
        // placed after this symbol and any trailing space.
        position.xPos = LatexTextUtils.getLogicalRight(elements, LatexTextUtils.MetricDirection.Right);
        // Stores the last consumed index in the inherited pages field, where the caller can find
        // where this command ended.
        this.pages = endOffset;
        return elements;
    }

    /**
     * Builds an optional leading space, the symbol text and an optional trailing space side by
     * side on one baseline, then merges and flattens them into a node list. All three runs share
     * the maker's current colour and encoding and the font's size. Example with x = 10, space
     * width 3 and symbol width 7: the leading space sits at 10, the symbol at 13 and the trailing
     * space at 20.
     */
    private List<Node2> buildElements(SymbolEntry symbol, float x, float y, FormulaFont font, boolean addSpaces) {
        // A copy is taken so only the drawn baseline moves; the caller's y is left as it was.
        float adjustedY = y;
        // \cdots is offset vertically by a quarter of the font size
        if (DOTS_COMMAND.equals(symbol.getCommand())) {
            // Shifts the baseline by a quarter of the font size, for example 3 units at size 12,
            // and the shift applies to the padding spaces as well as the glyph.
            adjustedY += font.getFontSize() / 4.0F;
        }
        // Both stay null unless padding is requested; they are only read inside the addSpaces
        // branches.
        GlyphRun leadingSpace = null;
        GlyphRun trailingSpace = null;
        // Holds the runs in drawing order, left to right, before they are combined.
        List elements = new ArrayList();
        // The leading space is built first because its width sets where the symbol starts.
        if (addSpaces) {
            // A run holding one blank character, created with the same colour, encoding, size and
            // screen coordinate system as the symbol so the spacing matches the symbol's size.
            leadingSpace = elementFactory.createStyledText(
                    " ",
                    this.maker.getCurrentColor(),
                    x,
                    adjustedY,
                    this.maker.getEncoding(),
                    0,
                    font.getFontSize(),
                    LatexTextUtils.CoordinateSystem.Screen);
            elements.add(leadingSpace);
            // x now points just past the leading space, and the symbol and trailing space are laid
            // out from there.
            x += LatexTextUtils.getWidth(leadingSpace);
        }
        // The glyph run for the entry's replacement text, placed at the x that may have just been
        // advanced.
        GlyphRun symbolText = elementFactory.createStyledText(
                symbol.getValue(),
                this.maker.getCurrentColor(),
                x,
                adjustedY,
                this.maker.getEncoding(),
                0,
                font.getFontSize(),
                LatexTextUtils.CoordinateSystem.Screen);
        // Font substitution happens only for padded operators; other symbols keep the font chosen
        // by the factory.
        if (addSpaces) {
            // Asks FontUtils for a font suited to the run's actual text, starting from the run's
            // current font, and applies it before the width is measured below.
            symbolText.setFont(FontUtils.findFont(symbolText.getText(), symbolText.getFont()));
        }
        // Added after any leading space, which keeps the list in left-to-right order.
        elements.add(symbolText);
        if (addSpaces) {
            // Measured after the possible font change, so the trailing space starts at the right
            // edge of the glyph as drawn.
            float nextX = x + LatexTextUtils.getWidth(symbolText);
            // Mirrors the leading space and is the rightmost run, so parse's right-edge
            // measurement includes it.
            trailingSpace = elementFactory.createStyledText(
                    " ",
                    this.maker.getCurrentColor(),
                    nextX,
                    adjustedY,
                    this.maker.getEncoding(),
                    0,
                    font.getFontSize(),
                    LatexTextUtils.CoordinateSystem.Screen);
            elements.add(trailingSpace);
        }
        // The runs are combined into one node through ApsNodes and then flattened back into a
        // list, so the caller gets the merged structure rather than the three separate runs.
        List flattened = LatexTextUtils.flattenNode(ApsNodes.combineNodes((Node2[]) elements.toArray(new Node2[0])));
        return flattened;
    }

    /**
     * Immutable pairing of a backslash command with its replacement text, plus a textMode flag;
     * the entries in SYMBOLS are built once when the class loads.
     */
    public static final class SymbolEntry {
        /**
         * The full command, backslash included, as compared against input by findSymbol.
         */
        private final String command;
        /**
         * The replacement text that buildElements draws; it may be more than one character long.
         */
        private final String value;
        /**
         * Set explicitly only by the three-argument constructor and exposed through isTextMode;
         * nothing in this class reads it during layout.
         */
        private final boolean textMode;

        /**
         * Shorthand for entries whose textMode is false, which covers most of the table.
         */
        public SymbolEntry(String command, String value) {
            this(command, value, false);
        }

        /**
         * Stores the given references as they are, with no null or empty checks, so any such value
         * only fails later when it is compared or drawn.
         */
        public SymbolEntry(String command, String value, boolean textMode) {
            this.command = command;
            this.value = value;
            this.textMode = textMode;
        }

        /**
         * Compared by findSymbol and used by parse to decide how many characters a command
         * consumes.
         */
        public String getCommand() {
            return command;
        }

        /**
         * Compared by findSymbolByValue and passed to the shape factory as the text to draw.
         */
        public String getValue() {
            return value;
        }

        /**
         * Read-only view of the flag; the table is the only place in this class that sets it.
         */
        public boolean isTextMode() {
            return textMode;
        }
    }
}
