package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

/// <summary>
/// Represents the Photoshop information of a line cookie.
/// </summary>
public class PhotoshopInfo extends PaintFactory {

    /**
     * Fixed after construction: the setter is private and only the constructors assign the shape.
     */
    private GroupShape photoshop;

    private void setPhotoshop(GroupShape value) {
        photoshop = value;
    }

    /// <summary>
    /// Gets the photoshop.
    /// </summary>
    /// <value>The photoshop.</value>
    public final GroupShape getPhotoshop() {
        return photoshop;
    }

    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dict">The dict.</param>
    public PhotoshopInfo(Dictionary2<String, Object> dict) {
        super(dict);
        // Reads "Photoshop" straight from the argument and casts it, so the input must hold a
        // nested dictionary under that key.
        photoshop = new GroupShape((Dictionary2<String, Object>) dict.get_Item("Photoshop"));
        attachListener();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PhotoshopInfo"/> class.
    /// </summary>
    public PhotoshopInfo() {
        // Delegates with a default Rectangle2, so both no-data paths share one body.
        this(new Rectangle2());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PhotoshopInfo"/> class.
    /// </summary>
    /// <param name="rect">The rectangle parameter.</param>
    public PhotoshopInfo(Rectangle2 rect) {
        photoshop = new GroupShape(rect.Clone());
        // Stores the new shape's dictionary under "Photoshop", giving a built instance the same
        // key a parsed one has.
        setValue("Photoshop", photoshop.toDictionary());
        attachListener();
    }

    /**
     * Relays changes inside the shape to this object's onChanged.
     */
    private void attachListener() {
        photoshop.listeners.add(new ChangeListener() {
            @Override
            public void onChanged(Object sender, ChangeEvent event) {
                PhotoshopInfo.this.onChanged(sender, event);
            }
        });
    }
}
