/*
 * Keeps the state a metafile player needs while it draws records. Objects are stored by integer id
 * with register, each with a descriptor, and select methods make one of them the active brush,
 * pen, path, region, font, string format, image attributes or image. The matching getters throw
 * until something has been selected. World and unit matrices, whose product is
 * getCombinedTransform, plus scale and level, can be saved into numbered slots or a level-indexed
 * stack and restored later. Surface and stores come from the GraphicsState and ViewerState given
 * at construction.
 */
package com.belvovio.viewer.internal.lib.render.metafile.core.player;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.lib.render.metafile.core.brush.ArgbColorData;
import com.belvovio.viewer.internal.lib.render.metafile.core.brush.ConnectionState;
import com.belvovio.viewer.internal.brush.FontData;
import com.belvovio.viewer.internal.brush.ImageAttributes2;
import com.belvovio.viewer.internal.brush.ImageBrush;
import com.belvovio.viewer.internal.brush.PathData;
import com.belvovio.viewer.internal.brush.PenObject2;
import com.belvovio.viewer.internal.lib.render.metafile.core.brush.SolidBrushData;
import com.belvovio.viewer.internal.brush.StringFormatData;
import com.belvovio.viewer.internal.brush.TypedBrush;
import com.belvovio.viewer.internal.brush.VersionedObject;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.lib.render.metafile.core.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.lib.render.metafile.core.drawing.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.lib.render.metafile.core.state.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.ViewerState;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.lib.render.metafile.core.images.ItemCollection3;
import com.belvovio.viewer.internal.render5.RenderSettings;
import com.belvovio.viewer.internal.lib.render.metafile.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.lib.render.metafile.exceptions.ImageFormatException;

public class CopyContext
{
    /**
     * Resource table keyed by id; register replaces an entry with the same id, so a later select
     * sees only the last object stored under it.
     */
    private Dictionary2<Integer, ResourceEntry> resources = new Dictionary2<>();

    private final GraphicsState graphics;

    // active objects
    private TransformablePaint brush = null;
    /**
     * Descriptor paired with the active brush; it stays null until a brush is selected, and
     * getBrushData returns it without the null check the object getters do.
     */
    private TypedBrush brushData = null;
    private Pen pen = null;
    private PenObject2 penData = null;
    private GraphicsPath path = null;
    private PathData pathData = null;
    private ColorMatrix2 region = null;
    private ConnectionState regionData = null;
    private FontValue font = null;
    private FontData fontData = null;
    private StringFormat2 stringFormat = null;
    private StringFormatData stringFormatData = null;
    private ImageSettings imageAttributes = null;
    private ImageAttributes2 imageAttributesData = null;
    private ItemCollection3 image = null;
    private ImageBrush imageData = null;
    /**
     * Set and read only through setBitmap and getBitmap; nothing else in this class touches it.
     */
    private RasterBitmap bitmap;

    // state
    private NodeStack<CellType> stateStack = new NodeStack<>();
    /**
     * Saved states by slot id; restoreSlot leaves the key with a null value, so a second restore
     * of the same slot changes nothing.
     */
    private Dictionary2<Integer, CellType> stateSlots = new Dictionary2<>();

    // scope
    public boolean modified;
    /**
     * Replaced whole by setUnitScale, which does not set modified, and by setUnitTransform, which
     * does.
     */
    private TransformMatrix unitTransform = new TransformMatrix();
    private float scale = 1.0f;
    /**
     * Scale and level change only through their setters, including when restoreSlot or popStateAt
     * applies a saved state.
     */
    private int level = 1;

    // global
    private TransformMatrix worldTransform = new TransformMatrix();

    /**
     * Source of render settings and of both stores; the second store is written through to it.
     */
    private ViewerState viewerState;

    /**
     * Scale and level are set again here to the same values their initializers give.
     */
    public CopyContext(GraphicsState graphics, ViewerState viewerState) {
        this.graphics = graphics;
        this.viewerState = viewerState;
        this.scale = 1.0f;
        this.level = 1;
    }

    public final void setSurface(Object surface) {
        graphics.setSurface(surface);
    }

    /**
     * The type parameter is chosen by the caller, so a wrong TSurface only fails where the result
     * is used as that type.
     */
    public final <TSurface> TSurface getSurface() {
        return graphics.getSurface();
    }

