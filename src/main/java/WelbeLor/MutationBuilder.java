/*
 * Turns a parsed INSERT, UPDATE or DELETE against a table into a named mutation call, submits it,
 * and writes back the outcome. execute runs init, buildMutation and runMutation in that order.
 * init captures the connection, statement, table, columns and selected columns from the context
 * and merges the parameters into attributes. buildMutation picks a single-statement builder, or
 * the batch builder when the statement names a temporary table. In both cases the mutation name
 * and the argument type list come from table attributes keyed by keyFor, and each column's path
 * attribute ties it to an argument. After submission, rows gathered through addRow are written
 * either as results or as per-row status rows into the temp store.
 */
package WelbeLor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Subclasses must supply createMutation and may override usesBatch, scalarTypeNames or the build
 * methods. putNameConfig and replaceColumn let them adjust table and column attributes before
 * arguments are built.
 */
public abstract class MutationBuilder implements QueryExecutor, RowCallback {
   /**
    * This is the minimum number of status rows writeErrors emits. It stays 1 unless
    * populateMutation sets it to the temp table's row count.
    */
   protected int fetchSize = 1;
   protected boolean temporary = false;
   /**
    * Set only by populateMutation. Each array holds either one value per temp-table row or a
    * single value that fillRow reuses for every row.
    */
   protected HashMap<ColumnMeta, String[]> columnValues;
   protected ExecutionContext resultWriter;
   protected Connection2 connection;
   /**
    * Holds the context attributes with the statement parameters merged in. buildArg also stores
    * each input argument's converted value here under the column name, which writeResults later
    * reads back to fill unreturned columns.
    */
   protected DataRow attributes;
   protected ParsedStatement operation;
   protected StatementType operationType;
   protected Board table;
   protected ParentContext columnInfo;
   protected ArrayList<ColumnMeta> selectedColumns;
   protected AbstractMutationRequest mutation;
   /**
    * Rows reported during submit are gathered here by addRow.
    */
   protected ArrayList<DataRow> rows;

   public MutationBuilder() {
      this.operationType = StatementType.UNKNOWN;
      this.rows = new ArrayList();
   }

   @Override
   public String getName() {
      return null;
   }

   @Override
   public void execute(ExecutionContext context) throws DriverException {
      // init must come first, because every builder and writer reads the fields it sets.
      this.init(context);

      try {
         MutationCall call = this.buildMutation();
         this.runMutation(call);
      } catch (Exception ex) {
         // Any failure from building or running the mutation leaves execute only after passing
         // through ErrorFactory.wrap.
         throw ErrorFactory.wrap(ex);
      }
   }

   protected MutationCall buildMutation() throws Exception {
      // A non-empty temp table name switches to the batch builders. That table must already exist
      // in the connection's temp store; otherwise its error is replaced by a fixed "doesn't exist"
      // message.
      String tempTable = FilterHelper.getTempTableName(this.operation);
      if (!FilterUtils.isEmpty(tempTable)) {
         this.temporary = true;
         try {
            this.connection.getTempStore().requireTempTable(tempTable);
         } catch (Exception ex) {
            throw ErrorFactory.fromError(new ErrorInfo("Temporary table doesn't exist."));
         }
      }

      if (this.operation instanceof InsertStatement) {
         return this.temporary ? this.buildBatchInsert() : this.buildInsert();
      } else if (this.operation instanceof DeleteStatement) {
         return this.temporary ? this.buildBatchDelete() : this.buildDelete();
      } else if (this.operation instanceof UpdateStatement) {
         return this.temporary ? this.buildBatchUpdate() : this.buildUpdate();
      } else {
         // This is reached only for statements that are none of the three mutation kinds.
         throw ErrorFactory.invalidOperation(new ErrorInfo.Builder().message("Unable to perform '" + FilterHelper.operationName(this.operationType) + "' operation on '" + this.table.getName() + "' table.").code(393220).build());
      }
   }

   public abstract AbstractMutationRequest createMutation();

