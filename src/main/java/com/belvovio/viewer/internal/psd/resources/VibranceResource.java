/*
 * Models a vibrance adjustment resource holding two integers, vibrance and strength. They are
 * written as a descriptor made of a fixed header, two IntValue entries and padding. The package
 * constructor takes the values from child nodes by key name and keeps a supplied header.
 * initialize builds a default header only when none is present, and it always resets the raw data
 * to 60 bytes. save rebuilds the child entries from the current fields every time, so setter
 * changes reach the output without further steps.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.core.imaging.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.AnnotationItem;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.imaging.ps.internal.encoding.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.ps.system.collections.generic.List2;

import java.util.Iterator;

public class VibranceResource extends RawResource2 {
	private ClassIdentifier vibranceKey = new ClassIdentifier("vibrance");
	private ClassIdentifier strengthKey = new ClassIdentifier("Strt");
	private int vibrance;
	private int strength;
	/**
	 * Bytes written verbatim before the entry count. initialize builds them once when no header
	 * was supplied.
	 */
	private byte[] header;

	/**
	 * Initializes a new instance of the {@link VibranceResource} class.
	 */
	public VibranceResource() {
		initialize();
	}

	/**
	 * Initializes a new instance of the {@link VibranceResource} class.
	 *
	 * @param childNodes
	 *            The child nodes.
	 * @param header
	 *            The header.
	 */
	VibranceResource(Resource[] childNodes, byte header[]) {
		for (Resource node : childNodes) {
			// Nodes with other names are ignored. A matching node must be an IntValue, or the cast
			// throws ClassCastException. A missing key leaves that value at 0.
			if (AnnotationItem.areEqual(node.getKeyName().getClassName(), vibranceKey.getClassName())) {
				setVibrance(((IntValue) node).getValue());
			}
			if (AnnotationItem.areEqual(node.getKeyName().getClassName(), strengthKey.getClassName())) {
				setStrength(((IntValue) node).getValue());
			}
		}

		// A null header is left for initialize, which builds the default one.
		if (header != null) {
			this.header = header;
		}

		initialize();
	}

	/**
	 * Creates the specified childNodes.
	 *
	 * @param childNodes
	 *            The child nodes.
	 * @param header
	 *            The header.
	 * @return VibranceResource
	 */
	public static VibranceResource create(Resource[] childNodes, byte header[]) {
		return (new VibranceResource(childNodes, header));
	}

	@Override
	public int getKey() {
		return 1986617921;
	}

	@Override
	public int getLength() {
		// Returns the length of the 60-byte array that initialize sets.
		return getData().length;
	}

	@Override
	public int getPsdVersion() {
		return 10;
	}

	public final int getVibrance() {
		return vibrance;
	}

	public final void setVibrance(int value) {
		vibrance = value;
	}

	public final int getStrength() {
		return strength;
	}

	public final void setStrength(int value) {
		strength = value;
	}

	@Override
	public void save(StreamContainer streamContainer, int psdVersion) {
		// Resets data to 60 bytes; an existing header is kept.
		initialize();

		saveResourceHeader(streamContainer);

		// Padding is counted from here, just after the resource header.
		long basePosition = streamContainer.getPosition();

		streamContainer.write(header);

		/*
		 * write resources
		 */
		List2<Resource> nodes = buildResourceList();
		{
			streamContainer.write(BigEndianBytes.intToBytes(nodes.size()));
			Iterator<Resource> listIterator = nodes.iterator();
			try {
				while (listIterator.hasNext()) {
					Resource node = listIterator.next();
					node.save(streamContainer);
				}
			} finally {
				if (TypeHelper.isInstance(listIterator, ArrayBase.class)) {
					((ArrayBase) listIterator).dispose();
				}
			}
		}
		// Two zero bytes follow the entries, before the stream is padded to four.
		streamContainer.write(new byte[] { 0, 0 });

		PaddingUtils.padStreamToFour(streamContainer, basePosition);
	}

	private List2<Resource> buildResourceList() {
		List2<Resource> nodes = new List2<Resource>();
		// Fresh nodes are made on each call, so the current vibrance and strength are written
		// rather than the child nodes passed to the constructor.
		nodes.addItem(IntValue.create(vibranceKey, getVibrance()));

		nodes.addItem(IntValue.create(strengthKey, getStrength()));

		return nodes;
	}

	private void initialize() {
		setData(new byte[60]);
		if (header == null) {
			/*
			 * initialize vibrance header
			 */
			header = new byte[18];
			{
				// Default header layout: int 16 at offset 0, int 1 at offset 4, zeros at offsets 8
				// to 13, then the ASCII bytes of "null" at offsets 14 to 17.
				byte[] lengthData = BigEndianBytes.intToBytes(16);
				byte[] flagData = BigEndianBytes.intToBytes(1);
				System.arraycopy(lengthData, 0, header, 0, lengthData.length);
				System.arraycopy(flagData, 0, header, 4, flagData.length);
				byte[] nullData = AdaptiveResampler.getEncoding("us-ascii").getBytes("null");
				System.arraycopy(nullData, 0, header, 14, nullData.length);
			}
		}
	}
}
