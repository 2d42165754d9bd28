package lifeservice581.android.tsou.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the fragments that MainHolderActivity shows in its tabs. context is the hosting activity
 * and is set before initView runs; the view that initView returns is the fragment's view, and
 * initData runs once the activity has been created. refresh reloads the fragment's data.
 */
public abstract class BaseFragment extends Fragment {

	protected View view;
	protected Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = initView(inflater);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	/** 创建界面 */
	protected abstract View initView(LayoutInflater inflater);

	/** 加载数据 */
	protected abstract void initData(Bundle savedInstanceState);

	/** 刷新数据 */
	public abstract void refresh();

}