   protected void runMutation(MutationCall call) throws DriverException {
      // The mutation name and its parameters are recorded before submit so the request can see
      // them.
      this.attributes.set("other:mutationName", call.getName());
      this.resultWriter.put("mutationParams", call.getParameters());
      this.mutation = this.createMutation();
      // Batching is enabled only when usesBatch agrees, and the base implementation always answers
      // false.
      if (this.usesBatch(call.getName(), this.temporary)) {
         this.mutation.enableBatching();
      }

      // Passes this as the RowCallback, so the rows the submission reports reach addRow and are in
      // rows when the writer below reads them.
      this.resultWriter.submit(this.mutation, this.attributes, this, RowFactory.create());
      // Statements that use a temporary table report a status per row instead of throwing on the
      // first error.
      if (this.temporary) {
         this.writeErrors();
      } else {
         this.writeResults();
      }

   }

   @Override
   public void addRow(DataRow row) throws DriverException {
      this.rows.add(row);
   }

   protected void writeResults() throws DriverException {
      ArrayList errors = this.mutation.getErrors();
      // Only the first error is raised; any further errors in the list are dropped.
      if (errors != null && errors.size() > 0) {
         DriverException error = (DriverException)errors.get(0);
         ErrorInfo info = ErrorInfo.from(error);
         throw ErrorFactory.withCause(info.getMessage(), error);
      } else {
         // The affected-row count is never below 1. Zero returned rows give "1", and three give
         // "3".
         int affectedRows = Math.max(this.rows.size(), 1);
         this.resultWriter.setVariable("@affectedrows", FilterUtils.formatInt(affectedRows));
         this.resultWriter.nextRow();
         DataRow output = this.resultWriter.currentRow();
         Iterator rowIterator = this.rows.iterator();

         while(rowIterator.hasNext()) {
            DataRow row = (DataRow)rowIterator.next();
            // A null row is treated as empty, so every selected column for it is taken from
            // attributes.
            if (row == null) {
               row = RowFactory.create();
            }

            String[] keys = row.getKeys();
            int keyCount = keys.length;

            for(int keyIndex = 0; keyIndex < keyCount; ++keyIndex) {
               String key = keys[keyIndex];
               int valueCount = row.getValueCount(key);

               for(int valueIndex = 0; valueIndex < valueCount; ++valueIndex) {
                  String value = row.getAt(key, valueIndex);
                  output.setAt(key, value, valueIndex);
               }
            }

            // columns the row did not return are filled from the submitted values
            Iterator columnIterator = this.selectedColumns.iterator();

            while(columnIterator.hasNext()) {
               ColumnMeta column = (ColumnMeta)columnIterator.next();
               String columnName = column.getName();
               if (FilterUtils.isEmpty(row.get(columnName))) {
                  output.set(columnName, this.attributes.get(columnName));
               }
            }

            this.resultWriter.nextRow();
         }
      }
   }

   protected void writeErrors() throws DriverException {
      ArrayList errors = this.mutation.getErrors();
      String errorMessage = null;
      // Only the first error's message is used, and it is applied to every status row.
      if (errors != null && errors.size() > 0) {
         errorMessage = FilterUtils.messageOf((Throwable)errors.get(0));
      }

      // Emits at least one status row per temp-table row. With 2 returned rows and fetchSize 5,
      // indices 2 to 4 are built from fresh empty rows.
      int rowCount = Math.max(this.rows.size(), this.fetchSize);
      Vector output = new Vector();

      for(int index = 0; index < rowCount; ++index) {
         DataRow row;
         if (index < this.rows.size() && this.rows.get(index) != null) {
            row = this.fillRow(this.rows.get(index), index, errorMessage);
         } else {
            row = this.fillRow(RowFactory.create(), index, errorMessage);
         }

         if (row != null) {
            output.add(row);
         }
      }

      this.sendRows(output);
   }

   protected DataRow fillRow(DataRow row, int index, String errorMessage) throws DriverException {
      // Each row is marked final before any fields are set on it.
      if (row instanceof ResultRow) {
         ((ResultRow)row).setFinal(true);
      }

      // An existing Success value from the mutation is kept. The defaults below apply only when
      // the row lacks one.
      if (row.getValueCount("Success") == 0) {
         if (errorMessage != null) {
            // On error, INSERT rows report Success false, while UPDATE and DELETE rows still
            // report true along with AffectedRows "0" and the message.
            row.set("Success", FilterUtils.formatBoolean(this.operationType != StatementType.INSERT));
            row.set("AffectedRows", "0");
            row.set("ErrorDescription", errorMessage);
         } else {
            row.set("Success", FilterUtils.formatBoolean(true));
         }
      }

      // columnValues is null unless populateMutation ran, so single-statement paths return the row
      // untouched.
      if (this.columnValues == null) {
         return row;
      } else {
         Iterator columnIterator = this.selectedColumns.iterator();

         while(columnIterator.hasNext()) {
            ColumnMeta column = (ColumnMeta)columnIterator.next();
            String columnName = column.getName();
            // This only fills columns the row left null, leaving returned values in place.
            if (row.get(columnName) == null && this.columnValues.containsKey(column)) {
               String[] values = this.columnValues.get(column);
               // An index past the array reuses element 0. A scalar column stored as a one-element
               // array therefore gives every row the same value; for example, index 3 with length
               // 1 reads values[0].
               row.set(columnName, index >= values.length ? values[0] : values[index]);
            }
         }

         return row;
      }
   }

