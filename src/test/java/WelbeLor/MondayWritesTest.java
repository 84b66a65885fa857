/*
 * Exercises the Monday write path end to end against a local API stub. Each test builds a
 * statement and runs it through MondayMutationRewriter via run(). It then checks the GraphQL
 * mutation text and variables captured in sent, together with the rows and @affectedrows the
 * context ends with. connection() starts the stub and registers the Tasks board, whose columns'
 * other:* properties map SQL columns to mutation arguments and response paths. The stub keeps its
 * records between calls, so an item inserted in one statement can then be updated and deleted.
 * Validation errors are expected before any request is recorded.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class MondayWritesTest {

    /** The requests sent, as "query variables". */
    static final List<String> sent = new ArrayList<>();

    /**
     * Builds a fresh connection on each call, but against the stub that start() runs; Tasks is
     * registered anew each time, so per-test column changes do not leak.
     */
    static Connection2 connection() throws Exception {
        mondayapi.MondayApiStub.start();
        Properties props = new Properties();
        props.setProperty("AuthScheme", "Token");
        props.setProperty("APIToken", "stub-token");
        Connection2 c = new Connection2(props);
        // Tasks takes its base attributes from the "board" schema; other:BoardId is the value that
        // later appears as the board_id variable of every item mutation, though no statement names
        // it.
        Board tasks = Board.withAttributes(new Board("Tasks"), TableSchemas.getTables().get("board"));
        tasks.setProperty("other:BoardId", "1234567890");
        // CreatedAt has an update mapping but is marked read-only, so naming it in SET must fail
        // before any request is sent.
        ColumnMeta created = column("CreatedAt", "other:updateMutation", "created_at");
        created.setReadOnly(true);
        // A path such as column_values/status packs the value under the key status inside the
        // column_values JSON argument, while a plain path like group_id becomes its own variable;
        // Email and EmailText share MondayId email and must be set together.
        c.addTable(tasks, column("Id", "other:insertResolvePath", "id", "other:updateMutation", "item_id", "other:updateResolvePath", "id",
            "other:deleteMutation", "item_id", "other:deleteResolvePath", "id"),
            column("Name", "other:insertMutation", "item_name", "other:insertResolvePath", "name"),
            column("GroupId", "other:insertMutation", "group_id", "other:updateMutation", "group_id"),
            column("BoardId", "other:insertMutation", "board_id", "other:updateMutation", "board_id"),
            column("ColumnValues", "other:insertMutation", "column_values", "other:updateMutation", "column_values"),
            column("Status", "other:insertMutation", "column_values/status", "other:updateMutation", "column_values/status",
                "other:MondayType", "status", "other:MondayId", "status"),
            column("State", "other:updateMutation", "state", "Values", "active,archived,deleted"),
            column("Email", "other:updateMutation", "column_values/email/email", "other:MondayType", "email", "other:MondayId", "email"),
            column("EmailText", "other:updateMutation", "column_values/email/text", "other:MondayType", "email", "other:MondayId", "email"),
            created);
        return c;
    }

    /**
     * Reads properties as key/value pairs, so an odd count ends in ArrayIndexOutOfBoundsException
     * on properties[i + 1].
     */
    static ColumnMeta column(String name, String... properties) {
        ColumnMeta column = new ColumnMeta(name);
        for (int i = 0; i < properties.length; i += 2)
            column.setProperty(properties[i], properties[i + 1]);
        return column;
    }

    /**
     * Turns name/value pairs into SET assignments; every value is a STRING literal, so conversions
     * such as Count to the number 3 come from the column's data type and Monday type, not from
     * here.
     */
    static ExprList<Condition> set(String... columnValues) {
        ExprList<Condition> list = new ExprList<>();
        for (int i = 0; i < columnValues.length; i += 2)
            list.add(new Assignment(columnValues[i], new ValueExpr(new ColumnValue(ValueKind.STRING, columnValues[i + 1]))));
        return list;
    }

    /**
     * Targets one row through Id = id, the only filter these tests give an UPDATE; the last
     * constructor argument is left null.
     */
    static UpdateStatement update(String table, ExprList<Condition> set, String id) {
        return new UpdateStatement(TableName.parse(table).build(), set, new Condition(new ColumnRef("Id"), Operator.EQUAL, new Literal(id)), null);
    }

    /** Runs the statement as the engine does, recording each request the mutation sends. */
    static ExecutionContext run(Connection2 c, ParsedStatement statement) throws Exception {
        ExecutionContext context = new ExecutionContext(c, new QueryInfo(statement));
        // The supplier hands back the same context it was built with, so the test can read rows
        // and @affectedrows from it after process returns.
        new MondayMutationRewriter() {
            public AbstractMutationRequest createMutation() {
                return new MondayRequest() {
                    protected GraphQLRequest buildRequest(QueryBuilder query, JsonBuilder variables, ResponseReader reader) throws DriverException {
                        // Logged as query text, a space and the variables JSON before the real
                        // request is built, so an API-side failure is still recorded, while
                        // validation failures never reach this point.
                        sent.add(query.build(true) + " " + variables);
                        return super.buildRequest(query, variables, reader);
                    }
                };
            }
        }.process(c, null, () -> context);
        return context;
    }

    /**
     * Throws IndexOutOfBoundsException if no request has been recorded yet.
     */
    static String last() {
        return sent.get(sent.size() - 1);
    }

    @Test
    void boardUpdateSendsUpdateBoard() throws Exception {
        ExecutionContext context = run(connection(), update("Boards", set("Name", "New"), "123"));
        // Name maps to board_attribute name; update_board asks for no fields back, yet the context
        // still reports one affected row and a row built from the statement, with Description
        // null.
        assertEquals("mutation ($new_value: String!, $board_id: ID!, $board_attribute: BoardAttributes!) { update_board(new_value: $new_value, "
            + "board_id: $board_id, board_attribute: $board_attribute) } {\"new_value\":\"New\",\"board_id\":\"123\",\"board_attribute\":\"name\"}", last());
        assertEquals("1", context.getVariable("@affectedrows"));
        assertEquals("[{Id=123, Name=New, Description=null}]", context.getRows().toString());
    }

    @Test
    void resolvedColumnsAreAliasedAndRead() throws Exception {
        ExecutionContext context = run(connection(), update("Folders", set("Name", "Q3"), "77"));
        // Columns with a resolve path are requested under their SQL names as aliases (Id: id,
        // Name: name), so response fields map straight onto the row.
        assertEquals("mutation ($name: String, $folder_id: ID!) { update_folder(name: $name, folder_id: $folder_id) { Id: id Name: name } }"
            + " {\"name\":\"Q3\",\"folder_id\":\"77\"}", last());
        assertEquals(1, context.getRows().size());
        assertEquals("77", context.getRows().get(0).get("Id"));
        assertEquals("Q3", context.getRows().get(0).get("Name"));
    }

    @Test
    void usersDeactivateReturnsTheUsersOrKeyNotFound() throws Exception {
        Connection2 c = connection();
        ExecutionContext context = run(c, update("Users", set("Enabled", "false"), "7"));
        // Setting Enabled to false is sent as deactivate_users with the id wrapped in a
        // one-element list; only the start of the request is compared.
        assertTrue(last().startsWith("mutation ($user_ids: [ID!]!) { deactivate_users(user_ids: $user_ids) { deactivated_users { Id: id } } }"
            + " {\"user_ids\":[\"7\"]}"), last());
        assertEquals("[{Id=7, Name=null, RoleId=null, Enabled=false}]", context.getRows().toString());
        // For id 4242 the statement fails with this message rather than yielding an empty result.
        DriverException e = assertThrows(DriverException.class, () -> run(c, update("Users", set("Enabled", "false"), "4242")));
        assertEquals("Key not found.", e.getMessage());
    }

    @Test
    void itemInsertPacksColumnValues() throws Exception {
        InsertStatement insert = new InsertStatement(TableName.parse("Tasks").build(),
            set("Name", "Draft plan", "GroupId", "topics", "Status", "Done"), null, null);
        ExecutionContext context = run(connection(), insert);
        // Name and GroupId go out as their own variables, Status is packed into the column_values
        // JSON string, and board_id comes from the table property; the doubled escapes are JSON
        // text nested inside a JSON string.
        assertEquals("mutation ($item_name: String!, $group_id: String, $column_values: JSON, $board_id: ID!) { create_item(item_name: $item_name, "
            + "group_id: $group_id, column_values: $column_values, board_id: $board_id) { Id: id Name: name } } {\"item_name\":\"Draft plan\","
            + "\"group_id\":\"topics\",\"column_values\":\"{\\\"status\\\":\\\"Done\\\"}\",\"board_id\":\"1234567890\"}", last());
        DataRow row = context.getRows().get(0);
        // The id is assigned by the stub, so only its range is checked; Name and GroupId are
        // echoed from the statement.
        assertTrue(Integer.parseInt(row.get("Id")) > 5001);
        assertEquals(List.of("Draft plan", "topics", "1"), List.of(row.get("Name"), row.get("GroupId"), context.getVariable("@affectedrows")));
    }

    @Test
    void itemUpdateAndDeleteChangeTheItem() throws Exception {
        Connection2 c = connection();
        // Inserts a throwaway item on the same connection so the update and delete below work on a
        // real stub record.
        String id = run(c, new InsertStatement(TableName.parse("Tasks").build(), set("Name", "Temp"), null, null)).getRows().get(0).get("Id");
        ExecutionContext context = run(c, update("Tasks", set("Status", "Stuck"), id));
        // Changing only Status becomes change_multiple_column_values carrying board_id and
        // item_id.
        assertEquals("mutation ($column_values: JSON!, $board_id: ID!, $item_id: ID) { change_multiple_column_values(column_values: $column_values, "
            + "board_id: $board_id, item_id: $item_id) { Id: id } } {\"column_values\":\"{\\\"status\\\":\\\"Stuck\\\"}\",\"board_id\":\"1234567890\","
            + "\"item_id\":\"" + id + "\"}", last());
        assertEquals("1", context.getVariable("@affectedrows"));
        // start() gives back the running stub, whose find reads the stored record directly, here
        // its column_values map after the update.
        assertEquals(Map.of("status", "Stuck"), mondayapi.MondayApiStub.start().find("items", "id", id).get("column_values"));
        context = run(c, new DeleteStatement(TableName.parse("Tasks").build(), null, new Condition(new ColumnRef("Id"), Operator.EQUAL, new Literal(id)), null));
        assertEquals("mutation ($item_id: ID!) { delete_item(item_id: $item_id) { Id: id } } {\"item_id\":\"" + id + "\"}", last());
        assertEquals("1", context.getVariable("@affectedrows"));
        // After delete_item the record is gone, so a later update fails with the stub's own Item
        // not found text.
        assertNull(mondayapi.MondayApiStub.start().find("items", "id", id));
        assertEquals("Item not found", assertThrows(DriverException.class, () -> run(c, update("Tasks", set("Status", "Done"), id))).getMessage());
    }

    @Test
    void columnValuesAreConvertedByMondayType() throws Exception {
        Connection2 c = connection();
        ColumnMeta due = column("Due", "other:insertMutation", "column_values/due", "other:MondayType", "date", "other:isAggregate", "true");
        due.setDataType(java.sql.Types.DATE);
        ColumnMeta count = column("Count", "other:insertMutation", "column_values/count");
        count.setDataType(java.sql.Types.INTEGER);
        // Re-registers Tasks with only these columns so each conversion is tested on its own: DATE
        // with type date, INTEGER with no Monday type, type hour and type checkbox.
        c.addTable(c.getTable("Tasks"), column("Id", "other:insertResolvePath", "id"), column("Name", "other:insertMutation", "item_name"), due, count,
            column("At", "other:insertMutation", "column_values/at", "other:MondayType", "hour", "other:isAggregate", "true"),
            column("Done", "other:insertMutation", "column_values/done", "other:MondayType", "checkbox"),
            column("ColumnValues", "other:insertMutation", "column_values"), column("BoardId", "other:insertMutation", "board_id"));
        run(c, new InsertStatement(TableName.parse("Tasks").build(),
            set("Name", "n", "Due", "2024-05-01T10:00:00", "Count", "3", "At", "07:30", "Done", "false"), null, null));
        // Traced: 2024-05-01T10:00:00 keeps only its date part, 3 becomes a JSON number because
        // Count is INTEGER, 07:30 splits into hour 7 and minute 30, and false for a checkbox is
        // sent as null.
        assertTrue(last().contains("\"column_values\":\"{\\\"due\\\":{\\\"date\\\":\\\"2024-05-01\\\"},\\\"count\\\":3,"
            + "\\\"at\\\":{\\\"hour\\\":7,\\\"minute\\\":30},\\\"done\\\":null}\""), last());
    }

    @Test
    void errorsBeforeAnyRequest() throws Exception {
        Connection2 c = connection();
        // Taken before the cases so the last check proves none of them reached the request
        // builder.
        int before = sent.size();
        // Map.of has no fixed order, so each case must fail on its own: an unsupported table, two
        // board attributes at once, a read-only column, a value outside State's Values list,
        // GroupId mixed with a column value, and half of a two-part Monday column.
        Map<ParsedStatement, String> cases = Map.of(
            update("Tags", set("Name", "x"), "1"), "Unable to perform 'Update' operation on 'Tags' table.",
            update("Boards", set("Name", "A", "Description", "B"), "1"), "The following columns cannot be set in the same statement: Name, Description.",
            update("Tasks", set("CreatedAt", "x"), "1"), "The column 'CreatedAt' cannot be used for this operation.",
            update("Tasks", set("State", "gone"), "1"),
            "The value [gone] is not supported by State for statement type UPDATE. Supported values are: active,archived,deleted.",
            update("Tasks", set("GroupId", "g", "Status", "Done"), "1"), "GroupId, State and column values cannot be updated in the same statement.",
            update("Tasks", set("Email", "a@b.c"), "1"),
            "The following columns must all be specified to update the 'email' Monday column: Email, EmailText.");
        for (Map.Entry<ParsedStatement, String> e : cases.entrySet())
            assertEquals(e.getValue(), assertThrows(DriverException.class, () -> run(c, e.getKey())).getMessage());
        // The unsupported-table failure also carries a fixed error code, not just a message.
        assertEquals(393220, assertThrows(DriverException.class, () -> run(c, update("Tags", set("Name", "x"), "1"))).getCode());
        assertEquals(before, sent.size());
    }

    @Test
    void anApiErrorIsTheStatementsError() throws Exception {
        DriverException e = assertThrows(DriverException.class, () -> run(connection(), update("Boards", set("Name", "A"), "999")));
        // The stub's error text for board 999 becomes the DriverException message unchanged.
        assertEquals("Board not found", e.getMessage());
    }
}
