package WelbeLor;

import java.sql.Types;
import java.util.Properties;
import java.util.function.Supplier;

/**
 * Runs each job of the library once on a small input and prints its result.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        DateTime start = DateTime.parse("2024-01-01T00:00:00", false, true);
        System.out.println("DateTime ticks of 2024-01-01: " + start.getTicks());
        sqlEngine();
    }

    /** The SQL engine plug-ins: schema qualifier, date range splitter, JSON functions, VIEWS. */
    static void sqlEngine() throws Exception {
        SqlGenerator generator = SqlGenerator.getDefault();
        // SELECT cat1.sales.Customers.Name, o.Total FROM cat1.sales.Customers c JOIN sales.Orders o
        // ON sales.Orders.CustId = c.Id JOIN Items i ON i.OrderId = o.Id WHERE cat1.sales.Customers.Region = 'EU'
        Supplier<SelectStatement> query = () -> {
            TableReference customers = TableReference.builder("cat1", "sales", "Customers").build();
            TableReference orders = TableReference.builder(null, "sales", "Orders").build();
            Join items = new Join(Join.Type.INNER, TableReference.builder(null, null, "Items").withAlias("i").build(),
                new Condition(new ColumnExpression(TableReference.builder(null, null, "i").build(), "OrderId"), Operator.EQUAL,
                    new ColumnExpression(TableReference.builder(null, null, "o").build(), "Id")), null, null);
            Join ordersJoin = new Join(Join.Type.INNER, TableReference.builder(null, "sales", "Orders").withAlias("o").withJoin(items).build(),
                new Condition(new ColumnExpression(orders, "CustId"), Operator.EQUAL,
                    new ColumnExpression(TableReference.builder(null, null, "c").build(), "Id")), null, null);
            ExprList<SelectColumn> columns = new ExprList<>();
            columns.add(new SelectColumn(new ColumnExpression(customers, "Name"), null));
            columns.add(new SelectColumn(new ColumnExpression(TableReference.builder(null, null, "o").build(), "Total"), null));
            SelectStatement select = new SelectStatement(columns);
            select.setTable(TableReference.builder("cat1", "sales", "Customers").withAlias("c").withJoin(ordersJoin).build());
            select.setWhere(new Condition(new ColumnExpression(customers, "Region"), Operator.EQUAL,
                new Expression(new FunctionNode(Types.VARCHAR, "EU", null), Types.VARCHAR)));
            return select;
        };
        System.out.println("SQL in:     " + generator.generate(query.get()));
        for (int mode : new int[] { 1, 3 }) {
            SelectStatement select = query.get();
            new SchemaQualifier(null, mode).setDefaultSchema("dbo").visitStatement(select, null, null);
            System.out.println("SQL mode " + mode + ": " + generator.generate(select));
        }

        // Events.CreatedAt >= '2024-01-01 00:00:00' AND < '2024-01-01 00:02:30', split by 60 s
        Clause range = new Clause();
        range.add(new Condition(new Expression(new FunctionNode(Types.VARCHAR, "2024-01-01 00:00:00", null), Types.VARCHAR),
            Operator.BIGGER_EQUAL, PropagationMode.ValuePropagation));
        range.add(new Condition(new Expression(new FunctionNode(Types.VARCHAR, "2024-01-01 00:02:30", null), Types.VARCHAR),
            Operator.SMALLER, PropagationMode.ValuePropagation));
        ColumnExpression createdAt = new ColumnExpression(TableReference.builder(null, null, "Events").build(), "CreatedAt", null, Types.TIMESTAMP, null);
        StringBuilder pieces = new StringBuilder();
        for (ConditionGroup piece : new DateRangeSplitter().split(new ConditionGroup(createdAt, range), new SplitRule(60), new EvalContext()))
            pieces.append(pieces.length() > 0 ? " | " : "").append(generator.formatList(piece.get(0)).replace(", ", " AND "));
        System.out.println("Split " + generator.formatList(range).replace(", ", " AND ") + ": " + pieces);

        // JSON_* on column Grades of two rows; one parse per row
        QueryEngine engine = new QueryEngine();
        DbQueryContext grades = new DbQueryContext(TableReference.builder(null, null, "Students").build(), "Grades");
        String[] documents = {
            "[{\"grade\":\"A\",\"score\":2},{\"grade\":\"A\",\"score\":6},{\"grade\":\"A\",\"score\":10},{\"grade\":\"A\",\"score\":9},{\"grade\":\"B\",\"score\":14}]",
            "[{\"grade\":\"C\",\"score\":7},{\"grade\":\"D\",\"score\":3}]" };
        for (String document : documents) {
            DataRow row = RowFactory.create();
            row.set("Grades", document);
            engine.getQueryContext().setRow(row);
            StringBuilder line = new StringBuilder();
            String[][] calls = { { "JSON_EXTRACT", "[0].grade" }, { "JSON_COUNT", "[x]" }, { "JSON_SUM", "[x].score" },
                { "JSON_MIN", "[x].score" }, { "JSON_MAX", "[x].score" } };
            for (String[] call : calls) {
                ParameterList parameters = new ParameterList();
                parameters.add(new ColumnExpression(null, "Grades"));
                parameters.add(call[1]);
                Object value = new JsonFunctionHandler(null, call[0], null, null, engine).evaluate(parameters, grades);
                line.append(line.length() > 0 ? ", " : "").append(call[0]).append("(Grades, '").append(call[1]).append("') = ").append(value);
            }
            System.out.println("JSON row: " + line);
        }

        // information_schema.VIEWS over the monday.com schema and a schema whose metadata fails
        SchemaCatalog catalog = new SchemaCatalog(new Connection2(new Properties()));
        catalog.schemas.add(new SchemaEntry("Monday", new SchemaMetadata(null, "Monday", TableSchemas.getTables())));
        catalog.schemas.add(new SchemaEntry("Broken", new SchemaMetadata(null, "Broken", null) {
            @Override
            public Board[] getViews(String catalogName, String schemaPattern, String namePattern) throws DriverException {
                throw new DriverException("metadata unavailable");
            }
        }));
        String[] names = { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "VIEW_DEFINITION", "CHECK_OPTION", "IS_UPDATABLE",
            "DEFINER", "SECURITY_TYPE", "CHARACTER_SET_CLIENT", "COLLATION_CONNECTION" };
        ColumnMeta[] columns = new ColumnMeta[names.length];
        for (int i = 0; i < names.length; i++) {
            columns[i] = new ColumnMeta(names[i]);
            columns[i].setTableName("VIEWS");
        }
        QueryResult views = new InformationSchemaViews(catalog, columns).listViews();
        System.out.println("VIEWS: " + views.getRowCount() + " rows, first " + java.util.Arrays.toString(views.getRow(0))
            + "; log " + catalog.getConnection().getLogger().getLines());
    }
}
