package com.belvovio.viewer.internal.pdf.internal.imaging.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/**
 * Specifies the resolution that a printer uses when printing a document page. 
 **/
@MarkerAttribute
public final class PrinterResolutionMode extends EnumBase
{
	/**
	 * Use the printer's Custom resolution.
	 **/
	static public final int CUSTOM = 0;

	/**
	 * Use the printer's Draft resolution.
	 **/
	static public final int DRAFT = -1;

	/**
	 * Use the printer's High resolution.
	 **/
	static public final int HIGH = -4;

	/**
	 * Use the printer's Low resolution.
	 **/
	static public final int LOW = -2;

	/**
	 * Use the printer's Medium resolution.
	 **/
	static public final int MEDIUM = -3;

    static
    {
        // These names and values must stay in step with the int constants above;
        // PrinterResolution2.toString looks names up through this registration.
        register(new ConstantEnumBuilder(PrinterResolutionMode.class, Integer.class)
        {{
                addConstant("Custom", 0L);
                addConstant("Draft", -1L);
                addConstant("High", -4L);
                addConstant("Low", -2L);
                addConstant("Medium", -3L);
        }});
    }

    /**
     * Private so the class only serves as a holder of constants.
     */
    private PrinterResolutionMode()
    {
    }

}