    /**
     * Render settings are whatever the viewer state reports as its listener.
     */
    public final RenderSettings getRenderSettings() {
        return viewerState.getListener();
    }

    public final ColorMatrix2 getSecondStore() {
        return viewerState.getSecondStore();
    }

    public final void setSecondStore(ColorMatrix2 value) {
        viewerState.setSecondStore(value);
        // Marks the context changed, as the world and unit transform setters also do.
        modified = true;
    }

    public final TransformMatrix getActiveMatrix() {
        return graphics.getActiveMatrix();
    }

    public final TransformMatrix getWorldTransform() {
        // Returns the stored matrix itself, so changes a caller makes to it reach the context
        // without setting modified.
        return this.worldTransform;
    }

    public final void setWorldTransform(TransformMatrix value) {
        this.worldTransform = value;
        modified = true;
    }

    public final ColorMatrix2 getFirstStore() {
        return viewerState.getFirstStore();
    }

    // active objects
    public final TransformablePaint getBrush() {
        // Each getter of this kind throws ImageFormatException until a matching select call has
        // stored an object. Once set, the field is never set back to null, so a later failed
        // select keeps the earlier object.
        if (brush == null) {
            throw new ImageFormatException("Brush is not initialized");
        }
        return brush;
    }

    public final Pen getPen() {
        if (pen == null) {
            throw new ImageFormatException("Pen is not initialized");
        }
        return pen;
    }

    public final FontValue getFont() {
        if (font == null) {
            throw new ImageFormatException("Font is not initialized");
        }
        return font;
    }

    public final GraphicsPath getPath() {
        if (path == null) {
            throw new ImageFormatException("Path is not initialized");
        }
        return path;
    }

    public final ColorMatrix2 getRegion() {
        if (region == null) {
            throw new ImageFormatException("Region is not initialized");
        }
        return region;
    }

    public final StringFormat2 getStringFormat() {
        if (stringFormat == null) {
            throw new ImageFormatException("StringFormat is not initialized");
        }
        return stringFormat;
    }

    public final ImageSettings getImageAttributes() {
        if (imageAttributes == null) {
            throw new ImageFormatException("ImageAttributes is not initialized");
        }
        return imageAttributes;
    }

    public final ItemCollection3 getImage() {
        if (image == null) {
            throw new ImageFormatException("Image is not initialized");
        }
        return image;
    }

    // active objects
    public final TypedBrush getBrushData() {
        // Can be null when no brush has been selected yet.
        return brushData;
    }

    // active objects
    public final void selectBrush(int index, boolean solid) {
        // A solid brush is built from the index alone and the resource table is not read, so a
        // registered brush under the same id is ignored.
        if (solid) {
            // for solid brushes the index carries the ARGB color itself
            ArgbColor color = ArgbColor.fromInt(index).duplicate();
            // The brush and the descriptor each get their own duplicate of the color.
            brush = new SolidBrush2(color.duplicate());
            brushData = new TypedBrush();

            SolidBrushData solidBrush = new SolidBrushData();
            solidBrush.setColor(new ArgbColorData(color.duplicate()));

            brushData.setBrushData(solidBrush);
        } else if (resources.containsKey(index)) {
            TransformablePaint obj = TypeUtil.cast(resources.get_Item(index).getObject(), TransformablePaint.class);

            if (obj == null) {
                // The message names the id, and the active brush stays as it was because nothing
                // is assigned before the throw.
                throw new ArgumentException2(StringUtil.concat("Unable to select Brush for brushId=", IntUtils.toStringInvariant(index)));
            }

            brush = obj;
            // The descriptor is cast directly, so one that is not a TypedBrush throws
            // ClassCastException.
            brushData = (TypedBrush) resources.get_Item(index).getVersion();
        }
    }

    /**
     * An id holds one entry of any kind; reusing an id for a different kind makes select calls for
     * the old kind throw ArgumentException2.
     */
    public final void register(int index, Object obj, VersionedObject descriptor) {
        if (resources.containsKey(index)) {
            resources.set_Item(index, new ResourceEntry(obj, descriptor));
        } else {
            resources.addItem(index, new ResourceEntry(obj, descriptor));
        }
    }

    // active objects
    public final void selectPen(int index) {
        if (resources.containsKey(index)) {
            Object obj = resources.get_Item(index).getObject();
            Pen pen = TypeUtil.cast(obj, Pen.class);

            if (pen == null) {
                throw new ArgumentException2(StringUtil.concat("Unable to select Pen for penId=", IntUtils.toStringInvariant(index)));
            }

            this.pen = pen;
            // As with brushes, the object is checked for null before the descriptor is read and
            // cast.
            this.penData = (PenObject2) resources.get_Item(index).getVersion();
        }
    }

