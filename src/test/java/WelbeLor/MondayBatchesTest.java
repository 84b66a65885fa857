/*
 * Exercises batched writes and stored-procedure calls against a Connection2 built by
 * MondayWritesTest.connection(). Each write test fills a temporary table through tempTable and
 * runs an Insert, Update or Delete statement whose source query selects from that table. It then
 * compares last(), the mutation text followed by its variables JSON, and the rows in the temp
 * store's RESULT_TABLE. The procedure tests register a DuplicateItem ProcedureInfo, run
 * MondayRequest.execute through call, and read the outputs from the context row and any failure
 * from its "error" object.
 */
package WelbeLor;

import static WelbeLor.MondayWritesTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MondayBatchesTest {

    /** A temporary table of the columns and rows given, as the engine's INSERT INTO X#TEMP makes it. */
    static void tempTable(Connection2 c, String name, String[] columns, String[]... rows) {
        // Each column gets a bare ColumnMeta carrying only its name, and the table is created
        // before any row is inserted into it. Rows are read by position, so every row array needs
        // at least as many values as there are columns, or values[i] throws
        // ArrayIndexOutOfBoundsException.
        ColumnMeta[] metas = new ColumnMeta[columns.length];
        for (int i = 0; i < columns.length; i++)
            metas[i] = new ColumnMeta(columns[i]);
        c.getTempStore().createTempTable(name, metas);
        for (String[] values : rows) {
            // A fresh DataRow per source row, keyed by column name, so no value carries over
            // between rows.
            DataRow row = new DataRow();
            for (int i = 0; i < columns.length; i++)
                row.set(columns[i], values[i]);
            c.getTempStore().insertTempRow(name, row);
        }
    }

    /**
     * Wraps each name in an Assignment inside an ExprList, the column-list form the statements
     * take. No names give an empty list.
     */
    static ExprList<Condition> columns(String... names) {
        ExprList<Condition> list = new ExprList<>();
        for (String name : names)
            list.add(new Assignment(name));
        return list;
    }

    /**
     * The whole result table as one string, so a single assertion checks every field, its order
     * and the row order.
     */
    static String results(Connection2 c) throws Exception {
        return c.getTempStore().getRows(TempTableStore.RESULT_TABLE).toString();
    }

    @Test
    void itemBatchSendsOneAliasPerRowAndMapsErrorsToLines() throws Exception {
        Connection2 c = connection();
        tempTable(c, "Tasks#TEMP", new String[] {"Name", "GroupId"}, new String[] {"A", "topics"}, new String[] {"B", "nowhere"});
        run(c, new InsertStatement(TableName.parse("Tasks").build(), columns("Name", "GroupId"), null, "SELECT Name, GroupId FROM Tasks#TEMP"));
        assertEquals("mutation ($_0_board_id: ID!, $_0_item_name: String!, $_0_group_id: String, $_1_board_id: ID!, $_1_item_name: String!, "
            + "$_1_group_id: String) { _0_: create_item(board_id: $_0_board_id, item_name: $_0_item_name, group_id: $_0_group_id) { Id: id Name: name } "
            + "_1_: create_item(board_id: $_1_board_id, item_name: $_1_item_name, group_id: $_1_group_id) { Id: id Name: name } } "
            + "{\"_0_board_id\":\"1234567890\",\"_0_item_name\":\"A\",\"_0_group_id\":\"topics\",\"_1_board_id\":\"1234567890\","
            + "\"_1_item_name\":\"B\",\"_1_group_id\":\"nowhere\"}", last());
        // Result rows are read by index, so they must come back in the order of the temp table
        // rows.
        List<DataRow> rows = c.getTempStore().getRows(TempTableStore.RESULT_TABLE);
        assertEquals(List.of("true", "A", "topics"), List.of(rows.get(0).get("Success"), rows.get(0).get("Name"), rows.get(0).get("GroupId")));
        assertNotNull(rows.get(0).get("Id"));
        assertEquals("{Success=false, AffectedRows=0, ErrorDescription=Group nowhere not found on board 1234567890, Name=B, GroupId=nowhere, "
            + "BoardId=1234567890}", rows.get(1).toString());
    }

    @Test
    void equalValuesFoldIntoScalarsAndTheRestIntoLists() throws Exception {
        Connection2 c = connection();
        tempTable(c, "Users#TEMP", new String[] {"Id", "RoleId"}, new String[] {"7", "5"}, new String[] {"1", "5"}, new String[] {"404", "5"});
        run(c, new UpdateStatement(TableName.parse("Users").build(), columns("RoleId"), null, "SELECT Id, RoleId FROM Users#TEMP"));
        assertEquals("mutation ($role_id: ID, $user_ids: [ID!]!) { update_users_role(role_id: $role_id, user_ids: $user_ids) "
            + "{ updated_users { Id: id } } } {\"role_id\":\"5\",\"user_ids\":[\"7\",\"1\",\"404\"]}", last());
        assertEquals("[{Id=7, Success=true, RoleId=5}, {Id=1, Success=true, RoleId=5}, "
            + "{Success=true, AffectedRows=0, ErrorDescription=Key not found., Id=404, RoleId=5}]", results(c));
    }

    @Test
    void inputObjectsGoThroughAReferenceTable() throws Exception {
        Connection2 c = connection();
        tempTable(c, "Users#TEMP", new String[] {"Id", "Name"}, new String[] {"7", "Sam S."}, new String[] {"404", "Nobody"});
        run(c, new UpdateStatement(TableName.parse("Users").build(), columns("Name"), null, "SELECT Id, Name FROM Users#TEMP"));
        assertTrue(last().endsWith("{\"_0_user_updates\":[{\"user_id\":\"7\",\"user_attribute_updates\":{\"name\":\"Sam S.\"}},"
            + "{\"user_id\":\"404\",\"user_attribute_updates\":{\"name\":\"Nobody\"}}]}"), last());
        assertEquals("[{Id=7, Success=true, Name=Sam S.}, {Success=true, AffectedRows=0, ErrorDescription=Key not found., Id=404, Name=Nobody}]",
            results(c));
    }

    @Test
    void aMissingTemporaryTableFailsFirst() throws Exception {
        // The DELETE reads from Boards#TEMP, which was never created. An unchanged sent size shows
        // the statement fails before any request goes out.
        int before = sent.size();
        DriverException e = assertThrows(DriverException.class, () -> run(connection(),
            new DeleteStatement(TableName.parse("Boards").build(), null, null, "SELECT Id FROM Boards#TEMP")));
        assertEquals("Temporary table doesn't exist.", e.getMessage());
        assertEquals(before, sent.size());
    }

    /**
     * Properties come as name, value pairs, so an odd count throws at properties[i + 1]. Every
     * parameter is typed VARCHAR.
     */
    static ParameterInfo parameter(String name, int direction, boolean required, String... properties) {
        ParameterInfo parameter = new ParameterInfo(name, direction, Types.VARCHAR, required);
        for (int i = 0; i < properties.length; i += 2)
            parameter.setProperty(properties[i], properties[i + 1]);
        return parameter;
    }

    static ProcedureInfo duplicateItem(String schema) {
        // WithUpdates is built by hand because it is typed BIT rather than VARCHAR, and it is not
        // required.
        ParameterInfo withUpdates = new ParameterInfo("WithUpdates", 1, Types.BIT, false);
        withUpdates.setProperty("other:argumentName", "with_updates");
        withUpdates.setProperty("other:inputType", "Boolean");
        // The three direction-1 parameters carry other:argumentName and other:inputType. The two
        // direction-4 ones carry only other:relativePath, the field read back into the row. The
        // schema argument lets two otherwise identical procedures be registered.
        ProcedureInfo procedure = new ProcedureInfo("DuplicateItem", null, schema,
            parameter("BoardId", 1, true, "other:argumentName", "board_id", "other:inputType", "ID!"),
            parameter("ItemId", 1, true, "other:argumentName", "item_id", "other:inputType", "ID!"), withUpdates,
            parameter("Id", 4, false, "other:relativePath", "id"), parameter("Name", 4, false, "other:relativePath", "name"));
        procedure.setProperty("other:mutationName", "duplicate_item");
        return procedure;
    }

    /** Calls DuplicateItem as the engine does, with the inputs given as name, value pairs. */
    static RequestContext call(Connection2 c, String... inputs) throws Exception {
        // The context is returned so callers can read both the filled row and the stored "error".
        RequestContext context = new RequestContext();
        context.put("connection", c);
        ArrayList<ProcedureArgument> arguments = new ArrayList<>();
        DataRow values = new DataRow();
        for (int i = 0; i < inputs.length; i += 2) {
            // Each input appears twice: as an argument named with an "@" prefix, and as a
            // parameter value under the bare name. For example, "ItemId", "5001" gives argument
            // @ItemId and parameter ItemId=5001.
            arguments.add(new ProcedureArgument("@" + inputs[i]));
            values.set(inputs[i], inputs[i + 1]);
        }
        context.put("query", new QueryInfo(TableName.parse("DuplicateItem").build(), arguments));
        context.setParameters(values);
        // The row starts empty and receives the procedure's outputs.
        context.setRow(new DataRow());
        new MondayRequest().execute(context);
        return context;
    }

    @Test
    void procedureCallReturnsItsOutputsAndKeepsItsError() throws Exception {
        Connection2 c = connection();
        c.addProcedure(duplicateItem(null));
        RequestContext result = call(c, "BoardId", "1234567890", "ItemId", "5001", "WithUpdates", "true");
        assertEquals("Kick-off (copy)", result.getRow().get("Name"));
        assertNotNull(result.getRow().get("Id"));
        assertNull(result.getObject("error"));
        assertEquals("Item not found", ((DriverException) call(c, "BoardId", "1234567890", "ItemId", "999").getObject("error")).getMessage());
        DriverException e = assertThrows(DriverException.class, () -> call(c, "BoardId", "1"));
        assertEquals("The required input parameters for executing the 'DuplicateItem' stored procedure are not specified: ItemId", e.getMessage());
        assertEquals(393219, e.getCode());
    }

    @Test
    void procedureMustBeFoundExactlyOnce() throws Exception {
        Connection2 c = connection();
        assertEquals("Could not find a Procedure matching: DuplicateItem", assertThrows(DriverException.class, () -> call(c)).getMessage());
        c.addProcedure(duplicateItem("A"));
        c.addProcedure(duplicateItem("B"));
        assertEquals("Procedure 'DuplicateItem' is ambiguous. Please specify the catalog and schema.",
            assertThrows(DriverException.class, () -> call(c)).getMessage());
    }
}