   protected void sendRows(Vector<DataRow> output) throws DriverException {
      // Writes the rows into the connection's temp store, using the selected columns in selection
      // order as the layout.
      FilterHelper.writeRows(this.selectedColumns.toArray(new ColumnMeta[this.selectedColumns.size()]), this.connection.getTempStore(), output);
   }

   protected MutationCall buildBatchInsert() throws Exception {
      String nameKey = keyFor(this.operationType, PathKey.NAME);
      // The table must carry a mutation name for this statement type, or the operation is refused
      // before anything else runs.
      this.checkOperation(nameKey, "BatchInsert");
      String mutationName = this.table.getAttribute(nameKey);
      MutationCall call = new MutationCall(mutationName);
      this.populateMutation(call);
      return call;
   }

   protected MutationCall buildInsert() throws DriverException {
      String nameKey = keyFor(this.operationType, PathKey.NAME);
      this.checkOperation(nameKey, "Insert");
      MutationCall call = new MutationCall(this.table.getAttribute(nameKey));
      // Arguments are added in this order: assignments, then return fields. The insert path adds
      // no where-clause arguments.
      Hashtable argTypes = this.parseConfig(keyFor(this.operationType, PathKey.CONFIG));
      this.addColumnArgs(call, argTypes);
      this.addReturnArgs(call, argTypes);
      return call;
   }

   protected MutationCall buildUpdate() throws DriverException {
      String nameKey = keyFor(this.operationType, PathKey.NAME);
      this.checkOperation(nameKey, "Update");
      MutationCall call = new MutationCall(this.table.getAttribute(nameKey));
      Hashtable argTypes = this.parseConfig(keyFor(this.operationType, PathKey.CONFIG));
      this.addColumnArgs(call, argTypes);
      // Update combines the assigned values with the equality-style where arguments, then the
      // return fields.
      this.addWhereArgs(call, argTypes, this.operation.getWhere());
      this.addReturnArgs(call, argTypes);
      return call;
   }

   protected MutationCall buildBatchUpdate() throws Exception {
      String nameKey = keyFor(this.operationType, PathKey.NAME);
      this.checkOperation(nameKey, "BatchUpdate");
      String mutationName = this.table.getAttribute(nameKey);
      MutationCall call = new MutationCall(mutationName);
      this.populateMutation(call);
      return call;
   }

   protected MutationCall buildDelete() throws DriverException {
      String nameKey = keyFor(this.operationType, PathKey.NAME);
      this.checkOperation(nameKey, "Delete");
      MutationCall call = new MutationCall(this.table.getAttribute(nameKey));
      Hashtable argTypes = this.parseConfig(keyFor(this.operationType, PathKey.CONFIG));
      // Delete takes its inputs only from the where clause, since it has no assignments.
      this.addWhereArgs(call, argTypes, this.operation.getWhere());
      this.addReturnArgs(call, argTypes);
      return call;
   }

   protected MutationCall buildBatchDelete() throws Exception {
      String nameKey = keyFor(this.operationType, PathKey.NAME);
      this.checkOperation(nameKey, "BatchDelete");
      String mutationName = this.table.getAttribute(nameKey);
      MutationCall call = new MutationCall(mutationName);
      this.populateMutation(call);
      return call;
   }

