package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.layout.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.core.formats.layout.system.collections.generic.KeyValuePair;

import java.util.Date;
import java.util.Iterator;

/**
 * Ревизия с интервалом дат действия.
 */
@SuppressWarnings("unchecked")
public class Revision
{

    static final DateValue maxDate = new DateValue(2049, 12, 31, 23, 59, 6);
    static final DateValue minDate = new DateValue(1984, 1, 1, 0, 0, 0);
    private int _index;
    private DateValue _startDate = new DateValue();
    private DateValue _endDate = new DateValue();
    private Decimal _ownerLink = new Decimal();
    private Decimal _dependentLink = new Decimal();
    private int _version;
    private RevisionTree _tree;
    private Decimal _previousLink = new Decimal();
    private int _limit;

    /**
     * Инициализировать экземпляр по умолчанию.
     */
    Revision()
    {
        init(1);
    }

    /**
     * Инициализировать экземпляр.
     *
     * @param dependent Ссылка зависимого
     * @param startDate Дата начала
     */
    Revision(Decimal dependent, DateValue startDate)
    {
        this(1);

        dependent.copyFrom(_previousLink);
        setStartDate(startDate.copy());
    }

    /**
     * Инициализировать экземпляр.
     *
     * @param index Индекс версии
     */
    Revision(int index)
    {
        init(1);
        setIndex(index);
    }

    /**
     * Инициализировать экземпляр.
     *
     * @param dependent Ссылка зависимого объекта
     */
    Revision(Decimal dependent)
    {
        this(1);
        dependent.copyFrom(_previousLink);
    }

    /**
     * Инициализировать экземпляр.
     *
     * @param startDate Дата начала
     */
    Revision(DateValue startDate)
    {
        this(1);
        setStartDate(startDate.copy());
    }

    /**
     * Инициализировать поля значениями по умолчанию.
     *
     * @param version Начальное значение версии и ограничения
     */
    private void init(int version)
    {
        _limit = version;
        _version = version;
        setStartDate(minDate.copy());
        setEndDate(maxDate.copy());
        setIndex(0);
    }

    /**
     * Сбросить ограничение количества сохраняемых вариантов.
     */
    final void resetLimit()
    {
        _limit = 6;
    }

    /**
     * Получить ссылку на владельца. Метод предназначен для внутреннего использования.
     * <b>Не используйте этот метод в коде, написанном самостоятельно!</b>
     *
     * @return Ссылка на владельца
     */
    Decimal getOwnerLink()
    {
        return _ownerLink;
    }

    /**
     * Присоединить ссылку на владельца. Метод предназначен для внутреннего использования.
     * <b>Не используйте этот метод в коде, написанном самостоятельно!</b>
     *
     * @param link Ссылка
     */
    void attachOwnerLink(Decimal link)
    {
        link.copyFrom(_ownerLink);

        syncField(4);
    }

    /**
     * Создать ревизиию по заданному дереву и индексу.
     *
     * @param tree Дерево
     * @param index Индекс
     * @return Созданная ревизия
     */
    static Revision create(RevisionTree tree, int index)
    {
        Revision result = new Revision(index);

        tree.getSettings().getDecimal(CellTypes.PREVIOUS_LINK).copyFrom(result._previousLink);
        result._limit = tree.getSettings().getInteger(CellTypes.LIMIT.getKey()).intValue();

        tree.getSettings().getDecimal(CellTypes.DEPENDENT_LINK).copyFrom(result._dependentLink);
        result._version = tree.getSettings().getInteger(CellTypes.VERSION.getKey()).intValue();

        result.attachOwnerLink(tree.getSettings().getDecimal(CellTypes.OWNER_LINK).copy());

        return result;
    }

    /**
     * Создать ревизию с заданным индексом.
     *
     * @param index Индекс ревизии
     * @return Созданная ревизия
     */
    static Revision createWithIndex(int index)
    {
        Revision result = new Revision();

        result.setIndex(index);
        result.setStartDate(minDate.copy());
        result.setEndDate(maxDate.copy());

        return result;
    }

    /**
     * Получить версию.
     */
    public final int getVersion()
    {
        return _version;
    }

    /**
     * Установить версию редакции.
     *
     * @param value Версия редакции
     */
    public final void setVersion(int value)
    {
        _version = value;

        syncField(3);
    }


    /**
     * Получить ссылку на зависимый объект.
     */
    Decimal getDependentLink()
    {
        return _dependentLink;
    }

    /**
     * Присоединить ссылку на зависимый.
     *
     * @param link Ссылка на зависимый объект
     */
    void attachDependentLink(Decimal link)
    {
        link.copyFrom(_dependentLink);

        syncField(2);
    }

    /**
     * Получить дерево.
     */
    final RevisionTree getTree()
    {
        return _tree;
    }

    /**
     * Присоединить дерево.
     *
     * @param value Дерево
     */
    final void attachTree(RevisionTree value)
    {
        _tree = value;

        syncField(0);
        syncField(1);
        syncField(2);
        syncField(3);
        syncField(4);
    }

