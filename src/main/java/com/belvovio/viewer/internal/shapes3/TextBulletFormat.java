package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Bullet format whose values live in lazily created effective data.
 */
public class TextBulletFormat extends LazyValueNode implements GlyphNode {
    /**
     * Shared function object that builds empty effective data from an owner and existing data,
     * reachable both through the typed createEmpty and through the untyped invoke.
     */
    static final BinaryFunction<TextBulletFormat, TextStyle6, TextStyle6> createEmptyFactory =
            new BinaryFunction() {
                // Returns a fixed identifier string for this delegate; nothing here computes it.
                @Override
                public final String getDelegateId() {
                    return "Aspose.Slides.BulletFormatEffectiveData.CreateEmpty(Aspose.Slides.BulletFormat,Aspose.Slides.BulletFormatEffectiveData)";
                }

                public final TextStyle6 createEmpty(TextBulletFormat owner, TextStyle6 data) {
                    return TextStyle6.createEmpty(owner, data);
                }

                // Casts both untyped arguments, so passing anything other than a TextBulletFormat
                // and a TextStyle6 throws ClassCastException.
                @Override
                public Object invoke(Object owner, Object data) {
                    return createEmpty((TextBulletFormat) owner, (TextStyle6) data);
                }
            };
    /**
     * Created together with this object and passed to createValue as is, so the effective data
     * receives this same instance.
     */
    private final ColorFormat fontFormat = new ColorFormat(this);
    private PictureData paragraphFormat;
    private ByteListHolder indentFormat;
    private BulletFont spacingFormat;
    private TextPortion effectiveSource;

    /**
     * Sub-formats stay null here and are only assigned in onInitialize.
     */
    TextBulletFormat(Copyable source) {
        super(source);
    }

    /**
     * Detaches the existing font format and then creates the three sub-formats, each bound to this
     * object.
     */
    @Override
    void onInitialize() {
        fontFormat.detach();
        paragraphFormat = new PictureData(this);
        indentFormat = new ByteListHolder(this);
        spacingFormat = new BulletFont(this);
    }

    /**
     * Builds the effective data from a copy and the four sub-format objects; getEffectiveData
     * casts getValue back to this type.
     */
    @Override
    Object createValue() {
        return new BulletFormatImpl(copy(), fontFormat, paragraphFormat, indentFormat, spacingFormat);
    }

    final BulletFormatImpl getEffectiveData() {
        return (BulletFormatImpl) getValue();
    }

    @Override
    public final byte getStyle3() {
        if (hasValue())
            return getEffectiveData().getStyle3();
        else
            return -1;
    }

    /**
     * The sentinel passed to resolveIfChanged matches the fallback of getStyle3, so a setter and
     * its getter agree on what "unset" means.
     */
    @Override
    public final void setStyle(byte value) {
        resolveIfChanged((byte) -1, value);

        if (hasValue())
            getEffectiveData().setStyle(value);
    }

    @Override
    public final char getChar() {
        if (hasValue())
            return getEffectiveData().getChar();
        else
            return '\uffff';
    }

    /**
     * After storing the character, it also sets the text to a one-character string made from it,
     * so for example setChar('x') leaves getText returning "x" once data exists.
     */
    @Override
    public final void setChar(char value) {
        resolveIfChanged('\uffff', value);

        if (hasValue())
            getEffectiveData().setChar(value);

        setText(StringUtil.newString(new char[]{value}));
    }

    final String getText() {
        if (hasValue())
            return getEffectiveData().getTextValue();
        else
            return StringUtil.DEFAULT_FONT;
    }

    /**
     * Writes the text into the effective data's font name field, which getText reads back as the
     * text value.
     */
    final void setText(String value) {
        resolveIfChanged(StringUtil.DEFAULT_FONT, value);

        if (hasValue())
            getEffectiveData().setFontName(value);
    }

    @Override
    public final FontDescriptor getFont() {
        if (hasValue())
            return getEffectiveData().getFont();
        else
            return null;
    }

    @Override
    public final void setFont(FontDescriptor value) {
        resolveIfChanged(null, value);

        if (hasValue())
            getEffectiveData().setFont(value);
    }

    @Override
    public final float getHeight() {
        if (hasValue())
            return getEffectiveData().getHeight();
        else
            return Float.NaN;
    }

    @Override
    public final void setHeight(float value) {
        resolveIfChanged(Float.NaN, value);

        if (hasValue())
            getEffectiveData().setHeight(value);
    }

    /**
     * Returned without resolving, so it is available even before any effective data exists.
     */
    @Override
    public final Color4 getFontFormat() {
        return fontFormat;
    }

    @Override
    public final short getLevel() {
        if (hasValue())
            return getEffectiveData().getLevel();
        else
            return -1;
    }

    @Override
    public final void setLevel(short value) {
        resolveIfChanged(-1, value);

        if (hasValue())
            getEffectiveData().setLevel(value);
    }

    @Override
    public final byte getBulletIndex() {
        if (hasValue())
            return getEffectiveData().getBulletIndex();
        else
            return -1;
    }

