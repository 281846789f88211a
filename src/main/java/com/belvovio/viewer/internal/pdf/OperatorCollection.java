/*
 * Keeps a PDF content stream's operators as an editable 1-based list, parsed lazily from the
 * source object by a command loader, or as a command registry when tree mode is on. Every edit
 * goes through applyChanges, which changes the in-memory list and then re-encodes the whole list
 * and saves it back into the source stream through removeLastItem. Listeners on the source's
 * stream handles drop the parsed list when the stream changes from outside, so the next access
 * parses it again. Writes can be deferred with clearItems and flushed with compact. Cached flags
 * track whether stored indexes and the q/Q balance are still current.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.cache3.CacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.instructions.PopOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.instructions.PushOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.loaders.DefaultCommandLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ScriptOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.AbstractPdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IndexException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.FilteredStream;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.Task;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;

import java.util.ArrayList;
import java.util.List;

/**
 Represents a collection of PDF operators.
 */
public class OperatorCollection extends ContentItemList implements Disposable {
    /**
     * When true, buildOperators fills treeOperators instead of the flat list, and size and
     * getOperatorAt read from treeOperators.
     */
    private boolean treeMode;
    /**
     * Flat operator list in content order; null until first access or after a stream change, which
     * makes getOperators rebuild it.
     */
    private GenericList<PenDocumentRef> operators = null;
    private byte[] cachedBytes = null;
    /**
     * Cached result of checkBalanced. applyChanges sets it back to 0, and isBalanced computes it
     * again when needed.
     */
    private int orderState = 0; // 0 - unknown, 1 - correct, -1 - incorrect
    /**
     * Nesting count of clearItems calls; while above zero, stream writes are only counted in
     * pendingUpdates.
     */
    private int suspendCount = 0;
    /**
     * Number of writes skipped while suspended; compact performs a single write for all of them.
     */
    private int pendingUpdates = 0;
    /**
     * Serializes writes of the operator list into the source stream.
     */
    private final Object lockObject = new Object();
    /**
     * Volatile so the unlocked first check in updateIndexes sees changes made by other threads
     * before it takes indexLock.
     */
    volatile boolean indexesDirty = false;
    private final Object indexLock = new Object();
    private CommandRegistry treeOperators = new CommandRegistry();
    ScriptOwner owner;
    private boolean hasWrappers = false;
    /**
     * Resolved content object, either a single stream or an array of stream parts; null means
     * nothing is loaded and nothing is written.
     */
    PdfObject source;
    /**
     * Object store given to each operator in serializeOperators and returned by getTree.
     */
    private EngineObjectStore context;
    private boolean flushed = false;
    private boolean optimized;
    /**
     * Subscribed to every source stream handle. When a handle reports a change, the parsed list is
     * dropped so it is rebuilt from the new data.
     */
    private Task changeListener = new Task() {
        @Override
        public void execute() {
            resetOperators();
        }
    };

    boolean isTreeMode() {
        return treeMode;
    }

    void setTreeMode(boolean value) {
        treeMode = value;
    }

    CommandRegistry getTreeOperators() {
        return treeOperators;
    }

