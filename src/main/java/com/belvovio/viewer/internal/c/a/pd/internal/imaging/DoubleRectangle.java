package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.Command;

public class DoubleRectangle extends Command
{
	private double x;

	public double getX(){
		return x;
	}

	private double y;

	public double getY(){
		return y;
	}

	private double width;

	public double getWidth(){
		return width;
	}

	private double height;

	public double getHeight(){
		return height;
	}

	/**
	 Constructs new instance of \DoubleRectangle{X=x,Y=y,Width=width,Height=height}
	 @param x X coordinate
	 @param y Y coordinate
	 @param width Rectangle width
	 @param height Rectangle height
	*/
	public DoubleRectangle(double x, double y, double width, double height)
	{
		super(5, 16);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
