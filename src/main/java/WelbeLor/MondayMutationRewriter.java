/*
 * Turns parsed INSERT and UPDATE statements against the board service's tables into named mutation
 * calls, and maps what the service returns back to one result row per requested key. buildInsert,
 * buildUpdate and buildMutation test the statement's assignments against RuleBuilder rules. The
 * first rule that matches picks the mutation name and argument signature through putNameConfig and
 * replaceColumn, and the inherited build then uses that state. For board item tables, assignments
 * whose column path starts with "column_values/" are folded into one ColumnValues JSON assignment.
 * A source query instead feeds rows from a cursor into a batch. After the call, writeResults and
 * writeErrors use the shared rows, mutation errors and fetchSize to pick successful rows, or place
 * error messages on them by key, by "'id'=" text or by path index.
 */
package WelbeLor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Overrides the MutationBuilder hooks so each one adjusts the shared builder state (operation
 * assignments, name config, attributes, rows) and then defers to the inherited version where one
 * exists.
 */
public class MondayMutationRewriter extends MutationBuilder implements StatementProcessor {
  /**
   * Entry point that hands the parsed statement of command to the inherited execute.
   */
  @Override
  public void process(Connection2 connection, Callback callback, Visitable command) 
      throws DriverException {
    super.execute(command.getStatement());
  }

  /**
   * Rewrites the assignments of board item tables, or picks update_users_role for Users updates
   * that set RoleId or RoleName with an optional Id, before the inherited build reads the
   * assignments.
   */
  @Override
  protected MutationCall buildMutation() throws Exception {
    // The board id check separates item tables from the fixed ones. Their assignments must be
    // replaced here, because super.buildMutation at the end works from whatever operation holds
    // then.
    if (MondayUtils.hasBoardId(this.table)) {
      // a source query means the rows come in as a batch
      if (! FilterUtils.isEmpty(FilterHelper.getSourceQuery(this.operation))) {
        applyBatchItems();
      } else {
      applyColumnValues();
      }
    }
    //Users
    else if (operation instanceof UpdateStatement
      && FilterUtils.equalsIgnoreCase("Users", table.getName()) && 
      (RuleBuilder.create()
        .required("RoleId")
        .optional("Id")
        .matches(operation.getAssignments(), operationType)              
       ||
        RuleBuilder.create()
        .required("RoleName")
        .optional("Id")
        .strict()
        .matches(operation.getAssignments(), operationType))
    ) {
      
      // Each entry pairs an argument name with its GraphQL type. The two rules differ in that the
      // RoleName rule adds strict() and the RoleId rule does not.
      putNameConfig("update_users_role", 
        "user_ids:[ID!]!,role_id:ID,new_role:BaseRoleName");

      // Id values are sent as the user_ids list of strings, and the returned ids are read from
      // updated_users/id so result rows can be matched to keys.
      replaceColumn("Id", 
        "other:updateMutation", "user_ids", 
        "other:updateResolvePath", "updated_users/id", 
        "other:mutationArgListOfType", "string");
    
    }    
    return super.buildMutation();
  }

  /**
   * Checks the value against the column's Values list, reformats timestamps and leaves every other
   * type to the inherited conversion.
   */
  @Override
  protected String convertValue(ColumnMeta col, String value) 
      throws DriverException {    
      // Values holds a comma-separated list of allowed values. For example, Values
      // "active,inactive" with value "archived" throws an error that names the column, the
      // statement type and that list. An empty Values skips the check.
      String vals = col.getProperty("Values");
      if ( ! FilterUtils.isEmpty(vals)  && ! FilterUtils.contains(
        FilterUtils.split(vals, true, ",", true), value)) {
        throw ErrorFactory.error(
					"The value [{0}] is not supported by {1} for statement " + 
						"type {2}. Supported values are: {3}.", 
					value, 
					col.getName(), 
					FilterHelper.typeName(operationType), 
					vals);
      }

      // Timestamps are parsed, then written in "yyyy-MM-dd'T'HH:mm:ssZ" form, with a literal T and
      // a numeric zone offset, before they go into the mutation.
      if (col.getSqlType() == java.sql.Types.TIMESTAMP) {
        return DateTime.parse(value, false, true)
          .format("yyyy-MM-dd'T'HH:mm:ssZ");

      } else {
      return super.convertValue(col, value);
      }
  }
  
  /**
   * Forces batch mode for create_item, create_subitem, change_multiple_column_values and
   * delete_item, but only when batchSupported is true. Every other name is left to the inherited
   * decision.
   */
  @Override
  protected boolean usesBatch(String mutationName, boolean batchSupported) {
    if ( batchSupported && 
          FilterUtils.containsMatch(
            new String[] { "create_item", 
            "create_subitem", 
            "change_multiple_column_values", 
            "delete_item"
            }, 
            mutationName, 
            true
          )
        ) {
      return true;
    }
    return super.usesBatch(mutationName, batchSupported);
  }  
      
  /**
   * Before the inherited write, turns an empty success on certain Information tables into "Key not
   * found.", and trims TeamUsers rows to the requested ids.
   */
  @Override
  protected void writeResults() throws DriverException {
    // Applies only when the call returned no errors and no rows. An empty reply on these tables
    // means no key matched.
    if (mutation.getErrors() == null && rows.isEmpty() 
      && FilterUtils.equalsIgnoreCase("Information", table.getSchema())) {
      
      if (FilterUtils.containsMatch(
          new String[] {
            "WorkspaceTeams", 
            "WorkspaceUsers", 
            "BoardTeams", 
            "BoardUsers", 
            "Users"
          },
          table.getName(), 
          true)) {
        throw ErrorFactory.fromMessage(ErrorFactory.create("Key not found.").build());
      }
      // For TeamUsers the empty reply counts as a missing key for every mutation except
      // remove_team_owners.
      if (FilterUtils.equalsIgnoreCase("TeamUsers", table.getName()) && 
          ! FilterUtils.equalsIgnoreCase(attributes.get("other:mutationName"), 
          "remove_team_owners")) {
        throw ErrorFactory.fromMessage(ErrorFactory.create("Key not found.").build());
      }  
    }

    // The service can return more TeamUsers rows than were asked for. Only rows whose Id appears
    // in the comma-separated Id attribute are kept. For example, attribute "5,7" and rows 5, 6 and
    // 7 leave rows 5 and 7.
    if (! MondayUtils.hasBoardId(this.table)
      && FilterUtils.equalsIgnoreCase(this.table.getName(), "TeamUsers")
    ) {
      ArrayList matchingRows = new ArrayList();
      for (DataRow r : rows) {
        if (FilterUtils.containsMatch(
            FilterUtils.splitBy(attributes.get("Id"), ","), 
            r.get("Id"), 
            true
        )) { 
          matchingRows.add(r);
        }
      }
      rows = matchingRows;
    }
 
    super.writeResults();
  }  
  
