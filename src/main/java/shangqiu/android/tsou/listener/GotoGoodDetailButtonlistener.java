package shangqiu.android.tsou.listener;

/**
 * 查看详情: a row's detail button, with the row position.
 */
public interface GotoGoodDetailButtonlistener {
	public void onClickGotoGoodDetail(Integer position);
}
