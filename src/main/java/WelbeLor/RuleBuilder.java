package WelbeLor;

import java.util.ArrayList;

/**
 * A rule over a statement's assignments that picks a table-specific mutation. The rule matches when
 * at least one column it names is assigned, every required column is assigned, each withValue
 * column carries its value (or is absent where that is allowed) and, when strict, no other column
 * is assigned.
 */
public class RuleBuilder {
  private final ArrayList<String> named = new ArrayList<String>();
  private final ArrayList<String> required = new ArrayList<String>();
  /**
   * Each entry is {column, value, matchIfAbsent, ignoreCase}, read back by position in matches.
   */
  private final ArrayList<Object[]> values = new ArrayList<Object[]>();
  private boolean strict;

  public static RuleBuilder create() {
    return new RuleBuilder();
  }

  /** Columns that must be assigned. */
  public RuleBuilder required(String... columns) {
    for (String column : columns) {
      named.add(column);
      required.add(column);
    }
    return this;
  }

  /** Columns that may be assigned. */
  public RuleBuilder optional(String... columns) {
    for (String column : columns) {
      named.add(column);
    }
    return this;
  }

  /** Columns of which any may be assigned; the rule needs one of its named columns in any case. */
  public RuleBuilder anyOf(String... columns) {
    return optional(columns);
  }

  /** No column outside the named ones may be assigned. */
  public RuleBuilder strict() {
    strict = true;
    return this;
  }

  /**
   * The column, when assigned, must carry the value; when it is not assigned, the rule matches only
   * if matchIfAbsent is set.
   */
  public RuleBuilder withValue(String column, String value, boolean matchIfAbsent, boolean ignoreCase) {
    // A withValue column also counts as named, so it can meet the any-named check and strict mode.
    named.add(column);
    values.add(new Object[] {column, value, matchIfAbsent, ignoreCase});
    return this;
  }

  public boolean matches(ExprList<Condition> assignments, StatementType type) {
    boolean anyNamed = false;
    for (Condition assignment : assignments) {
      boolean isNamed = FilterUtils.containsString(named, assignment.getColumn(), true);
      // In strict mode one unnamed assignment fails the rule at once.
      if (strict && !isNamed) {
        return false;
      }
      anyNamed |= isNamed;
    }
    // An empty assignment list never matches, even when every part of the rule allows absence.
    if (!anyNamed) {
      return false;
    }
    for (String column : required) {
      if (find(assignments, column) == null) {
        return false;
      }
    }
    for (Object[] value : values) {
      // Only the first assignment of the column is checked.
      Condition assignment = find(assignments, (String) value[0]);
      if (assignment == null) {
        // When the column is absent, the rule passes only if matchIfAbsent was set.
        if (!(Boolean) value[2]) {
          return false;
        }
      } else {
        // An assignment with no expression or no literal value compares as null text.
        ColumnValue literal = assignment.getExpression() == null ? null : assignment.getExpression().getValue();
        String text = literal == null ? null : literal.asString(null);
        if (!FilterUtils.equalsText(text, (String) value[1], (Boolean) value[3])) {
          return false;
        }
      }
    }
    return true;
  }

  private static Condition find(ExprList<Condition> assignments, String column) {
    for (Condition assignment : assignments) {
      // Column names compare ignoring case.
      if (FilterUtils.equalsIgnoreCase(assignment.getColumn(), column)) {
        return assignment;
      }
    }
    return null;
  }
}
