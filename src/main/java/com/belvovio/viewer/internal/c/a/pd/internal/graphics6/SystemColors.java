package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 *
 * Read-only pens of the system colors.
 *
 */
public final class SystemColors {
    /**
     * Only static members; there are no instances.
     */
    private SystemColors() {
    }

    /**
     * Each field stays null until its getter first runs. It then holds the one pen for that color,
     * and that same pen is returned from then on. Nothing here ever resets a field.
     */
    private static Pen activeBorder;
    private static Pen activeCaption;
    private static Pen appWorkspace;
    private static Pen control;
    private static Pen controlDark;
    private static Pen controlDarkDark;
    private static Pen controlLight;
    private static Pen controlLightLight;
    private static Pen controlText;
    private static Pen desktop;
    private static Pen grayText;
    private static Pen highlight;
    private static Pen highlightText;
    private static Pen hotTrack;
    private static Pen inactiveBorder;
    private static Pen inactiveCaption;
    private static Pen inactiveCaptionText;
    private static Pen info;
    private static Pen infoText;
    private static Pen menu;
    private static Pen menuText;
    private static Pen scrollBar;
    private static Pen window;
    private static Pen windowFrame;
    private static Pen windowText;

    /**
     * These follow the same lazy, read-only rule as the fields above. Each is built from the
     * PredefinedBrushes getter of the same name.
     */
    private static Pen buttonFace;
    private static Pen buttonHighlight;
    private static Pen buttonShadow;
    private static Pen gradientActiveCaption;
    private static Pen gradientInactiveCaption;
    private static Pen menuHighlight;

    /**
     * These also follow the lazy, read-only rule and are built from the matching PredefinedBrushes
     * getter.
     */
    private static Pen buttonText;
    private static Pen activeCaptionText;

    /**
     * Gets a pen of the color of the active window's border.
     */
    public static Pen getActiveBorder() {
        // The pen is built only on the first call. Later calls skip this block and return the
        // cached instance, so all callers share one object.
        if (activeBorder == null) {
            // The pen is created from the predefined brush of the same name, so its color is
            // whatever that brush gives.
            activeBorder = new Pen(PredefinedBrushes.getActiveBorder());
            // Marked read-only because every caller gets this same instance. A change made through
            // one caller would otherwise show up everywhere the pen is used.
            activeBorder.modifiable = false;
        }

        return activeBorder;
    }

    /**
     * Gets a pen of the color of the active window's title bar caption.
     */
    public static Pen getActiveCaption() {
        if (activeCaption == null) {
            activeCaption = new Pen(PredefinedBrushes.getActiveCaption());
            activeCaption.modifiable = false;
        }

        return activeCaption;
    }

    /**
     * Gets a pen of the color of the application workspace.
     */
    public static Pen getAppWorkspace() {
        if (appWorkspace == null) {
            appWorkspace = new Pen(PredefinedBrushes.getAppWorkspace());
            appWorkspace.modifiable = false;
        }

        return appWorkspace;
    }

    /**
     * Gets a pen of the face color of a 3-D element.
     */
    public static Pen getControl() {
        // Same pattern as the getters above; "control" here means the 3-D element face color
        // described in the doc comment.
        if (control == null) {
            control = new Pen(PredefinedBrushes.getControl());
            control.modifiable = false;
        }
        return control;
    }

    /**
     * Gets a pen of the shadow color of a 3-D element.
     */
    public static Pen getControlDark() {
        if (controlDark == null) {
            controlDark = new Pen(PredefinedBrushes.getControlDark());
            controlDark.modifiable = false;
        }
        return controlDark;
    }

    /**
     * Gets a pen of the dark shadow color of a 3-D element.
     */
    public static Pen getControlDarkDark() {
        if (controlDarkDark == null) {
            controlDarkDark = new Pen(PredefinedBrushes.getControlDarkDark());
            controlDarkDark.modifiable = false;
        }
        return controlDarkDark;
    }

    /**
     * Gets a pen of the light color of a 3-D element.
     */
    public static Pen getControlLight() {
        if (controlLight == null) {
            controlLight = new Pen(PredefinedBrushes.getControlLight());
            controlLight.modifiable = false;
        }
        return controlLight;
    }