   protected void populateMutation(MutationCall call) throws Exception {
      String configKey = keyFor(this.operationType, PathKey.CONFIG);
      String config = this.table.getAttribute(configKey);
      // Collects the columns whose paths point at non-list arguments in the config, so the
      // splitter can separate per-statement values from per-row ones.
      String[] scalarColumns = mapColumnPaths(config, this.operationType, this.columnInfo);
      Hashtable argTypes = this.parseConfig(configKey);
      TempTableStore store = this.connection.getTempStore();
      TableName tempTable = TableName.parse(FilterHelper.getTempTableName(this.operation)).build();
      RowCursor cursor = store.openTable(tempTable);
      // The temp table's row count sizes every per-row array and the number of status rows.
      this.fetchSize = cursor.getRowCount();
      TempTableSource source = new TempTableSource(cursor, new QueryInfo(this.operation), this.connection);
      // Creating the map here makes fillRow copy submitted values into the status rows.
      this.columnValues = new HashMap();
      ColumnMeta[] sourceColumns;
      int sourceColumnCount;
      ColumnMeta column;
      // In batching mode every temp-table column becomes an argument whose value is the temp
      // table's name instead of row data. The per-row strings are then gathered only to fill the
      // status rows.
      if (this.usesBatch(call.getName(), true)) {
         sourceColumns = source.columns;
         sourceColumnCount = sourceColumns.length;

         for(int index = 0; index < sourceColumnCount; ++index) {
            column = sourceColumns[index];
            this.addColumnArg(call, argTypes, column, tempTable.getTable());
         }

         this.addReturnArgs(call, argTypes);
         int rowIndex = 0;
         String[] columnNames = cursor.getColumnNames();
         // A cursor without column names ends here, after the return arguments are added but with
         // columnValues still empty.
         if (columnNames == null) {
            return;
         }

         while(cursor.next()) {
            int nameCount = columnNames.length;

            for(int nameIndex = 0; nameIndex < nameCount; ++nameIndex) {
               String name = columnNames[nameIndex];
               ColumnMeta nameColumn = this.columnInfo.findColumn(name);
               // Arrays are allocated on the first row, sized to fetchSize, and each later row
               // fills its own slot.
               if (rowIndex == 0) {
                  this.columnValues.put(nameColumn, new String[this.fetchSize]);
               }

               this.columnValues.get(nameColumn)[rowIndex] = cursor.getString(cursor.findColumn(name));
            }

            ++rowIndex;
         }

      } else {
         // Scalar values become one string per column, and list values become one string per
         // temp-table row.
         BatchValueSplitter.Result split = BatchValueSplitter.split(cursor, source, scalarColumns);
         // Sorted keys keep argument order fixed regardless of map ordering.
         Iterator scalarIterator = FilterUtils.sortedKeys(split.scalarValues).iterator();

         while(scalarIterator.hasNext()) {
            String name = (String)scalarIterator.next();
            column = this.columnInfo.findColumn(name);
            this.addColumnArg(call, argTypes, column, split.scalarValues.get(name));
            if (this.selectedColumns.contains(column)) {
               // addColumnArg has just stored the converted value in attributes through buildArg,
               // so this one-element array holds the converted scalar.
               this.columnValues.put(column, new String[]{this.attributes.get(column.getName())});
            }
         }

         Vector parentRows = new Vector(this.fetchSize);
         // setSize fills the vector with nulls, one slot per temp-table row, which the loop below
         // creates lazily.
         parentRows.setSize(this.fetchSize);
         String argumentName = null;
         String inputType = null;
         Iterator listIterator = FilterUtils.sortedKeys(split.listValues).iterator();

         while(listIterator.hasNext()) {
            String name = (String)listIterator.next();
            ColumnMeta listColumn = this.columnInfo.findColumn(name);
            String[] path = MutationPaths.splitPath(listColumn.getAttribute(keyFor(this.operationType, PathKey.PATH)));
            // The first path segment names the argument, and its declared type comes from the
            // config.
            String argType = (String)argTypes.get(path[0]);
            String[] values = split.listValues.get(name);
            if (this.selectedColumns.contains(listColumn)) {
               this.columnValues.put(listColumn, values);
            }

            // Non-list arguments and lists of built-in scalars receive the values comma-joined,
            // with date and time values converted first. For example, values {"1","2","3"} become
            // "1,2,3".
            if (!argType.startsWith("[") || this.isListType(argType)) {
               StringBuilder joined = new StringBuilder();

               for(int index = 0; index < values.length; ++index) {
                  joined.append(this.convertValue(listColumn, values[index]));
                  if (index < values.length - 1) {
                     joined.append(',');
                  }
               }

               this.addColumnArg(call, argTypes, listColumn, joined.toString());
            } else {
               // list of input objects: values are collected per row into a reference table
               String references = listColumn.getAttribute("other:references");
               // Only columns without a references attribute set the argument sent to the
               // mutation. If several qualify, the last one in sorted order wins.
               if (FilterUtils.isEmpty(references)) {
                  argumentName = path[0];
                  inputType = argType;
               }

               for(int index = 0; index < values.length; ++index) {
                  String value = this.convertValue(listColumn, values[index]);
                  DataRow parentRow = (DataRow)parentRows.get(index);
                  if (parentRow == null) {
                     parentRow = RowFactory.create();
                     parentRow.setLenient(true);
                  }

                  parentRows.setElementAt(parentRow, index);
                  // RowId is one-based, so index 0 is stored as "1".
                  String rowId = FilterUtils.formatInt(index + 1);
                  parentRow.set("RowId", rowId);
                  // Plain values are stored directly on the parent row. Only JSON values of
                  // columns with references are expanded into a child table.
                  if (FilterUtils.isEmpty(references) || !JsonCheck.isJson(value)) {
                     parentRow.set(listColumn.getName(), value);
                     continue;
                  }

                  TableName childTable = TableName.parse(references).build();
                  // Each parsed child row is tagged with its parent's RowId before insertion. The
                  // parent cell then holds the child table's name in place of the JSON.
                  store.createTable(childTable, new ColumnMeta[]{new ColumnMeta("ParentId", "ParentId")});
                  Vector childRows = JsonRowParser.parseRows(store, value, listColumn.getName(), null, false, true);
                  Iterator childIterator = childRows.iterator();

                  while(childIterator.hasNext()) {
                     DataRow childRow = (DataRow)childIterator.next();
                     childRow.set("ParentId", rowId);
                     store.insertRow(childTable, childRow);
                  }

                  parentRow.set(listColumn.getName(), references);
               }
            }
         }

         // The reference table is built only when some list column lacked references. It is
         // dropped and recreated with a RowId column, filled with one parent row per temp-table
         // row, and passed to the mutation as a single argument.
         if (!FilterUtils.isEmpty(argumentName)) {
            String referenceTable = this.operation.getReferenceTableName();
            store.dropTempTable(referenceTable);
            store.createTempTable(referenceTable, new ColumnMeta[]{new ColumnMeta("RowId", "RowId")});
            Iterator parentIterator = parentRows.iterator();

            while(parentIterator.hasNext()) {
               DataRow parentRow = (DataRow)parentIterator.next();
               store.insertTempRow(referenceTable, parentRow);
            }

            call.addArgument(this.buildReferenceMutation(call.getName(), argumentName, inputType));
         }

         // Return arguments are added after all input arguments.
         this.addReturnArgs(call, argTypes);
      }
   }

