package com.belvovio.viewer.internal.c.a.pd.internal.layout7;

import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.KeywordValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.NumberValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ValueWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.PropertyList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.parser.ElementInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.parser.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.values.BorderValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.StyleKeys;

/**
 Abstract base for nodes which contain other nodes. Keeps the border widths
 of the four sides and the markers created for them.
 */
public abstract class ContainerBox extends BorderStyle {
/**
 Border width read from property 20.
 */
    private BorderValue borderRight;
/**
 Border width read from property 24.
 */
    private BorderValue borderTop;
/**
 Border width read from property 34.
 */
    private BorderValue borderLeft;
/**
 Border width read from property 48.
 */
    private BorderValue borderBottom;
/**
 Marker created for side 0.
 */
    public Marker startMarker;
/**
 Marker created for side 1.
 */
    public Marker endMarker;
/**
 Marker box created for side 2.
 */
    public GradientStopComparator beginMarkerBox;
/**
 Marker box created for side 3.
 */
    public GradientStopComparator endMarkerBox;
/**
 Style context created from the root box's source style; shared by the
 start and end markers.
 */
    public ColorBlend styleContext;

    public ContainerBox(FoNode parent) {
        super(parent);
    }

    /**
     Sets all inheritable properties for the node.

     @param properties Specifies the style properties applying to this node.
     */
    @Override
    public void applyProperties(PropertyList properties) {
        super.applyProperties(properties);
        borderRight = properties.getProperty(20).resolve();
        borderTop = properties.getProperty(24).resolve();
        borderLeft = properties.getProperty(34).resolve();
        borderBottom = properties.getProperty(48).resolve();
        // The node type checks come first so that getLayoutSource() is not called for node type 75
        // (TableCellBox), whose layout source is only assigned after this method returns.
        if (getNodeType() != 71 && getNodeType() != 75 && getLayoutSource().hasMetric(StyleKeys.getKey())) {
            Diagnostics.forWarnings(getContextFlow().getWarnings()).reportContent(this, getLocalContextName(), getLocation());
        }
    }

    /**
     Returns the border for the given side index (0 to 3), or null for any other index.
     */
    public BorderValue getBorder(int borderPos) {
        // Side indices run 0 top, 1 right, 2 bottom, 3 left, which is not the order the fields are
        // declared or read in.
        switch (borderPos) {
            case 0:
                return borderTop;
            case 1:
                return borderRight;
            case 2:
                return borderBottom;
            case 3:
                return borderLeft;
            default:
                return null;
        }
    }

    /**
     Returns the root box, as reported by the parent node.
     */
    public List2 getRootBox() {
        // Walks up the parents until a type that overrides this method is reached; every parent on
        // the way must be a ContainerBox, or the cast throws.
        return ((ContainerBox) parent).getRootBox();
    }

    /**
     Returns style context for the box.
     */
    public abstract LineMetrics2 getLayoutSource();

    /**
     Processes the element and, unless this node owns the flow or the root box
     is empty, creates the style context and the markers.

     @param name Specifies the element name.
     @param context Specifies the parsing context.
     @param element Specifies the element.
     @param properties Specifies style attributes applying to this node.
     */
    @Override
    public void processElement(String name, ParserContext context, ElementInfo element, PropertyList properties) {
        super.processElement(name, context, element, properties);
        List2 layoutBox = getRootBox();
        // The style context must be created before createMarkers(), because the markers for sides
        // 0 and 1 keep a reference to it. When this branch is skipped, the markers and the style
        // context keep their earlier values, which are null on a new node.
        if (!isFlowOwner() && !layoutBox.isEmpty()) {
            styleContext = ColorBlend.create(layoutBox.getSourceStyle());
            createMarkers();
        }
    }

    /**
     Creates the markers for all four sides.
     */
    protected void createMarkers() {
        createMarker(2);
        createMarker(3);
        createMarker(0);
        createMarker(1);
    }