  /**
   * Builds one result per requested Id after a failed mutation. Item tables go to
   * mapErrorsToResults. Information BoardTeams and Users updated by update_multiple_users try
   * their special parsers first. Everything else falls through to a lookup by Id.
   */
  @Override
  protected void writeErrors() throws DriverException {
    // Item table results are aligned by batch position rather than by key, so they never reach the
    // Id lookup below.
    if (MondayUtils.hasBoardId(table)) {
			mapErrorsToResults();
      return;
		}
    else {
    
      //sometimes errors cannot be processed back to object 

      if ( FilterUtils.equalsIgnoreCase("Information", table.getSchema()) ) {
      
        // fillFromIdErrors returns false when it cannot read a failing id from the error text.
        // Then the generic lookup below still runs.
        if (FilterUtils.equalsIgnoreCase("BoardTeams", table.getName())) {
          if (fillFromIdErrors()) {
            return ;
          }
        }
        else if (FilterUtils.equalsIgnoreCase("Users", table.getName())) {
          // Only update_multiple_users errors carry per-update paths that fillFromPathErrors can
          // map to ids.
          if (FilterUtils.equalsIgnoreCase(attributes.get("other:mutationName"), "update_multiple_users")) {
            if (fillFromPathErrors()) {
              return ;
            }
          }
        }
      }
    }

    // One entry per key the statement named. The results vector is sized to match, so slot x
    // always reports ids[x].
    String[] ids = columnValues.get(columnInfo.getColumn("Id"));
    Vector results = new Vector(ids.length);
    results.setSize(ids.length);
    
    //Build idex record
    HashMap rowsById = new HashMap();
    // Ids are lower-cased here and at lookup, so matching ignores case. Rows with an empty Id are
    // skipped, and a later row with the same Id replaces an earlier one.
    for (DataRow r : rows ) {
      String id = r.get("Id");
      if ( ! FilterUtils.isEmpty(id)) {
        rowsById.put(id.toLowerCase(), r);
      }  
    }
    
    ArrayList plainErrors = extractMessages(mutation.getErrors()); 
    // Ids with no matching row get the first error message, or "Key not found." when there are no
    // errors. An empty message list gets that default too.
    String defaultMessage = FilterUtils.defaultIfEmpty(
        (plainErrors == null || plainErrors.isEmpty() ? null : (String)plainErrors.get(0)), 
        ErrorFactory.format("Key not found."));
      
    // A key found among the returned rows reports that row's own "message" column, which is null
    // for a success. A key not found gets defaultMessage.
    for (int x = 0; x < ids.length; x++) { 
      DataRow row = (DataRow)rowsById.get(ids[x].toLowerCase());
      if(row != null) {
        results.setElementAt(
          fillRow(row,
          x, 
          row.get("message")), 
          x
        );            
      } 
      else {
        results.setElementAt(
          fillRow(RowFactory.create(), x, defaultMessage), 
          x
        );

      }
    }

    sendRows(results);
  }	 
  
  /**
   * Aligns item batch results with input rows. It assumes rows holds only successful rows, in
   * order, and that errors carrying a row index come in the same order as those rows.
   */
  private void mapErrorsToResults() throws DriverException { 
		
		ArrayList<DriverException> mutationErrors = mutation.getErrors();
		boolean hasMutationError = mutationErrors != null;
    // fetchSize is the source row count that applyBatchItems set, so one result is produced per
    // input row.
    int resultsCount = fetchSize;
		Vector results = new Vector(fetchSize);
		results.setSize(fetchSize);

		ArrayList<Integer> errorLines = new ArrayList<Integer>();
		if(hasMutationError) {
			for(DriverException error : mutationErrors) {
				if(error instanceof DataError) {
					DataError dataError = (DataError)error;
					String path = dataError.getDetails().get("Path");
					if(!FilterUtils.isEmpty(path)) {
						// The Path detail is cut at "_" and parsed as the row index, with -1 when
						// it is not a number. A -1 matches no row, but it still makes errorLines
						// non-empty.
						int idx = FilterUtils.parseInt(FilterUtils.cutAt(path, "_"), -1);
						errorLines.add(idx);					
					}					
				}
			}
		}
		// error(s) not related to any line
				boolean wholeQueryError = hasMutationError 
					&& errorLines.size() == 0;
		int errorIndex = 0;
    int batchCtr = 0;
    while ( batchCtr < resultsCount) {

      DataRow row;
			if(wholeQueryError) {
				row = fillRow(RowFactory.create(), batchCtr, 
					mutationErrors.get(0).getMessage());
			}
			else if(hasMutationError && errorLines.contains(batchCtr)) {
				String error = mutationErrors.get(errorIndex++).getMessage();
				row = fillRow(RowFactory.create(), batchCtr, error);
			}
			else {
				// Subtracting errorIndex skips past the input rows that failed, because those have
				// no entry in rows.
				row = fillRow(rows.get(batchCtr-errorIndex), batchCtr, null);
			}
			results.setElementAt(row, batchCtr);
			batchCtr++;
		}
		sendRows(results);
	}

  /**
   * Handles errors that report a failing id as "'id'=<digits>". Keys before that id succeed, and
   * that key and every later one get "Key not found.". Returns false when there are no errors or
   * no such id in the first message.
   */
  private boolean fillFromIdErrors() throws DriverException {
    if (extractMessages(mutation.getErrors()) == null) {
      return false;
    }
    
    String[] ids = columnValues.get(columnInfo.getColumn("Id"));
    // Only the first error's message is searched, and group 1 holds the digits.
    RegexMatch match = 
        new RegexPattern("'id'=(\\d+)")
        .match(
          FilterUtils.messageOf(
              mutation.getErrors().get(0)
          )
        ); 
    if ( ! match.found()) {
        return false;
    }
    Vector results = new Vector(ids.length);
    results.setSize(ids.length);
    // For example, ids [10, 20, 30] and an error with 'id'=20 give failedIndex 1. Row 0 gets a
    // null message (success), and rows 1 and 2 get "Key not found.".
    int failedIndex = FilterUtils.indexOf(ids, match.group(1));
    for (int x = 0; x < ids.length; x++) { 
      if(x < failedIndex) {
        results.setElementAt(
          fillRow(RowFactory.create(), x, null), 
          x
        );
      }
      else {
        results.setElementAt(
          fillRow(RowFactory.create(), 
          x, 
          ErrorFactory.format("Key not found.")), 
          x
        );
      }
    }
    sendRows(results);
    return true;
  }
  
