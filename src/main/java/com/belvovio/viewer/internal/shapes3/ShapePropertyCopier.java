/*
 * Copies custom sheet view settings between a CustomSheetViewModel and a CustomSheetView in either
 * direction. On the way, the two bar state values are translated between the view's codes 1 to 3
 * and the model's codes 0 to 2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.CustomSheetView;

class ShapePropertyCopier {
    /**
     * Properties copier
     */
    public static void copyToModel(CustomSheetViewModel model, CustomSheetView view) {
        model.setShowOutlineIcons(view.isShowOutlineIcons());
        model.setSnapVertSplitter(view.isSnapVertSplitter());
        // Bar states go through toSourceAlignment here and through toTargetAlignment in
        // copyFromModel; the two are inverses only for view values 1 to 3.
        model.setVertBarState(toSourceAlignment(view.getVertBarState()));
        model.setHorzBarState(toSourceAlignment(view.getHorzBarState()));
        model.setPreferSingleView(view.isPreferSingleView());
        // The value and its specified flag are copied separately, so a stored value is kept even
        // when it is marked unspecified.
        model.getRestoredLeft().setValue(view.getRestoredLeft().getValue());
        model.getRestoredLeft().setSpecified(view.getRestoredLeft().isSpecified());
        model.getRestoredTop().setValue(view.getRestoredTop().getValue());
        model.getRestoredTop().setSpecified(view.getRestoredTop().isSpecified());
    }

    /**
     * Properties copier
     */
    public static void copyFromModel(CustomSheetViewModel model, CustomSheetView view) {
        view.setShowOutlineIcons(model.isShowOutlineIcons());
        view.setSnapVertSplitter(model.isSnapVertSplitter());
        view.setVertBarState(toTargetAlignment(model.getVertBarState()));
        view.setHorzBarState(toTargetAlignment(model.getHorzBarState()));
        view.setPreferSingleView(model.isPreferSingleView());
        view.getRestoredLeft().setValue(model.getRestoredLeft().getValue());
        view.getRestoredLeft().setSpecified(model.getRestoredLeft().isSpecified());
        view.getRestoredTop().setValue(model.getRestoredTop().getValue());
        view.getRestoredTop().setSpecified(model.getRestoredTop().isSpecified());
    }

    // View values 1..3 map to model values 0..2; anything else maps to 2.
    private static int toSourceAlignment(int alignment) {
        // Out-of-range input does not round-trip: a view value of 0 becomes model value 2, which
        // copyFromModel turns back into 3.
        switch (alignment) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 2;
        }
    }

    // Model values 0..2 map to view values 1..3; anything else maps to 3.
    private static int toTargetAlignment(int alignment) {
        // For example, a model value of 5 becomes view value 3 and comes back as model value 2.
        switch (alignment) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 3;
        }
    }

}
