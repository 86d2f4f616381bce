package stubserver;

/**
 * Stand-in for the report server (report-server.example): POST /api/sdklogV2 takes one report
 * (ReportManager's ReportData.toJSON) and acknowledges it; the hits keep what was reported.
 */
public class ReportServerRoute implements StubServer.Route {

    @Override
    public StubServer.Reply answer(StubServer.Hit hit) {
        if ("POST".equals(hit.method) && hit.path().equals("/api/sdklogV2")
                && hit.bodyText().contains("\"typeCode\"")) {
            return StubServer.Reply.text(200, "application/json", "{\"code\":0}");
        }
        return StubServer.Reply.text(400, "text/plain", "no such report: " + hit);
    }
}
