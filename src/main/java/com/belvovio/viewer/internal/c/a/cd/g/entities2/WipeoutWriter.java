/*
 * Reads a wipeout's image placement, display settings and clipping boundary in one fixed pass.
 * Partway through, it asks the overridable isClippingEnabled, so subclasses decide whether a
 * clipping bit is present. populateReferences then turns the collected handle references into the
 * image definition and reactor references. writesExtraData adds nothing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.entities.CadObjectCollection;
import com.belvovio.viewer.internal.cad.entities.CadObjectLoader;
import com.belvovio.viewer.internal.cad.entities.CadReferencedEntity;
import com.belvovio.viewer.internal.cad.entities.DbColor;
import com.belvovio.viewer.internal.cad.entities.LayerTableRecord;
import com.belvovio.viewer.internal.cad.entities.MaterialEntity;
import com.belvovio.viewer.internal.c.a.cd.g.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.system.LongHash;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class WipeoutWriter extends CadReferencedEntity {
	private final CadWipeout wipeout;

	@Override
	public boolean readFields() {
		// The stream fixes the field order: class version, insertion point, U and V vectors, then
		// image size in pixels. The point reads fill point objects that the wipeout already holds.
		this.wipeout.setClassVersion(this.readBitLong());
		this.readPoint3D(this.wipeout.getInsertionPoint());
		this.readPoint3D(this.wipeout.getVectorU());
		this.readPoint3D(this.wipeout.getVectorV());
		this.readPoint2D(this.wipeout.getImageSizeInPixels());

		this.wipeout.setImageDisplayProp(this.readBitShort());

		this.wipeout.setClippingState(this.readBit() ? (short) 1 : (short) 0);
		// Masking with 0xff keeps the low 8 bits, so a byte read as -1 is stored as 255.
		// Brightness, contrast and fade all stay within 0 to 255.
		this.wipeout.setWipeoutBrightness((short) (this.readByteCompact() & 0xff));
		this.wipeout.setWipeoutContrast((short) (this.readByteCompact() & 0xff));
		this.wipeout.setFade((short) (this.readByteCompact() & 0xff));
		// In this class nothing is read here and clipping is false. The extended subclass reads a
		// bit at this spot, which shifts every later field by one bit.
		this.wipeout.setClippingMode(this.isClippingEnabled());
		this.wipeout.setClippingBoundaryType(this.readBitShort());

		if (this.wipeout.getClippingBoundaryType() == 1) {
		}

		// The stored count is one more than the value read, which leaves room for the closing
		// point added after the loop.
		this.wipeout.setClipBoundariesCount(this.readBitLong() + 1);

		// Reads up to the raw count of points and stops early if the bit position reaches the
		// stream length. For example, a raw value of 4 gives a count of 5, four points are read,
		// and the closing repeat makes five.
		for (int i = 0; i < this.wipeout.getClipBoundariesCount() - 1
				&& this.getBitPosition() < this.getStream().getLength(); i++) {
			Cad2DPoint point = new Cad2DPoint();
			this.readPoint2D(point);
			this.wipeout.getClipBoundaryPoints().addItem(point);
		}

		// close the boundary by repeating its first point
		this.wipeout.getClipBoundaryPoints().addItem(this.wipeout.getClipBoundaryPoints().get_Item(0));
		return true;
	}

	@Override
	public void populateReferences(CadObjectCollection b) {
		super.populateReferences(b);

		// Each reference's loaded object is looked up by its offset. If several references match
		// the same case, the last one wins, because later ones overwrite earlier ones.
		Iterator iterator = this.getHandleRefs().iterator();
		try {
			while (iterator.hasNext()) {
				IndexEntry reference = (IndexEntry) iterator.next();
				final CadObjectLoader loader = b.getObject(reference.getOffset());

				// A hard pointer becomes the image definition only if it does not resolve to a
				// layer, a color or a material. A hard ownership reference becomes the reactor
				// reference.
				if (reference.getIndex() == HandleCodes.HARD_POINTER_REFERENCE
						&& !TypeHelper.isInstanceOf(loader, LayerTableRecord.class)
						&& !TypeHelper.isInstanceOf(loader, DbColor.class)
						&& !TypeHelper.isInstanceOf(loader, MaterialEntity.class)
				) {
					this.wipeout.setImageDefReference(LongHash.format(reference.getOffset(), "X"));
				} else if (reference.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
					this.wipeout.setImageDefReactorReference(LongHash.format(reference.getOffset(),
							"X"));
				}
			}
		} finally {
			if (TypeHelper.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	protected boolean writesExtraData(BitBuffer builder) {
		return true;
	}

	@Override
	public String getText() {
		return this.readText();
	}

	@Override
	public void setText(String value) {
		this.writeText(value);
	}

	@Override
	protected void beforeRead() {
		this.seekToHandle();
		super.beforeRead();
	}

	protected boolean isClippingEnabled() {
		return false;
	}

	@Override
	protected void readXdata(BitBuffer builder) {
		this.advanceHandle();
		super.readXdata(builder);
	}

	public WipeoutWriter(CadWipeout wipeout, int bit, DrawingHeader header) {
		super(wipeout, bit, header);
		this.wipeout = wipeout;
	}
}
