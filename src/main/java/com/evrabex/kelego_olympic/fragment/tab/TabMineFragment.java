/*
 * Shows the "mine" tab: the stored user name, a logout action behind a confirmation dialog, and a
 * menu list. The menu list is fetched from the server and then extended with two fixed agreement
 * entries. dataList is shared by reference with the list adapter. requestMenus refills it in place
 * and notifies the adapter, and both the lazy load and pull-to-refresh call requestMenus. Tapping
 * a row dispatches on the row's key text to open sale points, check for updates, call support,
 * show the about page or open a bundled PDF.
 */
package com.evrabex.kelego_olympic.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.evrabex.kelego_olympic.KelegoApplication;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.activity.AboutUsActivity;
import com.evrabex.kelego_olympic.activity.LoginActivity;
import com.evrabex.kelego_olympic.activity.MySalePointListActivity;
import com.evrabex.kelego_olympic.activity.PDFDatabaseActivity;
import com.evrabex.kelego_olympic.biz.VersonUpdateChecker;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.MineMenusRespEntity;
import com.evrabex.ysy_android.lib.network.retrofit.MyRetrfitCallback;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.ui.LazyLoadFragment;
import com.evrabex.ysy_android.lib.utils.DialogUtil;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;
import com.evrabex.ysy_android.lib.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabMineFragment extends LazyLoadFragment {
    private TextView tvSalePointName;
    private ImageView rivHead;
    private ListView lvItems;
    private SmartRefreshLayout smartRefersh;

    /**
     * The adapter holds this same list instance. It must be changed in place (clear/addAll), not
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<MineMenusRespEntity.DataBean> dataList = new ArrayList<>();
    private MineMenuListAdapter adapter;


    @Override
    protected int setContentView() {
        return R.layout.tab_fragment_mine_layout;
    }

    @Override
    protected void init() {
        // add action_bar
        rootView.findViewById(R.id.action_bar_back).setVisibility(View.GONE);
        TextView tvTitle = rootView.findViewById(R.id.action_bar_title);
        tvTitle.setText("我的");

        rivHead = rootView.findViewById(R.id.riv_head);
        tvSalePointName = rootView.findViewById(R.id.tv_sale_point_name);
        // Read once in init with an empty-string default. Later menu refreshes do not update it.
        tvSalePointName.setText(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, ""));

        lvItems = rootView.findViewById(R.id.lv_menu_items);
        rootView.findViewById(R.id.tv_exit_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出账号弹出确认框
                DialogUtil.showDialogTwoBtnCallBack(getActivity(), "确定退出登录吗？", "确定", "取消", new DialogUtil.UiUtilsTwoBtnCallback() {
                    @Override
                    public void rightClickListener() {
                        //点击确定，跳转到登录页面
                        ((KelegoApplication) getActivity().getApplication()).clearAllAct();
                        PreferenceSettings.clearAllData(getActivity());
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void leftClickListener() {
                        //点击取消，留在当前页面
                    }
                });
            }
        });

        adapter = new MineMenuListAdapter(getActivity(), dataList);
        lvItems.setAdapter(adapter);

        smartRefersh = rootView.findViewById(R.id.smt_refresh_container);
        // Load-more is disabled, so the only gesture is pull-down refresh, which re-runs
        // requestMenus.
        smartRefersh.setEnableLoadMore(false);
        smartRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestMenus();
            }
        });

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is used directly as an index into dataList, since no header rows are added to
                // the list. Rows with an empty key are ignored. Other keys must exactly match one
                // of the literal labels below, and a key matching none of them does nothing.
                if (TextUtils.isEmpty(dataList.get(i).key)) {
                    return;
                }
                switch (dataList.get(i).key) {
                    case "我的售点":
                        Intent intent = new Intent(getActivity(), MySalePointListActivity.class);
                        startActivity(intent);
                        break;
                    case "版本更新":
                        // Only the checker is constructed here. Its onNext callback shows a notice
                        // through UiUtils.showCrouton.
                        new VersonUpdateChecker(getActivity(), new VersonUpdateChecker.OnNextCallback() {
                            @Override
                            public void onNext() {
                                UiUtils.showCrouton(getActivity(), "当前版本已是最新");
                            }
                        });
                        break;
                    case "联系客服":
                        //打开打电话页面
                        UiUtils.call1(getActivity(), dataList.get(i).value);
                        break;
                    case "关于我们":
                        Intent intent2 = new Intent(getActivity(), AboutUsActivity.class);
                        startActivity(intent2);
                        break;
                    case "隐私协议":
                        Intent intent3 = new Intent(getActivity(), PDFDatabaseActivity.class);
                        // Both agreement rows open PDFDatabaseActivity in asset-file mode. They
                        // differ only in the title and the PDF asset name.
                        intent3.putExtra(PDFDatabaseActivity.LOCAL_PATH, PDFDatabaseActivity.ASSET_FILE);
                        intent3.putExtra(PDFDatabaseActivity.TITLE, "隐私政策");
                        intent3.putExtra(PDFDatabaseActivity.ASSET_FILE_PATH, "kele_go_privacy.pdf");
                        UiUtils.startActivity(getActivity(), intent3);
                        break;
                    case "用户协议":
                        Intent intent4 = new Intent(getActivity(), PDFDatabaseActivity.class);
                        intent4.putExtra(PDFDatabaseActivity.LOCAL_PATH, PDFDatabaseActivity.ASSET_FILE);
                        intent4.putExtra(PDFDatabaseActivity.TITLE, "用户协议");
                        intent4.putExtra(PDFDatabaseActivity.ASSET_FILE_PATH, "kele_user_agreement.pdf");
                        UiUtils.startActivity(getActivity(), intent4);
                        break;
                }

            }
        });
    }

    @Override
    protected void lazyLoad() {
        // The first menu load happens on lazy load, and later loads come only from
        // pull-to-refresh.
        requestMenus();
    }

    public void onFragmentSelected() {

    }

    private void requestMenus() {
        // Each of the two callbacks hides the progress and finishes the refresh, so the spinner
        // and the refresh header stop on either outcome.
        setProgressShown(true);

        HashMap<String, String> params = new HashMap<String, String>();
        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiUserMenus.class).getCall(params)
                .enqueue(new MyRetrfitCallback<MineMenusRespEntity>(getActivity()) {
            @Override
            public void onApiSuccess(MineMenusRespEntity data) {
                setProgressShown(false);
                smartRefersh.finishRefresh();
                // The list is rebuilt from scratch on each success, so the two fixed entries are
                // not duplicated across refreshes. For example, 4 server items give 6 rows, with
                // the two agreement rows last.
                dataList.clear();
                dataList.addAll(data.data);
                dataList.add(new MineMenusRespEntity.DataBean("隐私协议"));
                dataList.add(new MineMenusRespEntity.DataBean("用户协议"));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onApiOrHttpFailure(int code, String error) {
                // On failure the previous menu rows stay in place, and the error text is shown.
                setProgressShown(false);
                smartRefersh.finishRefresh();
                UiUtils.showCrouton(getActivity(), error);
            }
        });
    }

    /**
     * Each row is shown as the text of its entry's key.
     */
    private class MineMenuListAdapter extends BaseAdapter {
        private Activity activity;
        private List<MineMenusRespEntity.DataBean> dataList;
        private final LayoutInflater mInflater;

        public MineMenuListAdapter(Activity act, List<MineMenusRespEntity.DataBean> dataList) {
            this.activity = act;
            this.dataList = dataList;
            mInflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // A null list is treated as zero rows.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated and tagged with its holder only when none is recycled.
            // Recycled views reuse the tagged holder, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_mine_menu_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvMenuName = convertView.findViewById(R.id.tv_menu_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvMenuName.setText(dataList.get(position).key);
            return convertView;
        }

        private class ViewHolder {
            TextView tvMenuName;
        }
    }
}
