package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadColor;
import com.belvovio.viewer.internal.cad.dxf.defaults.ColorPalette2;
import com.belvovio.viewer.internal.core.imaging.cad.impl.fonts.FontFace;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.cad.hatch.CadTextPathBuilder;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.cad.objects.CadColorObject;
import com.belvovio.viewer.internal.cad.objects.CadExtrusionData;
import com.belvovio.viewer.internal.cad.objects.CadExtrusionFull;
import com.belvovio.viewer.internal.cad.objects.ExtendedPointObject;
import com.belvovio.viewer.internal.cad.objects.HandleIntObject;
import com.belvovio.viewer.internal.cad.objects.LongValueObject;
import com.belvovio.viewer.internal.cad.objects.MatrixObject;
import com.belvovio.viewer.internal.cad.objects.ObjectReader;
import com.belvovio.viewer.internal.cad.objects.Point3DArrayObject;
import com.belvovio.viewer.internal.cad.objects.Point3DCollectionObject;
import com.belvovio.viewer.internal.cad.objects.Point3DListObject;
import com.belvovio.viewer.internal.cad.objects.Point3DObject;
import com.belvovio.viewer.internal.cad.objects.Viewport2DObject;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.imaging.cad.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.spline.ArcSampler;
import com.belvovio.viewer.internal.cad.spline.CadColorResolver;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.cad.spline.StringComparator;
import com.belvovio.viewer.internal.cad.spline.TextUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;

import java.util.Iterator;

/**
 * A utility class to convert CAD entities to graphics paths using a specified
 * state context.
 */
public abstract class CadEntityConverter extends AbstractCadEntityRenderer {

        /**
         * Converts in memory CAD object and its sub objects to graphics for drawing.
         *
         * @param entity The current entity.
         * @param RendererLayoutBase The rendering layout.
         * @param state The global graphics state.
         * @return A graph with the converted sub-entities, or null if nothing was converted.
         */
        @Override
        public Element2 buildGeometry(CadEntityBase entity, CadLayoutRenderer RendererLayoutBase, StyleWeightPair state) {

                ItemList<ObjectReader> commands = this.getCommands(entity, RendererLayoutBase);
                String lineTypeName = entity.getLineTypeName();
                String layerName = entity.getLayerName();
                boolean isWhiteBackground = false;
                if (RendererLayoutBase.getPageSettings() != null) {
                        // The background is treated as white for every draw type mode except
                        // UseDrawColor. Without page settings it stays false, and resolveColor
                        // then never adjusts colours.
                        isWhiteBackground = RendererLayoutBase.getPageSettings().getDrawTypeMode() != CadDrawTypeMode.UseDrawColor;
                }

                // Colour id 256 keeps the caller's style. Any other id starts from the subclass
                // brush. state1 is then mutated by colour and layer commands and reset after each
                // converted primitive.
                StyleWeightPair state1 = new StyleWeightPair(entity.getColorId() == 256 ? state.getStyle() : this.createBrush(RendererLayoutBase, state), state.getWeight());

                // Layer handles are sorted with StringComparator because layer commands carry an
                // index into this sorted order. findLayerTable relies on that order and on the
                // list having one entry per layer table row.
                ItemList<String> listOfLayerName = new ItemList<String>();
                for (CadLayerTable obj : (Iterable<CadLayerTable>) RendererLayoutBase.getCadImage().getLayerTable())
                        listOfLayerName.addItem(obj.getObjectHandle());
                listOfLayerName.sort(new StringComparator());

                ItemList<String> listOfLineTypeName = new ItemList<String>();

                Iterator iterator = RendererLayoutBase.getCadImage().getLineTypeTable().getValues().iterator();
                try {

                        while (iterator.hasNext()) {
                                CadLineTypeTableObject obj = (CadLineTypeTableObject) iterator.next();
                                listOfLineTypeName.addItem(obj.getObjectHandle());

                        }
                } finally {
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                        }
                }

                // Sorted for the same reason as the layer handles. Line type commands index into
                // this sorted list, not into table order.
                listOfLineTypeName.sort(new StringComparator());

                // prepare primitive with line type support
                GraphicsPath primitive = LineTypeHelper.createPath(state, entity.getLineTypeName(), entity.getLayerName(), entity.getLineScale(), RendererLayoutBase);

                // The bottom of this stack is the root primitive that is returned. Each 0x1c must
                // match an earlier 0x1b so that the root is never popped and peek always has an
                // element.
                Stack2<GraphicsPath> primitivesStack = new Stack2<GraphicsPath>();
                primitivesStack.push(primitive);

                // The top of this stack is always the current transform. Each 0x1d/0x1e push needs
                // a matching 0x1f, and the identity matrix at the bottom must stay in place for
                // peek to succeed.
                Stack2<Matrix4x4> transformationsStack = new Stack2<Matrix4x4>();
                Matrix4x4 transform = new Matrix4x4();
                transformationsStack.push(transform);

