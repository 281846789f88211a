/*
 * Represents a keyed block holding, in order, a bit depth, a channel count, raw extra bytes, a
 * class identifier name and a list of child resources, all written after its key and length.
 * getLength sums the same pieces that saveData writes. needsPadding decides for both methods
 * whether a two-byte trailer follows the children. getLength can therefore assign the trailer as a
 * side effect, and saveData calls getLength to compute the length it writes.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.core.imaging.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.ps.system.collections.generic.IGenericArray;

import java.util.Iterator;

public class NestedResourceBlock extends Resource {
	private int bitDepth;
	private int channels;
	private byte[] extraData;
	private ClassIdentifier name;
	private Resource[] children;
	private byte[] trailer;

	NestedResourceBlock(ClassIdentifier key) {
		super(key);

	}

	/**
	 * Create the specified className.
	 * 
	 * @param className
	 *            Class name of identifier
	 * @return NestedResourceBlock
	 */
	public static NestedResourceBlock create(ClassIdentifier className) {
		return (new NestedResourceBlock(className));
	}

	/**
	 * Defaults are a 16-bit depth, one channel, two zero extra bytes, a "null" name and no
	 * children.
	 */
	NestedResourceBlock() {
		this(ClassIdentifier.createNull());
		setBitDepth(16);
		setChannels(1);
		setExtraData(new byte[2]);
		setName(new ClassIdentifier("null"));
		setChildren(new Resource[] {});
	}

	public static NestedResourceBlock createDefault() {
		return (new NestedResourceBlock());
	}

	/**
	 * Gets the key.
	 * 
	 * @return int
	 */
	@Override
	public int getKey() {
		return 1097745523;
	}

	/**
	 * Gets the length.
	 * 
	 * @return int
	 */
	@Override
	public int getLength() {
		int baseLength = 0;
		{
			// Four 4-byte fields: key, length, bit depth and channel count, as saveData writes
			// them.
			baseLength += 4;
			baseLength += 4;
			baseLength += 4;
			baseLength += 4;
			/* padding */
			baseLength += (this.getExtraData() != null ? this.getExtraData().length : 0);
			baseLength += (this.getName() != null ? this.getName().getSize() : 0);

			// The child count field is counted even when children is null, matching the zero count
			// saveData writes in that case.
			baseLength += 4;
			ArrayValue sgigNode = null;
			if (this.getChildren() != null) {
				for (Resource item : this.getChildren()) {
					baseLength += item.getLength();
					if ("FrIn".equals(item.getKeyName().getClassName())) {
						sgigNode = TypeHelper.castAs(item, ArrayValue.class);

					}
				}
			}

			// Example: a "FrIn" ArrayValue child with 3 items needs padding, so a 2-byte trailer
			// is created if absent and its length is added.
			if (needsPadding(Array2.asGenericArray(this.getChildren()))) {
				setTrailer(getTrailer() != null ? this.getTrailer() : new byte[2]);
				baseLength += (getTrailer() != null ? this.getTrailer().length : 0);
			}
		}

		return baseLength;
	}

	final int getBitDepth() {
		return bitDepth;
	}

	public final void setBitDepth(int value) {
		bitDepth = value;
	}

	final int getChannels() {
		return channels;
	}

	public final void setChannels(int value) {
		channels = value;
	}

	final byte[] getExtraData() {
		return extraData;
	}

	public final void setExtraData(byte[] value) {
		extraData = value;
	}

	final ClassIdentifier getName() {
		return name;
	}

	public final void setName(ClassIdentifier value) {
		name = value;
	}

	public final Resource[] getChildren() {
		return children;
	}

	public final void setChildren(Resource[] value) {
		children = value;
	}

	final byte[] getTrailer() {
		return trailer;
	}

	public final void setTrailer(byte[] value) {
		trailer = value;
	}

	@Override
	protected void saveData(StreamContainer streamContainer) {
		streamContainer.write(BigEndianBytes.intToBytes(getKey()));
		// The written length excludes the 8 bytes of the key and of this field itself. Calling
		// getLength here also sets the trailer used below.
		streamContainer.write(BigEndianBytes.intToBytes(getLength() - 8));

		streamContainer.write(BigEndianBytes.intToBytes(getBitDepth()));
		streamContainer.write(BigEndianBytes.intToBytes(getChannels()));
		streamContainer.write(getExtraData());

		/* padding */
		if (getName() != null) {
			getName().writeTo(streamContainer);
		}
		if (this.getChildren() != null) {
			streamContainer.write(BigEndianBytes.intToBytes(this.getChildren().length));
			for (Resource item : this.getChildren()) {
				item.save(streamContainer);
			}
			if (needsPadding(Array2.asGenericArray(this.getChildren()))) {
				// если нужно то дополним 00 00
				this.setTrailer(this.getTrailer() != null ? this.getTrailer() : new byte[2]);
				streamContainer.write(this.getTrailer());
			}

		} else {
			streamContainer.write(BigEndianBytes.intToBytes(0));
		}
	}

	/**
	 * Returns true only when the first child named "FrIn" casts to an ArrayValue holding an odd
	 * number of items. Null input, no such child or an even count give false.
	 */
	public static boolean needsPadding(IGenericArray<Resource> childNotes) {
		if (childNotes != null) {
			ArrayValue sgigNode = null;
			Iterator iterator = childNotes.iterator();
			try {
				while (iterator.hasNext()) {
					Resource resource = (Resource) iterator.next();
					if ("FrIn".equals(resource.getKeyName().getClassName())) {
						sgigNode = TypeHelper.castAs(resource, ArrayValue.class);
						break;
					}
				}
			} finally {
				if (TypeHelper.isInstance(iterator, ArrayBase.class)) {
					((ArrayBase) iterator).dispose();
				}
			}
			return sgigNode != null && sgigNode.getItemArray().length % 2 == 1;
		}
		return false;
	}
}
