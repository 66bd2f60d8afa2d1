/*
 * Builds a vertical card from three text views made in code, in the order name, counts and the
 * user's mark, each filled by its own setter. The name is looked up through the exam-point DAO.
 */
package com.midero.uplus.widget.knowledgecard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.uplus.R;
import com.midero.uplus.dao.DaoManager;

/**
 * A knowledge point's card: its name, how many users marked it good and bad, and this user's
 * own mark.
 */
public class KnowledgeCardView extends LinearLayout {
	public static final int MASTERY_GOOD = 1;
	public static final int MASTERY_BAD = 2;
	private String userId;
	private TextView nameView;
	private TextView countView;
	private TextView masteryView;

	public KnowledgeCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		nameView = new TextView(context);
		countView = new TextView(context);
		masteryView = new TextView(context);
		addView(nameView);
		addView(countView);
		addView(masteryView);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setKnowledgeId(String knowledgeId) {
		// A null id clears the name row without a lookup.
		nameView.setText(knowledgeId == null ? null
				: DaoManager.getInstance().getExamPointInfoDao().getExamPoint(knowledgeId));
	}

	public void setMasteriesCount(int goodNum, int badNum) {
		// The format gets the good count, then the bad count.
		countView.setText(getContext().getString(R.string.card_masteries_count, goodNum, badNum));
	}

	/** type: MASTERY_GOOD, MASTERY_BAD, or -1 while not known. */
	public void setUserMasteries(int type) {
		// Any value other than the two constants, -1 included, shows the unknown text.
		int resId = R.string.card_mastery_unknown;
		if (type == MASTERY_GOOD) {
			resId = R.string.card_mastery_good;
		} else if (type == MASTERY_BAD) {
			resId = R.string.card_mastery_bad;
		}
		masteryView.setText(resId);
	}
}
