/*
 * Tests the static MondayUtils helpers: client creation and auth headers, error query paths,
 * not-found detection and error resolution with retry delays, base URL checks, name formatting and
 * table-kind checks, date-range keywords, and server settings cached in shared settings. conn
 * builds a Connection2 from key, value properties. mondayClient also starts MondayApiStub, and the
 * tests using it depend on the replies tied to each token they pass.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

class MondayUtilsTest {

    /**
     * The arguments are key, value pairs, so an odd count throws at keyValues[i + 1].
     */
    static Connection2 conn(String... keyValues) {
        Properties props = new Properties();
        for (int i = 0; i < keyValues.length; i += 2)
            props.setProperty(keyValues[i], keyValues[i + 1]);
        return new Connection2(props);
    }

    static Connection2 mondayClient(String token) throws Exception {
        // MondayApiStub is started before the connection is built, so the requests made through
        // that connection reach it.
        mondayapi.MondayApiStub.start();
        return conn("AuthScheme", "Token", "APIToken", token);
    }

    @Test
    void createClientAuthForms() throws Exception {
        HttpRequest token = MondayUtils.createClient(conn("AuthScheme", "Token", "APIToken", "abc"));
        assertEquals("https://api.monday.com/v2", token.getUrl());
        assertEquals("Bearer abc", token.getHeaders().get("Authorization"));
        assertEquals("application/json", token.getHeaders().get("Content-Type"));
        assertEquals("application/json", token.getHeaders().get("Accept"));
        assertEquals("2025-10", token.getHeaders().get("API-Version"));
        assertEquals("Bearer t", MondayUtils.createClient(conn("authscheme", "oauth", "OAuthAccessToken", "t"))
            .getHeaders().get("Authorization"));
        assertNull(MondayUtils.createClient(conn("AuthScheme", "Basic", "APIToken", "abc")).getHeaders().get("Authorization"));
        DriverException e = assertThrows(DriverException.class,
            () -> MondayUtils.createClient(conn("AuthScheme", "OAuth", "OAuthAccessToken", "")));
        assertEquals(196611, e.getCode());
        assertTrue(e.getMessage().startsWith("You must provide the OAuth access token."));
    }

    @Test
    void createQueryPutsOverridesFirst() throws Exception {
        ArrayList<String> codes = new ArrayList<>(List.of("/json/x"));
        MondayQuery query = MondayUtils.createQuery(codes, null);
        assertEquals(8, query.getCodePaths().length);
        assertEquals(List.of("/json/x", "/json/errors/extensions/status_code"), Arrays.asList(query.getCodePaths()).subList(0, 2));
        assertEquals(8, codes.size());
        assertArrayEquals(MondayUtils.errorMessagePaths, query.getMessagePaths());
        MondayQuery defaults = MondayUtils.createQuery();
        assertArrayEquals(MondayUtils.errorCodePaths, defaults.getCodePaths());
        // A given message list replaces the defaults at the front.
        assertEquals("/json/y", MondayUtils.createQuery(null, new ArrayList<>(List.of("/json/y"))).getMessagePaths()[0]);
    }

    @Test
    void notFoundPatterns() {
        for (String msg : new String[] {"Invalid ids provided", "Item not found", "NOT_FOUND", "Board does not exist for id 5"})
            assertTrue(MondayUtils.isNotFoundError(new DriverException(msg)), msg);
        for (String msg : new String[] {"invalid value", "", "Column does not exist in valid list"})
            assertFalse(MondayUtils.isNotFoundError(new DriverException(msg)), msg);
    }

    @Test
    void resolveErrorRetryAfterFromStandIn() throws Exception {
        GraphQLRequest gql = new GraphQLRequest(MondayUtils.createClient(mondayClient("spent-token")),
            new ResponseReader(new OptionsFactory().create()));
        gql.setBody("{\"query\":\"{ me { id } }\"}");
        DriverException msgEx = assertThrows(DriverException.class, gql::execute);
        gql.close();
        assertEquals("30", gql.getResponse().getHeaders().get("retry-after"));
        // resolveError turns this into a retryable error with the reply's own message, a 30000 ms
        // delay (30 seconds) and the original exception as cause. With the last argument true the
        // delay is 1.
        DriverException error = MondayUtils.resolveError(gql, msgEx, null, false);
        assertEquals("Complexity budget exhausted", error.getMessage());
        assertTrue(error.isRetryable());
        assertEquals(30000, error.getRetryDelay());
        assertSame(msgEx, error.getCause());
        assertEquals(1, MondayUtils.resolveError(gql, msgEx, null, true).getRetryDelay());
    }

    @Test
    void resolveErrorDropsNotFound() throws Exception {
        DriverException notFound = new DriverException("Item not found");
        DriverException code = new DriverException("code error");
        assertNull(MondayUtils.resolveError(null, notFound, null, false));
        MondayUtils.throwIfError(null, notFound, null, false);
        assertSame(code, MondayUtils.resolveError(null, notFound, code, false));
        // Any other message is returned as is, not marked retryable, and thrown by throwIfError.
        DriverException real = new DriverException("Column is read-only");
        assertSame(real, MondayUtils.resolveError(null, real, code, false));
        assertFalse(real.isRetryable());
        assertSame(real, assertThrows(DriverException.class, () -> MondayUtils.throwIfError(null, real, null, false)));
    }

    @Test
    void getBaseUrlAndErrors() throws Exception {
        assertEquals("https://acme.monday.com",
            MondayUtils.getBaseUrl(conn("url", "https://acme.monday.com/boards/1", "Domain", "http://x.monday.com")));
        assertEquals("https://b.monday.com", MondayUtils.getBaseUrl(conn("Domain", "https://b.monday.com")));
        DriverException e = assertThrows(DriverException.class, () -> MondayUtils.getBaseUrl(conn()));
        assertEquals(327683, e.getCode());
        assertEquals("'url' connection property is required.", e.getMessage());
        assertEquals("Monday URL must start with https://",
            assertThrows(DriverException.class, () -> MondayUtils.getBaseUrl(conn("url", "http://acme.monday.com"))).getMessage());
        assertTrue(assertThrows(DriverException.class, () -> MondayUtils.getBaseUrl(conn("url", "https://example.com/")))
            .getMessage().startsWith("Invalid URL entered!"));
        assertTrue(assertThrows(DriverException.class, () -> MondayUtils.getBaseUrl(conn("url", "https://a b.monday.com")))
            .getCause() instanceof java.net.URISyntaxException);
    }

    @Test
    void namesAndTableKinds() throws Exception {
        // Empty and null parts are skipped along with their separators.
        assertEquals("a, b", MondayUtils.joinNonEmpty(", ", "a", "", null, "b"));
        assertEquals("", MondayUtils.joinNonEmpty(", ", "", null));
        HashSet<String> names = new HashSet<>(List.of("Name"));
        // A taken name gets a number: Name becomes Name1. The expected name2 shows the clash check
        // ignores case, since name and name1 clash with Name and Name1. Each result is added to
        // the set.
        assertEquals("Name1", MondayUtils.formatName("Name", names, conn()));
        assertEquals("name2", MondayUtils.formatName("name", names, conn()));
        // UseSimpleNames turns the space into an underscore.
        assertEquals("Due_date", MondayUtils.formatName("Due date", names, conn("UseSimpleNames", "true")));
        assertTrue(names.containsAll(List.of("Name1", "name2", "Due_date")));

        Board board = new Board("Tasks");
        assertFalse(MondayUtils.hasBoardId(board));
        board.setProperty("other:BoardId", "123");
        // other:mondaytype is found under either key case, and its value is matched regardless of
        // case. A plain String is never a sub-items board.
        board.setProperty("other:mondaytype", "sub_items_board");
        assertTrue(MondayUtils.hasBoardId(board));
        assertTrue(MondayUtils.isSubItemsBoard(board));
        Item item = new Item();
        item.setProperty("other:MondayType", "SUB_ITEMS_BOARD");
        assertTrue(MondayUtils.isSubItemsBoard(item));
        assertFalse(MondayUtils.isSubItemsBoard("sub_items_board"));

        ColumnMeta column = new ColumnMeta("Status");
        // A column needs other:MondayId, and DataFromColumnValues must not be false.
        assertFalse(MondayUtils.hasMondayIdAndData(column));
        column.setProperty("other:MondayId", "status");
        assertTrue(MondayUtils.hasMondayIdAndData(column));
        column.setProperty("other:DataFromColumnValues", "false");
        assertFalse(MondayUtils.hasMondayIdAndData(column));
    }

    @Test
    void dateRangeKeywords() throws Exception {
        // Monday-first weeks in UTC around a fixed now. A date in the current week gives
        // THIS_WEEK, a date in the prior week also gives ONE_WEEK_AGO, a date over a month back
        // gives [] and the day after now gives null.
        DateTime now = DateTime.parse("2024-12-18T10:00:30", true, false);
        TimeZone utc = TimeZone.getTimeZone("UTC");
        String[][] table = {
            {"2024-12-16", "[THIS_WEEK]"}, {"2024-12-17", "[YESTERDAY, TODAY]"}, {"2024-12-18", "[TODAY]"},
            {"2024-12-10", "[ONE_WEEK_AGO, THIS_WEEK]"}, {"2024-12-01", "[THIS_MONTH]"},
            {"2024-11-20", "[ONE_MONTH_AGO, THIS_MONTH]"}, {"2024-10-01", "[]"}, {"2024-12-19", "null"}};
        for (String[] row : table)
            assertEquals(row[1], String.valueOf(MondayUtils.getDateRangeKeywords(now,
                DateTime.parse(row[0] + "T00:00:00", true, false), "monday", utc)), row[0]);
        // Sunday-first weeks started on 2024-12-15, so the 14th lies in the week before.
        assertEquals("[ONE_WEEK_AGO, THIS_WEEK]", String.valueOf(MondayUtils.getDateRangeKeywords(now,
            DateTime.parse("2024-12-14T00:00:00", true, false), "Sunday", utc)));
        // The first argument is a Sunday and the second a Monday: a Sunday lies 6 days into a
        // Monday-first week, and a Monday 1 day into a Sunday-first week.
        assertEquals(6, MondayUtils.getWeekDayOffset(DateTime.parse("2024-12-22T00:00:00", true, false), "monday"));
        assertEquals(1, MondayUtils.getWeekDayOffset(DateTime.parse("2024-12-16T00:00:00", true, false), "sunday"));
        // Only full week-day names are accepted; "Mon" throws, listing the allowed values.
        DriverException e = assertThrows(DriverException.class, () -> MondayUtils.getDateRangeKeywords(now,
            DateTime.parse("2024-12-16T00:00:00", true, false), "Mon", utc));
        assertTrue(e.getMessage().startsWith("Invalid value for week day, allowed values: ['monday'"));
    }

    @Test
    void serverSettingsFromStandInThenCache() throws Exception {
        Connection2 c = mondayClient("stub-token");
        // The fetch returns time zone, first weekday and tier, and stores the time zone in the
        // shared settings.
        assertEquals(List.of("Europe/Berlin", "monday", "enterprise"), List.of(MondayUtils.fetchServerSettings(c)));
        assertEquals("Europe/Berlin", FilterHelper.getSetting(c.getSharedSettings(), "ServerTimeZone"));
        assertTrue(MondayUtils.isEnterpriseTier(c));

        // A cached value is answered without a query: this token would be refused.
        Connection2 cached = mondayClient("wrong-token");
        FilterHelper.putSetting(cached.getSharedSettings(), "ServerTimeZone", "Asia/Tokyo");
        FilterHelper.putSetting(cached.getSharedSettings(), "ServerFirstDayOfWeek", "sunday");
        // The cached settings are answered without a request. The first weekday from a connection
        // property is lowercased.
        assertEquals("Asia/Tokyo", MondayUtils.getTimeZone(cached));
        assertEquals("sunday", MondayUtils.getFirstDayOfWeek(cached));
        assertEquals("saturday", MondayUtils.getFirstDayOfWeek(conn("ServerFirstDayOfWeek", "Saturday")));
        // The tier is not cached here, so it still queries and the refused token gives 401.
        DriverException e = assertThrows(DriverException.class, () -> MondayUtils.isEnterpriseTier(cached));
        assertEquals(401, e.getCode());
        assertEquals("Not Authenticated", e.getMessage());

        Connection2 noUser = mondayClient("former-user-token");
        // A token with no user gives three nulls, and nothing is cached.
        assertArrayEquals(new String[3], MondayUtils.fetchServerSettings(noUser));
        assertNull(FilterHelper.getSetting(noUser.getSharedSettings(), "ServerTimeZone"));
    }
}
