/*
 * Base ListView adapter that inflates one layout per row and reuses recycled rows through a view
 * holder stored in the row's tag. getView inflates a row only when no recycled view is passed in,
 * gets or creates the holder through getViewHolder, then hands the holder, position and view to
 * the subclass's bindView. Subclasses provide createViewHolder and bindView, and replace data
 * through updateAndRefresh.
 */
package com.evrabex.ysy_android.lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseCommonAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected Context        mContext;
    protected List<T>     mListDatas;
    protected int            mLayoutId;

    /**
     * The inflater is created only for a non-null context, and createView depends on it.
     */
    public BaseCommonAdapter(Context context, int layoutId, List<T> mListDatas) {
        this.mContext = context;
        if (context != null) {
            mInflater = LayoutInflater.from(context);
        }
        this.mLayoutId = layoutId;
        this.mListDatas = mListDatas;
    }


    public void updateAndRefresh(List<T> datas){
        // Keeps the given list reference rather than copying it, then tells the list to redraw.
        mListDatas = datas;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return mListDatas == null ? 0 : mListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position);
        }
        Object it = getItem(position);
        // The holder is built once per inflated row; a recycled row keeps its tagged holder even
        // when it later shows another item.
        Object holder = getViewHolder(convertView, it);
        bindView(holder, position, convertView);
        return convertView;
    }

    /**
     * 创建列表项控件
     *
     * @param position
     * @return
     */
    protected View createView(final int position) {
        View convertView;
        // Inflated with no parent, so the item root's layout params are not resolved against the
        // list.
        convertView = mInflater.inflate(mLayoutId, null);
        return convertView;
    }

    /**
     * 获取convertView的viewholder，没有时创建并保存到tag
     *
     * @param convertView
     * @param it
     * @return
     */
    protected Object getViewHolder(View convertView, Object it) {
        Object holder;
        // Any non-null tag is treated as this adapter's holder.
        if (convertView.getTag() == null) {
            holder = createViewHolder(convertView,  it);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        return holder;
    }
    /**
     * 创建viewholder
     *
     * @param convertView
     * @return
     */
    protected abstract Object createViewHolder(View convertView, Object it);

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    protected abstract void bindView(Object holder, int position,
                                     View convertView);
}
