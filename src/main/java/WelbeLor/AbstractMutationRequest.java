/*
 * Turns one SQL insert, update, delete or stored-procedure call into a single GraphQL mutation
 * request and maps the outcome back. execute first calls initialize, which resolves the target
 * table or procedure, its parameter list and the names the caller supplied, and may open a
 * temp-table cursor that supplies input rows. It then calls fillRows, which adds variable
 * declarations, aliased arguments, output fields and fragments to queryBuilder and values to
 * variables for each row or batch. Along the way it records response root paths and the mapping
 * from response paths to column names. buildRequest then serializes the query and variables into
 * one JSON body, which goes out over a subclass-supplied transport. Errors from the send and from
 * the response handler are finally routed through handleErrors. queryBuilder, variables and
 * rowIndex are never reset in this class, so every execute adds to what earlier calls built.
 */
package WelbeLor;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class AbstractMutationRequest
  implements MutationExecutor
{
  /**
   * GraphQL variable values, written at /json/... paths while rows are built and serialized into
   * the request body by buildRequest.
   */
  protected JsonBuilder variables = new JsonBuilder();
  protected StatementType operation = StatementType.UNKNOWN;
  protected boolean isProcedure;
  protected Connection2 connection;
  protected boolean useColumnNameAlias;
  protected String mutationName;
  /**
   * Accumulates variable declarations, per-row aliased mutation arguments, selected fields and
   * fragments; built once per request in buildRequest.
   */
  protected QueryBuilder queryBuilder = new QueryBuilder();
  protected TempTableManager tempTableManager;
  protected RequestContext requestContext;
  protected String tableName;
  protected ParameterList mutationParams;
  protected ProcedureResult parameterSet;
  protected ArrayList<DriverException> errors;
  /**
   * Parameter names the caller supplied, compared case-insensitively; decides which input
   * parameters are sent even when null and which required ones count as missing.
   */
  protected ArrayList<String> knownParameters = new ArrayList();
  /**
   * Opened in initialize for temp-table-backed statements and closed in the finally block of
   * fillRows.
   */
  protected RowCursor resultCursor = null;
  protected boolean usesTempTable = false;
  /**
   * Set by enableBatching; after initialize it stays true only if a cursor was opened, and then
   * resolveValue reads from the cursor's current row.
   */
  protected boolean iterateCursor = false;
  /**
   * Counts rows built so far and feeds batchSuffix, which keeps each row's variable names and
   * alias distinct.
   */
  protected int rowIndex;
  /**
   * Zero means no batching, so there are no suffixes or extra aliases; a positive value enables
   * suffixes and is the batch size handed to BatchIterator.
   */
  private int batchLimit = 0;
  /**
   * Top-level iterator shared across rows so list and temp-table expansion resume where the
   * previous batch ended; fillRows keeps building rows while it has more.
   */
  private BatchIterator pagingIterator;
  /**
   * Chooses between routing the handler's full error list and routing only its single error.
   */
  private boolean singleResponse = true;
  /**
   * Matches a {name} placeholder whose content is not just digits: "{Sku}" matches with group 1
   * "Sku", while "{0}" is rejected by the lookahead.
   */
  private static final RegexPattern PLACEHOLDER_PATTERN = new RegexPattern("\\{(?!\\d+\\})([^}]+)\\}");
  
  @Override
  public void execute(RequestContext requestContext)
    throws DriverException
  {
    initialize(requestContext);
    
    // One response root path is added per built row; resultMappings maps full response paths to
    // the column names they fill.
    ArrayList rowPaths = new ArrayList();
    Hashtable<String, String> resultMappings = new Hashtable();
    fillRows(requestContext, rowPaths, resultMappings);
    
    ResponseHandler resultHandler = createResultHandler();
    ResponseReader responseReader;
    // Procedures get a ProcedureResult that acts as the reader's result listener and later
    // receives errors; statements pass no listener.
    if (isProcedure)
    {
      parameterSet = createParameterSet();
      responseReader = createResponseReader(requestContext, rowPaths, resultMappings, resultHandler, parameterSet);
    }
    else
    {
      responseReader = createResponseReader(requestContext, rowPaths, resultMappings, resultHandler, null);
    }
    GraphQLRequest jsonRequest = buildRequest(queryBuilder, variables, responseReader);
    
    // Send failures are caught rather than thrown so handleErrors can weigh them against errors
    // reported inside the response.
    DriverException requestError = null;
    try
    {
      sendRequest(jsonRequest);
    }
    catch (DriverException e)
    {
      requestError = e;
    }
    if (!singleResponse)
    {
      ArrayList<DriverException> errorList = null;
      if (resultHandler.getError() != null)
      {
        errorList = new ArrayList();
        errorList.add(resultHandler.getError());
      }
      handleErrors(errorList, requestError);
    }
    else
    {
      handleErrors(resultHandler.getErrors(), requestError);
    }
    // Commits only after errors were handled without throwing; the default isDeferred returns
    // false, so a subclass must opt in.
    if (isDeferred()) {
      commitConnection();
    }
  }
  
  protected void initialize(RequestContext requestContext)
    throws DriverException
  {
    this.requestContext = requestContext;
    tempTableManager = new TempTableManager(this.requestContext);
    // The context must carry "connection" and "query" objects; these casts fail otherwise.
    connection = ((Connection2)requestContext.getObject("connection"));
    QueryInfo operationInfo = (QueryInfo)requestContext.getObject("query");
    operation = operationInfo.getStatementType();
    isProcedure = operationInfo.isProcedureCall();
    // The alias setting falls back to true when the property gives no usable value.
    useColumnNameAlias = FilterUtils.parseBoolean(connection
      .getProperty("UseColumnNameAsGraphQLAlias"), true);
    if (isProcedure)
    {
      // For procedures, the mutation name, target name and parameter list all come from the single
      // matching procedure found in the catalog.
      ProcedureInfo procedureRef = findProcedure(connection, operationInfo);
      mutationName = procedureRef.getProperty("other:mutationName");
      tableName = procedureRef.getName();
      mutationParams = FilterHelper.getProcedureParameters(requestContext, procedureRef
        .getCatalog(), procedureRef.getSchema(), procedureRef.getName());
    }
    else
    {
      tableName = requestContext.getString("table");
      mutationParams = ((ParameterList)requestContext.getObject("mutationParams"));
      
      // A non-empty temp table name means the input rows live in that temp table; its cursor is
      // opened now, and any failure is wrapped as a driver error.
      String tempTableName = FilterHelper.getTempTableName(operationInfo.getTable());
      usesTempTable = 
      
        (!FilterUtils.isNullOrEmpty(tempTableName));
      if (usesTempTable)
      {
        TempTableStore tempTableStore = connection.getTempTableStore();
        TableName tableRef = TableName.parse(tempTableName).build();
        try
        {
          resultCursor = tempTableStore.openTable(tableRef);
        }
        catch (Exception e)
        {
          throw ErrorFactory.wrap(e);
        }
      }
    }
    // Must run before checkRequiredParameters and buildRowPaths, which both consult
    // knownParameters.
    collectParameterNames();
    
    // A mutation name in the context overrides the one taken from procedure metadata.
    mutationName = FilterUtils.firstNonEmpty(requestContext
      .getString("other:mutationName"), mutationName);
    
    checkRequiredParameters(tableName, mutationParams);
    // getOffset is asked only when cursor iteration was not requested, because enableBatching has
    // already set batchLimit to 1.
    if (!iterateCursor) {
      batchLimit = getOffset(mutationName);
    }
    // If batching was requested but no cursor was opened, values come from the context instead,
    // while batchLimit stays as enableBatching set it.
    iterateCursor = ((iterateCursor) && (resultCursor != null));
  }
  
  protected void fillRows(RequestContext requestContext, ArrayList<String> rowPaths, Hashtable resultMappings)
    throws DriverException
  {
    try
    {
      // Without a cursor, at least one row is built; further rows follow only while the shared
      // pagingIterator, created by the first list or temp-table expansion, has elements left.
      if (!iterateCursor)
      {
        do
        {
          buildRowPaths(requestContext, rowPaths, resultMappings);
          rowIndex += 1;
        } while ((pagingIterator != null) && (pagingIterator.hasNext()));
      }
      else
      {
        // With a cursor, the cursor is advanced before each row is built so resolveValue sees that
        // row's values.
        BatchIterator batchIter = new BatchIterator(resultCursor.getRowCount(), batchLimit);
        while (batchIter.hasNext())
        {
          resultCursor.moveNext();
          buildRowPaths(requestContext, rowPaths, resultMappings);
          rowIndex += 1;
          batchIter.advance();
        }
      }
    }
    finally
    {
      // Temp-table resources and the cursor are released even when building a row throws.
      tempTableManager.cleanup();
      if (resultCursor != null) {
        resultCursor.close();
      }
    }
  }
  
  protected ProcedureResult createParameterSet()
    throws DriverException
  {
    return new ProcedureResult(mutationParams);
  }
  
  protected void buildRowPaths(RequestContext requestContext, ArrayList<String> rowPaths, Hashtable resultMappings)
    throws DriverException
  {
    // Example: with batching on, rowIndex 2 and mutationName "createX", the suffix is "_2_" and
    // the alias "_2_:createX"; without batching they are "" and "createX".
    String batchSuffix = batchSuffix(rowIndex);
    String rootAlias = prefixWithAlias(batchSuffix);
    String rootPath = "/json/";
    
    String responsePath = null;
    for (int i = 0; i < mutationParams.size(); i++)
    {
      ParameterInfo paramMeta = (ParameterInfo)mutationParams.get(i);
      String colName = paramMeta.getName();
      String columnValue = resolveValue(requestContext, colName);
      // An input is sent when it has a value or the caller named it; a named parameter with a null
      // value is still sent, as JSON null.
      boolean hasKnownParam = (columnValue != null) || 
        (FilterUtils.containsString(knownParameters, colName, true));
      
      String relativePath = paramMeta.getProperty("other:relativePath");
      // Direction 1 is the same direction checkRequiredParameters treats as a required input.
      if ((paramMeta.getDirection() == 1) && (hasKnownParam))
      {
        String argName = paramMeta.getProperty("other:argumentName");
        if (!FilterUtils.isNullOrEmpty(argName))
        {
          // Example: argument "input" with suffix "_0_" declares $_0_input of the input type at
          // the root, passes it to the aliased mutation, and stores its value at /json/_0_input,
          // plus relativePath when set.
          queryBuilder.addArgument("/", "$" + batchSuffix + argName, paramMeta
            .getProperty("other:inputType"));
          
          queryBuilder.addArgument("/" + rootAlias, argName, "$" + batchSuffix + argName);
          
          String argViewPath = rootPath + batchSuffix + argName;
          if (!FilterUtils.isNullOrEmpty(relativePath)) {
            argViewPath = argViewPath + "/" + relativePath;
          }
          addMutationField(paramMeta, paramMeta.getSqlType(), argViewPath, columnValue, null, 
            null, 0);
        }
      }
      else if ((paramMeta.getDirection() == 4) || (paramMeta.getDirection() == 3))
      {
        String responsePathOverride = paramMeta.getProperty("other:responsePath");
        boolean hasOverridePath = 
        
          !FilterUtils.isNullOrEmpty(responsePathOverride);
        if (hasOverridePath)
        {
          relativePath = responsePathOverride;
        }
        else if (!FilterUtils.isNullOrEmpty(relativePath))
        {
          if (useColumnNameAlias) {
            relativePath = AliasPaths.applyAlias(relativePath, colName);
          }
        }
        else {
          continue;
        }
        String qualifiedPath = "/" + rootAlias + "/" + relativePath;
        
        String fragmentText = paramMeta.getProperty("other:fragment");
        if (!FilterUtils.isNullOrEmpty(fragmentText)) {
          try
          {
            // The fragment's second space-separated word is taken as its name, so "fragment
            // UserFields on User { id }" yields "UserFields"; fewer than two words raises the
            // message error below.
            String typeName = FilterUtils.split(fragmentText, " ")[1];
            queryBuilder.addFragmentSpread(
              qualifiedPath + "/" + typeName);
            queryBuilder.addFragment(typeName, fragmentText);
          }
          catch (Exception e)
          {
            throw ErrorFactory.wrap(new MessageException("The fragment other:other:fragment\"" + fragmentText + "\" is not correct."));
          }
        } else if (!hasOverridePath) {
          queryBuilder.addField(qualifiedPath);
        }
        String fieldAlias = AliasPaths.toAliasPath(qualifiedPath);
        resultMappings.put("/json/data/" + fieldAlias, colName);
        
        // Narrows this row's response root to the common prefix of every output field alias seen
        // so far.
        responsePath = commonPathPrefix(responsePath, fieldAlias);
      }
    }
    // Each row adds one root: the common output prefix, or the mutation name when no output field
    // was mapped.
    rowPaths.add("/json/data/" + 
      FilterUtils.firstNonEmpty(responsePath, mutationName));
  }
  
  protected String resolveValue(RequestContext requestContext, String parameterName)
    throws DriverException
  {
    if (iterateCursor) {
      // Column lookup is by parameter name on the cursor's current row.
      return resultCursor.getValue(resultCursor.findColumn(parameterName));
    }
    return requestContext.getString(parameterName);
  }
  
  protected int getOffset(String tableName)
  {
    // Zero keeps batching off; subclasses return a positive size to split list and temp-table
    // inputs into batches.
    return 0;
  }
  
  private void commitConnection()
    throws DriverException
  {
    try
    {
      connection.commit();
    }
    catch (Exception e)
    {
      throw ErrorFactory.wrap(e);
    }
  }
  
  protected boolean isDeferred()
    throws DriverException
  {
    return false;
  }
  
  /**
   * Must be called before execute so initialize keeps cursor iteration on; it sets a batch size of
   * one row.
   */
  public void enableBatching()
  {
    iterateCursor = true;
    batchLimit = 1;
  }
  
  private BatchIterator getBatchIterator(int batchIndex, int rowCount)
  {
    // Only the top level (batchIndex 0) with batching shares pagingIterator, created once from the
    // first row count; nested levels and unbatched calls get a fresh iterator over rowCount.
    if ((batchIndex == 0) && (batchLimit > 0))
    {
      if (pagingIterator == null) {
        pagingIterator = new BatchIterator(rowCount, batchLimit);
      }
      return pagingIterator;
    }
    return new BatchIterator(rowCount);
  }
  
  protected String batchSuffix(int batchIndex)
  {
    // Example: batchLimit 1 and batchIndex 3 give "_3_"; batchLimit 0 gives "" for any index.
    return batchLimit > 0 ? "_" + batchIndex + "_" : "";
  }
  
  protected String prefixWithAlias(String batchSuffix)
  {
    return batchSuffix.length() > 0 ? batchSuffix + ":" + mutationName : 
      
      mutationName;
  }
  
  public static ProcedureInfo findProcedure(Connection2 connection, QueryInfo operationInfo)
    throws DriverException
  {
    try
    {
      TableName procedureRef = operationInfo.getProcedureRef();
      String catalogName = null;
      String schemaName = null;
      String objectName = null;
      if (procedureRef != null)
      {
        catalogName = procedureRef.getCatalog();
        schemaName = procedureRef.getSchema();
        objectName = procedureRef.getName();
      }
      // Missing catalog or schema parts fall back to the connection's current catalog or schema
      // when those are non-empty.
      if ((FilterUtils.isNullOrEmpty(catalogName)) && 
        (!FilterUtils.isNullOrEmpty(connection.getCatalog()))) {
        catalogName = connection.getCatalog();
      }
      if ((FilterUtils.isNullOrEmpty(schemaName)) && 
        (!FilterUtils.isNullOrEmpty(connection.getSchema()))) {
        schemaName = connection.getSchema();
      }
      ProcedureInfo[] procedures = connection.getProcedures(catalogName, schemaName, objectName);
      // Exactly one match is required: several matches raise the ambiguity error and none raises
      // the not-found error.
      if (procedures.length != 1)
      {
        if (procedures.length > 0) {
          throw ErrorFactory.wrap(new MessageException.Builder()
            .message("Procedure '{0}' is ambiguous. Please specify the catalog and schema.", 
            new Object[] { objectName })
            .build());
        }
        throw ErrorFactory.wrap(ErrorFactory.create("Could not find a Procedure matching: {0}", 
          objectName).build());
      }
      return procedures[0];
    }
    catch (Exception e)
    {
      throw ErrorFactory.wrap(e);
    }
  }
  
  /**
   * Starts from the context parameter names, then for procedures adds call-argument names with a
   * leading '@' stripped, or else the bound parameter value names; case-insensitive duplicates are
   * skipped.
   */
  private void collectParameterNames()
    throws DriverException
  {
    FilterUtils.addAll(knownParameters, requestContext
      .getParameters().getNames());
    if (isProcedure)
    {
      QueryInfo operationInfo = (QueryInfo)requestContext.getObject("query");
      ParameterValues parameterValues = (ParameterValues)requestContext.getObject("parameters");
      if (operationInfo.getProcedureCall() != null)
      {
        for (ProcedureArgument argument : operationInfo
          .getProcedureCall().getArguments())
        {
          String paramName = FilterUtils.trimStart(argument.getName(), '@');
          if ((!FilterUtils.isNullOrEmpty(paramName)) && 
            (!FilterUtils.containsString(knownParameters, paramName, true))) {
            knownParameters.add(paramName);
          }
        }
      }
      else if (parameterValues != null)
      {
        for (ParameterValue parameterValue : parameterValues)
        {
          String paramName = parameterValue.getName();
          if ((!FilterUtils.isNullOrEmpty(paramName)) && 
            (!FilterUtils.containsString(knownParameters, paramName, true))) {
            knownParameters.add(paramName);
          }
        }
      }
    }
  }
  
  /**
   * Compares paths token by token, case-insensitively, and keeps newPath's casing. Example:
   * existing null with "a/b/c" gives "a/b", since the first path drops its last token; then "a/b"
   * with "a/x/y" gives "a".
   */
  public String commonPathPrefix(String existingPath, String newPath)
  {
    if (newPath == null) {
      return existingPath;
    }
    String[] newTokens = FilterUtils.tokenize(newPath, true, "/", true);
    String[] existingTokens = FilterUtils.tokenize(existingPath, true, "/", true);
    if (existingTokens == null) {
      return FilterUtils.join("/", newTokens, 0, newTokens.length - 
        1);
    }
    int minLength = Math.min(newTokens.length, existingTokens.length);
    ArrayList<String> commonTokens = new ArrayList();
    for (int i = 0; i < minLength; i++)
    {
      if (!FilterUtils.equalsIgnoreCase(newTokens[i], existingTokens[i])) {
        break;
      }
      commonTokens.add(newTokens[i]);
    }
    return FilterUtils.joinList("/", commonTokens);
  }
  
  @Override
  public String getDescription()
  {
    return null;
  }
  
  protected abstract HttpRequest createTransport(Connection2 connection)
    throws DriverException;
  
  protected abstract ResponseHandler createResultHandler()
    throws DriverException;
  
  protected void handleErrors(ArrayList<DriverException> responseErrors, DriverException requestError)
    throws DriverException
  {
    // A procedure never throws here: the first response error, or else the request error, is
    // stored on its ProcedureResult.
    if (isProcedure)
    {
      if ((responseErrors != null) && (responseErrors.size() > 0)) {
        parameterSet.setError(requestContext, responseErrors.get(0));
      } else if (requestError != null) {
        parameterSet.setError(requestContext, requestError);
      }
    }
    else if ((responseErrors != null) && (responseErrors.size() > 0))
    {
      // For statements, the first error whose code is not NOT_FOUND is thrown; if every error is
      // NOT_FOUND they are kept for getErrors and nothing is thrown.
      DriverException firstError = firstRealError(responseErrors);
      if (firstError != null) {
        throw firstError;
      }
      errors = responseErrors;
    }
    else if (requestError != null)
    {
      throw requestError;
    }
  }
  
  protected DriverException firstRealError(ArrayList<DriverException> responseErrors)
  {
    for (DriverException error : responseErrors) {
      if (!isNotFound(error)) {
        return error;
      }
    }
    return null;
  }
  
  protected boolean isNotFound(DriverException error)
  {
    return FilterUtils.equalsText(FilterUtils.getErrorCode(error), "NOT_FOUND", 
      true);
  }
  
  public ArrayList<DriverException> getErrors()
  {
    return errors;
  }
  
  protected GraphQLRequest buildRequest(QueryBuilder queryBuilder, JsonBuilder variables, ResponseReader responseReader)
    throws DriverException
  {
    JsonBuilder payload = new JsonBuilder();
    
    // Aliases are required when batching, because each row's mutation is aliased, or when column
    // names are used as aliases.
    String queryJson = queryBuilder.build((batchLimit > 0) || (useColumnNameAlias));
    payload.put("/json/query", queryJson, ValueSource.STRING);
    
    variables.setPrettyPrint(false);
    queryJson = variables.toString();
    // The variables entry is omitted when the variables JSON serializes to an empty string.
    if (!FilterUtils.isNullOrEmpty(queryJson)) {
      payload.putString("/json/variables", queryJson);
    }
    HttpRequest transport = createTransport(connection);
    GraphQLRequest jsonRequest = new GraphQLRequest(transport, responseReader);
    payload.setPrettyPrint(false);
    jsonRequest.setBody(payload.toString());
    
    return jsonRequest;
  }
  
  protected void sendRequest(GraphQLRequest jsonRequest)
    throws DriverException
  {
    jsonRequest.execute();
  }
  
  protected ResponseReader createResponseReader(RequestContext requestContext, ArrayList<String> rootProperties, Hashtable resultMappings, ResponseHandler handler, ResultListener parameterSet)
    throws DriverException
  {
    ResponseReader reader = new ResponseReader(requestContext);
    reader.setColumnMappings(resultMappings);
    // Statements read rows; procedures read into the result listener instead. The reader parses
    // the whole JSON response leniently rather than streaming it.
    reader.setRowMode(!isProcedure);
    reader.setStreaming(false);
    reader.setLenient(true);
    reader.setFormat(ResponseFormat.JSON);
    reader.setResponseHandler(handler);
    reader.setRootPaths(rootProperties);
    reader.setResultListener(parameterSet);
    return reader;
  }
  
  private void addMutationField(SchemaItem paramMeta, int sqlType, String mutationPath, String columnValue, String parentTableName, String parentRowId, int batchIndex)
    throws DriverException
  {
    // A null value is written as JSON null at the path, so a named parameter without a value still
    // sends a null.
    if (columnValue == null)
    {
      variables.put(mutationPath, null, ValueSource.NULL);
      return;
    }
    if (TempTableManager.isTempTable(paramMeta)) {
      try
      {
        addTempTableRows(paramMeta, mutationPath, columnValue, parentTableName, 
          parentRowId, batchIndex);
      }
      catch (Exception e)
      {
        throw ErrorFactory.wrap(e);
      }
    } else {
      // An explicit list element type wins; otherwise a simple-list flag derives the element type
      // from the SQL type.
      String listEntryType = paramMeta.getProperty("other:mutationArgListOfType");
      if ((FilterUtils.isNullOrEmpty(listEntryType)) && 
        (FilterUtils.parseBoolean(paramMeta
        .getProperty("other:isSimpleList"), false))) {
        listEntryType = NameUtils.listTypeName(sqlType);
      }
      boolean isAggregate = FilterUtils.toBoolean(paramMeta
        .getProperty("other:isAggregate"), false);
      if (!FilterUtils.isNullOrEmpty(listEntryType))
      {
        if (columnValue.length() != 0)
        {
          // Example: "a,b,c" unbatched writes path[0]=a, path[1]=b, path[2]=c; at the top level
          // with batching, only the current batch's entries are written, numbered by batch
          // position.
          String[] entries = FilterUtils.split(columnValue, ",");
          BatchIterator batchIter = getBatchIterator(batchIndex, entries.length);
          do
          {
            if (!batchIter.hasNext()) {
              break;
            }
            variables.put(mutationPath + "[" + 
              batchIter.getBatchPosition() + "]", entries[batchIter.getIndex()], 
              
              FilterHelper.toValueSource(listEntryType, ValueSource.STRING));
            
            batchIter.advance();
          } while (!batchIter.isBatchEnd());
        }
        else
        {
          // An empty string becomes an empty JSON array rather than one empty element.
          variables.put(mutationPath, "[]", ValueSource.JSON);
        }
      }
      else if (isAggregate) {
        // Aggregate values are inserted as raw JSON, not as quoted strings.
        variables.put(mutationPath, columnValue, ValueSource.JSON);
      } else {
        variables.put(mutationPath, columnValue, FilterHelper
          .sqlTypeToValueSource(sqlType, ValueSource.STRING));
      }
    }
  }
  
  /**
   * Writes a temp table's rows as a JSON array of objects at mutationPath. Nested levels keep only
   * the child rows whose ParentId equals the parent's RowId, which is passed in as parentRowId.
   */
  private void addTempTableRows(SchemaItem paramMeta, String mutationPath, String columnValue, String parentTableName, String parentRowId, int batchIndex)
    throws Exception
  {
    String tmpTableName = tempTableManager.getTableName(columnValue, paramMeta);
    String tmpTableRef = NameUtils.tableName(columnValue);
    ParentContext metaData = getMetadata(tmpTableName);
    
    // The cursor is closed in the finally block, including on the early return for no rows.
    RowCursor rows = tempTableManager.openRows(parentRowId, columnValue, 
      paramMeta, metaData, true);
    try
    {
      if ((rows == null) || (rows.getRowCount() == 0))
      {
        variables.putWithMode(mutationPath, "[]", FetchMode.JSON);
        return;
      }
      // batchIndex above zero marks a nested temp table (addTempTableColumns passes batchIndex +
      // 1), which needs the parent's RowId to match children.
      boolean isChildTable = batchIndex > 0;
      if ((isChildTable) && (FilterUtils.isNullOrEmpty(parentRowId))) {
        throw ErrorFactory.wrap(new MessageException.Builder()
          .message("The RowId column should be specified when inserting to the '{0}' temporary table in order to be referenced by the '{1}' temporary table.", 
          new Object[] { parentTableName, tmpTableRef })
          .code(393218)
          .property("exception.required_columns", "RowId")
          .build());
      }
      // Counts rows consumed without being written so array indices stay dense. Example: a batch
      // starting at row 2 writes row 2 as [0], skips a mismatched row 3, and writes row 4 as [1].
      int skippedRows = 0;
      BatchIterator batchIter = getBatchIterator(batchIndex, rows.getRowCount());
      // Skip rows that belong to earlier batches
      for (int i = 0; i < batchIter.getIndex(); i++) {
        rows.moveNext();
        skippedRows++;
      }
      while (batchIter.hasNext())
      {
        rows.moveNext();
        if (isChildTable)
        {
          int parentIdIdx = rows.findColumn("ParentId");
          if ((parentIdIdx == -1) || (!rows.hasValue(parentIdIdx))) {
            throw ErrorFactory.wrap(new MessageException.Builder()
              .message("The ParentId column is missing! The RowId of the '{0}' temporary table should be specified as ParentId when inserting rows to the '{1}' temporary table.", 
              new Object[] { parentTableName, tmpTableRef })
              .code(393218)
              .property("exception.required_columns", "ParentId")
              .build());
          }
          String parentId = rows.getValue(parentIdIdx);
          if (!parentRowId.equals(parentId))
          {
            batchIter.advance();
            skippedRows++;
            continue;
          }
        }
        int arrayIndex = batchIter.getIndex() - skippedRows;
        String rowMutationPath = mutationPath + "[" + arrayIndex + "]";
        // A row with no writable column still occupies its slot as an empty object.
        if (!addTempTableColumns(tmpTableRef, batchIndex, metaData, 
          rowMutationPath, rows)) {
          variables.put(rowMutationPath, "{}", ValueSource.JSON);
        }
        batchIter.advance();
        
        if (batchIter.isBatchEnd()) {
          break;
        }
      }
    }
    finally
    {
      if (rows != null) {
        rows.close();
      }
    }
  }
  
  protected boolean addTempTableColumns(String parentTableName, int batchIndex, ParentContext metaData, String rowMutationPath, RowCursor rows)
    throws DriverException
  {
    boolean hasFields = false;
    for (String colName : rows.getColumnNames()) {
      // RowId and ParentId only link parent and child rows and are never sent; columns flagged
      // skipParameter and columns without a value are skipped too.
      if ((!FilterUtils.equalsIgnoreCase(colName, "RowId")) && 
        (!FilterUtils.equalsIgnoreCase(colName, "ParentId")))
      {
        ColumnMeta subParamMeta = metaData.getColumn(colName);
        if (!FilterUtils.toBoolean(subParamMeta
          .getProperty("other:skipParameter"), false))
        {
          int colIndex = rows.findColumn(colName);
          if ((colIndex != -1) && (rows.hasValue(colIndex)))
          {
            String fieldPath = rowMutationPath + "/" + 
              resolveRelativePath(subParamMeta, rows);
            
            String columnValue = rows.getValue(colIndex);
            
            // The current row's RowId is passed down so a nested temp table referenced by this
            // column can keep only its own children.
            String rowId = null;
            int rowIdIdx = rows.findColumn("RowId");
            if ((rowIdIdx != -1) && (rows.hasValue(rowIdIdx))) {
              rowId = rows.getValue(rowIdIdx);
            }
            addMutationField(subParamMeta, subParamMeta.getDataType(), 
              fieldPath, columnValue, parentTableName, rowId, batchIndex + 1);
            
            hasFields = true;
          }
        }
      }
    }
    // False tells addTempTableRows to write {} for this row.
    return hasFields;
  }
  
  protected ParentContext getMetadata(String tmpTableName)
    throws DriverException
  {
    return 
      FilterHelper.getTableColumns(connection, tmpTableName);
  }
  
  protected String resolveRelativePath(ColumnMeta paramMeta, RowCursor rows)
    throws DriverException
  {
    String relativePath = getMutationPath(paramMeta);
    
    // Only the first placeholder is resolved. Example: "items/{Sku}/qty" with column Sku = "A1"
    // gives "items/A1/qty"; a missing or empty Sku column raises the error below.
    RegexMatch placeholderMatcher = PLACEHOLDER_PATTERN.matcher(relativePath);
    if (!placeholderMatcher.find()) {
      return relativePath;
    }
    String columnName = placeholderMatcher.group(1);
    int colIndex = rows.findColumn(columnName);
    if ((colIndex != -1) && (rows.hasValue(colIndex))) {
      return FilterUtils.replace(relativePath, 
        placeholderMatcher.group(0), rows.getValue(colIndex));
    }
    throw ErrorFactory.wrap(new MessageException.Builder()
      .message("The temporary table column '{0}' required for building the mutation path is missing.", 
      new Object[] { columnName })
      .code(393218)
      .property("exception.required_columns", columnName)
      .build());
  }
  
  protected String getMutationPath(ColumnMeta paramMeta)
  {
    String pathDef = "";
    // The operation-specific mutation property is used when present, and its second split part is
    // the path; otherwise, including for other operations, the column's relativePath is returned.
    if (operation == StatementType.INSERT) {
      pathDef = paramMeta.getProperty("other:insertMutation");
    } else if (operation == StatementType.DELETE) {
      pathDef = paramMeta.getProperty("other:deleteMutation");
    } else if (operation == StatementType.UPDATE) {
      pathDef = paramMeta.getProperty("other:updateMutation");
    }
    if (FilterUtils.isNullOrEmpty(pathDef))
    {
      pathDef = paramMeta
        .getProperty("other:relativePath");
      return pathDef;
    }
    String[] parts = MutationPaths.splitPath(pathDef);
    return parts[1];
  }
  
  private void checkRequiredParameters(String targetName, ParameterList params)
    throws DriverException
  {
    StringBuilder missingParams = new StringBuilder();
    for (int i = 0; i < params.size(); i++)
    {
      ParameterInfo param = (ParameterInfo)params.get(i);
      String colName = param.getName();
      // Only the name is checked, so a required parameter that was named with a null value passes.
      boolean hasKnownParam = 
        FilterUtils.containsString(knownParameters, colName, true);
      if ((param.getDirection() == 1) && 
        (param.isRequired()) && 
        (!hasKnownParam))
      {
        // Every missing name is collected before throwing, e.g. "...are not specified: Name,
        // Email".
        if (missingParams.length() > 0) {
          missingParams.append(", ");
        }
        missingParams.append(param.getName());
      }
    }
    if (missingParams.length() > 0)
    {
      String targetType;
      if (isProcedure) {
        targetType = "'" + targetName + "' stored procedure";
      } else {
        targetType = "'" + targetName + "' " + 
        
          FilterHelper.getOperationName(operation) + " operation";
      }
      String message = 
        "The required input parameters for executing the " + targetType + " are not specified: " + missingParams;
      
      throw ErrorFactory.wrap(new MessageException.Builder().text(message)
        .code(393219).build());
    }
  }
}
