/*
 * Maps short record-type codes to the processor objects that handle them, with one shared fallback
 * for codes that have no entry. The static initializer fills the table once when the class loads.
 * Afterwards it is only read through getHandler, so every caller asking for a code receives the
 * same handler instance. Registered codes lie between 16385 and 16442. Within that span, 16389,
 * 16390, 16391 and 16439 have no entry and resolve to the fallback.
 */
package com.belvovio.viewer.internal.shared.graphics.imaging.core.registry;

import com.belvovio.viewer.internal.c.a.s.c.copy.FillCopyHandler;
import com.belvovio.viewer.internal.c.a.s.c.copy.ImageCopyHandler;
import com.belvovio.viewer.internal.c.a.s.c.copy.StrokeCopyHandler;
import com.belvovio.viewer.internal.c.a.s.c.copy.TextCopyHandler;
import com.belvovio.viewer.internal.c.a.s.c.dispatch.AtRuleHandler;
import com.belvovio.viewer.internal.c.a.s.c.dispatch.ComponentHandler;
import com.belvovio.viewer.internal.c.a.s.c.dispatch.ContainerHandler;
import com.belvovio.viewer.internal.c.a.s.c.dispatch.DeclarationHandler;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.dispatch.DispatchShapeHandler;
import com.belvovio.viewer.internal.c.a.s.c.dispatch.SelectorHandler;
import com.belvovio.viewer.internal.c.a.s.c.dispatch.TokenHandler;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.handlers.RecordHandlerA;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.handlers.RecordHandlerB;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.handlers.RecordHandlerC;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.handlers.RecordHandlerD;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.handlers.RecordHandlerE;
import com.belvovio.viewer.internal.layout.nodes.BorderHandler;
import com.belvovio.viewer.internal.layout.nodes.BorderNodeHandler;
import com.belvovio.viewer.internal.layout.nodes.BoxNodeHandler;
import com.belvovio.viewer.internal.layout.nodes.CompositeNodeHandler;
import com.belvovio.viewer.internal.layout.nodes.FillColorHandler;
import com.belvovio.viewer.internal.layout.nodes.GroupNodeHandler;
import com.belvovio.viewer.internal.layout.nodes.ImageHandler;
import com.belvovio.viewer.internal.layout.nodes.ImageNodeHandler;
import com.belvovio.viewer.internal.layout.nodes.ImageRenderHandler;
import com.belvovio.viewer.internal.layout.nodes.ItemListHandler;
import com.belvovio.viewer.internal.layout.nodes.LineNodeHandler;
import com.belvovio.viewer.internal.layout.nodes.LinkNodeHandler;
import com.belvovio.viewer.internal.layout.nodes.ListNodeHandler;
import com.belvovio.viewer.internal.layout.nodes.MultiLineTextHandler;
import com.belvovio.viewer.internal.layout.nodes.PathNodeHandler;
import com.belvovio.viewer.internal.layout.nodes.RectangleNodeHandler;
import com.belvovio.viewer.internal.layout.nodes.ShapeFrameHandler;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.nodes.ShapeHandler;
import com.belvovio.viewer.internal.layout.nodes.ShapeNodeHandler;
import com.belvovio.viewer.internal.layout.nodes.TextRunHandler;
import com.belvovio.viewer.internal.layout.nodes.UnsupportedHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers5.MoveOffsetHandler;
import com.belvovio.viewer.internal.pairs.DefaultStepFirst;
import com.belvovio.viewer.internal.pairs.DefaultStepSecond;
import com.belvovio.viewer.internal.c.a.s.c.emfplus2.UnknownRecordPlayer;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.core.api.shapes.imaging.steps.NullStepA;
import com.belvovio.viewer.internal.core.api.shapes.imaging.steps.NullStepB;
import com.belvovio.viewer.internal.core.api.shapes.imaging.steps.NullStepC;
import com.belvovio.viewer.internal.core.libs.system.drawing.recordhandlers.TypedHandler;
import com.belvovio.viewer.internal.wmf.handlers.ExtTextOutputHandler;
import com.belvovio.viewer.internal.wmf.handlers.NullRecordHandler;
import com.belvovio.viewer.internal.wmf.handlers.ObjectRecordHandler;
import com.belvovio.viewer.internal.wmf.handlers.PieRecordHandler;
import com.belvovio.viewer.internal.wmf.handlers.PolyRecordHandler;
import com.belvovio.viewer.internal.wmf.handlers.RectangleRecordHandler;
import com.belvovio.viewer.internal.wmf.handlers.TextOutputHandler;
import com.belvovio.viewer.internal.core.imaging.system.drawing.recordhandlers.ObjectTypeWriter;
import com.belvovio.viewer.internal.core.imaging.system.drawing.recordhandlers.UnsupportedObjectWriter;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

