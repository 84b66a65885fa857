package mondayapi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.GraphqlErrorBuilder;
import graphql.execution.DataFetcherResult;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the monday.com API (https://api.monday.com/v2), for tests and the example: a JDK HTTPS
 * server on the address api.monday.com resolves to (127.0.0.1 through the hosts file beside it, passed
 * as -Djdk.net.hosts.file) on port 443. It checks the bearer token, executes the GraphQL it receives
 * with graphql-java over the SDL subset below against the data of data.json beside it (kept in memory,
 * so mutations keep their changes), and answers errors as monday.com does: errors[].message,
 * errors[].extensions.code, path, and a Retry-After header once a token's complexity budget is spent.
 * Its certificate is made with keytool next to the trust store named by -Djavax.net.ssl.trustStore
 * when the files are missing. Tests call start() (one server per JVM); main() runs it standalone.
 *
 * To add a part: declare its fields, arguments and mutations in SDL (a "type Mutation" joins the
 * schema line), give each field that is not a plain field of the data a fetcher in wiring(), and put
 * its objects in data.json.
 */
public class MondayApiStub {

    private static final String SDL = """
        schema { query: Query mutation: Mutation }

        scalar JSON

        type Query {
          me: User
        }

        type Mutation {
          update_board(board_id: ID!, board_attribute: BoardAttributes!, new_value: String!): JSON
          update_folder(folder_id: ID!, name: String): Folder
          create_item(board_id: ID!, item_name: String!, group_id: String, column_values: JSON): Item
          duplicate_item(board_id: ID!, item_id: ID!, with_updates: Boolean): Item
          change_multiple_column_values(item_id: ID, board_id: ID!, column_values: JSON!, create_labels_if_missing: Boolean): Item
          delete_item(item_id: ID): Item
          archive_item(item_id: ID): Item
          move_item_to_group(item_id: ID, group_id: String!): Item
          deactivate_users(user_ids: [ID!]!): DeactivateUsersResult
          update_users_role(user_ids: [ID!]!, role_id: ID, new_role: BaseRoleName): UpdateUsersResult
          update_multiple_users(user_updates: [UserUpdateInput!]!, bypass_confirmation_for_claimed_domains: Boolean): UpdateUsersResult
        }

        enum BaseRoleName { ADMIN MEMBER VIEWER GUEST }

        input UserUpdateInput {
          user_id: ID!
          user_attribute_updates: UserAttributesInput!
        }

        input UserAttributesInput {
          name: String
          title: String
        }

        type UpdateUsersResult {
          updated_users: [User]
        }

        enum BoardAttributes { name description communication }

        type Folder {
          id: ID!
          name: String
        }

        type Item {
          id: ID!
          name: String
          board_id: ID
          group_id: String
          state: String
        }

        type DeactivateUsersResult {
          deactivated_users: [User]
        }

        type User {
          id: ID!
          name: String
          email: String
          time_zone_identifier: String
          title: String
          account: Account
        }

        type Account {
          id: ID!
          name: String
          slug: String
          tier: String
          first_day_of_the_week: FirstDayOfTheWeek!
        }

        enum FirstDayOfTheWeek { monday sunday }
        """;

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static MondayApiStub running;

    private final Map<String, Object> data;
    private final GraphQL graphQL;
    private final HttpsServer server;

    private MondayApiStub(Path dataFile) throws Exception {
        data = MAPPER.readValue(dataFile.toFile(), Map.class);
        graphQL = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(
            new SchemaParser().parse(SDL), wiring())).build();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.monday.com"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
    }

    /** The fetchers of the fields that are not plain fields of the data. */
    private RuntimeWiring wiring() {
        return RuntimeWiring.newRuntimeWiring()
            .type("Query", t -> t.dataFetcher("me", env -> env.getGraphQlContext().get("user")))
            .type("User", t -> t.dataFetcher("account", reference("accounts", "account_id")))
            .type("Mutation", t -> t
                .dataFetcher("update_board", this::updateBoard)
                .dataFetcher("update_folder", this::updateFolder)
                .dataFetcher("create_item", env -> createItem(env, env.getArgument("item_name"), env.getArgument("group_id"),
                    env.getArgument("column_values")))
                .dataFetcher("duplicate_item", this::duplicateItem)
                .dataFetcher("change_multiple_column_values", this::changeColumnValues)
                .dataFetcher("delete_item", this::deleteItem)
                .dataFetcher("archive_item", this::archiveItem)
                .dataFetcher("move_item_to_group", this::moveItemToGroup)
                .dataFetcher("deactivate_users", this::deactivateUsers)
                .dataFetcher("update_users_role", this::updateUsersRole)
                .dataFetcher("update_multiple_users", this::updateMultipleUsers))
            .scalar(graphql.schema.GraphQLScalarType.newScalar().name("JSON").coercing(new JsonCoercing()).build())
            .build();
    }

    // --- mutations: each changes the data it names and answers the changed object ---

    /** Sets one attribute of a board; answers {"success":true} as JSON text, as monday.com does. */
    private Object updateBoard(DataFetchingEnvironment env) {
        Map<String, Object> board = find("boards", "id", env.getArgument("board_id"));
        if (board == null) {
            return error(env, "NOT_FOUND", "Board not found");
        }
        board.put(env.getArgument("board_attribute"), env.getArgument("new_value"));
        return "{\"success\":true}";
    }

    private Object updateFolder(DataFetchingEnvironment env) {
        Map<String, Object> folder = find("folders", "id", env.getArgument("folder_id"));
        if (folder == null) {
            return error(env, "NOT_FOUND", "Folder not found");
        }
        if (env.getArgument("name") != null) {
            folder.put("name", env.getArgument("name"));
        }
        return folder;
    }

    /** A new item of the board, in the group given (which must be one of the board's) or its first. */
    private Object createItem(DataFetchingEnvironment env, String name, String groupId, Object columnValues) throws IOException {
        Map<String, Object> board = find("boards", "id", env.getArgument("board_id"));
        if (board == null) {
            return error(env, "NOT_FOUND", "Board not found");
        }
        DataFetcherResult<Object> groupError = groupId == null ? null : groupError(env, board, groupId);
        if (groupError != null) {
            return groupError;
        }
        List<Object> items = (List<Object>) data.get("items");
        long id = 1;
        for (Object item : items) {
            id = Math.max(id, Long.parseLong(String.valueOf(((Map<String, Object>) item).get("id"))) + 1);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(id));
        item.put("name", name);
        item.put("board_id", board.get("id"));
        item.put("group_id", groupId != null ? groupId : ((List<?>) board.get("groups")).get(0));
        item.put("column_values", columnValues instanceof String ? MAPPER.readValue((String) columnValues, Map.class) : columnValues);
        items.add(item);
        return item;
    }

    private Object duplicateItem(DataFetchingEnvironment env) throws IOException {
        Map<String, Object> item = find("items", "id", env.getArgument("item_id"));
        if (item == null || !String.valueOf(item.get("board_id")).equals(env.getArgument("board_id"))) {
            return error(env, "NOT_FOUND", "Item not found");
        }
        return createItem(env, item.get("name") + " (copy)", (String) item.get("group_id"), item.get("column_values"));
    }

    /** Sets the column values given (a JSON object of column id to value) over the item's own. */
    private Object changeColumnValues(DataFetchingEnvironment env) throws IOException {
        Map<String, Object> item = find("items", "id", env.getArgument("item_id"));
        if (item == null || !String.valueOf(item.get("board_id")).equals(env.getArgument("board_id"))) {
            return error(env, "NOT_FOUND", "Item not found");
        }
        Object values = env.getArgument("column_values");
        ((Map<String, Object>) item.computeIfAbsent("column_values", k -> new LinkedHashMap<>()))
            .putAll(values instanceof String ? MAPPER.readValue((String) values, Map.class) : (Map<String, Object>) values);
        return item;
    }

    private Object deleteItem(DataFetchingEnvironment env) {
        Map<String, Object> item = find("items", "id", env.getArgument("item_id"));
        if (item == null) {
            return error(env, "NOT_FOUND", "Item not found");
        }
        ((List<Object>) data.get("items")).remove(item);
        return item;
    }

    private Object archiveItem(DataFetchingEnvironment env) {
        Map<String, Object> item = find("items", "id", env.getArgument("item_id"));
        if (item == null) {
            return error(env, "NOT_FOUND", "Item not found");
        }
        item.put("state", "archived");
        return item;
    }

    /** Moves the item to the group, which must be one of its board's. */
    private Object moveItemToGroup(DataFetchingEnvironment env) {
        Map<String, Object> item = find("items", "id", env.getArgument("item_id"));
        if (item == null) {
            return error(env, "NOT_FOUND", "Item not found");
        }
        DataFetcherResult<Object> groupError = groupError(env, find("boards", "id", item.get("board_id")), env.getArgument("group_id"));
        if (groupError != null) {
            return groupError;
        }
        item.put("group_id", env.getArgument("group_id"));
        return item;
    }

    /** NOT_FOUND for a group that is not one of the board's, else null. */
    private static DataFetcherResult<Object> groupError(DataFetchingEnvironment env, Map<String, Object> board, Object groupId) {
        return ((List<?>) board.get("groups")).contains(groupId) ? null
            : error(env, "NOT_FOUND", "Group " + groupId + " not found on board " + board.get("id"));
    }

    /** Marks the users inactive; ids of no user are left out of the answer. */
    private Object deactivateUsers(DataFetchingEnvironment env) {
        List<Object> deactivated = new java.util.ArrayList<>();
        for (Object id : (List<?>) env.getArgument("user_ids")) {
            Map<String, Object> user = find("users", "id", id);
            if (user != null) {
                user.put("enabled", false);
                deactivated.add(user);
            }
        }
        return Map.of("deactivated_users", deactivated);
    }

    /** Gives the users the role; ids of no user are left out of the answer. */
    private Object updateUsersRole(DataFetchingEnvironment env) {
        List<Object> updated = new java.util.ArrayList<>();
        for (Object id : (List<?>) env.getArgument("user_ids")) {
            Map<String, Object> user = find("users", "id", id);
            if (user != null) {
                user.put("role", env.getArgument("new_role") != null ? env.getArgument("new_role") : env.getArgument("role_id"));
                updated.add(user);
            }
        }
        return Map.of("updated_users", updated);
    }

    /** Sets each user's attributes; updates of no user are left out of the answer. */
    private Object updateMultipleUsers(DataFetchingEnvironment env) {
        List<Object> updated = new java.util.ArrayList<>();
        for (Object update : (List<?>) env.getArgument("user_updates")) {
            Map<String, Object> user = find("users", "id", ((Map<String, Object>) update).get("user_id"));
            if (user != null) {
                user.putAll((Map<String, Object>) ((Map<String, Object>) update).get("user_attribute_updates"));
                updated.add(user);
            }
        }
        return Map.of("updated_users", updated);
    }

    /** monday.com's JSON scalar: any value in, and out as the value itself (text stays text). */
    private static class JsonCoercing implements graphql.schema.Coercing<Object, Object> {
        public Object serialize(Object value) {
            return value;
        }

        public Object parseValue(Object value) {
            return value;
        }

        public Object parseLiteral(Object literal) {
            return literal instanceof graphql.language.StringValue ? ((graphql.language.StringValue) literal).getValue() : literal;
        }
    }

    /** Starts the stand-in once per JVM and returns it; its threads do not keep the JVM alive. */
    public static synchronized MondayApiStub start() throws Exception {
        if (running == null) {
            MondayApiStub stub = new MondayApiStub(dataFile());
            // Threads inherit the daemon state of the thread that makes them, the server's included.
            Thread starter = new Thread(stub.server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            running = stub;
        }
        return running;
    }

    /** Runs the stand-in until the process is stopped. */
    public static void main(String[] args) throws Exception {
        new MondayApiStub(dataFile()).server.start();
        System.out.println("monday.com API stand-in: https://api.monday.com/v2 on "
            + InetAddress.getByName("api.monday.com").getHostAddress() + ":443, data " + dataFile());
    }

    private static Path dataFile() {
        return Path.of(System.getProperty("jdk.net.hosts.file", "stubs/monday-api/hosts")).resolveSibling("data.json");
    }

    // --- HTTP ---

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !"/v2".equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, errors("Not Found", "NOT_FOUND", 404));
                return;
            }
            Map<String, Object> answer;
            synchronized (this) {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                Map<String, Object> token = authorization == null || !authorization.startsWith("Bearer ")
                    ? null : find("tokens", "token", authorization.substring(7));
                if (token == null) {
                    send(exchange, 401, errors("Not Authenticated", "UNAUTHENTICATED", 401));
                    return;
                }
                if (token.get("budget") instanceof Integer) {
                    int budget = (Integer) token.get("budget");
                    if (budget <= 0) {
                        exchange.getResponseHeaders().set("Retry-After", String.valueOf(token.get("retry_in_seconds")));
                        send(exchange, 429, errors("Complexity budget exhausted", "COMPLEXITY_BUDGET_EXHAUSTED", 429));
                        return;
                    }
                    // Every request spends one unit of budget whatever its query, and the budget
                    // never refills while the server runs, whereas monday.com charges each query
                    // by its complexity and refills the budget over time.
                    token.put("budget", budget - 1);
                }
                answer = execute(exchange.getRequestBody(), find("users", "id", token.get("user_id")));
            }
            send(exchange, 200, answer);
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> execute(InputStream body, Map<String, Object> user) throws IOException {
        Map<String, Object> request = MAPPER.readValue(body, Map.class);
        Object variables = request.get("variables");
        if (variables instanceof String) {
            variables = MAPPER.readValue((String) variables, Map.class);
        }
        ExecutionInput.Builder input = ExecutionInput.newExecutionInput()
            .query(String.valueOf(request.get("query")))
            .graphQLContext(user == null ? Map.of() : Map.of("user", user));
        if (variables instanceof Map) {
            input.variables((Map<String, Object>) variables);
        }
        ExecutionResult result = graphQL.execute(input.build());
        Map<String, Object> answer = new LinkedHashMap<>(result.toSpecification());
        if (answer.get("errors") instanceof List) {
            for (Object error : (List<?>) answer.get("errors")) {
                Map<String, Object> extensions = (Map<String, Object>) ((Map<String, Object>) error)
                    .computeIfAbsent("extensions", k -> new LinkedHashMap<>());
                extensions.putIfAbsent("code", extensions.getOrDefault("classification", "INTERNAL_SERVER_ERROR"));
            }
        }
        answer.put("account_id", user == null ? null : user.get("account_id"));
        return answer;
    }

    private static Map<String, Object> errors(String message, String code, int status) {
        return Map.of("errors", List.of(Map.of("message", message,
            "extensions", Map.of("code", code, "status_code", status))));
    }

    private static void send(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    // --- data ---

    /** The first object of the list whose field has the value (compared as text), or null. */
    public Map<String, Object> find(String list, String field, Object value) {
        for (Object item : (List<?>) data.getOrDefault(list, List.of())) {
            Map<String, Object> object = (Map<String, Object>) item;
            if (value != null && String.valueOf(value).equals(String.valueOf(object.get(field)))) {
                return object;
            }
        }
        return null;
    }

    /** A fetcher of the object of the list whose id the source's field holds. */
    DataFetcher<Object> reference(String list, String idField) {
        return env -> find(list, "id", ((Map<String, Object>) env.getSource()).get(idField));
    }

    /** A field's answer that is an error with a code (NOT_FOUND, ...), carrying the field's path. */
    static DataFetcherResult<Object> error(DataFetchingEnvironment env, String code, String message) {
        return DataFetcherResult.newResult().error(GraphqlErrorBuilder.newError(env)
            .message(message).extensions(Map.of("code", code)).build()).build();
    }

    // --- TLS ---

    /** The server's TLS context, from a key store made with keytool beside the trust store if missing. */
    private static SSLContext sslContext() throws Exception {
        Path trustStore = Path.of(System.getProperty("javax.net.ssl.trustStore", "target/monday-api/truststore.p12"));
        Path keyStore = trustStore.resolveSibling("keystore.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        if (!Files.exists(keyStore) || !Files.exists(trustStore)) {
            Files.createDirectories(trustStore.toAbsolutePath().getParent());
            Files.deleteIfExists(keyStore);
            Files.deleteIfExists(trustStore);
            Path certificate = trustStore.resolveSibling("api.monday.com.pem");
            String pass = new String(password);
            keytool("-genkeypair", "-alias", "api.monday.com", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=api.monday.com", "-ext", "SAN=dns:api.monday.com,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStore.toString(), "-storepass", pass, "-keypass", pass);
            keytool("-exportcert", "-rfc", "-alias", "api.monday.com", "-keystore", keyStore.toString(),
                "-storepass", pass, "-file", certificate.toString());
            keytool("-importcert", "-noprompt", "-alias", "api.monday.com", "-file", certificate.toString(),
                "-storetype", "PKCS12", "-keystore", trustStore.toString(), "-storepass", pass);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new java.util.ArrayList<>(List.of(
            Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }
}
