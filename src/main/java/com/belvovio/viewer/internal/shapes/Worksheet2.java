package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StringComparer;
import com.belvovio.viewer.internal.util.SystemColors;
import com.belvovio.viewer.internal.cells.api.shapes.platform.system.ByteConverter2;
import com.belvovio.viewer.internal.cells.api.shapes.platform.system.ColorInfo;
import com.belvovio.viewer.internal.cells.api.shapes.platform.system.Disposer;
import com.belvovio.viewer.internal.cells.api.shapes.platform.system.Drawable;
import com.belvovio.viewer.internal.cells.api.shapes.platform.system.StringBuilderUtils;
import com.belvovio.viewer.internal.cells.api.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.cells.api.shapes.platform.system.io.ByteStream;

import java.util.ArrayList;

/**
 * Рабочий лист.
 */
public class Worksheet2 implements Drawable {

    @Override
    public void dispose() {
        filterSettings = null;

        // Cells are the only member disposed explicitly; the rest are just released. cellContext
        // is final and stays set.
        if (cells != null) {
            cells.dispose();
        }
        cells = null;
        rangeGroups = null;
        conditionalFormats = null;
        rangeInfo = null;
        this.imageBytes = null;
        fallbackName = null;
        pageOptions = null;
        printOptions = null;
        columnWidths = null;
        shapes = null;
        charts = null;
        outlines = null;
        protection = null;
        pixelBlocks = null;
        dataConnections = null;
        sparklines = null;
        cellRanges = null;
        views = null;
        extraData = null;
        drawingObjects = null;
        hyperlinks = null;
        workbook = null;
        palette = null;
        drawingShapes = null;
        formulas = null;
        dataValidations = null;
        scenarios = null;
        tables = null;
        rows = null;
        mergedCells = null;
        protectedRanges = null;
        sortStates = null;
        printSettings = null;

        Disposer.dispose(this);
    }

    private int sheetType = 1;
    private String sheetName;
    String codeName;
    private CellGrid cells;
    final StyleFlags2 cellContext;
    ProtectionSettings protection;

    RenderContext2 workbook;
    FormFieldList hyperlinks;
    FillFactory drawingObjects;
    ArrayList views;
    TableCollection charts;
    PivotTableCollection pivotTables = null;
    int sheetId;
    /**
     * Порядковый номер листа.
     */
    int index;
    HyperlinkCollection conditionalFormats;
    private GraphicsState filterSettings;
        boolean selectedFlag = false;
    short flags;
        private byte visibility;
        Point2 drawing;
    OutlineGroup extraData = null;
    SeriesCollection2 mergedCells;
    private ShapeCollection formulas;
    CommentCollection dataValidations;
    private ObjectCollection sortStates;
    private ShapeCollection3 protectedRanges;
    private CategoryList scenarios;
    private ItemCollection5 tables;
    ShapeCollection2 rows;
    FieldCollection2 printSettings;
    ControlCollection pageBreaks;
        private DataValidationCollection cellRanges;
    private AllowEditRangeList rangeInfo;
    BlockList shapes;
        private ViewFlags outlines;
    BitFlags palette;
    String fallbackName;
    double[] columnWidths;
    private ArrayList pixelBlocks;
    private byte[] imageBytes;
        RuleSet rangeGroups;
    private ArrayList drawingShapes;
    private AttributeNode pageOptions;
    private CellCollection2 sparklines;
    ViewOptions printOptions;
    EntryCollection2 dataConnections;
        CellCollection oleObjects;

    /**
     * Получает параметры защиты рабочего листа, создавая их при необходимости.
     *
     * @return Параметры защиты.
     */
    public ProtectionSettings getProtection() {
        if (protection == null) {
            protection = new ProtectionSettings();
        }
        return protection;
    }

    /**
     * Усанавливает кодовое имя листа.
     *
     * @param value Кодовое имя листа.
     */
    public void setCodeName(String value) {
        this.codeName = value;
    }

    /**
     * Получает состояние представления листа.
     *
     * @return Состояние представления.
     */
    public ViewState getViewState() {
        return getView().viewState;
    }

    /**
     * Конструктор класса <see cref="Worksheet2"/>.
     *
     * @param workbook Рабочая книга.
     */
    Worksheet2(RenderContext2 workbook) {
        this.workbook = workbook;
        // index is the sheet count at construction time, which is the next position after the
        // existing sheets.
        index = workbook.getCount();
        // The counter is bumped before it is read, so ids start at 1 and each constructor call
        // gets a new one.
        workbook.sheetCounter++;
        sheetId = workbook.sheetCounter;

        formulas = new ShapeCollection(this);
        dataValidations = new CommentCollection(this);
        // 1217 is below 8192, so the zero-display bit and the right-to-left bit both start
        // cleared.
        flags = 1217;
        conditionalFormats = new HyperlinkCollection(this);
        cells = new CellGrid(this);
        cellRanges = new DataValidationCollection(this);
        rangeInfo = new AllowEditRangeList(this);
        outlines = new ViewFlags();
        sheetName = "";
        palette = new BitFlags(false);
        palette.setAutomatic(true);
        ColorInfo colorInfo = ColorInfo.create();
        codeName = "{" + StringBuilderUtils.build(colorInfo) + "}";
        cellContext = new StyleFlags2(this);
        // initViews creates the single view that getView reads at index 0, so the view accessors
        // fail until it has run.
        initViews();
    }

    /**
     * Конструктор класса <see cref="Worksheet2"/>.
     *
     * @param workbook Рабочая книга.
     * @param name     Имя листа.
     */
    Worksheet2(RenderContext2 workbook, String name) {
        // Same setup as the one-argument constructor, except the name is stored as given, without
        // validation.
        this.workbook = workbook;
        index = workbook.getCount();
        workbook.sheetCounter++;
        sheetId = workbook.sheetCounter;

        formulas = new ShapeCollection(this);
        dataValidations = new CommentCollection(this);
        flags = 1217;
        conditionalFormats = new HyperlinkCollection(this);
        cells = new CellGrid(this);
        cellRanges = new DataValidationCollection(this);
        rangeInfo = new AllowEditRangeList(this);
        outlines = new ViewFlags();
        sheetName = name;
        palette = new BitFlags(false);
        palette.setAutomatic(true);
        ColorInfo colorInfo = ColorInfo.create();
        codeName = "{" + StringBuilderUtils.build(colorInfo) + "}";
        cellContext = new StyleFlags2(this);
        initViews();
    }

    /**
     * Получает рабочую книгу.
     *
     * @return Рабочая книга.
     */
    Workbook2 getWorkbook() {
        return workbook.getWorkbook();
    }

    /**
     * Получает настройки рабочей книги.
     *
     * @return Настройки рабочей книги.
     */
    public Workbook2 getWorkbookSettings() {
        return workbook.getWorkbook();
    }

    /**
     * Получает, представляет доступ ко всем ячейкам на данном рабочем листе книги.
     *
     * @return Ячейки.
     */
    public CellGrid getCells() {
        return cells;
    }

    /**
     * Получает гиперссылки.
     *
     * @return Гиперссылки.
     */
    public FormFieldList getHyperlinks() {
        if (hyperlinks == null) {
            hyperlinks = new FormFieldList();
        }
        return hyperlinks;
    }

    /**
     * Получает графические объекты.
     *
     * @return Графические объекты.
     */
    public FillFactory getDrawingObjects() {
        if (drawingObjects == null) {
            drawingObjects = new FillFactory(this);
        }
        return drawingObjects;
    }

