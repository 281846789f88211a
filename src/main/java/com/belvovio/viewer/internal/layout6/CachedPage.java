/*
 * Per-page record identified by its page number, which alone drives equality, hashing and
 * ordering. It holds display attributes plus image and thumbnail lists. It lazily resolves its
 * style, decoration and line style through the owning Context and caches each result once one is
 * found. PageCollection.addPage attaches the Context, so calling those getters earlier with a
 * non-empty name, label or source dereferences a null document.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.engine.core.layout.runtime.arrays.StringUtils;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;

public class CachedPage implements Comparable {
    private FrameData parent;
    private int rotation;
    private String name;
    private FontInfo options = new FontInfo();
    private boolean visible;
    private String label;

    private Context document;

    private boolean selected;
    private final PageLayout properties = new PageLayout();
    private Element2 lineStyle;
    private VersionedList<PageState> images;
    private VersionedList<PageState> thumbnails;
    private String source = StringUtils.EMPTY;
    private short type;
    private String title;
    private SortableItem style;
    private Row decoration;
    private int index;
    private int pageNumber;

    /**
     * Starts with index 1, an empty name and label, and empty image and thumbnail lists. The page
     * number stays 0 unless the int constructor is used, because it has no setter.
     */
    public CachedPage() {
        setIndex(1);
        setName(StringUtils.EMPTY);
        setLabel(StringUtils.EMPTY);
        setThumbnails(new VersionedList<PageState>(0));
        setImages(new VersionedList<PageState>());
    }

    /**
     * The page number fixed here is the only value that equals, hashCode and comparePosition look
     * at.
     */
    CachedPage(int pageNumber) {
        this();
        this.pageNumber = pageNumber;
    }

    /**
     * A null argument yields -1, which places this page before it; otherwise the result comes from
     * IntFormatter.compare on the two page numbers.
     */
    public final int comparePosition(CachedPage compared) {
        if (compared == null) {
            return -1;
        }
        return IntFormatter.compare(getPageNumber(), compared.getPageNumber());
    }

    /**
     * When TypeHelper.as yields null, as it does for a null argument, the result is false; two
     * pages with the same page number are equal whatever their other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        CachedPage cp = TypeHelper.as(obj, CachedPage.class);
        return ((cp != null) && IntFormatter.equal(cp.getPageNumber(), getPageNumber()));
    }

    final void setParent(FrameData value) {
        parent = value;
    }

    final short getType() {
        return type;
    }

    final void setType(short value) {
        type = value;
    }

    final String getName() {
        return name;
    }

    final void setName(String value) {
        name = value;
    }

    final String getLabel() {
        return label;
    }

    final void setLabel(String value) {
        label = value;
    }

    final String getSource() {
        return source;
    }

    final void setSource(String value) {
        // Assigning the same source again returns early and keeps the cached line style.
        if (StringUtils.areEqual(value, source)) {
            return;
        }
        source = value;
        // The cached line style depends on the source.
        lineStyle = null;
    }

    /**
     * The style is looked up by name on first use and stored. A null or empty name skips the
     * lookup, and a null lookup result is retried on the next call.
     */
    public final SortableItem getStyle() {
        if ((style == null) && !StringUtils.isNullOrEmpty(getName())) {
            style = getDocument().findStyle(getName());
        }
        return style;
    }

    /**
     * Uses the same lazy pattern as getStyle, keyed by the label and resolved through
     * findDecoration.
     */
    public final Row getDecoration() {
        if ((decoration == null) && !StringUtils.isNullOrEmpty(getLabel())) {
            decoration = getDocument().findDecoration(getLabel());
        }
        return decoration;
    }

    final void setOptions(FontInfo value) {
        options = value.copy();
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final PageLayout getProperties() {
        return properties;
    }

    public final Context getDocument() {
        return document;
    }

    final void setDocument(Context value) {
        document = value;
    }

    public final int getIndex() {
        return index;
    }

    final void setIndex(int value) {
        index = value;
    }

    public final void setSelected(boolean value) {
        selected = value;
    }

    /**
     * Resolved from the document's styles using the source and the current rotation, then cached
     * until setSource assigns a different source.
     */
    public final Element2 getLineStyle() {
        if ((lineStyle == null) && !StringUtils.isNullOrEmpty(source)) {
            lineStyle = getDocument().getStyles().findLineStyle(source, getRotation());
        }
        return lineStyle;
    }

    public final int getRotation() {
        return rotation;
    }

    final void setRotation(int value) {
        rotation = value;
    }

    public final int getPageNumber() {
        return pageNumber;
    }

    final VersionedList<PageState> getImages() {
        return images;
    }

    private void setImages(VersionedList<PageState> value) {
        images = value;
    }

    final VersionedList<PageState> getThumbnails() {
        return thumbnails;
    }

    private void setThumbnails(VersionedList<PageState> value) {
        thumbnails = value;
    }

    /**
     * Uses the page number alone, matching equals, so equal pages hash alike.
     */
    @Override
    public int hashCode() {
        return getPageNumber();
    }

    /**
     * Throws ClassCastException for an argument that is not a CachedPage; a null argument reaches
     * comparePosition and yields -1.
     */
    @Override
    public int compareTo(Object o) {
        return comparePosition((CachedPage) o);
    }
}