    /**
     Creates marker entry for the given side.

     @param side The side to be processed.
     */
    private void createMarker(int side) {
        // Each side gets a new marker box built from its own marker style. Sides 0 and 1 wrap it
        // in a Marker that shares styleContext, and sides 2 and 3 store it directly.
        GradientStopComparator m = new GradientStopComparator(getLayoutSource().getMarkerStyle(side), getNodeType());
        switch (side) {
            case 0:
                startMarker = new Marker(m, styleContext);
                break;
            case 1:
                endMarker = new Marker(m, styleContext);
                break;
            case 2:
                beginMarkerBox = m;
                break;
            case 3:
                endMarkerBox = m;
                break;
            default:
                break;
        }
    }

/**
 Property converter for a column span. The initial value is the span
 tracker's count of the parent node; values that are not positive are
 replaced and reported.
 */
    public static class Formatter2 extends ValueConverter {
        /**
         Creates a formatter with the given action index.

         @param actionIndex Specifies the index of the action.
         */
        public Formatter2(int actionIndex) {
            super(actionIndex);
        }

        /**
         Returns the initial value: the count of the parent's span tracker.

         @param properties The list of the properties in which the action is
         applied.
         @return Initial value object.
         */
        @Override
        public CssValue initialValue(PropertyList properties) {
            // The parent node must be Layoutable, or the cast throws.
            return NumberValue.fromInt(((Layoutable) properties.getNode().getParentNode()).getSpanTracker().getCount());
        }

        /**
         Computes the value and, for node types 75 and 76, reports every column
         of the spanned range that is already taken in the owner's span tracker.

         @param properties Specifies the property list.
         @param propName Specifies the property name.
         @param parentStyle Specifies the parent style.
         */
        @Override
        public CssValue computeValue(PropertyList properties, String propName, BorderStyle parentStyle) {
            CssValue value = super.computeValue(properties, propName, parentStyle);
            int startColumn = value.resolve().toInt();
            // Property 165 gives the number of columns covered from startColumn.
            int spannedColumns = properties.getProperty(165).resolve().toInt();
            int nodeType = properties.getNode().getNodeType();
            if (nodeType == 76 || nodeType == 75) {
                SpanTracker spanTracker = ((Layoutable) properties.getOwner()).getSpanTracker();
                // The last covered column, inclusive. For example, start 3 with span 2 checks
                // columns 3 and 4. A span of 0 or less checks no column.
                int endColumn = startColumn - 1 + spannedColumns;
                for (int column = startColumn; column <= endColumn; column++) {
                    // Taken columns are only reported; the value is returned unchanged.
                    if (spanTracker.isSet(column)) {
                        Diagnostics.forWarnings(parentStyle.getContextFlow().getWarnings())
                                .reportColumn(this, properties.getNode().getLocalContextName(), column, properties.getNode().getLocation());
                    }
                }
            }
            return value;
        }

        /**
         Converts the value to an integer. A value that is not positive is replaced
         by the owner's span tracker count for node types 75 and 76, and by 1
         otherwise, and is reported.

         @param value Specifies the value to process.
         @param properties Specifies element's property list.
         @param parentStyle Specifies parent style object.
         @return Result of the formatting operation.
         */
        @Override
        public CssValue convert(CssValue value, PropertyList properties, BorderStyle parentStyle) {
            // Keywords are wrapped as they are and are not converted to a number.
            if (value instanceof KeywordValue)
                return ValueWrapper.wrap(value);
            Object val = value.boxedValue();
            if (val != null) {
                int colNumber;
                // The boxed value must be a Float or an Integer; any other type fails the Integer
                // cast. Integers are scaled before they go through the same conversion as floats.
                int intVal = TypeHelper.toInt(MathHelper.bits(TypeHelper.fromFloat(Float.valueOf(val instanceof Float
                        ? TypeHelper.cast(val, float.class).floatValue()
                        : TypeHelper.scale((Integer) val, 9)), 13)), 14);
                int nodeType = properties.getNode().getNodeType();
                // Zero and negative results are replaced. For example, -2 becomes the owner's span
                // tracker count on node types 75 and 76, and 1 on other types. Both the original
                // and the replacement are reported.
                if (intVal <= 0) {
                    if (nodeType == 75 || nodeType == 76)
                        colNumber = ((Layoutable) properties.getOwner()).getSpanTracker().getCount();
                    else
                        colNumber = 1;
                    intVal = colNumber;
                    Diagnostics.forWarnings(parentStyle.getContextFlow().getWarnings())
                            .reportValue(this, properties.getNode().getLocalContextName(), val, intVal, properties.getNode().getLocation());
                }
                return NumberValue.fromInt(intVal);
            }
            // A value with no boxed number falls back to the default conversion.
            return convertDefault(value, properties, parentStyle);
        }
    }
}
