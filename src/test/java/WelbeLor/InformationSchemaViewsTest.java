/*
 * Builds a catalog of three schemas and checks the rows that InformationSchemaViews.listViews
 * produces from their view entries. One schema's metadata throws, and that schema must be skipped
 * with a single logged line while the other schemas are still listed.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class InformationSchemaViewsTest {

    @Test
    void listsTheViewsOfEverySchemaAndSkipsAFailingOne() throws Exception {
        SchemaCatalog catalog = new SchemaCatalog(new Connection2(new Properties()));
        catalog.schemas.add(new SchemaEntry("Monday", new SchemaMetadata(null, "Monday", TableSchemas.getTables())));
        // Overrides getViews to throw, so listViews must catch the DriverException, log it with a
        // [VIEWS] prefix and move on to the next schema.
        catalog.schemas.add(new SchemaEntry("Broken", new SchemaMetadata(null, "Broken", null) {
            @Override
            public Board[] getViews(String c, String s, String n) throws DriverException {
                throw new DriverException("metadata unavailable");
            }
        }));
        Hashtable<String, Map<String, String>> hr = new Hashtable<>();
        hr.put("staff", Map.of("kind", "VIEW", "title", "Staff"));
        // Only the entry whose kind is VIEW should become a row; the TABLE entry is left out.
        hr.put("people", Map.of("kind", "TABLE", "title", "People"));
        catalog.schemas.add(new SchemaEntry("HR", new SchemaMetadata(null, "HR", hr)));
        String[] names = { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "VIEW_DEFINITION", "CHECK_OPTION", "IS_UPDATABLE",
            "DEFINER", "SECURITY_TYPE", "CHARACTER_SET_CLIENT", "COLLATION_CONNECTION" };
        // Ten result columns named after the VIEWS columns, each tagged with table name VIEWS.
        ColumnMeta[] columns = new ColumnMeta[names.length];
        for (int i = 0; i < names.length; i++) {
            columns[i] = new ColumnMeta(names[i]);
            columns[i].setTableName("VIEWS");
        }

        QueryResult result = new InformationSchemaViews(catalog, columns).listViews();
        // 17 distinct VIEW titles in TableSchemas (AuditLogs is declared twice) less 5 hidden, then HR's one view
        assertEquals(13, result.getRowCount());
        // Every row carries catalog def, an empty definition, definer and security type, check
        // option NONE, not updatable, and utf8 settings. Rows follow schema order, so HR's single
        // view comes last at index 12.
        assertEquals("[def, Monday, AccountProducts, , NONE, NO, , , utf8, utf8_general_ci]", Arrays.toString(result.getRow(0)));
        assertEquals("[def, Monday, ActivityLogs]", Arrays.toString(Arrays.copyOf(result.getRow(2), 3)));
        assertEquals("[def, HR, Staff, , NONE, NO, , , utf8, utf8_general_ci]", Arrays.toString(result.getRow(12)));
        assertEquals(List.of("[VIEWS] metadata unavailable"), catalog.getConnection().getLogger().getLines());
    }
}
