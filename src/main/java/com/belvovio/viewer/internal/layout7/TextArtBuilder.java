/*
 * Turns a page's word-art text into drawing shapes. build returns an empty drawing for blank text.
 * Otherwise buildLayout reads the font and page data in initialize, splits the text with
 * TextLineLayout and lays out each word as DecorationRenderer shapes. It then computes combined
 * bounds and per-line widths and converts each line through ShapeConverter3, either in
 * double-strike mode or in a fallback that first reports a warning. Fields carry state between
 * steps, so initialize must run before layoutLines, and computeBounds before layoutSegments.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class TextArtBuilder {
   /**
    * Raw bits of the page bounds, handed to TextLineLayout.
    */
   private long baseBits = 0L;
   private FontProperties2 fontProps;
   private BoundsRect bounds = BoundsRect.EMPTY;
   private DrawingShape drawing;
   private ShapeVisitor visitor;
   private ClipPath clipPath;
   private Content2 scaledSource;
   private ArrayList<DecorationRenderer[]> lines;
   private ArrayList<DecorationRenderer[]> results;
   private TextLayouter layouter;
   private Node3 annotationLayer;
   private TextLineLayout layout;
   private int alignment;
   /**
    * One width per word, filled by computeBounds and read by getBounds through lineIndex.
    */
   private float[] lineWidths;
   /**
    * Starts at 0 and advances once per converted line, so getBounds reads the width of the line
    * being converted.
    */
   private int lineIndex;
   private boolean transformed;

   static DrawingShape build(PageLoadContext ck) throws Exception {
      // Text that is empty after trimming skips layout entirely and yields an empty drawing.
      return StringUtil.isEmpty(StringUtil.trim(ck.getPage().getTextInfo().getText())) ? new DrawingShape() : (new TextArtBuilder()).buildLayout(ck);
   }

   private DrawingShape buildLayout(PageLoadContext ck) throws Exception {
      // A non-positive bounds value returns null, not an empty drawing.
      if (FloatBits.bitsToFloat(ck.getPage().getBoundsInPage().getBits()) <= 0.0F) {
         return null;
      } else {
         this.initialize(ck);
         this.layout = new TextLineLayout(this.alignment, this.fontProps.getText(), this.drawing, this.baseBits, this.clipPath, this.fontProps.isShadow());
         this.lines = new ArrayList();
         this.layoutLines();
         this.bounds = this.computeBounds(this.lines);
         // The fallback runs whenever double-strike mode does not apply.
         if (!this.applyDoubleStrike()) {
            this.renderFallback(this.lines);
         }

         // If there were no lines, layoutSegments leaves results unset.
         return NodeHelper.assemble(this.results, this.scaledSource, this.annotationLayer);
      }
   }

   private void initialize(PageLoadContext ck) throws Exception {
      this.fontProps = ck.getPage().getTextInfo();
      this.drawing = ck.getResultImage();
      this.scaledSource = ck.getScaledSource();
      this.annotationLayer = ck.getAnnotationLayer();
      this.baseBits = ck.getPage().getBoundsInPage().getBits();
      this.visitor = ck.getResourceCache();
      // Taken from getColorIndex. getBounds treats 0 as a request to use each line's own width.
      this.alignment = this.fontProps.getColorIndex();
      this.transformed = checkTransform(ck);
      String family = this.fontProps.getFontFamily();
      // Arial Black becomes Arial only when the text starts with a letter. Text starting with a
      // digit or symbol keeps Arial Black.
      if ("Arial Black".equals(family)) {
         String text = this.fontProps.getText();
         if (StringUtils.hasText(text) && ArchiveUtil.isLetter(text.charAt(0))) {
            family = "Arial";
         }
      }

      // The character scale gives the size, and the same bold, italic and underline flags are
      // passed twice.
      this.clipPath = ck.getPage().getDocument().getTextProperties().createFontDescriptor(family, (float)this.fontProps.getCharacterScale(), fontStyle(this.fontProps), fontStyle(this.fontProps), false, false, false, false, false, false);
      ClipPath font = this.clipPath;
      Content2 scaled = this.scaledSource;
      Node3 style = this.annotationLayer;
      FontSubstitutionManager resources = ck.getPage().getDocument().getTextProperties();
      new ExtraMetadata(ck.getResourceCache());
      this.layouter = new TextLayouter(font, scaled, style, resources);
   }

   private static boolean checkTransform(PageLoadContext ck) {
      long[] values = ck.getPageMetadata().getValues();
      // Returns false only for a visible page with exactly four metadata values whose three float
      // checks all hold. A hidden page, any other count or any failed check gives true.
      return !ck.getPage().isHidden() && values.length == 4 && Float.intBitsToFloat((int)values[0]) == GeometryMath.toFloat(values[0]) && Float.intBitsToFloat((int)values[3]) == GeometryMath.toFloat(values[3]) && Float.intBitsToFloat((int)values[1]) == GeometryMath.toFloat(values[2]) ? false : true;
   }

   private void layoutLines() throws Exception {
      int count = this.layout.getWordCount();
      // One layout pass per word. The index ties each word to its segment offset and, later, to
      // its width.
      this.lineWidths = new float[count];

      for(int i = 0; i < count; ++i) {
         this.layoutLine(i, this.layout.getSegment(i).getOffset());
      }

   }

   private void layoutLine(int index, long offset) throws Exception {
      String word = this.layout.getWord(index);
      // The transformed flag is passed for two separate parameters.
      DecorationRenderer[] shapes = this.layouter.layoutTextWithSpacing(word, offset, (float)this.fontProps.getCharacterSpacing(), this.fontProps.getColorIndex(), this.layout.getSegment(index).getHeight(), this.layout.getMaxWidth(), this.transformed, this.transformed, this.fontProps.isShadow());
      ListUtil.add(this.lines, (Object)shapes);
   }

   private boolean applyDoubleStrike() throws Exception {
      // Double strike applies only to single-column layouts and converts the lines with the font's
      // outline setting.
      if (!this.layout.isTwoColumn() && this.fontProps.isDoubleStrike()) {
         this.layoutSegments(this.lines, this.fontProps.isOutline(), this.layout.getBlockCount());
         return true;
      } else {
         return false;
      }
   }

   // Leading and trailing spaces widen each line's bounds by the width of a space character.
   private BoundsRect computeBounds(ArrayList<DecorationRenderer[]> items) throws Exception {
      BoundsRect combined = BoundsRect.EMPTY;

      for(int i = 0; i < items.size(); ++i) {
         DecorationRenderer[] shapes = (DecorationRenderer[])items.get(i);
         BoundsRect bounds = PathBoundsCalculator.computeBounds(shapes);
         String fontName;
         // A length change after trimming means the word has edge spaces. For example, "  ab " has
         // 2 leading spaces and 1 trailing space.
         if ((fontName = this.layout.getWord(i)).length() - StringUtil.trim(fontName).length() != 0) {
            // Width of character 32, the space.
            float spaceWidth = this.clipPath.getCharWidth(32);
            int count;
            if (StringUtil.startsWith(fontName, " ", MatchOptions.ORDINAL)) {
               count = fontName.length() - StringUtil.trimStart(fontName).length();
               // Extends the bounds left by the leading spaces. With a space width of 5 and 2
               // spaces, they start 10 units left of x.
               bounds = BoundsRect.union(bounds, new BoundsRect(bounds.getX() - spaceWidth * (float)count, bounds.getY(), spaceWidth * (float)count, bounds.getWidth()));
            }

            if (StringUtil.endsWith(fontName, " ", MatchOptions.ORDINAL)) {
               count = fontName.length() - StringUtil.trimEnd(fontName).length();
               // Starts at x + getHeight(), which serves here as the right edge, and extends by
               // the trailing spaces.
               bounds = BoundsRect.union(bounds, new BoundsRect(bounds.getX() + bounds.getHeight(), bounds.getY(), spaceWidth * (float)count, bounds.getWidth()));
            }
         }

         // Records the widened extent so getBounds can use it when the alignment is 0.
         this.lineWidths[i] = bounds.getHeight();
         // The first line's bounds replace EMPTY instead of being unioned with it.
         combined = BoundsRect.sameAs(combined, BoundsRect.EMPTY) ? bounds : BoundsRect.union(combined, bounds);
      }

      return combined;
   }

   private void renderFallback(ArrayList<DecorationRenderer[]> items) throws Exception {
      if (this.visitor != null) {
         // The warning is reported only when a visitor is present. Layout still continues with
         // outline bounds and two blocks.
         this.visitor.visit(new WarningInfo(256, 4, "WordArt unsupported rendering mode."));
      }

      this.layoutSegments(items, true, 2);
   }

   private void layoutSegments(ArrayList<DecorationRenderer[]> items, boolean hasOutline, int blockCount) throws Exception {
      if (items.size() != 0) {
         this.results = new ArrayList();
         // An even block count uses start and end blocks per line, and an odd one uses only the
         // start block. For example, 2 gives two blocks.
         ListData[] blocks = blockCount % 2 == 0 ? new ListData[2] : new ListData[1];

         for(int i = 0; i < items.size(); ++i) {
            DecorationRenderer[] shapes = (DecorationRenderer[])items.get(i);
            blocks[0] = this.layout.getStartBlock(i);
            if (blocks.length == 2) {
               blocks[1] = this.layout.getEndBlock(i);
            }

            // getBounds reads lineIndex, so it must be called before the increment below.
            DecorationRenderer[] converted = ShapeConverter3.convert(shapes, this.getBounds(hasOutline), blocks, true);
            ListUtil.add(this.results, (Object)converted);
            ++this.lineIndex;
         }

      }
   }

   private BoundsRect getBounds(boolean hasOutline) {
      BoundsRect effective;
      // With outline, the combined text bounds are used. Otherwise bounds are built from the
      // layout width bits and widened to the text bounds when those are larger.
      if (hasOutline) {
         effective = this.bounds;
      } else {
         float col0x = 0.0F;
         long layoutBits;
         // The low 32 bits read as a float give the third bounds value, and FloatBits gives the
         // fourth.
         float layoutY = Float.intBitsToFloat((int)(layoutBits = this.layout.getLayoutWidth()));
         float layoutWidth = FloatBits.bitsToFloat(layoutBits);
         if (Float.intBitsToFloat((int)layoutBits) < this.bounds.getHeight()) {
            layoutY = this.bounds.getHeight();
            col0x = this.bounds.getX();
         }

         effective = new BoundsRect(col0x, 0.0F, layoutY, layoutWidth);
      }

      if (this.fontProps.getColorIndex() == 0) {
         // Alignment 0 narrows the bounds to the current line's own width.
         effective = new BoundsRect(effective.getX(), effective.getY(), this.lineWidths[this.lineIndex], effective.getWidth());
      }

      return effective;
   }

   private static int fontStyle(FontProperties2 props) {
      // Bold sets 1, italic 2 and underline 4. For example, bold with underline gives 5.
      int flags = 0;
      if (props.getBold()) {
         flags = 1;
      }

      if (props.getItalic()) {
         flags |= 2;
      }

      if (props.getUnderline()) {
         flags |= 4;
      }

      return flags;
   }
}