    /**
     * Удаление данных, выходящих за границы рабочего листа.
     */
    void trimOutOfRangeData() {
        // Cuts content down to a grid of 65536 rows (0 to 65535) and 256 columns (0 to 255). The
        // loops run backwards, so removing entry i does not shift entries not yet visited.
        cells.resetState();
        if (rows != null) {
            for (int i = getRows().getCount() - 1; i >= 0; i--) {
                Shape shape = getRows().shapeAt(i);
                // Type 25 shapes are comments. One anchored past row 0xFFFF or column 0xFF is
                // removed.
                if (shape.getShapeType() == 25) {
                    CommentInfo commentShape = ((CommentShape) shape).getComment();
                    if (commentShape.getRow() > 0xFFFF || commentShape.getColumn() > 0xFF) {
                        getRows().removeAndCleanup(shape);
                    }
                } else if (shape.getShapeType() == 5) {
                    GroupShape layerNode = (GroupShape) shape;
                    AlternateContent vmlElement = layerNode.getTarget();
                    // Group shapes whose target type lies between 73 and 80 are removed outright,
                    // whatever their position.
                    switch (vmlElement.getType()) {
                        case 73:
                        case 74:
                        case 75:
                        case 76:
                        case 77:
                        case 78:
                        case 79:
                        case 80:
                            getRows().removeAndCleanup(shape);
                            break;
                    }
                }
            }
        }
        if (conditionalFormats != null && conditionalFormats.getCount() > 0) {
            for (int i = conditionalFormats.getCount() - 1; i >= 0; i--) {
                CellRange range = conditionalFormats.getHyperlink(i).getRange();
                if (range.startRow > 0xFFFF || range.startColumn > 0xFF) {
                    conditionalFormats.removeAt(i);
                } else if (range.endRow > 0xFFFF){
                    range.endRow = 0xFFFF;
                    if (range.endColumn > 0xFF) {
                        range.endColumn = 0xFF;
                    }
                    conditionalFormats.getHyperlink(i).setRange(range);
                } else if (range.endColumn > 0xFF) {
                    range.endColumn = 0xFF;
                    conditionalFormats.getHyperlink(i).setRange(range);
                }
            }
        }
        getView().normalize();
        if (cellRanges != null && cellRanges.getCount() > 0) {
            for (int i = cellRanges.getCount() - 1; i >= 0; i--) {
                CellRangeHolder range = (cellRanges.getValidation(i)).range;
                // Rows 65536 to 1048575 and columns 256 to 16383 are cut from each range. A range
                // with nothing left is removed together with its validation.
                range.clipRows(65536, 1048575, null);
                range.clipColumns(256, 16383, null);
                if (range.getCount() == 0) {
                    cellRanges.removeAt(i);
                }
            }
        }
        if (rangeGroups != null && rangeGroups.getCount() > 0) {
            for (int i = rangeGroups.getCount() - 1; i >= 0; i--) {
                CellRangeHolder range = (rangeGroups.getRule(i)).range;
                // Rule sets are trimmed the same way as validations.
                range.clipRows(65536, 1048575, null);
                range.clipColumns(256, 16383, null);
                if (range.getCount() == 0) {
                    rangeGroups.removeAt(i);
                }
            }
        }
    }

    /**
     * Получает тип рабочего листа.
     *
     * @return Тип рабочего листа.
     */
    public int getType() {
        return sheetType;
    }

    /**
     * Усанавливает тип рабочего листа.
     *
     * @param value Тип рабочего листа.
     */
    public void setType(int value) {
        sheetType = value;
    }

    /**
     * Получает имя рабочего листа.
     *
     * @return Имя рабочего листа.
     */
    public String getName() {
        return sheetName;
    }

    /**
     * Усанавливает имя рабочего листа.
     *
     * @param value Имя рабочего листа.
     */
    public void setName(String value) {
        // Null or empty names are ignored silently, not rejected. validateName runs before any
        // reference is rewritten, so an invalid name throws with everything left unchanged.
        if (StringUtils.isNullOrEmpty(value)) {
            return;
        }

        // устанавливает новое имя
        String newName = validateName(value);

        // обновление ссылок на ячейки с устаревшим именем
        for (int i = 0; i < workbook.getCount(); i++) {
            Worksheet2 worksheet = workbook.getSheet(i);
            for (Chart chart : (Iterable<Chart>)worksheet.formulas) {
                String formula = chart.getFormula();
                if (formula != null) {
                    int j = formula.indexOf("!");
                    if (j != -1) {
                        // The text before the first '!' is the sheet prefix, and substring(j)
                        // keeps the '!' and the rest. For example, renaming Sheet1 to Data turns
                        // Sheet1!A1 into Data!A1. The prefix match ignores case.
                        String substring = formula.substring(0, 0 + j);
                        if (StringComparer.equalsIgnoreCase(substring, sheetName)) {
                            substring = formula.substring(j);
                            chart.setFormula(newName + substring);
                        }
                    }
                }
            }

            // замена адреса в гиперссылках
            String oldQuotedHyperString = "'" + sheetName + "'!";
            // Addresses that start with a quote, such as 'Sheet 1'!B2, are rewritten in the quoted
            // form. Other addresses are rewritten with the bare name followed by '!'.
            String newQuotedHyperString = "'" + newName + "'!";
            for (Hyperlink hyperlink : (Iterable<Hyperlink>)worksheet.getConditionalFormats()) {
                String address = hyperlink.address;
                if (address != null && address.indexOf('!') != -1) {
                    if ((address.charAt(0) == '\'')) {
                        hyperlink.address = StringUtils.replace(address, oldQuotedHyperString, newQuotedHyperString);
                    } else {
                        hyperlink.address = StringUtils.replace(address, sheetName + "!", newName + "!");
                    }
                }
            }
        }

        // The new name is stored only after the loop, because every comparison above must see the
        // old name.
        sheetName = newName;
        workbook.invalidate();
        workbook.refreshAll();
    }

    /**
     * Очистка имени листа.
     *
     * @param name        Имя листа.
     * @param throwErrors Признак выброса исключений в негативных случаях.
     */
    String sanitizeName(String name, boolean throwErrors) {
        // With throwErrors set, every problem raises FormatException2. Without it, the name is
        // repaired: it is cut to 31 characters, each forbidden character is replaced by '_', and a
        // clash with another sheet falls back to the current name. For example, a/b becomes a_b.
        if (name.length() >= 32) {
            if (throwErrors) {
                throw new FormatException2(6, "The max length of the sheet name is 31");
            }
            name = name.substring(0, 31);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            switch (name.charAt(i)) {
                case ':':
                case '\\':
                case '/':
                case '?':
                case '*':
                case '[':
                case ']':
                    if (throwErrors) {
                        throw new FormatException2(6, "Worksheet name could not contain any following characters :  : \\ / ? * [  or ]");
                    }
                    builder.append('_');
                    break;
                default:
                    builder.append(name.charAt(i));
                    break;
            }
        }
        // When throwErrors is set, any forbidden character has already thrown, so the name is kept
        // exactly as given.
        if (!throwErrors) {
            name = StringBuilderUtils.build(builder);
        }
        // Renaming to the current name in a different case skips the clash check. This sheet
        // itself is never counted as a clash.
        if (!StringComparer.equalsIgnoreCase(name, sheetName)) {
            for (int i = 0; i < workbook.getCount(); i++) {
                if (workbook.getSheet(i) != this) {
                    Worksheet2 worksheet2 = workbook.getSheet(i);
                    if (StringComparer.equalsIgnoreCase(worksheet2.getName(), name)) {
                        if (throwErrors) {
                            throw new FormatException2(6, "The same worksheet name already exists");
                        }
                        name = getName();
                        break;
                    }
                }
            }
        }
        return name;
    }

    /**
     * Проверка правильность нового имени листа.
     *
     * @param name Имя листа, который нужно проверить.
     * @return Проверенное имя.
     */
    String validateName(String name) {
        // Names of 32 or more characters fail; 31 is the longest accepted.
        if (name.length() >= 32) {
            throw new FormatException2(6, "The max length of the sheet name is 31");
        }
        for (int i = 0; i < name.length(); i++) {
            switch (name.charAt(i)) {
                case ':':
                case '\\':
                case '/':
                case '?':
                case '*':
                case '[':
                case ']':
                    throw new FormatException2(6, "Worksheet name could not contain any following characters :  : \\ / ? * [  or ]");
            }
        }
        // This loop does not skip this sheet, but it runs only when the name differs from the
        // current one ignoring case, so this sheet cannot match.
        if (!StringComparer.equalsIgnoreCase(name, sheetName)) {
            for (int i = 0; i < workbook.getCount(); i++) {
                Worksheet2 worksheet2 = workbook.getSheet(i);
                if (StringComparer.equalsIgnoreCase(worksheet2.getName(), name)) {
                    throw new FormatException2(6, "The same worksheet name already exists");
                }
            }
        }
        return name;
    }

