package com.belvovio.viewer.internal.c.a.pd.internal.licensing;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.License;
import com.belvovio.viewer.internal.c.a.pd.internal.html.LicenseStatus;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MeteredStreamCounter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.html.rendering.DocumentRenderer;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.html.rendering.RendererBase;
import com.belvovio.viewer.internal.c.a.pd.internal.metering.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.metering.LicenseMode;
import com.belvovio.viewer.internal.c.a.pd.internal.cache5.CacheEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.cache5.ValueCache;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Pair;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Quadruple;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Triple;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.async.Disposables;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction3;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.text.WeakTarget;

/**
 * Charges the sizes of rendered output and loaded resources, in megabytes, to the meter
 * when the product is not licensed and metering applies.
 */
public class RenderMemoryTracker
{
	/**
	 * Charged megabytes per root browsing context. Third value tells whether the charge was already deducted from an output stream.
	 */
	private static final GenericList<Triple<WeakTarget, Double, Boolean>> meteredEntries = new GenericList<Triple<WeakTarget, Double, Boolean>>();
	
	/**
	 * Object table of device and renderer.
	 */
	private static GenericList<Pair<WeakTarget, WeakTarget>> renderTargets = new GenericList<Pair<WeakTarget, WeakTarget>>();
	
	/**
	 * Object table of streams that are not charged.
	 */
	private static final GenericList<WeakTarget> activeStreams = new GenericList<WeakTarget>();
	
	/**
	 * Object table of root browsing contexts that are not charged.
	 */
	private static final GenericList<WeakTarget> activeContexts = new GenericList<WeakTarget>();
	
	private static RenderMemoryTracker instance;
	
	private static Object lock = new Object(); // used also for thread locks
	
	private static final double BYTES_PER_MEGABYTE = 1024.0 * 1024.0;
	
	private static AsyncFunc2<Object, Document2, Boolean> isMetered = new AsyncFunc2<Object, Document2, Boolean>() {
		
		@Override
		public Boolean invoke(Object owner, Document2 document) {
			AsyncFunc1<Integer, Boolean> isTracked = new AsyncFunc1<Integer, Boolean>() {

				@Override
				public Boolean invoke(Integer hash) {
					// An object is exempt only when the cache holds the value 2 under its hash
					// code.
					CacheEntry value = ValueCache.getInstance().getByHash(hash);
					if (value != null && (Integer)value.value == 2) {
						return true;
					}
					return false;
				}};
			
			// A licensed product is never metered, whatever the tracked objects or mode.
			if (License.getStatus() == LicenseStatus.Licensed) {
				return false;
			}
			
			if (document != null) {
				// When a document is passed, its browsing context must not be null. An exemption
				// on either the document or its context turns metering off.
				if (isTracked.invoke(document.hashCode()) || isTracked.invoke(document.getBrowsingContext().hashCode())) {
					return false;
				}
			}
			
			if (owner != null && isTracked.invoke(owner.hashCode())) {
				return false;
			}
			
			// Only mode 1 meters. Any other mode leaves the output uncharged.
			if (LicenseMode.getMode() == 1) {
				return true;
			}
			
			return false;
		}};
	
	/**
	 * Charges the stream size for a single document when metering applies.
	 * <param name="document">Document that produced the stream.</param>
	 * <param name="stream">Stream instance to charge.</param>
	 **/
	private static final AsyncAction2<Document2, Stream> releaseStreamAction = new AsyncAction2<Document2, Stream>() {

		@Override
		public void invoke(Document2 document, Stream stream) {
			if(!isMetered.invoke(null, document)){
		        return;
		    }
			chargeStreamSize.invoke(new Document2[]{document}, stream);
		}};

