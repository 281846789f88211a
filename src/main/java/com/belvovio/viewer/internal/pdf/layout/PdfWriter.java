/*
 * Turns each SortableItem's raw image bytes into OfficeArt drawing records and a page-index box
 * record, stored on the DocumentLayout that the text context exposes, after it writes a backspace
 * line to that context. writeObject is the only public method: it advances the object counter,
 * writes the line, then calls addShape. addShape calls addSegment for the index keys and the box,
 * and addImage to register the blip, before it builds the shapes. The drawing, blip store, drawing
 * group and patriarch shape are created on the first call and reused afterwards, so later calls
 * only update counters and append one picture shape each.
 */
package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.PropertyList;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.ImageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PageIndexBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.BoxRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtChildAnchor;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtClientAnchor;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFileBlockEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtDrawing;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtDrawingGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtChildShape;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtDrawingContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFdggBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFopt;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtTertiaryFopt;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpgrContainerFileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSplitMenuColorContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpgrContainer;

public class PdfWriter {
	/**
	 * Counter shared by all calls: writeObject adds 1 before building and 3 after. Starting from
	 * 2, the first call builds with 3 and leaves 6, and the second builds with 7 and leaves 10, so
	 * picture shape ids run 3, 7, 11 and so on.
	 */
	private int nextObjectNumber = 2;

	/**
	 * Writes one line holding only a backspace character, marked as a new line, before any shape
	 * records are added.
	 */
	private static void writeBackspace(
			com.belvovio.viewer.internal.c.a.pd.internal.layout14.TextRenderContext context) {
		TextLine runs2 = new TextLine();
		runs2.setText("\b");
		runs2.setNewLine(true);

		context.writeLine(runs2);
	}

	public void writeObject(SortableItem node, int nodeIndex,
			com.belvovio.viewer.internal.c.a.pd.internal.layout14.TextRenderContext context) {
		// Advanced before addShape so that the box flags and shape ids read there are new for this
		// call.
		++this.nextObjectNumber;

		writeBackspace(context);
		// context.getPage() supplies the DocumentLayout whose metrics receive every record built
		// for this item.
		addShape(node, context.getPage());

		// Adding three more leaves the next call's value four past this one.
		this.nextObjectNumber += 3;
	}

	/**
	 * Adds the bytes to the drawing's blip store as a new entry and returns the store's record
	 * count after the add, which is the 1-based index of this blip: the first image yields 1 and
	 * the third yields 3. metrics.thumbnail must already be non-null, which addShape ensures, and
	 * a null array fails at the length check.
	 */
	private static int addImage(byte[] imageRaw, ImageResources metrics) {
		// Type stays 0 for data that matches neither signature, including any array of two bytes
		// or fewer. The PNG check runs only for arrays longer than 8 bytes that did not start with
		// FF D8.
		int type = 0;
		if (imageRaw.length > 2) {
			// JPEG signature
			if (((imageRaw[0] & 0xff) == 0xff) && ((imageRaw[1] & 0xff) == 0xd8)) {
				type = 5;
			} else if (imageRaw.length > 8) {
				// PNG signature
				if ((imageRaw[0] == -119) && (imageRaw[1] == 80) && (imageRaw[2] == 78) && (imageRaw[3] == 71)
						&& (imageRaw[4] == 13) && (imageRaw[5] == 10) && (imageRaw[6] == 26) && (imageRaw[7] == 10)) {
					type = 6;
				}
			}
		}
		OfficeArtFileBlockEntry entry = new OfficeArtFileBlockEntry();
		entry.setWinBlipType(type);
		entry.setMacBlipType(type);
		// Blip size is fixed at 1, while the data length goes into the delay field, so a 500-byte
		// image stores 500.
		entry.setBlipSize(1L);

		entry.setBlip((com.belvovio.viewer.internal.c.a.pd.internal.officeart.BStoreContainerFileBlock) null);
		entry.setData(imageRaw);
		entry.setUid(new byte[16]);
		entry.setBlipDelay((long) imageRaw.length);
		entry.setRefCount(255);

		// The entry goes into the metrics' image list and, wrapped in a store record, into the
		// blip store, so both lists grow by one on each call.
		metrics.getImages().add(entry);
		// The blip store is created on first use and shared by every later image.
		if (metrics.thumbnail.getGroup().getBlipStore() == null) {
			metrics.thumbnail.getGroup().setBlipStore(
					new com.belvovio.viewer.internal.c.a.pd.internal.officeart.BStoreContainer());
		}
		com.belvovio.viewer.internal.c.a.pd.internal.officeart.BStoreContainerFileBlock blip = new com.belvovio.viewer.internal.c.a.pd.internal.officeart.BStoreContainerFileBlock();
		blip.setEntry(entry);
		metrics.thumbnail.getGroup().getBlipStore().getRecords().add(blip);

		return metrics.thumbnail.getGroup().getBlipStore().getRecords().size();
	}