    /**
     * Gets a pen of the highlight color of a 3-D element.
     */
    public static Pen getControlLightLight() {
        if (controlLightLight == null) {
            controlLightLight = new Pen(PredefinedBrushes.getControlLightLight());
            controlLightLight.modifiable = false;
        }
        return controlLightLight;
    }

    /**
     * Gets a pen of the color of text in a 3-D element.
     */
    public static Pen getControlText() {
        if (controlText == null) {
            controlText = new Pen(PredefinedBrushes.getControlText());
            controlText.modifiable = false;
        }
        return controlText;
    }

    /**
     * Gets a pen of the color of the desktop.
     */
    public static Pen getDesktop() {
        if (desktop == null) {
            desktop = new Pen(PredefinedBrushes.getDesktop());
            desktop.modifiable = false;
        }
        return desktop;
    }

    /**
     * Gets a pen of the color of grayed, or disabled, text.
     */
    public static Pen getGrayText() {
        if (grayText == null) {
            grayText = new Pen(PredefinedBrushes.getGrayText());
            grayText.modifiable = false;
        }
        return grayText;
    }

    /**
     * Gets a pen of the color of the background of selected items.
     */
    public static Pen getHighlight() {
        if (highlight == null) {
            highlight = new Pen(PredefinedBrushes.getHighlight());
            highlight.modifiable = false;
        }
        return highlight;
    }

    /**
     * Gets a pen of the color of the text of selected items.
     */
    public static Pen getHighlightText() {
        if (highlightText == null) {
            highlightText = new Pen(PredefinedBrushes.getHighlightText());
            highlightText.modifiable = false;
        }
        return highlightText;
    }

    /**
     * Gets a pen of the color used to designate a hot-tracked item.
     */
    public static Pen getHotTrack() {
        if (hotTrack == null) {
            hotTrack = new Pen(PredefinedBrushes.getHotTrack());
            hotTrack.modifiable = false;
        }
        return hotTrack;
    }

    /**
     * Gets a pen of the color of an inactive window's border.
     */
    public static Pen getInactiveBorder() {
        if (inactiveBorder == null) {
            inactiveBorder = new Pen(PredefinedBrushes.getInactiveBorder());
            inactiveBorder.modifiable = false;
        }

        return inactiveBorder;
    }

    /**
     * Gets a pen of the color of an inactive window's caption.
     */
    public static Pen getInactiveCaption() {
        if (inactiveCaption == null) {
            inactiveCaption = new Pen(PredefinedBrushes.getInactiveCaption());
            inactiveCaption.modifiable = false;
        }

        return inactiveCaption;
    }

    /**
     * Gets a pen of the color of the text in an inactive caption.
     */
    public static Pen getInactiveCaptionText() {
        if (inactiveCaptionText == null) {
            inactiveCaptionText = new Pen(PredefinedBrushes.getInactiveCaptionText());
            inactiveCaptionText.modifiable = false;
        }

        return inactiveCaptionText;
    }

    /**
     * Gets a pen of the color of the background of a tool tip.
     */
    public static Pen getInfo() {
        if (info == null) {
            info = new Pen(PredefinedBrushes.getInfo());
            info.modifiable = false;
        }

        return info;
    }

    /**
     * Gets a pen of the color of the text of a tool tip.
     */
    public static Pen getInfoText() {
        if (infoText == null) {
            infoText = new Pen(PredefinedBrushes.getInfoText());
            infoText.modifiable = false;
        }

        return infoText;
    }

    /**
     * Gets a pen of the color of a menu's background.
     */
    public static Pen getMenu() {
        if (menu == null) {
            menu = new Pen(PredefinedBrushes.getMenu());
            menu.modifiable = false;
        }

        return menu;
    }

    /**
     * Gets a pen of the color of the text on the menu bar.
     */
    public static Pen getMenuText() {
        if (menuText == null) {
            menuText = new Pen(PredefinedBrushes.getMenuText());
            menuText.modifiable = false;
        }

        return menuText;
    }

    /**
     * Gets a pen of the color of the scroll bar's background.
     */
    public static Pen getScrollBar() {
        if (scrollBar == null) {
            scrollBar = new Pen(PredefinedBrushes.getScrollBar());
            scrollBar.modifiable = false;
        }

        return scrollBar;
    }

