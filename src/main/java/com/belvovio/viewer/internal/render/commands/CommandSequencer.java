/*
 * Records drawing commands through subclass primitives and keeps a registry of resources, each
 * given a dense integer id in registration order and deduplicated through a map. Each new resource
 * becomes a CommandNode stamped with the sequencer state id at registration. On flush,
 * computeDrawOrder merges creations in id order with releases sorted by end index. It gives each
 * resource a slot from a SpanAllocator that reuses freed slots, and emits release commands through
 * emitRecorded. applyOrder then receives the id-to-slot table.
 */
package com.belvovio.viewer.internal.render.commands;

import com.belvovio.viewer.internal.core.common.drawing.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.ObjectToIntMap;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Comparator;

abstract public class CommandSequencer
{
	private int originX;
	private int originY;
	/**
	 * Indexed by resource id, so a node's position in this list equals its id.
	 */
	private ItemList<CommandNode> commandNodes;
	private ObjectToIntMap<CopyableObject> resourceMap;
	/**
	 * Counts new registrations only; reset does not clear it.
	 */
	private int changeCount = 0;

	protected CommandSequencer()
	{
		commandNodes = new ItemList<CommandNode>();
		resourceMap = new ObjectToIntMap<CopyableObject>();
	}

	public int getOriginX()
	{
		return originX;
	}

	public int getOriginY()
	{
		return originY;
	}

	public int getChangeCount()
	{
		return changeCount;
	}

	public void reset()
	{
		// Fresh collections drop every registered id, so ids start again from 0.
		commandNodes = new ItemList<CommandNode>();
		resourceMap = new ObjectToIntMap<CopyableObject>();
		originX = 0;
		originY = 0;
	}

	abstract public void moveTo(int x, int y);

	abstract public void lineTo(int x, int y);

	public void moveToPoint(float x, float y)
	{
		// Float coordinates go through TypeHelper.toInt before the integer moveTo; lineToPoint
		// does the same for lineTo.
		moveTo(TypeHelper.toInt(Float.valueOf(x), 13), TypeHelper.toInt(Float.valueOf(y), 13));
	}

	public void lineToPoint(float x, float y)
	{
		lineTo(TypeHelper.toInt(Float.valueOf(x), 13), TypeHelper.toInt(Float.valueOf(y), 13));
	}

	abstract public void drawPolyline(Point2[] points, Rectangle2 bounds);

	abstract public void beginClip();

	abstract public void endClip();

	abstract public void drawString(String text, Point2 location, float size);

	abstract public void drawImage(ByteBuffers imageData, Rectangle2 sourceRect, Rectangle2 destRect);

	abstract public boolean drawEncoded(byte[] imageData, Rectangle2 destRect);

	abstract public void setClip(Region region);

	abstract public void clearClip();

	abstract public void setBrush(int value);

	abstract public void setTransform(ColorValue transform);

	abstract public void setFontId(int value);

	abstract public void setColor(int color);

	abstract public void setStrokeStyle(int styleCode);

	abstract public void setPenMode(int mode);

	abstract public void drawGlyphs(GraphicsPath path);

	abstract public int currentStateId();

	public void flush()
	{
		// computeDrawOrder emits the release commands as it runs and returns the slot table that
		// applyOrder receives.
		int[] order = computeDrawOrder();
		applyOrder(order);
	}

	public int registerResource(CopyableObject resource)
	{
		int[] tempOut_Resource = new int[]{0};
		// A resource already in the map returns its stored id, with no new node, no bind call and
		// no count change.
		if (resourceMap.tryGetValue(resource, tempOut_Resource))
		{
			return tempOut_Resource[0];
		}

		// The new id is the current node count, so ids run 0, 1, 2 and match list positions; for
		// example, the third distinct resource gets id 2.
		int key = commandNodes.size();
		CommandNode cmd = new CommandNode(resource, key);
		cmd.setStartIndex(currentStateId());
		commandNodes.addItem(cmd);

		resourceMap.set(resource, key);

		// bindResource runs once per distinct resource, after the map entry is stored.
		bindResource(resource, key);

		changeCount++;
		return key;
	}

	abstract public void bindResource(Object resource, int resourceId);

	abstract protected void applyOrder(int[] order);

	abstract protected void emitRecorded(int commandId, int resourceId);

	protected void setOriginXY(int x, int y)
	{
		originX = x;
		originY = y;
	}

	protected void setOrigin(Point2 coordinates)
	{
		originX = coordinates.getX();
		originY = coordinates.getY();
	}

	protected CopyableObject getResource(int resourceId)
	{
		return commandNodes.get_Item(resourceId).getResource();
	}

	private CommandNode getNode(int resourceId)
	{
		return commandNodes.get_Item(resourceId);
	}

