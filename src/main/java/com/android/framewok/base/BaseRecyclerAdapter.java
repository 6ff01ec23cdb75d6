/*
 * Base for RecyclerView adapters over a list of items: every row inflates the one layout from
 * getItemLayoutId into a BaseViewHolder, and binding goes to the subclass's convert, or to
 * convertPayloads for a partial update. The item methods change the list and then send the
 * matching notification, so other changes to the list need their own notify call.
 */
package com.android.framewok.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @description 基类RecycleAdapter
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * Backs getItemCount; getItems hands out this same list, not a copy.
     */
    protected List<T> items = new ArrayList<>();
    protected Context context;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItem((BaseViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 注入布局资源文件
     */
    public abstract int getItemLayoutId();

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout; attachToRoot false takes layout params from parent
        // without adding the view to it.
        View view = inflater.inflate(getItemLayoutId(), parent, false);
        return new BaseViewHolder(view);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        convert(holder, position);
    }

    public void bindItem(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, as after a notify call that carries no
        // payload.
        if (payloads.isEmpty()) {
            convert(holder, position);
        } else {
            convertPayloads(holder, position, payloads);
        }
    }

    public abstract void convert(BaseViewHolder holder, int position);

    public void convertPayloads(BaseViewHolder holder, int position, List<Object> payloads) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 获取集合中的数据源
     *
     * @return
     */
    public List<T> getItems() {
        return this.items;
    }

    /**
     * 替换数据源中数据
     *
     * @param entities
     */
    public void setItems(Collection<T> entities) {
        // Clearing comes first, so passing getItems() itself would empty the list before copying
        // it.
        items.clear();
        items.addAll(entities);
        notifyDataSetChanged();
    }

    /**
     * 添加数据源中数据
     *
     * @param entities
     */
    public void addItems(Collection<T> entities) {
        // Insertion is reported from the old end: 5 items plus 3 notifies positions 5 to 7; an
        // empty collection makes addAll return false, so nothing is sent.
        int startPos = items.size();

        if (items.addAll(entities)) {
            notifyItemRangeInserted(startPos, entities.size());
        }
    }

    /**
     * 刷新用户移除一个元素
     */
    public void removeItem(int position) {
        // Later rows shift down, so they are rebound: removing index 2 of 6 leaves 5 and rebinds 2
        // to 4; removing the last item rebinds nothing.
        items.remove(position);
        notifyItemRemoved(position);
        if (position != getItems().size()) {
            // itemRemove的是中间的Item,则需要调用下面的方法刷新数据
            // 这样删除第position个数据,position+1后面的Item会自动补位
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    /**
     * 清楚列表
     */
    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }


}
