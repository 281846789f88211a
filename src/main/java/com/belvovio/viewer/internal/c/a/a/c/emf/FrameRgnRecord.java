package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ShapeRegions;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

/**
 * The FrameRgn record parser class.
 */
public final class FrameRgnRecord extends RecordParser
{
	Rectangle bounds;
	int value;
	Dimension size;
	ShapeRegions regions;

	/**
	 * Reads the state of an object from the input buffer.
	 *
	 * @param state      The input buffer.
	 * @param dataIndex  Index of the data start.
	 * @param dataSize   Size of the data.
	 */
	@Override
	public void readData(byte[] state, int dataIndex, int dataSize)
			throws StreamException, IOException
	{
		bounds = ByteReader.readRectInt(state, dataIndex);
		dataIndex += 16;
		// Skips four bytes that playback does not use.
		dataIndex += 4;
		// value is the object selected for the fill during playback.
		this.value = ByteReader.readInt(state, dataIndex);
		dataIndex += 4;
		this.size = ByteReader.readDimension(state, dataIndex);
		dataIndex += 8;
		this.regions = new ShapeRegions();

		// The region data starts right after the size.
		int consumedDataLength = this.regions.read(state, dataIndex);
		int endIndex = dataIndex + consumedDataLength;
	}

	/**
	 * Gets the type of the record.
	 *
	 * @return Type of the record.
	 */
	public int getType()
	{
		return 0x48;
	}

	@Override
	protected void playRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int commentSize)
			throws StreamException
	{
		double scaleX;
		double scaleY;
		float maxSize;

		// The larger of width and height becomes the stroke width. The region is stretched by
		// their ratio on the other axis before stroking and shrunk back afterwards, so the reach
		// differs per axis. A size of 4 by 2 gives scaleX 1, scaleY 2 and a stroke 4 wide.
		if (this.size.width > this.size.height)
		{
			scaleX = 1.0;
			scaleY = (float) this.size.width / this.size.height;
			maxSize = this.size.width;
		}
		else
		{
			scaleX = (float) this.size.height / this.size.width;
			scaleY = 1.0;
			maxSize = this.size.height;
		}

		PathIterator pathIterator = new Area(this.regions)
				.getPathIterator(AffineTransform.getScaleInstance(scaleX, scaleY));

		// Butt caps and miter joins keep the stroke's ends and corners square.
		Stroke customStroke = new BasicStroke(maxSize,
				BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

		GeneralPath geometry = new GeneralPath(pathIterator.getWindingRule());
		geometry.append(pathIterator, false);
		// The stroked outline is itself the frame, so it is filled rather than drawn.
		Shape strokedPath = customStroke.createStrokedShape(geometry);

		pathIterator = strokedPath.getPathIterator(AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY));
		geometry = new GeneralPath(pathIterator.getWindingRule());
		geometry.append(pathIterator, false);

		// Saving first keeps the selection of value limited to this fill.
		recorder.saveState();
		recorder.selectObject(this.value);
		recorder.fillShape(geometry);
		recorder.restoreState(-1);
	}
}
