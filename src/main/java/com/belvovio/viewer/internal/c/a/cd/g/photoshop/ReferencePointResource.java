package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.exceptions.PsdException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;

/**
 Fxrp resource holding the reference point coordinates.
*/
public class ReferencePointResource extends ContentHeader
{
	/**
	Initializes a new instance of the class.
	@param x The value for reference point x coordinates.
	@param y The value for reference point y coordinates.
	*/
	public ReferencePointResource(double x, double y)
	{
		this.x = x;
		this.y = y;
	}


    /**
     Initializes a new instance of the class.
    */
    public ReferencePointResource()
    {
        // The default reference point is (0, 0).
        this(0.0, 0.0);
    }

	/**
	Initializes a new instance of the class.
	@param data The raw data containing Fxrp Resource block.
	*/
	public ReferencePointResource(byte[] data)
	{
		// Exactly 16 bytes are required, holding two 8-byte doubles: x at offset 0 and y at offset
		// 8. Any other length throws PsdException.
		if (data.length != 16)
		{
			throw new PsdException("Invalid Fxrp Resource value");
		}

		x = ByteConverter2.toDouble(data, 0);
		y = ByteConverter2.toDouble(data, 8);
	}

	private double x;
	private double y;

	/**
	Sets the reference point x coordinate.
	*/
	public final void setX(double value)
	{
		x = value;
	}


	/**
	Sets the reference point y coordinate.
	*/
	public final void setY(double value)
	{
		y = value;
	}

	/**
	Gets the signature value.
	*/
	@Override
	public int getSignature()
	{
        return 943868237;
	}

	/**
	Gets the resource Id value.
	*/
	@Override
	public int getId()
	{
        return 1719169648;
	}

	/**
	Gets the block length.
	*/
	@Override
	public int getLength()
	{
        // Two 8-byte doubles make the body. This value must stay in step with writeBody.
        return 8 + 8;
	}

	/**
	Write the block header and body.
	@param stream The stream containing photoshop image resources information.
	@param shift The signed byte value.
	*/
	@Override
	public void writeBody(StreamContainer stream, int shift)
	{
        writeDefaultHeader(stream);

		// x is written before y, the same order the byte-array constructor reads them in.
		byte[] xcoords = ByteConverter2.getBytes(x);
        byte[] ycoords = ByteConverter2.getBytes(y);

        // Write coordinates unit values
        stream.write(xcoords);
        stream.write(ycoords);
	}
}
