package com.belvovio.viewer.internal.geometry6;

/**
 * <p>Provides the fonts for Windows display elements.</p>
 * <p>Caption Font                 Windows caption
 * <p>DefaultFont</p>
 * <p>IconTitleFont                Windows icons
 * <p>MenuFont                     Windows menus
 * <p>MessageBoxFont               Windows standard dialogs
 * <p>SmallCaptionFont             Windows tool windows
 * <p>StatusFont                   Windows status bar
 * <p>Each of these static methods returns a new font of the default font
 * family: size 8.25 for the default font and size 11 for the others.</p>
 * <p>SystemFonts class</p>
 */
public final class SystemFonts2 {

    /**
     * The family name is resolved once, when the class is initialized. Later changes to the
     * default family are not picked up.
     */
    private static final String defaultFontFamily = FontFamily2.getDefaultFamily().getFamilyName();

    /**
     * <p>Gets the Caption font.</p>
     * @return the Font object that is used to display text in window captions.
     */
    public static TextFont getCaptionFont() {
        // Each call builds a new font, so one caller's changes to it don't reach other callers.
        return new TextFont(defaultFontFamily, 11f, "CaptionFont");
    }

    /**
     * <p>Gets the default font (default family, size 8.25).</p>
     * @return the default font.
     */
    public static TextFont getDefaultFont() {
        // Only the default font uses 8.25; every other font here uses 11.
        return new TextFont(defaultFontFamily, 8.25f, "DefaultFont");
    }

    /**
     * <p>Gets the Icon title font.</p>
     * @return the Font object that is used to display text in icon titles.
     */
    public static TextFont getIconTitleFont() {
        return new TextFont(defaultFontFamily, 11f, "IconTitleFont");
    }

    /**
     * <p>Gets the menu Font.</p>
     * @return the Font object that is used to display text in menus.
     */
    public static TextFont getMenuFont() {
        return new TextFont(defaultFontFamily, 11f, "MenuFont");
    }

    /**
     * <p>Gets the MessageBox font.</p>
     * @return the Font object that is used to display text in message boxes.
     */
    public static TextFont getMessageBoxFont() {
        return new TextFont(defaultFontFamily, 11f, "MessageBoxFont");
    }

    /**
     * <p>Gets the SmallCaption font.</p>
     * @return the Font object that is used to display text in the small windows captions.
     */
    public static TextFont getSmallCaptionFont() {
        return new TextFont(defaultFontFamily, 11f, "SmallCaptionFont");
    }

    /**
     * <p>Get the StatusBar font.</p>
     * @return the Font object that is used to display text in the status bar.
     */
    public static TextFont getStatusFont() {
        return new TextFont(defaultFontFamily, 11f, "StatusFont");
    }
}
