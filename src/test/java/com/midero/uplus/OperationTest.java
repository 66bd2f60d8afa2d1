/*
 * Robolectric tests for the feedback and add-book operations and for EnglishWord's label text. One
 * UplusServer serves the whole class, and each test gets a new plain Activity as its context and,
 * where the request needs a user, saves one through UserBusiness. The feedback tests drive the
 * dialog through its views: a sent message, blank and overlong text refused with the dialog still
 * open, a server refusal, cancel clearing the text, and an offline submit. AddBook makes the
 * operation download a fixed package and records each listener answer as a string.
 */
package com.midero.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.uplus.business.UserBusiness;
import com.midero.uplus.model.EnglishWord;
import com.midero.uplus.model.ProblemFeedback;
import com.midero.uplus.model.UserInfo;
import com.midero.uplus.operation.AddBookOperation;
import com.midero.uplus.operation.FeedBackOperation;
import com.midero.uplus.service.NewInfoManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class OperationTest {
	private static UplusServer server;
	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	private void currentUser(String accountId) {
		UserInfo user = new UserInfo();
		user.setAccountId(accountId);
		user.setAccount(accountId + "@example.com");
		// The saved user is the one the operation's requests go out for.
		new UserBusiness(activity).saveThirdPartUserInfo(user);
	}

	/** Opens the feedback dialog and submits the text; returns the dialog. */
	private Dialog feedback(FeedBackOperation operation, String text) {
		// Opening the operation shows the dialog, which is then the latest dialog.
		operation.operation(new ProblemFeedback("第1题", 1, "p1", "人教版"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.feed_back_edit)).setText(text);
		// The right button submits.
		dialog.findViewById(R.id.right_button).performClick();
		return dialog;
	}

	@Test
	public void feedbackIsSentAndItsRepliesChecked() throws Exception {
		currentUser("u1002");
		FeedBackOperation operation = new FeedBackOperation(activity);
		operation.operation(new ProblemFeedback("第1题", 1, "p1", "人教版"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's title, the problem's name from the first argument, and the submit label.
		assertEquals(activity.getString(R.string.feedback_query), ((TextView) dialog.findViewById(R.id.dialog_tittle_text)).getText());
		assertEquals("第1题", ((TextView) dialog.findViewById(R.id.feed_back_info)).getText());
		assertEquals(activity.getString(R.string.submit_str), ((Button) dialog.findViewById(R.id.right_button)).getText());

		// Reset first so the next check proves that sending set the reply flag.
		NewInfoManager.haveFeedbackReply = false;
		dialog = feedback(operation, "答案有误");
		TestSupport.assertToast(activity, R.string.send_success);
		assertFalse(dialog.isShowing());
		assertTrue(NewInfoManager.haveFeedbackReply);
		operation.operation(new ProblemFeedback("第2题", 1, "p2", "人教版"));
		// Reopening after a sent message shows an empty text box.
		assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.feed_back_edit)).getText().toString());
	}

	@Test
	public void feedbackChecksRefusalCancelAndNoNetwork() throws Exception {
		// With this user, the third submit below is expected to end in the send-failed toast.
		currentUser("u9999");
		FeedBackOperation operation = new FeedBackOperation(activity);
		// Three spaces count as blank, so the dialog stays open.
		assertTrue(feedback(operation, "   ").isShowing());
		TestSupport.assertToast(activity, R.string.toast_feedback_null);
		StringBuilder longText = new StringBuilder();
		// 251 characters is expected to be over the content limit, so the dialog stays open.
		for (int i = 0; i < 251; i++) {
			longText.append('字');
		}
		assertTrue(feedback(operation, longText.toString()).isShowing());
		TestSupport.assertToast(activity, R.string.feedback_content_limite);
		feedback(operation, "没有这个用户");
		TestSupport.assertToast(activity, R.string.send_false);

		// The empty submit is refused and leaves the dialog open. Cancel then closes it and clears
		// the half-written text.
		Dialog dialog = feedback(operation, "");
		((EditText) dialog.findViewById(R.id.feed_back_edit)).setText("写了一半");
		dialog.findViewById(R.id.left_button).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("", ((EditText) dialog.findViewById(R.id.feed_back_edit)).getText().toString());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline, the submit closes the dialog and shows the submit error toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(feedback(operation, "离线").isShowing());
		TestSupport.assertToast(activity, R.string.submit_feed_error);
	}

	/** The caller's subclass: adds the book of the given package. */
	static class AddBook extends AddBookOperation {
		/**
		 * Answers in callback order: "ok <id>" on success and "<code> <message>" on error; a
		 * cancel adds nothing.
		 */
		final List<String> answers = new ArrayList<String>();
		private final String packageId;

		AddBook(Context context, String packageId) {
			super(context);
			this.packageId = packageId;
			setOnOperationListener(new OnAddBookListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onSuccess(String id) {
					answers.add("ok " + id);
				}

				@Override
				public void onError(int code, String errorMessage) {
					answers.add(code + " " + errorMessage);
				}
			});
		}

		@Override
		protected void addBook() {
			// The overridden step downloads the package given at construction.
			toDownloadBook(packageId);
		}
	}

	@Test
	public void addBookInsertsThePackagesOrReportsTheError() throws Exception {
		AddBook book = new AddBook(activity, "pkg1");
		book.operation(true);
		// The answer comes back later, so the test polls until one is recorded.
		TestSupport.waitFor(() -> !book.answers.isEmpty());
		assertEquals("ok pkg1", book.answers.get(0));
		// The test expects pkg1 to leave 3 rows in problem_package.
		assertEquals(3, DatabaseUtils.queryNumEntries(activity.openOrCreateDatabase("uplus.db", 0, null), "problem_package"));

		AddBook unknown = new AddBook(activity, "pkg404");
		unknown.operation();
		TestSupport.waitFor(() -> !unknown.answers.isEmpty());
		// An unknown package answers OTHER_ERROR with the data-load-failed text.
		assertEquals(AddBookOperation.ErrorCode.OTHER_ERROR + " " + activity.getString(R.string.data_loaded_failed), unknown.answers.get(0));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Cleared so the null check below proves the offline call opened no dialog.
		ShadowDialog.reset();
		AddBook offline = new AddBook(activity, "pkg1");
		offline.operation();
		// Offline, the answer arrives before operation returns, so no wait is needed.
		assertEquals(AddBookOperation.ErrorCode.NO_NET + " " + activity.getString(R.string.toakt_net_error), offline.answers.get(0));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void englishWordReadsItsLabelsFromTheResources() {
		EnglishWord word = new EnglishWord();
		List<Map<String, String>> meaning = new ArrayList<Map<String, String>>();
		meaning.add(new HashMap<String, String>());
		meaning.get(0).put(EnglishWord.PART_OF_SPEECH, "n.");
		meaning.get(0).put(EnglishWord.MEANING, "apple");
		meaning.add(new HashMap<String, String>());
		meaning.get(1).put(EnglishWord.MEANING, "fruit");
		word.setMeaning(meaning);
		// Each entry is the part of speech, a space, then the meaning, and entries are joined by
		// newlines; an entry without a part of speech gives the meaning alone.
		assertEquals("n. apple\nfruit", word.getMeaningStr());
		Map<String, String> phonetic = new HashMap<String, String>();
		phonetic.put(EnglishWord.PHONETIC_TYPE_US, "[ˈæpəl]");
		phonetic.put(EnglishWord.PHONETIC_TYPE_UK, "[ˈæpl]");
		word.setPhonetic(phonetic);
		// The UK label and spelling come first, then four spaces, then the US label and spelling.
		assertEquals(activity.getString(R.string.phonetic_uk) + "[ˈæpl]    " + activity.getString(R.string.phonetic_us) + "[ˈæpəl]",
				word.getPhoneticStr());
	}
}
