/*
 * Holds the bit input, the current output and the error policy shared by every CCITT decoder.
 * Recovery mode and background color come from the image options, and default to mode 0 and color
 * 0 without them, so then every decoding error throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;

/**
 * Base class for Ccitt decoders. Handles bit input and error recovery.
 */
public abstract class DecoderBase
{
	protected final TiffStrip input;
	private final int recoveryMode;
	private ImageSource output;
	private final int backgroundColor;

	protected DecoderBase( TiffStrip input, ImageSource output, ImageDataOptions imageOptions )
	{
		this.input = input;
		this.output = output;
		if( imageOptions != null )
		{
			this.recoveryMode = imageOptions.getDataRecoveryMode();
			this.backgroundColor = imageOptions.getDataBackgroundColor().toArgb();
		}
		else
		{
			this.recoveryMode = 0;
			this.backgroundColor = 0;
		}
	}

	protected final ImageSource getOutput()
	{
		return this.output;
	}

	/**
	 * Decoders that own a TwoDimensionalDecoder override this so both write to the same output.
	 */
	public void setOutput( ImageSource value )
	{
		this.output = value;
	}

	public final void skipBits( int count )
	{
		this.input.skipBits( count );
	}

	/**
	 * In modes 1 and 2 this returns normally, so callers must stop or skip the damaged data
	 * themselves.
	 */
	protected final void reportError( String message )
	{
		this.recoverFromError( this.recoveryMode, message );
	}

	// Mode 0 throws; modes 1 and 2 fill the damaged part with the background color
	protected final void recoverFromError( int mode, String message )
	{
		switch( mode )
		{
			case 0:
				throw new CodedException( StringUtils.concat( new String[] { "Cannot decode strip ", Int32Helper.toString( this.input.getStripIndex() ), ". Details: ", message } ) );
			case 1:
			{
				// Aligns the input to the output position, then moves the output to the returned
				// position, passing the background color.
				int bitPosition = this.input.alignTo( this.output.getPosition() );
				this.output.setPosition( bitPosition, this.backgroundColor );
			}
			break;
			case 2:
				// Advances the output position by one with the background color, leaving the input
				// where it is.
				this.output.setPosition( (this.output.getPosition() + 1), this.backgroundColor );
				break;
			default:
				// Any mode other than 0, 1 or 2 is an invalid argument.
				throw new ArgumentException( "recoveryMode" );
		}
	}
}