    /**
     * Найти ревизию по заданному дереву, значению индекса и заданной дате.
     *
     * @param tree Дерево
     * @param index Индекс
     * @param date Дата
     *
     * @return Найденная ревизия или null.
     */
    static Revision findRevision(RevisionTree tree, int index, DateValue date)
    {
        RevisionList[] revisionListTmp = new RevisionList[] {null};

        boolean isNotexists = !tree.tryGet(index, revisionListTmp);

        RevisionList revision = revisionListTmp[0];

        if (isNotexists)
            return null;

        if (revision != null && revision.size() != 0)
        {
            // Если список содержит только один элемент c минимальной начальной датой
            if (revision.size() == 1 && revision.first().startsAtEpoch())
                return revision.first();

            // Перечислить ревизии списка
            Iterator revisionIt = revision.getEntries();
            while (revisionIt.hasNext())
            {
                KeyValuePair item = (KeyValuePair)revisionIt.next();

                // Условие 1
                // Если дата окончания редакции, раньше, чем заданная дата
                if (DateValue.lessThan(((Revision)item.getValue()).getEndDateCopy(), date))
                    continue;

                // Условие 2
                // Если дата начала редакции, позже, чем заданная дата
                if (DateValue.greaterThan(((Revision)item.getValue()).getStartDateCopy(), date))
                    break;

                // Иначе вернуть редакцию, интервал которой содержит заданную дату
                if(((Revision)item.getValue()).overlaps(date.copy()))
                    return (Revision)item.getValue();
            }

        }

        return null;
    }

    /**
     * Получить индекс редакции.
     */
    public final int getIndex()
    {
        return _index;
    }

    /**
     * Задать индекс редакции.
     *
     * @param value Значение индекса редакции
     */
    public final void setIndex(int value)
    {
        _index = value;
    }

    /**
     * Получить дату начала.
     */
    public final Date getStartDate()
    {
        return DateValue.toDate(getStartDateCopy());
    }

    /**
     * Получить дату начала.
     */
    DateValue getStartDateCopy()
    {
        return _startDate.copy();
    }

    /**
     * Задать дату начала.
     *
     * @param value Значение даты начала
     */
    void setStartDate(DateValue value)
    {
        _startDate = value.copy();
    }

    /**
     * Получить дату окончания.
     */
    DateValue getEndDateCopy()
    {
        return _endDate.copy();
    }

    /**
     * Задать дату окончания.
     *
     * @param value Значение даты окончания
     */
    void setEndDate(DateValue value)
    {
        _endDate = value.copy();
    }

    /**
     * Получить ограничение количества сохраняемых вариантов.
     */
    public final int getLimit()
    {
        return _limit;
    }


    /**
     * Устанавливает ограничение количества вариантов которые нужно хранить.
     * Если в настройках дерева режим ограничения равен 0, то используется значение 6.
     *
     * @param value Количество вариантов.
     */
    public final void setLimit(int value)
    {

        if ((getTree() != null && getTree().getSettings() != null && getTree().getSettings().getInteger(CellTypes.LIMIT_MODE.getKey()).intValue() == 0))
        {
            // Сброс значения к значению по умолчанию - 6
            _limit = 6;
            syncField(1);
        }
        else
        {
            // Установить заданное значение
            _limit = value;
            syncField(1);
        }
    }

    /**
     * Получить ссылку на предыдущую редакцию зависимого. Метод предназначен для внутреннего использования.
     * <b>Не используйте этот метод в коде, написанном самостоятельно!</b>
     *
     * @return Значение ссылки на предыдущую редакцию зависимого
     */
    Decimal getPreviousLink()
    {
        return _previousLink;
    }

    /**
     * Присоединить ссылку на предыдущую редакцию зависимого. Метод предназначен для внутреннего использования.
     * <b>Не используйте этот метод в коде, написанном самостоятельно!</b>
     *
     * @param previous Ссылка на предыдущую редакцию зависимого
     */
    void attachPreviousLink(Decimal previous)
    {
        previous.copyFrom(_previousLink);

        syncField(0);
    }

    /**
     * Получить признак того, что дата начала равна минимальной стартовой дате.
     */
    private boolean startsAtEpoch()
    {
        return DateValue.areEqual(getStartDateCopy(), minDate);
    }

    /**
     * Получить признак того, что текущая редакция перекрывает заданную дату.
     *
     * @param date Дата
     *
     * @return Признак того, что текущая редакция перекрывает заданную дату
     */
    private boolean overlaps(DateValue date)
    {
        return DateValue.greaterThanOrEqual(date, getStartDateCopy()) && DateValue.lessThan(date, getEndDateCopy());
    }

    /**
     * Синхронизировать поле.
     *
     * @param index Индекс поля
     */
    private void syncField(int index)
    {
        // Значения записываются в настройки дерева только для ревизии с индексом 0
        if (getIndex() != 0 || getTree() == null || getTree().getSettings() == null)
            return;

        Revision rev = this;

        switch(index)
        {
            case 0:
                getTree().getSettings().setValue(CellTypes.PREVIOUS_LINK.getKey(), rev.getPreviousLink().copy());
                break;
            case 1:
                getTree().getSettings().setValue(CellTypes.LIMIT.getKey(), Integer.valueOf(rev.getLimit()));
                break;
            case 2:
                getTree().getSettings().setValue(CellTypes.DEPENDENT_LINK.getKey(), rev.getDependentLink().copy());
                break;
            case 3:
                getTree().getSettings().setValue(CellTypes.VERSION.getKey(), Integer.valueOf(rev.getVersion()));
                break;
            case 4:
                getTree().getSettings().setValue(CellTypes.OWNER_LINK.getKey(), rev.getOwnerLink().copy());
                break;
            default:
                throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}), Integer.valueOf(index), null);
        }
    }
}
