/*
 * Lets the user search exam points of one subject and returns the chosen one to the caller. Each
 * edit of the search box queries ExamPointInfoDao for a cursor matching the text and subject and
 * hands it to the adapter. Tapping a row returns a new ExamPointInfo with RESULT_OK, unless its id
 * is already in the list passed in, in which case a toast is shown and the screen stays open.
 */
package com.midero.uplus.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.midero.uplus.R;
import com.midero.uplus.dao.DaoManager;
import com.midero.uplus.dao.ExamPointInfoDao;
import com.midero.uplus.knowledgeshare.SearchKnowledgePointAdapter;
import com.midero.uplus.model.ExamPointInfo;
import com.midero.uplus.utils.ActivityUtils;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.UplusUtils;

import java.util.List;

/**
 * 知识分享搜索知识点
 *
 */
public class KnowledgeShareSearchPointActivity extends BaseActivity {
	/**
	 * Result extra holding the chosen ExamPointInfo.
	 */
	public static final String DATA_KEY_EXAM_POINT = "DATA_KEY_EXAM_POINT";
	public static final int REQUEST_CODE_SEARCH_KNOWLEDGE = 1025;
	public static final String DATA_KEY_SUBJECT_ID = "DATA_KEY_SUBJECT_ID";
	/**
	 * Serializable list of points already chosen; rows whose id appears in it are refused.
	 */
	public static final String DATA_KEY_EXAM_POINT_LIST = "DATA_KEY_EXAM_POINT_LIST";
	private EditText mSearchView;
	private ListView mListView;
	private SearchKnowledgePointAdapter mAdapter;	
	/**
	 * Current query result; null whenever the search box is empty.
	 */
	private Cursor mCursor;
	private int subjectId;
	private List<ExamPointInfo> examPointInfos;
	private Rect mListViewVisibleRect = new Rect();
	/**
	 * sharpTip is shown while there is search text and searchTip while the box is empty; only one
	 * is visible at a time.
	 */
	private View sharpTip;
	private View searchTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_share_search_point_activity);
		// Defaults to 0 when the extra is absent.
		subjectId = getIntent().getIntExtra(DATA_KEY_SUBJECT_ID, 0);
		examPointInfos = ( List<ExamPointInfo>) getIntent().getSerializableExtra(DATA_KEY_EXAM_POINT_LIST);
		initView();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ActivityUtils.initActivityBackBtn(this);
	}
	
	private void initView() {
		mSearchView = (EditText) findViewById(R.id.search_view);
		sharpTip = findViewById(R.id.sharp_tip);
		searchTip = findViewById(R.id.search_tip);
		mListView = (ListView) findViewById(R.id.point_list_view);
		// mCursor is still null here, so the list starts empty until text is typed.
		mAdapter = new SearchKnowledgePointAdapter(this, mCursor);
		mAdapter.setExamPointInfos(examPointInfos);
		mListView.setAdapter(mAdapter);
		// Each non-empty input replaces mCursor. The adapter closes the cursor it replaces, and
		// onDestroy closes the last one.
		mSearchView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String constraint = s.toString();
				if (constraint.length() > 0) {
					// Single quotes are doubled before the text reaches the DAO and the adapter,
					// e.g. it's becomes it''s, the form a quote takes inside an SQL string
					// literal.
					if (constraint.contains("'")) {
						constraint = constraint.replace("'", "''");
					}
					mCursor = getCursor(constraint);
					sharpTip.setVisibility(View.VISIBLE);
					searchTip.setVisibility(View.GONE);
				} else {
					// Clearing the box closes and drops the cursor, so the adapter then receives
					// null along with an empty constraint.
					if (mCursor != null) {
						mCursor.close();
						mCursor = null;
					}
					searchTip.setVisibility(View.VISIBLE);
					sharpTip.setVisibility(View.GONE);
				} 
				
				mAdapter.refreshData(mCursor, constraint);
			}
		});
						
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.d(TAG, "onItemClick position = "+position);
				// The adapter item is a Cursor positioned on the tapped row, and the _id and
				// examPoint columns are read from it.
				Object obj = mAdapter.getItem(position);
				if (obj != null) {
					Cursor c = (Cursor) obj;
					String knowledgeId = c.getString(c.getColumnIndex("_id"));
					boolean isContain = containExamPoint(knowledgeId);
					if (!isContain) {
						String name = c.getString(c.getColumnIndex("examPoint"));
						LogUtil.d(TAG, "knowledgeId = "+knowledgeId);
						LogUtil.d(TAG, "name = "+name);
						ExamPointInfo examPointInfo = new ExamPointInfo();
						examPointInfo.setExamPointId(knowledgeId);
						examPointInfo.setExamPoint(name);
						Intent intent = new Intent();
						intent.putExtra(DATA_KEY_EXAM_POINT, examPointInfo);
						// The result is set before finish, so the caller receives the point in
						// onActivityResult.
						setResult(RESULT_OK, intent);
						finish();
					} else {
						UplusUtils.showToast(KnowledgeShareSearchPointActivity.this, getString(R.string.search_point_is_contain), Gravity.CENTER);
					}
					
				}
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The keyboard is hidden only when the user starts dragging the list, not on
				// flings that continue after the finger lifts.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					hideSystemKeyBoard();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	public boolean onQueryTextChange(String newText) {
		if (TextUtils.isEmpty(newText)) {
			mListView.clearTextFilter();
		} else {
			mListView.setFilterText(newText);
		}
		
		return true;
	}
	
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
	}
	
	private Cursor getCursor(String constraint) {		
		ExamPointInfoDao dao = DaoManager.getInstance().getExamPointInfoDao();
		return dao.getExamPointCursor(constraint, subjectId);
	}
	
	/**
	 * Linear scan comparing ids as strings; returns false when the list is empty.
	 */
	private boolean containExamPoint(String id) {
		boolean isContain = false;
		if (!UplusUtils.isEmpty(examPointInfos)) {
			for (ExamPointInfo temp : examPointInfos) {
				if (id.equals(temp.getExamPointId())) {
					isContain = true;
					break;
				}
			}
		}
		return isContain;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Also hides the keyboard on every exit through finish, including after a selection.
		hideSystemKeyBoard();
	}
	
	@Override
	protected void onDestroy() {
		// Closes the cursor from the last non-empty search.
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}
}
