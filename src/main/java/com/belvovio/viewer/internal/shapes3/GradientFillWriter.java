/*
 * Converts gradient fill settings between a parsed GradientFill element and a FillContext fill, in
 * both directions. writeFill copies the flip, the tile transform, the shade kind (a linear angle,
 * or a path type with its fill-to rectangle) and the stops into the fill, dividing percentages by
 * 100. readFill rebuilds the element from a fill, multiplying fractions back by 100 and creating
 * child elements through factory callbacks. Both methods cast their Reflection argument to
 * FillContext. In writeFill an unknown shade name throws InvalidStateException, and in readFill an
 * unmapped fill type does.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

import java.util.Iterator;

class GradientFillWriter
{
    /**
     * The switch in writeFill relies on "lin" having index 0 and "path" index 1, as its case
     * comments show. Reordering these names changes which branch runs.
     */
    private static final StringIndexMap gradientTypeKeys = new StringIndexMap("lin", "path");

	/**
	 * Does nothing for a null element. The steps run as flip, tile transform, shade, then stops.
	 * If the shade name is unknown, the exception leaves the flip and transform already changed
	 * and the stops untouched.
	 */
	public static void writeFill(Reflection rawFill, com.belvovio.viewer.internal.c.a.s.c.elements.GradientFill gradientFill)
	{
		if (gradientFill == null)
			return;

		FillContext fill = (FillContext)rawFill;

		fill.setFlip(gradientFill.getFlip());

		// The tile rectangle becomes a matrix through FillRectConverter and is set on the fill's
		// transform. Tile alignment is then set to -1 whatever the input held.
		fill.getTransform().setMatrix(FillRectConverter.createFillRect(gradientFill.getTileRect()).copy());
		fill.setTileAlignment(-1);

		// With no shade element, the fill keeps whatever path type, angle and fill-to rectangle it
		// already had.
		if (gradientFill.getShade() != null)
		{
			switch (gradientTypeKeys.indexOf(gradientFill.getShade().getName()))
			{
				case 0: // lin:
				{
					com.belvovio.viewer.internal.c.a.s.c.elements.RotationAngle lin =
							(com.belvovio.viewer.internal.c.a.s.c.elements.RotationAngle)gradientFill.getShade().getElement();
					fill.setPathType((byte)0);
					// Angle and scaled flag are copied unchanged, and path type 0 is set for this
					// branch.
					fill.setAngle(lin.getAngle());
					fill.setScaled(lin.getScaled());
					break;
				}

				case 1: // path:
				{
                    com.belvovio.viewer.internal.c.a.s.c.elements.PathProperties path = (com.belvovio.viewer.internal.c.a.s.c.elements.PathProperties)gradientFill.getShade().getElement();
					// Path codes map in reverse order: 1 becomes 3, 2 stays 2, 3 becomes 1, and
					// any other value, including 0, becomes -1. readFill applies the inverse of
					// this mapping.
					switch (path.getPath())
					{
						case 1:
						{
							fill.setPathType((byte)3);
							break;
						}
						case 2:
						{
							fill.setPathType((byte)2);
							break;
						}
						case 3:
						{
							fill.setPathType((byte)1);
							break;
						}
						default:
						{
							fill.setPathType((byte)-1);
							break;
						}
					}

					if (path.getFillToRect() != null)
					{
						// Each inset is divided by 100, and the last two arguments subtract both
						// opposite insets from 1. For left 10, top 20, right 30 and bottom 40 this
						// passes 0.1, 0.2, 0.6 and 0.4. Insets summing above 100 give a negative
						// value, which is passed on unchecked.
						fill.setFillToRect(
								path.getFillToRect().getLeft() / 100.0F,
								path.getFillToRect().getTop() / 100.0F,
								1.0F - path.getFillToRect().getRight() / 100.0F - path.getFillToRect().getLeft() / 100.0F,
								1.0F - path.getFillToRect().getBottom() / 100.0F - path.getFillToRect().getTop() / 100.0F);
					}
					else
					{
						// A missing rectangle becomes the full unit square.
						fill.setFillToRect(0f, 0f, 1f, 1f);
					}

					break;
				}

				default:
				{
					// The message quotes the unrecognised shade name.
					throw new com.belvovio.viewer.internal.c.a.s.b.InvalidStateException(com.belvovio.viewer.internal.arrays2.StringHelper.concat("Unknown element \"", gradientFill.getShade().getName(), "\""));
				}
			}
		}

        // Stops are cleared on every call that gets past the null check, even when the element has
        // no stop list. The fill therefore never keeps stops from an earlier call, and an element
        // without stops leaves it with an empty list.
        fill.getStops().clear();

		if (gradientFill.getGradientStops() != null)
		{
			for (Object stopObj : gradientFill.getGradientStops().getGradientStops())
			{
                com.belvovio.viewer.internal.c.a.s.c.elements.GradientStopElement stop = (com.belvovio.viewer.internal.c.a.s.c.elements.GradientStopElement)stopObj;
				// Each source stop appends one stop, in source order. Its position goes from
				// percent to a fraction (50 becomes 0.5), and its color is filled from the stop's
				// color element.
				GradientStop3 point = ((GradientStops)fill.getStops()).addStop();
				point.setPosition(stop.getPosition() / 100.0F);
				ColorTransforms.applyColorElement(point.getColor(), stop.getColorElement());
			}
		}
	}


	/**
	 * Writes srcFill's stops, flip, shade and tile rectangle into gradientFill. srcFill must be a
	 * FillContext, because the transform step casts it on every path through the method.
	 */
	public static void readFill(Reflection srcFill, final com.belvovio.viewer.internal.c.a.s.c.elements.GradientFill gradientFill)
	{
    	// A stop list is created only when the fill has at least two stops. With zero or one stop
    	// the element gets no stop list at all.
    	if (srcFill.getStops().size() >= 2)
    	{
    	    final com.belvovio.viewer.internal.c.a.s.c.elements.GradientStopList gsl = gradientFill.newGradientStops();
    	    Iterator iterator = srcFill.getStops().getEnumerator();
    	    try
    	    {
    		    // Positions are multiplied by 100 (0.5 becomes 50), the inverse of writeFill.
    		    while (iterator.hasNext())
			    {
    			    GradientStop3 item = (GradientStop3)iterator.next();
                    final com.belvovio.viewer.internal.c.a.s.c.elements.GradientStopElement stop = gsl.createGradientStop();
				    stop.setPosition(item.getPosition() * 100.0F);
                    // Color children are created through a factory, so ColorTransforms chooses the
                    // element name and this stop adds a child under that name.
                    ColorTransforms.applyColorFactory(item.getColor(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                        @Override
                        public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String elementName) {
                            return stop.addColor(elementName);
                        }

                        @Override
                        public String getDelegateId() {
                            // The id joins the stop's identity hash with a fixed method-name
                            // string, so factories bound to different stop objects build their ids
                            // from different hashes.
                            return System.identityHashCode(stop) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GradientStopElementData.AddColor(System.String)";
                        }
                    });
			    }
    	    }
    	    finally
    	    {
    	        // Disposal sits in finally, so it runs even when a stop conversion throws. It only
    	        // happens when the iterator implements IDisposable.
    	        if (com.belvovio.viewer.internal.c.a.s.c.util.Operators.is(iterator, com.belvovio.viewer.internal.arrays2.IDisposable.class))
    	        {
    	            ((com.belvovio.viewer.internal.arrays2.IDisposable)iterator).dispose();
    	        }
    	    }
		}

		gradientFill.setFlip(srcFill.getFlip());

		// Type 0 creates a "lin" shade holding the angle and scaled flag. Type -1 creates no
		// shade, and any other type creates a "path" shade.
		if (srcFill.getType() == 0)
		{
            com.belvovio.viewer.internal.c.a.s.c.elements.RotationAngle lin =
					(com.belvovio.viewer.internal.c.a.s.c.elements.RotationAngle)gradientFill.createShade("lin").getElement();
			lin.setAngle(srcFill.getAngle());
			lin.setScaled(srcFill.getScaled());
		}
		else if (srcFill.getType() != (byte)-1)
		{
            final com.belvovio.viewer.internal.c.a.s.c.elements.PathProperties path = (com.belvovio.viewer.internal.c.a.s.c.elements.PathProperties)gradientFill.createShade("path").getElement();
			byte fillType = srcFill.getType();
			// Inverse of writeFill's mapping: 3 becomes 1, 2 stays 2 and 1 becomes 3. Any other
			// type reaching this switch throws.
			switch (fillType)
			{
				case 3:
				{
					path.setPath(1);
					break;
				}
				case 2:
				{
					path.setPath(2);
					break;
				}
				case 1:
				{
					path.setPath(3);
					break;
				}
				case -1:
				{
					path.setPath(0);
					break;
				}
				default:
				{
			    	throw new com.belvovio.viewer.internal.c.a.s.b.InvalidStateException();
				}
			}

            FillContext fc = (FillContext)srcFill;
            // The fill rectangle is handed over with a factory rather than an element. The
            // fillToRect child on the path shade is therefore created only if the converter
            // invokes the factory.
            FillRectConverter.applyDeferredFillRect(fc.getFillRect().copy(), new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction() {
                @Override
                public com.belvovio.viewer.internal.c.a.s.c.elements.ShapeInsets invoke() {
                    Object fillToRect = getFillToRect();
                    return (com.belvovio.viewer.internal.c.a.s.c.elements.ShapeInsets)fillToRect;
                }

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(path) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_PathShadePropertiesElementData.AddFillToRect()";
                }

                public com.belvovio.viewer.internal.c.a.s.c.elements.ShapeInsets getFillToRect() {
                    return path.createFillToRect();
                }
            });
		}

        // Runs for every fill type, including -1. When the scale test fails, the element gets no
        // tile rectangle.
        final BoundingBox m = ((FillContext)srcFill).getTransform().getMatrix().copy();

        // process FillRect when tile doesn't scale the gradient.
        if (LayoutItem.hasIdentityScale(m.copy()))
            FillRectConverter.writeFillRect(m.copy(), gradientFill.newTileRect());
    }
}
