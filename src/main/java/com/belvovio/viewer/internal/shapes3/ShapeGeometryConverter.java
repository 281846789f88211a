/*
 * Moves a path shape's geometry and settings into numbered properties of a property holder, and
 * reads one of them back. convertGeometry is the main path. For shapes whose type maps to 0 in
 * mapShapeType, it evaluates each preset path's commands into a point list and an instruction list
 * and stores both as array properties. It then writes the view box size, the adjust values and the
 * lock flags. applyFillMode uses the same mapping to choose the shape type it records. Property
 * 772 ties two methods together: convertGeometry writes the lock flags there and
 * applyTextDirection reads them back into the shape.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.core.engine.shapes.common.records.ArrayProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.EscapePathRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.FlagRecord2;
import com.belvovio.viewer.internal.c.a.s.c.records.IntPair;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PathInfo;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.ProtectionOptionsRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ShapeGeometryConverter extends ShapeNameResolver {

	/**
	 * Runs the base preparation first, then copies the low byte of integer property 772, if
	 * present, into the path shape's lock flags. This reverses the write at the end of
	 * convertGeometry. The byte cast keeps only the lowest 8 bits of the stored value.
	 */
	static void applyTextDirection(ShapeLoader loader) {

		ShapeNameResolver.prepare(loader);
		PathShape pathShape = TypeUtil.cast(loader.getHandler().getShape(), PathShape.class);
		PropertyHolder props = loader.getDataContainer().getPropertyHolder();
		if (props != null) {
			IntProperty lockFlags = TypeUtil.cast(props.getProperties().getProperty(772), IntProperty.class);
			if (lockFlags != null) {
				pathShape.setLockFlags((byte) lockFlags.getValue());
			}
		}
	}

	static void applyAdjustments(ShapeContainer container, PairOperandsB operands, PresentationContext context) {

		// The new object is not kept; only its constructor runs, with the container, operands and
		// shape properties.
		new ShapeGeometry7(container, operands, context.getShapeProperties());

		// Each adjust value becomes a row named "adj" plus its index, scaled by 1000/216. For
		// example, 21600 gives 21600*1000/216 = 100000. The rows array must be at least as long as
		// the adjust values array, or the index overflows.
		if (operands.getAdjustValues() != null) {
			for (int i = 0; i < operands.getAdjustValues().length; i++) {
				container.getRows()[i] = new AdjustValue2(StringUtil.concat("adj", IntUtils.toStringInvariant(i)), TypeUtil.convertToInt((operands.getAdjustValues()[i] * 1000 / 216d), 14));
			}
		}
	}

	/**
	 * Does nothing unless the found shape is a PathShape. Explicit path geometry is built only in
	 * the case-0 branch. The adjust values and lock flags are written for every path shape.
	 */
	static void convertGeometry(ShapeFormatBase formatBase) {

		PathShape pathShape = (PathShape) (TypeUtil.cast(formatBase.findShape(), PathShape.class));
		if (pathShape == null) {
			return;
		}
		PropertyHolder props = formatBase.getParagraphFormat();
		ProtectionOptionsRecord rec = (ProtectionOptionsRecord) props.getProperties().getProperty(383);
		// Makes sure record 383 exists while the properties are built. It is removed again at the
		// end if its flags are still zero.
		if (rec == null) {
			props.getProperties().addProperty(rec = new ProtectionOptionsRecord());
		}

		switch (mapShapeType(pathShape.getPathCount())) {
			default: {
				break;
			}
			case 0: {
				// Sets defaults first: properties 320 and 321 to 0, 322 and 323 to 21600, and 324
				// to 4. Properties 322 and 323 may be overwritten below with measured sizes.
				props.getProperties().setProperty(new IntProperty(320, 0L));
				props.getProperties().setProperty(new IntProperty(321, 0L));
				props.getProperties().setProperty(new IntProperty(322, 21600L));
				props.getProperties().setProperty(new IntProperty(323, 21600L));
				props.getProperties().setProperty(new IntProperty(324, 4L));

				byte[][] abytes = new byte[1][];
				double[][] adouble = new double[1][];
				// The one-element arrays act as out parameters: calculateGuides fills abytes[0]
				// and adouble[0]. Every later evaluate call passes these same guide tables.
				pathShape.getPathData().calculateGuides(pathShape.getFrameSize().getWidth() * 21600f, pathShape.getFrameSize().getHeight() * 21600f, abytes, adouble);

				byte[] bytes = abytes[0];
				double[] doubles = adouble[0];

				PresetGeometry2 sheet = pathShape.getPathData().getSheet();
				// A sheet whose kind is nonzero is replaced by its resolved form before its paths
				// are read. Later the same kind test picks which sizes are written to 322 and 323.
				if (sheet.getKind() != 0) {
					sheet = sheet.resolve();
				}
				PresetPath[] paths = sheet.getPaths();
				// maxw and maxh grow from each path's declared size and from the end point of each
				// command. Control points are not counted. pw and ph track only the declared path
				// sizes.
				int maxw = 0, maxh = 0;
				int pw = 0, ph = 0;
				ItemList<IntPair> l = new ItemList<>();
				ItemList<PathInfo> inst = new ItemList<>();
				if (paths != null) {
					IntPair lastPt = new IntPair(0, 0);
					for (int i = 0; i < paths.length; i++) {
						PresetPath p = paths[i];
						if (p.getWidth() > maxw) {
							maxw = (int) p.getWidth();
						}
						if (p.getHeight() > maxh) {
							maxh = (int) p.getHeight();
						}
						// parse values
						boolean addedEnterLatch = false;
						boolean addedExitLatch = false;
						long[] values = p.getParameters();
						// ig is the read position in this path's parameter array. It restarts at 0
						// for each path and advances by the number of values each command reads.
						int ig = 0;
						for (int k = 0; k < p.getCommands().length; k++) {
							byte val = p.getCommands()[k];

							int x, y;
							// unfilled or unstroked paths get a "no fill" / "no line" escape before the first drawing command
							if (addedEnterLatch == false && p.getFillMode() == 0 && val != 1 && val != 0) {
								inst.addItem(new EscapePathRecord(5, 10, (byte) 0));
								addedEnterLatch = true;
							}
							if (addedExitLatch == false && p.isStroked() == false && val != 1 && val != 0) {
								inst.addItem(new EscapePathRecord(5, 11, (byte) 0));
								addedExitLatch = true;
							}
							switch (val) {
								// Command 0 reads no parameters and adds only the instruction
								// record PathInfo(3, 1).
								case 0: {
									inst.addItem(new PathInfo(3, (byte) 1));
									break;
								}
								case 1: {
									// Commands 1 and 2 each read two values, an x and a y, add one
									// point, and make it the current point. They differ only in
									// the instruction record they emit.
									x = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									y = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);

									inst.addItem(new PathInfo(2, (byte) 0));
									lastPt = new IntPair(x, y);
									l.addItem(lastPt);

									if (lastPt.getX() > maxw) {
										maxw = (int) lastPt.getX();
									}
									if (lastPt.getY() > maxh) {
										maxh = lastPt.getY();
									}
									break;
								}
								case 2: {
									x = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									y = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);

									inst.addItem(new PathInfo(0, (byte) 1));
									lastPt = new IntPair(x, y);
									l.addItem(lastPt);
									if (lastPt.getX() > maxw) {
										maxw = (int) lastPt.getX();
									}
									if (lastPt.getY() > maxh) {
										maxh = lastPt.getY();
									}
									break;
								}
								case 3: {
									// Reads four values: the two radii, and two angles that are
									// divided by 60000 and then used as degrees. a2 is where the
									// arc starts and a3 is how far it sweeps.
									float a0 = sheet.evaluate(doubles, bytes, values[ig++]);
									float a1 = sheet.evaluate(doubles, bytes, values[ig++]);
									float a2 = sheet.evaluate(doubles, bytes, values[ig++]) / 60000f;
									float a3 = sheet.evaluate(doubles, bytes, values[ig++]) / 60000f;
									float a4 = a2 + a3; // end angle
									// A zero radius is replaced by a tiny one so that the
									// divisions in D below do not divide by zero.
									if (a0 == 0.0f) {
										a0 = 0.00001f;
									}
									if (a1 == 0.0f) {
										a1 = 0.00001f;
									}

									double px = MathUtils.cos(a2 * Math.PI / 180.0);
									double py = MathUtils.sin(a2 * Math.PI / 180.0);
									// D is the ellipse radius at angle a2. Subtracting px*D and a0
									// from the current point gives the top-left of the ellipse's
									// bounding box, so the arc starts on the current point. For
									// example, a0 = a1 = 100 and a2 = 0 give px = 1, py = 0, D =
									// 100, x0 = lastX - 200 and y0 = lastY - 100.
									double D = MathUtils.sqrt(1.0 / ((px * px / a0 / a0) + (py * py / a1 / a1)));
									float x0 = (float) (lastPt.getX() - (px * D) - a0), y0 = (float) (lastPt.getY() - (py * D) - a1);
									// A zero sweep adds no points and no records, and leaves the
									// current point unchanged.
									if (a3 != 0.0f) {
										{
											GraphicsPath arcPath = new GraphicsPath();
											arcPath.addArc(x0, y0, a0 * 2, a1 * 2, a2, a3);
											FloatPoint[] points = arcPath.getPathPoints();
											// The first arc point is skipped and the rest are
											// taken three at a time. Each triple emits one
											// PathInfo(1, 1) record with three points, the same
											// form that command 5 produces. Leftover points beyond
											// a full triple are dropped.
											int startAt = 1;
											int length = (points.length - 1) / 3;
											for (int j = 0; j < length * 3; j += 3) {
												inst.addItem(new PathInfo(1, (byte) 1));
												l.addItem(new IntPair(TypeUtil.toInt(MathUtils.roundHalfEven(points[startAt + j].getX()), 14), TypeUtil.toInt(MathUtils.roundHalfEven(points[startAt + j].getY()), 14)));
												l.addItem(new IntPair(TypeUtil.toInt(MathUtils.roundHalfEven(points[startAt + j + 1].getX()), 14), TypeUtil.toInt(MathUtils.roundHalfEven(points[startAt + j + 1].getY()), 14)));
												lastPt = new IntPair(TypeUtil.toInt(MathUtils.roundHalfEven(points[startAt + j + 2].getX()), 14), TypeUtil.toInt(MathUtils.roundHalfEven(points[startAt + j + 2].getY()), 14));
												l.addItem(lastPt);

											}
											if (lastPt.getX() > maxw) {
												maxw = (int) lastPt.getX();
											}
											if (lastPt.getY() > maxh) {
												maxh = lastPt.getY();
											}
										}

									}
									break;
								}
								case 4: {
									int x1, y1;
									x = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									y = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									x1 = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									y1 = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									// Command 4 reads four values. It emits an escape record
									// before the first point, then a PathInfo(0, 1) record for the
									// second point. Only the second point becomes the current
									// point.
									inst.addItem(new EscapePathRecord(5, 9, (byte) 1));
									l.addItem(new IntPair(x, y));
									inst.addItem(new PathInfo(0, (byte) 1));

									lastPt = new IntPair(x1, y1);
									l.addItem(lastPt);

									if (lastPt.getX() > maxw) {
										maxw = (int) lastPt.getX();
									}
									if (lastPt.getY() > maxh) {
										maxh = lastPt.getY();
									}

									break;
								}
								case 5: {
									int x1, y1, x2, y2;
									x = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									y = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									x1 = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									y1 = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									x2 = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									y2 = TypeUtil.toInt(sheet.evaluate(doubles, bytes, values[ig++]), 13);
									// Command 5 reads six values and emits three points under one
									// PathInfo(1, 1) record. Only the third point updates the
									// current point and the maxima.
									inst.addItem(new PathInfo(1, (byte) 1));

									l.addItem(new IntPair(x, y));
									l.addItem(new IntPair(x1, y1));
									lastPt = new IntPair(x2, y2);
									l.addItem(lastPt);
									if (lastPt.getX() > maxw) {
										maxw = (int) lastPt.getX();
									}
									if (lastPt.getY() > maxh) {
										maxh = lastPt.getY();
									}
									break;
								}
							}
						}
						// Every path is closed in the instruction list with a type 4 record, even
						// when the path has no commands.
						inst.addItem(new PathInfo(4, (byte) 0));
						if (p.getWidth() > pw) {
							pw = (int) p.getWidth();
						}
						if (p.getHeight() > ph) {
							ph = (int) p.getHeight();
						}
					}
				}

				// For a resolved sheet, the largest declared path size is written. When no path
				// declared a positive size, the shape's own width or height times 21600 is used
				// instead.
				if (pathShape.getPathData().getSheet().getKind() != 0) {
					if (pw > 0) {
						props.getProperties().setProperty(new IntProperty(322, false, pw & 0xffffffffL));
					} else {
						props.getProperties().setProperty(new IntProperty(322, false, TypeUtil.convertToUInt(pathShape.getWidth() * 21600f, 13)));
					}

					if (ph > 0) {
						props.getProperties().setProperty(new IntProperty(323, false, ph & 0xffffffffL));
					} else {
						props.getProperties().setProperty(new IntProperty(323, false, TypeUtil.convertToUInt(pathShape.getHeight() * 21600f, 13)));
					}
				} else {

					// For an unresolved sheet, zero maxima keep the 21600 defaults set above. A
					// shape whose path count is 89 gets its height doubled.
					if (maxw != 0) {
						props.getProperties().setProperty(new IntProperty(322, false, maxw & 0xffffffffL));
					}
					if (maxh != 0) {
						if (pathShape.getPathCount() == 89) {
							maxh = maxh * 2;
						}
						props.getProperties().setProperty(new IntProperty(323, false, maxh & 0xffffffffL));
					}
				}


				if (l.size() > 0) {
					// The points are stored in property 325 with an element size of 8, each point
					// packed by IntPair.pack. The count is masked to 16 bits, so more than 65535
					// entries would wrap around.
					ArrayProperty a0 = new ArrayProperty(325, l.size() & 0xffff, 8);
					props.getProperties().setProperty(a0);
					for (int i = 0; i < l.size(); i++) {
						a0.setElement(i, l.get_Item(i).pack());
					}
				}
				if (inst.size() > 0) {
					if (inst.get_Item(inst.size() - 1).getType() != 4) {
						inst.addItem(new PathInfo(4, (byte) 0));
					}

					// The instruction records go into property 326 with an element size of 2. Each
					// stores the unsigned value of the record.
					ArrayProperty a1 = new ArrayProperty(326, inst.size() & 0xffff, 2);
					props.getProperties().setProperty(a1);
					for (int i = 0; i < inst.size(); i++) {
						a1.setElement(i, TypeUtil.toUInt(inst.get_Item(i).getValue(), 8));
					}
				}
			}
		}

		// The offset is copied before it is handed to computeAdjustValues.
		PointD ptPt = pathShape.getOffset().copy();
		int[] adjustValues = OperandCodes.computeAdjustValues(pathShape.getPathData().getRows(), pathShape.getPathData().getCurrentIndex(), (float) ptPt.x, (float) ptPt.y);
		for (int i = 0; i < adjustValues.length; i++) {
			// The adjust values go to consecutive properties starting at 327, so value i is
			// written to 327 + i.
			IntProperty adjustProp = new IntProperty(327 + i, adjustValues[i] & 0xFFFFFFFFL);

			props.getProperties().setProperty(adjustProp);
		}

		// Record 383 stays only if it ended up with at least one flag set.
		if ((rec.getFlags() & 0xFFFFFFFFL) == 0) {
			props.getProperties().removeProperty(383);
		}
		byte flags = pathShape.getLockFlags();
		// A lock flags value of -1 means none are set, so property 772 is written only for other
		// values.
		if (flags != -1) {

			IntProperty a2 = new IntProperty(772, flags & 0xFFFFFFFFL);

			props.getProperties().setProperty(a2);
		}
	}

	/**
	 * Writes a shape type into the text format record. Pictures, OLE objects, group wrappers and
	 * operation containers always get type 75. Other shapes that are not path shapes are left
	 * unchanged.
	 */
	static void applyFillMode(ShapeFormatBase formatBase) {
		Shape5 shape = formatBase.findShape();
		FlagRecord2 chars = formatBase.getTextFormat();
		if ((TypeUtil.cast(shape, PictureFrame.class) != null | TypeUtil.cast(shape, OleObject.class) != null | TypeUtil.cast(shape, GroupWrapper.class) != null | TypeUtil.cast(shape, OperationContainer.class) != null)) {
			chars.setShapeType(75);
			chars.setHasShapeType(true);
		} else {
			PathShape pathShape = TypeUtil.cast(shape, PathShape.class);
			if (pathShape == null) {
				return;
			}
			// A path shape with path count -1 copies the type and its has-flag from existing shape
			// type info. Without that info it falls through to the mapping, where -1 gives type 1
			// but the has-flag is set to false.
			if (pathShape.getPathCount() == -1 && shape.getTextStyles().getShapeTypeInfo() != null) {
				chars.setShapeType(shape.getTextStyles().getShapeTypeInfo().getShapeType());
				chars.setHasShapeType(shape.getTextStyles().getShapeTypeInfo().hasShapeType());
			} else {

				int templateType = mapShapeType(pathShape.getPathCount());

				if (templateType != 0) {
					chars.setShapeType(templateType);
					chars.setHasShapeType(pathShape.getPathCount() != -1);
				} else {
					// An unmapped type keeps whatever shape type was already stored and only
					// clears its has-flag.
					chars.setHasShapeType(false);
				}
			}
		}
	}

	// 0 means the shape has no preset mapping and needs explicit geometry
	private static int mapShapeType(int shapeType) {
		// -1 and 5 both give 1. Any unlisted value gives 0.
		switch (shapeType) {
			case 1:
				return 20;
			case 3:
				return 5;
			case 4:
				return 6;
			case -1:
				return 1;
			case 5:
				return 1;
			case 6:
				return 4;
			case 7:
				return 7;
			case 10:
				return 56;
			case 11:
				return 9;
			case 13:
				return 10;
			case 16:
				return 187;
			case 17:
				return 12;
			case 20:
				return 58;
			case 23:
				return 59;
			case 24:
				return 92;
			case 25:
				return 60;
			case 26:
				return 2;
			case 34:
				return 21;
			case 35:
				return 3;
			case 37:
				return 15;
			case 38:
				return 55;
			case 44:
				return 13;
			case 45:
				return 66;
			case 46:
				return 68;
			case 47:
				return 67;
			case 49:
				return 94;
			case 51:
				return 69;
			case 52:
				return 70;
			case 56:
				return 77;
			case 57:
				return 78;
			case 58:
				return 79;
			case 59:
				return 80;
			case 60:
				return 81;
			case 61:
				return 82;
			case 68:
				return 102;
			case 69:
				return 103;
			case 70:
				return 104;
			case 71:
				return 105;
			case 73:
				return 16;
			case 74:
				return 22;
			case 75:
				return 73;
			case 77:
				return 183;
			case 78:
				return 184;
			case 79:
				return 96;
			case 80:
				return 71;
			case 81:
				return 72;
			case 82:
				return 65;
			case 83:
				return 84;
			case 90:
				return 85;
			case 91:
				return 86;
			case 92:
				return 87;
			case 93:
				return 88;
			case 94:
				return 185;
			case 95:
				return 186;
			case 96:
				return 32;
			case 97:
				return 33;
			case 98:
				return 34;
			case 99:
				return 35;
			case 100:
				return 36;
			case 101:
				return 37;
			case 102:
				return 38;
			case 103:
				return 39;
			case 104:
				return 40;
			case 105:
				return 41;
			case 106:
				return 42;
			case 107:
				return 43;
			case 108:
				return 44;
			case 109:
				return 45;
			case 110:
				return 46;
			case 111:
				return 47;
			case 112:
				return 48;
			case 113:
				return 49;
			case 114:
				return 50;
			case 115:
				return 51;
			case 116:
				return 52;
			case 117:
				return 61;
			case 118:
				return 62;
			case 119:
				return 63;
			case 120:
				return 106;
			case 122:
				return 53;
			case 123:
				return 54;
			case 124:
				return 107;
			case 125:
				return 108;
			case 127:
				return 97;
			case 128:
				return 98;
			case 129:
				return 64;
			case 130:
				return 188;
			case 131:
				return 11;
			case 132:
				return 109;
			case 133:
				return 110;
			case 134:
				return 111;
			case 135:
				return 112;
			case 136:
				return 113;
			case 137:
				return 114;
			case 138:
				return 115;
			case 139:
				return 116;
			case 140:
				return 117;
			case 141:
				return 118;
			case 142:
				return 119;
			case 144:
				return 121;
			case 145:
				return 122;
			case 146:
				return 123;
			case 147:
				return 124;
			case 149:
				return 126;
			case 150:
				return 127;
			case 151:
				return 128;
			case 152:
				return 129;
			case 153:
				return 130;
			case 154:
				return 131;
			case 155:
				return 132;
			case 156:
				return 133;
			case 157:
				return 134;
			case 158:
				return 135;
			case 159:
				return 176;
			case 160:
				return 177;
			case 161:
				return 189;
			case 162:
				return 190;
			case 163:
				return 191;
			case 164:
				return 192;
			case 165:
				return 193;
			case 166:
				return 194;
			case 167:
				return 195;
			case 168:
				return 196;
			case 169:
				return 197;
			case 170:
				return 198;
			case 171:
				return 199;
			case 172:
				return 200;
			// A zero result is what makes convertGeometry build explicit path properties, and it
			// makes applyFillMode clear the has-flag.
			default:
				return 0;
		}
	}
}
