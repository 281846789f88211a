/*
 * Dispatches drawing records one at a time. process switches on the chunk type, casts the entry to
 * the matching record class and draws through a RenderContext. Clip, current position, brushes and
 * text settings are read from the device state on each call. After every chunk, whether it was
 * handled or not, the chunk goes to operation.record. The stopped flag is set by certain record
 * types, by a rejected raster operation, or when the render context reports unsupported content.
 * It is never cleared, and callers poll isStopped; finish closes the device.
 */
package com.belvovio.viewer.internal.c.a.w.internal;

final class RecordProcessor
{
	private RenderContext renderContext;
	private PathOperation operation;
	private boolean stopped;

	public RecordProcessor(final DocumentModel documentModel, final TextPainter textPainter)
	{
		// The same PathOperation the render context is built on is kept here so process can record
		// each chunk into it.
		this.operation = new PathOperation(documentModel);
		this.renderContext = new RenderContext(this.operation, textPainter);
	}

	public final DrawingShape getDrawing()
	{
		return this.renderContext.getDrawing();
	}

	public final void finish()
	{
		this.renderContext.getDevice().close();
	}

	public final void process(final ChunkHeader chunkHeader) throws Exception
	{
		switch (chunkHeader.getType())
		{
			case 45:
			case 55:
			{
				final Color2 color2;
				(color2 = (Color2)chunkHeader.getEntry()).setArcDirection(this.state().getArcDirection());
				this.handlePointList(color2);
				break;
			}
			case 41:
			case 53:
			case 78:
			case 79:
			case 80:
			case 116:
			{
				// These types are warned about by name and also stop processing. Unknown types in
				// the default branch only warn.
				this.unsupportedRecord(chunkHeader.getType());
				this.stopped = true;
				break;
			}
			case 2:
			case 4:
			case 5:
			case 6:
			case 54:
			case 85:
			case 87:
			case 88:
			case 89:
			{
				// Each record in this branch is drawn as one path built from the current position.
				this.handlePointList((PointListRecord)chunkHeader.getEntry());
				break;
			}
			case 3:
			case 7:
			case 8:
			case 42:
			case 43:
			case 44:
			case 46:
			case 47:
			case 86:
			case 90:
			case 91:
			{
				this.handleReference((com.belvovio.viewer.internal.crypto.internal.Reference)chunkHeader.getEntry());
				break;
			}
			case 56:
			case 92:
			{
				this.handleList((ListRecord) chunkHeader.getEntry());
				break;
			}
			case 15:
			{
				this.handleRect((RectRecord) chunkHeader.getEntry());
				break;
			}
			case 62:
			{
				this.renderContext.fillPath();
				break;
			}
			case 63:
			{
				this.renderContext.strokeAndFillPath();
				break;
			}
			case 64:
			{
				this.renderContext.strokePath();
				break;
			}
			case 71:
			{
				this.handleFont((FontRecord)chunkHeader.getEntry());
				break;
			}
			case 72:
			{
				this.handleHeader((HeaderRecord)chunkHeader.getEntry());
				break;
			}
			case 73:
			{
				this.handleBrush((BrushRecord)chunkHeader.getEntry());
				break;
			}
			case 74:
			{
				this.handleAngle((AngleSetting)chunkHeader.getEntry());
				break;
			}
			case 76:
			case 77:
			case 81:
			{
				this.handleRaster((RasterRecord)chunkHeader.getEntry(), chunkHeader.getCount());
				break;
			}
			case 83:
			case 84:
			case 108:
			{
				this.handleDraw((DrawRecord)chunkHeader.getEntry());
				break;
			}
			case 96:
			case 97:
			{
				this.handlePoly((PolyRecord)chunkHeader.getEntry());
				break;
			}
			case 114:
			{
				final TransformRecord transformRecord;
				transformRecord = (TransformRecord)chunkHeader.getEntry();
				this.renderContext.drawAlphaBlend(transformRecord.getDestination(), transformRecord.getSource(), transformRecord.getSourceRectangle(), transformRecord.getBlendFunction());
				break;
			}
			case 118:
			{
				this.handleShading((ShadingFunctionReader)chunkHeader.getEntry());
				break;
			}
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 57:
			case 58:
			case 59:
			case 60:
			case 61:
			case 65:
			case 66:
			case 67:
			case 68:
			case 70:
			case 75:
			case 82:
			case 93:
			case 94:
			case 95:
			case 98:
			case 99:
			case 100:
			case 104:
			case 109:
			case 115:
			case 120:
			case 121:
			case 122:
			{
				// Recognized types that draw nothing here. They raise no warning and still reach
				// operation.record below.
				break;
			}
			default:
			{
				// Unknown types only warn; processing goes on unless the render context reports
				// unsupported content.
				this.unsupportedType(chunkHeader.getType());
				break;
			}
		}
		// Checked after every chunk, so content flagged inside any handler stops processing even
		// when its case did not set the flag itself.
		if (this.renderContext.hasUnsupportedContent())
		{
			this.stopped = true;
		}
		// Recording comes last and happens for every type, including ignored, unknown and stopping
		// ones.
		this.operation.record(chunkHeader);
	}

