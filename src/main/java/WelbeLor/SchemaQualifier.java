/*
 * Rewrites table names throughout a SQL statement tree according to a mode. Modes 1 and 2 strip
 * qualifiers through normalizeTable, and other modes add a catalog or default schema through
 * qualifyTable. visitStatement splits unions and rewrites the target and table list of non-query
 * statements. For queries it first visits subqueries, then the select list, FROM tables with their
 * join chains and derived tables, and WHERE and HAVING. Column references change through
 * SchemaRewriteRule, and rewritten nodes are swapped in only when the rewrite returns a different
 * object.
 */
package WelbeLor;

final class SchemaQualifier extends SqlRewriter {
   private int mode;
   /**
    * Null here and never assigned in this class, so names built by qualifyTable from this class
    * carry no catalog.
    */
   private String catalog;
   /**
    * Used by qualifyTable; the rule keeps its own copy, which setDefaultSchema updates too.
    */
   private String defaultSchema;
   private SchemaQualifier.SchemaRewriteRule rewriteRule;

   public SchemaQualifier(SqlRewriter replacer, int mode) {
      super(replacer, null);
      this.catalog = null;
      this.defaultSchema = "DefaultSchema";
      this.mode = mode;
      // Modes other than 1 and 2 give column references a rule in mode 6, which neither normalizes
      // nor qualifies.
      if (mode == 1 || mode == 2) {
         this.rewriteRule = new SchemaQualifier.SchemaRewriteRule(mode);
      } else {
         this.rewriteRule = new SchemaQualifier.SchemaRewriteRule(6);
      }

   }

   /**
    * Updates both the visitor and its rule so they agree, and returns this for chaining.
    */
   public SchemaQualifier setDefaultSchema(String defaultSchema) {
      this.defaultSchema = defaultSchema;
      this.rewriteRule.setDefaultSchema(defaultSchema);
      return this;
   }

   @Override
   public void visitStatement(SqlStatement stmt, SqlContext sc, StatementFilter filter) throws Exception {
      // Both sides of a union are visited in turn with the same context and filter.
      if (stmt instanceof UnionStatement) {
         this.visitStatement(((UnionStatement)stmt).getLeft(), sc, filter);
         this.visitStatement(((UnionStatement)stmt).getRight(), sc, filter);
      } else if (!(stmt instanceof QueryStatement) && stmt.getTable() != null) {
         if (this.mode == 1 || this.mode == 2) {
            stmt.setTable(SchemaRewriteRule.normalizeTable(this.mode, stmt.getTable()));
         } else {
            stmt.setTable(SchemaRewriteRule.qualifyTable(this.mode, stmt.getTable(), this.catalog, this.defaultSchema));
         }

         // For statements over several tables, each listed table is rewritten with its joins, and
         // a new list replaces the old one.
         if (stmt instanceof MultiTableStatement) {
            ExprList tables = ((MultiTableStatement)stmt).getTables();
            if (tables != null && tables.size() > 0) {
               ExprList rewrittenTables = new ExprList<>();

               for (TableReference table : (ExprList<TableReference>)tables) {
                  rewrittenTables.add(this.rewriteTableRef(table));
               }

               ((MultiTableStatement)stmt).setTables(rewrittenTables);
            }
         }
      } else {
         (new SubqueryVisitor(this, this.delegate, sc, filter)).visit(stmt);
         // Subqueries were visited just above; a query with no table has nothing more to rewrite
         // here.
         if (stmt.getTable() == null) {
            return;
         }

         // A statement reaching this point is a query with a table and must be a SelectStatement.
         SelectStatement select = (SelectStatement)stmt;
         ExprList cols = select.getColumns();
         ExprList rewrittenCols = new ExprList<>();
         // Select-list columns are rewritten only in modes 1 and 2; other modes leave the list as
         // it was.
         if (this.mode == 1 || this.mode == 2) {
            for (SelectColumn col : (ExprList<SelectColumn>)cols) {
               rewrittenCols.add((SelectColumn)ExpressionRewriter.rewrite(col, null, this.rewriteRule));
            }

            select.setColumns(rewrittenCols);
         }

         // Each FROM entry is replaced in place, and the first also becomes the statement's table,
         // so getTable and the first FROM entry stay the same object.
         for(int fromTableIndex = 0; fromTableIndex < select.getFromTables().size(); ++fromTableIndex) {
            TableReference qtable = this.rewriteTableRef(select.getFromTables().get(fromTableIndex));
            select.getFromTables().set(fromTableIndex, qtable);
            if (0 == fromTableIndex) {
               select.setTable(qtable);
            }
         }

         if (select.getWhere() != null) {
            Expression where = ExpressionRewriter.rewrite(select.getWhere(), null, this.rewriteRule);
            // Compared by identity: the condition is replaced only when the rule produced a new
            // expression.
            if (where != select.getWhere()) {
               select.setWhere((Condition)where);
            }
         }

         if (select.getHaving() != null) {
            Expression having = ExpressionRewriter.rewrite(select.getHaving(), null, this.rewriteRule);
            if (having != select.getHaving()) {
               select.setHaving((Condition)having);
            }
         }
      }

   }