   protected boolean usesBatch(String mutationName, boolean temporary) {
      // Returning false keeps the batch branch of populateMutation and enableBatching unused
      // unless a subclass overrides this.
      return false;
   }

   public static String[] mapColumnPaths(String config, StatementType type, ParentContext columns) throws DriverException {
      // Maps each non-empty path to its column name for the current statement type; columns
      // without a path cannot be matched.
      HashMap columnsByPath = new HashMap();
      String pathKey = keyFor(type, PathKey.PATH);

      int index;
      for(index = 0; index < columns.getColumnCount(); ++index) {
         String path = columns.getAttribute(index, pathKey);
         if (!FilterUtils.isEmpty(path)) {
            columnsByPath.put(path, columns.getColumnName(index));
         }
      }

      ArrayList result = new ArrayList();
      String[] entries = FilterUtils.splitList(config, true, ',', true);
      int entryCount = entries.length;

      for(int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
         String entry = entries[entryIndex];
         String[] parts = FilterUtils.split(entry, ":");
         String argument = parts[0];
         // Config entries look like "argument:Type", and list types (starting with "[") are
         // skipped. Otherwise a column whose path equals the argument is taken. Failing that,
         // every column whose path starts with "argument/" is taken, so "input/name" and
         // "input/age" both match "input".
         if (parts[1].charAt(0) != '[') {
            String columnName = (String)columnsByPath.get(argument);
            if (columnName != null) {
               result.add(columnName);
            } else {
               Enumeration paths = FilterUtils.keys(columnsByPath);

               while(paths.hasMoreElements()) {
                  String path = (String)paths.nextElement();
                  if (path.startsWith(argument + "/")) {
                     result.add(columnsByPath.get(path));
                  }
               }
            }
         }
      }

      return FilterUtils.toArray(result);
   }

