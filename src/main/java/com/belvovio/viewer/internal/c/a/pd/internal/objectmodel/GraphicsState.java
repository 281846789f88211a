/*
 * Base state shared by the settings classes in this package: a nesting depth, a name and a color
 * profile that only package code can reach, plus three public boolean flags that start false.
 * Setters store values as given, with no checks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.c.a.pd.internal.tex2.ColorProfile;

public abstract class GraphicsState
{
	private int depth;
	private String name;
	private ColorProfile colorProfile;
    private boolean firstFlag = false;
    private boolean secondFlag = false;
    private boolean thirdFlag = false;

	/**
	 * Depth starts at 0 through the overridable setter, so a same-package subclass that overrides
	 * setDepth would see this call during construction.
	 */
	GraphicsState()
	{
		setDepth(0);
	}

	int getDepth()
	{
		return this.depth;
	}

	void setDepth(int value)
	{
		this.depth = value;
	}

	String getName()
	{
		return this.name;
	}

	void setName(String value)
	{
		this.name = value;
	}

	ColorProfile getColorProfile()
	{
		return this.colorProfile;
	}

	void setColorProfile(ColorProfile value)
	{
		this.colorProfile = value;
	}

    public boolean isFirstFlag() {
		return this.firstFlag;
	}
    
    public void setFirstFlag(boolean value) {
		this.firstFlag = value;
	}

    public boolean isSecondFlag() {
		return this.secondFlag;
	}
    
    public void setSecondFlag(boolean value) {
		this.secondFlag = value;
	}

    public boolean isThirdFlag() {
		return this.thirdFlag;
	}
    
    public void setThirdFlag(boolean value) {
		this.thirdFlag = value;
	}
}
