/*
 * Holds an integer x, y position and separate double x and y scale factors for one command, set by
 * the constructor and changeable through setters; Command receives the fixed pair 4, 4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.Command;

public class ScaledPoint extends Command
{
	private int x;

	public int getX(){
		return x;
	}

	public void setX(int value){
		x = value;
	}

	private int y;

	public int getY(){
		return y;
	}

	public void setY(int value){
		y = value;
	}

	private double scaleX;

	public double getScaleX(){
		return scaleX;
	}

	public void setScaleX(double value){
		scaleX = value;
	}

	private double scaleY;

	public double getScaleY(){
		return scaleY;
	}

	public void setScaleY(double value){
		scaleY = value;
	}

	public ScaledPoint(int x, int y, double scaleX, double scaleY)
	{
		super(4, 4);
		setX(x);
		setY(y);
		setScaleX(scaleX);
		setScaleY(scaleY);
	}
}
