package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.Int32PixelCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.StringResource;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdImageWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

/**
 * Represents a layer group in a PSD file. The actual data is a subset of the layers array of the
 * {@link PsdImageWriter} class. This class has no control over each layer and group; the data is managed
 * by operating directly on the array.
 */
public class LayerGroup extends PsdLayer {
	public static final String LAYER_GROUP_END_MARKER = "</Layer group>";
	/**
	 * Provides access to the complete list of layers.
	 * In practice not a list, but a proxy to the list of layers.
	 */
	private PsdImageWriter layers;
	/**
	 * Filled lazily by getGroupAttributes with the first ResourceMarker among the records. Callers
	 * that read its type require the records to contain such a marker.
	 */
	private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceMarker groupAttributes = null;

	/**
	 * Initializes a new instance of the class.
	 *
	 * @param image The image that owns the layers.
	 */
	public LayerGroup(PsdImage image) {
		this(image.getHeader(), image.getPalette());

		layers = image.getImageWriter();
	}

	public LayerGroup(PsdHeader header, ColorPalette4 palette, PsdImageWriter writer) {
		this(header, palette);

		layers = writer;
	}

	/**
	 * Copies the visible properties of an existing layer, then drops its pixel data, because a
	 * group's pixels come from its children.
	 */
	public LayerGroup(PsdLayer layer, PsdImageWriter writer) {
		this(layer.getHeader(), layer.getColorPalette());
		this.setTop(layer.getTop());
		this.setLeft(layer.getLeft());
		this.setBottom(layer.getBottom());
		this.setRight(layer.getRight());
		this.setBlendMode(layer.getBlendMode());
		this.setOpacity(layer.getOpacity());
		this.setDisplayName(layer.getDisplayName());
		this.setLayerMask(layer.getLayerMask());
		this.setClipBase(layer.getClipBase());
		this.setTransparency(layer.getTransparency());
		this.setFillLayer(layer.getFillLayer());
		this.setExtra(layer.getExtra());
		this.setRecords(layer.getRecords());
		this.clearLayerData();
		layers = writer;
		// Calls the super method so the raw value is stored without the group-boundary branch
		// writing into the marker record.
		super.setFlags(layer.getFlags());
	}

	private LayerGroup(PsdHeader header, ColorPalette4 palette) {
		this.setHeader(header);
		this.setPalette(palette);
		this.setRawDataSource(new LayerGroupRawDataSource(this));
	}

	/**
	 * Gets the flags mask that specify special properties of the layer.
	 *
	 * @return The flags for this layer.
	 */
	@Override
	public long getFlags() {
		// For folder markers (type 1 or 2), the flags live in the marker record, not in the layer
		// itself.
		return this.isGroupBoundary() ? this.getGroupAttributes().getFlags() : super.getFlags();
	}

	/**
	 * Sets the flags mask that specify special properties of the layer.
	 */
	@Override
	public void setFlags(long value) {
		if (this.isGroupBoundary()) {
			// The marker record keeps the value as given. The layer's own flags get 1852797549 in
			// place of 1885434739, so both markers of a pair end up with the same layer flags.
			this.getGroupAttributes().setFlags(value);
			// flags should be stored on layer group marker layers as well
			super.setFlags((value == 1885434739L) ? 1852797549L : value);
		} else {
			super.setFlags(value);
		}
	}

	/**
	 * Gets the layers contained in this group.
	 */
	public final PsdLayer[] getChildren() {
		// Returns a fresh array, so changing it does not alter the writer's layer list. Only a
		// type 3 marker has children; any other layer returns an empty array.
		return this.getChildLayers();
	}

	/**
	 * Get the width of the layer group
	 *
	 * @return The width of the layer group
	 */
	@Override
	public int getWidth() {
		// Width and height come from the union of the child bounds, not from this layer's own
		// edges. An empty group yields an empty rectangle.
		return this.getBounds27().getWidth();
	}

	/**
	 * Get the height of the layer group
	 *
	 * @return The height of the layer group
	 */
	@Override
	public int getHeight() {
		return this.getBounds27().getHeight();
	}

	/**
	 * Returns <c>true</c> if the layer represents an open or closed folder in a PSD file.
	 *
	 * @return Returns <c>true</c> if the layer represents an open or closed folder in a PSD file.
	 */
	public final boolean isGroupBoundary() {
		// Types 1 (expanded) and 2 (collapsed) mark the named folder layer. Type 3 marks the
		// divider that precedes the group's members in the array.
		int markerType = this.getGroupAttributes().getType();
		return (markerType == 1 || markerType == 2);
	}

	/**
	 * Gets the number of layers in this instance.
	 */
	public final int getChildCount() {
		int[] range = this.getGroupRange();
		// Counts the layers strictly between the two markers; for example, range {4, 9} gives 4.
		return range[1] - range[0] - 1;
	}