	/**
	 * Charges the stream size for the given documents when the renderer registered for the device is metered.
	 * <param name="documents">Documents tied to the stream.</param>
	 * <param name="stream">Stream instance to measure and charge.</param>
	 * <param name="renderContext">Rendering device that was used to render the documents.</param>
	 **/
	private static final AsyncAction3<Document2[], Stream, RenderContext2> releaseDocumentsAction = new AsyncAction3<Document2[], Stream, RenderContext2>() {

		@Override
		public void invoke(Document2[] documents, Stream stream, RenderContext2 renderContext) {
			boolean chargeStream = false;
			synchronized (lock) {
				// Find the renderer registered for the device and check whether it is metered.
				for (int i = renderTargets.size() - 1; i >= 0; i--) {
					Pair<WeakTarget, WeakTarget> entry = renderTargets.get_Item(i);
					// Entries are dropped here when either the device or the renderer is gone. The
					// register actions drop them only when the device is gone.
					if (!entry.getFirst().isAlive() || !entry.getSecond().isAlive()) {
						// No use for dead items.
						renderTargets.removeAt(i);
						continue;
					}
					// Every live entry for the device is examined, and each match overwrites the
					// result, so the earliest-registered renderer decides.
					if (renderContext.equals(entry.getFirst().getTarget())) {
						Object document = entry.getSecond().getTarget();
						if (document != null) {
							// The renderer is passed as owner, so an exemption on the renderer
							// stops the charge.
							chargeStream = isMetered.invoke(document, null);
						}
					}
				}

				if (!chargeStream) {
					return;
				}
			}
			// chargeStreamSize takes the lock itself and applies the hold and offset rules.
			chargeStreamSize.invoke(documents, stream);
		}};
	
	/**
	 * Charges the stream size, less what was already charged for the documents' root contexts.
	 * <param name="documents">Documents tied to the stream.</param>
	 * <param name="stream">Generated stream to charge.</param>
	 **/
	private static final AsyncAction2<Document2[], Stream> chargeStreamSize = new AsyncAction2<Document2[], Stream>() {

		@Override
		public void invoke(Document2[] documents, Stream stream) {
			MeteredStreamCounter counter = TypeHelper.tryCast(stream, MeteredStreamCounter.class);
			// A MeteredStreamCounter reports its own calculated length in place of the stream
			// length. A null stream counts as zero bytes.
			long value = counter == null ? (stream != null ? stream.getLength() : 0L) : counter.getCalculatedLength();
			double megabytes = (double)value / BYTES_PER_MEGABYTE;
			
			// Returning here also means a held stream is not released by an empty write. It stays
			// registered for the next non-empty release.
			if (megabytes <= 0.0) {
				return;
			}
			
			// Past the size check the stream is always non-null, because a positive size needs
			// either a counter or a stream.
			synchronized (lock) {
				// A held stream is released without charging.
				for (int i = activeStreams.size() - 1; i >= 0; i--) {
					WeakTarget reference = activeStreams.get_Item(i);
					if (!reference.isAlive()) {
						// No use for dead items.
						activeStreams.removeAt(i);
						continue;
					}
					if (stream.equals(reference.getTarget())) {
						activeStreams.removeAt(i);
						// A hold exempts exactly one release: the entry is removed as it is used.
						return;
					}
				}
				for (int i = meteredEntries.size() - 1; i >= 0; i--) {
					Triple<WeakTarget, Double, Boolean> entry = meteredEntries.get_Item(i);
					if (!entry.getFirst().isAlive()) {
						meteredEntries.removeAt(i);
						continue;
					}
					// The flag makes each root context's recorded resources offset only one
					// stream. chargeStreamDeltaAction clears it again when it records a new
					// length.
					if (entry.getThird()) {
						// Already deducted for this context.
						continue;
					}
					for (Document2 document : documents) {
						BrowsingContext documentContext = document.getBrowsingContext();
						// Entries are keyed by the root context, so documents in nested frames
						// match their top-level entry.
						while (documentContext.getParentContext() != null) {
							documentContext = documentContext.getParentContext();
						}
						if(documentContext.equals(entry.getFirst().getTarget())) {
							// Example: a 5 MB stream for a context already charged 3 MB for
							// resources charges 2 MB. If the resources reached 5 MB or more,
							// nothing is charged.
							megabytes -= entry.getSecond(); // Subtract what was already charged for this context.
							entry.setThird(true);
							break;
						}
					}
				}
			} // lock
			if (megabytes > 0.0) {
				ActiveBlock.getInstance().charge(megabytes);
			}
		}};
	
