package com.belvovio.viewer.internal.shapes3;

/**
 * Draws the controller's outline while the controller is hidden, then restores its earlier
 * visibility; its depth priority is 20.
 */
class SuspendRestoreStep extends LayoutNode2 {

    private final ChartLayout3 controller;

    SuspendRestoreStep(ChartLayout3 controller) {

        this.controller = controller;
    }

    @Override
    public int getDepthPriority() {
        return 20;
    }

    @Override
    protected void prepareRender() {
        boolean isVisible = controller.isVisible();
        controller.setVisible(false);
        controller.drawOutline();
        controller.setVisible(isVisible);
    }
}
