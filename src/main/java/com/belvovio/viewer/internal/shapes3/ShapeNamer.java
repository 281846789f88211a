/*
 * Finishes a loaded shape and, for most kinds, gives it a default name. When the loader's blob is
 * valid and its kind is not 1, the restored content is patched up: group children are hidden, the
 * frame is restored, the path level is defaulted and endpoints are read. The method then returns
 * without naming. Otherwise the kind picks a converter and a name prefix, and an unnamed element
 * gets that prefix plus a number taken from its shape id.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord;
import java.util.Iterator;

class ShapeNamer
{
    static void nameShape(ShapeLoader shapeLoader)
    {
        // Kind 1 is handled as a group in the switch below even when its blob is valid.
        if (shapeLoader.isBlobValid() && shapeLoader.getKind() != 1)
        {
            Shape5 shape5 = ContentRestorer.restoreContent(shapeLoader);
            // A null restore falls through to the kind-based path.
            if (shape5 != null)
            {
                GroupShapeBuilder groupShapeBuilder =
                        TypeUtil.cast(shapeLoader.getHandler(), GroupShapeBuilder.class);

                // When the handler builds a group but the restored content is not a group shape,
                // every child loader is hidden.
                if (groupShapeBuilder != null && TypeUtil.cast(shape5, GroupShape2.class) == null)
                {
                    Iterator iterator = groupShapeBuilder.getChildren().iterator();
                    try {
                        while (iterator.hasNext())
                        {
                            ShapeLoader shapeLoader2 = (ShapeLoader) iterator.next();
                            shapeLoader2.setVisible(false);
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }

                // The frame read before the placeholder check is set back if the frame is empty
                // afterwards.
                ShapeFrame2 shapeFrame = shape5.getShapeFrameInternal();
                PlaceholderChecker.check(shapeLoader);
                if (shape5.getShapeFrameInternal().toRectangle().isEmpty())
                {
                    shape5.setShapeFrame(shapeFrame);
                }
                PathShape pathShape = TypeUtil.cast(shape5, PathShape.class);
                // An unset level of -1 is replaced by 5.
                if (pathShape != null && pathShape.getPathData().getLevel() == -1)
                {
                    pathShape.getPathData().setLevel(5);
                }

                // This content comes from the handler rather than from shape5, and its frame is
                // checked on its own.
                Shape5 shape5CreatedByShapeLoader = (Shape5) shapeLoader.getHandler().getContent();

                if (((ShapeFrame2) shape5CreatedByShapeLoader.getShapeFrameCopy())
                        .toRectangle().isEmpty())
                {
                    ContainerRecord container = shapeLoader.getDataContainer();
                    if (container == null)
                    {
                        // Without a data container this returns before shape5.notifyUpdate is
                        // called.
                        return;
                    }
                    PointD pointD1 = new PointD();
                    PointD pointD2 = new PointD();
                    TextSpacingState textSpacingState = new TextSpacingState();
                    // Out values come back through one-element arrays.
                    PointD[] startPoints = {pointD1};
                    PointD[] endPoints = {pointD2};
                    TextSpacingState[] spacingStates = {textSpacingState};
                    EndpointReader.getEndpoints(container, startPoints, endPoints, spacingStates);
                    // Values are copied back from the arrays because the callee may put new
                    // objects into them.
                    startPoints[0].copyTo(pointD1);
                    endPoints[0].copyTo(pointD2);
                    spacingStates[0].copyTo(textSpacingState);

                    shape5CreatedByShapeLoader.setEndpoints(pointD1.copy(), pointD2.copy(), textSpacingState.copyOf());
                }
                shape5.notifyUpdate();

                return;
            }
        }

        // Kinds that set no prefix (default, 7, 8 and 15) keep this starting value.
        String str = StringUtil.DEFAULT_FONT;
        switch (shapeLoader.getKind())
        {
            default:
                ShapeNameResolver.resolveName(shapeLoader);
                break;
            case 1:
                ShapeFormatter.applyItemEffects(shapeLoader);
                str = "Group ";
                break;
            case 3:
            {
                ShapeAdjuster.adjustShape(shapeLoader);
                LevelOwner levelOwner =
                        TypeUtil.cast(shapeLoader.getHandler().getContent(), LevelOwner.class);

                // A text frame of type 1 gives the prefix WordArt, a text box gives Text Box, and
                // anything else takes its auto shape type name.
                if (levelOwner.getTextFrame() != null &&
                        (((TextFrame) levelOwner.getTextFrame()).getFrameFormat().getTextType())
                        == 1) {
                    str = "WordArt ";
                }
                else if (levelOwner.isTextBox())
                {
                    str = "Text Box ";
                }
                else
                {
                    str =
                            StringUtil.concat(
                                    EnumConverter.fromValue(AutoShapeType.class, levelOwner.getShapeType()), " ");
                }
                break;
            }
            case 4:
                TableLayout2.layoutTable(shapeLoader);
                str = "Table ";
                break;
            case 7:
                ShapeBuilder2.buildShape(shapeLoader);
                break;
            case 8:
                ShapeAdjustmentApplier.applyAdjustments(shapeLoader);
                break;
            case 9:
                ShapeStyleApplier.applyShapeStyle(shapeLoader);
                str = "Picture ";
                break;
            case 10:
            case 11:
            case 12:
            {
                OleFrameConverter.convertOleObjectFrame(shapeLoader);
                AudioShape audio = TypeUtil.cast(shapeLoader.getHandler().getContent(), AudioShape.class);

                // Audio and video shapes use their folder or encoded name as the prefix when it is
                // not empty.
                if (audio != null && !StringUtil.isEmpty(audio.audioFolder))
                {
                    str = audio.audioFolder;
                }
                break;
            }
            case 13:
            {
                VideoShapeConverter.convertVideoShape(shapeLoader);
                VideoShape video = TypeUtil.cast(shapeLoader.getHandler().getContent(), VideoShape.class);

                if (video != null && !StringUtil.isEmpty(video.encodedName))
                {
                    str = video.encodedName;
                }
                break;
            }
            case 14:
                OleShapeConverter.convertOleObject(shapeLoader);
                str = "Object ";
                break;
            case 15:
                OleShapeConverter.convertOleControl(shapeLoader);
                break;
        }

        // Naming happens only when the prefix is non-empty and the element has no name yet.
        if (!(StringUtil.isEmpty(str)))
        {
            ShapeElement shapeElement = (ShapeElement) shapeLoader.getHandler().getContent();
            if (StringUtil.isEmpty(shapeElement.getName()))
            {
                // Chart and SmartArt shapes get the bare prefix; all others get the prefix plus a
                // number.
                if (!( TypeUtil.isInstance(shapeElement, ChartShape.class) ||
                        TypeUtil.isInstance(shapeElement, SmartArtShape.class) ))
                {
                    // Example: shape id 1042 formats as 0412, its last two characters 12 parse,
                    // and a table is named Table 12. If they do not parse, no name is set.
                    String str2 = UInt32.formatWithFormat(shapeLoader.getShapeId(), "X4");

                    // The name gets the last two characters of the hex shape id, if they parse as a number.
                    int[] i = new int[]{0};
                    boolean parsed = IntUtils.tryParseDefault(StringUtil.substring(str2, str2.length() - 2), i);
                    int intVal = i[0];

                    if (parsed)
                    {
                        shapeElement.setName(StringUtil.concat(str, IntUtils.toStringInvariant(intVal)));
                    }

                }
                else
                {
                    shapeElement.setName(str);
                }
            }
        }
    }
}
