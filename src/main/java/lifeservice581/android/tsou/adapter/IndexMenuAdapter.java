/*
 * Feeds a grid of service menu cells, each showing only a ServiceInfo's logo image. SetDataList
 * appends and ClearList empties the list, both redrawing through notifyDataSetChanged. getView
 * reuses recycled cells through a HolderView kept in the view's tag and hands the logo name,
 * appended to a fixed base URL, to the shared ImageLoader.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.sylavik.entity.ServiceInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

public class IndexMenuAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ServiceInfo> content_list = new ArrayList<ServiceInfo>();
	private final static String TAG = "IndexMenuAdapter";
	
	public IndexMenuAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Appends to the entries already held; call ClearList first to replace them.
	 */
	public void SetDataList(List<ServiceInfo> list)
	{
		content_list.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<ServiceInfo> getDataList()
	{
		return content_list;
	}
	
	public void ClearList()
	{
		content_list.clear();
		notifyDataSetChanged();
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
		
		if(convertView == null)
		{
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.index_grid_menu, null);
			holder.menu_image = (ImageView)convertView.findViewById(R.id.menu_image);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HolderView)convertView.getTag();
		}
		// Loaded on every bind, so a recycled cell's image is replaced by the logo of the entry
		// now at this position.
		ImageLoader.getInstance().displayImage("https://images.example/lifeService/" + content_list.get(position).getService_logo(), holder.menu_image);
		
		return convertView;
	}

	class HolderView
	{
		ImageView menu_image;
	}
}