	/**
	 * Records where this segment starts in the output buffer and appends a BoxRecord built from
	 * the item's start and end points. The width parameter is stored as the box flags, and
	 * addShape passes the current object counter for it.
	 */
	private static void addSegment(SortableItem page, int width,
			DocumentLayout header) {
		// Keys track buffer positions. The first call stores position minus 1 and then position;
		// each later call first rewrites the last key to its own position minus 1 and then appends
		// its position. Positions 100 then 250 give [99, 100], then [99, 249, 250].
		if (header.getMetrics().metadata == null) {
			header.getMetrics().metadata = new PageIndexBlock();
			header.getMetrics().metadata.getKeys().add(Long.valueOf(header.getBuffer().getPosition() - 1L));
		} else {
			header.getMetrics().metadata.getKeys().set(header.getMetrics().metadata.getKeys().size() - 1,
					header.getBuffer().getPosition() - 1L);
		}
		header.getMetrics().metadata.getKeys().add(Long.valueOf(header.getBuffer().getPosition()));

		BoxRecord box = new BoxRecord();
		box.setAlignment((short) 0);
		box.setWrapMode((short) 0);
		box.setLocked(1 != 0);
		box.setPattern((short) 3);

		// Pattern was set to 3 just above, so hidden is set to false on every call.
		if (box.getPattern() == 3) {
			box.setHidden(false);
		}

		box.setExtent((short) 0);
		box.setFlags(width);

		// Width and height each take the sum of the start and end coordinates after
		// AngleMath.toInt32, while X and Y take the start coordinate alone. Start (10, 20) and end
		// (30, 40) give width 40, height 60, X 10 and Y 20.
		box.getBounds().setWidth(AngleMath.toInt32(page.getStart().getX())
				+ AngleMath.toInt32(page.getEnd().getX()));
		box.getBounds().setX(AngleMath.toInt32(page.getStart().getX()));

		box.getBounds().setHeight(AngleMath.toInt32(page.getStart().getY())
				+ AngleMath.toInt32(page.getEnd().getY()));
		box.getBounds().setY(AngleMath.toInt32(page.getStart().getY()));

		// Each call adds one box here and one key above.
		header.getMetrics().metadata.getChildren().add(box);
	}