    /**
     * Усанавливает имя рабочего листа.
     *
     * @param name Имя рабочего листа.
     */
    void setNameQuiet(String name) {
        sheetName = name;
    }

    /**
     * Инициализация представлений рабочего листа.
     */
    private void initViews() {
        views = new ArrayList<>();
        PaintData view = new PaintData(this);
        views.add(view);
    }

    /**
     * Получает представление.
     */
    PaintData getView() {
        return (PaintData)views.get(0);
    }

    /**
     * Получает сетку на рабочем листе.
     */
    public boolean isShowGridlines() {
        return getView().isShowGridlines();
    }

    /**
     * Получает подписи строк на рабочем листе.
     */
    public boolean isShowRowHeaders() {
        return getView().isShowRowHeaders();
    }

    /**
     * Усанавливает подписи строк на рабочем листе.
     *
     * @param value Подписи строк на рабочем листе.
     */
    public void setShowRowHeaders(boolean value) {
        getView().setShowRowHeaders(value);
    }

    /**
     * Получает подписи столбцов на рабочем листе.
     */
    public boolean isShowColumnHeaders() {
        return getView().isShowColumnHeaders();
    }

    /**
     * Усанавливает подписи столбцов на рабочем листе.
     *
     * @param value Подписи столбцов на рабочем листе.
     */
    public void setShowColumnHeaders(boolean value) {
        getView().setShowColumnHeaders(value);
    }

    /**
     * Получает признак "Нумерация относительна вида".
     *
     * @return Признак "Нумерация относительна вида".
     */
    boolean isZoomedView() {
        return getView().isZoomedView();
    }

    /**
     * Усанавливает признак "Нумерация относительна вида".
     *
     * @param value Признак "Нумерация относительна вида".
     */
    void setZoomedView(boolean value) {
        getView().setZoomedView(value);
    }

    /**
     * Получает признак "Обведение текста структурными границами".
     */
    public boolean isShowOutlineSymbols() {
        return getView().isShowOutlineSymbols();
    }

    /**
     * Усанавливает признак "Обведение текста структурными границами".
     *
     * @param value Признак "Обведение текста структурными границами".
     */
    public void setShowOutlineSymbols(boolean value) {
        getView().setShowOutlineSymbols(value);
    }

    /**
     * Получает признак "Отображение формул".
     */
    public boolean isShowFormulas() {
        return getView().isShowFormulas();
    }

    /**
     * Усанавливает признак "Отображение формул".
     *
     * @param value Признак "Отображение формул".
     */
    public void setShowFormulas(boolean value) {
        getView().setShowFormulas(value);
    }

    /**
     * Получает признак "Отображение линеек".
     */
    public boolean isShowRulers() {
        return getView().isShowRulers();
    }

    /**
     * Усанавливает признак "Отображение линеек".
     *
     * @param value Признак "Отображение линеек".
     */
    public void setShowRulers(boolean value) {
        getView().setShowRulers(value);
    }

    /**
     * Получает признак "Лист является выделенным".
     */
    public boolean isSelectedView() {
        return getView().isSelected();
    }

    /**
     * Усанавливает признак "Лист является выделенным".
     *
     * @param value Признак "Лист является выделенным".
     */
    public void setSelected(boolean value) {
        getView().setSelected(value);
    }


    public void setPanes(int x1, int y1, int x2, int y2) {
        getView().setPanes(x1, y1, x2, y2);
    }

    /**
     * Получает коллекцию диаграмм.
     *
     * @return Коллекция диаграмм.
     */
    TableCollection peekCharts() {
        // Returns null when no charts have been created yet; getCharts creates them.
        return charts;
    }

    /**
     * Получает коллекцию диаграмм.
     *
     * @return Коллекция диаграмм.
     */
    public TableCollection getCharts() {
        if (charts == null) {
            charts = new TableCollection(this);
        }
        return charts;
    }

    PivotTableCollection getPivotTables() {
        if (pivotTables == null) {
            pivotTables = new PivotTableCollection(this);
        }
        return pivotTables;
    }

    /**
     * Получает код листа.
     *
     * @return Код листа.
     */
    public int getSheetId() {
        return sheetId;
    }

    /**
     * Усанавливает код листа.
     *
     * @param value Код листа.
     */
    public void setSheetId(int value) {
        this.sheetId = value;
        // The counter only grows, so sheets created later get ids above any id set here. For
        // example, setting 10 while the counter is 3 makes the next new sheet 11.
        if (value > workbook.sheetCounter) {
            workbook.sheetCounter = value;
        }
    }

    /**
     * Получает пользовательская ширину индексированных столбцов.
     *
     * @return Пользовательская ширину индексированных столбцов.
     */
    public PageCellList getColumnStore() {
        return cells.getColumnStore();
    }

    /**
     * Получает пользовательская ширину индексированных строк.
     *
     * @return Пользовательская ширину индексированных строк.
     */
    public PageBreakCollection2 getRowStore() {
        return cells.getRowStore();
    }

    /**
     * Получает коллекцию гиперссылок.
     *
     * @return Коллекция гиперссылок.
     */
    public HyperlinkCollection getConditionalFormats() {
        return conditionalFormats;
    }

    /**
     * Копирования данных листа.
     *
     * @param sheet Лист, данные которого нужно скопировать.
     */
    public void copyFrom(Worksheet2 sheet) throws Exception {
        copyFromWithOptions(sheet, null);
    }