   private TableReference rewriteTableRef(TableReference table) throws Exception {
      // Rewrites one FROM entry: the table itself, a derived inner table, then each join's
      // condition, table and inner table, returning a new reference whenever something changed.
      TableReference qtable;
      if (this.mode != 1 && this.mode != 2) {
         qtable = SchemaRewriteRule.qualifyTable(this.mode, table, this.catalog, this.defaultSchema);
      } else {
         qtable = SchemaRewriteRule.normalizeTable(this.mode, table);
      }

      // an inner table is rewritten by visiting it through a temporary SELECT
      if (qtable.getInnerTable() != null) {
         // A reference rebuilt by normalizeTable or qualifyTable has no inner table, so this
         // branch runs only for a reference returned unchanged. Visiting a temporary SELECT with
         // no columns rewrites its table, and a different table afterwards means the inner table
         // was rewritten.
         SelectStatement derivedTable = new SelectStatement(null);
         derivedTable.setTable(qtable.getInnerTable());
         derivedTable.setColumns(new ExprList<SelectColumn>());
         this.visitStatement(derivedTable, null, StatementFilter.forStatement(derivedTable));
         if (qtable.getInnerTable() != derivedTable.getTable()) {
            qtable = TableReference.builder(null, null, qtable.getName()).withAlias(qtable.getAlias()).withJoin(qtable.getJoin()).withInnerTable(derivedTable.getTable()).withQuery((QueryStatement)null).withTableFunction((TableFunction)null).withHints(qtable.getHints()).withOptions(qtable.getOptions()).build();
         }
      }

      TableReference joinedTable;
      // The chain is followed through the original joined tables, so joins replaced in qtable
      // along the way do not change the walk.
      for(Join join = qtable.getJoin(); join != null; join = joinedTable.getJoin()) {
         joinedTable = join.getTable();
         Condition condition = join.getCondition();
         Condition rewrittenCondition = (Condition)ExpressionRewriter.rewrite(condition, null, this.rewriteRule);
         TableReference rewrittenTable;
         if (this.mode != 1 && this.mode != 2) {
            rewrittenTable = SchemaRewriteRule.qualifyTable(this.mode, joinedTable, this.catalog, this.defaultSchema);
         } else {
            rewrittenTable = SchemaRewriteRule.normalizeTable(this.mode, joinedTable);
         }

         // Tracks which Join object now sits in qtable's chain, so the derived-table replacement
         // below finds it even after the first replacement.
         Join joinInChain = join;
         if (rewrittenTable != joinedTable || rewrittenCondition != condition) {
            joinInChain = new Join(join.getType(), rewrittenTable, rewrittenCondition, join.getUsing(), join.getOptions());
            qtable = ExpressionRewriter.replaceJoin(qtable, join, joinInChain);
         }

         // The original joined table's inner table is rewritten through a temporary SELECT, as for
         // the main table above.
         if (joinedTable.getInnerTable() != null) {
            SelectStatement derivedTable = new SelectStatement(null);
            derivedTable.setColumns(new ExprList<SelectColumn>());
            derivedTable.setTable(joinedTable.getInnerTable());
            this.visitStatement(derivedTable, null, StatementFilter.forStatement(derivedTable));
            if (joinedTable.getInnerTable() != derivedTable.getTable()) {
               TableReference innerRewritten = TableReference.builder(null, null, joinedTable.getName()).withAlias(joinedTable.getAlias()).withJoin(joinedTable.getJoin()).withInnerTable(derivedTable.getTable()).withQuery((QueryStatement)null).withTableFunction((TableFunction)null).withHints(joinedTable.getHints()).withOptions(joinedTable.getOptions()).build();
               // The join now in the chain is replaced, keeping the rewritten condition.
               qtable = ExpressionRewriter.replaceJoin(qtable, joinInChain, new Join(join.getType(), innerRewritten, rewrittenCondition, join.getUsing(), join.getOptions()));
            }
         }
      }

      return qtable;
   }

   /**
    * Applies the table transformation to column references; rewrite returns the same object when
    * nothing changes, so callers detect a change by identity.
    */
   static class SchemaRewriteRule implements ExpressionRule {
      private int mode;
      private String catalog = null;
      private String defaultSchema = null;

      public SchemaRewriteRule(int mode) {
         this.mode = mode;
      }

      public void setDefaultSchema(String defaultSchema) {
         this.defaultSchema = defaultSchema;
      }

