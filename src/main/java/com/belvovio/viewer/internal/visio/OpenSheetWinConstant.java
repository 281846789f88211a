/*
 * Passes 0 and the name OPENSHEETWIN to the NamedFunction constructor; adds nothing else.
 */
package com.belvovio.viewer.internal.visio;

class OpenSheetWinConstant extends NamedFunction
{
    public OpenSheetWinConstant()
    {
        super(0, "OPENSHEETWIN");
    }
}