	/**
	 * Align resource creation and frees in a 'tetris' way. Emits the resource release commands into
	 * the stream.
	 *
	 * @return slot index for each resource id
	 */
	private int[] computeDrawOrder()
	{
		// Sized one past the node count; entry i holds the slot given to resource id i.
		int[] order = new int[commandNodes.size() + 1];
		// Each emitted release is placed at its end index plus the number of releases already
		// emitted, so successive offsets are 0, 1, 2 and so on.
		int reOrder = 0; // count added commands

		// resources ordered by the index at which they are released
		ItemList<CommandNode> lifeTime = new ItemList<CommandNode>();
		lifeTime.addAll(commandNodes);
		// Nodes are sorted by ascending end index.
		lifeTime.sort(new NodeDepthComparator());

		int creationId = 0;
		int freesId = 0;

		CommandNode[] freeList = new CommandNode[commandNodes.size() + 1];
		// Maps each node's placeholder to the slots given to it, oldest first, so a release frees
		// the earliest slot recorded for that placeholder.
		Dictionary2<Disposables, ItemList<Integer>> cache = new Dictionary2<Disposables, ItemList<Integer>>();

		SpanAllocator allocator = new SpanAllocator();

		while (creationId < commandNodes.size() && freesId < lifeTime.size())
		{
			CommandNode creation = getNode(creationId);
			CommandNode releases = lifeTime.get_Item(freesId);

			// A creation whose start index is below the next release's end index is processed
			// first; otherwise the release is.
			if (creation.getStartIndex() < releases.getEndIndex())
			{
				//should allocate a slot for the current command
				creationId++;

				//add a slot for the created resource. It will be released once the resource cannot be further used
				// allocate a free slot and bump it up
				int resId = allocator.nextFreeIndex(true);

				freeList[resId] = creation;
				order[creation.getResourceId()] = resId;

				// occupy recomputes the same free index from the same state, so it marks the slot
				// just assigned.
				allocator.occupy(true);

				//also cache this resource in case it is released
				ItemList<Integer>[] list = new ItemList[]{null};
				if (cache.tryGetValue(creation.getPlaceholder(), list))
				{
					list[0].add(resId);
				}
				else
				{
					ItemList<Integer> newList = new ItemList<Integer>();
					newList.add(resId);
					cache.addItem(creation.getPlaceholder(), newList);
				}
			}
			else
			{
				//should free the resource referenced by this slot
				//do it via placeholder.
				ItemList<Integer>[] l = new ItemList[]{null};
				// A release with no cached slot emits nothing but still advances freesId.
				if (cache.tryGetValue(releases.getPlaceholder(), l))
				{
					ItemList<Integer> list = l[0];
					int id = list.get_Item(0);
					list.removeAt(0);

					if (list.size() == 0)
					{
						cache.removeItemByKey(releases.getPlaceholder());
					}

					emitRecorded(releases.getEndIndex() + reOrder++, releases.getResourceId());
					freeList[id] = null;

					allocator.release(id);
				}

				freesId++;
			}
		}

		// Creations left after the releases run out start their slot search at 0.
		while (creationId < commandNodes.size())
		{
			// simply allocate a slot for the created resource
			CommandNode creation = getNode(creationId++);

			// allocate a free slot and bump it up
			int slot = allocator.nextFreeIndex(false);
			freeList[slot] = creation;
			order[creation.getResourceId()] = slot;
			allocator.occupy(false);

			ItemList<Integer>[] list = new ItemList[]{null};
			if (cache.tryGetValue(creation.getPlaceholder(), list))
			{
				list[0].add(slot);
			}
			else
			{
				ItemList<Integer> tempVar = new ItemList<Integer>();
				tempVar.add(slot);
				cache.addItem(creation.getPlaceholder(), tempVar);
			}
		}

		//remaining elements should be released
		while (freesId < commandNodes.size())
		{
			CommandNode releases = lifeTime.get_Item(freesId++);

			ItemList<Integer>[] l = new ItemList[]{null};
			if (cache.tryGetValue(releases.getPlaceholder(), l))
			{
				ItemList<Integer> list = l[0];
				int id = list.get_Item(0);
				list.removeAt(0);

				if (list.size() == 0)
				{
					cache.removeItemByKey(releases.getPlaceholder());
				}

				emitRecorded(releases.getEndIndex() + reOrder++, releases.getResourceId());
				freeList[id] = null;

				allocator.release(id);
			}
		}

		return order;
	}

	/**
	 * Resource registered in the sequencer.
	 */
	private static class CommandNode
	{
		private CopyableObject resource;
		private int resourceId;
		private int startIndex;
		private int endIndex;
		private boolean visited;
		private Disposables placeholder;

