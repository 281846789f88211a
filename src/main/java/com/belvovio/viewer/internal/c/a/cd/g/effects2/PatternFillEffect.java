package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientFillSettings;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ObservableElement;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// <summary>
/// Describes an object that allows users to configure fill structure using an
/// infinite pattern.
/// </summary>
public class PatternFillEffect extends FillBase
{
    /**
     * Unlike FillEffect, nothing subscribes to changes of the pattern, so its settings reach the
     * resource only when commit is called.
     */
    private NamedArrayValue resource;
    private GradientFillSettings pattern = new GradientFillSettings();

    /**
     * Initializes a new instance of the {@link PatternFillEffect} class.
     */
    public PatternFillEffect()
    {
        pattern.setName("Ptrn");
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
        // The existing children are kept in order, and the pattern items are appended after them
        // before the array is replaced.
        ItemList<KeyedResource> langIDsValue = new ItemList<KeyedResource>(parentNode.getItems());

        GradientConverter.appendPattern(pattern, langIDsValue);
        parentNode.setItems(langIDsValue.toArray(new KeyedResource[0]));
    }

    /**
     * Override this method to perform persisting of the linked resource buffer.
     */
    @Override
    public void commit()
    {
        // resource stays null until bind has run.
        GradientConverter.writePatternSection(this.pattern, this.resource);
    }

    /**
     * Gets the pattern fill settings.
     * 
     * @return The pattern fill settings.
     */
    @Override
    public ObservableElement getBrush()
    {
        return pattern;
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
        // The overlay must be a NamedArrayValue, or the cast throws. The resource is stored before
        // the pattern items are applied.
        this.resource = (NamedArrayValue) overlay;
        GradientConverter.applyPatternItems(this.pattern, overlay);
    }
}