                Iterator<ObjectReader> iterator1 = commands.iterator();
                try {
                        while (iterator1.hasNext()) {
                                ObjectReader command = iterator1.next();
                                switch (command.getObjectType()) {
                                        case 0x10: //Layer
                                                CadLayerTable    layer = findLayerTable(RendererLayoutBase, command, listOfLayerName);
                                                if (layer != null) {
                                                        layerName  = layer.getName();
                                                        state1.setStyle(resolveColor(layer.getColorId(), isWhiteBackground, RendererLayoutBase.getBackgroundColor2(), RendererLayoutBase.getLayoutSettings(), state1.getStyle()));
                                                }

                                                break;
                                        case 0x12: //LineType
                                                String foundLineTypeName = findLineTypeName(RendererLayoutBase, command, listOfLineTypeName);
                                                if (foundLineTypeName == null)
                                                        foundLineTypeName = lineTypeName;
                                                lineTypeName = foundLineTypeName;
                                                break;
                                        case 0x16: //Color
                                                state1.setStyle(resolveColor(((CadColorObject) command).findStringEnd(), isWhiteBackground, RendererLayoutBase.getBackgroundColor2(), RendererLayoutBase.getLayoutSettings(), state1.getStyle()));
                                                break;
                                        // The nested primitive is built from the global state and
                                        // the entity's own line type and layer, not from any
                                        // override set by earlier commands. It is attached to the
                                        // current primitive before becoming current, so it ends up
                                        // inside the tree.
                                        case 0x1b: // nested primitive with viewport content
                                                GraphicsPath newPrimitive = LineTypeHelper.createPath(state, entity.getLineTypeName(), entity.getLayerName(), entity.getLineScale(), RendererLayoutBase);
                                                primitive.addChild(newPrimitive);
                                                primitive = newPrimitive;
                                                primitivesStack.push(newPrimitive);
                                                GraphicsPath shape = convertPath2D(RendererLayoutBase, (Viewport2DObject) command, transform);
                                                // The viewport outline is converted with the
                                                // transform that is current when the nested
                                                // primitive opens.
                                                primitive.setViewportContent(shape);
                                                break;
                                        case 0x1c: // end of nested primitive
                                                primitivesStack.pop();
                                                primitive = primitivesStack.peek();
                                                break;
                                        case 0x1d: // apply transformation
                                        case 0x1e:
                                                // Each new matrix is multiplied onto the right of
                                                // the current one, so nested transforms compose with
                                                // every enclosing transform still applied.
                                                transform = Matrix4x4.multiply(transform, ((MatrixObject) command).getMatrix());
                                                transformationsStack.push(transform);
                                                break;
                                        case 0x1f: // restore transformation
                                                transformationsStack.pop();
                                                transform = transformationsStack.peek();
                                                break;
                                        // The one-element arrays act as in/out parameters. After a
                                        // successful conversion convertCommand resets them to the
                                        // entity's line type and layer, so a layer, line type or
                                        // colour command affects only the next converted
                                        // primitive.
                                        default:
                                                String[] refArr = new String[]{lineTypeName};
                                                String[] refArr1 = new String[]{layerName};
                                                primitive.addChild(convertCommand(entity, RendererLayoutBase, state, command, state1, transform, refArr, refArr1));
                                                lineTypeName = refArr[0];
                                                layerName = refArr1[0];
                                                break;

                                }
                        }
                } finally {
                        if (TypeHelper.isInstance(iterator1, Disposable.class)) {
                                ((Disposable) iterator1).dispose();
                        }
                }

