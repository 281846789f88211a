/*
 * Composites transparency groups and blend modes into a raster page kept as a stack of same-size
 * bitmaps. The constructor wraps the caller's bitmap and canvas as the bottom layer, and addGroup
 * pushes a group with a fresh or recycled layer bitmap. getPageAt and getBitmapAt tell drawing
 * code where to draw: a shared group canvas while a non-normal blend region is open or alwaysGroup
 * is set, else the top layer. removeGroup pops the group, which must be the last one pushed,
 * blends its bitmap pixel by pixel into the layers below over the union of its recorded
 * rectangles, and parks the bitmap for reuse. UnsupportedFeature flags make group or blending
 * calls no-ops.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Marker;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.DeferredFunction;

/**
 * dispose releases the canvas and bitmap handed to the constructor as well as its own group and
 * saved bitmaps, so the caller gives up ownership of both on construction.
 */
public class GroupRenderer
        implements Disposable {
    /**
     * Template for every canvas createPage builds: its smoothing, transform, text hint,
     * interpolation mode and current clip are copied at creation time, so later changes to it
     * reach existing layer canvases only through applyClipPath.
     */
    private final Canvas2 page;
    /**
     * Every layer and group bitmap is created at this bitmap's width and height, and the pixel
     * loops clamp their right and bottom edges to its last column and row.
     */
    private final BitmapImage2 bitmap;
    /**
     * Both converters are used only by toCmyk and toRgb, which run only for darken and multiply in
     * the CMYK color space.
     */
    private final IccColorConverter rgbToCmyk;
    private final ProfileTransformer cmykToRgb;
    /**
     * Color used to clear new layer canvases and the group canvas; clipPage resets it to empty
     * after each of its clears, so a color set by addGroupWithClip affects only the next layer
     * acquired.
     */
    private Color2 clipState = new Color2();
    /**
     * Created together by ensureGroupPage on first need and kept until dispose, so every later
     * region draws into the same bitmap.
     */
    private Canvas2 groupPage;
    private BitmapImage2 groupBitmap;
    /**
     * Set by startRegion and cleared by endRegion; needsGroup routes drawing to the group canvas
     * only while it is set, unless alwaysGroup is on.
     */
    private boolean groupActive;
    /**
     * prepareGroupPage clears the group canvas only while this is false and then sets it, so a
     * region started with compose false gets one clear on first use; endRegion blends the group
     * bitmap only when it is true.
     */
    private boolean compose;
    /**
     * Stack of pushed groups that detachGroup pops last-in first-out; renderLayers sizes its slot
     * array as this count plus one, for the base layer.
     */
    private ObjectList<Group> groups = new ObjectList<Group>();
    /**
     * Kept equal to the last entry of layers by the constructor, addGroup and detachGroup.
     */
    private Layer2 currentLayer;
    /**
     * Entry 0 is the base layer built from the constructor arguments; each addGroup appends one,
     * detachGroup removes the matching one, and renderLayers writes its result into the last
     * entry.
     */
    private GenericList<Layer2> layers = new GenericList<Layer2>();
    /**
     * Rectangle of the open region; Empty means none, in which case prepareGroupPage clears the
     * whole group canvas and endRegion blends the whole bitmap area.
     */
    private Rectangle2 groupBounds = Rectangle2.Empty.copy();
    /**
     * One-slot cache: releaseBitmap parks the first released layer bitmap, canvas and blend bounds
     * here, and acquireBitmap takes them back and empties the slot; bitmaps released while it is
     * full are disposed instead.
     */
    private BitmapImage2 savedBitmap = null;
    private Canvas2 savedPage = null;
    private Rectangle2 savedBounds = Rectangle2.Empty.copy();
    /**
     * Layer whose pixels modulate the group alpha during renderLayers; set by setActiveLayer,
     * setActiveGroup or activateGroup and read through getActiveLayer, which hides it while
     * paused.
     */
    private Layer2 activeLayer = null;
    private boolean paused = false;
    /**
     * When true, needsGroup returns true for every blend mode even with no open region.
     */
    private boolean alwaysGroup = false;
    /**
     * Clip waiting to be applied by the next getPageAt; pathApplied turns true after one attempt,
     * whether or not the clip was set, and only setClipPath resets it.
     */
    private Region clipPath = null;
    private boolean pathApplied = false;
    /**
     * Bit set of UnsupportedFeature values; GROUPS_NOT_SUPPORTED makes addGroup and removeGroup do
     * nothing and activateGroup set a null active layer, while BLENDING_NOT_SUPPORTED turns region
     * recording and endRegion into no-ops.
     */
    private int flags = 0;
    /**
     * Passed to setResolution on every canvas createPage builds; 1 unless the three-argument
     * constructor supplies another value.
     */
    private int resolution = 1;
    /**
     * Bounds rectangle kept for callers; applyBounds copies into it and intersectBounds narrows
     * it, and no pixel code here reads it.
     */
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Stack of flags that callers push and pop through getStateStack; only isStateSet reads it
     * here.
     */
    private ObjectList<Boolean> stateStack = new ObjectList<Boolean>();
    /**
     * Pixels per 72-unit coordinate on each axis, used by scaleBounds; both stay 0 unless the
     * three-argument constructor runs with a non-null bitmap.
     */
    private float scaleX;
    private float scaleY;

    /**
     * The base layer wraps the given bitmap and canvas themselves, so until a group is pushed,
     * getPageAt returns the caller's own canvas and region rectangles go to the base layer's list.
     */
    public GroupRenderer(BitmapImage2 sourceBitmap, Canvas2 sourcePage) {
        this.bitmap = sourceBitmap;
        this.page = sourcePage;
        this.rgbToCmyk = new IccColorConverter();
        this.cmykToRgb = new ProfileTransformer();
        this.layers.addItem(new Layer2(sourceBitmap, sourcePage));
        this.currentLayer = getTopLayer();
        Color2.getEmpty().copyTo(this.clipState);
    }

    /**
     * resolution feeds canvas creation only; the scale factors come from the bitmap's own dpi.
     */
    public GroupRenderer(BitmapImage2 sourceBitmap, Canvas2 sourcePage, int resolution) {
        this(sourceBitmap, sourcePage);
        this.resolution = resolution;
        if (this.bitmap != null) {
            // Dividing dpi by 72 maps 72-unit coordinates to pixels: a 300 dpi bitmap gives 300 /
            // 72 ≈ 4.1667, so x = 12 becomes 50 pixels.
            this.scaleX = this.bitmap.getHorizontalResolution() / 72.0f;
            this.scaleY = this.bitmap.getVerticalResolution() / 72.0f;
        }
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    public void applyBounds(Rectangle2 rect) {
        rect.copyTo(this.bounds);
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public ObjectList<Boolean> getStateStack() {
        return this.stateStack;
    }

    /**
     * An empty stack reads as false; otherwise the top entry decides.
     */
    public boolean isStateSet() {
        if (this.stateStack.size() == 0) return false;
        return this.stateStack.peek().booleanValue();
    }

    /**
     * Returns null while paused without forgetting the layer, so resume brings it back and
     * renderLayers skips the alpha modulation in between.
     */
    public Layer2 getActiveLayer() {
        return !this.paused ? this.activeLayer : null;
    }

    public void setActiveLayer(Layer2 activeLayer) {
        this.activeLayer = activeLayer;
    }

    public boolean getAlwaysGroup() {
        return this.alwaysGroup;
    }

    public void setAlwaysGroup(boolean alwaysGroup) {
        this.alwaysGroup = alwaysGroup;
    }

    /**
     * index is a blend mode value, as handed to needsGroup. A pending clip path is applied first
     * and, on that call, the canvas it chose is returned directly; otherwise the group canvas is
     * created and cleared on demand when needsGroup holds, else drawing goes to the top layer's
     * canvas.
     */
    public Canvas2 getPageAt(int index) {
        // One-element array used as an out parameter; it stays null when no clip is pending or the
        // clip was already applied.
        Canvas2[] pageHolder = new Canvas2[]{null};
        applyClipPath(pageHolder, index);

        Canvas2 resultPage = pageHolder[0];
        if (resultPage != null) {
            return resultPage;
        }

        if (needsGroup(index)) {
            ensureGroupPage();
            prepareGroupPage();
            return this.groupPage;
        } else {
            return this.currentLayer.page;
        }
    }

    /**
     * Makes the same choice as getPageAt but creates nothing, so the group bitmap is null until
     * getPageAt or a clip application has created it.
     */
    public BitmapImage2 getBitmapAt(int index) {
        if (needsGroup(index)) {
            return this.groupBitmap;
        } else {
            return this.currentLayer.bitmap;
        }
    }

    public BitmapImage2 getBitmap() {
        return this.bitmap;
    }

    public Canvas2 getPage() {
        return this.page;
    }

    /**
     * Both operands are copied before intersecting, so rect is left untouched.
     */
    public void intersectBounds(Rectangle2 rect) {
        Rectangle2.intersect(this.bounds.copy(), rect.copy()).copyTo(this.bounds);
    }

    /**
     * Replaces the array element with a new rectangle whose position and size are multiplied by
     * the axis scales; at 300 dpi, (12, 24, 72, 36) becomes (50, 100, 300, 150).
     */
    void scaleBounds(Rectangle2[] bounds) {
        bounds[0] = new Rectangle2(bounds[0].getX() * this.scaleX, bounds[0].getY() * this.scaleY, bounds[0].getWidth() * this.scaleX, bounds[0].getHeight() * this.scaleY);
    }

    /**
     * Same as addScaledRegion with bReal false, so rect is recorded in its current units.
     */
    public void addRegion(Rectangle2 rect, boolean bScaleBounds) {
        addScaledRegion(rect, bScaleBounds, false);
    }

    /**
     * Records rect only in the top layer's shape list, which detachGroup later unions into the
     * area renderLayers blends. rect is changed in place: bReal scales it to pixels, and
     * scaleBounds grows it by 5 on every side, so width 40 becomes 50.
     */
    public void addScaledRegion(Rectangle2 rect, boolean scaleBounds, boolean bReal) {
        if ((getFlags() & UnsupportedFeature.BLENDING_NOT_SUPPORTED) == 0) {
            if (bReal) {
                Rectangle2[] b = new Rectangle2[]{rect};
                scaleBounds(b);
                // scaleBounds put a new object in the array, so copying back is what changes the
                // caller's rectangle.
                b[0].copyTo(rect);
            }
            if (scaleBounds) rect.inflate(5.0f, 5.0f);

            // Add the shape to the current layer
            this.layers.get_Item(this.layers.size() - 1).shapes.addItem(rect.copy());
        }
    }

    public void beginRegion(Rectangle2 rect, boolean bScaleBounds) {
        beginScaledRegion(rect, bScaleBounds, false);
    }

    public void beginScaledRegion(Rectangle2 rect, boolean bScaleBounds, boolean bReal) {
        startRegion(rect, bScaleBounds, bReal, false);
    }

    /**
     * Unlike addScaledRegion, records rect in every layer, so each enclosing group's blend area
     * covers it, and opens the region read by needsGroup, prepareGroupPage and endRegion; rect is
     * scaled and grown in place the same way. With compose true, prepareGroupPage skips its clear;
     * with false, the first getPageAt clears the group canvas first.
     */
    public void startRegion(Rectangle2 rect, boolean bScaleBounds, boolean bReal, boolean compose) {
        if ((getFlags() & UnsupportedFeature.BLENDING_NOT_SUPPORTED) == 0) {
            if (bReal) {
                Rectangle2[] b = new Rectangle2[]{rect};
                scaleBounds(b);
                b[0].copyTo(rect);
            }
            if (bScaleBounds) {
                rect.inflate(5.0f, 5.0f);
            }
            rect.copyTo(this.groupBounds);
            this.groupActive = true;
            this.compose = compose;

            // Add the shape to all layers
            for (int i = this.layers.size() - 1; i >= 0; i--) {
                this.layers.get_Item(i).shapes.addItem(rect.copy());
            }
        }
    }

    /**
     * Blends the group bitmap into the layers only when needsGroup holds for this mode, compose is
     * true and the group bitmap exists; either way it closes the region and empties groupBounds.
     * Passing false to renderLayers makes the top layer the pixel source.
     */
    public void endRegion(BlendSettings blendSettings) {
        if ((getFlags() & UnsupportedFeature.BLENDING_NOT_SUPPORTED) == 0) {
            if (needsGroup(blendSettings.blendMode) && this.compose && this.groupBitmap != null) {
                // An empty groupBounds falls back to the full bitmap, e.g. 0, 0, 800, 600 for an
                // 800 by 600 page.
                renderLayers(false, blendSettings.copy(), this.groupBitmap, Rectangle2.areNotEqual(this.groupBounds, Rectangle2.Empty) ? this.groupBounds : new Rectangle2(0.0f, 0.0f, this.bitmap.getWidth(), this.bitmap.getHeight()).copy());
            }
            this.groupActive = false;
            Rectangle2.Empty.copyTo(this.groupBounds);
        }
    }

    /**
     * A null clip is ignored and keeps the previous one; otherwise applyClipPath sets it on the
     * next getPageAt.
     */
    public void setClipPath(Region clip) {
        if (clip == null) return;
        this.clipPath = clip;
        this.pathApplied = false;
    }

    /**
     * Copies exactly one stride of bytes starting at y times stride from the locked pixel data, so
     * buf must be at least stride long and y must be a row of the locked area; with stride 3200
     * and y 5 the copy starts at byte 16000.
     */
    public static void readRow(BitmapData2 data, byte[] buf, int y) {
        Marshal.copy(new ByteArrayRef(ByteArrayRef.toLong(data.getPixelData()) + (y * data.getStride())), buf, 0, data.getStride());
    }

    /**
     * Mirror of readRow: writes one stride-long row back at offset y times stride.
     */
    public static void writeRow(byte[] buf, BitmapData2 data, int y) {
        Marshal.copy(buf, 0, new ByteArrayRef(ByteArrayRef.toLong(data.getPixelData()) + (y * data.getStride())), data.getStride());
    }

    /**
     * Layer bitmaps still in the stack and the active layer are not disposed here; only the group
     * pair, the constructor's page and bitmap and the one saved pair are.
     */
    public void dispose() {
        if (this.groupPage != null) {
            this.groupPage.dispose();
        }

        if (this.groupBitmap != null) {
            this.groupBitmap.dispose();
        }

        if (this.page != null) {
            this.page.dispose();
        }

        if (this.bitmap != null) {
            this.bitmap.dispose();
        }

        if (this.savedBitmap != null) {
            this.savedBitmap.dispose();
        }

        if (this.savedPage != null) {
            this.savedPage.dispose();
        }
    }

    /**
     * Builds a layer over the group's current bitmap with a fresh canvas copying the source page
     * settings; the group stack is not touched. null clears the active layer.
     */
    public void setActiveGroup(Group group) {
        if (group != null) {
            PageGroup pageGroup = (PageGroup) group;
            this.activeLayer = new Layer2(pageGroup);
            this.activeLayer.page = createPage(this.activeLayer.bitmap);
        } else {
            this.activeLayer = null;
        }
    }

    /**
     * clipColor is used to clear the new layer's canvas inside initLayer; clipPage then resets it,
     * so later layers clear with the empty color again.
     */
    public void addGroupWithClip(Group group, Color2 clipColor) {
        clipColor.copyTo(this.clipState);
        addGroup(group);
    }

    /**
     * Pops the group like removeGroup but keeps its layer unblended and makes it the active layer,
     * whose pixels then modulate the group alpha in renderLayers.
     */
    public void activateGroup(Group group, BlendSettings blendSettings) {
        this.activeLayer = detachGroup(group, blendSettings.copy(), true);
        Color2.getEmpty().copyTo(this.clipState);
    }

    /**
     * The group's bitmap is replaced by the one acquireBitmap hands out, so the group and its
     * layer share one bitmap, which detachGroup later blends from.
     */
    public void addGroup(Group group) {
        if ((getFlags() & UnsupportedFeature.GROUPS_NOT_SUPPORTED) == 0) {
            PageGroup pageGroup = (PageGroup) group;
            this.groups.push(pageGroup);
            Layer2 layer = new Layer2(pageGroup);
            initLayer(layer);
            this.layers.addItem(layer);

            this.currentLayer = getTopLayer();
        }
    }

    /**
     * The popped group must be the one passed, else detachGroup throws; its layer is blended into
     * the one below and its bitmap recycled.
     */
    public void removeGroup(Group group, BlendSettings blendSettings) {
        detachGroup(group, blendSettings.copy(), false);
    }

    /**
     * Only affects getActiveLayer; activeLayer itself is kept.
     */
    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    /**
     * Runs at most once per setClipPath. The out page is the canvas getPageAt should return and is
     * set even when the clip is skipped. The clip goes onto the source page, the group canvas if
     * it exists and every current layer canvas.
     */
    private void applyClipPath(Canvas2[] page, int index) {
        if (!this.pathApplied && this.clipPath != null) {
            Rectangle2 bounds = new Rectangle2();
            if (needsGroup(index)) {
                ensureGroupPage();
                prepareGroupPage();
                this.clipPath.getBounds33(this.groupPage).copyTo(bounds);
                page[0] = this.groupPage;
            } else {
                this.clipPath.getBounds33(this.currentLayer.page).copyTo(bounds);
                page[0] = this.currentLayer.page;
            }

            // Do not apply clip path if the bounds are too big.
            if (bounds.getWidth() > Limits.LIMIT || bounds.getHeight() > Limits.LIMIT) {
                this.pathApplied = true;
                return;
            }

            // The source page gets the clip too, so canvases createPage builds later inherit it.
            this.page.setClip(this.clipPath);
            if (this.groupPage != null) {
                this.groupPage.setClip(this.clipPath);
            }
            for (Layer2 layer : this.layers) {
                layer.page.setClip(this.clipPath);
            }

            this.pathApplied = true;
        }
    }

    /**
     * The base layer added by the constructor has no group, so detachGroup never removes it and
     * the list is not empty here.
     */
    private Layer2 getTopLayer() {
        return this.layers.get_Item(this.layers.size() - 1);
    }

    /**
     * Fills a new group layer with a recycled or new bitmap and canvas and points the group at
     * that bitmap, so PageGroup.getBitmap and layer.bitmap are the same object.
     */
    private void initLayer(Layer2 layer) {
        BitmapImage2 initBitmap = null;
        Canvas2 initPage = null;

        // One-element arrays act as out parameters for acquireBitmap.
        BitmapImage2[] bitmap = new BitmapImage2[]{initBitmap};
        Canvas2[] page = new Canvas2[]{initPage};

        acquireBitmap(bitmap, page);
        initBitmap = bitmap[0];
        initPage = page[0];
        layer.bitmap = initBitmap;
        layer.group.setBitmap(initBitmap);
        layer.page = initPage;
    }

    /**
     * Clears the group canvas with clipState once per region. With bounds set, only the bounds
     * grown by 5 on each side are cleared: (100, 100, 50, 20) clears (95, 95, 60, 30), and the
     * canvas clip is restored afterwards so drawing keeps its previous clip.
     */
    private void prepareGroupPage() {
        if (this.compose) return;

        // Clip the group page.
        if (Rectangle2.areEqual(this.groupBounds, Rectangle2.Empty)) {
            // Bounds are uninitialized, set the whole page.
            this.groupPage.clear(this.clipState.copy());
        } else {
            // Save service page clip.
            Region temp = this.groupPage.getClip();

            // Inflate bounds and set clipping region.
            float offset = 5.0f;
            Rectangle2 borders = new Rectangle2(
                    this.groupBounds.getX() - offset,
                    this.groupBounds.getY() - offset,
                    this.groupBounds.getWidth() + offset * 2,
                    this.groupBounds.getHeight() + offset * 2);
            this.groupPage.setClip(new Region(borders));

            this.groupPage.clear(this.clipState.copy());

            // Restore service page clip.
            this.groupPage.setClip(temp);
        }
        this.compose = true;
    }

    /**
     * Both branches clear with clipState; the second first replaces the clip with a new Region so
     * the clear covers the canvas, then takes the clip from the current top layer's canvas.
     * clipState is reset afterwards, so a color set by addGroupWithClip is used for one clear.
     */
    private void clipPage(Canvas2 page, Rectangle2 bounds) {
        if (Rectangle2.areEqual(bounds, Rectangle2.Empty)) {
            // Bounds are uninitialized, set the whole page.
            page.clear(this.clipState.copy());
        } else {
            // Clear clip.
            page.setClip(new Region());
            // Set the whole page.
            page.clear(this.clipState.copy());
            // Restore clip region.
            page.setClip(this.currentLayer.page.getClip());
        }

        Color2.getEmpty().copyTo(this.clipState);
    }

    /**
     * Idempotent: the pair is built once and reused by every later region.
     */
    private void ensureGroupPage() {
        if (this.groupBitmap == null) {
            this.groupBitmap = createBitmap();
            this.groupPage = createPage(this.groupBitmap);
        }
    }

    /**
     * A parked bitmap is reused before a new one is made, and the slot is emptied so two layers do
     * not get the same bitmap from it. Either way the canvas is cleared through clipPage with the
     * current clipState.
     */
    private void acquireBitmap(BitmapImage2[] bitmap, Canvas2[] page) {
        // Reuse a previously released bitmap, if any.
        if (this.savedBitmap != null) {
            bitmap[0] = this.savedBitmap;
            page[0] = this.savedPage;
            clipPage(page[0], this.savedBounds.copy());
            this.savedPage = null;
            this.savedBitmap = null;
            Rectangle2.Empty.copyTo(this.savedBounds);
            return;
        }

        // Need to create a new bitmap.
        bitmap[0] = new BitmapImage2(this.bitmap.getWidth(), this.bitmap.getHeight(), 2498570);
        bitmap[0].setResolution(this.bitmap.getVerticalResolution(), this.bitmap.getHorizontalResolution());

        page[0] = createPage(bitmap[0]);
        clipPage(page[0], Rectangle2.Empty.copy());
    }

    /**
     * Same construction as the new-bitmap branch of acquireBitmap but without a canvas or clear;
     * used only for the group bitmap.
     */
    private BitmapImage2 createBitmap() {
        BitmapImage2 bitmap = new BitmapImage2(this.bitmap.getWidth(), this.bitmap.getHeight(), 2498570);
        bitmap.setResolution(this.bitmap.getVerticalResolution(), this.bitmap.getHorizontalResolution());
        return bitmap;
    }

    /**
     * Copies the source page's drawing settings, including its transform, so coordinates map to
     * the same pixels as on the base page, then applies resolution and the source page's clip as
     * it is now.
     */
    private Canvas2 createPage(BitmapImage2 bitmap) {
        Canvas2 p = Canvas2.fromImage(bitmap);

        p.setSmoothingMode(this.page.getSmoothingMode());
        p.setTransform(this.page.getTransform());
        p.setTextRenderingHint(this.page.getTextRenderingHint());
        p.setInterpolationMode(this.page.getInterpolationMode());
        p.setPageUnit(0);
        p.setResolution(this.resolution);
        p.setClip(this.page.getClip());

        return p;
    }

    /**
     * && binds tighter than ||, so this is (groupActive and mode not NORMAL) or alwaysGroup: with
     * alwaysGroup on, even NORMAL drawing outside a region goes to the group canvas.
     */
    private boolean needsGroup(int blendMode) {
        return this.groupActive && blendMode != BlendMode.NORMAL || this.alwaysGroup;
    }

    /**
     * Scales rect in place from 72 units to pixels, then for each pixel in it replaces the group
     * bitmap's alpha using the given layer: transparent layer pixels clear it, others scale it,
     * and group options can override. Colors are untouched and nothing is drawn onto the layers. A
     * null layer is ignored.
     */
    public void compositeLayer(Layer2 layer, BlendSettings blendSettings, Rectangle2 rect) {
        if (layer == null) return;

        // Convert the bounds from 72 dpi to the bitmap resolution.
        Rectangle2[] b = new Rectangle2[]{rect};
        scaleBounds(b);
        b[0].copyTo(rect);

        BitmapData2 groupDataLocked = null;
        BitmapData2 layerDataLocked = null;

        // The pixel window is floor of left and top clamped at 0 and ceiling of right and bottom
        // clamped to the last column and row, both ends inclusive: (10.4, 5.6, 20, 10) gives
        // columns 10 to 31 and rows 5 to 16.
        int left = MathHelper.max(TypeHelper.castToInt(Double.valueOf(MathHelper.floor(rect.getLeft())), 14), 0);
        int top = MathHelper.max(TypeHelper.castToInt(Double.valueOf(MathHelper.floor(rect.getTop())), 14), 0);
        int right = MathHelper.min(TypeHelper.castToInt(Double.valueOf(MathHelper.ceiling((double) rect.getRight())), 14), this.bitmap.getWidth() - 1);
        int bottom = MathHelper.min(TypeHelper.castToInt(Double.valueOf(MathHelper.ceiling((double) rect.getBottom())), 14), this.bitmap.getHeight() - 1);

        BitmapImage2 backdrop = this.groupBitmap;
        // Check if we need to render this bitmap
        if (bottom - top > 0 && right - left > 0) {
            try {
                // Lock both bitmaps
                groupDataLocked = backdrop.lockRegion(
                        new Rectangle3(0, 0, backdrop.getWidth(), backdrop.getHeight()),
                        3,
                        2498570
                );
                // The layer is locked with a different mode constant from the backdrop, whose rows
                // are written back.
                layerDataLocked = layer.bitmap.lockRegion(
                        new Rectangle3(0, 0, layer.bitmap.getWidth(), layer.bitmap.getHeight()),
                        1,
                        2498570
                );

                BitmapData2
                        groupData = groupDataLocked,
                        layerData = layerDataLocked;

                int groupRowSize = groupData.getStride();

                byte[] groupRow = new byte[groupRowSize];

                byte[] layerRow = null;

                // Options present means masking applies: opaque masks force alpha 255, other masks
                // go through computeAlpha.
                boolean maskEnabled = layer.group.getOptions() != null;
                boolean maskOpaque = maskEnabled && layer.group.getOptions().isMaskOpaque();

                // Read source layer bitmap data
                int layerRowSize = layerData.getStride();
                layerRow = new byte[layerRowSize];

                // Apply blending
                for (int iby = top; iby <= bottom; iby++) {
                    // Fetch row for both layers and compose them
                    readRow(groupData, groupRow, iby);
                    readRow(layerData, layerRow, iby);

                    byte[] pixel = new byte[4];

                    for (int ibx = left; ibx <= right; ibx++) {
                        // Each pixel is 4 bytes with alpha at offset 3, so the row offset is 4
                        // times the column; the row buffers span the whole stride, not just the
                        // window.
                        int bufferProperty = ibx * 4;

                        // A transparent layer pixel makes the result transparent
                        if (TypeHelper.castToInt(Byte.valueOf(layerRow[bufferProperty + 3]), 6) == 0) {
                            groupRow[bufferProperty + 3] = 0;
                        } else {
                            // The layer's byte at offset 0 times the group alpha over 255: 128 and
                            // 200 give 100.
                            byte resultAlpha = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(layerRow[bufferProperty]), 6) *
                                    TypeHelper.castToInt(Byte.valueOf(groupRow[bufferProperty + 3]), 6) / 255), 9);
                            if (maskEnabled) {
                                if (maskOpaque)
                                    resultAlpha = (byte) 0xFF;
                                else {
                                    // computeAlpha still returns resultAlpha unchanged when the
                                    // mask flag or luminosity mode is off.
                                    resultAlpha = computeAlpha(layer.group, layerRow, bufferProperty, resultAlpha);
                                }
                            }
                            // Store result alpha in the alpha channel
                            groupRow[bufferProperty + 3] = resultAlpha;
                        }
                    }
                    // Write composed row back to the backdrop image
                    writeRow(groupRow, groupData, iby);
                }
            } finally {
                // Unlock both image parts
                if (groupDataLocked != null) backdrop.hasMoreBits(groupDataLocked);
                if (layerDataLocked != null) layer.bitmap.hasMoreBits(layerDataLocked);
            }
        }
    }

    /**
     * Blends the backdrop bitmap into the layer stack over rect and writes results into the top
     * layer's bitmap. updateBackdrop true, used by detachGroup, searches the layers top-down for
     * source and background pixels; false, used by endRegion, takes the top layer. Only pixels
     * with nonzero backdrop alpha are rendered, and only rows with such a pixel are written back.
     * The active layer, when present, modulates the backdrop alpha first.
     */
    private void renderLayers(boolean updateBackdrop, BlendSettings blendSettings, BitmapImage2 backdrop, Rectangle2 rect) {
        // Get colorspace components count
        int compCount = (blendSettings.colorSpace == ColorSpace2.CMYK) ? 5 : 4;

        // One slot per layer, relying on layers holding one entry per pushed group plus the base
        // layer.
        LayerSlot[] layers = new LayerSlot[this.groups.size() + 1];

        BitmapData2 groupDataLocked = null;
        BitmapData2 layerDataLocked = null;

        Layer2 layer = getActiveLayer();
        boolean composeLayer = false;
        composeLayer = layer != null;

        // Same window rule as compositeLayer, but rect is used in its current units without
        // scaling.
        int left = MathHelper.max(TypeHelper.castToInt(Double.valueOf(MathHelper.floor(rect.getLeft())), 14), 0);
        int top = MathHelper.max(TypeHelper.castToInt(Double.valueOf(MathHelper.floor(rect.getTop())), 14), 0);
        int right = MathHelper.min(TypeHelper.castToInt(Double.valueOf(MathHelper.ceiling((double) rect.getRight())), 14), this.bitmap.getWidth() - 1);
        int bottom = MathHelper.min(TypeHelper.castToInt(Double.valueOf(MathHelper.ceiling((double) rect.getBottom())), 14), this.bitmap.getHeight() - 1);

        // Check if we need to render this bitmap
        if (bottom - top > 0 && right - left > 0) {
            try {
                // Lock bitmaps
                int index = 0;

                for (Layer2 l : this.layers) {
                    layers[index] = new LayerSlot(l);
                    index++;
                }

                // The top slot receives every blended pixel.
                LayerSlot lastSlot = getLastSlot(layers);

                for (LayerSlot slot : layers) {
                    BitmapImage2 initBitmap = slot.layer.bitmap;
                    if (initBitmap != null) {
                        // The top slot is locked with a different mode constant from the others,
                        // as its rows are written back; slots whose layer has no bitmap stay
                        // unlocked.
                        slot.bitmap = initBitmap.lockRegion(
                                new Rectangle3(0, 0, initBitmap.getWidth(), initBitmap.getHeight()),
                                slot != lastSlot ? 1 : 3,
                                2498570
                        );
                    }
                }
                groupDataLocked = backdrop.lockRegion(
                        new Rectangle3(0, 0, backdrop.getWidth(), backdrop.getHeight()),
                        1,
                        2498570
                );

                // The active layer is locked only when present, and its rows are read in step with
                // the backdrop rows.
                if (composeLayer) {
                    layerDataLocked = layer.bitmap.lockRegion(
                            new Rectangle3(0, 0, layer.bitmap.getWidth(), layer.bitmap.getHeight()),
                            1,
                            2498570);
                }

                BitmapData2
                        groupData = groupDataLocked,
                        layerData;

                if (composeLayer) {
                    layerData = layerDataLocked;
                } else layerData = null;

                // Read images
                int groupRowSize = groupData.getStride();
                byte[] groupRow = new byte[groupRowSize];

                byte[] layerRow = null;
                boolean maskEnabled = false;
                boolean maskOpaque = false;
                if (composeLayer) {
                    maskEnabled = layer.group.getOptions() != null;
                    maskOpaque = maskEnabled && layer.group.getOptions().isMaskOpaque();

                    // Read source layer bitmap data
                    int layerRowSize = layerData.getStride();
                    layerRow = new byte[layerRowSize];
                }

                for (int iby = top; iby <= bottom; iby++) {
                    // Fetch row for the group bitmap
                    readRow(groupData, groupRow, iby);

                    // Blend for the group layer needed
                    if (composeLayer) {
                        readRow(layerData, layerRow, iby);
                    }

                    byte[] pixel = new byte[4];
                    boolean rowModified = false;

                    // Process row
                    for (int ibx = left; ibx <= right; ibx++) {
                        int bufferProperty = ibx * 4;

                        // The render test below uses this local copy, which drops to 0 only when
                        // the active layer pixel is transparent; the modulated alpha goes into
                        // groupRow, which applyBlendMode then reads as the source alpha.
                        byte alpha = groupRow[bufferProperty + 3];

                        // Blend source and destination alpha if source alpha is non zero
                        if (composeLayer && TypeHelper.castToInt(Byte.valueOf(alpha), 6) != 0) {
                            // A transparent layer pixel leaves this pixel unrendered
                            if (TypeHelper.castToInt(Byte.valueOf(layerRow[bufferProperty + 3]), 6) == 0) {
                                alpha = 0;
                            } else {
                                byte resultAlpha = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(layerRow[bufferProperty]), 6) *
                                        TypeHelper.castToInt(Byte.valueOf(alpha), 6) / 255), 9);
                                if (maskEnabled) {
                                    if (maskOpaque)
                                        resultAlpha = (byte) 0xFF;
                                    else {
                                        resultAlpha = computeAlpha(layer.group, layerRow, bufferProperty, resultAlpha);
                                    }
                                }
                                // Store result alpha in the alpha channel
                                groupRow[bufferProperty + 3] = resultAlpha;
                            }
                        }
                        // Render pixel if needed
                        if (TypeHelper.castToInt(Byte.valueOf(alpha), 6) != 0) {
                            rowModified = true;
                            LayerSlot src = null;
                            LayerSlot bg = null;
                            LayerSlot[] src1 = new LayerSlot[]{src};
                            LayerSlot[] bg1 = new LayerSlot[]{bg};
                            // Picks the source and background slots for this pixel; their rows are
                            // loaded through prepareRow.
                            selectLayers(
                                    updateBackdrop,
                                    layers,
                                    ibx,
                                    iby,
                                    blendSettings.opacity,
                                    src1,
                                    bg1);
                            src = src1[0];
                            bg = bg1[0];

                            // Make sure to read both src and bg pixel rows first
                            prepareRow(src, iby);
                            // Skipping the background when it is the same slot avoids a second
                            // prepareRow call, which would find the row cached anyway.
                            if (bg != src && bg != null) prepareRow(bg, iby);

                            // The group row and offset become the blend's source color, src's row
                            // the backdrop, and bg's row the layer composited under; the result
                            // lands in pixel.
                            blendLayerRow(blendSettings.copy(), compCount, layers, src, bg, bufferProperty, groupRow, bufferProperty, pixel);

                            // The top slot row is loaded before writing so untouched pixels of the
                            // row keep their values when the whole row is written back.
                            prepareRow(lastSlot, iby);
                            lastSlot.rowBuffer[bufferProperty] = pixel[0];
                            lastSlot.rowBuffer[bufferProperty + 1] = pixel[1];
                            lastSlot.rowBuffer[bufferProperty + 2] = pixel[2];
                            lastSlot.rowBuffer[bufferProperty + 3] = pixel[3];
                        }
                    }
                    // Write the composed row back to the top layer
                    if (rowModified)
                        writeRow(lastSlot.rowBuffer, lastSlot.bitmap, iby);

                    // Clear row buffers
                    for (LayerSlot slot : layers) {
                        // Dropping the buffers makes prepareRow allocate fresh ones for the next
                        // row.
                        slot.rowBuffer = null;
                    }
                }
            } finally {
                // Every slot lock is released and cleared even if blending throws.
                for (LayerSlot slot : layers) {
                    if (slot.bitmap != null) {
                        slot.layer.bitmap.hasMoreBits(slot.bitmap);
                        slot.bitmap = null;
                    }
                }
                // Unlock both image parts
                if (groupDataLocked != null) backdrop.hasMoreBits(groupDataLocked);
                if (layerDataLocked != null) layer.bitmap.hasMoreBits(layerDataLocked);
            }
        }
    }

    /**
     * Shared by compositeLayer and renderLayers. Returns resultAlpha unless the mask is enabled;
     * an opaque mask gives 255; luminosity mode computes lum from offsets 2, 1 and 0 as red, green
     * and blue. A transfer function receives lum on the 0 to 255 scale and its output is
     * multiplied by 255; without one, lum scales resultAlpha: green 255 alone gives lum 150.45,
     * and resultAlpha 200 then yields 150.45 × 200 / 255 ≈ 118.
     */
    private static byte computeAlpha(PageGroup group, byte[] layerRow, int bufferProperty, byte resultAlpha) {
        if (!group.getOptions().isMaskEnabled()) return resultAlpha;

        if (group.getOptions().isMaskOpaque()) return (byte) 0xFF;
        if (!group.getOptions().isLuminosityMode()) return resultAlpha;

        // Compute alpha for the luminosity mode
        // Supposed that source has correct 32bpp RGB pixel format
        double lum = 0.3 * TypeHelper.castToDouble(layerRow[bufferProperty + 2], 6) +
                0.59 * TypeHelper.castToDouble(layerRow[bufferProperty + 1], 6) +
                0.11 * TypeHelper.castToDouble(layerRow[bufferProperty], 6);
        if (group.getOptions().getTransferFunction() != null)
            return TypeHelper.castToByte(Double.valueOf(((Double) group.getOptions().getTransferFunction().evaluate(Double.valueOf(lum))).doubleValue() * 255.0), 14);
        else
            return TypeHelper.castToByte(Double.valueOf(lum * TypeHelper.castToDouble(Byte.valueOf(resultAlpha), 6) / 255.0), 14);
    }

    /**
     * The last slot belongs to the top layer, which receives the blended output.
     */
    private static LayerSlot getLastSlot(LayerSlot[] layers) {
        return layers[layers.length - 1];
    }

    /**
     * Checks the top layer's group, not the source's; an isolated knockout group forces mode 0
     * (NORMAL) for this pixel only, since blendSettings is a copy. The base layer has no group, so
     * with no groups pushed the mode is kept.
     */
    private void blendLayerRow(BlendSettings blendSettings, int components, LayerSlot[] layers, LayerSlot src, LayerSlot bg, int srcRow, byte[] bgRow, int destRow, byte[] result) {
        // Isolated knockout groups are composited with a backdrop of fully transparent 0,
        // and therefore have no effect.
        PageGroup group = layers[layers.length - 1].layer.group;
        if (group != null && group.isIsolated() && group.isKnockout())
            blendSettings.blendMode = 0;

        blendPixels(blendSettings.copy(), components, bgRow, destRow, src, bg, srcRow, result);
    }

    /**
     * src and bg are out parameters. With updateBackdrop, layers are scanned top-down: the base
     * layer, having no group, is always a source; an isolated group at opacity exactly 1 is a
     * source whatever its alpha; other groups need nonzero alpha, and a knockout top layer not
     * caught by the isolated rule is skipped. bg is the source itself when the source pixel has
     * nonzero alpha, else null, which sends applyBlendMode down its no-backdrop path.
     */
    private void selectLayers(boolean updateBackdrop, LayerSlot[] layers, int ibx, int iby, float opacity, LayerSlot[] src, LayerSlot[] bg) {
        src[0] = null;
        bg[0] = null;

        // Find pixel source
        LayerSlot lastSlot = layers[layers.length - 1];

        if (updateBackdrop) {
            for (int i = layers.length - 1; i >= 0; i--) {
                LayerSlot slot = layers[i];

                if (slot.layer.group != null) {
                    if (slot.layer.group.isIsolated() && opacity == 1.0f) {
                        // Consider source pixel alpha is equal to 255
                        prepareRow(slot, iby);
                        src[0] = slot;
                    } else if (slot == lastSlot && !lastSlot.layer.group.isKnockout() || slot != lastSlot) {
                        prepareRow(slot, iby);
                        if (TypeHelper.castToInt(Byte.valueOf(slot.rowBuffer[ibx * 4 + 3]), 6) != 0)
                            src[0] = slot;
                    }
                } else {
                    prepareRow(slot, iby);
                    src[0] = slot;
                }

                if (src[0] != null) {
                    // Use this pixel as destination if its not transparent
                    if (TypeHelper.castToInt(Byte.valueOf(slot.rowBuffer[ibx * 4 + 3]), 6) != 0)
                        bg[0] = src[0];

                    break;
                }
            }
        } else {
            // Without updateBackdrop the top slot is the source even if it is transparent at this
            // pixel.
            int i = layers.length - 1;
            src[0] = layers[i];
        }
        // Try to find destination pixel
        if (src[0] != null && bg[0] == null) {
            prepareRow(src[0], iby);
            if (TypeHelper.castToInt(Byte.valueOf(src[0].rowBuffer[ibx * 4 + 3]), 6) != 0)
                bg[0] = src[0];
        }
    }

    /**
     * cachedRow starts at -1, so the first call reads; later calls for the same row return without
     * reading, which lets several lookups per pixel share one read.
     */
    private void prepareRow(final LayerSlot slot, int iby) {
        if (slot.rowBuffer == null)
            slot.rowBuffer = new byte[slot.bitmap.getStride()];
        if (slot.cachedRow != iby) {
            readRow(slot.bitmap, slot.rowBuffer, iby);
            slot.cachedRow = iby;
        }
    }

    /**
     * a = 0 returns bg and a = 255 returns fg without arithmetic; otherwise integer division
     * rounds down: fg 200, bg 100, a 128 gives (25600 + 12700) / 255 = 150.
     */
    private static byte compositePixel(byte fg, byte a, byte bg) {
        // Composites the specified pixel of the foreground and background to get the final pixel
        // Cs = (1 - αs) xCb + αs xCS
        // Parameters:
        //                fg			source color component value
        //                a				alpha of the composited color components
        //                bg			destination color component value
        // Returns:
        //            Final color component value
        if (TypeHelper.castToInt(Byte.valueOf(a), 6) == 0x00)
            return bg;
        else if (TypeHelper.castToInt(Byte.valueOf(a), 6) == 0xFF)
            return fg;
        else
            return TypeHelper.castToByte(Integer.valueOf((TypeHelper.castToInt(Byte.valueOf(fg), 6) * TypeHelper.castToInt(Byte.valueOf(a), 6) + TypeHelper.castToInt(Byte.valueOf(bg), 6) * (255 - TypeHelper.castToInt(Byte.valueOf(a), 6))) / 255), 9);
    }

    /**
     * Only darken and multiply in CMYK take the conversion path; every other mode, in either color
     * space, is forced to RGB with 4 components. blendSettings here is a copy, so resetting
     * colorSpace does not leak to later pixels.
     */
    private void blendPixels(BlendSettings blendSettings, int components, byte[] destRow, int destRowIndex, LayerSlot src, LayerSlot bg, int ibx, byte[] result) {
        // Multiply and darken in CMYK are blended on inverted CMYK components
        if (blendSettings.colorSpace == ColorSpace2.CMYK && (blendSettings.blendMode == BlendMode.DARKEN || blendSettings.blendMode == BlendMode.MULTIPLY)) {
            // Five bytes per pixel: four inks and alpha at index 4.
            byte[] dest2 = new byte[components];
            byte[] src2 = new byte[components];
            byte[] bg2 = null;
            byte[] result2 = new byte[components];

            // Convert all pixels to CMYK colorspace.
            toCmyk(destRow, destRowIndex, dest2);
            toCmyk(src.rowBuffer, ibx, src2);
            if (bg != null) {
                bg2 = new byte[components];
                toCmyk(bg.rowBuffer, ibx, bg2);
            }

            // Inverse components.
            for (int j = 0; j < 4; j++) {
                // Only the four ink bytes are flipped and alpha at index 4 is kept: an ink value
                // of 51 becomes 204, and flipping again after the blend restores the scale.
                dest2[j] = TypeHelper.castToByte(Integer.valueOf(255 - TypeHelper.castToInt(Byte.valueOf(dest2[j]), 6)), 9);
                src2[j] = TypeHelper.castToByte(Integer.valueOf(255 - TypeHelper.castToInt(Byte.valueOf(src2[j]), 6)), 9);
                if (bg2 != null) {
                    bg2[j] = TypeHelper.castToByte(Integer.valueOf(255 - TypeHelper.castToInt(Byte.valueOf(bg2[j]), 6)), 9);
                }
            }
            // Offsets are 0 since the converted pixels sit in their own small arrays.
            applyBlendMode(blendSettings.copy(), components, dest2, 0, src2, bg2, 0, result2);
            // Inverse components.
            for (int j1 = 0; j1 < 4; j1++) {
                result2[j1] = TypeHelper.castToByte(Integer.valueOf(255 - TypeHelper.castToInt(Byte.valueOf(result2[j1]), 6)), 9);
            }
            // Convert back from CMYK colorspace.
            toRgb(result2, 0, result);
        } else {
            blendSettings.colorSpace = ColorSpace2.RGB;
            applyBlendMode(blendSettings.copy(), 4, destRow, destRowIndex, src.rowBuffer, (bg != null) ? bg.rowBuffer : null, ibx, result);

        }
    }

    /**
     * Writes a five-byte pixel: alpha copied to index 4, inks from the converter stored in reverse
     * order, so index 0 holds the converter's fourth output and index 3 its first. The RGB input
     * is read from offsets 2, 1, 0 as red, green, blue and scaled to 0 to 1; a converter output of
     * (0.2, 0.4, 0.6, 0.0) gives bytes 0 to 3 of 0, 153, 102, 51.
     */
    private void toCmyk(byte[] srcRGB, int index, byte[] destCMYK) {
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        // Alpha.
        destCMYK[4] = srcRGB[index + 3];
        // Convert RGB to CMYK.
        for (int k = 0; k < 3; k++)
            rgb[k] = TypeHelper.castToFloat(srcRGB[index + 2 - k], 6) / 255.0f;
        this.rgbToCmyk.convert(rgb, cmyk);
        double k1[] = new double[3];
        // Convert CMYK back to RGB.
        this.cmykToRgb.transform(cmyk, k1);
        for (int k2 = 0; k2 < 4; k2++)
            destCMYK[k2] = TypeHelper.castToByte(Double.valueOf(cmyk[3 - k2] * 255.0), 14);
    }

    /**
     * Undoes toCmyk's reversed order when reading inks, so each ink returns to its converter
     * position, and writes red, green, blue back to offsets 2, 1, 0 to match the row layout, with
     * alpha from index 4 into offset 3.
     */
    private void toRgb(byte[] srcCMYK, int index, byte[] destRgb) {
        double[] cmyk = new double[4];
        double[] rgb = new double[3];
        // Alpha.
        destRgb[3] = srcCMYK[index + 4];
        // Convert CMYK to RGB.
        for (int k = 0; k < 4; k++)
            cmyk[k] = TypeHelper.castToFloat(srcCMYK[index + 3 - k], 6) / 255.0f;
        this.cmykToRgb.transform(cmyk, rgb);
        // Copy RGB.
        for (int k = 0; k < 3; k++)
            destRgb[k] = TypeHelper.castToByte(Double.valueOf(rgb[2 - k] * 255.0), 14);
    }

    /**
     * In the call chain, bg is the group pixel being blended in, layer the source slot's pixel and
     * src2 the background slot's pixel or null. The group alpha is scaled by opacity in the
     * caller's row buffer; renderLayers rereads each row and visits each offset once, so the
     * change stays with this pixel. Without a background the group color passes through with alpha
     * group × opacity, e.g. 200 × 0.5 = 100.
     */
    private static void applyBlendMode(BlendSettings blendSettings, int components, byte[] bg, int bgOffset, byte[] layer, byte[] src2, int srcOffset, byte[] dest) {
        int colorSpace = blendSettings.colorSpace;
        float opacity = blendSettings.opacity;

        // Index of alpha component value in the buffer
        int alpha = components - 1;

        // Opaque white for the current color space
        byte[] bg2 = (colorSpace == ColorSpace2.RGB) ? WHITE_4 : WHITE_5;
        int bsOff = 0;

        if (src2 == null) {
            dest[alpha] = TypeHelper.castToByte(Float.valueOf(TypeHelper.castToFloat(Byte.valueOf(bg[bgOffset + alpha]), 6) * opacity), 13);

            // Forcing the group alpha to 255 after saving it makes the blendNormal below copy the
            // group color unchanged instead of mixing in white.
            bg[bgOffset + alpha] = (byte) 0xFF;

            // No backdrop pixel: composite over white
            blendNormal(components, bg, bgOffset, bg2, bsOff, dest);
            return;
        } else {
            // The scaled alpha becomes the source alpha for every blend function below; the result
            // alpha is fixed at 255.
            bg[bgOffset + alpha] = TypeHelper.castToByte(Float.valueOf(TypeHelper.castToFloat(Byte.valueOf(bg[bgOffset + alpha]), 6) * opacity), 13);
            dest[alpha] = (byte) 0xFF;
            // A transparent source layer pixel skips the mode and composites the group pixel
            // straight over the background.
            if (TypeHelper.castToInt(Byte.valueOf(layer[srcOffset + alpha]), 6) == 0) {
                blendNormal(components, bg, bgOffset, src2, srcOffset, dest);
                return;
            } else
                switch (blendSettings.blendMode) {
                    case BlendMode.NORMAL:
                        blendNormal(components, bg, bgOffset, src2, srcOffset, dest);
                        break;

                    case BlendMode.MULTIPLY:
                        blendMultiply(components, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.SCREEN:
                        blendScreen(components, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.OVERLAY:
                        blendOverlay(components, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.DARKEN:
                        blendDarken(components, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.LIGHTEN:
                        blendLighten(components, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.COLOR_DODGE:
                        blendLinearDodge(components, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.COLOR_BURN:
                        blendColorBurn(components, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.HARD_LIGHT:
                        blendHardLight(components, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.SOFT_LIGHT:
                        blendSoftLight(components, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.DIFFERENCE:
                        blendDifference(components, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.EXCLUSION:
                        blendInvertedDifference(components, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.HUE:
                        // The hue family receives the color space value where the others get a
                        // component count; blendPixels routes only darken and multiply through
                        // CMYK, so it is RGB (0) here and their one-component early return does
                        // not fire.
                        blendHue(colorSpace, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.SATURATION:
                        blendSaturation(colorSpace, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.COLOR:
                        blendColor(colorSpace, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    case BlendMode.LUMINOSITY:
                        blendLuminosity(colorSpace, bg, bgOffset, layer, src2, srcOffset, srcOffset, dest);
                        break;

                    default:
                        blendNormal(components, bg, bgOffset, src2, srcOffset, dest);
                        break;
                }
        }

        // Apply source opacity
        if (TypeHelper.castToInt(Byte.valueOf(src2[srcOffset + alpha]), 6) != 0xFF) {
            byte bd[] = new byte[components];

            // Composite the source over white
            blendNormal(components, bg, bgOffset, bg2, bsOff, bd);

            // Final color is interpolated between backdrop and blended color
            for (int i = 0; i < alpha; i++) {
                int diffWithBackdrop = TypeHelper.castToInt(dest[i], 6) - TypeHelper.castToInt(bd[i], 6);
                dest[i] = clampByte(TypeHelper.castToInt(Byte.valueOf(bd[i]), 6) + TypeHelper.castToInt(Double.valueOf(diffWithBackdrop * (TypeHelper.castToDouble(Byte.valueOf(src2[srcOffset + alpha]), 6) / 255.0)), 14));
            }
        }
    }

    /**
     * dest is the foreground here, composited over src1 using dest's own alpha at index compCount
     * − 1; only color bytes are written, and the caller sets the result alpha.
     */
    private static void blendNormal(int compCount, byte[] dest, int destOffset, byte[] src1, int srcOffset, byte[] result) {
        for (int i = 0; i < compCount - 1; i++) {
            result[i] = compositePixel(dest[destOffset + i], dest[destOffset + compCount - 1], src1[srcOffset + i]);
        }
    }

    // In the blend functions below Cs is the source (src1), Cb the backdrop (src2);
    // the result is composited over dst using the source alpha.

    private static void blendMultiply(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Multiply blend mode: Cm = Cb * Cs
        for (int i = 0; i < compCount - 1; i++) {
            // >> 8 divides by 256, so 255 × 255 gives 254 and 128 × 128 gives 64.
            byte result = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(src2[src2Index + i]), 6) * TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) >> 8), 9);
            // Each mixed color is composited over dst with src1's alpha, the group alpha already
            // scaled by opacity.
            dest[i] = compositePixel(result, src1[src1Index + compCount - 1], dst[dstIndex + i]);
        }
    }

    private static void blendScreen(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Screen blend mode: Cm = Cb + Cs - Cb * Cs
        for (int i = 0; i < compCount - 1; i++) {
            byte backdrop = src2[src2Index + i];
            // Shifts bind looser than + and −, so the whole sum is shifted: Cb = Cs = 100 gives
            // (25600 + 25600 − 10000) >> 8 = 160.
            byte result = TypeHelper.castToByte(Integer.valueOf((TypeHelper.castToInt(Byte.valueOf(backdrop), 6) << 8)
                    + (TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) << 8)
                    - TypeHelper.castToInt(Byte.valueOf(backdrop), 6) * TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) >> 8), 9);
            dest[i] = compositePixel(result, src1[src1Index + compCount - 1], dst[dstIndex + i]);
        }
    }

    private static void blendDifference(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Difference blend mode: Cm = |Cb - Cs|
        for (int i = 0; i < compCount - 1; i++) {
            byte backdrop = src2[src2Index + i];
            // Absolute difference: Cb 60 and Cs 200 give 140.
            byte result = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(backdrop), 6) < TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6)
                    ? TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) - TypeHelper.castToInt(Byte.valueOf(backdrop), 6)
                    : TypeHelper.castToInt(Byte.valueOf(backdrop), 6) - TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6)), 9);
            dest[i] = compositePixel(result, src1[src1Index + compCount - 1], dst[dstIndex + i]);
        }
    }

    private static void blendOverlay(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Overlay blend mode: hard light with source and backdrop swapped
        for (int i = 0; i < compCount - 1; i++) {
            byte backdrop = src2[src2Index + i];
            // The test is on the backdrop Cb. Below 128 it multiplies: Cs 100, Cb 64 gives 100 × 2
            // × 64 >> 8 = 50; otherwise it screens with 2Cb − 255: Cs 100, Cb 200 gives (25600 +
            // 37120 − 14500) >> 8 = 188.
            byte result = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(backdrop), 6) < 128
                    ? TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) * 2 * TypeHelper.castToInt(Byte.valueOf(backdrop), 6) >> 8
                    : (TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) << 8)
                    + (2 * TypeHelper.castToInt(Byte.valueOf(backdrop), 6) - 255 << 8)
                    - TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) * (2 * TypeHelper.castToInt(Byte.valueOf(backdrop), 6) - 255) >> 8), 9);
            dest[i] = compositePixel(result, src1[src1Index + compCount - 1], dst[dstIndex + i]);
        }
    }


    private static void blendColorBurn(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Linear burn: Cm = max(Cb + Cs - 255, 0)
        for (int i = 0; i < compCount - 1; i++) {
            int value = TypeHelper.castToInt(src2[src2Index + i], 6) - (255 - TypeHelper.castToInt(src1[src1Index + i], 6));
            // Cb 200 and Cs 100 give 200 − 155 = 45; values below 0 clamp to 0.
            byte result = TypeHelper.castToByte(Integer.valueOf(value >= 0 ? value : 0), 9);
            dest[i] = compositePixel(result, src1[src1Index + compCount - 1], dst[dstIndex + i]);
        }
    }

    private static void blendLinearDodge(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Linear dodge: Cm = min(Cb + Cs, 255)
        for (int i = 0; i < compCount - 1; i++) {
            int value = TypeHelper.castToInt(src2[src2Index + i], 6) + TypeHelper.castToInt(src1[src1Index + i], 6);
            // Cb 200 and Cs 100 sum to 300, clamped to 255.
            byte result = TypeHelper.castToByte(Integer.valueOf(value <= 255 ? value : 255), 9);
            dest[i] = compositePixel(result, src1[src1Index + compCount - 1], dst[dstIndex + i]);
        }
    }

    private static void blendDarken(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Darken blend mode: Cm = (Cb < Cs) ? Cb : Cs
        for (int i = 0; i < compCount - 1; i++) {
            byte backdrop = src2[src2Index + i];
            // Cb 80 and Cs 120 give 80; equal values return Cs, the same number.
            byte result = TypeHelper.castToInt(Byte.valueOf(backdrop), 6) < TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) ? backdrop : src1[src1Index + i];
            dest[i] = compositePixel(result, src1[src1Index + compCount - 1], dst[dstIndex + i]);
        }
    }

    private static void blendLighten(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Lighten blend mode: Cm = (Cb > Cs) ? Cb : Cs
        for (int i = 0; i < compCount - 1; i++) {
            byte backdrop = src2[src2Index + i];
            // Cb 80 and Cs 120 give 120.
            byte result = TypeHelper.castToInt(Byte.valueOf(backdrop), 6) > TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) ? backdrop : src1[src1Index + i];
            dest[i] = compositePixel(result, src1[src1Index + compCount - 1], dst[dstIndex + i]);
        }
    }

    private static void blendInvertedDifference(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Exclusion blend mode, computed as the difference: Cm = |Cb - Cs|
        for (int i = 0; i < compCount - 1; i++) {
            byte backdrop = src2[src2Index + i];
            // Same arithmetic as blendDifference: Cb 200 and Cs 60 give 140.
            byte result = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(backdrop), 6) < TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6)
                    ? TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) - TypeHelper.castToInt(Byte.valueOf(backdrop), 6)
                    : TypeHelper.castToInt(Byte.valueOf(backdrop), 6) - TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6)), 9);
            dest[i] = compositePixel(result, src1[src1Index + compCount - 1], dst[dstIndex + i]);
        }
    }

    private static void blendSoftLight(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Soft Light blend mode
        for (int i = 0; i < compCount - 1; i++) {
            byte backdrop = src2[src2Index + i];
            byte result;
            // The branch is on the source Cs. Below 128: Cb − (255 − 2Cs) × Cb × (255 − Cb) /
            // 65025, where 65025 is 255 squared: Cs 64, Cb 128 gives 128 − 31 = 97. Otherwise Cb
            // moves toward d by (2Cs − 255) / 255: Cs 192, Cb 100 gives d = 159 and 100 + 129 × 59
            // / 255 = 129.
            if (TypeHelper.castToInt(src1[src1Index + i], 6) < 128) {
                result = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(backdrop), 6)
                        - (255 - 2 * TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6))
                        * TypeHelper.castToInt(Byte.valueOf(backdrop), 6)
                        * (255 - TypeHelper.castToInt(Byte.valueOf(backdrop), 6)) / 65025), 9);
            } else {
                int d;
                // Below 64, d is the cubic ((16x − 12)x + 4)x for x = Cb / 255, scaled to bytes:
                // 3060 is 12 × 255 and 1020 is 4 × 255. At 64 and above, d is the square root
                // scaled the same way, sqrt(255 × Cb).
                if (TypeHelper.castToInt(backdrop, 6) < 64) {
                    d = ((16 * TypeHelper.castToInt(backdrop, 6) - 3060) * TypeHelper.castToInt(backdrop, 6) / 255 + 1020)
                            * TypeHelper.castToInt(backdrop, 6) / 255;
                } else {
                    d = TypeHelper.castToInt(MathHelper.sqrt(255.0 * TypeHelper.castToDouble(backdrop, 6)), 14);
                }
                result = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(backdrop), 6)
                        + (2 * TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) - 255)
                        * (d - TypeHelper.castToInt(Byte.valueOf(backdrop), 6)) / 255), 9);
            }
            dest[i] = compositePixel(result, src1[src1Index + compCount - 1], dst[dstIndex + i]);
        }
    }

    private static void blendHardLight(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Hard Light blend mode
        for (int i = 0; i < compCount - 1; i++) {
            byte backdrop = src2[src2Index + i];
            // Cs below 128 multiplies by 2Cs: Cb 100, Cs 64 gives 100 × 128 >> 8 = 50; otherwise
            // it screens: Cs 200, Cb 100 gives 255 − (155 × 111 >> 8) = 255 − 67 = 188.
            byte result = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) < 128
                    ? TypeHelper.castToInt(Byte.valueOf(backdrop), 6) * (TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) * 2) >> 8
                    : 255 - ((255 - TypeHelper.castToInt(Byte.valueOf(backdrop), 6))
                    * (511 - TypeHelper.castToInt(Byte.valueOf(src1[src1Index + i]), 6) * 2) >> 8)), 9);
            // Apply blending mode
            dest[i] = compositePixel(result, src1[src1Index + compCount - 1], dst[dstIndex + i]);
        }
    }

    private static void blendHue(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Hue blend mode: Cm = SetLum(SetSat(Cs, Sat(Cb)), Lum(Cb))
        if (compCount == 1)
            return;

        // Red, green, blue are read from offsets 2, 1, 0 into a copy, so setSaturation does not
        // alter the row buffer; setLuminance writes them back in row order, so dest[0] is blue and
        // dest's alpha keeps the 255 applyBlendMode set.
        byte[] result = new byte[]{src1[src1Index + 2], src1[src1Index + 1], src1[src1Index]};

        byte saturation = saturation(src2[src2Index + 2], src2[src2Index + 1], src2[src2Index]);

        setSaturation(result, saturation);
        setLuminance(result[0], result[1], result[2], luminance(src2[src2Index + 2], src2[src2Index + 1], src2[src2Index]), dest);

        dest[0] = compositePixel(dest[0], src1[src1Index + 3], dst[dstIndex]);
        dest[1] = compositePixel(dest[1], src1[src1Index + 3], dst[dstIndex + 1]);
        dest[2] = compositePixel(dest[2], src1[src1Index + 3], dst[dstIndex + 2]);
    }

    private static void blendSaturation(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Saturation blend mode: the backdrop color with the saturation of the source
        if (compCount == 1)
            return;

        // The backdrop is copied before setSaturation changes it, and its own luminance is put
        // back afterwards through setLuminance.
        byte[] result = new byte[]{src2[src2Index + 2], src2[src2Index + 1], src2[src2Index]};

        byte saturation = saturation(src1[src1Index + 2], src1[src1Index + 1], src1[src1Index + 0]);

        setSaturation(result, saturation);
        setLuminance(result[0], result[1], result[2], luminance(src2[src2Index + 2], src2[src2Index + 1], src2[src2Index]), dest);

        dest[0] = compositePixel(dest[0], src1[src1Index + 3], dst[dstIndex]);
        dest[1] = compositePixel(dest[1], src1[src1Index + 3], dst[dstIndex + 1]);
        dest[2] = compositePixel(dest[2], src1[src1Index + 3], dst[dstIndex + 2]);
    }

    private static void blendColor(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Color blend mode: Cm = SetLum(Cs, Lum(Cb))
        if (compCount == 1)
            return;

        // No saturation step here: the source color is only shifted, and clipped if needed, to the
        // backdrop's luminance.
        setLuminance(src1[src1Index + 2], src1[src1Index + 1], src1[src1Index], luminance(src2[src2Index + 2], src2[src2Index + 1], src2[src2Index]), dest);
        dest[0] = compositePixel(dest[0], src1[src1Index + 3], dst[dstIndex]);
        dest[1] = compositePixel(dest[1], src1[src1Index + 3], dst[dstIndex + 1]);
        dest[2] = compositePixel(dest[2], src1[src1Index + 3], dst[dstIndex + 2]);
    }

    private static void blendLuminosity(int compCount, byte[] src1, int src1Index, byte[] src2, byte[] dst, int src2Index, int dstIndex, byte[] dest) {
        // Luminosity blend mode: Cm = SetLum(Cb, Lum(Cs))
        if (compCount == 1)
            return;

        // Mirror of blendColor: the backdrop color is shifted to the source's luminance.
        setLuminance(src2[src2Index + 2], src2[src2Index + 1], src2[src2Index], luminance(src1[src1Index + 2], src1[src1Index + 1], src1[src1Index]), dest);
        dest[0] = compositePixel(dest[0], src1[src1Index + 3], dst[dstIndex]);
        dest[1] = compositePixel(dest[1], src1[src1Index + 3], dst[dstIndex + 1]);
        dest[2] = compositePixel(dest[2], src1[src1Index + 3], dst[dstIndex + 2]);
    }

    /**
     * The weights sum to 1, so gray (v, v, v) has luminance v; callers pass red, green, blue in
     * that order.
     */
    private static float luminance(byte r, byte g, byte b) {
        return 0.3f * TypeHelper.castToFloat(r, 6) + 0.59f * TypeHelper.castToFloat(g, 6) + 0.11f * TypeHelper.castToFloat(b, 6);
    }

    /**
     * Float overload for clipColor, whose inputs may lie outside 0 to 255.
     */
    private static float luminance(float r, float g, float b) {
        return 0.3f * r + 0.59f * g + 0.11f * b;
    }

    /**
     * Adds the same offset to all three channels: (200, 100, 50) has luminance 124.5, so a target
     * of 100 shifts by −24.5 to (175.5, 75.5, 25.5) before clipColor.
     */
    private static void setLuminance(byte red, byte green, byte blue, float luminance, byte[] rgbXpr) {
        float d = luminance - luminance(red, green, blue);
        float x = TypeHelper.castToFloat(Byte.valueOf(red), 6) + d;
        float y = TypeHelper.castToFloat(Byte.valueOf(green), 6) + d;
        float z = TypeHelper.castToFloat(Byte.valueOf(blue), 6) + d;

        clipColor(x, y, z, rgbXpr);
    }

    /**
     * Pulls out-of-range channels toward the luminance while keeping it: (300, 100, 50) has
     * luminance 154.5, and scaling by (255 − 154.5) / (300 − 154.5) gives about (255, 116.9,
     * 82.3). x goes to index 2 and z to index 0, matching the blue-first row order.
     */
    private static void clipColor(float x, float y, float z, byte[] rgbXpr) {
        float lum = luminance(x, y, z);
        float min = MathHelper.min(MathHelper.min(x, y), z);
        float max = MathHelper.max(MathHelper.max(x, y), z);

        if (min < 0) {
            rgbXpr[2] = TypeHelper.castToByte(Float.valueOf(lum + ((x - lum) * lum) / (lum - min)), 13);
            rgbXpr[1] = TypeHelper.castToByte(Float.valueOf(lum + ((y - lum) * lum) / (lum - min)), 13);
            rgbXpr[0] = TypeHelper.castToByte(Float.valueOf(lum + ((z - lum) * lum) / (lum - min)), 13);
        } else if (max > 255) {
            rgbXpr[2] = TypeHelper.castToByte(Float.valueOf(lum + ((x - lum) * (255 - lum)) / (max - lum)), 13);
            rgbXpr[1] = TypeHelper.castToByte(Float.valueOf(lum + ((y - lum) * (255 - lum)) / (max - lum)), 13);
            rgbXpr[0] = TypeHelper.castToByte(Float.valueOf(lum + ((z - lum) * (255 - lum)) / (max - lum)), 13);
        } else {
            rgbXpr[2] = TypeHelper.castToByte(Float.valueOf(x), 13);
            rgbXpr[1] = TypeHelper.castToByte(Float.valueOf(y), 13);
            rgbXpr[0] = TypeHelper.castToByte(Float.valueOf(z), 13);
        }
    }

    private static byte saturation(byte red, byte green, byte blue) {
        return TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(MathHelper.max(MathHelper.max(red, green), blue)), 6) -
                TypeHelper.castToInt(Byte.valueOf(MathHelper.min(MathHelper.min(red, green), blue)), 6)), 9);
    }

    /**
     * Rescales the channels so max − min equals sat while keeping their order: (200, 100, 50) with
     * sat 60 becomes (60, 20, 0). minIndex starts at 0 and maxIndex at 2, each moving only on a
     * strict comparison, so the two indexes differ and 3 − (min + max) is the remaining one. Equal
     * channels all become 0.
     */
    private static void setSaturation(byte[] rgb, byte sat) {
        int min = minIndex(rgb);
        int max = maxIndex(rgb);
        int mid = 3 - (min + max);
        if (TypeHelper.castToInt(rgb[max], 6) > TypeHelper.castToInt(rgb[min], 6)) {
            rgb[mid] = TypeHelper.castToByte(Integer.valueOf((TypeHelper.castToInt(Byte.valueOf(rgb[mid]), 6) - TypeHelper.castToInt(Byte.valueOf(rgb[min]), 6)) * TypeHelper.castToInt(Byte.valueOf(sat), 6) / (TypeHelper.castToInt(Byte.valueOf(rgb[max]), 6) - TypeHelper.castToInt(Byte.valueOf(rgb[min]), 6))), 9);
            rgb[max] = sat;
        } else {
            rgb[mid] = rgb[max] = 0;
        }

        rgb[min] = 0;
    }

    /**
     * Ties keep the later index: (10, 10, 5) returns 1.
     */
    private static int maxIndex(byte[] rgb) {
        int max = 2;
        if (TypeHelper.castToInt(rgb[1], 6) > TypeHelper.castToInt(rgb[max], 6))
            max = 1;
        if (TypeHelper.castToInt(rgb[0], 6) > TypeHelper.castToInt(rgb[max], 6))
            max = 0;
        return max;
    }

    /**
     * Ties keep the earlier index: (5, 5, 10) returns 0.
     */
    private static int minIndex(byte[] rgb) {
        int min = 0;
        if (TypeHelper.castToInt(rgb[1], 6) < TypeHelper.castToInt(rgb[min], 6))
            min = 1;
        if (TypeHelper.castToInt(rgb[2], 6) < TypeHelper.castToInt(rgb[min], 6))
            min = 2;
        return min;
    }

    /**
     * Fallback backdrops chosen by color space in applyBlendMode: four bytes for RGB plus alpha,
     * five for CMYK plus alpha.
     */
    private final static byte WHITE_4[] = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
    private final static byte WHITE_5[] = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};

    /**
     * 300 gives 255 and −5 gives 0.
     */
    private static byte clampByte(int value) {
        return TypeHelper.castToByte(Integer.valueOf(value > 0xff ? 0xff : value < 0 ? 0 : value), 9);
    }

    /**
     * Pops first, so a mismatched group is already off the stack when ArgumentException3 is
     * thrown. The matching layer is found by reference from the top and removed, so renderLayers
     * blends into the layer beneath. keepLayer returns the layer unblended for activateGroup;
     * otherwise its shapes are unioned, the group bitmap is blended in, the bitmap is parked or
     * disposed even if blending throws, and null is returned. Returns null at once when groups are
     * unsupported.
     */
    private Layer2 detachGroup(Group group, BlendSettings blendSettings, boolean keepLayer) {
        if ((getFlags() & UnsupportedFeature.GROUPS_NOT_SUPPORTED) != 0) {
            return null;
        }
        Layer2 layer = null;
        PageGroup pageGroup = (PageGroup) group;
        Rectangle2 groupRect = Rectangle2.Empty.copy();
        if (!this.groups.pop().equals(group)) {
            throw new ArgumentException3("group");
        }
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            Layer2 candidate = this.layers.get_Item(i);
            if (candidate.group == group) {
                layer = candidate;
                this.layers.removeItem(layer);
                break;
            }
        }
        if (!keepLayer) {
            try {
                // A group without a bitmap is released without blending.
                if (pageGroup.getBitmap() != null) {
                    // Bounds of all shapes drawn in the group
                    if (layer != null && layer.shapes.size() > 0) {
                        layer.shapes.get_Item(0).copyTo(groupRect);
                        if (layer.shapes.size() > 1) {
                            for (int i = 1; i < layer.shapes.size(); i++) {
                                Rectangle2.union(groupRect.copy(), layer.shapes.get_Item(i).copy()).copyTo(groupRect);
                            }
                        }
                    }
                    // An empty result, such as when there are no shapes, falls back to the
                    // visible clip bounds of the source page.
                    if (Rectangle2.areEqual(groupRect, Rectangle2.Empty)) {
                        groupRect = new Rectangle2(this.page.getVisibleClipBounds().getLeft(), this.page.getVisibleClipBounds().getTop(), this.page.getVisibleClipBounds().getWidth(), this.page.getVisibleClipBounds().getHeight());
                    }
                    renderLayers(true, blendSettings.copy(), pageGroup.getBitmap(), groupRect.copy());
                }
            } finally {
                if (layer != null) {
                    // The union rectangle is parked with the bitmap as savedBounds, and a later
                    // acquireBitmap passes it to clipPage.
                    releaseBitmap(layer.bitmap, layer.page, groupRect.copy());
                }
            }
            // The bitmap was just released, so the layer is not handed back.
            layer = null;
        }
        // Recomputed whether or not a layer was removed, so currentLayer tracks the top of the
        // stack.
        this.currentLayer = getTopLayer();
        return layer;
    }

    /**
     * Only the first released pair is kept; while the slot is full, further bitmaps and canvases
     * are disposed right away.
     */
    private void releaseBitmap(BitmapImage2 layerBitmap, Canvas2 layerPage, Rectangle2 rect) {
        // Keep one bitmap for reuse, dispose the others
        if (this.savedBitmap == null) {
            this.savedBitmap = layerBitmap;
            this.savedPage = layerPage;
            rect.copyTo(this.savedBounds);
        } else {
            layerPage.dispose();
            layerBitmap.dispose();
        }
    }

    private static class Limits {
        /**
         * A width or height above ten million marks the clip path as applied without setting it.
         */
        public static final float LIMIT = 10000000.0f;
    }

    /**
     * A layer's bitmap, canvas and the rectangles drawn into it. The base layer has no group;
     * group layers get their bitmap from the group and their canvas from initLayer or
     * setActiveGroup, so page is null right after the group constructor.
     */
    public static class Layer2 {
        PageGroup group;
        BitmapImage2 bitmap;
        Canvas2 page;
        /**
         * Rectangles in the units they were recorded in; detachGroup unions them into the blend
         * area.
         */
        GenericList<Rectangle2> shapes = new GenericList<Rectangle2>();

        private Layer2() {
        }

        public Layer2(BitmapImage2 bitmap, Canvas2 page) {
            this();
            this.bitmap = bitmap;
            this.page = page;
        }

        public Layer2(PageGroup group) {
            this();
            this.group = group;
            this.bitmap = group.getBitmap();
        }
    }

    /**
     * Per-render state for one layer: its locked pixel data and one cached row, where cachedRow −1
     * means no row read yet.
     */
    private static class LayerSlot {
        public Layer2 layer;
        public BitmapData2 bitmap;
        public int cachedRow = -1;
        public byte[] rowBuffer = null;

        public LayerSlot(Layer2 layer) {
            this.layer = layer;
        }
    }

    /**
     * Blend mode, color space and opacity passed by value: callers hand copies down because
     * blendLayerRow and blendPixels overwrite blendMode and colorSpace per pixel.
     */
    public static class BlendSettings
            extends CloneableBase {
        public int colorSpace;
        public int blendMode;
        public float opacity;

        public void copyTo(BlendSettings BlendSettings) {
            BlendSettings.colorSpace = this.colorSpace;
            BlendSettings.blendMode = this.blendMode;
            BlendSettings.opacity = this.opacity;
        }

        public BlendSettings copy() {
            BlendSettings clone = new BlendSettings();
            this.copyTo(clone);
            return clone;
        }

        @Override
        public java.lang.Object clone() {
            return copy();
        }

        /**
         * Opacity is compared with ==, so 0.5 equals only exactly 0.5.
         */
        private boolean matches(BlendSettings another) {
            return (another.colorSpace == this.colorSpace
                    && another.blendMode == this.blendMode
                    && another.opacity == this.opacity);
        }

        @Override
        public boolean equals(java.lang.Object obj) {
            // The assert throws on null only when assertions are enabled; otherwise the null check
            // below returns false.
            assert (obj != null);
            if (ObjectHelper.referenceEquals(null, obj))
                return false;
            if (ObjectHelper.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof BlendSettings))
                return false;
            return matches((BlendSettings) obj);
        }

        /**
         * value1 must not be null.
         */
        public static boolean areEqual(BlendSettings value1, BlendSettings value2) {
            return value1.equals(value2);
        }

        /**
         * Clone and CloneTo are the CloneableBase overrides; each copy path goes through copyTo.
         */
        @Override
        public java.lang.Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(java.lang.Object result) {
            copyTo((BlendSettings) result);
        }
    }

    /**
     * Integer codes switched on in applyBlendMode; NORMAL (0) also keeps drawing off the group
     * canvas in needsGroup unless alwaysGroup is set. The static block registers a name for each
     * code with EnumBase.
     */
    public static final class BlendMode
            extends EnumBase {
        public final static int NORMAL = 0;
        public final static int MULTIPLY = 1;
        public final static int SCREEN = 2;
        public final static int OVERLAY = 3;
        public final static int DARKEN = 4;
        public final static int LIGHTEN = 5;
        public final static int COLOR_DODGE = 6;
        public final static int COLOR_BURN = 7;
        public final static int HARD_LIGHT = 8;
        public final static int SOFT_LIGHT = 9;
        public final static int DIFFERENCE = 10;
        public final static int EXCLUSION = 11;
        public final static int HUE = 12;
        public final static int SATURATION = 13;
        public final static int COLOR = 14;
        public final static int LUMINOSITY = 15;

        private BlendMode() {
        }

        static {
            register(new EnumBuilder(BlendMode.class, Integer.class) {
                {
                    addValue("Normal", Long.valueOf(NORMAL));
                    addValue("Multiply", Long.valueOf(MULTIPLY));
                    addValue("Screen", Long.valueOf(SCREEN));
                    addValue("Overlay", Long.valueOf(OVERLAY));
                    addValue("Darken", Long.valueOf(DARKEN));
                    addValue("Lighten", Long.valueOf(LIGHTEN));
                    addValue("ColorDodge", Long.valueOf(COLOR_DODGE));
                    addValue("ColorBurn", Long.valueOf(COLOR_BURN));
                    addValue("HardLight", Long.valueOf(HARD_LIGHT));
                    addValue("SoftLight", Long.valueOf(SOFT_LIGHT));
                    addValue("Difference", Long.valueOf(DIFFERENCE));
                    addValue("Exclusion", Long.valueOf(EXCLUSION));
                    addValue("Hue", Long.valueOf(HUE));
                    addValue("Saturation", Long.valueOf(SATURATION));
                    addValue("Color", Long.valueOf(COLOR));
                    addValue("Luminosity", Long.valueOf(LUMINOSITY));
                }
            });
        }
    }

    /**
     * CMYK makes renderLayers use five components and lets darken and multiply blend on inverted
     * inks.
     */
    public static final class ColorSpace2
            extends EnumBase {
        public final static int RGB = 0;
        public final static int CMYK = 1;

        private ColorSpace2() {
        }

        static {
            register(new EnumBuilder(ColorSpace2.class, Integer.class) {
                {
                    addValue("RGB", Long.valueOf(RGB));
                    addValue("CMYK", Long.valueOf(CMYK));
                }
            });
        }
    }

    /**
     * Read by selectLayers and blendLayerRow to choose the source pixel and to force normal
     * blending.
     */
    public interface Group {
        boolean isKnockout();

        boolean isIsolated();
    }

    /**
     * Masking settings read by computeAlpha; a group whose options are null gets no masking at
     * all.
     */
    public static class GroupOptions {
        private DeferredFunction<Double, Double> transferFunction;
        private boolean maskEnabled;
        private boolean maskOpaque;
        private boolean luminosityMode;
        /**
         * Copied on every get and set, so callers cannot change it through a shared reference.
         */
        private Color2 clipState = new Color2();

        public DeferredFunction<Double, Double> getTransferFunction() {
            return this.transferFunction;
        }

        public void setTransferFunction(DeferredFunction<Double, Double> transferFunction) {
            this.transferFunction = transferFunction;
        }

        public boolean isMaskEnabled() {
            return this.maskEnabled;
        }

        public void setMaskEnabled(boolean maskEnabled) {
            this.maskEnabled = maskEnabled;
        }

        public boolean isMaskOpaque() {
            return this.maskOpaque;
        }

        public void setMaskOpaque(boolean maskOpaque) {
            this.maskOpaque = maskOpaque;
        }

        public boolean isLuminosityMode() {
            return this.luminosityMode;
        }

        public void setLuminosityMode(boolean luminosityMode) {
            this.luminosityMode = luminosityMode;
        }

        public Color2 getClipState() {
            return this.clipState.copy();
        }

        public void setClipState(Color2 clipState) {
            this.clipState = clipState.copy();
        }

        /**
         * The transfer function is shared by reference, while the clip color is copied.
         */
        public GroupOptions copy() {
            GroupOptions clone = new GroupOptions();
            clone.setTransferFunction(this.getTransferFunction());
            clone.setMaskEnabled(this.isMaskEnabled());
            clone.setMaskOpaque(this.isMaskOpaque());
            clone.setLuminosityMode(this.isLuminosityMode());
            clone.setClipState(this.getClipState().copy());
            return clone;
        }
    }

    /**
     * Group carried on the stack; its bitmap is replaced by initLayer when the group is pushed,
     * and detachGroup blends from it.
     */
    public static class PageGroup
            implements Group {
        private GroupOptions options;
        private BitmapImage2 bitmap;
        private boolean knockout;
        private boolean isolated;

        /**
         * options may be null, which disables masking.
         */
        public PageGroup(BitmapImage2 groupBitmap, boolean knockout, boolean isolated, GroupOptions options) {
            this.setBitmap(groupBitmap);
            this.setIsolated(isolated);
            this.setKnockout(knockout);
            this.setOptions(options);
        }

        public GroupOptions getOptions() {
            return this.options;
        }

        private void setOptions(GroupOptions options) {
            this.options = options;
        }

        public BitmapImage2 getBitmap() {
            return bitmap;
        }

        public void setBitmap(BitmapImage2 bitmap) {
            this.bitmap = bitmap;
        }

        public boolean isKnockout() {
            return knockout;
        }

        private void setKnockout(boolean knockout) {
            this.knockout = knockout;
        }

        public boolean isIsolated() {
            return isolated;
        }

        private void setIsolated(boolean isolated) {
            this.isolated = isolated;
        }
    }

    /**
     * Bit flags tested with & against flags, so a value of 3 disables both groups and blending.
     */
    @Marker
    public static final class UnsupportedFeature
            extends EnumBase {
        public final static int GROUPS_NOT_SUPPORTED = 0x0001;
        public final static int BLENDING_NOT_SUPPORTED = 0x0002;

        private UnsupportedFeature() {
        }

        static {
            register(new FlagsEnumBuilder(UnsupportedFeature.class, Integer.class) {
                {
                    addValue("GroupsNotSupported", Long.valueOf(GROUPS_NOT_SUPPORTED));
                    addValue("BlendingNotSupported", Long.valueOf(BLENDING_NOT_SUPPORTED));
                }
            });
        }
    }
}
