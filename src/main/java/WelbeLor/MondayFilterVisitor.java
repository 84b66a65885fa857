package WelbeLor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import WelbeLor.ColumnRule.RuleMode;
import WelbeLor.FilterHelper.ValueType;

/**
 * Filter visitor
 */
public class MondayFilterVisitor extends BaseFilter
{
	public MondayFilterVisitor(Connection2 connection, boolean serverSide, QueryBuilder queryBldr, ParentContext context, Hashtable<Integer, ColumnDef> columnDefs) throws DriverException
	{
		super(context);
		this.connection = connection;
		_serverSide = serverSide;

		// save the queryBuilder in case filters get translated to API calls
		_queryBuilder = queryBldr;
		
		// collect matched column names
		_matchedNames = collectMatchedNames(columnDefs);
		_matchCount = 0;
	}

	/**
	 * Returns the request columns whose depth equals a column definition's "depth" and that carry
	 * an "other:filter". If fewer names are found than there are definitions, every request column
	 * is returned instead. An empty or null definition table gives an empty set, and then no match
	 * is ever counted.
	 */
	private HashSet<String> collectMatchedNames(Hashtable<Integer, ColumnDef> columnDefs) throws DriverException
	{
		// collect all column names that have a matching column definition
		HashSet<String> matchedNames = new HashSet<String>();
		
		// empty column definitions
		if (columnDefs == null || columnDefs.size() <= 0)
			return matchedNames;
		
		// collect all deepest column names that have a filter definition
		Enumeration en = FilterUtils.keys(columnDefs);
		while (en.hasMoreElements())
		{
			int depth = FilterUtils.toInt(columnDefs.get(en.nextElement()).getAttribute("depth"), -1);
			if (depth == -1)
				continue;
			
			for (int i = 0; i < columns.size(); i++)
			{
				ColumnMeta column = columns.get(i);
				if (!column.isRequestColumn()
						|| FilterUtils.isNullOrEmpty(column.getProperty("other:filter"))
						|| depth != FilterUtils.toInt(column.getProperty("other:depth"), -1))
					continue;
				
				matchedNames.add(column.getName());
			}
		}

		// found at least one matching name for each definition, we are done
		if (matchedNames.size() >= columnDefs.size()) {
			return matchedNames;
		}
		
		// either no matching definitions
		// or not all definitions have been used to find matching names
		// fallback to all deepest column definitions
		for (int i = 0; i < columns.size(); i++)
		{
			ColumnMeta column = columns.get(i);
			if (!column.isRequestColumn()) {
				continue;
			}
			
			matchedNames.add(column.getName());
		}
		
		return matchedNames;
	}
	
	@Override
	public void visitNode(FilterNode node, boolean notFilterBelow) throws DriverException
	{
		if (!_serverSide)
		{
			super.visitNode(node, notFilterBelow);
			return;
		}
		
		if (node instanceof BinaryNode)
		{
			LogicOperator nodeLogicOp = ((BinaryNode) node).getLogicOperator();
			// The first binary node fixes the logic operator for the whole push-down. The query
			// builder takes a single AND or OR, so it is set only once.
			if (_logicOperator == LogicOperator.Unknown)
			{
				// set logic operator
				_logicOperator = nodeLogicOp;

				// apply logic operator to queryBuilder
				if (_queryBuilder != null) {
					_queryBuilder.setLogicOperator(nodeLogicOp);
				}
			}

			// A subtree whose operator differs from the fixed one cannot be pushed down. It is
			// reset and the whole subtree is evaluated client-side.
			if (_logicOperator != nodeLogicOp)
			{
				resetNode(node);
				results.add(node);
				return;
			}

			FilterNode lnode = ((BinaryNode) node).getLeft();
			FilterNode rnode = ((BinaryNode) node).getRight();
			// the rules the children add start here; a side reset below takes its rules back
			int ruleCount = _queryBuilder != null ? _queryBuilder.getRuleCount() : 0;

			visitNode(lnode, notFilterBelow);
			visitNode(rnode, notFilterBelow);

			// A child in results means it will be filtered client-side. A node is pushed down only
			// if at least one side is absent from results.
			boolean lfiltered = results.contains(lnode);
			boolean rfiltered = results.contains(rnode);
			if (lfiltered && rfiltered)
			{
				results.add(node);
				return;
			}

			// OR: if one side is filtered client-side, the whole node is
			if (nodeLogicOp == LogicOperator.Or)
			{
				if (lfiltered)
				{
					resetNode(rnode);
					_queryBuilder.removeRules(ruleCount);
					results.add(node);
				}
				else if (rfiltered)
				{
					resetNode(lnode);
					_queryBuilder.removeRules(ruleCount);
					results.add(node);
				}
			}
		}
		else if (node instanceof Condition)
		{
			Condition cond = (Condition) node;

			cond = prepareCondition(cond);
			
			// holders for the resolved values
			ValueHolder leftValue = new ValueHolder();
			ValueHolder rightValue = new ValueHolder();
			
			// get condition operator
			Operator conditionOp = cond.getOperator();

			// are we dealing with a NOT CONTAINS
			boolean notContains = false;

			// CONTAINS(column, value) becomes a CONTAINS condition
			FilterNode left = cond.getLeft();
			if (left instanceof FunctionCall)
			{
				FunctionCall call = (FunctionCall) left;
				// CONTAINS(col, val) IS NOT ... becomes a negated CONTAINS. The first parameter is
				// the column and the second is the value, so the call must have at least two
				// parameters.
				if (FilterUtils.equalsIgnoreCase(call.getName(), "CONTAINS"))
				{
					ExprList params = call.getParameters();
					notContains = (conditionOp == Operator.IS_NOT);
					conditionOp = Operator.CONTAINS;
					cond = new Condition((FilterNode) params.get(0), conditionOp, (FilterNode) params.get(1));
				}
			}

			// map to matched column and convert; under a NOT the rule would select the excluded rows
			boolean success = false;
			// Any failure while resolving or translating, including a runtime exception, is
			// swallowed. The condition then falls back to client-side evaluation instead of
			// failing the query.
			try
			{
				if (!notFilterBelow && FilterHelper.resolveValues(cond, leftValue, rightValue, columns, conditionOp, null) &&
						translateByColumn(leftValue, rightValue, conditionOp, notContains)) {
					success = true;
				}
			}
			catch (Exception x) {}

			// condition has been matched to columns and successfully been visited
			if (success) {
				// The match is counted on the rewritten condition, which refers to the column
				// inside CONTAINS.
				countMatch(cond);

			// condition could not be visited, should be evaluated on the client
			} else {
				// The original node is added, not the rewritten one, because results are compared
				// by node identity.
				results.add(node);
			}
		}
		else if (node instanceof UnaryNode)
		{
			FilterNode child = ((UnaryNode) node).getChild();
			// Children below a unary node are visited as being under a NOT.
			visitNode(child, true);
			// If the child needs client filtering, so does the unary node around it.
			if (results.contains(child)) {
				results.add(node);
			}
		}
		// any other filter - add to filter
		else
		{
			results.add(node);
		}
	}

