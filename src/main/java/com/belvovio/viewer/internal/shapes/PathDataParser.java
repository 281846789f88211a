/*
 * Parses a command-string path formula into drawable segments and turns those segments into a
 * transformed PathBuilder. getPath parses the formula once and caches the segment list. Parsing
 * splits the text into one CharacterRun per command letter, each holding operand objects, and
 * hands them to PathInterpreter. Operands are later evaluated through evaluateOperand against
 * three stores: the numbers list (for '$'), the named formulas in variables (for '?'), and
 * ShapeProperty2 keywords. buildPath walks the cached segments, draws lines, arcs and curves from
 * a running current point, then flips and scales the result into the requested rectangle.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.util.CharUtils;
import com.belvovio.viewer.internal.util.StringUtils;
import com.belvovio.viewer.internal.util.ValueConverter;

import java.util.ArrayList;
import java.util.HashMap;

final class PathDataParser extends PathShape3
{
    String name4;
    String pathData;
    private LineStyle renderState;
    /**
     * Maps each name to the FormulaEvaluator3 built from its formula; a second addVariable with
     * the same name replaces the first.
     */
    private HashMap variables;
    /**
     * Cached parse result; null means the formula has not been parsed yet.
     */
    private ItemList3 segments;
    /**
     * One CharacterRun per command token; created fresh by getPath right before parsing.
     */
    private ArrayList commands;
    /**
     * Values appended by parseNumbers, read back by position through '$' operands.
     */
    ArrayList numbers;
    /**
     * Shares one operand object among all occurrences of the same operand text within a parse.
     */
    private HashMap operandCache;
    /**
     * Holds each '?' variable's value after its first evaluation, so a formula is computed at most
     * once per parse.
     */
    private HashMap resolvedCache;
    ArrayList subPaths;

    /**
     * commands, operandCache and segments stay null until getPath first parses a non-empty
     * formula.
     */
    public PathDataParser()
    {
        this.name4 = null;
        this.variables = new HashMap();
        this.numbers = new ArrayList();
        this.resolvedCache = new HashMap();
        this.subPaths = new ArrayList();
    }

    HashMap getVariables()
    {
        return this.variables;
    }

    @Override
    public PathBuilder buildPath(final RectangleF2 rect, final boolean onlyEnabled, final boolean onlyWrapped)
    {
        final PathBuilder pathBuilder = new PathBuilder();
        // Each ViewOptions2 from the parsed path is built into the same pathBuilder, which is
        // cleared at the start of every pass.
        for (final ViewOptions2 options : (Iterable<ViewOptions2>) this.getPath())
        {
            if ((onlyEnabled && !options.isEnabled()) || (onlyWrapped && !options.isWrapText()))
            {
                continue;
            }
            final PointF2 origin = options.getFormat();
            // The running current point begins at the options' start point and moves to the end of
            // each segment handled below.
            PointF2 current = new PointF2(origin.getX(), origin.getY());
            pathBuilder.clear();
            for (final PathSegment segment : (Iterable<PathSegment>) options.getSettings())
            {
                if (segment instanceof StyleHolder3)
                {
                    final PointF2 point = ((StyleHolder3) segment).getFont();
                    pathBuilder.addLine(current, point);
                    current = point;
                } else if (segment instanceof ShapeState5)
                {
                    final ShapeState5 state = (ShapeState5) segment;
                    final PointF2 point = state.getStartPoint();
                    final TextSize size = state.getBounds();
                    // Arcs with a zero or negative width or height are skipped, and the current
                    // point then stays where it was.
                    if (size.getWidth() > 0.0f && size.getHeight() > 0.0f)
                    {
                        pathBuilder.addArc(new RectangleF2(point, size), state.getX(), state.getY());
                        current = state.getEndPoint();
                    }
                } else if (segment instanceof HandleSet)
                {
                    final HandleSet handle = (HandleSet) segment;
                    final PointF2 start = handle.getStartHandle();
                    final PointF2 end = handle.getEndHandle();
                    // The current point is set to the mid handle before the curve is added, so
                    // that point is both the curve's start and end.
                    current = handle.getMidHandle();
                    pathBuilder.addBezier(current, start, end, current);
                } else if (segment instanceof FunctionDefinition)
                {
                    for (final PointF2 point : ((FunctionDefinition) segment).getPoints())
                    {
                        pathBuilder.addLine(current, point);
                        current = point;
                    }
                } else if (segment instanceof PointHolder)
                {
                    final PointHolder holder = (PointHolder) segment;
                    // The current point is put in front so that the chain of curves continues from
                    // where the path left off, e.g. three stored points become a four-point array.
                    final PointF2[] points = new PointF2[holder.getPoints().length + 1];
                    points[0] = current;
                    for (int j = 0; j < holder.getPoints().length; ++j)
                    {
                        points[j + 1] = current = holder.getPoints()[j];
                    }
                    pathBuilder.addBeziers(points);
                } else if (segment instanceof PointPairHolder)
                {
                    // Moves the current point without adding anything to the path.
                    current = ((PointPairHolder) segment).getToPoint();
                } else if (segment instanceof ShredMapper)
                {
                    final PointF2[] points = ((ShredMapper) segment).getPoints();
                    current = points[points.length - 1];
                }
            }
            // isHidden closes the figure here; an open figure stays open otherwise.
            if (options.isHidden())
            {
                pathBuilder.closeIfOpen();
            }
            BitmapDecoder.apply(pathBuilder);
            // Flip around the center of the shape bounds, then scale to the target rectangle
            final Matrix2 matrix = new Matrix2();
            // Translating to the center, mirroring with -1, and translating back flips the shape
            // about the center of its bounds rather than about the origin.
            final float centerX = this.bounds.getX() + this.bounds.getWidth() / 2.0f;
            final float centerY = this.bounds.getY() + this.bounds.getHeight() / 2.0f;
            matrix.translate(centerX, centerY);
            matrix.scale(this.flipX ? -1.0f : 1.0f, this.flipY ? -1.0f : 1.0f);
            matrix.translate(-centerX, -centerY);
            float scaleX = 1.0f;
            float scaleY = 1.0f;
            // Stretches bounds onto rect, e.g. bounds 100x50 into rect 200x200 gives scaleX 2 and
            // scaleY 4; zero-sized bounds keep a scale of 1.
            if (this.bounds != null && this.bounds.getWidth() > 0.0f && this.bounds.getHeight() > 0.0f)
            {
                scaleX = rect.getWidth() / this.bounds.getWidth();
                scaleY = rect.getHeight() / this.bounds.getHeight();
                matrix.scale(scaleX, scaleY);
            }
            if (this.transform != null)
            {
                // With a stored transform, that matrix is applied in place of the offset to rect's
                // origin.
                matrix.multiply(this.transform);
                pathBuilder.transform(matrix);
            } else
            {
                // The origin offset is divided by the scale factors, e.g. rect.x 40 with scaleX 2
                // gives 20.
                matrix.translate(rect.getX() / scaleX, rect.getY() / scaleY);
                pathBuilder.transform(matrix);
            }
        }
        return pathBuilder;
    }

    @Override
    public ItemList3 getPath()
    {
        // An empty formula resets segments to a new empty list on every call, so no older parse
        // survives.
        if (StringUtils.isEmpty(this.getFormula()))
        {
            return this.segments = new ItemList3();
        }
        if (this.segments == null)
        {
            this.commands = new ArrayList();
            this.operandCache = new HashMap();
            this.segments = new ItemList3();
            // resolvedCache is cleared together with the other parse state, so variable values
            // from an earlier formula are not reused.
            this.resolvedCache = new HashMap();
            this.parseCommands(this.getFormula());
            // Path items from getTextName are appended after the parsed segments.
            if (this.getTextName().getPathItems() != null)
            {
                this.segments.addAll(this.getTextName().getPathItems());
            }
        }
        return this.segments;
    }

    // Splits the formula at command letters that start a new token
    private void parseCommands(final String s)
    {
        if (StringUtils.isEmpty(s))
        {
            return;
        }
        // A letter starts a new command only at the start of the text or after whitespace, so "M 0
        // 0 L 5 5" yields "M 0 0 " and "L 5 5", while a listed letter directly after another
        // character stays inside its token.
        int start = -1;
        boolean afterSeparator = true;
        for (int index = 0; index < s.length(); ++index)
        {
            final char charAt = s.charAt(index);
            if (afterSeparator && (charAt == 'M' || charAt == 'L' || charAt == 'C' || charAt == 'Z' || charAt == 'N' ||
                    charAt == 'F' || charAt == 'S' || charAt == 'T' || charAt == 'U' || charAt == 'A' ||
                    charAt == 'B' || charAt == 'W' || charAt == 'V' || charAt == 'X' || charAt == 'Y' ||
                    charAt == 'Q' || charAt == 'G'))
            {
                if (start != -1)
                {
                    this.addCommand(s.substring(start, start + (index - start)));
                }
                start = index;
            }
            afterSeparator = CharUtils.isWhitespace(charAt);
        }
        // Flushes the last token, which has no following command letter to end it.
        if (start != -1)
        {
            this.addCommand(s.substring(start));
        }
        // Interpretation runs only after every command has been collected.
        new PathInterpreter(this, this.commands).interpret();
    }

    void addVariable(final String name, final String formula)
    {
        // An empty name is ignored rather than stored under an empty key.
        if (StringUtils.isEmpty(name))
        {
            return;
        }
        this.variables.put(name, new FormulaEvaluator3(this, formula));
    }

    void parseNumbers(final String s)
    {
        if (StringUtils.isEmpty(s))
        {
            return;
        }
        // Splits on single spaces and skips empty parts, so repeated spaces are allowed; any other
        // non-number part makes Float.parseFloat throw NumberFormatException.
        for (final String part : StringUtils.split(s.trim(), ' '))
        {
            if (!StringUtils.isEmpty(part))
            {
                this.numbers.add(Float.parseFloat(part));
            }
        }
    }

    float evaluateOperand(final String s)
    {
        if (StringUtils.isEmpty(s))
        {
            return 0.0f;
        }
        float result = 0.0f;
        switch (s.charAt(0))
        {
            case '$':
            {
                // '$' operands read a stored number by position in numbers.
                final int index = ValueConverter.toIndex(s.substring(1));
                result = ByteWriter.toFloat(this.numbers.get(index));
                break;
            }
            case '?':
            {
                final String name = s.substring(1);
                // Cached values come first; a name that is neither cached nor defined evaluates to
                // 0.
                if (this.resolvedCache.containsKey(name))
                {
                    result = (Float) this.resolvedCache.get(name);
                    break;
                }
                if (this.variables.containsKey(name))
                {
                    result = ((FormulaEvaluator3) this.variables.get(name)).getValue();
                    this.resolvedCache.put(name, result);
                    break;
                }
                break;
            }
            default:
            {
                if (CharHexUtils.isNumeric(s))
                {
                    result = Float.parseFloat(s);
                    break;
                }
                // Text that is not numeric is evaluated as a ShapeProperty2 keyword.
                result = new ShapeProperty2(this, s).getValue();
                break;
            }
        }
        return result;
    }

    private void addCommand(final String s)
    {
        final String trimmed = s.trim();
        if (trimmed.length() == 0)
        {
            return;
        }
        // The first character is the command letter; the rest is split on spaces into operands.
        final CharacterRun run = new CharacterRun(trimmed.charAt(0));
        final String operands = trimmed.substring(1).trim();
        if (!StringUtils.isEmpty(operands))
        {
            for (final String operand : StringUtils.split(operands, ' '))
            {
                if (!StringUtils.isEmpty(operand))
                {
                    // Operands that createOperand cannot recognise are added as null.
                    run.addChild(this.createOperand(operand));
                }
            }
        }
        this.commands.add(run);
    }

    private PathShape2 createOperand(final String s)
    {
        final String trimmed = s.trim();
        assert trimmed.length() > 0;
        // Repeated operand text returns the cached instance instead of building a new one.
        if (this.operandCache.containsKey(trimmed))
        {
            return (PathShape2) this.operandCache.get(trimmed);
        }
        PathShape2 operand = null;
        final char charAt = trimmed.charAt(0);
        if (charAt == '$' || charAt == '?')
        {
            operand = new TextMeasure(this, trimmed);
        } else if (CharHexUtils.isNumeric(trimmed))
        {
            final float parsed = Float.parseFloat(trimmed);
            operand = new StrokeShape(this, parsed);
        } else
        {
            final int keywordCode = ShapeProperty2.keywordToCode(trimmed);
            // A keyword code of 0 means no keyword matched; the result is then null and is not
            // cached.
            if (keywordCode != 0)
            {
                operand = new ShapeProperty2(this, keywordCode);
            }
        }
        if (operand != null)
        {
            this.operandCache.put(trimmed, operand);
        }
        return operand;
    }

    void setFlag(final boolean z)
    {
        this.closed = z;
    }

    /**
     * The LineStyle is created on first request and reused after that.
     */
    LineStyle getRenderState()
    {
        if (this.renderState == null)
        {
            this.renderState = new LineStyle(this);
        }
        return this.renderState;
    }

    @Override
    boolean isFillable()
    {
        // Reports false until getRenderState has created the LineStyle and its autoSize is set.
        return this.renderState != null && this.renderState.autoSize;
    }
}