  /**
   * Collects per-id messages from the JSON embedded in rows that carry a "path", then emits one
   * row per requested id, with a null message for ids that were not mentioned. Returns false only
   * when the errors list is null.
   */
  private boolean fillFromPathErrors() throws DriverException {
    if (extractMessages(mutation.getErrors()) == null) {
      return false;
    }
    
    String[] ids = columnValues.get(columnInfo.getColumn("Id"));
    HashMap messagesById = new HashMap();
    for (DataRow r : rows ) {
      String jsonPath = r.get("path");
      if ( ! FilterUtils.isEmpty(jsonPath)) {
        String text = r.get("message");
       
        // The part of the path left after cutting at "_" is the index of the update batch.
        // parseErrorJson uses it to find where that batch's ids start.
        String updateBase = FilterUtils.cutAt(jsonPath, "_");
        int index = FilterUtils.toInt(updateBase);
        
        parseErrorJson(index, text, ids, messagesById);
      }  
    }
    
    Vector results = new Vector(ids.length);
    results.setSize(ids.length);
      
    for (int x = 0; x < ids.length; x++) { 
      // Unlike the generic lookup in writeErrors, ids are matched here exactly as given, without
      // lower-casing.
      String message = (String)messagesById.get(ids[x]);
      results.setElementAt(
          fillRow(RowFactory.create(), x, message), 
          x
      );
    }
    sendRows(results);
    return true;
  }

  /**
   * Returns null only for a null list. Errors whose message is empty are dropped, so a non-null
   * list of errors can yield an empty list, which callers do not treat as null.
   */
  private ArrayList<String> extractMessages(ArrayList<DriverException> errors) {
    if (errors == null) {
      return null;
    }

    ArrayList messages = new ArrayList();
    for (Throwable e : errors) {
      String message = FilterUtils.messageOf(e); 
        
      if ( ! FilterUtils.isEmpty(message)) {
        messages.add(message);
      }
    }  
    return messages;
  } 

  /**
   * Parses the JSON part of an error message and records a message per failing user id in
   * messagesById. The ids come either from failed_users_by_id or, when that is absent, from the
   * positions of the request's updates.
   */
  private void parseErrorJson(
     int index,
     String text, 
     String[] ids, 
     HashMap messagesById
  ) {
    
    // The JSON object is taken from the first "{" to the last "}" of the text. Text without a
    // well-ordered pair is ignored.
    int start = text.indexOf("{");
    int end = text.lastIndexOf("}");
    if (start == -1 || end == -1 || start >= end) {
        return;
    }

    String jsonText = text.substring(start,end+1);
          
    JsonPath json = new JsonPath();
    json.setLenient(true);
    json.setText(jsonText);
    json.parse();

    String message;
    String message_path;
    String failed_users_by_id_path;
    // Positions in ids for this batch start at index * 200. For example, batch index 2 starts at
    // ids[400].
    int offset = index * 200;
    String error_path = "/json/response/errors/";
    // select moves the parser's current node, so each count, getText and getValue reads from the
    // path selected just before it. That is why the select calls come in this order.
    json.select(error_path);
    int errorCount = json.count(); 
    // Error entries are addressed from 1, as "[1]", "[2]" and so on.
    for (int e = 1; e <= errorCount; e++) {      
      String entry_path = error_path + "[" + e + "]/"; 
      message_path = entry_path + "message/";
      
      json.select(message_path);
      message = FilterUtils.clean(json.getText(), true);
      
      failed_users_by_id_path = 
          entry_path + "extensions/error_data/failed_users_by_id/";
      
      // When the error lists failed user ids, each listed id gets this entry's message directly,
      // keyed by the JSON value rather than by position.
      if (json.exists(failed_users_by_id_path)) {
        json.select(failed_users_by_id_path);
        
        String itemPath;
        int itemCount = json.count();
        for (int i = 1; i <= itemCount; i++) {
          itemPath = failed_users_by_id_path + "[" + i + "]/"; 
          json.select(itemPath);
          messagesById.put(json.getValue(), message);
          offset++;
        }
      } else {
        // whole field error
        json.select("/json/request/variables/updates");
        // Otherwise the message applies to every update sent. With count 3 and offset 0, ids[0],
        // ids[1] and ids[2] all get this message, and offset moves on so the next entry continues
        // after them.
        int count = json.count();
        for (int i = 0; i < count; i++) {
          messagesById.put(ids[offset], message);
          offset++;
        }
      
      }
    }
  }  
    
  @Override
  protected MutationCall buildInsert() throws DriverException {
    String tab = this.table.getName();
    
    if (!MondayUtils.hasBoardId(table)) {
        if (FilterUtils.equalsIgnoreCase("ManagedColumns", tab)) {

          // The rules are tried in order, and only the first that matches sets the name config.
          if (RuleBuilder.create()
            .withValue("Type", "status", false, true)
            .required("Title")
            .optional("Description", "Settings")
            .matches(operation.getAssignments(), operationType)
          ) {
            
            putNameConfig("create_status_managed_column", 
            "description:String,settings:CreateStatusColumnSettingsInput,title:String!");
            
          } else if (RuleBuilder.create()
            .withValue("Type", "dropdown", true, true)
            .required("Title")
            .optional("Description", "Settings")
            .matches(operation.getAssignments(), operationType)
          ) {
          }
          
        } else if (FilterUtils.equalsIgnoreCase("Columns", tab)){

          if (RuleBuilder.create()
            .withValue("Type", "dropdown", false, true)
            .required("Title", "BoardId")
            .optional("AfterColumnId", "Description", "SettingsLabels", "SettingsDropdownLimitCount", "SettingsDropdownLimitSelect")
            .matches(operation.getAssignments(), operationType)
          ) {
            
            // The signature lists the argument names and GraphQL types that the inherited build
            // uses for create_dropdown_column.
            putNameConfig("create_dropdown_column", 
              "after_column_id:ID,board_id:ID!,defaults:CreateDropdownColumnSettingsInput,description:String,id:String,title:String!");
            
          } else if (RuleBuilder.create()
            .withValue("Type", "status", false, true)
            .required("Title", "BoardId")
            .optional("AfterColumnId", "Description", "CapabilitiesFunction", "SettingsLabels", "Id")
            .matches(operation.getAssignments(), operationType)
          ) {
            
            putNameConfig("create_status_column", 
              "after_column_id:ID,board_id:ID!,capabilities:StatusColumnCapabilitiesInput,defaults:CreateStatusColumnSettingsInput,description:String,id:String,title:String!");
          }
      }
    }

    return super.buildInsert();
  }
  
