package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

/// <summary>
/// StyleSheetSettings class represents StyleSheetSettings action for TYSH tag.
/// </summary>
public final class StyleSheetSettings extends PaintFactory {
    /**
     * Fixed after construction: the setter is private and only the constructors assign it.
     */
    private StyleSheetContainer styleSheet;

    private void setStyleSheet(StyleSheetContainer value) {
        styleSheet = value;
    }

    /// <summary>
    /// Gets the style sheet container.
    /// </summary>
    /// <value>The style sheet.</value>
    public final StyleSheetContainer getStyleSheet() {
        return styleSheet;
    }

    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dict">The dict.</param>
    public StyleSheetSettings(Dictionary2<String, Object> dict) {
        super(dict);
        // Wraps the nested "StyleSheet" dictionary of the parsed data.
        styleSheet = new StyleSheetContainer(getValue(Dictionary2.class, "StyleSheet"));
        attachListener();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="StyleSheetSettings"/> class.
    /// </summary>
    public StyleSheetSettings() {
        // Creates a container with the true flag and stores its dictionary under "StyleSheet", so
        // a built instance has the same key as a parsed one.
        styleSheet = new StyleSheetContainer(true);
        setValue("StyleSheet", styleSheet.toDictionary());
        attachListener();
    }

    /**
     * Relays changes inside the style sheet to this object's onChanged.
     */
    private void attachListener() {
        styleSheet.listeners.add(new ChangeListener() {
            @Override
            public void onChanged(Object sender, ChangeEvent event) {
                StyleSheetSettings.this.onChanged(sender, event);
            }
        });
    }
}
