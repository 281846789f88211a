/*
 * Parses, applies and prints a combined &f escape that can carry a macro id (the y field) and a
 * macro action (the x field). measureString fills row and column from the text, compose applies
 * them to a PclDocumentComposer's macro manager, and toString rebuilds the sequence from the same
 * two fields. Because compose sets the macro id before it runs the action, an action that reads
 * the current id uses the id from the same command.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.macro;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclDocumentComposer;

/**
 * Combined &f command with y and x parameters
 */
public class FontCursorCommand extends TextCommand {

    /**
     * Marks a field that was not given, so compose skips it and toString leaves it out.
     */
    private static final int UNSET_VALUE = -1;
    /**
     * Highest macro id that compose hands to the macro manager.
     */
    private static final int MAX_POSITION = 32767;
    /**
     * Highest action code compose dispatches, so codes 0 through 10 are handled.
     */
    private static final int MAX_ACTION = 10;

    public final static String PREFIX = "&f";

    private int row = UNSET_VALUE;
    private int column = UNSET_VALUE;

    @Override
    public int measureString(String command) {
        String commandValue = command.substring(2);

        StringBuilder fieldBuilder = new StringBuilder();
        // Digits build up a number and each letter closes it, so "&f5y2X" sets row 5 and column 2.
        // Other characters such as signs are skipped, so "-3y" is read as 3.
        for (char symbol : commandValue.toCharArray()) {
            if (Character.isLetter(symbol)) {
                parseField(symbol, fieldBuilder);
                // A fresh builder for each field keeps one field's digits out of the next, even
                // after a letter that parseField ignores.
                fieldBuilder = new StringBuilder();
            } else if (Character.isDigit(symbol)) {
                fieldBuilder.append(symbol);
            }
        }

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        if (!(composer instanceof PclDocumentComposer)) {
            return;
        }

        // row is applied only in 0..32767, and UNSET_VALUE (-1) fails the lower bound.
        if (row > UNSET_VALUE && row <= MAX_POSITION) {
            ((PclDocumentComposer) composer).getMacroManager().setMacroId(row);
        }

        // Codes outside 0..10, UNSET_VALUE included, are ignored with no error.
        if (column > UNSET_VALUE && column <= MAX_ACTION) {
            PclDocumentComposer pclComposer = (PclDocumentComposer) composer;
            switch (column) {
                case 0:
                    pclComposer.startMacroDefinition();
                    break;
                case 1:
                    pclComposer.stopMacroDefinition();
                    break;
                case 2:
                    pclComposer.runMacro(true);
                    break;
                case 3:
                    pclComposer.runMacro(false);
                    break;
                case 4:
                    // Uses the manager's current macro id, which the row check above may have just
                    // set.
                    pclComposer.getMacroManager().enableOverlay(pclComposer.getMacroManager().getMacroId());
                    break;
                case 5:
                    pclComposer.getMacroManager().disableOverlay();
                    break;
                case 6:
                    pclComposer.getMacroManager().deleteAllMacros();
                    break;
                case 7:
                    pclComposer.getMacroManager().deleteTemporaryMacros();
                    break;
                case 8:
                    pclComposer.getMacroManager().deleteMacro(pclComposer.getMacroManager().getMacroId());
                    break;
                case 9:
                    pclComposer.getMacroManager().setTemporary(pclComposer.getMacroManager().getMacroId(), true);
                    break;
                case 10:
                    pclComposer.getMacroManager().setTemporary(pclComposer.getMacroManager().getMacroId(), false);
                    break;
                default:
                    throw new NotSupportedException();
            }
        }
    }

    @Override
    public String toString() {
        // Writes the escape prefix, then "&f", then each set field as its number and letter, with
        // row before column.
        StringBuilder commandBuilder = new StringBuilder(TextCommand.ESCAPE_PREFIX);
        commandBuilder.append(PREFIX);
        if (row != UNSET_VALUE) {
            commandBuilder.append(row);
            commandBuilder.append("y");
        }

        if (column != UNSET_VALUE) {
            commandBuilder.append(column);
            commandBuilder.append("x");
        }

        // The closing field letter is uppercased, so row 5 and column 2 print as "&f5y2X".
        char lastSymbol = commandBuilder.charAt(commandBuilder.length() - 1);
        if (Character.isLowerCase(lastSymbol)) {
            commandBuilder.replace(commandBuilder.length() - 1, commandBuilder.length(),
                    String.valueOf(Character.toUpperCase(lastSymbol)));
        }

        return commandBuilder.toString();
    }

    private void parseField(char fieldId, StringBuilder valueBuilder) {
        // An empty value, as in "&fy", counts as 0. A digit run beyond int range makes
        // Integer.parseInt throw NumberFormatException.
        int parsedValue = 0;
        if (valueBuilder.length() > 0) {
            parsedValue = Integer.parseInt(valueBuilder.toString());
        }

        valueBuilder.toString();

        switch (fieldId) {
            case 'y':
            case 'Y':
                row = parsedValue;
                break;
            case 'x':
            case 'X':
                column = parsedValue;
                break;
        }
    }

    @Override
    public String getName() {
        return PREFIX;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int value) {
        row = value;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int value) {
        column = value;
    }
}
