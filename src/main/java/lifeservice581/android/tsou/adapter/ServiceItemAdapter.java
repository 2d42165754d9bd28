/*
 * Supplies up to six service-logo image tiles, each sized from screen dimensions worked out once
 * in the constructor. Callers add ServiceInfo items with SetAdvList and empty the list with
 * ClearDataList, and both trigger a redraw. getView reuses item views through a holder stored as
 * the view's tag. It resizes the image to the stored dw by dh and asks the shared ImageLoader to
 * fetch each logo from a fixed base URL.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sylavik.entity.ServiceInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.tuils.Utils;

public class ServiceItemAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private static final String TAG = "ServiceItemAdapter";
	private int dw;
	private int dh;
	private List<ServiceInfo> data_list = new ArrayList<ServiceInfo>();
	
	public ServiceItemAdapter(Context mContext,Rect rect){
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		
		int ww = rect.width();
		int hh = rect.height();
		// Height left after 110 dp, a third of the width and the status bar. E.g. hh 1920, ww
		// 1080, 330 px for 110 dp and a 72 px bar give left_height 1158, so dh = 1158*4/13 = 356 (integer
		// division) and dw = 1920/8 = 240.
		int left_height = hh-Utils.dip2px(mContext, 110)-ww/3-Utils.getStatusBarHeight(mContext);
		Log.e("TAG", "rect.top="+rect.top+"   rect.height="+rect.height());
		// The tile width comes from the rect's height, not its width: one eighth of it, so a 1920
		// px height gives 240.
		dw = hh/8;
		dh = left_height*4/13;
	}
	public void SetAdvList(List<ServiceInfo> list){
		// Appends to any items already held instead of replacing them, so call ClearDataList first
		// to swap in a new set.
		data_list.addAll(list);
		notifyDataSetChanged();
	}
	public void ClearDataList(){
		data_list.clear();
		notifyDataSetChanged();
	}
	public List<ServiceInfo> getDataList(){
		return data_list;
	}
	@Override
	public int getCount() {
		// Caps the grid at six tiles. Extra items stay in data_list but are never shown, and an
		// empty list gives 0, so getView is then never called.
		return data_list.size()<=6?data_list.size():6;
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.item_menu, null);
			holderView.adv_image = (ImageView) convertView.findViewById(R.id.good_image);
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView) convertView.getTag();
		}
		// The cast requires the good_image view in item_menu to sit inside a RelativeLayout, or a
		// ClassCastException follows. The size is reapplied on every bind, so recycled views get
		// it too.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holderView.adv_image.getLayoutParams();
		params.width = dw;
		params.height = dh;
		holderView.adv_image.setLayoutParams(params);
		Log.e(TAG, "适配器里data_list.size()="+data_list.size());
		// Since getCount never exceeds the list size, position is already below it and the modulo
		// leaves it unchanged, e.g. size 4 and position 3 give index 3.
		String adv_image_url = data_list.get(position%data_list.size()).getService_logo();
		Log.e(TAG, "------adv_image_url="+adv_image_url);
		// The logo value is appended as a path to the fixed base URL. The global ImageLoader must
		// already be initialised when this runs.
		ImageLoader.getInstance().displayImage("https://service-host.example/lifeService/" + adv_image_url,holderView.adv_image);
		return convertView;
	}
	class HolderView {
		ImageView adv_image;
	}
}