  @Override
  protected MutationCall buildUpdate() throws DriverException {
    String tab = this.table.getName();
    
    // Kept in a variable because after super.buildUpdate it decides whether the node is returned
    // untouched.
    boolean itemTable = MondayUtils.hasBoardId(table);
      
    if (! itemTable) {
      
      if (FilterUtils.equalsIgnoreCase("Users", tab)) {
          
        // Enabled=true and Enabled=false on Users map to activate_users and deactivate_users. Each
        // sends the Id values as the user_ids string list and reads ids back from the matching
        // result list.
        if (RuleBuilder.create()
          .withValue("Enabled", "true", false, true)
          .strict()
          .matches(operation.getAssignments(), operationType)
        ) {
          
          putNameConfig("activate_users", "user_ids:[ID!]!");
                
          replaceColumn("Id", 
            keyFor(operationType, PathKey.PATH), "user_ids", 
            keyFor(operationType, PathKey.RETURN_PATH), "activated_users/id", 
            "other:mutationArgListOfType", "string");
            
        } else if (
          RuleBuilder.create()
          .withValue("Enabled", "false", true, true)
          .strict()
          .matches(operation.getAssignments(), operationType)
        ) {
        
          putNameConfig("deactivate_users", "user_ids:[ID!]!");     
          
          replaceColumn("Id", 
            keyFor(operationType, PathKey.PATH), "user_ids", 
            keyFor(operationType, PathKey.RETURN_PATH), "deactivated_users/id", 
            "other:mutationArgListOfType", "string");
        }
      }
      else if (FilterUtils.equalsIgnoreCase("TeamUsers", tab)) {
          
          // The Kind value picks the mutation: "owner" gives assign_team_owners and "member" gives
          // remove_team_owners. writeResults checks for remove_team_owners by name.
          if (RuleBuilder.create().
            withValue("Kind", "owner", false, true)
            .strict()
            .matches(operation.getAssignments(), operationType)
          ) { 
            
            putNameConfig("assign_team_owners", "team_id:ID!,user_ids:[ID!]!");
          
          }
          else if (RuleBuilder.create()
            .withValue("Kind", "member", false, true)
            .strict()
            .matches(operation.getAssignments(), operationType)
          ) {
            putNameConfig("remove_team_owners", "team_id:ID!,user_ids:[ID!]!");
          }
      }
      else if (FilterUtils.equalsIgnoreCase("ManagedColumns", tab)) {
          
        // State active or inactive toggles the managed column. Otherwise a Type with Revision
        // selects the status update signature.
        if (RuleBuilder.create()
          .withValue("State", "active", false, true)
          .strict()
          .matches(operation.getAssignments(), operationType)
        ) { 
          putNameConfig("activate_managed_column", "id:String!");
          }
          else if (RuleBuilder.create()
            .withValue("State", "inactive", true, true)
            .strict()
            .matches(operation.getAssignments(), operationType)
          ) {
            
            putNameConfig("deactivate_managed_column", "id:String!");
            }
          else if (RuleBuilder.create()
            .withValue("Type", "status", false, true)
            .required("Revision")
            .optional("Description", "Title", "Settings")
            .strict()
            .matches(operation.getAssignments(), operationType)
          ) {
            
            putNameConfig("update_status_managed_column", 
            "description:String,id:String!,revision:Int!,settings:UpdateStatusColumnSettingsInput,title:String");
            
          } else if (RuleBuilder.create()
            .withValue("Type", "dropdown", false, true)
            .required("Revision")
            .optional("Description", "Title", "Settings")
            .strict()
            .matches(operation.getAssignments(), operationType)
          ) { 
          }
      } 
      else if (FilterUtils.equalsIgnoreCase("Boards", tab)) {
          
        // State=archived archives the board, and its result id is read from "id". A lone
        // BasicRoleName sets the board permission.
        if (RuleBuilder.create()
          .withValue("State", "archived", true, true)
          .strict()
          .matches(operation.getAssignments(), operationType)
        ) {
          putNameConfig("archive_board", "board_id:ID!"); 
          
          replaceColumn(
            "Id", 
            keyFor(operationType, PathKey.RETURN_PATH), "id"
          );  
        }
        else if (RuleBuilder.create()
          .required("BasicRoleName")
          .strict()
          .matches(operation.getAssignments(), operationType)
        ) {
          putNameConfig("set_board_permission", 
          "board_id:ID!,basic_role_name:BoardBasicRoleName!"); 
        }
      }
      else if (FilterUtils.equalsIgnoreCase( "Columns", tab)){
      
        // Dropdown and status updates each need Revision and Title. Any other update that sets
        // Title or Description becomes change_column_metadata.
        if (RuleBuilder.create()
          .withValue("Type", "dropdown", false, true)
          .required("Revision", "Title")
          .optional("Description", "SettingsLabels", "SettingsDropdownLimitCount", "SettingsDropdownLimitSelect")
          .matches(operation.getAssignments(), operationType)
        ) {
          putNameConfig("update_dropdown_column", 
          "board_id:ID!,description:String,id:String!,revision:String!,settings:UpdateDropdownColumnSettingsInput,title:String!");
        }
        else if (RuleBuilder.create()
          .withValue("Type", "status", false, true)
          .required("Revision", "Title")
          .optional("Description", "CapabilitiesFunction", "SettingsLabels")
          .matches(operation.getAssignments(), operationType)
        ) {
          putNameConfig("update_status_column", 
          "board_id:ID!,capabilities:StatusColumnCapabilitiesInput,description:String,id:String!,revision:String!,settings:UpdateStatusColumnSettingsInput,title:String!");
        }
        else if (RuleBuilder.create()
          .required("Title")
          .matches(operation.getAssignments(), operationType) 
          ||
          RuleBuilder.create()
          .required("Description")
          .matches(operation.getAssignments(), operationType)
        ) {

          putNameConfig("change_column_metadata", 
          "board_id:ID!,column_id:String!,column_property:ColumnProperty,value:String");

          // change_column_metadata takes one value argument. Id is sent as column_id, and Title or
          // Description as value. The column_property argument added after the build says which
          // one it is.
          replaceColumn("Id", keyFor(operationType, PathKey.PATH), "column_id");  
          replaceColumn("Title", keyFor(operationType, PathKey.PATH), "value");
          replaceColumn("Description", keyFor(operationType, PathKey.PATH), "value"); 
        } 
      }
      else if (FilterUtils.equalsIgnoreCase("Objects", tab)){
      
        // OWNER and SUBSCRIBER both map to add_subscribers_to_object, whose kind argument carries
        // the choice.
        if (RuleBuilder.create()
          .withValue("State", "archived", true, true)
          .strict()
          .matches(operation.getAssignments(), operationType)
        ) {
          
          putNameConfig("archive_object", "id:ID!");
          
        }
        else if (RuleBuilder.create()
          .withValue("Kind", "OWNER", false, false)
          .optional("OwnerIds")
          .strict()
          .matches(operation.getAssignments(), operationType)
          ||
          RuleBuilder.create()
          .withValue("Kind", "SUBSCRIBER", true, false)
          .optional("SubscriberIds")
          .strict()
          .matches(operation.getAssignments(), operationType)
        ) {          
          putNameConfig("add_subscribers_to_object", 
          "id:ID!,user_ids:[ID!]!,kind:SubscriberKind");
        }
      }
      else if (FilterUtils.equalsIgnoreCase("Workforms", tab)){
      
        // Workforms: Password alone sets the password, Active toggles the form, and any of the
        // listed settings columns under strict() maps to update_form_settings.
        if (RuleBuilder.create()
          .required("Password")
          .strict()
          .matches(operation.getAssignments(), operationType)
        ) {
          putNameConfig("set_form_password", 
            "formToken:String!,input:SetFormPasswordInput!");
            
          
        } else if (RuleBuilder.create()
          .withValue("Active", "true", false, true)
          .strict()
          .matches(operation.getAssignments(), operationType)
        ) {
          putNameConfig("activate_form", "formToken:String!");
          // The result path of Token is set to an empty string for activate_form and
          // deactivate_form.
          replaceColumn("Token", keyFor(operationType, PathKey.RETURN_PATH), ""); 
        } else if (RuleBuilder.create()
          .withValue("Active", "false", true, true)
          .strict()
          .matches(operation.getAssignments(), operationType)
        ) {
          putNameConfig("deactivate_form", "formToken:String!");
            replaceColumn("Token", keyFor(operationType, PathKey.RETURN_PATH), ""); 
            
          } else if (RuleBuilder.create()
          .anyOf("AccessibilityLanguage",
          "AccessibilityLogoAltText",
          "AppearanceHideBranding", 
          "AppearancePrimaryColor", "AppearanceShowProgressBar",
          "AppearanceSubmitButton", 
          "AppearanceTextColor", "AppearanceTextFont", "AppearanceTextSize", 
          "AppearanceBackgroundType", "AppearanceBackgroundValue", 
          "AppearanceLayoutAlignment",
          "AppearanceLayoutDirection",
          "AppearanceLayoutFormFormat",
          "AppearanceFormLogoPosition",
          "AppearanceFormLogoSize",
          "FeaturesDraftSubmissionEnabled",
          "FeaturesIsInternal", 
          "FeaturesPasswordEnabled",
          "FeaturesReCaptchaChallenge",
          "FeaturesAfterSubmissionViewAllowEditSubmission",
          "FeaturesAfterSubmissionViewAllowResubmit",
          "FeaturesAfterSubmissionViewAllowViewSubmission",
          "FeaturesAfterSubmissionViewDescription",
          "FeaturesAfterSubmissionViewRedirectAfterSubmissionEnabled",
          "FeaturesAfterSubmissionViewRedirectAfterSubmissionRedirectURL", 
          "FeaturesAfterSubmissionViewShowSuccessImage",
          "FeaturesAfterSubmissionViewTitle",
          "FeaturesCloseDate",
          "FeaturesCloseDateEnabled", 
          "FeaturesMondayIncludeNameQuestion",
          "FeaturesMondayIncludeUpdateQuestion",
          "FeaturesMondayItemGroupId", 
          "FeaturesMondaySyncQuestionAndColumnsTitles", 
          "FeaturesPreSubmissionViewDescription", 
          "FeaturesPreSubmissionViewEnabled", 
          "FeaturesPreSubmissionViewStartButton", 
          "FeaturesPreSubmissionViewTitle",
          "FeaturesRequireLoginEnabled", 
          "FeaturesRequireLoginRedirectToLogin",
          "FeaturesResponseLimit",
          "FeaturesResponseLimitEnabled", 
          "FeaturesShortenedLinkEnabled",
          "FeaturesShortenedLinkURL"
          )
          .strict()
          .matches(operation.getAssignments(), operationType)
        ) {
          
          putNameConfig("update_form_settings", 
            "formToken:String!,settings:UpdateFormSettingsInput!");
          
        }
      }
      
    } else {
      // Item tables: the rules are checked in this order, so an archive is chosen before a group
      // move, and a group move before a position change.
      if (RuleBuilder.create()
        .withValue("State", "archived", true, true)
        .strict()
        .matches(operation.getAssignments(), operationType)
      ) {
        putNameConfig("archive_item", "item_id:ID!");
    } else if (RuleBuilder.create()
        .required("GroupId")
        .matches(operation.getAssignments(), operationType)
      ) {
        putNameConfig("move_item_to_group", "item_id:ID,group_id:String!");
    } else if (RuleBuilder.create()
        .optional("GroupId", "PositionRelativeMethod", "RelativeTo", "GroupTop")
        .matches(operation.getAssignments(), operationType)
      ) {
      putNameConfig("change_item_position", 
        "item_id:ID!,group_id:ID,position_relative_method:PositionRelative,"
        + "relative_to:ID,group_top:Boolean");
    }
       
    } 
    // The inherited build turns the chosen name config and the assignments into the node. Item
    // tables need nothing further.
    MutationCall node = super.buildUpdate();
    if (itemTable) {
      return node;
    }
    if (FilterUtils.equalsIgnoreCase("Groups", tab)) {
      // When an Archived attribute is present, the node is replaced by archive_group, with "true"
      // as the only accepted value and Archived left out of the arguments.
      node = switchMutation(node, 
          "Archived", "true", "archive_group", true);
      // Adds a group_attribute argument naming the attribute being updated, for whichever of these
      // columns is set.
      addAttributeArgument(node, 
          "GroupAttributes", 
          "group_attribute", "GroupAttributes!", 
          "Color", 
          "Title",
          "RelativePositionAfter",
          "RelativePositionBefore");
      // the color is sent by name, not as hex code
      if (FilterUtils.equalsIgnoreCase(node.getName(), "update_group") 
          && FilterUtils.equalsIgnoreCase(attributes.get("groupattributes"), "color")) {
        // The hex color from the statement is replaced by its name before the call is sent.
        attributes.put("color", colorHexToName(attributes.get("color")));
      }
    } else if (FilterUtils.equalsIgnoreCase("Boards", tab)) {
      if (FilterUtils.equalsIgnoreCase(node.getName(), "update_board")) {
        // Board attributes are only added for update_board, so the archive_board and
        // set_board_permission calls keep their own arguments.
        addAttributeArgument(node, "BoardAttributes", 
          "board_attribute", "BoardAttributes!", 
          "Name", "Description", "Communication");
      }
    } else if (FilterUtils.equalsIgnoreCase("Columns", tab) 
        && FilterUtils.equalsIgnoreCase(node.getName(), "change_column_metadata")) {
      // Supplies the column_property argument that tells change_column_metadata whether value is a
      // title or a description.
      addAttributeArgument(node, "ColumnProperty", 
          "column_property", "ColumnProperty", 
          "Title", "Description");
    }
    return node;
  }
 
