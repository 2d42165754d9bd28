/*
 * Stand-in backend (lifeserver): the start and home screen's calls — the service categories, the
 * adverts of a program, and the province / city / region lists.
 */
package lifeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeApi {
	static void register() {
		StubServer.route("/lifeServiceApi/findServiceInterface", HomeApi::services);
		StubServer.route("/lifeServiceApi/findAdListByType", HomeApi::adverts);
		StubServer.route("/lifeServiceApi/ajaxCity", HomeApi::areas);
	}

	/** ServiceInfo[]: the children of parentId; with a qiye_id, only those the company offers. */
	static Reply services(Request req) {
		JsonArray found = Store.find("services", "parent_id", req.param("parentId", "0"));
		return Reply.json(req.param("qiye_id", "").isEmpty() ? found : QiyeApi.ofQiye(found, req.param("qiye_id")));
	}

	/** AdvertiseInfo[]: the adverts of program_id with advertise_type. */
	static Reply adverts(Request req) {
		JsonArray found = new JsonArray();
		String type = req.param("advertise_type");
		for (JsonElement row : Store.find("adverts", "program_id", req.param("program_id")))
			if (type != null && type.equals(Store.text((JsonObject) row, "advertise_type")))
				found.add(row);
		return Reply.json(found);
	}

	/** AreaInfo[]: provinces for parent_id 0, else the cities of a province or the regions of a city. */
	static Reply areas(Request req) {
		return Reply.json(Store.find("areas", "parent_id", req.param("parent_id", "0")));
	}
}