    /**
     * Always starts from a fresh empty list, so any earlier parse is discarded. In flat mode, when
     * hasWrappers is set, it adds one leading save operator and enough trailing restores to close
     * every unclosed q. For example, commands q cm with no Q raise depth to 2, giving save(1),
     * q(2), cm(3), restore(4), restore(5). An error-tolerant loader swallows runtime failures and
     * keeps the operators parsed so far. In tree mode the flat list is set back to null, and the
     * parameter cache is released in every case.
     */
    void buildOperators() {
        operators = new GenericList<PenDocumentRef>();
        if (source == null) {
            return;
        }
        CommandLoader loader = new DefaultCommandLoader();
        loader.setOptimized(isOptimized());
        try {
            if (treeMode) {
                loader.loadTree(source, TypeHelper.<EngineObjectStore>cast(source, EngineObjectStore.class),
                        false,
                        true);
                treeOperators = loader.build();
                treeOperators.setContext(context);
            }
            else {
                GenericList<CommandBase> commands = loader.load(source,
                        TypeHelper.<EngineObjectStore>cast(source, EngineObjectStore.class));
                // Stored operator indexes start at 1 and continue across the wrapper operators, so
                // positions match getOperatorAt numbering.
                int i = 1;
                int iterator = commands.size();
                // Nesting depth of q/Q pairs
                int depth = 1;
                if (hasWrappers) {
                    operators.addItem(new SaveStateOperator(i++, new PushOperator()));

                }
                for (int j = 0; j < iterator; j++) {
                    CommandBase command = commands.get_Item(j);
                    if (command != null) {
                        // Tracks the q/Q nesting depth.
                        if ("q".equals(command.getName())) {
                            ++depth;
                        }
                        if ("Q".equals(command.getName())) {
                            --depth;
                        }
                        PenDocumentRef operator = PenDocumentRef.create(i++, command);
                        operators.addItem(operator);
                        operator.container = this;
                    }
                }
                if (hasWrappers) {
                    for (; depth >= 1; --depth) {
                        operators.addItem(new RestoreStateOperator(i++, new PopOperator()));
                    }
                }
            }

        }
        catch (RuntimeException ex) {
            if (!loader.isErrorTolerant()) {
                throw ex;
            }
        }
        finally {
            if (treeMode) {
                operators = null;
            }
            CacheManager.getCurrent().getCommandParameterCache().release();
        }
    }

    /**
     * Parses on first use. After a tree-mode build the list is null again, which is why tree-mode
     * callers read treeOperators instead.
     */
    GenericList<PenDocumentRef> getOperators() {
        if (operators == null) {
            buildOperators();
        }
        return operators;
    }

    /**
     * Replaces the whole list and writes it to the stream at once, unless writes are suspended.
     */
    void setOperators(GenericList<PenDocumentRef> value) {
        operators = value;
        removeLastItem();
    }

    /**
     * Returns cachedBytes when set. Otherwise it writes a header and then each non-null operator,
     * after binding it to the context so it serializes against the right store. Calling
     * getOperators here may trigger a parse.
     */
    private byte[] serializeOperators() {
        if (cachedBytes != null) {
            return cachedBytes;
        }
        MemoryStream2 stream = new MemoryStream2();
        PdfStreamWriter writer = PdfObjectFactory.createWriter(stream);
        try {
            writer.writeHeader(0L, 2);
            GenericList<PenDocumentRef> list = getOperators();
            int i = 0;
            int clientMode = list.size();
            while (i < clientMode) {
                PenDocumentRef pair = list.get_Item(i);
                if (pair != null) {
                    pair.bindTo(context);
                    pair.getContent().writeTo(writer);
                }
                ++i;
            }
            writer.flush();
        }
        finally {
            // Disposed in finally so the writer is released even when an operator fails to
            // serialize; the memory stream holds the bytes read afterwards.
            if (writer != null) {
                writer.dispose();
            }
        }
        return stream.toArray();
    }

