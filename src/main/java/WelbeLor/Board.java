package WelbeLor;

import java.util.Map;

/**
 * A table of the schema: its name, catalog and schema, and its attributes ("other:BoardId", the
 * mutation names and configs, ...).
 */
public class Board extends Item {
    private final String name;
    private final String catalog;
    private final String schema;

    public Board(String name, String catalog, String schema) {
        this.name = name;
        this.catalog = catalog;
        this.schema = schema;
    }

    public Board(String name) {
        // A board known by name alone has a null catalog and schema.
        this(name, null, null);
    }

    public String getName() {
        return name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    /** A copy of the board with the given attributes set over its own. */
    public static Board withAttributes(Board board, Map<String, String> attributes) {
        // The name, catalog and schema come from the original board, and the attributes come from
        // the map given.
        Board copy = new Board(board.name, board.catalog, board.schema);
        copy.copyProperties(board, attributes);
        return copy;
    }

    @Override
    public String toString() {
        // Boards print as their name alone, without catalog or schema.
        return name;
    }
}
