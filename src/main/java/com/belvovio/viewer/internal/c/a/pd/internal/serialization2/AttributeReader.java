/*
 * Rebuilds a node tree from a streamed element-and-attribute document and reads typed values out
 * of it. beginElement, beginSimpleElement, addText and endElement must be called in balanced
 * order. They push DocumentNodes on a stack, and when an element closes, its serializer (if it has
 * one) turns it into an ApsNode that becomes an entry of the parent or the root; elements without
 * a serializer become plain children of the parent. The read methods look up keys in the
 * properties of the element being closed or, while an ApsScope is active, in that scope's source
 * node. The composite readers find a named child, wrap it in an ApsScope and read its attributes
 * through the same scalar readers, while fonts and text runs are cached across calls by hash key
 * and by id.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.DashCap;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.DashStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LineCap;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LineJoin;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.ApsScope;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.DocumentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.utilities.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.CapitalsStyle;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrFont;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.PenAlignment;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.NavigationAction;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathSerializer;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Relies on the inherited culture for number parsing and on getResources() for resource bytes;
 * dispose releases the open node and the font cache.
 */
public class AttributeReader extends SerializationContext implements Disposable
{
	/**
	 * Holds the open elements, innermost on top; begin calls push and endElement pops, so current
	 * always equals the top, or is null once the stack is empty.
	 */
	private Stack<DocumentNode> stack = new Stack<DocumentNode>();
	/**
	 * Holds the element whose properties the read methods use when no ApsScope is active; while a
	 * serializer's readNode runs, it is still the element being closed.
	 */
	private DocumentNode current;
	/**
	 * Holds the ApsNode built for the outermost element; it is set only if that element has a
	 * serializer and stays null otherwise.
	 */
	private ApsNode root;
	/**
	 * Maps keys from computeFontKey (mixed with the resource id for embedded fonts) to fonts, so a
	 * repeated font description reuses one DrFont.
	 */
	private final Map<Integer, DrFont> fontCache = new HashMap<Integer, DrFont>();
	/**
	 * Maps text-run ids to runs, so resolveResources reads runs sharing an id from the resources
	 * only once and then shares one instance.
	 */
	private Map<Integer, PathSerializer> objectCache = new HashMap<Integer, PathSerializer>();

	public AttributeReader()
	{
	}

	/**
	 * Opens an element that has a serializer; when endElement closes it, the serializer builds its
	 * ApsNode.
	 */
	public void beginElement(String name, PropertyMap properties, NodeSerializer2 serializer)
	{
		this.current = new DocumentNode(name, serializer, properties);
		this.stack.push(current);
	}

	/**
	 * Opens an element without a serializer; endElement keeps it as a raw DocumentNode child of
	 * its parent, where findContext can later find it.
	 */
	public void beginSimpleElement(String name, PropertyMap properties)
	{
		this.current = new DocumentNode(name, properties);
		this.stack.push(current);
	}

	/**
	 * Closes the innermost element. The popped node is current, because every begin call pushes
	 * current and this method resets current to the new top; popping an empty stack throws
	 * EmptyStackException, so calls must balance the begin calls.
	 */
	public void endElement()
	{
		DocumentNode parent = null;

		this.stack.pop();
		// The parent is read after the pop, so it is the enclosing element, or null for the
		// outermost one.
		if (this.stack.size() != 0)
		{
			parent = this.stack.peek();
		}

		// Children close before their parent, so any children with serializers are already
		// registered as entries of current, and the serializer can reach them through findNode or
		// readNode.
		if (current.hasLinkedObject())
		{
			// current is still this element here, so the reads made by the serializer see this
			// element's own properties and children.
			ApsNode node = current.getLinkedObject().readNode(this);
			if (current.hasEntries())
			{
				// A node of type DeferredEntry also receives every entry node in order; other node
				// types get only what their serializer read.
				DeferredEntry deferred = TypeHelper.cast(node, DeferredEntry.class);
				if (deferred != null)
				{
					for(ApsNode node1 : current.getEntryNodes())
					{
						deferred.add(node1);
					}
				}
			}

			if (parent != null)
			{
				// The parent stores the node under this element's name, which findNode later
				// matches.
				parent.addEntry(current.getName(), node);
			}
			else
			{
				// With no parent this is the outermost element, so its node is the document result
				// that getRoot returns.
				root = node;
			}
		}
		else
		{
			if (parent != null)
			{
				// An element without a serializer stays raw; the parent's serializer reads it
				// through findContext and the ApsScope-based readers.
				parent.addChild(current);
			}
		}

		// Restores current to the enclosing element, or to null after the outermost one closes.
		current = parent;
	}

