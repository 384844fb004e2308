/*
 * Scans a QR code through the inherited capture screen, turns the decoded text into a three-part
 * array, and asks the server for that store's discount details. Decoding hands off to
 * requestDiscountInfos, which checks the array and then either opens CreditPayInfosActivity or
 * restarts the camera preview after two seconds. When that info screen returns RESULT_OK, this
 * screen also returns RESULT_OK and closes, so success passes up to whoever started the scan.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.cards.DiscountBean;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

/**
 * Description:凭证扫码界面
 * 
 */

public class CreditPayScanActivity extends CaptureActivity {
	/**
	 * Request code for CreditPayInfosActivity; onActivityResult matches it to pass success back
	 * up.
	 */
	private final int REQUEST_CODE_SUCCESS = 265;  //成功

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_scan_pay);
		initView();
	}
	
	private void initView() {
		TitleView titleView = (TitleView)findViewById(R.id.title_view);
		titleView.mLeftBackTv.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The title's back text, wired in initView, closes the scanner without setting a result.
		case R.id.tv_title_left_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleDecode(Result rawResult) {
		super.handleDecode(rawResult);
		requestDiscountInfos(rawResult.getText());
	}

	private void requestDiscountInfos(final String scanInfos) {
		showLoadingDialog();
		// filterStringInfo rebuilds an http code into three parts starting with "xiaokaihua", and
		// a failed parse gives an empty array, so the length check below rejects both bad URLs and
		// short text.
		final String[] arr = filterStringInfo(scanInfos);
		
		//确保二维码有效性
		if (arr.length > 2 && (scanInfos.startsWith("xiaokaihua") || scanInfos.startsWith("http"))) {
			// Index 2 goes as the first argument and index 1 as the second; this order must stay
			// in step with how filterStringInfo fills the array.
			CardsVolleyHandler.getInstance().discountInfos(arr[2], arr[1], new AbsHttpRequest.TaskCallBack() {

				@Override
				public <T> void callback(T response) {
					hideLoadingDialog();
					DiscountBean bean = (DiscountBean) response;
					if (bean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
						CreditPayInfosActivity.startCreditPayInfosActivity(CreditPayScanActivity.this, bean, arr[1], arr[2], REQUEST_CODE_SUCCESS);
					} else {
						// A rejected response restarts the preview so the user can scan again.
						restartPreviewAfterDelay(2000L);
					}
				}
			});
		}else {
			// The toast and dialog hiding wait the same 2000 ms as the preview restart, so the
			// loading dialog stays up until scanning resumes.
			JiXinwangApplication.getInstance().getHander().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ToastUtils.showToast(R.string.credit_scan_error, false);
					hideLoadingDialog();
				}
			}, 2000); 
			restartPreviewAfterDelay(2000L);
		}
	}
	/**
	 * 获取id行 andflag标志  
	 */
	private String[] filterStringInfo(String scanInfos) {
		String[] arr;
		if (scanInfos.startsWith("http")) {
			int index = scanInfos.indexOf("shop");
			if (index < 0) {
				return new String[0];
			}
			String bodyStr = scanInfos.substring(index);
			arr = bodyStr.split("&");
			if (arr.length < 2) {
				return new String[0];
			}
			
			String[] infos = new String[3];
			infos[0] = "xiaokaihua";
			int underIndex = arr[0].indexOf("=");
			infos[2] = arr[0].substring(underIndex + 1);
			int underIndex2 = arr[1].indexOf("=");
			infos[1] = arr[1].substring(underIndex2 + 1);
			arr = infos;
		}else {
			// Other text is split on "&" unchanged, so "xiaokaihua&A&B" puts A at index 1 and B at
			// index 2.
			arr = scanInfos.split("&");
			if (arr.length > 1 && scanInfos.startsWith("xiaokaihua")) {
			}
		}
		
		return arr;
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and non-OK results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SUCCESS:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

}
