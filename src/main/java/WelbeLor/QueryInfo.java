package WelbeLor;

import java.util.ArrayList;

/**
 * The query the engine runs: a parsed write statement, or a procedure call with its arguments.
 */
public class QueryInfo
{
  private final ParsedStatement statement;
  private final TableName procedureRef;
  private final ArrayList<ProcedureArgument> arguments;
  
  /**
   * A statement query: no procedure name and no arguments.
   */
  public QueryInfo(ParsedStatement statement)
  {
    this.statement = statement;
    this.procedureRef = null;
    this.arguments = null;
  }
  
  /** A call of the named procedure with the named arguments. */
  public QueryInfo(TableName procedureRef, ArrayList<ProcedureArgument> arguments)
  {
    this.statement = null;
    this.procedureRef = procedureRef;
    this.arguments = arguments;
  }
  
  public ParsedStatement getStatement()
  {
    return statement;
  }
  
  /** INSERT, UPDATE or DELETE by the statement's class; UNKNOWN for a call or another statement. */
  public StatementType getStatementType()
  {
    // Checked by class, so a subclass of InsertStatement also gives INSERT.
    if (statement instanceof InsertStatement) {
      return StatementType.INSERT;
    }
    if (statement instanceof UpdateStatement) {
      return StatementType.UPDATE;
    }
    if (statement instanceof DeleteStatement) {
      return StatementType.DELETE;
    }
    return StatementType.UNKNOWN;
  }
  
  public StatementType getType()
  {
    return getStatementType();
  }
  
  public boolean isProcedureCall()
  {
    // False whenever the procedure name is null, even for a query built with the call constructor.
    return procedureRef != null;
  }
  
  /** The called procedure's name, null for a statement. */
  public TableName getProcedureRef()
  {
    return procedureRef;
  }
  
  /** The procedure call itself when it names its arguments, else null. */
  public QueryInfo getProcedureCall()
  {
    // Returns this query only when an arguments list was given; a call with null arguments gives
    // null.
    return arguments != null ? this : null;
  }
  
  /** The arguments the call names. */
  public ArrayList<ProcedureArgument> getArguments()
  {
    return arguments;
  }
  
  /** The table the statement reads its rows from, null when it reads none. */
  public String getTable()
  {
    return statement == null ? null : ModelUtils.tableNameOf(statement.getSourceQuery());
  }
}