                // After balanced 0x1b/0x1c pairs, primitive is the root again. null is returned
                // when no command added anything.
                return primitive.getChildCount() > 0 ? primitive : null;
        }

        /**
         * Converts in memory CAD object and its sub objects to Vector3 for displaying.
         *
         * @param entity The current entity.
         * @param RendererLayout The rendering layout.
         * @return An array with the converted sub-entities.
         */
        @Override
        public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer RendererLayout) {

                ItemList<Vector3> boundsList = new ItemList<Vector3>();

                // Bounds are collected only when the image has exactly one layout. Otherwise the
                // list is returned empty.
                if (RendererLayout.getCadImage().getLayoutCount() != 1) {
                        return boundsList;
                }

                ObjectReader command;
                Matrix4x4 transform;

                ItemList<ObjectReader> commands = this.getCommands(entity, RendererLayout);

                Stack2<Matrix4x4> transformationsStack = new Stack2<Matrix4x4>();
                transform = new Matrix4x4();
                transformationsStack.push(transform);
                Iterator<ObjectReader> commandsIterator = commands.iterator();
                try {
                        while (commandsIterator.hasNext()) {
                                command = commandsIterator.next();
                                switch (command.getObjectType()) {

                                        // Circle, arc and face points are taken without the
                                        // accumulated transform, matching how buildGeometry draws
                                        // them. Polyline and text points include it.
                                        case 0x02: //Circle
                                                boundsList.addRange(ArrayUtils2.asList(circleToPoints(RendererLayout, command)));
                                                break;

                                        case 0x04: //Arc
                                                boundsList.addRange(ArrayUtils2.asList(arcToPoints(RendererLayout, command)));
                                                break;

                                        case 0x07: //three-dimensional face

                                                boundsList.addRange(ArrayUtils2.asList(faceToPoints(RendererLayout, command)));

                                                break;

                                        // The transform stack follows the same push and pop rules
                                        // as in buildGeometry, so polyline and text bounds match
                                        // their drawn position.
                                        case 0x1d: // apply transformation

                                        case 0x1e:
                                                transform = Matrix4x4.multiply(transform, ((MatrixObject) command).getMatrix());
                                                transformationsStack.push(transform);
                                                break;
                                        case 0x1f: // restore transformation
                                                transformationsStack.pop();
                                                transform = transformationsStack.peek();
                                                break;
                                        // Only type 0x06 contributes here. Types 0x09 and 0x20 are
                                        // drawn by buildGeometry but add no bounds.
                                        case 0x06: //Polyline
                                                boundsList.addRange(ArrayUtils2.asList(polylineToPoints(RendererLayout, command, transform)));

                                                break;
                                        case 0x0a: // text
                                        case 0x0b:
                                        case 0x24:
                                        case 0x26:
                                                boundsList.addRange(convertTextOutline(RendererLayout, (CadExtrusionData) command, transform));

                                                break;
                                }
                        }

                } finally {
                        if (TypeHelper.isInstance(commandsIterator, Disposable.class)) {
                                ((Disposable) commandsIterator).dispose();
                        }
                }

                return boundsList;
        }

        /**
         * Supplies the entity's own colour. It is used when the colour id is not 256 and as the
         * fill for faces, meshes and background-coloured polylines.
         */
        protected abstract Color2 createBrush(final CadLayoutRenderer layout, StyleWeightPair state);

        /**
         * Gets all sub-commands for the past entity.
         *
         * @param entity The current entity.
         * @param layout The rendering layout.
         * @return A list of sub-commands for the past entity.
         */
        protected abstract ItemList<ObjectReader> getCommands(final CadEntityBase entity, final CadLayoutRenderer layout);

        /**
         * Converts an object to a graphics path
         *
         * @param entity The current entity.
         * @param layout The layout settings
         * @param state The global graphics state.
         * @param obj The command or object to convert.
         * @param brushState The current brush.
         * @param transform The current transformation.
         * @param lineTypeName The line type name.
         * @param layerName The layer level.
         * @return A graphics path corresponding to the specified command or
         * null if nothing was converted.
         */
        private GraphicsPath convertCommand(final CadEntityBase entity, final CadLayoutRenderer layout, final StyleWeightPair state, final ObjectReader obj, StyleWeightPair brushState, Matrix4x4 transform, String[] lineTypeName,
                                            String[] layerName) {
                GraphicsPath result = new GraphicsPath();
                switch (obj.getObjectType()) {
                        case 0x02: //Circle

                                result.addChild(convertCircleEntity(layout,
                                        brushState, lineTypeName[0], layerName[0], entity,
                                        obj, transform));

                                break;
                        case 0x04: //Arc
                                result.addChild(convertArcEntity(layout,
                                        brushState, lineTypeName[0], layerName[0], entity,
                                        obj, transform));

                                break;
                        case 0x06: //Polyline
                        case 0x20:
                                result.addChild(convertPolylineEntity(layout, obj, brushState, lineTypeName[0], layerName[0], entity, transform));
                                break;
                        case 0x07: //three-dimensional face
                                result.addChild(convertFaceEntity(layout, obj, brushState, lineTypeName[0], layerName[0], entity, transform));
                                break;
                        case 0x09:
                                result.addChild(convertMeshEntity(layout, obj, brushState, lineTypeName[0], layerName[0], entity, transform));
                                break;
                        case 0x0a: // text
                        case 0x0b:
                        case 0x24:
                        case 0x26:
                                result.addChild(convertTextEntity(layout, (CadExtrusionData) obj, brushState, transform));
                                break;

                }


                // State is reset only when something was converted. Overrides therefore survive
                // commands of unhandled types and carry on to the next drawable one.
                if (result.getChildCount() > 0) {
                        restoreState(entity, state, brushState, lineTypeName, layerName);
                        return result;
                }

                return null;
        }

        /**
         * Resets the per-primitive overrides: the style returns to the global style, and the line
         * type and layer return to the entity's own values.
         */
        private static void restoreState(CadEntityBase entity, StyleWeightPair globalState, StyleWeightPair localState,
                                         String[] lineTypeName, String[] layerName) {
                // restore brush and color
                localState.setStyle((globalState.getStyle()));

                // restore other state
                lineTypeName[0] = entity.getLineTypeName();
                layerName[0] = entity.getLayerName();
        }

        /**
         * Finds the layer table by handle the layer object reference refers to.
         *
         * @param layout The rendering layout.
         * @param obj The object to find the layer to.
         * @param layerList The list of all layer handles.
         * @return A layer table or null.
         */
        private static CadLayerTable findLayerTable(CadLayoutRenderer layout, ObjectReader obj, ItemList<String> layerList) {
                // The handle index must lie in [0, layer table size). Negative or larger values
                // give null, and the caller then keeps the current layer and colour.
                HandleIntObject        layerObject = (HandleIntObject) obj;
                if (layerObject.findStringEnd() < 0)
                        return null;
                if (layerObject.findStringEnd() >= layout.getCadImage().getLayerTable().size())
                        return null;


                CadLayerTable    layer = (CadLayerTable) layout.getCadImage().getLayerTable().get_Item(layerObject.findStringEnd());
                // The index selects from the sorted handle list, not from table order. That handle
                // is then matched against the table and resolved by name. When no table entry
                // carries the handle, the entry at the raw index in table order is returned
                // instead.
                String layerHandle = (layerList.get_Item(layerObject.findStringEnd()));


                for (CadLayerTable item : (Iterable<CadLayerTable>) layout.getCadImage().getLayerTable()) {
                        if (Strings.equal(item.getObjectHandle(), layerHandle))
                                return layout.getCadImage().getLayerTable().getLayer(item.getName());

                }

                return layer;
        }

        /**
         * Finds the line type by handle the line type object reference refers
         * to.
         *
         * @param layout The rendering layout.
         * @param obj The object to find the line type to.
         * @param lineTypeList The list of all line type handles.
         * @return The name of the line type.
         */
        private static String findLineTypeName(CadLayoutRenderer layout, ObjectReader obj, ItemList<String> lineTypeList) {
                // Returns null when the index is out of range or no line type carries the selected
                // handle. The caller then keeps its current line type name.
                LongValueObject ltObject = (LongValueObject) obj;
                // the index is compared as an unsigned value
                if (lineTypeList.size() > (ltObject.findStringEnd() & 0xffffffffL)) {
                        String lineTypeHandle = lineTypeList.get_Item((int) (ltObject.findStringEnd()));

                        Iterator lineTypeObjectIterator = layout.getCadImage().getLineTypeTable().getValues().iterator();
                        try {
                                while (lineTypeObjectIterator.hasNext()) {
                                        CadLineTypeTableObject lineTypeObject = (CadLineTypeTableObject) lineTypeObjectIterator.next();
                                        if (Strings.equal(lineTypeObject.getObjectHandle(), lineTypeHandle))
                                                return lineTypeObject.getName();
                                }
                        } finally {
                                if (TypeHelper.isInstance(lineTypeObjectIterator, Disposable.class)) {
                                        ((Disposable) lineTypeObjectIterator).dispose();
                                }
                        }
                }


                return null;
        }

        /**
         * Resolve a color within a background color and layout settings into a
         * color value.
         *
         * @param colorId The color identifier.
         * @param isWhiteBackground A value indicating whether the background is
         * white.
         * @param backgroundColor2 The background color.
         * @param layoutSettings The layout settings.
         * @param defaultColorId The color returned when no adjustment applies.
         * @return The resolved color.
         */
        private static Color2 resolveColor(int colorId, boolean isWhiteBackground, Color2 backgroundColor2, ColorPalette2 layoutSettings, Color2 defaultColorId) {
                // The colour id is narrowed to short, so ids above 32767 wrap. Id 0, or any
                // background that is not white, returns defaultColorId unchanged, which is the
                // current style.
                CadColor color = new CadColor((short) colorId, layoutSettings);

                if (colorId != 0 && isWhiteBackground)
                        return CadColorResolver.adjustColorForContrast(Color2.fromSystemColor(color.getColor().getSystemColor()), backgroundColor2, layoutSettings, colorId);
                else
                        return defaultColorId;
        }

        /**
         * Converts a CadExtrusionData object to a Vector3 primitive.
         *
         * @param layout The rendering layout.
         * @param data The object to convert.
         * @param state The global graphics state.
         * @param transform The current transformation.
         * @return A vector primitive corresponding to the specified object or
         * null.
         */
        private static Element2 convertTextEntity(CadLayoutRenderer layout, CadExtrusionData data, StyleWeightPair state, Matrix4x4 transform) {
                Matrix4x4 m = computeTextTransform(data, transform);
                // SHX rendering requires a name ending in ".shx", at least one loaded shape file,
                // and data of type CadExtrusionFull. The big font name is read from that type's
                // description. Any other case draws the label with Arial glyphs.
                if ((data.getName() != null && Strings.endsWith(data.getName(), ".shx")) && layout.shapeFiles != null && layout.shapeFiles.length != 0 && TypeHelper.isTypeOf(data, CadExtrusionFull.class)) {
                        return convertShxText(data, layout, state, m);
                }
                return CadTextLayout.buildGlyphs(layout, state, "Arial", data.getLabel(), data.getThickness(), m, true);
        }

        /**
         * Produces outline points for bounds using the same transform as convertTextEntity, so
         * measured and drawn text line up.
         */
        private static ChunkIterable<Vector3> convertTextOutline(CadLayoutRenderer layout, CadExtrusionData data, Matrix4x4 transform) {
                Matrix4x4 m = computeTextTransform(data, transform);
                return CadTextLayout.buildGlyphRows(layout, "Arial", data.getLabel(), data.getThickness(), true, m);
        }

        /**
         * Composes the accumulated transform, a translation to the insertion point, then an x-only
         * scale by getScale() and a Z rotation. The scale and rotation are combined before being
         * appended, so the scale stays along the text's own baseline rather than the drawing's
         * x-axis.
         */
        private static Matrix4x4 computeTextTransform(CadExtrusionData data, Matrix4x4 transform) {
                Matrix4x4 m = Matrix4x4.multiply(transform, Matrix4x4.translation(data.getInsertionPoint().getX(), data.getInsertionPoint().getY(), data.getInsertionPoint().getZ()));
                // The rotation is passed in degrees, taken from the direction vector. For example,
                // direction (0, 1) gives atan2(1, 0) = 90 and direction (-1, 0) gives 180.
                float angle = GeometryUtils.radToDeg(MathOps.atan2(data.getDirection().getY(), data.getDirection().getX()));
                m = Matrix4x4.multiply(m,
                        Matrix4x4.multiply(Matrix4x4.rotationZ(angle), Matrix4x4.scale(data.getScale(), 1.0, 1.0)));
                return m;
        }

        private static Element2 convertShxText(CadExtrusionData data, CadLayoutRenderer layout, StyleWeightPair state, Matrix4x4 m) {
                CanvasGroup resultSvgText = new CanvasGroup();
                layout.getPageTransform();
                // import font pair
                String shxPrimFontName = data.getName();
                // The description is treated as the big font name. A null description means no big
                // font is requested.
                String shxBigFontName = TypeHelper.cast(data, CadExtrusionFull.class).getDescription();

                FontFace[] hfTemp = CadTextPathBuilder.selectFontPair(layout.shapeFiles, Strings.normalize(shxPrimFontName), shxBigFontName == null ? null : Strings.normalize(shxBigFontName));
                FontFace HShxPrimary = hfTemp[0];
                FontFace HShxBig = hfTemp[1];

                // Falls back to Arial glyphs when neither font of the pair is found.
                if (HShxPrimary == null && HShxBig == null) {
                        return CadTextLayout.buildGlyphs(layout, state, "Arial", data.getLabel(), data.getThickness(), m, true);
                }

                // Glyph measurement prefers the big font and uses the primary font when no big
                // font is found.
                FontFace HShx = HShxBig == null ? HShxPrimary : HShxBig;

                double thickness = data.getThickness();
                String text = TextUtils.formatText(data.getLabel());
                // The start position is the translation column of the combined text transform, so
                // it already includes the insertion point.
                Cad3DPoint position = new Cad3DPoint(m.getElements()[0][3], m.getElements()[1][3]);

                // measureTextWidth fills resultSvgText. A width of -1 means the SHX layout failed,
                // and the text is redrawn with Arial instead.
                double width = CadTextPathBuilder.measureTextWidth(text, thickness, layout, new FontFace[]{HShxPrimary, HShxBig, HShx}, state, position, data.getScale(), resultSvgText);
                return width == -1 ? CadTextLayout.buildGlyphs(layout, state, "Arial", data.getLabel(), data.getThickness(), m, true) : resultSvgText;
        }


        /**
         * Converts an arc object to a graphics path.
         *
         * @param layout The rendering layout.
         * @param brushState The current brush state.
         * @param lineTypeName The line type name.
         * @param layer The layer name.
         * @param entity The current entity.
         * @param obj The object to convert.
         * @param transform The current transformation.
         * @return A graphics path corresponding to the specified object.
         */
        private static GraphicsPath convertArcEntity(CadLayoutRenderer layout, StyleWeightPair brushState, String lineTypeName, String layer, CadEntityBase entity, ObjectReader obj, Matrix4x4 transform) {
                // prepare primitive with line type support
                GraphicsPath result = LineTypeHelper.createPath(brushState, lineTypeName, layer, entity.getLineScale(), layout);
                Subpath subpath = Subpath.fromPointsClosed(arcToPoints(layout, obj), false);
                result.addChild(subpath);

                return result;
        }

        /**
         * Uses the members as the code reads them. getEndPoint is the normal, getStartPoint the
         * start direction, and getThickness both radii. getRadius, converted from radians to
         * degrees, is passed where circleToPoints passes 360, so it serves as the sweep.
         */
        private static Vector3[] arcToPoints(CadLayoutRenderer layout, ObjectReader obj) {
                ExtendedPointObject        arcObj = (ExtendedPointObject) obj;

                // Center coordinates within 1.0e-4 of zero are snapped to exactly 0, so
                // computeArcAngle takes its axis branches for them.
                Cad3DPoint position = new Cad3DPoint(arcObj.getCenter().getX(), arcObj.getCenter().getY(), arcObj.getCenter().getZ());
                float startAngle = 0;
                float scale =  1;
                // correct values close to zero
                if (MathOps.abs(position.getX()) < 1.0e-4f) position.setX(0);
                if (MathOps.abs(position.getY()) < 1.0e-4f) position.setY(0);

                float radius = GeometryUtils.radToDeg(arcObj.getRadius());

                // prepare arguments
                Vector4 inputNormals = new Vector4(arcObj.getEndPoint().getX(), arcObj.getEndPoint().getY(), arcObj.getEndPoint().getZ());
                Cad3DPoint cadVector = arcObj.getStartPoint();
                Vector4 startDirectionVector = new Vector4(cadVector.getX(), cadVector.getY(), cadVector.getZ());
                float thickness = (float) arcObj.getThickness();


                // convert it to the ECS
                Matrix4x4 transform;
                // The scale of 1 leaves the frame built from the normal unchanged. Its first row
                // is the local x-axis that computeArcAngle and the sampler use.
                transform = Matrix4x4.multiply(Matrix4x4.frameFromZ(inputNormals), Matrix4x4.scale(scale, 1.0, 1.0));

                // transform starting direction
                Vector4 localStartDirection = new Vector4(transform.getElements()[0][0], transform.getElements()[0][1], transform.getElements()[0][2], 1.0);
                // sample the arc in ECS; the initial angle follows from the local x-axis direction
                Vector4[] arcPoints = ArcSampler.sampleEllipticArc(thickness, thickness, startDirectionVector, localStartDirection, inputNormals, radius, computeArcAngle(position, localStartDirection),
                        startAngle, layout.getPageSettings() == null ? QualityLevel.Medium : layout.getPageSettings().getQualitySettings().getQualityLevel());
                // convert each point to matrix
                Vector3[] points = new Vector3[arcPoints.length];
                // Quality falls back to Medium when there are no page settings. Each sampled point
                // then goes through the page transform only.
                for (int i = 0; i < arcPoints.length; i++) {
                        points[i] = transformMatrix(arcPoints[i], layout.getPageTransform(), layout.getPageQuality());
                }

                return points;
        }

        /**
         * Turns the position coordinates into a start angle in degrees, using the sign of the
         * local x-axis to choose the quadrant. Worked values: (1, 1) gives 45 when the local x is
         * non-negative and 135 when it is negative. (-1, 1) gives -225 and 45 for the same two
         * cases.
         */
        private static float computeArcAngle(Cad3DPoint position, Vector4 startDirectionVector) {
                double angle;
                // correct start angle to avoid infinite values
                if (MathOps.abs(position.getX()) <= 1.0e-4f && MathOps.abs(position.getY()) <= 1.0e-4f) {
                        // Both coordinates within 1.0e-4 of zero give angle 0. The tests below are
                        // all inclusive, so no later branch divides by an x this small.
                        angle = 0.0;
                } else if (MathOps.abs(position.getX()) <= 1.0e-4f) {
                        // With x near zero the angle is +90 or -90 degrees by the sign of y. A y
                        // of exactly 0 is handled by the first branch, so only non-zero y reaches
                        // here.
                        if (position.getY() > 0)
                                angle = Math.PI / 2;
                        else
                                angle = -Math.PI / 2;
                } else if (MathOps.abs(position.getY()) <= 1.0e-4f) {
                        // With y near zero the result is 0 or -180 degrees. Which one depends on
                        // whether the sign of x agrees with the sign of the local x-axis.
                        if (position.getX() > 0) {
                                if ((startDirectionVector.getX() < 0))
                                        angle = -Math.PI;
                                else
                                        angle = 0.0;
                        } else {
                                if ((startDirectionVector.getX() < 0))
                                        angle = 0.0;
                                else
                                        angle = -Math.PI;
                        }
                } else {
                        // The general case uses atan(y / x), which only covers -90..90 degrees.
                        // The sign of x and of the local x-axis then select the mirrored or
                        // shifted variant.
                        if (position.getX() > 0) {

                                if ((startDirectionVector.getX() < 0))
                                        angle = Math.PI - MathOps.atan(position.getY() / position.getX());
                                else
                                        angle = MathOps.atan(position.getY() / position.getX());
                        } else {
                                if ((startDirectionVector.getX() < 0))

                                        angle = -MathOps.atan(position.getY() / position.getX());
                                else
                                        angle = -(Math.PI - MathOps.atan(position.getY() / position.getX()));
                        }
                }
                // convert angle to degrees
                return GeometryUtils.radToDeg(angle);
        }

        /**
         * Converts a circle object to a graphics path.
         *
         * @param layout The rendering layout.
         * @param state The current brush state.
         * @param lineTypeName The line type name.
         * @param layerName The layer name.
         * @param entity The current entity.
         * @param obj The object to convert.
         * @param transform The current transformation.
         * @return A graphics path corresponding to the specified object.
         */
        private static GraphicsPath convertCircleEntity(CadLayoutRenderer layout, StyleWeightPair state, String lineTypeName, String layerName, CadEntityBase entity, ObjectReader obj, Matrix4x4 transform) {
                // prepare primitive with line type support
                GraphicsPath result = LineTypeHelper.createPath(state, lineTypeName, layerName, entity.getLineScale(), layout);


                Subpath subpath = Subpath.fromPointsClosed(circleToPoints(layout, obj), false);
                result.addChild(subpath);

                return result;
        }

        /**
         * Samples a full 360 degree sweep from angle 0. The normal, start direction and radii are
         * read the same way as in arcToPoints.
         */
        private static Vector3[] circleToPoints(CadLayoutRenderer layout, ObjectReader obj) {
                Point3DObject point3DObject = (Point3DObject) obj;

                float scale = 1;
                float angle = 0;

                // prepare arguments
                Vector4 inputNormals = new Vector4(point3DObject.getEndPoint().getX(), point3DObject.getEndPoint().getY(), point3DObject.getEndPoint().getZ());
                Cad3DPoint cadVector = point3DObject.getStartPoint();
                Vector4 startDirectionVector = new Vector4(cadVector.getX(), cadVector.getY(), cadVector.getZ());
                float thickness = (float) point3DObject.getThickness();


                // convert it to the ECS
                Matrix4x4 transform;
                // The frame comes from the normal alone. The unit scale does not change it.
                transform = Matrix4x4.multiply(Matrix4x4.frameFromZ(inputNormals), Matrix4x4.scale(scale, 1.0, 1.0));

                // transform starting direction
                Vector4 localStartDirection = new Vector4(transform.getElements()[0][0], transform.getElements()[0][1], transform.getElements()[0][2], 1.0);
                // sample the full circle in ECS

                Vector4[] arcPoints = ArcSampler.sampleEllipticArc(thickness, thickness, startDirectionVector, localStartDirection, inputNormals, 360, 0,
                        angle, layout.getPageSettings() == null ? QualityLevel.Medium : layout.getPageSettings().getQualitySettings().getQualityLevel());
                // convert each point to matrix
                Vector3[] points = new Vector3[arcPoints.length];
                // The points are mapped to the page without the accumulated command transform.
                for (int i = 0; i < arcPoints.length; i++) {
                        points[i] = transformMatrix(arcPoints[i], layout.getPageTransform(), layout.getPageQuality());
                }

                return points;
        }

        /**
         * Converts a Point3DArrayObject object to a vector primitive.
         *
         * @param layout The rendering layout.
         * @param obj The object to convert.
         * @param state The current brush state.
         * @param lineTypeName The line type name.
         * @param layerName The layer name.
         * @param entity The current entity.
         * @param transform The current transformation.
         * @return A vector primitive corresponding to the specified object.
         */
        private GraphicsPath convertPolylineEntity(CadLayoutRenderer layout, ObjectReader obj, StyleWeightPair state, String lineTypeName, String layerName, CadEntityBase entity, Matrix4x4 transform) {
                // prepare primitive with line type support
                GraphicsPath result = LineTypeHelper.createPath(state, lineTypeName, layerName, entity.getLineScale(), layout);
                // A fill brush is set only when the subclass brush equals the background colour
                // and the entity colour id is not 256.
                if (Color2.isEqual(this.createBrush(layout, state), layout.getBackgroundColor2()) && entity.getColorId() != 256)
                        result.setBrush(new SolidBrush2(this.createBrush(layout, state)));

                Subpath subpath = new Subpath();
                subpath.addPolyline(polylineToPoints(layout, obj, transform));
                result.addChild(subpath);

                return result;
        }

        /**
         * Each point passes through the accumulated transform first and the page transform second.
         * An empty point list gives an empty array.
         */
        private static Vector3[] polylineToPoints(CadLayoutRenderer layout, ObjectReader obj, Matrix4x4 transform) {
                Point3DArrayObject point3DArrayObject = (Point3DArrayObject) obj;
                Vector3[] points = new Vector3[point3DArrayObject.getPoints().size()];
                for (int i = 0; i <= point3DArrayObject.getPoints().size() - 1; i++) {
                        Cad3DPoint item = (Cad3DPoint) point3DArrayObject.getPoints().get_Item(i);

                        Vector4 point = new Vector4(item.getX(), item.getY(), item.getZ());
                        point.transform(transform);
                        points[i] = transformMatrix(point, layout.getPageTransform(), layout.getPageQuality());
                }

                return points;
        }

        /**
         * Converts a Point3DListObject object to a filled Vector3 primitive.
         *
         * @param layout The rendering layout.
         * @param obj The object to convert.
         * @param state The current brush state.
         * @param lineTypeName The line type name.
         * @param layerName The layer name.
         * @param entity The current entity.
         * @param transform The current transformation.
         * @return A Vector3 primitive corresponding to the specified object.
         */
        private GraphicsPath convertFaceEntity(CadLayoutRenderer layout, ObjectReader obj, StyleWeightPair state, String lineTypeName, String layerName, CadEntityBase entity, Matrix4x4 transform) {
                // prepare primitive with line type support
                GraphicsPath result = LineTypeHelper.createPath(state, lineTypeName, layerName, entity.getLineScale(), layout);
                // Faces are always filled with the subclass brush and closed.
                result.setBrush(new SolidBrush2(this.createBrush(layout, state)));
                Subpath subpath = Subpath.fromPointsClosed(faceToPoints(layout, obj), true);
                result.addChild(subpath);

                return result;
        }

        /**
         * Face points go through the page transform only. The accumulated command transform is not
         * applied.
         */
        private static Vector3[] faceToPoints(CadLayoutRenderer layout, ObjectReader obj) {
                Point3DListObject face = (Point3DListObject) obj;
                Vector3[] points = new Vector3[face.getPoints().size()];
                for (int i = 0; i < face.getPoints().size(); i++) {
                        Vector3 point = transformPoint((Cad3DPoint) face.getPoints().get_Item(i), layout.getPageTransform(), layout.getPageQuality());
                        points[i] = point;
                }

                return points;
        }

        /**
         * Converts a Point3DCollectionObject object to a filled Vector3 primitive.
         *
         * @param layout The rendering layout.
         * @param obj The object to convert.
         * @param state The current brush state.
         * @param lineTypeName The line type name.
         * @param layerName The layer name.
         * @param entity The current entity.
         * @param transform The current transformation.
         * @return A Vector3 primitive corresponding to the specified object.
         */
        private GraphicsPath convertMeshEntity(CadLayoutRenderer layout, ObjectReader obj, StyleWeightPair state, String lineTypeName, String layerName, CadEntityBase entity, Matrix4x4 transform) {
                // prepare primitive with line type support
                GraphicsPath result = LineTypeHelper.createPath(state, lineTypeName, layerName, entity.getLineScale(), layout);
                // Meshes are filled and closed the same way as faces.
                result.setBrush(new SolidBrush2(this.createBrush(layout, state)));
                Subpath subpath = Subpath.fromPointsClosed(meshToPoints(layout, obj), true);
                result.addChild(subpath);

                return result;
        }

        /**
         * Mesh points go through the page transform only, so the order of the collection is the
         * outline order.
         */
        private static Vector3[] meshToPoints(CadLayoutRenderer layout, ObjectReader obj) {
                Point3DCollectionObject mesh = (Point3DCollectionObject) obj;

                Vector3[] points = new Vector3[mesh.getPoints().size()];
                for (int i = 0; i < mesh.getPoints().size(); i++) {
                        Vector3 point = transformPoint((Cad3DPoint) mesh.getPoints().get_Item(i), layout.getPageTransform(), layout.getPageQuality());
                        points[i] = point;
                }

                return points;
        }

        /// <summary>
        /// Converts a Viewport2DObject object to a vector primitive.
        /// </summary>
        /// <param name="layout">The rendering layout.</param>
        /// <param name="obj">The object to convert.</param>
        /// <param name="transform">The current transformation.</param>
        /// <returns>A closed vector primitive corresponding to the specified object.</returns>
        private static GraphicsPath convertPath2D(CadLayoutRenderer layout, Viewport2DObject obj, Matrix4x4 transform) {
                // Exactly two vertices are read as opposite corners of a rectangle. Any other
                // count is used as a polygon, so zero or one vertex gives a degenerate outline.
                Vector3[] segments;
                // prepare points array
                if (obj.getVertices().size() == 2) // simple rectangle

                {
                        Vector4 min = new Vector4(((Cad2DPoint) obj.getVertices().get_Item(0)).getX(), ((Cad2DPoint) obj.getVertices().get_Item(0)).getY());
                        Vector4 max = new Vector4(((Cad2DPoint) obj.getVertices().get_Item(1)).getX(), ((Cad2DPoint) obj.getVertices().get_Item(1)).getY());

                        // The corners are transformed before the other two are built. Under
                        // rotation the rectangle is therefore axis-aligned in transformed space
                        // rather than rotated with it.
                        min.transform(transform);
                        max.transform(transform);

                        // Corners run min-min, min-max, max-max, max-min, all at z = 0, so the
                        // closed path goes once around the rectangle.
                        segments = new Vector3[4];
                        segments[0] = transformCoords(min.getX(), min.getY(), 0, layout.getPageTransform(), layout.getPageQuality());
                        segments[1] = transformCoords(min.getX(), max.getY(), 0, layout.getPageTransform(), layout.getPageQuality());
                        segments[2] = transformCoords(max.getX(), max.getY(), 0, layout.getPageTransform(), layout.getPageQuality());
                        segments[3] = transformCoords(max.getX(), min.getY(), 0, layout.getPageTransform(), layout.getPageQuality());
                } else // polygon
                {
                        // Polygon vertices keep their order and each passes through the current
                        // transform, then the page transform.
                        segments = new Vector3[obj.getVertices().size()];
                        for (int i = 0; i < obj.getVertices().size(); i++) {
                                Vector4 point = new Vector4(((Cad2DPoint) obj.getVertices().get_Item(i)).getX(), ((Cad2DPoint) obj.getVertices().get_Item(i)).getY());
                                point.transform(transform);
                                segments[i] = transformMatrix(point, layout.getPageTransform(), layout.getPageQuality());
                        }
                }

                // create and return primitive
                return GraphicsPath.fromPoints(segments, true);
        }
}