    // active objects
    public final void selectPath(int index) {
        if (resources.containsKey(index)) {
            Object obj = resources.get_Item(index).getObject();
            GraphicsPath path = TypeUtil.cast(obj, GraphicsPath.class);

            if (path == null) {
                throw new ArgumentException2(StringUtil.concat("Unable to select GraphicsPath for pathId=", IntUtils.toStringInvariant(index)));
            }

            this.path = path;
            this.pathData = (PathData) resources.get_Item(index).getVersion();
        }
    }

    // active objects
    public final void selectRegion(int index) {
        if (resources.containsKey(index)) {
            Object obj = resources.get_Item(index).getObject();
            ColorMatrix2 region = TypeUtil.cast(obj, ColorMatrix2.class);

            if (region == null) {
                throw new ArgumentException2(StringUtil.concat("Unable to select Region for regionId=", IntUtils.toStringInvariant(index)));
            }

            this.region = region;
            this.regionData = (ConnectionState) resources.get_Item(index).getVersion();
        }
    }

    // active objects
    public final void selectFont(int index) {
        if (resources.containsKey(index)) {
            Object obj = resources.get_Item(index).getObject();
            FontValue f = TypeUtil.cast(obj, FontValue.class);

            if (f == null) {
                throw new ArgumentException2(StringUtil.concat("Unable to select Font for fontId=", IntUtils.toStringInvariant(index)));
            }

            font = f;
            fontData = (FontData) resources.get_Item(index).getVersion();
        }
    }

    // active objects
    public final void selectStringFormat(int index) {
        if (resources.containsKey(index)) {
            Object obj = resources.get_Item(index).getObject();
            StringFormat2 f = TypeUtil.cast(obj, StringFormat2.class);

            if (f == null) {
                throw new ArgumentException2(StringUtil.concat("Unable to select StringFormat for formatId=", IntUtils.toStringInvariant(index)));
            }

            this.stringFormat = f;
            this.stringFormatData = (StringFormatData) resources.get_Item(index).getVersion();
        }
    }

    // active objects
    public final void selectImageAttributes(int index) {
        if (resources.containsKey(index)) {
            Object obj = resources.get_Item(index).getObject();
            ImageSettings a = TypeUtil.cast(obj, ImageSettings.class);

            if (a == null) {
                throw new ArgumentException2(StringUtil.concat("Unable to select ImageAttributes for attributesId=", IntUtils.toStringInvariant(index)));
            }

            imageAttributes = a;
            imageAttributesData = (ImageAttributes2) resources.get_Item(index).getVersion();
        }
    }

    // active objects
    public final void selectImage(int index) {
        if (resources.containsKey(index)) {
            Object obj = resources.get_Item(index).getObject();
            ItemCollection3 img = TypeUtil.cast(obj, ItemCollection3.class);

            if (img == null) {
                throw new ArgumentException2(StringUtil.concat("Unable to select Image for imageId=", IntUtils.toStringInvariant(index)));
            }

            image = img;
            imageData = (ImageBrush) resources.get_Item(index).getVersion();
        }
    }

    // state stack
    public final void saveSlot(int index, CellType state) {
        // Overwrites any state already saved under this id.
        if (stateSlots.containsKey(index)) {
            stateSlots.set_Item(index, state);
        } else {
            stateSlots.addItem(index, state);
        }
    }

    // state stack
    public final void restoreSlot(int index, Graphics2 graphics) {
        // Unknown slot ids are ignored, and the graphics transform is only touched when a non-null
        // state is found.
        if (stateSlots.containsKey(index)) {
            CellType state = stateSlots.get_Item(index);

            if (state != null) {
                // World, unit and second store go through their setters and so set modified, while
                // scale and level do not. The graphics receives the saved combined transform, not
                // one recomputed from the restored parts.
                setUnitTransform(state.getUnit().copy());
                setWorldTransform(state.getWorld().copy());
                setSecondStore(state.getStore().copyStore());
                setScale(state.getScale());
                setLevel(state.getLevel());
                graphics.setTransform(state.getCombined());
            }

            // The key stays with a null value rather than being removed, so containsKey remains
            // true and a repeat restore only writes null again.
            stateSlots.set_Item(index, null);
        }
    }

