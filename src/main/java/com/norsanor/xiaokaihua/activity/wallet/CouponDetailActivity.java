/*
 * Shows one coupon passed in the "couponDetail" extra: its title, use condition, value, days left,
 * notice text and a logo chosen by coupon type. The notice starts as the layout defines it and
 * toggles open or shut when the title row is tapped. The use button sets the FINISH_COUPON_LIST
 * result code from CouponListActivity and closes this screen, and the list screen that opened it
 * checks that code to close as well.
 */
package com.norsanor.xiaokaihua.activity.wallet;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.wallet.CouponBean;
import com.norsanor.xiaokaihua.view.TitleView;

/**
 * 优惠券详情
 *
 */
public class CouponDetailActivity extends BaseActivity {

    private CouponBean.CouponEntry couponEntry;

    private Button btnExpense;
    private TextView tvCouponTitle,tvCouponDay,tvCouponContent,tvConditionValue,tvDiscountValue;
    private ImageView imgCouponLogo;
    /**
     * Tracks whether the notice is open; each tap on the title flips it and swaps the arrow icon.
     */
    private Boolean isExpansed = false;
    private TextView tvDiscount;
    private TitleView titleView;
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE
    };
    @Override
    public int initContentID() {
        return R.layout.activity_coupon_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        // The extra must be present and of this type, because initView reads its fields without
        // checks.
        couponEntry = (CouponBean.CouponEntry) getIntent().getSerializableExtra("couponDetail");
        initView();

    }
    private void initView(){
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(CouponDetailActivity.this);
        btnExpense = (Button) findViewById(R.id.btn_coupon_expense);
        btnExpense.setOnClickListener(this);
        tvDiscount = (TextView) findViewById(R.id.tv_coupon_discount);
        tvDiscount.setText(couponEntry.getTitle());
        tvConditionValue = (TextView) findViewById(R.id.tv_condition_value);
        tvConditionValue.setText(couponEntry.getUseCondition());
        tvDiscountValue = (TextView) findViewById(R.id.tv_discount_value);
        // Type "2" values are shown as a discount through formatValueInfo; every other type shows
        // the raw value text.
        if(couponEntry.getType().equals("2")){
            tvDiscountValue.setText(formatValueInfo(couponEntry.getValue()));
        }else{
            tvDiscountValue.setText(couponEntry.getValue());
        }

        tvCouponDay = (TextView) findViewById(R.id.tv_coupon_validity);
        // The prefix is 8 characters: four for the label, two spaces and two more, so the day
        // count starts at index 8.
        String validityText = "有效时间  还有"+couponEntry.getLeftDays() + "天过期";
        SpannableStringBuilder style = new SpannableStringBuilder(validityText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.coupon_past_color));
        // Colors indexes 0 to 5, the label and the first space.
        style.setSpan(foregroundColorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors just the day count in blue: with left days "12", indexes 8 to 10.
        style.setSpan(colorSpan,8,8+couponEntry.getLeftDays().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCouponDay.setText(style);
        tvCouponTitle = (TextView) findViewById(R.id.tv_coupon_title);
        tvCouponTitle.setOnClickListener(this);
        tvCouponContent = (TextView) findViewById(R.id.tv_coupon_content);
        tvCouponContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvCouponContent.setText(Html.fromHtml(couponEntry.getNotice()));
        imgCouponLogo = (ImageView) findViewById(R.id.img_coupon_logo);
        // Type "1" gets the free-ticket icon; every other type gets the generic coupon icon.
        if(couponEntry.getType().equals("1")){
            imgCouponLogo.setImageResource(R.drawable.ic_detailed_freeticketsicon);
        }else{
            imgCouponLogo.setImageResource(R.drawable.ic_detailed_couponicon);
        }
    }

    /**
     * 把折扣转化为几折
     */
    private String formatValueInfo(String value){
        String formatValue ="";
        if(!TextUtils.isEmpty(value)){
            // Divides the value by 10. For "85" this gives "8.5", which becomes "8.5折". For "80"
            // it gives "8.0", which ends in "0", so the last two characters are cut, giving "8折".
            // An empty or null value returns an empty string.
            formatValue = Float.parseFloat(value)/10+"";
            if(formatValue.endsWith("0")){
                formatValue = formatValue.substring(0,formatValue.length()-2)+"折";
            }else {
                formatValue = formatValue +"折";
            }

        }
        return formatValue;

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.tv_coupon_title){
            isExpansed = !isExpansed ;
            if(isExpansed){
                Drawable drawable= getResources().getDrawable(R.drawable.ic_detailed_open);
                // Bounds must be set by hand, because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws nothing without them.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvCouponTitle.setCompoundDrawables(null, null, drawable, null);
                tvCouponContent.setVisibility(View.VISIBLE);
            }else{
                Drawable drawable= getResources().getDrawable(R.drawable.ic_detailed_stop);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvCouponTitle.setCompoundDrawables(null, null, drawable, null);
                tvCouponContent.setVisibility(View.GONE);
            }
        }else if(v.getId()==R.id.btn_coupon_expense){
            // Sets the result code, not a request code, because the list screen's onActivityResult
            // compares resultCode before it closes itself too.
            setResult(CouponListActivity.FINISH_COUPON_LIST);
            finish();
        }
    }
}
