/*
 * An exception that carries an optional source position (file name, line and column) beside its
 * message, and folds that position into getMessage once a positive line is known. The position can
 * come from a constructor or be attached later through either setLocation overload, so a caller
 * can create the exception early and add the location when it learns it. getLocalizedMessage works
 * apart from getMessage: it returns an override text if one was set, and otherwise the base
 * message without the position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.location.Locator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5if;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l6u;

public class LocatedException extends l5if {
    private String fileName;
    /**
     * Zero, the default, means no location; see hasLocation.
     */
    private int line;
    private int column;
    private String overrideMessage;

    public LocatedException(String message) {
        super(message);
    }

    public LocatedException(String message, String fileName, int line, int column) {
        super(message);
        this.fileName = fileName;
        this.line = line;
        this.column = column;
    }

    public LocatedException(String message, Locator location) {
        super(message);
        setLocation(location);
    }

    /**
     * A null locator leaves any earlier position in place rather than clearing it.
     */
    public void setLocation(Locator location) {
        if (location != null) {
            fileName = location.getFileName();
            line = location.getLine();
            column = location.getColumn();
        }
    }

    public void setLocation(String fileName, int line, int column) {
        this.fileName = fileName;
        this.line = line;
        this.column = column;
    }

    public boolean hasLocation() {
        // A line of zero or below counts as no location, so getMessage then returns the base
        // message unchanged.
        return line > 0;
    }

    @Override
    public String getMessage() {
        if (hasLocation()) {
            // Builds the text from the file name, the line and column (each passed through l6u.lf)
            // and the base message, with the colon separators in the array between them.
            return l10l.lI(new String[]{fileName, ":", l6u.lf(line), ":", l6u.lf(column), ": ", super.getMessage()});
        }
        return super.getMessage();
    }

    public void setOverrideMessage(String overrideMessage) {
        this.overrideMessage = overrideMessage;
    }

    @Override
    public String getLocalizedMessage() {
        if (overrideMessage != null) {
            return overrideMessage;
        }
        // Calls super.getMessage, not this.getMessage, so the position is never part of this
        // result.
        return super.getMessage();
    }
}
