package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.FillFormatBase;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientFill;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.drawing3.internal.resources2.EventArgs;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Gradient fill style of a stroke.
 */
public class GradientFill2 extends StrokeRenderer {

    /**
     * This field is replaced by setColor, and only changes to the current instance reset the
     * style.
     */
    private GradientFill gradient;
    private ObjectItem item;

    /**
     * Initializes a new instance of the {@link GradientFill2} class.
     */
    public GradientFill2() {
        this.gradient = new GradientFill();
        // Any change to the current gradient calls reset(), which reloads the settings from
        // the attached item.
        subscribe(this.gradient);
    }

    /**
     * Listens to changes of the given gradient while it is the current one.
     *
     * @param source The gradient to listen to.
     */
    private void subscribe(final GradientFill source) {
        source.changes.add(new AsyncAction() {
            @Override
            public void invoke(Object sender, EventArgs e) {
                if (GradientFill2.this.gradient == source) {
                    GradientFill2.this.onSourceChanged(sender, e);
                }
            }
        });
    }

    /**
     * Resets the style when the gradient settings change.
     *
     * @param sender The event source.
     * @param e      The event arguments.
     */
    private void onSourceChanged(Object sender, EventArgs e) {
        reset();
    }

    /**
     * This is mock implementation. The style does not draw directly over the canvas.
     *
     * @param canvas      The pixels which one should be altered.
     * @param size        The canvas size.
     * @param channels    The image channels count.
     * @param documentRef The hash value of the document.
     * @param pixels2     The layer.
     */
    @Override
    public void paint(int[] canvas, Rectangle2 size, int channels, long documentRef, PsdLayer pixels2) {
    }

    /**
     * Gets the settings defined options set for this fill.
     */
    @Override
    public FillFormatBase getColor() {
        return gradient;
    }

    /**
     * Sets color or gradient.
     *
     * @param value The value.
     * @throws InvalidOperationException The value is null or is not a {@link GradientFill}
     */
    @Override
    public void setColor(FillFormatBase value) {
        // Null and any type other than GradientFill are rejected before the field is replaced.
        if (value == null || !TypeHelper.isInstance(value, GradientFill.class))
            throw new InvalidOperationException("Fill Settings must be not null and have type GradientFillSettings");

        if (value != gradient) {
            gradient = ((GradientFill) value);
            subscribe(gradient);
        }
    }

    /**
     * Attaches the specified color to this fill settings.
     *
     * @param resource The resource to parse.
     */
    @Override
    public void attach(ResourceBlock2 resource) {
        // The item is kept so that reset() can reload from it later, and the gradient is loaded
        // from it right away.
        this.item = (ObjectItem) resource;
        ColorFactory.load(this.gradient, resource);
    }

    /**
     * Initializes the fill style.
     *
     * @param item The item to write fill settings to.
     */
    @Override
    public void initialize(ObjectItem item) {
        // The existing items are copied into a list so the gradient can be saved alongside them,
        // and then the array is written back.
        ObjectList resources = new ObjectList(item.getItems());
        ColorFactory.save(this.gradient, resources);
        item.setItems((ResourceBlock2[]) resources.toArray(new ResourceBlock2[0]));
    }


    /**
     * Resets color settings of this descriptor.
     */
    @Override
    public void reset() {
        ColorFactory.load(this.gradient, this.item);
    }

    /**
     * Gets the resource type.
     */
    @Override
    public int getType() {
        // Type 1 marks a gradient fill. The pattern fill returns 2.
        return 1;
    }
}
