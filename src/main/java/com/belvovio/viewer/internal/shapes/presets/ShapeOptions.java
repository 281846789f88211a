/*
 * Mutable holder for a name, a scale, a level and a byte array, deep-cloned through a private copy
 * constructor. The array is copied whenever it is set, so copies made by Copy get their own bytes.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

public final class ShapeOptions implements Cloneable
{

	private String name;
	private int scale = 1;
	/**
	 * data starts as an empty array, and setData replaces null with an empty array, so getData
	 * never returns null.
	 */
	private byte[] data = new byte[ 0 ];
	private int level = 0;

	/**
	 * @param name
	 *            the name
	 */
	public ShapeOptions( String name )
	{
		setName( name );
	}

	public String getName( )
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public int getScale( )
	{
		return scale;
	}

	public void setScale( int scale )
	{
		this.scale = scale;
	}

	public byte[] getData( )
	{
		return data;
	}

	public void setData( byte[] value )
	{
		// Passing the array already held does nothing, which avoids copying an array onto itself.
		if ( value == data )
			return;

		if ( null == value )
		{
			data = new byte[ 0 ];
		}
		else
		{
			// Any other array is copied element by element, so later changes to the caller's array
			// do not reach this object.
			data = new byte[ value.length ];
			for ( int i = 0; i < value.length; i++ )
				data[ i ] = value[ i ];
		}
	}

	public int getLevel( )
	{
		return level;
	}

	public void setLevel( int level )
	{
		this.level = level;
	}

	@Override
	public Object deepClone( )
	{
		return Copy( );
	}

	/**
	 * Create copy of the object
	 * 
	 * @return copied object
	 */
	public ShapeOptions Copy( )
	{
		// Execute via common copy constructor
		return new ShapeOptions( this );
	}

	/**
	 * Common copy constructor
	 * 
	 * @param template
	 *            a ShapeOptions instance
	 */
	private ShapeOptions( ShapeOptions template )
	{
		setName( template.getName( ) );
		setScale( template.getScale( ) );
		setLevel( template.getLevel( ) );
		// The new object's data is its own empty array and never the template's reference, so
		// setData always copies the template's bytes here.
		setData( template.getData( ) );
	}
}
