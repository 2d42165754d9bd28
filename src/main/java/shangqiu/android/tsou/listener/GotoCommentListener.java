package shangqiu.android.tsou.listener;

/**
 * 去评论: a row's comment button, with the row position.
 */
public interface GotoCommentListener {
	public void onClickGoToComment(Integer position);
}