    @Override
    public void removeLastItem() {
        // While suspended, only counts the write so compact can perform it later.
        if (suspendCount > 0) {
            ++pendingUpdates;
            return;
        }
        // Writes the list of operators into the stream.
        synchronized (lockObject) {
            // Checks if the content is available.
            if (source == null) {
                return;
            }
            try {
                // Listeners are removed during the write so saving into the stream does not fire
                // changeListener and drop the list being written. The finally block subscribes
                // again, including to any new stream part.
                unsubscribeAll();
                StreamFilter filter = null;
                filter = FilterFactory.createFilter(2);
                Codec codec =
                        CodecFactory.createFilter(2);
                EngineObjectStore target =
                        TypeHelper.cast(source, EngineObjectStore.class);
                PdfDictionary2 properties = new PdfDictionary(target);
                PdfArray array = source.getArray();
                Array2 stream = null;
                // Stream properties are copied from the source dictionary only when there is no
                // part array or it is empty.
                if ((array == null) || (array.getCount() == 0)) {
                    Array2 fromDic = source.getDictionary();

                    for (String key : fromDic.getKeys()) {
                        properties.put(key, fromDic.getValue(key));
                    }
                }
                stream = null;
                // For a multi-part stream, every existing part is taken off the front of the
                // array; a part's store reference is dropped only when the document's signature
                // handler reports a retain count of 1 or less. A single new lazy stream with the
                // next free object id is then added, and all content is saved into it.
                if (source.isMultiple()) {
                    int remaining = array.getCount();
                    while (remaining > 0) {
                        PdfReference ref = array.get(0).asReference();
                        if (ref != null) {
                            PdfDocument document =
                                    (PdfDocument) target.getObjects().getObject("EngineDocument");
                            document.getSignatureHandler().retain(ref.getObjectNumber());
                            array.removeAt(0);
                            if (document.getSignatureHandler().retain(ref.getObjectNumber()) <= 1) {
                                ref.getStore().removeReference(ref);
                                document.getSignatureHandler().release(ref.getObjectNumber());
                            }
                            remaining--;
                        }
                    }
                    if (stream == null) {
                        stream = (new LazyStream(target));
                        array.add(PdfObjectFactory.createObjectWithParent(target,
                                target.getStore().getNextId(),
                                0,
                                stream));
                    }
                }
                else {
                    stream = source.getDictionary();
                }
                // The full list is serialized and encoded with codec 2 and filter 2, so the stream
                // content is replaced entirely rather than patched.
                byte[] data = codec.encode(serializeOperators(), properties);
                stream.getHandle()
                        .save(filter,
                                properties,
                                new MemoryStream2(data));
            }
            finally {
                subscribeItems(source);
            }
        }
    }

    /**
     * Only IGenericList or List inputs are counted; any other Iterable counts as 0 and inserts
     * nothing, but the stream is still rewritten. Each operator goes to position getIndex()-1.
     * With several operators, each insert uses its final index, so for keys 2 then 4 both end up
     * at positions 2 and 4.
     */
    private void insertItems(Iterable<PenDocumentRef> value) {
        // Inserts operators to the list at given indexes.
        int count = 0;
        if (value instanceof IGenericList<?>) {
            count = ((IGenericList) value).size();
        }
        else if (value instanceof List<?>) {
            count = ((List) value).size();
        }
        if (count == 1) {
            PenDocumentRef operator = null;
            if (value instanceof IGenericList<?>) {
                operator = (((IGenericList<PenDocumentRef>) value).get_Item(0));
            }
            else if (value instanceof List<?>) {
                operator = (((List<PenDocumentRef>) value).get(0));
            }
            getOperators().insertItem(operator.getIndex() - 1, operator);
            operator.container = this;
        }
        else if (count > 1) {
            Dictionary2<Integer, PenDocumentRef> sortedList =
                    new Dictionary2<Integer, PenDocumentRef>();
            Iterable<PenDocumentRef> opIterator = value;
            for (PenDocumentRef operator : opIterator) {
                sortedList.addItem(operator.getIndex(), operator);
            }
            GenericList<PenDocumentRef> oplist = getOperators();
            for (int i = 0; i < sortedList.size(); i++) {
                PenDocumentRef operator = sortedList.get_Item(sortedList.getKeyList().get_Item(i));
                oplist.insertItem(operator.getIndex() - 1, operator);
                operator.container = this;
            }
        }
        removeLastItem();
    }

