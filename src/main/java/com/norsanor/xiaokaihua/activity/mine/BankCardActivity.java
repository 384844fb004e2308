/*
 * Shows the signed-in user's bank cards in a swipe-menu list, reloads them from the server on each
 * resume, and lets the user delete a card from a swipe action or a long-press confirm dialog.
 * initView builds the list, adapter and listeners around the shared list field, onResume empties
 * that list, and initData refills it. deleteCard removes a row only after the server confirms.
 * Cards reporting isAuthed are refused deletion on both paths, and the title's right text button
 * opens AddBankCardActivity.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.adapter.mine.CardAdapter;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.mine.CardBean;
import com.norsanor.xiaokaihua.bean.mine.CardListBean;
import com.norsanor.xiaokaihua.dialog.CommitDialog;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.PermissionsUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.ArrayList;

public class BankCardActivity extends BaseActivity {

	private SwipeMenuListView listView;
	private CardAdapter adapter;
	private ArrayList<CardBean> list;
	private String token;
	private String userId;

	static final String[] PERMISSION = new String[]{
			"android.permission.WRITE_EXTERNAL_STORAGE",//写SD
			"android.permission.READ_EXTERNAL_STORAGE",//读SD
			"android.permission.READ_PHONE_STATE",//(获取手机状态)
			"android.permission.ACCESS_COARSE_LOCATION",//(获取粗略位置)
			"android.permission.ACCESS_FINE_LOCATION",//(获取精准位置)
			"android.permission.CAMERA",//(照相)
			"android.permission.ACCESS_NETWORK_STATE",//(获取网络状态)
			"android.permission.CHANGE_WIFI_STATE",//(改变WLAN状态)
			"android.permission.READ_PHONE_STATE",//(读取手机硬件数据)
			"android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
			"android.permission.READ_CONTACTS",
			"android.permission.WRITE_CONTACTS",
			"android.permission.CALL_PHONE",
			"android.permission.CHANGE_WIFI_MULTICAST_STATE",};
	@Override
	public int initContentID() {
		return R.layout.activity_bank_card;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card);
		// A missing contact permission only produces a toast; the screen still loads normally.
		if (!PermissionsUtils.readContactPermission(this)) {
			ToastUtils.showToast("权限未开启",true);
		}

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing before refetching stops rows from doubling when the user returns, for example
		// from AddBankCardActivity. The list must already exist, which holds because onCreate runs
		// initView before the first onResume.
		list.clear();
		initData();
	}

	private void initView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				float density = JiXinwangApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;

			}
		};
		
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftToBack(this);
		// Both title buttons are routed to onClick, but onClick only acts on the
		// tv_title_right_button id.
		titleView.mRightButtonIV.setOnClickListener(this);
		Drawable drawable= getResources().getDrawable(R.drawable.ic_card_right_button);
		// setCompoundDrawables draws a drawable at its current bounds, so the bounds are set to
		// the drawable's minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleView.mRightButtonTV.setCompoundDrawables(null,null,drawable,null);
		titleView.mRightButtonTV.setOnClickListener(this);
		
		listView= (SwipeMenuListView) findViewById(R.id.card_list);
		// set creator
		listView.setMenuCreator(creator);

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index is the position of the tapped item inside the swipe menu; item 0 is
                // handled as delete.
                switch (index) {
                    case 0:// delete
						if (list.get(position).isAuthed()) {
							ToastUtils.showToast("无法删除授信时绑定的卡！",true);
						} else {
							deleteCard(position);
						}
                        break;
                }
                //return false : close the menu; true : not close the menu
                return false;
            }
        });
		// The list and adapter are created after the listeners are attached; this is fine because
		// those listeners only read the list when the user later interacts with a row.
		list=new ArrayList<CardBean>();
		adapter=new CardAdapter(list,BankCardActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// The prompt names the card by bank and tail number, and the confirm callback
				// repeats the same isAuthed check as the swipe menu.
				final CommitDialog commitDialog = new CommitDialog(BankCardActivity.this, metric.density,
						"取消", "删除", "温馨提示", "是否确认删除"
						+ list.get(position).getBankName() + "（尾号" + list.get(position).getCardNo() + "）"
						+ "银行卡?",
						new CommitDialog.OnClickCompleted() {
							@Override
							public void onSuccess() {
								if (list.get(position).isAuthed()) {
									ToastUtils.showToast("无法删除授信时绑定的卡！",true);
								} else {
									deleteCard(position);
								}
							}
						});
				commitDialog.show();
				return false;
			}
		});



	}

	private void initData() {

		// Both values are reread on every load and stored in fields, so deleteCard reuses the
		// userId from the latest load.
		token = new AccountPreferenceHelper().getToken();
		userId = new AccountPreferenceHelper().getUserId();

		showLoadingDialog();
		MineVolleyHandler.getInstance().getCardList(token, userId,
				new AbsHttpRequest.TaskCallBack() {
					@Override
					public <T> void callback(T t) {
						hideLoadingDialog();
						CardListBean cardListBean = (CardListBean) t;
						if (cardListBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
							// On a failed status or an empty result, the list that onResume
							// cleared stays empty and no message is shown.
							if(cardListBean.getList().size() > 0){
								list.addAll(cardListBean.getList());
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}
	
	
	private void deleteCard(final int position) {

		showLoadingDialog();
		// The position is captured when the request is made, and the same index is removed only if
		// the server reports success.
		MineVolleyHandler.getInstance().deleteCard(list.get(position), userId,
				new AbsHttpRequest.TaskCallBack() {
					@Override
					public <T> void callback(T t) {
						hideLoadingDialog();
						BaseBean baseBean = (BaseBean) t;
						if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
							list.remove(position);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_title_right_button:
			//右侧添加银行卡，直接跳转加卡界面
			Intent intent = new Intent(this, AddBankCardActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

}
