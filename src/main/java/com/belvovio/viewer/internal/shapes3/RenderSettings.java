/*
 * Holds the viewer's rendering settings: display toggles, zoom and page mode, links to document
 * elements and styles, a resource cache, a font list, two byte blocks and two id counters. Most
 * members are plain getters and setters, while setZoom checks its range. The counters hand out ids
 * by post-increment, and the sync methods push a counter past an id seen elsewhere. By default the
 * zoom is 0.5, the page mode is 1, and thumbnails, toolbar and page borders are shown.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.BaseElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DefaultShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.SimpleElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

/**
 * The class contains all rendering parameters.
 */
class RenderSettings extends ElementStyleBase {
    /**
     * Created with the object and never replaced, since this class has no setter for it; the same
     * holds for the resource cache and the font list.
     */
    private DigestAlgorithms nodeTree = new DigestAlgorithms();
    private int pageNumber;
    private BaseElement baseElement;
    private DefaultShape defaultShape;
    private SimpleElement3 simpleElement;
    private DrawingContainer drawingContainer;
    private float zoom = 0.5f;
    private boolean showThumbnails = true;
    private boolean showBookmarks;
    private boolean showAnnotations;
    private boolean showComments;
    private boolean showToolbar = true;
    private boolean showRulers;
    private boolean showPageBorders = true;
    private int pageMode = 1;
    private EventSubscriber eventSubscriber;
    private ShapeProperties2 shapeProperties;
    private ResourceCache resourceCache = new ResourceCache();
    private ItemList<FontSpec> fonts = new ItemList<FontSpec>();
    private StyleCollection styleCollection;
    /**
     * The setters keep the given arrays by reference, so later changes made by the caller are
     * visible through the getters.
     */
    private byte[] previewBytes;
    private byte[] cacheBytes;
    private VbaProject vbaProject;
    private GroupCollection groups;
    private long nextIdLow;
    private long nextIdHigh;

    public final DigestAlgorithms getNodeTree() {
        return this.nodeTree;
    }

    public final void setPageNumber(int value) {
        this.pageNumber = value;
    }

    public final BaseElement getBaseElement() {
        return this.baseElement;
    }

    public final void setBaseElement(BaseElement value) {
        this.baseElement = value;
    }

    public final GroupCollection getGroups() {
        return this.groups;
    }

    public final void setGroups(GroupCollection value) {
        this.groups = value;
    }

    public final DefaultShape getDefaultShape() {
        return this.defaultShape;
    }

    public final void setDefaultShape(DefaultShape value) {
        this.defaultShape = value;
    }

    public final SimpleElement3 getSimpleElement() {
        return this.simpleElement;
    }

    public final void setSimpleElement(SimpleElement3 value) {
        this.simpleElement = value;
    }

    public final DrawingContainer getDrawingContainer() {
        return this.drawingContainer;
    }

    public final void setDrawingContainer(DrawingContainer value) {
        this.drawingContainer = value;
    }

    public final float getZoom() {
        return this.zoom;
    }

    public final void setZoom(float value) {
        // Both bounds are inclusive, so 0 and 100 are accepted, while -1 or 100.5 throws and
        // leaves the old zoom in place.
        if (value < 0 || value > 100) {
            throw new ArgumentOutOfRangeException2("ServerZoom must be in range [0;100]");
        }

        this.zoom = value;
    }

    public final boolean isShowThumbnails() {
        return this.showThumbnails;
    }

    public final void setShowThumbnails(boolean value) {
        this.showThumbnails = value;
    }

    public final boolean isShowBookmarks() {
        return this.showBookmarks;
    }

    public final void setShowBookmarks(boolean value) {
        this.showBookmarks = value;
    }

    public final boolean isShowAnnotations() {
        return this.showAnnotations;
    }

    public final void setShowAnnotations(boolean value) {
        this.showAnnotations = value;
    }

    public final boolean isShowComments() {
        return this.showComments;
    }

    public final void setShowComments(boolean value) {
        this.showComments = value;
    }

    public final boolean isShowToolbar() {
        return this.showToolbar;
    }

    public final void setShowToolbar(boolean value) {
        this.showToolbar = value;
    }

    public final boolean isShowRulers() {
        return this.showRulers;
    }

    public final void setShowRulers(boolean value) {
        this.showRulers = value;
    }

    public final boolean isShowPageBorders() {
        return this.showPageBorders;
    }

    public final void setShowPageBorders(boolean value) {
        this.showPageBorders = value;
    }

    public final int getPageMode() {
        return this.pageMode;
    }

    public final void setPageMode(int value) {
        this.pageMode = value;
    }

    public final EventSubscriber getEventSubscriber() {
        return this.eventSubscriber;
    }

    public final void setEventSubscriber(EventSubscriber value) {
        this.eventSubscriber = value;
    }

    public final ShapeProperties2 getShapeProperties() {
        return this.shapeProperties;
    }

    public final void setShapeProperties(ShapeProperties2 value) {
        this.shapeProperties = value;
    }

    public final ResourceCache getResourceCache() {
        return this.resourceCache;
    }

    public final ItemList<FontSpec> getFonts() {
        return this.fonts;
    }

    public final StyleCollection getStyleCollection() {
        return this.styleCollection;
    }

    public final void setStyleCollection(StyleCollection value) {
        this.styleCollection = value;
    }

    public final byte[] getPreviewBytes() {
        return this.previewBytes;
    }

    public final void setPreviewBytes(byte[] value) {
        this.previewBytes = value;
    }

    public final VbaProject getVbaProject() {
        return this.vbaProject;
    }

    public final void setVbaProject(VbaProject value) {
        this.vbaProject = value;
    }

    public final byte[] getCacheBytes() {
        return this.cacheBytes;
    }

    public final void setCacheBytes(byte[] value) {
        this.cacheBytes = value;
    }

    {
        // Starting values of the two counters; the high counter starts at 2147483648, which is
        // 0x80000000.
        nextIdLow = 256L;
        nextIdHigh = 2147483648L;
    }

    /**
     * Returns the current value and then increments it, so the first call gives 256 and the next
     * gives 257; no 32-bit mask is applied here.
     */
    public final long getNextIdLow() {
        return nextIdLow++;
    }

    /**
     * Sets last id suffix
     *
     * @param value The new id suffix.
     */
    public final void syncIdLow(long value) {
        // Only the low 32 bits are compared, and the counter only moves forward: with the counter
        // at 256, a value of 300 sets it to 301, while 200 leaves it unchanged. A value of
        // 0xFFFFFFFF wraps the counter to 0.
        if ((nextIdLow & 0xFFFFFFFFL) <= (value & 0xFFFFFFFFL)) {
            nextIdLow = ((value & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL;
        }
    }

    /**
     * Same post-increment as getNextIdLow; the first call returns 2147483648.
     */
    public final long getNextIdHigh() {
        return nextIdHigh++;
    }

    /**
     * Same forward-only rule on the low 32 bits as syncIdLow: with the counter at 0x80000000, a
     * value of 0x80000005 sets it to 0x80000006.
     */
    public final void syncIdHigh(long value) {
        // 0xFFFFFFFF is ignored
        if ((value & 0xFFFFFFFFL) != 0xFFFFFFFFL && (nextIdHigh & 0xFFFFFFFFL) <= (value & 0xFFFFFFFFL)) {
            nextIdHigh = ((value & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL;
        }
    }

    public RenderSettings() {
    }
}