    /**
     * Removes by each operator's stored index, not by identity, so indexes must be current (see
     * updateIndexes) before calling.
     */
    private void removeItems(Iterable<PenDocumentRef> value) {
        // Removes operators from the list at given indexes.
        int count = 0;
        if (value instanceof IGenericList<?>) {
            count = ((IGenericList) value).size();
        }
        else if (value instanceof List<?>) {
            count = ((List) value).size();
        }
        if (count == 1) {
            PenDocumentRef operator = null;
            if (value instanceof IGenericList<?>) {
                operator = (((IGenericList<PenDocumentRef>) value).get_Item(0));
            }
            else if (value instanceof List<?>) {
                operator = (((List<PenDocumentRef>) value).get(0));
            }
            getOperators().removeAt(operator.getIndex() - 1);
            operator.container = null;
        }
        else if (count > 1) {
            Dictionary2<Integer, PenDocumentRef> sortedList =
                    new Dictionary2<Integer, PenDocumentRef>();
            Iterable<PenDocumentRef> opIterator = value;
            for (PenDocumentRef operator : opIterator) {
                // A repeated index is kept once, so the same slot is never removed twice.
                if (!sortedList.containsKey(operator.getIndex())) {
                    sortedList.addItem(operator.getIndex(), operator);
                }
            }
            GenericList<PenDocumentRef> oplist = getOperators();
            // Walks the keys from last to first. With ascending keys, removing a later slot first
            // leaves earlier positions in place: for indexes 3 and 5 it removes position 4 and
            // then position 2.
            for (int j = sortedList.size() - 1; j > -1; j--) {
                PenDocumentRef operator = sortedList.get_Item(sortedList.getKeyList().get_Item(j));
                oplist.removeAt(operator.getIndex() - 1);
                operator.container = null;
            }
        }
        removeLastItem();
    }

    private void replaceItems(Iterable<PenDocumentRef> value) {
        // Replaces operators in the list at given indexes.
        int count = getOperators().size();
        GenericList<PenDocumentRef> oplist = getOperators();
        Iterable<PenDocumentRef> opIterator = value;
        for (PenDocumentRef operator : opIterator) {
            // Operators with a null value or an index outside 1..count are skipped without error.
            if ((operator != null) && (operator.getIndex() > 0) && (operator.getIndex() <= count)) {
                oplist.set_Item(operator.getIndex() - 1, operator);
                operator.container = this;
            }
        }
        removeLastItem();
    }

    private void appendItems(Iterable<PenDocumentRef> value) {
        // Appends operators to the end of the list.
        GenericList<PenDocumentRef> oplist = getOperators();
        for (PenDocumentRef operator : value) {
            if (operator != null) {
                oplist.addItem(operator);
                operator.container = this;
            }
        }
        removeLastItem();
    }

    /**
     * Action codes: 0 remove, 1 insert, 2 append, 3 replace; any other code changes nothing. The
     * dirty and unknown-balance flags are set after the stream write in every case.
     */
    private void applyChanges(Iterable<PenDocumentRef> operators, int action) {
        // Applies the changes to the operators list.
        switch (action) {
            case 0:
                removeItems(operators);
                break;
            case 1:
                insertItems(operators);
                break;
            case 2:
                appendItems(operators);
                break;
            case 3:
                replaceItems(operators);
                break;
            default:
                break;
        }
        indexesDirty = true;
        orderState = 0;
    }

    /**
     * Double-checked under indexLock: renumbers every operator 1..n in list order. For example,
     * after removing the second of three operators, the remaining two get indexes 1 and 2.
     */
    void updateIndexes() {
        // Updates the operators collection indexes.
        if (indexesDirty) {
            synchronized (indexLock) {
                if (indexesDirty) {
                    int count = getOperators().size();
                    GenericList<PenDocumentRef> oplist = getOperators();
                    for (int i = 0; i < count; i++) {
                        TypeHelper.cast(oplist.get_Item(i), PenDocumentRef.class).setIndex(i + 1);
                    }
                    indexesDirty = false;
                }
            }
        }
    }

    @Override
    public int size() {
        // An empty registry is taken to mean not yet built, so it is built once here before
        // counting.
        if (treeMode) {
            int count = treeOperators.getPositions().size();
            if (count != 0) {
                return count;
            }
            buildOperators();
            return treeOperators.getPositions().size();
        }
        return getOperators().size();
    }