  /**
   * Checks that no two arguments write the same service path before the mutation runs.
   */
  @Override
  protected void runMutation(MutationCall node) throws DriverException {

    checkDuplicateColumns(node);

    super.runMutation(node);
  }
  
  /**
   * Supplies the request object the inherited code uses to send the mutation.
   */
  @Override
  public AbstractMutationRequest createMutation() {
    return new MondayRequest();
  }
  
  /**
   * Adds one argument per attribute in attributeNames that has a value among the current
   * attributes, and records the snake_case attribute name under columnName.
   */
  private void addAttributeArgument(MutationCall node, String columnName, String argumentName, String inputType, String... attributeNames) throws DriverException {
    
      String[] names = attributes.getNames();
      
      for( String attribute : attributeNames ) {

        // Each named attribute present becomes the attribute argument, and its snake_case name is
        // stored under the columnName key. When several are present, the last one named wins that key.
        if(  FilterUtils.containsMatch(names, attribute, true)) {
          // The argument is a VARCHAR of kind 1, named argumentName and typed inputType. It reads
          // its value from the columnName attribute set on the next line.
          node.addArgument(
                newMutationArg(
                        node.getName(), 
                        1, 
                        java.sql.Types.VARCHAR, 
                        null, 
                        inputType, 
                        argumentName, 
                        null, 
                        columnName));
          attributes.put(columnName, toSnakeCase(attribute));
        }
      }
  }
  
