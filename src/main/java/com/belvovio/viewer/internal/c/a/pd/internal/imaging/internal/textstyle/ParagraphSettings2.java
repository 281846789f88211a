/*
 * Pairs a ParagraphSheet with an AxisTransforms, each backed by its own dictionary nested under
 * "ParagraphSheet" and "Adjustments". Loading wraps the nested dictionaries taken from the given
 * one. The no-argument constructor creates both children and stores their dictionaries under those
 * keys. Change events from either child are forwarded to this object's onChange.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.collections.Dictionary2;

public class ParagraphSettings2 extends PaintFactory {
    private AxisTransforms adjustments;
    private ParagraphSheet paragraphSheet;

    public final AxisTransforms getAdjustments() {
        return adjustments;
    }

    private void setAdjustments(AxisTransforms value) {
        adjustments = value;
    }

    public final ParagraphSheet getParagraphSheet() {
        return paragraphSheet;
    }

    private void setParagraphSheet(ParagraphSheet value) {
        paragraphSheet = value;
    }

    public ParagraphSettings2(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        // Reads the nested entries with dictionary.get_Item and a cast, so a value under either
        // key that is not a Dictionary2 fails the cast.
        setParagraphSheet(new ParagraphSheet((Dictionary2<String, Object>) dictionary.get_Item("ParagraphSheet")));
        setAdjustments(new AxisTransforms((Dictionary2<String, Object>) dictionary.get_Item("Adjustments")));
        attachListeners();
    }

    public ParagraphSettings2() {
        setParagraphSheet(new ParagraphSheet(false));
        setAdjustments(new AxisTransforms());
        // The child dictionaries are stored only after both children exist. attachListeners runs
        // last because it dereferences both fields.
        setItem("ParagraphSheet", paragraphSheet.toDictionary());
        setItem("Adjustments", adjustments.toDictionary());
        attachListeners();
    }

    private void attachListeners() {
        paragraphSheet.listeners.add(new ChangeListener() {
            @Override
            public void onChange(Object oldValue, ChangeEvent e) {
                ParagraphSettings2.this.onChange(oldValue, e);
            }
        });
        adjustments.listeners.add(new ChangeListener() {
            @Override
            public void onChange(Object oldValue, ChangeEvent e) {
                ParagraphSettings2.this.onChange(oldValue, e);
            }
        });
    }
}