    /**
     Determines if the operators are loaded in optimized mode.

     @return <p><b>**true**</b> if optimized mode is on; otherwise, **false**.</p>
     */
    public boolean isOptimized() {
        return optimized;
    }

    /**
     * This flag is the one buildOperators passes to the loader as its optimized setting.
     */
    @Override
    void setDirty(boolean value) {
        this.optimized = value;
    }

    /**
     Initializes a new instance of the _OperatorCollection_ class.

     @param content The stream content to operate.
     */
    public OperatorCollection(PdfObject content) {
        this(content, null);
    }

    /**
     Initializes a new instance of the _OperatorCollection_ class.

     @param content The stream content to operate.
     @param owner The owner of the collection.
     */
    public OperatorCollection(PdfObject content, ScriptOwner owner) {
        // The owning object store is the content's parent, so content must be an
        // AbstractPdfObject.
        this(((AbstractPdfObject) content).getParent(), content);
        this.owner = owner;
    }

    OperatorCollection(EngineObjectStore target, PdfObject content) {
        if (content != null) {
            // A reference is resolved so source always holds the actual stream or array, which
            // removeLastItem and subscribeItems inspect.
            if (content.isReference()) {
                content = content.asReference().resolve();
            }
            source = content;
            subscribeItems(source);
        }
        this.context = target;
    }

    /**
     * Detaches the listener from every handle but keeps the subscriptions entries; subscribeItem
     * later replaces each entry.
     */
    void unsubscribeAll() {
        for (StreamHandle handle : subscriptions.getKeys()) {
            ((FilteredStream) handle).getListeners().unsubscribe(changeListener);
        }
    }

    private LookupDictionary<StreamHandle, StreamHandle> subscriptions =
            new LookupDictionary<StreamHandle, StreamHandle>();

    private void subscribeItems(PdfObject stream) {
        if (stream.isMultiple()) {
            for (PdfObject item : stream.getArray()) {
                subscribeItem(item);
            }
        }
        else {
            subscribeItem(stream);
        }
    }

    /**
     * Removes any earlier registration before subscribing, so a handle never carries the listener
     * twice. Objects without a dictionary are skipped.
     */
    private void subscribeItem(PdfObject stream) {
        if (stream.getDictionary() != null) {
            StreamHandle handle = stream.getDictionary().getHandle();
            if (subscriptions.containsKey(handle)) {
                ((FilteredStream) handle).getListeners().unsubscribe(changeListener);
                subscriptions.removeItemByKey(handle);
            }
            ((FilteredStream) handle).getListeners().subscribe(changeListener);
            subscriptions.addItem(handle, handle);
        }
    }

    private void resetOperators() {
        operators = null;
    }

    @Override
    public Enumerator<PenDocumentRef> iterator() {
        return new OperatorEnumerator(this);
    }

    /**
     * Each hasNext call moves the position forward, so exactly one hasNext must come before each
     * next. next maps the 0-based position to the collection's 1-based getOperatorAt.
     */
    private static class OperatorEnumerator implements Enumerator {
        private int position = -1;
        private OperatorCollection collection;

        public OperatorEnumerator(OperatorCollection collection) {
            this.collection = collection;
        }

        @Override
        public boolean hasNext() {
            position++;
            return position < collection.size();
        }

        @Override
        public void reset() {
            position = -1;
        }