	private void unsupportedRecord(final int n)
	{
		final String recordName;
		recordName = ObjectUtil.recordTypeName(n);
		this.renderContext.getOutput().getWarnings().warn(2, 3, "'{0}' record is not supported.", recordName);
	}

	private void unsupportedType(final int n)
	{
		this.renderContext.getOutput().getWarnings().warn(2, 3, "Record with '{0}' type is not supported.", n);
	}

	private void handleRaster(final RasterRecord rasterRecord, final int n) throws Exception
	{
		// There are three outcomes. Destination-only operations are applied directly without
		// asking the device. Operations the device's raster support rejects warn, stop and fall
		// back. All others are drawn as a RasterOperation.
		if (ObjectUtil.isDestinationOnlyOperation(rasterRecord.getRasterOperation()))
		{
			ObjectUtil.applyDestinationOperation(rasterRecord, this.renderContext, rasterRecord.getDestination());
			return;
		}
		if (!this.renderContext.getDevice().getRasterSupport().isSupported(rasterRecord.getRasterOperation(), rasterRecord.getSourceType()))
		{
			this.unsupportedRasterOp(rasterRecord.getRasterOperation());
			ObjectUtil.applyFallback(rasterRecord, this.renderContext, rasterRecord.getDestination());
			return;
		}
		this.renderContext.drawRaster(new RasterOperation(rasterRecord), n);
	}

	private void unsupportedRasterOp(final int n)
	{
		this.renderContext.getOutput().getWarnings().warn(2, 3, "{0} raster operation is not supported.", ObjectUtil.rasterOperationName(n));
		this.stopped = true;
	}

	private void handleFont(final FontRecord fontRecord) throws Exception
	{
		// The brush is looked up in the state's object table by the record's index and passed as
		// the third argument, with no content.
		this.renderContext.paintRegion(fontRecord.getRegion(), null, this.state().getObject(fontRecord.getBrushIndex()));
	}

	private void handleHeader(final HeaderRecord headerRecord) throws Exception
	{
		final Content2 content2;
		// Here the indexed object and the frame size go into the content argument instead.
		content2 = new Content2(this.state().getObject(headerRecord.getBrushIndex()), headerRecord.getFrameSize());
		this.renderContext.paintRegion(headerRecord.getRegion(), content2, null);
	}

	private void handleBrush(final BrushRecord brushRecord) throws Exception
	{
		this.renderContext.paintRegion(brushRecord.getRegion(), new Content2(DrColor2.BLACK), null);
	}

	private void handleAngle(final AngleSetting angleSetting) throws Exception
	{
		this.renderContext.paintRegion(angleSetting.getRegion(), null, this.state().getCurrentBrush());
	}