   protected void addReturnArgs(MutationCall call, Hashtable<String, String> argTypes) throws DriverException {
      // Each selected column becomes a return-only argument (kind 4), but only if it has a
      // non-empty resolve path for this statement type.
      Iterator columnIterator = this.selectedColumns.iterator();

      while(columnIterator.hasNext()) {
         ColumnMeta column = (ColumnMeta)columnIterator.next();
         ArgumentBuilder argument = this.buildArg(argTypes, 4, column, null);
         if (argument != null && !FilterUtils.isEmpty(argument.getReturnPath())) {
            call.addArgument(argument.build());
         }
      }

   }

   protected boolean isListType(String type) {
      // This unwraps one list level before the scalar check. "[Int!]!" becomes "[Int!]", then
      // "[Int!", then "Int!", and isBuiltinType accepts it.
      type = FilterUtils.trim(type);
      type = FilterUtils.stripTrailing(type, '!');
      type = FilterUtils.stripTrailing(type, ']');
      type = FilterUtils.stripLeading(type, '[');
      return this.isBuiltinType(type);
   }

   protected boolean isBuiltinType(String type) {
      // All '!' marks are removed first, so "ID!" matches "ID" while "[ID]" does not.
      type = FilterUtils.replace(type, "!", "");
      return FilterUtils.contains(this.scalarTypeNames(), type);
   }

   protected String[] scalarTypeNames() {
      return new String[]{"String", "Int", "Float", "Boolean", "ID"};
   }

   /**
    * Turns the config attribute "name:Type,..." into a name-to-type map. For example,
    * "input:UserInput!,id:ID!" gives input→UserInput! and id→ID!.
    */
   private Hashtable<String, String> parseConfig(String configKey) {
      Hashtable argTypes = new Hashtable();
      String[] entries = FilterUtils.split(this.table.getAttribute(configKey), ",");
      int entryCount = entries.length;

      for(int index = 0; index < entryCount; ++index) {
         String entry = entries[index];
         String[] parts = FilterUtils.split(entry, ":");
         argTypes.put(parts[0], parts[1]);
      }

      return argTypes;
   }

   private void addColumnArgs(MutationCall call, Hashtable<String, String> argTypes) throws DriverException {
      Iterator assignmentIterator = this.operation.getAssignments().iterator();

      while(assignmentIterator.hasNext()) {
         Assignment assignment = (Assignment)assignmentIterator.next();
         ColumnMeta column = this.columnInfo.findColumn(assignment.getColumnName());
         // Read-only columns may be set on insert but are rejected on update.
         if (this.operationType == StatementType.UPDATE && column.isReadOnly()) {
            throw ErrorFactory.invalidOperation(new ErrorInfo.Builder().message("The column '" + column.getName() + "' cannot be used for this operation.").code(393220).build());
         }

         FilterNode value = assignment.getValue();
         // A null assignment value is passed on as a null argument value instead of being skipped.
         if (value == null) {
            this.addColumnArg(call, argTypes, column, null);
         } else {
            this.addColumnArg(call, argTypes, column, value.getLiteral().asString(null));
         }
      }

   }

   private void addColumnArg(MutationCall call, Hashtable<String, String> argTypes, ColumnMeta column, String value) throws DriverException {
      ArgumentBuilder argument = this.buildArg(argTypes, 1, column, value);
      if (argument != null) {
         call.addArgument(argument.build());
      }

   }

   private void addWhereArgs(MutationCall call, Hashtable<String, String> argTypes, FilterNode filter) throws DriverException {
      // This walks nested AND nodes recursively, so "A = 1 AND (B = 2 AND C = 3)" yields three
      // arguments. Any other shape contributes nothing.
      if (filter instanceof BinaryNode && ((BinaryNode)filter).getOperator() == LogicOperator.And) {
         BinaryNode binary = (BinaryNode)filter;
         this.addWhereArgs(call, argTypes, binary.getLeft());
         this.addWhereArgs(call, argTypes, binary.getRight());
      } else if (filter instanceof Condition) {
         Condition condition = (Condition)filter;
         // Only a column on the left and a literal on the right produce an argument.
         // Column-to-column comparisons are left out.
         if (condition.getLeft() instanceof ColumnRef && condition.getRight() instanceof Literal) {
            String columnName = ((ColumnRef)condition.getLeft()).getName();
            String value = ((Literal)condition.getRight()).getText();
            ArgumentBuilder argument = this.buildArg(argTypes, 1, this.columnInfo.findColumn(columnName), value);
            if (argument != null) {
               call.addArgument(argument.build());
            }
         }
      }

   }