  /**
   * Puts an underscore before each uppercase letter except a leading one, then lower-cases the
   * result. "RelativePositionAfter" becomes "relative_position_after" and "Title" becomes "title".
   * Consecutive capitals are split, so "ID" becomes "i_d".
   */
  private static String toSnakeCase(String name) {
      char[] chars = name.toCharArray();
      StringBuilder result = new StringBuilder();
      
      for( int j = 0; j < chars.length; j++) {
        char c = chars[j];
        if(Character.isUpperCase(c)  
            && result.length() > 0) {
          result.append("_");
        }
        result.append(c);
      }

      return FilterUtils.toLowerCase(result.toString());
  }
  

  /**
   * Rewrites the assignments of a single-row insert or update on an item table. Columns with a
   * "column_values/" path are merged into one JSON ColumnValues assignment, and BoardId is added
   * where needed. Other statement types are left alone.
   */
  private void applyColumnValues() throws DriverException {
      if (! (operation instanceof InsertStatement
            || operation instanceof UpdateStatement)) {
          return;
      }

      String path = keyFor(operationType, PathKey.PATH);
      JsonBuilder json = newJsonBuilder();

      ExprList list = new ExprList();
      for (Condition condition : operation.getAssignments()) {
          ColumnMeta col = columnInfo.getColumn(condition.getColumn());
          String colPath = col.getProperty(path);
          // Columns without a "column_values/" path stay as ordinary assignments. The rest are
          // written into the shared json at their column path.
          if (! FilterUtils.startsWith(colPath, "column_values/", false)) {
              list.add(condition);
          } else {
              putColumnValue(col, colPath, json, condition.getExpression().getValue());
          }
      }
      
      String colValues = json.toString();
      // ColumnValues is only added when at least one column value was written.
      if (! FilterUtils.isEmpty(colValues)) {
          list.add(
              new Assignment(
                  "ColumnValues", 
                  new ValueExpr(new ColumnValue(
                      ValueKind.STRING,
                      colValues)
                  )
              )
          );
      }
      
      // BoardId is added for every update, and for inserts only when the table isn't a sub-items
      // board.
      if (operationType == StatementType.UPDATE || ! MondayUtils.isSubItemsBoard(table)) {
          Condition exclusiveAssignment = null;
          if (operationType  == StatementType.UPDATE) {
              // Throws as soon as a second of ColumnValues, GroupId or State is found, so an
              // update carries at most one of them.
              exclusiveAssignment = findSingleMatch(list, 
                  ErrorFactory.error(
                  "GroupId, State and column values cannot be " +
                  "updated in the same statement."),
                  "ColumnValues", "GroupId", "State");

              // Updates must also set every column that shares a linked service column, as checked
              // in validateLinkedColumns.
              validateLinkedColumns(columnInfo.getColumns(), operation, path);
          }
          // BoardId is not added when the single exclusive assignment is GroupId or State. For
          // inserts, exclusiveAssignment stays null, so BoardId is always added here.
          if( exclusiveAssignment == null || FilterUtils.equalsIgnoreCase(exclusiveAssignment.getColumn(), "ColumnValues") ) {
              //For update need to inject 'BoardId'
              String colName = "BoardId";
              String boardId = table.getProperty("other:" + colName);
              list.add(
                  new Assignment(
                      colName, 
                      new ValueExpr(new ColumnValue(ValueKind.STRING, boardId))));
          }
      }
      
      operation.setAssignments(list);
  }
  
  /**
   * Builds a batch from the rows of the source query's table. Each cursor row becomes one builder
   * row, with column values folded into ColumnValues JSON and BoardId filled in. The statement's
   * assignments are then replaced by bare column names.
   */
  private void applyBatchItems() throws Exception {
      if (! (operation instanceof InsertStatement 
              || operation instanceof UpdateStatement)) {
          return;
      }
      DbSession db = connection.getSession();
      String tableName = ModelUtils.tableNameOf(FilterHelper.getSourceQuery(operation));
      TableQuery tableQuery = TableQuery.forTable(tableName).build();
      
      RowCursor cursor = db.openCursor(tableQuery);
      // fetchSize records the source row count, and mapErrorsToResults later produces exactly that
      // many results.
      fetchSize = cursor.getRowCount();

      db.getTable(tableName);
      RowBuilder builder = 
        ((TableFactory)db.getFactory(tableQuery)).createBuilder(tableQuery, true);
    
      boolean mondayColValues = false;

      // Same BoardId rule as the single-row path: every update, and inserts only when the table is
      // not a sub-items board.
      boolean addBoardId = operationType == StatementType.UPDATE 
              || ! MondayUtils.isSubItemsBoard(this.table);
      
      if(addBoardId) {
        builder.addColumn(columnInfo.getColumn("BoardId"));
      }
      String path = keyFor(operationType, PathKey.PATH);
      ArrayList groupKeys = new ArrayList();
      for (Condition condition : operation.getAssignments()) {
          ColumnMeta col = columnInfo.getColumn(condition.getColumn());
          String colPath = col.getProperty(path);
          if (! FilterUtils.startsWith(colPath, "column_values/", false)) {

              builder.addColumn(columnInfo.getColumn(condition.getColumn()));
              // Only assigned columns that are also among the selected columns become key columns,
              // each name added once.
              if (selectedColumns.contains(col)) {
            	  String name = col.getName();
            	  if(!groupKeys.contains(name)) {
            		  groupKeys.add(name);
            	  }
              }
          } else {
              mondayColValues = true;
          }
      }
      
      //If the we have 'column_values/' need to add insert column
      if (mondayColValues) {
          builder.addColumn(columnInfo.getColumn("ColumnValues"));
      }
      
      builder.setKeyColumns(groupKeys);
      
      String boardId = this.table.getProperty("other:BoardId");
      
      String[] columnNames = cursor.getColumnNames();
      // Each cursor row is read by column name. Values of "column_values/" columns go into this
      // row's own JSON, and the rest are stored as given.
      while(cursor.next()) {
          JsonBuilder json = newJsonBuilder();
          DataRow row = RowFactory.create();

          row.setBatch(true);
          row.setLayout(builder.getLayout());
      
          for (String colId : columnNames) {
            ColumnMeta col= columnInfo.getColumn(colId);   
            String colPath = col.getProperty(path);

            String value = cursor.getString(cursor.indexOf(colId));
      
            if (mondayColValues && FilterUtils.startsWith(colPath, "column_values/", false)) {
                putColumnValue(col, colPath, json, new ColumnValue(ValueKind.STRING, value));
                
            } else {
                row.put(colId, value);
            }
          }
          
          if (mondayColValues) {
              row.put("ColumnValues", json.toString());
          }
          
          if (addBoardId) {
              row.put("BoardId", boardId);
          }
          
          builder.addRow(row);
      }
      cursor.close();
       
      // The new assignments carry only column names. Values now live in the builder rows, and the
      // same list is set on the statement and on its inner target.
      ExprList list = new ExprList();
      
      for (ColumnMeta col : builder.getColumns()) {
          list.add(new Assignment(col.getName()));
      }
      operation.setAssignments(list);
      
      unwrapInner(operation).setAssignments(list);
  }  
  