	private void drawPolyItem(final int n, final float n2, final float n3, final PolyItem polyItem) throws Exception
	{
		// Nothing is drawn when the clip excludes everything or the item is empty; the optional
		// fill from createPath is skipped as well.
		if (this.state().getClip().isClippedOut() || polyItem.isEmpty())
		{
			return;
		}
		final PathFactory path;
		path = this.createPath(polyItem.getOptions(), polyItem.getRectangle());
		final PenState penState;
		penState = polyItem.createRun(this.state().getTextAlignment(), this.state().getTextColor(), this.renderContext.getOutput().getFontProvider(), this.renderContext.getOutput().getSettings().getDefaultFont());
		final long n4;
		// When position updating is on, the state's current position replaces the item's own
		// reference point.
		n4 = (this.state().isUpdatingCurrentPosition() ? this.state().getCurrentPosition() : polyItem.getReferencePoint());
		final ElementBase2 element;
		element = new ElementBase2(this.state(), penState, n4, n, n2, n3, polyItem.getSpacing() != null, path);
		final DrawingShape shape;
		shape = element.getShape();
		element.complete();
		this.renderContext.addShape(shape);
	}

	// Option bit 2 fills the rectangle, bit 4 clips to it.
	private PathFactory createPath(final int n, final BoundsRect boundsRect) throws Exception
	{
		// The fill is drawn at once, before the text element that uses the returned clip. Example:
		// options 6 fill the rectangle and return it as a clip, options 2 only fill and return
		// null, and options 0 do neither.
		if ((n & 0x2) != 0x0)
		{
			this.renderContext.fillRectangle(boundsRect);
		}
		PathFactory clip = null;
		if ((n & 0x4) != 0x0)
		{
			clip = PathFactory.fromRectangle(boundsRect);
		}
		return clip;
	}

	private void handleDraw(final DrawRecord drawRecord) throws Exception
	{
		this.drawPolyItem(drawRecord.getGraphicsMode(), drawRecord.getScaleX(), drawRecord.getScaleY(), drawRecord.getText());
	}

	private void handlePoly(final PolyRecord polyRecord) throws Exception
	{
		// Every item shares the record's graphics mode and scales. Each item is drawn on its own,
		// so an empty item is skipped without affecting the rest.
		for (final PolyItem polyItem : polyRecord.getTexts())
		{
			this.drawPolyItem(polyRecord.getGraphicsMode(), polyRecord.getScaleX(), polyRecord.getScaleY(), polyItem);
		}
	}

	private void handleRect(final RectRecord rectRecord) throws Exception
	{
		this.renderContext.setPixel(rectRecord.getPoint(), rectRecord.getColor());
	}

	private void handleList(final ListRecord listRecord) throws Exception
	{
		if (this.state().getClip().isClippedOut() || listRecord.isEmpty())
		{
			return;
		}
		// One record can yield several paths, all built from the current position and drawn
		// separately.
		for (final ListData listData : listRecord.toPaths(this.state().getCurrentPosition()))
		{
			this.renderContext.drawPath(listData, true, false);
		}
	}

	private void handlePointList(final PointListRecord pointListRecord) throws Exception
	{
		if (this.state().getClip().isClippedOut() || pointListRecord.isEmpty())
		{
			return;
		}
		this.renderContext.drawPath(pointListRecord.toPath(this.state().getCurrentPosition()), true, false);
	}

	private void handleReference(final com.belvovio.viewer.internal.crypto.internal.Reference reference) throws Exception
	{
		if (this.state().getClip().isClippedOut())
		{
			return;
		}
		if (reference.isEmpty())
		{
			return;
		}
		// Unlike the point-list and list handlers, the third argument here comes from the
		// reference's own filled flag.
		this.renderContext.drawPath(reference.getPath(), true, reference.isFilled());
	}

	private void handleShading(final ShadingFunctionReader shadingFunctionReader) throws Exception
	{
		this.renderContext.drawGradient(shadingFunctionReader.getGradient());
	}

	public final boolean isStopped()
	{
		return this.stopped;
	}

	private FillFormat state()
	{
		// Read from the device on each call rather than held in a field.
		return this.renderContext.getDevice().getState();
	}
}
