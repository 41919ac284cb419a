/*
 * Shows one distribution order's details and lets the current user sign for it by handwritten
 * signature. On creation it inflates a footer of order fields, fetches the order by the ORDER_ID
 * extra, fills the footer and product list, and picks which sign controls to show from the user
 * role and the status and sign-flag extras. Tapping the sign button opens QmActivity tagged
 * "OrderDetailDsdActivity". A QmEvent carrying the same tag brings back the signature image, which
 * is uploaded. Its returned URL is then posted with the order id to the sign API, after which the
 * UI changes to signed and QmCheckActivity opens.
 */
package com.evrabex.kelego_olympic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.adapter.OdpOrderDetailAdapter;
import com.evrabex.kelego_olympic.enumm.UserRole;
import com.evrabex.kelego_olympic.event.QmEvent;
import com.evrabex.kelego_olympic.fragment.OrderListFragment;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.OdpOrderDetailEntity;
import com.evrabex.ysy_android.lib.AppContext;
import com.evrabex.ysy_android.lib.network.resp.BaseEntity;
import com.evrabex.ysy_android.lib.network.resp.UploadEntity;
import com.evrabex.ysy_android.lib.network.retrofit.MyRetrfitCallback;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.utils.UiUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the footer views filled by initData and updated again after a successful signature, plus
 * the last fetched order response.
 */
public class OrderDetailDsdActivity extends BaseActivityWrapper implements View.OnClickListener{

    /**
     * Intent extra keys read by this screen; status, sign flags, type and sign URL come from the
     * caller rather than from the detail response, so a caller that leaves them out gets the
     * hidden or waiting states.
     */
    public static final String ORDER_ID = "OrderDetailDsdActivity_ORDER_ID";
    public static final String ORDER_STATUS = "OrderDetailDsdActivity_ORDER_STATUS";
    public static final String ORDER_IS_SIGN = "OrderDetailDsdActivity_ORDER_IS_SIGN";
    public static final String ORDER_IS_CLERK_SIGN = "OrderDetailDsdActivity_ORDER_IS_CLERK_SIGN";
    public static final String ORDER_TYPE = "OrderDetailDsdActivity_ORDER_TYPE";
    public static final String ORDER_SIGN_URL = "OrderDetailDsdActivity_ORDER_SIGN_URL";
    public static final String ORDER_SOURCE = "OrderDetailDsdActivity_ORDER_SOURCE";