    /**
     * Копирование данных с дополнительными опциями.
     *
     * @param sheet       Исходный лист.
     * @param copyOptions Параметры копирования листа.
     */
    public void copyFromWithOptions(Worksheet2 sheet, CopyContext copyOptions) throws Exception {
        // A null source, or copying a sheet onto itself, does nothing.
        if (sheet == null) {
            return;
        }
        if (this == sheet) {
            return;
        }
        CopyContext copyDetail = copyOptions;
        if (copyDetail == null) {
            copyDetail = new CopyContext();
        }
        copyDetail.init(sheet, this);
        copyDetail.setLevel(0);
        // The target's cells, validations, edit ranges and outlines are replaced with fresh empty
        // ones before anything is copied, so earlier content is dropped.
        cells = new CellGrid(this);
        cellRanges = new DataValidationCollection(this);
        rangeInfo = new AllowEditRangeList(this);
        outlines = new ViewFlags();
        // This tests the target's own type, which is overwritten from the source inside the block.
        // A type 2 target skips the whole block and keeps type 2.
        if (sheetType != 2) {
            if (copyDetail.hasOffset()) {
                copyDetail.setOffset(0);
            }
            if (copyDetail.isFullCopy() || copyDetail.isCopyHyperlinks()) {
                if (sheet.hyperlinks != null) {
                    hyperlinks = new FormFieldList();
                    hyperlinks.copyFrom(this, sheet.hyperlinks, copyDetail);
                }
            }
            if (sheet.charts != null) {
                charts = new TableCollection(this);
                charts.copyFrom(sheet.charts, copyDetail);
            }
            if (sheet.sparklines != null) {
                sparklines = new CellCollection2(this);
                sparklines.copyFrom(sheet.sparklines);
            }
            sheetType = sheet.sheetType;
            if (sheet.filterSettings != null) {
                getFilterSettings().copyFrom(sheet.filterSettings, copyOptions);
            } else {
                filterSettings = null;
            }
            if (sheet.rangeGroups != null) {
                rangeGroups = new RuleSet(this);
                rangeGroups.copyFrom(sheet.rangeGroups, copyDetail);
            } else {
                rangeGroups = null;
            }
            if (sheet.cellRanges.getCount() > 0) {
                cellRanges.clear();
                cellRanges.copyValidations(sheet.cellRanges, copyDetail);
            }
            if (sheet.rangeInfo.getCount() > 0) {
                rangeInfo.clear();
                rangeInfo.copyFrom(sheet.rangeInfo);
            }
            // A copy within the same workbook that is not a full copy takes over the active tab if
            // the source was the active sheet.
            if (!copyDetail.isFullCopy() && (workbook == sheet.workbook) && workbook.getActiveSheetIndex() == sheet.getIndex()) {
                workbook.setActiveSheet(getIndex());
            }
            if (sheet.protection != null) {
                protection = new ProtectionSettings();
                protection.copyFrom(sheet.protection);
            } else {
                protection = null;
            }
            cells.copyFrom(sheet.cells, copyDetail);
            if (sheet.conditionalFormats.getCount() > 0) {
                conditionalFormats.copyFrom(sheet.conditionalFormats, copyDetail);
            }
            if (sheet.drawingObjects != null && sheet.drawingObjects.getCount() != 0) {
                drawingObjects = new FillFactory(this);
                getDrawingObjects().copyFrom(sheet.drawingObjects, copyDetail);
            } else {
                drawingObjects = null;
            }
            // The source's outline object is shared, not copied, and the fresh one made above is
            // discarded.
            outlines = sheet.outlines;
            if (sheet.oleObjects != null) {
                getOleObjects().appendCells(sheet.oleObjects);
            }
        }
        copyViews(sheet);
        // Outside a full copy, the target stays selected only if it is the active sheet.
        if (!copyDetail.isFullCopy() && index != workbook.getActiveSheetIndex()) {
            setSelected(false);
        }
        // A hidden source copied into a one-sheet workbook is made visible and active, because a
        // workbook needs at least one visible sheet.
        if (!sheet.isVisible() && workbook.getCount() == 1) {
            setVisible(true);
            workbook.setActiveSheet(0);
        }
        // copyDependents clears the target's contents before copying.
        copyDependents(sheet, copyDetail);
        if (sheet.pageOptions != null) {
            pageOptions = new AttributeNode();
            pageOptions.copyFrom(sheet.pageOptions);
        }
        // A full copy keeps the source's sheet id and fallback name and shares its extra data
        // object. Otherwise the fallback name is regenerated wherever it would clash.
        if (copyDetail.isFullCopy()) {
            sheetId = sheet.sheetId;
            fallbackName = sheet.fallbackName;
            if (sheet.extraData != null) {
                extraData = sheet.extraData;
            }
        } else {
            if (sheet.workbook == workbook) {
                if (workbook.getWorkbook().isShowRulers()) {
                    VbaProject vbaSettings = workbook.getVbaProject();
                    if (vbaSettings != null) {
                        // The module named after the source's fallback name is renamed to this
                        // sheet's fallback name, which getFallbackName generates if needed.
                        vbaSettings.renameModule(sheet.getFallbackName(), getFallbackName());
                    }
                }
                if (sheet.extraData != null && extraData == null) {
                    extraData = new OutlineGroup();
                }
                if (fallbackName == null && !StringUtils.isNullOrEmpty(sheet.fallbackName)) {
                    fallbackName = getFallbackName();
                }
            } else {
                // Across workbooks, the source's fallback name is kept unless another sheet here
                // already holds it.
                Worksheet2 worksheet2 = workbook.findSheetByFallbackName(sheet.fallbackName);
                if (worksheet2 != null && worksheet2 != this) {
                    fallbackName = getFallbackName();
                } else {
                    fallbackName = sheet.fallbackName;
                }
            }
        }
    }

    /**
     * Visibility, tab color, flags and image data are taken from the source; pixelBlocks and
     * imageBytes are shared with it, not copied. Views whose index is not below the workbook's
     * attribute count are dropped.
     */
    private void copyViews(Worksheet2 sheet) {
        visibility = sheet.visibility;
        palette.copyFrom(sheet.palette);
        flags = sheet.flags;
        pixelBlocks = sheet.pixelBlocks;
        imageBytes = sheet.imageBytes;
        views.clear();
        for (PaintData view : (ArrayList<PaintData>)sheet.views) {
            if (view.index >= workbook.getWorkbook().getSettings().attributes.size()) {
                continue;
            }
            PaintData worksheetView = new PaintData(this);
            worksheetView.copyFrom(view);
            views.add(worksheetView);
        }
    }

    /**
     * Очистка всех ячеек.
     */
    public void clearAllCells() throws Exception {
        // Rows 0 to 1048575 and columns 0 to 16383 cover the whole grid.
        new CellClearer().clear(cells, 0, 1048575, 0, 16383, null);
    }

    /**
     * Очистка ячеек согласно настругам.
     *
     * @param settings Настройки.
     */
    public void clearCellsWithOptions(PrintSettings settings) throws Exception {
        new CellClearer().clear(cells, 0, 1048575, 0, 16383, settings);
    }

    /**
     * Очистка выбранных столбцов во всех строках.
     *
     * @param startColumn Первый столбец выбора.
     * @param endColumn   Последний столбец выбора.
     * @param settings    Настройки очистки.
     */
    public void clearRowRange(int startColumn, int endColumn, PrintSettings settings) throws Exception {
        // Only the columns are checked, because the row range is always the full height.
        BitMaskUtil.checkColumn(startColumn);
        BitMaskUtil.checkColumn(endColumn);
        new CellClearer().clear(cells, 0, 1048575, startColumn, endColumn, settings);
    }

    /**
     * Очистка выбранной области.
     *
     * @param startRow    Первая строка выбора.
     * @param startColumn Первый столбец выбора.
     * @param endRow      Последняя строка выбора.
     * @param endColumn   Последний столбец выбора.
     */
    public void clearRange(int startRow, int startColumn, int endRow, int endColumn) throws Exception {
        // Only the column bounds are validated here; the row bounds reach the clearer as given.
        BitMaskUtil.checkColumn(startColumn);
        BitMaskUtil.checkColumn(endColumn);
        new CellClearer().clear(cells, startRow, endRow, startColumn, endColumn, null);
    }

    /**
     * Очистка выбранной области с настройками.
     *
     * @param startRow    Первая строка выбора.
     * @param startColumn Первый столбец выбора.
     * @param endRow      Последняя строка выбора.
     * @param endColumn   Последний столбец выбора.
     * @param opts        Настройки очистки.
     */
    public void clearRangeWithOptions(int startRow, int startColumn, int endRow, int endColumn, PrintSettings opts) throws Exception {
        BitMaskUtil.checkColumn(startColumn);
        BitMaskUtil.checkColumn(endColumn);
        new CellClearer().clear(cells, startRow, endRow, startColumn, endColumn, opts);
    }

    /**
     * Очистка строк от первой до последней существующей.
     *
     * @param o Настройки.
     */
    public void clearRowsToEnd(PrintSettings o) throws Exception {
        // When no rows are stored, nothing is done and o is left unchanged. Otherwise o is
        // modified, so it must not be null, and toEnd and entireRows stay set on the caller's
        // object afterwards.
        if (cells.getRowList().getCount() == 0) {
            return;
        }
        o.toEnd = true;
        o.entireRows = true;
        // The index of the last stored row bounds the clear.
        Row lastRow = cells.getRowList().getRowAt(cells.getRowList().getCount() - 1);
        RangeClearer.clear(cells, 0, lastRow.getIndex(), 0, 16383, o);
    }

    /**
     * Очистка выбранных строк.
     *
     * @param startRow Первая строка выбора.
     * @param endRow   Последняя строка выбора.
     * @param o        Настройки.
     */
    public void clearRows(int startRow, int endRow, PrintSettings o) throws Exception {
        BitMaskUtil.checkRow(startRow);
        BitMaskUtil.checkRow(endRow);
        // This sets entireRows on the caller's object, so it stays set after return.
        o.entireRows = true;
        RangeClearer.clear(cells, startRow, endRow, 0, 16383, o);
    }

    public CellStorage getCellStorage() {
        // A type 2 sheet with at least one item takes its storage from the first item; otherwise
        // the cell grid supplies it.
        if (sheetType == 2 && formulas.getCount() > 0) {
            return formulas.getItem(0).getCellStorage();
        }
        return cells.getPageSettings();
    }

    /**
     * Получает коллекцию фильтров.
     *
     * @return Фильтры.
     */
    public GraphicsState getFilterSettings() {
        if (filterSettings == null) {
            filterSettings = new GraphicsState(this, this);
        }
        return filterSettings;
    }

    /**
     * Получает признак применения автофильтра.
     *
     * @return Признак применения автофильтра.
     */
    public boolean hasAutoFilter() {
        // Unlike getFilterSettings, this never creates filter settings.
        if (filterSettings == null) {
            return false;
        }
        return filterSettings.getCount() != 0;
    }