		/**
		 * Gets related command resource.
		 */
		public CopyableObject getResource()
		{
			return resource;
		}

		/**
		 * Gets resource index.
		 */
		public int getResourceId()
		{
			return resourceId;
		}

		/**
		 * Gets resource first start index.
		 */
		public int getStartIndex()
		{
			return startIndex;
		}

		/**
		 * Sets resource first start index.
		 */
		public void setStartIndex(int value)
		{
			startIndex = value;
		}

		/**
		 * Gets resource end index.
		 */
		public int getEndIndex()
		{
			return endIndex;
		}

		public Disposables getPlaceholder()
		{
			return placeholder;
		}

		public CommandNode(CopyableObject resource, int index)
		{
			this.resource = resource;
			this.resourceId = index;
			this.startIndex = -1;
			this.endIndex = -1;
			this.visited = false;
			// The placeholder is the key that computeDrawOrder uses to pair a node's creation with
			// its release.
			this.placeholder = Disposables.create();
		}
	}

	private static class NodeDepthComparator implements Comparator
	{
		public int compareDepths(CommandNode a1, CommandNode a2)
		{
			// Orders by ascending end index; equal end indexes compare as 0.
			return a1.getEndIndex() < a2.getEndIndex() ? -1 : (a1.getEndIndex() == a2.getEndIndex() ? 0 : 1);
		}

		@Override
		public int compare(Object o1, Object o2)
		{
			return compareDepths((CommandNode) o1, (CommandNode) o2);
		}
	}

	private class Span
	{
		/**
		 * Inclusive first and last slot of an occupied run.
		 */
		public int start;
		public int end;

		public Span(int start, int end)
		{
			this.start = start;
			this.end = end;
		}
	}

	private class SpanAllocator
	{
		/**
		 * Occupied slots kept as spans in a list ordered by start; only the first span is
		 * consulted when finding a free slot.
		 */
		private ItemList<Span> spans;

		public SpanAllocator()
		{
			spans = new ItemList<Span>();
		}

		public int nextFreeIndex(boolean fromEnd)
		{
			// The base slot is 1 when fromEnd is true, else 0; with spans [0,2] and [5,6] and base
			// 0, the result is 3, and with base 1 and a first span starting at 3, it is 1.
			int index = fromEnd ? 1 : 0;

			if (spans.size() == 0) return index;

			Span span = spans.get_Item(0);

			if (span.start > index)
			{
				return index;
			}

			return span.end + 1;
		}

		public void occupy(boolean fromEnd)
		{
			int index = this.nextFreeIndex(fromEnd);

			if (spans.size() == 0)
			{
				spans.add(new Span(index, index));
				return;
			}

			Span span = spans.get_Item(0);

			// A slot below the first span extends that span downward when adjacent, or else
			// becomes a new one-slot span at the front.
			if (index < span.start)
			{
				if (index == span.start - 1)
				{
					span.start--;
				}
				else
				{
					spans.insertItem(0, new Span(index, index));
				}
			}
			else
			{
				// Otherwise the index is the first span's end + 1, so growing the span covers it;
				// for example, spans [0,2] and [4,6] become [0,6] after slot 3 is occupied.
				span.end++;

				// The first span absorbs the second once its new end sits right before the second
				// span's start.
				if (spans.size() > 1 && spans.get_Item(1).start == span.end + 1)
				{
					span.end = spans.get_Item(1).end;
					spans.removeAt(1);
				}
			}
		}

		public void release(int index)
		{
			SpanComparator comparer = new SpanComparator();
			// The one-slot probe matches, through SpanComparator, the span that contains index.
			int spanId = spans.binarySearch(new Span(index, index), comparer);

			Span span = spans.get_Item(spanId);

			if (index == span.start)
			{
				span.start++;
			}
			else if (index == span.end)
			{
				span.end--;
			}
			else
			{
				// Releasing an inner slot splits the span: [0,6] with index 3 becomes [0,2] and
				// [4,6], with the lower part inserted before the old span.
				spans.insertItem(spanId, new Span(span.start, index - 1));
				span.start = index + 1;
			}
		}
	}

	private class SpanComparator implements Comparator
	{

		public int compareSpans(Span s1, Span s2)
		{
			// Returns 0 when s1's start lies inside s2, so a one-slot probe equals any span
			// containing it; otherwise spans are ordered by start.
			if (s1.start <= s2.end && s1.start >= s2.start)
			{
				return 0;
			}

			return s1.start < s2.start ? -1 : 1;
		}

		@Override
		public int compare(Object o1, Object o2)
		{
			return compareSpans((Span) o1, (Span) o2);
		}
	}
}
