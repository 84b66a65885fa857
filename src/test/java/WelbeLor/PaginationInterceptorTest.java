/*
 * Drives PaginationInterceptor through alternating processResponse and prepareRequest calls. Each
 * response's options, such as hasnextpage_N, totalCount_N, totalPages_N with currentPage_N, and
 * per-table depth overrides, decide how the next request's offset or page argument moves. The
 * wrapped recorder logs the offsets map that PaginationState keeps in the request context. Each
 * test checks both that log and the argument set on the context. Pagination levels and page sizes
 * come in through two context entries keyed by depth.
 */
package WelbeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class PaginationInterceptorTest {

    /**
     * One entry per prepareRequest, captured inside the wrapped interceptor, so it shows the
     * offsets after the pagination step has run.
     */
    final List<String> prepared = new ArrayList<>();
    final HttpInterceptor recorder = new HttpInterceptor() {
        public void prepareRequest(RequestContext ctx) {
            prepared.add(String.valueOf(PaginationState.getOffsets(ctx.getContext())));
        }

        public void processResponse(HttpExchange exchange) {
        }
    };
    final PaginationInterceptor pages = new PaginationInterceptor(recorder);

    /**
     * Options come as name/value pairs and become the whole response seen by the interceptor.
     */
    void respond(String... options) throws Exception {
        OptionSet set = new OptionSet();
        for (int i = 0; i < options.length; i += 2)
            set.add(options[i], options[i + 1]);
        pages.processResponse(new HttpExchange(set));
    }

    /**
     * Either map may be null; the has-next-page test passes no page sizes because a page counter
     * needs none.
     */
    static RequestContext context(Hashtable<Integer, PaginationInfo> infos, Hashtable<Integer, Integer> sizes) {
        RequestContext ctx = new RequestContext();
        ctx.put("PaginationDepthToPaginationObjectInfoMap", infos);
        ctx.put("PaginationDepthToPageSizesMap", sizes);
        return ctx;
    }

    static Hashtable<Integer, PaginationInfo> offsetInfo(String defaultValue) {
        Hashtable<Integer, PaginationInfo> infos = new Hashtable<>();
        // Path /users/offset under table users gives the argument key users//users/offset used
        // below.
        infos.put(1, new PaginationInfo("users", 1, Map.of("offsetArgumentPath", "/users/offset",
            "offsetArgumentDefaultValue", defaultValue)));
        return infos;
    }

    @Test
    void hasNextPageMovesThePageOfTheDeepestLevel() throws Exception {
        Hashtable<Integer, PaginationInfo> infos = new Hashtable<>();
        for (PaginationInfo info : PaginationInfo.forTable("ActivityLogs"))
            infos.put(info.getDepth(), info);
        RequestContext ctx = context(infos, null);
        // No response has been seen yet, so nothing moves and no page argument is set.
        pages.prepareRequest(ctx);
        assertNull(ctx.getArgument("activity_logs/page"));
        // Only the deepest level reporting more pages advances: level 1 says false, so level 2
        // goes to page 2, then to 3 on the next prepare because the last response still applies.
        respond("hasnextpage_1", "false", "hasnextpage_2", "true");
        pages.prepareRequest(ctx);
        assertEquals("2", ctx.getArgument("activity_logs/page"));
        pages.prepareRequest(ctx);
        assertEquals("3", ctx.getArgument("activity_logs/page"));
        assertEquals(List.of("{}", "{2=2}", "{2=3}"), prepared);
    }

    @Test
    void totalCountStopsPastTheTotal() throws Exception {
        Hashtable<Integer, Integer> sizes = new Hashtable<>(Map.of(1, 100));
        RequestContext ctx = context(offsetInfo("0"), sizes);
        // Starts at offset 100 with page size 100 against a total of 250.
        PaginationState.getOffsets(ctx.getContext()).put(1, "100");
        respond("totalCount_1", "250");
        // 100 + 100 = 200 is below 250, so it advances; the next step would be 300, past the
        // total, so the offset stays 200.
        pages.prepareRequest(ctx);
        assertEquals("200", ctx.getArgument("users//users/offset"));
        pages.prepareRequest(ctx);
        assertEquals("200", ctx.getArgument("users//users/offset"));
        assertEquals(List.of("{1=200}", "{1=200}"), prepared);

        // With a one-based default the offset equal to the total is still a start.
        RequestContext oneBased = context(offsetInfo("1"), sizes);
        // 150 + 100 = 250, equal to the total.
        PaginationState.getOffsets(oneBased.getContext()).put(1, "150");
        pages.prepareRequest(oneBased);
        assertEquals("250", oneBased.getArgument("users//users/offset"));
    }

    @Test
    void totalPagesAndExplicitDepth() throws Exception {
        RequestContext ctx = context(offsetInfo("0"), new Hashtable<>(Map.of(1, 50)));
        // Page 3 of 3 is the last, so no offset is set; page 2 of 3 moves it from default 0 by the
        // page size 50.
        respond("totalPages_1", "3", "currentPage_1", "3");
        pages.prepareRequest(ctx);
        assertEquals("{}", prepared.get(0));
        respond("totalPages_1", "3", "currentPage_1", "2");
        pages.prepareRequest(ctx);
        assertEquals("{1=50}", prepared.get(1));

        // A separate interceptor so these depth options do not mix with the state of pages.
        PaginationInterceptor explicit = new PaginationInterceptor(recorder);
        OptionSet set = new OptionSet();
        set.add("Users_Pagination_Depth", "");
        set.add("Boards_Pagination_Depth", "2");
        set.add("hasnextpage_3", "true");
        // With Boards_Pagination_Depth 2 the boards level still moves from its one-based default 1
        // to 2, though the has-next flag names level 3.
        explicit.processResponse(new HttpExchange(set));
        RequestContext deep = context(new Hashtable<>(Map.of(2, new PaginationInfo("boards", 2,
            Map.of("offsetArgumentPath", "page", "offsetArgumentDefaultValue", "1")))), null);
        explicit.prepareRequest(deep);
        assertEquals("2", deep.getArgument("boards/page"));
    }

    @Test
    void maybeLeavesTheRequestUnchanged() throws Exception {
        RequestContext ctx = context(offsetInfo("0"), new Hashtable<>(Map.of(1, 100)));
        // A value other than true or false is not taken as more pages, so the request is prepared
        // untouched.
        respond("hasnextpage_1", "maybe");
        pages.prepareRequest(ctx);
        assertEquals(List.of("{}"), prepared);
        assertNull(ctx.getArgument("users//users/offset"));
    }
}