    /**
     * Проверяет доступность группировки в другую сторону.
     *
     * @return Признак возможности группировки справа налево.
     */
    boolean checkRightToLeft() {
        // Reads the same bit as isRightToLeft.
        return ((flags & 16384) != 0);
    }

    /**
     * Получает признак, рабочий лист является панорамой справа налево (RTL).
     *
     * @return Признак, рабочий лист является панорамой справа налево (RTL).
     */
    public boolean isRightToLeft() {
        return ((flags & 16384) != 0);
    }

    /**
     * Усанавливает признак, рабочий лист является панорамой справа налево (RTL).
     *
     * @param value Признак, рабочий лист является панорамой справа налево (RTL).
     */
    public void setRightToLeft(boolean value) {
        if (value) {
            flags |= 16384;
        } else {
            // -16385 is the complement of 16384, so only the right-to-left bit is cleared.
            flags &= -16385;
        }
    }

    /**
     * Получает признак, должны ли нулевые значения быть скрыты.
     *
     * @return Признак, должны ли нулевые значения быть скрытыт.
     */
    public boolean isShowZeros() {
        return ((flags & 8192) != 0);
    }

    /**
     * Усанавливает признак, должны ли нулевые значения быть скрыты.
     *
     * @param value Признак, должны ли нулевые значения быть скрытыт.
     */
    public void setShowZeros(boolean value) {
        if (value) {
            flags |= 8192;
        } else {
            // -8193 is the complement of 8192, so only the zero-display bit is cleared.
            flags &= -8193;
        }
    }

    /**
     * Получает видимость.
     *
     * @return Видимость.
     */
    byte getVisibilityState() {
        return this.visibility;
    }

    /**
     * Усанавливает видимость.
     *
     * @param value Видимость.
     */
    void setVisibilityState(byte value) {
        this.visibility = value;
    }

    /**
     * Получает состояние видимости рабочего листа.
     *
     * @return Состояние видимости рабочего листа.
     */
    public int getVisibility() {
        // Visibility states are 0 visible, 1 hidden and 2 very hidden (see isVeryHidden). Any
        // other stored byte reads as 0.
        switch (this.visibility) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return 0;
    }

    /**
     * Усанавливает состояние видимости рабочего листа.
     *
     * @param value Состояние видимости рабочего листа.
     */
    public void setVisibility(int value) {
        if (getVisibility() == value) {
            return;
        }
        // Showing a sheet also makes it the active sheet.
        if (value == 0) {
            this.visibility = (byte)0;
            workbook.setActiveSheet(getIndex());
        } else {
            // Hiding a visible sheet needs another visible sheet. The first visible one after this
            // sheet is preferred, then the nearest one before it. With none, FormatException2 is
            // thrown and nothing changes.
            if (this.visibility == 0) {
                int newSheetIndex = -1;
                for (int i = getIndex() + 1; i < workbook.getCount(); i++) {
                    if (workbook.getSheet(i).isVisible()) {
                        newSheetIndex = i;
                        break;
                    }
                }
                if (newSheetIndex == -1) {
                    for (int i = getIndex() - 1; i >= 0; i--) {
                        if (workbook.getSheet(i).isVisible()) {
                            newSheetIndex = i;
                            break;
                        }
                    }
                }
                if (newSheetIndex == -1) {
                    throw new FormatException2(10, "A workbook must contain at least a visible worksheet");
                }
                this.visibility = (byte)value;
                setSelected(false);
                int index = getIndex();
                if (workbook.getActiveSheetIndex() == index) {
                    // The raw setters move the active index and the first visible index to the
                    // replacement sheet.
                    workbook.setActiveIndexRaw(newSheetIndex);
                }
                if (workbook.getFirstVisibleIndex() == index) {
                    workbook.setFirstVisibleIndexRaw(newSheetIndex);
                }
            } else {
                // Switching between the two hidden states touches no other sheet.
                this.visibility = (byte)value;
            }
        }
    }

    /**
     * Получает признак видимости рабочего листа.
     *
     * @return Признак видимости рабочего листа.
     */
    public boolean isVisible() {
        return this.visibility == 0;
    }

    /**
     * Усанавливает признак видимости рабочего листа.
     *
     * @param value Признак видимости рабочего листа.
     */
    public void setVisible(boolean value) {
        if (isVisible() == value) {
            return;
        }
        // Follows the same rules as setVisibility; hiding always stores state 1.
        if (value == false) {
            int newSheetIndex = -1;
            for (int i = getIndex() + 1; i < workbook.getCount(); i++) {
                if (workbook.getSheet(i).isVisible()) {
                    newSheetIndex = i;
                    break;
                }
            }
            if (newSheetIndex == -1) {
                for (int i = getIndex() - 1; i >= 0; i--) {
                    if (workbook.getSheet(i).isVisible()) {
                        newSheetIndex = i;
                        break;
                    }
                }
            }
            if (newSheetIndex == -1) {
                throw new FormatException2(10, "A workbook must contain at least a visible worksheet");
            }
            this.visibility = (byte)1;
            setSelected(false);
            if (workbook.getActiveSheetIndex() == getIndex()) {
                workbook.setActiveIndexRaw(newSheetIndex);
            }
            if (workbook.getFirstVisibleIndex() == getIndex()) {
                workbook.setFirstVisibleIndexRaw(newSheetIndex);
            }
        } else {
            this.visibility = (byte)0;
            workbook.setActiveSheet(getIndex());
        }
    }

    /**
     * Усанавливает состояние видимости рабочего листа.
     *
     * @param value  Признак видимости рабочего листа.
     * @param column Состояние видимости рабочего листа.
     */
    void setVisibilityFlags(boolean value, boolean column) {
        if (value) {
            this.visibility = (byte)0;
        } else if (column) {
            this.visibility = (byte)2;
        } else {
            this.visibility = (byte) 1;
        }
    }

    /**
     * Получает признак скрытого рабочего листа, не видимый из пользовательского интерфейса.
     *
     * @return Признак скрытого рабочего листа, не видимый из пользовательского интерфейса.
     */
    boolean isVeryHidden() {
        return this.visibility == 2;
    }

    /**
     * Получает drawing generator.
     *
     * @return Drawing generator.
     */
    Point2 getDrawing() {
        if (drawing == null) {
            drawing = new Point2(this);
        }
        return drawing;
    }

    /**
     * Очистка содержимого рабочего листа.
     */
    public void clearContents() {
        // Only collections that already exist are cleared; none is created here.
        if (this.rows != null) {
            this.rows.clearShapes();
        }
        if (sortStates != null) {
            this.sortStates.clear();
        }
        if (dataValidations != null) {
            this.dataValidations.clear();
        }
        if (formulas != null) {
            this.formulas.clearItems();
        }
        if (this.protectedRanges != null) {
            this.protectedRanges.clear();
        }
        if (this.scenarios != null) {
            this.scenarios.clear();
        }
        if (tables != null) {
            tables.clear();
        }
        if (rows != null) {
            rows.clear();
        }
    }

    /**
     * Очистка правил проверки данных.
     */
    public void clearDataValidations() {
        if (dataValidations != null) {
            this.dataValidations.clear();
        }
    }

    /**
     * Получает диапазоны объединенных ячеек.
     *
     * @return Диапазоны объединенных ячеек.
     */
    public SeriesCollection2 getMergedCells() {
        if (mergedCells == null) {
            mergedCells = new SeriesCollection2(this);
        }
        return mergedCells;
    }

    /**
     * Получает диаграммы или слайдеры.
     *
     * @return Диаграммы или слайдеры.
     */
    public ShapeCollection getFormulas() {
        return formulas;
    }

    /**
     * Создает глубокую копию определенной графической области рабочего листа.
     *
     * @param sheet       Исходный рабочий лист.
     * @param copyOptions Параметры.
     */
    private void copyDependents(Worksheet2 sheet, CopyContext copyOptions) throws Exception {
        clearContents();
        // A type 2 source contributes only a new chart holding a copy of its first item's series,
        // and rows and merged cells are not copied. Such a source must have at least one item.
        if (sheet.sheetType == 2) {
            Chart chart = new Chart(this);
            Chart sampleSparkline = sheet.formulas.getItem(0);
            chart.getSeries().copyFrom(sampleSparkline.getSeries(), copyOptions);
            formulas.addItem(chart);
            return;
        }
        if (sheet.rows != null && sheet.rows.getCount() != 0) {
            getRows().copyFrom(sheet.getRows(), copyOptions);
        }
        if (sheet.mergedCells != null && sheet.mergedCells.getCount() != 0) {
            getMergedCells().copyFrom(sheet.getMergedCells(), copyOptions);
        }
    }

