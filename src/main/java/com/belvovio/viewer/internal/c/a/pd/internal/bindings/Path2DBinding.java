/*
 * Lets script build and edit canvas paths. registerMethods binds each script-visible method name
 * to a callback that hands the target path and the raw argument array to a private method here.
 * That method converts each argument by position and calls the matching Path2D method. construct
 * makes a new path from no arguments, from another path or from a string, then returns the
 * script-facing member of its DOM binding. Argument counts are checked only by arc and ellipse;
 * every other method indexes the array directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.html.dom.canvas.Path2D;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binds Path2D objects to script through the ElementBinding2 base, which receives the browsing
 * context that construct later uses to attach new paths.
 */
public class Path2DBinding extends ElementBinding2<Path2D> {
    public Path2DBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // Fixed identifier for this binding, returned unchanged on every call.
        return "Path2D";
    }

    @Override
    protected void registerMethods(FunctionRegistry registry) {
        // Each registration forwards the whole argument array with no length check, so arity rules
        // live in the private target method. The anonymous callbacks use Path2DBinding.this to
        // reach those private methods.
        registry.registerArgs("addPath", new AsyncAction2<Path2D, PropertyValue[]>() {
            @Override
            public void invoke(Path2D path, PropertyValue[] args) {
                Path2DBinding.this.addPath(path, args);
            }
        });
        registry.registerArgs("closePath", new AsyncAction2<Path2D, PropertyValue[]>() {
            @Override
            public void invoke(Path2D path, PropertyValue[] args) {
                Path2DBinding.this.closePath(path, args);
            }
        });
        registry.registerArgs("moveTo", new AsyncAction2<Path2D, PropertyValue[]>() {
            @Override
            public void invoke(Path2D path, PropertyValue[] args) {
                Path2DBinding.this.moveTo(path, args);
            }
        });
        registry.registerArgs("lineTo", new AsyncAction2<Path2D, PropertyValue[]>() {
            @Override
            public void invoke(Path2D path, PropertyValue[] args) {
                Path2DBinding.this.lineTo(path, args);
            }
        });
        registry.registerArgs("quadraticCurveTo", new AsyncAction2<Path2D, PropertyValue[]>() {
            @Override
            public void invoke(Path2D path, PropertyValue[] args) {
                Path2DBinding.this.quadraticCurveTo(path, args);
            }
        });
        registry.registerArgs("bezierCurveTo", new AsyncAction2<Path2D, PropertyValue[]>() {
            @Override
            public void invoke(Path2D path, PropertyValue[] args) {
                Path2DBinding.this.bezierCurveTo(path, args);
            }
        });
        registry.registerArgs("arcTo", new AsyncAction2<Path2D, PropertyValue[]>() {
            @Override
            public void invoke(Path2D path, PropertyValue[] args) {
                Path2DBinding.this.arcTo(path, args);
            }
        });
        registry.registerArgs("rect", new AsyncAction2<Path2D, PropertyValue[]>() {
            @Override
            public void invoke(Path2D path, PropertyValue[] args) {
                Path2DBinding.this.rect(path, args);
            }
        });
        registry.registerArgs("arc", new AsyncAction2<Path2D, PropertyValue[]>() {
            @Override
            public void invoke(Path2D path, PropertyValue[] args) {
                Path2DBinding.this.arc(path, args);
            }
        });
        registry.registerArgs("ellipse", new AsyncAction2<Path2D, PropertyValue[]>() {
            @Override
            public void invoke(Path2D path, PropertyValue[] args) {
                Path2DBinding.this.ellipse(path, args);
            }
        });
    }

    @Override
    protected PropertyValue construct(PropertyValue[] args) {
        // Stays null when there is at least one argument but the first is neither a Path2D nor a
        // String. Arguments after the first are not read in any case.
        Path2D path = null;

        switch (args.length) {
            case 0:
                path = new Path2D();
                break;

            default:
                // A Path2D argument goes to the copy constructor, so the new path starts from that
                // path's contents.
                if (TypeHelper.isInstance(args[0].getValue(), Path2D.class)) {
                    Path2D source = (Path2D)args[0].getValue();
                    path = new Path2D(source);
                }

                // A separate check rather than an else branch; a value cannot be both a Path2D and
                // a String, so at most one of the two constructors runs.
                if (TypeHelper.isInstance(args[0].getValue(), String.class)) {
                    String text = (String)args[0].getValue();
                    path = new Path2D(text);
                }

                break;
        }

        // Only a path that is a DOMObject gets bound; otherwise construct returns null.
        // getOrAttach ties the object to this binding's context, and getMember yields the value
        // handed back to script.
        DOMObject object = TypeHelper.tryCast(path, DOMObject.class);
        return object != null ? DomBinding.getOrAttach(object, getContext()).getMember() : null;
    }

    private void addPath(Path2D path, PropertyValue[] args) {
        // Reads args[0] as the path to append and args[1] as the SVGMatrix, using plain casts with
        // no conversion. A call with fewer than two arguments fails with an index error, and
        // values of other types fail the cast.
        path.addPath((Path2D)args[0].getValue(), (SVGMatrix)args[1].getValue());
    }

    private void closePath(Path2D path, PropertyValue[] args) {
        // Takes no arguments; anything passed is ignored.
        path.closePath();
    }

    private void moveTo(Path2D path, PropertyValue[] args) {
        // Each numeric argument is first converted to a boxed Double by ValueConverter, then
        // unwrapped to a primitive double by TypeHelper.cast. The other numeric methods repeat
        // this pattern. Here args[0] and args[1] are the two coordinates, passed in order; extra
        // arguments are ignored.
        path.moveTo(TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.boxedType(double.class)), double.class), (TypeHelper.<Double>cast(ValueConverter.convert(args[1].getValue(), TypeHelper.boxedType(double.class)), double.class)));
    }

    private void lineTo(Path2D path, PropertyValue[] args) {
        // Same two-coordinate conversion as moveTo, so at least two arguments are needed.
        path.lineTo(TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.boxedType(double.class)), double.class), (TypeHelper.<Double>cast(ValueConverter.convert(args[1].getValue(), TypeHelper.boxedType(double.class)), double.class)));
    }

    private void quadraticCurveTo(Path2D path, PropertyValue[] args) {
        // Converts exactly the first four arguments in order and passes them through unchanged.
        // Fewer than four arguments fail at the first missing index.
        path.quadraticCurveTo(
                TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.boxedType(double.class)), double.class),
                TypeHelper.cast(ValueConverter.convert(args[1].getValue(), TypeHelper.boxedType(double.class)), double.class), 
                TypeHelper.cast(ValueConverter.convert(args[2].getValue(), TypeHelper.boxedType(double.class)), double.class),
                (TypeHelper.<Double>cast(ValueConverter.convert(args[3].getValue(), TypeHelper.boxedType(double.class)), double.class)));
    }

    private void bezierCurveTo(Path2D path, PropertyValue[] args) {
        // Needs six arguments, converted and forwarded in order. For bezierCurveTo(1, 2, 3, 4, 5,
        // 6), path.bezierCurveTo receives 1.0 through 6.0 in the same positions.
        path.bezierCurveTo(
                TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.boxedType(double.class)), double.class),
                TypeHelper.cast(ValueConverter.convert(args[1].getValue(), TypeHelper.boxedType(double.class)), double.class),
                TypeHelper.cast(ValueConverter.convert(args[2].getValue(), TypeHelper.boxedType(double.class)), double.class),
                TypeHelper.cast(ValueConverter.convert(args[3].getValue(), TypeHelper.boxedType(double.class)), double.class),
                TypeHelper.cast(ValueConverter.convert(args[4].getValue(), TypeHelper.boxedType(double.class)), double.class),
                (TypeHelper.<Double>cast(ValueConverter.convert(args[5].getValue(), TypeHelper.boxedType(double.class)), double.class)));
    }

    private void arcTo(Path2D path, PropertyValue[] args) {
        // Needs five arguments, all converted to double. Unlike arc, there is no count dispatch
        // here, so a sixth argument is silently dropped.
        path.arcTo(
                TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.boxedType(double.class)), double.class),
                TypeHelper.cast(ValueConverter.convert(args[1].getValue(), TypeHelper.boxedType(double.class)), double.class),
                TypeHelper.cast(ValueConverter.convert(args[2].getValue(), TypeHelper.boxedType(double.class)), double.class),
                TypeHelper.cast(ValueConverter.convert(args[3].getValue(), TypeHelper.boxedType(double.class)), double.class),
                (TypeHelper.<Double>cast(ValueConverter.convert(args[4].getValue(), TypeHelper.boxedType(double.class)), double.class)));
    }

    private void rect(Path2D path, PropertyValue[] args) {
        // Needs four arguments, converted and forwarded in order to path.rect.
        path.rect(
                TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.boxedType(double.class)), double.class),
                TypeHelper.cast(ValueConverter.convert(args[1].getValue(), TypeHelper.boxedType(double.class)), double.class),
                TypeHelper.cast(ValueConverter.convert(args[2].getValue(), TypeHelper.boxedType(double.class)), double.class),
                (TypeHelper.<Double>cast(ValueConverter.convert(args[3].getValue(), TypeHelper.boxedType(double.class)), double.class)));
    }

    private void arc(Path2D path, PropertyValue[] args) {
        // Chooses the Path2D.arc overload by argument count. Five numbers go to the first
        // overload. Six means the last value is converted to a boolean rather than a double. For
        // example, arc(0, 0, 10, 0, 3) takes the first branch, arc(0, 0, 10, 0, 3, true) takes the
        // second, and a four-argument call throws.
        switch (args.length) {
            case 5:
                path.arc(
                        TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[1].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[2].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[3].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        (TypeHelper.<Double>cast(ValueConverter.convert(args[4].getValue(), TypeHelper.boxedType(double.class)), double.class)));
                break;
            // Only args[5] changes type; args[0] through args[4] are converted exactly as in the
            // five-argument case.
            case 6:
                path.arc(
                        TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[1].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[2].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[3].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[4].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        (TypeHelper.<Boolean>cast(ValueConverter.convert(args[5].getValue(), TypeHelper.boxedType(boolean.class)), boolean.class)));
                break;
            default:
                // The {0} placeholder is filled with the actual count, so a four-argument call
                // reports "Method Arc with 4 parameters is not implemented". Counts above six also
                // land here instead of having the extras ignored.
                throw new NotSupportedException4(StringHelper.format("Method Arc with {0} parameters is not implemented", new Object[]{TypeHelper.asObject(Integer.valueOf(args.length))}));
        }
    }

    private void ellipse(Path2D path, PropertyValue[] args) {
        // Same count dispatch as arc, shifted by two: seven numeric arguments, or eight with a
        // trailing boolean. Any other count, including six or nine, throws.
        switch (args.length) {
            case 7:
                path.ellipse(
                        TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[1].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[2].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[3].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[4].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[5].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        (TypeHelper.<Double>cast(ValueConverter.convert(args[6].getValue(), TypeHelper.boxedType(double.class)), double.class)));
                break;
            // args[7] is converted to boolean; the first seven stay doubles, matching the
            // seven-argument branch.
            case 8:
                path.ellipse(
                        TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[1].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[2].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[3].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[4].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[5].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        TypeHelper.cast(ValueConverter.convert(args[6].getValue(), TypeHelper.boxedType(double.class)), double.class),
                        (TypeHelper.<Boolean>cast(ValueConverter.convert(args[7].getValue(), TypeHelper.boxedType(boolean.class)), boolean.class)));
                break;
            default:
                // Reports the received count in the message, for example "Method Ellipse with 6
                // parameters is not implemented" for a six-argument call.
                throw new NotSupportedException4(StringHelper.format("Method Ellipse with {0} parameters is not implemented", new Object[]{TypeHelper.asObject(Integer.valueOf(args.length))}));
        }
    }
}
