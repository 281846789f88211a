package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * All setters are package-private, so only this package fills the values. Public callers can read
 * only weight, width and slant.
 */
public class FontMetrics4
{
    private int weight;
	/**
     * Gets the font weight.
	 *
	 * @return The font weight.
     */
	public int getWeight(){
		return this.weight;
	}

	void setWeight(int value){
		this.weight = value;
	}

    private int width;
	/**
     * Gets the font width.
	 *
	 * @return The font width.
     */
	public int getWidth(){
		return this.width;
	}

	void setWidth(int value){
		this.width = value;
	}

    private int slant;
	/**
     * Gets the font slant.
	 *
	 * @return The font slant.
     */
	public int getSlant(){
		return this.slant;
	}

	void setSlant(int value){
		this.slant = value;
	}

	private int stretch;
	/**
	 * Gets the font stretch.
	 *
	 * @return The font stretch.
	 */
	int getStretch(){
		return this.stretch;
	}

	void setStretch(int value){
		this.stretch = value;
	}

	private int spacing;
	/**
	 * Gets the font spacing.
	 *
	 * @return The font spacing.
	 */
	int getSpacing(){
		return this.spacing;
	}

	void setSpacing(int value){
		this.spacing = value;
	}

	private int decoration;
	/**
	 * Gets the font decoration.
	 *
	 * @return The font decoration.
	 */
	int getDecoration(){
		return this.decoration;
	}

	void setDecoration(int value){
		this.decoration = value;
	}

	private int alignment;
	/**
	 * Gets the alignment.
	 *
	 * @return The alignment.
	 */
	int getAlignment(){
		return this.alignment;
	}

	void setAlignment(int value){
		this.alignment = value;
	}

    /**
     * The fields already default to 0. These calls keep every property at 0 until a parser sets
     * it.
     */
    FontMetrics4(){
		setAlignment(0);
		setDecoration(0);
		setSpacing(0);
		setStretch(0);
        setSlant(0);
        setWidth(0);
        setWeight(0);
    }
}