	private static final AsyncAction3<Document2, BrowsingContext, Stream> chargeStreamLength = new AsyncAction3<Document2, BrowsingContext, Stream>() {

		@Override
		public void invoke(Document2 document, BrowsingContext context, Stream stream) {
			chargeLengthAction.invoke(document, context, stream.getLength());
		}};
	
	private static final AsyncAction3<Document2, BrowsingContext, byte[]> chargeBytes = new AsyncAction3<Document2, BrowsingContext, byte[]>() {

		@Override
		public void invoke(Document2 document, BrowsingContext context, byte[] bytes) {
			chargeLengthAction.invoke(document, context, (long)bytes.length);
		}};
	
	/**
	 * Fills in the resource data from the response and charges its length to the active document.
	 * <param name="window">Target window requesting the resource.</param>
	 * <param name="data">Tuple holding the response message, URL, content type, and content bytes.</param>
	 **/
	private static final AsyncAction2<BrowsingContext, Quadruple<ResponseMessage, Url, MimeType, byte[]>> fetchResourceAction = new AsyncAction2<BrowsingContext, Quadruple<ResponseMessage, Url, MimeType, byte[]>>() {

		@Override
		public void invoke(BrowsingContext window, Quadruple<ResponseMessage, Url, MimeType, byte[]> data) {
			// The tuple is filled in place so the caller reads the URL, media type and bytes from
			// it after disposal.
			data.setSecond(data.getFirst().getRequest().getRequestUri());
			data.setThird(data.getFirst().getHeaders().getContentType().getMediaType());
			// Missing content becomes an empty array, which charges nothing.
			data.setFourth(data.getFirst().getContent() == null ? new byte[0] : data.getFirst().getContent().readAsByteArray());
			// The charge goes to the window's active document, not to a document the caller names.
			chargeBytes.invoke(window.getActiveDocument(), window, data.getFourth());
		}};

	/**
	 * Charges a resource length to the root browsing context of the document.
	 * <param name="document">Target document.</param>
	 * <param name="context">Current browsing context.</param>
	 * <param name="length">Measured length in bytes.</param>
	 **/
	private static final AsyncAction3<Document2, BrowsingContext, Long> chargeLengthAction = new AsyncAction3<Document2, BrowsingContext, Long>(){

		@Override
		public void invoke(Document2 document, BrowsingContext context, Long length) {
			if (!isMetered.invoke(null, document)) {
				return;
			}
			double megabytes = (double)length / BYTES_PER_MEGABYTE;
			
			if (megabytes <= 0.0) {
				return;
			}
			
			// Charges and records always go to the top-level context.
			while (context.getParentContext() != null) {
				context = context.getParentContext();
			}
			double snapshot = 0.0d;
			synchronized (lock) {
				// First remove deleted references.
				for (int i = activeContexts.size() - 1; i >= 0; i--) {
					WeakTarget reference = activeContexts.get_Item(i);
					if (!reference.isAlive()) {
						// No use for dead items.
						activeContexts.removeAt(i);
						continue;
					}
					// An acquired root context is neither charged nor recorded.
					if (context.equals(reference.getTarget())) {
						return;
					}
				}
				// Search the list for a metered document context.
				boolean measureDoc = false;
				for (int i = meteredEntries.size() - 1; i >= 0; i--) {
					Triple<WeakTarget, Double, Boolean> item = meteredEntries.get_Item(i);
					if (!item.getFirst().isAlive()) {
						meteredEntries.removeAt(i);
						continue;
					}
					if (context.equals(item.getFirst().getTarget())) {
						// If several live entries match, the one found last wins, which is the
						// earliest added.
						snapshot = item.getSecond();
						item.setSecond(item.getSecond() + megabytes);
						measureDoc = true;
					}
				}
				if (!measureDoc) {
					// Add slot for future streams.
					meteredEntries.addItem(new Triple<WeakTarget, Double, Boolean>(new WeakTarget(context), megabytes, false));
				}
			} // synchronized (lock)
			ActiveBlock.getInstance().charge(megabytes);
			// Under 20 MB in total, no unit threshold can be crossed.
			if (snapshot + megabytes < 20.0) {
				return;
			}
			// Beyond the megabytes, crossing each 20 MB step above 40 MB charges one extra unit.
			// Example: 30 MB recorded plus 30 MB new gives 0 units before and 2 after, so 2 extra
			// units are charged. For a new entry the snapshot is 0, so only the new megabytes
			// count.
			long current = toChargeUnits.invoke(snapshot);
			long next = toChargeUnits.invoke(snapshot + megabytes);
			long charge = next - current;
			if (charge > 0) {
				ActiveBlock.getInstance().charge(charge);
			}
		}};
		
