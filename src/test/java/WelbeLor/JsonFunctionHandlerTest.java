/*
 * Evaluates JSON functions through JsonFunctionHandler over the Grades column of the current query
 * row. Parsed JSON is kept in the query context's state store under a key built from table and
 * column. The tests read that state to confirm that several functions on one row share one parse,
 * and that a new row triggers a fresh parse. Empty text, malformed JSON and a malformed path are
 * also covered.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.UncheckedIOException;
import org.junit.jupiter.api.Test;

class JsonFunctionHandlerTest {
    static final String GRADES = "[{\"grade\":\"A\",\"score\":2},{\"grade\":\"A\",\"score\":6},{\"grade\":\"A\",\"score\":10},"
        + "{\"grade\":\"A\",\"score\":9},{\"grade\":\"B\",\"score\":14}]";
    /**
     * State store key for the Students.Grades column; document() reads the parser stored under it.
     */
    static final String KEY = "JSONCoreFunc:QueryContextStateStoreKey:Students.Grades";
    final QueryEngine engine = new QueryEngine();
    final DbQueryContext context = new DbQueryContext(TableReference.builder(null, null, "Students").build(), "Grades");

    /**
     * Installs a fresh row holding the given text as the engine's current row.
     */
    void row(String grades) {
        DataRow row = RowFactory.create();
        row.set("Grades", grades);
        engine.getQueryContext().setRow(row);
    }

    /**
     * Passes the Grades column reference and the path text as the two parameters of the named
     * function.
     */
    Object call(String function, String path) throws Exception {
        ParameterList parameters = new ParameterList();
        parameters.add(new ColumnExpression(null, "Grades"));
        parameters.add(path);
        return new JsonFunctionHandler(null, function, null, null, engine).evaluate(parameters, context);
    }

    Object document() {
        JsonStreamParser parser = ((JsonFunctionHandler.QueryContextState) engine.getQueryContext().getStateStore().get(KEY)).parser;
        // No parser, as after an empty string, means no document.
        return parser == null ? null : parser.getDocument();
    }

    @Test
    void fiveFunctionsOneParsePerRow() throws Exception {
        row(GRADES);
        assertEquals("A", call("JSON_EXTRACT", "[0].grade"));
        Object parsed = document();
        // [x] selects every element: 5 grades whose scores sum to 2+6+10+9+14 = 41, with minimum 2
        // and maximum 14. A leading $ on the path is accepted.
        assertEquals(5, call("JSON_COUNT", "[x]"));
        assertEquals("41", call("JSON_SUM", "[x].score").toString());
        assertEquals("2", call("JSON_MIN", "[x].score").toString());
        assertEquals("14", call("JSON_MAX", "$[x].score").toString());
        // The same parsed document served all five calls on this row.
        assertSame(parsed, document());

        row("[{\"grade\":\"C\",\"score\":1}]");
        assertEquals("C", call("JSON_EXTRACT", "[0].grade"));
        // A new row replaces the parsed document.
        assertNotSame(parsed, document());
        // A non-leaf result comes back as compact JSON text, and an index past the end gives the
        // NULL value.
        assertEquals("{\"grade\":\"C\",\"score\":1}", call("JSON_EXTRACT", "[0]"));
        assertSame(SqlValues.NULL_VALUE, call("JSON_EXTRACT", "[3].grade"));
    }

    @Test
    void emptyAndMalformedJson() throws Exception {
        // Empty text yields NULL without storing a parser.
        row("");
        assertSame(SqlValues.NULL_VALUE, call("JSON_EXTRACT", "[0].grade"));
        assertNull(document());

        row("{bad");
        assertThrows(UncheckedIOException.class, () -> call("JSON_EXTRACT", "[0].grade"));
        // no key was recorded, so the next call parses again
        engine.getQueryContext().getRow().set("Grades", "[{\"grade\":\"D\"}]");
        assertEquals("D", call("JSON_EXTRACT", "[0].grade"));
        // An unbalanced bracket in the path is reported as a DriverException, not as an I/O error.
        assertThrows(DriverException.class, () -> call("JSON_EXTRACT", "[0]grade]"));
    }
}
