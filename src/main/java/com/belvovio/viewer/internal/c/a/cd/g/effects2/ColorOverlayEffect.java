/*
 * Holds the settings of a color overlay layer effect, read once from a keyed resource node in the
 * constructor and written back into the same node's children by writeToNode. The blend mode,
 * color, opacity and flags live in fields that apply and prepareBuffers use. apply first publishes
 * width, height, mode and opacity into slot 4 of the LayerEffects stream arrays. It then returns a
 * buffer covering the overlap of the surface and the layer, in which each pixel keeps its source
 * alpha and takes the overlay's RGB.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.imaging.core.drawing.system.exceptions.NotImplementedException;

/// <summary>
/// Describes an object with settings of the color overlay effect.
/// </summary>
public class ColorOverlayEffect implements LayerEffect
{
    /**
     * Starts true, so a node without an "enab" child leaves the effect enabled.
     */
    private boolean enabled = true;
    /**
     * Blend mode code from GradientConverter.toBlendModeCode; writeToNode turns it back into a
     * name with blendModeName.
     */
    private long mode;
    /**
     * Final and updated in place through copyColor, so the same Color2 instance is kept for the
     * object's lifetime.
     */
    private final Color2 color = new Color2();
    /**
     * Opacity scaled to 0–255 in a signed byte; every use masks it with 0xff to read it unsigned.
     */
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    /**
     * The node passed to the constructor, kept so writeToNode updates its existing children in
     * place rather than building new ones.
     */
    private final NamedArrayValue container;
    /**
     * The order of the keys fixes the case numbers in writeToNode's switch: "enab" is 0 and "Opct"
     * is 5. Keys must match exactly, including the trailing spaces that pad "Md  " and "Clr " to
     * four characters.
     */
    public static final StringIndexMap propertyKeys = new StringIndexMap("enab", "present", "showInDialog", "Md  ", "Clr ", "Opct");

    /**
     * Initializes a new instance of the {@link ColorOverlayEffect} class.
     * 
     * @param parent
     *            The parent.
     */
    public ColorOverlayEffect(KeyedResource parent)
    {
        // The parent must be a NamedArrayValue, or the cast throws ClassCastException before any
        // property is read.
        this.container = (NamedArrayValue) parent;
        readProperties(parent, this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect#isEnabled()
     */
    @Override
    public final boolean isEnabled()
    {
        return this.enabled;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect#getBlendFlags
     * ()
     */
    @Override
    public final long getBlendFlags()
    {
        return this.mode;
    }

    /**
     * Copies the given color into the color of this effect.
     * 
     * @param color
     *            The source color value.
     */
    public final void copyColor(Color2 color)
    {
        color.copyTo(this.color);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect#getOpacity()
     */
    @Override
    public final byte getOpacity()
    {
        return this.opacity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect#getKind()
     */
    @Override
    public final int getKind()
    {
        // color overlay effect index
        return 4;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect#apply(int[],com.
     * com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects,com.belvovio.
     * com.belvovio.viewer.internal.codepages.Rectangle2,com.belvovio.viewer.internal.codepages.Point2
     * , com.belvovio.viewer.internal.codepages.Point2,
     * com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer)
     */
    @Override
    public final Pair<int[], Rectangle2> apply(int[] pixels, LayerEffects stream, Rectangle2 surfaceBounds, Point2 offsets, Point2 alignment, PsdLayer layer)
    {
        // Slot 4 is the index getKind reports for this effect. If the stream holds no effect
        // there, the call fails instead of drawing.
        LayerEffect overlay = stream.findLayer(4);
        if (overlay == null)
        {
            throw new NotImplementedException("ColorOverlay effect resource is not already implemented");
        }

        ColorOverlayEffect coverlay = (ColorOverlayEffect) overlay;
        // count is the layer's full area, width times height, and sizes the result buffer.
        int count = layer.getWidth() * layer.getHeight();
        // The stream's slot-4 arrays are filled before any pixel is produced, even when the
        // overlap below turns out empty.
        prepareBuffers(coverlay, stream, layer.getWidth(), layer.getHeight());

        int a = this.color.toArgb();

        int[] result = new int[count];

        // The layer's rectangle is in the same coordinate space as surfaceBounds, so the two can
        // be intersected directly.
        Rectangle2 fillBounds = new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());

        Rectangle2 dirty = Rectangle2.intersect(surfaceBounds, fillBounds);
        if (dirty.isEmpty())
        {
            // With no overlap, the input pixels and bounds are returned unchanged and the result
            // buffer is left unused.
            return new Pair<int[], Rectangle2>(pixels, surfaceBounds);
        }

        int right = dirty.getRight();
        int top = dirty.getTop();
        int bottom = dirty.getBottom();

        for (int x = dirty.getLeft(), right1 = right; x < right1; x++)
        {
            for (int y = top, bottom1 = bottom; y < bottom1; y++)
            {
                // Offset into the source buffer, relative to the surface origin with the surface
                // width as row stride. Example: a surface at (10,20) with width 100 and pixel
                // (15,22) gives 5 + 2*100 = 205.
                int index = x - surfaceBounds.getLeft() + (y - surfaceBounds.getTop()) * surfaceBounds.getWidth();
                int argb = pixels[index];

                // Only the source alpha is taken from the pixel; its RGB is discarded.
                int a1 = ((argb >> 24) & 0xff);

                int r = (a >> 16) & 0xff;
                int g = (a >> 8) & 0xff;
                int b = a & 0xff;

                // The pixel keeps its source alpha and takes the overlay color's RGB, so
                // transparent areas stay transparent. Mode and opacity are not used in this loop;
                // they reach the stream only through prepareBuffers.
                int argbFinal = (a1 << 24) | (r << 16) | (g << 8) | b;

                // Offset into the output, relative to the overlap's origin with the overlap's
                // width as row stride. The returned pixels are laid out in rows of
                // dirty.getWidth().
                int fillIndex = (x - dirty.getLeft()) + ((y - top) * dirty.getWidth());
                result[fillIndex] = argbFinal;
            }
        }

        return new Pair<int[], Rectangle2>(result, dirty);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect#writeToNode()
     */
    @Override
    public final void writeToNode()
    {
        for (KeyedResource child : this.container.getItems())
        {
            // A child whose key maps to none of the cases 0–5 is left untouched.
            switch (ColorOverlayEffect.propertyKeys.indexOf(child.getKey().getClassIdString()))
            {
                case 0:
                    // "enab"
                    ((BooleanValue) child).setValue(this.enabled);
                    break;

                case 1:
                    // "present"
                    ((BooleanValue) child).setValue(this.present);
                    break;

                case 2:
                    // "showInDialog"
                    ((BooleanValue) child).setValue(this.showInDialog);
                    break;

                case 3:
                {
                    // blend mode => "Md  "
                    TypedEnumValue item = (TypedEnumValue) child;
                    // The stored numeric mode is written back as a blend mode name.
                    item.setEnumName(new ClassId(GradientConverter.blendModeName(this.mode)));
                    break;
                }
                case 4:
                {
                    // RGB => "Clr "
                    NamedArrayValue item = (NamedArrayValue) child;
                    ((DoubleValue) item.getItems()[0]).setValue((this.color.getR() & 0xff));
                    ((DoubleValue) item.getItems()[1]).setValue((this.color.getG() & 0xff));
                    ((DoubleValue) item.getItems()[2]).setValue((this.color.getB() & 0xff));
                    break;
                }
                case 5:
                    // opacity, 0 to 100 => "Opct"
                    ((NumericPairValue) child).setDoubleValue(((this.opacity & 0xff) / 255d) * 100d);
                    break;
            }
        }
    }

    /**
     * Scans every child of the node once and stores each recognized key into the matching field of
     * overlay; unknown keys are ignored.
     */
    private static void readProperties(KeyedResource node, ColorOverlayEffect overlay)
    {
        NamedArrayValue rootNode = (NamedArrayValue) node;
        for (KeyedResource resourceData : rootNode.getItems())
        {
            String classID = resourceData.getKey().getClassIdString();

            // "present" and "showInDialog" are checked with separate ifs, outside the else-if
            // chain that handles the remaining keys.
            if (Strings.areEqual(classID, "present"))
            {
                overlay.present = ((BooleanValue) resourceData).getValue();
            }

            if (Strings.areEqual(classID, "showInDialog"))
            {
                overlay.showInDialog = ((BooleanValue) resourceData).getValue();
            }

            if (Strings.areEqual(classID, "Md  "))
            {
                overlay.mode = GradientConverter.toBlendModeCode((TypedEnumValue) resourceData);
            }
            else if (Strings.areEqual(classID, "Clr "))
            {
                overlay.copyColor(GradientConverter.readColor((NamedArrayValue) resourceData));
            }
            else if (Strings.areEqual(classID, "Opct"))
            {
                // Converts a 0–100 percentage to 0–255. Example: 50 gives 127.5 + 0.5 = 128.0,
                // stored as byte 0x80 and read back as 128 through & 0xff.
                overlay.opacity = TypeHelper.toByte(((NumericPairValue) resourceData).getDoubleValue() * 2.55 + 0.5);
            }
            else if (Strings.areEqual(classID, "enab"))
            {
                overlay.enabled = ((BooleanValue) resourceData).getValue();
            }
        }
    }

    /**
     * Fills slot 4 of the stream arrays with the width, the height, the width again, the height
     * again, the mode and the opacity. Example: width 100 stores 100 in ids and in lengths.
     */
    private static void prepareBuffers(ColorOverlayEffect coverlay, LayerEffects stream, int width, int height)
    {
        // color overlay effect index
        int key = 4;

        // The arrays are written in place, so every holder of this LayerEffects sees the new
        // slot-4 values.
        int[] ids = stream.getIds();
        int[] modes = stream.getModes();
        ids[key] = width;
        modes[key] = height;
        stream.getLengths()[key] = width;
        stream.getDepths()[key] = height;
        stream.getOffsets()[key] = coverlay.mode;
        stream.getFlags()[key] = coverlay.opacity;
    }
}