	/**
	 * Sets the text of the open element and does nothing when no element is open;
	 * readStringOrEmpty and getCurrentName return this text.
	 */
	public void addText(String textValue)
	{
		if (current != null)
		{
			current.setText(textValue);
		}
	}

	public ApsNode getRoot()
	{
		return this.root;
	}

	/**
	 * Reads a property through readString and parses it with the inherited culture; with a culture
	 * whose decimal point is '.', "1.5" gives 1.5f. A missing key writes 0 and returns false.
	 */
	public boolean readFloat(String key, float[] value)
	{
		final String[] string_value = new String[]{null};
		if (readString(key, string_value))
		{
			value[0] = FloatHelper.parse(string_value[0], culture);
			return true;
		}
		else
		{
			value[0] = 0.0f;
			return false;
		}
	}

	/**
	 * Follows the same pattern as readInt and readBoolean below: parse through readString, or
	 * write the zero value and return false when the key is missing.
	 */
	public boolean readDouble(String key,double[] value)
	{
		final String[] string_value = new String[]{null};
		if (readString(key, string_value))
		{
			value[0] = DoubleHelper.parse(string_value[0], culture);
			return true;
		}
		else
		{
			value[0] = 0.0;
			return false;
		}
	}

	public boolean readInt(String key, int[] value)
	{
		final String[] string_value = new String[]{null};
		if (readString(key, string_value))
		{
			value[0] = IntParser.parse(string_value[0], culture);
			return true;
		}
		else
		{
			value[0] = 0;
			return false;
		}
	}

	public boolean readBoolean(String key,boolean[] value)
	{
		final String[] string_value = new String[]{null};
		if (readString(key, string_value))
		{
			value[0] = BooleanUtil.parse(string_value[0]);
			return true;
		}
		else
		{
			value[0] = false;
			return false;
		}
	}

	/**
	 * Unlike the other scalar readers, a missing key leaves value[0] as the caller set it. Text is
	 * first parsed as a name of enumType; if that throws for any reason, it is read as a plain
	 * integer, so numeric text such as "2" still yields 2, while text that is neither throws
	 * NumberFormatException.
	 */
	public boolean readEnumValue(String key, int[] value, Class<? extends Object> enumType)
	{
		// enumType may be or may not be Enum type
		final String[] string_value = new String[]{null};
		if (readString(key, string_value))
		{
			try
			{
				value[0] = (int) EnumBase.parse(enumType, string_value[0]);
			}
			catch (Exception ex)
			{
				// this may be because this is not an enum
				value[0] = Integer.parseInt(string_value[0]);
			}
			return true;
		}
		return false;
	}

	/**
	 * Splits on single spaces and parses each token, so "1 2.5 3" becomes a three-element array
	 * under a '.' culture; a missing key sets value[0] to null.
	 */
	public boolean readFloatArray(String key,float[][] value)
	{
		final String[] string_value = new String[]{null};
		if (readString(key, string_value))
		{
			String[] matrix = StringHelper.split(string_value[0], ' ');
			value[0] = new float[matrix.length];
			for (int i = 0; i < matrix.length; i++)
			{
				value[0][i] = FloatHelper.parse(matrix[i], culture);
			}
			return true;
		}
		value[0] = null;
		return false;
	}

	/**
	 * Expects six space-separated numbers, in the order the Matrix2 constructor takes them; tokens
	 * past the sixth are ignored, and fewer than six throw ArrayIndexOutOfBoundsException.
	 */
	public boolean readMatrix(String key,Matrix2[] value)
	{
		final String[] string_value = new String[]{null};
		if (readString(key, string_value))
		{
			String[] matrix = StringHelper.split(string_value[0], ' ');
			value[0] = new Matrix2(
				FloatHelper.parse(matrix[0], culture),
				FloatHelper.parse(matrix[1], culture),
				FloatHelper.parse(matrix[2], culture),
				FloatHelper.parse(matrix[3], culture),
				FloatHelper.parse(matrix[4], culture),
				FloatHelper.parse(matrix[5], culture));
			return true;
		}
		value[0] = null;
		return false;
	}

