/*
 * Converts math elements between the XML element form and runtime shape nodes. convertElement
 * finds the element's tag name in a fixed name table and uses its index to choose the converter
 * for that element kind. It appends what the converter returns to nodes, and a name without a case
 * throws FontFormatException2. parseElement goes the other way: it takes the math element name for
 * a node, converts the node to an XmlElementBase with the export context and pairs both in an
 * ElementHolder.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AccessoryContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.BarChartElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.BorderBox;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.EquationArray;
import com.belvovio.viewer.internal.c.a.s.c.elements.EquationGroup;
import com.belvovio.viewer.internal.c.a.s.c.elements.ErrorBarLimits;
import com.belvovio.viewer.internal.c.a.s.c.elements.FractionProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathBlock;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathBox;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathRadical;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathScriptElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathSubSup;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathSubscriptElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathSuperscript;
import com.belvovio.viewer.internal.shapes3.common.dom.MathUpperLimit;
import com.belvovio.viewer.internal.c.a.s.c.elements.NaryElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunContent;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class MathConverter
{
    /**
     * Order is significant: each name's position is the case label that handles it, so "rad" at
     * index 7 reaches case 7. Inserting a name shifts every later case.
     */
    private static final StringIndexMap tagNames = new StringIndexMap("r", "f", "d", "sSub", "sSup", "sSubSup", "sPre", "rad", "eqArr", "func", "nary",
        "limLow", "limUpp", "acc", "bar", "box", "groupChr", "borderBox", "m");

    public static void convertElement(ElementHolder element, ShapeNodeCollection nodes, SlideRenderContext context)
    {
        // The case index is the position of the element's tag name in tagNames.
        switch (tagNames.indexOf(element.getName()))
        {
            // A run ("r") is converted to a TextRun, and each body item that is a NamedIndex
            // becomes a MathText carrying its name and the run's format. Other markers are
            // skipped, so one run can add zero or several nodes.
            case 0:
            {
                TextRun run = RunConverter.toTextRun((RunContent)element.getTarget(), context);
                Iterator<ShapeMarker> iterator = run.getBody().getEnumerator();
                try
                {
                    while (iterator.hasNext())
                    {
                        ShapeMarker item = iterator.next();
                        NamedIndex namedIndex = TypeUtil.cast(item, NamedIndex.class);
                        if (namedIndex != null)
                        {
                            nodes.add(new MathText(namedIndex.getName(), (ParentContainer)run.getFormat()));
                        }
                    }
                }
                finally
                {
                    // The iterator is disposed in finally so it is released even when a MathText
                    // fails to build.
                    if (TypeUtil.isAssignable(iterator, Disposable.class))
                    {
                        ((Disposable)iterator).dispose();
                    }
                }
                break;
            }
            case 1:

                nodes.add(LineConverter.toRuntimeLine((FractionProperties)element.getTarget(), context));
                break;
            case 2:

                nodes.add(DelimiterConverter.convert((MathElement)element.getTarget(), context));
                break;
            // Indexes 3 to 6 are sSub, sSup, sSubSup and sPre, each handled by its own
            // BorderFactory method.
            case 3:

                nodes.add(BorderFactory.fromSubscript((MathSubscriptElement)element.getTarget(), context));
                break;
            case 4:

                nodes.add(BorderFactory.fromSuperscript((MathSuperscript)element.getTarget(), context));
                break;
            case 5:

                nodes.add(BorderFactory.fromSubSup((MathSubSup)element.getTarget(), context));
                break;
            case 6:

                nodes.add(BorderFactory.fromPreScript((MathScriptElement)element.getTarget(), context));
                break;
            case 7:

                nodes.add(ShapeFormatConverter.toModel((MathRadical)element.getTarget(), context));
                break;
            case 8:

                nodes.add(EffectListConverter.convertFromNative((EquationArray)element.getTarget(), context));
                break;
            case 9:

                nodes.add(MathPairConverter.readPair((ChartFunction)element.getTarget(), context));
                break;
            case 10:

                nodes.add(ShapeGeometryConverter2.createFrom((NaryElement)element.getTarget(), context));
                break;
            case 11:

                nodes.add(LimitConverter.convertFromModel((ErrorBarLimits)element.getTarget(), context));
                break;
            // Indexes 11 and 12, limLow and limUpp, go to separate converters.
            case 12:

                nodes.add(TransformConverter.toShapeLayout((MathUpperLimit)element.getTarget(), context));
                break;
            case 13:

                nodes.add(AccElementConverter.createDomObject((AccessoryContainer)element.getTarget(), context));
                break;
            case 14:

                nodes.add(BarPrElementMapper.readBarPr((BarChartElement)element.getTarget(), context));
                break;
            case 15:

                nodes.add(GroupBoxConverter.createGroupBox((MathBox)element.getTarget(), context));
                break;
            case 16:

                nodes.add(DomObjectConverter.createDomObject((EquationGroup)element.getTarget(), context));
                break;
            case 17:

                nodes.add(BorderBoxConverter.readBorderBox((BorderBox)element.getTarget(), context));
                break;
            // Index 18 is "m", the last entry in tagNames.
            case 18:

                nodes.add(MatrixConverter.readMatrix((MathBlock)element.getTarget(), context));
                break;
            // Any tag name outside the table reaches this branch and is reported with its name in
            // the message.
            default:
                throw new FontFormatException2(StringUtil.format("The type {0} not yet supported", element.getName()));
        }
    }

    /**
     * Unlike convertElement, this adds nothing to a collection; the returned holder pairs the name
     * with the converted element.
     */
    public static ElementHolder parseElement(ShapeNode5 node, SlideExportContext exportContext)
    {
        String name = MathElementNames.getMathElementName(node);
        XmlElementBase xmlElement = ElementConverter.convert(node, exportContext);
        return new ElementHolder(name, xmlElement);
    }
}