  /**
   * Returns the target of a Group, Update, Insert or Delete statement, checked in that order.
   * Returns null when the statement is none of these or its target is null.
   */
  public static RequestTarget unwrapInner(ParsedStatement s) {
      return s instanceof GroupStatement 
              && ((GroupStatement)s).getTarget() != null
            ? ((GroupStatement)s).getTarget()
            : s instanceof UpdateStatement 
              && ((UpdateStatement)s).getTarget() != null
                ? ((UpdateStatement)s).getTarget()
                : s instanceof InsertStatement 
                  && ((InsertStatement)s).getTarget() != null 
                  ? ((InsertStatement)s).getTarget()
                  : s instanceof DeleteStatement 
                    && ((DeleteStatement)s).getTarget() != null 
                      ? ((DeleteStatement)s).getTarget() : null;
  }
  
  /**
   * Writes one converted column value into the shared JSON at its path, in the format
   * resolveJsonFormat chooses.
   */
  private void putColumnValue(ColumnMeta col, String path, JsonBuilder json, ColumnValue value) throws DriverException {
      value = convertColumnValue(col, value);
      // A null clears the column as a whole. Raw null is written at a shorter path built from the
      // leading segments of path, rather than at the full sub-field path.
      if (value.getKind() == ValueKind.NULL) {
          json.put(
          FilterUtils.joinRange(
          "/", 
          FilterUtils.split(path, true, "/", true), 
          0, 
          2), "null", ValueSource.RAW);
      } else {
          json.put(path, value.asString(""), resolveJsonFormat(col));
      }
  }
  
  /**
   * Reshapes values by their MondayType property. Dates become JSON with a date field, and a time
   * field for timestamps. Hours become numeric hour and minute. A false checkbox becomes NULL.
   * Other values pass through unchanged.
   */
  private ColumnValue convertColumnValue(ColumnMeta col, ColumnValue value) throws DriverException {
      if (value.getKind() == ValueKind.NULL) {
          return  value;
      }
      String type = col.getProperty("other:MondayType");
      
      String newValue;
      String str = value.asString("");
      if (FilterUtils.equalsIgnoreCase("date", type)) {
          JsonBuilder json = newJsonBuilder();
      
          if (col.getSqlType() == java.sql.Types.TIMESTAMP) {
              // The "u" formatted timestamp is split on a space into date and time, and the time
              // is cut at "Z" before it is stored.
              String[] vals = 
              FilterUtils.split(
                  DateTime.parse(str, false, true).format("u"), 
                  true, 
                  " ", 
                  true
              );
              json.put("/Json/date", vals[0], ValueSource.STRING);
              json.put("/Json/time", FilterUtils.cutAt(vals[1],"Z"), ValueSource.STRING);
          } else { //DATE
              str = MondayFilterVisitor.formatDate(str);
              json.put("/Json/date", str, ValueSource.STRING);
              
          }
          newValue = json.toString();
      } else if (col.getSqlType() == java.sql.Types.DATE) {
          // A DATE column whose type is not "date" is sent as the plain formatted date string,
          // without JSON wrapping.
          newValue = MondayFilterVisitor.formatDate(str);
      } else if (FilterUtils.equalsIgnoreCase("hour", type)) {
          JsonBuilder json = newJsonBuilder();
          // For example, "14:30" gives hour 14 and minute 30, written as numbers.
          TimeOfDay tod = TimeOfDay.parse(str);
          json.put("/Json/hour",FilterUtils.intToString(tod.getHour()), ValueSource.NUMBER);
          json.put("/Json/minute", FilterUtils.intToString(tod.getMinute()), ValueSource.NUMBER);
          newValue = json.toString();
      } else if (FilterUtils.equalsIgnoreCase("checkbox", type)) {
          // A checkbox is set by its value and cleared by sending null, so a false value becomes
          // NULL and putColumnValue writes null.
          return (FilterUtils.toBoolean(str, true) ? value : ColumnValue.nullValue());
      } else {
          return  value;
      }
      
      return new ColumnValue(ValueKind.STRING, newValue);
  }
  
  /**
   * Aggregate columns are inserted as raw JSON, INTEGER columns as numbers and everything else as
   * strings.
   */
  private static int resolveJsonFormat(ColumnMeta col) throws DriverException {
      return (FilterUtils.toBoolean(col.getProperty("other:isAggregate"), false) ? 
          ValueSource.RAW : (col.getSqlType() == java.sql.Types.INTEGER ? 
          ValueSource.NUMBER: ValueSource.STRING));
  }

  /**
   * Returns node unchanged when the key attribute is empty. Otherwise it checks the value against
   * expectedValue, ignoring case and trimming, and returns a new call named mutationName with
   * node's arguments, dropping key when excludeKey is set.
   */
  private MutationCall switchMutation(MutationCall node, String key, String expectedValue, String mutationName, boolean excludeKey) throws DriverException {
      String value = FilterUtils.trim(attributes.get(key));

      if (! FilterUtils.isEmpty(value)) {
        if (!FilterUtils.isEmpty(expectedValue) 
            && !FilterUtils.equalsIgnoreCase(value, expectedValue)) {
          throw ErrorFactory.error(
						"The value [{0}] is not supported by {1} for statement " + 
							"type {2}. Supported values are: {3}.", 
						value, 
						key,
						FilterHelper.typeName(operationType),
						expectedValue);
        }	

        // The copy starts empty, and copyArgsExcept supplies all of its arguments.
        MutationCall copy = 
          new MutationCall(mutationName);

        if(excludeKey) {
          copyArgsExcept(node, copy, key);             
        } else {
    		copyArgsExcept(node, copy);
        }
        return copy;
        
      } else {
        return (node);
      }
  }

  /**
   * Copies each argument of node whose name is not in names to copy, after the same duplicate-path
   * check that runMutation applies.
   */
  private void copyArgsExcept(MutationCall node, MutationCall copy, String... names) throws DriverException {
      checkDuplicateColumns(node);

      // The parameters are copied into an array before the loop, so the loop works on a fixed
      // snapshot.
      for (ParameterInfo arg : node.getParameters().toArray(new ParameterInfo[0])) {
          if (! FilterUtils.containsMatch(names, arg.getName(), true)) {
              copy.addArgument(arg);
          }
      }
  }

