package com.belvovio.viewer.internal.pdf;

/**
 * Options of a text form field.
 */
public final class BinaryReader extends ContentElement {
    /**
     * Read-only flag.
     */
    private boolean readOnly;
    /**
     * Required.
     */
    private boolean required;
    /**
     * Action.
     */
    private DoubleRect action;
    /**
     * Multiline.
     */
    private boolean multiline;
    /**
     * Comb.
     */
    private boolean comb;
    /**
     * Allows visibility.
     */
    private boolean visible;
    /**
     * Password.
     */
    private boolean password;
    /**
     * Printable property - indicates that field should or should not be printed.
     */
    private boolean printable;
    /**
     * Locked property.
     */
    private boolean locked;
    /**
     * Indicates whether to perform spell check for the current field or not.
     */
    private boolean spellChecked;
    /**
     * Indicates if text selection is enabled.
     */
    private boolean selectable;
    /**
     * Global variable to control AP creation.
     */
    private static boolean globalDefault = false;
    /**
     * Maximum length of the text.
     */
    private int maxLength;
    /**
     * The highlighting mode of the field.
     */
    private FieldStyle.OverflowMode highlight;

    /**
     * Gets default appearance flag.
     *
     * @return Default appearance flag.
     */
    public static boolean isGlobalDefault() {
        // No shown code assigns this static, so it stays false for all instances.
        return globalDefault;
    }

    /**
     * Initializes a new instance of the {@link BinaryReader} class.
     *
     * @param readOnly Read-only flag.
     */
    public BinaryReader(boolean readOnly) {
        // Both constructors lock the field and cap the text at 250 characters. Callers must unlock
        // or change the limit afterwards.
        super();
        this.readOnly = readOnly;
        // Starts with an empty rectangle, not null, so getAction never returns null from this
        // constructor.
        this.action = DoubleRect.getEmpty();
        this.setLocked(true);
        setMaxLength(250);
    }

    /**
     * Initializes the {@link BinaryReader} object with exact {@link DoubleRect} rectangle.
     *
     * @param rect The {@link DoubleRect} selection rectangle.
     */
    public BinaryReader(DoubleRect rect) {
        // The rectangle form is never read-only. The flag has no setter, so it stays false for
        // this instance.
        super();
        this.readOnly = false;
        // Keeps the caller's rectangle reference as given, with no check for null.
        this.action = rect;
        this.setLocked(true);
        setMaxLength(250);
    }

    /**
     * Gets the read-only flag.
     *
     * @return Read-only flag.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Gets a flag specifying whether a value is required to be entered or selected.
     *
     * @return Required flag.
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Sets a flag specifying whether a value is required to be entered or selected.
     *
     * @param value Required flag.
     */
    public void setRequired(boolean value) {
        // Unlike the paragraph setters, none of these setters track changes.
        required = value;
    }

    /**
     * Gets a rectangle describing the location of the {@link BinaryReader}.
     *
     * @return The rectangle.
     */
    public DoubleRect getAction() {
        return action;
    }

    /**
     * Accepts null, after which getAction returns null.
     */
    public void setAction(DoubleRect value) {
        action = value;
    }

    /**
     * Returns a flag specifying whether a text field can contain multiple lines of text.
     *
     * @return Multiline value.
     */
    public boolean isMultiline() {
        return multiline;
    }

    /**
     * Gets the comb flag of the field.
     *
     * @return Comb value.
     */
    public boolean isComb() {
        // No setter exists, so comb, multiline, password, selectable and spell-check stay false.
        return comb;
    }

    /**
     * Flag indicating whether text is hidden on screen using password characters.
     *
     * @return Password value.
     */
    public boolean isPassword() {
        return password;
    }

    /**
     * Defaults to false, so a new field is not printable until set.
     */
    public final boolean isPrintable() {
        return printable;
    }

    public final void setPrintable(boolean value) {
        printable = value;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    public final int getMaxLength() {
        return maxLength;
    }

    /**
     * Takes any int; no range check is done here.
     */
    public final void setMaxLength(int value) {
        maxLength = value;
    }

    /**
     * Gets whether a user can select text.
     *
     * @return Selectable flag.
     */
    public final boolean isSelectable() {
        return selectable;
    }

    final boolean isSpellChecked() {
        return spellChecked;
    }

    /**
     * Stays null until setHighlight is called; neither constructor sets it.
     */
    FieldStyle.OverflowMode getHighlight() {
        return highlight;
    }

    final void setHighlight(FieldStyle.OverflowMode value) {
        highlight = value;
    }

    /**
     * Returns a value indicating whether the {@link BinaryReader} is visible.
     */
    boolean isVisible() {
        // Defaults to false, so a new field is not visible until set.
        return visible;
    }

    void setVisible(boolean value) {
        visible = value;
    }
}
