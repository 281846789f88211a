// Stand-in for an absent class of the bundled engine: finds text fragments matching a phrase on a page, from Apache PDFBox's PDFTextStripper and its TextPositions, with ligatures and presentation forms decomposed as PDFBox's text extraction does.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds text fragments on a page.
 */
public class TextFragmentFinder {
    private final String phrase;
    private TextSearchOptions options = new TextSearchOptions(false);
    private final TextFragmentList fragments = new TextFragmentList();

    /** @param phrase the phrase or regular expression */
    public TextFragmentFinder(final String phrase) {
        this.phrase = phrase;
    }

    /** @param value the search options */
    public void setSearchOptions(final TextSearchOptions value) { this.options = value; }

    /** @return the fragments found */
    public TextFragmentList getFragments() { return this.fragments; }

    void visit(final PdfPage page) {
        final Pattern pattern = this.options.isRegularExpression() ? Pattern.compile(this.phrase) : Pattern.compile(Pattern.quote(this.phrase));
        final int number = page.getNumber();
        final PDRectangle crop = page.getPdPage().getCropBox();
        try {
            final PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(final String text, final List<TextPosition> positions) {
                    collect(positions, pattern, crop);
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(number);
            stripper.setEndPage(number);
            stripper.writeText(page.getDocument().getPdfBoxDocument(), new StringWriter());
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private void collect(final List<TextPosition> positions, final Pattern pattern, final PDRectangle crop) {
        final StringBuilder text = new StringBuilder();
        final List<Integer> owner = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            final String unicode = positions.get(i).getUnicode();
            final String chars = unicode == null || unicode.isEmpty() ? " " : normalize(unicode);
            for (int k = 0; k < chars.length(); k++) {
                owner.add(i);
            }
            text.append(chars);
        }
        final Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            if (matcher.end() == matcher.start()) {
                continue;
            }
            final int first = owner.get(matcher.start());
            final int last = owner.get(matcher.end() - 1);
            final List<TextCharacter> characters = new ArrayList<>();
            double llx = Double.MAX_VALUE;
            double lly = Double.MAX_VALUE;
            double urx = -Double.MAX_VALUE;
            double ury = -Double.MAX_VALUE;
            for (int i = first; i <= last; i++) {
                final TextCharacter character = toCharacter(positions.get(i), crop);
                characters.add(character);
                llx = Math.min(llx, character.getRectangle().getLLX());
                lly = Math.min(lly, character.getRectangle().getLLY());
                urx = Math.max(urx, character.getRectangle().getURX());
                ury = Math.max(ury, character.getRectangle().getURY());
            }
            this.fragments.add(new TextFragment(matcher.group(), new Rectangle(llx, lly, urx, ury), characters));
        }
    }

    static TextCharacter toCharacter(final TextPosition position, final PDRectangle crop) {
        final double x = crop.getLowerLeftX() + position.getXDirAdj();
        final double baseline = crop.getUpperRightY() - position.getYDirAdj();
        final double height = Math.max(position.getHeightDir(), position.getFontSizeInPt() * 0.7);
        final double width = position.getWidthDirAdj();
        final String fontName = position.getFont() == null ? null : position.getFont().getName();
        return new TextCharacter(normalize(position.getUnicode()), new Rectangle(x, baseline, x + width, baseline + height),
                position.getFontSizeInPt(), fontName);
    }

    /** The text with ligatures and presentation forms (U+FB00 to U+FDFF, U+FE70 to U+FEFF) in NFKC, as PDFTextStripper writes them. */
    static String normalize(final String text) {
        if (text == null) {
            return null;
        }
        final StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c >= 0xFB00 && c <= 0xFDFF || c >= 0xFE70 && c <= 0xFEFF) {
                result.append(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFKC).trim());
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