      @Override
      public boolean matches(Expression expression, Expression context) {
         // Only column expressions with a table can match: mode 4 when the catalog or the schema
         // is missing, mode 3 when both are, and modes 1 and 2 always. Modes 5 and 6 never match.
         if (!(expression instanceof ColumnExpression)) {
            return false;
         } else {
            TableReference table = ((ColumnExpression)expression).getTable();
            if (table != null && (table.getCatalog() == null || table.getSchema() == null) && this.mode == 4) {
               return true;
            } else if (table != null && table.getCatalog() == null && table.getSchema() == null && this.mode == 3) {
               return true;
            } else {
               return table != null && (this.mode == 1 || this.mode == 2);
            }
         }
      }

      @Override
      public Expression rewrite(Expression expression, Expression context) {
         ColumnExpression colExp = (ColumnExpression)expression;
         TableReference table;
         if (this.mode != 1 && this.mode != 2) {
            table = qualifyTable(this.mode, colExp.getTable(), this.catalog, this.defaultSchema);
         } else {
            table = normalizeTable(this.mode, colExp.getTable());
         }

         // The new column keeps its name, alias, data type and options; only the table differs.
         return table != colExp.getTable() ? new ColumnExpression(table, colExp.getName(), colExp.getAlias(), colExp.getDataType(), colExp.getOptions()) : colExp;
      }

      // mode 1 drops catalog and schema, mode 2 drops only the catalog
      public static TableReference normalizeTable(int mode, TableReference table) {
         // An unqualified table comes back as the same object in every mode. Example: mode 1 turns
         // cat.sch.orders and sch.orders into orders, while mode 2 turns cat.sch.orders into
         // sch.orders and leaves sch.orders as it is.
         if (table.getCatalog() == null && table.getSchema() == null) {
            return table;
         } else {
            // Rebuilt references keep alias, join chain, hints and options but have no inner
            // table, query or table function.
            if (table.getCatalog() != null) {
               if (mode == 1) {
                  return TableReference.builder(null, null, table.getName()).withAlias(table.getAlias()).withJoin(table.getJoin()).withInnerTable((TableReference)null).withQuery((QueryStatement)null).withTableFunction((TableFunction)null).withHints(table.getHints()).withOptions(table.getOptions()).build();
               }

               if (mode == 2) {
                  return TableReference.builder(null, table.getSchema(), table.getName()).withAlias(table.getAlias()).withJoin(table.getJoin()).withInnerTable((TableReference)null).withQuery((QueryStatement)null).withTableFunction((TableFunction)null).withHints(table.getHints()).withOptions(table.getOptions()).build();
               }
            } else if (table.getSchema() != null && mode == 1) {
               return TableReference.builder(null, null, table.getName()).withAlias(table.getAlias()).withJoin(table.getJoin()).withInnerTable((TableReference)null).withQuery((QueryStatement)null).withTableFunction((TableFunction)null).withHints(table.getHints()).withOptions(table.getOptions()).build();
            }

            // Reached for modes other than 1 and 2, and for mode 2 when only a schema is present.
            return table;
         }
      }

      public static TableReference qualifyTable(int mode, TableReference table, String catalog, String defaultSchema) {
         // A schema-only name gains the catalog in modes 4 and 5; with catalog c, sch.orders
         // becomes c.sch.orders.
         if (table.getCatalog() == null && table.getSchema() != null) {
            if (mode == 4) {
               return TableReference.builder(catalog, table.getSchema(), table.getName()).withAlias(table.getAlias()).withJoin(table.getJoin()).withInnerTable((TableReference)null).withQuery((QueryStatement)null).withTableFunction((TableFunction)null).withHints(table.getHints()).withOptions(table.getOptions()).build();
            }

            if (mode == 5) {
               return TableReference.builder(catalog, table.getSchema(), table.getName()).withAlias(table.getAlias()).withJoin(table.getJoin()).withInnerTable((TableReference)null).withQuery((QueryStatement)null).withTableFunction((TableFunction)null).withHints(table.getHints()).withOptions(table.getOptions()).build();
            }
         }

         // A fully unqualified name is qualified only when isQualifiable agrees. Mode 4 adds
         // catalog and default schema, and mode 3 only the default schema, so with the
         // constructor's default, orders becomes DefaultSchema.orders.
         if (table.getCatalog() == null && table.getSchema() == null && table.isQualifiable()) {
            if (mode == 4) {
               return TableReference.builder(catalog, defaultSchema, table.getName()).withAlias(table.getAlias()).withJoin(table.getJoin()).withInnerTable((TableReference)null).withQuery((QueryStatement)null).withTableFunction((TableFunction)null).withHints(table.getHints()).withOptions(table.getOptions()).build();
            }

            if (mode == 3) {
               return TableReference.builder(null, defaultSchema, table.getName()).withAlias(table.getAlias()).withJoin(table.getJoin()).withInnerTable((TableReference)null).withQuery((QueryStatement)null).withTableFunction((TableFunction)null).withHints(table.getHints()).withOptions(table.getOptions()).build();
            }
         }

         // Names with a catalog come back unchanged, as do tables in modes other than 3, 4 and 5
         // and unmatched cases such as mode 3 with a schema.
         return table;
      }
   }
}