	/**
	 * Replaces the recorded size of a root browsing context with the stream length and may charge one extra unit.
	 * <param name="document">Document being rendered.</param>
	 * <param name="context">Browsing context of the rendered document.</param>
	 * <param name="stream">Stream whose length is recorded.</param>
	 **/
	private static final AsyncAction3<Document2, BrowsingContext, Stream> chargeStreamDeltaAction = new AsyncAction3<Document2, BrowsingContext, Stream>() {

		@Override
		public void invoke(Document2 document, BrowsingContext context, Stream stream) {
			if (!isMetered.invoke(null, document)) {
				return;
			}
			
			// Unlike the other handlers, this one does not walk up to the root: a nested context
			// is skipped entirely.
			if (context.getParentContext() != null) {
				// Only a root context is recorded.
				return;
			}
			double megabytes = (double)stream.getLength() / BYTES_PER_MEGABYTE;
			
			// A negative length is clamped to zero and still recorded, whereas chargeLengthAction
			// returns on zero or less.
			if (megabytes < 0.0) {
				megabytes = 0.0;
			}
			double snapshot = 0.0d;
			synchronized (lock) {
				// First remove deleted references.
				for (int i = activeContexts.size() - 1; i >= 0; i--) {
					WeakTarget reference = activeContexts.get_Item(i);
					if (!reference.isAlive()) {
						// No use for dead items.
						activeContexts.removeAt(i);
						continue;
					}
					if (context.equals(reference.getTarget())) {
						return;
					}
				}
				boolean measureDoc = false;
				for (int i = meteredEntries.size() - 1; i >= 0; i--) {
					Triple<WeakTarget, Double, Boolean> item = meteredEntries.get_Item(i);
					if (!item.getFirst().isAlive()) {
						// No use for dead items.
						meteredEntries.removeAt(i);
						continue;
					}
					if (context.equals(item.getFirst().getTarget())) {
						snapshot = item.getSecond();
						// Replace the latest snapshot with current length.
						item.setSecond(megabytes);
						item.setThird(false);
						measureDoc = true;
					}
				}
				if (!measureDoc) {
					meteredEntries.addItem(new Triple<WeakTarget, Double, Boolean>(new WeakTarget(context), megabytes, false));
				}
			} //synchronized (lock)
			
			// Example: recorded 0 and a 60 MB stream give current 0, next 0 and charge 3, so one
			// unit is charged. Recorded 100 and a 20 MB stream give 4, 3 and 1, and 1 + 3 is not
			// above 4, so nothing is charged. A zero-length stream with nothing recorded still
			// charges one unit.
			long current = toChargeUnits.invoke(snapshot);
			long next = toChargeUnits.invoke(snapshot - megabytes);
			long charge = toChargeUnits.invoke(megabytes) + 1;
			
			if (charge + next > current) {
				ActiveBlock.getInstance().charge(1L);
			}
		}};
	