	/**
	 * Convert condition.
	 */
	@Override
	public void convertCondition(Condition condition, ValueHolder leftValue, ValueHolder rightValue, Operator operator) throws DriverException
	{
		ColumnMeta column = leftValue.getColumn();
		String tableName = column.getTableName();
		String columnName = column.getName();
		String argumentType = column.getProperty("other:argumentType");
		String operation = getOperation(column, operator);
		String depthStr = column.getProperty("other:depth");
		
		// get allowed values
		String allowedValues;
		// The Kind column of the owner tables accepts only "owner", whatever its Values property
		// says.
		if (FilterUtils.equalsIgnoreCase(columnName, "Kind") && FilterUtils.arrayContains(ownerTypes, tableName, true)) {
			allowedValues = "owner";
		} else {
			allowedValues = column.getProperty("Values");
		}
		
		// we have a list of allowed values
		if (!FilterUtils.isNullOrEmpty(allowedValues))
		{
			// split allowed values
			String[] allowedValuesList = FilterUtils.split(allowedValues, true, ",", true);
	
			// convert to list of values
			List<String> valuesList = rightValue.getValues();
			if (valuesList == null) {
				valuesList = new ArrayList<String>();
			}
			// A single value is added to any list values. An explicit NULL is added too, so IS
			// NULL is validated against the allowed values.
			if (rightValue.getValue() != null || rightValue.type == ValueType.NULL) {
				valuesList.add(rightValue.getValue());
			}
	
			// validate values
			for (String value : valuesList)
			{
				// check if value is in the allowed values
				if (!FilterUtils.contains(allowedValuesList, value)) {
					throw ErrorFactory.error("The value [{0}] is not supported by {1} for statement type {2}. Supported values are: {3}.", value, columnName, FilterHelper.statementName(StatementType.SELECT), allowedValues);
				}
			}
		}

		// BoardViews
		if (FilterUtils.equalsIgnoreCase(tableName, "BoardViews"))
		{
			// BoardViews.Id
			if (FilterUtils.equalsIgnoreCase(columnName, "Id"))
			{
				addArgument(column, operation, argumentType, rightValue.getValue(), rightValue.getValues(), columnName, depthStr, FetchMode.BY_ID);
			}
			else
			{
				super.convertCondition(condition, leftValue, rightValue, operator);
			}
		}
		// Users
		else if (FilterUtils.equalsIgnoreCase(tableName, "Users"))
		{
			// Users.IsGuest
			if (FilterUtils.equalsIgnoreCase(columnName, "IsGuest"))
			{
				String value = "guests";
				// Any value other than an explicit false, or any operator other than =, requests
				// "guests".
				if (!FilterUtils.parseBoolean(rightValue.getValue(), true) && operator == Operator.EQUAL) {
					value = "non_guests";
				}
				addArgument(column, operation, argumentType, value, null, columnName, depthStr, FetchMode.ARGUMENT);
			}
			// Users.IsPending
			else if (FilterUtils.equalsIgnoreCase(columnName, "IsPending"))
			{
				// Only IsPending = false has an API argument, "non_pending". Everything else is
				// evaluated client-side.
				if (FilterUtils.parseBoolean(rightValue.getValue(), true) || operator != Operator.EQUAL)
				{
					results.add(condition);
					return;
				}
				addArgument(column, operation, argumentType, "non_pending", null, columnName, depthStr, FetchMode.ARGUMENT);
			}
			// Users.TeamsIds
			else if (FilterUtils.equalsIgnoreCase(columnName, "TeamsIds"))
			{
				// a comma-separated list of team ids is evaluated client-side
				if (FilterUtils.containsText(rightValue.getValue(), ",", false))
				{
					results.add(condition);
					return;
				}

				// also evaluate client-side and remember the column used by this condition
				addFallbackOnce();
				conditionColumns.put(condition, column);
				
				addJoinArgument(column, operation, argumentType, rightValue.getValue(), null, columnName, "1", ValueSource.TEAM_JOIN);
			}
			else
			{
				super.convertCondition(condition, leftValue, rightValue, operator);
			}
		}
		// ActivityLogs
		else if (FilterUtils.equalsIgnoreCase(tableName, "ActivityLogs"))
		{
			// ActivityLogs.CreatedAt
			if (FilterUtils.equalsIgnoreCase(columnName, "CreatedAt"))
			{
				boolean addFilter = false;

				// parse the timestamp
				DateTime dateTime = DateTime.parse(rightValue.getValue(), false, true);
				
				// small or bigger with fractional seconds, adjust seconds so that we don't miss an entry
				if (dateTime.getFraction() > 0)
				{
					if (operator == Operator.BIGGER_EQUAL) {
						dateTime.addSeconds(-1);
					} else if (operator == Operator.SMALLER_EQUAL) {
						dateTime.addSeconds(1);
					}

					addFilter = true;
				}

				// bigger - include current second
				if (operator == Operator.BIGGER)
				{
					dateTime.addSeconds(-1);
					addFilter = true;
				}
				// smaller - include current second
				else if (operator == Operator.SMALLER)
				{
					dateTime.addSeconds(1);
					addFilter = true;
				}

				if (addFilter) {
					addFallbackOnce();
				}

				// add filter
				addConditionArgument(condition, column, operator, dateTime.format("yyyy-MM-dd'T'HH:mm:ssZ"), null);
			}
			else
			{
				super.convertCondition(condition, leftValue, rightValue, operator);
			}
		}
		// Updates
		else if (FilterUtils.equalsIgnoreCase(tableName, "Updates") && FilterUtils.equalsIgnoreCase(columnName, "ItemId"))
		{
			addJoinArgument(column, getOperation(column, operator), argumentType, rightValue.getValue(), rightValue.getValues(), columnName, "1", ValueSource.ITEM_JOIN);

			// remember the column used by this condition
			conditionColumns.put(condition, column);
		}
		// CustomActivities
		else if (FilterUtils.equalsIgnoreCase(tableName, "CustomActivities") && FilterUtils.equalsIgnoreCase(columnName, "Name"))
		{
			addFallbackOnce();
			super.convertCondition(condition, leftValue, rightValue, operator);
		}
		// TimelineItems
		else if (FilterUtils.equalsIgnoreCase(tableName, "TimelineItems")) 
		{
			// TimelineItems.ItemId
			if (FilterUtils.equalsIgnoreCase(columnName, "ItemId")) 
			{
				// remember the column used by this condition
				conditionColumns.put(condition, column);

				addJoinArgument(column, operation, argumentType, rightValue.getValue(), null, columnName, "1", ValueSource.ITEM_JOIN);
			}
			else
			{
				super.convertCondition(condition, leftValue, rightValue, operator);
			}
		}
		// AuditLogs
		else if (FilterUtils.equalsIgnoreCase(tableName, "AuditLogs"))
		{
			// AuditLogs.Timestamp
			if (FilterUtils.equalsIgnoreCase(columnName, "Timestamp"))
			{
				DateTime dateTime = DateTime.parse(rightValue.getValue(), false, true);
				// Equality is sent as a range whose start and end are the same second.
				if (operator == Operator.EQUAL)
				{
					addArgument(column, "start_time", argumentType, dateTime.format("yyyy-MM-dd'T'HH:mm:ssZ"), null, columnName, "1", FetchMode.ARGUMENT);
					addArgument(column, "end_time", argumentType, dateTime.format("yyyy-MM-dd'T'HH:mm:ssZ"), null, columnName, "1", FetchMode.ARGUMENT);
				}
				else
				{
					// Unlike ActivityLogs, strict bounds here are narrowed: > t becomes t + 1s and
					// < t becomes t - 1s. Because no fallback is added, the server result is final
					// for this column.
					if (operator == Operator.BIGGER) {
						dateTime.addSeconds(1);
					} else if (operator == Operator.SMALLER) {
						dateTime.addSeconds(-1);
					}
					addArgument(column, operation, argumentType, dateTime.format("yyyy-MM-dd'T'HH:mm:ssZ"), null, columnName, "1", FetchMode.ARGUMENT);
				}
			}
			else
			{
				addArgument(column, operation, argumentType, rightValue.getValue(), rightValue.getValues(), columnName, "1", FetchMode.ARGUMENT);
			}
		}
		// ColumnTypeSchema
		else if (FilterUtils.equalsIgnoreCase(tableName, "ColumnTypeSchema"))
		{
			// ColumnTypeSchema.Type
			if (FilterUtils.equalsIgnoreCase(columnName, "Type"))
			{
				addQueryArgument(column, "get_column_type_schema", operation, argumentType, rightValue.getValue(), rightValue.getValues(), columnName, "1", FetchMode.ARGUMENT);
			}
			else
			{
				super.convertCondition(condition, leftValue, rightValue, operator);
			}
		}
		else
		{
			super.convertCondition(condition, leftValue, rightValue, operator);
		}

		// count matched columns
		countMatch(condition);
	}
	