    /**
     * Получает проверки данных для ячеек рабочего листа.
     *
     * @return Проверки данных для ячеек.
     */
    public CommentCollection getDataValidations() {
        return dataValidations;
    }

    /**
     * Получает диапазоны сортировки.
     *
     * @return Диапазоны сортировки.
     */
    public ObjectCollection getSortStates() {
        if (this.sortStates == null) {
            // Creating this collection also creates the rows collection through getRows.
            this.sortStates = new ObjectCollection(getRows());
        }
        return this.sortStates;
    }

    /**
     * Получает
     * диапазоны доступа.
     *
     * @return Диапазоны доступа.
     */
    public ShapeCollection3 getProtectedRanges() {
        if (this.protectedRanges == null) {
            this.protectedRanges = new ShapeCollection3(getRows());
        }
        return this.protectedRanges;
    }

    /**
     * Получает сценарии.
     *
     * @return Сценарии.
     */
    public CategoryList getScenarios() {
        if (this.scenarios == null) {
            this.scenarios = new CategoryList(getRows());
        }
        return this.scenarios;
    }

    /**
     * Получает таблицы.
     *
     * @return Таблицы.
     */
    public ItemCollection5 getTables() {
        if (this.tables == null) {
            this.tables = new ItemCollection5(getRows());
        }
        return this.tables;
    }

    /**
     * Получает таблицы.
     *
     * @return Таблицы.
     */
    ItemCollection5 peekTables() {
        return this.tables;
    }

    /**
     * Получает строки и столбцы.
     *
     * @return Строки и столбцы.
     */
    public ShapeCollection2 getRows() {
        if (this.rows == null) {
            this.rows = new ShapeCollection2(workbook, this, workbook.getStyleTable(), this, -1);
        }
        return this.rows;
    }

    /**
     * Получает строки и столбцы.
     *
     * @return Строки и столбцы.
     */
    ShapeCollection2 peekRows() {
        return this.rows;
    }

    /**
     * Усанавливает строки и столбцы.
     *
     * @param shapeCollection2 Строки и столбцы.
     */
    void setRows(ShapeCollection2 shapeCollection2) {
        this.rows = shapeCollection2;
    }

    /**
     * Получает,
     * настройки печати.
     *
     * @return Настройки печати.
     */
    public FieldCollection2 getPrintSettings() {
        if (null == printSettings) {
            printSettings = new FieldCollection2(this);
        }
        return printSettings;
    }

    /**
     * Получает,
     * принудительные разрывы страниц на рабочем листе.
     *
     * @return Принудительные разрывы страниц на рабочем листе.
     */
    public ControlCollection getPageBreaks() {
        if (null == pageBreaks) {
            pageBreaks = new ControlCollection(this);
        }
        return pageBreaks;
    }

    /**
     * Сбрасывает выбранные флаги защиты рабочего листа.
     *
     * @param settings 0 — все флаги,
     *                 1 — автофильтры,
     *                 2 — сводные таблицы,
     *                 3 — выбор защищенных ячеек.
     */
    private void applyProtectionFlags(int settings) {
        ProtectionSettings ps = getProtection();
        // Values other than 0 to 3 change no flag, but the settings object is still created.
        switch (settings) {
            case 0:
                ps.setAutoFilter(false);
                ps.setPivotTables(false);
                ps.setSelectLocked(false);
                break;
            case 1:
                ps.setAutoFilter(false);
                break;
            case 2:
                ps.setPivotTables(false);
                break;
            case 3:
                ps.setSelectLocked(false);
                break;
        }
    }

    /**
     * Сбрасывает флаги защиты, если защита не задана или её пароль пуст.
     *
     * @param protectedByte 0 — все флаги,
     *                      1 — автофильтры,
     *                      2 — сводные таблицы,
     *                      3 — выбор защищенных ячеек.
     */
    public void protectSheetOnce(int protectedByte) {
        // Flags are reset only when there is no protection or the low 16 bits of the password key
        // are zero. With no protection, getProtection creates settings as a side effect, so
        // afterwards the sheet holds a ProtectionSettings object.
        if (protection == null || (protection.getPasswordKeyRaw() & 0xFFFF) == 0) {
            applyProtectionFlags(protectedByte);
        }
    }

    /**
     * Снимает защиту листа.
     */
    public void unprotect() {
        unprotect(null);
    }

    /**
     * Снимает защиту листа.
     *
     * @param password Пароль.
     */
    public void unprotect(String password) {
        // Without protection there is nothing to check, so any password, null included, simply
        // returns. A wrong password throws and leaves protection in place; a correct one drops the
        // whole settings object.
        if (protection == null) {
            return;
        }
        if (!protection.checkPassword(password)) {
            throw new FormatException2(8, "Invalid password for unprotecting the worksheet.");
        }
        protection = null;
    }

    /**
     * Получает послкдовательный номер листа в рабочей книге.
     *
     * @return Послкдовательный номер листа в рабочей книге.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Указывает, имеет ли рабочий лист установленную защиту.
     *
     * @return Указывает, имеет ли рабочий лист установленную защиту.
     */
    public boolean isProtected() {
        return protection != null && !protection.isAutoFilter();
    }

    /**
     * Получает, проверки данных внутри диапазона ячеек.
     *
     * @return Проверки данных внутри диапазона ячеек.
     */
    public DataValidationCollection getCellRanges() {
        return cellRanges;
    }

    /**
     * Получает блокировку изменений в выбранном диапазоне ячеек.
     *
     * @return Блокировка изменений в выбранном диапазоне ячеек.
     */
    public AllowEditRangeList getRangeInfo() {
        return rangeInfo;
    }

    /**
     * Получает графические объекты.
     *
     * @return Графические объекты.
     */
    public BlockList getShapes() {
        if (shapes == null) {
            shapes = new BlockList(this);
        }
        return shapes;
    }

    /**
     * Получает группировку строк и столбцов.
     *
     * @return Группировка строк и столбцов.
     */
    public ViewFlags getOutlines() {
        return outlines;
    }

    /**
     * Получает первую пустую строку.
     *
     * @return Первая пустая строка.
     */
    public int getFirstBlankRow() {
        // A cached value past the last row means no blank row is left.
        if (getView().firstBlankRow > 1048575) {
            return -1;
        }
        if (cells.hasRowItems()) {
            for (Row row : (Iterable<Row>)cells.getRowList()) {
                if (!row.isEmpty() && row.getIndex() == getView().firstBlankRow && row.getIndex() < 1048575) {
                    getView().firstBlankRow++;
                }
            }
        }
        // The view caches the position, and this loop only moves it forward past used rows. It
        // returns -1 once row 1048575 is reached and still used. setFirstBlankRow writes the cache
        // without any check.
        while (cells.isRowUsed(getView().firstBlankRow)) {
            if (getView().firstBlankRow >= 1048575) {
                return -1;
            }
            getView().firstBlankRow++;
        }
        return getView().firstBlankRow;
    }

    /**
     * Усанавливает первую пустую строку.
     *
     * @param value Первая пустая строка.
     */
    public void setFirstBlankRow(int value) {
        getView().firstBlankRow = value;
    }

    /**
     * Получает первый пустой столбец.
     *
     * @return Первый пустой столбец.
     */
    public int getFirstBlankColumn() {
        if (getView().firstBlankColumn > 16383) {
            return -1;
        }
        // Same forward-only scan for columns, which ends at column 16383.
        while (cells.isColumnUsed(getView().firstBlankColumn)) {
            if (getView().firstBlankColumn >= 16383) {
                return -1;
            }
            getView().firstBlankColumn++;
        }
        return getView().firstBlankColumn;
    }

    /**
     * Усанавливает первый пустой столбец.
     *
     * @param value Первый пустой столбец.
     */
    public void setFirstBlankColumn(int value) {
        BitMaskUtil.checkColumn(value);
        getView().firstBlankColumn = value;
    }