	/**
	 * Converts megabytes into additional charge units; below 40 MB there are none.
	 */
	private static final AsyncFunc1<Double, Long> toChargeUnits = new AsyncFunc1<Double, Long>() {
		@Override
		public Long invoke(Double megabytes) {
			// Example: 40 MB gives 1, 60 MB gives 2, and 100 MB gives 4. Negative input, as from
			// chargeStreamDeltaAction, gives 0.
			if (megabytes < 40.0) {
				return 0L;
			}
			return TypeHelper.castToLong((megabytes - 20.0) / 20.0, 14);
		}
	};
	
	/**
	 * Registers the root browsing context so that it is not charged.
	 * <param name="status">First element is set to <c>true</c> when the context was added for the first time, otherwise <c>false</c>.</param>
	 * <param name="context">Browsing context whose root should be registered.</param>
	 **/
	private static final AsyncAction2<Pair<Boolean, long[]>, BrowsingContext> acquireContextAction = new AsyncAction2<Pair<Boolean, long[]>, BrowsingContext>(){

		@Override
		public void invoke(Pair<Boolean, long[]> status, BrowsingContext context) {
			while (context.getParentContext() != null) {
				context = context.getParentContext();
			}
			// The first element stays true only when the root is newly added. A root that is
			// already registered is not added twice, so a single release removes it.
			status.setFirst(true);
			synchronized (lock) {
				// First remove deleted references.
				for (int i = activeContexts.size() - 1; i >= 0; i--) {
					WeakTarget reference = activeContexts.get_Item(i);
					if (!reference.isAlive()) {
						// No use for dead items.
						activeContexts.removeAt(i);
						continue;
					}
					if (context.equals(reference.getTarget())) {
						status.setFirst(false);
						return;
					}
				}
				// Allow the reference to the context be released by the gc.
				activeContexts.addItem(new WeakTarget(context));
			}
		}};
	
	/**
	 * Unregisters the root browsing context so that it is charged again.
	 * <param name="size">Not used.</param>
	 * <param name="context">Browsing context whose root should be unregistered.</param>
	 **/
	private static final AsyncAction2<Long, BrowsingContext> releaseContextAction = new AsyncAction2<Long, BrowsingContext>() {

		@Override
		public void invoke(Long size, BrowsingContext context) {
			while (context.getParentContext() != null) {
				context = context.getParentContext();
			}
			synchronized (lock) {
				for (int i = activeContexts.size() - 1; i >= 0; i--) {
					WeakTarget reference = activeContexts.get_Item(i);
					if (!reference.isAlive()) {
						// No use for dead items.
						activeContexts.removeAt(i);
						continue;
					}
					// All live entries for the root are removed, not only the first.
					if (context.equals(reference.getTarget())) {
						// Release the top-level context.
						activeContexts.removeAt(i);
					}
				}
			}
		}};
	
	/**
	 * Registers a stream that is released without charging.
	 * <param name="stream">Stream instance to hold.</param>
	 **/
	private static final AsyncAction3<Boolean, Boolean, Stream> holdStreamAction = new AsyncAction3<Boolean, Boolean, Stream>() {

		@Override
		public void invoke(Boolean success, Boolean allowed, Stream stream) {
			synchronized (lock) {
				// First remove deleted references.
				for (int i = activeStreams.size() - 1; i >= 0; i--) {
					WeakTarget reference = activeStreams.get_Item(i);
					if (!reference.isAlive()) {
						// No use for dead items.
						activeStreams.removeAt(i);
					}
				}
				// Allow the reference to the stream be released by the gc.
				activeStreams.addItem(new WeakTarget(stream));
			}
		}};
	
