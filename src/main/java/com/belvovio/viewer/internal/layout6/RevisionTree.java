/*
 * Groups revisions into one RevisionList per integer revision index, each list keyed by start
 * date, and holds the Settings shared by all of them. Revisions enter through addRevision, whether
 * from the constructor, addRevisions or createRevision. addRevision makes sure a list exists for
 * the index, puts an epoch-start revision in front of a later first revision, and attaches the
 * revision to the tree. Attaching lets a revision with index 0 write its links, limit and version
 * back into the settings. The Map view is partial: get and put go to getList and setList, and size
 * counts revisions rather than indexes.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.layout.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.formats.layout.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.core.formats.layout.system.collections.Cursor;
import com.belvovio.viewer.internal.core.formats.layout.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.formats.layout.system.collections.generic.IDictionary;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.core.formats.layout.system.collections.generic.ItemSource;
import com.belvovio.viewer.internal.core.formats.layout.system.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Дерево ревизий, сгруппированных по индексу.
 */
@SuppressWarnings("unchecked")
public class RevisionTree extends AbstractMap implements Iterable<Map.Entry<Integer, RevisionList>>
{

    /**
     * Lower bound that createRevision raises earlier timestamps to; it holds the same value as
     * Revision.minDate.
     */
    private static final DateValue minDate = new DateValue(1984, 1, 1, 0, 0, 0);
    private final Settings _settings;
    /**
     * One revision list per revision index; the lists are created on demand by addRevision and
     * createRevision.
     */
    private final IDictionary<Integer, RevisionList> _lists = new Dictionary<Integer, RevisionList>();

    /**
     * Инициализировать экземпляр.
     *
     * @param settings Настройки
     */
    RevisionTree(Settings settings)
    {
        // An empty source, so the tree starts with no lists.
        this(settings, new VersionedList());
    }

