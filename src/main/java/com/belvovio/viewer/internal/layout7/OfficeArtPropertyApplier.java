/*
 * Copies the properties of one OfficeArt property table onto a Graphic shape. apply walks the
 * table in index order and clears the low six bits of each property id to choose a group handler.
 * Each handler does one of four things: stores the value under the id (raw, color-unpacked, as
 * text, as an array or as a serialized blip), spreads a packed flag word into boolean flags, drops
 * it, or warns through the shared OfficeArtContext. The shape, guide entry and table sit in fields
 * for the length of one apply call, and the handlers read them from there. After the loop apply
 * may add a pinned default, then normalizes the attribute map, then may add a default fingerprint
 * array.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ArrayUtil;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class OfficeArtPropertyApplier {
	/**
	 * Shared by every apply call. It supplies the warn and info sinks, the blip store, and the
	 * per-shape value map that property 769 writes into.
	 */
	private OfficeArtContext context;

	/**
	 * Replaced at the start of each apply call, so every handler acts on the shape of the most
	 * recent call.
	 */
	private Graphic shape;
	/**
	 * Used only for its countItems result. That result decides whether property 769 is recorded
	 * and whether ensureDefaultProperties runs.
	 */
	private ShapeGuideEntry options;
	/**
	 * Kept so a handler can look up a sibling property by id, as property 261 does with 262.
	 */
	private OfficeArtPropertyTable propertySet;

	OfficeArtPropertyApplier(OfficeArtContext context) {
		this.context = context;
	}

	/**
	 * The three fields are set before the loop because every handler reads them. The table is
	 * processed in index order, which matters where one property builds on another, such as the
	 * right and bottom edges in applyGeometryProperty. An exception from any handler ends the loop
	 * and leaves the properties already applied on the shape.
	 */
	final void apply(OfficeArtPropertyTable officeArtPropertySet, Graphic officeArtShape, ShapeGuideEntry shapeGuideFormat) throws Exception {
		shape = officeArtShape;
		options = shapeGuideFormat;
		propertySet = officeArtPropertySet;

		for (int i = 0; i < officeArtPropertySet.size(); i++) {
			LevelNode2 property = officeArtPropertySet.getPropertyAt(i);
			int group;

			// properties are dispatched by their group of 64 ids
			switch (group = property.getLevel() & ~0x3f) {
				case 0x0000:
					applyTransformProperty(property);
					break;

				case 0x0040:
					applyProtectionProperty(property);
					break;

				case 0x0080:
					applyTextProperty(property);
					break;

				case 0x00c0:
					applyGeoTextProperty(property);
					break;

				case 0x0100:
					applyBlipProperty(property);
					break;

				case 0x0140:
					applyGeometryProperty(property);
					break;

				case 0x0180:
					applyFillProperty(property);
					break;

				case 0x01c0:
					// The group is passed on because applyLineProperty is also called for groups
					// 0x0540 to 0x0640, and its body acts only when the group is 0x01c0.
					applyLineProperty(property, group);
					break;

				case 0x0200:
					applyShadowProperty(property);
					break;

				case 0x0240:
					applyPerspectiveProperty(property);
					break;

				case 0x0280:
					applyThreeDObjectProperty(property);
					break;

				case 0x02c0:
					applyThreeDStyleProperty(property);
					break;

				case 0x0300:
					applyShapeProperty(property);
					break;

				case 0x0340:
					applyCalloutProperty(property);
					break;

				case 0x0380:
					applyGroupShapeProperty(property);
					break;

				case 0x0400:
					applyOfficeArtExtensionProperty(property);
					break;

				case 0x0500:
					applyDiagramProperty(property);
					break;

				case 0x0540:
				case 0x0580:
				case 0x05c0:
				case 0x0600:
				case 0x0640:
					// For these groups applyLineProperty matches nothing, so their properties are
					// neither stored nor reported.
					applyLineProperty(property, group);
					break;

				case 0x0680:
					context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
					break;

				case 0x06c0:
					applyInkProperty(property);
					break;

				case 0x0700:
					applyShapeExtensionProperty(property);
					break;

				case 0x0740:
				case 0x0800:
				case 0x0840:
				case 0x0880:
				case 0x2000:
				case 0x20c0:
					context.warn(StringUtil.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getLevel()));
					break;

				case 0x0780:
					applySignatureLineProperty(property);
					break;

				case 0x07c0:
					applyGroupShapeExtensionProperty(property);
					break;

				// Ids 0x1000 to 0x103f are consumed without being stored or logged.
				case 0x1000:
					break;

				// Groups not listed, such as 0x0440 or 0x04c0, are reported through
				// logUnknownShapeProperty.
				default:
					logUnknownShapeProperty(property.getLevel());
					break;
			}
		}

		// This runs after the loop so that an explicit 1980 entry, which the signature-line word
		// 1983 can set, is kept. Only a pinned shape with no 1980 entry gets TRUE.
		if (shape.isPinned() && !shape.getAttributesMap().containsKey(1980)) {
			shape.set(1980, Boolean.TRUE);
		}

		// Normalization sees the map only after all table properties and the pinned default are in
		// it.
		NodeHelper.normalizeProperties(shape.getAttributesMap());

		// Both checks must hold: shape type 100 and a true countItems on the guide entry.
		// applyShapeProperty uses the opposite countItems result for type 100 when recording
		// property 769.
		if (shape.getShapeType() == 100 && options.countItems()) {
			ensureDefaultProperties(shape);
		}
	}

	/**
	 * Within ids 0 to 63 only id 4 is stored, as a raw int; every other id in the group is
	 * reported as unknown.
	 */
	private void applyTransformProperty(LevelNode2 property) {
		// countItems is read once as the property's integer value. Handlers that need text, arrays
		// or colors cast the property node instead.
		int value = property.countItems();

		switch (property.getLevel()) {
			case 4:
				shape.set(property.getLevel(), value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * Property 127 is a packed flag word. Each of ids 119 to 127 is set only when its presence bit
	 * is on; see setBooleanFlag.
	 */
	private void applyProtectionProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 127:
				setBooleanFlag(shape, 119, value);
				setBooleanFlag(shape, 120, value);
				setBooleanFlag(shape, 121, value);
				setBooleanFlag(shape, 122, value);
				setBooleanFlag(shape, 123, value);
				setBooleanFlag(shape, 124, value);
				setBooleanFlag(shape, 125, value);
				setBooleanFlag(shape, 126, value);
				setBooleanFlag(shape, 127, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * Ids 128 to 141 are stored as raw ints, 142 is reported, and 191 spreads into the boolean
	 * flags 187 to 191.
	 */
	private void applyTextProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 128:
				shape.set(property.getLevel(), value);
				break;

			case 129:
			case 130:
			case 131:
			case 132:
				shape.set(property.getLevel(), value);
				break;

			case 133:
				shape.set(property.getLevel(), value);
				break;

			case 134:
				shape.set(property.getLevel(), value);
				break;

			case 135:
				shape.set(property.getLevel(), value);
				break;

			case 136:
				shape.set(property.getLevel(), value);
				break;

			case 137:
				shape.set(property.getLevel(), value);
				break;

			case 138:
				shape.set(property.getLevel(), value);
				break;

			case 139:
			case 140:
			case 141:
				shape.set(property.getLevel(), value);
				break;

			case 142:
				reportUnknownProperty(property.getLevel());
				break;

			case 191:
				setBooleanFlag(shape, 187, value);
				setBooleanFlag(shape, 188, value);
				setBooleanFlag(shape, 189, value);
				setBooleanFlag(shape, 190, value);
				setBooleanFlag(shape, 191, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * Ids 192, 193 and 197 carry text. tryCast yields null for any other node type, and then
	 * nothing is stored and no warning is given.
	 */
	private void applyGeoTextProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 192:
			case 193:
			case 197: {
				TextNode textProperty;

				if ((textProperty = ArchiveUtil.tryCast(property, TextNode.class)) != null) {
					shape.set(property.getLevel(), textProperty.getText());
				}

				break;
			}

			case 194:
				shape.set(property.getLevel(), value);
				break;

			case 195:
			case 196:
				shape.set(property.getLevel(), value);
				break;

			case 198:
				reportUnknownProperty(property.getLevel());
				break;

			// Packed flag word for ids 240 to 255. A flag whose presence bit is clear keeps
			// whatever value the shape already holds.
			case 255:
				setBooleanFlag(shape, 240, value);
				setBooleanFlag(shape, 241, value);
				setBooleanFlag(shape, 242, value);
				setBooleanFlag(shape, 243, value);
				setBooleanFlag(shape, 244, value);
				setBooleanFlag(shape, 245, value);
				setBooleanFlag(shape, 246, value);
				setBooleanFlag(shape, 247, value);
				setBooleanFlag(shape, 248, value);
				setBooleanFlag(shape, 249, value);
				setBooleanFlag(shape, 250, value);
				setBooleanFlag(shape, 251, value);
				setBooleanFlag(shape, 252, value);
				setBooleanFlag(shape, 253, value);
				setBooleanFlag(shape, 254, value);
				setBooleanFlag(shape, 255, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * Colors 263 and 268 to 270 pass through PaletteColorMapper.unpackColor, and other numeric ids
	 * are stored raw. Ids 262, 267, 284, 286 and 287 are consumed without effect.
	 */
	private void applyBlipProperty(LevelNode2 property) throws Exception {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 256:
			case 257:
			case 258:
			case 259:
				shape.set(property.getLevel(), value);
				break;

			case 260: {
				ImageFormatRecord blip;
				// value is the blip index given to findBlip. When the store or the entry is
				// missing, the image data becomes an empty byte array rather than being left
				// unset.
				byte[] data = (blip = findBlip(value)) != null ? blip.serialize() : ArrayUtil.emptyBytes();

				// Store shape picture serialized presentation
				PictureBullet picture = (PictureBullet) shape;
				// The cast requires the shape to be a PictureBullet; any other Graphic raises
				// ClassCastException here.
				picture.getChartContext().setImageData(data);

				break;
			}

			case 261: {
				// The cast requires a TextNode; unlike the geo-text ids, this one is not guarded
				// by tryCast.
				String shapePictureFile = ((TextNode) property).getText();
				int shapeFlags = 0;

				// Property 262 is looked up in the whole table, so it takes effect whether it
				// comes before or after 261; that is why case 262 itself does nothing. Without it
				// the flags stay 0 and the text goes to 4103.
				ZOrderItem fMoreFlags = (ZOrderItem) propertySet.getPropertyById(262);

				if (fMoreFlags != null) {
					shapeFlags = fMoreFlags.getValue();
				}

				// Store shape picture file location
				int dwProperty;

				// Example: flags 0x0A have bit 8 set. A web, network or file path then goes to
				// 4104, and any other text goes to 897 with a warning. Flags 0x02 send the text to
				// 4103 unchecked.
				if ((shapeFlags & 8) != 0) {
					if (isValidFileLink(shapePictureFile)) {
						dwProperty = 4104;
					} else {
						logWarning("Invalid link to file, moved to image description.");
						dwProperty = 897;
					}
				} else {
					dwProperty = 4103;
				}

				shape.set(dwProperty, shapePictureFile);
				break;
			}

			case 262:
				break;

			case 263:
				shape.set(property.getLevel(), PaletteColorMapper.unpackColor(value));
				break;

			case 264:
			case 265:
			case 266:
				shape.set(property.getLevel(), value);
				break;

			case 267:
				break;

			case 268:
			case 269:
			case 270:
				shape.set(property.getLevel(), PaletteColorMapper.unpackColor(value));
				break;

			case 282:
			case 283:
			case 285:
				shape.set(property.getLevel(), value);
				break;

			case 284:
			case 286:
			case 287:
				break;

			// The flag word spreads to 316 to 319 and also to 313, which lies outside that run.
			case 319:
				setBooleanFlag(shape, 316, value);
				setBooleanFlag(shape, 317, value);
				setBooleanFlag(shape, 318, value);
				setBooleanFlag(shape, 319, value);
				setBooleanFlag(shape, 313, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * Ids 320 to 323 move and size the shape through its setters, not the attribute map, and are
	 * ignored while isNoneType is true.
	 */
	private void applyGeometryProperty(LevelNode2 property) throws Exception {
		int value = property.countItems();

		switch (property.getLevel()) {
			// Left
			case 320:
				if (!shape.isNoneType()) {
					shape.setLocalX(value);
				}
				break;

			// Top
			case 321:
				if (!shape.isNoneType()) {
					shape.setLocalY(value);
				}
				break;

			// Right
			case 322:
				// Width is the right edge minus the current local X, so left (320) must be applied
				// before right. Example: left 100 and right 350 give width 250; if right came
				// first, it would be measured from the previous X.
				if (!shape.isNoneType()) {
					shape.setLocalWidth(value - shape.getLocalPosition().getX());
				}
				break;

			// Bottom
			case 323:
				// Same rule for height: bottom minus the current local Y, so top (321) must come
				// first.
				if (!shape.isNoneType()) {
					shape.setLocalHeight(value - shape.getLocalPosition().getY());
				}
				break;

			case 324:
				shape.set(property.getLevel(), value);
				break;

			case 325: {
				PointConverter polylineSegments;
				Coordinate coordinates[];

				// This is a direct cast, so a node that is not a PointConverter raises
				// ClassCastException. A null point array leaves the attribute unset.
				if ((coordinates = (polylineSegments = (PointConverter) property).getPoints()) != null) {
					shape.set(property.getLevel(), coordinates);
				}
			}
			break;

			case 326: {
				PointConverter pathSegments;
				PathCommand commands[];

				if ((commands = (pathSegments = (PointConverter) property).getPathCommands()) != null) {
					shape.set(property.getLevel(), commands);
				}
			}
			break;

			case 327:
			case 328:
			case 329:
			case 330:
			case 331:
			case 332:
			case 333:
			case 334:
			case 335:
			case 336:
				shape.set(property.getLevel(), value);
				break;

			case 337: {
				PointConverter shadingRectangle;
				Coordinate coordinates[];

				if ((coordinates = (shadingRectangle = (PointConverter) property).getPoints()) != null) {
					shape.set(property.getLevel(), coordinates);
				}
			}
			break;

			case 338: {
				PointConverter characterRegion;
				int values[];

				if ((values = (characterRegion = (PointConverter) property).getIntArray()) != null) {
					shape.set(property.getLevel(), values);
				}
			}
			break;

			case 339:
			case 340:
				shape.set(property.getLevel(), value);
				break;

			case 341: {
				PointConverter shadingBounds;

				// tryCast is used here instead, so a node of another type is skipped quietly, as
				// is a null style-flags array.
				if ((shadingBounds = ArchiveUtil.tryCast(property, PointConverter.class)) != null) {
					StyleFlags2 textPathStyleFlagsStructure[];

					if ((textPathStyleFlagsStructure = shadingBounds.getStyleFlags()) != null) {
						shape.set(property.getLevel(), textPathStyleFlagsStructure);
					}
				}
			}
			break;

			case 342: {
				PointConverter bulletLevels;

				if ((bulletLevels = ArchiveUtil.tryCast(property, PointConverter.class)) != null) {
					StyleFlags shadingStyleFlagsStructure[];

					if ((shadingStyleFlagsStructure = bulletLevels.getStyles()) != null) {
						shape.set(property.getLevel(), shadingStyleFlagsStructure);
					}
				}
			}
			break;

			case 343: {
				PointConverter rgbAlternate;
				// Stored without a null check, unlike the other array cases. An entry under 343
				// keeps ensureDefaultProperties from adding its default.
				Fingerprint fBackGroundStructures[] = (rgbAlternate = (PointConverter) property).getFingerprints();

				shape.set(property.getLevel(), fBackGroundStructures);
			}
			break;

			case 344:
				shape.set(property.getLevel(), value);
				break;

			case 377:
				context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
				break;

			// Packed flag word for ids 378 to 383.
			case 383:
				setBooleanFlag(shape, 378, value);
				setBooleanFlag(shape, 379, value);
				setBooleanFlag(shape, 380, value);
				setBooleanFlag(shape, 381, value);
				setBooleanFlag(shape, 382, value);
				setBooleanFlag(shape, 383, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * Colors 385 and 387 are unpacked; 390 and 391 refer to a fill blip by index and by name.
	 */
	private void applyFillProperty(LevelNode2 property) throws Exception {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 384:
				shape.set(property.getLevel(), value);
				break;

			case 385:
			case 387:
				shape.set(property.getLevel(), PaletteColorMapper.unpackColor(value));
				break;

			case 386:
			case 388:
			case 389:
				shape.set(property.getLevel(), value);
				break;

			case 390: {
				ImageFormatRecord blip;

				// When the blip is found, its serialized bytes go to 4110 and its data length to
				// 4122, not to 390. A missing blip leaves both unset after findBlip's warning.
				if ((blip = findBlip(value)) != null) {
					shape.set(4110, blip.serialize());
					shape.set(4122, blip.getDataLength());
				}
			}
			break;

			case 391: {
				TextNode blipName = (TextNode) property;
				shape.set(391, blipName.getText());
			}
			break;

			case 392:
				shape.set(property.getLevel(), value);
				break;

			case 393:
			case 394:
			case 395:
			case 396:
			case 397:
			case 398:
			case 399:
			case 400:
			case 401:
			case 402:
			case 403:
			case 404:
				shape.set(property.getLevel(), value);
				break;

			case 405:
				shape.set(property.getLevel(), value);
				break;

			case 406:
				context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
				break;

			case 407: {
				PointConverter geometryTextStyle = (PointConverter) property;
				StyleKey3 styleKeys[];

				if ((styleKeys = geometryTextStyle.getStyleKeys()) != null) {
					shape.set(property.getLevel(), styleKeys);
				}
			}
			break;

			case 408:
			case 409:
			case 410:
			case 411:
				shape.set(property.getLevel(), value);
				break;

			case 412:
				shape.set(property.getLevel(), value);
				break;

			case 414:
			case 418:
				// default color (-1) is ignored
				if (value != -1) {
					shape.set(property.getLevel(), PaletteColorMapper.unpackColor(value));
				}

				break;

			case 415:
			case 419:
			case 421:
			case 422:
			case 423:
				shape.set(property.getLevel(), value);
				break;

			case 416:
			case 420:
				// These two ids hold a tagged, packed signed byte decoded by
				// applyPackedValueProperty; values without the tag are dropped.
				applyPackedValueProperty(property);
				break;

			case 417:
				context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
				break;

			case 442:
				context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
				break;

			// Spreads to 441 to 447, so 442 can be set through this word even though a direct 442
			// property only warns.
			case 447:
				setBooleanFlag(shape, 443, value);
				setBooleanFlag(shape, 444, value);
				setBooleanFlag(shape, 445, value);
				setBooleanFlag(shape, 446, value);
				setBooleanFlag(shape, 447, value);
				setBooleanFlag(shape, 441, value);
				setBooleanFlag(shape, 442, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * Acts only for group 0x01c0. Line blips go to 4111 and 4121, the same way fill blips go to
	 * 4110 and 4122.
	 */
	private void applyLineProperty(LevelNode2 property, int group) throws Exception {
		if (group == 0x01c0) {
			int value = property.countItems();

			switch (property.getLevel()) {
				case 448:
				case 450:
					shape.set(property.getLevel(), PaletteColorMapper.unpackColor(value));
					break;

				case 449:
				case 451:
					shape.set(property.getLevel(), value);
					break;

				case 452:
					shape.set(property.getLevel(), value);
					break;

				case 453: {
					ImageFormatRecord blip;

					// A missing blip leaves 4111 and 4121 unset.
					if ((blip = findBlip(value)) != null) {
						shape.set(4111, blip.serialize());
						shape.set(4121, blip.getDataLength());
					}
				}
				break;

				case 454: {
					// The cast requires a TextNode.
					TextNode patternFileName = (TextNode) property;
					shape.set(property.getLevel(), patternFileName.getText());
				}
				break;

				case 455:
				case 456:
				case 457:
					shape.set(property.getLevel(), value);
					break;

				case 458:
					shape.set(property.getLevel(), value);
					break;

				case 459:
					shape.set(property.getLevel(), value);
					break;

				case 460:
					shape.set(property.getLevel(), value);
					break;

				case 461:
					shape.set(property.getLevel(), value);
					break;

				case 462:
					shape.set(property.getLevel(), value);
					break;

				case 463:
					context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
					break;

				case 464:
					shape.set(property.getLevel(), value);
					break;

				case 465:
					shape.set(property.getLevel(), value);
					break;

				case 466:
					shape.set(property.getLevel(), value);
					break;

				case 467:
					shape.set(property.getLevel(), value);
					break;

				case 468:
					shape.set(property.getLevel(), value);
					break;

				case 469:
					shape.set(property.getLevel(), value);
					break;

				case 470:
					shape.set(property.getLevel(), value);
					break;

				case 471:
					shape.set(property.getLevel(), value);
					break;

				case 473:
				case 474:
				case 475:
				case 476:
				case 477:
				case 478:
				case 479:
				case 481:
				case 482:
					shape.set(property.getLevel(), value);
					break;

				case 480:
					context.warn(StringUtil.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getLevel()));
					break;

				case 504:
				case 505:
					context.warn(StringUtil.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getLevel()));
					break;

				// Spreads to 503 to 511, so 504 and 505 can be set here even though a direct 504
				// or 505 property only warns.
				case 511:
					setBooleanFlag(shape, 505, value);
					setBooleanFlag(shape, 506, value);
					setBooleanFlag(shape, 507, value);
					setBooleanFlag(shape, 508, value);
					setBooleanFlag(shape, 509, value);
					setBooleanFlag(shape, 510, value);
					setBooleanFlag(shape, 511, value);
					setBooleanFlag(shape, 503, value);
					setBooleanFlag(shape, 504, value);
					break;

				default:
					logUnknownShapeProperty(property.getLevel());
					break;
			}
		}
	}

	/**
	 * Colors 513 and 514 are unpacked and most other ids are stored raw. 533, 537 and 540 warn,
	 * and 575 spreads to 574 and 575.
	 */
	private void applyShadowProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 512:
				shape.set(property.getLevel(), value);
				break;

			case 513:
			case 514:
				shape.set(property.getLevel(), PaletteColorMapper.unpackColor(value));
				break;

			case 515:
			case 516:
			case 517:
			case 518:
			case 519:
			case 520:
			case 521:
			case 522:
			case 523:
			case 524:
			case 525:
			case 526:
			case 527:
			case 528:
			case 529:
				shape.set(property.getLevel(), value);
				break;

			case 530:
			case 531:
			case 532:
			case 534:
			case 535:
			case 536:
			case 538:
			case 539:
				shape.set(property.getLevel(), value);
				break;

			case 533:
			case 537:
				context.warn(StringUtil.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getLevel()));
				break;

			case 540:
				context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
				break;

			case 575:
				setBooleanFlag(shape, 574, value);
				setBooleanFlag(shape, 575, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * Ids 576 to 587 are stored raw; 639 carries only its own flag.
	 */
	private void applyPerspectiveProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 576:
				shape.set(property.getLevel(), value);
				break;

			case 577:
			case 578:
			case 579:
			case 580:
			case 581:
			case 582:
			case 583:
			case 584:
			case 585:
			case 586:
			case 587:
				shape.set(property.getLevel(), value);
				break;

			case 639:
				setBooleanFlag(shape, 639, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * Color 647 is unpacked. 652, 663 and 666 warn directly, while 654 to 662, 664 and 665 go
	 * through reportUnknownProperty, which gives the same message.
	 */
	private void applyThreeDObjectProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 640:
			case 641:
			case 642:
			case 643:
			case 644:
			case 645:
				shape.set(property.getLevel(), value);
				break;

			case 646:
				shape.set(property.getLevel(), value);
				break;

			case 647:
				shape.set(property.getLevel(), PaletteColorMapper.unpackColor(value));
				break;

			case 648:
				shape.set(property.getLevel(), value);
				break;

			case 649:
			case 650:
			case 651:
			case 653:
				shape.set(property.getLevel(), value);
				break;

			case 652:
			case 663:
			case 666:
				context.warn(StringUtil.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getLevel()));
				break;

			case 654:
			case 655:
			case 656:
			case 657:
			case 658:
			case 659:
			case 660:
			case 661:
			case 662:
			case 664:
			case 665:
				reportUnknownProperty(property.getLevel());
				break;

			case 703:
				setBooleanFlag(shape, 700, value);
				setBooleanFlag(shape, 701, value);
				setBooleanFlag(shape, 702, value);
				setBooleanFlag(shape, 703, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				return;
		}
	}

	/**
	 * Ids 704 to 730 are stored raw, 731 is reported, and 767 spreads to 763 to 767.
	 */
	private void applyThreeDStyleProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 704:
			case 705:
			case 706:
			case 707:
			case 708:
			case 709:
			case 710:
			case 711:
			case 712:
			case 714:
			case 715:
			case 716:
			case 717:
			case 718:
			case 719:
			case 720:
			case 721:
			case 722:
			case 723:
			case 724:
			case 725:
			case 726:
			case 727:
			case 728:
			case 729:
			case 730:
				shape.set(property.getLevel(), value);
				break;

			case 713:
				shape.set(property.getLevel(), value);
				break;

			case 731:
				reportUnknownProperty(property.getLevel());
				break;

			case 767:
				setBooleanFlag(shape, 763, value);
				setBooleanFlag(shape, 764, value);
				setBooleanFlag(shape, 765, value);
				setBooleanFlag(shape, 766, value);
				setBooleanFlag(shape, 767, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	private void applyShapeProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 769:
				// A zero value is neither logged nor recorded.
				if (value != 0) {
					context.info(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));

					// Recorded only for type 100 shapes whose guide entry countItems is false.
					// Only the first value per shape id is kept, because an existing key blocks
					// the put. The map lives on the context, so it spans all apply calls.
					if (shape.getShapeType() == 100 && !options.countItems() && !context.shapePropertyValues.containsKey(shape.getShapeId())) {
						ArchiveUtil.putValue(context.shapePropertyValues, Integer.valueOf(shape.getShapeId()), Integer.valueOf(value));
					}
				}
				break;

			case 770:
			case 775:
				reportUnknownProperty(property.getLevel());
				break;

			case 771:
				shape.set(property.getLevel(), value);
				break;

			case 772:
			case 773:
			case 774:
				shape.set(property.getLevel(), value);
				break;

			case 777:
				shape.set(property.getLevel(), value);
				break;

			case 778:
				shape.set(property.getLevel(), value);
				break;

			case 779:
				shape.set(property.getLevel(), value);
				break;

			case 780:
				// The cast requires a ColorReference, and its color value is stored instead of the
				// raw int.
				shape.set(property.getLevel(), ((ColorReference) property).getColorValue());
				break;

			// Spreads to 826, 827, 828 and 830; 829 is not set from this word.
			case 831:
				setBooleanFlag(shape, 826, value);
				setBooleanFlag(shape, 827, value);
				setBooleanFlag(shape, 828, value);
				setBooleanFlag(shape, 830, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * Ids 832 to 837 are stored raw; 895 spreads to 889 to 895.
	 */
	private void applyCalloutProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 832:
				shape.set(property.getLevel(), value);
				break;

			case 833:
			case 836:
			case 837:
				shape.set(property.getLevel(), value);
				break;

			case 834:
				shape.set(property.getLevel(), value);
				break;

			case 835:
				shape.set(property.getLevel(), value);
				break;

			case 895:
				setBooleanFlag(shape, 889, value);
				setBooleanFlag(shape, 890, value);
				setBooleanFlag(shape, 891, value);
				setBooleanFlag(shape, 892, value);
				setBooleanFlag(shape, 893, value);
				setBooleanFlag(shape, 894, value);
				setBooleanFlag(shape, 895, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * The text ids 896, 897, 909, 910, 919 and 922 require a TextNode. 897 can also be written by
	 * property 261 when a picture link is rejected.
	 */
	private void applyGroupShapeProperty(LevelNode2 property) throws Exception {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 896:
			case 897:
			case 909:
			case 910:
			case 919:
			case 922:
				shape.set(property.getLevel(), ((TextNode) property).getText());
				break;

			case 898: {
				HyperlinkShape hyperlink = (HyperlinkShape) property;
				// The caption combines prefix and suffix. The target is replaced only when the
				// hyperlink has text there, so an empty target keeps the shape's previous one.
				shape.setCaption(HyperlinkUtil.combine(hyperlink.getPrefix(), hyperlink.getSuffix()));

				if (StringUtils.hasText(hyperlink.getTarget())) {
					shape.setTarget(hyperlink.getTarget());
				}

				break;
			}

			case 899: {
				PointConverter lineLevels;
				Coordinate coordinates[];

				if ((coordinates = (lineLevels = (PointConverter) property).getPoints()) != null) {
					shape.set(property.getLevel(), coordinates);
				}

				break;
			}

			case 900:
			case 901:
			case 902:
			case 903:
				shape.set(property.getLevel(), value);
				break;

			case 904:
				break;

			// Positions and their relations go through dedicated setters, not the attribute map.
			case 911:
				shape.setHorizontalPosition(value);
				break;

			case 912:
				shape.setHorizontalRelation(value);
				break;

			case 913:
				shape.setVerticalPosition(value);
				break;

			case 914:
				shape.setVerticalRelation(value);
				break;

			case 915:
				shape.set(property.getLevel(), value);
				break;

			case 916:
				shape.set(property.getLevel(), value);
				break;

			case 917:
				shape.set(property.getLevel(), value);
				break;

			case 918:
				break;

			case 920:
				shape.set(property.getLevel(), value);
				break;

			case 923:
			case 924:
			case 925:
			case 926:
				// These four colors are unpacked before storing.
				shape.set(property.getLevel(), PaletteColorMapper.unpackColor(value));
				break;

			case 927:
			case 928:
				context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
				break;

			case 933:
				context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
				break;

			case 937:
				context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
				break;

			case 938:
				context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
				break;

			case 939:
				// The id is fixed at 939 because only that case reaches this line; the text
				// matches reportUnknownProperty.
				logWarning("Unknown OfficeArt property found 0x{0:x4}, ignored.", Integer.valueOf(939));
				break;

			// Spreads to 953 to 959, 944 to 948 and 950 to 952; 949 is not part of this word.
			case 959:
				setBooleanFlag(shape, 953, value);
				setBooleanFlag(shape, 954, value);
				setBooleanFlag(shape, 955, value);
				setBooleanFlag(shape, 956, value);
				setBooleanFlag(shape, 957, value);
				setBooleanFlag(shape, 958, value);
				setBooleanFlag(shape, 959, value);
				setBooleanFlag(shape, 944, value);
				setBooleanFlag(shape, 945, value);
				setBooleanFlag(shape, 946, value);
				setBooleanFlag(shape, 947, value);
				setBooleanFlag(shape, 948, value);
				setBooleanFlag(shape, 950, value);
				setBooleanFlag(shape, 951, value);
				setBooleanFlag(shape, 952, value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				return;
		}
	}

	private void applyOfficeArtExtensionProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 1087:
				shape.set(property.getLevel(), value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * 1284 and 1288 carry arrays through a direct PointConverter cast; null arrays stay unset.
	 */
	private void applyDiagramProperty(LevelNode2 property) throws Exception {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 1280:
				shape.set(property.getLevel(), value);
				break;

			case 1281:
				shape.set(property.getLevel(), value);
				break;

			case 1284: {
				PointConverter diagramValues;
				GeometryValue geometryValues[];

				if ((geometryValues = (diagramValues = (PointConverter) property).getGeometryValues()) != null) {
					shape.set(property.getLevel(), geometryValues);
				}
			}
			break;

			case 1285:
			case 1286:
			case 1287:
				shape.set(property.getLevel(), value);
				break;

			case 1288: {
				PointConverter relationTable;
				int values[];

				if ((values = (relationTable = (PointConverter) property).getIntArray()) != null) {
					shape.set(property.getLevel(), values);
				}
			}
			break;

			case 1289:
				shape.set(property.getLevel(), value);
				break;

			case 1343:
				setBooleanFlag(shape, 1340, value);
				setBooleanFlag(shape, 1341, value);
				setBooleanFlag(shape, 1342, value);

				// Bit 0 is tested without regard to the presence bits that setBooleanFlag checks.
				// Example: 0x00000001 sets the diagram layout to 0 while setting no flags.
				if ((value & 1) != 0) {
					shape.setDiagramLayout(0);
				}
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	/**
	 * Only 1791 is stored; 1728 warns and all other ids are reported.
	 */
	private void applyInkProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			case 1728:
				context.warn(StringUtil.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getLevel()));
				break;

			case 1791:
				shape.set(property.getLevel(), value);
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	private void applyShapeExtensionProperty(LevelNode2 property) {
		switch (property.getLevel()) {
			// The cast requires EncryptionInfo, and its data is stored under 1792.
			case 1792: {
				EncryptionInfo encryptedWorkbook = (EncryptionInfo) property;
				shape.set(property.getLevel(), encryptedWorkbook.getData());
				break;
			}

			case 1855: {
				int value;

				// Bit 0x80000 marks the value as present and bit 8 holds it. Example: 0x00080008
				// stores true, 0x00080000 stores false, and 0x00000008 stores nothing.
				if (((value = property.countItems()) & 0x80000) != 0) {
					shape.set(1855, (value & 8) != 0);
				}

				break;
			}

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	private void applySignatureLineProperty(LevelNode2 property) {
		switch (property.getLevel()) {
			// Ids 1921 to 1928 require a TextNode.
			case 1921:
			case 1922:
			case 1923:
			case 1924:
			case 1925:
			case 1926:
			case 1927:
			case 1928:
				shape.set(property.getLevel(), ((TextNode) property).getText());
				break;

			// Spreads to 1980 to 1983. A 1980 set here wins over the pinned default that apply
			// adds after the loop.
			case 1983:
				setBooleanFlag(shape, 1981, property.countItems());
				setBooleanFlag(shape, 1980, property.countItems());
				setBooleanFlag(shape, 1982, property.countItems());
				setBooleanFlag(shape, 1983, property.countItems());
				break;

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	private void applyGroupShapeExtensionProperty(LevelNode2 property) {
		int value = property.countItems();

		switch (property.getLevel()) {
			// Ids 1984 to 1989 are stored raw; all other ids in this group are reported.
			case 1984:
			case 1985:
			case 1986:
			case 1987:
			case 1988:
			case 1989: {
				shape.set(property.getLevel(), value);
				break;
			}

			default:
				logUnknownShapeProperty(property.getLevel());
				break;
		}
	}

	// Only values tagged 0x10 in the high byte and 0xf4 in the low byte are applied; the sign comes from the low 16 bits.
	private void applyPackedValueProperty(LevelNode2 property) {
		int packed;

		// The top byte comes from an arithmetic shift, so a negative packed value never equals
		// 0x10. Example: 0x100502F4 has top byte 0x10 and low byte 0xF4.
		if ((packed = property.countItems()) >> 0x18 == 0x10 && (int)((byte)packed & 0xff) == 0xf4) {
			// The magnitude is bits 16 to 23. It stays positive only when the low 16 bits, read as
			// a short, equal 756 (0x02F4). Example: 0x100502F4 gives 5 and 0x1005FFF4 gives -5.
			packed = (short)packed == 756 ? packed >> 16 & 0xff: -(packed >> 16 & 0xff);
			shape.set(property.getLevel(), packed);
		}
	}

	/**
	 * A missing blip store and a failed lookup both give the same warning and null. Each caller
	 * checks for null, either skipping the attribute or using an empty array.
	 */
	private ImageFormatRecord findBlip(int pid) {
		if (context.blipStore == null) {
			context.warn("Invalid OfficeArt blip reference, ignored.");
			return null;
		}

		BlipRecord blip;

		if ((blip = context.blipStore.lookup(pid)) != null) {
			return blip.getBlipData();
		} else {
			context.warn("Invalid OfficeArt blip reference, ignored.");
			return null;
		}
	}

	/**
	 * True when any of the three HyperlinkUtil checks accepts the text. Used only for picture
	 * links flagged by bit 8 of property 262.
	 */
	private static boolean isValidFileLink(String link) {
		return HyperlinkUtil.isWebLink(link) || HyperlinkUtil.isNetworkPath(link) || HyperlinkUtil.isFilePath(link);
	}

	// The upper 16 bits mark which flags are present, the lower 16 bits hold their values.
	private static void setBooleanFlag(Graphic shape, int flagId, int value) {
		int mask;

		// Example for a flag whose mask is 0x4: 0x00040004 sets true and 0x00040000 sets false.
		// 0x00000004 changes nothing, because the presence bit 0x40000 is clear.
		if ((value & (mask = NodeHelper.getFlagMask(flagId)) << 16) != 0) {
			shape.set(flagId, (value & mask) != 0);
		}
	}

	/**
	 * Both unknown-property paths end in the same warning text through reportUnknownProperty.
	 */
	private void logUnknownShapeProperty(int id) {
		reportUnknownProperty(id);
		StringUtil.format("Unknown shape property id:{0}.", id);
	}

	private void reportUnknownProperty(int id) {
		logWarning("Unknown OfficeArt property found 0x{0:x4}, ignored.", id);
	}

	/**
	 * Expands StringUtil.format placeholders such as {0:x4} with the arguments before handing the
	 * text to the context.
	 */
	private void logWarning(String message, Object... args) {
		context.warn(StringUtil.format(message, args));
	}

	private static void ensureDefaultProperties(Graphic shape) {
		// Adds a one-element array under 343 only when the map has no 343 entry, so a value
		// applied from the table is kept.
		if (!shape.getAttributesMap().containsKey(343)) {
			Fingerprint[] fingerprints = new Fingerprint[1];
			fingerprints[0] = Fingerprint.DEFAULT.copy();
			shape.set(343, fingerprints);
		}
	}
}