    @Override
    public final void setBulletIndex(byte value) {
        resolveIfChanged((byte) -1, value);

        if (hasValue())
            getEffectiveData().setBulletIndex(value);
    }

    @Override
    public final byte getTabStop() {
        if (hasValue())
            return getEffectiveData().getTabStop();
        else
            return -1;
    }

    @Override
    public final void setTabStop(byte value) {
        resolveIfChanged((byte) -1, value);

        if (hasValue())
            getEffectiveData().setTabStop(value);
    }

    @Override
    public final byte getAlignment() {
        if (hasValue())
            return getEffectiveData().getAlignment();
        else
            return -1;
    }

    @Override
    public final void setAlignment(byte value) {
        resolveIfChanged((byte) -1, value);

        if (hasValue())
            getEffectiveData().setAlignment(value);
    }

    /**
     * Calls ensureInitialized first because the sub-formats are null until onInitialize has run.
     */
    @Override
    public final IParagraphFormat getParagraphFormat() {
        ensureInitialized();
        return paragraphFormat;
    }

    final ByteListHolder getIndentFormat() {
        ensureInitialized();
        return indentFormat;
    }

    final BulletFont getSpacingFormat() {
        ensureInitialized();
        return spacingFormat;
    }

    final PictureData getParagraphFormatImpl() {
        ensureInitialized();
        return paragraphFormat;
    }

    /**
     * Returns the effective data's enabled flag, and false when no data exists.
     */
    final boolean isEmpty() {
        if (hasValue())
            return getEffectiveData().isEnabled();
        else
            return false;
    }

    final boolean isLinked() {
        if (hasValue())
            return getEffectiveData().hasFontId();
        else
            return false;
    }

    /**
     * Resolving before copying guarantees effective data exists even when only the overrider had
     * data.
     */
    final void applyFrom(GlyphNode overrider) {
        if (!hasValue() && !((LazyValueNode) overrider).hasValue())
            return;

        resolve();
        getEffectiveData().copyFrom(overrider);
    }

    final void applyTo(GlyphNode overrider) {
        if (!hasValue() && !((LazyValueNode) overrider).hasValue())
            return;

        resolve();
        getEffectiveData().mergeFrom(overrider);
    }

    final void applyData(TextStyle6 data) {
        resolve();
        getEffectiveData().loadFromRunProps(data);
    }

    /**
     * Two sides that both lack data count as equal and return true; otherwise equality is decided
     * by the effective data.
     */
    final boolean tryMerge(GlyphNode other) {
        if (!hasValue() && !((LazyValueNode) other).hasValue())
            return true;

        resolve();
        return getEffectiveData().isEqualTo(other);
    }

    final void removeFrom(GlyphNode overrider) {
        if (!hasValue() && !((LazyValueNode) overrider).hasValue())
            return;

        resolve();
        getEffectiveData().applyTo(overrider);
    }

    final void addTo(GlyphNode overrider) {
        if (!hasValue() && !((LazyValueNode) overrider).hasValue())
            return;

        resolve();
        getEffectiveData().fillMissingFrom(overrider);
    }

    // Without own data: one more than the source's id, kept to 32 bits.
    @Override
    public long getShapeId() {
        // Without data, the source run's id is masked to 32 bits, incremented and masked again.
        // Source id 5 gives 6, source id 0xFFFFFFFF wraps to 0, and a missing source gives 1.
        if (!hasValue())
            return (1L + (((getResolvedSource() != null ? getResolvedSource().getFormatInternal().getShapeId() : 0L) & 0xFFFFFFFFL))) & 0xFFFFFFFFL;
        else
            return getEffectiveData().getShapeId();
    }

    // Caches the first run of the enclosing paragraph; looked up again when that run no longer belongs to it.
    final TextPortion getResolvedSource() {
        // Looks up again on the first call, or when the cached run's text frame is null or no
        // longer equals the stored paragraph. A null cached run is not looked up again once
        // resolution has happened.
        if (!sourceResolved || effectiveSource != null && (effectiveSource.getTextFrame() == null || !effectiveSource.getTextFrame().equals(sourceRef))) {
            // The one-element array seeds the search with the previous paragraph and receives the
            // ancestor found.
            Paragraph2[] holder = new Paragraph2[] {sourceRef};
            boolean hasRuns = AncestorLookup.findAncestorOfType(Paragraph2.class, copy(), holder);
            // The paragraph's run count is read only when an ancestor was found, thanks to the
            // short-circuit.
            hasRuns = hasRuns && holder[0].getRuns().getCount() > 0;
            sourceRef = holder[0];

            // Only the first run is cached; when the paragraph has no runs, the cached run is left
            // unchanged.
            if (hasRuns)
                effectiveSource = (TextPortion) sourceRef.getRuns().get(0);

            // Set even when no run was found, so later calls skip the lookup unless the cached run
            // has moved.
            sourceResolved = true;
        }

        return effectiveSource;
    }

    /**
     * Declared after use; together with sourceRef it forms the lookup cache used by
     * getResolvedSource.
     */
    private boolean sourceResolved;
    private Paragraph2 sourceRef;
}
