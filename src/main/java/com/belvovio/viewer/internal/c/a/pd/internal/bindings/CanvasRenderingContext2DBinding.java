/*
 * Exposes a CanvasRenderingContext2D to script by registering named properties and methods in a
 * FunctionRegistry. Each registration is a small anonymous adapter that forwards to a private
 * method of this class. Incoming PropertyValue arguments are turned into the doubles, booleans,
 * strings or DOM objects the context expects, using ValueConverter and TypeHelper. Results go back
 * through toValue or, for DOM objects such as gradients, patterns, text metrics and image data,
 * through DomBinding.getOrAttach with the binding's BrowsingContext. Overloaded script methods are
 * resolved by switching on the argument count and, where needed, on the runtime type of the first
 * argument, and counts that are not handled throw NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.html.dom.canvas.CanvasFillRule;
import com.belvovio.viewer.internal.html.dom.canvas.CanvasRenderingContext2D;
import com.belvovio.viewer.internal.html.dom.canvas.IImageData;
import com.belvovio.viewer.internal.html.dom.canvas.Path2D;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptResultList;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

import java.util.Iterator;

/**
 * Binding for CanvasRenderingContext2D. This class declares no fields, and every private method
 * below receives the target context as its first parameter, so no per-context state is kept here.
 */
public class CanvasRenderingContext2DBinding extends ElementBinding2<CanvasRenderingContext2D>
{
	/**
	 * The BrowsingContext handed to the base class is the source of getContext(), which the
	 * methods below pass to DomBinding.getOrAttach when they wrap returned DOM objects.
	 */
	public CanvasRenderingContext2DBinding(BrowsingContext context)
	{
		super(context);
	}
	
	/**
	 * Returns the fixed type name of this binding, spelled the same as the context interface it
	 * binds.
	 */
	@Override
	public String getName()
	{
		return "CanvasRenderingContext2D";
	}