        public PenDocumentRef getCurrent() {
            if (position > -1) {
                return collection.getOperatorAt(position + 1);
            }
            return null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void dispose() {
            reset();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }


    /**
     * Goes through the enumerator, so in tree mode it visits the registry's operators.
     */
    public void acceptVisitor(EventHub eventHub) {
        for (PenDocumentRef operator : this)
            operator.acceptVisitor(eventHub);
    }

    /**
     * Writes the list back after the replacement. Unlike applyChanges, it leaves the index and
     * balance flags untouched.
     */
    private void setOperatorAt(int index, PenDocumentRef value) {
        if ((index < 1) || (index > size())) {
            throw new ArgumentException3(
                    "Invalid index: index should be in the range [1..n] where n equals to the operators count.");
        }
        getOperators().set_Item(index - 1, value);
        removeLastItem();
    }

    private PenDocumentRef getOperatorAt(int index) {
        if ((index < 1) || (index > size())) {
            throw new ArgumentException3(
                    "Invalid index: index should be in the range [1..n] where n equals to the operators count.");
        }
        // Converts the 1-based index to the 0-based slot of whichever store the current mode uses.
        return treeMode
                ?
                treeOperators.getOperator(index - 1)
                : getOperators().get_Item(index - 1);
    }

    @Override
    public void addContent(PenDocumentRef item) {
        // The index is set to size() before the append; appendItems ignores it and adds at the
        // list end.
        item.setIndex(this.size());
        List<PenDocumentRef> list = new ArrayList<PenDocumentRef>();
        list.add(item);
        applyChanges(list, 2);
    }

    public void removeOperatorAt(int operatorIndex) {
        if ((operatorIndex < 1) || (operatorIndex > size())) {
            throw new ArgumentException3(
                    "Invalid index: index should be in the range [1..n] where n equals to the operators count.");
        }
        List<PenDocumentRef> list = new ArrayList<PenDocumentRef>();
        // The removal later uses this operator's stored index, so that index must match its
        // current position.
        list.add(getOperatorAt(operatorIndex));
        applyChanges(list, 0);
    }

    @Override
    public void deleteItemAt(int index) {
        if ((index < 1) || (index > size())) {
            throw new ArgumentException3(
                    "Invalid index: index should be in the range [1..n] where n equals to the operators count.");
        }
        List<PenDocumentRef> list = new ArrayList<PenDocumentRef>();
        // removeItemAt only looks the item up here; the removal itself happens in applyChanges.
        list.add(removeItemAt(index));
        applyChanges(list, 0);
    }

    @Override
    public void insertOperator(int index, PenDocumentRef item) {
        // Accepts size()+1 so an item can be inserted right after the last one.
        if ((index < 1) || (index > size() + 1)) {
            throw new ArgumentException3(
                    "Invalid index: index should be in the range [1..n] where n equals to the operators count.");
        }
        item.setIndex(index);
        ElementList items = new ElementList();
        items.addItem(item);
        applyChanges(items, 1);
    }

    public void addRange(PenDocumentRef[] operators) {
        // Numbers the operators starting at size(); appendItems adds them at the end in array
        // order whatever their indexes.
        int index = this.size();
        for (PenDocumentRef item : operators) {
            item.setIndex(index++);
        }
        applyChanges(ArrayUtil.wrap(operators), 2);
    }

    @Override
    public PenDocumentRef getItem(int index) {
        return getOperatorAt(index);
    }

    public void replaceAt(int index, PenDocumentRef value) {
        setOperatorAt(index, value);
    }

    @Override
    public PenDocumentRef removeItemAt(int index) {
        if ((index < 1) || (index > size())) {
            // Checks the same 1..n range as the other accessors but throws IndexException instead
            // of ArgumentException3.
            throw new IndexException(
                    "Invalid index: index should be in the range [1..n] where n equals to the text segments count.");
        }
        return treeMode
                ?
                treeOperators.getOperator(index - 1)
                : getOperators().get_Item(index - 1);
    }

    public void removeRange(PenDocumentRef[] range) {
        applyChanges(ArrayUtil.wrap(range), 0);
    }

    public void removeAll(Iterable<PenDocumentRef> items) {
        applyChanges(items, 0);
    }

    public void insertRange(int index, Iterable<PenDocumentRef> operators) {
        // orderState is saved first because applyChanges sets it to 0. It is restored to balanced
        // only when a balanced list gets a balanced block at the front; for example, inserting q
        // cm Q at index 1 keeps it balanced.
        int state = orderState;
        int offset = index;
        for (PenDocumentRef operator : operators) {
            operator.setIndex(offset++);
        }
        applyChanges(operators, 1);
        // Retains the operators balanced if the new index is the beginning of existing items.
        if ((index == 1) && (state == 1) && (checkBalanced(operators))) {
            orderState = 1;
        }
    }

    /**
     * An empty list is written to the stream and counted as balanced.
     */
    public void clear() {
        setOperators(new GenericList<PenDocumentRef>());
        orderState = 1;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (PenDocumentRef item : this) {
            ByteStreamHelper.appendString(builder, item.toString());
        }
        return builder.toString();
    }

    private void appendItemsToEnd(Iterable<PenDocumentRef> items) {
        int state = orderState;
        // New items are numbered from size()+1, so their stored indexes match the positions they
        // take at the end.
        int offset = this.size() + 1;
        for (PenDocumentRef section : items) {
            section.setIndex(offset++);
        }
        applyChanges(items, 2);
        // Retains the operators balanced if the same was before.
        if ((state == 1) && (checkBalanced(items))) {
            orderState = 1;
        }
    }

    public void appendRange(Iterable<PenDocumentRef> items) {
        appendItemsToEnd(items);
    }

    /**
     * Adds 1 for each save operator and subtracts 1 for each restore. Any other operator met at
     * depth 0 fails the check. For q cm Q: q gives 1, cm passes at 1, Q returns to 0, so it is
     * true. A bare cm at depth 0 gives false. An empty input gives true.
     */
    private boolean checkBalanced(Iterable<PenDocumentRef> operators) {
        int balance = 0;
        for (PenDocumentRef operator : operators) {
            if (operator instanceof SaveStateOperator) {
                balance++;
            }
            if (TypeHelper.isInstance(operator, RestoreStateOperator.class)) {
                balance--;
            }
            else if (balance == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calculates the balance once and caches it in orderState until the next change resets it.
     */
    public boolean isBalanced() {
        if (orderState == 0) {
            orderState = (checkBalanced(getOperators()) ? 1 : -1);
        }
        return orderState == 1;
    }

    /**
     * Starts a suspended-write section; each call must be matched by compact or cancelUpdate.
     */
    @Override
    public void clearItems() {
        ++suspendCount;
    }

    /**
     * After the last nested section ends, performs a single write for all deferred changes in flat
     * mode. For example, clearItems, two appends, compact leads to one write, and pendingUpdates
     * goes back to 0.
     */
    @Override
    public void compact() {
        if (suspendCount > 0) {
            --suspendCount;
        }
        if ((suspendCount == 0) && (!treeMode) && (pendingUpdates > 0)) {
            removeLastItem();
            pendingUpdates = 0;
        }
    }

    /**
     * Ends a section without writing; pendingUpdates is kept, so a later compact at depth zero
     * still writes.
     */
    @Override
    public void cancelUpdate() {
        --suspendCount;
    }

    @Override
    public GenericList<PenDocumentRef> asList() {
        return getOperators();
    }

    @Override
    EngineObjectStore getTree() {
        return context;
    }

    /**
     * Parses again only if a list is already loaded; an unloaded collection stays lazy.
     */
    void reloadOperators() {
        if (operators != null) {
            buildOperators();
        }
    }

    /**
     * Empties and drops the list so the next access parses the stream again.
     */
    void discardOperators() {
        if (operators != null) {
            operators.clear();
            operators = null;
        }
    }

    public boolean containsOperator(PenDocumentRef operator) {
        return getOperators().containsItem(operator);
    }

    /**
     * Detaches the stream listeners before dropping the list, so no change notification reaches a
     * disposed collection.
     */
    private void releaseResources(boolean disposed) {
        if (disposed) {
            unsubscribeAll();
            discardOperators();
        }
    }

    @Override
    public final void dispose() {
        releaseResources(true);
    }

}
