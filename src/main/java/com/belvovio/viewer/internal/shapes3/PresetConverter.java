/*
 * Converts shape geometry in both directions between the parsed XML elements (custGeom with avLst,
 * gdLst, ahLst, cxnLst, rect and pathLst, or prstGeom with avLst) and the PresetGeometry2 model of
 * a PathShape. Reading fills one name map in a set order: adjust values take positive 1-based
 * indices, then buildFormulas adds the built-in guide names and the formulas as negative indices.
 * Guides, handles, rect and paths are then resolved by name through that map. writeGeometry goes
 * the other way, and EvaluateAdjustValue turns each encoded long reference back into a name or a
 * number.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnchorHandles;
import com.belvovio.viewer.internal.c.a.s.c.elements.AngleElement;
import com.belvovio.viewer.internal.core.formats.slides.common.drawingml.ConnectionList;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomGeometry;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.GroupContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.Guide;
import com.belvovio.viewer.internal.c.a.s.c.elements.Insets2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ItemElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.OffsetPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PathListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PolarAdjustment;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresetShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Iterator;

class PresetConverter {
    /**
     * buildFormulas maps these built-in names to -1 through -11 in this order, and
     * EvaluateAdjustValue indexes this array to turn a built-in reference back into its name.
     * Inserting or reordering entries would shift both mappings.
     */
    static final String[] GUIDE_NAMES = new String[]{"c", "w", "h", "ss", "ls", "hc", "vc", "l", "t", "r", "b"};
    /**
     * Positions 0 to 3 match the switch cases: readGeometry uses 0 and 1 for the geometry choice,
     * and buildHandles uses 2 and 3 for the handle kinds.
     */
    private static final StringIndexMap GEOMETRY_KINDS = new StringIndexMap("custGeom", "prstGeom", "ahXY", "ahPolar");

    /**
     * Fills the PresetGeometry2 of the line, which must be a PathShape, from the geometry element
     * of the shape. A shape without geometry leaves the model untouched, and any element name
     * other than custGeom or prstGeom throws InvalidStateException.
     */
    public static void readGeometry(TextLine line, ShapeProperties2 shape) {
        if (shape.getGeometry() == null)
            return;

        PresetGeometry2 presetGeometry = ((PathShape) line).getBaseShape().getPresetGeometry();
        Dictionary2 guideMap = null;

        switch (GEOMETRY_KINDS.indexOf(shape.getGeometry().getName())) {
            case 0: {
                final CustomGeometry customGeometry = (CustomGeometry) shape.getGeometry().getElement();
                // A one-slot array serves as an out parameter. buildAdjustValues stores its
                // freshly built name map there, and the line after the call reads it back.
                Dictionary2[] refContainer = {guideMap};
                presetGeometry.setRows(buildAdjustValues(
                        customGeometry.getAvLst(), null, presetGeometry, ((PathShape)line).getPathData(), refContainer));
                guideMap = (Dictionary2)refContainer[0];
                // The order matters here. The adjust values have already numbered their names, and
                // buildFormulas now adds the built-in and formula names to the same map. Guides,
                // handles, rect and paths are built after that, so they can resolve every kind of
                // name.
                presetGeometry.setPresetType(0);

                ItemList<ShapeFormula> formulas = buildFormulas(customGeometry.getGdLst(), guideMap);
                presetGeometry.setConnectionPoints(buildGuides(customGeometry.getCxnLst(), guideMap, formulas));
                presetGeometry.setHandles(buildHandles(customGeometry.getAhLst(), guideMap, formulas));

                // The rect corners are stored as two Range objects: the left connector holds left
                // and top, and the right connector holds right and bottom. Both are set together
                // or not at all, and writeGeometry relies on this pairing.
                Insets2 rect = customGeometry.getRect();
                if (rect != null) {
                    presetGeometry.setLeftConnector(new Range[1]);
                    presetGeometry.getLeftConnector()[0] = new Range(
                            rect.getLeft(), rect.getTop(), guideMap, formulas);
                    presetGeometry.setRightConnector(new Range[1]);
                    presetGeometry.getRightConnector()[0] = new Range(
                            rect.getRight(), rect.getBottom(), guideMap, formulas);
                }

                PathListElement pathList = customGeometry.getPathLst();
                if (pathList != null) {
                    ItemList paths = new ItemList();
                    for (PathGeometry2 path : pathList.getPaths()) {
                        paths.addItem(new PresetPath(path, guideMap, formulas));
                    }
                    presetGeometry.setPaths((PresetPath[]) paths.toArray(new PresetPath[0]));
                }
                // The formula list is only converted to an array here, after every dependent part
                // has been built against the live list.
                presetGeometry.setFormulas((ShapeFormula[]) formulas.toArray(new ShapeFormula[0]));
                break;
            }
            case 1: {
                final PresetShape presetShape = (PresetShape) shape.getGeometry().getElement();
                presetGeometry.setPresetType(presetShape.getPrst());
                // If the registry has no definition for this preset, the method returns with the
                // preset type set but without any adjust rows.
                presetGeometry.setPresetDefinition(ElementFactoryRegistry.getElement(presetShape.getPrst()));
                if (presetGeometry.getPresetDefinition() == null)
                    return;

                Dictionary2[] refContainer = {guideMap};
                presetGeometry.setRows(buildAdjustValues(
                        presetShape.getAvLst(),
                        presetGeometry.getPresetDefinition().getAdjustValues(),
                        presetGeometry, ((PathShape)line).getPathData(), refContainer));
                guideMap = (Dictionary2)refContainer[0];
                break;
            }
            default:
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", shape.getGeometry().getName(), "\""));
        }
    }

    /**
     * This overload passes no geometry and no container, so avLst entries that are formulas are
     * never evaluated. They keep whatever the definition copy holds in their slot.
     */
    static AdjustValue2[] buildAdjustValues(GroupContainer values, AdjustValue2[] definition, 
            Dictionary2<String, Integer>[] guideMapContainer) {
        return buildAdjustValues(values, definition, null, null, guideMapContainer);
    }

    /**
     * Builds the adjust value array and a name-to-slot map. Definition names come first in
     * definition order, then extra avLst names in document order. Plain "val" entries are stored
     * as given, while formula entries are evaluated only when a container is supplied.
     */
    static AdjustValue2[] buildAdjustValues(GroupContainer values, AdjustValue2[] definition,
            PresetGeometry2 presetGeometry, ShapeContainer container, Dictionary2<String, Integer>[] guideMapContainer) {
        Dictionary2<String, Integer> guideMap = new Dictionary2<String, Integer>();
        // The new map is published before any early return, so callers always receive a map, even
        // an empty one.
        guideMapContainer[0] = guideMap;
        // With no avLst, the definition array itself is returned, not a copy, or an empty array if
        // there is no definition.
        if (values == null) {
            if (definition != null)
                return definition;
            return new AdjustValue2[0];
        }

        ItemElement[] guides = values.getItems();
        AdjustValue2[] result;
        int index = 0;

        if (definition == null) {
            result = new AdjustValue2[guides.length];
            for (ItemElement guide : guides) {
                guideMap.set_Item(guide.getName(), ++index);
            }
        } else {
            // Example: definition [adj1, adj2] and avLst [adj2, foo] give the map adj1→1, adj2→2,
            // foo→3 and a result of length 3. Slots 0 and 1 start as copies of the definition,
            // then the loop below overwrites slot 1 and fills slot 2.
            for (index = 0; index < definition.length; ++index) {
                guideMap.set_Item(definition[index].getName(), index + 1);
            }

            for (ItemElement guide : guides) {
                if (!guideMap.containsKey(guide.getName())) {
                    guideMap.set_Item(guide.getName(), ++index);
                }
            }

            result = new AdjustValue2[index];
            for (int i = 0; i < definition.length; ++i) {
                result[i] = new AdjustValue2(definition[i]);
            }
        }


        Dictionary2<String, Integer> valueGuideMap = new Dictionary2();
        double[] guideValues = null;
        byte[] guideFlags = null;

        // Only avLst entries that are not "val" literals become formulas, because
        // dropOutAdjHandles is set. They are evaluated on a fixed 100000 by 100000 box, and the
        // flags and values come back through one-slot arrays.
        if (container != null) {
            ItemList<ShapeFormula> formulas = buildFormulas(values, valueGuideMap, true);
            if (formulas.size() > 0) {
                byte[][] flagsRef = {guideFlags};
                double[][] valuesRef = {guideValues};
                container.evaluateFormulas(100000.0F, 100000.0F,
                        (ShapeFormula[]) formulas.toArray(new ShapeFormula[0]), flagsRef, valuesRef);
                guideFlags = flagsRef[0];
                guideValues = valuesRef[0];
            }
        }

        // A missing value is stored as "val 0". A name that is neither a literal nor an evaluated
        // formula leaves its slot unchanged: it keeps the definition copy or stays null.
        for (ItemElement guide : guides) {
            if (guide.getValue() == null || StringUtil.startsWith(guide.getValue(), "val ")) {
                result[guideMap.get_Item(guide.getName()) - 1] = new AdjustValue2(
                        guide.getName(), guide.getValue() != null ? guide.getValue() : "val 0");
            } else if (!StringUtil.isEmpty(guide.getName()) && valueGuideMap.containsKey(guide.getName()) &&
                    guideValues != null && guideFlags != null) {
                // valueGuideMap holds -(k+11) for the k-th kept formula, so adding -27273042329600
                // gives -27273042329611-k. For k=1 that is -27273042329612, the same encoding
                // EvaluateAdjustValue reads as formulas[0].
                result[guideMap.get_Item(guide.getName()) - 1] = new AdjustValue2(
                        guide.getName(),
                        TypeUtil.convert(Float.valueOf(presetGeometry.evaluate(
                                guideValues, guideFlags, -27273042329600L + valueGuideMap.get_Item(guide.getName()))), 13));
            }
        }

        return result;
    }

    static ItemList<ShapeFormula> buildFormulas(GroupContainer container, Dictionary2<String, Integer> guideMap) {
        return buildFormulas(container, guideMap, false);
    }

    /**
     * Registers built-in names, then formulas, in guideMap and returns the formulas in order. The
     * built-ins are written even when the container is null, so the map can always resolve them.
     */
    static ItemList<ShapeFormula> buildFormulas(GroupContainer container, 
            Dictionary2<String, Integer> guideMap, boolean dropOutAdjHandles) {
        int index = 1;
        for (String palceholder : GUIDE_NAMES) {
            guideMap.set_Item(palceholder, -index++);
        }

        if (container == null)
            return new ItemList<ShapeFormula>();

        ItemElement[] items = container.getItems();
        ItemList<ItemElement> formulas = new ItemList(items.length);
        Dictionary2<String, Integer> formulaGuideMap = new Dictionary2<String, Integer>();

        // Duplicate names keep the position of their first occurrence, but the later element
        // replaces the earlier one. For example, [a=1, b, a=2] yields a=2 followed by b.
        for (ItemElement element : items) {
            if (!formulaGuideMap.containsKey(element.getName())) {
                formulaGuideMap.addItem(element.getName(), formulas.size());
                formulas.addItem(element);
                continue;
            }

            formulas.set_Item(formulaGuideMap.get_Item(element.getName()), element);
        }

        ItemList<ShapeFormula> result = new ItemList<ShapeFormula>(items.length);
        int index2 = 0;
        Iterator<ItemElement> iterator = formulas.createIterator();

        try {
            while (iterator.hasNext()) {
                ItemElement element = iterator.next();
                // When evaluating avLst content, "val" literals are skipped here. They do not
                // advance index2, so the negative indices stay aligned with the positions in
                // result.
                if (dropOutAdjHandles && element.getValue() != null &&
                        StringUtil.startsWith(element.getValue(), "val ")) {
                    continue;
                }

                String name = element.getName();
                // The formula receives the map and the list under construction. Its own name is
                // mapped only after it is built, so at that point the map holds only built-ins,
                // adjust values and earlier formulas.
                result.addItem(new ShapeFormula(
                        name, element.getValue() != null ? element.getValue() : "val 0",
                        guideMap, result));
                ++index2;
                // The first kept formula gets -12, the second -13, and so on, continuing after the
                // built-ins' -1 to -11. A formula sharing a name with an adjust value or a
                // built-in replaces that mapping.
                guideMap.set_Item(name, -(index2 + 11));
            }

        } finally {
            // The iterator is disposed even if building a formula throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Returns null when there is no connection list. Otherwise it returns one GuideEntry per angle
     * element, in document order, built from the x, y and angle strings.
     */
    static GuideEntry[] buildGuides(ConnectionList connectionList,
            Dictionary2<String, Integer> guideMap,
            ItemList<ShapeFormula> formulas) {
        if (connectionList == null)
            return null;

        AngleElement[] angles = connectionList.getAngles();
        GuideEntry[] guides = new GuideEntry[angles.length];
        int index = 0;
        for (AngleElement item : angles) {
            OffsetPoint position = item.getPosition();
            String x = position.getX();
            String y = position.getY();
            String angle = item.getAngle();
            guides[index++]  = new GuideEntry(x, y, angle, guideMap, formulas);
        }

        return guides;
    }

    /**
     * Returns null when there is no handle list. Otherwise it returns one ShapePath per handle, in
     * order. The boolean argument is true for polar handles and false for XY handles.
     */
    static ShapePath[] buildHandles(AnchorHandles anchorHandlesElement,
            Dictionary2<String, Integer> guideMap,
            ItemList<ShapeFormula> formulas) {
        if (anchorHandlesElement == null)
            return null;

        ShapePath[] handles = new ShapePath[anchorHandlesElement.getItems().size()];
        for (int i = 0;  i < anchorHandlesElement.getItems().size(); ++i) {
            ElementHolder handle = (ElementHolder) anchorHandlesElement.getItems().get_Item(i);
            // Only ahXY and ahPolar are accepted. The custGeom and prstGeom names, at positions 0
            // and 1, also fall into the default branch and throw.
            switch (GEOMETRY_KINDS.indexOf(handle.getName())) {
                case 2: {
                    final Guide guideElement = (Guide)handle.getElement();
                    String x = guideElement.getPosition().getX();
                    String y = guideElement.getPosition().getY();
                    handles[i] = new ShapePath(false, guideElement.getRefX(), guideElement.getMinX(),
                            guideElement.getMaxX(), guideElement.getRefY(), guideElement.getMinY(),
                            guideElement.getMaxY(), x, y, guideMap, formulas);
                    break;
                }
                case 3: {
                    final PolarAdjustment polarElement = (PolarAdjustment) handle.getElement();
                    String x = polarElement.getPosition().getX();
                    String y = polarElement.getPosition().getY();
                    handles[i] = new ShapePath(true, polarElement.getGdRefR(), polarElement.getMinR(),
                            polarElement.getMaxR(), polarElement.getGdRefAng(), polarElement.getMinAng(),
                            polarElement.getMaxAng(), x, y, guideMap, formulas);
                    break;
                }
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", handle.getName(), "\""));
            }
        }

        return handles;
    }

    /**
     * Writes the model of the line back into the shape. A path count of -1 writes nothing, 0
     * rebuilds a full custGeom, and any other value writes a prstGeom with only its avLst and
     * preset.
     */
    public static void  writeGeometry(TextLine line, ShapeProperties2 shape) {
        if (line.getPathCount() == -1)
            return;

        PresetGeometry2 presetGeometry = ((PathShape)line).getBaseShape().getPresetGeometry();
        ShapeFormula[] formulas = presetGeometry.getFormulas();
        AdjustValue2[] values = presetGeometry.getValues();
        ShapePath[] handles = presetGeometry.getHandles();
        GuideEntry[] guides = presetGeometry.getGuides();

        switch (line.getPathCount()) {
            case 0: {
                final CustomGeometry customGeom = (CustomGeometry) shape.createGeometry("custGeom").getElement();
                // Each list element is created through a NullaryFunction, so the writer only adds
                // avLst, gdLst, ahLst or cxnLst when it has entries to write. getDelegateId
                // combines the identity hash of the target with fixed text.
                writeAdjustValues(values, new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(customGeom)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddAvLst()";
                    }
                    public GroupContainer resolveAvList() {
                        return customGeom.addAvLst();
                    }
                    @Override
                    public Object invoke() {
                        return resolveAvList();
                    }
                });
                writeFormulas(formulas, values, new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(customGeom)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddGdLst()";
                    }
                    public GroupContainer resolveGdList() {
                        return customGeom.addGdLst();
                    }
                    @Override
                    public Object invoke() {
                        return resolveGdList();
                    }
                });
                writeHandles(handles, formulas, values, new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(customGeom)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddAhLst()";
                    }
                    public AnchorHandles resolveAhList() {
                        return customGeom.addAhLst();
                    }
                    @Override
                    public Object invoke() {
                        return resolveAhList();
                    }
                });
                writeGuides(guides, formulas, values, new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(customGeom)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddCxnLst()";
                    }
                    public ConnectionList resolveCxnList() {
                        return customGeom.addCxnLst();
                    }
                    @Override
                    public Object invoke() {
                        return resolveCxnList();
                    }
                });

                // When a left connector exists, the right connector is also read without a null
                // check, which relies on readGeometry setting both together.
                Range[] left = presetGeometry.getLeftConnector();
                if (left != null) {
                    Insets2 rect = customGeom.addRect();
                    rect.setLeft(EvaluateAdjustValue(left[0].getStart(), formulas, values));
                    rect.setTop(EvaluateAdjustValue(left[0].getEnd(), formulas, values));
                    rect.setRight(EvaluateAdjustValue(presetGeometry.getRightConnector()[0].getStart(), formulas, values));
                    rect.setBottom(EvaluateAdjustValue(presetGeometry.getRightConnector()[0].getEnd(), formulas, values));
                } else {
                    // Without stored corners, the rect uses the built-in guide names l, t, r and
                    // b.
                    Insets2 rect = customGeom.addRect();
                    rect.setLeft("l");
                    rect.setTop("t");
                    rect.setRight("r");
                    rect.setBottom("b");
                }

                // Each stored path is appended to the existing pathLst of the custGeom.
                if (presetGeometry.getPresetPaths() != null) {
                    for (PresetPath path : presetGeometry.getPresetPaths()) {
                        ShapeGeometryWriter.applyGeometry(path, customGeom.getPathLst(), formulas, values);
                    }
                }
                break;
            }
            default: {
                // Here the avLst is requested eagerly through newAvLst and passed straight to the
                // writer, unlike the lazy path in the custom case.
                final PresetShape presetShapeElement = (PresetShape)shape.createGeometry("prstGeom").getElement();
                writeAdjustValues(values, presetShapeElement.newAvLst());
                presetShapeElement.setPrst(presetGeometry.getPrst());
                break;
            }
        }
    }

    /**
     * Returns before invoking the factory when there are no values, so no empty avLst element is
     * created.
     */
    static void writeAdjustValues(final AdjustValue2[] values, NullaryFunction<GroupContainer> e1) {
        if (values == null || values.length == 0)
            return;

        writeAdjustValues(values, e1.invoke());
    }

    static void writeAdjustValues(final AdjustValue2[] values, GroupContainer avLst) {
        if (values == null || values.length == 0)
            return;

        // Writing is skipped when every non-null value is dirty or all entries are null. Once a
        // single non-dirty value exists, every non-null value is written, dirty ones included.
        boolean skip = true;
        for (AdjustValue2 value : values) {
            if (value != null && !value.isDirty()) {
                skip = false;
                break;
            }
        }

        if (skip)
            return;

        // Each value is written as "val " followed by its text form, and null slots are skipped.
        for (AdjustValue2 value : values) {
            if (value != null) {
                ItemElement gd = avLst.createItem();
                gd.setName(value.getName());
                gd.setValue(StringUtil.concat("val ", ValueConverter.toText(value.getValue())));
            }
        }
    }

    /**
     * Formulas marked reversed are never written. The gdLst is created only if at least one
     * formula remains, and a null array gives a count of 0, so the method returns before the loop
     * indexes it.
     */
    static void writeFormulas(ShapeFormula[] formulas, AdjustValue2[] values,
            NullaryFunction<GroupContainer> e1) {
        int count = 0;
        if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                if(!formulas[i].isReversed())
                    ++count;
            }
        }

        if (count == 0)
            return;

        GroupContainer gdLst = e1.invoke();
        for (int i = 0; i < formulas.length; i++) {
            ShapeFormula formula = formulas[i];
            if(!formula.isReversed()) {
                ItemElement gd = gdLst.createItem();
                gd.setName(formula.getName());
                gd.setValue(FormulaFormatter.formatFormula(formula, formulas, values));
            }
        }
    }

    /**
     * Unlike guides and rect, handles pass allowNull, so a reference equal to Long.MAX_VALUE comes
     * back as null instead of the default text.
     */
    static void writeHandles(ShapePath[] handles, ShapeFormula[] formulas,
        AdjustValue2[] values, NullaryFunction<AnchorHandles> e1) {
        if (handles == null || handles.length == 0)
            return;

        AnchorHandles ahLst = e1.invoke();
        for (ShapePath handle : handles) {
            // The ref, min and max of the first axis are written from left, top and right, and
            // those of the second axis from bottom, width and height. This mirrors the argument
            // order buildHandles passes to the ShapePath constructor.
            if (handle.closed) {
                final PolarAdjustment polarAdjustment =
                        (PolarAdjustment)ahLst.createItem("ahPolar").getElement();
                polarAdjustment.setGdRefR(EvaluateAdjustValue(handle.left, formulas, values, true));
                polarAdjustment.setGdRefAng(EvaluateAdjustValue(handle.bottom, formulas, values, true));
                polarAdjustment.setMinR(EvaluateAdjustValue(handle.top, formulas, values, true));
                polarAdjustment.setMinAng(EvaluateAdjustValue(handle.width, formulas, values, true));
                polarAdjustment.setMaxR(EvaluateAdjustValue(handle.right, formulas, values, true));
                polarAdjustment.setMaxAng(EvaluateAdjustValue(handle.height, formulas, values, true));
                polarAdjustment.getPosition().setX(EvaluateAdjustValue(handle.anchor.getStart(), formulas, values, true));
                polarAdjustment.getPosition().setY(EvaluateAdjustValue(handle.anchor.getEnd(), formulas, values, true));
            }
            else {
                final Guide guideElement = (Guide)ahLst.createItem("ahXY").getElement();
                guideElement.setRefX(EvaluateAdjustValue(handle.left, formulas, values, true));
                guideElement.setRefY(EvaluateAdjustValue(handle.bottom, formulas, values, true));
                guideElement.setMinX(EvaluateAdjustValue(handle.top, formulas, values, true));
                guideElement.setMinY(EvaluateAdjustValue(handle.width, formulas, values, true));
                guideElement.setMaxX(EvaluateAdjustValue(handle.right, formulas, values, true));
                guideElement.setMaxY(EvaluateAdjustValue(handle.height, formulas, values, true));
                guideElement.getPosition().setX(EvaluateAdjustValue(handle.anchor.getStart(), formulas, values, true));
                guideElement.getPosition().setY(EvaluateAdjustValue(handle.anchor.getEnd(), formulas, values, true));
            }
        }
    }

    /**
     * Writes one cxn per guide, in order: its position comes from the start and end of the Range,
     * and its angle from the stored angle reference.
     */
    static void writeGuides(GuideEntry[] guides, ShapeFormula[] formulas, final AdjustValue2[] values,
            NullaryFunction<ConnectionList> e1) {
        if (guides == null || guides.length == 0)
            return;

        ConnectionList cxnLst = e1.invoke();
        for (GuideEntry guide : guides) {
            AngleElement cxn = cxnLst.addAngle();
            cxn.getPosition().setX(EvaluateAdjustValue(guide.getPosition().getStart(), formulas, values));
            cxn.getPosition().setY(EvaluateAdjustValue(guide.getPosition().getEnd(), formulas, values));
            cxn.setAngle(EvaluateAdjustValue(guide.getAngle(), formulas, values));
        }
    }

    /**
     * Without allowNull, a Long.MAX_VALUE reference returns StringUtil.DEFAULT_FONT instead of
     * null.
     */
    static String EvaluateAdjustValue(long reference, ShapeFormula[] formulas, final AdjustValue2[] values) {
        return EvaluateAdjustValue(reference, formulas, values, false);
    }

    // Encoded references: large negative values point at built-in guide names or formulas,
    // values up to the literal bound are plain numbers, larger ones index the adjust values.
    static String EvaluateAdjustValue(long reference, ShapeFormula[] formulas,
            final AdjustValue2[] values, boolean allowNull) {
        // -27273042329601 down to -27273042329611 give GUIDE_NAMES[0] to [10]: for example,
        // -27273042329601 gives "c" and -27273042329611 gives "b". -27273042329612 and below give
        // formulas[0], formulas[1] and so on.
        if (reference < -27273042329600L) {
            if (reference <= -27273042329612L) {
                return formulas[(int) (-27273042329612L - reference)].getName();
            } else {
                return GUIDE_NAMES[(int) (-27273042329601L - reference)];
            }
        } else if (reference <= 27273042316900L) {
            // Every value from -27273042329600 up to 27273042316900 inclusive is written as its
            // own number text.
            return ValueConverter.toText(reference);
        } else if (reference == Long.MAX_VALUE) {
            return allowNull ? null : StringUtil.DEFAULT_FONT;
        }

        // References above the literal bound index the adjust values from 1: for example,
        // 27273042316901 gives values[0].
        return values[(int) (reference - 27273042316900L - 1L)].getName();
    }
}
