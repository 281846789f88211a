package com.belvovio.viewer.internal.c.a.pd.internal.actions3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ActionType extends EnumBase {

    /**
     * Go to a destination defined in the current document
     */
    public static final int GoTo = 0;

    /**
     * Go to a destination defined in another document
     */
    public static final int GoToR = 1;

    /**
     * Go to a destination defined in an embedded sub-document
     */
    public static final int GoToE = 2;

    /**
     * Launch another application
     */
    public static final int Launch = 3;

    /**
     * Begin reading an article thread
     */
    public static final int Thread = 4;

    /**
     * Resolve a uniform resource identifier
     */
    public static final int URI = 5;

    /**
     * Play a sound
     */
    public static final int Sound = 6;

    /**
     * Play a movie
     */
    public static final int Movie = 7;

    /**
     * Set an annotation's Hidden flag
     */
    public static final int Hide = 8;

    /**
     * Execute an action predefined by the viewer application
     */
    public static final int Named = 9;

    /**
     * Send data to a uniform resource locator
     */
    public static final int SubmitForm = 10;

    /**
     * Set fields to their default values
     */
    public static final int ResetForm = 11;

    /**
     * Import field values from a file
     */
    public static final int ImportData = 12;

    /**
     * Execute a JavaScript script
     */
    public static final int JavaScript = 13;

    /**
     * Set the states of optional content groups
     */
    public static final int SetOCGState = 14;

    /**
     * Controls the playing of multimedia content
     */
    public static final int Rendition = 15;

    /**
     * Updates the display of a document, using a transition dictionary.
     */
    public static final int Trans = 16;

    /**
     * Set the view of a 3D annotation
     */
    public static final int GoTo3DView = 17;

    static {
        register(new EnumBuilder(ActionType.class, Integer.class) {{
            addConstant("GoTo", ActionType.GoTo);
            addConstant("GoToR", ActionType.GoToR);
            addConstant("GoToE", ActionType.GoToE);
            addConstant("Launch", ActionType.Launch);
            addConstant("Thread", ActionType.Thread);
            addConstant("URI", ActionType.URI);
            addConstant("Sound", ActionType.Sound);
            addConstant("Movie", ActionType.Movie);
            addConstant("Hide", ActionType.Hide);
            addConstant("Named", ActionType.Named);
            addConstant("SubmitForm", ActionType.SubmitForm);
            addConstant("ResetForm", ActionType.ResetForm);
            addConstant("ImportData", ActionType.ImportData);
            addConstant("JavaScript", ActionType.JavaScript);
            addConstant("SetOCGState", ActionType.SetOCGState);
            addConstant("Rendition", ActionType.Rendition);
            addConstant("Trans", ActionType.Trans);
            addConstant("GoTo3DView", ActionType.GoTo3DView);
        }});
    }

    private ActionType() {
    }
}
