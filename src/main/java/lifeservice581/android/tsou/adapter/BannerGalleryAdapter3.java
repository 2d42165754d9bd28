/*
 * Feeds a strip of service images from a list of AdvertiseInfo items. Each image is shown at full
 * screen width and a third of that height, and is loaded through the shared ImageLoader.
 * SetAdvList appends items and ClearDataList empties them, and each notifies the view to redraw.
 * getView reuses recycled views through a tag holder and only sizes newly inflated ones.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

/**
 * Banner adapter that appears endless. getCount reports Integer.MAX_VALUE while data is present, and getView wraps each
 * position onto data_list.
 */
public class BannerGalleryAdapter3 extends BaseAdapter{
	private static final String TAG ="BannerGalleryAdapter3";
	
	private List<AdvertiseInfo> data_list = new ArrayList<AdvertiseInfo>();
	private LayoutInflater mInflater;
	private Context mContext;
	
	public BannerGalleryAdapter3(Context context){
		super();
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
	}
	
	/**
	 * Appends to whatever is already held, so call ClearDataList first to replace the set.
	 */
	public void SetAdvList(List<AdvertiseInfo> infos){
		this.data_list.addAll(infos);
		this.notifyDataSetChanged();
	}
	
	public void ClearDataList(){
		data_list.clear();
		this.notifyDataSetChanged();
	}
	public List<AdvertiseInfo> getDataList() {
		return data_list;
	}
	@Override
	public int getCount() {
		return data_list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Maps the unbounded position back onto data_list. This is only valid while data_list has
		// items, since an empty list makes the modulo divide by zero.
		return data_list.get(position % data_list.size());
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw position, so the same item seen on different passes gets different ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {			
		
		HolderView holder;
		if (convertView == null) {
			holder=new HolderView();
			convertView=mInflater.inflate(R.layout.service_item, null);
			holder.adv_image=(ImageView) convertView.findViewById(R.id.good_image);
			// The cast requires service_item to place the image in a RelativeLayout. Integer
			// division sets the height: a width of 1080 pixels gives 360, and a width of 1000
			// gives 333.
			RelativeLayout.LayoutParams layoutParams=(android.widget.RelativeLayout.LayoutParams) holder.adv_image.getLayoutParams();
			layoutParams.width=AdvDataShare.SCREEN_WIDTH;
			layoutParams.height=layoutParams.width/3;
			holder.adv_image.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		}else {
			holder=(HolderView) convertView.getTag();
		}
		// getCount is 0 for an empty data_list, so size is never 0 here. With 4 items, position 9 maps to
		// item 1.
		String adv_image_url=data_list.get(position%data_list.size()).getAdvertise_logo();
		String adv_name=data_list.get(position%data_list.size()).getAdvertise_title();
		String adv_url=data_list.get(position%data_list.size()).getAdvertise_url();
		ImageLoader.getInstance().displayImage("https://img.example/lifeService/"+adv_image_url, holder.adv_image);
		
		return convertView;
	}

	class HolderView
	{		
		ImageView adv_image;
	}
	

}
