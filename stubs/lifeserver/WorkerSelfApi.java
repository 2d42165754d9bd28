/*
 * Stand-in backend (lifeserver): a signed-in worker's own back office — the remark on an order
 * (employee/replyMsg), an appeal on an order (employee/employeeOrderApply, table "applies"; the order
 * then carries its apply_id), and the profile editors' loads and saves: join data, resume, work
 * history, certificates (pictures stored and served under /lifeService/) and skills. Everything the
 * worker saves goes into the worker's own row of "employees", under the keys the household user's
 * worker detail (getEmployeeById) reads; the resume's dictionary choices (findSjzdList, table "sjzd"
 * of seed-dict.json) are kept there by their names and found again by name when the resume is loaded.
 */
package lifeserver;

import java.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class WorkerSelfApi {
	private static final String TAG = "WorkerSelfApi";
	private static final String API = "/lifeServiceApi/";
	/** The resume's dictionary choices: form name, key of the resume (EmployeeBaseInfo), its name key, dictionary type, key of the worker's row. */
	private static final String[][] CHOICES = {
			{ "nations", "nations", "nationsName", "1", "nations" },
			{ "education", "education", "educationName", "2", "education" },
			{ "bloodType", "blood_type", "bloodName", "3", "blood" },
			{ "religion", "religion", "religionName", "4", "religion" },
			{ "constellation", "constellation", "constellationName", "5", "constellation" },
			{ "political", "political", "politicalName", "6", "political" },
			{ "mandarin", "mandarin", "mandarinName", "7", "mandarin" },
			{ "zodiac", "zodiac", "zodiacName", "8", "zodiac" } };
	/** The resume's plain fields: form name, key of the resume and of the worker's row. */
	private static final String[][] FIELDS = {
			{ "height", "height" }, { "weight", "weight" }, { "huji", "huji" }, { "address", "address" },
			{ "workRecord", "work_record" }, { "marry", "marry" }, { "zodiacBestPartner", "zodiac_best_partner" },
			{ "bestPartner", "best_partner" }, { "isHome", "is_home" }, { "springfestivalHome", "springfestival_home" } };
	/** The certificates: form name and key of the worker's row. */
	private static final String[][] PICTURES = {
			{ "image", "image" }, { "bxzImage", "bxz_image" }, { "reserve1", "reserve1" }, { "zgzImage", "zgz_image" } };
	private static int uploads = 0;

	static void register() throws Exception {
		Store.merge("seed-dict.json");
		// The app calls ".../lifeServiceApi//employee/replyMsg", with the "//".
		StubServer.route(API + "/employee/replyMsg", WorkerSelfApi::replyMsg);
		StubServer.route(API + "employee/employeeOrderApply", WorkerSelfApi::orderApply);
		StubServer.route(API + "employee/updateJoinInfo", WorkerSelfApi::updateJoinInfo);
		StubServer.route(API + "findSjzdList", WorkerSelfApi::dictionary);
		StubServer.route(API + "employee/getEmployeeResumeById", WorkerSelfApi::resume);
		StubServer.route(API + "employee/addEmployeeResume", WorkerSelfApi::saveResume);
		StubServer.route(API + "employee/updateEmployeeResume", WorkerSelfApi::saveResume);
		StubServer.route(API + "employee/findEmployeeWorkList", WorkerSelfApi::workList);
		StubServer.route(API + "employee/addEmployeeWork", WorkerSelfApi::saveWork);
		StubServer.route(API + "employee/updateEmployeeWork", WorkerSelfApi::saveWork);
		StubServer.route(API + "employee/getEmployeeCertificate", WorkerSelfApi::certificate);
		StubServer.route(API + "employee/updateEmployeeCertificate", WorkerSelfApi::saveCertificate);
		StubServer.route(API + "employee/findEmployeeSkillList", WorkerSelfApi::skillList);
		StubServer.route(API + "employee/addEmployeeSkill", WorkerSelfApi::saveSkills);
		StubServer.route(API + "employee/updateEmployeeSkill", WorkerSelfApi::saveSkills);
	}

	/** orderId, replyMessage: the remark on one of the signed-in worker's orders. */
	static Reply replyMsg(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject order = ownOrder(a, req.param("orderId"));
		String message = req.param("replyMessage", "").trim();
		if (order == null || message.isEmpty())
			return Reply.ret("-1");
		order.addProperty("reply_message", message);
		return Reply.ret("1");
	}

	/** order_id, apply_content: the signed-in worker's appeal on an order, once per order. */
	static Reply orderApply(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject order = ownOrder(a, req.param("order_id"));
		String content = req.param("apply_content", "").trim();
		if (order == null || content.isEmpty() || !empty(Store.text(order, "apply_id")))
			return Reply.ret("-1");
		JsonObject apply = new JsonObject();
		String id = String.valueOf(Store.nextId("applies", "apply_id"));
		apply.addProperty("apply_id", id);
		apply.addProperty("order_id", Store.text(order, "order_id"));
		apply.addProperty("employee_id", a.id);
		apply.addProperty("apply_content", content);
		apply.addProperty("apply_createDate", OrderApi.now());
		Store.table("applies").add(apply);
		order.addProperty("apply_id", id);
		return Reply.ret("1");
	}

	/** id and the join data: name, age, sex, idCard, sfcImage (Base64), serviceId, provinceId, cityId, regionId, workYear. */
	static Reply updateJoinInfo(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject worker = ownRow(a, req.param("id"));
		if (worker == null)
			return Reply.ret("-1");
		copy(req, "name", worker, "name");
		copy(req, "age", worker, "age");
		copy(req, "sex", worker, "sex");
		copy(req, "idCard", worker, "id_card");
		copy(req, "workYear", worker, "work_year");
		String picture = req.param("sfcImage");
		if (!empty(picture))
			worker.addProperty("sfc_image", savePicture(a.id, "sfz", picture));
		String serviceId = req.param("serviceId");
		JsonObject service = Store.first("services", "id", serviceId);
		if (service != null) {
			worker.addProperty("service_id", serviceId);
			worker.addProperty("service_name", Store.text(service, "service_name"));
		}
		area(req.param("provinceId"), worker, "province_id", "province_name");
		area(req.param("cityId"), worker, "city_id", "city_name");
		area(req.param("regionId"), worker, "region_id", "region_name");
		return Reply.ret("1");
	}

	/** GeneralInfo[] of a type: {uid, name}. */
	static Reply dictionary(Request req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : Store.find("sjzd", "type", req.param("type"))) {
			JsonObject o = new JsonObject();
			o.addProperty("uid", Store.text(e.getAsJsonObject(), "uid"));
			o.addProperty("name", Store.text(e.getAsJsonObject(), "name"));
			list.add(o);
		}
		return Reply.json(list);
	}

	/** The worker's resume (EmployeeBaseInfo), "{}" while it has none; the resume's id is the worker's. */
	static Reply resume(Request req) {
		JsonObject worker = Store.first("employees", "id", req.param("employee_id"));
		JsonObject o = new JsonObject();
		if (worker == null || !hasResume(worker))
			return Reply.json(o);
		o.addProperty("resume_id", Store.text(worker, "id"));
		o.addProperty("employee_id", Store.text(worker, "id"));
		for (String[] f : FIELDS)
			o.addProperty(f[1], OrderApi.text(worker, f[1]));
		for (String[] c : CHOICES) {
			String name = Store.text(worker, c[4]);
			JsonObject entry = null;
			for (JsonElement e : Store.find("sjzd", "type", c[3]))
				if (name != null && name.equals(Store.text(e.getAsJsonObject(), "name")))
					entry = e.getAsJsonObject();
			if (entry != null) {
				o.addProperty(c[1], Store.text(entry, "uid"));
				o.addProperty(c[2], name);
			}
		}
		// The home area by id and name; a row that keeps only the names gets the ids from the areas.
		String parent = "0";
		for (String level : new String[] { "province", "city", "region" }) {
			String id = OrderApi.text(worker, "home_" + level + "_id");
			String name = OrderApi.text(worker, "home_" + level + "_name");
			for (JsonElement e : Store.find("areas", "parent_id", parent))
				if (id.isEmpty() && name.equals(Store.text(e.getAsJsonObject(), "area_name")))
					id = Store.text(e.getAsJsonObject(), "area_id");
			if (id.isEmpty() || name.isEmpty())
				break;
			o.addProperty("home_" + level + "_id", id);
			o.addProperty("home_" + level + "_name", name);
			parent = id;
		}
		return Reply.json(o);
	}

	/** employeeId (a new resume) or resumeId, and the resume's fields; a choice is kept by its dictionary name. */
	static Reply saveResume(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject worker = ownRow(a, req.param(req.path.endsWith("addEmployeeResume") ? "employeeId" : "resumeId"));
		if (worker == null)
			return Reply.ret("-1");
		for (String[] f : FIELDS)
			copy(req, f[0], worker, f[1]);
		for (String[] c : CHOICES) {
			String uid = req.param(c[0]);
			for (JsonElement e : Store.find("sjzd", "type", c[3]))
				if (uid != null && uid.equals(Store.text(e.getAsJsonObject(), "uid")))
					worker.addProperty(c[4], Store.text(e.getAsJsonObject(), "name"));
		}
		area(req.param("homeProvinceId"), worker, "home_province_id", "home_province_name");
		area(req.param("homeCityId"), worker, "home_city_id", "home_city_name");
		area(req.param("homeRegionId"), worker, "home_region_id", "home_region_name");
		return Reply.ret("1");
	}

	/** WorkHistoryInfo[] of the worker. */
	static Reply workList(Request req) {
		JsonObject worker = Store.first("employees", "id", req.param("employee_id"));
		return Reply.json(worker == null || !worker.has("work_list") ? new JsonArray() : worker.getAsJsonArray("work_list"));
	}

	/** employee_id, and fromDate, toDate, workAddress, workContent joined by commas, row by row: the whole history. */
	static Reply saveWork(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject worker = ownRow(a, req.param("employee_id"));
		String[] from = req.param("fromDate", "").split(",", -1);
		String[] to = req.param("toDate", "").split(",", -1);
		String[] address = req.param("workAddress", "").split(",", -1);
		String[] content = req.param("workContent", "").split(",", -1);
		if (worker == null || from.length != to.length || from.length != address.length || from.length != content.length)
			return Reply.ret("-1");
		JsonArray list = new JsonArray();
		for (int i = 0; i < from.length; i++) {
			JsonObject row = new JsonObject();
			row.addProperty("from_date", date(from[i]));
			row.addProperty("to_date", date(to[i]));
			row.addProperty("work_address", address[i]);
			row.addProperty("work_content", content[i]);
			list.add(row);
		}
		worker.add("work_list", list);
		return Reply.ret("1");
	}

	/** {image, bxz_image, zgz_image, reserve1}: the worker's photo and certificate pictures. */
	static Reply certificate(Request req) {
		JsonObject worker = Store.first("employees", "id", req.param("employee_id"));
		JsonObject o = new JsonObject();
		if (worker != null)
			for (String[] p : PICTURES)
				o.addProperty(p[1], OrderApi.text(worker, p[1]));
		return Reply.json(o);
	}

	/** id, and each changed picture in Base64: image, bxzImage, reserve1 (health certificate), zgzImage. */
	static Reply saveCertificate(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject worker = ownRow(a, req.param("id"));
		if (worker == null)
			return Reply.ret("-1");
		for (String[] p : PICTURES) {
			String picture = req.param(p[0]);
			if (!empty(picture))
				worker.addProperty(p[1], savePicture(a.id, p[1], picture));
		}
		return Reply.ret("1");
	}

	/** SkillInfo[]: the worker's skills, in the order saved. */
	static Reply skillList(Request req) {
		JsonObject worker = Store.first("employees", "id", req.param("employee_id"));
		JsonArray list = new JsonArray();
		if (worker != null && !empty(Store.text(worker, "skill_name"))) {
			String[] skills = Store.text(worker, "skill_name").split(",");
			for (int i = 0; i < skills.length; i++) {
				JsonObject o = new JsonObject();
				o.addProperty("uid", String.valueOf(i + 1));
				o.addProperty("employee_id", Store.text(worker, "id"));
				o.addProperty("skill_name", skills[i]);
				list.add(o);
			}
		}
		return Reply.json(list);
	}

	/** employee_id, skillName (joined by commas): the worker's skills. */
	static Reply saveSkills(Request req) {
		Session.Account a = req.account();
		if (a == null)
			return Reply.notLoggedIn();
		JsonObject worker = ownRow(a, req.param("employee_id"));
		if (worker == null || empty(req.param("skillName")))
			return Reply.ret("-1");
		worker.addProperty("skill_name", req.param("skillName"));
		return Reply.ret("1");
	}

	/** The worker's row when the account is that worker ("2" or "4"), else null. */
	private static JsonObject ownRow(Session.Account a, String id) {
		if (!(a.type.equals("2") || a.type.equals("4")) || !a.id.equals(id))
			return null;
		return Store.first("employees", "id", id);
	}

	/** The order when it is the signed-in worker's, else null. */
	private static JsonObject ownOrder(Session.Account a, String orderId) {
		JsonObject order = Store.first("orders", "order_id", orderId);
		if (order == null || !(a.type.equals("2") || a.type.equals("4")) || !a.id.equals(Store.text(order, "employee_id")))
			return null;
		return order;
	}

	private static boolean hasResume(JsonObject worker) {
		for (String[] f : FIELDS)
			if (!empty(Store.text(worker, f[1])) && !f[1].equals("address"))
				return true;
		for (String[] c : CHOICES)
			if (!empty(Store.text(worker, c[4])))
				return true;
		return false;
	}

	/**
	 * An area id and its name from the areas table; 0 is "其他" (none picked below the level above),
	 * -1 none at all (the app sends it for an area never picked). A missing or unknown id changes nothing.
	 */
	private static void area(String id, JsonObject worker, String idKey, String nameKey) {
		int value;
		try {
			value = Integer.parseInt(id);
		} catch (Exception e) {
			return;
		}
		if (value < 0) {
			worker.remove(idKey);
			worker.remove(nameKey);
			return;
		}
		JsonObject area = Store.first("areas", "area_id", id);
		if (value > 0 && area == null)
			return;
		worker.addProperty(idKey, id);
		worker.addProperty(nameKey, value == 0 ? "其他" : Store.text(area, "area_name"));
	}

	/** "2015-3-01" as the database keeps a date: "2015-03-01". */
	private static String date(String s) {
		String[] p = s.trim().split("-");
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]),
					p.length > 2 ? Integer.parseInt(p[2]) : 1);
		} catch (Exception e) {
			return s.trim();
		}
	}

	/** Stores a Base64 picture as a file under /lifeService/ and returns its path. */
	private static String savePicture(String workerId, String kind, String base64) {
		byte[] bytes = Base64.getMimeDecoder().decode(base64);
		String path = "upload/employee/" + workerId + "_" + kind + "_" + (++uploads) + ".png";
		Store.putImage(path, bytes);
		System.out.println(TAG + ": " + path + " (" + bytes.length + " bytes)");
		return path;
	}

	private static void copy(Request req, String param, JsonObject row, String key) {
		String value = req.param(param);
		if (value != null)
			row.addProperty(key, value);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
