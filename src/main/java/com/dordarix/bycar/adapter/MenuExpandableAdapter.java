/*
 * Drives a two-level expandable menu: groups is a list of titles, and children maps each group
 * index to its ChildItem list. Group rows get a fixed icon and an optional hint by position 0 to
 * 3, and child rows show only their title. Both kinds of row reuse views through a holder stored
 * in the view tag. Each group row's function button reports to this adapter's onClick, which only
 * writes a log line.
 */
package com.dordarix.bycar.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.ChildItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuExpandableAdapter extends BaseExpandableListAdapter
        implements View.OnClickListener {

    private Context context;
    private List<String> groups;
    /**
     * Keyed by group position, not by group title. getChildrenCount treats a missing key as zero
     * children, while getChild and getChildView index it directly.
     */
    private Map<Integer, ArrayList<ChildItem>> children;
    /**
     * Overwritten on every group bind, so it refers to the button of the group row bound most
     * recently.
     */
    private Button groupFunctionButton;
    private ArrayList<String> tempNames = new ArrayList<>();
    private int selectedIndex = 0;
    private boolean showIndicator = true;
    private static String lastTag = null;

    public MenuExpandableAdapter(Context context, List<String> groups,
                                 Map<Integer, ArrayList<ChildItem>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition) == null ? 0 :
                children.get(groupPosition).size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }


    @Override
    public boolean hasStableIds() {
        // Stable ids rest on ids being positions: a group's id is its index, and a child's id is
        // its index within the group, so children of different groups share ids.
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupHolder;
        // First use inflates the layout and caches the three views in a holder on the tag.
        // Recycled rows reuse that holder and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupitem, null);
            groupHolder = new GroupViewHolder();
            groupHolder.icon = convertView.findViewById(R.id.img_indicator);
            groupHolder.title = convertView.findViewById(R.id.tv_group_text);
            groupHolder.hint = convertView.findViewById(R.id.hint_group_text);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        // Icons and hints are tied to fixed positions 0 to 3, so reordering groups changes their
        // icons. A position above 3 keeps the icon and hint of the view it reuses.
        switch (groupPosition) {
            case 0:
                groupHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order));
                groupHolder.hint.setVisibility(View.GONE);
                break;
            case 1:
                groupHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.wallet));
                groupHolder.hint.setVisibility(View.VISIBLE);
                groupHolder.hint.setText(R.string.hint_wallet);
                break;
            case 2:
                groupHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.discover));
                groupHolder.hint.setVisibility(View.VISIBLE);
                groupHolder.hint.setText(R.string.hint_discover);
                break;
            case 3:
                groupHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.set));
                groupHolder.hint.setVisibility(View.GONE);
                break;
        }

        groupHolder.title.setText(groups.get(groupPosition));

        groupFunctionButton = convertView.findViewById(R.id.btn_group_function);
        // The adapter itself is the listener for every group's button, and onClick tells them
        // apart only by view id.
        groupFunctionButton.setOnClickListener(this);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.childitem, null);
            childHolder = new ChildViewHolder();
            childHolder.icon = convertView.findViewById(R.id.img_child);
            childHolder.title = convertView.findViewById(R.id.tv_child_text);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // Only the title is bound, and the child icon keeps whatever the layout gives it.
        childHolder.title.setText(children.get(groupPosition).get(childPosition).getTitle());
        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_group_function:
                // The button's only effect is this debug log entry.
                Log.d("MyBaseExpan", "你点击了group button");
                break;
        }
    }

    private class GroupViewHolder {
        ImageView icon;
        TextView title;
        AppCompatTextView hint;
    }

    private class ChildViewHolder {
        ImageView icon;
        TextView title;
    }


    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Asks the input method manager to hide the keyboard from the field's window, and does so only
     * when it reports an active input.
     */
    private void hideKeyboard(EditText v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