    /**
     * Gets a pen of the color of a window's background.
     */
    public static Pen getWindow() {
        if (window == null) {
            window = new Pen(PredefinedBrushes.getWindow());
            window.modifiable = false;
        }

        return window;
    }

    /**
     * Gets a pen of the color of a window frame.
     */
    public static Pen getWindowFrame() {
        if (windowFrame == null) {
            windowFrame = new Pen(PredefinedBrushes.getWindowFrame());
            windowFrame.modifiable = false;
        }

        return windowFrame;
    }

    /**
     * Gets a pen of the color of the text in the windows.
     */
    public static Pen getWindowText() {
        if (windowText == null) {
            windowText = new Pen(PredefinedBrushes.getWindowText());
            windowText.modifiable = false;
        }

        return windowText;
    }

    /**
     * Gets a pen of the color of a button's face.
     */
    public static Pen getButtonFace() {
        if (buttonFace == null) {
            buttonFace = new Pen(PredefinedBrushes.getButtonFace());
            buttonFace.modifiable = false;
        }

        return buttonFace;
    }

    /**
     * Gets a pen of the color of a button's highlight.
     */
    public static Pen getButtonHighlight() {
        if (buttonHighlight == null) {
            buttonHighlight = new Pen(PredefinedBrushes.getButtonHighlight());
            buttonHighlight.modifiable = false;
        }

        return buttonHighlight;
    }

    /**
     * Gets a pen of the color of a button's shadow.
     */
    public static Pen getButtonShadow() {
        if (buttonShadow == null) {
            buttonShadow = new Pen(PredefinedBrushes.getButtonShadow());
            buttonShadow.modifiable = false;
        }

        return buttonShadow;
    }

    /**
     * Gets a pen of the gradient color of the active window's title bar.
     */
    public static Pen getGradientActiveCaption() {
        if (gradientActiveCaption == null) {
            gradientActiveCaption = new Pen(PredefinedBrushes.getGradientActiveCaption());
            gradientActiveCaption.modifiable = false;
        }

        return gradientActiveCaption;
    }

    /**
     * Gets a pen of the gradient color of the inactive window's title bar.
     */
    public static Pen getGradientInactiveCaption() {
        if (gradientInactiveCaption == null) {
            gradientInactiveCaption = new Pen(PredefinedBrushes.getGradientInactiveCaption());
            gradientInactiveCaption.modifiable = false;
        }

        return gradientInactiveCaption;
    }

    /**
     * Gets a pen of the menu highlight color.
     */
    public static Pen getMenuHighlight() {
        if (menuHighlight == null) {
            menuHighlight = new Pen(PredefinedBrushes.getMenuHighlight());
            menuHighlight.modifiable = false;
        }

        return menuHighlight;
    }

    /**
     * Gets a pen of the button text color.
     */
    public static Pen getButtonText() {
        if (buttonText == null) {
            buttonText = new Pen(PredefinedBrushes.getButtonText());
            buttonText.modifiable = false;
        }

        return buttonText;
    }

    /**
     * Gets a pen of the active caption text color.
     */
    public static Pen getActiveCaptionText() {
        if (activeCaptionText == null) {
            activeCaptionText = new Pen(PredefinedBrushes.getActiveCaptionText());
            activeCaptionText.modifiable = false;
        }

        return activeCaptionText;
    }

    /**
     * Creates a new pen based on a specified system color.
     *
     * @param systemColor
     *        The system color.
     * @throws ArgumentException3
     *         The color is not a system color.
     */
    public static Pen ofSystemColor(Color systemColor) {
        // Only colors that report themselves as system colors are accepted. Any other color, named
        // or not, goes to the exception branch.
        if (systemColor.isSystemColor()) {
            Pen pen = new Pen(systemColor.getKnownColor());
            // Read-only like the cached pens, even though each caller gets its own instance.
            pen.modifiable = false;
            return pen;
        } else {
            // The known-color value of the rejected color fills the {0} placeholder, so the
            // message shows which color failed.
            String message = StringHelper.format("The color {0} is not a system color.", new Object[]{systemColor.getKnownColor()});
            throw new ArgumentException3(message);
        }
    }
}