    /**
     * Получает параметры масштабирования страницы.
     *
     * @return Параметры масштабирования страницы.
     */
    public int getPageScale() {
        return getView().getPageScale();
    }

    /**
     * Усанавливает параметры масштабирования страницы.
     *
     * @param value Параметры масштабирования страницы.
     */
    public void setPageScale(int value) {
        getView().setPageScale(value);
    }

    /**
     * Получает индекс первой строки в определенном рабочем листе.
     *
     * @return Индекс первой строки в определенном рабочем листе.
     */
    public int getTopRow() {
        return getView().topRow;
    }

    /**
     * Усанавливает индекс первой строки в определенном рабочем листе.
     *
     * @param value Индекс первой строки в определенном рабочем листе.
     */
    public void setTopRow(int value) {
        getView().topRow = value;
    }

    /**
     * Получает,
     * параметры настройки рулетки.
     *
     * @return Параметры настройки рулетки.
     */
    public boolean isShowRulersView() {
        return getView().isShowRulersView();
    }

    /**
     * Усанавливает параметры настройки рулетки.
     *
     * @param value Параметры настройки рулетки.
     */
    public void setShowRulersView(boolean value) {
        getView().setShowRulersView(value);
    }

    /**
     * Получает вкладки цвета.
     *
     * @return Вкладки цвета.
     */
    ArgbColor getTabColor() {
        // Index 64 and above means no tab color; findTabColorIndex returns 64 for an automatic
        // color.
        if (getView().tabColorIndex >= 64) {
            return ArgbColor.empty();
        }
        return workbook.getPalette().getColor(getView().tabColorIndex);
    }

    /**
     * Усанавливает вкладки цвета.
     *
     * @param value Вкладки цвета.
     */
    public void setTabColor(ArgbColor value) {
        if (SystemColors.isNullOrEmpty(value)) {
            palette.setAutomatic(true);
        } else {
            palette.setColor(2, value.toArgb());
        }
    }

    /**
     * Усанавливает индекс вкладки цвета.
     *
     * @param value Вкладки цвета.
     */
    void setTabColorIndex(int value) {
        // The same threshold of 64 switches the tab color back to automatic.
        if (value >= 64) {
            palette.setAutomatic(true);
        } else {
            palette.setColor(3, value);
        }
    }

    /**
     * Находит индекс цвета вкладки с последующим значением 64, если вкладки не присваивается цвет.
     *
     * @return Индекс цвета вкладки.
     */
    int findTabColorIndex() {
        if (palette.isAutomatic()) {
            return 64;
        }
        boolean[] found = { false };
        int color = palette.getColorIndex(workbook, 64, false, found);
        boolean value = found[0];
        return color;
    }

    /**
     * Усанавливает цвета значения.
     *
     * @param color Цвета значения.
     */
    void setTabColorValue(ArgbColor color) {
        // The color must already be in the workbook palette, and only its index is stored.
        int index = workbook.getPalette().indexOf(color);
        if (index == -1) {
            throw new FormatException2(6, "This color is not in the palette. Please add it to palette first.");
        }
        getView().tabColorIndex = index;
    }