public class HandlerRegistry
{
	/**
	 * Keyed by boxed Short, so lookups with an autoboxed short match by value. This field is
	 * declared before the static block because static initializers run in textual order. With the
	 * block first, handlers would still be null and the first addItem would throw.
	 */
	private static Dictionary2<Short, ProcessorBase> handlers = new Dictionary2<Short, ProcessorBase>();
	/**
	 * Returned for any code not in handlers, including negative shorts or 0. One instance serves
	 * all such lookups, so any state it keeps is shared by them.
	 */
	private static UnknownRecordPlayer defaultHandler = new UnknownRecordPlayer();

	static
	{
		// Each of the 54 registrations in this block uses a distinct code and creates its own
		// handler instance, so no instance is bound to two codes.
		handlers.addItem(Short.valueOf((short) 16437), new MoveOffsetHandler());

		// The four consecutive codes 16433 to 16436 go to the copy-package handlers.
		handlers.addItem(Short.valueOf((short) 16433), new ImageCopyHandler());
		handlers.addItem(Short.valueOf((short) 16434), new TextCopyHandler());
		handlers.addItem(Short.valueOf((short) 16435), new StrokeCopyHandler());
		handlers.addItem(Short.valueOf((short) 16436), new FillCopyHandler());

		handlers.addItem(Short.valueOf((short) 16387), new TypedHandler());

		// Codes 16385, 16386 and 16388 are bound out of numeric order to the NullStep classes. The
		// letters in their names do not follow the codes.
		handlers.addItem(Short.valueOf((short) 16386), new NullStepC());
		handlers.addItem(Short.valueOf((short) 16388), new NullStepA());
		handlers.addItem(Short.valueOf((short) 16385), new NullStepB());

		// The entries from here down to the ObjectTypeWriter line cover every code from 16393 to
		// 16412, plus 16438, mostly with layout-node handlers. ShapeHandler at 16399 is the one
		// taken from a different package.
		handlers.addItem(Short.valueOf((short) 16393), new FillColorHandler());
		handlers.addItem(Short.valueOf((short) 16402), new ShapeFrameHandler());
		handlers.addItem(Short.valueOf((short) 16409), new GroupNodeHandler());
		handlers.addItem(Short.valueOf((short) 16407), new BorderHandler());

		handlers.addItem(Short.valueOf((short) 16408), new BoxNodeHandler());
		handlers.addItem(Short.valueOf((short) 16438), new TextRunHandler());
		handlers.addItem(Short.valueOf((short) 16399), new ShapeHandler());
		handlers.addItem(Short.valueOf((short) 16410), new ImageRenderHandler());
		handlers.addItem(Short.valueOf((short) 16411), new CompositeNodeHandler());
		handlers.addItem(Short.valueOf((short) 16397), new LinkNodeHandler());
		handlers.addItem(Short.valueOf((short) 16405), new PathNodeHandler());
		handlers.addItem(Short.valueOf((short) 16401), new ShapeNodeHandler());
		handlers.addItem(Short.valueOf((short) 16395), new ItemListHandler());
		handlers.addItem(Short.valueOf((short) 16412), new MultiLineTextHandler());
		handlers.addItem(Short.valueOf((short) 16406), new RectangleNodeHandler());
		handlers.addItem(Short.valueOf((short) 16398), new ImageHandler());
		handlers.addItem(Short.valueOf((short) 16404), new BorderNodeHandler());
		handlers.addItem(Short.valueOf((short) 16400), new ImageNodeHandler());
		handlers.addItem(Short.valueOf((short) 16396), new LineNodeHandler());
		handlers.addItem(Short.valueOf((short) 16394), new ListNodeHandler());
		handlers.addItem(Short.valueOf((short) 16403), new UnsupportedHandler());

		// Codes 16392 and 16440 bind the two object writers.
		handlers.addItem(Short.valueOf((short) 16392), new ObjectTypeWriter());
		handlers.addItem(Short.valueOf((short) 16440), new UnsupportedObjectWriter());

		// The codes 16414 and 16419 both use ComponentHandler, but each gets its own instance.
		// State held by one is therefore not seen through the other code.
		handlers.addItem(Short.valueOf((short) 16414), new ComponentHandler());
		handlers.addItem(Short.valueOf((short) 16419), new ComponentHandler());
		handlers.addItem(Short.valueOf((short) 16420), new SelectorHandler());
		handlers.addItem(Short.valueOf((short) 16417), new TokenHandler());
		handlers.addItem(Short.valueOf((short) 16418), new DispatchShapeHandler());
		handlers.addItem(Short.valueOf((short) 16413), new AtRuleHandler());
		handlers.addItem(Short.valueOf((short) 16416), new DeclarationHandler());
		handlers.addItem(Short.valueOf((short) 16415), new ContainerHandler());

		// Codes 16421 to 16425 map to RecordHandlerD, A, B, E and C respectively, so the letters
		// do not follow the codes.
		handlers.addItem(Short.valueOf((short) 16423), new RecordHandlerB());
		handlers.addItem(Short.valueOf((short) 16424), new RecordHandlerE());
		handlers.addItem(Short.valueOf((short) 16425), new RecordHandlerC());
		handlers.addItem(Short.valueOf((short) 16422), new RecordHandlerA());
		handlers.addItem(Short.valueOf((short) 16421), new RecordHandlerD());

		// The pair is registered second-then-first, with DefaultStepFirst on the lower code 16441.
		handlers.addItem(Short.valueOf((short) 16442), new DefaultStepSecond());
		handlers.addItem(Short.valueOf((short) 16441), new DefaultStepFirst());

		// The seven consecutive codes 16426 to 16432 go to the wmf-package handlers, one each.
		handlers.addItem(Short.valueOf((short) 16428), new PieRecordHandler());
		handlers.addItem(Short.valueOf((short) 16427), new NullRecordHandler());
		handlers.addItem(Short.valueOf((short) 16431), new RectangleRecordHandler());
		handlers.addItem(Short.valueOf((short) 16430), new TextOutputHandler());
		handlers.addItem(Short.valueOf((short) 16432), new PolyRecordHandler());
		handlers.addItem(Short.valueOf((short) 16426), new ObjectRecordHandler());
		handlers.addItem(Short.valueOf((short) 16429), new ExtTextOutputHandler());
	}

	// Unregistered record types fall back to the shared default handler
	public static ProcessorBase getHandler(short recordType)
	{
		// Starting from the fallback means any unregistered code, for example 16439 or 0, returns
		// defaultHandler rather than null.
		ProcessorBase result = defaultHandler;
		// The short argument autoboxes to Short for both containsKey and get_Item, so it matches
		// the keys built with Short.valueOf.
		if (handlers.containsKey(recordType))
		{
			result = handlers.get_Item(recordType);
		}

		return result;
	}
}
