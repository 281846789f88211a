/*
 * Keeps the symbol tables an expression grammar needs (type aliases, named parameters and
 * variables, and a stack of member-access entries) and runs the parse methods a subclass supplies
 * against them. writeItems builds fresh tables from input types and data sources, while readState
 * and writeObject save and restore them between parses. Each public parse call goes through
 * parseAt, which records the consumed text, maps internal errors to strict or deferred exceptions
 * and clears per-parse fields. While setFlag(true) holds, the scope is a SuppressedContext, and
 * registrations, stack changes and node creation are skipped.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.HashMap;
import java.util.Map;

abstract class ExpressionParser implements DocumentStateHandler
{
	/**
	 * The exact class of this object decides whether the parser is in a suppressed section; see
	 * isSuppressed.
	 */
	private Element6 scope;
	private HashMap<String, Class> types;
	private HashMap<String, NamedEntity> parameters;
	private HashMap<String, NamedEntity> variables;
	private NodeStack<StackEntry> stack;
	private RangeSet options;
	private NamedEntity firstSource;
	/**
	 * True only inside parseAt, so that createError can pick an exception that parseAt will catch.
	 */
	private boolean parsing;
	/**
	 * Text consumed by the current parse, starting with the reader's first character and extended
	 * by advance; nodes built during parsing store its current contents.
	 */
	private StringBuilder expressionText;
	private CharSource reader;
	private boolean strictMode;
	private char currentChar;

	protected ExpressionParser()
	{
		this.scope = new ImageRenderer.RenderContext2();
	}

	@Override
	public final void writeItems(Iterable inputItems, Object[] dataSources, String[] dataSourceNames, boolean cacheRanges, boolean strict) throws Exception
	{
		// Validation runs before any field is replaced, so bad arguments leave the previous tables
		// in place.
		validateDataSources(dataSources, dataSourceNames);

		this.types = new HashMap<String, Class>();
		this.parameters = new HashMap<String, NamedEntity>();
		this.variables = new HashMap<String, NamedEntity>();
		this.stack = new NodeStack<StackEntry>();
		this.expressionText = new StringBuilder();
		this.options = new RangeSet(cacheRanges);
		this.strictMode = strict;

		// Types are registered before data sources, so a data source named like a type alias is
		// rejected as a conflict.
		registerTypeAliases(inputItems);
		registerDataSources(dataSources, dataSourceNames);
	}

	@Override
	public final void writeObject(Object state)
	{
		// Expects an object produced by readState; the parameter and variable maps come back as
		// new HashMaps, so later registrations leave the saved state unchanged, while the type map
		// is the same instance.
		ParserState savedState = CommonUtils.safeCast(state, ParserState.class);

		this.expressionText = new StringBuilder();
		this.types = savedState.getTypes();
		this.parameters = savedState.getParameters();
		this.variables = savedState.getVariables();
		this.stack = savedState.getStack();
		this.firstSource = savedState.getFirstSource();
		this.strictMode = savedState.isStrict();
		this.options = new RangeSet(savedState.getSettings());
	}

	@Override
	public final Object readState()
	{
		// The ParserState constructor builds new maps for parameters and variables, and the range
		// settings are saved as a snapshot.
		return new ParserState(types, parameters, variables, stack, firstSource, strictMode, options.getSnapshot());
	}

	private static void validateDataSources(Object[] dataSources, String[] dataSourceNames)
	{
		CommonUtils.requireNonNull(dataSources, "dataSources");
		CommonUtils.requireNonNull(dataSourceNames, "dataSourceNames");

		final int length = dataSources.length;
		if (length == 0)
			throw new IllegalArgumentException("An array of data source objects must not be empty.");
		else if (length != dataSourceNames.length)
			throw new IllegalArgumentException("Arrays of data source objects and their names must be of the same length.");

		for (int i = 0; i < length; i++)
		{
			Object source = dataSources[i];
			
			// Data sources must be of only certain types.
			PointText.validate(source);

			// All data source names, except the first one (can be null),
			// must be valid identifiers.
			if (i > 0)
				CommonUtils.checkName(dataSourceNames[i], "dataSourceName");
		}
	}

	private void registerTypeAliases(Iterable inputItems)
	{
		registerPrimitiveTypes();

		for (Object item : inputItems)
		{
			Class type = (Class) item;
			String fullName = ListLevelFormat.getFullName(type);
			if (!TextHelper.hasText(fullName))
				continue;

			// Register types by their whole name starting at each dot.
			int index = -1;
			// Registers every suffix that follows a dot, then the full name: java.util.Date gives
			// util.Date, then Date, and finally java.util.Date once indexOf returns -1.
			do
			{
				index = fullName.indexOf('.', index + 1);
				registerType(fullName.substring(index + 1), type);
			} while (index != -1);
		}
	}

	private void registerPrimitiveTypes()
	{
		registerType("boolean", boolean.class);
		registerType("byte", byte.class);
		registerType("char", char.class);
		registerType("short", short.class);
		registerType("int", int.class);
		registerType("float", float.class);
		registerType("long", long.class);
		registerType("double", double.class);
		registerType("Object", Object.class);
		registerType("String", String.class);
	}

	private void registerType(String aliasOrName, Class type)
	{
		// Primitive names are registered first, so an input type such as java.lang.String whose
		// suffix is String also removes the built-in String alias.
		if (types.containsKey(aliasOrName))
			// A name registered more than once is ambiguous and is dropped.
			CommonUtils.remove((Map) types, (Object) aliasOrName);
		else
			CommonUtils.put(types, aliasOrName, type);
	}

	private void registerDataSources(Object[] dataSources, String[] dataSourceNames) throws Exception
	{
		final int length = dataSources.length;
		for (int i = 0; i < length; i++)
		{
			Object source = dataSources[i];
			String name = dataSourceNames[i];
			NamedEntity sourceEntry = createDataSourceEntry(source, name);
			// The first source is kept even when its name is empty or null; it is then never
			// registered by name but still serves as the default in currentEntity.
			if (i == 0)
				firstSource = sourceEntry;
		}
	}

	private NamedEntity createDataSourceEntry(Object dataSource, String dataSourceName) throws Exception
	{
		Object realValue = PointText.unwrap(dataSource);
		// The entry is typed by the wrapped value's class and is then given the wrapped value.
		Object internalValue = PointText.wrap(dataSource);

		// Create a parameter named after the data source.
		NamedEntity sourceEntry = NamedEntity.createParameter(internalValue.getClass(), realValue, dataSourceName);

		sourceEntry.setValue(internalValue);

		registerNamedEntry(sourceEntry);

		return sourceEntry;
	}

	private void registerNamedEntry(NamedEntity namedEntry) throws Exception
	{
		// Unnamed entries are skipped silently, so they cannot be looked up by findEntity.
		if (!TextHelper.hasText(namedEntry.getName()))
			return;

		registerEntity(namedEntry, false);
	}

	private void registerEntity(NamedEntity namedEntry, boolean isVariable) throws Exception
	{
		final String entityType = isVariable ? "Variable" : "Parameter";

		// Do not register the name of a parameter or variable if its initialization expression
		// is in a suppressed section.
		if (isSuppressed())
			return;

		// Through createError, a conflict during parsing becomes a StateViolationException that
		// parseAt handles; outside parsing, for example while writeItems registers data sources,
		// it is an IllegalStateException.
		if (!isNameAvailable(namedEntry.getName()))
			throw createError(MessageFormatter.format("{0} '{1}' has a name conflict with an existing parameter, type identifier, or keyword.", entityType, namedEntry.getName()));

		HashMap<String, NamedEntity> entities = isVariable ? this.variables : this.parameters;
		CommonUtils.put(entities, namedEntry.getName(), namedEntry);
	}

	protected final boolean isNameAvailable(String name)
	{
		// Checks run in order: parameters and variables, then type aliases, then the subclass's
		// reserved words; any hit makes the name unavailable.
		if (findEntity(name) != null)
			return false;

		if (findType(name) != null)
			return false;

		if (isReservedName(name))
			return false;

		return true;
	}

	protected abstract boolean isReservedName(String name);

	protected final NamedEntity findEntity(String name)
	{
		// Try to find a parameter with the specified name.
		NamedEntity entity = CommonUtils.get(this.parameters, name);
		// Parameters are searched first, so a parameter wins over a variable with the same name.
		if (entity != null)
			return entity;

		// Try to find a variable.
		return CommonUtils.get(this.variables, name);
	}

	protected final Class findType(String name)
	{
		return CommonUtils.get(types, name);
	}

	private Exception createError(String message)
	{
		if (parsing)
			// Handled by the catch clause below.
			return new StateViolationException(message);
		else
			return new IllegalStateException(message);
	}

	@Override
	public final ExpressionNode parseFormula(CharSource reader, char ch) throws Exception
	{
		return (ExpressionNode) parseAt(0, reader, ch);
	}

	@Override
	public final StackEntry parseValueRoot(CharSource reader, char ch) throws Exception
	{
		return (StackEntry) parseAt(1, reader, ch);
	}

	@Override
	public final VariableNode parseReferenceRoot(CharSource reader, char ch) throws Exception
	{
		return (VariableNode) parseAt(2, reader, ch);
	}

	/**
	 * Index 0 parses a constant through parseStart, while 1 and 2 delegate to the subclass's value
	 * and reference tails; the cast in each public caller must match what dispatchParse returns
	 * for its index.
	 */
	private Object parseAt(int rootIndex, CharSource reader, char ch) throws Exception
	{
		initializeParserState(reader, ch);

		Object parsedItem;
		try
		{
			// Only StateViolationException is translated here; any other exception propagates as
			// thrown.
			parsedItem = dispatchParse(rootIndex);
		}
		catch (StateViolationException exception)
		{
			// A runtime error has been encountered.

			if (strictMode)
				// Rethrow an internal error at the time of parsing.
				throw new StringTable(exception.getMessage());
			else
			{
				// Rethrow the error at the end of expression.
				throw new IllegalStateException(MessageFormatter.format("An error has been encountered at the end of expression '{0}'. {1}", this.expressionText, exception.getMessage()));
			}
		}

		// Runs only when dispatchParse returns; clearing the text keeps one expression's
		// characters out of the next.
		resetParserState();

		return parsedItem;
	}

	private void initializeParserState(CharSource reader, char ch)
	{
		this.reader = reader;
		currentChar = ch;
		// The text starts with the reader's current character, so advance appends from the next
		// one onward.
		expressionText.append(reader.currentChar());
		parsing = true;
	}

	private void resetParserState()
	{
		parsing = false;
		expressionText.setLength(0);
		reader = null;
		currentChar = '\uFFFF';
	}

	private Object dispatchParse(int rootIndex) throws Exception
	{
		switch (rootIndex)
		{
			case 0:
				return parseConstant();
			case 1:
				return parseValueTail();
			case 2:
				return parseReferenceTail();
			default:
				throw new IllegalStateException();
		}
	}

	private ChunkRange parseConstant() throws Exception
	{
		LineFormat value = parseStart();
		// Inside a suppressed section the parsed value is discarded and null is returned.
		if (isSuppressed())
			return null;
		String text = expressionText.toString();
		return new ChunkRange(value, text);
	}

	protected abstract LineFormat parseStart() throws Exception;

	protected abstract StackEntry parseValueTail() throws Exception;

	protected abstract VariableNode parseReferenceTail() throws Exception;

	/**
	 * Creates an entity for a member of the target, pushes it with its node onto the stack and
	 * registers its name; reset later pops the top entry and removes that name, so the two calls
	 * pair in stack order.
	 */
	protected final StackEntry createMemberAccess(LineFormat target, Class memberType, String memberName) throws Exception
	{
		if (isSuppressed())
			return null;

		// Create a parameter for the entity type or for the method result type, if any.
		NamedEntity entity = NamedEntity.createMember(target, memberType, memberName, options, true);

		LineFormat element = LineFormatResolver.resolve(target, options);
		// Form a node containing an expression string and a corresponding value.
		ChartSeriesData node = new ChartSeriesData(element, expressionText.toString());
		// Push the data onto the stack.
		StackEntry stackEntry = new StackEntry(entity, node);
		stack.push(stackEntry);

		// Register the entity name.
		registerNamedEntry(entity);

		return stackEntry;
	}
	
	/**
	 * Reuses an existing variable of that name; redeclaring it with a type fails, while an untyped
	 * assignment is allowed. A new variable is typed by variableType, or from the initializer when
	 * variableType is null.
	 */
	protected final VariableNode createVariableAccess(Class variableType, String variableName, LineFormat initializer) throws Exception
	{
		TextHelper.hasText(variableName);

		if (isSuppressed())
			return null;

		// Create a variable entry if it has not been already declared.
		NamedEntity entity = CommonUtils.get(variables, variableName);
		if (entity == null)
		{
			entity = variableType != null ? NamedEntity.createVariable(variableType, variableName) : NamedEntity.createVariable(initializer, variableName);
			registerEntity(entity, true);
		}
		else if (variableType != null)
			throw new StateViolationException(MessageFormatter.format("Can not redefine the type of variable '{0}'.", variableName));

		PrismMapper variableAssign = PrismMapper.create(entity, initializer);
		ChunkRange assignment = new ChunkRange(variableAssign, expressionText.toString());
		return new VariableNode(entity, assignment);
	}

	@Override
	public final void reset()
	{
		// Suppressed sections push nothing in createMemberAccess, so here they pop nothing; an
		// empty stack is also a no-op.
		if (isSuppressed())
			return;

		if (stack.size() == 0)
			return;

		ShapeChild entity = stack.pop().getEntity(); 
		removeEntity(entity);
	}

	private void removeEntity(ShapeChild entity)
	{
		// Only the parameters map is touched, so variables survive a reset.
		if (isSuppressed() || !TextHelper.hasText(entity.getName()))
			return;

		// Remove parameters only.
		CommonUtils.remove((Map) parameters, (Object) entity.getName());
	}

	protected final void registerParameter(NamedEntity entity) throws Exception
	{
		TextHelper.hasText(entity.getName());

		registerNamedEntry(entity);
	}

	protected final void registerLocal(NamedEntity entity)
	{
		TextHelper.hasText(entity.getName());

		// Remove a local parameter by its name, if it is not in a suppressed section.
		removeEntity((ShapeChild) entity);
	}

	@Override
	public final ExpressionNode finalizeNode(ExpressionNode expressionNode)
	{
		// Returns null in a suppressed section; otherwise the node must be a ChunkRange, as
		// produced by parseConstant.
		if (isSuppressed())
			return null;

		return PathData2.create((ChunkRange) expressionNode);
	}

	protected final void advance()
	{
		if (reader.moveNext() && reader.currentChar() != '\uFFFF')
			expressionText.append(reader.currentChar());
		else
			throw new StateViolationException("Unexpected end of expression.");
	}

	// *** Context suppression methods and properties

	private boolean isSuppressed()
	{
		return scope.getClass() == SuppressedContext.class ? true : false;
	}

	@Override
	public final void setFlag(boolean value)
	{
		// Only a change of state replaces the scope, so repeated calls with the same value keep
		// the existing scope object.
		if (isSuppressed() == value)
			return;

		scope = value ? new SuppressedContext() : new ImageRenderer.RenderContext2();
	}

	protected final Element6 getScope()
	{
		return scope;
	}

	protected final NamedEntity currentEntity()
	{
		// With no member access on the stack, the first data source is the current entity.
		if (stack.size() == 0)
			return firstSource;
		return (NamedEntity) stack.peek().getEntity();
	}

	@Override
	public final StateHolder getStateHolder()
	{
		return this.options;
	}

	protected final char getCurrentChar()
	{
		return this.reader.currentChar();
	}

	protected final boolean isIdentifierChar()
	{
		return TextHelper.isDigitOrUnderscore(getCurrentChar()) || Character.isLetter(getCurrentChar());
	}

	protected final char getLastChar()
	{
		return this.currentChar;
	}

	/**
	 * Snapshot returned by readState; its parameter and variable getters return new maps, so one
	 * saved state can be restored several times without those restorations affecting each other.
	 */
	private static class ParserState
	{
		private boolean strictMode;
		private HashMap<String, Class> types;
		private HashMap<String, NamedEntity> parameters;
		private HashMap<String, NamedEntity> variables;
		private NodeStack<StackEntry> stack;
		private NamedEntity firstSource;
		private Object settings;

		ParserState(
				HashMap<String, Class> types,
				HashMap<String, NamedEntity> parameters,
				HashMap<String, NamedEntity> variables,
				NodeStack<StackEntry> stack,
				NamedEntity firstSource,
				boolean strict,
				Object settings)
		{
			this.types = types;
			this.parameters = new HashMap<String, NamedEntity>(parameters);
			this.variables = new HashMap<String, NamedEntity>(variables);
			this.stack = new NodeStack<StackEntry>(stack);
			this.firstSource = firstSource;
			this.strictMode = strict;
			this.settings = settings;
		}

		final HashMap<String, Class> getTypes()
		{
			return types;
		}

		final HashMap<String, NamedEntity> getParameters()
		{
			return new HashMap<String, NamedEntity>(parameters);
		}

		final HashMap<String, NamedEntity> getVariables()
		{
			return new HashMap<String, NamedEntity>(variables);
		}

		final NodeStack<StackEntry> getStack()
		{
			return new NodeStack<StackEntry>(stack);
		}

		final NamedEntity getFirstSource()
		{
			return firstSource;
		}

		final boolean isStrict()
		{
			return strictMode;
		}

		final Object getSettings()
		{
			return settings;
		}
	}
}