    // state stack
    public final void setStateAt(int level, CellType state) {

        // Makes the stack exactly level entries deep, padding with nulls or popping extras, then
        // pushes state so it sits at position level. For example, size 1 and level 3 pushes two
        // nulls then state, giving size 4; size 5 and level 2 pops three then pushes, giving size
        // 3 and dropping states saved at deeper levels.
        if (stateStack.size() < level) {
            while (stateStack.size() < level) {
                stateStack.push(null);
            }
        }

        if (stateStack.size() > level) {
            while (stateStack.size() > level) {
                stateStack.pop();
            }
        }

        if (stateStack.size() == level) {
            stateStack.push(state);
        }
    }

    // state stack
    public final void popStateAt(int level, Graphics2 graphics) {
        // Pops until the stack is level entries deep and keeps the last entry popped, which is the
        // one at position level as placed by setStateAt(level). For example, size 4 and level 2
        // pops positions 3 and 2 and restores the one from 2. With size at or below level nothing
        // is popped or restored.
        CellType state = null;
        if (stateStack.size() > level) {
            while (stateStack.size() > level) {
                state = stateStack.pop();
            }
        }

        // A null padding entry from setStateAt restores nothing, though the entries above it have
        // still been popped.
        if (state != null) {
            // With null graphics only the context's own fields are restored; this path applies the
            // state's transform, where restoreSlot applies its combined transform.
            if (graphics != null) {
                graphics.setTransform(state.getTransform());
            }

            setSecondStore(state.getStore().copyStore());
            setWorldTransform(state.getWorld().copy());
            setUnitTransform(state.getUnit().copy());
            setScale(state.getScale());
            setLevel(state.getLevel());
        }
    }

    public final TransformMatrix getCombinedTransform() {
        // Builds a fresh matrix on every call by concatenating the world transform and then the
        // unit transform.
        TransformMatrix combined = new TransformMatrix();
        combined.concatenateMatrixOrdered(getWorldTransform(), 1);
        combined.concatenateMatrixOrdered(getUnitTransform(), 1);
        return combined;
    }

    // scope
    // converts the given page unit to pixels at 96 DPI
    public final void setUnitScale(int unit, float scale) {

        // This local shadows the field, and the scale parameter shadows the scale field, which
        // this method leaves unchanged.
        TransformMatrix unitTransform = new TransformMatrix();

        // Codes 0 and 2 use scale as it is; codes 3, 4, 5 and 6 multiply it by 96 and divide by
        // 72, 1, 300 and 25.4 respectively. For example, code 3 with scale 1.5 gives 1.5 × 96 / 72
        // = 2.0 on both axes, and code 6 with scale 1 gives about 3.78. Code 1 and any other code
        // fall to default and leave the new matrix unscaled.
        switch (unit) {
            case 0:
                unitTransform.scale(scale, scale);
                break;
            case 2:
                unitTransform.scale(scale, scale);
                break;
            case 3:
                unitTransform.scale((scale * 96) / 72, (scale * 96) / 72);
                break;
            case 4:
                unitTransform.scale(scale * 96, scale * 96);
                break;
            case 5:
                unitTransform.scale((scale * 96) / 300, (scale * 96) / 300);
                break;
            case 6:
                unitTransform.scale((scale * 96) / 25.4f, (scale * 96) / 25.4f);
                break;
            default:
                break;
        }

        // Assigned straight to the field, so unlike setUnitTransform this does not set modified.
        this.unitTransform = unitTransform;
    }

    // scope
    public final TransformMatrix getUnitTransform() {
        return this.unitTransform;
    }

    // scope
    public final void setUnitTransform(TransformMatrix value) {
        this.unitTransform = value;
        modified = true;
    }

    // scope
    public final float getScale() {
        return this.scale;
    }

    // scope
    public final void setScale(float value) {
        // Does not set modified, and neither does setLevel.
        this.scale = value;
    }

    // scope
    public final int getLevel() {
        return this.level;
    }

    // scope
    public final void setLevel(int value) {
        this.level = value;
    }
    
    public final RasterBitmap getBitmap() {
        return this.bitmap;
    }
    
    /**
     * The bitmap is stored as given, with no copy.
     */
    public final void setBitmap(RasterBitmap bmp) {
        this.bitmap = bmp;
    }
}
