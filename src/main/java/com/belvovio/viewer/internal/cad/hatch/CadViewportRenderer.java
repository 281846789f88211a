/*
 * Renders a viewport entity by temporarily setting up the shared layout renderer, drawing selected
 * entities through it, and wrapping them in a clipped group placed at the viewport's lower-left
 * corner. buildGeometry sets the renderer's viewport, disabled layers, scale and view transform.
 * It then gathers child entities from the default block in paper space, or otherwise from the
 * layout entities. Each child is rendered alone and scaled, and its visible children are kept. The
 * renderer state is reset before either return. getBounds reuses buildGeometry, and the helpers
 * read the view center and direction from MVIEW xdata when the stored values are near zero.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.components.formats.cad.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.components.formats.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.components.formats.cad.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.components.formats.cad.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.cad.entity.convert.CadEntityConverter2;
import com.belvovio.viewer.internal.cad.entity.convert.EntityHandlerRegistry;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.spline.ViewportUtils;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PrintMode;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.List;

public class CadViewportRenderer extends AbstractCadEntityRenderer {

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.VIEWPORT;
    }

    @Override
    public Element2 buildGeometry(CadEntityBase entity, CadLayoutRenderer renderer, StyleWeightPair style) {
        // The cast requires a CadViewport. Any other entity type throws ClassCastException.
        CadViewport viewport = (CadViewport) entity;
        // The viewport and disabled layers set here are renderer state seen by renderEntities
        // below. Both exits clear disabledLayers rather than restoring any earlier contents.
        renderer.setViewport(viewport);
        renderer.disabledLayers.addRange(ViewportUtils.getViewportLayers(viewport, renderer.getCadImage().getLayerTables()));
        double viewportScale = ViewportUtils.computeViewportScale(viewport, renderer);
        Vector3 viewCenterPoint = getViewCenter(viewport, renderer);
        // The scale is saved here because applyPaperSpaceScale overwrites it, and both exits put
        // it back.
        float previousScale = renderer.getScale();
        applyPaperSpaceScale(renderer, viewportScale);
        String entityHandleMainFunction = null;
        boolean isModel = renderer.spaceMode == CadEntitySpaceMode.ModelSpace;
        CadEntityBase[] childEntities;
        // In paper space with a default block, that block's entities are the children. The block's
        // soft owner is passed to each renderEntities call.
        if (renderer.getDefaultBlock() != null && !isModel) {
            childEntities = renderer.getDefaultBlock().entities;
            if (renderer.getDefaultBlock().blockData != null) {
                entityHandleMainFunction = renderer.getDefaultBlock().blockData.getSoftOwner();
            }
        }
        else
        {
			// In model space, or with no default block, the children come from the layout block's
			// entities when present, and otherwise from the renderer's entity frames.
			CadEntityBase[] entities = renderer.getLayoutBlock() != null && renderer.getLayoutBlock().blockData != null ? renderer.getLayoutBlock().blockData.getEntities() : renderer.entityFrames.getEntities();
            ItemList<CadEntityBase> entityList = new ItemList<CadEntityBase>(ArrayUtils2.<CadEntityBase>toList(entities));

            // If any insert object currently on the renderer is in the child list, nothing is
            // rendered. The same state reset as the normal exit runs before returning null.
            for (CadInsertObject insertObj : renderer.getInsertObjects()) {
                if (entityList.containsItem(insertObj)) {
                    renderer.setScale(previousScale);
                    renderer.setViewport(null);
                    renderer.setViewTransform(null);
                    renderer.disabledLayers.clear();
                    return null;
                }
            }

            // The viewport itself is removed, and then every other viewport. The j-- makes up for
            // removeAt shifting later items down. For example, in [A, V1, V2, B], removing V1 at
            // j=1 resets j to 0, so the next pass checks V2, now at index 1.
            entityList.removeItem(entity);
            for (int j = 0; j < entityList.size(); j++) {
                if (TypeHelper.isInstance(entityList.get_Item(j), CadViewport.class)) {
                    entityList.removeAt(j--);
                }
            }
            childEntities = entityList.toArray(new CadEntityBase[0]);
        }

        // The direction comes from the view target vector, or from xdata, and is transformed by
        // the page transform and normalized before the translation below uses it.
        Vector4 viewDirection = getViewDirection(viewport, renderer.isVersionSupported());
        viewDirection.transformAndNormalize(renderer.getPageTransform());
        // The translation puts the view center at the middle of the viewport in unscaled units.
        // With width 200, height 100, scale 2, center (30, 40) and direction (0, 0), it gives x =
        // 100/2 - 0 - 30 = 20 and y = -(100/4 + 0 - 40) = 15.
        Matrix4x4 viewTransform = Matrix4x4.translation(0.5 * viewport.getWidth() / viewportScale - viewDirection.getX() - viewCenterPoint.getX(), -(0.5 * viewport.getHeight() / viewportScale + viewDirection.getY() - viewCenterPoint.getY()), 0);
        renderer.setViewTransform(viewTransform);

        CanvasGroup canvasGroup = new CanvasGroup();

        // Only entities with no viewport association, or associated with this viewport's handle,
        // are drawn.
        for (CadEntityBase entity1 : filterByViewport(childEntities, viewport)) {
            Integer renderingError = 0;
			int[] renderedElements = new int[]{0};
            // Each entity goes to renderEntities in a one-element array. The rendered-element
            // count is returned through the int[] slot.
            CadEntityBase[] tempVar = new CadEntityBase[1];
            tempVar[0] = entity1;
            CanvasGroup group = renderer.renderEntities(tempVar, entityHandleMainFunction, null, renderedElements);
            renderingError = renderedElements[0];

            if (group != null) {
                // The outer group only gets the scale transform once some child group has been
                // rendered.
                canvasGroup.setRenderTransform(uniformScale(viewportScale));
                group.setRenderTransform(uniformScale(viewportScale));
                // The hit test covers the rectangle from the origin to the viewport's width and
                // height under the current view transform. It runs before the visibility check
                // below.
                group.hitTest(new Vector3(0, 0), new Vector3(viewport.getWidth(), viewport.getHeight()), null, 0, null, true, renderer.getViewTransform(), 0, Double.MAX_VALUE);

                // Only visible elements are included in the viewport element

                for (int j = 0; j < group.getChildCount(); j++) {
                    if (group.getChild(j).isVisible()) {
                        canvasGroup.addChild(group.getChild(j));
                    }
                }
            }
        }

        // The clip entity is looked up among all entity frames, not only the filtered children.
        CadEntityBase contourEntity = findClipEntity(renderer.entityFrames.getEntities(), viewport);
        GraphicsPath stylePath = LineTypeHelper.createPath(style, renderer);
        // basePoint is the viewport's lower-left corner. A center of (100, 50) with width 40 and
        // height 20 gives (80, 40).
        Vector3 basePoint = new Vector3(viewport.getCenterPoint().getX() - viewport.getWidth() / 2, viewport.getCenterPoint().getY() - viewport.getHeight() / 2);
        // The clip path is built relative to basePoint. This call may also add the viewport border
        // rectangle to stylePath.
        GraphicsPath clip = clipViewportContent(renderer, renderer.entityFrames.getEntities(), viewport, stylePath, basePoint, contourEntity, style.getWeight());
        CanvasGroup result = null;
        // A result is built only when some content or a border exists; otherwise buildGeometry
        // returns null.
        if ((canvasGroup != null && canvasGroup.getChildCount() != 0) || stylePath.getChildCount() != 0) {
            result = new CanvasGroup();
            result.setClip(clip);
            result.addChild(canvasGroup);
            result.addChild(stylePath);
            result.setRenderTransform(new Matrix2());
            // The group is moved from viewport-local coordinates to basePoint, and additionally by
            // the top insert's insertion point when one is present.
            result.getTransform().translate(basePoint.getX(), basePoint.getY());

            if (renderer.getTopInsertObject() != null) {
                result.getTransform().translate(renderer.getTopInsertObject().getInsertionPoint().getX(), renderer.getTopInsertObject().getInsertionPoint().getY());
            }
        }

        renderer.setScale(previousScale);
        renderer.setViewport(null);
        renderer.setViewTransform(null);
        renderer.disabledLayers.clear();
        return result;
    }

    @Override
    public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer renderer) {
        // Bounds are found by building the full geometry, so this call has the same renderer state
        // changes and reset as buildGeometry.
        CanvasGroup group = (CanvasGroup) this.buildGeometry(entity, renderer, renderer.createEntityWrapper(entity));
        if (group == null) {
            return new ItemList<Vector3>();
        }

        // The corners start at opposite extremes, so the first expansion replaces them. If nothing
        // expands them, they are returned unchanged.
        Vector3 minpt = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
        Vector3 maxpt = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE);
		Vector3[] minRef = { minpt };
		Vector3[] maxRef = { maxpt };
		// With content present, its bounds are taken under the group's transform. Otherwise the
		// group itself is measured with no transform.
		if (group.getContent() != null)
		{
			group.getContent().expandBounds(minRef, maxRef, group.getTransform(), false);
			minpt = minRef[0];
			maxpt = maxRef[0];
		}
		else
		{
		  group.expandBounds(minRef, maxRef, null, false);
		  minpt = minRef[0];
		  maxpt = maxRef[0];
		}

        ItemList<Vector3> bounds = new ItemList<Vector3>();
        bounds.addItem(minpt);
        bounds.addItem(maxpt);
        return bounds;
    }

    private Matrix2 uniformScale(double scale) {
        Matrix2 view_mat = new Matrix2();
        view_mat.scale(scale, scale);
        return view_mat;
    }

    /**
     * Returns the clip path for the viewport group and sets the clip entity's association flag. It
     * adds the viewport rectangle to stylePath when content clipping applies and no usable clip
     * contour is built.
     */
    private static GraphicsPath clipViewportContent(CadLayoutRenderer renderer, CadEntityBase[] entities, CadViewport viewport, GraphicsPath stylePath, Vector3 basePoint, CadEntityBase clipEntity, float weight) {
        GraphicsPath clip = new GraphicsPath();

        if (clipEntity != null) {
            // The flag ends up false only when a converter exists, the contour is built and
            // clipContent is true. Every other path leaves it true.
            clipEntity.setAssocFlag(true);
        }

        CadLayerTable layer = renderer.getCadImage().getLayerTables().getLayer(viewport.getLayerName());
        boolean isZeroColorLayer = renderer.getZeroColorLayers().containsItem(layer.getName());
        boolean isFrozenLayer = renderer.getFrozenLayers().containsItem(layer.getName());
        boolean isHiddenLtLayer = renderer.hiddenLayers.containsItem(layer.getName());
        boolean isNonPlottingLayer = renderer.getNonPlottingLayers().containsItem(layer.getName());

        // A frozen or hidden layer suppresses the contour. Content clipping is also off on a
        // zero-color layer, and on a non-plotting layer when printing in AsPrint mode.
        boolean buildContour = !isFrozenLayer && !isHiddenLtLayer;
        boolean clipContent = !(isNonPlottingLayer
                && renderer.getPageSettings().getPrintMode() == PrintMode.AsPrint)
                && !isZeroColorLayer && !isFrozenLayer && !isHiddenLtLayer;

        if (clipEntity != null && buildContour) {
            CadEntityConverter2 clipEntityConverter = TypeHelper.tryCast(EntityHandlerRegistry.getHandler(clipEntity.getTypeName()), CadEntityConverter2.class);
            if (clipEntityConverter != null) {
                // The clip entity is converted with a Y-flip matrix, and its points are shifted by
                // basePoint so they match the group's local coordinates.
                clip = GraphicsPath.fromPoints(offsetPoints(clipEntityConverter.convertEntity(clipEntity, renderer, Matrix4x4.scale(1, -1, 1), true).toArray(new Vector3[0]), basePoint), true);

                if (clipContent) {
                    clipEntity.setAssocFlag(false);
                } else {
                    clipEntity.setAssocFlag(true);
                }
            }
        } else {
            // Without a usable clipping entity the viewport bounds are used for clipping.
            FloatRectangle floatRectangle = new FloatRectangle(0, 0, (float) viewport.getWidth(), (float) viewport.getHeight());
            clip = GraphicsPath.fromBounds(floatRectangle.copy());
            // Both the clip and the border rectangle are built from copies of the same rectangle.
            Subpath rectanglePath = Subpath.fromBounds(floatRectangle.copy());
            if (clipContent) {
                // The rectangle is added to stylePath so it is drawn as the viewport border.
                stylePath.addChild(rectanglePath);
            }

            if (clipEntity != null) {
                clipEntity.setAssocFlag(true);
            }
        }
        return clip;
    }

    /**
     * Shifts each point by the offset in place and returns the same array. For example, (90, 45)
     * with offset (80, 40) becomes (10, 5).
     */
    private static Vector3[] offsetPoints(Vector3[] points, Vector3 offset) {
        for (int i = 0; i < points.length; i++) {
            points[i] = new Vector3(points[i].getX() - offset.getX(), (points[i].getY() - offset.getY()));
        }
        return points;
    }

    /**
     * Returns the first entity whose handle matches the viewport's clipping object id and whose
     * type is circle, lwpolyline, spline, ellipse or region. It returns null when the id is null
     * or empty, or nothing matches.
     */
    private static CadEntityBase findClipEntity(CadEntityBase[] entities, CadViewport viewport) {
        if (Strings.isNullOrEmpty(viewport.getViewportClippingObjectId())) {
            return null;
        }

        for (CadEntityBase entity : entities) {
            if (Strings.areEqual(entity.getObjectHandle(), viewport.getViewportClippingObjectId())
                    && (entity.getTypeName() == CadEntityTypeName.CIRCLE
                    || entity.getTypeName() == CadEntityTypeName.LWPOLYLINE
                    || entity.getTypeName() == CadEntityTypeName.SPLINE
                    || entity.getTypeName() == CadEntityTypeName.ELLIPSE
                    || entity.getTypeName() == CadEntityTypeName.REGION)) {
                return entity;
            }
        }

        return null;
    }

    /**
     * When the first PSLTSCALE parameter equals 1, the renderer scale becomes 1 / viewportScale; a
     * viewport scale of 2 gives 0.5. Otherwise, including when no parameters are found, the scale
     * is 1.
     */
    private static void applyPaperSpaceScale(CadLayoutRenderer renderer, double viewportScale) {
        List<CadShortParameter> pslScaleParameters = (List<CadShortParameter>) LineTypeHelper.getHeaderParameters(CadHeaderAttribute.PSLTSCALE, renderer.getCadImage());
        boolean applyPaperScale = pslScaleParameters != null && pslScaleParameters.get(0).getValue() == 1;
        if (applyPaperScale) {
            renderer.setScale((float) (1 / viewportScale));
        } else {
            renderer.setScale(1);
        }
    }

    private static Vector3 getViewCenter(CadViewport viewport, CadLayoutRenderer renderer) {
        double centerX = viewport.getViewCenterPoint().getX();
        double centerY = viewport.getViewCenterPoint().getY();

        // The xdata fallback runs only when both stored center coordinates are below 1e-4 in
        // magnitude and the renderer reports a supported version.
        if (MathOps.abs(centerX) < 1e-4f && MathOps.abs(centerY) < 1e-4f && renderer.isVersionSupported()) {
            // Set centers from MVIEW xdata
            CadXdata extendedData = viewport.getXdataContainer().getAcadData();
            boolean appNameFound = false;
            if (extendedData != null && extendedData.getCodeValues().size() > 0) {
                for (int i = 0; i < extendedData.getCodeValues().size(); i++) {
                    // Scanning starts counting only after a code 1000 entry with value "MVIEW".
                    // The first code 1040 entry after it supplies X from the item two places later
                    // and Y from the item three places later.
                    if (((CadCodeValue) extendedData.getCodeValues().get_Item(i)).getCode() == 1000 && ("MVIEW".equals(((CadCodeValue) extendedData.getCodeValues().get_Item(i)).getValue()))) {
                        appNameFound = true;
                    }

                    if (appNameFound && ((CadCodeValue) extendedData.getCodeValues().get_Item(i)).getCode() == 1040) {
                        double[] centerXRef = new double[]{centerX};
                        parseDoubleInto(((CadCodeValue) extendedData.getCodeValues().get_Item(i + 2)).getValue(), centerXRef);
						centerX = centerXRef[0];
                        double[] centerYRef = new double[]{centerY};
						parseDoubleInto(((CadCodeValue) extendedData.getCodeValues().get_Item(i + 3)).getValue(), centerYRef);
						centerY = centerYRef[0];

                        break;
                    }
                }
            }
        }

        return new Vector3(centerX, centerY);
    }

    /**
     * The string is parsed with the binder's culture. A null value leaves result[0] unchanged.
     */
    private static void parseDoubleInto(String value, double[] result) {
        if (value != null) {
            result[0] = DoubleUtils.parseDouble(value, Binder.getCulture());
        }
    }

    private static Vector4 getViewDirection(CadViewport viewport, boolean isVersionSupported) {
        Vector4 viewDirection = new Vector4(viewport.getViewTargetVector().getX(), viewport.getViewTargetVector().getY(),
                viewport.getViewTargetVector().getZ());

        // When the view height is near zero on a supported version, xdata items 3, 4 and 5
        // override X, Y and Z. Each axis is overridden independently, only when its item carries
        // code 1010, 1020 or 1030 respectively.
        if (MathOps.abs(viewport.getViewHeight()) < 1e-4f && isVersionSupported) {
            CadXdata extendedData = viewport.getXdataContainer().getAcadData();
            if (extendedData != null && extendedData.getCodeValues().size() >= 4) {
                if (((CadCodeValue) extendedData.getCodeValues().get_Item(3)).getCode() == 1010) {
                    viewDirection.setX(((CadCodeValue) extendedData.getCodeValues().get_Item(3)).getDoubleValue());
                }

                if (extendedData.getCodeValues().size() > 4
                        && ((CadCodeValue) extendedData.getCodeValues().get_Item(4)).getCode() == 1020) {
                    viewDirection.setY(((CadCodeValue) extendedData.getCodeValues().get_Item(4)).getDoubleValue());
                }

                if (extendedData.getCodeValues().size() > 5
                        && ((CadCodeValue) extendedData.getCodeValues().get_Item(5)).getCode() == 1030) {
                    viewDirection.setZ(((CadCodeValue) extendedData.getCodeValues().get_Item(5)).getDoubleValue());
                }
            }
        }

        return viewDirection;
    }

    private static CadEntityBase[] filterByViewport(CadEntityBase[] entities, CadViewport viewport) {
        ItemList<CadEntityBase> filtered = new ItemList<CadEntityBase>();

        for (CadEntityBase entity : entities) {
            if (!entity.isAssocViewPortHandleSet()) {
                filtered.addItem(entity);
            } else if (Strings.areEqual(entity.getAssocViewPortHandle(), viewport.getObjectHandle())) {
                filtered.addItem(entity);
            }
        }

        return filtered.toArray(new CadEntityBase[0]);
    }
}