    /**
     * Инициализировать экземпляр.
     *
     * @param settings Настройки
     * @param sources  Источник ревизий
     */
    RevisionTree(Settings settings, ItemSource<Revision> sources)
    {
        if (settings == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        if (sources == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        // The settings must be stored before the loop, because attachTree inside addRevision
        // reaches getSettings through syncField.
        _settings = settings;

        // Populate revision lists
        Iterator revisionIt = sources.getIterator();
        try
        {
            // Every source revision goes through addRevision, so filler revisions starting at
            // minDate may be inserted along the way.
            while (revisionIt.hasNext())
                addRevision((Revision) revisionIt.next());
        }
        finally
        {
            // Only iterators that are CloseableIterator are disposed; other iterators need no
            // cleanup.
            if (TypeHelper.isSpecialIterator(revisionIt, CloseableIterator.class))
                ((CloseableIterator)revisionIt).dispose();
        }
    }

    /**
     * Добавить ревизию.
     *
     * @param revision Ревизия
     *
     * @return Добавленная ревизия
     */
    final Revision addRevision(Revision revision)
    {
        if (revision == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        // A one-element array serves as the out parameter of tryGetValue.
        RevisionList[] revisionListTmp = new RevisionList[] {null};

        boolean isNotexists = !_lists.tryGetValue(revision.getIndex(), revisionListTmp);

        RevisionList list = revisionListTmp[0];

        // Создать список для индекса ревизии
        if (isNotexists)
        {
            list = new RevisionList();
            // The new list is registered under the index before anything is added, so later
            // lookups in this call find it.
            _lists.set_Item(revision.getIndex(), list);
        }

        // Если список пуст, а ревизия начинается не с минимальной даты,
        // добавить перед ней ревизию с минимальной датой начала,
        // если такая ревизия еще не добавлена.
        if (list.size() == 0 && DateValue.notEqual(revision.getStartDateCopy(), Revision.minDate))
        {
            // Filler revision with the same index, running from minDate up to the incoming
            // revision's start. For a revision starting at S, the list becomes [minDate, S)
            // followed by the revision itself, so lookups for dates before S still find a
            // revision.
            Revision rev = Revision.createWithIndex(revision.getIndex());

            // Attach tree
            if (!list.containsKey(rev.getStartDate())){
                list.addItem(rev.getStartDate(), rev);
                // The tree is attached before the end date is set. attachTree syncs only the
                // links, limit and version, so the order of these two steps does not matter here.
                rev.attachTree(this);
                rev.setEndDate(revision.getStartDateCopy().copy());
            }
        }

        // если не стартовая дата или не содержит записей с минимальной датой, то добавить.
        if (DateValue.notEqual(revision.getStartDateCopy(), Revision.minDate)
                || ! list.containsKey(DateValue.toDate(Revision.minDate)))
        {
            // A revision starting at minDate is skipped when the list already holds a minDate key.
            // It is still attached and returned below, but the existing epoch entry stays in the
            // list.
            list.addItem(revision.getStartDate(), revision);
        }

        // Attach tree
        revision.attachTree(this);

        // The argument is returned whether or not it was put into the list.
        return revision;
    }

    /**
     * Создать и добвить ревизию в список.
     *
     * @param timestamp Метка времени
     * @param index Индекс ревизии
     * @return Созданная ревизия
     */
    Revision createRevision(DateValue timestamp, int index){

        // Timestamps earlier than minDate are raised to minDate, so no revision starts before the
        // epoch.
        if (DateValue.lessThan(timestamp, minDate))
            minDate.copyTo(timestamp);

        Revision revision = new Revision(index);

        revision.setStartDate(timestamp.copy());

        // Holders for the three links, filled below from the settings or from the first revision
        // of the list.
        Decimal previous = new Decimal(StringDecoder.decode(new byte[]{})).copy();
        Decimal dependent = new Decimal(StringDecoder.decode(new byte[]{})).copy();
        Decimal owner = new Decimal(StringDecoder.decode(new byte[]{})).copy();

        if (!_lists.containsKey(index))
        {
            _lists.set_Item(index, new RevisionList());
        }

        // The first revision for an index takes its links from the tree settings. Later revisions
        // copy them from the first revision already in the list.
        if (_lists.get_Item(index).getKeys().size() == 0)
        {
            _settings.getDecimal(CellTypes.PREVIOUS_LINK).copyFrom(previous);
            _settings.getDecimal(CellTypes.DEPENDENT_LINK).copyFrom(dependent);
            _settings.getDecimal(CellTypes.OWNER_LINK).copyFrom(owner);
        }
        else
        {
            Revision rev = _lists.get_Item(index).first();

            if (rev != null)
            {
                rev.getPreviousLink().copyFrom(previous);
                rev.getDependentLink().copyFrom(dependent);
                rev.getOwnerLink().copyFrom(owner);
            }
        }

        // The current last revision is closed at the new timestamp. This keeps the half-open
        // [start, end) intervals from overlapping, which findRevision relies on.
        Revision lastrevision = this.lastOf(index);

        if (lastrevision != null)
        {
            lastrevision.setEndDate(timestamp.copy());
        }

        // The new revision has no tree attached yet, so these setters do not write to the
        // settings. That write happens in attachTree during addRevision, and only for index 0.
        // setLimit uses 6 instead of the given value only when a tree with a LIMIT_MODE of 0 is
        // attached, so at this point the settings limit is used as given.
        revision.attachPreviousLink(previous.copy());
        revision.setLimit(_settings.getInteger(CellTypes.LIMIT.getKey()).intValue());
        revision.attachDependentLink(dependent.copy());
        revision.setVersion(_settings.getInteger(CellTypes.VERSION.getKey()).intValue());
        revision.attachOwnerLink(owner.copy());
        revision.setEndDate(Revision.maxDate.copy());

        // When the list is still empty and the timestamp is after minDate, addRevision also
        // inserts a filler revision before this one.
        this.addRevision(revision);

        // Whatever revision is now last gets maxDate as its end, so the list stays open-ended.
        lastrevision = this.lastOf(index);

        if(lastrevision != null){
            lastrevision.setEndDate(Revision.maxDate.copy());
        }

        return revision;
    }

    /**
     * Add a set of revisions to revision tree.
     */
    final void addRevisions(ItemCollection<Revision> sources)
    {
        // Populate revision lists
        Iterator revisionIt = sources.getIterator();
        // Same loop as the constructor: each item goes through addRevision, and the iterator is
        // disposed only if it is closeable.
        try
        {
            while (revisionIt.hasNext())
                addRevision((Revision) revisionIt.next());
        }
        finally
        {
            if (TypeHelper.isSpecialIterator(revisionIt, CloseableIterator.class))
                ((CloseableIterator)revisionIt).dispose();
        }
    }

    /**
     * Clear all revision lists.
     */
    @Override
    public final void clear()
    {
        // Only the lists are dropped. Revisions that were in them keep their reference to this
        // tree.
        _lists.clear();
    }

    /**
     * Создать ревизию по умолчанию.
     */
    final Revision createDefault()
    {
        // Revision(DateValue) goes through this(1), which gives the revision index 1. attachTree
        // therefore writes nothing to the settings, and the revision is not added to any list.
        Revision result = new Revision(DateValue.now().copy());
        result.attachTree(this);
        return result;
    }

    @Override
    public Set<Entry<Integer, RevisionList>> entrySet() {
        throw new NotImplementedException();
    }

    /**
     * Получить список ревизий по заданному индексу или новый пустой список.
     *
     * @param index Индекс.
     */
    public final RevisionList listFor(int index)
    {
        RevisionList[] revisionListTmp = new RevisionList[] {null};

        boolean isNotexists = !_lists.tryGetValue(index, revisionListTmp);

        RevisionList list = revisionListTmp[0];

        if (isNotexists)
        {
            // An unknown index yields a fresh list that is not stored in _lists, so anything added
            // to it stays invisible to the tree.
            list = new RevisionList();
        }

        return list;
    }

    /**
     * Получить список ревизий по заданному индексу или новый пустой список.
     *
     * @param index Индекс.
     */
    final RevisionList listOrEmpty(int index)
    {
        RevisionList[] revisionListTmp = new RevisionList[] {null};

        boolean result = _lists.tryGetValue(index, revisionListTmp);

        RevisionList list = revisionListTmp[0];

        if (result)
        {
            return list;
        }

        // Same as listFor: the empty list returned here is not registered under the index.
        return new RevisionList();
    }

    /**
     * Вернуть первую ревизию списка с заданным индексом или null.
     *
     * @param index Индекс
     */
    final Revision firstOf(int index)
    {
        RevisionList[] revisionListTmp = new RevisionList[] {null};

        // The size check runs only when the lookup succeeded, so revisionListTmp[0] is read only
        // after a hit.
        boolean isPresent = _lists.tryGetValue(index, revisionListTmp) && revisionListTmp[0].size() > 0;

        RevisionList list = revisionListTmp[0];

        if (isPresent)
        {
            return list.first();
        }

        return null;
    }

    /**
     * Вернуть последнюю ревизию списка с заданным индексом или null.
     *
     * @param index Индекс
     */
    private Revision lastOf(int index){

        // Returns null for an unknown index. For a known index it walks the whole list and keeps
        // the last value seen, which is still null when the list is empty.
        if(!_lists.containsKey(index))
            return null;

        Revision revision = null;

        Iterator iterator = _lists.get_Item(index).iterator();

        while (iterator.hasNext()){
            KeyValuePair entry = (KeyValuePair)iterator.next();
            revision = (Revision)entry.getValue();
        }

        return revision;

    }

    /**
     * Получить настройки.
     */
    public final Settings getSettings()
    {
        return _settings;
    }

    /**
     * Получить представление списков.
     */
    public final Cursor getEntriesView()
    {
        // Cursor over the per-index lists; iterator returns the same view.
        return _lists.getCursor();
    }

    /**
     * Resets all lists limit to default value of 6.
     */
    final void resetAllLimits()
    {
        // Each list resets its revisions to a limit of 6. Revision.resetLimit only sets the field,
        // so the settings are not updated.
        Iterator templateKvpIt = _lists.getIterator();
        try
        {
            while (templateKvpIt.hasNext())
                ((RevisionList)((KeyValuePair)templateKvpIt.next()).getValue()).resetLimits();
        }
        finally
        {
            if (TypeHelper.isSpecialIterator(templateKvpIt, CloseableIterator.class))
                ((CloseableIterator)templateKvpIt).dispose();
        }
    }

    /**
     * Вернуть размер коллекции, равный сумме размеров всех подколлекций.
     */
    @Override
    public final int size()
    {
        // Counts revisions across all lists, not indexes. A tree holding only empty lists
        // therefore has size 0, and the isEmpty inherited from AbstractMap reports it as empty.
        int count = 0;

        Iterator templateKvpIt = _lists.getIterator();
        try
        {
            while (templateKvpIt.hasNext())
                count += ((RevisionList)((KeyValuePair)templateKvpIt.next()).getValue()).size();
        }
        finally
        {
            if (TypeHelper.isSpecialIterator(templateKvpIt, CloseableIterator.class))
                ((CloseableIterator)templateKvpIt).dispose();
        }

        return count;
    }

    /**
     * Пытается вернуть значение, идентифицированное ключем.
     *
     * @param key Ключ
     * @param value Значение
     * @return Признак успеха выполнения метода
     */
    final boolean tryGet(int key, RevisionList[] value)
    {
        // On success value[0] receives the list; callers test the returned flag before using it.
        return _lists.tryGetValue(key, value);
    }

    public final RevisionList getList(Object key) {
        // Keys that are not Integer, null included, throw instead of returning null.
        if (key instanceof Integer) {
            return _lists.get_Item((Integer)key);
        }
        throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
    }

    public final RevisionList setList(Integer key, RevisionList value) {

        RevisionList[] equipmentsTmp = new RevisionList[]{null};
        // The previous list is read before it is replaced, so the result is the old list, or null
        // when the key was new, like Map.put.
        boolean isExists = _lists.tryGetValue(key, equipmentsTmp);

        _lists.set_Item(key,value);

        RevisionList equipment = equipmentsTmp[0];

        return isExists ? equipment : null;
    }

    @Override
    public Object put(Object o, Object o2) {
        // Arguments of other types fail on these casts with ClassCastException.
        return setList((Integer)o, (RevisionList)o2);
    }

    @Override
    public Object get(Object o) {
        return getList(o);
    }

    @Override
    public Iterator iterator() {
        // Iteration goes over the per-index lists as exposed by the cursor of _lists.
        return getEntriesView();
    }
}
