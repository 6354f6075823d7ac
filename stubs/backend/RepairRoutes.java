/*
 * Stand-in for the app's server: the vehicle, repair history and avatar paths (see BackendServer).
 * Seed data: "vehicles", each {vin, groupId (the bound group's imId, absent while unbound),
 * orders: [the detail keys CCRepairHistoryDetailActivity reads, with projectList and bjList]}.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RepairRoutes {

    public static void install(BackendServer server) {
        // 绑定车辆: binds the VIN to the group (a VIN not seen before becomes a vehicle with no orders)
        server.route("user/vin", request -> {
            String groupId = request.param("groupId");
            String vin = request.param("vin");
            server.findGroup(groupId);
            JSONObject vehicle = null;
            for (Object o : server.table("vehicles")) {
                JSONObject v = (JSONObject) o;
                if (groupId.equals(v.getString("groupId"))) v.remove("groupId");
                if (v.getString("vin").equals(vin)) vehicle = v;
            }
            if (vehicle == null) {
                vehicle = new JSONObject();
                vehicle.put("vin", vin);
                vehicle.put("orders", new JSONArray());
                server.table("vehicles").add(vehicle);
            }
            vehicle.put("groupId", groupId);
            return null;
        });
        // 维修工单列表, by the group's id or by a VIN
        server.route("queryInfoList", request -> {
            JSONObject vehicle = vehicle(server, request.param("vin"));
            JSONObject data = new JSONObject();
            data.put("vin", vehicle.getString("vin"));
            data.put("infoList", vehicle.getJSONArray("orders"));
            return data;
        });
        // 维修工单详情
        server.route("queryOrderInfoList", request -> {
            for (Object v : server.table("vehicles")) {
                for (Object order : ((JSONObject) v).getJSONArray("orders")) {
                    if (((JSONObject) order).getString("pkey").equals(request.param("pkey"))) return order;
                }
            }
            throw new BackendServer.Failure(404, "工单不存在");
        });
        // 修改头像: keeps the uploaded file (one multipart part) and answers the URL that serves it
        server.route("user/img", request -> {
            JSONObject user = request.user();
            String boundary = request.contentType.substring(request.contentType.indexOf("boundary=") + 9);
            String body = new String(request.body, StandardCharsets.ISO_8859_1);
            int start = body.indexOf("\r\n\r\n") + 4;
            byte[] image = body.substring(start, body.indexOf("\r\n--" + boundary, start))
                    .getBytes(StandardCharsets.ISO_8859_1);
            String path = "/img/" + UUID.randomUUID() + ".png";
            server.file(path, image, "image/png");
            user.put("image", server.origin() + path);
            return user.getString("image");
        });
    }

    private static JSONObject vehicle(BackendServer server, String groupIdOrVin) throws BackendServer.Failure {
        for (Object o : server.table("vehicles")) {
            JSONObject v = (JSONObject) o;
            if (v.getString("vin").equals(groupIdOrVin) || String.valueOf(groupIdOrVin).equals(v.getString("groupId"))) {
                return v;
            }
        }
        throw new BackendServer.Failure(500, "该群组未绑定车辆");
    }
}