	/**
	 * Adds a new layer to this group
	 *
	 * @param layer Inserts a layer into a the group
	 */
	public final void insertLayer(PsdLayer layer) {
		// Moves the layer into this group's container so that rendering resolves it against the
		// same image.
		if (layer.getContainer() != this.getContainer()) {
			layer.setContainer(this.getContainer());
		}

		int[] range = this.getGroupRange();
		int index;
		if (this.getGroupAttributes().getType() == 3) {
			// group start
			index = range[0] + 1; // first inside group
		} else {
			// group end
			index = range[1]; // last inside group
		}

		PsdLayer[] destinationArray = layers.getLayers();
		// The group keeps no list of its own: it rebuilds the writer's array one slot longer and
		// hands it back.
		final PsdLayer[] temp = new PsdLayer[destinationArray.length + 1];

		if (index >= 0) {
			System.arraycopy(destinationArray, 0, temp, 0, index);
		}

		temp[index] = layer;

		if ((temp.length - (index + 1)) >= 0) {
			System.arraycopy(destinationArray, (index + 1) - 1, temp, index + 1, temp.length - (index + 1));
		}

		layers.setLayers(temp);
	}

	/**
	 * Adds a new layer group to this group
	 *
	 * @param name        The name of the group
	 * @param index       The index within the folder
	 * @return Insert a new group within this group
	 */
	public final LayerGroup addNestedGroup(String name, int index) {
		int[] range = this.getGroupRange();
		int count = range[1] - (range[0] + 1);
		// The index is relative to the first child: 0 inserts right after the start marker, and
		// count inserts after the last child.
		if (index < 0 || index > count) {
			throw new ColorSectionException("Index must be in bounds of Layers count");
		}

		LayerGroup[] group = createLayerGroupPair(name, false, this.getHeader(), this.getPalette(), layers);

		PsdLayer[] destinationArray = layers.getLayers();

		// Converts to an absolute array position; for example, start marker at 3 and index 2 give
		// 6. If this group is not in the list (start -1), the index is used as is.
		index = (range[0] < 0) ? index : index + (range[0] + 1);

		// Two slots: the new pair goes in adjacent, divider first, forming an empty nested group.
		PsdLayer[] dest = new PsdLayer[destinationArray.length + 2];

		if (index >= 0) {
			System.arraycopy(destinationArray, 0, dest, 0, index);
		}

		dest[index] = group[0];
		dest[index + 1] = group[1];

		if ((destinationArray.length - index) >= 0) {
			System.arraycopy(destinationArray, index, dest, index + 2, destinationArray.length - index);
		}

		layers.setLayers(dest);
		// Returns the type 3 marker, since it is the one whose getChildren lists the new group's
		// contents.
		return group[0];
	}

	/**
	 * Returns {type 3 divider named LAYER_GROUP_END_MARKER, named folder marker of type 1 or 2} in
	 * array order. They must be inserted adjacent and in this order for the range searches to pair
	 * them.
	 */
	public static LayerGroup[] createLayerGroupPair(
			String name,
			boolean isExpanded,
			PsdHeader header,
			ColorPalette4 palette,
			PsdImageWriter imageWriter) {
		LayerGroup begin = createEndGroup(header, palette, imageWriter);
		LayerGroup end = createNamedGroup(name, isExpanded, header, palette, imageWriter);
		begin.setFlags(1852797549L);
		// Through setFlags, this folder marker's record holds 1885434739, while its layer flags
		// become 1852797549.
		end.setFlags(1885434739L);
		return new LayerGroup[]{
				begin,
				end
		};
	}

	/**
	 * Gets the End layer marker
	 */
	public final LayerGroup getGroupEnd() {
		// A folder marker is itself the end; otherwise this returns the partner found by
		// getGroupRange, or null if there is none.
		if (this.isGroupBoundary()) {
			return this;
		}

		int[] range = this.getGroupRange();
		return (range[1] < 0) ? null : (LayerGroup) layers.getLayers()[range[1]];
	}

	/**
	 * Gets the group bounds.
	 */
	public final Rectangle2 getBounds27() {
		// Starts from the first child's bounds. Later nested markers are skipped, because the
		// layers inside them are already part of this list.
		PsdLayer[] children = this.getChildLayers();
		Rectangle2 rect = new Rectangle2();
		if ((null != children) && (children.length > 0)) {
			children[0].getBounds().CloneTo(rect);
			for (int i = 1; i < children.length; i++) {
				if (!(children[i] instanceof LayerGroup)) // group bounds should be calculated by its childs
				{
					PsdLayer layer = children[i];
					Rectangle2.union(rect, layer.getBounds()).CloneTo(rect);
				}
			}
		}

		return rect;
	}

	/**
	 * Creates a new 32-bit ARGB buffer for this group, offset by the group bounds.
	 *
	 * @param rows The rows to return.
	 *             @return A 32bit ARGB pixels buffer.
	 */
	@Override
	public Int32PixelCollector createPixelBuffer(Rectangle2 rows) {
		Rectangle2 rect = this.getBounds27();
		// The negative offset maps canvas coordinates to group-local ones; for example, bounds at
		// (40, 25) map canvas (40, 25) to buffer (0, 0).
		final Point2 offset = new Point2(-rect.getX(), -rect.getY());
		return new Int32PixelCollector(rows, offset);
	}

