/*
 * Represents one run of text in a paragraph: its string, its PortionFormat, an optional
 * header/footer field and a PortionBounds renderer made with it. The container is held in one
 * field; copy returns it, and the collection uses that to refuse portions already placed.
 * setContainer also clears the cached text body and paragraph, which getTextBody and
 * getParagraphInfo find again by walking ancestors from the container. When a field is present,
 * getDisplayText resolves it against the owning slide's number and stores the result as the text.
 * Text changes go through assignText, which rejects paragraph breaks and notifies the owning frame
 * only when the string actually changed.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.Constants;
import com.belvovio.viewer.internal.core.api.shapes.common.css2.HashProvider;
import com.belvovio.viewer.internal.c.a.s.c.css2.LicenseLoader;
import com.belvovio.viewer.internal.c.a.s.c.css2.LookupTables;
import com.belvovio.viewer.internal.c.a.s.c.css2.StaticHolder;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Arrays;

public class TextPortion implements Copyable, ShapeText {
    public TextPortion() {
        // Starts from StringUtil.DEFAULT_FONT as text, the same constant hasContent treats as no
        // content.
        this(StringUtil.DEFAULT_FONT);
    }

    public TextPortion(String text) {
        // The format is created with this portion as owner and no container is set, so copy()
        // returns null until a collection adopts the portion.
        format = new PortionFormat(this);
        this.text = text;
        renderer = new PortionBounds(this);
    }

    public TextPortion(TextPortion basePortion) {
        this(StringUtil.DEFAULT_FONT);
        // Copies format, text and a new HeaderFooter built from the base field, but not the
        // container, so the copy can still be added to a collection.
        format.copyFrom((ElementBaseType) basePortion.format);

        text = basePortion.getTextInternal();
        if (basePortion.hasField()) {
            field = new HeaderFooter(this, basePortion.field);
        }
    }

    TextPortion(PortionFormat format) {
        this(StringUtil.DEFAULT_FONT);
        // Only the format is copied; the text stays at the default.
        this.format.copyFrom((ElementBaseType) format);
    }

    TextPortion(PortionFormat format, TextPortionCollection2 parent) {
        // A null parent is rejected first. Unlike the other constructors this one joins parent at
        // once through addPortionInternal, which skips the in-use check of addPortion.
        if (parent == null) {
            throw new ArgumentNullException3("container");
        }
        this.text = StringUtil.DEFAULT_FONT;
        this.container = parent;
        this.format = new PortionFormat(this);
        this.format.copyFrom((ElementBaseType) format);
        renderer = new PortionBounds(this);

        // Added last, after format and renderer exist, because adding notifies the owner with this
        // portion's format.
        parent.addPortionInternal(this);

    }

    @Override
    public final ShapeTextOwner getEffectiveFormat() {
        return format;
    }

    PortionFormat format;

    final PortionFormat getFormatInternal() {
        return format;
    }

    @Override
    public final String getText() {
        // The document's user context is read as ObjectPairEntry metadata only when both a text
        // body and its document exist; otherwise null is passed on.
        ObjectPairEntry metaData =
                (getTextBody() == null || getTextBody().getDocument() == null)
                        ? null
                        : (ObjectPairEntry) ((Presentation2) getTextBody().getDocument())
                                .getUserContext();

        String[] metaResult = {null};
        String[][] metaParts = new String[1][];
        byte[][] rawResult = new byte[1][];

        // resolveTextFormat returns flags and hands back bytes through the one-element rawResult
        // array.
        int[] metaFlags = Presentation2.resolveTextFormat(metaData, rawResult);
        byte[] rawBytes = rawResult[0];

        // metaParts starts from the product info strings; when the flags equal presetValuesB and
        // bytes are present, it is replaced by the decoded bytes split on any line-break form.
        metaParts[0] = LicenseLoader.getProductInfo();
        if (Arrays.equals(metaFlags, PresetTables.presetValuesB)) {
            if (rawBytes != null && rawBytes.length > 0) {
                metaParts[0] =
                        StringUtil.split(
                                Presentation2.decodeText(rawBytes),
                                new String[] {"\r\n", "\n", "\r", "\n\r"},
                                0);
            }
        }

        // The hash starts as EXPECTED_HASH; if HashProvider reports FALLBACK_HASH, a refresh is
        // tried and its hash taken, returning to EXPECTED_HASH if the refresh throws
        // IllegalStateException.
        int[] hashValues = LookupTables.EXPECTED_HASH;

        HashProvider.getInstance();
        if (HashProvider.getHash() == LookupTables.FALLBACK_HASH) {
            try {
                HashProvider.getInstance().refresh();
                HashProvider.getInstance();
                hashValues = HashProvider.getHash();
            } catch (IllegalStateException cacheEx) {
                hashValues = LookupTables.EXPECTED_HASH;

                CommonUtil.ignoreException(cacheEx);
            }
        }

        metaResult[0] = StringUtil.concat(" ", metaParts[0]);

        // The display text is returned unchanged when any of the four conditions holds; otherwise
        // it passes through normalizeProductName first.
        if ((Arrays.equals(LicenseLoader.getLicenseBytes(), Constants.nameBytes)
                        && StaticHolder.getSharedValue() != null
                        && StaticHolder.getSharedValue() instanceof LicenseLoader)
                || Arrays.equals(metaFlags, PresetTables.presetValuesC)
                || Arrays.equals(hashValues, LookupTables.FALLBACK_HASH)
                || Arrays.equals(metaFlags, PresetTables.presetValuesB)) {
            return getDisplayText();
        } else {
            return LicenseLoader.normalizeProductName(getDisplayText());
        }
    }

    @Override
    public final void setText(String value) {
        // Goes through assignText, so paragraph breaks are rejected and unchanged text raises no
        // notification.
        assignText(value);
    }

    /**
     * Optional header/footer field; when set, getDisplayText replaces the stored text with its
     * resolved value.
     */
    private HeaderFooter field;

    final boolean hasField() {
        return field != null;
    }

    @Override
    public final HeaderFooterHolder getField() {
        return field;
    }

    @Override
    public final void setField(HeaderFooterTypeSource type) {
        // Casts the argument to HeaderFooterType; any previous field is replaced, not merged.
        this.field = new HeaderFooter(this, (HeaderFooterType) type);
    }

    @Override
    public final void setFieldText(String type) {
        this.field = new HeaderFooter(this, new HeaderFooterType(type));
    }

    @Override
    public final void clearField() {
        // The last resolved value stays in text after the field is removed.
        this.field = null;
    }

    final void copyFrom(TextPortion basePortion) {
        // Copies format and field but not text or container; a source without a field leaves this
        // portion's field as it was.
        getFormatInternal().copyFrom((ElementBaseType) basePortion.getFormatInternal());
        if (basePortion.hasField()) {
            this.field = new HeaderFooter(this, basePortion.field);
        }
    }

    private String text = "";

    final void assignText(String newText) {

        // The check runs before any state changes, so a rejected call keeps the old text.
        if (StringUtil.indexOfAny(newText, ParagraphCollection2.paragraphBreakChars) != -1) {
            throw new TextException(
                    "Can\'t assign string which contains paragraph break character");
        }

        String oldText = getTextInternal();
        setTextInternal(newText);

        // Assigning the same string again sends no notification.
        if (!StringUtil.equals(getTextInternal(), oldText)) {
            notifyChanged();
        }
    }

    final boolean hasContent() {
        // && binds tighter than ||, so a field alone is enough; otherwise the text must be
        // non-null and differ from DEFAULT_FONT.
        return field != null
                || getTextInternal() != null
                        && !StringUtil.equals(getTextInternal(), StringUtil.DEFAULT_FONT);
    }

    private TextPortion parent;

    final TextPortion getParent() {
        return parent;
    }

    final void setParent(TextPortion value) {
        parent = value;
    }

    final boolean containsNonLatin() {
        // An empty format counts as non-Latin without looking at the text.
        if (getFormatInternal().isEmpty()) {
            return true;
        }
        for (int i = 0; i < getDisplayText().length(); i++) {
            char c = getDisplayText().charAt(i);
            // Chars strictly between 128 and 1424, or between 1535 and 12255, return true; e.g.
            // 'é' (233) matches, while 'A' (65) and 1500 do not.
            if (c > 128 && c < 1424) {
                return true;
            }

            if (c > 1535 && c < 12255) {
                return true;
            }
        }
        return false;
    }

    final String formatFieldNumber(int index) {
        // On success the resolved value is stored and returned; otherwise the current text comes
        // back unchanged.
        String[] holder = {null};
        boolean resolveOk = resolveField(index, holder);
        String candidate = holder[0];

        if (resolveOk) {
            setTextInternal(candidate);
            return candidate;
        } else {
            return getTextInternal();
        }
    }

    final boolean resolveField(int pageNumber, String[] output) {
        HeaderFooterHolder entry = getField();
        if (entry != null) {
            // A slidenum field uses -1 to mean no page number, which yields DEFAULT_FONT; any
            // other number is formatted with the current culture.
            if ("slidenum".equals(entry.getType().getName())) {
                output[0] =
                        pageNumber != -1
                                ? IntUtils.toStringWith(
                                        pageNumber, CultureInfo2.getCulture())
                                : StringUtil.DEFAULT_FONT;
                return true;
            }

            // Other field types in HeaderFooterType.getAllTypes are formatted as dates from the
            // type name and the format's language code.
            if (HeaderFooterType.getAllTypes().containsItem((HeaderFooterType) entry.getType())) {
                output[0] =
                        DateFieldUpdater.formatDate(
                                entry.getType().getName(),
                                getEffectiveFormat() != null ? getEffectiveFormat().getLanguageCode() : null);
                return true;
            }
        }

        // No field, or a type outside the known set, clears the output and reports failure.
        output[0] = null;
        return false;
    }

    final String getDisplayText() {
        if (hasField()) {

            // The number comes from the paragraph owner: a Slide3 gives its slide number and a
            // SlideContext2 its first slide number; any other owner, or none, returns the stored
            // text unresolved.
            SlideNode slideObj = getParagraphInfo() != null ? getParagraphInfo().getOwner() : null;
            int pageNumValue;

            if (TypeUtil.isInstance(slideObj, Slide3.class)) {
                Slide3 sld = (Slide3) slideObj;

                pageNumValue = sld.getSlideNumber();
            } else if (TypeUtil.isInstance(slideObj, SlideContext2.class)) {
                SlideContext2 lst = (SlideContext2) slideObj;
                pageNumValue = lst.getSlideDefaults().getFirstSlideNumber();
            } else {
                return getTextInternal();
            }

            String[] buffer = {null};
            boolean ok = resolveField(pageNumValue, buffer);
            String substituted = buffer[0];

            // A resolved value overwrites the stored text, so reading the text of a field portion
            // can change it.
            if (ok) {
                setTextInternal(substituted);
                return substituted;
            }
        }

        return getTextInternal();
    }

    final void notifyChanged() {
        // A portion without a container notifies nothing; otherwise the owning Paragraph2 is told.
        if (container != null) {
            container.getOwnerFrame().notifyChanged();
        }
    }

    private TextPortionCollection2 container;

    final void setContainer(TextPortionCollection2 value) {
        // Clearing both caches makes the next lookups walk the ancestors of the new container.
        container = value;
        textBody = null;
        paragraph = null;
    }

    final void resetFormat() {
        // Only drops the cached effective style; the format's own values stay.
        getFormatInternal().clearEffective();
    }

    @Override
    public final Copyable copy() {
        // Returns the container, not a copy; TextPortionCollection2 treats a non-null result as a
        // portion already in use.
        return container;
    }

    @Override
    public final SlideNode getParagraphFormat() {
        return getParagraphInfo() != null ? getParagraphInfo().getOwner() : null;
    }

    @Override
    public final Presentation getTextStyle() {
        return getParagraphInfo() != null ? getParagraphInfo().getPresentation() : null;
    }

    private String getTextInternal() {
        return text;
    }

    private void setTextInternal(String text) {
        this.text = text;
    }

    private ColorSchemeInfo textBody;

    final ColorSchemeInfo getTextBody() {
        // Looked up once and cached; a null result leaves the cache empty, so the search repeats
        // on the next call.
        if (textBody == null) {

            ColorSchemeInfo[] holder = {textBody};

            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, container, holder);
            textBody = holder[0];
        }

        return textBody;
    }

    private ObjectItem paragraph;

    final ObjectItem getParagraphInfo() {
        // Same caching as getTextBody, applied to the enclosing ObjectItem.
        if (paragraph == null) {

            ObjectItem[] holder = {paragraph};

            AncestorLookup.findAncestorOfType(ObjectItem.class, container, holder);
            paragraph = holder[0];
        }
        return paragraph;
    }

    final Paragraph2 getTextFrame() {
        return container != null ? container.getOwnerFrame() : null;
    }

    /**
     * Set in every constructor and bound to this portion.
     */
    final BoundsSource renderer;
}
