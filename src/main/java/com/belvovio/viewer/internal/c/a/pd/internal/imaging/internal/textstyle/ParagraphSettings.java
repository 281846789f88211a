/*
 * Wraps a paragraph-settings dictionary around two child objects, a ParagraphSheet and an
 * AxisTransforms, held in fields. One constructor builds the children from the "ParagraphSheet"
 * and "Adjustments" entries of a given dictionary; the other creates default children and writes
 * their dictionaries under those keys. In both cases, each child's change notifications are then
 * forwarded to this object's onChanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

/// <summary>
/// ParagraphSettings class represents ParagraphSettings action for TYSH tag.
/// </summary>
public final class ParagraphSettings extends PaintFactory {
    private ParagraphSheet paragraphSheet;
    private AxisTransforms adjustments;

    /// <summary>
    /// Gets the paragraph sheet.
    /// </summary>
    /// <value>The paragraph sheet.</value>
    public final ParagraphSheet getParagraphSheet() {
        return paragraphSheet;
    }

    /// <summary>
    /// Gets the settings adjustments.
    /// </summary>
    /// <value>The adjustments.</value>
    public final AxisTransforms getAdjustments() {
        return adjustments;
    }

    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dict">The dict.</param>
    public ParagraphSettings(Dictionary2<String, Object> dict) {
        super(dict);
        // The entries are read straight from the passed dictionary and cast without a type check.
        paragraphSheet = new ParagraphSheet((Dictionary2<String, Object>) dict.get_Item("ParagraphSheet"));
        adjustments = new AxisTransforms((Dictionary2<String, Object>) dict.get_Item("Adjustments"));
        // This must run after both fields are assigned, because attachListeners dereferences them.
        attachListeners();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ParagraphSettings"/> class.
    /// </summary>
    public ParagraphSettings() {
        // The sheet gets DefaultStyleSheet 0 and full paragraph properties; the adjustments
        // default to axis (1, 1, 1) and XY (0, 0).
        paragraphSheet = new ParagraphSheet(true);
        adjustments = new AxisTransforms();
        // The children are built first so their dictionaries can be stored under the same keys the
        // other constructor reads.
        setValue("ParagraphSheet", paragraphSheet.toDictionary());
        setValue("Adjustments", adjustments.toDictionary());
        attachListeners();
    }

    private void attachListeners() {
        paragraphSheet.listeners.add(new ChangeListener() {
            @Override
            public void onChanged(Object sender, ChangeEvent event) {
                // The child's sender and event are passed on unchanged, so listeners of this
                // object see the original source of the change.
                ParagraphSettings.this.onChanged(sender, event);
            }
        });
        adjustments.listeners.add(new ChangeListener() {
            @Override
            public void onChanged(Object sender, ChangeEvent event) {
                ParagraphSettings.this.onChanged(sender, event);
            }
        });
    }
}
