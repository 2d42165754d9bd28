/*
 * Displays ContentInfo items as news rows of gjpgsc_xinwen_item, each showing a title and a
 * creation date. SetDataList appends items and ClearList removes them, and both notify the list
 * view. getView reuses inflated rows through a HolderView stored as each view's tag.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylavik.entity.ContentInfo;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

public class GjpgscXinWenListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Owned by the adapter and never null, so getCount is valid before the first load.
     */
    private List<ContentInfo> content_list = new ArrayList<ContentInfo>();
    private static final String TAG = "GjpgscXinWenListAdapter";

    public GjpgscXinWenListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void SetDataList(List<ContentInfo> list) {
        // Appends, so paged loads add to the list; call ClearList before reloading from scratch.
        content_list.addAll(list);
        this.notifyDataSetChanged();
    }

    public List<ContentInfo> getDataList() {
        return content_list;
    }

    public void ClearList() {
        content_list.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return content_list.size();
    }

    @Override
    public Object getItem(int position) {
        return content_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // Inflation and view lookups happen only for new rows; recycled rows take their holder
        // from the tag.
        if (convertView == null) {
            holder = new HolderView();
            convertView = mInflater.inflate(R.layout.gjpgsc_xinwen_item, null);
            holder.news_title = (TextView) convertView
                    .findViewById(R.id.news_title);
            holder.news_date = (TextView) convertView
                    .findViewById(R.id.news_date);

            convertView.setTag(holder);

        } else {
            holder = (HolderView) convertView.getTag();
        }
        // Both fields are set on every call so a recycled row shows only the current item's text.
        holder.news_title.setText(content_list.get(position).getContent_title());
        holder.news_date.setText(content_list.get(position).getContent_createDate());

        return convertView;
    }

    class HolderView {
        TextView news_title;
        TextView news_date;
    }

}