	private static final AsyncAction2<RenderContext2, DocumentRenderer> registerRendererAction = new AsyncAction2<RenderContext2, DocumentRenderer>() {

		@Override
		public void invoke(RenderContext2 renderContext, DocumentRenderer documentRenderer) {
			synchronized (lock) {
				// First remove deleted references.
				for (int i = renderTargets.size() - 1; i >= 0; i--) {
					Pair<WeakTarget, WeakTarget> entry = renderTargets.get_Item(i);
					if (!entry.getFirst().isAlive()) {
						// No use for dead items.
						renderTargets.removeAt(i);
					} // else Valid entry
				}
				// Weak references so the garbage collector can reclaim device and renderer.
				renderTargets.add(new Pair<WeakTarget, WeakTarget>(new WeakTarget(renderContext), new WeakTarget(documentRenderer)));
			}
		}};
	
	private static AsyncAction2<RenderContext2, RendererBase> registerRendererBaseAction = new AsyncAction2<RenderContext2, RendererBase>()
	{
	
		@Override
		public void invoke(RenderContext2 renderContext, RendererBase rendererBase)
		{
			synchronized (lock) {
				// First remove deleted references.
				for (int i = renderTargets.size() - 1; i >= 0; i--) {
					Pair<WeakTarget, WeakTarget> entry = renderTargets.get_Item(i);
					if (!entry.getFirst().isAlive()) {
						// No use for dead items.
						renderTargets.removeAt(i);
					} // else Valid entry
				}
				// Weak references so the garbage collector can reclaim device and renderer.
				renderTargets.addItem(new Pair<WeakTarget, WeakTarget>(new WeakTarget<RenderContext2>(renderContext), new WeakTarget<RendererBase>(rendererBase)));
			}
		}};
	
	public static RenderMemoryTracker getInstance()
	{
		if (instance == null)
		{
			synchronized (lock)
			{
				if (instance == null)
				{
					instance = new RenderMemoryTracker();
				}
			}
		}
		return instance;
	}
	
	public final long getAllocatedBytes()
	{
		return 0;
	}
	
