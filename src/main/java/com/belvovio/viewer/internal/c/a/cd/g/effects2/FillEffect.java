package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.gradient.GradientFill;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ObservableElement;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// <summary>
/// Describes an object commands associated with image fill.
/// </summary>
public class FillEffect extends FillBase
{
    private NamedArrayValue resource;
    private GradientFill fill = new GradientFill();

    /**
     * Initializes a new instance of the {@link FillEffect} class.
     */
    public FillEffect()
    {
        // Every change to the gradient is committed at once. Until bind sets the resource, commit
        // passes null as the target.
        fill.changeEvent2.add(new ValueHandler()
        {
            @Override
            public void handle(Object sender, Marker value)
            {
                onFillChanged(sender, value);
            }
        });
    }

    private void onFillChanged(Object sender, Marker e)
    {
        // commit changes to the resource data.
        commit();
    }

    /**
     * Gets the linear-(gradient)-fill settings.
     * 
     * @return The gradient fill settings.
     */
    @Override
    public ObservableElement getBrush()
    {
        return fill;
    }

    /**
     * Override this method to perform binding of current layer overlay object the
     * resource holder.
     * 
     * @param overlay
     *            The resource to bind.
     */
    @Override
    public void bind(KeyedResource overlay)
    {
        // The overlay must be a NamedArrayValue. The resource is stored before reading, so any
        // change event raised while the gradient is read already commits to this overlay.
        this.resource = (NamedArrayValue) overlay;
        GradientConverter.readGradient(this.fill, overlay);
    }

    /**
     * Override this method to perform persisting of the specific layer overlay
     * fill.
     * 
     * @param parentNode
     *            The node receiving the fill items.
     */
    @Override
    public void saveChildren(NamedArrayValue parentNode)
    {
        // The existing children are kept in order, and the gradient items are appended after them
        // before the array is replaced.
        ItemList<KeyedResource> langIDsValue = new ItemList<KeyedResource>(parentNode.getItems());
        GradientConverter.appendGradient(fill, langIDsValue);

        parentNode.setItems(langIDsValue.toArray(new KeyedResource[0]));
    }

    /**
     * Override this method to perform persisting of the linked resource buffer.
     */
    @Override
    public void commit()
    {
        GradientConverter.writeGradientSection(this.fill, this.resource);
    }
}
