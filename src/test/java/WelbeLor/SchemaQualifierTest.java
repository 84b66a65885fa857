/*
 * Checks that SchemaQualifier rewrites catalog and schema prefixes on table references throughout
 * a statement tree, then renders the statement with the default SqlGenerator and compares SQL
 * text. Statements are built by hand: joins hang off the FROM table through withJoin, and alias
 * references such as o or c are name-only tables. The qualifier's mode number picks the rewrite.
 * Coverage reaches select columns, WHERE and ON conditions, function arguments, parenthesized
 * inner tables, derived queries, unions and MultiTableStatement table lists.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import org.junit.jupiter.api.Test;

class SchemaQualifierTest {
    /**
     * The SQL that issueStatement builds, as text; expected outputs are made by editing this
     * string.
     */
    static final String IN = "SELECT cat1.sales.Customers.Name, o.Total FROM cat1.sales.Customers c"
        + " JOIN sales.Orders o ON sales.Orders.CustId = c.Id JOIN Items i ON i.OrderId = o.Id"
        + " WHERE cat1.sales.Customers.Region = 'EU'";

    /**
     * Null catalog, schema, alias or join are simply left off the reference.
     */
    static TableReference table(String catalog, String schema, String name, String alias, Join join) {
        return TableReference.builder(catalog, schema, name).withAlias(alias).withJoin(join).build();
    }

    static ColumnExpression col(TableReference table, String name) {
        return new ColumnExpression(table, name);
    }

    static Join join(TableReference table, Condition on) {
        return new Join(Join.Type.INNER, table, on, null, null);
    }

    static Condition eq(FilterNode left, FilterNode right) {
        return new Condition(left, Operator.EQUAL, right);
    }

    static SelectStatement select(TableReference from, Expression... columns) {
        SelectStatement select = new SelectStatement(null);
        for (Expression column : columns)
            select.getColumns().add(new SelectColumn(column, null));
        if (from != null)
            select.setTable(from);
        return select;
    }

    /**
     * Joins nest: Orders carries the Items join, and the FROM table carries Orders; alias
     * references (o, c, i) are name-only tables, which the expected text keeps unchanged in every
     * mode.
     */
    static SelectStatement issueStatement() {
        TableReference customers = table("cat1", "sales", "Customers", null, null);
        TableReference o = table(null, null, "o", null, null);
        Join items = join(table(null, null, "Items", "i", null), eq(col(table(null, null, "i", null, null), "OrderId"), col(o, "Id")));
        Join orders = join(table(null, "sales", "Orders", "o", items),
            eq(col(table(null, "sales", "Orders", null, null), "CustId"), col(table(null, null, "c", null, null), "Id")));
        SelectStatement select = select(table("cat1", "sales", "Customers", "c", orders), col(customers, "Name"), col(o, "Total"));
        select.setWhere(eq(col(customers, "Region"), new Expression(new FunctionNode(Types.VARCHAR, "EU", null), Types.VARCHAR)));
        return select;
    }

    /**
     * visitStatement changes the statement it is given, so each call needs a freshly built one.
     */
    static String rewrite(SqlStatement stmt, SchemaQualifier qualifier) throws Exception {
        qualifier.visitStatement(stmt, null, null);
        return SqlGenerator.getDefault().generate(stmt);
    }

    @Test
    void modesStripOrQualifyTheIssueStatement() throws Exception {
        // Modes 3 and 4 keep the given prefixes and add DefaultSchema only to Items, the one real
        // table written without a schema.
        String mode3 = IN.replace("JOIN Items", "JOIN DefaultSchema.Items");
        // Mode 1 drops catalog and schema everywhere, mode 2 drops only catalogs, and mode 5
        // leaves the text as it was.
        String[] expected = {
            "SELECT Customers.Name, o.Total FROM Customers c JOIN Orders o ON Orders.CustId = c.Id"
                + " JOIN Items i ON i.OrderId = o.Id WHERE Customers.Region = 'EU'",
            IN.replace("cat1.", ""), mode3, mode3, IN };
        for (int mode = 1; mode <= 5; mode++) {
            assertEquals(expected[mode - 1], rewrite(issueStatement(), new SchemaQualifier(null, mode)), "mode " + mode);
        }
        // setDefaultSchema replaces the prefix mode 3 adds and returns the qualifier, so it can be
        // chained.
        assertEquals(IN.replace("JOIN Items", "JOIN dbo.Items"), rewrite(issueStatement(), new SchemaQualifier(null, 3).setDefaultSchema("dbo")));
    }

    /**
     * Wraps a call in an Expression so the qualifier has to reach the column through the call's
     * argument list.
     */
    static Expression call(String name, FilterNode argument) {
        return new Expression(new FunctionCall(new ArgumentList(argument), name, null), Types.VARCHAR);
    }

    @Test
    void columnsInsideFunctionCallsAreStripped() throws Exception {
        SelectStatement select = new SelectStatement(null);
        // The column inside UPPER carries catalog c and schema s and the one inside LOWER only
        // schema s; mode 1 strips both down to T.
        select.getColumns().add(new SelectColumn(call("UPPER", col(table("c", "s", "T", null, null), "Name")), "U"));
        select.setTable(table("c", "s", "T", null, null));
        select.setWhere(eq(call("LOWER", col(table(null, "s", "T", null, null), "Code")), new Expression(new FunctionNode(Types.VARCHAR, "x", null), Types.VARCHAR)));
        assertEquals("SELECT UPPER(T.Name) AS U FROM T WHERE LOWER(T.Code) = 'x'", rewrite(select, new SchemaQualifier(null, 1)));
        // a bare call as the condition's operand, with a bare call as its argument
        FunctionCall trim = new FunctionCall(new ArgumentList(col(table("c", "s", "T", null, null), "Code")), "TRIM", null);
        select = select(table("c", "s", "T", null, null), col(table(null, null, "T", null, null), "Name"));
        // Here the call is the condition's operand directly, not wrapped in an Expression, and its
        // argument is another call, so stripping must go two levels down.
        select.setWhere(eq(new FunctionCall(new ArgumentList(trim), "LOWER", null), new FunctionNode(Types.VARCHAR, "y", null)));
        assertEquals("SELECT T.Name FROM T WHERE LOWER(TRIM(T.Code)) = 'y'", rewrite(select, new SchemaQualifier(null, 1)));
    }

    @Test
    void joinedInnerTableKeepsBothRewrites() throws Exception {
        // mode 1: FROM A JOIN (cat.s.B JOIN C) ON cat.s.A.x = 1 loses neither the inner nor the ON rewrite
        TableReference inner = table("cat", "s", "B", null, join(table(null, null, "C", null, null), null));
        // A reference holding only an inner table renders as a parenthesized join; both its inner
        // join to C and the ON condition outside must be rewritten.
        TableReference parenthesized = TableReference.builder(null, null, null).withInnerTable(inner).build();
        Condition on = eq(col(table("cat", "s", "A", null, null), "x"), new FunctionNode(Types.INTEGER, 1, null));
        SelectStatement select = select(table(null, null, "A", null, join(parenthesized, on)), col(null, "x"));
        assertEquals("SELECT x FROM A JOIN (B JOIN C) ON A.x = 1", rewrite(select, new SchemaQualifier(null, 1)));
    }

    @Test
    void unionsDerivedTablesAndOtherStatements() throws Exception {
        // T2 sits inside a derived table aliased d on the left of a UNION; mode 3 adds
        // DefaultSchema to T2 and keeps k.s.T3 as given.
        SelectStatement derived = select(table(null, null, "T2", null, null), col(null, "X"));
        SelectStatement left = select(TableReference.builder(null, null, null).withQuery(derived).withAlias("d").build(), col(null, "X"));
        UnionStatement union = new UnionStatement(left, select(table("k", "s", "T3", null, null), col(null, "X")), false);
        assertEquals("SELECT X FROM (SELECT X FROM DefaultSchema.T2) d UNION SELECT X FROM k.s.T3", rewrite(union, new SchemaQualifier(null, 3)));

        // no FROM: left as it is
        SelectStatement noFrom = select(null, new Expression(new FunctionNode(Types.INTEGER, 1, null), Types.INTEGER));
        // Held so the check below can show that a statement with no FROM keeps the very same
        // column list.
        ExprList<SelectColumn> columns = noFrom.getColumns();
        assertEquals("SELECT 1", rewrite(noFrom, new SchemaQualifier(null, 1)));
        assertSame(columns, noFrom.getColumns());

        // Per mode 1 to 3: Items gains DefaultSchema only in mode 3, while the qualified tables
        // lose both prefixes in mode 1 and only the catalog in mode 2.
        String[] expected = { "Orders [Items, Lines]", "sales.Orders [Items, sales.Lines]", "cat1.sales.Orders [DefaultSchema.Items, cat1.sales.Lines]" };
        for (int mode = 1; mode <= 3; mode++) {
            ExprList<TableReference> tables = new ExprList<>();
            tables.add(table(null, null, "Items", null, null));
            tables.add(table("cat1", "sales", "Lines", null, null));
            // Built anew for each mode because visitStatement rewrites the statement it is given.
            MultiTableStatement stmt = new MultiTableStatement(table("cat1", "sales", "Orders", null, null), tables);
            new SchemaQualifier(null, mode).visitStatement(stmt, null, null);
            StringBuilder text = new StringBuilder(name(stmt.getTable())).append(" [");
            // The identity check puts a comma before every table after the first.
            for (TableReference t : stmt.getTables())
                text.append(t == stmt.getTables().get(0) ? "" : ", ").append(name(t));
            assertEquals(expected[mode - 1], text + "]");
        }
    }

    /**
     * Prints catalog.schema.name, skipping whichever prefix is null.
     */
    static String name(TableReference t) {
        return (t.getCatalog() == null ? "" : t.getCatalog() + ".") + (t.getSchema() == null ? "" : t.getSchema() + ".") + t.getName();
    }
}
