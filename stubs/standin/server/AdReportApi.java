// Stand-in for the ad-report endpoint of com.dravero.sdk.WebApi (not available here): keeps the
// ad notifications it is sent in memory.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /ad/index/addAdsNotifyData (form POST: campaign_id, notify_type, imei, oaid, info) stores one
 * notification and answers {"code":0,"msg":"ok","data":{"id":"<n>"}}.
 */
public class AdReportApi {
    /**
     * Each server gets its own, empty list.
     */
    public static void install(HttpServer server) {
        final List<Map<String, String>> notifications = new ArrayList<>();
        server.createContext("/ad/index/addAdsNotifyData", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = FusionApi.readForm(exchange);
                if (p.get("notify_type") == null) {
                    FusionApi.sendJson(exchange, 1, "notify_type is required", null);
                    return;
                }
                int id;
                synchronized (notifications) {
                    notifications.add(p);
                    id = notifications.size();
                }
                System.out.println("[ad-report] notification " + id + " " + p);
                Map<String, String> data = new LinkedHashMap<>();
                data.put("id", String.valueOf(id));
                FusionApi.sendJson(exchange, 0, "ok", data);
            }
        });
    }
}
