package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the platform's HTTP server: messages between a
 * customer and a store. Tables: suggests, one thread per user and store (ID, UserId, StoreId,
 * LastReplyTime, IsStoreLastReply), suggestContents (ID, SuggestId, Content, IsStoreContent, IsValid,
 * CreateTime).
 */
class SuggestApi extends Api {

	@Override
	void register(Backend b) {
		// the user's threads with stores of this item system, last reply first, paged
		b.route("{ISU}Suggest/GetSuggestStores", loggedIn(r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject thread : r.db.where("suggests", "UserId", r.user().getString("ID"))) {
				JSONObject store = r.db.find("stores", "ID", thread.getString("StoreId"));
				if (store != null && store.optString("ServiceId").equalsIgnoreCase(StoreApi.serviceId(r))) {
					JSONObject row = pick(thread, "ID", "StoreId", "LastReplyTime", "IsStoreLastReply");
					row.put("StoreName", store.getString("Name"));
					rows.add(row);
				}
			}
			Collections.sort(rows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("LastReplyTime").compareTo(a.optString("LastReplyTime"));
				}
			});
			return ok(paged(rows, r.intParam("pageIndex", 0), r.intParam("pageSize", 10)));
		}));
		// the messages of one of the user's threads, oldest first
		b.route("{ISU}Suggest/GetStoreSuggestList", loggedIn(r -> {
			JSONObject thread = r.db.find("suggests", "ID", r.param("suggetId", ""));
			if (thread == null || !thread.getString("UserId").equals(r.user().getString("ID"))) {
				return fail("该留言不存在");
			}
			List<JSONObject> messages = new ArrayList<JSONObject>();
			for (JSONObject m : r.db.where("suggestContents", "SuggestId", thread.getString("ID"))) {
				messages.add(pick(m, "ID", "SuggestId", "Content", "IsStoreContent", "IsValid", "CreateTime"));
			}
			Collections.sort(messages, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return a.optString("CreateTime").compareTo(b.optString("CreateTime"));
				}
			});
			return ok(new JSONArray(messages));
		}));
		// the user writes to a store: the message goes to their thread with it (opened on the first one)
		b.route("{ISU}Suggest/Comment", loggedIn(r -> {
			JSONObject store = r.db.find("stores", "ID", r.param("storeId", ""));
			String content = r.param("content", "").trim();
			if (store == null) {
				return fail("该店铺不存在");
			}
			if (content.isEmpty()) {
				return fail("建议内容不能为空");
			}
			String userId = r.user().getString("ID");
			JSONObject thread = null;
			for (JSONObject t : r.db.where("suggests", "UserId", userId)) {
				if (t.getString("StoreId").equalsIgnoreCase(store.getString("ID"))) {
					thread = t;
				}
			}
			if (thread == null) {
				thread = r.db.insert("suggests", obj("UserId", userId, "StoreId", store.getString("ID")));
			}
			String now = Db.now();
			thread.put("LastReplyTime", now);
			thread.put("IsStoreLastReply", false);
			r.db.insert("suggestContents", obj("SuggestId", thread.getString("ID"), "Content", content, "IsStoreContent", false,
					"IsValid", true, "CreateTime", now));
			return ok(thread.getString("ID"));
		}));
	}
}