    /**
     * Получает резервное имя листа.
     *
     * @return Резервное имя листа.
     */
    public String getFallbackName() {
        if (StringUtils.isNullOrEmpty(fallbackName)) {
            // isEmpty is true when at least one sheet already has a fallback name. If no sheet has
            // one, Sheet plus the one-based index is returned and nothing is stored.
            boolean isEmpty = false;
            for (int i = 0; i < workbook.getCount(); i++) {
                if (!StringUtils.isNullOrEmpty(workbook.getSheet(i).fallbackName)) {
                    isEmpty = true;
                    break;
                }
            }
            if (!isEmpty) {
                return "Sheet" + (getIndex() + 1);
            }
            Worksheet2 currentSheet = null;
            int index = 0;
            // Otherwise every sheet without a fallback name is given SheetN, with N counting up
            // and skipping any name another sheet holds, ignoring case. For example, with three
            // sheets where only the second holds Sheet1, the first gets Sheet2 and the third gets
            // Sheet3.
            for (int i = 0; i < workbook.getCount(); i++) {
                currentSheet = workbook.getSheet(i);
                if (currentSheet.fallbackName == null || "".equals(currentSheet.fallbackName)) {
                    while (true) {
                        index++;
                        String sheetFallbackName = "Sheet" + index;
                        boolean conflict = false;
                        for (int z = 0; z < workbook.getCount(); z++) {
                            if (z != getIndex()) {
                                String fName = workbook.getSheet(z).fallbackName;
                                if (fName != null) {
                                    if (StringComparer.equalsIgnoreCase(fName, sheetFallbackName)) {
                                        conflict = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!conflict) {
                            // A sheet of type 6 is not given a name. The candidate is returned at
                            // once, and the remaining sheets stay unnamed.
                            if (currentSheet.sheetType != 6) {
                                currentSheet.fallbackName = sheetFallbackName;
                                break;
                            }
                            return sheetFallbackName;
                        }
                    }
                }
            }
        }
        return fallbackName;
    }

    /**
     * Усанавливает резервное имя листа.
     *
     * @param value Резервное имя листа.
     */
    public void setFallbackName(String value) {
        // The VBA module at this sheet's index, if there is one, takes the same name.
        fallbackName = value;
        VbaProject vbaSettings = workbook.getVbaProject();
        if (vbaSettings != null) {
            int index = getIndex();
            if (index < vbaSettings.getModules().getCount()) {
                vbaSettings.getModules().getModuleAt(index).name = value;
            }
        }
    }

    /**
     * Получиение следующего имени по умолчанию.
     *
     * @return Следующее имя по умолчанию.
     */
    String nextDefaultName() {
        int index = getIndex();
        String name;
        do {
            // Counting starts from the one-based index and moves past taken names. For example,
            // index 0 with Sheet1 taken gives Sheet2.
            name = "Sheet" + (++index);
        } while (workbook.findSheetByName(name) != null);
        return name;
    }

    /**
     * Получает массив ширины индексированных столбцов.
     *
     * @return Массив ширины индексированных столбцов.
     */
    double[] getColumnWidths() {
        if (columnWidths == null) {
            // Widths are computed once and cached until clearColumnWidths.
            columnWidths = ColumnWidthCalculator.getColumnWidths(this);
        }
        return columnWidths;
    }

    /**
     * Очистка массива ширины индексированных столбцов.
     */
    void clearColumnWidths() {
        columnWidths = null;
    }

    /**
     * Усанавливает блок изображения.
     */
    void setPixelBlocks(ArrayList pixelBlocks) {
        this.pixelBlocks = pixelBlocks;
    }

    /**
     * Получает данные изображения рабочего листа.
     *
     * @return Данные изображения рабочего листа.
     */
    public byte[] getImageBytes() throws Exception {
        // Stored image bytes take precedence. Pixel blocks are decoded only when no bytes are
        // stored, and null is returned when neither is present.
        if (imageBytes != null) {
            return imageBytes;
        }
        if (pixelBlocks != null) {
            // The first block carries the header. Width and height are unsigned 16-bit values at
            // offsets 16 and 18, and pixel data starts at offset 24.
            byte[] currentBlock = (byte[])pixelBlocks.get(0);
            int width = ByteConverter2.readUInt16(currentBlock, 16) & 65535;
            int height = ByteConverter2.readUInt16(currentBlock, 18) & 65535;
            // Each row takes 3 bytes per pixel, padded up to a multiple of 4. For example, width 5
            // gives 15 bytes, trim 1 and a line size of 16; width 4 gives 12 bytes and no padding.
            int lineSize = width * 3;
            int trim = lineSize % 4;
            if (trim != 0) {
                trim = 4 - trim;
                lineSize += trim;
            }
            Bitmap2 bitmap = new Bitmap2(width, height);
            int index = 24;
            // k is the next block to read. Every later block starts with a 4-byte prefix, so
            // reading resumes at offset 4 whenever a block runs out.
            int k = 1;
            // строки хранятся снизу вверх, пиксели в порядке синий, зеленый, красный
            for (int i = height - 1; i >= 0; i--) {
                for (int j = 0; j < width; j++) {
                    // The three bytes of a pixel may straddle two blocks, so the bounds check is
                    // repeated before each byte.
                    if (index >= currentBlock.length) {
                        currentBlock = (byte[])pixelBlocks.get(k++);
                        index = 4;
                    }
                    int blue = currentBlock[index++] & 255;
                    if (index >= currentBlock.length) {
                        currentBlock = (byte[])pixelBlocks.get(k++);
                        index = 4;
                    }
                    int green = currentBlock[index++] & 255;
                    if (index >= currentBlock.length) {
                        currentBlock = (byte[])pixelBlocks.get(k++);
                        index = 4;
                    }
                    int red = currentBlock[index++] & 255;
                    bitmap.setPixel(j, i, ArgbColor.fromRgb(red, green, blue));
                }
                // This skips the row padding. If the padding runs past the block end, the overflow
                // is carried into the next block after its 4-byte prefix. After the last row no
                // further block is fetched.
                index += trim;
                if (i != 0 && index >= currentBlock.length) {
                    index -= currentBlock.length;
                    currentBlock = (byte[])pixelBlocks.get(k++);
                    index += 4;
                }
            }
            ByteStream stream = new ByteStream();
            // The stream is closed in finally, whether saving succeeds or throws.
            try {
                bitmap.save(stream, ImageFileType.getPng());
                bitmap.finish();
                return stream.toByteArray();
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }
        return null;
    }

    /**
     * Усанавливает данные изображения рабочего листа.
     *
     * @param value Данные изображения рабочего листа.
     */
    public void setImageBytes(byte[] value) {
        // Setting bytes discards the pixel blocks, so the blocks no longer feed getImageData.
        pixelBlocks = null;
        imageBytes = value;
    }

    /**
     * Получает данные блока пикселей.
     */
    Object getImageData() {
        // Here pixel blocks win over stored bytes, the reverse of the order in getImageBytes.
        if (pixelBlocks != null) {
            return pixelBlocks;
        }
        return imageBytes;
    }

    /**
     * Получает наборы правил.
     *
     * @return Наборы правил.
     */
    public RuleSet getRangeGroups() {
        if (rangeGroups == null) {
            rangeGroups = new RuleSet(this);
        }
        return rangeGroups;
    }

    /**
     * Получает имя представления рабочего листа.
     *
     * @return Имя представления рабочего листа.
     */
    public String getViewName() {
        return getView().getViewName();
    }

    /**
     * Усанавливает имя представления рабочего листа.
     *
     * @param value Имя представления рабочего листа.
     */
    public void setViewName(String value) {
        getView().setViewName(value);
    }

    /**
     * Получает коллекцию графических объектов.
     *
     * @return Коллекция графических объектов.
     */
    ArrayList getDrawingShapes() {
        return drawingShapes;
    }

    /**
     * Усанавливает коллекцию графических объектов.
     *
     * @param value Коллекция графических объектов.
     */
    void setDrawingShapes(ArrayList value) {
        drawingShapes = value;
    }

    /**
     * Получает параметры страницы, создавая их при необходимости.
     *
     * @return Параметры страницы.
     */
    public AttributeNode getPageOptions() {
        if (pageOptions == null) {
            pageOptions = new AttributeNode();
        }
        return pageOptions;
    }

    AttributeNode peekPageOptions() {
        return pageOptions;
    }

    /**
     * Получить отрисованные регионы листа.
     *
     * @param options Параметры отрисовки.
     * @return Массив регионов.
     */
    public CellRange[] getRenderedRegions(RenderSettings3 options) throws Exception {
        // Row list mode and depth, the row lookup and the column indexer are switched for
        // rendering and restored in finally, even when rendering throws.
        cells.getRowList().setMode(17);
        cells.getRowList().setDepth(1);
        cells.rowLookup = new ScaledLookupTable(cells, 16383);
        cells.columnIndexer = new CellIndexer(cells, -1, -1);
        try {
            PageCollector collector = new PageCollector(workbook.getWorkbook(), new PageRenderer4(workbook.getWorkbook()), options);
            SelectionMode parent = new SelectionMode(new int[] { index });
            SelectionMode empty = new SelectionMode(new int[0]);
            // A hidden sheet gets an empty sheet selection instead of its own index.
            collector.setFilter(isVisible() ? parent : empty);
            CellRange[] result = new CellRange[collector.children.size()];
            for (int i = 0; i < collector.children.size(); i++) {
                RenderedRegion child = (RenderedRegion)collector.children.get(i);
                // Bounds are copied field by field into new ranges that the caller owns.
                result[i] = new CellRange();
                result[i].startColumn = child.bounds.startColumn;
                result[i].startRow = child.bounds.startRow;
                result[i].endColumn = child.bounds.endColumn;
                result[i].endRow = child.bounds.endRow;
            }
            return result;
        } finally {
            cells.getRowList().restoreMode();
            cells.getRowList().restoreDepth();
            cells.restoreLayout();
            cells.restoreSheetState();
        }
    }

    /**
     * Получает структуру разреженности.
     *
     * @return Структура разреженности.
     */
    public CellCollection2 getSparklines() {
        if (sparklines == null) {
            sparklines = new CellCollection2(this);
        }
        return sparklines;
    }

    /**
     * Получает структуру разреженности.
     *
     * @return Структура разреженности.
     */
    CellCollection2 peekSparklines() {
        return sparklines;
    }

    @Override
    public String toString() {
        return StringBuilderUtils.build((new StringBuilder()).append("Aspose.Cells.Worksheet[ ").append(getName()).append(" ]"));
    }

    /**
     * Получает параметры отображения,
     * данные печатных форм.
     *
     * @return Параметры отображения, данные для печати.
     */
    ViewOptions getPrintOptionsInternal() {
        if (printOptions == null) {
            printOptions = new ViewOptions();
        }
        return printOptions;
    }

    /**
     * Получает коллекцию данных и подключения.
     *
     * @return Коллекция данных и подключений.
     */
    public EntryCollection2 getDataConnections() {
        if (dataConnections == null) {
            dataConnections = new EntryCollection2();
        }
        return dataConnections;
    }

    /**
     * Скрыть колонку.
     *
     * @param columnIndex Индекс колонки.
     */
    public void hideColumn(int columnIndex) {
        // Workbook-level column state is updated before the cells here, and after them in
        // showColumn.
        getWorkbookSettings().columnVisibility.hideCol(columnIndex, 0);
        cells.hideColumn(columnIndex);
    }

    /**
     * Показать колонку.
     *
     * @param columnIndex Индекс колонки.
     */
    public void showColumn(int columnIndex) {
        cells.showColumn(columnIndex);
        getWorkbookSettings().columnVisibility.showCol(columnIndex);
    }

    /**
     * Gets the ole DrawableShape objects
     *
     * @return The ole objects.
     */
    public CellCollection getOleObjects() {
        if (oleObjects == null) {
            oleObjects = new CellCollection();
        }
        return oleObjects;
    }

    /**
     * Обновление вёрстки рисунков рабочего листа.
     */
    void refreshDrawings() throws Exception {
        ImageElement curObj = null;
        for (int count = getDrawingObjects().getCount(), i = 0; i < count; ++i) {
            curObj = getDrawingObjects().getItem(i);
            curObj.setSuspended(true);
            curObj.setDirty(false);
            curObj.refreshCache();
            curObj.setSuspended(false);
        }
    }

    /**
     * Обновление состояния рисунков рабочего листа.
     */
    void resetDrawingState() {
        clearDrawingFlags();
        clearDrawingLinks();
    }

    /**
     * Очистка отметок о состоянии рисунков рабочего листа.
     */
    void clearDrawingFlags() {
        ImageElement curObj = null;
        for (int count = getDrawingObjects().getCount(), i = 0; i < count; ++i) {
            curObj = getDrawingObjects().getItem(i);
            curObj.setRefreshed(false);
        }
    }

    /**
     * Удаление связей рисунков с содержимым кэша графических рендереров.
     */
    void clearDrawingLinks() {
        ImageElement curObj = null;
        for (int count = getDrawingObjects().getCount(), i = 0; i < count; ++i) {
            curObj = getDrawingObjects().getItem(i);
            if (null != curObj.cache) {
                curObj.cache.dirty = false;
            }
        }
    }
}
