package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Command of selection the character set.
 */
public class TextDesignation extends TextCommand {

    /**
     * The code of the command.
     */
    public static final String CODE = "DT";

    /**
     * The designator of character set code.
     */
    private int designator = 3;

    /**
     * The index of character set.
     */
    private int index = 1;

    /**
     * Parses the command parameters from the string.
     *
     * @param data String with data
     * @return Always 0
     */
    @Override
    public int measureString(String data) {
        if (data.length() > 0) {
            // The first character's code is stored, not its digit value, and toString casts it
            // back to char. For example, "1,7" gives designator 49 ('1') and index 7.
            this.designator = data.charAt(0);

            // Only the single character at position 2 is read, so the index is one decimal digit:
            // "1,12" yields 1. A non-digit there throws NumberFormatException.
            if (data.length() > 2) {
                this.index = Integer.parseInt(String.valueOf(data.charAt(2)));
            }
            this.enabled = true;
        }

        return 0;
    }

    /**
     * Composes the command command by the PCL generator.
     *
     * @param composer The PCL generator.
     */
    @Override
    public void compose(PclComposer composer) {
    }

    /**
     * Gets the command in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(CODE);
        if (this.enabled) {
            builder.append((char) designator);
            builder.append(',');
            builder.append(index);
        }

        builder.append(';');
        return builder.toString();
    }

    /**
     * Return the command code in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String getName() {
        return CODE;
    }

    /**
     * Returns the designator of character set code.
     *
     * @return the designator
     */
    public int getDesignator() {
        return designator;
    }

    /**
     * Sets the designator of character set code.
     *
     * @param designator the designator to set
     */
    public void setDesignator(int designator) {
        this.designator = designator;
    }

    /**
     * Returns the index of character set.
     *
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets the index of character set.
     *
     * @param index the index to set
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Create the copy of command.
     *
     * @return Copy of command.
     */
    public TextDesignation copy() {
        // Only designator and index are copied. The enabled flag stays as a new instance has it.
        TextDesignation copy = new TextDesignation();
        copy.setDesignator(this.designator);
        copy.setIndex(this.index);
        return copy;
    }
}