    private ListView proList;
    private View freesView;
    private View footerView;
    private LinearLayout freesLayout;
    private TextView tvOrderId;
    private TextView tvOrderTime;
    private TextView tvShAddress;
    private TextView tvShTime;
    private TextView statusTv;
    private TextView remarkTv;
    private TextView kpjTv;
    private TextView hbzkTv;
    private TextView pxyjTv;
    private TextView ddjeTv;
    private TextView dwTv;
    private TextView tvOrderSignAction;
    private TextView tvSignStatus;
    private TextView tvCheckSignDetail;
    private LinearLayout llSignStatus;
    private OdpOrderDetailEntity mOrderEntity;
    private String picUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_dsd);
        setActionBarTitle("订单详情");

        // Registered here and unregistered in onDestroy, so the QmEvent posted while the signature
        // screen sits on top still reaches this instance.
        EventBus.getDefault().register(this);

        // Inflated with no parent and added to the list later in initData, so the views found
        // below are not on screen until the detail request succeeds.
        footerView = LayoutInflater.from(this).inflate(R.layout.fragment_odp_order_detail_footer, null);

        proList = findViewById(R.id.fragment_odp_order_detail_list);
        freesLayout = footerView.findViewById(R.id.fragment_odp_order_detail_footer_order_frees_layout);
        freesView = footerView.findViewById(R.id.fragment_odp_order_detail_footer_order_frees_view);
        tvOrderId = footerView.findViewById(R.id.fragment_odp_order_detail_footer_order_id);
        tvOrderTime = footerView.findViewById(R.id.fragment_odp_order_detail_footer_order_time);
        tvShAddress = footerView.findViewById(R.id.fragment_odp_order_detail_footer_sh_address);
        tvShTime = footerView.findViewById(R.id.fragment_odp_order_detail_footer_sh_time);
        statusTv = footerView.findViewById(R.id.fragment_odp_order_detail_footer_status);
        remarkTv = footerView.findViewById(R.id.fragment_odp_order_detail_footer_remark);
        kpjTv = footerView.findViewById(R.id.fragment_odp_order_detail_footer_kpj);
        hbzkTv = footerView.findViewById(R.id.fragment_odp_order_detail_footer_hbzk);
        pxyjTv = footerView.findViewById(R.id.fragment_odp_order_detail_footer_pxyj);
        ddjeTv = footerView.findViewById(R.id.fragment_odp_order_detail_footer_ddje);
        dwTv = footerView.findViewById(R.id.fragment_odp_order_detail_footer_dw);

        tvOrderSignAction = footerView.findViewById(R.id.tv_order_sign_action);

        llSignStatus = footerView.findViewById(R.id.ll_sign_status);
        tvCheckSignDetail = footerView.findViewById(R.id.tv_check_order_sign_detail);
        tvSignStatus = footerView.findViewById(R.id.tv_sign_status);

        // Started before the click listeners are set; the response arrives asynchronously, so the
        // listeners are always in place by the time the footer is shown.
        requestOrderDetail();

        /**
         * 签收与查看签收详情按钮事件
         */
        tvOrderSignAction.setOnClickListener(this);
        tvCheckSignDetail.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** 签名完成后上传签名图片 */
    @Subscribe
    public void onEvent(QmEvent event){
        if(TextUtils.equals(event.getTarget(),"OrderDetailDsdActivity")){
            File file = event.getFile();
            if(null != file){
                requestNetworkUpPic(file);
            }
        }
    }

    /**
     * First half of signing: uploads the image and, on success, hands the returned full URL to
     * requestOrderSign; on failure the chain stops with a message and nothing is signed.
     */
    private void requestNetworkUpPic(File file){

        setProgressShown(true);

        Map<String, RequestBody> params = new HashMap<>();


        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"),file);//这里将file 变为请求体文本
        // The map key carries the filename inside it, so the generated form-data header names the
        // part "file" and gives it the file's name, which a plain key could not express.
        params.put("file\"; filename=\"" + file.getName(), requestBody);//这里其实就是一个formData请求，key就是形参，后面就是文件

        RetrfitUtil.getRetrfitInstance(getActivity())
                .create(API.ApiImgUpload.class)
                .myUpload(params)
                .enqueue(new MyRetrfitCallback<UploadEntity>(getActivity()) {

                    @Override
                    public void onApiSuccess(UploadEntity uploadEntity) {
                        setProgressShown(false);
                        requestOrderSign(uploadEntity.data.fullUrl);
                    }

                    @Override
                    public void onApiOrHttpFailure(int code, String msg) {
                        setProgressShown(false);
                        UiUtils.showCrouton(getActivity(),"error==>"+msg+"图片上传中断");
                    }
                });
    }

    //图片上传之后获取到url地址进行签名
    private void requestOrderSign(final String url){
        setProgressShown(true);

        Map<String,String> params = new HashMap<>();
        params.put("orderIds",getIntent().getStringExtra(ORDER_ID));
        params.put("signature",url);

        RetrfitUtil.getRetrfitInstance(getActivity())
                .create(API.ApiOrderSign.class)
                .getCall(params)
                .enqueue(new MyRetrfitCallback<BaseEntity>(getActivity()) {
                    @Override
                    public void onApiSuccess(BaseEntity mBaseEntity) {
                        setProgressShown(false);
                        UiUtils.showCrouton(getActivity(), mBaseEntity.message);
                        EventBus.getDefault().post(OrderListFragment.ORDER_REFRESH);

                        picUrl = url;

                        tvOrderSignAction.setVisibility(View.GONE);
                        llSignStatus.setVisibility(View.VISIBLE);

                        // Matches the order initData relies on: a clerk signing leaves the order
                        // waiting for the venue manager, while any other role signing completes
                        // it.
                        if(TextUtils.equals(AppContext.getInstance().getUserRole(), UserRole.CLERK.toString())) {
                            tvSignStatus.setText("待场馆经理签收");
                        }else{
                            tvSignStatus.setText("售点和场馆均已签收");
                        }

                        Intent intent = new Intent(getActivity(), QmCheckActivity.class);
                        intent.putExtra("orderId",getIntent().getStringExtra(ORDER_ID));
                        startActivity(intent);
                    }

                    @Override
                    public void onApiOrHttpFailure(int code, String msg) {
                        setProgressShown(false);
                        UiUtils.showCrouton(getActivity(), msg);
                    }
                });
    }

    // 获取订单详情网络数据
    private void requestOrderDetail() {

        setProgressShown(true);

        Map<String,String> params = new HashMap<>();
        params.put("orderId",getIntent().getStringExtra(ORDER_ID));
        RetrfitUtil.getRetrfitInstance(getActivity())
                .create(API.ApiDsdOrderDetail.class)
                .getCall(params)
                .enqueue(new MyRetrfitCallback<OdpOrderDetailEntity>(getActivity()) {
                    @Override
                    public void onApiSuccess(OdpOrderDetailEntity odpOrderDetailEntity) {
                        setProgressShown(false);
                        mOrderEntity = odpOrderDetailEntity;
                        if (odpOrderDetailEntity.data != null) {
                            initData(odpOrderDetailEntity.data);
                        }
                    }

                    @Override
                    public void onApiOrHttpFailure(int code, String msg) {
                        setProgressShown(false);
                        UiUtils.showCrouton(getActivity(), msg);
                    }
                });
    }

    /**
     * Fills the footer, attaches it and the product adapter to the list, then sets the sign
     * controls.
     */
    private void initData(OdpOrderDetailEntity.OdpOrderDetail odpOrderDetail) {

        // Each free item adds one inflated row; with a null or empty list both the rows container
        // and its companion view are hidden.
        if (odpOrderDetail.frees != null && odpOrderDetail.frees.size() > 0) {
            freesLayout.setVisibility(View.VISIBLE);
            freesView.setVisibility(View.VISIBLE);
            for (int i = 0; i < odpOrderDetail.frees.size(); i++) {
                View child = createFreeView(odpOrderDetail.frees.get(i));
                freesLayout.addView(child);
            }
        } else {
            freesLayout.setVisibility(View.GONE);
            freesView.setVisibility(View.GONE);
        }

        tvOrderId.setText(odpOrderDetail.id);
        tvOrderTime.setText(odpOrderDetail.subTime);
        tvShAddress.setText(odpOrderDetail.address);
        tvShTime.setText(odpOrderDetail.deliveryTime);
        statusTv.setText(odpOrderDetail.status);
        remarkTv.setText(odpOrderDetail.remark);

        // Price fields are set only when non-empty, so a missing value keeps whatever text the
        // layout defines instead of blanking it.
        if(!TextUtils.isEmpty(odpOrderDetail.kpprice)){
            kpjTv.setText(odpOrderDetail.kpprice);
        }

        if(!TextUtils.isEmpty(odpOrderDetail.hbprice)){
            hbzkTv.setText(odpOrderDetail.hbprice);
        }

        if(!TextUtils.isEmpty(odpOrderDetail.pxyjprice)){
            pxyjTv.setText(odpOrderDetail.pxyjprice);
        }

        if(!TextUtils.isEmpty(odpOrderDetail.ordprice)) {
            // Only the order amount gets a currency sign, e.g. "120.00" shows as "¥120.00".
            ddjeTv.setText("¥" + odpOrderDetail.ordprice);
        }

        dwTv.setText(odpOrderDetail.tonnage);

        // The footer is added before setAdapter, the order ListView requires on older platform
        // versions.
        proList.addFooterView(footerView);

        OdpOrderDetailAdapter odpOrderDetailAdapter = new OdpOrderDetailAdapter(getActivity(), odpOrderDetail.details);
        proList.setAdapter(odpOrderDetailAdapter);

        // The sign UI applies only for order status "PSZ" or "YWC"; any other status hides both
        // the button and the status row. ORDER_IS_CLERK_SIGN "1" means the clerk has signed and
        // ORDER_IS_SIGN "1" means the second signature is in. So a clerk gets the button only when
        // neither has signed, and any other role only when the clerk has signed but the order is
        // not yet fully signed.
        if(TextUtils.equals(AppContext.getInstance().getUserRole(), UserRole.CLERK.toString())){
            if(TextUtils.equals("PSZ",getIntent().getStringExtra(ORDER_STATUS)) || TextUtils.equals("YWC",getIntent().getStringExtra(ORDER_STATUS))){
                // ORDER_IS_SIGN "1" without the clerk flag is treated as inconsistent: a message
                // is shown and visibilities stay as the layout sets them.
                if(TextUtils.equals("1",getIntent().getStringExtra(ORDER_IS_SIGN))){
                    if(TextUtils.equals("1",getIntent().getStringExtra(ORDER_IS_CLERK_SIGN))){
                        tvOrderSignAction.setVisibility(View.GONE);
                        llSignStatus.setVisibility(View.VISIBLE);
                        tvSignStatus.setText("售点和场馆均已签收");
                    }else{
                        UiUtils.showCrouton(getActivity(), "签名状态错误");
                    }
                }else{
                    if(TextUtils.equals("1",getIntent().getStringExtra(ORDER_IS_CLERK_SIGN))){
                        tvOrderSignAction.setVisibility(View.GONE);
                        llSignStatus.setVisibility(View.VISIBLE);
                        tvSignStatus.setText("待场馆经理签收");
                    }else{
                        tvOrderSignAction.setVisibility(View.VISIBLE);
                        llSignStatus.setVisibility(View.VISIBLE);
                        tvSignStatus.setText("等待售点负责人签收");
                    }
                }
            } else {//其他状态隐藏
                tvOrderSignAction.setVisibility(View.GONE);
                llSignStatus.setVisibility(View.GONE);
            }
        }else{
            if(TextUtils.equals("PSZ",getIntent().getStringExtra(ORDER_STATUS)) || TextUtils.equals("YWC",getIntent().getStringExtra(ORDER_STATUS))){
                if(TextUtils.equals("1",getIntent().getStringExtra(ORDER_IS_SIGN))){
                    if(TextUtils.equals("1",getIntent().getStringExtra(ORDER_IS_CLERK_SIGN))){
                        tvOrderSignAction.setVisibility(View.GONE);
                        llSignStatus.setVisibility(View.VISIBLE);
                        tvSignStatus.setText("售点和场馆均已签收");
                    }else{
                        UiUtils.showCrouton(getActivity(), "签名状态错误");
                    }
                }else{
                    if(TextUtils.equals("1",getIntent().getStringExtra(ORDER_IS_CLERK_SIGN))){
                        tvOrderSignAction.setVisibility(View.VISIBLE);
                        llSignStatus.setVisibility(View.VISIBLE);
                        tvSignStatus.setText("待场馆经理签收");
                    }else{
                        tvOrderSignAction.setVisibility(View.GONE);
                        llSignStatus.setVisibility(View.VISIBLE);
                        tvSignStatus.setText("等待售点负责人签收");
                    }
                }
            } else {//其他状态隐藏
                tvOrderSignAction.setVisibility(View.GONE);
                llSignStatus.setVisibility(View.GONE);
            }
        }

        picUrl = getIntent().getStringExtra(ORDER_SIGN_URL);
    }

    /**
     * Builds one free-item row; a "jszk" type is labelled as a gift and every other type,
     * including null, as a deferred reward.
     */
    private View createFreeView(OdpOrderDetailEntity.OdpOrderDetail.Free free) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_odp_order_frees_layout, null);
        TextView statusTv = view.findViewById(R.id.list_item_odp_order_frees_layout_status);
        TextView titleTv = view.findViewById(R.id.list_item_odp_order_frees_layout_title);
        TextView priceTv = view.findViewById(R.id.list_item_odp_order_frees_layout_price);

        if (TextUtils.equals("jszk", free.tpType)) {
            statusTv.setText("赠品");
        } else {
            statusTv.setText("后补奖励");
        }
        titleTv.setText(free.title);
        priceTv.setText(free.price);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Both buttons live in the footer, so clicks arrive only after initData has attached it.
        switch (view.getId()) {
            case R.id.tv_order_sign_action:
                goToSign();
                break;
            case R.id.tv_check_order_sign_detail:
                Intent intent = new Intent(this,QmCheckActivity.class);
                intent.putExtra("orderId",getIntent().getStringExtra(ORDER_ID));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The "from" extra must stay equal to the target checked in onEvent, or the returned signature
     * is ignored.
     */
    private void goToSign(){
        Intent intent = new Intent(this,QmActivity.class);
        intent.putExtra("from","OrderDetailDsdActivity");
        intent.putExtra("orderId",getIntent().getStringExtra(ORDER_ID));
        intent.putExtra("orderType",getIntent().getStringExtra(ORDER_TYPE));
        startActivity(intent);
    }
}
