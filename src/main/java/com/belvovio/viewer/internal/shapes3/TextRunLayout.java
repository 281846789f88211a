/*
 * Measures and paints a math text node as a sequence of glyph runs. The constructor normalizes the
 * text, adjusts the caller's BorderBox for baseline shift and for first-character rules, and
 * splits the text into runs. computeBounds builds the fonts, lays the runs out on a throwaway
 * bitmap graphics, and stores each run's font and position in its attributes. paint then draws
 * every run from those attributes, so computeBounds must run before paint, which also takes its
 * baseline offset from that pass.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.InstanceFactory;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class TextRunLayout extends ShapeNode {
    public final String text;
    public final float fontSize;
    public final float fontSizeInches;
    public final boolean italic;
    public final int lineSpacing;
    /**
     * Filled by TextRun3.splitRuns; layoutRun replaces each run's attributes and layoutLine
     * positions them.
     */
    private final ItemList<TextRun3> glyphRuns;
    /**
     * Vertical offset used by paint; copied from pendingOffset only when bounds are computed.
     */
    private float baselineOffset = 0.0F;
    /**
     * Baseline-shift offset, worked out in the constructor before the font shrinks.
     */
    private float pendingOffset = 0.0F;

    BorderBox context = new BorderBox();

    // registers how new Vector3F3 instances are created
    static {
        TypeUtil.registerFactory(Vector3F3.class, new InstanceFactory() {
            public Vector3F3 createVector() {
                return new Vector3F3();
            }

            @Override
            public Object create() {
                return createVector();
            }
        });
    }

    public final MathText getFont() {
        return (MathText) node;
    }

    TextRunLayout(MathText mathText, DataProvider provider, BorderBox style, String overrideText) {
        super(mathText, provider);
        this.glyphRuns = new ItemList<>();
        ShapeTextOwner format = mathText.getFormat();
        // A non-empty overrideText takes precedence over the node's own text; symbols are then
        // converted according to the format's classification.
        String value = StringUtil.isEmpty(overrideText) ? mathText.getText() : overrideText;
        if (!StringUtil.isEmpty(value)) {
            value = MathSymbolFonts.convertMathSymbols(value, MathText.classifyFormat(format));
            MutableString builder = null;

            // drop the invisible function-application character in front of '('
            for (int i = 0; i < value.length(); ++i) {
                // For example sin, U+2061, ( becomes sin(. The builder is only created at a match,
                // so text without this pair is kept as is.
                if (value.charAt(i) == '\u2061' && i + 1 < value.length() && value.charAt(i + 1) == '(') {
                    builder = new MutableString(value.length());
                    if (i > 0) {
                        builder.appendSubstring(value, 0, i);
                    }
                } else if (builder != null) {
                    builder.appendChar(value.charAt(i));
                }
            }

            if (builder != null) {
                value = builder.toString();
            }
        }

        this.text = value;
        // The offset is taken from the width before it shrinks: lineWidth 24 and shift 30 give
        // -7.2, then the width becomes 15.984. The style object passed in is modified, so the
        // caller sees the change.
        if (!FloatUtil.isNaN(format.getBaselineShift()) && format.getBaselineShift() != 0.0F) {
            this.pendingOffset = -0.01F * style.lineWidth * format.getBaselineShift();
            style.lineWidth *= 0.666F;
        }

        if (style.visible && !StringUtil.isEmpty(this.text)) {
            // Text starting with a letter or digit is held to at least 0.64 of the default font
            // size, so a default of 20 lifts 10 to 12.8; any other first character shrinks the
            // width by 0.86.
            if (CharUtils.isLetter(this.text.charAt(0)) || CharUtils.isNumber(this.text.charAt(0))) {
                if (style.lineWidth / this.getLayoutContext().defaultFontSize < 0.64D) {
                    style.lineWidth = this.getLayoutContext().defaultFontSize * 0.64F;
                }
            } else {
                style.lineWidth *= 0.86F;
            }
        }

        this.fontSize = style.lineWidth;
        // cornerRadius becomes the spacing mode given to layoutLine: 2 turns off wide-run spacing,
        // and 0 drops the space after a wide first run.
        this.lineSpacing = style.cornerRadius;
        this.fontSizeInches = style.lineWidth / 96.0F;
        this.italic = style.locked;
        TextRun3.splitRuns(this.text, this.glyphRuns);
        // Copied last, so context holds the final adjusted width.
        style.copyTo(this.context);
    }

    @Override
    protected ShapeAdjust computeBounds(final PointF2 position) {
        // Italic text uses 0.65 of the size for the spacing around wide runs. The font is made at
        // fontSize*72/96, so 16 becomes 12, and the small font at 0.9 of that.
        float spacing = PaperSizes.scaleValue(this.italic ? this.fontSize * 0.65F : this.fontSize);
        final float pointSize = this.fontSize * 72.0F / 96.0F;
        FontStyleOptions options = new FontStyleOptions();
        options.normalFont = new GlyphFontProvider() {
            @Override
            public FontValue getFont(String runText, byte kind) {
                return TextRunLayout.this.getLayoutContext().createFont(TextRunLayout.this.getFont(), kind, pointSize);
            }
        };
        options.smallFont = new GlyphFontProvider() {
            @Override
            public FontValue getFont(String runText, byte kind) {
                return TextRunLayout.this.getLayoutContext().createFont(TextRunLayout.this.getFont(), kind, pointSize * 0.9F);
            }
        };
        options.spacing = spacing;
        options.scale = this.fontSizeInches;
        TransformState state = this.layoutLine(this.glyphRuns, options.copy(), this.lineSpacing).copy();
        Vector3F3 extent = state.matrix.copy();
        // Set here rather than in the constructor, so paint applies no offset until a bounds pass
        // has run.
        this.baselineOffset = this.pendingOffset;
        float width = state.angle;
        FloatRectangle bounds = new FloatRectangle();
        // Left and width hold the line's posX and posY, and scale holds the total advance width
        // from layoutLine.
        bounds.left = extent.posX;
        bounds.savedLeft = extent.posX;
        bounds.width = extent.posY;
        bounds.savedWidth = extent.posY;
        ShapeAdjust result = new ShapeAdjust();
        result.position = bounds;
        result.scale = width;
        return result;
    }

    /**
     * Lays out the runs in order, placing each at the running advance and merging its extent into
     * the line extent with Vector3F3.add. It returns the advance in angle and the extent in
     * matrix. posZ starts at the lowest float, and an empty list returns this zero-advance state
     * without creating any graphics.
     */
    private TransformState layoutLine(IList2<TextRun3> runs, FontStyleOptions options, int spacingMode) {
        Vector3F3 extent = new Vector3F3();
        extent.posX = 0.0F;
        extent.posY = 0.0F;
        extent.posZ = -3.4028235E38F;
        TransformState state = new TransformState();
        state.angle = 0.0F;
        state.matrix = extent;
        if (runs.size() == 0) {
            return state;
        }
        // The 2x2 bitmap supplies a Graphics2 used only for measuring; both are disposed in
        // finally, the graphics first.
        RasterBitmap bitmap = new RasterBitmap(2, 2);

        try {
            Graphics2 graphics = Graphics2.create(bitmap);

            try {
                if (runs.size() > 1) {
                    // Slots are filled with copyTo rather than by assignment, so each one must
                    // already hold an instance after createInstance.
                    Vector3F3[] runExtents = (Vector3F3[]) SystemArray.unwrap(
                            SystemArray.createInstance(TypeUtil.toType(Vector3F3.class), runs.size()));
                    state.angle = 0.0F;

                    for (int i = 0; i < runs.size(); ++i) {
                        TextRun3 run = runs.get_Item(i);
                        TransformState runState = this.layoutRun(graphics, run, options.copy()).copy();
                        // A run's X is the advance before it; any leading spacing is added below.
                        run.attributes.fillFormat.X = state.angle;
                        runState.matrix.copyTo(runExtents[i]);
                        state.angle += runState.angle;
                        state.matrix.add(runState.matrix.copy()).copyTo(state.matrix);
                        // A minus sign as the first run gets no wide spacing when nothing precedes
                        // this node or when the previous sibling is a TextRunLayout holding just
                        // "=".
                        if (i == 0 && "\u2212".equals(run.text) && (previousSibling == null
                                || TypeUtil.isInstance(previousSibling, TextRunLayout.class)
                                && "=".equals(((TextRunLayout) previousSibling).text))) {
                            run.wide = false;
                        }

                        // With spacing 3, mode 1, widths 10, 5 and 10, and only the middle run
                        // wide, the X positions are 0, 13 and 21 and the total advance is 31,
                        // because the wide run gets 3 before and 3 after. No space is added after
                        // the last run, or after the first run in mode 0.
                        if (run.wide && spacingMode != 2) {
                            if (i > 0) {
                                run.attributes.fillFormat.X += options.spacing;
                                state.angle += options.spacing;
                            }

                            if (i + 1 < runs.size() && run.wide && (i != 0 || spacingMode != 0)) {
                                state.angle += options.spacing;
                            }
                        }
                    }

                    for (int i = 0; i < runs.size(); ++i) {
                        // Adds the difference between the line's combined posX and the run's own
                        // posX to the run's baseline Y.
                        runs.get_Item(i).attributes.fillFormat.Y += state.matrix.posX - runExtents[i].posX;
                    }
                } else if (runs.size() > 0) {
                    this.layoutRun(graphics, runs.get_Item(0), options.copy()).copy().copyFrom(state);
                }
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }

        return state;
    }

    /**
     * Measures one run: the advance width comes from measureText, and the vertical metrics are
     * summed from measureChar per code point and then scaled from table units to the font size. It
     * replaces run.attributes, leaving the X of fillFormat at 0 for layoutLine to fill in.
     */
    private TransformState layoutRun(Graphics2 graphics, TextRun3 run, FontStyleOptions options) {
        Vector3F3 extent = new Vector3F3();
        extent.posX = 0.0F;
        extent.posY = 0.0F;
        extent.posZ = -3.4028235E38F;
        FontValue font;
        // The small font applies only to single-character italic runs whose parent has no ancestor
        // group.
        if (this.italic && run.text.length() == 1 && !ChildLayoutItem.hasAncestorGroup(this.parent)) {
            font = options.smallFont.getFont(run.text, run.kind);
        } else {
            font = options.normalFont.getFont(run.text, run.kind);
        }

        float width = measureText(graphics, run.text, font, options.spacing, options.scale);
        // A font size of 12 units gives 12*4/3/96 = 0.1667, turning a table ascent of 64 into
        // about 10.67.
        float unitScale = font.getSizeInUnits() * 4.0F / 3.0F / 96.0F;
        Iterator iterator = new TextSequence(run.text).newTextEnumerator();

        try {
            while (iterator.hasNext()) {
                extent.add(measureChar(((CodePoint) iterator.next()).duplicate()).copy().copy()).copyTo(extent);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        extent.posX *= unitScale;
        extent.posY *= unitScale;
        extent.posZ *= unitScale;
        ShapeStyle8 style = new ShapeStyle8();
        style.transform = font;
        // lineFormat holds the width and extent.sumXY(); opacity holds posX, the ascent in
        // measureChar; fillFormat holds the baseline posZ as Y.
        style.lineFormat = new PointF2(width, extent.sumXY());
        style.opacity = extent.posX;
        style.fillFormat = new PointF2(0.0F, extent.posZ);
        run.attributes = style;
        TransformState state = new TransformState();
        state.angle = width;
        extent.copyTo(state.matrix);
        return state;
    }

    /**
     * Advance width of a string, adjusted for trailing whitespace and a final period.
     */
    private static float measureText(Graphics2 graphics, String value, FontValue font, float spacing, float scale) {
        float width = graphics.measureString(value, font, new FloatPoint(0.0F, 0.0F), StringFormat2.getDefault()).getX();

        // text with surrogate pairs is measured with the native font
        for (int i = 0; i < value.length(); ++i) {
            // Any surrogate replaces the first measurement with java.awt.Font string bounds from
            // the native render context.
            if (Character.isSurrogate(value.charAt(i))) {
                width = (float) FontValue.toNativeFont(font)
                        .getStringBounds(value, graphics.getNativeGraphics().getFontRenderContext()).getWidth();
                break;
            }
        }

        int index = value.length() - 1;
        // Walks back over trailing whitespace. A space adds spacing when the width so far is not
        // positive, or when the string is longer than one char and the space is not U+00A0. A lone
        // U+00A0 with positive width therefore adds nothing.
        while (index >= 0) {
            if (CharUtils.isWhiteSpace(value, index)) {
                if (width <= 0.0F || value.length() > 1 && value.charAt(index) != '\u00a0') {
                    width += spacing;
                }
                index--;
                continue;
            }

            // A period followed by trailing whitespace, as in "x. ", pulls the width back by
            // 5*scale; a period at the very end does not.
            if (index < value.length() - 1 && value.charAt(index) == '.') {
                width += -5.0F * scale;
            }
            break;
        }

        return width;
    }

    /**
     * Returns fixed metrics for one code point: posX is the ascent, posY the descent and posZ the
     * baseline, in units that layoutRun scales by font size. A surrogate pair is first mapped
     * through MathSymbolFonts, and an unmapped pair yields a default Vector3F3.
     */
    private static Vector3F3 measureChar(CodePoint codePoint) {
        float descent = 0.0F;
        char symbol;
        if (codePoint.isPair) {
            char[] converted = {'\0'};
            boolean notFound = !MathSymbolFonts.tryGetChar(codePoint.toString(), converted);
            symbol = converted[0];
            if (notFound) {
                return new Vector3F3();
            }
        } else {
            symbol = codePoint.highChar;
        }

        float ascent;
        float baseline;
        // Defaults are 45/-30 for characters that are neither uppercase nor digits, 68/-7 for the
        // listed tall letters, and 64/-11 for uppercase letters and digits.
        if (!CharUtils.isUpper(symbol) && !CharUtils.isDigit(symbol)) {
            ascent = 45.0F;
            baseline = -30.0F;
            switch (symbol) {
                case 'b':
                case 'd':
                case 'f':
                case 'h':
                case 'i':
                case 'j':
                case 'k':
                case 'l':
                case '\u03b2':
                case '\u03b4':
                case '\u03b6':
                case '\u03b8':
                case '\u03bb':
                case '\u03be':
                case '\u03c8':
                    ascent = 68.0F;
                    baseline = -7.0F;
                    break;
                default:
                    break;
            }
        } else {
            ascent = 64.0F;
            baseline = -11.0F;
            switch (symbol) {
                case '\u0401':
                    ascent = 80.0F;
                    baseline = 4.0F;
                    break;
                default:
                    break;
            }
        }

        // These overrides apply after the defaults, so a character can get both: 'j' ends with
        // ascent 68, descent 21 and baseline -7.
        switch (symbol) {
            case '(':
            case ')':
                ascent = 68.0F;
                descent = 22.0F;
                baseline = -7.0F;
                break;
            case 'J':
            case 'Q':
                descent = 18.0F;
                break;
            case 'g':
            case 'j':
            case 'p':
            case 'q':
            case 'y':
                descent = 21.0F;
                break;
            case '\u03b2':
            case '\u03b3':
            case '\u03b6':
            case '\u03bc':
            case '\u03be':
            case '\u03c1':
            case '\u03c2':
            case '\u03c6':
                descent = 19.0F;
                break;
            case '\uf0e0':
                ascent = 70.0F;
                baseline = -16.0F;
                break;
            default:
                break;
        }

        Vector3F3 metrics = new Vector3F3();
        metrics.posX = ascent;
        metrics.posY = descent;
        metrics.posZ = baseline;
        return metrics;
    }

    @Override
    public void paint(StyleBinding binding) {
        TransformablePaint paint = this.createRenderer();
        Graphics2 graphics = binding.primary;

        // Reads the font and position that layoutRun and layoutLine stored in each run, so these
        // exist only after computeBounds.
        Iterator iterator = this.glyphRuns.getEnumerator();

        try {
            while (iterator.hasNext()) {
                TextRun3 run = (TextRun3) iterator.next();
                ShapeStyle8 style = run.attributes.copy();
                PointF2 location = style.fillFormat.copy();
                // Y includes baselineOffset, so a baseline shift moves every run together.
                graphics.drawString(run.text, style.transform, paint, location.X, this.baselineOffset + location.Y,
                        StringFormat2.getDefault());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Builds the paint from the node's format, which is cast to PortionFormat.
     */
    final TransformablePaint createRenderer() {
        PortionFormat format = (PortionFormat) this.getFont().getFormat();
        return this.getLayoutContext().paintFactory.invoke(format);
    }

    /**
     * Value bundle passed by copy into layoutLine and layoutRun; equality compares the two
     * providers with ObjectUtils.equalsValue and the floats with ==.
     */
    private static class FontStyleOptions extends AbstractValueProvider {
        public GlyphFontProvider normalFont;
        public GlyphFontProvider smallFont;
        public float spacing;
        public float scale;

        public void copyTo(FontStyleOptions target) {
            target.normalFont = this.normalFont;
            target.smallFont = this.smallFont;
            target.spacing = this.spacing;
            target.scale = this.scale;
        }

        public FontStyleOptions copy() {
            FontStyleOptions result = new FontStyleOptions();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(FontStyleOptions other) {
            if (ObjectUtils.equalsValue(other.normalFont, this.normalFont) && ObjectUtils.equalsValue(other.smallFont, this.smallFont)) {
                if (other.spacing != this.spacing) {
                    return false;
                } else {
                    return other.scale == this.scale;
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return HashUtil.combine(this.normalFont, this.smallFont, this.spacing, this.scale);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof FontStyleOptions) ? false : this.sameAs((FontStyleOptions) obj);
            }
        }

        /**
         * Both clone and Clone return a fresh copy that shares the same provider objects.
         */
        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Callback that picks a font for a run's text and kind; both implementations in computeBounds
     * ignore the text.
     */
    private abstract static class GlyphFontProvider extends Delegate {
        public abstract FontValue getFont(String runText, byte kind);
    }
}