	private RenderMemoryTracker()
	{
		// Each factory returns a disposable whose action runs the matching handler, so charging
		// and registration happen at disposal, not when the factory is called. The factories exist
		// only once getInstance has created the instance.
		TrimmedObjectStore.register("Func3<Document, Stream, IDisposable>", new AsyncFunc2<Document2, Stream, Disposable>() {

			@Override
			public Disposable invoke(final Document2 document, final Stream stream) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						releaseStreamAction.invoke(document, stream);
					}});
			}});
		
		TrimmedObjectStore.register("Func4<Document, Stream, IDevice, IDisposable>", new AsyncFunc3<Document2, Stream, RenderContext2, Disposable>() {

			@Override
			public Disposable invoke(final Document2 document, final Stream stream, final RenderContext2 context) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						releaseDocumentsAction.invoke(new Document2[]{document}, stream, context);
					}});
			}});
		
		TrimmedObjectStore.register("Func4<List<Document>, Stream, IDevice, IDisposable>", new AsyncFunc3<GenericList<Document2>, Stream, RenderContext2, Disposable>() {

			@Override
			public Disposable invoke(final GenericList<Document2> documents, final Stream stream, final RenderContext2 context) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						// The list is copied to an array when the disposable runs, so documents
						// added before disposal are included.
						releaseDocumentsAction.invoke(documents.toArray(new Document2[0]), stream, context);
					}});
			}});
		
		TrimmedObjectStore.register("Func5<Document, BrowsingContext, Stream, Boolean, IDisposable>.System.Int32", new AsyncFunc4<Document2, BrowsingContext, Stream, Boolean, Disposable>() {

			@Override
			public Disposable invoke(final Document2 document, final BrowsingContext context, final Stream stream, Boolean flag) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						chargeStreamLength.invoke(document, context, stream);
					}});
			}});
		
		TrimmedObjectStore.register("Func3<Document, StreamWriter, IDisposable>", new AsyncFunc2<Document2, StreamWriter2, Disposable>() {
			
			@Override
			public Disposable invoke(final Document2 document, final StreamWriter2 writer) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						// The writer's base stream is charged, so a MeteredStreamCounter
						// underneath is still recognised.
						releaseStreamAction.invoke(document, writer.getBaseStream());
					}});
			}});
		
		TrimmedObjectStore.register("Func4<Boolean, Boolean, Stream, IDisposable>", new AsyncFunc3<Boolean, Boolean, Stream, Disposable>() {

			@Override
			public Disposable invoke(final Boolean success, final Boolean allowed, final Stream stream) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						holdStreamAction.invoke(success, allowed, stream);
					}});
			}});
		
		TrimmedObjectStore.register("Func3<IDevice, Renderer, IDisposable>", new AsyncFunc2<RenderContext2, DocumentRenderer, Disposable>() {

			@Override
			public Disposable invoke(final RenderContext2 context, final DocumentRenderer renderer) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						registerRendererAction.invoke(context, renderer);
					}});
			}});
		
		TrimmedObjectStore.register("Func3<IDevice, RendererBase, IDisposable>", new AsyncFunc2<RenderContext2, RendererBase, Disposable>() {
			
			@Override
			public Disposable invoke(final RenderContext2 context, final RendererBase renderer) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						registerRendererBaseAction.invoke(context, renderer);
					}});
			}});
		
		TrimmedObjectStore.register("Func4<Document, BrowsingContext, byte[], IDisposable>", new AsyncFunc3<Document2, BrowsingContext, byte[], Disposable>() {

			@Override
			public Disposable invoke(final Document2 document, final BrowsingContext context, final byte[] bytes) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						chargeBytes.invoke(document, context, bytes);
					}});
			}});
		
		TrimmedObjectStore.register("Func3<BrowsingContext, EditableTuple4<ResponseMessage, Url, MimeType, byte[]>, IDisposable>",
				new AsyncFunc2<BrowsingContext, Quadruple<ResponseMessage, Url, MimeType, byte[]>, Disposable>() {

					@Override
					public Disposable invoke(final BrowsingContext window, final Quadruple<ResponseMessage, Url, MimeType, byte[]> data) {
						return Disposables.fromAction(new Action() {

							@Override
							public void invoke(Object state) {
								fetchResourceAction.invoke(window, data);
							}});
					}});
		
		TrimmedObjectStore.register("Func5<Document, BrowsingContext, Stream, Boolean, IDisposable>.System.Int16", new AsyncFunc4<Document2, BrowsingContext, Stream, Boolean, Disposable>() {

			@Override
			public Disposable invoke(final Document2 document, final BrowsingContext context, final Stream stream, Boolean flag) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						chargeStreamDeltaAction.invoke(document, context, stream);
					}});
			}});
		
		TrimmedObjectStore.register("Func3<EditableTuple<Boolean, long[]>, BrowsingContext, IDisposable>", new AsyncFunc2<Pair<Boolean, long[]>, BrowsingContext, Disposable>() {

			@Override
			public Disposable invoke(final Pair<Boolean, long[]> status, final BrowsingContext context) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						acquireContextAction.invoke(status, context);
					}});
			}});
		
		TrimmedObjectStore.register("Func2<EditableTuple<Long, BrowsingContext>, IDisposable>", new AsyncFunc1<Pair<Long, BrowsingContext>, Disposable>() {

			@Override
			public Disposable invoke(final Pair<Long, BrowsingContext> data) {
				return Disposables.fromAction(new Action() {

					@Override
					public void invoke(Object state) {
						releaseContextAction.invoke(data.getFirst(), data.getSecond());
					}});
			}});
	}
}
