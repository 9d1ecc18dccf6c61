/*
 * Covers the customer's message threads with stores. The first test opens the side menu's thread
 * list, enters a thread where the store replied last and adds a message. It then checks the
 * backend's message rows and that the thread no longer counts as last answered by the store. The
 * second test writes from a store's detail screen: an empty message is refused, and a filled one
 * creates a new suggest row for that store and user and opens its thread with the new row's id.
 */
package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** Messages with a store: my threads, a first message from the store's details. */
public class SuggestTest extends CustomerTestBase {

	/**
	 * Id of the seeded thread with the store's reply, whose message rows are counted after
	 * sending.
	 */
	static final String THREAD = "D2B4F6A8-3E5A-4B7D-9F1C-2E4A6B8D0F01";

	@Test
	public void aThreadShowsTheStoresReplyAndTakesMyNextMessage() throws Exception {
		click(loggedInHome(), R.id.mysuggests);
		MySuggestActivity mine = shown(MySuggestActivity.class).get();
		waitFor("my threads", () -> screenTexts(mine).contains("川味小厨"));
		assertTrue(screenTexts(mine).contains("老板已回复"));
		tapRow(((PullToRefreshListView) mine.findViewById(R.id.suggests_list)).getRefreshableView(), 1);
		SuggestContentsActivity thread = shown(SuggestContentsActivity.class).get();
		waitFor("the reply", () -> screenTexts(thread).contains("好的，下次多给您盛一些。"));

		type(thread, R.id.comment_content, "明天中午还要一份麻婆豆腐");
		click(thread, R.id.submmit_btn);
		waitFor("建议提交成功", () -> "建议提交成功".equals(toast()));
		waitFor("my message in the thread", () -> screenTexts(thread).contains("明天中午还要一份麻婆豆腐"));
		// Two seeded messages plus the one just sent give three rows.
		List<JSONObject> messages = backend.db.where("suggestContents", "SuggestId", THREAD);
		assertEquals(3, messages.size());
		// The newest message is the customer's, so the store is no longer marked as the last to
		// reply.
		assertFalse(backend.db.find("suggests", "ID", THREAD).getBoolean("IsStoreLastReply"));
	}

	@Test
	public void aFirstMessageFromTheStoreDetailsOpensANewThread() throws Exception {
		StoreDetailActivity detail = StoreTest.details(loggedInHome(), 1);
		waitFor("the details", () -> screenTexts(detail).contains("老北京炸酱面馆"));
		click(detail, R.id.suggest_ll);
		StoreSuggestActivity write = shown(StoreSuggestActivity.class).get();
		// An empty message is refused with a toast and no thread screen opens.
		click(write, R.id.submmit_btn);
		assertEquals("建议内容不能为空", toast());

		type(write, R.id.content_et, "炸酱面能少放点盐吗？");
		click(write, R.id.submmit_btn);
		SuggestContentsActivity thread = shown(SuggestContentsActivity.class).get();
		waitFor("the message", () -> screenTexts(thread).contains("炸酱面能少放点盐吗？"));
		JSONObject opened = backend.db.find("suggests", "StoreId", STORE1);
		assertEquals(USER, opened.getString("UserId"));
		// The thread screen receives the id of the newly created suggest row as its suggest_id
		// extra.
		assertEquals(opened.getString("ID"), thread.getIntent().getStringExtra("suggest_id"));
	}
}
