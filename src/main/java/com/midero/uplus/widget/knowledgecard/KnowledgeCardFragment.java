/*
 * Shows one knowledge card with a close button and fills it with mastery counts and the user's own
 * mastery value, both fetched by background tasks. The knowledge id and user id can be set before
 * or after the view exists. Values are kept in fields and pushed into the card right away when it
 * is present, and again in onStart. Each new knowledge id clears the old values and restarts both
 * tasks when the network is available; each task's success callback then updates the fields and
 * the card. The close button reports to the registered listener.
 */
package com.midero.uplus.widget.knowledgecard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midero.uplus.R;
import com.midero.uplus.activity.AppContext;
import com.midero.uplus.activity.GetAllMasteriesTask;
import com.midero.uplus.asynctask.GetUserMasteriesTask;
import com.midero.uplus.httpservice.NetworkStatus;

import java.util.Map;

public class KnowledgeCardFragment extends Fragment implements View.OnClickListener{

	private KnowledgeCardView cardView;
	
	private View delView;
	
	private OnKnowledgeCardFragListener listener;
	
	private String userId;
	
	private String knowledgeId;
	
	private int goodNum = 0;
	
	private int badNum = 0;
	
	private GetAllMasteriesTask getAllMasteriesTask;
	
	private GetUserMasteriesTask getUserMasteriesTask;
	
	/**
	 * -1 marks that no user mastery value is known yet; the card receives it until the user task
	 * reports one.
	 */
	private int type = -1;
	
	public static interface  OnKnowledgeCardFragListener {
		public void onCloseFragClick();
	}
	
	public void setFragListener(OnKnowledgeCardFragListener listener) {
		this.listener = listener;
	}
	
	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
		// Values are cleared first so the card does not show the previous id's numbers while the
		// tasks run. Without network they stay at 0, 0 and -1.
		goodNum = 0;
		badNum = 0;
		type = -1;
		updateCardView();
		NetworkStatus.getInstance(AppContext.context);
		if(NetworkStatus.isNetWorkEnable()){
			startGetAllMasteries();
			startGetUserMasteries();
		}
	}

	public void setUserId(String userId) {
		this.userId = userId;
		if(cardView !=null){
			cardView.setUserId(userId);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.knowledge_card_frag_layout, null);
		cardView = (KnowledgeCardView)mainView.findViewById(R.id.knowledge_card);
		delView = mainView.findViewById(R.id.close_btn);
		delView.setOnClickListener(this);
		return mainView; 
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reapplies values set before onCreateView, because the setters skip the card while it is
		// null.
		cardView.setUserId(userId);
		updateCardView();
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v == delView) {
				  listener.onCloseFragClick();
			}
		}
	}
	
	private void updateCardView() {
		if (cardView != null) {
			cardView.setKnowledgeId(knowledgeId);
			cardView.setMasteriesCount(goodNum, badNum);
			cardView.setUserMasteries(type);
		}
	}
	
	private void startGetAllMasteries(){
		// A task still held for an earlier request is cancelled and dropped before a new one
		// replaces it, so only the latest request is kept.
		if(getAllMasteriesTask !=null){
			getAllMasteriesTask.cancel(true);
			getAllMasteriesTask = null;
		}
		getAllMasteriesTask = new GetAllMasteriesTask(new GetAllMasteriesTask.GetAllMasteriesListener() {
			
			@Override
			public void getAllMasteriesSuccess(
					Map<String, Pair<Integer, Integer>> resultMap) {
				if(resultMap !=null){
					// knowledgeId is read when the callback runs, so the entry for the current id
					// is used. A null map or a missing entry leaves the counts unchanged.
					Pair<Integer,Integer>  pair = resultMap.get(knowledgeId);
					if(pair !=null){
						updateMasteries(pair.first, pair.second);
					}
				}
			}
		}, new String[]{knowledgeId});
		getAllMasteriesTask.execute(new String[0]);
	}

	
	private void updateMasteries(int goodNum,int badNum){
		this.goodNum = goodNum;
		this.badNum  = badNum;
		if(cardView !=null){
			cardView.setMasteriesCount(goodNum, badNum);
		}
	}

	private void startGetUserMasteries(){
		if(getUserMasteriesTask !=null){
			getUserMasteriesTask.cancel(true);
			getUserMasteriesTask = null;
		}
		getUserMasteriesTask = new GetUserMasteriesTask(new GetUserMasteriesTask.OnGetUserMasteriesListener() {
			
			@Override
			public void onGetUserMasteriesSuccess(Map<String, Integer> masteriesMap) {
				if(masteriesMap !=null){
					// Looks up the user's value for this id the same way; if there is no entry,
					// type stays -1.
					Integer  type = masteriesMap.get(knowledgeId);
					if(type !=null){
						updateUserMasteries(type);
					}
				}
			}
		}, userId, new String[]{knowledgeId});
		getUserMasteriesTask.execute(new String[0]);
	}
	
	private void updateUserMasteries(int type){
		this.type = type;
		if(cardView !=null){
			cardView.setUserMasteries(type);
		}
	}
}
