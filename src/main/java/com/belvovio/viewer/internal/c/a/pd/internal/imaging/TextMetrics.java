/*
 * Holds font measurements read from a stream: a name, six float sizes and a bold flag. The static
 * read fills them in stream order, while the constructor only passes the fixed pair 8, 1 to
 * Command, so an instance built directly has a null name and zero values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Command;

public class TextMetrics extends Command
{
	/**
	 * Has no setter; only read assigns it.
	 */
	private String fontName;

	public String getFontName(){
		return fontName;
	}

	private float ascent;

	public float getAscent(){
		return ascent;
	}

	public void setAscent(float value){
		ascent = value;
	}

	private float descent;

	public float getDescent(){
		return descent;
	}

	public void setDescent(float value){
		descent = value;
	}

	private float leading;

	public float getLeading(){
		return leading;
	}

	public void setLeading(float value){
		leading = value;
	}

	private float width;

	public float getWidth(){
		return width;
	}

	public void setWidth(float value){
		width = value;
	}

	private float height;

	public float getHeight(){
		return height;
	}

	public void setHeight(float value){
		height = value;
	}

	private float size;

	public float getSize(){
		return size;
	}

	public void setSize(float value){
		size = value;
	}

	private boolean bold;

	public boolean isBold(){
		return bold;
	}

	public void setBold(boolean value){
		bold = value;
	}

	/**
	 Reads TextMetrics data
	 @param cdr CgmDataReader instance
	 @return TextMetrics instance
	*/
	public static TextMetrics read(CgmDataReader cdr){
		TextMetrics textMetrics = new TextMetrics();

		// Reads follow stream order, so swapping two of these lines would shift every later value
		// into the wrong field.
		textMetrics.fontName = cdr.readBytesAsString();
		textMetrics.setAscent((float)cdr.createColorReader().getValue());
		textMetrics.setDescent((float)cdr.createColorReader().getValue());
		textMetrics.setLeading((float)cdr.createColorReader().getValue());
		textMetrics.setWidth((float)cdr.createColorReader().getValue());
		textMetrics.setHeight((float)cdr.createStyleReader().getValue());
		textMetrics.setSize((float)cdr.createStyleReader().getValue());
		// Only the value 1 sets bold; 0, 2 or any other value leaves it false.
		textMetrics.setBold(cdr.createIntegerReader().getValue() == 1);

		return textMetrics;
	}

	/**
	 Initializes new instance of TextMetrics
	*/
	public TextMetrics()
	{
		super(8, 1);
	}
}
