package WelbeLor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Runs each job of the library once on a small input and prints its result.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        DateTime start = DateTime.parse("2024-01-01T00:00:00", false, true);
        System.out.println("DateTime ticks of 2024-01-01: " + start.getTicks());
        mondayClient();
    }

    /** The monday.com client (MondayUtils) against the API stand-in, and one page step. */
    static void mondayClient() throws Exception {
        mondayapi.MondayApiStub.start();
        Properties props = new Properties();
        props.setProperty("AuthScheme", "Token");
        props.setProperty("APIToken", "stub-token");
        props.setProperty("url", "https://acme.monday.com/boards/1");
        Connection2 connection = new Connection2(props);
        HttpRequest client = MondayUtils.createClient(connection);
        System.out.println("createClient: " + client.getUrl() + " " + client.getHeaders().keySet());
        MondayQuery query = MondayUtils.createQuery(new ArrayList<>(List.of("/json/x")), null);
        System.out.println("createQuery: code paths " + List.of(query.getCodePaths()).subList(0, 3) + "...");
        System.out.println("isNotFoundError(\"Invalid ids provided\"): "
            + MondayUtils.isNotFoundError(new DriverException("Invalid ids provided")));
        props.setProperty("APIToken", "spent-token");
        GraphQLRequest spent = new GraphQLRequest(MondayUtils.createClient(new Connection2(props)),
            new ResponseReader(new OptionsFactory().create()));
        spent.setBody("{\"query\":\"{ me { id } }\"}");
        try {
            spent.execute();
        } catch (DriverException e) {
            DriverException error = MondayUtils.resolveError(spent, e, null, false);
            System.out.println("resolveError: " + error.getMessage() + ", retryable " + error.isRetryable()
                + " after " + error.getRetryDelay() + " ms");
        }
        System.out.println("getBaseUrl: " + MondayUtils.getBaseUrl(connection));
        System.out.println("joinNonEmpty: " + MondayUtils.joinNonEmpty(", ", "a", "", null, "b")
            + "; formatName: " + MondayUtils.formatName("Name", new HashSet<>(List.of("Name")), connection));
        Board board = new Board("Tasks");
        board.setProperty("other:BoardId", "123");
        System.out.println("hasBoardId: " + MondayUtils.hasBoardId(board)
            + "; isSubItemsBoard: " + MondayUtils.isSubItemsBoard(board));
        DateTime now = DateTime.parse("2024-12-18T10:00:30", true, false);
        TimeZone utc = TimeZone.getTimeZone("UTC");
        System.out.println("getDateRangeKeywords since 12-10: " + MondayUtils.getDateRangeKeywords(now,
            DateTime.parse("2024-12-10T00:00:00", true, false), "monday", utc));
        String[] settings = MondayUtils.fetchServerSettings(connection);
        System.out.println("fetchServerSettings: " + List.of(settings) + "; cached time zone "
            + MondayUtils.getTimeZone(connection) + ", enterprise " + MondayUtils.isEnterpriseTier(connection));

        Hashtable<Integer, PaginationInfo> depthToInfo = new Hashtable<>();
        for (PaginationInfo info : PaginationInfo.forTable("ActivityLogs"))
            depthToInfo.put(info.getDepth(), info);
        RequestContext ctx = new RequestContext();
        ctx.put("PaginationDepthToPaginationObjectInfoMap", depthToInfo);
        List<String> sent = new ArrayList<>();
        PaginationInterceptor pages = new PaginationInterceptor(new HttpInterceptor() {
            public void prepareRequest(RequestContext c) { sent.add("activity_logs page " + c.getArgument("activity_logs/page")); }
            public void processResponse(HttpExchange exchange) { }
        });
        OptionSet options = new OptionSet();
        options.add("hasnextpage_1", "false");
        options.add("hasnextpage_2", "true");
        pages.processResponse(new HttpExchange(options));
        pages.prepareRequest(ctx);
        System.out.println("PaginationInterceptor after hasnextpage_2=true: " + sent);
    }
}