   private ColumnDefinition buildReferenceMutation(String mutationName, String argumentName, String inputType) throws DriverException {
      // Properties alternate attribute name and value. The argument is flagged as pointing at a
      // temporary table.
      ArrayList properties = new ArrayList();
      properties.add("other:argumentName");
      properties.add(argumentName);
      properties.add("other:inputType");
      properties.add(inputType);
      properties.add("other:referencesTemporaryTable");
      properties.add("true");
      // The argument's attribute value is the reference table's name, so the mutation reads rows
      // from that table.
      this.attributes.set(argumentName, this.operation.getReferenceTableName());
      return new ColumnDefinition(1, "1", this.connection.getCatalog(), this.connection.getSchema(), mutationName, argumentName, 1, 0, 0, 0, 0, false, true, "", "", properties);
   }

   protected String convertValue(ColumnMeta column, String value) throws DriverException {
      // The converter runs for every type, but only DATE, TIME and TIMESTAMP results replace the
      // value. Every other type is returned exactly as given.
      Object converted = this.connection.getConverter().convert(value, column.getDataType(), 0);
      if (column.getDataType() != java.sql.Types.TIMESTAMP && column.getDataType() != java.sql.Types.TIME && column.getDataType() != java.sql.Types.DATE) {
         return value;
      } else {
         return converted.toString();
      }
   }

   protected void init(ExecutionContext context) throws DriverException {
      this.resultWriter = context;
      this.connection = (Connection2)context.get("connection");
      QueryInfo query = (QueryInfo)context.get("query");
      this.operation = query.getStatement();
      this.operationType = query.getType();
      this.attributes = copyParams(context);
      TableName tableName = this.operation.getTarget().getTableName();
      // The statement's target name is resolved to the table, whose own catalog, schema and name
      // are then used to load the columns.
      this.table = FilterHelper.findTable(this.connection, tableName.getCatalog(), tableName.getSchema(), tableName.getTable(), false, false);
      this.columnInfo = FilterHelper.getColumns(this.connection, this.table.getCatalog(), this.table.getSchema(), this.table.getName());
      this.selectedColumns = new ArrayList();
      int index = 0;

      // Selected columns keep their column order, and that order drives the return arguments,
      // result filling and temp-store layout.
      while(index < this.columnInfo.getColumnCount()) {
         if (this.columnInfo.isSelected(index)) {
            this.selectedColumns.add(this.columnInfo.getColumn(index));
         }

         ++index;
      }

   }

   private void checkOperation(String nameKey, String operationName) throws DriverException {
      if (FilterUtils.isEmpty(this.table.getAttribute(nameKey))) {
         throw ErrorFactory.invalidOperation(new ErrorInfo.Builder().message("Unable to perform '" + operationName + "' operation on '" + this.table.getName() + "' table.").code(393220).build());
      }
   }

   private static DataRow copyParams(ExecutionContext context) throws DriverException {
      DataRow attributes = context.getAttributes();
      // A parameter overwrites any attribute of the same key.
      attributes.setLenient(true);
      DataRow parameters = context.getParameters();
      String[] keys = parameters.getKeys();
      int keyCount = keys.length;

      for(int index = 0; index < keyCount; ++index) {
         String key = keys[index];
         attributes.set(key, parameters.get(key));
      }

      return attributes;
   }

   protected ArgumentBuilder buildArg(Hashtable<String, String> argTypes, int kind, ColumnMeta column, String value) throws DriverException {
      ArgumentBuilder argument = new ArgumentBuilder(kind, column);
      String field = null;
      String returnPath = column.getAttribute(keyFor(this.operationType, PathKey.RETURN_PATH));
      // Kind 1 is an input argument. Its converted value is stored in attributes, and a path
      // attribute is required; the first path part names the argument and the second gives the
      // field. Any other kind sets only the return path.
      if (kind == 1) {
         this.attributes.set(column.getName(), this.convertValue(column, value));
         String path = column.getAttribute(keyFor(this.operationType, PathKey.PATH));
         if (FilterUtils.isEmpty(path)) {
            throw ErrorFactory.invalidOperation(new ErrorInfo.Builder().message("The column '" + column.getName() + "' cannot be used for this operation.").code(393220).build());
         }

         String[] pathParts = MutationPaths.splitPath(path);
         String argType = argTypes.get(pathParts[0]);
         argument.setArgument(pathParts[0], argType, this.isBuiltinType(argType));
         field = pathParts[1];
      }

      argument.setPath(field, returnPath);
      return argument;
   }

