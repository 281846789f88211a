/*
 * Writes an /ExtGState dictionary carrying the stroke (/CA) and fill (/ca) alpha, both starting at
 * 1. In a read-only context both entries are written as 1.0, so values given to the setters reach
 * the output only otherwise.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class AlphaGraphicsState extends PdfObject
{
	private float m_strokeAlpha = 1;
	private float m_fillAlpha = 1;

	public AlphaGraphicsState(RenderContext2 context)
	{
		super(context);
	}

	@Override
	public void write(PdfWriter writer) throws Exception
	{
		writer.beginObject(this);

		writer.beginDictionary();
		writer.writeEntry("/Type", "/ExtGState");

		if( this.context.isReadOnly() )
		{
			writer.writeEntry("/CA", "1.0");
			writer.writeEntry("/ca", "1.0");
		}
		else
		{
			writer.writeNumber("/CA", m_strokeAlpha);
			writer.writeNumber("/ca", m_fillAlpha);
		}

		writer.endDictionary();

		writer.endObject();
	}

	@Override
	public int getType()
	{
		return 3;
	}

	public void setStrokeAlpha(float value)
	{
		m_strokeAlpha = value;
	}

	public void setFillAlpha(float value)
	{
		m_fillAlpha = value;
	}
}