	public boolean readColor(String key,DrColor[] value)
	{
		final String[] string_value = new String[]{null};
		if (readString(key, string_value))
		{
			// Drops the first character of the stored text as a prefix, and ValueFormatter parses
			// the rest into the ARGB integer for DrColor.
			int argb = ValueFormatter.parseIntegerNumberStyle(StringHelper.substring(string_value[0], 1) /* skip the first character */);
			value[0] = new DrColor(argb);
			return true;
		}
		value[0] = null;
		return false;
	}

	/**
	 * Without an active ApsScope, the key is looked up in current's property map. Inside a scope
	 * it is looked up on the scope's source, and only a non-null value counts as found; a source
	 * with no properties gives false without a lookup.
	 */
	public boolean readString(String key,String[] value)
	{
		if (ApsScope.getCurrent() == null)
		{
			if (current.getProperties().containsKey(key))
			{
				value[0] = current.getProperties().get(key);
				return true;
			}

			value[0] = null;
			return false;
		}

		DocumentNode ctx = ApsScope.getCurrent().getSource();
		if (ctx.hasProperties())
		{
			value[0] = ctx.getProperty(key);
			return value[0] != null;
		}

		value[0] = null;
		return false;
	}

	/**
	 * Looks up a child element, not a property, and returns its text, or the empty string when the
	 * child has no text; a missing child gives null and false.
	 */
	public boolean readStringOrEmpty(String key, String[] value)
	{
		DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(key,ctx))
		{
			value[0] = ((ctx[0].getText() != null) ? ctx[0].getText() : StringHelper.Empty);
			return true;
		}
		value[0] = null;
		return false; 
	}

	/**
	 * Requires an active ApsScope, or the call fails on null; readNames opens one for each child
	 * before calling this.
	 */
	public String getCurrentName()
	{
		return ApsScope.getCurrent().getSource().getText();
	}

	/**
	 * Reads X and Y from the named child inside a scope on it. When the child is missing,
	 * result[0] must already hold a PointF2, because the empty point is copied into it rather than
	 * assigned.
	 */
	public boolean readPoint(String scopeKey, PointF2[] result)
	{
		// find child context
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final Disposable scope = new ApsScope(ctx[0]);
			try
			{
				return readPointValues(result);
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		// reset result to the empty point
		IntPoint.toPointF(IntPoint.empty).copyTo(result[0]);
		return false;
	}

	/**
	 * Works like readPoint with Width and Height; result[0] must be non-null for the missing-child
	 * path.
	 */
	public boolean readSize(String scopeKey, SizeF2[] result)
	{
		// find child context
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final Disposable scope = new ApsScope(ctx[0]);
			try
			{
				return readSizeValues(result);
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		// reset result to the empty size
		SizeF2.Empty.copyTo(result[0]);
		return false;
	}

	/**
	 * Reads from the active scope, or from current when none is active. The && stops at the first
	 * missing key, so Y is not read when X is absent. Success assigns a new PointF2; failure
	 * copies PointF2.Empty into the existing result[0], which therefore must not be null.
	 */
	public boolean readPointValues(PointF2[] result)
	{
		float x = 0;
		float y = 0;
		final float[] x_value = new float[]{0};
		final float[] y_value = new float[]{0};
		final boolean valid = (readFloat("X",x_value) && readFloat("Y",y_value));
		x = x_value[0];
		y = y_value[0];

		if (valid)
		{
			result[0] = new PointF2(x, y);
			return true;
		}
		PointF2.Empty.copyTo(result[0]);
		return false;
	}

	/**
	 * Follows the same rules as readPointValues, using the keys Width and Height.
	 */
	public boolean readSizeValues(SizeF2[] result)
	{
		float width = 0;
		float height = 0;
		final float[] width_value = new float[]{0};
		final float[] height_value = new float[]{0};
		final boolean valid = (readFloat("Width",width_value) && readFloat("Height",height_value));
		width = width_value[0];
		height = height_value[0];

		if (valid)
		{
			result[0] = new SizeF2(width, height);
			return true;
		}
		SizeF2.Empty.copyTo(result[0]);
		return false;

	}

	/**
	 * Needs all of X, Y, Width and Height. A missing value and a missing child both end at the
	 * copy of Rectangle2.Empty below, so result[0] must be non-null.
	 */
	public boolean readRectangle(String scopeKey,Rectangle2[] result)
	{
		// find child context
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final Disposable scope = new ApsScope(ctx[0]);
			try
			{
				float x = 0;
				float y = 0;
				float width = 0;
				float height = 0;
				final float[] x_value = new float[]{0};
				final float[] y_value = new float[]{0};
				final float[] width_value = new float[]{0};
				final float[] height_value = new float[]{0};
				final boolean valid = (readFloat("X",x_value) && readFloat("Y",y_value)
					&& readFloat("Width",width_value) && readFloat("Height",height_value));
				x = x_value[0];
				y = y_value[0];
				width = width_value[0];
				height = height_value[0];

				if (valid)
				{
					result[0] = new Rectangle2(x, y, width, height);
					return true;
				}
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		// reset result to the empty rectangle
		Rectangle2.Empty.copyTo(result[0]);
		return false;

	}

	/**
	 * Requires ActiveRect and JumpType; after that, a Page number wins over a Target string, which
	 * wins over the jump type itself. For example, JumpType with Page=3 gives a destination to
	 * page 3 even if Target is also set. result[0] stays null whenever false is returned.
	 */
	public boolean readDestination(String scopeKey,Destination2[] result)
	{
		result[0] = null;
		// find child context
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final Disposable scope = new ApsScope(ctx[0]);
			try
			{
				Rectangle2 activeRect = new Rectangle2();
				final Rectangle2[] rect_input = new Rectangle2[]{activeRect};
				final boolean hasActiveRect = readRectangle("ActiveRect", rect_input);
				// readRectangle either replaces the array slot with a new Rectangle2 or copies
				// Empty into the object passed in, so copying the slot back leaves activeRect
				// holding whatever was read.
				rect_input[0].copyTo(activeRect);
				if (!hasActiveRect)
				{
					return false;
				}

				int jumpTypeValue = 0;
				final int[] jumpType_input = new int[]{0};
				// JumpType is required even when Page or Target decides the destination.
				final boolean jumpType = readEnumValue("JumpType", jumpType_input, NavigationAction.class);
				jumpTypeValue = jumpType_input[0];
				if (!jumpType)
					return false;

				int pageValue = 0;
				final int[] page_input = new int[]{0};
				final boolean page = readInt("Page", page_input);
				pageValue = page_input[0];
				if (page)
				{
					result[0] = new Destination2(activeRect.getContext(), pageValue);
					return true;
				}

				String targetValue = null;
				final String[] target_input = new String[]{null};
				final boolean target = readString("Target", target_input);
				targetValue = target_input[0];
				if (target)
				{
					result[0] = new Destination2(activeRect.getContext(), targetValue);
					return true;
				}

				// With neither Page nor Target present, the destination carries the boxed jump
				// type.
				result[0] = new Destination2(activeRect.getContext(), Integer.valueOf(jumpTypeValue));
				return true;
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		return false;

	}

	/**
	 * Needs all four of CropLeft, CropRight, CropTop and CropBottom, and passes them to
	 * RectTransform in left, right, top, bottom order; result[0] stays null on any failure.
	 */
	public boolean readCropBox(String scopeKey,RectTransform[] result)
	{
		result[0] = null;
		// find child context
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey, ctx))
		{
			// serialize source
			final Disposable scope = new ApsScope(ctx[0]);
			try
			{
				double left = 0;
				double right = 0;
				double top = 0;
				double bottom = 0;
				final double[] left_input = new double[]{0};
				final double[] right_input = new double[]{0};
				final double[] top_input = new double[]{0};
				final double[] bottom_input = new double[]{0};
				final boolean valid = readDouble("CropLeft", left_input) && readDouble("CropRight", right_input)

					&& readDouble("CropTop", top_input) && readDouble("CropBottom", bottom_input);
				left = left_input[0];
				right = right_input[0];
				top = top_input[0];
				bottom = bottom_input[0];

				if (valid)
				{
					result[0] = new RectTransform(left, right, top, bottom);
					return true;
				}
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		return false;

	}

	public boolean readColorRange(String scopeKey,ColorRange[] result)
	{
		// get current context
		result[0] = null;
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey, ctx))
		{
			// serialize source
			final Disposable scope = new ApsScope(ctx[0]);
			try
			{
				DrColor min = null;
				DrColor max = null;
				final DrColor[] min_input = new DrColor[]{min};
				final DrColor[] max_input = new DrColor[]{max};
				// HighColor is read first and becomes max, and LowColor becomes min; both are
				// required, and ColorRange takes them as (min, max).
				final boolean valid = readColor("HighColor", max_input) && readColor("LowColor", min_input);
				max = max_input[0];
				min = min_input[0];

				if (valid)
				{
					result[0] = new ColorRange(min, max);
					return true;
				}
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		return false;
	}

	/**
	 * A child element named scopeKey wins: its first node is cast to Path2 and true is returned
	 * whatever the cast gives. Otherwise the method tries an ApsNode entry that a child serializer
	 * registered when it closed.
	 */
	public boolean readNode(String scopeKey,Path2[] result)
	{
		// get current context
		final DocumentNode[] input_ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,input_ctx))
		{
			// get first node
			result[0] = TypeHelper.cast(input_ctx[0].getFirstNode(), Path2.class);
			return true;
		}
		final ApsNode[] input = new ApsNode[]{null};
		if (findNode(scopeKey, input))
		{
			result[0] = TypeHelper.cast(input[0], Path2.class);
			return true;
		}
		result[0] = null;
		return false;
	}

	/**
	 * Once the child exists, the method returns true with a Pen, even if no attribute is present.
	 * The Pen starts with DrColor.EMPTY, and each optional attribute below overrides only its own
	 * setting when found; the preset inputs 3 and 1 for Alignment and LineJoin have no effect when
	 * the key is absent, because the setter is skipped.
	 */
	public boolean readStrokeStyle(String scopeKey,Pen[] result)
	{
		// get current context
		result[0] = null;
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final Disposable scope = new ApsScope(ctx[0]);
			try
			{
				result[0] = new Pen(DrColor.EMPTY);

				int alignmentValue = 3;
				final int[] alignment_input = new int[]{3};
				final boolean alignment = readEnumValue("Alignment", alignment_input, PenAlignment.class);
				alignmentValue = alignment_input[0];
				if (alignment)
					result[0].setAlignment(Integer.valueOf(alignmentValue).intValue());

				float[] compoundArrayValue = null;
				final float[][] compoundArray_input = new float[][]{null};
				final boolean compoundArray = readFloatArray("CompoundArray", compoundArray_input);
				compoundArrayValue = compoundArray_input[0];
				if (compoundArray)
					result[0].setCompoundArray(compoundArrayValue);

				int dashCapValue = 0;
				final int[] dashCap_input = new int[]{0};
				final boolean dashCap = readEnumValue("DashCap", dashCap_input, DashCap.class);
				dashCapValue = dashCap_input[0];
				if (dashCap)
					result[0].setDashCap(Integer.valueOf(dashCapValue).intValue());

				float originValue = 0;
				final float[] origin_input = new float[]{0};
				final boolean origin = readFloat("DashOffset", origin_input);
				originValue = origin_input[0];
				if (origin)
					result[0].setDashOffset(originValue);

				float[] dashPatternValue = null;
				final float[][] dashPattern_input = new float[][]{null};
				final boolean dashPattern = readFloatArray("DashPattern", dashPattern_input);
				dashPatternValue = dashPattern_input[0];
				if (dashPattern)
					result[0].setDashArray(dashPatternValue);

				int dashStyleValue = 0;
				final int[] dashStyle_input = new int[]{0};
				final boolean dashStyle = readEnumValue("DashStyle", dashStyle_input, DashStyle.class);
				dashStyleValue = dashStyle_input[0];
				if (dashStyle)
					result[0].setDashStyle(Integer.valueOf(dashStyleValue).intValue());

				int endCapValue = 0;
				final int[] endCap_input = new int[]{0};
				final boolean endCap = readEnumValue("EndCap", endCap_input, LineCap.class);
				endCapValue = endCap_input[0];

				if (endCap)
					result[0].setEndCap(Integer.valueOf(endCapValue).intValue());

				int lineJoinValue = 1;
				final int[] lineJoin_input = new int[]{1};
				final boolean lineJoin = readEnumValue("LineJoin", lineJoin_input, LineJoin.class);
				lineJoinValue = lineJoin_input[0];
				if (lineJoin)
					result[0].setLineJoin(Integer.valueOf(lineJoinValue).intValue());

				float miterLimitValue = 0;
				final float[] miterLimit_input = new float[]{0};
				final boolean miterLimit = readFloat("MiterLimit", miterLimit_input);
				miterLimitValue = miterLimit_input[0];
				if (miterLimit)
					result[0].setMiterLimit(miterLimitValue);

				int startCapValue = 0;
				final int[] startCap_input = new int[]{0};
				final boolean startCap = readEnumValue("StartCap", startCap_input, LineCap.class);
				startCapValue = startCap_input[0];
				if (startCap)
					result[0].setStartCap(Integer.valueOf(startCapValue).intValue());

				float widthValue = 0;
				final float[] width_input = new float[]{0};
				final boolean width = readFloat("Width", width_input);
				widthValue = width_input[0];
				if (width)
					result[0].setWidth(widthValue);

				// assign brush
				Brush2[] brush = new Brush2[]{null};
				final boolean brushResult = readBrush("Brush", brush);
				Brush2 brushValue = brush[0];
				if (brushResult)
					result[0].setBrush(brushValue);


				return true;
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		return false;

	}

	public boolean readBrush(String scopeKey,Brush2[] result)
	{
		// get current context
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final Disposable scope = new ApsScope(ctx[0]);
			try
			{
				// Hands this reader to BrushReader, which parses the brush while the scope on the
				// child is active.
				return new BrushReader(this).readBrush(result);
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		result[0] = null;
		return false;
	}

	/**
	 * Requires SizePoints, Style and FamilyName, while Capitals is optional with default 1. Inside
	 * the scope, readString succeeds only for a non-null value, so familyName is non-null when
	 * computeFontKey hashes it.
	 */
	public boolean readFont(String scopeKey,DrFont[] result)
	{
		// get current context 
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final Disposable scope = new ApsScope(ctx[0]);
			try
			{
				float sizePoints = 0;
				int style = 0;
				String familyName = null;
				final float[] sizePoints_input = new float[]{0};
				final int[] style_input = new int[]{0};
				final String[] familyName_input = new String[]{null};
				final boolean fontValues = readFloat("SizePoints", sizePoints_input)
					&& readEnumValue("Style", style_input, FontStyle.class)
					&& readString("FamilyName", familyName_input);
				sizePoints = sizePoints_input[0];
				style = style_input[0];
				familyName = familyName_input[0];

				if (fontValues)
				{
					int capitalsValue = 1;
					final int[] capitals_input = new int[]{1};
					readEnumValue("Capitals", capitals_input, CapitalsStyle.class);
					capitalsValue = capitals_input[0];

					int key;
					int resourceIdValue = 0;
					final int[] resourceId_input = new int[]{0};
					final boolean resourceId = readInt("ResourceId", resourceId_input);
					resourceIdValue = resourceId_input[0];
					if (resourceId)
					{
						// Embedded fonts mix the resource id into the key. With a description key
						// k and ResourceId 5, the key is (k * 397) ^ 5, since * binds tighter than
						// ^, so it differs from the system-font key k.
						key = computeFontKey(familyName, style, capitalsValue, sizePoints) * 397 ^ resourceIdValue;
						// lookup existing value in cache
						if (fontCache.containsKey(key))
						{
							result[0] = fontCache.get(key);
							return true;
						}

						// stored font
						// get content for specified resource id
						byte[] fontContent = getResources().getResourceData(resourceIdValue);
						// create font source object
						ByteArrayFontSource source = new ByteArrayFontSource(fontContent);

						// Parses the font from the resource bytes; only the first cache miss for a
						// key pays for this load.
						OpenTypeFont openType = new OpenTypeFontLoader().load(source, StringHelper.Empty);
						result[0] = new DrFont(sizePoints, style, openType, capitalsValue);
					}
					else
					{
						// system font
						// lookup existing value in cache
						key = computeFontKey(familyName, style, capitalsValue, sizePoints);
						if (fontCache.containsKey(key))
						{
							result[0] = fontCache.get(key);
							return true;
						}

						result[0] = SystemFontResolver.getInstance().createFont(familyName, sizePoints, style, capitalsValue);
					}
					// register font into cache
					fontCache.put(key, result[0]);
					return true;
				}
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}

		result[0] = null;
		return false;
	}

	/**
	 * Returns the raw bytes of the resource named by the child's ResourceId; a child without
	 * ResourceId gives null and false.
	 */
	public boolean readResource(String scopeKey,byte[][] result)
	{
		// get current context
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final Disposable scope = new ApsScope(ctx[0]);
			try
			{
				int resourceId = 0;
				final int[] resourceId_input = new int[]{0};
				final boolean id = readInt("ResourceId", resourceId_input);
				resourceId = resourceId_input[0];
				if (id)
				{
					result[0] = getResources().getResourceData(resourceId);
					return true;
				}
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}

		result[0] = null;
		return false;
	}

	/**
	 * Collects the text of each child of the named element, in iteration order, opening a scope on
	 * each child so getCurrentName reads that child. On failure only the local parameter is set to
	 * null, so the caller's list stays as it was.
	 */
	public boolean readNames(String scopeKey,List<String> result)
	{
		// get current context
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final ApsScope scope = new ApsScope(ctx[0]);
			try
			{
				Iterator<DocumentNode> nodeTemp = scope.getSource().getChildren().iterator();
				while (nodeTemp.hasNext())
				{
					// wrap current context
					final Disposable scopeTemp = new ApsScope(nodeTemp.next());
					try
					{
						result.add(getCurrentName());
					}
					finally
					{
						// dispose object
						if (scopeTemp != null) scopeTemp.dispose();
					}
				}
				return true;
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		result = null;
		return false;
	}

	/**
	 * Fills each text run from the resource data for its id. A run whose id is already cached is
	 * replaced in the array by the cached object instead of being read, so runs sharing an id,
	 * across calls and across TextFormats, share one instance. Returns at once when there are no
	 * runs.
	 */
	public void resolveResources(TextFormat textFormat)
	{
		if (textFormat.getRuns() == null) return;

		// load the text runs
		for (int index = 0; index < textFormat.getRuns().length; index++)
		{
			if (objectCache.containsKey(textFormat.getRuns()[index].getId()))
			{
				textFormat.getRuns()[index] = objectCache.get(textFormat.getRuns()[index].getId());
			}
			else
			{
				// read serialized content
				BinaryReader reader = new BinaryReader(new MemoryStream2(getResources().getResourceData(textFormat.getRuns()[index].getId())));
				try
				{
					textFormat.getRuns()[index].read(reader);
				}
				finally
				{
					if (reader != null) reader.dispose();
				}

				if (!objectCache.containsKey(textFormat.getRuns()[index].getId()))
				{
					objectCache.put(textFormat.getRuns()[index].getId(), textFormat.getRuns()[index]);
				}
			}
		}
	}

	/**
	 * Adds a child only when it has both Name and Value and skips the rest, and a repeated Name
	 * replaces the earlier value, as Map.put does. As in readNames, the caller's map stays
	 * unchanged on failure.
	 */
	public boolean readNameValueMap(String scopeKey,Map<String, String> result)
	{
		// get current context
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final ApsScope scope = new ApsScope(ctx[0]);
			try
			{
				Iterator<DocumentNode> nodeTemp = scope.getSource().getChildren().iterator();

				while (nodeTemp.hasNext())
				{
					// wrap current context
					final Disposable scopeTemp = new ApsScope(nodeTemp.next());
					try
					{
						String name = null;
						String value = null;
						final String[] name_input = new String[]{null};
						final String[] value_input = new String[]{null};
						final boolean valid = readString("Name", name_input) && readString("Value", value_input);
						name = name_input[0];
						value = value_input[0];

						if (valid)
						{
							result.put(name, value);
						}
					}
					finally
					{
						// dispose object
						if (scopeTemp != null) scopeTemp.dispose();
					}
				}
				return true;
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		result = null;
		return false;
	}

	/**
	 * Each child contributes its Value color in iteration order; children without Value are
	 * skipped, so the array can be shorter than the child count, or empty.
	 */
	public boolean readColorList(String scopeKey,DrColor[][] result)
	{
		// get current context
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final ApsScope scope = new ApsScope(ctx[0]);
			try
			{
				List<DrColor> colors = new LinkedList<DrColor>();

				Iterator<DocumentNode> nodeTemp = scope.getSource().getChildren().iterator();
				while (nodeTemp.hasNext())
				{
					// wrap current context
					final Disposable scopeTemp = new ApsScope(nodeTemp.next());
					try
					{
						DrColor value = null;
						final DrColor[] value_input = new DrColor[]{null};
						final boolean valid = readColor("Value", value_input);
						value = value_input[0];
						if (valid)
						{
							colors.add(value);
						}
					}
					finally
					{
						// dispose object
						if (scopeTemp != null) scopeTemp.dispose();
					}
				}
				result[0] = (DrColor[]) (colors.toArray(new DrColor[0]));
				return true;
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		result[0] = null;
		return false;
	}

	/**
	 * Each child needs Color and Position to give a ColorStop; positions are kept as read, with no
	 * sorting or range check here.
	 */
	public boolean readColorStops(String scopeKey,ColorStop[][] result)
	{
		// get current context
		final DocumentNode[] ctx = new DocumentNode[]{null};
		if (findContext(scopeKey,ctx))
		{
			// serialize source
			final ApsScope scope = new ApsScope(ctx[0]);
			try
			{
				List<ColorStop> colors = new LinkedList<ColorStop>();

				Iterator<DocumentNode> nodeTemp = scope.getSource().getChildren().iterator();

				while (nodeTemp.hasNext())
				{
					// wrap current context
					final Disposable scopeTemp = new ApsScope(nodeTemp.next());
					try
					{
						DrColor color = null;
						float position = 0;
						final DrColor[] color_input = new DrColor[]{null};
						final float[] position_input = new float[]{0};
						final boolean valid = readColor("Color", color_input) && readFloat("Position", position_input);
						color = color_input[0];
						position = position_input[0];

						if (valid)
						{
							colors.add(new ColorStop(color, position));
						}
					}
					finally
					{
						// dispose object
						if (scopeTemp != null) scopeTemp.dispose();
					}
				}
				result[0] = (ColorStop[]) (colors.toArray(new ColorStop[0]));
				return true;
			}
			finally
			{
				// dispose object
				if (scope != null) scope.dispose();
			}
		}
		result[0] = null;
		return false;
	}

	/**
	 * Searches the raw DocumentNode children of the active scope's source, or of current when no
	 * scope is active; the hasChildren check avoids calling findChild on a childless node.
	 */
	public boolean findContext(String key,DocumentNode[] result)
	{
		// search for child context
		if (ApsScope.getCurrent() == null)
		{
			result[0] = current.hasChildren() ? current.findChild(key) : null;
		}
		else
		{
			DocumentNode ctx = ApsScope.getCurrent().getSource();
			result[0] = ctx.hasChildren() ? ctx.findChild(key) : null;
		}
		return result[0] != null;
	}

	/**
	 * Performs the same lookup among entries, the ApsNodes that endElement stored under each
	 * element's name.
	 */
	public boolean findNode(String key,ApsNode[] result)
	{
		// search for entry node
		if (ApsScope.getCurrent() == null)
		{
			result[0] = current.hasEntries() ? current.findEntry(key) : null;
		}
		else
		{
			DocumentNode ctx = ApsScope.getCurrent().getSource();
			result[0] = ctx.hasEntries() ? ctx.findEntry(key) : null;
		}
		return result[0] != null;
	}

	/**
	 * Returns every child that matches key, not just the first, from the same context that
	 * findContext uses.
	 */
	public Iterable<DocumentNode> getChildContexts(String key)
	{
		// search for child contexts
		if (ApsScope.getCurrent() == null)
		{
			return current.findChildren(key);
		}
		return ApsScope.getCurrent().getSource().findChildren(key);
	}

	/**
	 * Disposes only the innermost open node and clears the stack and the font cache; root and the
	 * text-run cache are kept.
	 */
	@Override
        public void dispose()
        {
        	if(this.current != null)
    		{
        		this.current.dispose();
    		}
        	this.stack.clear();
        	this.fontCache.clear();
        }

	/**
	 * Folds the four values into one int by multiplying by 397 and xoring in the next value,
	 * letting int overflow wrap. For float bits b, capitals 1, style 0 and family hash h, the key
	 * is ((b*397 ^ 1)*397 ^ 0)*397 ^ h.
	 */
	private int computeFontKey(String familyName, int style, int capitals, float sizePoints) {
            return ((FloatHelper.toIntBits(sizePoints) * 397 ^ capitals) * 397 ^ style) * 397 ^ familyName.hashCode();
        }
}
