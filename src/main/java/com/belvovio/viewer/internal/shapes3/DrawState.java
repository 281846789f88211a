/*
 * Describes how a shape is painted: a solid fill color, an optional stroke color, a mode byte, and
 * references to a clip path, gradient and shape context. Static factories read the various fill,
 * line and shading style objects and return either a plain DrawState or one of the GradientFill,
 * PatternFill2 or ShapeFill subtypes. Each factory switches on the style's fill type: 1 gives a
 * solid color, 2 a gradient, 3 a pattern and 4 a picture where supported, while -1 and unknown
 * codes give the unpainted default built from the context alone. Colors read from styles are
 * duplicated before use, and copies made through cloneState replace both color fields with
 * duplicates.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.core.lib.shapes.errors.ArgumentException2;
import com.belvovio.viewer.internal.core.lib.shapes.errors.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class DrawState implements DeepCloneable, Cloneable 
{ 
    private  ArgbColor fillColor = new ArgbColor(); 
    private  ArgbColor strokeColor = new ArgbColor(); 
    /**
     * While false, getFillColor returns a duplicate of ArgbColor.namedColor164() instead of
     * fillColor; it is set by the color constructors and setFillColor.
     */
    private  boolean hasFill = false; 
    private  boolean hasStroke = false; 
    /**
     * -1 means not set and is reported as 0 by getMode; the color constructors store 1, and the
     * no-argument constructor and withDefaultMode store 0.
     */
    protected byte mode = -1;
    /**
     * These three references are shared between a state and its clones, since cloneState only
     * replaces the two color fields.
     */
    protected CropInsets clipPath;
    protected OperationIterable gradient;
    protected ShapeContext3 context; 
 
    /**
     * Runs the no-op root constructor so only the field initializers apply, then writes the given
     * color into this state's own fillColor and sets mode to 1.
     */
    public DrawState(ArgbColor color) 
    { 
        this("_default"); 
        hasFill = true; 
        color.copyTo(fillColor); 
        mode = 1; 
    } 
 
    /**
     * Same as the public color constructor but also attaches a context; the factories build every
     * solid fill through it.
     */
    private DrawState(ArgbColor color, ShapeContext3 ctx) 
    { 
        this(ctx); 
        hasFill = true; 
        color.copyTo(fillColor); 
        mode = 1; 
    } 
 
    /**
     * Runs the color constructor with a duplicate of ArgbColor.empty, so hasFill ends up true,
     * then overrides its mode of 1 with 0; the context stays null.
     */
    public DrawState() 
    { 
        this(ArgbColor.empty.duplicate());
        mode = 0; 
    } 
 
    /**
     * Unpainted default: hasFill and hasStroke stay false and mode stays -1, so getMode reports 0
     * and both color getters return fallbacks.
     */
    public DrawState(ShapeContext3 ctx) 
    { 
        this("_default");
        this.context = ctx; 
    } 
 
    /**
     * Dispatches on the runtime type: FillFormat3 goes to fromFillStyle, a FillStyleWrapper is
     * unwrapped and its innerStyle dispatched again, null gives the default state, and any other
     * type throws FontFormatException2.
     */
    public static DrawState fromPaint(ShapeContext3 shapeContext, TextFormat fillStyle) 
    { 
        if (TypeUtil.isInstance(fillStyle, FillFormat3.class)) 
        { 
            FillFormat3 existingStyles = (FillFormat3)fillStyle; 
            return fromFillStyle(shapeContext, existingStyles); 
        } 
        if (TypeUtil.isInstance(fillStyle, FillStyleWrapper.class)) 
        { 
            FillStyleWrapper bopaFillStyle = (FillStyleWrapper)fillStyle; 
            return fromPaint(shapeContext, bopaFillStyle.innerStyle); 
        } 
        
        if (fillStyle == null) 
        { 
            // Default.
            return new DrawState(shapeContext);
        } 
 
        throw new FontFormatException2(); 
    } 
 
    /**
     * The invisible flag handed to GradientFill, PatternFill2 and ShapeFill is the negation of
     * brushStyle.isVisible(); a gradient or picture case with no format object falls back to the
     * default state.
     */
    public static DrawState fromBrushStyle(ShapeContext3 shapeContext, FillFormatEffectiveData brushStyle) 
    { 
        if (brushStyle == null) 
        { 
            // Default.
            return new DrawState(shapeContext);
        } 

        switch (brushStyle.getFillType()) 
        { 
            case 0:
            	return withDefaultMode(shapeContext);
            case 1: 
            { 
                ArgbColor color = brushStyle.getSolidFillColor(); 
 
                return new DrawState(color.duplicate(), shapeContext);
            } 
 
            case 2: 
            { 
                GradientStyle gradient = (GradientStyle)brushStyle.getGradientFormat(); 
                if (gradient == null) 
                { 
                	return new DrawState(shapeContext);
                } 
                return new GradientFill(shapeContext, gradient, !brushStyle.isVisible());
            } 
 
            case 3: 
            { 
                ShapeTypedReader pattern = brushStyle.getPatternFormat(); 
                // The pattern reader is cast to BlendedFill to read its start and end colors,
                // which are duplicated before being passed on.
                return new PatternFill2( 
                    shapeContext, 
                    ((BlendedFill)pattern).getStartColor().duplicate(), 
                    ((BlendedFill)pattern).getEndColor().duplicate(), 
                    pattern.getKind(),
                    !brushStyle.isVisible());
            } 
 
            case 4: 
            { 
                ShapeSnapshot image = (ShapeSnapshot)brushStyle.getPictureFillFormat(); 
                if (image == null) 
                { 
                	return new DrawState(shapeContext);
                } 
 
                return new ShapeFill(shapeContext, image, !brushStyle.isVisible());
            } 
 
            case -1: 
            default: 
                return new DrawState(shapeContext);
        } 
    } 
 
    /**
     * Resolves each pattern end point as a ColorFormat against shapeContext.parentPart, converts
     * it with toColor and duplicates the result; fromLineStyle and fromFillStyle both build
     * pattern fills here.
     */
    private static PatternFill2 createPatternBrush(ShapeContext3 shapeContext, ShapeTyped pattern, boolean invisible) 
    { 
        return new PatternFill2( 
            shapeContext, 
            ((ColorFormat)pattern.getStartPoint()).getColorByKeyOrNull(shapeContext.parentPart).toColor().duplicate(), 
            ((ColorFormat)pattern.getEndPoint()).getColorByKeyOrNull(shapeContext.parentPart).toColor().duplicate(), 
            pattern.getKind(),
            invisible
            ); 
    } 
 
    public static DrawState fromLineStyle(ShapeContext3 shapeContext, LineFillFormat lineStyle) 
    { 
        if (lineStyle == null) 
        { 
        	return new DrawState(shapeContext);
        } 
 
        switch (lineStyle.getFillType()) 
        { 
            case -1: 
            	return new DrawState(shapeContext);
            case 0:
            	return withDefaultMode(shapeContext);
            case 1: 
                // Line and fill style colors are looked up by key in the context's parentPart,
                // whereas the brush and shading factories read a solid color directly.
                ArgbColor color = ((ColorFormat)lineStyle.getFill()).getColorByKeyOrNull(shapeContext.parentPart).toColor().duplicate(); 
                return new DrawState(color.duplicate(), shapeContext);
 
            case 2: 
            { 
                Reflection pattern = lineStyle.getGradientFill(); 
                // A gradient needs at least two stops; with fewer, the line becomes a solid state
                // in the color value of the line's fill.
                if (pattern.getStops().size() < 2) 
                { 
                	return new DrawState(((ColorFormat)lineStyle.getFill()).getColorValue().duplicate(), shapeContext);
                } 
                return new GradientFill(shapeContext, pattern);
            } 
 
            case 3: 
                return createPatternBrush(shapeContext, lineStyle.getPatternFill(), false);
 
            // Picture fills (4) are not handled for lines and end here with the default state.
            default: 
        	return new DrawState(shapeContext);
        } 
    } 
 
    /**
     * Invisibility of gradient, pattern and picture fills is decided by getBackOpacity() == 0
     * rather than by a visibility flag.
     */
    public static DrawState fromFillStyle(ShapeContext3 shapeContext, FillFormat3 fillStyle) 
    { 
        if (fillStyle == null) 
        { 
        	return new DrawState(shapeContext);
        } 
 
        switch (fillStyle.getFillType()) 
        { 
            case 0:
            	return withDefaultMode(shapeContext);
            case 1: 
                ArgbColor color = ((ColorFormat)fillStyle.getFill()).getColorByKeyOrNull(shapeContext.parentPart).toColor().duplicate(); 
                return new DrawState(color.duplicate(), shapeContext);
 
            case 2: 
            { 
                FillContext gradient = (FillContext)fillStyle.getGradientFill(); 
                if (gradient == null) 
                { 
                	return new DrawState(shapeContext);
                } 
                return new GradientFill(shapeContext, gradient, fillStyle.getBackOpacity() == 0);
            } 
 
            case 3: 
                return createPatternBrush(shapeContext, fillStyle.getPatternFill(), fillStyle.getBackOpacity() == 0);
 
            case 4: 
                PictureFillFormat image = (PictureFillFormat)fillStyle.getPictureFill(); 
                return new ShapeFill(shapeContext, image, fillStyle.getBackOpacity() == 0);
 
            case -1: 
            default: 
            	return new DrawState(shapeContext);
        } 
    } 
 
    /**
     * Differs from fromFillStyle only for fill type -1, which here becomes a solid state in
     * ArgbColor.namedColor164() instead of the unpainted default.
     */
    public static DrawState fromFillStyleOrDefault(ShapeContext3 shapeContext, FillFormat3 fillStyle) 
    { 
    	if (fillStyle == null) 
        { 
        	return new DrawState(shapeContext);
        } 
 
        switch (fillStyle.getFillType()) 
        { 
            case -1: 
                return new DrawState(ArgbColor.namedColor164().duplicate(), shapeContext);
            default: 
                return fromFillStyle(shapeContext, fillStyle);
        } 
    } 
 
    /**
     * Root of the constructor chains; it does nothing beyond the field initializers and ignores
     * its argument.
     */
    private DrawState(String s) 
    { 
    } 
 
    /**
     * Differs from new DrawState(ctx) only in storing 0 rather than -1 in mode; getMode returns 0
     * for both, but the field itself differs.
     */
    private static  DrawState withDefaultMode(ShapeContext3 shapeContext)
    { 
    	DrawState result = new DrawState(shapeContext);
    	result.mode = 0;
    	return result;
    } 
 
    /**
     * Here fill type 0 gives the plain default state, pattern fills are passed false for
     * invisibility, and a gradient with fewer than two stops becomes a solid fill in its first
     * stop's color.
     */
    public static DrawState fromShading(ShapeContext3 shapeContext, FillFormat shading) 
    { 
        switch (shading.getFillType()) 
        { 
            case 1: 
            { 
                ArgbColor color2 = shading.getSolidFillColor(); 
                return new DrawState(color2.duplicate(), shapeContext);
            } 
 
            case 2: 
            { 
                GradientStyle ge2 = (GradientStyle)shading.getGradientFormat(); 
                if (ge2.getStops().size() < 2) 
                { 
                    ArgbColor color3 = ((ColorStop)ge2.getStops().getItem(0)).getColor(); 
                    return new DrawState(color3.duplicate(), shapeContext);
                } 
                return new GradientFill(shapeContext, ge2, 0);
            } 
 
            case 3: 
            { 
                ShapeTypedReader be = shading.getPatternFormat(); 
                return new PatternFill2( 
                    shapeContext, 
                    (((BlendedFill)be).getStartColor().duplicate()), 
                    (((BlendedFill)be).getEndColor().duplicate()), 
                    be.getKind(), false); 
            } 
 
            case -1: 
            default: 
            case 0:
            	return new DrawState(shapeContext);
        } 
    } 
 
    /**
     * Same mapping as fromShading except that picture fills (4) are supported and gradients use
     * the two-argument GradientFill constructor.
     */
    public static DrawState fromEffectiveShading(ShapeContext3 shapeContext, FillFormatEffectiveData shading) 
    { 
        switch (shading.getFillType()) 
        { 
            case 1: 
            { 
                ArgbColor color2 = shading.getSolidFillColor(); 
                return new DrawState(color2.duplicate(), shapeContext);
            } 
 
            case 2: 
            { 
                GradientStyle ge2 = (GradientStyle)shading.getGradientFormat(); 
                if (ge2.getStops().size() < 2) 
                { 
                    ArgbColor color3 = ((ColorStop)ge2.getStops().getItem(0)).getColor(); 
                    return new DrawState(color3.duplicate(), shapeContext);
                } 
                return new GradientFill(shapeContext, ge2);
            } 
 
            case 3: 
            { 
                ShapeTypedReader be = shading.getPatternFormat(); 
                return new PatternFill2( 
                    shapeContext, 
                    (((BlendedFill)be).getStartColor().duplicate()), 
                    (((BlendedFill)be).getEndColor().duplicate()), 
                    be.getKind(), false); 
            } 
 
            case 4: 
            { 
                ShapeSnapshot bitmap = (ShapeSnapshot)shading.getPictureFillFormat(); 
                return new ShapeFill(shapeContext, bitmap);
            } 
            case -1:
	        case 0:
	        default: 
	            return new DrawState(shapeContext);
        } 
    } 
 
    /**
     * A mode of 0 is rejected with ArgumentException2. For solid and pattern fills an effect mode
     * (2 to 5) is applied to the colors here through applyModeTint, while gradient fills receive
     * the mode, and picture fills the mode and effect, to handle themselves.
     */
    public static DrawState fromStyleMode(ShapeContext3 shapeContext, ColorScheme2 style, byte mode, EffectFormatImpl effect) 
    { 
        if (mode == 0) 
        { 
            throw new ArgumentException2(); 
        } 
 
        switch (style.getFillType()) 
        { 
            case -1:
                return new DrawState(shapeContext);
            case 0:
                return withDefaultMode(shapeContext);
            case 1: 
            { 
                ArgbColor color2 = ((FillFormatEffectiveData)style).getSolidFillColor().duplicate(); 
                if (isEffectMode(mode)) 
                { 
                    // The tinted result is copied into color2, which is already a duplicate, so
                    // the style's own color is left unchanged.
                    applyModeTint(color2.duplicate(), mode).copyTo(color2); 
                } 
                return new DrawState(color2.duplicate(), shapeContext);
            } 
 
            case 2: 
            { 
                GradientStyle gradientFormat = (GradientStyle)style.getGradientFormat(); 
                return new GradientFill(shapeContext, gradientFormat, mode, !style.isVisible());
            } 
 
            case 3: 
            { 
                ShapeTypedReader be = style.getPatternFormat(); 
                ArgbColor startColor = ((BlendedFill)be).getStartColor().duplicate(); 
                ArgbColor endColor = ((BlendedFill)be).getEndColor().duplicate(); 
                if (isEffectMode(mode)) 
                { 
                    applyModeTint(startColor.duplicate(), mode).copyTo(startColor); 
                    applyModeTint(endColor.duplicate(), mode).copyTo(endColor); 
                } 
                return new PatternFill2( 
                    shapeContext, 
                    startColor.duplicate(), 
                    endColor.duplicate(), 
                    be.getKind(),
                    !style.isVisible());
            } 
 
            case 4: 
            { 
                ShapeSnapshot bitmap = (ShapeSnapshot)style.getPictureFillFormat(); 
                return new ShapeFill(shapeContext, bitmap, mode, effect, !style.isVisible());
            } 
            default: 
                return new DrawState(shapeContext);
        } 
    } 
 
    /**
     * Shifts the angle by 90, converts it with TypeUtil.toShort and adds 360 once if the result is
     * negative; for example h = -120 gives -30 and then 330.
     */
    public final short normalizeHue(float h) 
    { 
        short result = TypeUtil.toShort(h + 90.0F, 13);
        if (result < 0) 
        { 
            result += 360; 
        } 
        return result; 
    } 
 
    // Expands the rectangle outward so that its edges lie on whole units.
    public static RectangleF2 computeBounds(RectangleF2 selectedBounds) 
    { 
        int x = TypeUtil.toInt(MathUtils.floor(selectedBounds.getLeft()), 14);
        int y = TypeUtil.toInt(MathUtils.floor(selectedBounds.getTop()), 14);
        // The locals named width and height hold the ceiled right and bottom edges, and the size
        // is their difference from x and y: left 1.2, top 2.7, right 5.1, bottom 6.0 gives x 1, y
        // 2, width 5, height 4.
        int width = TypeUtil.toInt(MathUtils.ceiling(selectedBounds.getRight()), 14);
        int height = TypeUtil.toInt(MathUtils.ceiling(selectedBounds.getBottom()), 14);
        return new RectangleF2(x, y, (float) width - x, (float) height - y);
    }

    public final DrawState copyWith(ShapeTransform2 transform) 
    { 
    	return copyState();
    } 
 
    /**
     * When a fill is set this returns the stored object itself, so changing it changes this state;
     * otherwise a fresh duplicate of ArgbColor.namedColor164() is returned on each call.
     */
    public final ArgbColor getFillColor() 
    { 
        if (hasFill) 
        { 
            return fillColor; 
        } 
        else 
        { 
            return ArgbColor.namedColor164().duplicate(); 
        } 
    } 
 
    /**
     * Writes value into the existing fillColor through copyTo instead of storing the caller's
     * reference.
     */
    public final void setFillColor(ArgbColor value) 
    { 
        hasFill = true; 
        value.copyTo(fillColor); 
    } 
 
    /**
     * Follows the same rules as getFillColor, using hasStroke and strokeColor.
     */
    public final ArgbColor getStrokeColor() 
    { 
        if (hasStroke) 
        { 
            return strokeColor; 
        } 
        else 
        { 
            return ArgbColor.namedColor164().duplicate(); 
        } 
    } 
 
    public final void setStrokeColor(ArgbColor value) 
    { 
        hasStroke = true; 
        value.copyTo(strokeColor); 
    } 
 
    
    public final OperationIterable getGradient() 
    { 
        return gradient; 
    } 
 
    /**
     * Because -1 is reported as 0, callers cannot tell an unset mode from an explicit 0 here.
     */
    public final byte getMode() 
    { 
        if (mode != -1) 
        { 
            return mode; 
        } 
        return 0; 
    } 
 
    final CropInsets getClipPath()
    { 
        return clipPath; 
    } 
 
    /**
     * True for exactly the four modes applyModeTint changes; fromStyleMode uses it to decide
     * whether to tint solid and pattern colors.
     */
    static boolean isEffectMode(byte mode) 
    { 
        return mode == 4 || mode == 5 || mode == 2 || mode == 3; 
    } 
 
    // Modes 2 and 3 lighten the color channels, modes 4 and 5 darken them.
    static ArgbColor applyModeTint(ArgbColor value, byte mode) 
    { 
        // Alpha is kept; integer division truncates, so for mode 4 a red of 200 becomes 120, and
        // for mode 2 a red of 100 becomes 255 - 155 * 6 / 10 = 162.
        int a = value.getAlpha() & 0xFF; 
        int r = value.getRed() & 0xFF; 
        int g = value.getGreen() & 0xFF; 
        int b = value.getBlue() & 0xFF; 
 
        switch (mode) 
        { 
            case 4: 
                return ArgbColor.fromArgb(a, r * 6 / 10, g * 6 / 10, b * 6 / 10); 
            case 5: 
                return ArgbColor.fromArgb(a, r * 8 / 10, g * 8 / 10, b * 8 / 10); 
            case 2: 
                return ArgbColor.fromArgb(a, 255 - (255 - r) * 6 / 10, 255 - (255 - g) * 6 / 10, 255 - (255 - b) * 6 / 10); 
            case 3: 
                return ArgbColor.fromArgb(a, 255 - (255 - r) * 8 / 10, 255 - (255 - g) * 8 / 10, 255 - (255 - b) * 8 / 10); 
            // Any other mode returns the argument object itself.
            default: 
                return value; 
        } 
    } 
 
    /**
     * Pads a position-to-color map so it spans 0 to 1 by repeating the end colors; keys are read
     * by index, so index 0 must hold the lowest and the last index the highest position. Keys 0.25
     * and 0.75 give positions 0, 0.25, 0.75, 1 with colors first, first, second, second.
     */
    static ColorStops buildGradientStops(SortedDictionary2<Float, ArgbColor> stops) 
    { 
        if (stops == null) return null; 
 
        // count grows by one for each missing end, and extraStart shifts every copied stop one
        // slot right when a start stop is added.
        int count = stops.size(); 
        int extraStart = 0; 
 
        if (stops.keyCollection().get_Item(0) > 0f) 
        { 
            extraStart = 1; 
            count++; 
        } 
 
        if (stops.keyCollection().get_Item(stops.size() - 1) < 1f) 
        { 
            count++; 
        } 
 
        ColorStops draw = new ColorStops(count); 
 
        // If first stop > 0, insert stop at 0 with the first color 
        if (extraStart > 0) 
        { 
            draw.getPositions()[0] = 0f;
            ((ArgbColor)stops.valueCollection().get_Item(0)).copyTo(draw.getColors()[0]);
        } 
 
        // Copy existing stops 
        for (int i = 0; i < stops.size(); i++) 
        { 
            draw.getPositions()[extraStart + i] = stops.keyCollection().get_Item(i); 
            ((ArgbColor)stops.valueCollection().get_Item(i)).copyTo(draw.getColors()[extraStart + i]);
        } 
 
        // If last stop < 1, insert stop at 1 with the last color 
        if (extraStart + stops.size() < count) 
        { 
            draw.getPositions()[extraStart + stops.size()] = 1f;
            ((ArgbColor)stops.valueCollection().get_Item(stops.size() - 1)).copyTo(draw.getColors()[extraStart + stops.size()]);
        } 
 
        return draw; 
    } 
 
    /** 
     * Returns shape context. 
     */ 
    public final ShapeContext3 getContext() 
    { 
        return context; 
    } 
     
    public final DrawState copyState() 
    { 
    	return (DrawState) cloneState();
    } 
    
    public final DrawState duplicateAsMode1() 
    { 
    	// Returns a copy whose mode field is forced to 1; the source state keeps its own mode.
    	DrawState dup = (DrawState) cloneState();
    	dup.mode = 1;
    	return dup;
    } 
     
    /**
     * Object.clone copies every field by reference, then both colors are replaced with duplicates
     * so setting a color on one state leaves the other alone; clipPath, gradient and context stay
     * shared. Since the class implements Cloneable, the catch only wraps the checked exception.
     */
    protected Object cloneState() 
    { 
        DrawState result;
		try {
			result = (DrawState) super.clone();
	        if (fillColor != null)
	        {
	            result.fillColor = fillColor.duplicate();
	        }
	
	        if (strokeColor != null)
	        {
	            result.strokeColor = strokeColor.duplicate();
	        }
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}

        return result;
    } 
 
    /**
     * Satisfies the duplicate contract with the same copy as copyState.
     */
    @Override
	public Object duplicate()
	{
		return copyState();
	}
}
