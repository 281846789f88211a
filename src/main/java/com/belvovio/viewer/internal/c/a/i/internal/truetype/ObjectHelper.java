package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.hinting.State;

public class ObjectHelper {
    /**
     * Sets the configuration state.
     *
     * @param p_object The object to process.
     * @param p_state  The target configuration state.
     */
    public static void applyState(Object p_object, State p_state) {
        //Font2
        if (p_object instanceof Font2) {
            ((Font2) p_object).setState(p_state);
        }
        //StatefulObject
        else {
            if (p_object instanceof StatefulObject) {
                ((StatefulObject) p_object).setState(p_state);
            }
        }

    }

    /**
     * Gets the configuration state.
     *
     * @param p_object The object to process.
     * @return The target configuration state.
     */
    public static State getState(Font2 p_object) {
        // A null font throws NullPointerException.
        return p_object.getHinting();
    }

    /**
     * Associates a set of global encoding entries with
     * an encoding table.
     *
     * @param p_name    The name of the target table
     * @param p_entries The set of encoding entries
     */
    public static void registerEntries(String p_name, Long[][] p_entries) {
        // Passes the entries unchanged to SurrogateConverter.
        SurrogateConverter.registerEntries(p_name, p_entries);
    }
}