   protected ColumnDefinition newMutationArg(String tableName, int direction, int sqlType, String listOfType, String inputType, String argumentName, String relativePath, String columnName) {
      // Properties alternate attribute name and value, as in buildReferenceMutation.
      ArrayList properties = new ArrayList();
      properties.add("other:argumentName");
      properties.add(argumentName);
      properties.add("other:inputType");
      properties.add(inputType);
      properties.add("other:relativePath");
      properties.add(relativePath);
      properties.add("other:mutationArgListOfType");
      properties.add(listOfType);
      return new ColumnDefinition(0, null, this.table.getCatalog(), this.table.getSchema(), tableName, columnName, direction, sqlType, 2000, 18, 6, false, false, null, null, properties);
   }

   /**
    * Replaces the table with a copy carrying the name and config for the current statement type.
    * It takes effect only if called after init assigns table and before a builder reads these
    * keys.
    */
   protected void putNameConfig(String mutationName, String config) {
      Hashtable values = new Hashtable();
      values.put(keyFor(this.operationType, PathKey.NAME), mutationName);
      values.put(keyFor(this.operationType, PathKey.CONFIG), config);
      this.table = Board.withAttributes(this.table, values);
   }

   protected void replaceColumn(String columnName, String... attributePairs) throws DriverException {
      int columnIndex = this.columnInfo.indexOf(columnName, null);
      ColumnMeta oldColumn = this.columnInfo.getColumn(columnIndex);
      Hashtable values = new Hashtable();

      // attributePairs alternates key and value, so ("a","1","b","2") sets a=1 and b=2.
      for(int index = 0; index < attributePairs.length; index += 2) {
         values.put(attributePairs[index], attributePairs[index + 1]);
      }

      ColumnMeta newColumn = ColumnMeta.withAttributes(oldColumn, values);
      this.columnInfo.setColumn(columnIndex, newColumn);
      // The replacement is mirrored in selectedColumns, so return arguments and result filling see
      // the new attributes.
      int selectedIndex = this.selectedColumns.indexOf(oldColumn);
      if (selectedIndex != -1) {
         this.selectedColumns.set(selectedIndex, newColumn);
      }

   }

   public static String keyFor(StatementType type, PathKey key) {
      // Each statement type has its own attribute names; for example, UPDATE with PATH gives
      // "other:updateMutation". Any other statement type gets an empty key.
      if (type == StatementType.INSERT) {
         if (key == PathKey.NAME) {
            return "other:insertMutationName";
         }

         if (key == PathKey.CONFIG) {
            return "other:insertMutationConfig";
         }

         if (key == PathKey.PATH) {
            return "other:insertMutation";
         }

         if (key == PathKey.RETURN_PATH) {
            return "other:insertResolvePath";
         }
      } else if (type == StatementType.UPDATE) {
         if (key == PathKey.NAME) {
            return "other:updateMutationName";
         }

         if (key == PathKey.CONFIG) {
            return "other:updateMutationConfig";
         }

         if (key == PathKey.PATH) {
            return "other:updateMutation";
         }

         if (key == PathKey.RETURN_PATH) {
            return "other:updateResolvePath";
         }
      } else if (type == StatementType.DELETE) {
         if (key == PathKey.NAME) {
            return "other:deleteMutationName";
         }

         if (key == PathKey.CONFIG) {
            return "other:deleteMutationConfig";
         }

         if (key == PathKey.PATH) {
            return "other:deleteMutation";
         }

         if (key == PathKey.RETURN_PATH) {
            return "other:deleteResolvePath";
         }
      }

      return "";
   }

   /**
    * NAME and CONFIG select table attributes, while PATH and RETURN_PATH select column attributes.
    */
   public enum PathKey {
      NAME,
      CONFIG,
      PATH,
      RETURN_PATH;
   }
}
