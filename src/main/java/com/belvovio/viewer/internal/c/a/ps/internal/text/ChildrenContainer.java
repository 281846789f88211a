/*
 * Wraps an attribute map whose "Children" entry is a list of TextLayerResources, either read from
 * an existing map or built from one rectangle. Both constructors fill the children collection
 * first and then attach a handler to its changed event. That handler forwards every change from
 * the collection to this object's own onChanged, so a listener on the container sees edits made
 * inside the list.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.imaging.lib.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.pdf.serialization.ObservableCollection;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.EntryIterable;

public class ChildrenContainer extends AttributedObject {

    private int writingDirection;

    private ObservableCollection<TextLayerResources> children;

    public ChildrenContainer(Dictionary2<String, Object> attributes) {
        super(attributes);

        // The "Children" entry is read as an iterable of attribute dictionaries and handed to
        // ObservableCollection together with the element class, which is what the collection uses
        // to turn each entry into a TextLayerResources.
        setChildren(new ObservableCollection<TextLayerResources>(TextLayerResources.class, this.<EntryIterable<Dictionary2<String, Object>>>getValue(EntryIterable.class, "Children")));

        attachUpdateHandlers();
    }

    public ChildrenContainer(Rectangle2 rectangle) {
        // A new container stores writing direction 0 in the attribute map; the setter is private
        // and is called only here, so a parsed container keeps whatever value its map already
        // holds.
        setWritingDirection(0);
        setChildren(new ObservableCollection<TextLayerResources>());

        // The child keeps the caller's size but sits at the empty point, so a 200x50 rectangle at
        // (10,20) yields a 200x50 child rectangle at the empty origin.
        Rectangle2 rc = new Rectangle2(Point2.getEmpty(), rectangle.getSize());
        getChildren().add(new TextLayerResources(rc));

        // Writing the collection's snapshot under "Children" puts the new child into the attribute
        // map as well as into the field.
        setValue("Children", getChildren().snapshot());

        attachUpdateHandlers();
    }

    public final int getWritingDirection() {
        return getValue(Integer.class, "WritingDirection");
    }

    private void setWritingDirection(int value) {
        setValue("WritingDirection", value);
    }

    public final ObservableCollection<TextLayerResources> getChildren() {
        return children;
    }

    private void setChildren(ObservableCollection<TextLayerResources> value) {
        children = value;
    }

    private void attachUpdateHandlers() {
        // Must run after setChildren, because it reads the collection from the field.
        getChildren().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                // The id joins this container's identity hash with a fixed text, so handlers
                // attached by two different containers get different ids.
                return System.identityHashCode(ChildrenContainer.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, BaseValue value)
            {
                ChildrenContainer.this.onChanged(sender, value);
            }
        });
    }
}
