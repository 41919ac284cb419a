/*
 * Shows an order summary screen: totals fetched from the order-summary API, plus a list that
 * switches between per-sale-point rows and a single venue row. init wires the views and listeners,
 * lazyLoad sends the first request, and later requests come from pull-to-refresh, the query button
 * or the reset button. The selected date range (timeStartStr/timeEndStr) and the current tab
 * (mType) are fields shared by the picker callback, requestData and the row click handlers.
 * mEntity keeps the last successful response so that switching tabs can rebuild the list without a
 * new request. Tapping a row opens a web page whose URL carries the same date range.
 */
package com.evrabex.kelego_olympic.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.activity.CommonWebActivity;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.OrderSumRespEntity;
import com.evrabex.ysy_android.lib.AppContext;
import com.evrabex.ysy_android.lib.network.Protocol;
import com.evrabex.ysy_android.lib.network.retrofit.MyRetrfitCallback;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.ui.LazyLoadFragment;
import com.evrabex.ysy_android.lib.utils.DateUtils;
import com.evrabex.ysy_android.lib.utils.UiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabGoodsOrderSumFragment extends LazyLoadFragment implements View.OnClickListener {

    private TextView tvTimeStart;
    private TextView tvTimeFinish;
    private TextView tvNumLeft;
    private TextView tvNumRight;
    private TextView tvSalePointSumSwitch;
    private TextView tvStadiumSumSwitch;
    /**
     * Last successful response; it stays null until the first request succeeds, which the tab
     * switch cases check before reading it.
     */
    private OrderSumRespEntity mEntity;
    private SmartRefreshLayout refreshLayout;
    /**
     * Chooses which list the bottom ListView shows: "SALE_POINT" for per-point rows or "STADIUM"
     * for the venue row. In requestData any value other than "SALE_POINT" takes the venue branch.
     */
    private String mType = "SALE_POINT";
    /**
     * Selected dates as yyyy-MM-dd text. They are null before any pick and empty after a reset,
     * and they reach the API and the web URLs only when non-empty.
     */
    private String timeStartStr;
    private String timeEndStr;
    /**
     * Parsed form of the start date, used only to check the order of the two dates before a query;
     * 0 when unset or after a reset.
     */
    private long startTimeLong;
    private ListView lvBottomPoints;
    private long endTimeLong;

    public void onFragmentSelected() {

    }

    @Override
    protected int setContentView() {
        return R.layout.tab_fragment_order_sum_layout;
    }

    @Override
    protected void init() {
        // The back button is hidden and a fixed title is set on the shared action bar.
        rootView.findViewById(R.id.action_bar_back).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.action_bar_title)).setText("订单汇总");
        rootView.findViewById(R.id.tv_time_query_action).setOnClickListener(this);

        tvTimeStart = rootView.findViewById(R.id.tv_time_start);
        tvTimeFinish = rootView.findViewById(R.id.tv_time_finish);
        tvTimeStart.setOnClickListener(this);
        tvTimeFinish.setOnClickListener(this);
        tvNumLeft = rootView.findViewById(R.id.tv_num_left);
        tvNumRight = rootView.findViewById(R.id.tv_num_right);
        tvSalePointSumSwitch = rootView.findViewById(R.id.tv_sale_point_sum_switch);
        tvStadiumSumSwitch = rootView.findViewById(R.id.tv_stadium_sum_switch);
        tvSalePointSumSwitch.setOnClickListener(this);
        tvStadiumSumSwitch.setOnClickListener(this);

        lvBottomPoints = rootView.findViewById(R.id.lv_bottom_points);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled, because the whole summary arrives in one response and
        // there is nothing to page.
        refreshLayout.setEnableLoadMore(false);
        // Starts on the sale-point tab, so mType and the highlight colors agree each time init
        // runs.
        mType = "SALE_POINT";
        tvSalePointSumSwitch.setTextColor(getResources().getColor(R.color.main_color_submit_red));
        tvStadiumSumSwitch.setTextColor(getResources().getColor(R.color.comment_text_color));
        tvNumLeft.setText("");
        tvNumRight.setText("");
        // Pull-to-refresh repeats the request with whatever range is currently stored, including
        // no range at all.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestData();
            }
        });

        // Reset restores the placeholder labels, clears the stored range and reloads. With empty
        // strings, requestData omits both date parameters.
        rootView.findViewById(R.id.tv_time_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTimeStart.setText("请选择开始日期");
                tvTimeFinish.setText("请选择结束日期");
                startTimeLong = 0;
                endTimeLong = 0;
                timeStartStr = "";
                timeEndStr = "";
                requestData();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // The first load sends no date parameters because no range has been picked yet.
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_start: {
                showTimePicker("START");
                break;
            }
            case R.id.tv_time_finish: {
                showTimePicker("END");
                break;
            }
            case R.id.tv_time_query_action: {
                // The checks run in order: start picked, end picked, then start not after end.
                // Only a start strictly later than the end is rejected, so picking the same day
                // for both passes.
                if (TextUtils.isEmpty(timeStartStr)) {
                    UiUtils.showCrouton(getActivity(), "请选择开始时间");
                    return;
                } else if (TextUtils.isEmpty(timeEndStr)) {
                    UiUtils.showCrouton(getActivity(), "请选择结束时间");
                    return;
                } else if (startTimeLong > endTimeLong) {
                    UiUtils.showCrouton(getActivity(), "结束时间需要大于开始时间");
                    return;
                }
                requestData();
                break;
            }
            // Switching tabs only rebuilds the adapter from the stored mEntity and never sends a
            // new request.
            case R.id.tv_sale_point_sum_switch: {
                mType = "SALE_POINT";
                tvSalePointSumSwitch.setTextColor(getResources().getColor(R.color.main_color_submit_red));
                tvStadiumSumSwitch.setTextColor(getResources().getColor(R.color.comment_text_color));
                // No data loaded yet; the list is filled once the request succeeds
                if (mEntity == null) {
                    break;
                }
                BottomListSalePointPointsAdapter adapter = new BottomListSalePointPointsAdapter(getActivity(),
                        mEntity.data.point);
                lvBottomPoints.setAdapter(adapter);
                if (mEntity.data.point == null || mEntity.data.point.size() == 0) {
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                }
                break;
            }
            case R.id.tv_stadium_sum_switch: {
                mType = "STADIUM";
                tvSalePointSumSwitch.setTextColor(getResources().getColor(R.color.comment_text_color));
                tvStadiumSumSwitch.setTextColor(getResources().getColor(R.color.main_color_submit_red));
                // No data loaded yet; the list is filled once the request succeeds
                if (mEntity == null) {
                    break;
                }
                // The venue tab uses the one-element venueList that requestData builds from the
                // response.
                BottomListPointsAdapter adapter = new BottomListPointsAdapter(getActivity(), mEntity.data.venueList);
                lvBottomPoints.setAdapter(adapter);
                if (mEntity.data.venueList == null || mEntity.data.venueList.size() == 0) {
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                }
                break;
            }
            default: {

            }
        }
    }

    /**
     * A type of "START" writes the start label, text and long; any other value writes the end
     * fields.
     */
    private void showTimePicker(String type) {
        Calendar startDate = Calendar.getInstance();
        // The selectable range runs from two years before now up to now, and the picker opens on
        // today.
        startDate.add(Calendar.YEAR, -2);
        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        TimePickerBuilder picker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Log.i("TimePickerView", "LongTime   " + date.getTime());
                // Formatting drops the time of day, so the stored text and the value parsed back
                // from it both stand for the whole day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (TextUtils.equals("START", type)) {
                    tvTimeStart.setText(sdf.format(date));
                    timeStartStr = sdf.format(date);
                    // If parsing fails, the label and text still update but startTimeLong keeps
                    // its earlier value.
                    try {
                        startTimeLong = DateUtils.stringToLong(timeStartStr, "yyyy-MM-dd");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    tvTimeFinish.setText(sdf.format(date));
                    timeEndStr = sdf.format(date);
                    try {
                        // If parsing fails, endTimeLong likewise keeps its earlier value while the
                        // end text changes.
                        endTimeLong = DateUtils.stringToLong(timeEndStr, "yyyy-MM-dd");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The boolean array turns on the year, month and day columns and hides hour, minute and
        // second.
        picker.setType(new boolean[]{true, true, true, false, false, false}).setDate(cal)
                .setRangDate(startDate, Calendar.getInstance()).build().show();
    }

    private void requestData() {
        // Progress stays shown until one of the two callbacks hides it.
        setProgressShown(true);
        Map<String, String> param = new HashMap<String, String>();
        // Both dates must be present for either to be sent. A half-filled range, which is possible
        // from pull-to-refresh, is dropped and the request goes out with no date filter.
        if (!TextUtils.isEmpty(timeStartStr) && !TextUtils.isEmpty(timeEndStr)) {
            param.put("startTime", timeStartStr);
            param.put("endTime", timeEndStr);
        }
        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiOrderSummary.class).getCall(param)
                .enqueue(new MyRetrfitCallback<OrderSumRespEntity>(getActivity()) {
                    @Override
                    public void onApiSuccess(OrderSumRespEntity entity) {
                        setProgressShown(false);
                        // The response is stored before the list is built so that later tab
                        // switches can reuse it.
                        mEntity = entity;
                        // The refresh spinner is stopped on both success and failure so that
                        // pull-to-refresh never stays stuck.
                        refreshLayout.finishRefresh();
                        // The header counters show pointNum and managerNum from the response, each
                        // followed by the order unit suffix.
                        tvNumLeft.setText(entity.data.pointNum + "单");
                        tvNumRight.setText(entity.data.managerNum + "单");
                        // The response carries a single venue object, so it is wrapped in a new
                        // list to reuse the list adapter. This replaces any venueList already in
                        // the response, and after any success the list holds exactly one entry.
                        entity.data.venueList = new ArrayList<>();
                        entity.data.venueList.add(entity.data.venue);

                        // Rebuilds the list for whichever tab is selected right now. The branches
                        // match the tab switch cases in onClick, including the empty-state toggle
                        // on tv_no_data.
                        if (TextUtils.equals(mType, "SALE_POINT")) {
                            BottomListSalePointPointsAdapter adapter = new BottomListSalePointPointsAdapter(
                                    getActivity(), entity.data.point);
                            lvBottomPoints.setAdapter(adapter);
                            if (entity.data.point == null || entity.data.point.size() == 0) {
                                rootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                            } else {
                                rootView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                            }
                        } else {
                            BottomListPointsAdapter adapter = new BottomListPointsAdapter(getActivity(),
                                    entity.data.venueList);
                            lvBottomPoints.setAdapter(adapter);
                            if (entity.data.venueList == null || entity.data.venueList.size() == 0) {
                                rootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                            } else {
                                rootView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onApiOrHttpFailure(int apiStatusCode, String apiMsg) {
                        // On failure, mEntity and the current list keep their previous contents;
                        // only progress and the spinner are stopped and the server message is
                        // shown.
                        setProgressShown(false);
                        refreshLayout.finishRefresh();
                        UiUtils.showCrouton(getActivity(), apiMsg);
                    }
                });
    }

    /**
     * Binds venue rows for the stadium tab, with each row titled by venueName.
     */
    private class BottomListPointsAdapter extends BaseAdapter {

        private Activity activity;
        private List<OrderSumRespEntity.DataBean.VenueBean> dataList;
        private final LayoutInflater mInflater;

        public BottomListPointsAdapter(Activity activity, List<OrderSumRespEntity.DataBean.VenueBean> dataList) {
            this.activity = activity;
            this.dataList = dataList;
            mInflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so an adapter built from a missing list shows no rows.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row's data; the bindings here read
            // dataList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A fresh row inflates the layout and caches its two TextViews in the view tag, and a
            // recycled row takes them back from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order_sum_list_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvTitle = convertView.findViewById(R.id.tv_sale_point_type);
                viewHolder.tvContent = convertView.findViewById(R.id.tv_all_content);
                convertView.setTag(viewHolder); // 将ViewHolder存储在View中
            } else {
                viewHolder = (ViewHolder) convertView.getTag(); // 重获取ViewHolder
            }

            viewHolder.tvTitle.setText(dataList.get(position).venueName);
            // Five lines per row: total orders, awaiting the point manager, awaiting the venue
            // manager, completed, and total amount.
            viewHolder.tvContent.setText("订单总量 "+dataList.get(position).orderNum+" 单\n" +
                    "待售点负责人签收订单 "+dataList.get(position).pointNum+" 单\n" +
                    "待场馆经理签收订单 "+dataList.get(position).managerNum+" 单\n" +
                    "已完成签收订单 "+dataList.get(position).completed+" 单\n" +
                    "订单总金额 "+dataList.get(position).amount+" 元");

            // The listener is reset on every bind because a recycled row may last have been bound
            // to another position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent webIntent = new Intent(getActivity(),
                            CommonWebActivity.class);
                    webIntent.putExtra(CommonWebActivity.ACTIVITY_TITLE_NAME, "场馆统计详情");
                    // The URL carries the current user id, type=VENUE and the stored dates, with
                    // empty values for any unset date, so the detail page uses the same range as
                    // the summary.
                    webIntent.putExtra(CommonWebActivity.KEY_WEBVIEW_URL,Protocol.generateUrl("/api/cola/app/olympics/common/toStatistics?userId=")+ AppContext.getInstance().getUserId()+"&type=VENUE"+"&endTime="+(TextUtils.isEmpty(timeEndStr)?"":timeEndStr)+"&startTime="+(TextUtils.isEmpty(timeStartStr)?"":timeStartStr));
                    UiUtils.startActivity(getActivity(), webIntent);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView tvTitle;
            TextView tvContent;
        }
    }

    /**
     * Same layout, holder and text as BottomListPointsAdapter, but for sale-point rows titled by
     * customerName.
     */
    private class BottomListSalePointPointsAdapter extends BaseAdapter {

        private Activity activity;
        private List<OrderSumRespEntity.DataBean.PointBean> dataList;
        private final LayoutInflater mInflater;

        public BottomListSalePointPointsAdapter(Activity activity, List<OrderSumRespEntity.DataBean.PointBean> dataList) {
            this.activity = activity;
            this.dataList = dataList;
            mInflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // A null list again counts as empty, which matches the empty-state check in the
            // callers.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order_sum_list_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvTitle = convertView.findViewById(R.id.tv_sale_point_type);
                viewHolder.tvContent = convertView.findViewById(R.id.tv_all_content);
                convertView.setTag(viewHolder); // 将ViewHolder存储在View中
            } else {
                viewHolder = (ViewHolder) convertView.getTag(); // 重获取ViewHolder
            }

            // The title is the sale point's customerName, and the five summary lines follow the
            // same format as the venue rows.
            viewHolder.tvTitle.setText(dataList.get(position).customerName);
            viewHolder.tvContent.setText("订单总量 "+dataList.get(position).orderNum+" 单\n" +
                    "待售点负责人签收订单 "+dataList.get(position).pointNum+" 单\n" +
                    "待场馆经理签收订单 "+dataList.get(position).managerNum+" 单\n" +
                    "已完成签收订单 "+dataList.get(position).completed+" 单\n" +
                    "订单总金额 "+dataList.get(position).amount+" 元");

            // The listener is rebound on each call so the captured position and customerId match
            // the row's current data.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent webIntent = new Intent(getActivity(),
                            CommonWebActivity.class);
                    webIntent.putExtra(CommonWebActivity.ACTIVITY_TITLE_NAME, "售点统计详情");
                    // The tapped row's customerId is added with type=POINT so the page shows that
                    // one sale point for the stored range.
                    webIntent.putExtra(CommonWebActivity.KEY_WEBVIEW_URL,Protocol.generateUrl("/api/cola/app/olympics/common/toStatistics?userId=")+ AppContext.getInstance().getUserId()+"&type=POINT"
                            +"&customerId="+dataList.get(position).customerId
                            +"&endTime="+(TextUtils.isEmpty(timeEndStr)?"":timeEndStr)
                            +"&startTime="+(TextUtils.isEmpty(timeStartStr)?"":timeStartStr));
                    UiUtils.startActivity(getActivity(), webIntent);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView tvTitle;
            TextView tvContent;
        }
    }
}
