/*
 * A pseudo-class selector that passes the name last-of-type to PseudoBase.
 */
package com.belvovio.viewer.internal.selectors;

public class LastOfTypeSelector extends PseudoBase
{
    public LastOfTypeSelector()
    {
        super("last-of-type");
    }
}