	// ----------------------------------------------------------------------------
	// API push-down
	// ----------------------------------------------------------------------------

	/**
	 * Add condition to API pushdown query builder depending on column information.
	 * 
	 * @param leftValue Column information about the condition (as a ValueHolder)
	 * @param rightValue Right hand side value of the condition
	 * @param operator Operator of the condition (EQUALS, IS, etc.)
	 * @return true if condition was added for server-side filtering, otherwise false
	 * @throws DriverException
	 */
	private boolean translateByColumn(ValueHolder leftValue, ValueHolder rightValue, Operator operator, boolean notContains) throws DriverException
	{
		ColumnMeta column = leftValue.column;
		
		// request column with equality or in
		if (column.isRequestColumn() && isAnyOf(operator, Operator.EQUAL, Operator.IN))
		{
			// not supported for OR
			if (_logicOperator == LogicOperator.Or) {
				return false;
			}
			
			// store values for later client-side filtering
			_queryBuilder.addRequestValues(valuesOf(rightValue));
			
			return true;
		}
		// generic column paths
		else
		{
			// column does not use API push-down
			if (FilterUtils.isNullOrEmpty(column.getProperty("other:MondayId"))) {
				return false;
			}
			
			// get mondayType and relative path of the column
			String mondayType = column.getProperty("other:MondayType");
			String relativePath = column.getProperty("other:relativePath");
			
			// 'last_updated'
			if (FilterUtils.equalsIgnoreCase(mondayType, "__last_updated__"))
			{
				if (isAnyOf(operator, Operator.BIGGER, Operator.BIGGER_EQUAL))
				{
					// get the server time zone
					TimeZone serverTimeZone = fetchServerTimeZone();
					// Without the server time zone the relative ranges could select the wrong
					// days, so the condition stays client-side.
					if (serverTimeZone == null) {
						return false;
					}
					
					// get first day of the week
					String firstDayOfWeek = fetchFirstDayOfWeek();

					// target date time
					DateTime targetDateTime = DateTime.valueOf(rightValue.getValue());

					// current date time
					DateTime currentDateTime;
					// Test connections read "now" from a connection property, so the relative date
					// ranges are reproducible.
					if (FilterHelper.isTestConnection((BaseConnection) connection)) {
						currentDateTime = DateTime.valueOf(connection.getProperty("__test_datetime_now"));
					} else {
						currentDateTime = DateTime.now();
					}
					
					// add a buffer
					currentDateTime.addSeconds(30);

					// get list of relative dates which represent the given date range
					// empty list means filter is invalid and will return no result
					List rangeList = MondayUtils.getDateRangeKeywords(currentDateTime, targetDateTime, firstDayOfWeek, serverTimeZone);
					// An empty list means the range cannot match anything, so the condition is
					// left to the client. A null list falls back to TODAY, and the client-side
					// fallback then refines the result.
					if (rangeList != null && rangeList.isEmpty()) {
						return false;
					} else if (rangeList == null) {
						rangeList = FilterUtils.asList(new String[]{"TODAY"});
					}
					
					// create the value holder for the new in range
					ValueHolder inRangeValue = new ValueHolder();
					inRangeValue.setType(ValueType.LIST);
					inRangeValue.setValues(rangeList);
					
					// filter on UPDATED_AT with the relative dates
					_queryBuilder.addMatchFilter(leftValue, inRangeValue, Operator.IN, "UPDATED_AT", false, true);

					// the relative dates are less exact, refine client-side
					addFallbackOnce();
					
					// Successfully converted condition to query builder
					return true;
				}
			}
			
			// 'name'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "name"))
			{
				return tryWithFallbacks(leftValue, rightValue, operator,
						/*matchValue*/ null,
						notContains, /*tryEquals*/ false, /*notEqualApiFilter*/ null, /*tryContains*/ true,
						/*removeEdgeCases*/ false, /*removeEmpty*/ true);
			}
			
			// 'text', 'long_text'
			else if (FilterUtils.arrayContains(new String[]{"text", "long_text"}, mondayType, true))
			{
				return tryWithFallbacks(leftValue, rightValue, operator,
						/*matchValue*/ null,
						notContains, /*tryEquals*/ true, /*notEqualApiFilter*/ "", /*tryContains*/ true,
						/*removeEdgeCases*/ true, /*removeEmpty*/ true);
			}
			
			// 'checkbox'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "checkbox"))
			{
				// Checked maps to IS NOT (non-empty) and unchecked maps to IS (empty). For
				// example, != false and = true both count as checked.
				if (isAnyOf(operator, Operator.EQUAL, Operator.NOT_EQUAL, Operator.IS, Operator.IS_NOT))
				{
					// checked
					if (isCheckedMatch(operator, rightValue)) {
						_queryBuilder.addFilter(leftValue, rightValue, Operator.IS_NOT);

					// unchecked
					} else {
						_queryBuilder.addFilter(leftValue, rightValue, Operator.IS);
					}

					return true;
				}
			}
			
			// 'board_relation', 'tags'
			else if (FilterUtils.arrayContains(new String[]{"board_relation", "tags"}, mondayType, true))
			{
				return tryEquals(leftValue, rightValue, operator, /*matchValue*/ "");
			}
			
			// 'country'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "country"))
			{
				// 'country.code'
				if (FilterUtils.equalsIgnoreCase(relativePath, "... on CountryValue/country/code"))
				{
					return tryWithFallbacks(leftValue, rightValue, operator,
							/*matchValue*/ null,
							notContains, /*tryEquals*/ true, /*notEqualApiFilter*/ null, /*tryContains*/ false,
							/*removeEdgeCases*/ true, /*removeEmpty*/ true);
				}
				
				// 'country.name'
				else if (FilterUtils.equalsIgnoreCase(relativePath, "... on CountryValue/country/name"))
				{
					if (tryContains(leftValue, rightValue, operator, notContains, true)) {
						return true;
					}
					return tryEquals(leftValue, rightValue, operator, /*matchValue*/ null);
				}
				
				return tryEquals(leftValue, rightValue, operator, /*matchValue*/ null);
			}
			
			// 'dependency'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "dependency"))
			{
				// 'dependency.linked_item_ids'
				if (FilterUtils.equalsIgnoreCase(relativePath, "... on DependencyValue/linked_item_ids"))
				{
					// An empty dependency list is stored as "[]", so = '[]' becomes an IS empty
					// filter.
					return tryEquals(leftValue, rightValue, operator, /*matchValue*/ "[]");
				}
				
				// 'dependency.display_value'
				else if (FilterUtils.equalsIgnoreCase(relativePath, "... on DependencyValue/display_value"))
				{
					return tryEquals(leftValue, rightValue, operator, /*matchValue*/ "");
				}
				return false;
			}
		
			// 'email'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "email"))
			{
				// 'email.label'
				if (FilterUtils.equalsIgnoreCase(relativePath, "... on EmailValue/label"))
				{
					return tryWithFallbacks(leftValue, rightValue, operator,
							/*matchValue*/ null,
							notContains, /*tryEquals*/ true, /*notEqualApiFilter*/ null, /*tryContains*/ true,
							/*removeEdgeCases*/ true, /*removeEmpty*/ true);
				}
				
				// other email paths
				return false;
			}
		
			// 'hour'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "hour"))
			{
				// IN / =
				if (isAnyOf(operator, Operator.EQUAL, Operator.IN) && convertToTimeOfDay(rightValue))
				{
					_queryBuilder.addFilter(leftValue, rightValue, operator);

					// remove all items that are edge cases
					addFallbackOnce();

					return true;
				}
				
				return tryEquals(leftValue, rightValue, operator, /*matchValue*/ null);
			}
			
			// 'date'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "date") && FilterUtils.equalsIgnoreCase(relativePath, "... on DateValue/date"))
			{
				// =, IN, >, >=, <, <=
				if (isEqualityOrIn(operator) || isComparison(operator))
				{
					// convert filter value to exact dates
					convertToExactDates(rightValue);

					// remove all items that are filter edge-cases
					if (isNegated(operator)) {
						addFallbackOnce();
					}

					_queryBuilder.addFilter(leftValue, rightValue, operator);
					return true;
				}
				
				return tryEquals(leftValue, rightValue, operator, /*matchValue*/ null);
			}
			
			// 'date' value, 'timeline', 'week'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "date") && FilterUtils.equalsIgnoreCase(relativePath, "value") ||
					FilterUtils.equalsIgnoreCase("timeline", mondayType) && FilterUtils.arrayContains(new String[]{"... on TimelineValue/from", "... on TimelineValue/to"}, relativePath, true) ||
					FilterUtils.equalsIgnoreCase("week", mondayType))
			{
				return tryEquals(leftValue, rightValue, operator, /*matchValue*/ null);
			}
		
			// 'link'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "link"))
			{
				// url_text
				if (FilterUtils.equalsIgnoreCase(relativePath, "... on LinkValue/url_text"))
				{
					return tryWithFallbacks(leftValue, rightValue, operator,
							/*matchValue*/ null,
							notContains, /*tryEquals*/ true, /*notEqualApiFilter*/ null, /*tryContains*/ true,
							/*removeEdgeCases*/ true, /*removeEmpty*/ true);
				}
				
				// url
				return tryEquals(leftValue, rightValue, operator, /*matchValue*/ null);
			}
		
			// 'numbers'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "numbers"))
			{
				boolean isComparison = isComparison(operator);
				if (isComparison || isEqualityOrIn(operator) || isNullCheck(operator, rightValue))
				{
					// The last argument removes empty values except for comparisons. Comparisons
					// and negations both need the client-side fallback.
					_queryBuilder.addNegatableFilter(leftValue, rightValue, operator, notContains, !isComparison);
					
					// fallback for edge cases
					if (isComparison || isNegated(operator)) {
						addFallbackOnce();
					}
					
					return true;
				}
			}
		
			// 'people', 'dropdown'
			else if (FilterUtils.arrayContains(new String[]{"people", "dropdown"}, mondayType, true))
			{
				// text
				if (FilterUtils.equalsIgnoreCase(relativePath, "text")) {
					return tryEquals(leftValue, rightValue, operator, /*matchValue*/ "");
				}
				
				// value
				else if (FilterUtils.equalsIgnoreCase(relativePath, "value")) {
					return tryEquals(leftValue, rightValue, operator, /*matchValue*/ null);
				}

				return false;
			}
		
			// 'phone'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "phone"))
			{
				// phone.country_short_name
				if (FilterUtils.equalsIgnoreCase(relativePath, "... on PhoneValue/country_short_name"))
				{
					return tryWithFallbacks(leftValue, rightValue, operator,
							/*matchValue*/ null,
							notContains, /*tryEquals*/ true, /*notEqualApiFilter*/ null, /*tryContains*/ false,
							/*removeEdgeCases*/ true, /*removeEmpty*/ true);
				}
				
				// phone.phone
				else if (FilterUtils.equalsIgnoreCase(relativePath, "... on PhoneValue/phone"))
				{
					return tryContains(leftValue, rightValue, operator, notContains, true);
				}
				
				// other phone paths
				return tryEquals(leftValue, rightValue, operator, /*matchValue*/ null);
			}
		
			// 'rating'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "rating"))
			{
				// substitute IS filter with EQUAL
				if (isNullCheck(operator, rightValue))
				{
					rightValue.setType(ValueType.STRING);
					rightValue.setValue("0");
					
					// get Operator for NULL
					operator = operator == Operator.IS ? Operator.EQUAL : Operator.NOT_EQUAL;
				}
				
				return tryWithFallbacks(leftValue, rightValue, operator,
						/*matchValue*/ null,
						notContains, /*tryEquals*/ true, /*notEqualApiFilter*/ "0", /*tryContains*/ false,
						/*removeEdgeCases*/ true, /*removeEmpty*/ false);
			}
		
			// 'status'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "status"))
			{
				// status.index
				if (FilterUtils.equalsIgnoreCase(relativePath, "... on StatusValue/index"))
				{
					return tryWithFallbacks(leftValue, rightValue, operator,
							/*matchValue*/ null,
							notContains, /*tryEquals*/ true, /*notEqualApiFilter*/ null, /*tryContains*/ false,
							/*removeEdgeCases*/ true, /*removeEmpty*/ false);
				}
				
				// status.label
				else if (FilterUtils.equalsIgnoreCase(relativePath, "... on StatusValue/label"))
				{
					// try exact match
					if (tryEquals(leftValue, rightValue, operator, /*matchValue*/ null)) {
						return true;
					}
					
					// map label texts to their indices
					if (mapStatusLabels(leftValue, rightValue))
					{
						return tryWithFallbacks(leftValue, rightValue, operator,
								/*matchValue*/ null,
								notContains, /*tryEquals*/ true, /*notEqualApiFilter*/ null, /*tryContains*/ false,
								/*removeEdgeCases*/ true, /*removeEmpty*/ false);
					}
				}
				
				return false;
			}
			
			// 'creation_log'
			else if (FilterUtils.equalsIgnoreCase("creation_log", mondayType))
			{
				return tryWithFallbacks(leftValue, rightValue, operator,
						/*matchValue*/ "CREATED_BY",
						notContains, /*tryEquals*/ false, /*notEqualApiFilter*/ null, /*tryContains*/ false,
						/*removeEdgeCases*/ false, /*removeEmpty*/ false);
			}
			
			// 'last_updated'
			else if (FilterUtils.equalsIgnoreCase("last_updated", mondayType))
			{
				return tryWithFallbacks(leftValue, rightValue, operator,
						/*matchValue*/ null,
						notContains, /*tryEquals*/ false, /*notEqualApiFilter*/ null, /*tryContains*/ false,
						/*removeEdgeCases*/ false, /*removeEmpty*/ false);
			}
			
			// 'Time_Tracking.running'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "Time_Tracking") && FilterUtils.endsWith(relativePath, "/running", true))
			{
				// TRUE / FALSE
				if (isAnyOf(operator, Operator.EQUAL, Operator.NOT_EQUAL, Operator.IS, Operator.IS_NOT))
				{
					// checked (matches value '2' for 'true')
					if (isCheckedMatch(operator, rightValue))
					{
						rightValue.setType(ValueType.STRING);
						rightValue.setValue("2");

						// api filter
						_queryBuilder.addNegatableFilter(leftValue, rightValue, Operator.EQUAL, false, false);
					}
					// unchecked (matches value '1')
					else
					{
						rightValue.setType(ValueType.STRING);
						rightValue.setValue("1");
						
						// api filter
						_queryBuilder.addNegatableFilter(leftValue, rightValue, Operator.EQUAL, false, false);
					}
					
					return true;
				}
				
				return false;
			}
			
			// 'vote'
			else if (FilterUtils.equalsIgnoreCase(mondayType, "vote"))
			{
				// voter ids
				if (FilterUtils.equalsIgnoreCase(relativePath, "... on VoteValue/voter_ids")) {
					return tryEquals(leftValue, rightValue, operator, /*matchValue*/ "");
				}
				
				// other vote paths are not pushed down
				return false;
			}
		}
		
