/*
 * Declares Step as a final ItemCollection typed by Step and Element2, adding no members.
 */
package com.belvovio.viewer.internal.records2;

    public final class Step
            extends ItemCollection<Step, Element2> {
    }