	public final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceMarker getGroupAttributes() {
		// The first marker found is cached and not searched for again, which is why the factory
		// methods call this only after setRecords.
		if (this.groupAttributes == null) {
			RecordHeader[] records = this.getRecords();
			int i = 0;

			for (int count = records.length; i < count; ++i) {
				RecordHeader record = records[i];
				com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceMarker marker = TypeHelper.tryCast(record, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceMarker.class);
				if (marker != null) {
					this.groupAttributes = marker;
					break;
				}
			}
		}

		return this.groupAttributes;
	}

	private static LayerGroup createEndGroup(
			PsdHeader header,
			ColorPalette4 palette,
			PsdImageWriter imageWriter) {
		String name = LayerGroup.LAYER_GROUP_END_MARKER;
		LayerGroup lg = createGroup(name, header, palette, imageWriter);
		lg.setRecords(LayerGroup.createGroupMarkers(name, 3));
		lg.getGroupAttributes(); // set the attributes
		return lg;
	}

	private static LayerGroup createNamedGroup(
			String name,
			boolean isExpanded,
			PsdHeader header,
			ColorPalette4 palette,
			PsdImageWriter imageWriter) {
		LayerGroup lg = LayerGroup.createGroup(name, header, palette, imageWriter);
		lg.setRecords(LayerGroup.createGroupMarkers(name, isExpanded ? 1 : 2));
		lg.getGroupAttributes(); // set the attributes
		return lg;
	}

	/**
	 * Records are the name string followed by a marker of the given type: 3 for a divider, 1 for
	 * expanded, 2 for collapsed.
	 */
	private static RecordHeader[] createGroupMarkers(String name, int markerType) {
		RecordHeader[] records = new RecordHeader[2];
		records[0] = new StringResource(name);
		records[1] = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceMarker(markerType, 0);
		return records;
	}

	private static LayerGroup createGroup(String name, PsdHeader parent, ColorPalette4 palette, PsdImageWriter imageWriter) {
		LayerGroup group = new LayerGroup(parent, palette, imageWriter);
		group.setName(name);
		group.setDepth((byte) 24);
		// Markers are created fully opaque.
		group.setOpacity((byte) 0xFF);
		return group;
	}

	/**
	 * Scans forward: each type 3 raises the nesting count, and each folder marker lowers it. The
	 * first folder marker met at count zero is the partner; -1 if there is none. For example, [S0,
	 * S1, E1, E0] from S0 matches index 3.
	 */
	private static int findMatchingEnd(int selfIndex, PsdLayer[] list) {
		int endPos = -1;
		int groupCount = 0;
		for (int idx = selfIndex + 1; idx < list.length; idx++) {
			LayerGroup item = TypeHelper.tryCast(list[idx], LayerGroup.class);
			if (item != null) {
				int markerType = item.getGroupAttributes().getType();
				switch (markerType) {
					case 3:
						groupCount += 1;
						continue;
					case 1:
					case 2:
						break;
					default:
						continue;
				}
				if (groupCount == 0) {
					endPos = idx;
					break;
				}

				groupCount -= 1;
			}
		}

		return endPos;
	}

	/**
	 * The mirror of findMatchingEnd, scanning backward. Setting idx to -1 ends the loop once the
	 * partner is found.
	 */
	private static int findMatchingStart(int selfIndex, PsdLayer[] list) {
		int startPos = -1;
		int groupCount = 0;
		for (int idx = selfIndex - 1; idx >= 0; idx--) {
			LayerGroup item = TypeHelper.tryCast(list[idx], LayerGroup.class);
			if (item != null) {
				int markerType = item.getGroupAttributes().getType();
				switch (markerType) {
					case 3:
						if (groupCount == 0) {
							startPos = idx;
							idx = -1;
						} else {
							groupCount -= 1;
						}
						break;
					case 1:
					case 2:
						groupCount += 1;
						break;
				}
			}

		}

		return startPos;
	}

	private PsdLayer[] getChildLayers() {
		PsdLayer[] dest = new PsdLayer[0];
		if (this.getGroupAttributes().getType() != 3) {
			return dest;
		}

		int[] range = this.getGroupRange();
		int count = range[1] - (range[0] + 1);
		// A count of zero or less covers adjacent markers and a missing partner (end -1), giving
		// an empty array.
		if (count > 0) {
			PsdLayer[] source = layers.getLayers();
			dest = new PsdLayer[count];
			System.arraycopy(source, range[0] + 1, dest, 0, count);
		}

		return dest;
	}

	/**
	 * Gets the index range of the group layers for reading or manipulating the entire group.
	 */
	private int[] getGroupRange() {
		int start = -1;
		int end = -1;
		PsdLayer[] list = layers.getLayers();
		for (int i = 0; i < list.length; i++) {
			// Matches by identity, so another layer that compares equal is never taken for this
			// one. The result is {-1, -1} when this layer is not in the list.
			if (ObjectUtils.isSameObject(list[i], this)) {
				if (this.getGroupAttributes().getType() == 3) {
					start = i;
					end = findMatchingEnd(i, list);
				} else {
					end = i;
					start = findMatchingStart(i, list);
				}

				break;
			}
		}

		return new int[]{start, end};
	}
}
