package WelbeLor;

/**
 * An immutable table of a FROM clause: a named table with catalog and schema, a derived table (a
 * query), a parenthesized inner table or a table function, with its alias and the join that follows it.
 */
public final class TableReference {
   private final String catalog;
   private final String schema;
   private final String name;
   private final String alias;
   private final Join join;
   private final TableReference innerTable;
   private final QueryStatement query;
   private final TableFunction tableFunction;
   private final String hints;
   private final String options;

   /**
    * Copies the builder's fields, so later builder calls do not reach a reference already built.
    */
   private TableReference(TableReference.Builder builder) {
      this.catalog = builder.catalog;
      this.schema = builder.schema;
      this.name = builder.name;
      this.alias = builder.alias;
      this.join = builder.join;
      this.innerTable = builder.innerTable;
      this.query = builder.query;
      this.tableFunction = builder.tableFunction;
      this.hints = builder.hints;
      this.options = builder.options;
   }

   /**
    * Catalog, schema and name are fixed here; every other part stays null unless its with* setter
    * is called.
    */
   public static TableReference.Builder builder(String catalog, String schema, String name) {
      return new TableReference.Builder(catalog, schema, name);
   }

   public String getCatalog() {
      return this.catalog;
   }

   public String getSchema() {
      return this.schema;
   }

   public String getName() {
      return this.name;
   }

   public String getAlias() {
      return this.alias;
   }

   /** The join to the next table of the chain, null at its end. */
   public Join getJoin() {
      return this.join;
   }

   /**
    * Null unless withInnerTable gave one.
    */
   public TableReference getInnerTable() {
      return this.innerTable;
   }

   /**
    * The derived table's query, null unless withQuery set one; SubqueryVisitor hands it to the
    * rewriters.
    */
   public QueryStatement getQuery() {
      return this.query;
   }

   public TableFunction getTableFunction() {
      return this.tableFunction;
   }

   public String getHints() {
      return this.hints;
   }

   public String getOptions() {
      return this.options;
   }

   /** Only a plain named table can take a catalog or schema; derived, inner and function tables cannot. */
   public boolean isQualifiable() {
      // A reference with more than one of query, inner table and function set is also not
      // qualifiable.
      return this.query == null && this.innerTable == null && this.tableFunction == null;
   }

   /** Collects the parts of a TableReference. */
   public static final class Builder {
      private final String catalog;
      private final String schema;
      private final String name;
      private String alias;
      private Join join;
      private TableReference innerTable;
      private QueryStatement query;
      private TableFunction tableFunction;
      private String hints;
      private String options;

      private Builder(String catalog, String schema, String name) {
         this.catalog = catalog;
         this.schema = schema;
         this.name = name;
      }

      /**
       * Each with* call replaces the earlier value and returns the same builder, for chaining.
       */
      public TableReference.Builder withAlias(String alias) {
         this.alias = alias;
         return this;
      }

      public TableReference.Builder withJoin(Join join) {
         this.join = join;
         return this;
      }

      public TableReference.Builder withInnerTable(TableReference innerTable) {
         this.innerTable = innerTable;
         return this;
      }

      public TableReference.Builder withQuery(QueryStatement query) {
         this.query = query;
         return this;
      }

      public TableReference.Builder withTableFunction(TableFunction tableFunction) {
         this.tableFunction = tableFunction;
         return this;
      }

      public TableReference.Builder withHints(String hints) {
         this.hints = hints;
         return this;
      }

      public TableReference.Builder withOptions(String options) {
         this.options = options;
         return this;
      }

      /**
       * Each call makes a new reference from the current fields, so one builder can yield several.
       */
      public TableReference build() {
         return new TableReference(this);
      }
   }
}
