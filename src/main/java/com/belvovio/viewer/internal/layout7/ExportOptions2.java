package com.belvovio.viewer.internal.layout7;

/**
 * Holds export settings restricted to save formats 20 through 27, checked in the constructor.
 * Defaults: compressionFlag and compressionLevel 0, flags L to P and T true, flagQ (reported by
 * isEncrypted) false, flagS false, password null.
 */
public class ExportOptions2 extends SaveOptions
{
	private int saveFormat;
	private int compressionFlag = 0;
	private boolean flagL = true;
	private boolean flagM = true;
	private boolean flagN = true;
	private boolean flagO = true;
	private boolean flagP = true;
	private boolean flagQ = false;
	private int compressionLevel = 0;
	private String password;
	private boolean flagS;
	private boolean flagT = true;

	public ExportOptions2()
	{
		// Format 20 is the default.
		this(20);
	}

	public ExportOptions2(int saveFormat)
	{
		// Goes through setSaveFormat, so any format outside 20 to 27 throws
		// IllegalArgumentException during construction.
		this.setSaveFormat(saveFormat);
	}

	@Override
	public int getSaveFormat()
	{
		return saveFormat;
	}

	// Only save formats 20 to 27 are accepted by this options type.
	private void setSaveFormat(int format)
	{
		switch (format)
		{
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				this.saveFormat=format;
				break;
			default:
				throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
		}
	}

	public String getPassword()
	{
		return password;
	}

	public boolean isEncrypted()
	{
		return flagQ;
	}

	public int getCompressionLevel()
	{
		return compressionLevel;
	}

	final int getFlagKValue(){
		return compressionFlag;
	}
	final boolean isFlagLSet(){
		return flagL;
	}
	final boolean isFlagMSet(){
		return flagM;
	}
	final boolean isFlagNSet(){
		return flagN;
	}
	final boolean isFlagOSet(){
		return flagO;
	}
	final boolean isFlagPSet(){
		return flagP;
	}
	final boolean isFlagSSet(){
		return flagS;
	}
	final boolean isFlagTSet(){
		return flagT;
	}
	/**
	 * Sets flagT to false whatever argument is passed.
	 */
	final void clearFlagT(boolean value){
		this.flagT=false;
	}
}
