/*
 * Runs one step of setting or changing a six-digit payment password, using a numeric keypad grid
 * whose taps fill six masked boxes. The step comes from the launching intent. Step 1 takes the old
 * password and step 2 the new one; each stores the digits in the shared PasswordBean and starts a
 * new instance of this screen at the next step. Step 3 checks the confirmation against the stored
 * new password, then calls the modify or reset request. A successful request returns RESULT_CODE,
 * and onActivityResult passes it back so every earlier step also finishes.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.mine.PasswordBean;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改或者设置支付密码
 *
 */
public class ResetPasswordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Used both as the request code for the next step and as the success result that closes each
	 * step in the chain.
	 */
	public static int RESULT_CODE = 10;
	/**
	 * Result code that makes a step reload its PasswordBean from the intent it was started with.
	 */
	public static int RESULT_BACK_CODE = 11;
	
	static final String[] PERMISSION = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
			"android.permission.CAMERA", "android.permission.ACCESS_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE",
			"android.permission.READ_PHONE_STATE", "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.READ_CONTACTS",
			"android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE", "android.permission.CHANGE_WIFI_MULTICAST_STATE" };
	private PasswordBean passwordBean;
	/**
	 * 1 = old password, 2 = new password, 3 = confirm; with 0 no description is set and six digits
	 * trigger nothing.
	 */
	private int mStep = 0;
	/**
	 * Box order matches entry order: the first digit fills the first box.
	 */
	private int[] mPasswordsId = new int[]{R.id.tv_password_one, R.id.tv_password_two, R.id.tv_password_three,
											R.id.tv_password_four, R.id.tv_password_five, R.id.tv_password_six};
	private TextView[] mPasswordsTv;
	/**
	 * Entered digits as one-character strings, never more than six, since mPasswordsTv has six
	 * boxes.
	 */
	private List<String> inputPasswords;

	@Override
	public int initContentID(){
		return R.layout.activity_reset_password;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputPasswords = new ArrayList<>();
		passwordBean = new PasswordBean();
		setContentView(R.layout.activity_reset_password);
		// Replaces the bean made above with the one handed on by the previous step, so earlier
		// steps' passwords are kept.
		passwordBean = (PasswordBean) getIntent().getSerializableExtra("passwordInfo");
		mStep = getIntent().getIntExtra("step", 0);
		initView();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Starts input over on each return to the screen, for example after a later step closes,
		// and blanks all six boxes.
		inputPasswords = new ArrayList<>();
		int len = mPasswordsTv.length;
		for (int index = 0; index < len; index ++){
			if (inputPasswords.size() <= index)
				mPasswordsTv[index].setText("");
		}
	}

	private void initView(){
		TitleView titleView = (TitleView) findViewById(R.id.view_title);
		titleView.setLeftToBack(this);
		TextView topDiscribe = (TextView) findViewById(R.id.tv_describe_name);
		
		//根据步骤不同设置描述本页面的 TextView 内容
		if (mStep == 1)
			topDiscribe.setText("请输入旧密码");
		else if (mStep == 2)
			topDiscribe.setText("请输入新支付密码");
		else if (mStep == 3)
			topDiscribe.setText("请再次输入新的支付密码");
		
		mPasswordsTv = new TextView[mPasswordsId.length];
		int len = mPasswordsId.length;
		for (int index = 0; index < len; index ++)
			mPasswordsTv[index] = (TextView) findViewById(mPasswordsId[index]);
		
		GridView keyboardGv = (GridView) findViewById(R.id.gv_keyboard);
		keyboardGv.setAdapter(new KeyboardAdapter(this));
		keyboardGv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Maps keypad cells to input: cells 0 to 8 add digits 1 to 9 (cell 4 adds "5"), cell 10
		// adds "0", cell 11 deletes the last digit, and cell 9 does nothing.
		switch (position){
			case 9:
				break;
			case 10:
				if (inputPasswords.size() < mPasswordsTv.length)
					inputPasswords.add("0");
				break;
			case 11:
				if (inputPasswords.size() > 0)
					inputPasswords.remove(inputPasswords.size()-1);
				break;
			default:
				if (inputPasswords.size() >= mPasswordsTv.length)
					break;
				inputPasswords.add(String.valueOf(position+1));
				break;
		}
		
		//输入成功
		if (inputPasswords.size() == 6){
			//如果再次输入完新密码
			if (mStep == 3){
				// Compares the confirmation with the new password stored in step 2.
				if (passwordBean.getPresentPassword().equals(splitList())){
					showLoadingDialog();
					// An isModify of 1 or 2 sends old and new passwords; 3 sends mobile, new
					// password and verify code instead.
					if (passwordBean.getIsModify() == 1 || passwordBean.getIsModify() == 2)
						modifyPassword();
					else if (passwordBean.getIsModify() == 3)
						resetPassword();
				}
				else 
					ToastUtils.showToast("两次输入的密码不一样", true);
			}
			//如果输入完旧密码
			else if (mStep == 1){
				// Starts the next step for a result, so its success can close this screen too.
				Intent intent = new Intent(this, ResetPasswordActivity.class);
				passwordBean.setPrimaryPassword(splitList());
				intent.putExtra("passwordInfo", passwordBean);
				intent.putExtra("step", 2);
				startActivityForResult(intent, RESULT_CODE);
			}else if (mStep == 2){
				Intent intent = new Intent(this, ResetPasswordActivity.class);
				passwordBean.setPresentPassword(splitList());
				intent.putExtra("passwordInfo", passwordBean);
				intent.putExtra("step", 3);
				startActivityForResult(intent, RESULT_CODE);
			}	
		}
		// Shows a dot for each entered digit and blanks the rest; with three digits, boxes 0 to 2
		// show dots.
		int len = mPasswordsTv.length;
		for (int index = 0; index < len; index ++){
			if (inputPasswords.size() <= index)
				mPasswordsTv[index].setText("");
			else 
				mPasswordsTv[index].setText("●");
		}
	}

	/**
	 * Supplies the 12 keypad cells in a 3 by 4 grid; positions must match the mapping in
	 * onItemClick.
	 */
	private class KeyboardAdapter extends BaseAdapter {
		Context mContext;
		
		public KeyboardAdapter (Context context) {
			mContext = context;
		}
		
		@Override
		public int getCount(){
			return 12;
		}

		@Override
		public String getItem(int position){
			String itemStr;
			switch (position){
				case 9:
					itemStr = "";
					break;
				case 10:
					itemStr = "0";
					break;
				case 11:
					itemStr = "";
					break;
				default:
					itemStr = String.valueOf(position+1);
					break;
			}
			return itemStr;
		}

		@Override
		public long getItemId(int position){
			return position;
		}
		
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			
			// Inflates a new cell on every call instead of reusing convertView, which is
			// acceptable for 12 cells.
			View view = LayoutInflater.from(mContext).inflate(R.layout.pay_keyboard_item, parent, false);
			TextView numberTv = (TextView) view.findViewById(R.id.tv_pay_number);
			ImageView otherIv = (ImageView) view.findViewById(R.id.iv_pay_other);
			
			switch (position){
				case 9:
					numberTv.setVisibility(View.GONE);
					otherIv.setVisibility(View.VISIBLE);
					break;
				case 10:
					numberTv.setVisibility(View.VISIBLE);
					otherIv.setVisibility(View.GONE);
					numberTv.setText("0");
					break;
				case 11:
					numberTv.setVisibility(View.VISIBLE);
					numberTv.setText("删除");
					otherIv.setVisibility(View.VISIBLE);
					otherIv.setImageResource(R.drawable.keyboard_delete_icon);
					break;
				default:
					numberTv.setVisibility(View.VISIBLE);
					otherIv.setVisibility(View.GONE);
					numberTv.setText(String.valueOf(position+1));
					break;
			}
			return view;
		}
	}

	/**
	 * Joins the digits in entry order, so ["1","0","3"] becomes "103".
	 */
	private String splitList(){
		String password = "";
		for (int index = 0; index < inputPasswords.size(); index ++)
			password += inputPasswords.get(index);
		return password;
	}
	
	private void resetPassword(){
		// The new password fills two argument positions. The loading dialog is hidden whatever the
		// status, but the screen stays open unless the response is SUCCESS.
		MineVolleyHandler.getInstance().resetPassword(passwordBean.getPresentMobile(), passwordBean.getPresentPassword(), passwordBean.getPresentPassword(), passwordBean.getPresentVerify(), new AbsHttpRequest.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				hideLoadingDialog();
				BaseBean response = (BaseBean) t;
				if (response.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS){
					setResult(RESULT_CODE);
					finish();
					ToastUtils.showToast("重置支付密码成功", false);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A success from a later step closes this one as well, passing RESULT_CODE further back.
		if (resultCode == RESULT_CODE){
			setResult(RESULT_CODE);
			finish();
		}
		else if (resultCode == RESULT_BACK_CODE)
			passwordBean = (PasswordBean) getIntent().getSerializableExtra("passwordInfo");
	}
	
	private void modifyPassword(){
		// Sends the old password from step 1, then the new password twice; only a SUCCESS response
		// closes the screen.
		MineVolleyHandler.getInstance().modifyPassword(passwordBean.getPrimaryPassword(), passwordBean.getPresentPassword(), passwordBean.getPresentPassword(), new AbsHttpRequest.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				hideLoadingDialog();
				BaseBean response = (BaseBean) t;
				if (response.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS){
					setResult(RESULT_CODE);
					ToastUtils.showToast("修改支付密码成功", false);
					finish();
				}
			}
		});		
	}
	
	@Override
	public void onPause() {		
		super.onPause();	
		MobclickAgent.onPause(this);
	}
}