	/**
	 * Properties are registered first with registerUnary, which takes a getter adapter and a
	 * setter adapter that receives the assigned PropertyValue. Methods follow: registerArgs for
	 * those that return nothing and registerArray for those whose adapter returns a PropertyValue.
	 * Each adapter only forwards to the private method of the same name, so conversion rules are
	 * changed in those methods, not here.
	 */
	@Override
	protected void registerMembers(FunctionRegistry registry)
	{
		// The canvas property is registered with null in place of a setter, and it is the only
		// property here without one, so script can read it but no assignment is forwarded.
		registry.registerUnary("canvas", 1, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getCanvas(context);
				}
			}, null);
		// Numeric properties such as this one round-trip through doubles: the getter boxes the
		// context's double, and the setter converts whatever script assigned into a double before
		// the context sees it.
		registry.registerUnary("globalAlpha", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getGlobalAlpha(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setGlobalAlpha(context, value);
				}
			});
		// String-valued properties follow the same pattern, with the setter converting the
		// assigned value to String instead of double.
		registry.registerUnary("globalCompositeOperation", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getGlobalCompositeOperation(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setGlobalCompositeOperation(context, value);
				}
			});
		// The two style properties are set from value.toObject() with no conversion, so a colour
		// string and a gradient or pattern object both reach the context unchanged.
		registry.registerUnary("strokeStyle", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getStrokeStyle(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setStrokeStyle(context, value);
				}
			});
		registry.registerUnary("fillStyle", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getFillStyle(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setFillStyle(context, value);
				}
			});
		registry.registerUnary("shadowOffsetX", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getShadowOffsetX(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setShadowOffsetX(context, value);
				}
			});
		registry.registerUnary("shadowOffsetY", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getShadowOffsetY(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setShadowOffsetY(context, value);
				}
			});
		registry.registerUnary("shadowBlur", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getShadowBlur(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setShadowBlur(context, value);
				}
			});
		registry.registerUnary("shadowColor", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getShadowColor(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setShadowColor(context, value);
				}
			});
		// Line geometry properties from here to lineDashOffset mix numeric ones (lineWidth,
		// miterLimit, lineDashOffset) and string ones (lineCap, lineJoin), and each goes through
		// the matching double or String conversion in its setter.
		registry.registerUnary("lineWidth", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getLineWidth(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setLineWidth(context, value);
				}
			});
		registry.registerUnary("lineCap", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getLineCap(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setLineCap(context, value);
				}
			});
		registry.registerUnary("lineJoin", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getLineJoin(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setLineJoin(context, value);
				}
			});
		registry.registerUnary("miterLimit", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getMiterLimit(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setMiterLimit(context, value);
				}
			});
		registry.registerUnary("lineDashOffset", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getLineDashOffset(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setLineDashOffset(context, value);
				}
			});
		// Text properties font, textAlign and textBaseline are plain strings in both directions.
		registry.registerUnary("font", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getFont(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setFont(context, value);
				}
			});
		registry.registerUnary("textAlign", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getTextAlign(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setTextAlign(context, value);
				}
			});
		registry.registerUnary("textBaseline", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getTextBaseline(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setTextBaseline(context, value);
				}
			});
		// The only boolean property; its setter converts the assigned value to boolean rather than
		// double.
		registry.registerUnary("imageSmoothingEnabled", 3, 
			new AsyncFunc1<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context)
				{
					return getImageSmoothingEnabled(context);
				}
			}, 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue value)
				{
					setImageSmoothingEnabled(context, value);
				}
			});
		// Method registrations start here. save and restore ignore their argument array, so any
		// extra script arguments are accepted and dropped.
		registry.registerArgs("save", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					save(context, args);
				}
			});
		registry.registerArgs("restore", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					restore(context, args);
				}
			});
		// The transform methods read fixed argument positions without checking args.length, so a
		// call with too few arguments fails with ArrayIndexOutOfBoundsException before the context
		// is touched.
		registry.registerArgs("scale", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					scale(context, args);
				}
			});
		registry.registerArgs("rotate", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					rotate(context, args);
				}
			});
		registry.registerArgs("translate", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					translate(context, args);
				}
			});
		registry.registerArgs("transform", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					transform(context, args);
				}
			});
		registry.registerArgs("setTransform", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					setTransform(context, args);
				}
			});
		registry.registerArgs("resetTransform", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					resetTransform(context, args);
				}
			});
		// Registered with registerArray because the created gradient has to be returned to script
		// as a PropertyValue.
		registry.registerArray("createLinearGradient", 
			new AsyncFunc2<CanvasRenderingContext2D, PropertyValue[], PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					return createLinearGradient(context, args);
				}
			});
		registry.registerArray("createRadialGradient", 
			new AsyncFunc2<CanvasRenderingContext2D, PropertyValue[], PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					return createRadialGradient(context, args);
				}
			});
		// createPattern is also registered with registerArray, since the pattern object is handed
		// back to script.
		registry.registerArray("createPattern", 
			new AsyncFunc2<CanvasRenderingContext2D, PropertyValue[], PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					return createPattern(context, args);
				}
			});
		// The rectangle methods clearRect, fillRect and strokeRect all take x, y, width and height
		// in that order.
		registry.registerArgs("clearRect", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					clearRect(context, args);
				}
			});
		registry.registerArgs("fillRect", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					fillRect(context, args);
				}
			});
		registry.registerArgs("strokeRect", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					strokeRect(context, args);
				}
			});
		registry.registerArgs("beginPath", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					beginPath(context, args);
				}
			});
		// fill, stroke and clip are overloaded in script and are sorted out by argument count
		// inside their private methods.
		registry.registerArgs("fill", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					fill(context, args);
				}
			});
		registry.registerArgs("stroke", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					stroke(context, args);
				}
			});
		registry.registerArgs("drawFocusIfNeeded", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					drawFocusIfNeeded(context, args);
				}
			});
		registry.registerArgs("clip", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					clip(context, args);
				}
			});
		// Both hit tests return a boolean to script, so they are registered with registerArray.
		registry.registerArray("isPointInPath", 
			new AsyncFunc2<CanvasRenderingContext2D, PropertyValue[], PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					return isPointInPath(context, args);
				}
			});
		registry.registerArray("isPointInStroke", 
			new AsyncFunc2<CanvasRenderingContext2D, PropertyValue[], PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					return isPointInStroke(context, args);
				}
			});
		registry.registerArgs("fillText", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					fillText(context, args);
				}
			});
		registry.registerArgs("strokeText", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					strokeText(context, args);
				}
			});
		registry.registerArray("measureText", 
			new AsyncFunc2<CanvasRenderingContext2D, PropertyValue[], PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					return measureText(context, args);
				}
			});
		// drawImage accepts three different argument counts, which the private method
		// distinguishes.
		registry.registerArgs("drawImage", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					drawImage(context, args);
				}
			});
		registry.registerArgs("removeHitRegion", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					removeHitRegion(context, args);
				}
			});
		registry.registerArgs("clearHitRegions", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					clearHitRegions(context, args);
				}
			});
		// Image data creation and reading return objects to script; putImageData only writes, so
		// it is registered with registerArgs.
		registry.registerArray("createImageData", 
			new AsyncFunc2<CanvasRenderingContext2D, PropertyValue[], PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					return createImageData(context, args);
				}
			});
		registry.registerArray("getImageData", 
			new AsyncFunc2<CanvasRenderingContext2D, PropertyValue[], PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					return getImageData(context, args);
				}
			});
		registry.registerArgs("putImageData", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					putImageData(context, args);
				}
			});
		// setLineDash receives a script array rather than separate numbers, and getLineDash hands
		// the context's pattern back.
		registry.registerArgs("setLineDash", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					setLineDash(context, args);
				}
			});
		registry.registerArray("getLineDash", 
			new AsyncFunc2<CanvasRenderingContext2D, PropertyValue[], PropertyValue>()
			{
				@Override
				public PropertyValue invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					return getLineDash(context, args);
				}
			});
		registry.registerArgs("closePath", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					closePath(context, args);
				}
			});
		// Path-building calls from moveTo down to ellipse only append to the context's current
		// path and return nothing.
		registry.registerArgs("moveTo", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					moveTo(context, args);
				}
			});
		registry.registerArgs("lineTo", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					lineTo(context, args);
				}
			});
		registry.registerArgs("quadraticCurveTo", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					quadraticCurveTo(context, args);
				}
			});
		registry.registerArgs("bezierCurveTo", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					bezierCurveTo(context, args);
				}
			});
		registry.registerArgs("arcTo", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					arcTo(context, args);
				}
			});
		registry.registerArgs("rect", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					rect(context, args);
				}
			});
		registry.registerArgs("arc", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					arc(context, args);
				}
			});
		registry.registerArgs("ellipse", 
			new AsyncAction2<CanvasRenderingContext2D, PropertyValue[]>()
			{
				@Override
				public void invoke(CanvasRenderingContext2D context, PropertyValue[] args)
				{
					ellipse(context, args);
				}
			});
	}
	
	/**
	 * If the canvas is a DOMObject, DomBinding.getOrAttach finds or creates its binding for this
	 * BrowsingContext and getMember() gives the script-facing object. When TypeHelper.as yields
	 * null, script gets null.
	 */
	private PropertyValue getCanvas(CanvasRenderingContext2D context)
	{
		DOMObject obj = TypeHelper.as(context.getCanvas(), DOMObject.class);
		return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
	}
	/**
	 * Numeric getters box the primitive with TypeHelper.wrap before toValue, so an alpha of 0.5
	 * goes back to script as a boxed 0.5.
	 */
	private PropertyValue getGlobalAlpha(CanvasRenderingContext2D context)
	{
		return toValue(TypeHelper.wrap(context.getGlobalAlpha()));
	}
	/**
	 * Property setters read value.getValue(), convert it with ValueConverter to double, and unbox
	 * with TypeHelper.cast. If either step throws, setGlobalAlpha is never reached and the context
	 * keeps its previous alpha.
	 */
	private void setGlobalAlpha(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setGlobalAlpha(
			TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * String getters hand the string to toValue as a plain Object, with no boxing step.
	 */
	private PropertyValue getGlobalCompositeOperation(CanvasRenderingContext2D context)
	{
		return toValue((Object)context.getGlobalCompositeOperation());
	}
	/**
	 * The converted value is cast to String. The same pattern serves shadowColor, lineCap,
	 * lineJoin, font, textAlign and textBaseline.
	 */
	private void setGlobalCompositeOperation(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setGlobalCompositeOperation(
			(String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))
		);
	}
	/**
	 * The style object is passed to toValue as it is, not through DomBinding, unlike the objects
	 * returned by createLinearGradient or createPattern.
	 */
	private PropertyValue getStrokeStyle(CanvasRenderingContext2D context)
	{
		return toValue(context.getStrokeStyle());
	}
	/**
	 * toObject() is used here, while the numeric and string setters read getValue() and convert
	 * it.
	 */
	private void setStrokeStyle(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setStrokeStyle(value.toObject());
	}
	private PropertyValue getFillStyle(CanvasRenderingContext2D context)
	{
		return toValue(context.getFillStyle());
	}
	private void setFillStyle(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setFillStyle(value.toObject());
	}
	/**
	 * The shadow offset, blur, lineWidth, miterLimit and lineDashOffset accessors all repeat the
	 * double pattern shown for globalAlpha.
	 */
	private PropertyValue getShadowOffsetX(CanvasRenderingContext2D context)
	{
		return toValue(TypeHelper.wrap(context.getShadowOffsetX()));
	}
	private void setShadowOffsetX(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setShadowOffsetX(
			TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	private PropertyValue getShadowOffsetY(CanvasRenderingContext2D context)
	{
		return toValue(TypeHelper.wrap(context.getShadowOffsetY()));
	}
	private void setShadowOffsetY(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setShadowOffsetY(
			TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	private PropertyValue getShadowBlur(CanvasRenderingContext2D context)
	{
		return toValue(TypeHelper.wrap(context.getShadowBlur()));
	}
	private void setShadowBlur(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setShadowBlur(
			TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * Shadow colour is exposed as a string, even though the fill and stroke styles accept
	 * arbitrary objects.
	 */
	private PropertyValue getShadowColor(CanvasRenderingContext2D context)
	{
		return toValue((Object)context.getShadowColor());
	}
	private void setShadowColor(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setShadowColor(
			(String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))
		);
	}
	private PropertyValue getLineWidth(CanvasRenderingContext2D context)
	{
		return toValue(TypeHelper.wrap(context.getLineWidth()));
	}
	private void setLineWidth(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setLineWidth(
			TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	private PropertyValue getLineCap(CanvasRenderingContext2D context)
	{
		return toValue((Object)context.getLineCap());
	}
	private void setLineCap(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setLineCap(
			(String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))
		);
	}
	private PropertyValue getLineJoin(CanvasRenderingContext2D context)
	{
		return toValue((Object)context.getLineJoin());
	}
	private void setLineJoin(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setLineJoin(
			(String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))
		);
	}
	private PropertyValue getMiterLimit(CanvasRenderingContext2D context)
	{
		return toValue(TypeHelper.wrap(context.getMiterLimit()));
	}
	private void setMiterLimit(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setMiterLimit(
			TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	private PropertyValue getLineDashOffset(CanvasRenderingContext2D context)
	{
		return toValue(TypeHelper.wrap(context.getLineDashOffset()));
	}
	private void setLineDashOffset(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setLineDashOffset(
			TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	private PropertyValue getFont(CanvasRenderingContext2D context)
	{
		return toValue((Object)context.getFont());
	}
	private void setFont(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setFont(
			(String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))
		);
	}
	private PropertyValue getTextAlign(CanvasRenderingContext2D context)
	{
		return toValue((Object)context.getTextAlign());
	}
	private void setTextAlign(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setTextAlign(
			(String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))
		);
	}
	private PropertyValue getTextBaseline(CanvasRenderingContext2D context)
	{
		return toValue((Object)context.getTextBaseline());
	}
	private void setTextBaseline(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setTextBaseline(
			(String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))
		);
	}
	/**
	 * The boolean is boxed with TypeHelper.wrap before toValue, like the numeric getters.
	 */
	private PropertyValue getImageSmoothingEnabled(CanvasRenderingContext2D context)
	{
		return toValue(TypeHelper.wrap(context.getImageSmoothingEnabled()));
	}
	/**
	 * Conversion targets boolean.class, so TypeHelper.cast unboxes to a primitive boolean for the
	 * context.
	 */
	private void setImageSmoothingEnabled(CanvasRenderingContext2D context, PropertyValue value)
	{
		context.setImageSmoothingEnabled(
			TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class)
		);
	}
	
	/**
	 * The argument array is ignored, and each save is expected to be paired with a later restore
	 * on the same context.
	 */
	private void save(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.save();
	}
	private void restore(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.restore();
	}
	/**
	 * args[0] is the horizontal factor and args[1] the vertical one. Method arguments are read
	 * with toObject(), whereas property setters use getValue(). For example, scale(2, 0.5) reaches
	 * the context as 2.0 and 0.5.
	 */
	private void scale(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.scale(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * A single angle is converted to double; any further arguments are ignored.
	 */
	private void rotate(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.rotate(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * Offsets are taken as x from args[0] and y from args[1], both converted to double.
	 */
	private void translate(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.translate(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * The six arguments go to the context in script order, matching the a, b, c, d, e, f
	 * components of the canvas transform call, which multiplies the current matrix.
	 */
	private void transform(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.transform(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[5].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * Same six-argument layout as transform, but forwarded to setTransform, which replaces the
	 * matrix instead of multiplying it.
	 */
	private void setTransform(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.setTransform(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[5].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * Takes no arguments; anything passed from script is ignored.
	 */
	private void resetTransform(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.resetTransform();
	}
	/**
	 * The four coordinates are x0, y0, x1, y1 in script order. The gradient the context returns is
	 * wrapped through DomBinding so script receives its bound member, or null when TypeHelper.as
	 * yields null.
	 */
	private PropertyValue createLinearGradient(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		DOMObject obj = TypeHelper.as(
			context.createLinearGradient(
				TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class)
			)
		, DOMObject.class);
		return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
	}
	/**
	 * The six arguments are the start circle (x0, y0, r0) followed by the end circle (x1, y1, r1),
	 * each converted to double. The result is wrapped the same way as for linear gradients.
	 */
	private PropertyValue createRadialGradient(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		DOMObject obj = TypeHelper.as(
			context.createRadialGradient(
				TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[5].toObject(), TypeHelper.typeOf(double.class)), double.class)
			)
		, DOMObject.class);
		return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
	}
	/**
	 * Only the two-argument form is handled. The first argument picks the overload by runtime
	 * type, and the image element is checked before the canvas element. The second argument is
	 * cast straight to String as the repetition value, so a number there throws
	 * ClassCastException.
	 */
	private PropertyValue createPattern(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		switch(args.length)
		{
		case 2:
			if(TypeHelper.isInstance(args[0].toObject(), HTMLImageElement.class))
			{
				DOMObject obj = TypeHelper.as(context.createPattern((HTMLImageElement)args[0].toObject(),
					(String)args[1].toObject()), DOMObject.class);
				return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
			}
			if(TypeHelper.isInstance(args[0].toObject(), HTMLCanvasElement.class))
			{
				DOMObject obj = TypeHelper.as(context.createPattern((HTMLCanvasElement)args[0].toObject(),
					(String)args[1].toObject()), DOMObject.class);
				return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
			}
			// Reached when the first of two arguments is neither an image element nor a canvas
			// element.
			throw new NotSupportedException("Method CreatePattern is not implemented for such type of the first parameter");
		// Any count other than two, including the one-argument form, ends here with the count in
		// the message.
		default:
			throw new NotSupportedException(StringHelper.format("Method CreatePattern with {0} parameters is not implemented",
				new Object[]{TypeHelper.wrap(args.length)}));
		}
	}
	/**
	 * Arguments are x, y, width and height, each converted to double.
	 */
	private void clearRect(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.clearRect(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	private void fillRect(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.fillRect(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	private void strokeRect(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.strokeRect(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * Ignores its arguments and starts a new path on the context; the later fill, stroke and clip
	 * calls act on the path built after this.
	 */
	private void beginPath(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.beginPath();
	}
	/**
	 * Zero arguments fill the current path with the context's default rule. One argument is either
	 * a fill rule or a Path2D. Two arguments are a path plus a rule. Three or more throw
	 * NotSupportedException.
	 */
	private void fill(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		switch(args.length)
		{
		case 0:
			context.fill();
			break;
		case 1:
			// a string or number argument is the fill rule, otherwise a path is expected
			if(TypeHelper.isInstance(args[0].toObject(), String.class) ||
			   TypeHelper.isInstance(args[0].toObject(), Integer.class) ||
			   TypeHelper.isInstance(args[0].toObject(), Double.class))
			{
				// Numbers are turned into text as well, so an Integer 1 reaches EnumBase.parse as
				// "1". The parse is called with its flag set to true, and its result is cast to
				// int for the context.
				String fillRule = args[0].toObject().toString();
				context.fill(
					(int)EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class),
					fillRule, true));
			}
			else if(TypeHelper.isInstance(args[0].toObject(), Path2D.class))
			{
				// A single argument that matches neither the rule check nor Path2D falls through
				// both branches, and the call returns without filling anything.
				context.fill((Path2D)args[0].toObject());
			}
			break;
		case 2:
			// The path is cast without a type check, so a non-Path2D first argument throws
			// ClassCastException.
			Path2D path = (Path2D)args[0].toObject();
			// toString() is called on the raw argument, so a null rule throws NullPointerException
			// before fill is reached.
			String fillRule = args[1].toObject().toString();
			context.fill(
				path,
				(int)EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class),
				fillRule, true));
			break;
		default:
			throw new NotSupportedException(StringHelper.format("Method Fill with {0} parameters is not implemented",
				new Object[]{TypeHelper.wrap(args.length)}));
		}
	}
	/**
	 * Zero arguments stroke the current path. One argument must be a Path2D and is cast without a
	 * check. Any other count throws NotSupportedException.
	 */
	private void stroke(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		switch(args.length)
		{
		case 0:
			context.stroke();
			break;
		case 1:
			context.stroke((Path2D)args[0].toObject());
			break;
		default:
			throw new NotSupportedException(StringHelper.format("Method Stroke with {0} parameters is not implemented",
				new Object[]{TypeHelper.wrap(args.length)}));
		}
	}
	/**
	 * Only the element form is bound. args[0] is cast to Element, and further arguments are
	 * ignored.
	 */
	private void drawFocusIfNeeded(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.drawFocusIfNeeded((Element)args[0].toObject());
	}
	/**
	 * Unlike fill, the rule string is rebuilt from its first character followed by the rest, and
	 * parsed without a flag. "evenodd", for instance, becomes "e" plus "venodd", which gives the
	 * same text. An empty string throws StringIndexOutOfBoundsException at charAt(0).
	 */
	private void clip(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		switch(args.length)
		{
		case 0:
			context.clip();
			break;
		case 1:
			// With one argument, that argument is always treated as the rule; a Path2D alone is
			// not accepted here, unlike in fill.
			String fillRule1 = args[0].toObject().toString();
			context.clip(
				(int)EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class),
				StringHelper.concat(new String[]{
					StringHelper.fromChar(
						Char.valueOf(fillRule1.charAt(0))
					),
					StringHelper.substring(fillRule1, 1)
				})));
			break;
		case 2:
			// With two arguments, the path is cast without a check and the rule is processed the
			// same way as in the one-argument case.
			Path2D path = (Path2D)args[0].toObject();
			String fillRule2 = args[1].toObject().toString();
			context.clip(
				path,
				(int)EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class),
				StringHelper.concat(new String[]{
					StringHelper.fromChar(
						Char.valueOf(fillRule2.charAt(0))
					),
					StringHelper.substring(fillRule2, 1)
				})));
			break;
		default:
			throw new NotSupportedException(StringHelper.format("Method Clip with {0} parameters is not implemented",
				new Object[]{TypeHelper.wrap(args.length)}));
		}
	}
	/**
	 * Three arguments are x, y and a rule, and four put a Path2D first. The two-argument form with
	 * only x and y is not among the cases and throws NotSupportedException. The boolean result is
	 * boxed with TypeHelper.wrap before toValue.
	 */
	private PropertyValue isPointInPath(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		switch(args.length)
		{
		// The rule string is rebuilt and parsed exactly as in clip, so an empty rule fails at
		// charAt(0).
		case 3:
			double x1 = TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class);
			double y1 = TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class);
			String fillRule1 = args[2].toObject().toString();
			return toValue(
				TypeHelper.wrap(context.isPointInPath(x1, y1,
					(int)EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class),
					StringHelper.concat(new String[]{
						StringHelper.fromChar(
							Char.valueOf(fillRule1.charAt(0))
						),
						StringHelper.substring(fillRule1, 1)
					})))));
		// Positions shift by one here, because args[0] holds the path.
		case 4:
			Path2D path = (Path2D)args[0].toObject();
			double x2 = TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class);
			double y2 = TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class);
			String fillRule2 = args[3].toObject().toString();
			return toValue(
				TypeHelper.wrap(context.isPointInPath(
					path, x2, y2,
					(int)EnumBase.parse(TypeHelper.typeOf(CanvasFillRule.class),
					StringHelper.concat(new String[]{
						StringHelper.fromChar(
							Char.valueOf(fillRule2.charAt(0))
						),
						StringHelper.substring(fillRule2, 1)
					})))));
		default:
			throw new NotSupportedException(StringHelper.format("Method IsPointInPath with {0} parameters is not implemented",
				new Object[]{TypeHelper.wrap(args.length)}));
		}
	}
	/**
	 * Only x and y are read. Any extra arguments, including a path, are ignored, and the boolean
	 * comes back boxed.
	 */
	private PropertyValue isPointInStroke(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		return toValue(
			TypeHelper.wrap(context.isPointInStroke(
				TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class)
			)));
	}
	/**
	 * text is cast directly, so non-string text throws ClassCastException. maxWidth stays null
	 * unless a fourth argument is present, so fillText("Hi", 10, 20) passes null, while
	 * fillText("Hi", 10, 20, 100) passes the converted 100.
	 */
	private void fillText(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		String text = (String)args[0].toObject();
		double x = TypeHelper.cast(
			ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)),
			double.class);
		double y = TypeHelper.cast(
			ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)),
			double.class);
		Double maxWidth = null;
		if (args.length > 3) {
			// The conversion result is cast to Double rather than unboxed through TypeHelper.cast,
			// so it fits the nullable maxWidth parameter.
			maxWidth = (Double)ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class));
		}
		context.fillText(text, x, y, maxWidth);
	}
	/**
	 * Same argument layout and optional maxWidth handling as fillText, forwarded to strokeText.
	 */
	private void strokeText(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		String text = (String)args[0].toObject();
		double x = TypeHelper.cast(
			ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)),
			double.class);
		double y = TypeHelper.cast(
			ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)),
			double.class);
		Double maxWidth = null;
		if (args.length > 3) {
			maxWidth = (Double)ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class));
		}
		context.strokeText(text, x, y, maxWidth);
	}
	/**
	 * The text must already be a String. The metrics object the context returns is wrapped through
	 * DomBinding, or null comes back when TypeHelper.as yields null.
	 */
	private PropertyValue measureText(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		DOMObject obj = TypeHelper.as(
			context.measureText((String)args[0].toObject()), DOMObject.class);
		return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
	}
	/**
	 * Counts 3, 5 and 9 follow the canvas drawImage forms: destination position; position plus
	 * size; source rectangle followed by destination rectangle. The image element is checked
	 * before the canvas element, and any other source type passes both checks and draws nothing.
	 */
	private void drawImage(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		switch(args.length)
		{
		// The first form takes the source and a destination x and y.
		case 3:
			if(TypeHelper.isInstance(args[0].toObject(), HTMLImageElement.class))
			{
				context.drawImage(
					(HTMLImageElement)args[0].toObject(),
					TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class)
				);
			}
			else if(TypeHelper.isInstance(args[0].toObject(), HTMLCanvasElement.class))
			{
				context.drawImage(
					(HTMLCanvasElement)args[0].toObject(),
					TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class)
				);
			}
			break;
		// The five-argument form adds destination width and height after x and y.
		case 5:
			if(TypeHelper.isInstance(args[0].toObject(), HTMLImageElement.class))
			{
				context.drawImage(
					(HTMLImageElement)args[0].toObject(),
					TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class)
				);
			}
			else if(TypeHelper.isInstance(args[0].toObject(), HTMLCanvasElement.class))
			{
				context.drawImage(
					(HTMLCanvasElement)args[0].toObject(),
					TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class)
				);
			}
			break;
		// With nine arguments, args[1] to args[4] are the source rectangle and args[5] to args[8]
		// the destination rectangle, all converted to double.
		case 9:
			if(TypeHelper.isInstance(args[0].toObject(), HTMLImageElement.class))
			{
				context.drawImage(
					(HTMLImageElement)args[0].toObject(),
					TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[5].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[6].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[7].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[8].toObject(), TypeHelper.typeOf(double.class)), double.class)
				);
			}
			else if(TypeHelper.isInstance(args[0].toObject(), HTMLCanvasElement.class))
			{
				context.drawImage(
					(HTMLCanvasElement)args[0].toObject(),
					TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[5].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[6].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[7].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[8].toObject(), TypeHelper.typeOf(double.class)), double.class)
				);
			}
			break;
		// Counts such as 4 or 7 are not valid drawImage forms and throw with the count in the
		// message.
		default:
			throw new NotSupportedException(StringHelper.format("Method DrawImage with {0} parameters is not implemented",
				new Object[]{TypeHelper.wrap(args.length)}));
		}
	}
	/**
	 * The region id is cast to String without conversion, so a number here throws
	 * ClassCastException.
	 */
	private void removeHitRegion(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.removeHitRegion((String)args[0].toObject());
	}
	/**
	 * Ignores its arguments.
	 */
	private void clearHitRegions(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.clearHitRegions();
	}
	/**
	 * One argument must be an IImageData and is cast without a check. Two arguments are width and
	 * height converted to double. Either way the result is wrapped through DomBinding, and any
	 * other count throws NotSupportedException.
	 */
	private PropertyValue createImageData(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		switch(args.length)
		{
		case 1:
			DOMObject obj1 = TypeHelper.as(
				context.createImageData((IImageData)args[0].toObject()), DOMObject.class);
			return obj1 != null ? DomBinding.getOrAttach(obj1, getContext()).getMember() : null;
		case 2:
			DOMObject obj2 = TypeHelper.as(
				context.createImageData(
					TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
					TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class)
				), DOMObject.class);
			return obj2 != null ? DomBinding.getOrAttach(obj2, getContext()).getMember() : null;
		default:
			throw new NotSupportedException(StringHelper.format("Method CreateImageData with {0} parameters is not implemented",
				new Object[]{TypeHelper.wrap(args.length)}));
		}
	}
	/**
	 * Arguments are the source rectangle sx, sy, sw, sh. There is no count switch, so fewer than
	 * four throws ArrayIndexOutOfBoundsException.
	 */
	private PropertyValue getImageData(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		DOMObject obj = TypeHelper.as(
			context.getImageData(
				TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class)
			), DOMObject.class);
		return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
	}
	/**
	 * Three arguments are image data, dx and dy. Seven add the dirty rectangle's x, y, width and
	 * height. The image data is cast to IImageData without a check.
	 */
	private void putImageData(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		switch(args.length)
		{
		case 3:
			context.putImageData(
				(IImageData)args[0].toObject(),
				TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class));
			break;
		case 7:
			context.putImageData(
				(IImageData)args[0].toObject(),
				TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[5].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[6].toObject(), TypeHelper.typeOf(double.class)), double.class));
			break;
		default:
			throw new NotSupportedException(StringHelper.format("Method PutImageData with {0} parameters is not implemented",
				new Object[]{TypeHelper.wrap(args.length)}));
		}
	}
	/**
	 * Unlike the other methods, args[0] itself is cast to ScriptResultList, not its toObject(), so
	 * the script array must arrive as that list type, or ClassCastException follows. Each item is
	 * converted to double, so [5, 3] becomes {5.0, 3.0}.
	 */
	private void setLineDash(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		ScriptResultList list = (ScriptResultList)args[0];
		// An empty list sets an empty dash pattern, which returns the context to solid lines.
		if (list.getCount() == 0)
		{
			context.setLineDash(new double[0]);
			return;
		}
		// The array is sized from getCount(), and the fill loop relies on getItems() yielding
		// exactly that many items.
		double[] segments = new double[list.getCount()];
		IGenericEnumerable items = list.getItems();
		int i = 0;
		Iterator iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				PropertyValue item = (PropertyValue)iterator.next();
				// Items are read with toObject() and converted one by one. A failed conversion
				// leaves the context's dash pattern untouched, because setLineDash only runs after
				// the loop.
				segments[i++] = TypeHelper.cast(ValueConverter.convert(item.toObject(), TypeHelper.typeOf(double.class)), double.class);
			}
		}
		finally
		{
			// the enumerator may hold resources that have to be released
			if (TypeHelper.isInstance(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		// Only reached after every item converted and the iterator was released in the finally
		// block.
		context.setLineDash(segments);
	}
	/**
	 * The context's array is handed to toValue as it is; arguments are ignored.
	 */
	private PropertyValue getLineDash(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		return toValue(context.getLineDash());
	}
	/**
	 * Ignores its arguments and closes the current subpath.
	 */
	private void closePath(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.closePath();
	}
	/**
	 * moveTo and lineTo both take x from args[0] and y from args[1].
	 */
	private void moveTo(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.moveTo(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	private void lineTo(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.lineTo(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * Arguments are the control point cpx, cpy followed by the end point x, y.
	 */
	private void quadraticCurveTo(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.quadraticCurveTo(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * The six arguments are the first control point, the second control point, then the end point,
	 * each as an x, y pair.
	 */
	private void bezierCurveTo(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.bezierCurveTo(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[5].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * Arguments are two tangent points, x1, y1 and x2, y2, followed by the radius.
	 */
	private void arcTo(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.arcTo(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * Adds a rectangle subpath from x, y, width and height without drawing it.
	 */
	private void rect(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		context.rect(
			TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
			TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class)
		);
	}
	/**
	 * Five arguments are x, y, radius, start angle and end angle in radians. A sixth is the
	 * anticlockwise flag, converted to boolean, so arc(50, 50, 20, 0, Math.PI * 2) gives a full
	 * circle with the context's default direction.
	 */
	private void arc(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		switch(args.length)
		{
		case 5:
			context.arc(
				TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class)
			);
			break;
		case 6:
			context.arc(
				TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[5].toObject(), TypeHelper.typeOf(boolean.class)), boolean.class)
			);
			break;
		default:
			throw new NotSupportedException(StringHelper.format("Method Arc with {0} parameters is not implemented",
				new Object[]{TypeHelper.wrap(args.length)}));
		}
	}
	/**
	 * Seven arguments are x, y, radiusX, radiusY, rotation, start angle and end angle. An eighth
	 * is the anticlockwise flag, converted to boolean, and other counts throw
	 * NotSupportedException.
	 */
	private void ellipse(CanvasRenderingContext2D context, PropertyValue[] args)
	{
		switch(args.length)
		{
		case 7:
			context.ellipse(
				TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[5].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[6].toObject(), TypeHelper.typeOf(double.class)), double.class)
			);
			break;
		case 8:
			context.ellipse(
				TypeHelper.cast(ValueConverter.convert(args[0].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[1].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[2].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[3].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[4].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[5].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[6].toObject(), TypeHelper.typeOf(double.class)), double.class),
				TypeHelper.cast(ValueConverter.convert(args[7].toObject(), TypeHelper.typeOf(boolean.class)), boolean.class)
			);
			break;
		default:
			throw new NotSupportedException(StringHelper.format("Method Ellipse with {0} parameters is not implemented",
				new Object[]{TypeHelper.wrap(args.length)}));
		}
	}
}