  /**
   * Throws when two kind-1 arguments map to the same normalized path under the current statement
   * type. The message lists every column of the last duplicated path found.
   */
  private void checkDuplicateColumns(MutationCall node) throws DriverException {
      ParameterInfo[] args = node.getParameters().toArray(new ParameterInfo[0]);
      String duplicatePath = null;
      
      HashMap paths = new HashMap();
      
      //Path must be unique
      for (ParameterInfo arg : args) {
          // Only kind-1 arguments are checked. Arguments whose column cannot be found, or that
          // have no path, are skipped.
          if (arg.getKind() != 1) {
              continue;
          }
          String col = arg.getName();
          
          ColumnMeta meta;
          try {
              meta  = 
                  FilterHelper.findColumn(col, columnInfo);
          } catch (Exception e) {             
              continue;
          }
          String path = 
              FilterUtils.normalizePath(meta.getProperty(keyFor(operationType, PathKey.PATH)));
          if (FilterUtils.isEmpty(path)) {
              continue;
          }
              
          // The first column for a path starts its list. Any later column on that path marks it as
          // duplicated. For example, two columns whose path is both "value" produce "Title,
          // Description".
          if (! paths.containsKey(path)) {
              ArrayList columns = new ArrayList();
              columns.add(col);
              paths.put(path, columns);
          } else {
              ((ArrayList)paths.get(path)).add(col);
              duplicatePath = path;
          }
      }

      if (duplicatePath != null) {
          throw ErrorFactory.error(
					"The following columns cannot be set in the same " +
						"statement: {0}.", 
          FilterUtils.join(", ", (List)paths.get(duplicatePath)));
      }
  }

  /**
   * Returns the only condition whose column is in names, or null when there is none. Throws ex,
   * which the caller built in advance, as soon as a second one is found.
   */
  private static Condition findSingleMatch(
      ExprList<Condition> list, 
      DriverException ex, 
      String... names) throws DriverException {

      Condition result = null;
      for (Condition condition : list) {

          boolean find = FilterUtils.containsMatch(names, condition.getColumn(), true);
          if  (find) {
              if (result == null) {
                  result =  condition;
              } else {
                  throw ex;
              }
          }
      }
      return result;
  }

  /**
   * Some column types (email, link, location, phone, timeline, week) are split into several
   * columns that share one MondayId. An update that sets any of them must set all of them, and the
   * errors for every such group are collected into one exception.
   */
  private static void validateLinkedColumns(ColumnMeta[] columns, ParsedStatement operation, String path) throws DriverException {
      HashMap assignedById = new HashMap();
      HashMap columnsById = new HashMap();
      for (ColumnMeta col : columns) {
          String ccPath = col.getProperty(path);
          String mondayType = col.getProperty("other:MondayType");
          // Skips columns whose path is not under "column_values/" or whose type is not one of the
          // split types.
          if (! FilterUtils.startsWith(ccPath, "column_values/", false)
              || (! FilterUtils.containsMatch(new String[]{
                "email",
                "link",
                "location",
                "phone",
                "timeline",
                "week"}, mondayType, true))) {
              continue;
          }
          String mondayId = col.getProperty("other:MondayId");
          String colId = col.getName();

          //all mondayId + colnames
          addToMultiMap(columnsById, mondayId, colId);

          // Only the columns this statement assigns are added to assignedById, for comparison with
          // the full group in columnsById.
          if (! operation.findAssignments(colId, null).isEmpty()) {
              addToMultiMap(assignedById, mondayId, colId);
          }
      }

      StringBuilder messages = new StringBuilder();

      for (String key : FilterUtils.keys(columnsById)) {
          ArrayList assigned = (ArrayList)assignedById.get(key);
          if (assigned != null) {
              ArrayList groupColumns = (ArrayList)columnsById.get(key);
              // Both lists are sorted in place before comparing, because listsEqual compares
              // position by position. For example, a group [LinkText, LinkUrl] with only LinkUrl
              // assigned fails and names both columns.
              FilterUtils.sort(assigned, null);
              FilterUtils.sort(groupColumns, null);
              if (! listsEqual(assigned, groupColumns)) {
                  if (messages.length() > 0) {
                      messages.append(FilterUtils.NEWLINE);
                  }
                  String cols = 
                      FilterUtils.join(", ", groupColumns);
                  String msg = 
                    ErrorFactory.format(
                    "The following columns must all be specified to update " +
                    "the '{0}' Monday column: {1}.",
                    key, cols);
                  messages.append(msg);
              }
          }
      }

      if (messages.length() > 0) {
          throw ErrorFactory.fromDetail(new DetailedError(messages.toString()));
      }
  }

  /**
   * Appends val to the list stored under key, creating the list on first use.
   */
  private static void addToMultiMap(HashMap map, String key, String val) {
      ArrayList list = (ArrayList)map.get(key);
      if (list == null) {
          list = new ArrayList();
      }
      list.add(val);
      map.put(key, list);
  }

  /**
   * Equal only when both are null, or when both have the same size and exactly equal strings at
   * each position.
   */
  private static boolean listsEqual(ArrayList l1, ArrayList l2) {
      if (l1 == null || l2 == null) {
          return (l1 == null && l2 == null);
      }
      if (l1.size() != l2.size()) {
          return false;
      }
      for (int x = 0; x < l1.size(); x++) {
          if ( ! FilterUtils.equalsExact((String)l1.get(x), (String)l2.get(x))) {
              return false;
          }
      }    
      return true;
  }

  /**
   * JSON is built without indentation, so each value is a single compact line.
   */
  private static JsonBuilder newJsonBuilder() {
      JsonBuilder json = new JsonBuilder();
      json.setIndent(false);
      return json;
  }
    
  /**
   * Maps a lower-case hex color to its name. Unknown values throw an error listing the Color
   * column's allowed values, with the ",#cab641" entry removed from that list.
   */
  private String colorHexToName(String color) throws DriverException {
    // The empty check has to come first, because a switch on a null String throws
    // NullPointerException. Cases are matched exactly, so upper-case hex does not match.
    if ( FilterUtils.isEmpty(color)) return null;
    // TODO this should be static map
    switch(color) {
      case "#c4c4c4":	          return("grey");
      case "#579bfc":           return("blue");
      case "#66ccff": 	        return("turquoise");
      case "#00c875":           return("green");
      case "#037f4c":           return("dark-green"); 
      case "#9cd326":           return("lime-green");
      case "#ffcb00":           return("yellow");
      case "#fdab3d":           return("orange");
      case "#ff158a":           return("dark-pink");
      case "#ff5ac4":           return("light-pink");
      case "#e2445c":           return("red");
      case "#bb3354":           return("dark-red");
      case "#a25ddc":           return("purple"); 
      case "#784bd1":           return("dark-purple"); 
      case "#0086c0":           return("dark-blue");
      case "#808080":           return("trolley-grey");
      case "#ff642e":           return("dark-orange");
      case "#7f5347":           return("brown"); 
    }
    String allowedValues = FilterUtils.replace(FilterHelper.findColumn("Color", columnInfo).getProperty("values"), ",#cab641", "");
    throw ErrorFactory.error(
      "The value [{0}] is not supported by {1} for statement type {2}. Supported values are: {3}.", 
      color, "Color", FilterHelper.typeName(operationType), allowedValues);
  }
}
