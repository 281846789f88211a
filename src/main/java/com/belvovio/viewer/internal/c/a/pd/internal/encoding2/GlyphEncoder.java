/*
 * Assigns each glyph a stable character code for output text, keeping glyphCodes and codeGlyphs as
 * a two-way map so that two glyphs never share a code. The encode methods take a proposed
 * character in a one-element array and write the chosen code back into it. Flag arrays report
 * whether a substitute code was used or, in encodeGlyphChecked, whether the code was already held
 * by another glyph. Substitute codes come from a counter shared by all encode calls on one
 * instance. mapGlyphsToText and applyToRun later rewrite text from the recorded codes, falling
 * back to the font's substitution subtable and then to the original characters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding2;

import com.belvovio.viewer.internal.pdf.OfficeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.CharInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.FontRun;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class GlyphEncoder {
    /**
     * Each of the three encode methods adds the same pair here and to codeGlyphs; a glyph that is
     * already encoded always gets back its first code.
     */
    private Dictionary3<Paint2, Integer> glyphCodes = new Dictionary3<>();
    private Dictionary3<Integer, Paint2> codeGlyphs = new Dictionary3<>();
    /**
     * Shared by all instances and filled once at class load; it maps names ending in a period to
     * the codes 32 through 126 and is consulted only for GlyphName glyphs in encodeGlyphChecked.
     */
    private static Dictionary3<String, Integer> standardCodes;

    /**
     * Set in the constructor only for a TrueTypeFont with a matching cmap subtable; it stays null
     * otherwise, which turns off the middle fallback in mapGlyphsToText and applyToRun.
     */
    private CmapSubtable substitutionTable = null;

    private char nextCode = '\ua880'; // next code handed out to glyphs that need a substitute code

    static {
        standardCodes = new Dictionary3<String, Integer>();
        // standard encoding
        standardCodes.set_Item("space.", 32);
        standardCodes.set_Item("exclam.", 33);
        standardCodes.set_Item("quotedbl.", 34);
        standardCodes.set_Item("numbersign.", 35);
        standardCodes.set_Item("dollar.", 36);
        standardCodes.set_Item("percent.", 37);
        standardCodes.set_Item("ampersand.", 38);
        standardCodes.set_Item("quotesingle.", 39);
        standardCodes.set_Item("parenleft.", 40);
        standardCodes.set_Item("parenright.", 41);
        standardCodes.set_Item("asterisk.", 42);
        standardCodes.set_Item("plus.", 43);
        standardCodes.set_Item("comma.", 44);
        standardCodes.set_Item("hyphen.", 45);
        standardCodes.set_Item("period.", 46);
        standardCodes.set_Item("slash.", 47);
        standardCodes.set_Item("zero.", 48);
        standardCodes.set_Item("one.", 49);
        standardCodes.set_Item("two.", 50);
        standardCodes.set_Item("three.", 51);
        standardCodes.set_Item("four.", 52);
        standardCodes.set_Item("five.", 53);
        standardCodes.set_Item("six.", 54);
        standardCodes.set_Item("seven.", 55);
        standardCodes.set_Item("eight.", 56);
        standardCodes.set_Item("nine.", 57);
        standardCodes.set_Item("colon.", 58);
        standardCodes.set_Item("semicolon.", 59);
        standardCodes.set_Item("less.", 60);
        standardCodes.set_Item("equal.", 61);
        standardCodes.set_Item("greater.", 62);
        standardCodes.set_Item("question.", 63);
        standardCodes.set_Item("at.", 64);
        standardCodes.set_Item("A.", 65);
        standardCodes.set_Item("B.", 66);
        standardCodes.set_Item("C.", 67);
        standardCodes.set_Item("D.", 68);
        standardCodes.set_Item("E.", 69);
        standardCodes.set_Item("F.", 70);
        standardCodes.set_Item("G.", 71);
        standardCodes.set_Item("H.", 72);
        standardCodes.set_Item("I.", 73);
        standardCodes.set_Item("J.", 74);
        standardCodes.set_Item("K.", 75);
        standardCodes.set_Item("L.", 76);
        standardCodes.set_Item("M.", 77);
        standardCodes.set_Item("N.", 78);
        standardCodes.set_Item("O.", 79);
        standardCodes.set_Item("P.", 80);
        standardCodes.set_Item("Q.", 81);
        standardCodes.set_Item("R.", 82);
        standardCodes.set_Item("S.", 83);
        standardCodes.set_Item("T.", 84);
        standardCodes.set_Item("U.", 85);
        standardCodes.set_Item("V.", 86);
        standardCodes.set_Item("W.", 87);
        standardCodes.set_Item("X.", 88);
        standardCodes.set_Item("Y.", 89);
        standardCodes.set_Item("Z.", 90);
        standardCodes.set_Item("bracketleft.", 91);
        standardCodes.set_Item("backslash.", 92);
        standardCodes.set_Item("bracketright.", 93);
        standardCodes.set_Item("asciicircum.", 94);
        standardCodes.set_Item("underscore.", 95);
        standardCodes.set_Item("grave.", 96);
        standardCodes.set_Item("a.", 97);
        standardCodes.set_Item("b.", 98);
        standardCodes.set_Item("c.", 99);
        standardCodes.set_Item("d.", 100);
        standardCodes.set_Item("e.", 101);
        standardCodes.set_Item("f.", 102);
        standardCodes.set_Item("g.", 103);
        standardCodes.set_Item("h.", 104);
        standardCodes.set_Item("i.", 105);
        standardCodes.set_Item("j.", 106);
        standardCodes.set_Item("k.", 107);
        standardCodes.set_Item("l.", 108);
        standardCodes.set_Item("m.", 109);
        standardCodes.set_Item("n.", 110);
        standardCodes.set_Item("o.", 111);
        standardCodes.set_Item("p.", 112);
        standardCodes.set_Item("q.", 113);
        standardCodes.set_Item("r.", 114);
        standardCodes.set_Item("s.", 115);
        standardCodes.set_Item("t.", 116);
        standardCodes.set_Item("u.", 117);
        standardCodes.set_Item("v.", 118);
        standardCodes.set_Item("w.", 119);
        standardCodes.set_Item("x.", 120);
        standardCodes.set_Item("y.", 121);
        standardCodes.set_Item("z.", 122);
        standardCodes.set_Item("braceleft.", 123);
        standardCodes.set_Item("bar.", 124);
        standardCodes.set_Item("braceright.", 125);
        standardCodes.set_Item("asciitilde.", 126);
    }

    public GlyphEncoder(Font2 font) {
        CmapSubtable[] subtables = null;
        if (TypeHelper.isInstance(font, TrueTypeFont.class))
            subtables = ((TrueTypeFont) font).getTables().getCmap().findSubtables(3, 8);
        if (subtables != null && subtables.length > 0)
            substitutionTable = subtables[0];
    }

    public void encodeGlyph(Paint2 glyph, char[] character, OfficeShape shape, boolean[] replacedflag) {
        // The proposed code is read before any check; the flag starts false and becomes true only
        // when the loop below swaps in a substitute.
        char code = character[0];
        boolean dangerous = false;
        replacedflag[0] = false;

        if (!glyphCodes.containsKey(glyph)) {
            //Search for the next available code
            while (codeGlyphs.containsKey((int) code) || needsSubstitution(code, shape, dangerous)) {
                // Repeats until the code is held by no other glyph and needsSubstitution, called
                // with dangerous false, rejects it. If 'A' is already taken, the first pass yields
                // the counter's current value, and further passes run if that value is also taken.
                code = nextCode();
                replacedflag[0] = true;
            }


            //Add the letter
            glyphCodes.set_Item((glyph), (int) code);
            codeGlyphs.set_Item(((int) code), glyph);
            // Writes the chosen code back so the caller emits the same character that was
            // recorded.
            character[0] = code;
        } else {
            // this else section will overwrite actual character with correct one.
            // which can differ from supplied in parameters.
            character[0] = (char) glyphCodes.get_Item((glyph)).intValue();
        }
    }

    /**
     * Encodes the given glyph like encodeGlyph, but sets duplicateflag[0] = true and encodes nothing
     * if the glyph is not encoded yet and its code is already taken by another glyph.
     */
    public final void encodeGlyphChecked(Paint2 glyph, char[] character, OfficeShape shape, boolean[] replacedflag, boolean[] duplicateflag) {
        char code = character[0];
        boolean dangerous = false;
        replacedflag[0] = false;
        duplicateflag[0] = false;

        /* if the component name contain character itself - then it is dangerous to make any substitutions,
         * because very likey it is not a character at all, but some logical name (f.e. currency) in text.
         */
        String glName = glyph.toString();
        // The glyph's string form is searched for the proposed character; on a match,
        // needsSubstitution is called with dangerous true for this glyph.
        if (StringHelper.contains(glName, Int64Formatter.charToString(character[0]))) {
            dangerous = true;
        }

        // Only for Html output, code 173 becomes '-' before the lookups below; character[0] still
        // holds 173 until a code is recorded.
        if (shape == OfficeShape.Html && code == 173) //soft hyphen
            code = '-';

        // named glyphs take their code from the standard encoding
        if (TypeHelper.isInstance(glyph, GlyphName.class)) {
            // Scans the table linearly and stops at the first name equal to the glyph's string
            // form, e.g. "space." gives 32; an unmatched GlyphName keeps the proposed code.
            loop:
            for (DictionaryEntry2 e : standardCodes) {
                if (StringHelper.equals(glName, (String) e.getKey())) {
                    code = (char) ((Integer) e.getValue()).intValue();
                    break loop;
                }
            }
        }
        //Check if this glyph has already been encoded
        if (!glyphCodes.containsKey((glyph))) {
            // Unlike encodeGlyph, a taken code is not replaced: the method returns with both maps
            // and character[0] unchanged, leaving the clash to the caller.
            if (codeGlyphs.containsKey((int) code)) {
                duplicateflag[0] = true;
                return;
            }
            //Search for the next available code
            while (needsSubstitution(code, shape, dangerous)) {
                // The loop checks only needsSubstitution, because the proposed code was just found
                // free.
                code = nextCode();
                replacedflag[0] = true;
            }

            //Add the letter
            glyphCodes.set_Item((glyph), (int) code);
            codeGlyphs.set_Item(((int) code), glyph);
            character[0] = code;
        } else {
            // this else section will overwrite actual character with correct one.
            // which can differ from supplied in parameters.
            character[0] = (char) glyphCodes.get_Item((glyph)).intValue();
        }
    }

    public void encodeGlyphFromList(Paint2 glyph,
                                    GenericList<Integer> codes,
                                    OfficeShape shape,
                                    char[] character,
                                    boolean[] replacedflag) {
        replacedflag[0] = false;

        //Check if this glyph has yet been encoded
        if (!glyphCodes.containsKey((glyph))) {
            // A glyph not yet encoded always gets the next counter code, whatever character it
            // came with, and replacedflag is set; an encoded glyph gets its stored code and the
            // flag stays false.
            character[0] = nextCode();
            replacedflag[0] = true;
            glyphCodes.set_Item((glyph), (int) character[0]);
            codeGlyphs.set_Item(((int) character[0]), glyph);
        } else
            character[0] = (char) glyphCodes.get_Item((glyph)).intValue();
    }

    public void encodeGlyphDefault(Paint2 glyph, char[] character) {
        boolean[] replacedflag = new boolean[1];
        // Uses the Pdf shape and discards the replaced flag.
        encodeGlyph(glyph, character, OfficeShape.Pdf, replacedflag);
    }

    private char nextCode() {
        return nextCode++;
    }

    private boolean needsSubstitution(char letter, OfficeShape shape, boolean dangerous) {
        // Since && binds tighter than ||, a code needs a substitute when it is both not printable
        // and not encodable for the shape, or whenever isAllowed returns true for it.
        return !ByteStringConverter.isPrintable(letter) && !ByteStringConverter.isEncodableFor(letter, shape) || ByteStringConverter.isAllowed(letter, dangerous);
    }

    public String mapGlyphsToText(Paint2[] glyphs, String text) {
        TextBuilder textBuilder = new TextBuilder();
        // Walks only up to the shorter of glyphs and text, so later text characters are not
        // copied.
        for (int i = 0; i < MathHelper.min(glyphs.length, text.length()); i++) {
            Paint2 glyph = glyphs[i];
            LongObject lobj = TypeHelper.asType(glyph, LongObject.class);
            // A recorded code wins; next comes a nonzero result from the substitution subtable for
            // a LongObject glyph, and last the input character at the same index.
            if (glyph != null && glyphCodes.containsKey(glyph)) {
                textBuilder.append((char) (int) glyphCodes.get_Item((glyph)));
            } else if (lobj != null && substitutionTable != null && substitutionTable.getGlyph(TypeHelper.convertBase(lobj.getValue(), 11)) != 0) {
                textBuilder.append(TypeHelper.convertBase(substitutionTable.getGlyph(TypeHelper.convertBase(lobj.getValue(), 11)), 9));
            } else {
                textBuilder.append(text.charAt(i));
            }
        }
        return textBuilder.toString();
    }

    public void applyToRun(FontRun fontRun) {
        TextBuilder textBuilder = new TextBuilder();
        for (int i = 0; i < fontRun.getChars().size(); i++) {
            CharInfo chr = ((CharInfo) fontRun.getChars().get_Item(i));
            Paint2 glyph = chr.getFont();
            LongObject lobj = TypeHelper.asType(glyph, LongObject.class);
            // Same three-way choice as mapGlyphsToText, but the subtable is queried with the
            // LongObject value narrowed to char, and the fallback is the run's font-name character
            // at index i.
            if (glyph != null && glyphCodes.containsKey(glyph)) {
                textBuilder.append((char) (int) glyphCodes.get_Item((glyph)));
            } else if (lobj != null && substitutionTable != null && substitutionTable.getGlyph((char) (int) lobj.getValue()) != 0) {
                textBuilder.append(((char) (int) substitutionTable.getGlyph((char) (int) lobj.getValue())));
            } else {
                textBuilder.append(fontRun.getFontName().charAt(i));
            }
        }
        // The run's font name is replaced by the built string, so this changes fontRun in place.
        fontRun.setFontName(textBuilder.toString());
    }

    public final Dictionary3<Paint2, Integer> getGlyphCodes() {
        // Returns the field itself, so a caller's changes alter the encoder's state without
        // touching codeGlyphs.
        return glyphCodes;
    }
}
