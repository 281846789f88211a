package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * One name-table entry, with every id held as an int. FontDescriptor2.addRecord masks languageId
 * to 16 bits when it stores the name.
 */
public class NameRecord
{
	private int platformId;
	/**
     * Gets the entry platform identifier.
	 *
	 * @return The entry platform identifier.
     */
	public int getPlatformId(){
		return this.platformId;
	}

	/**
	 * Setters are package-private, so records are filled only inside this package.
	 */
	void setPlatformId(int value){
		this.platformId = value;
	}

    private int encodingId;
	/**
     * Gets the entry encoding identifier.
	 *
	 * @return The entry encoding identifier.
     */
	public int getEncodingId(){
		return this.encodingId;
	}

	void setEncodingId(int value){
		this.encodingId = value;
	}

    private int languageId;
	/**
     * Gets the entry language identifier.
	 *
	 * @return The entry language identifier.
     */
	public int getLanguageId(){
		return this.languageId;
	}

	void setLanguageId(int value){
		this.languageId = value;
	}

    private int nameId;
	/**
     * Gets the entry name identifier.
	 *
	 * @return The entry name identifier.
     */
	public int getNameId(){
		return this.nameId;
	}

	void setNameId(int value){
		this.nameId = value;
	}

    private String value;
	/**
     * Gets the value of the font name entry.
	 *
	 * @return The value of the font name entry.
     */
	public String getValue()
	{
		return this.value;
	}

	void setValue(String value)
	{
		this.value = value;
	}

    /**
     * rawValue is kept apart from value and can only be read inside this package. FontDescriptor2
     * indexes value only.
     */
    private String rawValue;
	/**
	 * Gets the value of the font name entry in raw form.
	 *
	 * @return The value of the font name entry in raw form.
	 */
	String getRawValue() {
		return this.rawValue;
	}

	void setRawValue(String rawValue) {
		this.rawValue = rawValue;
	}
}
