/*
 * Receives the result of an authorization handled through an IXXTAPI object and turns a successful
 * one into a third-party login request for IndextActivity. onCreate and onNewIntent both pass the
 * incoming intent to handleIntent with this activity as the callback. onRes reads the JSON
 * response, extracts the identity fields and starts the login intent through toMomo. After every
 * onRes call the activity finishes with no transition animation, whether the result succeeded,
 * failed or was of another type.
 */
package renvavel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.sdk.Base;
import com.obnolio.xiaoxuntong.sdk.BaseResp;
import com.obnolio.xiaoxuntong.sdk.IXXTAPI;
import com.obnolio.xiaoxuntong.sdk.IXXTHandleCallback;
import com.obnolio.xiaoxuntong.sdk.RENVAVELFactory;
import com.obnolio.xiaoxuntong.sdk.RenvaVelProtocol;
import com.midero.uplus.activity.IndextActivity;
import com.midero.uplus.activity.LoginActivity;
import com.midero.uplus.thirdpart.AccountType;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.UplusUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XXTEntryActivity extends Activity implements IXXTHandleCallback {

	private IXXTAPI renvaVel;
	
	private String TAG = XXTEntryActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		renvaVel = RENVAVELFactory.createRENVAVEL(this, "ln", "Teacher"); 
		renvaVel.handleIntent(getIntent(), this);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);  
		// setIntent keeps getIntent in step with the newest intent before that intent is handled.
		setIntent(intent);
		renvaVel.handleIntent(intent, this); 
	}

	private void start(Intent  intent){
		String openId = intent.getStringExtra(LoginActivity.EXTRA_OPEN_ID);
		String nickName = intent.getStringExtra(LoginActivity.EXTRA_NICK_NAME);
		String appName = intent.getStringExtra(LoginActivity.EXTRA_APP_NAME);
		toMomo(openId,nickName,appName);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onRes(BaseResp resp) {
		// Only authorization responses are processed; any other type goes straight to finish.
		if(Base.RenvaVelRequestType.AHTHORIZE.value == resp.getType()){
			RenvaVelProtocol.XXTResp xxtResp = (RenvaVelProtocol.XXTResp)resp;
			LogUtil.i(TAG, "onRes xxtResp.errorCode:"+xxtResp.errorCode);
			// An errorCode of "0" means success. Any other code shows the response's errorMessage
			// as a long, centered toast, and no login is started.
			if("0".equalsIgnoreCase(xxtResp.errorCode)){
				LogUtil.i(TAG, "onRes:"+xxtResp.responseString);
				// When the response string is empty, the activity finishes without starting a
				// login.
				if(!TextUtils.isEmpty(xxtResp.responseString)){
					String openId=null;
					String nickName = null ;
					String appName = null ;
					// If the JSON cannot be parsed, the exception is only printed and toMomo still
					// runs with all three values null. optString gives an empty string for an
					// absent key, so a response without "user_name" yields an empty nickName.
					try {
						JSONObject jsonObject = new JSONObject(xxtResp.responseString) ;
						if(jsonObject !=null){
							// The "mobile" value is what is passed on as the open id.
							openId = jsonObject.optString("mobile");
							nickName = jsonObject.optString("user_name");
							appName = jsonObject.optString("xxx_app_name");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					toMomo(openId,nickName,appName);
				}
			}else{
				UplusUtils.showToast(XXTEntryActivity.this,xxtResp.errorMessage,Gravity.CENTER,Toast.LENGTH_LONG);
			}
		}
		overridePendingTransition(0, 0);
		finish();
	}

	
	private void toMomo(String openId,String nickName,String appName){
		LogUtil.i(TAG, "toMomo appName:"+appName);
		ComponentName component = new ComponentName(XXTEntryActivity.this, IndextActivity.class);
		Intent newIntent = new Intent();
		newIntent.setComponent(component);
		newIntent.setAction(LoginActivity.ACTION_THIRD_PARTY_LOGIN);
		newIntent.putExtra(LoginActivity.EXTRA_OPEN_ID, openId);
		newIntent.putExtra(LoginActivity.EXTRA_ACOUNT_TYPE, AccountType.XXT);
		newIntent.putExtra(LoginActivity.EXTRA_NICK_NAME, nickName);
		newIntent.putExtra(LoginActivity.EXTRA_APP_NAME, appName);
		// The login intent starts in a new task and always carries AccountType.XXT as its account
		// type.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		overridePendingTransition(0, 0);
		startActivity(newIntent);
	}
}
