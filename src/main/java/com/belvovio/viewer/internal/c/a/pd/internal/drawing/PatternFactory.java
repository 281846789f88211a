/*
 * Chooses one RenderCommand for a drawing block by asking TypeHelper.findOfType for 68 imaging
 * types in a fixed sequence. The first non-null result goes to the constructor of the command
 * class paired with that type. All the work happens in the static createPattern, which returns as
 * soon as a lookup succeeds, so the sequence is also a priority order among the types. Nothing is
 * stored between calls, and the block is the only input.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ScaledPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.RectangleReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorSpaceReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ShadingReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.TransformReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.PatternReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.MaskReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.BrushReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.FillStateReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ContainerNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointVisibilityArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.MarkerInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ThreePoints;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.NormalizedRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.LabeledPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ElementReference;

/**
 * Has no fields and only a static method, so there is no instance to create or share, and calls
 * need no particular order.
 */
public class PatternFactory {
    // Wraps the block in the command matching its first recognized type; null when no type matches.
    public static RenderCommand createPattern(com.belvovio.viewer.internal.c.a.pd.internal.blocks.DefaultBlock block) {
        // The 68 result variables are all declared before the first lookup, in the same order as
        // the checks below. Each is assigned once by its lookup and read only by the null test
        // that follows it. Declaration order does not affect the result; only the order of the
        // lookups does. Keeping the two aligned still makes it easier to place a moved or new
        // check. The later variables use imported short type names and the earlier ones use fully
        // qualified names; both forms name types in the same imaging package.
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageData imageData;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointArrayAttribute pointArrayAttribute;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.SampleArray sampleArray;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageGradient imageGradient;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageArray imageArray;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ScaledRectangle scaledRectangle;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ArcDescriptor arcDescriptor;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataDecoder imageDataDecoder;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorDescriptor colorDescriptor;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.DoubleRectangle doubleRectangle;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.OperandList operandList;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ScaledOperand scaledOperand;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.TripleOperandOp tripleOperandOp;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.CoordinateOperand coordinateOperand;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.AffineTransformOp2 affineTransformOp2;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.RectangleOperation rectangleOperation;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointOperand pointOperand;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ShapeDescriptor shapeDescriptor;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.IndexedRecordArray indexedRecordArray;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ScalingOperand scalingOperand;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.TextMetrics textMetrics;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointArrayObject pointArrayObject;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.DictionaryObject dictionaryObject;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.LineStyleDescriptor lineStyleDescriptor;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.NumericReference numericReference;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorPair colorPair;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ShapeReference shapeReference;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ArrayObject arrayObject;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.MaskObject maskObject;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ThreePointShapeWithMetrics threePointShapeWithMetrics;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ThreePointShapeWithBounds threePointShapeWithBounds;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.NameReference nameReference;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ValueReference valueReference;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ContainerReference containerReference;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.MarkerReference markerReference;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorReference colorReference;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.StringArrayObject stringArrayObject;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.LabelReference labelReference;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ThreePointTransform threePointTransform;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.FontReference fontReference;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.FloatSeriesObject floatSeriesObject;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.ShapeMapping shapeMapping;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.StrokeState strokeState;
        PatternReference patternReference;
        BrushReference brushReference;
        TransformReference transformReference;
        MaskReference maskReference;
        RectangleReference rectangleReference;
        ShadingReference shadingReference;
        ColorSpaceReference colorSpaceReference;
        FillStateReference fillStateReference;
        ContainerNode containerNode;
        ThreePoints threePoints;
        BezierPath bezierPath;
        PointArray pointArray;
        PointVisibilityArray pointVisibilityArray;
        PointList pointList;
        MarkerInfo markerInfo;
        NormalizedRectangle normalizedRectangle;
        LabeledPoint labeledPoint;
        ElementReference elementReference;
        ScaledPoint scaledPoint;
        ImageDataInfo imageDataInfo;
        ImageDataBuffer imageDataBuffer;
        ImageDataStream imageDataStream;
        ImageDataChunk imageDataChunk;
        ImageDataFilter imageDataFilter;
        ImageDataTable imageDataTable;
        // ImageData is looked up first and so outranks every other type. For a block where this
        // lookup and the SampleArray lookup would both return non-null, the result is a
        // GradientStopComparator, and the SampleArray lookup is never made.
        imageData = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageData.class);
        if (null != imageData) {
            // Each command constructor receives only the object the lookup returned, typed as that
            // lookup's class, never the block itself. Any other content of the block is therefore
            // not handed over by this factory. Because the null test comes before construction,
            // every constructor in this chain is given a non-null argument.
            return new GradientStopComparator(imageData);
        }
        // Reaching this point means the ImageData lookup returned null. PointArrayAttribute is
        // tested here, well before PointArrayObject (22nd) and PointArray (55th), so a block for
        // which several of these lookups succeed yields a ConstructorLoader.
        pointArrayAttribute = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointArrayAttribute.class);
        if (null != pointArrayAttribute) {
            return new ConstructorLoader(pointArrayAttribute);
        }
        sampleArray = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.SampleArray.class);
        if (null != sampleArray) {
            return new SampleArrayCommand(sampleArray);
        }
        // Every test in the chain compares against null and nothing else. The found object is not
        // examined here, so any checks on its contents belong to the command class that receives
        // it.
        imageGradient = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageGradient.class);
        if (null != imageGradient) {
            return new ActiveBlock(imageGradient);
        }
        imageArray = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageArray.class);
        if (null != imageArray) {
            return new SubjectBlock(imageArray);
        }
        // Worked position: ScaledRectangle is the 6th lookup. A block that ends here has made five
        // lookups that each returned null, and the 62 lookups below are never made. The cost of a
        // call grows with how far down its type sits.
        scaledRectangle = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ScaledRectangle.class);
        if (null != scaledRectangle) {
            return new DecoyBlock(scaledRectangle);
        }
        arcDescriptor = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ArcDescriptor.class);
        if (null != arcDescriptor) {
            return new ThreePointArcCommand(arcDescriptor);
        }
        // ImageDataDecoder is the 8th lookup, while ImageDataInfo, ImageDataBuffer,
        // ImageDataStream, ImageDataChunk, ImageDataFilter and ImageDataTable fill the last six
        // places. If this lookup and one of those would both succeed for a block, the result is a
        // GridShading.
        imageDataDecoder = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataDecoder.class);
        if (null != imageDataDecoder) {
            return new GridShading(imageDataDecoder);
        }
        colorDescriptor = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorDescriptor.class);
        if (null != colorDescriptor) {
            return new SystemArray(colorDescriptor);
        }
        // DoubleRectangle is the 10th lookup. Of the other rectangle-named types, only
        // ScaledRectangle (6th) comes earlier, while RectangleOperation (16th), RectangleReference
        // (48th) and NormalizedRectangle (59th) come later. For a block answering several of them,
        // this slot gives a DoubleRectangleCommand unless the ScaledRectangle lookup already
        // succeeded.
        doubleRectangle = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.DoubleRectangle.class);
        if (null != doubleRectangle) {
            return new DoubleRectangleCommand(doubleRectangle);
        }
        operandList = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.OperandList.class);
        if (null != operandList) {
            return new OperandListCommand(operandList);
        }
        scaledOperand = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ScaledOperand.class);
        if (null != scaledOperand) {
            return new EllipseCommand(scaledOperand);
        }
        // TripleOperandOp, the 13th lookup, comes before ThreePointShapeWithMetrics (30th),
        // ThreePointShapeWithBounds (31st), ThreePointTransform (39th) and ThreePoints (53rd).
        // Inserting a new lookup anywhere above a check lowers that check's priority and adds one
        // more lookup to every call that reaches it.
        tripleOperandOp = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.TripleOperandOp.class);
        if (null != tripleOperandOp) {
            return new ThreePointArcNode(tripleOperandOp);
        }
        coordinateOperand = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.CoordinateOperand.class);
        if (null != coordinateOperand) {
            return new CircleCommand(coordinateOperand);
        }
        // AffineTransformOp2 is the 15th lookup; a match here returns an ArcNode. The
        // RectangleOperation check that follows at 16th runs only when this lookup returned null.
        affineTransformOp2 = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.AffineTransformOp2.class);
        if (null != affineTransformOp2) {
            return new ArcNode(affineTransformOp2);
        }
        rectangleOperation = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.RectangleOperation.class);
        if (null != rectangleOperation) {
            return new ArcCommand(rectangleOperation);
        }
        pointOperand = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointOperand.class);
        if (null != pointOperand) {
            return new RectangleCommand(pointOperand);
        }
        // ShapeDescriptor (18th) is tested ahead of ShapeReference (27th) and ShapeMapping (42nd),
        // so a block for which all three lookups succeed yields a ShapeCommand.
        shapeDescriptor = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ShapeDescriptor.class);
        if (null != shapeDescriptor) {
            return new ShapeCommand(shapeDescriptor);
        }
        indexedRecordArray = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.IndexedRecordArray.class);
        if (null != indexedRecordArray) {
            return new IndexedRecordCommand(indexedRecordArray);
        }
        scalingOperand = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ScalingOperand.class);
        if (null != scalingOperand) {
            return new ScalingCommand(scalingOperand);
        }
        // No two checks in the chain build the same command class, so the class of a returned
        // command identifies the lookup that matched. A new type paired with an existing command
        // class would make two source types indistinguishable by that test.
        textMetrics = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.TextMetrics.class);
        if (null != textMetrics) {
            return new XpsElementVisitor(textMetrics);
        }
        // PointArrayObject, the 22nd lookup, sits between PointArrayAttribute (2nd) and PointArray
        // (55th). Reaching it means the PointArrayAttribute lookup already returned null for this
        // block.
        pointArrayObject = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointArrayObject.class);
        if (null != pointArrayObject) {
            return new PolylineNode(pointArrayObject);
        }
        dictionaryObject = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.DictionaryObject.class);
        if (null != dictionaryObject) {
            return new ClipRecord(dictionaryObject);
        }
        lineStyleDescriptor = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.LineStyleDescriptor.class);
        if (null != lineStyleDescriptor) {
            return new LineStyleNode(lineStyleDescriptor);
        }
        numericReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.NumericReference.class);
        if (null != numericReference) {
            return new FillColorOperation(numericReference);
        }
        // ColorPair is the 26th lookup. Of the color-named types, only ColorDescriptor (9th) comes
        // earlier, while ColorReference (36th) and ColorSpaceReference (50th) come later. A block
        // offering ColorPair and either later type therefore yields a LineCapOperation.
        colorPair = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorPair.class);
        if (null != colorPair) {
            return new LineCapOperation(colorPair);
        }
        // Reaching ShapeReference, the 27th lookup, means the ShapeDescriptor lookup at 18th
        // returned null, since a hit there returns before this line runs.
        shapeReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ShapeReference.class);
        if (null != shapeReference) {
            return new TransformState(shapeReference);
        }
        arrayObject = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ArrayObject.class);
        if (null != arrayObject) {
            return new ClipOperation(arrayObject);
        }
        maskObject = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.MaskObject.class);
        if (null != maskObject) {
            return new RotatedEllipseOperation(maskObject);
        }
        threePointShapeWithMetrics = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ThreePointShapeWithMetrics.class);
        if (null != threePointShapeWithMetrics) {
            return new ArcShapeOperation(threePointShapeWithMetrics);
        }
        threePointShapeWithBounds = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ThreePointShapeWithBounds.class);
        if (null != threePointShapeWithBounds) {
            return new ArcPathOperation(threePointShapeWithBounds);
        }
        nameReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.NameReference.class);
        if (null != nameReference) {
            return new TextOperation(nameReference);
        }
        valueReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ValueReference.class);
        if (null != valueReference) {
            return new ValueOperation(valueReference);
        }
        // ContainerReference (34th) is checked before ContainerNode (52nd). For a block where both
        // lookups succeed, the result is a ContainerCommand, not a ContainerOperator.
        containerReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ContainerReference.class);
        if (null != containerReference) {
            return new ContainerCommand(containerReference);
        }
        markerReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.MarkerReference.class);
        if (null != markerReference) {
            return new PathRecord(markerReference);
        }
        colorReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorReference.class);
        if (null != colorReference) {
            return new ColorOperation(colorReference);
        }
        stringArrayObject = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.StringArrayObject.class);
        if (null != stringArrayObject) {
            return new BrushRecord(stringArrayObject);
        }
        labelReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.LabelReference.class);
        if (null != labelReference) {
            return new RenderingIntentOperation(labelReference);
        }
        // ThreePointTransform (39th) outranks TransformReference (46th), so a block offering both
        // becomes a TransformOperation rather than a LineJoinOperation.
        threePointTransform = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ThreePointTransform.class);
        if (null != threePointTransform) {
            return new TransformOperation(threePointTransform);
        }
        fontReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.FontReference.class);
        if (null != fontReference) {
            return new GlyphRunBuilder(fontReference);
        }
        floatSeriesObject = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.FloatSeriesObject.class);
        if (null != floatSeriesObject) {
            return new DashPatternOperation(floatSeriesObject);
        }
        // ShapeMapping, at 42nd, is the last shape-named lookup. A block gets here only after the
        // ShapeDescriptor and ShapeReference lookups both returned null.
        shapeMapping = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ShapeMapping.class);
        if (null != shapeMapping) {
            return new ShapeMappingCommand(shapeMapping);
        }
        strokeState = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.StrokeState.class);
        if (null != strokeState) {
            return new LineStyleOperator(strokeState);
        }
        // PatternReference opens the last 25 lookups. A block whose type sits in this tail pays
        // for 43 failed lookups before its own can be tested.
        patternReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.PatternReference.class);
        if (null != patternReference) {
            return new FillPatternOperation(patternReference);
        }
        brushReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.BrushReference.class);
        if (null != brushReference) {
            return new BlendModeOperation(brushReference);
        }
        transformReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.TransformReference.class);
        if (null != transformReference) {
            return new LineJoinOperation(transformReference);
        }
        maskReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.MaskReference.class);
        if (null != maskReference) {
            return new ImageMaskOperation(maskReference);
        }
        rectangleReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.RectangleReference.class);
        if (null != rectangleReference) {
            return new RectangleOperator(rectangleReference);
        }
        // ShadingReference, the 49th lookup, is one of eight imported reference types tested in a
        // row, from PatternReference (44th) to FillStateReference (51st). Their relative order
        // decides the command when a block answers several of them.
        shadingReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ShadingReference.class);
        if (null != shadingReference) {
            return new FontOperator(shadingReference);
        }
        colorSpaceReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorSpaceReference.class);
        if (null != colorSpaceReference) {
            return new ColorSpaceOperator(colorSpaceReference);
        }
        fillStateReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.FillStateReference.class);
        if (null != fillStateReference) {
            return new FillStateOperator(fillStateReference);
        }
        containerNode = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ContainerNode.class);
        if (null != containerNode) {
            return new ContainerOperator(containerNode);
        }
        // ThreePoints, the 53rd lookup, is the last of the three-point-named types. A block
        // reaches it only after the four earlier three-point-named lookups all returned null.
        threePoints = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ThreePoints.class);
        if (null != threePoints) {
            return new ThreePointsOperator(threePoints);
        }
        bezierPath = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.BezierPath.class);
        if (null != bezierPath) {
            return new PolylineOperator(bezierPath);
        }
        // PointArray (55th) follows PointArrayAttribute and PointArrayObject, and
        // PointVisibilityArray (56th) and PointList (57th) come right after it. Among these, the
        // earliest successful lookup decides the command.
        pointArray = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointArray.class);
        if (null != pointArray) {
            return new PointArrayOperator(pointArray);
        }
        pointVisibilityArray = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointVisibilityArray.class);
        if (null != pointVisibilityArray) {
            return new PolygonOperator(pointVisibilityArray);
        }
        pointList = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointList.class);
        if (null != pointList) {
            return new PointListOperator(pointList);
        }
        markerInfo = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.MarkerInfo.class);
        if (null != markerInfo) {
            return new MarkerOperator(markerInfo);
        }
        // NormalizedRectangle, at 59th, is the last rectangle-named lookup. It is used only when
        // the ScaledRectangle, DoubleRectangle, RectangleOperation and RectangleReference lookups
        // all returned null for the block.
        normalizedRectangle = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.NormalizedRectangle.class);
        if (null != normalizedRectangle) {
            return new NormalizedRectangleCommand(normalizedRectangle);
        }
        labeledPoint = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.LabeledPoint.class);
        if (null != labeledPoint) {
            return new LabeledPointCommand(labeledPoint);
        }
        elementReference = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ElementReference.class);
        if (null != elementReference) {
            return new ElementCommand(elementReference);
        }
        // ScaledPoint (62nd) trails ScaledRectangle (6th) and ScaledOperand (12th), so it is
        // chosen only when both of those lookups came back null.
        scaledPoint = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ScaledPoint.class);
        if (null != scaledPoint) {
            return new ScaledPointCommand(scaledPoint);
        }
        // The final six lookups, ImageDataInfo through ImageDataTable, are reached only when
        // ImageData (1st) and ImageDataDecoder (8th) both returned null. A block matched here has
        // already cost 62 failed lookups.
        imageDataInfo = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataInfo.class);
        if (null != imageDataInfo) {
            return new ImageDataInfoCommand(imageDataInfo);
        }
        imageDataBuffer = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataBuffer.class);
        if (null != imageDataBuffer) {
            return new ImageDataBufferCommand(imageDataBuffer);
        }
        imageDataStream = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataStream.class);
        if (null != imageDataStream) {
            return new ImageDataStreamCommand(imageDataStream);
        }
        imageDataChunk = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataChunk.class);
        if (null != imageDataChunk) {
            return new ImageDataChunkCommand(imageDataChunk);
        }
        imageDataFilter = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataFilter.class);
        if (null != imageDataFilter) {
            return new ImageDataFilterCommand(imageDataFilter);
        }
        // ImageDataTable is the 68th and last lookup. A block handled here has made all 68
        // lookups, the worst case for a block that still produces a command.
        imageDataTable = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.findOfType(block, com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataTable.class);
        if (null != imageDataTable) {
            return new ImageDataTableCommand(imageDataTable);
        }
        // Reached only when all 68 lookups returned null. The value goes straight back to the
        // caller, so every caller must handle null rather than a command. A new type's lookup must
        // be inserted above this line. Placing it just before this line leaves the result
        // unchanged for every block that already produced a command.
        return null;
    }

}
