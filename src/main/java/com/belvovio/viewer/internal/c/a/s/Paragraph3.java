/*
 * Models a paragraph as an ordered list of Portion runs plus a ParagraphStyle, and tells
 * subscribed callbacks when it changes. Text is read by joining each run's display text, and
 * written by replacing all runs with one run that keeps the first run's effective format. Setting
 * a parent builds a separate paragraph-mark run (lastRun) and attaches it to that parent. Document
 * and section info are found lazily as ancestors of the owning collection and cached until the
 * collection is reassigned.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.c.a.s.c.I.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.Constants;
import com.belvovio.viewer.internal.c.a.s.c.css2.LicenseLoader;
import com.belvovio.viewer.internal.c.a.s.c.licensing.LicenseState;
import com.belvovio.viewer.internal.c.a.s.c.css2.LookupTables;
import com.belvovio.viewer.internal.c.a.s.c.css2.StaticHolder;
import com.belvovio.viewer.internal.c.a.s.c.util.TypeUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Arrays;
import java.util.Iterator;

public final class Paragraph3 implements Copyable, ParagraphAttachment, Paragraph2 {
    /**
     * Runs in text order, created with this paragraph as their owner.
     */
    private final ListLevelFormat runs;
    /**
     * Subscribers receive this paragraph on every change; ParagraphCollection2 subscribes itself
     * when the paragraph is added or inserted.
     */
    private final SingleObservable listeners = new SingleObservable();
    private ParagraphStyle paragraphFormat = new ParagraphStyle(this);
    private ShapeTextOwner parent;
    private boolean dirty;
    private ParagraphCollection2 parentCollection;
    /**
     * Cached results of the ancestor lookups in getDocumentInfo and getSectionInfo;
     * setParentCollection resets both to null.
     */
    private CachedPenData document;
    private NodePredicate section;
    SettingsProvider boundsProvider;
    /**
     * Paragraph-mark run, rebuilt by setParent and ensureParent and attached to the parent
     * container.
     */
    private Portion lastRun;

    public Paragraph3() {
        this.runs = new ListLevelFormat(this);
        this.boundsProvider = new ParagraphBoundsProvider(this);
    }

    public Paragraph3(Paragraph3 another) {
        this();
        // copyFrom appends runs, so it relies on this() having just created an empty run list.
        this.copyFrom(another);
    }

    @Override
    public ShapeTextCollection getRuns() {
        return runs;
    }

    @Override
    public Frame2 getParagraphFormat() {
        return paragraphFormat;
    }

    ParagraphStyle getFormatInternal() {
        return paragraphFormat;
    }

    @Override
    public String getText() {
        // The user context is read only when both the document info and its context are available;
        // otherwise null goes to resolveFlags.
        UserContext access = null;
        if (getDocumentInfo() != null && getDocumentInfo().getContext() != null) {
            access = (UserContext) ((PresentationDocument) getDocumentInfo().getContext()).getUserContext();
        }
        String[] paragraphText = new String[]{null};
        String[][] verificationLines = new String[][]{null};
        byte[][] licenseData = new byte[][]{null};
        // resolveFlags returns a key and may place bytes into licenseData[0].
        int[] resultKey = PresentationDocument.resolveFlags(access, licenseData);
        byte[] temp = licenseData[0];
        verificationLines[0] = LicenseLoader.getProductInfo();
        // The default product-info lines are replaced by the decoded bytes, split on any
        // line-break form, only when the key equals presetValuesB and the bytes are non-empty.
        if (Arrays.equals(resultKey, PresetTables.presetValuesB) && temp != null && temp.length > 0) {
            String licenseContent = PresentationDocument.decodeText(temp);
            verificationLines[0] = StringUtil.split(licenseContent, new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
        }
        int[] hash = LookupTables.EXPECTED_HASH;
        // The hash is re-read after validate only while it equals FALLBACK_HASH; an
        // IllegalStateException from validate restores EXPECTED_HASH.
        if (LicenseState.getInstance().getHash() == LookupTables.FALLBACK_HASH) {
            try {
                LicenseState.getInstance().validate();
                hash = LicenseState.getInstance().getHash();
            } catch (IllegalStateException toIgnore) {
                hash = LookupTables.EXPECTED_HASH;
                CommonUtil.ignoreException(toIgnore);
            }
        }

        paragraphText[0] = StringUtil.prepend(" ", verificationLines[0]);
        // The plain text is returned unchanged only when one of these checks passes.
        if (Arrays.equals(LicenseLoader.getLicenseBytes(), Constants.nameBytes) && StaticHolder.getSharedValue() != null && (StaticHolder.getSharedValue()) instanceof LicenseLoader
                || Arrays.equals(resultKey, PresetTables.presetValuesC) || Arrays.equals(hash, LookupTables.FALLBACK_HASH) || Arrays.equals(resultKey, PresetTables.presetValuesB)) {
            return getPlainText();
        }
        // Any other case passes the plain text through LicenseLoader.normalizeProductName.
        return LicenseLoader.normalizeProductName(getPlainText());
    }

    @Override
    public void setText(String value) {
        // A paragraph holds no break character, so text containing '\r' is rejected before any run
        // is touched.
        if (StringUtil.indexOfAny(value, ParagraphCollection2.paragraphBreakChars) != -1) {
            throw new TextException("Can't assign string which contains paragraph break character");
        }

        ParentContainer format = null;
        // The first run's effective format is read before clear() so the single replacement run
        // keeps it; with no runs the new Portion gets no format.
        if (getRuns().getCount() > 0) {
            format = (ParentContainer) getRuns().get(0).getEffectiveFormat();
        }

        getRuns().clear();
        if (format == null) {
            getRuns().add(new Portion(value));
        } else {
            Portion portion = new Portion(format);
            portion.setText(value);
            getRuns().add(portion);
        }
    }

    RectangleF2 getLayoutInfo() {
        return boundsProvider.getBounds();
    }

    public ShapeTextOwner getParent() {
        return this.parent;
    }

    /**
     * Expects a non-null ParentContainer, since it is cast and dereferenced without checks.
     */
    public void setParent(ShapeTextOwner value) {
        parent = value;
        ParentContainer finalParent = (ParentContainer) parent;
        Portion lastRun = new Portion();
        lastRun.format = finalParent;
        this.lastRun = lastRun;
        // The mark run gets this paragraph's run list as its container only when the parent's
        // copy() returns null.
        if (((ParentContainer) this.parent).copy() == null) {
            this.lastRun.setContainer((ListLevelFormat) getRuns());
        }
        attachAndUpdateParagraphMark();
    }

    /**
     * Returns null without side effects when no parent is set; otherwise rebuilds the mark run,
     * always links it to the run list, and returns the parent.
     */
    ShapeTextOwner ensureParent() {
        if (this.parent == null)
            return null;
        ParentContainer finalParent = (ParentContainer) this.parent;
        Portion lastRun = new Portion();
        lastRun.format = finalParent;
        this.lastRun = lastRun;
        this.lastRun.setContainer((ListLevelFormat) getRuns());
        attachAndUpdateParagraphMark();
        return parent;
    }

    /**
     * Copies format, dirty flag, parent and deep copies of each run; the parent collection,
     * listeners and mark run are not copied.
     */
    void copyFrom(Paragraph3 source) {
        paragraphFormat.copyFrom((ParagraphStyle) source.getParagraphFormat());
        dirty = source.dirty;
        parent = source.parent;
        for (int i = 0; i < source.getRuns().getCount(); ++i) {
            runs.add(new Portion((Portion) source.getRuns().get(i)));
        }
    }

    void applyFormatFrom(Paragraph3 source) {
        paragraphFormat.copyFrom(source.paragraphFormat);
        listeners.notifyObserver(this);
    }

    /**
     * Concatenates display text in run order, for example runs "He" and "llo" give "Hello"; with
     * no runs it returns "".
     */
    String getPlainText() {
        String result = "";
        for (int i = 0; i < runs.getCount(); ++i) {
            result = StringUtil.concat(result, ((Portion) runs.get(i)).getDisplayText());
        }

        return result;
    }

    boolean isDirty() {
        return dirty;
    }

    /**
     * Every call notifies listeners, even when the value does not change.
     */
    void setDirty(boolean value) {
        dirty = value;
        notifyChanged();
    }

    void notifyChanged() {
        listeners.notifyObserver(this);
    }

    void notifyParentChanged(ShapeTextOwner value) {
        listeners.notifyObserver(this);
    }

    int getIndexInCollection() {
        ParagraphCollection2 collection = getParentCollection();
        // A paragraph outside any collection reports -1.
        return collection == null ? -1 : collection.indexOf(this);
    }

    @Override
    public void addListener(Callback value) {
        listeners.subscribe(value);
    }

    @Override
    public void removeListener(Callback value) {
        listeners.unsubscribe(value);
    }

    /**
     * The mark run takes the parent of the last real run when one exists, then is attached to the
     * paragraph's parent container.
     */
    private void attachAndUpdateParagraphMark() {
        if (getRuns().getCount() > 0) {
            lastRun.setParent(((Portion) getRuns().get(getRuns().getCount() - 1)).getParent());
        }

        ((ParentContainer) parent).attachTo(lastRun);
    }

    /**
     * True when a bullet is set, when the parent container reports isEmpty(), or when any run
     * contains non-Latin text; false otherwise.
     */
    boolean hasContent() {
        if (getFormatInternal().isBulletSet()) {
            return true;
        }

        if (parent != null && ((ParentContainer) getParent()).isEmpty()) {
            return true;
        }

        Iterator iterator = getRuns().getEnumerator();
        try {
            while (iterator.hasNext()) {
                if (((Portion) iterator.next()).containsNonLatin()) {
                    return true;
                }
            }
            return false;
        } finally {
            // The iterator is disposed in finally, so an early return inside the loop still
            // releases it.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public Copyable copy() {
        return parentCollection;
    }

    ParagraphCollection2 getParentCollection() {
        return parentCollection;
    }

    void setParentCollection(ParagraphCollection2 value) {
        // Clearing the cached document and section forces the next lookup to search from the new
        // collection.
        parentCollection = value;
        document = null;
        section = null;
        notifyChanged();
    }

    CachedPenData getDocumentInfo() {
        // If no ancestor is found the cache stays null, so the lookup runs again on every call.
        if (document == null) {
            CachedPenData[] ref = new CachedPenData[]{document};

            AncestorLookup.findAncestorOfType(CachedPenData.class, parentCollection, ref);
            document = ref[0];
        }
        return document;
    }

    NodePredicate getSectionInfo() {
        if (section == null) {
            NodePredicate[] ref = new NodePredicate[]{section};
            AncestorLookup.findAncestorOfType(NodePredicate.class, parentCollection, ref);
            section = ref[0];
        }
        return section;
    }

    void clearRunsState() {
        // Effective paragraph data is cleared first, then each run's format is reset.
        paragraphFormat.clearEffectiveData();
        Iterator iterator = getRuns().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((Portion) iterator.next()).resetFormat();
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public PenDocumentRef getDocumentRef() {
        // Returns null when no section ancestor exists.
        return getSectionInfo() != null ? getSectionInfo().getDocumentRef() : null;
    }

    @Override
    public PenContext getContext() {
        return getDocumentInfo() != null ? getDocumentInfo().getContext() : null;
    }
}