		return false;
	}

	@Override
	protected Object resolveRule(Condition cond, ColumnMeta column) throws DriverException
	{
		// resolve the board of the column's table
		Board board = FilterHelper.findBoard(connection, column.getCatalog(), column.getSchema(), column.getTableName(), true, true);
		
		// get current table and column
		String tableName = column.getTableName();
		String columnName = column.getName();
		
		// On a column whose table resolves to a board with an id, only ItemId gets a rule: IN
		// lists of up to 100 ids. Registered rules are looked up only when there is no board id.
		if (MondayUtils.hasBoardId(board))
		{
			// only rule list of ids
			if (FilterUtils.equalsIgnoreCase(columnName, "ItemId")) {
				return new ColumnRule(RuleMode.RestrictedIn, 100);
			}
		}
		else
		{
			// Users.TeamsIds
			if (FilterUtils.equalsIgnoreCase(tableName, "Users")
					&& FilterUtils.equalsIgnoreCase(columnName, "TeamsIds"))
			{
				// Special nodes on TeamsIds are evaluated for each value.
				if (cond instanceof SpecialNode) {
					return new ColumnRule(RuleMode.EvaluativeIn, -1);
				}
				
				// list of team ids
				if (cond.getRight() instanceof ListNode)
				{
					ValueHolder actualValue = new ValueHolder();
					ListNode listNode = (ListNode) cond.getRight();
					FilterHelper.readListValues(listNode, actualValue);
					
					// If the list values could not all be read, for example because an item is not
					// a literal, no rule applies.
					if (listNode.getItems().length != actualValue.getValues().size()) {
						return null;
					}
					
					// a value holding comma-separated ids gets no rule
					for (String value : actualValue.getValues())
					{
						if (FilterUtils.containsText(value, ",", false)) {
							return null;
						}
					}
				}
			}
			
			// look up registered rule
			Object ruleDef = lookupRule(tableName, columnName);
			if (ruleDef != null) {
				return ruleDef;
			}
		}
		
		// mirror columns get the ultimate rule
		if (FilterUtils.parseBoolean(column.getProperty("other:mirror"), false)) {
			return new ColumnRule(RuleMode.Ultimate);
		}
		
		return super.resolveRule(cond, column);
	}
	
	/**
	 * Keys are normalized the same way as in registerRule. Returns null if the table or column is
	 * unknown, or if either name normalizes to null.
	 */
	private static ColumnRule lookupRule(String tableName, String columnName)
	{
		tableName = FilterUtils.normalizeKey(tableName);
		columnName = FilterUtils.normalizeKey(columnName);
		if (tableName != null && ruleRegistry.containsKey(tableName)) {
			Hashtable columnRegistry = (Hashtable) ruleRegistry.get(tableName);
			if (columnName != null && columnRegistry.containsKey(columnName)) {
				return (ColumnRule) columnRegistry.get(columnName);
			}
		}
		return null;
	}

	/**
	 * Registers the same rule object for the column in each listed table. A later registration for
	 * the same table and column replaces the earlier one.
	 */
	private static void registerRule(ColumnRule rule, String columnName, String... tables)
	{
		columnName = FilterUtils.normalizeKey(columnName);
		for (String tableName : tables)
		{
			tableName = FilterUtils.normalizeKey(tableName);
			Hashtable columnRegistry = (Hashtable) ruleRegistry.get(tableName);
			if (columnRegistry == null) {
				columnRegistry = new Hashtable();
			}
			columnRegistry.put(columnName, rule);
			ruleRegistry.put(tableName, columnRegistry);
		}
	}

	// ----------------------------------------------------------------------------
	// Helpers
	// ----------------------------------------------------------------------------
	
	private boolean tryWithFallbacks(ValueHolder leftValue, ValueHolder rightValue, Operator operator, String matchValue, boolean notContains, boolean tryEquals, String notEqualApiFilter, boolean tryContains, boolean removeEdgeCases, boolean removeEmpty)
	{
		return tryMatchValue(leftValue, rightValue, operator, matchValue, removeEdgeCases, removeEmpty) ||
				tryEquals &&
				tryEquals(leftValue, rightValue, operator, notEqualApiFilter) ||
				tryContains &&
				tryContains(leftValue, rightValue, operator, notContains, removeEmpty);
	}
	
	private boolean tryMatchValue(ValueHolder leftValue, ValueHolder rightValue, Operator operator, String matchValue, boolean removeEdgeCases, boolean removeEmpty)
	{
		// = or !=
		if (isEqualityOrIn(operator)) {
			_queryBuilder.addMatchFilter(leftValue, rightValue, operator, matchValue, false, removeEmpty);
		} else {
			return false;
		}
		
		// negated filters may contain edge-cases, remove non-matching values client-side
		if (removeEdgeCases && isNegated(operator)) {
			addFallbackOnce();
		}
		
		return true;
	}
	
	private boolean tryContains(ValueHolder leftValue, ValueHolder rightValue, Operator operator, boolean notContains, boolean removeEmpty)
	{
		// EQUAL (not negated) or CONTAINS
		boolean removeNonStartMatches = operator == Operator.EQUAL && !notContains;
		if (!removeNonStartMatches && operator != Operator.CONTAINS) {
			return false;
		}
			
		_queryBuilder.addNegatableFilter(leftValue, rightValue, Operator.CONTAINS, notContains, removeEmpty);
		
		// EQUAL translated to CONTAINS must be refined client-side
		if (removeNonStartMatches) {
			addFallbackOnce();
		}
			
		return true;
	}

	private boolean tryEquals(ValueHolder leftValue, ValueHolder rightValue, Operator operator, String matchValue)
	{
		// IS / IS NOT
		if (matchValue == null && isNullCheck(operator, rightValue))
		{
			_queryBuilder.addFilter(leftValue, rightValue, operator);
			return true;
		}
		// '', CREATED_BY, etc.
		else if (matchValue != null && hasStringValue(rightValue, matchValue))
		{
			// EQUAL
			if (operator == Operator.EQUAL) {
				_queryBuilder.addFilter(leftValue, rightValue, Operator.IS);
			}
			// NOT EQUAL
			else if (operator == Operator.NOT_EQUAL) {
				_queryBuilder.addFilter(leftValue, rightValue, Operator.IS_NOT);
			} else {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Results carry at most one FALLBACK flag, however many conditions need refining.
	 */
	private void addFallbackOnce()
	{
		// add fallback filter only once
		if (!_fallbackAdded)
		{
			results.add(Flag.FALLBACK);
			_fallbackAdded = true;
		}
	}

	/**
	 * Each value becomes a pair, "EXACT" followed by its date, e.g. [EXACT, 2020-01-02]. The list
	 * holds two entries per input value.
	 */
	private static void convertToExactDates(ValueHolder rightValue) throws DriverException
	{
		// get list of values
		ArrayList<String> oldValuesList = valuesOf(rightValue);

		// fill a new list of values
		ArrayList<String> newValuesList = new ArrayList<String>();
		for (String item : oldValuesList)
		{
			newValuesList.add("EXACT");
			newValuesList.add(formatDate(item));
		}

		// change filter to list
		rightValue.setType(ValueType.LIST);
		rightValue.setValues(newValuesList);
	}
	
	private static boolean convertToTimeOfDay(ValueHolder rightValue) throws DriverException
	{
		// get list of values
		ArrayList<String> oldValuesList = valuesOf(rightValue);

		// fill a new list of values
		ArrayList<String> newValuesList = new ArrayList<String>();
		for (String value : oldValuesList)
		{
			TimeOfDay time = TimeOfDay.parse(value);
			// Seconds since midnight, e.g. 07:30:15 gives 7*3600 + 30*60 + 15 = 27015, which falls
			// in the Morning band. The casts to long keep the sum in long arithmetic.
			long secondsOfDay = (long) time.getHours() * 3600 + (long) time.getMinutes() * 60 + time.getSeconds();
			String timeOfDay = null;
			// The bands cover 04:00:00 through 06:59:00 and so on, each ending at minute 59 of its
			// last hour. Any time outside them, such as 07:00:30 (25230) or a time before 04:00,
			// fails the whole conversion so the condition stays client-side.
			if (secondsOfDay >= 14400 && secondsOfDay <= 25140) {
				timeOfDay = "Early morning";
			} else if (secondsOfDay >= 25200 && secondsOfDay <= 43140) {
				timeOfDay = "Morning";
			} else if (secondsOfDay >= 43200 && secondsOfDay <= 71940) {
				timeOfDay = "Afternoon";
			} else if (secondsOfDay >= 72000 && secondsOfDay <= 82740) {
				timeOfDay = "Evening";
			} else if (secondsOfDay >= 82800 && secondsOfDay <= 86340) {
				timeOfDay = "Night";
			} else {
				// time does not match any defined time of day
				return false;
			}
			// Several times in the same band map to one label, so each label is added only once.
			if (!newValuesList.contains(timeOfDay)) {
				newValuesList.add(timeOfDay);
			}
		}
		
		// we don't have times of day
		if (newValuesList.size() == 0) {
			return false;
		}

		// change filter to list
		rightValue.setType(ValueType.LIST);
		rightValue.setValues(newValuesList);
		
		return true;
	}

	/**
	 * Label names are normalized on both sides. Duplicate names collect all their indices, e.g.
	 * two labels named "Done" at indices 1 and 5 both become part of the filter. An unknown label
	 * makes the whole mapping fail.
	 */
	private static boolean mapStatusLabels(ValueHolder leftValue, ValueHolder rightValue)
	{
		// get a list of values
		ArrayList<String> valuesList = valuesOf(rightValue);
		
		// get labels
		String jsonStringLabels = leftValue.column.getProperty("other:MondaySettings");
		
		// iterate labels
		// normalized label name -> label indices
		HashMap<String, ArrayList<String>> labelIndicesMap = new HashMap<String, ArrayList<String>>();
		JsonPath labelReader = new JsonPath();
		labelReader.setLenient(true);
		labelReader.load(jsonStringLabels);
		labelReader.parse();
		labelReader.select("/Json/labels");
		for (int i = 0; i < labelReader.getChildCount(); i++)
		{
			String labelIndex = labelReader.getChildName(i);
			labelReader.select("/Json/labels/" + labelIndex);
			
			// normalized label name
			String labelName = FilterUtils.normalizeLabel(FilterUtils.trimValue(labelReader.getText(), true));
			
			ArrayList<String> indices;
			if (labelIndicesMap.containsKey(labelName)) {
				indices = labelIndicesMap.get(labelName);
			} else {
				indices = new ArrayList<String>();
			}
			indices.add(labelIndex);
			labelIndicesMap.put(labelName, indices);
			
			// Go back to the labels node so getChildName(i) is read from the parent on the next
			// pass.
			labelReader.select("/Json/labels");
		}
		
		ArrayList<String> labelIndices = new ArrayList<String>();
		for (String value : valuesList)
		{
			// normalized label name
			String labelName = FilterUtils.normalizeLabel(value);
			
			// there should be at least one label found
			// otherwise the filter must be invalidated
			if (!labelIndicesMap.containsKey(labelName)) {
				return false;
			}
			
			// add indices of this label to list
			ArrayList<String> indices = labelIndicesMap.get(labelName);
			for (String index : indices)
			{
				if (labelIndices.contains(index)) {
					continue;
				}
				labelIndices.add(index);
			}
		}
		
		// we don't have label indices
		if (labelIndices.size() == 0) {
			return false;
		}

		// change filter to list
		rightValue.setType(ValueType.LIST);
		rightValue.setValues(labelIndices);
		
		return true;
	}

	/**
	 * Get values of condition value holder.
	 * 
	 * @param valueHolder Condition ValueHolder
	 * @return List containing value holder's values.
	 */
	public static ArrayList<String> valuesOf(ValueHolder valueHolder)
	{
		ArrayList<String> array = new ArrayList<String>();
		if (valueHolder.getType() == ValueType.LIST) {
			array.addAll(valueHolder.getValues());
		} else {
			array.add(valueHolder.getValue());
		}
		return array;
	}

	private static boolean hasStringValue(ValueHolder valueHolder, String matchValue)
	{
		return valueHolder.getType() == ValueType.STRING && FilterUtils.equalsIgnoreCase(valueHolder.getValue(), matchValue);
	}

	private static boolean isNullCheck(Operator operator, ValueHolder rightValue)
	{
		return (isAnyOf(operator, Operator.IS, Operator.IS_NOT) && rightValue.getType() == ValueType.NULL);
	}

	private static boolean isNegated(Operator operator)
	{
		return (isAnyOf(operator, Operator.NOT_EQUAL, Operator.NOT_IN));
	}
	
	private static boolean isEqualityOrIn(Operator operator)
	{
		return (isAnyOf(operator, Operator.EQUAL, Operator.IN) || isNegated(operator));
	}

	private static boolean isComparison(Operator operator)
	{
		return (isAnyOf(operator, Operator.BIGGER, Operator.BIGGER_EQUAL, Operator.SMALLER, Operator.SMALLER_EQUAL));
	}

	private static boolean isCheckedMatch(Operator operator, ValueHolder rightValue) throws DriverException
	{
		boolean isChecked = FilterUtils.parseBoolean(rightValue.getValue(), false);
		boolean isEquality = isAnyOf(operator, Operator.EQUAL, Operator.IS);
		boolean isNotEquality = isAnyOf(operator, Operator.NOT_EQUAL, Operator.IS_NOT);
		return (isEquality && isChecked) || (isNotEquality && !isChecked);
	}

	private static boolean isAnyOf(Operator operator, Operator... operators)
	{
		for (Operator op : operators) {
			if (operator == op) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Convert an ISO datetime to format 'date' (yyyy-MM-dd)
	 */
	public static String formatDate(String isoDatetime) throws DriverException
	{
		DateTime dateTime = DateTime.parse(isoDatetime, true, true);
			
		// output the date (yyyy-MM-dd)
		return dateTime.formatLocal("yyyy-MM-dd", true);
	}

	private String fetchFirstDayOfWeek()
	{
		Logger logger = connection.getLogger();
		try
		{
			String firstDayOfWeek = MondayUtils.getFirstDayOfWeek(connection);
			if (logger != null) {
				logger.log(3, LogCategory.FILTER, "Server first day of week: " + firstDayOfWeek);
			}
			return firstDayOfWeek;
		}
		catch (DriverException x)
		{
			if (logger != null)
			{
				logger.logWithException(3, LogCategory.FILTER,
						"Something went wrong and we could not resolve server first day of week configuration. Reach out to support or provide the correct value using the connection property 'ServerFirstDayOfWeek'. Without this information server-side filtering for 'UpdatedAt' will be less granular as we cannot determine values for THIS_WEEK, LAST_WEEK filters.",
						x);
				logger.logException(3, LogCategory.FILTER, x);
			}
			return null;
		}
	}

	private TimeZone fetchServerTimeZone()
	{
		Logger logger = connection.getLogger();
		try
		{
			TimeZone zone = DateTime.toTimeZone(MondayUtils.getTimeZone(connection));
			if (logger != null) {
				logger.log(3, LogCategory.FILTER, "Server time-zone: " + zone.getID());
			}
			return zone;
		}
		catch (DriverException x)
		{
			if (logger != null)
			{
				logger.log(3, LogCategory.FILTER,
						"Something went wrong and we could not resolve the server time-zone. Reach out to support or provide the correct value using the connection property 'ServerTimeZone'. Without this information we cannot enable server-side filtering for 'UpdatedAt' since it can return incorrect results.");
				logger.logException(3, LogCategory.FILTER, x);
			}
			return null;
		}
	}

	/**
	 * Return true if there are remaining filters that are not applied
	 */
	public boolean needsClientFilter()
	{
		// true if a fallback filter was added, no column was matched,
		// or not all matched columns have been pushed down
		return _fallbackAdded || _matchCount == 0 || _matchCount != _matchedNames.size();
	}

	/**
	 * Count the condition's column if it is one of the matched columns.
	 * 
	 * @param cond
	 * @throws DriverException
	 */
	private void countMatch(Condition cond) throws DriverException
	{
		ColumnMeta column = FilterHelper.findColumn(cond.getColumnReference(), this.columns);
		
		if (_matchedNames.size() == 0
				|| column == null
				|| !column.isRequestColumn()) {
			return;
		}
		
		String columnName = column.getName();
		Operator conditionOp = cond.getOperator();
		// This flag is true for every Updates column, not only ItemId.
		boolean isUpdatesTable = FilterUtils.equalsIgnoreCase("Updates", column.getTableName());
		
		// rule allows multiple values for this column
		boolean isMultiValue = false;
		ColumnRule columnRule = lookupRule(column.getTableName(), columnName);
		if (columnRule != null && columnRule.isMultiValue()) {
			isMultiValue = true;
		}
		// Only = counts. IN counts only for Updates columns whose rule allows multiple values.
		// Each condition counts once, so duplicates can make the count differ from the matched set
		// size.
		boolean operatorMatch = conditionOp == Operator.EQUAL ||
				(isMultiValue && isUpdatesTable && conditionOp == Operator.IN);
		
		// operator supports server-side evaluation and column is part of required columns
		if (operatorMatch && _matchedNames.contains(columnName))
		{
			_matchCount++;
		}
	}
	
	// ----------------------------------------------------------------------------
	// Lookups, internal variables
	// ----------------------------------------------------------------------------

	// query builder used to execute pushdown, e.g. set query filter
	private final QueryBuilder _queryBuilder;

	// is server-side filtering enabled
	private final boolean _serverSide;

	// matched column names
	private final HashSet<String> _matchedNames;
	
	// current number of columns already pushed-down
	private int _matchCount;

	// rules per table and column
	private static final Hashtable ruleRegistry;
	static {
		ruleRegistry = new Hashtable();
		
		// One shared Ultimate rule covers all these table and column pairs.
		ColumnRule rule = new ColumnRule(RuleMode.Ultimate, 1);
		registerRule(rule, "TeamsIds", "Users");
		registerRule(rule, "TeamId", "TeamUsers");
		registerRule(rule, "ItemId", "Updates");
		registerRule(rule, "BoardId", "BoardViews", "BoardTeams", "BoardUsers", "Webhooks", "Updates", "Groups", "Tags");
		registerRule(rule, "WorkspaceId", "WorkspaceTeams", "WorkspaceUsers");
		registerRule(rule, "Id", "BoardDocs", "TimelineItems", "CustomActivities", "Apps");
		registerRule(rule, "ObjectId", "BoardDocs");
		registerRule(rule, "DocId", "BoardDocBlocks");
		registerRule(rule, "UpdateId", "UpdateViewers");
		
		// lists of Updates ids are restricted to 100 entries
		rule = new ColumnRule(RuleMode.RestrictedIn, 100);
		registerRule(rule, "Id", "Updates");
	}

	// stores current logic operator
	private LogicOperator _logicOperator = LogicOperator.Unknown;
	
	// there is a fallback filter needed if definition allows more than filter does
	private boolean _fallbackAdded = false;

	// reference the connection used to execute the select statement
	private final Connection2 connection;

	// tables whose Kind column only accepts 'owner'
	public static final String[] ownerTypes = new String[] {
		"WorkspaceTeams",
		"WorkspaceUsers",
		"BoardTeams",
		"BoardUsers",
		"TeamUsers"
	};
}
