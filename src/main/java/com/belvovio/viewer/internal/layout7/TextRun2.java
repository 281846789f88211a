/*
 * A layout element for a run of plain text. Length, characters, clusters and widths come from
 * getTextSource(), while this class adds a revision width to the run's advance and bounds. That
 * width comes from auto-spacing between CJK and Latin letters or digits, less punctuation
 * compression against the next run. It is cached in advanceCache, and flag 512 marks a known zero.
 * The run can also show digits localized to its locale and swap "," and "." for Arabic forms.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.LocaleNames;
import com.belvovio.viewer.internal.crypto.internal.Culture;
import com.belvovio.viewer.internal.crypto.internal.CultureParser;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class TextRun2
extends ElementState2 {
    private String text;

    private TextRun2() {
    }

    TextRun2(String s) {
        StringUtils.isNotEmpty(s);
        this.text = s;
    }

    TextRun2(String s, int n) {
        this(s);
        this.setCachedChar(n);
    }

    @Override
    final int getNodeType() {
        return 9217;
    }

    @Override
    final boolean isTextual() {
        return true;
    }

    @Override
    final String getText() {
        // When the run format asks for conversion, callers see the localized text rather than the
        // stored string.
        if (this.getRunFormat() != null && this.getRunFormat().needsTextConversion()) {
            return this.getDisplayText();
        }
        return this.text;
    }

    /**
     * The line's layout is ensured before the digits are localized. If the locale has no name or
     * the name fails to parse, the default digit localization is used.
     */
    private String getDisplayText() {
        String cultureName = LocaleNames.getName(this.getRunFormat().getLocaleId());
        if (this.getLine() != null) {
            this.getLine().ensureLayout();
        }
        boolean forceSample = false;
        if (forceSample) {
            cultureName = "XOXO";
        }
        ValueHolder<Culture> holder = new ValueHolder<Culture>(null);
        return StringUtils.isNotEmpty(cultureName) && CultureParser.tryParse(cultureName, holder) ? StringUtil.localizeDigits(this.text, holder.get()) : StringUtil.localizeDigitsDefault(this.text);
    }

    @Override
    final int getCharCategory() {
        // Zero means not yet computed, so a category of 0 is reclassified from the first character
        // on every call. Empty text would fail at charAt(0).
        int cachedChar = this.getBitField(3072, 10);
        if (cachedChar == 0) {
            cachedChar = NodeHelper.classifyChar(this.getText().charAt(0));
            this.setCachedChar(cachedChar);
        }
        return cachedChar;
    }

    private void setCachedChar(int n) {
        this.setBitField(3072, 10, n);
    }

    @Override
    final ElementState2 splitAt(int n) throws Exception {
        this.getTextLength();
        if (n > 0) {
            this.getTextLength();
        }
        // The new part gets its text from the text source's split. It then inherits the script
        // code, the cached category and the layout.
        TextRun2 part = new TextRun2();
        this.getTextSource().split(this, part, n);
        part.setScriptCode(this.getScriptCode());
        part.setCachedChar(this.getCharCategory());
        this.copyLayoutTo(part);
        return part;
    }

    @Override
    final boolean joinNext(boolean flag) throws Exception {
        // Returns false without changing anything when prepareJoin refuses the join.
        if (!this.prepareJoin(1024, flag)) {
            return false;
        }
        TextRun2 next = ArchiveUtil.safeCast((ElementState2)this.getNextSibling(), TextRun2.class);
        this.getTextSource().merge(this, next);
        // After the merge, this run ends with the next run's last character. The revision width
        // depends on that character and the following run, so it is taken from the absorbed run.
        if (next != null) {
            this.setRevisionWidth(next.getRevisionWidth());
        }
        this.invalidate();
        return true;
    }

    @Override
    final int getDirectionClass() throws Exception {
        return CharClassTable.firstStrongClass(this.getText());
    }

    final void setText(String string) {
        this.text = string;
    }

    @Override
    final boolean isSplittable() {
        return true;
    }

    @Override
    final int getLength() throws Exception {
        return this.getTextSource().countChars(this);
    }

    @Override
    final int getTextLength() throws Exception {
        return this.getTextSource().countChars(this);
    }

    @Override
    final int getClusterCount() throws Exception {
        return this.getTextSource().countClusters(this);
    }

    private int measureRange(int position, int lastCharIndex) throws Exception {
        return this.getTextSource().getRangeAdvance(this, position, lastCharIndex);
    }

    /**
     * The range is inclusive, so first 2 and last 4 covers 3 characters. The full run uses
     * getAdvance, which already includes the revision width. Otherwise the measured advance gets
     * letter spacing for charCount characters plus the extra spacing at both ends.
     */
    final int getRangeWidth(int firstCharIndex, int lastCharIndex) throws Exception {
        int charCount = lastCharIndex - firstCharIndex + 1;
        if (charCount < 0) {
            return 0;
        }
        if (firstCharIndex == 0 && charCount == this.getLength()) {
            return this.getAdvance();
        }
        int widthUnits = this.measureRange(firstCharIndex, lastCharIndex);
        int letterSpacing = this.applyLetterSpacing(widthUnits, charCount);
        return letterSpacing + (this.getExtraSpacing(firstCharIndex) + this.getExtraSpacing(lastCharIndex));
    }

    @Override
    final int getCharWidth(int n) throws Exception {
        // A negative index counts from the end: with length 5, -1 becomes 4.
        if (n < 0) {
            n = this.getLength() + n;
        }
        int advance = this.getTextSource().getCharAdvance(this, n);
        int spaced = this.applyLetterSpacing(advance, 1);
        return spaced + this.getExtraSpacing(n);
    }

    @Override
    final char getCharAt(int n) throws Exception {
        return this.getTextSource().getChar(this, n);
    }

    @Override
    final int getAdvance() throws Exception {
        return super.getAdvance() + this.getRevisionWidth();
    }

    @Override
    final ClipBox getBounds() throws Exception {
        // With flag 512 clear, the box is widened by the revision width. With it set, that width
        // is zero, so the base bounds are returned.
        if (!this.hasFlag((short)512)) {
            ClipBox bounds = super.getBounds();
            return new ClipBox(bounds.getX(), bounds.getY(), bounds.getWidth() + this.getRevisionWidth(), bounds.getHeight());
        }
        return super.getBounds();
    }

    @Override
    final boolean hasGlyphs() {
        return true;
    }

    /**
     * Only a run that is exactly "," becomes the Arabic comma U+060C.
     */
    final void localizeComma() {
        if (this.text != null) {
            this.text.length();
        }
        if (",".equals(this.text)) {
            this.text = "\u060c";
        }
    }

    final void localizePeriod() throws Exception {
        // Only a run that is exactly "." changes: it becomes the Arabic decimal separator U+066B
        // if the run's font has that glyph, or "," if not.
        if (".".equals(this.text)) {
            this.text = ArchiveUtil.hasGlyph("\u066b".charAt(0), this.getRunFormat().getFontInfo().getFontFace()) ? "\u066b" : ",";
        }
    }

    /**
     * Flag 512 means the width is known to be zero, so no work is done. A nonzero value is served
     * from the cache when caching is enabled. A zero result is recorded as the flag rather than
     * stored in the cache.
     */
    final int getRevisionWidth() throws Exception {
        if (this.hasFlag((short)512)) {
            return 0;
        }
        if (this.isCacheEnabled() && this.advanceCache.hasValue()) {
            return this.advanceCache.getValue();
        }
        int revisionAdjust = this.computeRevisionAdjust();
        if (revisionAdjust == 0) {
            this.setSpecialFlag(true);
        } else {
            this.ensureCache();
            this.advanceCache.setValue(revisionAdjust);
        }
        return revisionAdjust;
    }

    /**
     * Zero only sets the flag. Any other value clears it, creates the cache unless the value is
     * Integer.MIN_VALUE, and stores the value only if caching is enabled.
     */
    final void setRevisionWidth(int n) {
        if (n == 0) {
            this.setSpecialFlag(true);
            return;
        }
        this.setSpecialFlag(false);
        if (n != Integer.MIN_VALUE) {
            this.ensureCache();
        }
        if (this.isCacheEnabled()) {
            this.advanceCache.setValue(n);
        }
    }

    private void setSpecialFlag(boolean bl) {
        this.setFlag((short)512, bl);
    }

    @Override
    final boolean isCompressible() {
        // True only inside a paragraph with Asian layout and East Asian text.
        if (this.getOwnerParagraph() != null && this.getLayoutOptions().isAsianLayout() && this.isEastAsianText()) {
            return true;
        }
        return false;
    }

    @Override
    final boolean isBreakable() throws Exception {
        // A run outside a paragraph can never break.
        if (this.getOwnerParagraph() == null) {
            return false;
        }
        // The run breaks when the layout is not Asian, or when it is East Asian text that does not
        // start with a half-width character and has a font scale of at least 0.9, or when its
        // format allows wrapping.
        if (!this.getLayoutOptions().isAsianLayout() || this.isEastAsianText() && !this.startsWithSpecialChar() && this.isWideEnough() || this.getRunFormat().isWrapAllowed()) {
            return true;
        }
        return false;
    }

    private boolean isWideEnough() {
        if (this.getRunFormat().getFontInfo().getScale() >= 0.9f) {
            return true;
        }
        return false;
    }

    private boolean startsWithSpecialChar() throws Exception {
        if (!this.getLayoutOptions().isAsianLayout()) {
            return false;
        }
        return CjkCharacters.isHalfWidth(this.getText().charAt(0));
    }

    @Override
    final ElementState2 duplicate() throws Exception {
        // The copy takes getText(), so it stores the converted text when conversion is active, not
        // the raw string.
        TextRun2 copy = new TextRun2(this.getText(), this.getCharCategory());
        copy.setScriptCode(this.getScriptCode());
        this.copyFormatTo(copy);
        return copy;
    }

    @Override
    final boolean isMarker() throws Exception {
        if (this.getKind() == 5121) {
            return true;
        }
        return false;
    }

    /**
     * Adds spacing before the next run and subtracts punctuation spacing after it. For example, a
     * base of 3 and a spacing of 5 give -2.
     */
    private int computeRevisionAdjust() throws Exception {
        int n = 0;
        if (this.needsSpaceBefore()) {
            n += this.computeBaseAdjust();
        }
        if (this.needsSpaceAfter()) {
            n -= this.getSpacingAfter();
        }
        return n;
    }

    /**
     * Computes a quarter of (font size in units × scale + character spacing × k), cast down to
     * int. The scale applies only when the text is not East Asian and the layout is not Asian, and
     * k is 2 in Asian layout, else 1. For example, size 40, scale 0.5 and spacing 0 give 20 / 4 =
     * 5.
     */
    private int computeBaseAdjust() {
        int isAsian = this.getOwnerParagraph() != null && this.getLayoutOptions().isAsianLayout() ? 1 : 0;
        return (int)((ArchiveUtil.toUnits(this.getRunFormat().getFontInfo().getSize()) * (!this.isEastAsianText() && isAsian == 0 ? this.getRunFormat().getFontInfo().getScale() : 1.0f)
                + (isAsian != 0 ? 2 : 1) * this.getRunFormat().getCharacterSpacing()) / 4.0f);
    }

    /**
     * Checks this run's last character against the next run's first one. No space is added when
     * both runs are East Asian text.
     */
    private boolean needsSpaceBefore() throws Exception {
        if (this.isMarker()) {
            return false;
        }
        if (!this.hasFormatFlag()) {
            return false;
        }
        if ((BlockNode)this.getBlock() == null) {
            return false;
        }
        ElementState2 next = this.getNextRun();
        if (next == null) {
            return false;
        }
        if (this.isEastAsianText() && next.isEastAsianText()) {
            return false;
        }
        return TextRun2.needsSeparator(this.getText().charAt(this.getText().length() - 1), next.getText().charAt(0), ((AsianTypographyOptions)this.getDocument().getCompatibilityOptions()).isAutoSpaceLatin(), ((AsianTypographyOptions)this.getDocument().getCompatibilityOptions()).isAutoSpaceDigits());
    }

    private int getSpacingAfter() {
        return this.getRunFormat().getFontInfo().getPunctuationSpacing();
    }

    /**
     * Needs punctuation compression enabled on the line's paragraph, non-half-width punctuation at
     * this run's end, and a next run. Both runs must allow compression and neither may use a
     * symbol font. Class 2 followed by any nonzero class qualifies, and so does class 1 or 3
     * followed by class 1.
     */
    final boolean needsSpaceAfter() throws Exception {
        if (!this.getRunFormat().isAsianSpacingEnabled()) {
            return false;
        }
        if (!this.hasFormatFlag()) {
            return false;
        }
        if (!this.getLine().getParagraph().getLayoutOptions().isPunctuationCompressionEnabled()) {
            return false;
        }
        StringUtils.isNotEmpty(this.getText());
        char c = this.getText().charAt(this.getText().length() - 1);
        if (CjkCharacters.isHalfWidth(c)) {
            return false;
        }
        int n = CjkCharacters.getPunctuationClass(c, this.getScriptCode());
        if (n == 0) {
            return false;
        }
        ElementState2 next = this.getNextRun();
        if (next == null) {
            return false;
        }
        // The compatibility switch can turn compression off only when the next run is not a
        // complex script.
        if (!NodeHelper.isComplexScript(next.getScriptCode()) && ((AsianTypographyOptions)this.getDocument().getCompatibilityOptions()).isCompressionDisabled()) {
            return false;
        }
        if (!this.allowsCompression() || !next.allowsCompression()) {
            return false;
        }
        if (this.getRunFormat().getFontInfo().isSymbol() || next.getRunFormat().getFontInfo().isSymbol()) {
            return false;
        }
        char c2 = next.getText().charAt(0);
        if (CjkCharacters.isHalfWidth(c2)) {
            return false;
        }
        int n2 = CjkCharacters.getPunctuationClass(c2, next.getScriptCode());
        if (n == 2 && n2 != 0) {
            return true;
        }
        if ((n == 1 || n == 3) && n2 == 1) {
            return true;
        }
        return false;
    }

    private boolean hasFormatFlag() {
        if (this.getOwnerParagraph() != null && this.getLayoutOptions().isAutoSpacingEnabled()) {
            return true;
        }
        return false;
    }

    // A separator is needed only between a CJK and a non-CJK character.
    private static boolean needsSeparator(char first, char second, boolean checkCjkFirst, boolean checkLatinSecond) {
        if (!checkCjkFirst && !checkLatinSecond) {
            return false;
        }
        boolean firstIsCjk = CjkCharacters.isCjk(first);
        if (firstIsCjk == CjkCharacters.isCjk(second)) {
            return false;
        }
        char cjkChar = firstIsCjk ? first : second;
        char otherChar = first == cjkChar ? second : first;
        if (CjkCharacters.isFullWidth(otherChar)) {
            return false;
        }
        if (CjkCharacters.isKatakanaPunctuation(cjkChar)) {
            return false;
        }
        if (checkCjkFirst && ArchiveUtil.isLatinLetter(otherChar)) {
            return true;
        }
        if (checkLatinSecond && Character.isDigit(otherChar)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the font size at index n with the run's size after both are converted to units.
     */
    final boolean hasSameWidthAt(int n) {
        return ArchiveUtil.toUnits(this.getRunFormat().getFontInfo().getSizeAt(n)) == ArchiveUtil.toUnits(this.getRunFormat().getFontInfo().getSize());
    }
}
