/*
 * Tests MondayFilterVisitor in two modes. Push-down mode passes true, a QueryBuilder and the TASKS
 * context, and turns filter trees into items_page query_params rules and request values. Argument
 * mode passes false, no builder and the USERS context, and turns conditions into request
 * arguments. Every run builds a fresh visitor, calls visitNode(filter, false) and then reads the
 * builder's params, getArguments and getResults. getResults holds the nodes left for the client to
 * evaluate, or Flag.FALLBACK. CONN fixes the time zone, the first weekday and the current time, so
 * date keywords stay the same from run to run.
 */
package WelbeLor;

import static WelbeLor.Operator.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class MondayFilterVisitorTest {

    /**
     * Shared by every test; each visitor only reads its settings.
     */
    static final BaseConnection CONN = connection();
    /**
     * BoardId is the request column, so its value feeds the request instead of a rule. The Status
     * settings map label keys to texts, which is how "Done" and "Stuck" become the indexes 1 and
     * 2.
     */
    static final ParentContext TASKS = new ParentContext(requestColumn(col("Tasks.BoardId", "other:filter", "ids", "other:depth", "1")),
        col("Tasks.Name", "other:MondayId", "name", "other:MondayType", "name"),
        col("Tasks.Status", "other:MondayId", "status", "other:MondayType", "status", "other:relativePath", "... on StatusValue/label",
            "other:MondaySettings", "{labels: {'0': 'Working on it', '1': 'Done', '2': ' Stuck '}}"),
        col("Tasks.Notes", "other:MondayId", "notes", "other:MondayType", "text"),
        col("Tasks.Email", "other:MondayId", "email", "other:MondayType", "email", "other:relativePath", "... on EmailValue/email"),
        col("Tasks.Due", "other:MondayId", "due", "other:MondayType", "date", "other:relativePath", "... on DateValue/date"),
        col("Tasks.Hour", "other:MondayId", "hour", "other:MondayType", "hour"),
        col("Tasks.UpdatedAt", "other:MondayId", "updated", "other:MondayType", "__last_updated__"),
        col("Tasks.Num", "other:MondayId", "num", "other:MondayType", "numbers"),
        col("Tasks.Done", "other:MondayId", "done", "other:MondayType", "checkbox"));
    /**
     * The columns come from several tables, and other:filter names the argument each one sets.
     * IsGuest and IsPending both set kind, and Timestamp sets both start_time and end_time.
     */
    static final ParentContext USERS = new ParentContext(col("Users.IsGuest", "other:filter", "kind", "other:depth", "1"),
        col("Users.IsPending", "other:filter", "kind"), col("Users.Id", "other:filter", "ids", "other:argumentType", "[ID!]"),
        col("AuditLogs.Timestamp", "other:filter", "start_time,end_time"), col("WorkspaceTeams.Kind", "other:filter", "kind"),
        col("Updates.ItemId", "other:filter", "item_ids"));

    /**
     * Set by the most recent pushDown, rules or arguments call; assertions that follow read these
     * rather than a returned value.
     */
    QueryBuilder query;
    MondayFilterVisitor visitor;

    static BaseConnection connection() {
        Properties props = new Properties();
        props.setProperty("ServerTimeZone", "UTC");
        props.setProperty("ServerFirstDayOfWeek", "monday");
        // __test_datetime_now pins the current time, which the UpdatedAt and date-keyword
        // expectations depend on.
        props.setProperty("__test_datetime_now", "2024-12-18T10:00:00");
        return new BaseConnection(props);
    }

    static ColumnMeta col(String name, String... properties) {
        // The name must contain a dot: without one indexOf returns -1 and substring(0, -1) throws.
        ColumnMeta column = new ColumnMeta(name.substring(name.indexOf('.') + 1));
        column.setTableName(name.substring(0, name.indexOf('.')));
        for (int i = 0; i < properties.length; i += 2)
            column.setProperty(properties[i], properties[i + 1]);
        return column;
    }

    static ColumnMeta requestColumn(ColumnMeta column) {
        column.setRequestColumn(true);
        return column;
    }

    /**
     * The value may be null, as in the IS null case.
     */
    static Condition cond(String column, Operator operator, String value) {
        return new Condition(new ColumnRef(column), operator, new Literal(value));
    }

    static Condition in(String column, String... values) {
        FilterNode[] items = new FilterNode[values.length];
        for (int i = 0; i < values.length; i++)
            items[i] = new Literal(values[i]);
        return new Condition(new ColumnRef(column), IN, new ListNode(items));
    }

    static BinaryNode and(FilterNode left, FilterNode right) {
        return new BinaryNode(LogicOperator.And, left, right);
    }

    static BinaryNode or(FilterNode left, FilterNode right) {
        return new BinaryNode(LogicOperator.Or, left, right);
    }

    MondayFilterVisitor pushDown(FilterNode filter, Hashtable<Integer, ColumnDef> columnDefs) throws Exception {
        // A new builder and visitor on every call keep earlier rules and results from leaking into
        // the next assertion. columnDefs may be null.
        query = new QueryBuilder("query");
        visitor = new MondayFilterVisitor(CONN, true, query, TASKS, columnDefs);
        visitor.visitNode(filter, false);
        return visitor;
    }

    /** The rules pushed for the filter, without the query_params around them; null for none. */
    String rules(FilterNode filter) throws Exception {
        pushDown(filter, null);
        String params = query.getQueryParams();
        // 8 is the length of "rules: [", and length() - 2 drops the closing "]}". For example,
        // "{operator: and, rules: [X, Y]}" yields "X, Y".
        return params == null ? null : params.substring(params.indexOf("rules: [") + 8, params.length() - 2);
    }

    List<String> arguments(FilterNode filter) throws Exception {
        // Argument mode: no push-down flag and no builder, so conditions can only become arguments
        // or stay with the client.
        visitor = new MondayFilterVisitor(CONN, false, null, USERS, null);
        visitor.visitNode(filter, false);
        List<String> arguments = new ArrayList<>();
        for (BaseFilter.Argument argument : visitor.getArguments())
            arguments.add(argument.toString());
        return arguments;
    }

    @Test
    void pushDownTurnsFilterIntoRules() throws Exception {
        ColumnDef depth = new ColumnDef();
        depth.setProperty("depth", "1");
        Hashtable<Integer, ColumnDef> defs = new Hashtable<>();
        defs.put(1, depth);
        pushDown(and(and(cond("BoardId", EQUAL, "123"), cond("Name", EQUAL, "x")), in("Status", "Done", "Stuck")), defs);
        assertEquals(List.of("123"), query.getRequestValues());
        assertEquals("{operator: and, rules: [{column_id: \"name\", compare_value: [\"x\"], operator: any_of}, "
            + "{column_id: \"status\", compare_value: [1, 2], operator: any_of}]}", query.getQueryParams());
        // The rules land inside the boards items_page query_params when the query is built.
        assertTrue(query.build(false).startsWith("query { boards { items_page(query_params: {operator: and, rules: [{column_id: \"name\""));
        assertEquals(List.of(), visitor.getResults());
        assertFalse(visitor.needsClientFilter());
        // without the request column's value the client must filter
        pushDown(cond("Name", EQUAL, "x"), defs);
        assertTrue(visitor.needsClientFilter());
        // a value compared with a column is turned around
        assertEquals("{column_id: \"name\", compare_value: [\"Alpha\"], operator: any_of}", rules(new Condition(new Literal("Alpha"), EQUAL, new ColumnRef("Name"))));
        // 5 < Num is turned around into Num > 5, hence greater_than.
        assertEquals("{column_id: \"num\", compare_value: [5], operator: greater_than}", rules(new Condition(new Literal("5"), SMALLER, new ColumnRef("Num"))));
    }

    @Test
    void clientKeepsWhatTheServerCannotFilter() throws Exception {
        // <> becomes not_any_of, but FALLBACK in the results means the client still checks the
        // rows.
        assertEquals("{column_id: \"notes\", compare_value: [\"abc\"], operator: not_any_of}", rules(cond("Notes", NOT_EQUAL, "abc")));
        assertEquals(List.of(Flag.FALLBACK), visitor.getResults());

        // a condition under NOT is not pushed without its NOT
        Condition name = cond("Name", EQUAL, "x");
        UnaryNode not = new UnaryNode(name);
        // The NOT is left whole to the client, so no params are set. Both the inner condition and
        // the NOT appear in the results, inner first.
        assertNull(rules(not));
        assertEquals(List.of(name, not), visitor.getResults());
        assertNull(rules(new UnaryNode(and(cond("Notes", EQUAL, "a"), name))));

        // an OR with an untranslatable side leaves both sides to the client and no rule behind
        Condition email = cond("Email", EQUAL, "a@b");
        BinaryNode nameOrEmail = or(name, email);
        // One side of the OR cannot be pushed, so nothing is pushed. The results list that side
        // first and then the OR itself.
        assertNull(rules(nameOrEmail));
        assertEquals(List.of(email, nameOrEmail), visitor.getResults());
        // The untranslatable Email nested two levels down still blocks the whole OR.
        assertNull(rules(or(or(name, cond("Notes", EQUAL, "n")), email)));
        assertEquals("{column_id: \"name\", compare_value: [\"x\"], operator: any_of}, "
            + "{column_id: \"notes\", compare_value: [\"n\"], operator: any_of}", rules(or(name, cond("Notes", EQUAL, "n"))));
        // When both sides translate, the rules are joined under operator or.
        assertTrue(query.getQueryParams().startsWith("{operator: or"));
        // a subtree of the other logic operator stays with the client, the rest is pushed
        BinaryNode nested = or(name, cond("Notes", EQUAL, "n"));
        // Done = true becomes is_not_empty under the top-level and. The nested OR, being of the
        // other logic operator, is left out of the rules and returned as the one client-side
        // result.
        assertEquals("{column_id: \"done\", compare_value: [], operator: is_not_empty}", rules(and(cond("Done", EQUAL, "true"), nested)));
        assertEquals(List.of(nested), visitor.getResults());
    }

    @Test
    void columnTypesBecomeTheirRules() throws Exception {
        // "stuck" still finds label 2, stored as " Stuck ", so the label match ignores surrounding
        // spaces and case.
        assertEquals("{column_id: \"status\", compare_value: [2], operator: any_of}", rules(cond("Status", EQUAL, "stuck")));
        // One unknown label ("Nope") drops the whole IN rather than pushing only the known label.
        assertNull(rules(in("Status", "Done", "Nope")));
        // A date with a time and zone is cut to its date, and each value becomes an "EXACT" and
        // date pair.
        assertEquals("{column_id: \"due\", compare_value: [\"EXACT\", \"2024-12-16\", \"EXACT\", \"2024-12-17\"], operator: any_of}",
            rules(in("Due", "2024-12-16T10:00:00Z", "2024-12-17")));
        assertEquals("{column_id: \"due\", compare_value: [\"EXACT\", \"2024-12-16\"], operator: greater_than}", rules(cond("Due", BIGGER, "2024-12-16")));
        // 07:30:15 and 08:00 both fall in Morning and 13:00 in Afternoon, so the bands are listed
        // once each. FALLBACK follows because a band covers more than the exact times.
        assertEquals("{column_id: \"hour\", compare_value: [\"Morning\", \"Afternoon\"], operator: any_of}", rules(in("Hour", "07:30:15", "13:00", "08:00")));
        assertEquals(List.of(Flag.FALLBACK), visitor.getResults());
        // 06:59:30 falls in no band, and <> on one time cannot be expressed as excluding a whole
        // band, so neither is pushed.
        assertNull(rules(cond("Hour", EQUAL, "06:59:30")));
        assertNull(rules(cond("Hour", NOT_EQUAL, "08:00")), "not one time is not the whole band");
        // The date lies in the week before the one holding the fixed now, so >= spans ONE_WEEK_AGO
        // and THIS_WEEK, compared on UPDATED_AT. FALLBACK keeps the exact bound on the client.
        assertEquals("{column_id: \"updated\", compare_value: [\"ONE_WEEK_AGO\", \"THIS_WEEK\"], operator: any_of, compare_attribute: \"UPDATED_AT\"}",
            rules(cond("UpdatedAt", BIGGER_EQUAL, "2024-12-10T00:00:00")));
        assertEquals(List.of(Flag.FALLBACK), visitor.getResults());
        // A bound after the current day still yields TODAY.
        assertTrue(rules(cond("UpdatedAt", BIGGER, "2024-12-19T00:00:00")).contains("compare_value: [\"TODAY\"]"));
        // A bound months back has no keyword, and a < bound is not pushed, so neither gives a
        // rule.
        assertNull(rules(cond("UpdatedAt", BIGGER, "2024-10-01T00:00:00")));
        assertNull(rules(cond("UpdatedAt", SMALLER, "2024-12-10T00:00:00")));
        // Numbers go unquoted. > needs FALLBACK, while IS null maps exactly to is_empty and leaves
        // no client work.
        assertEquals("{column_id: \"num\", compare_value: [5], operator: greater_than}", rules(cond("Num", BIGGER, "5")));
        assertEquals(List.of(Flag.FALLBACK), visitor.getResults());
        assertEquals("{column_id: \"num\", compare_value: [], operator: is_empty}", rules(cond("Num", IS, null)));
        assertEquals(List.of(), visitor.getResults());
        // Checkbox = false is pushed as is_empty.
        assertEquals("{column_id: \"done\", compare_value: [], operator: is_empty}", rules(cond("Done", EQUAL, "false")));
        assertEquals("{column_id: \"notes\", compare_value: [\"ab\"], operator: contains_text}", rules(cond("Notes", CONTAINS, "ab")));
        FunctionCall contains = new FunctionCall(new ArgumentList(new ColumnRef("Notes"), new Literal("ab")), "CONTAINS", null);
        // CONTAINS(Notes, 'ab') IS NOT true is read as a negated contains, hence
        // not_contains_text.
        assertEquals("{column_id: \"notes\", compare_value: [\"ab\"], operator: not_contains_text}", rules(new Condition(contains, IS_NOT, new Literal("true"))));
        // Quotes inside a value are escaped with backslashes in the rule text.
        assertEquals("{column_id: \"name\", compare_value: [\"say \\\"hi\\\"\"], operator: any_of}", rules(cond("Name", EQUAL, "say \"hi\"")));
        // Name supports no ordering comparison, so > gives no rule.
        assertNull(rules(cond("Name", BIGGER, "x")));
    }

    @Test
    void argumentModeSetsRequestArguments() throws Exception {
        // IsGuest sets kind to guests or non_guests, with the literal on either side.
        assertEquals(List.of("kind=non_guests"), arguments(cond("IsGuest", EQUAL, "false")));
        assertEquals(List.of("kind=guests"), arguments(cond("IsGuest", EQUAL, "true")));
        assertEquals(List.of("kind=non_guests"), arguments(new Condition(new Literal("false"), EQUAL, new ColumnRef("IsGuest"))));
        assertEquals(List.of("kind=non_pending"), arguments(cond("IsPending", EQUAL, "false")));
        // IsPending = true has no kind value, so it produces no argument and stays in the results.
        Condition pending = cond("IsPending", EQUAL, "true");
        assertEquals(List.of(), arguments(pending));
        assertEquals(List.of(pending), visitor.getResults());
        // = on Timestamp sets both start_time and end_time to the same instant, written with a
        // +0000 offset.
        assertEquals(List.of("start_time=2024-01-01T10:00:00+0000", "end_time=2024-01-01T10:00:00+0000"),
            arguments(cond("Timestamp", EQUAL, "2024-01-01T10:00:00")));
        // > moves start_time one second later, since the bound itself is excluded.
        assertEquals(List.of("start_time=2024-01-01T10:00:01+0000"), arguments(cond("Timestamp", BIGGER, "2024-01-01T10:00:00")));
        assertEquals(List.of("ids=[1, 2]"), arguments(in("Id", "1", "2")));
        assertEquals(List.of("kind=owner"), arguments(cond("Kind", EQUAL, "owner")));
        // Kind only accepts the listed values, so an unsupported one throws rather than falling
        // back to the client.
        DriverException e = assertThrows(DriverException.class, () -> arguments(cond("Kind", EQUAL, "subscriber")));
        assertEquals("The value [subscriber] is not supported by Kind for statement type SELECT. Supported values are: owner.", e.getMessage());

        // what arguments cannot say stays with the client: several values for one, <>, OR, NOT
        for (FilterNode filter : new FilterNode[] {in("IsGuest", "true", "false"), cond("Id", NOT_EQUAL, "1"),
                or(cond("Id", EQUAL, "1"), cond("Id", EQUAL, "2")), new UnaryNode(cond("Id", EQUAL, "1"))}) {
            // Each of these filters yields no argument and ends up as the last client-side result.
            assertEquals(List.of(), arguments(filter));
            assertEquals(filter, visitor.getResults().get(visitor.getResults().size() - 1));
        }

        // a reset subtree keeps no argument or join column
        Condition item = cond("ItemId", EQUAL, "5");
        // The ItemId argument is marked ITEM_JOIN, and the condition is mapped to its ItemId
        // column.
        assertEquals(List.of("kind=non_guests", "item_ids=5"), arguments(and(cond("IsGuest", EQUAL, "false"), item)));
        assertEquals(ValueSource.ITEM_JOIN, visitor.getArguments().get(1).valueSource);
        assertEquals("ItemId", visitor.conditionColumns.get(item).getName());
        // resetNode removes both the condition's argument and its conditionColumns entry, leaving
        // the IsGuest argument as it was.
        visitor.resetNode(item);
        assertEquals("[kind=non_guests]", visitor.getArguments().toString());
        assertTrue(visitor.conditionColumns.isEmpty());
    }

    @Test
    void resolveRuleGivesEachColumnItsValueRule() throws Exception {
        MondayFilterVisitor rules = new MondayFilterVisitor(CONN, false, null, USERS, null);
        Condition any = cond("X", EQUAL, "1");
        ColumnMeta teams = col("Users.TeamsIds");
        assertRule(ColumnRule.RuleMode.RestrictedIn, 100, rules.resolveRule(any, col("Updates.Id")));
        assertRule(ColumnRule.RuleMode.Ultimate, 1, rules.resolveRule(any, col("Webhooks.BoardId")));
        assertRule(ColumnRule.RuleMode.EvaluativeIn, -1, rules.resolveRule(new SpecialNode(new ColumnRef("TeamsIds"), EQUAL, new Literal("7")), teams));
        assertRule(ColumnRule.RuleMode.Ultimate, 1, rules.resolveRule(in("TeamsIds", "1", "3"), teams));
        // A value containing a comma gives no rule for TeamsIds, while separate plain values do.
        assertNull(rules.resolveRule(in("TeamsIds", "1,2", "3"), teams));
        // Boards.Owner only gets a rule when marked other:mirror.
        assertRule(ColumnRule.RuleMode.Ultimate, -1, rules.resolveRule(any, col("Boards.Owner", "other:mirror", "true")));
        assertNull(rules.resolveRule(any, col("Boards.Owner")));
        assertRule(ColumnRule.RuleMode.RestrictedIn, -1, rules.resolveRule(any, col("Boards.Id", "other:filter", "ids", "other:argumentType", "[ID!]")));

        Properties props = new Properties();
        BaseConnection withBoard = new BaseConnection(props);
        Board tasks = new Board("Tasks");
        tasks.setProperty("other:BoardId", "5");
        withBoard.addTable(tasks);
        // This connection knows a Tasks board with an id, so Tasks.ItemId gains a RestrictedIn
        // rule limited to 100 while Tasks.Name gets none.
        MondayFilterVisitor board = new MondayFilterVisitor(withBoard, false, null, TASKS, null);
        assertRule(ColumnRule.RuleMode.RestrictedIn, 100, board.resolveRule(any, col("Tasks.ItemId")));
        assertNull(board.resolveRule(any, col("Tasks.Name")));
    }

    static void assertRule(ColumnRule.RuleMode mode, int limit, Object rule) {
        // The cast means a null rule fails here with NullPointerException, not an assertion error.
        assertEquals(mode, ((ColumnRule) rule).getMode());
        assertEquals(limit, ((ColumnRule) rule).getLimit());
    }

    @Test
    void formatDateKeepsTheDate() throws Exception {
        assertEquals("2024-12-16", MondayFilterVisitor.formatDate("2024-12-16T10:00:00Z"));
        // 01:00 at +02:00 is 23:00 UTC the day before, so the offset is applied before the date is
        // taken. A non-ISO text throws.
        assertEquals("2024-12-16", MondayFilterVisitor.formatDate("2024-12-17T01:00:00+02:00"));
        assertThrows(DriverException.class, () -> MondayFilterVisitor.formatDate("16.12.2024"));
    }
}
