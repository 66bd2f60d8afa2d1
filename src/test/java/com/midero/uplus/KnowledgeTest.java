/*
 * Robolectric tests for the exam-point search screen and the knowledge card. The search tests open
 * the screen for subject 1 with point 102 already chosen, type into its search box, and read rows
 * and tap them through the list's adapter. They cover matching, the tip views, the returned
 * result, refusing a point already chosen, and closing the list's cursor on destroy. The card test
 * hosts the card fragment, waits for counts and the user's mark from the UplusServer, then checks
 * the offline display and the close callback.
 */
package com.midero.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.uplus.activity.KnowledgeShareSearchPointActivity;
import com.midero.uplus.model.ExamPointInfo;
import com.midero.uplus.widget.knowledgecard.KnowledgeCardFragment;
import com.midero.uplus.widget.knowledgecard.KnowledgeCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import stubserver.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
	/**
	 * Kept so a test can drive the screen's later lifecycle steps.
	 */
	private ActivityController<KnowledgeShareSearchPointActivity> controller;
	private KnowledgeShareSearchPointActivity search;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.launch();
	}

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	/** The search screen of subject 1, with point 102 already chosen, after typing text. */
	private void search(String text) {
		ExamPointInfo chosen = new ExamPointInfo();
		chosen.setExamPointId("102");
		ArrayList<ExamPointInfo> chosenList = new ArrayList<ExamPointInfo>();
		chosenList.add(chosen);
		Intent intent = new Intent().putExtra(KnowledgeShareSearchPointActivity.DATA_KEY_SUBJECT_ID, 1)
				.putExtra(KnowledgeShareSearchPointActivity.DATA_KEY_EXAM_POINT_LIST, chosenList);
		// setup runs create, start and resume, so the views exist before the search text is typed.
		controller = Robolectric.buildActivity(KnowledgeShareSearchPointActivity.class, intent).setup();
		search = controller.get();
		list = (ListView) search.findViewById(R.id.point_list_view);
		((EditText) search.findViewById(R.id.search_view)).setText(text);
	}

	private void tap(int position) {
		// Builds a fresh row view for the position and passes the position as the item id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private String row(int position) {
		// Rows are cast to TextView, so each adapter row must be a single TextView.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void typingListsTheSubjectsPointsAndTappingOneReturnsIt() {
		// Adds point 190 for subject 1 straight into common.db, giving the search a name that
		// holds an apostrophe.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("common.db").getPath(), null, 0);
		db.execSQL("INSERT INTO exam_point (_id, examPoint, subjectId) VALUES (?, ?, ?)",
				new Object[] { 190, "Let's 祈使句", 1 });
		db.close();
		search("Let's");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Let's 祈使句", row(0));
		search("一");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("一元一次方程", row(0));
		search("有理数");
		// Two matches show sharp_tip and hide search_tip; clearing the text empties the list and
		// shows search_tip again.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.sharp_tip).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.search_tip).getVisibility());
		((EditText) search.findViewById(R.id.search_view)).setText("");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_tip).getVisibility());

		// A fresh screen. Tapping the first match returns point 101 with RESULT_OK and finishes.
		search("有理数");
		assertEquals("有理数的概念", row(0));
		tap(0);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		ExamPointInfo point = (ExamPointInfo) shadowOf(search).getResultIntent()
				.getSerializableExtra(KnowledgeShareSearchPointActivity.DATA_KEY_EXAM_POINT);
		assertEquals("101", point.getExamPointId());
		assertEquals("有理数的概念", point.getExamPoint());
		assertTrue(search.isFinishing());

		search("");
		// With no text typed, the back view also finishes the screen.
		search.findViewById(R.id.back_view).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void tappingAnAlreadyChosenPointStays() throws Exception {
		// Point 102 was passed in as already chosen, so tapping its match must toast and keep the
		// screen open.
		search("有理数的加法");
		tap(0);
		TestSupport.assertToast(search, R.string.search_point_is_contain);
		assertFalse(search.isFinishing());
		// The cursor is taken before destroy so the test can check afterwards that destroy closed
		// it.
		Cursor shown = ((CursorAdapter) list.getAdapter()).getCursor();
		controller.pause().stop().destroy();
		assertTrue(shown.isClosed());
	}

	private static String card(KnowledgeCardView card, int line) {
		// Child 0 is the name, 1 the counts and 2 the user's mark, matching the card's addView
		// order.
		return ((TextView) card.getChildAt(line)).getText().toString();
	}

	@Test
	public void cardShowsTheServersCountsAndTheUsersMark() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		KnowledgeCardFragment fragment = new KnowledgeCardFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now so the card view can be found on the next line.
		host.getSupportFragmentManager().executePendingTransactions();
		final KnowledgeCardView view = (KnowledgeCardView) host.findViewById(R.id.knowledge_card);
		final boolean[] closed = new boolean[1];
		// The array lets the lambda record that the close callback ran.
		fragment.setFragListener(() -> closed[0] = true);
		fragment.setUserId("u1001");

		UplusServer server = TestSupport.startServer();
		try {
			fragment.setKnowledgeId("101");
			// The name is shown at once, while counts and mark arrive later, so waitFor polls
			// until both match.
			assertEquals("有理数的概念", card(view, 0));
			TestSupport.waitFor(() -> card(view, 1).startsWith("4人") && card(view, 2).equals("我已掌握"));
			assertEquals("4人已掌握，1人未掌握", card(view, 1));

			// Switching points first resets the counts to zero and the mark to unmarked, then the
			// server's answer replaces them.
			fragment.setKnowledgeId("102");
			assertEquals("0人已掌握，0人未掌握", card(view, 1));
			assertEquals("未标记", card(view, 2));
			TestSupport.waitFor(() -> card(view, 1).startsWith("2人") && card(view, 2).equals("我未掌握"));
		} finally {
			// In finally so a failed wait still stops the server.
			server.stop();
		}

		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the card still shows the name, with zero counts and no mark.
		shadowOf(cm).setActiveNetworkInfo(null);
		fragment.setKnowledgeId("103");
		TestSupport.startedActivityOrNull();
		assertEquals("一元一次方程", card(view, 0));
		assertEquals("0人已掌握，0人未掌握", card(view, 1));
		assertEquals("未标记", card(view, 2));

		TextView close = (TextView) host.findViewById(R.id.close_btn);
		// The close button's text comes from the close string, and clicking it must run the
		// listener.
		assertEquals(host.getString(R.string.close), close.getText().toString());
		close.performClick();
		assertTrue(closed[0]);
	}
}
