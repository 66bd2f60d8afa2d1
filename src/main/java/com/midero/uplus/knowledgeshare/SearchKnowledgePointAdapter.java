/*
 * Shows each cursor row, which needs "_id" and "examPoint" columns, as a single text line.
 * bindView greys out a row whose _id equals the examPointId of any entry in the list set by
 * setExamPointInfos. With no list set, every row uses the normal color.
 */
package com.midero.uplus.knowledgeshare;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.midero.uplus.R;
import com.midero.uplus.model.ExamPointInfo;

import java.util.List;

/**
 * The found points, by name; points already in the given list are shown grey.
 */
public class SearchKnowledgePointAdapter extends CursorAdapter {
	private List<ExamPointInfo> examPointInfos;

	public SearchKnowledgePointAdapter(Context context, Cursor c) {
		super(context, c, 0);
	}

	public void setExamPointInfos(List<ExamPointInfo> examPointInfos) {
		this.examPointInfos = examPointInfos;
	}

	public void refreshData(Cursor cursor, String constraint) {
		// changeCursor closes the cursor it replaces.
		changeCursor(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView textView = (TextView) view;
		textView.setText(cursor.getString(cursor.getColumnIndex("examPoint")));
		boolean chosen = false;
		if (examPointInfos != null) {
			// The id is read as text so it can be compared with the String ids in the list.
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			for (ExamPointInfo info : examPointInfos) {
				// The whole list is scanned for every row, and an entry with a null id never
				// matches.
				chosen |= id.equals(info.getExamPointId());
			}
		}
		// The color is set in both cases because recycled views keep the color of their last row.
		textView.setTextColor(chosen ? Color.GRAY : context.getResources().getColor(R.color.text_color0));
	}
}