	/**
	 * Builds the records for one item, and the order matters. addSegment runs first, and the
	 * drawing is created if absent before addImage, which dereferences it. The returned blip index
	 * is then written into the new picture shape's first property.
	 */
	private void addShape(SortableItem item, DocumentLayout header) {
		addSegment(item, this.nextObjectNumber, header);

		if (header.getMetrics().thumbnail == null) {
			header.getMetrics().thumbnail = new OfficeArtDrawing();
		}
		int imageId = addImage(item.getData(), header.getMetrics());
		// The drawing group block and the four-entry colour menu are set up only when no block
		// exists yet. In that setup, cluster and saved counts that start at 0 become 2 and 3;
		// otherwise each grows by one.
		if (header.getMetrics().thumbnail.getGroup().getDgg() == null) {
			header.getMetrics().thumbnail.getGroup().setDgg(new OfficeArtFdggBlock());

			OfficeArtFdggBlock dgg = header.getMetrics().thumbnail.getGroup().getDgg();

			dgg.getRectangle().setSpidMax(dgg.getRectangle().getSpidMax() + 1L);
			dgg.getRectangle().setClusterCount(dgg.getRectangle().getClusterCount() == 0L ? 2L
							: dgg.getRectangle().getClusterCount() + 1L);
			dgg.getRectangle().setSavedCount(dgg.getRectangle().getSavedCount() == 0L ? 3L
							: dgg.getRectangle().getSavedCount() + 1L);
			dgg.getRectangle().setFlags(67098622L);

			dgg.getIdClusterPair().setClusterId(1L);
			dgg.getIdClusterPair().setShapeCount(4L);

			header.getMetrics().thumbnail.getGroup()
					.setColorMenu(new OfficeArtSplitMenuColorContainer());

			header.getMetrics().thumbnail.getGroup().getColorMenu().getColors()
					.add(new com.belvovio.viewer.internal.c.a.pd.internal.officeart.RecordHeader((short) 255, (short) 255,
							(short) 0, false));

			header.getMetrics().thumbnail.getGroup().getColorMenu().getColors()
					.add(new com.belvovio.viewer.internal.c.a.pd.internal.officeart.RecordHeader((short) 0, (short) 0,
							(short) 255, false));

			header.getMetrics().thumbnail.getGroup().getColorMenu().getColors()
					.add(new com.belvovio.viewer.internal.c.a.pd.internal.officeart.RecordHeader((short) 128, (short) 128,
							(short) 128, false));

			header.getMetrics().thumbnail.getGroup().getColorMenu().getColors()
					.add(new com.belvovio.viewer.internal.c.a.pd.internal.officeart.RecordHeader((short) 247, (short) 0,
							(short) 0, false));
		} else {
			// On later calls the flags are reapplied and the saved count becomes the blip index
			// plus one, so the third image sets it to 4.
			header.getMetrics().thumbnail.getGroup().getDgg().getRectangle().setFlags(67098622L);
			header.getMetrics().thumbnail.getGroup().getDgg().getRectangle().setSavedCount(imageId + 1);
		}

		// The child container and its drawing group are created once. After that, the shape count
		// grows by one per call, while the last shape id, drawing id and instance are rewritten
		// with the same constants each time.
		if (header.getMetrics().thumbnail.getContainer().getChildContainer() == null) {
			header.getMetrics().thumbnail.getContainer().setChildContainer(new OfficeArtDrawingContainer());
		}
		if (header.getMetrics().thumbnail.getContainer().getChildContainer().drawingGroup == null) {
			header.getMetrics().thumbnail.getContainer().getChildContainer().drawingGroup = new OfficeArtDrawingGroup();
		}
		header.getMetrics().thumbnail.getContainer().getChildContainer().drawingGroup
				.setShapeCount(header.getMetrics().thumbnail.getContainer().getChildContainer().drawingGroup
						.getShapeCount() + 1L);
		header.getMetrics().thumbnail.getContainer().getChildContainer().drawingGroup.setLastShapeId(1025L);
		header.getMetrics().thumbnail.getContainer().getChildContainer().drawingGroup.setDrawingId((short) 1);
		header.getMetrics().thumbnail.getContainer().getChildContainer().drawingGroup.getHeader()
				.setInstance((short) 1);

		// The patriarch shape, with its anchors and five fixed properties, is built only when
		// absent and is left unchanged on later calls.
		if (header.getMetrics().thumbnail.getContainer().getChildContainer().shape == null) {
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape = new OfficeArtSpContainer();
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.getShapeFlags().setGroup(1 != 0);
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.getShapeFlags().setChild(1 != 0);
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.getShapeFlags()
					.setPatriarch(1 != 0);
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape
					.setClientAnchor(new OfficeArtClientAnchor());
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.getClientAnchor().value =
					OfficeArtClientAnchor.createAnchorHeader().getValue();
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape
					.setChildAnchor(new OfficeArtChildAnchor());
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.getChildAnchor().value =
					OfficeArtChildAnchor.createHeader().getValue();
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.setFopt(new OfficeArtFopt());
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.getFopt()
					.setProperties(new PropertyList());
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.getFopt().getProperties()
					.getItems().add(new com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFileBlock(1048576L,
							447, false, false));

			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.getFopt().getProperties()
					.getItems().add(new OfficeArtFileBlock(0L, 459, false, false));
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.getFopt().getProperties()
					.getItems().add(new OfficeArtFileBlock(524288L, 511, false, false));
			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.getFopt().getProperties()
					.getItems().add(new OfficeArtFileBlock(9L, 772, false, false));

			header.getMetrics().thumbnail.getContainer().getChildContainer().shape.getFopt().getProperties()
					.getItems().add(new OfficeArtFileBlock(65537L, 831, false, false));
		}
		if (header.getMetrics().thumbnail.getContainer().getChildContainer().groupContainer == null) {
			header.getMetrics().thumbnail.getContainer().getChildContainer().groupContainer = new OfficeArtSpgrContainer();
		}
		// The group's first child, of shape type 75 with an id one below the counter, is added
		// only while the group is empty. With the counter at 3 it gets id 2.
		if (header.getMetrics().thumbnail.getContainer().getChildContainer().groupContainer.getChildren()
				.size() == 0) {
			OfficeArtSpgrContainerFileBlock pt = new OfficeArtSpgrContainerFileBlock();

			OfficeArtSpContainer sp = new OfficeArtSpContainer();
			sp.setChildShape(new OfficeArtChildShape());
			sp.getShapeFlags().reset();
			sp.getShapeFlags().setHaveMaster(1 != 0);
			sp.getShapeFlags().setHaveAnchor(1 != 0);
			sp.getShapeFlags().setShapeId((long) (this.nextObjectNumber - 1));
			sp.getShapeFlags().setShapeType(75);
			pt.setSpContainer(sp);

			header.getMetrics().thumbnail.getContainer().getChildContainer().groupContainer.getChildren()
					.add(pt);
		}
		// Every call appends one picture shape, so the group holds the first child plus one shape
		// per item written.
		OfficeArtSpgrContainerFileBlock pt = new OfficeArtSpgrContainerFileBlock();

		OfficeArtSpContainer sp = new OfficeArtSpContainer();

		sp.setClientAnchor(new OfficeArtClientAnchor());
		sp.getClientAnchor().value = OfficeArtClientAnchor.createAnchorHeader().getValue();
		sp.setChildAnchor(new OfficeArtChildAnchor());
		sp.getChildAnchor().value = OfficeArtChildAnchor.createHeader().getValue();
		sp.setTertiaryFopt(new OfficeArtTertiaryFopt());
		sp.getTertiaryFopt().getHeader().setReserved(0L);
		sp.getTertiaryFopt().getHeader().setFlags(61730);
		sp.getTertiaryFopt().getHeader().setType((short) 7);
		sp.getTertiaryFopt().getHeader().setVersion((short) 3);

		sp.getTertiaryFopt().setProperties(new PropertyList());
		sp.getTertiaryFopt().getProperties().getItems().add(new OfficeArtFileBlock(6291456L, 447, false, false));

		sp.getTertiaryFopt().getProperties().getItems().add(new OfficeArtFileBlock(0L, 911, false, false));
		sp.getTertiaryFopt().getProperties().getItems().add(new OfficeArtFileBlock(1L, 912, false, false));
		sp.getTertiaryFopt().getProperties().getItems().add(new OfficeArtFileBlock(0L, 913, false, false));
		sp.getTertiaryFopt().getProperties().getItems().add(new OfficeArtFileBlock(1L, 914, false, false));
		sp.getTertiaryFopt().getProperties().getItems().add(new OfficeArtFileBlock(0L, 938, false, false));
		sp.getTertiaryFopt().getProperties().getItems().add(new OfficeArtFileBlock(65536L, 1343, false, false));

		sp.getShapeFlags().reset();
		sp.getShapeFlags().setChild(1 != 0);
		sp.getShapeFlags().setPatriarch(1 != 0);
		sp.getShapeFlags().setShapeType(75);
		// The id equals this call's counter, the same value that addSegment wrote as the box
		// flags.
		sp.getShapeFlags().setShapeId((long) this.nextObjectNumber);
		sp.setFopt(new OfficeArtFopt());
		sp.getFopt().setProperties(new PropertyList());
		// The first property carries the 1-based blip index returned by addImage, and unlike the
		// other entries it passes true as the third constructor argument.
		sp.getFopt().getProperties().getItems().add(new OfficeArtFileBlock(imageId, 260, 1 != 0, false));

		sp.getFopt().getProperties().getItems().add(new OfficeArtFileBlock(0L, 267, false, false));
		sp.getFopt().getProperties().getItems().add(new OfficeArtFileBlock(393216L, 319, false, false));
		sp.getFopt().getProperties().getItems().add(new OfficeArtFileBlock(65536L, 386, false, false));
		sp.getFopt().getProperties().getItems().add(new OfficeArtFileBlock(65536L, 388, false, false));
		sp.getFopt().getProperties().getItems().add(new OfficeArtFileBlock(1048576L, 447, false, false));
		sp.getFopt().getProperties().getItems().add(new OfficeArtFileBlock(524288L, 511, false, false));
		sp.getFopt().getProperties().getItems().add(new OfficeArtFileBlock(0L, 769, false, false));
		sp.getFopt().getProperties().getItems().add(new OfficeArtFileBlock(0L, 904, false, false));
		sp.getFopt().getProperties().getItems().add(new OfficeArtFileBlock(2228256L, 959, false, false));

		pt.setSpContainer(sp);

		header.getMetrics().thumbnail.getContainer().getChildContainer().groupContainer.getChildren().add(pt);
	}
}
