/*
 * Builds a grid-and-guides resource payload: a header of version, horizontal grid, vertical grid
 * and guide count, each written as an int, followed by one record per guide. Guides are replaced
 * as a whole through setGuides, and getDataSize derives its result from the current guide count,
 * so size and written bytes agree only when both are taken after the last setGuides call.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.components.imaging.psd.fileformats.psd.resources.GuideResource;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class GridAndGuidesBlock extends ResourceBlock2 {

	private final ItemList<GuideResource> guides;
	private int version;
	private int gridHorizontal;
	private int gridVertical;

	public GridAndGuidesBlock() {
		this.guides = new ItemList<GuideResource>();
		this.version = 1;
		this.gridHorizontal = 576;
		this.gridVertical = 576;
		this.setResourceId((short) 1032);
	}

	public void setGuides(final GuideResource[] guides) {
		// Clearing first makes each call replace the previous guides; a null array leaves the list
		// empty.
		this.guides.clear();
		if (guides != null) {
			this.guides.addRange(ArrayUtils2.toList(guides));
		}
	}

	public void setVersion(final int version) {
		this.version = version;
	}

	public void setGridHorizontal(final int gridHorizontal) {
		this.gridHorizontal = gridHorizontal;
	}

	public void setGridVertical(final int gridVertical) {
		this.gridVertical = gridVertical;
	}

	@Override
	public int getDataSize() {
		// four int header fields, then an int location and a direction byte per guide
		return 16 + this.guides.size() * 5;
	}

	@Override
	protected void writeData(final BinaryWriter bw) {
		bw.write(ByteConverter2.getBytes(this.version));
		bw.write(ByteConverter2.getBytes(this.gridHorizontal));
		bw.write(ByteConverter2.getBytes(this.gridVertical));
		bw.write(ByteConverter2.getBytes(this.guides.size()));
	
		for (GuideResource guider : this.guides) {
			// The stored location is scaled by 32 before writing, so a guide at location 10 is
			// written as 320.
			bw.write(ByteConverter2.getBytes(guider.getLocation() * 32));
			bw.writeByte(guider.getDirection());
		}
	}
}
