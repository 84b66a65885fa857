package WelbeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered column definitions of a CREATE TABLE statement.
 */
public class ColumnList {
   private final List<ColumnDefinition> columns;

   public ColumnList(List<ColumnDefinition> columns) {
      // Copied, so later changes to the caller's list do not reach this one.
      this.columns = new ArrayList<>(columns);
   }

   public List<ColumnDefinition> getColumns() {
      return columns;
   }
}
